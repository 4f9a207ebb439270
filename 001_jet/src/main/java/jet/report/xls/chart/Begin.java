/*
 * Begin-of-block chart record that declares only its opcode and takes everything else from Biff.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class Begin extends Biff {
	public Begin() {

	}

	public final int opcode() {
		return 4147;
	}

}
