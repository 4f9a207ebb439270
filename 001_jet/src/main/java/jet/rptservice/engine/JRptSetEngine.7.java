package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.exception.EngingPreinitException;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemVariable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.IntVector;

/**
 * Overall engine body. Contains several report engines and manages the running
 * of the report engines.
 * <br>
 */
public class JRptSetEngine  implements EngineListener {
    /** Store the running report instances<br>*/
    protected Hashtable htReportEngine = new Hashtable();

    /** base information of report set<br>*/
    protected ReportSetCenter rptSetCenter = null;

    private String LOCAL_LANGUAGE;

    /**
     * Passed into every raw data query option built here.
     */
    protected boolean singleThread;

    /** Report design resource descriptor<br>*/
    private RSDInfo add = null;


    /**
     * Supplies the resource entities for the group field lookup, so it must be set before
     * getAllAvailableGroupFieldName is called with a data set.
     */
    protected JetUUniverse universe;

	/** engine type<br>*/
	private int addDataContainer = 0;

    /** parameter manager<br>*/
	private ParameterManager booleanValue = null;

	private boolean catchError = false;

	private CPUToken changeParamValues;

	private JSubLinkContainer checkSubReportLoop;

	/** base information of sub report<br>*/
	private LinkInfo clear = null;

	/** store master/detail parameter name<br>*/
	private MasterDetailInfo clearEngine = null;

	/** system variable for report<br>*/
	private JetRptSystemVariable clearMem = new JetRptSystemVariable();
	/** sub rptengines<br>*/
	private Vector clearSubEngines;

	private int clearSubRptInfoMap = 0;

	private IntVector clone;

	private HashMap close;

	/** limited record number, -1 by default<br>*/
	private int closeRelatedDataInstance = -1;

    /** whether the parameter values have been imported<br>*/
    private boolean cvIExpresstion = false;

    public void importParamValues(boolean force) throws JRScheduleException
    {
		Tools.logTrace(6, "JRptSetEngine.importParamValues()...");
    	// Parameter values are imported once; later calls do nothing unless force is true.
    	// prepareRunningEnv imports through the manager without setting this flag.
    	if (booleanValue != null && (force || (!cvIExpresstion)))
    	{
    		booleanValue.initParamBuff();
        	booleanValue.importParamValues();
        	cvIExpresstion = true;
    	}
    	Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }

	/**
	 * Prepare parameters for running/viewing reports. <br>
	 * @throws JRScheduleException
	 */

	public void prepareRunningEnv() throws JRScheduleException
	{
        long startTime=0;
		// startTime is set only when tracing. Every "cost time" below is measured from it, so the
		// values are cumulative: 5 ms then 12 ms means the second step took 7 ms.
		if(JRLog.isTrace(6))
        {
            startTime =System.currentTimeMillis();
		    JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()...");
        }
		LOCAL_LANGUAGE(4);
		// Without a parameter manager, parameter preparation is skipped entirely.
		if (booleanValue == null) {
			return;
		}

		booleanValue.initParamBuff();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "init param buff, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		booleanValue.importParamValues(false);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "import param values values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		// Valid values are generated only for non-RSD reports, but setValidValues always runs.
		if (!isRsd()) {
			booleanValue.genValidValues(getParamValues(), getParamFile(), getParamProperty());
            if(JRLog.isTrace(6))
                JRLog.trace(6, "gen valid values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		}
		booleanValue.setValidValues();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "set valid values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "prepareRunningEnv, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
	}

	public void prepareParamBuff(Hashtable htParamValues) throws JRScheduleException {
		if (booleanValue == null) {
			return;
		}
		booleanValue.prepareParamBuff(htParamValues);
	}

	public void notifyChangedParameter(String[] allChangedParamNames) {
		if (booleanValue == null) {
			return;
		}
		//TODO not implemented
	}

    protected RawDataQueryOption genRawDataQueryOption(DataSetCenter dataSetCenter, boolean bFast ) throws DSException
    {
        JetRptDataSet rdataset = dataSetCenter.getDataSet();
        RawDataQueryOption op = new RawDataQueryOption();
        op.setFastPass( bFast );
        // Lazy run is always on; only fast pass depends on the caller.
        op.setLazyRun(true);
        // This is -1 unless setLimitedRecNum was called, and it is passed to the query as the
        // record limit unchanged.
        int maxRecord = getLimitedRecNum();
        Tools.logTrace( 6, "maxRecord: " + maxRecord );
		op.setMaxRecords(maxRecord);
		op.setMaxPageNumber(rdataset.maxPageNumber.get());
		op.setRecordsPerPage(rdataset.recordsPerPage.get());
        op.setSingleThread(singleThread);
        // beforeRun runs each time an option is built, and its result decides whether the query is
        // marked as returning no records.
        boolean noRecord = beforeRun(dataSetCenter.getSecContainer());
        Tools.logTrace( 6, "set no record: " + noRecord );
        op.setNoRecord(noRecord);
		return op;
    }

	/**
	 * Set record limited.
	 * <br>
	 *
	 * @param	recNum		limited number
	 */
	public void setLimitedRecNum(int recNum) {
        // The value is stored without checks.
        closeRelatedDataInstance = recNum;
    }

	/**
	 * Get record limited.
	 * <br>
	 * @return	the record's limited number whose value set by
	 * 					<code>setLimitedRecNum()</code>; or -1 (default)
	 */
	public int getLimitedRecNum() {
        return closeRelatedDataInstance;
    }

    /**
     * Get all used DataSet's name
     * @return the string array that contain all used DataSet's name
     */
    public String[] getUsedDataSetNames() {
    	Vector v1 = new Vector();
    	// Lists every data set name known to the report set center. The result is an empty array,
    	// not null, when there are none.
    	Enumeration e = rptSetCenter.getAllDataSetName();
    	int count = 0;
    	while (e.hasMoreElements()) {
    		v1.addElement(e.nextElement());
    		count++;
    	}
        return (String[])(String[])v1.toArray(new String[0]);
    }

    /**
     * Get the field names available for drill mapping of a report object.
     * @param reportName report name
	 * @param objName report object
	 * @return available field names, or null
	 */
    public String[] getAvailableDrillMappingName(String reportName, JetRptObject objName) {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + reportName + " o: " + objName);
    	String[] result = null;
        DataContainerLogic dclogic = ObjectLogicFactory.getDataContainerLogic();
    	JetRptDataSet rptDataSet = (JetRptDataSet) dclogic.getUsedDataSet(
    			dclogic.getDataContainer(objName,true));
    	// Without a data set there is nothing to map, so null is returned.
    	if(rptDataSet == null) {
        	Tools.logTrace(6, "data set is null.");
        	return null;
        }
        //	 Crosstab filed
        if(objName instanceof JetRptCTHdDBField){
        	// A crosstab header field gets all available group fields except its own column.
        	String[] separateName = getAllAvailableGroupFieldName(rptDataSet);
        	result = clearEngine((JetRptCTHdDBField)objName, separateName);
        }
        else{
            // Each step tests the current object before moving to its parent. Reaching null, a
            // detail panel or a table detail ends the search with null. The loop stops once the
            // parent is a group panel, so only objects nested under a group panel with no detail
            // panel in between get a list. An object that is itself a group panel also gets null.
            JetRptObject tmpGroupPanel = objName;
            // walk up the parents until a group panel is reached
            do {
	        	if (tmpGroupPanel == null || tmpGroupPanel instanceof JetRptGroupPanel
	        			|| tmpGroupPanel instanceof JetRptDetailPanel
	        			|| tmpGroupPanel instanceof JetRptTableDetail) {
	        		return result;
	        	}
	            tmpGroupPanel = (JetRptObject) tmpGroupPanel.getParent();
	        } while (tmpGroupPanel instanceof JetRptReport || !(tmpGroupPanel instanceof JetRptGroupPanel));
        	String[] separateName = getAllAvailableGroupFieldName(rptDataSet);
        	return catchError((JetRptGroupPanel)tmpGroupPanel, separateName);
        }
        return result;
    }

    /**
     * Get the given field names except the group field of the group panel. <br>
     * @param gp group panel
     * @param str field names
     * @return the remaining field names
     */
    private String[] catchError(JetRptGroupPanel gp, String[] str) {
        Vector result = new Vector();
        String groupField = null;
        // When the group-by is driven by another object, that object's name is the group field.
        if(gp.groupBy.isChangeByOther()){
        	groupField = gp.groupBy.getChangeByObjectName();
        } else {
        	groupField = ((JetColumnName)gp.groupBy).get();
        }

    	// Collects the group-by names of DB fields inside this panel and its nested group panels,
    	// in upper case.
    	Vector ancestors = changeParamValues(gp, new Vector());
    	// Group fields of all enclosing group panels, in upper case.
    	Vector parents = clear(gp);
    	// The field list is returned only if no field in the panel is grouped, or the panel's
    	// group field is not among those grouped fields, or it is also the group field of an
    	// enclosing panel. Otherwise the result is an empty array.
    	if(ancestors.size() == 0
    	   || !ancestors.contains(groupField)
    	   || (ancestors.contains(groupField) && parents.contains(groupField))) {
	    	for(int i=0; i< str.length; i++){
	            // compareTo is case-sensitive, so groupField must match the case of the names in
	            // str; every exact match is removed.
	            if(groupField.compareTo(str[i]) != 0){
	                result.addElement(str[i]);
	            }
	        }
    	}
        return (String[])(String[])result.toArray(new String[0]);
    }

    /**
     * Recurses into nested group panels, appending to the same vector it was given and returning
     * it. Duplicates are kept, and null or blank group-by names are skipped.
     */
    private Vector changeParamValues(JetRptGroupPanel group, Vector grpFields) {
    	Vector children = group.getChildren();
    	JetObject tmpObj = null;
    	for(int i=0; i< children.size(); i++){
    		tmpObj = (JetObject)children.elementAt(i);
    		if(tmpObj instanceof JetRptDataContainer){
    			Vector dbfieldV = checkSubReportLoop((JetRptDataContainer)tmpObj);
    			for(int k=0; k< dbfieldV.size(); k++){
    				String groupFld = ((JetRptDBField)dbfieldV.elementAt(k)).getGroupByFld();
    				if(groupFld != null && groupFld.trim().length() !=0){
    					grpFields.add(groupFld.toUpperCase());
    				}
    			}
    		}else if(tmpObj instanceof JetRptGroupPanel){
    			//then recursive to collect names
    			grpFields = changeParamValues((JetRptGroupPanel)tmpObj, grpFields);
    		}
    	}
    	return grpFields;
    }

    /**
     * Only direct children that are DB fields are returned; fields nested deeper in the container
     * are not.
     */
    private Vector checkSubReportLoop(JetRptDataContainer dc) {
    	Vector children = dc.getChildren();
    	Vector result = new Vector();
    	JetRptObject tmpObj = null;
    	for(int i=0; i< children.size(); i++){
    		tmpObj = (JetRptObject)children.elementAt(i);
    		if(tmpObj instanceof JetRptDBField){
    			result.add(tmpObj);
    		}
    	}
    	return result;
    }

    /**
     * Starts at the parent, so the panel's own group field is excluded, and walks up to the root
     * with the nearest panel first.
     */
    private Vector clear(JetRptGroupPanel group) {
    	Vector names = new Vector();
    	JetRptObject obj = (JetRptObject)group.getParent();
    	while(obj != null) {
    		if(obj instanceof JetRptGroupPanel){
    			String groupField = null;
    			if(((JetRptGroupPanel)obj).groupBy.isChangeByOther()){
    				groupField = ((JetRptGroupPanel)obj).groupBy.getChangeByObjectName();
    			} else {
    				groupField = ((JetColumnName)((JetRptGroupPanel)obj).groupBy).get();
    			}
    			names.add(groupField.toUpperCase());
    		}
    		obj = (JetRptObject)obj.getParent();
    	}
    	return names;
    }

    private String[] clearEngine(JetRptCTHdDBField objName, String[] str) {
        Vector result = new Vector();
    	for(int i=0; i< str.length; i++){
            // This is an exact, case-sensitive match on the field's column name, and every
            // matching entry is removed.
            if(objName.columnName.get().compareTo(str[i]) != 0){
                result.addElement(str[i]);
            }
        }
        return (String[])(String[])result.toArray(new String[0]);
    }

    /**
     * Get the supported AggrFn's name array of pass1 substracting formula. <br>
     *
     * @param dataSetName	DataSet's name
     * @return a string array whose element is the Aggregation's name which pass1 formula field
     * 			can support or a null array
     */
    public String[] getDbFieldPass1FormulaNames(String dataSetName) {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames()..." +
				" dataSetName: " + dataSetName);
    	// The data set name must be known to the report set center.
    	DataSetCenter dsc = rptSetCenter.getDataSetCenter(dataSetName);
    	String[] strs = dsc.getDbFieldPass1FormulaNames();
    	if(JRLog.isTrace(6))
   		JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return " +
                Tools.toString(strs));
        return dsc.getDbFieldPass1FormulaNames();
    }

    /**
     * Get all available group field name from <code>JetRptDataSet</code>.
     * eg: { availableGroupFields, availableFormFields }
     * availableGroupFields, availableFormFields are available among all summary types. <br>
     * @param dataSet current <code>JetRptDataSet</code>
     * @return all available group field name
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        // A null data set gives an empty array, not null.
        if (dataSet == null)
            return new String[0];
        Vector v1 = new Vector();
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "dataSet: " + dataSet);
        String sName = dataSet.getDataSourceName();
        String qName = dataSet.getQueryName();
        Vector entities = universe.getAvailableResourceEntitys(sName, qName);
        int iSize = entities.size();
        // DB fields and query fields are always listed, formulas only when they can be summarized,
        // and any other entity is left out. Names are upper case, in the order the universe
        // returns them.
        for(int i=0; i< iSize; i++){
        	JetUResourceEntity entity = (JetUResourceEntity)entities.elementAt(i);
        	if( entity instanceof JetUDBField){
        		v1.addElement(entity.getResourceNameInUpperCase());
        	}else if(entity instanceof JetUFmlQueryField){
        		v1.addElement(entity.getResourceNameInUpperCase());
        	}else if(entity instanceof JetUFormula){
        	    if( ((JetUFormula)entity).canSummary() ){
        		    v1.addElement(entity.getResourceNameInUpperCase());
        		}
        	}
        }
        return (String[])(String[])v1.toArray(new String[0]);
    }

    /**
     * Get specified report engine via the main report's name, report view's name <br>
     * @param rptName	main report's name
     * @param viewName	view's name
     * @return null if there is no such report engine; else the view engine specified by
     * 		<code>rptName</code>, <code>viewName</code>.
     */
    public JReportEngine getViewEngine(final String rptName, String viewName) {
        if (htReportEngine == null) {
            return null;
        } else {
				// Entries are keyed by main report name and hold JRSReportEngine values; an
				// unknown report gives null.
				JRSReportEngine resultTmp = (JRSReportEngine) htReportEngine.get(rptName);
				if(resultTmp == null) {
					return null;
				} else {
					return resultTmp.getViewEngine(viewName);
				}
        }
    }

    private void clearMem(String[] rptNames, Vector[] vViewNames) {
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	int iSize = vEngines.size();
    	for(int i=0; i < iSize; i++){
    		JReportEngine re = (JReportEngine)vEngines.elementAt(i);
    		// Drops the sub engines of each selected view engine.
    		re.getReportViewCenter().clearSubEngines();
    	}
    	return;
    }

    /**
     * Init the sub report engine of all report view engines. <br>
     * @param rptNames	report names
     * @param vViewNames	report view names
     * @throws JRScheduleException
     */
    private void clearSubEngines(String[] rptNames, Vector[] vViewNames) throws JRScheduleException, EngingPreinitException {
    	// The setup runs in separate passes over all view engines, and their order matters. Every
    	// sub report tree is built before any share info is computed. Share info is computed
    	// before any engine is created. All engines exist before the share maps and priorities are
    	// set.
    	Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
    	//clear the old sub engines first
    	clearMem(rptNames, vViewNames);
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	int iSize = vEngines.size();
    	String mainRptPath = getReportSet().getPath();
    	for(int i=0; i < iSize; i++){
    		SubReportCheckTool checkTool = new SubReportCheckTool();
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		SubRptLoader loader = new SubRptLoader(this, curEngine.getReportCenter(), add);
    		SubReportInfo rootInfo = checkTool.checkSubReportLoop(
    				curEngine.getReport(),
    				mainRptPath, loader);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		rvc.setSubRptInfo(rootInfo);
    		rvc.setUpSubRptInfoMap();
    	}
    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		JetRptReport currentReport = curEngine.getReport();
    		if(rvc.getSubRptInfo() != null){
    			new SubRptShareTool().initSubRptShareInfo(currentReport, rvc);
        		rvc.clearSubRptInfoMap();
    		}
    	}

    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		SubReportInfo sRptInfo = rvc.getSubRptInfo();
    		if( sRptInfo != null ){
	    		ITreeIterator it = new PreOrderIterator(sRptInfo);
	    		// The root of each tree is the view's own report, so it is skipped and only sub
	    		// reports get engines.
	    		if(it.hasNext()) it.next();
	    		while(it.hasNext()) {
	    			SubReportInfo currentInfo = (SubReportInfo)it.next();
	    			SubReportInfo parentInfo = (SubReportInfo)currentInfo.getParent();
	    			// Shared sub reports are always created on the main view's center. Unshared
	    			// ones go on their parent's center. That is the main view for direct children,
	    			// and otherwise the parent's sub engine, which already exists because
	    			// pre-order visits a parent before its children.
	    			if(currentInfo.isShared()) {
	    				rvc.initSubReportEngine(this, currentInfo, curEngine, true);
	    			} else {
	    				if(parentInfo.isRoot()) {
	    					rvc.initSubReportEngine(this, currentInfo, curEngine, false);
	    				} else {
	    					//get parent's engine
	    					JSubReportEngine parentEngine = parentInfo.getSubRptViewEngine();
	    					parentEngine.getReportViewCenter().initSubReportEngine(this, currentInfo, curEngine, false);
	    				}
	    			}
	    		}
    		}
    	}

    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		rvc.setUpSubRptShareMap();
    	}
    	for(int i=0; i < iSize; i++){
    		JReportEngine re = (JReportEngine)vEngines.elementAt(i);
    		JSubRptSetEngine[] srsEnis = re.getReportViewCenter().getAllSubRptSetEngine();
    		for(int j=0; j < srsEnis.length; j++){
    			// Every sub report set engine takes this engine's priority.
    			srsEnis[j].asyncronizedSetPriority(getPriority());
    		}
    	}
    	return;
    }

    private void clearSubRptInfoMap(String[] rptNames, Vector[] vViewNames) throws JRScheduleException, EngingPreinitException {
	    if (JRLog.isTrace(6)) {
	    	JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: " +
		        Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vViewNames));
	    }
    	// In DHTML interactive mode no lock is taken. Otherwise the setup holds the priority
    	// locker, so it is serialized with other code synchronizing on that object.
    	Object priLock = isDhtmlInteract() ? null : getPriorityLocker();
    	if(priLock == null) {
    		clearSubEngines(rptNames, vViewNames);
    	} else {
	    	synchronized(priLock){
	    		clearSubEngines(rptNames, vViewNames);
		    }
    	}
	    Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }

    private void clone(String[] rptNames, Vector[] vViewNames) {
    	Tools.logTrace(6, "initRunSubReportEngine ...");
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	List subRptSetEngineList = new ArrayList(4);
    	int iSize = vEngines.size();
    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		SubReportInfo sRptInfo = curEngine.getReportViewCenter().getSubRptInfo();
    		if(sRptInfo != null) {
	    		ITreeIterator it = new PreOrderIterator(sRptInfo);
	    		// The root is skipped, as in the setup. On each sub view engine initRun is called
	    		// before refreshDataSet.
	    		if(it.hasNext()) it.next();
	    		while(it.hasNext()){
	    			SubReportInfo currentInfo = (SubReportInfo) it.next();
	    		    JSubReportEngine currentViewEngine = currentInfo.getSubRptViewEngine();
	    			JSubRptSetEngine rs = currentInfo.getSubRptSetEngine();
	    			if ( !subRptSetEngineList.contains( rs ) ){
						subRptSetEngineList.add( rs );
	    			}
	    			currentViewEngine.initRun();
	    		    ReportViewCenter rvc = currentViewEngine.getReportViewCenter();
	    		    rvc.refreshDataSet();
	    		}
    		}
    	}
    }

    /**
	 * run the report according the report name and the view name<br>
	 * @param 	rptName		report name
	 * @param 	viewName	view name
	 * @param 	linkContainer	link container
	 */
    public void runLinkedReport(String rptName, String viewName, JSubLinkContainer linkContainer){
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runLinkedReport()..., rptName: " + rptName + " viewName: " + viewName);
		}
		// Runs only when the engine type is 1; any other type is logged and ignored.
		if(addDataContainer != 1){
			Tools.logTrace(6, "invalid invoke, engine type is " + addDataContainer);
			return;
		} else {
		    runReport(rptName, viewName);
		}
    }

    /**
	 * Get the report engine of detail report<br>
	 * @return 	return the report engine if engine type is detail report and its child report engine
     *          is one element of hashtable; or return null(default)
	 */
    public JReportEngine getDetailReportViewEngine() {
		// Only engine type 2 may call this.
		if(addDataContainer != 2){
			JRLog.error(1,
					"Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return null;
		}

		// Exactly one report engine must exist, and the engine for its current view is returned.
		if (htReportEngine == null || htReportEngine.isEmpty() || htReportEngine.size() != 1) {
			JRLog.error(1, "report engine does not exist.");
			return null;
		}
		Enumeration e = htReportEngine.keys();
		JRSReportEngine tmp = (JRSReportEngine) htReportEngine.get(e.nextElement());
		return tmp.getViewEngine(tmp.getReport().getCurViewName());

    }

	public boolean prepareParamValues(Hashtable param) throws JRScheduleException {
    	// Requires the parameter manager to be set.
    	return booleanValue.prepareParamValues(param);
    }

    /**
     * Get all reports name and that views.
     * @return	key: report name; value: views name
     */
    Map getReportInfo(JetRptReportSet rptSet) {
    	Map result = new HashMap();
    	String[] reportNames = rptSet.getAllReportsName();
    	// A null report name array gives an empty map. Each value is a Vector of that report's
    	// view names.
    	for (int i = 0; null != reportNames && i < reportNames.length; i++) {
    		String[] viewNames = rptSet.getReport(reportNames[i]).getAllViewName();
    		Vector views = new Vector();
    		views.addAll(Arrays.asList(viewNames));
    		result.put(reportNames[i], views);
    	}
		return result;
    }

    /**
     * Get the DataSets name that used in the report.
     * @param rptSet	report set
     */
    Vector close(JetRptReportSet rptSet) {
    	Vector result = null;
    	DataSet[] dataSets = rptSet.getAllDataSet();

    	result = new Vector();
    	// A null data set array gives an empty vector.
    	for (int i = 0; null != dataSets && i < dataSets.length; i++) {
    		result.addElement(dataSets[i].getName());
    	}
		return result;
    }
}
