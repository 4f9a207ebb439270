package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression joining boolean expressions (not, and, or).
 */
public interface ILogicExpression extends IBooleanExpression {
}
