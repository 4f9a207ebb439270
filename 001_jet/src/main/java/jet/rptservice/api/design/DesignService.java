package jet.rptservice.api.design;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.datastream.Communicator;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.ReportRst;
import jet.rptservice.design.ReportStatus;
import jet.rptservice.design.ReportViewInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.ParameterChangedListener;

/** The DesignService interface to provide the service about report design and report running.
 * 
 * 
 *
 */
public interface DesignService
{
	/**
	 * Get reportId of current DesignService object.
	 * 
	 * @return reportId, a String, unique id assigned to one DesignService instance
	 */
	String getReportId( );

	/**
	 * Open a report and display init page.
	 * 
	 * Parameters are:
	 * <ul>
	 * 	<li>reportfile, the reportfile name, required;</li>
	 * 	<li>parnames, optional parameter names, should be in format of String[], optional;</li> 
	 * 	<li>parvalues, optional parameter value, should be in format of String[], optional.</li>
	 *  <li>RUN_TYPE, RUN_CUBE or RUN_PAGE, required to check from which the report is run: Cube report or common report.</li>
	 * </ul>
	 * 
	 * @param properties containing the report name, parameters and mode
	 * @return ReportRst
	 */
	ReportRst openReport( Hashtable properties );
	
	/** Run a action for current report. Report should be opened before doing other actions.
	 * 
	 * Parameters are:
	 * <ul>
	 * 	<li>[Required] actionName: the action name, String type, required: One of "doLogin", "browseAction", "gotoAction", "theme", "drill-down", "drill-up",
	 *  "drill-down-detail", "chartOp", "refresh", "send-filter", "sort", and "paging";</li>
	 *  <li>[Optional] parameters: parameters for action, which depends on actionName;</li> 
	 *  <li>[Optional] breadCrumbName: bread crumb label, String, only for chartOp action only;</li>
	 * </ul>
	 * 
	 * @param action, the action type
	 * @param properties containing the parameters of the action
	 * @return ReportRst
	 */
	ReportRst doAction( int action, Hashtable properties );
	
	/** Retrieve parameter definitions of the report.
	 * 
	 * Parameters are: one fixed parameter "reportfile" to specify the report file name.
	 * 
	 * The returned Vector contains information Hashtable of a parameter. The Hashtable contains the following parameters:
	 * <ul>
	 * 	<li>[Required] name: the parameter name, String, required;</li>
	 *  <li>value: default value, String, can be null;</li> 
	 *  <li>description: String;</li>
	 *  <li>label: String, if null is got, name is used as the label;</li>
	 *  <li>type: String, can be "int", "long", "double", "boolean", "string", "datetime";</li>
	 *  <li>multiValues, boolean values, true if the parameter may store more than one values;</li>
	 *  <li>list, a small list (Vector) of candidate values, each value is a (label, value) pair.</li>
	 * </ul>
	 * 
	 * @param properties: the parameters of openReport
	 * @return A java.util.Vector object containing parameter info.
	 */
	Vector getParameter( Hashtable properties );
	
	/**
	 * get the report set by the given name.
	 * @param reportSetName: reportSetName is the id defined in catalog, not the user-defined name.
	 * @return report set.
	 */
	JetRptReportSet getReportSetById( String reportSetName );
	
	/**
	 * Looks up by the user-defined name, unlike getReportSetById, which uses the catalog id.
	 */
	JetRptReportSet getReportSetByName( String name );
	
	
	/** Get sheet names of runtime report set data model
	 * @return Vector: String array, e.g.:"Sheet1", "Sheet2", "Sheet3", "Sheet1" is the default view
	 *                              
	 * */
	Vector getReportSheetNames( String reportId ); 
	
	/** Get sheet names of runtime report set data model
	 * @return Vector: String array, e.g.:"Sheet1", "Sheet2", "Sheet3", "Sheet1" is the default view
	 *                              
	 * */
	Vector getReportSheetNames( String reportId,  int reportIndex ); 
	
	/**
	 * Gets name of sheets in report set data model
	 * @param reportName: name of report
	 * @return a Java Hashtable object containing the sheets name and report name.
	 */
	Hashtable getReportSheetInfo( String reportName );
	
	/**
	 * Gets name and view name of runtime sheets
	 * @param rName
	 * @return
	 */
	ReportInfo[] getRuntimeReportSheetInfo( String rName );
	
	
	/**
	 * Getting all used datacontainer
	 * @return a String array					
	 * */
	Vector getDataContainers( String reportName, String reportSheet );
	
	/**
	 * 
	 * @return a Java Vector object of String arrays, each String array contains two values, which consists the following items.
	 * 				String[0]: the select value of selectType(selectType defined in jet.datamodel.dataModel.JHierarchy)
	 *              String[1]: the actual reference mapping name. 
	 * */
	Vector getAvailableMappingNames( String reportName, String reportSheet, String dataContainerName );
	
	/**
	 * Getting a Java Vector object 
	 * @return containing field information, format of the Vector object is as follows:
	 * Vector(										Vector
	 * 		String[],								MappingName,MappingType,ApplicationSQLType
	 * 		String[],								MappingName,MappingType,ApplicationSQLType
	 * 		String[],								MappingName,MappingType,ApplicationSQLType
	 * 		String[],								MappingName,MappingType,ApplicationSQLType
	 * 		...
	 * 	)
	 *                           
	 * */
	Vector getColNameOnDataContainer( String reportName, String reportSheet, String dataContainerName );
	
	/** 
	 * Gets field values in the data model, this method can only used in Open mode dashboard.
	 * @param reportName: name of the report
	 * @param reportSheet: name of runtime sheet
	 * @param dataContainerName: name of the datacontainer
	 * 
	 * @return a java Vector object which contains all field names(distinct name only appears once).
	 * */
	Vector getFieldValues( String reportName, String reportSheet, String dataContainerName );
	
	/**
	 * Export options and target go in the Hashtable, as with the other Hashtable-driven calls.
	 */
	ReportRst exportTo( Hashtable ht );
	
	/** Get communicator of current sheet in data body
	 * 
	 */
	Communicator getCommunicator( String rptName, String sheetName );
	
	/**
	 * Get names of available mapping names for drill to detail
	 * @param reportName: as an option, if set null, use the current report name
	 * @param viewName: as an option, if set null, use the current runtime view name
	 */
	String[] getAvailableDrillMappingName( String reportName,String viewName, JetRptObject selectedObject );
	
	/**
	 * Drill counterpart of getAvailableDrillMappingName keyed by business logic name.
	 */
	Hashtable getAvailableDrillBLName( String reportName, String viewName, JetRptObject selectedObject );
	
	/**
	 * Hierarchies usable from the selected object.
	 */
	HierarchyInfo[] getHierarchy( JetRptObject selectedObject );
	
	/**
	 * Tells whether the db field may be inserted into the named object.
	 */
	boolean checkInsertDbfield( String reportName, String viewName, String objectName, String dF, String bulkName );
	
	/**
	 * Gets available map names for main band object(cross tab object, numeric field object)(Open Mode: The listbox item which don't have
	 * a locked lookup icon.)
	 */
	String[] getMappingNamesInDataSet( String reportName, String viewName, String fieldName, String dbFieldName ) throws JRScheduleException;
	
	/** Gets available map names for filter editor
	 * 
	 */
	String[] getMappingNamesInDataSetForFilter( String reportName,  String viewName, 
			String dbName, boolean includeAggregation, String dbFld ) throws JRScheduleException;
	
	
	/**
	 * Gets available map names in component for filter editor
	 * @param displayAggregationOnly: only return the map name for aggregations if this flag is set as true.
	 */
	public String[] getMappingNamesInComponentForFilter( String reportName, String viewName, 
			String name, boolean displayAggregationOnly, String exp ) throws JRScheduleException;
	
	
	/**
	 * Gets available map names for other report component(Open mode: The listbox item which have
	 * a locked lookup icon.)
	 */
	String[] getMappingNamesInComponent( String reportSet, String rptName, String LBName, String branchName ) throws JRScheduleException;
	
	/**
	 * Tells whether the named cube object is a db field rather than a formula or other resource.
	 */
	boolean isDbFiled( String reportName, String viewName, String cubeObjName );
	
	/**
	 * Scoped by report set, unlike isDbFiled, which is scoped by view.
	 */
	boolean isFormula( String reportSet, String rptName, String cubeObjName );

	/**
	 * Summary names that may be used on the named group node.
	 */
	String[] getAvailableSumNamesForGroup( String reportName, String viewName, String groupNodeName );
	
	/**
	 * Get sum table names
	 */
	String[] getAllSumMappingName( String reportName, String viewName, String dbNameValue, String dbFieldValue ) throws JRSInvalidParameterException;
	
	/**
	 * Used to get the mapping list for numeric db fields in grid report
	 */
	Vector getRptDbFieldMappingNames( String reportname, String viewName, String mapName ) throws JRScheduleException;
	
	/**
	 * Opens the report a link points to; the link details go in the Hashtable.
	 */
	ReportRst openLinkReport( Hashtable ht );
	
	/**
	 * Open a detial report.
	 * Parameter are:
	 *    reportName:the report name which is opened 
	 *    viewName:the view name which is opened
	 *    dataContainerName:the dataContainerName used for creating detail report.
	 *    displayName:can be null,the diplayName use to open the detail report.
	 */
	public ReportRst openDetailReport( Hashtable ht );
	
	/**
	 * Get a field value and its display value.
	 * @param reportName
	 * @param viewName
	 * @param dataContainerName
	 * @return A java.util.Vector object contains two elements:
	 * <ol>Element[0]=A JetRptField instance</ol>
	 * <ol>Element[1]=a java.lang.String instnace.representing the value field.</ol>
	 */
	Vector getUsedDataSet( String reportName, String viewName, String dataContainerName )throws JRScheduleException;

	/**
	 * Get the format types of a field.
	 * @param reportId
	 * @param objName
	 * @param field: use getUsedDataSet return value at [0] to get the JetRptField instance.
	 * 				Be notice that the displayFormat value of field must be null.
	 * @return format types of the field
	 */
	public String[] getFormatTypes( String reportId, String objName, JetRptField field );
	
	
	/**
	 * Jump to the next record for detail report rs
	 * @param reportName
	 * @param dataContainerName
	 */
	ReportRst nextRecordForDetail( String reportName, String dataContainerName );
	
	/**
	 * 
	 * Jump to the pre record for detail report rs
	 * @param reportName
	 * @param dataContainerName
	 */
	ReportRst prevRecordForDetail( String reportName, String dataContainerName );
	
	/**
	 * checking if there is next record for detail report rs
	 * @param reportName
	 * @param dataContainerName
	 * @return
	 */
	boolean hasNextRecordForDetail( String reportName, String dataContainerName );
	
	/**
	 * checking if there is previous record for detail report rs
	 * @param reportName
	 * @param dataContainerName
	 * @return
	 */
	boolean hasPrevRecordForDetail( String reportName, String dataContainerName );

	/**
	 * change active report sheet
	 * 
	 * @param reportName
	 * @param sheetName
	 * 
	 */
	ReportRst activeReportSheet( String reportName, String sheetName );
	
	/**
	 * Opens report sheets
	 * @param reportName
	 * @param sheetNames
	 * @return the reportRst of the active one
	 */
	ReportRst openReportSheets( String reportName, String[] sheetNames, int runMode, Map MDXParams );
	
	/**
	 * resets running status and run report from the last Hashtable which is returned by a report action.
	 * @param ht: the same parameter for doAction
	 * @return ReportRst
	 */
	ReportRst openReRunReport( Hashtable ht );
	
	/**
	 * open report for burstcenter specially
	 * @param ht
	 */
	ReportRst openBurstingRSDReport( Hashtable ht );
	/**
	 * Gets all keywords in a datacontainer
	 * @return
	 */
	String[] getDatasetNames( String reportName, String viewName, String fieldName ) throws JRScheduleException;
	
	/**
	 * Resumes active report sheets,if activeSheet is null set activeSheet as the first sheet.
	 * @param activeSheet: the active one
	 * @return
	 */
	ReportRst resumeRunReport( int mode, String activeSheet );
	/**
	 * resume run report from the Hashtable which is created by method getResumeRunTimeInfo in
	 * TempParameter Class;
	 * @param ht
	 */
	ReportRst resumeRunReport( int mode, Hashtable ht );
	
	/**
	 * TOPN大类返回参数的值
	 * @param crossTab
	 * @return
	 */
	String getSelectNValue( JetRptObject crossTab );
	
	/**
	 * TOPN小类返回所对应的值
	 * @return
	 */
	String getSelectTypeValue( JetRptObject crossTab );
	
	/**
	 * 根据CrossTab返回每个小类
	 * @param crossTab
	 * @return
	 */
	Vector getSelectTypeKeys( JetRptObject crossTab );

	/**
	 * 爬行设计时司气膜式类型的值，0，1，2，3
	 * @param crossTab
	 * @return
	 */
	int getSelectTypeIntValue( JetRptObject crossTab );
	
	/**
	 * 返回交叉表的第一层组的起始位置的值。
	 * 
	 * @param crossTab
	 * @return
	 */
	String getSelectStartPositionValue( JetRptObject crossTab );
	
	/**
	 * Aggregation info at the given index of the cross tab.
	 */
	public JetRptCTAggInfo getAggInfo( JetRptCTCrossTab san , int index);
	
	/**
	 * Tells whether display names exist for the flag and group; the display name getters below
	 * take the same arguments.
	 */
	boolean hasDisplayName(String reportName, String viewName, String flag, String broupName) throws JRScheduleException;

	/**
	 * get the all the display names of sort option
	 * 
	 * @return
	 */
	Hashtable getSortDispName( String reportName, String viewName, String flag, String broupName)throws JRScheduleException;

	/**
	 * get the all the display names of search option
	 * 
	 * @return
	 */
	Hashtable getSearchDispName( String reportName, String viewName, String flag, String broupName)throws JRScheduleException;

	/**
	 * get the all the display names of filter option
	 * 
	 * @return
	 */
	Hashtable getFilterDispName( String reportName, String viewName, String flag, String broupName)throws JRScheduleException;

	
	/**
	 * get the all the display names of drill option
	 * 
	 * @return
	 */
	Hashtable getDrillDispName( String reportName, String viewName, String flag, String broupName)throws JRScheduleException;	
	
	/**
	 * get report information.
	 * @return
	 * @throws JRScheduleException 
	 */
	ReportViewInfo getReportInfo( String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * use for local report designer, save report as a file.
	 * @param keepResultset
	 * @param overWriteExist
	 */
	void save( String SOName,boolean keepResultset, boolean overWriteExist ) throws JRScheduleException;
	
	/**
	 * use for local report designer, save report as a file.
	 * @param keepResultset
	 * @param overWriteExist
	 * @param reportName: all the path name of the report. for example:/report/dataQueryForTest.rptdesign
	 */
	void saveAs( String SOName,boolean keepResultset, boolean overWriteExist, String reportName ) throws JRScheduleException;
	
	/**
	 * use for local report designer, save report as a file.
	 * @param reportName: all the path name of the report. for example:/report/dataQueryForTest.rptdesign
	 */
	void saveCatalogAs( String SOName, String reportName ) throws JRScheduleException;
	
	/**
	 * get all resource names
	 */
	String[] getChangeByResourceNames( String reportName, String viewName, String dataSourceName, String queryName, String resourceName ) throws JRScheduleException;
	
	/**
	 * get all available datasetnames
	 */
	String[] getDetailReportDataSourceNames( String reportName, String viewName, String dataSourceName, String queryName ) throws JRScheduleException;
	
	/**
	 * check if all avaiablesortexpressions can be sorted on group
	 */
	boolean canSortOnGroup( String reportName, String viewName, String dataSourceName, String queryName, String groupName ) throws JRScheduleException;
	
	/**
	 * get all used dataset names
	 */
	String[] getUsedDataSets( String reportName, String viewname, String dataSourceName ) throws JRScheduleException;
	
	/**
	 * Gets names of all relevant reports.
	 */
	String[] getRelevantReports( String reportName, String[] sheetNames ) throws JRScheduleException;
	
	/**
	 * Reruns report sheet.
	 * @param reportName
	 * @param viewName
	 * @return
	 */
	ReportRst refreshReport( String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * Closes specified report sheets
	 * @param reportName
	 * @param sheetNames
	 * @return the first sheet in the reportRst
	 * @throws JRScheduleException
	 */
	ReportRst closeReportSheets( String reportName, String[] sheetNames ) throws JRScheduleException;
	
	/**
	 * close the report.
	 * @param reportName
	 * @throws JRScheduleException 
	 */
	void closeReport( String reportName ) throws JRScheduleException;
	
	/**
	 * Removes report sheets, can not support resume report at the moment.
	 * @param reportName
	 * @param sheetNames
	 * @return
	 */
	ReportRst removeReportSheets( String reportName, String[] sheetNames ) throws JRScheduleException;
	
	/**
	 * 
	 * @param reportName
	 * @param startNumber 起始是0
	 * @return
	 */
	List getValueListForDataset( String reportName, String viewName, String dataSourceName, String resourceName, int startNumber, int pageSize , String filter) throws JRScheduleException;
	
	/**
	 * Original values come from the unfiltered component; the current variant reflects its present
	 * state. Paging starts at startNumber, counted from 0.
	 */
	List getOriginalValueListForComp( String reportName, String viewName, String dataSourceName, String resourceName, int startNumber, int pageSize , String filter) throws JRScheduleException;
	
	/**
	 * Same paging as the original-values form, but over the component as it is now.
	 */
	List getCurrentValueListForComp( String reportName, String viewName, String dataSourceName, String resourceName, int startNumber, int pageSize, String filter ) throws JRScheduleException;
	
	/**
	 * 
	 * @param reportName
	 * @param startNumber 起始是0
	 * @param pageSize: 含起始，最多为startNumber + pageSize * itemCount 条记录
	 * @param distinct: 是否去重复
	 */
	List getOriginalValueListForComp( String reportName, String viewName, String dataSourceName, String resourceName, int startNumber, int pageSize, boolean distinct, String filter ) throws JRScheduleException;
	
	/**
	 * Current-state counterpart of the distinct form above.
	 */
	List getCurrentValueListForComp( String reportName, String viewName, String dataSourceName, String resourceName, int startNumber, int pageSize, boolean distinct, String filter ) throws JRScheduleException;
	
	/**
	 * SQL type of the mapping within the component.
	 */
	int getResourceSqlTypeForComp( String reportName, String viewName, String dataSourceName, String resourceName, String mappingName ) throws JRScheduleException;
	
	/**
	 * SQL type of the mapping within the data set.
	 */
	int getResourceSqlTypeForDataset( String reportName, String viewName, String act, String dataContain, String mappingName ) throws JRScheduleException;
	
	/**
	 * Tells whether the mapped resource holds array values.
	 */
	boolean isArray( String reportName, String viewName, String dataSource, String act, String mappingName ) throws JRScheduleException;
	
	/**
	 * Finds a report object by its instance name.
	 */
	JetRptObject getObjectByInstName( String reportName, String viewName, String dataSource, String queryName ) throws JRScheduleException;
	
	/**
	 * 判断这个selectedObject是否能进行Drill to Detial。
	 * @param selectedObject。
	 * @return boolean。
	 */
	public boolean isValidForDrillToDetail( ActionWithValueInfo selectedObject );
	
	/**
	 * Releases memory held for all reports; the overload below does so for one report.
	 */
	public void clearMem( );
	public void clearMem( String reportName );
	
	/**
	 * reserved
	 * <ul>
	 * 	<li>to-do</li>
	 * </ul>
	 */
	boolean canUndo( String reportName );
	
	/**
	 * reserved
	 * <ul>
	 * 	<li>to-do</li>
	 * </ul>
	 */
	boolean canRedo( String reportName );
	
	/**
	 * reserved
	 * <ul>
	 * 	<li>to-do</li>
	 * </ul>
	 */
	ReportRst redo( String reportName );
	
	/**
	 * reserved
	 * <ul>
	 * 	<li>to-do</li>
	 * </ul>
	 */
	ReportRst undo( String reportName );
	
	/**
	 * Return whether current selected group can go up in the cube report. Can only be used in open navigation version.
	 */
	boolean canGoUp( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo) throws JRScheduleException;

	/**
	 * Return whether current selected group can go down in the cube report. Can only be used in open navigation version.
	 */
	boolean canGoDown( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo ) throws JRScheduleException;
	
	/**
	 * Return whether the selected object has branches in cube report. Can only be used in open navigation version.
	 */
	boolean hasBranch( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo ) throws JRScheduleException;;
	
	/**
	 * Return all group by names in current cube report. Can only be used in open navigation version.
	 * @param reportName report name
	 * @param viewName view name
	 * @param dataSource data source name
	 * @param queryName data query name
	 */
	BrowseInfo[] getAllGroupNames( String reportName, String viewName, String dataSource, String queryName ) throws JRScheduleException;
	
	/**
	 * Return possible goTo values with specific group. Can only be used in navigation bar.
	 * @param dataSource current data source name
	 */
	BrowseInfo[] getGoToValues( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo, int groupNumber ) throws JRScheduleException;
	
	/**
	 * Return possible goDown branches. Can only be used in navigation bar.
	 * @param dataSource current data source name
	 */
	BrowseInfo[] getGoDownBranches( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo ) throws JRScheduleException;
	
	/**
	 * Return possible goDown values with specific group. Can only be used in open navigation version.
	 * @param dataSource current data source name
	 */
	BrowseInfo[] getGoDownValues( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo, int groupNumber ) throws JRScheduleException;
	
	/**
	 * Return possible goUp values with specific group. Can only be used in open navigation version.
	 * @param dataSource current data source name
	 */
	BrowseInfo[] getGoUpValues( String reportName, String viewName, String dataSource, String queryName, int branchIndex , int[][] groupNo ) throws JRScheduleException;
	
	/**
	 * Return selected sort resources and the sort type. Can only be used in open navigation version.
	 * @param dataSource current data source name
	 */
	Vector getBrowseSortRange( String reportName, String viewName, String dataSource, String queryName ) throws JRScheduleException;
	
	//以下函数仅在open版本中使用
	public Vector getBrowseSortByOtherRange( String reportName, String viewName, String dataSource, String queryName ) throws JRScheduleException;
	
	/**
	 * Return the IExpression which should be used for cube report when doing browse actions. Need to set sort types for each filter. Can only be used in open navigation version.
	 * @param dataSource current data source name
	 */
	IExpression getIExpressionForBrowseAction( String reportName, String viewName, String dataSource, String queryName ) throws JRSInvalidParameterException;
	
	/**
	 * Return the JetRptSortContainer which should be used for cube report when doing browse actions. Can only be used in open navigation version.
	 * @param dataSource current data source name
	 */
	JetRptSortContainer getSortContainerForBrowseAction( String reportName, String viewName, String dataSource, String queryName ) throws JRSInvalidParameterException;
	
	/**
	 * top N goTo io logic operation
	 * @param limitNum
	 * @return
	 * @throws JRScheduleException
	 */
	public DbValue[] getTopNValues( String reportName, String viewName, String dataSource, String queryName, int branchIndex , String groupBy, int limitNum ) throws JRScheduleException;
	
	/**
	 * bottom N goTo io logic operation
	 * @param limitNum
	 * @return
	 * @throws JRScheduleException
	 */
	public DbValue[] getBottomNValues( String reportName, String viewName, String dataSource, String queryName,int branchIndex , String groupBy, int limitNum ) throws JRScheduleException;
	
	/**
	 * Keywords of the sub engine behind the data source.
	 */
	public String[] getSubEngineKeyword( String reportName, String dataSource ) throws JRScheduleException;
	
	/**
	 * Report object for the given view and data source.
	 */
	public JetRptReport getReport( String reportName, String viewName, String dataSource ) throws JRScheduleException;
	
	/**
	 * Tells whether the query's values are ordered alphabetically.
	 */
	public boolean isAlphabeticOrder( String reportName, String viewName, String dataSource, String queryName )	throws JRScheduleException;
	
	/**
	 * Data element that the mapping name refers to.
	 */
	public BLNode getRefDataElement( String reportName, String viewName, String dataSource, String queryName, String mappingName ) throws JRScheduleException ;

	/**
	 * CSS file used by the report, or defaultName when none applies.
	 */
	public String getCSSFileName( String reportName, String defaultName ) throws JRScheduleException;

	/**
	 * run report for rsd
	 * @param reportName
	 */
	public ReportRst runReportForRsd( String reportName );

	/**
	 * Reruns only the named data container; the one-argument form reruns the whole report.
	 */
	public ReportRst refresh( String reportName, String sheetName, String dataSetName, String dataContainerName ) throws JRScheduleException;
	
	public ReportRst refresh( String reportName ) throws JRScheduleException;

	/**
	 * Business logic behind the data container.
	 */
	public JBusinessLogic getBusinessLogic( String reportName, String sheetName, String rsName, String dataContainer ) throws JRScheduleException;
	
	/**
	 * Tells whether the data set is built on business logic.
	 */
	public boolean isBaseOnBusinessLogic( String reportName, String viewName, String reportSetName, String rsName ) throws JRScheduleException;
	
	/**
	 * Current run status of the report view.
	 */
	public ReportStatus getReportStatus( String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * Converts the data container into a business cube component; canConvertToRC tells whether
	 * this is allowed.
	 */
	public void toBusinessCubeComp( String reportName, String viewName, String reportSetName, String dataContainer ) throws JRScheduleException;
	
	public boolean canConvertToRC( String reportName, String viewName, String reportSetName, String dataContainer ) throws JRScheduleException;
	
	/**
	 * Names used by the report in the report set; the next method gives those used by the data
	 * set.
	 */
	public Vector getReportUsedRCName( String reportName, String rsName, String rsd ) throws JRScheduleException;
	
	public Vector getRCNameForUsedDataSet( String reportName, String rsName, String rsd ) throws JRScheduleException;

	/**
	 * Name for the component described by the given XML.
	 */
	public String getRCNameForComp( String reportName, String rsName, String rsd, String consiXml ) throws JRScheduleException;
	
	/**
	 * All business logic names of the report set, given parameter values.
	 */
	public List getAllBLNames( String RSD, Map para ) throws JRScheduleException;
	
	/**
	 * Looks up business logic by name instead of by data container.
	 */
	public JBusinessLogic getBusinessLogicFromName( String reportName, String viewName, String reportSetName, String rsName ) throws JRScheduleException;
	
	/**
	 * Tells whether the data container shows no data.
	 */
	public boolean isBlankDataComponent( String report, String view, String reportSetName, String dataContainer ) throws JRScheduleException;
	
	/**
	 * Display name info at data set scope; the next method gives it at component scope.
	 */
	public DisplayNameInformation getDisplayNameInfomationInDataSet( String reportName, String reportSetName, String dataContainerName, String BLName ) throws JRScheduleException;
	
	public DisplayNameInformation getDisplayNameInfomationInComponent( String reportName, String viewName, String dataContainerName, String BLName ) throws JRScheduleException;
	
	/**
	 * Table display name info keyed by int.
	 */
	public IntKeyHashtable getTableDisplayNameInfomationInComponent( String reportName, String viewName, String dataContainerName, String BLName ) throws JRScheduleException;
	
	/**
	 * Drill path recorded for the data container.
	 */
	public DrillPathInfo getDrillPathInfo( String reportName, String viewName, String dataContainerName, String BLName ) throws JRScheduleException;
	
	/**
	 * Tells whether the data set can be reset.
	 */
	boolean canReset( String reportName, String viewName,String reportSetName,String rsName) throws JRScheduleException;
	
	/**
	 * Caps the number of records fetched and reruns the report.
	 */
	ReportRst setLimitedRecords( String reportName, int limit );
	
	/**
	 * Applies new parameter values and reruns the report.
	 */
	ReportRst changeParameterValues( String reportName, Map parameterValues );
	
	/**
	 * Tells whether the data set can be shown as a chart; the next method checks for a cross tab.
	 */
	boolean canConvertToChart( String reportName, String viewName, String reportSetName, String rsName ) throws JRScheduleException;
	
	boolean canConvertToCrosstab( String reportName, String viewName, String reportSetName, String rsName ) throws JRScheduleException;
	
	/**
	 * Stops the layout in progress.
	 */
	ReportRst stopLayout( String reportName, String viewName );
	
	/**
	 * Tells whether the resource is a main band object.
	 */
	boolean isMainBandedObject( String reportName, String viewName, String rsName, String resName ) throws JRScheduleException;
	
	/**
	 * SQL type of the node in the named business logic.
	 */
	int getDataSqlType( String reportName, String viewName, String rsName, BLNode node, String blname ) throws JRScheduleException;

	/**
	 * todo: the return value should include the information about 'create new BL' against 'use existing BL'
	 */
	public IExpressionInfo getPreFilter( String reportName, String viewName, String reportSetName, String rsName ) throws JRScheduleException;
	
	/**
	 * return both resourcelist and availablelist
	 */
	ResourceListInfo getAvailableRscNames( String reportName, String viewName ) throws JRScheduleException;

	/**
	 * Same result limited to one report set.
	 */
	ResourceListInfo getAvailableRscNames( String reportName, String viewName, String reportSetName ) throws JRScheduleException;

	/**
	 * Expression factory for building filters in this view.
	 */
	IExpressionFactory getIExpFactory( String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * 可能应该放在engine中（待研究）
	 */
	IExpressionInfo[] getAllPreFilterInfo( String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * Tells whether a pre filter may be set on the data set.
	 */
	boolean canDoPreFilter( String reportName, String viewName, String rsName, String rsd ) throws JRScheduleException;
	
	/**
	 * Display name of the business logic.
	 */
	String getBlDisplayName( String reportName, String blName ) throws JRScheduleException;

	/**
	 * Value lists for the business logic query; distinct drops duplicates.
	 */
	Vector[] getValueList( String reportName, String viewName, String queryName, boolean distinct, String blName ) throws JRScheduleException;
	
	/**
	 * Value lists for the display name, filtered by searchby and capped at recordCount.
	 */
	Vector[] getValueList( String reportName, DisplayName dName, boolean distinct, String searchby, int recordCount )throws JRScheduleException;

	/**
	 * Tells whether the detail data container has no rows.
	 */
	boolean isNoRecordForDetailDataContainer( String rptName,String viewName) throws JRScheduleException;

	/**
	 * Name of the data set that holds the business logic.
	 */
	String getDataSetName( String reportName, String viewName, String rsName, String blName ) throws JRScheduleException;
	
	/**
	 * All business logic column names for the data set.
	 */
	String[] getAllAvailableBLColNamesForRsd( String reportName, String viewName, String dataSetName, String rsName ) throws JRScheduleException;

	/**
	 * Root groups of the query at the given index.
	 */
	BrowseInfo[] getLogicRootGroup( String reportName, String viewName, String dataSet, String queryInstName, int index ) throws JRScheduleException;
	
	/**
	 * Clears the undo and redo history of the report.
	 */
	void clearUndoRedoStack( String reportName );
	
	/**
	 * Saves the report set, keeping data in the catalog when the flag is set.
	 */
	void saveRSD( String reportName, boolean bKeepDataInCatalog, String rsdFullName ) throws JRScheduleException;
	
	/**
	 * Browse moves take one-dimensional groupNo, unlike the int[][] of the query methods above;
	 * groupValues line up with groupNo.
	 */
	ReportRst goTo( String reportName, String viewName, String dataSet, String queryInstName, 
            int branchIndex , int[] groupNo, DbValue[] groupValues,Properties props,EngineErrorListener[] listeners);
    
    /**
     * Same arguments as goTo, moving one level up.
     */
    ReportRst goUp( String reportName, String viewName, String dataSet, String queryInstName, 
    		int branchIndex , int[] groupNo, DbValue[] groupValues,Properties props,EngineErrorListener[] listeners);
    
    /**
     * Same arguments as goTo, moving one level down.
     */
    ReportRst goDown( String reportName, String viewName, String dataSet, String queryInstName, 
            int branchIndex , int[] groupNo, DbValue[] groupValues,Properties props,EngineErrorListener[] listeners);
    
    /**
     * Same arguments as goTo, opening the detail rows.
     */
    ReportRst goToDetail( String reportName, String viewName, String dataSet, String queryInstName, 
    		int branchIndex , int[] groupNo, DbValue[] groupValues,Properties props,EngineErrorListener[] listeners);
    
    /**
     * Cap in bytes for memory used by sorting.
     */
    public void setSortMemorySize( String reportName, int bytesMaxSize ) throws JRSInvalidParameterException;
    
    /**
     * Category of the query within the data set of the report file.
     */
    QueryCategory getQueryCategory( String reportFileName, String dataSetInstanceName, String queryInstanceName ) throws JRScheduleException;
    
    /**
     * Default properties of the resource.
     */
    Hashtable getResouceDefaultProps( String reportName, String viewName, String dataSetName, String dataContainerName, String resourceName )throws JRScheduleException;
    
    /**
     * Looks the data element up in the universe; the next method resolves it within its scope.
     */
    BLNode getRefDataElementFromUnv( String reportName, String viewName, String rsName, String dataContainer, String blName  ) throws JRScheduleException;
    
    BLNode getRefDataElementWithScope( String reportName, String viewName, String rsName, String dataContainer, String blName  ) throws JRScheduleException;
    
    /**
     * All data container names in the data set.
     */
    String[] getAllDataContainerNames( String reportName, String viewName, String rsName ) throws JRScheduleException;
    
    /**
     * Conditional format settings for the business logic.
     */
    Vector getConditionalFormatInfos( String reportName, String viewName, String rsName, String blName ) throws JRScheduleException;
    /**
     * Column names that may be used in conditional formats.
     */
    DisplayName[] getColNamesForConditionFormat( String reportName, String viewName, 
    		String ReportSetName, String dataContainerName ) throws JRScheduleException;
    
    /**
     * Formula display names in scope; the next form narrows to one data container.
     */
    DisplayName[] getFlyFormulaDisplayNames( String reportName, FlyResourceScope scope ) throws JRScheduleException;
    
    DisplayName[] getFlyFormulaDisplayNames( String reportName, FlyResourceScope scope, String reportSetName, String dataContainerName ) throws JRScheduleException;
    
    /**
     * Measure display names in scope.
     */
    DisplayName[] getFlyMeasureDisplayNames( String reportName, FlyResourceScope scope ) throws JRScheduleException;
    
    /**
     * Details of the formula with this node id.
     */
    FlyFormulaInfo getFlyFormulaInfo( String reportName, FlyResourceScope scope, String nodeId ) throws JRScheduleException;
    
    /**
     * Details of the measure with this node id.
     */
    FlyMeasureInfo getFlyMeasureInfo( String reportName, FlyResourceScope scope, String nodeId ) throws JRScheduleException;

    /**
     * Tells whether the name is acceptable for a new fly resource.
     */
    boolean checkFlyResourceName( String reportName, FlyResourceScope scope, String name ) throws JRScheduleException;

    /**
     * Tells whether the formula parses.
     */
    boolean checkFlyFormulaSyntax( String reportName, FlyResourceScope scope, String formula ) throws JRScheduleException;

    /**
     * Removes the node and returns what was removed; isUsedFlyResource tells whether it is still
     * used.
     */
    BLNode removeFlyResource( String reportName, FlyResourceScope scope, String nodeId ) throws JRScheduleException;
    
    boolean isUsedFlyResource( String reportName, FlyResourceScope scope, String nodeId ) throws JRScheduleException;

    /**
     * Adds a formula and returns its display name.
     */
    DisplayName addFlyFormula( String reportName, FlyResourceScope scope, FlyFormulaInfo formulaInfo ) throws JRScheduleException;
    
    /**
     * Adds a measure and returns its display name.
     */
    DisplayName addFlyMeasure( String reportName, FlyResourceScope scope, FlyMeasureInfo measureInfo ) throws JRScheduleException;

    /**
     * oldDisplayName names the entry being replaced.
     */
    ReportRst modifyFlyFormula( String reportName, FlyResourceScope scope, String nodeId, FlyFormulaInfo formulaInfo, DisplayName oldDisplayName ) throws JRScheduleException;
    
    ReportRst modifyFlyMeasure( String reportName, FlyResourceScope scope, String nodeId, FlyMeasureInfo measureInfo, DisplayName oldDisplayName ) throws JRScheduleException;
    
    /**
     * Listener to tell of parameter value changes.
     */
    ParameterChangedListener getParamValueChangeListener( String reportName ) throws JRScheduleException;
}
