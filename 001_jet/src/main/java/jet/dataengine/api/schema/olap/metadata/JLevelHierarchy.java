/*
 * A level hierarchy is a schema object; copy returns a JLevelHierarchy and can fail with
 * DSException.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

/**
 * A hierarchy of levels of a dimension.
 */
public interface JLevelHierarchy extends JSchemaObject {

    JLevelHierarchy copy() throws DSException;
}
