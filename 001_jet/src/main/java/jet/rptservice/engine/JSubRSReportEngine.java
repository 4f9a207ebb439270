/*
 * Builds and tracks view engines for one report of a sub report set, working under a
 * JSubRptSetEngine. createViewEngine2 resolves the report and view, falling back to the set's
 * current report and that report's current view. It uses the report view directly the first time
 * it is registered and a renamed deep copy on later uses. It then wires the new JSubReportEngine
 * to the data engine, security, encoding and priority settings of the passed view engine's set
 * engine. It also registers a ReportViewCenter whose key word comes from createEngineKeyWord, and
 * it takes localisation from the main view engine's report.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.Tools;
import jet.util.JFieldValueNLSManager;

public class JSubRSReportEngine extends JRSReportEngine {

    /**
     * Owning sub report set engine; assigned in the constructor and set to null by cleanup.
     */
    private JSubRptSetEngine rptSetEngine;
    /**
     * Init engine using report set file
     * @param report the report of the sub report set
     * @param re the owning sub report set engine
     */
    public JSubRSReportEngine(JetRptReport report, JSubRptSetEngine re) {
        this.report = report;
        rptSetEngine=re;
    }

    JSubReportEngine createViewEngine2(JetRptSubReport subReport, JReportEngine viewEngine, ReportViewCenter viewCenter) {
        JRLog.trace(6, "JSubRSReportEngine.createViewEngine()...");
    	String rptName = rptCenter.getRptName();
    	String viewName = subReport.view.get();
    	if (rptName == null || rptName.trim().length() == 0) {
    		rptName = rptSetEngine.getReportSet().getCurReportId();
    	}
    	if (viewName == null || viewName.trim().length() == 0) {
    		viewName = rptSetEngine.getReportSet().getReport(rptName).getCurViewName();
    	}    	
    	JRLog.trace(6, "rptName: " + rptName + " viewName: " + viewName);

        JetRptReport rv = rptSetEngine.rptSet.getReportView(rptName, viewName);
        JetRptReport nrv = null;
        // A report view is used as is only when the main set engine has not yet registered it.
        // Later uses get a deep copy with its own naming system and a newly generated alias
        // number, so two sub reports do not share one runtime report object.
        if(!rptSetEngine.hasRegisted(rv)){
            rptSetEngine.registReportView(rv);
            nrv = rv;
            nrv.setRuntimeReportAlias(JRptSetEngine.getFixedAlias(rv)); 
        }else{
            int i= viewEngine.getRptSetEngine().genAliasNo();
            nrv = (JetRptReport)rv.deepDupWithName();
            nrv.createNamingSystem();
            nrv.afterInit();
            nrv.setRuntimeReportAlias(String.valueOf(i));
        }
        JSubReportEngine subViewEngine = new JSubReportEngine(rptSetEngine.universe, nrv, null);
        
        // The map is created lazily, and a second engine for the same view name replaces the
        // earlier entry.
        if(htViewEngine == null)
        	htViewEngine = new Hashtable();
        htViewEngine.put(viewName, subViewEngine);
        
        // Every setting is read from the set engine of viewEngine, which initSubViewEngine passes
        // as the main view engine, so the sub report shares the main run's data engine, thread
        // mode and security.
        subViewEngine.setDataEngine(resolveRptSetEngine(viewEngine).getDataEngine());
        subViewEngine.setSingleThread(resolveRptSetEngine(viewEngine).isSingleThread());
        subViewEngine.setDHTML(resolveRptSetEngine(viewEngine).isDHTML());
        subViewEngine.setSecurityContext(resolveRptSetEngine(viewEngine).getSecurityContext());
        // Security data comes from a static accessor on JRptSetEngine rather than from the view
        // engine.
        subViewEngine.setSecurityData(JRptSetEngine.getSecurityData());
        subViewEngine.setServerInfo(resolveRptSetEngine(viewEngine).getServerInfo());
        subViewEngine.setUserName(resolveRptSetEngine(viewEngine).getUserName());
        subViewEngine.setEncoding(resolveRptSetEngine(viewEngine).getEncoding());
        subViewEngine.setThreadPriority(resolveRptSetEngine(viewEngine).getPriority());

        ReportViewCenter vc = null;
        
        //设置ViewCenter
        vc = new ReportViewCenter(subViewEngine, rptCenter, viewName, nrv);
        rptCenter.setReportViewCenter(viewName, vc);
        vc.setEngineKeyWord(createEngineKeyWord(subReport, viewCenter));
        
        String subRptSetName=resolveRptSetEngine(viewEngine).getReportSetCenter().getRptSetName();
        JReportEngine linkedViewEngine = null;
        if(rptCenter.getRptSetCenter().getRptSetName().equals(Tools.getFileNameWithoutPath(subRptSetName)) &&
        	(linkedViewEngine = resolveRptSetEngine(viewEngine).getViewEngine(rptName, viewName)) != null)
        {
        }
       
        JRLog.trace(6, "End of JSubRSReportEngine.createViewEngine(), return: " + subViewEngine);
        return subViewEngine;
    }
    
    private JRptSetEngine resolveRptSetEngine(JReportEngine viewEngine){
        return viewEngine.getRptSetEngine();
        
    }

    // Builds the engine key word: shared sub reports are keyed by report set, report and view,
    // others by the parent's key word and the sub report instance name.
    private String createEngineKeyWord(JetRptSubReport link_rpt, ReportViewCenter fromViewCenter){
        
        String id = null;
        
        // Shared example: set S, report R and view V give "1", S, R and V joined by character code
        // 7, so every sub report with the same set, report and view gets the same key.
        if(rptSetEngine.isShared()){
        	String rptName = rptCenter.getRptName();
        	String viewName = link_rpt.view.get();
        	if (rptName == null || rptName.trim().length() == 0) {
        		rptName = rptSetEngine.getReportSet().getCurReportId();
        	}
        	if (viewName == null || viewName.trim().length() == 0) {
        		viewName = rptSetEngine.getReportSet().getReport(rptName).getCurViewName();
        	}    	  
            id = "1" + (char)7 +
                 rptSetEngine.getReportSetCenter().getRptSetName()
                 + (char)7 + rptName + (char)7 + viewName;
        }else{
            id = fromViewCenter.getEngineKeyWord()+ (char)7;
            // A parent key word starting with "0" is dropped. For example, parent key P and
            // instance sub1 give P, 2 and sub1 separated by character 7, while parent key 0X gives
            // just 2 and sub1.
            if(id.startsWith(String.valueOf(0)))
                id = "";
            id = id + 2 + (char)7 + link_rpt.getInstName();
        }
        return id;
    }

    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }


    /**
     * Releases the memory held by this engine and drops the reference
     * to the sub report set engine.
     */
    public void cleanup() {
        super.clearMem();
        rptSetEngine = null;
    }

    public JFieldValueNLSManager getNLSManager(String locale) {
		JRLog.trace(6, "JSubRSReportEngine.getNLSManager()...");
    	// The report and view names come from the main view engine's center, so field values use
    	// the NLS manager of that report and view rather than one of this engine's own.
    	JReportEngine re = ((JSubRptSetEngine)getRptSetEngine()).getMainViewEngine();
		ReportViewCenter vc = re.getReportViewCenter();
		String rptName = vc.getRptCenter().getRptName();
		String viewName = vc.getViewName();
		
		JFieldValueNLSManager nlsMgr = re.getRptSetEngine().getReportEngine(rptName).getNLSManager(viewName);		
        JRLog.trace(6, "End of JSubRSReportEngine.getNLSManager(), return: " + nlsMgr);

        return nlsMgr;
    }    
}
