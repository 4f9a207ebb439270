/*
 * Holds a privilege, a type code and an optional policy, and provides ten shared plain permissions
 * (type -1, no policy), one for each privilege of JPrivilege. Equality and the hash are both built
 * from the privilege name and the type. Two permissions that differ only in their policy are
 * therefore equal, and a hashed set keeps one of each name and type. The policy is the only part
 * that changes after construction, through setPolicy and setPolicyIndividual.
 */
package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission of a privilege and a type, with the policy (if any) that limits it. Two
 * permissions are equal when they have the same privilege and type; the policy is not compared.
 */
public class JPermissionImpl implements JPermission, java.io.Serializable {
    /**
     * Each constant is a single shared object, and setPolicy changes it in place, so giving one of
     * these a policy changes it for every holder of the constant.
     */
    public static final JPermissionImpl VISIBLE = new JPermissionImpl(JPrivilege.VISIBLE, -1, null);
    public static final JPermissionImpl READ = new JPermissionImpl(JPrivilege.READ, -1, null);
    public static final JPermissionImpl WRITE = new JPermissionImpl(JPrivilege.WRITE, -1, null);
    public static final JPermissionImpl EXECUTE = new JPermissionImpl(JPrivilege.EXECUTE, -1, null);
    public static final JPermissionImpl SCHEDULE = new JPermissionImpl(JPrivilege.SCHEDULE, -1, null);
    public static final JPermissionImpl DELETE = new JPermissionImpl(JPrivilege.DELETE, -1, null);
    public static final JPermissionImpl GRANT = new JPermissionImpl(JPrivilege.GRANT, -1, null);
    public static final JPermissionImpl CREATE_ANALYSIS_REPORT = new JPermissionImpl(JPrivilege.CREATE_ANALYSIS_REPORT, -1, null);
    public static final JPermissionImpl DEPLOY_REPORT = new JPermissionImpl(JPrivilege.DEPLOY_REPORT, -1, null);
    public static final JPermissionImpl ACCESS_ADVANCED_PROPERTIES = new JPermissionImpl(JPrivilege.ACCESS_ADVANCED_PROPERTIES, -1, null);

    private JPrivilege privilege;
    private int type;
    private JPolicy policy;

    /**
     * @param privilege what the permission grants
     * @param action the type: -1 for the plain permission, else the kind of policy
     * @param policy the policy that limits it, or null
     */
    public JPermissionImpl(JPrivilege privilege, int action, JPolicy policy) {
        this.privilege = privilege;
        this.type = action;
        this.policy = policy;
    }

    public JPrivilege getPrivilege() {
        return privilege;
    }

    public String getName() {
        // A permission built with a null privilege has a null name, and typeEquals and hashCode
        // both handle that case.
        return privilege == null ? null : privilege.getName();
    }

    public int getType() {
        return type;
    }

    public JPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(JPolicy policy) {
        this.policy = policy;
    }

    /** Marks the policy as given to the principal itself rather than inherited. */
    public void setPolicyIndividual(boolean individual) {
        if (policy != null)
            policy.setIndividual(individual);
    }

    public boolean typeEquals(Permission other) {
        if (!(other instanceof JPermission))
            return false;
        JPermission p = (JPermission) other;
        String name = getName();
        return type == p.getType() && (name == null ? p.getName() == null : name.equals(p.getName()));
    }

    public boolean equals(Object another) {
        return another instanceof Permission && typeEquals((Permission) another);
    }

    public int hashCode() {
        String name = getName();
        // Example: a name with hash h and type -1 gives h * 31 - 1, and a null name with type 2
        // gives 2. The policy is left out, as it is in equals, so equal permissions always hash
        // alike.
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }

    public String toString() {
        // A plain read permission prints as read, and one of type 2 with a policy prints as read:2
        // followed by a space and the policy.
        return getName() + (type == -1 ? "" : ":" + type) + (policy == null ? "" : " " + policy);
    }
}
