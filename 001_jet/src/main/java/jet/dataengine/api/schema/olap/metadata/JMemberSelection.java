/*
 * A schema object tied to one JDimension, returned by getDimension; copy yields another
 * JMemberSelection.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

/**
 * The JMemberSelection of the OLAP model.
 */
public interface JMemberSelection extends JSchemaObject {

    JMemberSelection copy() throws DSException;
    JDimension getDimension() throws DSException;
}
