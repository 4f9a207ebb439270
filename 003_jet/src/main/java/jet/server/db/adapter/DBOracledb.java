/*
 * Builds Oracle SQL text for creating and dropping tables and for inserting, updating, deleting
 * and selecting rows, then runs each statement through the inherited execute, executeUpdate or
 * executeQuery. Insert and update use valueToString to turn each FieldValue into a literal. That
 * method uses the formatValue override for strings and may fetch identity values through getID.
 * createTable takes its column list and key clauses from add. dropTable clears identity state
 * through idGen before the table is dropped.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * Adapter specific to Oracle.
 *
 */
public final class DBOracledb extends DB implements DBAdapter 
{
    
    /**
     * No Oracle-specific lookup is done; the schema comes from the inherited DB logic unchanged.
     */
    public String getDefaultSchema(String schemaName, Connection connection)
    {
        return super.getDefaultSchema(schemaName, connection);
    }
    
    
    public boolean createTable(Table table) throws SQLException 
    {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ").append(table.getName());

        // add returns the column definitions, each followed by a comma, then optional key clauses.
        // The table needs at least one field, because an empty result would make the charAt check
        // below throw StringIndexOutOfBoundsException.
        String text = add(table.fields().toArray());

        //delete trailing comma
        if (text.charAt(text.length() - 1) == ',') 
        {
            // Only one trailing comma is removed. With no keys the last column's comma goes; with
            // only a primary key the comma after PRIMARY KEY(...) goes; a UNIQUE(...) ending has
            // no comma.
            text = text.substring(0, text.length() - 1);
        }
        sql.append(" (").append(text).append(")");
        
        //optional tablespace from the table property
        String tablespace = table.getProperty("tablespace");
        // The tablespace property is appended as given after the closing parenthesis, so a value
        // of USERS gives CREATE TABLE T (...) TABLESPACE USERS. A null property adds no clause.
        if( tablespace != null)
            sql.append(" TABLESPACE " + tablespace); 
        
        return super.execute(sql.substring(0));
    }

    public boolean dropTable(Table table) throws SQLException 
    {
        
        //delete auto increment before drop table
        if(idGen != null)
        {
            // Identity bookkeeping is cleared before the DROP is issued, so it is already gone if
            // the drop then throws.
            idGen.deleteIdentity(table, null);
        }
        
        StringBuffer sql = new StringBuffer();
        sql.append("DROP TABLE ").append(table.getName());
        return super.execute(sql.substring(0));
    }

    public int delete(Table table, String text) throws SQLException 
    {
        StringBuffer sql = new StringBuffer();
        // text is appended after a single space, so it must carry its own WHERE keyword. Null or
        // empty text deletes every row.
        sql.append("DELETE FROM ").append(table.getName()).append(whereClause(text));
        return super.executeUpdate(sql.substring(0));
    }

    /**
     * Column names and rendered values are written in the same order from values, so name i lines
     * up with value i. An identity field with a null value gets a fresh id from getID while it is
     * rendered.
     */
    public int insert(Table table, FieldValue[] values) throws SQLException 
    {
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO ").append(table.getName()).append(" (");
        int cnt = values.length;
        for (int i = 0; i < cnt; i++)
        {
            sql.append(values[i].getName());
            if (i < cnt - 1) 
            {
                sql.append(",");
            }
        }
        sql.append(") VALUES (");
        for (int i = 0; i < cnt; i++) 
        {
            valueToString(sql, table, values[i]);
            if (i < cnt - 1) 
            {
                sql.append(",");
            }
        }
        sql.append(")");
        return super.executeUpdate(sql.substring(0));
    }

    public int update(Table table, FieldValue[] values, String text) throws SQLException 
    {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ").append(table.getName()).append(" SET ");
        int cnt = values.length;
        for (int i = 0; i < cnt; i++)
        {
            FieldValue value = values[i];
            sql.append(value.getName()).append("=");
            valueToString(sql, table, value);
            if (i < cnt - 1) 
            {
                sql.append(",");
            }
        }
        // With null or empty text no condition is added and every row is updated. Otherwise a
        // second space comes before text, which SQL ignores.
        sql.append(" ").append(whereClause(text));
        return super.executeUpdate(sql.substring(0));
    }

    public Recordset select(Field[] fields, Table[] tables, String text, boolean distinct, int maxRecords) 
        throws SQLException 
    {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ").append(distinct ? "DISTINCT " : "");
        int cnt = fields.length;
        for (int i = 0; i < cnt; i++) 
        {
            Field field = fields[i];
            // getCalculating picks the aggregate: 0 plain column, 1 COUNT, 2 SUM, 3 AVG, 4 MAX, 5
            // MIN. Any other value writes no expression for the field.
            switch (field.getCalculating()) 
            {
                case 0:{ //no aggregate
                    sql.append(field.getFullyQualifiedName());
                }
                break;
                
                case 1:{
                    sql.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
                }
                break;
                
                case 2:{
                    sql.append("SUM(").append(field.getFullyQualifiedName()).append(")");
                }
                break;
                
                case 3:{
                    sql.append("AVG(").append(field.getFullyQualifiedName()).append(")");
                }
                break;
                
                case 4:{
                    sql.append("MAX(").append(field.getFullyQualifiedName()).append(")");
                }
                break;
                
                case 5:{
                    sql.append("MIN(").append(field.getFullyQualifiedName()).append(")");
                }
                break;
            }
            //alias
            if (!field.getDispName().equals(field.getName()))
            {
                // An alias is written only when the display name differs from the field name. For
                // example, field AMT with code 2 and display name Total gives SUM(x) AS Total,
                // where x is the fully qualified name.
                sql.append(" AS ").append(field.getDispName());
            }
            if (i < cnt - 1) 
            {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        cnt = tables.length;
        // Tables are listed comma-separated, so any join condition, grouping or ordering must
        // arrive in text, which follows the FROM list.
        for (int i = 0; i < cnt; i++)
        {
            sql.append(tables[i].getName());
            if (i < cnt - 1) 
            {
                sql.append(",");
            }
        }
        //where
        sql.append(whereClause(text));
        return super.executeQuery(fields, sql.substring(0), maxRecords);
    }
    /**
     * override formatValue
     */
    public String formatValue(String s)
    {
        // Renders a string as a quoted literal. Null becomes NULL, a string that is empty or only
        // whitespace becomes a single-space literal, and every single quote is doubled.
        if (s == null) return "NULL";
        if (s.trim().length() == 0) return "' '";
        int j = 0, k = -1;
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        sb.append("'");
        // Copies the text between quotes and writes each quote twice. For O'Neil: k=-1 finds j=1,
        // appends O and two quotes, sets k=1; the next search returns -1, and the tail Neil plus a
        // closing quote gives 'O''Neil'.
        do
        {
            j = s.indexOf("'", k + 1);
            if (j == -1) break;
            sb.append(s.substring(k + 1, j == 0 ? 0 : j) + "''");
            k = j;
        }
        while (true);
        sb.append(s.substring(k + 1) + "'");
        return sb.substring(0);
    }
    /**
     * Appends the SQL literal for one FieldValue to sb and returns only the appended part, cut
     * from the buffer length recorded before anything was appended.
     */
    protected String valueToString(StringBuffer sb, Table table, FieldValue fv)
    {
        int start = sb.length();
        JDBCType type = fv.getJDBCType();
        Object value = fv.getValue();
        if (fv.isIdentity())
        {
            // A supplied identity value is written as is. Only a null one asks getID for an id for
            // that column of the table.
            if (value == null)
            {
                int id = 0;
                try
                {
                    id = getID(table, table.fields(fv.getName()));
                }
                catch (SQLException e)
                {
                    // valueToString declares no checked exceptions, so a failed id lookup is
                    // rethrown unchecked and ends the statement being built.
                    throw new RuntimeException(e);
                }
                sb.append(id);
            }
            else
                sb.append(value);
        }
        else
        {
            switch (type.dataType())
            {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    // A null number is written as 0 rather than NULL.
                    sb.append(value != null ? value : (Object) "0");
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    // String types go through the formatValue above, so quotes are doubled and a
                    // blank string is stored as one space.
                    sb.append(formatValue((String) value));
                    break;
                case Types.BIT:
                case Types.BOOLEAN:
                    sb.append(value != null ? formatValue(((Boolean) value).booleanValue()) : "NULL");
                    break;

                case Types.DATE:
                    sb.append(value == null ? "NULL" : formatValue((Date) value));
                    break;

                case Types.TIME:
                    sb.append(value == null ? "NULL" : formatValue((Time) value));
                    break;

                case Types.TIMESTAMP:
                    sb.append(value == null ? "NULL" : formatValue((Timestamp) value));
                    break;

                default:
                    sb.append("'").append(value).append("'");
                    break;
            }
        }
        return sb.substring(start);
    }
    private String whereClause(String text) 
    {
        // Returns text with one leading space, or an empty string for null or empty input. No
        // WHERE keyword is added.
        return text != null && text.length() > 0 ? " " + text : "";
    }
    /**
     * Produces the CREATE TABLE body. Each field becomes its name, Oracle type, optional NOT NULL
     * and a comma. Then comes PRIMARY KEY(...) with its own comma and UNIQUE(...) without one,
     * with key columns in field order.
     */
    private String add(Field fields[]) 
    {
        StringBuffer sql = new StringBuffer();
        Vector pkf = new Vector(); //PK Fields
        Vector ukf = new Vector(); //UK Fields
        String pk = ""; //PK add sql
        String uk = ""; //UK add sql
        for (int i = 0; i < fields.length; i++) 
        {
            Field field = fields[i];
            sql.append(field.getName());
            JDBCType type = field.getJDBCType();
            // Types not listed, such as CHAR or SMALLINT, get no type keyword and leave just the
            // name. All three date-time types become DATE.
            switch (type.dataType()) 
            {
                case Types.VARCHAR:
                    //field size
                    sql.append(" VARCHAR2(").append(field.getSize()).append(")");
                    break;

                case Types.BIGINT:
                    sql.append(" NUMBER(19)");
                    break;
                case Types.INTEGER:
                    sql.append(" NUMBER(10)");
                    break;
                case Types.DOUBLE:
                case Types.FLOAT:
                    sql.append(" FLOAT");
                    break;
                case Types.BIT:
                case Types.TINYINT:
                    sql.append(" NUMBER(3)");
                    break;

                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    sql.append(" DATE");
                    break;
                default:
                    break;
            }//end switch
            if (field.isNotNull())
            {
                sql.append(" NOT NULL");
            }
            
            if (field.isPrimaryKey())
            {
                pkf.add(field.getName());    
            }
            sql.append(",");
            
            if (field.isUnique())
            {
                ukf.add(field.getName());
            }
        }
        //drop the UK when it is the same as the PK
        if( ukf.size() != 0 && ukf.equals(pkf) )
            ukf = new Vector();
        //add PK sql
        if( pkf.size() != 0 )
        {
            // A unique set equal to the primary key set, element by element and in order, has just
            // been dropped, so no duplicate UNIQUE clause is produced. Keys are collected as name,
            // name, with the trailing comma stripped below.
            for(int i = 0; i < pkf.size(); i++)
                pk = pk + (String)pkf.elementAt(i) + ",";
        }
        //add UK sql
        if( ukf.size() != 0 )
        {
            for(int i = 0; i < ukf.size(); i++)
                uk = uk + (String)ukf.elementAt(i) + ",";
        }   
        pk = pk.trim(); 
        uk = uk.trim();
        //delete trailing comma
        if(pk.endsWith(","))
            pk = pk.substring(0, pk.length() - 1);
        //delete trailing comma
        if(uk.endsWith(","))
            uk = uk.substring(0, uk.length() - 1);
        //add PK
        if( pk.trim().length() != 0 )
            sql.append(" PRIMARY KEY(").append(pk).append("),");
        //add UK
        if( uk.length() != 0 )
            sql.append(" UNIQUE(").append(uk).append(")");
        
        // Example: ID (INTEGER, not null, primary key) and NAME (VARCHAR of size 20, unique) give
        // ID NUMBER(10) NOT NULL,NAME VARCHAR2(20), PRIMARY KEY(ID), UNIQUE(NAME).
        return sql.toString();
    }
}
