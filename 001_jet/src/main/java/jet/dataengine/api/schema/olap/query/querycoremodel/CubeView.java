/*
 * A query over a cube: it creates ordinate EdgeViews, lists them, rotates a pair of them, and
 * opens a CubeCursor to read the results.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;

/**
 * The CubeView of the OLAP model.
 */
public interface CubeView {

    CubeCursor createCursor() throws DSException;
    EdgeView createOrdinateEdge() throws DSException;
    List getOrdinateEdge() throws DSException;
    void rotate(EdgeView edgeA, EdgeView edgeB) throws DSException;
}
