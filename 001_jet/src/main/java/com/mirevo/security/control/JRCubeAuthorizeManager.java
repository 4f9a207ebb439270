/*
 * Answers and edits per-user permission queries for one cube's resources by delegating to a
 * CubeAclManager, and writes those ACLs back out through a SecurityStorage. The constructor
 * derives the auth file name from the cube name and calls reload. Reload picks the storage
 * implementation, preloads principals through the server principal loader (type 5), and rebuilds
 * the ACL table from the stored content, or starts empty when the file is absent. The permission
 * methods resolve a user name to a Principal through the shared SecurityService principal manager
 * before delegating, and aclManager is assigned only when reload completes.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.CubeAuthorizeManager;
import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.control.xml.SecurityStorageXMLImpl;
import com.mirevo.security.util.AclToolkit;
import com.mirevo.security.util.FileNameToolkit;

import java.io.File;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class JRCubeAuthorizeManager implements CubeAuthorizeManager
{
    private CubeAclManager aclManager = null;
    private SecurityStorage storage = null;
    private String buildAuthFileName = null;
    /**
     * This name is matched in getPermissions and setPermissions to build a principal directly
     * instead of looking it up in the principal manager.
     */
    public static final String DESINGER_OPERATOR = "mirevo-designer-operator";

    public JRCubeAuthorizeManager(String cubeName) {

        // saveToAuth builds its file name with the same call and suffix, so saving and reloading
        // under the same cube name use the same file.
        buildAuthFileName = FileNameToolkit.buildAuthFileName(cubeName, "auth");
        try {
            /** load resource first */
            this.reload();
        } catch (Exception ex) {
            // The failure is only printed and the object is still constructed, with aclManager
            // left unassigned.
            ex.printStackTrace();
        }
    }

    public boolean checkPermission(String userName, String resourcePath,
                                   Permission permission) throws InvalidResource {
        // When security is off globally, every check passes before any argument is examined, so
        // even a null user is allowed.
        if (!SecurityService.getInstance().needSecurity())
            return true;

        // A null user or permission denies without throwing, while a null path, checked
        // afterwards, throws InvalidResource.
        if (userName == null || permission == null)
            return false;

        if (resourcePath == null)
            throw new InvalidResource("Resource path is null.");

        // The name is always resolved as a USER principal, never as a role or group.
        Principal principal = SecurityService.getInstance().getPrincipalManager().getPrincipal(userName, JRPrincipal.USER);
       return aclManager.checkPermission(principal, resourcePath, permission);
    }

    public Hashtable[] getPermissions(String userName, String resourcePath) throws
        NoPermissionException, InvalidResource {
        // userName must be non-null, since equals is called on it, and there is no
        // security-disabled shortcut here.
        if (resourcePath == null)
            throw new InvalidResource("Resource path is null.");
        Principal principal = null;
        // A fresh JRUser is built each time; because JRPrincipal equality uses the name only, it
        // matches any stored principal with that name.
        if (userName.equals(DESINGER_OPERATOR))
            principal = new JRUser(DESINGER_OPERATOR, "designer");
        else
        principal = SecurityService.getInstance().getPrincipalManager().getPrincipal(userName, JRPrincipal.USER);

        return aclManager.getPermissions(principal, resourcePath);
    }

    public void setPermissions(String userName, String resourcePath, Hashtable[] hashtable) throws
        NoPermissionException, InvalidResource {
        // A null array is a silent no-op, checked before the path, so a null path with a null
        // array does not throw.
        if (hashtable == null)
            return;
        if (resourcePath == null)
            throw new InvalidResource("Resource path is null.");
        Principal principal = null;
        if (userName.equals(DESINGER_OPERATOR))
            principal = new JRUser(DESINGER_OPERATOR, "designer");
        else
        principal = SecurityService.getInstance().getPrincipalManager().getPrincipal(userName, JRPrincipal.USER);
        aclManager.setPermissions(principal, resourcePath, hashtable);
    }

    public void saveToAuth(String directory, String cubeName) throws Exception {
        // This instance is registered under the cube name before saving, so later SecurityService
        // lookups for that cube return it.
        SecurityService.getInstance().setCubeAuthorizeManager(cubeName, this);
        Hashtable acls = aclManager.getAcls();
        Hashtable authHashtable = new Hashtable();
        Enumeration keys = acls.keys();
        while(keys.hasMoreElements())
        {
            String resourceId = (String)keys.nextElement();
            Acl value = (Acl) acls.get(resourceId);
            if(value == null) continue;
            // Each resource's Acl becomes an array of Hashtables, the same form buildAcls turns
            // back into an Acl.
            Hashtable[] permissions = AclToolkit.getHsahtableFromAcls(value);
            authHashtable.put(resourceId, permissions);
        }
/** save acl information to the storage. */
 String fileName = FileNameToolkit.buildAuthFileName(cubeName, "auth");
 PrincipalManager pm = SecurityService.getInstance().getPrincipalManager();
 // The current loader type and properties are saved with the ACLs; reload reads the properties
 // back but replaces the type with 5.
 int loaderType = pm.getLoaderType();
 Properties properties = pm.getLoaderProperties();
 AuthContentImpl authContent = new AuthContentImpl(authHashtable, loaderType, properties);
 // The caller chooses the directory, whereas reload always passes "system" as the first argument
 // to load.
 storage.save(directory, fileName, authContent);
	}

    public void clearMem() {
        /** release memory which hold the acl informations of this cube. */
        aclManager.clearMem();
    }

    public synchronized void reload() throws Exception
    {
        File file = new File(buildAuthFileName);

        // The storage class named by this system property is created through its no-arg
        // constructor; an unset or empty property falls back to XML storage. storage is replaced
        // on every reload.
        String storageClassName = System.getProperty("com.mirevo.security.storage");
	if(storageClassName!=null && storageClassName.length()!=0)
	    storage = (SecurityStorage)Class.forName(storageClassName).newInstance();
	else
	    storage =  new SecurityStorageXMLImpl();

        PrincipalManager pManager = SecurityService.getInstance().getPrincipalManager();
        
        if(file.exists()) {
            /** preload the user,role,group because acl keeps them */
            AuthContent authContent = storage.load("system", buildAuthFileName);
            // The return value is discarded.
            authContent.getLoaderType();
            // the stored loader type is ignored, the server loader is always used
            int loaderType = 5;
            Properties loaderProperties = authContent.getLoaderProperties();
	    // load_from_locale is forced to "true" on the loaded properties before they reach preLoad.
	    loaderProperties.setProperty("load_from_locale", "true");
            PrincipalLoader loader = pManager.getPrincipalLoader(loaderType);
	    // Principals are preloaded and confirmed before buildAcls runs, because building each Acl
	    // looks principals up through the principal manager.
	    loader.preLoad(loaderProperties);
	    loader.confirmLoading();
	    Hashtable acls = buildAcls(authContent);
	    aclManager = new CubeAclManager(pManager, acls);
	}
	else {
	    // load the default ServerPrincipalLoader
		pManager.getPrincipalLoader(5);
		aclManager = new CubeAclManager(pManager, new Hashtable());
	}
    }

     
    /**
     * Turns the stored table into one Acl per resource path, keyed by that path and owned by a
     * built-in "system" user; for path "/a" the Acl is named "JRAcl[/a]".
     */
    private Hashtable buildAcls(AuthContent authContent) throws NotOwnerException {
	Hashtable pairInfor = authContent.getPermissions();
	Enumeration keys = pairInfor.keys(); 
	Hashtable acls = new Hashtable();
	while(keys.hasMoreElements()) 
	{
	    String resourcePath = (String)keys.nextElement();
	    Hashtable[] permissions = (Hashtable[])pairInfor.get(resourcePath);
	    if(permissions==null) continue;
	    String aclName = "JRAcl["+resourcePath+"]";
	    acls.put(resourcePath, AclToolkit.createAclByHashtable(new JRUser("system", "build-in user"), aclName, permissions, SecurityService.getInstance().getPrincipalManager()));
	}
	return acls;
    }
}
