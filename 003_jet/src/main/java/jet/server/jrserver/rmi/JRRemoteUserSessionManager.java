/*
 * Exposes a local user session manager over RMI for one realm, which is fixed when the object is
 * built. Each remote call is forwarded to the wrapped manager. Logins add the stored realm, and
 * logout and putSessions first turn a session id into its UserSession. The session lists are
 * copied from Enumerations into Vectors before they are returned. The authenticator passes through
 * adapters both ways: an incoming remote authenticator is wrapped in JRAuthenticator, and the
 * local one is wrapped once in JRRemoteAuthenticator and cached.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrrmisvr.JRAuthenticator;
import jet.server.jrserver.JRUserSessionManager;

public class JRRemoteUserSessionManager extends UnicastRemoteObject implements RemoteUserSessionManager {

    /**
     * The local manager that every call forwards to. It is set once in the constructor.
     */
    private UserSessionManager  userSessionManager = null;
    /**
     * Cached remote wrapper, created on the first getAuthenticator call and null until then.
     */
    private RemoteAuthenticator authenticator = null;
    /**
     * Realm passed to every login, so remote callers cannot choose another.
     */
    private String realm;

    public JRRemoteUserSessionManager(UserSessionManager usm, String realm) throws RemoteException {
        // Exports this object on the configured fixed RMI port. If that value comes out as 0, RMI
        // exports on any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        userSessionManager = usm;
        this.realm = realm;
    }

    @Override
    public void setAuthenticator(RemoteAuthenticator authenticator) throws RemoteException {
        // Wraps the remote authenticator in a local adapter so the manager can use it. The cached
        // authenticator field is left unchanged here.
        JRAuthenticator jrAuth = new JRAuthenticator(authenticator);
        userSessionManager.setAuthenticator(jrAuth);
    }

    @Override
    public RemoteAuthenticator getAuthenticator() throws RemoteException {
        // Built once from the authenticator the manager holds at that moment. Later calls return
        // this same wrapper.
        if (authenticator == null) {
            authenticator = new JRRemoteAuthenticator(userSessionManager.getAuthenticator());
        }

        return authenticator;
    }

    @Override
    public void setDefaultMaxInactiveInterval(int interval) throws RemoteException {
        userSessionManager.setDefaultMaxInactiveInterval(interval);
    }

    @Override
    public int getDefaultMaxInactiveInterval() throws RemoteException {
        return userSessionManager.getDefaultMaxInactiveInterval();
    }

    @Override
    public UserSession login(String userName, String password, String clientId) throws RemoteException, TooManyUsersException {
        return userSessionManager.login(realm, userName, password, clientId);
    }
    
    @Override
    public UserSession login(String userName, String password, String clientId, boolean isLookup, boolean isExtraProps) throws RemoteException, TooManyUsersException {
        // This overload exists only on JRUserSessionManager, so the wrapped manager must be that
        // type. Any other type makes the cast throw ClassCastException.
        return ((JRUserSessionManager)userSessionManager).login(realm, userName, password, clientId, isLookup, isExtraProps);
    }

    @Override
    public UserSession loginExternalAuthorized(String userName, String clientId) throws RemoteException, TooManyUsersException {
        return userSessionManager.loginExternalAuthorized(realm, userName, clientId);
    }

    @Override
    public void logout(String sessionId) throws RemoteException {
        // The local logout takes a session object, so the id is looked up first and the result is
        // passed on as is.
        UserSession us = userSessionManager.getUserSession(sessionId);
        userSessionManager.logout(us);
    }

    @Override
    public UserSession getUserSession(String sessionId) throws RemoteException {
        return userSessionManager.getUserSession(sessionId);
    }

    @Override
    public Vector getAllUserSessions() throws RemoteException {
        // Copies the live Enumeration into a new Vector so the caller gets a serializable
        // snapshot. With no sessions the Vector is empty.
        Vector result = new Vector();
        Enumeration items = userSessionManager.getAllUserSessions();
        while(items.hasMoreElements()){
            result.add(items.nextElement());
        }  
        return result;
    }

    @Override
    public Vector getAllWaitUserSessions() throws RemoteException {
        // Same copy as getAllUserSessions, applied to the waiting sessions.
        Vector result = new Vector();
        Enumeration items = userSessionManager.getAllWaitUserSessions();
        while(items.hasMoreElements()){
            result.add(items.nextElement());
        }
        return result;
    }

    @Override
    public void refreshLastAccessTime(String sessionId) throws RemoteException, InvalidUserSessionException {
        userSessionManager.refreshLastAccessTime(sessionId);
    }

    @Override
    public boolean isWait(String sessionId) {
        return userSessionManager.isWait(sessionId);
    }

    @Override
    public void putSessions(String sessionId) {
        // Looks up the session object first because the local putSessions takes a UserSession, not
        // an id.
        UserSession us = userSessionManager.getUserSession(sessionId);
        userSessionManager.putSessions(us);
    }

    @Override
    public boolean needSecurity() {
        return userSessionManager.needSecurity();
    }

    public long getLastLoginTime(String userName) throws RemoteException {
        return userSessionManager.getLastLoginTime(userName);
    }

    public long getLastLogoutTime(String userName) throws RemoteException {
        return userSessionManager.getLastLogoutTime(userName);
    }
}
