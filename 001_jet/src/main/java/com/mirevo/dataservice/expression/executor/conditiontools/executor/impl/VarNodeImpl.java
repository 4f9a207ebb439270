/*
 * Holds one typed value for the filter expressions. dataType tags which getter is valid, isNull
 * marks an absent value, and values holds the boxed data. The putValue overloads set all three
 * together: byte, short and int go into the long form (-5), float into double (8), and char into a
 * one-character string (12). The long, double and BigDecimal getters convert between those three
 * tags, while every other getter casts values directly and relies on the tag matching. A fresh
 * node has tag -1 and reports null until a putValue call.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.expression.ConditionException;

public class VarNodeImpl extends AVar implements IVarNode {
    /**
     * -1 marks a node with no type. Evaluators such as NotEqualsImpl reject it with their
     * unsupported-type error.
     */
    protected int dataType = -1;
    protected boolean isNull = true;
    /**
     * A placeholder that is not any value type, so a direct-cast getter called before any putValue
     * fails with ClassCastException.
     */
    protected Object values = new Object();

    @Override
    public void clear() {
        // Drops the value and the type tag together. The node must be filled again by a putValue
        // call before its typed getters work.
        this.values = null;
        this.dataType = -1;
    }

    @Override
    public int FilterType() {
        return 4194704;
    }

    @Override
    public BigDecimal getBigDecimal() {
        if (this.dataType == 3) {
            return (BigDecimal)this.values;
        } else if (this.dataType == 8) {
            // Doubles become BigDecimal through their exact binary value, so 0.1 yields
            // 0.1000000000000000055511151231257827021181583404541015625, not 0.1. Long values are
            // also routed through getDouble before conversion.
            return new BigDecimal(this.getDouble());
        } else if (this.dataType == -5) {
            return new BigDecimal(this.getDouble());
        } else {
            throw new RuntimeException();
        }
    }

    public BigInteger getBigInteger() {
        return (BigInteger)this.values;
    }

    @Override
    public boolean getBoolean() {
        // Unboxing fails if values holds something other than a Boolean, so callers check
        // getDataType first, as the expression classes do.
        return (Boolean)this.values;
    }

    @Override
    public int getDataType() {
        return this.dataType;
    }

    @Override
    public Date getDate() {
        return (Date)this.values;
    }

    @Override
    public double getDouble() {
        if (this.dataType == 8) {
            return (Double)this.values;
        } else if (this.dataType == 3) {
            return ((BigDecimal)this.values).doubleValue();
        } else if (this.dataType == -5) {
            return ((Long)this.values).doubleValue();
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public long getLong() {
        if (this.dataType == -5) {
            return (Long)this.values;
        } else if (this.dataType == 8) {
            // Narrowing from double truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. A
            // BigDecimal narrows the same way through longValue.
            return ((Double)this.values).longValue();
        } else if (this.dataType == 3) {
            return ((BigDecimal)this.values).longValue();
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public String getString() {
        return (String)this.values;
    }

    public String getChar() {
        return (String)this.values;
    }

    @Override
    public Time getTime() {
        return (Time)this.values;
    }

    @Override
    public Timestamp getTimestamp() {
        return (Timestamp)this.values;
    }

    @Override
    public boolean isNull() {
        return this.isNull;
    }

    @Override
    public void putNull() {
        // Only the flag changes, so the previous tag and value stay in place and getDataType still
        // reports the old type after putNull.
        this.isNull = true;
    }

    @Override
    public void putValue(BigDecimal value) {
        this.isNull = false;
        this.dataType = 3;
        this.values = value;
    }

    @Override
    public void putValue(boolean value) {
        this.isNull = false;
        this.dataType = -7;
        this.values = value;
    }

    @Override
    public void putValue(byte value) {
        this.putValue((long)value);
    }

    @Override
    public void putValue(Date value) {
        this.isNull = false;
        this.dataType = 91;
        this.values = value;
    }

    @Override
    public void putValue(double value) {
        this.isNull = false;
        this.dataType = 8;
        this.values = new Double(value);
    }

    @Override
    public void putValue(float value) {
        this.putValue((double)value);
    }

    @Override
    public void putValue(int value) {
        this.putValue((long)value);
    }

    @Override
    public void putValue(long value) {
        // Every integral overload ends here, so a short 7 and a long 7 are stored identically as
        // Long 7 with tag -5.
        this.isNull = false;
        this.values = new Long(value);
        this.dataType = -5;
    }

    @Override
    public void putValue(short value) {
        this.putValue((long)value);
    }

    @Override
    public void putValue(String value) {
        this.isNull = false;
        this.dataType = 12;
        this.values = value;
    }

    public void putValue(char value) {
        this.isNull = false;
        this.dataType = 12;
        // A char is stored as a one-character string with the string tag, so 'x' compares equal to
        // the string "x" in the evaluators.
        this.values = String.valueOf(value);
    }

    @Override
    public void putValue(Time value) {
        this.isNull = false;
        this.dataType = 92;
        this.values = value;
    }

    @Override
    public void putValue(Timestamp value) {
        this.isNull = false;
        this.dataType = 93;
        this.values = value;
    }

    @Override
    public String toExpString() throws ConditionException {
        // A null node renders as [nullValue] whatever its type tag.
        if (this.isNull) {
            return "[nullValue]";
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            switch(this.dataType) {
                case -7:
                    buffer.append(this.getBoolean());
                    buffer.append(", ");
                    break;
                case 3:
                    buffer.append(this.getBigDecimal().toString());
                    buffer.append(", ");
                    buffer.append(" ");
                    break;
                case 8:
                    buffer.append(this.getDouble());
                    buffer.append(", ");
                    break;
                case 12:
                    buffer.append(this.getString());
                    buffer.append(", ");
                    break;
                case 91:
                    buffer.append(this.getDate().toString());
                    buffer.append(", ");
                    buffer.append(" ");
                    break;
                case 92:
                    buffer.append(this.getTime().toString());
                    buffer.append(", ");
                    buffer.append(" ");
                    break;
                case 93:
                    buffer.append(this.getTimestamp().toString());
                    buffer.append(", ");
                    buffer.append(" ");
                    break;
                default:
                    // Tags with no case here render as an empty string.
                    return "";
            }

            // drop the last two characters of the trailing separator
            StringBuffer trimmed = buffer.delete(buffer.length() - 2, buffer.length());
            // For a boolean true, the buffer "[true, " loses its last two characters and becomes
            // "[true]".
            trimmed.append("]");
            return trimmed.toString();
        }
    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
