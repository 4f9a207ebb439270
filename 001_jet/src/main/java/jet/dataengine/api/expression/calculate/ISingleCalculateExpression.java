package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ISingle;

/**
 * A calculation with one sub expression.
 */
public interface ISingleCalculateExpression extends ICalculateExpression, ISingle {
}
