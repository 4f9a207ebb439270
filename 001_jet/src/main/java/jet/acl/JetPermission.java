/*
 * Represents one permission as a privilege type (0 to 6, visible to grant) and an access type (-1
 * to 2, basic_null, basic, RLS, CLS). Each is held both as an int and as a name string in a named
 * field. The setters write the int and the name together, and afterInit maps the stored names back
 * to ints after loading. A policy is held as a child in a vector: setPolicy replaces the contents,
 * and getPolicy returns the first JetAbstractPolicy found. createPermissionImpl turns the
 * permission into a JPermissionImpl, and equals compares the names plus the policy.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;

/**
 * Permission include privilege and access type for an object,
 * with an optional JetAbstractPolicy.
 */
public class JetPermission extends JetObject implements JetContainable, Cloneable {

    /**
     * privilegeName is stored under the field name "PermissionName" and permissionName under
     * "PermissionType", as set in initFields.
     */
    private JetString privilegeName;
    private JetString permissionName;

    /**
     * The privilege is visible, read, write, execute, schedule, delete, grant.
     */
    private int privilegeType = -1;

    /**
     * The type of access is basic_null, basic, RLS, CLS.
     */
    private int type = -1;

    /**
     * Children of this permission; getChildren returns this live vector.
     */
    private Vector policies = new Vector(1);

    public JetPermission() {
        initFields();
    }

    /**
     * initFields runs before the setters, which dereference the named fields.
     */
    public JetPermission(int privilege, int type) {
        initFields();
        setPrivilegeType(privilege);
        setType(type);
    }

    public JetPermission(int privilege, int type, JetAbstractPolicy policy) {
        initFields();
        setPrivilegeType(privilege);
        setType(type);
        setPolicy(policy);
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName.set(privilegeName);
    }

    public String getPrivilegeName() {
        return privilegeName.get();
    }

    public void setPermissionName(String permissionName) {
        this.permissionName.set(permissionName);
    }

    public String getPermissionName() {
        return permissionName.get();
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
        // Outside 0 to 6 the name becomes null, since privilegeNameFor has no match.
        this.privilegeName.set(privilegeNameFor(privilegeType));
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setType(int type) {
        this.type = type;
        // -1 maps to "basic_null"; values above 2 give a null name.
        this.permissionName.set(permissionNameFor(type));
    }

    public int getType() {
        return type;
    }

    public JetPermission copy() {
        return (JetPermission) clone();
    }

    /**
     * Both sides must have a policy or both lack one, then the name strings (not the ints) are
     * compared, plus the policies when present: two read/basic permissions are equal without
     * policies, but not if only one holds a CLS policy.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof JetPermission))
            return false;
        if (this.isHavePolicy() != ((JetPermission) obj).isHavePolicy())
            return false;
        if (this.isHavePolicy()) {
            if (getPrivilegeName().equals(((JetPermission) obj).getPrivilegeName()) &&
                    getPermissionName().equals(((JetPermission) obj).getPermissionName()) &&
                    getPolicy().equals(((JetPermission) obj).getPolicy()))
                return true;
            else
                return false;
        }
        if (getPrivilegeName().equals(((JetPermission) obj).getPrivilegeName()) &&
                getPermissionName().equals(((JetPermission) obj).getPermissionName()))
            return true;
        else
            return false;
    }

    public String toString() {
        return "PermissionName:" + getPrivilegeName() + "  PermissionType:"
                + getPermissionName() + "  Policy:" + getPolicy();
    }

    public void setPolicy(JetAbstractPolicy policy) {
        // Removes every stored child before adding, so through this path only the given policy
        // remains.
        this.policies.removeAllElements();
        add(policy);
    }

    /**
     * Returns false when there was nothing to remove.
     */
    public boolean removePolicy() {
        if (policies == null || policies.size() == 0)
            return false;
        policies.removeAllElements();
        return true;
    }

    /**
     * @return JetAbstractPolicy.
     */
    public JetAbstractPolicy getPolicy() {
        // Non-policy children are skipped; null when none is a JetAbstractPolicy.
        if (policies == null || policies.size() == 0)
            return null;

        for (int i = 0; i < policies.size(); i++) {
            JetObject o = (JetObject) policies.elementAt(i);
            if (o instanceof JetAbstractPolicy)
                return (JetAbstractPolicy) o;
        }
        return null;
    }

    public JetObject add(JetObject jo) {
        this.policies.add(jo);
        jo.setParent(this);
        return jo;
    }

    public JetObject remove(JetObject jo) {
        if (this.policies.removeElement(jo)) {
            jo.setParent(null);
            return jo;
        } else
            return null;
    }

    public void broadcast(JetObject jo, int type) {
    }

    /**
     * @return Vector of JetObject.
     */
    public Vector getChildren() {
        return this.policies;
    }

    public String getInstancePrefix() {
        return "Permission";
    }

    public void afterInit() {
        super.afterInit();
        // Rebuilds the ints from the stored names; an unknown privilege name gives -1, and an
        // unknown access name gives -1, the same value as "basic_null".
        this.privilegeType = privilegeTypeFor(getPrivilegeName());
        this.type = typeFor(getPermissionName());
    }

    /**
     * The setters regenerate the names from the ints, and the policy is cloned so the copy does
     * not share it.
     */
    public Object clone() {
        JetPermission jp = new JetPermission();

        jp.setPrivilegeType(getPrivilegeType());
        jp.setType(getType());

        JetAbstractPolicy policy = getPolicy();
        if (policy != null)
            jp.setPolicy((JetAbstractPolicy) policy.clone());

        return jp;
    }

    public boolean isHavePolicy() {
        if (getPolicy() != null)
            return true;
        else
            return false;
    }

    /**
     * @return JPermissionImpl built from this JetPermission.
     */
    public JPermissionImpl createPermissionImpl() {
        // The access type is passed as its raw int, while the privilege int is mapped to a
        // JPrivilege constant.
        return new JPermissionImpl(privilege(), this.getType(), this.getPolicy());
    }

    private JPrivilege privilege() {
        // Follows the same 0 to 6 order as privilegeNameFor; an out-of-range value gives null.
        switch (this.privilegeType) {
            case 0:
                return JPrivilege.VISIBLE;

            case 1:
                return JPrivilege.READ;

            case 2:
                return JPrivilege.WRITE;

            case 3:
                return JPrivilege.EXECUTE;

            case 4:
                return JPrivilege.SCHEDULE;

            case 5:
                return JPrivilege.DELETE;

            case 6:
                return JPrivilege.GRANT;

            default:
                return null;
        }
    }

    private String privilegeNameFor(int type) {
        switch (type) {
            case 0:
                return "visible";

            case 1:
                return "read";

            case 2:
                return "write";

            case 3:
                return "execute";

            case 4:
                return "schedule";

            case 5:
                return "delete";

            case 6:
                return "grant";

            default:
                return null;
        }
    }

    /**
     * Inverse of privilegeNameFor, with -1 for any other name.
     */
    private int privilegeTypeFor(String name) {
        if (name.equals("visible"))
            return 0;
        if (name.equals("read"))
            return 1;
        if (name.equals("write"))
            return 2;
        if (name.equals("execute"))
            return 3;
        if (name.equals("schedule"))
            return 4;
        if (name.equals("delete"))
            return 5;
        if (name.equals("grant"))
            return 6;
        return -1;
    }

    private String permissionNameFor(int type) {
        switch (type) {
            case -1:
                return "basic_null";

            case 0:
                return "basic";

            case 1:
                return "RLS";

            case 2:
                return "CLS";

            default:
                return null;
        }
    }

    /**
     * Inverse of permissionNameFor; both "basic_null" and unrecognised names give -1.
     */
    private int typeFor(String name) {
        if (name.equals("basic_null"))
            return -1;
        if (name.equals("basic"))
            return 0;
        if (name.equals("RLS"))
            return 1;
        if (name.equals("CLS"))
            return 2;
        return -1;
    }

    /**
     * Index 0 is "PermissionType" and index 1 is "PermissionName"; the map is static and shared by
     * all permissions.
     */
    private static final HashMap indexMap = new HashMap(2);
    static {
        int i = 0;
        indexMap.put("PermissionType", new Integer(i++));
        indexMap.put("PermissionName", new Integer(i++));
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    private void initFields() {
        this.privilegeName = new JetString(this, "PermissionName");
        this.permissionName = new JetString(this, "PermissionType");
    }
}
