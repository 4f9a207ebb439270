/*
 * Both write methods end in the File variant, which opens the file, serializes the whole document
 * through a JAXP identity Transformer and always closes the stream.
 */
package jet.server.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document to a file as indented UTF-8 XML.
 */
public class XMLWriter {
	public static void write(Document document, String fileName) throws IOException {
		write(document, new File(fileName));
	}

	public static void write(Document document, File file) throws IOException {
		// The file is opened before the transform, so an existing file is emptied even when the
		// writing then fails.
		OutputStream out = new FileOutputStream(file);
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets two spaces per indent level, a key honored by the Apache-based transformers.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			// The transform error is wrapped, with the original kept as the cause, so callers
			// handle only IOException.
			IOException ioe = new IOException("Could not write " + file + ": " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		} finally {
			out.close();
		}
	}
}
