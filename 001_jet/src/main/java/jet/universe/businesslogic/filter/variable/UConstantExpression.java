/*
 * Variable expression that holds a literal. The text of the constant is kept in value, and the
 * isSpecialField flag starts false. It inherits name, datatype and the add and remove that refuse
 * children from UVariableExpression. It sets its own type code and replaces the parent's property
 * table with a six-entry one.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class UConstantExpression extends UVariableExpression
{
		
	public UConstantExpression()
	{
		setType(32770);
	}

	
	protected JetString value = new JetString(this,"value");

   	/**
   	 * Created with false, so isSpecialField() returns false until setIsSpecialField is called.
   	 */
   	protected JetBoolean isSpecialField = new JetBoolean(this,"isSpecialField",false);

	public void setValueString(String string)
	{
		value.set(string);
	}
	
	public String getValueString()
	{
		return value.get();
	}
	
	public void setIsSpecialField(boolean isSpecialField)
	{
		this.isSpecialField.set(isSpecialField);
	}
	
	public boolean isSpecialField()
	{
		return this.isSpecialField.get();
	}
		
	public String getInstancePrefix()
	{
		return "UConstantExpression";
	}

	/**
	 * Adds isSpecialField at 3 and value at 4; name, datatype and isParenthesized keep positions 0
	 * to 2, as in the parent table.
	 */
	private static final HashMap propertyIndexes = new HashMap(6);

	static
	{
		propertyIndexes.put("name",new Integer(0));
		propertyIndexes.put("datatype",new Integer(1));
		propertyIndexes.put("isParenthesized",new Integer(2));
		propertyIndexes.put("isSpecialField",new Integer(3));
		propertyIndexes.put("value",new Integer(4));
		propertyIndexes.put("type",new Integer(5));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}

}
