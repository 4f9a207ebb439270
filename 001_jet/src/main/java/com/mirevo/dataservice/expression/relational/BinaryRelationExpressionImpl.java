/*
 * Binary relation expression combining two sub-expressions under an operator. The constructor
 * requires both sub-expressions and their result metadata to be non-null. getResultMetaData builds
 * the combined metadata on its first call, and only for join and cartesian operators: left
 * attributes then right ones, rebuilt as new objects, then rejected if any alias appears in both
 * inputs. The string, equality and hash methods all walk into the two sub-expressions.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

public final class BinaryRelationExpressionImpl extends ARelationExpression implements IBinaryRelationExpression {

	private IRelationExpression expression1;

	private IRelationExpression expression2;

	/**
	 * Sentinel returned by findAttributeIndex when no alias matches; found positions start at 1,
	 * so they cannot collide with it.
	 */
	private static int notFoundIndex = -1;

	public BinaryRelationExpressionImpl(String name, IBinaryRelationOperator operator, IRelationExpression expression1,
			IRelationExpression expression2) throws ConditionException {
		super(name, operator);
		if (expression1 == null) {
			throw new ConditionException(8401, new Object[] { "sub exp1 was null" });
		}
		if (expression2 == null) {
			throw new ConditionException(8402, new Object[] { "sub exp2 was null" });
		}
		this.expression1 = expression1;
		this.expression2 = expression2;
		if (expression1.getResultMetaData() == null) {
			throw new ConditionException(8403, new Object[] { "sub exp1 metadata was null" });
		}
		if (expression2.getResultMetaData() == null) {
			throw new ConditionException(8404, new Object[] { "sub exp2 metadata was null" });
		}
	}

	public IRelationExpression getExpression1() {
		return expression1;
	}

	public IRelationExpression getExpression2() {
		return expression2;
	}

	@Override
	public JRelationMetaData getResultMetaData() throws ConditionException {
		// Computed once and cached in the inherited field; an operator that is neither join nor
		// cartesian leaves the field null and throws UnsupportedOperationException on each call.
		if (this.metaData == null) {
			if (OperatorToolKit.isJoin(this.operator.operatorType()) || OperatorToolKit.isCartesian(this.operator.operatorType())) {
				this.metaData = new RelationMetaData(createAllAtts(getAllBinaryAtts(expression1.getResultMetaData(), expression2.getResultMetaData())));
				checkNoDuplicateAttributes(this.metaData, expression1.getResultMetaData(), expression2.getResultMetaData());
			} else {
				throw new UnsupportedOperationException("operator type not support yet : " + this.operator.toString());
			}
		}
		return this.metaData;
	}

	private void checkNoDuplicateAttributes(JRelationMetaData merged, JRelationMetaData left, JRelationMetaData right)
			throws ConditionException {
		try {
			// Each merged alias is looked up in both inputs; a name found on both sides throws
			// IllegalStateException, and a DSException is rethrown as ConditionException with its
			// error key.
			for (int i = 1; i <= merged.getColumnCount(); i++) {
				String mergedName = merged.getAttribute(i).getAliasName();
				if (findAttributeIndex(mergedName, left) != notFoundIndex && findAttributeIndex(mergedName, right) != notFoundIndex) {
					throw new IllegalStateException("attribute : " + mergedName + " exits both in input meta1 and meta2");
				}
			}
		} catch (DSException de) {
			throw new ConditionException(de.getErrorKey(), de);
		}

	}

	/**
	 * Returns the 1-based position of the first attribute whose alias equals name exactly, case
	 * included, or notFoundIndex.
	 */
	private int findAttributeIndex(String name, JRelationMetaData metaData) throws DSException {
		JAttribute[] atts = new JAttribute[metaData.getColumnCount()];
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			atts[i - 1] = metaData.getAttribute(i);
		}

		for (int i = 0; i < atts.length; i++) {
			if (name.equals(atts[i].getAliasName())) {
				return i + 1;
			}
		}
		return notFoundIndex;
	}

	public void check() throws ConditionException {

	}

	public int expressionType() {
		return 327680;
	}

	/**
	 * For sub-strings a and b and operator name N this yields "( a ) N ( b )", with " infor: " and
	 * the operator information appended only when that information is non-null.
	 */
	public String toExpString() throws ConditionException {
		StringBuffer expressionString = new StringBuffer();
		expressionString.append("( ");
		expressionString.append(getExpression1().toExpString());
		expressionString.append(" ) ");
		expressionString.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		expressionString.append(" ( ");
		expressionString.append(getExpression2().toExpString());
		expressionString.append(" )");
		if (operator.getOperatorInformation() != null) {
			expressionString.append(" infor: ");
			expressionString.append(operator.getOperatorInformation().toString());
		}
		return expressionString.toString();
	}

	/**
	 * Same layout as toExpString but built from toString of the parts; " infor: " is always
	 * appended, followed by NULL when there is no operator information, and a ConditionException
	 * from the name lookup becomes a RuntimeException.
	 */
	public String toString() {
		StringBuffer expressionString = new StringBuffer();
		expressionString.append("( ");
		expressionString.append(getExpression1().toString());
		expressionString.append(" ) ");
		try {
			expressionString.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
		expressionString.append(" ( ");
		expressionString.append(getExpression2().toString());
		expressionString.append(" )");
		expressionString.append(" infor: ");
		if (operator.getOperatorInformation() != null) {
			expressionString.append(operator.getOperatorInformation().toString());
		} else {
			expressionString.append("NULL");
		}
		return expressionString.toString();
	}

	/**
	 * Folds the parts in a fixed order: start at 17, then 37*17 + hash1 = 629 + hash1, then times
	 * 37 plus hash2, then times 37 plus the operator hash; the name is not included.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			int tmp = 17;
			tmp = 37 * tmp + expression1.hashCode();
			tmp = 37 * tmp + expression2.hashCode();
			tmp = 37 * tmp + operator.hashCode();
			hashCode = tmp;
		}
		return hashCode;
	}

	/**
	 * True only for another binary relation expression whose first and second sub-expressions and
	 * operator are all non-null and equal to this one's; names are not compared.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IBinaryRelationExpression) {
			IBinaryRelationExpression compareObj = (IBinaryRelationExpression) obj;
			if (this.expression1 != null && compareObj.getExpression1() != null && this.expression1.equals(compareObj.getExpression1())) {
				if (this.expression2 != null && compareObj.getExpression2() != null && this.expression2.equals(compareObj.getExpression2())) {
					if (this.operator != null && compareObj.getOperator() != null && this.operator.equals(compareObj.getOperator())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
