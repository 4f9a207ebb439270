/*
 * A container that keeps JetRptColGrpOption children in insertion order. add rejects any other
 * type by returning null, and remove clears the parent of a removed option. getGroupOptions and
 * getChildren return the same vector, so changes through one show in the other.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptColGrpOptionList extends JetRptObject implements
		JetContainable
{

	public JetRptColGrpOptionList()
	{
	}

	public String getPrefix()
	{
		return JResource.getMessage("ColumnGroupOptionList");
	}

	public String getInstancePrefix()
	{
		return "ColumnGroupOptionList";
	}
	
	Vector options = new Vector();

	public Vector getGroupOptions()
	{
		return options;
	}

	public JetObject add(JetObject obj)
	{
		if (obj instanceof JetRptColGrpOption)
		{
			options.add( obj );
			obj.setParent( this );
			return obj;
		}
		return null;
	}

	public JetObject remove(JetObject obj)
	{
		if( options.removeElement( obj ) )
		{
			obj.setParent( null );
			return obj;
		}
		return null;
	}

	public void broadcast(JetObject sender, int type)
	{
	}

	public Vector getChildren()
	{
		return options;
	}

	/**
	 * Returns false for every instance.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}
}
