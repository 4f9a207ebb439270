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
}
