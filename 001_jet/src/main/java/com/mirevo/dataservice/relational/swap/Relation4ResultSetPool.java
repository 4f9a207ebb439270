/*
 * Fills a row data pool from a JDBC result set. Each row is read into one shared tuple value, then
 * goes through an optional where formula and filter, the other formulas and an optional condition
 * filter, and is appended only if it passes all of them. The constructors read the limits from the
 * option and, through init, build the executors and filters around that tuple value. fetchData may
 * start a timeout timer and then calls swapResultSet, which runs fetchRows and afterwards notifies
 * the row data listeners and close-resource listeners under a shared lock. A fetch error is stored
 * on the row data pool unless the pool was cancelled, in which case it is thrown; either way the
 * timer is cancelled and appending is marked finished.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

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
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

public class Relation4ResultSetPool extends ARelationPool implements JCloseResourceContainer, JCancelListener
{
    private static String logTag = "Relation4ResultSetPool";

    /**
     * Set on the timer thread by TimeoutTask and polled once per row by fetchRows, which then
     * stops and keeps the rows already appended.
     */
    private boolean timedOut = false;
    private IExpression condition = null;
    private IExpression whereExpression = null;
    private JavaFormula formula = null;
    private AttributeContainer container = null;
    private IFormulaExecutor formulaExecutor = null;
    private IFormulaExecutor whereExecutor = null;
    private TupleFilterTool conditionFilter = null;
    private TupleFilterTool whereFilter = null;
    private Timer timer;
    private boolean hasCondition = false;
    private boolean hasFormulas = false;
    /**
     * One reusable tuple that holds the current row; reading, formula execution, both filters and
     * appendRecord all work on this same object.
     */
    private TupleDbValue4ResultSet tupleValue = null;
    /**
     * Guarded by lock; each entry gets closeResource once fetching ends, or at once if it
     * registers after that.
     */
    private ArrayList closeListeners = new ArrayList();
    private DbValue[] values;
    /**
     * Set by cancel and checked before each rs.next, so no further row is read after cancellation.
     */
    private boolean cancelled = false;

    private boolean hasWhere = false;
    /**
     * Estimate written at the end of fetchRows and handed out once by getIOTime, which resets it
     * to zero.
     */
    private long ioTime;
    /**
     * Row and record limits come from the option, where -1 means no limit.
     */
    private int rowLimit;
    private int recordLimit;
    private boolean unlimitedDuration;
    private boolean unlimitedRows;
    private boolean hasRecordLimit ;
    /**
     * True when a row limit or a record limit applies; when false, fetchRows skips the limit test
     * on every row.
     */
    private boolean checkLimits;
    /**
     * fetchData() with no argument needs this to be true, which only the constructor that stores a
     * result set sets.
     */
    private boolean hasResultSet = false;
    /**
     * Serialises the end-of-fetch notification against listener registration, so a listener added
     * during notification cannot be missed.
     */
    private Object lock = new Object();
	private FetchMessage fetchMessage;
	private ResultSet resultSet;
	private boolean limitRows;
    
    /**
     * Builds the tuple value and filters without storing a result set, so hasResultSet stays false
     * and rows must come through fetchData(ResultSet).
     */
    public Relation4ResultSetPool(IExpression condition, JavaFormula formula, AttributeContainer container, RelationOption option, DbValue[] values, FetchMessage fetchMessage) throws DSException
    {
    	this(condition, formula, container, option, values, false, fetchMessage);
        RelationMetaData excutionMetaData = RelationMetaDataFactory.create("", resultSet, container);
        this.tupleValue = new TupleDbValue4ResultSet(super.metaData, excutionMetaData, values);
        this.init();
        hasResultSet = false;
    }

    
   
    /**
     * The timeout is scheduled at max duration times 1000, so a max duration of 30 fires after
     * 30000 ms. A null result set raises UnsupportedOperationException, which the outer catch
     * wraps as DSException 2913.
     */
    public void fetchData(ResultSet resultSet) throws DSException {
    	try {
	    	if(resultSet == null)throw new UnsupportedOperationException();
	        if (!unlimitedDuration)
	        {
	            timer = new Timer();
	            timer.schedule(new TimeoutTask(), option.getMaxDuration()*1000);
	        }
	
	        try {
		        swapResultSet(resultSet);
	        }
	        catch(DSException ex)
	        {
	            if(cancelled)
	            	throw ex;
	            rowDataPool.setException(ex);
	        } 
	        catch(Throwable t)
	        {
	    		// Non-DSException failures are wrapped as 2914 so the row data pool always
	    		// receives a DSException.
	    		DSException ex = new DSException(2914, t);
	            if(cancelled)
	            	throw ex;
	            rowDataPool.setException(ex);
	        }
        }catch(DSException ex) {
        	throw ex;
        }catch(Exception ex) {
        	throw new DSException(2913, new Object[]{"result set next error"}, ex);
        } finally {
        	// Runs on success and on failure, so the timer thread is stopped and pool readers are
        	// released in every case.
        	if (timer != null) timer.cancel();
    		appendFinished();
        }
	}
    
    /**
     * Uses the result set stored by the constructor, and schedules the timeout with the max
     * duration used directly as milliseconds. There is no separate DSException clause, so anything
     * that reaches the outer catch is wrapped as 2913.
     */
    public void fetchData() throws DSException {
    	try {
	    	if(!hasResultSet)throw new UnsupportedOperationException();
	        if (!unlimitedDuration)
	        {
	            timer = new Timer();
	            timer.schedule(new TimeoutTask(), option.getMaxDuration());
	        }
	
	        try {
		        swapResultSet(resultSet);
	        }
	        catch(DSException ex)
	        {
	            if(cancelled)
	            	throw ex;
	            rowDataPool.setException(ex);
	        } 
	        catch(Throwable t)
	        {
	    		DSException ex = new DSException(2914, t);
	            if(cancelled)
	            	throw ex;
	            rowDataPool.setException(ex);
	        }
        }catch(Exception ex) {
        	throw new DSException(2913, new Object[]{"result set next error"}, ex);
        } finally {
        	if (timer != null) timer.cancel();
    		appendFinished();
        }
    }

    /**
     * Only builds metadata from the container; no tuple value, executors or filters are created,
     * and hasResultSet is false.
     */
    public Relation4ResultSetPool(AttributeContainer container, RelationOption option) throws DSException
    {
        super("", RelationMetaDataFactory.create(null, container), option);
        hasResultSet = false;
    }
    
    /**
     * Stores the settings only; the public constructors must set tupleValue before calling init,
     * because the executors and filters are built on it.
     */
    private Relation4ResultSetPool(IExpression condition, JavaFormula formula, AttributeContainer container, RelationOption option, DbValue[] values, boolean limitRows, FetchMessage fetchMessage) throws DSException
    {
        // create ResultSetMetaData whith AttributeContainer
        super("", RelationMetaDataFactory.create(null, container), option);
        this.fetchMessage = fetchMessage!=null? fetchMessage : new FetchMessage();
        this.condition = condition;
        if(log.isDebugEnabled()){
        	if(this.condition != null)log.debug(condition.toString());
        	else log.debug("the IExpression is null");
        }
        this.limitRows = limitRows;
        this.formula = formula;
        this.container = container;
        this.values = values;  
        this.rowLimit = option.getMaxRows();
        this.recordLimit = option.getMaxRecords();
        this.unlimitedDuration = option.getMaxDuration() == -1L;
        this.unlimitedRows = rowLimit == -1;
        this.hasRecordLimit = recordLimit != -1;
        // With maxRows -1 and maxRecords 100, checkLimits is true because of the record limit;
        // with both at -1 it is false and the per-row limit test is skipped.
        this.checkLimits = unlimitedRows ? hasRecordLimit : true;

        if (log.isDebugEnabled()) {
            log.debug("fetch row size : " + option.getMaxRows() + " rows");
            log.debug("fetch record size : " + option.getMaxRecords() + " records");
            log.debug("fetch duration : " + option.getMaxDuration() + " ms");
        }
    }
    
    /**
     * The order matters: tupleValue is built from the result set metadata before init, which hands
     * it to every executor and filter.
     */
    public Relation4ResultSetPool(ResultSet resultSet, IExpression condition, JavaFormula formula, AttributeContainer container,
			RelationOption option, DbValue[] values, boolean limitRows, FetchMessage fetchMessage) throws DSException {
        this(condition, formula, container, option, values, limitRows, fetchMessage);
        RelationMetaData excutionMetaData = RelationMetaDataFactory.create("", resultSet, container);
        this.tupleValue = new TupleDbValue4ResultSet(super.metaData, excutionMetaData, values);
        this.init();
        this.resultSet = resultSet;
        hasResultSet = true;
	}
    
	/**
	 * Runs on the timer thread and only raises the flag, so fetchRows stops at its next row rather
	 * than in the middle of one; cancelling the timer stops it from firing again.
	 */
	private class TimeoutTask extends TimerTask
    {
        public void run()
        {
            timedOut = true;            /* timer has been expired */
            timer.cancel();
        }
    }

    /**
     * A formula executor is built only when the container has functions other than the where
     * formula. The where and condition expressions must be tuple expressions, otherwise
     * DSException 2911 or 2912 is thrown; the where executor is created before that type check.
     */
    private void init() throws DSException {
        // initialize formulaExector; build filter.
        if (container.getAllFunctionsExceptWhereFormula().length > 0) {
            this.hasFormulas = true;
            formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(formula, container, tupleValue
                    , option.getSpecialFields());
        }

        // build where filter;
        if (container.getWhereFormula() != null) {
            this.hasWhere = true;
            this.whereExpression = container.getWhereFormulaExpression();
            // if there is no condition, need where formula to decide to calculate other formulas or not.
            whereExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(formula, container, tupleValue, option.getSpecialFields());
            if( !ExpressionToolKit.isTupleExp(container.getWhereFormulaExpression().expressionType()) )
            {
                throw new DSException(2911, new Object[]{"exp type error : " +
                          ExpressionTypes.getExpressionName(container.getWhereFormulaExpression().expressionType()) + " must be tuple exp"});
            }
            else
            {
                whereFilter = TupleFilterTool.getInstance((ITupleExpression)container.getWhereFormulaExpression(), super.metaData, container, formula, option.getSpecialFields());
            }
            if (log.isDebugEnabled())
            {
                log.debug("where formula epxression : " + whereExpression.toString());
            }
        } else if (log.isDebugEnabled()) {
            log.debug("input where formula expression : null");
        }

        // build tupleFilter
        if (condition != null)
        {
            hasCondition = true;
            if( !ExpressionToolKit.isTupleExp(condition.expressionType()) )
            {
                throw new DSException(2912, new Object[]{"exp type error : " +
                          ExpressionTypes.getExpressionName(condition.expressionType()) + " must be tuple exp"});
            }
            else
            {
                conditionFilter = TupleFilterTool.getInstance((ITupleExpression)condition, super.metaData, container, formula, option.getSpecialFields());

            }
            if (log.isDebugEnabled())
            {
                log.debug("condition expression : " + condition.toString());
            }
        } else if (log.isDebugEnabled()) {
            log.debug("condition expression : null");
        }
    }

    /**
     * Writes the metadata and condition to the debug log only when debug logging is on.
     */
    public void dump()
    {
        if(log.isDebugEnabled())
        {
            log.debug("Begin ResusltMetaData");
            log.indent(logTag);
            metaData.dump();
            log.debug("IExpression:" + condition);
            log.indent(logTag);
            log.debug("End ResusltMetaData");
            log.indent(logTag);
        }
    }


    /**
     * This pool takes rows only from a result set; this relation entry point does nothing beyond
     * an assertion.
     */
    protected void swapRelation(JRelation resultSet, RowDataPool rowDataPool, boolean emitEvent)
    {
        assert false;
    }

    private void fetchRows(ResultSet rs, RelationOption option) throws DSException
    {

        int recordSize = option.getMaxRecords();
        int rowCount  = 0;
        int recordCount = 0;

        long sumTime = 0, maxTime = 0;
        int sampleSize = 0;

        long startTime = System.currentTimeMillis();
        long fromTime = System.currentTimeMillis();

        int threadPart = 1;
        try {
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchDate(System.currentTimeMillis());
            fetchMessage.setFetchTime(System.currentTimeMillis());
            int recordNO = 0;
            // Cancellation is tested before rs.next, so a cancelled fetch advances the cursor no
            // further.
            while((!cancelled) && rs.next())
            {
                // Counts every row read, including one that is then dropped because of a timeout
                // or a limit.
                fetchMessage.setFetchRecordNO(++recordNO);
                if(timedOut)
                { //if time is out, only works with result already fetched.
                    break;
                }
                // rowCount counts every row read, while recordCount counts only appended rows.
                // With rowLimit 1000 the loop stops after 1000 rows read, even if fewer passed the
                // filters; the row that was just read is not appended.
                if (checkLimits && ((!unlimitedRows && rowCount >= rowLimit)
                        || (hasRecordLimit && recordCount >= recordSize)))
                {
                    /* reached the fetch size */
                    break;
                }
                // True means the row is kept; each stage below can only turn it false.
                boolean filted = true;
                tupleValue.readDataFromResultSet(rs);

                // sample the timing of the first 50 rows
                if (sampleSize < 50)
                {
                    fromTime = System.currentTimeMillis();
                }

                // The where executor runs before the where filter so that the where formula values
                // are present on tupleValue when the filter tests them.
                if (hasWhere) {
                    whereExecutor.exec();
                    filted = whereFilter.filteTuple(tupleValue);
                }

                // Other formulas run only for rows that passed the where filter, so rows already
                // rejected cost no formula work.
                if (filted && hasFormulas)
                {
                    formulaExecutor.exec();
                }

                // The condition is evaluated after the formulas have run on tupleValue.
                if (filted && hasCondition)       /* valid condition */
                { /* apply the condition */
                    filted = (filted && conditionFilter.filteTuple(tupleValue));
                }

                if (filted)
                {
                    appendRecord(tupleValue);
                    recordCount++;
                }
                // For each of the first 50 rows, the per-row time is added to sumTime: under 16 ms
                // counts as 2, otherwise the time times 1.15, so a 20 ms row adds 23. maxTime
                // becomes the time elapsed since the start.
                if (sampleSize < 50)
                {
                    fromTime = System.currentTimeMillis() - fromTime;
                    if(fromTime < 16L)
                        sumTime +=  2;
                    else
                        sumTime +=  (long) (fromTime * 1.15);
                    maxTime = System.currentTimeMillis() - startTime;
                    sampleSize++;
                }
                rowCount++;
            }
            fetchCount = recordCount;
            if (log.isInfoEnabled())
            {
                log.info(2013, new Object[]{""+(fetchCount)});
            }

            long totalTime = System.currentTimeMillis() - startTime;
            threadPart = Thread.activeCount();
            // Total time is split across the active threads and reduced by the sampled fraction.
            // For example, total 1000, 4 threads, sumTime 100 and maxTime 400 give 250 - 250*0.25,
            // which is 187 after the long cast.
            ioTime = (long)((totalTime / (double) threadPart) - (totalTime / (double) threadPart) * (sumTime / (double) maxTime));
        }
        catch(DSException ex){
        	throw ex;
        }
        catch(SQLException ex)
        {
            throw new DSException(2913, new Object[]{"result set next error"}, ex);
        }
        finally
        {
        	// Runs even when the fetch fails, so the fetch message always gets an end time, the io
        	// time and the fetched count.
        	fetchMessage.setFetchEndTime(System.currentTimeMillis());
        	fetchMessage.setIoTime(ioTime);
        	fetchMessage.setTotalFetchedRecord(this.fetchCount);
            long fetchDuration = fetchMessage.getFetchEndTime() - fetchMessage.getFetchStartTime();
            if(log.isDebugEnabled()) log.externalDebug(2012, new String[]{fetchDuration+""});
        }
    }

    /**
     * realize abstract method swapResultSet.
     *
     * @param rs result set to fetch from.
     * @throws DSException
     */
    protected void swapResultSet(ResultSet rs) throws DSException
    {
        try
        {
        	fetchRows(rs, option);
        }
        catch(DSException de)
        {
        	throw de;
        }
        finally
        {
            /**
             * Notify all row data listeners and close resource listeners
             */
        	synchronized(lock){
            // Runs in finally, so listeners are told the fetch completed and resources are closed
            // whether fetchRows succeeded or threw. hasNotifyListeners then lets
            // addCloseResourceListener close any later listener at once.
            int listenerCount = listeners.size();
            for(int i = 0; i < listenerCount; i++)
            {
                ((RowDataPoolListener)listeners.get(i)).fetchDataCompleted();
            }
            listenerCount = closeListeners.size();
            for(int i =0 ; i< listenerCount; i++)
            {
                ((JCloseResoueceListener)closeListeners.get(i)).closeResource();
            }
            hasNotifyListeners = true;
        	}
        }
    }

    /**
     * Delegates to the row data pool, so the answer reflects only the rows appended so far.
     */
    public boolean isEmpty() throws DSException
    {
        return rowDataPool.isEmpty();
    }

    public void addCloseResourceListener(JCloseResoueceListener closeResoueceListener) throws DSException
    {
    	// Under the same lock as notification, a listener registered after the fetch ended gets
    	// closeResource at once instead of waiting for an event that already happened.
    	synchronized(lock){
        closeListeners.add(closeResoueceListener);
        if(hasNotifyListeners)
        {
            closeResoueceListener.closeResource();
        }
    	}
    }

    public void removeCloseResourceListener(JCloseResoueceListener closeResoueceListener)
    {
    	synchronized(lock){
    	if(closeListeners.contains(closeResoueceListener))
        {
            closeListeners.remove(closeResoueceListener);
        }
    	}
    }

    /**
     * Only sets the flag; fetchRows stops before its next row, and fetchData then throws the fetch
     * error instead of storing it on the pool.
     */
    public void cancel(CancelEvent ce) throws DSException
    {
        cancelled = true;
    }

    /**
     * Returns the last estimate and resets it, so a second call returns 0 until another fetch
     * finishes.
     */
    public long getIOTime()
    {
        long tempTime = ioTime;
        ioTime = 0;
        return tempTime;
    }
    /**
     * Drops the references to the formula, container, executors and filters after the base close,
     * so none of them is used after this call.
     */
    public void close() throws DSException
    {
        super.close();
        this.formula = null;
        this.container = null;
        this.formulaExecutor =null;
        this.whereExecutor = null;
        this.conditionFilter = null;
        this.whereFilter = null;
        return;
    }

    /*
     * this method is called to disable this limiter.
     */
    public void setPushDownDuration(boolean disableLimiter){
        // Can only switch the duration limit off; passing false keeps whatever was set before.
        this.unlimitedDuration =  unlimitedDuration || disableLimiter;
    }

    public void setPushDownMaxRows(boolean disableLimiter){
        this.unlimitedRows = unlimitedRows || disableLimiter;
        // Disabling the limiter keeps the per-row test only when a record limit exists; passing
        // false turns the test on.
        this.checkLimits = disableLimiter ? hasRecordLimit : true;
    }
}
