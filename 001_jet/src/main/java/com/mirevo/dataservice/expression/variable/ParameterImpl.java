package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IParameter;

/**
 * The <code>ParameterImpl</code> class is the parameter implement class of expression.
 *
 */
public final class ParameterImpl extends AVariableExpression implements IParameter {

	/**
	 * Chooses between the ':' and '@' prefixes in every string form and takes part in equals and
	 * hashCode.
	 */
	private boolean refParameter;

	/**
	 * The constructor for the parameter
	 *
	 * @param name  the parameter name
	 * @param refParameter  if the parameter is reference parameter
	 */
	public ParameterImpl(String name, boolean refParameter) throws ConditionException {
		super(name);
		this.refParameter = refParameter;
	}

	/**
	 * Get the expression type
	 *
	 */
	public int expressionType() {
		return 32776;
	}

	/**
	 * Check expression is valid.
	 *
	 */
	public void check() throws ConditionException {
	}

	/**
	 * Get the expression string.
	 *
	 *
	 * @return   expression string
	 */
	public String toExpString() throws ConditionException {

		// A reference parameter renders as ":parameter - name", any other as "@parameter - name".
		return refParameter ? ":parameter - " + name : "@parameter - " + name;
	}

	/**
	 * Test if it's reference parameter
	 *
	 */
	public boolean isRefParameter() {
		return refParameter;
	}

	/**
	 * Get expresssion string for readable use.
	 *
	 *
	 * @return expression's string
	 */
	public String toString() {
		return refParameter ? ("P:" + name) : ("P@" + name);
	}

	/**
	 * Test if the expression is a equal expression as this.
	 *
	 *
	 * @return      true if the expressions are same
	 */
	public boolean equals(Object o) {
		if (o instanceof IParameter) {
			try {
				// Names compare case-insensitively, so "Year" and "YEAR" with the same flag are
				// equal; hashCode upper-cases the name to stay consistent with this.
				return name.equalsIgnoreCase(((IParameter) o).getName()) &&
					refParameter == ((IParameter) o).isRefParameter()
					? true : false;
			} catch (ConditionException e) {
				assert false : "can't get parameter name";
			}
		}
		return false;
	}

	/**
	 * Get the hash code of expression
	 *
	 *
	 * @return  hashcode of this
	 */
	public int hashCode() {
		// The hash is computed once and cached in the inherited field; a later setName does not
		// refresh it.
		if (hashCode == 0) {
			hashCode =
				(17 * 37 + name.toUpperCase().hashCode()) * 37 + (refParameter ? 0 : 1);
		}
		return hashCode;
	}

    public String getStringValue(boolean normalSQLString) {
    	String newName = null;
    	// A name containing a space is double-quoted, so "order date" becomes @"order date" or
    	// :"order date".
    	if(name.indexOf(' ') != -1){
    		newName = "\"" + name + "\"";
    	}else{
    		newName = name;
    	}
        return refParameter ? (":" + newName) : ("@" + newName);
    }
    
    
    /**
     * Changing the name after the hash is cached leaves hashCode stale while equals uses the new
     * name.
     */
    public void setName(String name) {
		this.name = name;
	}    

}
