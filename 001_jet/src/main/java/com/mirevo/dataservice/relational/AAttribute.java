/*
 * Adds an alias and three encoding ids to the JAttribute contract, and leaves the name and data
 * type to subclasses through getAttributeName and getDataType. getAliasName falls back to the
 * attribute name, and getTypeName maps the data type id through Types.getDataTypeName.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.StringTools;

public abstract class AAttribute implements JAttribute {

    /** attribute's alias name */
    protected String aliasName;

    /** the type id of the attribute in the origin relation. */
    protected int fromEncodingType;

    /** the encodeType id to change to. */
    protected int toEncodingType = 0xffffffff;

    /** the attribute's useEncodingType. for evaluator. */
    protected int useEncodingType = 0xffffffff;

    /**
     * Starts true and no setter here changes it, so isReadOnly reports true unless a subclass
     * assigns the field.
     */
    protected boolean readOnlyFlag = true;

    public AAttribute() {
    }

    public String getAliasName() {
        // An alias that StringTools.isEmptyStringWithTrim rejects is treated as unset, and the
        // attribute name is returned in its place.
        if (StringTools.isEmptyStringWithTrim(aliasName))
            return getAttributeName();
        else
            return aliasName;
    }

    public int getFromEncoding() {
        return fromEncodingType;
    }

    /**
     * Returns 0xffffffff, which is -1 as an int, until setToEncoding is called; useEncodingType
     * starts at the same value.
     */
    public int getToEncoding() {
        return toEncodingType;
    }

    public String getTypeName() {
        return Types.getDataTypeName(getDataType());
    }

    /**
     * @return the useEncodingType
     */
    public int getUseEncodingType() {
        return useEncodingType;
    }

    public boolean isCaseSensitive() {
        return true;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setFromEncoding(int encodingType) {
        this.fromEncodingType = encodingType;
    }

    public void setToEncoding(int encodingType) {
        this.toEncodingType = encodingType;
    }

    /**
     * @param useEncodingType the useEncodingType to set
     */
    public void setUseEncodingType(int useEncodingType) {
        this.useEncodingType = useEncodingType;
    }

    public boolean isReadOnly() {
        return readOnlyFlag;
    }
}
