/*
 * Holds one LDAP directory context in static fields shared by every instance, opened by the
 * constructor that takes environments or by reconnect, and used by all the searches here. getUsers
 * and getGroups run subtree searches under the configured user or group base, using the configured
 * filter or a presence filter on the name attribute, and map each result into UserImpl or RoleImpl
 * objects through LdapUser and LdapGroup. getUserNames and getGroupNames reduce those lists to
 * names. getUser, isExistLdapUser and isValidLdapUser search by user ID with the value escaped
 * first, and isValidLdapUser then binds a second, short-lived context with the caller's password.
 * The constructor with environments has to run first, because the static methods read the context
 * and environments it stores.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;

/**
 * Utilities for LDAP connection
 *
 */
public class LdapConnection
{
    /**
     * Shared by all instances. It is null when no connection was attempted or when the last
     * constructor's attempt failed. A failed reconnect leaves the previous context in place.
     */
    private static LdapContext context = null;
    /**
     * Set only by the constructor that takes environments. reconnect(String) edits this same
     * object in place, and isValidLdapUser clones it.
     */
    private static LdapEnvironments ldapEnvironments = null;

    /**
     * Changes no state, so the instance works against whatever static context already exists;
     * isValidLdapUser relies on this for its final lookup.
     */
    public LdapConnection()
    {

    }

    /**
     * The environments are stored even if the connection fails. The failure is swallowed and
     * context becomes null, so later searches return empty or null results instead of throwing.
     */
    public LdapConnection(LdapEnvironments env)
    {
        try
        {
            ldapEnvironments = env;
            context = new InitialLdapContext(env, null);
        }
        catch (NamingException e)
        {
            context = null;
        }
    }

    /**
     * replaceEnvironments only overwrites a key that is already present. If no provider URL was
     * set, the old settings are reused. On failure the assignment is never reached and the
     * previous context stays.
     */
    public static boolean reconnect(String url)
    {
        try
        {
            ldapEnvironments.replaceEnvironments("java.naming.provider.url", url);
            context = new InitialLdapContext(ldapEnvironments, null);
            return true;
        }
        catch (NamingException e)
        {
            return false;
        }
    }

    /**
     * The given environments open the context but are not stored, so reconnect(String) and
     * isValidLdapUser keep using the ones from the constructor.
     */
    public static boolean reconnect(LdapEnvironments env)
    {
        try
        {
            context = new InitialLdapContext(env, null);
            return true;
        }
        catch (NamingException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public static LdapContext getLdapContext()
    {
        return context;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value)
    {
        // A null value passes through, and the concatenation at the call sites then turns it into
        // the text "null" inside the filter.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each special character becomes a backslash and two hex digits. For example, "a*(b"
            // becomes "a\2a\28b", so a wildcard in a user name matches only itself.
            switch (c)
            {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Uses only the first of the two vectors from getGroups, the group objects, in search order. A
     * failed search gives null rather than an empty enumeration.
     */
    public Enumeration getGroupNames()
    {
        Vector groupNames = new Vector();
        Vector[] publicArray = this.getGroups();
        if (publicArray == null)
            return null;
        for (int i = 0; i < publicArray[0].size(); i++)
        {
            groupNames.add(((GroupImpl) publicArray[0].get(i)).getName());
        }
        return groupNames.elements();
    }

    /**
     * A null result from getUsers (a search error, or an entry without a name) is passed on as
     * null. With no context the result is an empty enumeration.
     */
    public Enumeration getUserNames()
    {
        Vector userNames = new Vector();
        Vector users = this.getUsers();
        if (users == null)
            return null;
        for (int i = 0; i < users.size(); i++)
        {
            userNames.addElement(((UserImpl) users.get(i)).getName());
        }
        return userNames.elements();
    }

    /**
     * Returns an empty vector when there is no context and null on a search error, so callers can
     * tell the two apart. The LdapUser created below supplies the base DN, the filter and the name
     * attribute, and is reloaded with each result's attributes.
     */
    public Vector getUsers()
    {
        if (context == null)
            return new Vector();
        LdapUser u = new LdapUser();
        try
        {
            Vector users = new Vector();
            NamingEnumeration answer;
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "";
            // If the configured filter is empty, a presence test on the name attribute is used
            // instead; with "cn" this gives "(&(cn=*))".
            if (u.userFilter.equalsIgnoreCase(""))
                filter = "(&(" + u.userCN + "=*))";
            else
                filter = u.userFilter;
            answer = context.search(u.userDN, filter, search);
            while (answer.hasMore())
            {
                User user = new UserImpl();
                SearchResult sr = (SearchResult) answer.next();
                u.setAttributes(sr.getAttributes());
                try
                {
                    user.setName(u.getName());
                }
                catch (NullPointerException npe)
                {
                    // Leaves the whole method: users collected so far are discarded and the caller
                    // gets null.
                    return null;
                }
                user.setFullName(u.getFullname());
                try
                {
                    // The static flag is overwritten for each entry, so after the loop it reflects
                    // the last entry whose password lookup did not throw.
                    if (u.getPassword() == null)
                    {
                        LdapToolkit.bCanGetPw = false;
                    }
                    else
                        LdapToolkit.bCanGetPw = true;
                    user.setPassword(u.getPassword());
                }
                catch (NullPointerException npe)
                {
                	ServiceLogger.logError(npe, 3);
                }
                try
                {
                    // A missing e-mail is only logged, and the user is still added.
                    user.setEmail(u.getEmail());
                }
                catch (NullPointerException npe)
                {
                	ServiceLogger.logError(npe, 3);
                }

                // Every directory user gets all four event flags and the no-audit flag set to
                // true.
                user.setAccessEventSuc(true);
                user.setAccessEventFail(true);
                user.setManagementEventSuc(true);
                user.setManagementEventFail(true);
                user.setNoAudit(true);
                users.addElement(user);
            }
            return users;
        }
        catch (NamingException e)
        {
        	ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns two parallel vectors. Index 0 holds one Role per group, and index 1 holds, at the
     * same position, a Vector[2] with that group's member users and nested groups. With no context
     * both are empty; a search error, or a group without a name, gives null.
     */
    public Vector[] getGroups()
    {
        Vector users = null;
        Vector[] publicGroups = new Vector[2];
        publicGroups[0] = new Vector();
        publicGroups[1] = new Vector();

        if (context == null)
            return publicGroups;
        try
        {
            SearchControls sc = new SearchControls();
            LdapGroup g = new LdapGroup();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "";
            if (g.groupFilter.equalsIgnoreCase(""))
                filter = "(&(" + g.groupCN + "=*))";
            else
                filter = g.groupFilter;
            NamingEnumeration answer = context.search(g.groupDN, filter, sc);
            while (answer.hasMore())
            {
                Vector[] groups = new Vector[2];
                groups[0] = new Vector();
                groups[1] = new Vector();

                // Any other exception in one entry is logged and that group is skipped. Both adds
                // come at the end of the block, so the two vectors stay aligned.
                try
                {
                    Role group = new RoleImpl();
                    SearchResult result = (SearchResult) answer.next();
                    Attributes attrs = result.getAttributes();
                    g.setAttributes(attrs);
                    try
                    {
                        group.setName(g.getName());
                    }
                    catch (NullPointerException npe)
                    {
                        return null;
                    }
                    group.setDescription(g.getDescription());

                    if (g.hasMembers())
                    {
                        // Members in the first vector are resolved one by one with getUser, one
                        // search each, and an unmatched ID adds null. Names in the second vector
                        // are wrapped in RoleImpl without any lookup.
                        Vector[] members = g.getMembers();

                        for (Enumeration e = members[0].elements(); e.hasMoreElements();)
                        {
                            UserImpl user = this.getUser((String) e.nextElement());
                            groups[0].add(user);
                        }

                        for (Enumeration e = members[1].elements(); e.hasMoreElements();)
                        {
                            String member = (String) e.nextElement();
                            RoleImpl gp = new RoleImpl(member);
                            groups[1].add(gp);
                        }

                    }

                    publicGroups[0].add(group);
                    publicGroups[1].add(groups);
                }
                catch (Exception e)
                {
                	ServiceLogger.logError(e);
                }
            }
            return publicGroups;
        }
        catch (NamingException e)
        {
        	ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Takes the first match only. It returns null when there is no context, no match, a search
     * error, or a NullPointerException while reading attributes.
     */
    public UserImpl getUser(String uid)
    {
        if (context == null)
            return null;
        LdapUser u = new LdapUser();
        try
        {
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // With the ID attribute "uid" and the input "a(b", the filter is "(&(uid=a\28b))".
            String filter = "(&(" + u.userID + "=" + escapeFilterValue(uid) + "))";
            NamingEnumeration answer = context.search(u.userDN, filter, search);
            UserImpl user = new UserImpl();
            // Only the first match is used. If nothing matches, the method returns null.
            if (!answer.hasMore())
                return null;
            SearchResult sr = (SearchResult) answer.next();
            u.setAttributes(sr.getAttributes());
            user.setName(u.getName());
            user.setFullName(u.getFullname());
            user.setEmail(u.getEmail());
            return user;
        }
        catch (NamingException e)
        {
            ServiceLogger.logError(e, 3);
        }
        catch (NullPointerException npe)
        {
        	ServiceLogger.logError(npe);
        }
        return null;
    }

    /**
     * Works in two stages. First it searches for the entry to get its name relative to the base.
     * Then it binds with a distinguished name built from that name, the user base and the root. It
     * returns true only if the bind succeeds and getUser also finds the user through the shared
     * context.
     */
    public static boolean isValidLdapUser(String username, String password)
    {
        String entryName = "";
        String ldapPassword = null;
        int ram = 0;
        try
        {
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            LdapUser u = new LdapUser();
            String filter = "(&(" + u.userID + "=" + escapeFilterValue(username) + "))";
            // With no context it returns false before any search.
            if (context == null)
                return false;
            NamingEnumeration answer = context.search(u.userDN, filter, search);
            if (!answer.hasMore())
                return false;
            SearchResult sr = (SearchResult) answer.next();
            // getName is relative to the search base, which is why the user base and root are
            // appended below.
            entryName = sr.getName();
            LdapUser user = new LdapUser();
            user.setAttributes(sr.getAttributes());
            try
            {
                ldapPassword = user.getPassword();
                if (ldapPassword == null)
                    ram = 0;
            }
            catch (NullPointerException npe)
            {
            	ServiceLogger.logError(npe, 3);
            }
        }
        catch (NamingException e)
        {
        	ServiceLogger.logError(e, 3);
        }
        catch (NullPointerException npe)
        {
        	ServiceLogger.logError(npe);
        }

        // a bind with an empty password is an unauthenticated bind and proves nothing
        if (password == null || password.length() == 0)
            return false;

        try
        {
            Hashtable env = new Hashtable();

            String tls = "";
            String port = "";

            // The clone keeps the credential overrides out of the shared environments that
            // reconnect and other callers use.
            env = (Hashtable) ldapEnvironments.clone();
            // Both suffixes are appended. For example, "uid=u1" with user base "ou=people" and
            // root "dc=example,dc=com" gives "uid=u1,ou=people,dc=example,dc=com". getProperty
            // returns "" for a missing key, so neither check meets null.
            if (!ldapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name").equals(""))
                entryName = entryName + "," + ldapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name");
            String root = ldapEnvironments.getProperty("ldaprealm.root");
            if (root != null && root.length() != 0)
                entryName = entryName + "," + root;
            Object authentication = env.get(Context.SECURITY_AUTHENTICATION);
            // An unset or "none" authentication would bind anonymously, so it becomes "simple" so
            // that the principal and password are sent.
            if (authentication == null || "none".equalsIgnoreCase(authentication.toString()))
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, entryName);
            env.put(Context.SECURITY_CREDENTIALS, password);
            env.put("java.naming.ldap.version", "2");
            // Overrides the cloned provider URL, which buildEnvironments built with the root
            // appended, with the plain URL and port.
            env.put(Context.PROVIDER_URL, tls + ldapEnvironments.getProperty("ldaprealm.url") + ":" + ldapEnvironments.getProperty("ldaprealm.port"));

            // binding with the user's credentials checks the password
            new InitialLdapContext(env, null).close();

            // The final lookup uses the shared static context that is already open.
            LdapConnection ldc = new LdapConnection();
            // The lookup goes through the static context, not the one just bound with the user's
            // password.
            if (ldc.getUser(username) != null)
                return true;
            else
                return false;
        }
        catch (NamingException ne)
        {
            // Any naming failure, including a wrong password, ends in false and is logged only at
            // debug level.
            ServiceLogger.logDebug(4630086, 4);
            return false;
        }
    }

    /**
     * Returns true if at least one entry matches. It returns false with no context, with no match,
     * or on any exception.
     */
    public static boolean isExistLdapUser(String username)
    {
        try
        {
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            LdapUser u = new LdapUser();
            String filter = "(&(" + u.userID + "=" + escapeFilterValue(username) + "))";
            if (context == null)
                return false;
            NamingEnumeration answer = context.search(u.userDN, filter, search);
            if (answer.hasMore())
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
        	ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Prints each attribute ID and then its values to standard output. A naming error part-way
     * through is logged and stops the output.
     */
    public static void printAttrs(Attributes attrs)
    {
        if (attrs == null)
            System.out.println("No attributes");
        else
        {
            try
            {
                for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();)
                {
                    Attribute attr = (Attribute) ae.next();
                    System.out.println("attribute: " + attr.getID());
                    for (NamingEnumeration e = attr.getAll(); e.hasMore();)
                        System.out.println("value: " + e.next());
                }
            }
            catch (NamingException e)
            {
            	ServiceLogger.logError(e, 3);
            }
        }
    }

    /**
     * Prints a header, then runs a subtree search from the context's own base with a fixed filter
     * for two organizational units.
     */
    public static void showInfo()
    {
        System.out.println("Dir Context:");
        try
        {
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "(|(ou=groups)|(ou=TestOU))";

            NamingEnumeration answer = context.search("", filter, search);
            while (answer.hasMore())
            {
                SearchResult sr = (SearchResult) answer.next();
            }
        }
        catch (NamingException e)
        {
        	ServiceLogger.logError(e, 3);
        }
    }
}
