/*
 * Collects one LDAP group's properties, member user names and DNs, and subgroup names and DNs in
 * append-only lists that ignore nulls and duplicates. Beside the two name lists it keeps two int
 * flags that fold in each newly added name's hashCode by XOR, a value that does not depend on the
 * order names arrive.
 */
package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import jet.server.jrc.security.ldap.intf.LDAPGroup;

/**
 * A group read from the LDAP directory with its members, by name and by distinguished name.
 */
public class LDAPGroupImpl implements LDAPGroup, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private final Properties properties = new Properties();

    private final Vector userNames = new Vector();

    private final Vector userDNs = new Vector();

    private final Vector subGroupNames = new Vector();

    private final Vector subGroupDNs = new Vector();

    /**
     * XOR of the hashCodes of the names in userNames, 0 when there are none; adding "a" (97) then
     * "b" (98) gives 97 ^ 98 = 3, and adding "b" first gives the same.
     */
    private int usersFlag = 0;

    private int subGroupsFlag = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets one property; a null value removes it.
     */
    public void setProperties(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public void addUser(String userName) {
        // The duplicate check keeps the flag consistent, since XOR-ing the same hashCode twice
        // would cancel it.
        if (userName != null && !userNames.contains(userName)) {
            userNames.addElement(userName);
            usersFlag ^= userName.hashCode();
        }
    }

    public void addUserDN(String dn) {
        if (dn != null && !userDNs.contains(dn)) {
            userDNs.addElement(dn);
        }
    }

    public void addSubGroup(String groupName) {
        if (groupName != null && !subGroupNames.contains(groupName)) {
            subGroupNames.addElement(groupName);
            subGroupsFlag ^= groupName.hashCode();
        }
    }

    public void addSubGroupDN(String dn) {
        if (dn != null && !subGroupDNs.contains(dn)) {
            subGroupDNs.addElement(dn);
        }
    }

    /**
     * The live list is returned, not a copy.
     */
    public Vector getUserNames() {
        return userNames;
    }

    public Vector getSubGroupNames() {
        return subGroupNames;
    }

    public int getUsersFlag() {
        return usersFlag;
    }

    public int getSubGroupsFlag() {
        return subGroupsFlag;
    }
}
