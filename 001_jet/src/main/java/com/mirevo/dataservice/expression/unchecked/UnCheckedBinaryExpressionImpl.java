/*
 * Renders two operand expressions joined by an operator, in the order left operand, operator,
 * right operand. The operands and the operator are supplied to the constructor and can be replaced
 * through the setters. toExpString renders with valueOnly set to false.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedBinaryExpressionImpl extends AUnCheckedExpression
    implements IUnCheckedBinaryExpression {
  IUnCheckedExpression expression1 = null;

  IUnCheckedExpression expression2 = null;

  public UnCheckedBinaryExpressionImpl(IUnCheckedOperator operator,
                                       IUnCheckedExpression e1,
                                       IUnCheckedExpression e2)
      throws ConditionException {
    super("Binary Unchecked Exp");
    this.setOperator(operator);
    this.expression1 = e1;
    this.expression2 = e2;
  }

  public IUnCheckedExpression getExpression1() {
    return expression1;
  }

  public IUnCheckedExpression getExpression2() {
    return expression2;
  }

  public void setExpression1(IUnCheckedExpression e1) {
    expression1 = e1;
  }

  public void setExpression2(IUnCheckedExpression e2) {
    expression2 = e2;
  }

  public String getStringValue(boolean valueOnly) throws ConditionException {
    // Adds no spaces of its own, so spacing comes from the operator; with
    // UnCheckedOperatorImpl("=") and operands rendering "a" and "b" this yields "a = b". Both
    // operands must be non-null.
    return expression1.getStringValue(valueOnly) +
        getOperator().getStringValue(valueOnly) +
        expression2.getStringValue(valueOnly);
  }

  public int expressionType() {
    // Sets bits 18 and 22, giving 262144 + 4194304 = 4456448.
    return 1 << 18 | 1 << 22;
  }

  public String toExpString() throws ConditionException {
    return getStringValue(false);
  }
}
