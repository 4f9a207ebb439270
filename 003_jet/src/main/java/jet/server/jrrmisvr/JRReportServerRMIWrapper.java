/*
 * Exposes a local RptServer over RMI by exporting itself as a UnicastRemoteObject and forwarding
 * each remote call to the held server. Report, export and scheduling-submission calls turn
 * failures into ServerException, so RMI clients receive a RemoteException carrying the cause.
 * Cluster queries return null when the server has no cluster service, and the status query falls
 * back to -1.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.ReportServerRMIWrapper;

public class JRReportServerRMIWrapper extends UnicastRemoteObject
	implements ReportServerRMIWrapper
{
	private RptServer server = null;
	/**
	 * Exports on the port parsed from ServerEnv.getRMIServerFixedPort(), with 0 passed as
	 * CSUtil.parseInt's fallback argument; RMI treats port 0 as an anonymous port chosen by the
	 * runtime.
	 */
	public JRReportServerRMIWrapper( RptServer server) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.server = server;
	}	
	public RptServer getRptServer() throws RemoteException
	{
		return this.server;
	}
	public void shutdown() throws RemoteException
	{
		// Does nothing unless the system property jrs.isMyServer is exactly "true". When it is,
		// the server is shut down first, so its own shutdown finishes before System.exit ends the
		// JVM.
		if ( "true".equals( System.getProperty("jrs.isMyServer") ) )
		{
			this.server.shutdown();
			System.exit(0);
		}
	}
	public String runReport(String userName,String charSet, String reportName,Properties params ) throws RemoteException
	{
		try
		{
			return this.server.runReport(userName,charSet,reportName,params);
		}
		catch (Exception e)
		{
			// ServerException is a RemoteException subclass, so any failure, checked or unchecked,
			// reaches the client over RMI with an empty message and the original as cause.
			throw new ServerException("",e);
		}
	}		
	
	public String runReportWithTimeouts(String userName,String charSet, String reportName,Properties params,long timeout ) throws RemoteException
	{
		try
		{
			return this.server.runReportWithTimeouts(userName,charSet,reportName,params,timeout);
		}
		catch (Exception e)
		{
			throw new ServerException("",e);
		}
	}	
	
	public boolean isTempResultReady(String resultId) throws RemoteException
	{
		try
		{
			return this.server.isTempResultReady(resultId);
		}
		catch (Exception e)
		{
			throw new ServerException("",e);
		}
	}		
	
	public String waitTempResultReady(String resultId) throws RemoteException
	{
		try
		{
			return this.server.waitTempResultReady(resultId);
		}
		catch (InterruptedException e)
		{
			// Only InterruptedException is caught here, so unchecked exceptions from the wait
			// propagate unchanged.
			throw new ServerException("",e);
		}
	}		
	
	public ExportedFileList exportResult(String userName,String charSet, Properties params) throws RemoteException
	{
		try
		{
			return this.server.exportResult(userName,charSet,params);
		}
		catch (Exception e)
		{
			throw new ServerException("",e);
		}
	}	
	
	public String submitScheduledTask(String userName,Properties params) throws RemoteException
	{
		try
		{
			return this.server.submitScheduledTask(userName,params);
		}
		catch (Exception e)
		{
			throw new ServerException("",e);
		}
	}
	
	/**
	 * The scheduled-task lookup and removal calls forward directly, with no exception wrapping.
	 */
	public Vector getScheduledTasks() throws RemoteException
	{
		return this.server.getScheduledTasks();
	}
	public Properties getScheduledTask(String taskid) throws RemoteException
	{
		return this.server.getScheduledTask(taskid);
	}
	
	public boolean removeScheduledTask(String taskid) throws RemoteException
	{
		return this.server.removeScheduledTask(taskid);
	}

	public void removeLargeReport(String reportId,boolean removeIndexFile) throws RemoteException
	{
		this.server.getLargeReportManager().removeLargeReport( reportId,removeIndexFile );        
	}
	public Member[] getPredefinedServers() throws RemoteException
	{
		// getAdminService() is called a second time to fetch the result; null is returned when
		// there is no cluster admin service.
		if ( this.server.getAdminService().getClusterAdminService() != null )
			return this.server.getAdminService().getClusterAdminService().getPredefinedServers();
		
		return null;
	}
	
	public Member[] getAllMembers() throws RemoteException
	{
		try 
        {
			if ( this.server.getClusterService() == null )
				return null;
	        return this.server.getClusterService().getAllMembers();
        }
        catch (ClusterException e) 
        {
	       throw new ServerException("",e);
        }
	}
	public int getServerStatus() throws RemoteException
	{
		try
		{
			// The status call needs the concrete JRRptServer. If the held server is another type,
			// the ClassCastException is caught like any other failure and -1 is returned.
			return ((jet.server.jrserver.JRRptServer)this.server).getServerStatus();
		}
		catch (Exception e)
		{
			return -1;
		}
	}
}
