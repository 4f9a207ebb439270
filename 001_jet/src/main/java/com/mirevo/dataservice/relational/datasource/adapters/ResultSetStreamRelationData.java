/*
 * Turns a JDBC ResultSet into a relation that is filled lazily and read forward only, one row at a
 * time, into a single shared tuple buffer. The result set can arrive after construction through
 * setResultset, and next and isEmpty wait on the monitor until it is set or appendFinished marks
 * the fetch finished. Each row read passes through the optional where formula, the function
 * executor and the condition filter, and only rows that pass count as fetched records. Fetching
 * stops when the result set is exhausted, the duration timer fires, cancel is called, or a row or
 * record limit is reached; close listeners then run and fetch statistics are written to the
 * FetchMessage.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ALazyRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.OneDimensionIntArrayList;
import jet.formula.JavaFormula;

public class ResultSetStreamRelationData extends ALazyRelationData implements JCloseResourceContainer, JCancelListener {
    private static String logTag = ResultSetStreamRelationData.class.getSimpleName();
    /**
     * Together with pageSize, this sets the window of recent row ids treated as available: 2 pages
     * of 10 rows gives a window of 20 ids.
     */
    private int maxPages = 2;
    private int pageSize = 10;
    private int rowAttempts = 1;
    private ResultSet resultSet = null;
    private boolean hasCloseFilter = false;
    private boolean hasFunctions = false;
    private boolean hasWhereFormula = false;
    private IExpression conditionExpr = null;
    private IFormulaExecutor functionExecutor = null;
    private IFormulaExecutor whereExecutor = null;
    private JavaFormula expressionType = null;
    private RelationOption options = null;
    private DSLog log = DSLog.getDSLog(getClass().getName());
    private RelationMetaData metaData = null;
    private boolean timedOut = false;
    private TupleFilterTool conditionFilter = null;
    private TupleFilterTool whereFilter = null;
    private Timer timer;
    /**
     * Guarded by its own lock, separate from the monitor, so listener handling never blocks the
     * result-set handoff.
     */
    private ArrayList closeListeners = new ArrayList();
    private boolean closed = false;
    private int maxRowLimit;
    private int maxRecordLimit;
    private int recordsRead;
    private int rowsFetched;
    private boolean limitActive = false;
    private boolean durationUnlimited;
    private boolean rowLimitUnset;
    private boolean recordLimitSet;
    private boolean timerStarted = false;
    private boolean resultSetReady = false;
    /**
     * Volatile so isFinished, getRecordsCount and getRowIdsCopy can read it without taking the
     * monitor.
     */
    private volatile boolean fetchDone = false;
    protected volatile int fetchRecordCount = 0;
    private TupleDbValue4ResultSet tupleValue;
    private DbValue[] dbValues;
    private long ioTimeCache = 0L;
    private long batchStart = 0L;
    private long fetchTimeSum = 0L;
    private int timedRows = 0;
    private long fetchEndTime = System.currentTimeMillis();
    private long readEndTime = System.currentTimeMillis();
    private long fetchStartTime = 0L;
    /**
     * Holds the filter result of the last row read, and StreamTuple.init refuses to serve data
     * when it is false.
     */
    private boolean rowMatches = false;
    private IExpression whereExpr = null;
    private FetchMessage fetchMessage;
    private boolean trackIoTime = false;
    /**
     * Guards the handoff between setResultset and the readers waiting in next and isEmpty on
     * resultSetReady and fetchDone.
     */
    private Object monitor = new Object();
    private boolean cancelled;

    public ResultSetStreamRelationData(IExpression condition, JavaFormula expressionType, AttributeContainer container,
            DbValue[] dbValues, RelationOption options, boolean trackIoTime, FetchMessage fetchMessage)
            throws DSException {
        super("");
        this.fetchMessage = (fetchMessage == null ? new FetchMessage() : fetchMessage);
        this.options = options;
        this.trackIoTime = trackIoTime;

        this.maxRowLimit = options.getMaxRows();
        this.maxRecordLimit = options.getMaxRecords();

        this.recordLimitSet = (this.maxRecordLimit != -1);
        this.durationUnlimited = (options.getMaxDuration() == -1L);

        this.rowLimitUnset = (this.maxRowLimit == -1);

        // A limit of -1 means unset. For example, maxRows -1 with maxRecords 500 gives
        // rowLimitUnset true, recordLimitSet true and limitActive true, so only the record limit
        // can stop the fetch.
        this.limitActive = ((!this.rowLimitUnset) || (this.recordLimitSet));
        this.expressionType = expressionType;
        this.dbValues = dbValues;
        // Runs after options and expressionType are assigned, because prepareExecutors reads both
        // when it builds the executors and filters.
        prepareExecutors(container, condition);
        applyOptions(options);
        this.log.indent(logTag);
        this.log.info(2900, new Object[] { "ResultSetStreamRelationData begin" });
        if (this.log.isDebugEnabled()) {
            this.log.debug("fetch row size : " + options.getMaxRows() + " rows");
            this.log.debug("fetch record size : " + options.getMaxRecords() + " records");
            this.log.debug("fetch duration : " + options.getMaxDuration() + " ms");
        }
        this.log.info(2902, new Object[] { "ResultSetStreamRelationData end" });
        this.log.indent(logTag);
    }

    /**
     * For null input it marks the fetch finished before throwing, so threads blocked in next or
     * isEmpty wake and see no data instead of waiting forever.
     */
    public void setResultset(ResultSet resultSet) throws DSException {
        if (resultSet == null) {
            appendFinished();
            throw new DSException(2136, new Object[] { "Resultset is null!" });
        }
        synchronized (this.monitor) {
            this.resultSet = resultSet;
            this.resultSetReady = true;
            this.monitor.notifyAll();
        }
    }

    /**
     * Only values above 1 override the defaults. A page number of 1 or 0 keeps 2 pages, and 50
     * records per page replaces the default of 10.
     */
    private void applyOptions(RelationOption options) throws DSException {
        if (options.getMaxPageNumber() > 1L) {
            this.maxPages = (int) options.getMaxPageNumber();
        }
        if (options.getRecordsPerPage() > 1L) {
            this.pageSize = (int) options.getRecordsPerPage();
        }
    }

    /**
     * Builds the shared tupleValue buffer that every executor and filter reads. Both the where
     * formula and the condition must be tuple expressions, or a DSException (2900 or 2901) is
     * thrown.
     */
    private void prepareExecutors(AttributeContainer parameter, IExpression condition) throws DSException {
        this.metaData = RelationMetaDataFactory.create(null, parameter);
        RelationMetaData originMetaData = RelationMetaDataFactory.create("", this.resultSet, parameter);
        this.tupleValue = new TupleDbValue4ResultSet(this.metaData, originMetaData, this.dbValues);
        if (parameter.getAllFunctionsExceptWhereFormula().length > 0) {
            this.hasFunctions = true;
            this.functionExecutor = FormulaExecutorFactory.getFormulaExecutor(this.expressionType, parameter,
                    this.tupleValue, this.options.getSpecialFields());
        }
        if (parameter.getWhereFormula() != null) {
            this.hasWhereFormula = true;
            this.whereExpr = parameter.getWhereFormulaExpression();
            if (this.log.isDebugEnabled()) {
                this.log.debug("where formula epxression : " + this.whereExpr.toString());
            }
            this.whereExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(this.expressionType, parameter,
                    this.tupleValue, this.options.getSpecialFields());
            if (!ExpressionToolKit.isTupleExp(parameter.getWhereFormulaExpression().expressionType())) {
                throw new DSException(2900,
                        new Object[] { "exp type error : "
                                + ExpressionTypes.getExpressionName(this.whereExpr.expressionType())
                                + " must be tuple exp" });
            }
            this.whereFilter = TupleFilterTool.getInstance(
                    (ITupleExpression) parameter.getWhereFormulaExpression(), this.metaData, parameter,
                    this.expressionType, this.options.getSpecialFields());
        } else if (this.log.isDebugEnabled()) {
            this.log.debug("input where formula expression : null");
        }
        if (condition != null) {
            this.conditionExpr = condition;
            this.hasCloseFilter = true;
            if (!ExpressionToolKit.isTupleExp(this.conditionExpr.expressionType())) {
                throw new DSException(2901,
                        new Object[] { "exp type error : "
                                + ExpressionTypes.getExpressionName(this.conditionExpr.expressionType())
                                + " must be tuple exp" });
            }
            this.conditionFilter = TupleFilterTool.getInstance((ITupleExpression) this.conditionExpr, this.metaData,
                    parameter, this.expressionType, this.options.getSpecialFields());
            if (this.log.isDebugEnabled()) {
                this.log.debug("condition expression : " + condition.toString());
            }
        } else if (this.log.isDebugEnabled()) {
            this.log.debug("condition expression : null");
        }
    }

    /**
     * Returns false at once if the fetch is finished; otherwise it waits for the result set and
     * then reads rows until one passes all filters or a stop condition is met.
     */
    private synchronized boolean next() throws DSException {
        synchronized (this.monitor) {
            while (true) {
                if (this.fetchDone) {
                    return false;
                }
                if (this.resultSetReady) {
                    break;
                }
                try {
                    this.monitor.wait();
                } catch (InterruptedException e) {
                    appendFinished();
                    throw new DSException(1089, e);
                }
            }
        }
        // The timer starts on the first read, not at construction, so the duration counts from the
        // first fetch. The option value is multiplied by 1000, so 30 schedules the timeout after
        // 30000 ms.
        if ((!this.timerStarted) && (!this.durationUnlimited)) {
            this.timer = new Timer();
            this.timer.schedule(new LazyCounter(), this.options.getMaxDuration() * 1000L);
            this.timerStarted = true;
        }
        try {
            do {
                // recordsRead counts every row read and is compared with maxRowLimit, while
                // rowsFetched counts only matching rows and is compared with maxRecordLimit. With
                // maxRowLimit 100 the fetch stops after 100 rows were read, even if only 3
                // matched.
                if ((!this.resultSet.next()) || (this.timedOut) || (this.cancelled) || (
                        (this.limitActive) && (((!this.rowLimitUnset) && (this.recordsRead >= this.maxRowLimit))
                                || ((this.recordLimitSet) && (this.rowsFetched >= this.maxRecordLimit))))) {
                    this.fetchEndTime = System.currentTimeMillis();
                    // Setting closed under the same lock lets onClose skip a second run and makes
                    // listeners added later release their resource at once.
                    synchronized (this.closeListeners) {
                        int size = this.closeListeners.size();
                        for (int i = 0; i < size; i++) {
                            ((JCloseResoueceListener) this.closeListeners.get(i)).closeResource();
                        }
                        this.closed = true;
                    }
                    this.maxRowLimit = 0;
                    // Wakes any waiting readers before the statistics are written and false is
                    // returned.
                    appendFinished();

                    this.fetchMessage.setFetchEndTime(this.fetchEndTime);
                    this.fetchMessage.setTotalFetchedRecord(this.rowsFetched);
                    this.fetchMessage.setIoTime(getIOTime());
                    return false;
                }
                // Reset to true so a row passes when neither a where formula nor a condition
                // filter is configured.
                this.rowMatches = true;
                this.rowAttempts += 1;
                // The first row read stamps the start time into the FetchMessage once; later rows
                // leave it unchanged.
                if (this.fetchStartTime == 0L) {
                    this.fetchStartTime = System.currentTimeMillis();
                    this.fetchMessage.setFetchStartTime(this.fetchStartTime);
                    this.fetchMessage.setFetchDate(this.fetchStartTime);
                    this.fetchMessage.setFetchTime(this.fetchStartTime);
                }
                // Read timings of the first 50 rows feed the IO time estimate.
                if (this.timedRows < 50) {
                    if (this.fetchTimeSum == 0L) {
                        this.fetchTimeSum = System.currentTimeMillis();
                    }
                    this.batchStart = System.currentTimeMillis();
                }
                this.tupleValue.readDataFromResultSet(this.resultSet);
                // fetchTimeSum becomes the time elapsed since fetchStartTime plus a per-row
                // adjustment. batchStart is reused to hold this row's read time: under 16 ms adds
                // 2, otherwise 1.15 times the read time is added. For example, 200 ms elapsed and
                // a 20 ms read give 200 + 23 = 223.
                if (this.timedRows < 50) {
                    this.readEndTime = System.currentTimeMillis();
                    this.fetchTimeSum = (System.currentTimeMillis() - this.fetchStartTime);

                    this.batchStart = (System.currentTimeMillis() - this.batchStart);
                    if (this.batchStart < 16L) {
                        this.fetchTimeSum += 2L;
                    } else {
                        this.fetchTimeSum = ((long) ((this.batchStart * 1.15D)) + this.fetchTimeSum);
                    }
                    this.timedRows += 1;
                }

                // The where executor runs before its filter is evaluated. Functions run only for
                // rows that survived the where filter, and the condition filter is applied last.
                if (this.hasWhereFormula) {
                    this.whereExecutor.exec();
                    this.rowMatches = this.whereFilter.filteTuple(this.tupleValue);
                }
                if ((this.rowMatches) && (this.hasFunctions)) {
                    this.functionExecutor.exec();
                }
                if ((this.rowMatches) && (this.hasCloseFilter)) {
                    this.rowMatches = ((this.rowMatches) && (this.conditionFilter.filteTuple(this.tupleValue)));
                }
                this.recordsRead += 1;
            } while (!this.rowMatches);
            // Volatile, so getCurrentFilledRecordsCount and getRecordsCount can read it without
            // locking; it is also the next row id.
            this.fetchRecordCount += 1;
            this.rowsFetched += 1;
            return true;
        } catch (SQLException e) {
            appendFinished();
            throw new DSException(2902, new Object[] { "Fetch data error!" }, e);
        }
    }

    /**
     * Sets the finished flag under the monitor and notifies, so every waiter in next or isEmpty
     * wakes. Calling it again only repeats the same assignment.
     */
    public void appendFinished() {
        synchronized (this.monitor) {
            this.fetchDone = true;
            this.monitor.notifyAll();
        }
    }

    /**
     * Row ids are 0-based positions in fetch order, so the mapping here and in getPosition is the
     * identity.
     */
    @Override
    protected int getRowId(int idx) throws DSException {
        return idx;
    }

    /**
     * Null until the fetch is finished, then the ids 0 to fetchRecordCount-1; for 3 records this
     * is [0, 1, 2].
     */
    @Override
    protected IntList getRowIdsCopy() throws DSException {
        if (this.fetchDone) {
            IntList result = new OneDimensionIntArrayList(this.fetchRecordCount);
            for (int i = 0; i < this.fetchRecordCount; i++) {
                result.add(i);
            }
            return result;
        }
        return null;
    }

    @Override
    protected int getCurrentFilledRecordsCount() throws DSException {
        return this.fetchRecordCount;
    }

    /**
     * -1 means the total is not known while fetching is still in progress.
     */
    @Override
    protected int getRecordsCount() throws DSException {
        if (!this.fetchDone) {
            return -1;
        }
        return this.fetchRecordCount;
    }

    /**
     * position is 0-based, so position 4 needs 5 fetched records. If fewer are fetched, it reads
     * forward until the count reaches 5 or next returns false.
     */
    @Override
    protected synchronized boolean nextToPosition(int position) throws DSException {
        if (this.fetchRecordCount >= position + 1) {
            return true;
        }
        while (next()) {
            if (this.fetchRecordCount == position + 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isFinished() {
        return this.fetchDone;
    }

    /**
     * With 2 pages of 10 and 25 records fetched, only row ids 6 through 25 are accepted, because
     * the lower bound is exclusive.
     */
    @Override
    protected synchronized boolean rowIDIsAvailable(int rowId) throws DSException {
        return (rowId > this.fetchRecordCount - this.maxPages * this.pageSize) && (rowId <= this.fetchRecordCount);
    }

    /**
     * Each tuple is built from the shared buffer and reloads its values from it on init.
     */
    @Override
    protected ITuple createTupleReal() throws DSException {
        return new StreamTuple(this.tupleValue);
    }

    /**
     * Listeners run here only if the end of fetch in next has not already run them. The timer is
     * cancelled, then the buffers, executors and expressions are released.
     */
    @Override
    protected void onClose() throws DSException {
        synchronized (this.closeListeners) {
            if (!this.closed) {
                for (int i = 0; i < this.closeListeners.size(); i++) {
                    ((JCloseResoueceListener) this.closeListeners.get(i)).closeResource();
                }
                this.closed = true;
            }
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.dbValues = null;
        this.functionExecutor = null;
        this.conditionExpr = null;
        this.expressionType = null;
        this.tupleValue = null;
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    @Override
    public int getType() throws DSException {
        return 268435471;
    }

    @Override
    protected int getPosition(int rowId) {
        return rowId;
    }

    @Override
    public synchronized boolean isEmpty() throws DSException {
        boolean empty = false;
        synchronized (this.monitor) {
            // If the result set is not ready yet, the method waits and then checks again after it
            // wakes.
            if (this.resultSetReady) {
                // A record that is already fetched proves the relation is not empty without
                // reading more.
                if (this.fetchRecordCount != 0) {
                    empty = false;
                }
                else if (this.fetchDone) {
                    empty = true;
                } else {
                    try {
                        // Reading the first matching row raises fetchRecordCount to 1, so a later
                        // nextToPosition(0) returns true at once.
                        empty = (!next());
                    } catch (DSException e) {
                        appendFinished();
                        throw e;
                    }
                }
            } else if (this.fetchDone) {
                empty = true;
            } else {
                try {
                    // This wait ends when setResultset or appendFinished notifies; the recursive
                    // call then takes one of the other branches.
                    this.monitor.wait();
                } catch (InterruptedException e) {
                    throw new DSException(1089, e);
                }
                empty = isEmpty();
            }
        }

        return empty;
    }

    /**
     * A listener added after the resources were closed is called at once, so it still releases
     * what it holds.
     */
    @Override
    public void addCloseResourceListener(JCloseResoueceListener listener) throws DSException {
        synchronized (this.closeListeners) {
            this.closeListeners.add(listener);
            if (this.closed) {
                listener.closeResource();
            }
        }
    }

    @Override
    public void removeCloseResourceListener(JCloseResoueceListener listener) {
        synchronized (this.closeListeners) {
            if (this.closeListeners.contains(listener)) {
                this.closeListeners.remove(listener);
            }
        }
    }

    /**
     * Only sets a flag; next checks it after each result-set advance, so the fetch stops at the
     * next row read.
     */
    @Override
    public void cancel(CancelEvent eve) throws DSException {
        this.cancelled = true;
    }

    /**
     * Estimated as (fetchEnd - fetchStart) / active threads * (fetchTimeSum / (readEnd -
     * fetchStart)). With 1000 ms, 4 threads, fetchTimeSum 300 and 250 ms this gives 250 * 1.2 =
     * 300. The cache is cleared after each call, so each call recomputes the value.
     */
    @Override
    public long getIOTime() {
        int threadCount = Thread.activeCount();
        if (this.ioTimeCache == 0L) {
            this.ioTimeCache = (long) ((double) (this.fetchEndTime - this.fetchStartTime) / threadCount
                    * ((double) this.fetchTimeSum / (this.readEndTime - this.fetchStartTime)));
        }
        long res = this.ioTimeCache;
        this.ioTimeCache = 0L;
        return res;
    }

    /**
     * init rejects a row id outside the available window, or any id when the last row read failed
     * the filters, and otherwise copies the current values of the shared buffer.
     */
    private class StreamTuple extends TupleDbValue4ResultSet {
        public StreamTuple(TupleDbValue4ResultSet source) throws DSException {
            super(source);
        }

        @Override
        public void init(int rowId) throws DSException {
            synchronized (this) {
                if ((rowId <= ResultSetStreamRelationData.this.fetchRecordCount
                        - ResultSetStreamRelationData.this.maxPages * ResultSetStreamRelationData.this.pageSize)
                        || (rowId > ResultSetStreamRelationData.this.fetchRecordCount)
                        || (!ResultSetStreamRelationData.this.rowMatches)) {
                    throw new DSException(2903,
                            new Object[] { "Fast pass relation cannot fetch data, rowid: " + rowId });
                }
                setValues(ResultSetStreamRelationData.this.tupleValue);
            }
        }
    }

    /**
     * Sets the timeout flag, which next reads before its next row, and cancels the timer.
     */
    private class LazyCounter extends TimerTask {
        @Override
        public void run() {
            ResultSetStreamRelationData.this.timedOut = true;
            ResultSetStreamRelationData.this.timer.cancel();
        }
    }

    /**
     * Counts every row read from the result set, including rows the filters rejected.
     */
    public long getFetchCount() {
        return this.recordsRead;
    }

    /**
     * Can only lift the duration limit, never restore it. It has an effect only before the first
     * next call, since the timer is started there.
     */
    public void setPushDownDuration(boolean value) {
        this.durationUnlimited = ((this.durationUnlimited) || (value));
    }

    /**
     * A true value marks the row limit as unset, so limitActive then follows recordLimitSet alone.
     * A false value sets limitActive true, but with both limits unset neither limit check can stop
     * the fetch.
     */
    public void setPushDownMaxRows(boolean value) {
        this.rowLimitUnset = ((this.rowLimitUnset) || (value));
        this.limitActive = ((!value) || (this.recordLimitSet));
    }
}
