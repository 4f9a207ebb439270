/*
 * Keeps an ordered list of children in a growable array, plus a link to the parent. add, remove
 * and removeAll keep each child's parent field in step with its place in the list. Children sit in
 * nodes[0] to nodes[length-1], and the slots after them are null.
 */
package util;

/**
 * A node of a tree that keeps its children in order and knows its parent.
 */
public class Node {
    protected Node parent;
    /**
     * Null until the first add, then created with 4 slots that double when full; a fifth child
     * grows the array to 8.
     */
    protected Node[] nodes;
    /** The number of children held in nodes. */
    protected int length;

    public Node getParent() {
        return parent;
    }

    public int getNodeCount() {
        return length;
    }

    public Node getNode(int index) {
        // Checks the index against length, not the array size, so the spare slots cannot be read.
        if (index < 0 || index >= length)
            throw new ArrayIndexOutOfBoundsException(index);
        return nodes[index];
    }

    /**
     * A new array of the children in order.
     */
    public Node[] getNodes() {
        Node[] ret = new Node[length];
        if (length > 0)
            System.arraycopy(nodes, 0, ret, 0, length);
        return ret;
    }

    /**
     * Appends node as the last child and makes this node its parent.
     */
    public void add(Node node) {
        if (nodes == null)
            nodes = new Node[4];
        else if (length == nodes.length) {
            Node[] bigger = new Node[length * 2];
            System.arraycopy(nodes, 0, bigger, 0, length);
            nodes = bigger;
        }
        nodes[length++] = node;
        // Only sets the parent field: a node that already has a parent stays in that parent's
        // array too, so remove it there first. Adding the same node twice lists it twice.
        node.parent = this;
    }

    public int indexOf(Node node) {
        // Compares by identity, not equals, and finds the first match.
        for (int i = 0; i < length; i++)
            if (nodes[i] == node)
                return i;
        return -1;
    }

    public void remove(Node node) {
        int i = indexOf(node);
        // A node that is not a child leaves the list and its own parent field unchanged.
        if (i < 0)
            return;
        // Moves the later children left by one; removing index 1 of 4 moves indexes 2 and 3 to 1
        // and 2, and the freed last slot is set to null.
        System.arraycopy(nodes, i + 1, nodes, i, length - i - 1);
        nodes[--length] = null;
        node.parent = null;
    }

    public void removeAll() {
        for (int i = 0; i < length; i++) {
            // Detaches each child but keeps the array and its capacity for later adds.
            nodes[i].parent = null;
            nodes[i] = null;
        }
        length = 0;
    }
}
