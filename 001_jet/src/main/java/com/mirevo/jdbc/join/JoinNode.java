package com.mirevo.jdbc.join;

import jet.log.JRLogger;

/**
 * This indicates the join between two tables.
 */
public class JoinNode {

    /**
     * The first table in the join.
     */
    TableNode first;

    /**
     * The second table in the join.
     */
    TableNode second;

    /**
     * who tells me to use merge join (if possible)
     */
    boolean orderJoin = false;

    /**
     * whether the sides are swapped when the left result is larger than the right one.
     */
    boolean sizeSwap = true;

    /**
     * used during creating plan to decide which join we will use.
     */
    boolean append = false;

    private static JRLogger logger = JRLogger.getLogger(JoinNode.class.getName());

    /**
     * Creates a new instance of JoinNode
     * @param       node1       first table in the join.
     * @param       node2       second table in the join.
     * @param       orderJoin   whether it has an ORDER BY or not
     */
    public JoinNode(TableNode node1, TableNode node2, boolean orderJoin) {
        // Ordering by tableIndex makes first the lower index, so two nodes for the same pair of
        // tables compare equal whatever order they were built in.
        if (node1.tableIndex <= node2.tableIndex) {
            this.first = node1;
            this.second = node2;
        } else {
            this.first = node2;
            this.second = node1;
        }
        this.orderJoin = orderJoin;
    }

    /**
     * Get the TableNode array for this join.
     */
    public TableNode[] getTableNode() {
        return new TableNode[]{first, second};
    }

    /**
     * Gets the table that are joined in this join node.
     */
    public int[] getJoinTable() {
        return new int[]{first.tableIndex, second.tableIndex};
    }

    /**
     * If this join node is equal to the node passed in.
     */
    public boolean equals(JoinNode jn) {
        // This overloads equals rather than overriding equals(Object), so hash collections and
        // equals(Object) calls do not use it.
        return first.equals(jn.first) && second.equals(jn.second);
    }

    /**
     * Whether this join connects the two given tables, in either order.
     */
    public boolean isSameTables(TableNode tn1, TableNode tn2) {
        int[] joins = getJoinTable();
        return (joins[0] == tn1.tableIndex && joins[1] == tn2.tableIndex) ||
                (joins[1] == tn1.tableIndex && joins[0] == tn2.tableIndex);
    }

    /**
     * add a join reference on the match of columns.
     */
    public void addRelation(TableNode tab1, TableNode tab2) {
        // The two tables are tried in the given order first and then reversed, so the reference
        // lands on whichever node holds the same table.
        if (first.addRefIfSameTable(tab1)) {
            second.addRefIfSameTable(tab2);
        } else {
            boolean reverse = first.addRefIfSameTable(tab2) && second.addRefIfSameTable(tab1);
        }
    }

    /**
     * Used during creating select plan. get the related table of a tableNode.
     */
    public int getRelatedTable(TableNode tab1) {
        // Returns the other table of the join, or -1 when both sides have the given table's index.
        if (first.tableIndex != tab1.tableIndex) {
            return first.tableIndex;
        } else if (second.tableIndex != tab1.tableIndex) {
            return second.tableIndex;
        }
        return -1;
    }

    /**
     * Used during creating select plan. See if we are order join.
     */
    public boolean isOrderJoin() {
        return orderJoin;
    }

    public String toString() {
        return first + "=" + second + "_" + orderJoin;
    }
}
