/*
 * Decides whether a JRPrincipal holds a permission under one Acl by gathering the permissions the
 * Acl lists for the principal and, recursively, for its parents. SecurityService.isRoleBased
 * controls whose listings count. If the Acl lists nothing for any visited principal, access is
 * granted.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.SecurityService;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

public class CubePermissionCalculator implements PermissionCalculator
{
    /**
     * Reset to true at the start of each check and set to false by collectPermissions as soon as
     * any visited principal has a listing in the Acl.
     */
    private boolean granted = true;

    public boolean checkPermission(final JRPrincipal princiapl,final Acl acl, final Permission permission)
    {
        granted = true;
    
        if (princiapl != null && acl != null)
        {
            Vector permissions = new Vector();
            
            collectPermissions(princiapl, acl, permissions);
            
            // no acl entry found for the principal or its parents: granted by default
            if (granted) return true;
            
            // Once some listing exists, this is a plain membership test. A listing that is present
            // but empty, for example when negatives cancel every positive permission, denies.
            if (permissions.contains(permission)) return true;
        }
        
        return false;
    }

    private void collectPermissions(final JRPrincipal principal, final Acl acl, final Vector permissions)
    {
        boolean isRoleBased = SecurityService.getInstance().isRoleBased();
        
        // When role based, only JRRole principals add their own listings, and any other principal
        // adds nothing and passes the walk on to its JRRole parents only. When not role based,
        // every principal and all its JRPrincipal parents contribute.
        if (!isRoleBased || isRoleBased && principal instanceof JRRole)
        {
            Enumeration ps = acl.getPermissions(principal);
            
            if (ps != null)
            {
                granted = false;
                while (ps.hasMoreElements())
                {
                    permissions.add(ps.nextElement());
                }
            }
            
            Principal[] parents = principal.getParents();
            for (int i = 0; i < parents.length; i++)
            {
                Principal p = parents[i];
                if (p instanceof JRPrincipal)
                {
                    collectPermissions((JRPrincipal) p, acl, permissions);
                }
            }
        }
        else
        {
            Principal[] parents = principal.getParents();
            for (int i = 0; i < parents.length; i++)
            {
                Principal p = parents[i];
                if (p instanceof JRRole)
                {
                    collectPermissions((JRRole) p, acl, permissions);
                }
            }
        }
    }
}
