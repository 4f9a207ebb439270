/*
 * Model for the leaf level of the grouping tree. It owns the LeafGroupList for that level, an
 * optional sort group that is bound to the same data buffer, and two scratch records made from the
 * buffer's cursor or parallel buffer. The scratch records and the sort group's binding are
 * refreshed both when a buffer is bound and when record model info is set; errors while making the
 * records are logged, not thrown.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class LeafGroupModel extends GroupModel {
	/**
	 * Extra group model that is bound to this model's buffer and makes isSortNeeded report true.
	 */
	GroupModel sortGroupInLeaf;

	LeafGroupList list;

	/**
	 * Two scratch records of the buffer's record layout; they stay null until a buffer with a
	 * cursor or parallel buffer is bound.
	 */
	JRecord tempRecordForOuter;

	JRecord tempRecordForInner;

	private static DSLog logger = DSLog.getDSLog(LeafGroupModel.class.getName());

	public LeafGroupModel(DbColDesc grpCol, DbColDesc aggCol, GroupModel par, int sort,
			int calAgg, int numAgg, int aggMode, String sepa, int dst) {
		super(grpCol, aggCol, par, sort, calAgg, numAgg, aggMode, sepa, dst);
		// the list of this level's groups, which the records' group values are read from
		new LeafGroupList(this);
	}

	public LeafGroupModel(DbColDesc grpCol, DbColDesc aggCol, GroupModel par, int sort,
			int calAgg, int numAgg, int aggMode, String sepa) {
		super(grpCol, aggCol, par, sort, calAgg, numAgg, aggMode, sepa);
		new LeafGroupList(this);
	}

	public void setSortGroupInLeaf(GroupModel sortGroup) {
		sortGroupInLeaf = sortGroup;
		// With a buffer already bound, the new sort group is bound at once; otherwise bindBuffer
		// binds it later.
		if (sortGroup != null && dataBuffer != null) {
			if (recordModelInfo != null) {
				sortGroup.setDataBuffer(dataBuffer, recordModelInfo);
			} else {
				sortGroup.bindBuffer(dataBuffer);
			}
		}
	}

	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public JRecord getTempRecordForOuter() {
		return tempRecordForOuter;
	}

	public JRecord getTempRecordForInner() {
		return tempRecordForInner;
	}

	void bindBuffer(DataBuffer parent) {
		super.bindBuffer(parent);
		try {
			// The cursor is preferred; with neither a cursor nor a parallel buffer, the scratch
			// records keep their earlier values.
			if (parent.dbCursor != null) {
				tempRecordForOuter = parent.dbCursor.createRecord();
				tempRecordForInner = parent.dbCursor.createRecord();
			} else if (parent.parallelBuffer != null) {
				tempRecordForOuter = parent.parallelBuffer.createRecord(null);
				tempRecordForInner = parent.parallelBuffer.createRecord(null);
			}
			if (sortGroupInLeaf != null) {
				if (recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(parent, recordModelInfo);
				} else {
					sortGroupInLeaf.bindBuffer(parent);
				}
			}
		} catch (DSException ex) {
			// A record that cannot be created is logged and binding goes on, so callers must cope
			// with null scratch records.
			logger.error(4071, ex);
		}

	}

	boolean isSortNeeded() {
		// A sort group in the leaf forces sorting even when the base model would not need it.
		return super.isSortNeeded() || sortGroupInLeaf != null;
	}

	public LeafGroupList getList() {
		return list;
	}

	public void setRecordModelInfo(RecordModelInfo jr) {
		recordModelInfo = jr;
		try {
			// Records are remade here because the record model info may change their layout; with
			// no buffer bound yet, bindBuffer creates them later.
			if (dataBuffer != null) {
				if (dataBuffer.dbCursor != null) {
					tempRecordForOuter = dataBuffer.dbCursor.createRecord();
					tempRecordForInner = dataBuffer.dbCursor.createRecord();
				} else if (dataBuffer.parallelBuffer != null) {
					tempRecordForOuter = dataBuffer.parallelBuffer.createRecord(null);
					tempRecordForInner = dataBuffer.parallelBuffer.createRecord(null);
				}
			}
		} catch (DSException ex) {
			logger.error(4053, ex);
		}
	}
}
