package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.schema.relational.Function;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;

/**
 * A result field computed by a report formula; its value attributes are those of the
 * formula's result column.
 */
public class Formula extends Function implements JFormula {

  private final JetRptFormula formula;

  public Formula(String name, JetRptFormula formula) throws DSException {
    super(name);
    this.formula = formula;
    this.fieldMappingType = MAPPING_FORMULA;
    DbColDesc colDesc = formula.getColDesc();
    if (colDesc != null) {
      setDataType(Types.sqlTypeToType(colDesc.getSqlType()));
      setPrecision(colDesc.getPrecision());
      setScale(colDesc.getScale());
      setIsNullable(colDesc.getNullable());
    }
  }

  public Formula(String name, JetUFormula formula) throws DSException {
    this(name, formula.getRptFormula());
  }

  public JetRptFormula getFormula() {
    return formula;
  }

  public String getExpressionString() {
    return formula.getExpression();
  }
}
