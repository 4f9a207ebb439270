/*
 * Builds a one-column buffer of the distinct values that a column takes in a relational result.
 * Rows are read through a buffer adapter and each value goes into a Sort as a one-value Key. The
 * keys are then copied, in the Sort's block order, into a new DbBufferDataImpl, skipping repeats
 * of the last copied value.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;

/**
 * this class provide function to get current distinct values
 * */
public class ValueListTool
{
	/**
	 * create a new JDbBufferData according to the current values and column
	 * */
	public static JDbBufferData getValueList(IRelationData rs,String columnName, boolean isIgnoreBlank)
	{
		try
		{
			JDbBufferData dbBuffer = new DbBufferDataAdapterRelation(rs,false,new DbValue[0]);
			JDbBufferCursor buffercursor = dbBuffer.createCursor();
			JRecord record = buffercursor.createRecord();
			SortBlock sb;
			Key k;
			Sort sort = new Sort(new boolean[]{true});
			
			while(buffercursor.next())
			{
				record.setPosition(buffercursor.getPosition());
				record.refresh();
				// The same record is moved to every row, so the value is cloned before it is kept.
				DbValue value = (DbValue)record.getCell(columnName).clone();
				// Null values are kept when isIgnoreBlank is true and dropped when it is false.
				if(isIgnoreBlank || !value.isNull()){
					k = new Key(new DbValue[]{value});
					sort.add(k);
				}
			}
			
			// The column description is read from the record after the loop and cloned to define
			// the new buffer's single column.
			DbColDesc colDesc=(DbColDesc)record.getCell(columnName).getColDesc().clone();
			
			RecordModelInfo rmInfo=new RecordModelInfo(new DbColDesc[]{colDesc});
			JDbBufferData calculatedData = new DbBufferDataImpl(rmInfo, 0L, 0L);

			JDbBufferCursor  dbBufferCursor = calculatedData.createCursor();
			JRecord insertRecord = dbBufferCursor.createRecord();

			DbValue[] preKeyValues = null;
			int count = 0;
			boolean isNeedskip = false;
			
			sb = null;
			if (sort.getRoot() != null)
			{
				for (sb = sort.firstBlock(); sb != null; sb = sb.nextBlock )
				{
					for (int i = 0; i < sb.count; ++i)
					{
						k = sb.keys[i];
						DbValue[] keyValues = k.values;

						// skip values equal to the previously added one
						if(preKeyValues != null) 
							isNeedskip = keyValues[count].compareTo(preKeyValues[count]) == 0;

						// count stays 0, so only a key's first value is compared, and only with
						// the last value added. Repeats are dropped only when they sit next to
						// each other in block order; for example A, A, B adds A and B. isNeedskip
						// stays false until the first value has been added.
						if (!isNeedskip)
						{
							insertRecord.getCell(columnName).set(keyValues[count]);
							calculatedData.addRecord(insertRecord);
							preKeyValues = keyValues;
						}
						
						// Each key's values are released once read, while the rest of the sort is
						// walked.
						k.values = null;
					}
					
				}
			}
			
			calculatedData.finish();
			
			return calculatedData;
		}
		catch (DSException e)
		{
			
		}
		
		// Any DSException is swallowed, so a null return is the only sign of failure.
		return null;
	}

	
	
}
