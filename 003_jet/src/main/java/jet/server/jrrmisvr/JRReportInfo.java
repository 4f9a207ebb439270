/*
 * Adapts a remote report-info stub to the local ReportInfo interface, so callers work only with
 * RptServerException and local wrapper types. Each method makes one call on the stub held in
 * remoteReportInfo. Sheet and parameter lists are copied into a fresh Vector with every element
 * wrapped in JRReportSheetInfo or JRParamInfo, and all other results are returned unchanged. Every
 * RemoteException is logged through ServiceLogger and then rethrown as RptServerException with the
 * original as cause. Overloads that take charSet pass it unchanged to the matching remote call.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

public class JRReportInfo implements ReportInfo
{
	/**
	 * Stub that every method delegates to; it is assigned only in the constructor, so one instance
	 * always talks to the same remote object.
	 */
	private RemoteReportInfo remoteReportInfo = null;
	
	/**
	 * Stores the stub as given and makes no remote call, so any connection failure shows up later
	 * as an RptServerException from the first method used.
	 */
	public JRReportInfo(RemoteReportInfo rri)
	{
		this.remoteReportInfo = rri;
	}
	
	public Vector getReportSheetInfos() throws RptServerException
	{
		try
		{
			// A new Vector is built instead of returning the remote one because each element must
			// be replaced by a local wrapper. A null reply from the stub therefore becomes an
			// empty Vector: null in gives size 0 out.
			Vector ret = new Vector();
			Vector sheets = remoteReportInfo.getReportSheetInfos();
			if ( sheets != null )
			{
				int cnt = sheets.size();
				for ( int i = 0; i < cnt; i++ )
				{					
					// Each element is cast to RemoteReportSheetInfo, and an element of any other
					// type raises ClassCastException. That is not a RemoteException, so it escapes
					// without being logged. Order is kept, so element i of the reply becomes
					// element i of the result.
					ret.addElement( new JRReportSheetInfo((RemoteReportSheetInfo)sheets.elementAt( i ) ) );
				}
			}
			return ret;
		}
		catch( RemoteException e )
		{
			// Logging comes before the conversion, so the failure is recorded even if the caller
			// catches and ignores the RptServerException.
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	/**
	 * Same copy-and-wrap as the no-argument form, with charSet forwarded to the stub.
	 */
	public Vector getReportSheetInfos(int charSet) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector sheets = remoteReportInfo.getReportSheetInfos(charSet);
			if ( sheets != null )
			{
				int cnt = sheets.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRReportSheetInfo((RemoteReportSheetInfo)sheets.elementAt( i ) ) );
				}
			}
			return ret;
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	public Vector getParamInfos() throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector params = remoteReportInfo.getParamInfos();
			if ( params != null )
			{
				int cnt = params.size();
				for ( int i = 0; i < cnt; i++ )
				{
					// Each RemoteParamInfo becomes a JRParamInfo in the same position, so a reply
					// of three params yields a Vector of three wrappers.
					ret.addElement( new JRParamInfo( (RemoteParamInfo) params.elementAt( i ) ) );
				}
			}
			return ret;
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	public Vector getParamInfos(int charSet) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector params = remoteReportInfo.getParamInfos(charSet);
			if ( params != null )
			{
				int cnt = params.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) params.elementAt( i ) ) );
				}
			}
			return ret;
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	/**
	 * The parameter name, value and user are forwarded unchanged; only the returned list is
	 * wrapped, and a null reply becomes an empty Vector.
	 */
	public Vector getParamInfosByParam(String pname, String pvalue,
			String userName) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector prs = remoteReportInfo.getParamInfosByParam( pname, pvalue, userName );
			if ( prs != null )
			{
				int cnt = prs.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) prs.elementAt( i ) ) );
				}
			}
			return ret;	
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	public Vector getParamInfosByParam(String pname, String pvalue,
			String userName, int charSet) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector prs = remoteReportInfo.getParamInfosByParam( pname, pvalue, userName, charSet );
			if ( prs != null )
			{
				int cnt = prs.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) prs.elementAt( i ) ) );
				}
			}
			return ret;	
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	/**
	 * This method and several later ones throw RptServerException with an empty message plus the
	 * cause, where the methods above pass only the cause.
	 */
	public Vector getParamInfosByValue(String styleName, String pname, String userName)
		throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector prs = remoteReportInfo.getParamInfosByValue( styleName, pname, userName);
			if ( prs != null )
			{
				int cnt = prs.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) prs.elementAt( i ) ) );
				}
			}
			return ret;	
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}

	public Vector getParamInfosByValue(String styleName, String pname,
			String userName, int charSet) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector prs = remoteReportInfo.getParamInfosByValue( styleName, pname, userName, charSet );
			if ( prs != null )
			{
				int cnt = prs.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) prs.elementAt( i ) ) );
				}
			}
			return ret;	
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}

	/**
	 * Takes several parameter names as an array instead of a single pname; the reply is wrapped
	 * exactly as in the single-name overloads.
	 */
	public Vector getParamInfosByValue(String styleName, String[] params,
			String userName, int charSet) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Vector prs = remoteReportInfo.getParamInfosByValue( styleName, params, userName, charSet);
			if ( prs != null )
			{
				int cnt = prs.size();
				for ( int i = 0; i < cnt; i++ )
				{
					ret.addElement( new JRParamInfo( (RemoteParamInfo) prs.elementAt( i ) ) );
				}
			}
			return ret;	
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
			
	/**
	 * From here on, scalar results are returned straight from the stub with no copying or
	 * wrapping.
	 */
	public boolean hasReportParam() throws RptServerException
	{
		try
		{
			return remoteReportInfo.hasReportParam();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
	
	public ReportSheetInfo getCurrentReportSheet() throws RptServerException
	{
		try
		{
			// Unlike the list methods, there is no null test here. The remote result goes straight
			// into a new JRReportSheetInfo, so the caller always receives a wrapper object.
			return new JRReportSheetInfo( remoteReportInfo.getCurrentReportSheet());
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
	
	public ReportSheetInfo getCurrentReportSheet(int charSet) throws RptServerException
	{
		try
		{
			return new JRReportSheetInfo( remoteReportInfo.getCurrentReportSheet(charSet) );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
	
	public String getParamEngineId() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getParamEngineId();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException(e);
		}
	}
	
	public String getParamEngineId(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.getParamEngineId(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	/**
	 * Only forwards the id; any lookup or removal of the engine happens on the remote side.
	 */
	public void removeParamEngineById( String pid ) throws RptServerException
	{
		try
		{
			remoteReportInfo.removeParamEngineById( pid );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	/**
	 * Returned as-is, unlike the sheet and param lists: elements are not wrapped, and a null reply
	 * stays null.
	 */
	public Vector getStyleGroupInfos() throws RptServerException 
	{
		try
		{
			return remoteReportInfo.getStyleGroupInfos();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public Vector getStyleGroupInfos(int charSet) throws RptServerException 
	{
		try
		{
			return remoteReportInfo.getStyleGroupInfos(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getAvailableGroupFields() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getAvailableGroupFields();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public Vector getOrderOfParams() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getOrderOfParams();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public Vector getOrderOfParams(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.getOrderOfParams(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public Vector getBooleanColumns() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getBooleanColumns();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public Vector getAvailableLanguages() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getAvailableLanguages();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public Vector getAvailableLanguages(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.getAvailableLanguages(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public boolean hasPageSecurity() throws RptServerException
	{
		try
		{
			return remoteReportInfo.hasPageSecurity();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public boolean hasPageSecurity(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.hasPageSecurity(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public boolean canExportDHTMLResult() throws RptServerException
	{
		try
		{
			return remoteReportInfo.canExportDHTMLResult();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public boolean canExportDHTMLResult(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.canExportDHTMLResult(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public String getDefaultStyleGroupName() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getDefaultStyleGroupName();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	
	public String getDefaultStyleGroupName(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.getDefaultStyleGroupName(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );			
		}
	}
	/**
	 * The image, font and subreport lists are passed through the same way, with their elements
	 * left unwrapped.
	 */
	public Vector getReportImageFiles() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getReportImageFiles();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public Vector getReportFontFiles() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getReportFontFiles();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public Vector getReportSubreports() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getReportSubreports();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	/**
	 * The array comes directly from the stub, so a null or empty array reaches the caller
	 * unchanged.
	 */
	public String[] getAllDataSource() throws RptServerException
	{
		try
		{
			return remoteReportInfo.getAllDataSource();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public String[] getAllDataSource(int charSet)
			throws RptServerException
	{
		try
		{
			return remoteReportInfo.getAllDataSource(charSet);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public boolean hasReportParam(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.hasReportParam(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}

	/**
	 * The Map is returned from the stub untouched; none of its keys or values are wrapped.
	 */
	public Map getSheetParamNames(int charSet) throws RptServerException
	{
		try
		{
			return remoteReportInfo.getSheetParamNames(charSet);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);		
		}
	}
	
	public boolean isPortletPreferred() throws RptServerException
	{
		try
		{
			return remoteReportInfo.isPortletPreferred();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
	
	/**
	 * charSet comes before the properties here, matching the stub's argument order; the String
	 * result is returned unchanged.
	 */
	public String validateParameter( int charSet, Properties properties) throws RptServerException
	{
		try
		{
			return remoteReportInfo.validateParameter( charSet, properties );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException("",e);
		}
	}
}
