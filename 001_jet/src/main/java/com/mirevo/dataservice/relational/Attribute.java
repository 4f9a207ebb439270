/*
 * Describes one relational column: name, type code, precision, scale, length, nullability and
 * currency flag are fixed at construction, while alias, read-only flag, array base type and
 * constant value may differ or be set later. Every constructor that takes explicit fields chains
 * to the seven-argument one, which makes the alias equal to the name and the attribute read-only,
 * then overrides what it adds; the JAttribute constructor copies another attribute's values
 * through its getters. Equality and the cached hash use name, type, precision, scale, nullability,
 * currency and the constant flag, so alias, length, base type and constant value never affect
 * them.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.DSLog;

public class Attribute extends AAttribute {
    /**
     * Key passed to both indent and deIndent in dump, so the two calls name the same level.
     */
    private static String className = "Attribute";
    private DSLog log = DSLog.getDSLog(this.getClass().getName());

    private final String attributeName;
    private final int dataType;
    private final int precision;
    private final int scale;
    private final int length;
    private final int nullable;
    private final boolean currency;
    /**
     * Integer.MIN_VALUE marks a base type that was never set; the JAttribute constructor copies
     * one only for type 2003, the array type named in getBaseType's assertion.
     */
    private int baseType = Integer.MIN_VALUE;
    /**
     * Zero means not yet computed. The hashed fields are assigned only in constructors, so the
     * cached value stays valid; a hash that happens to come out as 0 is simply recomputed on each
     * call.
     */
    private int hashCache;
    private boolean constant;
    private Object constantValue;

    public Attribute(String attributeName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean currency) {
        this.attributeName = attributeName;
        this.dataType = dataType;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.nullable = nullable;
        this.currency = currency;
        // Defaults that the longer constructors override after chaining here: the alias starts as
        // the column name and the attribute is read-only.
        this.aliasName = attributeName;
        this.readOnlyFlag = true;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean currency, boolean readOnlyFlag) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.readOnlyFlag = readOnlyFlag;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean newColumn, boolean readonly, boolean constant) {
        this(attributeName, dataType, precision, scale, length, nullable, newColumn, readonly);
        this.constant = constant;
    }

    public Attribute(String attributeName, String aliasName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean currency, boolean readOnlyFlag) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.aliasName = aliasName;
        this.readOnlyFlag = readOnlyFlag;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean currency, boolean readOnlyFlag, int baseType) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.readOnlyFlag = readOnlyFlag;
        this.baseType = baseType;
    }

    public Attribute(String attributeName, String aliasName, int dataType, int precision, int scale, int length,
                                   int nullable, boolean currency) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.aliasName = aliasName;
    }

    public Attribute(JAttribute v) {

        attributeName = v.getAttributeName();

        dataType = v.getDataType();
        precision = v.getPrecision();
        scale = v.getScale();

        length = v.getLength();
        // Nullability is an int code here, not a boolean, matching the return type of isNullable.
        nullable = v.isNullable();
        currency = v.isCurrency();

        aliasName = v.getAliasName();
        readOnlyFlag = v.isReadOnly();
        constant =  v.isConstant();
        // ARRAY TYPE HAS BASETYPE
        if(v.getDataType() == 2003) {
            // Other types keep baseType at Integer.MIN_VALUE.
            baseType = v.getBaseType();
        }
    }

    @Override
    public String getAttributeName() {
        return attributeName;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public int getLength() {
        return length;
    }
    @Override
    public boolean isCurrency() {
        return currency;
    }

    @Override
    public int isNullable() {
        return nullable;
    }

    @Override
    public void dump() {

        DSLog logger = log;

        logger.debug("Begin Attribute");
        logger.indent(className);

        logger.debug("Attribute Name: " + attributeName);
        logger.debug("Alias Name: " + aliasName);
        logger.debug("dataType: " + Types.getDataTypeName(dataType));
        logger.debug("precision: " + precision);
        logger.debug("scale: " + scale);
        logger.debug("nullable: " + nullable);
        logger.debug("scale: " + scale);

        logger.debug("isCurrency: " + currency);
        logger.debug("isConstant: " + constant);
        logger.deIndent(className);

        logger.debug("End Attribute");
    }

    @Override
    public int getBaseType() {
        // The assertion runs only when the JVM has assertions enabled; otherwise a non-array
        // attribute returns Integer.MIN_VALUE unless setBaseType was called.
        assert this.dataType == 2003: "this is not a array!";

        return baseType;
    }

    @Override
    public void setBaseType(int baseType) {
        // Changes no field that equals or hashCode reads, so the cached hash stays valid.
        this.baseType = baseType;
    }

    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();

        buf.append("attributeName:[").append(this.getAttributeName()).append("] ");
        buf.append("aliasName: [").append(this.getAliasName()).append("] / ");
        buf.append("innerDataType:[").append(this.getDataType()).append("] / ");
        // Shows the numeric type code and then its readable name from Types.
        buf.append("[").append(Types.getDataTypeName(this.getDataType())).append("]");

        return buf.toString();
    }

    /**
     * Hashes the name, as equals compares it, so attributes that are equal with different
     * aliases hash alike.
     */
    @Override
    public int hashCode() {
        if (hashCache == 0) {
            hashCache = 17;
            // Throws NullPointerException when the name is null, as equals does.
            hashCache = hashCache * 37 + attributeName.hashCode();
            // Each step multiplies the running value by 37 before adding the next field, so the
            // same values in another order give a different hash; int overflow simply wraps.
            hashCache = hashCache * 37 + getDataType();
            hashCache = hashCache * 37 + getPrecision();
            hashCache = hashCache * 37 + getScale();
            hashCache = hashCache * 37 + isNullable();
            hashCache = hashCache * 37 + (isCurrency() ? 1 : 0);
            hashCache = hashCache * 37 + (isConstant() ? 1 : 0);
        }
        return hashCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Accepts any JAttribute implementation and reads its values through the getters.
        if (obj instanceof JAttribute) {

            JAttribute attr = (JAttribute)obj;

            // Alias, length, base type and constant value are left out, so one column seen under
            // aliases "a" and "b" compares equal; these are the same fields hashCode mixes in.
            return
                    attributeName.equals(attr.getAttributeName()) &&
                    dataType == attr.getDataType() &&
                    precision == attr.getPrecision() &&
                    scale == attr.getScale()&&
                    nullable == attr.isNullable() &&
                    currency == attr.isCurrency() &&
                    constant == attr.isConstant();
        }

        return false;
    }

    @Override
    public boolean isConstant() {
        return constant;
    }
    
    @Override
    public Object getConstant() {
        return constantValue;
    }

    @Override
    public void setConstant(Object value) {
        // Only the flag set at construction takes part in equals and hashCode; the value stored
        // here does not.
        constantValue = value;
    }

}
