/*
 * Describes one attribute (column) of a relation: its name and alias, a type code with precision,
 * scale and length, flags such as read-only and case sensitivity, a three-way nullability code,
 * settings for converting text between encodings, a base type, and an optional constant value.
 * Implementations hold these values, and the setters change them in place.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSEnvironmentConstant;

public interface JAttribute {
    /**
     * Codes returned by isNullable. They have the values 0, 1 and 2, the same as
     * ResultSetMetaData's nullability constants, and SqlTypes converts between the two sets.
     */
    final static public int NULL_NOTNULL = 0;
    final static public int NULL_NULLABLE = 1;
    final static public int NULL_UNKNOWN = 2;

    final static public int ENCODING_AUTO = 0;
    final static public int ENCODING_YES = 1;
    final static public int ENCODING_NO = 2;
    /**
     * Copied from DSEnvironmentConstant, so these encoding codes always match the engine's own.
     */
    final static public int UNKNOWN = DSEnvironmentConstant.UNKNOWN;
    final static public int GB2312 = DSEnvironmentConstant.GB2312;
    final static public int GBK = DSEnvironmentConstant.GBK;
    final static public int BIG5 = DSEnvironmentConstant.BIG5;
    final static public int CNS11643 = DSEnvironmentConstant.CNS11643;
    final static public int TYPES = DSEnvironmentConstant.TYPES;

    abstract public String getAttributeName() ;
    abstract public int getDataType();
    abstract public int getPrecision() ;
    abstract public int getScale();
    abstract public int getLength();
    abstract public boolean isReadOnly();
    abstract public boolean isCaseSensitive();
    abstract public boolean isCurrency();
    abstract public int isNullable();
    abstract public String getTypeName();
    abstract public boolean equals(Object relationMeta);
    abstract public void dump();
    abstract public void setAliasName(String aliasName);
    abstract public String getAliasName();

	abstract public int getFromEncoding();

	abstract public void setFromEncoding(int encoding);

	abstract public int getUseEncodingType();

	abstract public void setUseEncodingType(int useEncodingType);

	abstract public void setToEncoding(int encoding);

	abstract public int getToEncoding();

	abstract public int getBaseType();
    abstract public void setBaseType(int type);

	
	abstract public boolean isConstant();
    abstract public Object getConstant();
    abstract public void setConstant(Object constant);
}
