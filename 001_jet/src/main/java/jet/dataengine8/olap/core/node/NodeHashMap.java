/*
 * Maps long keys to ANode entries in a chained hash table whose chains run through each node's own
 * next field, so a node sits in one chain at a time. The table length stays a power of two, and
 * hash(key) & (length - 1) picks the bucket. put doubles the table once count reaches threshold.
 * clone fills a same-sized table with each node's copy().
 */
package jet.dataengine8.olap.core.node;

import java.util.ArrayList;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.LongArrayList;

public class NodeHashMap {

	/**
	 * Number of distinct keys stored; put raises it only when a key is new.
	 */
	transient int count;

	private float loadFactor;

	private int threshold;

	private transient ANode table[];

	public NodeHashMap(int i) {
		this(i, 0.75F);
	}

	/**
	 * Rounds the capacity up to the next power of two: 100 gives 128 buckets and a threshold of
	 * (int)(128 * 0.75) = 96.
	 */
	NodeHashMap(int initialCapacity, float loadFactor) {
		if (initialCapacity <= 0 || loadFactor <= 0.0D) {
			throw new IllegalArgumentException();
		} else {
			int capacity;
			for (capacity = 1; capacity < initialCapacity; capacity <<= 1);
			this.loadFactor = loadFactor;
			table = new ANode[capacity];
			threshold = (int) (capacity * loadFactor);
			Arrays.fill(table, null);
			return;
		}
	}

	public NodeHashMap() {
		this(128, 0.75F);
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public ANode get(long key) {
		int index = hash(key) & table.length - 1;
		for (ANode entry = table[index]; entry != null; entry = entry.next)
			if (entry.getKey() == key)
				return entry;

		return null;
	}

	/**
	 * Doubles the table and relinks every node into its new bucket; pushing nodes onto chain heads
	 * reverses their relative order.
	 */
	protected void rehash() {
		int oldCapacity = table.length;
		ANode[] oldTable = table;
		int newCapacity = oldCapacity << 1;
		ANode[] newTable = new ANode[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		table = newTable;
		for (int i = 0; i < oldCapacity; i++) {
			ANode old = oldTable[i];
			while (old != null) {
				ANode e = old;
				old = old.next;

				int index = hash(e.getKey()) & newCapacity - 1;
				e.next = newTable[index];
				newTable[index] = e;
			}
		}

	}

	/**
	 * cubeNode's own key must equal key. A node already stored under that key is swapped out in
	 * place, keeping its chain position and the count. A new key goes to the head of its chain,
	 * or, once count has reached threshold, triggers rehash and a retry into the larger table.
	 */
	public void put(long key, ANode cubeNode) {
		if (cubeNode == null)
			throw new NullPointerException();
		if (cubeNode.getKey() != key)
			throw new IllegalArgumentException();
		int index = hash(key) & table.length - 1;
		ANode old = table[index];
		ANode last = null;
		for (; old != null; old = old.next) {
			if (old.getKey() == key) {
				cubeNode.next = old.next;
				if (last == null)
					table[index] = cubeNode;
				else
					last.next = cubeNode;

				return;
			}
			last = old;
		}

		if (count >= threshold) {
			rehash();
			put(key, cubeNode);
		} else {
			cubeNode.next = table[index];
			table[index] = cubeNode;
			count++;
		}
	}

	// Spreads the key's bits so that the low bits used as table index are well mixed.
	private static int hash(long k) {
		int h = (int) (k ^ k >>> 32);
		h += ~(h << 9);
		h ^= h >>> 14;
		h += h << 4;
		h ^= h >>> 10;
		return h;
	}

	public ANode remove(long key) {
		int index = hash(key) & table.length - 1;
		ANode old = table[index];
		ANode last = null;
		for (; old != null; old = old.next) {
			if (old.getKey() == key) {
				if (last != null)
					last.next = old.next;
				else
					table[index] = old.next;
				count--;
				return old;
			}
			last = old;
		}

		return null;
	}

	public void clear() {
		for (int index = 0; index < table.length; index++)
			table[index] = null;

		count = 0;
	}

	/**
	 * The copy keeps the same capacity, so each bucket index stays valid and entries move bucket
	 * by bucket without rehashing; each chain comes out in reverse order.
	 */
	public Object clone() {
		NodeHashMap t = new NodeHashMap(table.length, loadFactor);
		int index = table.length;
		for (int i = 0; i < index; i++) {
			for (ANode old = table[i]; old != null; old = old.next) {
				ANode clonedEntry = old.copy();
				clonedEntry.next = t.table[i];
				t.table[i] = clonedEntry;
			}

		}

		t.count = count;
		return t;
	}

	public LongArrayList keys() {
		LongArrayList keys = new LongArrayList(count);

		for (int index = 0; index < table.length; index++) {
			for (ANode old = table[index]; old != null; old = old.next)
				keys.add(old.getKey());
		}
		return keys;
	}

	/**
	 * Trims the row-id list of every stored node.
	 */
	public void trimNodeDetailRecordIndexArray() throws DSException {
		for (int index = 0; index < table.length; index++) {
			for (ANode old = table[index]; old != null; old = old.next)
				old.getRowID().trimToSize();
		}
	}

	/**
	 * Returns a zero-length array when empty; otherwise entries come in bucket order, not
	 * insertion order.
	 */
	public ANode[] values() {
		ANode[] values = new ANode[0];
		if (count != 0) {
			int index = 0;
			values = new ANode[count];
			for (int i = 0; i < table.length; i++) {
				for (ANode old = table[i]; old != null; old = old.next)
					values[index++] = old;
			}
		}

		return values;
	}

	public ArrayList valueList() {
		ArrayList values = new ArrayList(count);
		for (int i = 0; i < table.length; i++) {
			for (ANode old = table[i]; old != null; old = old.next)
				values.add(old);
		}
		return values;
	}

	/**
	 * Gives an empty string when the map holds nothing.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (count != 0) {
			buffer.append("[");
			for (int i = 0; i < table.length; i++) {
				for (ANode old = table[i]; old != null; old = old.next)
					buffer.append("[")
							.append(old.getKey())
							.append(",")
							.append(old)
							.append("],");

			}

			buffer.append("]");
		}

		return buffer.toString();
	}
}
