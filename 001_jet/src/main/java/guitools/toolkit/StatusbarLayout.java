/*
 * Places the visible cells of a Statusbar in one row from left to right, 2 pixels apart, each
 * spanning the bar's height less padding. The leftover or missing width then goes to the first or
 * the last cell, as the bar's stretch setting picks, and the other cells shift when the first one
 * grows. It reports zero minimum and preferred sizes and keeps no state of its own.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * this layout manager arrange the layout of Components which
 * are the MsgCells.
 */

public class StatusbarLayout implements LayoutManager
{
	public void addLayoutComponent(String name,Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension minimumLayoutSize(Container target)
	{
		return new Dimension(0,0);
	}

	public Dimension preferredLayoutSize(Container target)
	{
		return new Dimension(0,0);
	}

	public void layoutContainer(Container target)
	{
		int ccnt = target.getComponentCount();
		
		if (ccnt > 0)
		{
			Statusbar sb = (Statusbar)target;
			Dimension d = target.getSize();
			// Padding is 2 only when the bar has a border, and x tracks the next cell's left edge.
			int padding = (sb.border == 0) ? 0 : 2,
			    x = padding;
					    
		    Vector rcs = new Vector();
		    Component lc = null;
		    Component[] comp = target.getComponents();
		    Rectangle rc = null;
		    
		    for (int i = 0;i < ccnt;i++)
		    {	
		    	Component c = comp[i];

	    		if (c != null)
	    		{
	    			if (c.isVisible())
	    			{
	    				lc = c;
	    				rc = c.getBounds();
	    				rc.x = x;
	    				x += rc.width + 2;
	    				
						rc.y = padding;
						// For example, a bar 22 high with padding 2 gives cells 18 high.
						rc.height = d.height - (rc.y << 1);
							    
		    			rcs.addElement(rc);
		    		}
		    	}
		    }

		    // give the remaining width to the stretched cell, keeping its minimum width
		    if (x != d.width && lc != null)
		    {
		    	// This is negative when the cells overflow, so the stretched cell shrinks.
		    	int add = d.width - x;
		    	
		    	Component lec = (sb.getStretch() == Statusbar.FIRST) ? comp[0] : lc;
		    	Rectangle rect = (sb.getStretch() == Statusbar.FIRST) ? (Rectangle)rcs.elementAt(0) : rc;
		    	rect.width += add;

	    		// The cell is kept at its minWidth, and add grows by the difference so the
	    		// following cells shift by the real change.
	    		if (rect.width < ((MsgCell)lec).minWidth)
	    		{
					add += ((MsgCell)lec).minWidth - rect.width;					    		
					rect.width = ((MsgCell)lec).minWidth;
			    }
			    
		    	if (sb.getStretch() == Statusbar.FIRST)
			    	for (int k = rcs.size() - 1;k > 0;k--)
			    	{
			    		rect = (Rectangle)rcs.elementAt(k);
						rect.x += add;
					}
		    }

			int j = 0;
			    
			for (int i = 0;i < ccnt;i++)
			{
				Component c = comp[i];

	    		if (c != null)
	    		{
	    			if (c.isVisible())
	    			{
		    			// j counts only visible cells, matching the order in which rcs was filled.
		    			c.setBounds((Rectangle)rcs.elementAt(j));				    		
	    				j++;
	    			}
	    		}
			}
	    }
	}

    public String toString()
    {
    	return getClass().getName();
    }
}
