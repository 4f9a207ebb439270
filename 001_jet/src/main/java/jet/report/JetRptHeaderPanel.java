/*
 * Header section that adds nothing to JetRptSection; both constructors delegate directly, and the
 * second passes on the horizontal layout flag.
 */
package jet.report;

/**
 * A section printed before the data it heads (report, page, group or data object header).
 */
public class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel() {
		super();
	}

	/**
	 * @param bNHorizontal true for a header laid out across the page (a component header)
	 */
	public JetRptHeaderPanel(boolean bNHorizontal) {
		super(bNHorizontal);
	}
}
