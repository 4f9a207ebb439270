/*
 * Implements a dockable toolbar whose children are laid out by ToolbarLayout along one of four
 * host edges or inside a separate floating window. Adding an ActionTrigger child registers the
 * toolbar as that child's mouse and motion listener. Hovering then shows a tip window through the
 * host, and pressing, dragging or leaving hides it; a popup trigger opens the host's toolbar menu.
 * A double click toggles floating, and setFloating moves the toolbar into a FloatToolbar window
 * owned by the nearest Frame above the host, or back into the host. Most handlers, setAttach and
 * addNotify call host directly, so it has to be assigned before the toolbar is shown or receives
 * events.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JDesgResource;

/**
 * 复杂程序功能工具栏。
 */
public class Toolbar
        extends Controlbar implements MouseListener, MouseMotionListener, CurrentListener {

    /**顶端标记。*/
    public static final int TOP = 0;
    /**左侧标记。*/
    public static final int LEFT = 1;
    /**底端标记。*/
    public static final int BOTTOM = 2;
    /**右侧标记。*/
    public static final int RIGHT = 3;
    /**边距。*/
    public static final int MARGIN = 4;
    /**默认宽度。*/
    int defWidth = 28;
    /**默认高度。*/
    int defHeight = 28;
    /**浮动标识。*/
    boolean floating;
    /**依附边缘。*/
    int attach;
    /**窗口横坐标。*/
    int floatX;
    /**窗口纵坐标。*/
    int floatY;
    /**宿主窗口。*/
    StdWindow host;
    /**悬停处理。*/
    static ActionTrigger hoverTrigger;
    /**实例计数。*/
    private static int instanceCount = 0;

    /**
     * 创建默认参数工具栏。
     */
    public Toolbar() {
        // Only this constructor advances the counter, which all instances share, so successive
        // default toolbars are named Toolbar0, Toolbar1 and so on; the two-argument constructor
        // leaves it untouched.
        this("Toolbar" + (instanceCount++), TOP);
    }

    /**
     * 创建工具栏。
     * @param name 工具栏名称。
     * @param attach 依附边缘。
     */
    public Toolbar(String name, int attach) {
        super(attach);
        this.attach = attach;
        setName(name);
        setLayout(new ToolbarLayout());
        // Enabling these masks makes processComponentEvent, processMouseEvent and
        // processMouseMotionEvent run for events on the toolbar itself even when no listener is
        // registered on it.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void addNotify() {
        super.addNotify();
        // Asks the host for its toolbar popup menu right after the peer is created; the returned
        // menu is not kept here.
        host.getTbPopupmenu();
    }

    boolean isVertical() {
        // A floating toolbar is always horizontal; only a docked toolbar on LEFT or RIGHT counts
        // as vertical, and ToolbarLayout reads this to pick its main axis.
        return !floating && (attach == LEFT || attach == RIGHT);
    }

    /**
     * 获取默认宽度。
     * @return 默认宽度。
     */
    public final int getDefWidth() {
        return defWidth;
    }

    /**
     * 获取默认高度。
     * @return 默认高度。
     */
    public final int getDefHeight() {
        return defHeight;
    }

    /**
     * 设置默认宽度。
     * @param defWidth 默认宽度。
     */
    public final void setDefWidth(int defWidth) {
        this.defWidth = defWidth;
    }

    /**
     * 设置默认高度。
     * @param defHeight 默认高度。
     */
    public final void setDefHeight(int defHeight) {
        this.defHeight = defHeight;
    }

    /**
     * 添加分隔线组件。
     */
    public void addSeparater() {
        add(new Separater(false));
    }

    /**
     * 添加分隔线组件。
     * @param v 分隔线参数。
     */
    public void addSeparater(boolean v) {
        add(new Separater(v));
    }

    /**
     * 设置浮动位置。
     * @param x 浮动横坐标。
     * @param y 浮动纵坐标。
     */
    public void setFloatLoc(int x, int y) {
        floatX = x;
        floatY = y;
        // The coordinates are always stored, but the enclosing window is moved only while
        // floating; a docked toolbar just keeps them, readable through getFloatLoc.
        if (floating) {
            Container c = getParent();
            if (c != null) {
                c.setLocation(x, y);
            }
        }
    }

    /**
     * 设置浮动位置。
     * @param p 浮动顶点位置。
     */
    public void setFloatLoc(Point p) {
        setFloatLoc(p.x, p.y);
    }

    /**
     * 获取浮动窗口位置。
     * @return 浮动窗口位置。
     */    
    public Point getFloatLoc() {
        return new Point(floatX, floatY);
    }

    /**
     * 设置工具栏浮动参数。
     * @param v 浮动参数。
     */
    public void setFloating(boolean v) {
        // Acts only on a real change, so a repeated call with the same value neither floats nor
        // docks again; the flag is set first because floatOut and dock both check it.
        if (floating != v) {
            floating = v;
            if (floating) {
                floatOut();
            } else {
                dock();
            }
        }
    }

    /**
     * 获取工具栏浮动参数。
     * @return 浮动参数。
     */
    public boolean isFloating() {
        return floating;
    }

    /**
     * 设置边缘依附位置。
     * @param v 依附边缘。
     */
    public void setAttach(int v) {
        // Ignores the current value and anything outside TOP..RIGHT, including the -1 that
        // getAttach(String) returns for an unknown label; on a change the host is revalidated so
        // it lays the toolbar out on the new edge.
        if (attach != v && v >= TOP && v <= RIGHT) {
            attach = v;
            invalidate();
            ((Container) host).invalidate();
            ((Container) host).validate();
        }
    }

    /**
     * 设置工具条依附边缘。
     * @param s 边缘描述。
     */
    public void setAttach(String s) {
        setAttach(getAttach(s));
    }

    /**
     * 获取边缘依附名称。
     * @return 边缘名称。
     */
    public String getAttachName() {
        return getAttachName(attach);
    }

    /**
     * 获取边缘依附名称。
     * @param v 整型描述符。
     * @return 边缘名称，未知时为空串。
     */
    public static String getAttachName(int v) {
        switch (v) {
            case TOP:
                return JDesgResource.getLabel("menutbtop");
            case LEFT:
                return JDesgResource.getLabel("menutbleft");
            case BOTTOM:
                return JDesgResource.getLabel("menutbbtm");
            case RIGHT:
                return JDesgResource.getLabel("menutbright");
            default:
                return "";
        }
    }

    /**
     * 获取工具条依附边缘。
     * @param s 边缘描述。
     * @return 边缘。
     */
    public static int getAttach(String s) {
        // Compares against the same localized labels that getAttachName produces, so the two
        // convert back and forth: the menutbleft label maps to LEFT, and any other string gives
        // -1.
        if (s.equals(JDesgResource.getLabel("menutbtop"))) {
            return TOP;
        } else if (s.equals(JDesgResource.getLabel("menutbleft"))) {
            return LEFT;
        } else if (s.equals(JDesgResource.getLabel("menutbbtm"))) {
            return BOTTOM;
        } else if (s.equals(JDesgResource.getLabel("menutbright"))) {
            return RIGHT;
        }
        return -1;
    }

    /**
     * 获取边缘依附参数。
     * @return 依附边缘描述符。
     */
    public int getAttach() {
        return attach;
    }

    /**
     * 关闭浮动窗口，并从中移除工具栏。
     */
    public void dispose() {
        Container c = getParent();
        // Only a floating toolbar with a host is torn down; its parent is then the floating
        // window, which is disposed before the toolbar is removed from it, while a docked toolbar
        // is left in place.
        if (host != null && floating && c != null) {
            ((Window) c).dispose();
            c.remove(this);
        }
    }

    /**
     * 工具条激活状态指示。
     * @param f 是否激活。
     * @param prompt 激活的触发组件。
     */
    public void currentState(boolean f, ActionTrigger prompt) {
        // Puts the activated trigger's prompt into the host's prompt text, or the localized ready
        // label when the trigger is deactivated.
        if (f) {
            host.setText("prompt", prompt.getPrompt());
        } else {
            host.setText("prompt", JDesgResource.getLabel("ready"));
        }
    }

    /**
     * 鼠标点击事件未处理。
     * @param e 鼠标事件。
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * 鼠标按下停止智能提示。
     * @param e 鼠标事件。
     */
    public void mousePressed(MouseEvent e) {
        // Any press hides the tip and clears the shared hoverTrigger, so the next move over the
        // same trigger shows the tip afresh.
        host.hideTipWin();
        hoverTrigger = null;
        if (e.isPopupTrigger()) {
            Component c = e.getComponent();
            // Event coordinates start relative to the child; adding each ancestor's location up to
            // this toolbar converts them, e.g. a click at (5,5) in a button at (40,4) becomes
            // (45,9).
            do {
                Point p = c.getLocation();
                e.translatePoint(p.x, p.y);
                c = c.getParent();
            } while (c != null && c != this);
            PopupMenu popup = host.getTbPopupmenu();
            // PopupMenu.show needs its origin inside the menu's parent hierarchy, so the menu is
            // added to this toolbar before being shown at the translated point.
            add(popup);
            popup.show((Component) this, e.getX(), e.getY());
        }
    }

    /**
     * 鼠标释放显示工具条属性菜单。
     * @param e 鼠标事件。
     */
    public void mouseReleased(MouseEvent e) {
        // Repeats the press handling because, depending on the platform, either the press or the
        // release reports the popup trigger.
        if (e.isPopupTrigger()) {
            Component c = e.getComponent();
            do {
                Point p = c.getLocation();
                e.translatePoint(p.x, p.y);
                c = c.getParent();
            } while (c != null && c != this);
            PopupMenu popup = host.getTbPopupmenu();
            add(popup);
            popup.show((Component) this, e.getX(), e.getY());
        }
    }

    /**
     * 鼠标进入事件未处理。
     * @param e 鼠标事件。
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * 鼠标移除检测撤销。
     * @param e 鼠标事件。
     */
    public void mouseExited(MouseEvent e) {
        host.hideTipWin();
        hoverTrigger = null;
    }

    /**
     * 鼠标拖动停止智能提示。
     * @param e 鼠标事件。
     */
    public void mouseDragged(MouseEvent e) {
        host.hideTipWin();
        hoverTrigger = null;
    }

    /**
     * 鼠标智能提示。
     * @param e 鼠标事件。
     */
    public void mouseMoved(MouseEvent e) {
        // The static hoverTrigger is shared by all toolbars. A newly entered trigger shows its
        // micro-help and prompt at the pointer, while moving within the same trigger only moves
        // the tip window when it is not visible.
        Component c = e.getComponent();
        if (c instanceof ActionTrigger) {
            if (c.isShowing()) {
                // The screen position is the trigger's screen origin plus the event offset inside
                // the trigger.
                Point p = c.getLocationOnScreen();
                if (hoverTrigger != c) {
                    hoverTrigger = (ActionTrigger) c;
                    host.showTipWin(this, p.x + e.getX(), p.y + e.getY(),
                            hoverTrigger.getMicroHelp(), hoverTrigger.getPrompt());
                } else if (!host.isVisibleTipWin()) {
                    host.moveTipWin(this, p.x + e.getX(), p.y + e.getY());
                }
            }
        } else {
            // Any other source hides the tip and forgets the hovered trigger.
            host.hideTipWin();
            hoverTrigger = null;
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        // Handles events on the toolbar's own area rather than its children, so the coordinates
        // already belong to the toolbar and the popup is shown without translation.
        switch (e.getID()) {
            case MouseEvent.MOUSE_EXITED:
                host.hideTipWin();
                hoverTrigger = null;
                break;
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
                if (e.isPopupTrigger()) {
                    PopupMenu popup = host.getTbPopupmenu();
                    add(popup);
                    popup.show((Component) this, e.getX(), e.getY());
                }
                break;
            case MouseEvent.MOUSE_CLICKED:
                // A double click on the bare toolbar toggles floating, routed through
                // host.setFloat when a host exists and otherwise applied directly with
                // setFloating.
                if (e.getClickCount() > 1) {
                    if (host != null) {
                        host.setFloat(this, !floating);
                    } else {
                        setFloating(!floating);
                    }
                }
                break;
            default:
        }
        // The superclass call still delivers the event to any mouse listeners registered on the
        // toolbar.
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_MOVED) {
            int x = e.getX();
            int y = e.getY();
            // getComponentAt finds the child under the pointer in toolbar coordinates, and the tip
            // is placed at the toolbar's screen origin plus those coordinates.
            Component c = getComponentAt(x, y);
            if (c instanceof ActionTrigger) {
                // 可用的触发组件由自身的监听处理提示，这里只处理不可用的。
                if (!c.isEnabled() && c.isShowing()) {
                    Point p = getLocationOnScreen();
                    if (hoverTrigger != c) {
                        hoverTrigger = (ActionTrigger) c;
                        host.showTipWin(
                                this, p.x + x, p.y + y,
                                hoverTrigger.getMicroHelp(), hoverTrigger.getPrompt());
                    } else if (!host.isVisibleTipWin()) {
                        host.moveTipWin(this, p.x + x, p.y + y);
                    }
                }
            } else {
                host.hideTipWin();
                hoverTrigger = null;
            }
        } else if (id == MouseEvent.MOUSE_EXITED) {
            host.hideTipWin();
            hoverTrigger = null;
        }
    }

    protected void processComponentEvent(ComponentEvent e) {
        // Any move, resize, show or hide of the toolbar revalidates the host so its layout
        // accounts for the change.
        if (host != null) {
            ((Component) host).validate();
        }
        super.processComponentEvent(e);
    }

    /**
     * 工具栏脱离。
     */
    void floatOut() {
        Container c = getParent();
        // Only a visible floating toolbar that still sits in its host, or has no parent, is moved
        // out. The loop climbs from the host to the first Frame, which owns the new FloatToolbar,
        // and no window is created without one.
        if (floating && host != null && isVisible()
                && (c == null || c == host)) {
            Container parent = (Container) host;
            while (parent != null && !(parent instanceof Frame)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                new FloatToolbar((Frame) parent, this);
            }
            // The old parent is revalidated so its layout reclaims the space the toolbar used.
            if (c != null) {
                c.invalidate();
                c.validate();
            }
        }
    }

    /**
     * 工具栏停靠。
     */
    void dock() {
        Container c = getParent();
        // Docks only when the toolbar sits outside the host; its current parent is then taken to
        // be the floating window and disposed before the toolbar is added back and the host
        // validated.
        if (!floating && host != null && (c == null || c != host)) {
            if (c != null) {
                ((Window) c).dispose();
            }
            ((Container) host).add(this);
            ((Container) host).validate();
        }
    }

    protected void addImpl(Component c, Object constraints, int index) {
        // Each ActionTrigger child gets this toolbar as its mouse and motion listener, which
        // drives the tip window and popup menu for that child.
        if (c instanceof ActionTrigger) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
        super.addImpl(c, constraints, index);
    }

    public void remove(int index) {
        // Listeners are removed before the child leaves, mirroring addImpl, so adding the same
        // trigger again later does not register them twice.
        Component c = getComponent(index);
        if (c instanceof ActionTrigger) {
            c.removeMouseListener(this);
            c.removeMouseMotionListener(this);
        }
        super.remove(index);
    }

    public void remove(Component c) {
        if (c instanceof ActionTrigger) {
            c.removeMouseListener(this);
            c.removeMouseMotionListener(this);
        }
        super.remove(c);
    }

    public void removeAll() {
        int n = getComponentCount();
        if (n > 0) {
            Component[] list = getComponents();
            // Walks a snapshot of the children from last to first, unregistering this toolbar's
            // listeners from each trigger before the superclass removes them all.
            for (int i = n - 1; i >= 0; i--) {
                Component c = list[i];
                if (c != null && c instanceof ActionTrigger) {
                    c.removeMouseListener(this);
                    c.removeMouseMotionListener(this);
                }
            }
        }
        super.removeAll();
    }
}
