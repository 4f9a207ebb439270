/*
 * Stores a list of ints in fixed-size blocks. add fills currentSection; when it is full,
 * appendSection serializes the block at four big-endian bytes per value into the data cache and
 * records the returned handle in sectionIds. Decoded blocks kept in memory form a doubly linked
 * list from firstSection, the newest, back through prev to lastSection, the next one reused. get
 * maps an index to a block and offset and, through sectionFor, reloads an evicted block from the
 * cache. get, add, clear and close synchronize on the private lock object.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

public class SwapIntList implements IntList
{
	private Object lock = new Object();
	private IDataCache dataCache; 
	private boolean externalCache;
	/**
	 * Number of ints per block; buffer holds one serialized block of blockSize * 4 bytes.
	 */
	private final int blockSize;
	/**
	 * Upper bound on decoded blocks kept. obtainSection compares it with sectionCount, the number
	 * of blocks written so far, so eviction starts once that many blocks exist.
	 */
	private final int maxCachedSections;
	private int sectionCount = 0;
	private IntList sectionIds = new Int2DimensionArrayList();
	private Section firstSection = null;
	private Section lastSection = null;
	private Section currentSection = null;
	private byte[] buffer = null;
	private Map sectionMap = null;
	/**
	 * With at most 160 cached blocks a walk of the linked list finds a block; above that,
	 * sectionMap indexes cached blocks by id.
	 */
	private final boolean useLinearSearch;
	private int size = 0;
	
	/**
	 * Defaults to 256 ints per block and 2 cached blocks.
	 */
	public SwapIntList()
	{
		this(256, 2);
	}

	public SwapIntList(IDataCache istream)
	{
		this(256, 2, istream);
	}

	/**
	 * Uses the shared cache from DataCacheManagerImpl and marks it internal, so close() closes it;
	 * constructors taking an IDataCache mark it external and leave it open.
	 */
	public SwapIntList(int blockSize, int blockLimit)
	{
		this(blockSize, blockLimit, DataCacheManagerImpl.getInstance().getDataCache(), false);
	}

	public SwapIntList(int blockSize, int blockLimit, IDataCache istream)
	{
		this(blockSize, blockLimit, istream, true);
	}	

	private SwapIntList(int blockSize, int blockLimit, IDataCache istream, boolean isExternal)
	{
		super();
		dataCache = istream;
		externalCache = isExternal;
		// Sizes of 1 or less, including 0 and negatives, are clamped to 1.
		this.blockSize = blockSize > 1 ? blockSize : 1;
		maxCachedSections = blockLimit > 1 ? blockLimit : 1;
		buffer = new byte[this.blockSize * 4];
		useLinearSearch = maxCachedSections <= 160;
		if(!useLinearSearch)
		{
			sectionMap = new HashMap(maxCachedSections);
		}
		// currentSection starts as block 0 and is never linked into the cached list; it holds the
		// block being filled.
		currentSection = new Section(this.blockSize);
	}

	public void trimToSize()
	{
		synchronized(lock)
		{
			sectionIds.trimToSize();
		}
	}
	
	public int size()
	{
		synchronized(lock)
		{
			return size;
		}
	}

	public boolean isEmpty()
	{
		synchronized(lock)
		{
			return size == 0;
		}
	}

	public boolean contains(int i)
	{
		return indexOf(i) >= 0;
	}

	/**
	 * Linear scan through get, which may reload evicted blocks from the cache as it crosses them.
	 */
	public int indexOf(int etmp)
	{
		for(int i = 0; i < size; i++)
			if(get(i) == etmp)
				return i;
		return -1;
	}

	/**
	 * The copy uses the shared default cache rather than this list's cache and is filled one add
	 * at a time.
	 */
	public Object clone()
	{
		SwapIntList clone = new SwapIntList(blockSize, maxCachedSections);
		for(int i = 0; i < size; i++)
		{
			clone.add(get(i));
		}
		return clone;
	}

	public int get(int index)
	{
		synchronized(lock)
		{
			checkIndex(index);
			// For blockSize 256, index 600 lies in block 600 / 256 = 2 at offset 600 - 512 = 88.
			int section = index / blockSize;
			return sectionFor(section).getValue(index - (section * blockSize));
		}
	}

	public boolean add(int elem)
	{
		synchronized(lock)
		{
			// A full block is written out only when the next value arrives, so the partial last
			// block always stays in memory.
			if(currentSection.isFull())
				appendSection();
			currentSection.addValue(elem);
			size++;
		}
		return true;
	}

	public boolean addAll(int[] ints)
	{
		for(int i = 0; i < ints.length; i++)
			add(ints[i]);
		return true;
	}

	public boolean addAll(IntList entrycollection)
	{
		int len = entrycollection.size();
		for(int i = 0; i < len; i++)
			add(entrycollection.get(i));
		return true;
	}

	public void clear()
	{
		synchronized(lock)
		{
			// Cached sections are dropped, but blocks already written to dataCache are not
			// released here.
			sectionIds.clear();
			currentSection.reset();
			// Resetting the id makes the next block index 0 again, matching the emptied
			// sectionIds.
			currentSection.id = 0;
			firstSection = lastSection = null;
			if(!useLinearSearch)
				sectionMap.clear();
			sectionCount = 0;
			size = 0;
		}
	}

	private void checkIndex(int i)
	{
		if(i >= size || i < 0)
			throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
		else
			return;
	}

	public synchronized boolean equals(Object o)
	{
		if(o == this)
			return true;
		if(!(o instanceof IntList))
			return false;
		else
		{
			IntList other = (IntList)o;
			synchronized(lock)
			{
				if(other.size() != size())
					return false;
				for(int i = 0; i < size; i++)
					if(get(i) != other.get(i))
						return false;
				return true;
			}
		}
	}

	public int remove(int index)
	{
		throw new UnsupportedOperationException();
	}

	public int removeElement(int key)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Each candidate is checked with contains, a linear scan that also sees values added earlier
	 * in this loop, so a value repeated in otherList is added at most once.
	 */
	public IntList merge(IntList otherList)
	{
		synchronized(lock)
		{
			int len = otherList.size();
			for(int i = 0; i < len; i++)
			{
				if(!contains(otherList.get(i)))
					add(otherList.get(i));
			}
		}
		return this;
	}

	public IntList sort()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The result is built with the shared default cache.
	 */
	public IntList interSection(IntList other)
	{
		IntList result = new SwapIntList(blockSize, maxCachedSections);
		for(int i = 0; i < size; i++)
		{
			int ll = get(i);
			if(other.contains(ll))
				result.add(ll);
		}
		return result;
	}

	public int[] getIntArray()
	{
		int[] ret = new int[size];
		int len = ret.length;
		for(int i = 0; i < len; i++)
			ret[i] = get(i);
		return ret;
	}

	/**
	 * Only an internally obtained cache is closed; an IOException from it is printed, and the
	 * remaining references are still dropped.
	 */
	public void close()
	{
		synchronized(lock)
		{
			if (!externalCache)
			{
				try
				{
					dataCache.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			dataCache = null;
			sectionIds.close();
			sectionIds = null;
			buffer = null;
			firstSection = null;
			lastSection = null;
			if(!useLinearSearch)
			{
				sectionMap.clear();
				sectionMap = null;
			}
		}
	}

	private Section obtainSection()
	{
		// Until sectionCount reaches the limit each block gets a fresh Section. After that the
		// oldest cached block, lastSection, is unlinked from the tail and from sectionMap and
		// reused.
		if(sectionCount < maxCachedSections)
			return new Section(blockSize);
		Section s1 = lastSection;
		lastSection = s1.next;
		if(lastSection != null)
			lastSection.prev = null;
		if(!useLinearSearch)
			sectionMap.remove(new Integer(s1.id));
		return s1;
	}

	private void appendSection()
	{
		Section s1 = obtainSection();
		// The chosen section takes currentSection's full array and currentSection takes the spare
		// one, so no int array is allocated per block.
		int[] values = s1.getValues();
		s1.setValues(currentSection.getValues());
		s1.toBytes(s1.getValues(), buffer);
		// Handles are appended in block order, so block k's handle sits at position k of
		// sectionIds.
		sectionIds.add(dataCache.putBytes(buffer));
		s1.id = currentSection.id;
		if(!useLinearSearch)
			sectionMap.put(new Integer(s1.id), s1);
		// Makes s1 the new head. The first block starts the list; a reused section that was the
		// only cached one becomes head and tail again; otherwise s1 goes ahead of the old head.
		if(firstSection == null)
		{
			firstSection = s1;
			lastSection = firstSection;
		}
		else
		if(firstSection == s1)
		{
			lastSection = s1;
		}
		else
		{
			firstSection.next = s1;
			s1.prev = firstSection;
			firstSection = s1;
		}
		sectionCount++;
		currentSection.setValues(values);
		// The new current block's index equals the number of blocks written, e.g. after the third
		// write it is block 3.
		currentSection.id = sectionCount;
		currentSection.reset();
	}

	private Section sectionFor(int sect)
	{
		// Lookup order: the block being filled, then cached blocks by list walk or sectionMap, and
		// only then a reload from the cache.
		if(currentSection.id == sect)
			return currentSection;
		if(useLinearSearch)
		{
			for(Section s1 = firstSection; s1 != null; s1 = s1.prev)
				if(s1.id == sect)
					return s1;
		} else
		{
			Section s1 = (Section)sectionMap.get(new Integer(sect));
			if(s1 != null)
				return s1;
		}
		Section s1 = obtainSection();
		s1.id = sect;
		// Reads the whole serialized block into buffer and decodes it into the reused section,
		// which becomes the new head.
		dataCache.getBytes(sectionIds.get(sect), 0, buffer);
		s1.fromBytes(buffer, s1.getValues());
		if(s1 != firstSection)
		{
			firstSection.next = s1;
			s1.prev = firstSection;
			firstSection = s1;
		} else
		{
			lastSection = firstSection;
		}
		if(!useLinearSearch)
			sectionMap.put(new Integer(s1.id), s1);
		return s1;
	}

	private class Section
	{
	
		/**
		 * May be swapped with currentSection's array by appendSection.
		 */
		private int[] values;
		int id;
		Section prev = null;
		Section next = null;
		/**
		 * Count of filled slots; only currentSection's count matters, since get reads cached
		 * blocks by offset.
		 */
		private int used = 0;
		private final int maxIndex;
	
		Section(int blockSize1)
		{
			super();
			values = new int[blockSize1];
			maxIndex = blockSize1 - 1;
		}
	
		int[] getValues()
		{
			return values;
		}
	
		void setValues(int[] values1)
		{
			values = values1;
		}
	
		void reset()
		{
			used = 0;
		}
	
		void addValue(int value)
		{
			values[used++] = value;
		}
	
		int getValue(int pos)
		{
			return values[pos];
		}
	
		boolean isFull()
		{
			// True once used equals blockSize, e.g. after 256 adds with the default size.
			return used > maxIndex;
		}
	
		void toBytes(int[] values1, byte[] buf)
		{
			int j = 0;
			int len = values1.length;
			for(int i = 0; i < len; i++)
			{
				// Big-endian: 0x01020304 is stored as the bytes 01, 02, 03, 04.
				buf[j] = (byte)(values1[i] >> 24);
				buf[j + 1] = (byte)(values1[i] >> 16);
				buf[j + 2] = (byte)(values1[i] >> 8);
				buf[j + 3] = (byte)values1[i];
				j += 4;
			}
		}
	
		void fromBytes(byte[] dat, int[] values1)
		{
			int j = 0;
			int len = values1.length;
			for(int i = 0; i < len; i++)
			{
				// The lower three bytes are masked with 0xff to drop sign extension. The top byte
				// needs no mask because shifting by 24 pushes the extended bits out.
				values1[i] = (dat[j] << 24 | (dat[j + 1] & 0xff) << 16 | (dat[j + 2] & 0xff) << 8 | dat[j + 3] & 0xff);
				j += 4;
			}
		}
	}

}
