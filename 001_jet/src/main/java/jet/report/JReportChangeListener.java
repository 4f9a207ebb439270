/*
 * A single-method callback; the changed panel is passed, so one listener can serve several panels.
 */
package jet.report;

/**
 * Told when a report panel has changed.
 */
public interface JReportChangeListener {

	public void reportChanged(JetRptReportPanel panel);
}
