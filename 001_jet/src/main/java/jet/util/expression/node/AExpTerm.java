/*
 * Parse node for a parenthesised sub-expression; keeping both parenthesis tokens lets a visitor
 * meet them in order.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * term = '(' exp ')'
 */
public final class AExpTerm extends PTerm
{
    private final TLPar left;
    private final PExp exp;
    private final TRPar right;

    /**
     * The inner exp lets a pair of parentheses group OR-joined conditions inside an AND.
     */
    public AExpTerm(TLPar left, PExp exp, TRPar right)
    {
        this.left = left;
        this.exp = exp;
        this.right = right;
    }

    public TLPar getLeft()
    {
        return left;
    }

    public PExp getExp()
    {
        return exp;
    }

    public TRPar getRight()
    {
        return right;
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseAExpTerm(this);
    }
}
