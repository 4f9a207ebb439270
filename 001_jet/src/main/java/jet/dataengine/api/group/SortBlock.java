package jet.dataengine.api.group;

class SortBlock 
{
	int size;
	boolean[] descending;
	Key[] keys;
	SortBlock prev, next;
	IndexNode parent;
	
	SortBlock(boolean[] desc)
	{
		// Capacity is fixed at 512; split halves a full block into 256 and 256.
		keys = new Key[512];
		descending = desc;
	}
	
	/**
	 * at must lie in 0..size. A full block has no room, so callers must split first or arraycopy
	 * will overflow.
	 */
	void insertAt(Key key, int at) {
		if (at < 0 || at > size || at > 512)
			throw new IndexOutOfBoundsException("Index " + at + " out of bound " + size);
		boolean append = at == size;
		if (!append)
			// Shift the rest of keys
			System.arraycopy(keys, at, keys, at + 1, size - at);
		keys[at] = key;
		size++;
		// Append to the end of the block, means the range of this block has changed.
		// So needs to update the parent node.
		if (append && parent != null)
			parent.update(this);
	}
	
	/**
	 * Only a full block is split; otherwise returns null. The upper 256 keys move into a new block
	 * linked in right after this one.
	 */
	SortBlock split()
	{
		if (size == 512)
		{
			SortBlock block = new SortBlock(descending);
			size = 256;
			block.size = size;
			System.arraycopy(keys, size, block.keys, 0, size);
			block.next = next;
			block.prev = this;
			if (next != null)
				next.prev = block;
			next = block;
			// This block's last key is now the 256th key, so the parent's bound must be lowered.
			if (parent != null)
				parent.update(this);
			return block;
		}
		return null;
	}
	
	boolean isFull()
	{
		return size == 512;
	}
	
	/**
	 * Returns the insert position after any equal keys, so duplicates keep their insertion order.
	 * The block must hold at least one key, since keys[0] is read straight away.
	 */
	int search(Key key)
	{
		int lo = 0, hi = size - 1, mid = 0;
		int c = 0;
		// key is smaller than the smallest element in the list.
		if ((c = key.compare(keys[lo], descending)) == -1)
			return lo;
		// key might be greater than the largest element in the list.
		// Need to find a position to insert the key.
		for (mid = lo; lo <= hi; )
		{
			// key is smaller than the lower boundary.
			if (key.compare(keys[lo], descending) == -1)
				return lo;
			// key is greater than the upper boundary.
			// But for the last key, need to find the last value of the list.
			// if the key should be insert the position after the last element, 
			// then return the end of the array. 
			if ((c = key.compare(keys[hi], descending)) == 1 || c == 0)
				return hi + 1;
			// Binary chop
			mid = (lo + hi) / 2;
			switch (key.compare(keys[mid], descending))
			{
			case -1:	// mid > key
				hi = mid - 1;
				break;
			case 1:		// mid < key
				lo = mid + 1;
				break;
			case 0:
				// Find out the last key that equals to mid.
				// Return the key right after the last key (mid), 
				// so the key is inserted after the last key.
				do {
					mid++;
				} while ((mid < size && 
						key.compare(keys[mid], descending) == 0));
				return mid;
			}
		}
		return mid;
	}
}
