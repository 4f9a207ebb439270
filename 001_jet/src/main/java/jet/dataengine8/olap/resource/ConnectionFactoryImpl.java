/*
 * Gives out OLAP connections through one shared factory that takes them from the shared
 * ConnectionPool, and also acts as a JNDI initial context factory. getInitialContext returns a
 * dynamic proxy Context driven by ContextHandler, whose lookup answers only the name
 * "JOLAPServer", with that same shared factory.
 */
package jet.dataengine8.olap.resource;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionFactory;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;
import jet.dataengine.api.schema.olap.resource.ResourceAdapterMetaData;

public class ConnectionFactoryImpl implements ConnectionFactory, InitialContextFactory
{
	private static ConnectionFactoryImpl sharedInstance = new ConnectionFactoryImpl();
	private static ConnectionPool connectionPool = ConnectionPool.instance();

	public static ConnectionFactory instance()
	{
		return sharedInstance;
	}

	public Connection getConnection(ConnectionSpec spec) throws DSException
	{
		return connectionPool.getConnection(spec);
	}

	public ConnectionSpec createConnectionSpec() throws DSException
	{
		return new ConnectionSpecImpl();
	}

	public ResourceAdapterMetaData getMetaData() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		// A null class loader means the bootstrap loader, which can see javax.naming.Context.
		return (Context) Proxy.newProxyInstance(null,
				new Class[] { Context.class }, new ContextHandler());
	}

	public class ContextHandler extends BarfingInvocationHandler
	{
		public Object lookup(String name) throws NamingException
		{
			// Any other name fails, and a null name fails too, with a NullPointerException from
			// equals.
			if (!name.equals("JOLAPServer"))
				throw new NamingException();

			return sharedInstance;
		}
	}
}
