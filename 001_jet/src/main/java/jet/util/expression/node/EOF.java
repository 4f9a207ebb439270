/*
 * End-of-stream token; Start holds it after the exp.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The end of the token stream.
 */
public final class EOF extends Token
{
    public EOF()
    {
        // Empty text, with the ExpressionUtil EOF code as its type.
        super(jet.util.expression.ExpressionUtil.EOF, "");
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseEOF(this);
    }
}
