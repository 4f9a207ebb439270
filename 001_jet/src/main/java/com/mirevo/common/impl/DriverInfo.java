/*
 * Holds one driver entry built by DriverLoader: its name, vendor and version as maps from property
 * key to value, a fetch size and three feature flags, all fixed at construction.
 */
package com.mirevo.common.impl;

import java.util.HashMap;

public class DriverInfo {

    /**
     * DriverLoader puts exactly one entry into each of these maps, keyed by the full property key
     * read from the file and holding that key's value.
     */
    private HashMap driverName = null;
    private HashMap vendor = null;
    private HashMap version = null;
    /**
     * Zero when the file's value is commented out or is not a number.
     */
    private int fetchSize;
    private boolean supportMaxDuration = false;
    private boolean supportMaxRows = false;
    private boolean supportCancelQueryStatement = false;


    public DriverInfo (HashMap driverName, HashMap vendor, HashMap version, int fetchSize, boolean maxDuration, boolean maxRows,boolean cancelQueryStatement ) {
        this.driverName = driverName;
        this.vendor = vendor;
        this.version = version;
        this.fetchSize = fetchSize;
        this.supportMaxDuration = maxDuration;
        this.supportMaxRows = maxRows;
        this.supportCancelQueryStatement=cancelQueryStatement;
    }

    public HashMap getDriverName () {
        return driverName;
    }
    public HashMap getVendor () {
        return vendor;
    }
    public HashMap getVersion () {
        return version;
    }
    public int getFetchSize () {
        return fetchSize;
    }
    public boolean isSupportMaxDuration () {
        return supportMaxDuration;
    }
    public boolean isSupportMaxRows () {
        return supportMaxRows;
    }
    public boolean isSupportCancelQueryStatement () {
        return supportCancelQueryStatement;
    }
}
