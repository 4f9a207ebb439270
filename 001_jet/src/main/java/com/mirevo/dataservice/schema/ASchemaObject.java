/*
 * Adds an optional free-text comment to a typed data service object and exposes its type as a
 * schema object type.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

/**
 * Base of the schema objects: a typed data service object with a comment.
 */
public abstract class ASchemaObject extends ATypedObject implements JSchemaObject {

    private String comment = null;

    public ASchemaObject(String name, DataSchemaObjectType type) throws DSException {
        super(name, type);
    }

    public DataSchemaObjectType getSchemaObjectType() {
        // The cast holds because the constructor only accepts a DataSchemaObjectType as the type.
        return (DataSchemaObjectType) getTypedObjectType();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void dump() {
        super.dump();
        // The comment is logged after the base dump, and only when one was set.
        if (comment != null) {
            log.debug("Comment: " + comment);
        }
    }
}
