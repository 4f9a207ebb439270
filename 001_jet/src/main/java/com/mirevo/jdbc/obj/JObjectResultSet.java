/*
 * Exposes rows built from in-memory object collections as a JDBC-style result set. Each column
 * descriptor belongs to a table, whose rows come from running its parent's accessing path. The
 * tables are ordered by row count and, when join lists were set, by those joins. Rows are then
 * produced like an odometer: table 0 advances fastest and the last table slowest. Every table
 * except the last is read once from its iterator and then replayed from a DbBuffer. Inner joins
 * use DupIntHashtable row-index maps, outer joins use value-keyed maps, and an optional where
 * formula filters each assembled row. The join, formula and buffer setters only take effect when
 * called before init.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class JObjectResultSet implements JResultSetable {
	private static JRLogger logger = JRLogger.getLogger(JObjectResultSet.class
			.getName());
	/**
	 * 초기화
	 * 
	 * @param columnDescs
	 *            ColumnDesc[]
	 */
	@Override
	public void init(ColumnDesc[] columnDescs) throws SQLException {
		descs = columnDescs;
		meta = new JMetaData(descs);
		// 데이터가 없는 테이블이 있으면 바로 끝으로 처리한다.
		boolean warning = true;
		Hashtable tableInfo = new Hashtable();
		int tableIndex = 0;
		Hashtable hDataTables = new Hashtable(6);
		for (int i = 0; i < descs.length; i++) {
			ColumnDesc desc = descs[i];
			// The temporary index keeps the caller's column position; nextRecord uses it to place
			// each table's cells into the destination array.
			desc.setTmpColumnIndex(i);
			String tableName = desc.getTableName();
			// Only the first column seen for a table runs the accessing path; later columns of the
			// same table reuse the collection, size and descriptor vector stored in info.
			Object[] info = (Object[]) tableInfo.get(tableName);
			if (info == null) {
				info = new Object[3];
				try {
					Object obj = desc.getParent().getDirectAccessingPath()
							.exec();
					JCollection entry = null;
					// The result is tried as a JCollection, then as a Vector, then as a
					// Collection. A failed cast throws and falls through to the next form. If none
					// fits, entry stays null and the table counts as empty.
					try {
						entry = (JCollection) obj;
					} catch (Throwable thr) {
						try {
							entry = new VCollection((Vector) obj);
						} catch (Throwable th) {
							try {
								entry = new CCollection((Collection) obj);
							} catch (Throwable t) {
							}
						}
					}
					int size = 0;
					if (entry != null) {
						size = entry.size();
						// warning ends up true if any table had zero rows or could not be wrapped,
						// because every table after the first ORs its own emptiness into the flag.
						// A single empty table therefore ends the whole result set, since rows are
						// combined across all tables.
						if (i == 0) {
							warning = (size == 0) ? true : false;
						} else {
							warning = ((size == 0) || warning) ? true
									: false;
						}
					} else {
						warning = true;
					}
					info[0] = new Integer(size);
					info[1] = entry;
					Vector vector = new Vector(1);
					// The first column of a table gets column index 0, and the table index follows
					// the order in which table names first appear in descs.
					desc.setColumnIndex(0);
					desc.setTableIndex(tableIndex);
					hDataTables.put(tableName, new Integer(tableIndex++));
					vector.addElement(desc);
					info[2] = vector;
					tableInfo.put(tableName, info);
				} catch (ClassNotFoundException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
					throw new SQLException(e.getMessage());
				} catch (IllegalAccessException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
					throw new SQLException(e.getMessage());
				} catch (InvocationTargetException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
					throw new SQLException(e.getTargetException().getMessage());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
			} else {
				Vector desces = (Vector) info[2];
				// The column index is the vector size before the append, so columns keep their
				// order of appearance within their table.
				desc.setColumnIndex(desces.size());
				desc.setTableIndex(((Integer) hDataTables.get(tableName))
						.intValue());
				if (desces.indexOf(desc) == -1)
					desces.addElement(desc);
			}
		}
		// When a table is empty, tSize stays 0 and no iterators or buffers are built; nextRecord
		// then returns false at once because bEnd is set.
		if (warning) {
			bEnd = true;
		} else {
			tSize = tableInfo.size();
			lastTable = tSize - 1;
			rangTable(tableInfo);
			initFetchData(tableInfo);
		}
		if (logger.isDebugEnabled() && tSize > 1) {
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	/* 범위를 조정한다. */
	protected void rangTable(Hashtable tableInfo) {
		// Tables are first sorted by size. Join ordering runs only if a join vector was set before
		// init, and it reorders tableNames again.
		Hashtable htSize = rangeTableBySize(tableInfo);
		if (vPsqlJoin != null || vPsqlJoin2 != null || vPsqlJoin1d != null)
			rangeTableByJoin(tableInfo, htSize);
	}

	/**
	 * Insertion sort of table names by ascending row count, which also fills tableNames. Example:
	 * enumerated A=5, B=2, C=8 gives B, A, C. Ties keep arrival order because the test uses a
	 * strict less-than. The returned map holds each table's size for join ranking.
	 */
	protected final Hashtable rangeTableBySize(Hashtable tableInfo) {
		int[] records = new int[tSize];
		Hashtable htSize = new Hashtable(tSize);
		Enumeration enumeration = tableInfo.keys();
		int tableIndex = 0;
		tableNames = new String[tSize];
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			int size = ((Integer) ((Object[]) tableInfo.get(key))[0])
					.intValue();
			htSize.put(key, new Integer(size));
			boolean tblInject = false;
			for (int i = 0; i < tableIndex & tblInject == false; i++)
				if (size < records[i]) {
					for (int j = tableIndex; j > i; j--) {
						records[j] = records[j - 1];
						tableNames[j] = tableNames[j - 1];
					}
					records[i] = size;
					tableNames[i] = key;
					tblInject = true;
				}
			if (tblInject == false) {
				tableNames[tableIndex] = key;
				records[tableIndex] = size;
			}
			tableIndex++;
		}
		return htSize;
	}

	/**
	 * Per table, the column used for the outer join; -1 means the table has none.
	 */
	private int outerJoinColumns[];
	/**
	 * Per parent table, the largest join value matched so far; maxMatchIndexes holds its row.
	 */
	private DbValue maxMatchValues[];
	/**
	 * Maps a where-record column index to the pair {table position, column position} whose value
	 * feeds it.
	 */
	private Hashtable formulaColumns;
	private int resultColumnIndex;
	/**
	 * Must be called before init, because initFetchData only maps formula columns when
	 * whereFormula is already set.
	 */
	protected void setFormulaWhereInfo(JetRptFormula jFormula,
			JavaFormula javaFormula, DbRecordModel dbRecord) {
		this.whereFormula = jFormula;
		this.whereJavaFormula = javaFormula;
		this.whereRecordModel = dbRecord;
	}

	/**
	 * Must be called before init. The three vectors hold inner joins ranked by size, outer joins,
	 * and inner joins applied in the given order.
	 */
	protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlJoin2,
			Vector vPsqlJoin1d) {
		this.vPsqlJoin = vPsqlJoin;
		this.vPsqlJoin2 = vPsqlJoin2;
		this.vPsqlJoin1d = vPsqlJoin1d;
	}

	protected Vector vPsqlJoin;
	private int joinColumns[];
	private IntCircle matchCircles[];
	/**
	 * Element 0 equal to 1 selects DbBuffer's first flag. Elements 1 and 2 are passed as its last
	 * two arguments. These are used only for tables that exceed the buffer limit.
	 */
	protected void setDbBufferInfo(int info[]) {
		dbBufferInfo = info;
	}

	protected int dbBufferInfo[];
	private int maxMatchIndexes[];
	private int lastMatchIndexes[];
	private Object outerJoinIndexes[];
	private IntHashtable outerJoinParents = null;
	private IntHashtable joinParents;
	
	/**
	 * Resets all per-table join state to -1, meaning none. After this call vPsqlJoin is never
	 * null, so rangeTableByJoin always rebuilds tableNames. Outer-join arrays exist only when
	 * outer joins were given. matchCircles and maxMatchValues have one slot per table except the
	 * last.
	 */
	protected void initJoinData() {
		joinColumns = new int[tSize];
		maxMatchIndexes = new int[tSize];
		lastMatchIndexes = new int[tSize];
		joinIndexes = new DupIntHashtable[tSize];
		recordCounts = new int[tSize];
		for (int i = 0; i < tSize; i++) {
			joinColumns[i] = -1;
			maxMatchIndexes[i] = -1;
			lastMatchIndexes[i] = -1;
		}
		if (vPsqlJoin == null)
			vPsqlJoin = new Vector();
		int size = vPsqlJoin.size();
		joinParents = new IntHashtable(size);
		if (vPsqlJoin2 != null) {
			size = vPsqlJoin2.size();
			outerJoinParents = new IntHashtable(size);
			outerJoinColumns = new int[tSize];
			for (int i = 0; i < tSize; i++)
				outerJoinColumns[i] = -1;
			outerJoinIndexes = new Object[tSize];
		}
		matchCircles = new IntCircle[lastTable];
		for (int i = 0; i < lastTable; i++)
			matchCircles[i] = null;
		maxMatchValues = new DbValue[lastTable];
	}
	private IntHashtable outerJoinLinks;
	/**
	 * 데이터를 호출한다.
	 */
	protected void initFetchData(Hashtable tableInfo) {
		// recordCounts is allocated again here, after any join ordering, and refilled in the final
		// tableNames order.
		recordCounts = new int[tSize];
		iterators = new JIterator[tSize];
		recordModels = new DbRecordModel[tSize];
		// The last table has no buffer: it is the slowest odometer position and is read exactly
		// once.
		buffers = new DbBuffer[tSize - 1];
		tableColumns = new ColumnDesc[tSize][];
		nextIndexes = new int[tSize];
		int records;
		for (int i = 0; i < tSize; i++) {
			String tableName = tableNames[i];
			nextIndexes[i] = 0;
			Object[] info = (Object[]) tableInfo.get(tableName);
			JCollection dataTable = (JCollection) info[1];
			iterators[i] = dataTable.getIterator();
			records = ((Integer) info[0]).intValue();
			recordCounts[i] = records;
			Vector vector = (Vector) info[2];
			DbColDesc dbColDesc[] = new DbColDesc[vector.size()];
			tableColumns[i] = new ColumnDesc[dbColDesc.length];
			for (int j = 0; j < dbColDesc.length; j++) {
				tableColumns[i][j] = (ColumnDesc) vector.elementAt(j);
				dbColDesc[j] = tableColumns[i][j].createDbColDesc();
			}
			recordModels[i] = new DbRecordModel(dbColDesc, (Groupable) null);
			
			// Buffering becomes special when a table's estimated size exceeds exceedsBufferLimit.
			// dbBufferInfo, if set, then controls the DbBuffer.
			if (i < recordCounts.length - 1) {
				boolean needWaitFetch = exceedsBufferLimit(recordModels[i]
						.getColDescs(), records);
				if (dbBufferInfo != null && needWaitFetch)
					buffers[i] = new DbBuffer(dbBufferInfo[0] == 1,
							recordModels[i], 0, dbBufferInfo[1], dbBufferInfo[2]);
				else
					buffers[i] = new DbBuffer(needWaitFetch, recordModels[i], 0, 0, 0);
				if (needWaitFetch)
					buffers[i].setNeedWaitFetch(false);
			}
		}
		if (whereFormula != null) {
			if (whereRecordModel != null) {
				initFormulaColumns(whereRecordModel.getColDescs(), tableColumns);
			}
		}
	}
	
	/**
	 * Rebuilds tableNames in join order. otbs is a copy of the size-sorted names, and putJoinInfo
	 * clears each name in it once that table is placed. After all joins, any names still uncleared
	 * are appended in size order.
	 */
	protected void rangeTableByJoin(Hashtable tableInfo, Hashtable htSize) {
		initJoinData();
		int tblno = 0;
		String otbs[] = new String[tSize];
		System.arraycopy(tableNames, 0, otbs, 0, tSize);
		if (vPsqlJoin != null) {
			int size = vPsqlJoin.size();
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin, htSize);
			tableNames = new String[tSize];
			vPsqlJoin = new Vector(size);
			for (int i = 0; i < size; i++) {
				tblno = putJoinInfo(joins[i], otbs, tblno, tableInfo, true);
			}
		}
		if (vPsqlJoin2 != null) {
			int size = vPsqlJoin2.size();
			// Tables already placed get size 0, so outer joins that touch them rank first in
			// rangePsqlJoin.
			for (int i = 0; i < tblno; i++)
				htSize.put(tableNames[i], new Integer(0));
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin2, htSize);
			outerJoinLinks = new IntHashtable(size);
			for (int i = 0; i < size; i++) {
				tblno = putJoinInfo(joins[i], otbs, tblno, tableInfo, false);
			}
		}
		if (vPsqlJoin1d != null) {
			int size = vPsqlJoin1d.size();
			for (int i = 0; i < size; i++) {
				tblno = putJoinInfo((PsqlJoin) vPsqlJoin1d.elementAt(i), otbs,
						tblno, tableInfo, true);
			}
		}
		// Appends tables that no join placed, keeping their size order, so every table still gets
		// a position.
		if (tblno < tSize) {
			for (int i = 0; i < tSize; i++) {
				String tblname = otbs[i];
				if (tblname.length() > 0) {
					tableNames[tblno] = tblname;
					tblno++;
				}
			}
		}
	}
	
	/**
	 * Places the join's tables into tableNames at position tblno and records the parent link: the
	 * later position is the child. It returns the next free position. A join whose two tables are
	 * both placed already is dropped and not re-added to vPsqlJoin. adjust true writes inner-join
	 * structures; false writes outer-join structures.
	 */
	protected int putJoinInfo(PsqlJoin join, String[] otbs, int tblno,
			Hashtable tableInfo, boolean adjust) {
		int fc = -1;
		String ftbl = join.getTableFrom().name;
		String ctbl = join.getTableTo().name;
		int fi = getIndexOfAry(ftbl, otbs);
		if (fi > -1)
			otbs[fi] = "";
		int ci = getIndexOfAry(ctbl, otbs);
		if (ci > -1)
			otbs[ci] = "";
		if (fi == -1 && ci == -1) {
			return tblno;
		} else {
			vPsqlJoin.addElement(join);
		}
		Vector cv = (Vector) ((Object[]) tableInfo.get(ctbl))[2];
		Vector fv = (Vector) ((Object[]) tableInfo.get(ftbl))[2];
		int cidx = getColIndex(join.getColumnTo().name, cv);
		int fidx = getColIndex(join.getColumnFrom().name, fv);
		int records = ((Integer) ((Object[]) tableInfo.get(ctbl))[0])
				.intValue();
		int frecords = ((Integer) ((Object[]) tableInfo.get(ftbl))[0])
				.intValue();
		// When both tables are new, the one earlier in the size order (the smaller one) goes first
		// and becomes the parent. The child gets a DupIntHashtable from its row position to its
		// parent's row.
		if (fi > -1 && ci > -1) {
			if (fi < ci) {
				tableNames[tblno] = ftbl;
				tableNames[tblno + 1] = ctbl;
				if (adjust) {
					joinParents.put(tblno + 1, tblno);
					joinIndexes[tblno + 1] = new DupIntHashtable(records);
					joinColumns[tblno] = fidx;
					joinColumns[tblno + 1] = cidx;
				} else {
					outerJoinParents.put(tblno + 1, tblno);
					outerJoinIndexes[tblno + 1] = new DupIntHashtable(frecords);
					outerJoinColumns[tblno] = fidx;
					outerJoinColumns[tblno + 1] = cidx;
				}
			} else {
				tableNames[tblno] = ctbl;
				tableNames[tblno + 1] = ftbl;
				if (adjust) {
					joinParents.put(tblno + 1, tblno);
					joinIndexes[tblno + 1] = new DupIntHashtable(frecords);
					joinColumns[tblno] = cidx;
					joinColumns[tblno + 1] = fidx;
				} else {
					outerJoinParents.put(tblno + 1, tblno);
					outerJoinIndexes[tblno + 1] = new DupIntHashtable(frecords);
					outerJoinColumns[tblno] = cidx;
					outerJoinColumns[tblno + 1] = fidx;
				}
			}
			tblno = tblno + 2;
		} else if (fi > -1) {
			// Only the from table is new. It is placed at tblno, and the already-placed to table,
			// found at tbx, becomes its parent.
			int tbx = getIndexOfAry(ctbl, tableNames);
			tableNames[tblno] = ftbl;
			if (adjust) {
				joinParents.put(tblno, tbx);
				joinIndexes[tblno] = new DupIntHashtable(frecords);
				joinColumns[tblno] = fidx;
			} else {
				// An outer join is skipped when the placed table already has an outer join on a
				// different column.
				if (outerJoinColumns[tbx] != -1 && outerJoinColumns[tbx] != cidx) {
				} else {
					outerJoinParents.put(tblno, tbx);
					// If the placed table also takes part in an inner join, a value-keyed
					// Hashtable index is created. It goes on the slot joinParents.getKey(tbx) when
					// that is not -1, otherwise on tbx. addOuterIndex and findOuterIndex use the
					// same redirection.
					if (joinParents.get(tbx) != -1 || joinParents.contains(tbx)) {
						outerJoinLinks.put(tbx, tblno);
						int fx = joinParents.getKey(tbx);
						if (fx != -1)
							outerJoinIndexes[fx] = new Hashtable(records);
						else
							outerJoinIndexes[tbx] = new Hashtable(records);
					}
					outerJoinIndexes[tblno] = new DupIntHashtable(frecords);
					outerJoinColumns[tbx] = cidx;
					outerJoinColumns[tblno] = fidx;
				}
			}
			tblno++;
		} else if (ci > -1) {
			int tbx = getIndexOfAry(ftbl, tableNames);
			tableNames[tblno] = ctbl;
			if (adjust) {
				joinParents.put(tblno, tbx);
				joinIndexes[tblno] = new DupIntHashtable(records);
				joinColumns[tblno] = cidx;
			} else {
				if (outerJoinColumns[tbx] != -1 && outerJoinColumns[tbx] != fidx) {
				} else {
					outerJoinParents.put(tblno, tbx);
					if (joinParents.get(tbx) != -1 || joinParents.contains(tbx)) {
						outerJoinLinks.put(tbx, tblno);
						int fx = joinParents.getKey(tbx);
						if (fx != -1)
							outerJoinIndexes[fx] = new Hashtable(frecords);
						else
							outerJoinIndexes[tbx] = new Hashtable(frecords);
					}
					outerJoinIndexes[tblno] = new DupIntHashtable(records);
					outerJoinColumns[tbx] = fidx;
					outerJoinColumns[tblno] = cidx;
				}
			}
			tblno++;
		}
		return tblno;
	}
	
	/**
	 * Orders joins by the combined row count of both tables. Each join is inserted before the
	 * first earlier entry, among positions below y-1, whose combined size is larger; otherwise it
	 * is appended at y.
	 */
	protected PsqlJoin[] rangePsqlJoin(Vector vPsqlJoin, Hashtable htSize) {
		int size = vPsqlJoin.size();
		PsqlJoin skip[] = new PsqlJoin[size];
		int txs[] = new int[size];
		int y, siz;
		int tblsize;
		PsqlJoin join;
		boolean inject = false;
		for (y = 0; y < size; y++) {
			join = (PsqlJoin) vPsqlJoin.elementAt(y);
			tblsize = ((Integer) htSize.get(join.getTableFrom().name))
					.intValue()
					+ ((Integer) htSize.get(join.getTableTo().name)).intValue();
			inject = false;
			for (int x = 0; x < y - 1 & inject == false; x++)
				if (tblsize < txs[x]) {
					for (siz = y; siz > x; siz--) {
						txs[siz] = txs[siz - 1];
						skip[siz] = skip[siz - 1];
					}
					txs[x] = tblsize;
					skip[x] = join;
					inject = true;
				}
			if (inject == false) {
				skip[y] = join;
				txs[y] = tblsize;
			}
		}
		return skip;
	}
	
	/**
	 * Returns the first position in vec whose column name equals sc, or -1 when none does.
	 */
	protected static int getColIndex(String sc, Vector vec) {
		int index = -1;
		for (int i = 0; i < vec.size(); i++) {
			if (((ColumnDesc) vec.elementAt(i)).getColName().equals(sc)) {
				index = i;
				break;
			}
		}
		return index;
	}

	protected static int getIndexOfAry(String str, String[] strAry) {
		for (int i = 0; i < strAry.length; i++) {
			if (strAry[i].equals(str))
				return i;
		}
		return -1;
	}
	// //////////////////////////////////////////////////////////////////////////////
	private JIterator iterators[];

	private DbRecordModel recordModels[]; // 테이블의 필드 정보

	private ColumnDesc tableColumns[][]; // 필드 정보

	/**
	 * Estimates one table's footprint as the sum of column precisions times the row count.
	 * Example: four columns of precision 100 and 700 rows give 280000, which is over 262144, so
	 * the result is true.
	 */
	boolean exceedsBufferLimit(DbColDesc[] dbDescs, int max) {
		int length = 0;
		for (int i = 0; i < dbDescs.length; i++) {
			length += dbDescs[i].getPrecision();
		}
		return length * max > 256 * 1024;
	}

	/**
	 * 레코드 별 필드에 대한 정보를 반환한다.
	 * 
	 * @return ColumnDesc[] 필드정보
	 */
	@Override
	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}

	/**
	 * 특정 RecordIndex 의 값을 반환한다.
	 * 
	 * @param src
	 *            반환될 데이터 배열
	 * @param index
	 *            호출할 레코드의 위치
	 */
	@Override
	public void getRecord(DbValue[] src, int index) throws SQLException {
		// Random access is not supported; rows come only through nextRecord.
		throw new UnsupportedException();
	}

	/**
	 * 다음 레코드를 반환한다.
	 * 
	 * @param dst
	 *            반환될 데이터 배열
	 * 
	 * @return boolean 성공 여부
	 */
	@Override
	public boolean nextRecord(DbValue[] dst) throws SQLException {
		if (bEnd)
			return false;
		// The destination cells are set only on the first call; later calls write nothing into dst
		// and change only each table's current record.
		if (fetchCount == 0) {
			// 각 테이블의 현재 레코드 셀을 dst에 설정한다.
			for (int i = 0; i < tableColumns.length; i++) {
				DbValue cell[] = recordModels[i].currentRecord.getValueArray();
				for (int j = 0; j < tableColumns[i].length; j++)
					dst[tableColumns[i][j].getTmpColumnIndex()] = cell[j];
			}
		}
		boolean result;
		// Loops until fillNext yields an accepted row. fetchCount counts every attempt, and
		// iRecNum counts only accepted rows. A false fillNext without bEnd means the row was
		// rejected or was still priming, so the loop tries again.
		do {
			result = fillNext();
			fetchCount++;
			if (result)
				iRecNum++;
			if (!result && bEnd) {
				return false;
			}
		} while (!result);
		return true;
	}

	/**
	 * MetaData를 반환한다.
	 * 
	 * @return JMetaData
	 */
	@Override
	public JMetaData getMetaData() throws SQLException {
		return meta;
	}

	/**
	 * Resultset의 레코드 갯수를 반환한다.
	 * 
	 * @return int
	 */
	@Override
	public int size() throws SQLException {
		// Counts rows returned so far, not the total that will be returned.
		return iRecNum;
	}

	/**
	 * 변수 ColumnDesc[]
	 */
	protected ColumnDesc[] descs;

	/** 변수 MetaData 객체 (JMetaData) */
	protected JMetaData meta;

	/** 변수 테이블이름등을 넣은 객체(String[]) */
	protected String[] tableNames;

	/** 변수 전체 끝에 도달 했는지에 대한 플래그 */
	protected boolean bEnd = false;

	/** 변수 레코드 갯수 */
	protected int iRecNum = 0;

	/** 변수 테이블 갯수 */
	protected int tSize;

	/** 변수 마지막 테이블 인덱스 */
	private int lastTable;

	private DbRecordModel whereRecordModel;

	private JavaFormula whereJavaFormula;

	private JetRptFormula whereFormula;

	/**
	 * Links where-record columns to table columns. A real column name matches TABLE_COLUMN,
	 * compared in upper case, and records {table position, column position}. A column with no real
	 * name whose name equals the formula's own column becomes resultColumnIndex, where fillNext
	 * reads the boolean outcome.
	 */
	private void initFormulaColumns(DbColDesc[] cols, ColumnDesc columnDescs[][]) {
		String finishTableCol = whereFormula.getColDesc().getColName();
		formulaColumns = new Hashtable(cols.length - 2);
		for (int i = 0; i < cols.length; i++) {
			DbColDesc col = cols[i];
			String name = col.getRealColName();
			// 내가 아는 column name 중에서 matching이 되는 columnName을 찾는다.
			// 그리고 인덱스를 받는다.
			if (name != null) {
				name = name.toUpperCase();
				boolean chk = false;
				// 이 테이블 명과 컬럼 명을 하나씩 비교한다.
				for (int j = 0; j < columnDescs.length && !chk; j++)
					for (int k = 0; k < columnDescs[j].length && !chk; k++) {
						ColumnDesc desc = columnDescs[j][k];
						String tmp = desc.getTableName() + "_" + desc.getColName();
						if (name.compareTo(tmp.toUpperCase()) == 0) {
							formulaColumns.put(new Integer(col.getColIndex()),
									new int[] { j, k });
							chk = true;
						}
					}
			} else if (col.getColName() != null
					&& col.getColName().equals(finishTableCol)) {
				// 조건식 결과 컬럼의 위치
				resultColumnIndex = i;
			}
		}
	}

	/**
	 * 클래스와, 메소드이름을 기반으로 값을 얻어온다.
	 * 
	 * @param obj
	 *            RecordCell의 Value에 해당하는 Object
	 * @param cd
	 *            필드에 대한 정보를 가진 ColumnDesc
	 * @param cell
	 *            반환되어야 할 DbValue
	 * @param index
	 *            필드의 위치
	 */
	private void getValue(Object obj, ColumnDesc cd, DbValue cell, int index)
			throws SQLException {
		try {
			// If the path's first default value is empty, it is filled with this column position
			// before the path runs. The value read from obj is then stored into cell. Reflection
			// failures are rethrown as SQLException.
			AbstractAccessingPath path = cd.getAccessingPath();
			Object values[] = path.getDefaultValues();
			if (values != null && values[0] == null) {
				values[0] = new Integer(index);
				path.setDefaultValues(values);
			}
			DataTools.setObject(cell, path.deepExec(obj));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Reads the inner-join column (first true) or the outer-join column from the table's live
	 * current record.
	 */
	private DbValue currentCell(int tblno, boolean first) {
		return recordModels[tblno].currentRecord.getCell(first == true ? joinColumns[tblno]
				: outerJoinColumns[tblno]);
	}

	private DbValue bufferedCell(int tblno, int record, boolean first) {
		return bufferRecord(tblno, record).getCell(first == true ? joinColumns[tblno]
				: outerJoinColumns[tblno]);
	}

	/**
	 * Moves the buffer's current record to row index record and refreshes it, so later reads see
	 * that buffered row.
	 */
	private Record bufferRecord(int tblno, int record) {
		Record iResultSet = buffers[tblno].getRecordModel().currentRecord;
		iResultSet.setRecordIndex(record);
		iResultSet.refresh(true);
		return iResultSet;
	}

	/**
	 * A fully fetched table is read from its buffer at recordIndex; otherwise its live current
	 * record is used.
	 */
	private DbValue joinCell(int tblno, int recordIndex, boolean first) {
		DbValue cell = null;
		if (isFetchDone(tblno)) {
			cell = bufferedCell(tblno, recordIndex, first);
		} else {
			cell = currentCell(tblno, first);
		}
		return cell;
	}

	private int bufferEnd(int tblno) {
		return buffers[tblno].getCurrentEnd();
	}

	/**
	 * For a child being replayed from its buffer, this looks up every parent row linked to child
	 * row ctx. The parent is positioned on the first such row, and the second is saved as the
	 * parent's next index. recordCounts[fx] serves as the "no row" value, so a child with no
	 * linked parent row returns false.
	 */
	private boolean matchBuffered(int tblno, boolean first) {
		boolean result = true;
		int ctx = nextIndexes[tblno];
		int fx;
		DupIntHashtable ix;
		if (first) {
			fx = joinParents.get(tblno);
			ix = joinIndexes[tblno];
		} else {
			fx = outerJoinParents.get(tblno);
			ix = (DupIntHashtable) outerJoinIndexes[tblno];
		}
		matchCircles[fx] = ix.getAll(ctx);
		matchCircles[fx].reStart();
		int rv = matchCircles[fx].hasNext() == true ? matchCircles[fx].next()
				: recordCounts[fx];
		nextIndexes[fx] = matchCircles[fx].hasNext() == true ? matchCircles[fx]
				.next()
				: recordCounts[fx];
		if (rv < recordCounts[fx]) {
			bufferedCell(fx, rv, first);
			bufferedCell(tblno, ctx, first);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Adds row rv[0] to the list kept under fvalue's text in the value-keyed index; a row already
	 * in the list is not added again.
	 */
	private void addOuterIndex(int tblno, DbValue fvalue, int rv[]) {
		int x = joinParents.getKey(tblno);
		if (x != -1)
			tblno = x;
		Hashtable hashtable = (Hashtable) outerJoinIndexes[tblno];
		String key = fvalue.toString();
		IntCircle ic = (IntCircle) hashtable.get(key);
		if (ic == null) {
			ic = new IntCircle();
			ic.addElement(rv[0]);
		} else {
			if (!ic.contains(rv[0]))
				ic.addElement(rv[0]);
		}
		hashtable.put(key, ic);
	}

	/**
	 * Returns the first row stored under fvalue's text, or -1 if none. On a hit, the whole list
	 * becomes matchCircles[tblno] so later rows can be walked.
	 */
	private int findOuterIndex(int tblno, DbValue fvalue) {
		int rv = -1;
		int x = joinParents.getKey(tblno);
		if (x != -1)
			tblno = x;
		Hashtable hashtable = (Hashtable) outerJoinIndexes[tblno];
		String key = fvalue.toString();
		IntCircle ic = (IntCircle) hashtable.get(key);
		if (ic != null && ic.size() > 0) {
			rv = ic.elementAt(0);
			matchCircles[tblno] = ic;
		}
		return rv;
	}

	/**
	 * Compares the child's join value with its parent's current value. On equality it records the
	 * parent's current row as the last match and, if the value is larger than before, as the max
	 * match. Only if this table is not last, it maps the newest buffered row to the parent row.
	 */
	private int compareJoinValue(int tblno) {
		int fx = joinParents.get(tblno);
		DbValue fvalue = currentCell(tblno, true);
		DbValue ftable = currentCell(fx, true);
		int result = fvalue.compareTo(ftable);
		if (result == 0) {
			if (maxMatchValues[fx] == null
					|| maxMatchValues[fx].compareTo(ftable) == -1) {
				maxMatchIndexes[fx] = nextIndexes[fx];
				maxMatchValues[fx] = ftable;
			}
			lastMatchIndexes[fx] = nextIndexes[fx];

			if (tblno < lastTable)
				putJoinIndex(tblno, -1, bufferEnd(tblno) - 1); // 자식의 칼럼을 해당 로우의 값과
															// 매치한다.
		}
		return result;
	}

	/**
	 * Maps buffered child row ti to parent row vi; vi -1 means the parent's current next index.
	 * When outer joins link either table, the row is also added to the value-keyed outer index.
	 */
	private void putJoinIndex(int tblno, int vi, int ti) {
		int ai = joinParents.get(tblno);
		vi = vi == -1 ? nextIndexes[ai] : vi;
		int hiv = -1;
		int toDel = -1;
		joinIndexes[tblno].put(ti, vi);
		if (outerJoinParents != null) {
			if (outerJoinLinks.get(tblno) != -1)
				addOuterIndex(tblno, currentCell(tblno, false),new int[] { ti });
			if (outerJoinLinks.get(ai) != -1)
				addOuterIndex(ai, joinCell(ai, vi, false), new int[] { ti });
		}
	}

	// 반복자를 다 읽었거나 현재 위치가 끝에 닿았는지 확인한다.
	private boolean isFetchDone(int index) {
		// True once the table has no live iterator or its next index has reached its row count;
		// the table is then read only from its buffer.
		return iterators[index] == null || nextIndexes[index] >= recordCounts[index];
	}

	/**
	 * Acts only when both linked tables are fully buffered. It uses the row maps to position both
	 * tables on their first linked rows and resets their next, max and last indexes. Other tables
	 * keyed under the lower-numbered table are moved to rows linked with its new row. It returns
	 * the possibly updated v, or v unchanged if nothing was done.
	 */
	private int syncJoinedTables(int fi, int ai, int v, int av, int ti) {
		if (isFetchDone(fi) && isFetchDone(ai)) {
			if (av != -1) {
				if (fi > ai)
					this.matchCircles[ai] = joinIndexes[fi].getAll(av);
				else
					this.matchCircles[fi] = joinIndexes[ai].getAll(av);
			} else {
				IntCircle cv = new IntCircle(1);
				if (fi > ai) {
					cv.addElement(v);
					this.matchCircles[fi] = cv;
					this.matchCircles[ai] = joinIndexes[fi].getAll(v);
				} else {
					this.matchCircles[ai] = joinIndexes[ai].getKeys(v);
					av = this.matchCircles[ai].first();
					this.matchCircles[fi] = joinIndexes[ai].getAll(av);
				}
			}
			v = this.matchCircles[fi].first();
			av = this.matchCircles[ai].first();
			nextIndexes[fi] = v;
			bufferRecord(fi, v);
			maxMatchIndexes[fi] = v;
			lastMatchIndexes[fi] = v;
			nextIndexes[ai] = av;
			bufferRecord(ai, av);
			maxMatchIndexes[ai] = av;
			lastMatchIndexes[ai] = av;
			int fx = fi > ai ? ai : fi;
			IntCircle nvList = joinParents.getKeys(fx);
			nvList.removeElement(fx == fi ? ai : fi);
			nvList.removeElement(ti);
			for (int i = 0; i < nvList.size(); i++) {
				int fxx = nvList.elementAt(i);
				DupIntHashtable htmp = this.joinIndexes[fxx];
				this.matchCircles[fxx] = htmp.getAll(nextIndexes[fx]);
				int fv = this.matchCircles[fxx].first();
				bufferRecord(fxx, fv);
				nextIndexes[fxx] = fv;
			}
			// The lower-numbered table's next index becomes its next linked row, or its row count
			// when no linked row remains.
			nextIndexes[fx] = this.matchCircles[fx].hasNext() == true ? this.matchCircles[fx]
					.next()
					: recordCounts[fx];
		}
		return v;
	}

	private int linkedTable(int tblno) {
		int fx = joinParents.get(tblno);
		if (fx == -1)
			fx = joinParents.getKey(tblno);
		return fx;
	}

	/**
	 * Reads rows from a child's live iterator until one matches the parent's buffered rows. The
	 * parent search starts at its max matched row, or 0. Only the join column is read until a
	 * match is found, and then all columns that are not discarded.
	 */
	private boolean fetchJoined(int main, JIterator sub, boolean first) throws SQLException {
		boolean chk = false;
		int fc = first == true ? joinParents.get(main) : outerJoinParents.get(main);
		int vi = nextIndexes[main];
		int ti = maxMatchIndexes[fc] == -1 ? 0 : maxMatchIndexes[fc];
		int oi = vi;
		int oti = ti;
		DbValue mvalue = joinCell(fc, ti, first);
		int cv = first == true ? this.joinColumns[main] : this.outerJoinColumns[main];
		DbValue svalues[] = recordModels[main].currentRecord.getValueArray();
		DbValue svalue = svalues[cv];
		ColumnDesc desc = tableColumns[main][cv];
		Object subRecord = sub.next();
		getValue(subRecord, desc, svalue, cv);
		int result = -1;
		if (first) {
			while (true) {
				// Merge step: the child advances while its value is smaller and the parent while
				// it is larger, so matches are found only when both sides arrive in ascending
				// join-value order. Example: parent values 1, 3, 5 and child value 3 move ti from
				// 0 to 1 and match. The exact -1 and 1 checks assume compareTo returns only -1, 0
				// or 1.
				while ((result = svalue.compareTo(mvalue)) == -1) {
					vi++;
					if (vi == recordCounts[main])
						break;
					subRecord = sub.next();
					getValue(subRecord, desc, svalue, cv);
				}
				if (result == 1) { // >
					while (true) {
						ti++;
						if (ti >= recordCounts[fc])
							break;
						mvalue = bufferedCell(fc, ti, true);
						result = svalue.compareTo(mvalue);
						if (result == 1) {
							continue;
						} else {
							break;
						}
					}
				}
				if (result == 0 || ti == recordCounts[fc] || vi == recordCounts[main]) {
					break;
				}
			}
		} else {
			// The outer path looks the child value up in the parent's value index and reads
			// further child rows until a key is found or the child runs out.
			findOuterIndex(fc, svalue);
			this.matchCircles[fc] = null;
			int ai = linkedTable(fc);
			this.matchCircles[ai] = null;
			while ((result = findOuterIndex(fc, svalue)) == -1) {
				if (sub.hasNext()) {
					subRecord = sub.next();
					getValue(subRecord, desc, svalue, cv);
					vi++;
				} else {
					vi = recordCounts[main];
				}
				if (vi == recordCounts[main]) {
					break;
				}
			}
			if (result != -1) {
				ti = syncJoinedTables(fc, ai, ti, result, main);
				result = 0;
			}
		}
		if (result == 0) {
			chk = true;
			for (int j = 0; j < tableColumns[main].length; j++) {
				desc = tableColumns[main][j];
				if (desc.isDiscard()) {
					continue;
				}
				getValue(subRecord, desc, svalues[j], j);
			}
			// 다음 테이블에서 찾을 수 있도록 매치 위치를 기록한다.
			if (main < lastTable) {
				// On the very first fetch the buffer position is 0; otherwise it is the buffer
				// end, where this row goes when fillNext appends it.
				int colIndex = this.fetchCount == 0 ? 0 : bufferEnd(main);
				if (first) {
					putJoinIndex(main, ti, colIndex);
				} else {
					DupIntHashtable ix = (DupIntHashtable) outerJoinIndexes[main];
					ix.put(colIndex, ti);
				}
			}
			if (first) {// 매치되었다면
				int fx = linkedTable(fc);
				if (fx != -1 && fx != main) { // 다음 테이블과 매치한다. (부모 -> 자식)
					syncJoinedTables(fc, fx, ti, -1, main);
				} else {
					nextIndexes[fc] = ti + 1;
					if (maxMatchValues[fc] == null
							|| maxMatchValues[fc].compareTo(mvalue) == -1) {
						maxMatchIndexes[fc] = ti;
						maxMatchValues[fc] = mvalue;
					}
					lastMatchIndexes[fc] = ti;
				}
			}
			nextIndexes[main] = vi + 1;
		} else {
			// When there is no match, the parent goes back to its starting row. A non-last child
			// is closed and replayed from its buffer from now on.
			bufferRecord(fc, oti);
			// 매칭이 안되면
			// 해당 테이블이 자식테이블이면 다시 돌아간다.
			if (main < lastTable) {
				int fcc = this.bufferEnd(main) - 1;
				if (fcc >= 0)
					bufferRecord(main, fcc);
				buffers[main].finish();
				iterators[main] = null;
			}
			if (first) {
				// For inner joins, both row counts are cut back to the rows seen, so no later pass
				// scans past the last parent match or the last buffered child row.
				recordCounts[fc] = lastMatchIndexes[fc] + 1;
				recordCounts[main] = main < lastTable ? this.bufferEnd(main) + 1 : nextIndexes[main];
				nextIndexes[main] = recordCounts[main];
				nextIndexes[fc] = recordCounts[fc];
			} else {
				nextIndexes[main] = vi + 1;
			}
			// When the last table runs out, the whole result set ends.
			if (main == lastTable && nextIndexes[main] >= recordCounts[main])
				bEnd = true;
		}
		return chk;
	}

	/**
	 * Returns the next row from the table's match list, or its row count when the list is used up;
	 * without a list, it simply returns the next row.
	 */
	private int nextMatchIndex(int tblno) {
		int x;
		if (this.matchCircles[tblno] != null) {
			if (this.matchCircles[tblno].hasNext())
				x = this.matchCircles[tblno].next();
			else
				x = this.recordCounts[tblno];
		} else {
			x = nextIndexes[tblno] + 1;
		}
		return x;
	}

	// ////////////////////////////////////

	/**
	 * 다음 레코드를 채운다
	 */
	protected boolean fillNext() throws SQLException {
		// Builds one candidate row by advancing the tables like an odometer. A table that still
		// has a row advances and stops the walk. A table past its end rewinds and lets the next
		// table advance, and the last table running out sets bEnd. Example with A (2 rows) before
		// B (3 rows) and no joins: the first two calls read and buffer A and return false because
		// B has no row yet. Then A rewinds to replay mode while B reads b1, giving (a1,b1), then
		// (a2,b1), (a1,b2), and so on.
		try {
			boolean result = true;
			boolean bNewLine = true;
			DbRecord record = null;
			if (whereRecordModel != null) {
				record = (DbRecord) whereRecordModel.currentRecord;
			}
			for (int tableIndex = 0; tableIndex < tSize; tableIndex++) {
				boolean bFilled = true;
				int recordIndex = nextIndexes[tableIndex];
				JIterator subTable = iterators[tableIndex];
				// 마스터 테이블의 레코드가 끝난 경우 또는 다음 검색 위치가 마지막을 넘어선 경우 새로운 레코드를 셋팅한다.
				int fx = 0;
				// When the table's end is reached, a still-reading non-last table's buffer is
				// finished. From then on its iterator is dropped and it replays from its buffer.
				if (recordIndex >= recordCounts[tableIndex]) {
					if (subTable != null && tableIndex < lastTable) {
						buffers[tableIndex].finish();
					} else if (tableIndex == lastTable) {
						bEnd = true;
						return false;
					}
					// A parent table restarts after its max matched row if its child still reads
					// live; otherwise it restarts at 0. Earlier tables lose their match positions.
					if (joinParents != null && joinParents.getKey(tableIndex) != -1) {
						fx = joinParents.getKey(tableIndex);
						if (!isFetchDone(fx) && maxMatchIndexes[tableIndex] + 1 < recordCounts[tableIndex]) {
							recordIndex = maxMatchIndexes[tableIndex] + 1;
						} else {
							recordIndex = 0;
						}
						// 앞 테이블들의 매치 위치를 초기화한다.
						if (subTable != null) {
							for (int i = 0; i < tableIndex; i++) {
								maxMatchIndexes[i] = -1;
								lastMatchIndexes[i] = -1;
							}
						}
					} else {
						recordIndex = 0;
					}
					bufferRecord(tableIndex, recordIndex);
					if (iterators[tableIndex] != null)
						iterators[tableIndex] = null;
					subTable = null;
					nextIndexes[tableIndex] = recordIndex + 1;
					result = false;
				} else {
					// In replay mode, a joined child follows its parent's links and a parent
					// re-checks its child. A plain table just moves to the next buffered row.
					if (subTable == null) {
						boolean bJoin = false;
						if (joinParents != null) {
							if (joinParents.get(tableIndex) != -1) {
								bJoin = true;
								if (matchCircles[tableIndex] != null) {
									if (matchCircles[tableIndex].hasNext()) {
										nextIndexes[tableIndex] = matchCircles[tableIndex]
												.next();
										bFilled = matchBuffered(tableIndex, true);
									} else {
										nextIndexes[tableIndex] = recordCounts[tableIndex];
										bFilled = false;
									}
								} else {
									bFilled = matchBuffered(tableIndex, true);
								}
							} else if (outerJoinParents != null && outerJoinParents.get(tableIndex) != -1) {
								bJoin = true;
								bFilled = matchBuffered(tableIndex, false);
							} else if (joinParents.getKey(tableIndex) != -1) {
								bJoin = true;
								fx = joinParents.getKey(tableIndex);
								if (!isFetchDone(fx)) {
									int compareIdx;
									do {
										bufferRecord(tableIndex, recordIndex);
										recordIndex++;
										compareIdx = compareJoinValue(fx);
										if (compareIdx == -1) {
											bFilled = false;
											recordIndex = recordCounts[tableIndex];
										}
									} while (compareIdx != 0 && recordIndex < recordCounts[tableIndex]);
									nextIndexes[tableIndex] = recordIndex;
								} else {
									bufferedCell(tableIndex, nextIndexes[tableIndex], true);
									nextIndexes[tableIndex] = nextMatchIndex(tableIndex);
								}
							}
						}
						if (!bJoin) {
							bufferRecord(tableIndex, recordIndex);
							nextIndexes[tableIndex] = recordIndex + 1;
						} else {
							result = bFilled;
						}
					}
				}	
				// A live child with a join parent is read only after the parent is fully buffered.
				// Until then the child gives no row and result stays false.
				if (subTable != null) {
					boolean bContinue = false;
					if (joinParents != null && joinParents.get(tableIndex) != -1) {
						bFilled = false;
						if (isFetchDone(joinParents.get(tableIndex))) {
							bFilled = fetchJoined(tableIndex, subTable, true);
						}
						result = bFilled;
					} else if (outerJoinParents != null && outerJoinParents.get(tableIndex) != -1) {
						bFilled = false;
						if (isFetchDone(outerJoinParents.get(tableIndex))) {
							bFilled = fetchJoined(tableIndex, subTable, false);
						}
						result = bFilled;
					} else {
						// A plain live table reads its next object into every non-discarded cell.
						// If another table has it as parent and it already holds a row, the row
						// counts only when the join values are equal.
						bContinue = true;
						DbValue cells[] = recordModels[tableIndex].currentRecord.getValueArray();
						Object obj = subTable.next();
						for (int j = 0; j < tableColumns[tableIndex].length; j++) {
							ColumnDesc desc = tableColumns[tableIndex][j];
							if (desc.isDiscard()) {
								// abort (do nothing)
							} else {
								getValue(obj, desc, cells[j], j);
							}
						}
						fx = joinParents == null ? -1 : joinParents.getKey(tableIndex);
						if (fx != -1 && nextIndexes[fx] > 0) {
							int compareResult = compareJoinValue(fx);
							if (compareResult == 0)
								bFilled = true;
							else
								bFilled = false;
						}
						nextIndexes[tableIndex] = recordIndex + 1;
						result = bFilled;
					}
					// Non-last tables keep every row they read, or every matched row, so later
					// passes can replay them.
					if ((bFilled || bContinue)
							&& tableIndex < recordCounts.length - 1) {
						buffers[tableIndex]
								.addRecord(recordModels[tableIndex].currentRecord);
					}
				}
				bNewLine = bFilled;
				// 이 테이블에서 레코드를 얻으면 멈추고, 끝에 닿았으면 다음 테이블로 넘어간다.
				if (result)
					break;
				// This table only rewound or missed, so the walk continues and advances the next
				// table.
				result = true;
			}
			boolean isAdd;
			// No row is returned until the last table holds a row, which covers the first pass
			// that only fills the buffers.
			if ((isAdd = (bNewLine && nextIndexes[lastTable] > 0))
					&& record != null) {
				// 현재 로우를 읽어서 판단한다.
				DbValue[] cols = record.getValueArray();
				// Copies each linked table value as text into the where record before the formula
				// runs.
				Enumeration enumeration = formulaColumns.keys();
				while (enumeration.hasMoreElements()) {
					Integer key = (Integer) enumeration.nextElement();
					int[] tbIdx = (int[]) formulaColumns.get(key);
					cols[key.intValue()].setValue(recordModels[tbIdx[0]].currentRecord
							.getCell(tbIdx[1]).toString());
				}
				// Locks the shared formula object while the record is attached and the formula is
				// evaluated.
				synchronized (whereJavaFormula) {
					whereJavaFormula.setRecord(record);
					whereJavaFormula.setAggObject(null);
					whereFormula.exec(whereJavaFormula);
				}
				// The formula's boolean result column decides whether the row is returned.
				isAdd = ((DbBit) cols[resultColumnIndex]).get();
			}
			return isAdd;
		} catch (Throwable ff) {
			// Any failure while building the row, including reflection and formula errors, is
			// logged and rethrown as SQLException with the original message.
			if (logger.isErrorEnabled())
				logger.error("", ff);
			throw new SQLException(ff.getMessage());
		}
	}

	// //////////////////////////////////////////////////////////////////////
	private int[] recordCounts;
	/**
	 * Per table, the next row position to read or replay; a value equal to the row count means the
	 * table is used up.
	 */
	private int[] nextIndexes;
	/**
	 * One buffer per table except the last, holding rows already read for replay.
	 */
	private DbBuffer[] buffers;
	private int fetchCount;
	/**
	 * Per child table, a map from a buffered child row to the parent row it matched.
	 */
	private DupIntHashtable[] joinIndexes;
	protected Vector vPsqlJoin1d = null;
	protected Vector vPsqlJoin2 = null;

	/**
	 * 생성자
	 */
	public JObjectResultSet() {
	}

}
