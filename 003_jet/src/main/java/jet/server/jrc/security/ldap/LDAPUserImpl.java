/*
 * A serializable directory user made of a name and a Properties table of string attributes.
 */
package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Properties;

import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * A user read from the LDAP directory.
 */
public class LDAPUserImpl implements LDAPUser, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Final and created with the object, so getProperty never meets a null table; an unknown key
     * gives null.
     */
    private final Properties properties = new Properties();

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
        // Properties is a Hashtable, which throws NullPointerException on a null value, so the
        // null case has to take the removal branch.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }
}
