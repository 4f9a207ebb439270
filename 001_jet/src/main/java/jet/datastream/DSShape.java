/*
 * A drawable shape result; the case comments in the paint methods name them as oval, arc, round
 * box, box and line. Its area comes from setBounds, or for a line from setCoordinates, which also
 * works out the line's pixel width and widens a thin area to fit it. paintShape draws the outline
 * or the line, and paintInterior fills the background of any shape other than a line. Colours,
 * styles, angles and corner factor all come from the template. getResolution takes the dots per
 * inch from the nearest DSPage ancestor's communicator and falls back to the Unit default. Only
 * the two attach indices are persisted, as two ints.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSShape extends JRObjectResult {
	
	int				 topAttachIndex = -1;				// the attach point at top
	int				 bottomAttachIndex = -1;			// the attach point at bottom

	int		lineWidth = -1;					// line width in pixels
	/**
	 * Must be set by setBounds or setCoordinates before painting, since both paint methods read
	 * its size.
	 */
	Rectangle bounds = null;
	
	/**
	 * Line endpoints in absolute coordinates; paintShape subtracts the bounds origin from them.
	 */
	int x1 = -1;
	int y1 = -1;
	int x2 =-1;
	int y2 = -1;
	

	boolean inverted = true;
	
	public void setTopAttachIndex (int ta)
	{
		topAttachIndex = ta;
	}
	public int getTopAttachIndex ()
	{
		return topAttachIndex;
	}
	public void setBottomAttachIndex (int ba)
	{
		bottomAttachIndex = ba;
	}
	public int getBottomAttachIndex ()
	{
		return bottomAttachIndex;
	}
	
	protected void readProperties (DataInput dinput, DSDataStreamable was) throws IOException, JRStopEngineException
	{
		super.readProperties (dinput, was);
		topAttachIndex = dinput.readInt ();
		bottomAttachIndex = dinput.readInt ();
	}
	protected void writeProperties (DataOutput doutput)  throws IOException
	{
		super.writeProperties (doutput);
		doutput.writeInt (topAttachIndex);
		doutput.writeInt (bottomAttachIndex);
	}
	protected int  propLength ()														
	{
		// 8 bytes for the two attach index ints written by writeProperties.
		return 8;
	}
	public final int getResolution ()
	{
		DSPage
			page = null;
		JRObjectResult
			son = this;
		Containable	parent;

			// Stops at the first DSPage ancestor. If the shape has none, the Unit default
			// resolution is used.
			while((parent=son.getParent())!=null)
			{
				if (parent instanceof DSPage)
				{
					page = (DSPage)parent;
					break;
				}
				son = (JRObjectResult)parent;
			}
		if (page==null)
			return Unit.getResolution ();
		return page.stream.getCommunicator().getResolution ();
	}
	/**
	 * Returns a copy of this object.
	 * @return A object which equals this object.
	 */
	
	public Object clone() 
	{ 
		return dup(new DSShape());
	}

	public DSShape dup(DSShape shape)
	{
		// At this level only the attach indices are copied.
		super.dup(shape);

		shape.topAttachIndex = this.topAttachIndex;
		shape.bottomAttachIndex = this.bottomAttachIndex;

		return shape;
	}

public final void paintShape (Graphics g)
{
	DSTemplatible template;
	Color
		lineColor=null, borderColor=null
		;
	int
		convertBorderUnitToPixel=-1, borderStyle=-1
	,	ca=0, sa=0
	,	lineStyle=-1
		;

	int type = getObjectType();
	// Type 22, the line case, takes line colour and style; every other type takes border colour,
	// width and style.
	if (type != 22)
	{
		template = getTemplate();
		borderColor = template.getBorderColor (this);
		convertBorderUnitToPixel = template.getBorderWidth (this);
		borderStyle = template.getBorderStyle (this);
		// The border width is converted from template units to pixels at this shape's resolution.
		convertBorderUnitToPixel = Unit.convertUnitToPixel (convertBorderUnitToPixel, getResolution());
	}
	else
	{
		template = getTemplate();
		lineColor = template.getLineColor (this);
		lineStyle = template.getLineStyle (this);
	}

	switch (type)
	{
		case 19:		//oval
			Painter.drawOval (g, 0, 0, bounds.width, bounds.height, null, borderColor, convertBorderUnitToPixel, borderStyle);
			break;
		case 18:		//arc
			sa = getTemplate().getStartAngle (this);
			ca = getTemplate().getArcAngle (this);
			Painter.drawArc (g, 0, 0, bounds.width, bounds.height, null, borderColor, convertBorderUnitToPixel, borderStyle, sa, ca);
			break;
		case 20:		//round box
			int convertCornerToPixel = getTemplate().getCornerFactor (this);
			// The corner factor is converted with the one-argument overload, which takes no
			// resolution.
			convertCornerToPixel = Unit.convertUnitToPixel (convertCornerToPixel);
			Painter.drawRoundBox (g, 0, 0, bounds.width, bounds.height, null
									, borderColor, convertBorderUnitToPixel, borderStyle, convertCornerToPixel);
			break;
		case 23:		//box
			Painter.drawBox (g, 0, 0, bounds.width, bounds.height, null, borderColor, convertBorderUnitToPixel, borderStyle);
			break;
		case 22:		//line
			// Endpoints are shifted into the shape's own coordinates. For example, x1 = 10 with
			// bounds.x = 8 draws from x 2.
			Painter.drawLine (g, x1 - bounds.x, y1 - bounds.y, x2 -bounds.x,y2 -bounds.y, lineColor, lineWidth, lineStyle);
			break;
	} /* ENDSWITCH */
}

public final void paintInterior (Graphics g)
{
	DSTemplatible template;
	Color
		background=null, borderColor=null
		;
	int
		borderStyle=-1
	,	ca=0, sa=0
		;

	int type = getObjectType();
	if (type != 22)
	{
		template = getTemplate();
		background = template.getBackground (this);
		borderColor = template.getBorderColor (this);
		borderStyle = template.getBorderStyle (this);
	}
	else
	{
		// A line has no interior, so nothing is filled for type 22.
		return;
	}
	
	// A fill is drawn only when the template gives a background. A border width of 0 is passed
	// here, unlike paintShape, which passes the converted width.
	if (background !=null)
	{
		switch (type)
		{
			case 19:		//oval
				Painter.drawOval (g, 0, 0, bounds.width, bounds.height, background, borderColor, 0, borderStyle);
				break;
			case 18:		//arc
				sa = getTemplate().getStartAngle (this);
				ca = getTemplate().getArcAngle (this);
				Painter.drawArc (g, 0, 0, bounds.width, bounds.height, background, borderColor, 0, borderStyle, sa, ca);
				break;
			case 20:		//round box
				int convertCornerToPixel = getTemplate().getCornerFactor (this);
				convertCornerToPixel = Unit.convertUnitToPixel (convertCornerToPixel);
				Painter.drawRoundBox (g, 0, 0, bounds.width, bounds.height, background
										, borderColor, 0, borderStyle, convertCornerToPixel);
				break;
			case 23:		//box
				Painter.drawBox (g, 0, 0, bounds.width, bounds.height, background, borderColor, 0, borderStyle);
				break;
		} /* ENDSWITCH */
	}
}

public void setBounds(int x,int y,int width,int height)
{
	bounds = new Rectangle(x,y,width,height);
}


public java.awt.Rectangle getBounds()
{
	return bounds;
}

public void setCoordinates(int x1,int y1,int x2,int y2)
{

	this.x1 = x1;
	this.y1 = y1;
	this.x2 = x2;
	this.y2 = y2;

	// Normalises the endpoints into an inclusive rectangle. For example, (10,5) to (4,20) gives x
	// 4, y 5, width 7, height 16.
	bounds = new Rectangle(x2 < x1 ? x2 : x1,y2 < y1 ? y2 : y1,x2 > x1 ? x2 - x1 + 1: x1 - x2 + 1,y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);
  
	// Needs a template, and its width is turned into pixels at this shape's resolution.
	lineWidth = getTemplate().getLineWidth(this);
	lineWidth = Unit.convertUnitToPixel (lineWidth, getResolution());

	// widen thin bounds so a thick line fits
	if (lineWidth > 1) {
		if (Math.abs(x2 - x1) < lineWidth) {
		  	bounds.x -= lineWidth / 2;
			bounds.width = lineWidth;
		}
		// Example: a horizontal line at y 50 with a width of 4 has a y span of 0, so bounds.y
		// becomes 48 and the height becomes 4.
		if (Math.abs(y2 - y1) < lineWidth) {
		 	bounds.y -= lineWidth / 2;
		   	bounds.height = lineWidth;
		} 
	}

}


public void setInv(boolean inverted) {
  this.inverted = inverted;	
}

public boolean getInv() {
  return inverted;	
}

}
