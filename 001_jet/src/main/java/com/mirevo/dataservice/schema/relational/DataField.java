/*
 * Represents a column of a relation model that does not store its own type information but reads
 * it through a delegate mapping. The data type, precision, scale, length, case sensitivity,
 * currency and nullability getters all forward to the object set with setFieldMapping. That
 * mapping must therefore be assigned before any of them, getTypeName or dump is called, or the
 * call throws NullPointerException. The matching setters throw UnsupportedOperationException
 * because the values belong to the mapping. The key flags, mapping type code and mapping reference
 * are held directly, and the base type, encoding, index and constant accessors return fixed
 * defaults.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * Field for a common table/view data
 */

public class DataField extends ASchemaObject implements JDataField, JAttribute, JFieldMapping {

    /**
     * Both key flags start false and change only through their setters. dump reports them, but
     * they have no effect on the delegated type values.
     */
    private boolean primaryKey = false;
    private boolean foreignKey = false;
    protected int fieldMappingType;
    protected JFieldMapping fieldMapping;

    /**
     * Registers the object with the DATAFIELD schema type through the superclass. fieldMapping
     * stays null until setFieldMapping is called.
     */
    public DataField(String name) throws DSException {
        super(name, DataSchemaObjectType.DATAFIELD);
        // normal field mapping
        this.fieldMappingType = 1;
    }

    /**
     * Casts the container to JRelationModel, so a field held by a container of another type raises
     * ClassCastException here.
     */
    public JRelationModel getRecordModel() {
        return (JRelationModel) getContainer();
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * Any JFieldMapping can be set here, including a Function or another DataField. When the
     * mapping is itself a DataField, each delegating getter follows the chain until it reaches a
     * mapping that stores its own values.
     */
    public void setFieldMapping(JFieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public JFieldMapping getFieldMapping() {
        return fieldMapping;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getDataType()
     */
    public int getDataType() {
        // The value is read from the mapping on every call rather than copied. Replacing the
        // mapping therefore changes the result immediately, for example from the previous
        // mapping's type to the new mapping's type.
        return getFieldMapping().getDataType();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getPrecision()
     */
    public int getPrecision() {
        return getFieldMapping().getPrecision();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getScale()
     */
    public int getScale() {
        return getFieldMapping().getScale();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getLength()
     */
    public int getLength() {
        return getFieldMapping().getLength();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JDataField#getFieldMappingType()
     */
    public int getFieldMappingType() {
        // This value is answered locally, unlike the attribute getters. A DataField reports 1 even
        // when its mapping is a Function, which reports its own code 2.
        return fieldMappingType;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDependentDataFields()
     */
    public JDataField[] getDependentDataFields() {
        return getFieldMapping().getDependentDataFields();
    }

    /**
     * Type attributes cannot be changed through the field. They must be set on the mapping object
     * itself, which the getters read from.
     */
    public void setDataType(int dataType) {
        throw new UnsupportedOperationException();
    }

    public void setPrecision(int precision) {
        throw new UnsupportedOperationException();
    }

    public void setScale(int scale) {
        throw new UnsupportedOperationException();
    }

    public void setLength(int length) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getAttributeName()
     */
    public String getAttributeName() {
        // Flattens the qualified name by replacing every dot with an underscore. For example, a
        // qualified name a.b.c becomes a_b_c.
        return getQualifyName().replace('.', '_');
    }

    /**
     * Writes between matching indent and deIndent calls. The JAttribute values logged here are
     * read through the mapping, so dump also needs the mapping set.
     */
    public void dump() {
        log.indent("DataField");
        super.dump();
        log.debug("fieldMappingType: " + getFieldMappingType());
        log.debug("isPrimaryKey: " + isPrimaryKey());
        log.debug("isForeignKey: " + isForeignKey());
        // Referring to this object as JAttribute only selects the interface view; the calls below
        // run the same methods defined above.
        JAttribute attribute = this;
        log.debug("JAttribute:AttributeName: " + attribute.getAttributeName());
        log.debug("JAttribute:DataType: " + attribute.getDataType());
        log.debug("JAttribute:Length: " + attribute.getLength());
        log.debug("JAttribute:Precision: " + attribute.getPrecision());
        log.debug("JAttribute:Scale: " + attribute.getScale());
        log.deIndent("DataField");
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCaseSensitive()
     */
    public boolean isCaseSensitive() {
        return getFieldMapping().isCaseSensitive();
    }

    public void setCaseSensitive(boolean caseSensitive) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCurrency()
     */
    public boolean isCurrency() {
        return getFieldMapping().isCurrency();
    }

    public void setIsCurrency(boolean isCurrency) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isNullable()
     */
    public int isNullable() {
        return getFieldMapping().isNullable();
    }

    public void setIsNullable(int isNullable) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isReadOnly()
     */
    public boolean isReadOnly() {
        // Always reports the field as writable, whatever the mapping says.
        return false;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getTypeName()
     */
    public String getTypeName() {
        // Converts the delegated numeric type code into its name through Types.
        return Types.getDataTypeName(getDataType());
    }

    /**
     * The base type, encodings, field index and constant are not held by this class. Getters
     * return 0, false or null, and setters discard the value.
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

    public int getUseEncodingType() {
        return 0;
    }

    public void setUseEncodingType(int useEncodingType) {

    }

    public void setToEncoding(int encoding) {

    }

    public int getToEncoding() {
        return 0;
    }

    public int getFieldIndex() {
        return 0;
    }

    public void setFieldIndex(int index) {

    }

    public boolean isConstant() {
        return false;
    }

    public Object getConstant() {
        return null;
    }

    public void setConstant(Object value) {

    }

}
