/*
 * Exposes one output row of the extend/project relation. Each column either delegates to the
 * source tuple at a remapped index or reads a slot of a FunctionTuple that an executor fills. The
 * constructor opens a tuple on the source relation data and groups the computed columns by
 * executor, giving each group one FunctionTuple. init(rowID) positions the source tuple and then
 * reruns every executor, so it must come before any getter for that row. The typed getters branch
 * on the mapping's computed flag and record the branch in wasComputed, which wasNull then reads.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.ExtendProjectRelationData.MapingInformation;
import com.mirevo.dataservice.relational.extendproject.function.FunctionTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

class ExtendProjectTuple implements ITuple {

    /**
     * Kept so that close can remove the source tuple from the relation data that created it.
     */
    private IRelationData relationData;
    private ITuple sourceTuple;
    /**
     * Same array object as the relation data's field. buildFunctionGroups writes computedTuple and
     * computedIndex into its entries, and every holder of the array sees those writes.
     */
    private MapingInformation[] mappings;
    private JRelationMetaData sourceMetaData;
    private JRelationMetaData metaData;

    /**
     * Set by each typed getter to the branch it took. isNull leaves it unchanged, so wasNull
     * always refers to the last typed getter.
     */
    private boolean wasComputed = false;

    /**
     * Parallel to functionTuples by group index: executors[g] refills functionTuples[g] on each
     * init.
     */
    private RptFormulaFunctionExecutor[] executors;
    private FunctionTuple[] functionTuples;
    /**
     * Stays 0 when there are no output columns, so init then only positions the source tuple.
     */
    private int groupCount;

    ExtendProjectTuple(IRelationData relationData, MapingInformation[] mappings, JRelationMetaData columnMetaData) throws DSException {
        this.relationData = relationData;
        // Owned by this tuple; close closes it and removes it from relationData.
        this.sourceTuple = relationData.createTuple();
        this.sourceMetaData = relationData.getMetaData();
        this.mappings = mappings;
        this.metaData = columnMetaData;

        // Runs last because the executors' initMetaData needs sourceMetaData to be set already.
        this.buildFunctionGroups();
    }

    // Groups computed columns that share the same executor, one function tuple per group.
    private void buildFunctionGroups() throws DSException {
        // Length 1 means only the unused slot 0. The return leaves executors and functionTuples
        // null and groupCount 0.
        if (this.mappings.length < 2) {
            return;
        }
        List groups = new ArrayList();
        for (int i = 1; i < this.mappings.length; ++i) {
            if (this.mappings[i].computed) {
                boolean needAddGroup = true;
                // Executors are compared by reference against each group's first member. Computed
                // columns 2 and 4 with executor A and column 3 with executor B give the groups
                // [2,4] and [3].
                for (int j = 0; j < groups.size(); ++j) {
                    if (this.mappings[i].executor == ((MapingInformation) ((List) groups.get(j)).get(0)).executor) {
                        ((List) groups.get(j)).add(this.mappings[i]);
                        needAddGroup = false;
                        break;
                    }
                }
                if (needAddGroup) {
                    List<MapingInformation> group = new ArrayList<>();
                    group.add(this.mappings[i]);
                    groups.add(group);
                }
            }
        }
        this.executors = new RptFormulaFunctionExecutor[groups.size()];
        this.functionTuples = new FunctionTuple[this.executors.length];
        for (int i = 0; i < this.executors.length; ++i) {
            List group = (List) groups.get(i);
            JAttribute[] attributes = new JAttribute[group.size()];
            int functionCount = group.size();
            for (int j = 0; j < functionCount; ++j) {
            }
            // One attribute slot per group member; this metadata shapes both the executor's
            // functions and the group's FunctionTuple.
            RelationMetaData functionMetaData = new RelationMetaData(attributes);
            this.executors[i] = ((MapingInformation) group.get(0)).executor;
            // Order matters: the executor gets its function metadata and the source metadata
            // before the FunctionTuple that it will fill is created.
            this.executors[i].setExecutableFunctions(functionMetaData);
            this.executors[i].initMetaData(this.sourceMetaData);
            this.functionTuples[i] = new FunctionTuple(functionMetaData);
            functionCount = group.size();
            // computedIndex is the 1-based position within the group. In group [2,4], column 2
            // reads slot 1 and column 4 reads slot 2 of that group's FunctionTuple.
            for (int j = 0; j < functionCount; ++j) {
                ((MapingInformation) group.get(j)).computedTuple = this.functionTuples[i];
                ((MapingInformation) group.get(j)).computedIndex = j + 1;
            }
            // Only the temporary lists are cleared; the mapping entries keep their references to
            // the FunctionTuple.
            group.clear();
        }
        groups.clear();
        this.groupCount = this.executors.length;
    }

    @Override
    public void init(int rowID) throws DSException {
        // The source tuple is positioned first, because each executor reads the current source
        // row. Resetting first clears the previous row's computed values.
        this.sourceTuple.init(rowID);
        for (int i = 0; i < this.groupCount; ++i) {
            this.functionTuples[i].reset();
            this.executors[i].execute(this.sourceTuple, this.functionTuples[i]);
        }
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    @Override
    public int dataType(int column) throws DSException {
        // Answers from the output metadata, so a renamed or computed column reports its output
        // type.
        return this.metaData.getColumnType(column);
    }

    /**
     * The column is a 1-based output index. If output column 1 maps to source column 3,
     * getBigDecimal(1) returns sourceTuple.getBigDecimal(3).
     */
    @Override
    public BigDecimal getBigDecimal(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getBigDecimal(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getBigDecimal(this.mappings[column].sourceIndex);
    }

    public BigInteger getBigInteger(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return null;
        }
        this.wasComputed = false;
        return null;
    }

    /**
     * Computed columns cannot yield a Blob; the getter sets wasComputed and throws
     * UnsupportedOperationException. Source columns are delegated normally, and getClob and
     * getRelationData follow the same rule.
     */
    @Override
    public Blob getBlob(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            throw new UnsupportedOperationException();
        }
        this.wasComputed = false;
        return this.sourceTuple.getBlob(this.mappings[column].sourceIndex);
    }

    /**
     * A primitive result cannot carry null; callers check wasNull afterwards, which is false for
     * computed columns.
     */
    @Override
    public boolean getBoolean(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getBoolean(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getBoolean(this.mappings[column].sourceIndex);
    }

    @Override
    public byte getByte(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getByte(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getByte(this.mappings[column].sourceIndex);
    }

    @Override
    public byte[] getBytes(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getBytes(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getBytes(this.mappings[column].sourceIndex);
    }

    @Override
    public Clob getClob(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            throw new UnsupportedOperationException();
        }
        this.wasComputed = false;
        return this.sourceTuple.getClob(this.mappings[column].sourceIndex);
    }

    @Override
    public Date getDate(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getDate(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getDate(this.mappings[column].sourceIndex);
    }

    @Override
    public double getDouble(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getDouble(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getDouble(this.mappings[column].sourceIndex);
    }

    @Override
    public float getFloat(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getFloat(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getFloat(this.mappings[column].sourceIndex);
    }

    @Override
    public int getInt(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getInt(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getInt(this.mappings[column].sourceIndex);
    }

    @Override
    public long getLong(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getLong(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getLong(this.mappings[column].sourceIndex);
    }

    /**
     * Returns whatever object the FunctionTuple or source tuple holds, with no conversion to the
     * output column type.
     */
    @Override
    public Object getObject(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getObject(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getObject(this.mappings[column].sourceIndex);
    }

    @Override
    public short getShort(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getShort(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getShort(this.mappings[column].sourceIndex);
    }

    @Override
    public String getString(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getString(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getString(this.mappings[column].sourceIndex);
    }

    @Override
    public Time getTime(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getTime(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getTime(this.mappings[column].sourceIndex);
    }

    @Override
    public Timestamp getTimeStamp(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            return this.mappings[column].computedTuple.getTimeStamp(this.mappings[column].computedIndex);
        }
        this.wasComputed = false;
        return this.sourceTuple.getTimeStamp(this.mappings[column].sourceIndex);
    }

    /**
     * Does not touch wasComputed, so wasNull after isNull still describes the typed getter that
     * ran before it.
     */
    @Override
    public boolean isNull(int column) throws DSException {
        if (this.mappings[column].computed) {
            return this.mappings[column].computedTuple.isNull(this.mappings[column].computedIndex);
        }
        return this.sourceTuple.isNull(this.mappings[column].sourceIndex);
    }

    @Override
    public boolean wasNull() throws DSException {
        // A computed read always reports false here, whatever the FunctionTuple holds. A source
        // read defers to the source tuple's wasNull for its last read, so reading a computed int
        // and then calling wasNull gives false.
        return this.wasComputed ? false : this.sourceTuple.wasNull();
    }

    @Override
    public IRelationData getRelationData(int column) throws DSException {
        if (this.mappings[column].computed) {
            this.wasComputed = true;
            throw new UnsupportedOperationException();
        }
        this.wasComputed = false;
        return this.sourceTuple.getRelationData(this.mappings[column].sourceIndex);
    }

    @Override
    public void close() throws DSException {
        // After these references are cleared, any getter or init on this tuple fails.
        this.mappings = null;
        this.executors = null;
        this.functionTuples = null;

        // The source tuple is closed before relationData forgets it.
        this.sourceTuple.close();
        this.relationData.removeTuple(this.sourceTuple);
    }

    @Override
    public Array getArray(int i) throws DSException {
        return null;
    }
}
