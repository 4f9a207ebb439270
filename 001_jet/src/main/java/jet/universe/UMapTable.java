/*
 * Indexes resource entities by their upper-case resource name. It keeps a parallel vector of those
 * names in insertion order, so entries can be read both by name and by position.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

public class UMapTable {
    
    protected Hashtable mapTable = new Hashtable();

    /**
     * Holds each key of mapTable once, in the order it was first added; getElementByIndex relies
     * on the two staying in step.
     */
    protected Vector names = new Vector();

    private static JRLogger logger = JRLogger.getLogger(UMapTable.class.getName());

    public final void addElement(JetUResourceEntity resourceObj) {
        if (resourceObj instanceof JetUProcParameter)
            return;
        String mappingName = resourceObj.getResourceNameInUpperCase();

        // Adding the same name again replaces the map entry and keeps the single entry in names.
        if (mapTable.put(mappingName, resourceObj) == null)
            names.addElement(mappingName);
    }

    public final void removeElement(JetUResourceEntity resourceObj) {
        if (resourceObj instanceof JetUProcParameter)
            return;
        String mappingName = resourceObj.getResourceNameInUpperCase();

        mapTable.remove(mappingName);
        names.removeElement(mappingName);
    }

    public final void updateElementName(JetUResourceEntity resourceObj, String oldName) {
        // Hashtable.contains matches values, so nothing changes unless this entity is already
        // stored. oldName is removed exactly as given, so callers must pass its upper-case form.
        if (mapTable.contains(resourceObj)) {
            String oldMdName = oldName;
            mapTable.remove(oldMdName);
            names.removeElement(oldMdName);

            String mdName = resourceObj.getResourceNameInUpperCase();
            if (mapTable.put(mdName, resourceObj) == null)
                names.addElement(mdName);
        }
    }

    public final int getElementCount() {
        return mapTable.size();
    }

    /**
     * Valid indexes run from 0 to names.size() - 1.
     */
    public final JetUResourceEntity getElementByIndex(int i) {
        String mdName = (String) names.elementAt(i);
        return (JetUResourceEntity) mapTable.get(mdName);
    }

    /**
     * Keys are upper-case, so a lower-case name finds nothing.
     */
    public final JetUResourceEntity getElementByName(String name) {
        String mName = name;
        return (JetUResourceEntity) mapTable.get(mName);
    }

    public final JetUResourceEntity getResourceByName(String name) {
        return (JetUResourceEntity) mapTable.get(name);
    }

    public final boolean IsMappingNameExist(String name) {
        return mapTable.containsKey(name);
    }

    public final boolean IsElementExist(JetUResourceEntity resourceObj) {
        return mapTable.contains(resourceObj);
    }

    public Enumeration elements() {
        return mapTable.elements();
    }

    @Override
    public String toString() {
        return names.toString();
    }

    // free memory
    public void clearMem() {
        // Afterwards every method that reads mapTable throws NullPointerException, while names
        // keeps its contents.
        mapTable.clear();
        mapTable = null;
    }

}
