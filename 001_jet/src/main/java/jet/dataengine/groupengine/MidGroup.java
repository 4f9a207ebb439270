/*
 * Builds and serves the interior levels of a group tree, keeping an ordered list of child groups
 * that are either further interior groups (type 0) or leaf groups (type 1). While records are
 * stored, each one is routed to a matching child, or a new child is created for it: by binary
 * search when order matters, or by appending when records arrive already ordered. Readers that
 * peek at first or last records block on the child list's monitor until breaking() marks the group
 * broken and notifies them. breaking() finishes the level: it applies local sums, sorts, trims to
 * top or bottom N, breaks the children, and drops children left empty. Leaves can be reached per
 * branch index, and the sort hooks let the child list be sorted in place.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

/**
 * Containable hooks (nodeAt, swap, size) expose the child list to an in-place sort.
 */
public class MidGroup extends GroupImpl implements Containable {

	/**
	 * Ordered child groups; this Vector is also the monitor that peeking readers wait on, so
	 * appends always notify it or this.
	 */
	Vector subgroups = new Vector();
	/**
	 * Snapshot of the child list taken by the first resetSubgroups call or by mergeIntoGroup;
	 * later resets restore a copy of it.
	 */
	private Vector savedSubgroups;
	/**
	 * Reused buffer; every getAvailSubgroups call clears and refills this same Vector, so a list
	 * returned earlier changes underneath its holder.
	 */
	private Vector availSubgroups;
	private static DSLog logger = DSLog.getDSLog(MidGroup.class.getName());

	public MidGroup(GroupModel model) {
		super(model);
	}

	/**
	 * Filters the current child list to the groups whose isAvail() is true, keeping their order.
	 */
	public Vector getAvailSubgroups() {
		if (availSubgroups == null) {
			availSubgroups = new Vector();
		} else {
			availSubgroups.clear();
		}
		for (int i = 0; i < subgroups.size(); i++) {
			Group group = (Group) subgroups.elementAt(i);
			if (group.isAvail()) {
				availSubgroups.add(group);
			}
		}
		return availSubgroups;
	}

	public Vector getSubgroups() {
		return subgroups;
	}

	/**
	 * The first call only snapshots; each later call replaces the child list with a fresh copy, so
	 * the snapshot itself is never altered by later edits.
	 */
	public void resetSubgroups() {
		if (savedSubgroups == null) {
			savedSubgroups = (Vector) subgroups.clone();
		} else {
			subgroups = (Vector) savedSubgroups.clone();
		}
	}

	public void setSubgroups(Vector vector) {
		subgroups = vector;
	}

	/**
	 * The parent level accumulates first, then the record is routed to one child. A last child
	 * with a null group value is a fresh group, which takes this record's order and group value
	 * directly.
	 */
	void storeAndAccumulate(JRecord record, boolean A) {
		super.storeAndAccumulate(record, false);
		GroupImpl group = (GroupImpl) subgroups.lastElement();
		int subgCnt;
		if (group.groupValue != null) {
			int beginIdx = 0;
			subgCnt = subgroups.size();
			// Binary search over [beginIdx, subgCnt) for the matching child, used unless grouping
			// order is 3 or the server already sorted. Direction 0 and the other direction mirror
			// how a non-zero compare result narrows the range.
			if (group.model.orderBeforeGrouping != 3
					&& !group.model.sortByServer) {
				int cmpval, i;
				int subgroupDirection = group.model.orderBeforeGrouping;
				while (true) {
					//binarySearch
					i = beginIdx + (subgCnt - beginIdx) / 2;
					GroupImpl inext = (GroupImpl) subgroups.elementAt(i);
					cmpval = inext.compareGroupValue((Record) record);
					if (cmpval == 0) {
						inext.storeAndAccumulate(record, A);
						return;
					} else if (cmpval == 1) { // it's new value, need to be
												// inserted
						if ((subgCnt - beginIdx) <= 1) {
							GroupImpl imain = group.model.createGroup(this,
									record);
							if (subgroupDirection == 0)
								subgroups.insertElementAt(imain, i);
							else
								subgroups.insertElementAt(imain, i + 1);
							imain.storeAndAccumulate(record, A);
							return;
						}
						if (subgroupDirection == 0) {
							subgCnt = i;
						} else {
							beginIdx = i;
						}
					} else {
						if ((subgCnt - beginIdx) <= 1) {
							GroupImpl imain = group.model.createGroup(this,
									record);
							if (subgroupDirection == 0)
								subgroups.insertElementAt(imain, i + 1);
							else
								subgroups.insertElementAt(imain, i);
							imain.storeAndAccumulate(record, A);
							return;
						}
						if (subgroupDirection == 0) {
							beginIdx = i;
						} else {
							subgCnt = i;
						}
					}
				}
			} else {
				int i;
				// Records arrive in group order here, so comparing only against the last child
				// decides whether a new group starts.
				if (group.compareGroupValue((Record) record) != 0) {
					boolean flag = false;
					// With order 3 and no value change, a value seen earlier may recur out of
					// order, so existing children are scanned from the end before a new group is
					// created.
					if (group.model.orderBeforeGrouping == 3
							&& !model.dataBuffer.valueChange) {
						for (i = subgCnt - 1; i >= 0; i--) {
							group = (GroupImpl) subgroups.elementAt(i);
							if (group.compareGroupValue((Record) record) == 0) {
								flag = true;
								break;
							}
						}
					}
					if (!flag)
						group = group.model.createGroup(this, record);
					// Appending and notifying under this monitor wakes threads waiting for new
					// children.
					synchronized (this) {
						if (!flag)
							subgroups.addElement(group);
						notifyAll();
					}
					group.storeAndAccumulate(record, A);
				} else
					group.storeAndAccumulate(record, A);
				return;
			}
		} else {
			group.model.breaker.execOrderValue(record);
			group.setGroupValue(record);
			group.storeAndAccumulate(record, A);
		}
	}

	void accumulateFiltered(JRecord record, int recordIndex) {
		accumulateForBranch(record, recordIndex, -1, null);
	}

	/**
	 * branchIdx -1 is the non-parallel path used by accumulateFiltered; any other value casts the
	 * model to ParaGroupModel and selects by sGroupRecord.
	 */
	void accumulateForBranch(JRecord record, int recordIndex, int branchIdx,
			String sGroupRecord) {
		GroupImpl imain = null;
		boolean flag = false;
		boolean overwriteSub = false;
		ParaGroupModel paraModel = null;
		if (branchIdx != -1)
			paraModel = (ParaGroupModel) model;

		GroupModel groupModel;
		// With no children yet, the next level's model is chosen and flag marks that the new child
		// must take its order and group value here.
		if (subgroups.size() <= 0) {
			if (paraModel == null)
				groupModel = model.nextGroupModel();
			else
				groupModel = paraModel.nextGroupModel(sGroupRecord);
			flag = true;
		} else {
			imain = (GroupImpl) subgroups.lastElement();
			groupModel = imain.model;
			// When the last child's model is not a child branch for branchIdx but the next model
			// has sibling names, the record goes to that child's sibling for this branch. The
			// sibling is created and linked on first use, and overwriteSub then prevents a new
			// subgroup.
			if (branchIdx != -1
					&& !((ParaGroupModel) groupModel).isChildBranch(branchIdx)
					&& ((ParaGroupModel) paraModel.nextModel).siblingNames != null) {
				GroupImpl brother = imain;
				imain = brother.getSibling(branchIdx);
				if (imain == null) {
					imain = paraModel.nextGroupModel(sGroupRecord)
							.buildGroup(null, record, true);
					imain.branchIdx = branchIdx;
					imain.parent = this;

					imain.model.breaker.execOrderValue(record);
					imain.setGroupValue(record);

					brother.addSibling(branchIdx, imain);
					imain.brother = brother;
				}
				overwriteSub = true;
			}
		}
		if (branchIdx != -1)
			super.accumulateForBranch(record, recordIndex, branchIdx,
					sGroupRecord);
		else
			super.accumulateFiltered(record, recordIndex);

		// A new subgroup starts when there is no previous child, or when recordIndex is below the
		// model's group index; otherwise the record descends into the last child or its sibling.
		if (!overwriteSub && (recordIndex < groupModel.getGroupIndex() || imain == null)) {
			// create subgroup
			GroupImpl newImain = groupModel.buildGroup(this, record, true);
			newImain.branchIdx = branchIdx;
			imain = newImain;
			if (flag) {
				newImain.model.breaker.execOrderValue(record);
				newImain.setGroupValue(record);
			}
			synchronized (this) {
				subgroups.addElement(newImain);
				notifyAll();
			}
			imain.accumulateForBranch(record, recordIndex, branchIdx,
					sGroupRecord);
		} else {
			imain.accumulateForBranch(record, recordIndex, branchIdx,
					sGroupRecord);
		}
	}

	/**
	 * Past the end returns the DataBuffer.groupEnd sentinel instead of throwing.
	 */
	public final Object peek(int index) {
		return index >= subgroups.size() ? (Object) DataBuffer.groupEnd
				: subgroups.elementAt(index);
	}

	/**
	 * get(index) picks this group's view for a branch; for an interior group the recordIdx-th
	 * child is taken and viewed through the same branch index.
	 */
	public final Object peek(int recordIdx, int index) {
		Group g = get(index);
		if (g.getGroupType() == 0) {
			MidGroup mg = (MidGroup) g;
			return recordIdx >= mg.subgroups.size() ? DataBuffer.groupEnd
					: ((Group) mg.subgroups.elementAt(recordIdx)).get(index);
		}
		return g.peek(recordIdx);
	}

	/**
	 * Descends through first children; null if any interior group on the way has no children.
	 */
	public LeafGroup peekFirstLeafGroup() {
		Group group = this;
		while (group.getGroupType() != 1) {
			if (((MidGroup) group).subgroups.size() <= 0) {
				return null;
			}
			group = (Group) ((MidGroup) group).subgroups.firstElement();
		}
		return (LeafGroup) group;
	}

	LeafGroup firstAvailLeafGroup() {
		Group group = this;
		while (group.getGroupType() != 1) {
			if (group.getAvailSubgroups().size() <= 0) {
				return null;
			}
			group = (Group) group.getAvailSubgroups().firstElement();
		}
		return (LeafGroup) group;
	}

	/**
	 * First leaf group of the given branch.
	 */
	LeafGroup firstLeafInBranch(int index) {
		Group group = get(index);
		while (group.getGroupType() != 1) {
			group = ((Group) (((MidGroup) group).subgroups
					.firstElement())).get(index);
		}
		return (LeafGroup) group;
	}

	/**
	 * Each step re-applies get(index) so the descent stays on the requested branch; null if some
	 * level has no available children.
	 */
	LeafGroup firstAvailLeafInBranch(int index) {
		Group group = get(index);
		while (group.getGroupType() != 1) {
			Vector vec = group.getAvailSubgroups();
			if (vec.size() <= 0) {
				group = null;
				break;
			}
			group = (Group) vec.firstElement();
			group = group.get(index);
		}
		return (LeafGroup) group;
	}

	LeafGroup lastLeafInBranch(int index) {
		Group group = get(index);
		while (group.getGroupType() != 1) {
			group = ((Group) (group.getSubgroups().lastElement()))
					.get(index);
		}
		return (LeafGroup) group;
	}

	LeafGroup lastAvailLeafInBranch(int index) {
		Group group = get(index);
		while (group.getGroupType() != 1) {
			Vector vec = group.getAvailSubgroups();
			if (vec.size() <= 0) {
				group = null;
				break;
			}
			group = (Group) vec.lastElement();
			group = group.get(index);
		}
		return (LeafGroup) (group);
	}

	LeafGroup lastLeafGroup() {
		Group group = this;
		while (group.getGroupType() != 1) {
			Vector vec = group.getSubgroups();
			if (vec.size() <= 0) {
				return null;
			}
			group = (Group) vec.lastElement();
		}
		return (LeafGroup) group;
	}

	/**
	 * The wait applies only when the group needs recomputing or the next level has a top N,
	 * because then the child list can still be reordered or trimmed. The loop rechecks broken
	 * after every wakeup, and exceptions are logged without leaving the loop.
	 */
	public void peekFirstRecord(JRecord record) {
		synchronized (subgroups) {
			if (needsRecompute() || model.nextModel.topN != -1) {
				while (!broken) {
					try {
						subgroups.wait();
					} catch (InterruptedException e) {
						logger.error(4054, e);
					} catch (IllegalArgumentException e) {
						logger.error(4055, e);
					} catch (IllegalMonitorStateException e) {
						logger.error(4056, e);
					}
				}
			}
			// Passes the wakeup on so other readers waiting on the same monitor also recheck.
			subgroups.notifyAll();
		}
		peekFirstLeafGroup().peekFirstRecord(record);
	}

	public boolean peekFirstAvailRecord(JRecord record) {
		synchronized (subgroups) {
			if (needsRecompute() || model.nextModel.topN != -1) {
				while (!broken) {
					try {
						subgroups.wait();
					} catch (InterruptedException e) {
						logger.error(4054, e);
					} catch (IllegalArgumentException e) {
						logger.error(4055, e);
					} catch (IllegalMonitorStateException e) {
						logger.error(4056, e);
					}
				}
			}
			subgroups.notifyAll();
		}
		// Branch index -1 is the same value accumulateFiltered uses for the non-branch path.
		// Returns false when no available leaf exists instead of peeking.
		Group group = firstAvailLeafInBranch(-1);
		boolean flag = group != null;
		if (flag)
			((LeafGroup) group).peekFirstRecord(record);
		return flag;
	}

	/**
	 * Throws DSException 4141, carrying the branch index, when no available leaf exists on that
	 * branch; getFirstAvailRecord does the same with 4138.
	 */
	public JRecord getLastAvailRecord(int branchIdx) throws DSException {
		LeafGroup group = lastAvailLeafInBranch(branchIdx);
		if (group == null)
			throw new DSException(4141,new Object[] { new Integer(branchIdx) });
		return group.getLastRecord();
	}

	public JRecord getFirstAvailRecord(int branchIdx) throws DSException {
		LeafGroup group = firstAvailLeafInBranch(branchIdx);
		if (group == null)
			throw new DSException(4138,new Object[] { new Integer(branchIdx) });
		return group.createFirstRecord();
	}

	/**
	 * Unlike the other peeks, this one also waits when the next level has a bottom N.
	 */
	GroupImpl peekFirstAvailRecord(JRecord record, int branchIdx) {
		GroupImpl group = (GroupImpl) get(branchIdx);
		if (group.getGroupType() == 0) {
			MidGroup mid = (MidGroup) group;
			synchronized (mid.subgroups) {
				if (mid.needsRecompute() || mid.model.nextModel.topN != -1 || mid.model.nextModel.bottomN != -1) {
					while (!mid.broken) {
						try {
							mid.subgroups.wait();
						} catch (InterruptedException e) {
							logger.error(4057, e);
						} catch (IllegalArgumentException e) {
							logger.error(4058, e);
						} catch (IllegalMonitorStateException e) {
							logger.error(4059, e);
						}
					}
				}
				mid.subgroups.notifyAll();
			}
			group = mid.firstAvailLeafInBranch(branchIdx);
		}
		// A leaf is used only if it belongs to the requested branch and is available; otherwise
		// null tells the caller nothing was peeked.
		if (group != null && group.branchIdx == branchIdx && group.isAvail()) {
			((LeafGroup) group).peekFirstRecord(record);
			return group;
		}
		return null;
	}

	GroupImpl peekFirstRecord(JRecord record, int branchIdx) {
		GroupImpl group = (GroupImpl) get(branchIdx);
		if (group.getGroupType() == 0) {
			MidGroup mid = (MidGroup) group;
			synchronized (mid.subgroups) {
				if (mid.needsRecompute() || mid.model.nextModel.topN != -1) {
					while (!mid.broken) {
						try {
							mid.subgroups.wait();
						} catch (InterruptedException e) {
							logger.error(4057, e);
						} catch (IllegalArgumentException e) {
							logger.error(4058, e);
						} catch (IllegalMonitorStateException e) {
							logger.error(4059, e);
						}
					}
				}
				mid.subgroups.notifyAll();
			}
			group = mid.firstLeafInBranch(branchIdx);
		}
		if (group != null && group.branchIdx == branchIdx) {
			((LeafGroup) group).peekFirstRecord(record);
			return group;
		}
		return null;
	}

	GroupImpl peekLastAvailRecord(JRecord record, int branchIdx) {
		GroupImpl group = (GroupImpl) get(branchIdx);
		if (group.getGroupType() == 0) {
			MidGroup mid = (MidGroup) group;
			synchronized (mid.subgroups) {
				if (mid.needsRecompute() || mid.model.nextModel.topN != -1) {
					while (!mid.broken) {
						try {
							mid.subgroups.wait();
						} catch (InterruptedException e) {
							logger.error(4060, e);
						} catch (IllegalArgumentException e) {
							logger.error(4061, e);
						} catch (IllegalMonitorStateException e) {
							logger.error(4062, e);
						}
					}
				}
				mid.subgroups.notifyAll();
			}
			group = mid.lastAvailLeafInBranch(branchIdx);
		}
		if (group != null && group.branchIdx == branchIdx && group.isAvail()) {
			((LeafGroup) group).peekLastRecord(record);
			return group;
		}
		return null;
	}

	GroupImpl peekLastRecord(JRecord record, int branchIdx) {
		GroupImpl group = (GroupImpl) get(branchIdx);
		if (group.getGroupType() == 0) {
			MidGroup mid = (MidGroup) group;
			synchronized (mid.subgroups) {
				if (mid.needsRecompute() || mid.model.nextModel.topN != -1) {
					while (!mid.broken) {
						try {
							mid.subgroups.wait();
						} catch (InterruptedException e) {
							logger.error(4060, e);
						} catch (IllegalArgumentException e) {
							logger.error(4061, e);
						} catch (IllegalMonitorStateException e) {
							logger.error(4062, e);
						}
					}
				}
				mid.subgroups.notifyAll();
			}
			group = mid.lastLeafInBranch(branchIdx);
		}
		if (group != null && group.branchIdx == branchIdx) {
			((LeafGroup) group).peekLastRecord(record);
			return group;
		}
		return null;
	}

	/**
	 * Returns false, leaving record untouched, when the tree below has no leaf.
	 */
	public boolean peekLastRecord(JRecord record) {
		synchronized (subgroups) {
			if (needsRecompute() || model.nextModel.topN != -1) {
				while (!broken) {
					try {
						subgroups.wait();

					} catch (InterruptedException e) {
						logger.error(4063, e);
					} catch (IllegalArgumentException e) {
						logger.error(4064, e);
					} catch (IllegalMonitorStateException e) {
						logger.error(4065, e);
					}
				}
			}
			subgroups.notifyAll();
		}
		LeafGroup group = lastLeafGroup();
		boolean flag = group != null;
		if (flag)
			group.peekLastRecord(record);
		return flag;
	}

	/**
	 * Sort key for child index: the group value when the child's parent is in append mode,
	 * otherwise its sort value.
	 */
	public QuickSortableNode nodeAt(int index) {
		Group group = (Group) subgroups.elementAt(index);
		GroupImpl impl = (GroupImpl)group.getParent();
		DbValue value = null;
		if (impl.isAppend())
			value = group.getGroupValue();
		else
			value = group.getSortValue();

		return value;
	}

	public void swap(int i, int j) {
		Object obj = subgroups.elementAt(i);
		Object obj1 = subgroups.elementAt(j);
		subgroups.setElementAt(obj, j);
		subgroups.setElementAt(obj1, i);
	}

	/**
	 * Always reports success, so the sort never stops early on this hook.
	 */
	public boolean sortComplete(int i, int j) {
		return true;
	}

	/**
	 * Reports the count of available children, rebuilding the availSubgroups buffer on each call.
	 */
	public int size() {
		return getAvailSubgroups().size();
	}

	/**
	 * Moves the records of the given groups into parent and refreshes the
	 * remaining leaf groups.
	 */
	private void mergeIntoGroup(GroupImpl parent, Vector sbResult) {
		// The cursor record comes from the database cursor when one exists, or else from the
		// parallel buffer for this group's branch.
		GroupImpl mResult = parent;
		int subCount = sbResult.size();
		try {
			JRecord record = null;
			if (model.dataBuffer.dbCursor != null){
				record = model.dataBuffer.dbCursor.createRecord();
			}
			else{
				record = model.dataBuffer.parallelBuffer.createRecord(branchIdx);
			}
			TreeIterater iter = new TreeIterater();
			for(int i = 0 ; i < subCount ; i++) {
				iter.reset((GroupImpl)sbResult.elementAt(i), false);
				Group group = null;
				while((group = (Group) iter.next()) != null) {
					// Each leaf under a discarded group is broken and removed from its model's
					// leaf list: the list of LeafGroupModel when the model type is 4, otherwise
					// the leafList of ParaLeafGroupModel.
					if(group.getGroupType() == 1) {
						LeafGroup mLeaf = (LeafGroup) group;
						mLeaf.breaking();
						if(mLeaf.model.getType() == 4){
							((LeafGroupModel)mLeaf.model).list.remove(mLeaf);
						}
						else{
							((ParaLeafGroupModel)mLeaf.model).leafList.remove(mLeaf);
						}

						int rec = mLeaf.recordIndexes.size();
						int[] pos = mLeaf.recordIndexes.getAllElements();

						for (int j = 0; j < rec; j++) {
							// Each stored record has cell 0 nulled and written back, then is
							// accumulated into parent. The first record also supplies parent's
							// group value from specFunc if set, else from colDesc.
							record.setPosition(pos[j]);
							record.refresh(true);
							record.getCell(0).setNull();
							record.update(0);

							//refresh the value
							if (parent.groupValue == null)
								if (parent.model.specFunc != null){
									parent.groupValue = (DbValue)record.getCell(parent.model.specFunc).clone();
								}
								else{
									parent.groupValue = (DbValue)record.getCell(parent.model.colDesc).clone();
								}
							parent.accumulateRecord(record);
						}
					}
				}
			}

			// The kept children, now including parent, are refreshed: each leaf's records have
			// cell 0 nulled and the leaf switches to append mode over a copy of its record
			// indexes, while interior groups snapshot their child list.
			for(int i = 0 ; i < subgroups.size() ; i++) {
				iter.reset((Group)subgroups.elementAt(i), false);
				Group group = null;
				while((group = (Group) iter.next()) != null) {
					if(group.getGroupType() == 1) {
						LeafGroup mLeaf = (LeafGroup) group;
						mLeaf.setAddSibling(-1);
						if (mLeaf.subGroups != null)
							mLeaf.updateRecords(mLeaf.subGroups);

						int rec = mLeaf.recordIndexes.size();
						int[] pos = mLeaf.recordIndexes.getAllElements();
						for (int j = 0; j < rec; j++) {
							record.setPosition(pos[j]);
							record.getCell(0).setNull();
							record.update(0);
						}
						mLeaf.setAppend((IntVector)mLeaf.recordIndexes.clone());
					}
					else if(group.getGroupType() == 0){
						MidGroup mid = (MidGroup)group;
						mid.savedSubgroups = (Vector)mid.subgroups.clone();
					}
				}
			}
		} catch (DSException ex) {
			logger.error(4066, ex);
		}
		// Marks parent ready, except for a leaf parent that holds its own subGroups.
		if(parent.getGroupType() != 1 || ((LeafGroup)parent).subGroups == null)
			parent.markReady();
	}

	/**
	 * Keeps only the top N or bottom N subgroups, optionally merging the rest
	 * into one extra group.
	 */
	private void applyTopBottomN() {
		int newsize;
		int topN = model.topN;
		int bottomN = model.bottomN;
		String otherString = model.otherName;
		int cnt = 0;

		// topN takes precedence; bottomN is looked at only when topN is -1.
		if(topN != -1){
			cnt = subgroups.size();
			if (cnt > topN ){
				// Example topN=3 with 5 children: children 3 and 4 go to sbResult, and the list
				// shrinks to 4 with slot 3 replaced by a new merged group, so the merged group is
				// last.
				if (otherString != null){
					newsize = cnt - topN;
					Vector sbResult = new Vector(newsize);
					sbResult.setSize(newsize);
					int i = 1;
					for(i = topN; i < cnt; i++) {
						sbResult.setElementAt(subgroups.elementAt(i), i - topN);
					}
					subgroups.setSize(topN + 1);

					// set to new value
					GroupImpl mnext = model.nextModel.attachGroup(this,null);
					subgroups.setElementAt(mnext, topN);
					mergeIntoGroup(mnext, sbResult);
				} else{
					subgroups.setSize(topN);
				}
			}
		} else if(bottomN != -1){
			cnt = subgroups.size();
			if(cnt > bottomN){
				// Example bottomN=2 with 5 children: the first 3 are removed into sbResult, and
				// the list grows back to 3 with the merged group at index 2. It takes the group
				// value of the first original child.
				newsize = cnt - bottomN;
				GroupImpl mnext;
				if (otherString != null){
					Vector sbResult = new Vector(newsize);
					sbResult.setSize(newsize);
					mnext = model.nextModel.attachGroup(this, null);
					mnext.groupValue = ((GroupImpl)subgroups.firstElement()).groupValue;
					int j = 0;
					for(; j < newsize; j++) {
						sbResult.setElementAt(subgroups.remove(0), j);
					}

					subgroups.setSize(bottomN + 1);
					subgroups.setElementAt(mnext, bottomN);

					mergeIntoGroup(mnext, sbResult);
				} else {
					int j = 0;
					for(; j < newsize; j++) {
						subgroups.remove(0);
					}
				}
			}
		}
	}

	/**
	 * A second call only forwards to siblings, since this level is already finished.
	 */
	public void breaking() {
		if(broken){
			int sibcnt = siblings == null ? 0 : siblings.size();
			for(int i=0; i<sibcnt; i++)
				((GroupImpl)siblings.elementAt(i)).breaking();
			return;
		}

		// Calculate local sums or response to pending local numbers
		int[] levelBranchIdxs = null;
		if(model.getType() == 5)
			levelBranchIdxs = ((ParaGroupModel)model).groupLevelsBranchIdx;
		applyLocalSums(levelBranchIdxs);

		if (model.reprocess != null && model.reOrder != 3 ) {
			// sort subgroups
			int subgCnt = subgroups.size();
			for (int i = 0; i < subgCnt; i++) {
				GroupImpl group = (GroupImpl) subgroups.elementAt(i);
				// Calculate local sums or response to pending local numbers
				int[] subLevelBranchIdxs = null;
				if (group.model.getType() == 5)
					subLevelBranchIdxs = ((ParaGroupModel)group.model).groupLevelsBranchIdx;
				group.applyLocalSums(subLevelBranchIdxs);
			}
			// Sorting waits until after the children are broken when the next level takes values
			// from its own leaves and the children are interior groups, because their sort values
			// do not exist yet.
			if (!model.nextModel.valuesFromPrev || ((Group)subgroups.firstElement()).getGroupType() == 1) {
				sortGroup();
			}
		}

		boolean valuesFromPrevAndSorted = false;
		if (model.nextModel.valuesFromPrev && model.reprocess != null && model.reOrder != 3) {
			valuesFromPrevAndSorted = ((Group)subgroups.firstElement()).getGroupType() != 1;
		}

		// Without that deferral, trimming happens before the children are broken, so discarded
		// children are merged or dropped without breaking them first.
		if (!valuesFromPrevAndSorted) {
			applyTopBottomN();
		}

		// Waiting readers recheck now that sorting and trimming may have changed the list.
		synchronized(subgroups){
			subgroups.notifyAll();
		}

		int subgCnt = subgroups.size();
		for (int i = 0; i < subgCnt; i++) {
			((GroupImpl) subgroups.elementAt(i)).breaking();
		}

		if(valuesFromPrevAndSorted){
			sortGroup();
			applyTopBottomN();
		}

		// Set values from leaf.
		if (model.valuesFromPrev) {
			if(getGroupType() != 1) {
				LeafGroup leaf = firstAvailLeafGroup();
				if(leaf != null){
					try {
						JRecord rec = model.dataBuffer.dbCursor.createRecord();
						rec.setPosition(leaf.recordIndexes.firstElement());
						rec.refresh();
						setDBValues(rec);
					} catch (DSException e) {
						logger.error(4078, e);
					}
				}else{
						logger.debug("Not find Leaf Group for sort group by other field!!!");
				}
			}
		}

		super.breaking();

		// Children that ended empty registered themselves here during their own breaking() above,
		// so they are removed only after every child has been broken.
		if (pendingBreaks != null) {
			for (int i = 0; i < pendingBreaks.size(); i++) {
				remove((GroupImpl) pendingBreaks.elementAt(i));
			}
		}

		// broken is set under this monitor, but readers wait on subgroups, so the notify that
		// follows on subgroups is what releases them.
		synchronized (this) {
			broken = true;
			notifyAll();
		}

		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		// An empty group asks its parent to remove it once the parent finishes breaking.
		if (subgroups.size() == 0 && parent != null)
			parent.addPendingGroup(this);

	}

	public synchronized void resetCursor() {
		super.resetCursor();
		int cnt = subgroups.size();
		for (int i = 0; i < cnt; i++) {
			((Group) subgroups.elementAt(i)).resetCursor();
		}
	}

	void markReady() {
		super.markReady();
		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		int size = subgroups.size();
		for (int i = 0; i < size; i++)
			((GroupImpl) subgroups.elementAt(i)).markReady();
	}

	/**
	 * Unlike add, this does not set the child's parent.
	 */
	protected void addSubGroup(Group subGroup) {
		subgroups.addElement(subGroup);
	}

	/**
	 * A direct child is replaced by whatever removeMain returns, or dropped when that is null.
	 * Otherwise the children's siblings are searched, stopping at the first child that removes it.
	 */
	public void remove(GroupImpl impl) {
		int groupIndex = subgroups.indexOf(impl);
		if (groupIndex > -1) {
			GroupImpl newMain = ((GroupImpl) subgroups.elementAt(groupIndex))
					.removeMain();
			if (newMain == null)
				subgroups.removeElementAt(groupIndex);
			else
				subgroups.setElementAt(newMain, groupIndex);
		} else {
			int subgCnt = subgroups.size();
			int subgIdx = 0;
			while (subgIdx < subgCnt) {
				if (((GroupImpl) subgroups.elementAt(subgIdx))
						.removeSibling(impl))
					break;
				subgIdx++;
			}
		}
	}
	public Vector getChildren() {
		return subgroups;
	}

	public void clear() {
		super.clear();
		int subgCnt = subgroups.size();
		for (int i = 0; i < subgCnt; i++) {
			((GroupImpl) subgroups.elementAt(i)).clear();
		}
		if (siblings != null) {
			subgCnt = siblings.size();
			for (int i = 0; i < subgCnt; i++) {
				((GroupImpl) siblings.elementAt(i)).clear();
			}
		}
	}

	/**
	 * Copies only this group's own state through copyStateTo; the new group starts with no
	 * children.
	 */
	public Group dup() {
		MidGroup m = new MidGroup(model);
		copyStateTo(m);
		return m;
	}

	/**
	 * Children are copied recursively and attached via add, which sets their parent. Sibling lists
	 * are rebuilt from deep copies whose parent is the new group, with the index list cloned.
	 */
	public Group deepDup() {
		MidGroup m = (MidGroup) dup();
		for (int i = 0; i < subgroups.size(); i++) {
			GroupImpl g = (GroupImpl) subgroups.elementAt(i);
			GroupImpl dupg = (GroupImpl) g.deepDup();
			m.add(dupg);
			if (g.siblings != null) {
				dupg.siblingIdxs = (Vector) g.siblingIdxs.clone();
				dupg.siblings = new Vector();
				for (int j = 0; j < g.siblings.size(); j++) {
					GroupImpl s = (GroupImpl) g.siblings.elementAt(j);
					GroupImpl dups = (GroupImpl) s.deepDup();
					dups.parent = m;
					dupg.siblings.add(dups);
				}
			}
		}
		return (Group) m;
	}

	public void add(GroupImpl group) {
		subgroups.addElement(group);
		group.parent = this;
	}

	/**
	 * recurse to next leaf. if null, means at right-most leaf
	 */
	public Group nextLeaf() {
		MidGroup g2 = (MidGroup) parent;
		MidGroup g1 = this;
		GroupImpl next = null;
		while (g2 != null) {
			int idx = g2.subgroups.indexOf(g1);
			// ok for last
			if (idx == g2.subgroups.size() - 1) {
				g1 = g2;
				g2 = (MidGroup) g2.parent;
				continue;
			}
			next = (GroupImpl) g2.subgroups.elementAt(idx + 1);
			// drop down to the level of this group
			if (next.model.level != model.level) {
				while (next.model.level < model.level)
					next = (GroupImpl) ((MidGroup) next).subgroups.elementAt(0);
			}
			break;
		}
		return (MidGroup) next;
	}

	public int getGroupType() {
		return 0;
	}
}
