/*
 * Evaluates an SQL-style LIKE test on two string operands. If either operand is null, the test is
 * false. Both sides must have the string data type, or interpret throws error code 5842. The right
 * operand's text is passed through StringToolKit.replacePatternChar and then
 * StringTools.convertSQLPattern2JavaPattern. The result is used as a regular expression for the
 * left string.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.StringToolKit;

public final class LikeImpl extends ABinaryConditionExpression {
    public LikeImpl(IVar left, IVar right) throws FilterException {
        super(left, right);
    }

    @Override
    public int FilterType() {
        return 299021;
    }

    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " LIKE " + this.rightValue.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        if (!((IVarNode) this.leftValue).isNull() && !((IVarNode) this.rightValue).isNull()) {
            // The type is checked on both operands, unlike the comparison tests, which check only
            // one side.
            if (((IVarNode) this.leftValue).getDataType() == 12 && ((IVarNode) this.rightValue).getDataType() == 12) {
                String str;
                if (((IVarNode) this.leftValue).isNull()) {
                    return ((IVarNode) this.rightValue).isNull();
                } else if (((IVarNode) this.leftValue).isNull()) {
                    return false;
                } else {
                    str = StringToolKit.replacePatternChar(((IVarNode) this.rightValue).getString());
                    // String.matches needs the whole left string to match the converted pattern,
                    // not just a substring of it.
                    return ((IVarNode) this.leftValue).getString().matches(StringTools.convertSQLPattern2JavaPattern(str));
                }
            } else {
                throw new FilterException(5842, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }
}
