/*
 * Remote service through which a backup server can be promoted to administrator server or
 * reconnect its cluster services. setRptServer supplies the report server and, on a promotable
 * backup, starts a PromoteThread; startUpgrading later wakes that thread. upgradeToAdminServer
 * rebuilds the admin server, logs the change and may send a notice mail. rebuildRemoteServices
 * reconnects only when the admin server looks crashed or restarted. refreshActiveMembers stores
 * the member list and the admin creation time, which the cluster service uses to detect restarts.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class JRBackupService extends UnicastRemoteObject implements BackupService{
	private JRRptServer rptServer = null;
	private Member[] activeMembers = null;
	private PromoteThread promoteThread = null;
	private long createAdminServerTime = 0L; 
	private boolean promotable = false;
	public JRBackupService(boolean promotable) throws RemoteException{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.promotable = promotable;
	}
	
	/**
	 * The promote thread is created only here, so startUpgrading fails before this call or when
	 * the service is not promotable.
	 */
	public void setRptServer(JRRptServer rptServer)
	{
		this.rptServer = rptServer;
		if(promotable){
			promoteThread = new PromoteThread(this);
			promoteThread.setPriority(Thread.MAX_PRIORITY);
			promoteThread.start();
		}
	}

	public synchronized void upgradeToAdminServer()
	{
		try
		{
			rptServer.rebuildAdminServer();
			System.out.println(JSvrResource.getMessage("SVR_83"));
			Member localMember = rptServer.getClusterService().getLocalMember();
			// A mail failure is logged at level 5 and does not stop the upgrade event from being
			// logged.
			if(ServerEnv.enableNotifyServerDown())
			{
				try
				{
					ServerUtil
							.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null,
									                      JSvrResource.getMessage("SVR_89",
									                    		  localMember.getServerName()),
									                      JSvrResource.getMessage("SVR_90",
									                    		  new String[] {
												                    		  localMember.getServerName(), "" + new Date() }),
									                      null);
				}
				catch (Exception e)
				{
					ServiceLogger.logError(e, 5);
				}
			}
			ServiceLogger.logEvent(6650025, 6);
		}
		catch (Exception e)
		{
			// Errors are logged and not rethrown, so callers cannot tell that the upgrade failed.
			ServiceLogger.logError(e, 2);
		}
	}

	/**
	 * Returns false until a report server has been set.
	 */
	public boolean isAdminServerRestarted()
	{
		if(rptServer != null){
			return ((JRClusterService)rptServer.getClusterService()).isAdminServerRestarted();
		}else{
			return false;
		}
	}

	public synchronized void rebuildRemoteServices(String hostAddress, int port) throws RemoteException
	{
		try
		{
			// Example: a reachable admin server with an unchanged creation time makes this a
			// no-op.
			if((isAdminServerCrashed() || isAdminServerRestarted()) && rptServer != null)
			{
				rptServer.rebuildClusteredServer(hostAddress, port);
				ServiceLogger.logEvent(6650026, new String[]{hostAddress, port+""}, 6);
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e, 2);
			// Wraps the error so the remote caller sees the failure.
			throw new ServerException("", e);
		}
	}

	/**
	 * Needs setRptServer to have been called first, because it uses the report server's cluster
	 * service.
	 */
	public void refreshActiveMembers(Member[] activeMembers, long createAdminServerTime)
			throws RemoteException
	{
		this.activeMembers = activeMembers;
		this.createAdminServerTime = createAdminServerTime;
		((JRClusterService)rptServer.getClusterService()).setCreateAdminServerTime(createAdminServerTime);
	}
	
	/** {@inheritDoc}***/
	public boolean isAdminServerCrashed()
	{
		if(rptServer != null){
			return ((JRClusterService)rptServer.getClusterService()).isAdminServerCrashed();
		}else{
			return false;
		}
	}
	/** {@inheritDoc}***/
	public synchronized void startUpgrading() throws RemoteException
	{
		if(rptServer == null || this.promoteThread == null){
			throw new ServerException("Can not promoted to admin server: invalid backup server!");
		}
		// Only signals the promote thread; the promotion itself runs on that thread.
		this.promoteThread.notifyPromote();
	}

	/**
	 * Null until the first refreshActiveMembers call.
	 */
	public Member[] getActiveMembers()
	{
		return activeMembers;
	}
}
