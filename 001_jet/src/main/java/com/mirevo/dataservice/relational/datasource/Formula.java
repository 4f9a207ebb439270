/*
 * Wraps a report formula as a result field of the relational schema: the constructor copies the
 * type, precision, scale and nullability of the formula's result column into the inherited
 * Function attributes, and the remaining value attributes are fixed. The field index is held here
 * for callers to set once the field has a place in a result, and stays -1 until then.
 */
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

  /**
   * -1 means no index has been assigned; getFieldIndex returns it without any check.
   */
  private int fieldIndex = -1;

  public Formula(String name, JetRptFormula formula) throws DSException {
    super(name);
    this.formula = formula;
    // Sets the inherited mapping type so callers treat this field as a formula rather than as a
    // data field.
    this.fieldMappingType = MAPPING_FORMULA;
    DbColDesc colDesc = formula.getColDesc();
    // With no column description, the type attributes keep whatever Function gives them.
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

  public int getFieldIndex() {
    return fieldIndex;
  }

  public void setFieldIndex(int fieldIndex) {
    this.fieldIndex = fieldIndex;
  }

  /** The qualified name with dots made underscores, as for data fields. */
  public String getAttributeName() {
    // For example, a qualified name sales.total gives sales_total.
    return getQualifyName().replace('.', '_');
  }

  public String getTypeName() {
    return Types.getDataTypeName(getDataType());
  }

  /**
   * Base type, encodings and constant are fixed defaults for a formula: its value is computed, so
   * it is read-only and never constant; the setters ignore the value.
   */
  public int getBaseType() {
    return 0;
  }

  public void setBaseType(int baseType) {
  }

  public int getFromEncoding() {
    return 0;
  }

  public void setFromEncoding(int encoding) {
  }

  public int getToEncoding() {
    return 0;
  }

  public void setToEncoding(int encoding) {
  }

  public int getUseEncodingType() {
    return 0;
  }

  public void setUseEncodingType(int useEncodingType) {
  }

  public boolean isReadOnly() {
    return true;
  }

  public boolean isConstant() {
    return false;
  }

  public Object getConstant() {
    return null;
  }

  public void setConstant(Object constant) {
  }

  public JetRptFormula getFormula() {
    return formula;
  }

  public String getExpressionString() {
    return formula.getExpression();
  }
}
