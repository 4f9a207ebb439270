/*
 * Parses an NLS controller XML document with SAX and records whether the label, format and font
 * sections are switched on through an isEnable attribute. Each SAX callback is handed to the
 * current State object, and the state it returns becomes current for the next event, starting from
 * the root state. The three inner state classes write straight into the reader's shared flags.
 * Both read methods clear the flags before parsing, so the getters report only what the last
 * parsed document switched on.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NLSControllerXMLReader extends DefaultHandler {
	/**
	 * Within one parse a flag only goes from false to true, so a section that appears several
	 * times ends up enabled if any occurrence says "true".
	 */
	private boolean labelEnabled = false;
	private boolean formatEnabled = false;
	private boolean fontEnabled = false;
	
	/**
	 * The state objects are inner-class instances made once per reader and reused for every parse;
	 * they share the reader's flags.
	 */
	protected final State rootTag = new RootTag();
    protected final State labelTag = new LabelTag();
    protected final State formatTag = new FormatTag();
    protected final State fontTag = new FontTag();
    /**
     * Current state; each SAX callback replaces it with the state that the old state returns.
     */
    protected State state = rootTag;
    
	public NLSControllerXMLReader() {
	}

	/**
	 * Clears the flags, builds a parser that will not load external entities, then parses the
	 * named file with this handler; parse errors propagate as SAXException.
	 */
	public void ReaderFile(String fileName) throws IOException, SAXException,
			ParserConfigurationException {
		labelEnabled = false;
		formatEnabled = false;
		fontEnabled = false;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();

		File file = new File(fileName);
		// A missing file is not an error: the method returns early and all three flags read false.
		if (!file.exists()) {
			return;
		}
		parser.parse(file, this);
	}

	/**
	 * Same sequence as ReaderFile but reads from a caller-supplied stream, so there is no
	 * existence check.
	 */
	public void ReaderInputStream(InputStream inputStream) throws IOException,
			SAXException, ParserConfigurationException {
		labelEnabled = false;
		formatEnabled = false;
		fontEnabled = false;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();

		parser.parse(inputStream, this);
	}

	public boolean isEnableLabel() {
		return labelEnabled;
	}

	public boolean isEnableFormat() {
		return formatEnabled;
	}

	public boolean isEnableFont() {
		return fontEnabled;
	}

	/**
	 * Tags are matched on qName, so a prefixed element name must match the expected tag name
	 * exactly as written.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		state = state.startElement(qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		state = state.endElement(qName);
	}

	/**
	 * No state overrides characters, so text content is ignored and the state never changes here.
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {
		state = state.characters(ch, start, length);
	}

	/**
	 * Default behaviour for every callback: ignore the event and stay in the same state; the tag
	 * states override only the element callbacks.
	 */
	class StateImpl implements State {
		public StateImpl() {
		}

		public State startElement(String tag, Attributes attributes)
				throws SAXException {
			return this;
		}

		public State endElement(String tag) throws SAXException {
			return this;
		}

		public State characters(char[] ch, int start, int length)
				throws SAXException {

			return this;
		}
	}

	/**
	 * Accepts the nls-controller root and the three section tags, all matched case-sensitively;
	 * any other start tag aborts the parse with a SAXException.
	 */
	class RootTag extends StateImpl implements State {
		public RootTag() {
		}

		public State startElement(String tag, Attributes attributes)
				throws SAXException {
			if (tag.equals("nls-controller")) {
				return this;
			} else if (tag.equals("lable")) {
				// Only the exact string "true" enables the section; a missing attribute, "false"
				// or "TRUE" leaves the flag as it was.
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						labelEnabled = true;
				}
				return labelTag;
			} else if (tag.equals("format")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						formatEnabled = true;
				}
				return formatTag;
			} else if (tag.equals("font")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						fontEnabled = true;
				}
				return fontTag;
			} else
				throw new SAXException("Exception at begin tag " +"nls-controller");
		}

		/**
		 * Trace for <nls-controller><lable isEnable="true"/></nls-controller>: the root start
		 * keeps RootTag, the lable start sets labelEnabled and moves to LabelTag, LabelTag handles
		 * both end tags and returns RootTag on the nls-controller end, so this method only ever
		 * sees nls-controller when the document is well formed.
		 */
		public State endElement(String tag) throws SAXException {
			if (tag.equalsIgnoreCase("nls-controller"))
				return this;
			else
				throw new SAXException("Exception at end tag " +"nls-controller");
		}
	}

	/**
	 * State entered after a lable start tag. It accepts a start tag for any of the three sections,
	 * including another lable, and moves to that section's state. Unlike RootTag, it rejects an
	 * nls-controller start tag.
	 */
	class LabelTag extends StateImpl implements State {
		public LabelTag() {
		}

		public State startElement(String tag, Attributes attributes)
				throws SAXException {
			if (tag.equals("lable")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						labelEnabled = true;
				}
				return labelTag;
			} else if (tag.equals("format")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						formatEnabled = true;
				}
				return formatTag;
			} else if (tag.equals("font")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						fontEnabled = true;
				}
				return fontTag;
			} else
				throw new SAXException("Exception at begin tag " +"lable");
		}

		/**
		 * End tags are compared ignoring case, while start tags are case-sensitive. A section end
		 * moves to that section's state, and the nls-controller end returns to the root state.
		 */
		public State endElement(String tag) throws SAXException {
			if (tag.equalsIgnoreCase("lable")) {
				return labelTag;
			} else if (tag.equalsIgnoreCase("format")) {
				return formatTag;
			} else if (tag.equalsIgnoreCase("font")) {
				return fontTag;
			} else if (tag.equalsIgnoreCase("nls-controller")) {
				return rootTag;
			} else
				throw new SAXException("Exception at end tag " +"lable");
		}
	}

	/**
	 * Same transitions as LabelTag; only the exception messages differ.
	 */
	class FormatTag extends StateImpl implements State {
		public FormatTag() {
		}

		public State startElement(String tag, Attributes attributes)
				throws SAXException {
			if (tag.equals("lable")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						labelEnabled = true;
				}
				return labelTag;
			} else if (tag.equals("format")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						formatEnabled = true;
				}
				return formatTag;
			} else if (tag.equals("font")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						fontEnabled = true;
				}
				return fontTag;
			} else
				throw new SAXException("Exception at begin tag " +"format");
		}

		public State endElement(String tag) throws SAXException {
			if (tag.equalsIgnoreCase("lable")) {
				return labelTag;
			} else if (tag.equalsIgnoreCase("format")) {
				return formatTag;
			} else if (tag.equalsIgnoreCase("font")) {
				return fontTag;
			} else if (tag.equalsIgnoreCase("nls-controller")) {
				return rootTag;
			} else
				throw new SAXException("Exception at end tag " +"format");
		}
	}

	/**
	 * Same transitions as LabelTag and FormatTag; only the exception messages differ.
	 */
	class FontTag extends StateImpl implements State {
		public FontTag() {
		}

		public State startElement(String tag, Attributes attributes)
				throws SAXException {
			if (tag.equals("lable")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						labelEnabled = true;
				}
				return labelTag;
			} else if (tag.equals("format")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						formatEnabled = true;
				}
				return formatTag;
			} else if (tag.equals("font")) {
				String _isEnable = attributes.getValue("isEnable");
				if (_isEnable != null) {
					if (_isEnable.equals("true"))
						fontEnabled = true;
				}
				return fontTag;
			} else
				throw new SAXException("Exception at begin tag " +"font");
		}

		public State endElement(String tag) throws SAXException {
			if (tag.equalsIgnoreCase("lable")) {
				return labelTag;
			} else if (tag.equalsIgnoreCase("format")) {
				return formatTag;
			} else if (tag.equalsIgnoreCase("font")) {
				return fontTag;
			} else if (tag.equalsIgnoreCase("nls-controller")) {
				return rootTag;
			} else
				throw new SAXException("Exception at end tag " +"font");
		}
	}

	/**
	 * Each callback returns the state that handles the next SAX event, which may be the receiver
	 * itself.
	 */
	interface State {
		State startElement(String tag, Attributes attributes)
				throws SAXException;

		State endElement(String tag) throws SAXException;

		State characters(char[] ch, int start, int length) throws SAXException;
	}
}
