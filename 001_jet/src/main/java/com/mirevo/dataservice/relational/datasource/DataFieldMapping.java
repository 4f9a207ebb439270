/*
 * Direct mapping of one data field that reports mapping type 1 and uses its own name as the alias.
 * Type, length, precision, scale, flag and base-type calls all forward to the wrapped ADataField.
 * The attribute name is this mapping's own name rather than the field's underscored qualified
 * name.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public class DataFieldMapping extends AFieldMapping implements JFieldMapping {
    /**
     * Set once in the constructor; a null field makes every forwarding accessor throw
     * NullPointerException.
     */
    private ADataField dataField;

  public DataFieldMapping(String dmName, DataSchemaObjectType objectType, ADataField dataField) throws DSException {
    super(dmName, objectType);
    this.dataField = dataField;
    this.aliasName = dmName;
  }

  public int getFieldMappingType() {
    return 1;
  }

  public JDataField[] getDependentDataFields() {
    // Builds a new single-element array on each call.
    return new JDataField[]{dataField};
  }

  public int getDataType() {
    return dataField.getDataType();
  }

  public int getPrecision() {
    return dataField.getPrecision();
  }

  public int getScale() {
    return dataField.getScale();
  }

  public int getLength() {
    return dataField.getLength();
  }

  public void setDataType(int dataType) {
    // ADataField's own setDataType throws UnsupportedOperationException, so this setter, like the
    // other forwarding setters, succeeds only when the field's class overrides it.
    dataField.setDataType(dataType);
  }

  public void setPrecision(int precision) {
    dataField.setPrecision(precision);
  }

  public void setScale(int scale) {
    dataField.setScale(scale);
  }

  public void setLength(int length) {
    dataField.setLength(length);
  }

  public void setCaseSensitive(boolean isCaseSensitive) {
    dataField.setCaseSensitive(isCaseSensitive);
  }

  public void setIsCurrency(boolean isCurrency) {
    dataField.setIsCurrency(isCurrency);
  }

  public void setIsNullable(int isNullable) {
    dataField.setIsNullable(isNullable);
  }

  public boolean isCaseSensitive() {
    return dataField.isCaseSensitive();
  }

  public boolean isCurrency() {
    return dataField.isCurrency();
  }

  public int isNullable() {
    return dataField.isNullable();
  }

  public String getAttributeName() {
    return this.getName();
  }

  public String getTypeName() {
    // The name is looked up from the forwarded data type code.
    return Types.getDataTypeName(getDataType());
  }

    public int getBaseType() {
        return dataField.getBaseType();
    }

    public void setBaseType(int type) {
        dataField.setBaseType(type);
    }
}
