/*
 * Reads the rows of one catalog data source query, whether a JDBC query, procedure, file query or
 * user data source, and exposes them as relation data with filtering and sorting applied.
 * Construction does the planning. It builds the attribute container of the fields, parameters and
 * formulas the query needs, splits the filter and sort into a part pushed into SQL
 * (additionalWhere, orderByInfo) and a part evaluated locally (filterExpression, sortExpression),
 * applies row and duration limits, then creates the engine and the relation data. Some paths fetch
 * rows during construction; the others leave memoryCleared false, and execute() must then be
 * called to run the query and fill the relation. closeResource ends the engine at most once.
 * cancel() forwards to the relation data and the statement and sets canceled, so later failures
 * are logged instead of thrown.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbProcedure;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.ProductQueryEngine;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.FormulaEnvTools;
import jet.dataengine8.core.queryengine.transform.FormulaFetcher4Universe;
import jet.dataengine8.core.queryengine.transform.NormalQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.util.SFT;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlNameFinder;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Handle reading data from data source with the <code>datasource</code>
 * information in <code>DataSourceQuery</code>
 */
public class ProductQueryEngineImpl extends AQueryEngine implements ProductQueryEngine {

    /**
     * Key passed to log.indent and log.deIndent so the two calls pair up around each fetch phase.
     */
    private String logTag = getClass().getName();

    /**
     * Snapshot of every attribute in the container, taken after updateAttributeContainer has
     * assigned column indexes for the current engine.
     */
    private JAttribute[] allAttributes;

    private DataSourceQuery dataSourceQuery;

    /**
     * Part of the filter evaluated locally on fetched rows. buildWhereString builds it from the
     * caller's filter, the query's filters and the policy, whatever could not go into SQL; null
     * means no local filtering.
     */
    private ITupleExpression filterExpression;

    /**
     * Sort applied locally after all rows are fetched. collectSortInfo sets it only when the sort
     * cannot be pushed down or the pushdown parser produced no ORDER BY text.
     */
    private ISetExpression sortExpression;

    /**
     * SQL condition pushed down to the database and handed to the engine with
     * setAddtionWhereString; null or blank when nothing was pushed down or the connection is not
     * JDBC.
     */
    private String additionalWhere;

    /**
     * Two parallel vectors: index 0 holds sort field names and index 1 holds "ASC" or "DESC" at
     * the same positions. It is null when the connection is not JDBC, and createEngine then skips
     * setOrderBy.
     */
    private Vector[] orderByInfo;

    private JavaFormula javaFormula;

    /**
     * Cache filled by getUDSMappingNames during the immediate-fetch path; a non-empty cached array
     * is returned without reading result set metadata again.
     */
    private String[] udsMappingNames = null;

    /**
     * Result set of the running query, set by executeQuery either during construction or in
     * execute(); it stays null until then, and executeQuery also returns null for a statement that
     * failed after a cancel.
     */
    protected ResultSet rs = null;

    protected AttributeContainer attributeContainer = null;

    /**
     * Engine that builds and runs the SQL, created in initRelationData and reset to null by
     * closeResource.
     */
    protected UQueryEngine engine;

    /**
     * Binding context of catalog, data source, parameter values and report formulas, used for sort
     * pushdown and for resolving user data source mapping names.
     */
    private ResourceContainer resourceContainer = null;

    /**
     * Ensures clearMem and end run only once, even if both close() and a close listener call
     * closeResource.
     */
    private boolean engineClosed = false;

    /**
     * Option adapted from the query, with limits taken from the catalog queriable; -1 means no
     * limit.
     */
    private QueryOption queryOption = null;

    /**
     * The relation data built during construction, if it registered as cancel listener; cancel()
     * forwards to it under its own lock, and otherwise to relationData directly.
     */
    private JCancelListener cancelListener;

    /**
     * True when the relation data is already complete (fetched, locally sorted or empty), so
     * execute() does nothing; false means execute() must run the query and feed the relation.
     */
    private boolean memoryCleared = false;
    
    /**
     * Set by cancel() from the statement's cancel result; once true, SQL and fetch failures are
     * logged at debug level instead of being thrown.
     */
    private boolean canceled = false;
    
    /**
     * Catalog queriable resolved from data source and query name; its type decides the connection,
     * the pushdown rules and how user data source columns map to fields.
     */
    private JetUQueriable queriable;

    /**
     * Construct a new instance of <code>ProductQueryEngineImpl</code>
     * 
     * @param dataSourceQuery
     *            the DataSourceQuery object
     * @param filterExpression
     *            the filter expression, will be null if there is no filter
     *            expression
     * @param sortExpression
     *            the sort expression, will be null if there is no sort
     *            expression
     * @param fetchMessage
     *            the fetchMessage
     * @throws DSException
     *             if any errors occur
     */
    public ProductQueryEngineImpl(DataSourceQuery dataSourceQuery, ITupleExpression filterExpression,
            ISetExpression sortExpression, FetchMessage fetchMessage) throws DSException {
        // Assigned before init because initRelationData and createEngine write fetch timestamps
        // and the SQL statement into it.
        this.fetchMessage = fetchMessage;
        init(dataSourceQuery, filterExpression, sortExpression);
    }

    /**
     * Order matters here: the attribute container comes first because solveSQL and the constant
     * formulas use it, and additionalWhere and orderByInfo must be ready before initRelationData,
     * since createEngine reads both.
     */
    private void init(DataSourceQuery dataSourceQuery, ITupleExpression filterExpression, ISetExpression sortExpression)
            throws DSException {
        // Cleared before anything can fail, so a half-built engine never keeps a stale query info;
        // it is rebuilt once the container and filters exist.
        super.queryInfo = null;
        this.queryEngineID = dataSourceQuery.getQueryId();
        this.specialFields = dataSourceQuery.getSpecialFields();
        this.dataSourceQuery = dataSourceQuery;
        this.attributeContainer = buildAttributeContainer(dataSourceQuery);
        this.javaFormula = dataSourceQuery.getJavaFormula();

        JetUUniverse catalog = dataSourceQuery.getCatalog();
        String curDataSourceName = dataSourceQuery.getDataSourceName();
        this.resourceContainer = new ResourceContainer(catalog, curDataSourceName, dataSourceQuery.getParameterValues(),
                RawDataQueryTools.getReportDefineJetUFormulas(dataSourceQuery));

        this.queriable = RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(),
                dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());

        JetUConnection connection = QueryTransform.getJetUConnection(queriable);
        // Filter and sort splitting is only computed for JDBC connections; buildWhereString and
        // collectSortInfo also set the local filterExpression and sortExpression fields as a side
        // effect.
        if (connection instanceof JetUJDBCConnection) {
            JetUJDBCConnection jdbcConn = (JetUJDBCConnection) connection;
            this.additionalWhere = buildWhereString(dataSourceQuery, jdbcConn, filterExpression);
            try {
                this.orderByInfo = collectSortInfo(dataSourceQuery, jdbcConn, sortExpression);
            } catch (ConditionException e) {
                throw new DSException(2135, e);
            }
        }
        // Constant formulas are evaluated once here against the container and special fields;
        // initRelationData computes the same values again for the relation data.
        this.queryInfo = new NormalQueryInfo(this.attributeContainer, QueryTransform.computeConstantFormulas(
                attributeContainer, specialFields, javaFormula));
        try {
            this.queryOption = QueryOptionAtapter.getOption(dataSourceQuery.getOption());
            
            int maxRows = -1;
            int maxDuration = -1;
            
             // Limits come from the catalog queriable, and anything below 1 is stored as -1. For
             // example, a max rows of 0 becomes -1 (unlimited), while 500 stays 500.
             maxRows = dataSourceQuery.getCatalog().getQueriableByResourceName(
                    dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName()).getMaxRows();
            maxDuration =  dataSourceQuery.getCatalog().getQueriableByResourceName(
                    dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName()).getMaxDuration();
            queryOption.setMaxRows(maxRows < 1? -1 : maxRows);
            queryOption.setMaxDuration(maxDuration < 1? -1 : maxDuration);
        } catch (DSException e) {
            isError = true;
            throw e;
        }
        // get relationData
        try {
            // Failures while creating the engine or relation are wrapped in a DSException. After a
            // cancel they are only logged, and relationData may then remain unset.
            initRelationData();
        } catch (Exception e) {
            if (!canceled){
                throw new DSException(2102, e);
            }else{
                log.debug("The statement was canceled.");
            }
        }
    }

    /**
     * Chooses how rows reach relationData. A no-record option gives an empty relation. User data
     * sources, user-defined SQL and alias-named containers run the query now. Other queries build
     * an unfilled relation for execute(), except when a local sort forces an immediate fetch.
     */
    private void initRelationData() throws DSException {
        log.indent(logTag);
        // Fetch date and time are stamped at planning; execute() stamps them again when the
        // deferred query actually runs.
        this.fetchMessage.setFetchDate(System.currentTimeMillis());
        this.fetchMessage.setFetchTime(System.currentTimeMillis());
        boolean isNoRecord = false;
        if (queryOption.isNoRecrod())
            isNoRecord = true;

        if (!isNoRecord) {
            try {
                // get resultSet
                try {
                    // createEngine already starts the query; the limits are then set on the
                    // procedure, or on the engine's DbQuery when there is one, so a null DbQuery
                    // gets no limits.
                    engine = createEngine(dataSourceQuery);
                    if (engine instanceof UProcedureEngine) {
                        ((UProcedureEngine) engine).getDbProcedure().setMaxDuration(queryOption.getMaxDuration());
                        ((UProcedureEngine) engine).getDbProcedure().setMaxRows(queryOption.getMaxRows());
                    } else {
                        DbQuery query = engine.getDBQuery();
                        if (query != null) {
                            query.setMaxDuration(queryOption.getMaxDuration());
                            query.setMaxRows(queryOption.getMaxRows());
                        }
                    }
                } catch (Exception e) {
                    isError = true;
                    throw new DSException(2136, new Object[] { e.getMessage() }, e);
                }

                // Assigns result set column positions to the container's fields. This must precede
                // the allAttributes snapshot and the metadata below, which read those indexes.
                updateAttributeContainer(queriable, engine, attributeContainer);

                allAttributes = attributeContainer.getAllElements();

                // Constant formula values are computed once and handed to whichever relation
                // implementation is built.
                DbValue[] values = QueryTransform.computeConstantFormulas(attributeContainer, specialFields, javaFormula);
                // user data sources and user-defined statements are fetched right away
                if (engine instanceof UUDSEngine || attributeContainer.isUserDefineSQLStatement() || attributeContainer.useAsName()) {
                    rs = executeQuery(dataSourceQuery);
                    // A null result set, which executeQuery returns after a canceled statement, is
                    // treated like a no-record query so relationData is never left null on this
                    // path.
                    if (rs == null) {
                        initNoRecordData();
                        return;
                    }
                    // Metadata is taken from the live result set, so column types reflect what the
                    // database returned.
                    RelationMetaData dataMeta = RelationMetaDataFactory.create("", rs, attributeContainer);
                    RelationOption option = new RelationOption(queryOption, dataMeta.getAttributes(), specialFields);
                    // Must run after rs is set, because getUDSMappingNames returns null while rs
                    // is null; the result is cached in udsMappingNames.
                    udsMappingNames = getUDSMappingNames();

                    if (queryOption.isFastPass()) {
                        // Fast pass streams rows without buffering, so no local sort may be
                        // pending; the stream reads the result set as the caller consumes it.
                        assert (sortExpression == null) : "Fast Pass Can not contain local sort! " + sortExpression.toString();
                        ResultSetStreamRelationData stremRelationData = new ResultSetStreamRelationData(this.filterExpression,
                                this.dataSourceQuery.getJavaFormula(), this.attributeContainer, values, option, false,
                                this.fetchMessage);
                        stremRelationData.setResultset(rs);
                        this.relationData = stremRelationData;
                    } else {
                        long t1 = System.currentTimeMillis();
                        // Buffers the result set into the pool; the debug timing covers only
                        // construction, while fetchData below reads the rows.
                        Relation4ResultSetPool tmp = new Relation4ResultSetPool(rs, this.filterExpression,
                                this.dataSourceQuery.getJavaFormula(), this.attributeContainer, option, values, true,
                                this.fetchMessage);
                        if (log.isDebugEnabled()) {
                            log.debug("Fetch ResultSet Time for swap :" + (System.currentTimeMillis() - t1) + " ms");
                        }
                        // relationData is assigned before fetchData, so cancel(), which falls back
                        // to relationData when no listener is registered yet, can reach the pool
                        // during a long fetch.
                        this.relationData = tmp;
                        tmp.fetchData();

                        // A local sort needs every row, so it runs after fetchData and replaces
                        // relationData with the sorted relation.
                        if (this.sortExpression != null) {
                            this.relationData = RelationConditionTool.getInstance(this.sortExpression, this.attributeContainer,
                                    this.dataSourceQuery.getJavaFormula(), this.specialFields).doAction(this.relationData);
                        }
                    }
                    // Rows are already in memory or streaming from rs, so execute() must not run
                    // the query a second time.
                    memoryCleared = true;

                    // The relation gets a close listener back to this engine and becomes the
                    // cancel listener, but only when relationData is one of these two types;
                    // another type leaves cancelListener null.
                    if (this.relationData instanceof Relation4ResultSetPool) {
                        ((Relation4ResultSetPool) this.relationData).addCloseResourceListener(this);
                        cancelListener = (Relation4ResultSetPool) this.relationData;
                    } else if (this.relationData instanceof ResultSetStreamRelationData) {
                        ((ResultSetStreamRelationData) this.relationData).addCloseResourceListener(this);
                        cancelListener = (ResultSetStreamRelationData) this.relationData;
                    }
                } else {
                    // No query has run on this path, so rs is still null here; metadata and
                    // options are built before any rows exist.
                    RelationMetaData dataMeta = RelationMetaDataFactory.create("", rs, attributeContainer);
                    RelationOption option = new RelationOption(queryOption, dataMeta.getAttributes(), specialFields);

                    // Checks the local filter against the container before any rows are read, so a
                    // bad reference fails during construction.
                    checkExpression(filterExpression);
                    // ResultSetStreamRelationData supports fast pass
                    if (queryOption.isFastPass()) {
                        assert (sortExpression == null) : "Fast Pass Can not contain local sort! " + sortExpression.toString();
                        // The stream is created without a result set; execute() later supplies one
                        // with setResultset.
                        this.relationData = new ResultSetStreamRelationData(this.filterExpression,
                                this.dataSourceQuery.getJavaFormula(), attributeContainer, values, option, false, fetchMessage);
                    } else if (sortExpression != null) {
                        // A local sort needs the full row set, so this branch runs the query now
                        // rather than in execute(); a null result set again falls back to the
                        // empty relation.
                        rs = executeQuery(dataSourceQuery);
                        if (rs == null) {
                            initNoRecordData();
                            return;
                        }
                        Relation4ResultSetPool pool = new Relation4ResultSetPool(this.filterExpression, this.dataSourceQuery
                                .getJavaFormula(), this.attributeContainer, option, values, this.fetchMessage);
                        pool.fetchData(rs);
                        this.relationData = pool;
                        this.relationData = RelationConditionTool.getInstance(sortExpression, this.attributeContainer,
                                this.dataSourceQuery.getJavaFormula(), this.specialFields).doAction(this.relationData);
                    } else {
                        // An empty pool that execute() fills through fetchData(rs).
                        this.relationData = new Relation4ResultSetPool(this.filterExpression, this.dataSourceQuery.getJavaFormula(),
                                this.attributeContainer, option, values, this.fetchMessage);
                    }
                    // false makes execute() run the query and fill the relation created above. The
                    // locally sorted relation is already fetched, so it stays true there.
                    memoryCleared = !queryOption.isFastPass() && sortExpression != null;
                }

            } catch (DSException ex) {
                // isError marks the engine as failed before the exception leaves the constructor.
                isError = true;
                throw ex;
            } finally {
                log.deIndent(logTag);
            }
        } else {
            initNoRecordData();
        }
    }

    /**
     * Builds a zero-row FakeRelationData from the container's metadata and zeroes the fetch
     * statistics: no SQL, zero I/O time, zero records, and identical start and end times. It then
     * marks memory as cleared so execute() never runs a query.
     */
    private void initNoRecordData() throws DSException {
        try {
            RelationMetaData dataMeta = RelationMetaDataFactory.create("", attributeContainer);
            relationData = new FakeRelationData("", 0, dataMeta);

            fetchMessage.setIoTime(0);
            fetchMessage.setSqlStatement("");
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            fetchMessage.setTotalFetchedRecord(0);
            if (log.isDebugEnabled()) {
                log.debug("This is NoRecord Query!");
            }
            memoryCleared = true;
        } catch (DSException ex) {
            isError = true;
            throw ex;
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Returns the ORDER BY field and direction vectors when the sort can be pushed into SQL, and
     * otherwise keeps the sort for local evaluation. For example, a sort of NAME ascending then
     * AMOUNT descending that the parser can translate gives [NAME, AMOUNT] and [ASC, DESC]. When
     * nothing is pushed down, both vectors are empty.
     */
    private Vector[] collectSortInfo(DataSourceQuery dataSourceQuery, JetUJDBCConnection jdbcConn,
            ISetExpression sortExpression) throws DSException, ConditionException {

        Vector[] orderByInfo = new Vector[2];
        orderByInfo[0] = new Vector();// one for sort fileds information
        orderByInfo[1] = new Vector();// one for sort type informaion

        // Pushdown is ruled out for object-driver connections, user SQL, procedures, unions, file
        // queries and user data sources, so the whole sort stays local.
        if (!isPushDown(dataSourceQuery, false)) {
            this.sortExpression = sortExpression;
        } else {
            if (sortExpression != null) {
                JRdbConnection conncection = QueryTransform.parseConnection(jdbcConn);
                ExpPushDownParser sortingParser = ExpPushDownParser.getInstance(sortExpression, resourceContainer, conncection,
                        jdbcConn.getSupportInfo());
                // Blank SQL sort text means the parser could not translate the sort for this
                // connection, so the else branch keeps it for local sorting.
                String orderBywhere = sortingParser.getSQLSortString();
                if (!StringTools.isEmptyStringWithTrim(orderBywhere)) {
                    // Field names and directions are read from the sort operator's information
                    // collector rather than from the generated SQL text.
                    if (ExpressionToolKit.isSortExp(sortExpression.expressionType())) {
                        ISortOperator Op = (ISortOperator) ((ISortExpression) sortExpression).getOperator();
                        ISortInformationCollector Col = (ISortInformationCollector) Op.getOperatorInformation();
                        for (int i = 0, n = Col.size(); i < n; i++) {
                            ISortInformation Info = Col.getSortInformation(i);
                            // sort type 1 is ascending, 2 is descending
                            if (Info.getSortType() == 1 || Info.getSortType() == 2) {
                                orderByInfo[0].add(Info.getReference().getName());
                                orderByInfo[1].add(Info.getSortType() == 1 ? "ASC" : "DESC");
                            }
                        }
                    }
                } else {
                    this.sortExpression = sortExpression;
                }
            }
        }
        return orderByInfo;
    }

    /**
     * Returns the SQL condition to push down and sets this.filterExpression to whatever must still
     * be evaluated locally. Without pushdown, the caller's filter, the query's filters and the
     * policy are all ANDed into the local filter, and the result stays null. With pushdown, each
     * source goes through ExpPushDownParser, the SQL parts are ANDed in parentheses and the local
     * remainders are ANDed together.
     */
    private String buildWhereString(DataSourceQuery dataSourceQuery, JetUJDBCConnection jdbcConn,
            ITupleExpression filterExpression) throws DSException {
        String sqlString = null;

        JetUUniverse catalog = dataSourceQuery.getCatalog();
        String curDataSourceName = dataSourceQuery.getDataSourceName();
        JRdbConnection conn = QueryTransform.parseConnection(jdbcConn);
        // A separate binding context with the same inputs as resourceContainer is used to parse
        // the filters and the policy.
        ResourceContainer bindingContext = new ResourceContainer(catalog, curDataSourceName, dataSourceQuery
                .getParameterValues(), RawDataQueryTools.getReportDefineJetUFormulas(dataSourceQuery));

        if (!isPushDown(dataSourceQuery, true)) {
            this.filterExpression = filterExpression;
            // Query filters are combined with the caller's filter, and either one may be absent:
            // both present gives an AND, one present gives that one alone.
            if (dataSourceQuery.getFilters() != null) {
                if (this.filterExpression != null) {
                    try {
                        this.filterExpression = ExpressionToolKit.buildAndExpression(this.filterExpression, dataSourceQuery
                                .getFilters());
                    } catch (ConditionException e) {
                        throw new DSException(2058, e);
                    }
                } else {
                    this.filterExpression = (ITupleExpression) dataSourceQuery.getFilters();
                }
            }
            
            // The policy is parsed against the names of the query's psql definition into an
            // expression, then ANDed into the local filter. Only JetUQuery queriables are handled;
            // for other types the policy is ignored here.
            String policy = dataSourceQuery.getPolicy();
            if (!StringTools.isEmptyStringWithTrim(policy)) {
                JetUQueriable queriablePolicy = RawDataQueryTools.getJetUQueriable(dataSourceQuery
                        .getCatalog(), dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());
                try {
                    if (queriablePolicy instanceof JetUQuery) {
                        JetUQuery query = (JetUQuery) queriablePolicy;
                        RptPsqlNameFinder temp = new RptPsqlNameFinder(query.getPsqlQuery());
                        DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder(temp);
                        IExpressionBuilder4WhereString builder4Where = new IExpressionBuilder4WhereString(bindingContext);
                        builder4Where.parser(nameFinder, policy);

                        IExpression whereExpression = builder4Where.getAllExpression();
                        if (whereExpression != null) {
                            if (this.filterExpression != null) {
                                try {
                                    this.filterExpression = ExpressionToolKit.buildAndExpression(this.filterExpression,
                                            whereExpression);
                                } catch (ConditionException e) {
                                    throw new DSException(2058, e);
                                }
                            } else {
                                this.filterExpression = (ITupleExpression) whereExpression;
                            }
                            // Names in the combined filter are rewritten against the connection's
                            // database, and parameter references become constants, before rows are
                            // evaluated.
                            this.filterExpression = (ITupleExpression) ExpressionToolKit.replaceAllName(jdbcConn.getDatabase(),
                                    this.filterExpression);
                            System.out.println(this.filterExpression.toExpString());
                            this.filterExpression = (ITupleExpression) ExpressionToolKit
                                    .changeParam2Constant(this.filterExpression, dataSourceQuery.getParameterValues()
                                            .getParameterDescriptions());
                            System.out.println("###" + this.filterExpression.toExpString());
                        }
                    }
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Parser where portion string error! : " + policy);
                    }
                    throw new DSException(2058, e);
                }
            }
        } else {
            if (filterExpression != null) {
                // Parameters are turned into constants before parsing, so they reach the parser as
                // values rather than as parameter references.
                ExpPushDownParser whereParser = ExpPushDownParser.getInstance((ITupleExpression) ExpressionToolKit
                        .changeParam2Constant(filterExpression, dataSourceQuery.getParameterValues().getParameterDescriptions()),
                        bindingContext, conn, jdbcConn.getSupportInfo());
                // The caller's filter splits into a local remainder, which replaces
                // filterExpression, and an SQL condition; a remainder that is not a tuple
                // expression is not applied.
                IExpression localExp = whereParser.getLocalConditionExpression();
                if (localExp != null) {
                    if (!ExpressionToolKit.isTupleExp(localExp.expressionType())) {
                        assert (false) : "Unknow expression type!";
                    } else {
                        this.filterExpression = (ITupleExpression) localExp;
                    }
                }
                sqlString = whereParser.getSQLConditionString();
            }

            // The query's own filters are split the same way; their local part is ANDed onto the
            // caller's local part and their SQL part onto the SQL string.
            if (dataSourceQuery.getFilters() != null) {
                ExpPushDownParser filterParser = ExpPushDownParser.getInstance(ExpressionToolKit.changeParam2Constant(
                        dataSourceQuery.getFilters(), dataSourceQuery.getParameterValues().getParameterDescriptions()),
                        bindingContext, conn, jdbcConn.getSupportInfo());
                IExpression localExp = filterParser.getLocalConditionExpression();
                if (localExp != null) {
                    if (!ExpressionToolKit.isTupleExp(localExp.expressionType())) {
                        assert (false) : "Unknow expression type!";
                    } else {
                        if (this.filterExpression != null) {
                            try {
                                this.filterExpression = ExpressionToolKit.buildAndExpression(this.filterExpression, localExp);
                            } catch (ConditionException e) {
                                throw new DSException(2058, e);
                            }
                        } else {
                            this.filterExpression = (ITupleExpression) localExp;
                        }
                    }
                }
                // SQL parts are joined with parentheses so operator precedence holds. For example,
                // "A > 1" and "B = 2" become "( A > 1 ) AND (B = 2 )".
                String temp = filterParser.getSQLConditionString();
                if (!StringTools.isEmptyStringWithTrim(temp)) {
                    if (!StringTools.isEmptyStringWithTrim(sqlString)) {
                        sqlString = "( " + sqlString + " ) AND (" + temp + " )";
                    } else {
                        sqlString = temp;
                    }
                }
            }

            // With pushdown, the policy is also split into an SQL part and a local remainder,
            // again only for JetUQuery queriables.
            String policy = dataSourceQuery.getPolicy();
            if (!StringTools.isEmptyStringWithTrim(policy)) {
                JetUQueriable queriablePolicy = RawDataQueryTools.getJetUQueriable(dataSourceQuery
                        .getCatalog(), dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());
                try {
                    if (queriablePolicy instanceof JetUQuery) {
                        JetUQuery query = (JetUQuery) queriablePolicy;
                        RptPsqlNameFinder temp = new RptPsqlNameFinder(query.getPsqlQuery());
                        DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder(temp);
                        IExpressionBuilder4WhereString builder4Where = new IExpressionBuilder4WhereString(bindingContext);
                        builder4Where.parser(nameFinder, policy);

                        ExpPushDownParser policyParser = ExpPushDownParser.getInstance(builder4Where.getAllExpression(),
                                bindingContext, conn, jdbcConn.getSupportInfo());

                        String temPcass = policyParser.getSQLConditionString();
                        if (!StringTools.isEmptyStringWithTrim(temPcass)) {
                            if (!StringTools.isEmptyStringWithTrim(sqlString)) {
                                sqlString = "( " + sqlString + " ) AND (" + temPcass + " )";
                            } else {
                                sqlString = temPcass;
                            }
                        }
                        IExpression localExp = policyParser.getLocalConditionExpression();
                        if (localExp != null) {
                            if (this.filterExpression != null) {
                                try {
                                    this.filterExpression = ExpressionToolKit.buildAndExpression(this.filterExpression,
                                            localExp);
                                } catch (ConditionException e) {
                                    throw new DSException(2058, e);
                                }
                            } else {
                                this.filterExpression = (ITupleExpression) localExp;
                            }
                        }
                    }
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Parser where portion string error! : " + policy);
                    }
                    if (!StringTools.isEmptyStringWithTrim(dataSourceQuery.getPolicy())) {
                        if (!StringTools.isEmptyStringWithTrim(sqlString)) {
                            sqlString = "( " + sqlString + " ) AND (" + dataSourceQuery.getPolicy() + " )";
                        } else {
                            sqlString = dataSourceQuery.getPolicy();
                        }
                    }
                }
            }
        }
        // The combined SQL condition is resolved against the container with solveSQL before it
        // goes to the engine; a blank result is returned unchanged.
        if (!StringTools.isEmptyStringWithTrim(sqlString)) {
            sqlString = QueryTransform.solveSQL(dataSourceQuery, attributeContainer, sqlString);
        }

        if (log.isDebugEnabled()) {
            if (this.filterExpression != null)
                log.debug("Filter exp: " + this.filterExpression.toString());
        }
        // A last pass turns any remaining parameter references in the local filter into constants,
        // whichever branch built it.
        if (this.filterExpression != null) {
            this.filterExpression = (ITupleExpression) ExpressionToolKit.changeParam2Constant(this.filterExpression,
                    dataSourceQuery.getParameterValues().getParameterDescriptions());
        }
        return sqlString;
    }

    /**
     * Pushdown is allowed only when the queriable is none of the six listed kinds; each check
     * resolves the queriable from the catalog again.
     */
    private boolean isPushDown(DataSourceQuery dataSourceQuery, boolean isSpace) throws DSException {
        if (isSpace) {
            return (!isObjectDriverConnection(dataSourceQuery)) && (!isUserDefinedSql(dataSourceQuery))
                    && (!isProcedure(dataSourceQuery)) && (!hasUnion(dataSourceQuery)) && (!isFileQuery(dataSourceQuery))
                    && (!isUserDataSource(dataSourceQuery));
        }
        return (!isObjectDriverConnection(dataSourceQuery)) && (!isUserDefinedSql(dataSourceQuery))
                && (!isProcedure(dataSourceQuery)) && (!hasUnion(dataSourceQuery)) && (!isFileQuery(dataSourceQuery))
                && (!isUserDataSource(dataSourceQuery));
    }

    private boolean isUserDataSource(DataSourceQuery datasource) throws DSException {
        return RawDataQueryTools.getJetUQueriable(datasource.getCatalog(), datasource.getDataSourceName(), datasource
                .getQueryName()) instanceof JetUUserDataSource;
    }

    private boolean isFileQuery(DataSourceQuery dataSourceQuery) throws DSException {
        return RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(), dataSourceQuery.getDataSourceName(),
                dataSourceQuery.getQueryName()) instanceof JetUFileQuery;
    }

    /**
     * A query counts as a union when its psql definition has at least one union entry; other
     * queriable types never do.
     */
    private boolean hasUnion(DataSourceQuery datasource) throws DSException {
        JetUQueriable q = RawDataQueryTools.getJetUQueriable(datasource.getCatalog(), datasource
                .getDataSourceName(), datasource.getQueryName());
        if (q instanceof JetUQuery) {
            return ((JetUQuery) q).getPsqlQuery().getUnionVector().size() != 0 ? true : false;
        }
        return false;
    }

    private boolean isProcedure(DataSourceQuery datasource) throws DSException {
        JetUQueriable q = RawDataQueryTools.getJetUQueriable(datasource.getCatalog(), datasource
                .getDataSourceName(), datasource.getQueryName());
        if (q instanceof JetUProcedure) {
            return true;
        }
        return false;
    }

    /**
     * Builds a preliminary container from the query's display mapping names. It holds the database
     * fields, all parameter mappings, the formulas named among the mapping names, the constant or
     * pass-1 report formulas, and the query's where formula as a condition.
     * buildAttributeContainer uses it only to learn which output formulas exist before building
     * the final container.
     */
    private AttributeContainer createAttributeContainer(DataSourceQuery dataSourceQuery) throws DSException {
        String[] mappingNames1 = dataSourceQuery.getMappingNames();
        JetUUniverse catalog = dataSourceQuery.getCatalog();
        String curDataSourceName = dataSourceQuery.getDataSourceName();
        JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(),
                dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());
        Hashtable modelMap = new Hashtable();
        // create attriableContainer
        AttributeContainer container = new AttributeContainer();

        // add database fields to container
        JetUResourceEntity entity = null;
        DSDataField dsField = null;
        for (int i = 0, n = mappingNames1.length; i < n; i++) {
            entity = catalog.getResourceByName(curDataSourceName, null, mappingNames1[i]);
            if (entity != null) {
                // Computed-column fields are looked up again within the current query, because the
                // lookup without a query name does not return the query-level field.
                if (entity instanceof JetUCompColQueryField) {
                    entity = catalog
                            .getResourceByName(curDataSourceName, dataSourceQuery.getQueryName(), mappingNames1[i]);
                }
                // createRdbDataField records relation models in modelMap; this preliminary
                // container does not copy them in, whereas createAttributeContainerForNames does.
                dsField = QueryTransform.createRdbDataField(entity, modelMap);
                if (dsField != null) {
                    container.add(dsField);
                }
            }
        }

        // add parameter mappings to atributeContainer
        ParameterValueList parameterValueList = dataSourceQuery.getParameterValues();
        ParamDesc[] ParamDescs = parameterValueList.getParameterDescriptions();
        for (ParamDesc desc : ParamDescs) {

            container.add(QueryTransform.createParameterMapping(catalog, curDataSourceName, queriable, desc));
        }

        // get resource by mappingNames to get formulas and add to atributeContainer
        entity = null;
        FormulaMapping formulaMapping = null;
        for (String mappingName : mappingNames1) {
            entity = catalog.getResourceByName(curDataSourceName, null, mappingName);
            if (entity instanceof JetUFormula) {
                formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                if (log.isDebugEnabled()) {
                    formulaMapping.dump();
                }
                container.add(formulaMapping);
            }
        }

        // Only constant and pass-1 report formulas are added, because those are computed while
        // rows are fetched.
        for (JetUFormula formulaEntity : (Collection<JetUFormula>) dataSourceQuery.getReportFormulas().values()) {
            if (QueryTransform.isConstantFormula(formulaEntity) || QueryTransform.isPass1Formula(formulaEntity)) {
                container.add(QueryTransform.createFormulaMapping(formulaEntity));
            }
        }

        container.setDisplayMappingNames(mappingNames1);

        FormulaMapping whereFormula = null;
        // A query's where formula becomes the condition "where formula = true", which the relation
        // can test on each row.
        if (queriable instanceof JetUQuery) {
            whereFormula = QueryTransform.createFormulaMapping(((JetUQuery) queriable).getWhereFormula());
            if (whereFormula != null) {
                try {
                    FormulaImpl whereRef = new FormulaImpl(whereFormula.getAliasName());
                    EqualsImpl operator = new EqualsImpl();
                    IConstant constant = new ConstantImpl("");
                    constant.setValue("true");
                    container.setWhereFormulaExpression(new BinaryConditionExpressionImpl(operator, whereRef, constant));

                    container.setWhereFormula(whereFormula);
                } catch (ConditionException e) {
                    assert (false) : "Build where formula expression error!";
                }
            }
        }

        return container;
    }

    /**
     * Build the sql string of the where portion of the query, or null if the
     * where portion is empty.
     */
    private String buildWherePortion(DataSourceQuery dataSourceQuery) throws DSException {
        // The query's stored where portion is separate from additionalWhere; it reaches the engine
        // through setWherePortionString after its names are resolved with solveSQL.
        String wherePortion = dataSourceQuery.getWherePortion();
        if (StringTools.isEmptyStringWithTrim(wherePortion))
            return null;
        else
            return QueryTransform.solveSQL(dataSourceQuery, attributeContainer, wherePortion);
    }

    /**
     * Get all the field aliasNames In the form of <code>Vector</code> from
     * <code>attributeContainer</code>
     * 
     * @param attributeContainer
     *            the attributeContainer
     * @return Vector contains all the field aliasNames
     * @throws DSException
     *             The exception
     */
    private Vector getFieldAliases(AttributeContainer attributeContainer) throws DSException {
        // The aliases of all database fields in the container tell the engine which columns to
        // select.
        JDSDataField[] fields = attributeContainer.getAllDBFields();
        Vector elements = new Vector();
        for (JDSDataField field : fields) {
            elements.add(field.getAliasName());
        }
        return elements;
    }

    /**
     * Parameter names are upper-cased, matching how setParameterValues names them, so the engine
     * sees one spelling. The loop runs over size() but reads the descriptions array by index.
     */
    private Vector getParameterNames(DataSourceQuery dataSourceQuery2) throws DSException {
        ParameterValueList parameterValues = dataSourceQuery2.getParameterValues();
        Vector vec = new Vector();
        for (int i = 0, n = parameterValues.size(); i < n; i++) {

            vec.add(parameterValues.getParameterDescriptions()[i].getName().toUpperCase());
        }
        return vec;
    }

    /**
     * Runs the started engine and returns its result set. The engine must already exist, and the
     * security context is applied just before getResultSet. fetchMessage records the request and
     * its completion. After a cancel, an SQLException returns null instead of throwing; callers
     * treat that as no rows or an early return.
     */
    private ResultSet executeQuery(DataSourceQuery dataSourceQuery) throws DSException {
        ResultSet res = null;
        if (this.engine == null)
            throw new UnsupportedOperationException();

        try {
            // The statement shown is the one createEngine recorded in fetchMessage.
            log.debug("###SQLStatement: " + fetchMessage.getSqlStatement());
            if (log.isDebugEnabled()) {
            }

            long t = System.currentTimeMillis();
            fetchMessage.setBeginGetResultSet(true);
            this.engine.setSecurityContext(dataSourceQuery.getSecurityContext());
            res = this.engine.getResultSet();
            fetchMessage.setHasGottenResultSet(true);
            if (log.isInfoEnabled()) {
                log.info(2014, new String[] { "" + (System.currentTimeMillis() - t) });
            }
        } catch (SQLException e) {
            // After cancel() the failure is expected, so it is logged and null is returned without
            // setting isError.
            if (!canceled){
                isError = true;
                throw new DSException(2139, new Object[] { e.getMessage() }, e);
            }else{
                log.debug("The statement was canceled.");
            }
        } catch (ClassNotFoundException e) {
            isError = true;
            throw new DSException(11413, new Object[] { e.getMessage() }, e);
        } catch (Exception e) {
            isError = true;
            throw new DSException(2136, new Object[] { e.getMessage() }, e);
        }
        return res;
    }

    /**
     * Create the engine and set its connection, parameter values, where
     * strings and order by information.
     * 
     * @throws FldNotFoundInQuery
     * @throws QueryWhereFormulaGrammarError
     * @throws ParseFormulaFailedException
     * @throws FormulaRingException
     * @throws CannotUseGlobalVarInFrmlWhere
     * @throws FormulaHasGrammarError
     * @throws CannotFindFrmlRefFld
     * @throws CannotFindEntity
     * 
     */
    private UQueryEngine createEngine(DataSourceQuery dataSourceQuery) throws DSException, CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {

        // Builds the engine in a fixed order: create it with field aliases and parameter names,
        // attach any dynamic connection, and set the where portion, user name, driver config and
        // ORDER BY. It then initializes, sets parameter values and the pushed-down condition,
        // starts, and records the SQL. Parameter values and additionalWhere are set between
        // initialize and start.
        JetUUniverse catalog = dataSourceQuery.getCatalog();
        Vector varibleNames = getParameterNames(dataSourceQuery);
        UQueryEngine engineCreated = UQueryEngine.createEngine(catalog, dataSourceQuery.getDataSourceName(),
                dataSourceQuery.getQueryName(), getFieldAliases(this.attributeContainer),
                varibleNames, null, false);
        // support dynamic query
        if (dataSourceQuery instanceof DynamicQuery) {
            DataDescription description = ((DynamicQuery) dataSourceQuery).getDataDescription();
            // The three DataDescription types decide how the connection is supplied: an existing
            // connection the engine must not close, URL and credentials, or connection properties.
            // For any other type the engine keeps its catalog connection.
            if (description.getType() == 1840903) {
                // make engineCreated specify the connection stream.
                engineCreated.setConnection(description.getConnection());
                // The connection belongs to the caller, so the engine is told not to close it.
                engineCreated.setNeedCloseSettingConnection(false);
            } else if (description.getType() == 1959688) {
                // get "url", "username", "password" and "driver".
                engineCreated.setConnection(description.getURL(), description.getUsername(), description.getPassword(),
                        description.getDriver());
                engineCreated.setNeedCloseSettingConnection(true);
            } else if (description.getType() == 3933963) {
                // get "jrs.catalog_connection_type", "jrs.jdbc_url",
                // "jrs.ds_user", "jrs.ds_pswd" and "jrs.jdbc_driver", or
                // "jrs.jndi_datasource" when
                // "jrs.catalog_connection_type"="JNDI"
                Properties prop = description.getJNDI();
                Connection conn = null;
                try {
                    // JDBC and JNDI properties are handled by two different broker calls. Naming,
                    // SQL or driver failures are only traced, and conn then stays null and is
                    // still passed to the engine.
                    if (prop.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
                        conn = ConnectionsBroker.getConnection((String) prop.get("jrs.jdbc_url"), (String) prop
                                .get("jrs.ds_user"), (String) prop.get("jrs.ds_pswd"), (String) prop
                                .get("jrs.jdbc_driver"));
                    } else if (prop.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
                        conn = ConnectionsBroker.getJNDIConnection((String) prop.get("jrs.jndi_datasource"), (String) prop
                                .get("jrs.ds_user"), (String) prop.get("jrs.ds_pswd"));
                    }
                } catch (NamingException ex) {
                    JRLog.trace(5, ex);
                } catch (SQLException ex) {
                    JRLog.trace(5, ex);
                } catch (ClassNotFoundException ex) {
                    JRLog.trace(5, ex);
                }
                engineCreated.setConnection(conn);
                engineCreated.setNeedCloseSettingConnection(true);
            }
        }

        String wherePortionString = buildWherePortion(dataSourceQuery);

        // The report user name is forwarded only when it is not blank.
        if (!StringTools.isEmptyStringWithTrim(dataSourceQuery.getSpecialFields().getUserName().get())) {
            engineCreated.setRptUserName(dataSourceQuery.getSpecialFields().getUserName().get());
        }

        // add for jdbc properties
        engineCreated.setJdbcDriversConfig(dataSourceQuery.getOption().getjdbcDriversConfig());

        engineCreated.setWherePortionString(wherePortionString);

        if (engineCreated instanceof UUDSEngine) {
            UUDSEngine tmp = ((UUDSEngine) engineCreated);
            if (queriable instanceof JetUUserDataSource) {
                JetUUserDataSource uds = (JetUUserDataSource) queriable;

                // For the single user data source class named in this check, the engine gets the
                // URL, user, password and driver of the queriable's JDBC connection.
                if ("jet.datasource.oracle.OracleProcedureUDS".equals(uds.className.get())) {
                    JetUConnection connection = queriable.getDatabase().getConnection();
                    if (connection instanceof JetUJDBCConnection) {
                        JetUJDBCConnection jdbcCon = (JetUJDBCConnection) connection;
                        tmp.setConnection(jdbcCon.url.get(), jdbcCon.user.get(), jdbcCon.password.get(), jdbcCon.drv.get());
                    }
                }
            }

        }

        // ORDER BY is set only when collectSortInfo pushed fields down; empty vectors mean any
        // sort stays local.
        if (orderByInfo != null) {
            if (orderByInfo[0].size() != 0) {
                engineCreated.setOrderBy(orderByInfo[0], orderByInfo[1]);
            }
        }

        try {
            // Initialization failures are wrapped in a DSException and mark the engine as failed.
            engineCreated.initialize();
        } catch (Exception e) {
            isError = true;
            throw new DSException(2136, new Object[] { e.getMessage() }, e);
        }

        // Parameter values go in after initialize and before start, using the same upper-cased
        // names as in getParameterNames.
        setParameterValues(engineCreated, dataSourceQuery);

        if (!StringTools.isEmptyStringWithTrim(additionalWhere)) {
            engineCreated.setAddtionWhereString(additionalWhere);
        }

        try {
            // An SQLException while starting is wrapped separately from other failures, so the two
            // kinds of failure carry different codes.
            engineCreated.start();
        } catch (SQLException e) {
            isError = true;
            throw new DSException(2139, new Object[] { e.getMessage() }, e);
        } catch (Exception e) {
            isError = true;
            throw new DSException(2136, new Object[] { e.getMessage() }, e);
        }
        if (orderByInfo != null) {
            if (orderByInfo[0].size() != 0) {
                engineCreated.setOrderBy(orderByInfo[0], orderByInfo[1]);
            }
        }

        // The generated SQL is stored for logging in executeQuery and for the fetch statistics.
        fetchMessage.setSqlStatement(engineCreated.getSqlStatement());
        return engineCreated;
    }

    /**
     * Set the parameters values to the engine
     * 
     * @param engineCreated
     *            UQueryEngine
     * @throws DSException
     *             if a parameter value is invalid
     */
    private void setParameterValues(UQueryEngine engineCreated, DataSourceQuery dataSourceQuery) throws DSException {
        // Every described parameter is set under its upper-cased name; an invalid value stops the
        // loop and is wrapped in a DSException.
        ParameterValueList parameterValueList = dataSourceQuery.getParameterValues();
        ParamDesc[] ParamDescs = parameterValueList.getParameterDescriptions();
        try {
            int paramSize = ParamDescs.length;
            String varibleName = null;
            for (int i = 0; i < paramSize; i++) {
                varibleName = ParamDescs[i].getName().toUpperCase();
                engineCreated.setParameterValue(varibleName, parameterValueList.getValue(ParamDescs[i]));
            }
        } catch (InvalidParameterException e) {
            throw new DSException(2137, e);
        }
    }

    @Override
    public void close() throws DSException {
        // The relation data is closed before the engine, so it finishes with the result set before
        // the engine ends.
        if (this.relationData != null) {
            this.relationData.close();
        }
        closeResource();
    }

    @Override
    public int type() {
        return 524288;
    }

    /**
     * Runs the deferred query and feeds the relation that initRelationData prepared; it does
     * nothing when memoryCleared is already true. A pool reads every row and then ends the engine,
     * while a stream gets the result set and reads it lazily. Failures after a cancel are logged,
     * not thrown.
     */
    @Override
    public void execute() throws DSException {
        log.indent(logTag);
        if (!memoryCleared) {
            try {
                // get resultSet
                try {
                    rs = executeQuery(dataSourceQuery);
                    // A null result set after a cancel ends the call quietly; the finally block
                    // still marks a pool as finished.
                    if(rs == null && canceled){
                        return;
                    }
                } catch (Exception e) {
                    // The stream is marked finished before the error is thrown, so it does not
                    // stay in an unfinished state.
                    if (this.relationData instanceof ResultSetStreamRelationData) {
                        ((ResultSetStreamRelationData) this.relationData).appendFinished();
                    }
                    throw new DSException(2136, new Object[] { e.getMessage() }, e);
                }
                this.fetchMessage.setFetchDate(System.currentTimeMillis());
                this.fetchMessage.setFetchTime(System.currentTimeMillis());
                // Whether the database applied the duration and row limits is read from the
                // procedure or query and handed to the relation; both default to false when there
                // is no DbQuery.
                boolean isPushDowanDuration = false;
                boolean isPushDowanMaxRows = false;
                if (engine instanceof UProcedureEngine) {
                    DbProcedure dbProcedure = ((UProcedureEngine) engine).getDbProcedure();
                    isPushDowanDuration = dbProcedure.isPushDowanDuration();
                    isPushDowanMaxRows = dbProcedure.isPushDowanMaxRows();
                } else {
                    DbQuery query = engine.getDBQuery();
                    if (query != null) {
                        isPushDowanDuration = query.isPushDowanDuration();
                        isPushDowanMaxRows = query.isPushDowanMaxRows();
                    }
                }

                if (this.relationData instanceof Relation4ResultSetPool) {
                    Relation4ResultSetPool temp = (Relation4ResultSetPool) this.relationData;
                    temp.setPushDownDuration(isPushDowanDuration);
                    temp.setPushDownMaxRows(isPushDowanMaxRows);
                    // The pool holds every row after fetchData, so the engine is ended at once;
                    // the stream branch leaves the engine open because it still reads from rs.
                    temp.fetchData(rs);
                    closeResource();
                } else if (this.relationData instanceof ResultSetStreamRelationData) {
                    ResultSetStreamRelationData temp = (ResultSetStreamRelationData) this.relationData;
                    temp.setPushDownDuration(isPushDowanDuration);
                    temp.setPushDownMaxRows(isPushDowanMaxRows);

                    try {
                        temp.setResultset(rs);
                    } catch (DSException ex) {
                        if (this.relationData instanceof ResultSetStreamRelationData) {
                            ((ResultSetStreamRelationData) this.relationData).appendFinished();
                        }
                        throw new DSException(2136, new Object[] { ex.getMessage() }, ex);
                    }
                }
            } catch (DSException e) {
                if (!canceled){
                    isError = true;
                    throw e;
                }else{
                    log.debug("The statement was canceled.");
                }
            } finally {
                // The pool is always marked finished, whether on success, error or cancel.
                if (this.relationData instanceof Relation4ResultSetPool) {
                   ((Relation4ResultSetPool) relationData).appendFinished();
                }
                log.deIndent(logTag);
            }
        }
    }

    /**
     * A null expression is accepted and skipped; otherwise ExpressionInit checks the expression
     * against the container's attributes.
     */
    private void checkExpression(IExpression expression) throws DSException {
        if (expression != null) {
            ExpressionInit init = new ExpressionInit(this.attributeContainer);
            init.check(expression);
        }
    }

    /**
     * Builds the final container in two passes. The preliminary container yields the pass-1 output
     * formula names, and FormulaEnvTools expands them into the database fields and formulas they
     * need. These are merged into the mapping names case-insensitively without duplicates, and the
     * container is rebuilt from the merged list. For example, mapping names [Name, Total] with
     * needed fields [NAME, PRICE] give [Name, Total, PRICE].
     */
    private AttributeContainer buildAttributeContainer(DataSourceQuery dataSourceQuery) throws DSException {
        AttributeContainer attributeContainer = createAttributeContainer(dataSourceQuery);
        JetUUniverse catalog = dataSourceQuery.getCatalog();
        String dataSourceName = dataSourceQuery.getDataSourceName();

        String[] pass1FormulaAliasNames = attributeContainer.getOutputFunctionMappingNames();
        FormulaEnvTools tools = new FormulaEnvTools(pass1FormulaAliasNames, new FormulaFetcher4Universe(catalog,
                dataSourceName, RawDataQueryTools.getReportDefineJetRptFormulas(dataSourceQuery)));
        String[] needDBFields = tools.getAllNeedDbFieldMappingNames();
        String[] needFormulas = tools.getAllNeedFormulaMappingNames();

        // collect the mapping names plus the fields and formulas they need, without duplicates
        List<String> allData = new ArrayList<String>();
        for (String s : dataSourceQuery.getMappingNames()) {
            allData.add(s);
        }
        boolean temp = false;
        for (int i = 0, n = needDBFields.length; i < n; i++) {
            String tmpName = needDBFields[i];
            temp = false;
            for (int a = 0; a < allData.size(); a++) {
                if (tmpName.equalsIgnoreCase(allData.get(a))) {
                    temp = true;
                    break;
                }
            }
            if (!temp)
                allData.add(needDBFields[i]);
        }

        for (int i = 0, n = needFormulas.length; i < n; i++) {
            String tmpName = needFormulas[i];
            temp = false;
            for (int a = 0; a < allData.size(); a++) {
                if (tmpName.equalsIgnoreCase(allData.get(a))) {
                    temp = true;
                    break;
                }
            }
            if (!temp)
                allData.add(needFormulas[i]);
        }

        attributeContainer = createAttributeContainerForNames(dataSourceQuery, allData
                .toArray(SFT.ZERO_STRING_ARRAY));

        attributeContainer.setDisplayMappingNames(dataSourceQuery.getMappingNames());
        // Object-driver connections are flagged on the container, and they also count as not
        // user-defined SQL.
        if (isObjectDriverConnection(dataSourceQuery)) {
            attributeContainer.setIsOOJDBC(true);
        } else {
            attributeContainer.setIsOOJDBC(false);

        }

        // For user-defined SQL the container receives the connection's qualified-name pattern,
        // presumably so names in that SQL can be qualified.
        if (isUserDefinedSql(dataSourceQuery)) {
            attributeContainer.setQlfOpt(catalog.getDatabase(dataSourceName).getConnection().getQualifiedNamePattern());
            attributeContainer.setUserDefineSQLStatement(true);
        } else {
            attributeContainer.setUserDefineSQLStatement(false);
        }

        return attributeContainer;
    }

    /**
     * A JetUQuery counts as user-defined SQL when its psql query has a non-blank user statement,
     * except on an object-driver connection, which always returns false.
     */
    private boolean isUserDefinedSql(DataSourceQuery dataSourceQuery) throws DSException {
        JetUQueriable query = RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(),
                dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());
        if (query instanceof JetUQuery) {
            JetUQuery q = ((JetUQuery) query);
            JetUConnection connection = q.getDatabase().getConnection();
            if (connection instanceof JetUJDBCConnection
                    && "com.mirevo.jdbc.obj.ObjectDriver".equals(((JetUJDBCConnection) connection).getConnectionInfo()
                            .getDriver())) {
                return false;
            }
            return !StringTools.isEmptyStringWithTrim(q.getPsqlQuery().getUserDefinedQueryStmt());
        }
        return false;
    }

    /**
     * Compares the connection's JDBC driver class with the object driver name, ignoring case.
     */
    private boolean isObjectDriverConnection(DataSourceQuery dataSourceQuery) throws DSException {
        JetUConnection connection = RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(), dataSourceQuery
                .getDataSourceName(), dataSourceQuery.getQueryName()).getDatabase().getConnection();
        if (connection instanceof JetUJDBCConnection) {
            JetUJDBCConnection jdbcConn = (JetUJDBCConnection) connection;
            if (jdbcConn.getJdbcDriver().equalsIgnoreCase("com.mirevo.jdbc.obj.ObjectDriver")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a container for the given names, then adds the fields and formulas that the query's
     * filters reference, directly or through formulas. It also adds all parameter mappings, the
     * constant and pass-1 report formulas, the where formula condition, and the relation models
     * gathered while creating fields. Display names come from the query, not from the given names.
     */
    private AttributeContainer createAttributeContainerForNames(DataSourceQuery dataSourceQuery, String[] mappingNames)
            throws DSException {

        String[] mappingNames1 = dataSourceQuery.getMappingNames();
        JetUUniverse catalog = dataSourceQuery.getCatalog();
        String curDataSourceName = dataSourceQuery.getDataSourceName();
        Hashtable modelMap = new Hashtable();

        // create attriableContainer
        AttributeContainer returnValue = new AttributeContainer();
        JetUQueriable queriable1 = RawDataQueryTools.getJetUQueriable(dataSourceQuery.getCatalog(),
                dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName());

        IExpression filterExp = dataSourceQuery.getFilters();
        String[] formulaExpAlias = null;
        FormulaEnvTools tools = null;

        // add database fields to container
        JetUResourceEntity entity = null;
        DSDataField dsField = null;
        for (int i = 0, n = mappingNames.length; i < n; i++) {
            entity = catalog.getResourceByName(curDataSourceName, null, mappingNames[i]);
            if (entity != null) {
                if (entity instanceof JetUCompColQueryField) {
                    entity = catalog
                            .getResourceByName(curDataSourceName, dataSourceQuery.getQueryName(), mappingNames[i]);
                }
                dsField = QueryTransform.createRdbDataField(entity, modelMap);
                if (dsField != null) {
                    returnValue.add(dsField);
                }
            }
        }
        // add the fields the filters depend on, directly or through formulas
        if (filterExp != null) {
            // Fields the filters reference directly are added when the container does not already
            // hold that alias.
            String[] tmpNames = ExpressionToolKit.getDependentRefNames(filterExp);
            if (tmpNames != null)
                for (int i = 0, n = tmpNames.length; i < n; i++) {
                    if (null == returnValue.getElementByAliasName(tmpNames[i])) {
                        entity = catalog.getResourceByName(curDataSourceName, null, tmpNames[i]);
                        if (entity != null) {
                            dsField = QueryTransform.createRdbDataField(entity, modelMap);
                            if (dsField != null) {
                                returnValue.add(dsField);
                            }
                        }
                    }
                }

            tmpNames = null;
            // Formulas the filters use are expanded into the database fields they need; tools is
            // created only when such formulas exist, and the later formula pass relies on that.
            formulaExpAlias = ExpressionToolKit.getDependentForNames(filterExp);
            if (formulaExpAlias != null) {
                tools = new FormulaEnvTools(formulaExpAlias, new FormulaFetcher4Universe(catalog, curDataSourceName,
                        RawDataQueryTools.getReportDefineJetRptFormulas(dataSourceQuery)));
                tmpNames = tools.getAllNeedDbFieldMappingNames();
            }
            if (tmpNames != null)
                for (int i = 0, n = tmpNames.length; i < n; i++) {
                    if (null == returnValue.getElementByAliasName(tmpNames[i])) {
                        entity = catalog.getResourceByName(curDataSourceName, null, tmpNames[i]);
                        if (entity != null) {
                            dsField = QueryTransform.createRdbDataField(entity, modelMap);
                            if (dsField != null) {
                                returnValue.add(dsField);
                            }
                        }
                    }
                }

        }
        // add parameter mappings to atributeContainer
        ParameterValueList parameterValueList = dataSourceQuery.getParameterValues();
        // Unlike the preliminary container, this one tolerates a missing or empty parameter list.
        if (parameterValueList != null && parameterValueList.size() > 0) {
            ParamDesc[] ParamDescs = parameterValueList.getParameterDescriptions();
            for (ParamDesc desc : ParamDescs) {
                returnValue.add(QueryTransform.createParameterMapping(catalog, curDataSourceName, queriable1, desc));
            }
        }

        // get resource by mappingNames to get formulas and add to atributeContainer
        entity = null;
        FormulaMapping formulaMapping = null;
        for (String aMappingName : mappingNames) {
            entity = catalog.getResourceByName(curDataSourceName, null, aMappingName);
            if (entity instanceof JetUFormula) {
                formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                formulaMapping.dump();
                returnValue.add(formulaMapping);
            }
        }

        for (JetUFormula formulaEntity : (Collection<JetUFormula>) dataSourceQuery.getReportFormulas().values()) {
            if (QueryTransform.isConstantFormula(formulaEntity) || QueryTransform.isPass1Formula(formulaEntity)) {
                returnValue.add(QueryTransform.createFormulaMapping(formulaEntity));
            }
        }
        // add the formulas the filters depend on
        if (filterExp != null) {
            // Formulas the filters reference, then the formulas those formulas need, are added
            // when their alias is still missing.
            if (formulaExpAlias != null) {
                for (int i = 0, n = formulaExpAlias.length; i < n; i++) {

                    if (returnValue.getElementByAliasName(formulaExpAlias[i]) == null) {

                        entity = catalog.getResourceByName(curDataSourceName, null, formulaExpAlias[i]);
                        if (entity instanceof JetUFormula) {

                            if (returnValue.getElementByAliasName(formulaExpAlias[i]) == null) {
                                formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                                if (log.isDebugEnabled()) {
                                    formulaMapping.dump();
                                }
                                returnValue.add(formulaMapping);
                            }
                        }
                    }
                }
                formulaExpAlias = tools.getAllNeedFormulaMappingNames();
                if (formulaExpAlias != null) {
                    for (int i = 0, n = formulaExpAlias.length; i < n; i++) {
                        if (returnValue.getElementByAliasName(formulaExpAlias[i]) == null) {

                            entity = catalog.getResourceByName(curDataSourceName, null, formulaExpAlias[i]);
                            if (entity instanceof JetUFormula) {

                                if (returnValue.getElementByAliasName(formulaExpAlias[i]) == null) {
                                    formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                                    if (log.isDebugEnabled()) {
                                        formulaMapping.dump();
                                    }
                                    returnValue.add(formulaMapping);
                                }

                            }
                        }
                    }
                }
            }
        }
        FormulaMapping whereFormula = null;
        if (queriable1 instanceof JetUQuery) {
            whereFormula = QueryTransform.createFormulaMapping(((JetUQuery) queriable1).getWhereFormula());
            if (whereFormula != null) {
                try {
                    FormulaImpl whereRef = new FormulaImpl(whereFormula.getAliasName());
                    EqualsImpl operator = new EqualsImpl();
                    IConstant constant = new ConstantImpl("");
                    constant.setValue("true");

                    returnValue.setWhereFormulaExpression(new BinaryConditionExpressionImpl(operator, whereRef, constant));
                    returnValue.setWhereFormula(whereFormula);
                } catch (ConditionException e) {
                    assert (false) : "Build where formula expression error!";
                }
            }
        }
        // Each relation model recorded while creating fields is registered under its alias, so the
        // container knows the tables behind its fields.
        Enumeration e = modelMap.keys();
        while (e.hasMoreElements()) {
            String alias = (String) e.nextElement();
            returnValue.addRelationModelFromParse(alias, (RdbRelationModel) modelMap.get(alias));
        }
        returnValue.setDisplayMappingNames(mappingNames1);

        return returnValue;
    }

    /**
     * Sets the column position of each field according to the engine's output. For a user data
     * source without specified metadata, the container is marked as user SQL and every field index
     * is reset to -1. File, procedure and user-SQL queries are left unchanged. Otherwise the
     * column descriptors are walked from index 1, and each one that matches a field or mapping
     * gets the next position.
     */
    public static void updateAttributeContainer(JetUQueriable queriable, UQueryEngine engine,
            AttributeContainer attributeContainer) throws DSException {

        if (engine instanceof UUDSEngine) {
            if (queriable instanceof JetUUserDataSource) {
                if (((JetUUserDataSource) queriable).isSpecifyMetaData()){
                    return;
                }
                attributeContainer.setUserDefineSQLStatement(true);
                JDSDataField[] allFields = attributeContainer.getAllDBFields();
                for (int i = 0; i < allFields.length; i++) {
                    if (allFields[i] instanceof RdbDataField) {
                        ((RdbDataField) allFields[i]).setFieldIndex(-1);
                    }
                }
            }
        } else if (engine instanceof UFileQueryEngine || engine instanceof UProcedureEngine
                || attributeContainer.isUserDefineSQLStatement()) {
            return;
        } else {
            JRColDesc[] colDescs = engine.getColDescs();

            JAttribute element = null;
            DSDataField dataField = null;
            JFieldMapping fieldMapping = null;
            int fieldIndex = 0;

            // Only matched columns advance the counter. For example, descriptors [x, A, B, C]
            // where B is not in the container give A position 1 and C position 2.
            for (int i = 1, n = colDescs.length; i < n; i++) {
                element = attributeContainer.getElementByAliasName(colDescs[i].getColName());
                if (element instanceof DSDataField) {
                    dataField = ((DSDataField) element);
                    fieldIndex++;
                    dataField.setFieldIndex(fieldIndex);
                } else if (element instanceof JFieldMapping) {
                    fieldMapping = (JFieldMapping) element;
                    fieldIndex++;
                    fieldMapping.setFieldIndex(fieldIndex);
                }
            }
        }
    }

    /**
     * Ends the engine at most once, logs an SQLException from end() at debug level, and always
     * drops the reference, so later calls do nothing.
     */
    @Override
    public void closeResource() throws DSException {
        if (this.engine != null) {
            if (!engineClosed) {
                engineClosed = true;
                this.engine.clearMem();
                try {
                    this.engine.end();
                } catch (SQLException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Close ResultSet Error ! " + e.getMessage());
                    }
                }
            }
            this.engine = null;
        }

    }

    /**
     * Get the mapping names of the user data source columns found in the
     * result set, or null if there is no result set yet.
     */
    @Override
    public String[] getUDSMappingNames() throws DSException {
        // Maps each result set column of a user data source to a report mapping name: the column
        // name is matched case-insensitively to a UDS field's resource name, and that name is
        // looked up in resourceContainer. Columns without a match are skipped. A non-UDS queriable
        // gives an empty array, and a missing result set gives null.
        if (this.rs == null) {
            return null;
        }
        if (!StringTools.isEmptyStringArray(udsMappingNames) ) {
            return udsMappingNames;
        }
        try {
            List<String> names = new ArrayList<String>();

            JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(this.dataSourceQuery);
            if (queriable instanceof JetUUserDataSource) {
                Vector vector = ((JetUUserDataSource) queriable).getColumns();
                ResultSetMetaData rsmd = rs.getMetaData();
                int count = rsmd.getColumnCount();
                String resultSetColName = null;
                String tmpName = null;
                for (int i = 0; i < count; i++) {
                    resultSetColName = rsmd.getColumnName(i + 1);
                    tmpName = findUDSFieldResourceName(resultSetColName, vector);

                    if (!StringTools.isEmptyStringWithTrim(tmpName)) {
                        // The mapping name is read right after containsIgnoreCase matched, so the
                        // two calls must stay in this order.
                        if (resourceContainer.containsIgnoreCase(tmpName)) {
                            names.add(resourceContainer.getCurrentMappingName());
                        }
                    }
                }

                return names.toArray(SFT.ZERO_STRING_ARRAY);
            }
            return SFT.ZERO_STRING_ARRAY;
        } catch (SQLException ex) {
            throw new DSException(2086, ex);
        }
    }

    /**
     * Returns the resource name of the first field whose column name equals colName ignoring case,
     * or an empty string when none does.
     */
    private String findUDSFieldResourceName(String colName, List vector) {
        for (int i = 0; i < vector.size(); i++) {
            JetUUDSField colField = (JetUUDSField) vector.get(i);
            if (colName.equalsIgnoreCase(colField.colName.get())) {
                return colField.getResourceName();
            }
        }
        return "";
    }

    /**
     * Records the event and cancels row reading, through the registered listener under its lock or
     * directly on the relation data. It then cancels the database statement. canceled takes that
     * call's result, and an engine with no DbQuery leaves canceled unchanged.
     */
    @Override
    public void cancel(CancelEvent e) throws DSException {
        this.cancelEvent = e;
        if (cancelListener != null) {
            synchronized (cancelListener) {
                try {
                    cancelListener.cancel(e);
                } catch (DSException e1) {
                    if (log.isDebugEnabled()) {
                        log.debug("Cancel relation data error occurs!");
                    }
                    throw e1;
                }
            }
        } else {
            if (this.relationData instanceof Relation4ResultSetPool) {
                ((Relation4ResultSetPool) this.relationData).cancel(e);
            }
            if (this.relationData instanceof ResultSetStreamRelationData) {
                ((ResultSetStreamRelationData) this.relationData).cancel(e);
            }
        }
        if (engine instanceof UProcedureEngine){
            canceled = ((UProcedureEngine) engine).getDbProcedure().cancel();
        } else if (engine != null) {
            DbQuery query = engine.getDBQuery();
            if (query != null) {
               canceled = query.cancel(e);
            }
        }
    }

}
