package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.Tools;

/**
 * DesignService implementation.
 */
public class DesignServiceImpl implements DesignService
{

	/**
	 * Returns false for a null array. key must not be null when the array is non-empty, since
	 * equals is called on it.
	 */
	private boolean contains(String[] names, String key)
	{
		if (names == null)
			return false;
		for (int i = 0; i < names.length; ++i)
		{
			if (key.equals(names[i]))
				return true;
		}
		return false;
	}
    
    /**
     * Closes three groups in turn: removed containers, expired containers, then new ones. Removed
     * containers are looked up in the original view and root node held by the action result.
     * Expired ones are looked up in the view center's current original view and root.
     */
    private void closeDataInstances(ReportActionResult rptActionResult, ReportViewCenter reportViewCenter)
    {        
        // close data instances of removed, expired and new data.
        closeRemovedDataInstance(rptActionResult.getActionDataContainerNamesWithOp(2), 
                                 reportViewCenter, 
                                 rptActionResult.getOriView(), 
                                 rptActionResult.getOriDCRootNode());
        
        JetRptReport report = reportViewCenter.getOriReportView();
        DataContainerNode rootDCNode = reportViewCenter.getRootDataContainer();
        closeExpiredDataInstance(rptActionResult.getModifyKeepDataContainerActionResults(), reportViewCenter, report, rootDCNode);
        closeNewDataDataInstance(rptActionResult.getActionDataContainerNamesWithOp(1), reportViewCenter);      
    }
    
    private void closeRemovedDataInstance(String[] dcNames, ReportViewCenter rvc, JetRptReport originalRpt, DataContainerNode originalRootNode)
    {
        Tools.logTrace(6, "DesignService.closeRemovedDataInstance()...");
        if (dcNames != null && dcNames.length > 0)
        {
            JReportEngine viewEngine = rvc.getReportViewEngine();
            getBrowseFilter(viewEngine);
         
            for (int i = 0; i < dcNames.length; ++i)
            {
                Tools.logTrace(6, "handle data container: " + dcNames[i]);
                JetRptDataContainer dc = (JetRptDataContainer)originalRpt.nameToObject(dcNames[i]);                
                Tools.logTrace(6, "remove current and original value list.");
                // Both value lists are dropped before the queries are closed, since a removed
                // container keeps neither.
                rvc.removeCurVauleList(dcNames[i]);
                rvc.removeOriValueList(dcNames[i]);
                
                closeDataContainerQueries(viewEngine, dc, originalRootNode, true, true);
            }
        }
        Tools.logTrace(6, "End of DesignService.closeRemovedDataInstance().");
    }
    
    private void closeExpiredDataInstance(DataContainerActionResult[] dcActionResults, ReportViewCenter rvc, JetRptReport originalRpt, DataContainerNode originalRootNode)
    {
        Tools.logTrace(6, "DesignService.closeExpiredDataInstance()...");
        if (dcActionResults != null && dcActionResults.length > 0)
        {
            JReportEngine viewEngine = rvc.getReportViewEngine();
            getBrowseFilter(viewEngine);
            for (int i = 0; i < dcActionResults.length; ++i)
            {
                Tools.logTrace(6, "handle data container: " + dcActionResults[i].getObjectName());
                JetRptDataContainer dc = (JetRptDataContainer)originalRpt.nameToObject(dcActionResults[i].getObjectName());
                // Data level 7 closes nothing. Level 15 drops only the current value list and
                // current queries, keeping the original ones. Level 31 drops both. Any other level
                // is ignored.
                if (dcActionResults[i].getDataLevel() == 7)
                {
                    Tools.logTrace(6, "close goto data, do nothing.");
                }
                else if (dcActionResults[i].getDataLevel() == 15)
                {
                    Tools.logTrace(6, "close browse data.");
                    rvc.removeCurVauleList(dcActionResults[i].getObjectName());
                    closeDataContainerQueries(viewEngine, dc, originalRootNode, false, true);
                }
                else if (dcActionResults[i].getDataLevel() == 31)
                {
                    Tools.logTrace(6, "close whole data.");
                    rvc.removeCurVauleList(dcActionResults[i].getObjectName());
                    rvc.removeOriValueList(dcActionResults[i].getObjectName());
                    closeDataContainerQueries(viewEngine, dc, originalRootNode, true, true);
                }
            }
        }
        Tools.logTrace(6, "End of DesignService.closeExpiredDataInstance().");
    }
    
    private void closeNewDataDataInstance(String[] dcNames, ReportViewCenter rvc)
    {
        Tools.logTrace(6, "DesignService.closeNewDataDataInstance()...");
        if (dcNames != null && dcNames.length > 0)
        {
            // With new containers present, only the browse filter of the view engine is fetched.
            // Nothing is closed.
            getBrowseFilter(rvc.getReportViewEngine());
        }
        Tools.logTrace(6, "End of DesignService.closeNewDataDataInstance().");
    }
    
    /**
     * Closes the current queries first, then the original ones. Each has its own try, so a failure
     * while closing current queries does not stop the original ones from closing.
     */
    private void closeDataContainerQueries(JReportEngine viewEngine, JetRptDataContainer dc, DataContainerNode originalRootNode, boolean original, boolean current)
    {
        if (current)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close current group query for data container: "+ dc.getInstName());
                viewEngine.closeQuerysForSelf(dc, false);
                
                DataContainerNode dcNode = originalRootNode.getNode(dc.getInstName());    
    
                if (dcNode != null)
                {
                    String[] subRptInstNames = dcNode.getSubRptInstNames();                
                    if (subRptInstNames != null)
                    {                        
                        JRptSetEngine setEngine = viewEngine.getRptSetEngine();
                        // Subreport engines are looked up through the main view engine. When this
                        // view engine already belongs to a subreport set, its main view engine is
                        // used; otherwise it is this engine itself.
                        JReportEngine mainViewEngine = (setEngine instanceof JSubRptSetEngine) ? 
                                                            ((JSubRptSetEngine)setEngine).getMainViewEngine() : viewEngine;
                        
                        // Subreport instance names are resolved against the report of viewEngine,
                        // the engine passed in.
                        JetRptReport mainViewReport = viewEngine.getReport();                        
                        for (int j = 0; j < subRptInstNames.length; ++j)
                        {
                            JetRptSubReport subRpt = (JetRptSubReport)mainViewReport.nameToObject(subRptInstNames[j]);
                            if (subRpt != null)
                            {
                                JSubReportEngine subRptEngine = null; 
                                try 
                                {
                                    subRptEngine = mainViewEngine.getSubReportEngine(subRpt);
                                } 
                                catch (JRSubReportMissedException e)
                                {
                                    Tools.logTrace(5, e);
                                }
                                
                                if (subRptEngine != null)
                                {
                                    // Only the containers reached through this subreport's link
                                    // targets are closed, not every container in the subreport.
                                    String[] contextDataContainers = collectDescendantContainerNames(subRpt, subRptEngine.getReportViewCenter().getRootDataContainer());
                                    for (int k = 0; k < contextDataContainers.length; ++k)
                                    {
                                        JetRptDataContainer subDC = (JetRptDataContainer)subRptEngine.getReport().nameToObject(contextDataContainers[k]);
                                        if (subDC != null)                                        
                                            closeSubReportQueries(subRptEngine, subDC, true, true);
                                    }
                                }
                            
                            }
                        }
                    }
                }
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
                
        if (original)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close original group query for data container: "+ dc.getInstName());
                viewEngine.closeQuerysForSelf(dc, true);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
    }
    
    /**
     * Gathers the container names of all descendants of each link target node in the subreport's
     * container tree. Duplicates are dropped and first-seen order is kept. Targets not in the tree
     * are ignored. The result is never null and is empty when there are no links.
     */
    private String[] collectDescendantContainerNames(JetRptSubReport subReport, DataContainerNode root)
    {
        Vector targetCompInstNames = new Vector();
        List subLinkContainers = subReport.getSubLinkContainers();
        for (int i = 0; subLinkContainers != null && i < subLinkContainers.size(); ++i)
        {
            Vector comps = ((JetRptSubLinkContainer)subLinkContainers.get(i)).targetCompInst.get();
            if (comps != null)
                targetCompInstNames.addAll(comps);
        }
        
        Vector dcNames = new Vector();
        for (int i = 0; i < targetCompInstNames.size(); ++i)
        {
            DataContainerNode dcNode = root.getNode((String)targetCompInstNames.elementAt(i));
            if (dcNode != null)
            {
                Vector descendant = new Vector();
                dcNode.getDescendant(descendant);
                for (int j = 0; j < descendant.size(); ++j)
                {
                    String dcName = ((DataContainerNode)descendant.elementAt(j)).getContainerName();
                    if (!dcNames.contains(dcName))
                        dcNames.addElement(dcName);
                }
            }
        }

        return (String[])dcNames.toArray(new String[dcNames.size()]);
    }
    
    /**
     * The subreport engine's set engine must be a JSubRptSetEngine, or the cast below fails.
     * Closes the context container's queries, then closes everything in each nested subreport
     * under it.
     */
    private void closeSubReportQueries(JSubReportEngine subRptEngine, JetRptDataContainer contextDc, boolean original, boolean current)
    {
        closeQueries(subRptEngine, contextDc, original, current);
                
        DataContainerNode contextDcNode = subRptEngine.getReportViewCenter().getRootDataContainer().getNode(contextDc.getInstName());
        if (contextDcNode != null)
        {
            String[] subRptInstNames = contextDcNode.getSubRptInstNames();
            if (subRptInstNames != null)
            {
                JReportEngine mainViewEngine = ((JSubRptSetEngine)subRptEngine.getRptSetEngine()).getMainViewEngine();
                JetRptReport report = subRptEngine.getReport();
                for (int j = 0; j < subRptInstNames.length; ++j)
                {
                    JetRptSubReport subRpt = (JetRptSubReport)report.nameToObject(subRptInstNames[j]);
                    if (subRpt != null)
                    {               
                        JSubReportEngine subRptEngine2 = null; 
                        try 
                        {
                            subRptEngine2 = mainViewEngine.getSubReportEngine(subRpt);
                        } 
                        catch (JRSubReportMissedException e)
                        {
                            Tools.logTrace(5, e);
                        }
                        
                        if (subRptEngine2 != null)
                        {     
                            closeAllQueries(subRptEngine2, true, true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Closes both kinds of queries for every container under the subreport's root, and recurses
     * into the subreports attached to each container. The set engine must be a JSubRptSetEngine.
     */
    private void closeAllQueries(JSubReportEngine subRptEngine, boolean original, boolean current)
    {
        JReportEngine mainViewEngine = ((JSubRptSetEngine)subRptEngine.getRptSetEngine()).getMainViewEngine();
        DataContainerNode root = subRptEngine.getReportViewCenter().getRootDataContainer();
        Vector descendants = new Vector();
        root.getDescendant(descendants);                      
        
        for (int i = 0; i < descendants.size(); ++i)
        {
            DataContainerNode dcNode = (DataContainerNode)descendants.elementAt(i);
            String dcName = dcNode.getContainerName();
            JetRptDataContainer dc = (JetRptDataContainer)subRptEngine.getReport().nameToObject(dcName);
            if (dc != null)
            {
                closeQueries(subRptEngine, dc, original, current);
                String[] subRptNames = dcNode.getSubRptInstNames();                 
                if (subRptNames != null)
                {
                    for (int j = 0; j < subRptNames.length; ++j)
                    {
                        JetRptSubReport subRpt = (JetRptSubReport)subRptEngine.getReport().nameToObject(subRptNames[j]);
                        if (subRpt != null)
                        {
                            JSubReportEngine subRptEngine2 = null; 
                            try 
                            {
                                subRptEngine2 = mainViewEngine.getSubReportEngine(subRpt);
                            } 
                            catch (JRSubReportMissedException e)
                            {
                                Tools.logTrace(5, e);
                                // A subreport whose engine is missing is logged and skipped. The
                                // remaining subreport names are still processed.
                                continue;
                            }
    
                            if (subRptEngine2 != null)
                            {
                                closeAllQueries(subRptEngine2, original, current);
                            }
                        }
                    }
                }
            }
        }        
    }
    
    /**
     * Closes original before current, the reverse of the order used in closeDataContainerQueries.
     * Each close is guarded on its own, so one failure does not block the other.
     */
    private void closeQueries(JReportEngine engine, JetRptDataContainer dc, boolean original, boolean current)
    {
        if (original)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close original group query for data container: "+ dc.getInstName());
                engine.closeQuerysForSelf(dc, true);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
                
        if (current)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close current group query for data container: "+ dc.getInstName());
                engine.closeQuerysForSelf(dc, false);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
    }

    /**
     * Returns null rather than an empty array when the input is null or empty, or when nothing
     * matches.
     */
    private String[] getRawDataSetNames(DataSetActionResult[] dsActionResults)
    {
        Tools.logTrace(6, "JRptSetEngine.getRunRawDataDataSetNames()...");
        if (dsActionResults == null || dsActionResults.length == 0)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // && binds tighter than ||, so this keeps every entry with operation 1 at any data
            // level, plus entries with operation 3 or 4 only when the data level is 3.
            if (dsActionResults[i].getOperation() == 1
                    || (dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 3)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.getRunRawDataDataSetNames().");
        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }

    private String[] getCubeDataSetNames(DataSetActionResult[] dsActionResults)
    {
        Tools.logTrace(6, "JRptSetEngine.getRunCubeDataSetNames()...");
        if (dsActionResults == null || dsActionResults.length == 0)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // Only operation 3 or 4 at data level 1 counts here. An operation 1 entry never lands
            // in both lists, since the raw filter takes it and this one does not.
            if ((dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 1)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.getRunCubeDataSetNames().");
        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Concatenates in order: names1 first, then names2. Duplicates are kept. Null arguments are
     * skipped, and two nulls give an empty array, never null.
     */
    private String[] mergeNames(String[] names1, String[] names2)
    {
        Vector vector = new Vector();
        if (names1 != null)
        {
            for (int i = 0; i < names1.length; ++i)
                vector.addElement(names1[i]);
        }
        if (names2 != null)
        {
            for (int i = 0; i < names2.length; ++i)
                vector.addElement(names2[i]);
        }
        
        return (String[])vector.toArray(new String[vector.size()]);
    }
    
    /**
     * An empty input gives null too, because the empty list maps to null.
     */
    private String[] getRawDataSetNamesToClose(DataSetActionResult[] dsActionResults)
    {
        if (dsActionResults == null)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // Same grouping as the run filter above, with operation 2 in place of 1: operation 2
            // at any data level, or operation 3 or 4 at data level 3.
            if (dsActionResults[i].getOperation() == 2
                    || (dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 3)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }

    private String[] getCubeDataSetNamesToClose(DataSetActionResult[] dsActionResults)
    {
        if (dsActionResults == null)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            if ((dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 1)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }

    private void closeRawData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        // A null result means nothing to close, and the loop is skipped.
        String[] dataSetNames = getRawDataSetNamesToClose(dsActionResults);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.closeRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
        if (dataSetNames != null)
        {
            for (int i = 0; i < dataSetNames.length; ++i)
            {
                engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeRawData();
            }
        }
        Tools.logTrace(6, "End of DesignService.closeRawData().");
    }
    
    private void closeCubeData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        String[] dataSetNames = getCubeDataSetNamesToClose(dsActionResults);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.closeCubeData()..., dataSetNames: " + Tools.toString(dataSetNames));
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; ++i)
        {
            engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeCubeData();
        }
        
        JRLog.trace(6, "End of DesignService.closeCubeData().");
    }

    /**
     * Starts raw data queries for the raw and cube data set names. Returns how many were
     * attempted, failures included. For example, 2 raw names and 1 cube name return 3, even if one
     * query throws.
     */
    private int initRawData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        String[] rawDataSetNames = getRawDataSetNames(dsActionResults);
        String[] cubeDataSetNames = getCubeDataSetNames(dsActionResults);
        // mergeNames never returns null, so the length read on return is defined even when both
        // lists are null.
        String[] dataSetNames = mergeNames(rawDataSetNames, cubeDataSetNames);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.initRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; ++i)
        {
            Tools.logTrace(6, "DesignService..., init raw data query for data set: " + dataSetNames[i]);
            // A failing data set is only logged, so the remaining data sets are still initialised.
            try
            {
                engine.initRawDataQuery(engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]));
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
        Tools.logTrace(6, "End of DesignService.initRawData().");
        return dataSetNames.length;
    }

    private void waitFinished(JReportEngine viewEngine)
    {
        viewEngine.waitFinished();
    }
        
    /**
     * rptNames and viewNames are parallel: viewNames[k] holds the view names of rptNames[k].
     * viewNames needs at least as many entries as rptNames.
     */
    private void waitEngineFinished(JRptSetEngine engine, String[] rptNames, Vector[] viewNames)
    {        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));                               
        
        // When the set engine is not running, nothing is waited on and the arrays are not read.
        if (!engine.isRunning())
        {
            Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
            return;
        }
        
        for (int k = 0; k < rptNames.length; ++k)
        {                    
            for (int j = 0; j < viewNames[k].size(); ++j)        
            {
                String viewName = (String)viewNames[k].elementAt(j);
                JReportEngine viewEngine = engine.getReportViewEngine(rptNames[k], viewName);
                
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "wait finished, rptName: " + rptNames[k] +" viewName: " + viewName);
                                                
                // Blocks until this view's engine finishes. Views are waited on one after another,
                // in array order.
                waitFinished(viewEngine);
            }                
        }

        Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
    }

}
