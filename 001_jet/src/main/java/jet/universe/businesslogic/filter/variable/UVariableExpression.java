/*
 * Base for leaf filter expressions that stand for a named value with a numeric data type. add and
 * remove always throw a RuntimeException, so a subclass stays a leaf unless it overrides both, as
 * the list expression does. getIndecialMap returns a four-entry table, which subclasses replace
 * when they add properties.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

public class UVariableExpression extends UFilterExpression 
{
	
	/**
	 * Registered as datatype, all lower case, which is the key every property table here uses.
	 */
	protected JetNumber dataType = new JetNumber(this,"datatype");
	
	public String getInstancePrefix()
	{
		return "UVariableExpression";
	}
	
	public void setDataType(int dataType)
	{
		this.dataType.set(dataType);
	}
	
	public int getDataType()
	{
		return dataType.intValue();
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
	 * Throws instead of adding, so no child can be hung under a variable node that keeps this
	 * behavior.
	 */
	public JetObject add(JetObject child)
	{
		throw new RuntimeException("unspported methd: add");
	}
	
	public JetObject remove(JetObject child)
	{
		throw new RuntimeException("unspported methd: remove");
	}
   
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
