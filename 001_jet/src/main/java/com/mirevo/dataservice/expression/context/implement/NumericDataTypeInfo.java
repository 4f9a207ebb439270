/*
 * Adds precision and scale to DataTypeInfo for numeric type codes and recomputes the byte size for
 * them, with -1 in either field meaning not specified. The constructor runs the base size switch
 * first and then initNumericTypeSize, so a code has to pass both.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.DataTypeInfo;

import jet.dataengine.api.DSException;

public class NumericDataTypeInfo extends DataTypeInfo {

    protected final static int PRECISION_NOT_SPECIFY = -1;
    protected final static int SCALE_NOT_SPECIFY = -1;

    // number of decimal digits needed for the given maximum value
    protected static int getPrecisionByMax(double max) {
        return (int) Math.ceil(Math.log(max) / Math.log(10.d));
    }

    protected final static int PRECISION_BYTE = getPrecisionByMax(Byte.MAX_VALUE);
    protected final static int PRECISION_SHORT = getPrecisionByMax(Short.MAX_VALUE);
    protected final static int PRECISION_INTEGER = getPrecisionByMax(Integer.MAX_VALUE);
    protected final static int PRECISION_LONG = getPrecisionByMax(Long.MAX_VALUE);
    protected final static int PRECISION_FLOAT = PRECISION_NOT_SPECIFY;
    protected final static int PRECISION_DOUBLE = PRECISION_NOT_SPECIFY;

    private int precision = PRECISION_NOT_SPECIFY;
    private int scale = SCALE_NOT_SPECIFY;

    public NumericDataTypeInfo(int dataType, int precision, int scale) throws DSException {
        super(dataType);
        this.precision = precision;
        this.scale = scale;
        initNumericTypeSize();
    }

    private void initNumericTypeSize() throws DSException {
    	int size = VARIABLE_TYPE_SIZE;
    	switch (dataType) {
    	case -6: size = 1; break;
    	case -5: size = 8; break;
    	// Code 3 keeps VARIABLE_TYPE_SIZE, the same as in the base class.
    	case 3: break;
    	case 4: size = 4; break;
    	case 5: size = 2; break;
    	case 6: size = 4; break;
    	case 8: size = 8; break;
		default:
			// Codes that the base switch accepts but that are not listed here, for example 12,
			// pass super(dataType) and then fail here with an unchecked RuntimeException rather
			// than DSException.
			throw new RuntimeException();
    	}
		
		typeSize = size;
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Package-private, so only classes in this package can change precision after construction.
     * Scale has no setter.
     */
    void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }
}
