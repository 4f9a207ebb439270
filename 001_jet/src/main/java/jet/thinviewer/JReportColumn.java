/*
 * A column view that adds nothing to JReportContainer; it exists only as a type of its own.
 */
package jet.thinviewer;

/**
 * The view of a column of a table (DSColumn); its children are the column's objects.
 */
public class JReportColumn extends JReportContainer {

	public JReportColumn() {
	}
}
