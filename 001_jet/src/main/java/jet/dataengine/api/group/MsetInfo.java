/*
 * Base holder for a record and a group index that subclasses in this package write directly
 * through the package-private fields.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

public abstract class MsetInfo {
	JRecord record;
	int grpIndex;

	public static final int FIRST = 0;

	public static final int LAST = 1;

	public JRecord getRecord() {
		return record;
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}

	public int getGrpIndex() {
		return grpIndex;
	}

	public void setGrpIndex(int grpIndex) {
		this.grpIndex = grpIndex;
	}
}
