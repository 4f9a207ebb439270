/*
 * Builds decimal variables with and without a declared scale and reads the value back after
 * construction and after setValue with an int and a float.
 */
package com.mirevo.dataservice.expression.context.implement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** A decimal variable of an expression context holds its value at the scale its type declares. */
class VBigDecimalTest {

	@Test
	void buildsADecimalVariable() throws Exception {
		VBigDecimal v = new VBigDecimal("amount", new BigDecimal("12.5"), -1);
		assertEquals(new BigDecimal("12.5"), v.getValue());
		assertEquals(3, v.getDataTypeInfo().getDataType());
	}

	@Test
	void keepsTheDeclaredScale() throws Exception {
		// A scale of 2 turns 1.005 into 1.01, so a tie rounds up rather than to the even 1.00. The
		// float 0.1f, slightly above 0.1, still comes back as 0.10, while a scale of -1 keeps 12.5
		// as given.
		VBigDecimal v = new VBigDecimal("amount", new BigDecimal("1.005"), 2);
		assertEquals(new BigDecimal("1.01"), v.getValue());
		v.setValue(3);
		assertEquals(new BigDecimal("3.00"), v.getValue());
		v.setValue(0.1f);
		assertEquals(new BigDecimal("0.10"), v.getValue());
	}
}
