package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JTypedObject;

import jet.dataengine.api.DSException;

/**
 * The abstract base class for implementation of JTypedObject
 */
public abstract class ATypedObject extends ADataServiceObject implements JTypedObject {

    /**
     * The ATypedObject typing capability for this instance
     */
    private AObjectType objectType = null;

    /**
     * Constructor with the given name and the object type.
     * 
     * @param aNoSQLName -
     *            The given name.
     * @param aOO_Type -
     *            The given object type.
     */
    public ATypedObject(String aNoSQLName, AObjectType aOO_Type) throws DSException {
        // The type may be null; nothing here checks it.
        super(aNoSQLName);
        objectType = aOO_Type;
    }

    /**
     * Constructor with the given name, aliasName name and the object type.
     * 
     * @param aNoSQLName -
     *            The given name.
     * @param aAliasName -
     *            The given aliasName name.
     * @param aOO_Type -
     *            The given object type.
     */
    public ATypedObject(String aNoSQLName, String aAliasName, AObjectType aOO_Type) throws DSException {
        super(aNoSQLName, aAliasName);
        objectType = aOO_Type;
    }

    /**
     * Gets the ATypedObject typing capability for this instance
     */
    public AObjectType getTypedObjectType() {

        // Returns the type set at construction; there is no setter, so it never changes.
        return objectType;

    }

}
