/*
 * Singly linked chain node for long keys; clone copies the key and the value reference and clones
 * the rest of the chain recursively.
 */
package jet.dataengine8.util;

/**
 * long key ，Hashtable
 * 
 *
 */
class LongKeyHashNode
{
    /**long key*/
    long key;
    /**值*/
    Object value;
    /**下一个hash节点*/
    LongKeyHashNode next;

    /**
     * 克隆
     */
    @Override
    protected Object clone()
    {
        LongKeyHashNode node = new LongKeyHashNode();
        node.key = this.key;
        node.value = this.value;
        // Recursion runs once per following node, so the whole chain from this node on is
        // duplicated.
        node.next = next != null ? (LongKeyHashNode) this.next.clone() : null;
        return node;
    }
}
