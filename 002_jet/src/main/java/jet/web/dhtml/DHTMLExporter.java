package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEngine;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.util.List;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabularCell;
import jet.util.Propertiable;
import java.util.Enumeration;
import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import guitools.PainterConstants;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSParameterField;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import java.awt.Dimension;
import java.awt.Image;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderTextArea;
import jet.datastream.render.RenderTextField;
import jet.export.util.ImageInfo;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.mode.common.RptRenderer;
import jet.datastream.CTGridInfo;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.report.JetLink;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import java.awt.Point;
import java.net.URLEncoder;
import jet.JResource;
import jet.datastream.DSColumn;
import jet.util.Containable;
import com.mirevo.awt.JFont;
import java.awt.Font;
import java.util.Locale;
import jet.datastream.DSTemplate;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.util.FontSets;
import java.awt.Graphics2D;
import java.io.IOException;
import jet.datastream.DSContainable;
import jet.datastream.DSForm;
import jet.export.util.ImageEncoder;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;
import jet.report.JetRptCrosstab;
import jet.report.JetRptMap;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Convert information to HTML
 */
@SuppressWarnings("unchecked")
public class DHTMLExporter {
	private Communicator communicator = null;
	// dump the exported report to a file when set
	static boolean BLACK = false;

	public static final char DELIM = 0x10;

	public static final char DELIMF = ';';
	public static final char DELIMM = ':';

	static final String[] DEFAULT_SHADOW_WIDTH = {"left", "right", "center", "justify"};

	static final String[] ENGLISH = {"middle", "text-top", "text-bottom"};

	static final String[] AREA_SHAPES = {"default", "rect", "circle", "poly"};

	static final String[] URI_ORDER = {"TopLine", "LeftLine", "BottomLine",
	    "RightLine"};

	static final String[] WHITE = {"none", "solid", "dashed", "dotted", "dotted",
	    "double"};

	static final Hashtable FONT_FAMILIES = new Hashtable();

	private String abs = null;
	private String add = null;
	private String addElement = null;

	/**
	 * 为记录当前是否是search后的动作
	 */
	boolean after_search_action = false;

	String append = null;
	private Hashtable beSummary = null;

	private Map bgRect;

	private Map blColumnName;
	private Map black;

	// indentation level of the written HTML
	private int indentLevel = 0;

	private boolean buildActionList = false;

	// printable area of the page
	private Rectangle buildDynamicSrc;
	// whole page area
	private Rectangle canConvertToChart;
	private int canConvertToCrosstab = 96;

	private int canConvertToRC = 96;

	private int canGoToDetail = 96;

	private int cellId = 100;
	private String charAt = "/dhtml?";
	private int checkCanFilterClear = 0;
	private String clear = "dynamic";
	private String clearRect = null;

	private boolean close = false;
	private StringBuffer contains;
	private int convertInchToPixel = 1;

	private int convertInchToPt = 1;
	private int browserType = 0;

	private boolean convertPixelToUnit = false;

	// popupDetailLink
	private boolean convertUnitToInch = false;

	private boolean convertUnitToPixel = false;
	private boolean createChildren = false;

	private boolean createGraphics = false;

	private boolean currentBlockIndex = false;

	private JRObjectResult currentTimeMillis;
	private Vector customeTarget = null;

	private Hashtable deleteCharAt;

	private Hashtable dispose;

	private String doubleValue;

	private Hashtable drawRect;
	private Hashtable ds;

	private boolean elementAt;

	private int[] elements;
	private boolean encode;
	// 是否是全找
	private boolean equals = false;
	private DHTMLWebAction equalsIgnoreCase = null;

	/**
     * Image names for the sort states ascending, descending and original.
     */
    static final String[] err = {
        "col_ascending.gif", "col_descending.gif",
        "col_original.gif"
    };
	/**
     * Image names for the active and inactive states.
     */
    static final String[] error = {
        "col_active.gif", "col_inactive.gif"
    };
	private static DHTMLService escape;
	private static DHTMLConfig expandItem;
	private int fid = 0;
	ImageEngine fillColor = null;
	// user encoding of the output
	private String fillRect;
	private boolean flush = false;

	private boolean formatP = true;
	
	private boolean formatS = false;

	private static boolean get = false;

	private Map getAggInfo = null;

	public DHTMLExporter() {
		this.beSummary = new Hashtable();
		this.contains = new StringBuffer();
		ds = new Hashtable();
		// escape and expandItem are static, so every new exporter reassigns them for all
		// instances.
		escape = DHTMLService.getInstance();
		expandItem = escape.getDHTMLConfig();
		this.black = new Hashtable();
		this.getAggInfo = new Hashtable();
	}

	public byte[] exportReport(DHTMLRptSheet rptSheet, DSPage page, Map request)
	    throws JDException {
		long startTime = System.currentTimeMillis();
		long endTime = 0;
		if (request != null) {
			setDynamicImgPath((String) request.get("jrd.param.getfileurl"));
		}

		indentLevel = 0;

		this.fillColor = new ImageEngine();
		this.abs = rptSheet.getSessionId();
		this.add = rptSheet.getRptSetId();
		this.addElement = rptSheet.getRptId();

		fillRect = expandItem.getUserEncoding(abs);
		ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
		PrintWriter pw = null;
		byte[] b = null;
		try {
			OutputStreamWriter oSW = null;
			// Output uses the session's user encoding; with none, the platform default charset is
			// used, and an unknown encoding becomes a JDException.
			if (fillRect != null) {
				oSW = new OutputStreamWriter(out, fillRect);
			}
			else {
				oSW = new OutputStreamWriter(out);
			}
			pw = new PrintWriter(oSW);
		}
		catch (UnsupportedEncodingException e) {
			if (JDLog.isError(3)) {
				JDLog.error(3, e);
			}
			throw new JDException(e);
		}

		try {
			this.blColumnName = rptSheet.getTmplObjMap();
			this.bgRect = rptSheet.getRstObjMap();
			// Holds the current page number; here it is only written to the trace line.
			this.convertInchToPixel = rptSheet.getCurPageNum();
			this.canConvertToCrosstab = rptSheet.getCurResolution();
			this.canConvertToRC = rptSheet.getDefResolution();
			this.canGoToDetail = rptSheet.getEngineRes();
			fillColor.setResolusion(canGoToDetail);

			this.cellId = rptSheet.getZoom();
			convertInchToPt = rptSheet.getIe();
			setBrowserType(rptSheet.getBrowserType());
			this.createChildren = rptSheet.isRsd();
			this.convertUnitToPixel = rptSheet.isAdhoc();
			this.currentBlockIndex = rptSheet.isGoToDetailMode();
			this.clearRect = rptSheet.getPath();

			elements = new int[4];
			deleteCharAt = rptSheet.groups;
			dispose = rptSheet.expandItem;

			// 高亮显示查找
			this.encode = rptSheet.getHeightLight();
			if (this.encode) {
				if (rptSheet.getFind().sInfo != null) {
					this.equals = rptSheet.getFind().sInfo.isHighLightAll();
				}
				else {
					this.equals = false;
				}
				this.currentTimeMillis = rptSheet.getFind().targetObj;
				this.customeTarget = rptSheet.getFind().targets;
				// 如果查找未进行，从getMDTarget()中得到查找内容
				if (this.currentTimeMillis == null) {
					this.currentTimeMillis = rptSheet.getMDTarget().targetObj;
				}
			}
			// This fallback runs even when highlighting is off, so customeTarget is set on every
			// export.
			if (this.customeTarget == null) {
				this.customeTarget = rptSheet.getMDTarget().targets;
			}

			// Static, so the last export sets it for all instances.
			get = expandItem.isFeatureEnabled(abs, this.add, "feature_goto");

			DHTMLRptSet rptSet = escape.getDHTMLRptSet(abs, this.add);

			this.createGraphics = rptSet.isRsdFile();
			this.convertPixelToUnit = escape.getDHTMLRptSet(abs, this.add).isNoFrame;

			// popupDetailLink
			this.convertUnitToInch = escape.getDHTMLSession(abs).popupDetailLink;

			this.charAt = expandItem.getDHTMLServletUrl(
			    rptSheet.getSessionId(), rptSheet.getRptSetId())
			    + "/";
			String skinPath = expandItem.getDHTMLSkinImagePath(
			    this.abs, this.add);
			this.doubleValue = skinPath;

			this.drawRect = rptSheet.getExpandCrosstabState();

			this.flush = rptSet.isFeatureEnabled("feature_preview");
			// The preview border needs the preview feature enabled, the preview_mode component
			// hidden, and a sheet that is not rsd.
			this.flush = flush && !rptSet.isComponentVisible("preview_mode")
			    && !this.createChildren;

			// When true, the page border box grows by 2 px in width and height.
			this.formatP = (this.browserType == 0)
			    || (this.browserType == 4);
			         	
			this.formatS = rptSheet.isLogicPage();

			this.equalsIgnoreCase = rptSheet.getDhtmlWebAction();

			equalsIgnoreCase.init();
			indent(pw, indentLevel);
			if (!after_search_action) {
				// The stylesheet URL carries the current time in its path so each export asks for
				// a fresh stylesheet; the link is written with an empty href and the real URL is
				// kept in the hidden input.
				StringBuffer sb = new StringBuffer();
				sb.append(charAt + System.currentTimeMillis() + ".css?")
				    .append("op=19&")
				    .append("isDynamic=" + true + "&")
				    .append(
				        "sessionid="
				        + rptSheet.getSessionId()
				        + "&")
				    .append(
				        "rptsetid="
				        + rptSheet.getRptSetId()
				        + "&")
				    .append(
				        "rptname=" + DHTMLUtil.escape(rptSheet.getRptId()));
				pw.println("<link rel=stylesheet"
				    + formatP("id", fid("csslink")) + "href=\"\" "
				    + "type=\"text/css\"/>");
				pw.println("<input type=\"hidden\" id=\""
				    + "jro_csslink_hidden" + "\" " + "name=\""
				    + "jro_csslink_hidden" + "\" " + "value=\""
				    + sb.toString() + "\">");
				pw.println("<link rel=stylesheet href=\""
				    + expandItem.getDHTMLCssPath(rptSheet.getSessionId(), rptSheet
				        .getRptSetId()) + "user.css\" type=\"text/css\"/>");
			}
			else {
				// for search
				pw.println("<style>");
				publishCss(rptSheet, pw);
				pw.println("</style>");
			}
			pw
			    .println("<div id=\"jro_filterable\" class=\"td\" style=\"position: absolute; top:-500px; left:-600px; z-index:30000;\"></div>");
			this.BLACK(page, pw);
			// Column names are only written for an rsd file that is neither an rsd report nor a
			// refresh-all sheet; otherwise the script still defines allAvailableBLColNames as
			// null.
			if (this.createGraphics && ! this.createChildren && ! rptSheet.getRptSet().isRefreshAll()) {
				writeAvailableBLColNames(pw);
			}
			else {
				pw.println("<script language=\"javaScript\">");
				pw.println("var allAvailableBLColNames = null;");
				pw.println("</script>");
			}

			JetRptReport rptxml = escape.ds.getReport(add, addElement, null);
			if (rptxml != null) {
				if (rptxml.getPropertyByName("ImportJavaScript") != null) {
					String script =
					    (String) rptxml.getPropertyByName("ImportJavaScript")
					        .getObject();
					// An empty ImportJavaScript value writes no script tag.
					if (script != null && ! "".equals(script)) {
						String jsPath = expandItem.getDHTMLJsPath(abs);
						pw.println("<script language=\"javascript\" src=\"" + jsPath + script
						    + "\">");
						pw.println("</script>");
					}
				}
			}

			if (! this.createGraphics && rptSet.isAutoRefreshALLData()) {
				pw.println("<script language=\"javaScript\">");
				pw.println("user_autoRefreshALLDataSet("
				    + rptSet.getAutoRefreshALLDataTime() + ");");
				pw.println("</script>");
			}
			// For browser type 3 the find state survives one plain export after a search: a search
			// sets the counter to 1, the next plain export makes it 2, and the one after makes it
			// 3 (> 2) and resets it.
			if (rptSheet.getBrowserType() == 3) {
				boolean heightL = rptSheet.getHeightLight();
				Find find = rptSheet.getFind();
				if (! heightL) {
					find.after_search_action++;
				}
				else {
					find.after_search_action = 1;
				}
				if (! heightL && find.after_search_action > 2) {
					rptSheet.getFind().reset();
				}
				// Highlighting applies only to this one export; the next export is plain unless
				// highlight is set again.
				rptSheet.setHeightLight(false);
			}
			else {
				// Other browsers drop the find state on the first export without highlight.
				if (! rptSheet.getHeightLight()) {
					rptSheet.getFind().reset();
				}
				rptSheet.setHeightLight(false);
			}

		}
		catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
		finally {
			// Runs on success and on failure, so aggregate info never leaks into the next export.
			getAggInfo.clear();
		}
		// Closing the writer flushes the OutputStreamWriter's buffered characters into out;
		// toByteArray before this would return a truncated page.
		pw.close();
		b = out.toByteArray();
		// dump the report
		if (BLACK) {
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(new File("c:\\report.htm"));
				fos.write(b);
				fos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (JDLog.isTrace(4)) {
			endTime = System.currentTimeMillis();
			final StringBuffer buf = new StringBuffer();
			buf.append("[DHTML--TIMEELAPSE--exportReport()] RptSetID=").append(
			    add).append(",cost=").append(endTime - startTime).append(
			    "ms").append(",RptName=").append(addElement).append(",page=").append(
			    convertInchToPixel).append(",resolution=").append(canConvertToCrosstab).append(":")
			    .append(canGoToDetail).append(":").append(canConvertToRC)
			    .append(",zoom=").append(cellId).append(",bytes=").append(b.length);
			JDLog.trace(4, buf.toString());
		}
		return b;
	}

	/**
	 * Drops the per-export maps; ds is left null, so BLACK cannot run again until ds is set.
	 */
	void clear() {
		this.blColumnName = null;
		this.bgRect = null;
		this.beSummary = null;
		this.ds = null;
		this.communicator = null;
	}

	void BLACK(DSPage page, PrintWriter pw) throws JDException {
		// Both page and writer are required; each missing one throws its own JDException code.
		if (page == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910263);
			}
			throw (new JDException(910018));
		}

		if (pw == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910264);
			}
			throw (new JDException(910013));
		}

		this.buildDynamicSrc = page.getPrintableArea();
		this.canConvertToChart = page.getPageArea();
		int x = toPixel(this.buildDynamicSrc.x);
		int y = toPixel(this.buildDynamicSrc.y);
		int wi = toPixel(this.buildDynamicSrc.width);
		int hi = toPixel(this.buildDynamicSrc.height);
		// The background color of a page
		String pageBackGroundColor =
		    DHTMLService.getInstance().getReportPropertyInfo(this.abs,
		        this.add, this.addElement, "PageBackground").getValue();
		// Reset the variable 'ds' for each page
		this.ds.clear();

		// For the adhoc report , we need this code to load all of the data
		// only if is not a rsd report
		if (! this.createChildren && this.convertUnitToPixel) {
			this.getCells(page);
		}

		// Every indent with ++ is paired with a later indent with --, so nesting depth returns to
		// its start value.
		indent(pw, indentLevel++);
		if (!after_search_action) {
			// With buildActionList the page div sits at 0,0 and may overflow; otherwise it sits at
			// the printable-area offset and clips.
			if (this.buildActionList) {
				pw.print("<div"
				    + " class=\"pageStyle\""
				    + formatP("id", fid("page"))
				    + " "
				    + "rpt_back_ground_color=\""
				    + pageBackGroundColor
				    + "\""
				    + formatP(
				        "style",
				        "z-index:1; position:absolute;" +
				        formatS(0, 0, wi, hi)
				        + ("overflow: visible;")) + ">");
			}
			else {
				pw.print("<div"
				    + " class=\"pageStyle\""
				    + formatP("id", fid("page"))
				    + " "
				    + "rpt_back_ground_color=\""
				    + pageBackGroundColor
				    + "\""
				    + formatP(
				        "style",
				        "z-index:1; position:absolute;" +
				        formatS(x, y, wi, hi)
				        + ("overflow: hidden;")) + ">");
			}
		}
		else {
			// Search output uses relative positioning so the page flows inside the result markup.
			pw.print("<div"
			    + " class=\"pageStyle\""
			    + formatP("id", fid("page"))
			    + " "
			    + "rpt_back_ground_color=\""
			    + pageBackGroundColor
			    + "\""
			    + formatP(
			        "style",
			        "z-index:1; position:relative;" +
			        formatS(0, 0, wi, hi)
			        + ("overflow: visible;"))
			    + ">");
		}

		JRObjectResult obj = null;

		for (int i = 0; i < page.size(); i++) {
			// Earlier objects get a higher fid, later used as z-index, so with 3 objects the fids
			// are 3, 2, 1 and the first object is stacked on top.
			this.fid = page.size() - i;
			obj = page.getObject(i);

			obj = getRealObject(obj);

			this.DEFAULT_SHADOW_WIDTH(obj, pw, 0);
		}
		getColHeaderVector(pw);

		// The three flush passes (modes 0, 1, 2) run only when the sheet's ie value is 1.
		if (convertInchToPt == 1) {
			flush(this.buildDynamicSrc, pw, 0);
			flush(this.buildDynamicSrc, pw, 1);
			flush(this.buildDynamicSrc, pw, 2);
		}

		indent(pw, --indentLevel);
		pw.print("</div>");

		if (! this.createChildren) {
			if (this.convertPixelToUnit) {
				String className =
				    this.flush ? "containerBorder" : "noContainerBorder";
				indent(pw, indentLevel++);
				// The border starts 1 px up and left of the printable area so it frames it; with
				// buildActionList it starts at 0,0.
				pw.print("<div"
				    + formatP("id", fid("page_border"))
				    + "class=\""
				    + className
				    + "\""
				    + formatP(
				        "style",
				        "position:absolute;"
				        + formatS(
				            this.buildActionList ? 0 : x - 1,
				            this.buildActionList ? 0 : (y - 1),
				            this.formatP ? wi + 2 : wi,
				            this.formatP ? hi + 2 : hi)
				        + "overflow: hidden;") + ">");
				indent(pw, --indentLevel);
				pw.print("</div>");
			}
			else {
				if (this.flush) {
					indent(pw, indentLevel++);
					pw
					    .print("<div"
					        + formatP("id", fid("page_border"))
					        + "class=\"containerBorder\""
					        + formatP(
					            "style",
					            "position:absolute;"
					            + formatS(
					                this.buildActionList ? 0 : x - 1,
					                this.buildActionList ? 0 : (y - 1),
					                this.formatP ? wi + 2 : wi,
					                this.formatP ? hi + 2 : hi)
					            + "overflow: hidden;") + ">");
					indent(pw, --indentLevel);
					pw.print("</div>");
				}
			}
		}

		indent(pw, indentLevel++);
		if (this.buildActionList) {
			// The margin div starts at the printable area's bottom-right corner; its size is half
			// the free space, e.g. page width 850 and printable width 750 give 50 before
			// toPixel.
			pw.print("<div"
			    + formatP("id", fid("pagemarg"))
			    + formatP(
			        "style",
			        "position:absolute;"
			        + formatS(wi, hi, toPixel((canConvertToChart.width - buildDynamicSrc.width) / 2),
			            toPixel((canConvertToChart.height - buildDynamicSrc.height) / 2))) + ">");
		}
		else {
			pw.print("<div"
			    + formatP("id", fid("pagemarg"))
			    + formatP(
			        "style",
			        "position:absolute;"
			        + formatS(x + wi, y + hi, toPixel((canConvertToChart.width - buildDynamicSrc.width) / 2),
			            toPixel((canConvertToChart.height - buildDynamicSrc.height) / 2))) + ">");
		}
		indent(pw, --indentLevel);
		pw.print("</div>");
	}

	// Follow nested references to the real object
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		// Reference objects (type 8192) may point to other references; the loop returns the first
		// object in the chain whose type is not 8192.
		while (obj.getObjectType() == 8192) {
			obj = ((DSReference) obj).getRefData();
		}

		return obj;
	}

	private void DEFAULT_SHADOW_WIDTH(JRObjectResult obj, PrintWriter pw, int i)
	    throws JDException {
		boolean isInvisible = obj.getTemplate().getInvisible(obj);
		int objectType = obj.getObjectType();
		// Invisible objects produce no markup at all, not even an empty div.
		if (isInvisible) {
			return;
		}

		// Order matters: instanceof tests run before the bit-mask tests, and the DSContainer
		// switch comes last, so only containers no earlier branch matched reach it.
		if (obj instanceof DSBody) {
			WHITE((DSBody) obj, pw, ((DSBody) obj).getStartYPos());
		}

		else if (obj instanceof DSTabular) {
			writeTabular((DSTabular) obj, pw, i);
		}

		else if (obj instanceof DSTableObject) {
			addElement((DSTableObject) obj, pw, i);
		}
		else if (obj instanceof DSCrossTab) {
			writeCrossTab((DSCrossTab) obj, pw, i);
		}

		else if (obj instanceof DSParagraph) {
			append((DSParagraph) obj, pw, i);
		}

		else if (obj instanceof DSParagraphText) {
			beSummary((DSParagraphText) obj, pw, i);
		}

		else if (obj instanceof DSSection) {
			currentBlockIndex((DSSection) obj, pw, 0);
		}

		else if (obj instanceof DSTextBox) {
			bgRect((DSTextBox) obj, pw, 0);
		}

		else if (obj instanceof DSGroupControlImg) {
			if (formatS)
				ENGLISH((DSGroupControlImg) obj, pw, 0);
		}

		else if (objectType == 16385) {
			QOIV((DSContainer) obj, pw, 0, 0, ((DSContainer) obj).getY());
		}

		else if ((objectType & 0x40) == 64) {
			// Of the types with bit 0x40, only 71 (64 + 7) is written; the others are dropped
			// without output.
			if (objectType == 71) {
				doubleValue((DSChartPlatform) obj, pw, i);
			}
		}

		else if ((objectType & 0x80) == 128) {
			// Of the types with bit 0x80, only exactly 128 is written.
			if (objectType == 128) {
				deleteCharAt((DSPicture) obj, pw, i);
			}
		}
		else if ((objectType & 0x100) == 256) {
			blColumnName((DSField) obj, pw);
		}

		else if (objectType == 4096) {
			dispose((JRVisiableResult) obj, pw, i);
		}
		else if (obj instanceof DSOLEObj) {
			fillRect((DSOLEObj) obj, pw, i);
		}
		else if (objectType == 23) {
			elementAt((DSShape) obj, pw);
		}

		else if ((objectType & 0x10) == 16) {
			writeShape((DSShape) obj, pw);
		}

		else if (obj instanceof DSContainer) {
			switch (objectType) {
				case 33:
				case 37:
				case 45:
					writeSubReport((DSSubReport) obj, pw, i);
					break;

				case 40:
					if (JDLog.isAd()) {
						JDLog.print("##DHTML write map:obj=" + obj);
					}
					writeMap((DSMap) obj, pw, i);
					break;

				case 262183:
					writeMultiValueContainer((DSMultiValueContainer) obj, pw, i);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Writes a group expand/collapse image; its expand state comes first from dispose (the string
	 * "true", case ignored), then from the group's SectionInfo, and defaults to expanded.
	 */
	void ENGLISH(DSGroupControlImg img, PrintWriter writer, int i)
	    throws JDException {
		StringBuffer sb = new StringBuffer();
		int xB = toPixel(this.getX(img, i));
		int yB = toPixel(this.getY(img, i));

		int wB = toPixel(this.getAggInfo(img, i));
		int hB = toPixel(this.getInnerHeight(img, i));
		String id = img.getTemplate().getInstName();
		String alt = (String) img.getPropertyByName("Alt").getObject();
		String title =
		    (String) img.getPropertyByName("Title").getObject();
		Hashtable all = img.getProperties();
		String expandedImg = this.doubleValue + "expanded_nt" + ".gif";
		String COLLAPSED = "collapsed_nt" + ".gif";
		String collapsedImg = this.doubleValue + COLLAPSED;
		boolean isExpand = true;
		final DSSection section = (DSSection) img.getParent();
		String bounds = getBounds(section);
		if (! this.createChildren) {
			DSContainer multiValue = (DSContainer) img.getParent();
			// 得到与控制图片关联的GroupSection
			while (multiValue != null
			    && !(multiValue.getTemplate() instanceof JetRptSectionObject)) {
				multiValue = (DSContainer) multiValue.getParent();
			}
			SectionInfo be = null;
			if (multiValue != null
			    && multiValue.getTemplate() instanceof JetRptSectionObject) {
				// 得到当前GroupSection所有cell的可视化的bounds
				Hashtable pos = null;
				// Entries in the groups table are arrays whose element 1 maps bounds strings to
				// SectionInfo.
				if (deleteCharAt.get(multiValue) != null)
					pos = (Hashtable) ((Object[]) deleteCharAt.get(multiValue))[1];
				// 得到与当前cell相关的SectionInfo
				if (pos != null)
					be = (SectionInfo) pos.get(bounds);
			}
			if (bounds != null) {
				if (dispose != null && dispose.get(bounds) != null) {
					isExpand = ((String) dispose.get(bounds))
					    .equalsIgnoreCase("true");
				}
				else if (be != null) {
					isExpand = be.isExpand();
				}
			}
			else if (this.dispose != null
			    && this.dispose.get(bounds) != null) {
				isExpand = ((String) dispose.get(bounds)).equalsIgnoreCase("true");
			}
		}
		else {
			// For rsd reports only the explicit state in dispose is consulted.
			if (bounds != null && this.dispose != null
			    && this.dispose.get(bounds) != null) {
				isExpand = ((String) dispose.get(bounds)).equalsIgnoreCase("true");
			}
		}
		String[] events =
		    new String[] {"onclick",
		        "onfocus", "onblur",
		        "ondblclick",
		        "onmousedown",
		        "onmouseup", "onmouseover",
		        "onmousemove",
		        "onmouseout",
		        "onkeypress", "onkeydown",
		        "onkeyup", "onchange"};

		// Indent level goes up for the div body and comes back down before the closing tag.
		indent(sb, indentLevel++);
		String zIndex = " z-index:" + fid + "; ";
		sb
		    .append("<div "
		        + getBytes(img)
		        + formatP("objtype", "groupcontrolImg")
		        + formatP("componentType", String.valueOf(img.getObjectType()))
		        + formatP("class", getBottomAttachPosY(img))
		        + formatP("id", id)
		        + " style=\"position: absolute;")
		    .append(zIndex)
		    .append(
		        "margin: 0px; overflow: hidden; padding: 0px; border-width:0px;")
		    .append(zIndex).append("left:").append(xB).append("px; top:").append(yB)
		    .append("px; width: " + wB).append("px; height: " + hB).append(
		        "px;\">");

		indent(sb, indentLevel);
		sb
		    .append(
		        "<img style=\"position: absolute; cursor: pointer; top:0px; left:0px; width:")
		    .append(wB)
		    .append("px; height:")
		    .append(hB)
		    .append("px;\"")
		    .append(" src=\"" + (isExpand ? expandedImg : collapsedImg) + "\"");
		// Alt and title attributes are written only when not empty.
		if (! alt.equals(""))
			sb.append(" alt").append("=\"").append(alt).append("\"");
		if (! title.equals(""))
			sb.append(" title").append("=\"").append(title).append("\"");
		sb.append(" expandImg").append("=\"").append(expandedImg).append("\"");
		sb.append(" collapseImg").append("=\"").append(collapsedImg).append("\"");

		// Events are emitted in reverse order, from onchange back to onclick, skipping values
		// notEmpty rejects.
		for (int j = events.length; --j >= 0;) {
			String value = all.get(events[j]).toString();
			if (notEmpty(value)) {
				sb.append(" " + events[j] + "=\"" + value + "\" ");
			}
		}

		sb.append(">");
		indent(sb, --indentLevel);
		sb.append("</div>");
		writer.print(sb.toString());
	}


	/**
	 * Dispatches on the container's object type: 16385 goes to URI_ORDER and every other type goes
	 * to err with the same position arguments.
	 */
	private void QOIV(DSContainer cont, PrintWriter writer, int x, int y,
			int yStart) throws JDException {

		switch (cont.getObjectType()) {
		// table result
		case 16385:
			URI_ORDER((DSTable) cont, writer);
			break;

		default:
			err(cont, writer, x, y, yStart);
			break;

		}
	}


	/**
	 * Writes the table's children first and the border afterwards, so the border markup follows
	 * the content in the output.
	 */
	void URI_ORDER(DSTable dstable, PrintWriter writer) throws JDException {
		Rectangle border = error(dstable, writer);
		
		Vector children = dstable.getChildren();

		if (children != null) {

			// The border rectangle from error() is passed to each child; children are skipped when
			// the vector is null.
			fillColor(children, writer, border, 0);
		}

		if (border != null && dstable != null) {

			// The border is written only when the template says to show it, always in black.
			if (dstable.getTemplate().getShowBorder(dstable)) {
				StringBuffer tmpStyle = new StringBuffer(256);
				indent(tmpStyle, indentLevel);
				formatS(tmpStyle, border, Color.black, null );
				writer.print(tmpStyle);
			}

		}

	}


	/**
	 * Writes a body as an absolutely positioned div around its children. A null body or writer is
	 * logged and then rejected with a JDException.
	 */
	void WHITE(DSBody dsbody, PrintWriter writer, int yStart) throws JDException {
		if (dsbody == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910238);
			throw new JDException(910035);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910239);
			throw new JDException(910005);
		}

		int startY = dsbody.getStartYPos();

		int x = toPixel(getX(dsbody, yStart));
		int y = toPixel(getY(dsbody, yStart));
		int width = toPixel(getAggInfo(dsbody, yStart));
		int height = toPixel(getInnerHeight(dsbody, yStart));

		String classString = "";
		String aStyle = style(dsbody);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(dsbody);
		}

		// The post-increment here must be matched by the pre-decrement before "</div>", or every
		// later line is indented wrongly.
		indent(writer, indentLevel++);

		writer.print("<div"
				+ formatP("class", classString)
				+ formatP("id",fid(dsbody.getTemplate().getInstName())
				)
				+ formatP("objtype","dsbody")
				+ formatP("componentType", String.valueOf(dsbody.getObjectType()))
				+ getBytes(dsbody)
				+ formatP("style", aStyle + formatS(x, y, width, height))
				+ ">"
		);

		Vector children = dsbody.getChildren();

		JRObjectResult aChild;

		int nbrChild = children.size();

		for (int i = 0; i < nbrChild; i++) {
			// Children get descending z-index: with 3 children, the first gets 3 and the last gets
			// 1, so earlier children stack on top.
			fid = children.size() - i;
			aChild = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aChild);

			// Children are positioned against the body's own start Y, not the yStart passed in.
			DEFAULT_SHADOW_WIDTH(aChild, writer, startY);
		}

		indent(writer, --indentLevel);
		writer.print("</div>");
	}


	/**
	 * Writes a tabular as a div whose z-index comes from the fid value set by the caller's child
	 * loop.
	 */
	void writeTabular(DSTabular dstabular, PrintWriter writer, int yStart)
			throws JDException {
		if (dstabular == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910244);
			throw new JDException(910024);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910245);
			throw new JDException(910033);
		}

		String aStyle;
		String classString;
		String instName = dstabular.getTemplate().getInstName();
		String objType = "tabular";
		String dsid = getBounds(dstabular);
		
		int x = toPixel(getX(dstabular, yStart));
		int y = toPixel(getY(dstabular, yStart));
		int width = toPixel(getAggInfo(dstabular, yStart));
		int height = toPixel(getInnerHeight(dstabular, yStart));
		

		StringBuffer tmpStyle = new StringBuffer(512);
		classString = "";
		aStyle = style(dstabular);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(dstabular);
		}

		indent(tmpStyle, indentLevel++);
		String tmp = aStyle + " z-index:" + fid + "; ";

		tmpStyle.append("<div ").append("inst_name").append(" = \"").append(
				instName).append("\"").
				append(" class=\"" + classString + "\"").append 
				(formatP("componentType",
				String.valueOf(dstabular.getObjectType())))
				.append("objtype=\"").append(objType).append("\"").append(
						" dsid=\"").append(dsid).append("\"").append(
						formatP("style", tmp + formatS(x, y, width, height)));
		
		if(convertUnitToPixel && !createChildren) {
			tmpStyle.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			tmpStyle.append(" level=\"" + fid("componentDiv") + "\"");
			int position = ((JRObjectTemplate) dstabular.getTemplate()).position.intValue();
			// Only templates whose position is 2 are marked movable.
			if(position == 2){
				tmpStyle.append(" CANMOVE=\"TRUE\"");
			}
		}
		
		tmpStyle.append(">");
		
		
		writer.print(tmpStyle.toString());
		tmpStyle = null;

		Vector children = dstabular.getChildren();

		JRObjectResult aChild;
		
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult aObject = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aObject);
			// Every child must resolve to a DSTabularCell, or the cast throws ClassCastException.
			abs((DSTabularCell)aChild, writer, dstabular.getStartYPos());
		}

		indent(writer, --indentLevel);
		writer.print("</div>");
		
		if( flush ) {
			indent(writer, indentLevel++);
			aStyle = "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;";
			// The border div is shifted up and left by 1 and, when formatP is set, widened by 2.
			// For x=10 and width=100 it starts at 9 and is 102 wide, so a 1px border lies outside
			// the content on every side.
			writer.print("<div class=\"" + "containerBorder" + "\"" + formatP("style", (aStyle + formatS(x-1, y-1, formatP ? (width+2) : width, formatP ? (height+2) : height) + "overflow: hidden;" )) + ">");
			indent(writer, --indentLevel);
			writer.print("</div>");
		}
	}


	/**
	 * Writes one tabular cell; cells always use z-index 1 inside their tabular.
	 */
	void abs(DSTabularCell dstabularcell, PrintWriter writer, int yStart) throws JDException {

		if (JDLog.isAd()) {
			JDLog.print("write tabular cell: " + dstabularcell);
		}

		String objType = "tabularcell";
		String dsid = getBounds(dstabularcell);
		int x = toPixel(getX(dstabularcell, yStart));
		int y = toPixel(getY(dstabularcell, yStart));
		int width = toPixel(getAggInfo(dstabularcell, yStart));
		int height = toPixel(getInnerHeight(dstabularcell, yStart));

		StringBuffer tmpStyle = new StringBuffer(512);
		String classString = getBottomAttachPosY(dstabularcell);
		String instName = dstabularcell.getTemplate().getInstName();
		int columnIndex = dstabularcell.getColumnIndex();
		int rowIndex = dstabularcell.getRowIndex();
		int columnSpan = dstabularcell.getColumnSpan();
		int rowSpan = dstabularcell.getRowSpan();

		String aStyle = style(dstabularcell);

		String tmp = aStyle + " z-index:1; " ;
		indent(tmpStyle, indentLevel++);
		
		tmpStyle.
		append("<div  class=\"" + classString + "\"").
		append("inst_name" +"=\"" + instName + "\" ").
		append("objtype=\"" + objType + "\"").
		append(formatP("componentType",String.valueOf(dstabularcell.getObjectType()))).
		append("dsid=\"" + dsid + "\"").
		append(formatP("style", tmp + formatS(x, y, width, height)));

		if(convertUnitToPixel && !createChildren) {
			JetRptTabularCell taular = (JetRptTabularCell)dstabularcell.getTemplate();
			tmpStyle.append(" cellid=\"" + taular.cellId + "\" ");

			// CO always starts with 5, followed by column index, row index, column span and row
			// span.
			tmpStyle.
			append(" CO=" + "[" + 5 + "," + columnIndex + "," + rowIndex + "," + columnSpan + "," + rowSpan + "]").
			append(" RSZ=\"TRUE\"");
		}
		
		tmpStyle.append(">");
		writer.print(tmpStyle.toString());

		Vector children = dstabularcell.getChildren();
		JRObjectResult aChild;
		
		for (int i = 0; i < children.size(); i++) {
			fid = children.size() - i;
			JRObjectResult aObject = (JRObjectResult) children.elementAt(i);
			aChild = getRealObject(aObject);
			DEFAULT_SHADOW_WIDTH(aChild, writer, dstabularcell.getStartYPos());
		}
		indent(writer, --indentLevel);
		writer.print("</div>");
		
		if(flush) {
			indent(writer, indentLevel++);
			aStyle = "position:absolute; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;";
			// Only the bottom and right borders are drawn, and when formatP is set the size grows
			// by 1. A 50px cell gets a 51px border box.
			writer.print("<div class=\"" + "containerBorder" + "\"" + formatP("style", (aStyle + formatS(x, y, formatP ? (width+1) : width, formatP ? (height+1) : height) + "overflow: hidden;" )) + ">");
			indent(writer, --indentLevel);
			writer.print("</div>");
		}
	}

	/**
	 * Cuts the text at the first '<'; for example "abc<x>" becomes "abc". A null argument throws
	 * NullPointerException.
	 */
	private String add(String str) {
		if(str.indexOf("<") != -1)
			return str.substring(0, str.indexOf("<"));
		return str;
	}

	
	/**
	 * Writes a table object as a positioned div holding an HTML table. The closing markup is
	 * collected in tmpStyle and written at the end.
	 */
	void addElement(DSTableObject tableObj, PrintWriter writer, int yStart) throws JDException {
		if (tableObj == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910246);
			throw new JDException(910028);
		}

		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910255);
			throw new JDException(910025);
		}

		StringBuffer tmpStyle = new StringBuffer(512);
		int x = toPixel(getX(tableObj, yStart));
		int y = toPixel(getY(tableObj, yStart));

		int width = toPixel(tableObj.getWidth());
		int height = toPixel(tableObj.getHeight());

		String dsid = getBounds(tableObj);

		
		String objType = "tableobject";

		String instName = tableObj.getTemplate().getInstName();
		String classString = "";

		String aStyle = style(tableObj);

		if (!notEmpty(classString)) {
			classString = getBottomAttachPosY(tableObj);
		}

		indent(tmpStyle, indentLevel++);
		String tmp = aStyle + " z-index:" + fid + "; " ;
		tmpStyle.append("<div ").append("inst_name").append(" = \"").append(
				instName).append("\" ").append(" dsid=\"").append(dsid)
				.append("\"").append(" class=\"" + classString + "\"").append(
						" objtype=\"").append(objType).append("\"").append(
						formatP("componentType", String.valueOf(tableObj
								.getObjectType()))).append(
						formatP("style", ("overflow:visible; " + tmp
								+ formatS(x, y, -1, -1))));

		
		if(convertUnitToPixel && !createChildren)
		{
			tmpStyle.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			tmpStyle.append(formatP("level", fid("componentDiv")));
			int position = ((JRObjectTemplate) tableObj.getTemplate()).position.intValue();
			if(position == 2){
				tmpStyle.append(" CANMOVE=\"TRUE\"");
			}
			tmpStyle.append(getDHTMLConfig(tableObj, tableObj.getTemplate().getInstName()));
			tmpStyle.append(" " + "isHorizontal" +"=\"" +tableObj.isHorizontal() +"\" ");
		}


		String styleName = "";
		Propertiable p = tableObj.getPropertyByName("StyleFile");
		Propertiable styleList = tableObj.getPropertyByName("StyleList");
		// StyleFile takes precedence over StyleName; with neither present, the name is empty.
		if (p != null) {
			styleName = (String) p.getObject();
		} else {
			p = tableObj.getPropertyByName("StyleName");
			styleName = p == null ? "" : (String) p.getObject();
		}
		// The value is written without quotes, so any '<' has been cut off by add().
		tmpStyle.append(" " + "styleName" + "=" + add(styleName) + " ");


		tmpStyle.append(">");

		int[] toffset = new int[4];
		String[] bwch = { "border-top-width", "border-left-width", "border-bottom-width", "border-right-width" };

		// toffset follows bwch order: top, left, bottom, right. Each border-width property must
		// exist and hold a Number, or this throws.
		for (int i = 0; i < bwch.length; i++) {
			Propertiable bwp = tableObj.getPropertyByName(bwch[i]);
			toffset[i] = toPixel(((Number) bwp.getObject()).intValue());
		}
		
		int InlineHeaderCount = 0;
		
		// Inline header counts exist only for JetRptNewTable; any other template leaves the count
		// at 0, so no cell is marked isVGHHeader.
		if(tableObj.getTemplate() instanceof JetRptNewTable) {
			InlineHeaderCount = ((JetRptNewTable)tableObj.getTemplate()).getInLineHeaders().size();
		}

		List cellList = tableObj.getCells();
		List colList = null;
		DSTableCell aCell = null;

		int rowHeight = 0;
		int rowSpan = 0;
		int colSpan = 0;
		int colWidth = 0;
		
		if( cellList.size() > 0 ) {
			indent(tmpStyle, indentLevel++);
			
		
			tmpStyle.append("<table cellpadding=0 cellspacing=0 style=\"top:0px; left:0px; width:");
			// Inner width excludes the left and right borders. For width 200 with borders 1 and 2,
			// the result is 197.
			tmpStyle.append(width - toffset[1] - toffset[3]);
			tmpStyle.append("px; height:");
			tmpStyle.append(height - toffset[0] - toffset[2] );
			tmpStyle.append("px;\">");
			
			for (int i = 0; i < cellList.size(); i++) {
				colList = (List) cellList.get(i);
				if (colList.size() > 0) {
					// In a vertical table, the first cell's parent row decides whether the whole
					// row is skipped. The skip happens before the <tr> indent increments, so
					// nesting stays balanced.
					aCell = (DSTableCell) colList.get(0	);
					DSTableRow parentRow = (DSTableRow)aCell.getParent();
					if(!tableObj.isHorizontal())
					{
						// invisible rows are skipped in a vertical table
						if (parentRow.getTemplate().getInvisible(parentRow)) {
							continue;
						}
					}
				}
				
				indent(tmpStyle, indentLevel++);
				tmpStyle.append("<tr>");
				
				for (int j = 0; j < colList.size(); j++) {
					aCell = (DSTableCell) colList.get(j);
					DSTableRow parentRow = (DSTableRow)aCell.getParent();
					// This per-cell check also covers horizontal tables, where cells of one output
					// row can come from different source rows.
					if (parentRow.getTemplate().getInvisible(parentRow))
						continue;
				
					colWidth = toPixel(aCell.getWidth());
					rowHeight = toPixel(aCell.getHeight());
					rowSpan = aCell.getRowSpan();
					colSpan = aCell.getColSpan();

					// A horizontal table is transposed, so row span and column span trade places.
					if (tableObj.isHorizontal()) {
						rowSpan = aCell.getColSpan();
						colSpan = aCell.getRowSpan();
					}

					classString = getBottomAttachPosY(aCell);
					Vector children = aCell.getChildren();				
					indent(tmpStyle, indentLevel++);
					tmpStyle.append("<td");
					tmpStyle.append(getBytes(aCell));
					tmpStyle.append(formatP("componentType", String.valueOf(aCell.getObjectType())));
					
					if( rowSpan>1 )
					{
						tmpStyle.append(" rowspan=\"");
						tmpStyle.append(rowSpan);
						tmpStyle.append("\"");
					}
					
					if(colSpan>1)
					{
						tmpStyle.append(" colspan=\"");
						tmpStyle.append(colSpan);
						tmpStyle.append("\"");
					}
					
					if (convertUnitToPixel && !createChildren) {
						// kind is 1 for header, 2 for group header, 3 for group footer, and 4 for
						// detail or anything else. The template must be a JetRptTableCell or the
						// cast throws.
						int kind = 4;
						String instNamePanel = "";
						String colName = null;
						
						JetRptTableCell jetRptTableCell = (JetRptTableCell)aCell.getTemplate();
						
						if(jetRptTableCell.getParent() instanceof JetRptTableHeader)
						{
							kind = 1;
							instNamePanel = ((JetRptTableHeader)jetRptTableCell.getParent()).getInstName();

							if(tableObj.isHorizontal())
							{
								// Horizontal tables test the Y index against the inline header
								// count, vertical ones the X index.
								if( jetRptTableCell.getYIndex() < InlineHeaderCount ) {
									tmpStyle.append(" isVGHHeader=\"true\"");
								}								
							}
							else
							{
								if( jetRptTableCell.getXIndex() < InlineHeaderCount )
								{
									tmpStyle.append(" isVGHHeader=\"true\"");
								}
							}
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableGroupHeader)
						{
							kind = 2;
							instNamePanel = ((JetRptTableGroupHeader)jetRptTableCell.getParent()).getInstName();
							JetRptTableGroupHeader rptTableGroupHeader = (JetRptTableGroupHeader)jetRptTableCell.getParent();
							JetRptTableGroup groupParent = (JetRptTableGroup)rptTableGroupHeader.getParent();
							colName = groupParent.groupBy.get();
							tmpStyle.append(" isVGH=").append(rptTableGroupHeader.isInline());
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableGroupFooter)
						{
							kind = 3;
							instNamePanel = jetRptTableCell.getInstName();
						}
						else if(jetRptTableCell.getParent() instanceof JetRptTableDetail)
						{
							kind = 4;
							instNamePanel = jetRptTableCell.getInstName();
						}
						
						tmpStyle.append(" CO="+"["+ kind + "," + jetRptTableCell.getXIndex()
								+ "," + jetRptTableCell.getYIndex()
								+ "," + children.size()
								+"]");
						tmpStyle.append(" RSZ=\"TRUE\"");
						tmpStyle.append(" DD=\"TRUE\"");
						if(colName != null)
							tmpStyle.append(" " + "colname" +"=\"" +colName +"\"");
						tmpStyle.append(" " + "panel_inst_name" +"=\"" + instNamePanel +"\"");
					}
					
					tmpStyle.append(" " + "inst_name" + "=\"" + aCell.getTemplate().getInstName() + "\"");
		        	
		        	String aStyle2 = style(aCell);
		        	
		        	String bgStyle = "";
		        	boolean invisible = aCell.getTemplate().getInvisible(aCell);
		        	
		        	Propertiable pp = aCell.getPropertyByName("Background");
		        	// A visible cell with no Background or a Color background gets no extra style.
		        	// Otherwise the row's Background is used, or Transparent when that is not a
		        	// Color.
		        	if ((pp==null || pp.getObject() instanceof Color)&& !invisible) {
					} else {
						Propertiable p1 = ((DSTableRow)aCell.getParent()).getPropertyByName("Background");
						if (p1.getObject() instanceof Color) {
							Color bgColor = (Color)p1.getObject();
							bgStyle = bgStyle + " background-color: " + "#" +getBlockedInstName(bgColor) +";";
						} else {
							bgStyle = bgStyle + " background-color: " +"Transparent" +";";
						}					
					}
					
					tmpStyle.append(formatP("class", classString) + "style=\"position:static;"+ aStyle2+ bgStyle+  "\">");
					indent(tmpStyle, indentLevel++);

					int rowAttTop = toPixel(((Number) aCell.getPropertyByName(bwch[0]).getObject()).intValue());
					int rowAttLeft = toPixel(((Number) aCell.getPropertyByName(bwch[1]).getObject()).intValue());
					int rowAttBottom = toPixel(((Number) aCell.getPropertyByName(bwch[2]).getObject()).intValue());
					int rowAttRight = toPixel(((Number) aCell.getPropertyByName(bwch[3]).getObject()).intValue());

					
					tmpStyle.append("<div style=\"position:relative;");
					// Content size is the cell size minus its own borders; for example, 80px wide
					// with 1px left and right gives 78px.
					tmpStyle.append(" width:" + (colWidth-rowAttLeft - rowAttRight));
					tmpStyle.append("px;height:" + (rowHeight-rowAttTop - rowAttBottom) + "px; \"");
					tmpStyle.append(" >");
					indent(tmpStyle, indentLevel++);

					tmpStyle.append("<div style=\"position:absolute; overflow:hidden; width:" + (colWidth-rowAttLeft - rowAttRight) + "px; height:" + (rowHeight-rowAttTop - rowAttBottom) + "px;");
					tmpStyle.append("\">");
					
					// The open tags must reach the writer before the children, because children
					// write to the writer directly.
					writer.write(tmpStyle.toString());
					
					// An invisible cell still emits its td and both divs, but none of its
					// children.
					if (!invisible) {
						for (int k = 0; k < children.size(); k++) {
							JRObjectResult aChild = (JRObjectResult) children.elementAt(k);
							fid = children.size() - k;
							if (aChild instanceof DSField) {
								// fields are placed inside the cell borders
								booleanValue((DSField) aChild, writer,
										((DSField) aChild).getX()
										- Unit.convertPixelToUnit(rowAttLeft, canConvertToCrosstab),
										((DSField) aChild).getY()
										- Unit.convertPixelToUnit(rowAttTop, canConvertToCrosstab), 2);
							} else {
								DEFAULT_SHADOW_WIDTH(aChild, writer, 0);
							}
						}
					}

					// A fresh buffer keeps the already written opening tags from being printed
					// again.
					tmpStyle = new StringBuffer(512);
					// These three closes match the three increments made after opening the td, the
					// relative div and the absolute div.
					indent(tmpStyle, --indentLevel);
					tmpStyle.append("</div>");
					indent(tmpStyle, --indentLevel);
					tmpStyle.append("</div>");
					indent(tmpStyle, --indentLevel);
					tmpStyle.append("</td>");
				}

				indent(tmpStyle, --indentLevel);
				tmpStyle.append("</tr>");
			}
			
			indent(tmpStyle, --indentLevel);			
			tmpStyle.append("</table>");
		}
		
		
		// This closes the outer div opened at the start; when there are no cells, it is the only
		// closing tag written.
		indent(tmpStyle, --indentLevel);		
		tmpStyle.append("</div>");
		writer.print(tmpStyle.toString());
	}


    // SubRpt
    void writeSubReport(DSSubReport subrpt, PrintWriter out, int y)
            throws JDException {
        if (subrpt == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
            throw new JDException(910022);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
            throw new JDException(910012);
        }
        Vector sections = new Vector();
        Vector shapes = new Vector();
        Vector attach = new Vector();
        SectionInfo sectionInfo = null;
        java.lang.Object obj = null;
        // The return comes before any output and before the depth is raised, so an invisible
        // subreport writes nothing.
        if (subrpt.getTemplate().getInvisible(subrpt)) {
            return; // do not display when invisible
        }
        int bigY = subrpt.getStartYPos();
        StringBuffer sb = new StringBuffer(512);
        // indentLevel is the indent depth. Every increment here is matched by the decrement
        // before "</div>", so the depth is unchanged when the method returns normally.
        indent(sb, indentLevel++);
        // style
        String style = style(subrpt);
        // fid is read here before the child loops overwrite it, so this div uses the value the
        // caller left.
        style = style + " z-index:" + fid + "; ";
        DSTemplatible temple = subrpt.getTemplate();
        sb.append("<div " + getBytes(subrpt) + formatP("objtype", "subreport")
                + formatP("componentType", String.valueOf(subrpt.getObjectType()))
                + formatP("class", getBottomAttachPosY(subrpt))
                + formatP("inst_name", subrpt.getTemplate().getInstName())
                + "style=\"position:absolute");
        sb.append("; left:" + toPixel(getX(subrpt, y))
                + "px; top:" + toPixel(getY(subrpt, y)) + "px; width: "
                + toPixel(getAggInfo(subrpt, y)) + "px; height: "
                + toPixel(getInnerHeight(subrpt, y)) + "px;");
        sb.append(style);
        sb.append("\"");
        // Move and resize attributes are written only when convertUnitToPixel is on and
        // createChildren is off.
        if (convertUnitToPixel && !createChildren) {
            sb.append(formatP("level", fid("componentDiv")));
            // CANMOVE is written only when the template's position is 2.
            if (((JRObjectTemplate) subrpt.getTemplate()).position.intValue() == 2) {
                sb.append(" CANMOVE=\"TRUE\"");
            }
            sb.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String dhtmlConfig = null;
            if (subrpt.getTemplate() instanceof JetRptSectionObject) {
                dhtmlConfig = getDHTMLConfig(subrpt, subrpt.getTemplate().getInstName());
                sb.append(" isHorizontal=\"")
                        .append(((JetRptSectionObject) subrpt.getTemplate()).horizontal.getValue())
                        .append("\" ");
            }
            if (dhtmlConfig != null) {
                sb.append(dhtmlConfig);
            }
        }
        // insert style name
        if (temple instanceof JetRptSectionObject) {
            String styleName = "";
            Propertiable fileProp = temple.getPropertyByName("StyleFile");
            Propertiable listProp = temple.getPropertyByName("StyleList");
            if (fileProp != null) {
                styleName = (String) fileProp.getObject();
            } else {
                Propertiable pro = temple.getPropertyByName("StyleName");
                styleName = (pro == null) ? "" : (String) pro.getObject();
            }
            sb.append(" styleName=" + add(styleName) + " ");
        }

        sb.append(">");
        boolean isHorizontal = false;
        if (temple instanceof JetRptSectionObject) {
            int realBlockNum = subrpt.getTotalBlockNum();
            JetRptSectionObject jsObj = (JetRptSectionObject) temple;
            isHorizontal = jsObj.horizontal.get();
            // Block information is written only when the total block number is not negative.
            if (realBlockNum > -1) {
                String dsid = subrpt.getBlockedInstName();
                JetObject obj1 = jsObj.nameToObject(dsid);
                int currentBlockNum = 0;
                if (obj1 instanceof JetRptDetailPanel) {
                    currentBlockNum = ((JetRptDetailPanel) obj1).currentBlockIndex.get();
                } else if (obj1 instanceof JetRptGroupPanel) {
                    currentBlockNum = ((JetRptGroupPanel) obj1).currentBlockIndex.get();
                }
                sb.append(getCompInfoForDHTML(dsid, realBlockNum, currentBlockNum));
            }
        }
        out.print(sb.toString());

        Vector children = subrpt.getChildren();
        JRObjectResult oj;
        for (int i = 0; i < children.size(); i++) {
            oj = getRealObject((JRObjectResult) children.elementAt(i));
            int type = (oj).getObjectType();
            // All section types carry bit 0x200, e.g. 515 & 0x200 == 0x200, 518 and 519 likewise.
            // Shapes 22 and 23 do not.
            if ((type & 0x200) == 0x200) {
                sections.addElement(oj);
            }
        }
        boolean visible = true;
        boolean expand = true;
        boolean expandWithHeader = true;
        boolean tileDetailSection = false;

        int cy = 0;

        JRObjectResult obj1;
        int objINT;
        boolean invisible;
        int curgroupindex = -1;
        boolean detail = true;
        boolean groupexpand = true;
        boolean groupVisibleWithHeader = true;
        String dsids = null;
        boolean first_search_action = false;
        // for hf section
        Hashtable indexSectionInfos = null;
        Hashtable dsidSectionInfos = null;
        DSGroup group = null;
        DSGroup groupObj = null;
        Propertiable prop = null;
        // Section bookkeeping runs only when sections exist and formatS is set. Otherwise children
        // are written in order.
        if (sections.size() > 0 && formatS) {
            Hashtable groupName = new Hashtable();
            Hashtable groupNameToGroupExpand = new Hashtable();
            int sWithGroupSum = 0;
            // deleteCharAt keeps, per subreport, an Object[2] holding the SectionInfo maps by
            // child index and by dsid. The first pass builds them, and later passes only update
            // show, expand and showParent.
            if (deleteCharAt.get(subrpt) != null) {
                indexSectionInfos = (Hashtable) ((Object[]) deleteCharAt.get(subrpt))[0];
            }
            if (deleteCharAt.get(subrpt) != null) {
                dsidSectionInfos = (Hashtable) ((Object[]) deleteCharAt.get(subrpt))[1];
            }
            obj = null;
            if (indexSectionInfos == null) {
                first_search_action = true;
                indexSectionInfos = new Hashtable();
                dsidSectionInfos = new Hashtable();
            }
            for (int i = 0; i < children.size(); i++) {
                obj1 = getRealObject((JRObjectResult) children.elementAt(i));
                objINT = obj1.getObjectType();
                invisible = obj1.getTemplate().getInvisible(obj1);
                tileDetailSection = false;
                dsids = null;
                // group is not reset per child, so the most recent DSGroup applies to all
                // following sections.
                if (obj1 instanceof DSGroup) {
                    group = (DSGroup) obj1;
                }
                // section types: 515 group header, 518 group footer, 519 detail
                if ((objINT & 0x200) == 0x200) {
                    dsids = getBounds(obj1);
                    int grIndex = ((DSSection) obj1).groupLevel;
                    int groupLevel = grIndex;
                    // A detail section's level is lowered by one, so it reads the expand flag
                    // stored by the header one level up. For example, a detail at level 2 reads
                    // the entry for "1".
                    if (objINT == 519) {
                        grIndex = grIndex - 1;
                    }
                    // Footers never register a group, so a footer only finds one already put there
                    // by its header or detail.
                    if ((group != null) && (objINT != 518)) {
                        groupName.put(String.valueOf(grIndex), group);
                    }

                    if (objINT == 515) {
                        // On the first pass the expand state comes from isExpandData, taken from
                        // the last DSGroup seen if there is one, otherwise from the group panel
                        // template.
                        if (first_search_action || indexSectionInfos == null) {
                            expand = true;
                            if (!createChildren) {
                                JetRptGroupPanel gJR = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) obj1.getTemplate()).getParent();
                                if (group != null) {
                                    groupObj = group;
                                    prop = groupObj.getPropertyByName("isExpandData");
                                    expand = ((Boolean) prop.getObject()).booleanValue();
                                } else {
                                    prop = gJR.getPropertyByName("isExpandData");
                                    expand = ((Boolean) prop.getObject()).booleanValue();
                                }
                            }
                        } else if (dsids == null) {
                            expand = true;
                        } else if (dispose.get(dsids) != null) {
                            // On later passes a dsid entry in dispose ("true"/"false", case
                            // ignored) overrides the stored expand state. A section without a dsid
                            // is always expanded.
                            expand = ((String) dispose.get(dsids)).equalsIgnoreCase("true");
                        } else {
                            // The cached maps are keyed by child index, so the children list must
                            // keep the same order and section positions between calls.
                            sectionInfo = (SectionInfo) indexSectionInfos.get(Integer.toString(i));
                            expand = sectionInfo.isExpand();
                        }
                        groupNameToGroupExpand.put(String.valueOf(grIndex), String.valueOf(expand));
                    } else if (objINT == 518) {
                        expandWithHeader = true;
                        if (!createChildren) {
                            JetRptGroupPanel gJR = (JetRptGroupPanel) ((JetRptGroupFooterPanel) obj1.getTemplate()).getParent();
                            if (groupName.get(String.valueOf(grIndex)) != null) {
                                groupObj = (DSGroup) groupName.get(String.valueOf(grIndex));

                                prop = groupObj.getPropertyByName("ShrinkFooter");
                                groupVisibleWithHeader = ((Boolean) prop.getObject()).booleanValue();
                                expandWithHeader = !groupVisibleWithHeader;
                            } else {
                                prop = gJR.getPropertyByName("ShrinkFooter");
                                groupVisibleWithHeader = ((Boolean) prop.getObject()).booleanValue();
                                expandWithHeader = groupVisibleWithHeader;
                            }
                        }
                        if (groupNameToGroupExpand.get(String.valueOf(grIndex)) != null) {
                            groupexpand = Boolean.valueOf((String) groupNameToGroupExpand.get(String.valueOf(grIndex))).booleanValue();
                        } else {
                            groupexpand = true;
                        }
                        // A footer stays visible while its group is expanded or expandWithHeader
                        // is set. A group with no recorded state counts as expanded.
                        visible = groupexpand || expandWithHeader;
                    } else if (objINT == 519) {
                        // A missing TileDetailSection property means the detail is not tiled. A
                        // tiled detail is always shown.
                        Propertiable prop1 = obj1.getPropertyByName("TileDetailSection");
                        if (prop1 != null) {
                            tileDetailSection = ((Boolean) prop1.getObject()).booleanValue();
                        }
                        if (!tileDetailSection) {
                            if (groupNameToGroupExpand.get(String.valueOf(grIndex)) != null) {
                                visible = Boolean.valueOf((String) groupNameToGroupExpand.get(String.valueOf(grIndex))).booleanValue();
                            } else {
                                visible = true;
                            }
                        } else {
                            visible = true;
                        }
                    } else {
                        visible = true;
                        curgroupindex = -1;
                    }
                    if (objINT == 515
                            || objINT == 518
                            || objINT == 519) {
                        // hidden when any enclosing group is collapsed
                        detail = true;
                        // A section is hidden when any group recorded at a numerically lower level
                        // is collapsed. For example, with "0" collapsed and "1" expanded, a
                        // section at level 1 is hidden. The keys are strings and are parsed back
                        // to ints for the comparison.
                        if (groupNameToGroupExpand.size() > 1) {
                            for (Enumeration e = groupNameToGroupExpand.keys(); e.hasMoreElements(); ) {
                                String childLevel = (String) e.nextElement();
                                if (childLevel.equals(String.valueOf(grIndex))) {
                                    continue;
                                }
                                if (Integer.parseInt(childLevel) < grIndex) {
                                    if (!Boolean.valueOf((String) groupNameToGroupExpand.get(childLevel)).booleanValue()) {
                                        detail = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            detail = true;
                            curgroupindex = -1;
                        }
                        if (objINT == 515) {
                            // A header's own expand flag never hides the header. The header only
                            // takes the result of its enclosing groups, and its expand flag is
                            // used later to hide its detail and footer.
                            visible = detail;
                        } else if (objINT == 519) {
                            if (tileDetailSection) {
                                detail = true;
                            }
                        }
                    }
                    if (first_search_action) {
                        sectionInfo = new SectionInfo();
                        sectionInfo.setDsid(dsids);
                        sectionInfo.setIndex(i);
                        sectionInfo.setGroupIndex(grIndex);
                        sectionInfo.setParentIndex(curgroupindex);
                        sectionInfo.setGroupLevel(groupLevel);
                        sectionInfo.setType(objINT);
                        sectionInfo.setVisible(invisible);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setExpandWithHeader(expandWithHeader);
                        sectionInfo.setTileDetailSection(tileDetailSection);
                        sectionInfo.setCurY(this.getY((JRVisiableResult) obj1, 0));
                        sectionInfo.setCurX(this.getX((JRVisiableResult) obj1, 0));
                        sectionInfo.setY(this.getY((JRVisiableResult) obj1, 0));
                        sectionInfo.setX(this.getX((JRVisiableResult) obj1, 0));
                        sectionInfo.setGroup((groupName.get(String.valueOf(grIndex)) == null) ? null :
                                (DSGroup) groupName.get(String.valueOf(grIndex)));
                        sectionInfo.setSubrpt(subrpt);
                        sectionInfo.setHorizontal(isHorizontal);
                        sectionInfo.setShow(visible && detail);
                        sectionInfo.setShowParent(detail);
                        indexSectionInfos.put(String.valueOf(i), sectionInfo);
                        Object[] oo = new Object[2];
                        oo[0] = indexSectionInfos;
                        oo[1] = dsidSectionInfos;
                        deleteCharAt.put(subrpt, oo);
                    } else {
                        sectionInfo = (SectionInfo) indexSectionInfos.get(Integer.toString(i));
                        sectionInfo.setShow(visible && detail);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setShowParent(detail);
                    }

                    if (indexSectionInfos != null) {
                        visible = sectionInfo.isShow();
                        int sizes = 0;
                        if (isHorizontal) {
                            sizes = ((DSSection) obj1).getWidth();
                        } else {
                            sizes = ((DSSection) obj1).getHeight();
                        }
                        // Only detail and footer sections hidden by their own flag are added to
                        // sWithGroupSum. Sections with an invisible template never shift anything,
                        // since they are drawn through DEFAULT_SHADOW_WIDTH at their original
                        // place.
                        if (!visible && !invisible) {
                            if (objINT == 519) {
                                if (isHorizontal) {
                                    sWithGroupSum += sizes;
                                } else {
                                    sWithGroupSum += sizes;
                                }
                            }
                            if (objINT == 518) {
                                if (isHorizontal) {
                                    sWithGroupSum += sizes;
                                } else {
                                    sWithGroupSum += sizes;
                                }
                            }
                        }
                        // Sections under a collapsed enclosing group go into cy instead. A 519 or
                        // 518 section enters here only when it is still visible on its own, so no
                        // hidden size is counted in both totals.
                        if (!detail && !invisible) {
                            if (objINT == 515) {
                                cy += sizes;
                            }
                            if (objINT == 519
                                    && visible) {
                                cy += sizes;
                            }
                            if (objINT == 518
                                    && visible) {
                                cy += sizes;
                            }
                        }
                        // Both totals run across the whole subreport, so each later section is
                        // moved up (left when horizontal) by everything hidden before it. For
                        // example, a hidden 40px detail followed by a footer at y 200 gives the
                        // footer curY 160.
                        if (objINT == 515
                                || objINT == 518
                                || objINT == 519) {
                            if (isHorizontal) {
                                sectionInfo.setCurX(getX((JRVisiableResult) obj1, 0) - sWithGroupSum - cy);
                                sectionInfo.setCurY(getY((JRVisiableResult) obj1, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult) obj1, 0));
                                sectionInfo.setCurY(getY((JRVisiableResult) obj1, 0) - sWithGroupSum - cy);
                            }
                        }
                    }
                }
                if (invisible) {
                    DEFAULT_SHADOW_WIDTH(obj1, out, bigY);
                } else {
                    if (objINT == 515
                            || objINT == 518
                            || objINT == 519) {
                        // dsidSectionInfos is filled in child order, so a shape can only resolve
                        // an attach target that appears before it among the children.
                        sectionInfo = (SectionInfo) indexSectionInfos.get(String.valueOf(i));
                        dsidSectionInfos.put(sectionInfo.getDsid(), sectionInfo);
                        currentTimeMillis(((DSSection) obj1), out, 0, sectionInfo);
                    } else if (objINT == 22
                            || objINT == 23) {
                        // shapes are written last, shifted with the section they are attached to
                        visible = true;
                        // The slots are: [0] the dsid of the section at the top-attach index, [1]
                        // "" or "hidden", and [2] and [3] the x and y shift of that section
                        // (original minus current position). Without a known target, the shape
                        // gets no shift and no hiding.
                        String attachToDsid[] = new String[4];
                        if (((DSShape) obj1).getTopAttachIndex() >= 0) {
                            attachToDsid[0] = ((SectionInfo) indexSectionInfos.get(String.valueOf(((DSShape) obj1).getTopAttachIndex()))).getDsid();
                        } else {
                            attachToDsid[0] = null;
                        }
                        attachToDsid[2] = "0";
                        shapes.addElement(obj1);
                        if ((attachToDsid[0] != null) && (dsidSectionInfos.get(attachToDsid[0]) != null)) {
                            detail = ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).isShowParent();
                            if (((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getType()
                                    != 515) {
                                visible = ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).isShow() && detail;
                            } else {
                                visible = detail;
                            }
                            attachToDsid[1] = visible ? "" : "hidden";
                            attachToDsid[2] = String
                                    .valueOf(((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getX()
                                            - ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getCurX());
                            attachToDsid[3] = String
                                    .valueOf(((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getY()
                                            - ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getCurY());
                            attach.add(attachToDsid);
                        } else {
                            attachToDsid[0] = "";
                            attachToDsid[1] = "";
                            attachToDsid[2] = "0";
                            attachToDsid[3] = "0";
                            attach.add(attachToDsid);
                        }
                    } else {
                        DEFAULT_SHADOW_WIDTH(obj1, out, bigY);
                    }
                }
            }
        } else {
            for (int i = 0; i < children.size(); i++) {
                oj = getRealObject((JRObjectResult) children.elementAt(i));
                invisible = (oj).getTemplate().getInvisible(oj);
                // Earlier children get higher z-index. For example, three children get 3, 2, 1.
                // fid keeps the last value after the loop.
                fid = children.size() - i;
                DEFAULT_SHADOW_WIDTH(oj, out, bigY);
            }
        }
        // shapes and attach are filled together, so index i pairs a shape with its attach data.
        // Shapes are written after all sections, in reverse order, at z-index 1.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            fid = 1;
            fid((DSShape) shapes.elementAt(i), out, (String[]) attach.elementAt(i));
        }

        StringBuffer fb = new StringBuffer(128);
        indent(fb, --indentLevel);
        fb.append("</div>");
        // output
        if (flush && subrpt.getTemplate() instanceof JetRptSectionObject) {
            // The increment and decrement around the border div leave the depth where it was.
            indent(fb, indentLevel++);
            // The border box is one pixel up and left of the subreport and, when formatP is set,
            // two pixels larger. For example, x 10 and width 100 give left 9 and width 102.
            fb.append("<div" + " class=\"containerBorder\""
                    + formatP("style",
                    // just the border with a one point offset
                    "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;"
                            + formatS(
                            toPixel(getX(subrpt, y)) - 1,
                            toPixel(getY(subrpt, y)) - 1,
                            ((formatP) ? toPixel(getAggInfo(subrpt, y)) + 2
                                    : toPixel(getAggInfo(subrpt,
                                    y))),
                            formatP ? toPixel(getInnerHeight(subrpt, y)) + 2
                                    : toPixel(getInnerHeight(subrpt, y)))
                            + "overflow: hidden;") + ">");
            indent(fb, --indentLevel);
            fb.append("</div>");
        }
        out.print(fb.toString());
        obj = null;
        obj1 = null;
    }


    // Paragraph
    void append(DSParagraph paragraph, PrintWriter out, int y)
            throws JDException {
        if (paragraph == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
            }
            throw new JDException(910030);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
            }
            throw new JDException(910020);
        }
        StringBuffer sb = new StringBuffer(512);
        String dsid = getBounds(paragraph);
        String objname = "paragraph";
        int x = toPixel(getX(paragraph, y));
        int top = toPixel(getY(paragraph, y));
        int width = toPixel(getAggInfo(paragraph, y));
        int height = toPixel(getInnerHeight(paragraph, y));
        String classStr = "";
        String statics = style(paragraph);
        if (!notEmpty(classStr)) {
            classStr = getBottomAttachPosY(paragraph);
        }
        indent(sb, indentLevel++);
        // A paragraph without children is put at z-index -1, behind its siblings.
        if (paragraph.getChildren().size() == 0) {
            statics = statics + " z-index:-1; ";
        } else {
            statics = statics + " z-index:" + fid + "; ";
        }

        sb.append("<div class=\"").append(classStr)
                .append("\" id=\"").append(fid(paragraph.getTemplate().getInstName()))
                .append("\" objtype=\"").append(objname).append("\"")
                .append(formatP("componentType", String.valueOf(paragraph.getObjectType())))
                .append(formatP("style", statics + " overflow:visible;" + formatS(x, top, width, height)));
        sb.append(">");
        out.print(sb.toString());
        Vector children = paragraph.getChildren();
        JRObjectResult obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = getRealObject((JRObjectResult) children.elementAt(i));
            fid = children.size() - i;
            // Children are written with y 0, relative to this div. Earlier children stack above
            // later ones, and fid is left changed for the caller.
            DEFAULT_SHADOW_WIDTH(obj, out, 0);
        }
        StringBuffer buffer = new StringBuffer(128);
        indent(buffer, --indentLevel);
        buffer.append("</div>");
        out.print(buffer.toString());
    }


    // ParagraphText
    void beSummary(DSParagraphText pt, PrintWriter out, int y)
            throws JDException {
        // highlight is an identity match against currentTimeMillis. When set, the div gets the id
        // "jro__target" and the highlight colours, and these win over search colouring.
        boolean highlight = encode && pt == this.currentTimeMillis;
        // customeTarget is consulted only when equals is true, because of the short-circuit.
        boolean search = equals && customeTarget.contains(pt);
        String pid = "";
        if (highlight) {
            pid = "jro__target";
        } else {
            pid = fid(pid);
        }
        String pName = "";
        String objType = "paragraphtext";
        String dsid = getBounds(pt);
        int left = toPixel(getX(pt, y));
        int top = toPixel(getY(pt, y));
        int width = toPixel(getAggInfo(pt, y));
        int height = toPixel(getInnerHeight(pt, y));
        String classStr = "";
        String statics = style(pt);
        if (!notEmpty(classStr)) {
            classStr = getBottomAttachPosY(pt);
        }
        StringBuffer sb = new StringBuffer(128);
        indent(sb, indentLevel++);
        statics = statics + " z-index:" + fid + "; ";
        sb.append("<div noWrap id=\"").append(pid).append("\" name=\"").append(pName)
                .append("\" class=\"").append(classStr).append("\" objtype=\"").append(objType).append("\"")
                .append(formatP("componentType", String.valueOf(pt.getObjectType())))
                .append("dsid=\"").append(dsid).append("\"")
                .append(formatP("style", statics + formatS(left, top, width, height)));
        sb.append(">");
        String words = "";
        // The parent must be a DSParagraph with a HorizontalAlignment property, since both are
        // used without a check.
        DSParagraph parent = (DSParagraph) pt.getParent();
        Propertiable pr = parent.getPropertyByName("HorizontalAlignment");
        Number number = (Number) pr.getObject();
        // justified text: each word is placed at its own position
        if (number.intValue() == 6) {
            // Each word gets its own absolutely placed span, using the position at the same index
            // of getWordsPosition. With no words, the plain text is written.
            int subIndex = pt.getWords().size();
            if (subIndex > 0) {
                Vector v = pt.getWords();
                int[] wordsPosition = pt.getWordsPosition();
                for (int j = 0; j < subIndex; j++) {
                    int wordsPos = toPixel(wordsPosition[j]);
                    words += "<span style=\"overflow:visible; white-space:nowrap; position:absolute; border-width:0px;" +
                            formatS(wordsPos, 0, -1, -1) + "\">";
                    words += getCrosstabLevelComponentBySubObject((String) v.elementAt(j));
                    words += "</span>";
                }
            } else {
                words = getCrosstabLevelComponentBySubObject(pt.getText());
            }
        } else {
            words = getCrosstabLevelComponentBySubObject(pt.getText());
        }
        // left and top are reused as the text offset inside the outer div, while width and height
        // stay those of the outer div.
        left = toPixel(pt.getTextX());
        top = toPixel(pt.getTextY());
        Propertiable prop = pt.getPropertyByName("SupersubScript");
        Number num = (Number) prop.getObject();
        int supersub = num.intValue();
        boolean superscript = (supersub == 0) ? false : true;
        int fontSize = 0;
        if (superscript) {
            prop = pt.getPropertyByName("FontSize");
            number = (Number) prop.getObject();

            // Integer division gives two thirds of the font size, rounded down. For example, 12
            // gives 8 and 10 gives 6, before toPixel is applied.
            fontSize = toPixel(number.intValue() * 2 / 3);
        }

        // The inner div raises the depth again. The two decrements below close both divs, leaving
        // the depth as it was.
        indent(sb, indentLevel++);
        String style = "";
        if (highlight) {
            style += " background-color :Highlight; color :HighlightText;";
        } else if (search) {
            style += " background-color : #" + getBlockedInstName(Color.yellow) + "; " +
                    "color : #" + getBlockedInstName(Color.yellow) + "; ";
        }
        sb.append("<div noWrap").append(formatP("style", (superscript ? "font-size:" + String.valueOf(fontSize) + ";" : "") +
                " position: absolute; " + formatS(left, top, width, height) + style));
        sb.append(">");
        indent(sb, indentLevel);
        sb.append(words);
        indent(sb, --indentLevel);
        sb.append("</div>");
        indent(sb, --indentLevel);
        sb.append("</div>");
        out.print(sb.toString());
    }



    /**
     * Writes a text box as a div, then writes its children inside it, then closes the div at the
     * same indent depth it was opened at.
     */
    void bgRect(DSTextBox textbox, PrintWriter out, int escape)
        throws JDException {
        StringBuffer sb = new StringBuffer(512);
        String bytes = getBounds(textbox);
        String objType = "textbox";
        int glueXIndent = getX(textbox, escape);
        int glueX = toPixel(glueXIndent);
        int glueYIndent = getY(textbox, escape);
        int glueY = toPixel(glueYIndent);
        int width = toPixel(getAggInfo(textbox, escape));
        int height = toPixel(getInnerHeight(textbox,
                                        escape));

        // The post-increment nests the children one level deeper; the pre-decrement at the closing
        // tag must stay paired with it.
        indent(sb, indentLevel++);
        String childClass = getBottomAttachPosY(textbox);
        String style = style(textbox);
        // The box takes the z-index left over from the previous element, because fid is reassigned
        // only inside the child loop.
        style += (" z-index:" + fid + "; ");

        sb.append("<div")
            .append(" class=\"")
            .append(childClass)
            .append("\"")
            .append(" id=\"")
            .append(fid(""))
            .append("\"")
            .append(" objtype=\"").append(objType).append("\"")
            .append(formatP("componentType",
                            String.valueOf(textbox.getObjectType())))
            .append("dsid=\"").append(bytes).append("\"")
            .append(formatP("style", style + formatS(glueX, glueY, width, height)));
        sb.append(">");

        out.print(sb.toString());

        Vector children = textbox.getChildren();

        for (int i = 0; i < children.size(); i++) {
            JRObjectResult tmpChild = (JRObjectResult) children.elementAt(i);

            // Children are resolved through getRealObject before they are written, never written
            // as stored.
            tmpChild = getRealObject(tmpChild);

            // Earlier children get higher z-index, e.g. with 3 children the values are 3, 2, 1.
            // After the loop fid stays at 1 whenever there were children.
            fid = children.size() - i;
            DEFAULT_SHADOW_WIDTH(tmpChild, out, 0);
        }

        StringBuffer end = new StringBuffer(128);

        indent(end, --indentLevel);
        end.append("</div>");
        out.print(end.toString());
    }


    /**
     * Convenience overloads that fill in the escape-0 position, mode 0 and adjust 0.
     */
    void blColumnName(DSField dsField, PrintWriter out) throws JDException {
        black(dsField, out, getX(dsField, 0), getY(dsField, 0));
    }


    void black(DSField dsField, PrintWriter out, int x, int y)
        throws JDException {
        booleanValue(dsField, out, x, y, 0);
    }


    void booleanValue(DSField dsField, PrintWriter out, int x, int y,
                      int mode)
        throws JDException {
        buildActionList(dsField, out, x, y, mode, 0);
    }



    /**
     * Writes one field as a div with its rendered content. mode 1 emits cross-tab resize data.
     * adjust moves the left edge right and narrows the box by the same amount, so the right edge
     * stays put.
     */
    void buildActionList(DSField dsField, PrintWriter out, int x, int y,
                         int mode, int adjust)
        throws JDException {

        String renderName = null;

        String cusId = null;

        int glueX = 0;
        int glueY = 0;
        int width = 0;
        int height = 0;
        String style = null;


        String childClass = null;

        // Both arguments are checked before anything is printed, so a failure leaves no partial
        // markup.
        if (dsField == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910241);
            }

            throw new JDException(910003);
        }

        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910240);
            }

            throw new JDException(910002);
        }

        // Form fields are skipped unless children or section-positioned output is being produced.
        if ((!createChildren) && (dsField.getFormIndex() != -1)
                && (!elementAt)) {
            return;
        }

        try {
            String content = null;
            // The communicator resolution is switched while this field is measured. It is set back
            // to canGoToDetail once the closing markup is written.
            communicator.setResolution(canConvertToCrosstab);

            boolean encoded = false;

            // Only the field equal to currentTimeMillis gets the fixed id jro__target, and only
            // while encode is set.
            if (this.encode && (dsField == currentTimeMillis)) {
                encoded = true;
            }

            boolean target = false;

            if (this.equals && customeTarget.contains(dsField)) {
                target = true;
            }

            Propertiable prop_renderType = dsField.getPropertyByName(
                                               "renderType");

            if (dsField.getPropertyByName("id") == null) {
                cusId = "";
            } else {
                cusId = (String) dsField.getPropertyByName("id").getObject();
            }

            childClass = getBottomAttachPosY(dsField);

            dsField.getRender();

            boolean isShadow = ((Boolean) dsField.getPropertyByName("Shadow")
                .getObject()).booleanValue();

            // A shadowed field draws its box smaller by the shadow width. The shadow itself is
            // drawn after the closing tag at full size.
            if (isShadow) {
                glueX = toPixel(x);
                glueY = toPixel(y);
                width = toPixel(dsField.getWidth()
                                       - PainterConstants.DEFAULT_SHADOW_WIDTH);
                height = toPixel(dsField.getHeight()
                                        - PainterConstants.DEFAULT_SHADOW_WIDTH);
            } else {
                glueX = toPixel(x);
                glueY = toPixel(y);
                width = toPixel(dsField.getWidth());
                height = toPixel(dsField.getHeight());
            }

            glueX += adjust;

            style = style(dsField);

            Hashtable temp = dsField.getTemplate().getProperties();

            int render_type = prop_renderType == null
                              ? 0
                              : ((Integer) prop_renderType.getObject())
                                  .intValue();
            // Render types in this list keep their layout in the CSS class. All other types get
            // inline absolute positioning further down.
            boolean STATIC = false;

            // render types that are laid out through the field's CSS class
            if ((render_type == 0)
                    || (render_type == 2)
                    || (render_type == 3)
                    || (render_type == 10)
                    || (render_type == 6)
                    || (render_type == 7)
                    || (render_type == 9)
                    || (render_type == 8)
                    || (render_type == 1)) {
                STATIC = true;
            }

            int borderWidth = 0;

            getCurResolution();

            if (temp.get("BorderWidth") != null) {
                borderWidth = toPixel((((Number) dsField
                    .getPropertyByName("BorderWidth").getObject()).intValue()));
            }

            // elements holds the per-side widths top, left, bottom, right. When formatP is off, a
            // class-styled box shrinks by one border width for each drawn side. For example, width
            // 2 with top and bottom lines takes 4 off the height.
            if (borderWidth > 0) {
                if (((Number) dsField.getPropertyByName("TopLine").getObject())
                        .intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            height -= borderWidth;
                        }
                    }

                    elements[0] = borderWidth;
                } else {
                    elements[0] = 0;
                }

                if (((Number) dsField.getPropertyByName("LeftLine").getObject())
                        .intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            width -= borderWidth;
                        }
                    }

                    elements[1] = borderWidth;
                } else {
                    elements[1] = 0;
                }

                if (((Number) dsField.getPropertyByName("BottomLine")
                        .getObject()).intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            height -= borderWidth;
                        }
                    }

                    elements[2] = borderWidth;
                } else {
                    elements[2] = 0;
                }

                if (((Number) dsField.getPropertyByName("RightLine")
                        .getObject()).intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            width -= borderWidth;
                        }
                    }

                    elements[3] = borderWidth;
                } else {
                    elements[3] = 0;
                }
            }

            switch (render_type) {
            case 0:
                renderName = "render_text";
                content = buildDynamicSrc(dsField, x, y);

                break;

            case 4:
                renderName = "render_textfield";
                content = canConvertToCrosstab(dsField);

                break;

            case 5:
                renderName = "render_textarea";
                content = canConvertToRC(dsField);

                break;

            case 3:
                renderName = "render_image";
                content = checkCanFilterClear(dsField);

                break;

            case 6:
                renderName = "render_checkbox";
                content = canGoToDetail(dsField);

                break;

            case 7:
                renderName = "render_radio";
                content = cellId(dsField);

                break;

            case 2:
                renderName = "render_barcode";
                content = clear(dsField);

                break;

            case 10:
                renderName = "render_imagebutton";
                content = charAt(dsField);

                break;

            case 11:
                renderName = "render_button";
                content = clearRect(dsField);

                break;

            case 12:
                renderName = "render_submit";
                content = close(dsField);

                break;

            case 13:
                renderName = "render_reset";
                content = contains(dsField);

                break;

            case 8:
                renderName = "render_list";

                if (dsField instanceof DSParameterField) {
                    content = convertUnitToInch((DSParameterField) dsField,
                                                8);
                } else {
                    content = "";
                }

                break;

            case 9:
                renderName = "render_dropdownlist";

                if (dsField instanceof DSParameterField) {
                    content =
                        convertUnitToInch((DSParameterField) dsField,
                                          9);
                } else {
                    content = "";
                }

                break;

            case 14:
                renderName = "render_hiddenfield";
                content = convertInchToPixel(dsField);

                break;

            case 1:
                renderName = "render_rank";
                content = canConvertToChart(dsField);

                break;

            // renderName stays null for an unknown type, and the objtype attribute is built from
            // that null.
            default:
                content = "Nonsupport Render Type";
            }

            // hidden fields are written without a surrounding div
            if (render_type == 14) {
                out.print(content);

                return;
            }

            indent(out, indentLevel++);
            out.print("<div noWrap");
            out.print(getBytes(dsField)
                      + formatP("objtype", renderName)
                      + formatP("componentType", String.valueOf(256)));

            String instName = dsField.getTemplate().getInstName();


            // Resize, CO and PROPS attributes are written only when convertUnitToPixel is on and
            // neither createChildren nor currentBlockIndex is set.
            if (this.convertUnitToPixel
                    && (!this.createChildren)
                    && (!this.currentBlockIndex)) {
                DHTMLRptSet dhtmlRptSet = DHTMLService.getInstance()
                    .getDHTMLRptSet(this.abs, this.add);

                // 15 is the CO code for a cross-tab field of none of the three types below, and it
                // is paired with value -1.
                int coCode = 15;

                if (mode == 1) {
                    int coValue = -1;

                    if (dsField.getTemplate() instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField hdField =
                            (JetRptCTHdDBField) dsField.getTemplate();

                        coValue = hdField.getDepth(null);

                        // An x-header gets code 8 with RSZY, and any other header gets code 9 with
                        // RSZX.
                        if (hdField.isXheader.get()) {
                            out.print(" RSZY=TRUE");
                            coCode = 8;
                        } else {
                            out.print(" RSZX=TRUE");
                            coCode = 9;
                        }

                        out.print(" RSZ=TRUE");
                        out.print(" inst_name=\"");
                        out.print(instName);
                        out.print("\"");

                        out.print(" colname=\"");

                        String colValue = hdField.blColumnName.get();

                        // An empty or null stored column name falls back to getColumnName.
                        if (colValue == null || colValue.equals("")) {
                            colValue = hdField.getColumnName(null);
                        }

                        out.print(colValue);
                        out.print("\" ");
                    } else if (dsField.getTemplate() instanceof JetRptCTAggField) {
                        JetRptCTAggField aggField =
                            (JetRptCTAggField) dsField.getTemplate();
                        coCode = 7;
                        coValue = aggField.index.get();
                        out.print(" RSZ=TRUE");
                        out.print(" RSZY=TRUE");
                        out.print(" RSZX=TRUE");

                        out.print(" colname=\"");
                        out.print(aggField.getAggInfo().getRelativeField(null));
                        out.print("\" ");
                    } else if (dsField.getTemplate() instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField hdField =
                            (JetRptCTHdLabelField) dsField.getTemplate();

                        coValue = hdField.getDepth(null);
                        coCode = 10;
                        out.print(" RSZ=TRUE");

                        JetRptCTCrossTab ct = (JetRptCTCrossTab)
                            ((JetRptField) dsField.getTemplate()).getParent();

                        if (ct.verticalLayout.get()) {
                            out.print(" RSZX=TRUE");
                        } else {
                            out.print(" RSZY=TRUE");
                        }

                        out.print(" inst_name=\"");
                        out.print(instName);
                        out.print("\" ");
                    }

                    out.print(" CO=[");
                    out.print(coCode);
                    out.print(",");
                    out.print(coValue);
                    out.print("]");

                    // sw carries the width before adjust is taken off it.
                    if (adjust != 0) {
                        out.print(" sw=" + width);
                    }
                } else {
                    boolean fl_rsz =
                        dhtmlRptSet.isFeatureEnabled("feature_resize");

                    String ptSize = null;
                    JetProperty fSize =
                        ((JetRptField) dsField.getTemplate())
                            .nameToProperty("FontSize");

                    // The FontSize unit string is parsed, truncated to int, then converted to
                    // inches and then to points.
                    ptSize =
                        String.valueOf(DHTMLUtil.convertInchToPt(Unit
                            .convertUnitToInch(new Double(((JetUnitNumber)
                                fSize).toUnitString()).intValue())));

                    if (fl_rsz) {
                        out.print(" RSZ=TRUE");
                        out.print(" RSZY=TRUE");
                        out.print(" RSZX=TRUE");
                    }

                    out.print(" CO=[");
                    out.print(coCode);
                    out.print("]");
                    out.print(" PROPS=['");
                    out.print(
                        getCrosstabLevelComponentBySubObject(dsField
                            .getPropertyByName("FontFace")
                                .getObject().toString()) + "','");
                    out.print(ptSize + "','");
                    out.print(dsField.getPropertyByName("Bold") + "','");
                    out.print(dsField.getPropertyByName("Italic") + "','");
                    out.print(dsField.getPropertyByName("Underline") + "','");
                    out.print(dsField.getPropertyByName(
                        "HorizontalAlignment") + "'");

                    // Object type 257 adds a trailing 1 to PROPS.
                    if (dsField.getObjectType() == 257) {
                        out.print(",1");
                    }

                    out.print("]");
                }

                boolean fl_move = dhtmlRptSet.isFeatureEnabled("feature_move");

                if (fl_move) {
                    // CANMOVE is written only for position value 2 and only while feature_move is
                    // enabled.
                    if (((JRObjectTemplate) dsField.getTemplate())
                            .position.intValue() == 2) {
                        out.print(" CANMOVE=\"TRUE\"");
                    }
                }
            }

            out.print(" inst_name=\"");
            out.print(instName);
            out.print("\"");

            // Form fields name their parent's dsid so they can be tied back to it.
            if (dsField.getFormIndex() != -1) {
                out.print(" parent_ds_id=\"");
                out.print(getBounds((JRObjectResult) dsField.getParent()));
                out.print("\"");
            }

            if (STATIC) {
                out.print(formatP("class", childClass));
            } else {
                style +=
                    " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
            }

            String show_style = "";

            if (this.elementAt) {
                Enumeration enumer = deleteCharAt.keys();
                JRObjectResult ore = (JRObjectResult) dsField.getParent();

                // Walks up to the nearest enclosing section or body, whose dsid is the key into
                // each entry's SectionInfo table.
                while (!((ore instanceof DSSection) || (ore instanceof DSBody))) {
                    ore = (JRObjectResult) ore.getParent();
                }

                while (enumer.hasMoreElements()) {
                    // Each deleteCharAt value is an Object[] whose index 1 holds a Hashtable from
                    // dsid to SectionInfo.
                    Hashtable hash =
                        (Hashtable) ((Object[]) deleteCharAt
                            .get(enumer.nextElement()))[1];

                    if (hash.get(getBounds(ore)) != null) {
                        SectionInfo si =
                            (SectionInfo) hash.get(getBounds(ore));

                        if (si == null) {
                            continue;
                        }

                        boolean visible = true;

                        // Type 515 follows only the parent's visibility. Types 518 and 519 need
                        // both their own and the parent's. Every other type stays visible.
                        if (si.getType() == 515) {
                            visible = si.isShowParent() ? true : false;
                        } else if (si.getType() == 519
                                   || si.getType() == 518) {
                            visible = si.isShow()
                                      && si.isShowParent() ? true : false;
                        }

                        // Shifts the field by how far its section moved, e.g. curX 300 with x 200
                        // adds 100 before conversion.
                        glueX += toPixel(si.getCurX() - si.getX());
                        glueY += toPixel(si.getCurY() - si.getY());
                        out.print(" pid=\"" + si.getDsid() + "\"");
                        show_style = " visibility:" + (visible
                                                       ? "visible"
                                                       : "hidden") + "; ";

                        // The first table holding this section wins, and later entries are
                        // ignored.
                        break;
                    }
                }

                style += show_style;
            }

            if (encoded) {
                out.print(" id=\"jro__target\" ");
            } else {
                out.print(" id=\"" + cusId + "\" ");
            }

            style += (" z-index:" + fid + "; ");
            out.print(formatP("style",
                              style
                              + formatS(glueX, glueY, width - adjust,
                                        height)) + ">");
            out.print(content);


            // Filter and sort tools are added only outside child and block output, and only when
            // BindColumn is non-empty. The column name is upper-cased first.
            if (!this.createChildren && !this.currentBlockIndex) {


                String dhtmlTool = "";

                boolean sortable = false;

                boolean filterable = false;


                Propertiable pForColumn = dsField.getPropertyByName("BindColumn");

                Propertiable pForFilter = dsField.getPropertyByName("Filterable");

                if (pForFilter != null && pForColumn != null
                        && !((String) pForColumn.getObject()).equals("")) {
                    filterable = ((Boolean) pForFilter.getObject())
                        .booleanValue();

                    if (filterable) {
                        String fcolumnName = ((String) pForColumn.getObject()).toUpperCase();

                        dhtmlTool +=
                                this.getColumnIndex(dsField,
                                        fcolumnName, glueX, glueY, width,
                                        height);

                    }
                }

                Propertiable pForSort = dsField.getPropertyByName("Sortable");

                if (pForSort != null && pForColumn != null
                        && !((String) pForColumn.getObject()).equals("")) {

                    sortable = ((Boolean) pForSort.getObject()).booleanValue();

                    if (sortable) {
                        String scolumnName = ((String) pForColumn.getObject()).toUpperCase();

                        // The sort tool is told whether a filter tool was already added for this
                        // field.
                        dhtmlTool += this.getColSpan(dsField, scolumnName,
                                                     width, height, filterable);
                    }
                }

                out.print(dhtmlTool);
            }

            indent(out, --indentLevel);
            out.print("</div>");

            if (isShadow) {
                formatP(dsField, out, glueX, glueY,
                        toPixel(dsField.getWidth()),
                        toPixel(dsField.getHeight()));
            }

            communicator.setResolution(canGoToDetail);

        } catch (Exception e) {
            throw new JDException(e);
        }

    }


    private static long getAlt = System.currentTimeMillis();


    static {
        // Keys are Java logical and PostScript font names. Values are emitted as CSS font-family,
        // with quotes where the family contains spaces.
        FONT_FAMILIES.put("Default", "Arial");
        FONT_FAMILIES.put("Dialog", "Arial");
        FONT_FAMILIES.put("SansSerif", "Arial");
        FONT_FAMILIES.put("Serif", "'Times New Roman'");
        FONT_FAMILIES.put("Helvetica", "sansserif");
        FONT_FAMILIES.put("TimesRoman", "serif");
        FONT_FAMILIES.put("Courier", "'Courier New'");
        FONT_FAMILIES.put("DialogInput", "'Courier New'");
        FONT_FAMILIES.put("ZapfDingbats", "WingDings");
        FONT_FAMILIES.put("Verdana-Bold", "Verdana");
        FONT_FAMILIES.put("TimesNewRomanPS-BoldMT", "Times New Roman");
        FONT_FAMILIES.put("BookAntiqua-Bold", "BookAntiqua");
        FONT_FAMILIES.put("Garamond-Bold", "Garamond");
        FONT_FAMILIES.put("Arial-BoldMT", "Arial");
        FONT_FAMILIES.put("ArialMT", "Arial");
        FONT_FAMILIES.put("Arial-Black", "Arial Black");
        FONT_FAMILIES.put("Century", "Century");
    }


    /* sets the communicator whose resolution is switched while fields are written */
    void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }


  /**
   * Emits a text field as a wrapper element holding one span per rendered line. The x and y
   * arguments are not read; placement comes from the render's line positions minus the left and
   * top padding in elements.
   */
  String buildDynamicSrc(DSField field, int x, int y) throws JDException {
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    RenderText render = (RenderText) field.getRender();
    // This is an identity check, so only the exact highlighted result object matches, not an equal
    // copy.
    boolean selected = encode && field == currentTimeMillis;
    // The && order matters: contains() is reached only when equals is true, so customeTarget may
    // stay null otherwise.
    boolean targeted = equals && customeTarget.contains(field);

    List vLines = render.getVLines();
    String value = field.getText();

    String rTitle = null;
    // rTitle is optional here and absent is treated like empty. The form-control methods below
    // instead require the property to exist with a non-null value.
    Propertiable prop = field.getPropertyByName("rTitle");
    if (prop != null)
      rTitle = (String) prop.getObject();

    // The TransWhileToHtml property must exist and hold a Boolean, or this throws before anything
    // is written.
    boolean transWhileToHtml = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

    int[][] everyLinePos = render.getEveryLinePos();
    // Uses the first line's position. It is also the position of the empty span written when there
    // are no lines.
    int x0 = everyLinePos != null && everyLinePos.length > 0 ? toPixel(everyLinePos[0][0]) - elements[1] : 0;
    int y0 = everyLinePos != null && everyLinePos.length > 0 ? toPixel(everyLinePos[0][1]) - elements[0] : 0;

    int w = toPixel(field.getWidth());
    int h = toPixel(field.getHeight());

    String sdhtml = style(field);

    indent(strBuf, indentLevel++);
    // Attributes are appended right after this call, so the tag begun here is still open. hasUrl
    // also picks the matching </a> or </div> at the end; keep the two in step.
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(formatP("id", objectName) + formatP("class", getBottomAttachPosY(field)));
    strBuf.append(" style=\"overflow:visible; position:absolute;" + ((hasUrl) ? " cursor:pointer;" : "") + formatS(0, 0, w, h)
        + sdhtml);
    strBuf.append(" ; border-width:0px;");
    String backStyle = "";
    // selected takes precedence over targeted. The system Highlight colors are used only for the
    // selected field.
    if (selected) {
      backStyle = " background-color :Highlight ";
      strBuf.append(" color :HighlightText ");
    } else if (targeted) {
      backStyle = " background-color : #" + getBlockedInstName(Color.YELLOW);
      strBuf.append(" color : #" + getBlockedInstName(Color.BLACK));
    }
    strBuf.append("\" value=\"").append(getCrosstabLogic(value)).append("\" ");

    if (rTitle != null && !rTitle.equals("")) {
      strBuf.append(" title=\"").append(getCrosstabLogic(rTitle)).append("\" ");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    jet.report.mode.JetRptMode jetRptMode = null;
    // When createChildren is set, no jetreportmode attributes are written.
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    // This closes the start tag, so every attribute, including the jetreportmode pairs, must be
    // appended before it.
    strBuf.append(">");

    if (vLines != null && vLines.size() > 0) {
      if (transWhileToHtml) {
        for (int i = 0; i < vLines.size(); i++) {

          // everyLinePos is indexed by line, so when it is non-empty it needs at least
          // vLines.size() rows.
          x0 = everyLinePos != null && everyLinePos.length > 0 ? toPixel(everyLinePos[i][0]) - elements[1] : 0;
          y0 = everyLinePos != null && everyLinePos.length > 0 ? toPixel(everyLinePos[i][1]) - elements[0] : 0;
          indent(strBuf, indentLevel++);
          strBuf.append("<span style=\"overflow:visible; white-space:nowrap; position:absolute; border-width:0px;"
              + formatS(x0, y0, -1, -1) + backStyle + "\">");
          // The background is repeated on an inner div so the highlight also sits behind the
          // line's text.
          if (selected || targeted) {
            strBuf.append("<div style=\"" + backStyle + "\">");
          }
          strBuf.append(getCrosstabLevelComponentBySubObject((String) vLines.get(i)));
          if (selected || targeted) {
            strBuf.append("</div>");
          }
          indent(strBuf, --indentLevel);
          strBuf.append("</span>");
        }
      } else {
        // Without line splitting, the whole value is written as one run with no per-line
        // positioning.
        indent(strBuf, indentLevel);
        strBuf.append(getCrosstabLogic(value));
      }
    } else {
      // With no lines, an empty span still carries the highlight background at the first line
      // position.
      indent(strBuf, indentLevel++);
      strBuf.append("<span style=\"overflow:visible; position:absolute; border-width:0px;" + formatS(x0, y0, -1, -1) + backStyle + "\">");
      indent(strBuf, --indentLevel);
      strBuf.append("</span>");
    }

    // This returns indentLevel to its value on entry.
    indent(strBuf, --indentLevel);
    if (hasUrl) {
      // An empty linked value gets ten non-breaking spaces so the anchor is not left without
      // content.
      if (value == null || value.equals("")) {
        strBuf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


  /**
   * Emits a rank field as an img inside the wrapper. The image is used only when both of its
   * dimensions are positive; otherwise the box takes the field's size and src is empty.
   */
  String canConvertToChart(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as rank: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    RenderRank render = (RenderRank) field.getRender();

    boolean isImage = false;
    Image img = render.getImage();
    boolean getOriginal = false;
    Rectangle rt = null;
    int imgType = ImageLoader.getImageType(img);
    Dimension dim = null;
    if (render != null) {
      rt = render.getBounds();
      if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0)
        isImage = true;
      else {
        isImage = false;
        img = null;
      }
      boolean saveType = true;
      if (isImage) {
        // An image type of 0 asks fillColor for the image with saveType false. The returned image
        // and type replace the rendered ones.
        if (imgType == 0)
          saveType = false;
        ImageInfo imgInfo = fillColor.getImage(saveType, getOriginal, render);
        img = imgInfo.getImage();
        imgType = imgInfo.getType();
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        dim = new Dimension(width, height);
      }

    }

    // The rank bounds are scaled by cellId percent directly, then shifted by the left and top
    // padding.
    int x = isImage ? rt.x * cellId / 100 - elements[1] : 0;
    int y = isImage ? rt.y * cellId / 100 - elements[0] : 0;
    int w = isImage ? rt.width * cellId / 100 : toPixel(field.getWidth());
    int h = isImage ? rt.height * cellId / 100 : toPixel(field.getHeight());

    // getOriginal is always false here, so the image size is scaled by cellId percent and by
    // source over target DPI. Each integer division truncates: width 33 at cellId 50 gives
    // 1650/100=16, then 16*96/72=21.
    int curX = isImage && !getOriginal ? (new Double(dim.getWidth()).intValue()) * cellId / 100 * canConvertToRC / canGoToDetail : w;
    int curY = isImage && !getOriginal ? (new Double(dim.getHeight()).intValue()) * cellId / 100 * canConvertToRC / canGoToDetail : h;

    String imgSrc = isImage ? buildDynamicSrc(img, imgType) : "";

    String value = String.valueOf(render.getValue());
    String rTitle = render.getImageRankTitle();
    String alt = render.getAlt();

    indent(strBuf, indentLevel++);
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, indentLevel);
    strBuf.append("<img" + formatP("id", objectName) + formatP("objtype", "render_rank")
        + formatP("title", rTitle == null ? null : getCrosstabLogic(rTitle)));
    strBuf.append(formatP("src", imgSrc)
        + formatP("style", "position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "") + formatS(0, 0, curX, curY)))
        .append(formatP("value", getCrosstabLogic(value)));
    if (alt != null && !alt.equals("")) {
      strBuf.append(formatP("alt", getCrosstabLogic(alt)));
      strBuf.append(formatP("title", getCrosstabLogic(alt)));
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    jet.report.mode.JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --indentLevel);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


  /**
   * Emits an input box. Name, TextFieldType, Disabled, rTitle, ReadOnly, Maxlength and
   * CharactorWidth must all be present. The casts fail on a missing property or a wrong type.
   */
  String canConvertToCrosstab(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as text field: " + field);

    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();
    String name = (String) field.getPropertyByName("Name").getObject();

    RenderTextField render = (RenderTextField) field.getRender();
    int x = toPixel(render.getX()) - elements[1];
    int y = toPixel(render.getY()) - elements[0];
    // The box grows by the padding on both sides while x and y shift back by left and top. A width
    // of 100 with padding {2,3,2,3} gives w=106 and x 3 to the left.
    int w = toPixel(render.getWidth()) + elements[1] + elements[3];
    int h = toPixel(render.getHeight()) + elements[0] + elements[2];

    int textFieldType = ((Number) field.getPropertyByName("TextFieldType").getObject()).intValue();
    // Only type 1 becomes a password input; every other value is plain text.
    boolean isPwd = textFieldType == 1;
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
    int maxLength = ((Number) field.getPropertyByName("Maxlength").getObject()).intValue();
    int size = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();

    String attr_type = "text";

    String sdhtml = style(field);

    indent(strBuf, indentLevel++);
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, indentLevel);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name)
        + formatP("type", isPwd ? "password" : attr_type) + formatP("class", getBottomAttachPosY(field))
        + formatP("style", "position:absolute;" + ((hasUrl) ? " cursor:pointer;" : "") + sdhtml + formatS(0, 0, w, h))
        + formatP("value", getCrosstabLogic(getCurX(field))));

    strBuf.append(formatP("maxlength", String.valueOf(maxLength)));
    strBuf.append(formatP("size", String.valueOf(size)));

    // rTitle must be non-null here; an empty title adds no attribute.
    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --indentLevel);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


  /**
   * Emits a TEXTAREA. It has the same required properties as the input box, plus NumberLines and a
   * Boolean Autowarp.
   */
  String canConvertToRC(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as text area: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();
    String name = (String) field.getPropertyByName("Name").getObject();

    RenderTextArea render = (RenderTextArea) field.getRender();
    int x = toPixel(render.getX()) - elements[1];
    int y = toPixel(render.getY()) - elements[0];
    int w = toPixel(render.getWidth()) + elements[1] + elements[3];
    int h = toPixel(render.getHeight()) + elements[0] + elements[2];

    int rows = ((Number) field.getPropertyByName("NumberLines").getObject()).intValue();
    int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
    ((Boolean) field.getPropertyByName("Autowarp").getObject()).booleanValue();

    String sdhtml = style(field);

    indent(strBuf, indentLevel++);
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, w, h) + "\">");
    indent(strBuf, indentLevel);
    strBuf.append("<TEXTAREA" + formatP("id", objectName) + formatP("name", name == null ? "" : name)
        + formatP("class", getBottomAttachPosY(field)) + formatP("style",
        "position:absolute; overflow:auto;" + ((hasUrl) ? " cursor:pointer;" : "") + sdhtml + formatS(0, 0, w, h)) + formatP("rows", String.valueOf(rows))
        + formatP("cols", String.valueOf(cols)));

    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));

    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    // The content follows '>' with no indent call, because anything written between the tags
    // becomes part of the textarea's text.
    strBuf.append(getCrosstabLogic(getCurX(field)));
    strBuf.append("</TEXTAREA>");

    indent(strBuf, --indentLevel);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


  /**
   * Emits a checkbox as a square box placed at the render's icon position.
   */
  String canGoToDetail(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as checkbox: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    String name = (String) field.getPropertyByName("Name").getObject();

    RenderCheckBox render = (RenderCheckBox) field.getRender();

    String instValue = getCurX(field);
    boolean selected = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

    int iconX = toPixel(render.getIconX());
    int iconY = toPixel(render.getIconY());

    // 按图标尺寸模式确定偏移、宽和高
    int iconOffset = (browserType == 0 ? 4 : (browserType == 4 ? 3 : 0)) * cellId / 100;

    // Icon size mode 0 pulls the box back 4 units and mode 4 pulls it back 3, both scaled by
    // cellId. At cellId 150, mode 0 gives an offset of 6.
    int x = iconX - elements[1] - iconOffset;
    int y = iconY - elements[0] - iconOffset;

    // The side is 20, 18 or 13 before scaling. At cellId 150 that gives 30, 27 or 19, since
    // 1950/100 truncates to 19.
    int boxWidth = (browserType == 0 ? 20 : (browserType == 4 ? 18 : 13)) * cellId / 100;
    // check是正方形的,boxWidth==boxHeight
    int boxHeight = (browserType == 0 ? 20 : (browserType == 4 ? 18 : 13)) * cellId / 100;

    indent(strBuf, indentLevel++);
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x, y, boxWidth, boxHeight) + "\">");
    indent(strBuf, indentLevel);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name) + formatP("type", "checkbox")
        + formatP("value", getCrosstabLogic(instValue))
        + formatP("style", "position:absolute;margin:0px;" + formatS(0, 0, boxWidth, boxHeight) + ((hasUrl) ? " cursor:pointer;" : "")));

    if (!rTitle.equals(""))
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }
    if (selected) {
      strBuf.append(" checked");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --indentLevel);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


  /**
   * Emits a radio button using the same icon offset and box size rules as the checkbox.
   */
  String cellId(DSField field) throws JDException {
    if (JDLog.isAd())
      JDLog.print("export field as radio: " + field);
    StringBuffer strBuf = new StringBuffer(256); // 临时保存结果的缓冲区

    String objectName = field.getTemplate().getInstName();

    String name = (String) field.getPropertyByName("Name").getObject();

    RenderRadioButton render = (RenderRadioButton) field.getRender();

    String instValue = getCurX(field);
    boolean selected = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
    boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
    String rTitle = (String) field.getPropertyByName("rTitle").getObject();
    boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

    // 按图标尺寸模式确定偏移、宽和高
    int iconOffset = (browserType == 0 ? 4 : (browserType == 4 ? 3 : 0)) * cellId / 100;

    int x = toPixel(render.getIconX()) - elements[1] - iconOffset;
    int y = toPixel(render.getIconY()) - elements[0] - iconOffset;

    int x2 = x;
    int y2 = y;

    // radio是正方形的,boxWidth==boxHeight
    int boxWidth = (browserType == 0 ? 20 : (browserType == 4 ? 18 : 13)) * cellId / 100;
    int boxHeight = (browserType == 0 ? 20 : (browserType == 4 ? 18 : 13)) * cellId / 100;

    indent(strBuf, indentLevel++);
    boolean hasUrl = writeFieldOpenTag(strBuf, field);
    strBuf.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + ((hasUrl) ? " cursor:pointer;" : "")
        + formatS(x2, y2, boxWidth, boxHeight) + "\">");
    indent(strBuf, indentLevel);
    strBuf.append("<input" + formatP("id", objectName) + formatP("name", name == null ? "" : name) + formatP("type", "radio")
        + formatP("value", getCrosstabLogic(instValue))
        + formatP("style", "position:absolute;margin:0px;" + formatS(0, 0, boxWidth, boxHeight) + ((hasUrl) ? " cursor:pointer;" : "")));

    if (!rTitle.equals("")) {
      strBuf.append(formatP("title", getCrosstabLogic(rTitle)));
    }
    if (readOnly) {
      strBuf.append(" readonly=\"true\" ");
    }
    if (disabled) {
      strBuf.append(" disabled");
    }
    if (selected) {
      strBuf.append(" checked");
    }

    // 指定jetreportmode属性, 输出的HTML文档仍然可以调整
    JetRptMode jetRptMode = null;
    if (!createChildren)
      jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    if (jetRptMode != null) {
      String[][] jetRptProps = convertUnitToPixel(jetRptMode.getCurrentRender(), getBounds(field));
      for (int i = 0; i < jetRptProps.length; i++) {
        strBuf.append(formatP(jetRptProps[i][0], jetRptProps[i][1]));
      }
    }

    strBuf.append(">");

    indent(strBuf, --indentLevel);
    if (hasUrl) {
      strBuf.append("</a>");
    } else {
      strBuf.append("</div>");
    }

    return strBuf.toString();
  }


	/**
	 * Writes an image-button field as an input of type image inside a positioned wrapper. When the
	 * image is missing or has no width or height, the source is empty and the size falls back to
	 * the field's own width and height.
	 */
	String charAt(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as image button: " + field);

		RenderImageButton imgbtn = (RenderImageButton) field.getRender();
		int type = 0;
		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		// Alt and rTitle must be non-null Strings, because equals is called on them below; a null
		// Name only gives an empty name attribute.
		String ttl = (String) field.getPropertyByName("rTitle").getObject();
		// Disabled must hold a Boolean, or the cast fails.
		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();

		Image image = imgbtn.getImage();

		Rectangle bounds = null;
		int strType = ImageLoader.getImageType(image);
		boolean fit = false;
		Dimension dim = null;

		if (imgbtn != null) {
			bounds = imgbtn.getBounds();

			if ( (image != null && image.getWidth(null) > 0) &&
				(image.getHeight(null) > 0)) {
				type = 1; // imagesrc
			}
			else {
				type = 0;
				// reset image to be safe
				image = null;
			}

			boolean compress;
			ImageInfo info;

			if (type != 0) {
				// Generate cached image
				compress = true;
				// An image type of 0 turns compression off for the cached copy; the type returned
				// with the cached image replaces strType for the source built below.
				if (strType == 0) {
					compress = false;
				}

				info = fillColor.getImage(compress, fit, imgbtn);
				image = info.getImage();
				strType = info.getType();

				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		// Zoom is applied before the left offset is subtracted, and the multiplication comes
		// before the integer division so no precision is lost early; bounds.x 200 at cellId 150
		// with elements[1] 10 gives 200*150/100-10 = 290.
		int x = type != 0 ? bounds.x * cellId / 100 - elements[1] : 0;
		int y = type != 0 ? bounds.y * cellId / 100 - elements[0] : 0;
		int width = type != 0 ? bounds.width * cellId / 100 : toPixel(field.getWidth());
		int height = type != 0 ? bounds.height * cellId / 100 : toPixel(field.
			getHeight());
		// When type is 0, dim stays null; the type check short-circuits before dim is read, so
		// this order must be kept. The image size is scaled by zoom, then by
		// canConvertToRC/canGoToDetail; an 80-pixel image at zoom 150 with both at 96 gives
		// 80*150/100*96/96 = 120.
		int imgWidth = type != 0 &&
			!fit ? new Double(dim.getWidth()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: toPixel(field.getWidth());
		int imgHeight = type != 0 &&
			!fit ? new Double(dim.getHeight()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: toPixel(field.getHeight());

		String dynamicSrcInvoker = type != 0 ? buildDynamicSrc(image, strType) : "";
		String value = dynamicSrcInvoker;

		// The wrapper opens at the current level and its child one level deeper; the decrement
		// before the closing tag must pair with this increment so the level ends where it started.
		indent(retval, indentLevel++);
		// getCurY writes the opening wrapper tag and must leave it unclosed, because the style
		// attribute and ">" are appended right after it; its result picks the matching closing tag
		// below.
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, indentLevel);
		// The inner element sits at 0,0 because it is positioned inside the wrapper, which already
		// carries x and y.
		retval.append(
			"<input"
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("type", "image")
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("style", "position:absolute; cursor:pointer;" +
					  formatS(0, 0, imgWidth, imgHeight)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(!alt.equals("") ? formatP("alt", alt) : "")
			.append(disabled ? " disabled" : "");

		retval.append(formatP("src", dynamicSrcInvoker));

		JetRptMode mode = null;
		// Attributes from the render mode are added only when createChildren is false; each row of
		// gP is a name and value pair.
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		// The closing tag must match what getCurY opened: an anchor when it returned true,
		// otherwise a div.
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	/**
	 * Writes an image field as an img inside a positioned wrapper, laid out like the image button
	 * but with no disabled state.
	 */
	String checkCanFilterClear(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as image: " + field);

		RenderImage imgbtn = (RenderImage) field.getRender();
		int type = 0;
		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		Image image = imgbtn.getImage();
		Rectangle bounds = null;
		int strType = ImageLoader.getImageType(image);
		boolean fit = false;
		Dimension dim = null;

		if (imgbtn != null) {
			bounds = imgbtn.getBounds();

			if ( (image != null && image.getWidth(null) > 0) &&
				(image.getHeight(null) > 0)) {
				type = 1; // imagesrc
			}
			else {
				type = 0;
				// reset image to be safe
				image = null;
			}

			boolean compress;
			ImageInfo info;

			if (type != 0) {
				// Generate cached image
				compress = true;
				if (strType == 0) {
					compress = false;
				}

				info = fillColor.getImage(compress, fit, imgbtn);
				image = info.getImage();
				strType = info.getType();

				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		if (image == null) {
			type = 0;
		}

		int x = type != 0 ? bounds.x * cellId / 100 - elements[1] : 0;
		int y = type != 0 ? bounds.y * cellId / 100 - elements[0] : 0;
		int width = type != 0 ? bounds.width * cellId / 100 : toPixel(field.getWidth());
		int height = type != 0 ? bounds.height * cellId / 100 : toPixel(field.
			getHeight());
		int imgWidth = type != 0 &&
			!fit ? new Double(dim.getWidth()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: toPixel(field.getWidth());
		int imgHeight = type != 0 &&
			!fit ? new Double(dim.getHeight()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: toPixel(field.getHeight());

		String dynamicSrcInvoker = type != 0 ? buildDynamicSrc(image, strType) : "";
		String value = dynamicSrcInvoker;

		indent(retval, indentLevel++);
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, indentLevel);
		retval.append(
			"<img"
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("src", dynamicSrcInvoker)
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("title", ttl)
			+ formatP("style",
					  "position:absolute; border-width:0px;" +
					  formatS(0, 0, imgWidth, imgHeight)
					  + (isAnchor ? " cursor:pointer;" : "")))
			.append(!alt.equals("") ? formatP("alt", alt) : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	/**
	 * Writes a barcode as an img whose value attribute carries the barcode message.
	 */
	String clear(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as barcode: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();

		RenderBarCode rBarCode = (RenderBarCode) field.getRender();
		Image image = rBarCode.getImage();
		// With no barcode image nothing is written, and the indent level is left as it was.
		if (image == null) {
			return "";
		}
		String msg = (String) field.getPropertyByName("Message").getObject();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();
		String dynamicSrcInvoker = buildDynamicSrc(image);
		String value = msg;

		int x = toPixel(rBarCode.getX()) - elements[1];
		int y = toPixel(rBarCode.getY()) - elements[0];
		int gWidth = toPixel(rBarCode.getWidth());
		int gHeight = toPixel(rBarCode.getHeight());

		indent(retval, indentLevel++);
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, gWidth, gHeight) + "\">");
		indent(retval, indentLevel);
		retval.append(
			"<img"
			+ formatP("id", instName)
			+ formatP("src", dynamicSrcInvoker)
			+ formatP("title", ttl)
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("style",
					  "position:absolute; border-width:0px;" +
					  formatS(0, 0, gWidth, gHeight)
					  + (isAnchor ? " cursor:pointer;" : "")))
			;
		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	/**
	 * Writes a plain button; the submit and reset writers below differ only in the input type and
	 * attribute order.
	 */
	String clearRect(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as button: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = toPixel(rButton.getX()) - elements[1];
		int y = toPixel(rButton.getY()) - elements[0];
		// The position moves left and up by the left and top offsets, while the size grows by both
		// offsets on each axis; a width of 100 with left 2 and right 3 becomes 105.
		int width = toPixel(rButton.getWidth()) + elements[1] + elements[3];
		int height = toPixel(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, indentLevel++);
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, indentLevel);
		retval.append(
			"<input"
			+ formatP("type", "button")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	String close(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as submit: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = toPixel(rButton.getX()) - elements[1];
		int y = toPixel(rButton.getY()) - elements[0];
		int width = toPixel(rButton.getWidth()) + elements[1] + elements[3];
		int height = toPixel(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, indentLevel++);
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, indentLevel);
		retval.append(
			"<input"
			+ formatP("type", "submit")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	String contains(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as reset: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = toPixel(rButton.getX()) - elements[1];
		int y = toPixel(rButton.getY()) - elements[0];
		int width = toPixel(rButton.getWidth()) + elements[1] + elements[3];
		int height = toPixel(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, indentLevel++);
		boolean isAnchor = writeFieldOpenTag(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, indentLevel);
		retval.append(
			"<input"
			+ formatP("type", "reset")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --indentLevel);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}


	String convertInchToPixel(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as hidden field: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		// A hidden field gets no wrapper and leaves the indent level unchanged.
		indent(retval, indentLevel);
		retval.append("<input"
					  + formatP("id", instName)
					  + formatP("name", name == null ? "" : name)
					  + formatP("type", "hidden")
					  + formatP("value", getCrosstabLogic(getCurX(field)))
			);

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		return retval.toString();
	}

	/**
	 * Only logs the container and hands it on to convertInchToUnit.
	 */
	void writeMultiValueContainer(DSMultiValueContainer dsmvc, PrintWriter m_out, int mvcType) throws JDException{
		if (JDLog.isAd()) JDLog.print("write MV Container: " + dsmvc);

		convertInchToUnit(dsmvc, m_out, mvcType);

	}


	void convertInchToUnit(DSMultiValueContainer dsmvc, PrintWriter m_out, int mvcType) throws
		JDException{

		// The container position comes from getX and getY for the given mvcType and goes through
		// toPixel before it is written.
		convertPixelToUnit(dsmvc, m_out, toPixel(getX(dsmvc, mvcType)),
						   toPixel(getY(dsmvc, mvcType)));
	}


	void convertPixelToUnit(DSMultiValueContainer mv, PrintWriter writer, int offsetx, int offsety) throws JDException {
        if (JDLog.isAd()){
         	JDLog.print("export mv as list: " + mv);
        }
// skip form components unless in child mode or inside a section
		if (!createChildren && mv.getFormIndex() != -1 && !elementAt) {
			return;
		}

		StringBuffer str = new StringBuffer(256);
		String id = (mv.getPropertyByName("id") == null) ? ""
				: (String) mv.getPropertyByName("id").getObject();
		String instName = mv.getTemplate().getInstName();
		String name = (String) mv.getPropertyByName("Name")
				.getObject();
		String bottomAttachPosY = this.getBottomAttachPosY(mv);
		boolean showShadow = ((Boolean) mv
				.getPropertyByName("Shadow").getObject())
				.booleanValue();
		// With Shadow on, the box is drawn smaller by the shadow width, but the shadow at line 281
		// gets the full size. For example, a width of 120 with a shadow width of 4 gives a 116
		// box.
		int width = this.toPixel(
				mv.getWidth()
				- (showShadow ? 
						PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
		int height = this.toPixel(
				mv.getHeight()
				- (showShadow ? 
						PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
		Render render = mv.getRender();
		String objType = "render_list";
		int size = 1;
		// Only RenderList reads Size. A dropdown always gets size 1.
		if (render instanceof RenderList) {
			size = ((Number) mv.getPropertyByName("Size").getObject()).intValue();
		}

		boolean disabled = ((Boolean) mv.getPropertyByName("Disabled").getObject())
				.booleanValue();
		String title = (String) mv.getPropertyByName("rTitle").getObject();
		boolean multiple = false;

		String styleInfo = style(mv);

		String[] selectedValues = null;
		Vector texts = null;
		Vector values = null;

		if (render instanceof RenderList) {
			Propertiable pSelected = mv.getPropertyByName("SelectedValues");
			multiple = (Boolean) mv.getPropertyByName("Multiple").getObject();
			texts = ((RenderList) render).getTexts();
			values = ((RenderList) render).getValues();

			if (pSelected != null) {
				List list = (List) pSelected.getObject();
				// An empty selection list leaves selectedValues null, so no option is marked
				// selected.
				if (list.size() > 0) selectedValues = (String[]) list.toArray(new String[list.size()]);
			}
		}
		else if (render instanceof RenderDropDownList) {
			Propertiable pSelected = mv.getPropertyByName(
					"SelectedValue");
			texts = ((RenderDropDownList) render).getTexts();
			values = ((RenderDropDownList) render).getValues();

			objType = "render_dropdownlist";

			if (pSelected != null) {
				String select = (String) pSelected.getObject();
				selectedValues = new String[1];
				selectedValues[0] = select;
			}
		}
		else {
			// Any other render writes nothing. This return comes before the indent counter
			// changes.
			return;
		}

		int left = 0, top = 0;

//add border.
		DSTemplatible tp = mv.getTemplate();
		Hashtable tpProperties = tp.getProperties();
		int borderWidth = 0;

		getCurResolution();
// borders
		if (tpProperties.get("BorderWidth") != null) {
			borderWidth = toPixel(
					((Number)tp.getPropertyByName("BorderWidth").getObject()).intValue());
		}
		// The four elements entries are only rewritten when borderWidth is above 0. Otherwise they
		// keep what an earlier call left, and convertUnitToInch also reads them.
		if (borderWidth > 0) {

			// The entries are top, left, bottom, right. When formatP is false, the border is taken
			// off the outer size and the entry is 0. When it is true, the entry holds the border
			// and the inner select shrinks instead. For example, width 100 with a border of 2 on
			// both sides gives a select width of 96.
			if (((Number) tp.getPropertyByName("TopLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					height -= borderWidth;
					elements[0] = 0;
				}
				else {
					elements[0] = borderWidth;
				}
			}
			else
				elements[0] = 0;

			if (((Number) tp.getPropertyByName("LeftLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					width -= borderWidth;
					elements[1] = 0;
				}
				else {
					elements[1] = borderWidth;
				}
			}
			else
				elements[1] = 0;

			if (((Number) tp.getPropertyByName("BottomLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					height -= borderWidth;
					elements[2] = 0;
				}
				else {
					elements[2] = borderWidth;
				}
			}
			else
				elements[2] = 0;

			if (((Number) tp.getPropertyByName("RightLine")
					.getObject()).intValue() != 0) {
				if (!formatP) {
					width -= borderWidth;
					elements[3] = 0;
				}
				else {
					elements[3] = borderWidth;
				}
			}
			else
				elements[3] = 0;
		}

		// indentLevel is the indent depth. It goes up twice here and comes down twice at the
		// closing tags, so it ends where it started.
		indent(str, indentLevel++);
		str.append("<div"
				+ formatP("id", id)
				+ formatP("inst_name", instName)
				+ formatP("class", bottomAttachPosY)
				+ getBytes(mv)
				+ formatP("objtype", objType)
				+ formatP("componentType", String.valueOf(mv.getObjectType())));

		String pidAndPM = "";
		if (elementAt) {
//add pid.
			Enumeration en = deleteCharAt.keys();
			JRObjectResult result = (JRObjectResult) mv.getParent();
			// This assumes some ancestor is a DSSection or DSBody. Each parent must be a
			// JRObjectResult.
			while (!(result instanceof DSSection) && !(result instanceof DSBody)) {
				result = (JRObjectResult) result.getParent();
			}

			while (en.hasMoreElements()) {
				Object[] objs = (Object[]) deleteCharAt.get(en.nextElement());
				Hashtable table = (Hashtable) objs[1];
				// Only the first table holding this section is used, because of the break below.
				if (table.get(getBounds(result)) != null) {
					SectionInfo info = (SectionInfo) table
							.get(getBounds(result));
					if (info == null)
						continue;

					// visibility depends on the section type code
					boolean showParent = true;
					// Type 515 follows only its parent's flag. Types 518 and 519 need both their
					// own and their parent's show flag. Every other type stays visible.
					if (info.getType() == 515) {
						showParent = info.isShowParent();
					}
					else if (info.getType() == 519
							|| info.getType() == 518) {
						showParent = info.isShow() && info.isShowParent();
					}

					// The output is moved by how far the section has shifted from its original
					// position.
					offsetx += toPixel(info.getCurX() - info.getX());
					offsety += toPixel(info.getCurY() - info.getY());
					str.append(" pid=\"" + info.getDsid() + "\" ");
					pidAndPM = " visibility:" + ((showParent) ? "visible" : "hidden") +
							"; ";
					break;
				}
			}
			styleInfo += pidAndPM;
		}

		// The div and the select share the same z-index, taken from fid.
		String styleWithZIndex = styleInfo + " z-index:" + fid + "; ";
		str.append(formatP("style", "position:absolute; overflow:hidden;" + styleWithZIndex + formatS(offsetx, offsety, width, height))
				+ ">");

        indent(str, indentLevel++);
        str.append("<select"
                   + formatP("id", instName)
                   + formatP("class", bottomAttachPosY)
                   + formatP("size", String.valueOf(size))
                   + formatP("name", name == null ? "" : name)
                   + formatP("style", "position:absolute;" + styleWithZIndex + formatS(left, top, width - elements[1] - elements[3], height - elements[0] - elements[2]))
                   + (multiple ? "MULTIPLE" : "")).append( !title.equals("") ?
                                                          formatP("title", title) : "").
                   append(disabled ? " disabled" : "");

        JetRptMode report = null;
        // In child mode no action attributes are added.
        if (!createChildren) {
            report = ((JRObjectTemplate) mv.getTemplate()).getJetRptMode();
        }
        if (report != null) {
            String[][] actions = convertUnitToPixel(report.getCurrentRender(),
                                              getBounds(mv));
            for (int i = 0; i < actions.length; i++) {
                str.append(formatP(actions[i][0], actions[i][1]));
            }
        }
        str.append(">");
        int index = -1;
        // texts is read by the same index as values, so it must be at least as long.
        for (int i = 0; i < values.size(); i++) {
            indent(str, indentLevel);
            // index stays -1 when there is no selection, so no option is marked selected.
            if (selectedValues != null) {
                index = DHTMLUtil.indexOf(selectedValues, (String) values.get(i));
            }
            str.append("<option value=\"").append(getCrosstabLogic( (String) values.get(i)))
                    .append("\" ").append(
                    index != -1 ? "selected" : "").append(">").append(
                    getCrosstabLevelComponentBySubObject( (String) texts.get(i))).append("</option>");
        }

        indent(str, --indentLevel);
        str.append("</select>");

        indent(str, --indentLevel);
        str.append("</div>");

        writer.print(str.toString());

        // The shadow is written after the div and uses the unreduced size.
        if (showShadow) {
			formatP(mv, writer, offsetx, offsety, toPixel(mv.getWidth()), toPixel(mv.getHeight()));
		}
	}


	/**
	 * Builds the markup for a parameter field and returns it instead of writing it. The opening
	 * tag comes from getCurY, and the closing tag at line 387 must match it: </a> when it returned
	 * true, </div> otherwise.
	 */
	String convertUnitToInch(DSParameterField param, int zIndex) throws
			JDException {
		StringBuffer str = new StringBuffer();

		String instName = param.getTemplate().getInstName();
		Render render = param.getRender();
		String name = (String) param.getPropertyByName("Name").
                getObject();
        boolean multiple = false;
        boolean disabled = ( (Boolean) param.getPropertyByName("Disabled").getObject()).
                booleanValue();
        String title = (String) param.getPropertyByName("rTitle").getObject();

        List texts = null;
        List values = null;
        String styleInfo = style(param);

		if (render instanceof RenderList) {
			multiple = ((Boolean) param.getPropertyByName("Multiple").getObject()).
					booleanValue();
			texts = ( (RenderList) render).getTexts();
			values = ( (RenderList) render).getValues();
		} else if (render instanceof RenderDropDownList) {
            texts = ( (RenderDropDownList) render).getTexts();
			values = ( (RenderDropDownList) render).getValues();
		}

        String[] selectedValues = null;
        if (param.getSelectedValues() != null) {
            selectedValues = (String[]) param.getSelectedValues().toArray(new String[param.getSelectedValues().size()]);
        }

        int size = 1;
		if (render instanceof RenderList) {
			size = ((Number) param.getPropertyByName("Size").getObject()).intValue();
		}

        // This subtracts the top and left entries left in elements by the last border calculation.
        int left = toPixel(render.getX()) - elements[1];
        int top = toPixel(render.getY()) - elements[0];
        int width = toPixel(render.getWidth());
        int height = toPixel(render.getHeight());
        // A multi-row list is made taller than the font size plus 8. For example, font 12 with
        // height 18 becomes 21.
        if (browserType == 0 ) {
            if (size > 1) {
                Propertiable pFontSize = param.getPropertyByName("FontSize");
                if (pFontSize != null) {
                    int fontSize = toPixel(((Number)pFontSize.getObject()).intValue());
                    if (height <= (fontSize+8))
                        height = fontSize+9;
                }
            }
        }

// Build select box
        indent(str, indentLevel++);

        boolean link = writeFieldOpenTag(str, param);
        str.append(" style=\"overflow:visible; position:absolute; border-width:0px;" +
                   (link ? " cursor:pointer;" : "") + formatS(left, top, width,height) + "\"").append(
            !title.equals("") ? formatP("title", title) : "").append(">");

        indent(str, indentLevel++);
        str.append("<select"
			       + formatP("id", instName)
			       + formatP("name", name == null ? "" : name)
			       + formatP("size", String.valueOf(size))
			       + formatP("class", this.getBottomAttachPosY(param))
			       + formatP("style", "position:absolute;" + styleInfo + formatS(left, top, width, height) + (link ? " cursor:pointer;" : ""))
			       + (multiple ? "MULTIPLE" : "")).append(
                !title.equals("") ? formatP("title", title) : "").append(disabled ?
                        " disabled" : "");

		JetRptMode report = null;
		if (!createChildren)
			report = ((JRObjectTemplate) param.getTemplate()).getJetRptMode();

		if (report != null) {
			String[][] actions = convertUnitToPixel(report.getCurrentRender(),
					getBounds(param));
			for (int i = 0; i < actions.length; i++) {
				str.append(formatP(actions[i][0], actions[i][1]));
			}
		}

		str.append(">");

		int index = -1;
		for (int i = 0; i < values.size(); i++) {
			indent(str, indentLevel);
            if (selectedValues != null) {
                index = DHTMLUtil.indexOf(selectedValues, (String) values.get(i));
            }

            str.append("<option value=\"").append(getCrosstabLogic((String) values.get(i)))
                    .append("\" ").append(
                            index != -1 ? "selected" : "").append(">").append(
                            getCrosstabLevelComponentBySubObject( (String) texts.get(i))).append("</option>");
		}

        indent(str, --indentLevel);
        str.append("</select>");

        indent(str, --indentLevel);
		if (link) str.append("</a>");
        else str.append("</div>");

        return str.toString();
	}


    /**
     * One DHTMLWebAction is created on first use and reused for every later call.
     */
    String[][] convertUnitToPixel(RptRenderer rpt, String position) throws JDException{
        if(equalsIgnoreCase == null){
            equalsIgnoreCase = new DHTMLWebAction();
        }
        return equalsIgnoreCase.buildActionList(rpt, position);
    }


	/**
	 * Looks the key up in its interned form. A missing entry gives def, and a stored value must be
	 * a Boolean.
	 */
	private boolean createChildren(String key, boolean def) {
		Object o = drawRect.get(key.intern());
		if (o == null) return def;
		return (Boolean) o;
	}


    /**
     * Writes a crosstab as a positioned div holding a table of its grid cells.
     */
    void writeCrossTab(DSCrossTab tab, PrintWriter writer, int offset) throws JDException {
        // Both arguments are required. A null argument is logged at error level 2 and then thrown
        // as a JDException.
        if (tab == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910246);
            }
            throw new JDException(910028);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910255);
            }
            throw new JDException(910025);
        }
        int left = toPixel(getX(tab, offset));
        int top = toPixel(getY(tab, offset));
        int width = toPixel(tab.getWidth());
        int height = toPixel(tab.getHeight());
        DSTemplatible template = tab.getTemplate();
        String instName = template.getInstName();
        String className = "";
        // A missing canExpandData property counts as false.
        boolean canExpand = tab.getPropertyByName("canExpandData") == null ? false
                : ((Boolean) tab.getPropertyByName("canExpandData").getObject()).booleanValue();
        boolean columnTotalOnLeft = true;
        boolean rowTotalOnTop = true;
        int grandTotalShown = 1;
        boolean tableStyle = true;
        boolean rowSubTotalsSuppressed = true;
        boolean colSubTotalsSuppressed = true;
        // With createChildren set, these flags keep their defaults of true, so the check below
        // always turns expanding off.
        if (!createChildren) {
            columnTotalOnLeft = ((JetRptCTCrossTab) template).getColumnTotalOnLeft(null);
            rowTotalOnTop = ((JetRptCTCrossTab) template).getRowTotalOnTop(null);
            CrosstabLogic crosstabLogic = ObjectLogicFactory.getCrosstabLogic();
            rowSubTotalsSuppressed = crosstabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) template, false);
            colSubTotalsSuppressed = crosstabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) template, true);
            // The value is 0 only when neither the row nor the column grand total is suppressed,
            // and 1 otherwise. Any nonzero value turns expanding off below.
            grandTotalShown = !crosstabLogic.isSuppressGroundTotal((JetRptCTCrossTab) template, true)
                    && !crosstabLogic.isSuppressGroundTotal((JetRptCTCrossTab) template, false) ? 0 : 1;
            tableStyle = ((JetRptCTCrossTab) template).isTableStyle.get();
        }
        int colDimension = tab.getColHeaderVector() == null ? 0 : tab.getColHeaderVector().size();
        int rowDepth = tab.getRowDepth();
        // Expanding and collapsing is only offered for plain layouts with subtotals shown.
        if (columnTotalOnLeft || rowTotalOnTop || grandTotalShown != 0 || tableStyle) {
            canExpand = false;
        }
        // Expanding needs subtotals in at least one direction.
        if (rowSubTotalsSuppressed && colSubTotalsSuppressed) {
            canExpand = false;
        }
        // Expanding is also turned off whenever formatS is false.
        if (!formatS) {
            canExpand = false;
        }
        if (!notEmpty(className)) {
            className = getBottomAttachPosY(tab);
        }
        StringBuffer buffer = new StringBuffer(512);
        String objectStyle = style(tab);
        // The Hasborder and BorderColor properties must be present. A missing Hasborder fails when
        // its value is unboxed.
        boolean hasBorder = (Boolean) tab.getPropertyByName("Hasborder").getObject();
        int borderWidth = 0;
        if (hasBorder) {
            // A border width is at least 1 pixel. With cellId 250 it is 2; with 100 or 50 it is 1.
            borderWidth = cellId / 100 == 0 ? 1 : cellId / 100;
        }
        Color borderColor = (Color) tab.getPropertyByName("BorderColor").getObject();
        // This counter is the indent depth. It is raised once per opened element (outer div,
        // table, row, cell, inner div) and lowered once per closing tag, so every open here needs
        // a matching decrement below or later output is indented wrongly.
        indent(buffer, this.indentLevel++);
        String divStyle = objectStyle + " z-index:" + fid + "; ";
        buffer.append("<div name=\"jro_crosstabObject\" id=\"jro_crosstabObject\" ").append("inst_name").append(" = \"")
                .append(instName).append("\"");
        if (canExpand) {
            buffer.append(formatP("comtype", "crosstab"));
        }
        buffer.append(formatP("class", className)).append(formatP("objtype", "crosstab"))
                .append(formatP("componentType", String.valueOf(tab.getObjectType()))).append(getBytes(tab))
                .append("style=\"overflow:visible; left:").append(left).append("px; top:").append(top)
                .append("px;");
        buffer.append(divStyle);
        buffer.append("\"");
        // Resize attributes are added only when convertUnitToPixel is set and createChildren is
        // not. CANMOVE is added only for a template position of 2.
        if (convertUnitToPixel && !createChildren) {
            buffer.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\""
                    + formatP("level", fid("componentDiv")));
            if (((JRObjectTemplate) tab.getTemplate()).position.intValue() == 2) {
                buffer.append(" CANMOVE=\"TRUE\"");
            }
            buffer.append(getDHTMLConfig(tab, tab.getTemplate().getInstName()));
        }
        String styleText = "";
        Propertiable styleFileProperty = tab.getPropertyByName("StyleFile");
        tab.getPropertyByName("StyleList");
        String styleName;
        // StyleFile takes precedence over StyleName. If neither is present, the style name is
        // empty.
        if (styleFileProperty != null) {
            styleName = (String) styleFileProperty.getObject();
        } else {
            Propertiable styleNameProperty = tab.getPropertyByName("StyleName");
            styleName = styleNameProperty == null ? "" : (String) styleNameProperty.getObject();
        }
        buffer.append(" styleName=" + add(styleName) + " ");
        buffer.append(">");
        tab.getTotalColBlockNum();
        tab.getTotalRowBlockNum();
        writer.print(buffer.toString());
        Vector gridInfos = tab.getGridInfos();
        int rowCount = gridInfos.size();
        // The table is opened only for a non-empty grid. The matching close below repeats this
        // test so the indent depth stays balanced.
        if (rowCount > 0) {
            StringBuffer tableBuffer = new StringBuffer(128);
            indent(tableBuffer, this.indentLevel++);
            tableBuffer.append("<table border=0 cellpadding=0 cellspacing=0 style=\"height:").append(height)
                    .append("px; width:").append(width).append("px;\"");
            tableBuffer.append(" colDimension=\"").append(colDimension).append("\" ");
            tableBuffer.append(" rowDimension=\"").append(rowDepth).append("\" ");
            tableBuffer.append(">");
            writer.print(tableBuffer.toString());
        }
        for (int row = 0; row < rowCount; row++) {
            Vector rowCells = (Vector) gridInfos.elementAt(row);
            StringBuffer rowBuffer = new StringBuffer(128);
            indent(rowBuffer, this.indentLevel++);
            rowBuffer.append("<tr>");
            writer.print(rowBuffer.toString());
            int cellCount = rowCells.size();
            for (int col = 0; col < cellCount; col++) {
                DSField firstField = null;
                CTGridInfo info = (CTGridInfo) rowCells.elementAt(col);
                if (info.getChildren().size() > 0) {
                    firstField = (DSField) info.getChildren().elementAt(0);
                }
                Vector children = info.getChildren();
                int rowSpan = info.getRowSpan();
                int colSpan = info.getColSpan();
                Color cellFillColor = info.fillColor;
                int cellWidth = toPixel(info.bgRect.width);
                int cellHeight = toPixel(info.bgRect.height);
                int cellX = info.bgRect.x;
                int cellY = info.bgRect.y;
                int rowToggle = 0;
                int colToggle = 0;
                boolean expanded = true;
                // Decide whether this header cell gets an expand/collapse toggle.
                if (canExpand && info.isDbHeader()) {
                    // A row header spanning several rows gets a toggle when its span ends before
                    // the last grid row.
                    if (info.type == 2 && rowSpan > 1) {
                        if (row + rowSpan < rowCount) {
                            rowToggle = 1;
                        } else if (row + rowSpan >= rowCount) {
                            rowToggle = 0;
                            Vector lastRow = (Vector) gridInfos.elementAt(rowCount - 1);
                            Vector headChildren = ((CTGridInfo) lastRow.elementAt(0)).getChildren();
                            if (headChildren.size() > 0 && ((DSField) headChildren.elementAt(0)).getTemplate() instanceof JetRptCTHdTextField
                                    && lastRow.size() == rowCells.size() - 1 - col) {
                                rowToggle = 1;
                            }
                        }
                    } else if (info.type == 1 && colSpan > 1) {
                        if (col < cellCount - 1) {
                            colToggle = 1;
                        } else if (col == cellCount - 1) {
                            colToggle = 0;
                            if (row < rowCount - 1) {
                                Vector nextRow = (Vector) gridInfos.elementAt(row + 1);
                                Vector headChildren = ((CTGridInfo) nextRow.elementAt(nextRow.size() - 1)).getChildren();
                                if (headChildren.size() > 0 && ((DSField) headChildren.elementAt(0))
                                        .getTemplate() instanceof JetRptCTHdTextField) {
                                    colToggle = 1;
                                }
                            }
                        }
                    }
                }
                if (rowToggle != 0 || colToggle != 0) {
                    // A toggled cell is expected to hold at least one child, because the first
                    // child supplies the bounds passed on here.
                    expanded = createChildren(getBounds((JRObjectResult) children.elementAt(0)), info.isExpanded());
                }
                StringBuffer cellBuffer = new StringBuffer(128);
                indent(cellBuffer, this.indentLevel++);
                cellBuffer.append("<td");
                // Spans are written only when positive, so a zero span falls back to the browser
                // default.
                if (rowSpan > 0) {
                    cellBuffer.append(" rowspan=\"").append(rowSpan).append("\"");
                }
                if (colSpan > 0) {
                    cellBuffer.append(" colspan=\"").append(colSpan).append("\"");
                }
                // These stay 0 when no style is written. In that case borderWidth is also 0 unless
                // a border is set, so the inner size below is unchanged.
                int lastRowCell = 0;
                int lastColCell = 0;
                if (cellFillColor != null || hasBorder) {
                    cellBuffer.append(" style=\"");
                    if (cellFillColor != null) {
                        cellBuffer.append(" background-color: #").append(getBlockedInstName(cellFillColor)).append(";");
                    }
                    // An empty top-left corner cell draws no top or left border.
                    int firstEmptyCell = row == 0 && col == 0 && children.size() == 0 ? 1 : 0;
                    // Every cell draws its top and left edges, but only cells in the last row or
                    // last column draw bottom or right edges. Neighbouring cells therefore never
                    // draw a shared edge twice.
                    lastRowCell = row + rowSpan == rowCount ? 1 : 0;
                    lastColCell = col == cellCount - 1 ? 1 : 0;
                    if (hasBorder) {
                        cellBuffer.append(" border-color:" + getBlockedInstName(borderColor) + "; ");
                        cellBuffer.append("border-style:solid; ");
                        if (firstEmptyCell == 0) {
                            cellBuffer.append("border-top-width:" + borderWidth + "px; ");
                            cellBuffer.append("border-left-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-top-width:0px; ");
                            cellBuffer.append("border-left-width:0px; ");
                        }
                        if (lastRowCell != 0) {
                            cellBuffer.append("border-bottom-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-bottom-width:0px; ");
                        }
                        if (lastColCell != 0) {
                            cellBuffer.append("border-right-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-right-width:0px; ");
                        }
                    }
                    cellBuffer.append("\"");
                }
                // A collapsed toggle cell is marked so the client script can tell its state.
                if (!expanded) {
                    cellBuffer.append(" ex='c'");
                }
                cellBuffer.append(">");
                indent(cellBuffer, this.indentLevel++);
                cellBuffer.append("<div style=\"position:relative;");
                // The inner div shrinks by the borders the cell draws. For a cellWidth of 80 and a
                // border of 1, a last-column cell gets 78 and any other cell gets 79.
                cellBuffer.append(" width:" + (cellWidth - borderWidth - (lastColCell != 0 ? borderWidth : 0)))
                        .append("px;height:" + (cellHeight - borderWidth - (lastRowCell != 0 ? borderWidth : 0)) + "px; \"");
                if (info.type == 1) {
                    cellBuffer.append(" header=\"col\"");
                } else if (info.type == 2) {
                    cellBuffer.append(" header=\"row\"");
                }
                if (convertUnitToPixel && !createChildren) {
                    cellBuffer.append(" CO=\"[6," + info.type + "]\"");
                }
                cellBuffer.append(" >");
                int toggleFlag = 0;
                // Every header cell in a direction whose subtotals are shown gets an image. Cells
                // without a toggle get blank.gif and no click handler.
                if ((!colSubTotalsSuppressed && info.type == 1 || !rowSubTotalsSuppressed && info.type == 2) && canExpand) {
                    int iconSize = 12;
                    int iconTop = 2;
                    if (firstField != null) {
                        // The icon is aligned 3 pixels below the first field's offset from the
                        // cell top. An empty cell keeps a top of 2.
                        iconTop = toPixel(firstField.getY() - cellY) + 3;
                    }
                    String iconSrc = doubleValue + "blank.gif";
                    String onClick = "";
                    if (rowToggle != 0) {
                        iconSrc = doubleValue + (expanded ? "expanded_nt.gif" : "collapsed_nt.gif");
                        onClick = "onclick='cRow(this);'";
                    } else if (colToggle != 0) {
                        iconSrc = doubleValue + (expanded ? "expanded_nt.gif" : "collapsed_nt.gif");
                        onClick = "onclick='cCol(this);'";
                    }
                    cellBuffer.append("<IMG style=\"position:absolute;z-index:300;left:2px;top:").append(iconTop)
                            .append("px;width:9px;height:9px\" align='absmiddle' src=").append(iconSrc)
                            .append(" alt='" + (expanded ? "Collapse" : "Expand") + "' ").append(onClick).append(">");
                }
                writer.print(cellBuffer.toString());
                for (int childIndex = 0; childIndex < children.size(); childIndex++) {
                    JRObjectResult result = (JRObjectResult) children.elementAt(childIndex);
                    // Child positions are made relative to the cell's top-left corner and shifted
                    // inside its border. The border is converted from pixels to units before
                    // subtracting, because field coordinates are in units.
                    buildActionList((DSField) result, writer,
                            ((DSField) result).getX() - cellX - Unit.convertPixelToUnit(borderWidth),
                            ((DSField) result).getY() - cellY - Unit.convertPixelToUnit(borderWidth), 1, 0);
                }
                StringBuffer closeBuffer = new StringBuffer(128);
                indent(closeBuffer, --this.indentLevel);
                closeBuffer.append("</div>");
                indent(closeBuffer, --this.indentLevel);
                closeBuffer.append("</td>");
                writer.print(closeBuffer.toString());
            }
            StringBuffer rowEndBuffer = new StringBuffer(128);
            indent(rowEndBuffer, --this.indentLevel);
            rowEndBuffer.append("</tr>");
            writer.print(rowEndBuffer.toString());
        }
        new StringBuffer(128);
        if (gridInfos.size() > 0) {
            StringBuffer tableEndBuffer = new StringBuffer(128);
            indent(tableEndBuffer, --this.indentLevel);
            tableEndBuffer.append("</table>");
            writer.print(tableEndBuffer.toString());
        }
        StringBuffer endBuffer = new StringBuffer(128);
        indent(endBuffer, --this.indentLevel);
        endBuffer.append("</div>");
        writer.print(endBuffer.toString());
    }


    /**
     * The fourth argument is always passed as null.
     */
    void currentBlockIndex(DSSection section, PrintWriter writer, int i) throws JDException {
        currentTimeMillis(section, writer, i, null);
    }


  /**
   * Writes a section as an absolutely placed div, followed by its children and optional background
   * and edge divs. A null section or writer throws JDException. A section that sectionInfo marks
   * hidden writes nothing.
   */
  void currentTimeMillis(DSSection section, PrintWriter pw, int y, SectionInfo sectionInfo) throws JDException {
    if (section == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910250);
      }
      throw new JDException(910032);
    }
    if (pw == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910249);
      }
      throw new JDException(910031);
    }

    if (sectionInfo != null && !sectionInfo.isShow()) {
      return;
    }

    int typeId = 0;
    int t = section.getObjectType();
    int left;
    int top;
    if (sectionInfo == null) {
      left = this.getX(section, y);
      top = this.getY(section, y);
    } else {
      typeId = sectionInfo.isHorizontal() ? 1 : 0;
      left = sectionInfo.getCurX();
      top = sectionInfo.getCurY();
    }

    int width = this.getAggInfo(section, y);
    int height = this.getInnerHeight(section, y);
    int CO = -1;
    String pid = this.getBounds(section);
    String instName = "section";
    String classname = this.getBottomAttachPosY(section);

    StringBuffer sb = new StringBuffer(512);
    DSTemplatible template = section.getTemplate();
    String style = this.style(section);
    // indentLevel is the current indent depth. Every increment must be matched by a decrement
    // after the matching close tag, or every later line is written at the wrong depth.
    indent(sb, indentLevel++);
    sb.append("<div class=\"").append(classname).append("\" id=\"").append(
    this.fid(template.getInstName())).append("\" ");

    if (sectionInfo != null && !this.createChildren) {
      int[] bbWidths = new int[4];
      // Border widths are collected only when formatP is false, in the order top, left, bottom,
      // right. A side whose line flag is 0, or a non-positive width, leaves 0 there.
      if (section.getPropertyByName("BorderWidth") != null && !this.formatP) {
        int gl = toPixel( ( (Number)
            section.getPropertyByName("BorderWidth").getObject()).intValue());
        if (gl > 0) {
          if ( ( (Number) section.getPropertyByName("TopLine").getObject()).intValue() != 0) {
            bbWidths[0] = gl;
          }
          else {
            bbWidths[0] = 0;
          }
          if ( ( (Number) section.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
            bbWidths[1] = gl;
          }
          else {
            bbWidths[1] = 0;
          }
          if ( ( (Number) section.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
            bbWidths[2] = gl;
          }
          else {
            bbWidths[2] = 0;
          }
          if ( ( (Number) section.getPropertyByName("RightLine").getObject()).intValue() != 0) {
            bbWidths[3] = gl;
          }
          else {
            bbWidths[3] = 0;
          }
        }
      }
      sectionInfo.getParentIndex();
      // sid is written as [groupLevel,index,'groupHash',type]. With group level 2, index 5, no
      // group and type 3 it reads [2,5,'',3].
      sb.append(" sid=\"").append("[")
          .append(section.groupLevel)
          .append(",")
          .append(sectionInfo.getIndex()).append(",'" +
                  (sectionInfo.getGroup() == null ? "" :
                   String.valueOf(sectionInfo.getGroup().hashCode()))
                  + "'")
          .append(",").append(sectionInfo.getType()).append("]");
      if (!this.formatP) {
        sb.append("\" borderWidth=\"[" + bbWidths[0] +
              "," + bbWidths[1] + "," + bbWidths[2] + "," + bbWidths[3] +
              "]\"");
      }
    }

    // The section div itself is transparent at z-index 1. Any background is drawn by the separate
    // z-index -2 div written after it with the same box, so it sits beneath the children.
    sb.append(" objtype=\"").append(instName).append("\"").append(this.
        formatP("componentType", String.valueOf(section.getObjectType()))).
        append(" dsid=\"").append(pid).append(
        "\" style=\"z-index: 1; background-color: transparent; left: ")
        .append(toPixel(left)).append("px; top: ").append(toPixel(
        top)).append("px; width: ").append(toPixel(width)).append(
        "px; height: ").append(toPixel(height))
        .append
        ("px;");

    sb.append(style);

    boolean isShow = true;
    if (sectionInfo != null) {
      isShow = sectionInfo.isShow();
      sb.append(" ").append("visibility").append(": ").append(isShow ? "" :
          "hidden").append(";");
    }
    sb.append("\"");

    // Only object types 515, 519 and 518 get an extra flag attribute, taken from sectionInfo.
    if (sectionInfo != null && !this.createChildren) {
      if (t == 515) {
        sb.append(" expand=\"").append(sectionInfo == null ? "true" :
                                     String.valueOf(sectionInfo.isExpand())).
            append("\"");
      }
      else if (t == 519) {
        sb.append(" tileDetailSection=\"");
        sb.append(sectionInfo == null ? "true" :
                  String.valueOf(sectionInfo.isTileDetailSection()));
        sb.append("\"");
      }
      else if (t == 518) {
        sb.append(" expandWithHeader=\"");
        if (this.createChildren == false) {
          sb.append(sectionInfo == null ? "true" :
                    String.valueOf(sectionInfo.isExpandWithHeader()));
        }
        else {
          sb.append("true");
        }
        sb.append("\"");
      }
    }

    sb.append(" panel_inst_name=\"");
    sb.append(section.getTemplate().getInstName());
    sb.append("\" ");

    // Resizable sections get RSZX when horizontal (typeId 1) and RSZY otherwise.
    if (this.convertUnitToPixel && this.createChildren == false) {
      String rsz = "";
      if (template instanceof JetRptSectionHeader) {
        CO = 11;
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }

      }
      else if (template instanceof JetRptDetailPanel) {
        CO = 13;

        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }

      }
      else if (template instanceof JetRptGroupHeaderPanel) {
        CO = 14;
        // A group header's parent is cast to JetRptGroupPanel, and its groupBy column is written
        // as colname.
        String colName = ( (JetRptGroupPanel) ( (JetRptGroupHeaderPanel)
                                               template).getParent()).groupBy.
            get();
        sb.append(" ").append("colname").append("=").append("\"" + colName +
            "\" ");

        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptSectionFooter) {
        CO = 12;
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptGroupFooterPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptPageHeaderPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }
      else if (template instanceof JetRptPageFooterPanel) {
        if (typeId == 1) {
          rsz = " RSZX=\"TRUE\"";
        }
        else {
          rsz = " RSZY=\"TRUE\"";
        }
      }

      // Only section headers and footers, detail panels and group headers set CO, so only they get
      // inst_name and CO. Group footers and page headers and footers get just the resize flag.
      if (CO != -1) {
        sb.append(" inst_name=\"");
        sb.append(template.getInstName());
        sb.append("\"");

        sb.append(" CO=[" + CO + "]");
      }
      sb.append(rsz);
    }

    // The opening tag is closed before the children are written, so they nest inside this div.
    sb.append('>');
    pw.print(sb.toString());
    Vector children = section.getChildren();
    int i = children.size();

    // children are written in reverse order; fid gives their stacking order
    while (--i >= 0) {
        JRObjectResult res = (JRObjectResult)
            children.elementAt(i);
        res = getRealObject(res);
        res.getObjectType();
        // Counting from the end, the last child gets fid 1 and the first gets children.size();
        // with three children, indexes 2, 1, 0 get fid 1, 2, 3. Each child receives this section's
        // top as its y.
        fid = children.size() - i;
        this.DEFAULT_SHADOW_WIDTH(res, pw, top);
    }
    indent(pw, --this.indentLevel);
    pw.print("</div>");
    Propertiable bgProp = section.getPropertyByName("Background");
    Propertiable clzProp = template.getPropertyByName(
        "ExternalCSSClassValue");
    // The background div is written only for a Color background or a non-empty external CSS class.
    // The color goes into its style only when no class is set. The cast is sound then, because the
    // condition above then requires a Color.
    if (bgProp != null && bgProp.getObject() instanceof Color
        || clzProp != null && ! ( (String) clzProp.getObject()).equals("")) {
      StringBuffer sb2 = new StringBuffer();
      indent(pw, this.indentLevel);
      if ( (clzProp == null || ( (String) clzProp.getObject()).equals(""))) {
        String color = this.getBlockedInstName( (Color) bgProp.getObject());
        style = style + " background-color: #" + color + "; ";
      }

      sb2.append("<div class=\"").append(classname).append("\" pid=\"").append(pid).append(
          "\" style=\"z-index: -2; border-color: transparent; left: ").append(
          toPixel(left)).append("px; top: ").append(toPixel(top)).
          append("px; width: ").append(toPixel(width)).append("px;").
          append
          (" height: ").append(toPixel(height))
          .append("px")
          .append(";")
          .append(" ").append("visibility").append(": ").append(isShow ? "" :
          "hidden").append(";")
          .append(style)
          .append("\"></div>");
      pw.print(sb2.toString());
    }

    // Containers get an edge div only when flush is on and the box has positive size. Horizontal
    // reports draw left and right edges, vertical ones top and bottom.
    if (flush && (width > 0 && height > 0)) {
      boolean reportHorizontal = false;
      if (sectionInfo != null) {
        reportHorizontal = sectionInfo.isHorizontal();
      }

      int top_ = reportHorizontal ? 0 : 1;
      int bottom_ = reportHorizontal ? 0 : 1;
      int left_ = reportHorizontal ? 1 : 0;
      int right_ = reportHorizontal ? 1 : 0;

      String blank = " visibility: " + (isShow ? "" : " hidden") + ";";

      // Report headers drop the top and left edges, and footers always use top and bottom edges
      // whatever the orientation. With formatP the box starts one unit up and left and is two
      // larger. A left of 10 and width of 100 become 9 and 102.
      if (section.getTemplate() instanceof JetRptHeaderPanel) {
        top_ = 0;
        left_ = 0;
        indent(pw, this.indentLevel++);
        pw.print("<div class=\"containerBorder\" " +
                 "pid=\"" + pid + "\"" +
                 this.formatP("style",
                              "position:absolute; border-top-width:" + top_ +
                              "px; border-bottom-width:" + bottom_ +
                              "px; border-left-width:" + left_ +
                              "px; border-right-width:" + right_ +
                              "px;"
                              + this.formatS(toPixel(left) - 1,
                              toPixel(top) - 1,
                              this.formatP ? toPixel(width) + 2 :
                              toPixel(width),
                              this.formatP ? toPixel(height) + 2 :
                              toPixel(height))
                              + "overflow: hidden;"
                              + blank
                              ) + ">");
        indent(pw, --this.indentLevel);
        pw.print("</div>");
      }
      else if (section.getTemplate() instanceof JetRptFooterPanel) {

        indent(pw, this.indentLevel++);
        pw.print("<div class=\"containerBorder\" pid=\"" + pid + "\"" +
                 this.formatP("style",
                              "position:absolute;border-top-width:" + 1 +
                              "px; border-bottom-width:" + 1 +
                              "px; border-left-width:" + 0 +
                              "px; border-right-width:" + 0 + "px;"
                              + this.formatS(toPixel(left) - 1,
                              toPixel(top) - 1,
                              this.formatP ? toPixel(width) + 2 :
                              toPixel(width),
                              this.formatP ? toPixel(height) + 2 :
                              toPixel(height))
                              + "overflow: hidden;"
                              + blank
                              ) + ">");
        indent(pw, --this.indentLevel);
        pw.print("</div>");
      }
    }
  }


  /**
   * Works out the img box inside a picture's wrapper from the loaded image and the ScalingMode
   * property.
   */
  private ComponentPosition customeTarget(DSPicture picture, int y) throws
      JDException {
    ComponentPosition componentPosition = new ComponentPosition();
    int left, top, width, height;
    boolean flag = true;
    boolean color = true;
    ImageInfo imageInfo = null;
    Dimension dim = null;
    Image img = picture.getTemplate().getImg(picture);

    if (img == null) {
      flag = false;
    }
    else {
      // Image type 0 makes the image request with color false.
      if (ImageLoader.getImageType(img) == 0) {
        color = false;
      }

      imageInfo = this.fillColor.getImage(color, true, picture);
      imageInfo.getType();
      dim = new Dimension(img.getWidth(null),
                          img.getHeight(null));
    }

    // The image offset is scaled by cellId like the size, then shifted back by elements[1]
    // horizontally and elements[0] vertically. Without an image, the component's own x and y are
    // used.
    left = flag ? toPixel(imageInfo.getX() * this.cellId / 100) - this.
                                 elements[1] :
        toPixel(getX(picture, y));
    top = flag ? toPixel(imageInfo.getY() * this.cellId / 100) - this.
                                elements[0] :
        toPixel(getY(picture, y));

    // Mode 0 and any unlisted value keep both scaled image dimensions, 2 takes the width from the
    // component, 3 takes the height from it, and 4 takes both. The property text must parse as an
    // int or parseInt throws.
    switch (Integer.parseInt( picture.getPropertyByName(
        "ScalingMode").getObject().toString())) {
      case 0:
        // Scaled size is pixels * cellId / 100 * canConvertToRC / canGoToDetail in int arithmetic,
        // truncating after each step. With cellId 150 and the 96/96 defaults, a 250-pixel image
        // becomes 375. Without an image, the component's own size is used.
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : toPixel(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : toPixel(getInnerHeight(picture, y)
            );
        break;
      case 1:
        width = toPixel(getAggInfo(picture, y));
        // Mode 1 keeps the image's aspect ratio. Width comes from the component, and height is the
        // scaled image height divided by rate1, the scaled image width over the component width.
        // With the default factors, a 200x100 image in a 100-wide component gives rate1 2 and
        // height 50.
        float rate1 = (float) (new Double(dim.getWidth()).
                               intValue() * this.cellId / 100 * this.canConvertToRC / this.canGoToDetail) /
            (float) width;
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : toPixel(getInnerHeight(picture, y)
            );
        height = new Float( (float) height / rate1).intValue();
        break;
      case 2:
        width = toPixel(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : toPixel(getInnerHeight(picture, y)
            );
        break;
      case 3:
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : toPixel(getAggInfo(picture, y));
        height = toPixel(getInnerHeight(picture, y));
        break;
      case 4:
        width = toPixel(getAggInfo(picture, y));
        height = toPixel(getInnerHeight(picture, y));
        break;
      default:
        width = flag ? new Double(dim.getWidth()).intValue() * this.cellId / 100
            * this.canConvertToRC / this.canGoToDetail : toPixel(getAggInfo(picture, y));
        height = flag ? new Double(dim.getHeight()).intValue() * this.cellId /
            100 * this.canConvertToRC / this.canGoToDetail : toPixel(getInnerHeight(picture, y)
            );
    }

    componentPosition.setLeft(left);
    componentPosition.setTop(top);
    componentPosition.setWidth(width);
    componentPosition.setHeight(height);
    return componentPosition;
  }


  /**
   * Writes a picture as a wrapper (an anchor when it links, else a div) holding one img. The
   * wrapper uses the component box. The img uses the scaled image box from customeTarget. A null
   * picture or writer throws JDException.
   */
  void deleteCharAt(DSPicture picture, PrintWriter pw, int y) throws
      JDException {
    if (picture == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910261);
      }
      throw new JDException(910021);
    }
    if (pw == null) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910262);
      }
      throw new JDException(910009);
    }

    String[] diEvents = new String[] {
        "onclick", "onfocus",
        "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover",
        "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup"};
    Hashtable attr = picture.getProperties();
    int left, top, width, height;
    String name = picture.getTemplate().getInstName();
    int i = diEvents.length;
    boolean flag = true;
    boolean color = true;
    ImageInfo imageInfo = null;
    Image image = null;
    int type = 0;
    DSPicture picComp = picture;
    Image img = picComp.getTemplate().getImg(picComp);

    if (img == null) {
      flag = false;
    }
    else {
      if (ImageLoader.getImageType(img) == 0) {
        color = false;
      }
      imageInfo = this.fillColor.getImage(color, true, picComp);
      image = imageInfo.getImage();
      type = imageInfo.getType();
    }

    ComponentPosition componentPosition = this.customeTarget(picComp, y);
    left = componentPosition.getLeft();
    top = componentPosition.getTop();
    width = componentPosition.getWidth();
    height = componentPosition.getHeight();
    StringBuffer li = new StringBuffer(128);
    indent(pw, indentLevel++);
    String link = (String) picture.getPropertyByName("DetailReport").getObject();
    int drill = -1;
    boolean useA = false;
    // useA records whether the wrapper was opened as an anchor. It must agree with what was
    // printed, since it picks the closing tag and the pointer cursor below.
    if (!this.createChildren) {
      boolean hasLinkReport = RptToolkit.hasLink(picture);
      if (notEmpty(link) || hasLinkReport) {
        useA = true;
        JetRptPicture picTpl = (JetRptPicture) picComp.getTemplate();
        JetLink linkPro = picTpl.link;
        if (hasLinkReport) {
          if (linkPro.linkReport()) {
            if (!createGraphics) {
              if (this.getSubReportKey(picComp) == null) {
                pw.print("<a noWrap" + formatP("onclick", "openLinkReport(event);") +
                         formatP("href", "#"));
                useA = true;
              }
              else {
                pw.print("<div noWrap");
                useA = false;
              }
            }
            else {
              pw.print("<div noWrap");
              useA = false;
            }

          }
          else {
            int informType = picComp.getLinkCondition();
            String linkInfo = communicator.getLinkedInfo(informType);
            if (linkInfo.indexOf(":") == -1) {
              linkInfo = "http://" + linkInfo;
            }
            String target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
            pw.print("<a noWrap" + formatP("href",
                                           linkInfo)
                     + formatP("target",
                               "_" + target));
          }
        }
        else {
          if (this.createGraphics || this.getSubReportKey(picComp) != null) {
            pw.print("<div noWrap");
            useA = false;
          }
          else {
            boolean sameEncode = (Boolean) picComp.getPropertyByName(
                "SameEncode").getObject();
            String mins = "false";
            if (sameEncode) {
              mins = "true";
            }

            String target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
            pw.print("<a noWrap" + formatP("onclick", "openDetailReport(event," + mins + ",'" + target +
                                           "');") + formatP("href", "#"));

          }

        }
      }
      else if ( (drill = getColumnSpan(picComp)) > 0) {
        String target;
        if (drill == 104) {
          target = RptToolkit.getGoToDetailTarget(picComp, this.convertUnitToInch);
        }
        else {
          target = RptToolkit.getLinkTarget(picComp, this.convertUnitToInch);
        }

        useA = true;
        pw.print("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event," + drill + ",'" + target + "');\" ");
      }
      else {
        pw.print("<div noWrap");
      }

    }
    else {
      pw.print("<div noWrap");
    }

    li.append(getBytes(picComp) +
              formatP("objtype",
                      "picture")
              + formatP("componentType", String.valueOf(picComp.getObjectType()))
              + formatP("class", this.getBottomAttachPosY(picComp))
              + formatP("id", name)
              + " style=\"")
          .append("z-index:").append(fid).append("; left:").append(toPixel(
          this.getX(picComp, y))).append("px; top:").append(toPixel(this.getY(picture, y)))
          .append("px; ").append("width: " + toPixel(getAggInfo(picture, y)))
          .append
          ("px; " + "height: " + toPixel(getInnerHeight(picture, y))
           + "px;\"");

    if (this.convertUnitToPixel && this.createChildren == false) {
      li.append(" ").append("inst_name").append("=\"").append(picComp.
          getTemplate().getInstName()).append("\"");
      li.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
      li.append(" level=\"").append(fid("componentDiv")).append("\"");

      if ( ( (JRObjectTemplate) picComp.getTemplate()).position.intValue() ==
          2) {
        li.append(" CANMOVE=\"TRUE\"");
      }
    }

    li.append(">");
    indent(li, indentLevel);
    li.append("<img style=\"position:absolute; border-width:0px; left:")
        .append(left)
        .append("px; top:").append(top).append("; width:")
        .append(width).append("px; ").append("height:")
        .append(height)
        .append
        ("px;\"").append(" src=\"" + (flag ? this.buildDynamicSrc(image, type) : "") +
                         "\"");

    String alt = (String) picture.getPropertyByName("Alt").getObject();
    String title = (String) picture.getPropertyByName("Title").getObject();
    // alt and title are written only when non-empty.
    if (!alt.equals("")) {
      li.append(" alt=\"").append(alt).append("\"");
    }

    if (!title.equals("")) {
      li.append(" title=\"").append(title).append("\"");
    }

    if (useA) {
      li.append(" style=\"cursor:pointer;\" ");
    }

    boolean disable = (Boolean) picComp.getPropertyByName(
        "Disabled").getObject();

    if (!this.createChildren && !disable) {
      String value;
      // i starts at diEvents.length, so handlers are written in reverse of the array, onkeyup
      // first. They are skipped when createChildren is set or the picture is disabled.
      while (--i >= 0) {
        value = attr.get(diEvents[i]).toString();
        if (this.notEmpty(value)) {
          li.append(diEvents[i] + "=\"" + value + "\" ");
        }
      }
    }
    li.append('>');
    // Restores the depth raised before the wrapper was opened.
    indent(li, --indentLevel);
    if (useA) {
      li.append("</a>");
    }
    else {
      li.append("</div>");
    }

    pw.print(li.toString());
  }


    void dispose(JRVisiableResult udo,  PrintWriter printWriter, int compType) throws JDException
    {
        if (udo == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910265);

            throw new JDException(910019);
        }

        if(printWriter == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910266);

            throw new JDException(910004);
        }
        String html = null;
        String cssStyle = this.getBottomAttachPosY(udo);
        StringBuffer sb = new StringBuffer(512);
        boolean htmlGenerate = udo instanceof HtmlGeneratable;
        int udo_left = toPixel(getX(udo, compType));
        int udo_top = toPixel(getY(udo, compType));
        int udo_width = toPixel(getAggInfo(udo, compType));
        int udo_height = toPixel(getInnerHeight(udo, compType));
        String tooltip = "";
        String style = style(udo);

        if (htmlGenerate)
        {
            if(udo instanceof JHyperLinkRslt)
            {
                ((JHyperLinkRslt)udo).setClass(cssStyle);
                tooltip = (String) udo.getPropertyByName("toolTipText").getObject();
            }
            html = ((HtmlGeneratable)udo).toHTML();
            if (html != null)
            {
                Color c = (Color) udo.getPropertyByName("foreground").getObject();
                // The link colour rule goes into the shared stylesheet buffer only when the udo
                // produced HTML and has a foreground colour.
                if (c != null)
                    contains.append("A.").append(cssStyle).append(":link {color: #").append(getBlockedInstName(c)).append("}\n");
            }
        }

        if (html != null)
        {
            // indentLevel is the indent depth; it rises on each opened element and falls on each
            // close.
            indent(sb, indentLevel++);
            style = style + " z-index:" + fid +"; ";
            sb.append("<div" + formatP("id", fid(cssStyle)));
            // A title is written only for a non-empty tooltip. Only JHyperLinkRslt sets one.
            sb.append(tooltip.equals("")?"":formatP("title", tooltip));
            sb.append(formatP("class",cssStyle)+formatP("objtype","udo")+formatP("componentType",String.valueOf(udo.getObjectType())));
            sb.append(getBytes(udo));
            // The udo's own style comes after the computed position, so its declarations win in
            // CSS.
            sb.append((formatP("style",style + formatS(udo_left, udo_top, udo_width, udo_height)
                    +((notEmpty(((HtmlGeneratable)udo).getStyle()) ? ((HtmlGeneratable)udo).getStyle() : ""))))).append(">");
            indent(sb, indentLevel);
            sb.append(html);
        }
        else
        {
            indent(sb, indentLevel++);
            style = style + " z-index:" + fid +"; ";
            sb.append(("<div"+formatP("id", fid(cssStyle)))).append(tooltip.equals("")?"":formatP("title", tooltip))
                    .append(formatP("class", cssStyle)+formatP("objtype","udo"))
                    .append(getBytes(udo))
                    .append((formatP("style",style + formatS(udo_left, udo_top, udo_width, udo_height)))).append(">");
            Rectangle[] ha = null;
            String[] hr = null;
            String imageSrc = "";
            try
            {
                String className = (String) udo.getPropertyByName("UDORenderName").getObject();
                JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass(className).newInstance();

                if (render != null)
                {
                    render.setProperty(udo);
                    Rectangle bounds = udo.getBounds();
                    ((Component)render).setBounds(bounds);

                    // No size guard here, so a zero-sized udo fails inside the try and comes out
                    // as a JDException.
                    BufferedImage renderImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = renderImage.getGraphics();
                    ((Component)render).paint(g);
                    imageSrc = buildDynamicSrc(renderImage, 3);
                    // Hyperlink areas come only from an HtmlGeneratable whose toHTML returned
                    // null.
                    if(htmlGenerate)
                    {
                        ha = ((HtmlGeneratable)udo).getHyperLinkAreas();
                        hr = ((HtmlGeneratable)udo).getHyperLinks();
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure from loading, casting or painting the render class is rethrown as a
                // JDException.
                throw new JDException(e);
            }
            String alt = (udo.getTemplate().getAlt(udo) == null ? "" : udo.getTemplate().getAlt(udo));
            indent(sb, indentLevel);
            sb.append("<img width=").append(toPixel(udo.getWidth())).append(" height=").append(toPixel(udo.getHeight()));
            sb.append(" border=0")
                    .append(" src=\"" + charAt+"/")
                    .append(imageSrc)
                    .append("\" alt=\"")
                    .append(escapeAttribute(alt))
                    .append('"').append(tooltip.equals("")?"":formatP("title", tooltip));
            // A map is written only when both areas and links exist; otherwise the img tag is
            // closed on its own.
            if (ha != null && hr != null)
            {
                sb.append(" style=\"CURSOR: pointer;\"");
                // The name keeps its own closing quote, so it closes both the usemap and the map
                // name attributes; "r12.png" gives usemap="#r12_map">. The source must contain a
                // dot, or substring throws.
                String name = imageSrc.substring(0, imageSrc.lastIndexOf("."));
                name += "_map\"";
                sb.append(" usemap=\"#").append(name).append('>');
                indent(sb, indentLevel++);
                sb.append("<map name=\"").append(name).append('>');
                for (int i = 0; i < ha.length; i++)
                {
                    // The loop stops at the shorter array, so unmatched areas or links are
                    // dropped.
                    if (ha.length <= i || hr.length <= i)
                        break;
                    indent(sb, indentLevel);
                    // A blank link becomes a script that does nothing, so the area stays
                    // clickable.
                    if(hr[i].trim().equals(""))
                        hr[i] = "javascript:function _(){};";
                    sb.append("<area href=\"").append(escapeAttribute(hr[i])).append("\" title=\"")
                            .append(escapeAttribute(alt.equals("")? tooltip.equals("")? hr[i] : tooltip : alt)).append("\" shape=\"rect\" coords=\"")
                            .append(ha[i].x).append(',').append(ha[i].y).append(',').append(ha[i].x + ha[i].width - 1).append(',')
                            .append(ha[i].y + ha[i].height - 1).append("\" target=\"_")
                            .append(udo.getPropertyByName("target").getObject())
                            .append("\">");
                }
                indent(sb, --indentLevel);
                sb.append("</map>");
            }
            else
                sb.append('>');
        }
        // This closes the div opened with indentLevel++ in either branch.
        indent(sb, --indentLevel);
        sb.append("</div>");
        printWriter.print(sb.toString());
    }


    void doubleValue(DSChartPlatform dsChartPlatform, PrintWriter printWriter, int compType) throws JDException
    {
        StringBuffer buf;
        if (dsChartPlatform == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910267);

            throw new JDException(910008);
        }

        if(printWriter == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910268);

            throw new JDException(910023);
        }

        // The resolution is switched for chart painting and set back to canGoToDetail once the
        // chart is written.
        communicator.setResolution(canConvertToCrosstab);
        JReportChartPlatform clonedChart = null;

        StringBuffer sb = new StringBuffer(512);
        int left = toPixel(this.getX(dsChartPlatform, compType));
        int top = toPixel(this.getY(dsChartPlatform, compType));
        String style = this.getBottomAttachPosY(dsChartPlatform);
        Rectangle r = dsChartPlatform.getBounds();
        indent(sb, indentLevel++);
        String style2 = " z-index:" + fid +"; ";
        sb.append("<div"+ formatP("id", fid(style) )+ formatP("objtype", "chart")+formatP("componentType",String.valueOf(dsChartPlatform.getObjectType())))
                .append(" ").append("inst_name").append("=\"")
                .append(dsChartPlatform.getTemplate().getInstName())
                .append("\" ")
                .append(getBytes(dsChartPlatform)+formatP("class", style));
        // With compType -1 the chart is placed at top 0.
        sb.append(formatP("style", (("border-width:0px; curosr:auto;" + style2) + formatS(left, compType == -1 ? 0 : top, r.width, r.height))));

        String styleName = "";

        // Config attributes and CANMOVE are written only when convertUnitToPixel is set and
        // createChildren is not.
        if (this.convertUnitToPixel && !this.createChildren)
        {
            sb.append(getDHTMLConfig(dsChartPlatform, dsChartPlatform.getTemplate().getInstName()));
            if (((JRObjectTemplate)dsChartPlatform.getTemplate()).position.intValue() == 2)
                sb.append(" CANMOVE=\"TRUE\"");
        }
        Propertiable styleFileProperty = dsChartPlatform.getPropertyByName("StyleFile");
        dsChartPlatform.getPropertyByName("StyleList");
        // StyleFile wins over StyleName; with neither, the style name is empty.
        if(styleFileProperty != null)
        {
           styleName = (String)styleFileProperty.getObject();
        }
        else
        {
            Propertiable styleNameProperty = dsChartPlatform.getPropertyByName("StyleName");
            styleName = (styleNameProperty == null) ? "" : (String) styleNameProperty.getObject();
        }
        sb.append(" styleName="+add(styleName)+" ");
        sb.append(">");
        String imageSrc;
        indent(sb, indentLevel++);
        buf=new StringBuffer();
        buf.append("<div").append(formatP("style", " position:absolute; overflow:visible; maring:0px; padding:0px; border-width:0px; z-index:1;" + formatS(0, 0, r.width, r.height))).append(">");
        sb.append(buf);
        // BufferedImage rejects a zero width or height. An empty chart gets no image or map, but
        // its inner div is still closed below.
        if(r.width > 0 && r.height > 0)
        {
            clonedChart = new JReportChartPlatform();
            clonedChart.setBounds(r);
            dsChartPlatform.resetBounds();
            clonedChart.setProperty(dsChartPlatform);
            clonedChart.createChildren(dsChartPlatform);

            BufferedImage chartImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = chartImage.getGraphics();
            // A TYPE_INT_RGB image starts black and has no alpha, so it is filled white before the
            // chart paints.
            g.setColor(Color.white);
            g.fillRect(0, 0, r.width, r.height);
            clonedChart.relocate();
            clonedChart.paint(g);
            imageSrc = buildDynamicSrc(chartImage);
            indent(sb, indentLevel);
            sb.append("<img");
            // The same source string names the image and its map, so each chart image points at
            // its own map.
            sb.append(" width=").append(r.width).append(" height=").append(r.height).append(" border=0 src=\"").append(imageSrc).append("\" ")
                    .append(" usemap=\"#").append(imageSrc).append("\">");

            indent(sb, indentLevel++);
            sb.append("<map name=\"").append(imageSrc).append("\">");
            this.drawRect(sb, dsChartPlatform, clonedChart);
            indent(sb, --indentLevel);
            sb.append("</map>");
        }
        indent(sb, --indentLevel);
        sb.append("</div>");

        // Overlay images for chart labels are written only outside a search action.
        if (!this.after_search_action)
        {
            // no chart is painted for an empty area, so there are no components to mark
            List coordinations = clonedChart == null ? null : clonedChart.getCompInfoForDHTML();
            String objtype = null;

            for(int i = 0; coordinations != null && i < coordinations.size(); i++)
            {
                Map chartCompMap = (Map)coordinations.get(i);
                Object obj = chartCompMap.get("objectType");
                // Only label entries get an overlay; every other entry is skipped.
                if(obj != null && clonedChart != null && obj.equals("label"))
                {
                    Object coods = chartCompMap.get("coords");
                    chartCompMap.get("shape");
                    Object instanceName = chartCompMap.get("instanceName");
                    // Coords must hold at least four comma-separated integers x1,y1,x2,y2.
                    // "10,20,110,45" gives width 100.0 and height 25.0, written as doubles.
                    String[] coord = ((String)coods).split(",");
                    double width = Integer.valueOf(coord[2].trim()).doubleValue() - Integer.valueOf(coord[0].trim()).doubleValue();
                    double height = Integer.valueOf(coord[3].trim()).doubleValue() - Integer.valueOf(coord[1].trim()).doubleValue();
                    if(obj.equals("label"))
                        objtype = "chartlebel";
                    else if(obj.equals("legend"))
                        objtype = "chartlegend";
                    indent(sb, indentLevel);
                    sb.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px;  font-size:0px; z-index:1; ")
                            .append(" left:").append(coord[0]).append("px; ")
                            .append("top:").append(coord[1]).append("px; ")
                            .append("width:").append(width).append("px; ")
                            .append("height:").append(height).append("px;\" " +
                            ">");
                    sb.append("<img ");
                    if(objtype != null)
                        sb.append("objtype=\""+objtype+"\" ");
                    if(instanceName != null)
                        sb.append("inst_name=\""+instanceName+"\" ");
                    sb.append("src=\"")
                            .append(doubleValue+"blank.gif")
                            .append(" \"")
                            .append("width=\"")
                            .append(width)
                            .append("\" ")
                            .append("height=\"")
                            .append(height)
                            .append("\" ")
                            .append("dsid=\""+getBounds(dsChartPlatform)+"\" ")
                            .append("></div>");
                }
            }
        }


        // This closes the outer chart div. Each opening increments indentLevel and each close
        // decrements it, so the two stay balanced.
        indent(sb, --indentLevel);
        sb.append("</div>");
        printWriter.print(sb.toString());
        communicator.setResolution(canGoToDetail);
    }

    /**
     * Writes one area per drilldown entry of the painted chart.
     */
    private void drawRect(StringBuffer sb, DSChartPlatform dsChartPlatform, JReportChartPlatform reportChartPlatform)
    {
        List drilldownMapInfo = reportChartPlatform.getDHtmlDrilldownMap();
        boolean Interactivecharts = false;
        boolean ShowTips = true;
        Vector children = dsChartPlatform.getChildren();
        // The first child of type 72 supplies Interactive and ShowTips. Without one, tips show and
        // links are off.
        for(int i =0; i<children.size(); i++)
        {
            if(children.get(i) instanceof JRObjectResult)
            {
                JRObjectResult child = (JRObjectResult)children.get(i);
                if(child.getObjectType() == 72)
                {
                    Interactivecharts = ((Boolean)child.getPropertyByName("Interactive").getObject()).booleanValue();
                    ShowTips = ((Boolean)child.getPropertyByName("ShowTips").getObject()).booleanValue();
                    break;
                }
            }
        }

        Object title = null;
        Object coords = null;
        Object shape = null;
        String zValue = null;
        String xValue = null;
        Object hyperLink = null;
        Object zHyperLink = null;
        Object xHyperLink = null;
        boolean hasColumn = false;

        if (!this.createChildren)
        {
            hasColumn = getColumnName(dsChartPlatform) > 0;
        }

        for(int j = 0; drilldownMapInfo != null && j < drilldownMapInfo.size(); j++)
        {
            Map chartComp = (Map)drilldownMapInfo.get(j);
            title = chartComp.get("title");
            coords = chartComp.get("coords");
            shape = chartComp.get("shape");
            // With createChildren set, the values and links stay null, so only shape, coords and
            // title are written.
            if (!this.createChildren)
            {
                xValue = (String)chartComp.get("xValue");
                zValue = (String)chartComp.get("zValue");
                hyperLink = chartComp.get("hyperLink");
                xHyperLink = chartComp.get("xHyperLink");
                zHyperLink = chartComp.get("zHyperLink");
            }
            indent(sb, indentLevel);
            sb.append("<area ");
            if(shape != null)
                sb.append("shape=\""+shape+"\" ");
            if(coords != null)
                sb.append("coords=\""+coords+"\" ");

            if (title != null && ShowTips)
                sb.append("title=\""+escapeAttribute(title)+"\" ");

            if (Interactivecharts)
            {
                // A direct link takes precedence over an x link, and an x link over a z link. The
                // click-to-detail script is used only when none exists and the chart has columns.
                if (hyperLink != null || xHyperLink != null
                        || zHyperLink != null)
                {
                    DHTMLRptSet dhtmlRptSet = escape
                            .getDHTMLRptSet(
                                    this.abs,
                                    this.add);
                    if(hyperLink != null)
                    {
                        String targetHyperLink = (String)dsChartPlatform.getPropertyByName("HyperLinkTarget").getObject();
                        // An empty target falls back to _blank or _self according to
                        // popupDetailLink.
                        if (targetHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetHyperLink = "_blank";
                            else
                                targetHyperLink = "_self";
                        }
                        if(targetHyperLink != null && !targetHyperLink.equals(""))
                            sb.append("target=\"" + targetHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(hyperLink) + "\" ");
                    }
                    else if(xHyperLink != null)
                    {
                        String targetXHyperLink = (String)dsChartPlatform.getPropertyByName("XHyperLinkTarget").getObject();
                        if (targetXHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetXHyperLink = "_blank";
                            else
                                targetXHyperLink = "_self";
                        }
                        if(targetXHyperLink != null && !targetXHyperLink.equals(""))
                            sb.append("target=\"" + targetXHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(xHyperLink) + "\" ");
                    }
                    else if(zHyperLink != null)
                    {
                        String targetZHyperLink = (String)dsChartPlatform.getPropertyByName("ZHyperLinkTarget").getObject();
                        if (targetZHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetZHyperLink = "_blank";
                            else
                                targetZHyperLink = "_self";
                        }
                        if(targetZHyperLink != null && !targetZHyperLink.equals(""))
                            sb.append("target=\"" + targetZHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(zHyperLink) + "\" ");
                    }
                }
                else if (hasColumn)
                {
                    if ((xValue != null))
                    {
                        xValue = DHTMLUtil.escape(xValue);
                        // Quotes left after DHTMLUtil.escape become \' so the value stays inside
                        // the single-quoted script argument.
                        xValue = xValue.replaceAll("'", "\\\\'");
                        xValue = "'" + xValue + "'";
                    }
                    if( (zValue != null))
                    {
                        zValue = DHTMLUtil.escape(zValue);
                        zValue = zValue.replaceAll("'", "\\\\'");
                        zValue = "'" + zValue + "'";
                    }

                    if (xValue != null || zValue != null)
                    {
                        sb.append("href=\"#\" ");
                        // A value that is still null is joined in as the bare word null, so the
                        // script receives a null argument.
                        sb.append("onclick=\"chartToDetail(110,this," + xValue + ","
                                + zValue + ");\" "); //NO I18N
                    }
                }
            }
            sb.append(">");
        }
    }


    /**
     * Replaces the five markup characters so a value cannot end a quoted attribute; a<b "x"
     * becomes a&lt;b &quot;x&quot;. Null becomes "null" through String.valueOf.
     */
    private static String escapeAttribute(Object value)
    {
        String s = String.valueOf(value);
        // Room for a few entities is reserved up front; the buffer still grows if more are needed.
        StringBuffer out = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }



    /**
     * Writes a map image with one area per visible label or field of each DSArea, then one for the
     * area itself. Nothing is written when no map image is produced.
     */
    void writeMap(DSMap aMap,  PrintWriter pw, int compType) throws JDException
    {
        // The hash code is appended so two maps with the same name still get different map names.
        String mapName = aMap.getName() + aMap.hashCode();
        Image img = new JReportMap().getMapImage(aMap);

        if (img != null)
        {
            new Rectangle(toPixel(aMap.getWidth()), toPixel(aMap.getHeight()));
            Vector ds = aMap.getChildren();
            String src = buildDynamicSrc(img);
            StringBuffer sb = new StringBuffer(128);
            indent(sb, indentLevel++);
            String style = " z-index:" + fid +"; ";
            sb.append("<div "+ getBytes(aMap)+formatP("objtype","map")+formatP("componentType",String.valueOf(aMap.getObjectType()))+formatP("class", this.getBottomAttachPosY(aMap))+formatP("id", fid(aMap.getTemplate().getInstName())))
                    .append("style=\"" + style)
                    .append("left:").append(toPixel(getX(aMap, compType))).append("px; ")
                    .append("top:").append(toPixel(getY(aMap, compType))).append("px; ")
                    .append("width: ").append(toPixel(getAggInfo(aMap, compType))).append("px; ")
                    .append("height: ").append(toPixel(getInnerHeight(aMap, compType))).append("px;\">");
            indent(sb, indentLevel++);

            sb.append("<img border=0 width=").append(toPixel(aMap.getWidth())).append(" height=").append(toPixel(aMap.getHeight())).append(" src=\"");
            sb.append(src).append("\"");
            sb.append("\" alt=\"").append(src);
            sb.append("\" usemap=\"#").append(mapName).append("\">");
            indent(sb, indentLevel++);
            sb.append("<map name=\"").append(mapName).append("\">");

            for (int i = 0; i < ds.size(); i++)
            {
                // Children that are not DSArea get no area tag.
                if (!(ds.elementAt(i) instanceof DSArea))
                    continue;

                indent(sb, indentLevel);
                DSArea area = (DSArea) ds.elementAt(i);

                Vector children = area.getChildren();
                StringBuffer styleSB = new StringBuffer();
                // This text is built once per DSArea and starts every area tag written for it.
                writeAreaOpenTag(styleSB, area);
                String insertStyle = styleSB.toString();

                for(int j=0; j<children.size(); j++)
                {
                    Object obj = children.get(j);
                    if(obj instanceof DSAreaLabel || obj instanceof DSAreaDBField)
                    {
                        Rectangle rect = null;
                        if(obj instanceof DSAreaLabel)
                        {
                            DSAreaLabel label = (DSAreaLabel)obj;
                            // Invisible labels and fields get no clickable area.
                            if(label.getTemplate().getInvisible(label))
                                continue;
                            rect = label.getBounds();
                        }
                        else if(obj instanceof DSAreaDBField)
                        {
                            DSAreaDBField field = (DSAreaDBField)obj;
                            if(field.getTemplate().getInvisible(field))
                                continue;
                            rect = field.getBounds();
                        }
                        sb.append(insertStyle);
                        sb.append(getBytes(area)+formatP("objtype","area"));
                        sb.append(formatP("componentType", String.valueOf(area.getObjectType())));
                        sb.append(" title=\"").append(escapeAttribute(area.getAlt())).append("\"");
                        sb.append("shape=\"").append(AREA_SHAPES[1]);
                        String coords = "";
                        // Unlike the image areas in dispose, the far corner here is x + width, not
                        // x + width - 1.
                        coords = rect.x + "," + rect.y + "," + (rect.x + rect.width) + "," + (rect.y + rect.height);
                        sb.append("\" coords=\"").append(coords).append("\">");
                    }
                }
                sb.append(insertStyle);
                sb.append(getBytes(area)+formatP("objtype","area"));
                sb.append(formatP("componentType", String.valueOf(area.getObjectType())));
                sb.append(" title=\"").append(escapeAttribute(area.getAlt())).append("\"");
                // The shape type indexes AREA_SHAPES, so it must be 0..3 or the lookup throws. Type 0
                // matches no case below and leaves coords empty.
                sb.append("shape=\"").append(AREA_SHAPES[area.getShapeType()]);
                String coords = "";

                //convert the area object into the coords attribute
                Rectangle areaBounds = area.getBounds();
                switch (area.getShapeType())
                {
                    case 1:
                        coords=areaBounds.x+","+areaBounds.y+","+(areaBounds.x+areaBounds.width)+","+(areaBounds.y+areaBounds.height);
                        break;
                    case 2:
                        // A circle is its bounds' centre plus half the width as radius. Bounds
                        // 10,20,40,30 give "30,35,20".
                        coords=(areaBounds.x+areaBounds.width/2)+","+(areaBounds.y+areaBounds.height/2)+","+(areaBounds.width/2);
                        break;
                    case 3:
                        int[][] polygon=area.getPolygon();
                        for(int vertex=0;vertex<polygon.length;vertex++)
                        {
                            // Vertices are relative to the area, so they are converted with
                            // toPixel and shifted by its origin.
                            coords+=((areaBounds.x+toPixel(polygon[vertex][0]))+",");
                            coords+=((areaBounds.y+toPixel(polygon[vertex][1]))+",");
                        }
                        // The first vertex is repeated to close the ring, so the polygon needs at
                        // least one vertex.
                        coords+=((areaBounds.x+toPixel(polygon[0][0]))+","+
                                (areaBounds.y+toPixel(polygon[0][1])));
                        break;
                }

                sb.append("\" coords=\"").append(coords).append("\">");
            }
            indent(sb, --indentLevel);
            sb.append("</map>");
            indent(sb, --indentLevel);
            sb.append("</div>");
            pw.print(sb.toString());
        }

    }

    void elementAt(DSShape shape,  PrintWriter ps) throws JDException
    {
        writeShape(shape, ps);
    }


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
		indent(tmp_sb, indentLevel);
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
		left = toPixel(left);
		top = toPixel(top);
		width = toPixel(result.getWidth());
		height = toPixel(result.getHeight());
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
		indent(sb, indentLevel);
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
		left = toPixel(left);
		top = toPixel(top);
		right = toPixel(right);
		bottom = toPixel(bottom);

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


	void writeShape(DSShape shape, PrintWriter out) throws JDException {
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
				int x = toPixel(r.x - Integer.parseInt(keys[2])); // begins
				// from
				// (0,
				// 0)
				int y = toPixel(r.y - Integer.parseInt(keys[3]));
				int width = toPixel(r.width);
				int height = toPixel(r.height);
				String tagId = getBottomAttachPosY(shape);
				StringBuffer sb = new StringBuffer(128);
				indent(sb, indentLevel);
				// border width only works for Box
				if ((objectType == 23) && !formatP) {
					p = shape.getPropertyByName("BorderWidth");
					int borderWidth = ((Number) p.getObject()).intValue();
					borderWidth = toPixel(borderWidth);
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
						indent(sb2, indentLevel);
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
			temX = toPixel(temX);
			temWidth = column.getWidth();
			temWidth = toPixel(temWidth);

			if (column.getTemplate().getShowBorder(column)) {
				// The width is pixel(width minus border) multiplied by cellId / 100, floored at 1.
				// With the default 100 the multiplier is 1.
				if (!formatP) {
					int vt = column.getTemplate().getBorderWidth(column);
					temWidth = toPixel(column.getWidth() - vt);

					vt = cellId / 100;
					if (vt == 0) {
						vt = 1;
					}

					temWidth = temWidth * vt;
				} else {
					temWidth = toPixel(column.getWidth());
				}
			} else {
				temWidth = toPixel(column.getWidth());
			}

			color = column.getTemplate().getBackground(column);
			r2 = new Rectangle(temX, temY, temWidth, temHeight);

			if (color != null) {
				StringBuffer sb = new StringBuffer(256);
				indent(sb, indentLevel);
				formatS(sb, r2, null, color);
				out.print(sb);
			}

			// Column borders are always drawn black, using the same rectangle as the fill.
			if (column.getTemplate().getShowBorder(column)) {
				StringBuffer sb = new StringBuffer(256);
				indent(sb, indentLevel);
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
		int height = getInnerHeight(oleObject, imgHeight);
		x = toPixel(x);
		y = toPixel(y);
		width = toPixel(width); // movie width
		height = toPixel(height);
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
		// indentLevel is raised twice here and lowered twice below. Both pairs must stay matched,
		// or later output is indented wrongly.
		indent(entity, indentLevel++);

		format_style = format_style + " z-index:" + fid + "; ";
		entity.append("<div id=\"").append(tagId).append("\" objtype=\"")
				.append(tagName).append("\"")
				.append(formatP("componentType",
						String.valueOf(oleObject.getObjectType())))
				.append("dsid=\"").append(id).append("\" class=\"")
				.append(tagId).append("\"")
				.append(formatP("style", format_style + formatS(x, y, width, height)))
				.append('>');

		indent(entity, indentLevel++);
		// In this mode the object markup goes inside a hidden textarea, so the browser does not
		// instantiate it.
		if (convertPixelToUnit && browserType == 0) {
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
			indent(param, indentLevel);
			param.append(" codebase=").append("\"").append(attrText(codebase))
					.append("\"");
		}
		if (!strType.equals("")) {
			entity.append(" type=").append("\"").append(attrText(strType)).append("\"");
			indent(param, indentLevel);
			param.append(" type=").append("\"").append(attrText(strType)).append("\"");
		}
		entity.append(" width=").append("\"").append(width).append("\"")
				.append(" height=").append("\"").append(height).append("\"");
		entity.append(">");
		indent(param, indentLevel);
		param.append(" width=").append("\"").append(width).append("\"");
		indent(param, indentLevel);
		param.append(" height=").append("\"").append(height).append("\"");

		// Only string properties (type 6) become params. ClassID, CodeBase and Type are already
		// attributes, and empty values are dropped.
		Enumeration en = ht.keys();
		DHTMLService.getInstance();
		while (en.hasMoreElements()) {
			// id is reused from here on, so the dsid written above must be appended before this
			// loop.
			id = (String) en.nextElement();
			propertyItem = oleObject.getPropertyByName(id);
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
				indent(entity, indentLevel);
				indent(param, indentLevel);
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
				// browserType is non-zero.
				if (id.toLowerCase().equals("src") && browserType != 0) {
					indent(entity, indentLevel);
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
		if (browserType != 0) {
			indent(entity, indentLevel);
			entity.append(param.toString());
		}
		entity.append("</object>");
		indent(entity, --indentLevel);
		if (convertPixelToUnit && browserType == 0) {
			entity.append("</textarea>");
			entity.append("<object style='display:none;'></object>");
		}
		indent(entity, --indentLevel);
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
		int x = toPixel(r.x)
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

		indent(expandItem, indentLevel++);
		// z-index 1000 keeps the banner above report objects.
		expandItem.append("<div"
				+ formatP(
						"style",
						"position:absolute; z-index:1000;"
								+ formatS(x, y, 256, Unit.convertInchToPixel(0.33))
								+ "color:#00ffff; font-family:" + getFontFamily("Arial Narrow") + "; text-align:center; font-size:20pt;"))
				.append('>');
		indent(expandItem, indentLevel);
		expandItem.append(info);
		indent(expandItem, --indentLevel);
		expandItem.append("</div>");
		outCursor.print(expandItem.toString());
	}


	void formatP(JRVisiableResult result, PrintWriter out, int x, int y,
			int width, int height) throws JDException {
		// The shadow div is shifted by one shadow width. Its size shrinks by one shadow width in
		// one format mode and by two in the other.
		x = x + toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		y = y + toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		width = width
				- (formatP ? toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH));
		height = height
				- (formatP ? toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH));
		int parenHeight = toPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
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
		indent(sb, indentLevel);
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
		indent(sb, indentLevel);
		sb.append("</div>");
		out.print(sb.toString());
	}


  /**
   * Set Style attributs into html tag
   * @param obj
   * @return the value of the Style
   * @throws JDException
   */
  String style(JRObjectResult obj) throws JDException
  {
    StringBuffer output = new StringBuffer();
    // invisible objects get no style
    if (obj.getTemplate().getInvisible(obj))
    {
      return "";
    }

    // an external css class replaces the inline style
    Object externalCss = null;
    Propertiable p = obj.getPropertyByName("ExternalCSSClassValue");
    // A non-empty ExternalCSSClassValue suppresses all inline style. The value must be a String,
    // otherwise the cast throws before the try block and is not wrapped.
    if (((p != null)) && !((String) p.getObject()).equals(""))
    {
      return "";
    }

    DSTemplatible templatible = obj.getTemplate();
    int style = templatible.getObjectType();

    // Type 22 produces no style at all when getBottomAttachPosX returns 0.
    if (style == 22 && getBottomAttachPosX(templatible) == 0)
    {
      return "";
    }

    try
    {
      if (getBackground(templatible))
      {
        obj.getProperties();
        Propertiable pp = obj.getPropertyByName("Background");
        if ((pp != null) && pp.isChangeByOther())
        {
          if (pp.getObject() instanceof Color)
          {
            Color c = (Color) pp.getObject();
            if (!(templatible instanceof DSTableCell))
            {
              // Table cells get no background-color here.
              output.append(" background-color: #" + getBlockedInstName(c) + ";");
            }
          }
        }
        // Bit 0x100 of the object type picks the path. When it is clear, per-side widths, styles
        // and colors are written. When it is set, the block below combines border, font and
        // decoration.
        if ((style & 0x100) != 256)
        {
          int bw1 = 0;
          int bw2 = 0;
          int bw3 = 0;
          int bw4 = 0;
          int ls1 = 0;
          int ls2 = 0;
          int ls3 = 0;
          int ls4 = 0;
          Object cs1 = null;
          Object cs2 = null;
          Object cs3 = null;
          Object cs4 = null;
          Propertiable pb = null;
          // per-side border widths
          pb = obj.getPropertyByName("border-top-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            // Each width goes through toPixel, and a converted width of 0 writes nothing.
            bw1 = toPixel(((Number) pb.getObject()).intValue());
            if (bw1 != 0)
            {
              output.append(" border-top-width:").append(bw1).append(";");
            }
          }

          pb = obj.getPropertyByName("border-left-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw2 = toPixel(((Number) pb.getObject()).intValue());
            if (bw2 != 0)
            {
              output.append(" border-left-width:").append(bw2).append(";");
            }

          }

          pb = obj.getPropertyByName("border-bottom-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw3 = toPixel(((Number) pb.getObject()).intValue());
            if (bw3 != 0)
            {
              output.append(" border-bottom-width:").append(bw3).append(";");
            }
          }

          pb = obj.getPropertyByName("border-right-width");
          if ((pb != null) && pb.isChangeByOther())
          {
            bw4 = toPixel(((Number) pb.getObject()).intValue());
            if (bw4 != 0)
            {
              output.append(" border-right-width:").append(bw4).append(";");
            }
          }

          // per-side border styles
          pb = obj.getPropertyByName("TopLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls1 = ((Number) pb.getObject()).intValue();
            if (ls1 != 0)
            {
              // The line style indexes WHITE directly and must be 0..5. 0 writes nothing, and 3
              // and 4 both give "dotted". Any other value throws and is rethrown as JDException.
              output.append(" border-top-style:").append(WHITE[ls1]).append(";");
            }
          }

          pb = obj.getPropertyByName("LeftLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls2 = ((Number) pb.getObject()).intValue();
            if (ls2 != 0)
            {
              output.append(" border-left-style:").append(WHITE[ls2]).append(";");
            }
          }

          pb = obj.getPropertyByName("BottomLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls3 = ((Number) pb.getObject()).intValue();
            if (ls3 != 0)
            {
              output.append(" border-bottom-style:").append(WHITE[ls3]).append(";");
            }
          }

          pb = obj.getPropertyByName("RightLine");
          if ((pb != null) && pb.isChangeByOther())
          {
            ls4 = ((Number) pb.getObject()).intValue();
            if (ls4 != 0)
            {
              output.append(" border-right-style:").append(WHITE[ls4]).append(";");
            }
          }
          // per-side border colors
          pb = obj.getPropertyByName("border-top-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-top-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = obj.getPropertyByName("border-left-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-left-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = obj.getPropertyByName("border-bottom-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append(" border-bottom-color: #").append(getBlockedInstName(c)).append(";");
              }
            }
          }

          pb = obj.getPropertyByName("border-right-color");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              Color c = (Color) pb.getObject();
              if (c != null)
              {
                output.append("  border-right-color: #").append(getBlockedInstName(c)).append(";");
              }

            }
          }
        }

        // This is the complement of the test above, so exactly one of the two blocks runs for each
        // object.
        if ((style & 0x100) == 256)
        {
          int bw = 0;
          Propertiable pb = obj.getPropertyByName("BorderWidth");
          if (pb != null)
          {
            bw = toPixel(((Number) pb.getObject()).intValue());
          }

          String bc = null;

          Propertiable pbc = obj.getPropertyByName("BorderColor");
          // The border color is read only when the converted width is positive. With no color, no
          // border declaration is written below.
          if ((pbc != null) && (bw > 0))
          {
            if (pbc.getObject() instanceof Color)
            {
              bc = getBlockedInstName((Color) pbc.getObject());
            }
          }
          int bs = 0;

          // a border side is written out when its line property was changed
          // by other, by format or by BL
          if (bc != null)
          {
            if (bw > 0)
            {
              pb = obj.getPropertyByName("LeftLine");
              int borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                // A side is written when its line property was changed by other, by format or by
                // BL. Style, color and width in px are written together.
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-left-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-left-color: #").append(bc).append(';');
                  output.append(" border-left-width: ").append(bw).append("px;");
                }
              }
              // The color is written again when BorderColor itself changed and the side has a
              // non-zero style. CSS keeps the later declaration, and both carry the same value.
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-left-color: #").append(bc).append(';');
              }

              pb = obj.getPropertyByName("RightLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-right-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-right-color: #").append(bc).append(';');
                  output.append(" border-right-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-right-color: #").append(bc).append(';');
              }

              pb = obj.getPropertyByName("TopLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-top-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-top-color: #").append(bc).append(';');
                  output.append(" border-top-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-top-color: #").append(bc).append(';');
              }

              pb = obj.getPropertyByName("BottomLine");
              borderStyle = ((Number) pb.getObject()).intValue();
              if (pb != null)
              {
                if (pb.isChangeByOther() || pb.isChagneByFmtt() || pb.isChangeByBL())
                {
                  output.append(" border-bottom-style: ").append(WHITE[borderStyle]).append(';');
                  output.append(" border-bottom-color: #").append(bc).append(';');
                  output.append(" border-bottom-width: ").append(bw).append("px;");
                }
              }
              if ((pbc != null) && pbc.isChangeByOther() && (borderStyle != 0))
              {
                output.append(" border-bottom-color: #").append(bc).append(';');
              }

            }
          }

          // FontFace is dereferenced without a null check, so every object reaching this point
          // must carry that property.
          String font = (String) obj.getPropertyByName("FontFace").getObject();

          pb = obj.getPropertyByName("Foreground");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (pb.getObject() instanceof Color)
            {
              String str = getBlockedInstName((Color) pb.getObject());
              output.append(" color: #").append(str).append(';');
            }
          }

          pb = obj.getPropertyByName("FontFace");
          if ((pb != null) && pb.isChangeByOther())
          {
            output.append(" font-family: ").append(getFontFamily(font)).append(';');
          }

          pb = obj.getPropertyByName("Bold");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (((Boolean) pb.getObject()).booleanValue())
            {
              output.append(" font-weight: bold;");
            }
          }

          pb = obj.getPropertyByName("Italic");
          if ((pb != null) && pb.isChangeByOther())
          {
            if (((Boolean) pb.getObject()).booleanValue())
            {
              output.append(" font-style: italic;");
            }
          }

          pb = obj.getPropertyByName("FontSize");
          if (((pb != null) && pb.isChangeByOther()) || pb.isChagneByFmtt() || pb.isChangeByBL())
          {
            // Here the font size goes through toPixel. In the type 524291 and 262183 branch
            // the raw value is written instead.
            int fontSize = toPixel(((Number) pb.getObject()).intValue());
            output.append(" font-size: ").append(fontSize).append("px;");
          }

          boolean isLineThrough = false;
          boolean isUnderline = false;

          pb = obj.getPropertyByName("StrikeOut");
          if ((pb != null) && pb.isChangeByOther())
          {
            isLineThrough = ((Boolean) pb.getObject()).booleanValue();
          }

          pb = obj.getPropertyByName("Underline");
          if ((pb != null) && pb.isChangeByOther())
          {
            isUnderline = ((Boolean) pb.getObject()).booleanValue();
          }

          if (isLineThrough || isUnderline)
          {
            // Both flags share one declaration. With both set the output is " text-decoration:
            // line-through underline;".
            output.append(" text-decoration:").append(isLineThrough ? " line-through" : "").append(
                    isUnderline ? " underline" : "").append(';');
          }
        }
        else
        {

          // Only these two types get colors and fonts on this path. Every other type with bit
          // 0x100 clear gets only the per-side borders written above.
          if ((style == 524291) || (style == 262183))
          {

            boolean needHighlight = false;
            boolean highlightOther = false;

            // The highlight flags are computed only for type 524291. customeTarget must be
            // non-null whenever equals is true, because contains() is then called on it.
            if (style == 524291)
            {
              needHighlight = (this.encode && (obj == currentTimeMillis));
              highlightOther = (this.equals && (this.customeTarget.contains(obj)));
            }

            Color bgcolor = null; // html cell background color
            Color fgcolor = null; // html cell foreground color

            Propertiable pb = obj.getPropertyByName("Background");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (pb.getObject() instanceof Color)
              {
                bgcolor = (Color) pb.getObject();
              }
            }

            pb = obj.getPropertyByName("Foreground");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (pb.getObject() instanceof Color)
              {
                fgcolor = (Color) pb.getObject();
              }
            }

            if (bgcolor != null)
            {
              output.append(" background-color: #").append(getBlockedInstName(bgcolor)).append(';');

            }

            if (fgcolor != null)
            {
              output.append(" color: #").append(getBlockedInstName(fgcolor)).append(';');

            }

            pb = obj.getPropertyByName("FontFace");
            if ((pb != null) && pb.isChangeByOther())
            {
              String font = (String) pb.getObject();
              output.append(" font-family: ").append(font).append(';');
            }

            pb = obj.getPropertyByName("Bold");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (((Boolean) pb.getObject()).booleanValue())
              {
                output.append(" font-weight: bold;");

              }
            }

            pb = obj.getPropertyByName("Italic");
            if ((pb != null) && pb.isChangeByOther())
            {
              if (((Boolean) pb.getObject()).booleanValue())
              {
                output.append(" font-style: italic;");
              }
            }

            pb = obj.getPropertyByName("FontSize");
            if ((pb != null) && pb.isChangeByOther())
            {
              int fontSize = ((Number) pb.getObject()).intValue();
              output.append(" font-size: ").append(fontSize).append("px;");

            }

            // Strike-out and underline are applied only to type 524291, not to 262183.
            if (style == 524291)
            {

              boolean isLineThrough = false;
              boolean isUnderline = false;

              pb = obj.getPropertyByName("StrikeOut");
              if ((pb != null) && pb.isChangeByOther())
              {
                isLineThrough = ((Boolean) pb.getObject()).booleanValue();
              }

              pb = obj.getPropertyByName("Underline");
              if ((pb != null) && pb.isChangeByOther())
              {
                isUnderline = ((Boolean) pb.getObject()).booleanValue();
              }

              if (isLineThrough || isUnderline)
              {
                output.append(" text-decoration:").append(isLineThrough ? " line-through" : "").append(
                        isUnderline ? " underline" : "").append(';');
              }

            }

          }
        }
      }
      else
      {
        // On this path BorderWidth is used raw, without toPixel.
        int bw = 0;

        Propertiable pb = obj.getPropertyByName("BorderWidth");
        if (pb != null)
        {
          bw = ((Number) pb.getObject()).intValue();
        }

        String bc = null;

        // Type 22 takes its color from LineColor, every other type from BorderColor.
        if (style == 22)
        {
          pb = obj.getPropertyByName("LineColor");
        }
        else
        {
          pb = obj.getPropertyByName("BorderColor");
        }
        if ((pb != null) && pb.isChangeByOther())
        {
          if (pb.getObject() instanceof Color)
          {
            bc = getBlockedInstName((Color) pb.getObject());
          }
        }

        // Types 22 and 23 get a single border-color declaration. All other types get a per-side
        // color for each side whose line style is non-zero.
        if ((style != 23) && (style != 22))
        {
          int ls = 0;
          if (bc != null)
          {
            if (bw > 0)
            {
              pb = obj.getPropertyByName("LeftLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-left-color: #").append(bc).append(';');
              pb = obj.getPropertyByName("RightLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-right-color: #").append(bc).append(';');
              pb = obj.getPropertyByName("TopLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-top-color: #").append(bc).append(';');
              pb = obj.getPropertyByName("BottomLine");
              if (((Number) pb.getObject()).intValue() != 0)
                output.append(" border-bottom-color: #").append(bc).append(';');
            }
          }
          Propertiable color;
          // DSSection objects never get a background-color from this path.
          if (!(obj instanceof DSSection))
          {
            color = obj.getPropertyByName("Background");
          }
          else
          {
            color = null;
          }

          if ((color != null) && color.isChangeByOther())
          {
            if (color.getObject() instanceof Color)
            {
              String str = getBlockedInstName((Color) color.getObject());
              output.append(" background-color: #").append(str).append(';');
            }
          }
        }
        else
        {
          int ls = 0;
          if (style == 22)
          {
            pb = obj.getPropertyByName("LineStyle");
          }
          else if (style == 23)
          {
            pb = obj.getPropertyByName("BorderStyle");
          }

          if (pb != null)
          {
            ls = ((Number) pb.getObject()).intValue();
          }

          // All three conditions must hold: a changed color, a positive width and a non-zero line
          // style.
          if ((bc != null) && (bw > 0) && (ls != 0))
          {
            output.append(" border-color: #").append(bc).append(';');
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Every exception raised inside the try block, including JDException, is wrapped in a new
      // JDException.
      throw new JDException(ex);
    }

    return output.toString();
  }


  /**
   * Passing -1 selects no single side, so get() draws the border on all four sides.
   */
  void formatS(StringBuffer buf, final Rectangle bound, final Color border,
               final Color bkColor) throws JDException
  {
    get(buf, bound, border, bkColor, -1);
  }


  /**
   * Writes an absolutely positioned div with an optional background and border.
   * pos selects the bordered side: 0 top, 1 left, 2 bottom, 3 right, any other value all sides.
   *
   * @param buf
   * @param bound
   * @param border
   * @param bkColor
   * @param pos
   * @throws JDException
   */
  void get(StringBuffer buf, final Rectangle bound, final Color border, final Color bkColor, final int pos) throws JDException
  {

    // Negative sizes are flipped in place, so the caller's Rectangle is changed too; x=50,
    // width=-20 becomes x=30, width=20.
    if (bound.width < 0)
    {
      bound.x = bound.x + bound.width;
      bound.width = bound.width * -1;
    }

    if (bound.height < 0)
    {
      bound.y = bound.y + bound.height;
      bound.height = bound.height * -1;
    }

    buf.append("<div style=\"position: absolute; margin: 0px; padding: 0px; " + "font-size: 0px; left: ");
    buf.append(bound.x).append("px; top: ").append(bound.y).append("px; width: ").append(bound.width).append("px; height: ").append(bound.height).append("px;");
    if (bkColor != null)
    {
      buf.append(" background-color: #").append(getBlockedInstName(bkColor)).append(';');
    }

    if (border != null)
    {
      int cellCondition = 1;

      // The border thickness is cellId/100 in whole pixels: 100 gives 1px and 250 gives 2px. Any
      // cellId below 100 gives 0, which falls back to 1px.
      if ((this.cellId / 100) != 0)
      {
        cellCondition = this.cellId / 100;
      }

      if (pos == 0)
      {
        buf.append(" border-top: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                border)).append(';');

      }
      else
      {
        if (pos == 1)
        {
          buf.append(" border-left: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                  border)).append(';');
        }
        else
        {
          if (pos == 3)
          {
            buf.append(" border-right: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                    border)).append(';');
          }
          else
          {
            if (pos == 2)
            {
              buf.append(" border-bottom: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                      border)).append(';');

            }
            else
            {
              buf.append(" border: ").append(cellCondition).append("px solid #").append(getBlockedInstName(
                      border)).append(';');

            }
          }
        }
      }
    }
    buf.append("\"></div>");

  }


  /**
   * 将提供的CSS属性值拼为标准html中style所需要的字符串，属性名或值为null的项被跳过
   * @param style 第一维是style对应的一个属性名，第二为相应的值
   * @return 拼接后的字符串，类似"font-weight: bold; font-style: normal;"
   * @throws JDException
   */
  String getStyle(final String[][] style) throws JDException
  {
    StringBuffer sb = new StringBuffer(512);

    for (int i = 0; i < style.length; i++)
    {
      final String key, value;
      // A row is used only when both key and value are non-null. Each row needs at least two
      // elements, and extra elements are ignored.
      if (((key = style[i][0]) != null) && ((value = style[i][1]) != null))
      {
        sb.append(key).append(": ").append(value).append("; ");
      }
    }
    // Only the trailing space is removed and the final semicolon stays.
    // {{"font-weight","bold"},{null,"x"}} gives "font-weight: bold;", and input with no usable
    // rows gives "".
    if (sb.length() > 0)
    {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }


  /**
   * Returns x relative to the visual parent's start, inside its left border. The width argument
   * does not affect the result.
   */
  private int getX(JRVisiableResult aNode, int width) throws JDException
  {
    int xx = 0;

    Containable parent = aNode.getParent();

    if (parent instanceof jet.datastream.JRVisiableResult)
    {
      JRVisiableResult parentNode = (JRVisiableResult) parent;
      // 要加上border的宽度

      int bw = 0, ls;
      if (parentNode.getPropertyByName("BorderWidth") != null)
      {
        bw = ((Number) parentNode.getPropertyByName("BorderWidth").getObject()).intValue();
      }

      // The parent's left border counts only when BorderWidth is positive and LeftLine is
      // non-zero.
      if (bw > 0)
      {
        Propertiable pb = parentNode.getPropertyByName("LeftLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          xx += bw;
        }

      }

      // With x=120, a parent start of 100 and a 2px left border, the result is 18.
      xx = aNode.getX() - parentNode.getStartXPos() - xx;
      return xx;
    }

    // A node without a visual parent keeps its own x.
    return aNode.getX();
  }


  /**
   * Returns y relative to the visual parent, inside its top border. Nodes with a non-zero start y
   * are handled separately.
   */
  private int getY(JRVisiableResult aNode, int height) throws JDException
  {
    int yy = height;

    Containable parent = aNode.getParent();

    int bw = -1, ls = 0, temp = 0;

    if (parent instanceof jet.datastream.JRVisiableResult)
    {
      JRVisiableResult parentNode = (JRVisiableResult) parent;

      // node with a non-zero start y position: sections of an expand or embedded subreport
      // are moved up by their offset inside that subreport
      if (aNode.getStartYPos() != 0)
      {

        int moveUpY = 0;
        int dstY = -1;
        if (aNode instanceof DSSection)
        {
          // A parent of type 45, or an embedded type 33, must be a DSSubReport or the cast throws.
          JRObjectResult par = (JRObjectResult) ((DSSection) aNode).getParent();
          if ((par.getObjectType() == 45) || ((par.getObjectType() == 33) && (par.getTemplate().getEmbedded(par))))

          {
            // A section at y=340 in a subreport starting at 300 moves up 40. A section above the
            // start is clamped to 0.
            moveUpY = Math.max(0, ((DSSection) aNode).getY() - ((DSSubReport) par).getStartYPos());
            dstY = 0;
          }

        }

        moveUpY = Math.max(dstY, moveUpY);
        // The result is never negative. Non-section nodes and sections of other parents always get
        // 0.
        yy = (moveUpY > 0) ? moveUpY : 0;
        return yy;
      }
      else
      // otherwise position relative to the parent, inside its top border
      {
        // With y=250, a parent start of 200 and a 3px top border, the result is 47.
        yy = aNode.getY() - parentNode.getStartYPos();

        // 要加上border
        int bw2 = 0;
        if (parentNode.getPropertyByName("BorderWidth") != null)
        {
          bw2 = ((Number) parentNode.getPropertyByName("BorderWidth").getObject()).intValue();
        }

        // The parent's top border counts only when BorderWidth is positive and TopLine is
        // non-zero.
        if (bw2 > 0)
        {
          Propertiable pb = parentNode.getPropertyByName("TopLine");
          ls = ((Number) pb.getObject()).intValue();
          if (ls != 0)
          {
            temp += bw2;
          }
        }

        yy = yy - temp;
        return yy;
      }
    }
    // A node without a visual parent keeps its own y, and height is ignored.
    return aNode.getY();
  }


  /**
   * Returns the object's width, minus its left and right borders only when formatP is false.
   * formatP starts true, so by default the full width is returned.
   */
  private int getAggInfo(JRVisiableResult obj, int y) throws JDException
  {
    int resi = 0;

    int bw = 0, ls;

    if (!this.formatP)
    {
      if (obj.getPropertyByName("BorderWidth") != null)
      {
        bw = ((Number) obj.getPropertyByName("BorderWidth").getObject()).intValue();
      }

      // With width 100, a 2px border and both side lines set, the result is 96. With only one side
      // line set, it is 98.
      if (bw > 0)
      {
        Propertiable pb = obj.getPropertyByName("LeftLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          resi += bw;
        }

        pb = obj.getPropertyByName("RightLine");
        ls = ((Number) pb.getObject()).intValue();
        if (ls != 0)
        {
          resi += bw;
        }

      }
    }

    return obj.getWidth() - resi;
  }


	// height of the object without its top and bottom borders
	private int getInnerHeight(JRVisiableResult object, int scaleRatio) throws JDException {
		int borderWidth = 0, border;
		int borderNo = 0;
		if (!formatP) {
			if (object.getPropertyByName("BorderWidth") != null) {
				borderWidth = ((Number) object.getPropertyByName("BorderWidth").getObject()).intValue();
			}
			if (borderWidth > 0) {
				border = ((Number) object.getPropertyByName("TopLine").getObject()).intValue();
				if (border != 0)
					borderNo += borderWidth;
				border = ((Number) object.getPropertyByName("BottomLine").getObject()).intValue();
				if (border != 0)
					borderNo += borderWidth;
			}
		}
		return object.getHeight() - borderNo;
	}

	/**
	 * Both arguments are checked before anything is written, so a null argument leaves the writer
	 * untouched.
	 */
	public void publishCss(DHTMLRptSheet sheet, PrintWriter pw) throws JDException {
		if (sheet == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910242);
			throw new JDException(910001);
		}

		if (pw == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910243);
			throw new JDException(910026);
		}

		getAlt(this.getTmplIdMap(), pw);
	}


	private void getAlt(Map templates, PrintWriter pw) throws JDException {

		DSTemplatible template = null;
		FileOutputStream os = null;
		if(BLACK)
		{
        	try
        	{
        		os = new FileOutputStream(new File("c:\\style.css"));
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }

		// The map must be a Hashtable or this cast fails. Enumeration order is unspecified, so the
		// order of rules in the output is not fixed.
		for (Enumeration keys = ((Hashtable) templates).keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (templates.get(key) instanceof DSTemplatible)
				template = (DSTemplatible) templates.get(key);
			else if (templates.get(key) instanceof JRObjectTemplate)
				template = (JRObjectTemplate) templates.get(key);
			else
				template = null;
			// A null template fails both tests and is skipped here, before getObjectType is
			// called.
			if (!(template instanceof JRObjectTemplate) && !(template instanceof DSTemplate))
				continue;
			int tmpl_type = template.getObjectType();

			if (notEmpty(null))
				continue;
			
			// These five types never get a style rule.
			switch (tmpl_type) {
				case 42:
				case 72:
				case 74:
				case 75:
				case 16385:
					break;
				default:
					// invisible objects get no style rule when children are created
					if(createChildren && ((Boolean)template.getPropertyByName("Invisible").getObject()).booleanValue())
						break;

					String styleStr=getAutoRefreshALLDataTime(key, template);
					pw.print(styleStr);

					if(BLACK)
	                {
	                	try
	                	{
	                		os.write(styleStr.getBytes());
	                	}
	                	catch(Exception ex)
	    	        	{
	    	        		ex.printStackTrace();
	    	        	}
	                }
					break;
			}
		}

		// This rule always ends the output, even when no template produced a rule.
		pw.print(".pageStyle{display:block;}");
		if(BLACK)
        {
        	try
        	{
        		os.write(".pageStyle\n{\n\tdisplay:block;\n}\n".getBytes());
        		os.close();
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }
	}

	
	/**
	 * Builds one CSS class rule for a template. The selector is the map key unless
	 * ExternalCSSClassValue is non-empty, in which case that value replaces it. Every rule starts
	 * with absolute positioning and zero margin and padding.
	 */
	private String getAutoRefreshALLDataTime(String key, DSTemplatible template) throws JDException {
		StringBuffer sBuffer = new StringBuffer(256);
		Propertiable template_property = null;

		//check if template have ExternalCssClassValue property
		int tmpl_type = template.getObjectType();
		template_property = template.getPropertyByName("ExternalCSSClassValue");
		if((template_property != null) && !(((String)template_property.getObject()).equals("")))
		{
            key = (String)template_property.getObject();
		}

		//build css rules
		sBuffer.append("." + key).append("\n{").append("\n\tmargin: 0px;").append("\n\tpadding: 0px;").append("\n\toverflow: hidden;").append("\n\tposition: absolute;");
		
		if (getBackground(template)) {
			template_property = template.getPropertyByName("Background");
			if (template_property != null && template_property.getObject() instanceof Color) {
				Color bgcolor = (Color) template_property.getObject();
				sBuffer.append("\n\tbackground-color: #" + getBlockedInstName(bgcolor) + ";");
			}

			int borderWidth = 0;
			template_property = template.getPropertyByName("BorderWidth");
			if (template_property != null)
				borderWidth = toPixel(((Number) template_property.getObject()).intValue());
			String bordercolor = null;
			template_property = template.getPropertyByName("BorderColor");
			if (template_property != null && template_property.getObject() instanceof Color)
				bordercolor = getBlockedInstName(((Color) template_property.getObject()));

			String template_left_line = "", template_right_line = "", template_top_line = "", template_bottom_line = "";
			// A side gets a border only when both the width and that side's line style are
			// non-zero. All four line properties must exist here, because there is no null check
			// in this branch.
			if (borderWidth > 0) {
				//left line
				int border = ((Number) template.getPropertyByName("LeftLine").getObject()).intValue();
				if(border!=0)
				{
					template_left_line = "\n\tborder-left: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
					sBuffer.append(template_left_line);
				}
				//right line
                border = ((Number) template.getPropertyByName("RightLine").getObject()).intValue();
                if(border!=0)
                {
				    template_right_line = "\n\tborder-right: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_right_line);
                }
                //top line
                border = ((Number) template.getPropertyByName("TopLine").getObject()).intValue();
                if(border!=0)
                {
				    template_top_line = "\n\tborder-top: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_top_line);
                }
                //bottom line
                border = ((Number) template.getPropertyByName("BottomLine").getObject()).intValue();
                if(border!=0)
                {
				    template_bottom_line = "\n\tborder-bottom: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_bottom_line);
                }
			}
			// The 0x100 bit marks text-bearing types. A property with isChangeByOther set is left
			// out of the rule.
			if ((tmpl_type & 0x100) == 0x100) {
				template_property = template.getPropertyByName("Foreground");
				if (template_property != null && template_property.getObject() instanceof Color && !template_property.isChangeByOther()) {
					sBuffer.append("\n\tcolor: #").append(getBlockedInstName((Color) template_property.getObject())).append(';');
				}

				template_property = template.getPropertyByName("FontFace");
				String font_name = (String) template_property.getObject();
				// For a font name starting with '*', bold and italic come from the TrueType style
				// flags rather than the Bold and Italic properties. For other fonts style_flags is
				// -1 and is never consulted.
				boolean isStarFont = font_name.charAt(0) == '*';
				int style_flags = getBottomAttachIndex(font_name);
				if (template_property != null && !template_property.isChangeByOther()) {
					sBuffer.append("\n\tfont-family: ").append(getFontFamily(font_name)).append(';');
				}

				template_property = template.getPropertyByName("Bold");
				if (template_property != null && !template_property.isChangeByOther()) {
					if (isStarFont) {
						if ((style_flags & Font.BOLD) == Font.BOLD) {
							sBuffer.append("\n\tfont-weight: bold;");
						}
					} else if (((Boolean) template_property.getObject()).booleanValue()) {
						sBuffer.append("\n\tfont-weight: bold;");
					}
				}

				template_property = template.getPropertyByName("Italic");
				if (template_property != null && !template_property.isChangeByOther()) {
					if (isStarFont) {
						if ((style_flags & Font.ITALIC) == Font.ITALIC) {
							sBuffer.append("\n\tfont-style: italic;");
						}
					} else if (((Boolean) template_property.getObject()).booleanValue()) {
						sBuffer.append("\n\tfont-style: italic;");
					}

				}

				template_property = template.getPropertyByName("FontSize");
				if (template_property != null && !template_property.isChangeByOther())
					sBuffer.append("\n\tfont-size: ").append(toPixel(((Number) template_property.getObject()).intValue())).append("px;");

				boolean strikeout = false, underline = false;
				template_property = template.getPropertyByName("StrikeOut");
				if (template_property != null && !template_property.isChangeByOther())
					strikeout = ((Boolean) template_property.getObject()).booleanValue();
				template_property = template.getPropertyByName("Underline");
				if (template_property != null && !template_property.isChangeByOther())
					underline = ((Boolean) template_property.getObject()).booleanValue();
				// text-decoration is always written, as "none" when neither flag is set.
				if (strikeout || underline) {
					sBuffer.append("\n\ttext-decoration:").append(strikeout ? " line-through" : "").append(underline ? " underline" : "").append(';');
				} else
					sBuffer.append("\n\ttext-decoration:none;");

				template_property = template.getPropertyByName("HorizontalAlignment");
				if (template_property != null && !template_property.isChangeByOther()) {
					int align = ((Number) template_property.getObject()).intValue();
					if (align >= 0 && align < DEFAULT_SHADOW_WIDTH.length)
						sBuffer.append("\n\ttext-align: ").append(DEFAULT_SHADOW_WIDTH[align]).append(';');
				}

				template_property = template.getPropertyByName("VerticalAlignment");
				if (template_property != null && !template_property.isChangeByOther()) {
					int align = ((Number) template_property.getObject()).intValue();
					if (align >= 0 && align < ENGLISH.length)
						sBuffer.append("\n\tvertical-align: ").append(ENGLISH[align]).append(';');
				}
			} else if (tmpl_type == 524291 || tmpl_type == 262183) { // 524291: paragraph text segment
				int bu = 0;
				int fontsize = 0;
				String spacing = null;
				String font = null;
				boolean bold = false, italic = false, strikeout = false, underline = false;

				// getStyles(true) runs before any property of the segment is read below.
				if (tmpl_type == 524291 && !createChildren)
					((JetRptParaTextSegment) template).getStyles(true);
				template_property = template.getPropertyByName("FontFace");
				font = getFontFamily((String) template_property.getObject());
				boolean isStarFont = font.charAt(0) == '*';
				int style_flags = getBottomAttachIndex(font);

				template_property = template.getPropertyByName("FontSize");
				fontsize = ((Number) template_property.getObject()).intValue();

				template_property = template.getPropertyByName("Bold");
				bold = ((Boolean) template_property.getObject()).booleanValue();

				template_property = template.getPropertyByName("Italic");
				italic = ((Boolean) template_property.getObject()).booleanValue();

				// Only type 524291 reads StrikeOut and Underline; type 262183 always gets
				// text-decoration:none.
				if (tmpl_type == 524291) {
					template_property = template.getPropertyByName("StrikeOut");
					strikeout = ((Boolean) template_property.getObject()).booleanValue();

					template_property = template.getPropertyByName("Underline");
					underline = ((Boolean) template_property.getObject()).booleanValue();
				}

				template_property = template.getPropertyByName("Foreground");
				Color fore = (Color) template_property.getObject();

				if (fore != null)
					sBuffer.append("\n\tcolor: #").append(getBlockedInstName(fore)).append(';');

				if (font != null)
					sBuffer.append("\n\tfont-family: ").append(font).append(';');

				if (isStarFont) {
					if ((style_flags & Font.BOLD) == Font.BOLD) {
						sBuffer.append("\n\tfont-weight: bold;");
					}
				} else if (bold) {
					sBuffer.append("\n\tfont-weight: bold;");
				}

				if (isStarFont) {
					if ((style_flags & Font.ITALIC) == Font.ITALIC) {
						sBuffer.append("\n\tfont-style: italic;");
					}
				} else if (italic) {
					sBuffer.append("\n\tfont-style: italic;");
				}

				sBuffer.append("\n\tfont-size: ").append(toPixel(fontsize)).append("px;");
				if (strikeout || underline) {
					sBuffer.append("\n\ttext-decoration:").append(strikeout ? " line-through" : "").append(underline ? " underline" : "").append(';');
				} else
					sBuffer.append("\n\ttext-decoration:none;");
			}
		} // end if(getBackground)
		else {
			int borderWidth = 0;
			String bordercolor = null;
			// type 22 is a line: it has its own width and color properties
			if (tmpl_type == 22) {
				template_property = template.getPropertyByName("LineWidth");
				if (template_property != null) {
					borderWidth = toPixel(((Number) template_property.getObject()).intValue());
				}

				template_property = template.getPropertyByName("LineColor");
				if (template_property != null && template_property.getObject() instanceof Color) {
					bordercolor = getBlockedInstName((Color) template.getPropertyByName("LineColor").getObject());
				}
			} else {
				template_property = template.getPropertyByName("BorderWidth");
				if (template_property != null) {
					borderWidth = toPixel(((Number) template_property.getObject()).intValue());
				}

				template_property = template.getPropertyByName("BorderColor");
				if (template_property != null && template_property.getObject() instanceof Color) {
					bordercolor = getBlockedInstName((Color) template.getPropertyByName("BorderColor").getObject());
				}
			}
			if (tmpl_type == 22 || tmpl_type == 23) {
				sBuffer.append("\n\tcursor: default;");
				// Zero font size and line height keep an empty box from growing to the height of a
				// text line.
				sBuffer.append("\n\tfont-size: 0px;").append("\n\tline-height: 0px;");

				int lineStyle = 0;
				String border;
				if (tmpl_type == 22) {
					lineStyle = ((Number) template.getPropertyByName("LineStyle").getObject()).intValue();
					border = WHITE[lineStyle];
				}

				else if (tmpl_type == 23) {
					lineStyle = ((Number) template.getPropertyByName("BorderStyle").getObject()).intValue();
					border = WHITE[lineStyle];
				}

				else {
					border = WHITE[lineStyle];
				}

				if (borderWidth > 0) {
					// A "none" style writes no border at all, whatever the width.
					if (!border.equals(WHITE[0])) {
						if (tmpl_type == 22) {
							int lp = getBottomAttachPosX(template);
							// A vertical line is drawn as its left border only, and a horizontal
							// line as its top border only. Any other line gets zero border width.
							if (lp == 1) // Vertical Line
							{
								sBuffer.append("\n\tborder-width: ").append("0px 0px 0px ").append(borderWidth).append("px;");
							} else if (lp == 2) // Horizontal Line
							{
								sBuffer.append("\n\tborder-width: ").append(borderWidth).append("px").append(" 0px 0px 0px;");
							} else {
								sBuffer.append("\n\tborder-width: ").append(0).append("px;");
							}

							sBuffer.append("\n\tborder-style: ").append(border).append(';').append(bordercolor == null ? "" : "\n\tborder-color: #" + bordercolor).append(';');
						} else {
							sBuffer.append("\n\tborder: ").append(borderWidth).append("px ").append(border).append(bordercolor == null ? "" : " #" + bordercolor).append(';');
						}
					}
				}
				if (tmpl_type == 23) {
					template_property = template.getPropertyByName("Background");
					if (template_property != null && template_property.getObject() instanceof Color) {
						sBuffer.append("\n\tbackground-color: #").append(getBlockedInstName((Color) template_property.getObject())).append(';');
					}
					// Negative z-index places this type's box behind other positioned objects.
					sBuffer.append("\n\tz-index: -1;");
				}
			} else {
				if (tmpl_type == 4096) {
					// This type uses the lower-case "fontSize" property name.
					template_property = template.getPropertyByName("fontSize");
					if (template_property != null) {
						int fontsize = ((Number) template.getPropertyByName("fontSize").getObject()).intValue();
						sBuffer.append("\n\tfont-size: ").append(toPixel(fontsize)).append("px;");
					}

				} else { // draw borderlines
					String template_left_line = "", template_right_line = "", template_top_line = "", template_bottom_line = "";
					if (borderWidth > 0) {
						//left line
						template_property = template.getPropertyByName("LeftLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_left_line = "\n\tborder-left: " + borderWidth + "px " + WHITE[border]
									+ (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_left_line);
							}
						}
						
						//right line
						template_property = template.getPropertyByName("RightLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_right_line = "\n\tborder-right: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_right_line);
							}
						}
						
						//top line
						template_property = template.getPropertyByName("TopLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_top_line = "\n\tborder-top: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_top_line);
							}
						}
						
						//bottom line
						template_property = template.getPropertyByName("BottomLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_bottom_line = "\n\tborder-bottom: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_bottom_line);
							}
						}
					}
					// A table cell gets the ShowBottomLine line only when it draws no bottom
					// border of its own.
					if ((tmpl_type & 0x200) == 0x200 && (((Number) template.getPropertyByName("BottomLine").getObject()).intValue() == 0 || borderWidth <= 0)) {

						Propertiable cellProp = template.getPropertyByName("ShowBottomLine");
						if (cellProp != null && ((Boolean) cellProp.getObject()).booleanValue()) // renders bottom line for a
																																			// table cell
							sBuffer.append("\n\tborder-bottom: ").append(cellId / 100 == 0 ? 1 : cellId / 100).append("px solid #000000;");
					}

					template_property = template.getPropertyByName("Background");
					if (template_property != null && template_property.getObject() instanceof Color) {
						String bgcolor = getBlockedInstName((Color) template_property.getObject());
						if (bgcolor != null) {
							sBuffer.append("\n\tbackground-color: #").append(bgcolor).append(';');
						}
					}
				}
			}
		}

		sBuffer.append("\n}\n");
		
		return sBuffer.toString();
	}


	/**
	 * Returns true for the types whose styles are built in the first branch of
	 * getAutoRefreshALLDataTime, including every type with the 0x100 bit set.
	 */
	boolean getBackground(DSTemplatible template) {
		int tmpl_type = template.getObjectType();
		if (!(tmpl_type == 46 || tmpl_type == 47 || tmpl_type == 262178
				|| tmpl_type == 524291 || (tmpl_type & 0x100) == 0x100
				|| tmpl_type == 262179 || tmpl_type == 262180 || tmpl_type == 262181 || tmpl_type == 34
				|| tmpl_type == 262177 || tmpl_type == 45 || tmpl_type == 262183))
			return false;
		return true;
	}


	/**
	 * getRGB returns ARGB, and dropping the first two hex digits removes alpha. Example: opaque
	 * red 0xFFFF0000 gives "ffff0000" and then "ff0000". A null colour returns null.
	 */
	String getBlockedInstName(Color color) throws JDException {
		String rgb = null;
		if (color != null)
			rgb = Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
		return rgb;
	}


	/**
	 * Synchronized because it reads and fills the beSummary cache. Each font name is resolved
	 * through FontSets once and then served from the cache.
	 */
	synchronized String getFontFamily(String fontName) throws JDException {
		String fontFamily = (String) FONT_FAMILIES.get(fontName);
		if (!notEmpty(fontFamily)) {
			fontFamily = (String) beSummary.get(fontName);
		}

		if (!notEmpty(fontFamily)) {
			String mappedName = null;
			Font font = FontSets.getFont(fontName, 0, 16);
			if (font instanceof JFont) {
				mappedName = ((JFont) font).getMapFontName();
				if (!notEmpty(mappedName)) {
					mappedName = fontName;
				}
			} else {
				mappedName = font.getFontName(Locale.ENGLISH);
			}

			// A leading '*' is stripped from the mapped name. Example: "*Foo" with no mapped name
			// becomes "'Foo'".
			if (mappedName.charAt(0) == '*') {
				mappedName = mappedName.substring(1);
			}

			fontFamily = "'" + mappedName + '\'';
			beSummary.put(fontName, fontFamily);
		}

		return fontFamily;
	}


	/**
	 * Returns -1 for fonts not starting with '*'. Since -1 has every bit set, callers must test
	 * the '*' prefix before using the flags.
	 */
	int getBottomAttachIndex(String fontName) throws JDException {
		int flags = -1;
		if (fontName.startsWith("*")) // * font
		{
			flags = FontSets.getTrueTypeFontStyle(fontName);
		}

		return flags;
	}


	private int getBottomAttachPosX(DSTemplatible dsTemplate) throws JDException {
		int top_x = 0;
		int top_y = 0;
		int bottom_x = 0;
		int bottom_y = 0;
		int pos = 0;
		// Coordinates are compared after conversion to pixels, so ends that differ only below one
		// pixel count as aligned.
		top_x = toPixel(((Number) dsTemplate.getPropertyByName("TopAttachPosX").getObject()).intValue());
		top_y = toPixel(((Number) dsTemplate.getPropertyByName("TopAttachPosY").getObject()).intValue());
		bottom_x = toPixel(((Number) dsTemplate.getPropertyByName("BottomAttachPosX").getObject()).intValue());
		bottom_y = toPixel(((Number) dsTemplate.getPropertyByName("BottomAttachPosY").getObject()).intValue());
		// The vertical test runs first, so a line whose ends coincide counts as vertical.
		if (top_x == bottom_x) // Vertical Line
			pos = 1;
		else if (top_y == bottom_y) // Horizontal Line
			pos = 2;
		return pos;
	}


	private String getBottomAttachPosY(JRObjectResult obj) throws JDException {
		DSTemplatible template = obj.getTemplate();
		// A non-empty ExternalCSSClassValue on the result wins. Otherwise the class name comes
		// from blColumnName, keyed by the template.
		Propertiable template_property = obj.getPropertyByName("ExternalCSSClassValue");

		if((template_property != null) && !(((String)template_property.getObject()).equals("")))
		{
			return (String)template_property.getObject();
		}
		else
		{
			return (String) blColumnName.get(template);
		}
	}


	private String getBounds(JRObjectResult obj) throws JDException {
		String rect = null;
		if (bgRect != null)
			rect = (String) bgRect.get(obj);
		// A missing rectangle is logged at level 3 and returned as null.
		if (rect == null && JDLog.isError(3))
			JDLog.error(3, 3910071);
		return rect;
	}


	public static boolean notEmpty(String str) {
		return (str != null && str.length() != 0);
	}


	/**
	 * Unlike toPixel, the caller chooses the resolution here.
	 */
	public static int convertU2P(int value, int resolution) {
		return Unit.convertUnitToPixel(value, resolution);
	}


	private int toPixel(int value) {
		return Unit.convertUnitToPixel(value, canConvertToCrosstab);
	}


	/**
	 * Writes nothing unless BLACK is set. A count of zero or less writes only the line break.
	 */
	public static void indent(PrintWriter pw, int num) throws JDException {
		if (BLACK)
		{
			pw.println();
			for (; --num >= 0;)
				pw.print('\t');
		}
	}


	public static void indent(StringBuffer buff, int num) {
		if (BLACK)
		{
			buff.append('\n');
			for (; --num >= 0;)
				buff.append('\t');
		}
	}


	public static void formatP(StringBuffer buff, String name, String value) {
		// The spaces on both sides keep consecutive attributes separated.
		buff.append(" " + name + "=\"" + value + "\" ");
	}


    /**
     * Formats an attribute, or returns an empty string when the value is empty.
     */
    public static String formatP( String key, String val ) {
        // Null or empty values produce no attribute. Otherwise ("id", "a") gives ` id="a" ` with a
        // space on both sides, and the value is not escaped.
        if (val != null && !val.equals("")) {
            return " " + key + "=\"" + val + "\" ";
        } else {
            return "";
        }
    }


    private String getBytes( JRObjectResult result ) throws JDException {
        return " dsid=\"" + getBounds(result) + "\" ";
    }


    public static String formatS( int x, int y, int width, int height ) {
        StringBuffer s = new StringBuffer(64);
        
        s.append(" left:" + x + "px; top:" + y + "px; ");
        
        // -1 leaves the size out. For example, (10, 20, -1, 30) gives " left:10px; top:20px;
        // height:30px; ".
        if ( width != -1 )
            s.append(" width:" + width + "px; ");
        
        if ( height != -1 )
            s.append(" height:" + height + "px; ");
        
        return s.toString();
    }

    
    public static String formatS( String key, String val ) {
    	return key + ":" + val + "; ";
    }

    
    public static String fid( String id ) {
    	return "jro_" + id;
    }

    
	public static void log(String s){
		if(BLACK) {
			// Prints the milliseconds since the previous log call. Because getAlt starts at 0, the
			// first call prints the time since the epoch.
			long curTime = System.currentTimeMillis();
			System.err.println("-" + (curTime-getAlt) + "---dhtml: " + s);
			getAlt = curTime;
		}
	}

    public static void log(Object o) {
        log(o.toString());
    }

    public static void log(int level, Object o) {
        // Each level adds "---", so level 2 gives "------" as the prefix. Level must not be
        // negative, because a negative capacity throws.
        StringBuffer sb = new StringBuffer(level * 3);
        while (level -- > 0) {
            sb.append("---");
        }
        log(sb.toString() + o.toString());
    }


    /**
     * Encodes the image into a file in the resource directory.
     *
     * @param img denotes the image in memory
     * @return the dynamic path of image.
     */
    public String buildDynamicSrc( java.awt.Image img ) throws JDException {

        return buildDynamicSrc(img, ImageLoader.getImageType(img));
    }


    public String buildDynamicSrc( java.awt.Image img, int formatType ) throws JDException {
        if (JDLog.isAd())
            JDLog.print("build dynamic resource path: " + img);

        byte[] buffer = null;

        String extent = null;

        // Only GIF (4), PNG (3) and JPEG (0) are encoded, other types fall back to JPEG
        if (formatType == 4 || formatType == 3 || formatType == 0)
            ;//nothing to do!
        else
            formatType = 0;

        ImageEncoder ie = new ImageEncoder();

        if (JDLog.isAd()) {
            JDLog.print("begin encode");
        }

        try {
            if (formatType == 4) {
	               extent = ".gif";
                buffer = ie.renderImageToGif(img);             
            }                
       		else if ( formatType == 3 ) {
	            extent = ".png";
	            buffer = ie.renderImageToPNG(img);	                	           
	        }
	        else if ( formatType == 0 ) {
	               extent = ".jpg";
	               buffer = ie.renderImageToJpeg(img);            
            } else {                
                if (JDLog.isError(2))
                    JDLog.error(2, 2910271);
                return "";
            }
            if (JDLog.isAd()) {
                JDLog.print("end encode");
            }       
        }
        catch (Exception ex) {
            throw new JDException(ex);
        }

        return buildDynamicSrc(buffer, extent);
    }


    public String buildDynamicSrc( byte[] bytes, String extent ) throws JDException {

        String imgName = Tools.getUniqueID();

        String fileName = imgName + extent;
        
        // The following is the file system path
        StringBuffer tmpPath = new StringBuffer();
        // The file goes into the resource directory clearRect, but the returned path carries only
        // the file name.
        tmpPath.append(clearRect).append(File.separator).append(fileName);
        
        String fullImgName = tmpPath.toString();

        File file = new File(fullImgName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        }
        catch (IOException ex) {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }
        finally {
            try {
                fos.close();
            }
            catch (Exception ex) {
            }
        }
        // Before a search action, the path goes through charAt with the session, report set and
        // report name, and only the report name is escaped. After a search action, it goes through
        // the servlet in append, with abs sent as channel_id.
        if(!after_search_action)
        	return  charAt + 
	         	fileName +
	         	"?" + 
	         	"op" + 
	         	"=" + 
	         	19 +
	         	"&" +
	         	"sessionid" + 
	         	"=" + 
	         	abs +
	         	"&" +
	         	"rptsetid" + 
	         	"=" +
	         	add +
	         	"&" + 
	         	"rptname" + 
	         	"=" +
	         	DHTMLUtil.escape(addElement);
        else
        	return append
            	+"?fileName="+fileName+"&channel_id="+abs;
    }


	/**
	 * Creates a small spacer image of the given size and color and returns its dynamic path.
	 */
	String createGridImage(int imgSize, Color color) throws JDException
	{
		String rst = null;
		// Browser type 0 gets an opaque RGB image cleared to white and encoded as GIF. Every other
		// type gets an ARGB image encoded as PNG, whose untouched pixels stay fully transparent.
		if ( browserType == 0 && browserType != 5)
		{
			BufferedImage img = new BufferedImage(imgSize, imgSize,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, imgSize, imgSize);
			g.setColor(color);
			
			// A zero-size drawRect paints a single pixel at the top-left corner in the given
			// color.
			g.drawRect(0, 0, 0, 0);

			g.dispose();
			img.flush();
		    rst = buildDynamicSrc(img, 4);
		}
		else
		{
			BufferedImage img = new BufferedImage(imgSize, imgSize,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(color);
			
			g.drawRect(0, 0, 0, 0);
		    rst = buildDynamicSrc(img, 3);
		}
		
		return rst;
	}

	
    public void setBrowserType( int browserType ) {
        this.browserType = browserType;
    }

        
    /**
     * Collects the forms of the section and the fields and containers belonging to them.
     */
    private void getCells( DSContainable dsSection ) throws JDException {
        // The order of children matters. A field or multi-value container is attached only if its
        // form was registered earlier in the walk; otherwise its form index is reset to -1 and it
        // is written outside any form.
        Vector v = dsSection.getChildren();

        int formIndex = -1;
        for (int i = 0; i < v.size(); i++) {
            JRObjectResult cell = getRealObject((JRObjectResult) v.get(i));
            if (cell instanceof DSForm) {
            	int index = ((DSForm)cell).getIndex();
            	// Forms are keyed by String.valueOf(index). A second form with the same index is
            	// logged and dropped, so the first one keeps the key.
            	if(ds.get(String.valueOf(index))==null){
            		Vector vector = new Vector();
            		vector.add(cell);
            		ds.put(String.valueOf(index),vector);
            	}
            	else
            	{
            		if (JDLog.isError(2)) 
                         JDLog.error(2, 2910301);
            	}
            } else {
                int cell_type = cell.getObjectType();                
                if((cell_type & 0x100) == 0x100 ){	
                	formIndex = ((DSField)cell).getFormIndex();              	
                	if(formIndex!=-1){
            		  Vector vector =(Vector)ds.get(String.valueOf(formIndex));
            		  if(vector==null){
                      ((DSField)cell).setFormIndex(-1);
            		  }
            		  else
            		    vector.add(cell);
                	}
                }
               	else if(cell_type == 0x40027){
               		formIndex = ((DSMultiValueContainer)cell).getFormIndex();              	
                	if(formIndex!=-1){
            		  Vector vector =(Vector)ds.get(String.valueOf(formIndex));
            		  if(vector==null){
                      ((DSMultiValueContainer)cell).setFormIndex(-1);
            		  }
            		  else
            		    vector.add(cell);
                	}
               	}
                else if (cell instanceof DSContainable) {
                    getCells((DSContainable) cell);
                }
            }
        }
    }


    /**
     * Returns the x coordinate of the cell relative to its page.
     */
    private int getChildren( JRObjectResult cell ) throws JDException {
        int absX = ((JRVisiableResult) cell).getX();
        Containable parent = cell.getParent();

        // The loop stops once the parent is a DSPage, so the page's own offset is never added.
        // Each visible ancestor below it adds its offset.
        while (parent != null) {
            if (parent instanceof JRVisiableResult) {
            	absX += getX((JRVisiableResult) parent,0);
            }
            parent = ((JRObjectResult) parent).getParent();
            if (parent instanceof DSPage)
                break;
        }
        return absX;
    }


    /**
     * Returns the y coordinate of the cell relative to its page.
     */
    private int getClass( JRObjectResult cell ) throws JDException {
    	int absY = ((JRVisiableResult) cell).getY();
        Containable parent = cell.getParent();

        while (parent != null) {
            if (parent instanceof JRVisiableResult) {
            	absY += getY((JRVisiableResult) parent,0);
            }
            parent = ((JRObjectResult) parent).getParent();
            if (parent instanceof DSPage)
                break;
        }
        return absY;
    }


    /**
     * Writes every collected form with its fields and containers.
     */
    private void getColHeaderVector( PrintWriter writer )
            throws JDException {
        elementAt = true;
        Vector vector;

        DSForm form;
        JRObjectResult obj;         
        int objType;       
        
        // Hashtable enumeration follows hash order, not form index, so forms are written in no
        // guaranteed index order.
        Enumeration e = ds.elements();
        while (e.hasMoreElements()) {
        	StringBuffer str = new StringBuffer(128);
        	vector = (Vector)e.nextElement();
        	int count = vector.size();     
        	if (count > 0) {
        		// Element 0 of each vector is always the DSForm put there by getCells. The fields
        		// and containers follow it.
        		form = (DSForm) vector.get(0);
	            JetRptForm rptForm= (JetRptForm)form.getTemplate();	            
	            
	            String rptFormTarget = rptForm.target.toString();
	            String targetValue;
	            // Target mapping is case-insensitive. "default" maps to "_self" or "jro_connect"
	            // depending on convertPixelToUnit, "customer" maps to the custom target, and any
	            // other value gets an underscore prefix, for example "blank" becomes "_blank".
	            if(rptFormTarget.equalsIgnoreCase("default"))
	            {
	            	if ( convertPixelToUnit ) 
						targetValue = "_self";
					else
						targetValue = "jro_connect";
	            }
	            else if(rptFormTarget.equalsIgnoreCase("customer"))
	            {
	            	targetValue = rptForm.customeTarget.toString();
	            }
	            else
	            {
		            targetValue = "_"+rptFormTarget;
	            }
	            str.append("<form action='" + form.getPropertyByName("FormAction") + "'")
            			.append(" id='" + form.getPropertyByName("FormId") + "'")
            			.append(" name='" + form.getPropertyByName("FormName") + "'")
            			.append(" method='" + rptForm.method + "'")
                		.append(" target='" + targetValue + "'");	                
            if((Boolean) form.getPropertyByName("Disabled").getObject())
            	str.append(" disabled ");
            	
	        str.append(">");
	        // The level is raised after indenting the opening tag and lowered before the closing
	        // tag, so <form> and </form> line up and the children sit one level deeper.
	        indent(writer, indentLevel++);
	        writer.print(str.toString());	            
            for (int i = 1; i < count; i++) {
                obj = (JRObjectResult) vector.get(i);
                objType = obj.getObjectType();
                // The value counts down as i rises. With count 4, the objects at i = 1, 2, 3 get
                // 6, 5, 4.
                fid=count+3-i;

                if (objType == 0x40027) {
                    // Container coordinates pass through toPixel first, while fields get
                    // the raw page-relative coordinates.
                    convertPixelToUnit(((DSMultiValueContainer)obj), writer, toPixel(getChildren(obj)), toPixel(getClass(obj)));
                }                 
                else {
        			black((DSField)obj, writer, getChildren(obj), getClass(obj));
                }
            }
	        indent(writer, --indentLevel);
	        writer.print("</form>");
         }
        }
        elementAt = false;
    }

    
    /**
     * Builds the sort icon of a column.
     */
    private String getColSpan(DSField obj, String columnName, int x, int y, boolean isChart){
    	StringBuffer sbResult = new StringBuffer();
    	Object parent = ((JetRptObject)obj.getTemplate()).getParent();
		// Climbs the template tree to the nearest section, table or report. Reaching the report
		// means no enclosing section or table, so no icon is built.
		while(!(parent instanceof JetRptSectionObject)&&!(parent instanceof JetRptNewTable)&&!(parent instanceof JetRptReport) )
		{
			parent = ((JetRptObject)parent).getParent();
		}
		if(parent instanceof JetRptReport)
		    return "";		
		String subInst = ((JetRptObject)parent).getInstName();
    	DHTMLService service = DHTMLService.getInstance();
    	String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(abs, add, addElement), obj);
    	int state = RptToolkit.getSortColState(service.ds, abs, add, addElement, subReportKey, subInst, columnName);
    	int width = 16;
    	if(isChart)	    	
	    	width += 18;    	
		// The icon sits left of x, shifted by the offsets. For a non-chart, x = 200 and
		// elements[3] = 10 give 200 - 16 - 10 = 174. For a chart the width is 34, giving 156. With
		// y = 40 and elements[0] = 0, spanTop is (40 - 16) / 2 = 12, using integer division.
		int spanLeft = x-width-elements[3];
        int spanTop = (y-16)/2-elements[0];		
		indent(sbResult, this.indentLevel);
        sbResult.append("<img ");
	    sbResult.append("style=\"position:absolute; left:").append(spanLeft).append("px; top:").append(spanTop).append("px; cursor:pointer;\" ");
	    sbResult.append("src=\""+doubleValue+err[state] + "\"");
	    sbResult.append(" alt=\"");
	    switch(state){
	       case 0:
	           sbResult.append("Ascending");
	           break;
	       case 1:
	           sbResult.append("Descending");
	           break;
	       case 2:
	           sbResult.append("Click to Sort");
	           break;
	    }
	    // The state sent on click is the next one in the cycle 0 → 1 → 2 → 0. Clicking "Ascending"
	    // requests 1, "Descending" requests 2, and "Click to Sort" requests 0. The current state
	    // also indexes err, so it must be 0, 1 or 2.
	    if(state == 2)
	    	state = 0;
	    else
	    	state++;
	    String arguments = "[['op','96'],['inst_name','"+subInst+"'],['"+DHTMLConstant.URI_ORDER+"','"+state+"'],['"+"col"+"','"+columnName+"'],['dsid',this.parentNode.getAttribute('dsid')]]";
	    sbResult.append("\"");
		sbResult.append(" onclick=\"");
		sbResult.append("_submitAct(").append(arguments).append(");");
		sbResult.append("\">");
		return sbResult.toString();
    }



    /**
     * Builds the filter icon of a column.
     */
    private String getColumnIndex(DSField obj, String columnName, int leftShift, int topType, int x, int y){
    	StringBuffer sbResult = new StringBuffer();
    	jet.controls.JetContainable parent = ((JetRptObject)obj.getTemplate()).getParent();
		while(!(parent instanceof JetRptSectionObject)&&!(parent instanceof JetRptNewTable)&&!(parent instanceof JetRptReport) )
		{
			parent = ((JetRptObject)parent).getParent();
		}
		if(parent instanceof JetRptReport)
		    return "";		
		String subInst = ((JetRptObject)parent).getInstName();
    	DHTMLService service = DHTMLService.getInstance();
    	String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(abs, add, addElement), obj);
    	boolean state = RptToolkit.checkCanFilterClear(service.ds, abs,
				add, addElement, subReportKey, subInst, columnName);
		// The filter icon uses a fixed 17 px width. For example, x = 200 and elements[3] = 10 give
		// 173.
		int spanLeft = x -17 -elements[3];
        int spanTop = (y-16)/2-elements[0];		
		indent(sbResult, this.indentLevel);
        sbResult.append("<img ");
	    sbResult.append("style=\"position:absolute; left:").append(spanLeft).append("px; top:").append(spanTop).append("px; cursor:pointer;\" ");
	    
	    sbResult.append("src=\""+doubleValue+(state?error[0]:error[1])+"\" ");
	    sbResult.append("alt=\"");
	    if(state)
	    	sbResult.append("Active");
	    else
	    	sbResult.append("Inactive");
	    String arguments = "[['op','95'],['inst_name','"+subInst+"'],['"+"col"+"','"+columnName+"'],['dsid',this.parentNode.getAttribute('dsid')]]";
	    sbResult.append("\"");
		sbResult.append(" onclick=\"");
		sbResult.append("fieldFilterable(this, ").append(arguments).append(");");
		sbResult.append("\">");
		return sbResult.toString();
    }


    private int getColumnName(DSChartPlatform chart ){
    	try{
	    	String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), chart);
	        // Returns 0 for a chart inside a table, when GotoDetail is off, or when neither the X
	        // nor the Z group index is set. Otherwise it returns 110. GotoDetail counts as on when
	        // the property is absent, and any exception is logged and gives 0.
	        boolean isTableChart = isBaseOnBusinessLogic(tableKey, chart.getTemplate().getInstName());	       
	        if(isTableChart)
	            return 0; 
	    	boolean blGoToDetail = true;
	    	JetRptChartPlatform rptChart = (JetRptChartPlatform)chart.getTemplate();
	        Object templatobj = rptChart.getPropertyByName("GotoDetail");
	        if(templatobj != null)
	            blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
    	    if (chart.getXGroupIndex() == -1 && chart.getZGroupIndex() == -1) 
    	    	blGoToDetail = false;  
    	    if (!blGoToDetail) 
				return 0;
    		return 110;
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }

    
    private int getColumnSpan(DSPicture pic){
    	try{
	    	String objInstName;
	    	boolean blGoToDetail = false;
	    	JetRptPicture picture = (JetRptPicture)pic.getTemplate();
	    	{
	    		String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), pic);
	    		if ( pic.getTemplate() instanceof JetRptObject){
		    			JetRptObject rptObject = (JetRptObject)pic.getTemplate();
		    			rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject, new String[]{"SectionObject", "NewTable"} );    							
		    			if ( rptObject != null )
		    				objInstName = rptObject.getInstName();
		    			else
		    				objInstName = "";
		    		}
		    		else
		    			objInstName = ""; 
	            boolean booInsideTable = isBaseOnBusinessLogic(tableKey, objInstName);
	            DSSection section = pic.getSection();
	            // No drill-down inside a table, in a section without a group, or in the root
	            // group. Here GotoDetail defaults to off.
	            if(booInsideTable || !hasGroup(section) || isRootGroup(section) )
	            	return 0; 
	            Object templatobj = picture.getPropertyByName( "GotoDetail" );
	           if(templatobj != null)
	               blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
	    		    
	    	}
    	    if (!blGoToDetail) 
				return 0;
    		return getToDetailOP(picture);
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }

    
    private int getColumnTotalOnLeft(DSField obj){
    	try{
	    	String objInstName; 
	    	boolean blGoToDetail = false;
	    	JetRptField field = (JetRptField)obj.getTemplate();
	    	{
	    		String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), obj);
	            if ( obj.getTemplate() instanceof JetRptObject){
	    			JetRptObject rptObject = (JetRptObject)obj.getTemplate();
	    			rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject, new String[]{"SectionObject", "NewTable"} );    							
	    			if ( rptObject != null )
	    				objInstName = rptObject.getInstName();
	    			else
	    				objInstName = "";
	    		}
	    		else
	    			objInstName = "";
	            boolean booInsideTable = isBaseOnBusinessLogic(tableKey, objInstName);
	            DSSection section = obj.getSection();
	            if(booInsideTable || !hasGroup(section) || isRootGroup(section) )
	            	return 0; 
	           Object templatobj = field.getPropertyByName( "GotoDetail" );
	           if(templatobj == null)
	           {	//for system variable.
	        	   // Without a GotoDetail property, type 258 takes the flag from beSummary and
	        	   // every other type gets none.
	        	   if(obj.getObjectType() == 258)
	        	       blGoToDetail = ((JetRptDBField)field).beSummary();	
	        	   else
	        		   blGoToDetail = false;
	           }
	           else
	               blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
	    		    
	    	}
    	    if (!blGoToDetail) 
				return 0;
    		return getToDetailOP(field);
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }

    
    //to find out where the cell is which is clicked by the end-user.
    public static int getToDetailOP(JetRptObject object){
    	JetRptObject obj = object;
        while(true){
            if(obj instanceof JetRptReport)            
                break;	
            obj = (JetRptObject)obj.getParent();
            if(obj instanceof JetRptDetailPanel || obj instanceof JetRptTableDetail )
            	return 0; 
            if(obj instanceof JetRptSectionPageHeader || obj instanceof JetRptSectionPageFooter )
            	return 0;
            if(obj instanceof JetRptCTCrossTab )
            	return 0;
            if(obj instanceof JetRptSectionObject && get){	
            	boolean bIsHDS = RptToolkit.isHDS(obj);
            	if(bIsHDS)
            		return 0;
            	else	
            		return 104;
            }
            if(obj instanceof JetRptNewTable)
                return 0;
        }
        return 0;
    }

    
    static boolean hasGroup(DSSection section){
    	return DSResultKit.hasGroup(section);
    }

    
    static boolean isRootGroup(DSSection section){
    	return DSResultKit.isRootGroup(section);
    }
 
    
    private  String getCompInfoForDHTML(String id,  int totalBlock, int curBlock){
    	StringBuffer sbResult = new StringBuffer();
    	// Only the upper bound is clamped. For example, current 5 of 3 total is written as 3.
    	if(curBlock>totalBlock)
    		curBlock = totalBlock;
    	sbResult.append("<input type=\"hidden\" id=\"" + id + "_currentBlock\" value = \"" + curBlock + "\">");
    	sbResult.append("<input type=\"hidden\" id=\"" + id + "_totalBlock\" value = \"" + totalBlock + "\">");
    	return sbResult.toString();
    }

    
    private String getCrosstabLevelComponentBySubObject(String s ) {
    	if( s != null && s.length()>0 ) { 
	 		// The ampersand is replaced first so that the '&' inside the entities added by the
	 		// later replacements is not escaped again. Null or empty input is returned as is.
	 		// Unlike getCrosstabLogic, this variant also turns spaces into &nbsp;.
	 		s = getCurPageNum(s, '&', "&amp;"); 
			s = getCurPageNum(s, '<', "&lt;"); 
			s = getCurPageNum(s, '>', "&gt;"); 
			s = getCurPageNum(s, ' ', "&nbsp;");
			s = getCurPageNum(s, '"', "&quot;");
    	}
	 	return s; 
    }

    
    private String getCrosstabLogic( String s ) {
    	if( s != null && s.length()>0 ) { 
	 		s = getCurPageNum(s, '&', "&amp;"); 
			s = getCurPageNum(s, '<', "&lt;"); 
			s = getCurPageNum(s, '>', "&gt;"); 
			s = getCurPageNum(s, '"', "&quot;");
    	}
	 	return s;
    }

    
    /**
     * Replaces every occurrence of the character with the given string.
     */
    private String getCurPageNum( String s, char c, String r ) {
		// Returns s itself when c is absent. Otherwise, for example, "a&b&" with "&amp;" becomes
		// "a&amp;b&amp;".
		int pos = s.indexOf(c);
		if ( pos == -1) return s;
    	StringBuffer sb = new StringBuffer(s.length()+r.length());
    	int start = 0;
		while(true){
			sb.append(s.substring(start, pos));
			sb.append(r);
			start = pos+1;
			pos = s.indexOf(c,start);
			if(pos==-1){
				sb.append(s.substring(start));
				s = sb.toString();
				break;
			}
		}
		return s;
    }

    
    private void getCurResolution( ) {
        // Resets all position offsets to zero.
        for(int i=0; i<elements.length; i++)
    		elements[i] = 0;
    }

    
     private String getCurX( DSField obj ) {
        String valueX = obj.getText();
        // When ValueFromDB is false, the WebValue property replaces the field's text.
        boolean isPageNum = ((Boolean) obj.getPropertyByName( "ValueFromDB" ).getObject()).booleanValue();

        if ( !isPageNum ) {
            valueX = (String) obj.getPropertyByName( "WebValue" ).getObject();
           
        }
        return valueX;
     }

    private int flagValue = 0;

    private int resolution = 96;

    private String defaultImgPath = "/dhtml?";

    private boolean linkTargetFlag = false;

    private boolean listBLColNames = false;

    private boolean noLinks = false;

    private boolean noReportLinks = false;


    private boolean writeFieldOpenTag(StringBuffer buffer, DSField dsField) {
        String sDetailRpt = (String) dsField.getPropertyByName("DetailReport").getObject();
        boolean bLinkReport = false;
        if (!noLinks) {
            JetRptMode mode = ((JRObjectTemplate) dsField.getTemplate()).getJetRptMode();
            if (mode != null && mode.getCurrentRender().getSupportEvents().size() > 0) {
                buffer.append("<div noWrap");
                return bLinkReport;
            }
            boolean bHasLink = RptToolkit.hasLink(dsField);
            if (!notEmpty(sDetailRpt) && !bHasLink) {
                int level;
                if ((level = getColumnTotalOnLeft(dsField)) > 0) {
                    String goToDetailUrl;
                    if (level == 104) {
                        goToDetailUrl = RptToolkit.getGoToDetailTarget(dsField, linkTargetFlag);
                    } else {
                        goToDetailUrl = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                    }
                    buffer.append(
                            "<a noWrap href=\"#\"" +
                                    " onclick=\"openDrilltodetail(event," + level + ",'" + goToDetailUrl + "');\"" + " ");
                    bLinkReport = true;
                } else {
                    Vector drillDownColumns = new Vector();
                    DHTMLService.getInstance().getDrillDownColumns(drillDownColumns, add, addElement, (JetRptObject) dsField.getTemplate());
                    if (DHTMLService.getInstance().getDHTMLRptSet(abs, add).isFeatureEnabled("feature_Drill")
                            && drillDownColumns.size() > 0) {
                        buffer.append(
                                "<a noWrap href=\"#\"" +
                                        " onclick=\"openDrilldown(event,44);\"" + " ");
                        bLinkReport = true;
                    } else {
                        buffer.append("<div noWrap");
                    }
                }
            } else {
                bLinkReport = true;
                JetLink jetLink = ((JetRptField) dsField.getTemplate()).link;
                if (bHasLink) {
                    if (!jetLink.linkReport()) {
                        int condition = dsField.getLinkCondition();

                        String sHyperlink = communicator.getLinkedInfo(condition);
                        if (sHyperlink == null) {
                            sHyperlink = "";
                        } else if (sHyperlink.indexOf(":") == -1) {
                            sHyperlink = "http://" + sHyperlink;
                        }
                        String linkTarget = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                        int renderType = -1;
                        Propertiable p = dsField.getPropertyByName("renderType");
                        if (p == null)
                            renderType = 0;
                        else {
                            renderType = ((Integer) p.getObject()).intValue();
                        }
                        if ((renderType != 0) && (renderType != 3) && (renderType != 1)) {
                            buffer.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\"" + formatP("onclick", "window.open('" + escapeJsString(sHyperlink) + "','_" + linkTarget + "')"));
                        } else
                            buffer.append("<a noWrap " + "target=\"" + linkTarget + "\"" + " href=\"" + escapeHtmlAttribute(sHyperlink) + "\"" + " ");
                    } else if (!noReportLinks) {
                        boolean b = RptToolkit.isLinkSelf(escape.getDHTMLRptSet(abs, add), jetLink, addElement);
                        if (b) {
                            buffer.append("<div noWrap");
                            return false;
                        }
                        buffer.append(
                                "<a noWrap"
                                        + formatP("onclick", "openLinkReport(event);")
                                        + formatP("href", "#"));
                    } else {
                        bLinkReport = false;
                    }
                } else {
                    bLinkReport = false;
                }
                if (noReportLinks && !bLinkReport) {
                    bLinkReport = false;
                } else if (!bHasLink && !noReportLinks && getSubReportKey(dsField) == null || bHasLink && !bLinkReport) {
                    String sSameEncode = "false";
                    boolean bSameEncode =
                            ((Boolean) dsField.getPropertyByName("SameEncode").getObject()).booleanValue();
                    if (bSameEncode) {
                        sSameEncode = "true";
                    }

                    String target = RptToolkit.getLinkTarget(dsField, linkTargetFlag);
                    buffer.append(
                            "<a noWrap" +
                                    formatP("onclick", "openDetailReport(event," + sSameEncode + ",'" + target + "');") +
                                    formatP("href", "#"));
                    bLinkReport = true;
                }
                if (!bLinkReport) {
                    buffer.append("<div noWrap");
                }
            }
        } else {
            buffer.append("<div noWrap");
        }
        return bLinkReport;
    }


    private boolean writeAreaOpenTag(StringBuffer buffer, DSArea dsArea) {
        String sDetailRpt = (String) dsArea.getPropertyByName("DetailReport").getObject();
        boolean bLinkReport = false;
        if (!noLinks) {
            boolean bHasLink = RptToolkit.hasLink(dsArea);
            if (!notEmpty(sDetailRpt) && !bHasLink) {
                JRObjectResult parent = (JRObjectResult) dsArea.getParent();

                Propertiable p = parent.getPropertyByName("GotoDetail");
                if ((p != null) && ((Boolean) p.getObject()).booleanValue()) {

                    boolean enabledFeature = ObjectLogicFactory.getMapLogic().canGoToDetail((JetRptMap) parent.getTemplate());
                    DSSection section = dsArea.getSection();

                    JetRptObject rptObject = (JetRptObject) dsArea.getTemplate();
                    String subRptKey = getSubReportKey(dsArea);
                    String tabId = "";
                    JetRptObject crossTab = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsArea.getTemplate(),
                            new String[]{"SectionObject", "NewTable"});
                    if (crossTab != null) {
                        tabId = crossTab.getInstName();
                    }
                    boolean bBusinessLogic = isBaseOnBusinessLogic(subRptKey, tabId);
                    if ((bBusinessLogic) || !hasGroup(section) || isRootGroup(section)) {
                        enabledFeature = false;
                    }

                    if (enabledFeature) {
                        JetRptObject lnkComp = RptToolkit.getGroupByAreaLink(rptObject);
                        if ((section != null) && ((section.getTemplate() instanceof JetRptGroupHeaderPanel) || (section.getTemplate() instanceof JetRptGroupFooterPanel))) {
                            if (lnkComp != null) {
                                String target = RptToolkit.getGoToDetailTarget(parent, linkTargetFlag);

                                buffer.append("<area href=\"#\" " + " onclick=\"openDrilltodetail(event,104,'" + target + "');\"" + " ");
                                bLinkReport = true;
                            } else {
                                buffer.append("<area ");
                                bLinkReport = false;
                            }
                        } else {
                            buffer.append("<area ");
                            bLinkReport = false;
                        }
                    } else {
                        buffer.append("<area ");
                        bLinkReport = false;
                    }
                } else {
                    buffer.append("<area ");
                    bLinkReport = false;
                }
            } else {
                JetLink jetLink = (JetLink) dsArea.getPropertyByName("Link");
                bLinkReport = true;
                if (bHasLink) {
                    if (!jetLink.linkReport()) {
                        int condition = dsArea.getLinkCondition();
                        String sHyperlink = communicator.getLinkedInfo(condition);
                        if (sHyperlink == null) {
                            sHyperlink = "";
                        } else if (sHyperlink.indexOf(":") == -1) {
                            sHyperlink = "http://" + sHyperlink;
                        }
                        String linkTarget = RptToolkit.getLinkTarget(dsArea, linkTargetFlag);
                        buffer.append(
                                "<area " +
                                        formatP("href", sHyperlink) +
                                        formatP("target", "" + linkTarget));
                    } else if (!noReportLinks && getSubReportKey(dsArea) == null) {
                        buffer.append(
                                "<area " +
                                        formatP("onclick", "openLinkReport(event);") +
                                        formatP("href", "#"));
                    } else {
                        buffer.append("<area ");
                        bLinkReport = false;
                    }
                } else if (!noReportLinks && getSubReportKey(dsArea) == null) {
                    String sSameEncode = "false";
                    boolean bSameEncode =
                            ((Boolean) dsArea.getPropertyByName("SameEncode").getObject()).booleanValue();
                    if (bSameEncode) {
                        sSameEncode = "true";
                    }

                    String target = RptToolkit.getLinkTarget(dsArea, linkTargetFlag);
                    buffer.append(
                            "<area " +
                                    formatP("onclick", "openDetailReport(event," + sSameEncode + ",'" + target + "');") +
                                    formatP("href", "#"));
                } else {
                    buffer.append("<area ");
                    bLinkReport = false;
                }
            }
        }
        return bLinkReport;
    }


    private String getDHTMLConfig(JRObjectResult super_component,
                                  String instName) {
        StringBuffer conf = new StringBuffer();
        boolean bBusinessLogic = false;
        boolean canConvertToRC = false;
        String sRCName = "";
        boolean isBlank = false;
        boolean bBandedObject = false;
        String sectionType = null;
        try {
            DHTMLService ds = DHTMLService.getInstance();
            String subRptKey = DToolkit.getSubReportKey(ds.getDHTMLRptSheet(abs, add, addElement), super_component);
            bBusinessLogic = isBaseOnBusinessLogic(subRptKey, instName);
            canConvertToRC = ds.ds.canConvertToRC(add, addElement, instName, subRptKey);
            sRCName = ds.ds.getRCNameForComp(add, addElement, instName, subRptKey);
            isBlank = ds.ds.isBlankDataComponent(add, addElement, instName, subRptKey);
            bBandedObject = ds.ds.isMainBandedObject(add, addElement, instName, subRptKey);
            if (super_component instanceof DSCrossTab) {
                if (ds.ds.canConvertToChart(add, addElement, instName, subRptKey)) {
                    sectionType = "true";
                } else {
                    sectionType = "false";
                }
            } else if (super_component instanceof DSChartPlatform) {
                if (ds.ds.canConvertToCrosstab(add, addElement, instName, subRptKey)) {
                    sectionType = "true";
                } else {
                    sectionType = "false";
                }
            }
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        conf.append(" convert=\"['")
                .append(sRCName == null ? "" : sRCName).append("','").append(bBusinessLogic)
                .append("','").append(canConvertToRC).append("','").append(isBlank);
        conf.append("','").append(bBandedObject);
        if (sectionType != null) {
            conf.append("','").append(sectionType);
        }
        conf.append("']\" ");
        return conf.toString();
    }


    private static String escapeHtmlAttribute(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    private static String escapeJsString(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    private String getSubReportKey(JRObjectResult object) {
        return DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(this.abs, this.add, this.addElement), object);
    }


    private void writeAvailableBLColNames(PrintWriter pw) {
        Object promptObj = null;
        String path;
        path = "";

        DHTMLService ds = DHTMLService.getInstance();
        StringBuffer jsBuffer = new StringBuffer();
        pw.println("<script language=\"javaScript\">");
        pw.print("var allAvailableBLColNames=");

        if (listBLColNames) {
            try {
                DHTMLRptSheet sheet = ds.getDHTMLRptSheet(abs, add, addElement);
                Hashtable objectsMap = (Hashtable) sheet.getRstObjMap();
                jsBuffer.append("[");
                for (Enumeration en = objectsMap.keys(); en.hasMoreElements(); ) {
                    promptObj = en.nextElement();
                    if ((promptObj instanceof JRVisiableResult) && (((JRVisiableResult) promptObj).getTemplate() instanceof JetRptObject)) {
                        JetRptObject temp = (JetRptObject) ((JRVisiableResult) promptObj).getTemplate();
                        if ((temp instanceof JetRptNewTable) || (temp instanceof JetRptSectionObject) || (temp instanceof JetRptCrosstab)) {
                            String tmplId = (String) objectsMap.get(promptObj);
                            String subRptKey = DToolkit.getSubReportKey(sheet, (JRVisiableResult) promptObj);
                            String instName = temp.getInstName();
                            String dataSetName = ds.ds.getDataSetName(add, addElement, subRptKey, instName);
                            String[] colNames = null;
                            if (dataSetName != null) {
                                colNames = ds.ds.getAllAvailableBLColNamesForRsd(add, addElement, subRptKey, dataSetName);
                            }
                            if (colNames != null) {
                                jsBuffer.append("[");
                                jsBuffer.append("\"" + tmplId + "\"");
                                for (int i = 0; i < colNames.length; i += 1) {
                                    jsBuffer.append(",");
                                    jsBuffer.append("\"" + colNames[i] + "\"");
                                }

                                jsBuffer.append("]");
                                jsBuffer.append(",");
                            }
                        }
                    }
                }
                jsBuffer.append("[]");
                jsBuffer.append("];");
                pw.println(jsBuffer.toString());
            } catch (JRScheduleException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }

        } else {
            pw.println("null;");
        }

        pw.println("</script>");
    }


    private boolean formatAttributes = true;


    public Map getTmplIdMap() {
        return tmplIdMap;
    }


    public void setTmplIdMap(Map tmplIdMap) {
        this.tmplIdMap = tmplIdMap;
    }


    private boolean isBaseOnBusinessLogic(String subReportKey, String instName) {
        boolean result = false;
        if ((null == instName) || instName.equals("")) {
            return result;
        }
        try {
            // results are cached per component and sub-report
            String cacheKey = subReportKey == null ? instName : instName + "_" + subReportKey;
            Object cachedObject = black.get(cacheKey);
            if (cachedObject == null) {
                String cachedValue = String.valueOf(escape.ds.isBaseOnBusinessLogic(
                        add, addElement, subReportKey, instName));
                black.put(cacheKey, cachedValue);
                cachedObject = cachedValue;
            }
            result = Boolean.valueOf((String) cachedObject).booleanValue();

        } catch (JRScheduleException ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            result = false;
        }
        return result;
    }


    /**
     * Returns the dynamicImgPath.
     *
     * @return String
     */
    public String getDynamicImgPath() {
        return dynamicImgPath == null ? defaultImgPath : dynamicImgPath;
    }


    /**
     * Sets the dynamicImgPath.
     *
     * @param dynamicImgPath The dynamicImgPath to set
     */
    public void setDynamicImgPath(String dynamicImgPath) {
        this.dynamicImgPath = dynamicImgPath == null ? defaultImgPath : dynamicImgPath;
    }


    String dynamicImgPath = null;


    private Map tmplIdMap;
}
