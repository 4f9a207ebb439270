/*
 * Singly linked node holding an int key, its value and the next node of the same bucket.
 */
package jet.util;

/**
 * One entry of an IntKeyHashtable bucket chain.
 */
class IntKeyHashNode
{
    int key;
    Object value;
    IntKeyHashNode next;

    /**
     * Deep-copies the chain that starts at this node; values are shared, not copied.
     */
    @Override
    protected Object clone()
    {
        IntKeyHashNode n = new IntKeyHashNode();
        n.key = key;
        n.value = value;
        // The recursion follows the chain, one call per node.
        n.next = next == null ? null : (IntKeyHashNode)next.clone();
        return n;
    }
}
