/*
 * Represents the OR operator as a lexer token that hands itself to the visitor's caseTOr handler
 * when applied.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The logic operator OR ('|').
 */
public final class TOr extends Token
{
    public TOr()
    {
        super(0x81500004, "|");
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTOr(this);
    }
}
