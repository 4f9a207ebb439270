/*
 * Adds to AParameter the parameter's position in a stored procedure call, which can be changed
 * after construction.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * A parameter of a stored procedure call, at its index in the call.
 */
public class ProcedureParameter extends AParameter {

  private int parameterIndex;

  /**
   * Unlike the NormalParameter constructor, this one takes the index second and dbValue last,
   * matching the AParameter order.
   */
  public ProcedureParameter(String parameterName, int parameterIndex, int dataType, String format, int precision,
      int scale, int length, ParamDesc paramDesc, DbValue dbValue) {
    super(parameterName, dataType, format, precision, scale, length, paramDesc, dbValue);
    this.parameterIndex = parameterIndex;
  }

  public int getParameterIndex() {
    return parameterIndex;
  }

  public void setParameterIndex(int idx) {
    this.parameterIndex = idx;
  }

  /**
   * A procedure parameter is not a column reference.
   */
  public boolean isReference() {
    return false;
  }
}
