/*
 * Parse node for an OR: the exp before it, the or token and the factor after it, so OR binds more
 * loosely than AND.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * exp = exp '|' factor
 */
public final class AOrlogicExp extends PExp
{
    private final PExp exp;
    private final TOr or;
    private final PFactor factor;

    public AOrlogicExp(PExp exp, TOr or, PFactor factor)
    {
        this.exp = exp;
        this.or = or;
        this.factor = factor;
    }

    public PExp getExp()
    {
        return exp;
    }

    public TOr getOr()
    {
        return or;
    }

    public PFactor getFactor()
    {
        return factor;
    }

    /**
     * Sends the visitor to its OR case.
     */
    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseAOrlogicExp(this);
    }
}
