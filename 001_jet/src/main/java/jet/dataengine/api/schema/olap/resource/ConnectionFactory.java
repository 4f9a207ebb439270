package jet.dataengine.api.schema.olap.resource;

import javax.naming.NamingException;
import jet.dataengine.api.DSException;

public interface ConnectionFactory {

    Connection getConnection(ConnectionSpec spec) throws DSException;
    ResourceAdapterMetaData getMetaData() throws DSException;
    Object lookup(String name) throws NamingException;
}
