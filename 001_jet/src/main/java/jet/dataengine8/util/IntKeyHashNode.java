package jet.dataengine8.util;

/**
 * The <i>IntKeyHashTable's node</i> class
 * <p>
 * This class implements the IntKeyHashTable's node, the node for the hast table and the node is a single-chain
 * <p>
 * 
 */
class IntKeyHashNode
{
	/**
	 * The key(int Key) of the node
	 */
	int key;

	/**
	 * The object value of the node
	 */
	Object value;

	/**
	 * The next node
	 */
	IntKeyHashNode next;

	/**
	 * Deep copy of this node and its chain.
	 * <p>
	 * 
	 */
	protected Object clone()
	{
		// The key and value are shared, but every following node in the chain gets its own copy,
		// so the copied chain shares no nodes with this one.
		IntKeyHashNode n = new IntKeyHashNode();

		n.key = key;
		n.value = value;
		n.next = ( next != null ) ? ( IntKeyHashNode ) next.clone() : null;

		return n;
	}
}
