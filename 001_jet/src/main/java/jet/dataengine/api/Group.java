package jet.dataengine.api;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggObject;
import jet.util.IntVector;
import jet.util.QuickSortableVector;

/**
 * A node in the group tree built by a query. It exposes the group's values, parent, siblings and
 * subgroups, its availability flag, and cursor-based access to the records it holds.
 */
public interface Group extends AggObject, QuickSortableVector {
    /**
     * midgroup
     */
    public final static int MIDGROUP = 0;
    /**
     * leafgroup
     */
    public final static int LEAFGROUP = 1;

    /**
     * group end
     */
    public final static int GROUPEND = 2;

    /**
     * get this group value
     */
    public DbValue getGroupValue();

    /**
     * Returns the group values for the levels of this group.
     */
    public DbValue[] getGroupLevelValues();

    public DbValue getGroupLevelValue(String groupLevelStr);

    public DbValue[] getDbFieldValues();

    public String getGroupByName();

    /**
     * Returns null at the root; the locate walk relies on this to stop climbing.
     */
    public Group getParent();

    /**
     * Returns the branch indexes of this group.
     */
    public Vector getBranchIdxes();

    public Object fetch();

    /**
     * gtPaths is a set of group-tree paths used to find the group to peek.
     */
    public Group peek(int[][] gtPaths) throws DSException;

    public Group peek(int[][] gtPaths, boolean local) throws DSException;

    public Group fetchGroup();

    public JRecord fetchRecord();

    /**
     * The distance is counted from the current group.
     */
    public Group fetchGroup(int distanceToCurGroup);

    /**
     * fetchSibling(int index)
     * Fetch a sibling of current group under current parent. <p>
     *
     * @param dis int
     * @return Group
     */
    public Group fetchSibling(int dis);

    /**
     * peek out records at a sib group
     *
     * @param distanceToCurGroup,
     *                  -1 indicates pre group
     * @return Object
     */
    public Object peekOut(int distanceToCurGroup);

    /**
     * peek out records at a sib group
     *
     * @param distanceToCurGroup
     * @param distanceToCurRecord
     * @return Object
     */
    public Object peekOut(int distanceToCurGroup, int distanceToCurRecord);

    /**
     * groupnumber
     */
    public int groupNumber();

    /**
     * availgroupnumber
     */
    public int availGroupNumber();

    /**
     * Get the total group number of this group include all sub group and self
     */
    public int totalGroupNumber();

    /**
     * get this sort value
     */
    public DbValue getSortValue();

    /**
     * dump
     */
    public void dump(PrintWriter ps);

    /**
     * resetCursor
     */
    public void resetCursor();

    /**
     * break
     */
    public boolean isBreak();

    /**
     * Blocks until the whole group tree is ready to be read.
     */
    public void waitWholeReady();

    public GroupModel getGroupModel();

    /**
     * Reports whether the group has a global formula.
     */
    public boolean hasGlobalF();

    public DbValue getGroupName();

    /**
     * sizeofrecords
     */
    public int sizeOfRecords();

    /**
     * size of records of special leaf group
     *
     * @param leafIdx int the index of leaf group
     * @return int
     */
    public int sizeOfRecords(int leafIdx);

    /**
     * toString
     */
    public String toString();

    /**
     * peekout records
     */
    public Object peek(int distanceToCurRecord);

    /**
     * peek out records at a sib group
     *
     * @param distanceToCurGroup
     * @param distanceToCurRecord
     * @return Object
     */
    public Object peek(int distanceToCurGroup, int distanceToCurRecord);

    /**
     * size of all records can be peeked out
     *
     * @return int
     */
    public int size();

    /**
     * peek the first avail record in this group
     *
     * @param tempRecord JRecord
     * @return boolean
     */
    public boolean peekFirstAvailRecord(JRecord tempRecord);

    /**
     * peek the first record in this group
     *
     * @param tempRecord JRecord
     */
    public void peekFirstRecord(JRecord tempRecord);

    /**
     * peek the last record in this group
     *
     * @param tempRecord JRecord
     * @return boolean if this group has records
     */
    public boolean peekLastRecord(JRecord tempRecord);

    /**
     * peek the first record in this group
     *
     * @param distanceToCurGroup int
     * @return JRecord
     */
    public JRecord peekFirstRecord(int distanceToCurGroup);

    /**
     * peek the last record in this group
     *
     * @param distanceToCurGroup
     * @return JRecord
     */
    public JRecord peekLastRecord(int distanceToCurGroup);

    /**
     * duplicate
     * Create an new group that is a duplicated one of this group and holds one
     * record only. The record is located at current cursor.
     *
     * @return Group
     */
    public Group dup();

    /**
     * deepDup
     * Create an new group that is a duplicated one of this group.
     * The new group will be as same as this except the "availables".
     * All groups in the new group are set to available.
     * If this is a leaf group then the new group will hold all its records.
     * If this is a group without subgroups then the new group will hold all
     * itsrecords.
     * If this is a group with subgroups then the new group will be created from
     * every subgroup. In other words, every leaf group gotten from this will
     * hold its records in the final group.
     *
     * @return Group
     */
    public Group deepDup();

    /**
     * get leaf group list, ordered from right to left.
     *
     * @return List
     */
    public LeafGroupList[] getLGList();

    /**
     * getAllRecords
     * Operator peek's second parameter is a numeric, its function is to get record
     * value from the same layer group of current group. For most cases, it will
     * just return record value when distanceToCurRecord is 0. All other cases,
     * it must get record value from every leaf.
     * To improve efficiency, an array with all record values should be stored in
     * every group in variable. The array is initialized when operator peek is
     * called, and should be cleared in the end of current layer. The format
     * like this:
     * result[i][j] is the (j+1)th  record in ith group of current layer.
     * Actually, getAllRecords may be called on left most group.
     * For example:
     * 0G
     * 1G 1G
     * 2G 2G
     * /||||\          In XG, X stands for group level number and G stands for
     * rsrsrsrsrs       group number. Take group 2G for example, its upper layer
     * 0111222233              is 1G and left most subgroup is 2G. The recorcount of every leaf
     * node is like thelinein the picture.
     * The result of peek at this layer should be:
     * result[0][0] = 0    result[0][1] = 1
     * result[1][0] = 0    result[1][1] = 1
     * result[1][2] = 2    result[1][3] = 2
     * result[2][0] = 2    result[2][1] = 2
     * result[2][2] = 2    result[2][3] = 2
     * result[3][0] = 2    result[3][1] = 3
     * result[3][2] = 3    result[3][3] = 3
     * result[3][4] = 3    result[3][5] = 3
     */
    public int[] allRecords();

    /**
     * get all record numbersin this group.
     *
     * @param bufId
     */
    public int[] allRecords(int bufId);

    /**
     * Returns this group's branch index among its siblings.
     */
    public int getBranchIdx();

    /**
     * Returns the siblings of this group and may return null; callers treat null as empty.
     */
    public Vector getSiblings();

    /**
     * Only siblings that are currently marked available are returned.
     */
    public Vector getAvailSiblings();

    /**
     * Returns the group at position idx.
     */
    public Group get(int idx);

    /**
     * Returns the subgroups of this group and may return null; callers treat null as empty.
     */
    public Vector getSubgroups();

    /**
     * Only subgroups that are currently marked available are returned.
     */
    public Vector getAvailSubgroups();

    /**
     * Returns the children of this group.
     */
    public Vector getChildren();

    /**
     * Returns the next leaf group.
     */
    public Group nextLeaf();

    /**
     * Returns the indexes of the records in this group.
     */
    public IntVector getRecordIndexs();

    /**
     * Returns the buffer cursor over this group's records.
     */
    public JDbBufferCursor getDbBuffer();

    /**
     * Returns the parallel buffer over this group's records.
     */
    public JParallelDbBuffer getParaDbBuffer();

    /**
     * Tells whether the group holds no records.
     */
    public boolean isNoRecord();

    /**
     * The result is one of MIDGROUP, LEAFGROUP or GROUPEND.
     */
    public int getGroupType();

    /**
     * The locate pass calls this with 0 to rewind before a formula is evaluated.
     */
    public void setCursor(int cursor);

    /**
     * Clears the memory held by this group.
     */
    public void clearMem();

    /**
     * The result reflects the flag set by the locate pass; an unavailable group is hidden from the
     * available views.
     */
    public boolean isAvail();

    /**
     * isRecordPath chooses a path that goes down to the record rather than stopping at the group.
     */
    public int[][] getGroupPath(boolean isRecordPath);

}
