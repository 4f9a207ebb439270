/*
 * Evaluates a strict greater-than comparison between two operands. If either side is null, the
 * test is false. Unlike the other comparisons here, the left operand's data type picks the typed
 * getter for both sides. Decimal and double values must exceed the right side by more than 4.0E-16
 * to count as greater. toExpString renders the operator as "MOER THAN".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;

public final class MoreThanImpl extends ABinaryConditionExpression {
    public MoreThanImpl(IVar left, IVar right) throws FilterException {
        super(left, right);
    }

    @Override
    public int FilterType() {
        return 299018;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " MOER THAN " + this.rightValue.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        if (!((IVarNode) this.leftValue).isNull() && !((IVarNode) this.rightValue).isNull()) {
            double eps = 4.0E-16D;
            // Dispatch is on the left operand's type, so the right operand must be readable with
            // the left operand's getter.
            switch (((IVarNode) this.leftValue).getDataType()) {
                case -5:
                    return ((IVarNode) this.leftValue).getLong() > ((IVarNode) this.rightValue).getLong();
                case 3:
                    BigDecimal d1 = ((IVarNode) this.leftValue).getBigDecimal();
                    BigDecimal d2 = ((IVarNode) this.rightValue).getBigDecimal();
                    // The exact BigDecimal difference is converted to a double and must be above
                    // eps. For example, 1.0000000000000001 against 1 gives 1E-16, which does not
                    // exceed eps, so the test returns false.
                    return d1.subtract(d2).doubleValue() > eps;
                case 8:
                    return ((IVarNode) this.leftValue).getDouble() - ((IVarNode) this.rightValue).getDouble() > eps;
                case 12:
                    return ((IVarNode) this.leftValue).getString().compareTo(((IVarNode) this.rightValue).getString()) > 0;
                case 91:
                    // The Date, Time and Timestamp branches use after, which is false for equal
                    // values.
                    return ((IVarNode) this.leftValue).getDate().after(((IVarNode) this.rightValue).getDate());
                case 92:
                    return ((IVarNode) this.leftValue).getTime().after(((IVarNode) this.rightValue).getTime());
                case 93:
                    return ((IVarNode) this.leftValue).getTimestamp().after(((IVarNode) this.rightValue).getTimestamp());
                default:
                    // Other types fail with error code 5844.
                    throw new FilterException(5844, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }
}
