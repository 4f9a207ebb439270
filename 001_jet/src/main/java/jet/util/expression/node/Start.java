/*
 * Root node of a parsed condition; a walk begins by applying the visitor here, which reaches the
 * exp and then the end token.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The root of the tree: the whole exp and the end of the stream.
 */
public final class Start extends Node
{
    private final PExp pExp;
    private final EOF eof;

    /**
     * DepthFirstAdapter does not check these parts for null, so both must be given.
     */
    public Start(PExp pExp, EOF eof)
    {
        this.pExp = pExp;
        this.eof = eof;
    }

    public PExp getPExp()
    {
        return pExp;
    }

    public EOF getEOF()
    {
        return eof;
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseStart(this);
    }
}
