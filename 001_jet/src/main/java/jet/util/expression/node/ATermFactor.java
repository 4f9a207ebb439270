/*
 * Parse node for a factor with no AND: it wraps one term, and it is where an AND chain starts.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * factor = term
 */
public final class ATermFactor extends PFactor
{
    private final PTerm term;

    public ATermFactor(PTerm term)
    {
        this.term = term;
    }

    public PTerm getTerm()
    {
        return term;
    }

    /**
     * Wrapping the term keeps every factor a PFactor.
     */
    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseATermFactor(this);
    }
}
