/*
 * Builds the table of provider descriptors from customizedAPI.xml in the install directory and
 * answers class-name and activation queries from it. init first reads the XML. If nothing was
 * read, it falls back to authentication and authorization class names from system properties or
 * ServerEnv; otherwise it prunes providers whose user, group or role provider is missing. If the
 * table is still empty, a legacy UserAuthenticator is loaded and wrapped by compatibility provider
 * descriptors. getDefaultClasses chooses between the built-in DB class list and an LDAP variant,
 * both aligned index by index with getAllNames.
 */
package jet.server.jrc.security.config.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;

import jet.Classes;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.config.ProviderDescriptorImpl;
import jet.server.jrc.security.config.intf.ProviderDescriptor;
import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.jrc.security.custom.comp.AuthenticationProviderCompImpl;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;
import jet.server.userman.SecurityDataLoader;
import jet.server.userman.UserAuthenticator;

import org.xml.sax.SAXException;

/**
 * Built upon .xml format files. This class implements SecurityConfiguration.
 */
public class SecurityConfigurationImpl implements SecurityConfiguration
{

    /**
     * all provider names.
     */
    private static String[] allNames =
    {
    AUTHENTICATION_PROVIDER,
            AUTHORIZATION_PROVIDER,
            USER_PERMISSION_PROVIDER,
            USER_PRIVILEGE_PROVIDER,
            USER_PROVIDER,
            ROLE_PERMISSION_PROVIDER,
            ROLE_PRIVILEGE_PROVIDER,
            ROLE_PROVIDER,
            GROUP_PERMISSION_PROVIDER,
            GROUP_PRIVILEGE_PROVIDER,
            GROUP_PROVIDER,
            GROUP_USER_RELATION_PROVIDER,
            ROLE_GROUP_RELATION_PROVIDER,
            ROLE_USER_RELATION_PROVIDER };

    /**
     * classes for the default implementation of the corresponding provider.
     */

    private static String[] defaultClasses =
    { defaultAuthenticationProvider,
            defaultAuthorizationProvider, defaultUserPermissionProvider,
            defaultUserPrivilegeProvider, defaultUserProvider,
            defaultRolePermissionProvider, defaultRolePrivilegeProvider,
            defaultRoleProvider,
            defaultGroupPermissionProvider, defaultGroupPrivilegeProvider,
            defaultGroupProvider, defaultGroupUserRelationProvider,
            defaultRoleGroupRelationProvider,
            defaultRoleUserRelationProvider };

    /**
     * Same slot order as allNames and defaultClasses. It differs from defaultClasses only at
     * authentication (0), user (4), group (10), group-user relation (11) and role-user relation
     * (13); every other slot keeps the DB class.
     */
    private static String[] ldapClasses =
    { defaultLDAPAuthenticationProvider,
            defaultAuthorizationProvider, defaultUserPermissionProvider,
            defaultUserPrivilegeProvider, defaultLDAPUserProvider,
            defaultRolePermissionProvider, defaultRolePrivilegeProvider,
            defaultRoleProvider,
            defaultGroupPermissionProvider, defaultGroupPrivilegeProvider,
            defaultLDAPGroupProvider, defaultLDAPGroupUserRelationProvider,
            defaultRoleGroupRelationProvider, defaultLDAPRoleUserRelationProvider };

    /**
     * Store ProviderDescriptor instances. [key=providerName,value=ProviderDescriptor
     * instance]
     */
    private Hashtable descriptors;

    /**
     * This file persists the custom API descriptions. The full path name of
     * this file is the install path + configFileName.
     */
    private String configFileName = "customizedAPI.xml";

    /**
     * Indicate how to initialize the instances of SecurityProvidersManager.
     * Directly use default implementation classes for custom providers or not.
     */
    private boolean defaultClassesOnly = false;

    /**
     * The constructor
     * 
     * @param install The path(absolute path) of install_server
     */
    public SecurityConfigurationImpl( String install )
    {
        // defaultClassesOnly stays false here, so getDefaultClasses may return the LDAP list.
        init( install );
    }

    /**
     * The constructor
     * 
     * @param install
     *            The path(absolute path) of install_server
     * @param defaultClassesOnly
     *            When <code>true</code>, user-defined classes for Custom
     *            APIs are not loaded, the implementation classes loaded for
     *            Custom APIs are all built-in classes. Otherwise, user-defined
     *            classes for Custom APIs may be used.
     */
    public SecurityConfigurationImpl( String install, boolean defaultClassesOnly )
    {
        // init does not read defaultClassesOnly, so setting the flag after init only changes what
        // getDefaultClasses returns.
        init( install );
        this.defaultClassesOnly = defaultClassesOnly;
    }

    /**
     * Initialize this configuration.
     * 
     * @param install
     *            The path(absolute path) of install_server
     */
    private void init( String install )
    {
        // Ensures plain concatenation forms a valid path: "/srv/server" becomes
        // "/srv/server/customizedAPI.xml". The same normalized value is later used to locate
        // classes.properties.
        if ( !( install.endsWith( File.separator ) ) )
            install = install + File.separator;
        String configFilePath = install + this.configFileName;
        // Starts with an empty table so that a missing file or a failed parse still leaves
        // descriptors non-null for the size checks below.
        descriptors = new Hashtable();
        // sends combined persist file path to SecurityXMLReader
        if ( new File( configFilePath ).exists() )
        {
            SecurityXMLReader reader = new SecurityXMLReader( configFilePath );
            try
            {
                reader.read();
                // Reached only when read succeeds. If read throws, the exception is logged and
                // descriptors keeps the empty table.
                this.descriptors = reader.getProperties();
            }
            catch ( ParserConfigurationException e )
            {
                ServiceLogger.logError( e, 6 );
            }
            catch ( IOException e )
            {
                ServiceLogger.logError( e );
            }
            catch ( SAXException e )
            {
                ServiceLogger.logError( e );
            }
        }
        // XML entries and system-property providers are mutually exclusive: properties are
        // consulted only when the XML yielded nothing.
        if ( this.descriptors.size() == 0 )
        {
            loadProvidersFromSystemProperties();
        }
        else
        {
            removeInconsistentProviders();
        }
        // Checked after either branch. It catches an absent XML with no system properties, and
        // also an XML that removeInconsistentProviders cleared for lacking an authentication
        // provider.
        if ( this.descriptors.size() == 0 )
        {
            loadCustomAuthenticators( install );
        }
    }

    /**
     * If no authentication provider is configured, all descriptors are
     * dropped. Otherwise, the permission, privilege and relation providers
     * depending on a missing user, group or role provider are removed.
     */
    private void removeInconsistentProviders()
    {
        // without an authentication provider the configuration is not usable
        if ( getClassName( SecurityConfiguration.AUTHENTICATION_PROVIDER ) == null )
        {
            // An XML configuration without an authentication class is discarded as a whole, so
            // init falls through to the legacy authenticator.
            this.descriptors.clear();
            return;
        }

        String userProviderClassName = getClassName( SecurityConfiguration.USER_PROVIDER );
        String groupProviderClassName = getClassName( SecurityConfiguration.GROUP_PROVIDER );
        String roleProviderClassName = getClassName( SecurityConfiguration.ROLE_PROVIDER );

        // Example: the XML defines user_permission_provider but no user_provider, so both user
        // permission and privilege entries and both relations involving users are dropped. The
        // SecurityProvidersManagerImpl then uses the default classes for those names.
        if ( userProviderClassName == null )
        {
            this.descriptors.remove( SecurityConfiguration.USER_PERMISSION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.USER_PRIVILEGE_PROVIDER );

            this.descriptors.remove( SecurityConfiguration.GROUP_USER_RELATION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.ROLE_USER_RELATION_PROVIDER );
        }
        // A relation provider is removed if either of its two sides is missing, so group-user can
        // be removed here or in the user branch.
        if ( groupProviderClassName == null )
        {
            this.descriptors.remove( SecurityConfiguration.GROUP_PERMISSION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.GROUP_PRIVILEGE_PROVIDER );

            this.descriptors.remove( SecurityConfiguration.GROUP_USER_RELATION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.ROLE_GROUP_RELATION_PROVIDER );
        }
        if ( roleProviderClassName == null )
        {
            this.descriptors.remove( SecurityConfiguration.ROLE_PERMISSION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.ROLE_PRIVILEGE_PROVIDER );

            this.descriptors.remove( SecurityConfiguration.ROLE_GROUP_RELATION_PROVIDER );
            this.descriptors.remove( SecurityConfiguration.ROLE_USER_RELATION_PROVIDER );
        }

    }

    /**
     * Load providers info from system properties
     */
    private void loadProvidersFromSystemProperties()
    {
        // The system property takes precedence over ServerEnv for each of the two providers
        // independently.
        String sysAuthenticationProvider = System.getProperty( "com.mirevo.AuthenticationProvider" );
        if ( sysAuthenticationProvider == null )
            sysAuthenticationProvider = ServerEnv.getCustomAuthenticationProvider();

        String sysAuthorizationProvider = System.getProperty( "com.mirevo.AuthorizationProvider" );
        if ( sysAuthorizationProvider == null )
            sysAuthorizationProvider = ServerEnv.getCustomAuthorizationProvider();

        // If only one of the two is set, the other gets the built-in class from
        // jet.server.jrc.security.custom; if neither is set, nothing is added and init goes on to
        // the legacy authenticator.
        if ( ( sysAuthenticationProvider != null ) || ( sysAuthorizationProvider != null ) )
        {
            if ( sysAuthenticationProvider == null )
                sysAuthenticationProvider = "jet.server.jrc.security.custom.DefaultAuthenticationProvider";
            if ( sysAuthorizationProvider == null )
                sysAuthorizationProvider = "jet.server.jrc.security.custom.DefaultAuthorizationProvider";

            // Descriptors created in this class are marked inactive, so isActive returns false for
            // them.
            ProviderDescriptor authenticationDescriptor = new ProviderDescriptorImpl( SecurityConfiguration.AUTHENTICATION_PROVIDER, sysAuthenticationProvider,
                    false );
            ProviderDescriptor authorizationDescriptor = new ProviderDescriptorImpl( SecurityConfiguration.AUTHORIZATION_PROVIDER, sysAuthorizationProvider,
                    false );

            this.descriptors.put( SecurityConfiguration.AUTHENTICATION_PROVIDER, authenticationDescriptor );
            this.descriptors.put( SecurityConfiguration.AUTHORIZATION_PROVIDER, authorizationDescriptor );
        }
    }

    /**
     * Load custom authenticator from user specified 'UserAuthenticator'. If
     * the authenticator is a jet.server.userman.JReportImplementation, no
     * compatibility providers are registered.
     */
    private void loadCustomAuthenticators( String install )
    {
        UserAuthenticator authenticator = null;
        SecurityDataLoader loader = null;
        // The system property path creates only the authenticator; a SecurityDataLoader can only
        // come from classes.properties.
        if ( System.getProperty( "com.mirevo.authenticator" ) != null )
        {
            try
            {
                // Any failure, including a class that is not a UserAuthenticator, is logged and
                // leaves authenticator null, so no compatibility providers are registered.
                authenticator = ( UserAuthenticator ) Class.forName( System.getProperty( "com.mirevo.authenticator" ) ).newInstance();
            }
            catch ( Throwable ex )
            {
                ServiceLogger.logError( ex );
            }
        }
        else
        {
            // loads specified implementation from ./classes.properties
            String path = install + "classes.properties";

            try
            {
                // Classes.loadData must run first; the later lookups of "UserAuthenticator" and
                // its loader read the data it loads.
                Classes.loadData( path, new ExProperties() );
                authenticator = ( UserAuthenticator ) Classes.newInstance( "UserAuthenticator" );

                String prompt = "";
                String separator = System.getProperty( "line.separator" );
                separator += '\t';

                prompt += "class.UserAuthenticator = " + Classes.getClass( "UserAuthenticator" );
                prompt += separator + "class.UserAuthenticator.loader = " + Classes.getClass( "UserAuthenticator.loader" );
                prompt += separator + "UserAuthenticator.loader.path = " + Classes.getProperty( "UserAuthenticator.loader.path" );

                // Logs the configured authenticator class, loader class and loader path, one per
                // tab-indented line, to help trace which implementation was picked.
                ServiceLogger.logDebug( 6630045, prompt, 6 );

                // The loader is optional; it is created only when a loader class is configured.
                if ( Classes.getClass( "UserAuthenticator.loader" ) != null )
                    loader = ( SecurityDataLoader ) Classes.newInstance( "UserAuthenticator.loader" );
            }
            catch ( Exception ex )
            {
                ServiceLogger.logError( ex );
            }
        }

        // JReportImplementation instances are left alone, so the table stays empty and the manager
        // uses the default classes for every name.
        if ( ( authenticator != null ) && !( authenticator instanceof JReportImplementation ) )
        {
            // registers the compatibility providers wrapping the authenticator
            AuthenticationProviderCompImpl.setUserAuthenticator( authenticator );
            // The mail list is copied into UserDataToolkit only when the authenticator supplies
            // one.
            if ( authenticator.getMailList() != null )
                UserDataToolkit.setMailList( authenticator.getMailList() );

            // Only authentication, authorization and user get compatibility classes; the other
            // eleven names have no descriptor, so getClassName returns null for them and the
            // defaults apply.
            ProviderDescriptor authenticationDescriptor = new ProviderDescriptorImpl( SecurityConfiguration.AUTHENTICATION_PROVIDER,
                    "jet.server.jrc.security.custom.comp.AuthenticationProviderCompImpl", false );
            ProviderDescriptor authorizationDescriptor = new ProviderDescriptorImpl( SecurityConfiguration.AUTHORIZATION_PROVIDER,
                    "jet.server.jrc.security.custom.comp.AuthorizationProviderCompImpl", false );
            ProviderDescriptor userDescriptor = new ProviderDescriptorImpl( SecurityConfiguration.USER_PROVIDER,
                    "jet.server.jrc.security.custom.comp.UserProviderCompImpl", false );

            this.descriptors.put( SecurityConfiguration.AUTHENTICATION_PROVIDER, authenticationDescriptor );
            this.descriptors.put( SecurityConfiguration.AUTHORIZATION_PROVIDER, authorizationDescriptor );
            this.descriptors.put( SecurityConfiguration.USER_PROVIDER, userDescriptor );
        }
        // initializes the authenticator with necessary(user defined)
        // information
        if ( ( loader != null ) && !( loader instanceof JReportImplementation ) )
        {
            // The loader runs whether or not an authenticator was registered above, and receives
            // the path configured in classes.properties.
            String path = Classes.getProperty( "UserAuthenticator.loader.path" );
            loader.loadData( path );
        }
    }

    public String[] getAllNames()
    {
        // Returns the static array shared by all instances; its order defines the slot pairing
        // used with getDefaultClasses.
        return this.allNames;
    }

    public String[] getDefaultClasses()
    {
        // The flag overrides the LDAP check, forcing the DB classes in every slot.
        if ( this.defaultClassesOnly )
            return this.defaultClasses;

        // Evaluated on every call, so the answer follows the LDAP manager's current setting rather
        // than the state at construction.
        if ( UserDataToolkit.getLdapManager().isEnableNoneImportedLDAPSupport() )
            return this.ldapClasses;
        else

            return this.defaultClasses;
    }

    public boolean isActive( String providerName )
    {
        // An unknown name counts as inactive rather than failing.
        ProviderDescriptor descriptor = ( ProviderDescriptor ) this.descriptors.get( providerName );
        if ( descriptor == null )
            return false;
        return descriptor.isActive();
    }

    public String getClassName( String providerName )
    {
        ProviderDescriptor descriptor = ( ProviderDescriptor ) this.descriptors.get( providerName );
        String className = null;
        if ( descriptor != null )
        {
            // Returns null when the name has no descriptor; SecurityProvidersManagerImpl treats
            // null as "use the default class".
            className = descriptor.getProviderClassName();
        }
        return className;
    }

    public boolean useBuiltinAPI()
    {
        // After init, a non-empty table always holds an authentication class: the XML path prunes
        // or clears, and both fallbacks add one. The equals call therefore does not hit null once
        // the table has entries.
        return ( ( this.descriptors.size() == 0 ) || ( getClassName( SecurityConfiguration.AUTHENTICATION_PROVIDER ).equals( defaultAuthenticationProvider ) ) );
    }

    public boolean useBuiltinAuthorizationProvider()
    {
        // True whenever no authorization descriptor exists, for example an XML that configures
        // only authentication and user providers.
        return ( getClassName( SecurityConfiguration.AUTHORIZATION_PROVIDER ) == null );
    }

}
