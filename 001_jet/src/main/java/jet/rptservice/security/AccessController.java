/*
 * Declares the check that decides whether a named resource grants a given permission.
 */
package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;

public abstract class AccessController
{
    public abstract boolean hasPermission(String resource, Permission permission)throws InvalidResource;
}
