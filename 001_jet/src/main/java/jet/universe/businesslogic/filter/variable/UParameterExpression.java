/*
 * Variable expression for a parameter. paraValue keeps a list of string values, and refDirect,
 * false by default, is read by isDirectRef. It keeps the parent's refusal of children and has its
 * own type code and property table.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

public class UParameterExpression extends UVariableExpression 
{
	public UParameterExpression()
	{
		setType(32776);
	}
	
	public String getInstancePrefix()
	{
		return "UParameterExpression";
	}
	
	protected JetVector paraValue = new JetVector(this,"paraValue");
	
	protected JetBoolean refDirect = new JetBoolean(this,"refDirect",false);

	/**
	 * @return Returns the paraValue.
	 */
	public Vector getParaValue()
	{
		return this.paraValue.get();
	}
	
	/**
	 * @param paras The parameter values to add to paraValue.
	 */
	public void setParaValue(Vector paras)
	{
		// A null vector counts as size 0, so nothing is added. Each element is cast to String, so
		// an element of any other type throws ClassCastException. The values are added to what
		// paraValue already holds, not put in its place.
		int size = paras==null?0:paras.size();
		for (int i=0;i<size;i++)
		{
			String str = (String) paras.get(i);
			this.paraValue.add(str);
		}
	}
	
	public boolean isDirectRef()
	{
		return refDirect.booleanValue();
	}
	
	public void setDirectRef(boolean directRef)
	{
		refDirect.set(directRef);
	}
	
	/**
	 * refDirect takes position 1, so datatype and isParenthesized sit one place later than in the
	 * parent table.
	 */
	private static final HashMap propertyIndexes = new HashMap(6);

	static
	{
		propertyIndexes.put("name",new Integer(0));
		propertyIndexes.put("refDirect",new Integer(1));
		propertyIndexes.put("datatype",new Integer(2));
		propertyIndexes.put("isParenthesized",new Integer(3));
		propertyIndexes.put("paraValue",new Integer(4));
		propertyIndexes.put("type",new Integer(5));
	}
	
	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}
}
