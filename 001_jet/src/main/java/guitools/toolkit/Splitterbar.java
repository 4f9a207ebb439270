package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 *
 * a Splitterbar.
 * it should only be able to add to or be added by
 * EditablePaintBoard or widgets derived from it.
 */

public class Splitterbar extends Component
{
/** the width or height of the splitterbar */
	public final static int	WIDTHHEIGHT = 4;

/**horizontal splitterbar.*/
	public final static int	HORIZONTAL = 0;
/**vertical splitterbar.*/
	public final static int	VERTICAL = 1;

	int orientation;

/**
 * the SplitterContainers lying at the top or left of this splitterbar.
 */
    Vector topLeftSplitterContainers = new Vector(1);

/**
 * the SplitterContainers lying at the bottom or right of this splitterbar.
 */
    Vector bottomRightSplitterContainers = new Vector(1);

	public Splitterbar()
	{
		this(HORIZONTAL);
	}

/**
 * create a new spiltterbar with the specified orientation.
 * @param	orientation	the orientation of the spiltterbar.
 */

	public Splitterbar(int orientation)
	{
		super();
		
		this.orientation = orientation;
		
		// A horizontal bar is dragged up or down, a vertical one sideways; any other orientation
		// value gets no resize cursor.
		if (orientation == HORIZONTAL)
			setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		else
		if (orientation == VERTICAL)
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
	}

/**
 * adds the specified listeners to receive mouse events from this component.
 */

	public void addNotify()
	{
		super.addNotify();
        
        Container cnr = getParent();
        
        // Only a bar inside an EditablePaintBoard is registered and routes its mouse events to
        // that board; in any other container it stays inert.
        if (cnr instanceof EditablePaintBoard)
        {
        	EditablePaintBoard et = (EditablePaintBoard)cnr;
        	
        	et.addSplitterbar(this);
        	addMouseListener(et);
	    	addMouseMotionListener(et);
	    }
	}

/**
 * removes the specified listeners.
 */

	public void removeNotify()
	{
        // The parent is read before super.removeNotify so the same board that registered the bar
        // unregisters it.
        Container cnr = getParent();
        
        if (cnr instanceof EditablePaintBoard)
        {
        	EditablePaintBoard et = (EditablePaintBoard)cnr;
        	
        	et.removeSplitterbar(this);
        	removeMouseListener(et);
	    	removeMouseMotionListener(et);
	    }
	    
	    super.removeNotify();
	}
	
	public int getOrientation()
	{
		return orientation;
	}
	
	public int getTopLeftSplitterContainerCount()
	{
		return topLeftSplitterContainers.size();
	}
	
	/**
	 * Returns null when the list is empty; otherwise an id out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SplitterContainer getTopLeftSplitterContainer(int id)
	{
		if (topLeftSplitterContainers.size() > 0)
			return (SplitterContainer)topLeftSplitterContainers.elementAt(id);
		else
			return null;
	}
	
	public int getBottomRightSplitterContainerCount()
	{
		return bottomRightSplitterContainers.size();
	}
	
	public SplitterContainer getBottomRightSplitterContainer(int id)
	{
		if (bottomRightSplitterContainers.size() > 0)
			return (SplitterContainer)bottomRightSplitterContainers.elementAt(id);
		else
			return null;
	}

/**
 * paint the component.
 * @param	g the Graphics to draw
 */

    public void paint(Graphics g)
    {
    	Dimension d = getSize();
    	
    	// Shrinks to the last pixel column and row. A 100x4 bar draws up to x 99, y 3.
    	--d.width;
		--d.height;
		
		Color coBKColor = SystemColor.control;
		
		// With height 4: dark lines on rows 0 and 3, the control colour on row 2, the bright
		// colour on row 1.
		if (orientation == HORIZONTAL)
		{
			g.setColor(coBKColor.darker());
			g.drawLine(0,0,d.width,0);
			g.drawLine(0,d.height,d.width,d.height);
			
			--d.height;
			
			g.setColor(coBKColor);
			g.drawLine(0,d.height,d.width,d.height);
			
			--d.height;
			
			g.setColor(coBKColor.brighter());
			g.drawLine(0,d.height,d.width,d.height);
		}
		else
		if (orientation == VERTICAL)
		{
			g.setColor(coBKColor.darker());
			g.drawLine(0,0,0,d.height);
			g.drawLine(d.width,0,d.width,d.height);
			
			--d.width;
			
			g.setColor(coBKColor);
			g.drawLine(d.width,0,d.width,d.height);
			
			--d.width;
			
			g.setColor(coBKColor.brighter());
			g.drawLine(d.width,0,d.width,d.height);
		}
    }
    
	/**
	 * Thickness is held at WIDTHHEIGHT whatever is asked; AWT's setBounds passes through reshape,
	 * and final keeps subclasses from undoing this.
	 */
	public final void reshape(int x,int y,int w,int h)
	{
		if (orientation == HORIZONTAL)
			h = WIDTHHEIGHT;
		else
		if (orientation == VERTICAL)
			w = WIDTHHEIGHT;
		
		super.reshape(x,y,w,h);
	}
}
