/*
 * Shows an existing relation as a projection: some of its columns, reordered and renamed, without
 * copying rows. The constructor reads original and alias names from the project information and
 * checks them against the input and output metadata. It then builds a table from each output
 * column position to the matching input column. Tuples made here wrap a tuple of the input
 * relation and send every typed read through that table, while row positioning and wasNull go
 * straight to the inner tuple. Closing closes the input relation while holding a lock on it and
 * drops the mapping state.
 */
package com.mirevo.dataservice.relational.localrelation.project;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.LocalToolkit;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

public final class ProjectRelationData extends ARelationData implements JCancelListener {
    /**
     * Relation being projected, whose tuples supply every value; onClose closes it and clears this
     * reference.
     */
    private IRelationData inputData;
    /**
     * Metadata passed in by the caller and returned as the metadata of this relation and of each
     * tuple; its aliases must match the alias names in order.
     */
    private JRelationMetaData outputMetaData;
    private JRelationMetaData inputMetaData;
    /**
     * Input-side names taken from row 0 of the mapping, matched against input column aliases
     * without regard to case.
     */
    private String[] originalNames;
    /**
     * Output-side names taken from row 1 of the mapping; entry i must equal the alias of output
     * column i+1.
     */
    private String[] aliasNames;
    // maps each 1-based output column to its 1-based input column
    private int[] columnIndexes;
    /**
     * Set by cancel; once it is true, getIOTime reports -1 instead of the stored time.
     */
    private boolean cancelled = false;
    private long ioTime;
    private DSLog logger = DSLog.getDSLog(ProjectRelationData.class.getName());
    private final int unusedIndex = -1;

    /**
     * All checks run during construction, so a built instance already has a complete column table.
     * A missing argument or an unmatched name comes out of this call as a DSException.
     */
    public ProjectRelationData(String name, IProjectInformation information, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException {
        super(name);
        this.initialize(information, data, metaData, env);
    }

    /**
     * Checks run in this order: information, its name mappings, input data, output metadata, then
     * name validation. The names are extracted before the input data is checked, so a null mapping
     * fails before a null relation would be noticed.
     */
    private void initialize(IProjectInformation information, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException {
        this.logger.debug("Project data init start");
        if (information == null) {
            throw new DSException(8680, new Object[]{"input project information was null"});
        } else if (information.getProjectNameMappings() == null) {
            throw new DSException(8681, new Object[]{"project name mapping was null"});
        } else {
            this.originalNames = this.originalNames(information.getProjectNameMappings());
            this.aliasNames = this.aliasNames(information.getProjectNameMappings());
            if (data == null) {
                throw new DSException(8682, new Object[]{"input relation data was null"});
            } else {
                this.inputData = data;
                this.inputMetaData = data.getMetaData();
                if (metaData == null) {
                    throw new DSException(8683, new Object[]{"input relation metadata was null"});
                } else {
                    this.outputMetaData = metaData;
                    // validate uses the same case-insensitive alias match as the loop below, so an
                    // unknown original name is reported first from checkInputNames.
                    this.validate(metaData, this.originalNames, this.aliasNames, this.inputMetaData);
                    // Slot 0 stays 0 so that 1-based output column numbers index the array
                    // directly. For example, original names {B, A} over input aliases A, B, C give
                    // columnIndexes {0, 2, 1}.
                    this.columnIndexes = new int[this.originalNames.length + 1];

                    for(int i = 0; i < this.originalNames.length; ++i) {
                        boolean found = false;

                        // The first match wins, so if two input aliases differ only in case, the
                        // lower-numbered column is used.
                        for(int column = 1; column <= this.inputMetaData.getColumnCount(); ++column) {
                            if (this.originalNames[i].equalsIgnoreCase(this.inputMetaData.getAttribute(column).getAliasName())) {
                                this.columnIndexes[i + 1] = column;
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            throw new DSException(8686, new Object[]{"can not found col : " + this.originalNames[i] + " in input relation metadata"});
                        }
                    }

                    this.logger.debug("Project data init end");
                }
            }
        }
    }

    private void validate(JRelationMetaData outputMeta, String[] originals, String[] aliases, JRelationMetaData inputMeta) throws DSException {
        this.checkInputNames(originals, inputMeta);
        this.checkOutputNames(outputMeta, aliases);
    }

    /**
     * Logs the input metadata and the requested names, then requires each name to equal some input
     * alias without regard to case. Order and duplicates are not checked, so two output columns
     * may read the same input column.
     */
    private void checkInputNames(String[] names, JRelationMetaData metaData) throws DSException {
        JAttribute[] attributes = new JAttribute[metaData.getColumnCount()];

        int i;
        for(i = 0; i < metaData.getColumnCount(); ++i) {
            attributes[i] = metaData.getAttribute(i + 1);
        }

        LocalToolkit.logMetaData(this.logger, 8682, "project base input relation metadata : ", attributes);
        LocalToolkit.logMappingNames(this.logger, 8683, "project original mapping names : ", names);

        for(i = 0; i < names.length; ++i) {
            boolean found = false;

            for(int j = 0; j < metaData.getColumnCount(); ++j) {
                if (names[i].equalsIgnoreCase(attributes[j].getAliasName())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new DSException(6885, new Object[]{"not found original name : " + names[i] + "in input relation matadata"});
            }
        }

    }

    /**
     * Compares by position: alias name i must equal the alias of output column i+1, ignoring case.
     * Both sides are logged only when a mismatch is found, and output columns past the number of
     * names are not examined.
     */
    private void checkOutputNames(JRelationMetaData metaData, String[] names) throws DSException {
        JAttribute[] attributes = new JAttribute[metaData.getColumnCount()];

        for(int i = 0; i < metaData.getColumnCount(); ++i) {
            attributes[i] = metaData.getAttribute(i + 1);
        }

        for(int i = 0; i < names.length; ++i) {
            if (!names[i].equalsIgnoreCase(attributes[i].getAliasName())) {
                LocalToolkit.logMetaData(this.logger, 8680, "endMetaData : ", attributes);
                LocalToolkit.logMappingNames(this.logger, 8681, "project mapping names : ", names);
                throw new DSException(8684, new Object[]{"project nanme : " + names[i] + " not match with output metadata"});
            }
        }

    }

    /**
     * Builds a new array from row 1 of the mapping, so later changes to the caller's mapping array
     * do not affect this relation.
     */
    private String[] aliasNames(String[][] mappings) {
        String[] result = new String[mappings[1].length];

        for(int i = 0; i < result.length; ++i) {
            result[i] = mappings[1][i];
        }

        return result;
    }

    /**
     * Builds a new array from row 0 of the mapping, the input-side names; its length sets how many
     * output columns get mapped.
     */
    private String[] originalNames(String[][] mappings) {
        String[] result = new String[mappings[0].length];

        for(int i = 0; i < result.length; ++i) {
            result[i] = mappings[0][i];
        }

        return result;
    }

    /**
     * Each call gives a new ProjectTuple with its own inner tuple taken from the input relation.
     */
    protected ITuple createTupleReal() throws DSException {
        return new ProjectTuple();
    }

    /**
     * Clears the metadata first. It then closes the input relation only if it is still open, doing
     * the check and the close while holding that relation's monitor. The name arrays and the
     * column table are dropped last.
     */
    protected void onClose() throws DSException {
        this.outputMetaData = null;
        this.inputMetaData = null;
        if (this.inputData != null) {
            synchronized(this.inputData) {
                if (!this.inputData.isClosed()) {
                    this.inputData.close();
                }

                this.inputData = null;
            }
        }

        this.originalNames = null;
        this.aliasNames = null;
        this.columnIndexes = null;
    }

    /**
     * A null event is rejected; any other event only sets the flag, which in this class is read
     * only by getIOTime.
     */
    public void cancel(CancelEvent event) throws DSException {
        if (event == null) {
            throw new DSException(8680, new Object[]{"CancelEvent was null"});
        } else {
            this.cancelled = true;
        }
    }

    public JRelationMetaData getMetaData() throws DSException {
        return this.outputMetaData;
    }

    /**
     * Row ids and emptiness come from the input relation, because projection keeps its rows one to
     * one.
     */
    public IRowID createRowID() throws DSException {
        return this.inputData.createRowID();
    }

    public int getType() throws DSException {
        return 67108881;
    }

    public boolean isEmpty() throws DSException {
        return this.inputData.isEmpty();
    }

    /**
     * Gives -1 once cancel has been called, and the stored time otherwise.
     */
    public long getIOTime() {
        return this.cancelled ? -1L : this.ioTime;
    }

    /**
     * Reads rows of the input relation through the projection: output column n is served by input
     * column columnIndexes[n]. For example, with the table {0, 2, 1}, getString(1) reads input
     * column 2.
     */
    private class ProjectTuple extends ATuple {
        private ITuple innerTuple;

        public ProjectTuple() throws DSException {
            this.innerTuple = ProjectRelationData.this.inputData.createTuple();
        }

        /**
         * Positioning passes straight through; the row number is that of the input relation,
         * because rows are not filtered.
         */
        public void init(int row) throws DSException {
            this.innerTuple.init(row);
        }

        /**
         * Column arguments are 1-based output positions, and valid values run from 1 to the number
         * of mapped names.
         */
        public boolean isNull(int column) throws DSException {
            return this.innerTuple.isNull(ProjectRelationData.this.columnIndexes[column]);
        }

        /**
         * Needs no mapping, because it reports on the last read made through the inner tuple.
         */
        public boolean wasNull() throws DSException {
            return this.innerTuple.wasNull();
        }

        /**
         * Only drops the reference; the inner tuple is not closed here, and the input relation
         * stays open until the outer relation closes.
         */
        public void close() throws DSException {
            this.innerTuple = null;
        }

        /**
         * Gives the output metadata rather than the inner tuple's, so callers see projected names
         * and the projected column count.
         */
        public JRelationMetaData getMetaData() throws DSException {
            return ProjectRelationData.this.outputMetaData;
        }

        /**
         * The type comes from the mapped input column, so it matches what the getters below
         * return.
         */
        public int dataType(int column) throws DSException {
            return this.innerTuple.dataType(ProjectRelationData.this.columnIndexes[column]);
        }

        /**
         * Every getter from here down works the same way: it translates the output column through
         * columnIndexes and calls the method of the same name on the inner tuple, with no
         * conversion in between.
         */
        public BigDecimal getBigDecimal(int column) throws DSException {
            return this.innerTuple.getBigDecimal(ProjectRelationData.this.columnIndexes[column]);
        }

        public Blob getBlob(int column) throws DSException {
            return this.innerTuple.getBlob(ProjectRelationData.this.columnIndexes[column]);
        }

        public boolean getBoolean(int column) throws DSException {
            return this.innerTuple.getBoolean(ProjectRelationData.this.columnIndexes[column]);
        }

        public byte getByte(int column) throws DSException {
            return this.innerTuple.getByte(ProjectRelationData.this.columnIndexes[column]);
        }

        public byte[] getBytes(int column) throws DSException {
            return this.innerTuple.getBytes(ProjectRelationData.this.columnIndexes[column]);
        }

        public Clob getClob(int column) throws DSException {
            return this.innerTuple.getClob(ProjectRelationData.this.columnIndexes[column]);
        }

        public Date getDate(int column) throws DSException {
            return this.innerTuple.getDate(ProjectRelationData.this.columnIndexes[column]);
        }

        public double getDouble(int column) throws DSException {
            return this.innerTuple.getDouble(ProjectRelationData.this.columnIndexes[column]);
        }

        public float getFloat(int column) throws DSException {
            return this.innerTuple.getFloat(ProjectRelationData.this.columnIndexes[column]);
        }

        public int getInt(int column) throws DSException {
            return this.innerTuple.getInt(ProjectRelationData.this.columnIndexes[column]);
        }

        public long getLong(int column) throws DSException {
            return this.innerTuple.getLong(ProjectRelationData.this.columnIndexes[column]);
        }

        public Object getObject(int column) throws DSException {
            return this.innerTuple.getObject(ProjectRelationData.this.columnIndexes[column]);
        }

        public short getShort(int column) throws DSException {
            return this.innerTuple.getShort(ProjectRelationData.this.columnIndexes[column]);
        }

        public String getString(int column) throws DSException {
            return this.innerTuple.getString(ProjectRelationData.this.columnIndexes[column]);
        }

        public Time getTime(int column) throws DSException {
            return this.innerTuple.getTime(ProjectRelationData.this.columnIndexes[column]);
        }

        public Timestamp getTimeStamp(int column) throws DSException {
            return this.innerTuple.getTimeStamp(ProjectRelationData.this.columnIndexes[column]);
        }

        public Array getArray(int column) throws DSException {
            return this.innerTuple.getArray(ProjectRelationData.this.columnIndexes[column]);
        }

        public IRelationData getRelationData(int column) throws DSException {
            return this.innerTuple.getRelationData(ProjectRelationData.this.columnIndexes[column]);
        }
    }
}
