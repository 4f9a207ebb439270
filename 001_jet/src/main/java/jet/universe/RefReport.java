/*
 * Refers to a report set file by a path and a file name, loads that file lazily through
 * ReportLoader, caches it, and saves it back. loadReport resolves the file against the universe's
 * file path and binds the universe to the result. A loaded report panel is upgraded to a report
 * set, and any other loaded object is rejected. save writes the cached set, so loadReport or
 * setReport must run first.
 */
package jet.universe;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

public class RefReport extends JetObject {
    private String fileName;
    private String path;
    public String getFileName() {
        return fileName;
    }
    
    public String getFullName(){
        // The two parts are joined directly, with no separator added between them.
        return path+fileName;
    }

    public String getPath() {
        return path;
    }
    
    public RefReport(String path, String filename) {
        super();
        this.path = path;
        this.fileName = filename;
        
    }
    public String toString()
    {
        return fileName;
    }
    private JetRptReportSet report = null;
    public JetRptReportSet loadReport(JetUUniverse universe)
            throws RefResourceException {

        // Only the first call reads the file. Later calls return the cached set, even when a
        // different universe is passed.
        if (report == null) {
            // Resolved against the universe's file path, not the path field of this object.
            String fileName2 = universe.getFilePath() + fileName;
            ReportLoader loader = new ReportLoader(fileName2);
            JetObject obj = null;
            try {
                obj = loader.load();
            } catch (ReadFailureException e) {
                throw new RefResourceException("Load report failed: "
                        + fileName2, e);
            }
            if (!(obj instanceof JetRptReportSet)) {
            	// A report panel falls through to the upgrade step. Anything else cannot become a
            	// report set and fails here.
            	if( !(obj instanceof JetRptReportPanel))
            		throw new RefResourceException("Load report failed: "
            				+ fileName2 +"is not a report set file");
            	try {
			obj = UpgradeUtil.upgradeRpt((JetRptObject)obj);
        	}
        	catch(JUpgradeNotSupportedException jexception)
        	{
        		throw new RefResourceException("Load report failed: "
        				+ fileName2 +" can't be upgrade to report set",jexception);
        	}
            }
            report=(JetRptReportSet)obj;
            report.setUniverse(universe);

        }
        return report;
    }
    public void setReport(JetRptReportSet report) {
        this.report = report;
    }
    public JetRptReportSet getReport() {
        return report;
    }
    public void save() throws RefResourceException {
        if (report == null)
            throw new RefResourceException("report set is null, can not save: "
                    + fileName);
        // The supported report-type suffix is stripped from the file name before saving it under
        // path.
        String name = getReportName(fileName);
        try {
            ReportLoader.save(report, name,path);
        } catch (WriteFailureException e) {
            throw new RefResourceException("Save report failed:" + path + " "
                    + fileName);
        }

    }
    private String getReportName(String fileName)
            throws RefResourceException {
        String[] reportTypes = ReferTool.supportReportType;
        // Suffixes are matched case-insensitively, and the first match in array order wins. If no
        // suffix matches, the method throws.
        for (int i = 0; i < reportTypes.length; i++) {
            String report = reportTypes[i];
            if (fileName.toLowerCase().endsWith(report.toLowerCase())) {
                return ReferTool.getInstance().cutStringTail(fileName,
                        report);
            }
        }
        throw new RefResourceException("Can not get ReportName: " + fileName);
    }
}
