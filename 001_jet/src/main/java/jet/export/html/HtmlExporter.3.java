package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.ie.io.PJFDataOutput;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {
	protected HtmlParameter _params;
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected List _rstFileList = new ArrayList();
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _imgPool = new HashMap();
	protected int _pageNum = 0;
	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	private void _drillDownPagesOfCurrentPage(TOCNode nod, Writer writer, String depth, DSTOC tocImg) throws IOException {
		if (nod == null) {
			return;
		}
		String text = HtmlUtil.HTMLEncode(nod.getNodeDisplayValue());
		int destPage = nod.getPage();
		int xOffset = convertUnitToPixel(nod.getX());
		int y = convertUnitToPixel(nod.getY());
		int ele = nod.getNodeCount();
		String linkHref = _exportPath(destPage, xOffset, y);
		// Records each TOC anchor against its page fragment name.
		abs.put(nod.getAnchor(), _filename(destPage, xOffset, y));
		writer.write("\n\t<div class=\"tocNode\" ");
		// Only the root node, whose id equals drawDSContainerHeader, takes its font size from
		// tocImg. All deeper nodes use 1em.
		if (depth.equalsIgnoreCase(drawDSContainerHeader)) {
			String imageRange = getExportPageNumberRange(getMapImage(tocImg, "FontSize"));
			writer.write("style=\"font-size:" + imageRange + "\"");
		} else {
			writer.write("style=\"font-size:1em;\"");
		}
		writer.write(">");
		String img = _exportFileNameHeader(nod.getObjType());
		writer.write("<img src=\"" + img + "\"");
		// Folding needs a click handler, which is left out in Section 508 mode. The icon is still
		// written there.
		if (ele > 0 && !_params.isSect508Html()) {
			writer.write(" onclick=\"fold(" + depth + ");return false;\"");
		}
		writer.write(" alt=\"" + text + "\" />");
		writer.write("<a href=\"" + linkHref + "\" target=\"content\" title=\"" + text + "\">" + text + "</a>");
		if (ele > 0) {
			writer.write("<div id=\"" + depth + "\">");
			for (int i = 0; i < ele; i++) {
				// Child ids extend the parent id, so "t0" has children "t0_0", "t0_1" and so on.
				// The same id names the folding div.
				_drillDownPagesOfCurrentPage((TOCNode) nod.getNode(i), writer, depth + "_" + i, tocImg);
			}
			writer.write("</div>");
		}
		writer.write("</div>");
	}

	Map drawFirstButton = new HashMap();

	// Picks the tree icon for a TOC node type and copies it to the export folder on first use.
	private String _exportFileNameHeader(int objType) throws IOException {
		// Cached per object type, so each icon is copied once and listed once in _rstFileList.
		// Unknown types are logged only on first sight.
		String fileName = (String) drawFirstButton.get(new Integer(objType));
		if (fileName == null) {
			switch (objType) {
				case 0x00040001:
					fileName = "reportbody13.gif";
					break;
				case 0x00040002:
					fileName = "detailinfo13.gif";
					break;
				case 0x00000021:
					fileName = "subreport13.gif";
					break;
				case 0x00000022:
					fileName = "crosstab13.gif";
					break;
				case 0x00000028:
					fileName = "map_13.gif";
					break;
				case 0x0000002C:
					fileName = "group13.gif";
					break;
				case 0x0000002D:
					fileName = "sectionobject13.gif";
					break;
				case 0x0000002E:
					fileName = "tabular13.gif";
					break;
				case 0x0000002F:
					fileName = "tabularcell13.gif";
					break;
				case 0x00000080:
					fileName = "image13.gif";
					break;
				case 0x00000101:
					fileName = "textfiled13.gif";
					break;
				case 0x00000102:
					fileName = "label.gif";
					break;
				case 0x00000104:
					fileName = "specialfields13.gif";
					break;
				case 0x00000200:
					fileName = "section13.gif";
					break;
				case 0x00004001:
					fileName = "table13.gif";
					break;
				case 0x00040003:
					fileName = "table13.gif";
					break;
				case 0x00040005:
					fileName = "textbox13.gif";
					break;
				case 0x00000109:
				case 0x0000010A:
				case 0x01000000:
					fileName = "label.gif";
					break;
				default:
					// Unknown types fall back to the label icon rather than failing.
					fileName = "label.gif";
					if (JRLog.isTrace(2)) {
						JRLog.error(2, 2400101, new Integer(objType));
					}
					break;
			}
			drawFirstButton.put(new Integer(objType), fileName);
			String inputFileName = "resource/images/" + fileName;
			String destFileName = _exportPath + File.separatorChar + fileName;
			HtmlUtil.copyResource(inputFileName, destFileName);
			_rstFileList.add(destFileName);
		}
		return fileName;
	}

	private String _exportPath(int pageIndex, int x, int y) {
		String fileName = getPageFileName(pageIndex);
		String fragName = _filename(pageIndex, x, y);
		// Page file plus fragment, joined by "#".
		return fileName + "#" + fragName;
	}

	private String _filename(int pageIndex, int x, int y) {
		// For example, page 3 at x 10, y 20 gives "a3_10x20".
		return "a" + pageIndex + "_" + x + "x" + y;
	}

	void _idToStyleTable(DSPage docPage) throws IOException, JRStopEngineException {
		ExpRect curRect = new ExpRect(_pageNum(docPage));
		// A page with a negative width or height produces no output.
		if (_imgPool(curRect)) {
			return;
		}
		curRect.setBgColor(_commu.getHeaderInfo(0).background);
		indent();
		String tmpParam = _params(docPage);
		_rstFileList(tmpParam, curRect, null, null, null);
		exportList(sortElements(docPage.getChildren()));
		newlineIndent();
		drawContainerFooter();
		getHyperLinks();
	}

	// True when the rectangle has a negative width or height.
	private boolean _imgPool(ExpRect rect) {
		// Zero width or height still counts as drawable.
		if (rect.getHeight() >= 0 && rect.getWidth() >= 0) {
			return false;
		}
		return true;
	}

	private java.awt.Rectangle _pageNum(DSPage docPage) {
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;
		// With no margin the whole page area is used, otherwise the printable area. Width and
		// height go in as the last two arguments, and each value is truncated to int before pixel
		// conversion.
		if (_params.isNoMargin()) {
			left = (int) docPage.getPageArea().getX();
			top = (int) docPage.getPageArea().getY();
			right = (int) docPage.getPageArea().getWidth();
			bottom = (int) docPage.getPageArea().getHeight();
		} else {
			left = (int) docPage.getPrintableArea().getX();
			top = (int) docPage.getPrintableArea().getY();
			right = (int) docPage.getPrintableArea().getWidth();
			bottom = (int) docPage.getPrintableArea().getHeight();
		}
		return new java.awt.Rectangle(
				convertUnitToPixel(left),
				convertUnitToPixel(top),
				convertUnitToPixel(right),
				convertUnitToPixel(bottom));
	}

	private String _params(Object obj) {
		String strID;
		if (obj instanceof DSPage) {
			// For example, a page 1056 by 816 pixels gets the id "page1056x816", so pages of the
			// same size share one style.
			strID = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight());
			strID += "x" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
		} else if (obj instanceof JRObjectResult) {
			String str = getLinkedComm((JRObjectResult) obj, "ExternalCSSClassValue");
			if (str != null && !str.equals("")) {
				return str;
			}
			DSTemplatible tmp = ((JRObjectResult) obj).getTemplate();
			// There is one class id per template object, numbered "c0", "c1", … by a counter
			// shared across the export. A non-empty external CSS class value takes precedence over
			// it.
			strID = (String) drawNavigationHrefTag.get(tmp);
			if (strID == null) {
				strID = "c" + drawLastButton++;
				drawNavigationHrefTag.put(tmp, strID);
			}
		} else {
			strID = "DefaultStyleID";
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400102, obj);
			}
		}
		return strID;
	}

	int drawLastButton = 0;
	HashMap drawNavigationHrefTag = new HashMap();

	void _rstFileList(String styleId, ExpRect rect, String inlineStyle, String classStyle, String attributes) throws IOException {
		_styleTable(styleId, rect, inlineStyle, classStyle, attributes, false);
	}

	void _styleTable(String strID, ExpRect rect, String inlineStyle, String classStyle, String attributes, boolean overflowVisible) throws IOException {
		int width, height;
		writeText("<div ");
		String str = "";
		if (strID != null) {
			str = abs(strID, rect, classStyle);
			writeText(" class=\"" + strID + "\"");
		}
		boolean noWrap = false;
		if (attributes != null) {
			int flag = attributes.indexOf("noWrap");
			if (flag != -1) {
				noWrap = true;
				// drop the "noWrap" marker and the character before it
				String tmp = attributes.substring(0, flag - 1);
				// Skips the six marker letters plus one more character, so " x noWrap y" becomes "
				// xy".
				tmp += attributes.substring(flag + 7, attributes.length());
				writeText(tmp);
			} else {
				writeText(attributes);
			}
		}

		if (noWrap) {
			writeText(" style=\"position:absolute;white-space:nowrap;");
		} else {
			writeText(" style=\"position:absolute;");
		}

		if (overflowVisible) {
			writeText(" overflow:visible;");
		} else {
			writeText(" overflow:hidden;");
		}

		// Border widths are subtracted only for sides whose style is not borderStyle[0]. For
		// example, width 100 with 2px left and right borders gives a div width of 96.
		int lw = rect.getLeftBorder().getLineWidth();
		width = rect.getWidth();
		if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lw;
		}
		lw = rect.getRightBorder().getLineWidth();
		if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lw;
		}

		height = rect.getHeight();
		lw = rect.getTopBorder().getLineWidth();
		if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lw;
		}
		lw = rect.getBottomBorder().getLineWidth();
		if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lw;
		}

		drawNextButton(rect);

		int w, h;
		// Clamp to zero so that borders wider than the box never produce a negative CSS size.
		w = width > 0 ? width : 0;
		h = height > 0 ? height : 0;
		writeText("width:" + w + "px;height:" + h + "px;");
		// With inline CSS the cached class body is repeated on the element, and inlineStyle is
		// then ignored. Otherwise only inlineStyle is written. str stays "" when strID is null.
		if (_params.isWriteCSSInline()) {
			writeText(str);
		} else if (inlineStyle != null) {
			writeText(inlineStyle);
		}
		writeText("\" >");
	}

	// Builds the CSS body for a style id once, registers it in the header and caches it.
	private String abs(String styleId, ExpRect rect, String prefixStyle) {
		String str;
		if (!_idToStyleTable.containsKey(styleId)) {
			StringBuffer sb = new StringBuffer();
			if (prefixStyle != null) {
				sb.append(prefixStyle);
			}
			str = HtmlUtil.getHtmlBgColorTags(rect.getBgColor());
			sb.append(str);
			sb.append(addAll(rect));

			// An empty body registers no header rule but is still cached, so the id is never
			// rebuilt.
			if (sb.length() > 0) {
				// For example: "\t.c3{border-top:...}\n".
				String tmpHeader = "\t." + styleId + "{" + sb.toString() + "}\n";
				getHtmlFileNameHeader(tmpHeader);
			}

			str = sb.toString();
			_idToStyleTable.put(styleId, str);
		} else {
			str = (String) _idToStyleTable.get(styleId);
		}
		return str;
	}

	Map abs = new HashMap();

	StringBuffer add(String property, ExpLineStyle style) {
		StringBuffer sb = new StringBuffer();
		// A side is written only when it has positive width, a colour, and a style other than
		// borderStyle[0].
		if (style != null && style.getLineWidth() > 0 && style.getColor() != null
				&& !style.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			sb.append(property).append(":");
			sb.append(getFlag(style));
		}
		return sb;
	}

	private StringBuffer addAll(ExpRect rect) {
		StringBuffer sb = new StringBuffer();
		// When these border-change flags are set, no border goes into the shared class.
		if (rect.isChangeby_rightBorder() || rect.isChangeby_bottomBorder()
				|| rect.isChangeby_leftBorder() || rect.isChangeby_rightBorder()) {
			return sb;
		}
		return sb.append(add("border-top", rect.getTopBorder()))
				.append(add("border-bottom", rect.getBottomBorder()))
				.append(add("border-left", rect.getLeftBorder()))
				.append(add("border-right", rect.getRightBorder()));
	}

	// Order: type-22 shapes, other shapes, remaining elements in reverse, then tables.
	protected List sortElements(Vector elements) {
		List folder = new ArrayList();
		List boxs = new ArrayList();
		List sets = new ArrayList();
		List tables = new ArrayList();
		for (int i = 0, ele = elements.size(); i < ele; i++) {
			Object image = elements.get(i);
			if (image instanceof DSShape) {
				if (((JRObjectResult) image).getObjectType() == 22) {
					folder.add(image);
				} else {
					boxs.add(image);
				}
			} else if (image instanceof DSTable) {
				tables.add(image);
			} else {
				sets.add(image);
			}
		}
		List tagNames = new ArrayList();
		tagNames.addAll(folder);
		tagNames.addAll(boxs);
		// The export loops walk this list from the end, so reversing here lets them meet these
		// elements in their original order.
		for (int i = sets.size() - 1; i >= 0; i--) {
			tagNames.add(sets.get(i));
		}
		tagNames.addAll(tables);
		return tagNames;
	}

	boolean rendering = false;

	void exportList(List list) throws IOException, JRStopEngineException {
		if (_params.isUseExtenalCSSValue()) {
			bgRect(list);
		} else {
			booleanValue(list);
		}
	}

	boolean drawNavigatorButton = false;
	private int drawNextButton = 0;

	private void append(JRObjectResult widget) throws IOException {
		background(widget, "");
	}

	// Writes a debug HTML comment describing the object when enabled.
	private void background(JRObjectResult widget, String comment) throws IOException {
		if (drawNavigatorButton == true) {
			// "==" separates a non-empty label from the class name.
			if (comment != null && !comment.equals("")) {
				comment += "==";
			}
			try {
				writeText("<!--" + comment + ((Object) widget).getClass()
						+ " templ name:" + widget.getTemplate().getInstName() + "  template id:" + widget.getTemplateIndex() + "-->");
			} catch (IOException e) {
				e.printStackTrace();
			}
			newlineIndent();
		}
	}


	private void bgRect(List list) throws IOException, JRStopEngineException {
		List sections = new ArrayList();
		List shapes = new ArrayList();
		DSTable table = null;
		// Walk from the end so that list.remove(i) never shifts an index that has not been visited
		// yet. Shapes leave the list so the pass at the bottom does not export them a second time.
		for (int i = list.size(); --i >= 0; ) {
			Object obj = list.get(i);
			if (obj instanceof DSSection) {
				sections.add(obj);
			} else if (obj instanceof DSShape) {
				shapes.add(obj);
				list.remove(i);
			} else if (obj instanceof DSTable) {
				table = (DSTable) obj;
			}
		}
		// The flag is raised only while sections are being written.
		rendering = true;
		int ele = sections.size();
		for (int i = 0; i < ele; i++) {
			if (isInvisible((DSSection) sections.get(i))) {	//invisible
				continue;
			}
			append((DSSection) sections.get(i));
			escapeFileName((DSSection) sections.get(i));
		}
		rendering = false;
		ele = shapes.size();
		for (int i = 0; i < ele; i++) {
			if (isInvisible((DSShape) shapes.get(i))) {//invisible
				continue;
			}
			append((DSShape) shapes.get(i));
			exists((DSShape) shapes.get(i));
		}
		// The table stays in the list here, unlike in booleanValue, so it goes through this pass
		// too.
		for (int i = list.size(); --i >= 0; ) {
			contains(convertInchToPixel((JRObjectResult) list.get(i)));
		}
		if (table != null) {
			rendering = true;
			ele = sections.size();
			for (int i = 0; i < ele; i++) {
				if (isInvisible((JRObjectResult) sections.get(i))) {	//invisible
					continue;
				}
				clear(convertInchToPixel((JRObjectResult) sections.get(i)));
			}
			rendering = false;
		}
	}

	boolean isInvisible(JRObjectResult result) {
		return getLinkedInfo(result, "Invisible");
	}

	private void booleanValue(List list) throws IOException, JRStopEngineException {
		List sections = new ArrayList();
		List graphics = new ArrayList();
		DSTable table = null;
		// The table is removed from the list as well so that it gets its own opening and closing
		// around the sections.
		for (int i = list.size(); --i >= 0; ) {
			Object obj = list.get(i);
			if (obj instanceof DSSection) {
				sections.add(obj);
			} else if (obj instanceof DSShape) {
				graphics.add(obj);
				list.remove(i);
			} else if (obj instanceof DSTable) {
				table = (DSTable) obj;
				list.remove(i);
			}
		}
		if (table != null) {
			indent();
			exportBackground(convertInchToPixel(table));
			getHyperLinks();
		}
		rendering = true;
		int ele = sections.size();
		for (int i = 0; i < ele; i++) {
			exportBackground(convertInchToPixel((JRObjectResult) sections.get(i)));
		}
		// This runs after the table and section openings and before any shape or content is
		// written.
		if (table != null) {
			checkStop(table);
		}
		// Backgrounds of visible type-23 shapes go before the contents, and their borders come
		// after the closings, so the border div follows everything else in the output.
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			DSShape shape = (DSShape) graphics.get(i);
			if (shape.getObjectType() == 23 && !isInvisible(shape)) {
				checkFilePathExist((DSShape) convertInchToPixel((JRObjectResult) graphics.get(i)));
			}
		}
		rendering = false;
		for (int i = list.size(); --i >= 0; ) {
			contains(convertInchToPixel((JRObjectResult) list.get(i)));
		}
		ele = sections.size();
		for (int i = 0; i < ele; i++) {
			clear(convertInchToPixel((JRObjectResult) sections.get(i)));
		}
		if (table != null) {
			clear(convertInchToPixel(table));
		}
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			DSShape shape = (DSShape) graphics.get(i);
			if (shape.getObjectType() == 23 && !isInvisible(shape)) {
				borderStyle((DSShape) convertInchToPixel((JRObjectResult) graphics.get(i)));
			}
		}
		// Type-22 shapes are written last, after all closings.
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			if (((DSShape) graphics.get(i)).getObjectType() == 22) {
				contains(convertInchToPixel((JRObjectResult) graphics.get(i)));
			}
		}
	}


	private void borderStyle(DSShape shape) throws IOException {
		int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}

		String str = "";
		Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (bounds == null) {
			return;
		}
		String strID = _params(shape);
		int x = convertUnitToPixel((int) bounds.getX());
		int y = convertUnitToPixel((int) bounds.getY());
		int width = convertUnitToPixel((int) bounds.getWidth());
		int height = convertUnitToPixel((int) bounds.getHeight());

		// Normalise a negative extent. For example, x 10 with width -30 becomes x -20 with width
		// 30.
		if (width < 0) {
			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}
		ExpRect rect = new ExpRect(x, y, width, height);

		// This is decided by the plain id, before the "sbd" or "bg" suffix is added.
		boolean whetherCDS = !_idToStyleTable.containsKey(strID);
		if (objectType == 23) {
			if (_imgPool(rect)) {
				return;
			}
			// The first shape with this style id puts its border on the rect, so abs writes it
			// into the shared class. Later shapes pass only the properties changed by formula
			// inline.
			if (whetherCDS) {
				Color color = getLinkedPage(shape, "BorderColor");
				int borderStyle = getMapImage(shape, "BorderStyle");
				width = getMapImage(shape, "BorderWidth");
				width = convertUnitToPixel(width);
				rect.setBorderStyle(width, color, borderStyle);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) {
					str = "border-width:" + convertUnitToPixel(getMapImage(shape, "BorderWidth")) + "px;";
				}
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) {
					str = "border-color:#" + getLinkedPage(shape, "BorderColor") + ";";
				}
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) {
					str = "border-style:" + ExpLineStyle.borderStyle[getMapImage(shape, "BorderStyle")] + ";";
				}
			}
			indent();
			append(shape);
			_styleTable(strID + "sbd", rect, str, null, null, false);
			getEncoding();
			getHyperLinks();
		}
	}


	private void checkFilePathExist(DSShape shape) throws IOException {
		int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}

		String str = "";
		Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (bounds == null) {
			return;
		}
		String strID = _params(shape);
		int x = convertUnitToPixel((int) bounds.getX());
		int y = convertUnitToPixel((int) bounds.getY());
		int width = convertUnitToPixel((int) bounds.getWidth());
		int height = convertUnitToPixel((int) bounds.getHeight());

		if (width < 0) {
			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}
		ExpRect rect = new ExpRect(x, y, width, height);

		boolean whetherCDS = !_idToStyleTable.containsKey(strID);
		if (objectType == 23) {
			if (_imgPool(rect)) {
				return;
			}
			// The first shape with this style id puts its background into the shared class. Later
			// shapes emit it inline only when a formula changed it.
			if (whetherCDS) {
				Color bc = getLinkedPage(shape, "Background");
				rect.setBgColor(bc);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
					str = HtmlUtil.getHtmlBgColorTags(getLinkedPage(shape, "Background"));
				}
			}
			indent();
			background(shape, "bd");
			_styleTable(strID + "bg", rect, str, null, null, false);
			getEncoding();
			getHyperLinks();
		}
	}

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	String background = JResource.getMessage("HTML_SKIP");
	String bgRect = JResource.getMessage("HTML_PAGENUMBERMSG");

	String booleanValue = JResource.getMessage("HTML_ReportFrameTitleHead");

	String borderStyle = JResource.getMessage("HTML_TocFrameTitle");

	HashMap escapeFileName = new HashMap();
	HashMap exists = new HashMap();
	ImageEngine add;
	ExportCache addAll;
	private PJFDataOutput contains;
	private RAFile clear;
	private Hashtable convertInchToPixel = new Hashtable();
	private Hashtable convertUnitToPixel = new Hashtable();


	private long drawContainerFooter = 0;

	private long checkStop = 2147483648L;

	private String drawDSContainerHeader = "t0";

	private int checkFilePathExist = 0;
}
