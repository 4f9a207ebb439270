/*
 * Renders one page of a report sheet into an HTML fragment of absolutely positioned divs and
 * returns it as bytes in the user's encoding. buildReport loads the sheet, page and lookup maps
 * from DHTMLService into instance fields and writes the stylesheet links or inline CSS. BLACK then
 * walks the page, and writeObject sends each result object to a writer for its type, which
 * recurses into the children. Fields that belong to a form are skipped on that pass and written
 * later inside form tags. The writers share canConvertToCrosstab as the nesting depth,
 * getBackground as the next z-index and fillRect as the current border insets.
 */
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
import java.awt.Color;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSectionObject;
import jet.report.tabular.JetRptTabularCell;
import jet.web.dhtml.SectionInfo;
import guitools.toolkit.Unit;
import java.util.List;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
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
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.mode.common.RptRenderer;
import jet.datastream.CTGridInfo;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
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
import jet.web.dhtml.RptToolkit;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import jet.datastream.DSArea;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import java.awt.Point;
import jet.JResource;
import jet.datastream.DSColumn;
import jet.util.Containable;
import jet.web.dhtml.URLEncoder;
import jet.datastream.DSTemplate;
import jet.report.paragraph.build.JetRptParaTextSegment;
import com.mirevo.awt.JFont;
import java.awt.Font;
import java.io.IOException;
import java.util.Locale;
import jet.datastream.DSContainable;
import jet.datastream.DSForm;
import jet.export.util.ImageEncoder;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.util.FontSets;
import jet.web.dhtml.DToolkit;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;
import jet.report.JetRptCrosstab;
import jet.rptservice.api.exception.JRScheduleException;

/**
 *  Builds DHTML formatted version of a report.
 *
 */

public class PortletExportReportBuilder {

	//-----------------------------------------------------------------------------------------------
	// Summary Report
	boolean beSummary = false;
	/**
	 * Base URL for files served in portlet mode, taken from the "jrd.param.getfileurl" property.
	 * When beSummary is set, buildDynamicSrc builds image URLs from it. getAutoRefreshALLDataTime
	 * uses it to rewrite relative src, filename and archive parameters of OLE objects.
	 */
	String dynamicImgPath = "";
	/**
	 * Name of the script function that drill and link anchors call from onclick when getChildren
	 * is true. It comes from "jrd.param.function" and is written into the markup as it stands.
	 */
	String functionName = "";
	/**
	 * Portlet namespace from "jrd.param.namespace". It is handed to the DHTMLWebAction before init
	 * and is placed in front of "DrillToAction" to form the drill-to click handler name.
	 */
	String namespace = "";

	/**
	 * Holds the report name passed to buildReport. It is the first key for every DHTMLService
	 * lookup, and it also goes into image URLs as sessionid or channel_id.
	 */
	private String addElement = null;
	/**
	 * Holds the report set name passed to buildReport. The instance method
	 * after_search_action(String), which truncates style names, and the counter
	 * Find.after_search_action are separate members that share this name.
	 */
	private String after_search_action = null;
	/**
	 * Holds the sheet name passed to buildReport. It is used with addElement and
	 * after_search_action for sheet lookups and as the escaped rptname in image URLs.
	 */
	private String sheetName = null;
	// dumps the generated report to a local file when set
	static boolean BLACK = false;

	public static final char DELIM = '\u0010';
	public static final char DELIMF = ';';
	public static final char DELIMM = ':';
	/**
	 * Per-instance cache for getFontFamily that maps a font name to the quoted CSS family found
	 * through FontSets. The constructor is the only place that creates it, and getFontFamily
	 * requires it to be non-null.
	 */
	private Hashtable booleanValue = null;

	/**
	 * Maps each result object to its DSID string. buildReport fills it from
	 * rptSheet.getRstObjMap(), and getColumnIndex reads it for every dsid attribute. A separate
	 * method with the same name forwards field output.
	 */
	private Map buildActionList;
	/**
	 * Maps each template to its CSS class name and comes from rptSheet.getTmplObjMap(). getColSpan
	 * falls back to it when an object has no external CSS class, so class names in the markup
	 * match the classes that getBrowserType prints.
	 */
	private Map buildDynamicSrc;
	/**
	 * Template id map used by publishCss to print one CSS class per template. getBounds casts it
	 * to Hashtable, so setTmplIdMap must be given a Hashtable.
	 */
	private Map canConvertToChart;

	/**
	 * Current nesting depth used for indentation. buildReport resets it to 0. Every writer adds
	 * one when it opens a tag and takes one away when it closes it, so each opener and closer must
	 * stay paired or the indentation of everything after it shifts.
	 */
	private int canConvertToCrosstab = 0;

	/**
	 * When true, BLACK places the page div at 0,0 with visible overflow and anchors the border and
	 * margin divs to the origin instead of the printable-area offset.
	 */
	private boolean canConvertToRC = false;

	/**
	 * Printable area of the page being written, set at the start of BLACK. It sizes the page div
	 * and is also the default bottom edge that expandItem uses for shapes that have no bottom
	 * attachment.
	 */
	private Rectangle cellId;
	/**
	 * Full page area, set in BLACK. Only the margin calculation reads it, taking half of the
	 * difference between this area and the printable area on each axis.
	 */
	private Rectangle charAt;

	/**
	 * Current output resolution, from UserInfo or else from the sheet. getColumnName converts
	 * every report unit to pixels with it, and the Communicator is switched to it while fields and
	 * charts render.
	 */
	private int clear = 96;
	/**
	 * Default resolution of the sheet. Image sizes are multiplied by close/contains, so an image
	 * rendered at engine resolution is scaled to this resolution.
	 */
	private int close = 96;
	/**
	 * Engine resolution of the sheet. It is given to the ImageEngine, and it is restored on the
	 * Communicator after each field or chart has been written at the output resolution.
	 */
	private int contains = 96;
	/**
	 * Zoom percentage from rptSheet.getZoom(). Render bounds and image sizes are multiplied by it
	 * and divided by 100, and one-pixel lines use convertInchToPixel / 100 with a floor of 1, so
	 * zoom 150 draws 1px and zoom 250 draws 2px.
	 */
	private int convertInchToPixel = 100;
	/**
	 * Servlet URL prefix, replaced during each build by getDHTMLServletUrl for the sheet's session
	 * and report set. It begins the CSS request URL and the non-portlet image URLs.
	 */
	private String convertInchToPt = "/dhtml?";
	private int convertInchToUnit = 0;
	private String convertPixelToUnit = "dynamic";
	/**
	 * Directory path from rptSheet.getPath(). buildDynamicSrc writes every encoded image file into
	 * it before returning the URL that serves the file.
	 */
	private String convertUnitToInch = null;
	private boolean convertUnitToPixel = false;

	/**
	 * Collects "A.<class>:link" color rules for hyperlink user objects that have a foreground
	 * color. equals() appends one rule each time such an object renders HTML.
	 */
	private StringBuffer createChildren;
	/**
	 * Current page number from rptSheet.getCurPageNum().
	 */
	private int currentBlockIndex = 1;
	/**
	 * Set from rptSheet.getIe(). When it equals 1, BLACK writes the three banner divs through
	 * getBackground after the page objects.
	 */
	private int currentTimeMillis = 1;
	/**
	 * Browser type stored by setBrowserType. Values 0 and 4 make getBottomAttachPosX true and pick
	 * the checkbox and radio sizes, and any value other than 0 adds the embed fallback and movie
	 * parameter to OLE objects.
	 */
	private int customeTarget = 0;
	/**
	 * isNoFrame flag of the report set. It picks the page border class, sends "default" form
	 * targets to _self, and wraps OLE objects in a hidden textarea for browser type 0.
	 */
	private boolean deleteCharAt = false;
	/**
	 * popupDetailLink flag of the session. The private method doubleValue(String, boolean), which
	 * reads crosstab expand state, has the same name.
	 */
	private boolean doubleValue = false;
	/**
	 * Set from rptSheet.isAdhoc(). When true and isRsd is false, writers add resize, move, CO and
	 * convert attributes that the client script uses for editing.
	 */
	private boolean ds = false;
	/**
	 * Set from rptSheet.isRsd(). When true, link, drill, action and expand logic is skipped and
	 * most objects are written as plain divs.
	 */
	private boolean isRsd = false;
	/**
	 * Set from rptSet.isRsdFile(). It decides whether the session script is written and stops
	 * report links and detail drills from opening anchors.
	 */
	private boolean elements = false;

	/**
	 * Set from rptSheet.isGoToDetailMode(). When true, field divs get no resize or move attributes
	 * even if ds is set.
	 */
	private boolean goToDetailMode = false;
	/**
	 * The highlighted target of a find or detail request. It is compared by identity with each
	 * field, paragraph text and text segment to mark the one selected object.
	 */
	private JRObjectResult equals;
	/**
	 * Search hits to highlight. When the find has no targets, buildReport falls back to the
	 * targets of getMDTarget, and formatS must only be true while this is non-null.
	 */
	private Vector searchTargets = null;
	//key: subreport, value: {SectionInfo by child index, SectionInfo by section DSID}
    private Hashtable err = null;
	//key: section DSID, value: expand state ("true"/"false")
    private Hashtable error = null;
	/**
	 * Skin image path prefix. The expand, collapse and blank gifs of group controls, crosstab
	 * headers and chart placeholders are referenced through it.
	 */
	private String escape;
	/**
	 * Crosstab expand state from rptSheet.getExpandCrosstabState(), keyed by DSID. doubleValue
	 * reads it and expects Boolean values.
	 */
	private Hashtable expandItem;

	/**
	 * Form groups keyed by the form index as a string. Each value is a Vector that holds the
	 * DSForm first and then its member fields. BLACK clears it for each page, getColumnTotalOnLeft
	 * fills it, and getCrosstabLevelComponentBySubObject writes it.
	 */
	private Hashtable fid = null;

	/**
	 * True only while getCrosstabLevelComponentBySubObject writes form members. It lets form
	 * fields and lists through the skip test, and it makes them look up their section's
	 * SectionInfo for shifted position and visibility.
	 */
	private boolean fillColor;
	/**
	 * Border insets of the field being written, in pixels and in top, left, bottom, right order.
	 * getDHTMLJsPath zeroes them before each field, the border step fills them, and the render
	 * writers subtract them to line inner elements up with the border.
	 */
	private int[] fillRect;

	/**
	 * Highlight flags. formatP is the sheet's highlight switch and formatS means highlight all
	 * hits. Methods named formatP (attribute text) and formatS (geometry text) are separate
	 * members.
	 */
	private boolean formatP = false;
	private boolean formatS = false;
	/**
	 * Web action of the sheet, used by deleteCharAt to build event attribute pairs. It is
	 * initialized in buildReport, and deleteCharAt creates a bare one if it is still null.
	 */
	private DHTMLWebAction get = null;

	/**
	 * CSS text-align names, indexed by HorizontalAlignment. getBrowserType writes nothing for
	 * values outside 0..3.
	 */
	static final String ALIGNMENTS[] = {
		"left", "right", "center", "justify"
	};
	/**
	 * CSS vertical-align names, indexed by VerticalAlignment. getBrowserType writes nothing for
	 * values outside 0..2.
	 */
	static final String VERTICAL_ALIGNMENTS[] = {
		"middle", "text-top", "text-bottom"
	};
	/**
	 * Image map shape names, indexed by DSArea.getShapeType(). writeMap builds coordinates for 1
	 * rect, 2 circle and 3 poly, and leaves them empty for 0.
	 */
	static final String AREA_SHAPES[] = {
		"default", "rect", "circle", "poly"
	};
	static final String YELLOW[] = {
		"TopLine", "LeftLine", "BottomLine", "RightLine"
	};
	/**
	 * CSS border-style names, indexed directly by the TopLine, LeftLine, BottomLine, RightLine,
	 * LineStyle and BorderStyle values. Index 0 is "none", values 3 and 4 both give "dotted", and
	 * any value above 5 fails the array access.
	 */
	static final String LINE_STYLES[] = {
		"none", "solid", "dashed", "dotted", "dotted", "double"
	};

	static final String[] getAggInfo = { "col_ascending.gif", "col_descending.gif", "col_original.gif" };
	static final String[] getAllAvailableBLColNamesForRsd = { "col_active.gif", "col_inactive.gif" };

	/**
	 * DHTMLService singleton. It is static but reassigned by every constructor call, so all
	 * instances share the last one.
	 */
	private static DHTMLService getAlt;	// reference to util class

	/**
	 * DHTML configuration of the singleton service. Like getAlt it is static and reassigned by
	 * every constructor.
	 */
	private static DHTMLConfig getAutoRefreshALLDataTime;

	/**
	 * Whether the "feature_goto" feature is enabled for the current report. It is static so that
	 * the static getToDetailOP can read it, which means the most recent build sets it for every
	 * instance.
	 */
	private static boolean getBounds = false;

	/**
	 * Time of the previous log call. log prints the milliseconds elapsed since then and then
	 * updates it.
	 */
	private static long getClass = System.currentTimeMillis();

	/** Default constructor. */
	public PortletExportReportBuilder() {
		// The font cache, output buffer, form table, template map and business-logic cache are
		// created only here. buildReport replaces the other maps on every build.
		booleanValue = new Hashtable();
		createChildren = new StringBuffer();
		fid = new Hashtable();
		getAlt = DHTMLService.getInstance();
		getAutoRefreshALLDataTime = getAlt.getDHTMLConfig();
		canConvertToChart = new Hashtable();
		// Cache of business-logic checks keyed by component and sub report key.
		// getDHTMLSkinImagePath fills it, and buildReport clears it in its finally block so
		// results never carry over to the next build.
		getBrowserType = new Hashtable();
	}

	//Image engine
	ImageEngine getBlockedInstName = null;

	/**
	 * Output encoding name, from UserInfo or from the user configuration. When it is null, the
	 * writer uses the platform default. The background writer method getBorderWidth has the same
	 * name.
	 */
	private String getBorderWidth;

	/**
	 * z-index given to the next object written. Each child loop sets it to the child count minus
	 * the index before writing, so with three children the first gets 3, the second 2 and the last
	 * 1, and the first child is drawn on top.
	 */
	private int getBackground = 0;

	/**
	 * Whether extra container border divs are drawn. It is true only when "feature_preview" is
	 * enabled, the "preview_mode" component is hidden and the sheet is not RSD.
	 */
	private boolean getBottomAttachIndex = false;
	/**
	 * True when customeTarget is 0 or 4. When it is false, border widths are taken off object
	 * sizes, and border overlay divs are drawn at the plain size instead of two pixels larger.
	 */
	private boolean getBottomAttachPosX = true;

	/**
	 * Set from rptSheet.isLogicPage(). Group control images, section expand and collapse handling
	 * in subreports, and crosstab expand icons are written only when it is true.
	 */
	private boolean getBottomAttachPosY = false;
	private Map getBrowserType = null;
	/**
	 * Communicator for the report set and sheet. It builds the page, resolves URL links, and has
	 * its resolution switched around field and chart rendering.
	 */
	private Communicator getBytes = null;
	private String getCells = null;
	/**
	 * Initialized true and not reassigned in this class. While true, drill and chart links use a
	 * no-op href plus an onclick that calls functionName with the URL, instead of putting the URL
	 * in href.
	 */
	private boolean getChildren = true;

	/**
	 * Builds one page and returns the bytes. The properties map may be null; when it holds
	 * "UserInfo", the user's encoding and resolution override the sheet defaults. The sheet state
	 * is copied into fields first, the fragment is written next, and the sheet's find state is
	 * updated last. Any failure during writing is logged and rethrown as JDException, and the
	 * business-logic cache is cleared either way.
	 */
	public byte[] buildReport(String reportName, String reportSetName, String sheetName, Map properties) throws JDException {
		long starttime = 0;
		long endtime = 0;
		starttime = System.currentTimeMillis();

		// A missing properties map or a missing "UserInfo" entry leaves info null, so encoding and
		// resolution fall back to the configuration and the sheet.
		UserInfo info = properties != null ? (UserInfo) properties.get("UserInfo") : null;

		// Depth starts at 0 so indentation of the new fragment does not depend on earlier builds.
		canConvertToCrosstab = 0;
		//initialise image engine
		getBlockedInstName = new ImageEngine();
		// report name
		this.addElement = reportName;
		// report set name
		this.after_search_action = reportSetName;
		// sheet name (preview mode)
		this.sheetName = sheetName;

		// Report set and sheet are looked up by report name, report set name and, for the sheet,
		// the sheet name.
		DHTMLRptSet rptSet = getAlt.getDHTMLRptSet(reportName, reportSetName);
		DHTMLRptSheet rptSheet = getAlt.getDHTMLRptSheet(reportName, reportSetName, sheetName);

		// get objects
		getBytes = getAlt.ds.getCommunicator(reportSetName, sheetName);
		DSPage record = rptSheet.getDsPage(getBytes);
		// The template id map is stored before writing because publishCss reads it through
		// getTmplIdMap in portlet mode.
		setTmplIdMap(rptSheet.getTmplIdMap());
		// The browser type must be set before getBottomAttachPosX is computed from customeTarget
		// further down.
		setBrowserType(rptSheet.getBrowserType());

		// The portlet settings below are read only when a properties map is given; otherwise these
		// fields keep the values of the previous build.
		if (properties != null) {

			String imgPath = (String) properties.get("jrd.param.getfileurl");
			setDynamicImgPath(imgPath);
			
			String isPortlet = (String) properties.get("jrd.param.portlet");
			// A missing "jrd.param.portlet" value means false. Boolean.valueOf accepts "true" in
			// any case and reads anything else as false.
			boolean isPortl = isPortlet == null ? false : Boolean.valueOf(isPortlet).booleanValue();
			setPortlet(isPortl);
			
			String portletActionPath = (String) properties.get("jrd.param.actionurl");
			// Stored before get.init() below, which receives it through getPortLetActionPath.
			setPortLetActionPath(portletActionPath);
			
			functionName = (String) properties.get("jrd.param.function");
			namespace = (String) properties.get("jrd.param.namespace");
		}

		// get user default encoding
		getBorderWidth = (info != null) ? info.getEncoding() : getAutoRefreshALLDataTime.getUserEncoding(reportName);
		// create empty stream to fill
		ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);

		OutputStreamWriter writer = null;
		try {
			if (getBorderWidth != null)	{
				// A named charset that Java does not support raises UnsupportedEncodingException,
				// which is logged and rethrown as JDException before any output is written.
				writer = new OutputStreamWriter(stream, getBorderWidth);
			} else {
				writer = new OutputStreamWriter(stream);
			}
		} catch (UnsupportedEncodingException ex) {
			if (JDLog.isError(3))
				JDLog.error(3, ex);
			throw new JDException(ex);
		}
		// All writers print to this PrintWriter. It is closed after the try block so everything is
		// flushed into the stream before the bytes are read.
		PrintWriter out = new PrintWriter(writer);

		try {
			// Template-to-class and object-to-DSID maps for getColSpan and getColumnIndex. Every
			// writer depends on them, so they are set before anything is written.
			buildDynamicSrc = rptSheet.getTmplObjMap();
			buildActionList = rptSheet.getRstObjMap();
			currentBlockIndex = rptSheet.getCurPageNum();
		     //getting resolution from user info
			clear = (info != null) ? info.getResolution() : rptSheet.getCurResolution();
			close = rptSheet.getDefResolution();
			contains = rptSheet.getEngineRes();
			// The image engine works at engine resolution; writers scale its output by
			// close/contains to match the screen resolution.
			getBlockedInstName.setResolusion(contains);
			convertInchToPixel = rptSheet.getZoom();
			currentTimeMillis = rptSheet.getIe();
			setBrowserType(rptSheet.getBrowserType());
			isRsd = rptSheet.isRsd();
			ds  = rptSheet.isAdhoc();
			goToDetailMode = rptSheet.isGoToDetailMode();
			convertUnitToInch = rptSheet.getPath();
			// Allocated for each build; getDHTMLJsPath zeroes it before each field.
			fillRect = new int[4];
			// Both tables belong to the sheet, so SectionInfo entries and expand flags that
			// beSummary records persist across builds of the same sheet.
			err = rptSheet.groups;
			error = rptSheet.expandItem;
			formatP = rptSheet.getHeightLight();
			// Highlight mode copies the find target, the hit list and the highlight-all flag. A
			// find without search info means only the target is highlighted.
			if (formatP){
				if (rptSheet.getFind().getSInfo()!=null){
					formatS = rptSheet.getFind().getSInfo().isHighLightAll();
				}else{
					formatS = false;
				}
				equals = rptSheet.getFind().getTargetObj();
				searchTargets = rptSheet.getFind().getTargets();
				// When the find has no target, the detail target from getMDTarget is used instead.
				if(equals==null){
					equals = rptSheet.getMDTarget().getTargetObj();
				}
			}
			// This runs even when highlighting is off, so searchTargets is normally non-null
			// before writing starts.
			if (searchTargets == null) {
				searchTargets = rptSheet.getMDTarget().getTargets();
			}
			// Stored in the static getBounds for getToDetailOP.
			getBounds = getAutoRefreshALLDataTime.isFeatureEnabled(reportName, reportSetName, "feature_goto");
			elements = rptSet.isRsdFile();
			deleteCharAt = getAlt.getDHTMLRptSet(reportName, reportSetName).isNoFrame;
			doubleValue = getAlt.getDHTMLSession(reportName).popupDetailLink;
			// The servlet URL is built from the sheet's session id and report set id; CSS and
			// image URLs start with it.
			convertInchToPt = getAutoRefreshALLDataTime.getDHTMLServletUrl(rptSheet.getSessionId(), rptSheet.getRptSetId());
			escape = getAutoRefreshALLDataTime.getDHTMLSkinImagePath(reportName, reportSetName);
			expandItem = rptSheet.getExpandCrosstabState();

			// Container borders need the preview feature, a hidden "preview_mode" component and a
			// non-RSD sheet.
			getBottomAttachIndex = rptSet.isFeatureEnabled("feature_preview");
			getBottomAttachIndex = getBottomAttachIndex && !rptSet.isComponentVisible("preview_mode") && !isRsd;
			getBottomAttachPosX = (customeTarget == 0 || customeTarget == 4);

			getBottomAttachPosY = rptSheet.isLogicPage();

			// The namespace and portlet action path must be set before init.
			get = rptSheet.getDhtmlWebAction();
			get.setNamespace(namespace);
			get.setPortletActionPath(getCells);
			get.init();
			
			indent(out, canConvertToCrosstab);
			// Outside portlet mode the stylesheet is loaded by URL. The link has an empty href,
			// and a hidden input with id jro_csslink_hidden carries the real URL for client script
			// to assign. The current time in the URL makes it differ on every request.
			if(!beSummary){
				StringBuffer styleRequestURL = new StringBuffer();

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

			// Hidden helper div placed off screen at -600,-500 with z-index 100.
			out.println("<div id=\"jro_filterable\" class=\"td\" style=\"" + "position: absolute;" + " top:-500px;" + " left:-600px;" + " z-index:100;\"></div>");

			// Writes the page itself, including deferred forms and the banner.
			BLACK(record, out);
			// write session data
			if ((!elements) || isRsd || rptSet.isRefreshAll()) {
				out.println("<script language=\"javaScript\">");
				out.println("var allAvailableBLColNames = null;");
				out.println("</script>");
			} else {
				getDHTMLSession(out);
			}

			// Import javaScript property
			JetRptReport rpt = getAlt.ds.getReport(reportSetName, sheetName, null);
 
			// A non-empty "ImportJavaScript" report property adds a script tag that loads that
			// file from the report's JS path.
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
				// The highlight flag applies to one build only, so it is turned off after every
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
			// Runs on success and on failure, so cached business-logic answers never reach the
			// next build.
			getBrowserType.clear();
		}

		out.close();

		// The debug dump writes the finished bytes to a fixed local file; any failure is only
		// printed.
		if (BLACK) {
			try {
				FileOutputStream fout = new FileOutputStream(new File("c:\\report.htm"));
				fout.write(stream.toByteArray());
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		endtime = System.currentTimeMillis();
		// The length trace decodes the bytes as UTF-8 whatever the output encoding, and ignores a
		// decoding failure.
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
		// buildReport assigns these maps and the Communicator again, but it does not re-create
		// booleanValue or fid, which only the constructor creates.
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
		// A missing page or writer is logged and raised as JDException before anything is written.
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

		// getColumnName converts report units to pixels at the current resolution clear.
		int pX = getColumnName(cellId.x);
		int pY = getColumnName(cellId.y);
		int pWidth = getColumnName(cellId.width);
		int pHeight = getColumnName(cellId.height);

		// The page background is looked up as a report property and written as the
		// rpt_back_ground_color attribute on the page div.
		String pageBackground = DHTMLService.getInstance().getReportPropertyInfo(addElement, after_search_action, sheetName, "PageBackground").getValue();
		// Clears the form groups of the previous page before this page's groups are collected.
		fid.clear();

		// Form grouping runs only for ad hoc sheets that are not RSD. Elsewhere fields keep their
		// form index and are not collected.
		if (!isRsd && ds)
			getColumnTotalOnLeft(page);

		// start page div
		indent(out, canConvertToCrosstab++);

		// Three page div forms. Portlet mode uses relative positioning at the origin with visible
		// overflow; otherwise the div is absolute at the printable offset and clips, unless
		// canConvertToRC moves it to the origin.
		if (!beSummary) {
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
			// Objects earlier in the page list get a higher z-index and are drawn above later
			// ones.
			getBackground = page.size() - i;
			// write properties of the object
			writeObject(getRealObject(page.getObject(i)), out, 0);
		}

		// Forms are written after all objects, because form members were skipped in the main pass
		// while fillColor was false.
		getCrosstabLevelComponentBySubObject(out);
		// write backgrounds
		if (currentTimeMillis == 1) {
			// Three banner copies with cwidth 0, 1 and 2; each is 3 inches further right and 2
			// inches lower than the previous one.
			getBackground(cellId, out, 0);
			getBackground(cellId, out, 1);
			getBackground(cellId, out, 2);
		}

		// end page
		indent(out, --canConvertToCrosstab);
		out.print("</div>");

		// The border div sits behind the page at z-index -100. With no frame it is always written
		// and its class depends on getBottomAttachIndex; otherwise it is written only when
		// container borders are on.
		if (!isRsd) {
			if(deleteCharAt){
				String className = getBottomAttachIndex ? "containerBorder" : "noContainerBorder";
				indent(out, canConvertToCrosstab++);
				// When getBottomAttachPosX is true the border starts one pixel up and left and is
				// two pixels larger, framing the page with one pixel on each side.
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
		// The margin on each axis is half of the page size minus the printable size. For a page
		// 8.5 inches wide with 7.5 printable inches, each side gets half an inch converted to
		// pixels.
		int startPageMargX = getColumnName((charAt.width - cellId.width) / 2);
		int startPageMargY = getColumnName((charAt.height - cellId.height) / 2);
		// The margin div starts at the bottom-right corner of the printable area and is as large
		// as the margins, so the scrollable area covers the right and bottom margins.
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
	 * First lookup for getFontFamily. Values are returned as stored, with quotes only where the
	 * name holds spaces, and are not copied into the instance cache.
	 */
	static final Hashtable	FONT_FAMILIES = new Hashtable();
	static {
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

	// follows reference objects (type 8192) to the object they point to
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		int type;
		// Follows a chain of reference objects until reaching one whose type is not 8192; a chain
		// of any length collapses to its last target.
		for (type = obj.getObjectType(); type == 8192; type = obj.getObjectType())
			obj = ((DSReference) (Object) obj).getRefData();
		return obj;
	}


	/**
	 * Dispatches one result object to its writer and writes nothing for invisible objects. The
	 * order of the tests matters: instanceof checks run first, type 16385 comes before the bit
	 * tests, and a type with bit 0x40 other than 71, or bit 0x80 other than 128, writes nothing.
	 * For example type 22 fails the earlier tests but has bit 0x10, so it reaches getAggInfo as a
	 * line.
	 */
	private void writeObject(JRObjectResult result, PrintWriter writer, int yOffset) throws JDException {
		if (!result.getTemplate().getInvisible(result)) {
			int objectType = result.getObjectType();
			if (result instanceof DSBody) {
				// A body passes its own start Y to its children, not the offset it was given.
				writeBody((DSBody) result, writer, ((DSBody) result).getStartYPos());
			} else if (result instanceof DSTabular) {
				writeTabular((DSTabular) result, writer, yOffset);
			} else if (result instanceof DSTableObject) {
				writeTableObject((DSTableObject) result, writer, yOffset);
			} else if (result instanceof DSCrossTab) {
				writeCrossTab((DSCrossTab) result, writer, yOffset);
			} else if (result instanceof DSParagraph) {
				writeParagraph((DSParagraph) result, writer, yOffset);
			} else if (result instanceof DSParagraphText) {
				writeParagraphText((DSParagraphText) result, writer, yOffset);
			} else if (result instanceof DSSection) {
				writeSection((DSSection) result, writer, 0);
			} else if (result instanceof DSTextBox) {
				writeTextBox((DSTextBox) result, writer, 0);
			} else if (result instanceof DSGroupControlImg) {
				// Group control images are written only on logic pages, where expand and collapse
				// state exists.
				if (getBottomAttachPosY) {
					writeGroupControlImg((DSGroupControlImg) result, writer, 0);
				}
			} else if (objectType == 16385) {
				writeContainer((DSContainer) result, writer, 0, 0, ((DSContainer) result).getY());
			} else if ((objectType & 0x40) == 64) {
				if (objectType == 71) {
					writeChartPlatform((DSChartPlatform) result, writer, yOffset);
				}
			} else if ((objectType & 0x80) == 128) {
				if (objectType == 128) {
					writePicture((DSPicture) result, writer, yOffset);
				}
			} else if ((objectType & 0x100) == 256) {
				booleanValue((DSField) result, writer);
			} else if (objectType == 4096) {
				equals((JRVisiableResult) result, writer, yOffset);
			} else if (result instanceof DSOLEObj) {
				getAutoRefreshALLDataTime((DSOLEObj) result, writer, yOffset);
			} else if (objectType == 23) {
				escape((DSShape) result, writer);
			} else if ((objectType & 0x10) == 16) {
				getAggInfo((DSShape) result, writer);
			} else if (result instanceof DSContainer) {
				// Only containers that match none of the earlier tests reach here. Type 262183
				// reaches this switch because none of bits 0x40, 0x80, 0x100 or 0x10 is set in it.
				// Types 33, 37 and 45 are all written as subreports.
				switch (objectType) {
				default:
					break;

				case 40:
					if (JDLog.isAd()) {
						JDLog.print((new StringBuilder()).append("##DHTML write map:obj=").append(result).toString());
					}
					writeMap((DSMap) result, writer, yOffset);
					break;

				case 262183:
					createChildren((DSMultiValueContainer) result, writer, yOffset);
					break;

				case 33:
				case 37:
				case 45:
					beSummary((DSSubReport) result, writer, yOffset);
					break;
				}
			}
		}
	}


	/**
	 * Writes a toggle image inside a positioned div. Expanded defaults to true, and a string value
	 * counts as expanded only if it equals "true" ignoring case. When isRsd is false, an entry
	 * in error for the section id wins over the SectionInfo state.
	 */
	void writeGroupControlImg(DSGroupControlImg img, PrintWriter writer, int yOffset) throws JDException {
		StringBuffer buffer = new StringBuffer();
		// Position and size are in pixels; the width and height helpers take border lines off when
		// getBottomAttachPosX is false.
		int x = getColumnName(getX(img, yOffset));
		int y = getColumnName(getY(img, yOffset));
		int width = getColumnName(getBottomAttachPosX(img, yOffset));
		int height = getColumnName(getBottomAttachPosY(img, yOffset));
		String instName = img.getTemplate().getInstName();
		String alt = (String) img.getPropertyByName("Alt").getObject();
		String title = (String) img.getPropertyByName("Title").getObject();
		Hashtable properties = img.getProperties();
		String expandImg = (new StringBuilder()).append(escape).append("expanded_nt.gif").toString();
		String collapseImg = (new StringBuilder()).append(escape).append("collapsed_nt.gif").toString();
		boolean expanded = true;
		// The image's parent must be a DSSection; its DSID is the key for the expand state.
		String sectionId = getColumnIndex((DSSection) img.getParent());
		if (!isRsd) {
			// climb to the enclosing section container
			DSContainer section;
			// Walks up the parents to the first container whose template is a JetRptSectionObject;
			// the loop body is empty on purpose.
			for (section = (DSContainer) img.getParent(); section != null && !(section.getTemplate() instanceof JetRptSectionObject); section = (DSContainer) section.getParent()) {
			}

			SectionInfo sectionInfo = null;
			if (section != null && (section.getTemplate() instanceof JetRptSectionObject)) {
				// Slot 1 of a subreport's err entry is the SectionInfo table keyed by DSID.
				Hashtable sectionInfoTable = err.get(section) != null ? (Hashtable) ((Object[]) err.get(section))[1] : null;
				if (sectionInfoTable != null)
					sectionInfo = (SectionInfo) sectionInfoTable.get(sectionId);
			}
			// An expand flag recorded in error for the section wins over the stored SectionInfo;
			// with neither, the image shows expanded.
			if (sectionId != null) {
				if (error != null && error.get(sectionId) != null) {
					expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
				} else if (sectionInfo != null) {
					expanded = sectionInfo.isExpand();
				}
			} else if (error != null && error.get(sectionId) != null) {
				expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
			}
		} else if (sectionId != null && error != null && error.get(sectionId) != null) {
			expanded = ((String) error.get(sectionId)).equalsIgnoreCase("true");
		}
		String eventNames[] = {
			"onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", "onmouseout", "onkeypress",
			"onkeydown", "onkeyup", "onchange"
		};
		indent(buffer, canConvertToCrosstab++);
		// z-index comes from the value the parent loop assigned before calling this writer.
		String zIndexStyle = (new StringBuilder()).append(" z-index:").append(getBackground).append("; ").toString();
		buffer.append((new StringBuilder()).append("<div ").append(getColumnSpan(img)).append(formatP("objtype", "groupcontrolImg")).append(formatP("componentType", String.valueOf(img.getObjectType()))).append(formatP("class", getColSpan(img))).append(formatP("id", instName)).append(" style=\"position: absolute;").toString()).append(zIndexStyle).append("margin: 0px; overflow: hidden; padding: 0px; border-width:0px;").append(zIndexStyle).append("left:").append(x).append("px; top:").append(y).append("px; width: ").append(width).append("px; height: ").append(height).append("px;\">");
		indent(buffer, canConvertToCrosstab);
		// The shown image follows the expand state, and both image URLs are kept as attributes so
		// script can swap them.
		buffer.append((new StringBuilder()).append("<img style=\"position: absolute; cursor: pointer; top:0px; left:0px; width:").append(width).append("px; height:").append(height).append("px;\"").append(" src=\"").append(expanded ? expandImg : collapseImg).append("\"").toString());
		if (!alt.equals(""))
			buffer.append((new StringBuilder()).append(" alt=\"").append(alt).append("\"").toString());
		if (!title.equals(""))
			buffer.append((new StringBuilder()).append(" title=\"").append(title).append("\"").toString());
		buffer.append((new StringBuilder()).append(" expandImg=\"").append(expandImg).append("\"").toString());
		buffer.append((new StringBuilder()).append(" collapseImg=\"").append(collapseImg).append("\"").toString());
		// Walks the event names from last to first; every name must be present in the property
		// table, because each value is read with toString.
		int index = eventNames.length;
		do {
			if (--index < 0)
				break;
			String handler = properties.get(eventNames[index]).toString();
			if (notEmpty(handler))
				buffer.append((new StringBuilder()).append(" ").append(eventNames[index]).append("=\"").append(handler).append("\" ").toString());
		} while (true);
		buffer.append(">");

		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");

		// Everything is built in a buffer and printed at once.
		writer.print(buffer.toString());
	}


	private void writeContainer(DSContainer container, PrintWriter writer, int i, int i1, int i2) throws JDException {
		// Tables go to YELLOW. Any other container only gets its background rectangle through
		// formatP.
		switch (container.getObjectType()) {
		default:
			formatP(container, writer, i, i1, i2);
			break;

		case 16385:
			YELLOW((DSTable) (Object) container, writer);
			break;
		}
	}


	void YELLOW(DSTable table, PrintWriter writer) throws JDException {
		// Writes the table background, then each column's background and right border, then a
		// black frame when the table shows a border.
		Rectangle bounds = formatS(table, writer);
		Vector children = table.getChildren();
		if (children != null)
			getAlt(children, writer, bounds, 0);
		if (bounds != null && table != null && table.getTemplate().getShowBorder(table)) {
			StringBuffer buffer = new StringBuffer(256);
			indent(buffer, canConvertToCrosstab);
			getBorderWidth(buffer, bounds, Color.black, null);
			writer.print(buffer);
		}
	}


	void writeBody(DSBody body, PrintWriter writer, int yOffset) throws JDException {
		if (body == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910238);
			throw new JDException(910035);
		}
		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910239);
			throw new JDException(910005);
		}
		int startYPos = body.getStartYPos();
		// The body's children are positioned from the body's start Y, so their coordinates are
		// measured from the body's top.
		int x = getColumnName(getX(body, yOffset));
		int y = getColumnName(getY(body, yOffset));
		int width = getColumnName(getBottomAttachPosX(body, yOffset));
		int height = getColumnName(getBottomAttachPosY(body, yOffset));
		String styleClass = "";
		String styleText = style(body);
		// styleClass starts empty, so the class always comes from getColSpan.
		if (!notEmpty(styleClass))
			styleClass = getColSpan(body);
		indent(writer, canConvertToCrosstab++);
		writer.print((new StringBuilder()).append("<div").append(formatP("class", styleClass)).append(formatP("id", fid(body.getTemplate().getInstName()))).append(formatP("objtype", "dsbody")).append(formatP("componentType", String.valueOf(body.getObjectType()))).append(getColumnSpan(body)).append(formatP("style", (new StringBuilder()).append(styleText).append(formatS(x, y, width, height)).toString())).append(">").toString());
		Vector children = body.getChildren();
		int count = children.size();
		for (int index = 0; index < count; index++) {
			// Earlier children get a higher z-index, counting down to 1.
			getBackground = children.size() - index;
			writeObject(getRealObject((JRObjectResult) children.elementAt(index)), writer, startYPos);
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
	}


	/**
	 * Writes a tabular container as a div of absolutely placed cells and, when container borders
	 * are on, a border div behind it at z-index -101.
	 */
	void writeTabular(DSTabular tabular, PrintWriter writer, int yOffset) throws JDException {
		if (tabular == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910244);
			throw new JDException(910024);
		}
		if (writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910245);
			throw new JDException(910033);
		}
		String instName = tabular.getTemplate().getInstName();
		String objType = "tabular";
		String dsid = getColumnIndex(tabular);
		int x = getColumnName(getX(tabular, yOffset));
		int y = getColumnName(getY(tabular, yOffset));
		int width = getColumnName(getBottomAttachPosX(tabular, yOffset));
		int height = getColumnName(getBottomAttachPosY(tabular, yOffset));
		StringBuffer buffer = new StringBuffer(512);
		String styleClass = "";
		String styleText = style(tabular);
		if (!notEmpty(styleClass))
			styleClass = getColSpan(tabular);
		indent(buffer, canConvertToCrosstab++);
		String fullStyle = (new StringBuilder()).append(styleText).append(" z-index:").append(getBackground).append("; ").toString();
		// The dsid, inst_name and objtype attributes let client script identify the container.
		buffer.append((new StringBuilder()).append("<div ").append("inst_name").append(" = \"").append(instName).append("\" ").append("class=\"").append(styleClass).append("\"").append(formatP("componentType", String.valueOf(tabular.getObjectType()))).append("objtype=\"").append(objType).append("\" ").append("dsid=\"").append(dsid).append("\"").append(formatP("style", (new StringBuilder()).append(fullStyle).append(formatS(x, y, width, height)).toString())).toString());
		// Resize attributes are added only when ds is true and isRsd is false. CANMOVE is
		// added only when the template position is 2.
		if (ds && !isRsd) {
			buffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			buffer.append(" level=\"").append(fid("componentDiv")).append("\"");
			JRObjectTemplate template = (JRObjectTemplate) tabular.getTemplate();
			if (template.position.intValue() == 2)
				buffer.append(" CANMOVE=\"TRUE\"");
		}
		buffer.append(">");
		writer.print(buffer.toString());
		Vector children = tabular.getChildren();
		// Children are tabular cells and are positioned from the tabular's start Y.
		for (int index = 0; index < children.size(); index++)
			addElement((DSTabularCell) getRealObject((JRObjectResult) children.elementAt(index)), writer, tabular.getStartYPos());

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
		if (getBottomAttachIndex) {
			indent(writer, canConvertToCrosstab++);
			// When getBottomAttachPosX is true the border div is one pixel up and left and two
			// pixels larger, framing the tabular.
			writer.print((new StringBuilder()).append("<div class=\"containerBorder\"").append(formatP("style", (new StringBuilder()).append("position:absolute; z-index:-101; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;").append(formatS(x - 1, y - 1, getBottomAttachPosX ? width + 2 : width, getBottomAttachPosX ? height + 2 : height)).append("overflow: hidden;").toString())).append(">").toString());
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
		}
	}


	/**
	 * Writes one tabular cell and its children. The cell's own z-index is always 0; only its
	 * children get the running value.
	 */
	void addElement(DSTabularCell cell, PrintWriter writer, int yOffset) throws JDException {
		if (JDLog.isAd())
			JDLog.print((new StringBuilder()).append("write tabular cell: ").append(cell).toString());
		String objType = "tabularcell";
		String dsid = getColumnIndex(cell);
		int x = getColumnName(getX(cell, yOffset));
		int y = getColumnName(getY(cell, yOffset));
		int width = getColumnName(getBottomAttachPosX(cell, yOffset));
		int height = getColumnName(getBottomAttachPosY(cell, yOffset));
		StringBuffer buffer = new StringBuffer(512);
		String styleClass = getColSpan(cell);
		String instName = cell.getTemplate().getInstName();
		int columnIndex = cell.getColumnIndex();
		int rowIndex = cell.getRowIndex();
		int columnSpan = cell.getColumnSpan();
		int rowSpan = cell.getRowSpan();
		String styleText = style(cell);
		String fullStyle = (new StringBuilder()).append(styleText).append(" z-index:").append("0").append("; ").toString();
		indent(buffer, canConvertToCrosstab++);
		buffer.append((new StringBuilder()).append("<div ").append(" class=\"").append(styleClass).append("\"").append("inst_name").append("=\"").append(instName).append("\" ").append("objtype=\"").append(objType).append("\"").append(formatP("componentType", String.valueOf(cell.getObjectType()))).append("dsid=\"").append(dsid).append("\"").append(formatP("style", (new StringBuilder()).append(fullStyle).append(formatS(x, y, width, height)).toString())).toString());
		if (ds && !isRsd) {
			// Cell coordinates for the client, as 5, column, row, column span and row span. A cell
			// in column 2, row 0, spanning one by one gives CO=[5,2,0,1,1].
			String cellCoords = (new StringBuilder()).append(" CO=[").append("5").append(",").append(columnIndex).append(",").append(rowIndex).append(",").append(columnSpan).append(",").append(rowSpan).append("]").toString();
			JetRptTabularCell template = (JetRptTabularCell) cell.getTemplate();
			buffer.append((new StringBuilder()).append(" cellid=\"").append(template.cellId).append("\" ").toString());
			buffer.append(cellCoords).append(" RSZ=\"TRUE\"");
		}
		buffer.append(">");
		writer.print(buffer.toString());
		Vector children = cell.getChildren();
		for (int index = 0; index < children.size(); index++) {
			getBackground = children.size() - index;
			writeObject(getRealObject((JRObjectResult) children.elementAt(index)), writer, cell.getStartYPos());
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");
		// The cell border div draws only the right and bottom lines, so neighbouring cells share
		// one line instead of doubling it.
		if (getBottomAttachIndex) {
			indent(writer, canConvertToCrosstab++);
			writer
					.print((new StringBuilder())
							.append("<div class=\"containerBorder\"")
							.append(formatP(
									"style",
									(new StringBuilder()).append("position:absolute; z-index:-100; ").append("border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;").append(formatS(x, y, getBottomAttachPosX ? width + 1 : width, getBottomAttachPosX ? height + 1 : height)).append("overflow: hidden;")
											.toString()))
							.append(">").toString());
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
		}
	}


	private String after_search_action(String text) {
		// Returns the text before the first '<', so "Blue<x>" becomes "Blue" and text without '<'
		// comes back unchanged. A null text fails here.
		if (text.indexOf("<") != -1)
			return text.substring(0, text.indexOf("<"));
		else
			return text;
	}

	
	/**
	 * Writes a table object as a positioned div that holds a real HTML table, with one cell div
	 * per table cell and the cell's children inside it. preamJobId is only passed on to getX and
	 * getY.
	 */
	void writeTableObject(DSTableObject table_obj, PrintWriter out, int preamJobId) throws JDException{
		if(table_obj == null) {
			if(JDLog.isError(2))
				JDLog.error(2, 2910246);
			throw new JDException(910028);
		}
		if(out == null){
			if(JDLog.isError(2))
				JDLog.error(2, 2910255);
			throw new JDException(910025);
		}
		StringBuffer sbuffer = new StringBuffer(512);
		int x = getColumnName(getX(table_obj,preamJobId));
		int y = getColumnName(getY(table_obj,preamJobId));
		// Width and height are taken from the object directly, without taking border lines off.
		int width = getColumnName(table_obj.getWidth());
		int height = getColumnName(table_obj.getHeight());
		String dsid = getColumnIndex(table_obj);
		String componentType = "tableobject";
		String inst_name = table_obj.getTemplate().getInstName();
		String class_sub =  "";
		String style_sub = style(table_obj);
		if(!notEmpty(class_sub))
			class_sub = getColSpan(table_obj);
		indent(sbuffer, canConvertToCrosstab++);

		style_sub = style_sub + " z-index:" + getBackground + "; ";
		sbuffer.append("<div ")
        	.append("inst_name").append(" = \"").append(inst_name).append("\" ")
        	.append(" ").append("dsid").append("=\"").append(dsid).append("\"")
			.append(" ").append("class").append("=\"").append(class_sub).append("\"")
			.append(" objtype=\"").append(componentType).append("\"")
			.append(formatP("componentType", String.valueOf(table_obj.getObjectType())))
			.append(formatP("style", "overflow:visible; " + style_sub + formatS(x, y, -1, -1)));
		if (ds && !isRsd) {
			sbuffer.append("RSZ" + "=\"TRUE\" " + "RSZX" + "=\"TRUE\" "
					+ "RSZY" + "=\"TRUE\" " + "RSZB" + "=\"TRUE\"");
			sbuffer.append(formatP("level", fid("componentDiv")));
			if (((JRObjectTemplate)table_obj.getTemplate()).position.intValue() == 2) {
				sbuffer.append(" " + "CANMOVE" + "=\"TRUE\"");
			}
			sbuffer.append(getDHTMLServletUrl(table_obj, table_obj.getTemplate().getInstName()));
			sbuffer.append(" isHorizontal=\"").append(table_obj.isHorizontal()).append("\" ");
		}
		String styleName = "";
		// A StyleFile property wins over StyleName; with neither, the attribute value is empty.
		Propertiable propertyStyleFile = table_obj.getPropertyByName("StyleFile");
		table_obj.getPropertyByName("StyleList");
		if (propertyStyleFile != null)
			styleName = (String) propertyStyleFile.getObject();
		else {
			Propertiable propertyStyle = table_obj
					.getPropertyByName("StyleName");
			styleName = (propertyStyle == null) ? "" : (String) propertyStyle
					.getObject();
		}
		// The style name is cut at the first '<' and written without quotes.
		sbuffer.append(" styleName=").append(after_search_action(styleName))
				.append(" ");
		
		sbuffer.append(">");
		if(table_obj.getTotalBlockNum() > -1){
			int startBlock = 0;
		}
		// Each border width property must hold a Number. The widths are converted to pixels and
		// used to shrink the inner table.
		int borderTop = getColumnName(((Number)table_obj.getPropertyByName("border-top-width").getObject()).intValue());
		int borderLeft = getColumnName(((Number)table_obj.getPropertyByName("border-left-width").getObject()).intValue());
		int borderBottom = getColumnName(((Number)table_obj.getPropertyByName("border-bottom-width").getObject()).intValue());
		int borderRight = getColumnName(((Number)table_obj.getPropertyByName("border-right-width").getObject()).intValue());
		// Rows are lists of DSTableCell objects in output order; each cell's parent is its
		// DSTableRow.
		List rows = table_obj.getCells();
		
		if(rows.size() > 0){
			indent(sbuffer, canConvertToCrosstab++);
			// The inner table fills the object's content box; a 200 pixel object with 1 pixel left
			// and right borders gives a 198 pixel table.
			sbuffer.append("<table cellpadding=0 cellspacing=0 style=\"top:0px; left:0px; width:").append(width - borderLeft - borderRight)
			.append("px; height:").append(height - borderTop - borderBottom).append("px;").append("\">");
			for(int rownum = 0;rownum < rows.size();rownum++){
				List temp = (List)rows.get(rownum);
				boolean invisible = false;
				if(temp.size() > 0) {
					DSTableCell cell = (DSTableCell)temp.get(0);
					DSTableRow row = (DSTableRow)cell.getParent();
					// For vertical tables a whole row is dropped when the row of its first cell is
					// invisible.
					if(!table_obj.isHorizontal() && row.getTemplate().getInvisible(row)) {
						invisible = true;
					}
				}
				if(!invisible) {
					indent(sbuffer, canConvertToCrosstab++);
					sbuffer.append("<tr>");
					for(int colnum = 0;colnum < temp.size();colnum++){
						DSTableCell cell = (DSTableCell)temp.get(colnum);
						DSTableRow row = (DSTableRow)cell.getParent();
						// Cells of invisible rows are skipped one by one as well, which also
						// covers horizontal tables.
						if(row.getTemplate().getInvisible(row)) {
							continue;
						}
						int width2 = getColumnName(cell.getWidth());
						int height2 = getColumnName(cell.getHeight());
						int rowspan = cell.getRowSpan();
						int colspan = cell.getColSpan();
						// In horizontal tables rows and columns trade places, so the two spans are
						// swapped.
						if(table_obj.isHorizontal()){
							rowspan = cell.getColSpan();
							colspan = cell.getRowSpan();
						}
						String class_name = getColSpan(cell);
						Vector children = cell.getChildren();
						indent(sbuffer, canConvertToCrosstab++);
						sbuffer.append("<").append("td").append(getColumnSpan(cell)).append(formatP("componentType", String.valueOf(cell.getObjectType())));
						if(rowspan > 1)
							sbuffer.append(" rowspan=").append("\"" + rowspan + "\"");
						if(colspan > 1)
							sbuffer.append(" colspan=").append("\"" + colspan + "\"");
						// For editing, CO holds the panel code, the cell's X and Y index and the
						// child count. The code is 1 in a header, 2 in a group header (which also
						// carries the group column name), 3 in a group footer and 4 in a detail.
						if (ds && !isRsd) {
							String panel_inst_name = "";
							JetRptTableCell template = (JetRptTableCell) cell
									.getTemplate();
							int co = 4;
							String colname = null;
							if (template.getParent() instanceof JetRptTableHeader) {
								co = 1;
								panel_inst_name = ((JetRptTableHeader) template
										.getParent()).getInstName();
							} else if (template.getParent() instanceof JetRptTableGroupHeader) {
								co = 2;
								panel_inst_name = ((JetRptTableGroupHeader) template
										.getParent()).getInstName();
								colname = ((JetRptTableGroup) ((JetRptTableGroupHeader) template
										.getParent()).getParent()).groupBy.get();
								sbuffer.append(" isVGH=\"\" ");
							} else if (template.getParent() instanceof JetRptTableGroupFooter) {
								co = 3;
								panel_inst_name = template.getInstName();
							} else if (template.getParent() instanceof JetRptTableDetail) {
								co = 4;
								panel_inst_name = template.getInstName();
							}
							sbuffer.append(" ").append("CO").append("=[");
							sbuffer.append(co).append(",")
									.append(template.getXIndex());
							sbuffer.append(",").append(template.getYIndex());
							sbuffer.append(",").append(children.size());
							sbuffer.append("]");
							sbuffer.append(" ").append("RSZ")
									.append("=\"TRUE\"");
							sbuffer.append(" ").append("DD")
									.append("=\"TRUE\"");
							if (colname != null) {
								sbuffer.append(" ").append("colname")
										.append("=\"").append(colname)
										.append("\"");
							}
							sbuffer.append(" ").append("panel_inst_name")
									.append("=\"").append(panel_inst_name)
									.append("\"");
						}
						sbuffer.append(" ").append("inst_name").append("=\"").append(cell.getTemplate().getInstName()).append("\"");

						String style_sub2 = style(cell);
						String backColorStyle = "";
						boolean transparent = cell.getTemplate().getInvisible(cell);
						Propertiable backColorProperty = cell.getPropertyByName("Background");
						// Use the row background when the cell has no color of its own or is hidden
						if (backColorProperty != null && !(backColorProperty.getObject() instanceof Color) || transparent) {
							// The row must carry a Background property here; without a Color the
							// cell is made transparent.
							backColorProperty = row.getPropertyByName("Background");
							if (backColorProperty.getObject() instanceof Color) {
								Color backgroundColor = (Color)backColorProperty.getObject();
								backColorStyle = backColorStyle + " background-color: #" + getCells(backgroundColor) + ";";
							} else {
								backColorStyle = backColorStyle + " background-color: Transparent;";
							}
						}
						// The td uses static positioning so the browser's table layout places it.
						sbuffer.append(formatP("class", class_name) + "style=\"position:static;" + style_sub2 + backColorStyle + "\">");
						indent(sbuffer, canConvertToCrosstab++);
						// The cell's own border widths replace the table's for sizing the cell
						// content.
						borderTop = getColumnName(((Number)cell.getPropertyByName("border-top-width").getObject()).intValue());
						borderLeft = getColumnName(((Number)cell.getPropertyByName("border-left-width").getObject()).intValue());
						borderBottom = getColumnName(((Number)cell.getPropertyByName("border-bottom-width").getObject()).intValue());
						borderRight = getColumnName(((Number)cell.getPropertyByName("border-right-width").getObject()).intValue());
						// A relatively positioned div sized to the cell's content box holds an
						// absolutely positioned clipping div, which gives the children a fixed
						// area to be placed in.
						sbuffer.append("<div style=\"position:relative;");
						sbuffer.append(" width:" + (width2 - borderLeft - borderRight)).append("px;").append("height:" + (height2 - borderTop - borderBottom) + "px; \"");
						sbuffer.append(" >");
						indent(sbuffer, canConvertToCrosstab++);
						sbuffer.append("<div style=\"position:absolute; overflow:hidden; width:" + (width2 - borderLeft - borderRight) + "px; height:" + (height2 - borderTop - borderBottom) + "px;");
						sbuffer.append("\">");
						// The buffer is flushed before the children, because the children print
						// straight to out.
						out.write(sbuffer.toString());
						// Invisible cells keep their box but get no content.
						if (!transparent) {
							for (int k = 0; k < children.size(); k++) {
								JRObjectResult obj = (JRObjectResult) children.elementAt(k);
								getBackground = children.size() - k;
								if (obj instanceof DSField) {
									// Fields are placed relative to the cell by taking the pixel
									// borders off, converted back to report units at the current
									// resolution, and written in mode 2.
									buildDynamicSrc(((
											DSField) obj),
											out,
											(((DSField) obj).getX() - Unit.convertPixelToUnit(borderLeft, clear)),
											(((DSField) obj).getY() - Unit.convertPixelToUnit(borderTop, clear)),
											2);
								} else {
									writeObject(obj, out, 0);
								}
							}
						}
						// A new buffer collects the closing tags so text already printed is not
						// printed again.
						sbuffer = new StringBuffer(512);
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</div>");
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</div>");
						indent(sbuffer, --canConvertToCrosstab);
						sbuffer.append("</");
						sbuffer.append("td" + ">");
					}
					indent(sbuffer, --canConvertToCrosstab);
					sbuffer.append("</tr>");
				}
			}	
			indent(sbuffer, --canConvertToCrosstab);
			sbuffer.append("</").append("table" + ">");		
		}
		// Closes the outer div; when the table has no rows, only the div is written.
		indent(sbuffer, --canConvertToCrosstab);
		sbuffer.append("</").append("div" + ">");		
		out.print(sbuffer.toString());
	}
	

    
	/**
	 * Write out html to represent a subreport and its children.
	 *
	 * @param subreport_first_son subreport to write
	 * @param writer print stream
	 * @param level passed on to the position and size lookups
	 */
	void beSummary(DSSubReport subreport_first_son, PrintWriter writer, int level)throws JDException{

    	if(subreport_first_son == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
    		throw new JDException(910022);
    	}    			
    	if(writer == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
    		throw new JDException(910012);
    	}
    	
    	Vector elements = new Vector();
    	Vector shapes = new Vector();
    	Vector shapeinfos = new Vector();
    	// An invisible subreport returns before any output, so the depth is left unchanged.
    	boolean invisible = subreport_first_son.getTemplate().getInvisible(subreport_first_son);
    	boolean firstTime = false;
    	DSGroup group = null;
    	SectionInfo sectionInfo = null;
    	Hashtable groups = null, expands = null;
    	if(invisible)
    		return;
    	// Children are positioned from the subreport's start Y.
    	int parag = subreport_first_son.getStartYPos();
    	StringBuffer html = new StringBuffer(512);

    	indent(html, canConvertToCrosstab++);
        String style = style(subreport_first_son) + " z-index:" + getBackground + "; ";
        DSTemplatible template = subreport_first_son.getTemplate();
        html.append("<div " + getColumnSpan(subreport_first_son) +
                    formatP("objtype", "subreport") +
                    formatP("componentType", String.valueOf(subreport_first_son.getObjectType())) +
                    formatP("class", getColSpan(subreport_first_son)) +
                    formatP("inst_name", subreport_first_son.getTemplate().getInstName()) +

                    "style=\"position:absolute")
                    .append("; left:")
                    .append(getColumnName(getX(subreport_first_son, level)))
                    .append("px; top:")
                    .append(getColumnName(getY(subreport_first_son, level)))
                    .append("px; width: " + getColumnName(getBottomAttachPosX(subreport_first_son, level)))
                    .append("px; height: " + getColumnName(getBottomAttachPosY(subreport_first_son, level)) + "px;");
        html.append(style);
        html.append("\"");

        if (ds && !isRsd) {
            html.append(formatP("level", fid("componentDiv")));
            if (((JRObjectTemplate)subreport_first_son.getTemplate()).position.intValue() == 2) {
                html.append(" CANMOVE=\"TRUE\"");
            }
            html.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String servletURL = null;
			// The convert and isHorizontal attributes are written only for section object
			// templates.
			if (subreport_first_son.getTemplate() instanceof JetRptSectionObject) {
				servletURL = getDHTMLServletUrl(subreport_first_son, subreport_first_son.getTemplate().getInstName());
				html.append(" isHorizontal=\"").append(((JetRptSectionObject)subreport_first_son.getTemplate()).horizontal.getValue()).append("\" ");
			}
            if (servletURL != null) {
                html.append(servletURL);
            }
        }

		// add StyleName attribute
		if (template instanceof JetRptSectionObject) {
			String styleName = "";
			Propertiable styleFile = template.getPropertyByName("StyleFile");
			template.getPropertyByName("StyleList");
			if(styleFile != null) {
				String xxx = (String) styleFile.getObject();
				styleName = xxx;
			} else {
				Propertiable info2 = template.getPropertyByName("StyleName");
				styleName = info2 == null ? "" : (String) info2.getObject();
			}
			html.append(" styleName=" + after_search_action(styleName) + " ");
		}

    	html.append(">");

        boolean horizontal = false;
        int blockHeight;
        // Only section objects have blocks; a non-negative block count adds hidden inputs with the
        // current and total block of the blocked panel.
        if (template instanceof JetRptSectionObject) {
			blockHeight = subreport_first_son.getTotalBlockNum();
            JetRptSectionObject dhtt = (JetRptSectionObject)template;
            horizontal = dhtt.horizontal.get();
            if (blockHeight > -1) {
                String blockName = subreport_first_son.getBlockedInstName();
                JetObject instance = dhtt.nameToObject(blockName);
                int properIndex = 0;
                // The current block index comes from the detail or group panel named by the
                // blocked instance name, and stays 0 for other panels.
                if (instance instanceof JetRptDetailPanel) {
                    properIndex = ((JetRptDetailPanel)instance).currentBlockIndex.get();
                } else if (instance instanceof JetRptGroupPanel) {
                    properIndex = ((JetRptGroupPanel)instance).currentBlockIndex.get();
                }
                html.append(getCurY(blockName, blockHeight, properIndex));
            }
        }
    	writer.print(html.toString());

    	Vector sons = subreport_first_son.getChildren();
    	//collect the sections
    	for(int loop = 0; loop < sons.size(); loop++){
    		final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    		if((obj_tmp.getObjectType() & 0x200) == 512){
    			elements.addElement(obj_tmp);
    		}
    	}
    		
    	// Expand and collapse logic runs only on logic pages when the subreport has sections;
    	// otherwise every child is written plainly below.
    	if(elements.size() > 0 && getBottomAttachPosY){
    		int _curGs = -1;     //parent index of the section
    		groups = new Hashtable();     //key: group index, value: DSGroup
    		expands = new Hashtable();    //key: group index, value: expand state
    		boolean _exGS = true;
    		boolean gS = true;
            boolean drawTheSection = true;     //draw this section, true: ok, false: invisible
            boolean grpDetl = true;            //all enclosing groups are expanded
			int absoluteWidth = 0;   //size of sections hidden by a collapsed enclosing group
            int offset = 0;     //size of hidden sections before this section (width|height)
            // Slot 0 of the err entry maps child index to SectionInfo and slot 1 maps DSID to
            // SectionInfo. With no entry this is the first build for this subreport, so new tables
            // are made and stored.
            Hashtable sis = (err.get(subreport_first_son) == null ? null : (Hashtable)((Object[])(err.get(subreport_first_son)))[0]);  //key: index, value: SectionInfo
            Hashtable sisById = (err.get(subreport_first_son) == null ? null : (Hashtable)((Object[])(err.get(subreport_first_son)))[1]); //key: dsid, value: SectionInfo
            if (sis == null) {
                firstTime = true;
                sis = new Hashtable();
                sisById = new Hashtable();
            }
    		for(int loop = 0; loop < sons.size(); loop++){     //write out section
    			final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    			int _type = obj_tmp.getObjectType();
				int son_idx = loop;

                boolean invisi = (obj_tmp.getTemplate()).getInvisible(obj_tmp);
				boolean tileVisible = false; 
    			// The last DSGroup seen applies to the sections that follow it in child order.
    			if((Object)obj_tmp instanceof DSGroup){
					group = (DSGroup)(Object)obj_tmp;
				}
                if((_type & 0x200) == 512){  //section
    				String dsid = getColumnIndex(obj_tmp);
					int gIdx = ((DSSection)obj_tmp).groupLevel;
					int grp_tmp = gIdx;
					// A detail section is judged by the group one level up; a detail at group
					// level 2 follows the expand state of group 1.
					if(_type == 519){
						grp_tmp = gIdx - 1;
					}
					// Footers never register a group, so a footer cannot replace the group
					// recorded by its header.
					if(group != null && _type != 518){
						groups.put(String.valueOf(grp_tmp), group);
					}
    				// On later builds a header's expand state comes first from the error table and
    				// then from the stored SectionInfo; a header with no DSID counts as expanded.
    				if(_type == 515){  //gh
                        if(!firstTime && sis != null){ //reuse the stored expand state
    						if(dsid == null) {
                                gS = true;
                            }
    						else if(error.get(dsid) != null){
    							gS = ((String)(error.get(dsid))).equalsIgnoreCase(Boolean.TRUE.toString());
    						}
    						else {
                                // The stored table must hold an entry for this child index, as
                                // recorded on the first build.
                                gS = ((SectionInfo)sis.get(Integer.toString(son_idx))).isExpand();
                            }
                        }else{
	    					// On the first pass, and whenever isRsd is true, the header starts
	    					// expanded.
	    					gS = true; //first time: take the expand state from the group
	                        // On the first build the state comes from the group's "isExpandData"
	                        // property, or from the group panel when no group has been seen. RSD
	                        // sheets keep true.
	                        if (!isRsd) {
	                        	JetRptGroupPanel ghp = (JetRptGroupPanel)((JetRptGroupHeaderPanel)(obj_tmp.getTemplate())).getParent();
	                        	if(group != null)
	                        		gS = (Boolean)group.getPropertyByName("isExpandData").getObject();
	                        	else
	                        		gS = (Boolean)ghp.getPropertyByName("isExpandData").getObject();
	                        }
				    	}
                        // Recorded per group index as "true" or "false" so later sections of the
                        // same group can read it.
                        expands.put(String.valueOf(grp_tmp), String.valueOf(gS));
                    } else if(_type == 519) { //detail
						// A tiled detail section is always drawn; otherwise it follows its group's
						// expand state, and is drawn when no state is recorded.
						Propertiable propertyByName = obj_tmp.getPropertyByName("TileDetailSection");
						if(propertyByName != null)
						tileVisible = (Boolean) propertyByName.getObject();
						if(!tileVisible){
							if(expands.get(String.valueOf(grp_tmp)) != null)
							drawTheSection = (Boolean.valueOf((String) expands.get(String.valueOf(grp_tmp)))).booleanValue();
							else
							drawTheSection = true;
						}
						else
							drawTheSection = true;
                    } else if(_type == 518){ //gf
                        // A footer is drawn when its group is expanded or when the footer does not
                        // shrink. A collapsed group whose ShrinkFooter is true hides its footer.
                        _exGS = true;
                        if (!isRsd) {
                            JetRptGroupPanel parent = (JetRptGroupPanel)((JetRptGroupFooterPanel)(obj_tmp.getTemplate())).getParent();
                            if(groups.get(String.valueOf(grp_tmp)) != null)
                                _exGS = !(Boolean)(((DSGroup)(groups.get(String.valueOf(grp_tmp)))).getPropertyByName("ShrinkFooter").getObject());
                            else
                                _exGS = (Boolean)parent.getPropertyByName("ShrinkFooter").getObject();
                        }
                        boolean groupExpanded;
                        if(expands.get(String.valueOf(grp_tmp)) != null)
                            groupExpanded = (Boolean.valueOf((String)(expands.get(String.valueOf(grp_tmp))))).booleanValue();
                        else
                            groupExpanded = true;
                        drawTheSection = groupExpanded || _exGS;
                    } else {
                        drawTheSection = true;
                        _curGs = -1;
                    }

    				// grpDetl turns false when any recorded group with a lower index than this one
    				// is collapsed. With expands {0:true, 1:false}, a header at group 2 finds key
    				// 1 collapsed. With only one recorded group, ancestors count as expanded.
    				if(_type == 518 ||
                        _type == 519 ||
                        _type == 515){
    					if(expands.size() > 1){
    						grpDetl = true;
    						Enumeration es = expands.keys();
    						String tmp = null;
    						while(es.hasMoreElements()){
    							tmp = (String)(es.nextElement());
    							if(!tmp.equals(String.valueOf(grp_tmp)) && (Integer.parseInt(tmp) < grp_tmp) && !(Boolean.valueOf((String)(expands.get(tmp)))).booleanValue()){
    								grpDetl = false;
    								break;
    							}
    						}
    					}
                        else{
    						_curGs = -1;
                            grpDetl = true;
                        }
						// A header is hidden only by a collapsed ancestor, never by its own state,
						// so a collapsed group still shows its header.
						if(_type == 515){
							drawTheSection = grpDetl;
						}
						else if(_type == 519 && tileVisible){
							grpDetl = true;
						}
    				}
    				// The first build records every section with its original and current
    				// position, group, type and flags. The array holding both tables is stored in
    				// err again after each section.
    				if(firstTime){
    					sectionInfo = new SectionInfo();
    					sectionInfo.setDsid(dsid);
    					sectionInfo.setIndex(son_idx);
						sectionInfo.setGroupIndex(grp_tmp);
						sectionInfo.setParentIndex(_curGs);
						sectionInfo.setGroupLevel(gIdx);
						sectionInfo.setType(_type);
						sectionInfo.setVisible(invisi);
						sectionInfo.setExpand(gS);
						sectionInfo.setExpandWithHeader(_exGS);
						sectionInfo.setTileDetailSection(tileVisible);
						sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setY(getY((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setX(getX((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setGroup((groups.get(String.valueOf(grp_tmp)) == null) ? null : ((DSGroup)(groups.get(String.valueOf(grp_tmp)))));
						sectionInfo.setSubrpt(subreport_first_son);
						sectionInfo.setHorizontal(horizontal);
						sectionInfo.setShow(drawTheSection && grpDetl);
						sectionInfo.setShowParent(grpDetl);

						sis.put(String.valueOf(son_idx), sectionInfo);
                        Object[] os = new Object[2];
                        os[0] = sis;
                        os[1] = sisById;
						err.put(subreport_first_son, os);
					}
					else{
						sectionInfo = (SectionInfo)sis.get(Integer.toString(son_idx));
						sectionInfo.setShow(drawTheSection && grpDetl);
						sectionInfo.setExpand(gS);
						sectionInfo.setShowParent(grpDetl);
					}
                    if(sis != null){
                        drawTheSection = (sectionInfo.isShow());
						int h = 0;
                        // The hidden size is measured along the layout direction, which is width
                        // for horizontal subreports and height otherwise.
                        if (horizontal) {
                            h = ((DSSection)obj_tmp).getWidth();
                        } else {
                            h = ((DSSection)obj_tmp).getHeight();
                        }
                        // Hidden details and footers add their size to offset, so sections after
                        // them move up or left.
                        if(!drawTheSection && !invisi){
	    					if(_type == 519){
                                offset += h;
	    					}
	    					if(_type == 518){
                                offset += h;
	    					}
    					}
						// Sections under a collapsed ancestor add their size to absoluteWidth.
						// Details and footers count only when drawTheSection is still true,
						// because otherwise offset already holds them.
						if(!grpDetl && !invisi){
							if(_type == 515){
								absoluteWidth += h;
							}
							if(_type == 519 && drawTheSection){
								absoluteWidth += h;
							}
							if(_type == 518 && drawTheSection){
								absoluteWidth += h;
							}
						}
                        if(_type == 515
                            || _type == 518
                            || _type == 519){
                            // The current position is the original one minus both hidden sizes. A
                            // visible footer at Y 500 after a hidden 100-unit detail gets a
                            // current Y of 400.
                            if (horizontal) {
                                sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0) - offset - absoluteWidth);    //left
                                sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0));//left
                                sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0) - offset - absoluteWidth);    //curY
                            }
                        }
                    }
                }
				// Invisible children go through writeObject with the subreport offset, which
				// writes a section without SectionInfo.
				if(invisi){
					writeObject(obj_tmp, writer, parag);
				}
				else if(515 == _type || 518 == _type || 519 == _type){
					sectionInfo = (SectionInfo)sis.get(String.valueOf(son_idx));
					sisById.put(sectionInfo.getDsid(), sectionInfo);
					elements((DSSection)obj_tmp, writer, 0, sectionInfo);
				}else if(22 == _type || 23 == _type){
					drawTheSection = true;
					final String[] extraInfo = new String[4];
					// A non-negative top attach index must match a recorded SectionInfo index.
					if(((DSShape)obj_tmp).getTopAttachIndex() >= 0)
							extraInfo[0] = ((SectionInfo)sis.get(String.valueOf(((DSShape)obj_tmp).getTopAttachIndex()))).getDsid();
						else
							extraInfo[0] = null;
					extraInfo[2] = "0";//left
					shapes.addElement(obj_tmp);

					// A shape follows its section's visibility; for a header only the ancestors
					// decide. Shapes without a known section get empty ids and no shift.
					if(extraInfo[0] != null && sisById.get(extraInfo[0]) != null){
						grpDetl = ((SectionInfo)sisById.get(extraInfo[0])).isShowParent();
						if(((SectionInfo)sisById.get(extraInfo[0])).getType() != 515){
						drawTheSection = (((SectionInfo)sisById.get(extraInfo[0])).isShow() && grpDetl);
						}else
						drawTheSection = grpDetl;
						extraInfo[1] = ((drawTheSection) ? "" : "hidden");
						extraInfo[2] = String.valueOf(((SectionInfo)sisById.get(extraInfo[0])).getX() - ((SectionInfo)sisById.get(extraInfo[0])).getCurX());//left
						extraInfo[3] = String.valueOf((((SectionInfo)sisById.get(extraInfo[0])).getY() - ((SectionInfo)sisById.get(extraInfo[0])).getCurY()));//curY
						shapeinfos.add(extraInfo);
					}
					else{
						extraInfo[0] = "";
						extraInfo[1] = "";
						extraInfo[2] = "0";
						extraInfo[3] = "0";
						shapeinfos.add(extraInfo);
					}
				}else{
					writeObject(obj_tmp, writer, parag);
				}
    		}
    	}else{
			// Without expand logic every child is written in order with a z-index that counts
			// down.
			for(int loop = 0; loop < sons.size(); loop++){
				final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
				(obj_tmp.getTemplate()).getInvisible(obj_tmp);
				getBackground = sons.size() - loop;
				writeObject(obj_tmp, writer, parag);				
			}
    	}
		//draw shapes, on the top
		for (int index = shapes.size()-1; index >= 0; index--) {
			final DSShape dSShape = (DSShape) shapes.elementAt(index);
			getBackground = 1;
			getAllAvailableBLColNamesForRsd(dSShape,writer, (String[])shapeinfos.elementAt(index));
		}
		StringBuffer htmlEnd = new StringBuffer(128);
		indent(htmlEnd, --canConvertToCrosstab);
		htmlEnd.append("</div>");
        // Section objects get a border div one pixel outside their box when container borders are
        // on.
        if (getBottomAttachIndex && subreport_first_son.getTemplate() instanceof JetRptSectionObject) {
            indent(htmlEnd, canConvertToCrosstab++);
            htmlEnd.append("<div class=\"containerBorder\"" +
			formatP("style", "position:absolute; z-index:-100" +
			"; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;" +
			formatS(getColumnName(getX(subreport_first_son, level)) - 1,                         //x
			getColumnName(getY(subreport_first_son, level)) - 1,								 //y
			(getBottomAttachPosX ? getColumnName(getBottomAttachPosX(subreport_first_son, level)) + 2 : getColumnName(getBottomAttachPosX(subreport_first_son, level))), //width
			(getBottomAttachPosX ? getColumnName(getBottomAttachPosY(subreport_first_son, level)) + 2 : getColumnName(getBottomAttachPosY(subreport_first_son, level)))) //height
			+
			"overflow: hidden;")
			+ ">");
            indent(htmlEnd, --canConvertToCrosstab);
            htmlEnd.append("</div>");

        }
		writer.print(htmlEnd.toString());
    	sons = null;
    	html = null;
	}

    void writeParagraph(DSParagraph subreport_first_son, PrintWriter writer, int level)throws JDException{
    	
   	// Writes a paragraph container and its text children. Children are passed offset 0, so their
   	// positions stay relative to the paragraph.
   	if(subreport_first_son == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
                }
    		throw new JDException(910030);
    	}
    	
        if(writer == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
                }
    		throw new JDException(910020);
    	}

    	String bgColor = "";
    	final int parag = 0;
    	StringBuffer html = new StringBuffer(512);
    	String idx = getColumnIndex(subreport_first_son);
    	String gid = "paragraph";
    	int x = getColumnName(getX(subreport_first_son, level));
    	int y = getColumnName(getY(subreport_first_son, level));
    	int w = getColumnName(getBottomAttachPosX(subreport_first_son, level));
    	int h = getColumnName(getBottomAttachPosY(subreport_first_son, level));
        String style = style(subreport_first_son);
    	if (!notEmpty(bgColor)) {
            bgColor = getColSpan(subreport_first_son);
        }
        indent(html, canConvertToCrosstab++);
	String paraStyle;
        // An empty paragraph is sent behind its siblings with z-index -1.
        if (subreport_first_son.getChildren().size() == 0) {
            paraStyle = style + " z-index:-1; ";
        } else {
             paraStyle = style + " z-index:" + getBackground + "; ";
        }
        html.append("<div class=\"" + bgColor + "\" id=\"" + fid(subreport_first_son.getTemplate().getInstName()) +
                "\" objtype=\"" + gid + "\"" +
                formatP("componentType", String.valueOf(subreport_first_son.getObjectType())) +
                formatP("style", paraStyle + " overflow:visible;" + formatS(x, y, w, h)));
        html.append(">");

    	writer.print(html.toString());
    	Vector sons = subreport_first_son.getChildren();
    	for(int loop = 0; loop < sons.size(); loop++){
    		final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    		getBackground = sons.size() - loop;
    		writeObject(obj_tmp, writer, parag);
    	}
    	html = null;
	StringBuffer htmlEnd = new StringBuffer(128);
    	indent(htmlEnd, --canConvertToCrosstab);
    	htmlEnd.append("</div>");
    	writer.print(htmlEnd.toString());
    }


	void writeParagraphText(DSParagraphText paragraphText, PrintWriter tCSDout,
			int offsetY) throws JDException {
		// Selection is by identity with the find target and is checked only while highlighting is
		// on.
		boolean selected = formatP && paragraphText == this.equals;
		// searchTargets must be non-null whenever formatS is set.
		boolean searchHit = formatS
				&& searchTargets.contains(paragraphText);

		String id = "";

		// The selected object gets the fixed id jro__target; any other object gets fid(""), which
		// is "jro_".
		if (selected) {
			id = "jro__target";
		} else {
			id = fid(id);
		}
		String name = "";
		String objType = "paragraphtext";
		String tmpDSID = getColumnIndex(paragraphText);
		int tmpX = getColumnName(getX(paragraphText, offsetY));
		int tmpY = getColumnName(getY(paragraphText, offsetY));
		int tmpBX = getColumnName(getBottomAttachPosX(paragraphText, offsetY));
		int tmpBY = getColumnName(getBottomAttachPosY(paragraphText, offsetY));
		String tmpSP = "";
		String tmpStyle = style(paragraphText);
		if (!notEmpty(tmpSP)) {
			tmpSP = getColSpan(paragraphText);
		}

		StringBuffer paraText = new StringBuffer(128);

		// build the outer div for the text
		indent(paraText, canConvertToCrosstab++);
		tmpStyle = tmpStyle + " z-index:" + getBackground + "; ";
		paraText.append("<div noWrap id=\"").append(id).append("\" ").append(
				"name=\"").append(name).append("\"").append(" class=\"")
				.append(tmpSP).append("\"").append(" objtype=\"").append(
						objType).append("\"").append(
						formatP("componentType", String
								.valueOf(paragraphText.getObjectType())))
				.append("dsid=\"").append(tmpDSID).append("\"")
				.append(
						formatP("style", tmpStyle + formatS(tmpX, tmpY, tmpBX,
								tmpBY)));
		paraText.append(">");
		String text = "";

		// justified alignment: every word is placed at its own position
		int type = ((Number) ((DSParagraph) paragraphText.getParent())
				.getPropertyByName("HorizontalAlignment").getObject())
				.intValue();
		// Each word of justified text gets its own span at the word's pixel position from
		// getWordsPosition. When there are no words, the whole text is used.
		if (type == 6) {
			int words = paragraphText.getWords().size();
			if (words > 0) {
				Vector wordsList = paragraphText.getWords();
				int[] wordsPositions = paragraphText.getWordsPosition();
				for (int i = 0; i < words; i++) {
					int wordX = getColumnName(wordsPositions[i]);
					text = text
							+ "<span " + "class=\"" + tmpSP + "\""
							+ " style=\"" + "overflow:" + "visible"
							+ "; position:" + "absolute" + "; border-width:"
							+ "0px;"
							+ formatS(wordX, 0, -1, -1) + "\"" + ">";

					text = text
							+ getCurrentRender((String) wordsList.elementAt(i));
					text = text + "</span>";
				}
			} else {
				text = getCurrentRender(paragraphText.getText());
			}
		} else {
			text = getCurrentRender(paragraphText.getText());
		}

		// The inner div is placed at the text origin inside the outer div.
		tmpX = getColumnName(paragraphText.getTextX());
		tmpY = getColumnName(paragraphText.getTextY());

		// Super and subscript text is written at two thirds of FontSize, with the multiplication
		// done in integer report units before the pixel conversion.
		boolean isSuperSubScript = ((Number) paragraphText
				.getPropertyByName("SupersubScript").getObject())
				.intValue() != 0;
		int fontSize = 0;
		if (isSuperSubScript) {
			fontSize = getColumnName(((Number) paragraphText
					.getPropertyByName("FontSize").getObject())
					.intValue() * 2 / 3);
		}

		indent(paraText, canConvertToCrosstab++);
		String highlight = "";
		// A selected text uses the system highlight colors, and a search hit uses yellow colors.
		if (selected) {
			highlight = highlight + " background-color :Highlight; color :HighlightText;";
		} else if (searchHit) {
			highlight = highlight + " background-color : #"
					+ this.getCells(Color.yellow) + "; color : #"
					+ this.getCells(Color.yellow) + "; ";
		}

		paraText.append("<div noWrap").append(
				formatP("style",
						(isSuperSubScript ? "font-size:" + String.valueOf(fontSize)
								+ ";" : "") + " position: absolute; "
								+ formatS(tmpX, tmpY, tmpBX, tmpBY) + highlight))
				.append(">");
		indent(paraText, canConvertToCrosstab);
		paraText.append(text);
		indent(paraText, --canConvertToCrosstab);
		paraText.append("</div>");

		indent(paraText, --canConvertToCrosstab);
		paraText.append("</div>");
		tCSDout.print(paraText.toString());
	}


	/**
	 * Writes a text box container and its children; it passes offset 0 to its children and ignores
	 * offsetY for them.
	 */
	void writeTextBox(DSTextBox textBox, PrintWriter tCSDout, int offsetY)
			throws JDException {
		StringBuffer textBoxOut = new StringBuffer(512);

		String tmpDSID = getColumnIndex(textBox);
		String type = "textbox";
		int tmpX = getColumnName(getX(textBox, offsetY));
		int tmpY = getColumnName(getY(textBox, offsetY));
		int tmpBX = getColumnName(getBottomAttachPosX(textBox, offsetY));
		int tmpBY = getColumnName(getBottomAttachPosY(textBox, offsetY));
		indent(textBoxOut, canConvertToCrosstab++);
		String className = getColSpan(textBox);
		String tmpStyle = style(textBox);

		tmpStyle = tmpStyle + " z-index:" + getBackground + "; ";

		// append all styles before printing the div tag
		textBoxOut.append("<div class=\"").append(className).append("\"")
				.append(" id=\"").append(fid("")).append("\"").append(
						" objtype=\"").append(type).append("\"")
				.append(
						formatP("componentType", String.valueOf(textBox
								.getObjectType()))).append("dsid=\"").append(
						tmpDSID).append("\"").append(
						formatP("style", tmpStyle
								+ formatS(tmpX, tmpY, tmpBX, tmpBY)));
		// append the ending div tag
		textBoxOut.append(">");

		tCSDout.print(textBoxOut.toString());

		// children are written with a z-index that decreases with their order
		Vector v = textBox.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult res = getRealObject((JRObjectResult) (v
					.elementAt(i)));
			// Children get a z-index that counts down from their count.
			getBackground = v.size() - i;
			this.writeObject(res, tCSDout, 0);
		}
		StringBuffer endBuffer = new StringBuffer(128);
		indent(endBuffer, --canConvertToCrosstab);
		endBuffer.append("</div>");
		tCSDout.print(endBuffer.toString());
	}


	/**
	 * Entry point for fields reached through writeObject; it positions the field relative to its
	 * parent in report units.
	 */
	void booleanValue(DSField field, PrintWriter writer) throws JDException {
		buildActionList(field, writer, getX(field, 0), getY(field, 0));
	}


	/**
	 * Forwards to buildDynamicSrc with mode 0, which is the plain field mode; form output calls
	 * this with absolute coordinates.
	 */
	void buildActionList(DSField field, PrintWriter writer, int x, int y)
			throws JDException {
		buildDynamicSrc(field, writer, x, y, 0);
	}


	/**
	 * Forwards with no shift; the table object writer calls this directly with mode 2.
	 */
	void buildDynamicSrc(DSField field, PrintWriter writer, int x, int y,
			int mode) throws JDException {
		canConvertToChart(field, writer, x, y, mode, 0);
	}


	/**
	 * Writes a field as a div holding the element for its render type, then an optional shadow
	 * div. x and y are in report units. Mode 1 marks crosstab cells and adds crosstab edit
	 * attributes, and shift moves the element right without widening its box.
	 */
	void canConvertToChart(DSField field, PrintWriter writer, int x, int y,
			int mode, int shift) throws JDException {
		if (field == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910241);
			}
			throw new JDException(910003);
		}
		if (writer == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910240);
			}
			throw new JDException(910002);
		}
		// Fields that belong to a form (form index other than -1) are skipped unless isRsd or
		// fillColor is set.
		if (!isRsd && field.getFormIndex() != -1 && !fillColor) {
			return;
		}
		try {
			// Fields render at the output resolution; the engine resolution is restored before
			// returning.
			getBytes.setResolution(clear);
			String objType = null;
			// A field is selected by identity with the find target, and a search hit by membership
			// in searchTargets.
			boolean selected = formatP && field == equals;
			boolean searchHit = formatS && searchTargets.contains(field);
			Propertiable renderTypeProperty = field.getPropertyByName("renderType");
			String id = field.getPropertyByName("id") == null ? ""
					: (String) field.getPropertyByName("id").getObject();
			String className = getColSpan(field);
			// The Shadow property must hold a Boolean; a shadow takes the default shadow width off
			// both sizes.
			boolean shadow = (Boolean) field.getPropertyByName("Shadow").getObject();
			field.getRender();
			// shift is added to the left edge here and taken off the width when the style is
			// written, so with shift 12 and width 80 the box starts 12 pixels right and is 68
			// wide.
			int left = getColumnName(x) + shift;
			int top = getColumnName(y);
			int width = getColumnName(field.getWidth()
					- (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
			int height = getColumnName(field.getHeight()
					- (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
			String tmpStyle = style(field);
			DSTemplatible template = field.getTemplate();
			Hashtable properties = template.getProperties();
			boolean usesClass = false;
			int renderType;
			if (renderTypeProperty == null) {
				renderType = 0;
			} else {
				renderType = (Integer) renderTypeProperty.getObject();
			}
			// these render types take their look from the CSS class
			if (renderType == 0 || renderType == 2 || renderType == 3 || renderType == 10
					|| renderType == 6 || renderType == 7 || renderType == 9 || renderType == 8
					|| renderType == 1) {
				usesClass = true;
			}
			int borderWidth = 0;
			// Clears the border insets left by the previous field.
			getDHTMLJsPath();
			if (properties.get("BorderWidth") != null) {
				borderWidth = getColumnName(((Number) template.getPropertyByName("BorderWidth")
						.getObject()).intValue());
			}
			// fillRect holds the top, left, bottom and right border widths
			if (borderWidth > 0) {
				// With BorderWidth 2 px and top and bottom lines set, a class-styled field loses 4
				// px of height when getBottomAttachPosX is false, and fillRect becomes 2, 0, 2, 0.
				if (((Number) template.getPropertyByName("TopLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						height -= borderWidth;
					}
					fillRect[0] = borderWidth;
				} else {
					fillRect[0] = 0;
				}
				if (((Number) template.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						width -= borderWidth;
					}
					fillRect[1] = borderWidth;
				} else {
					fillRect[1] = 0;
				}
				if (((Number) template.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						height -= borderWidth;
					}
					fillRect[2] = borderWidth;
				} else {
					fillRect[2] = 0;
				}
				if (((Number) template.getPropertyByName("RightLine").getObject()).intValue() != 0) {
					if (!getBottomAttachPosX && usesClass) {
						width -= borderWidth;
					}
					fillRect[3] = borderWidth;
				} else {
					fillRect[3] = 0;
				}
			}
			String content;
			// Each render type writes its own inner markup, and objType names it for client
			// script.
			switch (renderType) {
				case 0:
					objType = "render_text";
					content = canConvertToCrosstab(field, x, y);
					break;
				case 1:
					objType = "render_rank";
					content = canConvertToRC(field);
					break;
				case 2:
					objType = "render_barcode";
					content = convertInchToPt(field);
					break;
				case 3:
					objType = "render_image";
					content = convertInchToPixel(field);
					break;
				case 4:
					objType = "render_textfield";
					content = cellId(field);
					break;
				case 5:
					objType = "render_textarea";
					content = charAt(field);
					break;
				case 6:
					objType = "render_checkbox";
					content = clear(field);
					break;
				case 7:
					objType = "render_radio";
					content = close(field);
					break;
				case 8:
					objType = "render_list";
					// Lists and drop-down lists are rendered only for parameter fields; other
					// fields of these types get empty content.
					if (field instanceof DSParameterField) {
						content = customeTarget((DSParameterField) field, 8);
						break;
					}
					content = "";
					break;
				case 9:
					objType = "render_dropdownlist";
					if (field instanceof DSParameterField) {
						content = customeTarget((DSParameterField) field, 9);
						break;
					}
					content = "";
					break;
				case 10:
					objType = "render_imagebutton";
					content = contains(field);
					break;
				case 11:
					objType = "render_button";
					content = convertInchToUnit(field);
					break;
				case 12:
					objType = "render_submit";
					content = convertPixelToUnit(field);
					break;
				case 13:
					objType = "render_reset";
					content = convertUnitToInch(field);
					break;
				case 14:
					objType = "render_hiddenfield";
					content = convertUnitToPixel(field);
					break;
				default:
					content = "Nonsupport Render Type";
					break;
			}
			// hidden fields are written without a surrounding div
			if (renderType == 14) {
				writer.print(content);
				return;
			}
			indent(writer, canConvertToCrosstab++);
			writer.print("<div noWrap");
			writer.print(getColumnSpan(field) + formatP("objtype", objType)
					+ formatP("componentType", String.valueOf(256)));
			String instName = field.getTemplate().getInstName();
			// Resize and move attributes are written only when ds is set and neither isRsd nor
			// goToDetailMode is.
			if (ds && !isRsd && !goToDetailMode) {
				DHTMLRptSet rptSet = DHTMLService.getInstance().getDHTMLRptSet(addElement,
						after_search_action);
				int componentCode = 15;
				// Crosstab cells carry a component code and depth in CO plus resize flags for the
				// header direction.
				if (mode == 1) {
					// crosstab cell
					int depth = -1;
					// For a header field, an X header resizes vertically with code 8, other
					// headers resize horizontally with code 9, and the BL column name is preferred
					// over the column name.
					if (field.getTemplate() instanceof JetRptCTHdDBField) {
						JetRptCTHdDBField header = (JetRptCTHdDBField) field.getTemplate();
						depth = header.getDepth(null);
						if (header.isXheader.get()) {
							writer.print(" RSZY=TRUE");
							componentCode = 8;
						} else {
							writer.print(" RSZX=TRUE");
							componentCode = 9;
						}
						writer.print(" RSZ=TRUE");
						writer.print(" inst_name=\"");
						writer.print(instName);
						writer.print("\"");
						writer.print(" colname=\"");
						writer.print(header.blColumnName.get() != null
								&& !header.blColumnName.get().equals("")
								? header.blColumnName.get() : header.getColumnName(null));
						writer.print("\" ");
					} else if (field.getTemplate() instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) field.getTemplate();
						depth = aggField.index.get();
						componentCode = 7;
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
						writer.print(" colname=\"");
						writer.print(aggField.getAggInfo().getRelativeField(null));
						writer.print("\" ");
					} else if (field.getTemplate() instanceof JetRptCTHdLabelField) {
						depth = ((JetRptCTHdLabelField) field.getTemplate()).getDepth(null);
						componentCode = 10;
						writer.print(" RSZ=TRUE");
						if (((JetRptCTCrossTab) ((JetRptField) field.getTemplate()).getParent())
								.verticalLayout.get()) {
							writer.print(" RSZX=TRUE");
						} else {
							writer.print(" RSZY=TRUE");
						}
						writer.print(" inst_name=\"");
						writer.print(instName);
						writer.print("\" ");
					}
					writer.print(" CO=[");
					writer.print(componentCode);
					writer.print(",");
					writer.print(depth);
					writer.print("]");
					// A shifted cell records its reduced width in sw.
					if (shift != 0) {
						writer.print(" sw=" + width);
					}
				} else {
					// Plain fields use code 15 and carry a PROPS list of font face, font size in
					// points, bold, italic, underline and alignment. Type 257 adds a trailing 1.
					boolean resizable = rptSet.isFeatureEnabled("feature_resize");
					JetProperty fontSizeProperty = ((JetRptField) field.getTemplate())
							.nameToProperty("FontSize");
					// The font size is converted from its unit string to inches and then to points
					// for PROPS.
					String fontSize = String.valueOf(DHTMLUtil.convertInchToPt(Unit
							.convertUnitToInch(new Double(((JetUnitNumber) (Object) fontSizeProperty)
									.toUnitString()).intValue())));
					if (resizable) {
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
					}
					writer.print(" CO=[");
					writer.print(componentCode);
					writer.print("]");
					writer.print(" PROPS=['");
					writer.print(getCurrentRender(field.getPropertyByName("FontFace").getObject()
							.toString()) + "','");
					writer.print(fontSize + "','");
					writer.print(field.getPropertyByName("Bold") + "','");
					writer.print(field.getPropertyByName("Italic") + "','");
					writer.print(field.getPropertyByName("Underline") + "','");
					writer.print(field.getPropertyByName("HorizontalAlignment") + "'");
					if (field.getObjectType() == 257) {
						writer.print(",1");
					}
					writer.print("]");
				}
				// CANMOVE is written only when the move feature is on and the template position is
				// 2.
				if (rptSet.isFeatureEnabled("feature_move")
						&& ((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
					writer.print(" CANMOVE=\"TRUE\"");
				}
			}
			writer.print(" inst_name=\"");
			writer.print(instName);
			writer.print("\"");
			// Form members name their parent container's DSID.
			if (field.getFormIndex() != -1) {
				writer.print(" parent_ds_id=\"");
				writer.print(getColumnIndex((JRObjectResult) field.getParent()));
				writer.print("\"");
			}
			// Render types that take their look from a class get the class; the others get an
			// inline absolute style instead.
			if (usesClass) {
				writer.print(formatP("class", className));
			} else {
				tmpStyle = tmpStyle + " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
			}
			String visibility = "";
			// In the form pass the field lies outside its section's div, so it finds its enclosing
			// section or body, takes that section's shift and visibility from the first matching
			// SectionInfo, and names the section in pid.
			if (fillColor) {
				Enumeration keys = err.keys();
				// walk up to the enclosing section or body
				JRObjectResult parent;
				for (parent = (JRObjectResult) field.getParent(); !(parent instanceof DSSection)
						&& !(parent instanceof DSBody); parent = (JRObjectResult) parent.getParent()) {
				}
				while (keys.hasMoreElements()) {
					Hashtable sections = (Hashtable) ((Object[]) err.get(keys.nextElement()))[1];
					if (sections.get(getColumnIndex(parent)) == null) {
						continue;
					}
					SectionInfo info = (SectionInfo) sections.get(getColumnIndex(parent));
					if (info == null) {
						continue;
					}
					boolean visible = true;
					if (info.getType() == 515) {
						visible = info.isShowParent();
					} else if (info.getType() == 519 || info.getType() == 518) {
						visible = info.isShow() && info.isShowParent();
					}
					// The shift is the current position minus the original, so a section moved up
					// 100 units moves the field up by the same amount in pixels.
					left += getColumnName(info.getCurX() - info.getX());
					top += getColumnName(info.getCurY() - info.getY());
					writer.print(" pid=\"" + info.getDsid() + "\"");
					visibility = " visibility:" + (visible ? "visible" : "hidden") + "; ";
					break;
				}
				tmpStyle = tmpStyle + visibility;
			}
			if (selected) {
				writer.print(" id=\"jro__target\" ");
			} else {
				writer.print(" id=\"" + id + "\" ");
			}
			String fullStyle = tmpStyle + " z-index:" + getBackground + "; ";
			writer.print(formatP("style", fullStyle + formatS(left, top, width - shift, height)) + ">");
			writer.print(content);
			indent(writer, --canConvertToCrosstab);
			writer.print("</div>");
			// The shadow uses the field's full size, with the shadow strip included.
			if (shadow) {
				getBlockedInstName(field, writer, left, top, getColumnName(field.getWidth()),
						getColumnName(field.getHeight()));
			}
			getBytes.setResolution(contains);
			return;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}


	/**
	 * Builds the text render: an anchor or div opener from getDHTMLRptSheet, then one positioned
	 * span per rendered line. The left and top arguments are not used for placement.
	 */
	String canConvertToCrosstab(DSField res, int left, int top) throws JDException {
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		String styleCurrent = null;
		RenderText renderText = null;

		// DHTML style bundle
		String style = null;
		int absleft = 0;
		int abstop = 0;
		int width = 0;
		int height = 0;
		String titleDropErr = null;
		
		// 处理高亮
		boolean bSelc = false;
		// The field's render must be a RenderText here, since render type 0 led to this method.
		renderText = (RenderText) (Object) res.getRender();
		if (formatP && res == equals) {
			bSelc = true;
		}
		boolean bSearch = formatS && searchTargets.contains(res);

		List vChild = renderText.getVLines();

		String item = res.getText();
		Propertiable prop = res.getPropertyByName("rTitle");
		if(prop!=null){
			titleDropErr=(String)prop.getObject();
		}
		boolean bt = ((Boolean)res.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
		int[][] poses = null;
		// Line origins come from the render; each is converted to pixels and moved by the left and
		// top border insets. A line at 10 px with a 2 px left border is placed at 8 px.
		poses = renderText.getEveryLinePos();
		absleft = poses != null && poses.length > 0 ? getColumnName(poses[0][0]) - fillRect[1]:0;
		abstop = poses != null && poses.length > 0 ? getColumnName(poses[0][1]) - fillRect[0]:0;
		width = getColumnName(res.getWidth());
		height = getColumnName(res.getHeight());
		style = style(res);
		indent(sb, canConvertToCrosstab++);
		// Writes "<a" or "<div" with its link attributes; the result decides the closing tag.
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(formatP("id", id) + formatP("class", getColSpan(res)));
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
			+ (hasRptset ? " cursor:pointer;" : "")
			+ formatS(0, 0, width, height)
			+ style
			);
		String strBSelc = "" ;
		if(bSelc) {
			strBSelc = " background-color :Highlight ";
			sb.append(" color :HighlightText ");
		}
		else if(bSearch){
			strBSelc = " background-color : #" +  getCells(Color.YELLOW);
			sb.append(" color : #" +  getCells(Color.BLACK));
		}
		// The raw text is kept as an escaped value attribute for client script.
		sb.append("\" value=\"") .append(getDHTMLConfig(item)).append("\" ");
		if(titleDropErr!=null && !titleDropErr.equals(""))
			sb.append(" title=\"").append(getDHTMLConfig(titleDropErr)).append("\" ");
		
		JetRptMode modeText = null;
		if(!isRsd){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		// Event attributes come from the template's current render as name and value pairs.
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		
		sb.append(">");

		// With no rendered lines, an empty span keeps the element's structure.
		if (vChild == null || vChild.size() <= 0) {
			indent(sb, canConvertToCrosstab++);
			sb.append("<span style=\"overflow:visible; position:absolute; border-width:0px;"
					+ formatS(absleft, abstop, -1, -1)
					+ strBSelc
					+ "\">");
			indent(sb, --canConvertToCrosstab);
			sb.append("</span>");
		} else {
			// TransWhileToHtml puts each rendered line in its own span with spaces turned into
			// &nbsp;; otherwise the whole text is written with attribute escaping.
			if(bt){
				for (int i = 0; i < vChild.size(); i++) {
					styleCurrent = (String) vChild.get(i);
					absleft =  poses!=null&& poses.length>0?getColumnName(poses[i][0])-fillRect[1]:0;
					abstop = poses!=null&& poses.length>0? getColumnName(poses[i][1]) -fillRect[0]:0;
					indent(sb, canConvertToCrosstab++);
					sb.append("<span " +
							formatP("class",getColSpan(res))
							+ " style=\"overflow:visible; position:absolute; border-width:0px;"
							+ formatS(absleft, abstop, -1, -1)
							+ strBSelc
							+ "\">");
					if(bSelc || bSearch) {
						sb.append("<div style=\""+strBSelc+"\">");
					}
					sb.append(getCurrentRender(styleCurrent));
					if(bSelc || bSearch) 
						sb.append("</div>");
					indent(sb, --canConvertToCrosstab);
					sb.append("</span>");
				}
			}
			else{
				indent(sb, canConvertToCrosstab);
				sb.append(getDHTMLConfig(item));
			}
		}
		indent(sb, --canConvertToCrosstab);
		if(hasRptset){
			// An empty link gets ten non-breaking spaces so there is still something to click.
			if(item == null || item.equals(""))
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
			sb.append("</a>");
		}
		else
			sb.append("</div>");
		return sb.toString();
	}


	/**
	 * 转换ranks
	 */
	String canConvertToRC(DSField res) throws JDException {
		// Writes a rank render as an image inside an anchor or div.
		if(JDLog.isAd())
			JDLog.print("export field as rank: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		
		RenderRank rt = (RenderRank) res.getRender();
		boolean haveRT = false;
		Rectangle rect = null;
		Image image = rt.getImage();
		boolean hasImgLink = false;
		int nType = ImageLoader.getImageType(image);
		Dimension dim = null;

		if (rt != null) {
			rect = rt.getBounds();
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				haveRT = true;
			} else {
				image = null;
				haveRT = false;
			}
			boolean keepAlpha = true;
			
			// An image with type 0 is requested without alpha; the engine returns the converted
			// image and its type.
			if (haveRT) {
				if (nType == 0)
					keepAlpha = false;
				ImageInfo info = getBlockedInstName.getImage(keepAlpha, hasImgLink, rt);
				image = info.getImage();
				nType = info.getType();
				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		// Render bounds are zoomed and then moved by the border insets.
		int absleft = haveRT?rect.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int abstop = haveRT?rect.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = haveRT?rect.width * convertInchToPixel / 100 : getColumnName(res.getWidth());
		int height = haveRT?rect.height * convertInchToPixel / 100 : getColumnName(res.getHeight());

		// Image sizes are zoomed and scaled by close/contains, with integer steps from left to
		// right; 100 px at zoom 100 with close 96 and contains 72 gives 133 px.
		int iWidth = haveRT&& !hasImgLink? (new Double(dim.getWidth())).intValue()
				* convertInchToPixel / 100 * close / contains : width;
		int iHeight = haveRT&& !hasImgLink? (new Double(dim.getHeight()))
				.intValue()
				* convertInchToPixel / 100 * close / contains : height;

		// An empty or missing image gives an empty src and falls back to the field's size.
		String src = haveRT ?buildDynamicSrc(image, nType) : "";
		
		String values =  String.valueOf(rt.getValue());
		String title =  rt.getImageRankTitle();
		String alt = rt.getAlt();

		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(absleft, abstop, width, height)
				+"\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<img"
				+ formatP("id", id) +
				formatP("objtype", "render_rank") +
				formatP("title", title)
		);
		
		sb.append(formatP("src", src) + formatP("style",
				"position:absolute; border-width:0px;"
						+ (hasRptset ? " cursor:pointer;" : "")
						+ formatS(0, 0, iWidth, iHeight))
					+ formatP("value", getDHTMLConfig(values)));
		if(alt!=null && !alt.equals("")){
			sb.append(formatP("alt", alt));
			sb.append(formatP("title", alt));
		}
		
		JetRptMode modeText = null;
		if(!isRsd){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}


	/**
	 * 文本框
	 */
	String cellId(DSField res) throws JDException {
		// Writes a text field render as an input of type text, or password when TextFieldType is
		// 1.
		if(JDLog.isAd())
			JDLog.print("export field as text field: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
	
		String name = (String) res.getPropertyByName("Name").getObject();
		RenderTextField render = (RenderTextField) (Object) res.getRender();
		int x = getColumnName( render.getX());
		int y = getColumnName( render.getY());
		int wid = getColumnName( render.getWidth());
		int hei = getColumnName( render.getHeight());
		// The input covers the render box plus its borders. A render at 10 px, 100 px wide with 1
		// px left and right borders becomes 9 px and 102 px.
		int x1 = x - fillRect[1];
		int y1 = y - fillRect[0];
		int dx = wid + fillRect[1]+fillRect[3];
		int dy = hei + fillRect[0]+fillRect[2];
		int type = ((Number)res.getPropertyByName("TextFieldType").getObject()).intValue();
		boolean isPassword = (type==1);
		
		boolean disabled = ((Boolean)res.getPropertyByName("Disabled").getObject()).booleanValue();
		String title = (String)res.getPropertyByName("rTitle").getObject();
		boolean readonly = ((Boolean)res.getPropertyByName("ReadOnly").getObject()).booleanValue();
		int maxlen = ((Number)res.getPropertyByName("Maxlength").getObject()).intValue();
		int charcterWidth = ((Number)res.getPropertyByName("CharactorWidth").getObject()).intValue();
		String value = "text";
		String style = style(res);
		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, dx, dy)
				+"\">");
		indent(sb, canConvertToCrosstab);
		// The value is the field text or WebValue, chosen by ValueFromDB through getDHTMLRptSet.
		sb.append("<input" + formatP("id", id) +
			formatP("name", name==null?"":name) +
			formatP("type", (isPassword ? "password" : value)) +
			formatP("class", getColSpan(res)) +
			formatP("style",
					"position:absolute;"
							+ (hasRptset ? " cursor:pointer;" : "")
							+ style 
							+ formatS(0, 0, dx, dy)) + 
			formatP("value", this.getDHTMLConfig(getDHTMLRptSet(res)))
		);
		sb.append(formatP("maxlength",String.valueOf(maxlen)));	
		sb.append(formatP("size",String.valueOf(charcterWidth)));
		
		if(!title.equals("")){
			sb.append(formatP("title",title));
		}
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disabled)
			sb.append( " disabled");
		
		JetRptMode modeText = null;
		if(!isRsd){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}


	/**
	 * text area
	 */
	String charAt(DSField res) throws JDException {
		// Writes a text area render; rows and cols come from NumberLines and CharactorWidth, and
		// the value is written between the tags.
		if(JDLog.isAd())
			JDLog.print("export field as text area: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		
		String name = (String) res.getPropertyByName("Name").getObject();

		RenderTextArea render = (RenderTextArea) (Object) res.getRender();
		int x = getColumnName( render.getX());
		int y = getColumnName( render.getY());
		int wid = getColumnName( render.getWidth());
		int hei = getColumnName( render.getHeight());
		
		
		int x1 = x - fillRect[1];
		int y1 = y - fillRect[0];
		int dx = wid + fillRect[1]+fillRect[3];
		int dy = hei + fillRect[0]+fillRect[2];
		
		int numberlines =  ((Number)res.getPropertyByName("NumberLines").getObject()).intValue();
		int charcterWidth =((Number)res.getPropertyByName("CharactorWidth").getObject()).intValue();
		boolean disabled = ((Boolean)res.getPropertyByName("Disabled").getObject()).booleanValue();
		String title = (String)res.getPropertyByName("rTitle").getObject();
		boolean readonly =((Boolean) res.getPropertyByName("ReadOnly").getObject()).booleanValue();
		boolean autowarp = ((Boolean) res.getPropertyByName("Autowarp").getObject()).booleanValue();
		String style = style(res);
		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, dx, dy) 
				+ "\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<TEXTAREA" + formatP("id", id) +
				formatP("name", name==null?"":name) +
				formatP("class", getColSpan(res)) +
				formatP("style",
						"position:absolute; overflow:auto;"
						+ (hasRptset ? " cursor:pointer;" : "")
								+ style
								+ formatS(0, 0, dx, dy)));
		
		sb.append(formatP("rows",String.valueOf(numberlines)));
		sb.append(formatP("cols",String.valueOf(charcterWidth)));
		if(!title.equals("")){
			sb.append(formatP("title", title));
		}
		
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disabled)
			sb.append( " disabled");	
		
		JetRptMode modeText = null;
		if(!isRsd){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		// The content is written without escaping.
		sb.append(getDHTMLRptSet(res));
		sb.append("</TEXTAREA>");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}


	/**
	 * check box
	 */
	String clear(DSField field) throws JDException {
		// Writes a check box render. Size and inset depend on the browser type: type 0 uses 20 px
		// and 4 px, type 4 uses 18 px and 3 px, others 13 px and 0, all scaled by zoom. At zoom
		// 150, type 0 gives 30 px and 6 px.
		if(JDLog.isAd())
			JDLog.print("export field as checkbox: " + field);

		StringBuffer sb = new StringBuffer(256);
		String id = field.getTemplate().getInstName();
		
		String name = (String) field.getPropertyByName("Name").getObject();
		
		RenderCheckBox rcb = (RenderCheckBox) (Object) field.getRender();
		
		String ret = this.getDHTMLRptSet(field);
		// The checked state comes from the field's Check_Condition, which must be a Boolean.
		boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
		boolean disableFlag = (Boolean) field.getPropertyByName("Disabled").getObject();			
		String title = (String)field.getPropertyByName("rTitle").getObject();
		boolean readonly = (Boolean)field.getPropertyByName("ReadOnly").getObject();
		String value = this.getDHTMLConfig(ret);
		int x = this.getColumnName(rcb.getIconX());
		int y = this.getColumnName(rcb.getIconY());
		
		int x1 = 0,y1 = 0;
		int size = this.customeTarget == 0?4*convertInchToPixel / 100: this.customeTarget == 4 ? 3*convertInchToPixel / 100:0* convertInchToPixel / 100;
		x1 = x - fillRect[1]-size;
		y1 = y - fillRect[0]-size;
		int x2 = 0,y2 = 0;
		x2 = this.customeTarget == 0?20*convertInchToPixel / 100: this.customeTarget == 4 ? 18*convertInchToPixel / 100:13* convertInchToPixel / 100;
		y2 = this.customeTarget == 0?20*convertInchToPixel / 100: this.customeTarget == 4 ? 18*convertInchToPixel / 100:13* convertInchToPixel / 100;

		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, field);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, x2, y2)
				+"\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<input" +
				formatP("id", id) +
				formatP("name", name==null?"":name) +
				formatP("type", "checkbox") +
				formatP("value", value) +
				formatP("style", 
						"position:absolute;margin:0px;"
						+ formatS(0, 0, x2, y2)
						+ (hasRptset ? " cursor:pointer;" : "")
						));
		if(!title.equals("")){
			sb.append(formatP("title", title));
		}
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disableFlag)
			sb.append( " disabled");
		
		if(checked)
			sb.append( " checked");
		
		JetRptMode modeText = null;
		if(!isRsd){
			modeText = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(field));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}


	/**
	 * Exports a radio button field as an absolutely positioned HTML input.
	 */
	String close(DSField field) throws JDException {
		// Writes a radio button sized and inset like the check box, by browser type and zoom.
		if (JDLog.isAd()) {
			JDLog.print("export field as radio: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderRadioButton render = (RenderRadioButton) (Object) field.getRender();
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
		// inset and icon size depend on the target type
		int inset = customeTarget == 0 ? 4 * convertInchToPixel / 100
				: customeTarget == 4 ? 3 * convertInchToPixel / 100 : 0 * convertInchToPixel / 100;
		int iconX = getColumnName(render.getIconX()) - fillRect[1] - inset;
		int iconY = getColumnName(render.getIconY()) - fillRect[0] - inset;
		int left = iconX;
		int top = iconY;
		int width = customeTarget == 0 ? 20 * convertInchToPixel / 100
				: customeTarget == 4 ? 18 * convertInchToPixel / 100 : 13 * convertInchToPixel / 100;
		int height = customeTarget == 0 ? 20 * convertInchToPixel / 100
				: customeTarget == 4 ? 18 * convertInchToPixel / 100 : 13 * convertInchToPixel / 100;
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("type", "radio") + formatP("value", getDHTMLConfig(dhtmlRptSet)) + formatP("style",
				"position:absolute;margin:0px;" + formatS(0, 0, width, height) + (dhtmlRptSheet ? " cursor:pointer;" : "")));
		if (!title.equals("")) {
			buffer.append(formatP("title", title));
		}
		if (readOnly) {
			buffer.append(" readonly=\"true\" ");
		}
		if (disabled) {
			buffer.append(" disabled");
		}
		if (checked) {
			buffer.append(" checked");
		}
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports an image button field as an HTML input of type image.
	 */
	String contains(DSField field) throws JDException {
		// Writes an image button as an input of type image; the encoded image URL serves as both
		// src and value.
		if (JDLog.isAd()) {
			JDLog.print("export field as image button: " + field);
		}
		RenderImageButton render = (RenderImageButton) field.getRender();
		int hasImage = 0;
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		Image image = render.getImage();
		Rectangle rectangle = null;
		int imageType = ImageLoader.getImageType(image);
		boolean useFieldSize = false;
		Dimension dimension = null;
		if (render != null) {
			rectangle = render.getBounds();
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				hasImage = 1;
			} else {
				hasImage = 0;
				image = null;
			}
			boolean knownType = true;
			// Only an image with positive width and height is encoded; otherwise the button falls
			// back to the field size with an empty src.
			if (hasImage != 0) {
				if (imageType == 0) {
					knownType = false;
				}
				ImageInfo imageInfo = getBlockedInstName.getImage(knownType, useFieldSize, render);
				image = imageInfo.getImage();
				imageType = imageInfo.getType();
				dimension = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}
		int left = hasImage != 0 ? rectangle.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int top = hasImage != 0 ? rectangle.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = hasImage != 0 ? rectangle.width * convertInchToPixel / 100 : getColumnName(field.getWidth());
		int height = hasImage != 0 ? rectangle.height * convertInchToPixel / 100 : getColumnName(field.getHeight());
		int imageWidth = hasImage != 0 && !useFieldSize
				? new Double(dimension.getWidth()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getWidth());
		int imageHeight = hasImage != 0 && !useFieldSize
				? new Double(dimension.getHeight()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getHeight());
		String src = hasImage != 0 ? buildDynamicSrc(image, imageType) : "";
		String value = src;
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("type", "image") + formatP("value", getDHTMLConfig(value))
				+ formatP("style", "position:absolute; cursor:pointer;" + formatS(0, 0, imageWidth, imageHeight)))
				.append(!title.equals("") ? formatP("title", title) : "")
				.append(!alt.equals("") ? formatP("alt", alt) : "").append(disabled ? " disabled" : "");
		buffer.append(formatP("src", src));
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports an image field as an HTML img element.
	 */
	String convertInchToPixel(DSField field) throws JDException {
		// Writes an image render as an img element with the same sizing rules as the rank and
		// image button writers.
		if (JDLog.isAd()) {
			JDLog.print("export field as image: " + field);
		}
		RenderImage render = (RenderImage) field.getRender();
		int hasImage = 0;
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		Image image = render.getImage();
		Rectangle rectangle = null;
		int imageType = ImageLoader.getImageType(image);
		boolean useFieldSize = false;
		Dimension dimension = null;
		if (render != null) {
			rectangle = render.getBounds();
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				hasImage = 1;
			} else {
				hasImage = 0;
				image = null;
			}
			boolean knownType = true;
			if (hasImage != 0) {
				if (imageType == 0) {
					knownType = false;
				}
				ImageInfo imageInfo = getBlockedInstName.getImage(knownType, useFieldSize, render);
				image = imageInfo.getImage();
				imageType = imageInfo.getType();
				dimension = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}
		// A missing image after conversion also falls back to the field's size.
		if (image == null) {
			hasImage = 0;
		}
		int left = hasImage != 0 ? rectangle.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int top = hasImage != 0 ? rectangle.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = hasImage != 0 ? rectangle.width * convertInchToPixel / 100 : getColumnName(field.getWidth());
		int height = hasImage != 0 ? rectangle.height * convertInchToPixel / 100 : getColumnName(field.getHeight());
		int imageWidth = hasImage != 0 && !useFieldSize
				? new Double(dimension.getWidth()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getWidth());
		int imageHeight = hasImage != 0 && !useFieldSize
				? new Double(dimension.getHeight()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getHeight());
		String src = hasImage != 0 ? buildDynamicSrc(image, imageType) : "";
		String value = src;
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<img" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("src", src) + formatP("value", getDHTMLConfig(value)) + formatP("title", title)
				+ formatP("style",
				"position:absolute; border-width:0px;" + formatS(0, 0, imageWidth, imageHeight)
				+ (dhtmlRptSheet ? " cursor:pointer;" : ""))).append(!alt.equals("") ? formatP("alt", alt) : "");
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports a barcode field as an HTML img element; returns an empty string when there is no image.
	 */
	String convertInchToPt(DSField field) throws JDException {
		// Writes a barcode render. Without an image it returns an empty string, so the field div
		// is left empty.
		if (JDLog.isAd()) {
			JDLog.print("export field as barcode: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		RenderBarCode render = (RenderBarCode) (Object) field.getRender();
		Image image = render.getImage();
		if (image == null) {
			return "";
		}
		String message = (String) field.getPropertyByName("Message").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		// The barcode image keeps its detected type when encoded.
		String src = buildDynamicSrc(image);
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth());
		int height = getColumnName(render.getHeight());
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<img" + formatP("id", instName) + formatP("src", src) + formatP("title", title)
				+ formatP("value", getDHTMLConfig(message)) + formatP("style",
				"position:absolute; border-width:0px;" + formatS(0, 0, width, height)
				+ (dhtmlRptSheet ? " cursor:pointer;" : "")));
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports a button field as an HTML input of type button.
	 */
	String convertInchToUnit(DSField field) throws JDException {
		// Writes a button render; the button covers the render box plus its border insets.
		if (JDLog.isAd()) {
			JDLog.print("export field as button: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("type", "button") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("class", getColSpan(field)) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports a button field as an HTML input of type submit.
	 */
	String convertPixelToUnit(DSField field) throws JDException {
		// Writes a submit button; it is laid out like the plain button.
		if (JDLog.isAd()) {
			JDLog.print("export field as submit: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("type", "submit") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("class", getColSpan(field)) + formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}


	/**
	 * Exports a button field as an HTML input of type reset.
	 */
	String convertUnitToInch(DSField field) throws JDException {
		// Writes a reset button; it is laid out like the plain button.
		if (JDLog.isAd()) {
			JDLog.print("export field as reset: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("type", "reset") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("class", getColSpan(field)) + formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!isRsd) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}
 //control how to support border values

    String convertUnitToPixel(DSField field) throws JDException {
        // Writes a hidden input with no wrapper and no depth change; canConvertToChart prints it
        // without the field div.
        if (JDLog.isAd()) {
            JDLog.print("export field as hidden field: " + field);
        }
        StringBuffer buffer = new StringBuffer(256);

        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        indent(buffer, this.canConvertToCrosstab);
        buffer.append("<input" + formatP("id", instName) +
            formatP("name", (name == null) ? "" : name) +
            formatP("type", "hidden") +
            formatP("value", getDHTMLConfig(getDHTMLRptSet(field))));

        JetRptMode jetRptMode = null;
        // Action attributes are added only when isRsd is false and the template has a
        // JetRptMode. Each action row is a [name, value] pair.
        if ( ! this.isRsd) {
            jetRptMode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(field));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]) );
            }
        }

        buffer.append(">");

        return buffer.toString();
    }


    /**
     * Entry for lists and drop-down lists reached through writeObject.
     */
    void createChildren(DSMultiValueContainer container, PrintWriter writer,
                        int currentRowIndex) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("write MV Container: " + container);
        }
        currentBlockIndex(container, writer, currentRowIndex);
    }

    void currentBlockIndex(DSMultiValueContainer container, PrintWriter writer,
                           int currentRowIndex) throws JDException {
        // Page objects are converted to pixels here; form output passes pixel positions to
        // currentTimeMillis directly.
        currentTimeMillis(container, writer,
                          getColumnName(getX(container, currentRowIndex)),
                          getColumnName(getY(container, currentRowIndex)));
    }


    /**
     * Writes a list or drop-down list container as a div holding a select. deltaX and deltaY are
     * pixel positions.
     */
    void currentTimeMillis(DSMultiValueContainer container, PrintWriter writer,
                           int deltaX, int deltaY) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export mv as list: " + container);
        }
        // Containers with a form index are written here only when isRsd or fillColor is set;
        // otherwise nothing is emitted and the indent level is left untouched.
        if (! this.isRsd && container.getFormIndex() != -1 && !this.fillColor) {
            return;
        }

        StringBuffer buffer = new StringBuffer(256);
        String id = (container.getPropertyByName("id") == null) ? "" :
                (String) container.getPropertyByName("id").getObject();
        String instName = container.getTemplate().getInstName();
        String name = (String) container.getPropertyByName("Name").getObject();

        String classAttr = getColSpan(container);

        boolean showShadow=((Boolean) container.getPropertyByName("Shadow").
                                 getObject()).booleanValue();

        int width = getColumnName(container.getWidth() -
                           (showShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int height = getColumnName(container.getHeight() -
                            (showShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));

        Render render = container.getRender();
        String type = "render_list";

        int size = 1;
        // Only plain lists have a visible row count; drop-down lists keep size 1.
        if ((Object) render instanceof RenderList) {
            size = ((Number) container.getPropertyByName("Size").getObject()).
                intValue();
        }

        boolean disabled = ( ( (Boolean) container.getPropertyByName("Disabled").
                               getObject()).booleanValue());
        String rTitle = (String) container.getPropertyByName("rTitle").getObject();

        boolean multiple = false;
        String className = style(container);
        String[] selValues = null;

        Vector texts, values;

        Propertiable prop = null;
        // A list reads its multiple selection from SelectedValues, and a drop-down list reads one
        // SelectedValue. Any other render returns before anything is written.
        if ((Object) render instanceof RenderList) {
            prop = container.getPropertyByName("SelectedValues");
            multiple = ((Boolean) container.getPropertyByName("Multiple").getObject()).booleanValue();
            texts = ((RenderList) (Object) render).getTexts();
            values = ((RenderList) (Object) render).getValues();
            if (prop != null) {
                List list = (List) prop.getObject();
                if (list.size() > 0) {
                    selValues = (String[]) list.toArray(new String[list.size()]);
                }
            }
        } else if ((Object) render instanceof RenderDropDownList) {
            prop = container.getPropertyByName("SelectedValue");
            texts = ((RenderDropDownList) (Object) render).getTexts();
            values = ((RenderDropDownList) (Object) render).getValues();
            type = "render_dropdownlist";
            if (prop != null) {
                String v = (String) prop.getObject();
                selValues = new String[1];
                selValues[0] = v;
            }
        } else {
            return;
        }

        int deltaCellX = 0, deltaCellY = 0;
        final DSTemplatible template = container.getTemplate();
        Hashtable ht = template.getProperties();
        int borderWidth = 0;

        getDHTMLJsPath();

        Number n;
        if (ht.get("BorderWidth") != null) {
            borderWidth = getColumnName(((Number) template.
                                   getPropertyByName("BorderWidth").
                                   getObject()).intValue());
        }
        // Unlike fields, when borders are taken off the size the inset is left at 0, and otherwise
        // it is the border width. The select is then shrunk by the insets, so with 2 px borders it
        // ends 4 px smaller than the outer size in both cases.
        if (borderWidth > 0) {
            n = (Number) template.getPropertyByName("TopLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    height -= borderWidth;
                    this.fillRect[0] = 0;
                } else {
                    this.fillRect[0] = borderWidth;
                }
            } else {
                this.fillRect[0] = 0;
            }
            n = (Number) template.getPropertyByName("LeftLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    width -= borderWidth;
                    this.fillRect[1] = 0;
                } else {
                this.fillRect[1] = borderWidth;
                }
            } else {
                this.fillRect[1] = 0;
            }
            n = (Number) template.getPropertyByName("BottomLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    height -= borderWidth;
                    this.fillRect[2] = 0;
                } else {
                this.fillRect[2] = borderWidth;
                }
            } else {
                this.fillRect[2] = 0;
            }
            n = (Number) template.getPropertyByName("RightLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    width -= borderWidth;
                    this.fillRect[3] = 0;
                } else {
                this.fillRect[3] = borderWidth;
                }
            } else {
                this.fillRect[3] = 0;
            }
        }
        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<div" + formatP("id", id) + formatP("inst_name", instName) +
            formatP("class", classAttr) + getColumnSpan(container) +
            formatP("objtype", type) +
            formatP("componentType",
                                  String.valueOf(container.getObjectType()))
        );


        String visstr = "";
        // In the form pass the container takes the shift and visibility of its enclosing section,
        // like form fields do.
        if (this.fillColor) {
            Enumeration ens = this.err.keys();
            JRObjectResult obj = (JRObjectResult) container.getParent();
            while (! (obj instanceof DSSection) &&
                   ! (obj instanceof DSBody) ) {
                       obj = (JRObjectResult) obj.getParent();
                   }
            while(ens.hasMoreElements()) {
                Object[] objs = (Object[])this.err.get(ens.nextElement());
                Hashtable hashtable = (Hashtable)objs[1];
                if (hashtable.get(getColumnIndex(obj)) != null) {
                    SectionInfo info=(SectionInfo)hashtable.get(
                    	getColumnIndex(obj));
                    if(info!=null) {

                        boolean isVisible=true;

                        // visibility depends on the control style of the enclosing section
                        if (info.getType() == 515) {
                            isVisible = info.isShowParent();
                        } else if ((info.getType() == 519)
                                   || (info.getType() == 518)) {
                            isVisible = info.isShow() && info.isShowParent();
                        }

                        deltaX += getColumnName(info.getCurX() - info.getX());
                        deltaY += getColumnName(info.getCurY() - info.getY());
                        buffer.append(" pid=\"" + info.getDsid() + "\" ");
                        visstr = " visibility:" + ((isVisible) ? "visible" : "hidden")+"; ";
                        break;
                    }
                }
            }
            className = className + visstr;
        }
        String compStyle = className + " z-index:" + this.getBackground + "; ";
        buffer.append(formatP("style", "position:absolute; overflow:hidden;" + compStyle +
                              formatS(deltaX, deltaY, width, height)
                              ));

        buffer.append(">");

        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<select" +
                      formatP("id", instName) +
                      formatP("class", classAttr) +
            formatP("size", String.valueOf(size)) +
            formatP("name", (name == null) ? "" : name) +

            formatP("style", "position:absolute;" +
                    compStyle +
                    formatS(deltaCellX, deltaCellY,
                            width - this.fillRect[1] - this.fillRect[3],
                            height - this.fillRect[0] - this.fillRect[2])) +
                      (multiple ? "MULTIPLE" : "")).append(
                          (!rTitle.equals(""))
                          ? formatP("title", rTitle) : "").append(disabled ? " disabled" : "");
        JetRptMode jetRptMode = null;
        if ( ! this.isRsd) {
            jetRptMode = ( (JRObjectTemplate) container.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(container));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]));
            }
        }

        buffer.append(">");

        // With no selection index stays -1, so no option is marked.
        int index = -1;

        // values and texts run in parallel, with each option showing the escaped text for the
        // value at the same index.
        for (int i = 0; i < values.size(); i++) {
            indent(buffer, this.canConvertToCrosstab);
            if (selValues != null) {
                index = DHTMLUtil.indexOf(selValues, (String) values.get(i));
            }
            buffer.append("<option value=\"").append(getDHTMLConfig( (String) values.get(i))).
                append("\" ").append( (index != -1) ? "selected" : "").
                append(">").
                append(getCurrentRender( (String) texts.get(i))).append("</option>");
        }

        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</select>");
        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</div>");
        writer.print(buffer.toString());

        // The shadow uses the full container size.
        if (showShadow) {
            getBlockedInstName(container, writer, deltaX, deltaY, getColumnName(container.getWidth()), getColumnName(container.getHeight()));
        }
    }


    /**
     * Builds the select for a list or drop-down parameter field and returns it as the field's
     * content.
     */
    String customeTarget(DSParameterField field, int rowIndex) throws JDException {
        StringBuffer buffer = new StringBuffer();

        String instName = field.getTemplate().getInstName();
        Render render = field.getRender();

        String name = (String) field.getPropertyByName("Name").getObject();
        boolean multiple = false;
        boolean disabled = ( ( (Boolean) field.getPropertyByName("Disabled").
                               getObject()).booleanValue());
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();

        List texts = null, values = null;

        String className = style(field);

        if ((Object) render instanceof RenderList) {
            Boolean value = (Boolean) field.getPropertyByName("Multiple").
                                 getObject();
            multiple = value.booleanValue();
            texts = ( ( (RenderList) (Object) render).getTexts());
            values = ( ( (RenderList) (Object) render).getValues());
        } else if ((Object) render instanceof RenderDropDownList) {
            texts = ( ( (RenderDropDownList) (Object) render).getTexts());
            values = ( ( (RenderDropDownList) (Object) render).getValues());
        }

        String[] selValues = null;
        // The selection comes from the field's selected values rather than a property.
        if (field.getSelectedValues() != null) {
            selValues = (String[]) field.getSelectedValues().
                        toArray(new String[field.getSelectedValues().size()]);
        }

        int size = 1;
        if ((Object) render instanceof RenderList) {
            Number n = (Number) field.getPropertyByName("Size").getObject();
            size = n.intValue();
        }

        int left = getColumnName(render.getX()) - this.fillRect[1];
        int top = getColumnName(render.getY()) - this.fillRect[0];
        int width = getColumnName(render.getWidth());
        int height = getColumnName(render.getHeight());

        // For browser type 0, a list of more than one row is made at least one pixel taller than
        // font size plus 8; a 12 px font and 18 px height gives 21 px.
        if (this.customeTarget == 0) {  // keep a multi-row list taller than its font
            if (size > 1) {
                Propertiable font = field.getPropertyByName("FontSize");
                if (font != null) {
                    int fontsize = ((Number) font.getObject()).intValue();
                    fontsize = getColumnName(fontsize);
                    if (height <= fontsize + 8) {
                        height = fontsize + 9;
                    }
                }
            }
        }

        indent(buffer, this.canConvertToCrosstab++);
        boolean rptSet = getDHTMLRptSheet(buffer, field);

        buffer
            .append(" style=\"overflow:visible; position:absolute; border-width:0px;")
            .append(rptSet ? " cursor:pointer;" : "")
            .append(formatS(left, top, width, height)).append("\"")
            .append(
                (!rTitle.equals(""))
                ? formatP("title",
                          rTitle) : ""
                )
            .append(">");

        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<select" +
                      formatP("id", instName) +
                      formatP("name", (name == null) ? "" : name) +
                      formatP("size", String.valueOf(size)) +
                      formatP("class",
                              getColSpan(field)) +
            formatP("style", "position:absolute;" +  className +
                    formatS(left, top, width, height)
                    + (rptSet ? " cursor:pointer;" : "")
                    ) +
                      (multiple ? "MULTIPLE" : "")).append(
                          (!rTitle.equals(""))
                          ? formatP("title", rTitle) : "").append(disabled ? " disabled" : "");

        JetRptMode jetRptMode = null;
        if ( ! this.isRsd) {
            jetRptMode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(field));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]));
            }
        }

        buffer.append(">");

        int index = -1;

        // values and texts must have the same length; this loop reads both.
        for (int i = 0; i < values.size(); i++) {
            indent(buffer, this.canConvertToCrosstab);
            if (selValues != null) {
                index = DHTMLUtil.indexOf(selValues, (String) values.get(i));
            }
            buffer.append("<option value=\"").append(getDHTMLConfig( (String) values.get(i))).
                append("\" ").append( (index != -1) ? "selected" : "").
                append(">").
                append(getCurrentRender( (String) texts.get(i)));
            buffer.append("</option>");
        }

        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</select>");
        indent(buffer, --this.canConvertToCrosstab);

        if (rptSet) {
            buffer.append("</a>");
        } else {
            buffer.append("</div>");
        }

        return buffer.toString();
    }


    /**
     * Returns event attribute name and value pairs for an object's current render, keyed by its
     * DSID.
     */
    String[][] deleteCharAt(RptRenderer currentRender, String columnIndex) throws
        JDException {
        if (this.get == null) {
            this.get = new DHTMLWebAction();
        }
        return get.buildActionList(currentRender, columnIndex);
    }


    private boolean doubleValue(String key, boolean defaultFlag) {
        // The key is interned before the lookup. A missing key gives defaultFlag, and a present
        // key must hold a Boolean.
        Object o = this.expandItem.get(key.intern());
        if (o == null) {
            return defaultFlag;
        } else {
            return ( (Boolean) o).booleanValue();
        }
    }

	
	/**
	 * Writes a crosstab as a positioned div with a table built from its grid rows. In expandable
	 * crosstabs, header cells get expand icons. objType is only used as the offset for getX and
	 * getY.
	 */
	void writeCrossTab(DSCrossTab ci, PrintWriter writer, int objType) throws JDException {
		if (ci == null) {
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

		int left = getColumnName(getX(ci, objType));
		
		int top = getColumnName(getY(ci, objType));
		
		
		int width = getColumnName(ci.getWidth());
		int height = getColumnName(ci.getHeight());

		DSTemplatible ctt = ci.getTemplate();
		String styleName = "";
		
		String instName = ctt.getInstName();

		// canExpandData starts from the property and is cleared by the checks that follow.
		boolean canExpandData = (ci.getPropertyByName("canExpandData") == null ? false : 
				((Boolean) ci.getPropertyByName("canExpandData").getObject()).booleanValue());
		
		boolean columnTotalOnLeft = true;
		boolean rowTotalOnTop = true;
		boolean groundTotalLeftAndTop = true;
		boolean tableStyleAvailable = true;
		boolean allRowSubtotalSuppressed = true;
		boolean allColSubtotalSuppressed = true;
		
		// RSD sheets leave all six flags at true.
		if (this.isRsd) {
			
		} else {
			columnTotalOnLeft = ((JetRptCTCrossTab)ctt).getColumnTotalOnLeft(null);
			rowTotalOnTop = ((JetRptCTCrossTab)ctt).getRowTotalOnTop(null);
			
			CrosstabLogic logic = ObjectLogicFactory.getCrosstabLogic();
			
			allRowSubtotalSuppressed = logic.isSuppressAllSubTotal((JetRptCTCrossTab) ctt, false);
			allColSubtotalSuppressed = logic.isSuppressAllSubTotal((JetRptCTCrossTab) ctt, true);
			
			groundTotalLeftAndTop = (logic.isSuppressGroundTotal((JetRptCTCrossTab) ctt, true)
					|| logic.isSuppressGroundTotal((JetRptCTCrossTab) ctt, false));
			tableStyleAvailable = ((JetRptCTCrossTab) ctt).isTableStyle.get();
		} 

		int colDimension = ci.getColHeaderVector() == null ? 0 : ci.getColHeaderVector().size();
		int rowDimension = ci.getRowDepth();
		// When isRsd is true these flags keep their initial true values, so canExpandData
		// always ends up false for that case.
		if (columnTotalOnLeft || rowTotalOnTop || groundTotalLeftAndTop || tableStyleAvailable) {
			canExpandData = false;
		}
		
		// With subtotals suppressed in both directions there is nothing to expand.
		if (allRowSubtotalSuppressed && allColSubtotalSuppressed) {
			canExpandData = false;
		}
		
		// Expand icons exist only on logic pages.
		if (!this.getBottomAttachPosY) {
			canExpandData = false;
		}

		if (!notEmpty(styleName)) {
			
			styleName = getColSpan(ci);
		}

		StringBuffer xo = new StringBuffer(512);

		String style = this.style(ci);
		boolean hasBorder = ((Boolean) ci.getPropertyByName(
				"Hasborder").getObject())
				.booleanValue();

		int borderWidth = 0;
		if (hasBorder) {
			// The border is one pixel per hundred percent of zoom, with at least one pixel.
			borderWidth = convertInchToPixel / 100 == 0 ? 1
					: convertInchToPixel / 100;
		}
		
		Color borderColor = (Color) ci.getPropertyByName(
				"BorderColor").getObject();

		
		indent(xo, canConvertToCrosstab++);
		style = style + " z-index:" + this.getBackground + "; ";	

		// Every crosstab is written with the same fixed name and id.
		xo.append("<div name=\"jro_crosstabObject\" id=\"jro_crosstabObject\" ").append("inst_name").append(" = \"").append(instName).append("\"");

		if(canExpandData) {
			
			xo.append(this.formatP("comtype", "crosstab"));
		}
		
		xo.append(formatP("class", styleName)).append(this.formatP("objtype", "crosstab")).append(this.formatP("componentType", String.valueOf(ci.getObjectType()))).append(getColumnSpan(ci));
		xo.append("style=\"overflow:visible; left:").append(left).append("px; top:").append(top).append("px;");
		
		xo.append(style);
		xo.append("\"");

		if (this.ds && !this.isRsd) {
			xo.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"" + this.formatP("level", this.fid("componentDiv")));
			if (((JRObjectTemplate)ci.getTemplate()).position.intValue() == 2)
				xo.append(" CANMOVE=\"TRUE\"");
			xo.append(this.getDHTMLServletUrl(ci, ci.getTemplate().getInstName()));
		}
		
		String StrName = "";
		
		Propertiable pro = ci.getPropertyByName("StyleFile");
		ci.getPropertyByName("StyleList");
		if (null != pro) {
			StrName = (String) pro.getObject();
		} else {
			pro = ci.getPropertyByName("StyleName");
			if (pro == null) {
				StrName = "";
				
			} else {
				StrName = (String) pro.getObject();
			}
			
		}
		xo.append(" styleName="+	this.after_search_action(StrName)+" ");
		xo.append(">");

		ci.getTotalColBlockNum();
		ci.getTotalRowBlockNum();
		
		writer.print(xo.toString());
		
		// Each grid row is a Vector of CTGridInfo cells in column order.
		Vector grids = ci.getGridInfos();
		int size = grids.size();
		StringBuffer sb;
		if (size > 0) {

			sb = new StringBuffer(128);
			indent(sb, canConvertToCrosstab++);
			sb.append("<table border=0 cellpadding=0 cellspacing=0 style=\"height:").append(height).append("px; width:").append(width).append("px;\"");
			sb.append(" colDimension=\"").append(colDimension).append("\" ");
			sb.append(" rowDimension=\"").append(rowDimension).append("\" ");
			sb.append(">");

			writer.print(sb.toString());
		}
		for (int i = 0; i < size; i++) {
			Vector v = (Vector) grids.elementAt(i);
			sb = new StringBuffer(128);
			indent(sb, canConvertToCrosstab++);
			sb.append("<tr>");

			writer.print(sb.toString());

			int vsize = v.size();

			for (int j = 0; j < vsize; j++) {
				DSField f = null;
				CTGridInfo gi = (CTGridInfo) v.elementAt(j);
				
				if(gi.getChildren().size() > 0) {
					f = (DSField) gi.getChildren().elementAt(0);
				}
				
				Vector child = gi.getChildren();
				int rowSpan = gi.getRowSpan();
				int colSpan = gi.getColSpan();
				Color color = gi.fillColor;
				int cwidth = getColumnName(gi.bgRect.width);
				int cheight = getColumnName(gi.bgRect.height);
				int cx = gi.bgRect.x;
				int cy = gi.bgRect.y;
				boolean canRow = false;
				boolean canCol = false;
				boolean flag = true;
				
				// A row header that spans several rows can collapse when its span ends before the
				// last row. At the last row it needs a text header in that row's first cell and a
				// cell count equal to the cells to its right.
				if (canExpandData) {
					if (gi.isDbHeader()) {
						// grid type 2: row header, 1: column header
						if ((gi.type == 2) && (rowSpan > 1)) {
							if (i + rowSpan < size) {
								canRow = true;
								
								
							} else if (i + rowSpan >= size) {
								Vector vtemp = (Vector) grids.elementAt(size - 1);
								Vector temp = ((CTGridInfo) vtemp.elementAt(0)).getChildren();
								JetRptObject jro = null;
								if ((temp.size() > 0) && ((jro = (JetRptObject) ((DSField) temp.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField)) {
									canRow = (vtemp.size() == v.size() - 1 - j);
								}
							} 
						} else if ((gi.type == 1) && (colSpan > 1)) {
							if (j < vsize - 1) {
								canCol = true;
							} else if (j == vsize - 1) {
								if (i < size - 1) {
									Vector vtemp = (Vector) grids.elementAt(i + 1);
									Vector temp = ((CTGridInfo) vtemp.elementAt(vtemp.size() - 1)).getChildren();
									JetRptObject jro = null;
									if (temp.size() > 0 && ((jro = (JetRptObject) ((DSField) temp.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField)) {
										canCol = true;
									}
								} 
							}
						}
					} 
				}
				
				//if header cell can show subtotal expand/collapse or detail expand/collapse icon,
				//that header value cell could be expanded or collapsed.
				
				if (canRow || canCol) {
					// The current state comes from the crosstab expand table under the first
					// child's DSID, or else from the grid's own expanded flag.
					flag = doubleValue(getColumnIndex((JRObjectResult)child.elementAt(0)), gi.isExpanded());
				}

				sb = new StringBuffer(128);
				indent(sb, canConvertToCrosstab++);
				sb.append("<td");
								
				if (rowSpan > 0) {
					sb.append(" rowspan=\"").append(rowSpan).append("\"");
				}
				if (colSpan > 0) {
					sb.append(" colspan=\"").append(colSpan).append("\"");
				}
		
				boolean rightBorder = false;
				boolean bottomBorder = false;
				boolean isFirstCell = true;
				// Each cell draws its top and left borders, plus bottom and right only on the
				// outer edge, so inner lines are never doubled. An empty top-left cell draws
				// neither top nor left.
				if (color != null || hasBorder) {
					sb.append("style=\"");

					if (color != null) {
						sb.append(" background-color: #").append(getCells(color)).append(";");
					}
					if (i == 0 && j == 0 && child.size() == 0) {
						isFirstCell = true;
					} else {
						isFirstCell = false;
					}
					bottomBorder = i + rowSpan == size;// if table bottom edge
					rightBorder = j == vsize - 1;// if table right edge
					if (hasBorder) {
						sb.append(" border-color:" + getCells(borderColor) + "; ");
						sb.append("border-style:" + "solid; ");

						if (!isFirstCell) {
								sb.append("border-top-width:" + borderWidth + "px; ");
								sb.append("border-left-width:" + borderWidth + "px; ");
						} else {
								sb.append("border-top-width:" + 0 + "px; ");
								sb.append("border-left-width:" + 0 + "px; ");
						}
						if (bottomBorder) {
								sb.append("border-bottom-width:" + borderWidth + "px; ");
						 } else {
								sb.append("border-bottom-width:" + 0 + "px; ");
						 }
						if (rightBorder) {
							sb.append("border-right-width:" + borderWidth + "px; ");
						} else {
							sb.append("border-right-width:" + 0 + "px; ");
						}
						
					}
			
					sb.append("\"");	
				}

				// Collapsed headers are marked with ex='c' for the client.
				if (!flag) {
					sb.append(" ex='c'");
				}
				sb.append(">");
				
				indent(sb, canConvertToCrosstab++);
				sb.append("<div style=\"position:relative;");
				// The inner div is the cell size minus its left border and, on the right edge, its
				// right border; 80 px with 1 px borders on the right edge gives 78 px.
				sb.append(" width:"+(cwidth - borderWidth - (rightBorder ? borderWidth : 0))).append("px;").append("height:"+(cheight - borderWidth - (bottomBorder ? borderWidth: 0)) + "px; ");
				sb.append("\"");
				if (gi.type == 1) {
					sb.append(" header=\"col\"");
				} else if (gi.type == 2) {
					sb.append(" header=\"row\"");
				}
				
				if (this.ds && !this.isRsd) {
					// CO marks the cell kind for editing as 6 plus the grid type.
					sb.append(" CO=\"[6," + gi.type + "]\"");
				}
				
				sb.append(" >");
				int blank = 0;
				
				// An icon is drawn only in a direction whose subtotals are not all suppressed.
				// Cells that cannot expand get a blank image, which keeps header text aligned. The
				// icon sits 3 px below the first field's top, or at 2 px when the cell has no
				// field.
				if (((!allColSubtotalSuppressed && gi.type == 1) || (!allRowSubtotalSuppressed && gi.type == 2)) && canExpandData) {
					int sublen = 12;
					int ysub = 2;
					
					if (f != null) {
						ysub = getColumnName(f.getY() - cy);			
						ysub += 3;
					}
					
					String src = this.escape + "blank.gif";
					String onclick = "";
		
					if (canRow) {
						src = this.escape + ((flag) ? "expanded_nt.gif" : "collapsed_nt.gif");
						onclick = "onclick='cRow(this);'";
					} else if (canCol) {
						src = this.escape + ((flag) ? "expanded_nt.gif" : "collapsed_nt.gif");
						onclick = "onclick='cCol(this);'";
					}
					
					sb.append("<IMG style=\"position:absolute;z-index:300;left:2px;top:")
					.append(ysub).append("px;").append("width:").append(9)
					.append("px;").append("height:").append(9).append("px")
					.append("\"").append(" align='absmiddle' ").append("src=").append(src)
					.append(" alt='"+((flag)?"Collapse":"Expand")+"' ").append(onclick)
					.append(">");
				}
				
				writer.print(sb.toString());
				
				// Fields are written in crosstab mode relative to the cell origin, with the border
				// width converted back to units.
				for (int fi = 0; fi < child.size(); fi++) {
					JRObjectResult fo = (JRObjectResult) child.elementAt(fi);

					this.canConvertToChart((DSField) fo,
							writer,
							((DSField) fo).getX() - cx
							- Unit.convertPixelToUnit(borderWidth),
							((DSField) fo).getY() - cy
							- Unit.convertPixelToUnit(borderWidth), 1, 0);
				}

				sb = new StringBuffer(128);
				indent(sb, --canConvertToCrosstab);
				sb.append("</div>");

				indent(sb, --canConvertToCrosstab);
				sb.append("</td>");

				writer.print(sb.toString());
			}
			

			sb = new StringBuffer(128);
			indent(sb, --canConvertToCrosstab);
			sb.append("</tr>");

			writer.print(sb.toString());
		}
		
		sb = new StringBuffer(128);
		if (grids.size() > 0) {
			indent(sb, --canConvertToCrosstab);
			sb.append("</table>");

			writer.print(sb.toString());
		}

		sb = new StringBuffer(128);
		indent(sb, --canConvertToCrosstab);

		sb.append("</div>");

		writer.print(sb.toString());
	}


	/**
	 * Writes a section outside subreport expand handling, so it has no show state, shift or sid.
	 */
	void writeSection(DSSection dss, PrintWriter writer, int objType)
			throws JDException {
		this.elements(dss, writer, objType, null);
	}


	/**
	 * Writes a section div with its children and, when needed, a background div and a preview
	 * border div. A SectionInfo supplies the shifted position, visibility and expand attributes
	 * from the subreport logic.
	 */
	void elements(DSSection section, PrintWriter writer, int attachType,
			SectionInfo sectionInfo) throws JDException {

		int x, y;
		int curCode;
		boolean horizontal = false;
		int objType;

		if (section == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910250);

			throw new JDException(910032);
		}
		if (writer == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910249);

			throw new JDException(910031);
		}

		objType = section.getObjectType();

		// A SectionInfo's current position already includes the room freed by hidden sections
		// before it.
		if (sectionInfo == null) {
			x = getX(section, attachType);
			y = getY(section, attachType);

		} else {
			horizontal = sectionInfo.isHorizontal();
			x = sectionInfo.getCurX();
			y = sectionInfo.getCurY();
		}
		int bottomAttachX = getBottomAttachPosX(section, attachType);
		int bottomAttachY = getBottomAttachPosY(section, attachType);
		curCode = -1;

		String id = getColumnIndex(section);
		String objType1 = "section";
		String className = getColSpan(section);

		StringBuffer buf = new StringBuffer(512);

		DSTemplatible template = section.getTemplate();

		String extraStyle = style(section);

		indent(buf, canConvertToCrosstab++);
		buf.append("<div class=\"").append(className).append("\" id=\"").append(
				fid(template.getInstName())).append("\" ");

		if (sectionInfo != null && !isRsd) {
			int parentIndex = -1;
			String oldborderW = "";
			String newborderW = "";
			int[] borderW = new int[4];

			// Per-side border widths are collected only when borders are taken off sizes, that is
			// when getBottomAttachPosX is false.
			if (section.getPropertyByName("BorderWidth") != null
					&& !getBottomAttachPosX) {
				int w1 = getColumnName(((Number) (section)
						.getPropertyByName("BorderWidth").getObject())
						.intValue());

				if (w1 > 0) {
					if (((Number) (section).getPropertyByName("TopLine")
							.getObject()).intValue() != 0) {
						borderW[0] = w1;
					} else {
						borderW[0] = 0;
					}

					if (((Number) (section).getPropertyByName("LeftLine")
							.getObject()).intValue() != 0) {
						borderW[1] = w1;
					} else {
						borderW[1] = 0;
					}

					if (((Number) (section).getPropertyByName("BottomLine")
							.getObject()).intValue() != 0) {
						borderW[2] = w1;
					} else {
						borderW[2] = 0;
					}

					if (((Number) (section).getPropertyByName("RightLine")
							.getObject()).intValue() != 0) {
						borderW[3] = w1;
					} else {
						borderW[3] = 0;
					}
				}
			}

			parentIndex = sectionInfo.getParentIndex();

			// sid lists the group level, child index, group hash and section type for the client's
			// expand script.
			buf
					.append(" sid=\"")
					.append("[")
					.append(section.groupLevel)
					.append(",")
					.append(sectionInfo.getIndex())
					.append(
							",'"
									+ (sectionInfo.getGroup() == null ? ""
											: String.valueOf(sectionInfo
													.getGroup().hashCode()))
									+ "'").append(",").append(
							sectionInfo.getType()).append("]");

			if (!getBottomAttachPosX) {
				buf.append("\" borderWidth=\"[" + borderW[0] + ","
						+ borderW[1] + "," + borderW[2] + "," + borderW[3]
						+ "]\"");
			}
		}

		buf.append(" objtype=\"").append(objType1).append("\"").append(
				formatP("componentType", String.valueOf(section
						.getObjectType()))).append(" dsid=\"").append(id)
				.append("\" style=\"z-index: 0; background-color: transparent; left: ")
				.append(getColumnName(x)).append("px; top: ").append(
						getColumnName(y)).append("px; width: ").append(
						getColumnName(bottomAttachX)).append("px; height: ")
				.append(getColumnName(bottomAttachY)).append("px;");
		buf.append(extraStyle);

		// Hidden sections keep their div but get visibility hidden.
		boolean show = true;
		if (sectionInfo != null) {
			show = sectionInfo.isShow();
			buf.append(" visibility: ").append((show ? "" : "hidden")).append(
					";");
		}
		buf.append("\"");

		if (sectionInfo != null && !isRsd) {
			if (objType == 515) {
				buf.append(" expand=\"").append(
						(sectionInfo == null ? "true" : String
								.valueOf(sectionInfo.isExpand()))).append("\"");
			} else if (objType == 519) {
				buf
						.append(" tileDetailSection=\"")
						.append(
								(sectionInfo == null ? "true" : String
										.valueOf(sectionInfo
												.isTileDetailSection())))
						.append("\"");
			} else if (objType == 518) {
				buf.append(" expandWithHeader=\"");
				if (!isRsd) {
					buf.append((sectionInfo == null ? "true" : String
							.valueOf(sectionInfo.isExpandWithHeader())));
				} else {
					buf.append("true");
				}
				buf.append("\"");
			}
		}
		buf.append(" panel_inst_name=\"");
		buf.append(section.getTemplate().getInstName());
		buf.append("\" ");

		// Resize attributes run along the layout direction. Section header, detail, group header
		// and section footer also get CO codes 11, 13, 14 and 12; other panels get only the
		// direction flag.
		if (ds && !isRsd) {
			String rsz = "";

			if (template instanceof JetRptSectionHeader) {
				curCode = 11;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptDetailPanel) {
				curCode = 13;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptGroupHeaderPanel) {
				curCode = 14;
				String groupBy = ((JetRptGroupPanel) ((JetRptGroupHeaderPanel) template)
						.getParent()).groupBy.get();
				buf.append(" ").append("colname").append("=").append(
						"\"" + escapeAttr(groupBy) + "\" ");
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}

			} else if (template instanceof JetRptSectionFooter) {
				curCode = 12;

				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptGroupFooterPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptPageHeaderPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			} else if (template instanceof JetRptPageFooterPanel) {
				if (horizontal == true) {
					rsz = " RSZX=\"TRUE\"";
				} else {
					rsz = " RSZY=\"TRUE\"";
				}
			}

			if (curCode != -1) {
				buf.append(" inst_name=\"");
				buf.append(template.getInstName());
				buf.append("\"");
				buf.append(" CO=[" + curCode + "]");
			}

			buf.append(rsz);
		}
		buf.append('>');
		writer.print(buf.toString());

		Vector children = section.getChildren();

		// Children are written from last to first, with z-index set to the count minus the index,
		// so the last child gets 1 and the first the full count. Children are positioned from the
		// section's Y.
		int i = children.size();
		while (--i >= 0) {

			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			child = getRealObject(child);
			child.getObjectType();

			getBackground = children.size() - i;

			writeObject(child, writer, y);
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");

		Propertiable pro_bg = section.getPropertyByName("Background");
		Propertiable pro_css = template.getPropertyByName("ExternalCSSClassValue");

		// A background color or external class adds a separate div at z-index -2 behind the
		// section content. The inline background color is used only when there is no external
		// class.
		if ((pro_bg != null && pro_bg.getObject() instanceof Color)
				|| (pro_css != null && !((String) pro_css.getObject()).equals(""))) {
			StringBuffer buf_bg = new StringBuffer();

			indent(writer, canConvertToCrosstab);
			String color = getCells((Color) pro_bg.getObject());
			if (pro_css == null || ((String) pro_css.getObject()).equals(""))
				extraStyle = extraStyle + " background-color: #" + color + "; "; 
			buf_bg
					.append("<div class=\"")
					.append(className)
					.append("\" pid=\"")
					.append(id)
					.append(
							"\" style=\"z-index: -2; border-color: transparent; left: ")
					.append(getColumnName(x)).append("px; top: ").append(
							getColumnName(y)).append("px; width: ").append(
							getColumnName(bottomAttachX)).append("px; height: ")
					.append(getColumnName(bottomAttachY)).append("px;").append(
							" visibility: ").append((show ? "" : "hidden"))
					.append(";")
					.append(extraStyle).append("\"></div>");

			writer.print(buf_bg.toString());
		}

		// Preview borders are drawn only for sections with a positive size. Header panels draw
		// bottom or right lines by orientation, and footer panels draw top and bottom lines.
		if (getBottomAttachIndex) {
			if (bottomAttachX > 0 && bottomAttachY > 0) {
				boolean fold = false;

				if (sectionInfo != null) {
					fold = sectionInfo.isHorizontal();
				}

				int bT = fold ? 0 : 1;
				int bB = fold ? 0 : 1;
				int bL = fold ? 1 : 0;
				int bR = fold ? 1 : 0;

				String visibility = " visibility: "
						+ (show ? "" : " hidden") + ";";
				if (section.getTemplate() instanceof JetRptHeaderPanel) {
					int iT = 0; 
					int iL = 0; 
					indent(writer, canConvertToCrosstab++);
					writer
							.print("<div class=\"containerBorder\" pid=\""
									+ id
									+ "\""
									+ formatP(
											"style",
											"position:absolute; z-index:-100; border-top-width:"
													+ iT
													+ "px; border-bottom-width:"
													+ bB
													+ "px; border-left-width:"
													+ iL
													+ "px; border-right-width:"
													+ bR
													+ "px;"
													+ formatS(
															getColumnName(x) - 1,
															getColumnName(y) - 1,
															getBottomAttachPosX ? getColumnName(bottomAttachX) + 2
																	: getColumnName(bottomAttachX),
															getBottomAttachPosX ? getColumnName(bottomAttachY) + 2
																	: getColumnName(bottomAttachY))
													+ "overflow: hidden;"
													+ visibility) + ">");

					indent(writer, --canConvertToCrosstab);
					writer.print("</div>");
				} else if (section.getTemplate() instanceof JetRptFooterPanel) {
					indent(writer, canConvertToCrosstab++);
					writer
							.print("<div class=\"containerBorder\" pid=\""
									+ id
									+ "\""
									+ formatP(
											"style",
											"position:absolute; z-index:-100;" + 
											"border-top-width:1px; border-bottom-width:1px;"
													+ " border-left-width:0px; border-right-width:0px;"
													+ formatS(
															getColumnName(x) - 1,
															getColumnName(y) - 1,
															getBottomAttachPosX ? getColumnName(bottomAttachX) + 2
																	: getColumnName(bottomAttachX),
															getBottomAttachPosX ? getColumnName(bottomAttachY) + 2
																	: getColumnName(bottomAttachY))
													+ "overflow: hidden;"
													+ visibility) + ">");

					indent(writer, --canConvertToCrosstab);
					writer.print("</div>");
				}
			}
		}
	}


	/**
	 * Writes a picture as an anchor or div that holds its image. The opener depends on links and
	 * drills and is printed before the attributes, which are built in buf.
	 */
	void writePicture(DSPicture picture, PrintWriter writer, int attachType)
			throws JDException {
		String funcs[] = { "onclick", "onfocus", "onblur", "ondblclick",
				"onmousedown", "onmouseup", "onmouseover", "onmousemove",
				"onmouseout", "onkeypress", "onkeydown", "onkeyup" };

		Hashtable prop;

		String resultValue;
		String divKey;
		String key;

		if (picture == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910261);

			throw new JDException(910021);
		}
		if (writer == null) {

			if (JDLog.isError(2))
				JDLog.error(2, 2910262);

			throw new JDException(910009);
		}

		prop = picture.getProperties();

		divKey = picture.getTemplate().getInstName();

		Image img;
		boolean hasImg = true;
		boolean canScale = false;
		boolean isColorImg = true;

		ImageInfo resImg = null;
		Dimension dim = null;
		int imgType = 0;

		img = picture.getTemplate().getImg(picture);

		if (null == img) {
			hasImg = false;
		} else {
			int type = ImageLoader.getImageType(img);

			if (type == 0) {
				isColorImg = false;
			}

			// The image engine converts the picture; a picture without an image keeps an empty src
			// and the object's own box.
			resImg = getBlockedInstName.getImage(isColorImg, canScale, picture);

			img = resImg.getImage();
			imgType = resImg.getType();

			dim = new Dimension(img.getWidth(null), img.getHeight(null));
		}

		int cellRectX = (hasImg ? getColumnName(resImg.getX() * convertInchToPixel
				/ 100)
				- fillRect[1]
				: getColumnName(getX(picture, attachType)));
		int cellRectY = (hasImg ? getColumnName(resImg.getY() * convertInchToPixel
				/ 100)
				- fillRect[0]
				: getColumnName(getY(picture, attachType)));

		// Image sizes are zoomed and scaled by close/contains, as in the field image writers.
		int cellW = (hasImg && !canScale) ? new Double(dim.getWidth()).intValue()
				* convertInchToPixel / 100 * close / contains
				: getColumnName(getBottomAttachPosX(picture, attachType));
		int cellH = (hasImg && !canScale) ? new Double(dim.getHeight()).intValue()
				* convertInchToPixel / 100 * close / contains
				: getColumnName(getBottomAttachPosY(picture, attachType));

		StringBuffer buf = new StringBuffer(128);

		// The depth rises before the opener, so it is printed without indentation.
		indent(writer, canConvertToCrosstab++);

		key = (String) picture.getPropertyByName("DetailReport").getObject();

		boolean userCode = false;
		boolean dorill = false;
		if (isRsd) {
			writer.print("<div noWrap"); 
		} else {
			boolean isLinkPic = RptToolkit.hasLink(picture);

			boolean hasSubReport = false;

			// With no detail report and no link, a picture in a drillable grouped section opens a
			// detail drill with its operation code; otherwise it is a plain div.
			if (!notEmpty(key) && !isLinkPic){
				int curkey;
				if ((curkey = getCurKey(picture)) > 0) {
					dorill = true;
					writer.print("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event,"+curkey+");\" ");
				} else {

					writer.print("<div noWrap"); 
				}
			} else {
				JetLink tlink = ((JetRptPicture) picture.getTemplate()).link;
				dorill = true;
				if (isLinkPic) {
					if(!tlink.linkReport()){
						int linkCondition = picture.getLinkCondition();

						resultValue = getBytes.getLinkedInfo(linkCondition);

						if (resultValue.indexOf(":") == -1) {
							resultValue = "http://" + resultValue;
						}

						String targetFrame = ((JetRptPicture) picture
								.getTemplate()).linkURLTargetFrame.getCurKey();

						writer.print("<a noWrap"
								+ formatP("href", resultValue)
								+ formatP("target", "_" + targetFrame));

					}else if (elements || getSubReportKey(picture) != null) {
					dorill = false;
					writer.print("<div noWrap"); 
				} else {
					writer.print("<a noWrap"
							+ formatP("onclick", "openLinkReport(event);")
							+ formatP("href", "#")); 
				}
					
				} else {
					// A detail report stays a div in RSD files or subreports; otherwise it calls
					// openDetailReport with the SameEncode flag.
					if (elements || getSubReportKey(picture) != null) {
						dorill = false;
	
						writer.print("<div noWrap"); 
					} else {
						
	
						Boolean sameEncode = (Boolean) picture.getPropertyByName(
								"SameEncode").getObject();
						String preT = "false";
	
						if (sameEncode.booleanValue()) {
							preT = "true";
						}
	
						writer.print("<a noWrap"
								+ formatP("onclick", "openDetailReport(event,"
										+ preT + ");")
								+ formatP("href", "#")); 
					}
				}
			}

		}

		buf.append(getColumnSpan(picture) + formatP("objtype", "picture")
				+ formatP("componentType", String.valueOf(picture
						.getObjectType())) + formatP("class",
						getColSpan(picture))
				+ formatP("id", divKey) + " style=\"").append("z-index:")
				.append(getBackground).append("; left:").append(
						getColumnName(getX(picture, attachType))).append(
						"px; top:").append(
						getColumnName(getY(picture, attachType))).append(
						"px; width: ").append(
						getColumnName(getBottomAttachPosX(picture, attachType)))
				.append("px; height: ").append(
						getColumnName(getBottomAttachPosY(picture, attachType)))
				.append("px;\"");

		// Resize markers are written only when ds is set and isRsd is not. CANMOVE is added
		// only for a template position of 2.
		if (ds && !isRsd) {
			buf.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			buf.append(" level=\"").append(fid("componentDiv")).append("\"");

			if (((JRObjectTemplate) picture.getTemplate()).position.intValue() == 2) {
				buf.append(" CANMOVE=\"TRUE\""); 
			}
		}

		buf.append(">");
		indent(buf, canConvertToCrosstab);

		buf
				.append("<img style=\"position:absolute; border-width:0px; left:")
				.append(cellRectX).append("px; top:").append(cellRectY).append(
						"; width:").append(cellW).append("px; height:").append(
						cellH).append("px;\" src=\"").append(
						(hasImg ? buildDynamicSrc(img, imgType) : ""))
				.append("\"");

		String alt = (String) picture.getPropertyByName("Alt").getObject();
		String title = (String) picture.getPropertyByName("Title").getObject();

		if (!alt.equals("")) {
			buf.append(" alt=\"").append(escapeAttr(alt)).append("\""); 
		}

		if (!title.equals("")) {
			buf.append(" title=\"").append(escapeAttr(title)).append("\""); 
		}

		if (dorill) {
			buf.append(" style=\"cursor:pointer;\" ");
		}

		boolean disabled = ((Boolean) picture.getPropertyByName("Disabled")
				.getObject()).booleanValue();

		// Event handlers are written only for enabled pictures in non-RSD sheets; every listed
		// event name must be in the property table.
		if (!isRsd && !disabled) {
			int index = funcs.length;

			while (--index >= 0) {
				resultValue = prop.get(funcs[index]).toString();

				if (notEmpty(resultValue)) {
					buf.append(funcs[index] + "=\"" + resultValue + "\" ");
				}
			}
		}

		buf.append('>');
		indent(buf, --canConvertToCrosstab);
		// The closer matches the opener, since dorill is true exactly when an anchor was opened.
		if (dorill) {
			buf.append("</a>");
		} else {
			buf.append("</div>");
		}

		writer.print(buf.toString());
	}


	/**
	 * Escapes the five characters that matter in a quoted attribute; a"b becomes a&quot;b, and
	 * null stays null.
	 */
	private static String escapeAttr(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	
	/**
	 * Writes a user-defined object. An object that can make its own HTML is wrapped as given.
	 * Otherwise a renderer class named by UDORenderName paints it into a PNG, with an optional
	 * image map of its hyperlinks.
	 */
	void equals(JRVisiableResult field, PrintWriter printWriter, int relY) throws JDException {
		if (field == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910265);
			throw new JDException(910019);
		}
		if (printWriter == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910266);
			throw new JDException(910004);
		}

        String name = getColSpan(field);
		int X = getX(field, relY);
		int Y = getY(field, relY);
		int botX = getBottomAttachPosX(field, relY);
		int botY = getBottomAttachPosY(field, relY);
		String url = null;
		String url_map = null;
		String alt = "";
		StringBuffer buffer = new StringBuffer(512);
		// 如果是超链接或者按钮
		boolean isHtmlGeneratable = field instanceof HtmlGeneratable;

		int row = getColumnName(X);
		int col = getColumnName(Y);
		int width = getColumnName(botX);
		int height = getColumnName(botY);
		String toolTipText = "";
		String style = style(field);
		if (isHtmlGeneratable) {
			// Hyperlink results get the object's class name before toHTML, and their tooltip comes
			// from toolTipText.
			if (field instanceof JHyperLinkRslt) {
				((JHyperLinkRslt) field).setClass(name);
				toolTipText = (String) field.getPropertyByName("toolTipText").getObject();
			}
			url = ((HtmlGeneratable) field).toHTML();
			if (url != null) {
				Color foreground = (Color) field.getPropertyByName("foreground").getObject();
				// A foreground color adds a link color rule for the class to createChildren.
				if (foreground != null) {
					createChildren.append("A.").append(name).append(":link {color: #")
							.append(getCells(foreground)).append("}\n");
				}
				indent(buffer, canConvertToCrosstab++);
				style += " z-index:" + getBackground + "; ";


                buffer
                        .append("<div" + formatP("id", fid(name)));
                buffer
                        .append(toolTipText.equals("") ? "" : formatP("title", toolTipText))
                        .append(formatP("class", name) + formatP("objtype", "udo") + formatP("componentType", String.valueOf(field.getObjectType())))
                        .append(getColumnSpan(field))
                        .append(formatP("style", style + formatS(row, col, width, height) + (notEmpty(((HtmlGeneratable) field)
                        .getStyle()) ? ((HtmlGeneratable) field).getStyle() : "")))
                        .append(">");
				indent(buffer, canConvertToCrosstab);
				buffer.append(url);
			}
		}
		// Reached when the object cannot make HTML or its toHTML returned null.
		if (url == null) {
			String[] hyperLinks = null;
			Rectangle[] rects = null;
			indent(buffer, canConvertToCrosstab++);

			style += " z-index:" + getBackground + "; ";

            buffer
                    .append("<div" + formatP("id", fid(name)));
            buffer
                    .append(toolTipText.equals("") ? "" : formatP("title", toolTipText))
                    .append(formatP("class", name) + formatP("objtype", "udo"))
                    .append(getColumnSpan(field))
                    .append(formatP("style",style + formatS(row, col, width, height)))
                    .append(">");

			// 通过渲染器绘制UDO的图片
			try {
				// Any failure to load, create or paint the renderer is rethrown as JDException.
				JRObjectRender renderer =
                    (JRObjectRender) DynamicClassManager.getInstance().getClass((String) field.getPropertyByName("" +
                        "UDORenderName").getObject()).newInstance();
                if (renderer != null) {
                    renderer.setProperty(field);

                    Rectangle bounds = field.getBounds();
                    ((Component)renderer).setBounds(bounds);
                    // The image is transparent ARGB at the object's bounds and is encoded with
                    // type 3, which is PNG.
                    Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = img.getGraphics();

                    ((Component)renderer).paint(graphics);
					url = buildDynamicSrc(img, 3);
					if (field instanceof HtmlGeneratable) {
						rects = ((HtmlGeneratable) field).getHyperLinkAreas();
						hyperLinks = ((HtmlGeneratable) field).getHyperLinks();
					}
				}
			} catch (Exception ce) {
				throw new JDException(ce);
			}

			alt = field.getTemplate().getAlt(field) == null ? ""
					: field.getTemplate().getAlt(field);
			indent(buffer, canConvertToCrosstab);
			buffer.append("<img width=").append(getColumnName(field.getWidth())).append(" height=")
					.append(getColumnName(field.getHeight())).append(" border=0").append(" src=\"" + convertInchToPt + "/")
					.append(url).append("\" alt=\"").append(encodeAttr(alt)).append("\"").append(toolTipText.equals("")?"":formatP("title", toolTipText));
			// The map name is the image URL without its extension plus "_map". Rectangles use
			// inclusive corners, so x 10, y 20, width 30, height 40 gives coords 10,20,39,59.
			// Empty links become a no-op script.
			if (rects != null && hyperLinks != null) {
				buffer.append(" style=\"CURSOR: pointer;\"");
				url = url.substring(0, url.lastIndexOf("."));
				url_map = url + "_map\"";
				buffer.append(" usemap=\"#").append(url_map).append('>');
				indent(buffer, canConvertToCrosstab++);
				buffer.append("<map name=\"").append(url_map).append('>');
				for (int i = 0; i < rects.length && i < hyperLinks.length; i++) {
					indent(buffer, canConvertToCrosstab);
					if (hyperLinks[i].trim().equals(""))
						hyperLinks[i] = "javascript:function _(){};";
					buffer.append("<area href=\"").append(encodeAttr(hyperLinks[i]))
					.append("\" title=\"").append(encodeAttr(alt.equals("") ? (toolTipText.equals("") ? hyperLinks[i] : toolTipText) : alt)).append("\"").append(" shape=\"rect\"").append(" coords=\"")
							.append(rects[i].x).append(',')
							.append(rects[i].y).append(',')
							.append(rects[i].x + rects[i].width - 1).append(',')
							.append(rects[i].y + rects[i].height - 1)
							.append("\" target=\"_").append(field.getPropertyByName("target").getObject()).append("\">");
				}
				indent(buffer, --canConvertToCrosstab);
				buffer.append("</map>");
			} else {
				buffer.append('>');
			}
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");
		printWriter.print(buffer.toString());
	}


	/**
	 * 输出图表的 HTML 标记（图片、热点区域以及标签和图例的占位层）
	 */
	void writeChartPlatform(DSChartPlatform platform, PrintWriter printWriter, int relY) throws JDException {
		// Paints a chart into a white RGB image, writes it with an image map of chart hot spots,
		// and adds placeholder divs for labels and legends that client script can target.
		if (platform == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910267);
			throw new JDException(910008);
		}
		if (printWriter == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910268);
			throw new JDException(910023);
		}

		// The chart renders at output resolution; engine resolution is restored at the end.
		getBytes.setResolution(clear);
		int X = getX(platform, relY);
		int Y = getY(platform, relY);
		JReportChartPlatform chart = null;
		int width = 0, height = 0;
		Image img = null;
		Rectangle area = null;
		StringBuffer buffer = new StringBuffer(512);

		String name = getColSpan(platform);

		area = platform.getBounds();
		width = area.width;
		height = area.height;
		int col = getColumnName(X);
		int row = getColumnName(Y);
		indent(buffer, canConvertToCrosstab++);
		String s = " z-index:" + getBackground + "; ";
		buffer
				.append("<div" + formatP("id", fid(name)) + formatP("objtype", "chart") + formatP("componentType", String.valueOf(platform.getObjectType())))
				.append(" ").append("inst_name").append("=\"").append(
						platform.getTemplate().getInstName()).append("\" ").append(
						getColumnSpan(platform) + formatP("class", name)).append(
						formatP("style", "border-width:0px; curosr:auto;" + s
										+ formatS(col, relY == -1 ? 0 : row, width, height)));
		if (ds && isRsd == false) {
			buffer.append(getDHTMLServletUrl(platform, platform.getTemplate().getInstName()));
			if (((JRObjectTemplate) platform.getTemplate()).position.intValue() == 2)
				buffer.append(" CANMOVE=\"TRUE\"");
		}
		String name1 = "";
		String styleName = "";
		Propertiable styleFile = platform.getPropertyByName( "StyleFile");
		platform.getPropertyByName( "StyleList");
		if (styleFile != null) {
			styleName = (String)styleFile.getObject();
		} else {
			styleFile = platform.getPropertyByName( "StyleName");
			styleName = styleFile == null ? "" : (String)styleFile.getObject();
		}

		buffer.append(" styleName=" + after_search_action(styleName) + " ");
		
		buffer.append(">");
		indent(buffer, canConvertToCrosstab++);
		
		buffer.append("<div").append(
				formatP( "style",
								" position:absolute; overflow:visible; maring:0px; padding:0px; border-width:0px; z-index:0;"
										+ formatS(0, 0, width, height)))
				.append(">");

		// A chart with zero width or height writes no image, and chart stays null, so no
		// placeholders are written either.
		if (width > 0 && height > 0) {
			chart = new JReportChartPlatform();
			chart.setBounds(area);
			platform.resetBounds();
			chart.setProperty(platform);
			chart.createChildren(platform);
			img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = img.getGraphics();
			graphics.setColor(Color.white);
			graphics.fillRect(0, 0, width, height);
			chart.relocate();

			chart.paint(graphics);

			// The same URL serves as the img src and the map name.
			name1 = buildDynamicSrc(img);
			indent(buffer, canConvertToCrosstab);
			buffer.append("<img");
			buffer.append(" width=").append(width).append(" height=").append(height).append(" border=0 src=\"").append(
					name1).append("\" ").append(" usemap=\"#").append(name1).append("\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<map name=\"").append(name1).append("\">");
			err(buffer, platform, chart);
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</map>");
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append("</div>");

		// *****************标签和图例部分*************************************
		if(beSummary){}
		else{
			List labels = chart == null ? null : chart.getCompInfoForDHTML();
			// 解析数据
			Object coords = null;
			String htmlobjType = null;
			Object instanceName = null;
			for (int i = 0; labels != null && i < labels.size(); i++) {
				Map m = (Map)labels.get(i);
				Object type = m.get("objectType");
				if(type != null && chart != null ){
					if(type.equals("label")||type.equals("legend")){
						coords = m.get("coords");
						m.get("shape");
						instanceName = m.get("instanceName");
						  String info = (String) coords;
						  // Coordinates arrive as "x1,y1,x2,y2"; "10,20,110,70" gives a 100 by 50
						  // placeholder.
						  String bits[] = info.split(","); 

						  int x2 = Integer.valueOf(bits[0].trim()).intValue();
						  int y2 = Integer.valueOf(bits[1].trim()).intValue();
						  int w2 = Integer.valueOf(bits[2].trim()).intValue();
						  int h2 = Integer.valueOf(bits[3].trim()).intValue();

						  double w = w2-x2;
						  double h = h2-y2;
						  if(type.equals("label"))
						  	 htmlobjType = "chartlebel";
						  else if(type.equals("legend"))
						  	 htmlobjType = "chartlegend";
						  
						    indent(buffer, canConvertToCrosstab);
							buffer
							.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px; "
											+ " font-size:0px; z-index:1; ").append(" left:").append(bits[0]).append("px; top:").append(bits[1]).append(
									"px; width:").append(w).append("px; height:").append(h).append("px;\" >");
							buffer.append("<img ");
							if (htmlobjType != null) {
								buffer.append("objtype=\"" + htmlobjType + "\" ");
							}
							if (instanceName != null) {
								buffer.append("inst_name=\"" + instanceName + "\" ");
							}
							buffer.append("src=\"").append(
									escape + "blank.gif").append(
									" \"width=\"").append(w).append("\" height=\"").append(h)
							.append("\" ").append("dsid=\"" + getColumnIndex(platform) + "\" ")
							.append("></div>");
						  
				  }
					
				}
			}
		}
		indent(buffer, --canConvertToCrosstab);
		buffer.append( "</div>");
		
		printWriter.print(buffer.toString());
		getBytes.setResolution(contains);
	}



    /**
     * Writes one area tag for each drilldown map entry of the chart. Links are written only when a
     * child of type 72 has Interactive set, and titles only when ShowTips is set.
     */
    private void err(StringBuffer ww, DSChartPlatform platform, JReportChartPlatform insChart) throws JDException {
        List mapVector = insChart.getDHtmlDrilldownMap();

        //判断是否开启interactive功能
        boolean hasI = false;
        boolean needTip = true;
        Vector children = platform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JRObjectResult) {
                JRObjectResult result = (JRObjectResult) children.get(i);
                if (result.getObjectType() == 72) {
                    hasI = ((Boolean)result.getPropertyByName("Interactive").getObject()).booleanValue();
                    needTip = ((Boolean)result.getPropertyByName("ShowTips").getObject()).booleanValue();

                    break;
                }
            }
        }
        // coords, shape, title, xValue, zValue,指向
        Object coords = null;
        Object shape = null;
        Object title = null;
        Object href = null;

        Object xHyperLink = null;
        Object zHyperLink = null;

        // 是否开启crosstab的功能
        boolean needCrosstab = false;

        String drilldownMapXValue = null;
        String drilldownMapZValue = null;
        if (!isRsd) {
        	// Crosstab drill is available when getCrosstabLogic returns a positive code; RSD
        	// sheets never get it.
        	needCrosstab = getCrosstabLogic(platform) > 0?true:false;
        }
        for (int i = 0; mapVector != null && i < mapVector.size(); i++) {
            Map m = (Map)mapVector.get(i);

            // 取得map中的值
            title = m.get("title");
            coords = m.get("coords");
            shape = m.get("shape");


            if (!isRsd) {
	            drilldownMapXValue = (String) m.get("xValue");
	            drilldownMapZValue = (String) m.get("zValue");
	            href = m.get("hyperLink");
	            xHyperLink = m.get("xHyperLink");
	            zHyperLink = m.get("zHyperLink");
            }
            indent(ww, canConvertToCrosstab);
            ww.append("<area ");
            if (shape != null)
                ww.append("shape=\"" + shape + "\" ");
            if (coords != null)
                ww.append("coords=\"" + coords + "\" ");
            if (title != null && needTip) 
                ww.append("title=\"" + encodeAttr(title) + "\" ");

            if (hasI) {
                // Without any hyperlink, an area with an X or Z value drills with link type 3 and
                // passes both values, with missing ones left empty.
                if (href == null && xHyperLink == null && zHyperLink == null ) {
                	
                	if (needCrosstab && (drilldownMapXValue != null
                			|| drilldownMapZValue != null)) {
                		StringBuilder sb = new StringBuilder();
                    	sb.append(getPortLetActionPath()).append("&"
    							).append("jrd.param.linktype").append("=").append(3).append("&"
    							).append("dsid").append("=").append(getColumnIndex(platform)).append(
    							"&xValue=").append(drilldownMapXValue == null? "" : drilldownMapXValue).append("&zValue=").append(
    							drilldownMapZValue == null? "" : drilldownMapZValue).append("&_time=").append(System.currentTimeMillis());
                    	ww.append("href=\"" + sb.toString() + "\" ");
                	}
                } else {

                    DHTMLRptSet set = getAlt.getDHTMLRptSet(addElement,after_search_action);
                    if(href !=null){
                        // 未设置target时，按报表设置决定是否在新窗口打开
                        String targetValue = (String) platform.getPropertyByName("HyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        // 启用时通过 javascript 函数打开链接
                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");

                            ww.append("onclick=\"" + functionName + "('"
                                    + getDHtmlDrilldownMap("" + href) + "');\" ");
                        }
                        else{
                            ww.append("href=\"" + getDHtmlDrilldownMap("" + href) + "\" ");
                        }

                    }else if(xHyperLink!=null){

                        String targetValue = (String) platform.getPropertyByName("XHyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");

                            ww.append("onclick=\"" + functionName + "('"
                                    +  getDHtmlDrilldownMap("" + xHyperLink) + "');\" ");
                        }
                        else{

                            ww.append("href=\"" + getDHtmlDrilldownMap("" + xHyperLink) + "\" ");

                        }
                    }else if(zHyperLink!=null){
                        String targetValue = (String) platform.getPropertyByName("ZHyperLinkTarget").getObject();
                        if(targetValue.equals("")){
                            if(set.popupDetailLink){
                                targetValue = "_blank";
                            }
                            else{
                                targetValue = "_self";
                            }
                        }

                        if (targetValue != null && !targetValue.equals(""))
                            ww.append("target=\"" + targetValue + "\" ");

                        if(getChildren){
                            ww.append("href=\"" + "javascript: function _(){};" + "\" ");
                            ww.append("onclick=\"" + functionName + "('"
                                    + getDHtmlDrilldownMap("" + zHyperLink) + "');\" ");
                        }
                        else{
                            ww.append("href=\"" + getDHtmlDrilldownMap("" + zHyperLink) + "\" ");
                        }

                    }
                }
            }

            ww.append(">");
        }
    }


	/**
	 * Writes a map object as an image with one area per DSArea child. A map without an image
	 * writes nothing.
	 */
	void writeMap(DSMap map, PrintWriter pw, int relY) throws JDException {
		String img_ = null;
		Rectangle area = null;
		Image img = null;
		JReportMap jmap = null;
		// The map name is the object's name followed by its hash code.
		String s = map.getName() + map.hashCode();
		jmap = new JReportMap();
		img = jmap.getMapImage(map);
		if (img != null) {
			area = new Rectangle(getColumnName(map.getWidth()), getColumnName(map.getHeight()));

			Vector areas = map.getChildren();
			img_ = buildDynamicSrc(img);

			StringBuffer buffer = new StringBuffer(128);
			indent(buffer, canConvertToCrosstab++);
			String  s1 = " z-index:" + getBackground + "; ";
			buffer.append("<div ").append(
					getColumnSpan(map) + formatP("objtype", "map")
							+ formatP("componentType", String.valueOf(map.getObjectType()))
							+ formatP("class", getColSpan(map))
							+ formatP("id", fid(map.getTemplate().getInstName())))
					.append("style=\"" + s1)
					.append("left:")
					.append(getColumnName(getX(map, relY))).append("px; top:").append(getColumnName(getY(map, relY))).append(
							"px; width: " + getColumnName(getBottomAttachPosX(map, relY))).append(
							"px; height: " + getColumnName(getBottomAttachPosY(map, relY)) + "px;\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<img border=0 width=").append(getColumnName(map.getWidth())).append(" height=").append(
					getColumnName(map.getHeight())).append(" src=\"" + convertInchToPt + "/");
			buffer.append(img_).append("\"");
			buffer.append("\" alt=\"").append(img_);
			buffer.append("\" usemap=\"#").append(s).append("\">");
			indent(buffer, canConvertToCrosstab++);
			buffer.append("<map name=\"").append(s).append("\">");
			DSArea mapArea;
			StringBuffer ring;
			for (int i = 0; i < areas.size(); i++) {
				if (areas.elementAt(i) instanceof DSArea) {
					indent(buffer, canConvertToCrosstab);
					mapArea = (DSArea) areas.elementAt(i);
					buffer.append("<area ");
					buffer.append(getColumnSpan(mapArea)).append(formatP("objtype", "area"));
					buffer.append(" title=\"").append(encodeAttr(mapArea.getAlt())).append("\" shape=\"").append(
							AREA_SHAPES[mapArea.getShapeType()]);
					ring = new StringBuffer("");
					area = mapArea.getBounds();
					// A rect uses both corners, a circle its center and half the width as radius
					// (bounds 10,10,40,40 give 30,30,20), and a polygon lists its points offset by
					// the area origin, then repeats the first point to close it.
					switch (mapArea.getShapeType()) {
					case 1: // rect
						ring.append(area.x);
						ring.append(',');
						ring.append(area.y);
						ring.append(',');
						ring.append(area.x + area.width);
						ring.append(',');
						ring.append(area.y + area.height);
						break;
					case 2: // circle
						ring.append(area.x + area.width / 2);
						ring.append(',').append(area.y + area.height / 2);
						ring.append(',').append(area.width / 2);
						break;
					case 3: // poly
						int[][] poly = mapArea.getPolygon();

						for (int i1 = 0; i1 < poly.length; i1++) {
							ring.append(area.x + getColumnName(poly[i1][0]));
							ring.append(',').append(area.y + getColumnName(poly[i1][1]));
							ring.append(',');
						}
						ring.append(area.x + getColumnName(poly[0][0]));
						ring.append(',').append(area.y + getColumnName(poly[0][1]));
						break;
					default:
						break;
					}
					buffer.append("\" coords=\"").append(ring).append("\">");
				}
			}
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</map>");
			indent(buffer, --canConvertToCrosstab);
			buffer.append("</div>");
			pw.print(buffer.toString());
		}
	}


	private static String encodeAttr(Object value) {
		// Like escapeAttr, but it takes any object through String.valueOf, so null becomes "null".
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}


    void escape(DSShape item, PrintWriter out) throws JDException {
        // Boxes are written through the same path as other shapes, with no section info.
        getAggInfo(item, out);
    }


    // Computes the bounds of a line (22) or box (23) from its top and bottom attach points.
    Rectangle expandItem(DSShape item) throws JDException {
        // Lines whose ends are neither vertical nor horizontal give null, and so do types other
        // than 22 and 23.
        int t = item.getObjectType();
        if (t == 22
                && getColHeaderVector(item.getTemplate()) == 0)
            return null;
        if (t != 22) {
            if (t != 23) {
                return null;
            }
        }
        DSTemplatible temp = item.getTemplate();
        int x1 = temp.getTopAttachPosX(item);
        int y1 = temp.getTopAttachPosY(item);
        int x2 = temp.getBottomAttachPosX(item);
        int y2 = temp.getBottomAttachPosY(item);
        int topIdx = item.getTopAttachIndex();
        int bottomIdx = item.getBottomAttachIndex();
        // Climbs to the enclosing page or subreport. Attach indexes refer to that container's
        // children, so a set index requires a subreport there.
        Containable pane = item.getParent();
        while (!(pane instanceof DSPage || pane instanceof DSSubReport)) {
            pane = ((JRObjectResult) pane).getParent();
        }
        JRVisiableResult vRs = null;
        JRVisiableResult aItem = null;
        if ((topIdx != -1) || (bottomIdx != -1)) {
            vRs = topIdx == -1 ? null : (JRVisiableResult) ((DSSubReport) pane).getChildren().get(topIdx);
            aItem = bottomIdx == -1 ? null : (JRVisiableResult) ((DSSubReport) pane).getChildren().get(bottomIdx);
        }
        int uny1;
        // The top end is moved by the absolute position of the object it is attached to. An
        // invisible attached object hides the shape, and without a top attachment the top is 0.
        if (vRs != null) {
            if (vRs.getTemplate().getInvisible(vRs)) return null;
            Point p = fid(vRs);
            x1 += p.x;
            uny1 = y1 + p.y;
        }
        else
            uny1 = 0;
        int uny2;
        if (aItem != null) {
            if (aItem.getTemplate().getInvisible(aItem)) return null;
            boolean sameX = (x1 == x2) ? true : false;
            // A vertical line whose bottom sits within 0.015 inch of its attached object's bottom
            // is stretched to that object's full height.
            if (t == 22 && ((Unit.convertUnitToInch(aItem.getHeight()) - Unit.convertUnitToInch(y2)) <= 0.015) && sameX)
                y2 = Unit.convertPixelToUnit(aItem.getBounds().height);
            Point p = fid(aItem);
            x2 += p.x;
            uny2 = y2 + p.y;
        } else if (((JRObjectResult) pane).getTemplate() instanceof JetRptSectionObject) {
            uny2 = fillColor(pane, 2564);
        } else
            uny2 = cellId.height;
        // A line is widened across its direction by half its width, at least 0.01 inch, so a
        // zero-width line still has a box to draw.
        if (t == 22) {
            int w = item.getTemplate().getLineWidth(item);
            int t2 = Unit.convertInchToUnit(0.01);
            if (w < t2) w = t2;
            w = w / 2;
            boolean sameX = (x1 == x2) ? true : false;
            if (sameX) {
                x1 -= w;
                x2 += w;
            } else {
                uny1 -= w;
                uny2 += w;
            }
        }
        return new Rectangle((x1 < x2) ? x1 : x2, (uny1 < uny2) ? uny1 : uny2, Math.abs(x2 - x1), Math.abs(uny2 - uny1));
    }


    /**
     * Sums positions up the parent chain to get the item's position inside its page or subreport.
     */
    Point fid(JRVisiableResult item) throws JDException {
        Containable pn = item.getParent();
        int x = getX(item, 0);
        int y = getY(item, 0);
        for (; ; ) {
            if (pn instanceof DSSubReport || pn instanceof DSPage) break;
            JRVisiableResult vRs = (JRVisiableResult) pn;
            pn = ((JRObjectResult) pn).getParent();
            x += getX(vRs, 0);
            y += getY(vRs, 0);
        }
        return new Point(x, y);
    }


    /**
     * Returns the absolute Y of the first visible child of the given type, or 0 when there is
     * none.
     */
    private int fillColor(Containable pn, int sectionType) throws JDException {
        int y = 0;
        Vector veChildren = pn.getChildren();
        int count = veChildren.size();
        for (int i = 0; i < count; i++) {
            JRObjectResult pItem = (JRObjectResult) veChildren.get(i);
            if (fillRect(pItem)) continue;
            if (sectionType == pItem.getObjectType()) {
                Point p = fid((JRVisiableResult) pItem);
                return p.y;
            }
        }
        return y;
    }


    /**
     * Counts an object as hidden when its Invisible property is true, and counts a subreport
     * without that property as hidden too.
     */
    private boolean fillRect(JRObjectResult pItem) {
        Propertiable p = pItem.getPropertyByName("Invisible");
        if (p != null) {
            return ((Boolean) p.getObject()).booleanValue();
        } else if (pItem instanceof DSSubReport) {
            return true;
        }
        return false;
    }


    /**
     * Draws a container's background color as a rectangle div; t == -1 uses oy as the absolute Y.
     */
    void formatP(JRVisiableResult item, PrintWriter out, int t, int ox, int oy) throws JDException {
        Color bg = item.getTemplate().getBackground(item);
        if (bg != null) {
            StringBuffer buf = new StringBuffer(256);
            indent(buf, canConvertToCrosstab);
            int aax = getColumnName(getX(item, t) + ox);
            int aay = t == -1 ? getColumnName(oy) : getColumnName(getY(item, t) + oy);
            int clientWidth = item.getWidth();
            int clientHeight = item.getHeight();
            if (item.getTemplate().getShadow(item)) {
                clientWidth -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                clientHeight -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }
            int ww = getColumnName(item.getWidth());
            int hh = getColumnName(item.getHeight());
            getBorderWidth(buf, new Rectangle(aax, aay, ww, hh), null, bg);
            out.print(buf.toString());
        }
    }


    /**
     * Draws the table background and returns the table box for the column and border steps.
     */
    Rectangle formatS(DSTable table, PrintWriter out) throws JDException {
        Rectangle rect = get(table);
        Color bg = table.getTemplate().getBackground(table);
        if (bg != null) {
            StringBuffer buf = new StringBuffer(512);
            indent(buf, canConvertToCrosstab);
            getBorderWidth(buf, rect, null, bg);
            out.print(buf);
        }
        return rect;
    }


    Rectangle get(DSTable table) throws JDException {
        int xi = getColumnName(table.getX());
        int yi = getColumnName(table.getY());
        int wi = getColumnName(table.getWidth());
        int hi = getColumnName(table.getHeight());
        // A bordered table shrinks by twice the line width when borders are taken off sizes.
        if (!getBottomAttachPosX && table.getTemplate().getShowBorder(table)) {
            wi -= 2 * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
            hi -= 2 * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
        }
        return new Rectangle(xi, yi, wi, hi);
    }


    /**
     * Checks its arguments and writes a shape with no section info.
     */
    void getAggInfo(DSShape item, PrintWriter out) throws JDException {
        if (item == null) {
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
        getAllAvailableBLColNamesForRsd(item, out, new String[]{"", "", "0", "0"});
    }


    /**
     * Writes a line or box div. names holds the DSID of the section it follows, a visibility
     * value, and the X and Y shift in units, which is taken off the position.
     */
    void getAllAvailableBLColNamesForRsd(DSShape item, PrintWriter out, String[] names) throws JDException {
        int t = item.getObjectType();
        if (t != 22) {
            if (t != 23) {
                return;
            }
        }
        Rectangle rect = expandItem(item);
        String image = t == 22 ? "line" : "box";
        if (rect != null) {
            int ox = getColumnName(rect.x - Integer.parseInt(names[2]));
            int oy = getColumnName(rect.y - Integer.parseInt(names[3]));
            int aaw = getColumnName(rect.width);
            int aah = getColumnName(rect.height);
            String id = getColSpan(item);
            StringBuffer buf = new StringBuffer(128);
            indent(buf, canConvertToCrosstab);
            // Boxes take their border off both sizes when getBottomAttachPosX is false.
            if (t == 23 && !getBottomAttachPosX) {
                int bw = getColumnName(((Number) item.getPropertyByName("BorderWidth").getObject()).intValue());
                aaw -= 2 * bw;
                aah -= 2 * bw;
            }
            String abs = style(item);
            buf.append("<div" + getColumnSpan(item)
                    + formatP("class", id)
                    + formatP("objtype", image)
                    + formatP("componentType", String.valueOf(item.getObjectType()))
                    + formatP("style", (abs + " z-index: 2; background-color: transparent;")
                    + formatS(ox, oy, aaw, aah)
                    + (names[0].equals("") ? "" : (" visibility:" + names[1] + ";")))
                    + (names[0].equals("") ? "" : formatP("pid", names[0])) + ">");
            buf.append("</div>");
            out.print(buf.toString());
            // Boxes with a background color or external class add a background div behind them at
            // z-index -1.
            if (t == 23) {
                Propertiable p = item.getPropertyByName("Background");
                Propertiable es = item.getPropertyByName("ExternalCSSClassValue");
                if ((p != null && p.getObject() instanceof Color) || (es != null && !((String) es.getObject()).equals(""))) {
                    StringBuffer bf = new StringBuffer();
                    indent(bf, canConvertToCrosstab);
                    String cs = getCells((Color) p.getObject());
                    String ts = abs + (" background-color: #" + cs + ";");
                    bf.append("<div"
                            + formatP("class", id)
                            + formatP("style", ts
                            + " z-index: -1; border-color: transparent;"
                            + formatS(ox, oy, aaw, aah)
                            + (names[0].equals("") ? "" : (" visibility:" + names[1] + ";")))
                            + (names[0].equals("") ? "" : formatP("pid", names[0])) + ">");
                    bf.append("</div>");
                    out.print(bf.toString());
                }
            }
        }
    }


    /**
     * For each table column, draws its background and a black right border, all spanning the
     * table's height.
     */
    void getAlt(Vector es, PrintWriter out, Rectangle re, int flags) throws JDException {

        int y1 = re.y;
        int y2 = re.height;
        DSColumn item = null;
        Rectangle cRc = null;
        for (int i = 0; i < es.size(); i++) {
            item = (DSColumn) es.elementAt(i);
            int x = getColumnName(item.getX());
            int w = getColumnName(item.getWidth());
            int clo;
            if (item.getTemplate().getShowBorder(item)) {
                // With borders taken off sizes, the column width without its border is converted
                // and multiplied by the zoom line factor.
                if (!getBottomAttachPosX) {
                    int bw = item.getTemplate().getBorderWidth(item);
                    clo = getColumnName(item.getWidth() - bw) * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
                } else
                    clo = getColumnName(item.getWidth());
            } else
                clo = getColumnName(item.getWidth());
            Color bg = item.getTemplate().getBackground(item);
            cRc = new Rectangle(x, y1, clo, y2);
            if (bg != null) {
                StringBuffer buf = new StringBuffer(256);
                indent(buf, canConvertToCrosstab);
                getBorderWidth(buf, cRc, null, bg);
                out.print(buf);
            }
            if (item.getTemplate().getShowBorder(item)) {
                StringBuffer buf = new StringBuffer(256);
                indent(buf, canConvertToCrosstab);
                getBottomAttachIndex(buf, cRc, Color.black, null, 3);
                out.print(buf);
            }
        }
    }


    /**
     * Writes an OLE object as an object tag with an embed fallback. String properties other than
     * ClassID, CodeBase and Type become param tags, and attributes on the embed.
     */
    void getAutoRefreshALLDataTime(DSOLEObj item, PrintWriter out, int type) throws JDException {
        String no = getColumnIndex(item);
        String controlID = "oleobject";
        StringBuffer buf = new StringBuffer(256);
        StringBuffer bf = new StringBuffer(256);
        int ox = getColumnName(getX(item, type));
        int oy = getColumnName(getY(item, type));
        int aaw = getColumnName(getBottomAttachPosX(item, type));
        int aah = getColumnName(getBottomAttachPosY(item, type));
        Hashtable p = item.getProperties();
        String id = getColSpan(item);
        String abs = style(item);
        String aType = null;
        String aClassId = null;
        String aCodeBase = null;
        aType = (String) item.getPropertyByName("Type").getObject();
        aClassId = (String) item.getPropertyByName("ClassID").getObject();
        aCodeBase = (String) item.getPropertyByName("CodeBase").getObject();
        indent(buf, canConvertToCrosstab++);
        String cs = abs + (" z-index:" + this.getBackground + "; ");
        buf.append("<div id=\"" + id + "\"" + " objtype=\"" + controlID + "\"" + formatP("componentType", String.valueOf(item.getObjectType())) + "dsid=\"" + no + "\"" + " class=\"" + id + "\"" + formatP("style", cs + formatS(ox, oy, aaw, aah)) + ">");
        indent(buf, canConvertToCrosstab++);
        // With no frame and browser type 0, the object is wrapped in a hidden textarea and an
        // empty hidden object follows it.
        if (deleteCharAt) {
            if (customeTarget == 0)
                buf.append("<textarea style='display:none'>");
        }
        bf.append("<embed");
        buf.append("<object");
        if (!aClassId.equals(""))
            buf.append(" classid=\"clsid:" + aClassId + "\"");
        if (!aCodeBase.equals("")) {
            buf.append(" codebase=\"" + aCodeBase + "\""
            );
            indent(bf, canConvertToCrosstab);
            bf.append(" codebase=\"" + aCodeBase + "\"");

        }
        if (!aType.equals("")) {
            buf.append(" type=\"" + aType + "\"");
            indent(bf, canConvertToCrosstab);
            bf.append(" type=\"" + aType + "\"");

        }
        buf.append(" width=\"" + aaw + "\"" + " height=\"" + aah + "\"" + ">");
        indent(bf, canConvertToCrosstab);
        bf.append(" width=\"" + aaw + "\"");
        indent(bf, canConvertToCrosstab);
        bf.append(" height=\"" + aah + "\"");
        Enumeration en = p.keys();
        DHTMLService.getInstance();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            if (item.getPropertyByName(key).getPropType() == 6) {
                if (key.equals("ClassID") || key.equals("CodeBase") || key.equals("Type"))
                    continue;

                String val = (String) item.getPropertyByName(key).getObject();
                if (val.equals(""))
                    continue;
                indent(buf, canConvertToCrosstab);
                indent(bf, canConvertToCrosstab);
                // File-like parameters without a slash are pointed at the file URL with the file
                // name URL-encoded.
                if ((key.toLowerCase().equals("src") || key.toLowerCase().equals("filename") || key.toLowerCase().equals("archive")) && val.indexOf("/") == -1)
                    val = dynamicImgPath + "?fileName=" + URLEncoder.encode(val) + "&channel_id=" + addElement + "&" + "jrd.param.dynamic" + "=false";
                buf.append("<param name =\"" + key.toLowerCase() + "\"" + " value=\"" + val + "\">");
                if (key.toLowerCase().equals("src") && customeTarget != 0) {
                    indent(buf, canConvertToCrosstab);
                    buf.append("<param name =\"movie\"" + " value=\"" + val + "\">");
                }
                bf.append(" " + key.toLowerCase() + "=\"" + val + "\"");
            }
        }
        buf.append("<param name =\"wmode\"" + " value=\"opaque\">");
        bf.append(" wmode=\"opaque\"");
        bf.append("></embed>");
        // The embed fallback is added only when the browser type is not 0.
        if (customeTarget != 0) {
            indent(buf, canConvertToCrosstab);
            buf.append(bf.toString());
        }
        buf.append("</object>");
        indent(buf, --canConvertToCrosstab);
        if (deleteCharAt) {
            if (customeTarget == 0) {
                buf.append("</textarea>");
                buf.append("<object style='display:none;'>");
                buf.append("</object>");
            }
        }
        indent(buf, --canConvertToCrosstab);
        buf.append("</div>");
        out.println(buf.toString());
    }


    // Writes the evaluation-copy banner with the sales contact details.
    void getBackground(Rectangle re, PrintWriter out, int cwidth) throws JDException {
        // Banner copy c is placed at the printable left plus (0.5 + 3c) inches and at 2c inches
        // from the top, 256 pixels wide and 0.33 inch high, above everything at z-index 1000.
        int x = getColumnName(re.x) + Unit.convertInchToPixel(0.5 + cwidth * 3);
        int y = Unit.convertInchToPixel(cwidth * 2);
        int w = 256;
        int h = Unit.convertInchToPixel(0.33);
        int zIndex = 1000;
        int size = 20;
        StringBuffer buf = new StringBuffer(512);
        String bottomText = "JReport&nbsp;Evaluation&nbsp;Copy";
        // The contact address, phone and home address come from JResource messages.
        String sale = JResource.getMessage("Sale");
        String tutor = JResource.getMessage("homeURL");
        String ph = JResource.getMessage("SalePhone");
        String down1 = ("<label style='font-size:" + size + "pt;'>" + bottomText + "</label><br>") + "<label style='font-size:12pt;'>to&nbsp;purchase&nbsp;contact&nbsp;";
        String pc = "<a style='color:#00ffff;' title=\"" + "mailto:" + sale + "\"" + " href = \"" + "mailto:" + sale + "\"" + ">" + sale + "</a> <br> ";
        down1 += pc + ph;
        pc = "&nbsp;/&nbsp;<a target='_blank' style='color:#00ffff;' title=\"" + "http://" + tutor + "\"" + " href = \"" + "http://";
        down1 += pc + tutor + "\"" + ">";
        down1 += tutor + " </a></label>";
        indent(buf, canConvertToCrosstab++);
        String abs = "position:absolute; z-index:" + zIndex + ";" +
                formatS(x, y, w, h) +
                "color:#00ffff; font-family:" + getFontFamily("Arial Narrow") + "; text-align:center; font-size:" + size + "pt;";
        buf.append("<div" + formatP("style", abs) + ">");
        indent(buf, canConvertToCrosstab);
        buf.append(down1);
        indent(buf, --canConvertToCrosstab);
        buf.append("</div>");
        out.print(buf.toString());
    }


	void getBlockedInstName(JRVisiableResult dResult,
							  PrintWriter writer,
							  int x, int y,
							  int w, int h) throws
	JDException
	{
		// The shadow is shifted by the shadow width and draws only right and bottom borders of
		// that width. Its size shrinks by one shadow width, or two when borders are taken off
		// sizes.
		int x1 = x +getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);
		int y1 = y +getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);
		int w1 = w - (getBottomAttachPosX ? getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH) :
					  2 * getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH));
		int h1 = h - (getBottomAttachPosX ? getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH) :
					  2 * getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH));

		int shadowSize = getColumnName(PainterConstants.DEFAULT_SHADOW_WIDTH);


		String sid = "";
		Enumeration enm = null;
		String extraClass = "";
		// In the form pass the shadow takes its section's visibility and pid, like the field it
		// belongs to.
		if (fillColor)
		{
			Hashtable eachInfo = null;
			SectionInfo eachSectionInfo = null;
			enm = err.keys();
			JRObjectResult parentResult = (JRObjectResult)
										  dResult.getParent();
			while (! (parentResult instanceof DSSection) &&
				   ! (parentResult instanceof DSBody))
			{
				parentResult = (JRObjectResult) parentResult.getParent();

			}
			while (enm.hasMoreElements())
			{
				eachInfo = (Hashtable)
						   ( (Object[]) err.get(enm.nextElement()))[1];
				if (eachInfo.get(getColumnIndex(parentResult)) != null)
				{
					eachSectionInfo = (SectionInfo)
									  eachInfo.get(getColumnIndex(parentResult));

					if (eachSectionInfo != null)
					{
						boolean isVisble = true;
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
		Propertiable po = dResult.getPropertyByName("ShadowColor");
		if (po != null)
		{
			Object obj = po.getObject();
			if (obj instanceof Color)
			{
				color = getCells((Color) obj);
			}
		}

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

	}
//write end blocked div

	String style(JRObjectResult rpObj) throws JDException
	{
		// Builds inline style only for properties marked as changed by others; getBrowserType
		// writes the unchanged ones into the class, so the two never repeat a property.
		StringBuffer outbf = new StringBuffer();

		// Invisible objects, objects with an external class and slanted lines get no inline style.
		if (rpObj.getTemplate().getInvisible(rpObj))
		{
			return "";
		}

		//an external CSS class replaces the inline style
		Propertiable po = null;
		po = rpObj.getPropertyByName("ExternalCSSClassValue");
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
			// Supported types get background, border and font overrides; the other branch handles
			// shapes and other objects.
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
						// Table cells take their background from the table writer instead.
						if (! (objtmp instanceof DSTableCell))
							outbf.append(" background-color: #" + getCells(color) +
										";");
					}
				}
				// Non-field objects take per-side border widths, styles and colors from their own
				// properties.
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
							append(LINE_STYLES[topLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("LeftLine");
					if (po != null && po.isChangeByOther())
					{
						leftLineStyle = ( (Number) po.getObject()).intValue();
						if (leftLineStyle != 0)
							outbf.append(" border-left-style:").
							append(LINE_STYLES[leftLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("BottomLine");
					if (po != null && po.isChangeByOther())
					{
						bottomLineStyle = ( (Number) po.getObject()).intValue();
						if (bottomLineStyle != 0)
							outbf.append(" border-bottom-style:").
							append(LINE_STYLES[bottomLineStyle]).append(";");
					}
					po = rpObj.getPropertyByName("RightLine");
					if (po != null && po.isChangeByOther())
					{
						rightLineStyle = ( (Number) po.getObject()).intValue();
						if (rightLineStyle != 0)
							outbf.append(" border-right-style:").
							append(LINE_STYLES[rightLineStyle]).append(";");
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
					if (borderColor != null)
					{
						if (borderWidth > 0)
						{
							leftLineStyle = ( (Number) rpObj.
											 getPropertyByName("LeftLine").
											 getObject()).intValue();
							// po still holds BorderColor, so side colors need that property to be
							// changed by others.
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
						outbf.append(" font-family: ").append(getFontFamily(fontFace)).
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
						// once searchTargets is set, since it starts as null.
						if (formatP && rpObj == equals)
						{
							isSelected = true;
						}

						if (formatS &&
							searchTargets.contains(rpObj))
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
				// For types outside the supported list, lines use LineColor and other objects
				// BorderColor; lines and boxes only set a border color when their style is not
				// none.
				int borderWidth = 0;
				po = rpObj.getPropertyByName("BorderWidth");
				if (po != null)
				{
					borderWidth = ( (Number) po.getObject()).intValue();
				}

				String borderColor = null;
				Propertiable colorPo;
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
      throw new JDException(ex);
    }

    return outbf.toString();
  }


  //for css style
  void getBorderWidth(StringBuffer sb, Rectangle rectangle, Color lineColor,
                               Color background) throws JDException
  {
    // Draws the rectangle with a full border in lineColor, when one is given.
    getBottomAttachIndex(sb, rectangle, lineColor, background, -1);
  }


  //for css style
  void getBottomAttachIndex(StringBuffer sb, Rectangle rectangle,
                                      Color lineColor, Color background,
                                      int position) throws JDException
  {
		// Negative sizes are turned around in place; x 100 with width -20 becomes x 80, width 20.
		// The caller's rectangle is changed.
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
      // The line uses the zoom line factor, with a floor of one pixel. Position 0 draws top, 1
      // left, 2 bottom, 3 right, any other value all sides.
      int linePixel = (convertInchToPixel/100 == 0) ? 1 :  convertInchToPixel/100;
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
    // Joins name and value pairs, skipping any with a null, so color/red and top/0 give "color:
    // red; top: 0;".
    StringBuffer sb = new StringBuffer(512); //store style content

    for (int i = 0; i < s.length; i++)
    {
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

    return sb.toString();
  }


	private int getX(JRVisiableResult o, int bufferIndex) throws JDException {
		// X relative to the parent's start, minus the parent's left border. X 150 in a parent
		// starting at 100 with a 5 unit left line gives 45.
		Containable cx = o.getParent();

		if (!(cx instanceof JRVisiableResult))
			return o.getX();
		JRVisiableResult parent = (JRVisiableResult) cx;
		int bdr = 0;
		int lft = 0;
		int off = 0;
		if (parent.getPropertyByName("BorderWidth") != null)
			bdr = ((Number) (parent).getPropertyByName("BorderWidth")
					.getObject()).intValue();
		if (bdr > 0) {
			if (((Number) (parent).getPropertyByName("LeftLine").getObject())
					.intValue() != 0)
				off += bdr;
		}
		return o.getX() - (parent).getStartXPos() - off;
	}


	/**
	 * Retrieving y position. It is relative distance from the beginning point
	 * of parent object.
	 */
	private int getY(JRVisiableResult o, int bufferIndex) throws JDException {
		// Objects with a start Y are placed at 0, except sections of subreport type 45 or embedded
		// 33, which get their distance below the subreport's start, never negative.
		int off = -1;
		Containable cx = o.getParent();
		if (!(cx instanceof JRVisiableResult)) {
			return o.getY();
		}

		int value;
		JRVisiableResult parent = (JRVisiableResult) cx;
		if (o.getStartYPos() != 0) {
			int off2 = 0;
			if (o instanceof DSSection) {
				JRObjectResult parentJRObj = (JRObjectResult) ((DSSection) o).getParent();
				if ((parentJRObj.getObjectType() == 45)
						|| (parentJRObj.getObjectType() == 33 && parentJRObj
								.getTemplate().getEmbedded(parentJRObj))) {
					off = 0;
					off2 = Math.max(0, ((DSSection) o).getY()
							- ((DSSubReport) parentJRObj).getStartYPos());
				}
			}
			value = Math.max(off, off2);
			value = value > 0 ? value : 0;
		} else {
			// Others are measured from the parent's start Y minus the parent's top border.
			value = o.getY() - parent.getStartYPos();
			int bdr = 0;
			int top = 0;
			if (parent.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (parent).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (parent).getPropertyByName("TopLine").getObject())
						.intValue() != 0)
					top += bdr;

			}

			value -= top;
		}
		return value;
	}


	/**
	 * Width minus left and right border lines when borders are taken off sizes; 100 with 2 unit
	 * lines on both sides gives 96.
	 */
	private int getBottomAttachPosX(JRVisiableResult o, int bufferIndex)
			throws JDException {
		int off = 0;
		int bdr = 0;
		int lft = 0;
		if (!getBottomAttachPosX) {
			if (o.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (o).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (o).getPropertyByName("LeftLine").getObject())
						.intValue() != 0)
					off += bdr;
				if (((Number) (o).getPropertyByName("RightLine").getObject())
						.intValue() != 0)
					off += bdr;
			}
		}
		return o.getWidth() - off;
	}


	/**
	 * Height minus top and bottom border lines when borders are taken off sizes.
	 */
	private int getBottomAttachPosY(JRVisiableResult o, int bufferIndex)
			throws JDException {
		int off = 0;
		int bdr = 0;
		int top = 0;
		if (!getBottomAttachPosX) {
			if (o.getPropertyByName("BorderWidth") != null)
				bdr = ((Number) (o).getPropertyByName("BorderWidth")
						.getObject()).intValue();
			if (bdr > 0) {
				if (((Number) (o).getPropertyByName("TopLine").getObject())
						.intValue() != 0)
					off += bdr;
				if (((Number) (o).getPropertyByName("BottomLine").getObject())
						.intValue() != 0)
					off += bdr;
			}
		}
		return o.getHeight() - off;
	}


	/**
	 * Writes all template CSS classes inline, for portlet mode.
	 */
	public void publishCss(DHTMLRptSheet o, PrintWriter out) throws JDException {

		if (o == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910242);
			}
			throw new JDException(910001);
		}
		if (out == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910243);
			}
			throw new JDException(910026);
		}

		getBounds(getTmplIdMap(), out);
	}


	/**
	 * Prints the CSS classes of all templates in the map.
	 * 
	 * @param map
	 *            templates keyed by their class names
	 * @param out
	 * @throws JDException
	 */
	private void getBounds(Map map, PrintWriter out) throws JDException {
		Object fr2 = null;

		FileOutputStream fos = null;
		// The debug flag also copies the CSS to a fixed local file.
		if (BLACK) {
			try {
				File f = new File("c:\\style.css");
				fos = new FileOutputStream(f);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// The map must be a Hashtable; its enumeration order sets the order of the classes.
		Enumeration enums = ((java.util.Hashtable) map).keys();
		while (enums.hasMoreElements()) {

			String key = (String) enums.nextElement();
			if (map.get(key) instanceof DSTemplatible) {
				fr2 = (DSTemplatible) map.get(key);
			} else if (map.get(key) instanceof JRObjectTemplate) {
				fr2 = (JRObjectTemplate) map.get(key);
			} else
				fr2 = null;

			if (!(fr2 instanceof JRObjectTemplate) && !(fr2 instanceof DSTemplate)) {
				continue;
			}

			int type = ((DSTemplatible) fr2).getObjectType();
			if (notEmpty(null)) {
				continue;
			}

			// Types 42, 72, 74, 75 and 16385 get no class.
			switch (type) {
			case 42:
			case 72:
			case 74:
			case 75:
			case 16385:
				continue;

			default: {
				if (isRsd
						&& ((java.lang.Boolean) ((DSTemplatible) fr2).getPropertyByName(
								"Invisible").getObject()).booleanValue()) {
					// Only consulted when isRsd is set; the template must then carry a Boolean
					// "Invisible" property, or the cast fails.
					continue;
				}
				String styleString = getBrowserType(key,
						(DSTemplatible) fr2);
				out.print(styleString);
				if (BLACK) {
					try {
						fos.write(styleString.getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				continue;
			}
			}
		}// end while
		// The page class is always written last.
		out.print(".pageStyle{" + "display:block;" + "}");
		if (BLACK) {
			try {
				fos.write((".pageStyle\n{\n" + "\tdisplay:block;" + "\n}\n")
						.getBytes());
				fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Builds the CSS class text for one template. The class name is the map key, or the external
	 * class when one is set. Every class starts with zero margin and padding, hidden overflow and
	 * absolute position.
	 */
	private String getBrowserType(String key, DSTemplatible fr)
			throws JDException {
		StringBuffer cssSb = new StringBuffer(256);
		int type = fr.getObjectType();

		Propertiable classNameProp = fr.getPropertyByName("ExternalCSSClassValue");
		if (classNameProp != null && !((String) classNameProp.getObject()).equals(""))
			key = (String) classNameProp.getObject();

		cssSb.append(new StringBuilder(String.valueOf(".")).append(key)
				.toString());

		cssSb.append("\n{").append("\n\tmargin: 0px;").append("\n\tpadding: 0px;")
				.append("\n\toverflow: hidden;")
				.append("\n\tposition: absolute;");

		// Supported types get background and per-side borders from BorderWidth and the line
		// properties. Fields add font rules only for properties not changed by others.
		if (getBytes(fr)) {
			String stringValue = null;
			Propertiable property = fr.getPropertyByName("Background");
			if (property != null && property.getObject() instanceof Color) {
				Color color = (Color) property.getObject();
				stringValue = getCells(color);
				cssSb.append("\n\tbackground-color: #").append(stringValue)
						.append(";");
			}

			int lineWidthValue = 0; // BorderWidth
			int lineStyleValue = 0; // LeftLine, RightLine, TopLine, BottomLine
			String lineColorString = null; // BorderColor

			property = fr.getPropertyByName("BorderWidth");
			if (property != null)
				lineWidthValue = getColumnName(((Number) property
						.getObject()).intValue());
			property = fr.getPropertyByName("BorderColor");
			if (property != null && property.getObject() instanceof Color) {
				Color lineColor = (Color) property.getObject();
				lineColorString = getCells(lineColor);
			}

			if (lineWidthValue > 0) {
				property = fr.getPropertyByName("LeftLine");
				// Line style values index LINE_STYLES directly, so they must lie in 0..5. Zero is skipped
				// here, so "none" is never written per side.
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-left: ").append(lineWidthValue)
							.append("px ").append(LINE_STYLES[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = fr.getPropertyByName("RightLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-right: ").append(lineWidthValue)
							.append("px ").append(LINE_STYLES[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = fr.getPropertyByName("TopLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-top: ").append(lineWidthValue)
							.append("px ").append(LINE_STYLES[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

				property = fr.getPropertyByName("BottomLine");
				lineStyleValue = ((Number) property.
						getObject()).intValue();
				if (lineStyleValue != 0) {
					cssSb.append("\n\tborder-bottom: ").append(lineWidthValue)
							.append("px ").append(LINE_STYLES[lineStyleValue])
							.append(lineColorString == null ? ""
									: (new StringBuilder(" #")).append(
											lineColorString).toString())
							.append(';');
				}

			}
			if ((type & 0x100) == 0x100) {
				property = fr.getPropertyByName("Foreground");
				if (property != null && property.getObject() instanceof Color
						&& !property.isChangeByOther()) {
					Color foreGroundColor = (Color) property
							.getObject();
					cssSb.append("\n\tcolor: #").append(
							getCells(foreGroundColor)).append(';');
				}

				// font-family
				property = fr.getPropertyByName("FontFace");
				String fontFamilyString = (String) property.getObject();
				// FontFace must be non-empty. A name starting with '*' takes bold and italic from
				// the TrueType style bits returned by getClass instead of the Bold and Italic
				// properties.
				boolean fine = fontFamilyString.charAt(0) == '*';
				int ibold = getClass(fontFamilyString);
				if (property != null && !property.isChangeByOther()) {
					cssSb.append("\n\tfont-family: ").append(
							getFontFamily(fontFamilyString)).append(';');
				}

				// font-weight
				property = fr.getPropertyByName("Bold");
				if (property != null && !property.isChangeByOther()) {
					if (fine) {
						if ((ibold & 1) == 1)
							cssSb.append("\n\tfont-weight: bold;");
					} else if (((java.lang.Boolean) property
							.getObject()).booleanValue()) {
						cssSb.append("\n\tfont-weight: bold;");
					}
				}

				// font-style : italic
				property = fr.getPropertyByName("Italic");
				if (property != null && !property.isChangeByOther()) {
					if (fine) {
						if ((ibold & 2) == 2)
							cssSb.append("\n\tfont-style: italic;");
					} else if (((java.lang.Boolean) property
							.getObject()).booleanValue()) {
						cssSb.append("\n\tfont-style: italic;");
					}
				}

				// font-size
				property = fr.getPropertyByName("FontSize");
				if (property != null && !property.isChangeByOther()) {
					cssSb.append("\n\tfont-size: ").append(
							getColumnName(((Number) property
									.getObject()).intValue())).append(
							"px;");
				}

				boolean strikeOut = false;
				boolean underline = false;
				property = fr.getPropertyByName("StrikeOut");
				if (property != null && !property.isChangeByOther()) {
					strikeOut = (Boolean) property.getObject();
				}
				property = fr.getPropertyByName("Underline");
				if (property != null && !property.isChangeByOther()) {
					underline = (Boolean) property.getObject();
				}

				// Without strikeout or underline, text decoration is set to none explicitly,
				// overriding link underlines.
				if (!strikeOut && !underline) {
					cssSb.append("\n\ttext-decoration:none;");
				} else {
					cssSb.append("\n\ttext-decoration:")
							.append(strikeOut ? " line-through" : "").append(
									underline ? " underline" : "").append(';');
				}

				// text-align
				property = fr.getPropertyByName("HorizontalAlignment");
				if (property != null && !property.isChangeByOther()) {
					int alignmentValue = ((Number) property
							.getObject()).intValue();
					if (alignmentValue >= 0
							&& alignmentValue < ALIGNMENTS.length) {
						cssSb.append("\n\ttext-align: ").append(
								ALIGNMENTS[alignmentValue])
								.append(';');
					}
				}

				// vertical-align
				property = fr.getPropertyByName("VerticalAlignment");
				if (property != null && !property.isChangeByOther()) {
					int alignmentValue = ((Number) property
							.getObject()).intValue();
					if (alignmentValue >= 0
							&& alignmentValue < VERTICAL_ALIGNMENTS.length) {
						cssSb.append("\n\tvertical-align: ").append(
								VERTICAL_ALIGNMENTS[alignmentValue]).append(';');
					}
				}

			} else if (type == 524291
					|| type == 262183) {
				Color fontcl = null;
				String fontf = null;
				int fonts = 0;
				boolean fine = false, bolds = false, italics = false;
				boolean strikeOut = false, underline = false;

				// Text segments and list containers always write color, font, size and decoration
				// from the template.
				if (type == 524291 && !isRsd) {
					((JetRptParaTextSegment) fr).getStyles(true);
				}

				property = fr.getPropertyByName("FontFace");
				fontf = getFontFamily((String) property.getObject());
				// Here the '*' test runs on the font name after getFontFamily, not on the raw
				// FontFace value.
				fine = (fontf.charAt(0) == '*');
				int ibold = getClass(fontf);

				property = fr.getPropertyByName("FontSize");
				fonts = ((Number) property.getObject())
						.intValue();

				property = fr.getPropertyByName("Bold");
				bolds = ((java.lang.Boolean) property.getObject())
						.booleanValue();

				property = fr.getPropertyByName("Italic");
				italics = ((java.lang.Boolean) property.getObject())
						.booleanValue();

				if (type == 524291) {
					property = fr.getPropertyByName("StrikeOut");
					strikeOut = ((java.lang.Boolean) property
							.getObject()).booleanValue();

					property = fr.getPropertyByName("Underline");
					underline = ((java.lang.Boolean) property
							.getObject()).booleanValue();
				}

				property = fr.getPropertyByName("Foreground");
				fontcl = (Color) property.getObject();

				if (fontcl != null) {
					cssSb.append("\n\tcolor: #")
							.append(getCells(fontcl)).append(';');
				}

				if (fontf != null)
					cssSb.append("\n\tfont-family: ").append(fontf).append(';');

				if (fine) {
					if ((ibold & 1) == 1)
						cssSb.append("\n\tfont-weight: bold;");
				} else if (bolds) {
					cssSb.append("\n\tfont-weight: bold;");
				}

				if (fine) {
					if ((ibold & 2) == 2)
						cssSb.append("\n\tfont-style: italic;");
				} else if (italics) {
					cssSb.append("\n\tfont-style: italic;");
				}

				cssSb.append("\n\tfont-size: ").append(getColumnName(fonts))
						.append("px;");
				if (!strikeOut && !underline) {
					cssSb.append("\n\ttext-decoration:none;");
				} else {
					cssSb.append("\n\ttext-decoration:")
							.append(strikeOut ? " line-through" : "").append(
									underline ? " underline" : "").append(';');
				}
			}

		} else {

			// Other types, such as lines, boxes, sections and user objects, are handled here.
			Propertiable property;
			int lineWidthValue = 0;
			int lineStyleValue = 0;
			String lineColorString = null;

			if (type == 22) {
				// line-width
				property = fr.getPropertyByName("LineWidth");
				if (property != null)
					lineWidthValue = getColumnName(((Number) property
							.getObject()).intValue());

				// line-color
				property = fr.getPropertyByName("LineColor");
				if (property != null && property.getObject() instanceof Color) {
					Color lineColor = (Color)fr.getPropertyByName("LineColor").getObject();
					lineColorString = getCells(lineColor);
				}

			} else {
				property = fr.getPropertyByName("BorderWidth");
				if (property != null)
					lineWidthValue = getColumnName(((Number) property
							.getObject()).intValue());
				property = fr.getPropertyByName("BorderColor");
				if (property != null && property.getObject() instanceof Color) {
					Color lineColor = (Color) fr.getPropertyByName("BorderColor").getObject();
					lineColorString = getCells(lineColor);
				}
			}

			if (type != 22 && type != 23) {
				// User objects get only a font size.
				if (type == 4096) {
					int fontsize = -1;
					// font-size
					property = fr.getPropertyByName("fontSize");
					if (property != null) {
						fontsize = ((Number) property.getObject())
								.intValue();
						cssSb.append("\n\tfont-size: ").append(
								getColumnName(fontsize)).append("px;");
					}
				} else {

					if (lineWidthValue > 0) {
						property = fr.getPropertyByName("LeftLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-left: ").append(
										lineWidthValue).append("px ").append(
										LINE_STYLES[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = fr.getPropertyByName("RightLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-right: ").append(
										lineWidthValue).append("px ").append(
										LINE_STYLES[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = fr.getPropertyByName("TopLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-top: ").append(
										lineWidthValue).append("px ").append(
										LINE_STYLES[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}
						property = fr.getPropertyByName("BottomLine");
						if (property != null) {
							lineStyleValue = ((Number) property
									.getObject()).intValue();
							if (lineStyleValue != 0) {
								cssSb.append("\n\tborder-bottom: ").append(
										lineWidthValue).append("px ").append(
										LINE_STYLES[lineStyleValue]).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
										.append(';');
							}
						}

					}// end if (lineWidthValue > 0)

					// Sections without a bottom line can get a one-pixel black bottom line through
					// ShowBottomLine.
					if ((type & 0x200) == 0x200) {
						// enable this option only if the existing CSS
						// property is zero
						if (((Number) fr.getPropertyByName("BottomLine")
								.getObject()).intValue() == 0
								|| lineWidthValue <= 0) {
							property = fr.getPropertyByName("ShowBottomLine");
							if (property != null
									&& ((java.lang.Boolean) property
											.getObject()).booleanValue()) {
								cssSb
										.append(
												"\n\tborder-bottom: ")
										.append(
												(convertInchToPixel / 100 == 0) ? 1
														: (convertInchToPixel / 100))
										.append("px solid #000000;");
							}

						}
					}

					property = fr.getPropertyByName("Background");
					if (property != null
							&& property.getObject() instanceof Color) {
						String backgroundColorString = getCells((Color) property
								.getObject());
						if (backgroundColorString != null)
							cssSb.append("\n\tbackground-color: #").append(
									backgroundColorString).append(';');
					}
				}
			} else {
				// Lines and boxes have no text, so font size and line height are 0.
				cssSb.append("\n\tcursor: default;");
				cssSb.append("\n\tfont-size: 0px;").append(
						"\n\tline-height: 0px;");
				String borderStyle = LINE_STYLES[0];
				int iBorderWidth = 0;

				if (type == 22) {
					property = fr.getPropertyByName("LineStyle");
					lineStyleValue = ((Number) property.getObject())
							.intValue();
					borderStyle = LINE_STYLES[lineStyleValue];
				} else if (type == 23) {
					property = fr.getPropertyByName("BorderStyle");
					lineStyleValue = ((Number) property.getObject())
							.intValue();
					borderStyle = LINE_STYLES[lineStyleValue];
				}

				if (lineWidthValue > 0 && !borderStyle.equals(LINE_STYLES[0])) {
					if (type == 22) {
						// line direction: 1 draws a left border, 2 a top border
						int vertical = getColHeaderVector(fr);
						if (vertical == 1)
							cssSb.append("\n\tborder-width: ").append(
									"0px 0px 0px ").append(lineWidthValue)
									.append("px;");
						else if (vertical == 2)
							cssSb.append("\n\tborder-width: ").append(
									lineWidthValue).append("px").append(
									" 0px 0px 0px;");
						else
							cssSb.append("\n\tborder-width: ").append("0px;");

						cssSb.append("\n\tborder-style: ").append(borderStyle)
								.append(';').append(
										lineColorString == null ? ""
												: (new StringBuilder(
														"\n\tborder-color: #"))
														.append(
																lineColorString)
														.toString()).append(';');
					} else {
						cssSb.append("\n\tborder: ").append(lineWidthValue)
								.append("px ").append(borderStyle).append(
										lineColorString == null ? ""
												: (new StringBuilder(" #"))
														.append(
																lineColorString)
														.toString())
								.append(';');
					}
				}
				// Boxes sit at z-index -1 below their content.
				if (type == 23) {
					property = fr.getPropertyByName("Background");
					if (property != null
							&& property.getObject() instanceof Color) {
						Color oval = (Color) property.getObject();
						if (oval != null)
							cssSb.append("\n\tbackground-color: #").append(
									getCells(oval)).append(';');
					}
					cssSb.append("\n\tz-index: -1;");
				}
			}

		}

		cssSb.append("\n}\n");

		return cssSb.toString();

	}

	
	/**
	 * Checks whether the object type of the given template is one of the supported types.
	 * 
	 * @param t
	 * @return
	 */	
	boolean getBytes(DSTemplatible t){
		// True for the listed types and for any type with bit 0x100, the field bit.
		int tp = t.getObjectType();
		if(tp != 46
				&& tp != 47
				&& tp != 262178
				&& tp != 524291
				&& (tp & 0x100) != 256
				&& tp != 262179
				&& tp != 262180
				&& tp != 262181
				&& tp != 34
				&& tp != 262177
				&& tp != 45
				&& tp != 262183){
			return false;
		}
		return true;
	}

	
	/*
	 * change java color to HTML color.
	 */
	String getCells(Color color) throws JDException {
		String colorString = null;
		if (color != null)
			colorString = Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
		return colorString;
	}

	
	/**
	 * Uses FontSets.getFont together with a hash table to fetch the mapping font name.
	 * 
	 * @param fontName
	 * @return
	 * @throws JDException
	 */
	synchronized String getFontFamily(String fontName) throws JDException {
		// Lookup order is the shared FONT_FAMILIES table, then this instance's cache, then FontSets. Only
		// the last result is quoted, stripped of a leading '*' and cached, so "*Arial" is stored
		// as "'Arial'". booleanValue must be set before the first call.
		String mapFontName = (String)FONT_FAMILIES.get(fontName);
		if(!notEmpty(mapFontName)){
			mapFontName = (String)booleanValue.get(fontName);
		}
		if(!notEmpty(mapFontName)){
			// Uses the JFont mapped name when there is one, otherwise the font's English name.
			Font f = FontSets.getFont(fontName, Font.PLAIN, 16);
			if(f instanceof JFont){
				mapFontName =  ((JFont)f).getMapFontName();
				if(!notEmpty(mapFontName)){
					mapFontName = fontName;
				}
			} else {
				mapFontName = f.getFontName(Locale.ENGLISH);
			}
			if(mapFontName.charAt(0) == '*'){
				mapFontName = mapFontName.substring(1);
			}
			mapFontName = "'" + mapFontName + '\'';
			booleanValue.put(fontName, mapFontName);
		}
		return mapFontName;
	}

	
	int getClass(String fontName) throws JDException {
		// Returns -1 for names without '*'; the style bits are read only when the name starts with
		// '*'.
		int type = -1;
		if(fontName.startsWith("*")){
			type = FontSets.getTrueTypeFontStyle(fontName);
		}
		return type;
	}

	
	
	/**
	 * 
	 * <p>
	 * Get the header type.<br>
	 * 
	 * </p>
	 * @param obj
	 * @return
	 * @throws JDException
	 * 
	 */
	private int getColHeaderVector(DSTemplatible obj) throws JDException {
		// Gives 1 when both ends share X (vertical), 2 when they share Y (horizontal), 0
		// otherwise, compared after pixel conversion.
		int headerType = 0;
		int x = getColumnName(((Number)obj.getPropertyByName("TopAttachPosX").getObject()).intValue());
		int y = getColumnName(((Number)obj.getPropertyByName("TopAttachPosY").getObject()).intValue());
		int x2 = getColumnName(((Number)obj.getPropertyByName("BottomAttachPosX").getObject()).intValue());
		int y2 = getColumnName(((Number)obj.getPropertyByName("BottomAttachPosY").getObject()).intValue());
		if (x == x2)
			headerType = 1;
		else if (y == y2)
			headerType = 2;
		return headerType;
	}

	
	private String getColSpan(JRObjectResult obj) throws JDException
	{
		// An external class wins; otherwise the template's mapped class, which may be null, and
		// formatP then leaves the attribute out.
		DSTemplatible t = obj.getTemplate();
		Propertiable css = obj.getPropertyByName("ExternalCSSClassValue");
		if (css != null && !((String)css.getObject()).equals(""))
			return (String)css.getObject();
		return (String) buildDynamicSrc.get(t);
	}

	
	private String getColumnIndex(JRObjectResult obj) throws JDException
	{
		// A missing DSID is logged and returned as null.
		String colIndex = null;
		if(buildActionList != null){
			colIndex = (String) buildActionList.get(obj);
		}
		if (colIndex == null && JDLog.isError(3)) {
			JDLog.error(3, 3910071);
		}
		return colIndex;
	}

	
	public static boolean notEmpty(String str) {
		// True only for a non-null, non-empty string.
		return (str != null && str.length() != 0);
	}

	
	public static int convertU2P(int value, int currUnit) {
		// Converts report units to pixels at the given resolution.
		return Unit.convertUnitToPixel(value, currUnit);
	}

	
	private int getColumnName(int value) {
		// Converts report units to pixels at the current output resolution.
		return Unit.convertUnitToPixel(value, clear);
	}

	
	public static void indent(PrintWriter writer, int level) throws JDException {
		// Writes nothing unless BLACK is set.
		if (BLACK) {
			writer.println();
			while (--level >= 0)
				writer.print('\t');
		}
	}

	
	/**
	 * 
	 * <p>
	 * Indent output.
	 * </p>
	 * @param sb
	 * @param level
	 */
	public static void indent(StringBuffer sb, int level) {
		if (BLACK) {
			sb.append('\n');
			while (--level >= 0)
				sb.append('\t');
		}
	}

	
	public static void formatP(StringBuffer sb, String pname, String pvalue) {
		// Always writes the attribute, even with a null or empty value.
		sb.append(" " + pname + "=\"" + pvalue + "\" ");
	}

	
	public static String formatP(String pname, String pvalue) {
		// Leaves out null or empty values; formatP("id","x") gives  id="x" with a space on each
		// side.
		if (pvalue == null || pvalue.equals(""))
			return "";
		return (" " + pname + "=\"" + pvalue + "\" ");
	}

	
	
	private String getColumnSpan(JRObjectResult obj) throws JDException
	{
		// A missing DSID is written as "null".
		return " dsid=\"" + getColumnIndex(obj) + "\" ";
	}

	
	public static String formatS(int x, int y, int w, int h) {
		// -1 leaves out that size; formatS(5,10,-1,20) gives left, top and height only.
		StringBuffer sb = new StringBuffer(64);
		sb.append(" left:" + x + "px; top:" + y + "px; ");
		if (w != -1)
			sb.append(" width:" + w + "px; ");
		if (h != -1)
			sb.append(" height:" + h + "px; ");
		return sb.toString();
	}

	
	public static String formatS(String st, String sv) {
		// One CSS declaration.
		return (st + ":" + sv + "; ");
	}

	
	public static String fid(String id) {
		// Adds the "jro_" prefix; fid("page") gives "jro_page".
		return ("jro_" + id);
	}

	
	public static void log(String msg) {
		// Prints to stderr only in debug mode.
		if (BLACK) {
			long t = System.currentTimeMillis();
			System.err.println("-" + (t - getClass) + "---dhtml: " + msg);
			getClass = t;
		}
	}

	
	public static void log(Object msg) {
		log(msg.toString());
	}

	
	public static void log(int level, Object msg) {
		// Indents the message by three dashes per level.
		StringBuffer ind = new StringBuffer(level * 3);
		while (level-- > 0)
			ind.append("---");
		log(ind.toString() + msg.toString());
	}

	
	public String buildDynamicSrc(Image im) throws JDException {
		// Encodes with the image's detected type.
		return buildDynamicSrc(im, ImageLoader.getImageType(im));
	}

	
	/**
	 * Encodes the image and stores it, returning the URL.
	 */
	public String buildDynamicSrc(Image im, int it) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("build dynamic resource path: " + im);
		}

		byte[] buf = null;
		// only GIF (4), PNG (3) and JPEG (0) are encoded as is, other types fall back to JPEG
		int type = 0;
		if (it == 4 || it == 3 || it == 0)
			type = it;
		else {
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 2910271);
			}
		}

		String suffix = ".jpg";
		ImageEncoder encoder = new ImageEncoder();
		if (JDLog.isAd()) {
			JDLog.print("begin encode");
		}

		try {
			if (type == 4) {
				buf = encoder.renderImageToGif(im);
				suffix = ".gif";
			} else if (type == 3) {
				buf = encoder.renderImageToPNG(im);
				suffix = ".png";
			} else if (type == 0) {
				buf = encoder.renderImageToJpeg(im);
				suffix = ".jpg";
			} else {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910271);
				}
				return "";
			}

			if (JDLog.isAd()) {
				JDLog.print("end encode");
			}

		} catch (Exception e) {
			throw new JDException(e);
		}
		
		return buildDynamicSrc(buf, suffix);
	}

	
	public String buildDynamicSrc(byte[] info, String suffix) throws JDException 
	{

		// The file takes a unique name in the image directory. A write failure is only logged, and
		// the URL is returned anyway.
		String filenameStr = Tools.getUniqueID();
		String fileName = filenameStr + suffix;
		StringBuffer sb = new StringBuffer();
		sb.append(convertUnitToInch).append(File.separator).append(fileName);
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(new File(sb.toString()));
			fo.write(info);
		} catch (IOException ioe) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ioe);
			}
		} finally {
			try {
				fo.close();
			} catch (Exception e) {

			}
		}
		
		// The summary form points at dynamicImgPath with the file name and channel id. The other form
		// carries op=19, session, report set and report name, and only the report name is escaped.
		if (beSummary)
		{
			sb = new StringBuffer();
			sb.append(dynamicImgPath).append("?fileName=").append(fileName).append("&channel_id=").append(addElement);
			return sb.toString();
		}
		else
		{
			StringBuffer dynamicURL = new StringBuffer();
			dynamicURL.append(convertInchToPt).append("/").append(fileName).append("?");
			dynamicURL.append("op").append("=").append(19).append("&");
			dynamicURL.append("sessionid").append("=").append(addElement).append("&");
			dynamicURL.append("rptsetid").append("=").append(after_search_action).append("&");
			dynamicURL.append("rptname").append("=").append(DHTMLUtil.escape(sheetName));
			return dynamicURL.toString();
		}
	}

	
	/**
	 * 
	 * <p>
	 * Sets the browser type so that we can render different code with browser consideration.
	 * </p>
	 * @param customeTarget
	 */
	public void setBrowserType(int customeTarget) {
		// Stores the browser type used for element sizes and for getBottomAttachPosX.
		this.customeTarget = customeTarget;
	}


	/**
	 * 
	 * <p>
	 * Group up the fields included by the same form so that we can output them within <code>form</code> and </code>.
	 * </p>
	 * @param container
	 * @throws JDException
	 * 
	 */
	private void getColumnTotalOnLeft(DSContainable container) throws JDException {
		// Collects forms depth first. A form opens a group under its index, and fields or lists
		// with that index join it. A field that names a form not yet seen gets index -1 and is
		// written in place. A repeated form index is logged and the first group kept.
		int formIndex = -1;//-1:no form, -2: invalid
		Vector formGroup = null;
		Vector visiables = container.getChildren();
		DSForm form = null;
        JRObjectResult view = null;
		for (int i = 0; i < visiables.size(); i++) {
			view = getRealObject((JRObjectResult)visiables.get(i));

			if ((Object) view instanceof DSForm) {
				// create new group
				form = (DSForm) (Object) view;
				formIndex = form.getIndex();
				if (fid.get(String.valueOf(formIndex)) == null) {
					formGroup = new Vector();
					formGroup.add(view);
					fid.put(String.valueOf(formIndex), formGroup);
				} else {
					if (JDLog.isError(2)) {
						JDLog.error(2, 2910301);
					}
				}
			} else {
				int objectType = view.getObjectType();
				if ((objectType & 0x100) == 256) {
					formIndex = ((DSField) view).getFormIndex();
					if (formIndex != -1) {
						formGroup = (Vector) fid.get(String.valueOf(formIndex));
						if (formGroup == null) {
							// set it invalid
							((DSField) view).setFormIndex(-1);
						} else {
							formGroup.add(view);
						}
					}
				}else if (objectType == 262183) {
					formIndex = ((DSMultiValueContainer) view).getFormIndex();
					if (formIndex != -1) {
						formGroup = (Vector) fid.get(String.valueOf(formIndex));
						if (formGroup == null) {
							// set it invalid
							((DSMultiValueContainer) view).setFormIndex(-1);
						} else {
							formGroup.add(view);
						}
					}
				}else if (view instanceof DSContainable) {
					// visit children
					getColumnTotalOnLeft((DSContainable) view);
				}
			}
		}

	}

	
	private int getCommunicator(JRObjectResult obj) throws JDException {
		// Absolute X: the object's X plus each ancestor's relative X up to the page.
		int x = ((JRVisiableResult) obj).getX();

		Containable parent = obj.getParent();
		while (parent != null) {
			if (parent instanceof JRVisiableResult)
				x += getX((JRVisiableResult) parent, 0);
			parent = ((JRObjectResult) parent).getParent();
			if (parent instanceof DSPage)
				break;
		}
		return x;
	}

	
	private int getCompInfoForDHTML(JRObjectResult obj) throws JDException {
		// Absolute Y: the object's Y plus each ancestor's relative Y up to the page.
		int y = ((JRVisiableResult) obj).getY();

		Containable parent = obj.getParent();
		while (parent != null) {
			if (parent instanceof JRVisiableResult)
				y += getY((JRVisiableResult) parent, 0);
			parent = ((JRObjectResult) parent).getParent();
			if (parent instanceof DSPage)
				break;
		}
		return y;
	}

	/**
	 * 
	 * <p>
	 * Write the form tag and action list.
	 * </p>
	 * @param pw
	 * @throws JDException
	 * 
	 */
	private void getCrosstabLevelComponentBySubObject(PrintWriter pw) throws JDException 
	{
		// start building page
		fillColor = true;
		// Writes each form group as a form tag holding its members. fillColor is set during this
		// pass so the members get through the form skip.
		DSForm form = null;
		StringBuffer sb = null;
		JetRptForm frm = null;
		Vector formGroup = null;
		String instanceName = null;
		JRObjectResult obj = null;
		Enumeration et = fid.elements();
		String target = null;
		while (et.hasMoreElements()) {
			sb = new StringBuffer(128);

			formGroup = (Vector) et.nextElement();
			int size = formGroup.size();
			if(size > 0){
				form = (DSForm) formGroup.get(0);
				frm = (JetRptForm) form.getTemplate();
				instanceName = frm.target.toString();
				
				// A "default" target opens in _self with no frame and in jro_connect otherwise;
				// "customer" uses the custom target, and any other value gets a leading
				// underscore.
				if (instanceName.equalsIgnoreCase("default")) {
					if (deleteCharAt)
						target = "_self";
					else
						target = "jro_connect";
				}
				else if (instanceName.equalsIgnoreCase("customer"))
					target = frm.customeTarget.toString();
				else
					target = "_" + instanceName;
				sb.append("<form action='").append(getDHtmlDrilldownMap("" + form.getPropertyByName("FormAction").getObject())).append("'").append(" id='")
				.append(form.getPropertyByName("FormId"))
				.append("'").append(" name='")
				.append(form.getPropertyByName("FormName"))
				.append("'").append(" method='").append(frm.method).append(
						"'")
						.append(" target='").append(target).append("'");
				boolean disabled = ((Boolean) form.getPropertyByName(
						"Disabled").getObject())
						.booleanValue();
				if (disabled)
					sb.append(" disabled ");

				sb.append(">");// end form tag
				indent(pw, canConvertToCrosstab++);
				pw.print(sb.toString());
				int x, y;
				for (int i = 1; i < size; i++) {
					obj = (JRObjectResult) formGroup.get(i);
					// Lists get pixel positions; fields get unit positions, which buildActionList
					// converts.
					if (obj.getObjectType() == 262183) {
						x = getColumnName(getCommunicator(obj));
						y = getColumnName(getCompInfoForDHTML(obj));
						currentTimeMillis((DSMultiValueContainer) obj, pw, x, y);
					} else {
					x = getCommunicator(obj);
					y = getCompInfoForDHTML(obj);
					buildActionList((DSField) obj, pw, x, y);
					}
				}
			
				indent(pw, --canConvertToCrosstab);
				pw.print("</form>");
			}
		}
		fillColor = false;

	}


	/**
	 * 
	 * <p>
	 * Gets the logic operation according to the current <DSChartPlatform>.<br>
	 * 
	 * </p>
	 * @param cp
	 * @return
	 * 
	 */
	private int getCrosstabLogic(DSChartPlatform cp) {
		// Returns 110 when a chart can drill to detail. Business-logic components, a false
		// GotoDetail, and charts with no X or Z group give 0, as does any error.
		try {
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, sheetName), cp);
			if (getDHTMLSkinImagePath(subKey, cp.getTemplate().getInstName()))
				return 0;
			boolean gotoDetail = true;
			Propertiable prop = ((JetRptChartPlatform) cp.getTemplate())
					.getPropertyByName("GotoDetail");
			if (prop != null)
				gotoDetail = ((Boolean) prop.getObject()).booleanValue();
			if (cp.getXGroupIndex() == -1 && cp.getZGroupIndex() == -1)
				gotoDetail = false;
			if (!gotoDetail)
				return 0;
			int op = 110;
			return op;
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return 0;
	}

	
	/**
	 * 
	 * <p>
	 * Gets the logic operation according to the current DSPicture.<br>
	 * 
	 * </p>
	 * @param pic
	 * @return
	 * 
	 */
	private int getCurKey(DSPicture pic) {
		// Returns a detail drill code for a picture, or 0 for business-logic components, sections
		// without a group or with the root group, or a false GotoDetail.
		try {
			JetRptPicture frp = (JetRptPicture) pic.getTemplate();
			String instanceName = "";
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, sheetName), pic);
			if(pic.getTemplate() instanceof JetRptObject){
				JetRptObject tempComp = RptToolkit
				.getCrosstabLevelComponentBySubObject(
						(JetRptObject) pic
						.getTemplate(),
						new String[] { "SectionObject",
								"NewTable" });
				if (tempComp != null) {
					instanceName = tempComp.getInstName();
				}
			}
			if (getDHTMLSkinImagePath(subKey, instanceName))
				return 0;
			DSSection sec = pic.getSection();
			if (!getCurResolution(sec) || getCurX(sec))
				return 0;
			boolean gotoDetail = false;
			Propertiable prop = frp.getPropertyByName("GotoDetail");
			if(prop != null){
				gotoDetail = ((Boolean)prop.getObject()).booleanValue();
			}
			if (!gotoDetail)
				return 0;
			int op = getToDetailOP(frp);
			return op;
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return 0;
	}

	
	/**
	 * 
	 * <p>
	 * Gets the logic operation according to the current DSField.<br>
	 * 
	 * </p>
	 * @param field
	 * @return
	 * 
	 */
	private int getCurPageNum(DSField field) {
		// Same rules for fields; a DB field of type 258 without GotoDetail uses its template's
		// beSummary.
		try {
			
			JetRptField f = (JetRptField) field.getTemplate();
			String instanceName = "";
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, sheetName), field);
			if(field.getTemplate() instanceof JetRptObject){
				JetRptObject tempComp = RptToolkit
				.getCrosstabLevelComponentBySubObject(
						(JetRptObject) field
						.getTemplate(),
						new String[] { "SectionObject",
								"NewTable" });
				if (tempComp != null) {
					instanceName = tempComp.getInstName();
				}
			}
			if (getDHTMLSkinImagePath(subKey, instanceName))
				return 0;
			DSSection sec = field.getSection();
			if ( !getCurResolution(sec) || getCurX(sec))
				return 0;
			boolean gotoDetail = false;
			Propertiable prop = f.getPropertyByName("GotoDetail");
			if(prop == null){
				if(field.getObjectType() == 258){
					gotoDetail = ((JetRptDBField) (Object) f).beSummary();
				}
			}else{
				gotoDetail = ((Boolean) prop.getObject()).booleanValue();
			}
			if (!gotoDetail)
				return 0;
			int op = getToDetailOP(f);
			return op;
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return 0;
	}

	
	public static int getToDetailOP(JetRptObject obj) {
		// Walks up from the object's parent. Detail, table detail, page header, page footer,
		// crosstab and new table containers give 0. A section object gives 104 when the goto
		// feature is on and it is not HDS.
		JetRptObject temp = obj;
		while (true) {
			if (temp instanceof JetRptReport)
				break;
			temp = (JetRptObject) temp.getParent();
			if ((Object) temp instanceof JetRptDetailPanel
					|| (Object) temp instanceof JetRptTableDetail)
				return 0;
			if ((Object) temp instanceof JetRptSectionPageHeader
					|| (Object) temp instanceof JetRptSectionPageFooter)
				return 0;
			if (temp instanceof JetRptCTCrossTab)
				return 0;
			// goto to detail
			if (temp instanceof JetRptSectionObject && getBounds){
				if (RptToolkit.isHDS(temp))
				return 0;
				else
				return 104;
			}
				
			if (temp instanceof JetRptNewTable)
				return 0;
		}
		return 0;
	}

	
	static boolean getCurResolution(DSSection sec) {
		// True when the section belongs to a group.
		return DSResultKit.hasGroup(sec);
	}

	
	static boolean getCurX(DSSection sec) {
		// True for the root group.
		return DSResultKit.isRootGroup(sec);
	}

	
	private String getCurY(String blockName, int blockCount,
			int currentBlockIndex) {
		StringBuffer sb = new StringBuffer();
		// Clamps the current block to the total; 7 of 5 becomes 5.
		if (currentBlockIndex > blockCount)
			currentBlockIndex = blockCount;
		sb.append("<input type=\"hidden\" id=\"" + blockName
				+ "_currentBlock\" value = \"" + currentBlockIndex + "\">");
		sb.append("<input type=\"hidden\" id=\"" + blockName
				+ "_totalBlock\" value = \"" + blockCount + "\">");
		return sb.toString();
	}

	
	private String getCurrentRender(String css) {
		// Escapes text content, turning spaces into &nbsp;; '&' goes first so later entities are
		// not escaped again. "a<b c" becomes "a&lt;b&nbsp;c".
		if (css != null && css.length() > 0) {
			css = getDHTMLCssPath(css, '&', "&amp;");
			css = getDHTMLCssPath(css, '<', "&lt;");
			css = getDHTMLCssPath(css, '>', "&gt;");
			css = getDHTMLCssPath(css, ' ', "&nbsp;");
			css = getDHTMLCssPath(css, '"', "&quot;");
		}
		return css;
	}

	
	private String getDHTMLConfig(String css) {
		// Escapes for attribute values, keeping spaces.
		if (css != null && css.length() > 0) {
			css = getDHTMLCssPath(css, '&', "&amp;");
			css = getDHTMLCssPath(css, '<', "&lt;");
			css = getDHTMLCssPath(css, '>', "&gt;");
			css = getDHTMLCssPath(css, '"', "&quot;");
		}
		return css;
	}


	private String getDHTMLCssPath(String s, char c, String s1) {
		// Replaces every occurrence of c; "a&b&c" with "&amp;" gives "a&amp;b&amp;c".
		int i = 0;
		if ((i = s.indexOf(c)) != -1) {
			StringBuffer buffer = new StringBuffer(s.length()
					+ s1.length());
			int k = 0;
			do {
				buffer.append(s.substring(k, i++));
				buffer.append(s1);
				k = i;
			} while ((i = s.indexOf(c, i)) != -1);
			buffer.append(s.substring(k));
			s = buffer.toString();
		}
		return s;
	}


	private void getDHTMLJsPath() {
		// Clears the border insets.
		for (int i = 0; i < fillRect.length; i++) {
			fillRect[i] = 0;
		}
	}


	private String getDHTMLRptSet(DSField dsfield) {
		// The field's text when ValueFromDB is true, otherwise its WebValue.
		String s = dsfield.getText();
		boolean flag = (Boolean) dsfield.getPropertyByName("ValueFromDB")
				.getObject();
		if (!flag) {
			s = (String) dsfield.getPropertyByName("WebValue").getObject();
		}
		return s;
	}


	/**
	 * Writes the opener for a field's render and returns true only when it opened an anchor, so
	 * the caller closes with </a>. Link types 0 to 4 mark detail drill, report link, subreport
	 * drill, chart drill and drill-to.
	 */
	private boolean getDHTMLRptSheet(StringBuffer stringbuffer, DSField dsfield)
			throws JDException {
        // 钻取报表
        String s1 = (String) dsfield.getPropertyByName("DetailReport")
                .getObject();
        int i = 0;
        boolean flag = false;
        String engineKey = getColumnIndex(dsfield);
        // When isRsd is set, every field is rendered as a plain div.
        if (!isRsd) {
            JetRptMode jetrptmode = ((JRObjectTemplate) dsfield.getTemplate())
                    .getJetRptMode();
            // An object whose current render supports events stays a plain div; its actions are
            // added by the caller.
            if ((jetrptmode != null)
                    && (jetrptmode.getCurrentRender().getSupportEvents().size() > 0)) {
                stringbuffer.append("<div noWrap");
                return flag;
            }
            boolean flag1 = RptToolkit.hasLink(dsfield);
            int m = 0;
            // Without a detail report or link, a drillable grouped field drills to detail;
            // otherwise drill-to is tried.
            if (!notEmpty(s1) && !flag1) {
                int nDlevel = getCurPageNum(dsfield);
                if (nDlevel > 0) {
                    String portletURL = getPortLetActionPath();
                    String url = portletURL
                            + "&"
                            + "jrd.param.linktype"
                            + "="
                            + 0
                            + "&" + "dsid" + "=" + engineKey
                            + "&_time=" + System.currentTimeMillis();
                    // With getChildren set, the click calls the script function named by
                    // functionName with the URL. Otherwise the URL goes straight into href.
                    if (getChildren)
                        stringbuffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""
                                + functionName + "('" + url + "');\"");
                    else
                        stringbuffer.append("<a noWrap href=\"" + url + "\" ");

                    flag = true;
                } else {
                    DHTMLService dhtmlservice = DHTMLService.getInstance();
                    DHTMLRptSet dhtmlrptset = dhtmlservice.getDHTMLRptSet(
                            addElement, after_search_action);
                    boolean isChartDrillToIE = dhtmlrptset
                            .isFeatureEnabled("feature_Drill");
                    String crossId = DToolkit.getSubReportKey(
                            dhtmlrptset.getDHTMLRptSheet(sheetName), engineKey);

                    JetRptObject template = (JetRptObject) dsfield.getTemplate();
                    // 所在的交叉表, 新表格或者SectionObject
                    JetRptObject joRptObject = RptToolkit
                            .getCrosstabLevelComponentBySubObject(template,
                                    new String[] {
                                            "CrossTab",
                                            "NewTable",
                                            "SectionObject" });
                    Vector bgcolors = new Vector();
                    if (joRptObject != null)
                    {
                        String compName = joRptObject.getInstName();
                        boolean isFromSkin = getDHTMLSkinImagePath(crossId, compName);
                        try
                        {
                            boolean isBLTable = dhtmlservice.ds.canConvertToRC(after_search_action, sheetName, compName, crossId);
                            if (isFromSkin || ((!isFromSkin) && isBLTable))
                            {
                                // collect the columns that can be drilled to
                                dhtmlservice.getDrilltoColumns(bgcolors, new Vector(), after_search_action, sheetName, crossId, template);
                            }
                        }
                        catch (JRScheduleException ex)
                        {
                            if (JDLog.isError(2))
                                JDLog.error(2, ex);
                        }
                    }

                    if (isChartDrillToIE
                            && (bgcolors.size() > 0)) {
                        boolean drillable = false;
                        // Outside section objects and new tables any field can drill; inside them
                        // only fields in a group header, or in a type 262180 parent within a
                        // 16777218 container.
                        if (!(joRptObject instanceof JetRptSectionObject)
                                && !(joRptObject instanceof JetRptNewTable)) {
                            drillable = true;
                        } else {
                            // inside a section object or a new table only some parent types can drill
                            JRObjectResult jrobjectresult = (JRObjectResult) dsfield.getParent();
                            int objectType = jrobjectresult.getObjectType();
                            if (objectType == 515) {
                                drillable = true;
                            } else if (objectType == 262180
                                    && ((JRObjectResult) jrobjectresult.getParent()).getObjectType() == 16777218) {
                                drillable = true;
                            }
                        }
                        if (drillable) {
                            String portletURL = getPortLetActionPath();
                            String url = portletURL
                                    + "&"
                                    + "jrd.param.linktype"
                                    + "="
                                    + 4
                                    + "&" + "dsid" + "="
                                    + engineKey + "&_time="
                                    + System.currentTimeMillis();
                            // The click handler name is namespace followed by "DrillToAction".
                            stringbuffer.append("<a noWrap href=\"" + "javascript:function _(){}"
                                    + "\" onclick=\"" + namespace
                                    + "DrillToAction('" + url + "');\"");
                            flag = true;
                        } else {
                            stringbuffer.append("<div noWrap");
                            flag = false;
                        }
                    } else {
                        stringbuffer.append("<div noWrap");
                    }
                }
            } else {
                // The link branch first assumes an anchor.
                flag = true;
                JetLink joFlyWeight = ((JetRptField) dsfield.getTemplate()).link;
                if (flag1) {
                    if (!joFlyWeight.linkReport()) {
                        // 连接到URL
                        int v = dsfield.getLinkCondition();
                        String linkURL = getBytes.getLinkedInfo(v);
                        if (linkURL.indexOf(":") == -1)
                            linkURL = "http://" + linkURL;
                        String target = ((JetRptField) dsfield.getTemplate()).linkURLTargetFrame
                                .getCurKey();
                        int renderType = -1;
                        Propertiable pa = dsfield.getPropertyByName("renderType");
                        if (pa == null)
                        {
                            renderType = 0;
                        }
                        else
                        {
                            renderType = ((Integer) pa.getObject()).intValue();
                        }
                        // render types 0, 1 and 3 link directly, the others open a window by script
                        if ((renderType != 0) && (renderType != 3) && (renderType != 1))
                        {
                            stringbuffer.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\"" + formatP("onclick", "window.open('"
                                    + escapeScriptString(linkURL) + "','_" + escapeScriptString(target) + "')"));
                        }
                        else
                        {
                            stringbuffer.append("<a noWrap target=\"" + "_"
                                    + escapeAttribute(target) + "\" href=\"" + escapeAttribute(linkURL) + "\" ");
                        }
                    } else if (!elements) {
                        // 连接到报表
                        DHTMLRptSet dhtmlrptset = getAlt.getDHTMLRptSet(
                                addElement, after_search_action);
                        // A report linking to its own sheet stays a div.
                        if (RptToolkit.isLinkSelf(dhtmlrptset, joFlyWeight,
                                sheetName)) {
                            flag = false;
                            stringbuffer.append("<div noWrap");
                            return flag;
                        }
                        String portletURL = getPortLetActionPath();
                        String url = portletURL
                                + "&"
                                + "jrd.param.linktype"
                                + "="
                                + 1
                                + "&"
                                + "dsid" + "=" + engineKey + "&_time=" + System.currentTimeMillis();
                        stringbuffer.append("<a noWrap"
                                + formatP("href", url));
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }

                // Subreport drill applies when the field has no link and is outside RSD files and
                // subreports, or when its link opened nothing.
                if (elements && !flag) {
                    flag = false;
                } else if (!flag1 && !elements && getSubReportKey(dsfield) == null || flag1 && !flag) {
                    // 钻取到子报表
                    String sameEncode = "false";
                    if ((Boolean) dsfield.getPropertyByName("SameEncode").getObject()) {
                        sameEncode = "true";
                    }
                    String portletURL = getPortLetActionPath();
                    String url = portletURL
                            + "&"
                            + "jrd.param.linktype"
                            + "="
                            + 2
                            + "&" + "dsid" + "=" + engineKey
                            + "&_time=" + System.currentTimeMillis();
                    if (getChildren)
                        stringbuffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""
                                + functionName + "('" + url + "');\"");
                    else
                        stringbuffer.append("<a noWrap" + formatP("href", url));
                    flag = true;
                }

                // 钻取和连接都没有
                if (!flag) {
                    stringbuffer.append("<div noWrap");
                    flag = false;
                }
            }
        } else {
            stringbuffer.append("<div noWrap");

        }
        return flag;
    }


	/**
	 * Builds the convert attribute listing table name, business-logic flag, table flag, blank data
	 * flag and main banded flag. Crosstabs and charts add whether they can convert. Errors are
	 * logged and the defaults kept.
	 */
	private String getDHTMLServletUrl(JRObjectResult dsfield,
			String sheetId) {
		StringBuffer s = new StringBuffer();
		boolean flag = false;
		boolean isTable = false;
		String sTableName = "";
		boolean isBlankData = false;
		boolean isMainBanded = false;
		String chartConvertToCrossTab = null;
		try {
			DHTMLService dhtmlService = DHTMLService.getInstance();
			DHTMLRptSheet rs = dhtmlService.getDHTMLRptSheet(addElement,
					after_search_action, sheetName);
			String crossId = DToolkit.getSubReportKey(rs, dsfield);
			flag = getDHTMLSkinImagePath(crossId, sheetId);
			isTable = dhtmlService.ds.canConvertToRC(after_search_action,
					sheetName, sheetId, crossId);
			sTableName = dhtmlService.ds.getRCNameForComp(after_search_action,
					sheetName, sheetId, crossId);
			isBlankData = dhtmlService.ds.isBlankDataComponent(after_search_action,
					sheetName, sheetId, crossId);
			isMainBanded = dhtmlService.ds.isMainBandedObject(after_search_action,
					sheetName, sheetId, crossId);
			if (dsfield instanceof DSCrossTab) {
				if (dhtmlService.ds.canConvertToChart(after_search_action,
						sheetName, sheetId, crossId))
					chartConvertToCrossTab = "true";
				else
					chartConvertToCrossTab = "false";
			} else if (dsfield instanceof DSChartPlatform) {
				if (dhtmlService.ds.canConvertToCrosstab(after_search_action,
						sheetName, sheetId, crossId))
					chartConvertToCrossTab = "true";
				else
					chartConvertToCrossTab = "false";
			}
		} catch (JRScheduleException ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
		}
        s.append(" convert=\"['")
        .append(sTableName==null?"":sTableName).append("','")
        .append(flag).append("','")
        .append(isTable).append("','")
        .append(isBlankData).append("','")
        .append(isMainBanded);
        if(chartConvertToCrossTab != null )
        {
        	s.append("','").append(chartConvertToCrossTab);
        }
        s.append("']\" ");
        
		return s.toString();
	}

	
	private String getSubReportKey(JRObjectResult dsfield) {
		// Returns the sub report key of the object in the current sheet.
		DHTMLRptSheet dhtmlrptsheet = DHTMLService.getInstance()
				.getDHTMLRptSheet(addElement, after_search_action, sheetName);
		return DToolkit.getSubReportKey(dhtmlrptsheet, dsfield);
	}


	/**
	 * Writes the allAvailableBLColNames script variable as a list of [reference, columns...]
	 * arrays for tables, section objects and crosstabs with a dataset. A closing empty array
	 * follows the trailing comma, as in [["r1","a"],[]];.
	 */
	private void getDHTMLSession(PrintWriter printwriter) {
		Object hts = null;
		String colNames = "";
		DHTMLService dhtmlservice = DHTMLService.getInstance();
		StringBuffer mainbuf = new StringBuffer();
		printwriter.println("<script language=\"javaScript\">");
		// all BL column names of this report sheet
		printwriter.print("var allAvailableBLColNames=");
		if(ds)
		{
			try
			{
			DHTMLRptSheet rs = dhtmlservice.getDHTMLRptSheet(addElement,
					after_search_action, sheetName);
			Hashtable rstObjMap = (Hashtable) rs.getRstObjMap();
			
			mainbuf.append("[");
			Enumeration e = rstObjMap.keys();
			rstObjMap.size();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if (key instanceof JRVisiableResult && ((JRVisiableResult) key).getTemplate() instanceof JetRptObject) {
                    	JetRptObject jrobj = (JetRptObject) ((JRVisiableResult) key).getTemplate();
                    	if((jrobj instanceof JetRptNewTable) || (jrobj instanceof JetRptSectionObject)||((Object) jrobj instanceof JetRptCrosstab))
                        {
    						String ref = (String) rstObjMap.get(key);
							String crossId = DToolkit.getSubReportKey(rs,(JRVisiableResult)key);
    						String sheetId = jrobj.getInstName();
    						String rsd = dhtmlservice.ds.getDataSetName(after_search_action,sheetName,crossId,sheetId);
    						String[] colNames1 = null;
    						if(rsd!=null)
    						{
    							colNames1 = dhtmlservice.ds.getAllAvailableBLColNamesForRsd(after_search_action,sheetName,crossId,rsd);
    						}
    	                    if (colNames1 != null)
    	                    {
    	                    mainbuf.append("[");
                            mainbuf.append("\""+ref+ "\"");
                            for (int i = 0; i < colNames1.length; i++) {
                                mainbuf.append(",");
                                mainbuf.append("\""+colNames1[i] + "\"");
                            }
                            mainbuf.append("]");
                            mainbuf.append(",");
    	                    }
                        }
				}
			}
			mainbuf.append("[]");
	        mainbuf.append("];");
			printwriter.println(mainbuf.toString());
			}
			catch(JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}
		else
		{
			printwriter.println("null;");
		}
		printwriter.println("</script>");
	}

    
    public Map getTmplIdMap()
    {
        // The template id map used for CSS output.
        return canConvertToChart;
    }


    
    public void setTmplIdMap(Map tmplIdMap)
    {
        // Must be a Hashtable for getBounds.
        this.canConvertToChart = tmplIdMap;
    }

    
    private boolean getDHTMLSkinImagePath(String crossId, String sheetId) {
		// Reports whether a component is based on business logic, caching the answer per component
		// and sub report key for the build. An empty component name gives false, and an error
		// gives false without caching.
		boolean blFlag = false;
		if (sheetId == null || sheetId.equals("")) {
			return blFlag;
		}
		int index = 1;
		try {
			String key = (crossId == null ? sheetId : sheetId + "_" + crossId);
			Object afsColName = null;
			// the result is cached per component and sub report key
			Object blCond = getBrowserType.get(key);
			if (blCond == null) {
				if (JDLog.isTrace(6))
					JDLog
							.trace(
									5,
									"[DHTML - start ds.isBaseOnBusinessLogic()] RptSetID="
											+ after_search_action + ",RptName="
											+ sheetName + ",comp=" + sheetId
											+ ",engineKeyword=" + crossId);
				afsColName = String.valueOf(getAlt.ds.isBaseOnBusinessLogic(
					after_search_action, sheetName, crossId, sheetId));
				getBrowserType.put(key, afsColName);

				if (JDLog.isTrace(6))
					JDLog
							.trace(
									5,
									"[DHTML - end ds.isBaseOnBusinessLogic()] RptSetID="
											+ after_search_action + ",RptName="
											+ sheetName + ",comp=" + sheetId
											+ ",engineKeyword=" + crossId
											+ ", isBaseOnBusinessLogic="
											+ afsColName);
			} else {
				afsColName = blCond;
			}
	        blFlag = Boolean.valueOf((String)afsColName).booleanValue();
        } catch (JRScheduleException ex) {
            if (JDLog.isError(2))
				JDLog.error(2, ex);
			blFlag = false;
        }
        return blFlag;
    }

    
    public boolean isPortlet()
    {
        // Portlet mode flag.
        return beSummary;
    }


    
    public void setPortlet(boolean reportJSP)
    {
        // Turns portlet mode on or off.
        this.beSummary = reportJSP;
    }


    
    public String getDynamicImgPath()
    {
        // Returns the file URL.
        return dynamicImgPath;
    }


    
    public void setDynamicImgPath(String dynamicImgPath)
    {
        // Sets the file URL.
        this.dynamicImgPath = dynamicImgPath;
    }


	public String getPortLetActionPath() {
		// Returns the portlet action URL.
		return getCells;
	}


	public void setPortLetActionPath(String portletActionPath) {
		// Sets the portlet action URL.
		this.getCells = portletActionPath;
	}


    private static String escapeAttribute(String s)
    {
        if (s == null)
            return s;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // Covers the five characters that can end or alter a quoted HTML attribute. For
                // example, a"b&c becomes a&quot;b&amp;c.
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }


    private static String escapeScriptString(String s)
    {
        if (s == null)
            return s;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 0x20 || "\\'\"<>&".indexOf(c) != -1)
            {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                for (int k = hex.length(); k < 4; k++)
                    buf.append('0');
                buf.append(hex);
            }
            else
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    private String getDHtmlDrilldownMap(String urlStr)
    {
        String res = urlStr;
        String tranURLStr = "portlet://";
        if(urlStr.startsWith(tranURLStr))
        {
        	String portletURL = getPortLetActionPath();
    		// replace portlet:// with the portlet action path
        	res = portletURL+"&"+urlStr.substring(tranURLStr.length());
        }
        else
        {
        	res = urlStr;
        }
        return res;
    	
    }
}
