/*
 * Describes one group level and builds empty DSLeafGroup shells for it. makeGroup creates DbValues
 * for the group-by column, each group column and each optional extra column. Their column
 * descriptions come from the given cursor, or from the branch's parallel buffer when a branch and
 * buffers are set. Those setters must run before makeGroup for it to use them. The group-by name
 * is fixed by the first call.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;

public class DSGroupModel {
    int[] colIndexs;
    int[] dbColIndexs;
    int groupByIndex;

    public DSGroupModel(int[] colIndexs, int groupByIndex) {
        this.colIndexs = colIndexs;
        this.groupByIndex = groupByIndex;
    }

    public void setParallelBuffers(JDbBufferCursor[] buffers) {
        this.parallelBuffers = buffers;
    }

    public int[] getColIndexs() {
        return colIndexs;
    }

    public int[] getDbColIndexs() {
        return dbColIndexs;
    }

    public void setDbColIndexs(int[] colIndexs) {
        this.dbColIndexs = colIndexs;
    }

    public int getGroupByIndex() {
        return groupByIndex;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String gbName) {
        this.groupBy = gbName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public DSLeafGroup makeGroup(JDbBufferCursor buffer) {
        DSLeafGroup group = new DSLeafGroup(colIndexs.length);
        DbColDesc[] colDescs;
        // Both a branch and parallel buffers must be set to read descriptions from
        // parallelBuffers[branchIdx].
        if (branchIdx != -1 && parallelBuffers != null) {
            colDescs = parallelBuffers[branchIdx].getRecordModel().getColDescs();
        } else {
            colDescs = buffer.getRecordModel().getColDescs();
        }
        // A value of -1 leaves groupValue null, which DSLeafGroup names Report. Below -1 gives a
        // character value for column -groupByIndex - 1, so -3 means column 2. A value of 0 or more
        // copies that column's description.
        if (groupByIndex != -1) {//don't group is special case
            if (groupByIndex < -1) {  //indexes below -1 encode the column index as -(index + 1)
                DbColDesc cd = new DbColDesc(DbValue.CHAR_DESC);
                group.groupValue = DbValue.makeDbValue(cd);
                cd.setColIndex(-1 * groupByIndex - 1);
            } else {
                group.groupValue = DbValue.makeDbValue(colDescs[groupByIndex]);
            }
        } else {
            group.groupValue = null;
        }

        if (colIndexs.length != 0) {
            for (int i = 0; i < colIndexs.length; i++) {
                // A per-column branch other than -1 takes the description at colIndexs[i] from
                // that branch's buffer, so groupLevelBranchIdx needs at least as many entries as
                // colIndexs.
                if (groupLevelBranchIdx != null && parallelBuffers != null && groupLevelBranchIdx[i] != -1) {
                    group.values[i] = DbValue.makeDbValue(parallelBuffers[groupLevelBranchIdx[i]].getRecordModel().getColDescs()[colIndexs[i]]);
                } else {
                    group.values[i] = DbValue.makeDbValue(colDescs[colIndexs[i]]);
                }
            }
        }
        // Extra columns always use colDescs and never a per-column branch.
        if (dbColIndexs != null && dbColIndexs.length != 0) {
            group.dbValues = new DbValue[dbColIndexs.length];
            for (int i = 0; i < dbColIndexs.length; i++) {
                group.dbValues[i] = DbValue.makeDbValue(colDescs[dbColIndexs[i]]);
            }
        }
        // groupBy is assigned only while it is null. The first call's name, or one given through
        // setGroupBy, therefore stays for every later group.
        if (groupBy == null) {
            if (groupByIndex == -1) {
                groupBy = "Report"; //$NON-NLS-1$
            } else if (groupByIndex < -1) {
                groupBy = colDescs[-1 * groupByIndex - 1].getColName();
            } else {
                groupBy = colDescs[groupByIndex].getColName();
            }
        }
        // The group reads its groupBy name and child branches through this back reference.
        group.groupModel = this;
        return group;
    }


    public void setTOCParams(String groupMask, boolean underline) {
        this.groupMask = groupMask;
        this.underline = underline;
    }

    public String getGroupMask() {
        return groupMask;
    }

    public boolean getUnderline() {
        return underline;
    }

    String groupBy;
    String groupMask;
    boolean underline;
    int level;
    int branchIdx = -1;
    int[] groupLevelBranchIdx;
    int[] childBranches;
    /**
     * Indexed by branch number, both through branchIdx and through entries of groupLevelBranchIdx.
     */
    JDbBufferCursor[] parallelBuffers;

    public void setBranchIdx(int branchIdx) {
        this.branchIdx = branchIdx;
    }

    public int getBranchIdx() {
        return this.branchIdx;
    }

    public void setGroupLevelBranchIdx(int[] idx) {
        groupLevelBranchIdx = idx;
    }

    public void setChildBranches(int[] branches) {
        childBranches = branches;
    }

    /**
     * True for this model's own branch or for any branch listed in childBranches; DSLeafGroup.get
     * uses it to choose a sibling.
     */
    public boolean isChildBranch(int branch) {
        if (branch == branchIdx) {
            return true;
        } else {
            if (childBranches != null) {
                int size = childBranches.length;
                for (int i = 0; i < size; i++) {
                    if (childBranches[i] == branch) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
