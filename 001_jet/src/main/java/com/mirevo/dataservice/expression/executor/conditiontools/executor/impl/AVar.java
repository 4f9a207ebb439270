/*
 * Provides a variable whose methods do nothing. Each putValue overload, putNull, setDataType and
 * clear ignore their arguments, and each getter returns null, false or 0 whatever index is passed.
 * isNull and contentNull both report false, so callers see a non-null value that nonetheless
 * yields no content.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.expression.ConditionException;

public class AVar implements IVar {

    public AVar() {
    }

    public boolean isNull() {
        return false;
    }

    public void setDataType(int type) {
    }

    public int getDataType() {
        return 0;
    }

    public void putValue(byte value) {

    }

    public void putValue(float value0) {

    }

    public void putValue(double value0) {

    }

    public void putValue(int value0) {

    }

    public void putValue(long value0) {

    }

    public void putValue(BigInteger value0) {

    }

    public void putValue(boolean b) {

    }

    public BigDecimal getBigDecimal(int index) {
        return null;
    }

    public boolean getBoolean(int index) {
        return false;
    }

    public double getDouble(int index) {
        return 0;
    }


    public void putNull() {

    }

    public void putValue(String value0) {

    }

    public void putValue(short s) {
    }


    public void putValue(Date value0) {

    }

    public void putValue(Time value0) {

    }

    public void putValue(Timestamp value0) {

    }

    public void putValue(BigDecimal value0) {

    }


    public Date getDate(int nIndex) {
        return null;
    }

    public Time getTime(int nIndex) {
        return null;
    }

    public Timestamp getTimestamp(int nIndex) {
        return null;
    }

    public String getString(int nIndex) {
        return null;
    }

    /**
     * FilterType returns 0, which has no ExpTypes flag set. ExpTypes.isVariable therefore rejects
     * it, and ABinaryConditionExpression throws 5822 or 5823 when given an AVar operand.
     */
    public int FilterType() {
        return 0;
    }

    public int size() {
        return 0;
    }

    public boolean contentNull() {
        return false;
    }

    public void clear() {
    }

    /**
     * Returns null instead of an expression string, so a parent that concatenates it, as
     * BetweenImpl does, gets the text "null" in its output.
     */
    public String toExpString()
        throws ConditionException {
        return null;
    }
}
