/*
 * Builds SQL literals and runs statements over connections taken from a Connector, and wraps query
 * results in one of two recordset kinds. Each call opens its own connection and statement, and
 * update and execute calls close both before returning. insert builds one INSERT per row, and the
 * subclass's valueToString renders each value. executeQuery returns either a linked recordset,
 * which reads rows live and holds the connection until close, or a cached recordset, which copies
 * every row and releases the connection at once. setConnector must be called before any database
 * method, and setIDGenerator before getID or setID.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.IDGenerator;
import jet.server.log.ServiceLogger;

/**
 * The base implementation of <code>DBAdapter</code>.
 * @see DBAdapter
 * @see Connector
 */
public abstract class DB implements DBAdapter {
    
    /**
     * Source of connections. Every database method calls getConnection on it, so it must be set
     * through setConnector first.
     */
    protected Connector connector;
    /**
     * Stays null until setIDGenerator is called, and getID and setID throw SQLException while it
     * is null.
     */
    protected IDGenerator idGen = null;
    
    /**
     * Renders a boolean as the numeric literal 1 or 0, not as a keyword.
     */
    public String formatValue(boolean bool){
        return bool?"1":"0";
    }

    /**
     * Returns the connection's login user name as the schema. It falls back to defaultSchema when
     * the metadata call fails (the error is logged) or reports no user.
     */
    public String getDefaultSchema(String defaultSchema,Connection conn){
        String user = null;
        try{
            user = conn.getMetaData().getUserName();
        }catch(SQLException e){
            ServiceLogger.logError(e,2);
        }
        return user==null?defaultSchema:user;
    }
    
    /**
     * Convert the special character in <code>String</code>.
     * Replace single quote(') by double single quotes(''). 
     */
    public String formatValue(String value){
        // A null value becomes the unquoted keyword NULL, not a quoted string.
        if(value==null)
            return "NULL";
        
        // A blank or whitespace-only value becomes the empty literal, so its spaces are dropped in
        // this case only.
        if(value.trim().length()==0)
            return "''";
        
        StringBuffer buf=new StringBuffer();
        CharSequence crs [] = null;
        int p1=0, p2=-1;
        buf.delete(0,buf.length());
        buf.append("'");
        // Copies the text between quotes and doubles each quote it finds. For it's the loop
        // appends it and then two quotes, the tail s follows, and the result is 'it''s'.
        while((p2=value.indexOf("'",p1))!=-1){
            buf.append(value.substring(p1,p2==0?0:p2)).append("''");
            p1=p2+1;
        }
        buf.append(value.substring(p1)).append("'");
        
        return buf.substring(0);
    }

    /**
     * Wraps the quoted string form in JDBC escape syntax, which the driver translates because
     * every statement here enables escape processing.
     */
    public String formatValue(Date date){
        return "{d "+formatValue(date.toString())+"}";
    }
    
    public String formatValue(Time time){
        return "{t "+formatValue(time.toString())+"}";
    }
    
    /**
     * Uses the same escape form as dates and times, with the ts keyword so the driver parses a
     * full timestamp string.
     */
    public String formatValue(Timestamp timestamp){
        return "{ts "+formatValue(timestamp.toString())+"}";
    }
    
    public final void setConnector(Connector connector){
        this.connector = connector;
    }
    
    public final void setIDGenerator(IDGenerator idGen){
        this.idGen = idGen;
    }
    
    /**
     * Delegates with type 1, so callers of this overload get a live linked recordset that they
     * must close to free its connection.
     */
    public final Recordset select(Field[] fields,Table[] tables,String condition,boolean distinct)
            throws SQLException{
        // 1 = linked recordset
        return select(fields,tables,condition,distinct,1);
    }
    
    /**
     * Builds and runs one INSERT per row on a single shared statement and returns the sum of the
     * update counts. A row whose statement fails is logged with its SQL and skipped. The count
     * then covers only the rows that succeeded, and later rows still run.
     */
    public int insert(Table table,List records) throws SQLException {
        Connection conn = connector.getConnection();
        Statement stmt = conn.createStatement();
        stmt.setEscapeProcessing(true);
        
        int count = 0;
        
        StringBuffer buf = new StringBuffer();
        try {
        // Each list element must be a FieldValue array, and any other element type fails the cast
        // here.
        for( FieldValue[] row : (List<FieldValue[]>)records ){
            buf.delete(0,buf.length());
            buf.append("INSERT INTO ").append(table.getName()).append(" (");
            int col=0,num=row.length;
            // Null entries mark columns left out of the statement. A comma goes before every
            // present column except the first, so no trailing comma appears.
            boolean sep=false;
            // For a row of A, null, C the two loops give INSERT INTO T (A,C) VALUES (a,c). Both
            // loops skip the same null slot, so names and values stay aligned.
            for( col=0; col<num; col++ ){
                if(row[col]==null)
                    continue;
                
                if(sep)
                    buf.append(",");
                sep=true;
                buf.append(row[col].getName());
            }
            buf.append(") VALUES (");
            
            sep=false;
            for( col=0; col<num; col++ ){
                if(row[col]==null)
                    continue;
                
                if(sep)
                    buf.append(",");
                sep=true;
                // The subclass appends the literal for this value straight into buf.
                valueToString(buf,table,row[col]);
            }
            buf.append(")");
            
            String sql = buf.toString();
            try { 
                count += stmt.executeUpdate(sql);
            }catch(Throwable e){
                // Warnings from the failed row are cleared so they do not carry over into the next
                // row's statement.
                stmt.clearWarnings();
                conn.clearWarnings();
                ServiceLogger.logError(e);
                ServiceLogger.logError(sql);
            }
        }
        } finally {
        // The statement and connection are closed after the rows have run, also when a row's
        // values cannot be written; an exception from getConnection or createStatement leaves
        // this method before that.
        stmt.close();
        conn.close();
        }
        return count;
    }
    
    /**
     * Each database implements this to append the SQL literal for fieldValue to buf. The table is
     * passed so the rendering can depend on the target table.
     */
    protected abstract String valueToString(StringBuffer buf,Table table,FieldValue fieldValue);
    
    /**
     * Runs a query and wraps its ResultSet in the recordset kind chosen by type: 1 for linked, 2
     * for cached. Any failure, an unknown type included, is logged with its SQL and rethrown as a
     * SQLException carrying only the message, after the finally block closes what was opened. The
     * elapsed time is printed only on success.
     */
    public final Recordset executeQuery(Field[] fields,String sql,int type) throws SQLException{
        Recordset recordset = null;
        Connection conn = null;
        Statement stmt = null;
        long time = System.currentTimeMillis();
        boolean failed=false;
        
        try{
            conn = connector.getConnection();
            // The scroll-insensitive type is needed because LinkedRecordset.first calls
            // beforeFirst, which a forward-only result set would reject.
            stmt = conn.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
            stmt.setEscapeProcessing(true);
            
            ResultSet rset = stmt.executeQuery(sql);
            switch(type){
                case 1:
                    // Linked recordset keeps the connection open until closed
                    recordset = new LinkedRecordset(fields,conn,stmt,rset);
                    // Rewinds to before the first row, so the caller's first call to next moves
                    // onto row one.
                    recordset.first();
                    break;
                case 2:
                    // Cached recordset reads all rows, then releases the connection
                    recordset = new CachedRecordset(fields,rset);
                    // Creates the iterator over the copied rows. It must run before next, which
                    // reads that iterator.
                    recordset.first();
                    
                    rset.close();
                    
                    try{
                        stmt.close();
                        stmt = null;
                    }catch(Exception e){
                        ServiceLogger.logError(e,3);
                    }
                    try{
                        conn.close();
                        conn = null;
                    }catch(Exception e){
                        ServiceLogger.logError(e,3);
                    }
                    break;
                default:
                    throw new SQLException("Not support recordset type:"+type);
            }
        }catch(Throwable e){
            // The flag tells the finally block to release everything. On success a linked
            // recordset keeps its connection open.
            failed = true;
            ServiceLogger.logError(e);
            ServiceLogger.logError(sql);
            throw new SQLException(e.getMessage());
        }finally{
            if(failed){
                try{
                    // Each resource is closed in its own try, so an exception on one still lets
                    // the others close.
                    recordset.close();
                    recordset = null;
                }catch(Exception e){
                    ServiceLogger.logError(e,3);
                }
                try{
                    stmt.close();
                    stmt = null;
                }catch(Exception e){
                    ServiceLogger.logError(e,3);
                }
                try{
                    conn.close();
                    conn = null;
                }catch(Exception e){
                    ServiceLogger.logError(e,3);
                }
            }
        }
        time = System.currentTimeMillis() - time;
        ServiceLogger.print(sql+" ( "+time+" ms )");
        return recordset;
    }
    
    /**
     * Runs one update on a fresh connection and returns its row count. The statement and
     * connection are closed in finally whether it succeeds or fails, and a failure is logged and
     * rethrown as SQLException with only the message.
     */
    public final int executeUpdate(String sql) throws SQLException {
        int count = 0;
        Connection conn = null;
        Statement stmt = null;
        long time = System.currentTimeMillis();
        
        try{
            conn = connector.getConnection();
            stmt = conn.createStatement();
            stmt.setEscapeProcessing(true);
        
            count = stmt.executeUpdate(sql);
        }catch(Throwable e){
            ServiceLogger.logError(e);
            ServiceLogger.logError(sql);
            throw new SQLException(e.getMessage());
        }finally{
            try{
                stmt.close();
                stmt = null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
            try{
                conn.close();
                conn = null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
        }
        time = System.currentTimeMillis() - time;
        ServiceLogger.print(sql+" ( "+time+" ms )");
        return count;
    }
    
    /**
     * Works like executeUpdate but returns the flag from execute, which is true when the first
     * result is a result set.
     */
    public final boolean execute(String sql) throws SQLException {
        int count = 0;
        Connection conn = null;
        Statement stmt = null;
        long time = System.currentTimeMillis();
        boolean result = false;
        
        try{
            conn = connector.getConnection();
            stmt = conn.createStatement();
            stmt.setEscapeProcessing(true);
        
            result = stmt.execute(sql);
        }catch(Throwable e){
            ServiceLogger.logError(e);
            ServiceLogger.logError(sql);
            throw new SQLException(e.getMessage());
        }finally{
            try{
                stmt.close();
                stmt = null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
            try{
                conn.close();
                conn = null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
        }
        time = System.currentTimeMillis() - time;
        ServiceLogger.print(sql+" ( "+time+" ms )");
        
        // Give the database a moment after creating objects
        if(sql.startsWith("CREATE"))
            try{
                // The prefix check is case-sensitive and starts at the first character, so
                // lowercase create or leading whitespace skips this 500 ms pause.
                Thread.sleep(500);
            }catch(InterruptedException e){
                ServiceLogger.logError(e,3);
            }
        return result;
    }
    
    /**
     * Both ID methods only forward to the generator installed with setIDGenerator.
     */
    public final int getID(Table table,Field field) throws SQLException{
        if(idGen==null)
            throw new SQLException("ID generator is null.");
        return idGen.getID(table,field);
    }
    
    public final void setID(Table table,Field field,int id) throws SQLException {
        if(idGen==null)
            throw new SQLException("ID generator is null.");
        idGen.setID(table,field,id);
    }
    
    /**
     * Reads rows live from an open ResultSet, so it holds the connection, statement and result set
     * until close. Each call to next refills one shared values array, so a FieldValue array
     * obtained earlier shows the current row's data afterwards.
     */
    final private class LinkedRecordset extends RecordsetImpl implements Recordset {
        
        private Connection connection;
        private Statement statement;
        private ResultSet resultSet;
        
        LinkedRecordset(Field[] fields, Connection connection, Statement statement, ResultSet rset) throws Throwable {
            super(fields,rset.getMetaData());
            
            this.connection=connection;
            this.statement=statement;
            this.resultSet=rset;
        }
        
        public int getSetType(){return 1;}
        
        /**
         * Reports 0 because the row count is not known without reading the whole result.
         */
        public int rows(){return 0;}
        
        public boolean first(){
            try{
                resultSet.beforeFirst();
                return true;
            }catch(java.sql.SQLException e){
                e.printStackTrace();
                return false;
            }
        }
        
        public boolean next(){
                try{
                    if(!resultSet.next())
                        return false;
                    for(int i=0,n=columns(); i<n; i++){
                        // JDBC columns are 1-based, so values[i] takes column i+1.
                        values[i].setValue(resultSet.getObject(i+1));
                    }
                    return true;
                }catch(java.sql.SQLException e){
                    e.printStackTrace();
                    return false;
                }
        }
        
        public void delete(){
        }
        
        public void close(){
            // After a successful close the connection is null, so a second call returns here at
            // once.
            if(connection==null)
                return;
            try{
                resultSet.close();
                resultSet=null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
            try{
                statement.close();
                statement=null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
            try{
                connection.close();
                connection=null;
            }catch(Exception e){
                ServiceLogger.logError(e,3);
            }
        }
        
        /**
         * Releases the database resources if the caller never closed the recordset.
         */
        protected void finalize() throws Throwable {
            close();
            super.finalize();
        }
        
    }
    
    /**
     * Copies every row into memory when built, so the caller can iterate, count and delete rows
     * after the connection has been released.
     */
    final private class CachedRecordset extends RecordsetImpl implements Recordset {
        
        private List records = new LinkedList();
        private Iterator iterator;
        
        CachedRecordset(Field[] fields, ResultSet rset) throws Throwable {
            super(fields,rset.getMetaData());
            
            // Initialize records
            while(rset.next()){
                // Each row gets its own FieldValue array from newRecord, so rows do not share
                // value objects.
                records.add(newRecord(rset));
            }
        }
        
        public int getSetType(){return 2;}
        
        public int rows(){return records.size();}
        
        public boolean first(){
            iterator=records.iterator();
            return true;
        }
        
        public boolean next(){
            if(iterator.hasNext()){
                    // Replaces the values array with the stored row's array, so the typed getters
                    // read this row. The iterator must have been created by first.
                    values = (FieldValue[])iterator.next();
                return true;
            }else
                return false;
        }
        
        /**
         * Removes the row last returned by next from the cached list only, and the database is not
         * touched. As with Iterator.remove, a call to next must come first.
         */
        public void delete(){iterator.remove();}
        
        public void close(){
            records.clear();
            iterator=null;
        }
        
        protected void finalize() throws Throwable {
            close();
            super.finalize();
        }
    }

    /**
     * Shared column handling for both recordset kinds. It keeps a cloned Field and a FieldValue
     * per column, a name-to-index map for lookups by name, and typed getters that read from the
     * values array.
     */
    private abstract class RecordsetImpl implements Recordset {
        protected Field[] fields;
        protected FieldValue[] values;

        /**
         * The field count comes from the fields array, and fields[i] is paired by position with
         * result column i+1. A column whose reported name is null or blank is named by its 1-based
         * position, so a nameless third column becomes 3.
         */
        RecordsetImpl(Field[] fields, ResultSetMetaData rsetMeta) throws Throwable {
            int n = fields.length;
            String fieldName = null;

            this.fields = new Field[n];
            values = new FieldValue[n];
            for(int i=0; i<n; i++){
                    FieldImpl pfield = (FieldImpl)fields[i].createClone();
                    this.fields[i] = pfield;
                    values[i] = pfield.createFieldValue();
                    fieldName = rsetMeta.getColumnName(i+1);
                    pfield.setFieldName( (fieldName==null || fieldName.trim().length()==0) ?String.valueOf(i+1) :fieldName );
                    pfield.setSize( rsetMeta.getColumnDisplaySize(i+1) );
                    // fieldIndexes is already set here because field initializers run before the
                    // constructor body, even though it is declared further down.
                    fieldIndexes.put(pfield.getName(),new Integer(i));
            }
        }
        public final FieldValue[] fields(){return values;}

        public final FieldValue fields(int field) {return fields()[field];}
        /**
         * Name lookups go through findField, so an unknown name fails there instead of returning
         * null.
         */
        public final FieldValue fields(String field){return fields(findField(field));}

        public final Object getValue(int field) {
            FieldValue value = fields(field);
            return value!=null ?value.getValue() :null;
        }

        public final Object getValue(String field) {
            FieldValue value = fields(field);
            return value!=null ?value.getValue() :null;
        }

        public final int columns(){return fields.length;}
    
        public final Date getDate(int field) throws SQLException {return fields(field).getDate();}
        public final Date getDate(String field) throws SQLException {return getDate(findField(field));}
    
        public final Time getTime(int field) throws SQLException {return fields(field).getTime();}
        public final Time getTime(String field) throws SQLException {return getTime(findField(field));}
        
        public final Timestamp getTimestamp(int field) throws SQLException {return fields(field).getTimestamp();}
        public final Timestamp getTimestamp(String field) throws SQLException {return getTimestamp(findField(field));}
        
        public final boolean getBoolean(int field) throws SQLException {return fields(field).getBoolean();}
        public final boolean getBoolean(String field) throws SQLException {return getBoolean(findField(field));}
        
        public final byte getByte(int field) throws SQLException {return fields(field).getByte();}
        public final byte getByte(String field) throws SQLException {return getByte(findField(field));}
        
        public final short getShort(int field) throws SQLException {return fields(field).getShort();}
        public final short getShort(String field) throws SQLException {return getShort(findField(field));}
        
        public final int getInt(int field) throws SQLException {return fields(field).getInt();}
        public final int getInt(String field) throws SQLException {return getInt(findField(field));}
        
        public final long getLong(int field) throws SQLException {return fields(field).getLong();}
        public final long getLong(String field) throws SQLException {return getLong(findField(field));}
        
        public final float getFloat(int field) throws SQLException {return fields(field).getFloat();}
        public final float getFloat(String field) throws SQLException {return getFloat(findField(field));}
        
        public final double getDouble(int field) throws SQLException {return fields(field).getDouble();}
        public final double getDouble(String field) throws SQLException {return getDouble(findField(field));}
        
        public final String getString(int field) throws SQLException {return fields(field).getString();}
        public final String getString(String field) throws SQLException {return getString(findField(field));}
        
        public final byte[] getBytes(int field) throws SQLException {return fields(field).getBytes();}
        public final byte[] getBytes(String field) throws SQLException {return getBytes(findField(field));}
        
        private HashMap fieldIndexes = new HashMap();

        /**
         * Upper-cases the given name before the lookup. A name absent from the map makes get
         * return null, and unboxing that null throws NullPointerException.
         */
        protected int findField(String name){return ((Integer)fieldIndexes.get(name.toUpperCase())).intValue();}

        /**
         * Builds a new FieldValue per column from the cloned fields and fills it from the current
         * row of rset, without touching the shared values array.
         */
        protected FieldValue[] newRecord(ResultSet rset) throws SQLException {
            FieldValue[] newValues = new FieldValue[fields.length];
            int j=0, n=newValues.length;
            j=0;
            while(j<n){
                newValues[j] = fields[j].createFieldValue();
                newValues[j].setValue(rset.getObject(j+1));
                
                ++j;
            }
            return newValues;
        }
        
        private StringBuffer buffer=new StringBuffer();

        /**
         * Formats the current row as NAME='value' pairs joined by a comma and space, and reuses
         * one buffer on each call.
         */
        public String toString() {
            buffer.delete(0,buffer.length());
            
            int i=0, n=columns();
            while(i<n){
                buffer.append(values[i].getName()).append("=").append("'")
                      .append(values[i].getValue()).append("'");
                if(i<n-1)buffer.append(", ");
                ++i;
            }
            return buffer.toString();
        }
        
        protected void finalize() throws Throwable {
            fieldIndexes.clear();
            fieldIndexes=null;
            fields=null;
            values=null;
            super.finalize();
        }
    }
    
}
