/*
 * Runs a sub report set inside a main report run. Most state and settings are delegated to the set
 * engine of the main view engine: locale, parameters, listeners, fonts, NLS, bursting, stream
 * factories and alias numbers all come from there, so sub reports see the main run's values. Its
 * own state is a cache of JSubRSReportEngine objects keyed by report name, the shared flag, and a
 * map of errors thrown during the run. initSubViewEngine is the entry point: it resolves report
 * and view names, creates or reuses the report engine and its ReportCenter, then builds and
 * pre-initialises the view engine.
 */
package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataengine.api.JDataEngine;
import jet.datasource.InputStreamFactory;
import jet.exception.EngingPreinitException;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.RSDInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.NLSBundleInfo;

//由于subreport的用户参数为主报表的参数套的参数, 所以其引擎参数也应该从主报表引擎中获取, 而无需获取subreport对象定义的参数
public class JSubRptSetEngine extends JRptSetEngine {

    /**
     * Every getMainRptSetEngine call dereferences this field, so nearly all delegating methods
     * depend on it being set.
     */
    private JReportEngine mainViewEngine = null;

    private boolean shared = true; //在dhtml中, 多个子报表共享, 此处起临时作用

    /**
     * Exceptions keyed by message, created on the first setThrowedError call; a repeated message
     * replaces the earlier exception.
     */
    private Hashtable throwedErrors = null;


    public JSubRptSetEngine(JReportEngine viewEngine, JReportEngine parentViewEngine,
                            String baseFileName, JetRptReportSet rptSet, boolean comm){
        // mainViewEngine is assigned first because getMainRptSetEngine below reads it. Universe
        // and security context are read from the main set engine once here, while the other
        // settings are fetched on each call.
        mainViewEngine = viewEngine;
        this.parentReportEngine = parentViewEngine;
        this.rptSet = rptSet;
        universe = getMainRptSetEngine().getUniverse();
        shared = comm;
        rptSet.setFullFileName(baseFileName);
        secCxt = getMainRptSetEngine().getSecurityContext();
    }

	public void setDataEngine(JDataEngine dataEngine) {
		this.dataEngine = dataEngine;
	}

    public JRptSetEngine getMainRptSetEngine(){
        return mainViewEngine.getRptSetEngine();
    }

    public JReportEngine getMainViewEngine(){
        return mainViewEngine;
    }

    public Locale getLocale(){
        return getMainRptSetEngine().getLocale();
    }

    /**
     * When true, JSubRSReportEngine keys view centers by set, report and view. Otherwise it keys
     * them by the parent's key word and the sub report instance name.
     */
    public boolean isShared(){
        return shared;
    }

    public boolean isRsd(){
        return getMainRptSetEngine().isRsd();
    }
    
    public boolean isBurstingRsd(){
    	return getMainRptSetEngine().isBurstingRsd();
    }
    
    public boolean isDHTML(){
        return getMainRptSetEngine().isDHTML();
    }

    public boolean isPipe(){
        return getMainRptSetEngine().isPipe();
    }

    public RSDInfo getRSDInfo(){
        return getMainRptSetEngine().getRSDInfo();
    }

    public int getRSDIndex(){
        return getMainRptSetEngine().getRSDIndex();
    }

    public String getUserName(){
        return getMainRptSetEngine().getUserName();
    }

    public Date getModifyDate(){
        return getMainRptSetEngine().getModifyDate();
    }

    public Hashtable getParamsBuffer(){
        return getMainRptSetEngine().getParamsBuffer();
    }

    public Hashtable getParamToSubRpt(){
        return getMainRptSetEngine().getParamToSubRpt();
    }

    public Hashtable getSubRptAvlGrp(){
        return getMainRptSetEngine().getSubRptAvlGrp();
    }

    public Hashtable getSubRptParmLAuto(){
        return getMainRptSetEngine().getSubRptParmLAuto();
    }

    public Hashtable getSubRptImpParmVal(){
        return getMainRptSetEngine().getSubRptImpParmVal();
    }

    public Vector getGroupParams() {
        return getMainRptSetEngine().getGroupParams();
    }

    public Hashtable getSubRptParams() {
        return getMainRptSetEngine().getSubRptParams();
    }

    public Hashtable getParamInSubSec() {
        return getMainRptSetEngine().getParamInSubSec();
    }

    public Vector getSubRptReturnValues() {
        return getMainRptSetEngine().getSubRptReturnValues();
    }

    public Vector getSubRptLinkParams(){
        return getMainRptSetEngine().getSubRptLinkParams();
    }

    public CPUToken getCPUToken() {
        return getMainRptSetEngine().getCPUToken();
    }
    
    protected Vector getListeners(){
        return getMainRptSetEngine().getListeners();
    }

	public int getLimitedRecNum(){
		return getMainRptSetEngine().getLimitedRecNum();
	}
    
    public Properties getFontMap() {
        return getMainRptSetEngine().getFontMap();
    }
    
    public Locale getFontMapLocale() {
        return getMainRptSetEngine().getFontMapLocale();
    }
    
    public String getFontMapEncoding() {
        return getMainRptSetEngine().getFontMapEncoding();
    }
    
    public NLSBundleInfo getNLSBundleInfo() {
        return getMainRptSetEngine().getNLSBundleInfo();
    }
    
    public JdbcDriversConfig getJdbcDriversCfg() {
       return this.getMainRptSetEngine().getJdbcDriversCfg();
    }

    /**
     * Info counts only when it is non-null and its query type is not 0. If neither the
     * directory-level nor the set-level info qualifies, the result is null.
     */
    public DynamicQueryInfo getUsedDynamicQueryInfo(String rptDir){
        JRptSetEngine re = getMainRptSetEngine();
        DynamicQueryInfo dqi = re.getDynamicQueryInfo(rptDir);
        // fall back to the system-level dynamic query info
        if(dqi != null && dqi.getQueryType() != 0){
            return dqi;
        }else{
            DynamicQueryInfo sdqi = re.getDynamicQueryInfo();
            if(sdqi != null && sdqi.getQueryType() != 0)
                return sdqi;
            else
                return null;
        }
    }

    protected void setListeners(Vector l){
        getMainRptSetEngine().setListeners(l);
    }

    public void setThrowedError(String msg, JRScheduleException ex){
        if(throwedErrors == null)
            throwedErrors = new Hashtable();
        throwedErrors.put(msg, ex);
    }

    public JRScheduleException getThrowedError(String msg){
        return throwedErrors == null ? null
                           : (JRScheduleException)throwedErrors.get(msg);
    }

    /**
     * True only after at least one setThrowedError call.
     */
    public boolean throwedError(){
        return throwedErrors != null && !throwedErrors.isEmpty();
    }

    public JetRptSystemVariable getSysVariable(){
        return getMainRptSetEngine().getSysVariable();
    }

    public JSubReportEngine initSubViewEngine(JetRptSubReport subReport, ReportViewCenter viewCenter) throws EngingPreinitException {

        if(htReportEngine == null)
            htReportEngine = new Hashtable();

        String rptName = subReport.report.get();
        String viewName = subReport.view.get();
        // Blank names fall back: an empty report name uses the set's current report id, and an
        // empty view name uses that report's current view name.
        if (rptName == null || rptName.trim().length() == 0) {
            rptName = rptSet.getCurReportId();
        }
        if (viewName == null || viewName.trim().length() == 0) {
            viewName = rptSet.getReport(rptName).getCurViewName();
        }

        // One JSubRSReportEngine and one ReportCenter are made per report name, and later views of
        // the same report reuse them.
        JSubRSReportEngine reportEngine = (JSubRSReportEngine)htReportEngine.get(rptName);
        if(reportEngine == null){
            reportEngine = new JSubRSReportEngine(rptSet.getReport(rptName), this);
            htReportEngine.put(rptName, reportEngine);
            
            ReportCenter rptCenter = new ReportCenter(reportEngine, rptName);
            rptSetCenter.setReportCenter(rptName, rptCenter);
        }

        // If the report engine already has a view engine for this view name, it is returned
        // without another preinitEngine call. A new one gets the sub report attached before
        // preinit.
        JSubReportEngine subViewEngine = (JSubReportEngine)reportEngine.getViewEngine(viewName);
        if(subViewEngine == null){
        	// mainViewEngine is passed so the new view takes its data engine, security and
        	// encoding from the main run.
        	subViewEngine = reportEngine.createViewEngine2(subReport, mainViewEngine, viewCenter);
        	subViewEngine.setRptSubReport(subReport);
        	subViewEngine.preinitEngine();
        }

        return subViewEngine;
    }

    public JSubRSReportEngine[] getAllSubReportEngine(){
        
        // Returns null, not an empty array, until a sub view engine has been requested.
        if(null == htReportEngine)
            return null;
        
        JSubRSReportEngine[] engines = new JSubRSReportEngine[htReportEngine.size()];
        int i = 0;
        // The array order follows the hashtable's key enumeration, not creation order.
        for(Enumeration e = htReportEngine.keys(); e.hasMoreElements(); ){
            engines[i ++] = (JSubRSReportEngine)htReportEngine.get(e.nextElement());
        }
        return engines;
    }

    protected int getRawDataId(){
        return getMainRptSetEngine().getReportSetCenter().getSerialNo();
    }

    public void initAllRawDataQuery(){
        for(Enumeration e = rptSetCenter.getAllDataSetName(); e.hasMoreElements(); ){
            try{
            // A data set whose query setup throws is logged and reported to each listener of the
            // main set engine, and the loop goes on to the next data set.
            initRawDataQuery(rptSetCenter.getDataSetCenter((String)e.nextElement()));
            }catch(JRScheduleException ex){
                JRLog.error(1, ex.getMessage(), ex);
                Vector l = getMainRptSetEngine().getListeners();
                if(l != null && !l.isEmpty()){
                    for(int i = 0; i < l.size(); i ++)
                        ((EngineErrorListener)l.elementAt(i)).noteError(Thread.currentThread(),
                                                                        ex, 0, "failed to init data-Query!");
                }
            }
        }
    }

    /**
     * Numbers come from the main set engine, so sub reports draw from the same source as the main
     * run.
     */
    public synchronized int genAliasNo(){
        return getMainRptSetEngine().genAliasNo();
    }

    protected ParameterManager getParameterManager(){
        return getMainRptSetEngine().getParameterManager();
    }

    public JetRptReportSet createSubReportSet(String name) throws ReadFailureException{     
        return getMainRptSetEngine().createSubReportSet(name);
    }

	 public void clear() {
		 JRLog.trace(6, "JRptSetEngine.clear()..., this: " + this);
	     // Clears every view of every cached report engine; this does nothing once clearMem has
	     // dropped the cache.
	     if (htReportEngine != null)
	     for (String key : (Set<String>) htReportEngine.keySet()) {
	     	// The cache map stays in place; clear is called on each cached engine once per view
	     	// name.
	     	JRSReportEngine re = (JRSReportEngine)htReportEngine.get(key);
	     	
	     	String[] vns = re.getViewNames();
	     	for (int i = 0; i < vns.length; i++) 
	     		re.clear(vns[i]);	     
	     }         

		 JRLog.trace(6, "End of JRptSetEngine.clear().");
	 }
	 
	 public void registReportView(JetRptReport rv){
	 	getMainRptSetEngine().registReportView(rv);
	 }
	 
	 public boolean hasRegisted(JetRptReport rv) {
	 	return getMainRptSetEngine().hasRegisted(rv);
	 }
	 
	 public int getNLSMode(){
	 	return getMainRptSetEngine().getNLSMode();
	 }

	 public boolean isDhtmlPipeline(){
	 	return getMainRptSetEngine().isDhtmlPipeline();
	 }

	 public boolean isDhtmlInteract(){
	 	return getMainRptSetEngine().isDhtmlInteract();
	 }
	 
	 public boolean isOnDemandReport() {
		 return getMainRptSetEngine().isOnDemandReport();
	 }

	 protected JRptSetEngine getRootRptSetEngine(){
	 	return getMainRptSetEngine().getRootRptSetEngine();
	 }
	 /**
	  * Sub report sets always answer false here, whatever the main set's bursting flags below
	  * return.
	  */
	 protected boolean isBursting(){
		 return false;
	 }

    /**
     * Sets the priority on each view engine of this set, then recurses into the set engine of each
     * linked report engine; linked engines without a set engine are skipped.
     */
    protected void asyncronizedSetPriority(int p){
        Vector reportEngines = getAllReportViewEngines();
        for(int i=0; reportEngines != null && i<reportEngines.size(); ++i){
        	JReportEngine e0 = (JReportEngine)reportEngines.elementAt(i);
        	e0.setThreadPriority(p);
        	//for related alias reports
        	JREngine[] subEngines = e0.getReportViewCenter().getAllLinkReportEngine();
            for(int j=0; j<subEngines.length; ++j){
                JRptSetEngine rptSetEngine = subEngines[j].getRptSetEngine();
                if(rptSetEngine != null ){
                	rptSetEngine.asyncronizedSetPriority(p);
                }
            }
        }
    }

	public int getSortMemorySize() {		
		return getMainRptSetEngine().getSortMemorySize();
	}
	
	public String getKey(){
		return getMainRptSetEngine().getKey();
	}   	
	public String getUID(){
		return getMainRptSetEngine().getUID();
	} 
	public String getCallerId(){
        return getMainRptSetEngine().getCallerId();
    }	
	protected InputStreamFactory getStreamFactory(String type) {
		return getMainRptSetEngine().getStreamFactory(type);
	}

	public InputStreamFactory getStreamFactory(String key, String type) {
		return getMainRptSetEngine().getStreamFactory(key, type);
	}
	public boolean isBurstingFunction(){
		return getMainRptSetEngine().isBurstingFunction();
	}
	public String getCurrentBurstingSchemaName(){
		return getMainRptSetEngine().getCurrentBurstingSchemaName();		
	}
	public ReportSetEnv getReportSetEnv(){
		// Only bursting RSD runs have an environment, looked up by this set's RSD key in the main
		// engine's bursting provider; otherwise the result is null.
		if(isBurstingRsd()){
			return getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(getRSDKey());
		}else{
			return null;
		}
	}
}
