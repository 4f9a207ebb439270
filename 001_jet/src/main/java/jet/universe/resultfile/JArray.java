/*
 * Implements java.sql.Array as a holder of one value and an integer SQL type code; only
 * getArray(), getBaseType and getBaseTypeName return data, while the other accessors return null.
 */
package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

public class JArray implements Array {
	
	Object value = null;
	/**
	 * Integer type code returned by getBaseType and turned into a type name by MappingSQLType.
	 */
	int mappingIntToSQLType = 0;
	
	public JArray(Object theValue, int theMappingIntToSQLType){
		value = theValue;
		mappingIntToSQLType = theMappingIntToSQLType;
	}
	public JArray(){
		
	}

	public Object getArray() {
		return value;
	}

	/**
	 * The slicing and map-based variants ignore their arguments and return null.
	 */
	public Object getArray(long index, int count) {
		return null;
	}

	public Object getArray(long index, int count, Map map) {
		return null;
	}

	public Object getArray(Map map) {
		return null;
	}

	public int getBaseType() {
		return mappingIntToSQLType;
	}

	public String getBaseTypeName() {
		return MappingSQLType.mappingIntToSQLType(mappingIntToSQLType);
	}

	public ResultSet getResultSet() {
		return null;
	}

	public ResultSet getResultSet(long index, int count) {
		return null;
	}

	public ResultSet getResultSet(long index, int count, Map map) {
		return null;
	}

	public ResultSet getResultSet(Map map) {
		return null;
	}
	
	public void free() throws SQLException {
	}

}
