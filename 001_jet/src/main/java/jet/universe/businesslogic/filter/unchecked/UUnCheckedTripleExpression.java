/*
 * Three-operand unchecked filter expression built the same way as the binary form. exp1, exp2 and
 * exp3 each start at -1. Each setExpressionN hands the operand and its slot to setExp, and each
 * getExpressionN passes that slot's int value to getExp. The type code set in the constructor
 * tells this form apart from the single and binary forms.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedTripleExpression extends UTupleuncheckedExpression
{
	
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);
	
	/**
	 * Third slot with the same -1 start as the other two; setExpression3 and getExpression3 are
	 * the only methods that use it.
	 */
	protected JetNumber exp3 = new JetNumber(this,"exp3",-1);

	/**
	 * default tuple unchecked triple expression
	 */
	public UUnCheckedTripleExpression()
	{
		setType(4718592);
	}

	public void setExpression1(UFilterExpression expression)
	{
		setExp(expression,exp1);
	}
	
	public void setExpression2(UFilterExpression expression)
	{
		setExp(expression,exp2);
	}
	
	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}
	
	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}
	
	public void setExpression3(UFilterExpression expression)
	{
		setExp(expression,exp3);
	}
	
	public UFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "UUnCheckedTripleExpression";
	}
	
   	/**
   	 * The first five positions are the same as in the binary class, and exp3 is added at position
   	 * 5, so the shared positions keep their meaning across both classes.
   	 */
   	private static final HashMap propertyIndexes = new HashMap(5);

   	static
   	{
   		propertyIndexes.put("operator",new Integer(0));
   		propertyIndexes.put("isParenthesized",new Integer(1));
   		propertyIndexes.put("exp2",new Integer(2));
   		propertyIndexes.put("exp1",new Integer(3));
   		propertyIndexes.put("type",new Integer(4));
   		propertyIndexes.put("exp3",new Integer(5));
   	}
   
   	public HashMap getIndecialMap()
   	{
   		return propertyIndexes;
   	}   

}
