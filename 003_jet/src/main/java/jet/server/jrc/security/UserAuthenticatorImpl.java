/*
 * Authenticates users and checks their access by delegating to the per-realm SecurityService and
 * ResourceTreeManager obtained from UserDataToolkit. Each call looks up the service for its realm
 * afresh; only the realms path and the mail list are captured at construction. The public
 * isPermissionOk overloads return true at once when ServerEnv reports security off. Otherwise they
 * parse the command string into permission objects with JSPermissionImpl.parseCmds and hand them
 * to private overloads, which handle user-folder paths and check each permission against the
 * resource tree. Lookup failures are mostly logged and turned into false, null or a message string
 * instead of being thrown.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;
import jet.server.userman.UserAuthenticator;

public class UserAuthenticatorImpl implements UserAuthenticator, JReportImplementation
{
    String realmsPath;
    /**
     * Mail list captured once in the constructor; getMailList returns this same instance on every
     * call.
     */
    UserMailList append = null;

    public UserAuthenticatorImpl() {
        realmsPath = ServerEnv.realmsPath;
        append = UserDataToolkit.getMailList();
    }

    /*********************************************************************
     * Member functions for UserAuthenticator
     */

    public String changePassword(String realm, String userid, String name, String old1, String new1) {
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        try {
            return uman.changePassword(false, userid, old1, name, new1);
        } catch (NoSuchUserException e) {
            ServiceLogger.logError(e, 6);
            return "user: " + name + " does not exist in realm: " + realm;
        }
    }

    /**
     * The order of checks matters. With security off everything passes. The special privilege URL
     * is treated as a privilege named by cmds rather than as a resource permission. Admin users
     * pass outright for the six listed task and schedule commands. Every other request is parsed
     * into permissions and checked against the resource tree.
     */
    public boolean isPermissionOk(String realm, String userid, String urlName, String cmds)
    {
        ServiceLogger.logDebug(4630003, String.valueOf(ServerEnv.needSecurity()), 4);
        ServiceLogger.logDebug(4630004, cmds, 4);
        if (!ServerEnv.needSecurity())
        {
            return true;
        }

        SecurityService resman = UserDataToolkit.getSecurityService(realm);

        if (urlName.equalsIgnoreCase("jrs.p_r_i_v_i_l_e_g_e_uri"))
        {
            boolean b = resman.checkPrivilege( userid, cmds);
            return b;
        }
        if ((resman.isAdminUser(userid)) && ((cmds.equals("jrs.stop_task")) || (cmds.equals("jrs.del_schedule")) || (
                cmds.equals("jrs.del_completed")) || (cmds.equals("jrs.del_all_completed")) || (cmds.equals(
                "jrs.enable_schedule")) || (cmds.equals("jrs.disable_schedule"))))
        {
            return true;
        }
        else
        {
            return isPermissionOk(realm, userid, urlName, JSPermissionImpl.parseCmds(cmds));
        }
    }

    /**
     * A missing user is only logged at debug level, and the check goes on. Paths under
     * /USERFOLDERPATH are decided solely by isInUserFolder, a null permission list allows access,
     * and every permission must pass: the first failure returns false.
     */
    private boolean isPermissionOk(String realm, String userid, String urlName, Vector permVector)
    {
        ServiceLogger.logDebug(4630005, new Object[] { userid, urlName, permVector }, 4);
        SecurityService resman = UserDataToolkit.getSecurityService(realm);
        try
        {
            resman.getUser(userid);
        }
        catch (NoSuchUserException evt)
        {
            ServiceLogger.logDebug(6630006, userid, 6);
        }

        if ((urlName != null) && urlName.startsWith("/USERFOLDERPATH"))
        {
            if (isInUserFolder(urlName, userid))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        Vector pv = permVector;
        if (pv == null)
        {
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }
        try
        {
            ResourceTreeManager resman2 = UserDataToolkit.getResourceManager(realm);
            for (int i = 0; i < pv.size(); i++)
            {
                try
                {
                    if (!resman2.checkPermission(urlName, userid, (Permission) pv.elementAt(i)))
                    {
                        ServiceLogger.logDebug(4630008, 4);
                        return false;
                    }
                }
                catch (UnknownResource e)
                { // resource not defined
                    // An undefined resource is skipped when ServerEnv allows undefined resources
                    // to be free, and denies access otherwise. Any other exception from the
                    // resource manager also denies access, through the outer catch.
                    if (!ServerEnv.isUndefinedResourceFree())
                    {
                        ServiceLogger.logError(e, 6);
                        return false;
                    }
                }
            }
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }


    public boolean isPermissionOk(String realm, String userid, String urlName, int domain, String cmds)
    {
        ServiceLogger.logDebug(4630003, String.valueOf(ServerEnv.needSecurity()), 4);
        ServiceLogger.logDebug(4630004, cmds, 4);
        if (!ServerEnv.needSecurity())
        {
            return true;
        }

        return isPermissionOk(realm, userid, urlName, domain, JSPermissionImpl.parseCmds(cmds));
    }

    /**
     * Same flow as the overload without a domain, except that permissions are checked within the
     * given domain. UnknownResource is not caught per permission here, so an undefined resource
     * reaches the outer catch and denies access.
     */
    private boolean isPermissionOk(String realm, String userid, String urlName, int domain, Vector permVector)
    {
        ServiceLogger.logDebug(4630009,
                               new Object[] { userid, urlName, String.valueOf(domain), permVector },
                               4);
        SecurityService resman = UserDataToolkit.getSecurityService(realm);
        try
        {
            resman.getUser(userid);
        }
        catch (NoSuchUserException evt)
        {
            ServiceLogger.logDebug(6630010, userid, 6);
        }

        if ((urlName != null) && urlName.startsWith("/USERFOLDERPATH"))
        {
            if (isInUserFolder(urlName, userid))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        Vector pv = permVector;
        if (pv == null)
        {
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }
        try
        {
            ResourceTreeManager resman2 = UserDataToolkit.getResourceManager(realm);
            for (int i = 0; i < pv.size(); i++)
            {
                if (!resman2.checkPermission(urlName, domain, userid, (Permission) pv.elementAt(i)))
                {
                    ServiceLogger.logDebug(4630008, 4);
                    return false;
                }
            }
            ServiceLogger.logDebug(4630007, 4);
            return true;
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The URL must equal /USERFOLDERPATH/<userid> or start with that plus a slash, which stops one
     * user id from matching a longer one. Then no segment, split on / or \, may be "..". For
     * userid bob, /USERFOLDERPATH/bob/a.cls passes, /USERFOLDERPATH/bobby fails the prefix test,
     * and /USERFOLDERPATH/bob/../alice fails on the ".." segment.
     */
    private static boolean isInUserFolder(String urlName, String userid)
    {
        String base = "/USERFOLDERPATH/" + userid;
        if (!urlName.equals(base) && !urlName.startsWith(base + "/"))
        {
            return false;
        }
        String[] segments = urlName.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++)
        {
            if ("..".equals(segments[i]))
            {
                return false;
            }
        }
        return true;
    }

    public boolean isValidUser(String realm, String userid, String psdwds)
    {
        ServiceLogger.logDebug(4630011, String.valueOf(ServerEnv.needSecurity()), 4);
        ServiceLogger.logDebug(4630012, new Object[] { realm, userid }, 4);
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        boolean r = uman.isValidUser(userid, psdwds);
        ServiceLogger.logDebug(4630013, String.valueOf(r), 4);
        return r;
    }

    public boolean isValidAdminUser(String realm, String userid, String psdwds)
    {
        ServiceLogger.logDebug(4630014, String.valueOf(ServerEnv.needSecurity()), 4);
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        // Because of the &&, admin status is only checked once the credentials are valid.
        boolean r = uman.isValidUser(userid, psdwds) && uman.isAdminUser(userid);

        ServiceLogger.logDebug(4630015, String.valueOf(r), 4);
        return r;
    }

    public String getPassword(String realm, String userid)
    {
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        try
        {
            return uman.getPassword(userid);
        }
        catch (NoSuchUserException e)
        {
            // Returns null when the user does not exist in the realm.
            ServiceLogger.logError(e);
            return null;
        }
    }

    public boolean checkExpire(String realm, String userid)
    {
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        return uman.isExpired(userid);
    }

    public Enumeration getRealmNames()
    {
        return Realm.list().elements();
    }

    public Enumeration getUserNames(String realm)
    {
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        return uman.getAllUsersName().elements();
    }

    public boolean getAuditState(String realm, String userid, int eventType, boolean isFail)
    {
        SecurityService uman = UserDataToolkit.getSecurityService(realm);
        try
        {
            return uman.getAuditState(userid, eventType, isFail);
        }
        catch (NoSuchUserException e)
        {
            // An unknown user is logged and treated as false.
            ServiceLogger.logError(e, 6);
            return false;
        }
    }

    public UserMailList getMailList()
    {
        return append;
    }
}
