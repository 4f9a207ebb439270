package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IReference;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The <code>ReferenceImpl</code> class is the reference implement class of expression.
 *
 */
public final class ReferenceImpl extends AVariableExpression implements IReference {

	
	/**
	 * Defaults to false when the single-argument constructor is used.
	 */
	private boolean qualifyName = false;
	private boolean caseSensitive;
	private boolean currency;
	private int length;
	/**
	 * Held as an int, not a boolean, and compared by value in equals and hashCode.
	 */
	private int nullable;
	private int precision;
	private int scale;

	public ReferenceImpl(String name) throws ConditionException {
		super(name);
	}

    /**
     * The constructor for the reference
     *
     * @param name  the reference name
     * @param qualifyName  if the reference need qualify name
     */
    public ReferenceImpl(String name, boolean qualifyName) throws ConditionException {
        super(name);
        this.qualifyName = qualifyName;
    }	
	
	/**
	 * The method to test if the reference needs qualify name.
	 *
	 * @return true if the reference needs qualify name
	 */
	public boolean isQualifyName() {
		return qualifyName;
	}

	/**
	 * @return if the reference field is case sensitive
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * @return if the reference is currecny
	 */
	public boolean isCurrency() {
		return currency;
	}

	/**
	 * @return if the reference is nullable
	 */
	public int isNullable() {
		return nullable;
	}
	
	public String getTypeName() {
		// Uses the inherited data type; unlike toExpString, this does not catch an
		// IllegalArgumentException for an unknown type.
		return Types.getDataTypeName(dataType);
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}
	
	public int getLength() {
		return length;
	}

	/**
	 * <p>Check reference is valid.
	 *
	 */
	public void check() throws ConditionException {
	}

	/**
	 * <p>Get the expression type
	 *
	 * @return  Expression type
	 */
	public int expressionType() {
		return 32769;
	}

	/**
	 * <p>Get the expression string.
	 *
	 *
	 * @return  Expression String
	 */
	public String toExpString() throws ConditionException {
		String typeName = null;

		try {
			// A data type of 0 is shown as UNKNOWN DATATYPE; a code that Types rejects falls
			// through to the catch.
			typeName =
				(dataType == 0)
					? "reference (UNKNOWN DATATYPE) - " + name
					: ("reference (" + Types.getDataTypeName(dataType) + ") - " + name);
		} catch (IllegalArgumentException e) {
			typeName = "reference (UNKNOWN_DATATYPE) - " + name;
		}

		return typeName;
	}

    /* (non-Javadoc)
     * @see jet.dataengine.api.expression.variable.IReference#getAttributeName()
     */
    public String getAttributeName() {
        return name;
    }

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public void setNullable(int nullable) throws ConditionException {
		this.nullable = nullable;
	}

	public void setPrecision(int precision) throws ConditionException {
		this.precision = precision;
	}

	public void setScale(int scale) throws ConditionException {
		this.scale = scale;
	}

	public void setLength(int length) throws ConditionException {
		this.length = length;
	}	
	
	/**
	 * <p>Get expresssion string for readable use.
	 *
	 *
	 * @return expression's string
	 */
	public String toString() {
		return "R@" + name;
	}

	/**
	 * <p>Test if the expression is a equal expression as this.
	 *
	 *
	 * @return      true if the expressions are same
	 */
	public boolean equals(Object o) {
		if (o instanceof IReference) {
			try {
				IReference ref = (IReference) o;

				// Every attribute must match, including qualifyName and parenthesizing, with names
				// compared case-insensitively.
				if (name.equalsIgnoreCase(ref.getName())
						&& getAttributeName().equalsIgnoreCase(ref.getAttributeName())
						&& dataType == ref.getDataType()
						&& length == ref.getLength()
						&& scale == ref.getScale()
						&& precision == ref.getPrecision()
						&& nullable == ref.isNullable()
						&& caseSensitive == ref.isCaseSensitive()
						&& currency == ref.isCurrency()
						&& qualifyName == ref.isQualifyName()
						&& isParenthesized == ref.isParenthesized())
				{
					return true;
				}

			} catch (ConditionException e) {
				assert false : "can't get refence name";
			}
		}
		return false;
	}

	/**
	 * <p>Get the hash code of expression
	 *
	 *
	 * @return  hashcode of this
	 */
	public int hashCode() {
		if (hashCode == 0) {
			// Leaves out qualifyName and isParenthesized, which equals compares; equal objects
			// still hash alike, only collisions rise. Setting name or any attribute after the
			// first call leaves the cached value stale.
			hashCode =
				((((((((17 * 37
					+ name.toUpperCase().hashCode()) * 37
					+ getAttributeName().toUpperCase().hashCode()) * 37
					+ dataType) * 37
					+ length) * 37
					+ scale) * 37
					+ precision) * 37
					+ nullable) * 37
					+ (caseSensitive ? 0 : 1)) * 37
					+ (currency ? 0 : 1);
		}

		return hashCode;
	}

    public String getStringValue(boolean normalSQLString) {
        return name;
    }
    
    public void setName(String name) {
		this.name = name;
	}

	public String getStringValue(JBusinessLogic uni, boolean normalSQLString) throws ConditionException {
		// Looks the name up in the business logic and uses its display name; a name the lookup
		// cannot resolve fails here.
		String displayName  = uni.get(name).getDisplayName() ; 
		// A display name with a space is quoted, e.g. @"Unit Price"; otherwise it is just prefixed
		// with '@'.
		if(displayName.indexOf(' ') != -1){
			return "@\"" + displayName + "\"";
		}		
		return "@" + displayName;
	}
}
