package jet.dataengine8.core.queryengine;

/**
 * A query engine over a catalog data source.
 */
public interface DataSourceQueryEngine extends JQueryEngine {
}
