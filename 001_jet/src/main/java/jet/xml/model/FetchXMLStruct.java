package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class use SAX to fetch the structure of an XML file.
 */

public class FetchXMLStruct extends DefaultHandler {
	private Stack sElements;

	private ElementNode rootNode = null;

	private static JRLogger logger = JRLogger.getLogger(FetchXMLStruct.class.getName());
 
	/** Initialize internal data. */
	public void startDocument() throws SAXException {
		sElements = new Stack();
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String nsURI, String sName, String qName,
			Attributes attrs) throws SAXException {
		String eName = elementName(sName, qName);
		boolean have = false;
		ElementNode node=null;
		if (!sElements.empty()) {
			// Repeated elements reuse the existing child, so the model holds one node per distinct
			// path.
			node=((ElementNode) sElements.peek()).findChildByName(eName);
			have=(node!=null);
		}
		if(node==null)
			node=new ElementNode(eName);

		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				String aName = attrs.getLocalName(i);
				if ("".equals(aName)) {
					aName = attrs.getQName(i);
				}
				if(aName.lastIndexOf(":")>-1)
					aName=aName.substring(aName.lastIndexOf(":")+1);
				// Attributes from every occurrence are merged. A repeated name replaces the
				// earlier AttValuesNode.
				node.addAttribute(aName);
			}
		}

		if ((!have)&&(!sElements.empty())){
				((ElementNode) sElements.peek()).appendChild(node);
		}
		sElements.push(node);
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String eName = elementName(localName, qName);
		// Checked only when assertions are enabled.
		assert (((ElementNode) sElements.peek()).getName().equals(eName)) : "Stack "
				+ sElements.peek() + " not equal to end Element " + eName + " !!";
		// The last element popped is the document root, which becomes rootNode.
		rootNode = (ElementNode) sElements.pop();
	}

	/**Set tree flag to indicate this element has data*/ 
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		// Whitespace-only text does not mark a node as holding data, so pure container elements
		// stay non-value nodes.
		if (data.trim().length() > 0)
			((ElementNode) sElements.peek()).setHaveData();
	}

	public void processingInstruction(java.lang.String target,java.lang.String data) throws SAXException{
	}

	/**
	 * Receive notification of a recoverable error.
	 * @param except The error information encapsulated in a SAX parse exception.
	 */
	public void error(SAXParseException except) throws SAXParseException {
		throw except;
	}

	/**
	 * Receive notification of a warning.
	 * @param except The error information encapsulated in a SAX parse exception.
	 */
	public void warning(SAXParseException except) throws SAXParseException {
		if (logger.isErrorEnabled()) {
			logger.error(except.getMessage()
					+ "\n** Warning, line "+ except.getLineNumber() + ", uri " + except.getSystemId());
		}
	}

	private static String elementName(String sName, String qName) {
		String name = sName;
		if ("".equals(name)) {
			// Unlike FetchXMLData.elementName, the prefix is stripped here, so prefixed names
			// without a local name can fail to match in the data pass.
			if(qName.lastIndexOf(":")>-1)
			    name = qName.substring(qName.lastIndexOf(":")+1);
			else
				name = qName;
		}
		return name;
	}

	public ElementNode getRootNode(){
		return rootNode;
	}

	/** Turn off resolving of external entities and external DTDs where the parser supports it. */
	static void disableExternalEntities(SAXParserFactory factory) {
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
	}

	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			// Features are disabled one at a time so that an unsupported one does not prevent the
			// others from being disabled.
			factory.setFeature(feature, false);
		}
		catch (Exception e) {
			// The parser does not know this feature; keep its default.
		}
	}
	
	/**
     * Parse an xml file and return the object model.
	 * @param modelPath The url or full pathname.
	 * @return An ElementNode that can be use to retrieve all informaition.
	 */
	public static ElementNode fetch(String modelPath) {
		FetchXMLStruct xmlModelFetcher = new FetchXMLStruct();
		SAXParserFactory factory= SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
			String lowerPath=modelPath.toLowerCase();
		    boolean isURL=lowerPath.startsWith("file:") || lowerPath.startsWith("ftp:") || lowerPath.startsWith("http:");
    		if(isURL)
    			parser.parse(modelPath, xmlModelFetcher);
    		else				
				parser.parse(new File(modelPath), xmlModelFetcher);
		}
		catch (SAXParseException spe) {
			if (logger.isErrorEnabled()) { 
			    logger.error("xmlParser\n** Parsing error"
					+ ", line " + spe.getLineNumber()
					+ ", uri " + spe.getSystemId()
					+ "\n\t" + spe.getMessage() );
			}
			Exception excep=spe;
			if(spe.getException()!=null)			
				 excep=spe.getException();				
			if(logger.isErrorEnabled())
    			 logger.error("",excep);	
		}
		catch (SAXException sxe) {
			Exception excep=sxe;
			if(sxe.getException()!=null)
				excep=sxe.getException();
			if(logger.isErrorEnabled())
    			 logger.error("",excep);	
		}
		catch (ParserConfigurationException pce) {
			if(logger.isErrorEnabled())
    			 logger.error("",pce);	
		}
		catch (IOException ioe) {
			if(logger.isErrorEnabled())
    			 logger.error("",ioe);	
		}
		// Returns null when parsing failed before any element closed.
		return xmlModelFetcher.getRootNode();
	}
}
