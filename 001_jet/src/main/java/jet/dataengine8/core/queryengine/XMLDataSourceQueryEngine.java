package jet.dataengine8.core.queryengine;

/**
 * A query engine over an XML data source.
 */
public interface XMLDataSourceQueryEngine extends JQueryEngine {
}
