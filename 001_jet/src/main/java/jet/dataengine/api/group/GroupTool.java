package jet.dataengine.api.group;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.group.RstExtAdptBuff;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.util.IntVector;

/**
 * This class provide a ways to get some information from root Group quickly. For
 * example, given OLAP parameter level values, find the Group of selected cell.
 * Or get some facticual datas of target Group, and so on.
 */
public class GroupTool
{
	private static DSLog log = DSLog.getDSLog(GroupTool.class.getName());

	/**
	 * Finds the Group by specified group values.
	 * 
	 * @param branchIdxs
	 *            an int array, contains index array of branch.
	 * @param groupValues
	 *            DbValue array, contains GroupValue array.
	 * @param root
	 *            the root Group of DE. 
	 * @return the target Group contains Record specified by values.
	 * @throws DSException
	 *             if any pre-condition doesn't meet, like: branchIdx is not
	 *             recognized, or the value in groupValues can't match any Group
	 *             under root, etc.
	 */
	public static Group findGroupByGroupValues(int[] branchIdxs,	DbValue[] groupValues, Group root) throws DSException
	{
		assert branchIdxs != null : " The firt parameter branchIdx is null!";
		assert groupValues != null : " The second parameter groupValues is null!";
		assert root != null : " The third parameter root is null!";
		// Throws when either array is empty. The asserts above do not run when assertions are
		// disabled, so a null array gets past this check and fails later.
		if ((branchIdxs != null) && (branchIdxs.length <= 0)
				|| (groupValues != null) && (groupValues.length <= 0))
		{
			throw new DSException(4132,
					new Object[] { new Integer(branchIdxs.length),
							new Integer(groupValues.length) });
		}
		Integer branchIdx = new Integer(branchIdxs[0]);
		Group sunRoot = null;
		// The root itself is the start point when its model is type 4 or when it owns the first
		// branch index; otherwise a sibling that owns it is searched for.
		if (root.getGroupModel().getType() == 4
				|| root.getBranchIdxes().contains(branchIdx)
				|| root.getBranchIdx() == branchIdxs[0])
		{
			sunRoot = root;
		}
		if (sunRoot == null)
		{
			Vector siblings = root.getSiblings();
			int size = siblings != null ? siblings.size() : 0;
			for (int i = 0; i < size; i++)
			{
				Group ssr = (Group) siblings.elementAt(i);
				if (ssr.getBranchIdx() == branchIdxs[0]
						|| ssr.getBranchIdxes() != null
						&& ssr.getBranchIdxes().contains(branchIdx))
				{
					sunRoot = ssr;
					break;
				}
			}
		}
		if (sunRoot == null)
			throw new DSException(4130,
					new Object[] { branchIdx });
		
		// Each level goes one step down: the group found for value i is the parent searched for
		// value i+1, so groupValues needs at least as many entries as branchIdxs.
		for (int i = 0; i < branchIdxs.length; i++)
		{			
			sunRoot = findAvailGroup(sunRoot, branchIdxs[i], groupValues[i], i);
			log.debug("findGroupByGroupValues: index is =" + i + " ; group by="
					+ sunRoot.getGroupByName() + "; finded group value="
					+ sunRoot.getGroupValue());
		}
		return sunRoot;
	}
	/**
	 * Find out the available Group which the branchIndex a exist and the value
	 * is equal to param val . PreCondition: root is available . group is
	 * available
	 * 
	 * @param root
	 *            ,the Group ,it must be benn available .
	 * @param branchIdx
	 *            the index one of branchIdx .
	 * @param gvalue
	 *            the data value .
	 * @param idx
	 *            the level value position, only reported in the exception.
	 * @return an avaialable Group whose branchIdx is "branchIdx" and value is
	 *         "val"
	 * @throws DSException
	 *             if a group can't be found.
	 */
	private static Group findAvailGroup(Group root, int branchIdx,
			DbValue gvalue, int idx) throws DSException
	{
		Group group = null;
		Vector sons = root.getAvailSubgroups();

		for (int i = 0; sons != null && i < sons.size(); i++)
		{
			Group candidate = (Group) sons.elementAt(i);
			// A match needs both the branch index and a value that compares equal; the first
			// match, in subgroup order, wins.
			if (candidate.getBranchIdx() == branchIdx
					&& candidate.getGroupValue().compareTo(gvalue) == 0)
			{
				group = candidate;
				break;
			}
			// Also checks the available siblings of each subgroup, since groups of other branches
			// hang off the subgroup as siblings.
			Vector sibs = candidate.getAvailSiblings();
			int sibSize = (sibs != null) ? sibs.size() : 0;
			for (int si = 0; si < sibSize; si++)
			{
				Group sib = (Group) sibs.elementAt(si);
				if (sib.getBranchIdx() == branchIdx
						&& sib.getGroupValue().compareTo(gvalue) == 0)
				{
					group = sib;
					break;
				}
			}
			if (group != null)
				break;
		}
		if (group == null)
			throw new DSException(4131,new Object[]{new Integer(branchIdx), gvalue,new Integer(idx)});
		return group;
	}

	/**
	 * Find the branch column value list from the sub tree.
	 * 
	 * @return result data.
	 */
	public static JDbBufferData getOriginalValueList(Group[] roots,
			GroupModel[] gms, String mappingName, boolean nullable)
			throws DSException
	{
		assert roots != null : "The first parameter roots is null ! ";
		assert gms != null : "The second parameter gms is null";
		assert roots.length == gms.length : " The length of first parameter roots and second parameter gms are not same!";
		assert mappingName != null : "The third parameter mappingName is null!";
		Sort sort = new Sort(new boolean[] { true });
		JRecord ori = null;
		for (int i = 0; i < roots.length; i++)
		{
			GroupImpl root = (GroupImpl) roots[i];
			if (!root.isBreak())
				throw new DSException(
						4129,
						new Integer[] { new Integer(1) });
			GroupModel gm = gms[i];
			int[] recIdxes = null;
			if (gm.getType() == 4)
			{
				ori = ((LeafGroupModel) gm).getTempRecordForOuter();
				// Type 4 takes every original record of the root; other models gather them from
				// the leaf groups whose group index matches, including groups that are not
				// available.
				recIdxes = root.allOriRecords();
			}
			else
			{
				IntVector recordIndexs = collectRecordIndexes(
						root, gm.getGroupIndex(), new IntVector());
				ori = ((ParaLeafGroupModel) gm).getTempRecordForOuter();
				recordIndexs.trimToSize();
				recIdxes = recordIndexs.getAllElements();
			}

			for (int k = 0; k < recIdxes.length; k++)
			{
				ori.setPosition(recIdxes[k]);
				ori.refresh();
				DbValue key = (DbValue) ori.getCell(mappingName).clone();
				// Null cells are kept only when nullable is true.
				if (nullable || !key.isNull())
				{
					DbValue[] keys = new DbValue[] { key };
					sort.insert(new Key(keys));
				}
			}
		}
		// ori is the temp record of the last root in the loop. It is null when roots is empty, so
		// this line needs at least one root.
		DbColDesc colDesc = (DbColDesc) ori.getCell(mappingName).getColDesc().clone();
		RecordModelInfo rmi = new RecordModelInfo(new DbColDesc[] { colDesc });
		DbBufferDataImpl data = new DbBufferDataImpl(rmi, 0L, 0L);
		JRecord rc = data.createCursor().createRecord();
		DbValue pre = null, cur = null;
		boolean isDup = false;
		if (sort.getRoot() != null)
		{
			for (SortBlock sb = sort.firstBlock(); sb != null; sb = sb.next)
			{
				for (int k = 0; k < sb.size; k++)
				{
					Key key = sb.keys[k];
					cur = key.values[0];
					if (pre != null)
					{
						// The keys come out of the sort in order, so a value equal to the last one
						// written is a duplicate. Once a value differs, isDup stays false until
						// the next equal value is met.
						isDup = (cur.compareTo(pre) == 0);
					}
					if (!isDup)
					{
						rc.getCell(mappingName).set(cur);
						data.addRecord(rc);
						pre = cur;
					}
					// Drops the key's values once they have been read; the values are not needed
					// after this pass.
					key.values = null;
				}
			}
		}
		data.finish();
		return data;
	}
	
	
	
	/**
	 * Find the branch column value list from the sub tree.
	 * 
	 * @return result data.
	 */
	public static JDbBufferData getValueList(Group[] roots,
			GroupModel[] gms, String mappingName, boolean nullable)
			throws DSException
	{
		assert roots != null : "The first parameter roots is null ! ";
		assert gms != null : "The second parameter gms is null";
		assert roots.length == gms.length : " The length of first parameter roots and second parameter gms are not same!";
		assert mappingName != null : "The third parameter mappingName is null!";
		Sort sort = new Sort(new boolean[] { true });
		JRecord ori = null;
		for (int i = 0; i < roots.length; i++)
		{
			GroupImpl root = (GroupImpl) roots[i];
			if (!root.isBreak())
				throw new DSException(
						4129,
						new Integer[] { new Integer(1) });
			GroupModel gm = gms[i];
			int[] recIdxes = null;
			if (gm.getType() == 4)
			{
				ori = ((LeafGroupModel) gm).getTempRecordForOuter();
				// Unlike getOriginalValueList, this reads only the root's records or only the
				// available leaf groups, so values that are filtered out are left out.
				recIdxes = root.allRecords();
			}
			else
			{
				IntVector recordIndexs = collectAvailRecordIndexes(root,
						gm.getGroupIndex(), new IntVector());
				ori = ((ParaLeafGroupModel) gm).getTempRecordForOuter();
				recordIndexs.trimToSize();
				recIdxes = recordIndexs.getAllElements();
			}

			for (int k = 0; k < recIdxes.length; k++)
			{
				ori.setPosition(recIdxes[k]);
				ori.refresh();
				DbValue key = (DbValue) ori.getCell(mappingName).clone();
				if (nullable || !key.isNull())
				{
					DbValue[] keys = new DbValue[] { key };
					sort.insert(new Key(keys));
				}
			}
		}
		// ori is the temp record of the last root in the loop. It is null when roots is empty, so
		// this line needs at least one root.
		DbColDesc colDesc = (DbColDesc) ori.getCell(mappingName).getColDesc().clone();
		RecordModelInfo rmi = new RecordModelInfo(new DbColDesc[] { colDesc });
		DbBufferDataImpl data = new DbBufferDataImpl(rmi, 0L, 0L);
		JRecord rc = data.createCursor().createRecord();
		DbValue pre = null, cur = null;
		boolean isDup = false;
		if (sort.getRoot() != null)
		{
			for (SortBlock sb = sort.firstBlock(); sb != null; sb = sb.next)
			{
				for (int k = 0; k < sb.size; k++)
				{
					Key key = sb.keys[k];
					cur = key.values[0];
					if (pre != null)
					{
						// The keys come out of the sort in order, so a value equal to the last one
						// written is a duplicate; this collapses equal values to one record.
						isDup = (cur.compareTo(pre) == 0);
					}
					if (!isDup)
					{
						rc.getCell(mappingName).set(cur);
						data.addRecord(rc);
						pre = cur;
					}
					key.values = null;
				}
			}
		}
		data.finish();
		return data;
	}
	
	
	/**
	 * Fetch all original record indexes of the trace group.
	 */
	private static IntVector collectRecordIndexes(Group root, int branchIdx,
			IntVector rst)
	{

		if (root.getGroupType() == 1
				&& root.getGroupModel().getGroupIndex() == branchIdx)
		{
			rst
					.addElements(((LeafGroup) root).getRecordIndexs(),
							false);
		}
		// Goes into subgroups and siblings alike, whether or not they are available, so every
		// branch under the root is searched.
		Vector __sibs = new Vector();
		Vector __sons = root.getSubgroups();
		if (__sons != null)
		{
			__sibs.addAll(__sons);
		}
		__sons = root.getSiblings();
		if (__sons != null)
		{
			__sibs.addAll(__sons);
		}
		for (int i = 0; i < __sibs.size(); i++)
		{
			rst = collectRecordIndexes((Group) __sibs.elementAt(i), branchIdx, rst);
		}
		return rst;
	}

	/**
	 * Fetch all available record indexes of the trace group.
	 */
	private static IntVector collectAvailRecordIndexes(Group root,
			int branchIdx, IntVector rst)
	{
		if (root.isAvail() && root.getGroupType() == 1
				&& root.getGroupModel().getGroupIndex() == branchIdx)
		{
			rst
					.addElements(((LeafGroup) root).getRecordIndexs(),
							false);
		}
		Vector subs = new Vector();
		Vector sub = root.getAvailSubgroups();
		if (sub != null)
		{
			subs.addAll(sub);
		}
		// Unlike the subgroup list, getAvailSiblings is not checked for null here.
		subs.addAll(root.getAvailSiblings());
		for (int j = 0; j < subs.size(); j++)
		{
			rst = collectAvailRecordIndexes((Group) subs.elementAt(j), branchIdx, rst);
		}
		return rst;
	}
	

    /**
     * Get top N data value.
     * @param topnNumber number topNumber .
     * @param mappingName the target column mapping name.
     * @param root root Group.
     * @return Top N data values.
     * @throws DSException if top N params invalid.
     */
	public static DbValue[] getTopNValues(int topnNumber, String mappingName, Group root) throws DSException
	{
		// Only zero is rejected; a negative count is not checked here.
		if (topnNumber == 0)
			throw new DSException(4110,new Object[] { new Integer(topnNumber) });
		DbValue[] elements = new DbValue[0];
		ArrayList data = new ArrayList();
		collectTopNValues(root, data, topnNumber, mappingName, collectLeafGroupIndexes(root.getGroupModel(), mappingName));
		return (DbValue[]) data.toArray(elements);
	}

	/**
	 * Walks the available groups in order and collects values until the
	 * requested count is used up; returns the remaining count.
	 */
	private static int collectTopNValues(Group root, ArrayList data, int topnNumber, String mappingName, IntVector branchIdxes)
	{
		if (root.getGroupType()==1&&branchIdxes.contains(root.getGroupModel().getGroupIndex()))
		{
			topnNumber = collectLeafTopNValues((LeafGroup) root, topnNumber, mappingName, data);
		}
		// Zero means the requested count is used up, so the rest of the tree is not walked.
		if (topnNumber == 0)
		{
			return topnNumber;
		}
		else
		{
			Vector subgroups = root.getAvailSubgroups();
			Vector sons = new Vector();
			if (subgroups != null)
			{
				sons.addAll(subgroups);
			}
			sons.addAll(root.getAvailSiblings());
			for (int i = 0; i < sons.size(); i++)
			{
				topnNumber = collectTopNValues((Group) sons.elementAt(i), data, topnNumber, mappingName, branchIdxes);
				if (topnNumber == 0)
					break;
			}
			return topnNumber;
		}
	}

	private static int collectLeafTopNValues(LeafGroup leaf, int topN, String atributeName, ArrayList al)
	{
		IntVector recordIndes = leaf.getRecordIndexs();
		// result = records in this leaf minus the count still wanted; e.g. 7 records with topN 3
		// gives 4, so 3 are read and 0 is returned, while 2 records with topN 5 gives -3, so both
		// are read and 3 is returned.
		int result = recordIndes.size() - topN;
		JRecord tempRecord = (leaf.getGroupModel().getType() != 5) ? ((LeafGroupModel)leaf.getGroupModel()).getTempRecordForInner() : ((ParaLeafGroupModel)leaf.getGroupModel()).getTempRecordForInner();
		// Reads only the first topN records of the leaf, or all of them when the leaf holds fewer;
		// a value already collected still uses up one of the count.
		int size =(result >= 0)? topN : recordIndes.size();
		for (int i = 0; i < size; i++)
		{
			tempRecord.setPosition((recordIndes.elementAt(i)));
			tempRecord.refresh(false);
			DbValue value = (DbValue) tempRecord.getCell(atributeName).clone();
			// Equal values are kept only once; order of first sight is kept.
			if (!containsValue(al, value)) al.add(value);
		}
		int ret = (result >= 0) ? 0 : Math.abs(result);
		return ret;
	}

	private static boolean containsValue(ArrayList responseArrayList, DbValue val)
	{
		DbValue dbValue = null;
		if (responseArrayList.size() == 0) return false;
		for (int i = 0; i < responseArrayList.size(); i++)
		{
			dbValue = (DbValue) responseArrayList.get(i);
			if (dbValue.equals(val)) return true;
		}
		return false;
	}

	/**
	 * Collects the group indexes of all leaf models that contain the given cell.
	 */
	private static IntVector collectLeafGroupIndexes(GroupModel model, String mappingName)
	{
		ArrayList allLeafModel = model.getAllLeafModel();
		IntVector childVector = new IntVector();
		for (int i = 0; i < allLeafModel.size(); i++)
		{
			GroupModel childModel = (GroupModel) allLeafModel.get(i);
			// Only leaf models whose records hold the named cell are searched for values.
			if ((childModel.getRecordModelInfo().indexOfCell(mappingName)) > -1) childVector.addElement(childModel.getGroupIndex());
		}
		return childVector;
	}
	
	
	 /**
     * Get bottom N data value.
     * @param bottomNumber number bottomNumber.
     * @param mappingName the target column mapping name.
     * @param root root Group of DE.
     * @return Bottom N data value.
     * @throws DSException if bottom N params invalid.
     */
	public static DbValue[] getBottomNValues(int bottomNumber, String mappingName, Group root) throws DSException
	{
		// Only zero is rejected; a negative count is not checked here.
		if (bottomNumber == 0)
			throw new DSException(4111,new Object[] { new Integer(bottomNumber) });
		DbValue[] elements = new DbValue[0];
		ArrayList data = new ArrayList();
		collectBottomNValues(root, data, bottomNumber, mappingName, collectLeafGroupIndexes(root.getGroupModel(), mappingName));
		return (DbValue[]) data.toArray(elements);
	}

	/**
	 * Walks the available groups in reverse order and collects values until
	 * the requested count is used up; returns the remaining count.
	 */
	private static int collectBottomNValues(Group root, ArrayList data, int bottomNumber ,String mappingName ,IntVector rst)
	{
		// Only a leaf with no available siblings is read before its subgroups; one with siblings
		// is read after them, further down.
		if (root.getGroupType()==1&&rst.contains(root.getGroupModel().getGroupIndex())&&root.getAvailSiblings().size()==0)
		{
			bottomNumber = collectLeafBottomNValues((LeafGroup) root, bottomNumber, mappingName, data);
		}
		if (bottomNumber == 0)
		{
			return bottomNumber;
		}
		else
		{
			Vector subgroups = new Vector();
			Vector available = root.getAvailSubgroups();
			if (available != null)
			{
				subgroups.addAll(available);
			}
			subgroups.addAll(root.getAvailSiblings());
			// Walks the subgroups, then the siblings, from the end backwards so the bottom values
			// are the last ones in group order.
			for (int i = subgroups.size() - 1; i >= 0; i--)
			{
				bottomNumber = collectBottomNValues((Group) subgroups.elementAt(i), data, bottomNumber, mappingName, rst);
				if (bottomNumber == 0) break;
			}
			// A leaf that has available siblings is read only after the siblings have been walked,
			// so in the reversed order its own records come after theirs.
			if(root.getGroupType()==1&&rst.contains(root.getGroupModel().getGroupIndex())&&bottomNumber!=0&&root.getAvailSiblings().size()!=0)
			{
				bottomNumber = collectLeafBottomNValues((LeafGroup) root, bottomNumber, mappingName, data);
			}
			return bottomNumber;
		}
	}

	private static int collectLeafBottomNValues(LeafGroup leaf, int bottomNumber, String atributeName, ArrayList al) 
	{
		IntVector recordIndexes = leaf.getRecordIndexs();
		JRecord tempRecord = (leaf.getGroupModel().getType() != 5) ? ((LeafGroupModel)leaf.getGroupModel()).getTempRecordForInner() : ((ParaLeafGroupModel)leaf.getGroupModel()).getTempRecordForInner() ;
		// Walks the leaf's records from the last one backwards, spending one of the count per
		// record read even when its value is already collected, so duplicates shrink the result.
		for (int i = recordIndexes.size() - 1; i >= 0 && bottomNumber > 0; i--,bottomNumber--)
		{
			tempRecord.setPosition(recordIndexes.elementAt(i));
			tempRecord.refresh(false);
			DbValue value = (DbValue) tempRecord.getCell(atributeName).clone();
			if(!containsValue(al, value))
			{
				al.add(value);
			}
		}
		return bottomNumber;
	}
	
	/**
	 * Get data from group by <code>GoToInfo</code>.
	 * 
	 * @param root -
	 *            the reference Group.
	 * @param info -
	 *            the <code>GoToInfo</code> object.
	 * @return - the <code>ResultSetExt</code>
	 * @throws DSException -
	 *             a exception from <code>GoProcessor.doProcess</code>
	 */
	public static ResultSetExt getDataFromGroup(Group root, GoToInfo info)
			throws DSException
	{
		// The GoToInfo is applied to the groups first, so the available flags read below reflect
		// it.
		new GoProcessor().doProcess(info, root, null, false);
		IntVector v = collectAvailLeafRecordIndexes(root, new IntVector());
		RecordModelInfo rmi = root.getGroupModel().getRecordModelInfo();
		// The first column description is dropped; e.g. 5 descriptions give 4, those from index 1
		// on.
		DbColDesc[] descs = new DbColDesc[rmi.getColDescs().length - 1];
		System.arraycopy(rmi.getColDescs(), 1, descs, 0, descs.length);
		ArrayList alDesc = new ArrayList();
		String value = "";
		DbColDesc[] colDescArray = null;
		boolean isOk = false;
		for (int i = 0; i < descs.length; i++)
		{
			value = descs[i].colName;
			// Columns whose name is null or blank are left out of the result.
			if ((value != null) && (value.trim().length() > 0))
				alDesc.add(descs[i]);
		}
		colDescArray = (DbColDesc[]) alDesc
				.toArray(new DbColDesc[alDesc.size()]);
		DbRecordModel drm = new DbRecordModel(colDescArray, rmi.getGroupable());
		DbBuffer db = new DbBuffer(drm);
		db.setNeedWaitFetch(isOk);
		DbRecord r = (DbRecord) drm.createRecord();
		JRecord _tempRecord = root.getDbBuffer().createRecord();
		// Maps each record from the full column layout to the reduced one built above.
		RecordConvertor rc = new RecordConvertor(rmi.getColDescs(), drm.getColDescs());
		for (int i = 0; i < v.size(); i++)
		{
			_tempRecord.setPosition(v.elementAt(i));
			_tempRecord.refresh(true);
			rc.Refresh(_tempRecord, r);
			db.addRecord(r);
		}
		db.finish();
		return new RstExtAdptBuff(db);
	}

	/**
	 * Fetch the record indexes of all available leaf groups under the group.
	 */
	private static IntVector collectAvailLeafRecordIndexes(Group root, IntVector result)
	{
		// Only subgroups are walked here, not siblings, so records are taken from leaf groups
		// below the root's own subgroups.
		if (root.isAvail() && root.getGroupType() == 1)
			result.addElements(((LeafGroup) root).getRecordIndexs(), false);
		Vector subs = new Vector();
		Vector sub = root.getAvailSubgroups();
		if (sub != null)
			subs.addAll(sub);
		for (int i = 0; i < subs.size(); i++)
			result = collectAvailLeafRecordIndexes((Group) subs.elementAt(i), result);
		return result;
	}
}
