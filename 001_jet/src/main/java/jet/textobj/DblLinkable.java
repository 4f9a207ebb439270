/*
 * The links of one node in a doubly linked chain: getters and setters for both neighbours, tests
 * for the head and tail positions, and a debug dump.
 */
package jet.textobj;

/**
 * A node of a doubly linked list (DblLinkedList): it knows the nodes before and after it.
 */
public interface DblLinkable {

	public DblLinkable getNext();

	public DblLinkable getPrev();

	public void setNext(DblLinkable x);

	public void setPrev(DblLinkable x);

	/**
	 * Whether the node is the first of its list.
	 */
	public boolean isHead();

	/**
	 * Whether the node is the last of its list.
	 */
	public boolean isTail();

	/**
	 * Writes the node, indented by the level, to the debug output.
	 */
	public void dump(int level);
}
