/*
 * Virtual node that groups columns and gives localized prefixes for itself and its instances.
 */
package jet.report;

import jet.JResource;

public class JetRptColumns extends JetRptVirtualNode {

	public String getPrefix(){
		return JResource.getMessage ("ColumnContainer");
	}
	public String getInstancePrefix(){
		return JResource.getMessage ("ColumnConIns");
	}
}
