/*
 * Pairs an other-name with a Vector of SpecifieldDes conditions. Its clone builds a new Vector of
 * cloned entries, so adding to or removing from the copy's list leaves the original's list
 * unchanged.
 */
package jet.api;

import java.util.Vector;

/**
 * 界面设计时参数选择对象
 */
public class TableSpecifieldOption implements Cloneable
{
private	String otherName;
private Vector specifieldDescs;
	
	public TableSpecifieldOption(String otherName)
	{
		// The list stays null until setSpecifieldDescs is called.
		this(otherName, null);
	}
	
	public TableSpecifieldOption(String otherName, Vector specifieldDescs)
	{
		this.otherName = otherName;
		this.specifieldDescs = specifieldDescs;
	}
	
	public void setOtherName(String otherName)
	{
		this.otherName = otherName;
	}
	
	public String getOtherName()
	{
		return otherName;
	}
	
	public void setSpecifieldDescs(Vector specifieldDescs)
	{
		this.specifieldDescs = specifieldDescs;
	}
	
	public Vector getSpecifieldDescs()
	{
		return specifieldDescs;
	}
	
	/**
	 * Returns a copy of this option whose list of descriptions is copied element by element.
	 */
	public Object clone()
	{
		TableSpecifieldOption object = null;
		try
		{
			object = (TableSpecifieldOption)super.clone();
			if (specifieldDescs != null)
			{
				// Each entry is copied with SpecifieldDes.clone, which itself shares its operands
				// Vector with the source entry.
				Vector newSpecifieldDescs = new Vector(specifieldDescs.size());
				for (int i = 0; i < specifieldDescs.size(); i++)
				{
					// Each element must be a SpecifieldDes.
					newSpecifieldDescs.add((SpecifieldDes)((SpecifieldDes)specifieldDescs.get(i)).clone());
				}
				object.setSpecifieldDescs(newSpecifieldDescs);
			}
			else
			{
				// A null list becomes an empty Vector here, so a copy made without exception has a
				// non-null list even when the original's is null.
				object.setSpecifieldDescs(new Vector());
			}
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}
}
