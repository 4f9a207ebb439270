/*
 * Token for the AND operator.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The logic operator AND ('&amp;').
 */
public final class TAnd extends Token
{
    public TAnd()
    {
        // The type equals ElementFactory's AND code, so the factory and the token agree on it.
        super(0x81500002, "&");
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTAnd(this);
    }
}
