/*
 * Holds the type, integer status and detail text of one completed result and returns them
 * unchanged through the CompletedResultRecord getters.
 */
package jet.client.api.misc;

import jet.cs.api.CompletedResultRecord;

public class JCliCompletedResultRecord implements CompletedResultRecord {
    private String type = null;
    /**
     * The initial 2 is always overwritten by the only constructor.
     */
    private int status = 2;
    private String detail = null;

    public JCliCompletedResultRecord(String type, int status, String detail) {
        this.type = type;
        this.status = status;
        this.detail = detail;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String getDetail() {
        return this.detail;
    }
}
