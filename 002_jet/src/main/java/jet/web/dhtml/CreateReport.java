/*
 * Builds a report from a table of request parameters by driving a Designer: it finds or creates a
 * report set, adds a report sheet and a page, optionally adds a query-backed dataset with a
 * business-view filter, and places a centred title. It then hands off to one builder chosen by the
 * "comp" parameter: a banded section report, a table, a crosstab, a chart or a tabular. The
 * instance keeps shared state between the steps: the Designer and handles from buildReport, and
 * the dataset and business-view names that the field lookup helpers read. It also keeps the
 * content width that sizes every object. Failures are reported by leaving errMsg and ex set and
 * returning null or false, not by throwing, except where Designer calls throw
 * DesignerErrorException.
 */
package jet.web.dhtml;

import guitools.toolkit.Unit;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ChartInfo;
import jet.api.CrossTabInfo;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.api.DisplayFieldInfo;
import jet.api.GroupInfo;
import jet.api.SortInfo;
import jet.api.TableDetailInfo;
import jet.api.TableGroupInfo;
import jet.api.TableHeaderFooterInfo;
import jet.api.TableTemplateInfo;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUResourceContainer;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * 根据JSP文件传入的参数生成相应的报表。
 */

public class CreateReport {
	/**
	 * Set on failure together with ex; buildReport turns a non-null errMsg into ex when a builder
	 * returns false without an exception.
	 */
	public String errMsg = null;
	public Throwable ex = null;

	/**
	 * Sheet name within the report set; buildReport replaces it with a free name derived from the
	 * "rptInstName" parameter.
	 */
	public String rptSheetName = null;
	public String rptSetName = null;
	/**
	 * Business view name taken from the "bv" parameter; findBLNodeHandle and insertFieldAt resolve
	 * field names against it.
	 */
	private String bvName = null;
	private Designer designer = null;

	/**
	 * Unescaped "ds" parameter; used for the catalog lookups in insertFieldAt and layoutDetails.
	 */
	private String datasetName = null;

	/**
	 * Fallback width for fields whose catalog width is missing or zero; getFieldSize returns 0 in
	 * that case.
	 */
	private static double DEFAULT_DATASET_WIDTH = Unit.convertUnitToInch(6000);
	private static double DEFAULT_DISPLAY_HEIGHT = Unit.convertUnitToInch(1037);
	/**
	 * Both widths stay -1 until buildReport reads them from the inserted page, so the layout
	 * methods are only meaningful after that.
	 */
	private double pageWidth = -1;
	private double contentWidth = -1; //page width without margins

	/**
	 * Static, yet reassigned by every constructor call; all instances share the last value.
	 */
	private static double FONT_SIZE = -1;
	private double tableWidth = -1;
	/**
	 * Height of the title strip; every built component is placed at this Y so it sits directly
	 * under the title.
	 */
	private static double TOP_OFFSET = 0.35;
	private double rowWidth = -1;

	private static double ROW_HEIGHT = 0.18;
	private static double FOOTER_HEIGHT = 0.18;
	
	/**
	 * Set by createReport only when the scene is a BCFilterScene; buildReport uses it to filter
	 * the new dataset.
	 */
	BCFilterScene filterScene = null;
  
	/**
	 * When true, buildTable keeps the template's own width instead of stretching it to the content
	 * width.
	 */
	private boolean keepTableWidth = false;


	/**
	 * Handles returned by the Designer during buildReport; the getters expose them after a build.
	 */
	private String reportSetHandle = null;
	private String reportHandle = null;
	private String pageHandle = null;
	private String datasetHandle = null;
	private TableTemplateInfo tableTemplate = null;

	//when true, the group column displays the indented group name.
	private boolean indentGroups = false;

	//current rbf file whose summary fields are base on vertical layout.
	private boolean alignSummaryVertically = false;

	/**
	 * Width of one indent step, used as the group column width when indentGroups is on.
	 */
	private float indentInterval = 0;

	/**
	 * Package-private; only the defaults are set here, and the real values come from buildReport.
	 */
	CreateReport() {
		rptSheetName = "report1";
		rptSetName = "ReportSet";
		FONT_SIZE = Unit.convertPixelToInch(24);
	}

	/**
	* Submit the request
	*/
	private String buildReport(Hashtable parameters, Designer designer, JetRptReportSet reportset) throws DesignerErrorException{
		// Stored first because the helper methods called below all go through this.designer.
		this.designer = designer;

		String setName = (String) parameters.get("rptSetName");
		if (setName == null)
			setName = "ReportSet";
		this.rptSetName = setName;

		String inst = (String) parameters.get("rptInstName");
		if (inst == null)
			inst = "report";

		String name = (String) parameters.get("rptName");

		if (name != null) {
			name = DHTMLUtil.unescape(name);
		}
		if (name == null || name.trim().equals("")) {
			name = inst;
		}

		// Finds a free sheet name by numbering: if "report" exists the name becomes "report2",
		// then "report3", and so on.
		if (reportset != null) {
			int suffix = 1;
			this.rptSheetName = inst;
			while (reportset.getReport(this.rptSheetName) != null) {
				suffix++;
				this.rptSheetName = inst + suffix;
			}
		}
		// Writes the chosen sheet name back so the caller sees the name actually used.
		parameters.put("rptInstName",this.rptSheetName);


		String ds = (String) parameters.get("ds");
		ds = DHTMLUtil.unescape(ds);
		this.datasetName = ds;

		String query = (String) parameters.get("query");

		String bv = (String) parameters.get("bv");
		bv = DHTMLUtil.unescape(bv);
		this.bvName = bv;

		// An existing report set is registered with the Designer; otherwise a new one is created
		// under a free name.
		if (reportset != null) {
			reportSetHandle = designer.setObject(reportset);
	   	} else { //create a new report set
			int suffix = 1;
			// The counter is appended to the current name rather than replacing a suffix, e.g.
			// "ReportSet" becomes "ReportSet1", then "ReportSet12".
			while (designer.isReportExist(rptSetName))
				rptSetName += suffix++;

			this.reportSetHandle = designer.createReportSet(rptSetName);
		}

		if(reportSetHandle == null) {
		  errMsg =  "DesignerAPI error:" + designer.getError();
		  ex = new Exception(errMsg);
		  return null;
		}


		reportHandle = designer.addReport(reportSetHandle, this.rptSheetName);

		if(reportHandle == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		
		designer.set(reportHandle, "DisplayName", name);

		String pageHandleTemp = designer.insertPage(reportHandle);
		if(pageHandleTemp == null) {
		  errMsg = "DesignerAPI error:" + designer.getError();
		  ex = new Exception(errMsg);
		  return null;
		}

		// Reads the page width and margins to get the usable content width, e.g. a page of 8.5
		// with margins of 1 and 1 gives 6.5. Tables, rows and the title all use this width.
		JetObject jobj = this.designer.getObj(pageHandleTemp);
		JetProperty pwirth = jobj.nameToProperty("Width");
		JetProperty leftMarginProp = jobj.nameToProperty("LeftMargin");
		JetProperty rightMarginProp = jobj.nameToProperty("RightMargin");

		double leftMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)leftMarginProp).toUnitString()));
		double rightMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)rightMarginProp).toUnitString()));

		pageWidth = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)pwirth).toUnitString()));
		contentWidth = pageWidth - leftMargin - rightMargin;
		this.tableWidth = this.contentWidth;
		this.rowWidth = this.contentWidth;	

		// The page's first two child handles are widened to the content width; each Width
		// property's edit flag is switched to 2 for the set and then restored to its saved value.
		String hendarHandle = designer.getHandles(pageHandleTemp)[0];
		JetProperty hendarWidth =this.designer.getObj(hendarHandle).nameToProperty("Width");
		int oldFlag = hendarWidth.getEditFlag();
		hendarWidth.setEditFlag(2);
		designer.set(hendarHandle, "Width", this.contentWidth);
		hendarWidth.setEditFlag(oldFlag);

		String footerHandle =designer.getHandles(pageHandleTemp)[1];
		JetProperty footWidth = this.designer.getObj(footerHandle).nameToProperty("Width");
		oldFlag = footWidth.getEditFlag();
		footWidth.setEditFlag(2);
		designer.set(footerHandle, "Width", this.contentWidth);
		footWidth.setEditFlag(oldFlag);

		// A dataset is added only when a query is given; without one, datasetHandle stays null for
		// the builders.
		if(query != null){
				String dsName = "dataset1";

				JetRptReportSet rptSet = (JetRptReportSet)designer.getObj(reportSetHandle);
						int suffix = 1;
						// Picks the first unused name in the sequence dataset1, dataset2, dataset3
						// and so on.
						while (rptSet.getDataSet(dsName) != null){
								dsName = "dataset" + ++suffix;
						}

				// Query type 1 by default and 4 when the business view is among the dataset's view
				// handles; the compare ignores case.
				int queryType = 1;
				CatalogAPI api = designer.getCatalogAPI();
				String folder = api.getParent(bv);
				JetUResourceContainer rFol = (JetUResourceContainer) api.getObj(folder);
				// The owner passed to addDataset is the name of the business view's parent folder.
				String userID = rFol.name.get();
				String[] dsHandles = api.getBLViewHandles(ds,25);
				for(int i=0; i<dsHandles.length; i++){
					  if (dsHandles[i].equalsIgnoreCase(bv)){
						queryType = 4;
						break;
					  }
				}

				datasetHandle = designer.addDataset(reportSetHandle,ds,userID,dsName,query,queryType);

				if(datasetHandle == null){
				  errMsg = "DesignerAPI error:" + designer.getError();
				  ex = new Exception(errMsg);
				  return null;
				}

				// The scene's filter is applied only when it is BL filter information for this
				// same business view. A failure while setting it is only printed, but any other
				// exception here aborts the build with ex set.
				if(filterScene != null){
					try {
						if (filterScene.getBCFilterInfo() instanceof BLFilterInformation) {
							BLFilterInformation myFilterInfo = (BLFilterInformation)filterScene.getBCFilterInfo();

							if (myFilterInfo != null) {
								if(filterScene.getBV().equals(bvName)){
									try {
										designer.setDatasetBLFilter(datasetHandle, myFilterInfo);
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}

						}
					}catch(Exception e){
						e.printStackTrace();
						ex = e;
						return null;
					}
				}
		}

		// The report's page handle is looked up and the inserted page is linked to it before
		// anything is placed on it.
		pageHandle = designer.getHandles(reportHandle,66,-1)[0];
		designer.insertPageStartEnd(pageHandleTemp, this.pageHandle, 0, 0);

		String rptTitle = (String) parameters.get("rptTitle");
		if(rptTitle != null){
				rptTitle = DHTMLUtil.unescape(rptTitle);
		}

		// The title is an absolute-positioned static field across the full table width at the top
		// left; the text may be null when "rptTitle" is absent.
		String titleHandle = insertFieldAt(designer, pageHandle, null, 10);
		designer.set(titleHandle,"position","absolute");

		designer.set(titleHandle,"Width",this.tableWidth);
		designer.set(titleHandle,"Height",TOP_OFFSET);
		designer.set(titleHandle,"X",0);
		designer.set(titleHandle,"Y",0);
		designer.set(titleHandle,"FontSize",FONT_SIZE);
		designer.set(titleHandle,"HorizontalAlignment","Center");
		designer.set(titleHandle,"Text",rptTitle);

		boolean bOK = true;
		// "comp" must be present; an unrecognised value leaves bOK true, so the report is returned
		// holding only the title.
		String comp = (String) parameters.get("comp");
		if (comp.equals("section")){
				bOK =  addSectionReport(parameters, reportHandle, pageHandle, designer, datasetHandle);
		} else if (comp.equals("crosstab")) {
				bOK = buildCrossTab(parameters, this.reportHandle, this.pageHandle, designer, datasetHandle);
		} else if (comp.equals("table")) {
		  this.configureTable(datasetHandle, parameters);
			// Returns this marker string instead of a handle when the configured table is wider
			// than the content area; callers must tell it apart from a report-set handle.
			if ( designer.getTableWidth(this.pageHandle, this.tableTemplate)> this.contentWidth ){
					return "table_exceed_pagesize"; //The width of the table is longer than the paper size
			}
			bOK = buildTable(this.pageHandle, this.reportHandle, this.tableTemplate, parameters);
		} else if (comp.equals("chart")) {
				bOK = buildChart(parameters, this.reportHandle, this.pageHandle, designer, datasetHandle);
		} else if (comp.equals("tabular")) {
				bOK = buildTabular(parameters, this.reportHandle, this.pageHandle, designer, datasetHandle);
		}

		if( !bOK ){
			if ( errMsg != null )
				ex = new Exception(errMsg);
			return null;
		}

		// On success the report-set handle is returned; the report and page handles remain
		// available through the getters.
		return reportSetHandle;
	}


	/**
	* Add banded object; returns the banded object, summary and footer handles
	*/
	String[] addBandedObject(Hashtable parameters, String pageHandel){
		// Requests summary, detail and detail-row sections. On failure the result is null with
		// errMsg and ex set.
		boolean hasSummary = true;
		boolean hasDetail = true;
		boolean hasDetailRow = true;
		String bandObjHandle = null;
		try{
			bandObjHandle = this.designer.insertBandedObject(pageHandel,hasSummary,hasDetail,hasDetailRow);
		} catch (DesignerErrorException de) {
			errMsg =  "DesignerAPI error:" + designer.getError();
			ex = de;
			return null;
		}
		if(bandObjHandle == null){
			errMsg = "DesignerAPI error:" + this.designer.getError();
		    ex = new Exception(errMsg);
			return null;
		}
		
		this.designer.bindDataSet(bandObjHandle,datasetHandle);

		// Every section is widened to the row width. Within the second section, child 0 is taken
		// as the summary and child 2 as the detail, and the third section is the footer.
		String[] sections = this.designer.getHandles(bandObjHandle);

		for(int i=0; i<sections.length; i++){
		    designer.set(sections[i],"Width",this.rowWidth);
		}

		String summaryHandle = this.designer.getHandles(sections[1])[0];
		String footerHandle = sections[2];

		// As in buildReport, the Width edit flag is raised to 2 only around these sets and then
		// restored.
		JetProperty summaryWidth = this.designer.getObj(summaryHandle).nameToProperty("Width");

		int oldFlag = summaryWidth.getEditFlag();
		summaryWidth.setEditFlag(2);

		designer.set(summaryHandle, "Width", this.rowWidth);
		designer.set(summaryHandle, "Height", ROW_HEIGHT);
		summaryWidth.setEditFlag(oldFlag);

		String detailHandle1 = this.designer.getHandles(sections[1])[2];
		JetProperty detailWidth = this.designer.getObj(detailHandle1).nameToProperty("Width");

		oldFlag = detailWidth.getEditFlag();
		detailWidth.setEditFlag(2);

		designer.set(detailHandle1,"Width",this.rowWidth);
		designer.set(detailHandle1,"Height",ROW_HEIGHT);
		detailWidth.setEditFlag(oldFlag);

		this.designer.set(bandObjHandle,"Width",this.rowWidth);

		this.designer.set(bandObjHandle, "Y", TOP_OFFSET);

		// The band object is bound explicitly to this dataset and does not inherit data; style
		// inheritance is on only when "isInheritStyle" is exactly "true".
		this.designer.set(bandObjHandle,"dataInherit",false);

		String isInheritStyle = (String) parameters.get("isInheritStyle");
		boolean dInherit = true;
		if(!"true".equals(isInheritStyle))
			dInherit = false;

		this.designer.set(bandObjHandle,"styleInherit",dInherit);

		return new String[]{bandObjHandle,summaryHandle,footerHandle};
	}

	/**
	 * Add group section; returns the indent for the next group
	 */
	Float addGroup(String groupName,int sectionIndex,Vector handleArray,float indent,int grType)
	{
		// The group column is as wide as the field's catalog width, or DEFAULT_DATASET_WIDTH when
		// that is zero. With indentGroups the step added to indent is indentInterval instead.
		float[] detailWidAndHeight = getFieldSize(groupName);

		detailWidAndHeight[0] = (float)((detailWidAndHeight[0] < 0.0000001) ? DEFAULT_DATASET_WIDTH : detailWidAndHeight[0]);

		float maxLen = detailWidAndHeight[0];
		if (this.indentGroups)
			detailWidAndHeight[0] = indentInterval;

		// The parent section is the handle at sectionIndex, so that index must refer to a handle
		// added earlier: the band object at 0, then groups in insertion order.
		String pHandle = (String) handleArray.get(sectionIndex);
		GroupInfo groupInfo = new GroupInfo("",grType);
		groupInfo.setBLName(groupName);

		String gpHandle = null;

		try {
			gpHandle = this.designer.insertSectionGroup(pHandle,groupInfo);
		} catch (DesignerErrorException deErr) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = deErr;
			return null;
		}

		if(gpHandle == null){
			errMsg = "DesignerAPI error:" + designer.getError();
			// Returns null without setting ex; buildReport then builds ex from errMsg.
			return null;
		}

		String[] handles = this.designer.getHandles(gpHandle,25,2);
		this.designer.set(gpHandle,"Width",this.rowWidth);

		String gpHeader = this.designer.getHandles(gpHandle,7,0)[0];
		String gpFooter = this.designer.getHandles(gpHandle,8,0)[0];

		this.designer.set(gpHeader,"Height",FOOTER_HEIGHT);
		this.designer.set(gpFooter,"Height",FOOTER_HEIGHT);

		// Keeps the group column inside the row by pulling it left when indent plus width would
		// overflow. Both values go through their decimal strings before comparing. Example: row
		// 7.5, indent 6.0, width 2.0 gives 8.0 > 7.5, so X becomes 5.5.
		BigDecimal allowWidth = new BigDecimal(Double.toString(this.rowWidth));
		BigDecimal calculateWidth = new BigDecimal(Float.toString(indent +maxLen));

		if(calculateWidth.compareTo(allowWidth) == 1){
			BigDecimal bigMaxLen = new BigDecimal(Float.toString(maxLen));
			indent = allowWidth.subtract(bigMaxLen).floatValue();
		}

		// The first child of the group is positioned at the computed indent. The returned indent
		// is that X plus the step, so the next group starts to its right.
		this.designer.set(handles[0], "X", indent);

		indent = indent + detailWidAndHeight[0];

		// Appending the group makes its handle addressable by later fields through its section
		// index.
		handleArray.add(gpHandle);

		return new Float(indent);
	}

	/**
	 * Add detail row section
	 */
	int addDetailRow(Vector handleArray,int sectionIndex,Hashtable displayFldPosition){
			// The detail row lives under the section at sectionIndex. Its handle is appended, and
			// its running X is recorded at 0 under the key sectionIndex for addDisplayField.
			String handle = (String)handleArray.get(sectionIndex);
			String[] detailHandles = this.designer.getHandles(handle,9,-1);

			this.designer.set(detailHandles[0],"Width",this.rowWidth);
			this.designer.set(detailHandles[0],"Height",ROW_HEIGHT);
			handleArray.add(detailHandles[0]);
			displayFldPosition.put(String.valueOf(sectionIndex),new Double(0));

			return sectionIndex;
	}

	/**
	 * Add display to group section
	 */
	boolean addDisplayField(int summaryIndex,Vector handleArray,String fieldName,Hashtable fldWidth,String text,String pHandle,Hashtable fldPosition){
		// Places a detail field: a caption in the band's summary section (pHandle) and the bound
		// value in the detail row at summaryIndex, both at the same X and at Y 0.
		String gpHandle = (String)handleArray.get(summaryIndex);

		float[] displayWLen = getFieldSize(fieldName);

		displayWLen[0] = (float)((displayWLen[0] < 0.0000001) ? DEFAULT_DATASET_WIDTH : displayWLen[0]);
		displayWLen[1] = (float)((displayWLen[1] < 0.0000001) ? DEFAULT_DISPLAY_HEIGHT : displayWLen[1]);

		double widthRound = 0;

		int k = 1;

		// Reads the running X stored by addDetailRow under summaryIndex - 1, so the field's index
		// must be one past the detail row's. The value must be present, or unboxing fails.
		double widthL = (Double)fldWidth.get(String.valueOf(summaryIndex-k));
		String captionHander = "";

		try {
			captionHander = insertFieldAt(designer,pHandle, null, 10);
		} catch (DesignerErrorException deErr) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = deErr;
			return false;
		}

		if(captionHander == null){
			errMsg = "DesignerAPI error:" + designer.getError();
			return false;
		}

		copyFieldFormat(captionHander, fieldName);
		designer.set(captionHander,"Width",displayWLen[0]);
		designer.set(captionHander,"Height",displayWLen[1]);
		designer.set(captionHander,"X",widthL);
		designer.set(captionHander,"Y",widthRound);

		designer.set(captionHander,"position","absolute");
		designer.set(captionHander,"Text",text);

		String displayHander = "";

		try {
			displayHander = insertFieldAt(designer, gpHandle, fieldName, 11);
			// Records the caption's X by caption text; a duplicate caption overwrites the earlier
			// entry.
			fldPosition.put(text,new Double(widthL));
		} catch (DesignerErrorException deErr) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = deErr;
			return false;
		}

		if(displayHander == null){
			errMsg = "DesignerAPI error:" + designer.getError();
			return false;
		}

		designer.set(displayHander,"Width",displayWLen[0]);
		designer.set(displayHander,"Height",displayWLen[1]);
		designer.set(displayHander,"X",widthL);
		designer.set(displayHander,"Y",widthRound);

		designer.set(displayHander,"position","absolute");

		// Advances the running X by this field's width, e.g. X 0 and width 1.2 leave 1.2 for the
		// next field.
		fldWidth.put(String.valueOf(summaryIndex-k),new Double(widthL + displayWLen[0]));

		return true;
	}

	/**
	 * Queue a field for layout in the footer of the given section
	 */

	void addFooterEntry(String dispType, int idx, String fName,String text, Hashtable fldFooters){
		// Groups queued fields by section index, keeping request order; each entry is {field name,
		// caption, type}.
		Vector footerV = null;
		if( (footerV = (Vector)fldFooters.get(String.valueOf(idx))) == null ){
			footerV = new Vector();
			fldFooters.put(""+idx,footerV);
		}
		footerV.add(new String[]{fName,text,dispType});
	}

	/**
	 * Stacks the entries one per line. A caption, when given, goes first and the value to its
	 * right. Each line is as tall as that field, and X returns to 0 after the first line, so
	 * startX applies only there. Example: width 1.0 and height 0.2 put the caption at (0,0) and
	 * the value at (1.0,0), and the next line starts at Y 0.2. Returns the Y below the last line.
	 */
	double layoutHeaders(Vector footers, String pHandle, double startX, double startY) throws DesignerErrorException{
		for( int k=0; k<footers.size(); k++ ) {// one field per line
			String[] f = (String[])footers.get(k);
			String fieldName = f[0];
			String caption = f[1];
			String type = f[2];

			float[] displayWLen = getFieldSize(fieldName);

			displayWLen[0] = (float)((displayWLen[0] < 0.0000001) ? DEFAULT_DATASET_WIDTH : displayWLen[0]);
			displayWLen[1] = (float)((displayWLen[1] < 0.0000001) ? DEFAULT_DISPLAY_HEIGHT : displayWLen[1]);

			if( caption != null && !caption.equals("") ) {
				String display = insertFieldAt(designer, pHandle, null, 10);
				copyFieldFormat(display, fieldName);

				designer.set(display,"Width",displayWLen[0]);
				designer.set(display,"Height",displayWLen[1]);
				designer.set(display,"X",startX);
				designer.set(display,"Y",startY);

				designer.set(display,"position","absolute");
				designer.set(display,"Text",caption);

				startX += displayWLen[0];
			}

			String displayVal = insertFieldAt(designer, pHandle, fieldName, 11);


			designer.set(displayVal,"Width",displayWLen[0]);
			designer.set(displayVal,"Height",displayWLen[1]);
			designer.set(displayVal,"X",startX);
			designer.set(displayVal,"Y",startY);

			designer.set(displayVal,"position","absolute");

			startY += displayWLen[1];
			startX = 0;
		}

		return startY;
	}

	double max(double a, double b) { return (a>b)?a:b; }

	/**
	 * Puts all entries on one row from startX, captions before their values, and returns startY
	 * plus the tallest field's height. Each field must resolve to a measure function in the
	 * catalog, or DesignerErrorException is thrown with errMsg set.
	 */
	private double layoutDetails(Vector entries, String pHandle, double startX, double startY) throws DesignerErrorException{
		double maxHeight = 0;
		for( int k=0; k<entries.size(); k++ ) {
			String[] f = (String[])entries.get(k);
			String fieldName = f[0];
			String caption = f[1];
			String type = f[2];

			float[] displayWLen = getFieldSize(fieldName);

			displayWLen[0] = (float)((displayWLen[0] < 0.0000001) ? DEFAULT_DATASET_WIDTH : displayWLen[0]);
			displayWLen[1] = (float)((displayWLen[1] < 0.0000001) ? DEFAULT_DISPLAY_HEIGHT : displayWLen[1]);
			maxHeight = max(maxHeight, displayWLen[1]);

			String refMapping = findBLNodeHandle(fieldName);
			if(APITools.getMeasureFunction(designer.getCatalogAPI(),datasetName,refMapping)==null){
                errMsg =  "DesignerAPI error:" + designer.getError();
			    throw new DesignerErrorException(""+errMsg);
			}

			if( caption != null && !caption.equals("") ) {
				String display = insertFieldAt(designer, pHandle, null, 10);
				copyFieldFormat(display, fieldName);

				designer.set(display,"Width",displayWLen[0]);
				designer.set(display,"Height",displayWLen[1]);
				designer.set(display,"X",startX);
				designer.set(display,"Y",startY);
				designer.set(display,"position","absolute");
				designer.set(display,"Text",caption);

				startX += displayWLen[0];
			}

			String displayVal = insertFieldAt(designer, pHandle, fieldName, 11);

			designer.set(displayVal,"Width",displayWLen[0]);
			designer.set(displayVal,"Height",displayWLen[1]);
			designer.set(displayVal,"X",startX);
			designer.set(displayVal,"Y",startY);
			designer.set(displayVal,"position","absolute");

			startX += displayWLen[0];
		}

		return startY + maxHeight;
	}

	/**
	 * Keeps every entry whose type is not "M" and stacks them with layoutHeaders.
	 */
	double layoutDimensions( Vector mfs, String pHandle, double startX, double startY ) throws DesignerErrorException {
		Vector entries = new Vector();// footers to be laid out one per line
		for( int k=0; k<mfs.size(); k++ ) {
			String[] f = (String[])mfs.get(k);
			String fieldName = f[0];
			String caption = f[1];
			String type = f[2];

			if( type.equals("D") || !type.equals("M") ) { //Dimension fields, or anything else codedInFooter
				entries.add(f);
			}
		}

		return layoutHeaders( entries, pHandle, startX, startY );
	}

	/**
	 * Keeps every entry whose type is not "D". They are stacked one per line when
	 * alignSummaryVertically is set, and otherwise laid in a single row.
	 */
	double layoutRows( Vector dfs, String pHandle, double startX, double startY ) throws DesignerErrorException {
		Vector entries = new Vector();// footers other than dimension fields
		for( int k=0; k<dfs.size(); k++ ) {
			String[] f = (String[])dfs.get(k);
			String fieldName = f[0];
			String caption = f[1];
			String type = f[2];

			if( !type.equals("D") ) { //dimension fields are laid out by layoutDimensions
				entries.add(f);
			}
		}

		double endY = 0.0;

		if( this.alignSummaryVertically )
			endY = layoutHeaders( entries, pHandle, startX, startY);
		else
			endY = layoutDetails(entries, pHandle, startX, startY);

		return endY;
	}

	/**
	 * For each section with queued fields, the footer is looked up from the section handle.
	 * Dimension fields are laid out first, the other fields below them, and the footer height is
	 * set to the final Y. Sections are independent, so the order of the hashtable does not matter.
	 */
	void applyRowHeights( Vector sections, Hashtable fldFooters ) throws DesignerErrorException {
		Enumeration allIds = fldFooters.keys();
		while( allIds.hasMoreElements() ) { // apply height for each group footer
			String sectionId = (String)allIds.nextElement();
			Vector footers = (Vector)fldFooters.get(sectionId);

			String sHandle = (String)sections.get(Integer.parseInt(sectionId));
			String pHandle = designer.getHandles(sHandle,8,0)[0];

			// dimension fields first, the remaining fields below them
			double endY = 0;
			double startX = 0;
			endY = layoutDimensions( footers, pHandle, startX, endY);
			endY = layoutRows( footers, pHandle, startX, endY);

			designer.set(pHandle, "Height", endY );
		}
	}

	/**
	 * An empty field list ends at Y 0; in that case the footer falls back to the same default
	 * height used for table headers and footers.
	 */
	void applyFooterHeight( Vector fields, String pHandle ) throws DesignerErrorException {
			double startX = 0;
			double startY = 0;

			double endY = layoutRows( fields, pHandle, startX, startY);
			designer.set(pHandle, "Height", endY==0 ? Unit.convertUnitToInch(1037) : endY );
	}


	/**
	* Handle section rebuild request 
	*
	*/
	boolean addSectionReport(Hashtable parameters, String reportHandleTemp,String pageHandleTemp,Designer designer,String dataHandleTemp)
	{
		// Index 0 holds the band object, and group and detail-row handles are appended in request
		// order. Field section indexes point into this list.
		Vector handlesForSections = new Vector();

		//Layout info for detail fields
		Hashtable fieldWidth = new Hashtable();
		//The layout info for dimension fields which come with detials
		Hashtable fieldPosition = new Hashtable();
		//The layout info for master footer fields
		Hashtable fldFooters = new Hashtable();

		// Stays -1 until a "DR" entry arrives. Until then every D or M field is queued as a footer
		// entry and none goes into the detail row.
		int detailRObj = -1;
		float indent = 0; //The indent of detail details

		String[] bandHandles = addBandedObject(parameters,pageHandleTemp); //add band view and all section layouts	

		if(bandHandles == null)
			return false;

		handlesForSections.add(bandHandles[0]);

		// "fs" gives the field count, and each "F"+i is {name, type, section index, optional
		// fourth value}. For "G" the fourth value is the group type, for other types it is an
		// unescaped caption.
		int fsLength = Integer.parseInt((String)parameters.get("fs"));
		for (int i=0; i<fsLength; i++) {
			String[] field = (String[])parameters.get("F"+i);

			String fieldName = field[0];
			String fieldType = field[1];
			int summaryIndex = Integer.parseInt(field[2]);

			String text = null;
									int b_o = 0;

			if(field.length > 3){
									if(fieldType.equals("G")){
												b_o = Integer.parseInt(field[3]);
									}else{
												text = DHTMLUtil.unescape(field[3]);
									}
			}

			// Entries are processed strictly in order, so a group or detail row must come before
			// any field that names its index.
			if (fieldType.equals("G")) {//if group field
				Float tempF = addGroup(fieldName,summaryIndex,handlesForSections,indent,b_o);
				if(tempF == null)
					return false;
				else
				    indent = tempF.floatValue();
				
			}else if (fieldType.equals("DR")) {//if detail row

				detailRObj = addDetailRow(handlesForSections,summaryIndex,fieldWidth);
			} else if ((fieldType.equals("D") || fieldType.equals("M"))
				&& (detailRObj != -1 && summaryIndex <= detailRObj  ||
					detailRObj == -1) ) { 
				addFooterEntry(fieldType, summaryIndex, fieldName, text, fldFooters);
			}
			else if((fieldType.equals("D") || fieldType.equals("M")) && detailRObj != -1 && summaryIndex > detailRObj) {

				if(!addDisplayField(summaryIndex,handlesForSections,fieldName,fieldWidth,text,bandHandles[1],fieldPosition))
					return false;
			}
		}

		try {
				// Footer layout runs only after all groups exist, because it needs every section
				// handle. Then the "FT" fields, counted by "fts", fill the band footer; each needs
				// a caption at index 3.
				this.applyRowHeights( handlesForSections, fldFooters );
				int ftsLength = Integer.parseInt((String)parameters.get("fts"));
				Vector fields = new Vector();
				for (int i=0; i<ftsLength; i++) {
					String[] field = (String[])parameters.get("FT"+i);

					String fieldName = field[0];
					String fieldType = field[1];
					int summaryIndex = Integer.parseInt(field[2]);
					String text = DHTMLUtil.unescape(field[3]);
					fields.add( new String[]{fieldName,text,fieldType} );
				}
				this.applyFooterHeight( fields, bandHandles[2] );
		}catch (DesignerErrorException e){
				this.ex = e.fillInStackTrace();
				this.errMsg = designer.getError();
				return false;
		}

		// A custom style is applied only when "cstyle" maps to a style file path; default
		// formatting is applied either way.
		String cs = (String) parameters.get("cstyle");
		String customURL = DHTMLUtil.getStyleFilePath(cs);
		if(customURL != null) {
			String[] pageHandleA = {bandHandles[0]};
			boolean bOK = designer.setStyle(reportHandleTemp, pageHandleA,customURL,false);
			if(!bOK){
			  this.errMsg = designer.getError();
			  return false;
			}

		}
		designer.setDefaultFormat(bandHandles[0]);

		return true;
	}


  // fieldType 10 inserts a static display field, 11 a field bound to a business view node
  private String insertFieldAt(Designer designer, String pHandle,String eName, int fieldType) throws DesignerErrorException{

		String fieldHandle= null;

		switch (fieldType){
			case 10:
				fieldHandle = designer.insertField(pHandle,null,null,10, 0);
				break;
			case 11:
				// Bound fields resolve the name through the catalog using datasetName and bvName,
				// so these must already be set by buildReport. Any field type other than 10 or 11
				// yields null.
				String refMappingHandle = APITools.getBLNodeHandle( designer.getCatalogAPI(), this.datasetName, this.bvName, eName);
				BLNodeInformation refMapping = designer.getCatalogAPI().getBLNodeInformation( refMappingHandle );
				switch( refMapping.getSqlType() ){
					// binary columns (LONGVARBINARY, BLOB)
					case -4:
					case 2004:
						fieldHandle = designer.insertField(pHandle,null, refMapping.getName(),57, 3);
						break;
					default:
						fieldHandle = designer.insertField(pHandle,null,refMapping.getName(),11, 0);
						break;
				}
				break;
	        default:
	        	break;
		}

		return fieldHandle;
	}

	/**
	 * Configure the table and table template
	 *				   
	 */
	void configureTable(String datasetHandle, Hashtable parameters) {
		// Converts the same "F" field list into a table template. Groups form a chain, each new
		// group a child of the previous one. D and M fields at or before the detail index go to
		// that group's footer, and later fields go into the detail.
		TableGroupInfo rootGroup = null; //the group containing all other table objects
		TableGroupInfo activeGroup = null;
		TableDetailInfo detailInfo = null;

		Vector childrenInDetail = null;
		Vector rootDisplays = new Vector();
		Vector rootFooterDisplays = new Vector();
		int detailSection = 0;
		TableHeaderFooterInfo rootFooter = null;
		int fsLength = Integer.parseInt((String)parameters.get("fs"));
		for (int i=0; i<fsLength; i++) {
			String[] field = (String[])parameters.get("F"+i);

			String fieldName = field[0];
			String fieldType = field[1];
			int summaryIndex = Integer.parseInt(field[2]);

			String text = null;
			int b_o = 0;

			if(field.length > 3){
				if(fieldType.equals("G")) {
					b_o = Integer.parseInt(field[3]);
				}else {
					text = DHTMLUtil.unescape(field[3]);
				}
			} 

			// A missing caption falls back to the field name.
			if( text == null )
			   text = fieldName;

			if (fieldType.equals("G")) {
				TableGroupInfo newGroup = new TableGroupInfo(fieldName, null, b_o, -1); 
				Vector headerDisplays = new Vector();
				TableHeaderFooterInfo header = new TableHeaderFooterInfo(headerDisplays);
				TableHeaderFooterInfo footer = new TableHeaderFooterInfo(new Vector());
				 
				// Vertical-to-detail is set explicitly both ways, as the existing comment notes,
				// so the header never keeps an unset default.
				if(parameters.get("VERTICAL_TO_DETAIL") != null && parameters.get("VERTICAL_TO_DETAIL").equals("true")){
					header.setVerticalToDetail(true);
				}else{ //we don't set header footer to false as default at designer API, so Here we force them to be false;
					header.setVerticalToDetail(false);
				}

				//set the header and footer heights explicitly
				header.setHeight(Unit.convertUnitToInch(1037));
				footer.setHeight(Unit.convertUnitToInch(1037));
				newGroup.addHeaderInfo(header);
				newGroup.addFooterInfo(footer);

				if(this.indentGroups) {
					newGroup.setIndentGroup(true);
					newGroup.setIndentInterval(this.indentInterval);
				}

				if( rootGroup == null )
					rootGroup = newGroup; // Top level group

				if( activeGroup != null )
					activeGroup.addChild(newGroup); // child group

				// rootDisplays holds the groups in request order, which lets a field's section
				// index n address group n-1 below.
				activeGroup = newGroup; // new active group - new section into detail displays
				rootDisplays.add( newGroup );
			} else if (fieldType.equals("DR")) {
				childrenInDetail = new Vector();
				// detailSection stays 0 until a "DR" arrives. A field with a positive index before
				// that takes the detail branch, which needs childrenInDetail, so "DR" must precede
				// such fields.
				detailSection = summaryIndex;
			} else if ((fieldType.equals("D") || fieldType.equals("M"))) { 
				DisplayFieldInfo displayField = new DisplayFieldInfo(fieldName, null, text, null); 
				displayField.setWidth(2);

				if( summaryIndex <= detailSection )
					((TableGroupInfo)rootDisplays.get(summaryIndex - 1)).getFooterInfo(0).addDisplayInfo(displayField);
				else {// detail dimensions, etc..
					// Each detail field is also added to the root footer as a field of type 9.
					DisplayFieldInfo footerField = new DisplayFieldInfo(fieldName, null, text, null);
					footerField.setFieldType(9);
					rootFooterDisplays.add(footerField);
					childrenInDetail.add(displayField);
				}
				
			}
		}

		rootFooter = new TableHeaderFooterInfo(rootFooterDisplays);
		TableHeaderFooterInfo footer = new TableHeaderFooterInfo(new Vector());

		// Fields from "FT" go into the separate table footer, each needing an unescaped caption at
		// index 3.
		int ftsLength = Integer.parseInt((String)parameters.get("fts"));
		for (int i=0; i<ftsLength; i++) {
			String[] field = (String[])parameters.get("FT"+i);

			String fieldName = field[0];
			String fieldType = field[1];
			int summaryIndex = Integer.parseInt(field[2]);

			String text = DHTMLUtil.unescape(field[3]);
				
			footer.addDisplayInfo( new DisplayFieldInfo(fieldName, null, text, null) );
		}

		rootFooter.setHeight(Unit.convertUnitToInch(1037));
		footer.setHeight(Unit.convertUnitToInch(1037));

		
		if(childrenInDetail!=null) {
			detailInfo = new TableDetailInfo(childrenInDetail, false, false, false);
			if( activeGroup != null )
				activeGroup.addChild(detailInfo);
		}

		// The template's top object is the root group when there is one, else the bare detail.
		// With neither, it has no objects.
		Vector objects = new Vector();
		if( rootGroup != null )
			objects.add(rootGroup);
		else if( childrenInDetail != null )
			objects.add(detailInfo);

		this.tableTemplate = new TableTemplateInfo(datasetHandle, rootFooter, footer, objects, false);

		String isInheritStyle = (String) parameters.get("isInheritStyle");
		String isReplaceCurrent = (String) parameters.get("isReplaceCurrent");

		// Style inheritance and clearing of the current style are on only for the exact string
		// "true".
		tableTemplate.setStyleInherit("true".equals(isInheritStyle)? true:false);
		tableTemplate.setClearCurStyle("true".equals(isReplaceCurrent)?true:false);

		this.tableTemplate.setAlignSummaryVertically( this. alignSummaryVertically );
	}

	/**
	* Handle table rebuild request
	*/
	boolean buildTable(String pageHandle, String reportHandleTemp, TableTemplateInfo table, Hashtable parameters){
		try{
			// Unless the caller asked to keep it, the table is stretched to the content width
			// before insertion.
			if( !this.keepTableWidth )
				table.setWidth( this.contentWidth );

			String eHandle = designer.insertTable(pageHandle, table, this.keepTableWidth);

			if(eHandle == null){
				this.errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}

			designer.setDefaultFormat(eHandle);

			designer.set(eHandle,"dataInherit",false);
			designer.set(eHandle,"Y", TOP_OFFSET);

			String eStyle = (String) parameters.get("cstyle");
			String myRBS = DHTMLUtil.getStyleFilePath(eStyle);

			if(myRBS != null) {
				boolean bOK = designer.setStyle(reportHandleTemp,new String[]{eHandle},myRBS,false);

				if(!bOK){
				this.errMsg = this.designer.getError();
				return false;
				}
			}
		}catch (DesignerErrorException e){
				this.ex = e.fillInStackTrace();
				return false;
			}

		return true;
	}

	/**
	* Handle crosstab rebuild request
	*/
	boolean buildCrossTab(Hashtable parameters, String reportHandleTemp,String pageHandleTemp,Designer designer,String dataHandleTemp){
		Vector cFields = new Vector();
		Vector rFields = new Vector();
		Vector aFields = new Vector();

		// Column ("cs"/"C"+i) and row ("rs"/"R"+i) entries are {name, caption, sort code}. The
		// caption serves as both display text and label.
		int colLength = Integer.parseInt( (String)parameters.get("cs") );

		for(int i=0;i<colLength;i++){
			String[] columnValue = (String[])parameters.get("C"+i);

			String elementName = columnValue[0];
			String elementText = DHTMLUtil.unescape(columnValue[1]);
			int sortType = Integer.parseInt(columnValue[2]);

			// 1: ascending, 2: descending, otherwise no sort
			switch (sortType) {
				case 1:
					sortType = 0;
					break;
				case 2:
					sortType = 1;
					break;
				default:
					sortType = 3;
					break;
			}

			CTRowColFieldInfo cInfo = new CTRowColFieldInfo(elementText,"",sortType,elementText);
			cInfo.setBlName(elementName);

			cFields.add(cInfo);
		}

		int rowLength = Integer.parseInt( (String)parameters.get("rs") );

		for(int i=0;i<rowLength;i++){
			String[] rowValue = (String[])parameters.get("R"+i);

			String elementName = rowValue[0];
			String elementText = DHTMLUtil.unescape(rowValue[1]);
			int sortType = Integer.parseInt(rowValue[2]);

			switch (sortType) {
				case 1:
					sortType = 0;
					break;
				case 2:
					sortType = 1;
					break;
				default:
					sortType = 3;
					break;
			}

			CTRowColFieldInfo rInfo = new CTRowColFieldInfo(elementText,"",sortType,elementText);
			rInfo.setBlName(elementName);

			rFields.add(rInfo);
	 	}

		int aggLength = Integer.parseInt( (String)parameters.get("as") );

		for(int i=0;i<aggLength;i++){
			String[] aggValue = (String[])parameters.get("A"+i);

			String elementName = aggValue[0];
			String elementText = DHTMLUtil.unescape(aggValue[1]);

			// Aggregates come from "as"/"A"+i as {name, caption}, and each carries its position i
			// as its index.
			CTAggFieldInfo aInfo = new CTAggFieldInfo(elementText,"",-1,i,elementText);
			aInfo.setBlName(elementName);

			aFields.add(aInfo);
 		}

		CrossTabInfo ctInfo = new CrossTabInfo(dataHandleTemp,cFields,rFields,aFields,-1,false);
		ctInfo.setInheritDataSet(false);

		String isInheritStyle = (String) parameters.get("isInheritStyle");
		String isReplaceCurrent = (String) parameters.get("isReplaceCurrent");

		try{
			ctInfo.setStyleInherit("true".equals(isInheritStyle)? true:false);
			ctInfo.setClearCurStyle("true".equals(isReplaceCurrent)?true:false);

			String ctHandle = designer.insertCrossTab(pageHandleTemp,ctInfo);
			if(ctHandle == null){
				this.errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}

			designer.setDefaultFormat(ctHandle);

			designer.set(ctHandle,"Y", TOP_OFFSET);
			designer.set(ctHandle,"dataInherit",false);

			String cs = (String)parameters.get("cstyle");
			String myRBS = DHTMLUtil.getStyleFilePath(cs);

			if(myRBS != null)
			{
				boolean bOK = designer.setStyle(reportHandleTemp,new String[]{ctHandle},myRBS,false);
				if(!bOK){
					this.errMsg = designer.getError();
					return false;
				}
			}
		}catch (DesignerErrorException e){
			this.ex = e.fillInStackTrace();
			return false;
		}

		return true;
	}

	/**
	* Handle chart rebuild request
	*/
	boolean buildChart(Hashtable parameters, String reportHandleTemp,String pageHandleTemp,Designer designer,String dataHandleTemp)
	{
		// The chart is bound at page level to the dataset and later set to inherit data, unlike
		// the table and crosstab.
		designer.bindDataSet(pageHandleTemp,dataHandleTemp);

		String isDetail = (String)parameters.get("isDetail");
		String category = (String)parameters.get("X");
		String series = (String)parameters.get("Z");
		ChartInfo cInfo = new ChartInfo(category,series);

		// "pa" and "sa" may be a single string or an array, and a missing one gives an empty list.
		// The types for each entry come from "pa_<name>" or "sa_<name>" in the same forms.
		Object point = parameters.get("pa");
		String[] pointA = {};
	
		if(point instanceof String){
			pointA = new String[1];
			pointA[0] = (String)point;
		}else if(point instanceof String[]){
			 pointA = (String[])point;
		}

		Object sery = parameters.get("sa");
		String[] seryA = {};

		if(sery instanceof String){
			seryA = new String[1];
			seryA[0] = (String)sery;
		}else if(sery instanceof String[]){
			seryA = (String[])sery;
		}

		for( int i=0; i<pointA.length; i++ )
		{
			Vector tempV = new Vector();
			Object type  = parameters.get("pa_"+pointA[i]);

			if(type instanceof String){
				tempV.add((String)type);
			}else if(type instanceof String[]){
				   String[] typeA = (String[]) type;
				   for(int j=0; j<typeA.length; j++){
					   tempV.add(typeA[j]);
				   }
			}

			// Point entries are added with the flag false and series entries with true.
			cInfo.addType(pointA[i],tempV,false,-1);
		}

		for( int i=0; i<seryA.length; i++ )
		{
			Vector tempV = new Vector();
			Object type  = parameters.get("sa_"+seryA[i]);

			if(type instanceof String){
			  tempV.add((String)type);
			}else if(type instanceof String[]){
			  String[] typeA = (String[]) type;
			  for(int j=0; j<typeA.length; j++){
				tempV.add(typeA[j]);
			  }
			}

			cInfo.addType(seryA[i],tempV,true,-1);
		}

		// "isDetail" must be present; only a case-insensitive "true" makes a detail chart.
		cInfo.setDetail(isDetail.equalsIgnoreCase("true"));
		cInfo.setBVData(true);

		// Category and series grouping are added only when the request carries an order for them.
		GroupInfo categoryInfo = getGroupInfo(parameters, true);

		if( categoryInfo != null )
			cInfo.setCategoryGroupInfo(categoryInfo);

		GroupInfo seriesInfo = getGroupInfo(parameters, false);

		if( seriesInfo != null )
			cInfo.setSeriesGroupInfo(seriesInfo);

		String isInheritStyle = (String) parameters.get("isInheritStyle");
		String isReplaceCurrent = (String) parameters.get("isReplaceCurrent");

		cInfo.setStyleInherit("true".equals(isInheritStyle)? true:false);
		cInfo.setClearCurStyle("true".equals(isReplaceCurrent)?true:false);

		try{
			String chHandle = designer.insertChart(pageHandleTemp,cInfo);

			if(chHandle == null) {
				this.errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}

			designer.set(chHandle,"dataInherit",true);
			designer.set(chHandle,"Y", TOP_OFFSET);

			String eStyle = (String) parameters.get("cstyle");
			String myRBS = DHTMLUtil.getStyleFilePath(eStyle);

			if(myRBS != null) {
				boolean bOK = designer.setStyle(reportHandleTemp,new String[]{chHandle},myRBS,false);
				if(!bOK){
					this.errMsg = designer.getError();
				    return false;
				}
			}

		}catch(DesignerErrorException e){
			this.ex = e.fillInStackTrace();
			return false;
		}

	    return true;
	}

	
	boolean buildTabular(Hashtable parameters, String reportHandle, String pageHandle, Designer designer, String dataHandle) {
		String tabularHandle = null;

		try {
			// The tabular is created 2 by 2; its first child is sized to the row width and the
			// standard row height.
			tabularHandle = designer.insertTabular(pageHandle,"tabularname",2,2);
		} catch (DesignerErrorException e) {
			this.errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}

		if( tabularHandle == null ) {
			  errMsg =  "DesignerAPI error:" + designer.getError();
			  ex = new Exception(errMsg);
			  return false;
		}

		String rowsHandle = designer.getHandles(tabularHandle)[0];
		designer.set(rowsHandle,"Width",this.rowWidth);
		designer.set(rowsHandle,"Height",ROW_HEIGHT);
		
		designer.set(tabularHandle,"Y",TOP_OFFSET);
		
		JetRptTabular tabular = ((JetRptTabular)designer.getObj(tabularHandle));
		
		try {
					// The new width is the content width minus the tabular's current width, and
					// the height is four fifths of that. Example: content 6.5 and current width
					// 1.0 give 5.5 by 4.4.
					double tabularWidth =this.contentWidth-Unit.convertUnitToInch(tabular.width.getUnit());
					double tabularHeight = tabularWidth*4/5;
		
					designer.changeTabularWidth(tabularHandle,tabularWidth);
					designer.changeTabularHeight(tabularHandle,tabularHeight);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}

		tabular.dataInherit.set(false);

		return true;
	}

	/**
	 * Searches four catalog node categories of the business view in a fixed order and returns the
	 * first node whose qualified name matches, ignoring case. Null if none matches.
	 */
	private String findBLNodeHandle(String eName) {
		CatalogAPI capi = this.designer.getCatalogAPI();
		
		String[] handles = capi.getHandles(this.bvName,18,-1);
		if (handles != null) {
			for(int i = 0; i < handles.length; i++){
				if ( capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(eName) )
					return handles[i];
			}
		}

		handles = capi.getHandles(this.bvName,19,-1);
		if(handles != null){
			for(int i = 0; i < handles.length; i++){
				if ( capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(eName) )
					return handles[i];
			}
		}

		handles = capi.getHandles(this.bvName,20,-1);
		if(handles != null){
			for(int i = 0; i < handles.length; i++){
				if ( capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(eName) )
					return handles[i];
			}
		}

		handles = capi.getHandles(this.bvName,22,-1);
		if(handles != null){
			for(int i = 0; i < handles.length; i++){
				if ( capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(eName) )
					return handles[i];
			}
		}
		return null;
	}

	/**
	 * Resolves the node's "RefMappingName" string into a handle; null when the field is not found.
	 */
	private String findRefMappingHandle(String eName) {
		CatalogAPI capi = this.designer.getCatalogAPI();
		String blNodeHandle = findBLNodeHandle(eName);
		if ( blNodeHandle == null )
			return null;
		String rmfHandle = capi.getString(blNodeHandle,"RefMappingName");
		String refMappingHandle = capi.getHandle(rmfHandle, 4);
		return refMappingHandle;
	}

	// return float[2]: width & height;
	private float[] getFieldSize(String eName) {
		// Returns {0,0} for an unknown field; callers treat values under 1e-7 as missing and use
		// the defaults.
		CatalogAPI capi = this.designer.getCatalogAPI();
		String rmfHandle = findRefMappingHandle(eName);
		if ( rmfHandle == null )
			return new float[]{0,0};
		return new float[]{capi.getFloat(rmfHandle, "Width"), capi.getFloat(rmfHandle, "Height")};
	}

	/**
	 * Copies only the attributes the catalog actually sets: a non-zero font size and non-empty
	 * alignments.
	 */
	private void copyFieldFormat(String display, String eName) {
		CatalogAPI capi = this.designer.getCatalogAPI();
		String rmfHandle = findRefMappingHandle(eName);
		if ( rmfHandle == null )
			return;
		
		float size = capi.getFloat(rmfHandle, "FontSize");
		if (size != 0)
			(this.designer).set(display, "FontSize", size);
		
		String align = capi.getString(rmfHandle, "VerticalAlignment");
		if ( !align.equals("") )
			(this.designer).set(display, "VerticalAlignment", align);

		align = capi.getString(rmfHandle, "HorizontalAlignment");
		if ( !align.equals("") )
			(this.designer).set(display, "HorizontalAlignment", align);
	}


	/**
	 * Reads "<attr>order", where attr is "category" or "series", and returns null when it is
	 * absent. An unknown order maps to -1, as does an unknown select type. "<attr>selectntype" and
	 * "<attr>selectnvalue" must be present, and the N value must be an integer.
	 */
	public static GroupInfo getGroupInfo(Hashtable req, boolean category) {

			String attr = category? "category" : "series";
			Object obj = req.get(attr + "order");
			if (obj == null)
				return null;

			// sort type: 0 ascending, 1 descending, 3 no sort
			String order = (String)obj;
			int sorttype = ((order.equals("ascending")) ? 0 :
				((order.equals("descending")) ? 1 :
					((order.equals("nosort")) ? 3 : -1)));
			GroupInfo rc = new GroupInfo(null, sorttype);

			// select type: 0 all, 2 top N, 3 bottom N
			String topN = (String)req.get(attr+"selectntype");
			rc.setSelectType(topN.equals("All") ? 0 :
				(topN.equals("Top")? 2 :
				 (topN.equals("Bottom")? 3 : -1)));
			rc.setSelectN(Integer.parseInt((String)req.get(attr+"selectnvalue")));

			// With "is_baseon" true, a sort on the named field is added; here any order other than
			// ascending or descending means no sort (3).
			boolean isBase =Boolean.valueOf((String)req.get(attr+"is_baseon")).booleanValue();
			if(isBase) {
				topN = (String)req.get(attr+"baseon");
				order = (String)req.get(attr+"baseonorder");
				sorttype = (order.equals("ascending") ? 0 :
					(order.equals("descending") ? 1 :
					 3));
				rc.addSortInfo(new SortInfo(topN, sorttype));
			}

			// When keeping others, the bucket takes its name from "<attr>other".
			boolean other = Boolean.valueOf((String)req.get( attr + "is_other")).booleanValue();
			rc.setKeepOthers(other);
			if(other)
				rc.setOtherName((String)req.get( attr + "other"));

			return rc;
	}
	
	/**
	 * Entry point: stores a filter scene if one is given, builds, and destroys the scene after
	 * buildReport returns normally. The result is the report-set handle, the table overflow
	 * marker, or null with errMsg and ex set.
	 */
	public String createReport(Hashtable parameters, Designer designer, JetRptReportSet reportset, UIScene s) throws DesignerErrorException {
		if(s!=null && s instanceof BCFilterScene){
			filterScene = (BCFilterScene)s;
		}
		
		String report = buildReport(parameters,designer,reportset);
		
		if(filterScene!=null){
			filterScene.destroy();
		}
		
		return report;
	}

	void setKeepTableWidth(boolean keep) {
		this.keepTableWidth = keep;
	}

	String  getReportHandle() {
		return this.reportHandle;
	}


	String  getPageHandle() {
		return this.pageHandle;
	}

	String  getReportSetHandle() {
		return this.reportSetHandle;
	}

	TableTemplateInfo getTableTemplate() {
		return tableTemplate;
	}

	Designer getDesigner() {
		return designer;
	}

	void setIndentGroups(boolean isIndent) {
		this.indentGroups = isIndent;
	}

	void setIndentInterval(float interval) {
		this.indentInterval = interval;
	}

	void setAlignSummaryVertically(boolean isVertical) {
		this.alignSummaryVertically = isVertical;
	}
}
