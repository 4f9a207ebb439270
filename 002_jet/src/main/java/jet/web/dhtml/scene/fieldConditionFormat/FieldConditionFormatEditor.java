/*
 * Drives the condition editor for one field's conditional format in the DHTML report UI. On
 * construction it resolves the sub-report key and browser locale, then builds a table of candidate
 * columns, each holding name, label, SQL type code and input format, with the edited field moved
 * to row 0. Column names go through a map of DisplayName entries before every data-info lookup.
 * process() sends edit, ok and cancel requests to JSP targets; the edit request snapshots the
 * conditions as an expression so that cancel can restore them. The value-selection dialog is built
 * from the same column table.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.webreport.service.DataKit;

public class FieldConditionFormatEditor extends Editor 
{
	/**
	 * Label written into a column's second slot when that column matches mappingName, so the page
	 * shows it as the field being formatted.
	 */
	private final static String CURRENT_FIELD_NAME = "Current Field" ;

	/**
	 * Rows of four strings: column name, label, SQL type as decimal text, and input format; filled
	 * by init() or replaced through setColumnList.
	 */
	private String[][] columns ;

	private String sessionId ;
	private String rptSetId ;
	private String rptId ;
	private DHTMLClientService clientService ;
	private String instName ;
	private String dsId ;
	private String subReportKey ;
	private Locale locale ;
	private String dataSetName;
	private String mappingName ;
	/**
	 * Keyed by CF string when the DisplayName has a non-empty one, otherwise by its mapping name;
	 * a later entry with the same key replaces an earlier one.
	 */
	private Map displayNames = new HashMap() ;
	/**
	 * Snapshot taken on the edit request; while it is null, cancel leaves the conditions as they
	 * are.
	 */
	private IExpression expression = null ;
	
	/**
	 * clientService is assigned before init() because init() casts it to DHTMLService to reach the
	 * report sheet.
	 */
	public FieldConditionFormatEditor(UISceneContainer uiSceneContainer,  String sessionId, String rptSetId, String rptId, String instName, String dsId, String dataSetName, String mappingName) throws JRScheduleException
	{
		super(uiSceneContainer);
		this.sessionId = sessionId ;
		this.rptId = rptId ;
		this.rptSetId = rptSetId ;
		this.instName = instName ;
		this.dataSetName = dataSetName;
		this.mappingName = mappingName ;
		this.dsId = dsId ;
		clientService = DHTMLServiceFactory.getDHTMLClientService() ;
		init();
	}
	
	/**
	 * The session, rptset and rptsheet parameters are dereferenced directly, so the event must
	 * carry all three.
	 */
	public FieldConditionFormatEditor(UISceneContainer uiSceneContainer, Event event) throws JRScheduleException
	{
		super(uiSceneContainer);
		
		DHTMLSession	dhtmlSession = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet		dhtmlRptSet = (DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet	dhtmlRptSheet = (DHTMLRptSheet)event.getParameter("rptsheet");
		
		sessionId = dhtmlSession.getSessionId();
		rptSetId = dhtmlRptSet.getRptSetId();
		rptId = dhtmlRptSheet.getRptId();
		instName = (String) event.getParameter("inst_name");
		dsId = (String) event.getParameter("dsid");
		clientService = DHTMLServiceFactory.getDHTMLClientService();
		dataSetName = (String) event.getParameter("datasetcomp");
		mappingName = (String)event.getParameter("mappingName");
		init();
	}
	
	
	
	/**
	 * Looks up a localized text by resource key through the message factory of this session and
	 * report set.
	 */
	private String message(String resKey)
	{
		return WebActLogic.getMsgFactory(this.sessionId, this.rptSetId,this.clientService).getMessage(resKey);
	}
	
	/**
	 * Translates the column to its mapping name first, then uses the sub-report key and browser
	 * locale that init() stored.
	 */
	public String getDisplayFormat(String columnName) throws JRScheduleException
	{
		columnName = resolveMappingName(columnName);
		return clientService.getDHTMLDataInfo().getDisplayPattern(sessionId,rptSetId,rptId,subReportKey,instName,columnName,false, locale);
	}

	public UIScene createSelectValueDialogScene(UISceneContainer uiSceneContainer, Condition condition) throws Exception
	{
		return new FieldConditionFormatSelectValueScene(uiSceneContainer,getColumnList(),condition);
	}

	/**
	 * The type parameter must be present, since it is compared with equals before any other check.
	 */
	public Hashtable process(Event event) throws Exception
	{
		Hashtable returnValue = new Hashtable();
		String type = (String)event.getParameter("type");
		if(type.equals("cancel"))//取消
		{
			// Rolls the conditions back to the snapshot from the last edit and clears the focused
			// condition.
			if (expression != null) {
				init_conditions(expression);
				setFocusCondition(null);
			}
			returnValue.put("targeturi", "scene/cffilter/action/on_cancel.jsp");
			return returnValue;
		}
		else if(type.equals("edit"))//编辑
		{
			// Captures the current conditions before showing the edit page, so a later cancel can
			// roll back to this state.
			expression = toIExpression() ;
			return getResult();
		}
		else if(type.equals("ok"))//应用
		{
			Condition ce = getFocusCondition();
			if (ce != null) {
				// Keeps the dialog open with an alert when the focused condition is not complete
				// enough to apply.
				if (!ce.isAvailableCondition()) {
					returnValue.put("messsage",message("31013002"));
					returnValue.put("targeturi", "scene/widget/alert.jsp");
					return returnValue;
				}
			}
			returnValue.put("sceneid",this.getId());
			returnValue.put("targeturi", "scene/cffilter/action/on_ok.jsp");
			
			return returnValue;
		}
		else
			return super.process(event);
		
	}

	/**
	 * Bundles the editor state under "editor" with the scene id and the edit page target.
	 */
	public Hashtable getResult()
	{
		Hashtable ht = new Hashtable();
		
		ht.put("editor",toHashtable());	

		ht.put("sceneid", this.getId());
		ht.put("targeturi", "scene/cffilter/ui/edit.jsp");

		return ht ;
		
	}

	/**
	 * Order matters here: the sub-report key is needed by every later lookup, and displayNames
	 * must be filled before the loop calls resolveMappingName and resolveBlName.
	 */
	private void init() throws JRScheduleException
	{
		
		DHTMLService dhtmlService = null;
		
		// The sub-report key is found from the report sheet and the dataset id.
		subReportKey = DToolkit.getSubReportKey(((DHTMLService)clientService).getDHTMLRptSheet(sessionId,rptSetId,rptId), dsId);
		dhtmlService = DHTMLService.getInstance();
		dhtmlService.getDHTMLDataInfo();
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		locale = dhtmlSession.getBrowserLocale();
		String[][] columnInfos = dhtmlService.getDHTMLDataInfo().getColNamesForConditionFormat(rptSetId,rptId,subReportKey,instName);
		 // Populates the name map from the data service before the null check, so it is filled
		 // even when no columns come back.
		 putDisplayNames(DHTMLService.getInstance().ds.getColNamesForConditionFormat(rptSetId,rptId,subReportKey,instName));
		// No column info gives an empty table instead of null.
		if(columnInfos==null)
		{
			columns = new String[0][];
			return;
		}
		columns = new String[columnInfos.length][4] ;
		String datasetId = RptToolkit.getDatasetIdByComName(dhtmlService.ds, rptSetId, rptId, subReportKey, instName) ;
		for(int i=0;columnInfos!=null && i<columnInfos.length;i++)
		{
			String columnName = columnInfos[i][0];
			// The SQL type is looked up under the resolved mapping name, not the raw column name.
			int columnSqlType = dhtmlService.ds.getResourceSqlTypeForDataset(rptSetId, rptId, datasetId, resolveMappingName(columnName), subReportKey);

			String format = dhtmlService.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptId, subReportKey, instName, resolveMappingName(columnName), false, dhtmlSession.getBrowserLocale());
			JetRptReport report=DataKit.getJetRptReport(DHTMLService.getInstance().ds,rptSetId,rptId,subReportKey);
			
			//如果是基于业务逻辑查询，就使用数据库字段,否则使用卡片字段
	        boolean isBaseOnBL = DHTMLService.getInstance().ds.isBaseOnBusinessLogic(rptSetId,rptId,subReportKey,dataSetName);
			JetRptDBField dbField = DataKit.getJetRptDBField(DHTMLService.getInstance().ds,rptSetId,rptId,subReportKey,dataSetName,report,columnName,isBaseOnBL);

	        // A Format property on the database field overrides the data-info input pattern; a
	        // null or empty result falls back to the default format for the SQL type.
	        if(dbField!=null)
	        {
	        	format=(String)dbField.getPropertyByName("Format").getObject();
	        }
			if(format==null||format.equals(""))
				format=BCFilterScene.getDefaultInputFormat(columnSqlType);
			columns[i][0] = columnInfos[i][0] ;
			columns[i][1] = columnInfos[i][1] ;
			columns[i][2] = "" + columnSqlType;
			columns[i][3] = format ;
			// Matches case-insensitively on either the mapping name or the business-logic name and
			// swaps that row to the front; with matches at rows 1 and 3, row 1 is first swapped
			// with row 0, then row 3 is swapped with row 0, so the last match ends up first.
			if ((resolveMappingName(columnName).equalsIgnoreCase(mappingName)) || (resolveBlName(columnName).equalsIgnoreCase(mappingName))) {
				columns[i][1] = CURRENT_FIELD_NAME ;
				if (i != 0) {//若不是首个，将i项换至首个
					String[] temp = columns[i];
					columns[i] = columns[0];
					columns[0] = temp;
				}
			}
		}
		
	}
	
	/**
	 * 应该在init()方法之后执行
	 */
	private String resolveBlName(String mcColumnName)
	{
		// Returns the business-logic column name when the entry came from business logic,
		// otherwise the argument unchanged.
		DisplayName value = (DisplayName)displayNames.get(mcColumnName) ;
		if (value != null && value.isFromBl()) {//取业务逻辑字段名
			mcColumnName = value.getBlColumnName() ;
		}
		return mcColumnName ;
	}
	
	/**
	 * Only entries with a CF string map to a different name; names that are not keys, or are keyed
	 * by mapping name, come back unchanged.
	 */
	private String resolveMappingName(String origValue) 
	{
		DisplayName value = (DisplayName)displayNames.get(origValue) ;
		if (value != null && hasCFStr(value)) {
			origValue = value.getMappingName() ;
		}
		return origValue ;		
	}
	
	/**
	 * The key choice must match the lookups in resolveMappingName and getNameInfo, which use the
	 * same map.
	 */
	private void putDisplayNames(DisplayName[] displayNames) {
		for (int i = 0 ; i != displayNames.length; ++i) {
			String key = "" ;
			if (hasCFStr(displayNames[i])) {
				key = displayNames[i].getCFStr() ;
			}
			else {
				key = displayNames[i].getMappingName() ;
			}
			this.displayNames.put(key, displayNames[i]) ;
		}
	}
	
	private boolean hasCFStr(DisplayName displayName) {
		return displayName.getCFStr() != null && (!displayName.getCFStr().equals(""));
	}

	public void setColumnList(String[][] columnList)
	{
		columns = columnList;
	}



	/**
	 * Returns the same six operator code/symbol pairs for every column type; the symbols are
	 * HTML-escaped for direct output to the page.
	 */
	public String[][] getOperates(int columnType)
	{
		return new String[][]{
								{"4","="},
								{"5","&gt;"},
								{"6","&gt;="},
								{"7","&lt;"},
								{"8","&lt;="},
								{"9","!="}
							 };
		
	}

	public String[][] getColumnList()
	{
		return columns;
	}	

	public IExpressionFactory getIExpressionFactory() throws Exception
	{
		return ExpressionFactoryCreator.getIExpressionFactory();
	}


	public String[] getRealAndDisplayValueByInput(String inputPattern,String inputValue)	throws ParseException, JRScheduleException, Exception 
	{
		return null;
	}

	/**
	 * Resolves the input format the same way init() does, then asks the data info for the display
	 * text; the result is {realValue, displayValue}.
	 */
	public String[] getRealAndDisplayValueByRealValue(String columnName, String realValue) throws ParseException, JRScheduleException, Exception
	{
		String inputFmt = "";
		String datasetId = RptToolkit.getDatasetIdByComName(((DHTMLService)clientService).ds, rptSetId, rptId, subReportKey, instName) ;
		int columnSQLType = ((DHTMLService)clientService).ds.getResourceSqlTypeForDataset(rptSetId, rptId, datasetId, resolveMappingName(columnName), subReportKey);
		JetRptReport report=DataKit.getJetRptReport(DHTMLService.getInstance().ds,rptSetId,rptId,subReportKey);
		
		//如果是基于业务逻辑查询，就使用数据库字段,否则使用卡片字段
		boolean isBaseOnBL = DHTMLService.getInstance().ds.isBaseOnBusinessLogic(rptSetId,rptId,subReportKey,dataSetName);
		JetRptDBField dbField = DataKit.getJetRptDBField(DHTMLService.getInstance().ds,rptSetId,rptId,subReportKey,dataSetName,report,columnName,isBaseOnBL);

		if(dbField!=null)
		{
			inputFmt		= (String)dbField.getPropertyByName("Format").getObject();
		}
		if(inputFmt==null||inputFmt.equals(""))
			inputFmt=BCFilterScene.getDefaultInputFormat(columnSQLType);

		String displayValue = clientService.getDHTMLDataInfo().getDisplayValueByReal(sessionId,rptSetId,rptId,subReportKey,dataSetName,columnName,inputFmt,realValue,locale, false);
		return new String[]{realValue,displayValue};
	}

	
	
	/**
	 * Yields 0 when the root condition's column entry came from business logic, otherwise 1.
	 */
	public int getResourceNameType() {
		int resourceNameType = ((DisplayName)displayNames.get(this.getRootCondition().getColumn())).isFromBl()?0:1 ; //是否是从业务字段转换
		return resourceNameType ;
	}
	
	public int getResourceType(String columnName) throws JRScheduleException {
		  // Names are matched case-insensitively; only these two return 2.
		  if (columnName.equalsIgnoreCase("PageNumber")||columnName.equalsIgnoreCase("UserName"))
			return 2;
		    else
			return 0 ;
    }

	public void myDestroy() {
	}

	public void update() {
	}



	/**
	 * Always true for this editor.
	 */
	public boolean isStepCheck() {
		return true ;
	}

	/**
	 * @return Returns the locale.
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @return Returns the instName.
	 */
	public String getCompoentName() {
		return instName;
	}
	/**
	 * @return Returns the subReportKey.
	 */
	public String getSubReportKey() {
		return subReportKey;
	}
	/**
	 * @return Returns the rptId.
	 */
	public String getRptName() {
		return rptId;
	}
	/**
	 * @return Returns the rptSetId.
	 */
	public String getRptSetId() {
		return rptSetId;
	}
	/**
	 * @return Returns the dataSetName.
	 */
	public String getDataSetName() {
		return dataSetName;
	}
	/**
	 * @return Returns the sessionId.
	 */
	public String getSessionID() {
		return sessionId;
	}

	public DisplayName getNameInfo(String name) {
		return (DisplayName)this.displayNames.get(name);
	}
}
