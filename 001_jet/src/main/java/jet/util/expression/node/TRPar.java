/*
 * Represents the closing parenthesis as a lexer token, with its type code taken from
 * ExpressionUtil.RightPar, and hands itself to Analysis.caseTRPar when applied.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The token ')'.
 */
public final class TRPar extends Token
{
    public TRPar()
    {
        super(jet.util.expression.ExpressionUtil.RightPar, ")");
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTRPar(this);
    }
}
