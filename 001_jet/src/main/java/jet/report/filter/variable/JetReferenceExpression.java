/*
 * Holds a reference to a named field in a filter, with its column metadata: attribute name,
 * length, precision, scale, case sensitivity, currency, nullability and whether the name is
 * qualified. Each value lives in a property object owned by this instance and is read back through
 * int or boolean accessors. The constructor fixes the type code 32769, which
 * JetVariableListExpression checks to refuse these objects as list items.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetReferenceExpression extends JetVariableExpression {
	protected JetString refName, refAttrName;
	protected JetNumber length, precision, scale;
	protected JetBoolean caseSensitive, currency,isQualifyName;
	protected JetNumber nullAble;
	public JetReferenceExpression() {
		super();
		refName = new JetString(this, PropertyNameConstant.getNameByID(1978));
		refAttrName = new JetString(this, PropertyNameConstant.getNameByID(1976));
		length = new JetNumber(this, PropertyNameConstant.getNameByID(1235));
		precision = new JetNumber(this, PropertyNameConstant.getNameByID(1402));
		scale = new JetNumber(this, PropertyNameConstant.getNameByID(1484));
		caseSensitive = new JetBoolean(this, PropertyNameConstant.getNameByID(552));
		currency = new JetBoolean(this, PropertyNameConstant.getNameByID(608));
		nullAble = new JetNumber(this, PropertyNameConstant.getNameByID(1287));
		isQualifyName=new JetBoolean(this,"IsQualifyName");
		setType(32769);
	}
	/**
	 * Calling this() first creates every property before refName and the qualify flag are set.
	 * Without it those fields would still be null here.
	 */
	public JetReferenceExpression(String name, boolean isQualifyName) {
		this();
		setType(32769);
		this.refName.set(name);
		this.isQualifyName.set(isQualifyName);
	}

	/**
	 * getName and setName work on refName, the same property that the two-argument constructor
	 * fills.
	 */
	public String getName() {
		return refName.get();
	}

	public void setName(String name) {
		this.refName.set(name);
	}

	public void setAttributeName(String name) {
		this.refAttrName.set(name);
	}

	/**
	 * Reads the value written by setAttributeName, so callers must use this spelling of the
	 * getter.
	 */
	public String getAtrributeName() {
		return this.refAttrName.get();
	}

	public void setLength(int length) {
		this.length.set(length);
	}

	public int getLength() {
		return this.length.intValue();
	}

	public void setPrecision(int precision) {
		this.precision.set(precision);
	}

	public int getPrecision() {
		return this.precision.intValue();
	}

	public void setScale(int scale) {
		this.scale.set(scale);
	}

	public int getScale() {
		return this.scale.intValue();
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive.booleanValue();
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive.set(caseSensitive);
	}

	public boolean isCurrency() {
		return this.currency.booleanValue();
	}

	public void setCurrency(boolean currency) {
		this.currency.set(currency);
	}

	/**
	 * Returns the stored nullability as an int through intValue, even though the name reads like a
	 * boolean test.
	 */
	public int isNullable() {
		return this.nullAble.intValue();
	}

	public void setNullable(int nullAble) {
		this.nullAble.set(nullAble);
	}
	public void setIsQualifyName(boolean isQualifyName){
		this.isQualifyName.set(isQualifyName);
	}
	/**
	 * Reads the flag with get, while the other boolean getters in this class use booleanValue.
	 */
	public boolean isQualifyName(){
		return isQualifyName.get();
	}

	public String getInstancePrefix() {
		return "FilterVariableReference";
	}
	private static final HashMap referenceIndexMap = new HashMap(15);
    
    static {
    	// Fifteen keys take positions 0 through 14 in listing order. This order is neither
    	// alphabetical nor the constructor's order, and inserting a key shifts every later index.
    	int index=0;
		referenceIndexMap.put("CaseSensitive",new Integer(index++));
        referenceIndexMap.put("DataType",new Integer(index++));
        referenceIndexMap.put("Precision",new Integer(index++));
        referenceIndexMap.put("IsQualifyName",new Integer(index++));
        referenceIndexMap.put("Length",new Integer(index++));
        referenceIndexMap.put("DisplayName",new Integer(index++));
        referenceIndexMap.put("refName",new Integer(index++));

        referenceIndexMap.put("refAttributeName",new Integer(index++));
		referenceIndexMap.put("StyleName",new Integer(index++));
		referenceIndexMap.put("NullAble",new Integer(index++));
		referenceIndexMap.put("Scale",new Integer(index++));
		referenceIndexMap.put("type",new Integer(index++));
		referenceIndexMap.put("Currency",new Integer(index++));
        referenceIndexMap.put("AnchorDispValue",new Integer(index++));
    	referenceIndexMap.put("TOCAnchor",new Integer(index++));	

    }
    public HashMap getIndecialMap() {
        return referenceIndexMap;
    }
}
