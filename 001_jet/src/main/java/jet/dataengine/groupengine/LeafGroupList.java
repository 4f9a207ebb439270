/*
 * Keeps the ordered leaf groups of one group level and serves as the Groupable view that fills a
 * record with group values, taken from a leaf group and then from each of its ancestors up to the
 * root. The list and its model point at each other: the constructor stores the list in the model.
 * Groups are appended with add and can be replaced or removed. The peek methods start from the
 * leaf at a branch index and climb parents to report locations, values or names for the upper
 * levels of that leaf's chain.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class LeafGroupList implements Groupable {
	/**
	 * Position in this vector is the branch index that getValues and the peek methods take as
	 * input.
	 */
	private Vector leafGroups = new Vector(10);

	GroupModel leafModel;

	/**
	 * Cached leaf from the last getValuesByRecordNumber call, so that runs of records in the same
	 * group skip the linear search.
	 */
	LeafGroup currentGroup = null;

	public LeafGroupList() {

	}

	public LeafGroupList(GroupModel leafModel) {
		this.leafModel = leafModel;
		// A type 4 model is cast to LeafGroupModel and any other type to ParaLeafGroupModel, so
		// the model passed here must be one of these two.
		if (leafModel.getType() == 4) {
			((LeafGroupModel) leafModel).list = this;
		} else {
			((ParaLeafGroupModel) leafModel).leafList = this;
		}
	}

	public void add(LeafGroup leafGroup) {
		if (leafModel.addSibling) {
			// The group gets its own position (the size before appending, e.g. 0 for the first
			// leaf) when the model asks for sibling numbering.
			leafGroup.setAddSibling(leafGroups.size());
		}
		leafGroups.addElement(leafGroup);
	}

	public void update(int idx, LeafGroup leafGroup) {
		// Removing and then inserting at the same index keeps every other group at its position.
		leafGroups.removeElementAt(idx);
		leafGroups.add(idx, leafGroup);
	}

	public void remove(LeafGroup leafGroup) {
		leafGroups.removeElement(leafGroup);
	}

	public void getValues(int index, Record jrecord) {
		// An index outside the list leaves the record untouched rather than failing.
		if (index >= leafGroups.size() || index < 0)
			return;
		GroupImpl thisGroup = (GroupImpl) leafGroups.elementAt(index);
		for (; thisGroup != null; thisGroup = thisGroup.parent) {
			thisGroup.fillRecordValues((JRecord) jrecord);
		}
	}

	public void getValuesByRecordNumber(Record jrecord) {
		int recordNumber = jrecord.getRecordIndex();
		// Only when the cached leaf does not hold this record is the list scanned from the start
		// for the leaf whose record indexes contain it.
		if (currentGroup == null || !currentGroup.recordIndexes.contains(recordNumber)) {
			int listSize = leafGroups.size();
			for (int i = 0; i < listSize; i++) {
				currentGroup = (LeafGroup)leafGroups.elementAt(i);
				if (currentGroup.recordIndexes.contains(recordNumber)) {
					break;
				}
			}
		}
		GroupImpl thisGroup = currentGroup;
		for (; thisGroup != null; thisGroup = thisGroup.parent) {
			thisGroup.fillRecordValues((JRecord) jrecord);
		}
	}

	public int size() {
		return leafGroups.size();
	}

	public void setLeafModel(GroupModel model) {
		leafModel = model;
	}

	public final int indexOf(GroupImpl grp) {
		return leafGroups.indexOf(grp);
	}

	/**
	 * Returns the vector which holds the leaf groups of this list.
	 */
	public final Vector getLeafGroups() {
		return leafGroups;
	}

	public GroupModel getLeafModel() {
		return leafModel;
	}

	public Object clone() {
		// The copy shares the model but starts with no groups and is not stored back into the
		// model.
		LeafGroupList cl = new LeafGroupList();
		cl.leafModel = leafModel;
		return cl;
	}

	public int[][] peekGroupLocation(int br, int ofs) throws DSException {
		int idx[][] = null;
		Group grp = null;
		int i = 0;
		try {
			grp = (Group) leafGroups.elementAt(br);
			GroupModel grpMod = grp.getGroupModel();
			Group par = grp;
			int dif = 0;
			// For type 4 the depth comes from the model's level, otherwise it is counted by
			// walking to the root, e.g. a leaf with three ancestors gives 3.
			if (grpMod.getType() == 4) {
				dif = grpMod.level;
			} else {
				while (par.getParent() != null) {
					par = par.getParent();
					dif++;
				}
				par = grp;
			}
			//here get the correct parent group
			for (i = dif - ofs; i > 0; i--) {
				par = par.getParent();
			}

			idx = new int[2][ofs + 1];
			// Fills from the last column backwards, so column 0 holds the root-most group and
			// column ofs holds the group at depth ofs; with ofs 1 that is two columns.
			for (i = idx[0].length - 1; i >= 0; i--) {
				idx[0][i] = par.getBranchIdx();
				idx[1][i] = par.groupNumber();
				par = par.getParent();
			}
		} catch (Exception ex) {
			// Any failure, including a bad br or an ofs larger than the depth, is rethrown with br
			// and ofs as arguments.
			throw new DSException(4087, new Integer[] { new Integer(br), new Integer(ofs) }, ex);
		}
		return idx;
	}

	public DbValue[] peekGroupValues(int br, int ofs) throws DSException {
		Group grp = null;
		DbValue vals[] = null;
		int i;
		try {
			grp = (Group) leafGroups.elementAt(br);
			GroupModel grpMod = grp.getGroupModel();
			Group par = grp;
			int dif = 0;
			if (grpMod.getType() == 4) {
				dif = grpMod.level;
			} else {
				while (par.getParent() != null) {
					par = par.getParent();
					dif++;
				}
				par = grp;
			}
			for (i = dif - ofs; i > 0; i--) {
				par = par.getParent();
			}

			vals = new DbValue[ofs];
			// Unlike peekGroupLocation, values run nearest first: with dif 3 and ofs 2, vals[0]
			// comes from depth 2 and vals[1] from depth 1.
			for (i = 0; i < vals.length; i++) {
				vals[i] = par.getGroupValue();
				par = par.getParent();
			}
		
		} catch (ArrayIndexOutOfBoundsException ex) {
			// elementAt throws this for a branch index outside the list.
			throw new DSException(4079, new Integer[] { new Integer(br), new Integer(ofs) }, ex);
		} catch (NullPointerException ex) {
			throw new DSException(4079, new Integer[] { new Integer(br), new Integer(ofs) }, ex);
		}
		return vals;
	}

	public String[] peekGroupNames(int br, int ofs) throws DSException {
		Group grp = null;
		String nams[] = null;
		int i;
		try {
			grp = (Group) leafGroups.elementAt(br);
			GroupModel grpMod = grp.getGroupModel();
			Group par = grp;
			int dif = 0;
			if (grpMod.getType() == 4) {
				dif = grpMod.level;
			} else {
				while (par.getParent() != null) {
					par = par.getParent();
					dif++;
				}
				par = grp;
			}

			for (i = dif - ofs; i > 0; i--) {
				par = par.getParent();
			}

			nams = new String[ofs];
			// Names use the same nearest-first order as peekGroupValues.
			for (i = 0; i < nams.length; i++) {
				nams[i] = par.getGroupName().toString();
				par = par.getParent();
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new DSException(4079, new Integer[] { new Integer(br), new Integer(ofs) }, ex);
		} catch (NullPointerException ex) {
			throw new DSException(4079, new Integer[] { new Integer(br), new Integer(ofs) }, ex);
		}
		return nams;
	}
}
