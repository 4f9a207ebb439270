/*
 * Base for a relational data field: a schema object of type DATAFIELD that acts as both JDataField
 * and JAttribute, tracking key flags, a field mapping type and three encoding codes. Key flags and
 * encodings are plain fields with setters, and isReadOnly always reports true. The setters for
 * type, length, precision, scale, case sensitivity, currency and nullability throw
 * UnsupportedOperationException. Mappings that wrap a field, such as DataFieldMapping and
 * AliasFieldMapping, forward their setters here, so those throw as well unless a subclass
 * overrides them.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADataField extends ASchemaObject implements JDataField, JAttribute {

  protected boolean foreignKey = false;
  protected boolean primaryKey = false;
  protected int fieldMappingType;
  protected int encodingType;
  /**
   * The target and use encodings start at -1, while encodingType, the from-encoding, starts at the
   * int default of 0.
   */
  protected int toEncodingType = -1;
  protected int useEncodingType = -1;

  public ADataField(String pAliasName)
      throws DSException {
    super(pAliasName, DataSchemaObjectType.DATAFIELD);
    // Every field starts with mapping type 1, the same code DataFieldMapping reports.
    fieldMappingType = 1;
    this.aliasName = pAliasName;
  }

  public void dump() {
    super.dump();
    log.debug("fieldMappingType: " + getFieldMappingType());
    log.debug("isPrimaryKey: " + isPrimaryKey());
    log.debug("isForeignKey: " + isForeignKey());
    // Logs through the JAttribute view, so the type, length, precision and scale that appear are
    // whatever the concrete subclass returns.
    JAttribute attribute = this;
    log.debug("JAttribute:AttributeName: " + attribute.getAttributeName());
    log.debug("JAttribute:DataType: " + attribute.getDataType());
    log.debug("JAttribute:Length: " + attribute.getLength());
    log.debug("JAttribute:Precision: " + attribute.getPrecision());
    log.debug("JAttribute:Scale: " + attribute.getScale());
  }

  public String getAttributeName() {
    // Dots in the qualified name become underscores, so a qualified name of "Orders.Id" yields
    // "Orders_Id".
    return this.getQualifyName().replace('.', '_');
  }

  public int getFieldMappingType() {
    return fieldMappingType;
  }

  public int getFromEncoding() {
    return this.encodingType;
  }

  public JRelationModel getRecordModel() {
    // The cast throws ClassCastException if the container is set but is not a JRelationModel.
    return (JRelationModel) super.getContainer();
  }

  public int getToEncoding() {
    return this.toEncodingType;
  }

  public String getTypeName() {
    return Types.getDataTypeName(getDataType());
  }

  public int getUseEncodingType() {
    return useEncodingType;
  }

  public boolean isForeignKey() {
    return this.foreignKey;
  }

  public boolean isPrimaryKey() {
    return this.primaryKey;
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

  public void setCaseSensitive(boolean caseSensitive) {
    throw new UnsupportedOperationException();
  }

  public void setConstant(Object constant) {

  }

  public void setDataType(int dataType) {
    throw new UnsupportedOperationException();
  }

  public void setForeignKey(boolean foeignKey) {
    this.foreignKey = foeignKey;
  }

  public void setFromEncoding(int encoding) {
    this.encodingType = encoding;
  }

  public void setIsCurrency(boolean isCurrency) {
    throw new UnsupportedOperationException();
  }

  public void setIsNullable(int isNullable) {
    throw new UnsupportedOperationException();
  }

  public void setLength(int length) {
    throw new UnsupportedOperationException();
  }

  public void setPrecision(int precision) {
    throw new UnsupportedOperationException();
  }

  public void setPrimaryKey(boolean primaryKey) {
    this.primaryKey = primaryKey;
  }

  public void setScale(int scale) {
    throw new UnsupportedOperationException();
  }

  public void setToEncoding(int encoding) {
    this.toEncodingType = encoding;
  }

  public void setUseEncodingType(int useEncodingType) {
    this.useEncodingType = useEncodingType;
  }
}
