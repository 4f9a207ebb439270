/*
 * Variable expression that points at a named item and one of its attributes. It also carries
 * length, precision, scale, a case-sensitivity flag, a currency flag and a numeric nullability
 * value. getName and setName are redirected to refName, so they never touch the inherited name
 * field. Every other accessor reads or writes exactly one Jet field, and the constructor sets the
 * type code.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class UReferenceExpression extends UVariableExpression 
{
	
	public UReferenceExpression()
	{
		setType(32769);
	}
	
	protected JetString refName = new JetString(this,"refName");

	protected JetString refAttrName = new JetString(this,"refAttrName");

	protected JetNumber length = new JetNumber(this,"length");

	protected JetNumber precision = new JetNumber(this,"precision");

	protected JetNumber scale = new JetNumber(this,"scale");

	protected JetBoolean caseSensitive = new JetBoolean(this,"caseSensitive");

	protected JetBoolean currency = new JetBoolean(this,"currency");

	/**
	 * Stored as a number, not a flag, so isNullable returns an int, not a boolean.
	 */
	protected JetNumber nullAble = new JetNumber(this,"nullAble");

	/**
	 * The only field here given an explicit default, false; the others are created without one.
	 */
	protected JetBoolean isQualifyName = new JetBoolean(this,"isQualifyName",false);

	public String getInstancePrefix()
	{
		return "UReferenceExpression";
	}

	public void setIsQualifyName(boolean isQualifyName)
	{
		this.isQualifyName.set(isQualifyName);
	}
	
	public boolean isQualifyName()
	{
		return this.isQualifyName.get();
	}

	/**
	 * Overrides the parent accessor to read refName, so a name set through setName is stored under
	 * the refName property, and the inherited name property keeps whatever it held before.
	 */
	public String getName()
	{
		return refName.get();
	}
	
	public void setName(String name)
	{
		this.refName.set(name);
	}
	
	public void setAttributeName(String attributeName)
	{
		refAttrName.set(attributeName);
	}
	
	/**
	 * Returns refAttrName, the value written by setAttributeName; callers must use the method name
	 * exactly as spelled.
	 */
	public String getAtrributeName()
	{
		return refAttrName.get();
	}

	public void setLength(int length)
	{
		this.length.set(length);
	}
	
	public int getLength()
	{
		return length.intValue();
	}

	public void setPrecision(int precision)
	{
		this.precision.set(precision);
	}
	
	public int getPrecision()
	{
		return precision.intValue();
	}

	public void setScale(int scale)
	{
		this.scale.set(scale);
	}
	
	public int getScale()
	{
		return scale.intValue();
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive.booleanValue();
	}
	
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive.set(caseSensitive);
	}

	public boolean isCurrency()
	{
		return currency.booleanValue();
	}
	
	public void setCurrency(boolean currency)
	{
		this.currency.set(currency);
	}

	public int isNullable()
	{
		return nullAble.intValue();
	}
	
	public void setNullable(int nullable)
	{
		nullAble.set(nullable);
	}

	/**
	 * Thirteen entries, listing both name at 3 and refName at 5, even though the accessors here
	 * use only refName. The positions do not follow declaration order: datatype is at 0 and
	 * isParenthesized at 12.
	 */
	private static final HashMap propertyIndexes = new HashMap(13);

	static
	{
		propertyIndexes.put("datatype",new Integer(0));
		propertyIndexes.put("isQualifyName",new Integer(1));
		propertyIndexes.put("precision",new Integer(2));
		propertyIndexes.put("name",new Integer(3));
		propertyIndexes.put("length",new Integer(4));
		propertyIndexes.put("refName",new Integer(5));
		propertyIndexes.put("refAttrName",new Integer(6));
		propertyIndexes.put("nullAble",new Integer(7));
		propertyIndexes.put("scale",new Integer(8));
		propertyIndexes.put("currency",new Integer(9));
		propertyIndexes.put("type",new Integer(10));
		propertyIndexes.put("caseSensitive",new Integer(11));
		propertyIndexes.put("isParenthesized",new Integer(12));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}
}
