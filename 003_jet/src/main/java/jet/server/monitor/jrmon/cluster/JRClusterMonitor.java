/*
 * Keeps a table of per-server status records keyed "host:port", seeded from the monitor server's
 * predefined members. The table is kept current three ways: event callbacks into addServerStatus,
 * lazy creation in getServerStatus, and the timed update driven by ClusterMonitorThread. start
 * must run before restart or stop, because those two use the thread it creates. When the admin
 * host and port recorded in MonitorEnv stop running, update marks the admin crashed and promotes a
 * backup whose remote monitor service reports itself as admin. adminPending, shared by every
 * instance, tracks an unresolved admin between polls.
 */
package jet.server.monitor.jrmon.cluster;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

public class JRClusterMonitor implements ClusterMonitor {

	/**
	 * Handed to ClusterMonitorThread as its sleep in milliseconds and read only when start builds
	 * the thread, so setInterval takes effect on the next start or restart; the default 0 makes
	 * the thread poll without pausing.
	 */
	private int interval = 0;
	/**
	 * Only stored and returned here.
	 */
	private int duration = 0;
	private ClusterMonitorThread monitorThread = null;
	/**
	 * Maps "host:port" strings to JRServerStatus records; getAllServerStatus and
	 * removeServersNotIn lock on this table while walking it.
	 */
	private Hashtable serverStatuses = null;
	private MonitorServer server = null;
	
	/**
	 * Set when update finds the admin host and port not running; cleared once a backup is promoted
	 * or the admin is seen running again.
	 */
	private static boolean adminPending = false; // the flag represents the admin server is handled or not.
	
	public JRClusterMonitor () {
		serverStatuses = new Hashtable ();
	}
	
	public JRClusterMonitor ( MonitorServer server ) {
		this ();
		this.server = server;
	}
	
	public JRClusterMonitor ( MonitorServer server, int interval ) {
		this ( server );
		this.interval = interval;
	}
	
	/**
	 * Type rule: a backup priority of -1 gives 3 (Slave), otherwise 1 (Admin) if MonitorEnv names
	 * this host and port as admin, else 2 (Backup). A member not yet started keeps status 0 ("Not
	 * Started"). A non-numeric port throws NumberFormatException here, and an entry with an
	 * existing key is replaced.
	 */
	public void resolveClusterServers () {
		Member[] memberServers = server.getPredefinedServers ();
		JRServerStatus serverStatus = null;

		String memberName = null;
		String memberHost = null;
		int memberPort = -1;
		int memberType = -1;
		for ( int i = 0; i < memberServers.length; i++ ) {
			memberName = memberServers[i].getServerName (); 
			memberHost = memberServers[i].getHost ();
			memberPort = Integer.parseInt ( memberServers[i].getPort () );
			memberType = memberServers[i].getBackupPriority () == -1 ? 3: ( MonitorEnv.isAdminServer ( memberHost, memberPort ) ? 1 : 2 );
			
			serverStatus = new JRServerStatus ( memberName, memberHost, memberPort, memberType );
			if ( server.isStarted ( memberHost, memberPort ) ) {
				serverStatus.setStatus ( JRServerStatus.SERVER_STARTED );
				serverStatus.setStartTime ( System.currentTimeMillis () );
			}
			serverStatuses.put ( memberHost + ":" + memberPort, serverStatus );
		}
	}
	
	/**
	 * Returns a snapshot copy, so callers can iterate while update or event callbacks change the
	 * table.
	 */
	public Vector getAllServerStatus () {
		Vector allServers = new Vector ();
		synchronized ( serverStatuses ) {
			for ( Enumeration items = serverStatuses.elements (); items.hasMoreElements (); ) {
				allServers.addElement ( items.nextElement () );
			}
		}
		return allServers;
	}
	
	/**
	 * Removes every entry whose key is absent from keys; found stays true only when no element
	 * matches, and each removal is logged at debug level.
	 */
	private void removeServersNotIn ( String[] keys ) {
		synchronized ( serverStatuses ) {
			for ( Enumeration items = serverStatuses.keys (); items.hasMoreElements (); ) {
				String key = (String)items.nextElement ();
				boolean found = true;
				for ( int i = 0; i < keys.length; i++ ) {
					if ( key.equals ( keys[i] ) ) {
						found = false;
						break;
					}
				}
				
				if ( found ) {
					if ( ServiceLogger.isLoggable( 4, 6) ) {
						ServiceLogger.logDebug(6660034, key, 6);
					}
					
					serverStatuses.remove ( key );
				}
			}
		}
	}
	
	/**
	 * On a hit the cached record is returned. On a miss, the predefined members are scanned, a
	 * record is created for the one matching host and port, and the table is pruned to predefined
	 * keys. The method returns null when no member matches. For example, host "h" and port 8080
	 * look up "h:8080".
	 */
	public ServerStatus getServerStatus ( String host, int port ) {
		ServerStatus serverStatus = (ServerStatus)serverStatuses.get ( host + ":" + port );
		
		if ( serverStatus == null ) {
			//may not be update yet
			Member[] memberServers = server.getPredefinedServers ();
			String[] memberKeys = new String[memberServers.length];
			String memberHost = null;
			String memberPort = null;
			int iPort = -1;
			for ( int i = 0; i < memberServers.length; i++ ) {
				memberHost = memberServers[i].getHost ();
				memberPort = memberServers[i].getPort ();
				memberKeys[i] = memberHost + ":" + memberPort;
				
				iPort = -1;
				try {
					// An unparseable port stays -1, so that member can never match the requested
					// port.
					iPort = Integer.parseInt ( memberPort );
				} catch ( NumberFormatException nfe ) {}
				
				if ( host.equals ( memberHost ) && port == iPort ) {
					//create it
					int memberType = memberServers[i].getBackupPriority () < 0 ? JRServerStatus.SLAVE_SERVER: ( MonitorEnv.isAdminServer ( memberHost, iPort ) ? JRServerStatus.ADMIN_SERVER : JRServerStatus.BACKUP_SERVER );
					serverStatus = new JRServerStatus ( memberServers[i].getServerName(), host, port, memberType );
					// Unlike resolveClusterServers, this path asks isStarting rather than
					// isStarted.
					if ( server.isStarting ( host, port ) ) {
						((JRServerStatus)serverStatus).setStatus ( JRServerStatus.SERVER_STARTED );
						((JRServerStatus)serverStatus).setStartTime ( System.currentTimeMillis () );
					}
					serverStatuses.put ( host + ":" + port, serverStatus );
				}
			}
			
			//remove all unpredefined servers
			removeServersNotIn ( memberKeys );
		} else {
			// Admin records have their display name refreshed from the predefined member list on
			// every hit.
			if ( ((JRServerStatus)serverStatus).isAdminServer () ) {
				//use the built-in value, the value may be wrong
				updateServerName ( serverStatus.getHost (), String.valueOf ( serverStatus.getPort () ), ((JRServerStatus)serverStatus) );
			}
		}
		
		return serverStatus;
	}
	
	/**
	 * Matches on the type name, not the code, and returns the first Admin record in table order.
	 */
	public ServerStatus getAdminServer () {
		ServerStatus adminServer = null;
		for ( Enumeration items= serverStatuses.elements (); items.hasMoreElements (); ) {
			adminServer = (ServerStatus)items.nextElement ();
			if ( adminServer != null && adminServer.getType().equals ( JRServerStatus.Server_Type[JRServerStatus.ADMIN_SERVER] ) )
				break;
			// Cleared so that running off the end of the loop returns null.
			adminServer = null;
		}
		return adminServer;
	}
	
	/**
	 * Collects every record whose type name is "Backup"; update walks this list when promoting a
	 * new admin.
	 */
	public Vector getAllBackupServers () {
		Vector backupServers = new Vector ();
		ServerStatus backupServer = null;
		for ( Enumeration items= serverStatuses.elements (); items.hasMoreElements (); ) {
			backupServer = (ServerStatus)items.nextElement ();
			if ( backupServer!= null && backupServer.getType().equals ( JRServerStatus.Server_Type[JRServerStatus.BACKUP_SERVER] ) ) {
				backupServers.addElement ( backupServer );
			}
		}
		return backupServers;
	}
		
	public Vector getAllSlaveServers () {
		Vector slaveServers = new Vector ();
		ServerStatus slaveServer = null;
		for ( Enumeration items= serverStatuses.elements (); items.hasMoreElements (); ) {
			slaveServer = ( ServerStatus )items.nextElement ();
			if ( slaveServer!= null && slaveServer.getType().equals ( JRServerStatus.Server_Type[JRServerStatus.SLAVE_SERVER] ) ) {
				slaveServers.addElement ( slaveServer );
			}
		}
		return slaveServers;
	}
	
	public void setInterval ( int interval ) {
		this.interval = interval;
	}
	
	public int getInterval () {
		return interval;
	}
	
	public void setDuration ( int duration ) {
		this.duration = duration;
	}
	
	public int getDuration () {
		return duration;
	}
	
	public void start () {
		// The thread is created first, so it captures the interval as it stands now.
		monitorThread = new ClusterMonitorThread ( this );
		
		resolveClusterServers ();
		// An event type of -1 subscribes to all event types of the service.
		createSubscribers ( "ClusterService", -1 );
		
		monitorThread.start ();
	}
	
	public void restart () {
		// The old thread may still finish one update after its current sleep while the new one
		// starts.
		monitorThread.stopRun ();
		start ();
	}
	
	public void stop () {
		monitorThread.stopRun ();
	}

	/**
	 * Type 0 is startup, 1 is shutdown and 2 is a crash; the key comes from the serverHost and
	 * serverPort properties.
	 */
	public void addServerStatus ( int type, Properties serverItem ) {
		
		JRServerStatus serverStatus = null;
		String key = serverItem.getProperty ( "serverHost" ) + ":" + serverItem.getProperty ( "serverPort" );
		
		switch ( type ) {
			case 0 : // server startup
				String serverHost = serverItem.getProperty ( "serverHost" );
				int serverPort = Integer.parseInt ( serverItem.getProperty ( "serverPort" ) );
				// The reported type is shifted by one, so "0" becomes 1 (Admin). If MonitorEnv
				// names this host and port as admin it becomes Admin; otherwise an Admin value is
				// demoted to Backup. For example, "0" from a non-admin host ends as 2 (Backup),
				// and "2" ends as 3 (Slave).
				int serverType = Integer.parseInt ( serverItem.getProperty ( "serverType" ) ) + 1;
				
				if ( MonitorEnv.isAdminServer ( serverHost, serverPort ) )
					serverType = JRServerStatus.ADMIN_SERVER;
				else if ( serverType == JRServerStatus.ADMIN_SERVER )
					serverType = JRServerStatus.BACKUP_SERVER;
				
				serverStatus = ( JRServerStatus )serverStatuses.get ( key );
				// A known server keeps its original start time, and its closed time is reset to -1
				// to mark it running again.
				if ( serverStatus != null ) {
					serverStatus.setStatus ( JRServerStatus.SERVER_STARTED );
					serverStatus.setType ( serverType );
					serverStatus.setClosedTime ( -1 );
				} else {
					serverStatus = new JRServerStatus ( serverItem.getProperty ( "serverName" ), 
																							serverHost, serverPort, serverType );
					// startTime must be present and numeric, or Long.parseLong throws
					// NumberFormatException.
					serverStatus.setStartTime ( Long.parseLong ( serverItem.getProperty ( "startTime" ) ) );
					serverStatus.setStatus ( JRServerStatus.SERVER_STARTED );
					serverStatuses.put ( key, serverStatus );
				}
				
				break;
			case 1 : // server shutdown
				// Shutdown and crash expect an existing entry; for an unknown key get returns null,
				// a shutdown is then ignored and a crash throws NullPointerException.
				serverStatus = ( JRServerStatus )serverStatuses.get ( key );
				if ( serverStatus != null )
					serverStatus.setClosedTime ( Long.parseLong ( serverItem.getProperty ( "closeTime" ) ) );
				break;
			case 2 : // server crashed
				serverStatus = ( JRServerStatus )serverStatuses.get ( key );
				// Status is not changed here; the crash is recorded through the close time and
				// reason.
				serverStatus.setClosedTime ( Long.parseLong ( serverItem.getProperty ( "closeTime" ) ) );
				serverStatus.setReason ( serverItem.getProperty ( "crashReason" ) );
				break;
			default :
				// Unknown event types are only logged.
				if ( ServiceLogger.isLoggable ( 3, 6 ) ) {
					ServiceLogger.logEvent(6660035, String.valueOf ( type ), 6);
				}
				break;
		}
	}
	
	/**
	 * Runs in two phases on each poll. First, every record is reconciled with whether its server
	 * is running. Then, if MonitorEnv's admin is down, the admin record is marked crashed and
	 * backups are tried for promotion. If the admin is up again after being pending, its remote
	 * monitor service is fetched once more.
	 */
	public void update () {
		JRServerStatus serverStatus = null;
		
		for ( Enumeration items = serverStatuses.elements (); items.hasMoreElements (); ) {
			serverStatus = ( JRServerStatus ) items.nextElement ();
			
			if ( serverStatus == null ) continue;
			
			// Each running server has its monitor service made available and subscriptions renewed
			// on every poll; a server that has stopped is marked shut (the admin is marked crashed)
			// and its monitor services are torn down once.
			if ( server.isStarting ( serverStatus.getHost (), serverStatus.getPort () ) ) {
				// A new start time is set only on the transition from not started, so a server
				// that stays up keeps its first start time.
				if ( ! serverStatus.isStarted () ) {
					serverStatus.setStatus ( JRServerStatus.SERVER_STARTED );
					serverStatus.setStartTime ( System.currentTimeMillis () );
					serverStatus.setClosedTime ( -1 );
				}
				//make sure the server event repository is initialzied
				server.getMonitorService ( serverStatus.getHost (), serverStatus.getPort () );
				
				// The subscriber key depends only on the admin host and port, so each call reuses
				// one subscriber and adds another selector to it.
				createSubscribers ( "ClusterService", -1 );
			} else {
				if ( serverStatus.isStarted () ) {
					serverStatus.setStatus ( serverStatus.isAdminServer () ? JRServerStatus.SERVER_CRASHED : JRServerStatus.SERVER_SHUT );
					serverStatus.setClosedTime ( System.currentTimeMillis () );
					if ( serverStatus.isAdminServer () )
						serverStatus.setReason ( "Admin Server crashed!" );
					
					//stop now.
					((JRMonitorServer)server).stopMonitorService ( serverStatus.getHost (), serverStatus.getPort () );
					
					//remove the remote monitor
					((JRMonitorServer)server).deleteRemoteMonitorService ( serverStatus.getHost (), serverStatus.getPort () );
				}
			}
		}
		
		// The check uses MonitorEnv's admin host and port, not the table, so it still fires when
		// the admin has no record.
		if ( ! server.isStarting ( MonitorEnv.getAdminHost (), MonitorEnv.getAdminPort () ) ) {
			MonitorEnv.setAdminRemoteMonService ( null );
			adminPending = true;
			//admin server was down, have to find out a backup server and make it up as admin server
			ServerStatus adminServer = getAdminServer ();
			// The admin record is marked only if it still reads as started, so later polls while
			// the admin is down leave its close time alone.
			if ( adminServer != null && adminServer.isStarted () ) {
				((JRServerStatus)adminServer).setStatus ( JRServerStatus.SERVER_CRASHED );
				((JRServerStatus)adminServer).setClosedTime ( System.currentTimeMillis () );
				
				((JRServerStatus)adminServer).setReason ( "Admin Server crashed!" );
			}
			
			//remove remote monitor service
			((JRMonitorServer)server).deleteRemoteMonitorService ( MonitorEnv.getAdminHost (), MonitorEnv.getAdminPort () );
			
			RemoteMonitorService monService = null;
			Vector backupServers = getAllBackupServers ();
			int size = backupServers.size ();
			// The first backup whose remote service reports isAdminServer true becomes admin. The
			// old admin record turns Backup, MonitorEnv points at the new host and port, and the
			// return ends this poll. If none reports true, adminPending stays set and the next
			// poll tries again.
			for ( int i = 0 ; i < size; i++ ) {
				ServerStatus backupServer = (ServerStatus)backupServers.elementAt ( i );
				
				try {
					monService = ((JRMonitorServer)server).getRemoteMonitorService ( backupServer.getHost (), backupServer.getPort () );
				} catch ( Exception e ) {}
				
				try {
					if ( monService != null && monService.isAdminServer () ) {
						adminPending = false;
						if ( adminServer != null )
							((JRServerStatus)adminServer).setType ( JRServerStatus.BACKUP_SERVER );
						
						MonitorEnv.setAdminHost ( backupServer.getHost () );
						MonitorEnv.setAdminPort ( backupServer.getPort () );
						MonitorEnv.setAdminRemoteMonService ( monService );
						
						((JRServerStatus)backupServer).setType ( JRServerStatus.ADMIN_SERVER );
						updateServerName ( backupServer.getHost (), String.valueOf ( backupServer.getPort () ), ( JRServerStatus )backupServer );
						return;
					}
				} catch ( RemoteException re ) {
					// A RemoteException is logged and the loop moves on to the next backup.
					if ( ServiceLogger.isLoggable ( 2, 3 ) ) {
						ServiceLogger.logError(3660037, 
									new Object[] { backupServer.getHost (), String.valueOf ( backupServer.getPort () ), re.getMessage () }, 3);
					}
				}
			}
		} else if ( adminPending ) {
			try {
				MonitorEnv.setAdminRemoteMonService ( ((JRMonitorServer)server).getRemoteMonitorService ( MonitorEnv.getAdminHost (), MonitorEnv.getAdminPort () ) );
			} catch ( Exception e ) {
				ServiceLogger.logError ( e );
			}
			// The flag is cleared even when the lookup threw, since that exception is only logged.
			adminPending = false;
		}
	}
	
	/**
	 * Ports are compared as text, so the given port must match the member's port string exactly;
	 * if several members match, the last one wins, and with no match the name is unchanged.
	 */
	private void updateServerName ( String host, String port, JRServerStatus serverStatus ) {
		Member[] memberServers = server.getPredefinedServers ();
		for ( int k = 0; k < memberServers.length; k++ ) {
			 if ( host.equals ( memberServers[k].getHost () ) && port.equals ( memberServers[k].getPort () ) ) {
				 serverStatus.setName ( memberServers[k].getServerName () );
			 }
		}
	}
	
	public boolean isStarted() {
		// Returns true whether or not the monitor thread is running.
		return true;
	}
	
	public void createSubscribers ( String monitorService, int eventType ) {
		//reuse or create the subscriber registered for the admin server and this service
		String adminHost = MonitorEnv.getAdminHost ();
		int adminPort = MonitorEnv.getAdminPort ();
		// The subscriber key has the form "adminHost:adminPort_service", for example
		// "h:9000_ClusterService".
		Subscriber subscriber = EventSubscriber.getEventSubscriber().getSubscriber ( adminHost + ":" + adminPort + "_" + monitorService );
		if ( subscriber == null ) {
			subscriber = EventSubscriber.getEventSubscriber().getEventService().createSubscriber ( adminHost, adminPort, new MonitorEventHandler ( this ) );
			EventSubscriber.getEventSubscriber().addSubscriber ( adminHost + ":" + adminPort + "_" + monitorService, subscriber );
		}
		Selector monSelector = new SelectorImpl( monitorService, 3);
		// A negative eventType enables every event type; a non-negative one enables only that
		// type.
		if ( eventType >= 0 )
			monSelector.enable( eventType );
		else 
			monSelector.enableAll();
		subscriber.addSelector( monSelector );
		
		// Activation and update failures are logged, not rethrown, so start and update carry on.
		try {
			subscriber.activate();
			subscriber.update ();
		} catch (Exception e) {
			ServiceLogger.logError ( e );
		}
	}
}
