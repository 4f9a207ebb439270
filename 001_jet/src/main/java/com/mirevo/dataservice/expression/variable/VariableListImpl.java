package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * The <code>VariableListImpl</code> class is the variable list implement class of expression.
 *
 */
public final class VariableListImpl extends AVariableExpression implements IVariableList {
	/**
	 * Keeps insertion order; elements are read back positionally by index, equals and
	 * getStringValue.
	 */
	private List elements;

	/**
	 * The constructor
	 *
	 */
	public VariableListImpl(String name) throws ConditionException {
		super(name);

		elements = new LinkedList();
		// 0 marks the list's data type as unknown until setDataType is called.
		dataType = 0;
	}

	/**
	 * Get the size of elements in the list
	 *
	 */
	public int size() throws ConditionException {

		return elements.size();
	}

	/**
	 * Get the specified element in the list
	 *
	 */
	public IVariableExpression getVariableExp(int index) throws ConditionException {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException from the list, not
		// ConditionException.
		return (IVariableExpression) elements.get(index);
	}

	/**
	 * Check expression is valid.
	 *
	 */
	public void check() throws ConditionException {
	}

	/**
	 * Get the expression type
	 *
	 */
	public int expressionType() {
		return 32784;
	}

	/**
	 * Get the expression string.
	 *
	 *
	 * @return   expression string
	 */
	public String toExpString() throws ConditionException {
		StringBuffer toExpStr = new StringBuffer();

		toExpStr.append("var list");
		// Prints "var list (TYPE) -" followed by " <element>" for each element in order.
		if (dataType == 0) {
			toExpStr.append(" (UNKNOWN DATATYPE) -");
		} else {
			try {
				toExpStr.append(" (" + Types.getDataTypeName(dataType) + ") -");
			} catch (IllegalArgumentException e) {
				toExpStr.append(" (UNKNOWN DATATYPE) -");
			}
		}

		for (Iterator itor = elements.iterator(); itor.hasNext();) {
			toExpStr.append(" <");
			toExpStr.append(((IVariableExpression) itor.next()).toExpString() + ">");
		}

		return toExpStr.toString();
	}

	/**
	 * Append a constant to the list
	 *
	 */
	public void addConstant(IConstant constant) throws ConditionException {
		elements.add(constant);
	}

	/**
	 * Append a formula to the list
	 *
	 */
	public void addFormula(IFormula formula) throws ConditionException {
		elements.add(formula);
	}

	/**
	 * Append a parameter to the list
	 *
	 */
	public void addParameter(IParameter para) throws ConditionException {
		elements.add(para);
	}

	/**
	 * @See jet.dataengine.api.expression.variable.IVariableList#remove(int)
	 * 
	 *    @param index  the element index in the list
	 */
	public IVariableExpression remove(int index) {
		// Shifts later elements down by one; an invalid index throws from the list.
		return (IVariableExpression)elements.remove(index);
	}	
	
	/**
	 * Get expresssion string for readable use.
	 *
	 *
	 * @return expression's string
	 */
	public String toString() {
		StringBuffer memberString = new StringBuffer();

		memberString.append("VL@");
		for (Iterator itor = elements.iterator(); itor.hasNext();) {
			memberString.append(" <");
			memberString.append(((IVariableExpression) itor.next()).toString() + ">");
		}

		return memberString.toString();
	}

	/**
	 * Set the constant.
	 *
	 */
	public void setConstant(IConstant constant, int index) throws ConditionException {
		// Only replaces an existing slot; index == size() is rejected, so appends must go through
		// addConstant.
		if (index < 0 || index > elements.size() - 1) {
			throw new ConditionException(
				8265,
				new Object[] { "index out of bounds : " + index });
		}
		elements.set(index, constant);
	}

	/**
	 * Set the formula.
	 * 
	 * @param formula The new value of formula
	 * @param index The element index in the list
	 */
	public void setFormula(IFormula formula, int index) throws ConditionException {
		// Same bounds rule as setConstant: 0 through size()-1.
		if (index < 0 || index > elements.size() - 1) {
			throw new ConditionException(
				8266,
				new Object[] { "index out of bounds : " + index });
		}
		elements.set(index, formula);
	}

	/**
	 * Get the index of the sub expression
	 *
	 *
	 * @return the index of expression
	 */
	public int indexOf(IVariableExpression subExp) throws ConditionException {
		// Lookup uses each element's equals, so a case-different but otherwise equal element
		// matches.
		assert subExp != null : "sub expression was null";
		try {
			return elements.indexOf(subExp);
		} catch (ClassCastException e) {
			throw new ConditionException(
				8267,
				new Object[] { "indexing " + subExp.toString() + " error" },
				e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.expression.variable.IVariableExpression#setDataType(int)
	 */
	public void setDataType(int dataType) throws ConditionException {
		// The new type is pushed down to every element so the list and its members agree.
		super.setDataType(dataType);

		if (elements.size() > 0) {
			for (Iterator itor = elements.iterator(); itor.hasNext();) {
				IVariableExpression var = (IVariableExpression) itor.next();
				// Only references, constants, formulas and parameters may be retyped; any other
				// kind trips the assertion and is left untouched.
				if (ExpressionToolKit.isReference(var.expressionType())
					|| ExpressionToolKit.isConstant(var.expressionType())
					|| ExpressionToolKit.isFormula(var.expressionType())
					|| ExpressionToolKit.isParameter(var.expressionType())) {
					var.setDataType(dataType);
				} else {
					assert false : "sub exp in list type error : "
						+ ExpressionTypes.getExpressionName(var.expressionType());
				}
			}
		}
	}

	public int getDataType() {
		return dataType;
	}

	/**
	 * Test if the expression is a equal expression as this.
	 *
	 *
	 * @return      true if the expressions are same
	 */
	public boolean equals(Object o) {
		if (o instanceof IVariableList) {
			try {
				IVariableList veList = (IVariableList) o;
				// Sizes are compared first, so the positional loop below never runs past either
				// list.
				if (size() != veList.size()) {
					return false;
				}

				Iterator itor = elements.iterator();
				for (int i = 0; i < veList.size(); i++) {
					if (!itor.next().equals(veList.getVariableExp(i))) {
						return false;
					}
				}

				return true;
			} catch (ConditionException e) {
				assert false : "get sub-exp size error";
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
		// Recomputed on every call rather than cached, because elements can change after
		// construction.
		hashCode = 17;

		for (Iterator itor = elements.iterator(); itor.hasNext();) {
			hashCode = hashCode * 37 + itor.next().hashCode();
		}

		return hashCode;
	}

	/**
	 * Set the parameter.
	 *
	 */
	public void setParameter(IParameter param, int index) throws ConditionException {
		// Same bounds rule as the other setters: only existing slots 0 through size()-1.
		if (index < 0 || index > elements.size() - 1) {
			throw new ConditionException(
				8477,
				new Object[] { "index out of bounds : " + index });
		}
		elements.set(index, param);
	}

    public String getStringValue(boolean normalSQLString) throws ConditionException {
        StringBuffer condValue = new StringBuffer();
        IExpression exp = null;
        
        for(int i = 0; i < elements.size(); i++) {
            exp = (IExpression) elements.get(i);
            
            // Joins element values with commas and no spaces, e.g. "a,b,c"; an empty list yields
            // "".
            if(i != elements.size() - 1) {
                condValue.append(exp.getStringValue(normalSQLString)).append(",");
            } else {
                condValue.append(exp.getStringValue(normalSQLString));
             }
        }
        
        return condValue.toString();
    }
}
