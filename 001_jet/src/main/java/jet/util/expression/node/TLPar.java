/*
 * Token for the opening parenthesis, carrying the ExpressionUtil LeftPar code that ElementFactory
 * maps to it.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The token '('.
 */
public final class TLPar extends Token
{
    public TLPar()
    {
        super(jet.util.expression.ExpressionUtil.LeftPar, "(");
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTLPar(this);
    }
}
