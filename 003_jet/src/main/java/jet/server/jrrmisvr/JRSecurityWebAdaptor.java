/*
 * Forwards isEditing to a RemoteSecurityWebAdaptor proxy; if the RMI call fails, the error is
 * logged and false is returned, so an unreachable server reads as not editing.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

/**
 * SecurityWebAdaptor的RMI实现类，委托给RemoteSecurityWebAdaptor
 */
public class JRSecurityWebAdaptor implements SecurityWebAdaptor
{
	private RemoteSecurityWebAdaptor remote = null;

	public JRSecurityWebAdaptor( RemoteSecurityWebAdaptor M )
	{
		remote = M;
	}

	public boolean isEditing( int fileId )
	{
		try
		{
			return remote.isEditing( fileId );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}
}
