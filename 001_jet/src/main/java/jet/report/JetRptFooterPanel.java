/*
 * Footer section that adds nothing to JetRptSection; both constructors pass straight through, and
 * the second forwards the horizontal layout flag.
 */
package jet.report;

/**
 * A section printed after the data it closes (report, page, group or data object footer).
 */
public class JetRptFooterPanel extends JetRptSection {

	public JetRptFooterPanel() {
		super();
	}

	/**
	 * @param bNHorizontal true for a header laid out across the page (a component footer)
	 */
	public JetRptFooterPanel(boolean bNHorizontal) {
		super(bNHorizontal);
	}
}
