/*
 * Runs a stored procedure whose parameters are described entirely by property text instead of
 * database metadata, and returns the cursor it opens. getResultSet reads the call SQL and the
 * cursor position and records a cursor entry. parseParams then turns the OUTPARAM and INPARAMVALUE
 * texts into ProcParaInfo entries in procParaInfos, all before run is called. run calls
 * prepareParameter, which walks procParaInfos in that order to register OUT slots and bind IN
 * values by their JDBC type. Type names are resolved through sqlTypeMap, which is built from the
 * constants of java.sql.Types.
 */
package jet.datasource.enterprisedb;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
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
import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class EnterpriseDbSeamlessUDS extends AbstractEnterpriseDbUDS {

	/**
	 * A non-null sharedConnection keeps releaseResultSet from closing connection; a null config
	 * means no custom fetch size.
	 */
	EnterpriseDbSeamlessUDS(java.sql.Connection connection, java.sql.Connection sharedConnection,
			com.mirevo.common.api.JdbcDriversConfig config) {
		this.connection = connection;
		this.sharedConnection = sharedConnection;
		this.config = config;
	}
	/**
	 * Keyed by constant name, for example VARCHAR maps to 12; parseParams looks names up after
	 * upper-casing them.
	 */
	Hashtable sqlTypeMap = buildSqlTypeMap();
	/**
	 * Entries accumulate in call order: the cursor entry first, then OUT groups, then IN groups.
	 */
	Vector procParaInfos = new Vector();

	/**
	 * Reads each public field of java.sql.Types by reflection; a field that can't be read is left
	 * out of the map instead of failing the build.
	 */
	private static Hashtable buildSqlTypeMap() {
		Hashtable map = new Hashtable();
		java.lang.reflect.Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				map.put(fields[i].getName(), Integer.valueOf(fields[i].getInt(null)));
			} catch (IllegalAccessException e) {
				// skip fields that cannot be read
			}
		}
		return map;
	}

	@Override
	public ResultSet getResultSet(Properties connProp)
			throws JRUserDataSourceException {
		try {
			owner = connProp.getProperty("OWNER");
			procName = connProp.getProperty("PROCNAME");
			sql = connProp.getProperty("SQL");
			refCursorIndexText = connProp.getProperty("REFCURSORINDEX");
			// A missing or non-numeric REFCURSORINDEX throws NumberFormatException, which the
			// catch below wraps.
			refCursorPos = Integer.parseInt(refCursorIndexText);
			// The cursor entry is added before any parameter, so prepareParameter handles it
			// first; its kind is whatever getCursorType reports for this driver.
			procParaInfos.add(new ProcParaInfo(refCursorPos, "", getCursorType(), 0, "Types.REF", 0, 0, (short)0, (short)0, (short)0, false, ""));
			
			outParamText = connProp.getProperty("OUTPARAM");
			if (outParamText != null) {
				try {
					// Reinterprets the text's ISO-8859-1 bytes as UTF-8, recovering multibyte
					// characters that arrived one byte per char.
					outParamText = new String(outParamText.getBytes("8859_1"), "UTF8");
				} catch (UnsupportedEncodingException en) {
					throw new JRUserDataSourceException(en.getMessage());
				}
			}
			
			// OUT groups are parsed before IN groups, which fixes their order in procParaInfos.
			parseParams(outParamText, DatabaseMetaData.procedureColumnOut);
			
			paramValueText = connProp.getProperty("INPARAMVALUE");
			if (paramValueText != null) {
				try {
					paramValueText = new String(paramValueText.getBytes("8859_1"), "UTF8");
				} catch (UnsupportedEncodingException en) {
					throw new JRUserDataSourceException(en.getMessage());
				}
			}
			
			parseParams(paramValueText, DatabaseMetaData.procedureColumnIn);
			
			// run executes only after every entry is parsed and then reads resultSet from
			// refCursorPos.
			run();
		} catch (SQLException sqle) {
			throw new JRUserDataSourceException(sqle.getMessage());
		} catch (ParameterFormatInvalid pfi) {
			throw new JRUserDataSourceException(pfi.getMessage());
		} catch (NumberFormatException nfe) {
			throw new JRUserDataSourceException(nfe.getMessage());
		} catch (IllegalArgumentException iae) {
			throw new JRUserDataSourceException(iae.getMessage());
		} catch (ParseException pe) {
			throw new JRUserDataSourceException(pe.getMessage());
		} catch (IOException ioe) {
			throw new JRUserDataSourceException(ioe.getMessage());
		}
		
		return resultSet;
	}
	
	/**
	 * Parses ';'-separated groups of ','-separated fields. IN groups hold a first field, a type
	 * name and an index. OUT groups get an empty first field prepended, so their two fields are
	 * read as type name and index. Each group becomes one ProcParaInfo with javaSqlType as its
	 * kind and the first field as its last argument.
	 */
	private void parseParams(String paramString, int javaSqlType){
		if (paramString ==null || paramString.trim().length()<0)
	    {
	        return;
	    }
		
	    if (paramString!=null){
	        // Backslash-semicolon is first hidden as two backslashes, so the ';' split below does
	        // not break a value apart.
	        String replacedString = replaceToken(paramString,
	        		strParaValueTranferSymbolV9,strParaValueReplaceSymbolV9);
	        MyStringTokenizer mst = new MyStringTokenizer(replacedString,
	        		strParaTypeSeparatorV9);

	        while (mst.hasMoreTokens()) {
	          Vector v;
	          if (javaSqlType == DatabaseMetaData.procedureColumnOut || javaSqlType == DatabaseMetaData.procedureColumnInOut) {
	            v = new Vector();
	            v.add("");
	          }
	          else {
	            v = new Vector();
	          }

	          StringBuffer paraString = new StringBuffer(mst.nextToken());
	          // Undoes the ';' escape, then turns backslash-comma into a lone backslash before the
	          // ',' split; for example abc\,d,VARCHAR,3 becomes abc\d,VARCHAR,3 and splits into
	          // abc\d, VARCHAR and 3.
	          String newParaString = replaceToken(paraString.toString(), strParaValueReplaceSymbolV9, strParaTypeSeparatorV9);
	          newParaString = replaceToken(newParaString, strParaValueTranferSymbol, strParaValueReplaceSymbol);
	          MyStringTokenizer mst1 = new MyStringTokenizer(newParaString,
	        		  strParaValueSeparator);

	          while (mst1.hasMoreTokens()) {
	            String obj = mst1.nextToken();
	            if (obj!= null){
	              obj.trim();
	              // The lone backslash becomes a comma again, so abc\d ends as abc,d.
	              obj = replaceToken(obj, strParaValueReplaceSymbol, strParaValueSeparator);
	            }
	            v.add(obj);
	          }

	          // A group with fewer than three fields (two for OUT groups) makes these get calls
	          // throw ArrayIndexOutOfBoundsException.
	          String paramName = (String) v.get(0);
	          String paramTypeName= (String) v.get(1);
	          // The lookup ignores the case of the given name; an unknown name is stored as
	          // UNKONWTYPE, so an IN parameter of that type fails when it is bound.
	          Integer sqlType = (Integer) sqlTypeMap.get(paramTypeName.toUpperCase());
	          int sqlTypeInt;
	          if(sqlType == null)
	        	  sqlTypeInt = UNKONWTYPE;
	          else
	        	  sqlTypeInt = sqlType.intValue();
	          
	          // The index is the one-based call position; a non-numeric index throws
	          // NumberFormatException.
	          int paramIdx = Integer.parseInt((String)v.get(2));
	          procParaInfos.add(
		  	  new ProcParaInfo(paramIdx,
					"",
					javaSqlType,
					sqlTypeInt,
					paramTypeName,
					0,
					0,

					(short)0,
					(short)0,
					(short)0,
					false,
					paramName));
	        }
	      }
	}

	@Override
	protected void prepareParameter() throws SQLException,
			ParameterFormatInvalid, NumberFormatException,
			IllegalArgumentException, ParseException, IOException {
		// Binds each entry at its own index, so the indexes in the property text must match the
		// placeholders in the SQL. Entries of kind Types.REF are registered as REF outputs and OUT
		// entries with their mapped type, while IN entries are converted from text according to
		// their mapped type.
		int k = procParaInfos.size();
		Object paramterValue = null;
		
		for(int i=0; i<k; i++){
			ProcParaInfo procParaInfo = (ProcParaInfo)procParaInfos.get(i);
			if(procParaInfo.getType() == Types.REF){
				callableStatement.registerOutParameter(procParaInfo.getIndex(),Types.REF);
			}else if (procParaInfo.getType()== DatabaseMetaData.procedureColumnOut){
	        	callableStatement.registerOutParameter(procParaInfo.getIndex(),procParaInfo.getSQLType());
	        }else if (procParaInfo.getType()== DatabaseMetaData.procedureColumnIn){
	        	switch (procParaInfo.getSQLType()) {
					case Types.BIT:
						// TRUE in any case binds true; all other text binds false.
						String bolValue = procParaInfo.getValue().toUpperCase().equals("TRUE")?"1":"0";
						callableStatement.setBoolean(procParaInfo.getIndex(),Boolean.valueOf(bolValue.equals("1")).booleanValue());
						break;
					case Types.TINYINT:
					    callableStatement.setByte(procParaInfo.getIndex(),Byte.parseByte(procParaInfo.getValue()));
					    break;
					case Types.CHAR:
					    callableStatement.setString(procParaInfo.getIndex(),procParaInfo.getValue());
					    break;
					case Types.NUMERIC:
						// No value, or the literal text NULL, binds an SQL NULL.
						if (procParaInfo.getValue() == null || "NULL".equals(procParaInfo.getValue()))
							callableStatement.setBigDecimal(procParaInfo.getIndex(),null);
						else
							callableStatement.setBigDecimal(procParaInfo.getIndex(),new BigDecimal(procParaInfo.getValue()));
						break;
					case Types.DECIMAL:
						if (procParaInfo.getValue() == null || "NULL".equals(procParaInfo.getValue()))
							callableStatement.setBigDecimal(procParaInfo.getIndex(),null);
						else
							callableStatement.setBigDecimal(procParaInfo.getIndex(),new BigDecimal(procParaInfo.getValue()));
						break;
					case Types.INTEGER:
					    callableStatement.setInt(procParaInfo.getIndex(),Integer.parseInt(procParaInfo.getValue()));
					    break;
					case Types.SMALLINT:
					    callableStatement.setShort(procParaInfo.getIndex(),Short.parseShort(procParaInfo.getValue()));
					    break;
					case Types.BIGINT:
					    callableStatement.setLong(procParaInfo.getIndex(),Long.parseLong(procParaInfo.getValue()));
					    break;
					case Types.REAL:
					    callableStatement.setFloat(procParaInfo.getIndex(),new Float(procParaInfo.getValue()).floatValue());
					    break;
					case Types.FLOAT:
					    callableStatement.setDouble(procParaInfo.getIndex(),new Double(procParaInfo.getValue()).doubleValue());
					    break;
					case Types.DOUBLE:
					    callableStatement.setDouble(procParaInfo.getIndex(),new Double(procParaInfo.getValue()).doubleValue());
					    break;
					case Types.VARCHAR:
					    callableStatement.setString(procParaInfo.getIndex(),procParaInfo.getValue());
					    break;
					case Types.LONGVARCHAR:
					    callableStatement.setString(procParaInfo.getIndex(),procParaInfo.getValue());
					    break;
					case Types.DATE:
						// Parsed with the shared static dateFormat; text that doesn't match throws
						// ParseException, which getResultSet wraps.
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						java.util.Date  df = sdf.parse(procParaInfo.getValue());
						callableStatement.setDate(procParaInfo.getIndex(), new java.sql.Date(df.getTime()));
					    break;
					case Types.TIME:
						SimpleDateFormat stf = new SimpleDateFormat(timeFormat);
						java.util.Date  tf = stf.parse(procParaInfo.getValue());
						callableStatement.setTime(procParaInfo.getIndex(), new Time(tf.getTime()));
					    break;
					case Types.TIMESTAMP:
						SimpleDateFormat sts = new SimpleDateFormat(timestampFormat);
						java.util.Date  ts = sts.parse(procParaInfo.getValue());
						callableStatement.setTimestamp(procParaInfo.getIndex(), new Timestamp(ts.getTime()));
					    break;
					case Types.BINARY:
					    // Bytes come from the platform default charset.
					    callableStatement.setBytes(procParaInfo.getIndex(),procParaInfo.getValue().getBytes());
					    break;
					case Types.VARBINARY:
					    callableStatement.setBytes(procParaInfo.getIndex(),procParaInfo.getValue().getBytes());
					    break;
					case Types.LONGVARBINARY:
					    callableStatement.setBytes(procParaInfo.getIndex(),procParaInfo.getValue().getBytes());
					    break;
					case Types.CLOB:
						Clob sr = createClob(procParaInfo.getValue());
						callableStatement.setClob(procParaInfo.getIndex(), sr);
						break;
					// A type name of CLOB under OTHER is still sent as a Clob; any other name goes
					// through setObject as a string.
					case Types.OTHER:
						String str = procParaInfo.getValue();
						String type = procParaInfo.getSQLTypeName();
						if(type.equals("CLOB")){
							Clob clob = createClob(str);
							callableStatement.setClob(procParaInfo.getIndex(), clob);
						}
						else
							callableStatement.setObject(procParaInfo.getIndex(),procParaInfo.getValue());
					    break;
					// Reached only for IN entries whose type name matched no Types constant.
					case UNKONWTYPE:
						throw new JRUserDataSourceException(procParaInfo.getSQLTypeName() + "unkonw data types");
					// Any other type leaves the parameter unbound.
					default:
						break;
	        	}
	        }
		}
		
	}

}
