/*
 * Keeps an object's properties as a Hashtable from name to the toString of each value, replaced as
 * a whole on every setProperties call.
 */
package jet.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The properties of one catalog/report object, as CatalogAPI.getObjectInfo returns them:
 * property name to its printed value.
 */
public class ObjectInfo {
    private Hashtable props = new Hashtable();

    /**
     * Takes the properties of the object (name to property); each value is kept as its printed form.
     */
    public void setProperties(Hashtable table) {
        // Starts a fresh table, so properties from an earlier call never remain, even when the new
        // table is null.
        props = new Hashtable();
        if (table == null)
            return;
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = table.get(key);
            // Null values are skipped, so getValue returns null for them just as it does for an
            // absent name.
            if (value != null)
                props.put(key, value.toString());
        }
    }

    /**
     * Returns the printed value of the property, or null when the object has no such property.
     */
    public String getValue(String name) {
        return (String) props.get(name);
    }
}
