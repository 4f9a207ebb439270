package guitools.toolkit;

import java.awt.Rectangle;

/**
 *
 * a container whose edges can be attached to splitterbars.
 * the attached splitterbars may be null.
 * it should only be able to add to or be added by
 * EditablePaintBoard or widgets derived from it.
 */

public class SplitterContainer extends GridContainer
{
	/** top splitterbar attachment */
	public final static int	TOP = 0;
	/** left splitterbar attachment */
	public final static int	LEFT = 1;
	/** bottom splitterbar attachment */
	public final static int	BOTTOM = 2;
	/** right splitterbar attachment */
	public final static int	RIGHT = 3;
	/** the number of splitterbar attachment available */
	public final static int	ATTACHCOUNT = 4;	

/**
 * the splitterbar(s) attached to this splitter container.
 */	
	Splitterbar[] splitterbars = new Splitterbar[ATTACHCOUNT];

/**
 * create a new splitter container.
 */	
    public SplitterContainer()
    {
    	super();
    	
	    init();
    }

/**
 * the method is called to indicate the editable to be
 * ready to work with. it adds the paint board as the mouse handler.
 */
    public void addNotify()
    {
        super.addNotify();
        
	    // tpb must be an EditablePaintBoard here, or the cast throws ClassCastException; the board
	    // then receives this container's mouse and motion events.
	    addMouseListener((EditablePaintBoard)tpb);
	    addMouseMotionListener((EditablePaintBoard)tpb);
    }
    
/**
 * the method is called to indicate the gadget no longer be used.
 */
    public void removeNotify()
	{
	    // Undoes addNotify in reverse order: the listeners go before super.removeNotify, while tpb
	    // still names the same board.
	    removeMouseListener((EditablePaintBoard)tpb);
	    removeMouseMotionListener((EditablePaintBoard)tpb);
	    
	    super.removeNotify();
    }

	/**
	 * Puts sbar on edge edpos, or clears that edge when sbar is null. A horizontal bar may sit
	 * only on TOP or BOTTOM, a vertical one only on LEFT or RIGHT. An edpos outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void attachSplitterbar(Splitterbar sbar,int edpos)
	{
		if (sbar != null)
		{
			int sdir = sbar.getOrientation();
			
			if ((sdir == Splitterbar.HORIZONTAL && (edpos == LEFT || edpos == RIGHT)) ||
				(sdir == Splitterbar.VERTICAL && (edpos == TOP || edpos == BOTTOM)))
				throw new IllegalArgumentException("illegal splitterbar position");
		}
		Splitterbar oldadc = splitterbars[edpos];
		
		// a container attached by its top or left edge lies below or right of the bar
		if (oldadc != null)
		{
			// The container is taken off the old bar's list first, so a bar never keeps listing a
			// container that no longer uses it.
			if (edpos == LEFT || edpos == TOP)
				oldadc.bottomRightSplitterContainers.removeElement(this);
			else
				oldadc.topLeftSplitterContainers.removeElement(this);
		}
		splitterbars[edpos] = sbar;
		if (sbar != null)
		{
			if (edpos == LEFT || edpos == TOP)
				sbar.bottomRightSplitterContainers.addElement(this);
			else
				sbar.topLeftSplitterContainers.addElement(this);
		}
	}
	
	/**
	 * Returns null both for an edge with no bar and for an edpos outside 0..3.
	 */
	public Splitterbar attachSplitterbar(int edpos)
	{
		if (edpos >= 0 && edpos < ATTACHCOUNT)
			return splitterbars[edpos];
		else
			return null;
	}
	
	public int getSplitterbarAttachment(Splitterbar sbar)
	{
		// Scans from RIGHT down to TOP, so a bar attached on two edges reports the higher index.
		// Passing null finds the highest empty edge; -1 means no match.
		for (int i = ATTACHCOUNT - 1; i >= 0; i--)
			if (splitterbars[i] == sbar)
				return i;
				
		return -1;
	}
	
	public int getEdCtrls()
	{
		return 0;
	}

	private void init()
	{
		setCurPosMarks(0);
		
		for (int i = ATTACHCOUNT - 1; i >= 0; i--)
			splitterbars[i] = null;
	}
	
    public void setStatus(int st)
    {
	   	// Changes only while on a board and only for a new value; the board is told before status
	   	// changes.
	   	if ((tpb != null) && status != st)
	   	{
	   		if (canBeSelected())
			{
		   		((EditablePaintBoard)tpb).setStatus(this,st);
	    		
		    	status = st;
	    	}
	    }
    }
    
    public boolean canBeSelected()
    {
    	return true;
    }
    
	public void updateEditableBounds()
	{
		// Does nothing until both the editable and the board exist.
		if (editable != null && tpb != null)
		{
			Rectangle rt = mapBoundsToBoard();
			
			editable.setBounds(rt);
		}
	}
	
	public boolean canBeEditedContent()
	{
		return false;
	}
}
