/*
 * A push button base for AWT in which mouse events drive two flags: pressed (the mouse went down
 * on the button while it was enabled) and toggled (the button is drawn sunk in). The component
 * listens to its own mouse events. A press sets both flags, leaving and re-entering while pressed
 * flips toggled, and a release clears both and fires an ActionEvent only if it lands inside the
 * component. paint fills the background, then calls paintInterior for subclass content and
 * paintBorder for the bevel.
 */
package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class AbstractButton
             extends GuiComponent
             implements MouseListener {

  private boolean      enabled = true;
  private boolean      borderPainted = true;
  /**
   * Drives the sunken look in paintBorder and the content shift in subclasses; it is changed only
   * through setToggled so each change repaints.
   */
  private boolean      toggled;
  /**
   * Set by a press on an enabled button and cleared on release or disable; while it is set, mouse
   * enter and exit switch toggled.
   */
  boolean              pressed;
  private String       actionCommand = null;
  private ActionListener actionListener = null;

  public
   AbstractButton () {
    super();
    // Because the button listens to itself, it needs no outside wiring to react to the mouse.
    addMouseListener(this);
  }

  public boolean
   isFocusTraversable () {
    return true;
  }

  public void
   setActionCommand (String command) {
    actionCommand = command;
  }

  /**
   Returns the command string sent with this button's action events.
   **/
  public String
   getActionCommand () {
    return actionCommand;
  }

  public synchronized void
   addActionListener (ActionListener l) {
    // AWTEventMulticaster chains listeners, so the field stays null until the first add and then
    // holds one object that passes each event on to every added listener.
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void
   removeActionListener (ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  // Updates the display to reflect the enabled state changes.
  public void
   setEnabled (boolean e) {
    if (enabled != e) {
      enabled = e;
      // Disabling during a press clears both flags, so the later release fires nothing and the
      // button does not stay drawn sunk.
      if (!e) {
        pressed = false;
        toggled = false;
      }
      repaint();
    }
  }

  public boolean
   isEnabled () {
    return enabled;
  }

  // Forces the component into the specified state.
  public void
   setToggled (boolean state) {
    if (toggled != state) {
      toggled = state;
      repaint();
    }
  }

  public boolean
   isToggled () {
    return toggled;
  }

  // Returns true if the mouse is down on the button.
  public boolean
   isPressed () {
    return pressed;
  }

  // Forces the borders to be painted or not painted and redisplays the
  // component if necessary.
  public void
   setBorderPainted (boolean b) {
    if (borderPainted != b) {
      borderPainted = b;
      repaint();
    }
  }

  public boolean
   isBorderPainted () {
    return borderPainted;
  }

  public void
   mouseEntered (MouseEvent e) {
    if (enabled && pressed) {
      setToggled(true);
    }
  }

  public void
   mouseExited (MouseEvent e) {
    if (enabled && pressed) {
      setToggled(false);
    }
  }

  public void
   mousePressed (MouseEvent e) {
    if (enabled) {
      pressed = true;
      setToggled(true);
    }
  }

  public void
   mouseReleased (MouseEvent e) {
    // A release that did not start on this button, or that comes after disabling, is ignored.
    if (pressed) {
      pressed = false;
      setToggled(false);
      // Releasing outside the bounds cancels the click: the flags still reset, but no event is
      // sent.
      if (enabled && actionListener != null && contains(e.getPoint())) {
        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
      }
    }
  }

  public void
   mouseClicked (MouseEvent e) {
  }

  protected void
   paintInterior (Graphics g) {
  }

  protected void
   paintBorder (Graphics g) {
    Dimension   size = getSize();
    Color       bg = getBackground();

    // When raised, the top and left edges are brighter and the bottom and right darker; when
    // toggled the colours swap so the button looks pressed in.
    if (borderPainted) {
      g.setColor(bg.brighter());
      if (toggled) {
        g.drawLine(size.width - 1, 1, size.width - 1, size.height - 1);
        g.drawLine(1, size.height - 1, size.width - 1, size.height - 1);
      }
      else {
        g.drawLine(0, 0, 0, size.height - 2);
        g.drawLine(0, 0, size.width - 2, 0);
      }
      g.setColor(bg.darker());
      if (toggled) {
        g.drawLine(0, 0, 0, size.height - 1);
        g.drawLine(0, 0, size.width - 1, 0);
      }
      else {
        g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
        g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
      }
    }
  }

  public final void
   paint (Graphics g) {
    Dimension   size = getSize();

    g.setColor(getBackground());
    // The whole area is cleared first, so subclasses always paint over a fresh background.
    g.fillRect(0, 0, size.width, size.height);
    paintInterior(g);
    paintBorder(g);
  }
}
