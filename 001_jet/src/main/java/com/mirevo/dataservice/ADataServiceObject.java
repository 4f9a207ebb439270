package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;

import jet.dataengine.api.DSException;

/**
 * Abstract base class for implementation of JDataServiceObject.
 */
public abstract class ADataServiceObject extends ANamedObject implements JDataServiceObject {

    /**
     * Gets the qualify name of this NamedObject...
     * 
     * @return String
     */
    public String getQualifyName() {
        // With no container the qualified name is the bare name, so a root named "db" holding "t"
        // gives "db.t".
        if (container == null) {
            return getName();
        }
        return container.getQualifyName() + "." + getName();
    }

    /**
     * The Container to which this ADataServiceObject is referenced.
     */
    JDataServiceObjectContainer container = null;

    /**
     * Constructor with only a given name.
     */
    public ADataServiceObject(String aName) throws DSException {

        // Passes an empty alias, not null, so getAliasName returns "" for objects built this way.
        this(aName, "");

    }

    /**
     * Constructor with a given name and the given alias name.
     */
    public ADataServiceObject(String aName, String aAliasName) throws DSException {

        super(aName, aAliasName);

    }

    /**
     * Set container
     * 
     * @param aJDataServiceObjectContainer -
     *            the container to set
     */
    protected void setContainer(JDataServiceObjectContainer aJDataServiceObjectContainer) {
        container = aJDataServiceObjectContainer;
    }

    /**
     * Adds this ADataServiceObject to or removes this ADataServiceObject from the specified container.
     */
    public void addToContainer(JDataServiceObjectContainer aJDataServiceObjectContainer) throws DSException {

        // A non-null container receives this object, and that container's add moves it out of any
        // previous container; null means detach from the current one.
        if (aJDataServiceObjectContainer != null) {

            aJDataServiceObjectContainer.addContentElement(this);

        } else {

            JDataServiceObjectContainer lJDataServiceObjectContainer = getContainer();

            if (lJDataServiceObjectContainer != null) {

                // Removal through the container is what clears the back reference, so the
                // container field is never nulled here directly.
                lJDataServiceObjectContainer.removeContentElement(this);

            }

        }

    }

    /**
     * Gets the container to which this ADataServiceObject is referenced.
     */
    public JDataServiceObjectContainer getContainer() {

        return container;

    }

    /**
     * The hierarchy level of this DataServiceObject in the acyclic ownership graph of ADataServiceObjects.
     */
    protected int ancestorHierarchyCount = 0;

    /**
     * Set the hierarchical height of this DataServiceObject in the global acyclic graph which governs ownership of ADataServiceObjects. Here, the root of
     * a tree of ownership has a value of zero.
     */
    public void setAncestorHierarchyCount(int aAncestorHierarchyCount) {
        // Only stored; the container sets it to its own count plus one when it adds this object,
        // and nothing recomputes it later.
        ancestorHierarchyCount = aAncestorHierarchyCount;
    }

    /**
     * Gets the hierarchical height of this DataServiceObject within the global acyclic graph of containment hierarchy.
     */
    public int getAncestorHierarchyCount() {
        return ancestorHierarchyCount;

    }

    /**
     * String representation of this Object.
     */
    public void dump() {
        super.dump();

        JDataServiceObjectContainer lJDataServiceObjectContainer = getContainer();

        // A detached object logs "null" rather than failing on getName.
        if (lJDataServiceObjectContainer == null) {
            log.debug("DataServiceObjectContainer: null");
        } else {
            log.debug("DataServiceObjectContainer: " + lJDataServiceObjectContainer.getName());
        }

    }

}
