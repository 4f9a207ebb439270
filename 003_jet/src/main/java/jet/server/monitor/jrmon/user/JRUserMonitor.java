package jet.server.monitor.jrmon.user;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.UserSession;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * Caches the last user sessions and HTTP session ids fetched from the remote monitor service, so
 * callers still get the previous data when the remote call fails or no remote service exists.
 */
public class JRUserMonitor implements UserMonitor 
{
	private int interval = 10000; // the default time interval is 10 seconds
	private int duration = 10 * 60 * 1000; // the default time duration is 10 minutes
	private boolean started = false;

	private UserMonitorThread monitorThread = null;

	private MonitorService monitorService	= null;
	private Vector			userSessions	= null;
	private Hashtable		httpSessionIds	= null;
	private int				sessionTimeout	= -1;

	public JRUserMonitor() 
	{ 
		userSessions = new Vector();
		httpSessionIds	= new Hashtable();
	}

	public JRUserMonitor(MonitorService monitorService) 
	{ 
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRUserMonitor(MonitorService monitorService, int interval) 
	{ 
		this();
		this.monitorService = monitorService;
		this.interval = interval;		
	}

	/**
	 * monitor related, return the monitoring target's all current user session
	 */	
	public Vector getAllUserSessions()
	{
		// Stays null when there is no remote service or the call throws; the cached sessions are
		// then returned instead.
		Vector uss = null;
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
			{
				uss = remoteService.getAllUserSessions();
			}
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		if(uss!=null)
		{
			userSessions = uss; // update the parameter
			// The cached HTTP session ids may belong to sessions that are gone, so they are
			// dropped and fetched again on demand.
			httpSessionIds.clear(); // clear the httpSessionIds, the httpSessionId should be requested again(from server)
		}
		else
		{
			uss = userSessions; // get the parameter		
		}
		return uss;
	}
	
	/**
	 * get all the current user sessions by a user
	 */	
	public Vector getUserSessionsByUser(String userID)
	{
		Vector uss = null;
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				uss = remoteService.getUserSessionsByUser(userID);
		}
		catch (RemoteException re)
		{
		}
		// On a remote hit the full session list is re-fetched to refresh the cache; the per-user
		// result returned is still the remote one.
		if(uss!=null)
			userSessions = this.getAllUserSessions();
		else
		{
			// Fallback: filter the cached sessions by user id. The lock keeps the Vector from
			// changing during the scan.
			if(userSessions!=null)
			{
				uss = new Vector();
				synchronized(userSessions)
				{
					int s = userSessions.size();
					for(int i = 0; i < s; i++)
						if(userID.equals(((UserSession)userSessions.elementAt(i)).getUserID()))
							uss.addElement(userSessions.elementAt(i));
				}
			}
		}
		return uss;
	}

	/**
	 * Sorts the given user sessions on the server by the given fields.
	 */
	public Vector getSortedUserSessions(Vector uss,int[] sortField)
	{
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			// without a remote service the sessions are returned unsorted
			if(remoteService==null)
				return uss;
			return remoteService.getSortedUserSessions(uss, sortField);
		}
		catch (RemoteException re)
		{
			return uss;
		}
	}

	/**
	 * monitor related, remove a user session according to the session id specified
	 */	
	public void removeUserSessionBySessionID(String sessId)
	{
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				remoteService.removeUserSessionBySessionID(sessId);
		}
		catch (RemoteException re)
		{
		}
		UserSession us = null;
		// The local cache is always pruned, even when the remote removal fails, so the view
		// reflects the removal at once.
		synchronized(userSessions)
		{
			int s = userSessions.size();
			String sID = null;
			for(int i = 0; i < s; i++)
			{
				sID = ((UserSession)userSessions.elementAt(i)).getID();
				if(sID.equals(sessId))
				{
					us = (UserSession)userSessions.remove(i);
					httpSessionIds.remove(sID);
					// Restarts at 0, not -1, so after a removal the element that moved into index
					// 0 is not rechecked on this pass.
					i = 0;
					s = userSessions.size();
				}
			}
		}
	}

	/**
	 * monitor related, remove a user session according to the user id specified
	 */	
	public void removeUserSessionsByUserID(String usId)
	{
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				remoteService.removeUserSessionsByUserID(usId);
		}
		catch (RemoteException re)
		{
		}
		UserSession us = null;
		synchronized(userSessions)
		{
			int s = userSessions.size();
			for(int i = 0; i < s; i++)
			{
				us = (UserSession)userSessions.elementAt(i);
				if(us.getUserID().equals(usId))
				{
					us = (UserSession)userSessions.remove(i);
					httpSessionIds.remove(us.getID());
					// rescan from the first element
					i = -1;
					s = userSessions.size();
				}
			}
		}
	}

	/**
	 * monitor related, remove all selected user sessions
	 */
	public void removeAllSelectedUserSessions(String[] sessionIDs)
	{	
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				remoteService.removeAllSelectedUserSessions(sessionIDs);
		}
		catch (RemoteException re)
		{
		}
		// Each id is also removed one by one from the local cache; each call repeats the remote
		// removal for that single id.
		for (int i=0; i < sessionIDs.length; i++)
		{
			removeUserSessionBySessionID(sessionIDs[i]);			
		}
	}

	/**
	 * monitor related, remove all user sessions
	 */
	public void removeAllUserSessions()
	{
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				remoteService.removeAllUserSessions();
		}
		catch (RemoteException re)
		{
		}
		userSessions.clear();
		httpSessionIds.clear();
	}

	/**
	 * Returns null for a null key; otherwise prefers the remote answer and caches it, falling back
	 * to the cached value.
	 */
	public String getHttpSessionID(String sessStr)
	{
		if(sessStr == null)
			return null;
		String hsId = null;
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
			{
				hsId = remoteService.getHttpSessionID(sessStr);
			}
		}
		catch (RemoteException re)
		{
		}
		if(hsId!=null)
			httpSessionIds.put(sessStr, hsId);
		else
			hsId = (String)httpSessionIds.get(sessStr);
		return hsId;
	}
	
	public void setSessionTimeout(int timeout) 
	{
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				remoteService.setSessionTimeout(timeout);
		}
		catch (RemoteException re)
		{
			// The timeout is kept locally only when the remote call throws; getSessionTimeout
			// returns it when the remote answer is -1.
			this.sessionTimeout = timeout;
		}
	}

	public int getSessionTimeout() 
	{		
		int timeout = -1;
		try 
		{
			JRMonitorService jrMonitorService = (JRMonitorService)(this.monitorService);
			RemoteMonitorService remoteService = jrMonitorService.getRemoteMonitorService();
			if(remoteService!=null)
				timeout = remoteService.getSessionTimeout();
		}
		catch (RemoteException re)
		{
		}
		// -1 means no remote value was obtained, so the last known timeout is used.
		if(timeout!=-1)
			this.sessionTimeout = timeout;
		else
			timeout = this.sessionTimeout;
		return timeout;
	}
	
	public int getValidUserSessionNums() 
	{
		return getAllUserSessions().size();
	}

	/**
	 * Set the update time interval of this UserMonitor.
	 *
	 * @param interval the interval in ms.
	 */
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	/**
	 * Get the update time interval of this UserMonitor.
	 *
	 * @return the interval in ms.
	 */
	public int getInterval()
	{
		return interval;
	}
			
	/**
	 * Set the max running time of this user monitor.
	 *
	 * @param duration the running time in ms.
	 */
	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	/**
	 * Get the max running time of this user monitor.
	 *
	 * @return the running time in ms.
	 */
	public int getDuration()
	{
		return duration;
	}
	
	/**
	 * Start the user monitor.
	 */
	public void start()
	{
		monitorThread = new UserMonitorThread(this);
		monitorThread.start();

		started = true;
	}

	/**
	 * Restart this user monitor immediately before its
	 * next update.
	 */
	public void restart()
	{
		// Requires start to have been called first, since monitorThread is null before then.
		monitorThread.stopRun();

		start();
	}

	/**
	 * Stop the user monitor.
	 */
	public void stop()
	{
		// Only sets a flag, so the thread may still run one more update after its current sleep
		// ends.
		monitorThread.stopRun();

		started = false;
	}
	    
	/**
	 * Check whether the user monitor has been started.
	 *
	 * @return the run status of the user monitor.
	 */
	public boolean isStarted()
	{
	    return started;
	}            
	
	/**
	 * Update the user monitor information.
	 */
	public void update()
	{
	}
	
	public MonitorService getMonitorService()
	{
		return monitorService;
	}			
}
