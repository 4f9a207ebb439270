/*
 * Shows a report's table of contents as a tree in a window beside a report viewer, and moves the
 * viewer to a chosen entry's page. The constructor builds two windows and then loads the tree from
 * the communicator's DSTOC. One window is a JDialog owned by the parent frame, used while "always
 * on top" is set. The other is a free-standing JFrame. The same scroll pane and button panel move
 * between them, and alwaysOnTop selects which one getX, setVisible, dispose and the other window
 * methods act on. Go, Enter or a double click passes the selected node to goToNode, which calls
 * JReportViewer.toPage.
 */
package jet.swingviewer;

import guitools.api.DesignerResource;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.JCliResource;
import jet.JRStopEngineException;
import jet.JViewResource;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;

public class TableContentsDesigner implements AlwaysOnTop, ComponentListener, ActionListener, ItemListener, KeyListener, TreeSelectionListener, MouseListener {
    public static final int INITW = 200;
    public static final int INITH = 390;

    private JDialog contentsDialog;
    private JFrame contentsFrame;
    private JCheckBox alwaysOnTopCheckBox;
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel toolPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JButton goButton, closeButton;
    private Container owner;
    private JTree tree;
    private DefaultMutableTreeNode rootNode;
    /**
     * Last node picked by selection, Go, Enter or double click; goToNode reads the TOCNode from
     * its user object.
     */
    private DefaultMutableTreeNode selectedNode = null;
    /**
     * Starts true and becomes false only in dispose, so callers can tell through isContentsOn
     * whether the window has been closed.
     */
    private boolean contentsOn = true;
    private boolean alwaysOnTop = true;
    /**
     * Set only when the loaded tree has no entries; isbNull reports it.
     */
    private boolean noContents = false;
    private Communicator communicator;
    private JReportViewer reportViewer;
    private JetRptDrillDown drillDown;

    public TableContentsDesigner(JFrame jframe, JReportViewer viewer, JetRptDrillDown jetrptdrilldown) {
        owner = jframe;
        reportViewer = viewer;
        communicator = viewer.getCommunicator();
        drillDown = jetrptdrilldown;
        initComponents();
        loadContents();
    }

    private void initComponents() {
        // Both windows are built up front so that switching modes only moves content and bounds
        // and never creates a window.
        contentsDialog = new JDialog((JFrame) owner, "Table of Contents");
        contentsFrame = new JFrame("Table of Contents");
        // Closing either window runs dispose, which saves the bounds before the window goes away.
        WindowAdapter windowadapter = new WindowAdapter() {
            public void windowClosing(WindowEvent windowevent) {
                dispose();
            }
        };
        contentsDialog.addWindowListener(windowadapter);
        contentsFrame.addWindowListener(windowadapter);
        contentsFrame.setIconImage(JCliResource.getImage("logo"));
        contentsDialog.getContentPane().setLayout(new BorderLayout());
        contentsFrame.getContentPane().setLayout(new BorderLayout());
        alwaysOnTopCheckBox = new JCheckBox("Always On Top");
        goButton = new JButton("Go");
        closeButton = new JButton("Close");
        goButton.setMnemonic('G');
        closeButton.setMnemonic('C');
        // The default bounds use the same 200 by 390 size as INITW and INITH, which
        // componentResized enforces as the minimum.
        contentsDialog.setBounds(20, 200, 200, 390);
        contentsFrame.setBounds(20, 200, 200, 390);
        contentsDialog.addComponentListener(this);
        contentsFrame.addComponentListener(this);
        goButton.setVisible(true);
        goButton.setFocusPainted(false);
        goButton.addActionListener(this);
        // Go stays disabled until valueChanged or keyPressed sees a selection in the tree.
        goButton.setEnabled(false);
        closeButton.setVisible(true);
        closeButton.setFocusPainted(false);
        closeButton.addActionListener(this);
        toolPanel.setLayout(new FlowLayout());
        toolPanel.add(goButton);
        toolPanel.add(closeButton);
        toolPanel.setVisible(true);
        alwaysOnTopCheckBox.setSize(new Dimension(120, 20));
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(toolPanel, "North");
        bottomPanel.add(alwaysOnTopCheckBox, "South");
        // alwaysOnTop starts true, so the first layout goes into the dialog.
        if (alwaysOnTop) {
            putComDlg();
        } else {
            putComFrm();
        }
        alwaysOnTopCheckBox.setSelected(alwaysOnTop);
        // The listener is added after setSelected, so the initial state does not trigger
        // itemStateChanged.
        alwaysOnTopCheckBox.addItemListener(this);
        setVisible(true);
    }

    /**
     * A Swing component can have only one parent, so adding the shared panels here takes them out
     * of the dialog. The frame also copies the dialog's bounds, so the window keeps its place when
     * the mode changes.
     */
    public void putComFrm() {
        contentsFrame.getContentPane().add(scrollPane, "Center");
        contentsFrame.getContentPane().add(bottomPanel, "South");
        contentsFrame.setIconImage(JCliResource.getImage("logo"));
        contentsFrame.setBounds(contentsDialog.getBounds());
        contentsFrame.setVisible(true);
        contentsDialog.setVisible(false);
    }

    /**
     * Counterpart of putComFrm: moves the shared panels into the dialog and takes the frame's
     * bounds before swapping which window is visible.
     */
    public void putComDlg() {
        contentsDialog.getContentPane().add(scrollPane, "Center");
        contentsDialog.getContentPane().add(bottomPanel, "South");
        contentsDialog.setBounds(contentsFrame.getBounds());
        contentsDialog.setVisible(true);
        contentsFrame.setVisible(false);
    }

    /**
     * Chooses the window by which one is showing now. A visible dialog with flag false moves to
     * the frame, and a visible frame with flag true moves to the dialog. If neither is showing,
     * the content is only placed, as long as a communicator exists. The checkbox is then synced to
     * flag.
     */
    public void setAlwaysOnTopSign(boolean flag) {
        alwaysOnTop = flag;
        if (contentsDialog.isVisible() && !flag) {
            contentsDialog.setVisible(false);
            putComFrm();
            contentsFrame.setVisible(true);
        } else if (contentsFrame.isVisible() && flag) {
            contentsFrame.setVisible(false);
            putComDlg();
            contentsDialog.setVisible(true);
        } else if (flag && communicator != null) {
            putComDlg();
        } else if (communicator != null) {
            putComFrm();
        }
        alwaysOnTopCheckBox.setSelected(flag);
    }

    /**
     * Sets both windows, so the geometry is kept whichever mode comes next.
     */
    public void setBounds(int i, int j, int k, int l) {
        contentsDialog.setBounds(i, j, k, l);
        contentsFrame.setBounds(i, j, k, l);
    }

    public int getX() {
        return alwaysOnTop ? contentsDialog.getX() : contentsFrame.getX();
    }

    public int getY() {
        return alwaysOnTop ? contentsDialog.getY() : contentsFrame.getY();
    }

    public int getWidth() {
        return alwaysOnTop ? contentsDialog.getWidth() : contentsFrame.getWidth();
    }

    public int getHeight() {
        return alwaysOnTop ? contentsDialog.getHeight() : contentsFrame.getHeight();
    }

    public void setVisible(boolean flag) {
        if (alwaysOnTop)
            contentsDialog.setVisible(flag);
        else
            contentsFrame.setVisible(flag);
    }

    /**
     * Saves the active window's geometry as "x,y,w,h" under this class's name, for example
     * "20,200,200,390" for the defaults.
     */
    private void saveBounds() {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        String s = x + "," + y + "," + w + "," + h;
        DesignerResource.saveDialogBounds(this.getClass().getName(), s);
    }

    /**
     * Only the active window is disposed. The bounds are saved first, while the window still holds
     * them.
     */
    public void dispose() {
        saveBounds();
        if (alwaysOnTop)
            contentsDialog.dispose();
        else
            contentsFrame.dispose();
        contentsOn = false;
    }

    public boolean isContentsOn() {
        return contentsOn;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    /**
     * If the TOC has no top-level entries, the window is closed before it is used and a message is
     * shown on the owner frame.
     */
    private void loadContents() {
        buildTree();
        if (rootNode.getChildCount() > 0) {
            runTreeSelect();
        } else {
            noContents = true;
            dispose();
            JOptionPane.showMessageDialog(owner, JViewResource.getMessage("TABLE_CONTENTS_0"));
        }
    }

    /**
     * The root tree node wraps the TOC root itself, and the TOC's children are copied below it
     * depth first.
     */
    private void buildTree() {
        TOCNode tocNode = communicator.getDSTOC().getTOCNode();
        rootNode = new DefaultMutableTreeNode(tocNode);
        tree = new JTree(rootNode);
        if (tocNode != null && tocNode.getNodeCount() > 0)
            for (int i = 0; i < tocNode.getNodeCount(); i++)
                addTreeNodes((TOCNode) tocNode.getNode(i), rootNode);
    }

    /**
     * Null arguments are skipped, so a null child in the TOC leaves no gap node. Each call adds
     * one node and recurses into its children.
     */
    private void addTreeNodes(TOCNode tocNode, DefaultMutableTreeNode defaultmutabletreenode) {
        if (tocNode == null || defaultmutabletreenode == null)
            return;
        DefaultMutableTreeNode defaultmutabletreenode1 = new DefaultMutableTreeNode(tocNode);
        defaultmutabletreenode.add(defaultmutabletreenode1);
        if (tocNode.getNodeCount() > 0)
            for (int i = 0; i < tocNode.getNodeCount(); i++)
                addTreeNodes((TOCNode) tocNode.getNode(i), defaultmutabletreenode1);
    }

    public boolean isbNull() {
        return noContents;
    }

    /**
     * The renderer is given its style before buildTOCNodeStyle runs. Its background and node
     * height are then applied to the tree as well.
     */
    public void runTreeSelect() {
        ETOCTreeNodeRender tocnode = new ETOCTreeNodeRender();
        applyRenderStyle(tocnode);
        tocnode.buildTOCNodeStyle();
        tree.setCellRenderer(tocnode);
        tree.setBackground(tocnode.background);
        tree.setRowHeight(tocnode.getNodeHeight());
        scrollPane.setViewportView(tree);
        tree.setShowsRootHandles(true);
        expandTree(tree, (DefaultMutableTreeNode) tree.getModel().getRoot());
        tree.addMouseListener(this);
        tree.addTreeSelectionListener(this);
        tree.addKeyListener(this);
    }

    /**
     * A template on the DSTOC takes precedence over the DSTOC's own properties. Both branches read
     * the same property names and cast them to Boolean, Color, String and Integer. FontSize is
     * converted from report units to pixels, and the highlight color is always white.
     */
    private void applyRenderStyle(ETOCTreeNodeRender tocnode) {
        DSTemplatible ds = communicator.getDSTOC().getTemplate();
        if (ds == null) {
            DSTOC dstoc1 = communicator.getDSTOC();
            tocnode.strikeOut = ((Boolean) dstoc1.getPropertyByName("StrikeOut").getObject()).booleanValue();
            tocnode.underline = ((Boolean) dstoc1.getPropertyByName("Underline").getObject()).booleanValue();
            tocnode.italic = ((Boolean) dstoc1.getPropertyByName("Italic").getObject()).booleanValue();
            tocnode.bold = ((Boolean) dstoc1.getPropertyByName("Bold").getObject()).booleanValue();
            tocnode.foreground = (Color) dstoc1.getPropertyByName("Foreground").getObject();
            tocnode.highlightColor = Color.white;
            tocnode.fontFace = (String) dstoc1.getPropertyByName("FontFace").getObject();
            tocnode.background = (Color) dstoc1.getPropertyByName("Background").getObject();
            tocnode.fontSize = Unit.convertUnitToPixel(((Integer) dstoc1.getPropertyByName("FontSize").getObject()).intValue());
        } else {
            tocnode.strikeOut = ((Boolean) ds.getPropertyByName("StrikeOut").getObject()).booleanValue();
            tocnode.underline = ((Boolean) ds.getPropertyByName("Underline").getObject()).booleanValue();
            tocnode.italic = ((Boolean) ds.getPropertyByName("Italic").getObject()).booleanValue();
            tocnode.bold = ((Boolean) ds.getPropertyByName("Bold").getObject()).booleanValue();
            tocnode.foreground = (Color) ds.getPropertyByName("Foreground").getObject();
            tocnode.highlightColor = Color.white;
            tocnode.fontFace = (String) ds.getPropertyByName("FontFace").getObject();
            tocnode.background = (Color) ds.getPropertyByName("Background").getObject();
            tocnode.fontSize = Unit.convertUnitToPixel(((Integer) ds.getPropertyByName("FontSize").getObject()).intValue());
        }
    }

    /**
     * Expanding row j puts its children right after it, so expanding rows in rising order also
     * reaches nested nodes. For example, a root with three descendants gives four enumerated
     * nodes, so i ends at 3 and rows 0, 1 and 2 are expanded.
     */
    public static void expandTree(JTree jtree, DefaultMutableTreeNode defaultmutabletreenode) {
        // count the nodes below the root, then expand that many rows
        int i = -1;
        for (Enumeration enumeration = defaultmutabletreenode.depthFirstEnumeration(); enumeration.hasMoreElements(); i++)
            enumeration.nextElement();

        for (int j = 0; j < i; j++)
            jtree.expandRow(j);

    }

    public void actionPerformed(ActionEvent actionevent) {
        Object obj = actionevent.getSource();
        if (obj == goButton) {
            // Go reads the tree's current selection rather than the stored selectedNode, and does
            // nothing when nothing is selected.
            selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (selectedNode != null) {
                goToNode(selectedNode);
            }
        } else if (obj == closeButton)
            dispose();
    }

    /**
     * Keeps the window at least 200 wide and 390 high. For example, a resize to 150 by 500 gives
     * i=-50 and j=110, so the size becomes 200 by 500. The listener is removed during setSize so
     * that the correction does not call this method again.
     */
    public void componentResized(ComponentEvent componentevent) {
        int i = componentevent.getComponent().getWidth() - 200;
        int j = componentevent.getComponent().getHeight() - 390;
        if (i < 0 || j < 0) {
            componentevent.getComponent().removeComponentListener(this);
            componentevent.getComponent().setSize(i >= 0 ? componentevent.getComponent().getWidth() : 200, j >= 0 ? componentevent.getComponent().getHeight() : 390);
            componentevent.getComponent().addComponentListener(this);
        }
        componentevent.getComponent().validate();
        componentevent.getComponent().repaint();
    }

    public void componentMoved(ComponentEvent componentevent) {
    }

    public void componentShown(ComponentEvent componentevent) {
    }

    public void componentHidden(ComponentEvent componentevent) {
    }

    /**
     * Only enables Go; nothing here disables it again.
     */
    public void valueChanged(TreeSelectionEvent treeselectionevent) {
        if (treeselectionevent.getSource().equals(tree)) {
            selectedNode = (DefaultMutableTreeNode) treeselectionevent.getPath().getLastPathComponent();
            if (selectedNode == null)
                return;
            goButton.setEnabled(true);
        }
    }

    public void mouseClicked(MouseEvent mouseevent) {
        if (mouseevent.getSource().equals(tree)) {
            if (mouseevent.getClickCount() >= 2) {
                // goToNode returns early on null, so a double click with no selection does
                // nothing.
                selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                goToNode(selectedNode);
            }
        }
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    public void mousePressed(MouseEvent mouseevent) {
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    /**
     * Toggling the checkbox moves the content to the dialog or the frame, matching
     * setAlwaysOnTopSign.
     */
    public void itemStateChanged(ItemEvent itemevent) {
        if (itemevent.getSource().equals(alwaysOnTopCheckBox)) {
            alwaysOnTop = ((JCheckBox) itemevent.getSource()).isSelected();
            if (alwaysOnTop)
                putComDlg();
            else
                putComFrm();
        }
    }

    public void keyPressed(KeyEvent keyevent) {
        if (keyevent.getSource().equals(tree)) {
            selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            goButton.setEnabled(true);
            // Key code 10 is KeyEvent.VK_ENTER. Any key pressed on the tree enables Go, but only
            // Enter with a selection navigates.
            if (selectedNode != null && keyevent.getKeyCode() == 10)
                goToNode(selectedNode);
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    /**
     * Navigation happens only when a drill-down object was supplied. An engine stop is reported in
     * an error dialog (message type 0 is ERROR_MESSAGE) and printed, and it is not thrown further.
     */
    void goToNode(DefaultMutableTreeNode defaultmutabletreenode) {
        if (defaultmutabletreenode == null)
            return;
        TOCNode tocnode = (TOCNode) defaultmutabletreenode.getUserObject();
        if (tocnode != null)
            if (drillDown != null) {
                int i = tocnode.getPage();
                try {
                    reportViewer.toPage(i);
                } catch (JRStopEngineException jexception) {
                    JOptionPane.showMessageDialog(owner, jexception.getMessage(), JViewResource.getMessage("TV_ERROR"), 0);
                    jexception.printStackTrace();
                }
            }
    }
}
