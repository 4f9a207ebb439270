package com.mirevo.dataservice.expression.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The type info of a variable takes the byte size of its type code. */
class DataTypeInfoTest {

	@Test
	void knowsTheSizeOfAnInteger() throws Exception {
		assertEquals(4, new DataTypeInfo(4).getTypeSize());
	}
}
