package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IBinary;

/**
 * A calculation with two sub expressions.
 */
public interface IBinaryCalculateExpression extends ICalculateExpression, IBinary {
}
