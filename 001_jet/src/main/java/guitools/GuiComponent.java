/*
 * Adds a delayed tooltip to an AWT component by drawing the text in a small owned window. A
 * non-empty tip text enables mouse events. Each mouse move restarts a helper thread that waits 400
 * ms and then shows the tip near the cursor. Leaving the component or pressing a button cancels
 * the wait and hides the tip. The tip window needs an enclosing Frame, so it is created only once
 * the component is displayable, in addNotify or setToolTipText. removeNotify stops the thread and
 * disposes the window.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

public class GuiComponent extends Component {
    /**
     * If the sleep is interrupted, the thread still goes on to call showTip.
     */
    class TipThread extends Thread {
        public void run() {
            try {
                sleep(400);
            } catch (InterruptedException ie) {

            }

            showTip();
        }
    }
    class TipWindow extends Window {
        private int horizontalPadding = 3;
        private int verticalPadding = 1;

        /**
         * The window is owned by the enclosing frame and disabled. Its font and colours come from
         * the UIResource tip keys.
         */
        TipWindow (Frame parent) {
            super(parent);

            setLayout(null);
            setEnabled(false);

            setFont(UIResource.getFont("Tip Font"));
            setForeground(UIResource.getColor("Tip Foreground"));
            setBackground(UIResource.getColor("Tip Background"));
        }
        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(getFont());

            // The text width gets 3 px on each side and the font height 1 px above and below. For
            // example, 50 px of text at height 13 gives a 56 x 15 window.
            return new Dimension(fm.stringWidth(tipText)+horizontalPadding*2,
                                 fm.getHeight()+verticalPadding*2);
        }
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
        public void paint(Graphics g) {
            Dimension d = getSize();
            FontMetrics fm = getFontMetrics(getFont());

            g.drawRect(0, 0, d.width-1, d.height-1);
            // The baseline leaves room for the padding, the descent and the 1 px border. For
            // example, height 15 and descent 3 put it at 15-1-3-1 = 10.
            g.drawString(tipText, horizontalPadding, d.height-verticalPadding-fm.getDescent()-1);
        }
    }
    private String tipText = null;
    private Point mousePoint;
    private TipThread tipThread = null;
    private TipWindow tipWindow = null;

    private boolean hasTipText() {
        return tipText != null && tipText.length() > 0;
    }
    public void addNotify() {
        super.addNotify();

        // This runs after super.addNotify, so the parent chain that createTipWindow walks is in
        // place.
        if (hasTipText() == true)
            createTipWindow();
    }
    public void removeNotify() {
        super.removeNotify();

        // A pending delay is cancelled so the thread cannot show a tip for a component that has
        // been removed.
        if (tipThread != null && tipThread.isAlive() == true) {
            tipThread.stop();
            tipThread = null;
        }
        if (tipWindow != null) {
            if (tipWindow.isDisplayable()) {
                tipWindow.dispose();
            }
            tipWindow = null;
        }
    }
    public String getToolTipText() {
        return tipText;
    }
    public void setToolTipText(String tt) {
        tipText = tt;
        if (hasTipText() == true) {
            // Before the component is displayable, creation is left to addNotify.
            if (isDisplayable() && tipWindow == null) {
                createTipWindow();
            }

            // Enabling these masks lets processEvent receive mouse events even when no listener is
            // registered.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
        else {
            if (tipThread != null && tipThread.isAlive() == true) {
                tipThread.stop();
                tipThread = null;
            }
            if (tipWindow != null) {
                tipWindow.dispose();
                tipWindow = null;
            }
        }
    }
    protected void processEvent(AWTEvent e) {
        if (hasTipText() == true) {
            int id = e.getID();

            // Each move cancels the running delay and starts a new one, so the tip shows only
            // after the mouse rests for 400 ms. The recorded point is relative to the component
            // and is used by computeTipLocation.
            if (id == MouseEvent.MOUSE_MOVED) {
                if (tipThread != null && tipThread.isAlive() == true) {
                    tipThread.stop();
                    tipThread = null;
                }
                if (tipWindow != null && tipWindow.isShowing() == false) {
                    mousePoint = ((MouseEvent)e).getPoint();
                    tipThread = new TipThread();
                    tipThread.start();
                }
            }
            else if (id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_PRESSED) {
                if (tipThread != null && tipThread.isAlive() == true) {
                    tipThread.stop();
                    tipThread = null;
                }
                if (tipWindow != null && tipWindow.isShowing() == true) {
                    tipWindow.setVisible(false);
                }
            }
        }
        // Every event still goes to the superclass, so listeners receive it whether or not a tip
        // is set.
        super.processEvent(e);
    }
    private void showTip() {
        if (tipWindow != null) {
            // pack sets the window to its preferred size before computeTipLocation clamps it using
            // getSize.
            tipWindow.pack();

            Point p = computeTipLocation();

            tipWindow.removeNotify();

            // p is null when the component is no longer showing, and then the tip stays hidden.
            if (p != null) {
                tipWindow.setLocation(p);
                tipWindow.setVisible(true);
            }
        }

        // Ends the tip thread and drops its reference, so the next mouse move starts a new one.
        if (tipThread != null) {
            tipThread.stop();
            tipThread = null;
        }
    }
    private void createTipWindow() {
        Container par = getParent();

        // If no Frame is found above the component, tipWindow stays null and no tip is ever shown.
        while (par != null && par instanceof Frame == false) {
            par = par.getParent();
        }
        if (par != null) {
            tipWindow = new TipWindow((Frame)par);
        }
    }
    private Point computeTipLocation() {
        Point p = null;

        if (isShowing() == true) {
            p = this.getLocationOnScreen();

            // The tip appears 20 px below the cursor and is pulled back so its right and bottom
            // edges stay 5 px inside the screen. For example, with a 1024 px screen, a 100 px tip
            // and the cursor at x 980, the tip goes to min(980, 919) = 919.
            p.x += mousePoint.x;
            p.y += mousePoint.y+20;

            Dimension temp = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension ttSize = tipWindow.getSize();

            p.x = Math.min(p.x, temp.width-ttSize.width-5);
            p.y = Math.min(p.y, temp.height-ttSize.height-5);
        }
        return p;
    }
}
