/*
 * Lets one numeric value be read and written as any of eight Java number types: each plain getter
 * has a cast counterpart, and a setValue overload exists for each type.
 */
package com.mirevo.dataservice.expression.context;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A numeric variable of a context: its value read as each Java number type (exactly, or cast
 * with narrowing), and set from each of them.
 */
public interface INumericVariable extends IVariable {

    byte byteValue();

    short shortValue();

    int intValue();

    long longValue();

    /**
     * The BigInteger and BigDecimal forms are the only getter types that can hold values beyond
     * long range or exact decimal fractions.
     */
    BigInteger bigIntegerValue();

    float floatValue();

    double doubleValue();

    BigDecimal bigDecimalValue();

    byte castByteValue();

    short castShortValue();

    int castIntValue();

    long castLongValue();

    BigInteger castBigInteger();

    float castFloatValue();

    double castDoubleValue();

    BigDecimal castBigDecimal();

    void setValue(byte number);

    void setValue(short number);

    void setValue(int number);

    void setValue(long number);

    void setValue(BigInteger number);

    void setValue(float number);

    void setValue(double number);

    void setValue(BigDecimal number);
}
