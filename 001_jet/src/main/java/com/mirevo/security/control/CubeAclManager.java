/*
 * Answers permission questions for cubes addressed by dot-separated paths, using a caller-supplied
 * table that maps a path to its Acl. checkPermission asks a PermissionCalculator chosen once in
 * the constructor, and on refusal retries the Acl of each ancestor path. getPermissions reads the
 * nearest Acl up the path chain, and setPermissions replaces the Acl of one path. The table and
 * the principal manager are held by reference, swapped with the setters or dropped by clearMem.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.util.AclToolkit;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;

public class CubeAclManager {
    /**
     * Keyed by cube path such as "sales.east" with Acl values. This is the caller's own table, so
     * puts made by setPermissions are visible to it.
     */
    private Hashtable acls;
    private PrincipalManager principalManager;
    private PermissionCalculator permissionCalculator = null;
    public CubeAclManager(PrincipalManager principalManager, Hashtable acls)
    {
        this.acls = acls;
        this.principalManager = principalManager;
        // The system property names a PermissionCalculator class to load by reflection. When it is
        // unset or empty, the default CubePermissionCalculator is used.
        String className = System.getProperty("com.mirevo.permission.calculator");
        
        if (className != null && className.length() != 0)
        {
            try 
            {
                // The class needs an accessible no-argument constructor. Only the three exceptions
                // caught below fall back to the default calculator.
                permissionCalculator = (PermissionCalculator) Class.forName(className).newInstance();
            }
            catch (InstantiationException e) 
            {
                e.printStackTrace();
                permissionCalculator = new CubePermissionCalculator();
            }
            catch (IllegalAccessException e) 
            {
                e.printStackTrace();
                permissionCalculator = new CubePermissionCalculator();
            }
            catch (ClassNotFoundException e) 
            {
                e.printStackTrace();
                permissionCalculator = new CubePermissionCalculator();
            }
        }
        else permissionCalculator = new CubePermissionCalculator();        
        
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    public void setAcls(Hashtable acls) {
        this.acls = acls;
    }
    
    public Hashtable getAcls() {
        return acls;
    }

    /** 
	 * return if principal(user/role/group) has the permission,
     * if not check again while walking up the parent paths
     * if principal is not JRPrincipal or all checks fail, return false;
     * if no acl is registered for the path or a check succeeds, return true
     * @param principal principal to be checked
     * @param path cube path
     * @param permission permission need be checked
     * @return <code>true</code> if principal has permission in cube
     */

    public boolean checkPermission(Principal principal, String path, Permission permission)
        throws InvalidResource
    {
        if(!(principal instanceof JRPrincipal)){
			return false;
		}        
        // With no Acl at the exact path, the principal is allowed at once and parent paths are not
        // consulted.
        Acl acl = (Acl)acls.get(path);

        if (acl == null){
            	return true;
		}
        else{
            boolean hasPermission = permissionCalculator.checkPermission((JRPrincipal)principal, acl, permission);            
            // Walks up one level per pass, skipping ancestors that have no Acl. For
            // "sales.east.q1" refused at its own Acl, it tries "sales.east" and then "sales", and
            // stops with false when getParentPath("sales") returns null.
            while (!hasPermission)
            {
		        path = getParentPath(path);
            	if(path!=null && path.length()!=0){
					acl = (Acl)acls.get(path);
					if(acl != null)
						hasPermission = permissionCalculator.checkPermission((JRPrincipal)principal, acl, permission);
					if(hasPermission)
						return true;
				}
				else
					break;
            }
            
            return hasPermission;
        }
    }

    /** 
     * parse parent path
     * @param path
	 * @return parent path, or null if the path has no parent
     */
    private String getParentPath(String path)
    {
        // "a.b.c" gives "a.b" and "abc" gives null. ".abc" also gives null, because a dot at index
        // 0 is not treated as a separator.
        int pos = path.lastIndexOf(".");
        String parentPath = null;
        if (pos > 0) parentPath = path.substring(0, pos);
        return parentPath;
    }

    /** 
     * get all permissions for the given cube, falling back to the parent paths
     * @param operator principal requesting the permissions
     * @param cube cube path
     * @return Array of Hashtable built from the acl of the given cube 
     * @exception NoPermissionException If the operator is null.
     * @throws InvalidResource if the resource path is null.
     */
    public Hashtable[] getPermissions(Principal operator, String cube)
        throws NoPermissionException, InvalidResource
    {
        // The operator is only checked for null and plays no further part in the lookup.
        if (operator == null)
            throw new NoPermissionException("The operator is null.");
        if (cube == null){
			throw new InvalidResource("Resource path is null.");
		}
        else
        {
            Hashtable[] hf = null;
            Acl acl = (Acl)acls.get(cube);
            // An Acl at this path wins. Otherwise the lookup recurses to the parent, and a path
            // with no Acl on itself or any ancestor yields null.
            if (acl != null)
                hf = AclToolkit.getHsahtableFromAcls(acl);
            else if (getParentPath(cube)!=null)
                hf = getPermissions(operator, getParentPath(cube));
            return hf;
        }
    }

    /** 
     * set all permissions for the given cube
     * @param operator principal setting the permissions, owner of the new acl
     * @param cube cube path
     * @param table Array of Hashtable the acl is built from 
     * @exception NoPermissionException If the operator is null or not the acl owner.
     * @throws InvalidResource if the resource path is null.
     */
    public void setPermissions(Principal operator, String cube, Hashtable[] table)
            throws NoPermissionException, InvalidResource {
        if (operator == null){
			throw new NoPermissionException("The operator is null.");
		}
        if (cube == null){
			throw new InvalidResource("Resource path is null.");
		}
        // The new Acl is named after the path, for example "JRAcl[sales.east]", and the operator
        // is passed as its owner.
        String aclname = "JRAcl[" + cube + "]";
        Acl acl;
        try {
			acl = AclToolkit.createAclByHashtable(operator, aclname, table, principalManager);			
		} catch (NotOwnerException ne) {
			ne.printStackTrace();
			throw new NoPermissionException("The operator is not acl owner!");			
		}
		// Replaces any Acl already stored for this exact path. Acls on parent or child paths are
		// untouched.
		acls.put(cube, acl);


    }

    /** 
		set objects in the cube cacheable memeory to null 
    */
    public void clearMem()
    {
        // Afterwards checkPermission, getPermissions and setPermissions dereference a null table,
        // so setAcls and setPrincipalManager must supply new objects before further use.
        principalManager=null;
        acls=null;
    }

}
