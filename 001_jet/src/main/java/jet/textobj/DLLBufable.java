/*
 * Contract for a container whose child nodes form a chain of DblLinkable nodes. It offers lookup
 * by position and by object; adding at either end, before or after a given node, or at an index;
 * replacing and removing nodes; and checks of the holder's own state. Implementations must keep
 * the linked chain and the position index in step through every one of these changes.
 */
package jet.textobj;

/**
 * Holds its child nodes in a doubly linked list with an index by position (a DLLBuf).
 */
public interface DLLBufable {

	public DblLinkable getHead();

	public DblLinkable getTail();

	public int size();

	public boolean isEmpty();

	public Object objAt(int index);

	public int indexOf(Object anObject);

	public int indexOf(Object anObject, int index);

	/**
	 * Appends the node at the end.
	 */
	public void append(DblLinkable node);

	/**
	 * Puts the node after prevObj.
	 */
	public void append(DblLinkable obj, DblLinkable prevObj);

	public void add(DblLinkable node);

	/**
	 * Puts the node at the start.
	 */
	public void insert(DblLinkable node);

	/**
	 * Puts the node before nextObj.
	 */
	public void insert(DblLinkable obj, DblLinkable nextObj);

	public void insert(DblLinkable node, int index);

	public void replace(DblLinkable oldObj, DblLinkable newObj);

	public void remove(DblLinkable node);

	public void remove(DblLinkable node, boolean beingDeleted);

	public void removeAll();

	/**
	 * Whether the holder has been added to its parent.
	 */
	public boolean isAdded();

	/**
	 * Checks that the list and its index agree.
	 */
	public void verify();
}
