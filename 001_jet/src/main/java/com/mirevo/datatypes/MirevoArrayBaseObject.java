/*
 * Implements the engine's Array over an object already held in memory, together with its type
 * code. Nothing is fetched: getArray returns the stored object as given, and the type name is
 * looked up from the stored code.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Types;

import java.util.Map;

import jet.dataengine.api.DSException;

public class MirevoArrayBaseObject implements Array {
    
    /**
     * Both fields are package-private and set only by the constructor. The object is handed back
     * by reference, so changes made to it are seen by every holder.
     */
    Object array;
    int baseType;
    
    public MirevoArrayBaseObject(int baseType, Object array) {
        this.baseType = baseType;
        this.array = array;
    }
    
    /**
     * Goes through getBaseType rather than the field, then asks the engine's Types table for the
     * name of that code.
     */
    public String getBaseTypeName() throws DSException {
        return Types.getDataTypeName(getBaseType());
    }

    public int getBaseType() throws DSException {
        return baseType;
    }

    public Object getArray() throws DSException {
        return array;
    }

    public Object getArray(Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count, Map map)
            throws DSException {
        throw new UnsupportedOperationException();
    }

}
