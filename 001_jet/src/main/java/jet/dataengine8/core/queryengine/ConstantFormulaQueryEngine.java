package jet.dataengine8.core.queryengine;

/**
 * A dynamic query engine over the values of constant formulas.
 */
public interface ConstantFormulaQueryEngine extends DynamicQueryEngine {
}
