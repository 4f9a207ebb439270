/*
 * Tests that a string value does not match an SQL LIKE pattern held in a second string node. The
 * pattern text passes through StringToolKit.replacePatternChar and then
 * StringTools.convertSQLPattern2JavaPattern. The left string is then checked against the resulting
 * regular expression. Unlike NotEqualsImpl, a null on either side makes the result true.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.StringToolKit;

public final class NotLikeImpl extends ABinaryConditionExpression {
    public NotLikeImpl(IVar left, IVar right) throws FilterException {
        super(left, right);
    }

    @Override
    public boolean interpret() throws FilterException {
        if (!((IVarNode)this.leftValue).isNull() && !((IVarNode)this.rightValue).isNull()) {
            // Both sides must carry the string type code 12. Any other type raises error 5852, and
            // this check runs only after the null test.
            if (((IVarNode)this.leftValue).getDataType() == 12 && ((IVarNode)this.rightValue).getDataType() == 12) {
                if (((IVarNode)this.leftValue).isNull()) {
                    return !((IVarNode)this.rightValue).isNull();
                } else if (((IVarNode)this.leftValue).isNull()) {
                    return true;
                } else {
                    // translate the SQL LIKE pattern into a Java regex
                    String pattern = StringToolKit.replacePatternChar(((IVarNode)this.rightValue).getString());
                    String javaPattern = StringTools.convertSQLPattern2JavaPattern(pattern);
                    // String.matches requires the whole left string to match the converted
                    // pattern, not just a substring of it.
                    return !((IVarNode)this.leftValue).getString().matches(javaPattern);
                }
            } else {
                throw new FilterException(5852, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return true;
        }
    }

    @Override
    public int FilterType() {
        return 299031;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Produces "(A NOT LIKE P)" from the toExpString results of the value and the pattern.
        String expString = "(" + this.leftValue.toExpString() + " " + "NOT LIKE" + " " + this.rightValue.toExpString() + ")";
        return expString;
    }
}
