/*
 * Stores connection settings as name-value pairs in a Properties table, which takes any object
 * value but throws NullPointerException on a null name or value.
 */
package jet.dataengine8.olap.resource;

import java.util.Properties;

import jet.dataengine.api.schema.olap.resource.ConnectionSpec;

public class ConnectionSpecImpl implements ConnectionSpec {
    private Properties properties = new Properties();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
