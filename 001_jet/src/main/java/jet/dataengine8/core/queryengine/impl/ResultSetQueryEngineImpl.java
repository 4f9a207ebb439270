/*
 * Builds the relation data for a dynamic query from one of two sources: a ResultSet handed over
 * directly by DyQueryResultSetFactory, or a UQueryEngine whose result set is opened on demand
 * through openResultSet. Both constructors run init, which chooses the source from the query info
 * class and its type code, resolves the local filter and sort expressions, and then creates a
 * fake, streaming or pooled relation. That relation is registered as the cancel listener. The
 * fields resultSet, engine and relationData carry state from init through execute, which fills a
 * pooled relation if it is still empty, to closeResource, which closes the result set and then the
 * factory.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.ResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.formula.JavaFormula;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

public class ResultSetQueryEngineImpl extends ADynamicQueryEngine implements ResultSetQueryEngine
{
    /**
     * Set in init for the direct source types, or opened from the engine later by
     * createRelationData or execute. closeResultSet sets it back to null, so execute and
     * closeResource can tell whether it is still open.
     */
    private ResultSet resultSet;
    /**
     * True only when init obtained a query engine; createRelationData branches on it. A type code
     * that matches no case leaves it false and leaves resultSet null.
     */
    private boolean usesQueryEngine;
    /**
     * Closed and cleared once in closeResource; a second call finds null and skips it.
     */
    private DyQueryResultSetFactory queryResultSetFactory;
    private AttributeContainer attributeContainer;
    private JavaFormula javaFormula;
    private ISetExpression sortExpression;
    private ITupleExpression filterExpression;
    /**
     * Set to true when the relation wraps a result set that is open at creation or already
     * fetched, and to false on the engine path without a data manager.
     */
    private boolean pooled;

    public ResultSetQueryEngineImpl(UDCatQueryInfo udCatQueryInfo, Vector[] sortFields) throws DSException
    {
        super(udCatQueryInfo);
        init(udCatQueryInfo, sortFields);
    }

    public ResultSetQueryEngineImpl(ResultSetQueryInfo queryInfo, Vector[] sortFields) throws DSException
    {
        super(queryInfo);
        init(queryInfo, sortFields);
    }

    /**
     * Common setup for both constructors. The steps run in order: choose the source, resolve the
     * expressions, build the relation, register the cancel listener. Building the relation needs
     * resultSet, or engine plus usesQueryEngine, to be set already.
     */
    private void init(DynamicQueryInfo queryInfo, Vector[] sortFields) throws DSException
    {
        queryResultSetFactory = new DyQueryResultSetFactory(log);
        fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
        attributeContainer = queryInfo.getAttributeContainer();
        // Rejects a missing container before any result set is opened, because every later branch
        // reads it.
        if (attributeContainer == null)
        {
            throw new IllegalStateException("att container was null");
        }

        try
        {
            if (queryInfo instanceof UDCatQueryInfo)
            {
                UDCatQueryInfo udCatQueryInfo = (UDCatQueryInfo) queryInfo;
                switch (udCatQueryInfo.queryInfoType())
                {
                    case 147456:
                    case 1196032:
                        // Direct result set types: rows come from the factory's ResultSet, so no
                        // engine is involved.
                        resultSet = queryResultSetFactory.getResultSet(udCatQueryInfo, sortFields);
                        if (resultSet == null)
                        {
                            throw new IllegalStateException("result set was null");
                        }
                        usesQueryEngine = false;
                        break;
                    case 2244608:
                    case 4341760:
                    case 67256320:
                        // Engine types: the engine is created now, and its result set is opened
                        // later. The attribute container is updated from the catalog queriable
                        // found by data source and query name.
                        engine = queryResultSetFactory.getQueryEngine(udCatQueryInfo, sortFields);
                        ProductQueryEngineImpl.updateAttributeContainer(udCatQueryInfo.getCatlogObj()
                                .getQueriableByResourceName(udCatQueryInfo.getDataSourceName(), udCatQueryInfo.getQueryName()),
                                engine, attributeContainer);
                        usesQueryEngine = true;
                        break;
                    default:
                        break;
                }
            } else if (queryInfo instanceof ResultSetQueryInfo)
            {
                ResultSetQueryInfo resultSetQueryInfo = (ResultSetQueryInfo) queryInfo;
                switch (resultSetQueryInfo.queryInfoType())
                {
                    case 81920:
                        resultSet = queryResultSetFactory.getResultSet(resultSetQueryInfo, sortFields);
                        if (resultSet == null)
                        {
                            throw new IllegalStateException("result set was null");
                        }
                        usesQueryEngine = false;
                        break;
                    case 1130496:
                    case 2179072:
                    case 134299648:
                        engine = queryResultSetFactory.getQueryEngine(resultSetQueryInfo, sortFields);
                        // Plain result set queries have no catalog, so no queriable is passed.
                        ProductQueryEngineImpl.updateAttributeContainer(null, engine, attributeContainer);
                        usesQueryEngine = true;
                        break;
                    default:
                        break;
                }
            }
        } catch (DSException ex)
        {
            // Marks the engine as broken down before rethrowing, so callers can see that setup
            // failed.
            setBreakDown(true);
            throw ex;
        }

        javaFormula = queryInfo.getJavaFormula();
        if (javaFormula == null)
        {
            log.debug("java formula was null");
        }

        filterExpression = getFilterExpression(queryInfo.getLocalConditionsExpression());
        sortExpression = getSetExpression(queryInfo.getLocalSortExpression());

        // The no-record option skips fetching entirely and yields an empty relation with zero
        // rows.
        if (queryInfo.getOptions().isNoRecrod())
        {
            relationData = createFakeRelation(queryInfo);
        } else
        {
            RelationMetaData metaData = createMetaData(queryInfo);
            relationData = createRelationData(queryInfo, metaData.getAttributes());
        }

        // Only the two relation kinds that read from a result set are registered as cancel
        // listeners; a fake relation or a sorted result is not registered.
        if (relationData instanceof Relation4ResultSetPool)
        {
            setCancelListener((Relation4ResultSetPool) relationData);
        } else if (relationData instanceof ResultSetStreamRelationData)
        {
            setCancelListener((ResultSetStreamRelationData) relationData);
        }
    }

    @Override
    public synchronized void closeResource() throws DSException
    {
        closeResultSet();
        if (queryResultSetFactory != null)
        {
            synchronized (queryResultSetFactory)
            {
                queryResultSetFactory.close();
                queryResultSetFactory = null;
            }
        }
    }

    /**
     * Wraps the engine's result set together with the engine in a DynamicQueryResultSet. On any
     * failure the engine is ended, an SQLException from ending it is ignored, and the original
     * failure is thrown as DSException 2136.
     */
    private ResultSet openResultSet(UQueryEngine engine) throws DSException
    {
        try
        {
            return new DynamicQueryResultSet(engine.getResultSet(), engine);
        } catch (Exception e)
        {
            try
            {
                engine.end();
            } catch (SQLException e1)
            {
            }
            throw new DSException(2136, e);
        }
    }

    /**
     * Locks on the result set while closing it. A failed close becomes an IllegalStateException.
     * For query type 1196032 the set is then handed back to the external object, and an
     * SQLException from that step is wrapped as DSException 2615. The field is cleared last.
     */
    private void closeResultSet() throws DSException
    {
        try
        {
            if (resultSet != null)
            {
                synchronized (resultSet)
                {
                    try
                    {
                        resultSet.close();
                    }
                    catch (SQLException e)
                    {
                        throw new IllegalStateException("result set has been closed illegally.");
                    }
                    if (queryInfo.queryInfoType() == 1196032)
                    {
                        ((JRExternalRunnerQueryInfo) queryInfo).getExternalObj().releaseResultSet(resultSet);
                    }
                    resultSet = null;
                }
            }
        } catch (SQLException ex)
        {
            throw new DSException(2615, new Object[]{"close result set error"}, ex);
        }
    }

    @Override
    public void execute() throws DSException
    {
        log.info(2615, new Object[]{"DYQ resultSet query engine start running"});
        isFinished = false;
        fetchMessage.setFetchDate(System.currentTimeMillis());
        fetchMessage.setFetchTime(System.currentTimeMillis());

        try
        {
            tryCanceled();
        } catch (DSException ex)
        {
            log.info(2617, new Object[]{"constant formula execute canceled"});
        }

        if (relationData instanceof Relation4ResultSetPool)
        {
            Relation4ResultSetPool relation4ResultSetPool = (Relation4ResultSetPool) relationData;
            try
            {
                // A pool created without a result set, on the engine path with no sort and no fast
                // pass, gets its result set opened here.
                if (resultSet == null)
                {
                    resultSet = openResultSet(engine);
                }
                relation4ResultSetPool.fetchData(resultSet);
            } catch (DSException ex)
            {
                log.error(2618, new Object[]{"resultSet query engine interrupted by dsexception!"}, ex);
                throw ex;
            } finally
            {
                // Runs even when fetching fails, so the pool is always marked finished and all
                // resources are closed. isFinished stays false when an exception escapes.
                relation4ResultSetPool.appendFinished();
                closeResource();
            }
        }

        isFinished = true;
    }

    /**
     * The relation has an empty name and zero rows. Fetch start and end times are taken back to
     * back, and the total fetched record count is 0.
     */
    private IRelationData createFakeRelation(DynamicQueryInfo queryInfo) throws DSException
    {
        IRelationData retVal = null;
        try
        {
            retVal = new FakeRelationData("", 0, createMetaData(queryInfo));
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            fetchMessage.setTotalFetchedRecord(0L);
        } catch (DSException ex)
        {
            throw ex;
        }
        return retVal;
    }

    /**
     * With bind info, columns come from the container's display mapping names; otherwise they are
     * read from the current resultSet.
     */
    private RelationMetaData createMetaData(DynamicQueryInfo query) throws DSException
    {
        if (query.hasBindInfo())
        {
            return RelationMetaDataFactory.create("", query.getAttributeContainer().getDisplayMappingNames(), query.getAttributeContainer());
        } else
        {
            return RelationMetaDataFactory.create("", resultSet, query.getAttributeContainer());
        }
    }

    private IRelationData createRelationData(DynamicQueryInfo info, JAttribute[] metaData) throws DSException
    {
        tryCanceled();

        Relation4ResultSetPool relation4ResultSetPool = null;
        ResultSetStreamRelationData streamRelationData = null;
        if (usesQueryEngine)
        {
            boolean useDM = false;
            if ((engine instanceof UUDSEngine) || attributeContainer.isUserDefineSQLStatement())
            {
                useDM = true;
            }

            if (useDM)
            {
                // The data manager path opens the result set immediately, so its metadata can be
                // read from the live set.
                resultSet = openResultSet(engine);

                if (resultSet == null)
                {
                    // A null result set falls back to an empty relation instead of failing.
                    relationData = createFakeRelation(info);
                } else
                {
                    RelationMetaData relationMetaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
                    RelationOption option = new RelationOption(queryInfo.getOptions(), relationMetaData.getAttributes(), specialFields);
                    // Fast pass streams rows lazily from the open set. Otherwise the pool fetches
                    // every row now, and the optional sort is applied to the filled pool.
                    if (queryInfo.getOptions().isFastPass())
                    {
                        streamRelationData = new ResultSetStreamRelationData(filterExpression, info.getJavaFormula(),
                                attributeContainer, info.getConstantFormulaValues(), option, false, fetchMessage);
                        streamRelationData.setResultset(resultSet);
                        relationData = streamRelationData;
                    } else
                    {
                        // The measured time covers only the pool constructor, not the fetchData
                        // call that follows.
                        long startTime = System.currentTimeMillis();
                        relation4ResultSetPool = new Relation4ResultSetPool(
                                resultSet, filterExpression, info.getJavaFormula(),
                                attributeContainer, option, info.getConstantFormulaValues(), true, fetchMessage);
                        long readTime = System.currentTimeMillis();
                        if (log.isDebugEnabled())
                        {
                            log.debug("Fetch ResultSet Time for swap :" + (readTime - startTime) + " ms");
                        }

                        relationData = relation4ResultSetPool;
                        relation4ResultSetPool.fetchData();

                        if (sortExpression != null)
                        {
                            relationData = RelationConditionTool.getInstance(
                                    sortExpression, attributeContainer, info.getJavaFormula(), specialFields)
                                    .doAction(relationData);
                        }
                    }
                    this.pooled = true;
                }
            } else
            {
                RelationMetaData relationMetaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
                RelationOption option = new RelationOption(queryInfo.getOptions(), relationMetaData.getAttributes(), specialFields);

                // On this path, fast pass opens the result set right after the stream relation is
                // built and attaches it to the stream.
                boolean hasB = queryInfo.getOptions().isFastPass();
                if (hasB)
                {
                    streamRelationData = new ResultSetStreamRelationData(filterExpression,
                            info.getJavaFormula(), attributeContainer, queryInfo.getConstantFormulaValues(), option, false, fetchMessage);
                    resultSet = openResultSet(engine);
                    streamRelationData.setResultset(resultSet);
                    relationData = streamRelationData;

                } else
                {
                    // A sort needs every row first, so the set is opened and fetched now. If the
                    // set is null, relationData keeps its previous value.
                    if (sortExpression != null)
                    {
                        resultSet = openResultSet(engine);

                        if (resultSet != null)
                        {
                            relation4ResultSetPool = new Relation4ResultSetPool(
                                    filterExpression, queryInfo.getJavaFormula(),
                                    attributeContainer, option, queryInfo.getConstantFormulaValues(), fetchMessage);
                            relation4ResultSetPool.fetchData(resultSet);

                            relationData = RelationConditionTool.getInstance(
                                    sortExpression, attributeContainer, queryInfo.getJavaFormula(), specialFields)
                                    .doAction(relation4ResultSetPool);
                        }
                    } else
                    {
                        // Without a sort, the pool is created empty; execute later opens the
                        // result set and fills it.
                        relation4ResultSetPool = new Relation4ResultSetPool(
                                filterExpression, queryInfo.getJavaFormula(),
                                attributeContainer, option, queryInfo.getConstantFormulaValues(), fetchMessage);
                        relationData = relation4ResultSetPool;
                    }
                }
                this.pooled = false;
            }
        } else
        {
            RelationMetaData relationMetaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
            RelationOption option = new RelationOption(queryInfo.getOptions(), relationMetaData.getAttributes(), specialFields);
            // Direct path: the pool wraps the factory's result set. Because resultSet is already
            // set, execute fetches from it without reopening.
            relationData = new Relation4ResultSetPool(
                    resultSet, filterExpression, info.getJavaFormula(), attributeContainer,
                    option, queryInfo.getConstantFormulaValues(), false, fetchMessage);
            this.pooled = true;
        }
        tryCanceled();

        return relationData;
    }

    @Override
    public int type()
    {
        return 262400;
    }
}
