/*
 * Reads and writes cluster settings: the admin and backup server flags, RMI host and ports, and
 * the shared and root resource directories. Each setter reloads the server property file, sets one
 * key, records the value in the in-memory override table and saves the file. Each getter returns
 * that override when it is non-blank and otherwise falls back to ServerEnv. A value set here is
 * therefore seen by this object's getters at once, while ServerEnv keeps what it already holds.
 * Load and save failures are only logged.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.log.ServiceLogger;

public class JRConfigurationCluster implements ConfigurationCluster
{
	private ExProperties clusterProps = new ExProperties();
	/**
	 * Captured once when the object is built, and every load and save in this class uses this same
	 * file path.
	 */
	private String configPath = ServerEnv.getServPropName();
	// values set through this object; they take precedence over the ServerEnv values.
	private Properties overrides = new Properties();

	public JRConfigurationCluster()
	{
		loadProperties();
	}	


	public void loadProperties()
	{
		try{	
			// On failure the error is logged and clusterProps keeps its previous content, which is
			// empty on the first call. No getter here reads clusterProps; they read overrides and
			// ServerEnv.
			clusterProps.load(configPath);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	public boolean isClusterAdminServer()
	{
		String adminServer = (String) overrides.get("cluster.server.admin");
		
		// The setter stores only String.valueOf(boolean), so the override is "true" or "false".
		// The case-insensitive compare turns "false" into false rather than falling through to
		// ServerEnv.
		if(adminServer != null && adminServer.trim().length() > 0)
			return adminServer.equalsIgnoreCase("true");
			
		return ServerEnv.isClusterAdminServer();
	}

	public void setClusterAdminServer(boolean v)
	{
		try{	
			// The file is reloaded before the change so the save writes back its current content
			// with only this key altered. If this load throws, the put and save below are skipped
			// and the override stays as it was.
			clusterProps.load(configPath);
			clusterProps.setProperty("cluster.server.admin",v);			
			// The override is recorded before the save, so if the save throws, the getter already
			// reports the new value even though the file was not rewritten.
			overrides.put("cluster.server.admin",String.valueOf(v));
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
		
	public boolean isClusterBackupServer()
	{
		String backupServer = (String) overrides.get("cluster.server.backup");
		
		if(backupServer != null && backupServer.trim().length() > 0)
			return backupServer.equalsIgnoreCase("true");
			
		return ServerEnv.isClusterBackupServer();
	}
	
	public void setClusterBackupServer(boolean v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("cluster.server.backup",v);				
			overrides.put("cluster.server.backup",String.valueOf(v));
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	public String getClusterAdminHost()
	{
		String adminHost = (String)overrides.get("cluster.admin.rmi.host");
			
		if(adminHost != null && adminHost.trim().length() > 0)
			return adminHost;
		
		return ServerEnv.getClusterAdminHost();
	}
	
	public void setClusterAdminHost(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("cluster.admin.rmi.host",v);				
			overrides.put("cluster.admin.rmi.host",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	public String getClusterAdminRMIPort()
	{
		String port = (String) overrides.get("cluster.admin.rmi.port");
			
		if(port != null && port.trim().length() > 0)
			return port;
		
		try
		{
			// This is a second fallback between the override and
			// ServerEnv.getClusterAdminRMIPort(): the raw entry in the server properties. A blank
			// entry, or an exception here, which is logged, falls through to the final call.
			port = (String)ServerEnv.getServerProps().get("cluster.admin.rmi.port");
		
			if(port != null && port.trim().length() > 0)
					return port;
			
		}catch(Exception e){
			ServiceLogger.logError(e);	
		}
		return ServerEnv.getClusterAdminRMIPort();
	}
	
	public void setClusterAdminRMIPort(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("cluster.admin.rmi.port",v);				
			overrides.put("cluster.admin.rmi.port",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	public String getServerRMIPort()
	{
		String port = (String) overrides.get("server.rmi.port");
		
		if(port != null && port.trim().length() > 0)
			return port;
		
		return ServerEnv.getServerRMIPort();
	}
	
	
	public void setServerRMIPort(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("server.rmi.port",v);				
			overrides.put("server.rmi.port",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}

		
	public String getSharePropertyDirectory()
	{
		// A value of only spaces counts as unset. For example, setting "   " writes it to the
		// file, but this getter still returns ServerEnv.getSharePropertyDirectory().
		String dir = (String) overrides.get("resource.share.properties.dir");
			
		if(dir != null && dir.trim().length() > 0)
			return dir;
		
		return ServerEnv.getSharePropertyDirectory();
	}
	
	public void setSharePropertyDirectory(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("resource.share.properties.dir",v);				
			overrides.put("resource.share.properties.dir",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	
	public String getShareRealmDirectory()
	{
		String dir = (String) overrides.get("resource.share.realm.dir");
			
		if(dir != null && dir.trim().length() > 0)
			return dir;
		
		return ServerEnv.getShareRealmDirectory();
	}
	
	public void setShareRealmDirectory(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("resource.share.realm.dir",v);				
			overrides.put("resource.share.realm.dir",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	
	
	public String getClusterResourceRoot()
	{
		String dir = (String) overrides.get("resource.root");
			
		if(dir != null && dir.trim().length() > 0)
			return dir;
		
		return ServerEnv.getClusterResourceRoot();
	}
	
	public void setClusterResourceRoot(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("resource.root",v);				
			overrides.put("resource.root",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}

	public String getShareTempDirectory()
	{
		String dir = (String) overrides.get("resource.share.temp.dir");
			
		if(dir != null && dir.trim().length() > 0)
			return dir;
		
		return ServerEnv.getShareTempDirectory();
	}

	public void setShareTempDirectory(String v)
	{
		try{	
			clusterProps.load(configPath);
			clusterProps.setProperty("resource.share.temp.dir",v);				
			overrides.put("resource.share.temp.dir",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}


	public String getShareDsoDirectory()
	{
		return "";
	}	
	
	public void setShareDsoDirectory(String v)
	{
		
	}
	
	
	public String getShareHistoryDirectory()
	{
		String dir = (String) overrides.get("resource.share.hist.dir");
			
		if(dir != null && dir.trim().length() > 0)
			return dir;
		
		return ServerEnv.getShareHistoryDirectory();
	}	
	
	public void setShareHistoryDirectory(String v)
	{
		try{	
			// The setter follows the same reload, set, override, save order as the other setters,
			// so the same partial-failure cases apply to the history directory.
			clusterProps.load(configPath);
			clusterProps.setProperty("resource.share.hist.dir",v);				
			overrides.put("resource.share.hist.dir",v);
			clusterProps.save(configPath,null);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
}
