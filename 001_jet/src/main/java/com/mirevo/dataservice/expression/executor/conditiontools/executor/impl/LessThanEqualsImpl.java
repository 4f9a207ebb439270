/*
 * Evaluates a less-than-or-equal comparison between two operands. If either side is null, the test
 * is false. Otherwise the right operand's data type selects a typed comparison, and both sides are
 * read with that type's getter. Decimal and double values treat a gap below 4.0E-16 as equality.
 * FilterType returns ExpTypes.LESSTHANEQUALS.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;

public final class LessThanEqualsImpl extends ABinaryConditionExpression {
    public LessThanEqualsImpl(IVar left, IVar right) throws FilterException {
        super(left, right);
    }

    @Override
    public boolean interpret() throws FilterException {
        // A null on either side makes the test false instead of raising an error.
        if (!((IVarNode) this.leftValue).isNull() && !((IVarNode) this.rightValue).isNull()) {
            double eps = 4.0E-16D;
            // The branch follows only the right operand's type. The left operand is read with the
            // same getter, so it must be readable as that type.
            switch (((IVarNode) this.rightValue).getDataType()) {
                case -5:
                    return ((IVarNode) this.leftValue).getLong() <= ((IVarNode) this.rightValue).getLong();
                case 3:
                    BigDecimal b1 = ((IVarNode) this.leftValue).getBigDecimal();
                    BigDecimal b2 = ((IVarNode) this.rightValue).getBigDecimal();
                    // The first clause catches a strictly smaller left value. The second treats
                    // near-equal values as equal. For example, a left value of 1.0000000000000002
                    // against 1.0 differs by about 2.2E-16, which is under eps, so the test
                    // returns true.
                    return b1.subtract(b2).doubleValue() < 0.0D || Math.abs(b1.subtract(b2).doubleValue()) < eps;
                case 8:
                    // The same tolerance rule applies to doubles, so a left value above the right
                    // one by less than 4.0E-16 still passes.
                    return ((IVarNode) this.leftValue).getDouble() - ((IVarNode) this.rightValue).getDouble() < 0.0D || Math.abs(((IVarNode) this.leftValue).getDouble() - ((IVarNode) this.rightValue).getDouble()) < eps;
                case 12:
                    // Strings are ordered by String.compareTo, which compares UTF-16 code units.
                    // For example, "B" <= "a" is true.
                    return ((IVarNode) this.leftValue).getString().compareTo(((IVarNode) this.rightValue).getString()) <= 0;
                case 91:
                    // The Date, Time and Timestamp branches combine before with equals to get "at
                    // or before".
                    return ((IVarNode) this.leftValue).getDate().before(((IVarNode) this.rightValue).getDate()) || ((IVarNode) this.leftValue).getDate().equals(((IVarNode) this.rightValue).getDate());
                case 92:
                    return ((IVarNode) this.leftValue).getTime().before(((IVarNode) this.rightValue).getTime()) || ((IVarNode) this.leftValue).getTime().equals(((IVarNode) this.rightValue).getTime());
                case 93:
                    return ((IVarNode) this.leftValue).getTimestamp().before(((IVarNode) this.rightValue).getTimestamp()) || ((IVarNode) this.leftValue).getTimestamp().equals(((IVarNode) this.rightValue).getTimestamp());
                default:
                    // Any unsupported type of the right operand fails with error code 5840.
                    throw new FilterException(5840, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }

    @Override
    public int FilterType() {
        return ExpTypes.LESSTHANEQUALS;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " LESS THAN EQUALS " + this.rightValue.toExpString() + ")";
    }
}
