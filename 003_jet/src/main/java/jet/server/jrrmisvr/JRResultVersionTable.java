/*
 * Lets server code use the local ResultVersionTable interface while a RemoteResultVersionTable
 * proxy does the work over RMI, passing each call unchanged to the proxy stored by the
 * constructor. Every method is synchronized on this wrapper, so calls made through one instance
 * reach the proxy one at a time. Each RemoteException is logged and then rethrown as
 * RptServerException, so failures are never turned into empty results.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRResultVersionTable implements ResultVersionTable
{
	/**
	 * Single proxy for every call; it is set once and never checked for null.
	 */
	private RemoteResultVersionTable remote = null;
	public JRResultVersionTable( RemoteResultVersionTable M )
	{
		remote = M;
	}

	public synchronized Vector getResultVersionRecords( String securityId, String path )
		throws RptServerException
	{
		try
		{
			return remote.getResultVersionRecords( securityId,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * The overloads with extra condition and requirement strings forward them untouched; nothing
	 * here parses or validates them.
	 */
	public synchronized Vector getResultVersionRecords( String securityId, String path, String condition )
		throws RptServerException
	{
		try
		{
			return remote.getResultVersionRecords( securityId,path,condition );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public synchronized Vector getResultVersionRecordsByCatalogReport( String securityId, String catalogPath, String reportPath )
		throws RptServerException
	{
		try
		{
			return remote.getResultVersionRecordsByCatalogReport( securityId,catalogPath,reportPath );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public synchronized Vector getResultVersionRecords( String securityId, String path, String condition, String requirement )
		throws RptServerException
	{
		try
		{
			return remote.getResultVersionRecords( securityId,path,condition,requirement );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public synchronized ResultVersionRecord getVersion( String securityId )
		throws RptServerException
	{
		try
		{
			return remote.getVersion( securityId );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * This class buffers nothing, so removeVersion and the later commit are separate remote calls,
	 * and whatever links them is handled on the server.
	 */
	public synchronized void removeVersion( String securityId)
		throws RptServerException
	{
		try
		{
			remote.removeVersion( securityId );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public synchronized void commit()
		throws RptServerException
	{
		try
		{
			remote.commit( );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
}
