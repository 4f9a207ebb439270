/*
 * Runs a stored procedure whose parameter list comes from database metadata, and returns the
 * cursor it opens. getResultSet clears the parameter vectors, then readProperties reads the call
 * settings and splits the OUT-index and value texts. collectProcColumns asks DatabaseMetaData for
 * the procedure's columns, builds procParams as a one-based list of ProcParaInfo entries, and
 * hands the parsed values to IN slots through setValue. run then calls prepareParameter, which
 * registers cursor and OUT slots and binds IN values by their declared type. The order matters:
 * collectProcColumns needs outParamIndexes and refCursorPos from readProperties, and
 * prepareParameter needs the finished procParams.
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
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;
import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class EnterpriseDbUDS extends AbstractEnterpriseDbUDS {

	/**
	 * A non-null sharedConnection keeps releaseResultSet from closing connection; a null config
	 * means no custom fetch size.
	 */
	EnterpriseDbUDS(java.sql.Connection connection, java.sql.Connection sharedConnection,
			com.mirevo.common.api.JdbcDriversConfig config) {
		this.connection = connection;
		this.sharedConnection = sharedConnection;
		this.config = config;
	}
	  @Override
	  public ResultSet getResultSet(Properties connProp)
			  throws JRUserDataSourceException
	  {
	    try
	    {
	      this.properties  = connProp;
	      // Values and parameter entries from an earlier call are dropped before new ones are
	      // read.
	      this.paramValues.removeAllElements();
	      this.procParams.removeAllElements();

	      readProperties(connProp);

	      collectProcColumns();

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

	    return this.resultSet;
	  }
	  
	  /**
	   * Fills the call fields plus outParamIndexes and paramValues. OUTPARAMINDEX is a
	   * comma-separated list of one-based positions, so 3,5 gives 3 and 5. PARAMVALUE is a
	   * comma-separated list of IN values in call order, with backslash-comma standing for a
	   * literal comma.
	   */
	  private void readProperties(Properties connProp) throws JRUserDataSourceException
	  {
	    this.owner = connProp.getProperty("OWNER");
	    this.procName = connProp.getProperty("PROCNAME");
	    this.sql = connProp.getProperty("SQL");
	    this.refCursorIndexText = connProp.getProperty("REFCURSORINDEX");
	    // A missing or non-numeric REFCURSORINDEX throws NumberFormatException, which getResultSet
	    // wraps.
	    refCursorPos = Integer.parseInt(refCursorIndexText);

	    //将乱码转为UTF-8
	    this.outParamText= connProp.getProperty("OUTPARAMINDEX");
	    if(this.outParamText!=null)
	    {
	      try{
	    	  this.outParamText= new String(this.outParamText.getBytes("8859_1"),"UTF8");
	      }
	      catch (UnsupportedEncodingException en){
	        throw new JRUserDataSourceException(en.getMessage());
	      }
	    }

	    // Empty or blank text means no OUT indexes.
	    if((this.outParamText==null) || (this.outParamText.trim().length()<1))
	    {
	      // A single null entry stands for no OUT indexes, so the later contains checks on Integer
	      // positions all come out false.
	      this.outParamIndexes.add(null);
	    }
	    else
	    {
	      MyStringTokenizer mst = null;
	      mst = new MyStringTokenizer(outParamText,strParaValueSeparator);
	      String outParamIndex = null;

	      while (mst.hasMoreTokens())
	      {
	        outParamIndex = mst.nextToken();
	        if(outParamIndex!=null){
	          outParamIndex = replaceToken(outParamIndex,strParaValueReplaceSymbol,strParaValueSeparator);
	        }
	        // Each token must parse as an integer, otherwise NumberFormatException ends the call.
	        this.outParamIndexes.addElement(new Integer(outParamIndex));
	      }
	    }

	    //将乱码转为UTF-8
	    this.paramValueText = connProp.getProperty("PARAMVALUE");
	    if(this.paramValueText!=null)
	    {
	      try{
	        this.paramValueText= new String(this.paramValueText.getBytes("8859_1"),"UTF8");
	      }
	      catch (UnsupportedEncodingException en){
	        throw new JRUserDataSourceException(en.getMessage());
	      }
	    }

	    if(this.paramValueText==null || this.paramValueText.trim().length()<1)
	    {
	      // A blank value text still yields one null value, which setValue hands to the first IN
	      // slot.
	      this.paramValues.addElement(null);
	    }
	    else
	    {
	      if(this.paramValueText!=null)
	      {
	        // Backslash-comma is parked as a lone backslash so the ',' split keeps it whole; each
	        // token then turns the backslash back into a comma, so a\,b,7 gives a,b and 7.
	        this.paramValueText = replaceToken(this.paramValueText,strParaValueTranferSymbol,strParaValueReplaceSymbol);
	        MyStringTokenizer stk = new MyStringTokenizer(this.paramValueText,strParaValueSeparator);
	        String para = null;
	        while (stk.hasMoreTokens())
	        {
	          para = stk.nextToken();
	          if(para!=null){
	            para = replaceToken(para,strParaValueReplaceSymbol,strParaValueSeparator);
	          }
	          this.paramValues.addElement(para);
	        }
	      }
	    }
	  }
	
	/**
	 * Walks procParams from 1, skipping the placeholder, and binds by list position i. That
	 * position equals each entry's index because collectProcColumns fills the positions in order.
	 * Cursor entries are registered with the driver's cursor type and OUT entries with their
	 * DATA_TYPE, while IN entries are converted from their text value.
	 */
	@Override
	protected void prepareParameter() throws SQLException, ParameterFormatInvalid,
		NumberFormatException, IllegalArgumentException,
		ParseException, IOException {
		
		Object paramterValue = null;

	    ProcParaInfo procParaInfo = null;
	    int index;
	    int sqlType;
	    int size = this.procParams.size();
	    String typeName = null;
	    java.util.Date  df = null;
	    int paramdriverType = getCursorType();
	    for(int i = 1; i < size; i++)
	    {
	      paramterValue = this.procParams.get(i);
	      if(paramterValue instanceof ProcParaInfo){
	    	  procParaInfo = (ProcParaInfo)paramterValue;
	        sqlType = procParaInfo.getType();
	        paramterValue = procParaInfo.getValue();
	        index = procParaInfo.getIndex();

	        // collectProcColumns gave cursor slots getCursorType() as their kind, so the same call
	        // here matches them with either driver.
	        if (sqlType == paramdriverType){
	          callableStatement.registerOutParameter(index,paramdriverType);
	        }
	        else if (procParaInfo.getType()== DatabaseMetaData.procedureColumnOut){
	        	callableStatement.registerOutParameter(index,procParaInfo.getSQLType());
	        }
	        else if (procParaInfo.getType()== DatabaseMetaData.procedureColumnIn){
	          procParaInfo = (ProcParaInfo)this.procParams.elementAt(i);
	          switch (procParaInfo.getSQLType()) {
		          case Types.BIT:
		        	  // Only the exact text 1 binds true; TRUE or any other text binds false.
		        	  callableStatement.setBoolean(i,(procParaInfo.getValue().equals("1")));
		        	  break;
		          case Types.TINYINT:
		        	  callableStatement.setByte(i,Byte.parseByte(procParaInfo.getValue()));
		        	  break;
		          case Types.CHAR:
		        	  callableStatement.setString(i,procParaInfo.getValue());
		        	  break;
		          case Types.NUMERIC:
		        	 // No value, or the literal text NULL, binds an SQL NULL.
		        	 if (procParaInfo.getValue() == null || "NULL".equals(procParaInfo.getValue()))
		        		 callableStatement.setBigDecimal(i,null);
		        	 else
		        		 callableStatement.setBigDecimal(i,new BigDecimal(procParaInfo.getValue()));
		        	  break;
		          case Types.DECIMAL:
		        	 if (procParaInfo.getValue() == null || "NULL".equals(procParaInfo.getValue()))
		        		 callableStatement.setBigDecimal(i,null);
		        	 else
		        		 callableStatement.setBigDecimal(i,new BigDecimal(procParaInfo.getValue()));
		        	  break;
		          case Types.INTEGER:
		        	  callableStatement.setInt(i,Integer.parseInt(procParaInfo.getValue()));
		        	  break;
		          case Types.SMALLINT:
		        	  callableStatement.setShort(i,Short.parseShort(procParaInfo.getValue()));
		        	  break;
		          case Types.BIGINT:
		        	  callableStatement.setLong(i,Long.parseLong(procParaInfo.getValue()));
		        	  break;
		          case Types.REAL:
		        	  callableStatement.setFloat(i,new Float(procParaInfo.getValue()).floatValue());
		        	  break;
		          case Types.FLOAT:
		        	  callableStatement.setDouble(i,new Double(procParaInfo.getValue()).doubleValue());
		        	  break;
		          case Types.DOUBLE:
		        	  callableStatement.setDouble(i,new Double(procParaInfo.getValue()).doubleValue());
		        	  break;
		          case Types.VARCHAR:
		        	  callableStatement.setString(i,procParaInfo.getValue());
		        	  break;
		          case Types.LONGVARCHAR:
		        	  callableStatement.setString(i,procParaInfo.getValue());
		        	  break;
		          case Types.DATE:
		        	  // Parsed with the shared static formats; a mismatch throws ParseException,
		        	  // which getResultSet wraps.
		        	  SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		        	  df = sdf.parse(procParaInfo.getValue());
		        	  callableStatement.setDate(i, new java.sql.Date(df.getTime()));
		        	  break;
		          case Types.TIME:
		        	  SimpleDateFormat stf = new SimpleDateFormat(timeFormat);
		        	  df = stf.parse(procParaInfo.getValue());
		        	  callableStatement.setTime(i, new Time(df.getTime()));
		        	  break;
		          case Types.TIMESTAMP:
		        	  SimpleDateFormat sts = new SimpleDateFormat(timestampFormat);
		        	  df = sts.parse(procParaInfo.getValue());
		        	  callableStatement.setTimestamp(i, new Timestamp(df.getTime()));
		        	  break;
		          case Types.BINARY:
		        	  // Bytes come from the platform default charset.
		        	  callableStatement.setBytes(i,procParaInfo.getValue().getBytes());
		        	  break;
		          case Types.VARBINARY:
		        	  callableStatement.setBytes(i,procParaInfo.getValue().getBytes());
		        	  break;
		          case Types.LONGVARBINARY:
		        	  callableStatement.setBytes(i,procParaInfo.getValue().getBytes());
		        	  break;
		          case Types.CLOB:
		        	  String str1 = procParaInfo.getValue();
		        	  Clob sr = createClob(str1);
		        	  callableStatement.setClob(i, sr);
		        	  break;
		          case Types.OTHER:
		        	  String str = procParaInfo.getValue();
		        	  typeName = procParaInfo.getSQLTypeName();
		        	  // An OTHER-typed column whose type name is CLOB is sent as a Clob; other
		        	  // names are passed as strings through setObject.
		        	  if(typeName.equals("CLOB")){
		        		  Clob clob = createClob(str);
		        		  callableStatement.setClob(i, clob);
		        	  }
		        	  else
		        		  callableStatement.setObject(i,procParaInfo.getValue());
		        	  break;
		          // Types not listed here leave the parameter unbound.
		          default:
		              break;
	          }
	        }
	      }
	    }
	  }
	 /**
	  * Hands paramValues to IN slots in order: each position that is not refCursorPos, not
	  * cursor-typed and not in outParamIndexes takes the next value. With IN, cursor and OUT slots
	  * at 1 to 3, refCursorPos 2, outParamIndexes [3] and PARAMVALUE 42, only position 1 gets 42.
	  * Fewer values than such slots makes elementAt throw ArrayIndexOutOfBoundsException.
	  */
	 private void setValue()
	    {
	      ProcParaInfo ppi = null;
	      int size = this.procParams.size();
	      int valIndex = 0;
	      for(int i=1; i<size; i++)
	      {
	        ppi = (ProcParaInfo)this.procParams.elementAt(i);
	        if( (refCursorPos !=i) && (ppi.getType()!=getCursorType()) && !this.outParamIndexes.contains(new Integer(i))){
	            if(ppi!=null)
	               ppi.setValue((String)this.paramValues.elementAt(valIndex++));
	        }
	      }
	    }
	
	 /**
	  * Reads the procedure's columns from metadata, builds procParams in result order, then calls
	  * setValue. A PROCNAME of the form a.b is split at the first dot: the part before is the
	  * catalog and the rest is the procedure name. With no dot the catalog is %, and an empty
	  * owner becomes the % schema pattern.
	  */
	 private void collectProcColumns() throws SQLException
	 {
	   DatabaseMetaData dbMDT = connection.getMetaData();
	   ResultSet procCols = null;

	   int rspath = this.procName.indexOf(".");
	   String catalog = "%";
	   if (rspath>=0){
	     catalog = this.procName.substring(0,rspath);
	     this.procName = this.procName.substring(rspath + 1);
	   }
	   
	   procCols = dbMDT.getProcedureColumns(catalog, this.owner.equals("")?"%":this.owner, this.procName, "%");

	   int index = 1;

	   String colName = null;
	   String colTypeName = null;
	   ProcParaInfo columnInfo = null;
	   int colType = 0;

	   // 占位，参数下标从1开始
	   this.procParams.addElement(new Object());

	   Vector colNames = new Vector();
	   String driverName = null;

	   // Each kept column takes the next position; a column matching no branch below, such as an
	   // IN OUT column at an unlisted position, gets no slot and leaves index unchanged.
	   while(procCols.next())
	   {
	     // Columns 4 to 12 follow the JDBC getProcedureColumns layout; a repeated column name is
	     // skipped, so only its first row counts.
	     colName = procCols.getString(4);// COLUMN_NAME
	     if(colNames.indexOf(colName)!=-1)
	       continue;

	     colType = procCols.getInt(5);// COLUMN_TYPE

	     driverName = connection.getMetaData().getDriverName();

	     // COLUMN_TYPE 5 is procedureColumnReturn; the return value gets no slot and does not
	     // advance index.
	     if (colType==5)
	    	 continue;

	     colNames.addElement(colName);
	     colTypeName = procCols.getString(7);// TYPE_NAME

	     // IN columns keep their DATA_TYPE and metadata, and setValue fills their value later.
	     if (colType == 1)// i.e. in
	     {
	       columnInfo = new ProcParaInfo(index,colName,colType,procCols.getInt(6),colTypeName,procCols.getInt(8),procCols.getInt(9),procCols.getShort(10),procCols.getShort(11),procCols.getShort(12),true,"");
	       while(index >= this.procParams.size()) this.procParams.add(null);
	       this.procParams.setElementAt(columnInfo,index);
	       index++;
	     }
	     else if (index == refCursorPos){
	       columnInfo = new ProcParaInfo(refCursorPos,"",getCursorType(),Types.REF,"Ref Cursor",0,0,(short)0,(short)0,(short)0,false,"");
	       while(index >= this.procParams.size())
	         this.procParams.add(null);
	       this.procParams.setElementAt(columnInfo,this.refCursorPos);
	       index++;
	     }
	     // 输出参数按游标处理
	     else if(colType==4 && !this.outParamIndexes.contains(new Integer(index)))
	     {
	       columnInfo = new ProcParaInfo(index,"",getCursorType(),Types.REF,"Ref Cursor",0,0,(short)0,(short)0,(short)0,false,"");
	       while(index >= this.procParams.size()) this.procParams.add(null);
	       this.procParams.setElementAt(columnInfo,index);
	       index++;
	     }
	     else if(this.outParamIndexes.contains(new Integer(index))){
	       columnInfo = new ProcParaInfo(index,"",4,procCols.getInt(6),colTypeName,procCols.getInt(8),procCols.getInt(9),procCols.getShort(10),procCols.getShort(11),procCols.getShort(12),false,"");
	       while(index >= this.procParams.size()) this.procParams.add(null);
	       this.procParams.setElementAt(columnInfo,index);
	       index++;
	     }
	   }
	   procCols.close();

	   // setValue runs only after the whole list is built, because it needs every slot's final
	   // kind.
	   this.setValue();
	 }
}
