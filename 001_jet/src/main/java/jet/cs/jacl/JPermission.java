/*
 * Extends the java.security.acl Permission with a privilege name, a type code and a replaceable
 * policy; JPermissionImpl implements it and compares by name and type only.
 */
package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission on a resource: a privilege (its name, such as "visible"), a type (-1 for the plain
 * permission, else the kind of policy it carries) and that policy.
 */
public interface JPermission extends Permission {
    String getName();

    int getType();

    JPolicy getPolicy();

    void setPolicy(JPolicy policy);

    /** True when the other is a JPermission of the same name and type, whatever its policy. */
    boolean typeEquals(Permission other);
}
