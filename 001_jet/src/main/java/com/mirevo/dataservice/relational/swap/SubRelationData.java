/*
 * Presents a relation whose rows live in a shared row-data pool. Tuples and row IDs it creates
 * wrap the relation pool and the row-data pool. Metadata, emptiness and cache info are read from
 * the row-data pool, and closing gives back its hold on both pools.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class SubRelationData
    extends ARelationData {
  private RowDataPool rowDataPool = null;
  private ARelationPool relationPool = null;

  public SubRelationData(String datasetId,
                         ARelationPool relationPool,
                         RowDataPool rowDataPool) throws DSException {
    super(datasetId);
    this.rowDataPool = rowDataPool;
    this.relationPool = relationPool;
  }

  protected ITuple createTupleReal() throws DSException {
    return new PooledRecord(this.relationPool, this.rowDataPool.getMetaData());
  }

  /**
   * Drops this relation's reference on the relation pool and releases the row-data pool, then
   * nulls both fields, so methods that read rowDataPool, such as getMetaData or isEmpty, cannot be
   * used after close.
   */
  protected void onClose() throws DSException {
    this.relationPool.decrementReferenceCount();
    this.relationPool = null;
    this.rowDataPool.releaseRowDataPool();
    this.rowDataPool = null;
  }

  public JRelationMetaData getMetaData() throws DSException {
    return this.rowDataPool.getMetaData();
  }

  public IRowID createRowID() throws DSException {
    return new PooledRowID(this.rowDataPool);
  }

  public int getType() throws DSException {
    return 16777219;
  }

  public boolean isEmpty() throws DSException {
    return this.rowDataPool.isEmpty();
  }

  public long getIOTime() {
    return 0;
  }

  public DataCacheInfo getDataCacheInfo() {
    return this.rowDataPool.getDataCacheInfo();
  }
}
