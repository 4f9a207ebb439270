/*
 * Keeps the JNDI environment entries for an LDAP connection as a Hashtable, derived from a static
 * set of ldaprealm.* properties that every instance shares. The properties come from the server
 * configuration (loadProperties), from a copy given to the constructor, or from a UI map
 * (refresh). buildEnvironments then restores the JNDI defaults and maps the URL, SSL, principal,
 * credential and authentication properties onto JNDI keys. buildProperties fills in missing
 * properties with defaults and strips the root suffix from the user and group DNs, and
 * saveProperties writes the properties back. Because props and comments are static, a change made
 * through any instance is seen by all of them and by the static getProperty.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

/**
 * Being a Hashtable, an instance can be passed directly as the environment to InitialLdapContext.
 */
public class LdapEnvironments extends Hashtable
{
    // gengral enviroments
    public static final String ENV_ENABLE_SUPPORT = "ldaprealm.enable_ldap_support";
    /**
     * toJndiName maps only the URL, SSL, principal, credential and authentication keys. The port
     * and root are folded into the URL, and the other keys stay properties only.
     */
    public static final String ENV_URL = "ldaprealm.url";
    public static final String ENV_SSL = "ldaprealm.ssl";
    public static final String ENV_PRINCIPAL = "ldaprealm.principal";
    public static final String ENV_CREDENTIAL = "ldaprealm.credential";
    public static final String ENV_AUTHEN = "ldaprealm.authentication";
    public static final String ENV_PORT = "ldaprealm.port";
    public static final String ENV_ROOT = "ldaprealm.root";

    /**
     * The run mode stores one of the two display strings below; buildProperties defaults it to
     * OPT_GET_MODE.
     */
    public static final String ENV_RUNMODE = "ldaprealm.running_mode";
    public static final String OPT_GET_MODE = "Get all users and groups when RunTime";
    public static final String OPT_CHECK_MODE = "Check user from Ldap Server when user login";

    // sync user and group

    public static final String OPT_IMPORT_ASK = "Ask before overwrite";
    public static final String OPT_IMPORT_OVERWRITE = "Overwrite all existing users or groups";

    // LDAP schema
    public static final String OPT_USER_SETTING = "Current Settings";
    public static final String OPT_NDS_SETTING = "Novell Directory Server";
    public static final String OPT_IPLANET_SETTING = "iPlanet Directory Server";
    public static final String OPT_MS_SITE_SETTING = "Microsoft Site Server";
    public static final String OPT_OPENLDAP_SETTING = "OpenLDAP Directory Server";
    public static final String OPT_WIN2000AD_SETTING = "Win2000 Active Directory";
    public static final String OPT_LOTUSDOMINO_SETTING = "Lotus Domino on NT";

    // user's scheme
    public static final String ENV_USER_SCHEME_USERID = "ldaprealm.scheme.user.user_id";
    public static final String ENV_USER_SCHEME_COMMONNAME = "ldaprealm.scheme.user.common_name";
    public static final String ENV_USER_SCHEME_PASSWROD = "ldaprealm.scheme.user.password";
    public static final String ENV_USER_SCHEME_DN = "ldaprealm.scheme.user.distinguish_name";
    public static final String ENV_USER_SCHEME_FILTER = "ldaprealm.scheme.user.search_filter";

    // group's scheme
    public static final String ENV_GROUP_SCHEME_COMMONNAME = "ldaprealm.scheme.group.common_name";
    public static final String ENV_GROUP_SCHEME_MEMBERTYPE = "ldaprealm.scheme.group.member_type";
    public static final String ENV_GROUP_SCHEME_DN = "ldaprealm.scheme.group.distinguish_name";
    public static final String ENV_GROUP_SCHEME_FILTER = "ldaprealm.scheme.group.search_filter";
    public static final String ENV_GROUP_SCHEME_ADMINGROUP = "ldaprealm.scheme.group.admin_group";

    /**
     * Static, so every instance reads and writes the same map. loadProperties and buildProperties
     * replace the reference itself rather than filling the map.
     */
    private static ExProperties props = new ExProperties();
    private static String comments = "";

    //get server environments
    private static ServerEnv serverEnv = new ServerEnv();

    /**
     * initDefaults runs before loadProperties, which ends by calling buildEnvironments.
     */
    public LdapEnvironments()
    {
        initDefaults();
        loadProperties();
    }

    /**
     * The previous shared map is cleared in place, then replaced with a clone of ldapProps, so no
     * entries from the earlier configuration remain.
     */
    public LdapEnvironments(ExProperties ldapProps)
    {
        initDefaults();
        props.clear();
        props = (ExProperties) ldapProps.clone();
        this.buildEnvironments();
    }

    /**
     * clear removes every entry, including ones built earlier, before the factory, protocol
     * version and referral defaults are put back.
     */
    private void initDefaults()
    {
        this.clear();
        put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        put("java.naming.ldap.version", "2");
        put("java.naming.referral", "follow");
    }

    /**
     * Returns null for any other key, and buildEnvironments skips such keys.
     */
    private String toJndiName(String strEnvName)
    {
        if (strEnvName.equals(ENV_URL))
            return Context.PROVIDER_URL;
        else if (strEnvName.equals(ENV_PRINCIPAL))
            return Context.SECURITY_PRINCIPAL;
        else if (strEnvName.equals(ENV_CREDENTIAL))
            return Context.SECURITY_CREDENTIALS;
        else if (strEnvName.equals(ENV_AUTHEN))
            return Context.SECURITY_AUTHENTICATION;
        else if (strEnvName.equals(ENV_SSL))
            return Context.SECURITY_PROTOCOL;
        else
            return null;
    }

    public void refresh()
    {
        loadProperties();
        buildEnvironments();
    }

    /**
     * The properties become exactly the entries of uiProps; every key must be a String because of
     * the cast.
     */
    public void refresh(Hashtable uiProps)
    {
        Enumeration keyEnum = uiProps.keys();
        String key;
        props.clear();
        while (keyEnum.hasMoreElements())
        {
            key = (String) keyEnum.nextElement();
            props.put(key, uiProps.get(key));
        }
        buildEnvironments();
    }

    /**
     * Set java environment parameters with the LDAP properties
     */
    public void buildEnvironments()
    {
        String key = "";
        String value = "";
        String sslFlag = "";

        // Clearing first ensures that a key removed from the properties does not linger from an
        // earlier build.
        initDefaults(); // restore all defaults !!!

        Enumeration keyEnum = props.keys();
        while (keyEnum.hasMoreElements())
        {
            key = (String) keyEnum.nextElement();
            String jndiName = toJndiName(key);
            value = props.getProperty(key);
            // "true" becomes the security protocol "ssl", and "false" adds nothing. Any other
            // value is passed on unchanged as the protocol.
            if (key.equals(ENV_SSL))
            {
                if (value.equals("true"))
                    value = "ssl";
                else if (value.equals("false"))
                    jndiName = null;
            }

            if (key.equals(ENV_URL))
            {
                String root = props.getProperty(ENV_ROOT);
                if (root == null)
                    root = "";
                value += ":" + props.getProperty(ENV_PORT) + "/" + root;
            }

            if (jndiName != null)
                this.put(jndiName, value);
        }
    }

    /**
     * Build up properties for building environment
     */
    public void buildProperties()
    {
        // Every key ends up present in the new map, which replaces the shared properties at the
        // end. The environments are not rebuilt here.
        ExProperties uiProps = new ExProperties();

        uiProps.setProperty(ENV_ENABLE_SUPPORT, props.containsKey(ENV_ENABLE_SUPPORT) ? props.getProperty(ENV_ENABLE_SUPPORT) : "false");
        uiProps.setProperty(ENV_URL, props.containsKey(ENV_URL) ? props.getProperty(ENV_URL) : "");
        uiProps.setProperty(ENV_SSL, props.containsKey(ENV_SSL) ? props.getProperty(ENV_SSL) : "false");
        uiProps.setProperty(ENV_PRINCIPAL, props.containsKey(ENV_PRINCIPAL) ? props.getProperty(ENV_PRINCIPAL) : "");
        uiProps.setProperty(ENV_CREDENTIAL, props.containsKey(ENV_CREDENTIAL) ? props.getProperty(ENV_CREDENTIAL) : "");
        uiProps.setProperty(ENV_AUTHEN, props.containsKey(ENV_AUTHEN) ? props.getProperty(ENV_AUTHEN) : "none");
        uiProps.setProperty(ENV_PORT, props.containsKey(ENV_PORT) ? props.getProperty(ENV_PORT) : "389");
        String dn = "";
        String objPath = "";
        int location = 0;
        String root = props.containsKey(ENV_ROOT) ? props.getProperty(ENV_ROOT) : "";
        uiProps.setProperty(ENV_ROOT, root);
        uiProps.setProperty(ENV_RUNMODE, props.containsKey(ENV_RUNMODE) ? props.getProperty(ENV_RUNMODE) : OPT_GET_MODE);

        uiProps.setProperty(ENV_USER_SCHEME_USERID, props.containsKey(ENV_USER_SCHEME_USERID) ? props.getProperty(ENV_USER_SCHEME_USERID) : "uid");
        uiProps.setProperty(ENV_USER_SCHEME_COMMONNAME, props.containsKey(ENV_USER_SCHEME_COMMONNAME) ? props.getProperty(ENV_USER_SCHEME_COMMONNAME) : "cn");
        uiProps.setProperty(ENV_USER_SCHEME_PASSWROD, props.containsKey(ENV_USER_SCHEME_PASSWROD) ? props.getProperty(ENV_USER_SCHEME_PASSWROD) : "userPassword");
        // The first "dc" is found. If the text from there on equals the root (ignoring case), it
        // and the comma before it are dropped. For example, "ou=people,dc=example,dc=com" with
        // root "dc=example,dc=com" finds "dc" at 10 and keeps "ou=people".
        dn = props.containsKey(ENV_USER_SCHEME_DN) ? props.getProperty(ENV_USER_SCHEME_DN) : "ou=people";
        if (dn != null && dn.trim().length() > 0)
        {
            location = dn.indexOf("dc");
            if (location != -1)
            {
                objPath = dn.substring(location);
                // location - 1 drops the comma before the root. If "dc" is at position 0, the DN
                // is the root itself and becomes empty.
                if (objPath.equalsIgnoreCase(root))
                    dn = location > 0 ? dn.substring(0, location - 1) : "";
            }
        }
        uiProps.setProperty(ENV_USER_SCHEME_DN, dn);
        uiProps.setProperty(ENV_USER_SCHEME_FILTER, props.containsKey(ENV_USER_SCHEME_FILTER) ? props.getProperty(ENV_USER_SCHEME_FILTER) : "");

        uiProps.setProperty(ENV_GROUP_SCHEME_COMMONNAME, props.containsKey(ENV_GROUP_SCHEME_COMMONNAME) ? props.getProperty(ENV_GROUP_SCHEME_COMMONNAME) : "cn");
        uiProps.setProperty(ENV_GROUP_SCHEME_MEMBERTYPE, props.containsKey(ENV_GROUP_SCHEME_MEMBERTYPE) ? props.getProperty(ENV_GROUP_SCHEME_MEMBERTYPE) : "uniqueMember");
        // Group DN stripping, the same as for the user DN above.
        dn = props.containsKey(ENV_GROUP_SCHEME_DN) ? props.getProperty(ENV_GROUP_SCHEME_DN) : "ou=groups";
        if (dn != null && dn.trim().length() > 0)
        {
            location = dn.indexOf("dc");
            if (location != -1)
            {
                objPath = dn.substring(location);
                if (objPath.equalsIgnoreCase(root))
                    dn = location > 0 ? dn.substring(0, location - 1) : "";
            }
        }
        uiProps.setProperty(ENV_GROUP_SCHEME_DN, dn);
        uiProps.setProperty(ENV_GROUP_SCHEME_FILTER, props.containsKey(ENV_GROUP_SCHEME_FILTER) ? props.getProperty(ENV_GROUP_SCHEME_FILTER) : "");
        uiProps.setProperty(ENV_GROUP_SCHEME_ADMINGROUP, props.containsKey(ENV_GROUP_SCHEME_ADMINGROUP) ? props.getProperty(ENV_GROUP_SCHEME_ADMINGROUP) : "");
        props = uiProps;
    }

    public void setComments(String comm)
    {
        comments = comm;
    }

    public String getComments()
    {
        return comments;
    }

    /**
     * Writes to the shared map only; the environments change once buildEnvironments runs.
     */
    public void setProperty(String key, String value)
    {
        props.put(key, value);
    }

    /**
     * Static, and reads the shared map. A missing key gives "" rather than null.
     */
    public static String getProperty(String key)
    {
        if (props.get(key) != null)
            return (String) props.get(key);
        else
            return "";
    }

    public void replaceProperty(String key, String value)
    {
        props.remove(key);
        props.put(key, value);
    }

    /**
     * A key that is not already present is ignored rather than added.
     */
    public void replaceEnvironments(String key, String value)
    {
        if (this.containsKey(key))
        {
            this.remove(key);
            this.put(key, value);
        }
    }

    /**
     * Load the LDAP configuration into the properties
     */
    public void loadProperties()
    {
        int location = 0;
        String userDN = "";
        String groupDN = "";
        String objPath = "";
        // Clears the old shared map in place before the reference is replaced by the server
        // configuration.
        props.clear();

        props = serverEnv.getLdapConfig();

        // additional processing for LDAP DN
        String root = (String) props.get(ENV_ROOT);
        // The stripped DN is written back even when no root suffix was found.
        userDN = (String) props.get(ENV_USER_SCHEME_DN);
        if (userDN != null && userDN.trim().length() > 0)
        {
            // This strips the root from the DN in the same way as buildProperties.
            location = userDN.indexOf("dc");
            if (location != -1)
            {
                objPath = userDN.substring(location);
                if (objPath.equalsIgnoreCase(root))
                    userDN = location > 0 ? userDN.substring(0, location - 1) : "";
            }
            props.remove(ENV_USER_SCHEME_DN);
            props.put(ENV_USER_SCHEME_DN, userDN);
        }
        groupDN = (String) props.get(ENV_GROUP_SCHEME_DN);
        if (groupDN != null && groupDN.trim().length() > 0)
        {
            location = groupDN.indexOf("dc");
            if (location != -1)
            {
                objPath = groupDN.substring(location);
                if (objPath.equalsIgnoreCase(root))
                    groupDN = location > 0 ? groupDN.substring(0, location - 1) : "";
            }
            props.remove(ENV_GROUP_SCHEME_DN);
            props.put(ENV_GROUP_SCHEME_DN, groupDN);
        }
        this.buildEnvironments();
    }

    /**
     * Save latest configuration
     * 
     */
    public void saveProperties()
    {
        // Saves the current shared properties; the built environments are not saved.
        serverEnv.saveLdapConfiguration(props);
    }

    /**
     * Lists each environment entry, skipping the BER trace key and masking the credentials value.
     */
    public void showInfo()
    {
        String key;
        String value;
        System.out.println("Environments list:");
        Enumeration keyEnum = keys();
        while (keyEnum.hasMoreElements())
        {
            key = (String) keyEnum.nextElement();
            if (key.equals("com.sun.jndi.ldap.trace.ber"))
                continue;
            value = (String) get(key);
            if (key.equals(Context.SECURITY_CREDENTIALS))
                value = "********";
            System.out.println(key + "  |  " + value);
        }
    }
}
