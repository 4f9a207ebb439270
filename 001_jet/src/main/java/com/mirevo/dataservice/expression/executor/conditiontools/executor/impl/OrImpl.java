/*
 * Evaluates a logical OR over the sub-expressions that AMultiLogicExpression keeps in exps, and
 * renders them in a prefix text form. Operands are checked left to right, and evaluation stops at
 * the first true one.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public class OrImpl extends AMultiLogicExpression {
    public OrImpl(IFilterExpression[] expressions) throws FilterException {
        super(expressions);
    }

    @Override
    public int FilterType() {
        return -2147471358;
    }

    @Override
    public String toExpString() throws ConditionException {
        StringBuffer buffer = new StringBuffer(200);
        buffer.append(" ( OR");
        // Requires at least one operand, since exps[0] is read before the loop. Two operands A and
        // B render as " ( OR , ( A ), ( B ) )".
        buffer.append(" , ( ").append(this.exps[0].toExpString());

        for(int index = 1; index < this.exps.length; ++index) {
            buffer.append(" ), ( ").append(this.exps[index].toExpString());
        }

        buffer.append(" ) )");
        return buffer.toString();
    }

    @Override
    public boolean interpret() throws FilterException {
        for(int index = 0; index < this.exps.length; ++index) {
            int filterType = this.exps[index].FilterType();
            // A boolean variable node counts as true only when it is non-null and holds true. A
            // null boolean node is treated as false and the scan continues.
            if (ExpTypes.isVariable(filterType) && ((IVar)this.exps[index]).getDataType() == -7) {
                if (!((IVarNode)this.exps[index]).isNull() && ((IVarNode)this.exps[index]).getBoolean()) {
                    return true;
                }
            } else {
                if (!ExpTypes.isBooleanEXP(filterType)) {
                    // An operand that is neither a boolean variable nor something ExpTypes reports
                    // as a boolean expression aborts with this exception. This happens even if a
                    // later operand would be true, though an earlier true operand returns before
                    // reaching it.
                    throw new UnsupportedOperationException("5855 UnSupport data type");
                }

                if (((IBooleanExpression)this.exps[index]).interpret()) {
                    return true;
                }
            }
        }

        // Reached when no operand was true, which includes an empty exps array.
        return false;
    }
}
