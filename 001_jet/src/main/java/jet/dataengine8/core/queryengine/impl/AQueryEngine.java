/*
 * Common base for query engines. It keeps the query info, its special fields and fetch message,
 * the result relation, and the finished, error and cancel state, and exposes them through the
 * JQueryEngine getters. closeResource closes the relation data and drops the held references, so
 * getters that read queryInfo or fetchMessage must run before it.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

public abstract class AQueryEngine implements JQueryEngine {
    protected DSLog log = DSLog.getDSLog(this.getClass().getName());
    protected int queryEngineID;
    protected AQueryInfo queryInfo;
    protected boolean isFinished = false;
    protected CancelEvent cancelEvent;
    protected SpecialFields specialFields;
    protected static final long SLEEP_TIME = 50L;
    protected IRelationData relationData = null;
    protected boolean isError = false;
    /**
     * Default message, replaced by the query info's own message in the one-argument constructor.
     */
    protected FetchMessage fetchMessage = new FetchMessage();

    protected AQueryEngine() {
    }

    /**
     * queryInfo must be non-null because its special fields and fetch message are read at once.
     */
    public AQueryEngine(AQueryInfo queryInfo) {
        this.queryInfo = queryInfo;
        this.specialFields = queryInfo.getSpecialFields();
        this.fetchMessage = queryInfo.getFetchMessage();
    }

    @Override
    public final int getQueryEngineID() throws DSException {
        return this.queryEngineID;
    }

    @Override
    public QueryOption getQueryOption() throws DSException {
        return this.queryInfo.getOptions();
    }

    @Override
    public final boolean isFinished() throws DSException {
        return this.isFinished;
    }

    /**
     * Only records the event; subclasses add the actual stopping.
     */
    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
        this.cancelEvent = cancelEvent;
    }

    @Override
    public String[] getUDSMappingNames() throws DSException {
        return null;
    }

    @Override
    public IRelationData getRelation() throws DSException {
        return this.relationData;
    }

    @Override
    public final AQueryInfo getQueryInfo() {
        return this.queryInfo;
    }

    @Override
    public String getSQLStatement() {
        return fetchMessage.getSqlStatement();
    }

    @Override
    public void close() throws DSException {
        this.closeResource();
    }

    /**
     * The relation is set to null after closing, so a second call skips it; the other references
     * are cleared without being closed.
     */
    @Override
    public void closeResource() throws DSException {
        if (this.relationData != null) {
            this.relationData.close();
            this.relationData = null;
        }

        this.cancelEvent = null;
        this.fetchMessage = null;
        this.queryInfo = null;
        this.specialFields = null;
    }
}
