/*
 * A name-to-value property bag that describes the OLAP connection to open.
 */
package jet.dataengine.api.schema.olap.resource;

/**
 * The ConnectionSpec of the OLAP model.
 */
public interface ConnectionSpec {

    Object getProperty(String name);
    void setProperty(String name, Object value);
}
