/*
 * Interface for opening OLAP connections from a spec and describing the resource adapter.
 */
package jet.dataengine.api.schema.olap.resource;

import jet.dataengine.api.DSException;

/**
 * The ConnectionFactory of the OLAP model.
 */
public interface ConnectionFactory {

    Connection getConnection(ConnectionSpec spec) throws DSException;
    ResourceAdapterMetaData getMetaData() throws DSException;
}
