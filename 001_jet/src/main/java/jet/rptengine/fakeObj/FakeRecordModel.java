/*
 * A record model with no columns: every count and size is zero, and no column descriptor or cell
 * index exists. Only the groupable can be set and read back. dump just logs that there are no
 * columns.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.log.JRLogger;

/**
 * The model of the records of a FakeDbBufferCursor: a record with no columns, for a report part
 * that has no data.
 */
public class FakeRecordModel implements JRecordModel {

	private static JRLogger logger = JRLogger.getLogger(FakeRecordModel.class.getName());

	/**
	 * The only state; it stays null until setGroupable is called.
	 */
	private Groupable groupable;

	public int countColumns() {
		return 0;
	}

	/**
	 * null for every index, since there is no column to describe.
	 */
	public DbColDesc getColDesc(int index) {
		return null;
	}

	public DbColDesc[] getColDescs() {
		return new DbColDesc[0];
	}

	public int getFetchTime() {
		return 0;
	}

	public Groupable getGroupable() {
		return groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	public int getRecordSize() {
		return 0;
	}

	/**
	 * -1: the model has no cell of any name.
	 */
	public int indexOfCell(String key) {
		return -1;
	}

	public void dump() {
		logger.debug("FakeRecordModel: no columns");
	}

	public void dump(int tag) {
		logger.debug("FakeRecordModel(" + tag + "): no columns");
	}
}
