/*
 * Each node class implements apply to call its own case method, which gives the visitor double
 * dispatch.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * A node that calls the case method of the analysis that matches its own class.
 */
public interface Switchable
{
    void apply(Analysis sw) throws ConditionException;
}
