/*
 * Pairs the columns of two record models that share a name, ignoring case, and then checks whether
 * two records agree on every such column. Columns with a null name are never paired. Duplicate
 * names produce one pair per match.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * 
 * 该类对两个RecordModel进行比较，寻求其中的共同Column.
 * 
 */
public class RecordComparator
{
	private int[] index1;
	private int[] index2;
	
	public RecordComparator(JRecordModel rm1,JRecordModel rm2)
	{
		DbColDesc[] decs1 = rm1.getColDescs();
		DbColDesc[] decs2 = rm2.getColDescs();
		
		List list1 = new ArrayList();
		List list2 = new ArrayList();
		
		// Example: rm1 [A, B] and rm2 [b, C, a] give index1 = [0, 1] and index2 = [2, 0].
		for(int i=0;i<decs1.length;i++)
		{
			String colName1 = decs1[i].getColName();
			//循环第二个RecordModel中的列描述，寻找与第一个Record中
			//列名称相同的Column，如果找到则记下其在各自RecordModel中的index位置.
			for(int j = 0; j<decs2.length; j++)
			{
				String colName2 = decs2[j].getColName();
				if((colName1 == null)||(colName2 == null))
				{
					continue;
				}
				if(colName1.equalsIgnoreCase(colName2))
				{
					list1.add(new Integer(i));
					list2.add(new Integer(j));
				}
			}
		}
		index1 = new int[list1.size()];
		index2 = new int[index1.length];
		for(int i=0;i<index2.length;i++)
		{
			index1[i] = ((Integer)list1.get(i)).intValue();
			index2[i] = ((Integer)list2.get(i)).intValue();
		}
	}
	
	/**
	 * Stops at the first paired cell whose compareTo is non-zero. With no shared columns, this
	 * always returns true.
	 */
	public boolean equal(JRecord r1, JRecord r2)
	{
		int l = index1.length;
		boolean bCompare = true;
		for(int i=0;i<l;i++)
		{
			DbValue value1 = r1.getCell(index1[i]);
			DbValue value2 = r2.getCell(index2[i]);
			if(value1.compareTo(value2) != 0)
			{
				bCompare = false;
				break;
			}
		}
		return bCompare;
	}
}
