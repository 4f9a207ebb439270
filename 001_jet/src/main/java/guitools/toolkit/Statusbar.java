package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * a Statusbar.  statusbar manages msgcells and does a custom layout for
 * these cells.  it enables the mouse and component events.
 */

public class Statusbar extends Controlbar
{
	/**
	 * Values for setStretch: which cell StatusbarLayout widens to fill the leftover width.
	 */
	public final static int	FIRST = 0;
	public final static int	LAST = 1;

	int stretch;
	
/** the default height of the status bar. */
	public final static int getDefHeight()
	{
		return 22;
	}
	
    private static int instanceCount = 0;

    public Statusbar()
    {
	    this(0);
    }

/**
 * create a new Statusbar with the specified orientation.
 * @param orientation the orientation of the statusbar.
 */
    public Statusbar(int orientation)
    {
	    super(orientation);
	    
	    // Gives each bar its own name: Statusbar0, Statusbar1, and so on.
	    setName("Statusbar" + instanceCount++);
	    setLayout(new StatusbarLayout());
	    // Without these masks processMouseEvent and processComponentEvent would run only when
	    // listeners were registered.
	    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
    }
    
/**
 * adds the component to this container.
 * only MsgCells can be added, a RuntimeException will be thrown when add
 * other Components.
 *
 * @param comp the component to be added.
 * @param constraints where/how the component should be added to the container.
 * @param index the position where the component will be located.
 */

	protected void addImpl(Component comp,Object constraints,int index)
	{
		// StatusbarLayout casts cells to MsgCell, so anything else is refused.
		if (comp instanceof MsgCell)
			super.addImpl(comp,constraints,index);
		else
			throw new RuntimeException("Only add MsgCell into the Statusbar, the " + comp + " cann't add.");
	}
	
	public void setStretch(int stretch)
	{
		// Values other than FIRST or LAST are ignored without error.
		if (stretch >= 0 && stretch <= 1)
		{
			if (this.stretch != stretch)
			{
				this.stretch = stretch;
				
				repaint();
			}
		}
	}
	
	public int getStretch()
	{
		return stretch;
	}
	
/** shows the parent window's statusbar popup menu on a popup trigger
 * when the mouse is released.
 */
    protected void processMouseEvent(MouseEvent evt)
    {
        Container cnr = getParent();			//frame
        int id = evt.getID();
        
        if (id == MouseEvent.MOUSE_RELEASED && evt.isPopupTrigger())
        {
	        // The parent must be a StdWindow, or the cast fails. The popup is added to this bar so
	        // it can be shown here.
	        StdWindow frm = (StdWindow)cnr;
	        PopupMenu sbPopupmenu = frm.getSbPopupmenu();
	        
	        add(sbPopupmenu);
	        
	        sbPopupmenu.show(this,evt.getX(),evt.getY());
	    }
        
	    super.processMouseEvent(evt);
    }
    
    protected void processComponentEvent(ComponentEvent e)
    {
    	// Any resize, move or show of the bar makes the parent lay out again.
    	if (getParent() != null)
    		getParent().validate();
        
    	super.processComponentEvent(e);
    }
}
