/*
 * Extends the variable contract with typed storage and retrieval. One putValue overload per Java
 * or date/time type stores a value, and the getters read it back as long, double, BigDecimal,
 * String, boolean or date/time. Condition classes such as BetweenImpl cast operands to this type,
 * check isNull first, and then choose a getter by matching getDataType against java.sql.Types
 * codes.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

public interface IVarNode extends IVar {
    public void putNull();

    public boolean contentNull();

    public void clear();

    public int getDataType();

    public boolean isNull();

    public void setDataType(int nType);

    public double getDouble();

    public String getString();

    public BigDecimal getBigDecimal();

    public Timestamp getTimestamp();

    public Date getDate();

    public Time getTime();

    public boolean getBoolean();

    public long getLong();

    public void putValue(String value);

    public void putValue(BigDecimal value);

    public void putValue(Timestamp value);

    public void putValue(Date value);

    public void putValue(Time value);

    public void putValue(float value);

    public void putValue(double value);

    public void putValue(int value);

    public void putValue(long value);

    public void putValue(BigInteger value);

    public void putValue(byte value);

    public void putValue(boolean value);

    public void putValue(short value);
}
