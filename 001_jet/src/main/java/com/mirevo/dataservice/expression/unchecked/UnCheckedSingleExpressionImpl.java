/*
 * Renders one operand with a unary operator. It places the operator before or after the operand
 * according to ExpressionToolKit's position code for the operator text. Operators containing
 * "exists" in trailing position get parenthesized.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

public class UnCheckedSingleExpressionImpl extends AUnCheckedExpression
    implements IUnCheckedSingleExpression {
  private IUnCheckedExpression expression = null;

  public UnCheckedSingleExpressionImpl(IUnCheckedOperator operator,
                                       IUnCheckedExpression e)
      throws ConditionException {
    super("Single Unchecked Exp");
    this.setOperator(operator);
    this.setUnCheckedExpression(e);
  }

  public IUnCheckedExpression getExpression() {
    return expression;
  }

  public String getStringValue(boolean valueOnly) throws ConditionException {
    // Always rendered with valueOnly false, so the position lookup does not depend on the mode
    // requested by the caller.
    String operStr = getOperator().getStringValue(false);

    switch (ExpressionToolKit.getOperatorPosition(operStr)) {
      // Prefix form: with UnCheckedOperatorImpl("not") and operand "x" the result is " not  x",
      // because the operator's own padding and the extra space add up.
      case 1:
        return getOperator().getStringValue(valueOnly) + " " + expression.getStringValue(valueOnly);

      case 3:
        // The match ignores case, so "NOT EXISTS" also takes this branch; an operand "x" with
        // operator " exists " yields "x ( exists )".
        if (StringTools.indexOf4IngnoreCase(operStr, "exists") != -1)
          return expression.getStringValue(valueOnly) + " (" +
              getOperator().getStringValue(valueOnly) + ")";
        // Plain suffix form: an operand "x" with operator " is null " yields "x  is null ".
        return expression.getStringValue(valueOnly) + " " + getOperator().
            getStringValue(valueOnly);
    }
    // Any position code other than 1 or 3 ends here with an unchecked exception that has no
    // message.
    throw new RuntimeException();
  }

  public int expressionType() {
    return 1 << 17 | 1 << 22;
  }

  public void setUnCheckedExpression(IUnCheckedExpression unCheckedExpression) {
    expression = unCheckedExpression;
  }

  public String toExpString() throws ConditionException {
    return getStringValue(false);
  }
}
