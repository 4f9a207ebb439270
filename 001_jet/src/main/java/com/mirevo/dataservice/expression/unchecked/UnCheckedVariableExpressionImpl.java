/*
 * Wraps a raw text value as a leaf of an unchecked expression tree. The value is rendered verbatim
 * whatever the valueOnly flag. A constant flag is kept and reported, and it defaults to false
 * through the one-argument constructor.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

public class UnCheckedVariableExpressionImpl extends AUnCheckedExpression
    implements IUnCheckedVariableExpression {
  private String value = null;

  private boolean constant = false;

  public UnCheckedVariableExpressionImpl(String varibleValue) throws
      ConditionException {
    this(varibleValue, false);
  }

  public UnCheckedVariableExpressionImpl(String varibleValue,
                                         boolean isConstant) throws
      ConditionException {
    super("Unchecked Varable");
    this.value = varibleValue;
    this.constant = isConstant;
  }

  public String getValue() {
    return value;
  }

  public String getStringValue(boolean valueOnly) {
    // Returns the stored text as is, so a null value renders as null and the parent's string
    // concatenation turns it into "null".
    return value;
  }

  public int expressionType() {
    // 128 | 32768 | 4194304 = 4227200.
    return 1 << 7 | 1 << 15 | 1 << 22;
  }

  public void setValue(String val) {
    value = val;
  }

  public String toExpString() throws ConditionException {
    return getStringValue(false);
  }

  public boolean isConstantValue() {
    return this.constant;
  }
}
