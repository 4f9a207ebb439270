/*
 * Report-specific ResourceInfoImpl. The constructor fixes the resource type to 2, matching
 * isReport in PathInfoImpl, and the stored report file also serves as the real path.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;

public class ReportInfoImpl extends ResourceInfoImpl implements ReportInfo {

    protected String reportFile = null;

    public ReportInfoImpl(){
	setResourceType(2);
    }

    public String getReportFile() {
        return reportFile;
    }

    public String getRealPath(){
	return reportFile;
    }

    /**
     * Always null here.
     */
    public Resource getResult() {
	return null;
    }

    public void setReportFile(String rf) {
        reportFile = rf;
    }

    public String toString(){
        return "ReportInfoImpl[" + super.represent() + ", reportFile=" + reportFile + "]";
    }
}
