/*
 * Maintains one shared JNDI directory context to an LDAP server, built from settings held in
 * LDAPEnvironments. It uses that context to check user passwords, look up users and groups, expand
 * group members, and test search filters. If opening the context directly fails, a background
 * ConnectionCreator thread retries the open while the caller waits up to a socket timeout. Every
 * lookup first calls getLdapContext, which probes the context and reconnects when the probe fails.
 * All lookups share one LDAPAttributeUtil whose current attribute set each search overwrites, so
 * the synchronized methods keep its getters tied to the entry just read.
 */
package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import jet.JSvrResource;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * LDAP-backed LDAPConnection. Each instance owns one admin context in m_dirCTX. Password checks
 * bind a second, short-lived context with the user's own credentials.
 */
public class LDAPConnectionImpl implements LDAPConnection {

    /**
     * Shared admin context. Null means not connected. It is set by connect, reconnect and
     * ConnectionCreator.run, and cleared by disconnect and by a failed fallback open.
     */
    private DirContext  m_dirCTX     = null;
    /**
     * JNDI environment used to open the admin context. isValidLDAPUser clones it before swapping
     * in a user's principal and credentials, so this table keeps the admin settings.
     */
    private Hashtable   m_env         = null;
    private LDAPEnvironments  m_ldapEnv      = null;
    /**
     * Shared attribute reader. Lookup methods call setAttributes on it before reading names,
     * emails or descriptions, so its getters reflect whichever entry was set last. Its getUserDN
     * and getGroupDN serve as search bases.
     */
    private LDAPAttributeUtil m_ldapAttrUtil = null;
    /**
     * Outcome of the latest open attempt, whether made directly or by ConnectionCreator. connect
     * and reconnect return it.
     */
    private boolean    m_isConnected = false;
    /**
     * Stays true until a ConnectionCreator run finishes, whether it succeeds or fails. connect
     * reads it after waiting to tell a finished background attempt from a timeout. Only reconnect
     * sets it back to true.
     */
    private boolean    m_creating = true;

    /**
     * Only stores the settings; no connection is opened until connect or the first getLdapContext
     * call.
     */
    public LDAPConnectionImpl( LDAPEnvironments ldapEnv ){
        m_ldapEnv = ldapEnv;
        m_ldapAttrUtil = new LDAPAttributeUtil( ldapEnv );
        m_env       = ldapEnv.getLDAPEnv();
    }

    /**
     * Tries to open the admin context on the calling thread first. If that throws, it starts a
     * ConnectionCreator to retry the same environment and waits up to socketTimeoutMillis. If the
     * thread has not finished by then, it is interrupted and the attempt counts as failed. Returns
     * m_isConnected, which is true only if one of the two opens succeeded.
     */
    @Override
    public synchronized boolean connect(){
        try{
            // Cleared before the attempt so that a throwing constructor leaves it false, which is
            // what sends the catch block into the fallback path.
            m_isConnected = false;
            InitialDirContext dirCTX = new InitialDirContext( this.m_env );            
            m_isConnected = true;
            this.m_dirCTX = dirCTX;
        }catch(Exception e){
            try {
                // Only reached when the direct open failed. The fallback repeats it on another
                // thread so that the wait below can bound how long the caller blocks.
                if (m_isConnected == false) {
                    ConnectionCreator creator = new ConnectionCreator(
                            this, "connect LDAP[" + System.currentTimeMillis()
                                    + "]");
                    creator.start();
                    synchronized (creator) {
                        // wait is called on this instance, which is legal because the method is
                        // synchronized on it. The instance monitor is released while waiting.
                        // Example: socketTime "5" gives wait(5000).
                        wait(socketTimeoutMillis());
                    }
                    // If m_creating is still true, run has not reached its finally block, so the
                    // attempt is abandoned. If it is false, m_isConnected and m_dirCTX already
                    // hold the thread's result.
                    if (m_creating) {
                        if (creator.isAlive()) {
                            creator.interrupt();
                        }
                        throw new NamingException(
                                "Wrong LDAP server port type!(SSL and plain)");
                    }
                }
            } catch (Exception ex) {
                // Any failure here, including the NamingException thrown just above after a
                // timeout, is logged, clears the context and yields false.
                ServiceLogger.logError(ex);
                this.m_dirCTX = null;
                return false;
            }
        }
        return m_isConnected;
    }
    /**
     * Swaps in new settings, a new attribute reader and a new environment table, closes the
     * current context, then opens a new one with the same direct-then-background fallback as
     * connect. Resetting m_creating lets a finished fallback thread be detected again.
     */
    @Override
    public synchronized boolean reconnect(LDAPEnvironments ldapEnv) {
        try {
            this.m_ldapEnv = ldapEnv;
            this.m_ldapAttrUtil = new LDAPAttributeUtil(ldapEnv);
            this.m_env = ldapEnv.getLDAPEnv();
            // If close throws, the remaining steps are skipped and the catch block below decides
            // the result from m_isConnected as it stands.
            if (m_dirCTX != null)
                this.m_dirCTX.close();
            m_isConnected = false;
            m_creating = true;
            InitialDirContext dirCTX = new InitialDirContext(this.m_env);
            m_isConnected = true;
            this.m_dirCTX = dirCTX;
        } catch (Exception e) {
            try {
                if (m_isConnected == false) {
                    ConnectionCreator creator = new ConnectionCreator(
                            this, "connect LDAP[" + System.currentTimeMillis()
                                    + "]");
                    creator.start();
                    synchronized (creator) {
                        wait(socketTimeoutMillis());
                    }
                    if (m_creating) {
                        if (creator.isAlive()) {
                            creator.interrupt();
                        }
                        throw new NamingException(
                                "Wrong LDAP server port type!(SSL and plain)");
                    }
                }
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                this.m_dirCTX = null;
                return false;
            }
        }
        return m_isConnected;
    }
    /**
     * Closes and forgets the context. Returns false only when close throws; the field is nulled
     * either way, so the next getLdapContext call reconnects.
     */
    @Override
    public synchronized boolean disconnect(){
        try{
            if ( m_dirCTX != null )
                this.m_dirCTX.close();
            m_dirCTX = null;
            return true;
        }catch(NamingException e){
            m_dirCTX = null;
            return false;
        }
    }


    /**
     * Returns the admin context, opening it lazily. Before returning, it runs a throwaway search
     * at the user base DN as a liveness check. If that search fails, it disconnects and connects
     * again. The result may still be null, and every caller checks for that.
     */
    @Override
    public synchronized DirContext getLdapContext(){
        if ( m_dirCTX == null ) {
            connect();
        }
        if ( m_dirCTX == null )
            return null;
        String userDN = m_ldapAttrUtil.getUserDN();
        try {
            // The search results are discarded. Only an exception matters here, since that is the
            // sign the connection has gone stale.
            this.m_dirCTX.search(userDN, null );            
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            this.disconnect();
            this.connect();
        }
        return m_dirCTX;
    }


    /**
     * Authenticates in three stages. It finds the user's entry through the admin context by the
     * userAN attribute, then binds a fresh context as that user with the given password, then
     * requires getLDAPUser to return a user with a non-empty name. Any NamingException, such as a
     * rejected bind, yields false.
     */
    @Override
    public synchronized boolean isValidLDAPUser(String username, String passwd) {

        DirContext contextLdap = null;
        InitialDirContext dirContext = null;
        boolean result = false;
        String protocol = "";

        contextLdap = this.getLdapContext();
        if (contextLdap == null) {
            return false;
        }

        // A null username fails at once. A null password is treated as empty, so the comparisons
        // below need no null checks on passwd.
        if (username == null) {
            return false;
        }
        if (passwd == null) {
            passwd = "";
        }


        try {
            // search user by administrative context
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String userAN = m_ldapEnv.getProperty("userAN");
            if (userAN == null) {
                return false;
            }
            // Example: userAN "uid" and username "a*b" give "(&(uid=a\2ab))". Escaping keeps a
            // literal star from acting as a wildcard that could match other users.
            String filter = "(&(" + userAN + "=" + escapeFilterValue(username) + "))";
            String userDN = m_ldapAttrUtil.getUserDN();
            if (userDN == null) {
                return false;
            }
            NamingEnumeration enumLDAP = contextLdap.search(userDN, filter, constraints);
            // No matching entry under the user base means the user is unknown, so no bind is
            // attempted.
            if (!enumLDAP.hasMore()) {
                return false;
            }

            Attributes bindingAttributes = ((SearchResult) enumLDAP.next())
                    .getAttributes();

            LDAPAttributeUtil bindingLdapAttrUtil = new LDAPAttributeUtil(
                    m_ldapEnv);
            bindingLdapAttrUtil.setAttributes(bindingAttributes);
            String ldapPasswd = bindingLdapAttrUtil.getUserPassword();

            // This branch runs when the stored password attribute is readable and the supplied
            // password is empty. Success requires the stored value to be empty too; otherwise
            // result stays false.
            if ((ldapPasswd != null) && passwd.equalsIgnoreCase("")) {
                if (ldapPasswd.equals("")) {
                    if (passwd.equals("")) {
                        result = true;
                    }
                }
            } else {
                // Reached when a non-empty password was supplied or the stored password is null.
                // An empty password is refused here, so the bind below always carries a non-empty
                // credential.
                if (passwd.length() == 0) {
                    return false;
                }
                // The bind DN is rebuilt from the username rather than taken from the found entry.
                // Example: "uid", "jo,e", userDN "ou=people" and rootEntry "dc=ex" give
                // "uid=jo\,e,ou=people,dc=ex", where Rdn.escapeValue supplies the backslash.
                String userAN_FULL_NAME = userAN + "=" + Rdn.escapeValue(username);
                // Hashtable.clone makes a shallow copy, so the put calls below change only this
                // copy and leave the admin environment intact.
                Hashtable env = (Hashtable) m_env.clone();

                String strUserDN_full = m_ldapAttrUtil.getUserDN();
                String strUserDN;
                if ((strUserDN_full != null) && !strUserDN_full.equals("")) {
                    strUserDN = userAN_FULL_NAME + "," +
                            m_ldapEnv.getProperty("userDN");
                } else {
                    strUserDN = userAN_FULL_NAME;
                }
                String strRootEntry = m_ldapEnv.getProperty("rootEntry");
                if ((strRootEntry != null) && (strRootEntry.length() != 0)) {
                    strUserDN += "," + strRootEntry;
                }


                // These entries replace the admin principal and credentials copied from m_env, so
                // the new context authenticates as the user.
                env.put(Context.SECURITY_PRINCIPAL, strUserDN);
                env.put(Context.SECURITY_CREDENTIALS, passwd);
                // append LDAP version property when configured
                String ldapVerion = m_ldapEnv.getProperty("ldapVersion");
                if (ldapVerion != null)
                	env.put("java.naming.ldap.version", ldapVerion);

                // Both url and serverPort must be configured. The provider URL concatenates
                // protocol, url, a colon and the port.
                String url_str = m_ldapEnv.getProperty("url");
                String port_str = m_ldapEnv.getProperty("serverPort");
                if (url_str == null || port_str == null) {
                    return false;
                }
                env.put(Context.PROVIDER_URL, protocol + url_str + ":" + port_str);

                // SSL is enabled only when isUsingSSL is exactly "true". The socket factory is
                // named by class, and JNDI loads it by that name.
                if ( m_ldapEnv.getProperty("isUsingSSL") != null && m_ldapEnv.getProperty("isUsingSSL").equals("true")) {
                    env.put("java.naming.security.protocol", "ssl");
                    env.put("java.naming.ldap.factory.socket", "jet.server.jrc.security.ldap.JSocketFactory");
                }

                // Creating the context performs the bind. Wrong credentials surface as a
                // NamingException, which is caught below and gives false.
                dirContext = new InitialDirContext(env);
                if ((passwd == null) || (passwd.length() == 0)) {

                    // Check that the bound context is usable
                    SearchControls sc = new SearchControls();
                    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    dirContext.search(strRootEntry, "(CN=*)", sc);
                }
                // Check user for LDAP certification
                LDAPUser user = getLDAPUser(username);
                if (user == null) {
                    return false;
                }
                enumLDAP.close();
                result = true;
            }
        } catch (NamingException e) {
            result = false;
            ServiceLogger.logError(e);
        } catch (NullPointerException e) {
            result = false;
            ServiceLogger.logError(e,3);
        }
        return result;
    }


    /**
     * Same flow as isValidLDAPUser, except that the bind principal is the caller's full userDN,
     * the search base is the raw userDN property, and the lookup is by userCN. The bind
     * environment is built from scratch rather than cloned from m_env.
     */
    @Override
    public synchronized boolean isValidLDAPUserByDN(String userCN, String userDN, String passwd) {

        ServiceLogger.logDebug(4630087, new Object[]{userCN, userDN},4);
        
        DirContext contextLdap = null;
        InitialDirContext dirContext = null;
        boolean result = false;
        String protocol = "";

        contextLdap = this.getLdapContext();
        if (contextLdap == null) {
            return false;
        }

        if (userDN == null) {
            return false;
        }
        if (passwd == null) {
            passwd = "";
        }


        try {
            // search user by administrative context
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // userAN names the attribute that userCN is matched against, both in this search and
            // in the getLDAPUser call below.
            String userAN = m_ldapEnv.getProperty("userAN");
            if (userAN == null) {
                return false;
            }
            String filter = "(&(" + userAN + "=" + escapeFilterValue(userCN) + "))";
            String userBaseDN = m_ldapEnv.getProperty("userDN");
            if (userDN == null) {
                return false;
            }
            NamingEnumeration enumLDAP = contextLdap.search(userBaseDN, filter, constraints);
            if (!enumLDAP.hasMore()) {
                return false;
            }

            Attributes bindingAttributes = ((SearchResult) enumLDAP.next())
                    .getAttributes();

            LDAPAttributeUtil bindingLdapAttrUtil = new LDAPAttributeUtil(
                    m_ldapEnv);
            bindingLdapAttrUtil.setAttributes(bindingAttributes);
            String ldapPasswd = bindingLdapAttrUtil.getUserPassword();

            if ((ldapPasswd != null) && passwd.equalsIgnoreCase("")) {
                if (ldapPasswd.equals("")) {
                    if (passwd.equals("")) {
                        result = true;
                    }
                }
            } else {
                if (passwd.length() == 0) {
                    return false;
                }

                // Only the Sun LDAP factory, simple authentication, principal, credentials,
                // version, URL and optional SSL are set. No other entry from the admin environment
                // reaches this bind.
                Hashtable env = new Hashtable();

                env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
                env.put(Context.SECURITY_PRINCIPAL, userDN);
                env.put(Context.SECURITY_CREDENTIALS, passwd);

                // append LDAP version property when configured
                String ldapVerion = m_ldapEnv.getProperty("ldapVersion");
                if (ldapVerion != null)
                        env.put("java.naming.ldap.version", ldapVerion);

                String url_str = m_ldapEnv.getProperty("url");
                String port_str = m_ldapEnv.getProperty("serverPort");
                if (url_str == null || port_str == null) {
                    return false;
                }
                env.put(Context.PROVIDER_URL, protocol + url_str + ":" + port_str);

                if ( m_ldapEnv.getProperty("isUsingSSL") != null && m_ldapEnv.getProperty("isUsingSSL").equals("true")) {
                    env.put("java.naming.security.protocol", "ssl");
                    env.put("java.naming.ldap.factory.socket", "jet.server.jrc.security.ldap.JSocketFactory");
                }

                dirContext = new InitialDirContext(env);
                if ((passwd == null) || (passwd.length() == 0)) {

                    // Check that the bound context is usable
                    String strRootEntry = m_ldapEnv.getProperty("rootEntry");
                    SearchControls sc = new SearchControls();
                    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    dirContext.search(strRootEntry, "(CN=*)", sc);
                }
                // Check user for LDAP certification
                LDAPUser user = getLDAPUser(userCN);
                if (user == null) {
                    return false;
                }
                enumLDAP.close();
                result = true;
            }
        } catch (NamingException e) {
            result = false;
            ServiceLogger.logError(e);
        } catch (NullPointerException e) {
            result = false;
            ServiceLogger.logError(e);
        }
        return result;
    }


    // Get user properties from LDAP by username
    @Override
    public synchronized LDAPUser getLDAPUser(String username) throws NamingException {
        NamingEnumeration enumUser = null;
        DirContext contextLdap = this.getLdapContext();
        if (contextLdap == null) {
            throw new NamingException("Null LDAP context error!");
        }
        String userAN = m_ldapEnv.getProperty("userAN");
        String strRootEntry = m_ldapEnv.getProperty("rootEntry");
        String userDN = m_ldapAttrUtil.getUserDN();

        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String filter = "(&(" + userAN + "=" + escapeFilterValue(username) + "))";
        enumUser = contextLdap.search(userDN, filter, sc);
        LDAPUserImpl ldapUser = null;

        if (enumUser.hasMore()) {
            ldapUser = new LDAPUserImpl();

            SearchResult matchEntity = (SearchResult) enumUser.next();
            String str = null;
            // SearchResult.getName is relative to the search base and is empty when the base entry
            // itself matched. Example: name "uid=jo", userDN "ou=people" and rootEntry "dc=ex"
            // give "uid=jo,ou=people,dc=ex".
            if (matchEntity.getName().trim().length() == 0) {
                str = userDN.trim();
            } else {
                str = matchEntity.getName().trim();
                if ((userDN.trim() != null) && (userDN.trim().length() != 0)) {
                    str += "," + userDN.trim();
                }
                if ((strRootEntry.trim() != null) && (strRootEntry.trim().length() != 0)) {
                    str += "," + strRootEntry.trim();
                }
            }

            Attributes findingAttributes = matchEntity.getAttributes();
            // Loading the found entry into the shared reader is what makes getUserName,
            // getUserFullname and getUserEmail below describe this user.
            m_ldapAttrUtil.setAttributes(findingAttributes);
            String name = m_ldapAttrUtil.getUserName();
            if (name == null || name.length() == 0) {
                enumUser.close();
                return null;
            }
            ldapUser.setName(name);
            ldapUser.setProperties("full_name", m_ldapAttrUtil.getUserFullname());
            ldapUser.setProperties("email", m_ldapAttrUtil.getUserEmail());
            // The assembled DN is stored under "ldapuser_dn" next to full_name and email, and
            // callers read it back by those keys.
            ldapUser.setProperties("ldapuser_dn", str);

            ServiceLogger.logDebug(4630082, new Object[]{name, userDN},4);
            ServiceLogger.logDebug(4630083, new Object[]{str},4);
        }
        enumUser.close();
        return ldapUser;
    }

    /**
     * Resolves a user from a full DN. It opens a separate context bound as directoryManagerDN with
     * the configured password and searches the subtree rooted at that DN for any entry carrying
     * userAN. The admin context is fetched only to require that a connection exists.
     */
    public synchronized LDAPUser getLDAPUserByDN(String userDN) throws NamingException {
        NamingEnumeration enumUser = null;
        DirContext contextLdap = this.getLdapContext();
        if (contextLdap == null) {
            throw new NamingException("Null LDAP context error!");
        }
        
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        String url_str = m_ldapEnv.getProperty("url");
        String port_str = m_ldapEnv.getProperty("serverPort");

        env.put(Context.PROVIDER_URL, url_str + ":" + port_str);
        env.put(Context.SECURITY_PRINCIPAL, m_ldapEnv.getProperty("directoryManagerDN"));
        env.put(Context.SECURITY_CREDENTIALS, m_ldapEnv.getProperty("password"));


        DirContext ctx = new InitialDirContext(env);
        String userAN = m_ldapEnv.getProperty("userAN");
        String strRootEntry = m_ldapEnv.getProperty("rootEntry");

        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // A presence filter such as "(uid=*)" matches the DN's own entry. With subtree scope that
        // entry comes back with an empty relative name, so ldapuser_dn becomes the given DN
        // itself.
        String filter = "(" + userAN + "=*)";
        enumUser = ctx.search(userDN, filter, sc);
        LDAPUserImpl ldapUser = null;

        if (enumUser.hasMore()) {
            ldapUser = new LDAPUserImpl();

            SearchResult matchEntity = (SearchResult) enumUser.next();
            String str = null;
            // A non-empty name means a descendant entry matched first. Its DN is then formed by
            // appending the given DN and rootEntry, as in getLDAPUser.
            if (matchEntity.getName().trim().length() == 0) {
                str = userDN.trim();
            } else {
                str = matchEntity.getName().trim();
                if ((userDN.trim() != null) && (userDN.trim().length() != 0)) {
                    str += "," + userDN.trim();
                }
                if ((strRootEntry.trim() != null) && (strRootEntry.trim().length() != 0)) {
                    str += "," + strRootEntry.trim();
                }
            }

            Attributes findingAttributes = matchEntity.getAttributes();
            m_ldapAttrUtil.setAttributes(findingAttributes);
            String name = m_ldapAttrUtil.getUserName();
            if (name == null || name.length() == 0) {
                enumUser.close();
                return null;
            }
            ldapUser.setName(name);
            ldapUser.setProperties("full_name", m_ldapAttrUtil.getUserFullname());
            ldapUser.setProperties("email", m_ldapAttrUtil.getUserEmail());
            ldapUser.setProperties("ldapuser_dn", str);

            ServiceLogger.logDebug(4630084, new Object[]{name, userDN},4);
            ServiceLogger.logDebug(4630085, new Object[]{str},4);
        }
        enumUser.close();
        return ldapUser;
    }


     //Get all users from LDAP
     @Override
     public synchronized Hashtable getAllLDAPUsers() throws NamingException{
         // user name -> user with full name, email and DN
         Hashtable ldapUsers = new Hashtable();
         NamingEnumeration enumUsers = null;
         DirContext contextLdap = this.getLdapContext();
         if ( contextLdap == null ) {
             throw new NamingException("Null LDAP context error!");
         }

         SearchControls sc = new SearchControls();
         sc.setSearchScope( SearchControls.SUBTREE_SCOPE );

         String userFilter = m_ldapEnv.getProperty("userFilter");
         String userCN = m_ldapEnv.getProperty("userCN");
         String strRootEntry = m_ldapEnv.getProperty("rootEntry");
         String userDN = m_ldapAttrUtil.getUserDN();

         String filter=userFilter;
         // userFilter must be set. An empty value selects "(&(userCN=*))". Example: userCN "cn"
         // gives "(&(cn=*))".
         if(userFilter.equalsIgnoreCase("")){
             filter = "(&(" + userCN + "=*))";
         }

         enumUsers = contextLdap.search( userDN, filter, sc );

         while ( enumUsers.hasMore() ) {
             LDAPUserImpl ldapUser = new LDAPUserImpl();
             SearchResult matchEntity = (SearchResult)enumUsers.next();

             String nStr = null;
             if( matchEntity.getName().trim().length() == 0 ) {
                 nStr = userDN.trim();
             } else {
                 nStr = matchEntity.getName().trim();
                 if ((userDN.trim() != null) && (userDN.trim().length() != 0)) {
                     nStr += "," + userDN.trim();
                 }
                 if ((strRootEntry.trim() != null) && (strRootEntry.trim().length() != 0)) {
                     nStr += "," + strRootEntry.trim();
                 }
             }

             Attributes findingAttributes = matchEntity.getAttributes();
             m_ldapAttrUtil.setAttributes(findingAttributes);

             String strName = m_ldapAttrUtil.getUserName();
             if(strName == null || strName.length() == 0 ) continue;
             ldapUser.setName( strName );
             ldapUser.setProperties("full_name", m_ldapAttrUtil.getUserFullname() );
             ldapUser.setProperties("email", m_ldapAttrUtil.getUserEmail());
             ldapUser.setProperties("ldapuser_dn", nStr);

             ServiceLogger.logDebug(4630080, new Object[]{strName, userDN},4);
             ServiceLogger.logDebug(4630081, new Object[]{nStr},4);
             // The name read from the entry is the key, so callers look users up by that name, not
             // by DN.
             ldapUsers.put( strName, ldapUser );
         }
         enumUsers.close();
         return ldapUsers;
     }

     // Pull up the group whose cn is groupName. Group or user lists might be empty.
    //0- group, 1- user
    @Override
    public synchronized Vector[] getLDAPGroup(String groupName) throws NamingException{
         Vector[] vArray = new Vector[2];
         Vector vG = new Vector();
         Vector vU = new Vector();
         vArray[0] = vG;
         vArray[1] = vU;
         NamingEnumeration enumGroup = null;
         DirContext contextLdap = this.getLdapContext();

         if ( contextLdap == null ) {
             throw new NamingException("Null LDAP context error!");
         }
         SearchControls sc = new SearchControls();
         String strRootEntry = m_ldapEnv.getProperty("rootEntry");
         sc.setSearchScope( SearchControls.SUBTREE_SCOPE );
         String groupCN = m_ldapEnv.getProperty("groupCN");
         String groupDN = m_ldapAttrUtil.getGroupDN();
         // Example: groupCN "cn" and groupName "a(b" give "(&(cn=a\28b))".
         String filter  = "(&(" + groupCN + "=" + escapeFilterValue(groupName) + "))";
         enumGroup = contextLdap.search( groupDN, filter, sc );
         try {
             if (enumGroup.hasMore()) {
                 LDAPGroupImpl ldapGroup = new LDAPGroupImpl();
                 SearchResult matchEntity = (SearchResult) enumGroup.next();

                 String str = null;
                 if (matchEntity.getName().trim().length() == 0) {
                     str = groupDN.trim();
                 } else {
                     str = matchEntity.getName().trim();
                     if ((groupDN.trim() != null) && (groupDN.trim().length() != 0)) {
                         str += "," + groupDN.trim();
                     }
                     if ((strRootEntry.trim() != null) && (strRootEntry.trim().length() != 0)) {
                         str += "," + strRootEntry.trim();
                     }
                 }

                 Attributes findingAttributes = matchEntity.getAttributes();

                 m_ldapAttrUtil.setAttributes(findingAttributes);
                 String name = m_ldapAttrUtil.getGroupName();
                 if (name == null || name.length() == 0) {
                     return vArray;
                 }
                 ldapGroup.setName(name);
                 ldapGroup.setProperties("description", m_ldapAttrUtil.getGroupDescription());
                 ldapGroup.setProperties("group_dn", str);
                 
                 // hasMembers reads the attributes set just above. collectMembers then reloads the
                 // same attributes into the reader before splitting the member values.
                 if( m_ldapAttrUtil.hasMembers() ){
                     Vector[] nameOfMembers       = collectMembers( findingAttributes );
                     Vector nameOfLDAPUsers       = nameOfMembers[0];
                     Vector nameOfSubLDAPGroups   = nameOfMembers[1];

                     Enumeration ldapUserEnum     = nameOfLDAPUsers.elements();
                     while( ldapUserEnum.hasMoreElements() ){
                         String[] nameDNPair   = (String[])ldapUserEnum.nextElement();
                         String strMember      = nameDNPair[0];
                         String strMemeberDN   = nameDNPair[1];

                         LDAPUser mbr = null;

                         try {
                             // Each member lookup opens its own manager-bound context through
                             // getLDAPUserByDN. A failure is logged and leaves mbr null.
                             mbr = getLDAPUserByDN(strMemeberDN);
                         } catch (NamingException E) {
                             ServiceLogger.logError(E);
                         }

                         // At here, we define that an user, who belongs to a
                         // group, must exist at least in LDAP
                         if( mbr != null ) {
                             vU.add( mbr );
                             ldapGroup.addUser(strMember);
                             ldapGroup.addUserDN(strMemeberDN);
                         }
                     }

                     // Collect the member groups
                     Enumeration ldapSubGroupEnum = nameOfSubLDAPGroups.elements();
                     // Sub-groups are recorded by name and DN without checking that they exist.
                     while (ldapSubGroupEnum.hasMoreElements()) {
                         String[] nameDNPair = (String[]) ldapSubGroupEnum.nextElement();
                         String strMember = nameDNPair[0];
                         String strMemeberDN = nameDNPair[1];
                         ldapGroup.addSubGroup(strMember);
                         ldapGroup.addSubGroupDN(strMemeberDN);
                     }
                 }
                 vG.add(ldapGroup);
             }
         }catch (Exception e) {
             ServiceLogger.logError(e);
         }
         enumGroup.close();
         return vArray;
     }


    // Pull up all groups existing in the LDAP server, and their descriptions are returned.
     @Override
     public synchronized Hashtable getAllLDAPGroups() throws NamingException{
         DirContext contextLdap  = this.getLdapContext();
         Hashtable  ldapGroups   = new Hashtable();
         NamingEnumeration enumGroups = null;
         if ( contextLdap == null ) {
             throw new NamingException("Null LDAP context error!");
         }
         SearchControls sc = new SearchControls();
         sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
         String strRootEntry = m_ldapEnv.getProperty("rootEntry");
         String groupFilter = m_ldapEnv.getProperty("groupFilter");
         String groupCN = m_ldapEnv.getProperty("groupCN");
         String groupDN = m_ldapAttrUtil.getGroupDN();
         String filter  = groupFilter;
         // groupFilter must be set. Unlike getLDAPGroup, errors in this loop other than per-member
         // lookups propagate to the caller.
         if(groupFilter.equalsIgnoreCase("")){
             filter = "(&(" + groupCN + "=*))";
         }
         enumGroups = contextLdap.search( groupDN, filter, sc );
         while ( enumGroups.hasMore() ) {
             LDAPGroupImpl ldapGroup = new LDAPGroupImpl();
             SearchResult matchEntity = (SearchResult)enumGroups.next();
             Attributes findingAttributes = matchEntity.getAttributes();

             String str = null;
             if (matchEntity.getName().trim().length() == 0) {
                  str = groupDN.trim();
              } else {
                  str = matchEntity.getName().trim();
                  if ((groupDN.trim() != null) && (groupDN.trim().length() != 0)) {
                      str += "," + groupDN.trim();
                  }
                  if ((strRootEntry.trim() != null) && (strRootEntry.trim().length() != 0)) {
                      str += "," + strRootEntry.trim();
                  }
              }


             m_ldapAttrUtil.setAttributes(findingAttributes);
             String name = m_ldapAttrUtil.getGroupName();
             if (name == null || name.length() == 0) {
                 continue;
             }
             ldapGroup.setName(name);
             ldapGroup.setProperties("description", m_ldapAttrUtil.getGroupDescription());
             ldapGroup.setProperties("group_dn", str);

             if( m_ldapAttrUtil.hasMembers() ){
                 Vector[] nameOfMembers       = collectMembers( findingAttributes );
                 Vector nameOfLDAPUsers       = nameOfMembers[0];
                 Vector nameOfSubLDAPGroups   = nameOfMembers[1];

                 Enumeration ldapUserEnum     = nameOfLDAPUsers.elements();
                 while( ldapUserEnum.hasMoreElements() ){
                     String[] nameDNPair   = (String[])ldapUserEnum.nextElement();
                     String strMember      = nameDNPair[0];
                     String strMemeberDN   = nameDNPair[1];

                     LDAPUser mbr = null;
                     try {
                         mbr = getLDAPUserByDN( strMemeberDN );
                     } catch ( NamingException e ) {
                         ServiceLogger.logError(e);
                     }
                     // At here, we define that an user, who belongs to a 
                     // group, must exist at least in LDAP
                     if( mbr != null ) {
                         ldapGroup.addUser( strMember );
                         ldapGroup.addUserDN( strMemeberDN );
                     }
                 }
                 
                 // Collect the member groups
                 Enumeration ldapSubGroupEnum = nameOfSubLDAPGroups.elements();
                 while (ldapSubGroupEnum.hasMoreElements()) {
                     String[] nameDNPair = (String[]) ldapSubGroupEnum.nextElement();
                     String strMember = nameDNPair[0];
                     String strMemeberDN = nameDNPair[1];
                     
                     ldapGroup.addSubGroup(strMember);
                     ldapGroup.addSubGroupDN(strMemeberDN);
                 }
                 
             }
             ldapGroups.put( name, ldapGroup );
         }
         enumGroups.close();
         return ldapGroups;
     }


    /**
     * Splits the values of the membership attribute named by groupMemeberType into user and group
     * lists. Each list entry is a String[] of {resolved name, full member DN}. A value is classed
     * as a user or a group by a case-insensitive substring test against the user base DN or the
     * group base DN, so a value containing both lands in both lists.
     */
    private synchronized Vector[] collectMembers(Attributes attrs) throws NamingException{
         Vector vUser = new Vector();
         Vector vGroup = new Vector();
         Attribute attrMembers = attrs.get(m_ldapEnv.getProperty("groupMemeberType"));

         // The shared reader is set to this group's attributes before the getUserDN and getGroupDN
         // calls below.
         m_ldapAttrUtil.setAttributes(attrs);

         if(attrMembers != null) {
             NamingEnumeration elements = attrMembers.getAll();
             while(elements.hasMoreElements()) {
                  String strElement = (String)elements.nextElement();
                  // Example: userDN "ou=people" and value "uid=jo,ou=People,dc=ex" match, since
                  // both uppercase to contain "OU=PEOPLE".
                  if (strElement.toUpperCase().indexOf(m_ldapAttrUtil.getUserDN().toUpperCase()) != -1) {
                      // Values whose name cannot be resolved are dropped rather than added with a
                      // null name.
                      String ss_u = resolveMemberName(strElement, false);
                      if (ss_u != null) {
                          ss_u = ss_u.trim();

                          String[] strings = new String[2];
                          strings[0] = ss_u;
                          strings[1] = strElement;
                          vUser.addElement(strings);
                      }
                  }

                  if (strElement.toUpperCase().indexOf(m_ldapAttrUtil.getGroupDN().toUpperCase()) != -1) {
                      String ss_g = resolveMemberName(strElement, true);
                      if (ss_g != null) {
                          ss_g = ss_g.trim();

                          String[] strings = new String[2];
                          strings[0] = ss_g;
                          strings[1] = strElement;
                          vGroup.addElement(strings);
                      }
                  }
              }
         }

         Vector[] vArray = new Vector[2];
         vArray[0] = vUser;
         vArray[1] = vGroup;
         return vArray;
    }

    /**
     * Returns the user name (userAN) or group name (groupCN) for a member DN. It first tries the
     * DN's leading RDN, parsed locally, and otherwise reads the attribute from the directory entry
     * and takes its first value. Any exception, including a missing attribute, gives null.
     */
    private synchronized String resolveMemberName( String strDN, boolean isGroup ){
         // Example: url U and serverPort "389" give the prefix "U:389/", to which the member DN is
         // appended for getAttributes.
         String baseUrl  = m_ldapEnv.getProperty("url") + ':'+
                           m_ldapEnv.getProperty("serverPort") +'/';
         String groupCN  = m_ldapEnv.getProperty("groupCN");
         String userAN   = m_ldapEnv.getProperty("userAN");
         Properties ppt  = parseDn( strDN );
         DirContext ctx  = this.getLdapContext();
         String strName  = null;

         if( ctx == null ){
             return null;
         }
         try{
             if( !isGroup ){
                 // Properties.get is case-sensitive, so with userAN "uid" a DN starting "UID=jo"
                 // misses here and falls back to the directory read.
                 strName = (String)ppt.get( userAN );
                 if( strName == null ){
                     strName = (String)ctx.getAttributes( baseUrl + strDN ).get( userAN ).get( 0 );
                 }
             }else{
                 strName = (String)ppt.get( groupCN );
                 if( strName == null ){
                     strName = (String)ctx.getAttributes( baseUrl + strDN ).get( groupCN ).get( 0 );
                 }
             }
         }catch( Exception e ){
             return null;
         }
         if(strName != null){
             strName=strName.trim();
         }
         return strName;
    }

    /**
     * Parses only the first RDN of a DN into a one-entry Properties of attribute type to value. A
     * DN without a comma yields an empty result, which sends resolveMemberName to the directory
     * read.
     */
    private Properties parseDn( String strDN ){
        Properties ppt = new Properties();
        Vector vTokens = new Vector();
        int pos     = strDN.indexOf(",");
        if( pos != -1 ){
            char c      = 0;
            // an escaped first comma extends the token to the next comma
            if( strDN.charAt( pos - 1 ) != '\\' ){
                vTokens.add( strDN.substring( 0, pos) );
            } else {
                vTokens.add( strDN.substring( 0, strDN.indexOf(",",pos+1) ) );
            }
        }
        for( int i = 0; i< vTokens.size(); i++ ){
            String str          = (String)vTokens.elementAt( i );
            // Splits on "=" and keeps at most two pieces. Example: "cn=jo" gives key "cn" and
            // value "jo".
            StringTokenizer st  = new StringTokenizer( str, "=" );
            String[] strTokens  = { null, null };
            for( int j= 0; st.hasMoreElements() && j < 2; j++ ){
                strTokens[j] = (String) st.nextElement();
             }
             ppt.put( strTokens[0], strTokens[1] );
        }
        return ppt;
    }

    /**
     * Lists the names of groups that hold the user as a member. The membership value must equal
     * userAN=name,userDN,rootEntry exactly. Only the groupCN attribute is requested, and a null
     * context gives an empty vector rather than an exception.
     */
    @Override
    public synchronized Vector getLDAPUserParentGroupNames(String name) throws NamingException {
         Vector groupNameVec = new Vector();
         NamingEnumeration enumGroup = null;

         SearchControls sc = new SearchControls();
         sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
         String groupFilter = m_ldapEnv.getProperty("groupFilter");
         String groupCN = m_ldapEnv.getProperty("groupCN");
         String strRootEntry = m_ldapEnv.getProperty("rootEntry");

         String userAN = m_ldapEnv.getProperty("userAN");

         String[] groupAttr = new String[1];
         groupAttr[0] = groupCN;
         sc.setReturningAttributes(groupAttr);

         String groupMemberType = m_ldapEnv.getProperty("groupMemeberType");
         String groupDN = m_ldapAttrUtil.getGroupDN();
         String userDN = m_ldapAttrUtil.getUserDN();

         // Example: "member", "uid", "jo", "ou=people" and "dc=ex" give
         // "(member=uid=jo,ou=people,dc=ex)". An empty groupFilter with groupCN "cn" wraps this as
         // "(&(cn=*)(member=uid=jo,ou=people,dc=ex))".
         String memberofExp = "(" + groupMemberType + "=" + userAN + "=" + escapeFilterValue(name) + "," + userDN + "," +
                              strRootEntry +")";
         String filter = null;

          if (groupFilter.equalsIgnoreCase("")) {
              filter = "(&(" + groupCN + "=*)" + memberofExp + ")";
          } else {
              filter = "(&" + groupFilter + memberofExp + ")";
          }

         DirContext contextLdap = this.getLdapContext();
         if ( contextLdap == null ) {
             return groupNameVec;
         }
         enumGroup = contextLdap.search(groupDN, filter, sc);
         while (enumGroup != null && enumGroup.hasMore()) {
               Attributes groupAttrs = ((SearchResult)enumGroup.next()).getAttributes();
               m_ldapAttrUtil.setAttributes(groupAttrs);
               groupNameVec.add( m_ldapAttrUtil.getGroupName());
         }
         if( enumGroup != null ) enumGroup.close();

         return groupNameVec;
    }

    /**
     * Test the filter against userbase
     * @param filter the filter to test
     * @throws NamingException
     * @return string to report success or fail
     */     
    @Override
    public String testFilter(String filter) throws NamingException{
        NamingEnumeration enumUser=null;
        DirContext contextLdap = this.getLdapContext();
        final String NOT_CONNECT = "LDAP connection is null!";          
        if(contextLdap==null)
            return NOT_CONNECT;  
        
        String compulsoryPattern="(" + m_ldapEnv.getProperty("userAN") + "=*)";
        String userDN = m_ldapAttrUtil.getUserDN();  
        String userFilter=m_ldapEnv.getProperty("userFilter");
        //search here
        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String strFilter = "(&"+filter+compulsoryPattern+userFilter+")";
        // No attributes are returned, at most one entry is requested, and the server gets 10000
        // ms. Only whether anything matched matters.
        String[] attrIDs=new String[0];
        sc.setReturningAttributes(attrIDs);
        sc.setCountLimit(1);
        sc.setTimeLimit(10000);
        enumUser = contextLdap.search(userDN, strFilter, sc);
 
        int iCount=0;
        if( enumUser!=null && enumUser.hasMore() ){
            iCount++;
            enumUser.close();  
        }
        // iCount can only be 0 or 1, since hasMore is checked once. The message key chosen
        // reflects that result.
        if(iCount==1)
            return JSvrResource.getMessage("SECURITY_ERR_55_LDAP_ROLEMAP_TEST_SUCESS");
        else
            return JSvrResource.getMessage("SECURITY_ERR_56_LDAP_ROLEMAP_TEST_NOUSER");
            
    }
    /**
     * Check if the username satisfied the filter
     * @param extraFilter the filter to test
     * @param username the user to test
     * @throws NamingException
     */   
    @Override
    public boolean isInFilter(String extraFilter,String username) throws NamingException{
        NamingEnumeration enumUser=null;
        DirContext contextLdap = this.getLdapContext();
        if (contextLdap == null) {
            return false;
        }
        String userAN = m_ldapEnv.getProperty("userAN");
        String userDN = m_ldapAttrUtil.getUserDN();  
        String userFilter=m_ldapEnv.getProperty("userFilter");
        String userFilter_condition="(" + userAN  + "=" + escapeFilterValue(username) + ")";
        
        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String strFilter = "(&"+userFilter_condition+extraFilter+userFilter+")";
        String[] attrIDs=new String[0];
        sc.setReturningAttributes(attrIDs);
        sc.setCountLimit(1);
        sc.setTimeLimit(10000);
        enumUser = contextLdap.search(userDN, strFilter, sc);
        int iCount=0;
        if( enumUser!=null && enumUser.hasMore() ){
            iCount++;
            enumUser.close();
        }
        if(iCount==1)
            return true;
        else
            return false;

    }

    // Escapes the special characters of a value used inside an LDAP search filter
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Inner thread used as the fallback open. It writes the enclosing instance's m_isConnected,
     * m_dirCTX and m_creating directly, and connect and reconnect read them after their wait.
     */
    class ConnectionCreator extends Thread {
        LDAPConnectionImpl m_connect;

        public ConnectionCreator(LDAPConnectionImpl dbc, String name) {
            super(name);
            m_connect = dbc;
        }

        @Override
        public void run() {
            try {
                // Uses m_env as it stands when the thread runs, which after reconnect is the new
                // environment.
                InitialDirContext dirCTX = new InitialDirContext(m_env);
                m_isConnected = true;
                m_dirCTX = dirCTX;
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                m_dirCTX = null;
                m_isConnected = false;
            } finally {
                // Clearing the flag in finally marks the attempt finished on both success and
                // failure, which is how the waiting caller tells it apart from a timeout.
                m_creating = false;
            }
        }
    }
    
    /**
     * Reads socketTime in seconds and returns milliseconds. Example: "3" gives 3000. An unparsable
     * or missing value is logged and treated as 10, giving 10000. A value of 0 yields wait(0),
     * which waits with no time limit.
     */
    private int socketTimeoutMillis() {
        String timeOut = m_ldapEnv.getProperty("socketTime");
        int res;
        try {
            res = Integer.parseInt(timeOut);
        } catch (Exception ex) {
            ServiceLogger.logError(ex,3);
            res = 10;
        }
        return res * 1000;
    }     
}
