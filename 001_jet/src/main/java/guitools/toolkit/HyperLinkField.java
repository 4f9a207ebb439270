package guitools.toolkit;

import guitools.GuiComponent;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * <p>
 * Field that displays a text or an image and acts as a hyper link.
 * </p>
 */
public class HyperLinkField extends GuiComponent
        	implements PainterConstants, Externalizable
{
	private String   displayValue;
	private String   url;
	private HyperLinkExecutable linkExecutable;
	private Image    displayImage;
	private boolean  autoFit = false;
	private boolean  wordwrap = false;
	private int alignment = 4;
	private boolean hyperlinkOnPDF = true;
	private boolean hyperlinkOnExcel = true;
	private boolean hyperlinkOnHTML = true;
	/**
	 * Constructor
	 */ 
	public HyperLinkField()
	{
		// Without this mask, processMouseEvent would only be called once a MouseListener is
		// registered, so the hand cursor and the link would not work.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setBackground(Color.white);
		setForeground(Color.blue);	
	}

	/**
	 * set the component's display value
	 */
	public void setDisplayValue(String val)
	{
		displayValue = val;
	}

	/**
	 * get the Component's display value
	 */
	public String getDisplayValue()
	{
		return displayValue;
	}

	/**
	 * set the component's display image
	 */
	public void setDisplayImage(Image img)
	{
		displayImage = img;
	}

	/**
	 * get the Component's display image
	 */
	public Image getDisplayImage()
	{
		return displayImage;
	}

	/**
	 * set the Component's auto fit state
	 *
	 * @param fit if true, this component will be autoFit.
	 */
	public void setAutoFit(boolean fit)
	{
		autoFit = fit;
	}		

	/**
	 * get the Component's auto fit state
	 */
	public boolean getAutoFit()
	{
		return autoFit;
	}		

    /**
     * set url for this field; it is also used as the tool tip.<br>
	 *
     * @param value the url
     */
	public void setURL(String value)
	{
		url = value;
		setToolTipText(url);
	}       

	/**
	 * get url
	 *
	 * @return String value
	 */
	public String getURL()
	{
		return url;	
    }

	/**
	 * gets the alignment for text on the cell
	 *
	 * @return alignment status as an integer
	 */
	public int  getAlignment()
	{
		return alignment;
	}

	/**
	 * sets the alignment for text on the cell
	 *
	 * @param fill integer passing the alignment type
	 */
	public void setAlignment(int fill)
	{
		alignment = fill;
	}

	/**
	 * enables the hyperlink on PDF
	 *
	 * @param flag if true, the hyperlink is enabled
	 */
	public void setEnableHyperlinkOnPDF(boolean flag)
	{
		hyperlinkOnPDF = flag;
	}

	/**
	 * checks whether the hyperlink is enabled on PDF; the argument is not used
	 *
	 * @return a  boolean value specifying true or false
	 */
	public boolean getEnableHyperlinkOnPDF(boolean flag)
	{
		return hyperlinkOnPDF;
	}

	/**
	 * set whether text will wrap
	 */
	public void setWordwrap(boolean toggle)
	{
		wordwrap = toggle;
	}

	/**
	 * enables the hyperlink on EXCEL
	 *
	 * @param flag if true, the hyperlink is enabled
	 */
	public void setEnableHyperlinkOnExcel(boolean flag)
	{
		hyperlinkOnExcel = flag;
	}

	/**
	 * checks whether the hyperlink is enabled on EXCEL; the argument is not used
	 *
	 * @return a  boolean value specifying true or false
	 */
	public boolean getEnableHyperlinkOnExcel(boolean flag)
	{
		return hyperlinkOnExcel;
	}

	/**
	 * enables the hyperlink on HTML
	 *
	 * @param flag if true, the hyperlink is enabled
	 */
	public void setEnableHyperlinkOnHTML(boolean flag)
	{
		hyperlinkOnHTML = flag;
	}

	/**
	 * checks whether the hyperlink is enabled on HTML; the argument is not used
	 *
	 * @return a  boolean value specifying true or false
	 */
	public boolean getEnableHyperlinkOnHTML(boolean flag)
	{
		return hyperlinkOnHTML;
	}

	/**
	 * set the hyperlink Executable class
	 */
	public void setHyperLinkExecutable(HyperLinkExecutable executable)
	{
		linkExecutable = executable;
	}

	/**
	 * paint the component on graphics
	 */
	public void paint(Graphics g)
	{
		Rectangle r = getBounds();
		// getBounds gives the position in the parent, but painting uses the component's own
		// coordinates, so the origin is reset to 0,0.
		r.y = 0;
		r.x = 0;

		if (displayImage != null)
		{
			// The image is inset by one pixel and scaled to the bounds. The background is not
			// filled in this branch.
			g.drawImage(displayImage, r.x+1, r.y+1, r.width-1, 
													r.height-1, this);
		}
		else
		{
			Color color = getBackground();
			if (color != null) 
			{
				g.setColor(color);
				g.fillRect(0, 0, r.width, r.height);
			}

			Painter.drawText(g, r, displayValue, getFont(), getForeground(), wordwrap, 
					true, false, alignment);
		}
	}	
	
	/**
	 * get current peferred size of this component.
	 */
	public Dimension  getPreferredSize()
	{
		// With autoFit off, the preferred size is just the current size, so layouts keep whatever
		// size was set.
		if(!autoFit)
			return getSize();
		
		Dimension d;
		if (displayImage != null)
		{
			d = new Dimension();
			// Image.getWidth and getHeight return -1 while the image is not yet loaded, so the
			// size can be negative until loading finishes.
			d.width  = displayImage.getWidth(this);
			d.height = displayImage.getHeight(this);
		} 
		else
		{
			Vector l = new Vector(1);
			// The lines collected in l are not used; only the returned size matters.
			d = Painter.layoutText(l, displayValue, 10000, getFont(), (char)0xffff);
		}

		return d;
	}	

	/**
	 * process the mouse event.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		switch(e.getID())
		{
		// Any release delivered here runs the link, whatever the button or click count. Without an
		// executable the click does nothing.
		case MouseEvent.MOUSE_RELEASED:
			
			if (linkExecutable != null)
			{
				linkExecutable.execute(this, displayValue, url);
			}	
			break;
		case MouseEvent.MOUSE_ENTERED:
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		case MouseEvent.MOUSE_EXITED:
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		// Calling super keeps normal dispatch to registered mouse listeners.
		super.processMouseEvent(e);
	}	

	/**
	 * serialization method<br>
	 */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Only size, text and url are written. Image, alignment, wrapping, autoFit, the executable
        // and the hyperlink flags keep their constructor defaults after reading. The order must
        // match readExternal.
        out.writeObject(new Integer(getSize().width));
        out.writeObject(new Integer(getSize().height));
        out.writeObject(displayValue);
        out.writeObject(url);
    }
	/**
	 * serialization method<br>
	 */
    public void readExternal(ObjectInput in) 
			throws IOException, ClassNotFoundException
    {
        // Java evaluates arguments left to right, so width is read before height, matching the
        // write order.
        setSize(((Integer)in.readObject()).intValue(),
				((Integer)in.readObject()).intValue());
        displayValue = (String)in.readObject();
        url = (String)in.readObject();
    }
}
