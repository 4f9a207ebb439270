/*
 * Builds DOM documents with the JAXP default factory: an empty one, or one parsed from a file
 * path, a URI string or an input stream. Both parse methods use a non-validating factory with
 * external entity and DTD loading switched off. Both also install an error handler that turns
 * every warning, error and fatal error into a SAXException. That exception is logged and the
 * method returns null, as it also does when no builder can be created. I/O failures are not caught
 * and reach the caller.
 */
package jet.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLTools {
	public final static char delimer = '.';

	/**
	 * Logs and returns null if the factory cannot make a builder.
	 */
	public static Document createDocument() {
		Document resultDocument = null;
		try {
			resultDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException ex) {
			JRLog.error(2, 2200007, ex);
		}
		return resultDocument;
	}

	// Turns off resolution of external entities and DTDs; unsupported features are skipped.
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException ex) {
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
		}
		try {
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException ex) {
		}
	}

	public static Document getDocument(String xmlFile) throws java.io.IOException{
		
		boolean isValidating = false;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(isValidating);
		disableExternalEntities(factory);

		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			JRLog.error(2, 2200008, ex);
			return null;
		}

		// The handler throws on warnings too, so a document that only draws a warning still yields
		// null.
		MyErrorHandler handler = new MyErrorHandler(new PrintWriter(System.err, true));

		parser.setErrorHandler(handler);
	
		try{	
			final File file = new File( xmlFile );
			if ( file.isFile( ) ) // xmlFile указывает на файл, иначе разбирается как URI
				return parser.parse( file );
			else
				return parser.parse( xmlFile );
		} catch (SAXException ex) {
			JRLog.error(2, 2200008, ex);
		}
		return null;
	}

	public static Document getDocument(InputStream xmlInputStream) throws java.io.IOException{
			
		InputSource is = new InputSource(xmlInputStream);
	
		boolean isValidating = false;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(isValidating);
		disableExternalEntities(factory);

		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			JRLog.error(2, 2200008, ex);
			return null;
		}

		MyErrorHandler handler = new MyErrorHandler(new PrintWriter(System.err, true));

		parser.setErrorHandler(handler);
		Document doc = null;	
		try {
			doc = parser.parse(is);
			return doc;
		} catch (SAXException ex) {
			JRLog.error(2, 2200008,ex);
		}
		return null;
	}

	private static class MyErrorHandler implements ErrorHandler {


		private PrintWriter m_OutPut = null;


		MyErrorHandler(PrintWriter out) {
			this.m_OutPut = out;
		}

		/**
		 * Formats the location as URI, line and parser message, writing "null" when the source has
		 * no system id.
		 */
		private String getParseExceptionInfo(SAXParseException spe) {

			String systemId = spe.getSystemId();

			if (systemId == null)
				systemId = "null";

			String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();

			return info;

		}

		@Override
		public void warning(SAXParseException spe) throws SAXException {

			// A warning is escalated like an error and aborts the parse.
			throw new SAXException("Warning: " + getParseExceptionInfo(spe));

		}

		@Override
		public void error(SAXParseException spe) throws SAXException {

			String message = "Error: " + getParseExceptionInfo(spe);

			throw new SAXException(message);

		}

		@Override
		public void fatalError(SAXParseException spe) throws SAXException {

			String message = "Fatal Error: " + getParseExceptionInfo(spe);

			throw new SAXException(message);

		}

	}

}
