/*
 * Builds and defines per-column row storage: makeDbColumn picks a concrete column from a
 * DbColDesc, and callers then move values between DbValue holders and row slots. updateValue and
 * refreshValue are the entry points that handle nullness, while updateCell and refreshFromCell
 * copy only the raw value for one row. writeToFile and readFromFile persist a column's contents
 * and must be used as a matching pair on columns of the same kind and row count. After clearMem,
 * getColDesc returns null.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

/**
 * Column of data stored in some long of backing buffer.
 * DbColumn's methods update values of the data from DbValue
 * and corresponding row number.  
 */
public abstract class DbColumn 
{
  /**
   * Flag bit set in a row's flag byte when that row holds a non-null value; column buffers test it
   * in isNull.
   */
  static byte notNullBit = 0x01;
  
  DbColDesc colDesc;
  public DbColumn(DbColDesc colDesc)
  {
    this.colDesc = colDesc;
  }
  
  /**
   * Copies the raw value from the holder into the given row, with no null handling.
   */
  public abstract void updateCell(int row, DbValue DbValue);
  
  /**
   * Reverse of updateCell: loads the row's stored value into the holder.
   */
  public abstract void refreshFromCell(int row, DbValue DbValue);
  
  /**
   * Stores a holder's value for a row including its null state; refreshValue reads it back.
   */
  public abstract void updateValue(int row, DbValue DbValue);
  
  public abstract void refreshValue(int row, DbValue DbValue);
  
  public abstract boolean isNull(int row);
  
  public abstract void writeToFile(DataOutput os) throws IOException;
  
  public abstract void readFromFile(DataInput is)  throws IOException;

  public abstract void reset();

  public void clearMem()
  {
	colDesc = null;
  }

  public DbColDesc getColDesc() 
  {
	return colDesc;
  }
  
  /**
   * Choice order matters: a constant descriptor wins over a groupable one, and both win over the
   * array and SQL-type checks. For example a VARCHAR descriptor that is not constant, groupable,
   * group level or array gets a DbStringColumnBuffer sized to recordCount. An SQL type with no
   * case below leaves column null, and null is returned.
   */
  public static DbColumn makeDbColumn(DbColDesc colDesc, int recordCount)
  {
	DbColumn column = null;
	
	if(colDesc.isConstant())
	{
	  column = new DbConstantColumn(colDesc);
	}
	else if(colDesc.isGroupable() || colDesc.isGroupLevel())
	  column = new DbGroupColumnBuffer(colDesc);
	else
	{
	  if(colDesc.isArray())
	    column = new DbArrayColumnBuffer(colDesc, recordCount);
	  else
	  {
	    switch(colDesc.sqlType)
	    {
	      case Types.BIT: //=-7,
	    	column = new DbBooleanColumnBuffer(colDesc, recordCount);
	    	break;
	        
	      case Types.TINYINT: //=-6,
	        column = new DbByteColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.BIGINT://=-5,
	        column = new DbLongColumnBuffer(colDesc, recordCount);
	        break;
	        
	      // Long binary and BLOB share one buffer kind, as do long text and CLOB below.
	      case Types.LONGVARBINARY://=-4, 
	      case Types.BLOB:          //2004
	        column = new DbLongVarBinaryColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.BINARY://=-2,
	      case Types.VARBINARY://=-3,
	        column = new DbBinaryColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.LONGVARCHAR://=-1, 
	      case Types.CLOB:          //2005
	        column = new DbLongVarCharColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.CHAR://=1,
	      case Types.VARCHAR://=12,
	        column = new DbStringColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.NUMERIC:  //=2,
	      case Types.DECIMAL: //=3,
	        column = new DbBigDecimalColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.INTEGER: //=4,
	        column = new DbIntegerColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.SMALLINT:  //=5,
	        column = new DbShortColumnBuffer(colDesc, recordCount);
	        break;
	      
	      // FLOAT and REAL both go to a float buffer.
	      case Types.FLOAT: //=6,
	      case Types.REAL:  //=7,
	        column = new DbFloatColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.DOUBLE://=8,
	        column = new DbDoubleColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.DATE://	 = 91;
	        column = new DbDateColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.TIME://	 = 92;
	        column = new DbTimeColumnBuffer(colDesc, recordCount);
	        break;
	        
	      case Types.TIMESTAMP://= 93;
	        column = new DbTimestampColumnBuffer(colDesc, recordCount);
	        break;
	    }
	  }
	}
	
	// Columns that are not DbColumnBuffer instances, null included, skip this step; buffers get a
	// fresh zeroed flag array of recordCount bytes, replacing the one made in their constructor.
	if(column instanceof DbColumnBuffer)
	{
	  DbColumnBuffer cb = (DbColumnBuffer) column;
	  cb.flags = new byte[recordCount];
	}

	return column;
  }


}
