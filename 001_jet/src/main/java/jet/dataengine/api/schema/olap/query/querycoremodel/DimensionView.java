/*
 * Views one JDimension within an EdgeView. It lists its SelectedObjects, keeps a Collection of
 * DimensionStepManagers made by createDimensionStepManager, and opens a DimensionCursor over its
 * members.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.metadata.JDimension;

/**
 * The DimensionView of the OLAP model.
 */
public interface DimensionView extends Ordinate {

    DimensionCursor createCursor() throws DSException;
    DimensionStepManager createDimensionStepManager() throws DSException;
    JDimension getDimension() throws DSException;
    Collection getDimensionStepManager() throws DSException;
    EdgeView getEdgeView() throws DSException;
    List getSelectedObjects() throws DSException;
    void setEdgeView(EdgeView view) throws DSException;
}
