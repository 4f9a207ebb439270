/*
 * Variable expression that holds an ordered list of items and brings back the child handling its
 * parent refuses. add and remove work on the children list and set or clear each child's parent.
 * getIndecialMap is not overridden, so this class uses the parent's four-entry table.
 */
package jet.universe.businesslogic.filter.variable;

import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;

public class UVariableListExpression extends UVariableExpression
{
 
	public String getInstancePrefix()
	{
		return "UVariableListExpression";
	}

	public UVariableListExpression()
	{
		setType(32784);
	}	
	
	public void addVariableListItem(UVariableExpression item)
	{
		this.add(item);
	}
	
	public void addVariableListItem(UCalculateExpression item)
	{
		this.add(item);
	}
	
	public UFilterExpression getVariableListItem(int index)
	{
		// Casts the stored child to UFilterExpression; a child added through the public
		// add(JetObject) that is not a UFilterExpression fails here with ClassCastException.
		return (UFilterExpression) getChildren().get(index);
	}
	
	public int variableListSize()
	{
		// Returns 0 when there is no children list yet.
		return getChildren() == null ? 0 : getChildren().size();
	}

	public JetObject remove(JetObject child)
	{
		children.remove(child);
		// The parent is cleared and the child returned whether or not it was in the list.
		child.setParent(null);
		return child;
	}
	
	public JetObject add(JetObject child)
	{
		children.add(child);
		// Setting the parent after adding keeps each list item pointing back at this list.
		child.setParent(this);
		return child;
	}

}
