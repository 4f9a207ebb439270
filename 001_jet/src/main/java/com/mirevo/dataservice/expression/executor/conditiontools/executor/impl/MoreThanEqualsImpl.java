/*
 * Evaluates a greater-than-or-equal comparison between two operands. If either side is null, the
 * test is false. The right operand's data type selects the typed getter for both sides. Decimal
 * and double values count a gap below 4.0E-16 as equality, so a left value just under the right
 * one still passes. toExpString renders the operator as "MOER THAN EQUALS".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;

public final class MoreThanEqualsImpl extends ABinaryConditionExpression {
    public MoreThanEqualsImpl(IVar left, IVar right) throws FilterException {
        super(left, right);
    }

    @Override
    public int FilterType() {
        return 299019;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " MOER THAN EQUALS " + this.rightValue.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        if (!((IVarNode) this.leftValue).isNull() && !((IVarNode) this.rightValue).isNull()) {
            double eps = 4.0E-16D;
            // Dispatch uses only the right operand's data type, and the left operand must be
            // readable with the same getter.
            switch (((IVarNode) this.rightValue).getDataType()) {
                case -5:
                    return ((IVarNode) this.leftValue).getLong() >= ((IVarNode) this.rightValue).getLong();
                case 3:
                    BigDecimal b1 = ((IVarNode) this.leftValue).getBigDecimal();
                    BigDecimal b2 = ((IVarNode) this.rightValue).getBigDecimal();
                    // The test passes when left is strictly greater or within eps of right. For
                    // example, a left value of 1.0 against 1.0000000000000002 differs by about
                    // -2.2E-16, whose absolute value is under eps, so the test returns true.
                    return b1.subtract(b2).doubleValue() > 0.0D || Math.abs(b1.subtract(b2).doubleValue()) < eps;
                case 8:
                    return ((IVarNode) this.leftValue).getDouble() - ((IVarNode) this.rightValue).getDouble() > 0.0D || Math.abs(((IVarNode) this.leftValue).getDouble() - ((IVarNode) this.rightValue).getDouble()) < eps;
                case 12:
                    // Strings compare by String.compareTo, so "abc" >= "abc" and "b" >= "abc" are
                    // both true.
                    return ((IVarNode) this.leftValue).getString().compareTo(((IVarNode) this.rightValue).getString()) >= 0;
                case 91:
                    // "Not before" already includes equal values, so for Date, Time and Timestamp
                    // the test passes whenever left is at or after right.
                    return !((IVarNode) this.leftValue).getDate().before(((IVarNode) this.rightValue).getDate()) || ((IVarNode) this.leftValue).getDate().equals(((IVarNode) this.rightValue).getDate());
                case 92:
                    return !((IVarNode) this.leftValue).getTime().before(((IVarNode) this.rightValue).getTime()) || ((IVarNode) this.leftValue).getTime().equals(((IVarNode) this.rightValue).getTime());
                case 93:
                    return !((IVarNode) this.leftValue).getTimestamp().before(((IVarNode) this.rightValue).getTimestamp()) || ((IVarNode) this.leftValue).getTimestamp().equals(((IVarNode) this.rightValue).getTimestamp());
                default:
                    // Unsupported types fail with error code 5843.
                    throw new FilterException(5843, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }
}
