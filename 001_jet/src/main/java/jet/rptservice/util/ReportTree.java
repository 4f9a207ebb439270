/*
 * Holds a report instance name, an optional key and an array of child trees, so a report and its
 * subreports form a nested tree; the key and the children stay null until set.
 */
package jet.rptservice.util;

public class ReportTree {
    private String instName = "";
    private String key = null;
    private ReportTree[] subReports = null;
    
    public ReportTree(String instName) {
        this.instName = instName;
    }
    
    public String getInstName() {
        return instName;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public ReportTree[] getSubReports() {
        return subReports;
    }
    
    public void setSubReports(ReportTree[] reportTree) {
        this.subReports = reportTree;
    }
}
