/*
 * Walks the result tree of each page to build Excel chart data, then hands the prepared charts
 * back as their placements arrive. register scans page sections, bodies, containers, tables and
 * subreports recursively. Each chart it reaches gets a key from getKey and is stored in one of two
 * tables: supportChart holds the ChartInfo, and notSupportChart holds the writer's error Image
 * when ExcelChartWriter reports an error. addChart later rebuilds the same key for a placed chart
 * and queues an XlsChart in readyWriter, which getCurPageChartInfo drains. Keys carry an
 * occurrence counter, so readyWrite must clear it between registration and placement for the
 * counters to line up.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

/**节点根据清单形成的查询结果的图形解析器。因为没有动态图形，处理的excel cache的各个操作是对节点结果树的扫描、按序处理.
 */
public class NmChart implements Chart {

	/**
	 * Flag appended to every key built during the register scan; register sets it, and add and
	 * registerChart read it.
	 */
	private int needHandleTableFlag;
	private String encode;
	/**
	 * Maps each base key to the last occurrence number getKey handed out for it; readyWrite clears
	 * it.
	 */
	private Hashtable keyCounts = new Hashtable();
	/**
	 * Maps keys of charts the writer could not convert to the writer's error Image.
	 */
	protected  Hashtable notSupportChart = new Hashtable();
	/**
	 * Maps keys of charts the writer converted to their ChartInfo.
	 */
	protected Hashtable supportChart = new Hashtable();
	protected  Communicator commu;
	private GlobalWorksheet worksheet;
	/**
	 * Group passed to searchRow and searchSection for ordinary detail and non-detail rows and
	 * sections.
	 */
	protected  GroupInfo curGroup;
	/**
	 * Group passed for the row types 16777220 and 16777221 and the section types 2561 to 2564.
	 */
	protected  GroupInfo nullGroup;
	protected static int LogError = 2;
	protected  static boolean isError = JRLog.isError(LogError);
	/**
	 * Set to true once any exported subreport or container reports a split from excelCache;
	 * nothing here resets it, and beSplit reports it.
	 */
	private boolean split = false;
	public NmChart(ExcelCache excelCache) {
		this.excelCache = excelCache;
	}
	
	protected ExcelCache excelCache;
	/**
	 * Placements queued since the last getCurPageChartInfo call; it stays null until something is
	 * queued.
	 */
	protected List readyWriter;
	
	/**设置Communicator
	 * @param commu Communicator
	 */
	public void setCommunicator(Communicator commu){
		this.commu = commu;
	}
	
	
	/**设置excel底层信息的容器。
	 * @param worksheet Excel底层信息的容器
	 */
	public void setGlobWorksheet(GlobalWorksheet worksheet){
		this.worksheet = worksheet;
	}
	
	/**设置结果集编码方式
	 * @param encode 结果集编码方式
	 */
	public void setEncode(String encode){
		this.encode = encode;
	}
	
	/**返回图形的文档信息。
	 * @param ds 图形对象（根据模板创建）
	 * @param needHandleTableFlag 对此图形是否使用其它附加参数（用以对图形标识）
	 * @return 如果图形不被支持则返回图形图像Image对象，否则返回文档信息 jet.report.xls.ChartInfo
	 */
	public Object getChartInfo(DSChartPlatform ds, int needHandleTableFlag) {
		// getKey advances the counter for this key, so two calls for the same chart without
		// readyWrite in between look up the _0 entry and then the _1 entry.
		String key = getKey(ds, needHandleTableFlag);
		if(notSupportChart.containsKey(key)) return notSupportChart.get(key);
		return supportChart.get(key);
	}
	
	/**清除图形键的计数。
	 */
	public void readyWrite() {
		// Restarts the occurrence counters, so keys built during placement begin again at _0 and
		// match, in the same order, the keys built during register.
		keyCounts.clear();
	}
	
	/**记录本页的DSChartPlatform对象以便后续再单元格中放置从而寻找到该对象。
	 * @param page 本页内的节点结果
	 * @param needHandleTableFlag 对此图形是否使用其它附加参数（用以对图形标识）
	 * @see jet.report.xls.ChartInfo
	 */
	public void register(DSPage page, int needHandleTableFlag) {//注册图形信息
		this.needHandleTableFlag = needHandleTableFlag;
		// Types with bit 0x200 set are scanned with data index -1. Type 262177 is a body and uses
		// its data stream's sub-index, which is passed down to every chart found inside it.
		for(int i = 0; i < page.size(); i++){
			JRObjectResult section = page.getObject(i);
			section = resolveReference(section);//DSReference refdata
			if(!isExport(section)) continue;
			int objectType = section.getObjectType();
			if((objectType & 0x200) == 0x200) {
				DSSection header = (DSSection) section;
				searchContainer(header, -1);
			}else if (objectType == 262177) {
				DSBody body = (DSBody) section;
				searchContainer(body, body.getDataStream().getSubIndex());
			}
		}
	}

	private void searchContainer(DSContainer section, int dataIndex) {
		// toList returns its argument, so this loop iterates the container's own child list.
		// Children that are not exported are skipped together with everything below them.
		List header = toList(section.getChildren());
		int size = header.size();
		for(int i = 0; i < size; i++){
			JRObjectResult header1 = resolveReference((JRObjectResult) header.get(i));
			if(isExport(header1)) add(header1, header1.getObjectType(), dataIndex);
		}
	}
	
	private List toList(List children) {
		return children;
	}
	
	private void add(JRObjectResult header1, int objectType, int dataIndex) {
		 // Types with bit 0x20 set are dispatched by their exact type, type 71 is a chart, and any
		 // other type is ignored.
		 if((objectType & 0x20) == 0x20){
			switch(objectType){
				case 34:{
					searchCrossTab((DSCrossTab) header1);
					break;
				}
			    // These two types are not descended into here, so charts nested inside them are
			    // not registered through this path.
			    case 36:
			    case 40:{
			    	break;
			    }
				case 45:{
					searchSectionObj((DSSubReport) header1);
					if(excelCache.isSplit((DSSubReport) header1)) split = true;
					break;
				}
				
				case 262179:{// a new Table
					searchNewTable((DSTableObject) header1);
					break;
				}
				// Every other type with bit 0x20 set is cast to DSContainer and searched
				// recursively with the same data index.
				default:
					searchContainer((DSContainer) header1, dataIndex);
					if(excelCache.isSplit((DSContainer) header1)) split = true;
			}
		 }else if(objectType == 71){
			String key;
			ExcelChartWriter excelWriter;
			DynamicChartInfo dcInfo = null;
			
			DSChartPlatform chart = (DSChartPlatform) header1;
			key = getKey(chart, needHandleTableFlag);
			// Each chart gets its own writer, and createChartInfo runs before isError, so the
			// error state belongs to this chart.
			excelWriter = new ExcelChartWriter(worksheet, encode, excelCache);
			excelWriter.createChartInfo(chart);
			if(excelWriter.isError()) notSupportChart.put(key, excelWriter.getErrorImage());
			else{
				// getDyInfo returns null in this class, so addToNeedHandleTable runs only when
				// getDyInfo is overridden.
				dcInfo = getDyInfo(chart, dataIndex, chart.getTemplateIndex());
				supportChart.put(key, excelWriter.getChartInfo());
				if(dcInfo != null) addToNeedHandleTable(key, excelWriter.getChartInfo(), dcInfo, getChartData(chart));
			}
		 }
		
	}

	protected void addToNeedHandleTable(String key, ChartInfo chartInfo, DynamicChartInfo dcInfo, ChartDataInfo chartdata) {
	}

	
	protected void searchCrossTab(DSCrossTab crosstab){
		//not to deal
	}
	
	protected String getKey(DSChartPlatform ds, int needHandleTableFlag){
		// The base key joins template index, x, y and flag. For example, template 3 at (10,20)
		// with flag 0 gives 3*10*20*0: the first call returns 3*10*20*0_0, the next returns
		// 3*10*20*0_1, and so on until readyWrite clears keyCounts.
		String key = ds.getTemplateIndex() + "*" + ds.getX() + "*" + ds.getY() + "*" + needHandleTableFlag;
		if(keyCounts.get(key) != null) {
			int count = ((Integer) keyCounts.get(key)).intValue() + 1;
			keyCounts.put(key, new Integer(count));
			key = key + '_' + count;
		}else {
			keyCounts.put(key, new Integer(0));
			key = key + '_' + 0;
		}
		
		return key;
	}
	
	protected DynamicChartInfo getDyInfo(DSChartPlatform chart, int dataIndex, int templateIndex){
		return null;
	}
	
	protected ChartDataInfo getChartData(DSChartPlatform chart){
		return null;
	}
	
	//--------------------search TableObject------------------------------------------
	protected void searchNewTable(DSTableObject table) {
			// The table's sub-index serves as the data index for every row and nested object. An
			// empty table returns before its template hook runs.
			int sub = table.getSubIdx();
			List rows = table.getChildren();
			if(rows.size() == 0) return;
			handleTableTemplate(table);
			for(int i = 0; i < rows.size(); i++){
				JRObjectResult row = (JRObjectResult) rows.get(i);
				int objectType = row.getObjectType();
				// Group markers drive the putToGroups and popGroups hooks. isGpBegin is checked
				// first, and here it matches every group type, so isGpEnd decides a case only when
				// isGpBegin is overridden.
				if(isGroupType(objectType)){
					if(isGpBegin(objectType, row))
						putToGroups((DSGroup) row);
					else if(isGpEnd(objectType, row))
						popGroups();
				}else if(isExport(row)){
					// Rows have bit 0x1000000 set. Type 16777217 is scanned without detail,
					// 16777220 and 16777221 against nullGroup, and every other row type with
					// detail under curGroup. Objects that are not rows go back through add.
					if((objectType & 0x1000000) == 0x1000000){
						switch(objectType){
							case 16777217: 	searchRowWithoutDetail((DSTableRow) row, sub);		break;
							case 16777220:
							case 16777221:     searchRowInNullGroup((DSTableRow) row, sub);break;
							default: searchRowWithDetail((DSTableRow) row, sub);
						}
					}else add(row, objectType, sub);
				}
			}
	}

	private void searchRowWithDetail(DSTableRow row, int sub) {
		searchRow(row, curGroup, true, sub);
	}
	
	private void searchRowWithoutDetail(DSTableRow row, int sub) {
		searchRow(row, curGroup, false, sub);
	}

	private void searchRowInNullGroup(DSTableRow row, int sub) {
		searchRow(row, this.nullGroup, true, sub);
	}
	
	/**
	 * Only exported cells and exported fields are visited. Fields with bit 0x100 go to the group
	 * hook, charts are registered with this row's group and detail flag, and other objects recurse
	 * through add with the same sub-index.
	 */
	private void searchRow(DSTableRow row, GroupInfo gp, boolean detailFlag, int sub){
		List cells = row.getChildren();
		if(cells.size() == 0) return;
		for(int i = 0; i < cells.size(); i++){
			DSTableCell cell = (DSTableCell) cells.get(i);
			if(!isExport(cell)) continue;
			List fields = cell.getChildren();
			for(int j = 0; j < fields.size(); j++){
				JRObjectResult field = (JRObjectResult) fields.get(j);
				if(!isExport(field)) continue;
				int objectType = field.getObjectType();
				if((objectType & 0x100) == 0x100)
					addToCurGroup((DSField) field, gp, sub);
				else if(objectType == 71)
					registerChart((DSChartPlatform) field, detailFlag, gp, sub);
				else add(field, objectType, sub);
			}
		}
	}

	//----------------------------------search SectionObj--------------------------------------------
	protected void searchSectionObj(DSSubReport sub1) {
		// resolveChildren returns null when there are no children, and the method then ends with
		// length 0.
		JRObjectResult[] objs = resolveChildren(sub1.getChildren());
		int length = 0;
		if(objs != null) length = objs.length;
		if(length == 0) return;
	
		int sub = sub1.getSubIdx();
		for(int i = 0; i < length; i++) {
			// The template hook runs once per child, just before that child is handled.
			handleSubReportTemplate(sub1);
			JRObjectResult obj = objs[i];
			int objectType = obj.getObjectType();
			
			if(isGroupType(objectType)){
				if(isGpBegin(objectType, obj))
					putToGroups((DSGroup) obj);
				else if(isGpEnd(objectType, obj))
					popGroups();
			}else if(isExport(obj)){
				// Only section types with bit 0x200 are searched. Type 519 is searched without
				// detail, 2561 to 2564 under nullGroup, and every other section type with detail
				// under curGroup.
				if((objectType & 0x200) == 0x200){
					switch(objectType){
						case 519:		searchSectionWithoutDetail((DSSection) obj, sub);	break;
						case 2561:
						case 2562:
						case 2563:
						case 2564:		searchSectionInNullGroup((DSSection) obj, sub);			break;
						default:
							searchSectionWithDetail((DSSection) obj, sub); 
					}
				}
			}
		}	
	}
	
	private void searchSection(DSSection section, GroupInfo gp, boolean detailFlag, int sub){
		// order puts fields and charts ahead of other children, so the group hook receives a
		// section's fields before any nested objects are searched.
		List sectionObjs = order(section.getChildren());
		for(int i = 0; i < sectionObjs.size(); i++){
			JRObjectResult sectionobj1 = (JRObjectResult) sectionObjs.get(i);
			sectionobj1 = resolveReference(sectionobj1);
			if(!isExport(sectionobj1)) continue;
			int objectType = sectionobj1.getObjectType();
			if((objectType & 0x100) == 0x100)
				addToCurGroup((DSField) sectionobj1, gp, sub);
			else if(objectType == 71)
				registerChart((DSChartPlatform) sectionobj1, detailFlag, gp, sub);
			else add(sectionobj1, objectType, sub);
		}
	}
	
	private List order(List sectionObjs){//deal field, chart first
		List result, other;
		// Stable partition: fields (bit 0x100) and charts (type 71) move to the front, and all
		// other objects follow in their original order. For example, [A, field F, chart C, B]
		// becomes [F, C, A, B].
		result = new Vector(sectionObjs.size());
		other = new Vector();
		
		for(int i = 0; i < sectionObjs.size(); i++){
			JRObjectResult sectionobj1 = (JRObjectResult) sectionObjs.get(i);
			sectionobj1 = resolveReference(sectionobj1);
			
			int objectType = sectionobj1.getObjectType();
			if(((objectType & 0x100) == 0x100) ||
			   (objectType == 71))
			   												result.add(sectionobj1);
			else other.add(sectionobj1);
		}
		
		result.addAll(other);
		
		return result;
	}
	
	/**
	 * Works like the chart branch of add, with two differences: dynamic info is requested only
	 * when detailFlag is true, and it goes to the group hook with gp rather than to
	 * addToNeedHandleTable.
	 */
	private void registerChart(DSChartPlatform chart, boolean detailFlag, GroupInfo gp, int dataIndex){
		String key = getKey(chart, needHandleTableFlag);
		ExcelChartWriter excelWriter;
		DynamicChartInfo dcInfo;
		
		excelWriter = createWriter(chart);
		if(excelWriter.isError()){ notSupportChart.put(key, excelWriter.getErrorImage());}
		else{
			supportChart.put(key, excelWriter.getChartInfo());
			if(detailFlag){
				dcInfo = getDyInfo(chart, dataIndex, chart.getTemplateIndex());
				if(dcInfo != null){
					addToCurGroup(key, excelWriter.getChartInfo(), dcInfo, gp, getChartData(chart));
				}
			}
		}
	}
	
	private  void searchSectionInNullGroup(DSSection section, int sub) {
		this.searchSection(section, this.nullGroup, true, sub);
	}
	
	protected void addToCurGroup(String key, ChartInfo chartInfo, DynamicChartInfo dcInfo, GroupInfo gp, ChartDataInfo chartdata){	}

	private ExcelChartWriter createWriter(DSChartPlatform chart) {
		ExcelChartWriter excelWriter = new ExcelChartWriter(worksheet, encode, excelCache);
		excelWriter.createChartInfo(chart);
		return excelWriter;
	}

	protected  void addToCurGroup(DSField field, GroupInfo gp, int sub) {		}

	private void searchSectionWithoutDetail(DSSection section, int sub) {
		this.searchSection(section, this.curGroup, false, sub);
	}
	private void searchSectionWithDetail(DSSection section, int sub) {
		this.searchSection(section, this.curGroup, true, sub);
	}
	
	protected void popGroups() {	}

	protected void putToGroups(DSGroup group) {	}
	//--------------other util method------------------------------------------
	private JRObjectResult[] resolveChildren(List subReportChildren) {
		// Returns null for an empty list, which searchSectionObj treats as having no children.
		int size = subReportChildren.size();
		if(size == 0) return null;
		
		JRObjectResult[] re = new JRObjectResult[size];
		boolean old = false;
		if(old){
			for(int i = 0; i < size; i++){
				re[i] = resolveReference((JRObjectResult) subReportChildren.get(i));
			}
			return re;
		}
		
		// sections of type 2564 are placed in reverse order starting at the first one's index
		Vector v = new Vector();
		// For example, types [519, 2564 x, 2564 y, 2561] give startIndex 1 and v = [x, y], so re
		// becomes [519, y, x, 2561].
		int startIndex = -1;
		for(int i = 0; i < size; i++){
			JRObjectResult jo = resolveReference((JRObjectResult) subReportChildren.get(i));
			if(jo.getObjectType() == 2564){
				if(startIndex == -1) startIndex = i;
				v.add(jo);
			}else re[i] = jo;
		}
		
		for(int i = v.size() - 1; i >= 0; i--){
			re[startIndex] = (JRObjectResult) v.get(i);
			startIndex += 1;
		}
		
		return re;
	}
	
	private void handleSubReportTemplate(DSSubReport subReport) {
		handleSceneOb(getTemplate(subReport));
	}
	
	private void handleTableTemplate(DSTableObject table) {
		handleSceneOb(getTemplate(table));
	}
	
	protected void handleSceneOb(DSTemplatible templatible) {	}
	
	private DSTemplatible getTemplate(DSSubReport subReport) {
		return subReport.getTemplate();
	}
	
	private DSTemplatible getTemplate(DSTableObject table) {
		return table.getTemplate();
	}
	
	//--------------Dynamic Chart-----------------------------------------------
	class GroupInfo{
		/**
		 * The name and sp are stored upper-cased so that later comparisons ignore case; a null
		 * argument leaves the field null.
		 */
		private String name;
		private String sp;
		
		GroupInfo(String name, String sp){
			if(name != null) this.name = name.toUpperCase();
			if(sp != null) this.sp = sp.toUpperCase();
		}
		
		public String getName() {
			return name;
		}
		
		public String getSp(){
			return sp;
		}
	}
	
	/**返回false，本类不处理动态图形。
	 */
	public boolean hasDynamicChart() {
		return false;
	}

	/**返回false，本类不处理动态图形。
	 */
	public boolean hasChartBindTo(JRObjectResult result) {
		
		return false;
	}
	/**
	 * The series and category setters upper-case their text. When a function name is given, they
	 * append it after a space and set the matching SpFun flag. setY1 and setY2 also clear detail.
	 */
	class DynamicChartInfo{
		String seriesName;
		String categoryName;
		String bindKey;
		boolean detail = true;
		String []y1SeriesValues, y2SeriesValues;
		List y1, y2;
		
		DSTemplatible chartTemplatible;
		private boolean serSpFun;
		private boolean catSpFun;
		
		public String toString(){
			return 	"Ser(" + seriesName + ")Cat(" + categoryName + ")bind(" + bindKey + ")isDetail(" + detail + ")templatible(" + chartTemplatible + ")";
		}
		
		public boolean needDynamic(){
			return true;
		}
	
		public boolean hasCatSpFun() {
			return this.catSpFun;
		}

		public boolean hasSerSpFun() {
			return serSpFun;
		}

		public void setChartTemplatible(DSTemplatible chartTemplatible) {
			this.chartTemplatible = chartTemplatible;
		}

		public void setBindKey(String chartBindTo) {
			this.bindKey = chartBindTo;
		}

		public void setSeriesName(String newText, String fun) {
			if(newText != null) this.seriesName = newText.toUpperCase();
			else this.seriesName = null;
			
			if(fun != null && fun.length() != 0) {
				// For example, setSeriesName("sales", "sum") gives "SALES SUM" and sets serSpFun.
				seriesName = this.seriesName  + " " + fun.toUpperCase();
				serSpFun = true;
			}
		}

		public void setCategory(String use, String fun) {
			if(use != null) this.categoryName = use.toUpperCase();
			else this.categoryName = null;
			if(fun != null && fun.length() != 0) {
				categoryName = this.categoryName  + " " + fun.toUpperCase();
				this.catSpFun = true;
			}
		}

		public void setY1(List y1) {
			this.detail = false;
			this.y1 = y1;
		}
		
		public void setY2(List y2) {
			this.detail = false;
			this.y2 = y2;
		}
		
		public void setY1SeriesValue(String[] vals){
			this.y1SeriesValues = vals;
		}
		
		public void setY2SeriesValue(String[] vals){
			this.y2SeriesValues = vals;
		}
	}
	//---------------util Method---------------replace temp value----------------
	private JRObjectResult resolveReference(JRObjectResult obj){
		// Follows chains of references (type 8192) until it reaches either an object that is not a
		// reference or a reference whose target is a chart.
		int objectType;
		
		objectType = obj.getObjectType();
		// references to charts are kept
		while(objectType == 8192 &&
		      !(((DSReference) obj).getRefData() instanceof DSChartPlatform)){
			obj = ((DSReference) obj).getRefData();
			objectType = obj.getObjectType();
		}
		
		return obj;
	}
	/**
	 * 判断该对象是否需要导出。
	 */
	private final boolean isExport(JRObjectResult reference) {
		return excelCache.isExport(reference);
	}
	
	/**判断该结果是否为分组开始。
	 * @param objectType 结果的对象类型
	 * @param obj 结果，为DSGroup
	 * @see DSGroup
	 * @return 该结果是否为分组开始
	 */
	protected boolean isGpBegin(int objectType, JRObjectResult obj) {
		return this.isGroupType(objectType);
	}
	
	private boolean isGroupType(int objectType){
		// An object counts as a group type only when bits 0x04, 0x08 and 0x20 are all set. For
		// example, 44 passes and 36 does not.
		return (objectType & 0x2c) == 44;
	}
	
	protected boolean isGpEnd(int objectType, JRObjectResult obj){
		return this.isGroupType(objectType);
	}
	
	public void addField(DSField field, String formula, int x, int y, DSTemplatible tempGrouping, DSGroup group, int subtotal) {}
	public void handleGroup(DSGroup group, DSTemplatible group2) {
	}
	public void addChart(DSChartPlatform chart, ChartLocInfo loc, short sheet, String autoRecalcArea, int bandHeight, int bandWidth) {
		// bandHeight fills the flag position of the key, so a placement matches only an entry
		// registered with needHandleTableFlag equal to bandHeight. The counter advances here too,
		// so after readyWrite the placements must arrive in the same order as the charts were
		// registered.
		String key = getKey(chart, bandHeight);
		
		// The error image wins over a ChartInfo. A key found in neither table is logged, and
		// nothing is queued for it.
		if(notSupportChart.containsKey(key)) addToReadyWriter(new XlsChart(sheet, (Image) notSupportChart.get(key), loc));
		else if(supportChart.containsKey(key)) addToReadyWriter(new XlsChart(sheet, (ChartInfo) supportChart.get(key), loc));
		else JRLog.error(LogError, "This is chart(" + chart + ") is missing");
	}
	
	protected void addToReadyWriter(ExcelChartInfo info){
		// Null entries are dropped, and the list is created only when the first entry arrives.
		if(info == null) return;
		if(readyWriter == null) readyWriter = new ArrayList();
		readyWriter.add(info);
	}
	
	public List getCurPageChartInfo() {
		List result;
		
		if(readyWriter != null){
			// Copies the queue and resets it to null, so each call returns only the placements
			// added since the previous call, or null when there are none.
			result = new ArrayList(readyWriter.size());
			for(int i = 0; i < readyWriter.size(); i++){
				result.add(readyWriter.get(i));
			}
			readyWriter = null;
			return result;
		}
		
		return null;
	}
	
	/**
	 * One placement on a sheet. It carries either a converted ChartInfo or, through the Image
	 * constructor, the writer's error image with isImage true; the other payload stays null.
	 */
	private class XlsChart implements ExcelChartInfo{
		private short sheetNum;
		private ChartInfo chartInfo;
		private boolean imageFlag = false;
		private Image image;
		private ChartLocInfo locInfo;
		
		XlsChart(short sheetNum, ChartInfo chartInfo, ChartLocInfo locInfo){
			this.sheetNum = sheetNum;
			this.locInfo = locInfo;
			this.chartInfo = chartInfo;
		}
		
		XlsChart(short sheetNum, Image image, ChartLocInfo loc){
			this.sheetNum = sheetNum;
			this.locInfo = loc;
			this.image = image;
			this.imageFlag = true;
		}
		
		public short getSheetNum() {
			return sheetNum;
		}
		
		public boolean isImage() {
			return imageFlag;
		}
		
		public ChartInfo getChartInfo() {
			return chartInfo;
		}
		
		public Image getImage() {
			return image;
		}
		
		public ChartLocInfo getLocInfo() {
			return locInfo;
		}
		
	}

	public List getAllChartInfo() {
		// Delegates to getCurPageChartInfo, so this call empties the queue as well.
		return getCurPageChartInfo();
	}

	public boolean beSplit() {
		return split ;
	}
}
