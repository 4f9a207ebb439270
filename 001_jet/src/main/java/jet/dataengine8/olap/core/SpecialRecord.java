/*
 * Builds a standalone record whose cells are made from the given column descriptors, each stored
 * at the descriptor's own column index.
 */
package jet.dataengine8.olap.core;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbValue;

class SpecialRecord extends DbRecord {

	public SpecialRecord(DbColDesc[] colDescArr) {
		super(null);
		cells = new DbValue[colDescArr.length];
		int limit = colDescArr.length;
		for (int i = 0; i < limit; i++) {
			cells[colDescArr[i].getColIndex()] = DbValue.makeDbValue(colDescArr[i]);
		}
	}
}
