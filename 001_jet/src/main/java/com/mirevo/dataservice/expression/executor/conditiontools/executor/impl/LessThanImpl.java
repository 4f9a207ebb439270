/*
 * Evaluates a strict less-than comparison between two operands. If either side is null, the test
 * is false. Otherwise the right operand's data type picks the typed comparison. Most branches
 * compute it as "right is greater than left". Decimal and double values need the right side to
 * exceed the left by more than 4.0E-16. FilterType returns ExpTypes.LESSTHAN.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class LessThanImpl extends ABinaryConditionExpression {
    /**
     * The constructor accepts any IFilterExpression. interpret casts both sides to IVarNode, so
     * the operands must be variable nodes when the test is evaluated.
     */
    public LessThanImpl(IFilterExpression left, IFilterExpression right) throws FilterException {
        super(left, right);
    }

    @Override
    public boolean interpret() throws FilterException {
        if (!((IVarNode) this.leftValue).isNull() && !((IVarNode) this.rightValue).isNull()) {
            double eps = 4.0E-16D;
            // Dispatch uses only the right operand's data type, and the left operand is read with
            // the same getter.
            switch (((IVarNode) this.rightValue).getDataType()) {
                case -5:
                    return ((IVarNode) this.rightValue).getLong() > ((IVarNode) this.leftValue).getLong();
                case 3:
                    BigDecimal d1 = ((IVarNode) this.rightValue).getBigDecimal();
                    BigDecimal d2 = ((IVarNode) this.leftValue).getBigDecimal();
                    // Near-equal values count as not less. For example, with a left value of 1.0
                    // and a right value of 1.0000000000000002, the difference of about 2.2E-16
                    // does not exceed eps, so the test returns false.
                    return d1.subtract(d2).doubleValue() > eps;
                case 8:
                    return ((IVarNode) this.rightValue).getDouble() - ((IVarNode) this.leftValue).getDouble() > eps;
                case 12:
                    // This reads right compareTo left greater than zero, which is the same as left
                    // < right under String ordering.
                    return ((IVarNode) this.rightValue).getString().compareTo(((IVarNode) this.leftValue).getString()) > 0;
                case 91:
                    // The Date, Time and Timestamp branches use left before right, which is false
                    // when the two values are equal.
                    return ((IVarNode) this.leftValue).getDate().before(((IVarNode) this.rightValue).getDate());
                case 92:
                    return ((IVarNode) this.leftValue).getTime().before(((IVarNode) this.rightValue).getTime());
                case 93:
                    return ((IVarNode) this.leftValue).getTimestamp().before(((IVarNode) this.rightValue).getTimestamp());
                default:
                    // Other types fail with error code 5841.
                    throw new FilterException(5841, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }

    @Override
    public int FilterType() {
        return ExpTypes.LESSTHAN;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " LESS THAN " + this.rightValue.toExpString() + ")";
    }
}
