/*
 * Exposes a query parameter as a result field. Type, precision, scale, length, case sensitivity,
 * currency and nullability are read from and written to the wrapped JParameter, so a setter here
 * changes the parameter itself, and every other holder of it sees the change. Base type and
 * constant are kept on the mapping instead, and the value comes from the parameter's DbValue.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * A result field whose value is that of a query parameter; the value attributes are the
 * parameter's.
 */
public class ParameterMapping extends AFieldMapping implements JFieldMapping {

  private JParameter parameter;

  /**
   * Stays -1 until setBaseType is called.
   */
  private int baseType = -1;

  private Object constant;

  public ParameterMapping(String name, JParameter parameter) throws DSException {
    super(name, DataSchemaObjectType.PARAMETERMAPPING);
    this.parameter = parameter;
    // The alias starts as the field name.
    this.aliasName = name;
  }

  public JParameter getParameter() {
    return parameter;
  }

  public DbValue getDbValue() {
    return parameter.getDbValue();
  }

  /**
   * The index of the parameter in a procedure call.
   */
  public int getparameterIndex() {
    return parameter.getParameterIndex();
  }

  public int getFieldMappingType() {
    return MAPPING_PARAMETER;
  }

  /**
   * Returns null rather than an empty array, because the value depends on no data field, so
   * callers must check for null.
   */
  public JDataField[] getDependentDataFields() {
    return null;
  }

  public int getDataType() {
    return parameter.getDataType();
  }

  public int getPrecision() {
    return parameter.getPrecision();
  }

  public int getScale() {
    return parameter.getScale();
  }

  public int getLength() {
    return parameter.getLength();
  }

  public void setDataType(int dataType) {
    parameter.setDataType(dataType);
  }

  public void setPrecision(int precision) {
    parameter.setPrecision(precision);
  }

  public void setScale(int scale) {
    parameter.setScale(scale);
  }

  public void setLength(int length) {
    parameter.setLength(length);
  }

  public void setCaseSensitive(boolean isCaseSensitive) {
    parameter.setCaseSensitive(isCaseSensitive);
  }

  public void setIsCurrency(boolean isCurrency) {
    parameter.setIsCurrency(isCurrency);
  }

  public void setIsNullable(int isNullable) {
    parameter.setIsNullable(isNullable);
  }

  public boolean isCaseSensitive() {
    return parameter.isCaseSensitive();
  }

  public boolean isCurrency() {
    return parameter.isCurrency();
  }

  public int isNullable() {
    return parameter.isNullable();
  }

  /**
   * Returns the plain name, unlike Formula, which turns the dots of the qualified name into
   * underscores.
   */
  public String getAttributeName() {
    return this.getName();
  }

  public String getTypeName() {
    return Types.getDataTypeName(getDataType());
  }

  public int getBaseType() {
    return baseType;
  }

  public void setBaseType(int type) {
    this.baseType = type;
  }

  /**
   * A parameter has one value for the whole query.
   */
  public boolean isConstant() {
    return true;
  }

  /**
   * The stored constant is independent of the parameter's DbValue, and getConstant returns null
   * until this is called.
   */
  public void setConstant(Object constant) {
    this.constant = constant;
  }

  public Object getConstant() {
    return constant;
  }

  public void dump() {
    super.dump();
    // Guarded so the values are only turned into strings when debug logging is on.
    if (log.isDebugEnabled()) {
      log.debug("Name :" + this.getName());
      log.debug("DataType :" + this.getDataType());
      log.debug("Value :" + this.getDbValue());
    }
  }
}
