/*
 * Parse node for one comparison: two operands around a relation operator, the smallest unit that
 * the logic operators join.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * term = operand relation operand
 */
public final class AConditionTerm extends PTerm
{
    private final TOperand left;
    private final TOp op;
    private final TOperand right;

    /**
     * All three parts are final, so a condition cannot change once it is built.
     */
    public AConditionTerm(TOperand left, TOp op, TOperand right)
    {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public TOperand getLeft()
    {
        return left;
    }

    public TOp getOp()
    {
        return op;
    }

    public TOperand getRight()
    {
        return right;
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseAConditionTerm(this);
    }
}
