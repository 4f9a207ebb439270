/*
 * Gives every object of the database model a name and a Properties bag. Subclasses set the name
 * through the constructor or setName, and pass it through getUCName first to keep it in upper
 * case. getProperties hands out the live bag, and setProperties merges into it.
 */
package jet.server.db.core;

import java.util.Properties;

import jet.server.api.db.DBObject;

/**
 * Name and properties shared by the objects of the database model.
 */
public abstract class AbstractDBObject implements DBObject {

    private String name;

    /**
     * Handed out as is by getProperties, so a caller's changes alter this object.
     */
    protected Properties info = new Properties();

    protected AbstractDBObject() {
    }

    protected AbstractDBObject(String name) {
        this.name = name;
    }

    /**
     * Names are kept in upper case, as the collections look them up.
     */
    protected static String getUCName(String name) {
        // Null stays null. Example: "orders" gives "ORDERS".
        return name == null ? null : name.toUpperCase();
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getProperty(String key) {
        return info.getProperty(key);
    }

    public void setProperty(String key, String value) {
        info.setProperty(key, value);
    }

    public Properties getProperties() {
        return info;
    }

    /**
     * Copies the given properties over the own ones.
     */
    public void setProperties(Properties props) {
        // Merges: keys absent from props keep their values, and null changes nothing. putAll
        // copies only the entries held in props itself, not its defaults.
        if (props != null) {
            info.putAll(props);
        }
    }
}
