/*
 * Empty chart record with opcode 0x1034; all output is inherited.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public
class End extends Biff {
	public End () {}

	public final int opcode () {
		return 0x1034;
	}
}
