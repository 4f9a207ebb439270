package jet.server.jrc.security.config.intf;

/**
 * This interface defines a set of methods manipulating with the Security
 * Configuration information. It is mainly used to load the configured custom API
 * information and gives access to it.
 */
public interface SecurityConfiguration
{

    /*----------------------------------------------------------------*\
    |                         Final Variables
    \*----------------------------------------------------------------*/
    /**
     * This variable denotes the 'provider name' of custom
     * authentication/authorization provider
     */
    public static final String AUTHENTICATION_PROVIDER = "authentication_provider";

    /**
     * Each name below is a key into both the descriptor table and the provider map, and must match
     * the names used in the XML file.
     */
    public static final String AUTHORIZATION_PROVIDER = "authorization_provider";

    /** This variable denotes the 'provider name' of custom user provider */
    public static final String USER_PERMISSION_PROVIDER = "user_permission_provider";

    public static final String USER_PRIVILEGE_PROVIDER = "user_privilege_provider";

    public static final String USER_PROVIDER = "user_provider";

    /** This variable denotes the 'provider name' of custom role provider */
    public static final String ROLE_PERMISSION_PROVIDER = "role_permission_provider";

    public static final String ROLE_PRIVILEGE_PROVIDER = "role_privilege_provider";

    public static final String ROLE_PROVIDER = "role_provider";

    /** This variable denotes the 'provider name' of custom group provider */
    public static final String GROUP_PERMISSION_PROVIDER = "group_permission_provider";

    public static final String GROUP_PRIVILEGE_PROVIDER = "group_privilege_provider";

    public static final String GROUP_PROVIDER = "group_provider";

    /** This variable denotes the 'provider name' of custom relation provider */
    public static final String GROUP_USER_RELATION_PROVIDER = "group_user_relation_provider";

    public static final String ROLE_GROUP_RELATION_PROVIDER = "role_group_relation_provider";

    public static final String ROLE_USER_RELATION_PROVIDER = "role_user_relation_provider";

    /*
     * The following Strings indicate default provider implementation class
     * name.
     */
    /** Default authentication/authorization provider class */
    public static final String defaultAuthenticationProvider = "jet.server.jrc.security.custom.db.AuthenticationProviderDBImpl";

    /**
     * Each default class here must implement the provider interface that
     * SecurityProvidersManagerImpl casts its instance to.
     */
    public static final String defaultAuthorizationProvider = "jet.server.jrc.security.custom.db.AuthorizationProviderDBImpl";

    /** Default user provider class */
    public static final String defaultUserPermissionProvider = "jet.server.jrc.security.custom.db.user.UserPermissionProviderDBImpl";

    public static final String defaultUserPrivilegeProvider = "jet.server.jrc.security.custom.db.user.UserPrivilegeProviderDBImpl";

    public static final String defaultUserProvider = "jet.server.jrc.security.custom.db.user.UserProviderDBImpl";

    /** Default role provider class */
    public static final String defaultRolePermissionProvider = "jet.server.jrc.security.custom.db.role.RolePermissionProviderDBImpl";

    public static final String defaultRolePrivilegeProvider = "jet.server.jrc.security.custom.db.role.RolePrivilegeProviderDBImpl";

    public static final String defaultRoleProvider = "jet.server.jrc.security.custom.db.role.RoleProviderDBImpl";

    /** Default group provider class */
    public static final String defaultGroupPermissionProvider = "jet.server.jrc.security.custom.db.group.GroupPermissionProviderDBImpl";

    public static final String defaultGroupPrivilegeProvider = "jet.server.jrc.security.custom.db.group.GroupPrivilegeProviderDBImpl";

    public static final String defaultGroupProvider = "jet.server.jrc.security.custom.db.group.GroupProviderDBImpl";

    /** Default relation provider class */
    public static final String defaultRoleUserRelationProvider = "jet.server.jrc.security.custom.db.relation.RoleUserRelationProviderDBImpl";

    public static final String defaultRoleGroupRelationProvider = "jet.server.jrc.security.custom.db.relation.RoleGroupRelationProviderDBImpl";

    public static final String defaultGroupUserRelationProvider = "jet.server.jrc.security.custom.db.relation.GroupUserRelationProviderDBImpl";

    /**
     * Default LDAP authentication provider
     */
    public static final String defaultLDAPAuthenticationProvider = "jet.server.jrc.security.custom.ldap.AuthenticationProviderLDAPImpl";

    /**
     * Default LDAP user provider
     */
    public static final String defaultLDAPUserProvider = "jet.server.jrc.security.custom.ldap.user.UserProviderLDAPImpl";

    /**
     * Default LDAP group provider
     */
    public static final String defaultLDAPGroupProvider = "jet.server.jrc.security.custom.ldap.group.GroupProviderLDAPImpl";

    /**
     * Default LDAP relation provider
     */
    public static final String defaultLDAPGroupUserRelationProvider = "jet.server.jrc.security.custom.ldap.relation.GroupUserRelationProviderLDAPImpl";

    /**
     * Default LDAP relation provider
     */
    public static final String defaultLDAPRoleUserRelationProvider = "jet.server.jrc.security.custom.ldap.relation.RoleUserRelationProviderLDAPImpl";

    /*----------------------------------------------------------------*\
    |                         Interface Methods
    \*----------------------------------------------------------------*/
    /**
     * Get all configured providers names
     * 
     * @return the Array of String
     */
    public String[] getAllNames();

    /**
     * Get all default classes names
     * 
     * @return the Array of String
     */
    public String[] getDefaultClasses();

    /**
     * Judge the activation state of the provider.
     * 
     * @param name
     *            the provider name whose activation state will be obtained
     * @return this is true when the provider is active, false for otherwise
     */
    public boolean isActive( String name );

    /**
     * Get the class name of the provider
     * 
     * @param name
     *            the provider name whose class name will be obtained
     * @return this is the name of the provider class
     */
    public String getClassName( String name );

    /**
     * Judge whether use built in api
     * 
     * @return this is true when using built in api, false for otherwise
     */
    public boolean useBuiltinAPI();

    /**
     * Judge whether use built in authorization provider
     * 
     * @return this is true when using built in authorization, false for
     *         otherwise
     */
    public boolean useBuiltinAuthorizationProvider();
}
