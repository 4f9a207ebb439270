/*
 * Walks a hierarchical dataset node by node and flattens its rows into flat records. The
 * constructor takes the column layout from a ParallelRecordModel, makes one JRecord per branch
 * from the matching buffer, and stores per-node column counts, offsets and child lists through
 * setColumnMap. Each next() call advances the dataset at the current node and copies that node's
 * columns into totalRecord. It then descends through first children, keeping pending siblings on
 * cellStack, until it reaches a detail node or a break node. With several detail nodes the values
 * are then copied into that branch's own record, which becomes currentRecord; callers steer the
 * walk between calls with setSatisfy, setHasLocal and setBreakBranch.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.datasource.JRHierarchicalDataset;

public class HDSCursor {

	protected DbColDesc[] colDescs;
	private Hashtable cellIndexMap = new Hashtable();
	/**
	 * Counts next() calls that ended without a mid-record break; while it is still zero, running
	 * out of data swaps in a fresh empty currentRecord.
	 */
	private int callCount = 0;

	/**
	 * 代表当前形成的记录
	 */
	public JRecord currentRecord;

	/**
	 * Holds the merged values of every node on the current path; in non-parallel mode the
	 * constructor replaces it with the first branch's record.
	 */
	public JRecord totalRecord;

	/**
	 * Indexed by a node's offset plus a 1-based column number; each entry is the target index in
	 * totalRecord, or -1 when the column is not used.
	 */
	private int[] columnMap;

	private int fetchTime;

	public static final String PATH_DELIMITER = ".";

	protected Hashtable groupables;

	private JRHierarchicalDataset dataset;

	public void setColumnMap(int[] columnMap) {
		this.columnMap = columnMap;
	}

	public DbColDesc getColDesc(int i) {
		return colDescs[i];
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	/**
	 * A name that is not a key makes the cast yield null, so intValue throws; the
	 * NullPointerException is rethrown carrying the name.
	 */
	public int indexOfCell(String CellName) {
		try {
			return ((Integer) cellIndexMap.get(CellName)).intValue();
		} catch (NullPointerException e) {
			throw new NullPointerException("Error Column Name: " + CellName);
		}
	}

	/**
	 * The original name is looked up upper-cased but the alias is stored exactly as given; nothing
	 * is added and false is returned when the original is unknown.
	 */
	public boolean addAlias(String origName, String aliasName) {
		boolean result = false;
		Integer temp = (Integer) cellIndexMap.get(origName.toUpperCase());
		if (temp != null) {
			cellIndexMap.put(aliasName, temp);
			result = true;
		}
		return result;
	}

	private JRecord newRecord() {
		return new RecordImpl(colDescs);
	}

	public boolean hasName(String name) {
		return (cellIndexMap.get(name)) != null;
	}

	/**
	 * Matches only when the descriptor's index lies within colDescs and the name at that index
	 * agrees, ignoring case.
	 */
	public boolean hasName(DbColDesc dbColDesc) {
		int colIndex = dbColDesc.getColIndex();
		if (colDescs.length > colIndex
				&& colDescs[colIndex].colName
						.equalsIgnoreCase(dbColDesc.colName)) {
			return true;
		} else {
			return false;
		}
	}

	public void clear() {
		colDescs = null;
	}

	public void close() {
		if (dataset != null) {
			dataset.close();
		}
	}

	/**
	 * @param fetchTime 设置当前数据时间
	 */
	public void setFetchTime(int fetchTime) {
		this.fetchTime = fetchTime;
	}

	/**
	 * @return 获取当前数据时间
	 */
	public int getFetchTime() {
		return this.fetchTime;
	}

	Hashtable cellCounts = new Hashtable();

	Hashtable cellOffsets = new Hashtable();

	Vector detailCells;

	Hashtable childCells;

	String rootCell;

	Hashtable groupDetailMap;

	protected Hashtable children;

	private Hashtable branchColumnMap;

	protected boolean bParallel = false;

	public boolean isParallel() {
		return bParallel;
	}

	public Vector getDetails() {
		return detailCells;
	}

	/**
	 * Without a children table the cursor counts as a single branch.
	 */
	public int getBranchNum() {
		if (children != null) {
			return children.size();
		} else {
			return 1;
		}
	}

	private Hashtable branchRecords;

	public HDSCursor(JRHierarchicalDataset dataset, ParallelRecordModel record,
			DbBufferDataImpl[] buffers) throws DSException {
		this.dataset = dataset;
		colDescs = record.getColDescs();
		groupables = record.getGroupables();
		totalRecord = newRecord();
		currentRecord = totalRecord;
		groupDetailMap = record.getLeafDetailSame();
		branchRecords = new Hashtable();
		Vector branchNames = record.getBranchNames();
		// buffers is read in the same order as the branch names, so it needs at least as many
		// entries.
		for (int j = 0; j < branchNames.size(); j++) {
			DbBufferDataImpl buffer = buffers[j];
			JRecord record1 = buffer.createCursor().createRecord();
			branchRecords.put(branchNames.get(j), record1);
		}
		// Must run before the bParallel check below, since this call sets bParallel from the
		// number of detail nodes.
		setColumnMap(record.getMap(), record.getTableLength(), record
				.getTablePos(), record.getDetail(), record.getTableChildren(),
				record.getRoot(), record.getChildren(), record
						.getChildrenColMap());
		// With a single detail node, values are written straight into that branch's record instead
		// of a separate total record.
		if (!bParallel) {
			totalRecord = (JRecord) branchRecords.get(branchNames.get(0));
			currentRecord = totalRecord;
		}
	}

	public void setColumnMap(int[] columnMap, Hashtable cellCounts,
			Hashtable cellOffsets, Vector detailCells, Hashtable childCells,
			String rootCell, Hashtable children, Hashtable branchColumnMap) {
		this.columnMap = columnMap;
		this.cellCounts = cellCounts;
		this.cellOffsets = cellOffsets;
		this.detailCells = detailCells;
		this.childCells = childCells;
		this.rootCell = rootCell;
		this.bParallel = (detailCells.size() > 1);
		this.children = children;
		this.branchColumnMap = branchColumnMap;
	}

	public void setGroupDetail(Hashtable groupDetailMap) {
		this.groupDetailMap = groupDetailMap;
	}

	String currentCell = null;

	Stack cellStack = new Stack();

	boolean breakInMid = false;

	private boolean satisfied = true;

	private boolean hasLocal = false;

	private int readGroup = 0;

	private String branchName = null;

	/**
	 * 取得当前的结构名as:relation1
	 */
	public String getCurrentBranch() {
		// branchName is set only when next() produced a record for a parent without child rows;
		// otherwise the current node is reported.
		if (branchName == null)
			return currentCell;
		else
			return branchName;
	}

	/**
	 * 返回是第几个记录综，应该是循环层数
	 */
	public int getReadGroup() {
		return readGroup;
	}

	public boolean isBreakInMid() {
		return breakInMid;
	}

	public void setSatisfy(boolean satisfy) {
		satisfied = satisfy;
	}

	public void setHasLocal(boolean hasLocal) {
		this.hasLocal = hasLocal;
	}

	/**
	 * 读取下一条记录，按层次结构遍历结点
	 */
	public boolean next() throws DSException {
		branchName = null;
		boolean hasNext = false;
		DbValue[] tempValues = totalRecord.getValueArray();
		boolean toParent = false;
		// After a caller marks the last record unsatisfied, the walk resumes toward the parent:
		// readGroup keeps its value (less one after a mid-record break) and drops again on each
		// climb; otherwise the level count restarts at zero.
		if (!satisfied) {
			if (breakInMid)
				readGroup--;
			toParent = true;
			satisfied = true;
		} else {
			readGroup = 0;
		}
		breakInMid = false;
		if (currentCell == null) {
			this.currentCell = rootCell;
		}
		while (true) {
			hasNext = dataset.next(this.currentCell);
			// 如果没有下一条记录
			if (!hasNext) {
				// 是不是需要生成分支的数据
				if (readGroup > 0 && !hasLocal) {
					// A parent row with no child rows still yields one record: the walk follows
					// first children down to a detail node, nulling each node's mapped columns and
					// counting levels as the normal path does, then reports that node as
					// branchName and returns currentCell to the stack top.
					String currentCell1 = this.currentCell;
					int count = 0;
					int offset = 0;
					while (true) {
						// 取得这个字段的大小
						count = ((Integer) cellCounts.get(currentCell1))
								.intValue();
						offset = ((Integer) cellOffsets.get(currentCell1))
								.intValue();
						for (int k = 1; k <= count; ++k) {
							// 如果查询语句中没有就是null
							if (columnMap[k + offset] != -1) {
								tempValues[columnMap[k + offset]].setNull();
							}
						}
						if (detailCells.contains(currentCell1)) {
							if (((Boolean) groupDetailMap.get(currentCell1))
									.booleanValue()) {
								readGroup++;
							}
							if (this.bParallel) {
								// 导入数据
								this.currentRecord = setValuetoBranch(currentCell1);
							}
							branchName = currentCell1;
							currentCell = ((String) cellStack.peek());
							hasNext = true;
							break;
						}
						// 取得这个字段的大小
						if (((Integer) cellCounts.get(currentCell1)).intValue() > 0) {
							readGroup++;
						}
						currentCell1 = ((String) ((Vector) childCells
								.get(currentCell1)).elementAt(0));
					}
					break;
				}
				// An empty stack here means the root is exhausted; if no record was ever returned,
				// currentRecord becomes a blank record.
				if (cellStack.size() == 0) {
					if (callCount == 0)
						this.currentRecord = newRecord();
					return false;
				}
				// The exhausted node is popped only if it is on top; the walk then advances the
				// parent or next pending sibling instead.
				if (((String) cellStack.peek()).equals(currentCell))
					cellStack.pop();
				if (cellStack.size() != 0) {
					currentCell = ((String) cellStack.peek());
					if (toParent && readGroup > 0)
						readGroup--;
					continue;
				}
				// 读到文件尾了
				return false;
			}
			// 曾节点
			if ((cellStack.size() == 0)
					|| (!((this.currentCell).equals(cellStack.peek())))) {
				// Pushes a node only on its first row, so repeated rows at the same node do not
				// stack up.
				this.cellStack.push(this.currentCell);
			}
			// 取得当前结构的大小
			int count = ((Integer) cellCounts.get(currentCell)).intValue();
			// 取得当前结构的偏移量
			int offset = ((Integer) cellOffsets.get(currentCell)).intValue();
			// 循环
			for (int k = 1; k <= count; ++k) {
				// 如果没引用返回-1 就不用加
				if (columnMap[k + offset] != -1) {
					// For a node with offset 3 and count 2, dataset columns 1 and 2 go to the
					// totalRecord positions held in columnMap[4] and columnMap[5].
					try {
						tempValues[columnMap[k + offset]].set(dataset, k);
					} catch (SQLException e) {
						throw new DSException(6011, e);
					}

				}
			}
			// A detail node ends the walk with a complete record; readGroup rises for it only when
			// groupDetailMap flags it.
			if (detailCells.contains(this.currentCell)) {
				if (((Boolean) this.groupDetailMap.get(this.currentCell))
						.booleanValue()) {
					this.readGroup += 1;
				}
				if (this.bParallel) {
					this.currentRecord = setValuetoBranch(this.currentCell);
				}

				break;
			}
			// 如果不为空，并且大于0 是结点
			if (((Integer) cellCounts.get(currentCell)).intValue() > 0)
				readGroup++;
			// A node named in breakBranch stops the walk before its children and marks a
			// mid-record break, which callCount does not count.
			if ((breakBranch != null) && (breakBranch.contains(currentCell))) {
				breakInMid = true;
				break;
			}
			// 得到当前结构的子结点
			Vector children = (Vector) this.childCells.get(this.currentCell);
			// 只取第1个0作为当前的结点我们只支持一层
			this.currentCell = ((String) children.elementAt(0));
			// 把其一次之外的入栈
			for (int k = children.size() - 1; k > 0; --k) {
				// Siblings after the first are pushed last to first, so the second child is on top
				// and they resume in order once the first child is exhausted.
				this.cellStack.push(children.elementAt(k));
			}
		}

		if (!breakInMid)
			callCount++;
		return hasNext;
	}

	/**
	 * 将当前结点的值，填到记录，根据结点的名字a.b.c之类的 注意这用还是父记录
	 */
	public JRecord setValuetoBranch(String cell) {
		// 取得当前结点的记录
		JRecord record = (JRecord) branchRecords.get(cell);
		// 取得这个结点的列
		int[] indexs = (int[]) branchColumnMap.get(cell);
		// Example: if branchColumnMap holds {4, 7} for the cell, branch column 0 takes totalRecord
		// cell 4 and column 1 takes cell 7; the branch record is filled in place and returned.
		int length = indexs.length;
		// 取得一个记录的数据
		DbValue[] values = record.getValueArray();
		for (int i = 0; i < length; i++) {
			// 从父记录把一个列的值放到当前的记录中
			values[i].set(totalRecord.getCell(indexs[i]));
		}
		return record;
	}

	public Hashtable getAllRM() {
		return children;
	}

	private Vector breakBranch = null;

	private Hashtable breakToFormulas;

	public void setBreakBranch(Vector breakBranch, Hashtable breakToFormulas) {
		// An existing non-empty break list is kept, while the formula table is replaced on every
		// call.
		if (this.breakBranch == null || this.breakBranch.size() <= 0)
			this.breakBranch = breakBranch;
		this.breakToFormulas = breakToFormulas;
	}

	public Vector getBreakBranch() {
		return breakBranch;
	}

	public Vector getBreakFormulaW() {
		// Looks up the break formulas for the node where the last next() stopped.
		return (Vector) breakToFormulas.get(currentCell);
	}

	public Hashtable getBreakToFormulas() {
		return breakToFormulas;
	}

}
