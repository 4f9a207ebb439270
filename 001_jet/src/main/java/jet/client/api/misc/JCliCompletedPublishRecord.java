/*
 * Holds one completed publish action: its type key, a Vector of results and the report's display
 * name, exposed through the CompletedPublishRecord getters.
 */
package jet.client.api.misc;

import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;

public class JCliCompletedPublishRecord implements CompletedPublishRecord {
    private String type = null;
    private Vector results = null;
    private String reportDisplayName = null;

    public JCliCompletedPublishRecord(String type, Vector results, String reportDisplayName) {
        this.type = type;
        this.results = results;
        this.reportDisplayName = reportDisplayName;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public Vector getResults() {
        return this.results;
    }

    @Override
    public String toString() {
        // Maps the six jrs.* type keys to readable labels, for example jrs.to_FTP gives "To FTP",
        // and returns any other type unchanged. A null type throws NullPointerException.
        return this.type.equals("jrs.to_version") ? "To Version" : (this.type.equals("jrs.to_disk") ? "To Disk" : (this.type.equals("jrs.to_mail") ? "To Mail" : (this.type.equals("jrs.to_printer") ? "To Printer" : (this.type.equals("jrs.to_fax") ? "To Fax" : (this.type.equals("jrs.to_FTP") ? "To FTP" : this.type)))));
    }

    @Override
    public String getReportDisplayName() {
        return this.reportDisplayName;
    }
}
