/*
 * Wraps an LDAP connection, its settings and the scheduled synchronization task behind the
 * LDAPManager interface. The constructor reads the enable flags and group type from
 * LDAPEnvironments, builds the connection, connects only when LDAP is enabled, and loads the last
 * synchronization result from an XML file. Property edits go through editProperty or
 * savePropertiese, which persist the change and then call reload so the flags and the connection
 * follow the new settings. Most directory lookups first check ldapEnabled and either return false
 * or throw NamingException when it is off. Role maps are delegated to LDAPData, and the task id
 * links this class to the report server's scheduler.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

import org.xml.sax.SAXException;

public class LDAPManagerImpl implements LDAPManager
{
	
	/**
	 * Holds the current LDAP settings, which are read again in reload after every successful
	 * property change.
	 */
	private LDAPEnvironments	environments;
	private LDAPConnection		connection;
	private SynchronizationResult synResult;
	/**
	 * Id of the scheduled synchronization task; empty or null means no task has been submitted,
	 * and every schedule method returns false or null in that case.
	 */
	String	taskId = "";
	boolean ldapEnabled = false;
	boolean noneImportedEnabled = false;
	/**
	 * Only the value "role" (in any letter case) makes isImportToRole true; an unset or empty
	 * property falls back to "role".
	 */
	String importGroupType = "role";
	
	public LDAPManagerImpl()
	{
		environments = new LDAPEnvironments();
		// A missing property leaves ldapEnabled at its default of false; only the exact string
		// "true" enables it.
		String s = environments.getProperty( "enableLDAPSupport" );
		if( s != null )
			ldapEnabled = s.equals("true");
		s = environments.getProperty( "enableNoneImportedLDAPSupport" );
		if( s != null )
			noneImportedEnabled = s.equals("true");
		
		connection = new LDAPConnectionImpl( environments );
		taskId = LDAPData.getTaskID();
		String groupType = environments.getProperty( "importGroupType" );
		if( groupType != null && groupType.length() != 0 )
			importGroupType = groupType;
		else
			importGroupType = "role";
		// The connection is built even when LDAP is disabled, so reload can later reconnect it
		// without creating a new one.
		if( ldapEnabled )
			connection.connect();
		// The file is read once here; after that the cached result changes only through
		// exportSynResultToXMLFile.
		synResult = readSynResult( ServerEnv.propertiesPath + "LDAPSynResult.xml" );
	}
	
	/**
	 * Refreshes the settings and brings the connection in line with the enable flag: reconnects
	 * with the new settings when enabled, disconnects otherwise. A missing enableLDAPSupport
	 * property keeps the previous flag, and noneImportedEnabled keeps the value read in the
	 * constructor.
	 */
	private void reload()
	{
		environments.refresh();	
		String s = environments.getProperty( "enableLDAPSupport" );
		if( s != null )
			ldapEnabled = s.equals("true");
	    String groupType = environments.getProperty( "importGroupType" );
		if( groupType != null && groupType.length() != 0 )
		   importGroupType = groupType;
		else
		   importGroupType = "role";
		if( ldapEnabled )
			connection.reconnect( environments );
		else
			connection.disconnect();
	}
	
	public boolean editProperty(String propertyName, String value) 
	{
		if ( LDAPData.editLDAPProperties(propertyName, value) )
		{
			reload();
			return true;
		}
		return false;
	}
	
	public Hashtable getLDAPProperties()
	{
		return environments.getLDAPProperties();
	}

	public boolean isImportToRole()
	{
		return importGroupType.equalsIgnoreCase("role");
	}
	public boolean isLDAPEnable()
	{
		return this.ldapEnabled;
	}
	public boolean isEnableNoneImportedLDAPSupport()
	{
		return this.noneImportedEnabled;
	}
	
	/**
	 * Returns false without touching the connection when LDAP is disabled; otherwise the result of
	 * connect() tells whether a connection is available.
	 */
	public boolean isConnect()
	{
		if( !ldapEnabled )
			return false;
		return connection.connect();
	}

	/**
	 * Tests the candidate environments on a connection of their own, so this manager's
	 * environments and its live connection stay as they are. The enable flag is checked in a
	 * local only, so the field ldapEnabled is left unchanged.
	 */
	public boolean isConnect( LDAPEnvironments ldapEnvironments )
	{
		String s = ldapEnvironments.getProperty( "enableLDAPSupport" );
		boolean ldapEnabled = false;
		if( s != null )
			ldapEnabled = s.equals("true");
		if( !ldapEnabled )
			return false;
		LDAPConnection test = new LDAPConnectionImpl( ldapEnvironments );
		boolean connected = test.connect();
		test.disconnect();
		return connected;
	}

	/**
	 * Applies a whole set of properties at once; reload runs only when the replacement succeeds,
	 * so a failed save leaves the connection as it was.
	 */
	public boolean savePropertiese(Hashtable ldapEnv)
	{
		boolean b = environments.replaceProperties( ldapEnv );
		if( b )
		{
			reload();
			return true;
		}
		return false;
	}

	public boolean isValidLdapUser( String loginName, String password )
	{
		if( !ldapEnabled )
			return false;
		return connection.isValidLDAPUser( loginName, password );
	}

	public boolean isValidLdapUserByDN(String searchFilter, String username, String password) 
	{
		if( !ldapEnabled )
			return false;
		return connection.isValidLDAPUserByDN( searchFilter, username, password );
	}

	public LDAPUser getLDAPUser( String userName ) throws NamingException
	{
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		return connection.getLDAPUser(userName);
	}

	public Vector[] getLDAPGroup( String groupName ) throws NamingException
	{
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		return connection.getLDAPGroup(groupName);
	}

	/**
	 * Copies the values of the connection's table into a new Vector; the order follows the
	 * Hashtable's enumeration and is not sorted.
	 */
	public Vector getAllLDAPUsers() throws NamingException
	{
		Hashtable v;
		Vector allVector = new Vector();
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		v = connection.getAllLDAPUsers();
		Enumeration e = v.elements();
		while( e.hasMoreElements() )
		{
			allVector.addElement( (LDAPUser)e.nextElement() );
		}
		return allVector;
	}

	public Vector getAllLDAPGroups() throws NamingException
	{
		Hashtable v;
		Vector allVector = new Vector();
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		v = connection.getAllLDAPGroups();
		Enumeration e = v.elements();
		while( e.hasMoreElements() )
		{
			allVector.addElement( e.nextElement() );
		}
		return allVector;
	}
	
	public Hashtable getAllLDAPUsersHT() throws NamingException
	{
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		return connection.getAllLDAPUsers();
	}
	public Hashtable getAllLDAPGroupsHT() throws NamingException
	{
		if( !ldapEnabled )
			throw new NamingException("LDAP support disable!");
		return connection.getAllLDAPGroups();
	}
	
	public Vector getRoleMaps()
	{
		return LDAPData.getRoleMaps();
	}
	
	public RoleMap getRoleMap(String roleMapId) throws NoSuchRoleMapException
	{
		return LDAPData.getRoleMap( roleMapId );
	}
	
	public boolean editRoleMap( String roleMapId, String searchFilter, String roleName ) throws NoSuchRoleMapException
	{
		return LDAPData.eidtRoleMap( roleMapId, searchFilter, roleName );
	}

	public boolean removeRoleMap( String roleMapId ) throws NoSuchRoleMapException
	{
		return LDAPData.removeRoleMap( roleMapId );
	}

	public boolean addRoleMap( String searchFilter, String roleName ) throws RoleMapExistException
	{
		// The id joins the two hash codes and the clock as text, because the left operand is a
		// String: filter hash 97, role hash 98 and time 1000 give "RoleMap: [97981000]".
		return LDAPData.addRoleMap( "RoleMap: [" + searchFilter.hashCode() + roleName.hashCode() + System.currentTimeMillis() + "]", searchFilter, roleName );
	}
	public String addNewRoleMap( String searchFilter, String roleName ) throws RoleMapExistException
	{
		// Same id scheme as addRoleMap, but the id is returned so the caller can address the new
		// map; null means LDAPData did not add it.
		String roleMapId = "RoleMap: [" + searchFilter.hashCode() + roleName.hashCode() + System.currentTimeMillis() + "]";
		if( LDAPData.addRoleMap( roleMapId, searchFilter, roleName ) )
		    return roleMapId;
		else 
			return null;
	}
	
	/**
	 * Uses key as the user name for each map's search filter and collects the role names whose
	 * filter matches. A role name appears once per matching map, and when LDAP is disabled every
	 * check returns false, so the result is empty.
	 */
	public Vector getRoleNamsByFilter(String key)
	{
		Vector roleNames = new Vector();
		Vector roleMaps = getRoleMaps();
		Enumeration objs = roleMaps.elements();
		while(objs.hasMoreElements())
		{
			RoleMap rm = (RoleMap)objs.nextElement();
			String filterName = rm.getSearchFilter();
			String filterRolename = rm.getRoleName();

			if( isInFilter(filterName, key) )
			{
				roleNames.add(filterRolename);
			}
		}
		return roleNames;
	}

	/**
	 * Returns a message string in every case: a fixed text when disabled, the connection's answer,
	 * or a localized failure message after the exception is logged.
	 */
	public String testFilter(String filter)
	{
		if( !ldapEnabled )
			return "LDAP support is disabled.";
		try
		{
			return connection.testFilter(filter);
		}
		catch (Exception e)
		{
			ServiceLogger.logError( e );
			return JSvrResource.getMessage( "SECURITY_ERR_57_LDAP_ROLEMAP_TEST_FAILED" );
		}
	}

	/**
	 * Any exception from the connection is logged and treated as "not in filter", so callers only
	 * ever see true or false.
	 */
	public boolean isInFilter( String filter, String userName )
	{
		if( !ldapEnabled )
		{
			ServiceLogger.logError( 3630055, 3 );
			return false;
		}
		try
		{
			return connection.isInFilter( filter, userName );
		}
		catch (Exception e)
		{
			ServiceLogger.logError( e );
		}
		return false;
	}
	
	/**
	 * Asks the report server for the task's properties and reports whether "jrs.is_enabled" is
	 * "true"; no task id or no task found gives false.
	 */
	public boolean isLDAPScheduleEnable()
	{
		if( taskId == null || taskId.length() == 0 )
			return false;
		Properties p = HttpUtil.getHttpRptServer().getScheduledTask( taskId );
		if( p == null )
			return false;
		return ((String)p.get( "jrs.is_enabled" )).equals("true");
	}
	
	public Properties getSynchronizeSchedule()
	{
		if( taskId == null || taskId.trim().length() == 0 )
			return null;
	    return HttpUtil.getHttpRptServer().getScheduledTask( taskId );
	}
	
	public boolean disableSynSchedule()
	{
		if( taskId == null || taskId.length() == 0 )
			return false;
	    return HttpUtil.getHttpRptServer().disableScheduledTask( taskId );
	}
	public boolean enableSynSchedule()
	{
		if( taskId == null || taskId.length() == 0 )
			return false;
	    return HttpUtil.getHttpRptServer().enableScheduledTask( taskId );
	}
	
	/**
	 * The task is removed from the server first, and the stored id is cleared only afterwards; if
	 * clearing fails the field keeps the old id and false is returned.
	 */
	public boolean deleteSynSchedule()
	{
		if( taskId == null || taskId.length() == 0 )
			return false;
		boolean b = HttpUtil.getHttpRptServer().removeScheduledTask( taskId );
		if( b )
		{
			if( LDAPData.editTaskID("") )
			{
				taskId = null;
				return true;
			}
			else
				ServiceLogger.logDebug(6630056, 6);
		}
		else
			ServiceLogger.logDebug(6630057, 6);
			
		return false;
	}

	/**
	 * Writes the result to the given file; the in-memory result is replaced only when writing
	 * succeeds, so getLastSynScheduleResult never returns a result that failed to save.
	 */
	public boolean exportSynResultToXMLFile(String xmlFileName, SynchronizationResult synResult)
	{
		LDAPSynResultXMLWriter writer = new LDAPSynResultXMLWriter(synResult);
		try
		{
			writer.writeSynInfo();
			writer.writeXMLToFile( xmlFileName );
		}
		catch (IOException e)
		{
			ServiceLogger.logError( e );
			return false;
		}
		this.synResult = synResult;
		return true;
	}

	private SynchronizationResult readSynResult(String xmlFileName)
	{
		LDAPSynResultXMLReader reader = new LDAPSynResultXMLReader();
		SynchronizationResult  result = null;
		File f = new File( xmlFileName );
		if( f.exists() )
		{
			try
			{
				result = reader.read( xmlFileName );
			}
			catch ( IOException e )
			{
				ServiceLogger.logError( e );
			}
			catch ( SAXException e )
			{
				ServiceLogger.logError( e );
			}
			catch ( ParserConfigurationException e )
			{
				ServiceLogger.logError( e );
			}
		}
		// missing or unreadable file yields an empty result
		if( result == null )
			result = new SynchronizationResultImpl();
		return result;
	}
	/**
	 * Tags the properties with the synchronization task class, then either creates a new task or
	 * resubmits under the existing id.
	 */
	public boolean submitSynchronizeSchedule( Properties properties, String schedule )
	{
		RptServer rptServer = HttpUtil.getHttpRptServer();
		properties.put( "jrs.task_class", LDAPSynchronizeTask.class.getName() );
		
		// With no task yet, the id returned by the server is kept in the field and persisted
		// through LDAPData; the method's result is whether that persist succeeded.
		if( taskId == null || taskId.length() == 0 )
		{
			try
			{
				taskId = rptServer.submitScheduledTask( schedule, properties );
				return LDAPData.editTaskID( taskId );
			}
			catch( RptServerException e )
			{
				ServiceLogger.logError( e );
				return false;
			}
		}
		else
		{
			// Passing the existing id makes the server treat this submission as an update of the
			// same task, so the stored id stays valid.
			properties.put( "jrs.task_id", taskId );
			try
			{
				rptServer.submitScheduledTask( schedule, properties );
			}
			catch( RptServerException e )
			{
				ServiceLogger.logError( e );
				return false;
			}
		}
		return true;
	}

	public SynchronizationResult getLastSynScheduleResult()
	{
		return synResult;
	}

	
	public Vector getLDAPGroupsNameByUser(String loginname) throws NamingException
	{
		return connection.getLDAPUserParentGroupNames( loginname );
	}

	/**
	 * Returns the configured socket time as text, or "10" when the property is unset or empty.
	 */
	public String getSocketTimeStr()
	{
		String socketTime = environments.getProperty("socketTime");
		if( socketTime != null && socketTime.length() != 0 )
		    return socketTime;
		else
			return "10";
	}

	/**
	 * An unset groupAdminGroup property gives an empty string rather than null.
	 */
	public String getAdminGroupName()
	{
		String s = environments.getProperty( "groupAdminGroup" );
		if( s == null ) 
			return "";
		return s;
	}
}
