/*
 * Adds no behavior to JReportNewContainer; it serves as a distinct type.
 */
package jet.thinviewer;

public class JReportTableRow extends JReportNewContainer {

	public JReportTableRow() {
	}
}
