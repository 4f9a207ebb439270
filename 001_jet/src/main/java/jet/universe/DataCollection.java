/*
 * Reads the values of one universe column, plus optional companion columns, from a JDBC data
 * source into one Vector per column. The public getResultSet overloads turn a universe resource
 * into a JdbcDatabase and its name-quoting settings, then all reach the fourteen-argument
 * getResultSet. That method applies row-level security when setRLSContext has been called, and
 * then builds one of two queries. One is a table query from DbTableLink; the other is an import
 * SQL statement with a cascading WHERE and resolved parameters. It reads rows, drops those whose
 * first value is null, and can reformat the first column through formatValue. The instance fields
 * conFormat, recordsToDisplay, driversConfig and the row-level security fields are set before a
 * call and read while fetching.
 */
package jet.universe;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.security.acl.NotOwnerException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbColumnLink;
import jet.connect.DbDecimal;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.CritNode;
import jet.dataengine8.core.queryengine.sqltoolkit.WCParser;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.server.api.SecurityContext;
import jet.universe.psql.FileQuery;
import jet.util.RLSTools;

import toolkit.db.PsqlQuery;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

public class DataCollection {
        /**
         * When true and the caller passes an empty format, the connection's date, time or
         * timestamp format is used; for other types the first-column values then stay unformatted.
         */
        private boolean conFormat = false;  // constant format or not. 
        private static JRLogger logger = JRLogger.getLogger(DataCollection.class.getName());
        
     
        /**
         * Delegates with a null drivers config; setJdbcDriversConfig can supply one later.
         */
        public DataCollection() {
            this(null);
        }
        
        /**
         * A null config is accepted and only logged at debug level; queries then run without
         * setJdbcDriversConfig being called on them.
         */
        public DataCollection(JdbcDriversConfig config) {
            driversConfig = config;
            if (driversConfig == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("DataCollection(...): jdbc driver config is null.");
                }
            }
        }

	public void setConFormat(boolean conformat) {
		this.conFormat = conformat;
	}

	/**
	 * The Vector-based overloads default to distinct false and an empty format.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, Vector columns)throws SQLException, ClassNotFoundException {
	    return getResultSet(universe, resourceName, column, columns, false);
	}

	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, Vector columns, boolean distinct) throws SQLException, ClassNotFoundException {
        return getResultSet( universe, resourceName, column, columns, distinct, "");
    }

	/**
	 * Builds a new JdbcDatabase from the connection's URL, user, password and driver on every
	 * call, and takes the quoting settings from its support info.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, Vector columns, boolean distinct, String format) throws SQLException, ClassNotFoundException {
        // This is table view.
		JetUDatabase database = universe.getDatabase(resourceName);
		// The cast requires the resource's connection to be a JetUJDBCConnection; any other kind
		// throws ClassCastException.
		JetUJDBCConnection connection = (JetUJDBCConnection)database.getConnection();
		JdbcDatabase rdb = new JdbcDatabase(connection.getURL(), connection.getUID(), connection.getPSWD(), connection.getJdbcDriver());
		JetUSupportInfo parser = connection.getSupportInfo();
		String extraNameChar = parser.getExtraNameChar();
		String extraKeywords = parser.getExtraKeywords();
		String quoteChar = parser.getQuoteChar();
		int qualifiedNamePattern = connection.getQualifiedNamePattern();

		return getResultSet(rdb, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, resourceName, column, columns, distinct, format);
	}

	/**
	 * Copies the Vector of column names into an array, with a null Vector giving an empty one.
	 * Unlike the String[] overloads, this path always asks for first-column conversion.
	 */
	public Vector[] getResultSet(JdbcDatabase rdb, String extraNameChar, String extraKeywords, String quoteChar, int qualifiedNamePattern, JetUUniverse universe, String resourceName, String column, Vector columns, boolean distinct, String format) throws SQLException, ClassNotFoundException {
		String[] str = new String[(columns == null) ? 0 : columns.size()];
		for (int i = str.length - 1; i >= 0; i--) {
			str[i] = (String)columns.elementAt(i);
		}

		return fetchResultSet(rdb, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, resourceName, column, str, distinct, format, true);
	}

	/**
	 * The String[] overloads default to no conversion, so they return the raw strings unless the
	 * last overload is called with true.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, String[] columns) throws SQLException, ClassNotFoundException{
	    return  getResultSet(universe, resourceName, column, columns, false );
	}

	/** Get  resultset of a view
 	 */
	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, String[] columns, boolean distinct)throws SQLException, ClassNotFoundException{
	    return getResultSet(universe, resourceName, column, columns, distinct, "");
	}

	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, String[] columns, boolean distinct, String format)throws SQLException, ClassNotFoundException{
	    return getResultSet(universe, resourceName, column, columns, distinct, format, false);
	}

	public Vector[] getResultSet(JetUUniverse universe, String resourceName, String column, String[] columns, boolean distinct, String format, boolean isConvertFormatTheValue)throws SQLException, ClassNotFoundException{
        // This is table view.
		JetUDatabase database = universe.getDatabase(resourceName);
		JetUJDBCConnection connection = (JetUJDBCConnection)database.getConnection();
		JdbcDatabase rdb = new JdbcDatabase(connection.getURL(), connection.getUID(), connection.getPSWD(), connection.getJdbcDriver());
		JetUSupportInfo parser = connection.getSupportInfo();
		String extraNameChar = parser.getExtraNameChar();
		String extraKeywords = parser.getExtraKeywords();
		String quoteChar = parser.getQuoteChar();
		int qualifiedNamePattern = connection.getQualifiedNamePattern();
		return fetchResultSet(rdb, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, resourceName, column, columns, distinct,format, isConvertFormatTheValue);
	}

    /** Method for table view and stored procedure in parameter oriented CASCADE. **/
	public Vector[] getResultSet(JetUUniverse universe, ParamDesc pd,  Hashtable paramDescriptions)throws SQLException, ClassNotFoundException{
        // This is table view.
        String resourceName = pd.getDataSource();
		JetUDatabase database = universe.getDatabase(resourceName);
		JetUJDBCConnection connection = (JetUJDBCConnection)database.getConnection();
		JdbcDatabase rdb = new JdbcDatabase(connection.getURL(), connection.getUID(), connection.getPSWD(), connection.getJdbcDriver());
		JetUSupportInfo parser = connection.getSupportInfo();
		String extraNameChar = parser.getExtraNameChar();
		String extraKeywords = parser.getExtraKeywords();
		String quoteChar = parser.getQuoteChar();
		int qualifiedNamePattern = connection.getQualifiedNamePattern();
        String column = pd.getColumn();
        Vector vector = pd.getColumns();
        String[] columns = new String[(vector == null) ? 0 : vector.size()];
		for (int i =columns.length - 1; i >= 0; i--) {
			columns[i] = (String)vector.elementAt(i);
		}
   	    return getResultSet( rdb,  extraNameChar,  extraKeywords,  quoteChar,  qualifiedNamePattern, universe,  resourceName,  column, columns,
            pd.isDistinct(),  pd.getFormat(), true, pd, paramDescriptions);
	}

	/**
	 * Passes a null ParamDesc, so the main method always takes the table-query branch from here.
	 */
	private Vector[] fetchResultSet(JdbcDatabase rdb, String extraNameChar, String extraKeywords, String quoteChar, int qualifiedNamePattern, JetUUniverse universe, String resourceName, String column, String[] columns, boolean distinct,String format, boolean isConvertFormatTheValue)throws SQLException, ClassNotFoundException {
	    return getResultSet(rdb, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, resourceName, column, columns, distinct,format, isConvertFormatTheValue, null, null);
	}
	
	/**
	 * Zero or a negative value means no row limit; a positive N ends reading after N rows,
	 * counting rows that were skipped for a null first value.
	 */
	private int recordsToDisplay = -1;
	
	public void setRecordsToDisplay(int recordsToDisplay) {
	    this.recordsToDisplay = recordsToDisplay;
	}
	
	public int getRecordsToDisplay() {
	    return this.recordsToDisplay;
	}

    /**
     * While this is non-null, getResultSet filters rows by the row-level security policy of this
     * resource.
     */
    private String rlsResource = null;
    private String userName = null;
    private SecurityContext rlsContext = null;
    private SecurityData rlsData = null;
    private JdbcDriversConfig driversConfig;
    
    /**
     * The values stay in force for every later getResultSet call until unsetRLSContext clears
     * them.
     */
    public void setRLSContext( String resourceName, String user,SecurityContext context, SecurityData data ){
        rlsResource = resourceName;
        userName = user;
        rlsContext = context;
        rlsData = data;
    }
    
    public void unsetRLSContext(){
        setRLSContext( null , null, null, null );
    }
    
    /**
     * A security context takes precedence. Without one, the PermissionManager is built from the
     * user name alone, or from the user name with the security data when that is present.
     */
    private JetPolicy getRlsPolicy(JetUDatabase db, String rlsResource, String user, SecurityContext context, SecurityData data)
    		throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
        
        JetAcl aclOfResource = db.getAclByResourceName(rlsResource).getAcl();
        PermissionManager pm = null;
        if (context == null) {
            if (data == null) pm = new PermissionManager(aclOfResource, user);
            else pm = new PermissionManager(aclOfResource, user, data);
        } 
        else {
            pm = new PermissionManager(aclOfResource, context);
        } 
        return pm.getRLSPolicy();        
    }

    public void setJdbcDriversConfig(JdbcDriversConfig driversConfig) {
        this.driversConfig = driversConfig;
    }

    /**
     * Resolves the column's data-source name through NamingTools, so that cascade conditions refer
     * to the column as the server knows it.
     */
    private String getDsName(String columnName, JetUUniverse universe, String resourceName) throws DSException{
         RdbConnection connection = (RdbConnection)QueryTransform.parseConnection(universe.getDatabase(resourceName).getConnection());
         JetUField field = (JetUField)universe.getResourceByName(resourceName, null, columnName); 
        String dsName = NamingTools.getDSName(connection, field);
    	return dsName;
    }
    
    /**
     * Cuts the import SQL after its first WHERE and appends one condition per previous cascade
     * level, walking the chain back to the first level. For example, "SELECT c FROM t WHERE x=1"
     * with a single-valued previous level P1 whose column maps to T.A gives "SELECT c FROM t WHERE
     * T.A = @\"P1\"", so the original text after WHERE is dropped. Each previous level must have
     * an entry in paramDescriptions under its upper-cased name.
     */
    private String buildCascadeWhere(ParamDesc pd, Hashtable paramDescriptions, JetUUniverse universe, String resourceName) throws DSException{
        String s= pd.getImportSql();
        int whereIndex = s.toUpperCase().indexOf("WHERE");

        // The text is cut just after the first "WHERE", in any letter case; without one, WHERE is
        // appended to the whole text.
        String where = ((whereIndex < 0) ? s + " WHERE" : s.substring (0, whereIndex+"WHERE".length())) + " ";
        String previous = pd.getPreviousLevel();
        while(previous!=null&&previous.length()>0){
            ParamDesc prePd = (ParamDesc)paramDescriptions.get(previous.toUpperCase());
            // A multi-valued level with every value selected adds no restriction, but still fills
            // its slot so that the AND joins stay well formed.
            if(prePd.isMultipleValue()&&prePd.isAllSelected()){
                where += " 1=1 ";
            }else{
                String dsName = getDsName(prePd.getColumn(), universe, resourceName);
                // Multi-valued levels compare with IN and single-valued ones with =. The @"name"
                // reference is left for resolveParams to replace through FileQuery.
                String condition = (prePd.isMultipleValue())?" IN ": " = ";
                where += dsName + condition + "@\"" + prePd.name +"\"";
        
            }
            previous = prePd.getPreviousLevel();
            // AND goes only between conditions, never after the last one.
            if(previous != null && previous.length()>0) where+=" AND ";
        }

        return where;
    }  
 
	/**
	 * results[0] holds the main column and results[i+1] holds columns[i]. On a policy failure, a
	 * null policy or a query error, the method returns these empty Vectors instead of null.
	 */
	public Vector[] getResultSet(JdbcDatabase rdb, String extraNameChar, String extraKeywords, String quoteChar, int qualifiedNamePattern, JetUUniverse universe, String resourceName, String column, String[] columns, boolean distinct,String format, boolean isConvertFormatTheValue, ParamDesc pd, Hashtable paramDescs)throws SQLException, ClassNotFoundException{
        String importSql = (pd==null)?null:pd.getImportSql();
        boolean isImport = importSql!=null&&importSql.trim().length()>0;
		columns = (columns == null) ? new String[0] : columns;
        // There is one Vector per extra column plus one for the main column, so every row fills
        // the same number of slots.
        Vector[] results = new Vector[columns.length + 1];
		for (int i = results.length - 1; i >= 0; i--) {
			results[i] = new Vector(16);
		}

        JetPolicy policy = null;
        String rl = null; // row level security clause.
        DataCollectionNameFinder dauso = null;      
        // The policy's merged groups become a condition string, which WCParser parses with a name
        // finder. Its server-side condition string then replaces the text. Any exception is logged
        // and the method returns no values at all.
        if (rlsResource != null) {
            try{
                policy = getRlsPolicy(universe.getDatabase(resourceName), rlsResource, userName, rlsContext, rlsData );
                if (policy == null) return results;
                rl = PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(policy));
                dauso = new DataCollectionNameFinder(universe,resourceName,userName,extraNameChar,quoteChar,extraKeywords, qualifiedNamePattern);
                WCParser parser = new WCParser(0);
                CritNode canode = parser.parse(dauso, rl);
                if (canode != null) {
                    rl = canode.getServerNode().getConditionString();
                }
            }catch(Exception jpe){
                DataCollection.logger.error( jpe);
                return results;
            }
        }      



		// The main field's SQL type decides below how the first result column is read and later
		// formatted.
		JetUField field = (JetUField)universe.getMaterialByName(resourceName, column);
		JetUTableView table = field.getTable();
		int fieldSqlType = field.getSqlType();
        String testType = MappingSQLType.mapSQLTypeToString(fieldSqlType);

        String f = null;
        SimpleDateFormat sdf = null;
        if (testType.equals("Date")) {
            f = "yyyy-MM-dd";
        }
        else if (testType.equals("DateTime")) {
            f = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        else if (testType.equals("Time")) {
            // This pattern uses the 24-hour "HH" field, so 13:05:00 is written as 13:05:00.
            // formatValue parses with the same pattern, so both sides agree.
            f = "HH:mm:ss";
        }
        if( f!=null) sdf = new SimpleDateFormat(f);
        else sdf = null;
        // A Currency field whose currency value is zero or less is handled as a Number, so
        // formatValue uses plain number formatting for it.
        if( testType.equals("Currency") &&   field.currency.get() <= 0)
            testType ="Number";
        

        DbQuery query = new DbQuery(rdb, extraNameChar, quoteChar, extraKeywords);
        if (driversConfig != null) {
            query.setJdbcDriversConfig(driversConfig);
        }
        // Table branch: selects the main column first, then each extra column, from the main
        // field's table. Each column link pairs the upper-cased field name with the physical
        // column name, and the row-level clause becomes the WHERE clause.
        if (!isImport)  {
            query.setQlfOpt(qualifiedNamePattern);
            query.setDistinct(distinct);
            String tableName = table.tableName.get();
            DbTableLink tableLink = new DbTableLink(table.qualifier.get(), table.owner.get(), tableName, null, table.getResourceName(), extraNameChar, quoteChar, extraKeywords);
            tableLink.appendColumn( new DbColumnLink(field.name.get().toUpperCase(),field.colName.get()));
            for(int i=0; i<columns.length; i++){
                // field is reused here; fieldSqlType and testType were captured earlier, so they
                // still describe the main column.
                field = (JetUField)universe.getMaterialByName(resourceName,  columns[i]);
                tableLink.appendColumn(new DbColumnLink(field.name.get().toUpperCase(), field.colName.get()));
            }
            query.appendTable(tableLink);
            if(rl!=null && !rl.equals("") ) query.setWhereClause(rl);
        }       
        else{ // import SQL.
            // A cascade WHERE is built only for a cascading parameter that has a previous level. A
            // DSException is rethrown as SQLException to fit this method's signature.
            if(pd.isCascading() && pd.getPreviousLevel()!=null && pd.getPreviousLevel().length()>0){
                try{
                    importSql = buildCascadeWhere(pd, paramDescs, universe, resourceName);
                }catch(DSException dse){
                    throw new SQLException(dse.getMessage());
                }
            }

            // Substitutes parameter values, and prefixes DISTINCT when requested, before the
            // row-level clause is added.
            importSql = resolveParams(importSql, pd, universe, paramDescs, distinct);
            if (rl != null && !rl.equals("")) {
                // Only a WHERE with whitespace on both sides counts; a WHERE at the very start
                // makes a second WHERE get appended. Both conditions are put in parentheses.
                Matcher whereMatcher = Pattern.compile("\\sWHERE\\s", Pattern.CASE_INSENSITIVE).matcher(importSql);
                if (whereMatcher.find()) {
                    // For example, rl "R=1" and "SELECT a FROM t WHERE b=2" give "SELECT a FROM t
                    // WHERE (b=2) AND (R=1)".
                    importSql = importSql.substring(0, whereMatcher.end()) + "(" + importSql.substring(whereMatcher.end()) + ") AND (" + rl + ")";
                }else{
                    importSql = importSql + " WHERE " + rl;
                }
            }            
            query.setSqlStatement(importSql);
            query.setFileQueryId();
        }        
        
        ResultSet rs=null; 
        try{
            // Query failures are logged and give empty results. A JRStopEngineException also gives
            // empty results, but without logging.
            rs=query.getResultSet();
        }catch(SQLException sqlexc){
            DataCollection.logger.error(sqlexc); 
            return results;
        }catch(ClassNotFoundException cnfe){
            DataCollection.logger.error(cnfe);
            return results;
        }catch(JRStopEngineException density){
            return results;
        }
		// One array is reused for every row; each slot is overwritten before the row is stored.
		Object[] vals = new Object[results.length];
        Time tm;
        Timestamp ts;
        Date sqldate;
        
        int recordsAdded = 0;
		while (rs.next()) {
			// JDBC columns are 1-based, so slot i reads column i+1. For import SQL, the
			// statement's columns must come in the same order: main column first.
			for (int i = results.length - 1; i >= 0; --i) {
			   if(i==0){ 
			       // Dates, timestamps and times are written with the fixed patterns chosen above,
			       // so formatValue can parse them back with the same patterns.
			       if( testType.equals("Date")){
			           sqldate = rs.getDate(i + 1);
            		   if(sqldate!=null) vals[i] = sdf.format(sqldate);
            		   else vals[i]=null;
			           
 			       }else if( testType.equals("DateTime")){
                        ts = rs.getTimestamp(i+1);
                        if( ts!=null){
                            vals[i]= sdf.format(ts);
                        }else vals[i]=null;
			       } else if( testType.equals("Time")){
                        tm=rs.getTime(i+1);
                        sdf.setTimeZone( TimeZone.getDefault());
                        if( tm !=null){
                            vals[i] = sdf.format(tm);
                        }else vals[i]=null;
                        
                        
                    } else if( testType.equals("Boolean")){
                         // getBoolean gives false for SQL NULL, so a null boolean becomes "false"
                         // and the row is kept.
                         boolean b = rs.getBoolean(i + 1);
                         vals[i]=String.valueOf(b);
			       }else { 
			           vals[i] = rs.getString(i + 1);
			       }
	            }else
	                vals[i] = rs.getString(i + 1);
             }
		int lvVals=vals.length;
		 // A null first value stops the loop before anything is added, so the whole row is dropped
		 // and every Vector keeps the same length.
		 for (int t = 0; t < lvVals; t++) {
		     if( t==0 && vals[0]==null)
		         break;
		     results[t].add(vals[t]);
		 }
        // The counter advances only when a positive limit is set, and the loop breaks as soon as
        // that limit is reached.
        if (recordsToDisplay > 0) {
            recordsAdded++;
            if (recordsAdded == recordsToDisplay) {
                break;
            }
        }
		}
		
		query.close();
	
	  //if it's constant and user don't need it to be formated, it will be formated by conformat.
	  if(conFormat && "".equals(format)) {
        // Each type code selects the connection's date, time or timestamp format. Any other code
        // leaves format empty, so the values below pass through unchanged.
        switch(fieldSqlType){
         case 91:
            format = universe.getDatabase(resourceName).getConnection().getDateFormat();
            break;
         case 92:
            format = universe.getDatabase(resourceName).getConnection().getTimeFormat();
            break;
         case 93:
            format = universe.getDatabase(resourceName).getConnection().getTimestampFormat();
            break;
         default:
            break; //do nothing
         }
	   }
	  

        // Without conversion the raw strings are returned, and the single-column duplication below
        // is also skipped.
        if (isConvertFormatTheValue == false) {
            return results;
        }
		
		// The JVM default locale drives every locale-dependent number, currency and date-time
		// style in formatValue.
		Locale locale = Locale.getDefault();
		Vector dispValue = new Vector();
		Enumeration values = results[0].elements();
		while(values.hasMoreElements()){
		    String curVal = (String)values.nextElement();
		    String tempValue;
		    // Values are formatted unless conFormat is set and the format is still empty after the
		    // lookup above.
		    if( !this.conFormat || !"".equals(format)) {
		        tempValue = formatValue(curVal, locale, testType, format);
		    }
		    else {
		        tempValue = curVal;
		    }
		    dispValue.addElement(tempValue);
		}
		results[0] = dispValue;

        // With a single column, the formatted values also fill the second column.
        if( results.length==1){
            Vector[] nvector = new Vector[2];
            nvector[0]=results[0];
            nvector[1]=results[0];
            results=nvector;
        }
		return results;
	}
	
	/**
	 * Null input gives an empty string. Numeric types go through DecimalFormat when useFormat is
	 * given, or else through the locale's number or currency instance. For example, Integer
	 * "1234567" with an empty format in a US locale gives "1,234,567", and with "#,##0.00" gives
	 * "1,234,567.00".
	 */
	private String formatValue(String rawValue, Locale locale, String type, String useFormat) {
	    String value = "";
	    if (rawValue!= null&& rawValue !="") {
	        if (type.equals("Currency")) {
	            DbDecimal dbNumber = new DbDecimal();
	            dbNumber.setValue(rawValue);
	            if(!"".equals(useFormat)) {
		            DecimalFormat numFormat = new DecimalFormat(useFormat);
		            value = numFormat.format(dbNumber.value);
	            }
	            else {
		            value = NumberFormat.getCurrencyInstance(locale).format(dbNumber.value);
	            }
	        }
	        else if (type.equals("Integer")) {
	            // A raw value that isn't a whole number throws NumberFormatException, which this
	            // method does not catch.
	            long valueLong = (new Long(rawValue)).longValue();
	            if(!"".equals(useFormat)) {
		            DecimalFormat numFormat = new DecimalFormat(useFormat);
		            value = numFormat.format(valueLong);
	            }
	            else {
		            value = NumberFormat.getNumberInstance(locale).format(valueLong);
	            }
	        }
	        else if (type.equals("Number")) {
	            double valueDouble = (new Double(rawValue)).doubleValue();
	            if(!"".equals(useFormat)) {
		            DecimalFormat numFormat = new DecimalFormat(useFormat);
		            value = numFormat.format(valueDouble);		
	            }
	            else {
		            value = NumberFormat.getNumberInstance(locale).format(valueDouble);
	            }
	        }
	        else if (type.equals("Date") || type.equals("Time") || type.equals("DateTime")) {
	            DateFormat sdf = null;
	            if(!"".equals(useFormat)) sdf = new SimpleDateFormat(useFormat);
	            DateFormat caldf;	            
	            if (type.equals("DateTime")) {
	                caldf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	                if("".equals(useFormat)) sdf =  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
	                // Only the DateTime case sets a time zone on the output format.
	                sdf.setTimeZone(TimeZone.getDefault());	            
	            }
	            else if (type.equals("Date")) {
	                caldf = new SimpleDateFormat("yyyy-MM-dd");
	                if("".equals(useFormat)) sdf =  DateFormat.getDateInstance(DateFormat.SHORT, locale);
	            }
	            else {
	                caldf = new SimpleDateFormat("HH:mm:ss");
	                if("".equals(useFormat)) sdf = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
	            } 

                try {
	                value = sdf.format(caldf.parse(rawValue));
	            } catch (ParseException ex) {
	                // Text that doesn't match the reading pattern is returned unchanged.
	                value = rawValue;
	            } 
	        }
	        else if (type.equals("String")) {
	            value = rawValue;
	        }
	        else if (type.equals("Boolean")) {
                // With a format such as "Yes/No", a raw value that Boolean.valueOf reads as true
                // gives "Yes" and any other gives "No"; without a slash, the second part is
                // "false".
                if ("".equals(useFormat)) value = rawValue;
                else {
		            String[] aUseFormat = splitParts(useFormat);
		            value = (Boolean.valueOf(rawValue).booleanValue()) ? aUseFormat[0] : aUseFormat[1];
                }
	        }
	        else value = rawValue;
	    }
	
	    return value;
	}
	
	/**
	 * Divides a format separated by "/" into 2 parts; without "/" the second part is "false".
	 */
	private static String[] splitParts(String newFormat) {
	    // Splits at the first slash only, so "A/B/C" gives "A" and "B/C".
	    int indexSlash = newFormat.indexOf("/");
	    String part0, part1;
	    if (indexSlash != -1) {
	        part0 = newFormat.substring(0, indexSlash);
	        part1 = newFormat.substring(indexSlash+1);
	    }
	    else {
	        part0 = newFormat;
	        part1 = "false";
	    }
	    
	    return new String[] {part0, part1};
	}
	
    /**
     * A null or blank name is ignored, which keeps the previous value; setRLSContext, by contrast,
     * assigns the user name directly, null included.
     */
    public void setUserName( String username ){
        if( username != null && username.trim().length()>0 ){
            userName = username;
        }
    }
 
    /**
     * Parameter names come from pd, or, when pd has none, from parsing the SQL. Each name is
     * looked up first in the data-source database and then anywhere in the universe, and paired
     * with its ParamDesc. FileQuery then resolves the statement. With no database or no names,
     * only the DISTINCT step applies.
     */
    private String resolveParams(String importSql, ParamDesc pd, JetUUniverse universe, Hashtable paramDescriptions, boolean distinct){
        String datasource = pd.getDataSource();
        JetUDatabase database = universe.getDatabase(datasource);
        Hashtable paramDescs = null;
        Hashtable paramValues = null;
        Hashtable typeMap = null;
        Hashtable typeMap1 = null;
        Vector params = pd.getImportParams();
        if (params.isEmpty()) {
            params = collectParamNames(importSql, universe, database);
        }
        int lvSize = params.size();
        if (database != null && lvSize > 0) {
            JetUConnection connection = database.getConnection();
            paramValues = new Hashtable(5);
            typeMap = new Hashtable(5);
            Vector statementParams = new Vector(2);
            paramDescs = new Hashtable(5);
            typeMap1 = new Hashtable(5);
            String paramName;
            for(int i = 0; i < lvSize; i++) {
                paramName = (String)params.get(i);
                JetUParameter rjp = (JetUParameter)database.getResourceByName(paramName);
                if (rjp == null) {
                     rjp = (JetUParameter)universe.getAnyResourceByName(paramName);
                     if (rjp instanceof JetUParameter) {
                         rjp = rjp;
                     }
                }
                // A parameter is recorded only when it is found in the database or the universe,
                // and only when a description for it was supplied. The lookup keys are upper-cased names.
                if (rjp != null && paramDescriptions != null && paramDescriptions.get(paramName.toUpperCase()) != null) {
                    paramDescs.put(rjp, (ParamDesc)paramDescriptions.get(paramName.toUpperCase()));
                }
            }
            // The resolved statement replaces the text only when parsing succeeds; otherwise the
            // SQL goes on unresolved.
            if (FileQuery.parseStatement(importSql, paramDescs, paramValues, typeMap, typeMap1, statementParams, universe, database.getResourceName(), connection, connection.getSupportInfo(), null, userName)) {
                importSql = FileQuery.getResolvedStatement(importSql, paramDescs, paramValues, typeMap, typeMap1, statementParams, universe, database.getResourceName(), connection, connection.getSupportInfo(), null);
            }
       }

        if (distinct) {
             importSql = toDistinct(importSql);
        }
       return importSql;
    }
   
    /**
     * Drops the first six characters as the SELECT keyword and returns the text unchanged when
     * DISTINCT already follows. For example, "SELECT a FROM t" becomes "SELECT DISTINCT  a FROM
     * t". The trimmed rest must have at least eight characters for the check.
     */
    private String toDistinct(String importSql) {
        int lvsellen = "SELECT".length();
        String body = importSql.trim().substring(lvsellen);
        lvsellen ="DISTINCT".length();
        if (body.trim().substring(0, lvsellen).toUpperCase().equals("DISTINCT")) { 
            return importSql;
        }
        return  "SELECT DISTINCT "+body;
     }
    
    /**
     * Parses the SQL into throwaway maps only to learn which parameters it uses. Each name is
     * taken from the found parameter's ParamDesc, in Hashtable order rather than statement order.
     */
    private Vector collectParamNames(String importSql, JetUUniverse universe, JetUDatabase database){
        Vector paramNames=new Vector();
        JetUConnection connection = null;
        Hashtable paramDescs = new Hashtable(5);
        Hashtable paramValues = new Hashtable(5);
        Hashtable paramDescriptions = new Hashtable(5);
        Hashtable typeMap1 = new Hashtable();
        Vector params = new Vector(2);
        if(database!=null) connection = database.getConnection();
        if (database != null && connection != null && 
		    FileQuery.parseStatement(importSql, paramDescs, paramValues, paramDescriptions, typeMap1, params, universe, database.getResourceName(), connection, connection.getSupportInfo(), null, userName)) {
            Enumeration e = paramDescs.keys();
            while(e.hasMoreElements()){
                JetUParameter rjp = (JetUParameter)e.nextElement();
                String name = rjp.getParamDesc().name;
                paramNames.addElement(name);
            }
        }
        // The user name parameter is always included.
        paramNames.addElement("username");
        return  paramNames;
   }    
}
