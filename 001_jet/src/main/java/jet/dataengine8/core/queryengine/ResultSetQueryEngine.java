package jet.dataengine8.core.queryengine;

/**
 * A dynamic query engine over a JDBC result set.
 */
public interface ResultSetQueryEngine extends DynamicQueryEngine {
}
