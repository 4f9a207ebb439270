/*
 * Extends Acl with a role-only mode, lookups that return policy-bearing JPermission objects,
 * checks against a SecurityData, and removal of entries by principal or by name and type.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * An ACL over users, roles and groups, whose permissions may carry row and column level
 * policies (JPolicy).
 */
public interface JAcl extends Acl {
    /** With true, only role entries count when the permissions of a principal are collected. */
    void setRoleBased(boolean enabled);

    /**
     * The permission of the given name and type (status) that the subject has, with the union of
     * the policies of all the entries that give it; null when it has none.
     */
    JPermission getPolicyPermission(Principal subject, String which, int status)
        throws JPermissionLinkException, JPolicyLinkException;

    /**
     * Works as the two-argument lookup, with SecurityData also passed in.
     */
    JPermission getPolicyPermission(Principal subject, SecurityData securityData, String which, int status)
        throws JPermissionLinkException, JPolicyLinkException;

    /**
     * A check that also takes a SecurityData, beside Acl's own checkPermission.
     */
    boolean checkPermission(Principal principal, SecurityData securityData, JPermission permission);

    /** The granting (positive) or denying entry of the principal, or null. */
    JAclEntry getJAclEntry(Principal who, boolean positive);

    /**
     * Removes the granting or the denying entry of the principal, chosen by positive.
     */
    void removeJAclEntry(Principal who, boolean positive);

    /** Removes the entries of the named principal of the type (1 user, 2 role, 3 group). */
    void removeJAclEntry(String who, int type);
}
