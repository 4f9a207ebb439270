/*
 * Row-header node of a crosstab; its instances are named with the fixed CTRow prefix, while
 * getPrefix returns the localized text for the same key.
 */
package jet.report;

import jet.JResource;

/**
 * A node of the row headers of a crosstab: each entry is itself such a node holding the field (child 0)
 * and the text (child 1) of one header.
 */
public class JetRptCrosstabRow extends JetRptCrosstabNode {

	public JetRptCrosstabRow() {
		super();
	}

	public String getInstancePrefix() {
		return "CTRow";
	}

	public String getPrefix() {
		return JResource.getMessage("CTRow");
	}
}
