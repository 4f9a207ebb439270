/*
 * A mutable holder of one untyped value; Connection.createConstant makes new instances.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * The Constant of the OLAP model.
 */
public interface Constant {

    Object getValue() throws DSException;
    void setValue(Object value) throws DSException;
}
