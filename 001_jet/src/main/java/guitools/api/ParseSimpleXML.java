/*
 * Parses an XML file or URL into a DOM while constructing, leaving the document in a protected
 * field for subclasses; any failure becomes an IllegalArgumentException carrying the cause.
 */
package guitools.api;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads a simple XML description (an adf file, or a resource in a jar) into a DOM document that a
 * subclass turns into components.
 */
public class ParseSimpleXML {
	/**
	 * Set by either constructor and read by subclasses.
	 */
	protected Document doc;

	/**
	 * @param adf the path of the XML file
	 */
	public ParseSimpleXML(String adf) {
		try {
			doc = newBuilder().parse(new File(adf));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + adf + ": " + e, e);
		}
	}

	public ParseSimpleXML(URL url) {
		InputStream in = null;
		try {
			in = url.openStream();
			// The system id lets relative references in the document resolve against the URL.
			doc = newBuilder().parse(in, url.toExternalForm());
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + url + ": " + e, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Comments are dropped so they never show up as nodes when the tree is walked.
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder();
	}
}
