/*
 * Holds a computed column definition that stores its own type attributes rather than forwarding
 * them. The class is abstract and registers itself with the FUNCTION schema type. Callers fill the
 * syntax type, extended function name, literal text, IExtendFunction object and type values
 * through plain setters, with no validation or cross-checking between them. Because it implements
 * JFieldMapping, a data field can point at it and read data type, precision, scale, length and the
 * flags straight from these fields.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

public abstract class Function extends ASchemaObject implements JFunction, JFieldMapping {

    /**
     * Configuration values are stored exactly as given. Nothing here checks that the syntax type
     * agrees with the name, the literal text or the function object.
     */
    private int functionSyntaxType;
    private String extendFunctionName;
    private String literalExtendFunction;
    private IExtendFunction extendFunction;
    // function field mapping
    protected int fieldMappingType = 2;
    private JDataField[] dependentDataFields;

    /**
     * Type attributes default to 0 and false until they are set. A data field mapped to this
     * function returns these values unchanged.
     */
    private int dataType;
    private int precision;
    private int scale;
    private int length;
    private boolean caseSensitive;
    private boolean currency;
    private int nullable;

    /**
     * No type values are assigned here, so the numeric attributes start at 0 and the flags at
     * false.
     */
    public Function(String name) throws DSException {
        super(name, DataSchemaObjectType.FUNCTION);
    }

    public void setFunctionSyntaxType(int functionSyntaxType) {
        this.functionSyntaxType = functionSyntaxType;
    }

    public int getFunctionSyntaxType() {
        return functionSyntaxType;
    }

    public void setExtendFunctionName(String extendFunctionName) {
        this.extendFunctionName = extendFunctionName;
    }

    public String getExtendFunctionName() {
        return extendFunctionName;
    }

    public void setLiteralExtendFunction(String literalExtendFunction) {
        this.literalExtendFunction = literalExtendFunction;
    }

    public String getLiteralExtendFunction() {
        return literalExtendFunction;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JDataField#getFieldMappingType()
     */
    public int getFieldMappingType() {
        // Returns 2 unless a subclass changes the protected field, which separates function
        // mappings from normal field mappings, code 1.
        return fieldMappingType;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDependentDataFields()
     */
    public JDataField[] getDependentDataFields() {
        // The result can be null, so callers must check it before iterating, as dump does.
        return dependentDataFields;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getDataType()
     */
    public int getDataType() {
        return dataType;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getPrecision()
     */
    public int getPrecision() {
        return precision;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getScale()
     */
    public int getScale() {
        return scale;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#getLength()
     */
    public int getLength() {
        return length;
    }

    public/* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setDataType(int)
     */ void setDataType(int dataType) {
        // The code is stored without any range check.
        this.dataType = dataType;
    }

    public/* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setPrecision(int)
     */ void setPrecision(int precision) {
        this.precision = precision;
    }

    public/* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setScale(int)
     */ void setScale(int scale) {
        this.scale = scale;
    }

    public/* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setLength(int)
     */ void setLength(int length) {
        this.length = length;
    }

    public void setExtendFunction(IExtendFunction extendFunction) {
        this.extendFunction = extendFunction;
    }

    public IExtendFunction getExtendFunction() {
        return extendFunction;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCaseSensitive()
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCurrency()
     */
    public boolean isCurrency() {
        return currency;
    }

    public void setIsCurrency(boolean isCurrency) {
        this.currency = isCurrency;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isNullable()
     */
    public int isNullable() {
        return nullable;
    }

    /**
     * Nullability is an int code rather than a boolean, matching the int returned by isNullable.
     */
    public void setIsNullable(int isNullable) {
        this.nullable = isNullable;
    }

    /**
     * Opens an indent for Function, logs the inherited state, then logs this function's
     * configuration. An unset extend function object prints as null through string concatenation.
     */
    public void dump() {
        log.indent("Function");
        super.dump();
        log.debug("fieldMappingType: " + getFieldMappingType());
        log.debug("fieldMappingType: " + getFunctionSyntaxType());
        log.debug("fieldMappingType: " + getExtendFunctionName());
        log.debug("fieldMappingType: " + getExtendFunction());
        log.debug("fieldMappingType: " + getDataType());
        log.debug("fieldMappingType: " + getPrecision());
        log.debug("fieldMappingType: " + getScale());
        log.debug("fieldMappingType: " + getLength());
        // Dependent fields are listed only when the array exists. Each name is wrapped in brackets
        // and followed by a comma, so fields a and b give [a],[b],.
        JDataField[] fields = getDependentDataFields();
        if (fields != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                sb.append("[");
                sb.append(name);
                sb.append("],");
            }
            log.debug("DependentDataFields: " + sb);
        }

    }

}
