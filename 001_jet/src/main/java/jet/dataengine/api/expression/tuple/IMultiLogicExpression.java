package jet.dataengine.api.expression.tuple;

/**
 * A and B and C..., A or B or C...
 */
public interface IMultiLogicExpression extends ILogicExpression, IMultiBooleanExpression {
}
