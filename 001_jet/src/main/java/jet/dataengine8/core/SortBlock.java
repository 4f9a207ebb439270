package jet.dataengine8.core;

/**
 * A sort block is a block containing ordered keys.
 */
class SortBlock
{
/**
 * A full block splits into two blocks of 256 keys.
 */
static final int MAX_SIZE = 512;
boolean[] flags;
Key[] keys;
// The number of keys in keys.
int count;
// Previous and next block.
SortBlock prevBlock;
SortBlock nextBlock;
IndexNode parent;

/**
 * Constructor.
 */
SortBlock(boolean[] flags)
{
	keys = new Key[MAX_SIZE];
	this.flags = flags;
}

/**
 * Inserts a new key.
 */
void insertKey(Key key, int index)
{
	// The caller must not insert into a full block, because keys has exactly MAX_SIZE slots.
	if (index < 0 || index > count || index > MAX_SIZE)
	{
		throw new IndexOutOfBoundsException("Index " + index + " out of bound " + count);
	}

	boolean last = false;
	if (index != count) //如果插入的位置不在最后面
	{
		System.arraycopy(keys, index, keys, index + 1, count - index);
	}
	else
	{
		last = true;
	}
	keys[index] = key;
	count++;
	// Only an append changes the block's last key, so only then is the parent refreshed.
	if (last && parent != null)
	{
		parent.update(this);
	}
}

/**
 * Splits and returns a new block if full.
 * 把本block的一半数据，分割到下一个block.
 * 
 */
SortBlock split()
{
	// The upper half moves to a new block linked right after this one. Returns null unless the
	// block is full.
	if (count == MAX_SIZE)
	{
		SortBlock daughter = new SortBlock(flags);
		count = MAX_SIZE / 2;
		daughter.count = count;

		System.arraycopy(keys, count, daughter.keys, 0, count);

		daughter.nextBlock = nextBlock;
		daughter.prevBlock = this;
		if (nextBlock != null)
		{
			nextBlock.prevBlock = daughter;
		}
		nextBlock = daughter;
		if (parent != null)
		{
			parent.update(this);
		}
		return daughter;
	}
	return null;
}

/**
 * Returns if this block is full.
 */
boolean isFull()
{
	return count == MAX_SIZE;
}

/**
 * Finds the insert position of the key.
 *
 */
int findIndex(Key key)
{
	int low = 0, high = count - 1, index = 0;
	// The block must hold at least one key, since keys[0] is read first.
	int i = key.compare(keys[0], flags);
	if (i == -1)
	{
		return 0;
	}
	int c;
	while (low <= high)
	{
		c = key.compare(keys[low], flags);
		if (c == -1)
		{
			return low;
		}
		c = key.compare(keys[high], flags);
		// A key at or after the last key goes after high.
		if (c == 1 || c == 0)
		{
			return high + 1;
		}
		index = (low + high) / 2;
		c = key.compare(keys[index], flags);
		switch (c)
		{
			case -1:
				index--;
				high = index;
				continue;
			case 1:
				index++;
				low = index;
				continue;
			case 0:
				// The index moves past all equal keys, so a duplicate is placed after them.
				do
				{
					index++;
				}
				while (index < count && key.compare(keys[index], flags) == 0);
				return index;
		}
	}
	return index;
}
}
