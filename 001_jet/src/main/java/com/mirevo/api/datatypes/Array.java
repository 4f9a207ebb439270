/*
 * Data engine array whose every method may throw DSException. getArray comes in whole and slice
 * forms, each with and without a Map.
 */
package com.mirevo.api.datatypes;

import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * An array value of the data engine, as java.sql.Array with DSException. Implemented by
 * com.mirevo.datatypes.MirevoArray and MirevoArrayBaseObject.
 */
public interface Array {

    String getBaseTypeName() throws DSException;

    int getBaseType() throws DSException;

    Object getArray() throws DSException;

    Object getArray(Map map) throws DSException;

    Object getArray(long index, int count) throws DSException;

    Object getArray(long index, int count, Map map) throws DSException;
}
