/*
 * Builds selections of kinds 0, 2 and 3 and compares their toString. The percent kinds print their
 * value with two decimals, 5 as 5.00 and 12.5 as 12.50, while kind 0 prints its count as a whole
 * number.
 */
package com.mirevo.dataservice.expression.set;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A top-N selection prints its kind and its count or percent. */
class TopNInformationImplTest {

	@Test
	void printsPercentsWithTwoDecimals() throws Exception {
		assertEquals("<info : topPercent 5.00>", new TopNInformationImpl(2, 5).toString());
		assertEquals("<info : topPercent 10.00>", new TopNInformationImpl(2, 10).toString());
		assertEquals("<info : bottomPercent 12.50>", new TopNInformationImpl(3, 12.5).toString());
		assertEquals("<info : topN 3>", new TopNInformationImpl(0, 3).toString());
	}
}
