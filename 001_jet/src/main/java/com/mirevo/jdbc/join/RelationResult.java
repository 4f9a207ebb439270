/*
 * Holds the rows that join two results, or mirrors one result when rs2 is null, in a buffer of its
 * own built by createModel.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;
import jet.util.IntVector;

public class RelationResult extends Result {

	private static JRLogger relationLogger = JRLogger.getLogger(RelationResult.class.getName());
																		
	/**
	 * Columns are laid out as all of rs1's followed by all of rs2's. The description becomes
	 * "a+b", or "a." for one input. Buffer info comes from rs1 and is set before createModel,
	 * which picks the DbBuffer form from it.
	 */
	public RelationResult(Result rs1, Result rs2) {
		ColumnDesc[] cds1 = rs1.columnDescs;
		if (rs2 != null) {
			relatedTables = mergeRelated(rs1.relatedTables, rs2.relatedTables);
			columnDescs = concatColumns(cds1 , rs2.columnDescs);
			description = rs1.description + '+' + rs2.description;
		} else {
			relatedTables = rs1.relatedTables;
			columnDescs = cds1;
			description = rs1.description + '.';
		}
		setDbBufferInfo(rs1.dbBufferInfo);

		createModel(columnDescs);	
	}

	private ColumnDesc[] concatColumns(
		ColumnDesc[] c1,
		ColumnDesc[] c2) {
		int len1 = c1.length;
		int len2 = c2.length;
		ColumnDesc[] cds = new ColumnDesc[c1.length + c2.length];
		System.arraycopy(c1, 0, cds, 0, len1);
		System.arraycopy(c2, 0, cds, len1, len2);

		return cds;
	}

	private IntVector mergeRelated(
		IntVector relatedTables1,
		IntVector relatedTables2) {

		IntVector relatedTables = (IntVector) relatedTables1.clone();		
		relatedTables.addElements(relatedTables2, true);		
		return relatedTables;
	}

	/**
	 * Writes d1 into the current record at offset 0 and d2 right after it, matching the
	 * concatColumns layout; 3 and 2 values fill positions 0-2 and 3-4. The frame is the model's
	 * current record, which is then handed to the buffer.
	 */
	void addRecord(DbValue[] d1, DbValue[] d2) {
		Record record  = recordModel.currentRecord;
		DbValue[] dbValueFrame = record.getValueArray();
				
		System.arraycopy(d1, 0, dbValueFrame, 0, d1.length);
		if (d2 != null) {
			System.arraycopy(
				d2,
				0,
				dbValueFrame,
				d1.length,
				d2.length);
		}

		buffer.addRecord(record);		
	}
}
