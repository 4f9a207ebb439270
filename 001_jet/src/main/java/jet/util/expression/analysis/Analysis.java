/*
 * Visitor over the parse tree of a filter condition: each node's apply calls the one case method
 * for its class, so an analysis needs no type tests, and getIn/setIn keep per-node data outside
 * the nodes.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.*;

/**
 * Visitor of the parse tree: one case method for each node class; getIn/setIn attach data to a
 * node (the parser attaches the ignored tokens before a token).
 */
public interface Analysis
{
    Object getIn(Node node);

    void setIn(Node node, Object in);

    /**
     * Every case method may throw ConditionException, which stops the walk at that node.
     */
    void caseStart(Start node) throws ConditionException;

    void caseAOrlogicExp(AOrlogicExp node) throws ConditionException;

    void caseAFactorExp(AFactorExp node) throws ConditionException;

    void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException;

    void caseATermFactor(ATermFactor node) throws ConditionException;

    void caseAExpTerm(AExpTerm node) throws ConditionException;

    void caseAConditionTerm(AConditionTerm node) throws ConditionException;

    /**
     * Tokens have case methods too, so a walk reaches the leaves of the tree.
     */
    void caseTLPar(TLPar node) throws ConditionException;

    void caseTRPar(TRPar node) throws ConditionException;

    void caseTOperand(TOperand node) throws ConditionException;

    void caseTOp(TOp node) throws ConditionException;

    void caseTAnd(TAnd node) throws ConditionException;

    void caseTOr(TOr node) throws ConditionException;

    void caseEOF(EOF node) throws ConditionException;

}
