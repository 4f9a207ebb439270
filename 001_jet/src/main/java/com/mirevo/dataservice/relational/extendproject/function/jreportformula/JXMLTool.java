/*
 * Every method builds a fresh DocumentBuilder from a new default factory, so no parser state
 * carries over between calls. newDocument makes an empty document; the getDocument methods parse a
 * file, a URI or an input source.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates and parses the DOM documents of the formula information files. Parse errors are
 * passed on to the caller as SAXException.
 */
public class JXMLTool {

	private static DocumentBuilder newBuilder() throws SAXException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Wrapping the configuration failure gives callers one exception type for both setup
			// and parse errors.
			throw new SAXException(e);
		}
	}

	public static Document newDocument() {
		try {
			return newBuilder().newDocument();
		} catch (SAXException e) {
			// The signature declares no checked exception, so a builder failure surfaces as an
			// unchecked exception carrying only the message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Parses the file at the path; a path that names no file is taken as a URI.
	 */
	public static Document getDocument(String path) throws IOException, SAXException {
		File file = new File(path);
		// isFile is false for directories as well, so they also go to the URI parse.
		if (file.isFile())
			return newBuilder().parse(file);
		return newBuilder().parse(path);
	}

	public static Document getDocument(InputSource source) throws IOException, SAXException {
		return newBuilder().parse(source);
	}
}
