package guitools.swing.dialog;

import guitools.api.DesignerResource;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import jet.JDesgResource;

/**
 * Abstract class that посроен с помощью класса ParseSimpleContainer,
 * который позволяет автоматически создавать контейнеры с необходимыми
 * визуальными элементами из XML файла.
 */
public abstract class CommonContainer implements ComponentListener, ContainerBounds {
	public ParseSimpleContainer d = null;

	//used to resize dialog
	private int initialWidth;
	private int initialHeight;
	
	private String className;
	
	/**
	 * Constructor.
	 */
	protected CommonContainer(Container parentContainer) {
			this(parentContainer, null);
	}
	
	/**
	 * Constructor.
	 */
	protected CommonContainer(Container parentContainer, URL resourceURL) {
		// Without a URL, the layout is read from a resource named after the runtime class's simple
		// name, so "a.b.FindDialog" loads "FindDialog". className is set only on this path and
		// stays null when a URL is given; it is also the key for saved bounds.
		if (resourceURL==null) {
			className = getClass().getName();
			resourceURL = JDesgResource.readComponent(className.substring(className.lastIndexOf('.') + 1));
		}
		initialize(parentContainer, resourceURL);
	}

	/**
	 * Constructor.
	 */
	protected CommonContainer() {
		this((Container)null);
	}		
	
	/**
	 * Initializes the ParseSimpleContainer object
	 *@param rootContainer containing objects
	 *@param resourceURL xml file describing  containing objects
	 */
	private void initialize(Container rootContainer, URL resourceURL) {
		if (rootContainer != null)
			d = new ParseSimpleContainer(rootContainer, resourceURL);
		else
			d = new ParseSimpleContainer(resourceURL);
		
		// The parser calls back here from its dispose() override so the bounds are saved when the
		// dialog is closed.
		d.setContainerBounds((ContainerBounds)this);
		Container container = d.getContainer();
		// The size taken right after parsing is the scaled XML size. componentResized treats it as
		// the minimum and measures growth from it.
		initialWidth = container.getWidth();
		initialHeight = container.getHeight();		
		if (d.isResizable()) {
			// The listener is attached before the saved bounds are applied, so the restored size
			// reaches componentResized and re-lays out the children.
			container.addComponentListener(this);
			loadBounds(container);
		}		
	}
	
	public void saveBounds(Container windows){
		if (d.isMustRemembereLocaltion() && windows instanceof Window) {
			int ix = windows.getX();
			int iy = windows.getY();
			int iw = windows.getWidth();
			int ih = windows.getHeight();
			// Stored as "x,y,w,h", for example "100,50,400,300".
			String bnds = ix + "," + iy + "," + iw + "," + ih;
			DesignerResource.saveDialogBounds(className,bnds);			
		}
	}

	public void loadBounds(Container windows){
		if (d.isMustRemembereLocaltion() && (windows instanceof Window)) {
			Rectangle r = DesignerResource.getDialogBounds(className);
			if (r!=null) windows.setBounds(r);				
		}		
	}	
	
	/**
	 * Saves the container bounds when the component is hidden.
	 * @param e the component event
	 */
	public void componentHidden(ComponentEvent e)  {
		saveBounds(d.getContainer());
	}

	public void componentShown(ComponentEvent e)  {
	}

	public void componentMoved(ComponentEvent e)  {
	}

	/**
	 * This method is invoked when the user resizes the dialog
	 * @param e the component event
	 */
	public void componentResized(ComponentEvent e)  {
		int x = e.getComponent().getWidth() - initialWidth;
		// Growth is clamped at zero so components are never placed smaller than their XML bounds.
		int growX = (x < 0) ? 0 : x;
		int y = e.getComponent().getHeight() - initialHeight;
		int growY = (y < 0) ? 0 : y;
		d.resize(growX, growY);
		
		//set to original size if attempting to resize smaller than original.
		if (e.getComponent() instanceof Window && (x < 0 || y < 0)) {
			e.getComponent().removeComponentListener(this);
			e.getComponent().setSize((x < 0) ? initialWidth : e.getComponent().getWidth(),
							 (y < 0) ? initialHeight : e.getComponent().getHeight());
			e.getComponent().addComponentListener(this);
		}
		e.getComponent().validate();
		e.getComponent().repaint();
	}


}
