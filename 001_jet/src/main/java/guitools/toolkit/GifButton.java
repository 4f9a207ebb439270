/*
 * Image button that draws its own raised or sunken bevel and fires an action on mouse release. The
 * inherited sizeValid flag serves as the pressed look: pressing sets it, dragging outside clears
 * it, dragging back sets it again, and only a release while it is set creates an ActionEvent. That
 * event goes through processEvent to processActionEvent, which first invokes the reflective method
 * on obj with the event as args[0], then notifies the multicast listeners.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class GifButton extends    GifControl
                       implements ActionTrigger, Runnable {
	/**
	 * Reflective target; processActionEvent calls it only when method, obj and args are all set,
	 * and args needs at least one slot for the event.
	 */
	protected Method method;
	protected Object obj;
	protected Object[] args;

	String  prompt;

	String  microHelp;

	transient ActionListener actionListener;
	private static JRLogger logger = JRLogger.getLogger(GifButton.class.getName());
  ActionEvent pendingEvent;

 	public GifButton() {
		this("");
	}

	public GifButton(String actionCommand) {
		super(actionCommand);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Note the order: mh is stored as micro-help and ph as the prompt.
	 */
	public GifButton(String actionCommand, Object obj, Object[] args, String mh, String ph) {
		this(actionCommand);
		this.obj = obj;
		this.args = args;
		prompt = ph;
		microHelp = mh;
	}

	public GifButton(Image normalImages) {
		super(normalImages);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public GifButton(Image normalImages, Object obj, Object[] args,
			String mh, String ph) {
		this(normalImages);
		this.obj = obj;
		this.args = args;
		prompt = ph;
		microHelp = mh;
	}

	public void paint(Graphics g){
		Dimension d = getSize();
		if(d.width > 0 && d.height > 0){
			g.setColor(SystemColor.control);
			g.fillRect(1, 1, d.width - 1, d.height - 1);
			if(images != null && images[0] != null){
				int imageActualHeight = images[0].getHeight(this);
				// The image sits 3 pixels from the left and is centered vertically, shifting one
				// pixel right and down when pressed; height 24 and a 16-pixel image give y 4, or 5
				// pressed.
				drawImage(g, 3 + (sizeValid ? 1 : 0), (d.height - imageActualHeight) / 2 + (sizeValid ? 1 : 0));
			}
			d.width--;
			d.height--;
			// Dark top and left edges with light bottom and right look sunken; swapped they look
			// raised.
			g.setColor(sizeValid ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
			g.drawLine(0, 0, d.width - 1, 0);
			g.drawLine(0, 1, 0, d.height - 1);
			g.setColor(sizeValid ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
			g.drawLine(0, d.height, d.width, d.height);
			g.drawLine(d.width, 0, d.width, d.height - 1);
		}
	}

	public void setMethod(Method m) {
		method = m;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public void setArguments(Object[] obj) {
		args = obj;
	}

	public Object[] getArguments() {
		return args;
	}

	public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Uses args as stored, without putting an event into the first slot.
		return method.invoke(obj, args);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setMicroHelp(String microHelp) {
		this.microHelp = microHelp;
	}

	public String getMicroHelp() {
		return microHelp;
	}

	public
	synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public
	synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof ActionEvent) {
			 processActionEvent((ActionEvent)e);
		}
		super.processEvent(e);
	}

  /**
   * Dispatches whatever pendingEvent holds, so it must be assigned before this runs.
   */
  public void run(){
	  processActionEvent(pendingEvent);
  }

  protected void processActionEvent(ActionEvent e) {
		if (method != null && obj != null && args != null) {
			// Overwrites the first slot of the stored array in place. Reflection errors are
			// logged, not rethrown, so listeners are still notified.
			args[0] = e;
			try {
				method.invoke(obj, args);
			}
			catch (IllegalAccessException ex) {
				if(logger.isErrorEnabled())
					logger.error("", ex);
			}
			catch (IllegalArgumentException ex) {
				if(logger.isErrorEnabled())
					logger.error("", ex);
			}
			catch (InvocationTargetException ex) {
				if(logger.isErrorEnabled())
					logger.error("", ex.getTargetException());
			}
		}
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}


 	protected void processMouseEvent(MouseEvent e) {
		// AWT reports the right and middle buttons as meta and alt, so only the primary button
		// drives the button.
		if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
			switch(e.getID()){
			case MouseEvent.MOUSE_PRESSED:
				loading = true;
				pressed(loading);
				break;
			case MouseEvent.MOUSE_RELEASED:
				loading = false;
				if(sizeValid){
					pressed(loading);
					// Fired only if the pointer is still over the button, since dragging out
					// clears the pressed state.
					ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers());
				    processEvent(ev);
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				pressed(loading);
				break;
			case MouseEvent.MOUSE_EXITED:
				pressed(false);
				break;
			}
		}
		super.processMouseEvent(e);
	}

 	protected void processMouseMotionEvent(MouseEvent e) {
		if(isEnabled() && !e.isMetaDown() && !e.isAltDown()){
			if(e.getID() == MouseEvent.MOUSE_DRAGGED){
				int x = e.getX(), y = e.getY();
				Dimension d = getSize();
				// Strict bounds: the edge row and column count as outside.
				pressed(x > 0 && x < d.width && y > 0 && y < d.height);
			}
		}
		super.processMouseMotionEvent(e);
	}

	protected void pressed(boolean loading) {
		// Repaints only when the state actually changes.
		if(sizeValid ^ loading){
			sizeValid = loading;
			repaint();
		}
	}
}
