package jet.dataengine.api.expression.tuple.op;

/**
 * not.
 */
public interface ISingleLogicOperator extends ISingleTupleOperator {
}
