/*
 * Adapts a RemoteReportSheetInfo received over RMI to the local ReportSheetInfo interface by
 * forwarding every call. A RemoteException is logged through ServiceLogger and turned into null,
 * or into false for the boolean queries. As a result, callers cannot tell a failed call from a
 * real null or false. The parameter lookup by value is the one method that reports a failure, by
 * throwing RptServerException.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;
import jet.server.log.ServiceLogger;

/**
 * The ReportSheetInfo of a report sheet held by a remote server: each call goes to the remote
 * info; a failed call is logged and gives null (false for the flags).
 */
public class JRReportSheetInfo implements ReportSheetInfo
{
	/**
	 * Set once by the constructor; every method calls through it.
	 */
	private RemoteReportSheetInfo remote = null;

	public JRReportSheetInfo( RemoteReportSheetInfo M )
	{
		remote = M;
	}

	public String getName()
	{
		try { return remote.getName(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public String getDisplayName()
	{
		try { return remote.getDisplayName(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public String getDesc()
	{
		try { return remote.getDesc(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public boolean isPrecisionSensitive()
	{
		try { return remote.isPrecisionSensitive(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return false; }
	}

	public String[] getFormatStyleGroups()
	{
		try { return remote.getFormatStyleGroups(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public boolean isBurstingReport()
	{
		try { return remote.isBurstingReport(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return false; }
	}

	public BurstingRecipientInfo getBurstingRecipientInfo()
	{
		try { return remote.getBurstingRecipientInfo(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	/** Each remote schema is wrapped in a JRBurstingSchemaInfo. */
	public BurstingSchemaInfo[] getBurstingSchemaInfos()
	{
		try
		{
			RemoteBurstingSchemaInfo[] schemas = remote.getBurstingSchemaInfos();
			// A null array from the remote side stays null, and an empty array gives an empty
			// array.
			if( schemas == null )
				return null;
			// ret keeps the length and order of schemas; for example, three remote schemas give
			// three JRBurstingSchemaInfo wrappers at indexes 0 to 2.
			BurstingSchemaInfo[] ret = new BurstingSchemaInfo[schemas.length];
			for( int i = 0; i < schemas.length; i++ )
				ret[i] = new JRBurstingSchemaInfo( schemas[i] );
			return ret;
		}
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public Vector getParamInfosForRecipient()
	{
		try { return remote.getParamInfosForRecipient(); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); return null; }
	}

	public Vector getParamInfosByValueForRecipient( String paramName, String sheetName, String engineID )
		throws RptServerException
	{
		// The method is declared to throw RptServerException, so a remote failure is passed on,
		// wrapping the RemoteException, instead of coming back as null.
		try { return remote.getParamInfosByValueForRecipient( paramName, sheetName, engineID ); }
		catch( RemoteException e ) { ServiceLogger.logError( e ); throw new RptServerException( e ); }
	}
}
