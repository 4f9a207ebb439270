package jet.dataengine.api.schema.olap.resource;

/**
 * Describes an OLAP connection.
 */
public interface ConnectionMetaData {
}
