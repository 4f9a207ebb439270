package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSColumn;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEngine;
import jet.report.JetRptSectionObject;
import jet.util.Containable;
import jet.util.Propertiable;

public class DHTMLExporter {
	private String abs = null;
	private String add = null;
	private String addElement = null;
	private int booleanValue = 0; // indent level
	private Rectangle buildDynamicSrc;
	/**
	 * Read as hundredths. cellId / 100, at least 1, is the border width the table and column code
	 * works with.
	 */
	private int cellId = 100;
	private int convertInchToUnit = 0;
	private boolean convertPixelToUnit = false;
	private Hashtable deleteCharAt;
	private boolean elementAt;
	private int[] elements;
	private boolean encode;
	private boolean equals = false;
	private DHTMLWebAction equalsIgnoreCase = null;
	static final String[] err;
	static final String[] error;
	private static DHTMLService escape; // DHTML Service
	private static DHTMLConfig expandItem;
	private int fid = 0;
	ImageEngine fillColor = null;
	private String fillRect;
	private boolean flush = false;

	private boolean formatP = true;
	private boolean formatS = false;

	private static boolean get;
	private Map getAggInfo = null;
	private Communicator getAllAvailableBLColNamesForRsd = null;

	/**
	 * Computes the bounds of a line (type 22) or box (type 23) from its attach points plus the
	 * offsets of its anchor objects. Returns null for any other type, when an anchor is invisible,
	 * or for a line whose template gives 0 from getBottomAttachPosX.
	 */
	Rectangle elements(DSShape shape) throws JDException {
		int objectType = shape.getObjectType();
		if (objectType == 22
				&& getBottomAttachPosX(shape.getTemplate()) == 0) {
			return null;
		}

		if (objectType != 22 && objectType != 23) {
			return null;
		}

		DSTemplatible shape1 = shape.getTemplate();
		int left = shape1.getTopAttachPosX(shape);
		int top = shape1.getTopAttachPosY(shape);
		int right = shape1.getBottomAttachPosX(shape);
		int bottom = shape1.getBottomAttachPosY(shape);

		int topAttachIndex = shape.getTopAttachIndex();
		int bottomAttachIndex = shape.getBottomAttachIndex();

		Containable c = shape.getParent();
		// Attach indexes count children of the nearest enclosing page or subreport, so the walk
		// climbs to that container first.
		while (!(c instanceof DSPage) && !(c instanceof DSSubReport)) {
			c = ((JRObjectResult) c).getParent();
		}

		JRVisiableResult topRslt;
		JRVisiableResult bottomRslt;

		if (topAttachIndex == -1 && bottomAttachIndex == -1) {
			topRslt = null;
			bottomRslt = null;
		} else {
			topRslt = (topAttachIndex == -1) ? null
					: (JRVisiableResult) ((DSSubReport) c).getChildren().get(
							topAttachIndex);
			bottomRslt = (bottomAttachIndex == -1) ? null
					: (JRVisiableResult) ((DSSubReport) c).getChildren().get(
							bottomAttachIndex);
		}

		Point p1;
		if (topRslt != null) {
			/* calculate UL */
			if (topRslt.getTemplate().getInvisible(topRslt)) {
				return null;
			}
			p1 = encode(topRslt);
			left += p1.x;
			top += p1.y;
		} else {
			// With no top anchor only top is reset to 0; left keeps the template's attach x.
			top = 0;
		}
		if (bottomRslt != null) {
			if (bottomRslt.getTemplate().getInvisible(bottomRslt)) {
				return null;
			}
			/* calculate LR */
			boolean sameX = left == right ? true : false;
			// A vertical line whose end lies within 0.015 inch of the bottom anchor's height is
			// stretched to the anchor's full pixel height converted to units.
			if (objectType == 22
					&& (Unit.convertUnitToInch(bottomRslt.getHeight()) - Unit
							.convertUnitToInch(bottom)) <= 0.015 && sameX) {
				// a vertical line ending near the bottom spans the full height
				bottom = Unit.convertPixelToUnit(bottomRslt.getBounds().height);
			}
			p1 = encode(bottomRslt);
			right += p1.x;
			bottom += p1.y;
		} else {
			// With no bottom anchor, a section container ends the shape at the y of its first
			// visible child of type 2564, or 0 if it has none; any other container uses the height
			// of buildDynamicSrc.
			if (((JRObjectResult) c).getTemplate() instanceof JetRptSectionObject) {
				bottom = equals(c, 2564);
			} else {
				bottom = buildDynamicSrc.height;
			}
		}

		if (objectType == 22) {
			int lineWidth = shape.getTemplate().getLineWidth(shape);
			// Strokes thinner than 0.01 inch are raised to that width, so a hairline still gets a
			// non-zero box.
			int dft = Unit.convertInchToUnit(0.01);
			if (lineWidth < dft) {
				lineWidth = dft;
			}
			// Half the stroke is added on each side, so the stroke is centred on the geometric
			// line. A vertical line at x 100 with width 10 spans 95 to 105; a horizontal one grows
			// the same way in y.
			int innerWidth = lineWidth / 2;
			if (left == right) { // vertical line
				left -= innerWidth;
				right += innerWidth;
			} else { // horizontal line
				top -= innerWidth;
				bottom += innerWidth;
			}
		}

		// Endpoints may arrive reversed, so the rectangle takes the smaller coordinate as origin
		// and the absolute difference as size; left 200 and right 50 give x 50 and width 150.
		return new Rectangle((left < right) ? left : right,
				(top < bottom) ? top : bottom, Math.abs(right - left),
				Math.abs(bottom - top));
	}

	/**
	 * Sums the x and y of the result and each ancestor up to, but not including, the enclosing
	 * subreport or page. The result is relative to that container, not to the document.
	 */
	Point encode(JRVisiableResult result) throws JDException {
		Containable parent = result.getParent();
		int x = getX(result, 0);
		int y = getY(result, 0);

		while (!(parent instanceof DSSubReport) && !(parent instanceof DSPage)) {
			result = (JRVisiableResult) parent;
			parent = ((JRObjectResult) parent).getParent();
			x += getX(result, 0);
			y += getY(result, 0);
		}

		return new Point(x, y);
	}

	/**
	 * Returns the container-relative y of the first non-hidden child whose object type equals key.
	 * Returns 0 when no child matches.
	 */
	private int equals(Containable section, int key) throws JDException {
		int i, size;
		int y = 0;
		Vector vector;
		Object obj;

		vector = section.getChildren();
		size = vector.size();

		for (i = 0; i < size; i++) {
			obj = vector.get(i);
			if (equalsIgnoreCase((JRObjectResult) obj)) {
				continue;
			}

			if (key == ((JRObjectResult) obj).getObjectType()) {
				y = encode((JRVisiableResult) obj).y;
				break;
			}
		}

		return y;
	}

	/**
	 * An explicit Invisible property decides. Without one, subreports count as hidden and
	 * everything else as shown.
	 */
	private boolean equalsIgnoreCase(JRObjectResult result) {
		Propertiable p;
		p = result.getPropertyByName("Invisible");
		if (p != null) {
			return ((Boolean) p.getObject()).booleanValue();
		} else {
			return (result instanceof DSSubReport);
		}
	}

	void err(JRVisiableResult result, PrintWriter out, int shapeHeight,
			int offsetX, int offsetY) throws JDException {
		Color color = result.getTemplate().getBackground(result);
		// No background colour means nothing is written.
		if (color == null) {
			return;
		}
		StringBuffer tmp_sb = new StringBuffer(256);
		indent(tmp_sb, booleanValue);
		int left = getX(result, shapeHeight) + offsetX;
		// A shapeHeight of -1 places the rectangle at offsetY alone, ignoring the result's own y.
		int top = (shapeHeight == -1) ? offsetY : getY(result, shapeHeight)
				+ offsetY;
		int width = result.getWidth();
		int height = result.getHeight();
		if (result.getTemplate().getShadow(result)) {
			int offset = PainterConstants.DEFAULT_SHADOW_WIDTH;
			width -= offset;
			height -= offset;
		}
		left = getBrowserType(left);
		top = getBrowserType(top);
		width = getBrowserType(result.getWidth());
		height = getBrowserType(result.getHeight());
		Rectangle r = new Rectangle(left, top, width, height);
		formatS(tmp_sb, r, null, color);
		out.print(tmp_sb.toString());
		tmp_sb = null;
	}

	Rectangle error(DSTable table, PrintWriter out) throws JDException {
		Rectangle r = escape(table);
		Color color = table.getTemplate().getBackground(table);
		if (color == null) {
			return r;
		}
		StringBuffer sb = new StringBuffer(512);
		indent(sb, booleanValue);
		formatS(sb, r, null, color);
		out.print(sb);
		sb = null;
		return r;
	}

	Rectangle escape(DSTable table) throws JDException {
		int left = table.getX();
		int top = table.getY();
		int right = table.getWidth();
		int bottom = table.getHeight();
		left = getBrowserType(left);
		top = getBrowserType(top);
		right = getBrowserType(right);
		bottom = getBrowserType(bottom);

		if (!formatP && table.getTemplate().getShowBorder(table)) {
			// Border width is cellId / 100 with a floor of 1, taken off both sides. The default
			// 100 removes 2; cellId 250 removes 4.
			int width = cellId / 100;
			if (width == 0) {
				width = 1;
			}

			right -= width * 2;
			bottom -= width * 2;
		}

		return new Rectangle(left, top, right, bottom);
	}

	void expandItem(DSShape shape, PrintWriter out) throws JDException {
		if (shape == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910269);
			}
			throw new JDException(910015);
		}

		if (out == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910270);
			}
			throw new JDException(910007);
		}

		// Defaults for fid: no pid and no visibility (keys[0] empty), and a zero origin offset.
		String[] getFirst = new String[4];
		getFirst[0] = "";
		getFirst[1] = "";
		getFirst[2] = "0";
		getFirst[3] = "0";

		fid(shape, out, getFirst);
	}

	// Writes a line or box shape as positioned div elements.
	void fid(DSShape shape, PrintWriter out, String[] keys) throws JDException {
		String styleType;
		int objectType = shape.getObjectType();
		if (objectType == 22 || objectType == 23) {
			Rectangle r = elements(shape);
			Propertiable p;
			styleType = (objectType == 22) ? "line" : "box";

			if (r != null) {
				// keys[2] and keys[3] are an origin offset in report units, subtracted so
				// positions start from (0, 0). They must parse as integers or parseInt throws.
				int x = getBrowserType(r.x - Integer.parseInt(keys[2])); // begins
				// from
				// (0,
				// 0)
				int y = getBrowserType(r.y - Integer.parseInt(keys[3]));
				int width = getBrowserType(r.width);
				int height = getBrowserType(r.height);
				String tagId = getBottomAttachPosY(shape);
				StringBuffer sb = new StringBuffer(128);
				indent(sb, booleanValue);
				// border width only works for Box
				if ((objectType == 23) && !formatP) {
					p = shape.getPropertyByName("BorderWidth");
					int borderWidth = ((Number) p.getObject()).intValue();
					borderWidth = getBrowserType(borderWidth);
					width -= (borderWidth * 2);
					height -= (borderWidth * 2);
				}

				String str = style(shape);

				if (styleType.equals("line")) {
					sb.append("<div"
							+ getBytes(shape)
							+ formatP("class", tagId)
							+ formatP("objtype", styleType)
							+ formatP("componentType",
									String.valueOf(shape.getObjectType()))
							+ formatP(
									"style",
									str
											+ " background-color: transparent; z-index:"
											+ fid
											+ "; "
											+ formatS(x, y, width, height)
											+ (keys[0].equals("") ? ""
													: " visibility:" + keys[1]
															+ ";")) + ((keys[0]
							.equals("")) ? "" : formatP("pid", keys[0])) + ">");
					sb.append("</div>");
				} else {
					sb.append("<div"
							+ getBytes(shape)
							+ formatP("class", tagId)
							+ formatP("objtype", styleType)
							+ formatP("componentType",
									String.valueOf(shape.getObjectType()))
							+ formatP(
									"style",
									str
											+ " background-color: transparent; "
											+ formatS(x, y, width, height)
											+ (keys[0].equals("") ? ""
													: " visibility:" + keys[1]
															+ ";")) + ((keys[0]
							.equals("")) ? "" : formatP("pid", keys[0])) + ">");
					sb.append("</div>");
				}
				out.print(sb.toString());

				/* export predefined interior color */
				if (objectType == 23) {
					String background_color;
					Propertiable pp = shape.getPropertyByName("Background");
					Propertiable pss = shape
							.getPropertyByName("ExternalCSSClassValue");

					if ((pp != null && pp.getObject() instanceof Color)
							|| (pss != null && !((String) pss.getObject())
									.equals(""))) {
						StringBuffer sb2 = new StringBuffer();
						indent(sb2, booleanValue);
						background_color = getBlockedInstName((Color) pp
								.getObject());
						String format_style = str + " background-color: #"
								+ background_color + ";";
						sb2.append("<div"
								+ formatP("class", tagId)
								+ formatP(
										"style",
										format_style
												+ " border-color: transparent;"
												+ formatS(x, y, width, height)
												+ (keys[0].equals("") ? ""
														: " visibility:"
																+ keys[1] + ";"))
										+ ((keys[0].equals("")) ? ""
												: formatP("pid", keys[0])) + ">");
						sb2.append("</div>");
						out.print(sb2.toString());
					}
				}
			}
		}
	}

	// Fill column backgrounds and borders
	void fillColor(Vector images, PrintWriter out, Rectangle r, int borderWidth)
			throws JDException {
		DSColumn column = null;
		Color color = null;
		Rectangle r2 = null;
		int temX = 0;
		int temY = 0;
		int temWidth = 0;
		int temHeight = 0;

		temY = r.y;
		temHeight = r.height;
		for (int i = 0; i < images.size(); i++) {
			column = (DSColumn) images.elementAt(i);
			temX = column.getX();
			temX = getBrowserType(temX);
			temWidth = column.getWidth();
			temWidth = getBrowserType(temWidth);

			if (column.getTemplate().getShowBorder(column)) {
				// The width is pixel(width minus border) multiplied by cellId / 100, floored at 1.
				// With the default 100 the multiplier is 1.
				if (!formatP) {
					int vt = column.getTemplate().getBorderWidth(column);
					temWidth = getBrowserType(column.getWidth() - vt);

					vt = cellId / 100;
					if (vt == 0) {
						vt = 1;
					}

					temWidth = temWidth * vt;
				} else {
					temWidth = getBrowserType(column.getWidth());
				}
			} else {
				temWidth = getBrowserType(column.getWidth());
			}

			color = column.getTemplate().getBackground(column);
			r2 = new Rectangle(temX, temY, temWidth, temHeight);

			if (color != null) {
				StringBuffer sb = new StringBuffer(256);
				indent(sb, booleanValue);
				formatS(sb, r2, null, color);
				out.print(sb);
			}

			// Column borders are always drawn black, using the same rectangle as the fill.
			if (column.getTemplate().getShowBorder(column)) {
				StringBuffer sb = new StringBuffer(256);
				indent(sb, booleanValue);
				Color foreColor = Color.black;
				get(sb, r2, foreColor, null, 3);
				out.print(sb);
			}
		}
	}

	// Export OLE object
	void fillRect(DSOLEObj oleObject, PrintWriter out, int imgHeight)
			throws JDException {
		String id = getBounds(oleObject);
		String tagName = "oleobject";
		StringBuffer entity = new StringBuffer(256);
		StringBuffer param = new StringBuffer(256);
		int x = getX(oleObject, imgHeight);
		int y = getY(oleObject, imgHeight);
		int width = getAggInfo(oleObject, imgHeight);
		int height = getAllAvailableBLColNamesForRsd(oleObject, imgHeight);
		x = getBrowserType(x);
		y = getBrowserType(y);
		width = getBrowserType(width); // movie width
		height = getBrowserType(height);
		Hashtable ht = oleObject.getProperties();
		Propertiable propertyItem;

		String tagId = getBottomAttachPosY(oleObject);
		String format_style = style(oleObject);

		Propertiable p = oleObject.getPropertyByName("Type");
		String strType = (String) p.getObject();
		String classid = (String) oleObject.getPropertyByName("ClassID")
				.getObject();
		String codebase = (String) oleObject.getPropertyByName("CodeBase")
				.getObject();
		// booleanValue is raised twice here and lowered twice below. Both pairs must stay matched,
		// or later output is indented wrongly.
		indent(entity, booleanValue++);

		format_style = format_style + " z-index:" + fid + "; ";
		entity.append("<div id=\"").append(tagId).append("\" objtype=\"")
				.append(tagName).append("\"")
				.append(formatP("componentType",
						String.valueOf(oleObject.getObjectType())))
				.append("dsid=\"").append(id).append("\" class=\"")
				.append(tagId).append("\"")
				.append(formatP("style", format_style + formatS(x, y, width, height)))
				.append('>');

		indent(entity, booleanValue++);
		// In this mode the object markup goes inside a hidden textarea, so the browser does not
		// instantiate it.
		if (convertPixelToUnit && convertInchToUnit == 0) {
			entity.append("<textarea style='display:none'>");
		}

		param.append("<embed");
		entity.append("<object");
		if (!classid.equals("")) {
			entity.append(" classid=").append("\"").append("clsid:")
					.append(attrText(classid)).append("\"");
		}
		if (!codebase.equals("")) {
			entity.append(" codebase=").append("\"").append(attrText(codebase))
					.append("\"");
			indent(param, booleanValue);
			param.append(" codebase=").append("\"").append(attrText(codebase))
					.append("\"");
		}
		if (!strType.equals("")) {
			entity.append(" type=").append("\"").append(attrText(strType)).append("\"");
			indent(param, booleanValue);
			param.append(" type=").append("\"").append(attrText(strType)).append("\"");
		}
		entity.append(" width=").append("\"").append(width).append("\"")
				.append(" height=").append("\"").append(height).append("\"");
		entity.append(">");
		indent(param, booleanValue);
		param.append(" width=").append("\"").append(width).append("\"");
		indent(param, booleanValue);
		param.append(" height=").append("\"").append(height).append("\"");

		// Only string properties (type 6) become params. ClassID, CodeBase and Type are already
		// attributes, and empty values are dropped.
		Enumeration en = ht.keys();
		DHTMLService.getInstance();
		while (en.hasMoreElements()) {
			// id is reused from here on, so the dsid written above must be appended before this
			// loop.
			id = (String) en.nextElement();
			propertyItem = (Propertiable) oleObject.getPropertyByName(id);
			int type = propertyItem.getPropType();
			if (type == 6) {
				if (id.equals("ClassID") || id.equals("CodeBase")
						|| id.equals("Type")) {
					continue;
				}
				String value = (String) oleObject.getPropertyByName(id)
						.getObject();
				if (value.equals("")) {
					continue;
				}
				indent(entity, booleanValue);
				indent(param, booleanValue);
				// A bare file name in src, filename or archive, with no "/", is rewritten to a
				// request on the dynamic image path (op 108). The name is URL-encoded and the
				// session and report identifiers are appended.
				if (((id.toLowerCase().equals("src"))
						|| (id.toLowerCase().equals("filename")) || (id
						.toLowerCase().equals("archive")))
						&& value.indexOf("/") == -1) {
					value = getDynamicImgPath()
							+ "?"
							+ "op"
							+ "="
							+ 108
							+ "&"
							+ "ole_filename"
							+ "="
							+ URLEncoder.encode(value)
							+ "&"
							+ "sessionid"
							+ "="
							+ abs
							+ "&"
							+ "rptsetid"
							+ "="
							+ add
							+ "&"
							+ "rptname" + "=" + addElement;
				}

				// Values are URL-encoded first and then attribute-escaped, so the "&" separators
				// become "&amp;" inside the attribute.
				String attrValue = attrText(value);
				String attrName = attrText(id.toLowerCase());
				entity.append("<param name =\"").append(attrName)
						.append("\" value=").append("\"").append(attrValue)
						.append("\">");
				// The extra movie param and the embed fallback are emitted only when
				// convertInchToUnit is non-zero.
				if (id.toLowerCase().equals("src") && convertInchToUnit != 0) {
					indent(entity, booleanValue);
					entity.append("<param name =\"").append("movie")
							.append("\"").append(" value=").append("\"")
							.append(attrValue).append("\">");
				}

				param.append(" " + attrName).append("=").append("\"")
						.append(attrValue).append("\"");
			}
		}

		// wmode is opaque
		entity.append("<param name =\"").append("wmode")
				.append("\" value=\"opaque\">");
		param.append(" wmode=\"opaque\"");

		param.append("></embed>");
		if (convertInchToUnit != 0) {
			indent(entity, booleanValue);
			entity.append(param.toString());
		}
		entity.append("</object>");
		indent(entity, --booleanValue);
		if (convertPixelToUnit && convertInchToUnit == 0) {
			entity.append("</textarea>");
			entity.append("<object style='display:none;'></object>");
		}
		indent(entity, --booleanValue);
		entity.append("</div>");
		param = null;
		out.println(entity.toString());
		entity = null;
	}

	/**
	 * Escapes the five characters that end or break an HTML attribute value, so the result is
	 * usable in both single and double quotes.
	 */
	private static String attrText(String s) {
		StringBuffer b = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(ch);
			}
		}
		return b.toString();
	}

	// Writes the evaluation copy banner.
	void flush(Rectangle r, PrintWriter outCursor, int borderWidth)
			throws JDException {
		// borderWidth is treated as inches. The banner starts 0.5 inch plus three times
		// borderWidth right of the rectangle, and sits 2 × borderWidth inches down.
		int x = getBrowserType(r.x)
				+ Unit.convertInchToPixel(0.5 + borderWidth * 3);
		int y = Unit.convertInchToPixel(borderWidth * 2);
		StringBuffer expandItem = new StringBuffer(512);
		String email = JResource.getMessage("Sale");
		String homeURL = JResource.getMessage("homeURL");
		String phone = JResource.getMessage("SalePhone");

		String info = "<label style='font-size:20pt;'>JReport&nbsp;Evaluation&nbsp;Copy</label><br>";
		info += "<label style='font-size:12pt;'>to&nbsp;purchase&nbsp;contact&nbsp;";
		info += "<a style='color:#00ffff;' title=\"mailto:" + email
				+ "\" href = \"mailto:" + email + "\">" + email + "</a> <br> ";
		info += phone + "&nbsp;/"
				+ "&nbsp;<a target='_blank' style='color:#00ffff;' title=\"http://"
				+ homeURL + "\" href = \"http://";
		info += homeURL + "\">";
		info += homeURL + " </a></label>";

		indent(expandItem, booleanValue++);
		// z-index 1000 keeps the banner above report objects.
		expandItem.append("<div"
				+ formatP(
						"style",
						"position:absolute; z-index:1000;"
								+ formatS(x, y, 256, Unit.convertInchToPixel(0.33))
								+ "color:#00ffff; font-family:" + getBorderWidth("Arial Narrow") + "; text-align:center; font-size:20pt;"))
				.append('>');
		indent(expandItem, booleanValue);
		expandItem.append(info);
		indent(expandItem, --booleanValue);
		expandItem.append("</div>");
		outCursor.print(expandItem.toString());
	}

	void formatP(JRVisiableResult result, PrintWriter out, int x, int y,
			int width, int height) throws JDException {
		// The shadow div is shifted by one shadow width. Its size shrinks by one shadow width in
		// one format mode and by two in the other.
		x = x + getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH);
		y = y + getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH);
		width = width
				- (formatP ? getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH));
		height = height
				- (formatP ? getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH));
		int parenHeight = getBrowserType(PainterConstants.DEFAULT_SHADOW_WIDTH);
		String dsid = "";
		String visibility = "";

		if (this.elementAt) {
			Enumeration sm = deleteCharAt.keys();
			JRObjectResult parent = (JRObjectResult) result.getParent();
			// Visibility is looked up by the dsid of the nearest enclosing section or body.
			while (!(parent instanceof DSSection)
					&& !(parent instanceof DSBody)) {
				parent = (JRObjectResult) parent.getParent();
			}

			while (sm.hasMoreElements()) {
				Object key = sm.nextElement();
				Object obj = deleteCharAt.get(key);
				Hashtable secInfo = (Hashtable) ((Object[]) obj)[1];
				if (secInfo.get(getBounds(parent)) == null) {
					continue;
				}

				SectionInfo visData = (SectionInfo) secInfo
						.get(getBounds(parent));

				if (visData != null) {
					boolean flag = true;
					// Type 515 follows only the parent's state, and 518 and 519 need both their
					// own and the parent's state. Any other type stays visible. The first entry
					// holding the section wins.
					if (visData.getType() == 515) {
						flag = visData.isShowParent();
					} else if (visData.getType() == 519
							|| visData.getType() == 518) {
						flag = (visData.isShow() && visData.isShowParent());
					}

					dsid = visData.getDsid();
					visibility = " visibility:" + (flag ? "" : "hidden") + "; ";
					break;
				}
			}
		}

		StringBuffer sb = new StringBuffer(128);
		indent(sb, booleanValue);
		int adjustSize = 0;
		String shadow_color = null;
		Propertiable property = result.getPropertyByName("ShadowColor");
		if (property != null && property.getObject() instanceof Color) {
			shadow_color = getBlockedInstName((Color) property.getObject());
		}
		// Only the right and bottom borders have width, which draws the shadow edge. z-index fid -
		// 1 places it just below objects written at fid.
		sb.append("<div dsid=\"").append(getBounds(result)).append("\"")
				.append((dsid.equals("")) ? "" : formatP("pid", dsid))
				.append(" style=\"position:absolute; padding:0px; border-style:solid; font-size:0px; maring:0px;")
				.append(visibility).append(" left:").append(x).append("px; top:")
				.append(y).append("px; width:").append(width + adjustSize)
				.append("px; height:").append(height + adjustSize)
				.append("px; border-width:")
				.append("0px " + parenHeight + "px " + parenHeight + "px 0px;")
				.append((shadow_color == null) ? "" : (" border-color:#" + shadow_color + ";"))
				.append(" z-index:").append(fid - 1).append(";").append("\">");
		indent(sb, booleanValue);
		sb.append("</div>");
		out.print(sb.toString());
	}

}
