/*
 * Runs a universe stored procedure as a query source. Fields must belong to the procedure. IN
 * parameters are buffered as parameter descriptors in paramsBuff, and OUT parameters are gathered
 * in outParams. putParamToProcedure turns both into a ProcParaInfo list for the DbProcedure that
 * executes the call and yields the result set. createDbQuery builds that DbProcedure and pushes
 * the current list into it; later sub-link updates push it again. end closes the result set and
 * the procedure. Server-side sub-links and ordering are reported as unsupported.
 */
package jet.universe.engine;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbProcedure;
import jet.connect.DbValue;
import jet.controls.JetVector;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

public class UProcedureEngine extends UQueryEngine {
    /**
     * Set by setQuery and used by most methods without a null check, so the named queriable must
     * exist and be a JetUProcedure.
     */
    protected JetUProcedure uProcedure;
    /**
     * Rebuilt on each putParamToProcedure call: IN parameters from paramsBuff first, then the OUT
     * parameters.
     */
    Vector paramInfos;
    DbProcedure dbProcedure;
    /**
     * OUT parameter descriptors keyed by upper-cased resource name; cleared at the start of every
     * putParamInProcedureToBuf pass.
     */
    Hashtable outParams = new Hashtable();

    private static JRLogger logger = JRLogger.getLogger(UProcedureEngine.class.getName());

    public UProcedureEngine(
            JetUUniverse universe,
            String strDataSourceName,
            String strQueryName,
            Vector params,
            Vector links,
            Vector entCols,
            boolean check
    ) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        super(universe, strDataSourceName, strQueryName, params, links, entCols, check);
    }


    @Override
    protected void setQuery(String strDataSourceName, String strQueryName) {
        super.setQuery(strDataSourceName, strQueryName);
        // The cast fails with ClassCastException if the resolved queriable is not a procedure.
        uProcedure = (JetUProcedure) unvs.getQueriableByResourceName(strDataSourceName, strQueryName);
    }

    @Override
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
        super.initMappingFields();
        // After the base mapping, every mapped field must be a procedure field owned by this exact
        // procedure instance (identity compare); otherwise FldNotFoundInQuery names the offending
        // key.
        Enumeration keys = htDbFields.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
            if (!(dbfld instanceof JetUProcField))
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            if (((JetUProcField) dbfld).getProcedure() != uProcedure)
                throw new FldNotFoundInQuery(strQueryName, (String) key);
        }
    }

    @Override
    public void updateSubLink(Vector subLink) {
        super.updateSubLink(subLink);
        // New parameter values are sent to the procedure only when parameter links exist.
        if (!paramLinks.isEmpty()) {
            putParamToProcedure();
        }
    }


    @Override
    void initParamNamesInQry() {
        // Name-only pass: records the upper-cased parameter names in localOnlyNames and leaves
        // paramsBuff untouched, though outParams is still cleared.
        putParamInProcedureToBuf(true);
    }


    @Override
    protected void initQuery() {
        putParamInProcedureToBuf();
    }

    protected void putParamInProcedureToBuf() {
        putParamInProcedureToBuf(false);
    }


    /**
     * Walks the procedure's parameters in declared order with upper-cased names. IN parameters go
     * to paramsBuff through putParameter, and every other kind goes to outParams. When
     * justTestForName is true, only the names are collected.
     */
    protected void putParamInProcedureToBuf(boolean justTestForName) {
        Vector vecParameterList = uProcedure.getParameters();
        outParams.clear();
        int iCount = vecParameterList.size();
        JetUProcParameter para = null;
        String pName;

        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            para = (JetUProcParameter) vecParameterList.elementAt(iIndex);
            pName = para.getResourceName().toUpperCase();

            if (justTestForName) {
                localOnlyNames.add(pName);
                continue;
            }
            if (para.isINParameter()) {
                putParameter(pName, para);
            } else {
                addOutParameter(pName, para);
            }
        }
    }

    /**
     * Copies the stored properties of the parameter into a ProcParaInfo with the input flag and
     * the null flag both false; para.type must hold an Integer or the cast fails.
     */
    protected void addOutParameter(String name, JetUProcParameter para) {
        ProcParaInfo info = new ProcParaInfo(
                para.index.get(),
                name,
                ((Integer) para.type.get()).intValue(),
                para.sqlType.get(),
                para.sqlTypeName.get(),
                para.precision.get(),
                para.length.get(),
                (short) para.scale.get(),
                (short) para.radix.get(),
                (short) para.nullable.get(),
                false,
                para.value.get(),
                false);

        outParams.put(name, info);
    }

    /**
     * Only the first descriptor for a name is kept; later calls with the same name leave it
     * unchanged. A universe parameter of the same name in this data source takes precedence and is
     * handled by the base class; lookup exceptions are swallowed and treated as not found.
     */
    protected void putParameter(String name, JetUProcParameter para) { // put JetUProcParameter to buff
        if (!paramsBuff.containsKey(name)) {
            Vector vecChoices = null;
            JetUParameter _para = null;
            try {
                _para = (JetUParameter) para.getUniverse().
                        getMaterialByName(dataSourceName, name);
            } catch (Exception e) {
            }
            Object value = null;
            String dataSource = null;
            String importSql = null;
            Vector vecAnyPlus = null;
            if (_para != null) { // the parameter has been defined by it self!
                super.putParameter(name, _para);
                return;
            }
            // Label shows the parameter's position, the procedure name and the SQL type name.
            String lable = JResource.getMessage(
                    "CAT_PROCEDURE_PARAMETER_1",
                    new String[]{
                            String.valueOf(para.getIndex()),
                            para.getProcedureName(),
                            para.getSQLTypeName()
                    });
            if (vecAnyPlus == null)
                vecAnyPlus = new Vector(2);

            // The stored value of the procedure parameter becomes the offered extra choice.
            if (!vecAnyPlus.contains(para.getValue())) {
                vecAnyPlus.addElement(para.getValue());
            }

            ParamDesc desc = null;
            // The SQL type is mapped to a formula type and then to its type string; there is no
            // choice list and no data source, and both numeric bounds are -1.
            desc = new ParamDesc(
                    para.getResourceName(),
                    DataTypeDef.toTypeString(DataTypeDef.SqlToFml(para.getSQLType(), false)),
                    lable,
                    vecChoices,
                    vecAnyPlus,
                    dataSource,
                    -1, -1);

            importSql = "";
            String colName = "";
            if (_para != null && _para instanceof JetUParameter) { //the material is from universe
                JetUParameter JUPara = _para;
                importSql = JUPara.getParamDesc().getImportSql();
                colName = JUPara.getParamDesc().getColumn();
                if (JUPara.isReferPara()) {
                    Hashtable allReferPs = new Hashtable();
                    JUPara.getAllReferP(unvs, dataSourceName, strQueryName, allReferPs);
                    Enumeration enPs = allReferPs.keys();
                    while (enPs.hasMoreElements()) {
                        String theKey = (String) enPs.nextElement();
                        if (!mappingFlds.contains(theKey.toUpperCase()))
                            putParameter(theKey.toUpperCase(), (JetUParameter) allReferPs.get(theKey));
                    }
                }
            }

            // Without import SQL or a column, the descriptor is a plain value entry (beColumn 0);
            // otherwise it takes the universe parameter's import query, column, distinct, format
            // and referenced parameters with beColumn 4.
            if (importSql.equals("") && colName.equals("") && (((_para == null) || (_para.getProperties().get("ImportSql") == null || _para.getProperties().get("ImportSql").toString().trim().length() <= 0)))) {
                desc.setBeColumn(0);
            } else {
                desc.setDataSource(_para.getDatabase().getResourceName());
                desc.setImportSql(_para.getProperties().get("ImportSql").toString().trim());
                desc.setBeColumn(4);
                desc.setColumn(_para.column.get());
                desc.setColumns(_para.columns.get());
                desc.setDistinct(_para.distinct.get());
                desc.setFormat(_para.getFormat());
                desc.setImportParams(((JetVector) _para.getProperties().get("ReferParams")).get());
            }

            // Stored under the upper-cased name so later lookups by resource name match.
            paramsBuff.put(name, desc);
        }
    }

    /**
     * Buffered names that are not parameters of this procedure are skipped. Date, time and
     * timestamp values are formatted with the connection's matching format, and other types use
     * toString. An empty string counts as null, so a value of "" is sent with bIsNull true.
     */
    protected void putParamToProcedure() {
        paramInfos = new Vector();

        ParamDesc pdesc;
        Object pdValue = null;
        String pdSToValue = null;
        Enumeration enNames = paramsBuff.keys();

        while (enNames.hasMoreElements()) {
            String name = (String) enNames.nextElement();
            JetUProcParameter para = uProcedure.getParameterByResourceName(name);
            if (para != null) {
                pdesc = (ParamDesc) paramsBuff.get(name);
                pdValue = null;
                DbValue dbpd = pdesc.getValue();
                int iCurrent = para.getSQLType();
                switch (iCurrent) {
                    case Types.DATE:
                        // The value of a DATE parameter is assumed to be a DbDateTime; another
                        // DbValue type would fail the cast.
                        pdSToValue = ((DbDateTime) dbpd).toFormatString(jCnnt.getDateFormat());
                        break;
                    case Types.TIME:
                        pdSToValue = ((DbDateTime) dbpd).toFormatString(jCnnt.getTimeFormat());
                        break;
                    case Types.TIMESTAMP:
                        pdSToValue = ((DbDateTime) dbpd).toFormatString(jCnnt.getTimestampFormat());
                        break;
                    default:
                        pdSToValue = dbpd.toString();
                }
                int iScale = 0;
                boolean bIsNull = dbpd.isNull() || dbpd.toString().length() < 1;
                ProcParaInfo info = new ProcParaInfo(
                        para.getIndex(),
                        para.getParameterName(),
                        para.getType(),
                        iCurrent,
                        para.getSQLTypeName(),
                        para.getPrecision(),
                        para.getLength(),
                        (short) para.getScale(),
                        (short) para.getRadix(),
                        (short) para.getNullable(),
                        true,
                        pdSToValue,
                        bIsNull);

                paramInfos.addElement(info);
            }
        }
        /* add out parameter */
        enNames = outParams.keys();
        while (enNames.hasMoreElements()) {
            String name = (String) enNames.nextElement();
            paramInfos.addElement(outParams.get(name));
        }
        // Before createDbQuery runs, the list is only kept here for the DbProcedure constructor.
        if (dbProcedure != null)
            dbProcedure.setParameter(paramInfos);
    }

    @Override
    protected void createDbQuery() {
        //create db Query(DbProcedure) from UProcedure

        JdbcDatabase db = createJdbcDatabase(uProcedure.getTransactionIsolation(), uProcedure.getReadOnly());
        dbProcedure = new DbProcedure(
                db, uProcedure.getQualifier(),
                uProcedure.getOwner(),
                uProcedure.getProcedureName(),
                paramInfos,
                jCnnt.getQualifiedNamePattern(),
                jCnnt);
        dbProcedure.getSupportInfo(getSupportInfo());
        dbProcedure.setJdbcDriversConfig(jdbcDriversConfig);

        // Runs after construction so the new DbProcedure receives the parameter values buffered
        // before it existed.
        putParamToProcedure();
    }

    @Override
    protected void prepareBuffers() {
        //creating vecDbFields, aiDbFieldsBackIndex, vecFormulas
        if (dbProcedure != null) {
            // Column indices are 1-based, so the back index has one extra slot. Slot 0 stays 0 and
            // every other slot starts at -1 for unused columns. Example: with 3 procedure fields
            // where columns 3 and 1 are mapped and column 3 enumerates first, the array becomes
            // [0, 2, -1, 1].
            int iFirstFreeCol = uProcedure.getFields().size();
            int iQryCols;
            int iPos = 1; // 1-based index

            vecDbFields = new Vector(htDbFields.size() + 1);
            aiDbFieldsBackIndex = new int[iFirstFreeCol + 1];
            for (int iIndex = 1; iIndex < iFirstFreeCol + 1; iIndex++)
                aiDbFieldsBackIndex[iIndex] = -1;


            String fieldName;
            JetUProcField dbf;
            Enumeration enNames = htDbFields.keys();

            while (enNames.hasMoreElements()) {
                fieldName = (String) enNames.nextElement();
                dbf = (JetUProcField) htDbFields.get(fieldName);
                iQryCols = dbf.getColIndex();
                vecDbFields.addElement(fieldName);
                aiDbFieldsBackIndex[iQryCols] = iPos++;
            }
        }
        // Formulas are fetched even when no DbProcedure has been created.
        vecFormulas = fmlsContainer.getFormulas();
    }


    @Override
    protected void _getResultSet()
            throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
        // Set before execution so end() still closes the procedure if getResultSet throws.
        bStarted = true;
        try {
            // A JRStopEngineException is swallowed, leaving rs unchanged.
            rs = dbProcedure.getResultSet();
        } catch (JRStopEngineException ex) {
            ;
        }
    }


    @Override
    public void end() throws SQLException {
        // Close errors on the result set are ignored so the procedure close below still runs.
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            }
        }
        if (dbProcedure != null) {
            // Closes the procedure once per start; resetting bStarted makes a repeated end() do
            // nothing further.
            if (bStarted) {
                bStarted = false;
                dbProcedure.close();
            }
        }
    }


    @Override
    public String getSqlStatement() {
        // Needs createDbQuery to have run first; the text comes from the DbProcedure, not from a
        // user-defined statement.
        return dbProcedure.getSqlStatement();
    }


    @Override
    public boolean supportServerSubLink() {
        // Sub-link filtering cannot be pushed into the procedure call.
        return false;
    }


    @Override
    public boolean supportOrderBy() {
        // The procedure decides its own row order, so setOrderBy below ignores its arguments.
        return false;
    }


    @Override
    public void setOrderBy(Vector ebdCols, Vector orders) {
        ;
    }


    @Override
    public JRColDesc[] getColDescs() {
        // The array is indexed by each field's 1-based column index and sized field count plus
        // one, so slot 0 and any unused index stay null.
        Vector vectProCols = uProcedure.getFields();
        int iCount = vectProCols.size();
        JRColDesc[] colDescs = null;
        JetUProcField fld;
        colDescs = new JRColDesc[iCount + 1];

        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            fld = (JetUProcField) vectProCols.elementAt(iIndex);
            int index = fld.getColIndex();
            DbColDesc colDesc = fld.getColDesc();
            String fldName = fld.getResourceName();
            colDescs[index] = new JRColDesc(
                    fldName,
                    colDesc.getSqlType(),
                    colDesc.getPrecision(),
                    colDesc.getScale(),
                    colDesc.getNullable());
        }
        return colDescs;
    }


    @Override
    protected Vector getTotalCols() {
        // Returns every procedure field, mapped or not.
        return uProcedure.getFields();
    }


    @Override
    protected void setUserDefinedSqlString() {
    }


    @Override
    public void clearMem() {
        super.clearMem();
        try {
            // Runs after the base cleanup to close the result set and the procedure; failures are
            // printed, not rethrown.
            end();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DbProcedure getDbProcedure() {
        return dbProcedure;
    }

}
