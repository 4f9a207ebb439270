/*
 * A view type for a tabular result; it adds nothing to JReportNewContainer.
 */
package jet.thinviewer;

public class JReportTabular extends JReportNewContainer {

	public JReportTabular() {
	}
}
