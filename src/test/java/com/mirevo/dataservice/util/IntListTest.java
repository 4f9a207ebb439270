package com.mirevo.dataservice.util;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.dataservice.util.dataswap.CacheAttributes;
import com.mirevo.dataservice.util.dataswap.DataCache;

import org.junit.jupiter.api.Test;

class IntListTest {

	@Test
	void intersectionWithAnEmptyListIsEmpty() {
		OneDimensionIntArrayList some = new OneDimensionIntArrayList();
		some.addAll(new int[] { 3, 1, 2 });
		OneDimensionIntArrayList other = new OneDimensionIntArrayList();
		other.addAll(new int[] { 2, 3, 4 });
		assertArrayEquals(new int[] { 2, 3 }, some.interSection(other).getIntArray());
		assertEquals(0, some.interSection(new OneDimensionIntArrayList()).size());
		assertEquals(0, new OneDimensionIntArrayList().interSection(some).size());

		jet.dataengine8.util.OneDimensionIntArrayList twin = new jet.dataengine8.util.OneDimensionIntArrayList();
		assertEquals(0, twin.interSection(some).size());
	}

	@Test
	void swapListReadsNewValuesAfterClear() {
		CacheAttributes ca = new CacheAttributes();
		ca.setTemFileDiskPath(System.getProperty("java.io.tmpdir"));
		DataCache cache = new DataCache(ca);
		SwapIntList list = new SwapIntList(2, 1, cache);
		list.addAll(new int[] { 1, 2, 3, 4, 5 });
		assertEquals(4, list.get(3));
		list.clear();
		list.add(7);
		assertEquals(7, list.get(0));
		list.addAll(new int[] { 8, 9 });
		assertArrayEquals(new int[] { 7, 8, 9 }, list.getIntArray());
		cache.close();

		jet.dataengine8.util.SwapIntList twin = new jet.dataengine8.util.SwapIntList(2, 1);
		twin.addAll(new int[] { 1, 2, 3, 4, 5 });
		twin.clear();
		twin.add(7);
		assertEquals(7, twin.get(0));
		twin.addAll(new int[] { 8, 9 });
		assertArrayEquals(new int[] { 7, 8, 9 }, twin.getIntArray());
		twin.close();
	}
}
