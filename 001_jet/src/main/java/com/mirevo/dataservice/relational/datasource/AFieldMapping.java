/*
 * Base for field mappings, the schema objects that expose a column of a relation model. It keeps
 * the from, to and use encodings and a field index, while subclasses supply the data type and
 * dependent fields by forwarding either to a wrapped data field or to a formula. By default a
 * mapping is read-only and not constant, and FormulaMapping overrides the constant methods.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class AFieldMapping extends ASchemaObject implements JFieldMapping {
  protected int toEncodingType;
  protected int useEncodingType;

  /**
   * Stays -1 until setFieldIndex assigns a position, and toString prints it as is.
   */
  protected int fieldIndex = -1;
  protected int encodingType;

  public AFieldMapping(String name, DataSchemaObjectType objectType) throws DSException {
      super(name, objectType);
  }

  public int getFromEncoding() {
    return this.encodingType;
  }

  public int getToEncoding() {
    return this.toEncodingType;
  }

  public int getUseEncodingType() {
    return useEncodingType;
  }

  public void setFromEncoding(int fromEncoding) {
    this.encodingType = fromEncoding;
  }

  public void setToEncoding(int toEncoding) {
    this.toEncodingType = toEncoding;
  }

  public void setUseEncodingType(int useEncodingType) {
    this.useEncodingType = useEncodingType;
  }

  public boolean isReadOnly() {
    return true;
  }
  
  public int getFieldIndex() {
    return fieldIndex;
  }
  
  public void setFieldIndex(int fieldIndex) {
    this.fieldIndex = fieldIndex;
  }

  public String toString() {
    return getClass().getName() + " [aliseName: " + aliasName + "; name: " + name + "; dataType: " + Types.sqlTypeToString(getDataType()) + "(" + getDataType() + "); fieldIndex: " + fieldIndex + "]";
  }

  public boolean isConstant() {
      return false;
  }
  
  public void setConstant(Object constant) {
  }

  public Object getConstant() {
      return null;
  }
}
