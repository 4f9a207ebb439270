/*
 * Growable int list that stores elements in fixed 32-int blocks, so growing copies only the outer
 * array of block references, not the values. Position i lives in block i>>5 at offset i&31. Single
 * appends reserve extra blocks ahead, while sort, interSection and merge flatten the contents
 * through getIntArray and build new lists from that copy, leaving this list unchanged.
 */
package com.mirevo.dataservice.util;

import jet.dataengine8.util.ArraysUtil;

public class Int2DimensionArrayList implements IntList {

	// elements are stored in blocks of 32 ints each
	private transient int[][] blocks;
    private int size;
    private int growth=1;

	public Int2DimensionArrayList() {
		this(32);
	}

	public Int2DimensionArrayList(int initialCapacity) {
		// Rounds up to whole blocks with at least one: capacity 40 gives 2 blocks and capacity 0
		// gives 1.
		int blockNo = (initialCapacity >> 5) +
				(((initialCapacity & 31) == 0) ? 0 : 1);
		if (blockNo == 0)
			blockNo++;
		blocks = new int[blockNo][32];
	}


	public boolean add(int element) {
		ensureBlocks(1 + size);
		this.blocks[size >> 5][size % 32] = element;
		size++;
		return true;
	}

	public int remove(int index) {
		throw new UnsupportedOperationException();
	}

	public int[] getIntArray() {
		int[] result = new int[size];
		int copySize = size < 32 ? size : 32;
		int copied = 0;
		int blockIndex = 0;
		// Copies full blocks and then the last partial one: with size 70 it copies 32, 32, then 6,
		// and an empty list skips the loop.
		while (copySize > 0) {
			System.arraycopy(blocks[blockIndex], 0, result, copied, copySize);
			copied += copySize;
			copySize = (size - copied) < 32 ? size - copied : 32;
			blockIndex++;
		}
		return result;
	}

	public IntList sort() {
		int[] intArray = getIntArray();
		java.util.Arrays.sort(intArray);
		IntList result = new OneDimensionIntArrayList(intArray.length);
		result.addAll(intArray);
		return result;
	}

	public IntList interSection(IntList refer) {
		int[] intArray = ArraysUtil.intersection(getIntArray(), refer.getIntArray());
		OneDimensionIntArrayList result = new OneDimensionIntArrayList(intArray.length);
		result.addAll(intArray);
		return result;
	}

	public synchronized int size() {
		return this.size;
	}

	public IntList merge(IntList refer) {
		int[] intArray = getIntArray();
		OneDimensionIntArrayList result = new OneDimensionIntArrayList(intArray.length);
		result.addAll(intArray);
		result.merge(refer);
		return result;
	}

	public synchronized int get(int index) {
		if (index >= size() || index < 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return blocks[index >> 5][index & 31];
	}


	public boolean contains(int element) {
		return indexOf(element) >= 0;
	}


	// searches a sorted copy, so the result is a position in sorted order
	public int indexOf(int element) {
		int[] intArray = getIntArray();
		java.util.Arrays.sort(intArray);
		return java.util.Arrays.binarySearch(intArray, element);
	}

	public int removeElement(int index) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(IntList intList) {
		return addAll(intList.getIntArray());
	}

	public boolean addAll(int[] array) {
		int start = size >> 5;
		int index = size % 32;
		// The first copy only fills the rest of the current block: with size 40 and 50 new ints it
		// writes 24 into block 1 at offset 8, then 26 into block 2.
		int copySize = index + array.length < 32 ?
				array.length : 32 - index;
		ensureBlocks(size + array.length);
		int copied = 0;
		while (copySize > 0) {
			System.arraycopy(array, copied, blocks[start], index, copySize);
			copied += copySize;
			copySize = (array.length - copied) < 32 ? (array.length - copied) : 32;
			index = 0;
			start++;
		}
		size += array.length;
		return true;
	}

	public void clear() {
		// Only the count is reset; blocks and their old values stay allocated.
		size = 0;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void trimToSize() {
		// Keeps just the blocks that hold elements and drops trailing ones; an empty list keeps no
		// blocks.
		int blockCount = (size >> 5) + (((size & 31) == 0) ? 0 : 1);
		if (blockCount < blocks.length) {
			int oldBlocks[][] = blocks;
			blocks = new int[blockCount][];
			System.arraycopy(oldBlocks, 0, blocks, 0, blockCount);
		}
	}

	public Object clone() {
		int[] intArray = getIntArray();
		Int2DimensionArrayList result = new Int2DimensionArrayList(intArray.length);
		result.addAll(intArray);
		return result;
	}

	public void close() {
	}

	// single appends grow by an extra reserve of blocks, bulk adds grow to the exact need
	private void ensureBlocks(int newSize) {
		if (newSize > blocks.length<<5) {
			int newBlocksCount = (newSize >> 5) + (((newSize & 31) == 0) ? 0 : 1);
			// A single append adds growth blocks beyond those already full: starting from 1 block,
			// the 33rd element gives 2 blocks, the 65th gives 3 and the 97th gives 5, since growth
			// becomes three quarters of the new block count.
			if (newSize == size + 1) {
				newBlocksCount = growth + (newSize >> 5);
			}
			growth = Math.max(1, (int)(newBlocksCount * 0.75));
			int[][] blockSize = blocks;
			blocks = new int[newBlocksCount][];
			System.arraycopy(blockSize, 0, blocks, 0, blockSize.length);
			for (int i = blockSize.length; i < newBlocksCount; i++)
			{
				blocks[i] = new int[32];
			}
		}
	}
}
