package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;

/**
 * A tuple expression with two sub expressions.
 */
public interface IBinaryTupleExpression extends ITupleExpression, IBinary {
}
