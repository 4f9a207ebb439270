package jet.dataengine8.core.queryengine;

/**
 * A dynamic query engine over the result set of a user data source.
 */
public interface UDResultSetQueryEngine extends DynamicQueryEngine {
}
