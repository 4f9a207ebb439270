/*
 * Runs a universe file query as a report data source by building its SQL text from the query's
 * statement and parameter values. setQuery looks up the JetUFileQuery by name and keeps the
 * FileQuery from getCopy(). initMappingFields rejects requested fields that are not columns of
 * that query. initQuery parses the statement and registers each parameter. createDbQuery builds
 * the DbQuery and hands it the statement resolved with current parameter values, and updateSubLink
 * repeats that step when sublinks feed parameters.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUParameter;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;

public class UFileQueryEngine extends UQueryEngine
{

    protected JetUFileQuery uFileQuery;
    /**
     * Taken from getCopy() in setQuery; every parse and resolve call below works on this object,
     * so setQuery must run before them.
     */
    protected FileQuery fileQuery;
    /**
     * Keyed by each JetUParameter found in the parsed statement; putParamToFileQueryBuf overwrites
     * the values with ParamDesc entries from paramsBuff.
     */
    protected Hashtable htPsqlParamPair = null;
    private static JRLogger logger = JRLogger.getLogger(UFileQueryEngine.class.getName());


    /**
     * Both constructors only forward to UQueryEngine; the file-query behaviour comes from the
     * overridden hooks below.
     */
    public UFileQueryEngine(JetUUniverse unvs, String strUserName, String theDatasource,
                                Vector vecDbFields, Vector vecRptFmls, Vector vecWhere,
		                          boolean localOnly)
                            throws
                                CannotFindEntity,
                                CannotFindFrmlRefFld,
                                FormulaHasGrammarError,
                                CannotUseGlobalVarInFrmlWhere,
                                FormulaRingException,
                                ParseFormulaFailedException,
                                QueryWhereFormulaGrammarError,
                                FldNotFoundInQuery,
                                SubLinkError
	{
		super(unvs, strUserName, theDatasource, vecDbFields, vecRptFmls, vecWhere, localOnly);
	}

	public UFileQueryEngine(JetUUniverse unvs, String strUserName, String theDatasource,
                                Vector vecDbFields, Vector vecRptFmls, Vector vecWhere,
                                Vector vecOrderBy, boolean localOnly)
	  throws CannotFindEntity,CannotFindFrmlRefFld,FormulaHasGrammarError,CannotUseGlobalVarInFrmlWhere,FormulaRingException,
	    ParseFormulaFailedException,QueryWhereFormulaGrammarError,FldNotFoundInQuery,SubLinkError
	{
		super(unvs, strUserName, theDatasource, vecDbFields, vecRptFmls, vecWhere,vecOrderBy, localOnly);
	}

	protected void setQuery(String queryName,String rsrcNameOwner)
	{
		super.setQuery(queryName,rsrcNameOwner);

		// The cast requires the named queriable to be a JetUFileQuery; any other type throws
		// ClassCastException here.
		uFileQuery = (JetUFileQuery) unvs.getQueriableByResourceName(queryName, rsrcNameOwner);
		fileQuery = uFileQuery.getFileQuery().getCopy();
	}


	protected void initMappingFields() throws CannotFindEntity,
	                                        CannotFindFrmlRefFld,
                                          FormulaHasGrammarError,
                                          FldNotFoundInQuery
    {
    	// The superclass fills htDbFields first, so the loop below sees every mapped field.
    	super.initMappingFields();

        // Every mapped field must be a field of this file query.
		Enumeration allKeys = htDbFields.keys();
		while (allKeys.hasMoreElements())
		{
    			Object keyFld_Oper_Ref = allKeys.nextElement();
    			JetUDBField dbField_X = (JetUDBField) htDbFields.get(keyFld_Oper_Ref);
    			if (! (dbField_X instanceof JetUFileQueryField))
    			{
    				throw new FldNotFoundInQuery(strQueryName, (String)keyFld_Oper_Ref);
    			}
    			JetUFileQueryField fqField = (JetUFileQueryField) dbField_X;
    			// This is a reference comparison, so a field of a different JetUFileQuery object
    			// is rejected even if that query is otherwise identical.
    			if (fqField.getFileQuery() != uFileQuery)
    			{
    				throw new FldNotFoundInQuery(strQueryName, (String)keyFld_Oper_Ref);
    			}
		}
    }

    /*
     * Collects only the names of the parameters in the FileQuery.
     */
    void initParamNamesInQry() {
	    // With true, only the upper-case names go into localOnlyNames and no parameter is
	    // registered through putParameter.
	    putParamInFileQueryToBuf(true);
    }



    protected void initQuery()
    {
        putParamInFileQueryToBuf();
    }

    protected void putParamInFileQueryToBuf() {
    	putParamInFileQueryToBuf(false);
    }


    protected void putParamInFileQueryToBuf(boolean namesOnly) {
	    fileQuery.parseStatement(unvs, dataSourceName, jCnnt, rptUserName);
	    htPsqlParamPair = fileQuery.getParameterValuePairs();
	    int paramSize = htPsqlParamPair.size();

	    Enumeration keys = null;
        keys = htPsqlParamPair.keys();

	    while (keys.hasMoreElements())
        {
	        JetUParameter param2 = (JetUParameter) keys.nextElement();
	        // Parameters are keyed by upper-case resource name, so two references differing only
	        // in case resolve to one entry.
	        String paramResName = param2.getResourceNameInUpperCase();

	        if (namesOnly) {
	            localOnlyNames.add(paramResName);
            } else {
                putParameter(paramResName, param2);
            }

        }
    }

    /**
     * Runs before each resolve so the pair table carries the current values; since Hashtable
     * rejects null values, every parameter in the statement needs an entry in paramsBuff by its
     * upper-case name.
     */
    protected void putParamToFileQueryBuf() {
	    htPsqlParamPair = fileQuery.getParameterValuePairs();
	    int paramSize = htPsqlParamPair.size();

	    Enumeration keys = null;
        keys = htPsqlParamPair.keys();

        while (keys.hasMoreElements())
        {
	        JetUParameter param = (JetUParameter) keys.nextElement();
	        String paramResName = param.getResourceNameInUpperCase();
            ParamDesc paramDesc = (ParamDesc) paramsBuff.get(paramResName);
	        // Only values of existing keys are replaced, so the table's size is unchanged while
	        // its keys are enumerated.
	        htPsqlParamPair.put(param, paramDesc);
        }
    }

    protected void createDbQuery() throws FldNotFoundInQuery
    {
        // Isolation level and read-only mode come from the file query's own settings rather than
        // from the engine.
        JdbcDatabase dbJd = createJdbcDatabase(uFileQuery.getTransactionIsolation(),uFileQuery.getReadOnly());
        JetUSupportInfo jsupport = getSupportInfo();
        dbQuery = new DbQuery(dbJd,jsupport.getExtraNameChar(),
                                                             jsupport.getQuoteChar(),
                                                             jsupport.getExtraKeywords());
        dbQuery.setJdbcDriversConfig(jdbcDriversConfig);
        dbQuery.setFileQueryId();

        // The statement is set last, after the driver config, because it needs the parameter
        // values gathered by initQuery.
        setFileQueryStatement();
    }

    protected void setFileQueryStatement() {
	    putParamToFileQueryBuf();
        // The SQL text actually executed has parameter values resolved in, while the unresolved
        // text is stored separately as the raw statement.
        dbQuery.setSqlStatement(fileQuery.getResolvedStatement(unvs, dataSourceName, jCnnt, rptUserName));
	    dbQuery.setRawSqlStatement(fileQuery.getStatement());
	    dbQuery.setDbCatalogName(fileQuery.getQualifier());
    }

    public void updateSubLink(Vector vecValueList)
    {
        super.updateSubLink(vecValueList);

        // Without parameter links, a sublink change cannot alter the statement, so it is not
        // resolved again.
        if (!paramLinks.isEmpty()) {
            setFileQueryStatement();
        }
    }

    /**
     * Back-index arrays are addressed by 1-based file column index, so slot 0 is unused and
     * columns not requested stay -1. Example: three columns, with the keys for columns 3 and 1
     * enumerated in that order, gives vecDbFields [k3, k1] and back-index [0, 2, -1, 1]; positions
     * follow Hashtable enumeration order, not column order.
     */
    protected void prepareBuffers()
    {
    	if (dbQuery!=null)
    	{
			Vector queryFields = uFileQuery.getFields();
			int fldSize = queryFields.size();
			int fields_index = 1;
			// The size passed here is only an initial capacity; elements are appended below.
			vecDbFields = new Vector(htDbFields.size()+1);
			aiDbFieldsBackIndex = new int[fldSize + 1];
			for(int ii = 1; ii < fldSize + 1; ii++)
			{
				aiDbFieldsBackIndex[ii] = -1;
			}
			Enumeration allKeys = htDbFields.keys();
			while( allKeys.hasMoreElements() )
			{
				Object keyFld_Oper_Ref = allKeys.nextElement();

				JetUFileQueryField fileQryFld = (JetUFileQueryField) htDbFields.get(keyFld_Oper_Ref);
				int colIndexInFile = fileQryFld.getColIndex();
				vecDbFields.addElement(keyFld_Oper_Ref);
				aiDbFieldsBackIndex[colIndexInFile] = fields_index;
				fields_index++;
			}

			// The same column-to-position mapping is built for fields used only in a local where
			// clause.
			if(htDbFieldsInLocalWhere != null )
			{
				int fieldsInLocalWhere_index = 1;
				vecDbFieldsInLocalWhere = new Vector(htDbFieldsInLocalWhere.size()+1);
				aiDbFieldsInLocalWhereBackIndex = new int[fldSize + 1];
				for(int ii = 1; ii < fldSize + 1; ii++)
				{
					aiDbFieldsInLocalWhereBackIndex[ii] = -1;
				}
				allKeys = htDbFieldsInLocalWhere.keys();
				while( allKeys.hasMoreElements() )
				{
					Object keyFld_Oper_Ref = allKeys.nextElement();

					JetUFileQueryField fileQryFld = (JetUFileQueryField) htDbFieldsInLocalWhere.get(keyFld_Oper_Ref);
					int colIndexInFile = fileQryFld.getColIndex();
					vecDbFieldsInLocalWhere.addElement(keyFld_Oper_Ref);
					aiDbFieldsInLocalWhereBackIndex[colIndexInFile] = fieldsInLocalWhere_index;
					fieldsInLocalWhere_index++;
				}
			}
    	}

    	// Formulas are refreshed even when no DbQuery exists yet.
    	vecFormulas = fmlsContainer.getFormulas();
    }

    /**
     * Both capability checks answer false for every file query.
     */
    public boolean supportServerSubLink()
    {
    	return false;
    }

    public boolean supportOrderBy()
    {
    	return false;
    }

    //---- Not implemented
    public void setOrderBy(Vector vecOrderBy, Vector vecOrderByDir)
    {
    }

    /**
     * The result is indexed by each field's 1-based column index, so slot 0 stays null; for two
     * fields at columns 1 and 2 the result is [null, d1, d2], and a column index above the field
     * count would throw ArrayIndexOutOfBoundsException.
     */
    public JRColDesc[] getColDescs()
    {
    	Vector qryFields = uFileQuery.getFields();
    	int fldSize = qryFields.size();
    	JRColDesc[] colDescs = new JRColDesc[fldSize+1];

		for(int ii=0; ii<fldSize; ii++ )
		{
			JetUFileQueryField qryField = (JetUFileQueryField) qryFields.elementAt(ii);
			int colIndex = qryField.getColIndex();
			DbColDesc dbColDesc = qryField.getColDesc();

            // The column is named after the field's resource name in the file query.
            String colName = qryField.getResourceName();

			colDescs[colIndex] = new JRColDesc(colName,dbColDesc.getSqlType(),
													dbColDesc.getPrecision(),
													dbColDesc.getScale(),
													dbColDesc.getNullable());
		}
        return colDescs;
    }

    /**
     * Returns every field of the file query, including those the report did not request.
     */
    protected Vector getTotalCols()
    {
       return uFileQuery.getFields();
    }

    protected void setUserDefinedSqlString()
    {

    }


}
