/*
 * Entry point to the OLAP model. initConnectionSpec takes a ConnectionSpec, and the connection
 * lists schemas, dimensions and detail information. It creates cubes by name, with an optional
 * extra Object, and also creates cube views, dimension views and constants. It also returns its
 * metadata and is ended by close.
 */
package jet.dataengine.api.schema.olap.resource;

import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;

/**
 * The Connection of the OLAP model.
 */
public interface Connection {

    void close() throws DSException;
    Constant createConstant() throws DSException;
    JCube createCube(String arg0) throws DSException;
    /**
     * The extra argument is an untyped Object passed along with the cube name.
     */
    JCube createCube(String arg0, Object arg1) throws DSException;
    CubeView createCubeView(JCube oCube) throws DSException;
    DimensionView createDimensionView(JDimension oDimension) throws DSException;
    Collection getDetailInfo() throws DSException;
    Collection getDimensions() throws DSException;
    ConnectionMetaData getMetaData() throws DSException;
    List getSchemas() throws DSException;
    void initConnectionSpec(ConnectionSpec arg0) throws DSException;
}
