package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public interface IRelationData {

    /**
     * Not referenced in this file.
     */
    public static final double CALCULATE_THRESHOLD = 0.15;

    public static final int STATISTIC_TUPLE_SIZE = 50;

    /**
     * Gets the name of the relation data.
     *
     * @return  the name of the relation data.
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of IRelationData.
     */
    public String getName() throws DSException;

    /**
     * Creates the relation over this relation data.
     *
     * @return the relation over this relation data.
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of ARelation.
     */

    public ARelation createRelation() throws DSException;

    /**
     * Gets metadata describing the type and properties of the columns in this
     * IRelationData.
     *
     *
     * @return the description of relation.
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of JRelationMetaData.
     */
    public JRelationMetaData getMetaData() throws DSException;

    /**
     * Creates a tuple object for reading rows of the IRelationData.
     *
     * @return the created ITuple object.
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of ITuple.
     */
    public ITuple createTuple() throws DSException;

    /**
     * Releases a tuple obtained from createTuple.
     */
    public void removeTuple(ITuple tuple) throws DSException;

    /**
     *
     * Creates Row Identifier (ROW ID).
     *
     * @return the created Row Identifier.
     * @throws jet.dataengine.api.DSException - An error occured during REAL implementation
     * of IRowID.
     */
    public IRowID createRowID() throws DSException;

    /**
     * Closes the relation data and frees its resources.
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of IRelationData.
     */
    public void close() throws DSException;

    /**
     * Checks if the relation data is closed.
     * @return true if the relation data is closed, otherwise false.  
     * @throws jet.dataengine.api.DSException - an error occurred during REAL implementation
     * of IRelationData.
     */
    public boolean isClosed() throws DSException;

    /**
     * FakeRelationData returns 0.
     */
    public int getType() throws DSException;

    /**
     * True when the data holds no rows; FakeRelationData reports true only for zero rows.
     */
    public boolean isEmpty() throws DSException;

    /**
     * Time spent on input and output; FakeRelationData always returns 0.
     */
    public long getIOTime();

    DataCacheInfo getDataCacheInfo();
    
}
