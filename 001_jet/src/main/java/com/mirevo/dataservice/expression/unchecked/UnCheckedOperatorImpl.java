/*
 * Holds an operator as a raw string and renders it padded with one space on each side. The padding
 * lets the expression classes concatenate operands and operator without adding spaces themselves.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedOperatorImpl implements IUnCheckedOperator {
  private String operationString = null;

  public UnCheckedOperatorImpl(String opString) {
    super();
    operationString = opString;
  }

  public String getOperationString() {
    return operationString;
  }

  public void setOperationString(String operationString) {
    this.operationString = operationString;
  }

  public int operatorType() {
    // Equals 8388608.
    return 1 << 23;
  }

  public String getStringValue(boolean valueOnly) {
    // Ignores valueOnly; a null string renders as " null ".
    return " " + operationString + " ";
  }
}
