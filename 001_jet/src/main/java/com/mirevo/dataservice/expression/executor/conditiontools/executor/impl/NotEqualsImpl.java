/*
 * Evaluates an inequality test between the two operands held by ABinaryConditionExpression. It
 * dispatches on the left node's type code and calls the matching getter on both sides. Both
 * operands are cast to IVarNode, so they must be value nodes. The right node is read with the left
 * node's type, so both are expected to share it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class NotEqualsImpl extends ABinaryConditionExpression {
    public NotEqualsImpl(IFilterExpression left, IFilterExpression right) throws FilterException {
        super(left, right);
    }

    @Override
    public boolean interpret() throws FilterException {
        // If either side is null the result is false, so a null never counts as "not equal", not
        // even against a non-null value.
        if (!((IVarNode)this.leftValue).isNull() && !((IVarNode)this.rightValue).isNull()) {
            switch(((IVarNode)this.leftValue).getDataType()) {
                case -7:
                    return ((IVarNode)this.leftValue).getBoolean() != ((IVarNode)this.rightValue).getBoolean();
                case -5:
                    return ((IVarNode)this.leftValue).getLong() != ((IVarNode)this.rightValue).getLong();
                case 3:
                    // decimals closer than the tolerance count as equal
                    return !(Math.abs(((IVarNode)this.leftValue).getBigDecimal().subtract(((IVarNode)this.rightValue).getBigDecimal()).doubleValue()) < 4e-16);
                case 8:
                    // Doubles within 4e-16 count as equal. For example, 0.1 + 0.2 is
                    // 0.30000000000000004, which differs from 0.3 by about 5.6e-17, so NOT EQUALS
                    // returns false for that pair.
                    return !(Math.abs(((IVarNode)this.leftValue).getDouble() - ((IVarNode)this.rightValue).getDouble()) < 4e-16);
                case 12:
                    return !((IVarNode)this.leftValue).getString().equals(((IVarNode)this.rightValue).getString());
                case 91:
                    return !((IVarNode)this.leftValue).getDate().equals(((IVarNode)this.rightValue).getDate());
                case 92:
                    return !((IVarNode)this.leftValue).getTime().equals(((IVarNode)this.rightValue).getTime());
                case 93:
                    return !((IVarNode)this.leftValue).getTimestamp().equals(((IVarNode)this.rightValue).getTimestamp());
                default:
                    // Any type code other than the eight handled here fails with error 5849,
                    // including the -1 that an unfilled VarNodeImpl carries.
                    throw new FilterException(5849, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }

    @Override
    public int FilterType() {
        return ExpTypes.NOTEQUALS;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Produces text such as "(A NOT EQUALS B)", with each side rendered by its own
        // toExpString.
        String expString = "(" + this.leftValue.toExpString() + " " + "NOT EQUALS" + " " + this.rightValue.toExpString() + ")";
        return expString;
    }
}
