/*
 * One chain entry of LongKeyHashtable. clone copies the key and value reference and recursively
 * clones the rest of the chain.
 */
package jet.util;

class LongKeyHashNode
{

    LongKeyHashNode()
    {
    }

    @Override
    protected Object clone()
    {
        LongKeyHashNode longkeyhashnode = new LongKeyHashNode();
        longkeyhashnode.key = key;
        longkeyhashnode.value = value;
        longkeyhashnode.next = next == null ? null : (LongKeyHashNode)next.clone();
        return longkeyhashnode;
    }

    long key;
    Object value;
    LongKeyHashNode next;
}
