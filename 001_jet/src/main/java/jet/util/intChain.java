/*
 * Keeps an ordered list of ints as a doubly linked chain inside one int array, where each slot
 * holds a value followed by prev and next links. Links are array offsets (slot index times
 * SLOT_WIDTH), while head and tail are slot indexes, so the code multiplies or divides by
 * SLOT_WIDTH when moving between them. A new value always goes into the first unused slot, and a
 * removal moves the last used slot into the hole. The used slots are therefore always 0 to count-1
 * in storage order, and list order is found only by following links from head. Positional calls
 * walk the links from head, so their cost grows with the position.
 */
package jet.util;

import java.util.NoSuchElementException;

/**
 * This class implements a <em>linked</em> vector of integers, 
 * backed by an expandable array.
 *
 */
public class intChain {
	static int SLOT_WIDTH = 3; // number of ints in a slot
	public static int DEFAULT_SIZE = 10; // default size
	public static int DEFAULT_CAPACITYINCREMENT = 10; // default increment

	// offsets within a slot for the two indexes that make up 
	// each list entry
	public static int prev = 1;
	public static int next = 2;

	private int count = 0; // number of slots in use
	private int[] slots; // the slots
	/**
	 * Both are 0 while the chain is empty or holds one element, since that element then sits in
	 * slot 0.
	 */
	private int head = 0; // first index in doubly-linked list
	private int tail = 0; // last index in doubly-linked list
	/**
	 * Number of slots added by each grow.
	 */
	private int capacityIncrement;

	/**
	 * Constructs a intChain with the specified size
	 */
	public intChain(int initialSize, int increment) {
		capacityIncrement = increment;
		slots = new int[initialSize * SLOT_WIDTH];
	}
	public intChain(int initialSize) {
		this(initialSize, DEFAULT_CAPACITYINCREMENT);
	}
	public intChain(){
		this( DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT);
	}
	/**
	 * Returns the current capacity of this vector.
	 */
	public final synchronized int capacity() {
		return slots.length / SLOT_WIDTH;
	}

	/** 
	 * Returns the number of components in this vector.
	 *
	 */
	public final synchronized int size() {
		return count;
	}
	public synchronized int lastElement(){
		if(count==0) throw new NoSuchElementException();
		return slots[tail*SLOT_WIDTH];
	}
	public synchronized int firstElement(){
		if(count==0) throw new NoSuchElementException();
		return slots[head*SLOT_WIDTH];
	}
	/**
	 * insert the specified integer element in the specified position (index) in this chain.
	 * @exception ArrayIndexOutOfBoundsException if the position is invalid.
	 */
	public synchronized void insertElementAt(int obj, int where) {
		if (where > count) {
			throw new ArrayIndexOutOfBoundsException(where + " >= " + count );
		}
		int where1;
		if( count ==0){
			// The first element goes to slot 0, where head and tail already point, so no links are
			// set.
			slots[0] = obj;
		}else{
			// Grows before writing, because the new value always takes slot count.
			if (count == (slots.length / SLOT_WIDTH)) {
				grow();
			}
			where1 = count*SLOT_WIDTH;
			slots[where1] = obj;
			if( where==-1 || where==count){
				// insert at end.  all the links between tail and head--the
				// persistent links--will stay the same.
				int endIndex = tail * SLOT_WIDTH;
				slots[where1 + prev] = endIndex; // point back to previous end
				slots[endIndex+next] = where1; // point to the new tail
				tail = count;
			}else if( where ==0){ // insert at beginning
				int beginIndex = head*SLOT_WIDTH;
				slots[where1 + next] = beginIndex; // point to the old head
				slots[beginIndex+prev] = where1; // point back to the new head
				head = count;
			}else{
				// Links the new slot between the node now at where and its predecessor. Example:
				// chain 5,7 sits in slots 0 and 1. Inserting 6 at 1 puts it in slot 2 (offset 6)
				// with prev 0 and next 3, then points slot 0's next and slot 1's prev at 6, giving
				// 5,6,7.
				int w1 = nodeAt(where);
				int p1 = slots[w1+prev];
				slots[where1+prev] = p1; // set prev
				slots[where1+next] = w1; // set next
				slots[p1+next] = where1; // set prev's next
				slots[w1+prev] = where1; // set next's prev
			}
		}
		count++;
	}/**
	 * Adds the specified component to the end of this intChain.
	 * @see #insertElementAt
	 */
	public void addElement(int obj) {
		insertElementAt(obj, -1);
	}
	/**
	 * Removes the element at the specified position in this intChain. 
	 * Returns the element that was removed from the intChain.
	 * @exception ArrayIndexOutOfBoundsException if index is out of range
	 *		  (index >= size())
	 *
	 */
	public synchronized int removeElementAt(int index) {
		if (index >= count) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		}

		// nodeAt turns the list position into an array offset for removeSlot.
		return removeSlot(nodeAt(index));
	}
	public synchronized int removeLastElement(){
		if(count ==0) throw new NoSuchElementException();
		return removeSlot(tail*SLOT_WIDTH);
	}
	public synchronized int removeFirstElement(){
		if(count ==0) throw new NoSuchElementException();
		return removeSlot(head*SLOT_WIDTH);
	}
	public synchronized boolean removeElement(int obj){
		// findSlot scans in storage order, so with duplicates the value removed is the one in the
		// lowest slot, not necessarily the first in list order.
		int index = findSlot(obj);
		if( index !=-1){
			removeSlot(index);
			return true;
		}
		return false;
	}
	private int removeSlot(int index){
		int oldObj = slots[index];
		// With one element there is nothing to relink; decrementing count alone empties the chain,
		// and head and tail are already 0.
		if( count !=1){
			int lastSlot = (count -1) * SLOT_WIDTH;
			int h = head * SLOT_WIDTH;
			int t = tail * SLOT_WIDTH;

			// remove
			if( index == h){ // removal of head
				// At either end, moving head or tail to the neighbour is enough, since end links
				// are never followed.
				h = slots[index+next];
				head = h/SLOT_WIDTH;
			}else if( index == t){ // removal of tail
				t = slots[index+prev];
				tail = t/SLOT_WIDTH;
			}else{
				slots[slots[index+prev]+next] = slots[index+next];
				slots[slots[index+next]+prev] = slots[index+prev];
			}

			// Fills the hole with the last used slot so the used slots stay contiguous. It then
			// points the moved slot's neighbours, and head or tail if the moved slot was one, at
			// its new offset. Example: slots 0,1,2 hold a,c,b with list order a,b,c. Removing a
			// makes slot 2 the head, copies b into slot 0, repoints c's prev at offset 0 and sets
			// head to 0.
			if( index != lastSlot){ // patch holes
				// copy slot from last to this one
				slots[index] = slots[lastSlot]; // copy object
				slots[index+prev] = slots[lastSlot+prev];
				slots[index+next] = slots[lastSlot+next];

				if( lastSlot == h && lastSlot != t){
					// if last == head during removal, make removed == head
					slots[slots[index+next]+prev] = index;
					head = index/SLOT_WIDTH;
				}else if( lastSlot == t && lastSlot !=h){
					// if last == tail during removal, make removed == tail
					slots[slots[index+prev]+next] = index;
					tail = index/SLOT_WIDTH;
				}else if( lastSlot == t && lastSlot == h){
					head = tail = index/SLOT_WIDTH;
				}else{
					// simply relink them together
					slots[slots[index+next]+prev] = index;
					slots[slots[index+prev]+next] = index;
				}
			}			
		}
		count--;
		return oldObj;
	}
	/**
	 * Increases the size of the chain to a larger array
	 */
	private void grow(){
		int roots[] = slots;
		// Adds capacityIncrement slots and copies the old contents, links included; the links are
		// offsets and stay valid in the larger array.
		slots = new int[roots.length + capacityIncrement*SLOT_WIDTH];
		System.arraycopy( roots, 0, slots, 0, roots.length);
	}
	private int nodeAt(int index){
		int i = head*SLOT_WIDTH;
		// Follows next links index times, so index 0 yields head's offset.
		for( int k=0; k<index; k++){
			i = slots[i+next];
		}
		return i;
	}
	private int findSlot(int obj){
		int ret= -1;
		// only slots in use hold elements
		for( int i=0; i<count*SLOT_WIDTH; i+=SLOT_WIDTH){
			if( slots[i] == obj){
				ret = i;
				break;
			}
		}
		return ret;
	}
	/**
	 * Return all the int elements in the vector
	 */
	public int[] elements(){
		// Builds the result in list order by following next links from head, unlike toString and
		// findSlot, which use storage order.
		int objs[] = new int[count];
		int node = head*SLOT_WIDTH;
		for( int i=0; i<count; i++){
			objs[i] = slots[node];
			node = slots[node+next];
		}
		return objs;
	}

	/**
	 * Creates a String
	 */
	@Override
	public String toString(){
		String str = "";
		int node = head;
		int offset;
		for( int i=0; i<count; i++){
			offset = i*SLOT_WIDTH;
			// Prints each used slot in storage order as [slot, value, prevOffset, nextOffset]; at
			// the ends of the chain the links may be stale.
			str = str +"["+i+","+slots[offset]+","+slots[offset+prev]+","+slots[offset+next]+"]";
		}
		return str;
	}
}
