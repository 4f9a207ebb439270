package com.mirevo.jdbc.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ColumnTest {

	@Test
	void formattedDecimalsKeepTheirDigits() {
		Column amount = new Column("amount", "3");
		amount.setFormat("#,##0.##");
		Object values = amount.setValue(new Vector(Arrays.asList("0.1", "1,234.57")));
		assertArrayEquals(new BigDecimal[] { new BigDecimal("0.1"), new BigDecimal("1234.57") }, (BigDecimal[]) values);
	}
}
