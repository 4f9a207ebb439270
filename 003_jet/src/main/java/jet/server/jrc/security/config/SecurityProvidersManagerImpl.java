/*
 * Maps every provider name from a SecurityConfiguration to one live provider object, creating all
 * of them when the manager is constructed. The constructor stores the configuration and runs init.
 * For each name, init loads either the configured class or the default class at the same index.
 * Names that resolve to the same class share a single instance. Each getter then looks up a fixed
 * name and casts the stored object to the provider interface it returns; no class is loaded after
 * construction.
 */
package jet.server.jrc.security.config;

import java.util.Hashtable;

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
import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;

public class SecurityProvidersManagerImpl implements SecurityProvidersManager
{
    /**
     * Read only during init, for the provider names, their configured class names and the default
     * classes; the getters never consult it.
     */
    SecurityConfiguration configuration;

    /**
     * Provider name to provider instance, filled once by init and only read afterwards. Several
     * keys may hold the same object.
     */
    private Hashtable providers;

    public SecurityProvidersManagerImpl( SecurityConfiguration configuration )
    throws InstantiationException, IllegalAccessException,
    ClassNotFoundException
    {
        this.configuration = configuration;
        init();
    }

    private void init() throws InstantiationException, IllegalAccessException,
    ClassNotFoundException
    {
        // The initial capacity is only a sizing hint; the table still grows if getAllNames returns
        // more names.
        providers = new Hashtable( 14 );

        String[] allNames = this.configuration.getAllNames();
        // Indexed in step with allNames: defaultClasses[i] is the fallback for allNames[i]. If
        // this array is shorter, a name without a configured class throws
        // ArrayIndexOutOfBoundsException.
        String[] defaultClasses = this.configuration.getDefaultClasses();
        String className;
        // one shared instance per implementation class
        Hashtable classInstances = new Hashtable();
        Object instance;
        for ( int i = 0; i < allNames.length; i++ )
        {
            // If a name appears twice, the first occurrence decides its instance and later ones
            // are skipped.
            if ( providers.containsKey( allNames[i] ) )
                continue;
            className = this.configuration.getClassName( allNames[i] );
            // A name with no descriptor in the configuration gets the built-in class for its slot.
            // As a result, every name listed by getAllNames ends up with an entry in providers.
            if ( className == null )
                className = defaultClasses[i];
            // Example: if authentication_provider and authorization_provider both resolve to class
            // X, the first pass creates one X. The second pass finds X in classInstances and
            // reuses it, so both getters return the same object.
            if ( !classInstances.containsKey( className ) )
            {
                // The class needs an accessible no-argument constructor. Any loading or
                // instantiation failure propagates out of the constructor, so no manager is
                // produced.
                instance = Class.forName( className ).newInstance();
                providers.put( allNames[i], instance );
                classInstances.put( className, instance );
            }
            else
            {
                providers.put( allNames[i], classInstances.get( className ) );
            }

        }
        // classInstances is only a dedupe table for this pass; the instances stay reachable
        // through providers.
        classInstances.clear();
    }

    /**
     * Get provider used for user authentication.
     */
    public AuthenticationProvider getAuthenticationProvider()
    throws ClassCastException
    {
        // Each getter follows the same pattern. It returns null if the name has no entry, and
        // throws ClassCastException if the loaded class does not implement the requested
        // interface.
        return ( AuthenticationProvider ) this.providers.get( SecurityConfiguration.AUTHENTICATION_PROVIDER );
    }

    /**
     * Get provider used for user authorization.
     */
    public AuthorizationProvider getAuthorizationProvider()
    throws ClassCastException
    {
        return ( AuthorizationProvider ) this.providers.get( SecurityConfiguration.AUTHORIZATION_PROVIDER );
    }

    /**
     * Get provider used for user permission.
     */
    public UserPermissionProvider getUserPermissionProvider()
    throws ClassCastException
    {
        return ( UserPermissionProvider ) this.providers.get( SecurityConfiguration.USER_PERMISSION_PROVIDER );
    }

    /**
     * Get provider used for user privilege.
     */
    public UserPrivilegeProvider getUserPrivilegeProvider()
    throws ClassCastException
    {
        return ( UserPrivilegeProvider ) this.providers.get( SecurityConfiguration.USER_PRIVILEGE_PROVIDER );
    }

    /**
     * Get provider used for user.
     */
    public UserProvider getUserProvider() throws ClassCastException
    {
        return ( UserProvider ) this.providers.get( SecurityConfiguration.USER_PROVIDER );
    }

    /**
     * Get provider used for group permission.
     */
    public GroupPermissionProvider getGroupPermissinProvider()
    throws ClassCastException
    {
        return ( GroupPermissionProvider ) this.providers.get( SecurityConfiguration.GROUP_PERMISSION_PROVIDER );
    }

    /**
     * Get provider used for group privilege.
     */
    public GroupPrivilegeProvider getGroupPrivilegeProvider()
    throws ClassCastException
    {
        return ( GroupPrivilegeProvider ) this.providers.get( SecurityConfiguration.GROUP_PRIVILEGE_PROVIDER );
    }

    /**
     * Get provider used for group.
     */
    public GroupProvider getGroupProvider() throws ClassCastException
    {
        return ( GroupProvider ) this.providers.get( SecurityConfiguration.GROUP_PROVIDER );
    }

    /**
     * Get provider used for role permission.
     */
    public RolePermissionProvider getRolePermissionProvider()
    throws ClassCastException
    {
        return ( RolePermissionProvider ) this.providers.get( SecurityConfiguration.ROLE_PERMISSION_PROVIDER );
    }

    /**
     * Get provider used for role privilege.
     */
    public RolePrivilegeProvider getRolePrivilegeProvider()
    throws ClassCastException
    {
        return ( RolePrivilegeProvider ) this.providers.get( SecurityConfiguration.ROLE_PRIVILEGE_PROVIDER );
    }

    /**
     * Get provider used for role.
     */
    public RoleProvider getRoleProvider() throws ClassCastException
    {
        // Because instances are shared per class, state kept inside one provider object is visible
        // through every getter whose name resolved to that class.
        return ( RoleProvider ) this.providers.get( SecurityConfiguration.ROLE_PROVIDER );
    }

    /**
     * Get provider used for relationship between group and user.
     */
    public GroupUserRelationProvider getGroupUserRelationProvider()
    throws ClassCastException
    {
        return ( GroupUserRelationProvider ) this.providers.get( SecurityConfiguration.GROUP_USER_RELATION_PROVIDER );
    }

    /**
     * Get provider used for relationship between role and group.
     */
    public RoleGroupRelationProvider getRoleGroupRelationProvider()
    throws ClassCastException
    {
        return ( RoleGroupRelationProvider ) this.providers.get( SecurityConfiguration.ROLE_GROUP_RELATION_PROVIDER );
    }

    /**
     * Get provider used for relationship between role and user.
     */
    public RoleUserRelationProvider getRoleUserRelationProvider()
    throws ClassCastException
    {
        return ( RoleUserRelationProvider ) this.providers.get( SecurityConfiguration.ROLE_USER_RELATION_PROVIDER );
    }
}
