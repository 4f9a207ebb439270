package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JTypedObject;
import com.mirevo.dataservice.api.JTypedObjectContainer;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import jet.dataengine.api.DSException;

/**
 * ATypedObjectContainer inherits from ADataServoceObjectContainer providing support for strict type checking
 * 
 */
public abstract class ATypedObjectContainer extends ADataServiceObjectContainer implements JTypedObjectContainer {

    /**
     * The container's own type is separate from the content types; canContain only looks at the
     * content types added later.
     */
    public ATypedObjectContainer(String aNoSQLName, AObjectType aOO_Type) throws DSException {
        super(aNoSQLName);
        objectType = aOO_Type;
    }

    /**
     * Returns a boolean indicating whether a JTypedObjectContainer can contain a JTypedObject of the specified AObjectType.
     * 
     * @param aOO_Type -
     *            The AObjectType about which to query containment capability.
     */
    public boolean canContain(AObjectType aOO_Type) {

        // With no content types added, nothing can be contained and this returns false.
        for (AObjectType lType : (SortedSet<AObjectType>) contentTypeSet) {

            // Matches when the candidate is a listed type or inherits from one through its parent
            // types.
            if (lType.isTypeOfMine(aOO_Type)) {
                return true;
            }

        }
        return false;

    }

    /**
     * Returns a boolean indicating whether a JTypedObjectContainer can contain the specified JTypedObject.
     * 
     * @param aTypedObject -
     *            The JTypedObject about which to query containment capability.
     */
    public boolean canContain(JTypedObject aTypedObject) {

        // A null object throws NullPointerException here; a null type just yields false.
        return canContain(aTypedObject.getTypedObjectType());

    }

    /**
     * Adds the specified type to a the subtypes of assignable TypedObject;
     */
    public void addContentType(AObjectType aCatalogueType) {

        contentTypeSet.add(aCatalogueType);

    }

    /**
     * The SchemaObjectType governing this JTypedObjectContainer
     */
    public AObjectType getTypedObjectType() {

        return objectType;

    }

    /**
     * Adds the specified element to this container if its type can be contained by this container.
     * 
     * @throws DSException
     *             if this container can not contain aTypedObject.
     */
    public void addContentElement(JTypedObject aTypedObject) throws DSException {

        // This overload only applies when the static type is JTypedObject; calls through the
        // JDataServiceObject signature skip the type check.
        if (canContain(aTypedObject.getTypedObjectType())) {
            super.addContentElement(aTypedObject);
        } else {
            // The error names this container's own type, not the rejected element's type.
            throw new DSException(2094, new String[] { getTypedObjectType().getTypeName() });
        }

    }

    /**
     * Sorted set of all AObjectTypes for which this ADataServiceObjectContainer is capable of containing.
     */
    protected SortedSet contentTypeSet = Collections.synchronizedSortedSet(new TreeSet());

    /**
     * The typing governing the relationship of this JTypedObjectContainer
     */
    private AObjectType objectType;

    public void dump() {
        super.dump();
    }
}
