/*
 * Calls an Oracle stored procedure and returns the ref cursor it opens as a ResultSet, taking
 * parameter types from database metadata and only positions and values from the caller's
 * properties. getResultSet resets the value and metadata lists, and loadProperties parses the
 * cursor position, the out positions and the in values. fetchParamMetadata then builds one
 * ProcParaInfo per parameter position, and setValue hands the in values to them in order. run
 * prepares the call, lets prepareParameter register or bind each position, executes it and reads
 * the cursor. The lists, statement and cursor are inherited fields shared by these steps, so the
 * calls must happen in this order.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.OracleCallableStatement;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class OracleUDS extends AbstractUds {

    /**
     * Package-private, so only code in jet.datasource.oracle can create instances.
     */
    OracleUDS(java.sql.Connection connection,
              java.sql.Connection secondConnection, JdbcDriversConfig config) {
        this.connection = connection;
        this.secondConnection = secondConnection;
        this.config = config;
    }

    /**
     * Clearing paramValues and paramInfos first keeps entries from an earlier call from shifting
     * this call's positions. Each failure caught below is rethrown as JRUserDataSourceException
     * with only the original message.
     */
    @Override
    public ResultSet getResultSet(Properties properties)
        throws JRUserDataSourceException {
        try {
            this.properties = properties;
            this.paramValues.removeAllElements();
            this.paramInfos.removeAllElements();
            loadProperties(properties);
            fetchParamMetadata();
            run();
        } catch (SQLException e) {
          throw new JRUserDataSourceException(e.getMessage());
        } catch (ParameterFormatInvalid e) {
           throw new JRUserDataSourceException(e.getMessage());
        } catch (NumberFormatException e) {
           throw new JRUserDataSourceException(e.getMessage());
        } catch (IllegalArgumentException e) {
           throw new JRUserDataSourceException(e.getMessage());
        } catch (ParseException e) {
           throw new JRUserDataSourceException(e.getMessage());
        } catch (IOException e) {
           throw new JRUserDataSourceException(e.getMessage());
        }
        return cursor;
    }

    /**
     * REFCURSORINDEX must parse as an int. OUTPARAMINDEX and PARAMVALUE are re-decoded from
     * ISO-8859-1 to UTF-8 and split on strParaValueSeparator, with the replace symbol standing in
     * for literal separators inside a field.
     */
    private void loadProperties(Properties properties) throws
        JRUserDataSourceException {
        owner = properties.getProperty("OWNER");
        procName = properties.getProperty("PROCNAME");
        sql = properties.getProperty("SQL");
        refCursorIndexText = properties.getProperty("REFCURSORINDEX");
        this.refCursorIndex = Integer.parseInt(refCursorIndexText);
        outParamText = properties.getProperty("OUTPARAMINDEX");

        if (outParamText != null){
            try{
                    outParamText = new String( outParamText.getBytes("8859_1"),"UTF8");
                  }catch(UnsupportedEncodingException usee){
                       throw new JRUserDataSourceException(usee.getMessage());
                  }
          }

        // Empty or blank text means no out parameter indexes.
        if ((outParamText != null) && (outParamText.trim().length() > 0)) {
            MyStringTokenizer st = new MyStringTokenizer(outParamText,
                strParaValueSeparator);
            String s = null;
            while (st.hasMoreTokens()) {
                s = st.nextToken();
                if (s != null)
                    s = replaceSymbols(s, strParaValueReplaceSymbol,
                                       strParaValueSeparator);
                // Each field must be a whole number; other text, or a null token, makes new
                // Integer throw NumberFormatException.
                outParamIndexes.addElement(new Integer(s));
            }
        } else {
            // A single null element marks the empty case. contains(new Integer(i)) never matches
            // it, so no position counts as out.
            outParamIndexes.add(null);
        }

        paramValueText = properties.getProperty("PARAMVALUE");
        if (paramValueText != null){
            try{
                paramValueText = new String( paramValueText.getBytes("8859_1"),"UTF8");
           }catch(UnsupportedEncodingException usee){
                       throw new JRUserDataSourceException(usee.getMessage());
           }
        }
        
        // Values are kept as text in their given order; prepareParameter converts each one later
        // using its parameter's metadata type.
        if ((paramValueText != null) && (paramValueText.trim().length() >= 1)) {
            if (paramValueText != null) {
                // Escaped separators are swapped for the replace symbol before the split and
                // turned back into literal separators inside each value.
                paramValueText =
                        replaceSymbols(paramValueText,
                                       strParaValueTranferSymbol,
                                       strParaValueReplaceSymbol);
                MyStringTokenizer st = new MyStringTokenizer(paramValueText,
                    strParaValueSeparator);
                String param = null;
                while (st.hasMoreTokens()) {
                    param = st.nextToken();
                    if (param != null)
                        param = replaceSymbols(param,
                                               strParaValueReplaceSymbol,
                                               strParaValueSeparator);
                    this.paramValues.addElement(param);
                }
            }
        } else {
            // Blank or missing text yields one null value, so the first in parameter receives
            // null.
            this.paramValues.addElement(null);
        }
    }


    /**
     * Walks positions 1 to size-1 of paramInfos, slot 0 being the placeholder added by
     * fetchParamMetadata. The cursor position is registered as OracleTypes.CURSOR and listed out
     * positions are registered with the DATA_TYPE the metadata reported. Every other position is
     * bound from its text value according to that type.
     */
    protected void prepareParameter() throws SQLException,ParameterFormatInvalid,NumberFormatException,IllegalArgumentException,ParseException ,IOException{
        ProcParaInfo proc = null;
        int size = this.paramInfos.size();
        for (int i = 1; i < size; i++) {
            if (i == refCursorIndex) {
                statement.registerOutParameter(this.refCursorIndex,
                                              OracleTypes.CURSOR);
            } else if (this.outParamIndexes.contains(new Integer(i))) {
                proc = (ProcParaInfo) this.paramInfos.elementAt(i);
                statement.registerOutParameter(i, proc.getSQLType());
            } else {
                ProcParaInfo info = (ProcParaInfo) this.paramInfos.elementAt(i);
                switch (info.getSQLType()) {
                case Types.BIT:
                    // Only the exact text 1 binds true; TRUE or any other text binds false.
                    statement.setBoolean(i, info.getValue().equals("1"));
                    break;
                case Types.TINYINT:
                    // The integer parsers throw NumberFormatException for non-numeric or
                    // out-of-range text, such as 200 for TINYINT.
                    statement.setByte(i, Byte.parseByte(info.getValue()));
                    break;
                case Types.SMALLINT:
                    statement.setShort(i, Short.parseShort(info.getValue()));
                    break;
                 case Types.INTEGER:
                     statement.setInt(i, Integer.parseInt(info.getValue()));
                     break;
                 case Types.BIGINT:
                     statement.setLong(i, Long.parseLong(info.getValue()));
                      break;
                 case Types.FLOAT:
                     statement.setDouble(i, (new Double(info.getValue())).doubleValue());
                        break;
                 case Types.REAL:
                         statement.setFloat(i, (new Float(info.getValue())).floatValue());
                       break;
                 case Types.DOUBLE:
                         statement.setDouble(i, (new Double(info.getValue())).doubleValue());
                        break;
                  case Types.DECIMAL:
                  case Types.NUMERIC:                        
                        // Null or the literal text NULL binds SQL NULL; other text must be a valid
                        // BigDecimal literal.
                        if(info.getValue()==null||"NULL".equals(info.getValue()))
                            statement.setBigDecimal(i, null);
                        else    
                            statement.setBigDecimal(i, new BigDecimal(info.getValue()));
                        break;
                     case Types.CHAR:
                     case Types.VARCHAR:
                     case Types.LONGVARCHAR:
                         statement.setString(i, info.getValue());
                         break;
                     case Types.BINARY:
                     case Types.VARBINARY:
                     case Types.LONGVARBINARY:
                         // The bytes come from the text in the platform default charset.
                         statement.setBytes(i, info.getValue().getBytes());
                         break;
                     // The patterns come from inherited fields, and a new SimpleDateFormat is made
                     // per value; text whose start does not match throws ParseException.
                     case Types.DATE: {
                         SimpleDateFormat simpleDateFormat =
                                 new SimpleDateFormat(dateFormat);
                         java.util.Date d1 =
                                 simpleDateFormat.parse(info.getValue());
                         java.sql.Date dd = new java.sql.Date(d1.getTime());
                         statement.setDate(i, dd);
                         break;
                     }
                     case Types.TIME: {
                         SimpleDateFormat simpleTimeFormat =
                                 new SimpleDateFormat(timeFormat);
                         java.util.Date timed =
                                 simpleTimeFormat.parse(info.getValue());
                         Time time = new Time(timed.getTime());
                         statement.setTime(i, time);
                         break;
                     }
                     case Types.TIMESTAMP: {
                         SimpleDateFormat simpleTimeStampFormat =
                                 new SimpleDateFormat(timestampFormat);
                         java.util.Date timestamp =
                                 simpleTimeStampFormat.parse(info.getValue());
                         Timestamp ts =
                                 new Timestamp(timestamp.getTime());
                         statement.setTimestamp(i, ts);
                         break;
                     }
                case Types.CLOB:{
                        oracle.sql.CLOB clob = toClob(info.getValue());
                        statement.setClob(i,clob);
                        break;
                    }
                // Reached when the metadata DATA_TYPE is OTHER. If TYPE_NAME is CLOB, the text
                // still goes through toClob; otherwise setObject receives the String.
                case Types.OTHER:{
                    String originValue = info.getValue();
                    if (info.getSQLTypeName().equals("CLOB")) {
                        oracle.sql.CLOB clob = toClob(originValue);
                        statement.setClob(i,clob);
                    }else     
                        statement.setObject(i,info.getValue());
                    break;
        }
        // BLOB values, and types with no case here, are left unbound.
        case Types.BLOB :
        break;
        }
        }
    }
}

    /**
     * Hands out paramValues in order to the positions that are neither the cursor nor a listed out
     * position. For example, with refCursorIndex 2, in parameters at 1 and 3 and values 5 and abc,
     * position 1 gets 5 and position 3 gets abc. Fewer values than in positions makes elementAt
     * throw ArrayIndexOutOfBoundsException; extra values are ignored.
     */
    private void setValue() {
        int size = this.paramInfos.size();
        ProcParaInfo info = null;
        int index = 0;
        for (int i = 1; i < size; i++) {
            info = (ProcParaInfo) this.paramInfos.elementAt(i);
            if (i == refCursorIndex)
                continue;
            if (this.outParamIndexes.contains(new Integer(i)))
                continue;
            if (info != null)
                info.setValue( (String) this.paramValues.elementAt(index++));
        }
    }

    /**
     * Builds paramInfos so that element i describes JDBC parameter position i. A PROCNAME such as
     * X.NAME is split at the first dot: X, upper-cased, becomes the catalog argument of
     * getProcedureColumns and NAME the procedure. An empty OWNER searches every schema with %.
     */
    private void fetchParamMetadata() throws SQLException {
        DatabaseMetaData databaseMetaData = this.connection.getMetaData();
        String sqlTypeName = null;
        String schemaName = null;
        int x = this.procName.indexOf(".");
        if (x >= 0){
            schemaName = this.procName.substring(0, x).toUpperCase();
            this.procName = this.procName.substring(x + 1);
        }
        ResultSet resultSet = databaseMetaData.getProcedureColumns(schemaName,
            this.owner.equals("") ? "%" : this.owner.toUpperCase(),
            this.procName.toUpperCase(), "%");
        String s1 = null;
        // Holds the next parameter position, starting at 1; it advances only when a column is
        // stored below.
        int sqlType = 1;
        ProcParaInfo procParaInfo = null;
        int type = -1;
        // Placeholder at index 0 so that list indexes match 1-based JDBC positions.
        this.paramInfos.addElement(new Object());
        Vector tempVector = new Vector();
        while (resultSet.next()) {
            // Column 4 is COLUMN_NAME; a name already seen is skipped, so only the first row for
            // each parameter name is used.
            s1 = resultSet.getString(4);
            if (tempVector.indexOf(s1) != -1) {
                continue;
            }
            tempVector.addElement(s1);
            type = resultSet.getInt(5);
            sqlTypeName = resultSet.getString(7);
            // IN columns always take the next position, with DATA_TYPE, TYPE_NAME and columns 8 to
            // 12 (precision, length, scale, radix, nullable). Other columns fill a position only
            // if it is the cursor position or a listed out position; any other non-IN column is
            // dropped without advancing. Example: columns p_id IN, p_cur OUT, p_name IN with
            // refCursorIndex 2 give placeholder, p_id, cursor, p_name.
            if (type == DatabaseMetaData.procedureColumnIn) {
                procParaInfo = new ProcParaInfo(sqlType,
                                                 s1,
                                                 type,
                                                 resultSet.getInt(6),
                                                 sqlTypeName,
                                                 resultSet.getInt(8),
                                                 resultSet.getInt(9),
                                                 resultSet.getShort(10),
                                                 resultSet.getShort(11),
                                                 resultSet.getShort(12), true,
                                                 "");
                // Pads with nulls until the position is a valid index for setElementAt.
                for (; sqlType >= paramInfos.size(); ) {
                    paramInfos.add(null);
                }
                paramInfos.setElementAt(procParaInfo, sqlType);
                sqlType++;
            } else if (sqlType == this.refCursorIndex) {
                // The cursor entry ignores the metadata type and uses OracleTypes.CURSOR.
                procParaInfo = new ProcParaInfo(this.refCursorIndex, "",
                    DatabaseMetaData.procedureColumnOut, OracleTypes.CURSOR,
                    "Ref Cursor", 0, 0, (short) 0, (short) 0, (short) 0, false,
                    "");
                for (; sqlType >= paramInfos.size(); ) {
                    paramInfos.add(null);
                }
                paramInfos.setElementAt(procParaInfo, this.refCursorIndex);
                sqlType++;
            } else if (this.outParamIndexes.contains(new Integer(sqlType))) {
                procParaInfo = new ProcParaInfo(sqlType,
                                                 "",
                                                 DatabaseMetaData.
                                                 procedureColumnOut,
                                                 resultSet.getInt(6),
                                                 sqlTypeName,
                                                 resultSet.getInt(8),
                                                 resultSet.getInt(9),
                                                 resultSet.getShort(10),
                                                 resultSet.getShort(11),
                                                 resultSet.getShort(12), false,
                                                 "");
                for (; sqlType >= paramInfos.size(); ) {
                    paramInfos.add(null);
                }
                paramInfos.setElementAt(procParaInfo, sqlType);
                sqlType++;
            }

        }

        resultSet.close();
        // Values are assigned only after all positions are known, because setValue must skip the
        // cursor and out positions.
        setValue();

    }
    

    /**
     * Uses a default call statement when getFetchSize reports 0; otherwise it asks for a
     * forward-only, read-only call with that fetch size. prepareParameter must run before execute,
     * and getCursor needs refCursorIndex registered as CURSOR.
     */
    public void run() throws SQLException,ParameterFormatInvalid,NumberFormatException,IllegalArgumentException,ParseException,IOException {
    	int fetchSize = getFetchSize(connection,config);
    	if(fetchSize==0)
      	statement = connection.prepareCall(this.sql);
    	else {
    		statement = connection.prepareCall(this.sql,
             			ResultSet.TYPE_FORWARD_ONLY,
          				ResultSet.CONCUR_READ_ONLY);
          	statement.setFetchSize(fetchSize);
          	}
        prepareParameter();   

        statement.execute();
        // The cast needs a statement from the Oracle JDBC driver; getCursor returns the ref cursor
        // out parameter as a ResultSet.
        cursor = ((OracleCallableStatement) statement).getCursor(
            refCursorIndex);

    }
}
