/*
 * Base for numeric variables: it registers them as ContextType.NUMERIC and gives them a
 * NumericDataTypeInfo that carries precision and scale. Every numeric getter, cast and setter here
 * throws ClassCastException. A concrete subclass overrides only the methods that match what it
 * stores, so a caller using a mismatched accessor gets the exception rather than a silent
 * conversion.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

abstract public class ANumericVariable extends AVariable implements INumericVariable {
    /**
     * Package-private, so only classes in this package can build numeric variables. A type code
     * outside the seven numeric ones makes NumericDataTypeInfo throw.
     */
    ANumericVariable(String name, int javaDataType, int precision, int scale) throws DSException {
        super(name, ContextType.NUMERIC, javaDataType);
        // Assigned after the AVariable constructor returns, so this numeric info replaces whatever
        // the base set. The cast in getNumericDataTypeInfo depends on this assignment.
        super.dataTypeInfo = new NumericDataTypeInfo(javaDataType, precision, scale);
    }

    public NumericDataTypeInfo getNumericDataTypeInfo() {
        // Throws ClassCastException if a subclass later stores a plain DataTypeInfo in
        // dataTypeInfo.
        return (NumericDataTypeInfo) dataTypeInfo;
    }

    @Override
    public byte byteValue() {
        // This is the default for every accessor below: it throws unless the subclass overrides
        // it. For example, VBigDecimal overrides bigDecimalValue but not intValue, so intValue on
        // a VBigDecimal throws.
        throw new ClassCastException();
    }

    @Override
    public short shortValue() {
        throw new ClassCastException();
    }

    @Override
    public int intValue() {
        throw new ClassCastException();
    }

    @Override
    public long longValue() {
        throw new ClassCastException();
    }

    @Override
    public BigInteger bigIntegerValue() {
        throw new ClassCastException();
    }

    @Override
    public float floatValue() {
        throw new ClassCastException();
    }

    @Override
    public double doubleValue() {
        throw new ClassCastException();
    }

    @Override
    public java.math.BigDecimal bigDecimalValue() {
        throw new ClassCastException();
    }

    @Override
    public byte castByteValue() {
        throw new ClassCastException();
    }

    @Override
    public short castShortValue() {
        throw new ClassCastException();
    }

    @Override
    public int castIntValue() {
        throw new ClassCastException();
    }

    @Override
    public long castLongValue() {
        throw new ClassCastException();
    }

    @Override
    public BigInteger castBigInteger() {
        throw new ClassCastException();
    }

    @Override
    public float castFloatValue() {
        throw new ClassCastException();
    }

    @Override
    public double castDoubleValue() {
        throw new ClassCastException();
    }

    @Override
    public java.math.BigDecimal castBigDecimal() {
        throw new ClassCastException();
    }

    @Override
    public void setValue(byte number) {
        // Setters follow the same rule. VBigDecimal, for instance, overrides the byte, short, int,
        // long, BigInteger, float and BigDecimal overloads and converts each argument to its own
        // stored type.
        throw new ClassCastException();
    }

    @Override
    public void setValue(short number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(int number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(long number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(BigInteger number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(float number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(double number) {
        throw new ClassCastException();
    }

    @Override
    public void setValue(java.math.BigDecimal number) {
        throw new ClassCastException();
    }

}
