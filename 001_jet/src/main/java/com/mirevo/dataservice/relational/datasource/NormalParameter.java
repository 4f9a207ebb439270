/*
 * Adds to AParameter a settable flag telling whether the parameter is a column reference.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * A parameter of a query whose value goes into the statement; a reference parameter names
 * a column (its value is the column name) rather than giving a value.
 */
public class NormalParameter extends AParameter {

  private boolean isReference;

  /**
   * Takes dbValue before the type attributes, while the AParameter constructor takes it last, so
   * the super call reorders the arguments.
   */
  public NormalParameter(String parameterName, boolean isReference, DbValue dbValue, int dataType, String format,
      int precision, int scale, int length, ParamDesc paramDesc) {
    super(parameterName, dataType, format, precision, scale, length, paramDesc, dbValue);
    this.isReference = isReference;
  }

  public boolean isReference() {
    return isReference;
  }

  public void setIsReference(boolean isReference) {
    this.isReference = isReference;
  }
}
