/*
 * Numeric variable that holds a BigDecimal under type code 3, with no precision and an optional
 * scale. Each setValue overload here converts its argument to BigDecimal and, when a scale was
 * declared, rescales it with HALF_UP rounding, so a non-null stored value then has that scale. The
 * cast methods narrow the stored value with BigDecimal's own conversions.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class VBigDecimal extends ANumericVariable implements INumericVariable {

    /**
     * Null until a value is set and again after setNull. The cast methods dereference it, so a
     * value must be set before they are called.
     */
    private java.math.BigDecimal value = null;

    /**
     * Starts with a null value and no declared scale, so later setValue calls keep the argument's
     * own scale.
     */
    VBigDecimal(String name) throws DSException {
        super(name, 3, NumericDataTypeInfo.PRECISION_NOT_SPECIFY,
                NumericDataTypeInfo.SCALE_NOT_SPECIFY);
    }

    VBigDecimal(String name, BigDecimal decimal, int typeScale) throws DSException {
        super(name, 3, NumericDataTypeInfo.PRECISION_NOT_SPECIFY, typeScale);
        // Goes through setValue so that typeScale applies at once. For example, 1.005 with
        // typeScale 2 is stored as 1.01.
        setValue(decimal);
    }

    @Override
    public void setNull() {
    	value = null;
    }
    
    public java.math.BigDecimal getValue() {
        return value;
    }

    @Override
    public java.math.BigDecimal bigDecimalValue() {
        return value;
    }

    @Override
    public byte castByteValue() {
        // BigDecimal.byteValue drops the fraction and keeps the low eight bits. For example, 300.7
        // becomes 300 and then 44.
        return value.byteValue();
    }

    @Override
    public short castShortValue() {
        return value.shortValue();
    }

    @Override
    public int castIntValue() {
        return value.intValue();
    }

    @Override
    public long castLongValue() {
        return value.longValue();
    }

    @Override
    public BigInteger castBigInteger() {
        return bigIntegerValue();
    }

    @Override
    public float castFloatValue() {
        // Digits beyond float precision are lost, so a large value with many digits comes back
        // only approximately.
        return value.floatValue();
    }

    @Override
    public double castDoubleValue() {
        return doubleValue();
    }

    @Override
    public BigDecimal castBigDecimal() {
        return bigDecimalValue();
    }

    @Override
    public void setValue(byte number) {
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            // With a declared scale of 2, for example, the byte 7 is stored as 7.00.
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(short number) {
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(int number) {
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(long number) {
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(BigInteger number) {
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(float number) {
        // new BigDecimal(float) widens the float to double and keeps the full binary expansion.
        // For example, 0.1f becomes 0.100000001490116119384765625, which is stored as 0.10 when
        // the scale is 2.
        value = new BigDecimal(number);
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public void setValue(BigDecimal number) {
        // The argument object itself is stored. When a scale is declared, setScale is called on
        // it, so a null number is accepted only when no scale was given.
        value = number;
        int scale = super.getNumericDataTypeInfo().getScale();
        if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
            value = value.setScale(scale, java.math.RoundingMode.HALF_UP);
        }
    }

}
