package jet.dataengine.api.schema.olap.resource;

/**
 * Describes the OLAP resource adapter that a connection factory belongs to.
 */
public interface ResourceAdapterMetaData {
}
