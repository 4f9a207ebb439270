/*
 * Serializable, so records can cross a stream; the untyped results Vector holds
 * CompletedResultRecord entries.
 */
package jet.cs.api;

import java.util.Vector;

/**
 * A finished publish request of a scheduled task: its delivery type (a jrs.to_* key), the
 * CompletedResultRecord of each delivery, and the display name of the report.
 */
public interface CompletedPublishRecord extends java.io.Serializable {
    String getType();

    Vector getResults();

    String getReportDisplayName();
}
