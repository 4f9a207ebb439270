package jet.webreport.service.builder;

import com.mirevo.awt.JFont;
import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEncoder;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;

public class PortletExportReportBuilder {

	// check to turn on the tracer
	static boolean BLACK = false;

	// font name mappings consulted before the font name cache
	static final Hashtable add = new Hashtable();

	// session id, report set id and report name
	private String addElement = null;
	private String after_search_action = null;
	private String append = null;

	boolean beSummary = false;
	String bgRect = "";
	// cache of mapped font names
	private Hashtable booleanValue = null;
	private Map buildActionList;
	private Map buildDynamicSrc;
	
	/**
	 * Current indentation depth while forms are written.
	 */
	private int canConvertToCrosstab = 0;
	
	// default resolution
	private int clear = 96;
	
	private String convertInchToPt = "/dhtml?";
	private String convertUnitToInch = null;  // temp dir for generating image

	private int currentTimeMillis = 1;

	private int customeTarget = 0;

	private boolean deleteCharAt = false;

	/**
	 * Maps a form index, as a string, to a Vector whose element 0 is the DSForm and whose other
	 * elements are its fields and multi-value containers. It must be non-null before forms are
	 * grouped or written.
	 */
	private Hashtable fid;

	/**
	 * Static switch that lets getToDetailOP return 104 for section objects.
	 */
	private static boolean getBounds;
	
	private Communicator getBytes = null;
	private String getCells = null;
	private boolean getChildren = true;
	
	/**
	 * Checks whether the object type of the given template is one of the supported types.
	 * 
	 * @param t
	 * @return
	 */	
	boolean getBytes(DSTemplatible t){
		int tp = t.getObjectType();
		// Accepts the listed types plus any type with bit 0x100 set. The same bit test marks a
		// result as a DSField when forms are grouped.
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
			colorString = Integer.toHexString(color.getRGB()).substring(2);
		return colorString;
	}
	
	/**
	 * Uses FontSets.getFont together with a hash table to fetch the mapping font name.
	 * 
	 * @param fontName
	 * @return
	 * @throws JDException
	 */
	synchronized String getChildren(String fontName) throws JDException {
		// Lookup order is the shared add table, then this instance's cache, then FontSets. Only
		// the last result is quoted, stripped of a leading '*' and cached, so "*Arial" is stored
		// as "'Arial'". booleanValue must be set before the first call.
		String mapFontName = (String)add.get(fontName);
		if(!notEmpty(mapFontName)){
			mapFontName = (String)booleanValue.get(fontName);
		}
		if(!notEmpty(mapFontName)){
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
		int type = -1;
		// -1 unless the name starts with '*'.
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
		int headerType = 0;
		int x = getColumnName(((Number)obj.getPropertyByName("TopAttachPosX").getObject()).intValue());
		int y = getColumnName(((Number)obj.getPropertyByName("TopAttachPosY").getObject()).intValue());
		int x2 = getColumnName(((Number)obj.getPropertyByName("BottomAttachPosX").getObject()).intValue());
		int y2 = getColumnName(((Number)obj.getPropertyByName("BottomAttachPosY").getObject()).intValue());
		// Equal X gives 1 and equal Y gives 2, with X checked first; anything else gives 0.
		// Positions are compared after conversion to pixels at the current resolution.
		if (x == x2)
			headerType = 1;
		else if (y == y2)
			headerType = 2;
		return headerType;
	}
	
	private String getColSpan(JRObjectResult obj) throws JDException
	{
		DSTemplatible t = obj.getTemplate();
		Propertiable css = obj.getPropertyByName("ExternalCSSClassValue");
		// A non-empty external CSS class overrides the class mapped from the template.
		if (css != null && !((String)css.getObject()).equals(""))
			return (String)css.getObject();
		return (String) buildDynamicSrc.get(t);
	}
	
	private String getColumnIndex(JRObjectResult obj) throws JDException
	{
		String colIndex = null;
		if(buildActionList != null){
			colIndex = (String) buildActionList.get(obj);
		}
		// Returns null when the map is unset or has no entry for this result.
		if (colIndex == null && JDLog.isError(3)) {
			JDLog.error(3, 3910071);
		}
		return colIndex;
	}
	
	public static boolean notEmpty(String str) {
		return (str != null && str.length() != 0);
	}
	
	public static int convertU2P(int value, int currUnit) {
		return Unit.convertUnitToPixel(value, currUnit);
	}
	
	private int getColumnName(int value) {
		return Unit.convertUnitToPixel(value, clear);
	}
	
	public static void indent(PrintWriter writer, int level) throws JDException {
		// Only when tracing is on: a newline then one tab per level, and just a newline for level
		// 0 or less.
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
		sb.append(" " + pname + "=\"" + pvalue + "\" ");
	}
	
	/**
	 * Null or empty values yield "" so the attribute is left out entirely.
	 */
	public static String formatP(String pname, String pvalue) {
		if (pvalue == null || pvalue.equals(""))
			return "";
		return (" " + pname + "=\"" + pvalue + "\" ");
	}
	
	
	private String getColumnSpan(JRObjectResult obj) throws JDException
	{
		return " dsid=\"" + getColumnIndex(obj) + "\" ";
	}
	
	/**
	 * -1 omits width or height, so (10, 20, -1, 30) gives " left:10px; top:20px;  height:30px; ".
	 */
	public static String formatS(int x, int y, int w, int h) {
		StringBuffer sb = new StringBuffer(64);
		sb.append(" left:" + x + "px; top:" + y + "px; ");
		if (w != -1)
			sb.append(" width:" + w + "px; ");
		if (h != -1)
			sb.append(" height:" + h + "px; ");
		return sb.toString();
	}
	
	public static String formatS(String st, String sv) {
		return (st + ":" + sv + "; ");
	}
	
	public static String fid(String id) {
		return ("jro_" + id);
	}
	
	private static long getClass;
	
	public static void log(String msg) {
		if (BLACK) {
			long t = System.currentTimeMillis();
			// Prints the milliseconds since the previous log call. The timestamp is static and
			// shared by all instances.
			System.err.println("-" + (t - getClass) + "---dhtml: " + msg);
			getClass = t;
		}
	}
	
	public static void log(Object msg) {
		log(msg.toString());
	}
	
	public static void log(int level, Object msg) {
		// Each level adds "---", so level 2 prefixes "------".
		StringBuffer ind = new StringBuffer(level * 3);
		while (level-- > 0)
			ind.append("---");
		log(ind.toString() + msg.toString());
	}
	
	public String buildDynamicSrc(Image im) throws JDException {
		return buildDynamicSrc(im, ImageLoader.getImageType(im));
	}
	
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
			// Encoder failures reach the caller as JDException.
			throw new JDException(e);
		}
		
		return buildDynamicSrc(buf, suffix);
	}
	
	public String buildDynamicSrc(byte[] info, String suffix) throws JDException 
	{

		// A unique id keeps files written into the temp directory from overwriting each other.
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
		
		// The summary form points at bgRect with the file name and channel id. The other form
		// carries op=19, session, report set and report name, and only the report name is escaped.
		if (beSummary)
		{
			sb = new StringBuffer();
			sb.append(bgRect).append("?fileName=").append(fileName).append("&channel_id=").append(addElement);
			return sb.toString();
		}
		else
		{
			StringBuffer dynamicURL = new StringBuffer();
			dynamicURL.append(convertInchToPt).append("/").append(fileName).append("?");
			dynamicURL.append("op").append("=").append(19).append("&");
			dynamicURL.append("sessionid").append("=").append(addElement).append("&");
			dynamicURL.append("rptsetid").append("=").append(after_search_action).append("&");
			dynamicURL.append("rptname").append("=").append(DHTMLUtil.escape(append));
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
		// Fields join the group of the form with the same index only if that form came earlier in
		// this child list or in a container already visited. Otherwise their form index is reset
		// to -1. A second form with an index already seen is logged and skipped, so later fields
		// with that index join the first form's group.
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
		int x = ((JRVisiableResult) obj).getX();

		// Adds the offset of every visible ancestor up to the enclosing DSPage. The page's own
		// offset is not added, because the loop stops once the parent is a DSPage.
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
	
	private boolean fillColor;
	private boolean formatP;
	private boolean formatS = false;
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
		DSForm form = null;
		StringBuffer sb = null;
		JetRptForm frm = null;
		Vector formGroup = null;
		String instanceName = null;
		JRObjectResult obj = null;
		// Hashtable enumeration order is unspecified, so the forms are written in no fixed order.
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
				
				// "default" maps to "_self" or "jro_connect" depending on deleteCharAt, and
				// "customer" uses the template's own target. Any other name gets a leading
				// underscore, e.g. "blank" becomes "_blank".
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
				// The depth goes up before the form's children and back down before "</form>", so
				// it stays balanced when tracing is on.
				indent(pw, canConvertToCrosstab++);
				pw.print(sb.toString());
				int x, y;
				// Starts at 1 because element 0 is the form itself. Multi-value containers get
				// positions converted to pixels; fields get the raw offsets.
				for (int i = 1; i < size; i++) {
					obj = (JRObjectResult) formGroup.get(i);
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
		try {
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, append), cp);
			if (getDHTMLSkinImagePath(subKey, cp.getTemplate().getInstName()))
				return 0;
			boolean gotoDetail = true;
			Propertiable prop = ((JetRptChartPlatform) cp.getTemplate())
					.getPropertyByName("GotoDetail");
			// When the property is absent, GotoDetail is taken as true for charts, but false for
			// pictures and fields below.
			if (prop != null)
				gotoDetail = ((Boolean) prop.getObject()).booleanValue();
			// Without an X or Z group there is no detail to go to, even when GotoDetail is set.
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
		try {
			JetRptPicture frp = (JetRptPicture) pic.getTemplate();
			String instanceName = "";
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, append), pic);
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
			// Drill-down needs a grouped section that is not the root group.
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
		try {
			
			JetRptField f = (JetRptField) field.getTemplate();
			String instanceName = "";
			String subKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement, after_search_action, append), field);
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
			// A DB field without a GotoDetail property falls back to its beSummary flag.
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
	
	/**
	 * Walks up from obj until a JetRptReport is reached. It returns 0 inside detail panels, table
	 * details, page headers and footers, crosstabs and new tables. It returns 104 only at the
	 * first section object when getBounds is set and the section is not HDS.
	 */
	public static int getToDetailOP(JetRptObject obj) {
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
				if (RptToolkit.isHDS((JetRptObject) temp))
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
		return DSResultKit.hasGroup(sec);
	}
	
	static boolean getCurX(DSSection sec) {
		return DSResultKit.isRootGroup(sec);
	}
	
	private String getCurY(String blockName, int blockCount,
			int currentBlockIndex) {
		StringBuffer sb = new StringBuffer();
		// The current index is clamped to the count, so block 5 of 3 is written as 3.
		if (currentBlockIndex > blockCount)
			currentBlockIndex = blockCount;
		sb.append("<input type=\"hidden\" id=\"" + blockName
				+ "_currentBlock\" value = \"" + currentBlockIndex + "\">");
		sb.append("<input type=\"hidden\" id=\"" + blockName
				+ "_totalBlock\" value = \"" + blockCount + "\">");
		return sb.toString();
	}
	
	private String getCurrentRender(String css) {
		if (css != null && css.length() > 0) {
			// '&' is replaced first so the ampersands of the later entities are not escaped again.
			css = getDHTMLCssPath(css, '&', "&amp;");
			css = getDHTMLCssPath(css, '<', "&lt;");
			css = getDHTMLCssPath(css, '>', "&gt;");
			css = getDHTMLCssPath(css, ' ', "&nbsp;");
			css = getDHTMLCssPath(css, '"', "&quot;");
		}
		return css;
	}
	
	/**
	 * Same as getCurrentRender except that spaces are kept.
	 */
	private String getDHTMLConfig(String css) {
		if (css != null && css.length() > 0) {
			css = getDHTMLCssPath(css, '&', "&amp;");
			css = getDHTMLCssPath(css, '<', "&lt;");
			css = getDHTMLCssPath(css, '>', "&gt;");
			css = getDHTMLCssPath(css, '"', "&quot;");
		}
		return css;
	}
}
