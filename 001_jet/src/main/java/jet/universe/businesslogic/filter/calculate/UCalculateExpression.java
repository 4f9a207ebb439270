/*
 * Base for calculate nodes: holds an operator code and maps named operand slots to positions in
 * the inherited child list.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;

public class UCalculateExpression extends UFilterExpression
{
	protected JetNumber operator = new JetNumber(this, "operator");
	
	/**
	 * Example: children [A, B] with A in the slot; remove A gives [B], add C gives [B, C], and
	 * moving C to index 0 gives [C, B], so B keeps position 1. An empty slot instead gets the
	 * current list size, which is where add appends.
	 */
	protected void setExp(UFilterExpression exp, JetNumber propNo)
	{
		int index = propNo.get();
		UFilterExpression item = getExp(index);
		if(item != null)
			remove(item);
		else propNo.set(getChildren().size());
		
		add(exp);
		if(item != null)
		{
			// put the new expression into the slot of the replaced one
			getChildren().remove(exp);
			getChildren().add(index, exp);
		}
	}
	/**
	 * Negative indices, such as the unset defaults, and out-of-range ones give null.
	 */
	protected UFilterExpression getExp(int propValue)
	{
		if(propValue >= 0 && propValue < getChildren().size())
			return (UFilterExpression)getChildren().get(propValue);
		else return null;
	}
	
	public int getOperator()
	{
		return operator.get();
	}
	public void setOperator(int type)
	{
		operator.set(type);
	}
	
	public String getInstancePrefix()
	{
		return "UCalculateExpression";
	}
	
	private static final HashMap propertyIndexMap = new HashMap(3);
	static
	{
		propertyIndexMap.put("operator",        new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("type",            new Integer(2));
	}

	public HashMap getIndecialMap() 
	{
		return propertyIndexMap;
	}
}
