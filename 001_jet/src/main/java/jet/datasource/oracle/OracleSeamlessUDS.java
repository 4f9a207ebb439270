/*
 * Calls an Oracle stored procedure whose parameter positions and types come only from the caller's
 * properties, and returns the ref cursor it opens as a ResultSet. getResultSet adds one
 * ProcParaInfo for the cursor to the shared add list, then one per out-parameter entry and one per
 * in-parameter entry parsed by parseParamList. run then prepares the call and lets
 * prepareParameter register or bind the entries in list order. After that it executes the call and
 * reads the cursor back from its position. The connection, statement, cursor and property text
 * fields written here are inherited from AbstractUds.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.OracleCallableStatement;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class OracleSeamlessUDS extends AbstractUds {
	
	/**
	 * Maps upper-case JDBC type names to their java.sql.Types codes; parseParamList upper-cases
	 * each entry's type name before the lookup, so varchar resolves to 12.
	 */
	Hashtable sqlTypeCodes = new Hashtable();
	/**
	 * Holds the parameter entries in the order they are added: the cursor entry first, then out
	 * entries, then in entries. Each getResultSet call appends to it.
	 */
	Vector add = new Vector();

	/**
	 * Package-private, so only code in jet.datasource.oracle can create instances.
	 */
	OracleSeamlessUDS(java.sql.Connection connection,java.sql.Connection secondConnection,JdbcDriversConfig config) {
		this.connection = connection;
		this.secondConnection = secondConnection;
		this.config = config;
		// Each code equals the java.sql.Types constant of the same meaning (BIT is Types.BIT, -7;
		// OBJECT takes the JAVA_OBJECT code 2000), which lets prepareParameter switch on Types
		// constants.
		sqlTypeCodes.put("BIT", new Integer(-7));
		sqlTypeCodes.put("TINYINT", new Integer(-6));
		sqlTypeCodes.put("SMALLINT", new Integer(5));
		sqlTypeCodes.put("INTEGER", new Integer(4));
		sqlTypeCodes.put("BIGINT", new Integer(-5));
		sqlTypeCodes.put("FLOAT", new Integer(6));
		sqlTypeCodes.put("REAL", new Integer(7));
		sqlTypeCodes.put("DOUBLE", new Integer(8));
		sqlTypeCodes.put("NUMERIC", new Integer(2));
		sqlTypeCodes.put("DECIMAL", new Integer(3));
		sqlTypeCodes.put("CHAR", new Integer(1));
		sqlTypeCodes.put("VARCHAR", new Integer(12));
		sqlTypeCodes.put("LONGVARCHAR", new Integer(-1));
		sqlTypeCodes.put("DATE", new Integer(91));
		sqlTypeCodes.put("TIME", new Integer(92));
		sqlTypeCodes.put("TIMESTAMP", new Integer(93));
		sqlTypeCodes.put("BINARY", new Integer(-2));
		sqlTypeCodes.put("VARBINARY", new Integer(-3));
		sqlTypeCodes.put("LONGVARBINARY", new Integer(-4));
		sqlTypeCodes.put("NULL", new Integer(0));
		sqlTypeCodes.put("OTHER", new Integer(1111));
		sqlTypeCodes.put("OBJECT", new Integer(2000));
		sqlTypeCodes.put("DISTINCT", new Integer(2001));
		sqlTypeCodes.put("STRUCT", new Integer(2002));
		sqlTypeCodes.put("ARRAY", new Integer(2003));
		sqlTypeCodes.put("BLOB", new Integer(2004));
		sqlTypeCodes.put("CLOB", new Integer(2005));
		sqlTypeCodes.put("REF", new Integer(2006));
		sqlTypeCodes.put("DATALINK", new Integer(70));
		sqlTypeCodes.put("BOOLEAN", new Integer(16));
	}
	
    /**
     * Reads the call text, cursor position and both parameter lists from properties, builds the
     * entries in add and runs the call. Each failure caught below is rethrown as
     * JRUserDataSourceException carrying only the original message, and the cursor set by run is
     * returned.
     */
    @Override
    public ResultSet getResultSet(Properties properties)
        throws JRUserDataSourceException {
        try {
            owner = properties.getProperty("OWNER");
            procName = properties.getProperty("PROCNAME");
            sql = properties.getProperty("SQL");
            refCursorIndexText = properties.getProperty("REFCURSORINDEX");
            // REFCURSORINDEX is required: a missing or non-numeric value makes parseInt throw
            // NumberFormatException, which is wrapped below.
            refCursorIndex = Integer.parseInt(refCursorIndexText);
            // The cursor entry uses the kind -10, which prepareParameter registers as
            // OracleTypes.CURSOR; run later reads the cursor from refCursorIndex, so both must
            // name the same position.
            this.add.add(new ProcParaInfo(refCursorIndex, "", -10, 0,
                                          "OracleTypes.CURSOR", 0, 0, (short)0,
                                          (short)0, (short)0, false, ""));
            outParamText = properties.getProperty("OUTPARAM");
            if (outParamText != null) {
                try {
                    // Re-decodes text whose UTF-8 bytes were read as ISO-8859-1 characters: for
                    // example the two characters Ã© (bytes C3 A9) turn back into é.
                    outParamText =
                            new String(outParamText.getBytes("8859_1"), "UTF8");
                } catch (UnsupportedEncodingException usee) {
                    throw new JRUserDataSourceException(usee.getMessage());
                }
            }
            // Out entries get kind 4 and are added before in entries; a null OUTPARAM adds
            // nothing.
            parseParamList(outParamText, 4);
            paramValueText = properties.getProperty("INPARAMVALUE");
            if (paramValueText != null) {
                try {
                    paramValueText =
                            new String(paramValueText.getBytes("8859_1"),
                                       "UTF8");
                } catch (UnsupportedEncodingException usee) {
                    throw new JRUserDataSourceException(usee.getMessage());
                }
            }
            // In entries get kind 1, the only kind whose value prepareParameter binds.
            parseParamList(paramValueText, 1);
            run();
        } catch (SQLException sqle) {
            throw new JRUserDataSourceException(sqle.getMessage());
        }catch ( ParameterFormatInvalid e ){
            throw new JRUserDataSourceException(e.getMessage());
        }catch ( NumberFormatException e ){
            throw new JRUserDataSourceException(e.getMessage());
        }catch ( IllegalArgumentException e ){
            throw new JRUserDataSourceException(e.getMessage());
        }catch ( ParseException e ){
            throw new JRUserDataSourceException(e.getMessage());
        }catch ( IOException e ) {
            throw new JRUserDataSourceException(e.getMessage());
        }
        return cursor;
    }	
	
	 /**
	  * Uses a default call statement when getFetchSize reports 0; otherwise it asks for a
	  * forward-only, read-only call and sets that fetch size. Parameters must be prepared before
	  * execute, and the cursor can be read only after execute.
	  */
	 public void run() throws SQLException,ParameterFormatInvalid,NumberFormatException,IllegalArgumentException,ParseException ,IOException {
          	int fetchSize = getFetchSize(connection,config);
		if(fetchSize==0){
	     		statement = connection.prepareCall(sql);
		}
                else{
	             statement = connection.prepareCall(sql,
							 ResultSet.TYPE_FORWARD_ONLY,
						     ResultSet.CONCUR_READ_ONLY);	
		     statement.setFetchSize(fetchSize);
                }
		prepareParameter();

		statement.execute();
		// The cast needs a statement from the Oracle JDBC driver; getCursor returns the ref cursor
		// out parameter as a ResultSet.
		cursor = ((OracleCallableStatement)statement).getCursor(refCursorIndex);
   }                                 


	// Parses a list of "name,type,index" entries and adds one ProcParaInfo per entry.
	private void parseParamList(String paramValueList,int type) {
            // Null input adds nothing. The list is split at two levels, entries on
            // strParaTypeSeparatorV9 and then fields on strParaValueSeparator. Before each split,
            // that level's escaped separators are swapped for a placeholder so they survive the
            // split, and they are restored afterwards.
            if ((paramValueList == null) ||
                (paramValueList.trim().length() < 0))
                return;
            if (paramValueList != null) {
                paramValueList =
                        replaceSymbols(paramValueList, strParaValueTranferSymbolV9,
                                       strParaValueReplaceSymbolV9);
                MyStringTokenizer st =
                    new MyStringTokenizer(paramValueList, strParaTypeSeparatorV9);
                while (st.hasMoreTokens()) {
                    Vector vParReally;
                    // Out entries (kinds 4 and 2) start with an empty first field, so their text
                    // supplies only the type name and the position: fields VARCHAR and 3 become
                    // the list "", VARCHAR, 3. In entries supply all three fields themselves.
                    if(type == 4 || type == 2){
                        vParReally = new Vector();
                        vParReally.add("");
                    }else{
                        vParReally = new Vector();
                    }
                    // Restores this entry's escaped entry separators, then hides its escaped field
                    // separators before the field split.
                    String temp = replaceSymbols(replaceSymbols(st.nextToken(),strParaValueReplaceSymbolV9,
                                                        strParaTypeSeparatorV9),strParaValueTranferSymbol,
                                                        strParaValueReplaceSymbol);
                    MyStringTokenizer st2 =
                        new MyStringTokenizer(temp, strParaValueSeparator);
                    while (st2.hasMoreTokens()) {
                        String param1 = st2.nextToken();
                        if (param1 != null) {
                            param1.trim();
                            // Turns the placeholder back into a literal field separator inside
                            // this field.
                            param1 =
                                    replaceSymbols(param1, strParaValueReplaceSymbol,
                                                   strParaValueSeparator);
                        }
                        vParReally.add(param1);
                    }
                    // Field 0 is passed as the last ProcParaInfo argument, field 1 is the type
                    // name and field 2 the parameter position. An entry with fewer than three
                    // fields makes get throw ArrayIndexOutOfBoundsException.
                    String paramName = (String)vParReally.get(0);
                    String sqlTypeName = (String)vParReally.get(1);
                    // Unknown names get Integer.MIN_VALUE, which prepareParameter rejects for in
                    // entries.
                    Integer iType = (Integer)sqlTypeCodes.get(sqlTypeName.toUpperCase());
                    int sqlType;
                    if(iType == null)
                    	sqlType = Integer.MIN_VALUE;
                    else
                    	sqlType = iType.intValue();
                    // This parsed field goes into the first ProcParaInfo argument, the same slot
                    // the cursor entry fills with refCursorIndex; non-numeric text throws
                    // NumberFormatException.
                    int decimalDigits = Integer.parseInt((String)vParReally.get(2));
                    add.add(new ProcParaInfo(decimalDigits, "", type, sqlType,
                                                  sqlTypeName, 0, 0, (short)0,
                                                  (short)0, (short)0, false, paramName));
                }

            }
		return;
	}
	
    /**
     * Walks add in order and dispatches on each entry's kind. Kind -10 registers a cursor out
     * parameter, kind 4 registers an out parameter of the parsed SQL type, and kind 1 binds the
     * entry's text value with the setter matching its SQL type. Entries of any other kind are
     * skipped.
     */
    protected void prepareParameter() throws SQLException,ParameterFormatInvalid,NumberFormatException,IllegalArgumentException,ParseException ,IOException{
			 int size = add.size();
			 ProcParaInfo info = null;
			 for(int i = 0;i< size;i++){
			     info = (ProcParaInfo)add.get(i);
				 if(info.getType() ==-10) {
					  statement.registerOutParameter(info.getIndex(),OracleTypes.CURSOR);
				 }else if(info.getType()==4){
					 statement.registerOutParameter(info.getIndex(),info.getSQLType());
				 }else if(info.getType() == 1){
                                     switch (info.getSQLType()) {
                                     // type name not found in sqlTypeCodes
                                     case Integer.MIN_VALUE:
                                         throw new JRUserDataSourceException(info.getSQLTypeName() + "unkonw data types");
                                     // Only the text TRUE, in any letter case, binds true; every
                                     // other value binds false.
                                     case Types.BIT:
                                         String bitValue =
                                                 info.getValue().toUpperCase().equals("TRUE") ?
                                                 "1" : "0";

                                         statement.setBoolean(info.getIndex(),
                                                              bitValue.equals("1"));
                                         break;
                                     // The integer parsers throw NumberFormatException for text
                                     // outside the type's range, such as 200 for TINYINT, and
                                     // getResultSet wraps it.
                                     case Types.TINYINT:
                                         statement.setByte(info.getIndex(),
                                                           Byte.parseByte(info.getValue()));
                                         break;
                                     case Types.SMALLINT:
                                         statement.setShort(info.getIndex(),
                                                            Short.parseShort(info.getValue()));
                                         break;
                                     case Types.INTEGER:
                                         statement.setInt(info.getIndex(),
                                                          Integer.parseInt(info.getValue()));
                                         break;
                                     case Types.BIGINT:
                                         statement.setLong(info.getIndex(),
                                                           Long.parseLong(info.getValue()));
                                         break;
                                     // FLOAT is bound as a double, the same as DOUBLE.
                                     case Types.FLOAT:
                                         statement.setDouble(info.getIndex(),
                                                             (new Double(info.getValue())).doubleValue());
                                         break;
                                     case Types.REAL:
                                         statement.setFloat(info.getIndex(),
                                                            (new Float(info.getValue())).floatValue());
                                         break;
                                     case Types.DOUBLE:
                                         statement.setDouble(info.getIndex(),
                                                             (new Double(info.getValue())).doubleValue());
                                         break;
                                     case Types.DECIMAL:
                                     case Types.NUMERIC:
                                         // Null or the literal text NULL binds SQL NULL; any other
                                         // text must be a valid BigDecimal literal such as 12.50,
                                         // or NumberFormatException is thrown.
                                         if (info.getValue() == null ||
                                                 "NULL".equals(info.getValue()))
                                             statement.setBigDecimal(info.getIndex(),
                                                                     null);
                                         else
                                             statement.setBigDecimal(info.getIndex(),
                                                                     new BigDecimal(info.getValue()));
                                         break;
                                     case Types.CHAR:
                                     case Types.VARCHAR:
                                     case Types.LONGVARCHAR:
                                         statement.setString(info.getIndex(),
                                                             info.getValue());
                                         break;
                                     case Types.BINARY:
                                     case Types.VARBINARY:
                                     case Types.LONGVARBINARY:
                                         // The bytes come from the text in the platform default
                                         // charset.
                                         statement.setBytes(info.getIndex(),
                                                            info.getValue().getBytes());
                                         break;
                                     // The date, time and timestamp patterns come from inherited
                                     // fields, and a new SimpleDateFormat is made for each value.
                                     // Text whose start does not match the pattern throws
                                     // ParseException.
                                     case Types.DATE: {
                                         SimpleDateFormat simpleDateFormat =
                                                 new SimpleDateFormat(dateFormat);
                                         java.util.Date d1 =
                                                 simpleDateFormat.parse(info.getValue());
                                         java.sql.Date dd = new java.sql.Date(d1.getTime());
                                         statement.setDate(info.getIndex(), dd);
                                         break;
                                     }
                                     case Types.TIME: {
                                         SimpleDateFormat simpleTimeFormat =
                                                 new SimpleDateFormat(timeFormat);
                                         java.util.Date timed =
                                                 simpleTimeFormat.parse(info.getValue());
                                         Time time = new Time(timed.getTime());
                                         statement.setTime(info.getIndex(), time);
                                         break;
                                     }
                                     case Types.TIMESTAMP: {
                                         SimpleDateFormat simpleTimeStampFormat =
                                                 new SimpleDateFormat(timestampFormat);
                                         java.util.Date timestamp =
                                                 simpleTimeStampFormat.parse(info.getValue());
                                         Timestamp ts = new Timestamp(timestamp.getTime());
                                         statement.setTimestamp(info.getIndex(), ts);
                                         break;
                                     }
                                     // toClob turns the text into an oracle.sql.CLOB before
                                     // binding.
                                     case Types.CLOB: {
                                         oracle.sql.CLOB clob =
                                                 toClob(info.getValue());
                                         statement.setClob(info.getIndex(),
                                                           clob);
                                         break;
                                     }
                                     // A value whose type name is not CLOB is passed to setObject
                                     // as its String text.
                                     case Types.OTHER: {
                                         String originValue = info.getValue();

                                         if (info.getSQLTypeName().equals("CLOB")) {
                                             oracle.sql.CLOB clob =
                                                     toClob(originValue);
                                             statement.setClob(info.getIndex(),
                                                               clob);
                                         }else
                                         	statement.setObject(info.getIndex(),info.getValue());
                                         break;
                                     }

		// BLOB values, and types with no case here such as ARRAY or BOOLEAN, are left unbound.
		case Types.BLOB :
		break;
		 }
		}
     }
    }

}
