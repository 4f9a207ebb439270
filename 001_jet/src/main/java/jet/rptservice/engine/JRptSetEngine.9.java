package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.EngineExecuter;
import jet.util.ThreadErrorListener;

/**
 * Report set engine that caches one JRSReportEngine per report name in htReportEngine and passes
 * engine events on to its listeners.
 */
public class JRptSetEngine implements EngineListener {
    // cache report engine for reuse.
    protected Hashtable htReportEngine = new Hashtable();
    // cache data set information.
    protected ReportSetCenter rptSetCenter = null;
    // locale
    private Locale locale;
    // time zone
    private TimeZone timeZone;
    // user name
    protected String userName;
    // cache RSD information
    private RSDInfo rsdInfo = null;
    // cache RSD information related with the report set.
    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
    // report set instance.
    protected JetRptReportSet rptSet;
    // repository instance
    protected JetUUniverse universe;
    // cached dynamic query information.
    private Hashtable javaFormulas = new Hashtable();
    // dynamic parameter value info
    private DynamicQueryInfo parameterValueInfo = null;
    private String afterInitParamName = null;
    // style properties.
    private Properties styleProperties = null;
    // cache list model.
    private Hashtable listTable;
    // cache set priorities, each value is a hashtable.
    private Hashtable setPriorities;
    // the data engine used to execute report.
    protected JDataEngine dataEngine = null;
    // indicate whether beforeRun method has been called.
    private boolean beforeRunFlag = false;
    // parameter manager
    private ParameterManager parameterManager = null;
    // security context
    protected SecurityContext secCxt = null;
    // parent report engine if the engine is child report engine.
    protected JReportEngine parentReportEngine;
    // sub link container.
    private JSubLinkContainer subLinkContainer;
    // Link information.
    private LinkInfo linkInfo = null;
    // master detail information.
    private MasterDetailInfo masterDetailInfo = null;
    // system variable.
    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
    // jdbc driver information.
    private JdbcDriversConfig driversConfig = null;
    // the type of access controller
    private int accessControllerType = 2;
    // indicate whether data engine has been created.
    private boolean dataEngineCreated = false;
    // schedule notification.
    private ScheduleListener scheduleListener = null;
    
    // indicate whether default runtime info has been created.
    private boolean defaultRuntimeInfoCreated = false;
    
    // indicates whether dynamic query option is created.
    private boolean dynamicQueryCreated = false;
       
    /**
     * Loads a formula from the universe by its internal name and turns every checked failure into
     * a JRScheduleException.
     */
    private JavaFormula loadFormula(String internalFormulaName) throws JRScheduleException{
    	JavaFormula javaFormula = null;
		try {
			javaFormula = universe.loadJavaFormula(internalFormulaName);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		}
		return javaFormula;
    }
    
    /**
     * Loads the java formula with the given name and sets its parameters, language, security context,
     * report name and user name.
     * @param formulaName the name of java formula.
     * @return Javaformula instance.
     * @throws JRScheduleException
     */
    public JavaFormula buildJavaFormula(String formulaName) throws JRScheduleException{
    	JavaFormula javaFormula = loadFormula(formulaName);
    	
    	Hashtable params = null;
    	Hashtable paramsTable = getParamsBuffer();
    	// params stays null when there are no parameters, so the formula receives null rather than
    	// an empty table.
    	if(paramsTable != null && !paramsTable.isEmpty()){
    		params = new Hashtable(paramsTable.size());
    		Enumeration nms = paramsTable.keys();
    		while(nms.hasMoreElements()){
    			Object key = nms.nextElement();
    			// Only each ParamDesc's value is passed to the formula, under the same key.
    			params.put(key, ((ParamDesc)paramsTable.get(key)).getValue());
    		}
    	}
    	// Without a locale, the language of the JVM default locale is used.
    	javaFormula.LOCAL_LANGUAGE(locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage());
    	javaFormula.setParameters(params);
    	javaFormula.getSecurityContext().set(secCxt);
    	
    	String usrName = getUserName();
    	javaFormula.REPORT_NAME(rptSet.getInstName());
    	javaFormula.__sys__USERNAME().set(usrName);
    	return javaFormula;
    }
    
    /**
     * Creates a group query on one column of the data set.
     * @param center DataSetCenter
     * @param colName column name
     * @param baseId the base id of row sets.
     * @param type the query type.
     * @return JGroupQuery instance
     * @throws DSException
     * @throws JRScheduleException
     */
    private JGroupQuery buildGroupQuery(DataSetCenter center, String colName, int baseId, int type) throws DSException, JRScheduleException{
    	JetRptDataSet dataSet = center.getDataSet();
    	String internalFormulaName = dataSet.getDataSourceName();
    	String queryName = dataSet.getQueryName();
		DbColDesc colDesc = universe.getResourceByName(internalFormulaName, queryName, colName).getColDesc();
        // The descriptor's column name is overwritten with the requested name before it is used in
        // the group model.
        colDesc.colName = colName;
        JRLog.trace(6, "1eeeeeeeeeeeee, colName: " + colDesc.getColName());
		int level = 0;
		// A one-level grouping: a root GroupModel at level 0 with a single LeafGroupModel at level
		// 1 that groups on the column.
		GroupModel groupModel =  new GroupModel(null,null, null, level, -1, -1, -1, null, -1);

		groupModel.setBreaker(new NormalGroupBreaker(groupModel));

		LeafGroupModel leafModel = new LeafGroupModel(colDesc, null, groupModel, level+1, -1, 0, -1, null, -1);
		leafModel.setBreaker(new NormalGroupBreaker(leafModel));
		LeafGroupList list = leafModel.getList();
		GroupModel groupModel0 = groupModel;
		// The record model has two columns: an INTEGER column at index 0, then the grouped column
		// at index 1.
		DbColDesc[] colDescs = new DbColDesc[2];
		colDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
		colDescs[1] = colDesc;
		RecordModelInfo recordModel = new RecordModelInfo(colDescs);
		recordModel.setGroupable(list);
		groupModel0.setRecordModelInfo(recordModel);

		JGroupQuery groupQuery = dataEngine.createGroupQuery(type);
		groupQuery.setBaseId(baseId);
		groupQuery.setGroupModel(groupModel0);
		groupQuery.setFormulaQueue(new FormulaQueue());
		
		// set option
		GroupQueryOption option = new GroupQueryOption();
		option.setSingleThread(isSingleThread());
		groupQuery.setOption(option);
		
		// This formula only gets the userName field set, with no parameters, locale or security
		// context, unlike buildJavaFormula.
		JavaFormula javaFormula = loadFormula(internalFormulaName);
		javaFormula.__sys__USERNAME().set(userName);
		groupQuery.setJavaFormula(javaFormula);
		return groupQuery;
    }

    /**
     * Searches the sub report trees of every report view engine for the view that holds the given
     * sub report.
     */
    public JetRptReport getSubReport(JetRptSubReport subReport) 
    {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: " + subReport);
    	
    	JetRptReport report = null;
    	
    	// search sub report in all report view engines
    	Vector nms = getAllReportViewEngines();
    	
    	int nmSize = nms.size();
    	for(int i = 0; i < nmSize; i++)
    	{
    		JReportEngine rptEngine = (JReportEngine)nms.elementAt(i);
    		SubReportInfo info = rptEngine.getReportViewCenter().getSubRptInfo();
    		
    		ITreeIterator itr = new PreOrderIterator(info);
    		
    		// skip root.
    		if(itr.hasNext())
    			itr.next();
    		
    		while(itr.hasNext())
    		{
    			SubReportInfo subRptInfo = (SubReportInfo)itr.next();
    			JSubReportEngine subRptEngine = subRptInfo.getSubRptViewEngine();
    			
    			// Sub reports are matched by identity, not equals, and the first match over all
    			// view engines wins.
    			if(subReport == subRptInfo.getSubReport())
    				return subRptEngine.getReportViewCenter().getReportView();
    		}
    	}
    	
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "Can't find sub report, subReport: " + subReport);
    	
    	// Still null here, so callers get null when no loaded view engine holds the sub report.
    	return report;
    }
    
    /**
     * Returns the parameters of the given report, or all parameters if the report name is null.
     */
    public Vector getParameters(String rptName) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"JRptSetEngine.getParameters()..., rptName: " + rptName);

			Vector params = null;
			// A null report name returns all parameters; otherwise only the names collected for
			// that report are looked up.
			if(rptName == null)
				params = parameterManager.getParameters();
			else{
				String[] nms = collectParameterNames(rptName);
				params = parameterManager.getParameters(nms);
			}
			
			// Both branches return the list unchanged; null or empty is passed through as is, and
			// nothing is sorted.
			if (params == null || params.isEmpty()) {
				Tools
						.logTrace(6,
								"End of JRptSetEngine.getParameters()..., return blank.");
				return params;
			} 
			else {
				Tools
						.logTrace(6,
								"End of JRptSetEngine.getParameters()..., don't sort, return: "
										+ params);
				return params;
		}
    }

    /**
     * Collects the parameter names that the report's bound data sets and its current view refer
     * to.
     */
    private String[] collectParameterNames(String rptName)
    {
    	Vector nms = new Vector();
    	ReportCenter center = rptSetCenter.getReportCenter(rptName);
		Vector oids = center.getBindedDataSet();

		// get parameter name used in query of the bounded report.
		int size = oids.size();
		for(int i = 0; i < size; i++){
			String oid = (String)oids.elementAt(i);
			DataSet ds = (DataSet)rptSet.nameToObject(oid);
			Vector colNms = rptSetCenter.getQueryInfo(ds.getDataSourceName(), ds.getQueryName()).getUsedParameter();
			int colSize = colNms == null ? 0 : colNms.size();
			for(int j = 0; j < colSize; j++){
				// Names are upper-cased and kept in first-seen order without duplicates: query
				// parameters first, then data set parameters for each bound data set, then the
				// current view's parameters.
				String nm = ((String)colNms.elementAt(j)).toUpperCase();
				if(!nms.contains(nm))
					nms.addElement(nm);
			}
			
			// get parameter names used in the data set.
			Vector otherParams = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(ds);
			colSize = otherParams == null ? 0 : otherParams.size();
			for(int j = 0; j < colSize; j++){
				String nm = ((String)otherParams.elementAt(j)).toUpperCase();
				if(!nms.contains(nm))
					nms.addElement(nm);
			}
		}
		
		// get parameter names of the current report view.
		Hashtable subRpts = center.getReportViewCenter(center.getReport().getCurViewName()).getParameters();
		Enumeration keys = subRpts.keys();
		while(keys.hasMoreElements()){
			String nm = ((String)keys.nextElement()).toUpperCase();
			if(!nms.contains(nm))
				nms.addElement(nm);
		}
		
		return (String[])nms.toArray(new String[nms.size()]);
    }

    public Vector getParameters() {
        return getParameters(null);
    }
    
    /**
     * Get the parameters used in the query.
     * @param dataSetName dataset name
     * @param queryOid query name
     * @return Parameter Name
     */
    public Vector getParamNamesUsedInQuery(String dataSetName, String queryOid){
    	// Query information is always read from the main report set engine's center, not from this
    	// engine's.
    	Vector result = getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSetName, queryOid).getUsedParameter();
    	return result;
    }
    
	public ParamDesc[] getInteractParameters()
	{
		return getParameterManager().getInteractParameters();
	}

	/**
	 * get parameter information for parameter names.
	 */
	public ParamDesc[] getAllParameters(ParamDesc[] paramDescs) {
		// A null array gives null, not an empty array.
		if (paramDescs == null)
			return null;
		
		String[] nms = new String[paramDescs.length];
		for (int i = 0, size = nms.length; i < size; i++)
			nms[i] = paramDescs[i].getName().toUpperCase();
		Vector result = getParameterManager().getParameters(nms);
		return (ParamDesc[]) result.toArray(new ParamDesc[result.size()]);
	}
	
	public void clearEngine(String invokerId)
	{
		if(htReportEngine != null)
		{
			if(htReportEngine.containsKey(invokerId))
			{
				// The engine is only dropped from the cache; clearMem is not called on it, whereas
				// clearMem(String) also clears its loaded views.
				htReportEngine.remove(invokerId);
			}
		}
	}
	
	public boolean beforeRun(String[] reportNames, Vector[] views, EngineExecuter executer) throws Exception
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.beforeRun()..., rptNames: " + Tools.toString(reportNames) + " viewNames: " + Tools.toString(views));
		
		boolean ret = true;
		
		for(int i = 0; i < reportNames.length; i++)
		{
			// views[i] holds the view names for reportNames[i]; both arrays must be non-null and
			// views at least as long as reportNames.
			for(int j = 0; j < views[i].size(); j++)
			{
				String name = (String)views[i].elementAt(j);
				
				JReportEngine rptEngine = getReportViewEngine(reportNames[i], name);
				// A report view with no engine is skipped and does not count as a failure.
				if (rptEngine == null){
					Tools.logTrace(6, "no report view engine for report: " + reportNames[i] + " and view: " + name);
					continue;
				}
				
				// One failing view does not stop the loop: every view still runs beforeRun, and
				// the result is false if any of them failed.
				if (!rptEngine.beforeRun(executer)){
					Tools.logTrace(6, "failed to beforRun for report: " + reportNames[i] + " and view: " + name);
					ret = false;
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.beforeRun(), return: " + ret);
		
		return ret;
	}

	public boolean afterInitParameter(String[] reportNames, Vector[] views, EngineExecuter executer) throws Exception
	{
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.afterInitParameter()..., rptNames: " + Tools.toString(reportNames) + " viewNames: " + Tools.toString(views));
		
		// Returns false when called after clearMem(), which sets the engine cache to null.
		if (reportNames == null || this.htReportEngine == null){
			return false;
		}
		
		boolean ret = true;
		for(int i = 0; i < reportNames.length; i++)
		{
			for(int j = 0; j < views[i].size(); j++)
			{
				String name = (String)views[i].elementAt(j);

				JReportEngine rptEngine = getReportViewEngine(reportNames[i], name);
				if (rptEngine == null){
					Tools.logTrace(6, "no report view engine for report: " + reportNames[i] + " and view: " + name);
					continue;
				}

				// As in beforeRun, every view is processed and one failure makes the whole result
				// false.
				if (!rptEngine.afterInitParameter(executer)){
					if (JRLog.isTrace(6))
					JRLog.trace(6, "failed to afterInitParameter for report: " + reportNames[i] + " and view: " + name);
					ret = false;
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), return: " + ret);
		
		return ret;
	}

	/*
	 * Clears every loaded view of the report and removes its report engine.
	 */
	public void clearMem(String rptName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + " rptName: " + rptName);
		
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			// All views are cleared before the engine leaves the cache, because clearReportView
			// looks the engine up in htReportEngine and does nothing once it is gone.
			Vector viewNames = getReportEngine(rptName).getLoadedViewNames();
			if(viewNames != null && !viewNames.isEmpty())
			{
				for(int i = 0; i < viewNames.size(); i++)
				{
					String viewName = (String)viewNames.elementAt(i);
					clearReportView(rptName, viewName);
				}
			}
			
			htReportEngine.remove(rptName);
		}
		else
			Tools.logTrace(6, "no any report engye in report set engine.");
		
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
	}  
	
	/**
	 * reset parameter for query which is reference to parameter and a report view.
	 * @param rptName
	 * @param viewName
	 */
	private void resetParameter(String rptName, String viewName){
		if(JRLog.isTrace(6))
				JRLog.trace(6, "JRptSetEngine.resetParameter()..., rptSetEngine: " + this +
				        " rptName: " + rptName + " viewName: " + viewName);
		
		// Only acts when an engine for the report is cached; otherwise it just logs.
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			getReportEngine(rptName);
			if(rptSetCenter != null){
				rptSetCenter.resetParameter(rptName, viewName);
			}
			
			Tools.logTrace(6, "End of JRptSetEngine.resetParameter().");
		}
		else{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "no any report engye in report set engine.");
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of JRptSetEngine.resetParameter().");
		}
	}
	
	/**
     * Resets the report set center for the given report view.
     * @param rptName
     * @param viewName
     */
    private void reset(String rptName, String viewName)
    {
    	long startTime = 0;
    	if(JRLog.isTrace(6)){
    		startTime = System.currentTimeMillis();
    		JRLog.trace(6, "JRptSetEngine.reset()..., rptSetEngine: " + this + 
                    " rptName: " + rptName +
                    " viewName: " + viewName);
    	}
    	
    	// Only acts when an engine for the report is cached; otherwise it just logs.
    	if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			getReportEngine(rptName);
			if(rptSetCenter != null){
				rptSetCenter.reset(rptName, viewName);
			}
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "reset report set engine, cost time: " + (System.currentTimeMillis() - startTime) + " [ms]");
	    		JRLog.trace(6, "End of JRptSetEngine.reset().");
			}
		}
    	else{
    		if(JRLog.isTrace(6))
    			JRLog.trace(6, "no any report engye in report set engine.");
    		
    		if(JRLog.isTrace(6))
    			JRLog.trace(6, "End of JRptSetEngine.reset().");
    	}
    }

	/*
	 * Clears memory related with the specified view of the report.
	 */
	private void clearReportView(String rptName, String viewName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + 
                    " rptName: " + rptName +
                    " viewName: " + viewName);
		
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			JRSReportEngine rptEngine = getReportEngine(rptName);

			// Order: first the report set center's data for the view, then the engine's view, then
			// the view name, and last the view's resources.
			if(rptSetCenter != null){
				rptSetCenter.clearMem(rptName, viewName);
			}

			// clear report engine
			rptEngine.clearMem(viewName);
			
			removeViewName(rptName, viewName);
			
			releaseViewResources(rptName, viewName);
			
			Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
		}
		else{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "no any report engye in report set engine.");
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of JRptSetEngine.clearMem().");
		}
	}  

	/**
	 * Synchronized, so two threads cannot release the same caches at once; after this call the
	 * engine is no longer usable, since rptSet, universe and the caches are null.
	 */
	public synchronized void clearMem() 
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this);
        
        if(htReportEngine != null)
        {
        	Enumeration nms = htReportEngine.keys();
			while(nms.hasMoreElements()){
				Object key = nms.nextElement();
				Object value = htReportEngine.get(key);
				JRSReportEngine rptEngine = (JRSReportEngine)value;
				
				rptEngine.clearMem();
				
				rptEngine = null;
			}
			
			if(htReportEngine != null){
				htReportEngine.clear();
				// The cache is set to null, not just emptied, so afterwards clearEngine and
				// clearMem(String) do nothing and afterInitParameter returns false.
				htReportEngine = null;
			}
        }
        
        if(rptSetCenter != null)
        {
        	rptSetCenter.clearMem();
        	rptSetCenter = null;
        }
        
        locale = null;
        timeZone = null;
        rptSet = null;
        universe = null;
        
        if(javaFormulas != null)
        {
        	java.util.Enumeration nms = javaFormulas.keys();
        	Object key = null;
        	DynamicQueryInfo formulaInfo = null;
        	while(nms.hasMoreElements())
        	{
        		key = nms.nextElement();
        		formulaInfo = (DynamicQueryInfo)javaFormulas.get(key);
            if((getType() == 3) && (formulaInfo.getResultSet() != null)) {
            }
            formulaInfo.clearMem();
            formulaInfo = null;
        	}
        	
        	if(javaFormulas != null){
            javaFormulas.clear();
            javaFormulas = null;
        	}
        }
        
        if(parameterValueInfo != null)
        {
            if((getType() == 3) && (parameterValueInfo.getResultSet() != null))
            {
            }
        	
        	parameterValueInfo.clearMem();
        	parameterValueInfo = null;
        }
        
        if(styleProperties != null)
        {
        	styleProperties = null;
        }
        
        if(listTable != null)
        {
	        listTable.clear();
	        listTable = null;
        }
        
        if(setPriorities != null)
        {
        	java.util.Enumeration nms = setPriorities.keys();
        	while(nms.hasMoreElements())
        	{
        		Hashtable priorities = (Hashtable)setPriorities.get(nms.nextElement());
        		priorities.clear();
        	}
        	
        	if(setPriorities != null){
            setPriorities.clear();   
            setPriorities = null;
        	}
        }
        
        // Sub report set engines (JSubRptSetEngine) leave the parameter manager and the data
        // engine untouched here, as they also leave rsdInfo below; only other engines clear and
        // close them.
        if (!(this instanceof JSubRptSetEngine)) {
            if(parameterManager != null)
            {
                parameterManager.clearMem();
            }
            
            // close data engine.
            if(dataEngine != null)
            {
                // A failure to close is only logged; dataEngine is set to null either way, so
                // clearMem never throws from here.
                try {
					dataEngine.close();
				} catch (DSException e) {
					Tools.logTrace(6, e);
				}
                dataEngine = null; 
            }            
        }
        
        if(secCxt != null)
        {
            secCxt = null;
        }
        
        parentReportEngine = null;
        
        subLinkContainer = null;
        linkInfo = null;
        masterDetailInfo = null;
        
        // rsdInfo is only cleared when rsdInforForRptSet was set, and never by a JSubRptSetEngine.
        if(rsdInforForRptSet != null){
        	rsdInforForRptSet.clearMem();
        	rsdInforForRptSet = null;
        	
        	if (!(this instanceof JSubRptSetEngine)) {
        	    if(rsdInfo != null)
        	    {
        	        rsdInfo.clearMem();
        	        rsdInfo = null;
        	    }
        	}
        }

        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }
	
	@Override
	public void ThreadException(Thread t, Throwable e)
    {
        // Every listener must be a ThreadErrorListener, or the cast throws ClassCastException.
        if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
                ((ThreadErrorListener)getListeners().elementAt(i)).ThreadException(t, e);
        }
    }

	@Override
	public void started()
	{
		// Every listener must be an EngineListener; each one is notified in list order.
		if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
            	((EngineListener)getListeners().elementAt(i)).started();
        }
	}

	@Override
	public void finished()
	{
		if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
            	((EngineListener)getListeners().elementAt(i)).finished();
        }
	}
}
