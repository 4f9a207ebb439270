package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The binary condition EQUALS implementation class.
 */
public final class EqualsImpl extends ABinaryConditionExpression {

    /**
     * Constructor.
     * @param   exp0    The expression of the object itself.
     * @param   exp1    The expression which is parallel to object itself.
     */
    public EqualsImpl(IVar exp0, IVar exp1) throws FilterException {
        super(exp0, exp1);
    }

    /**
     * The factor type of this object.
     * @return This method returns an combination int value, please refer to ExpTypes.
     */
    public int FilterType() {
        return ExpTypes.EQUALS;
    }

    /**
     * Get the exp string of this object.
     * @return This method returns the exp string of this object,
     * which can be analyzed by expression engine.
     */
    public String toExpString() throws ConditionException {
        return "(" + leftValue.toExpString() + " EQUALS " + rightValue.toExpString()
            + ")";
    }

    /**
     * Perform the interpreter of this object.
     * @return This method returns an boolean value indicates the result of the interpretation.
     */
    public boolean interpret() throws FilterException {

        // A null on either side makes the result false, so two nulls are not equal.
        if(((IVarNode ) leftValue).isNull() ||((IVarNode ) rightValue).isNull() ) return false;
        // The left operand's type decides how both sides are read.
        int dataType = (( IVarNode ) leftValue).getDataType();

        switch (dataType) {
            case Types.BIGINT:
                return ((( IVarNode ) leftValue).getLong() == (( IVarNode ) rightValue).getLong());
            case Types.DECIMAL:
                // The difference is converted to double and compared with a tolerance of 4e-16, so
                // the equality is not exact.
                return Math.abs((( IVarNode ) leftValue).getBigDecimal().subtract((( IVarNode ) rightValue).getBigDecimal())
                    .doubleValue()) <
                    4e-16;
            case Types.BIT:
                return ((( IVarNode ) leftValue).getBoolean() == (( IVarNode ) rightValue).getBoolean());
            case Types.DOUBLE:
                // Worked example: 0.1 + 0.2 versus 0.3 differ by about 5.55e-17, which is under
                // 4e-16, so the result is true.
                return Math.abs((( IVarNode ) leftValue).getDouble() - (( IVarNode ) rightValue).getDouble()) <
                    4e-16;
            case Types.VARCHAR:
                // String comparison is case-sensitive and exact.
                return (( IVarNode ) leftValue).getString().equals((( IVarNode ) rightValue).getString());
            case Types.DATE:
                return (( IVarNode ) leftValue).getDate().equals((( IVarNode ) rightValue).getDate());
            case Types.TIME:
                return (( IVarNode ) leftValue).getTime().equals((( IVarNode ) rightValue).getTime());
            case Types.TIMESTAMP:
                return (( IVarNode ) leftValue).getTimestamp().equals((( IVarNode ) rightValue).getTimestamp());
            // Types not listed fail with code 5835.
            default:
                throw new FilterException(5835
                    , new String[] {
                                    "Unsupport data type in filter expression!"
                    });
        }
    }
}
