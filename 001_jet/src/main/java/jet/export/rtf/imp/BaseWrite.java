/*
 * Gives subclasses a shared StringBuffer and converts a length to Unit's centimeter value times
 * 360000, so 1 cm becomes 360000.
 */
package jet.export.rtf.imp;

import guitools.toolkit.Unit;

abstract class BaseWrite extends WriteTool {
	protected StringBuffer buf = new StringBuffer();
	public BaseWrite() {
	}
	protected int convertToRTFUnit(int s) {
		return (int) (Unit.convertUnitToCentimeter(s) * 360000);
	}
}
