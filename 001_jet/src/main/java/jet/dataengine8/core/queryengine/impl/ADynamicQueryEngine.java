/*
 * Adds cancellation and expression checks on top of AQueryEngine for engines that run through a
 * UQueryEngine. cancel asks the underlying procedure or database query to stop, forwards the event
 * to an optional cancel listener, and records the event and a canceled flag that subclasses poll
 * through tryCanceled. close releases resources, ends the engine, and then fails unless execute
 * has set isFinished. The expression helpers check argument types with assertions that fire only
 * when Java assertions are enabled for this class.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;

import java.sql.SQLException;

import jet.connect.DbQuery;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DynamicQueryEngine;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;

public abstract class ADynamicQueryEngine extends AQueryEngine implements DynamicQueryEngine {
    private boolean canceled = false;
    private boolean breakDown = false;
    private JCancelListener cancel;
    protected UQueryEngine engine;
    /**
     * True when assertions are disabled for this class, so every AssertionError branch here is
     * skipped in normal runs.
     */
    private static final boolean assertionsOff = !ADynamicQueryEngine.class.desiredAssertionStatus();

    public ADynamicQueryEngine(DynamicQueryInfo queryInfo) {
        super(queryInfo);
        if (queryInfo == null && !assertionsOff) {
            throw new AssertionError("query info is null");
        }
    }

    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
        if (cancelEvent == null && !assertionsOff) {
            throw new AssertionError("dynamic engine cancel event was null");
        } else {
            // A procedure engine is canceled through its procedure, and any other engine through
            // its DbQuery if it has one.
            if (this.engine instanceof UProcedureEngine) {
                this.canceled = ((UProcedureEngine)this.engine).getDbProcedure().cancel();
            } else if (this.engine != null) {
                DbQuery dbQuery = this.engine.getDBQuery();
                if (dbQuery != null) {
                    this.canceled = dbQuery.cancel(cancelEvent);
                }
            }

            if (this.cancel != null) {
                this.cancel.cancel(cancelEvent);
            }

            // Storing the event lets tryCanceled pass the same event to the listener later; the
            // flag ends up true whatever the engine's cancel call returned.
            this.cancelEvent = cancelEvent;
            this.setCanceled(true);
        }
    }

    /**
     * Subclasses call this between steps: once canceled, it notifies the cancel listener again
     * with the stored event and aborts by throwing CancelActionException.
     */
    protected void tryCanceled() throws DSException {
        if (this.isCanceled()) {
            if (this.getCancelListener() != null) {
                this.getCancelListener().cancel(this.cancelEvent);
            }

            throw new CancelActionException("cancel event performed");
        }
    }

    protected boolean isBreakDown() {
        return this.breakDown;
    }

    protected void setBreakDown(boolean breakDown) {
        this.breakDown = breakDown;
    }

    @Override
    public void close() throws DSException {
        // Resources are released and the engine is ended before the finished check, so an
        // unfinished engine is still cleaned up before DSException 2602 is thrown; an SQLException
        // from end is only logged.
        this.closeResource();
        if (this.engine != null) {
            try {
                this.engine.end();
            } catch (SQLException e) {
                this.log.debug("close engine error", e);
            }
        }

        if (!this.isFinished) {
            this.log.info(2600, new Object[]{"execute not finished"});
            throw new DSException(2602, new Object[]{"execute not finished"});
        }
    }

    /**
     * Returns null for a null expression. With assertions disabled, a non-set expression is not
     * reported here, and the cast below fails with ClassCastException instead.
     */
    protected ISetExpression getSetExpression(IExpression exp) {
        ISetExpression result = null;
        if (exp != null) {
            if (!(exp instanceof ISetExpression) && !assertionsOff) {
                throw new AssertionError("local set exp typ error, must be Set exp " + exp.toString());
            }

            if (ExpressionToolKit.containedTupleExp(exp) && !assertionsOff) {
                throw new AssertionError("local set exp can not contain tuple exp : " + exp.toString());
            }

            result = (ISetExpression)exp;
        } else {
            this.log.debug("set exp was null");
        }

        return result;
    }

    /**
     * Same contract as getSetExpression but for tuple filter expressions; there is no check on
     * what the expression contains.
     */
    protected ITupleExpression getFilterExpression(IExpression exp) {
        ITupleExpression result = null;
        if (exp != null) {
            if (!(exp instanceof ITupleExpression) && !assertionsOff) {
                throw new AssertionError("local condition exp typ error, must be Tuple exp : " + exp.toString());
            }

            result = (ITupleExpression)exp;
        } else {
            this.log.debug("filter exp was null");
        }

        return result;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public JCancelListener getCancelListener() {
        return this.cancel;
    }

    public void setCancelListener(JCancelListener cancel) {
        this.cancel = cancel;
    }

    /**
     * Writes into the FetchMessage taken from the query info, so it must be called before
     * closeResource clears that field.
     */
    public void setSQLStatement(String sql) {
        this.fetchMessage.setSqlStatement(sql);
    }
}
