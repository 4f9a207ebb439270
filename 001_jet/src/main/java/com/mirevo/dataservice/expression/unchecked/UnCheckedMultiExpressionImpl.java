/*
 * Renders a variable-length list of operand expressions joined by one operator. getStringValue
 * drops null entries, then decides the output form from how many operands remain. Only the
 * valueOnly rendering adds parentheses. toExpString renders with valueOnly set to false.
 */
package com.mirevo.dataservice.expression.unchecked;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedMultiExpressionImpl extends AUnCheckedExpression
    implements IUnCheckedMultiExpression {
  IUnCheckedExpression[] expressions = null;

  public UnCheckedMultiExpressionImpl(IUnCheckedOperator operator,
                                      IUnCheckedExpression[] expressions)
      throws ConditionException {
    super("Multi Unchecked Exp");
    this.setOperator(operator);
    this.expressions = expressions;
  }

  public IUnCheckedExpression[] getExpressions() {
    return expressions;
  }

  public void setExpressions(IUnCheckedExpression[] es) {
    this.expressions = es;
  }

  public String getStringValue(boolean valueOnly) throws ConditionException {
    // A null array, an empty array or one holding only nulls all render as the empty string;
    // allNull returns true for length 0.
    if (expressions == null || allNull())
      return "";
    // Overwrites the field itself, so getExpressions returns the compacted array after the first
    // render.
    expressions = nonNullExpressions();
    // A single surviving operand is returned bare, with no operator and no parentheses even when
    // valueOnly is true.
    if (expressions.length == 1) {
      return expressions[0].getStringValue(valueOnly);
    }
    StringBuffer sb = new StringBuffer();
    if (valueOnly) {
      sb.append("(");
    }
    // The operator goes only between neighbours; for [a, null, b] with operator " and " this gives
    // "a and b", or "(a and b)" when valueOnly is true.
    for (int i = 0; i < expressions.length; i++) {
      sb.append(expressions[i].getStringValue(valueOnly));
      if (i != expressions.length - 1) {
        sb.append(getOperator().getStringValue(valueOnly));
      }
    }
    if (valueOnly) {
      sb.append(")");
    }
    return sb.toString();
  }

  /**
   * Copies the non-null entries into a new array and keeps their order.
   */
  private IUnCheckedExpression[] nonNullExpressions() {
    List list = new ArrayList();
    for (int i = 0; i < expressions.length; i++) {
      if (expressions[i] != null) {
        list.add(expressions[i]);
      }
    }
    return (IUnCheckedExpression[]) list.toArray(new IUnCheckedExpression[0]);
  }

  private boolean allNull() {
    for (int i = 0; i < expressions.length; i++) {
      if (expressions[i] != null)
        return false;
    }
    return true;
  }

  public int expressionType() {
    return 1 << 21 | 1 << 22;
  }

  public String toExpString() throws ConditionException {
    return getStringValue(false);
  }
}
