/*
 * Marks which nodes of a group tree are available for a go-to request and, when a formula is
 * given, attaches it to the root and resets cursors across the tree. doProcess picks the path:
 * with locate info it clears availability on the whole tree, runs locateGroups, then flags the
 * model's data as changed; otherwise it makes everything available and runs only the formula pass.
 * locateGroups drives the recursive add walk, which fills the two lists with matching nodes level
 * by level. It then either throws when nothing was located or marks the ancestors of each located
 * node available. The lists live on the instance and are recreated for each locate run.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

public class GoProcessor {

    /**
     * Nodes matched at the final requested level with the earlier levels matched above them; these
     * nodes and their descendants become available.
     */
    private ArrayList locatedGroups;
    /**
     * Nodes matched at an earlier level, or at the last level but rejected; hasAncestorsInMatched
     * counts these.
     */
    private ArrayList matchedGroups;

    private static DSLog logger = DSLog.getDSLog(GoProcessor.class.getName());

    public void doProcess(GoToInfo goInfo, Group root, JavaFormula formula, boolean hasFormula) throws DSException {
        if (goInfo == null) {
            if (hasFormula)
                locateGroups(null, null, root, formula, hasFormula, false);
        } else {
            if (goInfo.isNeedLocate()) {
                ((GroupImpl)root).setAllAvail(false);
                // locateSingleValue makes add accept only the first node found at the final level.
                locateGroups(goInfo.getGroupIndexs(), goInfo.getLocateValues(), root, formula, hasFormula, goInfo.locateSingleValue());
                root.getGroupModel().setDataChanged(true);
            }else{
                ((GroupImpl)root).setAllAvail(true);
                if (hasFormula)
                    locateGroups(null, null, root, formula, hasFormula, false);
            }
        }
    }

    private void locateGroups(int[] groupIndexes, final DbValue[] values, Group top, JavaFormula javaFormula, boolean hasFormula, boolean locateSingleValue)
            throws DSException
    {
        GroupImpl groupNode         = (GroupImpl) top;
        // A null or empty index array means only the formula pass runs, so no lists are created
        // and no error can be thrown.
        boolean   hasLocateOperator = (groupIndexes != null) && (groupIndexes.length > 0);

        if (hasFormula)
            groupNode.setJavaFormula(javaFormula);

        if (hasLocateOperator) {
            locatedGroups = new ArrayList();
            matchedGroups = new ArrayList();
        }
        if (hasFormula || hasLocateOperator)
            add(hasFormula, hasLocateOperator, groupIndexes, values, groupNode, false, 0, locateSingleValue);

        if (hasLocateOperator) {
            int locatedGroupSize = locatedGroups.size();
            // Nothing matched, so the message arguments join the indexes and values with ';'. For
            // example, indexes {1,2} with values A and B give "1;2;" and "A;B;". values is read at
            // every index position, so it must be at least as long as groupIndexes.
            if (locatedGroupSize <= 0) {
                String locatedIndexes = "";
                for (int i = 0; i < groupIndexes.length; i++) {
                    locatedIndexes += (new Integer(groupIndexes[i])).toString() + ";";
                }

                String vs = "";
                for (int j = 0; j < groupIndexes.length; j++) {
                    vs += values[j] + ";";
                }
                groupNode.setAllAvail(false);
                groupNode.setAvail(false);
                throw new DSException(4081, new Object[]{locatedIndexes, vs});
            } else {
                for (int i = 0; i < locatedGroupSize; i++) {
                    markAncestorsAvail((GroupImpl) locatedGroups.get(i));
                }
            }
        }
    }

    /**
     * Depth-first walk over subgroups, then siblings. matchedb is the next position in
     * groupIndexes to match. avail says whether a located node lies above this one, and it becomes
     * this node's availability.
     */
    private void add(boolean hasFormula, boolean hasLocateOperator, int[] groupIndexes, DbValue[] values, GroupImpl groupNode, boolean avail, int matchedb,
                     boolean locateSingleValue)
    {
        boolean pathMatched = false;
        boolean plusb       = false;

        if (hasFormula) {
            groupNode.setCursor(0);
        }

        if (hasLocateOperator) {
            groupNode.setAvail(avail);
            DbValue   groupValue      = groupNode.getGroupValue();
            GroupModel groupModel     = groupNode.getGroupModel();
            Group     parent          = groupNode.getParent();
            // A node is a candidate when positions remain and its group model's index is the one
            // expected at this position. A null group value, or the root (no parent), matches
            // without comparing values.
            boolean   maybeMarkedAnsb = (matchedb <= groupIndexes.length - 1) &&
                    (groupModel.getGroupIndex() == groupIndexes[matchedb]);
            if (maybeMarkedAnsb && ((groupValue == null) || (parent == null) || (groupValue.compareTo(values[matchedb]) == 0))) {
                // Located only at the last position, only when single-value mode has not already
                // found a node, and only when exactly length-1 ancestors were recorded as matched.
                // For example, with two indexes the node needs one matched ancestor.
                if ((matchedb == groupIndexes.length - 1) &&
                        ((!locateSingleValue) || (locatedGroups.size() == 0)) &&
                        hasAncestorsInMatched(groupIndexes.length, groupNode))
                {
                    pathMatched = true;
                    groupNode.setAvail(pathMatched);
                    locatedGroups.add(groupNode);
                } else {
                    plusb = true;
                    matchedGroups.add(groupNode);
                }
                matchedb++;
            }
        }
        // Once a node is located, every descendant is passed avail true.
        pathMatched = avail || pathMatched;
        Vector subs   = groupNode.getSubgroups();
        int iSize1  = subs != null ? subs.size() : 0;
        for (int i = 0; i < iSize1; i++) {
            add(hasFormula, hasLocateOperator, groupIndexes, values, (GroupImpl) subs.elementAt(i), pathMatched, matchedb, locateSingleValue);
        }
        Vector bros   = groupNode.getSiblings();
        int iSize2  = bros != null ? bros.size() : 0;
        for (int i = 0; i < iSize2; i++) {
            GroupImpl b = ((GroupImpl) bros.elementAt(i));
            // When this node consumed a match level, siblings are visited with the level stepped
            // back by one, because they do not share this node's match. Every sibling is visited
            // at that same level.
            add(hasFormula, hasLocateOperator, groupIndexes, values, b, pathMatched, plusb ? matchedb - 1 : matchedb, locateSingleValue);
        }
    }

    /**
     * Counts the ancestors of groupNode that contains finds in matchedGroups (using equals) and
     * requires exactly size-1 of them.
     */
    private boolean hasAncestorsInMatched(int size, Group groupNode) {
        int     matched = 0;
        Group root    = groupNode.getParent();
        while (root != null) {
            if (matchedGroups.contains(root))
                matched++;
            root = root.getParent();
        }
        return matched == (size - 1);
    }

    /**
     * Makes the target's brother available, then climbs: each parent is marked, and when a parent
     * has a brother, that brother is marked too and the climb continues from the brother's parent.
     */
    private void markAncestorsAvail(GroupImpl target) {
        GroupImpl parent = (GroupImpl) target.getParent();
        if (target.getBrother() != null)
            target.getBrother().setAvail(true);

        while (parent != null) {
            parent.setAvail(true);
            if (parent.getBrother() != null) {
                parent = parent.getBrother();
                parent.setAvail(true);
            }
            parent = (GroupImpl) parent.getParent();
        }
    }

}
