/*
 * A field mapping that exposes an existing data field under another alias and relation model name,
 * and reports mapping type 7. Every type and flag accessor forwards to the wrapped ADataField, so
 * reads reflect that field and writes reach it. The setters shown on ADataField throw
 * UnsupportedOperationException unless the field's class overrides them. The relation model name
 * and field name are kept only here, next to the one field the mapping depends on.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public final class AliasFieldMapping extends AFieldMapping implements JFieldMapping {

  /**
   * Must be non-null for the forwarding accessors, because a null field makes each of them throw
   * NullPointerException.
   */
  private ADataField dataField = null;

  private String relationModelName = null;

  /**
   * Stays null until setFieldName is called, since no constructor sets it.
   */
  private String fieldName = null;

    private AliasFieldMapping(String name, DataSchemaObjectType objectType, ADataField dataField) throws DSException {
    super(name, objectType);
    this.dataField = dataField;
  }

  public AliasFieldMapping(String name, ADataField dataField, String aliasName, String modelName) throws DSException {

        // The object type passed to the base is null, and the alias comes from its own argument
        // rather than from name.
        this(name, (DataSchemaObjectType)null, dataField);

    this.aliasName = aliasName;
    this.relationModelName = modelName;
  }

  public int getFieldMappingType() {
    return 7;
    }

  public JDataField[] getDependentDataFields() {
    // Returns a new one-element array on each call, so a caller that changes the array does not
    // affect this mapping.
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
    return dataField.getAttributeName();
    }

  public String getTypeName() {

    return getClass().getName();
  }

    public int getBaseType() {
        return dataField.getBaseType();
    }

    public void setBaseType(int type) {
        dataField.setBaseType(type);
    }

  public String getFieldName() {
    return fieldName;
  }

  public String getRelationModelName() {
    return relationModelName;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
    }

  public void setRelationModelName(String relationModelName) {
    this.relationModelName = relationModelName;
    }

  public ADataField getDataField() {
    return dataField;
  }

}
