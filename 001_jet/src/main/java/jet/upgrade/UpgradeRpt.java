/*
 * Single-method contract for upgraders that take a report object and return its upgraded form.
 */
package jet.upgrade;

import jet.report.JetRptObject;

public interface UpgradeRpt {

	public JetRptObject upgrade(JetRptObject obj);
}
