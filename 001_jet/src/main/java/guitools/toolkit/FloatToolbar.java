/*
 * Floats a Toolbar in its own non-modal dialog owned by the given frame, placed at the toolbar's
 * stored float position and sized from its preferred size. Move events write the new position back
 * into the toolbar and report it to its host; closing hides the toolbar through the host, removes
 * it and disposes the dialog, while iconifying asks the host to stop floating it.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

class FloatToolbar extends Dialog {

  public FloatToolbar(Frame f, Toolbar t) {
    super(f, t.getName(), false);
    add(t);
    setLocation(t.floatX, t.floatY);
    setSize(getPreferredSize());
    setResizable(false);
    setVisible(true);
    //listen to window and component events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
  }

  public Dimension getPreferredSize() {
    // Adds fixed room for the dialog frame and title bar; the toolbar must be the first child.
    Dimension d = ((Toolbar)getComponent(0)).getPreferredSize();
    d.width += 6;
    d.height += 25;
    return d;
  }

  protected void processComponentEvent(ComponentEvent e) {
    if (getComponentCount() > 0) {
      int id = e.getID();
      //ComponentListener
      Insets n = getInsets();
      Dimension dt = getSize();
      //得到panel 的大小, 用于计算当前的位置
      Toolbar t = (Toolbar)getComponent(0);
      Dimension d = t.getPreferredSize();
      d.width += n.left + n.right;
      d.height += n.top  + n.bottom;
      //如果位置有所改变, 更新在t中的数据
      if (id == ComponentEvent.COMPONENT_MOVED) {
        // Stored so the next FloatToolbar for this toolbar opens at the same spot.
        Point p = getLocation();
        t.floatX = p.x;
        t.floatY = p.y;
        t.host.floatMoved(t, p.x, p.y); //通知t的父亲
      }
    }
    super.processComponentEvent(e);
  }

  protected void processWindowEvent(WindowEvent e) {
    int id = e.getID();
    if (id == WindowEvent.WINDOW_CLOSING) {
      Toolbar t = (Toolbar)getComponent(0);
      t.host.setVisible(t, false);
      //从父亲Dialog中删除
      remove(t);
      dispose();
    }
    else if (id == WindowEvent.WINDOW_ICONIFIED) {
      Toolbar t = (Toolbar)getComponent(0);
      t.host.setFloat(t, false);
    }
    super.processWindowEvent(e);
  }
}
