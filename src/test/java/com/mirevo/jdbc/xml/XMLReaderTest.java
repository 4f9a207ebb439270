package com.mirevo.jdbc.xml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XMLReaderTest {

	@Test
	void quotedRulerValuesLoseTheirQuotes() {
		XMLReader reader = new XMLReader("unused.xml",
				"record sales column id 4 path \"11/22/33\" column name 12 path \"11/22 33\" column code 12 path 11/22/44");
		assertEquals("11/22/33", reader.ruler.getColumn(0).getPath());
		assertEquals("11/22 33", reader.ruler.getColumn(1).getPath());
		assertEquals("11/22/44", reader.ruler.getColumn(2).getPath());
	}
}
