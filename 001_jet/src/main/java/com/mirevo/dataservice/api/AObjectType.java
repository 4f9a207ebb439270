package com.mirevo.dataservice.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The abstract base class for object types.
 */
public abstract class AObjectType implements Comparable {

    protected String typeName;
    protected int typeId;

    /**
     * Shared counter; each new type gets the next negative id, starting at -1.
     */
    protected static int currentTypeId = 0;

    protected Map parentTypeMap = null;

    /**
     * default constructor to construct typeId
     * 
     * @param aTypeName
     */
    protected AObjectType(String aTypeName) {
        this.typeName = aTypeName;
        // typeId is always 0 here in a fresh object, so every instance takes a new id.
        if (this.typeId == 0) {
            this.typeId = --currentTypeId;
        }
    }

    /**
     * to construct typeId and add the parent
     * 
     * @param aTypeName
     * @param aAObjectType
     */
    protected AObjectType(String aTypeName, AObjectType aAObjectType) {
        this(aTypeName);
        if (aAObjectType != null) {
            parentTypeMap = new HashMap();
            // Parents are keyed by type name, so two parents with the same name keep only the last
            // one.
            parentTypeMap.put(aAObjectType.getTypeName(), aAObjectType);
        }
    }

    protected AObjectType(String aTypeName, AObjectType aAObjectType, boolean aAbstract) {
        this(aTypeName, aAObjectType);
        bAbstract = aAbstract;
    }

    /**
     * add the parent
     * 
     * @param aAObjectType
     */
    public void addParentType(AObjectType aAObjectType) {

        if (parentTypeMap == null) {
            parentTypeMap = new HashMap();
        }
        // Re-adding a parent with an existing name replaces the earlier one.
        parentTypeMap.put(aAObjectType.getTypeName(), aAObjectType);
    }

    /**
     * get the typeName
     * 
     * @return typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * String representation of this Object as a concatenation of its class name and its type name.
     */
    @Override
    public String toString() {
        return this.getClass().getName() + ":" + this.getTypeName();
    }

    /**
     * Returns boolean indicator for whether aOO_Type is a type of this AObjectType
     */
    public boolean isTypeOfMine(AObjectType aOO_Type) {

        if (aOO_Type == null) {
            return false;
        }
        if (aOO_Type == this) {
            return true;
        }

        /* check parent type */
        if (aOO_Type.parentTypeMap != null) {
            // Matches any parent whose type name equals this one's, even a different object with
            // that name.
            if (aOO_Type.parentTypeMap.containsKey(typeName)) {
                return true;
            }
            for (Iterator iterator = aOO_Type.parentTypeMap.keySet().iterator(); iterator.hasNext();) {
                AObjectType lOO_Type = ((AObjectType) aOO_Type.parentTypeMap.get(iterator.next()));
                if (lOO_Type == this) {
                    return true;
                } else {
                    // Recursion goes up through each parent's parents; a cycle among parents would
                    // not end.
                    if (lOO_Type.parentTypeMap != null)
                        if (this.isTypeOfMine(lOO_Type))
                            return true;
                }
            }
        }

        return false;

    }

    protected boolean bAbstract = false;

    public boolean isAbstract() {
        return bAbstract;
    }

    public int compareTo(Object other) {
        // Ids are negative and decrease, so earlier types sort first: ids -1 and -3 give (-3) -
        // (-1) = -2, putting the -1 type ahead.
        return ((AObjectType) other).typeId - this.typeId;
    }
}
