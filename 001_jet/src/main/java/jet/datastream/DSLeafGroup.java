/*
 * Node of a group tree that holds one group's column values and links to its parent and children.
 * fillRecord copies those values into a record, and DSGroupList calls it up the parent chain to
 * fill every level. Groups of other branches are kept as siblings and chosen by get. Record counts
 * are kept as a total and optionally per branch. Names come from an explicit name, the group
 * value, or Report when there is no group value.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;

public class DSLeafGroup implements Containable {
    DSGroupModel groupModel;
    DSLeafGroup parent;
    //group by column values
    DbValue[] values;
    /**
     * Extra column values, set only when the group model lists extra columns.
     */
    DbValue[] dbValues;

    /**
     * A null value marks the group that spans the whole report.
     */
    public DbValue groupValue;

    Vector children;

    private int recordCount = 0;
    /**
     * Maps an Integer branch number to an Integer record count for sizeOfRecords(int).
     */
    private Hashtable branchToRecordSize;
    private String dsGroupName;

    /**
     * A capacity of 0 leaves values null, so fillRecord writes no group-column values.
     */
    public DSLeafGroup(int capacity) {
        if (capacity != 0)
            values = new DbValue[capacity];
    }

    public DSLeafGroup(int capacity, DSGroupModel groupModel, DbValue groupValue) {
        if (capacity != 0)
            values = new DbValue[capacity];
        this.groupModel = groupModel;
        this.groupValue = groupValue;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setBranchToRecordSize(Hashtable hs) {
        this.branchToRecordSize = hs;
    }

    void fillRecord(JRecord record) {
        int i;
        if (values != null) {
            for (i = 0; i < values.length; i++) {
                // Group values are written only for columns whose name exists in the record's
                // model; the dbValues loop below writes without that check.
                if (record.getRecordModel().indexOfCell(values[i].getColDesc().colName) != -1) {
                    record.getCell(values[i].getColDesc()).set(values[i]);
                }
            }
        }
        if (dbValues != null) {
            for (i = 0; i < dbValues.length; i++) {
                record.getCell(dbValues[i].getColDesc()).set(dbValues[i]);
            }
        }
    }

    public void add(DSLeafGroup child) {
        if (children == null) {
            children = new Vector();
        }
        // Since equals is not overridden, only the same instance counts as present. setParent
        // links the child back so parent walks reach this group.
        if (!children.contains(child)) {
            children.addElement(child);
            child.setParent(this);
        }
    }

    @Override
    public Vector getChildren() {
        return children;
    }

    public DSLeafGroup getParent() {
        return parent;
    }

    public void setParent(DSLeafGroup parent) {
        this.parent = parent;
    }

    public DbValue[] getValues() {
        return values;
    }

    public DbValue[] getDbValues() {
        return dbValues;
    }

    public DbValue getGroupValue() {
        return groupValue;
    }

    public String getEncodedGroupName(String charset) {
        if (groupValue == null) {
            return "Report"; //special case for everything group
        } else {
            // Only character values are decoded from raw bytes with charset. An unknown charset, a
            // null charset or a non-character value falls back to toString.
            if ((groupValue instanceof DbChar) && charset != null) {
                try {
                    return new String(((DbChar) groupValue).getRaw(), charset);
                } catch (UnsupportedEncodingException ex) {
                    return groupValue.toString();
                }
            }
            return groupValue.toString();
        }
    }


    public String getGroupName() {
        if (groupValue == null) {
            return "Report";  //special case for everything group
        } else {
            return groupValue.toString();
        }
    }

    public String getGroupBy() {
        return groupModel.groupBy;
    }

    public int sizeOfRecords() {
        return recordCount;
    }

    public int sizeOfRecords(int branchIdx) {
        // The table must contain the requested branch; branch -1 or no table returns the total
        // count.
        if (branchIdx != -1 && branchToRecordSize != null) {
            return ((Integer) branchToRecordSize.get(new Integer(branchIdx))).intValue();
        } else {
            return recordCount;
        }
    }

    public DSGroupModel getGroupModel() {
        return groupModel;
    }

    int branchIdx = -1;
    /**
     * siblingIdxs and siblingGroups are parallel vectors: entry i of one is the branch of entry i
     * of the other.
     */
    Vector siblingIdxs;
    Vector siblingGroups;

    public void setBranchIdx(int branchIdx) {
        this.branchIdx = branchIdx;
    }

    public int getBranchIdx() {
        return this.branchIdx;
    }

    public void addSibling(int branch, DSLeafGroup sibling) {
        if (siblingIdxs == null) {
            siblingIdxs = new Vector();
            siblingGroups = new Vector();
        }
        // Duplicates are not checked, so indexOf in get finds the first sibling added for a
        // branch.
        siblingIdxs.add(new Integer(branch));
        siblingGroups.add(sibling);
    }

    public DSLeafGroup get(int branch) {
        // Resolution order: this group for branch -1, its own branch or no siblings; then the
        // sibling registered for the branch; then the first sibling whose model lists it as a
        // child branch; otherwise this group.
        if (branch == -1 || branch == branchIdx || siblingIdxs == null) {
            return this;
        } else {
            int idx = siblingIdxs == null ? -1 : siblingIdxs.indexOf(new Integer(branch));
            if (idx != -1) {
                return (DSLeafGroup) siblingGroups.elementAt(idx);
            } else {
                int size = siblingGroups.size();
                for (int i = 0; i < size; i++) {
                    DSLeafGroup dslg = (DSLeafGroup) siblingGroups.elementAt(i);
                    if (dslg.groupModel.isChildBranch(branch)) {
                        return dslg;
                    }
                }
                return this;
            }
        }
    }

    public void setDSGroupName(String name) {
        this.dsGroupName = name;
    }

    /**
     * An explicit name wins; otherwise the group value text, or Report for the whole-report group.
     */
    public String getDSGroupName() {
        if (dsGroupName == null) {
            return getGroupName();
        } else {
            return dsGroupName;
        }
    }
}
