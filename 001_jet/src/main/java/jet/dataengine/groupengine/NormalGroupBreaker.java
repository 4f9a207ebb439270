/*
 * Supplies the break value for one group level by reading a single cell from each record; it never
 * discards a record and gives no "other" group name. Both value methods pick the cell in the same
 * order of priority: the dump level index first, then the special function column, then the group
 * column.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class NormalGroupBreaker implements GroupBreaker {
	GroupModel groupModel;

	DbValue lastOrderValue;

	public NormalGroupBreaker(GroupModel gm) {
		groupModel = gm;
	}

	public boolean isDiscard(Record aRecord) {
		return false;
	}

	public DbValue getLastOrderValue() {
		return lastOrderValue;
	}

	/**
	 * The value is also kept in lastOrderValue, which getLastOrderValue returns until the next
	 * call here; execGroupName reads the same cell without updating that field.
	 */
	public DbValue execOrderValue(Record buf) {
		if (groupModel.dataBuffer.fromDump)
			lastOrderValue = buf.getCell(((int[]) groupModel.dataBuffer.cubeInfo.levelIndexes.get(groupModel.level))[1]);
		else if (groupModel.specFunc != null)
			lastOrderValue = buf.getCell(groupModel.specFunc);
		else
			lastOrderValue = buf.getCell(groupModel.colDesc);
		return lastOrderValue;
	}

	public DbValue execGroupName(Record buf) {
		if (groupModel.dataBuffer.fromDump)
			return buf.getCell(((int[]) groupModel.dataBuffer.cubeInfo.levelIndexes.get(groupModel.level))[1]);
		if (groupModel.specFunc != null)
			return buf.getCell(groupModel.specFunc);
		return buf.getCell(groupModel.colDesc);
	}

	public String otherName() {
		return null;
	}
}
