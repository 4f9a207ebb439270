/*
 * Holds an integer type code and its storage size in bytes, which the constructor works out once
 * through initTypeSize, plus fixed currency and nullable flags. A code missing from the switch
 * makes the public constructor throw DSException, so an instance built that way carries a listed
 * code and a size of 1, 2, 4 or 8 bytes or VARIABLE_TYPE_SIZE. Subclasses can overwrite the
 * protected typeSize, as NumericDataTypeInfo does.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;

public class DataTypeInfo {

    protected int dataType = 0;
    protected int typeSize;

    /**
     * Both private flags keep their initial values, false and true, because nothing in this class
     * assigns them after construction.
     */
    private boolean currency = false;
    private boolean nullable = true;

    /**
     * getTypeSize returns this for codes with no fixed byte length, so callers must check for -1
     * before using the size as a byte count.
     */
    public static final int VARIABLE_TYPE_SIZE = -1;

    @SuppressWarnings("unused")
	private DataTypeInfo() {
    };

    public DataTypeInfo(int dataType) throws DSException {
        this.dataType = dataType;
        // Runs after dataType is assigned, because the switch reads that field.
        initTypeSize();
    }

    // fixed-size types get their byte length, all others VARIABLE_TYPE_SIZE
    private void initTypeSize() throws DSException {
        int size = VARIABLE_TYPE_SIZE;
        switch (dataType) {

            case -7:
                size = 2;
                break;
            case -6:
                size = 1;
                break;
            case 5:
                size = 2;
                break;
            case 4:
            case 6:
                size = 4;
                break;
            case -5:
            case 8:
                size = 8;
                break;
            case -2:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 3:
            case 12:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 91:
                size = 8;
                break;
            case 92:
                size = 8;
                break;
            case 93:
                size = 8;
                break;
            case 2003:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 2004:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 2005:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 2147483645:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 2147483646:
                size = VARIABLE_TYPE_SIZE;
                break;
            case 2147483647:
                size = VARIABLE_TYPE_SIZE;
                break;

            default:
                // For example, code 7 is not listed, so the constructor throws DSException 2132
                // with the text "7" as its argument.
                throw new DSException(2132, new String[] { dataType + "" });
        }

        typeSize = size;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getDataTypeName() {
        return Types.getDataTypeName(dataType);
    }

    public int getDataType() {
        return dataType;
    }

    public int getTypeSize() {
        return typeSize;
    }

}
