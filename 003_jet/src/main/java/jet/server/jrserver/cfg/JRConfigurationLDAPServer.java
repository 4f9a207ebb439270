/*
 * Keeps an editable copy of the LDAP settings as a table of string values loaded from the LDAP
 * manager, and exposes it through typed getters and setters that write fixed keys. Flags are
 * stored as "true"/"false" strings, and blank text is stored as "". The query methods build an
 * LDAPEnvironments from either the held table or a caller's table, open an LDAPConnectionImpl and
 * read users or groups from the directory. Edits stay in the copy until saveProperties hands it to
 * the manager or runAtServerRestart sends it to backup admin cluster members. Role map calls go
 * straight to the manager and never touch the table.
 */
package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.LDAPConnectionImpl;
import jet.server.jrc.security.ldap.LDAPEnvironments;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * Implementation of interface ConfigurationLDAPServer.  This class
 * holds LDAP server configuration informations.
 */
public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {

	/**
	 * Source of the initial settings, the socket time added to caller-supplied tables, and the
	 * target of saves and role map calls.
	 */
	private LDAPManager ldapManager;
 
	/**
	 * Every setting lives here as a String keyed by name. The empty table is replaced in the
	 * constructor, and getDefauleSettingValue("Current Settings") can replace it again, so a
	 * reference obtained earlier may stop being the live one.
	 */
	private Hashtable properties = new Hashtable();

	/**
	 * This constructor loads a copy of the LDAP configuration held by
	 * the LDAP manager.
	 */
	public JRConfigurationLDAPServer() {
		ldapManager = UserDataToolkit.getLdapManager();
		// Hashtable.clone gives a separate table, so puts made through this object do not reach
		// the manager's table until saveProperties is called. The copy is shallow, but the values
		// are immutable strings.
		properties = (Hashtable)(ldapManager.getLDAPProperties()).clone();
	}

	public void setLdapEnable(boolean _bEnable){
		properties.put("enableLDAPSupport", String.valueOf(_bEnable));
	}



	/**
	 * Comparison ignores case, so "TRUE" or "True" enables LDAP. A missing or whitespace-only
	 * value counts as disabled.
	 */
	public boolean isLdapEnable(){
		String value = (String)properties.get("enableLDAPSupport");
                        
		if (value != null && value.trim().length() > 0)
			return value.equalsIgnoreCase("true") ? true : false;
		else
			return false;
	}


	public String getLDAPVersion(){
		String value = (String)properties.get("ldapVersion");
		if (value!=null && value.trim().length() > 0)
			return value;
		else
			return "";
	}


	/**
	 * Null or whitespace-only input is stored as "" because Hashtable.put throws
	 * NullPointerException on a null value. Other input is stored untrimmed, so " v1 " comes back
	 * from the getter with its spaces.
	 */
	public void setLDAPVersion(String _sVersion){
		if (_sVersion==null || _sVersion.trim().length() < 1)
			_sVersion = "";
		properties.put("ldapVersion", _sVersion);
	}


	public void setImportUserUponAuthentication(boolean _bEnable){
		properties.put("enableAutoImportLDAPUser", String.valueOf(_bEnable));
	}



	/**
	 * Reads the same key that setImportUserUponAuthentication writes, using the same
	 * case-insensitive "true" rule as isLdapEnable.
	 */
	public boolean isImportUserUponAuthentication(){
		String value = (String)properties.get("enableAutoImportLDAPUser");
		if (value != null && value.trim().length() > 0)
										   return value.equalsIgnoreCase("true") ? true : false;
		else
										   return false;
	}


	/**
	 * A blank URL is stored as "", which getLDAPURL also returns for a missing key, so the two
	 * cases look the same to callers.
	 */
	public void setLDAPURL(String _sURL){
														if (_sURL==null || _sURL.trim().length() < 1)
														   _sURL = "";
														properties.put("url", _sURL);
	}


	public String getLDAPURL(){
		String value = (String)properties.get("url");

		if (value != null && value.trim().length() > 0)
			return value;
		else
			return "";
	}

	/**
	 * The port is stored as its decimal string with no range check, so 389 becomes "389" and -5
	 * becomes "-5".
	 */
	public void setLADPServerPort(int _iPort){
														properties.put("serverPort", String.valueOf(_iPort));
	}


	/**
	 * Returns -1 when the key is missing or blank, or when parsing fails. The trim is used only
	 * for the blank test, so "389" gives 389, while " 389" or "38a" makes parseInt throw. That
	 * error is logged and -1 is returned.
	 */
	public int getLADPServerPort(){
		int iPort = -1;
		String value = (String)properties.get("serverPort");

		if (value != null && value.trim().length() > 0){
	  												try{
                                               iPort = Integer.parseInt(value);
                                            }catch (NumberFormatException e){
                                                	ServiceLogger.logError(e, 3);
                                            }
                                            return (iPort);
                                        }else
                                            return (iPort);
                                    }



	public void setEncryptedPort(int _iPort){
	}



	public int getEncryptedPort(){
														return (0);
	}


	/**
	 * Stored under "rootEntry", a key that getDefauleSettingValue never overwrites, so presets
	 * keep the root entry.
	 */
	public void setRoot(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("rootEntry", _sValue);
	}



	public String getRoot(){
											String value = (String)properties.get("rootEntry");
											if (value != null && value.trim().length() > 0)
												return value;
											else
												return "";
	}



	public void setDirectoryManagerDN(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("directoryManagerDN", _sValue);
	}



	public String getDirectoryManagerDN(){
														String value = (String)properties.get("directoryManagerDN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}



	/**
	 * Whitespace-only input is stored as "", so a password made only of spaces cannot be kept.
	 */
	public void setPassword(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
														   _sValue = "";
														properties.put("password", _sValue);
	}


	public String getPassword(){
														String value = (String)properties.get("password");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}



	public void setEncryptionType(String _sEncrypType){
	}


	public String getEncryptionType(){
														return ("");
	}



	public void setEncryptionInLayer(boolean _bEnable){
														properties.put("isUsingSSL", String.valueOf(_bEnable));
	}


	/**
	 * Unlike the other flags, this one trims and then compares case-sensitively. " true " reads as
	 * true, but "TRUE" reads as false.
	 */
	public boolean isEncryptionInLayer(){
														String value = (String)properties.get("isUsingSSL");
														
														if (value != null && value.trim().length()!=0) {
															if (value.trim().equals("true"))
															   return (true);
															else
															   return (false);
														}else
														   return (false);
	}


	public void setImportGroupType(String _sGType){
														// This setter does no blank or null check, so a null
														// argument reaches Hashtable.put and throws
														// NullPointerException.
														properties.put("importGroupType", _sGType);
	}


	/**
	 * Falls back to "role" when the key is missing or blank, so a table without the key still
	 * reports a group type.
	 */
	public String getImportGroupType(){
														String value = (String)properties.get("importGroupType");
														if (value != null && value.trim().length() != 0)
															return value;
														else
															return "role";
	}


	public void setFirstUseLocal(boolean _bEnable){
	}


	public boolean isFirstUseLocal(){
										return (false);
	}


	/**
	 * The first entry and the rest match the names that getDefauleSettingValue tests
	 * case-insensitively: "Current Settings" reloads the manager's copy, and each other name picks
	 * a preset. A new array is built on each call.
	 */
	public  String[] getUseServerList(){
														String list[] =  {"Current Settings", "Novell Directory Server",
																																							"iPlanet Directory Server",
																																							"Microsoft Site Server",
																																							"OpenLDAP Directory Server",
																																							"Win2000 Active Directory", "Lotus Domino on NT"};
														return list;
	}


	/**
	 * Tests a connection with the held settings, including unsaved edits. Unlike the overload
	 * below, it adds no "socketTime" entry.
	 */
	public boolean isConnection()
	{
		LDAPEnvironments env = new LDAPEnvironments(properties);
		LDAPConnection ldapconn = new LDAPConnectionImpl(env);
		return ldapconn.connect();
	}


	public boolean isConnection(Hashtable _properties){

		// Writes the manager's socket time into the caller's table, so the caller's Hashtable is
		// changed as a side effect.
		_properties.put("socketTime", ldapManager.getSocketTimeStr());
		LDAPEnvironments env = new LDAPEnvironments(_properties);
		LDAPConnection ldapconn = new LDAPConnectionImpl(env);
		return ldapconn.connect();
	}


	/**
	 * Delegates to the manager rather than using the held table. On NamingException it logs and
	 * returns an empty Vector, so a failure looks the same as an empty directory.
	 */
	public Vector getRootUsers(){
														try {
															return (ldapManager.getAllLDAPUsers());
														} catch (NamingException e) {
															ServiceLogger.logError(e);
														}
														return (new Vector());
	}


	public void setGroupCommonName(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("groupCN", _sValue);
	}


	public String getGroupCommonName(){
														String value = (String)properties.get("groupCN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setGroupMemberType(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														// The key "groupMemeberType" is used as written
														// here, in the getter and in every preset of
														// getDefauleSettingValue. Changing it in only one
														// place would split the setting.
														properties.put("groupMemeberType", _sValue);
	}


	public String getGroupMemberType(){
														String value = (String)properties.get("groupMemeberType");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setGroupDistinguishName(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("groupDN", _sValue);
	}


	public String getGroupDistinguishName(){
														String value = (String)properties.get("groupDN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setGroupFilter(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("groupFilter", _sValue);
	}



	public String getGroupFilter(){
														String value = (String)properties.get("groupFilter");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setAdminGroup(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("groupAdminGroup", _sValue);
	}




	public String getAdminGroup(){
												String value = (String)properties.get("groupAdminGroup");
												if (value != null && value.trim().length() > 0)
													return value;
												else
													return "";
	}


	/**
	 * Returns an empty Vector at once when the held settings have LDAP disabled. Otherwise it
	 * connects with the held settings and goes on to the lookup whatever connect() returns.
	 */
	public Vector getGroupNames(){
														Vector vGNames = new Vector();
														if (!isLdapEnable())
															return (vGNames);

														LDAPEnvironments env = new LDAPEnvironments(properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();

														try {
															// Names are the keys of the group table, so their
															// order follows Hashtable enumeration rather than
															// any sorting. A NamingException is logged, and
															// whatever names were already added are returned.
															Hashtable h = ldapconn.getAllLDAPGroups();
															Enumeration en = h.keys();
														  while (en.hasMoreElements())
														  	vGNames.addElement((String)en.nextElement());
														} catch (NamingException e) {
															ServiceLogger.logError(e);
														}

														return (vGNames);
	}


	/**
	 * Uses the caller's table for both the enable check and the connection, not the held settings.
	 * It returns the LDAPGroup objects, which are the table values, instead of names.
	 */
	public Vector queryGroups(Hashtable _properties){
														Vector vGroups = new Vector();
														if (!isLdapEnable(_properties))
															return (vGroups);

														// Adds "socketTime" to the caller's table only after
														// the enable check has passed. A disabled table is
														// returned untouched.
														_properties.put("socketTime", ldapManager.getSocketTimeStr());
														LDAPEnvironments env = new LDAPEnvironments(_properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();

														try {
															Hashtable h = ldapconn.getAllLDAPGroups();
															Enumeration en = h.elements();
														  while (en.hasMoreElements())
														  	vGroups.addElement((LDAPGroup)en.nextElement());
														} catch (NamingException e) {
															ServiceLogger.logError(e);
														}

														return (vGroups);
	}

/**
 * Same case-insensitive "true" rule as the public isLdapEnable, but applied to a table the caller
 * supplies.
 */
private boolean isLdapEnable(Hashtable props){
		String value = (String)props.get("enableLDAPSupport");
		if (value != null && value.trim().length() > 0)
			return value.equalsIgnoreCase("true") ? true : false;
		else
			return false;
	}

	         	      /**
	         	       * Returns null when LDAP is disabled, "" when the lookup throws
	         	       * NamingException, and otherwise the "description" property of the first
	         	       * group found.
	         	       */
	         	      public String getGroupDescriptions(String _sGName){
														if (!isLdapEnable())
															return null;

														LDAPEnvironments env = new LDAPEnvironments(properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();
														Vector vResults;
														LDAPGroup group = null;
														try {
															// Takes the first Vector of the returned array and
															// its first element. If that Vector is empty,
															// Vector.get(0) throws
															// ArrayIndexOutOfBoundsException, which the
															// NamingException handler does not catch.
															vResults = ldapconn.getLDAPGroup(_sGName)[0];
															group = (LDAPGroup)vResults.get(0);
														} catch (NamingException e) {
															ServiceLogger.logError(e);
															return ("");
														}

														return (group.getProperty("description"));
	}



	public void setUserAttributeName(String _sUName){
														if (_sUName==null || _sUName.trim().length() < 1)
															_sUName = "";
														properties.put("userAN", _sUName);
	}


 	public String getUserAttributeName(){
														String value = (String)properties.get("userAN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setUserCommonName(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("userCN", _sValue);
	}



	public String getUserCommonName(){
														String value = (String)properties.get("userCN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setUserPassword(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("userPassword", _sValue);
	}




	public String getUserPassword(){
														String value = (String)properties.get("userPassword");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setUserDistinguishName(String _sValue){
														if (_sValue==null || _sValue.trim().length() < 1)
															_sValue = "";
														properties.put("userDN", _sValue);
	}




	public String getUserDistinguishName(){
														String value = (String)properties.get("userDN");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	public void setUserFilter(String _sFilter){
														if (_sFilter==null || _sFilter.trim().length() < 1)
															_sFilter = "";
														properties.put("userFilter", _sFilter);
	}



	public String getUserFilter(){
														String value = (String)properties.get("userFilter");
														if (value != null && value.trim().length() > 0)
															return value;
														else
															return "";
	}


	/**
	 * Mirrors getGroupNames for users: empty when disabled, otherwise the keys of the user table
	 * in enumeration order, with lookup failures logged.
	 */
	public Vector getUserNames(){
														Vector vUNames = new Vector();
														if (!isLdapEnable())
															return (vUNames);

														LDAPEnvironments env = new LDAPEnvironments(properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();

														try {
															Hashtable h = ldapconn.getAllLDAPUsers();
															Enumeration en = h.keys();
														  while (en.hasMoreElements())
														  	vUNames.addElement((String)en.nextElement());
														} catch (NamingException e) {
																ServiceLogger.logError(e);
														}

														return (vUNames);
	}


	/**
	 * Mirrors queryGroups for users: the caller's table decides enablement and receives
	 * "socketTime", and the LDAPUser values are returned.
	 */
	public Vector queryUsers(Hashtable _properties){
														Vector vUsers = new Vector();
														if (!isLdapEnable(_properties))
															return (vUsers);

														_properties.put("socketTime", ldapManager.getSocketTimeStr());
														LDAPEnvironments env = new LDAPEnvironments(_properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();

														try {
															Hashtable h = ldapconn.getAllLDAPUsers();
															Enumeration en = h.elements();
														  while (en.hasMoreElements())
														  	vUsers.addElement((LDAPUser)en.nextElement());
														} catch (NamingException e) {
															ServiceLogger.logError(e);
														}

														return (vUsers);
	}


  	/**
  	 * Fetches the whole user table on each call and looks up the name as a key. It returns null
  	 * when LDAP is disabled, "" on a lookup failure or unknown name, and otherwise the user's
  	 * "full_name" property.
  	 */
  	public String getUserFullNames(String _sUName){
														if (!isLdapEnable())
															return null;

														LDAPEnvironments env = new LDAPEnvironments(properties);
														LDAPConnection ldapconn = new LDAPConnectionImpl(env);
														ldapconn.connect();

														Hashtable h;
														try {
															h = ldapconn.getAllLDAPUsers();
														} catch (NamingException e) {
															ServiceLogger.logError(e);
															return ("");
														}
														LDAPUser user = (LDAPUser)h.get(_sUName);
														if (user != null)
															return (user.getProperty("full_name"));
														else
															return ("");
	}


  /**
   * Returns nothing and instead rewrites the held table. Each named server type overwrites the
   * same ten user and group keys, clearing groupAdminGroup, while url, port, root entry, manager
   * DN and password are left as they are. Matching ignores case, and a null, blank or unlisted
   * type changes nothing.
   */
  public void getDefauleSettingValue(String _sServerType){
	
														if (_sServerType != null && _sServerType.trim().length() > 0){

														    if (_sServerType.equalsIgnoreCase("iPlanet Directory Server")){

															   	properties.put("userCN", "cn");
																	properties.put("userDN", "ou=people");
																	properties.put("userFilter",
																								 "(&(uid=*)(objectclass=person))");
																	properties.put("userPassword", "userPassword");
																	properties.put("userAN", "uid");
																	properties.put("groupAdminGroup","");
																	properties.put("groupCN", "cn");
																	properties.put("groupDN", "ou=groups");
																	properties.put("groupFilter",
																								 "(&(cn=*)(objectclass=groupofuniquenames))");
																	properties.put("groupMemeberType", "uniqueMember");
													
														    }else if (_sServerType.equalsIgnoreCase("Microsoft Site Server")){

														    	properties.put("userCN","cn");
																	properties.put("userDN","ou=Members");
																	properties.put("userFilter","(&(cn=*)(objectclass=member))");
																	properties.put("userPassword","userPassword");
																	properties.put("userAN", "cn");
																	properties.put("groupAdminGroup","");
																	properties.put("groupCN","cn");
																	properties.put("groupDN","ou=groups");
																	properties.put("groupFilter",
																									"(&(cn=*)(objectclass=mgroup))");
																	properties.put("groupMemeberType", "uniqueMember");

														    }else if (_sServerType.equalsIgnoreCase("Novell Directory Server")){

														    	properties.put("userCN", "cn");
																	properties.put("userDN", "ou=people");
																	properties.put("userFilter",
																								 "(&(cn=*)(objectclass=person))");
																	properties.put("userPassword", "userPassword");
																	properties.put("userAN", "uid");
																	properties.put("groupAdminGroup","");
																 	properties.put("groupCN", "cn");
																 	properties.put("groupDN", "ou=groups");
																	properties.put("groupFilter",
																								 "(&(cn=*)(objectclass=groupofuniquenames))");
																	properties.put("groupMemeberType", "uniqueMember");

														    }else if (_sServerType.equalsIgnoreCase("OpenLDAP Directory Server")){

													     		properties.put("userCN", "cn");
																	properties.put("userDN", "ou=members");
																	properties.put("userFilter",
																								 "(&(uid=*)(objectclass=person))");
																	properties.put("userPassword", "userPassword");
																	properties.put("userAN", "uid");
																	properties.put("groupAdminGroup","");
																	properties.put("groupCN", "cn");
																	properties.put("groupDN", "ou=groups");
																	properties.put("groupFilter",
																								 "(&(cn=*)(objectclass=groupofuniquenames))");
																	properties.put("groupMemeberType", "uniqueMember");

														    }else if (_sServerType.equalsIgnoreCase("Win2000 Active Directory")){

														    	properties.put("userCN", "userPrincipalName");
																	properties.put("userDN", "cn=users");
																	properties.put("userFilter",
																							   "(&(cn=*)(objectclass=person))");
																	properties.put("userPassword", "userPassword");
																	properties.put("userAN", "cn");
																	properties.put("groupAdminGroup","");
																	properties.put("groupCN", "cn");
																	properties.put("groupDN", "cn=users");
																	properties.put("groupFilter",
																							   "(&(cn=*)(objectclass=group))");
																	properties.put("groupMemeberType", "member");

														    }else if (_sServerType.equalsIgnoreCase("Lotus Domino on NT")){

														    	properties.put("userCN", "cn");
																	// An empty user DN and group DN are stored as "",
																	// which matches what the setters store for blank
																	// input.
																	properties.put("userDN", "");
																	properties.put("userFilter",
																	                   "(&(cn=*)(objectclass=person))");
																	properties.put("userPassword", "userPassword");
																	properties.put("userAN", "uid");
																	properties.put("groupAdminGroup","");
																	properties.put("groupCN", "cn");
																	properties.put("groupDN", "");
																	properties.put("groupFilter",
																	               "(&(cn=*)(objectclass=groupofnames))");
																	properties.put("groupMemeberType", "member");

														      }else if (_sServerType.equalsIgnoreCase("Current Settings")){
															     	// Replaces the whole table with a fresh clone of the
															     	// manager's settings, discarding every unsaved edit,
															     	// including the connection keys, not just the ten
															     	// preset keys.
															     	properties = (Hashtable)(ldapManager.getLDAPProperties()).clone();
                            }
														}
  }//End of "getDefauleSettingValue()"


  /**
   * Returns the live table, not a copy, so a caller's puts change this object's settings directly.
   */
  public Hashtable getProperties(){
  	                          return (properties);
  }


  /**
   * Hands the current table, unsaved edits included, to the manager. Until this is called, only
   * this object sees the edits.
   */
  public void saveProperties(){
  	ldapManager.savePropertiese(properties);
  }


  /**
   * Does nothing when there is no cluster service. If getAllMembers throws, the error is logged,
   * the array stays null and the method returns. Each backup admin member is then sent the held
   * table through its remote MemberMonitor.
   */
  public void runAtServerRestart() {
			ClusterService clusterService = HttpUtil.getHttpRptServer().getClusterService();
			if(clusterService != null){	
				Member[] array = null;				
				try{
					array = clusterService.getAllMembers();
				}catch (ClusterException e) {
					ServiceLogger.logError(e, 3);
				}
				if (array == null)
					return;
				
				// push the LDAP settings to every backup admin member
				for (int i = 0; i < array.length; i++) {
					if (array[i].isBackupAdmin()) {
						// Each member has its own try block, so a lookup failure or a port string
						// that Integer.parseInt rejects is logged and the loop goes on to the next
						// member.
						try{
							MemberMonitor mm;
							mm = (MemberMonitor)RemoteObjectFactory.getRemoteObject(array[i].getHost(),
									Integer.parseInt(array[i].getPort()), "MemberMonitor");
							mm.setLdapConfig(properties);
						} catch (Exception e) {
								ServiceLogger.logError(e, 3);
						}
					}
				}
			}
  }


/**
 * Delegates to the manager's addRoleMap and returns its boolean. A name clash surfaces as
 * RoleMapExistException.
 */
public boolean createNewRoleMap(String roleName, String groupName) throws RoleMapExistException
	{		
		return ldapManager.addRoleMap(roleName, groupName);
	}

	
	/**
	 * Same inputs as createNewRoleMap, but calls addNewRoleMap and passes back its String result.
	 */
	public String createRoleMap(String roleName, String groupName) throws RoleMapExistException
	{
		return ldapManager.addNewRoleMap(roleName, groupName);
	}

	public boolean removeRoleMap(String roleName) throws NoSuchRoleMapException
	{
		return ldapManager.removeRoleMap(roleName);
	}

	/**
	 * The old role name selects the map, and the new role name and group name replace its values.
	 * An unknown role surfaces as NoSuchRoleMapException.
	 */
	public boolean editRoleMap(String roleName, String newRoleName, String newGroupName) throws NoSuchRoleMapException
	{
		return ldapManager.editRoleMap(roleName, newRoleName, newGroupName);
	}

	public Vector getAllRoleMaps()
	{
		return ldapManager.getRoleMaps();
	}
	/**
	 * Reads the key that setEnableLDAPProviders writes, with the same case-insensitive "true" rule
	 * and false for a missing or blank value.
	 */
	public boolean isEnableNoneImportedLDAPSupport(){
	    String value = (String)properties.get("enableNoneImportedLDAPSupport");
        if (value != null && value.trim().length() > 0)
            return value.equalsIgnoreCase("true") ? true : false;
        else
            return false;
}
	public void setEncryptedPort(String _sValue){

}
	/**
	 * Writes "enableNoneImportedLDAPSupport", the flag that isEnableNoneImportedLDAPSupport reads.
	 */
	public void setEnableLDAPProviders(boolean _bEnable){
		properties.put("enableNoneImportedLDAPSupport", String.valueOf(_bEnable));
	}


}//end of class "JRConfigurationLDAPServer"
