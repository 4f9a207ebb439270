/*
 * Runs a universe query against a hierarchical data source whose implementing class is loaded by
 * name, rather than against a SQL result set. setQuery binds the HDS entry, and initMappingFields
 * rejects any mapped field from another HDS. initQuery loads the source class and gathers
 * parameter descriptions into paramsBuff. createDbQuery fills those values into the HDS parameter
 * string and builds a tree of UFakeHDSTable nodes from the dotted table names of the used fields.
 * getHierarchicalDataset passes that tree and the filled-in string to the source, and end releases
 * the dataset once; where formulas and the security policy are kept alongside as filters.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityHierarchicalDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSNameFinder;
import jet.universe.psql.HDSWhereParser;
import jet.util.StringTools;
import jet.util.URIParameterResolver;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * The flat result-set methods return null, and ordering and server sub-links are reported
 * unsupported, so all data flows through getHierarchicalDataset.
 */
public class UHDSEngine extends UQueryEngine {

	/**
	 * Set by setQuery; initMappingFields compares each field's HDS with it by identity, not by
	 * name.
	 */
	protected JetUHierDataSource uHDS;
	
	// user hierarchical data source, loaded by class name;
	// setUsedFields tells it which fields are accessed
	JRHierarchicalDataSource hierarchicalDataSource = null;
	
	// the HDS parameter string with the parameter values filled in
	String resolvedParameter = null;
	
	Hashtable tableMap = new Hashtable();
	Hashtable columnMap = new Hashtable();
	
	/**
	 * The node created with no parent while createDbQuery builds the tree; it alone carries the
	 * resolved URI and is the tree handed to setUsedFields.
	 */
	UFakeHDSTable rootTable = null;

	/**
	 * Maps the value strings of the table given to setFormulaWhere to the where formulas of uHDS
	 * named by its keys; stays null until a non-empty table is given.
	 */
	protected Hashtable fmlWhere;
	private URIParameterResolver uriResolver;
	/**
	 * The field vector passed to the constructor; its order sets the order in which createDbQuery
	 * appends columns.
	 */
	private List fieldNames;
	

	/**
	 * Constructor of UHDSEngine.
	 */
	public UHDSEngine( JetUUniverse unvs,
				String strQueryName,
				String hdsName,
				Vector f, Vector p, Vector s, 
				boolean isMonitored)
		 throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
		CannotUseGlobalVarInFrmlWhere, FormulaRingException,
		ParseFormulaFailedException, QueryWhereFormulaGrammarError,
		FldNotFoundInQuery, SubLinkError {
		super(unvs, strQueryName, hdsName, f, p, s, isMonitored);
		bUseUserDataSource = true;
		
		uriResolver = new URIParameterResolver();
		fieldNames = f;
	}
	
	private EngSInfo instance = null;

	public void setInstance(EngSInfo s) {
		instance = s;
	}
	
	public EngSInfo getInstance() {
		return instance;
	}
	
	protected void setQuery( String resourceName, String dbName ){
		super.setQuery( resourceName , dbName ) ;
		// The resource found under this name must be a JetUHierDataSource, or the cast throws
		// ClassCastException.
		uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName( resourceName, dbName ) ; 
	}	
	
	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
		super.initMappingFields() ;

		// tests if the mapping fields (references) are all legal.
		// all these mapping fields must belong to current HDS.
		Enumeration e = htDbFields.keys() ;
		while( e.hasMoreElements() ){
			Object o = e.nextElement() ;
			JetUDBField f = (JetUDBField) htDbFields.get( o ) ;			
	
			// throws when the field is not in HDS or belongs to another HDS
			if( !(f instanceof JetUHDSField  && ((JetUHDSField )f).getHDS() == uHDS ) ) 
				throw new FldNotFoundInQuery( strQueryName, (String) o ) ;
		}
	}
	

	public void updateSubLink( Vector v ){
		super.updateSubLink( v );
		// The parameter string is rebuilt only when sub-links feed parameters, so the new values
		// reach the next getHierarchicalDataset call.
		if( ! paramLinks.isEmpty() )
			putParameterToDataSource();
	}
	
	/**
	 * Uses the class's no-argument constructor; codes 1, 2 and 3 tell a missing class, a failed
	 * instantiation and an inaccessible constructor apart.
	 */
	private void loadDataSource() throws LoadUserDataSourceException{
		String strClassName = uHDS.getClassName();
		try {
			hierarchicalDataSource = (JRHierarchicalDataSource)Class.forName( strClassName ).newInstance();
		} catch( java.lang.ClassNotFoundException cnfe ){
			throw( new LoadUserDataSourceException( 1, strClassName ) ) ;
		}catch ( java.lang.InstantiationException ie ){
			throw(new LoadUserDataSourceException( 2, strClassName ) ) ;
		}catch( java.lang.IllegalAccessException iae ){
				throw(new LoadUserDataSourceException( 3, strClassName ) ) ;
		}		
	}
	
	void initParamNamesInQry(){}
	
	protected void initQuery() throws LoadUserDataSourceException{
		// The source is loaded once per engine, and later calls reuse the same instance.
		if( hierarchicalDataSource == null )
			loadDataSource();
		try{
			putParamInHDSToBuf();
		}catch( JRUserDataSourceException jrue ){
			// Any failure while gathering parameters is reported as code 3 with a fixed message,
			// so the original exception is not passed on.
			throw( new LoadUserDataSourceException( 3, "Can not load the parameter to a Properties object." ) );
		}		
	}
	
	/**
	 * Parameter names come from three places, in this order: the HDS parameter string, the
	 * parameter names in the HDS URI, and the HDS parameter list.
	 */
	protected void putParamInHDSToBuf() throws JRUserDataSourceException
	{
		StringBuffer strBuf = new StringBuffer( uHDS.getParameter() );
		String strTmp = null;
		// The loop ends when no further parameter name is returned from the buffer.
		while( null != ( strTmp = DbTools.getFirstParameterNameInString( strBuf, new StringBuffer() ) ) )
			putParamToBuf( strTmp );

		uriResolver.setURI( uHDS.getURI() );
		Vector v = uriResolver.getParameterNames();
		for( int i = 0 ; i < v.size() ; i++ ) 
			putParamToBuf( ( String ) v.elementAt( i ) ) ; 		

		v = uHDS.getParams();		
		if( null!= v ){
			int size = v.size();
			for( int i=0 ; i<size ; i++ )
				putParamToBuf( ( String ) v.elementAt( i ) ) ;
		}		
	}
	
	/**
	 * Names that do not resolve to a JetUParameter in the database are skipped without error. Keys
	 * are upper-cased, so a name met in several places maps to one entry, and the last one stored
	 * wins.
	 */
	protected void putParamToBuf( String strParam ){
		JetUResourceEntity ue = unvs.getDatabase( dataSourceName ).getResourceByName( strParam );
		if( null != ue && ue instanceof JetUParameter ){
			ParamDesc pd = ( (JetUParameter) ue).getParamDesc();
			pd.setBeColumn( 0 );
			paramsBuff.put( strParam.toUpperCase(), pd );
		}		
	}	
	
	/**
	 * Builds resolvedParameter by appending, for each parameter name, the text read before it
	 * (strSeq) and then its value. A name missing from paramsBuff is checked as a special field,
	 * where code 0 gives the report user name, or "" if none is set.
	 */
	protected void putParameterToDataSource(){
		StringBuffer sbNew = new StringBuffer();
	
		StringBuffer strBuf = new StringBuffer( uHDS.getParameter() );
		StringBuffer strSeq = new StringBuffer();
		String strTmp = null;
		ParamDesc pd = null;
		while( null != ( strTmp = DbTools.getFirstParameterNameInString( strBuf, strSeq ) ) ){
			if( null != ( pd = (ParamDesc) paramsBuff.get( strTmp.toUpperCase() ) ) )
				sbNew.append(strSeq).append(pd.getValue().toString());
			else
				switch( DbTools.isSpecialField( strTmp ) ){
					case 0 : // report user name
						sbNew.append(strSeq).append(rptUserName==null? "":rptUserName);
						break;
				}
		}
		// Adds the text left after the last parameter name.
		sbNew.append(strSeq);
		resolvedParameter = sbNew.toString();
	}	
	
	/**
	 * For a field in table "a.b.c", nodes "a", "a.b" and "a.b.c" are created as needed, each with
	 * the previous one as parent, and "a" becomes rootTable. The column then goes on "a.b.c" with
	 * position cols.size()+1, so positions are 1-based in fieldNames order. Fields missing from
	 * htDbFields are skipped.
	 */
	protected void createDbQuery() throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException
	{
		putParameterToDataSource();
		Hashtable t = new Hashtable();
		
		for( int i = 0, size = fieldNames.size() ; i < size ; i++ ){
			Object o = fieldNames.get( i );
			JetUHDSField f = (JetUHDSField) htDbFields.get( o );
			if( f == null) continue;
			String strTabNameFull = ((JetUHDSTable)f.getParent()).getFullName();
			JetUHDSTable tab = (JetUHDSTable) f.getParent();
			String strColBind = f.getFullName();
			StringTokenizer seq = new StringTokenizer(strTabNameFull, ".");
			String fakeNameFull = "";
			UFakeHDSTable fake = null;
			
			// A table already in t needs no walk; its node is reused for the column.
			if( ( fake = (UFakeHDSTable)t.get( strTabNameFull ) ) == null ){
				boolean head = true;
				while(seq.hasMoreTokens()){
					// Looked up before the next token is added, so this is the node for the prefix
					// so far; for the first token the prefix is "" and the parent is null.
					UFakeHDSTable parent = (UFakeHDSTable)t.get( fakeNameFull );		
					if( head ) {
						fakeNameFull = fakeNameFull +  seq.nextToken();
						head = false;
					}
					else{
					 	fakeNameFull = fakeNameFull + "." +  seq.nextToken();
					}

					if( ( fake = (UFakeHDSTable)t.get(fakeNameFull)) == null){
						fake = new UFakeHDSTable( fakeNameFull, parent );
						t.put(fakeNameFull, fake);
					
						// Walks up the real table's parent chain to the table whose full name
						// equals this prefix, and copies its attribute flag onto the new node.
						JetUHDSTable ttab=tab;				
						while((ttab!=null) && 
							 (ttab.getFullName()!=fakeNameFull) &&
							 (ttab.getFullName().equals(fakeNameFull)==false))
						{					
						 	ttab = (JetUHDSTable)ttab.getParent();
						}
						if( ttab!=null ) fake.setAttrib(ttab.isAttrib());
					
						// A parentless node is the root, so its URI is resolved here from the URI
						// resolver and paramsBuff and then made absolute by resolveFilePath.
						if (parent==null) {
							rootTable = fake;
							String uri = resolveFilePath(uriResolver.resolve(paramsBuff));
							rootTable.setURI(uri); 
						}
					}
				}
			}

			fake.appendColumn( (String)o, strColBind, false, f.getSqlType(), f.getFormat(), f.isArray(),f.isAttribute(),
								fake.getCols().size() + 1 );
		}
			
		// Fields used only in local where conditions get the same tree building, but their columns
		// are appended with the flag true. Here the attribute flag comes from the field's own
		// table and is set on the leaf even when that node already existed.
		if( htDbFieldsInLocalWhere != null ){
			Enumeration e = htDbFieldsInLocalWhere.keys();
			while( e.hasMoreElements() ){
				Object o = e.nextElement() ;
				JetUHDSField f = (JetUHDSField) htDbFieldsInLocalWhere.get( o ) ;
				String strTabNameFull = ((JetUHDSTable)f.getParent()).getFullName();
				boolean de = ((JetUHDSTable)f.getParent()).isAttrib();
				String strColBind =f.getFullName();
				StringTokenizer seq = new StringTokenizer(strTabNameFull, ".");
				String fakeNameFull = "";
				UFakeHDSTable fake = null;
                                if( ( fake = (UFakeHDSTable)t.get( strTabNameFull ) ) == null ){ 
                                        boolean head = true;
                                        while(seq.hasMoreTokens()){
						UFakeHDSTable parent = (UFakeHDSTable)t.get( fakeNameFull );		
						if( head ) {
							fakeNameFull = fakeNameFull +  seq.nextToken();
							head = false;
						}
						else{
							fakeNameFull = fakeNameFull + "." +  seq.nextToken();
						}

						if( ( fake = (UFakeHDSTable)t.get(fakeNameFull)) == null){
							fake = new UFakeHDSTable( fakeNameFull, parent );
							t.put(fakeNameFull, fake);
							if (parent==null) {
								rootTable = fake;
								String uri = resolveFilePath(uriResolver.resolve(paramsBuff));
								rootTable.setURI(uri); 
							}
						}
					}
				}
				fake.setAttrib(de);
				fake.appendColumn( (String)o, strColBind, true, f.getSqlType(), f.getFormat(), f.isArray(),f.isAttribute(),
								fake.getCols().size() + 1 );
			}
		}
	}

	// a bare ".xml" file name is taken relative to the universe's file path
	private String resolveFilePath(String add) {
		String str = add != null ? add : null ;
		if (str != null && str.indexOf(File.separator)>-1);
		else if (str == null || str.startsWith("file:") || str.startsWith("http:") || str.startsWith("ftp:"));
		else if (str.endsWith(".xml"))	str = unvs.getFilePath() + str;
		return str; 
	}
	
	public JRColDesc[] getColDescs(){
		return null;	
	}
	
	public boolean haveLocalWhere()
	{
		return ( (! (localLinks.isEmpty() ) ) || ( fmlWhere != null ) );
	}
	
	/**
	 * Each where formula must have parsed. The first one that did not stops the loop with its
	 * resource name, and formulas added before it stay in fmlsInLocalWhere.
	 */
	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError
	{
		super.putFormulasInLocalWhereToBuffer();
		if( fmlWhere != null ){
			Enumeration e = fmlWhere.keys();
			while( e.hasMoreElements() ){
				String s = (String) e.nextElement();
				JetUWhereFormula ufrml = (JetUWhereFormula)fmlWhere.get(s);
				if( ufrml.isParsedOK() ){
					fmlsInLocalWhere.putFormula( ufrml.getResourceName(), ufrml);
				}else
					throw( new QueryWhereFormulaGrammarError( ufrml.getResourceName() ) );
			}
		}
	}
	
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid{}
	
	public ResultSet getResultSet(){
		return null;
	}
	
	/**
	 * Needs initQuery and createDbQuery first, since hierarchicalDataSource, rootTable and
	 * resolvedParameter are set there. The security context is passed only when the source
	 * supports it and secCxt is set.
	 */
	public JRHierarchicalDataset getHierarchicalDataset() throws JRUserDataSourceException
	{
		JRHierarchicalDataset hds;

		String str = this.resolvedParameter;
		
		// Cleared so the next end() releases the dataset just obtained.
		datasetReleased=false;
		hierarchicalDataSource.setUsedFields(rootTable);
		if (hierarchicalDataSource instanceof JRSecurityHierarchicalDataSource
				&& secCxt != null) {
			hds = ((JRSecurityHierarchicalDataSource) hierarchicalDataSource).getHierarchicalDataset(
					secCxt, str);
		} else
			hds = hierarchicalDataSource.getHierarchicalDataset(str);

		return hds;
	}
	/**
	 * Keeps in breakBranch one entry per branch of tables used by local-where fields, and then
	 * drops fields that are also mapped.
	 */
	protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld, FormulaHasGrammarError{
		Enumeration e = htDbFieldsInLocalWhere.keys();
		while( e.hasMoreElements() ){
			Object o = e.nextElement();
			JetUHDSField f = (JetUHDSField) htDbFieldsInLocalWhere.get( o ) ;
			String strTabNameFull = ((JetUHDSTable)f.getParent()).getFullName();
			String strColBind =f.getFullName();
			if (breakBranch!=null) {
				int size = breakBranch.size();
				int k=0;
				for (int i=0; i<size; i++) {
					String str = (String)breakBranch.elementAt(i);
					int l = str.length();
					int len = strTabNameFull.length();
					// Compares only the length of the shorter string, ending at a "." in the
					// longer one, so "a.b" and "a.b.c" count as one branch and the longer one is kept.
					int w = l>len?len:l;
					// For breakBranch ["a.b"] and table "a.bx", w is 3 and the prefixes match, but
					// 'x' is not '.', so "a.bx" is added as a new branch.
					if (str.substring(0,w).equals(strTabNameFull.substring(0,w))
							&& (l==len || (l>len?str:strTabNameFull).charAt(w)=='.')) {
						k=1;
						if (len>w) breakBranch.setElementAt(strTabNameFull,i);
						break;
					}
				}
				if (k==0) {
					breakBranch.addElement(strTabNameFull);
				}
			}
			else {
				breakBranch = new Vector();
				breakBranch.addElement(strTabNameFull);
			}
			
			if( htDbFields.containsKey( o ) ){ //delete fields in local where if they are also mapping fields
				htDbFieldsInLocalWhere.remove( o );
			}
		}
	}
	/**
	 * Makes end() release the dataset at most once per getHierarchicalDataset call.
	 */
	boolean datasetReleased=false;
	public void end() throws SQLException
	{
		if (datasetReleased==false) {
			hierarchicalDataSource.releaseHierarchicalDataset();
			datasetReleased = true;
		}
	}


	public boolean supportServerSubLink() { return false; }	
	
	public boolean supportOrderBy(){
		return false;
	}
	
	public Vector getTotalCols(){
		return null;
	}

	public UFakeHDSTable getRoot(){
		return rootTable;
	}

	protected void setUserDefinedSqlString(){}
	
	public JetUHierDataSource getDataSource(){ return uHDS; }
	
	protected void prepareBuffers(){
		super.prepareBuffers();
		if( fmlWhere != null ){
			Enumeration e = fmlWhere.keys();
			while( e.hasMoreElements() ){
				String s = (String) e.nextElement();
				JetUWhereFormula ufrml = (JetUWhereFormula)fmlWhere.get(s);
				fmlsContainer.setFormulaWhere( ufrml.getResourceName(), ufrml ) ;
			}
		}
	}	
	Vector breakBranch = null;
	/**
	 * A null or empty table returns early and leaves any earlier fmlWhere in place; otherwise
	 * fmlWhere is replaced.
	 */
	public void setFormulaWhere(Hashtable h )
	{
		if (h!=null) {
			if (h.size() < 1) return ;
			fmlWhere = new Hashtable();
			Enumeration e = h.keys();
			while( e.hasMoreElements() ){
				String key = (String) e.nextElement();
				String b = (String)h.get(key);
				JetUWhereFormula ufrml = uHDS.getWhereFormula(key);
				fmlWhere.put(b, ufrml);
			}
		}
	}
	
	public Vector getBreakBranch() { return breakBranch; }
	
	/**
	 * Joins the resource names with " ; " in Hashtable enumeration order, which is unspecified;
	 * returns null when no formulas are set.
	 */
	public String getFormulaWhere()
	{
		String ret=null;
		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (ret == null)
					ret = ((JetUWhereFormula) fmlWhere.get(key)).getResourceName();
				else {
					ret += " ; "+((JetUWhereFormula) fmlWhere.get(key)).getResourceName();
				}
			}	
		}
		return ret;
	}
	
	public String getFormulaWhere( String key )
	{
		if( fmlWhere != null ) return ((JetUWhereFormula) fmlWhere.get( key ) ).getResourceName();
		else return null;
	}
	
	/**
	 * Returns null both when no formulas were set and when the table is empty; the array order
	 * follows the enumeration.
	 */
	public String[] getFormulaWheres()
	{
		String[] ret = null;
		if( fmlWhere != null ){
			int size = fmlWhere.size();
			if ( size < 1 ) return null;
			ret = new String[ size ];
			int temp = 0;
			Enumeration e = fmlWhere.keys();
			while( e.hasMoreElements() ){
				String key = (String) e.nextElement();
				ret[ temp++ ] = ((JetUWhereFormula) fmlWhere.get( key ) ).getResourceName();
			}
		}
		return ret;
	}	
	
	/**
	 * With several formulas this returns whichever one the enumeration yields first.
	 */
	public JetRptFormula getRptFormulaWhere()
	{
		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			if (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				return ((JetUWhereFormula) fmlWhere.get(key)).getRptFormula();
			}
		}
		return null;
	}
	
	public JetRptFormula getRptFormulaWhere( String key )
	{
		if( fmlWhere != null ) return ((JetUWhereFormula) fmlWhere.get( key ) ).getRptFormula();
		else return null;
	}	
	
	/**
	 * Same order and null rules as getFormulaWheres, returning the parsed formulas instead of
	 * their names.
	 */
	public JetRptFormula[] getRptFormulaWheres()
	{
		JetRptFormula[] ret = null;
		if( fmlWhere != null ){
			int size = fmlWhere.size();
			if ( size < 1 ) return null;
			ret = new JetRptFormula[ size ];
			int temp = 0;
			Enumeration e = fmlWhere.keys();
			while( e.hasMoreElements() ){
				String key = (String) e.nextElement();
				ret[ temp++ ] = ((JetUWhereFormula) fmlWhere.get( key ) ).getRptFormula();
			}
		}
		return ret;
	}
	/**
	 * Keeps the fmlWhere keys, so callers can match each formula to its key.
	 */
	public Hashtable getRptFormulaWheres_h()
	{
		Hashtable ret = null;
		if( fmlWhere != null ){
			if ( fmlWhere.size() < 1 ) return null;
			ret = new Hashtable();
			Enumeration e = fmlWhere.keys();
			while( e.hasMoreElements() ){
				String key = (String) e.nextElement();
				ret.put(key, ((JetUWhereFormula) fmlWhere.get( key ) ).getRptFormula());
			}
		}
		return ret;
	}
    /**
     * Turns the security expression into a filter string through names resolved against uHDS. A
     * blank result returns early and leaves secFilter as it was.
     */
    public void setSecPolicy(IExpression sec){
		super.setSecPolicy(sec);

		Hashtable stst = new Hashtable();
		strLocalSecurity = (new HDSWhereParser(unvs.getSingleThread() ? 0 : 10000, sec)).parse(new HDSNameFinder(uHDS)).getFormulaString();

		if(StringTools.nullOrAllSpaces(strLocalSecurity))
    		return ;

		// Ordinary names (code -1) get their SQL type for the filter. Special names are stored
		// under their Integer code: code 0 takes the report user name, and other codes take the
		// universe's value.
		mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);	
		for(int i=0;i<mpNames.size();i++)
		{
			String name = (String)mpNames.elementAt(i);
			int k = DbTools.isSpecialField(name);
			if( k == -1 )
				htMPNameDescPairs.put(name,
						unvs.getSQLType(dataSourceName, strQueryName, name));
			else {
				if( k == 0 ) stst.put(new Integer(k), this.getRptUserName()); 
				else stst.put(new Integer(k),unvs.getSpecialField(k));
			}
		}

		// When a connection is present, its date, timestamp and time formats shape how the filter
		// reads values.
		if(jCnnt!=null)
			secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs,jCnnt.getDateFormat(), jCnnt.getTimestampFormat(), jCnnt.getTimeFormat());
		else
			secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs);


		secFilter.setSpecFields(stst);
		secFilter.setParameters(paramsBuff);
	}
}
