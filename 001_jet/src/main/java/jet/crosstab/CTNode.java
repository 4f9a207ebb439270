/*
 * Holds one node of a header tree whose children are keyed by record values and kept in ascending,
 * descending or arrival order according to the child definition's order code. getOrAddChild finds
 * or inserts a child by key, or by key plus a pair key, leaving the position in foundIndex, and
 * seeds new children with width values read from the record. Path, keys, coordinates and
 * descendant counts are computed on first request and cached. traverse walks the subtree without
 * recursion and, through visit, either lays out header cells and column paths on a stack-supplied
 * grid or pairs each node with the nodes of another tree to run the matching group step.
 */
package jet.crosstab;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.util.Counter;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.IntStack;

public class CTNode {
    DbValueable key;
    DbValueable pairKey = null;
    /**
     * Holds NUM_OF_COL_BIND_VALUES slots; slot COL_BIND_WIDTH gets an int[] with one width per
     * bind column, filled by setColBindValues.
     */
    private Object[] colBindValues = null;
    private Object[] rowBindValues = null;
    CTNode parent;
    Vector children;
    CTHdrDef hdrDef;
    CTHdrDef childDef;
    private int measureNum;
    private boolean measureTitleFirst;

    /**
     * -1 means not yet computed; getDescendantCount and getNumOfNodes compute it once and reuse
     * it, so once set it does not follow later child additions.
     */
    private int descendantCount = -1;

    public static final int COL_BIND_WIDTH = 0;
    public static final int NUM_OF_COL_BIND_VALUES = 1;
    public static final int NUM_OF_ROW_BIND_VALUES = 0;

    /**
     * indexType values for traverse: PREORDER calls only enter, ENDORDER only visit, BOTHORDER
     * both.
     */
    public static final int PREORDER = -1;
    public static final int ENDORDER = 1;
    public static final int BOTHORDER = 0;

    static IntKeyHashtable orderCodes = new IntKeyHashtable();

    static {
        orderCodes.put(1, new Integer(1));
        orderCodes.put(2, new Integer(2));
        orderCodes.put(-1, new Integer(-1));
    }

    /**
     * Result of the last searchChild or containsChildKeyPair call: the matching child's index, or
     * the index where a new child belongs. Callers read it right after the search, so no other
     * search on this node may run in between.
     */
    private int foundIndex;

    public CTNode(DbValueable key, DbValueable pairKey, CTHdrDef childDef, CTNode parent) {
        if (key != null)
            this.key = (DbValueable) key.clone();
        this.childDef = childDef;
        this.parent = parent;
        if (pairKey != null)
            this.pairKey = (DbValueable) pairKey.clone();
    }

    /**
     * Unlike the four-argument form, this one also sets hdrDef, which getTotalDesc and getHdrDef
     * read.
     */
    public CTNode(DbValueable key, DbValueable pairKey, CTHdrDef childDef, CTHdrDef hdrDef, CTNode parent) {
        if (key != null)
            this.key = (DbValueable) key.clone();
        this.hdrDef = hdrDef;
        this.childDef = childDef;
        this.parent = parent;
        if (pairKey != null)
            this.pairKey = (DbValueable) pairKey.clone();
    }

    /**
     * Returns the child for key, creating it at the ordered insertion point when absent; the
     * search uses this node's childDef, while the new child gets the given childDef for its own
     * children and hdrDef as its definition. When a record is given, a new child's bind values are
     * read from it; an existing child is returned untouched.
     */
    CTNode getOrAddChild(DbValueable key, DbValueable pairKey, DbRecordable record, int[][] colBindIndexes,
                         Object[][] colDefaultValues, CTHdrDef childDef, CTHdrDef hdrDef, boolean rowBind) {
        if (children == null)
            children = new Vector();
        // Without a pair key the child is matched and placed by key alone; with one, it is matched
        // by key but placed by pair key.
        if (pairKey == null) {
            if (!searchChild(key)) {
                CTNode child = new CTNode(key, pairKey, childDef, hdrDef, this);
                if (record != null) {
                    if (!rowBind) {
                        child.setColBindValues(record, colBindIndexes, colDefaultValues);
                    } else {
                        child.setRowBindValues(record, colBindIndexes, colDefaultValues);
                    }
                }
                // foundIndex from the failed search is the slot that keeps the children in order,
                // so inserting there leaves the list sorted.
                children.insertElementAt(child, foundIndex);
            }
        } else {
            if (!containsChildKeyPair(key, pairKey)) {
                CTNode child = new CTNode(key, pairKey, childDef, hdrDef, this);
                if (record != null) {
                    if (!rowBind) {
                        child.setColBindValues(record, colBindIndexes, colDefaultValues);
                    } else {
                        child.setRowBindValues(record, colBindIndexes, colDefaultValues);
                    }
                }
                children.insertElementAt(child, foundIndex);
            }
        }
        // Serves both branches because a successful search leaves foundIndex on the match and an
        // insertion puts the new child at foundIndex.
        return (CTNode) children.elementAt(foundIndex);
    }

    /**
     * A root is never a leaf, even with no children, because its layer is 0.
     */
    public final boolean isLeaf() {
        return getLayer() > 0 && (children == null || children.size() == 0);
    }

    public final boolean isRoot() {
        return getLayer() == 0;
    }

    public Object getTotalDesc() {
        return hdrDef.getTotalDesc();
    }

    /**
     * Sets foundIndex to the matching child's index and returns true, or to the insertion index
     * and returns false. Order code 3 keeps arrival order by linear scan, so a miss leaves
     * foundIndex at the list size and the new child is appended; codes 0 and 1 use a binary
     * search.
     */
    private boolean searchChild(DbValueable key) {
        foundIndex = 0;
        if (children.size() == 0)
            return false;
        int order = childDef.getOrder();
        if (order == 3) {
            for (int n = children.size(), i = 0; i < n; i++) {
                if (childAt(foundIndex).key.compareTo(key) == 0)
                    return true;
                foundIndex++;
            }
            return false;
        }
        // Example with order 0 and keys [10, 20, 30], searching 25: mid 1 gives comp 1, so low
        // becomes 2; mid 2 gives comp -1 with foundIndex equal to low, so the loop stops at 2 and
        // 25 goes before 30.
        int low = 0;
        int high = children.size() - 1;
        do {
            foundIndex = (low + high) / 2;
            int comp = key.compareTo(childAt(foundIndex).key);
            if (comp == 0)
                return true;
            // comp is matched against exactly -1 and 1, so compareTo must return those values; for
            // order 0 a smaller key moves left (ascending), for order 1 a larger key moves left
            // (descending).
            if (order == 0 && comp == -1 || order == 1 && comp == 1) {
                if (foundIndex != low) {
                    high = foundIndex - 1;
                    continue;
                }
            } else {
                if (foundIndex != high) {
                    low = foundIndex + 1;
                    continue;
                }
                // The key belongs after the last candidate, e.g. searching 35 in [10, 20, 30] ends
                // on index 2 and steps to 3, appending it.
                foundIndex++;
            }
            break;
        } while (true);
        return false;
    }

    /**
     * Returns true only when a child with an equal key exists, found by linear scan; otherwise
     * foundIndex becomes the insertion point by pairKey, so children sort by pair key while being
     * identified by key.
     */
    private boolean containsChildKeyPair(DbValueable key, DbValueable pairKey) {
        foundIndex = 0;
        if (children.size() == 0)
            return false;
        for (int n = children.size(), i = 0; i < n; i++) {
            if (childAt(foundIndex).key.compareTo(key) == 0)
                return true;
            foundIndex++;
        }
        // Reached only after the scan missed, with foundIndex equal to the list size, so order 3
        // appends.
        int order = childDef.getOrder();
        if (order == 3) {
            return false;
        }
        int low = 0;
        int high = children.size() - 1;
        do {
            foundIndex = (low + high) / 2;
            int comp = pairKey.compareTo(childAt(foundIndex).pairKey);
            // An equal pair key under a different key is not a match; the new child is inserted at
            // that position.
            if (comp == 0)
                return false;
            if (order == 0 && comp == -1 || order == 1 && comp == 1) {
                if (foundIndex != low) {
                    high = foundIndex - 1;
                    continue;
                }
            } else {
                if (foundIndex != high) {
                    low = foundIndex + 1;
                    continue;
                }
                foundIndex++;
            }
            break;
        } while (true);
        return false;
    }

    public final CTNode childAt(int index) {
        return (CTNode) children.elementAt(index);
    }

    public final int getChildrenSize() {
        return children == null ? 0 : children.size();
    }

    /**
     * Gives e.g. Root->A->B for a node two levels below the root.
     */
    public String toString() {
        DbValueable keys[] = getKeys();
        StringBuffer buffer = new StringBuffer("Root");
        for (int i = 0; i < keys.length; i++) {
            buffer.append("->");
            buffer.append(keys[i]);
        }
        return buffer.toString();
    }

    /**
     * Keys of the nodes from the first level below the root down to this node, so the root's array
     * is empty and the length is the node's layer; computed once from getPath and cached.
     */
    public DbValueable[] getKeys() {
        if (keys == null) {
            Vector path = getPath();
            int size = path.size() - 1;
            keys = new DbValueable[size];
            for (int i = 0; i < size; i++) {
                keys[i] = ((CTNode) path.elementAt(i + 1)).key;
            }
        }
        return keys;
    }

    /**
     * For each step of the path, the child's position under its parent as found by indexOf, so it
     * follows the children's order at the first call; e.g. root->A->B with A second under the root
     * and B first under A gives [1, 0].
     */
    public int[] getCoord() {
        if (coord == null) {
            Vector path = getPath();
            int size = path.size() - 1;
            coord = new int[size];
            for (int i = 0; i < size; i++) {
                coord[i] = ((CTNode) path.elementAt(i)).indexOf((CTNode) path.elementAt(i + 1));
            }
        }
        return coord;
    }

    private DbValueable keys[];
    private int coord[];
    private Vector path;

    public final int getLayer() {
        return getKeys().length;
    }

    /**
     * Root-first list ending with this node, built by prepending while following parent links;
     * cached on first use.
     */
    public Vector getPath() {
        if (path == null) {
            path = new Vector();
            CTNode temp = this;
            do {
                path.insertElementAt(temp, 0);
                temp = temp.parent;
            } while (temp != null);
        }
        return path;
    }

    /**
     * Re-runs the child search with the node's own key and pair key, so node must be a child of
     * this node or a RuntimeException is thrown; with a pair key the index comes from the key
     * scan.
     */
    public int indexOf(CTNode node) {
        if (!(node.pairKey == null ? searchChild(node.key) : containsChildKeyPair(node.key, node.pairKey))) {
            throw new RuntimeException();
        } else {
            return foundIndex;
        }
    }

    private void enter(int action, Stack stack, boolean rowBind) {
    }

    /**
     * Depth-first walk of this subtree: hStack holds the ancestors being walked and iStack the
     * child index to resume at in each. With rowBind each node is handled when first reached,
     * before its children; without it, enter runs when a child is reached and visit after all its
     * children, so the start node is only visited, last.
     */
    void traverse(int indexType, int action, Stack stack, boolean rowBind) {
        Stack hStack = new Stack();
        IntStack iStack = new IntStack();
        int index = 0;
        int measureColNum = 0;
        CTNode node = this;
        if (rowBind) {
            measureColNum = 1;
            // On the root with measureTitleFirst set, the whole walk repeats measureNum times,
            // e.g. 3 measures visit every node three times; measureNum 0 walks nothing.
            if (measureTitleFirst && isRoot()) {
                measureColNum = measureNum;
            }
            for (int m = 0; m < measureColNum; ++m) {
                int startCount = m;
                do {
                    // each further measure walks the tree again from this node, once
                    if (m > 0 && m == startCount) {
                        hStack = new Stack();
                        iStack = new IntStack();
                        index = 0;
                        node = this;
                        startCount = -1;
                    }
                    // index 0 means the node was just reached, so it is handled once and not again
                    // when returning from each child.
                    if (index == 0) {
                        if (indexType <= CTNode.BOTHORDER)
                            node.enter(action, stack, rowBind);
                        if (indexType >= CTNode.BOTHORDER)
                            node.visit(action, stack, rowBind);
                    }
                    // All children done: resume the parent at its next child, or stop when the
                    // start node is finished.
                    if (node.children == null || index >= node.children.size()) {
                        if (hStack.size() == 0)
                            break;
                        node = (CTNode) hStack.pop();
                        index = iStack.pop();
                        index++;

                    } else {
                        hStack.push(node);
                        iStack.push(index);
                        node = node.childAt(index);
                        index = 0;
                    }

                } while (true);
            }
        } else {
            measureColNum = 1;
            if (measureTitleFirst && isRoot()) {
                measureColNum = measureNum;
            }
            for (int m = 0; m < measureColNum; ++m) {
                int startCount = m;
                do {
                    // each further measure walks the tree again from this node, once
                    if (m > 0 && m == startCount) {
                        hStack = new Stack();
                        iStack = new IntStack();
                        index = 0;
                        node = this;
                        startCount = -1;
                    }
                    // Descend first; a node is visited only once this test fails, i.e. after all
                    // its children are done.
                    if (node.children != null && index < node.children.size()) {
                        hStack.push(node);
                        iStack.push(index);
                        node = node.childAt(index);
                        index = 0;
                        if (indexType <= CTNode.BOTHORDER)
                            node.enter(action, stack, false);
                        continue;
                    }
                    if (indexType >= CTNode.BOTHORDER) {
                        node.visit(action, stack, false);
                    }
                    if (hStack.size() == 0)
                        break;
                    node = (CTNode) hStack.pop();
                    index = iStack.pop();
                    index++;

                } while (true);
            }
        }
    }

    /**
     * Action 1 runs the cross walk and group steps, action 2 lays out header cells; any other
     * value, such as dump's -1, does nothing.
     */
    private void visit(int action, Stack stack, boolean rowBind) {
        switch (action) {
            case 1: {
                // The flag on top says which side of the cross walk this node is on. TRUE marks an
                // outer node; the entries below are, from the top, traverse order, adjacency flag,
                // group table, cross root and offset index.
                if ((Boolean) stack.pop()) {
                    Integer traverseOrder = (Integer) stack.elementAt(stack.size() - 1);
                    Boolean adjacentType = (Boolean) stack.elementAt(stack.size() - 2);
                    Hashtable groups = (Hashtable) stack.elementAt(stack.size() - 3);
                    CTNode crossRoot = (CTNode) stack.elementAt(stack.size() - 4);
                    Integer offsetIndex = (Integer) stack.elementAt(stack.size() - 5);
                    // Pushes this node and FALSE so each node of the cross root's walk finds its
                    // partner and takes the other branch; the two pops then restore the layout and
                    // TRUE is pushed back for the next outer node.
                    stack.push(this);
                    stack.push(Boolean.FALSE);
                    crossRoot.traverse(traverseOrder.intValue(), action,
                            stack, false);
                    stack.pop();
                    stack.pop();
                    stack.push(Boolean.TRUE);
                } else {
                    // FALSE marks a node of the inner walk; the partner pushed by the outer node
                    // is on top, with the same five entries beneath it.
                    CTNode crossNode = (CTNode) stack.elementAt(stack.size() - 1);
                    Integer traverseOrder = (Integer) stack.elementAt(stack.size() - 2);
                    Boolean adjacentType = (Boolean) stack.elementAt(stack.size() - 3);
                    Hashtable groups = (Hashtable) stack.elementAt(stack.size() - 4);
                    CTNode crossRoot = (CTNode) stack.elementAt(stack.size() - 5);
                    Integer offsetIndex = (Integer) stack.elementAt(stack.size() - 6);
                    CTGroup group = null;

                    // adjacentType picks which node comes first in the group key, so the lookup
                    // matches only groups stored under that order.
                    if (adjacentType.booleanValue())
                        group = (CTGroup) groups.get(CTGroup.keyOf(crossNode, this));
                    else
                        group = (CTGroup) groups.get(CTGroup.keyOf(this, crossNode));
                    // A pair with no group is skipped.
                    if (group != null)
                        group.runStep(offsetIndex.intValue(), stack);
                    // Puts back the flag popped above, keeping the stack depth unchanged for the
                    // next node.
                    stack.push(Boolean.FALSE);
                }
                break;
            }
            // Stack entries 0 to 2 are the cell grid, a counter of columns filled so far, and the
            // array mapping each column to its node; each visited node uses one column.
            case 2: {
                CTHdrCell cells[][] = (CTHdrCell[][]) stack.elementAt(0);
                Counter counter = (Counter) stack.elementAt(1);
                CTNode paths[] = (CTNode[]) stack.elementAt(2);
                int leafCount = counter.getCount();
                // The root goes in row 0 with a false flag; a leaf fills the row of its own layer.
                if (isRoot()) {
                    cells[0][leafCount] = new CTHdrCell(this, false);
                } else
                if (isLeaf()) {
                    cells[getLayer() - 1][leafCount] = new CTHdrCell(this, true);
                } else
                if (rowBind) {
                  // With rowBind a group node is visited before its children, so its header and
                  // the cell below share the current column.
                  cells[getLayer() - 1][leafCount] = new CTHdrCell(this, true);
                  cells[getLayer()][leafCount] = new CTHdrCell(this, false);
                } else {
                    // Without rowBind nodes come after their descendants, which already took
                    // descendantCount columns, so the header goes back to the first of them.
                    // Example: A on layer 1 with leaf children B and C, starting at column 0: B
                    // takes 0, C takes 1, A arrives at 2 and gets cells[0][0] and cells[1][2].
                    cells[getLayer() - 1][leafCount - getDescendantCount()] = new CTHdrCell(this, true);
                    cells[getLayer()][leafCount] = new CTHdrCell(this, false);
                }

                paths[leafCount] = this;
                counter.increase();
                break;
            }
        }
    }

    /**
     * Count of nodes in the subtree, this one included.
     */
    public final int getNumOfNodes() {
        if (descendantCount == -1)
            computeDescendantCount();
        return descendantCount + 1;
    }

    final int getDescendantCount() {
        if (descendantCount == -1)
            computeDescendantCount();
        return descendantCount;
    }

    /**
     * Sums the subtree sizes of the children recursively, e.g. two leaf children give 2 and a node
     * count of 3.
     */
    void computeDescendantCount() {
        descendantCount = 0;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                descendantCount += ((CTNode) children.elementAt(i)).getNumOfNodes();
            }
        }
    }

    public Object[] getColBindValues() {
        return colBindValues;
    }

    public Object[] getRowBindValues() {
        return rowBindValues;
    }

    /**
     * includeTotal true lists each node before its descendants, false after them. With
     * measureTitleFirst set, the full list is appended measureNum - 1 more times, e.g. 4 nodes and
     * 3 measures give 12 entries; measureNum 0 or 1 leaves it unchanged.
     */
    public Vector getNodeList(boolean includeTotal) {
        Vector lst = new Vector();
        if (includeTotal)
            lst.addElement(this);
        if (children != null && children.size() != 0) {
            for (int i = 0; i < children.size(); i++)
                ((CTNode) children.elementAt(i)).collectNodes(lst, includeTotal);

        }
        if (!includeTotal)
            lst.addElement(this);
        if (measureTitleFirst) {
            Vector tlst = (Vector) lst.clone();
            for (int i = 0; i < measureNum - 1; i++) {
                lst.addAll(tlst);
            }
        }
        return lst;
    }

    private void collectNodes(Vector lst, boolean includeTotal) {
        if (includeTotal)
            lst.addElement(this);
        if (children != null && children.size() != 0) {
            for (int i = 0; i < children.size(); i++)
                ((CTNode) children.elementAt(i)).collectNodes(lst, includeTotal);

        }
        if (!includeTotal)
            lst.addElement(this);
    }

    /**
     * One entry per bind column: index[i][0] is the record field, -1 meaning none.
     * defaultValues[i][0] must be an Integer and the field a DbNumber, or the casts fail.
     */
    public void setColBindValues(DbRecordable record, int index[][], Object[][] defaultValues) {
        colBindValues = new Object[NUM_OF_COL_BIND_VALUES];
        int length = index.length;
        int[] temp = new int[length];
        for (int i = 0; i < length; i++) {
            if (index[i][0] == -1) {
                temp[i] = ((Integer) defaultValues[i][0]).intValue();
            } else {
                DbNumber dbNum = (DbNumber) record.getValue(index[i][0]);
                // A null or negative width falls back to the default.
                if (dbNum.isNull() || dbNum.doubleValue() < 0) {
                    temp[i] = ((Integer) defaultValues[i][0]).intValue();
                } else {
                    // Field values are read as inches and converted to the toolkit's unit.
                    temp[i] = Unit.convertInchToUnit(dbNum.doubleValue());
                }
            }
        }
        colBindValues[COL_BIND_WIDTH] = temp;
    }

    /**
     * Same layout as the record form, filled from defaults only.
     */
    public void setColBindValues(Object[][] defaultValues) {
        colBindValues = new Object[NUM_OF_COL_BIND_VALUES];
        int length = defaultValues.length;
        int[] temp = new int[length];
        for (int i = 0; i < length; i++) {
            temp[i] = ((Integer) defaultValues[i][0]).intValue();
        }
        colBindValues[COL_BIND_WIDTH] = temp;
    }

    public void setRowBindValues(DbRecordable record, int index[][], Object[][] defaultValues) {
    }

    /**
     * With PREORDER only enter is called, so visit and the action are not reached and the null
     * stack is never read.
     */
    public void dump() {
        traverse(CTNode.PREORDER, -1, null, false);
    }

    public void setMeasureNum(int num) {
        this.measureNum = num;
    }

    public void setMeasureTitleFirst(boolean b) {
        this.measureTitleFirst = b;
    }

    /**
     * Appends without the ordered search, so searchChild's binary search finds children correctly
     * only if they are added in their sort order.
     */
    public void addChild(CTNode child) {
        if (children == null) {
            children = new Vector();
        }
        children.add(child);
    }

    public CTHdrDef getHdrDef() {
        return this.hdrDef;
    }

    public CTNode getParent() {
        return this.parent;
    }

}
