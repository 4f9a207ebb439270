/*
 * Answers security lookups for one realm from an in-memory SecurityCache, building any missing
 * user, role, group or ACL through providers obtained from a SecurityProvidersManager. The
 * constructor sizes the cache, fetches every provider once, then caches all roles and afterwards
 * all groups. Single lookups return the cached entry or build, cache and return a new one; the
 * list and getIntegrity methods also re-read the scalar attributes of cached entries. Memberships
 * come from relation providers or from scans over every role or group that read cached entries
 * first, and a related name is kept only if its provider returns non-empty properties. Provider
 * exceptions are mostly logged and treated as missing data.
 */
package jet.server.jrc.security.cache;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.JSRuntimeException;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.server.ServerEnv;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.security.GroupImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.log.ServiceLogger;

public class CachedSecurityDataImpl implements ExSecurityData {
  /**
   * Holds the cached users, roles, groups, named ACLs and the single extend ACL; initCache creates
   * it before any provider is read, and every lookup consults it before building anything.
   */
  protected SecurityCache securityCache;
  /**
   * Passed as the first argument to every provider call, so all data this object builds belongs to
   * this one realm.
   */
  protected String realmName;
  protected SecurityProvidersManager securityProvidersManager;
  /**
   * This field and the provider fields below it are assigned once by initProviders during
   * construction; nothing in this class reassigns them later, and the getters at the end return
   * them.
   */
  protected AuthenticationProvider authenticationProvider;
  protected AuthorizationProvider authorizationProvider;
  protected UserProvider userProvider;
  protected UserPermissionProvider userPermissionProvider;
  protected UserPrivilegeProvider userPrivilegeProvider;
  protected GroupProvider groupProvider;
  protected GroupPermissionProvider groupPermissionProvider;
  protected GroupPrivilegeProvider groupPrivilegeProvider;
  protected RoleProvider roleProvider;
  protected RolePermissionProvider rolePermissionProvider;
  protected RolePrivilegeProvider rolePrivilegeProvider;
  protected RoleGroupRelationProvider roleGroupRelationProvider;
  protected RoleUserRelationProvider roleUserRelationProvider;
  protected GroupUserRelationProvider groupUserRelationProvider;
  /**
   * Only the listener from the latest addUserFolderListener call is kept.
   */
  protected UserFolderListener userFolderListener;

  /**
   * Order matters: the cache must exist and the providers must be set before loadAllRoles and
   * loadAllGroups run. Loading roles first lets the building of each group answer findRolesOfGroup
   * from cached roles through isHaveGroup, instead of calling the role-group relation provider
   * once per role. A ClassCastException while fetching providers aborts construction as a
   * JSRuntimeException.
   */
  public CachedSecurityDataImpl(String realmName, SecurityProvidersManager securityProvidersManager) {
    this.realmName = realmName;
    this.securityProvidersManager = securityProvidersManager;
    this.initCache();
    this.initProviders();
    this.loadAllRoles();
    this.loadAllGroups();
  }

  public SecurityProvidersManager getSecurityProvidersManager() {
    return this.securityProvidersManager;
  }

  /**
   * A cache hit is returned as it is, without re-reading the provider, so its attributes can be
   * older than the provider's data; getIntegrityUser refreshes them. A name the provider doesn't
   * know builds to null, which is not cached, so every later call for that name asks the provider
   * again.
   */
  @Override
  public BaseUser getUser(String userName) {
    User user = this.securityCache.getUser(userName);
    if (user == null) {
      user = this.buildUser(userName);
      if (user != null) {
        this.securityCache.updateUser(user);
      }
    }

    return user;
  }

  /**
   * Same cache-then-build path as getUser: a hit is not refreshed, and a name that builds to null
   * is never cached, so it is retried on each call.
   */
  @Override
  public BaseRole getRole(String roleName) {
    Role role = this.securityCache.getRole(roleName);
    if (role == null) {
      role = this.buildRole(roleName);
      if (role != null) {
        this.securityCache.updateRole(role);
      }
    }

    return role;
  }

  /**
   * Same cache-then-build path as getRole, for groups.
   */
  @Override
  public BaseGroup getGroup(String groupName) {
    Group group = this.securityCache.getGroup(groupName);
    if (group == null) {
      group = this.buildGroup(groupName);
      if (group != null) {
        this.securityCache.updateGroup(group);
      }
    }

    return group;
  }

  /**
   * Asks the provider for every user name and resolves each through getIntegrityUser, so uncached
   * users get built and cached and cached ones get their attributes refreshed. Names that build to
   * null are left out; if the provider throws, the error is logged and an empty array is returned.
   */
  @Override
  public User[] getAllUsers() {
    Vector users = new Vector();
    Iterator userNames = null;

    try {
      userNames = this.userProvider.getAllUsers(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (userNames != null) {
      while (userNames.hasNext()) {
        User user = this.getIntegrityUser((String) userNames.next());
        if (user != null) {
          users.add(user);
        }
      }
    }

    return (User[]) users.toArray(new User[users.size()]);
  }

  /**
   * Role counterpart of the no-argument getAllUsers: one getIntegrityRole call per provider name,
   * names that build to null skipped, and an empty array when the provider throws.
   */
  @Override
  public Role[] getAllRoles() {
    Vector roles = new Vector();
    Iterator roleNames = null;

    try {
      roleNames = this.roleProvider.getAllRoles(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (roleNames != null) {
      while (roleNames.hasNext()) {
        Role role = this.getIntegrityRole((String) roleNames.next());
        if (role != null) {
          roles.add(role);
        }
      }
    }

    return (Role[]) roles.toArray(new Role[roles.size()]);
  }

  /**
   * Group counterpart of the no-argument getAllUsers, resolving each provider name through
   * getIntegrityGroup.
   */
  @Override
  public Group[] getAllGroups() {
    Vector groups = new Vector();
    Iterator groupNames = null;

    try {
      groupNames = this.groupProvider.getAllGroups(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (groupNames != null) {
      while (groupNames.hasNext()) {
        Group group = this.getIntegrityGroup((String) groupNames.next());
        if (group != null) {
          groups.add(group);
        }
      }
    }

    return (Group[]) groups.toArray(new Group[groups.size()]);
  }

  /**
   * Unlike getUser, a cache hit is passed to refreshUser, which rewrites its scalar fields from
   * the provider but leaves its group and role lists as they were when built. If the refresh fails
   * or the provider returns null properties, the cached user is still returned unchanged.
   */
  public User getIntegrityUser(String userName) {
    User user = this.securityCache.getUser(userName);
    if (user == null) {
      user = this.buildUser(userName);
      if (user != null) {
        this.securityCache.updateUser(user);
      }
    } else {
      this.refreshUser(user);
    }

    return user;
  }

  /**
   * Same as getIntegrityUser for roles; refreshRole touches only description, type and buildin, so
   * sub-roles, parent roles, groups and users keep their built values.
   */
  public Role getIntegrityRole(String roleName) {
    Role role = this.securityCache.getRole(roleName);
    if (role == null) {
      role = this.buildRole(roleName);
      if (role != null) {
        this.securityCache.updateRole(role);
      }
    } else {
      this.refreshRole(role);
    }

    return role;
  }

  /**
   * Same as getIntegrityUser for groups; refreshGroup updates only description and type.
   */
  public Group getIntegrityGroup(String groupName) {
    Group group = this.securityCache.getGroup(groupName);
    if (group == null) {
      group = this.buildGroup(groupName);
      if (group != null) {
        this.securityCache.updateGroup(group);
      }
    } else {
      this.refreshGroup(group);
    }

    return group;
  }

  /**
   * The cache key is the name SecurityUtil.createAclName gives the resource and type, the same
   * name buildAcl gives the JAclImpl it creates. buildAcl returns null only when none of its three
   * permission tables is available, and that null is not cached, so the next call tries again;
   * empty tables give an empty ACL, which is cached.
   */
  @Override
  public JAcl getAcl(String resource, int type) {
    String aclName = SecurityUtil.createAclName(resource, type);
    JAcl acl = this.securityCache.getAcl(aclName);
    if (acl == null) {
      acl = this.buildAcl(resource, type);
      if (acl != null) {
        this.securityCache.updateAcl(acl);
      }
    }

    return acl;
  }

  /**
   * The extend ACL is one realm-wide privilege ACL held in its own cache slot; as with getAcl, a
   * null result is not cached and is rebuilt on the next call.
   */
  @Override
  public JAcl getExtendAcl() {
    JAcl extendAcl = this.securityCache.getExtendAcl();
    if (extendAcl == null) {
      extendAcl = this.buildExtendAcl();
      if (extendAcl != null) {
        this.securityCache.updateExtendAcl(extendAcl);
      }
    }

    return extendAcl;
  }

  @Override
  public Permission[] getUserPermissions(String userName, String resource, int type) {
    return new Permission[0];
  }

  /**
   * Returns an empty Vector unless the authentication provider reports userName as an admin of
   * this realm; for an admin it lists users exactly as the no-argument getAllUsers does,
   * refreshing cached entries, but as a Vector.
   */
  @Override
  public Vector getAllUsers(String userName) {
    Vector users = new Vector();
    if (!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
      return users;
    } else {
      Iterator userNames = null;

      try {
        userNames = this.userProvider.getAllUsers(this.realmName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      if (userNames != null) {
        while (userNames.hasNext()) {
          User user = this.getIntegrityUser((String) userNames.next());
          if (user != null) {
            users.add(user);
          }
        }
      }

      return users;
    }
  }

  /**
   * Admin-only Vector form of the no-argument getAllRoles; any other caller gets an empty Vector.
   */
  @Override
  public Vector getAllRoles(String userName) {
    Vector roles = new Vector();
    if (!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
      return roles;
    } else {
      Iterator roleNames = null;

      try {
        roleNames = this.roleProvider.getAllRoles(this.realmName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      if (roleNames != null) {
        while (roleNames.hasNext()) {
          Role role = this.getIntegrityRole((String) roleNames.next());
          if (role != null) {
            roles.add(role);
          }
        }
      }

      return roles;
    }
  }

  /**
   * Admin-only Vector form of the no-argument getAllGroups; any other caller gets an empty Vector.
   */
  @Override
  public Vector getAllGroups(String userName) {
    Vector groups = new Vector();
    if (!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
      return groups;
    } else {
      Iterator groupNames = null;

      try {
        groupNames = this.groupProvider.getAllGroups(this.realmName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      if (groupNames != null) {
        while (groupNames.hasNext()) {
          Group group = this.getIntegrityGroup((String) groupNames.next());
          if (group != null) {
            groups.add(group);
          }
        }
      }

      return groups;
    }
  }

  /**
   * Reads the four cache sizes from ServerEnv; if reading any of them or creating the sized cache
   * throws an Exception, the no-argument SecurityCache is used instead and construction carries
   * on.
   */
  private void initCache() {
    try {
      int userCacheSize = ServerEnv.getSecurityUserCacheSize();
      int roleCacheSize = ServerEnv.getSecurityRoleCacheSize();
      int groupCacheSize = ServerEnv.getSecurityGroupCacheSize();
      int protectionCacheSize = ServerEnv.getSecurityProtectionCacheSize();
      this.securityCache = new SecurityCache(userCacheSize, roleCacheSize, groupCacheSize, protectionCacheSize);
    } catch (Exception e) {
      // fall back to the default cache sizes
      this.securityCache = new SecurityCache();
    }

  }

  /**
   * Fetches each provider from the manager once. A ClassCastException is logged and rethrown
   * wrapped in JSRuntimeException, which aborts the constructor; other exceptions are not caught
   * here.
   */
  private void initProviders() {
    try {
      this.authenticationProvider = this.securityProvidersManager.getAuthenticationProvider();
      this.authorizationProvider = this.securityProvidersManager.getAuthorizationProvider();
      this.userProvider = this.securityProvidersManager.getUserProvider();
      this.userPermissionProvider = this.securityProvidersManager.getUserPermissionProvider();
      this.userPrivilegeProvider = this.securityProvidersManager.getUserPrivilegeProvider();
      this.roleProvider = this.securityProvidersManager.getRoleProvider();
      this.rolePermissionProvider = this.securityProvidersManager.getRolePermissionProvider();
      this.rolePrivilegeProvider = this.securityProvidersManager.getRolePrivilegeProvider();
      this.groupProvider = this.securityProvidersManager.getGroupProvider();
      this.groupPermissionProvider = this.securityProvidersManager.getGroupPermissinProvider();
      this.groupPrivilegeProvider = this.securityProvidersManager.getGroupPrivilegeProvider();
      this.roleGroupRelationProvider = this.securityProvidersManager.getRoleGroupRelationProvider();
      this.roleUserRelationProvider = this.securityProvidersManager.getRoleUserRelationProvider();
      this.groupUserRelationProvider = this.securityProvidersManager.getGroupUserRelationProvider();
    } catch (ClassCastException e) {
      ServiceLogger.logError(e);
      throw new JSRuntimeException(e);
    }
  }

  /**
   * Builds every role the provider lists and caches the non-null ones. If listing throws, the
   * error is logged and no role is preloaded; getRole then builds roles on demand.
   */
  private void loadAllRoles() {
    Iterator roleNames = null;

    try {
      roleNames = this.roleProvider.getAllRoles(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (roleNames != null) {
      while (roleNames.hasNext()) {
        // While this loop runs, findParentRoles inside buildRole finds earlier roles in the cache
        // and calls the provider's getSubRoles only for roles not yet built.
        Role role = this.buildRole((String) roleNames.next());
        if (role != null) {
          this.securityCache.updateRole(role);
        }
      }
    }

  }

  /**
   * Returns null when the provider throws or returns null or empty properties, so a role counts as
   * existing only if it has at least one property. A provider error is logged as an error, an
   * unknown role only at debug level.
   */
  private Role buildRole(String roleName) {
    Properties roleProperties;
    try {
      roleProperties = this.roleProvider.getRoleProperties(this.realmName, roleName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e, 3);
      return null;
    } catch (NoSuchRoleException e) {
      ServiceLogger.logDebug(e.getMessage(), 6);
      return null;
    }

    if (roleProperties != null && roleProperties.size() != 0) {
      String description = roleProperties.getProperty("role_description", "");
      boolean buildin = false;
      int type = 0;
      // type is 1 when the DB type property equals "true" in any case and 0 otherwise; buildin
      // follows the same rule for the DB buildin property. For example, properties holding
      // role_description "Ops" and the buildin property "TRUE" but no type property give
      // RoleImpl(name, true, "Ops", 0).
      String dbType = roleProperties.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE);
      boolean isDbType = false;
      if (dbType != null && dbType.equalsIgnoreCase("true")) {
        isDbType = true;
      }

      if (isDbType) {
        type = 1;
      }

      String dbBuildin = roleProperties.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);
      if (dbBuildin != null && dbBuildin.equalsIgnoreCase("true")) {
        buildin = true;
      }

      Role role = new RoleImpl(roleName, buildin, description, type);
      Iterator subRoles = null;
      Iterator parentRoles = null;
      Iterator groups = null;
      Iterator users = null;

      // Each of the four relation lookups is tried on its own: a failure is logged, leaves that
      // relation empty, and does not stop the role from being built.
      try {
        subRoles = this.roleProvider.getSubRoles(this.realmName, roleName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      }

      try {
        // findParentRoles scans every role in the realm; one NoSuchRoleException or
        // JRCustomerException during the scan discards all parents found so far and leaves this
        // role with none.
        parentRoles = this.findParentRoles(roleName);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      try {
        groups = this.roleGroupRelationProvider.getGroupsByRole(this.realmName, roleName);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      try {
        users = this.roleUserRelationProvider.getUsersByRole(this.realmName, roleName);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      // Every related name is checked against its provider before it is added, dropping names that
      // are unknown, fail to load or have empty properties. For example, sub-roles A and B where B
      // has no properties add only A.
      if (subRoles != null) {
        while (subRoles.hasNext()) {
          String name = (String) subRoles.next();
          Properties properties;

          try {
            properties = this.roleProvider.getRoleProperties(this.realmName, name);
          } catch (NoSuchRoleException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            role.addSubRole(name);
          }
        }
      }

      if (parentRoles != null) {
        while (parentRoles.hasNext()) {
          String name = (String) parentRoles.next();
          Properties properties;

          try {
            properties = this.roleProvider.getRoleProperties(this.realmName, name);
          } catch (NoSuchRoleException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            role.addParentRole(name);
          }
        }
      }

      if (groups != null) {
        while (groups.hasNext()) {
          String name = (String) groups.next();
          Properties properties;

          try {
            properties = this.groupProvider.getGroupProperties(this.realmName, name);
          } catch (NoSuchGroupException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            role.addGroup(name);
          }
        }
      }

      // Users are recorded with addSubUser; findRolesOfUser later queries cached roles through
      // isHaveSubUser.
      if (users != null) {
        while (users.hasNext()) {
          String name = (String) users.next();
          Properties properties;

          try {
            properties = this.userProvider.getUserProperties(this.realmName, name);
          } catch (NoSuchUserException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            role.addSubUser(name);
          }
        }
      }

      return role;
    } else {
      return null;
    }
  }

  /**
   * Re-reads only description, type and buildin of a cached role, using the same rules as
   * buildRole. A provider error or unknown role is logged and leaves the role unchanged, as do
   * null properties.
   */
  private void refreshRole(Role role) {
    Properties roleProperties;
    try {
      roleProperties = this.roleProvider.getRoleProperties(this.realmName, role.getName());
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
      return;
    } catch (NoSuchRoleException e) {
      ServiceLogger.logError(e);
      return;
    }

    // Only null is rejected here, not an empty property set: empty properties reset description to
    // "", type to 0 and buildin to false.
    if (roleProperties == null) {
      return;
    }

    String description = roleProperties.getProperty("role_description", "");
    boolean buildin = false;
    int type = 0;
    String dbType = roleProperties.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE);
    boolean isDbType = false;
    if (dbType != null && dbType.equalsIgnoreCase("true")) {
      isDbType = true;
    }

    if (isDbType) {
      type = 1;
    }

    String dbBuildin = roleProperties.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);
    if (dbBuildin != null && dbBuildin.equalsIgnoreCase("true")) {
      buildin = true;
    }

    role.setDescription(description);
    role.setType(type);
    role.setBuildin(buildin);
  }

  // Names of all roles that list the given role as a sub-role.
  private Iterator findParentRoles(String roleName) throws NoSuchRoleException, JRCustomerException {
    // For each role, a cached entry answers through isHaveSubRole; otherwise the provider's
    // getSubRoles list for that role is searched with equals. Cached entries keep their sub-roles
    // as built, so this answer can differ from the provider's current data. Any provider exception
    // ends the scan and passes to the caller.
    Vector parents = new Vector();
    Iterator allRoles = this.roleProvider.getAllRoles(this.realmName);
    if (allRoles != null) {
      while (allRoles.hasNext()) {
        String name = (String) allRoles.next();
        Role cached = this.securityCache.getRole(name);
        if (cached != null) {
          if (cached.isHaveSubRole(roleName)) {
            parents.add(name);
          }
        } else {
          Iterator subRoles = this.roleProvider.getSubRoles(this.realmName, name);
          if (subRoles != null) {
            while (subRoles.hasNext()) {
              if (((String) subRoles.next()).equals(roleName)) {
                parents.add(name);
              }
            }
          }
        }
      }
    }

    return parents.iterator();
  }

  /**
   * Builds and caches every group the provider lists, like loadAllRoles; it runs after
   * loadAllRoles, so findRolesOfGroup finds those roles already cached. A listing error is logged
   * and leaves no group preloaded.
   */
  private void loadAllGroups() {
    Iterator groupNames = null;

    try {
      groupNames = this.groupProvider.getAllGroups(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (groupNames != null) {
      while (groupNames.hasNext()) {
        Group group = this.buildGroup((String) groupNames.next());
        if (group != null) {
          this.securityCache.updateGroup(group);
        }
      }
    }

  }

  /**
   * Follows buildRole: null when the provider throws or gives null or empty properties. buildin is
   * never read from the properties and is always false for a newly built group; type is 1 only
   * when the group DB type property equals "true" in any case.
   */
  private Group buildGroup(String groupName) {
    Properties groupProperties;
    try {
      groupProperties = this.groupProvider.getGroupProperties(this.realmName, groupName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
      return null;
    } catch (NoSuchGroupException e) {
      ServiceLogger.logDebug(e.getMessage(), 6);
      return null;
    }

    if (groupProperties != null && groupProperties.size() != 0) {
      String description = groupProperties.getProperty("group_description", "");
      boolean buildin = false;
      int type = 0;
      String dbType = groupProperties.getProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE);
      boolean isDbType = false;
      if (dbType != null && dbType.equalsIgnoreCase("true")) {
        isDbType = true;
      }

      if (isDbType) {
        type = 1;
      }

      Group group = new GroupImpl(groupName, buildin, description, type);
      Iterator subGroups = null;
      Iterator parentGroups = null;
      Iterator roles = null;
      Iterator users = null;

      try {
        subGroups = this.groupProvider.getSubGroups(this.realmName, groupName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      } catch (NoSuchGroupException e) {
        ServiceLogger.logError(e);
      }

      // As with roles, one exception while scanning for parent groups or for roles that contain
      // this group discards that whole relation for this group; the other relations are still
      // filled.
      try {
        parentGroups = this.findParentGroups(groupName);
      } catch (NoSuchGroupException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      try {
        roles = this.findRolesOfGroup(groupName);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      // Users come straight from the group-user relation provider, while roles come from
      // findRolesOfGroup, which scans every role.
      try {
        users = this.groupUserRelationProvider.getSubUsers(this.realmName, groupName);
      } catch (NoSuchGroupException e) {
        ServiceLogger.logError(e);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      }

      // Each related name is added only if its provider returns non-empty properties for it;
      // unknown or failing names are skipped without logging.
      if (subGroups != null) {
        while (subGroups.hasNext()) {
          String name = (String) subGroups.next();
          Properties properties;

          try {
            properties = this.groupProvider.getGroupProperties(this.realmName, name);
          } catch (NoSuchGroupException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            group.addSubGroup(name);
          }
        }
      }

      if (parentGroups != null) {
        while (parentGroups.hasNext()) {
          String name = (String) parentGroups.next();
          Properties properties;

          try {
            properties = this.groupProvider.getGroupProperties(this.realmName, name);
          } catch (NoSuchGroupException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            group.addParentGroup(name);
          }
        }
      }

      if (roles != null) {
        while (roles.hasNext()) {
          String name = (String) roles.next();
          Properties properties;

          try {
            properties = this.roleProvider.getRoleProperties(this.realmName, name);
          } catch (NoSuchRoleException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            group.addRole(name);
          }
        }
      }

      if (users != null) {
        while (users.hasNext()) {
          String name = (String) users.next();
          Properties properties;

          try {
            properties = this.userProvider.getUserProperties(this.realmName, name);
          } catch (NoSuchUserException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            group.addUser(name);
          }
        }
      }

      return group;
    } else {
      return null;
    }
  }

  /**
   * Re-reads only description and type of a cached group; buildin and all membership lists stay as
   * built. Provider errors are logged and leave the group unchanged.
   */
  private void refreshGroup(Group group) {
    Properties groupProperties;
    try {
      groupProperties = this.groupProvider.getGroupProperties(this.realmName, group.getName());
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
      return;
    } catch (NoSuchGroupException e) {
      ServiceLogger.logError(e);
      return;
    }

    // As in refreshRole, empty properties are not rejected and reset description to "" and type to
    // 0.
    if (groupProperties == null) {
      return;
    }

    String description = groupProperties.getProperty("group_description", "");
    int type = 0;
    String dbType = groupProperties.getProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE);
    boolean isDbType = false;
    if (dbType != null && dbType.equalsIgnoreCase("true")) {
      isDbType = true;
    }

    if (isDbType) {
      type = 1;
    }

    group.setDescription(description);
    group.setType(type);
  }

  // Names of all groups that list the given group as a sub-group.
  private Iterator findParentGroups(String groupName) throws NoSuchGroupException, JRCustomerException {
    // Mirrors findParentRoles for groups: a cached group answers through isHaveSubGroup, an
    // uncached one through the provider's getSubGroups, and a provider exception ends the scan and
    // reaches the caller.
    Vector parents = new Vector();
    Iterator allGroups = this.groupProvider.getAllGroups(this.realmName);
    if (allGroups != null) {
      while (allGroups.hasNext()) {
        String name = (String) allGroups.next();
        Group cached = this.securityCache.getGroup(name);
        if (cached != null) {
          if (cached.isHaveSubGroup(groupName)) {
            parents.add(name);
          }
        } else {
          Iterator subGroups = this.groupProvider.getSubGroups(this.realmName, name);
          if (subGroups != null) {
            while (subGroups.hasNext()) {
              if (((String) subGroups.next()).equals(groupName)) {
                parents.add(name);
              }
            }
          }
        }
      }
    }

    return parents.iterator();
  }

  // Names of all roles that contain the given group.
  private Iterator findRolesOfGroup(String groupName) throws JRCustomerException, NoSuchRoleException {
    // Cached roles answer through isHaveGroup; only uncached roles cost a getGroupsByRole call.
    // During construction every role that built successfully is cached before groups are built, so
    // only roles that failed to build trigger a relation-provider call there.
    Vector roles = new Vector();
    Iterator allRoles = this.roleProvider.getAllRoles(this.realmName);
    if (allRoles != null) {
      while (allRoles.hasNext()) {
        String name = (String) allRoles.next();
        Role cached = this.securityCache.getRole(name);
        if (cached != null) {
          if (cached.isHaveGroup(groupName)) {
            roles.add(name);
          }
        } else {
          Iterator groupsByRole = this.roleGroupRelationProvider.getGroupsByRole(this.realmName, name);
          if (groupsByRole != null) {
            while (groupsByRole.hasNext()) {
              if (((String) groupsByRole.next()).equals(groupName)) {
                roles.add(name);
              }
            }
          }
        }
      }
    }

    return roles.iterator();
  }

  /**
   * Returns null when the provider throws or returns null or empty properties; otherwise builds a
   * UserImpl from the property set and then fills its groups and roles by scanning every group and
   * every role.
   */
  private User buildUser(String userName) {
    Properties userProperties;
    try {
      userProperties = this.userProvider.getUserProperties(this.realmName, userName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e, 3);
      return null;
    } catch (NoSuchUserException e) {
      ServiceLogger.logDebug(e.getMessage(), 6);
      return null;
    }

    if (userProperties != null && userProperties.size() != 0) {
      String password = userProperties.getProperty("user_password");
      int authType = 0;
      int ldapType = 0;
      String ldapTypeValue = userProperties.getProperty("user_db_ldapType");
      // Three-way mapping for authType and ldapType: a missing property gives -1, "true" in any
      // case gives 1, and any other value such as "false" gives 0.
      if (ldapTypeValue == null) {
        authType = -1;
        ldapType = -1;
      } else if (ldapTypeValue.equalsIgnoreCase("true")) {
        authType = 1;
        ldapType = 1;
      }

      boolean buildin = false;
      String buildinValue = userProperties.getProperty("user_db_buildin");
      if (buildinValue != null && buildinValue.equalsIgnoreCase("true")) {
        buildin = true;
      }

      String fullName = userProperties.getProperty("user_fullname");
      String description = userProperties.getProperty("user_description");
      String email = userProperties.getProperty("user_email");
      // The create time is stored as a Date object and read with get and a cast, not getProperty;
      // when absent the user gets the current time, so that value differs on each build.
      Date createTime = (Date) userProperties.get("user_create_time");
      if (createTime == null) {
        createTime = new Date(System.currentTimeMillis());
      }

      boolean enableNullPassword = false;
      String enableNullPasswordValue = userProperties.getProperty("user_enable_null_pwd");
      if (enableNullPasswordValue != null && enableNullPasswordValue.equalsIgnoreCase("true")) {
        enableNullPassword = true;
      }

      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
      // a missing or bad length keeps the default 6 and logs a debug message with the value and
      // user name. Example: "8" gives 8, while "abc" or no property gives 6.
      int minPasswordLength = 6;
      String minPasswordLengthValue = userProperties.getProperty("user_min_pwd_length");

      try {
        minPasswordLength = Integer.parseInt(minPasswordLengthValue);
      } catch (NumberFormatException e) {
        ServiceLogger.logDebug(3630091, new Object[]{minPasswordLengthValue, userName}, 3);
      }

      // The last modify time has no fallback and stays null when absent.
      Date lastModifyTime = (Date) userProperties.get("user_last_modify_time");
      boolean neverExpire = false;
      String neverExpireValue = userProperties.getProperty("user_never_expire");
      if (neverExpireValue != null && neverExpireValue.equalsIgnoreCase("true")) {
        neverExpire = true;
      }

      // Same parse rule as the minimum length, with default 30: "45" gives 45, a missing or bad
      // value gives 30.
      int expireTime = 30;
      String expireTimeValue = userProperties.getProperty("user_expire_time");

      try {
        expireTime = Integer.parseInt(expireTimeValue);
      } catch (NumberFormatException e) {
        ServiceLogger.logDebug(3630090, new Object[]{expireTimeValue, userName}, 3);
      }

      // Each account and audit flag is true only when its property equals "true" in any case; an
      // absent property or any other text gives false.
      boolean accountDisabled = false;
      String flag = userProperties.getProperty("user_disabled_account");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        accountDisabled = true;
      }

      boolean accessEventSuc = false;
      flag = userProperties.getProperty("user_db_access_event_suc");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        accessEventSuc = true;
      }

      boolean accessEventFail = false;
      flag = userProperties.getProperty("user_db_access_event_fail");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        accessEventFail = true;
      }

      boolean managementEventSuc = false;
      flag = userProperties.getProperty("user_db_management_event_suc");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        managementEventSuc = true;
      }

      boolean managementEventFail = false;
      flag = userProperties.getProperty("user_db_management_event_fail");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        managementEventFail = true;
      }

      boolean noAudit = false;
      flag = userProperties.getProperty("user_db_noAudit");
      if (flag != null && flag.equalsIgnoreCase("true")) {
        noAudit = true;
      }

      // Every scalar is set before memberships are resolved, so the user is complete apart from
      // groups and roles even if both scans below fail.
      User user = new UserImpl();
      user.setName(userName);
      user.setFullName(fullName);
      user.setDescription(description);
      user.setEmail(email);
      user.setPassword(password);
      user.setCreateTime(createTime);
      user.setBuildin(buildin);
      user.setEnableNullPS(enableNullPassword);
      user.setMinPSLength(minPasswordLength);
      user.setNeverExpire(neverExpire);
      user.setLastModifyTime(lastModifyTime);
      user.setExpireTime(expireTime);
      user.setAccountDisable(accountDisabled);
      user.setAccessEventSuc(accessEventSuc);
      user.setAccessEventFail(accessEventFail);
      user.setManagementEventSuc(managementEventSuc);
      user.setManagementEventFail(managementEventFail);
      user.setNoAudit(noAudit);
      user.setAuthType(authType);
      user.setLdapType(ldapType);
      Iterator roles = null;
      Iterator groups = null;

      try {
        // Each scan covers every role or group in the realm; an exception during it is logged and
        // leaves the user with no roles or no groups at all rather than a partial list.
        roles = this.findRolesOfUser(userName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      } catch (NoSuchRoleException e) {
        ServiceLogger.logError(e);
      }

      try {
        groups = this.findGroupsOfUser(userName);
      } catch (JRCustomerException e) {
        ServiceLogger.logError(e);
      } catch (NoSuchGroupException e) {
        ServiceLogger.logError(e);
      }

      // Group and role names are checked against their providers as in buildRole, dropping names
      // with no properties or that fail to load; roles are recorded with addParentRole.
      if (groups != null) {
        while (groups.hasNext()) {
          String name = (String) groups.next();
          Properties properties;

          try {
            properties = this.groupProvider.getGroupProperties(this.realmName, name);
          } catch (NoSuchGroupException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            user.addGroup(name);
          }
        }
      }

      if (roles != null) {
        while (roles.hasNext()) {
          String name = (String) roles.next();
          Properties properties;

          try {
            properties = this.roleProvider.getRoleProperties(this.realmName, name);
          } catch (NoSuchRoleException e) {
            continue;
          } catch (JRCustomerException e) {
            continue;
          }

          if (properties != null && properties.size() != 0) {
            user.addParentRole(name);
          }
        }
      }

      return user;
    } else {
      return null;
    }
  }

  /**
   * Re-reads a cached user's scalar fields with the same parsing as buildUser, except that a
   * missing user_db_ldapType gives authType and ldapType 0 here, not -1. Name, groups and roles
   * are left alone; provider errors are logged and leave the user unchanged.
   */
  private void refreshUser(User user) {
    Properties userProperties;
    try {
      userProperties = this.userProvider.getUserProperties(this.realmName, user.getName());
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
      return;
    } catch (NoSuchUserException e) {
      ServiceLogger.logError(e);
      return;
    }

    // Only null properties stop the refresh; an empty set resets every field to its fallback, for
    // example minimum length 6, expire time 30 and create time the current time.
    if (userProperties == null) {
      return;
    }

    String password = userProperties.getProperty("user_password");
    int authType = 0;
    int ldapType = 0;
    String ldapTypeValue = userProperties.getProperty("user_db_ldapType");
    boolean isLdap = false;
    if (ldapTypeValue != null && ldapTypeValue.equalsIgnoreCase("true")) {
      isLdap = true;
    }

    if (isLdap) {
      authType = 1;
      ldapType = 1;
    }

    boolean buildin = false;
    String buildinValue = userProperties.getProperty("user_db_buildin");
    if (buildinValue != null && buildinValue.equalsIgnoreCase("true")) {
      buildin = true;
    }

    String fullName = userProperties.getProperty("user_fullname");
    String description = userProperties.getProperty("user_description");
    String email = userProperties.getProperty("user_email");
    Date createTime = (Date) userProperties.get("user_create_time");
    if (createTime == null) {
      createTime = new Date(System.currentTimeMillis());
    }

    boolean enableNullPassword = false;
    String enableNullPasswordValue = userProperties.getProperty("user_enable_null_pwd");
    if (enableNullPasswordValue != null && enableNullPasswordValue.equalsIgnoreCase("true")) {
      enableNullPassword = true;
    }

    int minPasswordLength = 6;
    String minPasswordLengthValue = userProperties.getProperty("user_min_pwd_length");

    try {
      minPasswordLength = Integer.parseInt(minPasswordLengthValue);
    } catch (NumberFormatException e) {
      ServiceLogger.logDebug(3630091, new Object[]{minPasswordLengthValue, user.getName()}, 3);
    }

    Date lastModifyTime = (Date) userProperties.get("user_last_modify_time");
    boolean neverExpire = false;
    String neverExpireValue = userProperties.getProperty("user_never_expire");
    if (neverExpireValue != null && neverExpireValue.equalsIgnoreCase("true")) {
      neverExpire = true;
    }

    int expireTime = 30;
    String expireTimeValue = userProperties.getProperty("user_expire_time");

    try {
      expireTime = Integer.parseInt(expireTimeValue);
    } catch (NumberFormatException e) {
      ServiceLogger.logDebug(3630090, new Object[]{expireTimeValue, user.getName()}, 3);
    }

    boolean accountDisabled = false;
    String flag = userProperties.getProperty("user_disabled_account");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      accountDisabled = true;
    }

    boolean accessEventSuc = false;
    flag = userProperties.getProperty("user_db_access_event_suc");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      accessEventSuc = true;
    }

    boolean accessEventFail = false;
    flag = userProperties.getProperty("user_db_access_event_fail");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      accessEventFail = true;
    }

    boolean managementEventSuc = false;
    flag = userProperties.getProperty("user_db_management_event_suc");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      managementEventSuc = true;
    }

    boolean managementEventFail = false;
    flag = userProperties.getProperty("user_db_management_event_fail");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      managementEventFail = true;
    }

    boolean noAudit = false;
    flag = userProperties.getProperty("user_db_noAudit");
    if (flag != null && flag.equalsIgnoreCase("true")) {
      noAudit = true;
    }

    user.setFullName(fullName);
    user.setDescription(description);
    user.setEmail(email);
    user.setPassword(password);
    user.setCreateTime(createTime);
    user.setBuildin(buildin);
    user.setEnableNullPS(enableNullPassword);
    user.setMinPSLength(minPasswordLength);
    user.setNeverExpire(neverExpire);
    user.setLastModifyTime(lastModifyTime);
    user.setExpireTime(expireTime);
    user.setAccountDisable(accountDisabled);
    user.setAccessEventSuc(accessEventSuc);
    user.setAccessEventFail(accessEventFail);
    user.setManagementEventSuc(managementEventSuc);
    user.setManagementEventFail(managementEventFail);
    user.setNoAudit(noAudit);
    user.setAuthType(authType);
    user.setLdapType(ldapType);
  }

  // Names of all groups that contain the given user.
  private Iterator findGroupsOfUser(String userName) throws JRCustomerException, NoSuchGroupException {
    // A cached group answers through isHaveUser; for an uncached group the provider's getSubUsers
    // list is searched with equals. A provider exception ends the scan and reaches buildUser,
    // which logs it.
    Vector groups = new Vector();
    Iterator allGroups = this.groupProvider.getAllGroups(this.realmName);
    if (allGroups != null) {
      while (allGroups.hasNext()) {
        String name = (String) allGroups.next();
        Group cached = this.securityCache.getGroup(name);
        if (cached != null) {
          if (cached.isHaveUser(userName)) {
            groups.add(name);
          }
        } else {
          Iterator subUsers = this.groupUserRelationProvider.getSubUsers(this.realmName, name);
          if (userName != null) {
            while (subUsers.hasNext()) {
              if (((String) subUsers.next()).equals(userName)) {
                groups.add(name);
              }
            }
          }
        }
      }
    }

    return groups.iterator();
  }

  // Names of all roles that contain the given user.
  private Iterator findRolesOfUser(String userName) throws JRCustomerException, NoSuchRoleException {
    // Mirrors findGroupsOfUser for roles: cached roles answer through isHaveSubUser, uncached ones
    // through the role-user relation provider's getUsersByRole.
    Vector roles = new Vector();
    Iterator allRoles = this.roleProvider.getAllRoles(this.realmName);
    if (allRoles != null) {
      while (allRoles.hasNext()) {
        String name = (String) allRoles.next();
        Role cached = this.securityCache.getRole(name);
        if (cached != null) {
          if (cached.isHaveSubUser(userName)) {
            roles.add(name);
          }
        } else {
          Iterator usersByRole = this.roleUserRelationProvider.getUsersByRole(this.realmName, name);
          if (usersByRole != null) {
            while (usersByRole.hasNext()) {
              if (((String) usersByRole.next()).equals(userName)) {
                roles.add(name);
              }
            }
          }
        }
      }
    }

    return roles.iterator();
  }

  /**
   * Builds the ACL for one resource and type from three tables that map a user, role or group name
   * to a permission string. Each principal is resolved through getUser, getRole or getGroup, so
   * building an ACL also fills the principal cache.
   */
  private JAcl buildAcl(String resource, int type) {
    String aclName = SecurityUtil.createAclName(resource, type);
    JAcl acl = new JAclImpl(aclName, this);
    Hashtable userPermissions = null;
    Hashtable rolePermissions = null;
    Hashtable groupPermissions = null;

    try {
      userPermissions = this.userPermissionProvider.getUserPermissions(this.realmName, resource, type);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    try {
      rolePermissions = this.rolePermissionProvider.getRolePermissions(this.realmName, resource, type);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    try {
      groupPermissions = this.groupPermissionProvider.getGroupPermissions(this.realmName, resource, type);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    // A table that is null, whether the provider returned null or threw and was logged, is
    // skipped; an ACL is built as long as one of the three exists, even if it adds no entries.
    if (userPermissions == null && rolePermissions == null && groupPermissions == null) {
      return null;
    }

    if (userPermissions != null) {
      Enumeration names = userPermissions.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String permission = (String) userPermissions.get(name);
        // Names that don't build to a principal are skipped, so permissions granted to an unknown
        // user never reach the ACL.
        BaseUser user = this.getUser(name);
        if (user == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(user);
        int permissionCode;

        try {
          // A permission string SecurityUtil cannot convert skips only this principal, after the
          // NumberFormatException is logged.
          permissionCode = SecurityUtil.getPermissionCodeFromString(permission);
        } catch (NumberFormatException e) {
          ServiceLogger.logError(e, 3);
          continue;
        }

        // addPermissionToAclEntry returns the entry to use, so its result replaces the local
        // reference before the entry is added.
        entry = PermissionUtil.addPermissionToAclEntry(entry, permissionCode);

        try {
          // A NotOwnerException from addEntry is logged and that entry is left out; the loop
          // continues with the next name.
          acl.addEntry(user, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    // Role and group tables follow the same steps as the user table, each with its own principal
    // lookup.
    if (rolePermissions != null) {
      Enumeration names = rolePermissions.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String permission = (String) rolePermissions.get(name);
        BaseRole role = this.getRole(name);
        if (role == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(role);
        int permissionCode;

        try {
          permissionCode = SecurityUtil.getPermissionCodeFromString(permission);
        } catch (NumberFormatException e) {
          ServiceLogger.logError(e, 3);
          continue;
        }

        entry = PermissionUtil.addPermissionToAclEntry(entry, permissionCode);

        try {
          acl.addEntry(role, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    if (groupPermissions != null) {
      Enumeration names = groupPermissions.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String permission = (String) groupPermissions.get(name);
        BaseGroup group = this.getGroup(name);
        if (group == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(group);
        int permissionCode;

        try {
          permissionCode = SecurityUtil.getPermissionCodeFromString(permission);
        } catch (NumberFormatException e) {
          ServiceLogger.logError(e, 3);
          continue;
        }

        entry = PermissionUtil.addPermissionToAclEntry(entry, permissionCode);

        try {
          acl.addEntry(group, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    return acl;
  }

  /**
   * Builds the single privilege ACL for the realm under the fixed name JAcl{extendAcl}. Its three
   * tables map a user, role or group name to an array of privilege names, which PermissionUtil
   * turns into one privilege code per principal. As in buildAcl, unknown principals are skipped
   * and null is returned only when no table is available.
   */
  private JAcl buildExtendAcl() {
    JAcl acl = new JAclImpl("JAcl{extendAcl}", this);
    Hashtable userPrivileges = null;
    Hashtable rolePrivileges = null;
    Hashtable groupPrivileges = null;

    try {
      userPrivileges = this.userPrivilegeProvider.getUserPrivileges(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    try {
      rolePrivileges = this.rolePrivilegeProvider.getRolePrivileges(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    try {
      groupPrivileges = this.groupPrivilegeProvider.getGroupPrivileges(this.realmName);
    } catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }

    if (userPrivileges == null && rolePrivileges == null && groupPrivileges == null) {
      return null;
    }

    if (userPrivileges != null) {
      Enumeration names = userPrivileges.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String[] privilegeNames = (String[]) userPrivileges.get(name);
        BaseUser user = this.getUser(name);
        if (user == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(user);
        entry = PermissionUtil.addPrivilegeToAclEntry(entry,
            PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));

        try {
          acl.addEntry(user, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    // Role and group privilege tables are handled like the user table, each principal resolved
    // through getRole or getGroup.
    if (rolePrivileges != null) {
      Enumeration names = rolePrivileges.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String[] privilegeNames = (String[]) rolePrivileges.get(name);
        BaseRole role = this.getRole(name);
        if (role == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(role);
        entry = PermissionUtil.addPrivilegeToAclEntry(entry,
            PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));

        try {
          acl.addEntry(role, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    if (groupPrivileges != null) {
      Enumeration names = groupPrivileges.keys();

      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String[] privilegeNames = (String[]) groupPrivileges.get(name);
        BaseGroup group = this.getGroup(name);
        if (group == null) {
          continue;
        }

        JAclEntry entry = new JAclEntryImpl(name, this);
        entry.setPrincipal(group);
        entry = PermissionUtil.addPrivilegeToAclEntry(entry,
            PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));

        try {
          acl.addEntry(group, entry);
        } catch (NotOwnerException e) {
          ServiceLogger.logError(e, 3);
        }
      }
    }

    return acl;
  }

  /**
   * The provider getters return the instances set during construction by initProviders.
   */
  public AuthenticationProvider getAuthenticationProvider() {
    return this.authenticationProvider;
  }

  public AuthorizationProvider getAuthorizationProvider() {
    return this.authorizationProvider;
  }

  public UserProvider getUserProvider() {
    return this.userProvider;
  }

  public UserPermissionProvider getUserPermissionProvider() {
    return this.userPermissionProvider;
  }

  public UserPrivilegeProvider getUserPrivilegeProvider() {
    return this.userPrivilegeProvider;
  }

  public GroupProvider getGroupProvider() {
    return this.groupProvider;
  }

  public GroupPermissionProvider getGroupPermissionProvider() {
    return this.groupPermissionProvider;
  }

  public GroupPrivilegeProvider getGroupPrivilegeProvider() {
    return this.groupPrivilegeProvider;
  }

  public RoleProvider getRoleProvider() {
    return this.roleProvider;
  }

  public RolePermissionProvider getRolePermissionProvider() {
    return this.rolePermissionProvider;
  }

  public RolePrivilegeProvider getRolePrivilegeProvider() {
    return this.rolePrivilegeProvider;
  }

  public RoleGroupRelationProvider getRoleGroupRelationProvider() {
    return this.roleGroupRelationProvider;
  }

  public RoleUserRelationProvider getRoleUserRelationProvider() {
    return this.roleUserRelationProvider;
  }

  public GroupUserRelationProvider getGroupUserRelationProvider() {
    return this.groupUserRelationProvider;
  }

  public String getRealmName() {
    return this.realmName;
  }

  /**
   * Stores one listener; a later call replaces the earlier one rather than adding to it.
   */
  public void addUserFolderListener(UserFolderListener userFolderListener) {
    this.userFolderListener = userFolderListener;
  }
}
