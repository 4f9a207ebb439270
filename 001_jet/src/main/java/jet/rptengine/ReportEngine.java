package jet.rptengine;

/**
 * The type of a report engine (JReportEngine); callers use the engine through its class, so the
 * type declares no members of its own.
 */
public interface ReportEngine {
}
