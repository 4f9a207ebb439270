package com.mirevo.dataservice.util;

import static org.junit.jupiter.api.Assertions.*;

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
}
