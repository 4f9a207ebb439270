package jet.dataengine.api.expression;

/**
 * A function that computes an extended column of a relation.
 */
public interface IExtendFunction {
}
