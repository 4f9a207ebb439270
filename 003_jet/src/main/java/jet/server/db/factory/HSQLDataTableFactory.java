/*
 * Builds a new DataTable over the given connector on each call and keeps no state of its own.
 */
package jet.server.db.factory;

import jet.server.db.Connector;
import jet.server.db.DataTable;

/**
 * Makes the DataTable over an HSQLDB connector (its CREATE TABLE types are HSQLDB's).
 */
public class HSQLDataTableFactory {

    public DataTable createDataTable(Connector connector) {
        return new DataTable(connector);
    }
}
