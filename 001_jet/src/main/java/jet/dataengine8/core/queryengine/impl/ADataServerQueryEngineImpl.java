/*
 * Abstract base for data-server query engines that stores an engine ID and a query option given at
 * construction and returns them unchanged. Every other interface method here is a no-op or returns
 * a fixed default (null, false or zero), so a subclass gets real behavior only from the methods it
 * overrides.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine8.core.queryengine.JDataServerQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

public abstract class ADataServerQueryEngineImpl implements JDataServerQueryEngine{

    /**
     * Neither argument is checked, and a null option is handed back as is by getQueryOption.
     */
    public ADataServerQueryEngineImpl(int queryEngineID, QueryOption queryOption){
        this.queryEngineID = queryEngineID;
        this.queryOption = queryOption;
    }

    /**
     * Final, so the ID cannot change after construction.
     */
    private final int queryEngineID;

    private final QueryOption queryOption;

    @Override
    public int getQueryEngineID() throws DSException {
        return queryEngineID;
    }

    @Override
    public QueryOption getQueryOption() throws DSException{
        return queryOption;
    }

    @Override
    public IRelationData getRelation() throws DSException{
        return null;
    }

    /**
     * Without an override the engine never reports itself as finished.
     */
    @Override
    public boolean isFinished() throws DSException{
        return false;
    }

    @Override
    public void run() {
    }

    @Override
    public long getIoTime() {
        return 0;
    }

    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
    }

    @Override
    public void addListener(JQueryListener l) throws DSException {
    }

    @Override
    public void removeListener(JQueryListener l) throws DSException {
    }

    @Override
    public Date getFetchTime() {
        return null;
    }

    @Override
    public Date getFetchDate() {
        return null;
    }

    @Override
    public void closeResource() throws DSException {
    }
}
