/*
 * Holds one untyped Object value under a name; it is read and replaced without DSException.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.JNamedObject;

/**
 * The JMemberValue of the OLAP model.
 */
public interface JMemberValue extends JNamedObject {

    Object getValue();
    void setValue(Object value);
}
