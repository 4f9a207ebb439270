/*
 * Persistable object that holds a condition string and the row number it belongs to.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetPsqlCondition extends JetObject
{
	public JetString cond = new JetString(this, "condition");
	public JetNumber row = new JetNumber(this, "row");

	public JetPsqlCondition()
	{

	}

	public JetPsqlCondition(String cond, int row)
	{
		this();

		this.cond.set(cond);
		this.row.set(row);
	}

	public String getInstancePrefix()
	{
		return "PsqlCondition";
	}

	/**
	 * Row is index 0 and condition is index 1, which is not the order in which the fields are
	 * declared.
	 */
	private final static HashMap propertyIndexes = new HashMap(2);
	static
	{
		propertyIndexes.put("row", new Integer(0));
		propertyIndexes.put("condition", new Integer(1));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}

	/**
	 * An empty group list from the superclass is reported as null.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector groups = super.getPropertyGroups();
		if ( groups.size() == 0 )
			return null;
		else
			return groups;
	}
}
