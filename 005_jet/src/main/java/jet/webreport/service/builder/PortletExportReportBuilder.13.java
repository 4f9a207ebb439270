package jet.webreport.service.builder;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;
import jet.web.dhtml.SectionInfo;

/**
 * 导出网页生成器。输出网页对象为portlet。
 */
public class PortletExportReportBuilder
{
	/**
	 * Indexed by the TopLine/LeftLine/BottomLine/RightLine value. 0 means no border, and 3 and 4
	 * both map to dotted. A value outside 0..5 throws ArrayIndexOutOfBoundsException, which the
	 * catch turns into JDException.
	 */
	static final String[] abs = {"none", "solid", "dashed", "dotted", "dotted", "double"};

	private int canConvertToCrosstab = 0;

	private int convertInchToPixel = 100; /****边框比例*****/

	private JRObjectResult equals;

	private Vector equalsIgnoreCase = null;

	private Hashtable err;

	private boolean fillColor;

	private boolean formatP;

	private boolean formatS = false;

	private int getBackground = 0;

	ImageEngine getBlockedInstName = null;

	private String getBorderWidth;

	private boolean getBottomAttachIndex = false;

	private boolean getBottomAttachPosX = true;

	private Communicator getBytes = null;

	private String getCells = null;

	private boolean getChildren = true;

	/**
	 * Writes an empty absolutely positioned div for dResult, offset by the scaled shadow width and
	 * tagged with its dsid. When fillColor is set, the div also gets the section's pid and
	 * visibility.
	 */
	void getBlockedInstName(JRVisiableResult dResult,
							  PrintWriter writer,
							  int x, int y,
							  int w, int h) throws
	JDException
	{
		int x1 = x +getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);
		int y1 = y +getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);
		// With getBottomAttachPosX true, only one shadow width is taken off, since x1/y1 already
		// moved by one. Otherwise two are taken off. Example: scaled width 3, w = 100 gives w1 =
		// 97 or 94.
		int w1 = w - (getBottomAttachPosX ? getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH) :
					  2 * getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH));
		int h1 = h - (getBottomAttachPosX ? getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH) :
					  2 * getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH));

		int shadowSize = getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);


		String sid = "";
		Enumeration enm = null;
		String extraClass = "";
		if (fillColor)
		{
			Hashtable eachInfo = null;
			SectionInfo eachSectionInfo = null;
			enm = err.keys();
			JRObjectResult parentResult = (JRObjectResult)
										  dResult.getParent();
			// Walks up until a DSSection or DSBody is reached. dResult must have such an ancestor;
			// otherwise getParent eventually yields null and the next call throws
			// NullPointerException.
			while (! (parentResult instanceof DSSection) &&
				   ! (parentResult instanceof DSBody))
			{
				parentResult = (JRObjectResult) parentResult.getParent();

			}
			while (enm.hasMoreElements())
			{
				// Each value in err is an Object[] whose element 1 is a Hashtable of SectionInfo
				// keyed by getColumnIndex of the section. The first entry holding this section
				// wins. Hashtable enumeration order is unspecified, so if several entries hold it,
				// which sid is used is not fixed.
				eachInfo = (Hashtable)
						   ( (Object[]) err.get(enm.nextElement()))[1];
				if (eachInfo.get(getColumnIndex(parentResult)) != null)
				{
					eachSectionInfo = (SectionInfo)
									  eachInfo.get(getColumnIndex(parentResult));

					if (eachSectionInfo != null)
					{
						boolean isVisble = true;
						// Type 515 follows only isShowParent, and 518/519 need both isShow and
						// isShowParent. Any other type stays visible.
						if (eachSectionInfo.getType() == 515)
						{
							isVisble = eachSectionInfo.isShowParent();
						}
						else if ( (eachSectionInfo.getType() == 519) ||
								 (eachSectionInfo.getType() == 518))
						{
							isVisble = eachSectionInfo.isShow() &&
									   eachSectionInfo.isShowParent();
						}

						sid = eachSectionInfo.getDsid();

						// When visible, the visibility value is left empty rather than set.
						extraClass = " visibility:" + (isVisble ? "" :
							"hidden") + "; ";
						break;
					}
				}
			}
		}
		StringBuffer sb = new StringBuffer(128);
		indent(sb, canConvertToCrosstab);

		int height_up = 0;
		String color = null;
		// Only a Color value is used. Otherwise border-color is left out.
		Propertiable po = dResult.getPropertyByName("ShadowColor");
		if (po != null)
		{
			Object obj = po.getObject();
			if (obj instanceof Color)
			{
				color = getCells((Color) obj);
			}
		}

		// The border-width order is top right bottom left. Only the right and bottom edges get
		// shadowSize, so the shadow shows on those two sides. z-index is getBackground - 1 so the
		// div sits one layer below. height_up is always 0 here.
		sb.append("<div " + "dsid=\"").append(getColumnIndex(dResult)).append("\"") .
		append(sid.equals("") ? "" : formatP("pid", sid)) .
		append(" style=\"")
				.append("position:absolute; padding:").append("0px; ")
				.append("border-style:").append("solid; ")
				.append("font-size:0px; " +
						"maring:0px;")
				.append(extraClass)
				.append(" left:").append(x1).append("px; ")
				.append("top:").append(y1).append("px; ")
				.append("width:").append(w1 + height_up).append("px; ")
				.append("height:").append(h1 + height_up).append("px; ")
				.append("border-width:" + ("0px " + shadowSize + "px "
										   + shadowSize + "px 0px;"))
				.append(color == null ? "" : (" border-color:#" + color + ";"))
				.append(" z-index:").append(getBackground - 1).append(";")
				.append("\">");
		indent(sb, canConvertToCrosstab);
		sb.append("</div>");

		writer.print(sb.toString());

	}//write end blocked div

	/**
	 * Returns inline CSS declarations, each with a leading space. It returns "" when the object is
	 * invisible, has a non-empty external CSS class, or is type 22 with getColHeaderVector of 0.
	 */
	String style(JRObjectResult rpObj) throws JDException
	{
		StringBuffer outbf = new StringBuffer();

		// Invisible objects get no style at all, before any property is read.
		if (rpObj.getTemplate().getInvisible(rpObj))
		{
			return "";
		}

		//an external CSS class replaces the inline style
		Propertiable po = null;
		po = rpObj.getPropertyByName("ExternalCSSClassValue");
		// This cast sits outside the try. A non-String value throws ClassCastException unwrapped,
		// not JDException.
		if (po != null && !((String) po.getObject()).equals("")) {
			return "";
		}

		DSTemplatible objtmp = rpObj.getTemplate();
		int objtype = objtmp.getObjectType();

		if (objtype == 22 &&
			getColHeaderVector(objtmp) == 0)
		{
			return "";
		}

			try {
			if (getBytes(objtmp))
			{
				rpObj.getProperties();
				po = rpObj.getPropertyByName("Background");
				Color color = null;
				if (po != null && po.isChangeByOther())
				{
					Object cobj = po.getObject();
					if (cobj instanceof Color)
					{
						color = (Color) cobj;
						// Table cells get their background elsewhere, not in this inline style.
						if (! (objtmp instanceof DSTableCell))
							outbf.append(" background-color: #" + getCells(color) +
										";");
					}
				}
				// Bit 0x100 splits the objects. When it is clear, per-side border properties are
				// emitted here. When it is set, the text branch below handles
				// BorderWidth/BorderColor and fonts.
				if ( (objtype & 0x100) != 256)
				{
					int topLineStyle = 0, leftLineStyle = 0,
						bottomLineStyle = 0, rightLineStyle = 0;
					int topLineWidth = 0, leftLineWidth = 0,
						bottomLineWidth = 0, rightLineWidth = 0;
					Color topLineColor = null, leftLineColor = null,
						bottomLineColor = null, rightLineColor = null;

					po = rpObj.getPropertyByName("border-top-width");
					if (po != null && po.isChangeByOther())
					{
						topLineWidth = ( (Number) po.getObject()).intValue();
						// Widths go through getColumnName before output, and a result of 0 emits
						// nothing.
						topLineWidth =getColumnName(topLineWidth);
						if (topLineWidth != 0)
							outbf.append(" border-top-width:").
							append(topLineWidth).append(";");

					}
					po = rpObj.getPropertyByName("border-left-width");
					if (po != null && po.isChangeByOther())
					{
						leftLineWidth = ( (Number) po.getObject()).intValue();
						leftLineWidth =getColumnName(leftLineWidth);
						if (leftLineWidth != 0)
							outbf.append(" border-left-width:").
							append(leftLineWidth).append(";");

					}
					po = rpObj.getPropertyByName("border-bottom-width");
					if (po != null && po.isChangeByOther())
					{
						bottomLineWidth = ( (Number) po.getObject()).intValue();
						bottomLineWidth =getColumnName(bottomLineWidth);
						if (bottomLineWidth != 0)
							outbf.append(" border-bottom-width:").
							append(bottomLineWidth).append(";");
					}
					po = rpObj.getPropertyByName("border-right-width");
					if (po != null && po.isChangeByOther())
					{
						rightLineWidth = ( (Number) po.getObject()).intValue();
						rightLineWidth =getColumnName(rightLineWidth);
						if (rightLineWidth != 0)
							outbf.append(" border-right-width:").
							append(rightLineWidth).append(";");
					}
					po = rpObj.getPropertyByName("TopLine");
					if (po != null && po.isChangeByOther())
					{
						topLineStyle = ( (Number) po.getObject()).intValue();
						if (topLineStyle != 0)
							outbf.append(" border-top-style:").
							append(abs[topLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("LeftLine");
					if (po != null && po.isChangeByOther())
					{
						leftLineStyle = ( (Number) po.getObject()).intValue();
						if (leftLineStyle != 0)
							outbf.append(" border-left-style:").
							append(abs[leftLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("BottomLine");
					if (po != null && po.isChangeByOther())
					{
						bottomLineStyle = ( (Number) po.getObject()).intValue();
						if (bottomLineStyle != 0)
							outbf.append(" border-bottom-style:").
							append(abs[bottomLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("RightLine");
					if (po != null && po.isChangeByOther())
					{
						rightLineStyle = ( (Number) po.getObject()).intValue();
						if (rightLineStyle != 0)
							outbf.append(" border-right-style:").
							append(abs[rightLineStyle]).append(";");
					}
					///prepare the top color
					po = rpObj.getPropertyByName("border-top-color");
					if (po != null && po.isChangeByOther() && po.getObject() instanceof Color)
					{
						Color obj = (Color) po.getObject();
						if (obj != null)
							outbf.append(" border-top-color: #").
							append(getCells(obj)).append(";");
					}
					///prepare the left color
					po = rpObj.getPropertyByName("border-left-color");
					if (po != null && po.isChangeByOther() && po.getObject() instanceof Color)
					{
						Color obj = (Color) po.getObject();
						if (obj != null)
							outbf.append(" border-left-color: #").
							append(getCells(obj)).append(";");
					}
					///prepare the bottom color
					po = rpObj.getPropertyByName("border-bottom-color");
					if (po != null && po.isChangeByOther() && po.getObject() instanceof Color)
					{
						Color obj = (Color) po.getObject();
						if (obj != null)
							outbf.append(" border-bottom-color: #").
							append(getCells(obj)).append(";");
					}
					///prepare the right color
					po = rpObj.getPropertyByName("border-right-color");
					if (po != null && po.isChangeByOther() && po.getObject() instanceof Color)
					{
						Color obj = (Color) po.getObject();
						if (obj != null)
							outbf.append("  border-right-color: #").
							append(getCells(obj)).append(";");

					}
				}

				//fill the Text information
				if ( (objtype & 0x100) == 256)
				{
					int borderWidth = 0;
					String borderColor = null;

					po = rpObj.getPropertyByName("BorderWidth");
					if (po != null)
						borderWidth =getColumnName( ( (Number) po.getObject()).
								   intValue() );

					po = rpObj.getPropertyByName("BorderColor");
					if (po != null)
					{
						Object obj = po.getObject();
						if (borderWidth > 0 && obj instanceof Color)
							borderColor = getCells( (Color) obj);
					}

					int topLineStyle = 0, leftLineStyle = 0,
						bottomLineStyle = 0, rightLineStyle = 0;
					// po still holds the BorderColor property here. Each isChangeByOther test
					// below checks BorderColor, not the LeftLine/RightLine/TopLine/BottomLine
					// property. borderColor is only non-null when borderWidth > 0, so the inner
					// check always passes.
					if (borderColor != null)
					{
						if (borderWidth > 0)
						{
							// The line properties are dereferenced without a null check. A missing
							// one throws NullPointerException, which the catch wraps in
							// JDException.
							leftLineStyle = ( (Number) rpObj.
											 getPropertyByName("LeftLine").
											 getObject()).intValue();
							if (po != null && po.isChangeByOther()) {
								if (leftLineStyle != 0)
									outbf.append(" border-left-color: #").
									append(borderColor).append(';');
							}
							rightLineStyle = ( (Number) rpObj.
											  getPropertyByName("RightLine").
											  getObject()).intValue();
							if (po != null && po.isChangeByOther()) {
								if (rightLineStyle != 0)
									outbf.append(" border-right-color: #").
									append(borderColor).append(';');
							}
							topLineStyle = ( (Number) rpObj.
											  getPropertyByName("TopLine").
											  getObject()).intValue();
							if (po != null && po.isChangeByOther()) {
								if (topLineStyle != 0)
									outbf.append(" border-top-color: #").
									append(borderColor).append(';');
							}
							bottomLineStyle = ( (Number) rpObj.
											   getPropertyByName("BottomLine").
											   getObject()).intValue();
							if (po != null && po.isChangeByOther()) {
								if (bottomLineStyle != 0)
									outbf.append(" border-bottom-color: #").
									append(borderColor).append(';');
							}
						}
					}
					// Read unconditionally, so a missing FontFace property throws and is wrapped
					// in JDException. It is only emitted when changed.
					String fontFace = (String) rpObj.
									  getPropertyByName("FontFace").
									  getObject();

					Propertiable fgp = rpObj.getPropertyByName("Foreground");
					if(fgp!= null && fgp.isChangeByOther())
					{

						Object obj = fgp.getObject();
						if(obj instanceof Color)
						{
							outbf.append(" color: #").append(getCells((Color)obj)).append(';');
						}
					}
					///prepare the font-family from font face
					po = rpObj.getPropertyByName("FontFace");
					if (po != null && po.isChangeByOther()) {
						outbf.append(" font-family: ").append(getChildren(fontFace)).
								append(';');
					}
					//prepare the font-weights with the text bold definition
					po = rpObj.getPropertyByName("Bold");
					if (po != null && po.isChangeByOther()) {
						if ( ( (Boolean) po.getObject()).booleanValue()) {
							outbf.append(" font-weight: bold;");
						}
					}
					//prepare the font-style with the text Itatic definition
					po = rpObj.getPropertyByName("Italic");
					if (po != null && po.isChangeByOther()) {
						if ( ( (Boolean) po.getObject()).booleanValue()) {
							outbf.append(" font-style: italic;");
						}
					}
					//prepare the font-style with the text size definition
					po = rpObj.getPropertyByName("FontSize");
					// In the text branch the size goes through getColumnName. The control branch
					// below writes the raw value.
					if (po != null && po.isChangeByOther()) {
						outbf.append(" font-size: ").
								append(getColumnName( ( (Number) po.getObject()).
								intValue())).append("px;");
					}

					boolean strikeout = false, underline = false;
					po = rpObj.getPropertyByName("StrikeOut");
					if (po != null && po.isChangeByOther())
						strikeout = ( (Boolean) po.getObject()).booleanValue();

					po = rpObj.getPropertyByName("Underline");
					if (po != null && po.isChangeByOther())
						underline = ( (Boolean) po.getObject()).booleanValue();
					if (strikeout || underline) {
						outbf.append(" text-decoration:")
							.append(strikeout ? " line-through" : "")
							.append(underline ? " underline" : "").append(';');
					}

				}
				else if (objtype == 524291 || objtype == 262183)
				{
					boolean isSelected = false, isMultiSelected = false;
					if (objtype == 524291)
					{
						// Selection state applies only to type 524291. formatS must only be true
						// once equalsIgnoreCase is set, since it starts as null.
						if (formatP && rpObj == equals)
						{
							isSelected = true;
						}

						if (formatS &&
							equalsIgnoreCase.contains(rpObj))
						{
							isMultiSelected = true;
						}
					}

					Color background = null, foreground = null;

					po = rpObj.getPropertyByName("Background");
					if (po != null && po.isChangeByOther())
					{
						Object obj = po.getObject();
						if (obj instanceof Color)
							background = (Color) obj;
					}
					po = rpObj.getPropertyByName("Foreground");
					if (po != null && po.isChangeByOther())
					{
						Object obj = po.getObject();
						if (obj instanceof Color)
							foreground = (Color) obj;
					}
					if (background != null)
						outbf.append(" background-color: #")
								.append(getCells(background)).append(';');
					if (foreground != null)
						outbf.append(" color: #")
								.append(getCells(foreground)).append(';');

					po = rpObj.getPropertyByName("FontFace");
					if (po != null && po.isChangeByOther())
						outbf.append(" font-family: ").append( (String) po.getObject()).
								append(';');

					po = rpObj.getPropertyByName("Bold");
					if (po != null && po.isChangeByOther())
						if ( ( (Boolean) po.getObject()).booleanValue())
						{
							outbf.append(" font-weight: bold;");
						}

					po = rpObj.getPropertyByName("Italic");
					if (po != null && po.isChangeByOther())
						if ( ( (Boolean) po.getObject()).booleanValue()) {
							outbf.append(" font-style: italic;");
						}

					// Unlike the text branch, the size here is written without getColumnName.
					po = rpObj.getPropertyByName("FontSize");
					if (po != null && po.isChangeByOther())
						outbf.append(" font-size: ").
								append(( (Number) po.getObject()).intValue()).
								append("px;");

					if (objtype == 524291)
					{
						boolean isStrikeout = false, isUnderline = false;

						po = rpObj.getPropertyByName("StrikeOut");
						if (po != null && po.isChangeByOther())
						{
							isStrikeout = ( (Boolean) po.getObject()).
										  booleanValue();
						}
						po = rpObj.getPropertyByName("Underline");
						if (po != null && po.isChangeByOther())
						{
							isUnderline = ( (Boolean) po.getObject()).
										  booleanValue();
						}
						if (isStrikeout || isUnderline)
						{
							outbf.append(" text-decoration:")
								.append(isStrikeout ? " line-through" : "")
								.append(isUnderline ? " underline" : "")
								.append(';');
						}
					}
				}
			}
			else
			{
				// In this branch BorderWidth is only compared with 0, so it is not passed through
				// getColumnName.
				int borderWidth = 0;
				po = rpObj.getPropertyByName("BorderWidth");
				if (po != null)
				{
					borderWidth = ( (Number) po.getObject()).intValue();
				}

				String borderColor = null;
				Propertiable colorPo;
				// Type 22 takes its color from LineColor, all others from BorderColor. Only
				// changed Color values count.
				if (objtype == 22)
					colorPo = rpObj.getPropertyByName("LineColor");
				else
					colorPo = rpObj.getPropertyByName("BorderColor");
				if (colorPo != null && colorPo.isChangeByOther()
						&& colorPo.getObject() instanceof Color)
				{
					borderColor = getCells( (Color) colorPo.getObject());
				}

				if (objtype != 23 && objtype != 22)
				{
					if (borderColor != null && borderWidth > 0)
					{
						if (( (Number) rpObj.getPropertyByName("LeftLine").getObject()).intValue() != 0)
							outbf.append(" border-left-color: #").
							append(borderColor).append(';');
						if (( (Number) rpObj.getPropertyByName("RightLine").getObject()).intValue() != 0)
							outbf.append(" border-right-color: #").
							append(borderColor).append(';');
						if (( (Number) rpObj.getPropertyByName("TopLine").getObject()).intValue() != 0)
							outbf.append(" border-top-color: #").
							append(borderColor).append(';');
						if (( (Number) rpObj.getPropertyByName("BottomLine").getObject()).intValue() != 0)
							outbf.append(" border-bottom-color: #").
							append(borderColor).append(';');
					}
					//sections get no background color here
					if (! (rpObj instanceof DSSection))
						po = rpObj.getPropertyByName("Background");
					else
						po = null;
					if (po != null && po.isChangeByOther()
							&& po.getObject() instanceof Color)
					{
						String cn = getCells( (Color) po.getObject());
						outbf.append(" background-color: #")
								.append(cn).append(';');
					}
				}
				else
				{
					// Types 22 and 23 emit a single border-color, and only when width and style
					// are both non-zero.
					int borderStyle = 0;
					if (objtype == 22)
						colorPo = rpObj.getPropertyByName("LineStyle");
					else if (objtype == 23)
						colorPo = rpObj.getPropertyByName("BorderStyle");
					if (colorPo != null)
					{
						borderStyle = ( (Number) colorPo.getObject()).intValue();
					}
					if (borderColor != null && borderWidth > 0 && borderStyle != 0)
					{
						outbf.append(" border-color: #")
								.append(borderColor).append(';');
					}
				}
			}
    }
    catch(Exception ex)
    {
      // Any failure while reading properties, including a null property or a wrong cast, surfaces
      // as JDException.
      throw new JDException(ex);
    }

    return outbf.toString();
  }

  //for css style
  void getBorderWidth(StringBuffer sb, Rectangle rectangle, Color lineColor,
                               Color background) throws JDException
  {
    // -1 selects the full four-sided border.
    getBottomAttachIndex(sb, rectangle, lineColor, background, -1);
  }

  //for css style
  void getBottomAttachIndex(StringBuffer sb, Rectangle rectangle,
                                      Color lineColor, Color background,
                                      int position) throws JDException
  {
		// Normalises a negative size by moving the origin, and this changes the caller's
		// Rectangle. Example: x = 50, width = -20 becomes x = 30, width = 20.
		if(rectangle.width < 0)
		{
			rectangle.x = rectangle.x + rectangle.width;
			rectangle.width = rectangle.width * -1;
		}

		if(rectangle.height <0)
		{
			rectangle.y = rectangle.y + rectangle.height;
			rectangle.height = rectangle.height * -1;
		}

    sb.append("<div style=\"position: absolute; z-index:-1; margin: 0px; padding: 0px; font-size: 0px; ")
        .append("left: ").append(rectangle.x).append("px; ")
        .append("top: ").append(rectangle.y).append("px; ")
        .append("width: ").append(rectangle.width).append("px; ")
        .append("height: ").append(rectangle.height).append("px;");

    if (background != null)
    {
			sb.append(" background-color: #").append(getCells(background)).
          append(';');
    }
    if (lineColor != null)
    {
      // Integer division with a floor of 1. The default 100 gives 1px, 250 gives 2px and 50 gives
      // 1px.
      int linePixel = (convertInchToPixel/100 == 0) ? 1 :  convertInchToPixel/100;
      // 0 is top, 1 left, 3 right, 2 bottom. Any other value, including -1 from getBorderWidth,
      // draws all four sides.
      if(position == 0)
      {
        sb.append(" border-top: ").append(linePixel).append("px solid #").append(getCells(lineColor)).append(';');
      }
      else if(position == 1)
      {
        sb.append(" border-left: ").append(linePixel).append("px solid #").append(getCells(lineColor)).append(';');
      }
      else if(position == 3)
      {
        sb.append(" border-right: ").append(linePixel).append("px solid #").append(getCells(lineColor)).append(';');
      }
      else if(position == 2)
      {
        sb.append(" border-bottom: ").append(linePixel).append("px solid #").append(getCells(lineColor)).append(';');
      }
      else
      {
        sb.append(" border: ").append(linePixel).append("px solid #").
            append(getCells(lineColor)).append(';');
      }
    }

    sb.append("\"></div>");
  }

  //for css style
  String getStyle(String[][] s) throws JDException
  {
    StringBuffer sb = new StringBuffer(512); //store style content

    for (int i = 0; i < s.length; i++)
    {
      // Every row needs at least two elements. Rows with a null name or value are skipped.
      String style = s[i][0];
      String value = s[i][1];
      if (style != null && value != null)
      {
        sb.append(style).append(':').append(' ').append(value).append(';').
            append(' ');
      }
    }
    //remove the trailing space
    if (sb.length() > 0)
      sb.deleteCharAt(sb.length() - 1);

    // Example: {{"color","red"},{"left","3px"}} gives "color: red; left: 3px". Empty input gives
    // "".
    return sb.toString();
  }

}
