/*
 * Pairs a report tree with a table of per-node RptViewEngineRunInfo objects, looks them up by key
 * and sums their buffer sizes.
 */
package jet.rptservice.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class ReportViewRuntimeInfo {
    private ReportTree reportTree = null;
    private Hashtable nodeInfos = null;
    
    public ReportViewRuntimeInfo() {
    }
    
    public ReportTree getReportTree() {
        return reportTree;
    }
    
    public void setReportTree(ReportTree reportTree) {
        this.reportTree = reportTree;
    }
    
    public RptViewEngineRunInfo getReportNodeInfo(String key) {
        RptViewEngineRunInfo rptNodeRunInfo = null;
        // Returns null when no table has been set or when the key is absent.
        if (nodeInfos != null) {
            rptNodeRunInfo = (RptViewEngineRunInfo)nodeInfos.get(key);
        }
        return rptNodeRunInfo;
    }
    
    public void setReportNodeInfo(Hashtable nodeInfos) {
        this.nodeInfos = nodeInfos;
    }
    
    public int getTotalBufferSize() {
        int totalBufferSize = 0;
        Object key = null;
        RptViewEngineRunInfo runInfo = null;
        
        // Adds up getTotalBufferSize for every stored value. setReportNodeInfo must have been
        // called first, and every value must be an RptViewEngineRunInfo or the cast fails.
        for (Enumeration enumeration = nodeInfos.keys(); enumeration.hasMoreElements();) {
            key = enumeration.nextElement();
            runInfo = (RptViewEngineRunInfo)nodeInfos.get(key);
            totalBufferSize += runInfo.getTotalBufferSize();
        }
        
        return totalBufferSize;
    }
}
