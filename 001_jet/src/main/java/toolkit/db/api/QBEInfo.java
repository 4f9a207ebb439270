/*
 * Collects criteria for one column, keyed by an integer logic type, and compares two such sets
 * entry by entry.
 */
package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;

public class QBEInfo
{
	private ColumnInfo columnInfo;

	private Hashtable criteria;

	QBEInfo(ColumnInfo columnInfo)
	{
		this.columnInfo = columnInfo;
		this.criteria = new Hashtable();
	}

	public ColumnInfo getColumnInfo()
	{
		return columnInfo;
	}

	/**
	 * Returns the live table, so changes made by a caller show up in this object and in equals.
	 */
	public Hashtable getCriteria()
	{
		return criteria;
	}

	/**
	 * A second criterion for the same logic type replaces the first. Hashtable rejects a null
	 * criterion with a NullPointerException.
	 */
	void putCriterion(int logicType, String criterion)
	{
		criteria.put(new Integer(logicType), criterion);
	}

	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof QBEInfo)
		{
			QBEInfo compareObject = (QBEInfo) compareObj;
			if (!columnInfo.equals(compareObject.columnInfo))
				return false;
			Hashtable otherCriteria = compareObject.criteria;
			if (criteria.size() != otherCriteria.size())
				return false;
			// The sizes already match, so checking each of this table's own keys is enough. A key
			// missing from the other table gives null, and equalsIgnoreCase(null) is false.
			Enumeration e1 = criteria.keys();
			while (e1.hasMoreElements())
			{
				Integer i = (Integer) e1.nextElement();
				if (!((String) criteria.get(i)).equalsIgnoreCase((String) otherCriteria
						.get(i)))
					return false;
			}
			return true;
		}
		return false;
	}

	public String toString()
	{
		return super.toString() + "[ " + columnInfo.getMappingName() + " | "
				+ criteria + " ]";
	}

}
