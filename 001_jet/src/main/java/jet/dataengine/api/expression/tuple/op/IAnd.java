package jet.dataengine.api.expression.tuple.op;

/**
 * The operator and.
 */
public interface IAnd extends IBinaryLogicOperator, IMultiLogicOperator {
}
