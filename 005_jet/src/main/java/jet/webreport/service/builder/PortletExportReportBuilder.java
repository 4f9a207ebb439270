package jet.webreport.service.builder;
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
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.reportset.JetRptReport;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.Find;
import jet.webreport.UserInfo;

/**
 *  Builds DHTML formatted version of a report.
 *
 */

public class PortletExportReportBuilder {

	//-----------------------------------------------------------------------------------------------
	// Summary Report
	boolean beSummary = false;
	String bgRect = "";
	String blColumnName = "";
	String black = "";

	private String addElement = null;
	private String after_search_action = null;
	private String append = null;
	// dumps the generated report to a local file when set
	static boolean BLACK = false;

	public static final char DELIM = '\u0010';
	public static final char DELIMF = ';';
	public static final char DELIMM = ':';
	private Hashtable booleanValue = null;

	private Map buildActionList;
	private Map buildDynamicSrc;
	private Map canConvertToChart;

	private int canConvertToCrosstab = 0;

	private boolean canConvertToRC = false;

	private Rectangle cellId;
	private Rectangle charAt;

	private int clear = 96;
	private int close = 96;
	private int contains = 96;
	private int convertInchToPixel = 100;
	private String convertInchToPt = "/dhtml?";
	private int convertInchToUnit = 0;
	private String convertPixelToUnit = "dynamic";
	private String convertUnitToInch = null;
	private boolean convertUnitToPixel = false;

	private StringBuffer createChildren;
	private int currentBlockIndex = 1;
	private int currentTimeMillis = 1;
	private int customeTarget = 0;
	private boolean deleteCharAt = false;
	private boolean doubleValue = false;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean elements = false;

	private boolean encode = false;
	private JRObjectResult equals;
	private Vector equalsIgnoreCase = null;
	private Hashtable err;
	private Hashtable error;
	private String escape;
	private Hashtable expandItem;

	private Hashtable fid;

	private boolean fillColor;
	private int[] fillRect;

	private boolean formatP;
	private boolean formatS = false;
	private DHTMLWebAction get = null;

	static final String DEFAULT_SHADOW_WIDTH[] = {
		"left", "right", "center", "justify"
	};
	static final String ENGLISH[] = {
		"middle", "text-top", "text-bottom"
	};
	static final String QOIV[] = {
		"default", "rect", "circle", "poly"
	};
	static final String YELLOW[] = {
		"TopLine", "LeftLine", "BottomLine", "RightLine"
	};
	static final String abs[] = {
		"none", "solid", "dashed", "dotted", "dotted", "double"
	};

	static final String[] getAggInfo = { "col_ascending.gif", "col_descending.gif", "col_original.gif" };
	static final String[] getAllAvailableBLColNamesForRsd = { "col_active.gif", "col_inactive.gif" };

	private static DHTMLService getAlt;	// reference to util class

	private static DHTMLConfig getAutoRefreshALLDataTime;

	private static boolean getBounds = false;

	private static long getClass = System.currentTimeMillis();

	/** Default constructor. */
	public PortletExportReportBuilder() {
		booleanValue = new Hashtable();
		createChildren = new StringBuffer();
		fid = new Hashtable();
		// These are static fields, so every instance shares the service and config last assigned
		// here.
		getAlt = DHTMLService.getInstance();
		getAutoRefreshALLDataTime = getAlt.getDHTMLConfig();
		canConvertToChart = new Hashtable();
		getBrowserType = new Hashtable();
	}

	//Image engine
	ImageEngine getBlockedInstName = null;

	private String getBorderWidth;

	private int getBackground = 0;

	private boolean getBottomAttachIndex = false;
	private boolean getBottomAttachPosX = true;

	private boolean getBottomAttachPosY = false;
	private Map getBrowserType = null;
	private Communicator getBytes = null;
	private String getCells = null;
	private boolean getChildren = true;

	/**
	 * Builds the HTML for one sheet as bytes in the user's encoding. Any failure during the build
	 * is logged and rethrown as JDException.
	 */
	public byte[] buildReport(String reportName, String reportSetName, String sheetName, Map properties) throws JDException {
		long starttime = 0;
		long endtime = 0;
		starttime = System.currentTimeMillis();

		// properties may be null. Then there is no UserInfo, and the encoding and resolution come
		// from the config and the sheet instead.
		UserInfo info = properties != null ? (UserInfo) properties.get("UserInfo") : null;

		// canConvertToCrosstab is the indentation depth. It is reset on every build because the
		// field outlives each call.
		canConvertToCrosstab = 0;
		//initialise image engine
		getBlockedInstName = new ImageEngine();
		// report name
		this.addElement = reportName;
		// report set name
		this.after_search_action = reportSetName;
		// sheet name (preview mode)
		this.append = sheetName;

		DHTMLRptSet rptSet = getAlt.getDHTMLRptSet(reportName, reportSetName);
		DHTMLRptSheet rptSheet = getAlt.getDHTMLRptSheet(reportName, reportSetName, sheetName);

		// get objects
		getBytes = getAlt.ds.getCommunicator(reportSetName, sheetName);
		DSPage record = rptSheet.getDsPage(getBytes);
		setTmplIdMap(rptSheet.getTmplIdMap());
		setBrowserType(rptSheet.getBrowserType());

		if (properties != null) {

			String imgPath = (String) properties.get("jrd.param.getfileurl");
			setDynamicImgPath(imgPath);
			
			String isPortlet = (String) properties.get("jrd.param.portlet");
			// Boolean.valueOf gives true only for "true" in any letter case. A missing value
			// counts as false.
			boolean isPortl = isPortlet == null ? false : Boolean.valueOf(isPortlet).booleanValue();
			setPortlet(isPortl);
			
			String portletActionPath = (String) properties.get("jrd.param.actionurl");
			setPortLetActionPath(portletActionPath);
			
			blColumnName = (String) properties.get("jrd.param.function");
			black = (String) properties.get("jrd.param.namespace");
		}

		// get user default encoding
		getBorderWidth = (info != null) ? info.getEncoding() : getAutoRefreshALLDataTime.getUserEncoding(reportName);
		// create empty stream to fill
		ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);

		OutputStreamWriter writer = null;
		try {
			// With no encoding known, the writer uses the platform default charset. An unknown
			// encoding name is rethrown as JDException.
			if (getBorderWidth != null)	{
				writer = new OutputStreamWriter(stream, getBorderWidth);
			} else {
				writer = new OutputStreamWriter(stream);
			}
		} catch (UnsupportedEncodingException ex) {
			if (JDLog.isError(3))
				JDLog.error(3, ex);
			throw new JDException(ex);
		}
		PrintWriter out = new PrintWriter(writer);

		try {
			buildDynamicSrc = rptSheet.getTmplObjMap();
			buildActionList = rptSheet.getRstObjMap();
			currentBlockIndex = rptSheet.getCurPageNum();
		     //getting resolution from user info
			clear = (info != null) ? info.getResolution() : rptSheet.getCurResolution();
			close = rptSheet.getDefResolution();
			contains = rptSheet.getEngineRes();
			getBlockedInstName.setResolusion(contains);
			convertInchToPixel = rptSheet.getZoom();
			currentTimeMillis = rptSheet.getIe();
			setBrowserType(rptSheet.getBrowserType());
			elementAt = rptSheet.isRsd();
			ds  = rptSheet.isAdhoc();
			encode = rptSheet.isGoToDetailMode();
			convertUnitToInch = rptSheet.getPath();
			fillRect = new int[4];
			err = rptSheet.groups;
			error = rptSheet.expandItem;
			formatP = rptSheet.getHeightLight();
			if (formatP){
				if (rptSheet.getFind().getSInfo()!=null){
					formatS = rptSheet.getFind().getSInfo().isHighLightAll();
				}else{
					formatS = false;
				}
				// The find target is used first. The MD target is used only when find has none.
				equals = rptSheet.getFind().getTargetObj();
				equalsIgnoreCase = rptSheet.getFind().getTargets();
				if(equals==null){
					equals = rptSheet.getMDTarget().getTargetObj();
				}
			}
			// This runs whether or not highlighting is on, so the target list comes from the MD
			// target whenever find gave none.
			if (equalsIgnoreCase == null) {
				equalsIgnoreCase = rptSheet.getMDTarget().getTargets();
			}
			getBounds = getAutoRefreshALLDataTime.isFeatureEnabled(reportName, reportSetName, "feature_goto");
			elements = rptSet.isRsdFile();
			deleteCharAt = getAlt.getDHTMLRptSet(reportName, reportSetName).isNoFrame;
			doubleValue = getAlt.getDHTMLSession(reportName).popupDetailLink;
			convertInchToPt = getAutoRefreshALLDataTime.getDHTMLServletUrl(rptSheet.getSessionId(), rptSheet.getRptSetId());
			escape = getAutoRefreshALLDataTime.getDHTMLSkinImagePath(reportName, reportSetName);
			expandItem = rptSheet.getExpandCrosstabState();

			getBottomAttachIndex = rptSet.isFeatureEnabled("feature_preview");
			// The preview border is shown only when the preview feature is enabled, the
			// preview_mode component is hidden, and the sheet is not rsd.
			getBottomAttachIndex = getBottomAttachIndex && !rptSet.isComponentVisible("preview_mode") && !elementAt;
			// True only when customeTarget is 0 or 4. The page border then grows by 2 in each
			// dimension.
			getBottomAttachPosX = (customeTarget == 0 || customeTarget == 4);

			getBottomAttachPosY = rptSheet.isLogicPage();

			get = rptSheet.getDhtmlWebAction();
			get.setNamespace(black);
			get.setPortletActionPath(getCells);
			get.init();
			
			indent(out, canConvertToCrosstab);
			if(!beSummary){
				StringBuffer styleRequestURL = new StringBuffer();

				// The current time in the path makes each stylesheet URL unique.
				styleRequestURL.append(convertInchToPt + System.currentTimeMillis() + ".css?")
							.append("op=" + "19" + "&")
							.append("isDynamic=true&")
							.append("sessionid=" + rptSheet.getSessionId() + "&")
							.append("rptsetid=" + rptSheet.getRptSetId() + "&")
							.append("rptname=" + DHTMLUtil.escape(rptSheet.getRptId()));
		//		output css link start tag
				out.println("<link rel=stylesheet"+formatP("id", fid("csslink"))+"href=\"\" type=\"text/css\"/>");
		//		the value of link address will be assigned by js function
				out.println("<input type=\"hidden\" id=\"jro_csslink_hidden\" name=\"jro_csslink_hidden\" value=\"" + styleRequestURL.toString() + "\">");
				out.println("<link rel=stylesheet href=\"" + getAutoRefreshALLDataTime.getDHTMLCssPath(rptSheet.getSessionId(),rptSheet.getRptSetId()) + "user.css\" type=\"text/css\"/>");
			} else {
				out.println("<style>");
				publishCss(rptSheet, out);
				out.println("</style>");
			}

			out.println("<div id=\"jro_filterable\" class=\"td\" style=\"" + "position: absolute;" + " top:-500px;" + " left:-600px;" + " z-index:100;\"></div>");

			BLACK(record, out);
			// write session data
			if ((!elements) || elementAt || rptSet.isRefreshAll()) {
				out.println("<script language=\"javaScript\">");
				out.println("var allAvailableBLColNames = null;");
				out.println("</script>");
			} else {
				getDHTMLSession(out);
			}

			// Import javaScript property
			JetRptReport rpt = getAlt.ds.getReport(reportSetName, sheetName, null);
 
			// The script tag is emitted only when the property exists and is not an empty string.
			if (rpt != null && rpt.getPropertyByName("ImportJavaScript") != null) {
				String importJs = (String) rpt.getPropertyByName("ImportJavaScript").getObject();
				if (importJs != null && !importJs.equals("")) {
					String jsPath = getAutoRefreshALLDataTime.getDHTMLJsPath(reportName);
					out.println("<script language=\"javascript\" src=\"" + jsPath + importJs + "\">");
					out.println("</script>");
				}
			}

			//get the auto refresh properties.
			if (!elements && rptSet.isAutoRefreshALLData()) {
				out.println("<script language=\"javaScript\">");
				out.println("user_autoRefreshALLDataSet(" + rptSet.getAutoRefreshALLDataTime() + ");");
				out.println("</script>");
			}

			//Highlight find text after request (browser type 3)
			if (rptSheet.getBrowserType() == 3) {
				// For browser type 3, a highlighting build sets the counter to 1 and each later
				// build without highlighting adds one. The find state is reset only once the
				// counter passes 2. For example: highlight gives 1, the next build gives 2 and
				// keeps the state, and the one after gives 3 and resets it.
				boolean isHLR = rptSheet.getHeightLight();
				Find tmpfind = rptSheet.getFind();
				if (isHLR) {
					tmpfind.after_search_action = 1;
				} else {
					tmpfind.after_search_action++;
				}
				if (!isHLR) {
					if (tmpfind.after_search_action > 2) {
						rptSheet.getFind().reset();
					}
				}
				// Both branches clear the highlight flag, so a highlight request affects only one
				// build.
				rptSheet.setHeightLight(false);
			} else {
				if (!rptSheet.getHeightLight()){
					rptSheet.getFind().reset();
				}
				rptSheet.setHeightLight(false);
			}
		} catch (Exception e) {
			if (JDLog.isError(3))
				JDLog.error(3, e);
			throw new JDException(e);
		}finally{
			// Runs on success and on failure, so the browser type map never carries over to the
			// next build.
			getBrowserType.clear();
		}

		// Closing flushes the buffered writer into the byte stream. Without it, the bytes read
		// below could be incomplete.
		out.close();

		if (BLACK) {
			try {
				FileOutputStream fout = new FileOutputStream(new File("c:\\report.htm"));
				fout.write(stream.toByteArray());
				fout.close();
			} catch (Exception e) {
				// A failure while dumping the file is only printed, so the report bytes are still
				// returned.
				e.printStackTrace();
			}
		}

		endtime = System.currentTimeMillis();
		if (JDLog.isTrace(4)) {
			JDLog.trace(4, 34920028, "" + (endtime - starttime));
			try {
				JDLog.trace(4, "[DHTML--Report--String--length]=" + new String(stream.toByteArray(), "utf-8").length());
			} catch (UnsupportedEncodingException e1) {
			}
		}
		return stream.toByteArray();
	}

	/**
	 * Resets internal state before next run.
	 */
	void clear() {
		// After this, fid is null, so BLACK cannot run on this instance until fid is assigned
		// again.
		buildDynamicSrc = null;
		buildActionList = null;
		booleanValue = null;
		fid = null;
		getBytes = null;
	}

	/**
	 * Writes out page information.
	 *
	 *
	 * @exception JDException thrown when error occurs
	 */
	void BLACK(DSPage page, PrintWriter out) throws JDException {
		// Both page and out are required. Either one being null ends the call with JDException
		// before anything is written.
		if (page == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910263);
			throw new JDException(910018);
		} else if (out == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910264);
			throw new JDException(910013);
		}

		// printable area
		cellId = page.getPrintableArea();
		// page area
		charAt = page.getPageArea();

		int pX = getColumnName(cellId.x);
		int pY = getColumnName(cellId.y);
		int pWidth = getColumnName(cellId.width);
		int pHeight = getColumnName(cellId.height);

		String pageBackground = DHTMLService.getInstance().getReportPropertyInfo(addElement, after_search_action, append, "PageBackground").getValue();
		// The id map is emptied before this page's elements are written.
		fid.clear();

		// Only ad hoc sheets that are not rsd get this step.
		if (!elementAt && ds)
			getColumnTotalOnLeft(page);

		// start page div
		indent(out, canConvertToCrosstab++);

		if (!beSummary) {
			// With canConvertToRC set, the page is placed at the origin and not clipped. Otherwise
			// it sits at the printable-area offset with overflow hidden.
			if (canConvertToRC) {
				out.print("<div class=\"pageStyle\""
						+ formatP("id", fid("page"))
						+ " rpt_back_ground_color=\"" + pageBackground + "\""
						+ formatP(
								"style",
								"position:absolute;"
										+ (formatS(0, 0, pWidth, pHeight)) + "overflow: visible;")
						+ ">");

			} else {
				out.print("<div class=\"pageStyle\""
						+ formatP("id", fid("page"))
						+ " rpt_back_ground_color=\"" + pageBackground + "\""
						+ formatP(
								"style",
								"position:absolute;"
										+ (formatS(pX, pY, pWidth, pHeight)) + "overflow: hidden;")
						+ ">");
			}
		}else {
			out.print("<div class=\"pageStyle\""
					+ formatP("id", fid("page"))
					+ " rpt_back_ground_color=\"" + pageBackground + "\""
					+ formatP(
							"style",
							"position:relative;"
									+ (formatS(0, 0, pWidth, pHeight)) + "overflow: visible;")
					+ ">");
		}

		// write objects
		for (int i = 0; i < page.size(); i++) {
			// Counts down as the loop advances: with 5 objects, the first gets 5 and the last gets
			// 1.
			getBackground = page.size() - i;
			// write properties of the object
			DEFAULT_SHADOW_WIDTH(getRealObject(page.getObject(i)), out, 0);
		}

		getCrosstabLevelComponentBySubObject(out);
		// write backgrounds
		if (currentTimeMillis == 1) {
			getBackground(cellId, out, 0);
			getBackground(cellId, out, 1);
			getBackground(cellId, out, 2);
		}

		// end page
		indent(out, --canConvertToCrosstab);
		out.print("</div>");

		if (!elementAt) {
			if(deleteCharAt){
				String className = getBottomAttachIndex ? "containerBorder" : "noContainerBorder";
				indent(out, canConvertToCrosstab++);
				out.print("<div" + formatP("id", fid("page_border")) + "class=\"" + className + "\"" +
						formatP("style", "position:absolute; z-index:-100;" +
						(formatS(canConvertToRC ? 0 :  pX - 1, canConvertToRC ? 0 :  pY -1, getBottomAttachPosX ? pWidth + 2 : pWidth, getBottomAttachPosX ? pHeight + 2 : pHeight)) +
						"overflow: hidden;") + ">");
				indent(out, --canConvertToCrosstab);
				out.print("</div>");
			} else {
				if (getBottomAttachIndex) {
					indent(out, canConvertToCrosstab++);
					out.print("<div" + formatP("id", fid("page_border")) + "class=\"containerBorder\"" +
							formatP("style", "position:absolute; z-index:-100;" +
							(formatS(canConvertToRC ? 0 :  pX - 1, canConvertToRC ? 0 :  pY -1, getBottomAttachPosX ? pWidth + 2 : pWidth, getBottomAttachPosX ? pHeight + 2 : pHeight)) +
							"overflow: hidden;") + ">");
					indent(out, --canConvertToCrosstab);
					out.print("</div>");
				}
			}
		}

		indent(out, canConvertToCrosstab++);
		// The margin is half the gap between the page area and the printable area on each side.
		// For example, a page 850 wide with a printable width of 750 gives 50 before conversion.
		int startPageMargX = getColumnName((charAt.width - cellId.width) / 2);
		int startPageMargY = getColumnName((charAt.height - cellId.height) / 2);
		if (canConvertToRC) {
			out.print("<div" + formatP("id", fid("pagemarg")) + formatP("style", "position:absolute;" +
				formatS(pWidth, pHeight, startPageMargX, startPageMargY)) + ">");
		} else {

			out.print("<div" + formatP("id", fid("pagemarg")) + formatP("style", "position:absolute;" +
					formatS(pX + pWidth, pY + pHeight, startPageMargX, startPageMargY)) + ">");
		}
		indent(out, --canConvertToCrosstab);
		out.print("</div>");
	}

	/**
	 * Maps font names to the CSS font-family values written to the page.
	 */
	static final Hashtable	add = new Hashtable();
	static {
		add.put("Default", "Arial");
		add.put("Dialog", "Arial");
		add.put("SansSerif", "Arial");
		add.put("Serif", "'Times New Roman'");
		add.put("Helvetica", "sansserif");
		add.put("TimesRoman", "serif");
		add.put("Courier", "'Courier New'");
		add.put("DialogInput", "'Courier New'");
		add.put("ZapfDingbats", "WingDings");

		add.put("Verdana-Bold", "Verdana");
		add.put("TimesNewRomanPS-BoldMT", "Times New Roman");
		add.put("BookAntiqua-Bold", "BookAntiqua");
		add.put("Garamond-Bold", "Garamond");
		add.put("Arial-BoldMT", "Arial");
		add.put("ArialMT", "Arial");
		add.put("Arial-Black", "Arial Black");
		add.put("Century", "Century");
	}

	// follows reference objects (type 8192) to the object they point to
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		int type;
		// Follows reference objects (type 8192) until the result is not a reference, so a chain of
		// references ends at the object at its far end. obj must not be null.
		for (type = obj.getObjectType(); type == 8192; type = obj.getObjectType())
			obj = ((DSReference) (Object) obj).getRefData();
		return obj;
	}

}
