package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

/**
 * A tuple expression with three sub expressions.
 */
public interface ITripleTupleExpression extends ITupleExpression, ITriple {
}
