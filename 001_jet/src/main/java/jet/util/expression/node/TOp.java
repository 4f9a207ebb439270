/*
 * Token for a condition operator; only the type code tells which relation it is, so its text is
 * null.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * A condition operator ('relation'); its type is the operator type code.
 */
public final class TOp extends Token
{
    public TOp(int type)
    {
        super(type, null);
    }

    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTOp(this);
    }
}
