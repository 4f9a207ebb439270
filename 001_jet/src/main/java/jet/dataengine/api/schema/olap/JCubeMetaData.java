/*
 * Binds a cube metadata element to a source relation and a default attribute, both settable. copy
 * produces another JCubeMetaData, and dump takes no arguments and returns nothing.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

/**
 * A part of a cube's metadata (a dimension, a measure or a detail information): it is read from a
 * relation, through its default attribute.
 */
public interface JCubeMetaData extends JSchemaObjectContainer {

    JRelation getRelation() throws DSException;

    void setRelation(JRelation relation) throws DSException;

    /**
     * Unlike the other accessors here, this getter declares no DSException.
     */
    JAttribute getDefaultAttribute();

    void setDefaultAttribute(JAttribute defaultAttribute) throws DSException;

    /**
     * Returns the base type JCubeMetaData, so callers that need a subtype must cast the result.
     */
    JCubeMetaData copy() throws DSException;

    void dump();
}
