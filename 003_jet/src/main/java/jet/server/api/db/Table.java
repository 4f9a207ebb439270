/*
 * Declares a table of a database. Its fields and unique keys can be listed, looked up, appended
 * and removed. It also offers row queries, count, sum, max and min queries, and inserts, updates
 * and deletes, all of which may throw SQLException. Row filters are passed as criteria strings,
 * and every query form takes a sample flag.
 */
package jet.server.api.db;

import java.sql.SQLException;
import java.util.List;
import jet.server.db.adapter.DBAdapter;

/**
 * Contract of the server's Table, as its implementations (TableImpl) hold it and its callers use it.
 */
public interface Table extends DBObject
{
	public Database getDatabase();

	public Fields fields();

	public Field fields(int index);

	public Field fields(String name);

	public void append(Field field);

	public void remove(Field field);

	public void close();

	public Recordset query(Field[] fields, String criteria, boolean sample) throws SQLException;

	/**
	 * Same as the three-argument query, with a maxPage limit added.
	 */
	public Recordset query(Field[] fields, String criteria, boolean sample, int maxPage) throws SQLException;

	/**
	 * The count comes back as an int, while the other aggregates return a Number.
	 */
	public int queryCountValue(String field, String criteria, boolean sample) throws SQLException;

	public Number querySumValue(String field, String criteria, boolean sample) throws SQLException;

	public Number queryMaxValue(String field, String criteria, boolean sample) throws SQLException;

	public Number queryMinValue(String field, String criteria, boolean sample) throws SQLException;

	public int insert(List list) throws SQLException;

	public int insert(FieldValue[] fieldValues) throws SQLException;

	public int update(FieldValue[] fieldValues, String criteria) throws SQLException;

	public int delete(String criteria) throws SQLException;

	/**
	 * Selects rows by field values instead of by a criteria string.
	 */
	public int delete(FieldValue[] fieldValues) throws SQLException;

	public boolean hasExternalData();

	/**
	 * Takes the primary key values and returns the path as a String.
	 */
	public String getExternalDataPath(FieldValue[] pk);

	public DBAdapter getDBAdapter();

	public Uniques uniques();

	public Unique uniques(int index);

	public Unique uniques(String name);

	public void append(Unique unique);

	public void remove(Unique unique);
}
