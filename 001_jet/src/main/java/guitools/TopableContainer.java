/*
 * Shows a TopableComp in its own window, with a checkbox and a popup menu item that toggle
 * always-on-top. In always-on-top mode the window is a non-modal, resizable Dialog owned by the
 * parent frame; otherwise it is an ownerless Frame. While visible, a mode or parent change
 * rebuilds the window at once and keeps its bounds. While hidden, the change is only stored,
 * ParentFrameStatus records what differs, and setVisible(true) replays it. Registered listeners
 * are told when the window is closing and when the mode is toggled. TopableContainerLayout reads
 * the checkbox and content fields directly to place them.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JViewResource;

/**
  * Encapsulates a Window which is used to display a
  * component and which provides the option to show the
  * window always on top of its parent.
  */
public class TopableContainer implements WindowListener,
                                         MouseListener,
                                         ActionListener,
                                         ItemListener {
    /**
     * This checkbox has package access because TopableContainerLayout sizes and places it.
     */
    Checkbox alwaysOnTopCheckbox = new Checkbox(
                                       JViewResource.getDlgText("TopableContainer",
                                               "AlwaysOnTop"));
    Frame parentFrame;
    TopableComp content;

    private String title;
    private Window window = null;
    private Vector listeners;
    private boolean alwaysOnTop = false;
    /**
     * Mirrors the last requested visibility and decides whether changes apply now or are deferred.
     */
    private boolean visible = false;
    private ParentFrameStatus frameStatus= new ParentFrameStatus();

    private PopupMenu popupMenu = new PopupMenu();
    private CheckboxMenuItem alwaysOnTopMenuItem= new CheckboxMenuItem(
                                                       JViewResource.getDlgText("TopableContainer",
                                                       "AlwaysOnTop"));

    /**
     * The window is built and shown right away.
     */
    public TopableContainer(Frame parentFrame,
                            Rectangle bounds,
                            boolean alwaysOnTop,
                            String title,
                            TopableComp co) {

        super();

        this.alwaysOnTop = alwaysOnTop;
        this.parentFrame = parentFrame;
        content = co;
        this.title = title;

        int w, h;

        Font font = UIResource.getFont("Control Font");

        FontMetrics fm = alwaysOnTopCheckbox.getFontMetrics(font);

        w = fm.stringWidth(alwaysOnTopCheckbox.getLabel());
        h = fm.getHeight();

        // The label width gets 25 px for the box and spacing, and the height gets 2 px. For
        // example, an 80 x 14 label gives 105 x 16. The layout uses this size.
        alwaysOnTopCheckbox.setSize(w+25, h+2);
        alwaysOnTopCheckbox.setFont(font);

        alwaysOnTopCheckbox.addItemListener(this);
        alwaysOnTopCheckbox.setState(alwaysOnTop);

        // When isSolaris() is true, the checkbox is hidden and the menu item is never added to the
        // popup, so this container offers no control for the mode.
        if(isSolaris()){
            alwaysOnTopCheckbox.setVisible(false);
        }

        if(!isSolaris()){
            setupPopupMenu();
        }

        // An owned Dialog follows its parent frame, which the ownerless Frame does not.
        if(alwaysOnTop){
            window = new Dialog(parentFrame, title, false);
            ((Dialog)window).setResizable(true);
        }else{
            window = new Frame(title);
        }
        setupWindow(bounds);
        window.setVisible(true);
        visible= true;
    }

    private static boolean isSolaris() {
      return System.getProperty("os.name").equals("Solaris");
    }   // isSolaris

    public Frame getParent() {
        return parentFrame;
    }

    public void setTitle(String title){
        if(window != null) {
            // The title is also stored below, so rebuilt windows reuse it.
            window.setName(title);
            if(window instanceof Frame) {
                ((Frame)window).setTitle(title);
            }else if(window instanceof Dialog) {
                ((Dialog)window).setTitle(title);
            }
        }
        this.title = title;
    }

    public void contentChanged(Frame source){
        // While visible, only a change from the current parent refreshes the content. While
        // hidden, the change is recorded for applyPendingChanges.
        if(visible) {
            if (parentFrame == source) {
                updateContent();
            }
        }else{
            frameStatus.markFrameChanged(source);
        }
    }

    public void setParent(Frame newParent){
        if(visible){
            if (parentFrame != newParent) {
                reparent(newParent);
            }
        }else{
            // While hidden, the new parent is only stored and recorded; the switch is applied on
            // showing.
            frameStatus.setCurrentFrame(newParent);
            this.parentFrame= newParent;
        }
    }

  /**
    * Sets whether or not this container is displayed always on top of its
    * parent.
    */
    public void setAlwaysOnTop(boolean alwaysOnTop){
        // While hidden only the flag changes; frameStatus keeps the value from hiding time for
        // comparison.
        if(visible){
            if (this.alwaysOnTop != alwaysOnTop) {
                recreateWindow(alwaysOnTop);
            }
        }else{
            this.alwaysOnTop = alwaysOnTop;
        }
    }

    private void reparent(Frame newParent){
        // Only a Dialog is rebuilt, because its owner is fixed when it is created. A Frame window
        // just takes the new parentFrame. The content is refreshed in both cases.
        if(alwaysOnTop){
            Rectangle r= window.getBounds();
            window.setVisible(false);
            // The content, popup and checkbox are detached before dispose so setupWindow can add
            // them to the new window.
            window.remove((Component)content);
            window.remove(popupMenu);
            window.remove(alwaysOnTopCheckbox);
            window.dispose();

            window= new Dialog(newParent, title, false);
            setupWindow(r);

            ((Dialog)window).setResizable(true);
            window.setVisible(visible);
            if(visible){
                window.invalidate();
                window.validate();
            }
        }
        this.parentFrame= newParent;
        updateContent();
    }

    private void recreateWindow(boolean newAlwaysOnTop){
        // The bounds are taken before disposal so the new window appears at the same place and
        // size.
        Rectangle bounds = window.getBounds();

        window.setVisible(false);

        window.remove((Component)content);
        window.remove(popupMenu);
        window.remove(alwaysOnTopCheckbox);
        window.dispose();

        if (newAlwaysOnTop) {
            window = new Dialog(parentFrame, title, false);
            ((Dialog)window).setResizable(true);
        } else {
            window = new Frame(title);
        }

        setupWindow(bounds);
        // When called from applyPendingChanges the field is still false, so the window stays
        // hidden until setVisible shows it.
        window.setVisible(visible);
        this.alwaysOnTop = newAlwaysOnTop;
        // Both controls are synced so the checkbox and menu item agree with the rebuilt window.
        alwaysOnTopMenuItem.setState(newAlwaysOnTop);
        alwaysOnTopCheckbox.setState(newAlwaysOnTop);
    }

    private void updateContent(){
        content.update(parentFrame);
    }

    /**
     * Replays changes recorded while hidden. A parent switch alone goes through reparent, which
     * also refreshes content; a parent switch with a mode change rebuilds the window and refreshes
     * content. Otherwise the mode change and any pending content update are applied separately.
     */
    private void applyPendingChanges(){
        // When the container was never hidden, frameStatus is cleared and there is nothing to
        // replay.
        if(!frameStatus.isCleared()){
            if(frameStatus.hasFrameChanged()) {
                // recreateWindow builds the window with the current parentFrame, so it covers the
                // parent switch too.
                if(frameStatus.differsFromAlwaysOnTop(alwaysOnTop)) {
                    recreateWindow(alwaysOnTop);
                    updateContent();
                }else{
                    // setParent already stored the new parent while the window was hidden, so
                    // reparent gets the current field.
                    reparent(parentFrame);
                }
            }else{
                if(frameStatus.differsFromAlwaysOnTop(alwaysOnTop))
                {
                    recreateWindow(alwaysOnTop);
                }
                // In this branch the parent is unchanged, so the query reflects only whether a
                // content change was marked.
                if(frameStatus.isCurrentFrameMarked()){
                    updateContent();
                }
            }
            frameStatus.clear();
        }
    }

    public void addContainerListener(TopableContainerListener l){
        // The vector is created on first use, and a listener added twice is kept once.
        if(listeners==null){
            listeners= new Vector(1);
        }
        synchronized(listeners){
            if (!listeners.contains(l)) {
                listeners.addElement(l);
            }
        }
    }

    public void removeContainerListener(TopableContainerListener l){
        if (listeners!=null) {
            synchronized(listeners){
                if (listeners.contains(l)) {
                    listeners.removeElement(l);
                }
            }
        }
    }

  /**
    * Gets whether or not this container is displayed always on top of its
    * parent.
    */
    public boolean isAlwaysOnTop(){ return alwaysOnTop; }

  /**
    * Sets whether or not this container is displayed on the screen.
    */
    public void setVisible(boolean visible){
        // The comparison uses the window's real state. Hiding takes a snapshot and showing replays
        // the changes, so repeated calls with the same value do neither.
        if(visible != window.isVisible()){
            if(visible) {
                applyPendingChanges();
                frameStatus.clear();
            }else{
                frameStatus.init(parentFrame, alwaysOnTop);
            }
            window.setVisible(visible);
        }
        // The field is updated even when the window already had the requested state.
        this.visible= visible;
    }

  /**
    * Gets whether or not this container is displayed on the screen.
    */
    public boolean isVisible(){ return visible; }

  /**
    * Disposes this container's window.
    */
    public void dispose(){ window.dispose(); }

    public Rectangle getBounds() { return window.getBounds(); }

    private void setupPopupMenu(){
        popupMenu.add(alwaysOnTopMenuItem);
        alwaysOnTopMenuItem.addItemListener(this);
    }

    private void setupWindow(Rectangle bounds){
        window.setBackground(UIResource.getColor("Control Background"));
        // Each new window gets its own layout, listeners and children, because recreateWindow and
        // reparent dispose the old one.
        window.setLayout(new TopableContainerLayout(this));

        window.setBounds(bounds);

        window.addWindowListener(this);
        window.addMouseListener(this);
        window.add((Component)content, "");
        window.add(alwaysOnTopCheckbox, "");
        window.add(popupMenu);
    }

  /**
    * Called when the user requests to close this container's window.
    */
    public void windowClosing(WindowEvent e){
        // Listeners are only notified; the window is neither hidden nor disposed here.
        if(listeners!=null){
            synchronized(listeners){
                int count= listeners.size();
                for(int i= 0; i <count; i++){
                    ((TopableContainerListener)listeners.elementAt(i)).closing(this);
                }
            }
        }
    }

    public void windowOpened(WindowEvent e){ }
    public void windowClosed(WindowEvent e){ }
    public void windowIconified(WindowEvent e){ }
    public void windowDeiconified(WindowEvent e){ }
    public void windowActivated(WindowEvent e){ }
    public void windowDeactivated(WindowEvent e){ }
    public void mouseClicked(MouseEvent e){ }
    public void mousePressed(MouseEvent e){ }
  /**
    * Called when a menupopup is requested.
    */
    public void mouseReleased(MouseEvent e){
        Component comp= e.getComponent();

        // Before the popup shows, its check mark is synced to the current mode. For containers,
        // the position is shifted by the insets.
        if(e.isPopupTrigger()){
            alwaysOnTopMenuItem.setState(this.alwaysOnTop);

            if(comp instanceof Container){
                Insets ins= ((Container)comp).getInsets();
                popupMenu.show(comp,
                               e.getX() - ins.left,
                               e.getY() - ins.top);
            }else{
                popupMenu.show(comp, e.getX(), e.getY());
            }
        }
    }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    /**
      * Called when the "Always On Top" checkbox or menu item is activated.
      */
    public void itemStateChanged(ItemEvent iev) {
        // The checkbox and the menu item both reach this method. A visible container is rebuilt,
        // and then each listener receives the new state.
        boolean alwaysOnTopChecked=
                    (iev.getStateChange() == ItemEvent.SELECTED);
        setAlwaysOnTop(alwaysOnTopChecked);
        if(listeners!=null) {
            synchronized(listeners){
                int count= listeners == null? 0: listeners.size();
                for(int i= 0; i <count; i++){
                    ((TopableContainerListener)listeners.elementAt(i)).alwaysOnTopChanged(
                                                    this, alwaysOnTopChecked);
                }
            }
        }
    }   // itemStateChanged

    public void actionPerformed(ActionEvent aev) {
        Object src = aev.getSource();
    }

}
