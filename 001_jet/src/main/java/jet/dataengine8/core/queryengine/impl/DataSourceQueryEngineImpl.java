/*
 * Runs a data-source query and exposes its rows as relation data. execute either builds an empty
 * placeholder relation for a no-record query, or fetches a ResultSet through ResultSetTools and
 * wraps it in a streaming relation (fast pass) or a pooled relation that may be sorted locally.
 * The wrapped relation also becomes the cancel target, and the engine registers itself to be told
 * when that relation closes its resources. A DSException during execute is not thrown; it only
 * sets isError.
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
import com.mirevo.dataservice.relational.swap.RowDataPoolListener;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DataSourceQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;

public class DataSourceQueryEngineImpl extends AQueryEngine implements DataSourceQueryEngine {
    /**
     * Kept so cancel can reach the fetch while no relation exists yet, and so closeResource can
     * release it.
     */
    protected ResultSetTools resultSetTools;
    protected ResultSet rs;
    /**
     * Set to the pool or stream relation after a successful fetch; cancel prefers it over
     * resultSetTools.
     */
    protected JCancelListener cancelListener;

    public DataSourceQueryEngineImpl(DataSourceQueryInfo queryInfo) {
        super(queryInfo);
    }

    /**
     * closeResource here does not call the base version, so the relation data is closed explicitly
     * first.
     */
    @Override
    public void close() throws DSException {
        if (this.relationData != null) {
            this.relationData.close();
        }

        this.closeResource();
    }

    @Override
    public int type() {
        return 131072;
    }

    @Override
    public void execute() {
        // Paired with deIndent in both finally blocks so that log indentation is restored even on
        // error.
        this.log.indent("DataSourceQueryEngineImpl");
        DataSourceQueryInfo queryInfo = (DataSourceQueryInfo)this.queryInfo;
        QueryOption options = queryInfo.getOptions();
        this.fetchMessage.setFetchDate(System.currentTimeMillis());
        this.fetchMessage.setFetchTime(System.currentTimeMillis());
        // No-record queries skip the database: zero IO time, empty SQL, and a relation with zero
        // rows built only from the attribute container.
        if (options.isNoRecrod()) {
            this.rs = null;
            this.fetchMessage.setIoTime(0L);
            this.fetchMessage.setSqlStatement("");

            try {
                RelationMetaData metaData = RelationMetaDataFactory.create("", queryInfo.getAttributeContainer());
                this.relationData = new FakeRelationData("", 0, metaData);
                this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
                this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
                if (this.log.isDebugEnabled()) {
                    String msg = "This is NoRecord Query!";
                    this.log.debug(msg);
                }
            } catch (DSException e) {
                this.isError = true;
            } finally {
                this.log.deIndent("DataSourceQueryEngineImpl");
            }
        } else {
            try {
                this.resultSetTools = new ResultSetTools();
                this.rs = this.resultSetTools.getResultSet(queryInfo);
                this.fetchMessage.setIoTime(this.resultSetTools.getIOTime());
                this.fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
                // Attributes are derived from both the result set and the attribute container
                // before the relation option is built.
                JAttribute[] attributes = RelationMetaDataFactory.create("", this.rs, queryInfo.getAttributeContainer()).getAttributes();
                RelationOption relationOption = new RelationOption(options, attributes, this.specialFields);
                // Fast pass streams rows straight from the ResultSet, so a local sort cannot be
                // applied; the assert checks this only when assertions are enabled.
                if (options.isFastPass()) {
                    assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! " + queryInfo.getLocalSortExpression().toString();

                    ResultSetStreamRelationData streamData = new ResultSetStreamRelationData(queryInfo.getLocalConditionsExpression(), queryInfo.getJavaFormula(), queryInfo.getAttributeContainer(), queryInfo.getConstantFormulaValues(), relationOption, false, this.fetchMessage);
                    streamData.addCloseResourceListener(this);
                    this.relationData = streamData;
                    this.cancelListener = streamData;
                } else {
                    // The logged time covers only constructing the pool, not the query, whose IO
                    // time was recorded above.
                    long costTime = System.currentTimeMillis();
                    Relation4ResultSetPool relationData = new Relation4ResultSetPool(queryInfo.getLocalConditionsExpression(), queryInfo.getJavaFormula(), queryInfo.getAttributeContainer(), relationOption, queryInfo.getConstantFormulaValues(), this.fetchMessage);
                    relationData.addRowDataPoolListener(new RowDataPoolListener() {
                        @Override
                        public void fetchDataCompleted() {
                        }
                    });
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Fetch ResultSet Time for swap :" + (System.currentTimeMillis() - costTime) + " ms");
                    }

                    relationData.addCloseResourceListener(this);
                    // With a local sort, the relation returned is the sorted result, but the
                    // cancel target stays the unsorted pool.
                    if (queryInfo.getLocalSortExpression() != null) {
                        this.relationData = RelationConditionTool.getInstance(queryInfo.getLocalSortExpression(), queryInfo.getAttributeContainer(), queryInfo.getJavaFormula(), queryInfo.getSpecialFields()).doAction(relationData);
                    } else {
                        this.relationData = relationData;
                    }

                    this.cancelListener = relationData;
                }
            } catch (DSException e) {
                this.isError = true;
            } finally {
                this.log.deIndent("DataSourceQueryEngineImpl");
            }
        }

    }

    @Override
    public void closeResource() throws DSException {
        // The finally block clears rs and closes resultSetTools even when closing the ResultSet
        // fails; that SQLException is only logged.
        try {
            if (this.rs != null) {
                this.rs.close();
            }
        } catch (SQLException e) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Close ResultSet Error ! " + e.getMessage());
            }
        } finally {
            this.rs = null;
            if (this.resultSetTools != null) {
                this.resultSetTools.close();
            }

        }

    }

    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
        this.cancelEvent = cancelEvent;
        if (this.cancelListener != null) {
            synchronized(this.cancelListener) {
                try {
                    this.cancelListener.cancel(cancelEvent);
                } catch (DSException e) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Cancel relation data error occurs!");
                    }

                    throw e;
                }
            }
        } else if (this.resultSetTools != null) {
            synchronized(this.resultSetTools) {
                try {
                    this.resultSetTools.cancel(cancelEvent);
                } catch (DSException e) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Cancel relation data error occurs!");
                    }

                    throw e;
                }
            }

            if (this.log.isDebugEnabled()) {
                this.log.debug(this.getClass().getName() + " is canceled!");
            }
        }

    }
}
