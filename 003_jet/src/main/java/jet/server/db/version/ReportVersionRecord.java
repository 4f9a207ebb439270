/*
 * Holds one report version: the inherited version ID, name, record ID, creator, modifier and their
 * times, plus the path of the report file, and can be serialized.
 */
package jet.server.db.version;

import java.io.Serializable;

public class ReportVersionRecord extends AbstractVersionRecord implements
        Serializable {
    private String rptFile;

    public ReportVersionRecord() {

    }

    public ReportVersionRecord(int a_verID, String a_verName, int a_recID,
            String a_creator, long a_crtTime, String a_modifier, long a_modTime,
            String a_rptFile) {
        this.verId = a_verID;
        this.verName = a_verName;
        this.recId = a_recID;
        this.creator = a_creator;
        this.crtTime = a_crtTime;
        this.modifier = a_modifier;
        this.modTime = a_modTime;
        this.rptFile = a_rptFile;
    }

    public String getReportFile() {
        return this.rptFile;
    }

    public void setReportFile(String a_rptFile) {
        this.rptFile = a_rptFile;
    }
    
    /**
     * Appends the report file path, labelled catFIle, to the inherited text.
     */
    public String toString() {
        return super.toString() + " catFIle=" + rptFile; 
    }
}
