/*
 * Turns a universe query defined in rpt-psql form into a DbQuery, and keeps that query's where
 * clause in step with parameters, sublinks and security policies. setQuery picks up the query, its
 * psql object and its formula where. initialize registers the parameters that the SQL statement
 * creator or name analyser needs, and builds the SQLMapInfo when only the analyser is on.
 * createDbQuery builds table links keyed by qualifier, owner and name, adds selected, local-where
 * and computed columns, joins, unions and the combined where clause, and fills fakeTables,
 * dbTables, dbCompCols and CompCols. prepareBuffers reads those same collections to map each
 * result column back to a selected or local-where field, and getColDescs, getSelectColNames and
 * updateColMap rely on that mapping. setSubLinks, updateSubLink and setSecPolicy rebuild the
 * sublink and where strings on an existing dbQuery.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.QueryInfoBuilder;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.sql.CritNode;

/**
 * Represents query engine of query.
 * 
 */
public class UPsqlQueryEngine extends UQueryEngine {
    // Query information

    /**
     * The query in the universe.
     */
    protected JetUQuery uQuery;

    /**
     * The rpt-psql query.
     */
    protected RptPsqlQuery psqlQuery;

    /**
     * The formula where.
     */
    protected JetUWhereFormula fmlWhere;

    // Query resolution (sub link) information

    /**
     * Fake tables.
     */
    protected Hashtable fakeTables = null;

    /**
     * Tables information.
     */
    protected Hashtable dbTables = null;

    /**
     * Computed column information.
     */
    protected Hashtable dbCompCols = null;

    /**
     * Linked computed cols.
     */
    protected Vector CompCols = null;

    /**
     * Parameters with their values.
     */
    protected Hashtable htPsqlParamPair = null;

    /**
     * Query clause in string format.
     */
    protected String strPSQLQueryWhere = null;

    /**
     * Subquery clause in string format.
     */
    protected String strSubLinkWhere = null;

    /**
     * The raw psql where clause string.
     */
    protected String strRawPSQLQueryWhere = null;

    /**
     * The raw sub link where clause string.
     */
    protected String strRawSubLinkWhere = null;

    /**
     * Stays null unless initialize calls buildSqlMapInfo, which only happens when the SQL
     * statement creator is off and the name analyser is on. This object, or null, is handed to
     * psqlQuery, dbQuery and the JoinsImpl in createDbQuery.
     */
    private SQLMapInfo sqlMapInfo = null;

    /**
     * Server part of the security policy.
     */
    protected CritNode sNode;

    private static JRLogger queryLogger = JRLogger.getLogger(UPsqlQueryEngine.class.getName());

    /**
     * Create instance by universe, eq name, query name, etc.
     *
     * @param unvs            universe
     * @param eqName          equery name
     * @param queryName       query name
     * @param paramNames      parameter names
     * @param formulaNames    formula names
     * @param localWhereNames where names.
     * @param CreateIntf      Creat Dispatcher
     */
    public UPsqlQueryEngine(JetUUniverse unvs, String eqName, String queryName,
                            Vector paramNames, Vector formulaNames,
                            Vector localWhereNames, boolean CreateIntf)
            throws CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
            FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        super(unvs, eqName, queryName, paramNames, formulaNames, localWhereNames, CreateIntf);
    }

    /**
     * Create instance by universe, eq name, query name, etc.
     * @param unvs            universe
     * @param eqName          equery name
     * @param queryName       query name
     * @param paramNames      parameter names
     * @param formulaNames    formula names
     * @param localWhereNames where names
     * @param extraNames      extra table names
     * @param CreateIntf      Creat Dispatcher
     */
    public UPsqlQueryEngine(JetUUniverse unvs, String eqName, String queryName,
                            Vector paramNames, Vector formulaNames,
                            Vector localWhereNames, Vector extraNames, boolean CreateIntf)
            throws CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
            FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        // Differs from the other constructor only in passing the extra table names on to the base
        // constructor.
        super(unvs, eqName, queryName, paramNames, formulaNames, localWhereNames, extraNames, CreateIntf);
    }

    /**
     * Set query engine by query.
     * @param eqName          equery name
     * @param queryName       query name
     */
    protected void setQuery(String eqName, String queryName) {
        // The base class runs first. The universe query is then looked up by the same data source
        // and query name, and every field set below depends on that lookup succeeding.
        super.setQuery(eqName, queryName);
        // uQuery
        uQuery = unvs.GetQueryByResourceName(eqName, queryName);
        // Later changes made by this engine, such as the replaced where text, reparsing and user
        // support info, go to the object returned by getCopy, which is held in psqlQuery.
        psqlQuery = uQuery.getPsqlQuery().getCopy();

        // May be null. haveLocalWhere, putFormulasInLocalWhereToBuffer, prepareBuffers,
        // getRptFormulaWhere and getFormulaWhere all treat null as having no formula where.
        fmlWhere = uQuery.getWhereFormula();
    }

    /**
     * Set nls information to Rpt-psql query.
     */
    protected void setUserSupportInfoRptPsql() {
        // Does nothing when either the psql query or the user support info is missing, so it is
        // harmless before setQuery has run.
        JetUJdbcSupportInfo usifo = getUserSupportInfo();
        if (psqlQuery != null && usifo != null) {
            psqlQuery.setUserSupportInfo(usifo);
        }
    }

    /**
     * Parsing fields in formula (checking).
     */
    protected void initMappingFields()
            throws CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError, FldNotFoundInQuery {
        // The base class fills htDbFields first. Each collected field must then be a query field
        // or a universe field; anything else is something the query does not provide.
        super.initMappingFields();

        // Check if a field used in formula definition is not
        // defined in query.
        Enumeration ef;
        for (ef = htDbFields.keys(); ef.hasMoreElements(); ) {
            Object key = ef.nextElement();
            JetUDBField dbField = (JetUDBField) htDbFields.get(key);

            if (!(dbField instanceof JetUQueryField)
                    && !(dbField instanceof JetUField)) {
                // Stops at the first offending field. Because htDbFields is a Hashtable, which
                // field is reported when several are bad depends on its enumeration order.
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
        }
    }

    /**
     * Judge whether or not there are objects in local where, which includes
     * formula where now.
     * @return true, if there are local filters, otherwise, false returned.
     */
    public boolean haveLocalWhere() {
        // A formula where alone counts as a local filter, even when the base class has none.
        return super.haveLocalWhere() || fmlWhere != null;
    }

    /**
     * Push formulas in local where into buffer.
     */
    protected void putFormulasInLocalWhereToBuffer()
            throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {
        super.putFormulasInLocalWhereToBuffer();

        // Check and put formulas in formula where into buffer.
        if (fmlWhere != null) {
            // Only a formula where that parsed without errors is buffered, under its resource
            // name, next to the other local-where formulas.
            if (fmlWhere.isParsedOK()) {
                fmlsInLocalWhere.putFormula(fmlWhere.getResourceName(),
                        fmlWhere);
            } else {
                // A formula where that failed to parse stops initialization, and the error names
                // the query's resource name, not the formula's.
                throw new QueryWhereFormulaGrammarError(uQuery.getResourceName());
            }
        }
    }

    /**
     * Initialize, JetRptfomulas and dbFields in formulas will be put into
     * buffers.
     *
     * @exception CannotFindEntity          cannot find entity of user's definition,
     *                                      such as parameter, table, field etc...
     * @exception CannotFindFrmlRefFld      cannot find field used in referring formula
     * @exception FormulaHasGrammarError    grammar error occurs in formula of user's definition.
     * @exception CannotUseGlobalVarInFrmlWhere Can not use global variable in formula where.
     * @exception FormulaRingException      formula ring exists
     * @exception ParseFormulaFailedException Parse formula failed
     * @exception QueryWhereFormulaGrammarError Query where formula grammar error
     * @exception FldNotFoundInQuery        field in formula was not found in query column list
     * @exception SubLinkError              sublink error
     * @exception LoadUserDataSourceException load user data source
     */
    public void initialize()
            throws CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
            FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery,
            SubLinkError, LoadUserDataSourceException {

        // Initialize group parameters.
        initGroupParameters();

        // Make sure required parameters are added.
        putRequiredParameters();
        // Required parameters are registered before the map is built, and buildSqlMapInfo reads
        // the parameters from paramsBuff. The map is built only when the statement creator is off
        // and the name analyser is on.
        if (!uQuery.enableSQLStmtCreator.get() && uQuery.enableSQLNameAnalyser.get()) {
            buildSqlMapInfo();
            // When no analyser can be created, sqlMapInfo stays null and null is set here.
            this.psqlQuery.setSQLMapInfo(sqlMapInfo);
        }
        // The base initialization then runs with the parameters, and the SQL map when one was
        // built, already in place.
        super.initialize();
    }

    /**
     * Asks the universe for a name analyser for this data source. When one exists, the analyser is
     * given a fresh SQLMapInfo from psqlQuery, the connection's qualified name pattern and the
     * current parameters. Without an analyser, sqlMapInfo is left unchanged.
     */
    private void buildSqlMapInfo() {
        SQLNameAnalyser analyser = this.unvs.createSQLNameAnalyser(this.dataSourceName);
        if (analyser != null && uQuery.enableSQLNameAnalyser.get()) {
            this.sqlMapInfo = this.psqlQuery.createSQLMapInfo();
            this.sqlMapInfo.setQlfOpt(this.jCnnt.getQualifiedNamePattern());
            // The array is sized from paramsBuff and filled in its enumeration order, so every
            // value in paramsBuff must be a ParamDesc. An empty buffer gives the analyser an empty
            // array.
            ParameterInfo[] paramInfos = new ParameterInfo[this.paramsBuff.size()];
            Enumeration params = this.paramsBuff.elements();
            int idx = 0;
            while (params.hasMoreElements()) {
                ParamDesc param = (ParamDesc) params.nextElement();
                paramInfos[idx++] = new ParameterInfo(param.name, param.type, param.value);
            }
            analyser.getSQLMapInfo(this.sqlMapInfo, paramInfos);
        }
    }

    /**
     * Initialize parameters in query.
     */
    void initParamNamesInQry() {
        // The where portion is applied to the object returned by getCopy; psqlQuery itself is not
        // given strWherePortion here.
        RptPsqlQuery psqlquery = psqlQuery.getCopy();
        psqlquery.setReplacedWhere(strWherePortion);
        psqlquery.setReparse();
        psqlquery.prepareWhereClauseString(false);

        // Each parameter found in the prepared where is added to localOnlyNames under its
        // upper-case resource name. The keys are JetUParameter objects and the values are ignored.
        Hashtable paramValuePairs = psqlquery.getParameterValuePairs();
        for (Enumeration epp = paramValuePairs.keys(); epp.hasMoreElements(); ) {
            localOnlyNames.add(((JetUParameter) epp.nextElement()).getResourceNameInUpperCase());
        }
    }

    /**
     * Re-init query.
     */
    protected void initQuery() {
        // psqlquery. By value pairs.
        psqlQuery.setReplacedWhere(strWherePortion);
        // The reparse flag is set after the where portion is replaced and before the where string
        // is prepared, so the parameter pairs read by putParamInPsqlToBuf reflect the new where
        // text.
        psqlQuery.setReparse();
        psqlQuery.prepareWhereClauseString(false);

        // Get the psql parameters.
        putParamInPsqlToBuf();
    }

    /**
     * Put parameter in psql query to buffer.
     */
    protected void putParamInPsqlToBuf() {
        // Put Parameter to buf.
        htPsqlParamPair = psqlQuery.getParameterValuePairs();
        // Keys of the pair table are JetUParameter objects. Each is registered under its
        // upper-case resource name, the same key form that paramsBuff lookups use elsewhere in
        // this class.
        for (Enumeration epp = htPsqlParamPair.keys(); epp.hasMoreElements(); ) {
            JetUParameter param = (JetUParameter) epp.nextElement();

            this.putParameter(param.getResourceNameInUpperCase(), param);
        }
    }

    /**
     * Put parameterDesc to PsqlBuf
     */
    protected void putParamToPsqlBuf() {
        // Pairs each parameter of the psql query with its current ParamDesc from paramsBuff, found
        // by upper-case resource name.
        htPsqlParamPair = psqlQuery.getParameterValuePairs();
        for (Enumeration epp = htPsqlParamPair.keys(); epp.hasMoreElements(); ) {
            // Put Parameter to buf.
            JetUParameter param = (JetUParameter) epp.nextElement();
            ParamDesc pDesc = (ParamDesc) paramsBuff.get(param.getResourceNameInUpperCase());

            // Only values of existing keys are replaced, so the enumeration stays valid. Each
            // parameter must have an entry in paramsBuff, because a Hashtable does not accept a
            // null value.
            htPsqlParamPair.put(param, pDesc);
        }
    }

    /**
     * Registers the parameters needed by the SQL statement creator or, if the creator is off, by
     * the SQL name analyser; the creator wins when both flags are on. Null arrays and null entries
     * are skipped. The creator's list is asked for per data source, while the analyser's comes
     * from the universe with no data source given.
     */
    private void putRequiredParameters() {
        if (uQuery.enableSQLStmtCreator.get()) {
            JetUParameter[] parameters = this.unvs.getSQLStmtCreatorParams(this.dataSourceName);
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (parameters[i] != null) {
                        this.putParameter(parameters[i].getResourceNameInUpperCase(), parameters[i]);
                    }
                }
            }
        } else if (uQuery.enableSQLNameAnalyser.get()) {
            JetUParameter[] parameters = this.unvs.getSQLNameAnalyserParams();
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (parameters[i] != null) {
                        this.putParameter(parameters[i].getResourceNameInUpperCase(), parameters[i]);
                    }
                }
            }
        }
    }

    /**
     * Create raw database query with relationships of tables into.
     */
    protected void createDbQuery() throws FldNotFoundInQuery {
        // The extra name character, quote character and extra keywords are passed unchanged to
        // DbQuery, each DbTableLink and the JoinsImpl, so names are quoted the same way
        // everywhere.
        JetUSupportInfo usi = getSupportInfo();

        String addChar = usi.getExtraNameChar();
        String quoteChar = usi.getQuoteChar();
        String extraKeywords = usi.getExtraKeywords();

        // With no selected fields and no local-where fields, nothing is built. dbQuery, fakeTables
        // and dbTables keep their previous values, and later calls that check dbQuery for null
        // skip their work if it was never set.
        if (htDbFields.isEmpty()
                && (htDbFieldsInLocalWhere == null
                || htDbFieldsInLocalWhere.isEmpty())) {
            return;
        }

        // Create dbQuery.
        JdbcDatabase database = createJdbcDatabase(uQuery.getTransactionIsolation(),
                uQuery.getReadOnly());
        // A new DbQuery is made on each call, over a JDBC database created with the query's
        // transaction isolation and read-only setting.
        dbQuery = new DbQuery(database, addChar, quoteChar, extraKeywords);
        dbQuery.setJdbcDriversConfig(jdbcDriversConfig);

        // Put query into dbQuery.
        dbQuery.setQuery(uQuery);

        dbQuery.setQlfOpt(jCnnt.getQualifiedNamePattern());
        dbQuery.setDistinct(psqlQuery.isDistinct());
        dbQuery.setSQLMapInfo(sqlMapInfo);
        // Set user defined query statements to dbQuery.
        resolveUserDefinedQuery();

        // Put tables in PSQL Query (including correlation tables) into dbQuery
        Vector vecPsqlTables = psqlQuery.getPsqlTablesVector();
        int nTables = vecPsqlTables.size();

        // Both tables are rebuilt on each call and always get the same keys. prepareBuffers relies
        // on this when it looks up a fake table for every key of dbTables.
        fakeTables = new Hashtable();
        dbTables = new Hashtable();

        for (int psqlTableI = 0; psqlTableI < nTables; ++psqlTableI) {
            PsqlTable psqlTable = (PsqlTable) vecPsqlTables.elementAt(psqlTableI);
            String tableName = psqlTable.getName();
            String nameCorr = psqlTable.getNameCorr();

            // The link starts without columns; the loops below append a DbColumnLink for each
            // field that belongs to its table.
            DbTableLink dbTable = new DbTableLink(
                    psqlTable.getQualifier(),
                    psqlTable.getOwner(),
                    tableName,
                    psqlTable.getCorrelationName(),
                    psqlTable.getMappingName(),
                    addChar, quoteChar, extraKeywords);

            // The key joins qualifier, owner and the getNameCorr name with no separator; for
            // example, SALES, DBO and ORDERS give SALESDBOORDERS. Field lookups below build their
            // keys the same way, from a qualifier string plus the table name or alias.
            String tableKey = psqlTable.getQualifier() + psqlTable.getOwner() + nameCorr;

            // Put table in dbQuery temporarily without columns.
            dbTables.put(tableKey, dbTable);

            // Append to fake table list.
            fakeTables.put(tableKey, new UFakeTable(tableName));
        }

        // Put columns
        for (Enumeration edf = htDbFields.keys(); edf.hasMoreElements(); ) {
            Object key = edf.nextElement();
            JetUDBField dbField = (JetUDBField) htDbFields.get(key);

            String realFldName = dbField.getFldName();

            // Computed columns belong to no table. Each gets its own DbCompCol, keyed by the field
            // key, and a UFakeColumn in CompCols; the order of CompCols later fixes their result
            // column numbers.
            if (dbField instanceof JetUCompColQueryField) {
                // Both collections are created together on the first computed column and are left
                // null when there is none.
                if (dbCompCols == null || CompCols == null) {
                    dbCompCols = new Hashtable();
                    CompCols = new Vector();
                }

                DbCompCol dbCompCol
                        = new DbCompCol(
                        realFldName, ((JetUCompColQueryField) dbField).getExpression());

                dbCompCols.put(key, dbCompCol);
                // false marks a selected field, as opposed to one needed only by a local where.
                CompCols.addElement(new UFakeColumn((String) key, false));
                continue;
            }

            // Get table key and make DbColLink.
            String tableName, qualified = "";

            // A query field supplies its table alias and qualifier string; any other field uses
            // its table name with an empty qualifier.
            if (dbField instanceof JetUFldQueryField) {
                tableName = ((JetUFldQueryField) dbField).getTableAlias();
                qualified = ((JetUFldQueryField) dbField).getQlf();
            } else {
                tableName = dbField.getTableName();
            }

            DbTableLink dbTable =
                    (DbTableLink) dbTables.get(qualified + tableName);

            // Falls back to the bare table name, which only matches a key whose qualifier and
            // owner part is empty.
            if (dbTable == null) {
                dbTable = (DbTableLink) dbTables.get(tableName);
            }

            // A field whose table is not among the psql tables is skipped here rather than
            // failing.
            if (dbTable != null) {
                dbTable.appendColumn(new DbColumnLink((String) key, realFldName));
            }

            // Append column to fake table list.
            if (fakeTables.get(qualified + tableName) != null) {
                ((UFakeTable) fakeTables.get(qualified + tableName)).addColumn(
                        (String) key, false);
            }
        }

        // Put columns in local filters.
        if (htDbFieldsInLocalWhere != null) {
            // Same as the loop above, but the fake columns are marked true, so prepareBuffers
            // routes them to the local-where field list instead of the selected one.
            for (Enumeration edfInLW = htDbFieldsInLocalWhere.keys();
                 edfInLW.hasMoreElements(); ) {
                Object key = edfInLW.nextElement();
                JetUDBField dbField =
                        (JetUDBField) htDbFieldsInLocalWhere.get(key);

                String realFldName = dbField.getFldName();

                if (dbField instanceof JetUCompColQueryField) {
                    if (dbCompCols == null || CompCols == null) {
                        dbCompCols = new Hashtable();
                        CompCols = new Vector();
                    }

                    DbCompCol dbCompCol
                            = new DbCompCol(realFldName,
                            ((JetUCompColQueryField) dbField).getExpression());

                    dbCompCols.put(key, dbCompCol);
                    CompCols.addElement(new UFakeColumn((String) key, true));
                    continue;
                }

                // Get table key and make DbColLink.
                String tableName, qualified = "";

                if (dbField instanceof JetUFldQueryField) {
                    tableName = ((JetUFldQueryField) dbField).getTableAlias();
                    qualified = ((JetUFldQueryField) dbField).getQlf();
                } else {
                    // A universe field builds its qualifier string from its table's qualifier and
                    // owner, matching how the table keys were formed above.
                    if (dbField instanceof JetUField) {
                        tableName = dbField.getTableName();
                        JetUTableView table = ((JetUField) dbField).getTable();
                        qualified = table.getQualifier() + table.getOwner();
                    } else {
                        tableName = dbField.getTableName();
                    }
                }

                DbTableLink dbTable =
                        (DbTableLink) dbTables.get(qualified + tableName);

                if (dbTable == null) {
                    dbTable = (DbTableLink) dbTables.get(tableName);
                }

                // Unlike the select loop, there is no null check here. Every local-where field
                // must resolve to one of the psql tables, and its fake table must exist under the
                // exact qualified key.
                dbTable.appendColumn(new DbColumnLink((String) key, realFldName));

                // Append column to fake table list.
                ((UFakeTable) fakeTables.get(qualified + tableName))
                        .addColumn((String) key, true);
            }
        }

        // Builds strPSQLQueryWhere or strRawPSQLQueryWhere now, because setWhereClause or
        // setRawWhereClause below reads it.
        setPSQLQueryWhere();

        // Tables are appended in the Hashtable's enumeration order. prepareBuffers numbers result
        // columns by walking the same table in the same order, so no key may be added or removed
        // in between.
        for (Enumeration epdt = dbTables.keys(); epdt.hasMoreElements(); ) {
            Object key = epdt.nextElement();
            dbQuery.appendTable((DbTableLink) dbTables.get(key));
        }

        // Computed columns follow all tables, in CompCols order, which matches the numbering
        // prepareBuffers gives them after the table columns.
        if (CompCols != null && dbCompCols != null) {
            int nCompCols = CompCols.size();

            for (int i = 0; i < nCompCols; ++i) {
                UFakeColumn fakeCompCol = (UFakeColumn) CompCols.elementAt(i);
                DbCompCol dbCompCol =
                        (DbCompCol) dbCompCols.get(fakeCompCol.name);

                dbQuery.appendTable(dbCompCol);

                // Mapping names in each computed expression are resolved through psqlQuery after
                // the column is appended.
                dbCompCol.setExpression(
                        psqlQuery.resolveMappingNames(dbCompCol.getExpression()));
            }
        }

        // Put outer-joins.
        Vector vecOuterJoins = psqlQuery.getPsqlJoinsVector();
        int nJoins = vecOuterJoins.size();

        // One JoinsImpl per call carries the same quoting settings and SQLMapInfo as the tables.
        JoinsImpl joinImpl =
                new JoinsImpl(unvs, dataSourceName, strQueryName);
        joinImpl.setDbQuery(dbQuery);
        joinImpl.setSupportInfo(addChar, quoteChar, extraKeywords);

        joinImpl.setSQLMapInfo(sqlMapInfo);
        dbQuery.setJoinsIntf(joinImpl);

        for (int i = 0; i < nJoins; ++i) {
            PsqlJoin join = (PsqlJoin) vecOuterJoins.elementAt(i);

            // Only outer and self joins are handed to the JoinsImpl; the complete join list still
            // reaches dbQuery through setJoinInfo below.
            if (join.isOuterJoin() || join.isSelfJoin()) {
                joinImpl.addPsqlJoin(join);
            }
        }

        dbQuery.setObjParams(psqlQuery.getObjDrvParams());

        // Set sublinks where clause to db.
        if (!serverLinks.isEmpty()
                || !serverSecurity.isEmpty()
                || sNode != null) {
            // The sublink string is built when there are server links, server security entries or
            // a server security node from setSecPolicy.
            setServerSubLink();
        }

        // Raw sublinks are built only in resolve-report mode, and only when report server links
        // exist.
        if (bResolveRpt && (rptServerLinks != null && !rptServerLinks.isEmpty())) {
            setRawServerSubLink();
        }

        // Set where clause to db.
        if (bResolveRpt) {
            // Resolve-report mode sets the raw where clause and the other mode the normal one, so
            // each build uses only one of the two where strings.
            setRawWhereClause();
        } else {
            setWhereClause();
        }

        // Clears the replaced where on psqlQuery once all where strings for this build have been
        // produced.
        psqlQuery.setReplacedWhere(null);

        // Set filter.
        dbQuery.setWhereFilter(psqlQuery.getSimpleTableWhere());

        dbQuery.setJoinInfo(psqlQuery.getPsqlJoinsVector());

        // Set buffering information to dbQuery.
        dbQuery.setDbBufferInfo(dbBufferInfo);

        // Set union information to dbQuery.
        Vector vecUnion = psqlQuery.getUnionVector();
        int nUnions = vecUnion.size();

        // Each union entry adds ' UNION ', then ' ALL ' for a UNION ALL, then the union query
        // text. For two entries, the second marked ALL, the result is ' UNION q1 UNION  ALL q2'.
        if (nUnions > 0) {
            String selectClause = null;
            String fromClause = null;
            String whereClause = null;
            StringBuffer unionBuffer = new StringBuffer(128);

            String groupBy = null;
            for (int i = 0; i < nUnions; ++i) {
                PsqlUnion union = (PsqlUnion) vecUnion.elementAt(i);
                // The union query is looked up in the same data source by its resource name. An
                // entry whose query is not found is skipped, so the union string may end up empty.
                JetUQuery unionQuery
                        = unvs.GetQueryByResourceName(
                        dataSourceName, union.getUnionQuery());

                if (unionQuery != null) {
                    RptPsqlQuery unionPsqlQuery = unionQuery.getPsqlQuery();
                    // The union's psql object comes straight from the universe query and is marked
                    // modified. Its formula where is then resolved against this engine's
                    // paramsBuff, so the main report's parameter values also apply to the unioned
                    // queries.
                    unionPsqlQuery.setModified();
                    putParamToPsqlBuf();
                    unionPsqlQuery.resolveFormulaWhere(paramsBuff);

                    unionPsqlQuery.prepareWhereClauseString(false);

                    String unionQueryString;

                    // Resolve-report mode uses the raw where text, matching the choice made for
                    // the main where clause.
                    if (bResolveRpt) {
                        unionQueryString = unionPsqlQuery.getUnionQueryString(
                                false, unionPsqlQuery.getRawWhereClauseString(false, true));
                    } else {
                        unionQueryString = unionPsqlQuery.getUnionQueryString(
                                false, unionPsqlQuery.getWhereClauseString(false));
                    }

                    unionBuffer.append(" UNION ")
                            .append(union.isUnionAll() ? " ALL " : "")
                            .append(unionQueryString);
                }
            }

            dbQuery.setUnion(unionBuffer.toString());
        }

        dbQuery.setAddtionWhereString(pushDownWhereString);

        dbQuery.setJdbcDriversConfig(jdbcDriversConfig);
    }

    /**
     * Set the statement built by the SQL statement creator as a user created query.
     */
    protected void setUserDefinedSqlString() {
        // Runs only when the statement creator is enabled. If the universe has no creator for this
        // data source, queryInfo stays null and dbQuery keeps its generated query.
        if (uQuery.enableSQLStmtCreator.get()) {
            this.initSqlStmtCreator();
            if (this.queryInfo != null) {
                String userSql = this.sqlStmtCreator.getSQLStmt(queryInfo);
                dbQuery.setSqlStatement(userSql);
                dbQuery.setUserCreatedQuery(true);
            }
        }
    }

    /**
     * Both are created lazily by initSqlStmtCreator and then kept, so later sublink updates reuse
     * the same creator and QueryInfo.
     */
    private QueryInfo queryInfo = null;
    private SQLStmtCreator sqlStmtCreator = null;

    /**
     * The creator is requested once. The QueryInfo is built from this engine's current state only
     * when a creator exists and none was built before.
     */
    private void initSqlStmtCreator() {
        if (this.sqlStmtCreator == null) {
            this.sqlStmtCreator = this.unvs.createSQLStmtCreator(dataSourceName);
        }
        if (this.sqlStmtCreator != null && this.queryInfo == null) {
            this.queryInfo = QueryInfoBuilder.buildQueryInfo(this);
        }
    }

    /**
     * Judge if query has formula where.
     *
     * @return formula where.
     */
    public JetRptFormula getRptFormulaWhere() {
        if (fmlWhere != null) {
            return fmlWhere.getRptFormula();
        }
        return null;
    }

    /**
     * Get those formulas which can be made into SQL statements without using
     * formula, and put them as formula and value pairs.
     *
     * @return Formula and value pairs hashtable
     */
    public Hashtable getCanbeSqlFormulaWhere() {
        // Returns each formula of the psql query's formula where, paired with its string value,
        // unless a formula of the same name, compared without case, was moved into the local
        // where. With no local-where formulas, all of them are returned.
        Hashtable canbeFormulaWheres = new Hashtable();

        // Find formula's switched into local formulas.
        HashVector finLWFormulas = getFormulasInLocalWhere();
        Hashtable originFormulaWheres = psqlQuery.getFormulaValuePairs();

        for (Enumeration efw = originFormulaWheres.keys(); efw.hasMoreElements(); ) {
            JetUFormula jetFormula = (JetUFormula) efw.nextElement();
            JetRptFormula formula = jetFormula.getRptFormula();
            String value = (String) originFormulaWheres.get(jetFormula);

            if (finLWFormulas != null) {
                if (!containsFormulaName(finLWFormulas, formula)) {
                    canbeFormulaWheres.put(jetFormula, value);
                }
            } else {
                canbeFormulaWheres.put(jetFormula, value);
            }
        }

        return canbeFormulaWheres;
    }

    /**
     * Judge whether or not contains a formula whose name is same as testing
     * one's.
     *
     * @param collection   collection.
     * @param testFormula formula to test
     * @return true if contains, false else.
     */
    boolean containsFormulaName(HashVector collection,
                                JetRptFormula testFormula) {
        // Linear scan comparing names without regard to case. Every element must be a
        // JetRptFormula, and an empty collection gives false.
        String testName = testFormula.getName();

        for (Enumeration ef = collection.Elements(); ef.hasMoreElements(); ) {
            JetRptFormula formula = (JetRptFormula) ef.nextElement();
            if (formula.getName().equalsIgnoreCase(testName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Judge if server subquery is supported for the query engine.
     *
     * @return supported, if true, or false.
     */
    public boolean supportServerSubLink() {
        // Server sublinks are supported only when the base class allows them and the query has no
        // user-defined statement, which shows as an empty string.
        return super.supportServerSubLink()
                ? psqlQuery.getUserDefinedQueryStmt().equals("") : false;
    }

    /**
     * @see jet.universe.engine.UQueryEngine#supportOrderBy()
     */
    public boolean supportOrderBy() {
        // Order by follows the same rule as server sublinks: a user-defined statement turns it
        // off.
        return super.supportOrderBy()
                ? psqlQuery.getUserDefinedQueryStmt().equals("") : false;
    }

    /**
     * set sublinks.
     * @param links sublinks.
     * @see jet.universe.engine.UQueryEngine#setSubLinks(java.util.Vector)
     */
    public void setSubLinks(Vector links) {
        // Acts only when the two link vectors differ in size or exactly one of them is null. For
        // example, replacing two links with two others changes nothing, and null replaced by null
        // does nothing.
        if ((subLinks == null || links == null || subLinks.size()
                != links.size()) && (subLinks != null || links != null)) {
            super.setSubLinks(links);
            // Before createDbQuery has built a query, the links are only stored.
            if (dbQuery == null) {
                return;
            }
            // Buffers, the sublink string and the where clause are rebuilt in this order, because
            // the where clause combines the fresh sublink string with the stored psql where.
            prepareBuffers();
            setServerSubLink();
            setWhereClause();
        }
    }

    /**
     * Set PsqlQueryWhere.
     */
    protected void setPSQLQueryWhere() {
        // Set PSQL-query where.
        putParamToPsqlBuf();

        // Current parameter descriptions are put into the psql query's parameter pairs before its
        // formula where is resolved against paramsBuff.
        psqlQuery.resolveFormulaWhere(paramsBuff);

        // When ignore predicate if parameter is null.
        if (psqlQuery.isIgnorePredicateIfParamIsNull()) {
            // Passing paramsBuff lets the preparation see parameter values, which it needs in
            // order to drop predicates whose parameter is null. Otherwise null is passed.
            psqlQuery.prepareWhereClauseString(paramsBuff, false);
        } else {
            psqlQuery.prepareWhereClauseString(null, false);
        }

        // When the psql query reports that it was prepared again, its parameter pairs are refilled
        // with the current descriptions.
        if (psqlQuery.getRepreparedStatus()) {
            putParamToPsqlBuf();
        }

        // Only the string for the active mode is refreshed; the other keeps its previous value.
        if (bResolveRpt) {
            strRawPSQLQueryWhere = psqlQuery.getRawWhereClauseString(false, true);
        } else {
            strPSQLQueryWhere = psqlQuery.getWhereClauseString(false);
        }
    }

    /**
     * Resolve server sublink.
     */
    protected void setServerSubLink() {
        // Builds strSubLinkWhere from scratch. Server link conditions are joined by ' and ',
        // followed by either the report security conditions or the server security node, which are
        // also joined with ' and '.
        boolean firstServerLink = true;
        int servers = serverLinks.size();
        strSubLinkWhere = "";

        for (int i = 0; i < servers; ++i) {
            DbValueComparer dbvc = (DbValueComparer) serverLinks.elementAt(i);

            // With ignore-if-null on, a link whose value is null adds no condition.
            if (!psqlQuery.isIgnorePredicateIfParamIsNull() || !dbvc.value.isNull()) {
                String dbFieldName = dbvc.columnName;

                JetUResourceEntity resEntity =
                        unvs.getResourceByName(dataSourceName, strQueryName,
                                dbFieldName);

                // Links on names that are not database fields of this query are skipped, and
                // firstServerLink stays true until a condition is written.
                if (resEntity instanceof JetUDBField) {
                    String qualifiedName = getQaulifiedName(dbFieldName);

                    if (firstServerLink) {
                        firstServerLink = false;
                    } else {
                        strSubLinkWhere = strSubLinkWhere.concat(" and ");
                    }

                    // For a plain field, the condition is the qualified name, the operator string
                    // and the SQL text of the value, with no spaces added; e.g. qualified name Q,
                    // operator '=' and a DbChar value give Q= followed by the converted string.
                    if (!(resEntity instanceof JetUCompColQueryField)) {
                        strSubLinkWhere = strSubLinkWhere.concat(
                                qualifiedName
                                        + dbvc.getOperString()
                                        + getDbValueString(psqlQuery, dbvc.value));
                    } else {
                        // A computed column uses its resolved expression in place of the name.
                        // When dbCompCols has no entry under the qualified name, the name itself
                        // is used.
                        DbCompCol dbCompCol = (DbCompCol) dbCompCols.get(qualifiedName);
                        if (dbCompCol != null) {
                            String expression =
                                    psqlQuery.resolveMappingNames(dbCompCol.getExpression());

                            strSubLinkWhere = strSubLinkWhere.concat(
                                    expression
                                            + dbvc.getOperString()
                                            + getDbValueString(psqlQuery, dbvc.value));
                        } else {
                            strSubLinkWhere = strSubLinkWhere.concat(
                                    qualifiedName
                                            + dbvc.getOperString()
                                            + getDbValueString(psqlQuery, dbvc.value));
                        }
                    }
                }
            }
        }

        // Define variable for security filter.
        boolean firstFilter = true;

        // Report security conditions are OR-ed together inside one pair of parentheses. One link L
        // and two conditions S1 and S2 give 'L and ( S1 or S2 ) ', and with no links the result is
        // ' ( S1 or S2 ) '.
        if (hasReportRLS) {
            for (int i = 0, security = serverSecurity.size(); i < security; ++i) {
                // Unlike links, a security entry with a null value is not skipped.
                DbValueComparer dbvc = (DbValueComparer) serverSecurity.elementAt(i);

                String dbFieldName = dbvc.columnName;
                JetUResourceEntity resEntity =
                        unvs.getResourceByName(dataSourceName, strQueryName,
                                dbFieldName);

                if (resEntity instanceof JetUDBField) {
                    String qualifiedName = getQaulifiedName(dbFieldName);

                    // The first condition overall opens with ' ( ' and sets firstFilter to false,
                    // so later conditions are OR-ed. If links came first, the first security
                    // condition opens with ' and ( ' instead.
                    if (firstServerLink) {
                        firstServerLink = false;
                        firstFilter = false;
                        strSubLinkWhere = strSubLinkWhere.concat(" ( ");
                    } else if (!firstFilter) {
                        strSubLinkWhere = strSubLinkWhere.concat(" or ");
                    } else {
                        firstFilter = false;
                        strSubLinkWhere = strSubLinkWhere.concat(" and ( ");
                    }
                    if (!(resEntity instanceof JetUCompColQueryField)) {
                        // Date and time values get no spaces around the operator; other values get
                        // one space on each side.
                        if (dbvc.value instanceof DbDateTime) {
                            strSubLinkWhere = strSubLinkWhere.concat(qualifiedName
                                    + dbvc.getOperString()
                                    + getDbValueString(psqlQuery, dbvc.value));
                        } else {
                            strSubLinkWhere = strSubLinkWhere.concat(qualifiedName
                                    + " " + dbvc.getOperString() + " "
                                    + getDbValueString(psqlQuery, dbvc.value));
                        }
                    } else {
                        DbCompCol dbCompCol = (DbCompCol) dbCompCols.get(qualifiedName);
                        if (dbCompCol != null) {
                            String expression = psqlQuery.resolveMappingNames(dbCompCol.getExpression());

                            if (dbvc.value instanceof DbDateTime) {
                                strSubLinkWhere = strSubLinkWhere.concat(
                                        expression + dbvc.getOperString()
                                                + getDbValueString(psqlQuery, dbvc.value));
                            } else {
                                strSubLinkWhere = strSubLinkWhere.concat(
                                        expression + " " + dbvc.getOperString() + " "
                                                + getDbValueString(psqlQuery, dbvc.value));
                            }
                        } else if (dbvc.value instanceof DbDateTime) {
                            strSubLinkWhere = strSubLinkWhere.concat(qualifiedName
                                    + dbvc.getOperString()
                                    + getDbValueString(psqlQuery, dbvc.value));
                        } else {
                            strSubLinkWhere = strSubLinkWhere.concat(qualifiedName
                                    + " " + dbvc.getOperString() + " "
                                    + getDbValueString(psqlQuery, dbvc.value));
                        }
                    }
                }
            }

            // The parenthesis is closed only if at least one security condition was written.
            if (!firstFilter) {
                strSubLinkWhere = strSubLinkWhere.concat(" ) ");
            }
        } else {
            // When hasReportRLS is false, the server part of the policy set by setSecPolicy is
            // used instead, wrapped as '( condition )'. A blank condition adds nothing.
            if (sNode != null) {
                String nodeSecurity = sNode.getConditionString();

                if (!StringTools.nullOrAllSpaces(nodeSecurity)) {
                    if (firstServerLink) {
                        firstServerLink = false;
                    } else {
                        strSubLinkWhere = strSubLinkWhere.concat(" and ");
                    }
                    strSubLinkWhere = strSubLinkWhere.concat("( " + nodeSecurity + " )");
                }
            }
        }
    }

    /**
     * Resolve raw server sublink.
     */
    protected void setRawServerSubLink() {
        // Builds strRawSubLinkWhere with one condition per report server link on a database field
        // of this query, joined by ' and '. Each condition is the qualified name, the mirrored
        // operator, '@' and the main column name.
        boolean firstServerLink = true;
        strRawSubLinkWhere = "";

        for (int i = 0; i < rptServerLinks.size(); ++i) {
            JetRptSubLink rptSubLink = (JetRptSubLink) rptServerLinks.elementAt(i);
            String subColumn = rptSubLink.subColumn.get();
            JetUResourceEntity resEntity =
                    unvs.getResourceByName(dataSourceName, strQueryName,
                            subColumn);

            if (resEntity instanceof JetUDBField) {
                if (firstServerLink) {
                    firstServerLink = false;
                } else {
                    strRawSubLinkWhere = strRawSubLinkWhere.concat(" and ");
                }

                String qualifiedName = getQaulifiedName(subColumn);
                String operator = rptSubLink.operator.get();
                String operator2 = null;

                // The sub column is on the left side, so the operator is mirrored.
                if (operator.equals("<=")) {
                    operator2 = ">=";
                } else {
                    if (operator.equals(">=")) {
                        operator2 = "<=";
                    } else {
                        if (operator.equals(">")) {
                            operator2 = "<";
                        } else {
                            if (operator.equals("<")) {
                                operator2 = ">";
                            } else {
                                // Operators other than the four inequalities, such as '=', are
                                // kept as they are.
                                operator2 = operator;
                            }
                        }
                    }
                }

                String realTableColName = rptSubLink.mainColumn.get();

                // A main column name that contains a space is wrapped in double quotes; e.g. sub
                // column Q, operator '<=' and main column Ship Date give Q>=@"Ship Date".
                if (realTableColName.indexOf(" ") != -1) {
                    realTableColName = '"' + realTableColName + '"';
                }

                strRawSubLinkWhere = strRawSubLinkWhere + qualifiedName
                        + operator2 + "@" + realTableColName;
            }
        }
    }

    /**
     * Put where clause to dbQuery, which comes from
     * strPSQLQueryWhere and strSubLinkWhere.
     */
    protected void setWhereClause() {
        // Combines the psql where with the sublink where. 'A=1' with sublink 'B=2' gives 'A=1 and
        // (B=2)', and an empty or null psql where gives just 'B=2'. An empty or missing sublink
        // leaves the psql where as it is, which may be null.
        String wholeStatement = null;

        if (strPSQLQueryWhere != null) {
            wholeStatement = strPSQLQueryWhere;
        }

        if (strSubLinkWhere != null && !strSubLinkWhere.equals("")) {
            if (strPSQLQueryWhere != null && !strPSQLQueryWhere.equals("")) {
                wholeStatement = wholeStatement
                        + " and (" + strSubLinkWhere + ")";
            } else {
                wholeStatement = strSubLinkWhere;
            }
        }

        // null is passed through to dbQuery when neither part exists.
        dbQuery.setWhereClause(wholeStatement);
    }

    /**
     * Set raw where clause.
     */
    protected void setRawWhereClause() {
        // Same combination as setWhereClause, applied to the raw psql where and raw sublink
        // strings, and handed to dbQuery as its raw where clause.
        String wholeStatement = null;

        if (strRawPSQLQueryWhere != null) {
            wholeStatement = strRawPSQLQueryWhere;
        }

        if (strRawSubLinkWhere != null && !strRawSubLinkWhere.equals("")) {
            if (strRawPSQLQueryWhere != null && !strRawPSQLQueryWhere.equals("")) {
                wholeStatement = wholeStatement + " and (" + strRawSubLinkWhere + ")";
            } else {
                wholeStatement = strRawSubLinkWhere;
            }
        }

        dbQuery.setRawWhereClause(wholeStatement);
    }

    /**
     * Get the SQL string of a filter value.
     * @param rptPsqlQuery The RptPsqlQuery
     * @param value a filter value.
     * @return string of a filter value.
     */
    public String getDbValueString(RptPsqlQuery rptPsqlQuery, DbValue value) {
        // Starts from the value's toString. DbChar text goes through convertStringString. Date,
        // time and timestamp values are formatted with the connection's matching format, then
        // passed through convertDateString with this universe, the connection and the given
        // query's support info.
        String sValue = value.toString();

        if (value instanceof DbChar) {
            sValue = RptPsqlQuery.convertStringString(sValue);
        } else {
            // A DbDateTime that is none of the three subtypes keeps its toString text but still
            // goes through convertDateString. Any other value is returned as its toString text.
            // The value must not be null, and date values need jCnnt.
            if (value instanceof DbDateTime) {
                if (value instanceof DbDate) {
                    sValue = ((DbDateTime) value)
                            .toFormatString(jCnnt.getDateFormat());
                } else {
                    if (value instanceof DbTime) {
                        sValue = ((DbDateTime) value)
                                .toFormatString(jCnnt.getTimeFormat());
                    } else {
                        if (value instanceof DbTimestamp) {
                            sValue = ((DbDateTime) value)
                                    .toFormatString(jCnnt.getTimestampFormat());
                        }
                    }
                }

                sValue = RptPsqlQuery.convertDateString(
                        sValue, unvs, jCnnt, rptPsqlQuery.getSupportInfo());
            }
        }

        return sValue;
    }

    /**
     * @see jet.universe.engine.UQueryEngine#updateSubLink(java.util.Vector)
     */
    public void updateSubLink(Vector links) {
        // The creator path runs only when the statement creator is enabled and a creator already
        // exists, which setUserDefinedSqlString arranges. The QueryInfo is updated with the new
        // links and the statement is regenerated, bypassing the psql where logic.
        if (this.uQuery.enableSQLStmtCreator.get() && this.sqlStmtCreator != null) {
            this.initSqlStmtCreator();
            QueryInfoBuilder.updateSubLinks(this.queryInfo, links);
            String userSql = this.sqlStmtCreator.getSQLStmt(queryInfo);
            dbQuery.setSqlStatement(userSql);
            dbQuery.setUserCreatedQuery(true);
        } else {
            // Otherwise the base class stores the links; without a built dbQuery, nothing more is
            // done.
            super.updateSubLink(links);
            if (dbQuery == null) {
                return;
            }
            // The sublink string is rebuilt only when there are server links, and the psql where
            // only when there are parameter links. The where clause is recombined if either
            // applies.
            if (!serverLinks.isEmpty()) {
                setServerSubLink();
            }

            if (!paramLinks.isEmpty()) {
                setPSQLQueryWhere();
            }

            if (!serverLinks.isEmpty() || !paramLinks.isEmpty()) {
                setWhereClause();
            }

            // The user-defined statement is resolved again on each update, so it picks up the
            // current parameter values.
            resolveUserDefinedQuery();
        }
    }

    /**
     * Prepare buffers for recording datas only when there exist resolved
     * version.
     */
    protected void prepareBuffers() {
        // For a query without a union, the result columns are those appended in createDbQuery:
        // table columns in dbTables order, then computed columns. Union queries fall back to the
        // psql select columns.
        if (dbQuery != null && !psqlQuery.hasUnion()) {
            int nFakeCols = 0;

            // Every dbTables key also has a fake table, because createDbQuery fills both together.
            for (Enumeration ett = dbTables.keys(); ett.hasMoreElements(); ) {
                Object key = ett.nextElement();
                nFakeCols += (((UFakeTable) fakeTables.get(key)).columns.size());
            }

            if (CompCols != null) {
                nFakeCols += (CompCols.size());
            }

            vecDbFields
                    = new Vector(htDbFields.size() + 1);
            // The back-index arrays are 1-based, with index 0 unused. Each maps a result column to
            // its 1-based position in vecDbFields or vecDbFieldsInLocalWhere, or to -1.
            aiDbFieldsBackIndex = new int[nFakeCols + 1];

            for (int i = 1; i < nFakeCols + 1; ++i) {
                // -1 means this field is not a selected field.
                aiDbFieldsBackIndex[i] = -1;
            }

            if (htDbFieldsInLocalWhere != null) {
                vecDbFieldsInLocalWhere
                        = new Vector(htDbFieldsInLocalWhere.size() + 1);
                aiDbFieldsInLocalWhereBackIndex = new int[nFakeCols + 1];

                for (int i = 1; i < nFakeCols + 1; ++i) {
                    // -1 means this field is not in formulas.
                    aiDbFieldsInLocalWhereBackIndex[i] = -1;
                }
            }

            // Numbering example: table columns A (selected), B (local-where), C (selected), then
            // computed X (selected). This gives vecDbFields [A, C, X], vecDbFieldsInLocalWhere
            // [B], aiDbFieldsBackIndex [-, 1, -1, 2, 3] and aiDbFieldsInLocalWhereBackIndex [-,
            // -1, 1, -1, -1].
            int nResultCol = 1;
            int nResultSlctCol = 1;
            int nResultLWCol = 1;

            for (Enumeration ett = dbTables.keys(); ett.hasMoreElements(); ) {
                Object key = ett.nextElement();
                Vector columns = ((UFakeTable) fakeTables.get(key)).columns;
                int nColumns = columns.size();

                for (int i = 0; i < nColumns; ++i) {
                    UFakeColumn fakeColumn = (UFakeColumn) columns.elementAt(i);

                    // When htDbFieldsInLocalWhere is null, a local-where column still takes a
                    // result column number but is recorded in neither list.
                    if (fakeColumn.fldInWhere) {
                        if (htDbFieldsInLocalWhere != null) {
                            vecDbFieldsInLocalWhere.addElement(fakeColumn.name);
                            aiDbFieldsInLocalWhereBackIndex[nResultCol] =
                                    nResultLWCol;

                            ++nResultLWCol;
                        }
                    } else {
                        vecDbFields.addElement(fakeColumn.name);

                        aiDbFieldsBackIndex[nResultCol] = nResultSlctCol;
                        ++nResultSlctCol;
                    }

                    ++nResultCol;
                }
            }

            // Computed columns continue the numbering after all table columns, in CompCols order.
            if (CompCols != null) {
                int nCompCols = CompCols.size();

                for (int i = 0; i < nCompCols; ++i) {
                    UFakeColumn compCol = (UFakeColumn) CompCols.elementAt(i);

                    if (compCol.fldInWhere) {
                        if (htDbFieldsInLocalWhere != null) {
                            vecDbFieldsInLocalWhere.addElement(compCol.name);
                            aiDbFieldsInLocalWhereBackIndex[nResultCol] =
                                    nResultLWCol;

                            ++nResultLWCol;
                        }
                    } else {
                        vecDbFields.addElement(compCol.name);

                        aiDbFieldsBackIndex[nResultCol] = nResultSlctCol;
                        ++nResultSlctCol;
                    }

                    ++nResultCol;
                }
            }
        } else if (dbQuery != null) {
            // Create vecDbFields, ...
            Vector vecSelCols = psqlQuery.vSelCols;
            int nSelCols = vecSelCols.size();

            // With a union, the column list is the upper-cased mapping names of the psql select
            // columns, and the back index is the identity, so result column i maps to element i -
            // 1 of vecDbFields. No local-where arrays are set in this case.
            vecDbFields = new Vector(nSelCols + 1);
            // Fake dbquery.
            aiDbFieldsBackIndex = new int[nSelCols + 1];

            for (int i = 0; i < nSelCols; ++i) {
                PsqlSelColumn psqlSelCol = (PsqlSelColumn) vecSelCols.elementAt(i);
                vecDbFields.addElement(psqlSelCol.getMappingName().toUpperCase());

                aiDbFieldsBackIndex[i] = i;
            }

            // The extra last slot gives the array nSelCols + 1 entries, the same shape as in the
            // non-union case.
            aiDbFieldsBackIndex[nSelCols] = nSelCols;
        }

        // The base class runs once the back-index arrays exist. The formula where is then
        // registered with the formula container under its resource name.
        super.prepareBuffers();

        // Deal with formulas in formula where.
        if (fmlWhere != null) {
            fmlsContainer.setFormulaWhere(
                    fmlWhere.getResourceName(), fmlWhere);
        }
    }

    /**
     * @see jet.universe.engine.UQueryEngine#getFormulaWhere()
     */
    public String getFormulaWhere() {
        if (fmlWhere != null) {
            return fmlWhere.getResourceName();
        }

        return null;
    }

    /**
     * Get inner-join definition.
     * @return inner-join clause definition
     */
    public String getInnerJoinCnd() {
        return psqlQuery.getInnerJoinCnd();
    }

    /**
     * Get where definition.
     * @return where clause definition.
     */
    public String getWhereCnd() {
        return psqlQuery.getWhereCnd();
    }

    /**
     * @see jet.universe.engine.UQueryEngine#getTotalCols()
     */
    protected Vector getTotalCols() {
        // Returns all fields of the universe query, not only those used in this build.
        return uQuery.getFields();
    }

    /**
     * @see jet.universe.engine.UQueryEngine#getColDescs()
     */
    public JRColDesc[] getColDescs() {
        // Returns column descriptions indexed from 1, with slot 0 left null, one for each result
        // column: the selected fields plus the local-where fields when a local where exists.
        // Returns null when there are none.
        int nSelectCols = 0;

        if (vecDbFields != null) {
            nSelectCols += vecDbFields.size();
        }

        if (haveLocalWhere()) {
            nSelectCols += vecDbFieldsInLocalWhere.size();
        }

        if (nSelectCols > 0) {
            JRColDesc[] descs = new JRColDesc[nSelectCols + 1];

            for (int i = 1; i <= nSelectCols; ++i) {
                String strColName = null;

                // Uses the prepareBuffers mapping. In the numbering example there, i = 2 has back
                // index -1, so its name is element 0 of the local-where list, B.
                if (aiDbFieldsBackIndex[i] != -1) {
                    strColName = (String) vecDbFields.elementAt(
                            aiDbFieldsBackIndex[i] - 1);
                } else {
                    assert (vecDbFieldsInLocalWhere != null
                            && aiDbFieldsInLocalWhereBackIndex != null) :
                            "Fields in formula can not be null";

                    strColName = (String) vecDbFieldsInLocalWhere.elementAt(
                            aiDbFieldsInLocalWhereBackIndex[i] - 1);
                }

                // SQL type, precision, scale and nullability come from the universe's description
                // of the named column in this query.
                DbColDesc colDesc =
                        unvs.getSQLType(dataSourceName, strQueryName, strColName);

                descs[i] = new JRColDesc(strColName,
                        colDesc.getSqlType(),
                        colDesc.getPrecision(),
                        colDesc.getScale(),
                        colDesc.getNullable());
            }

            return descs;
        }

        return null;
    }

    /**
     * get select columns names
     * @return select columns names
     */
    public String[] getSelectColNames() {
        // Copies the names from getColDescs shifted down by one, so index 0 is the first result
        // column. Returns null when there are no column descriptions.
        JRColDesc[] colDescs = getColDescs();
        String[] colNames = null;

        if (colDescs != null) {
            colNames = new String[colDescs.length - 1];
            for (int i = 1; i < colDescs.length; i++) {
                colNames[i - 1] = colDescs[i].getColName();
            }
        }
        return colNames;
    }

    /**
     * Get Psql Query.
     * @return RptPsqlQuery
     */
    public RptPsqlQuery getPsqlQuery() {
        return psqlQuery;
    }

    /**
     * @see jet.universe.engine.UQueryEngine#metaChanged(java.sql.ResultSet)
     */
    public boolean metaChanged(ResultSet rs) throws SQLException {
        // The result set is not inspected: the metadata counts as changed exactly when the query
        // has a user-defined statement.
        return !this.psqlQuery.getUserDefinedQueryStmt().equals("");
    }

    /**
     * @see jet.universe.engine.UQueryEngine#updateColMap(java.sql.ResultSet)
     */
    public int[] updateColMap(ResultSet rs) throws SQLException {
        // Builds a 1-based map from each result set column to the 1-based position of the matching
        // select name, or -1 for a column with no match. getSelectColNames must return a non-null
        // array here.
        ResultSetMetaData meta = rs.getMetaData();
        int[] colMap = new int[meta.getColumnCount() + 1];
        for (int i = 1; i < colMap.length; i++) {
            colMap[i] = -1;
        }
        String[] colNames = this.getSelectColNames();
        int pat = this.jCnnt.getQualifiedNamePattern();
        for (int i = 1; i < colNames.length + 1; i++) {
            String name = colNames[i - 1];
            String colName = null;
            String tname = null;
            String owner = null;
            String qualifier = null;
            boolean computed = false;
            //get select field
            JetUQueryField field = (JetUQueryField) htDbFields.get(name);
            // A name that is not among the selected fields is looked up in the local-where fields.
            if (field == null) { //find in local where
                field = (JetUQueryField) htDbFieldsInLocalWhere.get(name);
            }
            // Computed columns match on column name only. Universe fields, looked up without a
            // query name, also check table, schema and catalog.
            if (field instanceof JetUCompColQueryField) {
                computed = true;
                colName = field.colName.get();
            } else {
                JetUResourceEntity f = this.unvs.getResourceByName(this.dataSourceName, null, name);
                if (f != null) {
                    JetUField uf = (JetUField) f;
                    colName = uf.colName.get();//name of field in Database
                    JetUTableView table = uf.getTable();
                    tname = table.tableName.get();
                    owner = table.owner.get();
                    qualifier = table.qualifier.get();
                } else {
                    // A name that is not a universe field is taken as a query field and matched
                    // like a computed column.
                    computed = true;
                    JetUFldQueryField f1 = (JetUFldQueryField) this.unvs.getResourceByName(this.dataSourceName, this.strQueryName, name);
                    colName = f1.colName.get();
                }
            }
            //matchColumn
            for (int j = 1; j < colMap.length; j++) {
                // Each result column can be claimed once. For select names [A, B] and result
                // columns (B, A), A claims column 2 and B claims column 1, giving the map [-, 2,
                // 1].
                if (colMap[j] != -1) {
                    continue;
                }
                boolean sel = false;
                if (computed) {
                    String mc = meta.getColumnName(j);
                    sel = (colName.equalsIgnoreCase(mc));
                } else {
                    String nprefix = meta.getTableName(j);
                    // A table, schema or catalog that the metadata reports as null or blank counts
                    // as a match.
                    sel = (colName.equalsIgnoreCase(meta.getColumnName(j)) && (nprefix == null || nprefix.trim().length() < 1 || tname.equalsIgnoreCase(nprefix)));
                    // The schema is compared when the qualified name pattern is 1 or more; the
                    // catalog is compared only when it is 2.
                    if (sel && pat >= 1) {
                        nprefix = meta.getSchemaName(j);
                        sel = (nprefix == null || nprefix.trim().length() < 1 || owner.equalsIgnoreCase(nprefix));
                    }
                    if (sel && pat == 2) {
                        nprefix = meta.getCatalogName(j);
                        sel = (nprefix == null || nprefix.trim().length() < 1 || qualifier.equalsIgnoreCase(nprefix));
                    }
                }
                // The first unclaimed matching column wins, and the search for this name stops
                // there.
                if (sel) {
                    colMap[j] = i;
                    break;
                }
            }
        }
        return colMap;
    }

    /**
     * Clear resources in memory
     */
    public void clearMem() {
        // The base class is cleared first. Afterwards psqlQuery is null, and setSecPolicy then
        // does only the base work.
        super.clearMem();
        uQuery = null;
        psqlQuery = null;
        fmlWhere = null;

        // Shared collections are emptied before the references to them are dropped.
        if (htDbFieldsInLocalWhere != null) {
            htDbFieldsInLocalWhere.clear();
        }
        htDbFieldsInLocalWhere = null;

        fmlsInLocalWhere = null;

        if (vecFormulasInLocalWhere != null) {
            vecFormulasInLocalWhere.clear();
        }
        vecFormulasInLocalWhere = null;

        fakeTables = null;
        dbTables = null;
        dbCompCols = null;
        CompCols = null;
    }

    /**
     * @see jet.universe.engine.UQueryEngine#setSecPolicy(
     *      jet.dataengine.api.expression.IExpression)
     */
    public void setSecPolicy(IExpression securityPolicyTree) {
        // Splits the security policy into a local part, turned into the RecordFilter secFilter,
        // and a server part kept in sNode for setServerSubLink. When psqlQuery is null, only the
        // base work is done.
        super.setSecPolicy(securityPolicyTree);
        if (psqlQuery != null) {
            Hashtable hashTable = new Hashtable();
            RptPsqlNameFinder nameFinder = new RptPsqlNameFinder(psqlQuery);
            // Names in the policy are resolved through a name finder over psqlQuery. The first
            // constructor argument depends only on whether the universe runs single-threaded.
            CritNode entireNode =
                    new HDSWhereParser(((!unvs.getSingleThread()) ? 10000 : 0), securityPolicyTree)
                            .parse(nameFinder);
            strLocalSecurity = entireNode.getLocalNode().getFormulaString();
            if (!StringTools.nullOrAllSpaces(strLocalSecurity)) {
                // Each mapping name in the local condition is sorted by type. Ordinary fields get
                // their SQL type recorded in htMPNameDescPairs, special field code 0 is bound to
                // the report user name, and other special codes are not recorded.
                mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);
                for (int i = 0; i < mpNames.size(); i++) {
                    String mnName = (String) mpNames.elementAt(i);
                    int sField = DbTools.isSpecialField(mnName);
                    if (sField == -1) {
                        htMPNameDescPairs.put(mnName,
                                unvs.getSQLType(dataSourceName, strQueryName, mnName));
                    } else {
                        if (sField == 0) {
                            hashTable.put(new Integer(sField), rptUserName);
                        }
                    }
                }
                // The connection's date, timestamp and time formats are used when a connection
                // exists.
                if (jCnnt != null) {
                    secFilter = new RecordFilter(strLocalSecurity,
                            htMPNameDescPairs,
                            jCnnt.getDateFormat(),
                            jCnnt.getTimestampFormat(),
                            jCnnt.getTimeFormat());
                } else {
                    secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs);
                }
                // The filter receives the special-field values and the current parameters.
                secFilter.setSpecFields(hashTable);
                secFilter.setParameters(paramsBuff);

            }
            // The server part is kept only when server sublinks are supported, which excludes
            // queries with a user-defined statement.
            if (this.supportServerSubLink()) {
                sNode = entireNode.getServerNode();
            }
        }
    }

    /**
     * Resolve user define sql query before running.
     */
    private void resolveUserDefinedQuery() {
        // Runs only for a non-empty user-defined statement. The statement is parsed with the first
        // connection of the data source, parameter references are bound to their current
        // ParamDesc, and the resolved text is set on dbQuery.
        String userDefinedQueryStmt = psqlQuery.getUserDefinedQueryStmt();

        if (!userDefinedQueryStmt.equals("")) {
            String sql =
                    FileQuery.removeString(userDefinedQueryStmt);

            Hashtable pointExParams = new Hashtable(5);
            Hashtable pointExFields = new Hashtable(5);
            Hashtable pointExFormulas = new Hashtable(5);
            Hashtable dirPointExs = new Hashtable();
            Vector orderedPoints = new Vector(2);

            // The data source must have at least one connection; only the first is used.
            JetUJDBCConnection conn = ((JetUJDBCConnection) this.unvs.getDatabase(this.dataSourceName).getConnections().elementAt(0));
            JetUJdbcSupportInfo uJdbcSupportInfo = (JetUJdbcSupportInfo) conn.getSupportInfo();

            boolean success = FileQuery.parseStatement(sql, pointExParams, pointExFields, pointExFormulas, dirPointExs, orderedPoints, unvs, dataSourceName, conn, uJdbcSupportInfo, null, this.rptUserName);

            if (success) {
                // Replace point-ex parameters into formulas.
                int nOrderedPoints =
                        orderedPoints.size();

                // Set Value in Parameter
                for (int i = 0; i < nOrderedPoints; ++i) {
                    PointEx pointEx
                            = (PointEx) orderedPoints.elementAt(i);
                    // Among the ordered points, those whose reference in pointExFields is a
                    // parameter get that parameter's current description.
                    Object ref = pointExFields.get(pointEx);

                    if (ref instanceof JetUParameter) {
                        pointExParams.put(ref,
                                (ParamDesc) paramsBuff.get(((JetUParameter) ref).getResourceNameInUpperCase()));
                    }
                }

                // Every String key of paramsBuff that names a parameter of this query is also
                // bound, with its ParamDesc looked up by the upper-case name, which must be
                // present because a Hashtable rejects null values.
                for (Object objKey : paramsBuff.keySet()) {
                    if (objKey instanceof String) {
                        String strParamName = (String) objKey;
                        JetUResourceEntity resEntity =
                                unvs.getResourceByName(dataSourceName,
                                        strQueryName, strParamName);

                        if (resEntity instanceof JetUParameter) {
                            pointExParams.put((JetUParameter) resEntity, (ParamDesc) paramsBuff.get(strParamName.toUpperCase()));
                        }
                    }
                }

                // If parsing failed, the statement is still set on dbQuery, but with only
                // removeString applied and no resolution.
                sql = FileQuery.getResolvedStatement(sql, pointExParams, pointExFields, pointExFormulas, dirPointExs, orderedPoints, unvs, dataSourceName, conn, uJdbcSupportInfo, null);
            }

            // Put user defined query to db query.
            dbQuery.setUserDefinedQueryStmt(sql);
        }
    }
}
