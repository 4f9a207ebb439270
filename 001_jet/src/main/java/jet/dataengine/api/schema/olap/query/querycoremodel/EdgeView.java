/*
 * Lays DimensionViews along one edge of a cube view: they are created by dimension name, added one
 * at a time or replaced as a List, and joined by a measure view and Tuples; createCursor opens an
 * EdgeCursor over the result.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;

/**
 * The EdgeView of the OLAP model.
 */
public interface EdgeView extends Ordinate {

    void addDimensionView(DimensionView view) throws DSException;
    EdgeCursor createCursor() throws DSException;
    DimensionView createDimensionView(String dimName) throws DSException;
    MeasureView createMeasreView() throws DSException;
    Tuple createTuple() throws DSException;
    List getDimensionView() throws DSException;
    void removeTuple(Tuple tuple) throws DSException;
    void setDimensionView(List items) throws DSException;
}
