/*
 * Checks XML documents against a W3C XML Schema. isValid parses the instance into a DOM only to
 * compare the namespace of its root, then hands the same URI to validate, which reads it a second
 * time. Both public validate overloads wrap their input in a StreamSource and share the private
 * validate, which compiles the schema and runs a Validator over a SAX reader. toSystemId lets
 * callers pass either a URI or a plain file path.
 */
package jet.dataengine.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import jet.dataengine.api.DSException;

/**
 * Validates XML instances against an XML schema (W3C XML Schema, through the JAXP validation
 * API). An instance that breaks the schema gives false; a schema or instance that cannot be read
 * throws DSException 2140.
 */
public class XMLTool {
	/**
	 * Used only to record, at debug level, why an instance was rejected.
	 */
	private static DSLog log = DSLog.getDSLog(XMLTool.class.getName());

	/**
	 * True when the instance at instanceURI has its root element in the given namespace and is
	 * valid against the schema at schemaURI.
	 */
	public static boolean isValid(String schemaURI, String namespace, String instanceURI) throws DSException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// External entities, external DTDs and XInclude are switched off, so parsing reads
			// only the instance text itself.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			Element root = dbf.newDocumentBuilder().parse(toSystemId(instanceURI)).getDocumentElement();
			// A root with no namespace counts as "", so it matches only that argument; a null
			// namespace argument never matches.
			String rootNamespace = root.getNamespaceURI() == null ? "" : root.getNamespaceURI();
			if (!rootNamespace.equals(namespace))
				return false;
		} catch (SAXException e) {
			log.debug(e.getMessage());
			return false;
		} catch (ParserConfigurationException e) {
			throw new DSException(2140, new String[] { e.getMessage() }, e);
		} catch (IOException e) {
			throw new DSException(2140, new String[] { e.getMessage() }, e);
		}
		// Reached only when the namespace matched; the instance is parsed again, this time for
		// validation.
		return validate(schemaURI, instanceURI);
	}

	public static boolean validate(String schemaURI, InputStream instance) throws DSException {
		return validate(schemaURI, new StreamSource(instance));
	}

	public static boolean validate(String schemaURI, String instanceURI) throws DSException {
		return validate(schemaURI, new StreamSource(toSystemId(instanceURI)));
	}

	private static boolean validate(String schemaURI, Source instance) throws DSException {
		Schema schema;
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// A schema that cannot be read or compiled surfaces as a SAXException here and is
			// thrown, unlike an instance error.
			schema = factory.newSchema(new StreamSource(toSystemId(schemaURI)));
		} catch (SAXException e) {
			throw new DSException(2140, new String[] { e.getMessage() }, e);
		}
		Validator validator = schema.newValidator();
		try {
			// The instance is read without external entities or an external DTD, as in isValid.
			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The default error handler of the Validator throws on the first error, which ends up
			// in the SAXException branch below.
			validator.validate(new SAXSource(reader, SAXSource.sourceToInputSource(instance)));
			// Reached only when validation raised no error.
			return true;
		} catch (SAXException e) {
			log.debug(e.getMessage());
			return false;
		} catch (IOException e) {
			throw new DSException(2140, new String[] { e.getMessage() }, e);
		}
	}

	/**
	 * A URI with a protocol is kept; a plain path is turned into a file URI.
	 */
	private static String toSystemId(String uri) {
		try {
			// A string with a protocol the URL class knows, such as file: or http:, is kept;
			// "data/a.xml" has none, so it becomes a file URI resolved against the working
			// directory.
			return new URL(uri).toExternalForm();
		} catch (MalformedURLException e) {
			return new java.io.File(uri).toURI().toString();
		}
	}
}
