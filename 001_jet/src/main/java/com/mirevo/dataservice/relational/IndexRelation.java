/*
 * Base for relations that search their data through column indexes instead of only walking it.
 * Indexes are built, chosen and destroyed per column by name or index; a default search column is
 * set, then a find call moves the cursor to a row meeting the comparison, and the getTarget
 * methods read that column on the found row. It takes rows and metadata from the wrapped data but
 * leaves every cursor and search method to subclasses.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * Base of the relations that build indexes over the columns of a relation data, and search
 * the default search column through them (the find methods move the cursor to the first row
 * meeting the comparison; the getTarget methods read the default search column there).
 */
public abstract class IndexRelation extends ARelation {

    /**
     * The wrapped data that all rows and metadata come from; the name leaves room for subclasses
     * that expose a different view of it.
     */
    protected final IRelationData realData;

    protected IndexRelation(String name, IRelationData data) {
        super(name);
        this.realData = data;
    }

    public IRelationData getRelationData() throws DSException {
        return realData;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return realData.getMetaData();
    }

    /**
     * The target getters read the default search column on the current row; their boxed return
     * types allow a null result.
     */
    public abstract Date getTargetDate() throws DSException;

    public abstract Double getTargetDouble() throws DSException;

    public abstract Float getTargetFloat() throws DSException;

    /**
     * Byte and short columns are read back as Integer, like int columns.
     */
    public abstract Integer getTargetByteInt() throws DSException;

    public abstract Integer getTargetInt() throws DSException;

    public abstract Integer getTargetShortInt() throws DSException;

    public abstract Long getTargetLong() throws DSException;

    public abstract Object getTargetObject() throws DSException;

    public abstract String getTargetString() throws DSException;

    public abstract Time getTargetTime() throws DSException;

    public abstract Timestamp getTargetTimestamp() throws DSException;

    /**
     * Each find takes a value and an int comparison code and returns whether a matching row was
     * found.
     */
    public abstract boolean findDouble(Double data, int comparisonCondition) throws DSException;

    public abstract boolean findFloat(Float data, int comparisonCondition) throws DSException;

    public abstract boolean findInt(Integer data, int comparisonCondition) throws DSException;

    public abstract boolean findLong(Long data, int comparisonCondition) throws DSException;

    /**
     * Nulls are searched by data type, since a null value carries no type from which to pick the
     * index.
     */
    public abstract boolean findNull(int dataType) throws DSException;

    public abstract boolean findObject(Object data, int comparisonCondition) throws DSException;

    public abstract boolean findString(String data, int comparisonCondition) throws DSException;

    /**
     * Lets callers check whether the default search column is indexed before choosing to search.
     */
    public abstract boolean hasIndexInDefaultCol();

    public abstract boolean hasIndexed(String name);

    public abstract boolean hasIndexed(int columnIndex);

    /**
     * A long position, reported by the subclass.
     */
    public abstract long getIndexPosition();

    /**
     * Indexes are built per column name; the two builders make the two kinds of index a subclass
     * supports.
     */
    public abstract void buildOriginalIndex(String name) throws DSException;

    public abstract void buildSortedIndex(String name) throws DSException;

    /**
     * Destroy methods return nothing and declare no exception.
     */
    public abstract void destroyAllIndexes();

    public abstract void destroyIndex(String name);

    /**
     * The default index can be chosen by column name or by column index, counted from 1 like every
     * column index here.
     */
    public abstract void setDefaultIndex(String name) throws DSException;

    public abstract void setDefaultIndex(int columnIndex) throws DSException;

    /**
     * Sets which column the find and getTarget methods act on, by name or by index.
     */
    public abstract void setDefaultSearchColumn(String columnName) throws DSException;

    public abstract void setDefaultSearchColumn(int columnIndex) throws DSException;
}
