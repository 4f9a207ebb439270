/*
 * Parse node for an AND: the factor before it, the and token and the term after it; because factor
 * repeats on the left, a chain of ANDs nests to the left.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * factor = factor '&amp;' term
 */
public final class AAndlogicFactor extends PFactor
{
    private final PFactor factor;
    private final TAnd and;
    private final PTerm term;

    public AAndlogicFactor(PFactor factor, TAnd and, PTerm term)
    {
        this.factor = factor;
        this.and = and;
        this.term = term;
    }

    public PFactor getFactor()
    {
        return factor;
    }

    public TAnd getAnd()
    {
        return and;
    }

    public PTerm getTerm()
    {
        return term;
    }

    /**
     * Double dispatch: sends the visitor to its AND case.
     */
    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseAAndlogicFactor(this);
    }
}
