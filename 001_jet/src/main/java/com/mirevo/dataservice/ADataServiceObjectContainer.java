package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import java.lang.reflect.Array;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.util.MapList;

/**
 * Abstract base class for implementation of JDataServiceObjectContainer.
 */
public abstract class ADataServiceObjectContainer extends ADataServiceObject implements JDataServiceObjectContainer {

    private static String indentName = "ADataServiceObjectContainer";

    /**
     * Constructor with the name of the ADataServiceObjectContainer.
     *
     * @param aNoSQLName -
     *                   The name for this ADataServiceObjectContainer.
     */
    public ADataServiceObjectContainer(String aNoSQLName) throws DSException {

        super(aNoSQLName);

    }

    /**
     * Adds the given JDataServoceObject to this ADataServiceObjectContainer as a content element. If an element with the same name is already contained
     * within this container, a DupleDSONameException is thrown. If the given JDataServoceObject already is related to another container, then the
     * containment relationship is moved to this container.
     */
    public void addContentElement(JDataServiceObject aJDataServiceObject) throws DSException {

        if (aJDataServiceObject == null) {
            return;
        }

        // Names are unique within one container, and the check runs before any reparenting, so a
        // failed add leaves the old container unchanged.
        if (contentMap.containsKey(aJDataServiceObject.getName())) {
            throw new DupleDSONameException();
        }

        JDataServiceObjectContainer lJDataServiceObjectContainer = aJDataServiceObject.getContainer();

        if (lJDataServiceObjectContainer != null) {

            // Adding an object already held here skips reparenting, but the name check above has
            // already thrown for it.
            if (lJDataServiceObjectContainer != this) {

                // The element is cast to ADataServiceObject, so elements must extend that class or
                // a ClassCastException follows.
                lJDataServiceObjectContainer.removeContentElement(aJDataServiceObject);

                ((ADataServiceObject) aJDataServiceObject).setContainer(this);

            }

        } else {

            ((ADataServiceObject) aJDataServiceObject).setContainer(this);

        }

        // The level is one deeper than this container, so children of a root at 0 get 1;
        // grandchildren keep the value they had when added, even if this container moves later.
        aJDataServiceObject.setAncestorHierarchyCount(getAncestorHierarchyCount() + 1);

        contentMap.put(aJDataServiceObject.getName(), aJDataServiceObject);

    }

    /**
     * Get the contained ADataServiceObject with the given name
     */
    public JDataServiceObject getContentElement(String aNoSQLName) {

        return (JDataServiceObject) contentMap.get(aNoSQLName);

    }

    /**
     * Removes the given content element from this ADataServiceObjectContainer
     */
    public JDataServiceObject removeContentElement(JDataServiceObject aJDataServiceObject) throws DSException {

        if (aJDataServiceObject == null) {
            // Null and unknown names both raise NoSuchDSOElementException, unlike
            // addContentElement, which ignores null.
            throw new NoSuchDSOElementException();
        }

        String lNoSQLName = aJDataServiceObject.getName();

        // The lookup is by name only, so a different object with the same name is removed and
        // detached in its place.
        if (!contentMap.containsKey(lNoSQLName)) {
            throw new NoSuchDSOElementException();
        }

        contentMap.remove(lNoSQLName);

        ((ADataServiceObject) aJDataServiceObject).setContainer(null);

        return aJDataServiceObject;

    }

    /**
     * Removes all contained elements from this ADataServiceObjectContainer
     */
    public void removeAllContentElements() throws DSException {

        for (String lNoSQLName : (Set<String>) contentMap.keySet()) {

            // Elements are removed while the key set is being iterated, so this depends on how
            // MapList handles changes during iteration.
            removeContentElement((JDataServiceObject) contentMap.get(lNoSQLName));

        }

        // Clears anything left after the per-element removal.
        contentMap.clear();

    }

    /**
     * Gets all of the contained elements in this ADataServiceObjectContainer.
     */
    public JDataServiceObject[] getAllContentElements() {

        if (contentMap != null) {

            return (JDataServiceObject[]) contentMap.toArray(new JDataServiceObject[0]);

        } else {

            return (new JDataServiceObject[0]);

        }

    }

    public JDataServiceObject[] getAllContentElements(JDataServiceObject[] aJDataServiceObjectArray) {

        if (contentMap != null) {

            return (JDataServiceObject[]) contentMap.toArray(aJDataServiceObjectArray);

        } else {

            // Builds an empty array of the caller's component type, so callers always get a typed
            // array back.
            return (JDataServiceObject[]) Array.newInstance(aJDataServiceObjectArray.getClass().getComponentType(), 0);

        }

    }

    /**
     * Gets all of the content element names in an array of Strings.
     */
    public String[] getAllContentElementNames() {

        String[] lResult = new String[0];

        lResult = (String[]) contentMap.keySet().toArray(lResult);

        return lResult;

    }

    /**
     * Assigns the set of content elements for this container. Removes all elements from this container and adds all of the assigned elements.
     */
    public void setAllContentElements(JDataServiceObject[] aJDataServiceObjectArray) throws DSException {

        // Every current element is detached before any new one is added; a duplicate name in the
        // new array throws partway, leaving only the elements added so far.
        removeAllContentElements();

        for (int i = 0; i < aJDataServiceObjectArray.length; i++) {

            addContentElement(aJDataServiceObjectArray[i]);

        }

    }

    /**
     * Returns true when the given name represents a content element in this container.
     */
    public boolean contains(String aNoSQLName)

    {

        // Uses MapList.contains with the name, while containsContentElement checks values.
        return contentMap.contains(aNoSQLName);

    }

    /**
     * Returns true when the given JDataServiceObject is the same object as a contained element within this container.
     */
    public boolean containsContentElement(JDataServiceObject aJDataServiceObject)

    {

        return contentMap.containsValue(aJDataServiceObject);

    }

    /**
     * Returns the number of elements contained in this container.
     */
    public int size() {

        return contentMap.size();

    }

    /**
     * The set of content elements belonging to this container.
     */
    private MapList contentMap = new MapList();

    /**
     * String representation of this Object.
     */
    public void dump() {
        super.dump();

        log.debug("---- Begin ContainedElements: ");
        log.indent(indentName);
        if (contentMap != null) {
            for (String lNoSQLName : (Set<String>) contentMap.keySet()) {
                JDataServiceObject lJDataServiceObject = getContentElement(lNoSQLName);
                // Each child dumps inside this container's indent, so nesting in the log follows
                // containment.
                lJDataServiceObject.dump();
            }
        }
        log.deIndent(indentName);
        log.debug("---- End   ContainedElements: ");
    }

}
