/*
 * Reads records from a hierarchical dataset through one HDSCursor and appends each accepted record
 * to the buffer for its branch, with one buffer per sub record model. next() drives the flow. It
 * maps the cursor's current branch to a buffer index, tests the branch's sublink comparers and the
 * optional record filter, and stops on timeout. It then runs the branch's pass-1 formulas and
 * tests its where formulas and record-level tuple filter before storing the record. Every formula
 * runs against one shared JavaFormula, which is locked for each sequence. When the cursor is
 * exhausted, a default record goes into the first buffer if nothing was stored; otherwise finish()
 * finishes the buffers and closes the cursor. The getIndexBy* and getIndexRev lookups return -1
 * when there is only one branch and -2 when nothing matches.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.Record;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.JHDSQuery;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.DbValueComparer;

public class ParallelDbBuffer implements JParallelDbBuffer {
    private DbBufferDataImpl[] buffers;
    private final long maxRecords;
    /**
     * Highest cursor read group seen among records rejected since the last accepted record; next()
     * folds it into readGroup on the next acceptance and then resets it to 0.
     */
    private int skippedReadGroup;
    private long recordCount;
    private HDSCursor cursor;
    private JavaFormula javaFormula;
    /**
     * Pass-1 formula sequences, one row per branch index; a row runs in order on every record read
     * or created for that branch.
     */
    private JetRptFormula[][] pass1Formulas;
    private JetRptFormula[][] whereFormulas;
    private RecordFilter recordFilter;
    /**
     * One compiled tuple filter per branch index; a null entry means that branch has no
     * record-level filter.
     */
    private DetailTupleFilter[] recordLevelFilters;
    private String currentBranch;
    private int id;
    private Vector branchNames;
    private int parallelSize;
    private boolean fastPass;
    private ParallelRecordModel recordModel;
    private boolean finished;
    /**
     * Set once the default record has been stored; after that next() always returns false and
     * getCurrentRecord() returns fakeRecord.
     */
    private boolean empty;
    /**
     * Read group reported for the last accepted record, possibly raised by the groups of records
     * skipped before it.
     */
    private int readGroup;
    private DbValueComparer[][] sublinks;
    private JRecord fakeRecord;
    /**
     * Set from the timer thread when the maximum duration elapses.
     */
    private boolean timedOut;
    private Timer timer;

    /**
     * The buffers must exist before the cursor, because HDSCursor is given the same array that
     * next() later appends to by branch index.
     */
    public ParallelDbBuffer(JRHierarchicalDataset dataset, JHDSQuery query, RecordFilter recordFilter) throws DSException {
        this.finished = false;
        this.skippedReadGroup = 0;
        this.empty = false;
        this.readGroup = 0;
        this.timedOut = false;
        this.recordCount = 0L;
        this.recordModel = query.getRecordModel();
        this.initBuffers();
        this.cursor = new HDSCursor(dataset, this.recordModel, this.buffers);
        this.javaFormula = query.getJavaFormula();
        // Parameters are bound once here; every pass-1 and where formula later runs against this
        // one shared JavaFormula.
        this.javaFormula.setParameters(query.getParameterValues().getJavaFormulaParameters());
        this.pass1Formulas = createPass1Formulas(query);
        this.whereFormulas = createWhereFormulas(query);
        this.sublinks = createSublinks(query);
        this.branchNames = this.recordModel.getBranchNames();
        this.fastPass = query.getOption().isFastPass();
        this.recordFilter = recordFilter;
        this.maxRecords = query.getOption().getMaxRecords();
        // Must follow the recordModel and branchNames assignments above, since the filter array is
        // sized by the branch count and built from the sub record models.
        this.recordLevelFilters = this.createRecordLevelFilters(query);
        long maxDuration = query.getOption().getMaxDuration();
        // A duration of zero or less, including -1, means no time limit. The timer is cancelled
        // when the buffer is closed.
        if (maxDuration != -1L && maxDuration > 0L) {
            // once the maximum duration has passed, next() stops returning records
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                public void run() {
                    ParallelDbBuffer.this.timedOut = true;
                }
            }, maxDuration);
        }

    }

    /**
     * Passes when the table or the branch's row is null; otherwise every comparer must accept the
     * record, and the first rejection returns false without running the rest.
     */
    private boolean passesComparers(int index, DbValueComparer[][] comparers, JRecord record) {
        if (comparers != null && comparers[index] != null) {
            int length = comparers[index].length;

            for(int i = 0; i < length; ++i) {
                if (!comparers[index][i].compare(record)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A missing or empty sequence passes. Each formula writes into the record, so the outcome is
     * read back from the record's cell for the last formula's column, which must hold a DbBit.
     */
    private boolean passesWhereFormulas(int index, JavaFormula formula, Record record, JetRptFormula[][] formulas) {
        if (formulas != null && formulas[index] != null && formulas[index].length != 0) {
            int length = formulas[index].length;
            // The JavaFormula is shared, so the lock keeps another thread from replacing the
            // record between setRecord and exec.
            synchronized(formula) {
                for(int i = 0; i < length; ++i) {
                    formula.setRecord(record);
                    formula.setAggObject(null);
                    formulas[index][i].exec(formula);
                }
            }

            // the last formula of the sequence holds the overall result
            return ((DbBit)record.getCell(formulas[index][length - 1].getColDesc())).get();
        } else {
            return true;
        }
    }

    /**
     * Runs the branch's formulas only for their effect on the record; an index of -1, used when
     * there is a single branch, becomes 0, and a null row is skipped.
     */
    private void execPass1Formulas(int index, JetRptFormula[][] formulas, JavaFormula formula, Record record) {
        if (index < 0) {
            index = 0;
        }

        if (formulas[index] != null) {
            int length = formulas[index].length;
            synchronized(formula) {
                for(int i = 0; i < length; ++i) {
                    formula.setEnvironment(record);
                    formula.setAggObject(null);
                    formula.setRecord(record);
                    formulas[index][i].exec(formula);
                }
            }
        }

    }

    /**
     * Creates one DbBufferDataImpl per sub record model, so parallelSize and every buffer index
     * follow the sub record model order.
     */
    private void initBuffers() throws DSException {
        RecordModelInfo[] subRecordModels = this.recordModel.getSubRecordModels();
        long first = 0L;
        long second = 0L;
        if (this.fastPass) {
            first = 1L;
            second = 1L;
        }

        this.parallelSize = subRecordModels.length;
        this.buffers = new DbBufferDataImpl[this.parallelSize];

        for(int i = 0; i < this.parallelSize; ++i) {
            this.buffers[i] = new DbBufferDataImpl(subRecordModels[i], first, second);
        }

    }

    public ParallelRecordModel getRecordModel() {
        return this.recordModel;
    }

    /**
     * The cursor is closed here only when finish() has not already closed and cleared it; each
     * buffer is closed either way.
     */
    public void close() throws DSException {
        if (this.timer != null) this.timer.cancel();
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }

        for(int i = 0; i < this.parallelSize; ++i) {
            this.buffers[i].close();
        }

    }

    /**
     * Runs at most once: it finishes every buffer and closes the cursor, after which next() throws
     * instead of reading.
     */
    public void finish() {
        if (this.finished) {
            return;
        }

        for(int i = 0; i < this.buffers.length; ++i) {
            this.buffers[i].finish();
        }

        this.cursor.close();
        this.cursor = null;
        this.finished = true;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String toString() {
        return super.toString() + '@' + this.id;
    }

    /**
     * Matches by object identity, so only the exact model instance held by a buffer is found.
     */
    public int getIndexByRM(JRecordModel model) throws DSException {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                if (this.buffers[i].getRecordModel() == model) {
                    return i;
                }
            }

            return -2;
        }
    }

    /**
     * Returns the first branch, in branch order, whose record model has a cell with this name.
     */
    public int getIndexByField(String field) {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                if (this.buffers[i].getRecordModel().indexOfCell(field) != -1) {
                    return i;
                }
            }

            return -2;
        }
    }

    /**
     * Collects every branch whose model contains all the given fields. For fields a and b, with
     * branch 0 holding both and branch 1 only a, the result is {0}; an empty field list matches
     * every branch.
     */
    public int[] getIndexByFields(Vector fields) throws DSException {
        Vector indexes = new Vector();
        int size = this.branchNames.size();
        if (size == 1) {
            int[] single = new int[]{-1};
            return single;
        } else {
            for(int i = 0; i < size; ++i) {
                boolean missing = false;
                int fieldCount = fields.size();

                for(int j = 0; j < fieldCount; ++j) {
                    if (this.buffers[i].getRecordModel().indexOfCell((String)fields.elementAt(j)) == -1) {
                        missing = true;
                        break;
                    }
                }

                if (!missing) {
                    indexes.addElement(new Integer(i));
                }
            }

            int count = indexes.size();
            if (count == 0) {
                int[] none = new int[]{-2};
                return none;
            } else {
                int[] result = new int[count];

                for(int i = 0; i < count; ++i) {
                    result[i] = (Integer)indexes.elementAt(i);
                }

                return result;
            }
        }
    }

    public JRecordModel getRecordModel(int index) throws DSException {
        return this.buffers[index].getRecordModel();
    }

    /**
     * Lists 0 to n-1 for the buffers even when there is only one branch, unlike the lookups that
     * return -1 in that case.
     */
    public int[] getAllIndex() throws DSException {
        int[] indexes = new int[this.buffers.length];

        for(int i = 0; i < indexes.length; ++i) {
            indexes[i] = i;
        }

        return indexes;
    }

    /**
     * Each call creates a fresh cursor on every buffer.
     */
    public JDbBufferCursor[] getBuffers() throws DSException {
        JDbBufferCursor[] cursors = new JDbBufferCursor[this.buffers.length];

        for(int i = 0; i < cursors.length; ++i) {
            cursors[i] = this.buffers[i].createCursor();
        }

        return cursors;
    }

    public boolean finished() throws DSException {
        return this.finished;
    }

    /**
     * Matches a branch equal to name or nested under it: with branches "A.B" and "C", name "A"
     * gives 0. The added dot keeps a branch "AB" from matching "A".
     */
    public int getIndexRev(String name) {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                String branch = (String)this.branchNames.elementAt(i);
                if (branch.equals(name) || branch.startsWith(name + ".")) {
                    return i;
                }
            }

            return -2;
        }
    }

    /**
     * Returns true after storing one accepted record, or once for the default record when nothing
     * was stored; the empty flag then makes later calls return false.
     */
    public boolean next() throws DSException {
        if (this.empty) {
            return false;
        } else if (this.finished) {
            throw new DSException(6012);
        } else {
            boolean hasFakeRecord;
            // Rejected records are not stored, but their read group is remembered through
            // updateSkippedReadGroup.
            while(this.cursor.next()) {
                this.currentBranch = this.cursor.getCurrentBranch();
                int index = this.getIndexRev(this.currentBranch);
                // With a single branch the lookup gives -1, which maps to buffer 0.
                if (index == -1) {
                    index = 0;
                }

                JRecord record = this.cursor.currentRecord;
                if (!this.passesComparers(index, this.sublinks, record)) {
                    this.updateSkippedReadGroup();
                } else {
                    if (this.recordFilter == null || this.recordFilter.compare(record)) {
                        // The timeout is checked only for records that passed the sublinks and the
                        // record filter; returning here does not call finish().
                        if (this.timedOut) {
                            return false;
                        }

                        // Pass-1 formulas run even on records that the where formulas or the
                        // record-level filter then reject.
                        this.execPass1Formulas(index, this.pass1Formulas, this.javaFormula, record);
                        if (!this.passesWhereFormulas(index, this.javaFormula, record, this.whereFormulas)) {
                            this.updateSkippedReadGroup();
                        } else if (!this.passesRecordLevelFilter(index, record)) {
                            this.updateSkippedReadGroup();
                        } else {
                            // Example: records rejected in read groups 3 and 5, then one accepted
                            // in group 4, give readGroup 5; the skipped value is reset so it does
                            // not carry past this record.
                            this.readGroup = Math.max(this.skippedReadGroup, this.cursor.getReadGroup());
                            this.skippedReadGroup = 0;
                            // Positions are 1-based within each buffer: a buffer whose current end
                            // is 2 gives the new record position 3.
                            record.setPosition(this.buffers[index].getcurrentEnd() + 1);
                            this.buffers[index].addRecord(record);
                            ++this.recordCount;
                            return true;
                        }

                        continue;
                    }

                    // Reached only when the record filter rejected the record; where and
                    // record-level rejections continue the loop above.
                    this.updateSkippedReadGroup();
                }
            }

            // The cursor is exhausted. finish() is called only when no default record was added.
            this.currentBranch = this.cursor.getCurrentBranch();
            hasFakeRecord = this.addFakeRecordIfEmpty();
            if (!hasFakeRecord) {
                this.finish();
            }

            return hasFakeRecord;
        }
    }

    /**
     * Keeps the largest read group among records rejected since the last accepted one.
     */
    private void updateSkippedReadGroup() {
        this.skippedReadGroup = Math.max(this.cursor.getReadGroup(), this.skippedReadGroup);
    }

    /**
     * A new TupleAdapterRecord wraps the record on every call so the tuple filter can read it.
     */
    private boolean passesRecordLevelFilter(int index, JRecord record) throws DSException {
        if (this.recordLevelFilters[index] == null) {
            return true;
        } else {
            TupleAdapterRecord tuple = new TupleAdapterRecord(record);
            return this.recordLevelFilters[index].filterTuple(tuple);
        }
    }

    // When no buffer received any record, a single default record is added to the first buffer.
    private boolean addFakeRecordIfEmpty() throws DSException {
        boolean allEmpty = true;

        for(int i = 0; i < this.buffers.length; ++i) {
            // A buffer counts as holding records once its current end is above 0.
            if (this.buffers[i].getcurrentEnd() > 0) {
                allEmpty = false;
                break;
            }
        }

        if (allEmpty) {
            // The default record uses the first buffer's model, takes position 1 and carries
            // branch 0's pass-1 formula results.
            this.fakeRecord = this.buffers[0].createCursor().createRecord();
            this.fakeRecord.setPosition(1);
            this.execPass1Formulas(0, this.pass1Formulas, this.javaFormula, this.fakeRecord);

            for(int i = 0; i < this.fakeRecord.columnCount(); ++i) {
                if (this.fakeRecord.getCell(i).getColDesc().getNullable() == 0) {
                    // Only columns whose getNullable() is 0 get here. For the type codes in the
                    // first group, the cell keeps its current value and only loses its null flag.
                    // Code 3 is first set to a zero BigDecimal at the column's scale, so a scale
                    // of 2 gives 0.00. Any other type is skipped by the continue and stays null.
                    switch(this.fakeRecord.getCell(i).getColDesc().sqlType) {
                        case -7:
                        case -6:
                        case -5:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 91:
                        case 92:
                        case 93:
                            break;
                        case 3:
                            ((DbDecimal)this.fakeRecord.getCell(i)).set(new BigDecimal(new BigInteger("0"), this.fakeRecord.getCell(i).getColDesc().getScale()));
                            break;
                        default:
                            continue;
                    }

                    this.fakeRecord.getCell(i).bNull = false;
                }
            }

            // All buffers were empty, so this is the only stored record; flagging empty makes
            // next() report no more records after it.
            this.buffers[0].addRecord(this.fakeRecord);
            this.empty = true;
            return true;
        } else {
            return false;
        }
    }

    public JRecord getCurrentRecord() {
        // While the default record stands in, it is returned instead of the cursor's record.
        return this.empty ? this.fakeRecord : this.cursor.currentRecord;
    }

    public int getCurrentBranceIndex() {
        // Uses the same branch lookup as next(), but without its remapping, so a single branch
        // gives -1 here rather than 0.
        return this.getIndexRev(this.currentBranch);
    }

    public String getCurrentBranceName() {
        return this.currentBranch;
    }

    public int getReadGroup() {
        return this.readGroup;
    }

    /**
     * Each call wraps the sub record models in new RecordModel objects.
     */
    public JRecordModel[] getRecordModels() {
        RecordModelInfo[] subRecordModels = this.recordModel.getSubRecordModels();
        JRecordModel[] models = new JRecordModel[subRecordModels.length];

        for(int i = 0; i < subRecordModels.length; ++i) {
            models[i] = new RecordModel(subRecordModels[i]);
        }

        return models;
    }

    /**
     * The reverse of getIndexRev: matches a branch equal to name or an ancestor of it, so "A.B.C"
     * finds branch "A.B".
     */
    public int getIndexByName(String name) {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                String branch = (String)this.branchNames.elementAt(i);
                if (name.equals(branch) || name.startsWith(branch + ".")) {
                    return i;
                }
            }

            return -2;
        }
    }

    /**
     * Like the single-argument field lookup, but a given branchName must equal the branch, lie
     * under it or contain it; a null branchName accepts any branch.
     */
    public int getIndexByField(String field, String branchName) {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                String branch = (String)this.branchNames.elementAt(i);
                if (this.buffers[i].getRecordModel().indexOfCell(field) != -1 && (branchName == null || branch.equals(branchName) || branch.startsWith(branchName + ".") || branchName.startsWith(branch + "."))) {
                    return i;
                }
            }

            return -2;
        }
    }

    public String getBranch(int index) {
        return (String)this.branchNames.elementAt(index);
    }

    public boolean isFastPass() {
        return this.fastPass;
    }

    public int getParallelSize() {
        return this.parallelSize;
    }

    /**
     * Matches a branch whose model has a column at the same index as desc with the same name,
     * ignoring case; models with fewer columns are skipped.
     */
    public int getIndexByField(DbColDesc desc) {
        int size = this.branchNames.size();
        if (size == 1) {
            return -1;
        } else {
            for(int i = 0; i < size; ++i) {
                DbColDesc[] colDescs = this.buffers[i].getRecordModel().getColDescs();
                int colIndex = desc.getColIndex();
                if (colDescs.length > colIndex && colDescs[colIndex].colName.equalsIgnoreCase(desc.colName)) {
                    return i;
                }
            }

            return -2;
        }
    }

    /**
     * A null name, or a lookup result of -1 for a single branch, uses buffer 0.
     */
    public JRecord createRecord(String name) throws DSException {
        int index = 0;
        if (name == null) {
            index = 0;
        } else {
            index = this.getIndexByName(name);
            if (index == -1) {
                index = 0;
            }
        }

        return this.createRecord(index);
    }

    /**
     * The new record uses the branch buffer's model and already carries that branch's pass-1
     * formula results; it is not added to the buffer.
     */
    public JRecord createRecord(int index) throws DSException {
        if (index == -1) {
            index = 0;
        }

        JRecord record = this.buffers[index].createCursor().createRecord();
        this.execPass1Formulas(index, this.pass1Formulas, this.javaFormula, record);
        return record;
    }

    /**
     * Rows are placed by each description's branch index, so the table is sized by the description
     * count and every branch index must lie below it.
     */
    private static JetRptFormula[][] createPass1Formulas(JHDSQuery query) throws DSException {
        HDSBranchDescription[] branchDescriptions = query.getBranchDescriptions();
        JetRptFormula[][] formulas = new JetRptFormula[branchDescriptions.length][];

        for(int i = 0; i < formulas.length; ++i) {
            int branchIndex = branchDescriptions[i].getBranchIndex();
            String[] names = branchDescriptions[i].getPass1Formulas();
            formulas[branchIndex] = new JetRptFormula[names.length];

            for(int j = 0; j < names.length; ++j) {
                // A name is looked up first among the query's report formulas, and only if it is
                // absent there, in the catalog under the query's data source.
                JetUFormula formula = (JetUFormula)query.getReportFormulas().get(names[j]);
                if (formula != null) {
                    formulas[branchIndex][j] = formula.getRptFormula();
                } else {
                    JetUResourceEntity entity = query.getCatalog().getMaterialByName(query.getDataSourceName(), names[j]);
                    formulas[branchIndex][j] = ((JetUFormula)entity).getRptFormula();
                }
            }
        }

        return formulas;
    }

    /**
     * Where formulas come only from the catalog, in the order of the description's where sequence;
     * passesWhereFormulas reads the result from the last one.
     */
    private static JetRptFormula[][] createWhereFormulas(JHDSQuery query) throws DSException {
        HDSBranchDescription[] branchDescriptions = query.getBranchDescriptions();
        JetRptFormula[][] formulas = new JetRptFormula[branchDescriptions.length][];

        for(int i = 0; i < formulas.length; ++i) {
            int branchIndex = branchDescriptions[i].getBranchIndex();
            Vector sequence = branchDescriptions[i].getWhereFormulaSequence();
            String[] names = new String[sequence.size()];
            sequence.toArray(names);
            formulas[branchIndex] = new JetRptFormula[names.length];

            for(int j = 0; j < names.length; ++j) {
                JetUResourceEntity entity = query.getCatalog().getMaterialByName(query.getDataSourceName(), names[j]);
                formulas[branchIndex][j] = ((JetUFormula)entity).getRptFormula();
            }
        }

        return formulas;
    }

    private DetailTupleFilter[] createRecordLevelFilters(JHDSQuery query) throws DSException {
        HDSBranchDescription[] branchDescriptions = query.getBranchDescriptions();
        DetailTupleFilter[] filters = new DetailTupleFilter[this.branchNames.size()];
        RecordModelInfo[] subRecordModels = this.recordModel.getSubRecordModels();
        HDSBranchDescription[] descriptions = new HDSBranchDescription[this.branchNames.size()];

        int i;
        for(i = 0; i < branchDescriptions.length; ++i) {
            // Descriptions are reordered by branch index so that filters[i] lines up with buffer
            // i.
            descriptions[branchDescriptions[i].getBranchIndex()] = branchDescriptions[i];
        }

        for(i = 0; i < filters.length; ++i) {
            if (descriptions[i].getRecordLevelFilter() == null) {
                filters[i] = null;
            } else {
                // Each filter is built once, from a clone of the branch's sub record model with
                // its first column name emptied and from the query's parameter values, and is
                // reused for every record.
                RecordModelInfo info = (RecordModelInfo)subRecordModels[i].clone();
                info.getColDesc(0).setColName("");
                filters[i] = TupleFilterFactory.getFilter(descriptions[i].getRecordLevelFilter(), MetaDataTool.convert2RelationMetaData(info), query.getParameterValues());
            }
        }

        return filters;
    }

    private static DbValueComparer[][] createSublinks(JHDSQuery query) throws DSException {
        HDSBranchDescription[] branchDescriptions = query.getBranchDescriptions();
        // Like the formula tables, sublinks are stored by branch index, not by description
        // order.
        DbValueComparer[][] comparers = new DbValueComparer[branchDescriptions.length][];

        for(int i = 0; i < branchDescriptions.length; ++i) {
            // The description's comparer array is stored as given; a null array makes
            // passesComparers accept every record of that branch.
            comparers[branchDescriptions[i].getBranchIndex()] = branchDescriptions[i].getSublinks();
        }

        return comparers;
    }

    /**
     * True only after next() has stored the default record.
     */
    public boolean isEmpty() {
        return this.empty;
    }

    /**
     * Builds a record like the default one, with position 1 and branch 0's pass-1 results, but
     * without the per-column filling of addFakeRecordIfEmpty and without storing it.
     */
    public JRecord getFakeRecord() throws DSException {
        JRecord record = this.buffers[0].createCursor().createRecord();
        record.setPosition(1);
        this.execPass1Formulas(0, this.pass1Formulas, this.javaFormula, record);
        return record;
    }
}
