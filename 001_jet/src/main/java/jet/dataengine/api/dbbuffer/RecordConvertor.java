/*
 * Copies cell values between records whose models have columns in common. The mapping is built
 * once in the constructor. Refresh then overwrites the target's matching cells in place and
 * carries over the source's position or record index.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

/**
 * 该类是JRecord间进行转换的辅助类
 * 
 * 
 */
public class RecordConvertor {
	static DSLog logger = DSLog.getDSLog(RecordConvertor.class.getName());

	int[] sourceIndexes;
	int[] targetIndexes;

	/*
	 * 该构造函数获取两个JRecordModel，并根据它们之间的关系建立索引.
	 */
	public RecordConvertor(JRecordModel rm1, JRecordModel rm2) {

		// Logs both models before the mapping is built.
		logger.debug("create RecordConvert");
		logger.debug("The Source MetaData:");
		rm1.dump(1);
		logger.debug("The distinct MetaData");
		rm2.dump(1);
		DbColDesc[] originalDecs = rm1.getColDescs();
		DbColDesc[] destDecs = rm2.getColDescs();

		buildMapping(originalDecs,destDecs);
	}
	
	public RecordConvertor(DbColDesc[] originalDecs,DbColDesc[] destDecs )
	{
		buildMapping(originalDecs,destDecs);
	}
	
	/**
	 * Pairs columns by name, ignoring case. Two null-named columns pair only when they sit at the
	 * same index, so a null-named row-number column at slot 0 maps 0 → 0. A name that matches
	 * several destination columns yields one pair for each.
	 */
	private void buildMapping(DbColDesc[] originalDecs,DbColDesc[] destDecs )
	{
		List list1 = new ArrayList();
		List list2 = new ArrayList();

		for (int i = 0; i < originalDecs.length; i++) {
			String originalDecsName = originalDecs[i].getColName();
			for (int j = 0; j < destDecs.length; j++) {
				String destDecsName = destDecs[j].getColName();
				if (originalDecsName == null &&destDecsName == null&& i == j)
				{
					list1.add(new Integer(i));
					list2.add(new Integer(j));
				}
				else if (originalDecsName != null && destDecsName != null
						&& originalDecsName.equalsIgnoreCase(destDecsName)) {
					list1.add(new Integer(i));
					list2.add(new Integer(j));
				}
			}
		}
		sourceIndexes = new int[list1.size()];
		targetIndexes = new int[sourceIndexes.length];
		for (int i = 0; i < targetIndexes.length; i++) {
			sourceIndexes[i] = ((Integer) list1.get(i)).intValue();
			targetIndexes[i] = ((Integer) list2.get(i)).intValue();
		}
		// Both index arrays are logged so that the pairing can be checked in debug output.
		logger.debug("The original MetaData convert mapping");
		logger.debug(LogDebugTool.intArrayToStr(1, sourceIndexes));
		logger.debug("The distinct MetaData convert mapping");
		logger.debug(LogDebugTool.intArrayToStr(1, targetIndexes));

	}
	
	/**
	 * Mutates and returns the same targetRecord object. Unmatched target cells keep their old
	 * values.
	 */
	public JRecord Refresh(JRecord sourceRecord, JRecord targetRecord){
		int l1 = sourceIndexes.length;
		
		for (int i = 0; i < l1; i++) {
			DbValue sourceCellValue = sourceRecord
					.getCell(sourceIndexes[i]);
			DbValue tagetCellValue = targetRecord
					.getCell(targetIndexes[i]);

			// Copies the value into the target's existing cell object rather than replacing it.
			tagetCellValue.set(sourceCellValue);
		}
		targetRecord.setPosition(sourceRecord.getPosition());
		return targetRecord;
	}
	
	/**
	 * Same copy for Record. Here the row identity travels as the record index.
	 */
	public Record Refresh(Record sourceRecord, Record targetRecord){
		int l1 = sourceIndexes.length;
		
		for (int i = 0; i < l1; i++) {
			DbValue sourceCellValue = sourceRecord
					.getCell(sourceIndexes[i]);
			DbValue tagetCellValue = targetRecord
					.getCell(targetIndexes[i]);

			tagetCellValue.set(sourceCellValue);
		}
		targetRecord.setRecordIndex(sourceRecord.getRecordIndex());
		
		return targetRecord;
	}
}
