/*
 * Fetches report sheet infos over RMI and returns each as a local JRReportSheetInfo wrapping its
 * remote proxy; a RemoteException is logged and rethrown as RptServerException.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;
import jet.server.api.rmi.RemoteRstResultInfo;

public class JRRstResultInfo implements RstResultInfo
{
	private RemoteRstResultInfo remote = null;

	public JRRstResultInfo( RemoteRstResultInfo M )
	{
		remote = M;
	}

	public Vector getReportSheetInfos()
		throws RptServerException
	{
		try
		{
			Vector vector = new Vector();
			Vector temp = remote.getReportSheetInfos();
			// A null list from the server becomes an empty Vector, so the method never returns
			// null.
			if( temp != null)
			{
				int size = temp.size( );
				for( int i = 0; i < size; i ++ )
				{
					vector.addElement( new JRReportSheetInfo( (RemoteReportSheetInfo)(temp.elementAt( i )) ) );
				}
			}
			return vector;
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
}
