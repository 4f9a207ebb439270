/*
 * Validates an XML file against a schema during construction, with the instance itself acting as
 * the SAX error handler. Warnings and recoverable errors are logged with the file path and line,
 * and validation goes on. A fatal error is rethrown as SAXException, which ends validation and is
 * caught by the constructor, then logged as a single "Cannot validate" line. Nothing but the path
 * is kept, so callers learn of problems only from the log; an unreadable file still surfaces as
 * IOException.
 */
package jet.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import jet.log.JRLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validates a written XML file against its XML schema: the schema file given, or, when that is
 * null, the schema the document itself names (xsi:schemaLocation). Each problem found is logged
 * with its line; a file that cannot be read throws IOException.
 */
public class Validate implements ErrorHandler {

	private static JRLogger logger = JRLogger.getLogger(Validate.class.getName());

	private final String xmlPath;

	public Validate(String xmlPath, String schemaPath) throws IOException {
		this.xmlPath = xmlPath;
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		try {
			// With a null schemaPath, the no-argument newSchema() builds a schema that takes its
			// definitions from the schema locations the document itself names.
			Schema schema = schemaPath != null ? factory.newSchema(new File(schemaPath)) : factory.newSchema();
			Validator validator = schema.newValidator();
			// Must be set before validate, so that warnings and errors reach this object instead
			// of the validator's default handling.
			validator.setErrorHandler(this);
			validator.validate(new StreamSource(new File(xmlPath)));
		} catch (SAXException e) {
			logger.error("Cannot validate " + xmlPath + ": " + e.getMessage());
		}
	}

	public void warning(SAXParseException e) {
		logger.warn(message(e));
	}

	public void error(SAXParseException e) {
		logger.error(message(e));
	}

	/**
	 * Rethrowing stops the validator; the constructor's catch then logs this same message once
	 * more, prefixed by "Cannot validate".
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		throw new SAXException(message(e), e);
	}

	private String message(SAXParseException e) {
		return xmlPath + " line " + e.getLineNumber() + ": " + e.getMessage();
	}
}
