/*
 * Finds the already running subreport engine that belongs to a given subreport control. The
 * constructor gathers, breadth first from the main engine, the engines reachable through each
 * engine's report view center: the view engines of its shared sub set engines and its exclusive
 * sub engines. load then scans that list.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class SubRptEngineLoader implements ITemplateLoader {
    private JReportEngine[] reportEngineList;

    public SubRptEngineLoader(JReportEngine main) {
		// A null main engine is rejected at once, before collectEngines would call through it.
		if (main == null) {
			throw new NullPointerException("main report view engine is null.");
		}
		this.reportEngineList = this.collectEngines(main);
    }

    public JSubReportEngine load(JetRptSubReport subReport){
        for (int i = 0; i < reportEngineList.length; i ++) {
            if (reportEngineList[i] instanceof JSubReportEngine) {
                // Compared by identity, so only the same control object matches, not an equal
                // copy; returns null when nothing matches.
                if (((JSubReportEngine)reportEngineList[i]).getRptSubReport()==subReport)
                    return (JSubReportEngine)reportEngineList[i];
            }
        }
        return null;
    }
        
    
    private JReportEngine[] collectEngines(JReportEngine mainViewEngine) {
    	List list = new ArrayList();
    	list.add(mainViewEngine);
    	// list.size() is read again on each pass, so engines appended during the walk are visited
    	// too, which reaches nested subreports at any depth. An engine reachable by two routes is
    	// listed twice, and load returns the first match.
    	for (int i = 0; i < list.size(); i++) {
    		JReportEngine reportView =(JReportEngine) list.get(i);
    		ReportViewCenter reportViewCenter = reportView.getReportViewCenter();
    		JSubRptSetEngine[] sharedViewEngines= reportViewCenter.getSharedSubEngines();
    		if (sharedViewEngines != null) {
        		for (int j = 0; j < sharedViewEngines.length; j++) {
        			Vector vect = sharedViewEngines[j].getAllReportViewEngines();
        			if (vect != null  && vect.isEmpty() == false) {
        				list.addAll(vect);
        			}
        		}
    		} 
    		
    		JSubReportEngine[] exclusiveViewEngines = reportViewCenter.getExclusiveSubEngines();
    		if (exclusiveViewEngines != null) {
        		for (int j = 0; j < exclusiveViewEngines.length; j++) {
        			list.add(exclusiveViewEngines[j]);
        		}
    		}
    	}
        
        return (JReportEngine[]) list.toArray(new JReportEngine[list.size()]);
    }
}
