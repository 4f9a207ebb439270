package jet.dataengine8.core.queryengine;

/**
 * A query engine that runs the queries of a catalog business view.
 */
public interface ProductQueryEngine extends JQueryEngine {
}
