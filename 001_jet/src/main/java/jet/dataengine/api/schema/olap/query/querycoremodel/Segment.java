/*
 * A named piece bound to one EdgeView; EdgeCursor keeps one as its current segment.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * The Segment of the OLAP model.
 */
public interface Segment extends NamedObject {

    EdgeView getEdgeView() throws DSException;
    void setEdgeView(EdgeView value) throws DSException;
}
