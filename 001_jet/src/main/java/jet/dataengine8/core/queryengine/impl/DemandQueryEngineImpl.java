/*
 * Builds the relation that serves an on-demand query's rows and drives the fetch that fills it.
 * The constructor picks one of three set-ups: a zero-row relation when the options ask for no
 * records, an immediate query for one query info type, or, for every other type, a relation
 * prepared without data whose query execute later runs and whose rows it feeds in. The relation is
 * either a streaming ResultSetStreamRelationData (fast pass) or a pooled Relation4ResultSetPool,
 * optionally wrapped by a local sort, and it also serves as the cancel target. closeResource
 * releases the result set and ResultSetTools once, and cancel forwards to the relation or, before
 * one exists, to the statement.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;

/**
 * DemandQueryEngineImpl是DemandQueryEngine的实现
 */

public class DemandQueryEngineImpl extends AQueryEngine implements DemandQueryEngine {

    /**
     * ResultSet对象
     */
    private ResultSet resultSet = null;
    /**
     * 用于取得ResultSet的工具类
     */
    private ResultSetTools resultSetTools = null;

    /**
     * Receives cancel requests; it is set to the streaming relation or the unwrapped pool whenever
     * a relation is built from a query, and left null in the no-record case.
     */
    protected JCancelListener cancelListener;

    /**
     * True when the constructor has already produced all data (the no-record case or the immediate
     * query), so execute returns without running anything.
     */
    private boolean dataPrepared = false;

    /**
     * Set from ResultSetTools.wasCanceled in cancel; while true, a null result set or a
     * DSException is taken as the outcome of the cancel and only logged instead of being marked as
     * an error.
     */
    private boolean statementCanceled = false;

    public DemandQueryEngineImpl(DemandQueryInfo queryInfo) {
        super(queryInfo);
        try {
            // Start time for the elapsed milliseconds written to the info log at the end.
            long l = System.currentTimeMillis();
            fetchMessage.setFetchDate(System.currentTimeMillis());
            fetchMessage.setFetchTime(System.currentTimeMillis());

            DemandQueryInfo dInfo = (DemandQueryInfo) this.queryInfo;
            QueryOption options = dInfo.getOptions();
            // No-record case: no statement is run, IO time is zero, and the relation is a
            // FakeRelationData with 0 rows whose metadata comes only from the attribute container.
            if (options.isNoRecrod()) {
                //针对no record做特殊处理
                this.resultSet = null;
                fetchMessage.setIoTime(0l);
                fetchMessage.setSqlStatement("");
                RelationMetaData metaData;
                try {
                    metaData = RelationMetaDataFactory.create("", dInfo.getAttributeContainer());
                    this.relationData = new FakeRelationData("", 0, metaData);
                    fetchMessage.setFetchStartTime(System.currentTimeMillis());
                    fetchMessage.setFetchEndTime(System.currentTimeMillis());
                    fetchMessage.setTotalFetchedRecord(0l);
                } catch (DSException e) {
                    // A metadata failure only flags the error; dataPrepared is still set below, so
                    // execute will not retry.
                    isError = true;
                }

                dataPrepared = true;
            } else {
                try {
                    // Only this query info type runs its query here; all others leave the query to
                    // execute and end with dataPrepared false.
                    if (queryInfo.queryInfoType() == 8396800) {
                        resultSetTools = new ResultSetTools();
                        resultSetTools.setMaxDuration(options.getMaxDuration());
                        resultSetTools.setMaxRows(options.getMaxRows());
                        resultSet = resultSetTools.getResultSet(queryInfo);
                        // A cancel that arrived during getResultSet leaves no result set;
                        // returning skips building a relation and setting isFinished, while the
                        // finally block still undoes the log indent.
                        if (resultSet == null && this.statementCanceled) {
                            return;
                        }
                        fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
                        fetchMessage.setIoTime(resultSetTools.getIOTime());
                        // Metadata comes from the open result set together with the attribute
                        // container, and its attributes feed the RelationOption used by either
                        // relation kind.
                        RelationMetaData metaData = RelationMetaDataFactory.create("", resultSet, queryInfo.getAttributeContainer());
                        JAttribute[] attributes = metaData.getAttributes();
                        RelationOption relationOption = new RelationOption(options, attributes, specialFields);

                        // Fast pass streams rows straight from the result set instead of pooling
                        // them, so a local sort, which needs all rows, is ruled out by the
                        // assertion.
                        if (options.isFastPass()) {
                            assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! ";
                            ResultSetStreamRelationData relationData = new ResultSetStreamRelationData(queryInfo
                                    .getLocalConditionsExpression(), queryInfo.getJavaFormula(), queryInfo.getAttributeContainer(), queryInfo
                                    .getConstantFormulaValues(), relationOption, false, fetchMessage);// 如果是Freatpass的话就不需要全部读取到内存中来了
                            relationData.setResultset(resultSet);
                            this.relationData = relationData;

                            this.cancelListener = relationData;
                        } else {
                            Relation4ResultSetPool r = new Relation4ResultSetPool(queryInfo.getLocalConditionsExpression(), queryInfo.getJavaFormula(),
                                    queryInfo.getAttributeContainer(), relationOption, queryInfo.getConstantFormulaValues(),
                                    fetchMessage);
                            // Registers this engine as the pool's close-resource listener, which
                            // links the pool to closeResource.
                            r.addCloseResourceListener(this);
                            this.relationData = r;
                            // With a local sort the exposed relation becomes the sorted result
                            // built from the pool, while cancelListener below still points at the
                            // pool itself.
                            if (queryInfo.getLocalSortExpression() != null) {
                                this.relationData = RelationConditionTool.getInstance(queryInfo.getLocalSortExpression(), queryInfo
                                        .getAttributeContainer(), queryInfo.getJavaFormula(), queryInfo.getSpecialFields()).doAction(r);
                            }
                            this.cancelListener = r;
                        }

                        dataPrepared = true;
                    } else {
                        // No query has run yet, so metadata is built from the attribute container
                        // with a null result set.
                        RelationMetaData metaData = RelationMetaDataFactory.create("", (ResultSet) null, queryInfo.getAttributeContainer());
                        JAttribute[] attributes = metaData.getAttributes();
                        RelationOption relationOption = new RelationOption(options, attributes, specialFields);

                        if (options.isFastPass()) {
                            assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! ";
                            ResultSetStreamRelationData relationData = new ResultSetStreamRelationData(queryInfo
                                    .getLocalConditionsExpression(), queryInfo.getJavaFormula(), queryInfo.getAttributeContainer(), queryInfo
                                    .getConstantFormulaValues(), relationOption, false, fetchMessage);// 如果是Freatpass的话就不需要全部读取到内存中来了
                            // No result set has been opened at this point; execute later passes
                            // the real one to the stream through setResultset.
                            relationData.setResultset(resultSet);
                            this.relationData = relationData;

                            cancelListener = relationData;
                        } else {
                            Relation4ResultSetPool r = new Relation4ResultSetPool(queryInfo.getLocalConditionsExpression(), queryInfo.getJavaFormula(),
                                    queryInfo.getAttributeContainer(), relationOption, queryInfo.getConstantFormulaValues(), fetchMessage);
                            r.addCloseResourceListener(this);
                            this.relationData = r;

                            if (queryInfo.getLocalSortExpression() != null) {
                                this.relationData = RelationConditionTool.getInstance(queryInfo.getLocalSortExpression(), queryInfo
                                        .getAttributeContainer(), queryInfo.getJavaFormula(), queryInfo.getSpecialFields()).doAction(r);
                            }
                            cancelListener = r;
                        }
                        // Leaves the fetch to execute, which checks this flag first.
                        dataPrepared = false;
                    }
                } catch (DSException e) {
                    // Once the statement was canceled, a DSException is expected and only logged;
                    // otherwise isError is set and the constructor still completes.
                    if (this.statementCanceled) {
                        log.debug("The statement was canceled.");
                    } else {
                        isError = true;
                    }
                }
            }
            // Reached on success and on caught errors alike; only the canceled early return above
            // skips it.
            isFinished = true;
            if (log.isInfoEnabled()) {
                long m = System.currentTimeMillis();
                log.info(25001, new String[]{String.valueOf(m - l), String.valueOf(queryInfo.getRawDataId())});
            }
        } finally {
            // Runs on every exit, including the early return, so the log indent stays balanced.
            log.deIndent("DemandQueryEngine");
        }
    }

    /**
     * 关闭结果集、释放所有与该结果集关联的资源
     * 
     * @throws DSException
     *             DSException 关闭异常
     */
    @Override
    public void close() throws DSException {
        // Drops the relation reference before releasing the JDBC resources.
        relationData = null;
        closeResource();
    }

    @Override
    public int type() {
        return 65536;
    }

    @Override
    public void execute() throws DSException {
        // Nothing to fetch when the constructor already prepared the data; this return comes
        // before the try, so neither the log de-indent nor appendFinished runs.
        if (dataPrepared) {
            return;
        }
        boolean pushDowanDuration = false;
        boolean pushDowanMaxRows = false;
        try {
            try {
                // This instance runs the query and supplies the IO time, push-down flags, cancel
                // and close.
                resultSetTools = new ResultSetTools();
                resultSetTools.setMaxDuration(queryInfo.getOptions().getMaxDuration());
                resultSetTools.setMaxRows(queryInfo.getOptions().getMaxRows());
                resultSet = resultSetTools.getResultSet(queryInfo);
                // Canceled during the query: the return still passes through the outer finally,
                // which marks the relation's input finished.
                if (resultSet == null && this.statementCanceled) {
                    return;
                }
            } catch (Exception e) {
                // A failure after a cancel is only logged; any other failure ends the stream's
                // input and is rethrown as a DSException, which the outer catch below marks as an
                // error and rethrows again.
                if (this.statementCanceled) {
                    log.debug("The statement was canceled.");
                } else {
                    if (this.relationData instanceof ResultSetStreamRelationData) {
                        ((ResultSetStreamRelationData) this.relationData).appendFinished();
                    }
                    throw new DSException(2136, new Object[]{e.getMessage()}, e);
                }
            }

            fetchMessage.setFetchDate(System.currentTimeMillis());
            fetchMessage.setFetchTime(System.currentTimeMillis());
            fetchMessage.setIoTime(resultSetTools.getIOTime());
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            int conditionFetchRecord = 0;
            int unConditionFetchRecord = 0;
            

            // The push-down flags reported by resultSetTools are copied onto the relation before
            // it receives any rows.
            pushDowanDuration = this.resultSetTools.isPushDowanDuration();
            pushDowanMaxRows = this.resultSetTools.isPushDowanMaxRows();
            // Dispatch goes by the runtime type of relationData: a pool reads the rows through
            // fetchData, while a stream is handed the result set.
            if (this.relationData instanceof Relation4ResultSetPool) {
                Relation4ResultSetPool r = (Relation4ResultSetPool) relationData;
                r.setPushDownDuration(pushDowanDuration);
                r.setPushDownMaxRows(pushDowanMaxRows);
                r.fetchData(resultSet);
            } else if (this.relationData instanceof ResultSetStreamRelationData) {
                ResultSetStreamRelationData r = (ResultSetStreamRelationData) relationData;
                r.setPushDownDuration(pushDowanDuration);
                r.setPushDownMaxRows(pushDowanMaxRows);
                try {
                    r.setResultset(resultSet);
                } catch (DSException e) {
                    // On failure the stream's input is ended before the exception is rethrown.
                    r.appendFinished();
                    throw e;
                }
            }
            isFinished = true;
        } catch (DSException e) {
            // Errors after a cancel are swallowed and logged; otherwise isError is set and the
            // exception propagates.
            if (statementCanceled) {
                log.debug("The statement was canceled, so if there are exception occur, catch and log it");
                log.debug(e.getMessage());
            } else {
                isError = true;
                throw e;
            }
        } finally {
            // Runs on success, failure and cancel alike, so the relation's input is marked
            // finished on every exit from the try.
            if (relationData instanceof Relation4ResultSetPool) {
                ((Relation4ResultSetPool) relationData).appendFinished();
            } else if (relationData instanceof ResultSetStreamRelationData) {
                ((ResultSetStreamRelationData) relationData).appendFinished();
            }
            log.deIndent("DemandQueryEngine");
        }

    }

    /**
     * 是否已经关闭
     */
    private boolean cancel = false;

    /**
     * 关闭结果集操作
     * 
     * @throws DSException
     *             结果集已经关闭或者结果集已经被释放时
     */
    @Override
    public synchronized void closeResource() throws DSException {
        // The cancel flag makes this idempotent: after the first call, later calls return at once.
        if (cancel) {
            return;
        }
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug("Close ResultSet Error ! " + e.getMessage(), e);
            }
            // A failed close is only logged; the finally block still clears resultSet, closes
            // resultSetTools and sets the flag, so no retry happens.
            return;
        } finally {
            resultSet = null;
            if (resultSetTools != null) {
                resultSetTools.close();
            }
            cancel = true;
        }
    }

    /**
     * 取消当前的执行
     * 
     * @param cancelEvent
     *            取消事件参数
     * @throws DSException
     *             当执行发生异常时抛出
     */
    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
        // The event is stored even when there is no target, as in the no-record case where both
        // cancelListener and resultSetTools are null.
        this.cancelEvent = cancelEvent;
        // Once a relation exists, the cancel goes to it under its lock; the statement branch below
        // is taken only while resultSetTools exists but no relation has been assigned yet, as
        // during the constructor's query.
        if (cancelListener != null) {
            synchronized (cancelListener) {
                try {
                    cancelListener.cancel(cancelEvent);
                } catch (DSException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Cancel relation data error occurs!");
                    }
                    throw e;
                }
            }
        } else if (resultSetTools != null) {
            synchronized (resultSetTools) {
                try {
                    resultSetTools.cancel(cancelEvent);
                    // Records whether the statement was really canceled, which the constructor and
                    // execute use to treat the resulting null result set or exception as expected.
                    this.statementCanceled = resultSetTools.wasCanceled();
                } catch (DSException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Cancel relation data error occurs!");
                    }
                    throw e;
                }
            }
            if (log.isDebugEnabled()) {
                log.debug(getClass().getName() + " is canceled!");
            }

        }
    }

}
