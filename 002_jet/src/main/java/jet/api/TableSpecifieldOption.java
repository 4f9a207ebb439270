package jet.api;

import java.util.Vector;

/**
 * 界面设计时参数选择对象
 */
public class TableSpecifieldOption
{
private	String otherName;
private Vector specifieldDescs;
	
	public TableSpecifieldOption(String otherName)
	{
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
	 * Without Cloneable on this class super.clone throws and null is returned, so the deep copy
	 * below never runs.
	 */
	public Object clone()
	{
		TableSpecifieldOption object = null;
		try
		{
			object = (TableSpecifieldOption)super.clone();
			if (specifieldDescs != null)
			{
				Vector newSpecifieldDescs = new Vector(specifieldDescs.size());
				for (int i = 0; i < specifieldDescs.size(); i++)
				{
					// Each element must be a SpecifieldDes, whose clone returns null, so the copy
					// would hold nulls.
					newSpecifieldDescs.add((SpecifieldDes)((SpecifieldDes)specifieldDescs.get(i)).clone());
				}
				object.setSpecifieldDescs(newSpecifieldDescs);
			}
			else
			{
				// A null list is given to the copy as an empty vector, not null.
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
