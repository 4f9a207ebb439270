/*
 * Keeps one ACL entry as a single child vector, where principals are inserted at the front and
 * permissions are appended after them. Each permission is keyed by its privilege type plus its
 * access type. setPrincipal and addPermission first remove earlier children with the same role or
 * key, and getPermission returns the stored match or creates and stores one. clone deep-copies the
 * principal and the permissions through their copy methods. createAclEntryImpl builds a
 * JAclEntryImpl with one permission implementation per stored permission, using the parent ACL as
 * security data unless one is given.
 */
package jet.acl;

import java.security.Principal;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.SecurityData;

/**
 * Acl entry.
 */
public class JetAclEntry extends JetObject implements JetContainable, Cloneable {

    /**
     * Holds principals and permissions together; getChildren returns this live vector, so changes
     * made through it alter the entry.
     */
    private Vector children = new Vector(2);

    public JetAclEntry() {
    }

    public JetAclEntry(JetPrincipal jprincipal) {
        setPrincipal(jprincipal);
    }

    public JetPrincipal getPrincipal() {
        // Because add puts principals at index 0, the first match is the most recently added
        // principal; returns null when the entry has none.
        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPrincipal)
                return (JetPrincipal) o;
        }
        return null;
    }

    public void setPrincipal(JetPrincipal jprincipal) {
        // Clearing old principals first means getPrincipal afterwards finds only the new one.
        removePrincipals();
        add(jprincipal);
    }

    private void removePrincipals() {
        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPrincipal) {
                // Removing shifts later elements left, so i and n step back to re-read slot i: for
                // [P, A, B], removing P at i=0 gives i=-1 and n=2, and the next pass reads A at
                // index 0.
                remove(o);
                i--;
                n--;
            }
        }
    }

    /**
     * Find-or-create: callers always get a permission attached to this entry for the given
     * privilege and access type.
     */
    public JetPermission getPermission(int privilege, int type) {
        // If hava the same permission, return it.
        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPermission &&
                    ((JetPermission) o).getPrivilegeType() == privilege &&
                    ((JetPermission) o).getType() == type)
                return (JetPermission) o;
        }

        // Else, add a new permission.
        JetPermission permission = new JetPermission(privilege, type);
        addPermission(permission);
        return permission;
    }

    /**
     * Any stored permission with the same privilege type and access type is replaced, so the entry
     * keeps one permission per pair, at the end of the vector.
     */
    public JetPermission addPermission(JetPermission permission) {
        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPermission &&
                    ((JetPermission) o).getPrivilegeType() == permission.getPrivilegeType() &&
                    ((JetPermission) o).getType() == permission.getType()) {
                remove(o);
                i--;
                n--;
            }
        }
        return (JetPermission) add(permission);
    }

    public JetPermission removePermission(JetPermission permission) {
        return (JetPermission) remove(permission);
    }

    /**
     * @return Vector of JetPermission.
     */
    public Vector getPermissions() {
        // Builds a new vector, so removing from the result leaves the entry untouched; equalsTo
        // depends on this when it consumes matches.
        Vector result = new Vector();
        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPermission)
                result.add(o);
        }
        return result;
    }

    public JetObject add(JetObject jo) {
        if (jo instanceof JetPrincipal)
            children.add(0, jo);
        else
            children.add(jo);
        jo.setParent(this);
        return jo;
    }

    public JetObject remove(JetObject jo) {
        // removeElement drops the first child equal to jo by equals, which for JetPermission
        // compares names and policy rather than identity; null is returned when nothing matched.
        if (children.removeElement(jo)) {
            jo.setParent(null);
            return jo;
        }
        return null;
    }

    public void broadcast(JetObject jo, int type) {
    }

    public Vector getChildren() {
        return children;
    }

    public String getInstancePrefix() {
        return "ACLEntry";
    }

    public JetAclEntry copy() {
        return (JetAclEntry) clone();
    }

    /**
     * Builds a fresh entry rather than using Object.clone; only a user, role or group principal is
     * copied, and every permission is copied into it through addPermission.
     */
    public Object clone() {
        JetAclEntry entry = new JetAclEntry();

        JetPrincipal p = getPrincipal();
        if (p instanceof JetUser)
            entry.setPrincipal(((JetUser) p).copy());
        if (p instanceof JetRole)
            entry.setPrincipal(((JetRole) p).copy());
        if (p instanceof JetGroup)
            entry.setPrincipal(((JetGroup) p).copy());

        for (int i = 0, n = children.size(); i < n; i++) {
            JetObject o = (JetObject) children.elementAt(i);
            if (o instanceof JetPermission)
                entry.addPermission(((JetPermission) o).copy());
        }

        return entry;
    }

    /**
     * @return JetAcl associated.
     */
    public JetAcl getAcl() {
        return (JetAcl) getParent();
    }

    public JAclEntryImpl createAclEntryImpl(Principal p) {
        // The owning JetAcl, taken from the parent, is passed as the SecurityData.
        return createAclEntryImpl(p, getAcl());
    }

    public JAclEntryImpl createAclEntryImpl(Principal p, SecurityData sd) {
        JAclEntryImpl entry = new JAclEntryImpl("", sd);
        entry.setPrincipal(p);
        add(entry);
        return entry;
    }

    /**
     * Selected over add(JetObject) by the parameter type; each stored permission is turned into a
     * JPermissionImpl on the new entry.
     */
    private void add(JAclEntryImpl entry) {
        if (entry == null)
            return;
        Vector v = getPermissions();
        for (int i = 0; i < v.size(); i++) {
            JetPermission p = (JetPermission) v.elementAt(i);
            entry.addPermission(p.createPermissionImpl());
        }
    }

    /**
     * Principals are compared first, then permission counts, then each own permission is matched
     * against the other list.
     */
    public boolean equalsTo(JetAclEntry entry) {
        if (!getPrincipal().equalsTo(entry.getPrincipal()))
            return false;
        Vector ps = getPermissions();
        Vector es = entry.getPermissions();
        if (ps.size() != es.size())
            return false;
        int epsize = ps.size();
        int eesize = es.size();
        for (int i = 0; i < epsize; i++) {
            JetPermission p = (JetPermission) ps.elementAt(i);
            boolean have = false;
            JetPermission e = null;
            for (int j = 0; j < eesize; j++) {
                e = (JetPermission) es.elementAt(j);
                if (p.equals(e)) {
                    have = true;
                    break;
                }
            }
            if (!have)
                return false;
            // Removing the matched permission lets it count once only: [A, A] against [A, B]
            // matches the first A, leaves [B], and the second A then fails.
            es.remove(e);
            eesize--;
        }
        if (eesize == 0)
            return true;
        else
            return false;
    }
}
