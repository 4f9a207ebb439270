/*
 * Renders a three-operand expression as the first operand, the operator, the second operand, then
 * " and " and the third operand. The " and " tail is added only when the third operand renders
 * non-blank. The operator and the operands come from the constructor and can be replaced through
 * the setters. toExpString renders with valueOnly set to false.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

public class UnCheckedTripleExpressionImpl extends AUnCheckedExpression
    implements IUnCheckedTripleExpression {

  private IUnCheckedExpression expression1 = null;

  private IUnCheckedExpression expression2 = null;

  private IUnCheckedExpression expression3 = null;

  public UnCheckedTripleExpressionImpl(IUnCheckedOperator operator,
                                       IUnCheckedExpression e1,
                                       IUnCheckedExpression e2,
                                       IUnCheckedExpression e3) throws
      ConditionException {
    super("Triple Unchecked Exp");
    this.setOperator(operator);
    this.expression1 = e1;
    this.expression2 = e2;
    this.expression3 = e3;
  }

  public IUnCheckedExpression getExpression1() {
    return expression1;
  }

  public IUnCheckedExpression getExpression2() {
    return expression2;
  }

  public IUnCheckedExpression getExpression3() {
    return expression3;
  }

  public void setExpression1(IUnCheckedExpression e1) {
    expression1 = e1;
  }

  public void setExpression2(IUnCheckedExpression e2) {
    expression2 = e2;
  }

  public void setExpression3(IUnCheckedExpression e3) {
    expression3 = e3;
  }

  public String getStringValue(boolean valueOnly) throws ConditionException {
    // The third operand is rendered here unconditionally, so it must be set even when it carries
    // nothing; it is rendered again below when non-blank.
    if (StringTools.isEmptyStringWithTrim(expression3.getStringValue(valueOnly))) {
      // Blank third operand: with "x", " between " and "1" this gives "x between 1", with no " and
      // " tail.
      return expression1.getStringValue(valueOnly) + getOperator().
          getStringValue(valueOnly) + expression2.getStringValue(valueOnly);
    }
    // Non-blank case: operands "x", "1", "5" with operator " between " give "x between 1 and 5";
    // the operator supplies its own spacing while " and " is literal.
    return expression1.getStringValue(valueOnly) + getOperator().
        getStringValue(valueOnly) + expression2.getStringValue(valueOnly) +
        " and " +
        expression3.getStringValue(valueOnly);
  }

  public int expressionType() {
    // Sets bits 19 and 22, giving 4718592.
    return 1 << 19 | 1 << 22;
  }

  public String toExpString() throws ConditionException {
    return getStringValue(false);
  }

}
