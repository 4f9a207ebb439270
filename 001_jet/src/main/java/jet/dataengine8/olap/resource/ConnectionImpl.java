/*
 * Serves as the pooled OLAP connection handed out by ConnectionPool, and builds query objects for
 * its current schema. The package-private constructor limits creation to this package, as the pool
 * does. close puts the instance back in the pool's idle list instead of ending it, so a later
 * getConnection may hand the same object, with its schemas and current schema, to another caller.
 * The current schema is picked lazily from the schema list, and createEdgeView depends on it.
 */
package jet.dataengine8.olap.resource;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JOlapSchema;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionMetaData;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;
import jet.dataengine8.olap.metadata.MemberObjectFactoriesImpl;
import jet.dataengine8.olap.query.querycoremodel.ConstantImpl;
import jet.dataengine8.olap.query.querycoremodel.DimensionViewImpl;
import jet.dataengine8.olap.query.querycoremodel.EdgeViewImpl;
import jet.dataengine8.olap.query.querytransaction.QueryTransactionManagerImpl;

public class ConnectionImpl implements Connection
{
	ConnectionImpl()
	{
	}
	/**
	 * Schemas known to this connection; getSchemas returns a copy, so callers cannot change this
	 * list through it.
	 */
	private LinkedList schemas = new LinkedList();
	/**
	 * Null until set or first read; once chosen it stays until setCurrentSchema changes it.
	 */
	private JOlapSchema currentSchema;
	/**
	 * @throws DSException
	 */
	public void close() throws DSException {
		// Moves this object from the pool's active list to its idle list; it is then reused by
		// whoever gets a connection next.
		ConnectionPool.instance().releaseConnection(this);
	}

	public void abort() {
	}

	
	/**
	 * @throws DSException
	 */
	public ConnectionMetaData getMetaData() throws DSException {
		
		throw new UnsupportedOperationException();
	}

	/**
	 * @throws DSException
	 */
	public List getSchemas() throws DSException {
		return new LinkedList(schemas);
	}

	/**
	 * @throws DSException
	 */
	public JOlapSchema getCurrentSchema() throws DSException {
		// Falls back to the first schema and remembers it, so later calls return the same one even
		// if the list changes; with no schemas an OLAPException is thrown.
		if (currentSchema != null)
			return currentSchema;
		if (!schemas.isEmpty())
		{
			currentSchema = (JOlapSchema) schemas.get(0);
			return currentSchema;
		}
		throw new OLAPException(3080);
	}

	/**
	 * @throws DSException
	 */
	public void setCurrentSchema(JOlapSchema oSchema) throws DSException {
		// Null is refused outright; otherwise the schema must already be in the list (by equals),
		// or an OLAPException carrying its name is thrown.
		if (null == oSchema)
			throw new IllegalArgumentException();
		if (schemas.contains(oSchema))
			currentSchema = oSchema;
		else{
			throw new OLAPException(3081,new String[] {oSchema.getName()} );
		}

	}

	/**
	 * @throws DSException
	 */
	public Collection getDimensions() throws DSException {
		
		return null;
	}

	/**
	 * @throws DSException
	 */
	public Collection getCubes() throws DSException {
		
		return null;
	}

	public void initConnectionSpec(ConnectionSpec arg0) throws DSException {
		
		
	}
	/**
	 * @param oCube
	 * @throws DSException
	 */
	public CubeView createCubeView(JCube oCube) throws DSException {
		return null;
	}

	/**
	 * @param oDimension
	 * @throws DSException
	 */
	public DimensionView createDimensionView(JDimension oDimension)
			throws DSException {
		return new DimensionViewImpl(oDimension);
	}

	/**
	 * @throws DSException
	 */
	public EdgeView createEdgeView() throws DSException {
		// Throws when the connection has no schemas, since the edge view is built from the current
		// schema's qualified name and name.
		JOlapSchema schema = getCurrentSchema();
		return new EdgeViewImpl(schema.getQualifyName(),schema.getName());
	}

	/**
	 * @throws DSException
	 */
	public Constant createConstant() throws DSException {
		return new ConstantImpl();
	}

	public MemberObjectFactories getMemberObjectFactories() throws DSException {
		// The same shared factories object comes back on each call, while
		// getQueryTransactionManager makes a new manager per call.
		return MemberObjectFactoriesImpl.getInstance();
	}

	/**
	 * @throws DSException
	 */
	public QueryTransactionManager getQueryTransactionManager()
			throws DSException {
		return new QueryTransactionManagerImpl();
	}

    public Collection getDetailInfo()
        throws DSException
    {
        return null;
    }
    
    public JCube createCube(String arg0,Object arg1)
        throws DSException
    {
        return null;
    }
    
    public JCube createCube(String arg0)
        throws DSException
    {
        return null;
    }
	

}
