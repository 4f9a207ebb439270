package jet.dataengine.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.externalsort.MergerSort;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Perform the actions of sorting a report. The sorting actions include: 1. Sort
 * group records. 2. Sort detail records.
 */

public class SortProcessor {

	public static final int GROUP_LEVL = 0; // 0 denotes group level of detail

	public static final int DETAIL_LEVL = 1; // 1 denotes detail level
												// of detail

	private IntKeyHashtable sortInfos; // group sort information

	private IntKeyHashtable addInfos; // detail sort information

	private ArrayList addGroups; // groups whose subgroups are sorted

	private ArrayList appendGroups; // leaf groups whose records are sorted

	private static DSLog log = DSLog.getDSLog(SortProcessor.class.getName());

	private int memoryMb = -1;

	/**
	 * Perform sort actions.
	 * 
	 * @param sortInfos
	 *            a value of IntKeyHashtable[]
	 * @param root
	 *            a value of Group
	 * @param memoryMb
	 *            memory size for the sort tool, or -1 to sort in memory
	 */
	public void doSort(IntKeyHashtable[] sortInfos, Group root, int memoryMb)
 {

		this.memoryMb = memoryMb;
		// Index 0 holds the group sort info and index 1 the detail sort info; both tables must be
		// non-null.
		this.sortInfos = sortInfos[GROUP_LEVL];
		this.addInfos = sortInfos[DETAIL_LEVL];
		if (this.sortInfos.size() > 0)
			addGroups = new ArrayList();
		if (this.addInfos.size() > 0)
			appendGroups = new ArrayList();
		// The model is marked as changed and the tree is walked only when there is group or detail
		// sorting to do.
		if (addGroups != null || appendGroups != null) {
			root.getGroupModel().setDataChanged(true);
			collectGroups(root);
		}

		if (addGroups != null) {

			// Groups are sorted before leaf records; both lists were filled in the same walk of
			// the tree.
			sortGroups();
		}
		if (appendGroups != null) {

			sortLeafRecords();
		}
		// Per-call state is cleared so the next doSort call starts empty, but memoryMb stays set.
		clear();
	}

	/** Clear the cached data. */
	private void clear() {
		addGroups = null;
		sortInfos = null;
		appendGroups = null;
		addInfos = null;
	}

	/**
	 * Analyze sort information to determine the situation that needs sort
	 * actions.
	 * 
	 * @param g
	 *            a value of Group
	 */
	private void collectGroups(Group g)
 {
		// group type 1 is a leaf group
		if (g.getGroupType() == 1)
			((LeafGroup) g).resetRecords();
		else
			((MidGroup) g).resetSubgroups();

		// Only available groups are queued for sorting, but the walk still goes down into their
		// subgroups and siblings.
		if (g.isAvail())
		{
			int groupIndex = g.getGroupModel().getGroupIndex();
			if (addGroups != null && sortInfos.containsKey(groupIndex))
				if (!addGroups.contains(g))
					addGroups.add(g);
			if (appendGroups != null && addInfos.containsKey(groupIndex))
				appendGroups.add(g);
		}

		Vector subgroups = g.getSubgroups();
		int len = subgroups != null ? subgroups.size() : 0;
		for (int i = 0; i < len; i++)
		{
			Group son = (Group) subgroups.elementAt(i);
			collectGroups(son);
		}
		Vector siblings = g.getSiblings();
		len = siblings != null ? siblings.size() : 0;
		for (int i = 0; i < len; i++)
		{
			Group son = (Group) siblings.elementAt(i);
			collectGroups(son);
		}
	}

	/** Sort the groups. */
	private void sortGroups() {
		
		for (int i = 0; i < addGroups.size(); i++)
 {
			GroupImpl g = (GroupImpl) addGroups.get(i);
			// Only the first sort type of the group's sort info is used.
			g.sortGroup(true, ((SortInfo) sortInfos
					.get(g.getGroupModel().getGroupIndex())).getSortType()[0]);
		}
	}

	/** Sort records in the leaf group. */
	private void sortLeafRecords() {
		long totalFetch = 0;
		long totalSort = 0;
		long currTime = 0;
		for (int i = 0; i < appendGroups.size(); i++)
		{
			LeafGroup g = (LeafGroup) appendGroups.get(i);
			int recordCount = g.getRecordIndexs().size();
			SortInfo sortInfo = (SortInfo) addInfos.get(g.getGroupModel()
					.getGroupIndex());
			g.getGroupModel().createSortGroupInLeaf(
					sortInfo.getSortColDesc(), sortInfo.getSortType());

			JRecord record = null;
			// model type 5 is a parallel leaf group model
			int modelType = g.getGroupModel().getType();
			if(modelType != 5)
				record = ((LeafGroupModel) g.getGroupModel())
				.getTempRecordForOuter();
			else
				record = ((ParaLeafGroupModel) g.getGroupModel())
				.getTempRecordForOuter();
			// -1 means always sort in memory, no matter how many records there are.
			if (memoryMb == -1)
 {
				currTime = System.currentTimeMillis();
				SortObject[] orders = buildSortObjects(g, record, sortInfo);
				setLeafIndexes(g, orders);
				totalSort += System.currentTimeMillis() - currTime;
			}
			else
 {
				currTime = System.currentTimeMillis();
				DbColDesc[] oldColDescs = sortInfo.getSortColDesc();
				// One slot more than the sort columns, so the last column can hold the record
				// position that is read back after sorting.
				DbColDesc[] tempColDescs = new DbColDesc[oldColDescs.length + 1];
				int[] oldSortType = sortInfo.getSortType();
				int[] sortType = new int[oldSortType.length];
				for (int k = 0; k < sortType.length; k++)
				{
					// Sort type 0 maps to 1 and any other value to -1, matching the direction
					// codes built in buildSortObjects.
					if(oldSortType[k] == 0)
						sortType[k] = 1;
					else
						sortType[k] = -1;
					// Column descriptors are cloned, so the sort model does not share descriptor
					// objects with the sort info.
					tempColDescs[k] = (DbColDesc)oldColDescs[k].clone();
					if (JRLog.isTrace(5))
 {
						JRLog.trace(5, "Sort Type " + k
								+ " is:" + sortType[k]);
						JRLog.trace(5, "DbColDesc " + k
								+ " is:" + tempColDescs[k].toString());
					}
				}
				// extra integer column that keeps the original record position
				DbColDesc tempCol = new DbColDesc(null,4,255,0,2);
				tempColDescs[sortType.length] = tempCol;
				if (JRLog.isTrace(5))
 {
					JRLog.trace(5,
							"DbColDesc of record position "
									+ sortType.length + " is:"
									+ tempCol.toString());
				}
				RecordModelInfo recordModelInfo = new RecordModelInfo(
					tempColDescs);
				int[] readSize = new int[] {
				RecordTool.getRecordLen(recordModelInfo.getColDescs()),
				recordCount};
				int mem = memoryMb < 4 ? 4 : memoryMb;
				// Budget in bytes, clamped to at least 4 MB: with 4 MB and a 64-byte record this
				// gives 4194304, so 65536 records fit in memory.
				long memLength = 1024 * 1024 * mem;
				// Records of this size that fit in the budget; compared against the record count
				// to choose between in-memory and external sorting.
				long length = memLength / readSize[0];
				// all records fit into the memory size: sort in memory
				if (length > readSize[1])
 {
					SortObject[] orders = buildSortObjects(g, record,
							sortInfo);
					setLeafIndexes(g, orders);
					totalSort += System.currentTimeMillis() - currTime;
				}
				else
				{
					MergerSort sort = new MergerSort(recordModelInfo, mem,
							sortType);
					try
 {
						JDbBufferCursor cursor = buildSortedCursor(sort, g,
								record, recordModelInfo);
						applySortedCursor(g, cursor);
						// The sort tool is closed only when the cursor is built and applied; on a
						// DSException it is left open and the group keeps its previous indexes.
						sort.close();
					}
					catch (DSException e)
					{
						log.error(4152, e);
					}
					totalSort += System.currentTimeMillis() - currTime;
					if (JRLog.isTrace(5))
 {
						JRLog.trace(5, "MemorySize for sort tool:"
								+ mem);
					}
				}
			}
			if (JRLog.isTrace(5))
 {
				JRLog.trace(5,"Sort record counts are:" + recordCount + " for leaf group(GroupValue):" + g.getGroupValue());
			}
		}
		if (JRLog.isTrace(5))
 {
			JRLog.trace(5, "Sort detail action elapses:"
					+ totalSort);
		}
	}

	/**
	 * Set the record indexes of the leaf group in the order of the sorted
	 * objects.
	 * 
	 * @param g
	 *            a value of LeafGroup
	 * @param orders
	 *            a value of SortObject[]
	 */
	private void setLeafIndexes(LeafGroup g, SortObject[] orders)
 {
		IntVector indexes = new IntVector();
		for (int i = 0; i < orders.length; i++)
		{
			indexes.addElement(orders[i].getPos());
		}
		g.setRecordIndexs(indexes);
	}

	/**
	 * Append the records of the leaf group to the merge sort and return the
	 * sorted result.
	 * 
	 * @param levelCache
	 *            the merge sort tool
	 * @param g
	 *            the leaf group whose records are sorted
	 * @param record
	 *            the record used to read the group records
	 * @param recordModelInfo
	 *            the model of the records given to the sort tool
	 * @return a value of JDbBufferCursor
	 * @throws DSException
	 */
	private JDbBufferCursor buildSortedCursor(MergerSort levelCache,
			LeafGroup g, JRecord record, RecordModelInfo recordModelInfo)
			throws DSException {
		IntVector indexes = g.getRecordIndexs();
		int count = indexes.size();
		DbColDesc[] tempColDescs = recordModelInfo.getColDescs();
		RecordImpl tempRecord = null;
		DbValue tempCell = null;
		// Excludes the trailing position column, which is filled from the record position and not
		// from a source cell.
		int[] recordIndexes = new int[tempColDescs.length - 1];
		for (int i = 0; i < recordIndexes.length; i++)
			recordIndexes[i] = record.indexOfCell(tempColDescs[i].getColName());
		for (int i = 0; i < count; i++)
		{
			record.setPosition(indexes.elementAt(i));
			record.refresh(true);
			tempRecord = new RecordImpl(recordModelInfo);
			for (int j = 0; j < tempColDescs.length - 1; j++)
 {
				// Cells are cloned because the same record object is moved to each position and
				// refreshed, which would otherwise overwrite values already appended.
				tempCell = (DbValue) record.getCell(recordIndexes[j]).clone();
				tempRecord.getCell(j).set(tempCell);
			}
			((DbInteger) tempRecord.getCell(tempColDescs.length - 1)).set(
					record.getPosition());
			levelCache.appendRecord(tempRecord);
		}
		JDbBufferCursor cursor = levelCache.finish();
		return cursor;
	}

	/**
	 * Set the record indexes of the leaf group from the positions stored in
	 * the sorted cursor.
	 * 
	 * @param g
	 *            a value of LeafGroup
	 * @param cursor
	 *            a value of JDbBufferCursor
	 * @throws DSException
	 */
	private void applySortedCursor(LeafGroup g, JDbBufferCursor cursor)
			throws DSException {
		JRecord record = cursor.createRecord();
		// The position column is always last, as laid out by sortLeafRecords.
		int posIndex = record.columnCount() - 1;
		IntVector indexes = new IntVector();
		int temp = 0;
		while (cursor.next())
		{
			record.setPosition(cursor.getPosition());
			record.refresh(true);
			indexes.addElement(((DbInteger) record.getCell(posIndex)).get());
		}
		g.setRecordIndexs(indexes);
	}

	/**
	 * Build the sort objects of the leaf group records and sort them in
	 * memory.
	 * 
	 * @param g
	 *            a value of LeafGroup
	 * @param record
	 *            a value of JRecord
	 * @param sortInfo
	 *            a value of SortInfo
	 * @return a value of SortObject[]
	 */
	private SortObject[] buildSortObjects(LeafGroup g, JRecord record,
			SortInfo sortInfo)
 {
		IntVector indexes = g.getRecordIndexs();
		int count = indexes.size();
		SortObject[] orders = new SortObject[count];
		int[] sortType = sortInfo.getSortType();
		int[] types = new int[sortType.length];
		int[] colIndexes = new int[types.length];
		DbColDesc[] colDescs = sortInfo.getSortColDesc();
		for (int i = 0; i < sortType.length; i++)
		{
			if(sortType[i] == 0)
			{
				types[i] = 1;
			}
			else
				types[i] = -1;
			colIndexes[i] = record.getCell(colDescs[i].getColName())
					.getColDesc().getColIndex();
		}
		for (int i = 0; i < count; i++)
		{
			record.setPosition(indexes.elementAt(i));
			record.refresh(true);
			DbValue[] tempCells = new DbValue[types.length];
			for (int j = 0; j < tempCells.length; j++)
 {
				// Cloned for the same reason as in buildSortedCursor: the shared record is
				// refreshed at every position.
				tempCells[j] = (DbValue) record.getCell(colIndexes[j]).clone();
			}
			orders[i] = new SortObject(tempCells, types, record.getPosition());
		}
		// SortObject decides the ordering; the resulting order of positions becomes the group's
		// record indexes.
		Arrays.sort(orders);
		return orders;
	}
}
