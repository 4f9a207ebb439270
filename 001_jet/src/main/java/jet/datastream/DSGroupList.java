/*
 * Serves group values for the records of one branch. Each leaf group is fetched from the
 * communicator the first time getValues asks for it and is then cached in its slot. getValues
 * fills a record from a leaf and every ancestor. peekGroupValues and peekGroupNames walk the same
 * parent chain to return values or names for a given number of levels.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/** Group list that loads the leaf groups of a branch from the communicator
 *  when they are first needed.
 */

public class DSGroupList implements Groupable {
    Vector groups;
    Communicator communicator;
    int branchIdx;

    public DSGroupList(Communicator communicator, int branchIdx, int size) {
        groups = new Vector(size);
        // setSize fills all slots with null, so elementAt works for any index below size, and a
        // null slot means that group is not loaded yet.
        groups.setSize(size);
        this.branchIdx = branchIdx;
        this.communicator = communicator;
    }

    @Override
    public void getValues(int index, Record r) {
        DSLeafGroup group = (DSLeafGroup) groups.elementAt(index);
        if (group == null) {
            // Only the first access for an index reaches the communicator; the result is cached
            // for later calls.
            group = communicator.getGroupBranch(branchIdx, index);
            groups.setElementAt(group, index);
        }
        // Walks from the leaf up to the root, so when two levels share a column, the higher
        // ancestor's value is the one left in the record.
        while (group != null) {
            group.fillRecord((JRecord) r);
            group = group.parent;
        }
    }

    @Override
    public void getValuesByRecordNumber(Record checkValue) {
        throw new RuntimeException("Can not access this method on client commuicator. Record number is " + checkValue.getRecordIndex());
    }

    @Override
    public int size() {
        return groups.size();
    }

    @Override
    public DbValue[] peekGroupValues(int recno, int levels) throws DSException {
        Integer[] parms = null;
        // Reads the slot without loading it; any failure below, such as an empty slot or climbing
        // past the root, becomes DSException 4080 carrying recno and levels.
        DSLeafGroup group = (DSLeafGroup) groups.elementAt(recno);
        try {
            int tlevel = 0;
            DSLeafGroup group1 = group;
            while (group1.getParent() != null) {
                group1 = group1.getParent();
                tlevel++;
            }
            // tlevel counts ancestors minus levels, which is the number of steps to climb.
            // Example: leaf L, parents P1 and P2, root R gives 3; levels 2 climbs 1 step and
            // returns P1 then P2.
            tlevel = tlevel - levels;
            group1 = group;
            while (tlevel > 0) {
                group1 = group1.getParent();
                tlevel--;
            }
            DbValue[] gvlues = new DbValue[levels];
            for (int i = 0; i < gvlues.length; i++) {
                gvlues[i] = group1.getGroupValue();
                group1 = group1.getParent();
            }
            return gvlues;
        } catch (Exception e) {
            parms = new Integer[]{new Integer(recno), new Integer(levels)};
            throw new DSException(4080, parms, e);
        }
    }

    @Override
    public int[][] peekGroupLocation(int recno, int levels) throws DSException {
        return null;
    }

    @Override
    public String[] peekGroupNames(int recno, int levels) throws DSException {
        Integer[] parms = null;
        DSLeafGroup group = (DSLeafGroup) groups.elementAt(recno);

        try {
            int tlevel = 0;
            DSLeafGroup group1 = group;
            while (group1.getParent() != null) {
                group1 = group1.getParent();
                tlevel++;
            }
            // Same walk as peekGroupValues, but collects names, which fall back to the group value
            // text.
            tlevel = tlevel - levels;
            group1 = group;
            while (tlevel > 0) {
                group1 = group1.getParent();
                tlevel--;
            }
            String[] gvlues = new String[levels];
            for (int i = 0; i < gvlues.length; i++) {
                gvlues[i] = group1.getDSGroupName();
                group1 = group1.getParent();
            }
            return gvlues;
        } catch (Exception e) {
            parms = new Integer[]{new Integer(recno), new Integer(levels)};
            throw new DSException(4080, parms, e);
        }
    }
}
