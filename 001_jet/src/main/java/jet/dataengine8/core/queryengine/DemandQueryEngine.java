package jet.dataengine8.core.queryengine;

/**
 * A query engine that runs a catalog query as demanded by the report.
 */
public interface DemandQueryEngine extends JQueryEngine {
}
