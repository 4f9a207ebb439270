package jet.crosstab;

import com.mirevo.api.datatypes.Date;

import java.sql.DatabaseMetaData;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.reportset.DataSet;

/**
 * Builds value holders for OLAP dimension cells and fills them from dimension cursors.
 */
public class CTCubeInput {
	/**
	 * by the dimension cursors' column metadata, return the DbValueable objects
	 * for prepare to hold the Dimension cell' value;
	 * 
	 * @return the DbValueable objects, or null if the cursor metadata can't be read.
	 */
	public static jet.util.DbValueable[] makeDbValue_DimCursor(jet.dataengine.api.schema.olap.cursor.DimensionCursor[] dimCursor, jet.rptengine.JReportEngine engine, DataSet ds)
	{
		// Any DSException discards the whole array and null is returned, never a partial result.
		try{
			int size = dimCursor.length;
			jet.util.DbValueable[] result = new jet.util.DbValueable[size];
			for (int i = 0 ; i < size ; i++){
				// Only column 1 of each cursor's metadata is read. The column name is mapped
				// through the engine before use.
				jet.connect.DbColDesc dbd = new jet.connect.DbColDesc(engine.getMappingNameByDimName(ds, dimCursor[i].getMetaData().getColumnName(1)),
					dimCursor[i].getMetaData().getColumnType(1), 
					dimCursor[i].getMetaData().getScale(1),
					dimCursor[i].getMetaData().getPrecision(1), dimCursor[i].getMetaData().isNullable(1)
				);

				// Every holder gets the same 8859_1 encoding, whatever the column.
				dbd.setEncodingName("8859_1");
				result[i] = jet.connect.DbValue.makeDbValue(dbd);
			}			

			return result;
		}catch(jet.dataengine.api.DSException e){
			e.printStackTrace();
			return null;
		}
	}	

	
	/**
	 * set the value to the fake DbValueable from a dimensionCursor. 
	 * @return a clone of the given DbValueable holding the cursor's value
	 */
	public static jet.util.DbValueable setDbValueOfDim(jet.util.DbValueable dbValue, jet.dataengine.api.schema.olap.cursor.DimensionCursor dimCursor){
		jet.util.DbValueable result;
		// Works on a clone so the template passed in keeps its value and can be reused for the
		// next cursor value.
		result = (jet.util.DbValueable)dbValue.clone();

		try{
			// Each cast must match the class makeFakeDbValueOfDim builds for the same type, or a
			// ClassCastException follows.
			switch(dimCursor.getMetaData().getColumnType(1)){
			case Types.BIT:		//set(boolean)
				((DbBit)result).set(dimCursor.getBoolean(1));
				break;
			case Types.TINYINT:		//set(byte)
				((DbTinyInt)result).set(dimCursor.getByte(1));
				break;
			case Types.BIGINT:		//set(long)
				((DbBigInt)result).set(dimCursor.getLong(1));
				break;
			// Both decimal types are read through getObject and must come back as BigDecimal.
			case Types.DECIMAL:		//Types.NUMERIC are DECIMAL
			case Types.NUMERIC:		//set(BigDecimal)
				((DbDecimal)result).set((java.math.BigDecimal)dimCursor.getObject(1));
				break;
			case Types.INTEGER:		//set(int)
				((DbInteger)result).set(dimCursor.getInt(1));
				break;
			case Types.SMALLINT:		//set(short)
				((DbSmallInt)result).set(dimCursor.getShort(1));
				break;
			// FLOAT is stored in a DbReal, so it keeps only float precision.
			case Types.FLOAT:		//REAL are keeped Float's case
			case Types.REAL:		//set(float)
				((DbReal)result).set(dimCursor.getFloat(1));
				break;
			case Types.DOUBLE:		//set(double)
				((DbDouble)result).set(dimCursor.getDouble(1));
				break;
			// Date and time values are read as objects and stored as their getTime() millisecond
			// long.
			case Types.DATE:		//set(long)	//Support using getObject instead of getTimestamp.
				((DbDate)result).set(((Date)dimCursor.getObject(1)).getTime());
				break;
			case Types.TIME:		//set(long)
				((DbTime)result).set(((Date)dimCursor.getObject(1)).getTime());
				break;
			case Types.TIMESTAMP:		//set(long)
				((DbTimestamp)result).set(((com.mirevo.api.datatypes.Timestamp) dimCursor.getObject(1)).getTime());
				break;
			case Types.VARCHAR:		//Types.CHAR is VARCHAR
			case Types.CLOB:
			case Types.CHAR:		//the DbChar object can take the var object
			case Types.LONGVARCHAR:	//set(String)
				((DbChar)result).set((String) dimCursor.getObject(1));
				break;
			// Thrown as an Error, so the DSException handler below does not catch it.
			default:
				throw new Error("unknow sql type : "+ dimCursor.getMetaData().getColumnType(1) + " of the column "+dimCursor.getMetaData().getColumnName(1));
			}
		}catch(jet.dataengine.api.DSException e){
			e.printStackTrace();
		}

		return result;
	}		
		
	
	/**
	 * by the sql type, return the fake DbValueable object
	 * for prepare to hold the Dimension cell' value;
	 * 
	 * @param sqlType
	 *            - the Dimension cell' value 's sql type. defined java.sql.Types.
	 *
	 * @return the fake DbValueable.
	 */
	public static jet.util.DbValueable makeFakeDbValueOfDim(int sqlType)
	{
		// Holders have no name, zero scale and precision, and unknown nullability.
		jet.util.DbValueable result = null;

		switch (sqlType)
		{
			case Types.BIT:
				result = new jet.connect.DbBit(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.TINYINT:
				result = new jet.connect.DbTinyInt(new jet.connect.DbColDesc(null, sqlType, 0, 0,	DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.BIGINT:
				result = new jet.connect.DbBigInt(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				result = new jet.connect.DbDecimal(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.INTEGER:
				result = new jet.connect.DbInteger(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.SMALLINT:
				result = new jet.connect.DbSmallInt(new jet.connect.DbColDesc(null, sqlType, 0, 0,DatabaseMetaData.columnNullableUnknown));
				break;
			// FLOAT and REAL both map to DbReal, matching setDbValueOfDim.
			case Types.FLOAT:
			case Types.REAL:
				result = new jet.connect.DbReal(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.DOUBLE:
				result = new jet.connect.DbDouble(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.DATE:
				result = new jet.connect.DbDate(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.TIME:
				result = new jet.connect.DbTime(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.TIMESTAMP:
				result = new jet.connect.DbTimestamp(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			case Types.CLOB:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				result = new jet.connect.DbChar(new jet.connect.DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown));
				break;
			default:
				throw new Error("unknow sql type : ");
		}

		return result;
	}	
}
