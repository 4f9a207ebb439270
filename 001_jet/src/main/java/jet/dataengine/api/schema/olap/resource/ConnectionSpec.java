package jet.dataengine.api.schema.olap.resource;

public interface ConnectionSpec {

    Object getProperty(String name);
    void setProperty(String name, Object value);
}
