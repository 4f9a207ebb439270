/*
 * Column-header node of a crosstab that names its instances with the fixed CTColumn prefix and
 * shows the localized text stored under that same key.
 */
package jet.report;

import jet.JResource;

/**
 * A node of the column headers of a crosstab: each entry is itself such a node holding the field (child 0)
 * and the text (child 1) of one header.
 */
public class JetRptCrosstabColumn extends JetRptCrosstabNode {

	public JetRptCrosstabColumn() {
		super();
	}

	public String getInstancePrefix() {
		return "CTColumn";
	}

	public String getPrefix() {
		return JResource.getMessage("CTColumn");
	}
}
