package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JFunction;

import jet.formula.JetRptFormula;

/**
 * A result field computed by a report formula.
 */
public interface JFormula extends JFunction {

  /**
   * The report formula computing the field.
   */
  JetRptFormula getFormula();

  /**
   * The text of the formula.
   */
  String getExpressionString();
}
