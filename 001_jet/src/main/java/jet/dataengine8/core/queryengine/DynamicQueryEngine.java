package jet.dataengine8.core.queryengine;

/**
 * A query engine over a result set the caller hands over (its own, a constant formula set or a user data source's).
 */
public interface DynamicQueryEngine extends JQueryEngine {
}
