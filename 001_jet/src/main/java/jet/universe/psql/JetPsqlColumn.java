/*
 * Persistable pair made of a column name and its mapping name, filled from a PsqlColumn or set one
 * at a time. The index map fixes Name at 0 and UName at 1.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

public class JetPsqlColumn extends JetSet
{
	/** 栏位名 */
	public JetString name = new JetString(this, "Name");
	/** 映射名 */
	public JetString uname = new JetString(this, "UName");

	public JetPsqlColumn()
	{
	}
	
	/**
	 * Copies the column name into Name and the mapping name into UName.
	 */
	public JetPsqlColumn(PsqlColumn pc)
	{
		this();
		name.set(pc.getName());
		uname.set(pc.getMappingName());
	}
	
	public void setName(String name)
	{
		this.name.set(name);
	}
	
	public String getName()
	{
		return name.get();
	}

	private final static HashMap indexMap = new HashMap(2);
	
	static
	{
		indexMap.put("Name", new Integer(0));
		indexMap.put("UName", new Integer(1));
	}
	
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

}
