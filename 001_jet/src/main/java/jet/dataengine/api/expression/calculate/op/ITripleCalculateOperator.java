package jet.dataengine.api.expression.calculate.op;

/**
 * The operator of a calculation with three sub expressions.
 */
public interface ITripleCalculateOperator extends ICalculateOperator {
}
