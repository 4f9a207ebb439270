/*
 * Field mapping backed by a JFormula that reports mapping type 5 and no dependent data fields.
 * Type metadata and flag accessors forward to the formula. The exception is getDataType, which
 * reports the SQL ARRAY code when the formula's column description is an array, and getBaseType
 * then gives the element type. Whether the mapping is constant comes from the formula, while the
 * constant value itself is only what setConstant stored here.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public class FormulaMapping extends AFieldMapping implements JFieldMapping {
  private JFormula formula;
  /**
   * Held here apart from the formula; isConstant does not consult it, and it stays null until
   * setConstant runs.
   */
  private Object constant;

  private FormulaMapping(String formulaName, DataSchemaObjectType objectType, JFormula formula) throws DSException {
    super(formulaName, objectType);
    this.formula = formula;
    this.aliasName = formulaName;
  }

  public FormulaMapping(String name, JFormula formula) throws DSException {
    // The public constructor always uses the FORMULAMAPPING object type and the given name as the
    // alias.
    this(name, DataSchemaObjectType.FORMULAMAPPING, formula);
  }

  public int getFieldMappingType() {
    return 5;
  }

  public JDataField[] getDependentDataFields() {
    // Returns null rather than an empty array, so callers must check for null before iterating.
    return null;
  }

  @Override
  public int getDataType() {
      // SQL ARRAY type code
      if (formula.getFormula().getColDesc().isArray())
          return 2003;
    return formula.getDataType();
  }

  @Override
  public int getPrecision() {
    return formula.getPrecision();
  }

  @Override
  public int getScale() {
    return formula.getScale();
  }

  @Override
  public int getLength() {

    return formula.getLength();
  }

  @Override
  public void setDataType(int dataType) {
    formula.setDataType(dataType);
  }

  @Override
  public void setPrecision(int precision) {
    formula.setPrecision(precision);
  }

  @Override
  public void setScale(int scale) {
    formula.setScale(scale);
  }

  @Override
  public void setLength(int length) {
    formula.setLength(length);
  }

  @Override
  public void setCaseSensitive(boolean isCaseSensitive) {
    formula.setCaseSensitive(isCaseSensitive);
  }

  @Override
  public void setIsCurrency(boolean isCurrency) {
    formula.setIsCurrency(isCurrency);
  }

  @Override
  public void setIsNullable(int isNullable) {
    formula.setIsNullable(isNullable);
  }

  @Override
  public boolean isCaseSensitive() {
    return formula.isCaseSensitive();
  }

  @Override
  public boolean isCurrency() {
    return formula.isCurrency();
  }

  @Override
  public int isNullable() {
    return formula.isNullable();
  }

  @Override
  public String getAttributeName() {
    return this.getName();
  }

  @Override
  public String getTypeName() {
    return Types.getDataTypeName(getDataType());
  }

  public JFormula getFormula() {
    return formula;
  }

  public void dump() {
    super.dump();
    // The guard skips building the strings, including the expression text, when debug logging is
    // off.
    if (log.isDebugEnabled()) {
      log.debug("Name :" + this.getName());
      log.debug("DataType :" + this.getDataType());
      log.debug("Expression String :" + this.formula.getExpressionString());
      log.debug("Precision :" + this.getPrecision());
      log.debug("Scale :" + this.getScale());
      log.debug("Length :" + this.getLength());
    }
  }
    public int getBaseType() {
        // The assert runs only with assertions enabled; otherwise a non-array formula still gets
        // the converted SQL type of its column description.
        assert formula.getFormula().getColDesc().isArray():"this is not a array!";
        return Types.sqlTypeToType(formula.getFormula().getColDesc().getSqlType());
    }

    public void setBaseType(int type) {

    }

    public boolean isConstant() {
        return formula.getFormula().isConstant();
    }

    public void setConstant(Object constant) {
        this.constant = constant;
    }

    public Object getConstant() {
        return constant;
    }
}
