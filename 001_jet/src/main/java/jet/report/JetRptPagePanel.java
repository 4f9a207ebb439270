/*
 * Holds the page setup of a report: paper type, orientation, width, height and four margins, each
 * kept both as a property object and as a plain int field in units. The int fields start as A4
 * portrait with half-inch margins; setEditable creates the property objects, after which
 * toPrimitive copies a property's value back into its field, while setInt and setPrimUnit fill the
 * fields directly from stored values. The geometry getters derive client, pixel and minimum sizes
 * from those fields, and writePrim serializes all eight in a fixed order. Static tables map
 * property names to primitive codes, index positions and display groups.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptPagePanel extends JetRptBreakContainer
{
/////////////////// members ////////////////////
	// property pageType
	public JetEnumeration pageType;
	// property pageOrient
	public JetEnumeration pageOrient;
	// property width
	public JetUnitNumber width;
	// property height
	public JetUnitNumber height;
	// property leftmargin
	public JetUnitNumber leftmargin;
	// property topmargin
	public JetUnitNumber topmargin;
	// property rightmargin
	public JetUnitNumber rightmargin;
	// property bottommargin
	public JetUnitNumber bottommargin;

	// corresponding integer to enumeration pageType
	public int iNPageType;
	// corresponding integer to enumeration pageOrient
	public int iNOrientation;
	// corresponding integer to unit width
	public int iNWidth;
	// corresponding integer to unit height
	public int iNHeight;
	// corresponding integer to unit leftmargin
	public int iNLeftMargin = Unit.convertInchToUnit(0.5);
	// corresponding integer to unit topmargin
	public int iNTopMargin = Unit.convertInchToUnit(0.5);
	// corresponding integer to unit rightmargin
	public int iNRightMargin = Unit.convertInchToUnit(0.5);
	// corresponding integer to unit bottommargin
	public int iNBottomMargin = Unit.convertInchToUnit(0.5);
	// property flag
	private boolean propsInitialized = false;
	// primitive codes
	private static Hashtable primCodes = new Hashtable();
	/**
	 * Maps each of the eight page property names to the primitive code that toPrimitive and setInt
	 * switch on; names not in this table are passed to the superclass or ignored.
	 */
	static
	{
		// initialize primCodes
		primCodes.put("PageType", new Integer(119));
		primCodes.put("Orientation", new Integer(120));
		primCodes.put("Width", new Integer(3));
		primCodes.put("Height", new Integer(4));
		primCodes.put("LeftMargin", new Integer(121));
		primCodes.put("TopMargin", new Integer(122));
		primCodes.put("RightMargin", new Integer(123));
		primCodes.put("BottomMargin", new Integer(124));
	}
///////////////////////////////////////////////

	////////////// constructor /////////////////
	/**
	 * Constructor of JetRptPagePanel.
	 */
	public JetRptPagePanel()
	{
		// Matches the eight entries in primCodes and the eight values writePrim emits.
		primProSize = 8;
		iNPageType = Unit.getPaperType("A4");
		iNOrientation = Unit.getOrientType("Portrait");
		// The A4 size is fetched in pixels and then converted, so iNWidth and iNHeight hold units
		// like the margin fields.
		Dimension d = Unit.getPixelPaperSize(Unit.getPaperType("A4"),0);
		iNWidth = Unit.convertPixelToUnit(d.width);
		iNHeight = Unit.convertPixelToUnit(d.height);
	}

	/**
	 * The flag makes the refill run once per instance; the returned clone lets callers change
	 * their copy without altering the shared static table.
	 */
	public Hashtable getPrimProp()
	{
		if (! propsInitialized)
		{
			propsInitialized = true;

			// initialize primCodes
			primCodes.put("PageType", new Integer(119));
			primCodes.put("Orientation", new Integer(120));
			primCodes.put("Width", new Integer(3));
			primCodes.put("Height", new Integer(4));
			primCodes.put("LeftMargin", new Integer(121));
			primCodes.put("TopMargin", new Integer(122));
			primCodes.put("RightMargin", new Integer(123));
			primCodes.put("BottomMargin", new Integer(124));
		}

		return (Hashtable)primCodes.clone();
	}

	public void setEditable()
	{
		super.setEditable();
		// Property objects exist only after this call; before it, pageType through bottommargin
		// are null and only the int fields are in use.
		initEnumerations();
	}

	/**
	 * Changes property of JetObject to a JetPrim object according to propName
	 *
	 * @param propName  The property name will be changed
	 */
	public void toPrimitive(String propName)
	{
		// properties are not created until setEditable
		if (bottommargin == null)
			return;

		// constants
		String propGrp = null;	// group category the property belongs to
		int codeNum = 0;		// primitive number

		// An unknown name is delegated to the superclass, so this method handles only the eight
		// page properties.
		Integer temp = (Integer)primCodes.get(propName);
		if (temp == null)
		{
			super.toPrimitive(propName);
			return;
		}

		codeNum = temp.intValue();

		// extract value from corresponding property
		switch (codeNum)
		{
		case 119:
			iNPageType = pageType.intValue();
			break;
		case 120:
			iNOrientation = pageOrient.intValue();
			break;
		case 3:
			iNWidth = width.getUnit();
			break;
		case 4:
			iNHeight = height.getUnit();
			break;
		case 121:
			iNLeftMargin = leftmargin.getUnit();
			break;
		case 122:
			iNTopMargin = topmargin.getUnit();
			break;
		case 123:
			iNRightMargin = rightmargin.getUnit();
			break;
		case 124:
			iNBottomMargin = bottommargin.getUnit();
			break;
		}

		// propGrp starts as null and no case changes it, so this branch is not reached from the
		// cases above.
		if (propGrp != null)
			// add primitive to this.primitives
			addPrimByF(propGrp, codeNum);
	}
////////////////////////////////////////////

	/**
	 get page width in pixel unit
	 * @return int, page width in pixel unit
	 */
	public int getPageWidth()
	{
		// Each term is converted to pixels separately before subtracting, so the result can differ
		// by rounding from converting getUnitPageWidth as one value.
		return Unit.convertUnitToPixel(iNWidth)-(Unit.convertUnitToPixel(iNRightMargin)+
			   Unit.convertUnitToPixel(iNLeftMargin));
	}

	/**
	 get page height in pixel unit
	 * @return int, page height in pixel unit
	 */
	public int getPageHeight()
	{
		return Unit.convertUnitToPixel(iNHeight)-(Unit.convertUnitToPixel(iNTopMargin)+
			   Unit.convertUnitToPixel(iNBottomMargin));
	}

	public int getUnitPageWidth()
	{
		// Example: iNWidth 1000, left margin 100, right margin 150 gives 750 units of printable
		// width.
		return iNWidth - iNRightMargin - iNLeftMargin;
	}
	public int getUnitPageHeight()
	{
		return iNHeight - iNTopMargin - iNBottomMargin;
	}

	public Rectangle getUnitBounds()
	{
		return new Rectangle(0,0,iNWidth,iNHeight);
	}
	public Rectangle getUnitClientBounds()
	{
		// Origin sits at the left and top margins; size equals getUnitPageWidth by
		// getUnitPageHeight.
		return new Rectangle(iNLeftMargin,iNTopMargin,iNWidth-iNLeftMargin-iNRightMargin,
							 iNHeight-iNTopMargin-iNBottomMargin);
	}

	/**
	 * Gets page size of design part in pixels.
	 */
	public Dimension getSize()
	{
		return new Dimension(Unit.convertUnitToPixel(iNWidth),Unit.convertUnitToPixel(iNHeight));
	}

	/**
	 * Get jet pane's prefix name.
	 *
	 * @return The default name prefix.
	 */
	public String getInstancePrefix()
	{
		return "PagePanel";
	}

	/**
	 * Get jet pane's prefix name.
	 *
	 * @return The default name prefix.
	 */
	public String getPrefix()
	{
		return JResource.getMessage("PagePanel");
	}

	public void afterInit()
	{
		// page size follows page type and orientation
		super.afterInit();
		// Recomputes width and height from the stored page type and orientation, so any custom
		// size is replaced whenever a paper size exists for that pair.
		Dimension d = Unit.getUnitPaperSize(iNPageType, iNOrientation);
		if(d != null)
			if(width != null) {
				width.setUnitValue(d.width);
		     	height.setUnitValue(d.height);
		  	}
		  	else {
		   		iNWidth = d.width;
		   		iNHeight = d.height;
		 	}
	}

	/**
	 * get this page's minimum width (units).
	 * @return int, page width
	 */
	public int getPageMinWidth()
	{
		int w = 0;//default width
		// Assumes the parent is a JetRptReportPanel; any other parent raises a ClassCastException.
		JetRptReportPanel rp = (JetRptReportPanel)getParent();
		Vector v = rp.getChildren();
		JetObject obj;
		int x;

		int n = v.size();
		// get max of x
		for(int i=0;i<n;i++)
		{
			obj = (JetObject)v.elementAt(i);
			if(obj instanceof JetRptGeometryObject)
			{
				x = ((JetRptGeometryObject)obj).iNTopAttachPosX;
				if(x>w)
					w = x;

				x = ((JetRptGeometryObject)obj).iNBottomAttachPosX;
				if(x>w)
					w = x;
			}
		}

		Vector sections = new Vector(10);

		// Gathers sections at every nesting depth, then takes the largest X of all their children.
		collectSections(sections,rp);

		n = sections.size();

		JetRptSection sec;
		JetObject child;
		Vector children;
		for(int i=0;i<n;i++)
		{
			sec = (JetRptSection)sections.elementAt(i);
			children = sec.getChildren();
			for(int j=0;j<children.size();j++)
			{
				child = (JetObject)children.elementAt(j);
				// Assumes every section child has an X property that is a JetUnitNumber.
				x = ((JetUnitNumber)child.nameToProperty("X")).get();
				if(x > w)
					w = x;
			}
		}
		return w;
	}

	// collect all sections contained in <code>bc</code>
	private void collectSections(Vector result, JetRptBreakContainer bc)
	{
		Vector v = bc.getChildren();
		int n = v.size();
		Object obj;

		for(int i=0;i<n;i++)
		{
			obj = v.elementAt(i);
			if(obj instanceof JetRptSection)
				result.addElement(obj);
			else if(obj instanceof JetRptBreakContainer)
				collectSections(result,(JetRptBreakContainer)obj);
		}
	}

	// return all detail bands in this page
	public Vector getDetails()
	{
		Vector v,r;
		Object obj;

		v = getChildren();
		r = new Vector();
		// Only direct children are checked; detail panels nested deeper are not returned.
		for(int i=0;i<v.size();i++)
		{
			obj = v.elementAt(i);
			if(obj instanceof JetRptDetailPanel)
				r.add(obj);
		}

		return r;
	}

	/**
	 * The JRObjectResult argument is ignored by every getter here; each returns the stored int
	 * field.
	 */
	public int getPageType(JRObjectResult jobjres)
	{ return iNPageType;}
	public int getOrientation(JRObjectResult jobjres)
	{return  iNOrientation;}

	public int getWidth(JRObjectResult jobjres)
	{return iNWidth;
	}
	public int getHeight(JRObjectResult jobjres)
	{return iNHeight;}
	public int getLeftMargin(JRObjectResult jobjres)
	{return iNLeftMargin;}
	public int getTopMargin(JRObjectResult jobjres)
	{return iNTopMargin;}
	public int getRightMargin(JRObjectResult jobjres)
	{return iNRightMargin;}
	public int getBottomMargin(JRObjectResult jobjres)
	{return iNBottomMargin;}
	/**
	 * The value is converted by Unit.upgrade from the given unit; PageType and Orientation fall
	 * through to default and are left unchanged.
	 */
	public void setInt(String propName, int Int, int unit)
	{
		int type = 0;
		Integer temp = (Integer)primCodes.get(propName);

		if (temp == null)
			return;

		type = temp.intValue();

		switch (type)
		{
		case 3:
			iNWidth = Unit.upgrade(Int, unit, false);
			break;
		case 4:
			iNHeight = Unit.upgrade(Int, unit, false);
			break;
		case 121:
			iNLeftMargin = Unit.upgrade(Int, unit, false);
			break;
		case 122:
			iNTopMargin = Unit.upgrade(Int, unit, false);
			break;
		case 123:
			iNRightMargin = Unit.upgrade(Int, unit, false);
			break;
		case 124:
			iNBottomMargin = Unit.upgrade(Int, unit, false);
			break;
		default:
			break;
		}
	}
	/**
	 * Sets the field to the index of the first matching name in the constant array; if no name
	 * matches, the field keeps its old value.
	 */
	public void setPrimUnit(String propname, String propunit)
	{
		String[] temp = EnumerationConstant.PAGETYPE_STR_NAMES;
		String[] t = EnumerationConstant.ORIENTATION_STR_NAMES;
		int i;
		int type = 0;
		Integer tempValue = (Integer)primCodes.get(propname);

		if (tempValue == null)
			return;

		type = tempValue.intValue();

		switch (type)
		{
		case 119:
			for ( i = 0; i < temp.length; i++)
			{
				if (propunit.equals(temp[i]))
				{
					iNPageType = i;
					break;
				}
			}
			break;
		case 120:
			for ( i = 0; i < t.length; i++)
			{
				if (propunit.equals(t[i]))
				{
					iNOrientation = i;
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * For each name, reuses the index already in dy or takes primindex and advances it, then
	 * writes the value. Example: primindex 5 and an empty dy give PageType 5 through BottomMargin
	 * 12 and return 13; if dy already holds all eight, 5 is returned unchanged.
	 */
	public short writePrim(short primindex, HashVector dy, DataOutput out) throws IOException
	{
		Short p1,p2,p3,p4,p5,p6,p7,p8;
		p1 = (Short)dy.get("PageType");
		if(p1 == null)
		{
			p1 = new Short(primindex++);
			dy.put("PageType",p1);
		}
		// Page type and orientation are written with final argument 3, the six sizes with 4.
		WriterTool.writePrimUnit(p1,false,iNPageType,null,out,3);

		p2 = (Short)dy.get("Orientation");
		if(p2 == null)
		{
			p2 = new Short(primindex++);
			dy.put("Orientation",p2);
		}
		WriterTool.writePrimUnit(p2,false,iNOrientation,null,out,3);

		p3 = (Short)dy.get("Width");
		if(p3 == null)
		{
			p3 = new Short(primindex++);
			dy.put("Width",p3);
		}
		WriterTool.writePrimUnit(p3,false,iNWidth,null,out,4);

		p4 = (Short)dy.get("Height");
		if(p4 == null)
		{
			p4 = new Short(primindex++);
			dy.put("Height",p4);
		}
		WriterTool.writePrimUnit(p4,false,iNHeight,null,out,4);

		p5 = (Short)dy.get("LeftMargin");
		if(p5 == null)
		{
			p5 = new Short(primindex++);
			dy.put("LeftMargin",p5);
		}
		WriterTool.writePrimUnit(p5,false,iNLeftMargin,null,out,4);

		p6 = (Short)dy.get("TopMargin");
		if(p6 == null)
		{
			p6 = new Short(primindex++);
			dy.put("TopMargin",p6);
		}
		WriterTool.writePrimUnit(p6,false,iNTopMargin,null,out,4);

		p7 = (Short)dy.get("RightMargin");
		if(p7 == null)
		{
			p7 = new Short(primindex++);
			dy.put("RightMargin",p7);
		}
		WriterTool.writePrimUnit(p7,false,iNRightMargin,null,out,4);

		p8 = (Short)dy.get("BottomMargin");
		if(p8 == null)
		{
			p8 = new Short(primindex++);
			dy.put("BottomMargin",p8);
		}
		WriterTool.writePrimUnit(p8,false,iNBottomMargin,null,out,4);

		return primindex;
	}


	public boolean canBeBrowse()
	{return false;}

	private static final HashMap indexMap = new HashMap(12);
	/**
	 * Indices follow insertion order, from 0 for PageType to 11 for TOCAnchor.
	 */
	static
	{
		int n=0;
		indexMap.put("PageType",new Integer(n++));
		indexMap.put("Width",new Integer(n++));
		indexMap.put("BottomMargin",new Integer(n++));
		indexMap.put("Height",new Integer(n++));
		indexMap.put("Orientation",new Integer(n++));
		indexMap.put("DisplayName",new Integer(n++));
		indexMap.put("RightMargin",new Integer(n++));
		indexMap.put("TopMargin",new Integer(n++));
		indexMap.put("LeftMargin", new Integer(n++));
//-------------TOC2---------------------------------//
		indexMap.put("StyleName", new Integer(n++));
		indexMap.put("AnchorDispValue",new Integer(n++));
		indexMap.put("TOCAnchor",new Integer(n++));
	}

	/**
	 *
	 * @return the index hashmap, key is the property name, value is the
	 * index
	 */
	public HashMap getIndecialMap()
	{
		// Returns the shared static map itself, unlike getPrimProp, which hands out a clone.
		return indexMap;
	}


	/**
	 * Creates all property objects, sets A4 portrait defaults and half-inch margins, and stops
	 * other objects from changing any of them.
	 */
	private void initEnumerations(){
		pageType = new JetEnumeration(this, "PageType", 74);
		pageOrient = new JetEnumeration(this, "Orientation", 72);

		width = new JetUnitNumber(this, "Width");
		height = new JetUnitNumber(this, "Height");

		leftmargin = new JetUnitNumber(this, "LeftMargin", Unit.convertInchToUnit(.5));
		topmargin = new JetUnitNumber(this, "TopMargin", Unit.convertInchToUnit(.5));
		rightmargin = new JetUnitNumber(this, "RightMargin", Unit.convertInchToUnit(.5));
		bottommargin = new JetUnitNumber(this, "BottomMargin", Unit.convertInchToUnit(.5));

		pageType.set("A4");
		pageOrient.set("Portrait");
		// The width and height properties get the A4 size in pixels, while the constructor
		// converts the same size to units for iNWidth and iNHeight.
		Dimension d = Unit.getPixelPaperSize(Unit.getPaperType("A4"),0);
		width.set(d.width);
		height.set(d.height);

		pageType.setCanChangeByOthers(false);
		pageOrient.setCanChangeByOthers(false);
		width.setCanChangeByOthers(false);
		height.setCanChangeByOthers(false);
		leftmargin.setCanChangeByOthers(false);
		topmargin.setCanChangeByOthers(false);
		rightmargin.setCanChangeByOthers(false);
		bottommargin.setCanChangeByOthers(false);
	}

    // field & property group definition
	private static final HashVector groupDescriptions = new HashVector(3);

	/**
	 * Defines three groups: an empty Others group, Paper with type, orientation and size, and
	 * Margin with the four margins.
	 */
	static
	{
		Object key;				// key in the hashtable
		Vector value;			// value in the hashtable

		Object obj;				// entry in vector
		Vector temp;			// a temp vector

		key = "Others";
		temp = new Vector(0);
		value = temp;
		groupDescriptions.put(key,value);
		//------------------------------------
		key = "Paper";
		temp = new Vector(4);
		temp.add("PageType");
		temp.add("Orientation");
		temp.add("Width");
		temp.add("Height");
		value = temp;
		groupDescriptions.put(key,value);

		key = "Margin";
		temp = new Vector(4);
		temp.add("TopMargin");
		temp.add("LeftMargin");
		temp.add("BottomMargin");
		temp.add("RightMargin");
		value = temp;
		groupDescriptions.put(key,value);
	}

	public HashVector getPropGrpsDesc()
	{
		// Returns null until setEditable has set bEditable.
		return (bEditable) ? groupDescriptions : null;
	}
}
