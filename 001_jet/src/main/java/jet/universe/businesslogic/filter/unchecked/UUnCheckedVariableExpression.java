/*
 * Leaf node for an unchecked filter. It carries a variable's name, a string value, a constant flag
 * and an op number, each held in a Jet field named after its property. add and remove always
 * throw, so this node cannot take children. getIndecialMap maps four property names to positions.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedVariableExpression extends UTupleuncheckedExpression 
{
	
	public String getInstancePrefix()
	{
		return "UUnCheckedVariableExpression";
	}

	public UUnCheckedVariableExpression()
	{
		setType(4227200);
	}	

	protected JetString value = new JetString(this,"value");
	
	/**
	 * Its property name starts with a capital I, unlike the other field names here; the accessors
	 * reach it only through this field.
	 */
	protected JetBoolean isConstantValue = new JetBoolean(this,"IsConstantValue");

	protected JetNumber op = new JetNumber(this,"op");

	/**
	 * @param value The value to set.
	 */
	public void setValue(String value)
	{
		this.value.set(value);
	}
	
	/**
	 * @return Returns the value.
	 */
	public String getValue()
	{
		// Reads the raw value and casts it to String, whereas getName uses get().
		return (String) this.value.getValue();
	}
	
	public boolean isConstantValue()
	{
		return this.isConstantValue.get();
	}
	
	public void setIsConstantValue(boolean isConstantValue)
	{
		this.isConstantValue.set(isConstantValue);
	}

	
	protected JetString name = new JetString(this,"name");
	
	public String getName()
	{
		return name.get();
	}
	
	public void setName(String name)
	{
		this.name.set(name);
	}
	
	/**
	 * Always throws a RuntimeException, so code that builds or edits the tree must not try to
	 * attach children to this node.
	 */
	public JetObject add(JetObject child)
	{
		throw new RuntimeException("unspported methd: add");
	}
	
	public JetObject remove(JetObject child)
	{
		throw new RuntimeException("unspported methd: remove");
	}
   
   	/**
   	 * A separate table from the parent's; name is at 0 and type at 3.
   	 */
   	private static final HashMap propertyIndexes = new HashMap(4);

   	static
   	{
   		propertyIndexes.put("name",new Integer(0));
   		propertyIndexes.put("datatype",new Integer(1));
   		propertyIndexes.put("isParenthesized",new Integer(2));
   		propertyIndexes.put("type",new Integer(3));
   	}
   
   	public HashMap getIndecialMap()
   	{
   		return propertyIndexes;
   	}   

}
