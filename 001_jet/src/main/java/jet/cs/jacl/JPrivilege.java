/*
 * A closed set of privilege constants: the constructor is private, so this class creates only the
 * ten static instances. Equality and the hash use only the permission code, so two privileges with
 * the same code are equal whatever their names, and the hash is the code itself. A deserialized
 * copy is a new object, but it still equals its constant because equals compares codes, not
 * identity.
 */
package jet.cs.jacl;

/**
 * The privileges that a permission grants. Each has a name and a permission code: the position
 * of its bit in a permission code word (VISIBLE to GRANT are 0 to 6, in the order of the
 * seven-character permission strings).
 */
public final class JPrivilege implements java.io.Serializable {
    public static final JPrivilege VISIBLE = new JPrivilege("visible", 0);
    public static final JPrivilege READ = new JPrivilege("read", 1);
    public static final JPrivilege WRITE = new JPrivilege("write", 2);
    public static final JPrivilege EXECUTE = new JPrivilege("execute", 3);
    public static final JPrivilege SCHEDULE = new JPrivilege("schedule", 4);
    public static final JPrivilege DELETE = new JPrivilege("delete", 5);
    public static final JPrivilege GRANT = new JPrivilege("grant", 6);
    public static final JPrivilege CREATE_ANALYSIS_REPORT = new JPrivilege("create_analysis_report", 7);
    public static final JPrivilege DEPLOY_REPORT = new JPrivilege("deploy_report", 8);
    public static final JPrivilege ACCESS_ADVANCED_PROPERTIES = new JPrivilege("access_advanced_properties", 9);

    private final String name;
    /**
     * Codes 7 to 9 come after GRANT, so as bit positions they lie beyond the seven characters of a
     * permission string.
     */
    private final int permissionCode;

    private JPrivilege(String name, int permissionCode) {
        this.name = name;
        this.permissionCode = permissionCode;
    }

    public String getName() {
        return name;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public boolean equals(Object o) {
        return o instanceof JPrivilege && ((JPrivilege) o).permissionCode == permissionCode;
    }

    public int hashCode() {
        return permissionCode;
    }

    public String toString() {
        return name;
    }
}
