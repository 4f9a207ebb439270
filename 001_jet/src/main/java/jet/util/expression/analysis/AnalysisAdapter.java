/*
 * Base visitor: every case method forwards to defaultCase, which does nothing, so a subclass
 * overrides only the nodes it handles; it also keeps the per-node data for getIn and setIn.
 */
package jet.util.expression.analysis;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.*;

/**
 * Analysis that does nothing on any node unless a case method is overridden.
 */
public class AnalysisAdapter implements Analysis
{
    /**
     * Made on the first non-null setIn; it stays null while nothing is stored, and getIn then
     * gives null.
     */
    private Hashtable in;

    public Object getIn(Node node)
    {
        if(in == null)
            return null;
        // A node that was never set gives null.
        return in.get(node);
    }

    public void setIn(Node node, Object value)
    {
        // Storing null removes the entry, since Hashtable rejects null values; so a null value and
        // a node never set read the same.
        if(value != null)
        {
            if(in == null)
                in = new Hashtable(1);
            in.put(node, value);
        }
        else if(in != null)
        {
            in.remove(node);
        }
    }

    public void caseStart(Start node) throws ConditionException
    {
        // Every case method follows this pattern, so a new node class needs a case here and in
        // Analysis.
        defaultCase(node);
    }

    public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAFactorExp(AFactorExp node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseATermFactor(ATermFactor node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAExpTerm(AExpTerm node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAConditionTerm(AConditionTerm node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTLPar(TLPar node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTRPar(TRPar node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTOperand(TOperand node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTOp(TOp node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTAnd(TAnd node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTOr(TOr node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseEOF(EOF node) throws ConditionException
    {
        defaultCase(node);
    }

    /**
     * Override this to handle every node that has no case of its own; overriding a case method
     * bypasses it for that class.
     */
    public void defaultCase(Node node) throws ConditionException
    {
    }
}
