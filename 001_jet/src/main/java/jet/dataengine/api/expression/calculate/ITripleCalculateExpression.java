package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ITriple;

/**
 * A calculation with three sub expressions.
 */
public interface ITripleCalculateExpression extends ICalculateExpression, ITriple {
}
