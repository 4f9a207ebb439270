/*
 * A view type for a text box; it adds nothing to JReportNewContainer.
 */
package jet.thinviewer;

public class JReportTextBox extends JReportNewContainer {

	public JReportTextBox() {
	}
}
