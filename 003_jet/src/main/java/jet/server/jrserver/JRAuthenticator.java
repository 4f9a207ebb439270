/*
 * Implements Authenticator by forwarding each check to the shared UserDataToolkit.securityAdapter,
 * whose calls can throw RemoteException. Every such exception is logged and turned into a denial:
 * the boolean checks return false and changePassword returns null, so callers cannot tell a
 * rejected credential from a failed remote call.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRAuthenticator implements Authenticator {
    public JRAuthenticator()
    {
    }

    public boolean isValidUser( String user, String password, String domain )
    {
        try {
            return UserDataToolkit.securityAdapter.isValidUser(user,password, domain);
        }catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        return false;
    }

    public boolean isValidAdminUser( String user, String password, String domain )
    {
        try {
            return UserDataToolkit.securityAdapter.isValidAdminUser(user,password, domain);
        }catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        return false;
    }

    public boolean isPermissionOk( String user, String password, String domain, String mode )
    {
        // Delegates with theType fixed at -1, so the result is whatever the adapter decides for
        // that value.
        return isPermissionOk(user,password,domain,-1, mode);
    }

    public boolean isPermissionOk( String user, String password, String domain, int theType, String mode )
    {
        try {
            return UserDataToolkit.securityAdapter.isPermissionOk(user,password, domain, theType,mode);
        }catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        return false;
    }

    public String changePassword( String user, String oldpwd, String newpwd, String domain, String host ) {
        try {
            return UserDataToolkit.securityAdapter.changePassword(user,oldpwd,newpwd,domain,host);
        }catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        // A failed remote call yields null here, which callers must handle alongside whatever
        // string the adapter returns.
        return null;
    }

    public boolean checkPrivilege( String user, String password,String category) {
        try {
            return UserDataToolkit.securityAdapter.checkPrivilege( user, password,category);
        }catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        return false;
    }
}
