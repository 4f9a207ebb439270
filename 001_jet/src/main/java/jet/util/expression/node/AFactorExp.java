/*
 * Parse node for an exp with no OR: it wraps one factor, and it is where an OR chain starts.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * exp = factor
 */
public final class AFactorExp extends PExp
{
    private final PFactor factor;

    public AFactorExp(PFactor factor)
    {
        this.factor = factor;
    }

    public PFactor getFactor()
    {
        return factor;
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseAFactorExp(this);
    }
}
