/*
 * Holds a single LDAP environment and connection for the server and uses them in several ways. It
 * checks logins against the directory and copies directory users and their group membership into
 * local realms. It also reports which directory users and groups already exist locally and prunes
 * ACL entries whose principals have left the directory. runAtServerStart or refreshLdapSettings
 * must run first to set ldapEnvironments and connection. Methods such as checkSynchronization,
 * getUserNames and putLdapUserToItsGroup call connection directly, while getUsers and getGroups
 * create it on demand. The public flags bIsImport and bCanGetPw steer processGroupWhenSave and
 * processLdapUserWhenAuthenticate.
 */
package jet.server.userman.ldap;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.Role;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;

public class LdapToolkit
{

  /**
   * When true, processGroupWhenSave hands groups back unchanged instead of stripping LDAP members.
   */
  public static boolean bIsImport = false;

  public static boolean bCanGetPw = false; // cannot get the password generically from LDAP user

  private static LdapEnvironments ldapEnvironments = null;

  private static LdapConnection connection = null;

  /**
   * Holds the user list last fetched by putLdapUsersToRealm.
   */
  private static Vector members = new Vector();

  private static Vector appendedEntries = new Vector();

  public static LdapConnection getConnection()
  {
    return connection;
  }

  public static LdapEnvironments getEnvironments()
  {
    return ldapEnvironments;
  }

  /**
   * The realm name is ignored, and startup simply runs again.
   */
  public static void runAtServerRestart(String realmName)
  {
    LdapToolkit.runAtServerStart();

  }

  /**
   * The environment is rebuilt before the enable check. With support disabled, connection keeps
   * its previous value, which is null on first start.
   */
  public static void runAtServerStart()
  {
    ldapEnvironments = new LdapEnvironments();

    if (!isLdapEnable())
    {
      return;
    }

    // The connection is kept even when its context is null, so later calls see a non-null
    // connection without a working context.
    connection = new LdapConnection(ldapEnvironments);

    if (connection.getLdapContext() == null)
    {
      ServiceLogger.logError("Ldap Server Connection Error!");
      return;
    }

    ServiceLogger.logDebug(4630089, new Date(System.currentTimeMillis()), 4);
  }

  /**
   * Reuses any existing environment, reloads it and replaces the connection, whether or not LDAP
   * support is enabled.
   */
  public static void refreshLdapSettings()
  {
    if (ldapEnvironments == null)
    {
      ldapEnvironments = new LdapEnvironments();
    }

    ldapEnvironments.refresh();

    connection = new LdapConnection(ldapEnvironments);
  }

  public static boolean isLdapEnable()
  {
    String ldap_enable = LdapEnvironments.getProperty("ldaprealm.enable_ldap_support");

    // Any value other than "true", in any case, disables LDAP support.
    if (ldap_enable.equalsIgnoreCase("true"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // =====================================================================================
  // ensure that ldap user can login engine successfully
  //
  // check the ldap user in ldap server
  // if it is, add it to specified realm before authentication
  // =====================================================================================
  public static boolean processLdapUserWhenAuthenticate(boolean normalUserValid,
      String realmName, String username, String password)
  {
    int serverCode = 0;
    int backupFlag = 0;
    // process the ldap user when login engine
    
    boolean ldapVerified = checkLdapUser(username, password);
    boolean passVerified = false;

    if ( ldapVerified || normalUserValid )
    {
      passVerified = true;
    }

    try
    {
      UserImpl user = (UserImpl) Realm.get(realmName).getUser(username);

      // When directory passwords cannot be read, an LDAP-flagged user whose directory check failed
      // cannot pass with an empty password, even if local validation succeeded.
      if (!bCanGetPw && user.getLdapFlag() && !ldapVerified && password.equalsIgnoreCase(""))
      {
        passVerified = false;
      }
      
      if( ( (UserImpl) Realm.get(realmName).getUser(username) ).getLdapFlag() )
      {
        // Unless the authentication mode is "none", an empty password is refused for LDAP-flagged
        // users.
        if( !ldapEnvironments.getProperty( "ldaprealm.authentication" ).equalsIgnoreCase( "none" ) &&
            password.equalsIgnoreCase( "" ) )
        {
          return false;
        }
      }

      // A user already in the realm passes only through local validation, so a directory match
      // alone returns false here.
      if (!normalUserValid)
      {
        return false;
      }
    }
    catch (NoSuchUserException nsue)
    {
      ServiceLogger.logError(nsue);

      // For a user missing from the realm, the same empty-password rule applies. Otherwise control
      // falls through so a directory-verified user can still pass.
      if( !ldapEnvironments.getProperty( "ldaprealm.authentication" ).equalsIgnoreCase( "none" ) &&
          password.equalsIgnoreCase( "" ) )
      {
        return false;
      }
    }
    catch (NoSuchRealmException nsre)
    {
      ServiceLogger.logError(nsre);
    }
    catch (BadRealmException bre)
    {
      ServiceLogger.logError(bre);
    }

    // Reached only for a user missing from the realm, after a realm error, or when local
    // validation succeeded. For example, an unknown local user with the correct directory password
    // has both flags true and is pushed into the realm and its group.
    if (passVerified && ldapVerified)
    {
      // 1.put the ldap user into current realm

      putLdapUserToRealm(username, password, realmName);

      // 2. put the ldap user into its group (if it is). if the user belongs to more
      // than one
      // group, only put it into the first one

      putLdapUserToItsGroup(realmName, username);
    }

    return passVerified;

  }

  // =====================================================================================
  // ensure that the ldap user/group can be synchronized in
  // jre-ent-server
  //
  // check whether the ldap user/group is synchronized with ACLs:
  // if the ldap user/group was deleted from ldap server, then delete it from ACL
  // =====================================================================================
  static public Enumeration checkSynchronization(Realm currentRealm, boolean bDelete)
      throws BadRealmException
  {

    Enumeration entries = null;
    Enumeration acls = null;
    Object result = null;

    // A null enumeration is treated as an empty directory list, so then every checked ACL entry
    // counts as missing.
    Enumeration ldapGroups = connection.getGroupNames();
    Enumeration ldapUsers = connection.getUserNames();

    boolean bUserNoExist = (ldapUsers == null ? true : false);
    boolean bGroupNoExist = (ldapGroups == null ? true : false);

    Vector ldapGroupNmaes = new Vector();
    Vector ldapUserNames = new Vector();
    Object name = null;

    int count = 0;

    if (!bGroupNoExist)
    {
      while (ldapGroups.hasMoreElements())
      {
        name = ldapGroups.nextElement();
        ldapGroupNmaes.addElement((String) name);
      }
    }

    if (!bUserNoExist)
    {
      while (ldapUsers.hasMoreElements())
      {
        name = ldapUsers.nextElement();
        ldapUserNames.addElement((String) name);
      }
    }

    AclEntryImpl entry = null;
    AclImpl acl = null;
    Vector removedAclEntries = new Vector();

    count = 0;
    acls = currentRealm.getAcls();
    while (acls.hasMoreElements())
    {
      acl = (AclImpl) acls.nextElement();
      entries = acl.entries();
      while (entries.hasMoreElements())
      {
        entry = (AclEntryImpl) entries.nextElement();

        // Only entries for which this returns a name are checked. Others are skipped.
        String principalName = entry.getNotExistInRealmPrincipalName();
        if (principalName == null)
        {
          continue;
        }

        // Names are matched case-insensitively against directory users and groups alike.
        boolean bNoExistInLdap = true;
        for (int i = 0; i < ldapUserNames.size(); i++)
        {
          if (((String) ldapUserNames.get(i)).equalsIgnoreCase(principalName))
          {
            bNoExistInLdap = false;
            break;
          }
        }

        for (int i = 0; i < ldapGroupNmaes.size(); i++)
        {
          if (((String) ldapGroupNmaes.get(i)).equalsIgnoreCase(principalName))
          {
            bNoExistInLdap = false;
            break;
          }
        }

        if (!bNoExistInLdap)
        {
          continue;
        }

        //
        // this ACL entry will be removed
        //
        try
        {
          // With bDelete false this is a dry run: entries are only reported, as
          // "aclName(ACL);principal".
          if (bDelete)
          {
            acl.removeEntry(null, entry);
          }

          removedAclEntries.addElement(acl.getName() + "(ACL);"
              + entry.getNotExistInRealmPrincipalName());
        }
        catch (NotOwnerException no)
        {
          ServiceLogger.logError(no);
        }
      }

      if (bDelete)
      {
        try
        {
          // Each ACL is saved after its scan when deleting, even if nothing was removed from it.
          UserDataToolkit.saveAclProperties(acl);
        }
        catch (IOException ie)
        {
          ServiceLogger.logError(ie);
        }

      }

    }

    return removedAclEntries.elements();
  }

  // =====================================================================================
  // ensure that the ldap user/group can be synchronized in
  // jre-ent-server
  //
  // check the connection is good OK, if not, reconnect the LDAP server
  // return true, if connections is OK; or false
  // =====================================================================================
  static public boolean isConnectionOK()
  {
    return connection.reconnect(ldapEnvironments);
  }

  // =====================================================================================
  // ensure that the ldap user/group can be synchronized in
  // jre-ent-server
  //
  // check the connection is good OK, if not, reconnect the LDAP server
  // return true, if connections is OK; or false
  // =====================================================================================
  static public boolean isConnectionOK(LdapEnvironments envs)
  {
    // Reconnects with the given environments but does not replace the stored ldapEnvironments.
    return connection.reconnect(envs);
  }

  public static void putLdapUserToRealm(String username, String password, String realmName)
  {
  }

  public static void putLdapUserToItsGroup(String realmName, String username)
  {
    // The built-in accounts are never regrouped; the name check ignores case.
    if (username.equalsIgnoreCase("admin") || username.equalsIgnoreCase("guest"))
    {
      return;
    }

    Vector[] groups = connection.getGroups();

    if (groups == null)
    {
      return;
    }

    try
    {
      Realm realm = Realm.get(realmName);

      User user = realm.getUser(username);

      {
        ( (UserImpl) user ).setLdapFlag( true );
        
        // Stops at the first directory group that lists the user and also exists locally. Groups
        // missing from the realm are passed over.
        for (int i = 0; i < groups[0].size(); i++)
        {
          GroupImpl group = (GroupImpl) groups[0].get(i);

          if (group.isMember(user))
          {
            try
            {
              realm.getGroup(group.getName()).addMember(user);
            }
            catch (NoSuchGroupException e)
            {
              continue;
            }

            return;
          }
        }
      }
    }
    catch (NoSuchRealmException e)
    {
      ServiceLogger.logError(e);
      return;
    }
    catch (NoSuchUserException e)
    {
      ServiceLogger.logError(e);
      return;
    }
    catch (BadRealmException e)
    {
      ServiceLogger.logError(e);
      return;
    }
  }

  public static void putLdapUsersToRealm(String realmName)
  {
    members = connection.getUsers();

    try
    {
      // The realm is cast before the null check, so a realm of another type fails even when no
      // users were fetched.
      SharedPasswordRealm realm = (SharedPasswordRealm) Realm.get(realmName);

      if (members == null)
      {
        return;
      }

      for (int k = 0; k < members.size(); k++)
      {
        UserImpl user = (UserImpl) members.get(k);

        String userName = null;
        String password = null;

        userName = user.getName();

        if (userName == null)
        {
          continue;
        }
        // A name already used by a group is logged and skipped, as is a name already used by a
        // user.
        if (realm.isGroupExist(userName))
        {
          // group IDs and names must be unique within a realm
          ServiceLogger.logError("Already existed a group named: " + userName
              + " in JREntServer, LDAP user \"" + userName + "\""
              + " cannot be imported!");
          continue;
        }

        // add the new user to current realm

        password = (String) user.getAuthInfo();

        if (realm.isUserExist(userName))
        {
          continue;
        }
        else
        {
          // New users take the directory auth info as their password, copy e-mail and full name,
          // and are flagged as LDAP-sourced. Any realm or user exception stops the loop, so later
          // users are not imported.
          realm.createUser(userName, password);

          UserImpl newUser = (UserImpl) realm.getUser(userName);

          newUser.setEmail(user.getEmail());
          newUser.setFullname(user.getFullname());

          newUser.setLdapFlag(true);
        }
      }

    }
    catch (NoSuchRealmException e)
    {
      ServiceLogger.logError(e);
    }
    catch (BadRealmException e)
    {
      ServiceLogger.logError(e);
    }
    catch (NoSuchUserException e)
    {
      ServiceLogger.logError(e);
    }
    catch (InUseException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public static Enumeration getUserNames()
  {
    return connection.getUserNames();
  }

  public static User getUser(String ldapUserName)
  {
    return null;
  }

  public static boolean checkLdapUser(String user, String password)
  {
    if (!isLdapEnable())
    {
      return false;
    }

    if (connection.isValidLdapUser(user, password))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public static boolean isExistLdapUser(String user)
  {
    return connection.isExistLdapUser(user);
  }

  public static void saveUsers(Vector users, boolean ldapEnable)
  {
    jet.server.intf.security.User user = null;

    Enumeration en = users.elements();
    while (en.hasMoreElements())
    {
      user = (jet.server.intf.security.User) en.nextElement();
    }
  }

  public static void saveRoles(Vector[] roles, boolean ldapEnable)
  {
    Role role = null;

    for (int k = 0; k < roles[0].size(); k++)
    {
      role = (Role) roles[0].elementAt(k);

      Vector roleMembers = ((Vector[]) roles[1].elementAt(k))[0];

    }
  }

  /**
   * The realm argument is not used. The user is unflagged and saved, and a write failure is only
   * logged.
   */
  public static void saveUser(UserImpl user, SharedPasswordRealm realm)
  {
    // Reset user's ldapFlag
    try
    {
      user.setLdapFlag(false);
      UserDataToolkit.saveUserProperties(user);
    }
    catch (IOException e)
    {
      ServiceLogger.logError(e);
    }

    return;
  }

  /**
   * Returns the directory users whose names match a local user other than admin or guest, compared
   * case-insensitively. The admin and guest exclusion here is case-sensitive. A directory user
   * appears once per matching local name, so local "Bob" and "bob" add it twice. Returns null when
   * there is no connection, no directory users, or a realm error.
   */
  public static Vector listExsitedUsers(String realmName) throws BadRealmException
  {
    Vector existedUsers = new Vector();

    if (connection == null)
    {
      return null;
    }

    Vector users = connection.getUsers();

    if (users == null)
    {
      return null;
    }

    SecurityAdminService sas = HttpUtil.getHttpRptServer().getAdminService()
        .getSecurityAdminService();

    Enumeration names = null;

    try
    {
      names = sas.getAllUserNames(realmName);
    }
    catch (NoSuchRealmException nsre)
    {
      ServiceLogger.logError(nsre);
      return null;
    }
    catch (BadRealmException bre)
    {
      ServiceLogger.logError(bre);
      return null;
    }

    String name = null;

    while (names.hasMoreElements())
    {
      name = (String) names.nextElement();

      if (!name.equals("admin") && !name.equals("guest"))
      {
        for (int i = 0; i < users.size(); i++)
        {
          jet.server.intf.security.User u = (jet.server.intf.security.User) users.get(i);
          if (u.getName().equalsIgnoreCase(name))
          {
            existedUsers.addElement(u);
          }
        }
      }
    }

    return existedUsers;
  }

  /**
   * Returns local roles, not directory objects, whose names match a directory group
   * case-insensitively, skipping administrators and everyone. A role is added once per matching
   * directory group. Returns null under the same conditions as listExsitedUsers.
   */
  public static Vector listExsitedGroups(String realmName) throws BadRealmException
  {
    Vector existedGroups = new Vector();

    if (connection == null)
    {
      return null;
    }

    Vector groupsAndMembers[] = connection.getGroups();

    if (groupsAndMembers == null)
    {
      return null;
    }

    SecurityAdminService sas = HttpUtil.getHttpRptServer().getAdminService()
        .getSecurityAdminService();

    Vector list = null;
    try
    {
      list = sas.getAllRoles(realmName, "admin");
    }
    catch (NoSuchRealmException nsre)
    {
      ServiceLogger.logError(nsre);
      return null;
    }
    catch (BadRealmException bre)
    {
      ServiceLogger.logError(bre);
      return null;
    }

    Enumeration names = list.elements();

    String name = null;

    Role proleRole = null;

    while (names.hasMoreElements())
    {
      proleRole = (Role) names.nextElement();

      if (!proleRole.getName().equals("administrators")
          && !proleRole.getName().equals("everyone"))
      {
        for (int i = 0; i < groupsAndMembers[0].size(); i++)
        {
          Role prole = (Role) groupsAndMembers[0].get(i);
          if (prole.getName().equalsIgnoreCase(proleRole.getName()))
          {
            existedGroups.addElement(proleRole);
          }
        }
      }
    }

    return existedGroups;
  }

  // =====================================================================================
  // import LDAP users and groups
  //
  // get ldap users
  // =====================================================================================
  public static Vector getUsers()
  {
    // Creating the connection on demand also replaces the stored environment.
    if (connection == null)
    {
      ldapEnvironments = new LdapEnvironments();

      connection = new LdapConnection(ldapEnvironments);

      if (connection == null)
      {
        return null;
      }
    }

    return connection.getUsers();
  }

  // =====================================================================================
  // import LDAP users and groups
  //
  // get ldap groups
  // =====================================================================================
  public static Vector[] getGroups()
  {
    if (connection == null)
    {
      ldapEnvironments = new LdapEnvironments();

      connection = new LdapConnection(ldapEnvironments);

      if (connection == null)
      {
        return null;
      }
    }

    return connection.getGroups();
  }

  // =====================================================================================
  // import LDAP users and groups
  //
  // get ldap groups
  // =====================================================================================
  public static Vector getLDAPGroups()
  {
    Vector[] Groups = connection.getGroups();

    if (Groups == null)
    {
      return null;
    }
    // Index 0 holds the group objects; the rest of the result is dropped.
    return (Groups[0]);
  }

  /**
   * Picks users whose password starts with "{". It returns null, not an empty vector, when the
   * input is null or nothing matches, because the result vector is created only on the first
   * match.
   */
  public static Vector listEncryptedUser(Vector vUsers)
  {
    Vector vRet = null;

    if (null == vUsers)
    {
      return vRet;
    }

    jet.server.intf.security.User user = null;
    for (int i = 0; i < vUsers.size(); i++)
    {
      user = (jet.server.intf.security.User) vUsers.elementAt(i);
      if (user.getPassword().startsWith("{"))
      {
        if (null == vRet)
        {
          vRet = new Vector();
        }

        vRet.addElement(user);
      }
    }

    return vRet;
  }

  // =====================================================================================
  // copy the group without its LDAP members before saving
  // =====================================================================================
  public static GroupImpl processGroupWhenSave(GroupImpl group)
  {
    // During import the group is saved as is.
    if (LdapToolkit.bIsImport)
    {
      return group;
    }

    GroupImpl copy = new GroupImpl(group.getName());

    copy.setDescription(group.getDescription());
    copy.setRealmName(group.getRealmName());

    Enumeration en = null;
    Enumeration mem = null;

    mem = null;

    // An LDAP-sourced group yields null, so no copy is produced.
    if (group.getLdapFlag())
    {
      return null;
    }

    // Only members that are not LDAP-flagged are copied, and members that are neither a User nor a
    // Group are dropped.
    en = group.members();
    while (en.hasMoreElements())
    {
      Principal principal = (Principal) en.nextElement();
      if (principal instanceof User)
      {
        User user = (UserImpl) principal;
        if (((UserImpl) user).getLdapFlag())
        {
          continue;
        }

        copy.addMember(user);
      }
      else if (principal instanceof Group)
      {
        Group g = (GroupImpl) principal;
        if (((GroupImpl) g).getLdapFlag())
        {
          continue;
        }

        copy.addMember(g);
      }
    }

    return copy;
  }
}
