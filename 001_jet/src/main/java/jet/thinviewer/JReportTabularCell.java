/*
 * A view type for a tabular cell; it adds nothing to JReportNewContainer.
 */
package jet.thinviewer;

public class JReportTabularCell extends JReportNewContainer {

	public JReportTabularCell() {
	}
}
