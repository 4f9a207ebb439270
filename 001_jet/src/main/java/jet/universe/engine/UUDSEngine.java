/*
 * Runs report queries against a user-written data source class named by a JetUUserDataSource,
 * fetching rows from that class instead of sending SQL. setQuery resolves the definition, and
 * initQuery loads the class dynamically and buffers its parameter descriptors. createDbQuery and
 * updateSubLink then turn the current parameter values into either a filled-in parameter string or
 * a map of JRParameter objects. _getResultSet picks the fetch call by the interfaces the class
 * implements, and end releases the result once. prepareBuffers and updateColMap map field
 * positions to column indexes, while isResultSetSource decides which of the two source fields
 * every step uses.
 */
package jet.universe.engine;

import com.mirevo.util.loader.DynamicClassManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * Query engine for queries based on a JetUUserDataSource.
 */
public class UUDSEngine extends jet.universe.engine.UQueryEngine {

    /**
     * The data source definition this engine queries, resolved by setQuery. initMappingFields
     * compares each mapped field's owner against it by reference, so a field belonging to another
     * definition object is refused.
     */
    protected JetUUserDataSource uUDS;

    /**
     * Set by initQuery when the loaded class implements JRUserDataSource, and used only while
     * isResultSetSource is false.
     */
    JRUserDataSource userDataSource = null;

    /**
     * Set by initQuery when the loaded class implements JRResultSet; _getResultSet then uses it
     * directly as the result set.
     */
    JRResultSet resultSetSource = null;

    /**
     * Chooses which of the two source fields the parameter, fetch and release steps use. A class
     * that is a JRUserDataSource takes that path even if it also implements JRResultSet, because
     * initQuery tests that interface first.
     */
    boolean isResultSetSource = false;

    /**
     * The parameter template with each name replaced by its value, built by
     * putParameterToDataSource for sources that are not JREnhancedUserDataSource and passed to
     * their getResultSet.
     */
    String parameterString = null;

    /**
     * Maps an upper-case parameter name to a JRParameter. It is filled only for
     * JREnhancedUserDataSource sources and handed to their getResultSet together with the raw
     * template.
     */
    Hashtable parameterValues = new Hashtable();

    /**
     * Maps a lower-case result set column name to its 1-based column index. updateColMap fills it
     * and isInRst reads it.
     */
    Hashtable columnIndexByName = new Hashtable();

    private static JRLogger logger = JRLogger.getLogger(UUDSEngine.class.getName());

    /**
     * Create a engine to handle Query based on JetUUserDataSource
     * 
     * @param universe
     *            Universe that contains all model definition.
     * @param strDataSourceName
     *            The data source name of the query
     * @param strQueryName
     *            The name of query to get or build the query string
     * @param vecDbFields
     *            A vector of selected database field
     * @param vecFormula
     *            A vector of selected formula names
     * @param vecLocalLink
     *            A vector of selected local where condition
     * @param bUseQuery2Buffer
     *            Passed on to the base query engine
     * @exception CannotFindEntity
     * @exception CannotFindFrmlRefFld
     * @exception FormulaHasGrammarError
     * @exception CannotUseGlobalVarInFrmlWhere
     * @exception FormulaRingException
     * @exception ParseFormulaFailedException
     */
    public UUDSEngine(JetUUniverse universe, String strDataSourceName, String strQueryName, Vector vecDbFields,
            Vector vecFormula, Vector vecLocalLink, boolean bUseQuery2Buffer) throws CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        super(universe, strDataSourceName, strQueryName, vecDbFields, vecFormula, vecLocalLink, bUseQuery2Buffer);
        // The flag is assigned after the base constructor returns, so anything that constructor
        // runs still sees the value it had before this line.
        bUseUserDataSource = true;
    }

    /**
     * Passed to JRUserInstanceDataSource sources inside initQuery. setInstance therefore has to
     * come before initQuery for the source to receive it, and later calls do not reach a source
     * that is already loaded.
     */
    private EngSInfo instance = null;

    public void setInstance(EngSInfo instance) {
        this.instance = instance;
    }

    public EngSInfo getInstance() {
        return instance;
    }

    protected void setQuery(String strDataSourceName, String strQueryName) {
        super.setQuery(strDataSourceName, strQueryName);
        // The result is cast, so a queriable of any other type raises ClassCastException here.
        uUDS = (JetUUserDataSource) unvs.getQueriableByResourceName(strDataSourceName, strQueryName);
    }

    /**
     * Verify that every mapped field is a field of this user data source.
     */
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
            FldNotFoundInQuery {
        // The base mapping runs first, then every mapped field is checked. A field that is not a
        // JetUUDSField, or that belongs to a different JetUUserDataSource object, raises
        // FldNotFoundInQuery naming this query and the field.
        super.initMappingFields();
        Enumeration enumeration = htDbFields.keys();
        while (enumeration.hasMoreElements()) {
            Object currentFldName = enumeration.nextElement();
            JetUDBField currentField = (JetUDBField) htDbFields.get(currentFldName);
            if (!(currentField instanceof JetUUDSField)) {
                throw new FldNotFoundInQuery(strQueryName, (String) currentFldName);
            } else if (((JetUUDSField) currentField).getUDS() != uUDS) {
                throw new FldNotFoundInQuery(strQueryName, (String) currentFldName);
            }
        }
    }

    /**
     * Add new sub-links to this engine. This method may be called more times
     * than once.
     * 
     * @param link
     *            A vector of sub-link
     */
    public void updateSubLink(Vector link) {
        super.updateSubLink(link);
        // Parameter values are rebuilt only when parameter links exist. With none, parameterString
        // and parameterValues keep whatever they held before.
        if (!paramLinks.isEmpty()) {
            putParameterToDataSource();
        }
    }

    /**
     * Load UserDataSource from class, get parameter names. But we can not find
     * out what columns are there. It must invoke userDataSource's
     * getResultSet().
     * 
     */
    void initParamNamesInQry() throws LoadUserDataSourceException {
        initQuery();
    }

    /**
     * Load UserDataSource from class, get parameter names. But we can not find
     * out what columns are there. It must invoke userDataSource's
     * getResultSet().
     * 
     */
    protected void initQuery() throws LoadUserDataSourceException {
        initQuery(false);
    }

    /**
     * Instantiates the class named by uUDS through DynamicClassManager using its no-argument
     * constructor. Failures map to LoadUserDataSourceException codes: 1 when the class is not
     * found, 2 when instantiation fails, and 3 on illegal access; code 3 is also used when reading
     * parameters fails. With initfilterdbfield true, parameter names are recorded in
     * localOnlyNames instead of paramsBuff.
     */
    protected void initQuery(boolean initfilterdbfield) throws LoadUserDataSourceException {
        String strUDSClassName = uUDS.getUDSClassName();
        try {
            // A class that is neither a JRUserDataSource nor a JRResultSet is refused (code 6).
            Object udsimpl = DynamicClassManager.getInstance().getClass(strUDSClassName).newInstance();
            if (udsimpl instanceof JRUserDataSource) {
                userDataSource = (JRUserDataSource) udsimpl;
                isResultSetSource = false;
                // The instance is set before any parameters are read, so the source already holds
                // it when getParameterNames runs.
                if (userDataSource instanceof JRUserInstanceDataSource)
                    ((JRUserInstanceDataSource) userDataSource).setInstance(instance);
            } else if (udsimpl instanceof JRResultSet) {
                resultSetSource = (JRResultSet) udsimpl;
                isResultSetSource = true;
            } else
                throw new LoadUserDataSourceException(6, strUDSClassName);
        } catch (ClassNotFoundException e) {
            throw new LoadUserDataSourceException(1, strUDSClassName);
        } catch (InstantiationException e) {
            throw new LoadUserDataSourceException(2, strUDSClassName);
        } catch (IllegalAccessException e) {
            throw new LoadUserDataSourceException(3, strUDSClassName);
        }

        try {
            /**
             * put Parameter in UserDataSource to Buffer
             */
            if (initfilterdbfield)
                putParamInUDSToBuf(true);
            else
                putParamInUDSToBuf();
        } catch (JRUserDataSourceException e) {
            throw new LoadUserDataSourceException(3,
                    "Can not load the parameter to a Properties object.");
        }
    }

    /**
     * Put all parameters in UserDataSource to the Buffer
     */
    protected void putParamInUDSToBuf() throws JRUserDataSourceException {
        putParamInUDSToBuf(false);
    }

    /**
     * Put all parameters in UserDataSource to the Buffer
     */
    protected void putParamInUDSToBuf(boolean initfilterdbfield) throws JRUserDataSourceException {
        // Enhanced sources list their own parameter names from the template. Every other source,
        // including a JRResultSet, has the names parsed out of uUDS.getParameter() by DbTools. In
        // filter mode only the upper-cased name is recorded and nothing is buffered.
        if (!isResultSetSource && userDataSource instanceof JREnhancedUserDataSource) {
            Vector vecParamNames = ((JREnhancedUserDataSource) userDataSource).getParameterNames(uUDS.getParameter());
            int length = vecParamNames.size();
            String strParamName = null;
            for (int i = 0; i < length; i++) {
                strParamName = (String) vecParamNames.elementAt(i);
                if (initfilterdbfield)
                    localOnlyNames.add(strParamName.toUpperCase());
                else
                putParamToBuf(strParamName);
            }
        } else {
            StringBuffer param = new StringBuffer(uUDS.getParameter());
            String strParamName = null;
            // The loop relies on each call consuming the name it returns from param. A new
            // separator buffer is passed on each call because the text between names is not used
            // here.
            while ((strParamName = DbTools.getFirstParameterNameInString(param, new StringBuffer())) != null) {
                if (initfilterdbfield)
                    localOnlyNames.add(strParamName.toUpperCase());
                else
                putParamToBuf(strParamName);
            }
        }
    }

    /**
     * Put a parameter to buffer
     * 
     * @param strName
     *            The name of Parameter
     */
    protected void putParamToBuf(String strName) {
        // Names for which isSpecialField returns anything other than -1 are not universe
        // parameters and are skipped. putParameterToDataSource fills code 0 with the report user
        // name instead.
        if (DbTools.isSpecialField(strName) != -1) {
            return;
        }
        // Only names that resolve to a JetUParameter in this data source's database are buffered;
        // any other name is dropped without error.
        JetUResourceEntity res = unvs.getDatabase(dataSourceName).getResourceByName(strName);
        if (res != null && res instanceof JetUParameter) {
            ParamDesc paramDesc = ((JetUParameter) res).getParamDesc();
            String column = paramDesc.getColumn();

            // beColumn becomes 4 only when it is currently 0 and the parameter names a non-empty
            // column; every other case stores 0. The descriptor object itself is stored under the
            // upper-cased name, so later value changes on it are seen through paramsBuff.
            if ((paramDesc.getBeColumn() == 0) && (column != null) && (column.length() > 0)) {
                paramDesc.setBeColumn(4);
            } else {
                paramDesc.setBeColumn(0);
            }
            paramsBuff.put(strName.toUpperCase(), paramDesc);
        }
    }

    protected void putParameterToDataSource() {
        // Enhanced sources get a map that wraps every buffered descriptor in a JRParameter. All
        // other sources get parameterString, rebuilt from the template.
        if (!isResultSetSource && userDataSource instanceof JREnhancedUserDataSource) {
            Enumeration enumParams = null;
            String strParamName = null;
            ParamDesc pdValue = null;
            JRParameter p = null;

            enumParams = paramsBuff.keys();
            while (enumParams.hasMoreElements()) {
                strParamName = (String) enumParams.nextElement();
                pdValue = (ParamDesc) paramsBuff.get(strParamName);
                p = new JRParameter(pdValue);
                parameterValues.put(strParamName, p);
            }
        } else {
            StringBuffer finalParamSentence = new StringBuffer();
            StringBuffer param = new StringBuffer(uUDS.getParameter());
            String sourceParam = param.toString(); // holds the original parameter string
            StringBuffer seperator = new StringBuffer();
            String strParamName = null;
            ParamDesc pdValue = null;

            Hashtable paramsNameFormattedValueTypePair = uUDS.getNameFormatPair();
            // Walks the template name by name while the parser fills seperator. seperator is
            // appended only when something is written for a name, so a name with no buffered value
            // and no handled special code writes neither a value nor that separator text.
            while ((strParamName = DbTools.getFirstParameterNameInString(param, seperator)) != null) {
                // Buffer keys are upper-case, while the format table is looked up with the name
                // exactly as it appears in the template.
                pdValue = (ParamDesc) paramsBuff.get(strParamName.toUpperCase());
                if (pdValue != null) {
                    finalParamSentence.append(seperator);
                    String formattedValue = (String) paramsNameFormattedValueTypePair.get(strParamName);
                    // A non-String value with a configured format is rendered by getDisplayValue
                    // in the default locale with that format swapped in. The descriptor's own
                    // format is then restored, so the shared descriptor is unchanged for later
                    // calls. String values and values without a format use toString of the raw
                    // value.
                    if (!pdValue.type.equalsIgnoreCase("String") && formattedValue != null) {/*
                                                                                              * 需要对参数进行格式化
                                                                                              */
                        String oldFormatString = pdValue.getFormat();
                        pdValue.setFormat(formattedValue);
                        // For OracleProcedureUDS each value is escaped against the whole original
                        // template, which escapeParameter checks for INPARAMVALUE.
                        if (userDataSource instanceof OracleProcedureUDS) {
                            finalParamSentence.append(escapeValue(pdValue.getDisplayValue(pdValue.getValue(),
                                    Locale.getDefault()), sourceParam));
                        } else {
                            finalParamSentence.append(pdValue.getDisplayValue(pdValue.getValue(), Locale.getDefault()));
                        }
                        pdValue.setFormat(oldFormatString);

                    } else {
                        if (userDataSource instanceof OracleProcedureUDS) {
                            finalParamSentence.append(escapeValue(pdValue.getValue().toString(), sourceParam));
                        } else {
                            finalParamSentence.append(pdValue.getValue().toString());
                        }
                    }
                } else {
                    // Code 0 is the only special field handled. It writes the report user name, or
                    // an empty string when that is null; other codes write nothing.
                    switch (DbTools.isSpecialField(strParamName)) {
                    case 0:
                        finalParamSentence.append(seperator);
                        if (userDataSource instanceof OracleProcedureUDS) {
                            finalParamSentence.append(rptUserName == null ? "" : escapeValue(rptUserName, sourceParam));
                        } else {
                            finalParamSentence.append(rptUserName == null ? "" : rptUserName);
                        }
                        break;
                    }
                }
            }
            // Appends whatever seperator holds once the parser finds no further name.
            finalParamSentence.append(seperator);
            parameterString = finalParamSentence.toString();
        }
    }

    /**
     * These are the characters that can trigger escaping of OracleProcedureUDS values. Each
     * escaped character gets two backslash characters before it, and INPARAMVALUE in the template
     * selects the variant that leaves the last two commas alone.
     */
    private static char COMMA = ',';
    private static char escapeChar = '\\';
    private static String IN_PARAM_VALUE = "INPARAMVALUE";
    private static char SEMICOLON = ';';
    private static char AMPERSAND = '&';

    /**
     * Returns null for null input. A value is left unchanged unless it contains a comma, semicolon
     * or ampersand. Without INPARAMVALUE, semicolons are not escaped, so "a;b" comes back as it
     * went in.
     */
    private String escapeValue(String value, String paramName) {
        if (value == null)
            return null;
        if (value.indexOf(COMMA) != -1 || value.indexOf(SEMICOLON) != -1 || value.indexOf(AMPERSAND) != -1) {
            value = escapeParameter(value, paramName);
        }
        return value;
    }

    /**
     * paramName receives the whole template, not a single name. Without INPARAMVALUE, commas and
     * ampersands each get two backslashes in front, so "a,b&c" becomes a\\,b\\&c. With it,
     * semicolons and ampersands are always escaped, but the last two commas stay plain and only
     * earlier ones are escaped, so "1,2,3,4" becomes 1\\,2,3,4.
     */
    private String escapeParameter(String value, String paramName) {
        StringBuffer sb = new StringBuffer();
        char[] chs = value.toCharArray();
        String newStr = "";
        if (paramName.indexOf(IN_PARAM_VALUE) == -1) {
            for (int i = 0; i < chs.length; i++) {
                if (chs[i] == COMMA) {
                    sb.append(escapeChar);
                    sb.append(escapeChar);
                } else if (chs[i] == AMPERSAND) {
                    sb.append(escapeChar);
                    sb.append(escapeChar);
                }
                sb.append(chs[i]);
            }
            newStr = sb.toString();
        } else {
            // marker counts commas met from the right end, so it first exceeds 2 at the third
            // comma from the end.
            int marker = 0;

            // escape from the end; only commas after the last two are escaped
            int j = chs.length;
            for (int i = j - 1; i >= 0; i--) {
                if (chs[i] == SEMICOLON) {
                    sb.append(escapeChar);
                    sb.append(escapeChar);
                } else if (chs[i] == COMMA) {
                    marker++;
                    if (marker > 2) {
                        sb.append(escapeChar);
                        sb.append(escapeChar);
                    }
                } else if (chs[i] == AMPERSAND) {
                    sb.append(escapeChar);
                    sb.append(escapeChar);
                }
                sb.append(chs[i]);
            }
            String szReverse = sb.toString();
            char[] chsReverse = szReverse.toCharArray();
            // reverse back to the original order
            for (int i = chsReverse.length - 1; i >= 0; i--) {
                // The reversed text holds each escaped character right after its two backslashes.
                // Reading it backward meets the character first and emits the backslashes before
                // it again; i -= 2 then skips both backslashes so they are not written twice.
                if (chsReverse[i] == SEMICOLON) {
                    if (i > 0 && chsReverse[i - 1] == escapeChar) {
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i]);
                        i -= 2;
                    } else {
                        newStr += String.valueOf(chsReverse[i]);
                    }
                } else if (chsReverse[i] == COMMA) {
                    if (i > 0 && chsReverse[i - 1] == escapeChar) {
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i]);
                        i -= 2;
                    } else {
                        newStr += String.valueOf(chsReverse[i]);
                    }
                } else if (chsReverse[i] == AMPERSAND) {
                    if (i > 0 && chsReverse[i - 1] == escapeChar) {
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i - 1]);
                        newStr += String.valueOf(chsReverse[i]);
                        i -= 2;
                    } else {
                        newStr += String.valueOf(chsReverse[i]);
                    }
                } else {
                    newStr += String.valueOf(chsReverse[i]);
                }
            }
        }
        return newStr;
    }

    /**
     * Create a string/object(!) of sql query. This method must be implemented.
     */
    protected void createDbQuery() throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException {
        // Builds parameterString or parameterValues from the buffered descriptors; no SQL text is
        // produced by this engine.
        putParameterToDataSource();
    }

    /**
     * The columns asked of a JRResultSet source: every column of the data source at its own column
     * index (slot 0 unused), by the name the source gives it; the engine reads a field at its index.
     */
    public JRColDesc[] getColDescs() {
        // prepareBuffers runs first so the field tables are current. Each field's column index
        // must lie between 0 and the field count, or the array store fails; slots not used by any
        // field stay null.
        prepareBuffers();
        Vector fields = getTotalCols();
        JRColDesc[] colDescs = new JRColDesc[fields.size() + 1];
        for (int i = 0; i < fields.size(); i++) {
            JetUUDSField field = (JetUUDSField) fields.elementAt(i);
            DbColDesc dbColDesc = field.getColDesc();
            colDescs[field.getColIndex()] = new JRColDesc(dbColDesc.getColName(), dbColDesc.getSqlType(),
                    dbColDesc.getPrecision(), dbColDesc.getScale(), dbColDesc.getNullable());
        }
        return colDescs;
    }

    public boolean haveLocalWhere() {
        return !localLinks.isEmpty();
    }

    protected void prepareBuffers() {
        // Works only once a source is loaded. It rebuilds vecDbFields in htDbFields enumeration
        // order, and rebuilds aiDbFieldsBackIndex sized for all uUDS fields so that each slot maps
        // to a field's 1-based position in vecDbFields. Unused slots hold -1, and vecFormulas is
        // refreshed in every case.
        if (userDataSource != null || resultSetSource != null) {
            int n = uUDS.getFields().size();
            int k = 1;
            vecDbFields = new Vector(htDbFields.size() + 1);
            aiDbFieldsBackIndex = new int[n + 1];
            for (int i = 1; i < n + 1; i++)
                aiDbFieldsBackIndex[i] = -1;

            // With the cached query, slot i simply holds i, which requires no more mapped fields
            // than uUDS has fields.
            if (bUseCacheQuery) { // no need re-indexed
                int i = 1;
                Enumeration enumeration = htDbFields.keys();
                while (enumeration.hasMoreElements()) {
                    Object currentFldName = enumeration.nextElement();
                    JetUDBField currentField = (JetUDBField) htDbFields.get(currentFldName);
                    vecDbFields.addElement(currentFldName);
                    aiDbFieldsBackIndex[i] = k;
                    i++;
                    k++;
                }
            }
            // index each field by its column index in the user data source
            else {
                // Here the slot is the field's column index. For example, A at column 3 enumerated
                // before B at column 1 gives vecDbFields [A, B], slot 3 = 1, slot 1 = 2 and slot 2
                // = -1.
                Enumeration enumeration = htDbFields.keys();
                while (enumeration.hasMoreElements()) {
                    Object currentFldName = enumeration.nextElement();
                    int index = ((JetUUDSField) (JetUDBField) htDbFields.get(currentFldName)).getColIndex();
                    vecDbFields.addElement(currentFldName);
                    aiDbFieldsBackIndex[index] = k;
                    k++;
                }
            }
        }
        vecFormulas = fmlsContainer.getFormulas();
    }

    protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
        ClassLoader contextClassLoader = null;
        // A JRResultSet source is initialized with every column descriptor and the parsed
        // parameter values, then used directly as rs.
        if (isResultSetSource) {
            String[] paramValues = uUDS.parseParameter();
            resultSetSource.initialize(getColDescs(), paramValues);
            rs = resultSetSource;
        } else {
            // The context class loader is switched to the DynamicClassManager root loader for the
            // fetch. It is restored in finally, even when the fetch throws.
            contextClassLoader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(DynamicClassManager.getInstance().getRootClassLoader());
                // The first matching interface wins. A security source with a non-null security
                // context gets parameterString with it, and an enhanced source gets the raw
                // template and parameterValues. An instance source and any other source get
                // parameterString, and an OracleProcedureUDS reaching the last branch receives
                // this engine's connection settings first.
                if (userDataSource instanceof JRSecurityUserDataSource && secCxt != null) {
                    rs = ((JRSecurityUserDataSource) userDataSource).getResultSet(secCxt, parameterString);
                } else if (userDataSource instanceof JREnhancedUserDataSource) {
                    rs = ((JREnhancedUserDataSource) userDataSource).getResultSet(uUDS.getParameter(), parameterValues,
                            true);
                } else if (userDataSource instanceof JRUserInstanceDataSource) {
                    rs = ((JRUserInstanceDataSource) userDataSource).getResultSet(parameterString);
                } else {
                    if (userDataSource instanceof OracleProcedureUDS) {
                        OracleProcedureUDS odpUDS = ((OracleProcedureUDS) userDataSource);
                        odpUDS.setDriverName(strJdbcDriver);
                        odpUDS.setPassword(strPSWD);
                        odpUDS.setURL(strURL);
                        odpUDS.setUserName(strUID);
                        odpUDS.setConnection(userDbConnection);
                        odpUDS.setJdbcDriversConfig(jdbcDriversConfig);
                    }
                    rs = userDataSource.getResultSet(parameterString);
                }
            } finally {
                Thread.currentThread().setContextClassLoader(contextClassLoader);
            }
        }
        // Marks the new result as open, so end releases it exactly once.
        resultClosed = false;
    }

    boolean resultClosed = false;

    /**
     * Releases at most once per fetch. A result-set source is closed, while any other source has
     * releaseResultSet called under the root class loader. If the release throws, resultClosed
     * stays false and a later end tries again.
     */
    public void end() throws SQLException {
        if (!resultClosed) {
            if (!isResultSetSource) {
                ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(
                            DynamicClassManager.getInstance().getRootClassLoader());
                    userDataSource.releaseResultSet();
                } finally {
                    Thread.currentThread().setContextClassLoader(contextClassLoader);
                }
            } else {
                resultSetSource.close();
            }
            resultClosed = true;
        }
    }

    /**
     * This engine reports no server-side sub-link support. supportOrderBy below reports no
     * ordering either, and setOrderBy ignores its arguments.
     */
    public boolean supportServerSubLink() {
        return false;
    }

    public boolean supportOrderBy() {
        return false;
    }

    public void setOrderBy(Vector desFields, Vector desDirs) {
        // do nothing
    }

    /**
     * Returns false when uUDS declares its metadata. Otherwise it reports a change only when the
     * result set has fewer columns than uUDS has fields: 4 columns against 5 fields gives true,
     * and 6 columns gives false.
     */
    public boolean metaChanged(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        if (uUDS.specifyMetaData.get())
            return false;
        if (rs == null || meta == null)
            return false;
        else {
            int n = meta.getColumnCount();
            int m = getTotalCols().size();
            return (n < m);
        }
    }

    /**
     * Maps each result set column index to a field's 1-based position in htDbFields enumeration
     * order, which is the order prepareBuffers gives vecDbFields. Names are compared in lower
     * case, and with duplicate column names the later index wins. Columns that match no field keep
     * -1.
     */
    public int[] updateColMap(ResultSet rs) throws SQLException {
        int i = 0, k = 1;
        Object currentFldName;
        Enumeration enumeration;

        ResultSetMetaData meta = rs.getMetaData();
        int n = meta.getColumnCount();

        // Sized for the larger of field count and column count, so every column index fits.
        int[] aiFields = new int[Math.max(getTotalCols().size(), n) + 1];
        for (i = 1; i < aiFields.length; i++)
            aiFields[i] = -1;

        // put column names and their global indexes into hashtable.
        for (i = 1; i <= n; i++) {
            columnIndexByName.put(meta.getColumnName(i).toLowerCase(), new Integer(i));
        }

        enumeration = htDbFields.keys();
        // k advances for every field, so a field missing from the result set still uses up its
        // position. For example, fields X, Y and Z against columns z and x give slot 1 = 3 and
        // slot 2 = 1, and Y's position 2 is never stored.
        while (enumeration.hasMoreElements()) {
            currentFldName = enumeration.nextElement();
            String fldName = ((JetUDBField) htDbFields.get(currentFldName)).getFldName().toLowerCase();
            if (columnIndexByName.containsKey(fldName)) {
                int currentIndexInRs = ((Integer) columnIndexByName.get(fldName)).intValue();
                aiFields[currentIndexInRs] = k;
                k++;
            } else {
                // this is a filter only field which may not in result set. skip it
                k++;
            }
        }
        return aiFields;
    }

    /**
     * Takes the column name from the last JetRptDBField among the column's references. A column
     * with no such reference, or whose name is not a mapped field, counts as present. Otherwise
     * presence means the field's lower-cased name appears in the column map built by updateColMap.
     */
    public boolean isInRst(JetRptColumn column) {
        JetUDBField dbFld = null;
        String fldname = null;
        JetObject[] refers = column.refers.get();
        for (int i = 0; i < refers.length; i++) {
            if (refers[i] instanceof JetRptDBField) {
                fldname = ((JetRptDBField) refers[i]).sNColumnName;
            }
        }
        if (fldname != null)
            dbFld = (JetUDBField) htDbFields.get(fldname);
        if (dbFld != null) {
            String fldNm = dbFld.getFldName().toLowerCase();
            // no column map built yet: treat every field as present
            if (columnIndexByName.size() <= 0)
                return true;
            return columnIndexByName.containsKey(fldNm);
        } else
            return true;
    }

    /**
     * Has no body, so no SQL text is set for this engine.
     */
    protected void setUserDefinedSqlString() {
    }

    /**
     * Returns every field of the data source, not just the mapped ones. getColDescs, metaChanged
     * and updateColMap size their work from this list.
     */
    public Vector getTotalCols() {
        return uUDS.getFields();
    }
}
