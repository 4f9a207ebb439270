/*
 * Loads SQL text from a file, strips its "--" comments and extra whitespace, and turns it into a
 * column mapping by running it on the first connection of a universe database and reading the
 * result-set metadata. Names in the text that follow '@' or ':' are found by parseStatement. Each
 * is looked up as a special field, universe parameter, formula, field, table or view, query, or
 * other file query, and its span is recorded as a PointEx together with a value or SQL text in
 * tables the caller supplies. getResolvedStatement then walks the recorded spans in order and
 * splices in values, qualified names, formula SQL and bracketed sub-queries, so it needs tables
 * filled by a parse of the same string. Instances keep these tables per query, while the formula
 * error flag and its messages are static and shared by every load.
 */
package jet.universe.psql;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.MappingSQLType;

public class FileQuery {
    /**
     * Name that other statements use to refer to this query; update(oldname, newname) matches it
     * ignoring case, and resolveName stores it as the SQL text of a nested file query. Nothing in
     * this class derives it from the file: it comes from getFromJetObject or from a copy.
     */
    String mappingName = null;
    /**
     * Path exactly as passed to update or loadFileQuery, not normalised.
     */
    String fileName = null;
    /**
     * Trimmed file text with its "--" comments still in place; it is kept for display and never
     * parsed.
     */
    String originalStatement = null;
    /**
     * Comment-free, whitespace-flattened form produced by removeString. Every PointEx recorded by
     * parseStatement is an offset into this exact string, so it must not change between a parse
     * and a resolve.
     */
    String statement = null;
    /**
     * Catalog that loadFileQuery switches the connection to before running the query; null leaves
     * the current catalog.
     */
    String qualifier = null;
    /**
     * One StmtSelCol per result column, in result order, filled from result-set metadata by
     * loadFileQuery or from stored children by getFromJetObject.
     */
    Vector columns = new Vector(8);
    /**
     * Maps each JetUParameter met while parsing to its value, either the object returned by
     * getValueOfRptParameter or a ParamDesc. Entries are added only when absent and parseStatement
     * never clears this table, so a value put in earlier survives reparsing. Being transient, it
     * is skipped by default Java serialisation.
     */
    private transient Hashtable parameterValuePairs = new Hashtable(5);
    /**
     * Maps each recorded PointEx span to the entity found there (parameter, formula, field, table,
     * query or FileQuery); cleared at the start of every parse.
     */
    private transient Hashtable parameterObjectPairs = new Hashtable(5);
    /**
     * Maps entities to their SQL text: qualified names for fields and tables, an empty placeholder
     * for formulas, the mapping name for queries.
     */
    private transient Hashtable formulaValuePairs = new Hashtable(5);
    /**
     * Maps the span of a special field to the lit text that replaces it in the resolved statement.
     */
    private transient Hashtable literalValues = new Hashtable();
    /**
     * Spans in the order they occur in statement; getResolvedStatement depends on this order to
     * copy the text between them from left to right.
     */
    private transient Vector positions = new Vector(2);

    /**
     * Rereads the file into originalStatement and statement without parsing again and without
     * touching columns or the parameter tables, so those still describe the previous text until
     * parseStatement is called.
     */
    public void update(String fname) {

        FileReader reader = null;
        try {
            reader = new FileReader(fname);
            int frombuffer = 0;
            final int buffersize = 4096;
            StringBuffer sb = new StringBuffer( );
            char[] achar = new char[buffersize];
            // read returns -1 at end of file, which ends the loop; each chunk appends only the
            // characters actually read.
            while((frombuffer = reader.read(achar, 0, buffersize)) > 0){
               sb.append(achar, 0, frombuffer);
            }
            reader.close();
            String new_statement = sb.toString();
            new_statement = new_statement.trim();
            // Reached only after the whole file was read, so when reading fails every field keeps
            // its previous value.
            this.originalStatement = new_statement;
            this.fileName = fname;
            qualifier = qualifier;

            new_statement = removeString(new_statement);
            statement = new_statement;
        } catch (FileNotFoundException ex) {
            log.debug("FileNotFoundException -> " + fname);
        } catch (IOException ex) {
            log.debug("IOException -> " + fname);
        }
    }

    /**
     * Uses an empty database name, passed as it is to universe.getDatabase.
     */
    public static FileQuery createFileQuery(String fname, JetUUniverse universe) throws BadFileQueryException {
        return createFileQuery(fname, universe, "");
    }

    public static FileQuery createFileQuery(String fname, JetUUniverse universe, String db_name) throws BadFileQueryException {
        return loadFileQuery(fname, universe, db_name);    // fname is a complete file path
    }

    /**
     * Same as the three-argument form, plus the catalog to switch to before the query runs.
     */
    public static FileQuery createFileQuery(String fname, JetUUniverse universe, String db_name, String qualifier) throws BadFileQueryException {
        return loadFileQuery(fname, universe, db_name, qualifier);

    }

    /** Called by this.createFileQuery(
     *          String fname, JetUUniverse universe, String db_name) */
    private static FileQuery loadFileQuery(String fname, JetUUniverse universe, String db_name)
            throws BadFileQueryException
    {
        // A null qualifier leaves the connection's catalog untouched.
        return loadFileQuery(fname, universe, db_name, null);
    }

    /**
     * Builds a FileQuery in one pass: read and trim the file, strip comments, resolve '@' and ':'
     * references against the universe, run the resolved SQL and turn the result-set metadata into
     * columns. Every failure, including exceptions raised inside the try, leaves as a
     * BadFileQueryException, and a connection opened here is closed again on every path.
     */
    private static FileQuery loadFileQuery(String fname, JetUUniverse universe, String db_name, String qualifier)
            throws BadFileQueryException
    {
        // Stored in a static field, so the universe of the most recent load is shared by all
        // instances.
        currentUniverse = universe;
        JResource.getMessage("CAT_81");
        FileReader reader = null;
        String new_statement = null;
        FileQuery fileQuery;
        JetUJDBCConnection connection = null;
        boolean isConnected = true;
        try {
            reader = new FileReader(fname);
            int frombuffer = 0;
            final int buffersize = 4096;
            StringBuffer sb = new StringBuffer( );
            char[] achar = new char[buffersize];
            while((frombuffer = reader.read(achar, 0, buffersize)) > 0){
               sb.append(achar, 0, frombuffer);
            }
            reader.close();
            new_statement = sb.toString();
            new_statement = new_statement.trim();

            // Only the first connection of the named database is used; an empty list ends the
            // load.
            Vector connections = universe.getDatabase( db_name).getConnections();

            // Thrown inside the try, so the generic catch below catches it and rethrows a new
            // BadFileQueryException carrying the same message.
            if (connections.size() == 0)
                throw new BadFileQueryException(JResource.getMessage("CAT_82"));
            // A connection of another type fails this cast, which also ends in the generic catch.
            connection = (JetUJDBCConnection) connections.elementAt(0);

            // Records whether the connection was already open, so the load closes only a
            // connection it opened itself.
            isConnected = connection.isConnecting();
            fileQuery = new FileQuery();

            fileQuery.fileName = fname;
            fileQuery.qualifier = qualifier;
            fileQuery.originalStatement = new_statement;
            // Comments are stripped before parsing, so the spans recorded by the parse fit
            // fileQuery.statement, not originalStatement.
            new_statement = removeString(new_statement);
            fileQuery.statement = new_statement;

            // These flags are static and are set by resolveJdbcName during the parse below, so
            // they are reset here to hold only this load's formula errors.
            formulaError = false;
            messages.clear();
            // The trailing Hashtable argument selects the JDBC overload, which goes through
            // resolveJdbcName and its formula checks; the names it writes into that table are
            // discarded. When no reference is found, the stripped text runs as it stands.
            if (FileQuery.parseStatement(new_statement, fileQuery.parameterValuePairs
                    , fileQuery.parameterObjectPairs
                    , fileQuery.formulaValuePairs
                    , fileQuery.literalValues
                    , fileQuery.positions, universe, db_name, connection
                    , (JetUJdbcSupportInfo) connection.getSupportInfo(), null, "", new Hashtable())) {

                // Only the local text becomes resolved SQL; fileQuery.statement keeps the
                // unresolved form so the query can be resolved again later with other parameter
                // values.
                new_statement = getResolvedStatement(new_statement
                        , fileQuery.parameterValuePairs
                        , fileQuery.parameterObjectPairs
                        , fileQuery.formulaValuePairs
                        , fileQuery.literalValues
                        , fileQuery.positions
                        , universe, db_name
                        , connection, connection.getSupportInfo(), null);
            }
            // All collected formula messages are reported at once: with two messages A and B the
            // exception text is A, a newline, then B, and the generic catch wraps it into a
            // BadFileQueryException.
            if (formulaError) {
                String msg = "";
                for (int i = 0; i < messages.size(); i ++) {
                    if (i > 0) {
                        msg += "\n";
                    }
                    msg += (String) messages.elementAt(i);
                }
                throw new Exception(msg);
            }
            if (log.isDebugEnabled())
                log.debug( "SQL_Imported\n****" + new_statement + "****" );

            // Opened only when it was closed at the start; the close steps below mirror this.
            if (!isConnected) connection.connect();

            Connection theConnection =  connection.getConnection();

            // The catalog is switched only when a qualifier is given and differs from the current
            // one ignoring case, so a qualifier "Sales" against a current catalog "SALES" makes no
            // call. A failed switch is ignored and the query runs in the current catalog.
            if ( qualifier != null
                 && ! qualifier.equalsIgnoreCase( theConnection.getCatalog() )  )  {
                try {
                   theConnection.setCatalog(qualifier);
                }
                catch (Exception e) {  // We suppress exception.
                   log.debug(e);
                }
            }

            // Fetched once and used for the product-name checks made for every column.
            DatabaseMetaData metadata = theConnection.getMetaData();
            Statement statement = null;
            ResultSet rs = null;
            statement = theConnection.createStatement();

            // The whole query is executed only to read its metadata; rows are read only when an
            // array column needs its base type.
            rs = statement.executeQuery(new_statement);
            ResultSetMetaData rsmd = rs.getMetaData();
            int ncolumns = rsmd.getColumnCount();

            Vector stmtselcolvector = new Vector();
            int displaySize;
            int precision;
            int scale;
            String catName     = null;
            String schemaName  = null;
            String tableName   = null;
            String colName     = null;
            int    colSqlType  = Types.OTHER;
            String colTypeName = null;
            // rowChecked and hasRow make sure the first row is fetched at most once per load.
            boolean rowChecked = false, hasRow = false;


            // JDBC column indexes start at 1, so the loop runs from 1 to the column count
            // inclusive.
            for ( int i=1; i<=ncolumns; i++ ) {
               displaySize = rsmd.getColumnDisplaySize( i );
               try {
                   // A driver that throws NumberFormatException for the precision gets the display
                   // size instead.
                   precision = rsmd.getPrecision( i );
               }
               catch (NumberFormatException e) {
                  precision = displaySize;
               }
               scale   = rsmd.getScale( i );

               // If any of the three reads fails, catalog, schema and table name are all set to
               // null together.
               try {
                  catName = rsmd.getCatalogName(i);
                  schemaName = rsmd.getSchemaName(i);
                  tableName = rsmd.getTableName(i);
               }
               catch (Exception e) {
                  catName    = null;
                  schemaName = null;
                  tableName  = null;
               }
               try {
                  colSqlType  = rsmd.getColumnType(i);
                  colTypeName = rsmd.getColumnTypeName(i);
                  colName     = rsmd.getColumnName(i);
               }
               catch (Exception e) {   // We suppress exception.
                  log.debug(e);
               }

               // HSQL may report no precision or scale; use defaults.
               String dbName = metadata.getDatabaseProductName();
               // Runs before the generic display-size fallback below, so an HSQL column reporting
               // precision 0 becomes 100, or 1 for BIT and BOOLEAN, and never takes its display
               // size; a DOUBLE reporting scale 0 gets scale 10.
               if ( dbName.toUpperCase().indexOf( "HSQL" ) != -1 ) {
                  if ( precision <= 0 ) {
                     if ( colSqlType ==  Types.BIT
                          || colSqlType == Types.BOOLEAN )  {
                            precision = 1;
                     } else {
                       precision = 100;
                     }
                  }
                  if ( ( colSqlType == Types.FLOAT
                         || colSqlType == Types.DOUBLE
                         || colSqlType == Types.DECIMAL
                         || colSqlType == Types.NUMERIC
                         || colSqlType == Types.REAL)
                         && scale <= 0 )
                  {
                      scale = 10;
                  }
               }

               // For Oracle, map NUMERIC columns to DOUBLE or DECIMAL.
               dbName = metadata.getDatabaseProductName();
               // Runs before negative scales are clamped to 0, so the -127 case is still visible
               // here. Example: a NUMERIC reported with precision 10 and scale 2 becomes DECIMAL,
               // one with precision 0 and scale 0 becomes DOUBLE with precision 126.
               if ( dbName.toUpperCase().indexOf( "ORACLE" ) != -1 ) {
                   if ( colSqlType == Types.NUMERIC ) {
                       if ( scale == -127 ) {   // Floating point
                          colSqlType = Types.DOUBLE;
                          colTypeName = "DOUBLE";
                          scale = 0;
                       } else if ( scale == 0 ) {
                         if ( precision == 0 ) {   // calculated DECIMAL
                            colSqlType = Types.DOUBLE;
                            colTypeName = "DOUBLE";
                            precision = 126;
                         } else {
                            colSqlType = Types.DECIMAL;
                            colTypeName = "DECIMAL";
                         }
                       } else {
                           colSqlType = Types.DECIMAL;
                           colTypeName = "DECIMAL";
                       }
                   }
               }

               // Generic fallback: a column reporting precision 0 and display size 20 gets
               // precision 20; when the display size is also 0 the precision stays 0.
               if ( precision <= 0 ) {
                 if ( displaySize > 0 ) {
                   precision = displaySize;
                   if (log.isDebugEnabled()) {
                       log.debug( "FileQuery.create() - " + fname
                           + '\n' +
                           JResource.getMessage( "PSQL_PRECISION_IS_0",
                               new String[] {colName, tableName, String.valueOf(displaySize)} ));
                   }
                 }
               }

               // Negative scales are logged and clamped to 0 for every product; an Oracle scale of
               // -127 was already turned into 0 above.
               if ( scale < 0 ) {
                 if (log.isDebugEnabled()) {
                     log.debug( "FileQuery.create() - " + fname
                         + '\n' +
                         JResource.getMessage("PSQL_SCALE_LESS_THAN_0",
                         new String[] {colName, tableName, String.valueOf(scale)} ) );
                 }
                 scale = 0;
               }

               // For an array column, use the base type of the first row's array.
               boolean isArray = false;
               if(colSqlType == Types.ARRAY) {
                 isArray = true;
                 // The base type comes from the first row, which is read once for all array
                 // columns. With no rows or a null value, the column keeps the ARRAY type.
                 if (!rowChecked) {
                    hasRow = rs.next();
                    rowChecked = true;
                 }
                 // rs.next() is called once across all array columns, so every array column takes
                 // its base type from the same first row.
                 if (hasRow) {
                    Array sqlArray = rs.getArray(i);
                    if (sqlArray != null)
                       colSqlType = sqlArray.getBaseType();
                 }
               }
               // create a mapping for this column
               stmtselcolvector
                  .addElement( new StmtSelCol( catName, schemaName, tableName,
                      colName, MappingSQLType.mapColType( colSqlType ), colTypeName
                      , precision, precision, scale
                      , 10, rsmd.isNullable( i ), null, isArray ) );
            }
            // Close failures are only logged, since the columns are already built.
            try {
               rs.close();
               statement.close();
               // This disconnects only if the connection was not open before the load.
               if (!isConnected) connection.disconnect();
            } catch (Exception e) {   // suppress exception
                  log.debug(e);
            }
            // The new vector replaces the empty one created by the field initializer.
            fileQuery.columns = stmtselcolvector;
            return fileQuery;
        } catch ( java.io.FileNotFoundException ex ) {
            if (log.isDebugEnabled()) {
                log.debug("SQL\n" + new_statement);
                // The error-level log is nested inside the debug check, so the stack trace is
                // logged only when debug logging is on.
                if (log.isErrorEnabled()) {
                     log.error("", ex);
                }
            }

            throw new BadFileQueryException( JResource.getMessage("CAT_57", fname) );
        } catch ( Exception ex ) {
            if (log.isDebugEnabled()) {
                log.debug("SQL\n" + new_statement);
                if (log.isErrorEnabled()) {
                     log.error("", ex);
                }
            }
            // ClassNotFoundException gets a message naming the class; every other exception keeps
            // its own message.
            if (ex instanceof java.lang.ClassNotFoundException) {
                throw new BadFileQueryException("Class " + ex.getMessage() + " not found.");
            }
            throw new BadFileQueryException( ex.getMessage() );
        } finally {
            // Runs only when the connection exists, was closed before the load, and isConnecting
            // still reports true; SQL failures here are only logged.
            try{
               // This disconnect runs on every exit path, including the exception paths, when the
               // connection was not open before the load.
               if (connection != null && !isConnected && connection.isConnecting())
                  connection.disconnect();
            }
            catch (java.sql.SQLException e) {
               log.debug(e);
            }
        }
    } /* end - loadFileQuery() */


    public String getMappingName() {
        return mappingName;
    }
    /**
     * Returns the comment-stripped text that the recorded spans refer to.
     */
    public String getStatement() {
        return statement;
    }
    public String getOriginalStatement() {
        return originalStatement;
    }
    /**
     * Sets both forms to the same text without stripping comments or parsing; the parameter tables
     * and positions still describe the old text until parseStatement runs.
     */
    public void setStatement(String stmt) {
        originalStatement = stmt;
        statement = stmt;
    }
    public String getQualifier() {
        return qualifier;
    }
    public String getFileName() {
       return fileName;
    }
    public Vector getColumns() {
        return columns;
    }
    /**
     * Returns the first column whose name equals the argument exactly, case included; null when
     * none matches or columns is null.
     */
    public StmtSelCol getColumnByName(String name) {
        int n = columns == null ? 0 : columns.size( );
        for (int i = 0; i < n; i++) {
            StmtSelCol column = (StmtSelCol) columns.elementAt(i);
            if ( column.name.equals(name) )
                return column;
        }
        return null;
    }
    public void setQualifier(String q) {
        qualifier = q;
    }

    /**
     * Loads fields and columns from a stored JetFileQuery; any other JetObject type is ignored.
     */
    public void getFromJetObject(JetObject jetobj) {
        if ( jetobj == null )
          return;

        if ( jetobj instanceof JetFileQuery ) {
            JetFileQuery jetFileQuery = (JetFileQuery)jetobj;
            mappingName = jetFileQuery.mappingName.get();
            fileName = jetFileQuery.file.get();
            statement = jetFileQuery.stmt.get();
            originalStatement = jetFileQuery.origStmt.get();
            // A blank stored original falls back to the stripped statement.
            if ( originalStatement.trim().length() == 0 ) {
                originalStatement = statement;
            }
            qualifier = jetFileQuery.qualifier.get();

            Vector children = jetFileQuery.getChildren();
            int n = children.size( );
            for (int i = 0; i < n; i++) {
                JetObject jo = (JetObject) children.elementAt(i);
                // Only JetStmtSelCol children become columns, and they are appended to whatever
                // columns already holds.
                if ( jo instanceof JetStmtSelCol ) {
                    StmtSelCol stmtSelCol = ((JetStmtSelCol)jo).makeStmtSelCol();
                    columns.addElement(stmtSelCol);
                }
            }
        }
    }

    /**
     * Writing is delegated to JetFileQuery.init; a null or non-JetFileQuery target is skipped.
     */
    public void putToJetObject(JetObject jetobj) {
        if ( jetobj == null)
          return;

        if ( jetobj instanceof JetFileQuery )
            ((JetFileQuery)jetobj).init(this);
    }

    public JetObject createJetObject() {
        return new JetFileQuery();
    }

    /**
     * Returns the live table, not a copy; callers such as getResolvedStatement and
     * DbTools.updateHT work on it directly.
     */
    public Hashtable getParameterValuePairs() {
        return parameterValuePairs;
    }

    public Hashtable getParameterObjectPairs() {
        return parameterObjectPairs;
    }

    /**
     * Parses this query's statement into its own tables with an empty lit; call it before the
     * instance getResolvedStatement so the spans match the text.
     */
    public boolean parseStatement(JetUUniverse universe, String db_name, JetUConnection connection) {
        return parseStatement(statement, parameterValuePairs, parameterObjectPairs, formulaValuePairs, literalValues
                , positions, universe, db_name, connection, connection.getSupportInfo(), null, "");
    }

    /**
     * lit is the text stored for every special field found.
     */
    public boolean parseStatement(JetUUniverse universe, String db_name, JetUConnection connection
            , String lit)
    {
        return parseStatement(statement, parameterValuePairs, parameterObjectPairs, formulaValuePairs, literalValues
            , positions, universe, db_name, connection, connection.getSupportInfo(), null, lit);
    }

    /**
     * Uses the tables filled by the last parseStatement call on this instance; with nothing
     * recorded the statement comes back unchanged.
     */
    public String getResolvedStatement(JetUUniverse universe, String db_name, JetUConnection connection) {
        return getResolvedStatement( statement, parameterValuePairs, parameterObjectPairs, formulaValuePairs
            , literalValues, positions, universe, db_name, connection
            , connection.getSupportInfo(), null);
    }

    public String getResolvedStatement(JetUUniverse universe, String db_name, JetUConnection connection
            , String lit)
    {
        return getResolvedStatement( statement, parameterValuePairs, parameterObjectPairs, formulaValuePairs
            , literalValues, positions, universe, db_name, connection
            , connection.getSupportInfo(), null, lit);
    }

    /**
     * Parses and resolves in one step with fresh tables for spans, SQL texts and literals. When
     * param_values is given, parameters found are added to it, so a caller sharing one table
     * across nested queries sees every value.
     */
    public static String getResolvedStatement( String statement, Hashtable param_values
            , JetUUniverse universe, String db_name, JetUConnection connection
            , JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
        Hashtable parseDataTypes = param_values;
        if ( param_values == null )
            parseDataTypes = new Hashtable();

        Hashtable param_names = new Hashtable();
        Hashtable sql_texts = new Hashtable();
        Hashtable literalValues = new Hashtable();
        Vector positions = new Vector();
        String resolvedStmt = statement;

        // When no reference is found, the statement comes back unchanged.
        boolean result =
                FileQuery.parseStatement( statement, parseDataTypes, param_names, sql_texts, literalValues, positions, universe, db_name, connection, jsupportinfo, sqlmapinfo );
        if ( result ) {
            resolvedStmt = getResolvedStatement( statement, parseDataTypes
                    , param_names, sql_texts, literalValues, positions, universe, db_name, connection
                    , jsupportinfo, sqlmapinfo);
        }
        return resolvedStmt;
    }

    /**
     * No literal table is supplied, so special fields are not replaced here.
     */
    public static String getResolvedStatement( String statement, Hashtable param_values
            , Hashtable param_names, Hashtable formula_values, Vector positions
            , JetUUniverse universe, String db_name, JetUConnection connection
            , JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
        return getResolvedStatement( statement, param_values, param_names, formula_values
            , new Hashtable(), positions, universe, db_name, connection, jsupportinfo, sqlmapinfo );
    }

    public static String getResolvedStatement( String statement, Hashtable param_values
            , Hashtable param_names, Hashtable formula_values, Hashtable literalValues, Vector positions
            , JetUUniverse universe, String db_name, JetUConnection connection
            , JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
        return getResolvedStatement( statement, param_values, param_names, formula_values
            , literalValues, positions, universe, db_name, connection, jsupportinfo, sqlmapinfo, "" );
    }

    /**
     * Rebuilds the statement left to right: the text before each span is copied, then the span is
     * replaced by the parameter value, formula SQL, field or table name, bracketed sub-query or
     * literal text recorded for it.
     */
    public static String getResolvedStatement( String statement, Hashtable param_values
            , Hashtable param_names, Hashtable formula_values, Hashtable literalValues, Vector positions
            , JetUUniverse universe, String db_name, JetUConnection connection
            , JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo, String lit)
    {
        // Nothing recorded means nothing to replace.
        if ( statement == null || ((positions.size() <= 0) && (literalValues.size() <= 0)))
            return statement;

        // When DbTools.isMirevoObjProtocal reports true for the connection URL, references are
        // left in the text as they are.
        if(connection instanceof JetUJDBCConnection){
            JetUJDBCConnection xconn = (JetUJDBCConnection)connection;
            if(DbTools.isMirevoObjProtocal(xconn.getURL())){
                return statement;
            }
        }

        RptPsqlQuery rptQuery;
        FileQuery fileQuery;
        PointEx position; // positional character '@' or ':'
        Object obj;
        StringBuffer buf = null;
        String rst = null;

        buf = new StringBuffer();

        // pos is the first character not yet copied. Example: for "a=:p b" the span of :p has x=2
        // and y=4, so "a=" (characters 0 to 1) is copied, the value is appended, pos becomes 4 and
        // the tail " b" is copied after the loop.
        int pos = 0;
        for (int i = 0, n = positions.size( ); i < n; i++) {
            position = (PointEx) positions.elementAt(i);
            obj = param_names.get(position);
            if (obj != null) {
                Object objvalue = param_values.get( obj );
                appendStringToBuffer(buf, statement, pos, position.x - 1);
                // A ParamDesc, as stored for parameters referenced by formulas, is turned into SQL
                // text here using the span's prefix.
                if ( objvalue instanceof ParamDesc ) {
                    buf.append( RptPsqlQuery.getValueOfRptParameter( ((ParamDesc)objvalue).type
                       , ((ParamDesc)objvalue).getValue(), universe, connection, position.colon
                       , jsupportinfo) );
                }
                else if ( objvalue instanceof String ) {
                   // A String value is inserted as it is, with no further quoting.
                   buf.append( (String)objvalue );
                }
                else {
                    // When the value is neither a ParamDesc nor a String, the type of the entity
                    // found at the span decides the text.
                    Object obj2 = param_names.get(position);
                    if  ( obj2 instanceof JetUFormula ) {
                       buf.append( RptPsqlQuery.getSqlStringOfFormula( (JetUFormula) obj2, param_values, universe
                               , (JetUJDBCConnection) connection, position.colon, (JetUJdbcSupportInfo) jsupportinfo, lit) );
                    } else if ( obj2 instanceof JetUField || obj2 instanceof JetUFldQueryField
                             || obj2 instanceof JetUTableView )
                    {
                        // Fields, query fields and tables use the qualified name stored by
                        // resolveName.
                        buf.append( formula_values.get( obj2 ) );
                    }
                    else if ( obj2 instanceof FileQuery ) {
                        // A nested file query's parameters are merged in through DbTools.updateHT,
                        // and its statement is parsed and resolved again and wrapped in
                        // parentheses so it can stand as a sub-query.
                        fileQuery = (FileQuery) obj2;
                        DbTools.updateHT(param_values, fileQuery.getParameterValuePairs());
                        buf.append( "( "
                                + getResolvedStatement( fileQuery.getStatement()
                                , param_values, universe, db_name, connection, jsupportinfo, sqlmapinfo)
                                + " )"  );
                    }
                    else if ( obj2 instanceof RptPsqlQuery ) {
                        // A report query supplies its own resolved text, also wrapped in
                        // parentheses.
                        rptQuery = (RptPsqlQuery) obj2;
                        DbTools.updateHT(param_values, rptQuery.getParameterValuePairs());
                        buf.append( "( " + rptQuery.getResolvedStatement() + " )" );
                    }
                }
            } //end if (obj != null)
            else {
               // A span with no entity is a special field, replaced by its literal text quoted
               // through DbTools.makeSqlString.
               Object objx = literalValues.get(position);
               if (objx != null) {
                 appendStringToBuffer(buf, statement, pos, position.x - 1);
                 buf.append( DbTools.makeSqlString((String)objx) );
               }
            }
            // Skips the prefix and the name, including the closing quote of a quoted name.
            pos = position.y;
        } //end for
        // Copies the tail after the last span; with no spans it copies the whole statement.
        appendStringToBuffer(buf, statement, pos, statement.length() - 1);
        rst = buf.toString();
        if ( log.isDebugEnabled() )
            log.debug( "SQL\n" + rst );
        return rst;
    }

    /**
     * JDBC form of the core method: it needs a JDBC connection, passes no lit to formulas, and
     * formats DbDate and DbTime literals through convertDateString before falling back to plain
     * string quoting.
     */
    public static String getResolvedStatement( String statement, Hashtable param_values
            , Hashtable param_names, Hashtable formula_values, Hashtable literalValues, Vector positions
            , JetUUniverse universe, String db_name, JetUJDBCConnection connection
            , JetUJdbcSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
       if ( statement == null || ((positions.size() <= 0) && (literalValues.size() <= 0)))
           return statement;

       if ( DbTools.isMirevoObjProtocal( connection.getURL() ) ) {
           return statement;
       }

       PointEx position; // positional character '@' or ':'
       Object obj;
       StringBuffer buf = null;
       String rst = null;

       buf = new StringBuffer();
       int pos = 0;
       for ( int i = 0, n = positions.size(); i < n; i ++) {
           position = (PointEx) positions.elementAt(i);
           obj = param_names.get( position );
           if ( obj != null ) {
               Object objvalue = param_values.get(obj);
               appendStringToBuffer( buf, statement, pos, position.x - 1 );

               if ( objvalue instanceof ParamDesc ) {
                  buf.append( RptPsqlQuery.getValueOfRptParameter(((ParamDesc)objvalue).type
                      , ((ParamDesc)objvalue).getValue(), universe, connection, position.colon, jsupportinfo ));
               } else if (objvalue instanceof String) {
                  buf.append( (String)objvalue );
               } else {
                  Object obj2 = param_names.get(position);
                  if ( obj2 instanceof JetUFormula ) {
                    buf.append( RptPsqlQuery.getSqlStringOfFormula( (JetUFormula)obj2, param_values, universe
                        , connection, position.colon, jsupportinfo));
                  } else if ( obj2 instanceof JetUField || obj2 instanceof JetUFldQueryField
                                || obj2 instanceof JetUTableView )
                  {
                    buf.append( formula_values.get( obj2 ) );
                  } else if ( obj2 instanceof FileQuery ) {
                    FileQuery fileQuery = (FileQuery) obj2;
                    DbTools.updateHT( param_values, fileQuery.getParameterValuePairs() );
                    buf.append( "( " + getResolvedStatement( fileQuery.getStatement()
                        , param_values, universe, db_name, connection, jsupportinfo, sqlmapinfo) + " )" );
                  } else if ( obj2 instanceof RptPsqlQuery ) {
                      RptPsqlQuery psqlQuery = (RptPsqlQuery) obj2;
                      DbTools.updateHT( param_values, psqlQuery.getParameterValuePairs() );
                      buf.append( "( " + psqlQuery.getResolvedStatement() + " )" );
                  }
              }
          } else {
              Object objx = literalValues.get(position);
              if (objx != null) {
                  // Date and time literals are formatted for this connection's support info
                  // instead of being quoted as plain strings.
                  if(objx instanceof DbDate || objx instanceof DbTime){
                      appendStringToBuffer(buf, statement, pos, position.x - 1);
                      buf.append( RptPsqlQuery.convertDateString(objx.toString(), null, null, connection.getSupportInfo()) );
                  }else{
                      appendStringToBuffer(buf, statement, pos, position.x - 1);
                      buf.append( DbTools.makeSqlString((String)objx) );
                  }
              }
          }
          pos = position.y;
       }
       appendStringToBuffer(buf, statement, pos, statement.length() - 1);
       rst = buf.toString();
       if ( log.isDebugEnabled() )
           log.debug( "SQL\n" + rst );
       return rst;
    }

    /**
     * These overloads pass no literal table, so special fields are neither recorded nor replaced.
     */
    public static boolean parseStatement(String statement, Hashtable parameter_value_pairs
            , Hashtable parameter_object_pairs, Hashtable formula_value_pairs, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUConnection connection, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
        return parseStatement(statement, parameter_value_pairs, parameter_object_pairs, formula_value_pairs
                , null, formu_fld, universe, db_name, connection, jsupportinfo, sqlmapinfo, "");
    }

    public static boolean parseStatement(String statement, Hashtable parameter_value_pairs
            , Hashtable parameter_object_pairs, Hashtable formula_value_pairs, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUConnection connection, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit)
    {
        return parseStatement(statement, parameter_value_pairs, parameter_object_pairs, formula_value_pairs
                , null, formu_fld, universe, db_name, connection, jsupportinfo, sqlmapinfo, lit);
    }

    public static boolean parseStatement(String statement, Hashtable parameter_value_pairs
            , Hashtable parameter_object_pairs, Hashtable formula_value_pairs, Hashtable literalValues, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUConnection connection, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo)
    {
        return parseStatement(statement, parameter_value_pairs, parameter_object_pairs, formula_value_pairs
                , literalValues, formu_fld, universe, db_name, connection, jsupportinfo, sqlmapinfo, "");
    }

    /**
     * Scans the statement once, character by character. A '@' or ':' starts a reference: either a
     * name in double quotes or a run of letters, digits and underscores. Each name found is passed
     * to resolveName with a copy of its span, and the method returns true when at least one name
     * resolved.
     */
    public static boolean parseStatement(String statement, Hashtable parameter_value_pairs
            , Hashtable parameter_object_pairs, Hashtable formula_value_pairs, Hashtable literalValues, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUConnection connection, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit)
    {
        // Both are cleared even when the method returns false just below; parameter_value_pairs is
        // not cleared, so values found earlier are kept.
        parameter_object_pairs.clear();
        formu_fld.removeAllElements();
        if ( statement == null || universe == null || connection == null )
            return false;
        int length = statement.length();
        StringBuffer buffer = new StringBuffer();
        PointEx position;     // positional character '@' or ':'
        char ch;   // current character
        char prefix;
        boolean foundobj = false;

        // One PointEx is reused for the whole scan; each resolve call gets a new PointEx built
        // from it, so spans already stored keep their bounds.
        position = new PointEx();
        for ( int i = 0; i < length; i ++ ) {
            ch = statement.charAt( i );
            switch ( ch ) {
                case '@':
                case ':':
                    prefix = ch;
                    // x is the index of the prefix character itself.
                    position.x = i;
                    i ++;
                    if ( i < length ) {
                        ch = statement.charAt( i );

                        buffer.setLength( 0 );
                        // Example: in where a = :"my name" the text between the quotes, space
                        // included, is the name, and y is the index just after the closing quote.
                        // Without a closing quote the name is dropped.
                        if ( ch == '\"' ) { // If quoted, it is a simple name.
                            // Read quoted parameter name
                            i ++;
                            while ( i < length ) {
                                ch = statement.charAt(i);
                                if ( ch == '\"' ) {
                                    position.y = i + 1;
                                    // Quoted names go through resolveSimpleName, which passes no
                                    // literal table, so a quoted special-field name is not
                                    // recorded.
                                    if ( resolveSimpleName( buffer.toString(), new PointEx(position), parameter_value_pairs
                                            , parameter_object_pairs, formula_value_pairs
                                            , formu_fld
                                            , universe, db_name, connection
                                            , prefix == ':', jsupportinfo, sqlmapinfo
                                            , lit) )
                                    {
                                        foundobj = true;
                                    }
                                    break;
                                } else {
                                    buffer.append(ch);
                                }
                                i++;
                            }
                        } else {
                            // A digit in first place, or any character outside letters, digits and
                            // underscore, ends the name at once and leaves it empty. So "12:30"
                            // and the second colon of "a::int" produce no reference.
                            int startpos = i;   // Extract the parameter name.
                            { // Field name cannot contain a dot.
                                for (; i < length; i ++ ) {
                                    ch = statement.charAt( i );
                                    if ( ( ( i == startpos )
                                                && ( ch >= '0' && ch <= '9' ) )
                                            || ! (  ( ch >= 'a' && ch <= 'z' )
                                                 || ( ch >= 'A' && ch <= 'Z' )
                                                 || ch == '_'
                                                 || ( ch >= '0' && ch <= '9') ) )
                                    {
                                        break;
                                    }
                                    else buffer.append( ch );
                                }
                            }
                            if ( buffer.length( ) > 0 ) {
                                // y is the index of the first character after the name, so the
                                // span covers the prefix and the name only.
                                position.y = i;
                                if ( resolveName( buffer.toString(), new PointEx(position)
                                    , parameter_value_pairs, parameter_object_pairs 
                                    , formula_value_pairs , literalValues , formu_fld
                                    , universe, db_name, connection
                                    , prefix == ':', jsupportinfo, sqlmapinfo
                                    , lit) )
                                {
                                    foundobj = true;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return foundobj;
    }
    /**
     * Resolves a quoted name without a literal table, so special-field names produce nothing.
     */
    private static boolean resolveSimpleName(String name, PointEx position
            , Hashtable parameter_value_pairs, Hashtable parameter_object_pairs
            , Hashtable formula_value_pairs, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUConnection connection
            , boolean colon, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit)
    {
        return resolveName(name, position, parameter_value_pairs, parameter_object_pairs
                , formula_value_pairs, null, formu_fld
                , universe, db_name, connection, colon, jsupportinfo, sqlmapinfo
                , lit);
    }

    /**
     * Looks a name up in a fixed order: special field, universe resource (parameter, formula,
     * field, query field), table or view of the connection, universe query, file query. The first
     * match records its span in positions and param_names and its SQL text or value; the method
     * returns false when nothing matches.
     */
    private static boolean resolveName(String name, PointEx position
                  , Hashtable param_values, Hashtable param_names
                  , Hashtable sql_texts, Hashtable literalValues, Vector positions
                  , JetUUniverse universe, String db_name, JetUConnection connection
                  , boolean colon, JetUSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
                  , String lit)
    {
       // Tells PsqlTable how to combine qualifier, owner and table name.
       int namePattern = connection.getQualifiedNamePattern();
       String extraChar = "";
       String quoteChar = "\"";
       String extraKeywords = "";

       // Quoting settings come from the given support info, else from the connection's, else stay
       // at a double quote with no extra characters or keywords.
       if(jsupportinfo != null){
          extraChar = jsupportinfo.getExtraNameChar();
          quoteChar = jsupportinfo.getQuoteChar();
          extraKeywords = jsupportinfo.getExtraKeywords();
       }else if(connection != null){
          extraChar = connection.getSupportInfo().getExtraNameChar();
          quoteChar = connection.getSupportInfo().getQuoteChar();
          extraKeywords = connection.getSupportInfo().getExtraKeywords();
       }

       boolean result = false;
       JetUResourceEntity entity = null;
       position.colon = colon;
       entity = universe.getDatabase(db_name).getResourceByName(name);
       RptPsqlQuery rptQuery;
       FileQuery fileQuery;
       // A special field wins over a universe resource of the same name, because it is checked
       // first.
       if ( DbTools.isSpecialField(name) != -1  ) {
          if (literalValues != null) {
             // A null lit is stored as an empty string.
             literalValues.put(position, (lit != null ? lit : new String("")));
             positions.addElement( position );
             result = true;
          }
       }
       else if ( ( null != entity ) ) {
           if ( entity instanceof JetUParameter ) {
               JetUParameter jparameter = ( JetUParameter ) ( entity );
               Object j = param_values.get( jparameter );
               // The value is computed only when absent, so a value supplied by the caller or
               // found earlier is kept.
               if ( j == null ) {
                     param_values.put( jparameter, RptPsqlQuery.getValueOfRptParameter( jparameter.type
                        .get(), jparameter.getValue(), universe, connection, colon, jsupportinfo) );
               }

               param_names.put( position, jparameter );
               positions.addElement( position );
               result = true;
            }
            else if ( entity instanceof JetUFormula ) {
                JetUFormula formu_entity = ( JetUFormula) ( entity );
                // Formulas get an empty SQL text; the resolve step asks RptPsqlQuery for their SQL
                // instead.
                sql_texts.put( formu_entity, "" );
                param_names.put( position, formu_entity );
                positions.addElement( position );

                // Make sure every parameter the formula refers to has a value.
                  Vector params = formu_entity.getRefParamFld();
                  for(int j1 = 0; j1 < params.size(); j1++){
                    String paramName = (String)params.elementAt(j1);
                    JetUParameter parameter = (JetUParameter)universe.getDatabase(db_name)
                                                .getResourceByName(paramName);
                    Object j = param_values.get( parameter );
                    if ( j == null ) {
                          param_values.put( parameter, parameter.getParamDesc() );
                    }
                  }

               result = true;
            }
            else if ( entity instanceof JetUField ) {
                JetUField jfield = (JetUField) ( entity );
                JetUTableView table = jfield.getTable();

                String str;
                // With a table the text is the qualified table name, a dot and the quoted column;
                // without a table only the quoted column is used.
                if(table != null){
                    str = PsqlTable.getQaulifiedName(namePattern,
                                                     table.getQualifier(),
                                                     table.getOwner(),
                                                     table.getTableName(),
                                                     table.getResourceName(),
                                                     extraChar,
                                                     quoteChar,
                                                     extraKeywords,
                                                     sqlmapinfo) +  '.' +
                          PsqlColumn.getQuotedName(jfield.getFldName(),
                                                   jfield.getResourceName(),
                                                   extraChar,
                                                   quoteChar,
                                                   extraKeywords,
                                                   sqlmapinfo);
                }else{
                    str = PsqlColumn.getQuotedName(jfield.getFldName(),
                                                   jfield.getResourceName(),
                                                   extraChar,
                                                   quoteChar,
                                                   extraKeywords,
                                                   sqlmapinfo) ;
                }

                sql_texts.put( jfield, str );
                param_names.put( position, jfield );
                positions.addElement( position );
                result = true;
            }
            else if ( entity instanceof JetUFldQueryField ) {
               JetUFldQueryField qryField = (JetUFldQueryField) ( entity );

               String str = "";
               PsqlSelColumn psqlCol = qryField.getPsqlSelColumn();

               if ( psqlCol != null ) {
                  // A computed column's expression is itself parsed and resolved with the caller's
                  // parameter values, so references inside it are replaced too.
                  if ( psqlCol.isCompCol() ) {    // Computed column
                     str = getResolvedStatement( psqlCol.getExpressionOfCompCol(),
                                                 param_values, universe,
                                                 db_name, connection,
                                                 jsupportinfo, sqlmapinfo );
                  }
                  else {   // normal column
                     // A column bound to a PsqlTable uses that table's getQaulifiedNameCorr form.
                     PsqlTable fieldSource = psqlCol.getPsqlTable();
                     if ( fieldSource != null ) {
                        str = fieldSource.getQaulifiedNameCorr(namePattern,
                                                               extraChar,
                                                               quoteChar,
                                                               extraKeywords,
                                                               sqlmapinfo) +
                              '.' +
                              psqlCol.getQuotedName( extraChar, quoteChar
                                                   ,extraKeywords,
                                                   sqlmapinfo);
                     }
                     else {  // The field comes from base table or view.
                          JetUTableView sourceTable = qryField.getTable();
                          str = PsqlTable.getQaulifiedName(namePattern,
                                                           sourceTable.getQualifier(),
                                                           sourceTable.getOwner(),
                                                           sourceTable.getTableName(),
                                                           sourceTable.getResourceName(),
                                                           extraChar,
                                                           quoteChar,
                                                           extraKeywords,
                                                           sqlmapinfo) +
                                         '.' +
                                         PsqlColumn.getQuotedName(qryField.getFldName(),
                                                                  qryField.getResourceName(),
                                                                  extraChar, quoteChar,
                                                                  extraKeywords, sqlmapinfo);
                     }
                   }
                }
                else {
                   // With no PsqlSelColumn the query field is qualified by its table, like a plain
                   // field.
                   JetUTableView sourceTable = qryField.getTable();
                   str = PsqlTable.getQaulifiedName(namePattern,
                                                    sourceTable.getQualifier(),
                                                    sourceTable.getOwner(),
                                                    sourceTable.getTableName(),
                                                    sourceTable.getResourceName(),
                                                    extraChar,
                                                    quoteChar,
                                                    extraKeywords,
                                                    sqlmapinfo) +
                         '.' + PsqlColumn.getQuotedName(qryField.getFldName(),
                                                        qryField.getResourceName(),
                                                        extraChar, quoteChar,
                                                        extraKeywords, sqlmapinfo);
                }

                sql_texts.put( qryField, str );
                param_names.put( position, qryField );
                positions.addElement( position );
                result = true;
            }
        }   // Name maps to some real world entity
        else {     // The resource name doesn't map to a field or parameter.
            // Names that are not universe resources are tried as tables and views of the
            // connection.
            JetUTableView table = connection.GetTableOrViewByResourceName( name );
            if ( table != null ) { // Name maps to a table/view.
                // Table names use the shorter getQaulifiedName form, without the extra-character,
                // quote and keyword settings used for fields.
                sql_texts.put( table, PsqlTable.getQaulifiedName(namePattern,
                                                             table.getQualifier(),
                                                             table.getOwner(),
                                                             table.getTableName(),
                                                             table.getResourceName(),
                                                             sqlmapinfo) );
                param_names.put( position, table );
                positions.addElement( position );
                result = true;
            } else {   // Handle query name
                JetUQuery query = universe.getDatabase( db_name).
                                        GetQueryByResourceName( name );
                // File queries are tried only when no universe query has the name.
                if ( query == null ) {
                    JetUFileQuery fileQueryEntity = connection.GetFileQueryByResourceName( name );
                    if ( fileQueryEntity != null ) {
                        fileQuery = fileQueryEntity.getFileQuery();
                        // The nested file query is parsed on its own before its name is recorded.
                        prepareFileQuery( fileQuery, param_values, param_names, universe, db_name, connection );
                        sql_texts.put( fileQuery, fileQuery.getMappingName() + "" );
                        param_names.put( position, fileQuery );
                        positions.addElement( position );
                        result = true;
                    }
                } else {
                    rptQuery = query.getPsqlQuery();
                    // Report queries are prepared through preparePsqlQuery before their name is
                    // recorded.
                    preparePsqlQuery( rptQuery, param_values, param_names );
                    sql_texts.put( rptQuery, rptQuery.getMappingName() + "" );
                    param_names.put( position, rptQuery );
                    positions.addElement( position );
                    result = true;
                }
            }
        }

        return result;
    }   // end of resolveName()

    /**
     * Like the other parseStatement overloads, but for JDBC connections; each
     * resolved name is also recorded in types, upper-cased and with its prefix.
     */
    public static boolean parseStatement(String statement, Hashtable parameter_value_pairs, Hashtable parameter_object_pairs
            , Hashtable formula_value_pairs, Hashtable literalValues
            , Vector formu_fld
            , JetUUniverse universe, String db_name, JetUJDBCConnection connection, JetUJdbcSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit, Hashtable types)
    {
        // Same clearing as the generic scanner: spans and entity pairs are dropped, parameter
        // values stay.
        parameter_object_pairs.clear();
        formu_fld.removeAllElements();
        if ( statement == null || universe == null || connection == null )
            return false;
        int length = statement.length();
        StringBuffer buffer = new StringBuffer();
        PointEx position;     // positional character '@' or ':'
        char ch;   // current character
        char prefix;
        boolean foundobj = false;

        position = new PointEx();
        for ( int i = 0; i < length; i ++ ) {
            ch = statement.charAt( i );
            switch ( ch ) {
                // ':' and '@' run the same scan and differ only in the prefix written into types.
                // Example: a resolved :region adds the key ":REGION", and a resolved @"my p" adds
                // "@MY P", each with an empty value.
                case ':':
                    prefix = ch;
                    position.x = i;
                    i ++;
                    if ( i < length ) {
                        ch = statement.charAt( i );

                        buffer.setLength( 0 );
                        if ( ch == '\"' ) { // If quoted, it is a simple name.
                            // Read quoted parameter name
                            i ++;
                            while ( i < length ) {
                                ch = statement.charAt(i);
                                if ( ch == '\"' ) {
                                    position.y = i + 1;
                                    // Quoted names go through resolveColonName, for either prefix.
                                    if ( resolveColonName( buffer.toString(), new PointEx(position), parameter_value_pairs
                                            , parameter_object_pairs, formula_value_pairs
                                            , formu_fld
                                            , universe, db_name, connection
                                            , prefix == ':', jsupportinfo, sqlmapinfo
                                            , lit) )
                                    {
                                        foundobj = true;
                                        types.put((":" + buffer.toString().toUpperCase()), "");
                                    }
                                    break;
                                } else {
                                    buffer.append(ch);
                                }
                                i++;
                            }
                        } else {
                            int startpos = i;   // Extract the parameter name.
                            { // Field name cannot contain a dot.
                                for (; i < length; i ++ ) {
                                    ch = statement.charAt( i );
                                    if ( ( ( i == startpos )
                                                && ( ch >= '0' && ch <= '9' ) )
                                            || ! (  ( ch >= 'a' && ch <= 'z' )
                                                 || ( ch >= 'A' && ch <= 'Z' )
                                                 || ch == '_'
                                                 || ( ch >= '0' && ch <= '9') ) )
                                    {
                                        break;
                                    }
                                    else buffer.append( ch );
                                }
                            }
                            if ( buffer.length( ) > 0 ) {
                                position.y = i;
                                if ( resolveJdbcName( buffer.toString(), new PointEx(position)
                                    , parameter_value_pairs, parameter_object_pairs
                                    , formula_value_pairs , literalValues , formu_fld
                                    , universe, db_name, connection
                                    , prefix == ':', jsupportinfo, sqlmapinfo
                                    , lit) )
                                {
                                    foundobj = true;
                                    types.put((":" + buffer.toString().toUpperCase()), "");
                                }
                            }
                        }
                    }
                    break;

                // Same scan as the ':' case, with '@' in the types key.
                case '@':
                   prefix = ch;
                   position.x = i;
                   i ++;
                   if ( i < length ) {
                       ch = statement.charAt( i );

                       buffer.setLength( 0 );
                       if ( ch == '\"' ) { // If quoted, it is a simple name.
                           // Read quoted parameter name
                           i ++;
                           while ( i < length ) {
                               ch = statement.charAt(i);
                               if ( ch == '\"' ) {
                                   position.y = i + 1;
                                   if ( resolveColonName( buffer.toString(), new PointEx(position), parameter_value_pairs
                                           , parameter_object_pairs, formula_value_pairs
                                           , formu_fld
                                           , universe, db_name, connection
                                           , prefix == ':', jsupportinfo, sqlmapinfo
                                           , lit) )
                                   {
                                       foundobj = true;
                                       types.put(("@" + buffer.toString().toUpperCase()), "");
                                   }
                                   break;
                               } else {
                                   buffer.append(ch);
                               }
                               i++;
                           }
                       } else {
                           int startpos = i;   // Extract the parameter name.
                           { // Field name cannot contain a dot.
                               for (; i < length; i ++ ) {
                                   ch = statement.charAt( i );
                                   if ( ( ( i == startpos )
                                               && ( ch >= '0' && ch <= '9' ) )
                                           || ! (  ( ch >= 'a' && ch <= 'z' )
                                                || ( ch >= 'A' && ch <= 'Z' )
                                                || ch == '_'
                                                || ( ch >= '0' && ch <= '9') ) )
                                   {
                                       break;
                                   }
                                   else buffer.append( ch );
                               }
                           }
                           if ( buffer.length( ) > 0 ) {
                               position.y = i;
                               if ( resolveJdbcName( buffer.toString(), new PointEx(position)
                                   , parameter_value_pairs, parameter_object_pairs
                                   , formula_value_pairs , literalValues , formu_fld
                                   , universe, db_name, connection
                                   , prefix == ':', jsupportinfo, sqlmapinfo
                                   , lit) )
                               {
                                   foundobj = true;
                                   types.put(("@" + buffer.toString().toUpperCase()), "");
                               }
                           }
                       }
                   }
                   break;
            }
        }
        return foundobj;
    }   // end of parseStatement(...)

    /**
     * Appends characters begin through end inclusive; when begin is greater than end nothing is
     * added, as for a span at index 0, which asks for characters 0 to -1.
     */
    public static void appendStringToBuffer(StringBuffer sb,String statement,int begin,int end){
        for(int i = begin;i <= end;i++)
            sb.append(statement.charAt(i));
    }

    /**
     * The nested query is parsed first so its tables are current, then its tables and the caller's
     * are handed to DbTools.copyHT.
     */
    public static void prepareFileQuery( FileQuery fileQuery, Hashtable param_values, Hashtable param_names, JetUUniverse universe, String db_name, JetUConnection connection )
    {
        fileQuery.parseStatement( universe, db_name, connection );
        DbTools.copyHT(fileQuery.getParameterValuePairs(), param_values);
        DbTools.copyHT(fileQuery.getParameterObjectPairs(), param_names);
    }

    /**
     * setReparse is called before prepareWhereClauseString, and both before the tables are copied,
     * so the copy sees what the preparation produced.
     */
    public static void preparePsqlQuery( RptPsqlQuery psqlQuery, Hashtable param_values, Hashtable param_names )
    {
        psqlQuery.setReparse();
        psqlQuery.prepareWhereClauseString( false );
        DbTools.copyHT( psqlQuery.getParameterValuePairs(), param_values );
        DbTools.copyHT( psqlQuery.getParameterObjectPairs(), param_names );
    }

    /**
     * Copy for independent editing: the strings are shared, the tables and positions are shallow
     * clones, and columns are copied one by one.
     */
    public FileQuery getCopy(){
        FileQuery fileQuery =  new FileQuery();
        fileQuery.mappingName = this.mappingName;
        fileQuery.fileName = this.fileName;
        fileQuery.statement = this.statement;
        fileQuery.originalStatement = originalStatement;
        fileQuery.qualifier = this.qualifier;
        // Hashtable.clone is shallow, so keys and values such as parameters and entities are
        // shared with the original.
        fileQuery.parameterValuePairs = (Hashtable) this.parameterValuePairs.clone();
        fileQuery.formulaValuePairs = (Hashtable) this.formulaValuePairs.clone();
        fileQuery.parameterObjectPairs = (Hashtable) this.parameterObjectPairs.clone();
        // literalValues is not copied; the copy starts with an empty one and needs a parse to fill
        // it.
        fileQuery.positions = (Vector) this.positions.clone();
        StmtSelCol colClone = null;
        for(int i = 0,n = this.columns.size();i < n ;i++){
            colClone = (StmtSelCol) this.columns.elementAt(i);
            // Null columns are skipped and every other column is copied through getCopy(null).
            if(colClone != null )
                fileQuery.columns.addElement(colClone.getCopy(null));
        }
        return fileQuery;

    }
    /**
     * Removes every occurrence, searching again from the start after each removal, so text joined
     * by a removal is removed too: removing "ab" from "aabb" gives "ab" and then an empty string.
     */
    public static String removeString(String statement, String str){
        int loc = statement.indexOf(str);
        int len = statement.length();
        while (loc != -1){
            String subReturn = statement.substring(0, loc);
            String subReturn2 = statement.substring(loc+str.length(),len);
            statement = subReturn+subReturn2;
            loc = statement.indexOf(str);
            len = statement.length();
        }
        return statement;
    }

    /**
     * Strips comments and flattens whitespace. Newlines are kept as tokens so that cutting one
     * line never joins it to the next. On each line, everything from the first "--" onward is
     * dropped. The rest is then re-split on whitespace and rejoined with single spaces, always
     * leaving a trailing space. Example: "select a -- x\nfrom t" becomes "select a from t ".
     */
    public static String removeString(String statement){
        StringTokenizer stringTokenizer = new StringTokenizer(statement, "\n", true);
        StringBuffer sb = new StringBuffer();
        String temp = null;
        while(stringTokenizer.hasMoreTokens()){
            temp = stringTokenizer.nextToken();
            // indexOf means that with two "--" on a line, all text from the first is removed; a
            // "--" inside a quoted literal is cut the same way.
            int loc = temp.indexOf("--");
            if(loc > -1){
                // A line starting with "--" becomes empty, but its newline token is still
                // appended, so the lines around it stay apart.
                if(loc == 0){
                    temp = "";
                }else{
                    temp = temp.substring(0, loc);
                }
            }
            sb.append(temp);
        }

        // The default delimiters split on spaces, tabs, newlines, carriage returns and form feeds,
        // so every run of whitespace becomes one space.
        StringTokenizer stringTokenizer2 = new StringTokenizer(sb.toString());
        sb = new StringBuffer();
        while(stringTokenizer2.hasMoreTokens()){
            sb.append(stringTokenizer2.nextToken()+" ");
        }
        return sb.toString();
    }

    /**
     * Renames every stored reference whose name equals oldname ignoring case, working through
     * three tables in turn; the entities are changed in place rather than replaced.
     */
    public void update(String oldname, String newname) {

        Enumeration enumer = parameterValuePairs.keys();
        JetUParameter param = null;
        ParamDesc paramDesc;
        while(enumer.hasMoreElements()){
            param = (JetUParameter) enumer.nextElement();
            // A matching parameter gets the new name in its ParamDesc and as its resource name; a
            // ParamDesc stored as its value is renamed too.
            if(param.getResourceName().equalsIgnoreCase(oldname)){
                paramDesc = param.getParamDesc();
                paramDesc.name = newname;
                param.setParameter(paramDesc);
                param.setResourceName(newname);
                Object obj = parameterValuePairs.get(param);
                if (obj instanceof ParamDesc) {
                   ((ParamDesc)obj).name = newname;
                }
                // The value read before removal is put back under the same, now renamed, key
                // object.
                parameterValuePairs.remove(param);
                parameterValuePairs.put(param, obj);
            }
        }

        boolean changed = false;
        Object old;
        JetUResourceEntity entity = null;
        // Second pass: entities and report queries keyed in formulaValuePairs are renamed the same
        // way.
        enumer = formulaValuePairs.keys();
        while(enumer.hasMoreElements()){
            old = enumer.nextElement();
            if(old instanceof JetUResourceEntity){
               entity = (JetUResourceEntity) old;
               if(entity.getResourceName().equalsIgnoreCase(oldname)){
                   entity.setResourceName(newname);
                   old = entity;
                   changed = true;
               }
            }
            else if(old instanceof RptPsqlQuery) {
               RptPsqlQuery query = (RptPsqlQuery) old;
               if(query.getMappingName().equalsIgnoreCase(oldname)){
                  query.setMappingName(newname);
                  old = query;
                  changed = true;
                }
            }

            if(changed){
               Object obj = formulaValuePairs.get(old);
               formulaValuePairs.remove(old);
               formulaValuePairs.put(old, obj);
               changed = false;
            }
        }

        Object obj;
        // Third pass: the types that can stand at a span, namely parameters, fields, query fields,
        // tables, formulas, file queries and report queries, are renamed in place when their name
        // matches.
        enumer = parameterObjectPairs.elements();
        changed = false;
        while(enumer.hasMoreElements()){
            old = enumer.nextElement();
            obj = parameterObjectPairs.get(old);

            if (obj instanceof JetUParameter) {
               param = (JetUParameter) obj;
               if(param.getResourceName().equalsIgnoreCase(oldname)){
                   paramDesc = param.getParamDesc();
                   paramDesc.name = newname;
                   param.setParameter(paramDesc);
                   param.setResourceName(newname);
                   changed = true;
               }
            }
            else if(obj instanceof JetUField ||
                    obj instanceof JetUFldQueryField ||
                    obj instanceof JetUTableView ||
                    obj instanceof JetUFormula){
                 JetUResourceEntity resource = (JetUResourceEntity) obj;
                 if(resource.getResourceName().equalsIgnoreCase(oldname)){
                     resource.setResourceName(newname);
                     changed = true;
                 }
                }
            else if(obj instanceof FileQuery){
                FileQuery fq = (FileQuery) obj;
                // File queries are matched on mappingName, ignoring case.
                if(fq.mappingName.equalsIgnoreCase(oldname)){
                    fq.mappingName = newname;
                    obj = fq;
                    changed = true;
                }
            }
            else if(obj instanceof RptPsqlQuery){
                RptPsqlQuery query = (RptPsqlQuery) obj;
                if(query.getMappingName().equalsIgnoreCase(oldname)){
                    query.setMappingName(newname);
                    obj = query;
                    changed = true;
                }
            }

            if(changed){
               parameterObjectPairs.remove(old);
               parameterObjectPairs.put(old, obj);
               changed = false;
            }
        }

    }

    /**
     * Resolves a quoted name on a JDBC connection; a quoted name is never
     * taken as a special field.
     */
    private static boolean resolveColonName(String genericObjName, PointEx position
            , Hashtable parameter_value_pairs, Hashtable parameter_object_pairs
            , Hashtable formula_value_pairs, Vector formu_fld
            , JetUUniverse universe, String db_name, JetUJDBCConnection conn
            , boolean colon, JetUJdbcSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit)
    {
        return resolveJdbcName(genericObjName, position, parameter_value_pairs, parameter_object_pairs
                , formula_value_pairs, null, formu_fld
                , universe, db_name, conn, colon, jsupportinfo, sqlmapinfo
                , lit);
    }

    private static String connect = "";
    /**
     * Set by loadFileQuery on every call.
     */
    private static JetUUniverse currentUniverse;
    private static JRLogger log = JRLogger.getLogger(FileQuery.class.getName());


    /**
     * JDBC twin of resolveName with the same lookup order, plus formula checks: each formula found
     * adds a message and sets formulaError unless it is constant and refers to no other formula.
     */
    private static boolean resolveJdbcName(String genericObjName, PointEx position
            , Hashtable param_values, Hashtable param_names
            , Hashtable sql_texts, Hashtable literalValues, Vector positions
            , JetUUniverse universe, String db_name, JetUJDBCConnection conn
            , boolean colon, JetUJdbcSupportInfo jsupportinfo, SQLMapInfo sqlmapinfo
            , String lit)
    {

        int namePattern = conn.getQualifiedNamePattern();
        String extraChar = "";
        String quoteChar = "\"";
        String extraKeywords = "";

        if(jsupportinfo != null){
          extraChar = jsupportinfo.getExtraNameChar();
          quoteChar = jsupportinfo.getQuoteChar();
          extraKeywords = jsupportinfo.getExtraKeywords();
        }else if(conn != null){
          extraChar = conn.getSupportInfo().getExtraNameChar();
          quoteChar = conn.getSupportInfo().getQuoteChar();
          extraKeywords = conn.getSupportInfo().getExtraKeywords();
        }

        boolean result = false;
        JetUResourceEntity entity = null;
        position.colon = colon;
        entity = universe.getDatabase(db_name).getResourceByName(genericObjName);
        RptPsqlQuery rptQuery;
        FileQuery fileQuery;

        int specialField = -1;

        // isSpecialField returns -1 for ordinary names; only code 0 stores lit for the span.
        specialField = DbTools.isSpecialField(genericObjName);
        if ( specialField != -1  ) {
            if (literalValues != null) {
                switch (specialField) {
                  case 0: literalValues.put(position, (lit != null ? lit : new String(""))); break;
                }
                positions.addElement( position );
                result = true;
            }
        } else if (null != entity) {
           /* These are parameters */
           if ( entity instanceof JetUParameter ) {
               JetUParameter jparameter = ( JetUParameter ) ( entity );
               Object j = param_values.get( jparameter );
               if ( j == null )  {
                    param_values.put( jparameter, RptPsqlQuery.getValueOfRptParameter( jparameter.type.get()
                        , jparameter.getValue(), universe, conn, colon, jsupportinfo) );
               }
               param_names.put( position, jparameter );
               positions.addElement( position );
               result = true;
           }
            /* These are formulas */
           else if ( entity instanceof JetUFormula ) {
               JetUFormula formu_entity = ( JetUFormula) (entity);
               sql_texts.put( formu_entity, "" );
               param_names.put( position, formu_entity );
               positions.addElement( position );
               // The checks only record messages and carry on, so one load reports every rejected
               // formula; loadFileQuery throws once the parse is done.
               if (formu_entity.isConstant()) {
                   if (formu_entity.getRefFormuFld().size() > 0) {
                       messages.add(JResource.getMessage("CAT_113", formu_entity.getResourceName()));
                       formulaError = true;
                   }
               } else {
                   messages.add(JResource.getMessage("CAT_114", formu_entity.getResourceName()));
                   formulaError = true;
               }

               // Make sure every parameter the formula refers to has a value.
                 Vector params = formu_entity.getRefParamFld();
                 // As in resolveName, each referenced parameter gets its ParamDesc when it has no
                 // value yet.
                 for(int j = 0; j < params.size(); j++){
                   String paramName = (String)params.elementAt(j);
                   JetUParameter parameter = (JetUParameter)universe.getDatabase(db_name)
                                               .getResourceByName(paramName);
                   Object jj = param_values.get( parameter );
                   if ( jj == null ) {
                         param_values.put( parameter, parameter.getParamDesc() );
                   }
                 }

              result = true;
           }
            // These are fields.
           else if ( entity instanceof JetUField) {
                JetUField jfield = (JetUField) (entity);
                JetUTableView sourceTable = jfield.getTable();
                String str;

                if(sourceTable != null){
                   str = PsqlTable.getQaulifiedName(namePattern,
                                                    sourceTable.getQualifier(),
                                                    sourceTable.getOwner(),
                                                    sourceTable.getTableName(),
                                                    sourceTable.getResourceName(),
                                                    extraChar,
                                                    quoteChar,
                                                    extraKeywords,
                                                    sqlmapinfo) +
                         '.' +
                         PsqlColumn.getQuotedName(jfield.getFldName(),
                                                  jfield.getResourceName(),
                                                  extraChar, quoteChar,
                                                  extraKeywords, sqlmapinfo);
                }else{
                  str = PsqlColumn.getQuotedName(jfield.getFldName(),
                                                 jfield.getResourceName(),
                                                 extraChar,
                                                 quoteChar,
                                                 extraKeywords,
                                                 sqlmapinfo);
                }

                sql_texts.put( jfield, str );
                param_names.put( position, jfield );
                positions.addElement( position );
                result = true;
          }
          else if ( entity instanceof JetUFldQueryField ) {
               JetUFldQueryField qryField = (JetUFldQueryField) (entity);
               String str = "";

               PsqlSelColumn psqlCol = qryField.getPsqlSelColumn();
               // Same three ways to build a query field's name as in resolveName.
               if ( psqlCol != null ) {
                  if ( psqlCol.isCompCol() ) {    // Computed column
                     str = getResolvedStatement( psqlCol.getExpressionOfCompCol(),
                                                 param_values, universe,
                                                 db_name, conn,
                                                 jsupportinfo, sqlmapinfo );
                  }
                  else {   // normal column
                     PsqlTable fieldSource = psqlCol.getPsqlTable();
                     if ( fieldSource != null ) {
                        str = fieldSource.getQaulifiedNameCorr(namePattern,
                                                               extraChar,
                                                               quoteChar,
                                                               extraKeywords,
                                                               sqlmapinfo) +
                              '.' +
                              psqlCol.getQuotedName( extraChar
                                                   , quoteChar
                                                   , extraKeywords,
                                                     sqlmapinfo);
                     }
                     else {  // The field comes from base table or view.
                          JetUTableView sourceTable = qryField.getTable();
                          str = PsqlTable.getQaulifiedName(namePattern,
                                                           sourceTable.getQualifier(),
                                                           sourceTable.getOwner(),
                                                           sourceTable.getTableName(),
                                                           sourceTable.getResourceName(),
                                                           extraChar,
                                                           quoteChar,
                                                           extraKeywords,
                                                           sqlmapinfo) +
                                '.' +
                                PsqlColumn.getQuotedName(qryField.getFldName(),
                                                         qryField.getResourceName(),
                                                         extraChar, quoteChar,
                                                         extraKeywords,
                                                         sqlmapinfo);
                          }
                  }
               }
               else {
                 JetUTableView sourceTable = qryField.getTable();
                 str = PsqlTable.getQaulifiedName(namePattern,
                                                  sourceTable.getQualifier(),
                                                  sourceTable.getOwner(),
                                                  sourceTable.getTableName(),
                                                  sourceTable.getResourceName(),
                                                  extraChar,
                                                  quoteChar,
                                                  extraKeywords,
                                                  sqlmapinfo) +
                                                  '.' + PsqlColumn.getQuotedName(qryField.getFldName(),
                                                                                 qryField.getResourceName(),
                                                                                 extraChar, quoteChar,
                                                                                 extraKeywords, sqlmapinfo);


               }
               sql_texts.put( qryField, str );
               param_names.put( position, qryField );
               positions.addElement( position );
               result = true;
            }
        }   // Name maps to some real world entity
        else {     // The resource name doesn't map to a field or parameter.
           // Tables and views first, then universe queries, then file queries, as in resolveName.
           JetUTableView table = conn.GetTableOrViewByResourceName(genericObjName);

           if ( table != null ) { // Name maps to a table/view.
               sql_texts.put( table, PsqlTable.getQaulifiedName(namePattern, table.getQualifier(),
                                                            table.getOwner(),
                                                            table.getTableName(),
                                                            table.getResourceName(), sqlmapinfo ) );
               param_names.put( position, table );
               positions.addElement( position );
               result = true;
           }
           else {   // Handle query name
               JetUQuery query = universe.getDatabase( db_name ).GetQueryByResourceName(genericObjName);

               if ( query == null ) {

                   JetUFileQuery fileQueryEntity = conn.GetFileQueryByResourceName(genericObjName);

                   if ( fileQueryEntity != null ) {
                       fileQuery = fileQueryEntity.getFileQuery();
                       // The nested file query is parsed through the generic parseStatement and
                       // resolveName, not this JDBC path, so its formulas are not checked and add
                       // no messages.
                       prepareFileQuery( fileQuery, param_values, param_names, universe, db_name, conn);
                       sql_texts.put( fileQuery, fileQuery.getMappingName() + "" );
                       param_names.put( position, fileQuery );
                       positions.addElement( position );
                       result = true;
                   }
               } else {
                   rptQuery = query.getPsqlQuery();
                   preparePsqlQuery( rptQuery, param_values, param_names );
                   sql_texts.put( rptQuery, rptQuery.getMappingName() + "" );
                   param_names.put( position, rptQuery );
                   positions.addElement( position );
                   result = true;
               }
           }
        }

        return result;
    }   // end of resolveJdbcName(...)
    
    /**
     * Live table of entity-to-SQL-text entries from the last parse.
     */
    public Hashtable getFormulaValuePairs() {
        return formulaValuePairs;
    }

    /**
     * Static and shared by every call: set by resolveJdbcName, reset and read by loadFileQuery.
     */
    private static boolean formulaError = false;
    /**
     * Messages collected alongside formulaError, joined by newlines into the load's exception
     * text.
     */
    private static Vector messages = new Vector();

}   // end of FileQuery class
