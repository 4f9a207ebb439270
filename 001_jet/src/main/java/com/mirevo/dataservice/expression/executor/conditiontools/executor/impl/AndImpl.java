package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The Logic constant AND implementation class.
 */
public final class AndImpl extends AMultiLogicExpression {

    /**
     * The exps array must hold at least one element, because toExpString reads exps[0] directly.
     */
    public AndImpl(IFilterExpression[] exps) throws DSException {
        super(exps);
    }

    /**
     * The factor type of this object.
     * @return This method returns an combination int value, please refer to ExpTypes.
     */
    public int FilterType() {
        return ExpTypes.AND;
    }

    /**
     * Get the exp string of this object.
     * @return This method returns the exp string of this object,
     * which can be analyzed by expression engine.
     */
    public String toExpString() throws ConditionException {
        // Worked example: for A and B the output is " ( and , ( A ), ( B ) )".
        StringBuffer sb = new StringBuffer(200);
        sb.append(" ( and");
        sb.append(" , ( " + exps[0].toExpString());
        for(int i = 1; i < exps.length; i++) {
            sb.append(" ), ( " + exps[i].toExpString());
        }
        sb.append(" ) )");
        return sb.toString();
    }

    /**
     * Perform the interpreter of this object.
     * @return This method returns an boolean value indicates the result of the interpretation.
     */
    public boolean interpret() throws FilterException {

        // Evaluates left to right and stops at the first false, so later operands are not
        // evaluated. An empty array returns true.
        for(int i = 0; i < exps.length; i++) {

            int type = exps[i].FilterType();
            // A BIT-typed variable is read as a boolean, and a null one counts as false.
            if(ExpTypes.isVariable(type) && ((IVar)exps[i]).getDataType() == Types.BIT) {
                if(((IVarNode) exps[i]).isNull() || ((IVarNode) exps[i]).getBoolean() == false) {
                    return false;
                }
            } else if(ExpTypes.isBooleanEXP(type)) {
                if(((IBooleanExpression) exps[i]).interpret() == false) {
                    return false;
                }
            } else {
                // Any operand that is neither a BIT variable nor a boolean expression aborts the
                // evaluation.
                throw new UnsupportedOperationException("5828 UnSupport data type");
            }
        }
        return true;
    }
}
