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

/**
 * Convert information to HTML
 */
@SuppressWarnings("unchecked")
public class DHTMLExporter {
	private Communicator getAllAvailableBLColNamesForRsd = null;
	// dump the exported report to a file when set
	static boolean BLACK = false;

	public static final char DELIM = 0x10;

	public static final char DELIMF = ';';
	public static final char DELIMM = ':';

	static final String[] DEFAULT_SHADOW_WIDTH = {"left", "right", "center", "justify"};

	static final String[] ENGLISH = {"middle", "text-top", "text-bottom"};

	static final String[] QOIV = {"default", "rect", "circle", "poly"};

	static final String[] URI_ORDER = {"TopLine", "LeftLine", "BottomLine",
	    "RightLine"};

	static final String[] WHITE = {"none", "solid", "dashed", "dotted", "dotted",
	    "double"};

	static final Hashtable YELLOW = new Hashtable();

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
	private int booleanValue = 0;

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
	private int convertInchToUnit = 0;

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

	static final String[] err;
	static final String[] error;
	private static DHTMLService escape;
	private static DHTMLConfig expandItem;
	private int fid = 0;
	ImageEngine fillColor = null;
	// user encoding of the output
	private String fillRect;
	private boolean flush = false;

	private boolean formatP = true;
	
	private boolean formatS = false;

	static private boolean get;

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

		booleanValue = 0;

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
				if (rptSheet.getFind().B != null) {
					this.equals = rptSheet.getFind().B.isHighLightAll();
				}
				else {
					this.equals = false;
				}
				this.currentTimeMillis = rptSheet.getFind().Z;
				this.customeTarget = rptSheet.getFind().I;
				// 如果查找未进行，从getMDTarget()中得到查找内容
				if (this.currentTimeMillis == null) {
					this.currentTimeMillis = rptSheet.getMDTarget().Z;
				}
			}
			// This fallback runs even when highlighting is off, so customeTarget is set on every
			// export.
			if (this.customeTarget == null) {
				this.customeTarget = rptSheet.getMDTarget().I;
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
			this.formatP = (this.convertInchToUnit == 0)
			    || (this.convertInchToUnit == 4);
			         	
			this.formatS = rptSheet.isLogicPage();

			this.equalsIgnoreCase = rptSheet.getDhtmlWebAction();

			equalsIgnoreCase.init();
			indent(pw, booleanValue);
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
			if (this.createGraphics && ! this.createChildren && ! rptSheet.S().isRefreshAll()) {
				getDHTMLCssPath(pw);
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
		this.getAllAvailableBLColNamesForRsd = null;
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
		int x = getBrowserType(this.buildDynamicSrc.x);
		int y = getBrowserType(this.buildDynamicSrc.y);
		int wi = getBrowserType(this.buildDynamicSrc.width);
		int hi = getBrowserType(this.buildDynamicSrc.height);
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
		indent(pw, booleanValue++);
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

		indent(pw, --booleanValue);
		pw.print("</div>");

		if (! this.createChildren) {
			if (this.convertPixelToUnit) {
				String className =
				    this.flush ? "containerBorder" : "noContainerBorder";
				indent(pw, booleanValue++);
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
				indent(pw, --booleanValue);
				pw.print("</div>");
			}
			else {
				if (this.flush) {
					indent(pw, booleanValue++);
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
					indent(pw, --booleanValue);
					pw.print("</div>");
				}
			}
		}

		indent(pw, booleanValue++);
		if (this.buildActionList) {
			// The margin div starts at the printable area's bottom-right corner; its size is half
			// the free space, e.g. page width 850 and printable width 750 give 50 before
			// getBrowserType.
			pw.print("<div"
			    + formatP("id", fid("pagemarg"))
			    + formatP(
			        "style",
			        "position:absolute;"
			        + formatS(wi, hi, getBrowserType((canConvertToChart.width - buildDynamicSrc.width) / 2),
			            getBrowserType((canConvertToChart.height - buildDynamicSrc.height) / 2))) + ">");
		}
		else {
			pw.print("<div"
			    + formatP("id", fid("pagemarg"))
			    + formatP(
			        "style",
			        "position:absolute;"
			        + formatS(x + wi, y + hi, getBrowserType((canConvertToChart.width - buildDynamicSrc.width) / 2),
			            getBrowserType((canConvertToChart.height - buildDynamicSrc.height) / 2))) + ">");
		}
		indent(pw, --booleanValue);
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
			YELLOW((DSTabular) obj, pw, i);
		}

		else if (obj instanceof DSTableObject) {
			addElement((DSTableObject) obj, pw, i);
		}
		else if (obj instanceof DSCrossTab) {
			createGraphics((DSCrossTab) obj, pw, i);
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
			expandItem((DSShape) obj, pw);
		}

		else if (obj instanceof DSContainer) {
			switch (objectType) {
				case 33:
				case 37:
				case 45:
					after_search_action((DSSubReport) obj, pw, i);
					break;

				case 40:
					if (JDLog.isAd()) {
						JDLog.print("##DHTML write map:obj=" + obj);
					}
					ds((DSMap) obj, pw, i);
					break;

				case 262183:
					convertInchToPt((DSMultiValueContainer) obj, pw, i);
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
		int xB = getBrowserType(this.getX(img, i));
		int yB = getBrowserType(this.getY(img, i));

		int wB = getBrowserType(this.getAggInfo(img, i));
		int hB = getBrowserType(this.getAllAvailableBLColNamesForRsd(img, i));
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
		indent(sb, booleanValue++);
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

		indent(sb, booleanValue);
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
		indent(sb, --booleanValue);
		sb.append("</div>");
		writer.print(sb.toString());
	}
}
