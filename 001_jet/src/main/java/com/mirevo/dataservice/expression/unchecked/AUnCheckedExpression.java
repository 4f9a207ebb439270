/*
 * Base for expressions whose text is carried as given rather than validated. It keeps one operator
 * that each subclass sets right after calling the super constructor. Any call to check() is
 * refused with an exception.
 */
package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public abstract class AUnCheckedExpression extends AExpression
    implements IUnCheckedExpression {
  /**
   * Shared by every subclass's rendering code, so it must be set before getStringValue is called.
   */
  private IUnCheckedOperator operator;

  public IUnCheckedOperator getOperator() {
    return operator;
  }

  public void setOperator(IUnCheckedOperator operator) {
    this.operator = operator;
  }

  /**
   * Always throws UnsupportedOperationException, so callers must never route these expressions
   * through validation.
   */
  public void check() throws ConditionException {
    throw new UnsupportedOperationException();
  }

  public AUnCheckedExpression(String descriptionMessage)
      throws ConditionException {
    super(descriptionMessage);
  }
}
