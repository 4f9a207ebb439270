/*
 * Visits every node of a parse tree in source order by applying this analysis to each child, left
 * to right; token cases fall through to defaultCase, and a subclass that overrides a production
 * case must call super to keep descending.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.*;

/**
 * Walks the whole tree: each production visits its children from left to right.
 */
public class DepthFirstAdapter extends AnalysisAdapter
{
    public void caseStart(Start node) throws ConditionException
    {
        // Unlike the other cases, Start's children are not checked for null, so both must be set.
        node.getPExp().apply(this);
        node.getEOF().apply(this);
    }

    public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException
    {
        // The left side comes first: with the left-recursive exp, a|b|c parses as (a|b)|c, and the
        // walk meets a, |, b, |, c in written order.
        if(node.getExp() != null)
            node.getExp().apply(this);
        if(node.getOr() != null)
            node.getOr().apply(this);
        if(node.getFactor() != null)
            node.getFactor().apply(this);
    }

    public void caseAFactorExp(AFactorExp node) throws ConditionException
    {
        if(node.getFactor() != null)
            node.getFactor().apply(this);
    }

    public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException
    {
        if(node.getFactor() != null)
            node.getFactor().apply(this);
        if(node.getAnd() != null)
            node.getAnd().apply(this);
        if(node.getTerm() != null)
            node.getTerm().apply(this);
    }

    public void caseATermFactor(ATermFactor node) throws ConditionException
    {
        if(node.getTerm() != null)
            node.getTerm().apply(this);
    }

    public void caseAExpTerm(AExpTerm node) throws ConditionException
    {
        // Visits the parenthesis tokens as well as the inner exp.
        if(node.getLeft() != null)
            node.getLeft().apply(this);
        if(node.getExp() != null)
            node.getExp().apply(this);
        if(node.getRight() != null)
            node.getRight().apply(this);
    }

    public void caseAConditionTerm(AConditionTerm node) throws ConditionException
    {
        // Operand, operator, operand, so a condition is met as it is written, for example A = B.
        if(node.getLeft() != null)
            node.getLeft().apply(this);
        if(node.getOp() != null)
            node.getOp().apply(this);
        if(node.getRight() != null)
            node.getRight().apply(this);
    }
}
