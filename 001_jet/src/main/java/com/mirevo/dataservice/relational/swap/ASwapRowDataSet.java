/*
 * Abstract row data set whose rows sit in swap storage, exposing the record index list, record
 * creation, the storage index of the current row and the backing data cache to subclasses.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.ARIDRowDataSet;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.dataswap.IDataCache;

import jet.dataengine.api.DSException;

public abstract class ASwapRowDataSet extends ARIDRowDataSet {
    
    public abstract IntList getRecords() throws DSException;
    
    public abstract Record createRecord() throws DSException;
    
    public abstract int getStoreRecordIndex() throws DSException;
    
    public abstract IDataCache getDataCache();
    
    public abstract boolean containDataCache();
    
    /**
     * Fixed type code shared by swap-backed row data sets.
     */
    public int getType() throws DSException {
        return 256;
    }
}
