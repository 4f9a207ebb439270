/*
 * Presents three maps as a result set. The private Rows class flattens the maps, in constructor
 * order, into parallel lists, and a map's index becomes KIND. The ObjectResultSet superclass pulls
 * rows through nextRecord, which fills the KIND and NAME cells and leaves that row's int[] in
 * Rows.current. getArray(3) wraps whatever current holds, so it must be called while the wanted
 * row is the current one.
 */
package jet.dataengine.groupengine.group;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.obj.ObjectResultSet;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;

/**
 * The result of PLSTool.apply: one row per PLS value with its kind (0 user, 1 group, 2 role, as
 * PLSProcessor reads them back), the value and its compressed record indexes as an INTEGER array.
 */
class PLSResultSet extends ObjectResultSet {

	private final Rows rows;

	PLSResultSet(HashMap grantMap, HashMap groupMap, HashMap roleMap) throws SQLException {
		this(new Rows(new HashMap[] {grantMap, groupMap, roleMap}));
	}

	private PLSResultSet(Rows rows) throws SQLException {
		super(rows);
		this.rows = rows;
	}

	/**
	 * The record indexes of the current row; the other columns are read through the cells.
	 */
	public java.sql.Array getArray(int columnIndex) throws SQLException {
		// Column 3 is RECORDINDEXES, which has no cell, so every other column is left to the
		// superclass.
		if (columnIndex != 3) {
			return super.getArray(columnIndex);
		}
		PLSArray array = new PLSArray();
		// The array comes from the row fetched last, not from a stored cell.
		array.setValues(rows.current);
		return array;
	}

	private static class Rows implements JResultSetable {
		private final ArrayList kinds = new ArrayList();
		private final ArrayList names = new ArrayList();
		private final ArrayList indexes = new ArrayList();
		private ColumnDesc[] colDescs;
		private JMetaData metaData;
		private int next = 0;
		int[] current;

		Rows(HashMap[] maps) throws SQLException {
			for (int kind = 0; kind < maps.length; kind++) {
				for (Iterator it = maps[kind].entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					// KIND is the map's position in the array: grantMap 0, groupMap 1, roleMap 2.
					// HashMap iteration leaves the order within one kind unspecified.
					kinds.add(Integer.valueOf(kind));
					names.add(e.getKey());
					// Keys must be Strings and values int[], because getRecord casts them to those
					// types.
					indexes.add(e.getValue());
				}
			}
			// The column layout is fixed, so init ignores its argument.
			init(null);
		}

		public void init(ColumnDesc[] descs) throws SQLException {
			String[] colNames = {"KIND", "NAME", "RECORDINDEXES"};
			int[] types = {Types.INTEGER, Types.VARCHAR, Types.ARRAY};
			colDescs = new ColumnDesc[colNames.length];
			for (int i = 0; i < colNames.length; i++) {
				colDescs[i] = new ColumnDesc(colNames[i], types[i], 0, 0, ResultSetMetaData.columnNoNulls, false,
						"", "", "", false, true, false, true, false, true, false);
			}
			metaData = new JMetaData(colDescs);
		}

		public ColumnDesc[] getColDescs() {
			return colDescs;
		}

		public JMetaData getMetaData() {
			return metaData;
		}

		public int size() {
			return kinds.size();
		}

		public boolean nextRecord(DbValue[] record) throws SQLException {
			// next only grows, so once the rows are used up every later call returns false.
			if (next >= size()) {
				return false;
			}
			getRecord(record, next++);
			return true;
		}

		/**
		 * The caller's first two cells must be a DbInteger and a DbChar, matching the INTEGER and
		 * VARCHAR column descriptions.
		 */
		public void getRecord(DbValue[] record, int index) throws SQLException {
			((DbInteger) record[0]).set(((Integer) kinds.get(index)).intValue());
			((DbChar) record[1]).set((String) names.get(index));
			// The index array is kept aside for getArray because it is not written into any cell.
			current = (int[]) indexes.get(index);
		}
	}
}
