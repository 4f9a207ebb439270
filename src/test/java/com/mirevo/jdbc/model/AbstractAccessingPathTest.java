package com.mirevo.jdbc.model;

import static org.junit.jupiter.api.Assertions.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AbstractAccessingPathTest {

	private static AbstractAccessingPath path(String method, Class[] types, Object[] values) {
		AbstractAccessingPath p = new AbstractAccessingPath();
		p.setMethod(method);
		if (types != null) {
			p.setParameterNames(new String[types.length]);
			p.setParameterTypes(types);
			p.setDefaultValues(values);
			p.setDynDefines(new boolean[types.length]);
			p.setRelatedColumns(new String[types.length]);
		}
		return p;
	}

	private static AbstractAccessingPath readBack(AbstractAccessingPath p) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element e = p.getXMLNode(doc);
		doc.appendChild(e);
		AbstractAccessingPath read = new AbstractAccessingPath();
		read.setXMLNode(e);
		return read;
	}

	@Test
	void chainedPathsReadBackFromXml() throws Exception {
		AbstractAccessingPath both = path("substring", new Class[] { int.class }, new Object[] { 6 });
		both.setNextPath(path("substring", new Class[] { int.class, int.class }, new Object[] { 1, 3 }));
		assertEquals("or", readBack(both).deepExec("hello world"));

		AbstractAccessingPath plainFirst = path("trim", null, null);
		plainFirst.setNextPath(path("substring", new Class[] { int.class, int.class }, new Object[] { 0, 5 }));
		assertEquals("hello", readBack(plainFirst).deepExec(" hello world"));

		AbstractAccessingPath plainLast = path("substring", new Class[] { int.class }, new Object[] { 6 });
		plainLast.setNextPath(path("toUpperCase", null, null));
		assertEquals("WORLD", readBack(plainLast).deepExec("hello world"));
	}
}
