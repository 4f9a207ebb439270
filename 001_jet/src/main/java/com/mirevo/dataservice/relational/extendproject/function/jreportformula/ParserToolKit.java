package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provide various methods used to parse xml files.
 * 
 */
public class ParserToolKit {	
	static boolean enabled = true;
	static boolean useXmlWriter = true;
	
	/**
	 * Returns the string "-1" when the attribute is missing. Any other NullPointerException from
	 * the lookup is hidden the same way.
	 */
	public static synchronized String getPropValue(NamedNodeMap nodemap,
			String propName){
		String propValue="-1";
		try{
			propValue = nodemap.getNamedItem(propName).getNodeValue();
		}
		catch (NullPointerException e){
			//missing attribute, the default value is returned
		}
		return propValue;
	}
	
	public static synchronized Document newDocument(){
		return JXMLTool.newDocument();
	}
	
	public static boolean haveXmlKey(){
		return useXmlWriter;
	}
	
	/**
	 * Parse the xml file to document, returns a Document instance of object.
	 * 
	 * @param sPath path of the xml file
	 * @param sFileName name of the xml file
	 * @return a Document object
	 */
	public static Document parseToDOM1(String sPath, String sFileName) throws IOException,SAXException{
		return parseToDOM1(sPath, sFileName, false);
	}

	/**
	 * Parse the xml file to document, returns a Document instance of object.
	 * 
	 * @param sPath path of the xml file
	 * @param sFileName name of the xml file
	 * @param tag if useXmlWriter=false,then this is functioned
	 * @return a Document object
	 */
	public static synchronized Document parseToDOM1(String sPath, String sFileName, boolean tag) throws IOException,SAXException{
		if (!enabled)
			return null;
		if (xmlJudge(sPath, sFileName)){
			// When the XML writer is off, a true tag makes plain XML input return null instead of
			// a Document.
			if (!useXmlWriter && tag)
				return null;
			return JXMLTool.getDocument(sPath + sFileName);
		}
		else{
			return readFile(sPath + sFileName);
		}
	}
	
	/**
	 * Parse the xml stream to document, returns a Document instance of object.
	 * 
	 * @param in stream of the xml content
	 * @return a Document object
	 */
	public static Document parseToDOM1(InputStream in) throws IOException,SAXException{
		return parseToDOM1(in, false);
	}
	
	/**
	 * Parse the xml stream to document, returns a Document instance of object.
	 * 
	 * @param in stream of the xml content
	 * @param tag if useXmlWriter=false,then this is functioned
	 * @return a Document object
	 */
	public static synchronized Document parseToDOM1(InputStream in, boolean tag) throws IOException,SAXException{
		if (!enabled)
			return null;
		// isDocumentStream always returns true, so streams are always parsed as plain XML and
		// readStream is never reached from here.
		if (isDocumentStream(in)){
			if (!useXmlWriter && tag)
				return null;
			return JXMLTool.getDocument(new InputSource(in));
		}
		else{
			return readStream(in);
		}
	}
	
	/**
	 * Parse the xml file to document, returns a Document instance of object.
	 * 
	 * @param sPath path of the xml file and eliminate the xml tag
	 * @return a Document object
	 */
	public static Document parseToDOM1 (String sPath)  throws IOException, SAXException {
		return parseToDOM1 (sPath, false);
	}
	
	/**
	 * Parse the xml file to document, returns a Document instance of object.
	 * 
	 * @param sPath path of the xml file and eliminate the xml tag
	 * @param tag if useXmlWriter=false,then this is functioned
	 * @return a Document object
	 */
	public static synchronized Document parseToDOM1(String sPath, boolean tag) throws IOException,SAXException{
		if (!enabled)
			return null;
		// The first byte decides the format: '<' means plain XML, and anything else is read as
		// shifted content.
		if (isXmlFile(sPath)){
			if (!useXmlWriter && tag)
				return null;
			return JXMLTool.getDocument(sPath);
		}
		else
			return readFile(sPath);
	}
	
	
	public static synchronized void toFile(Document doc, String fileName) throws IOException  {
		toFile(doc, fileName, useXmlWriter);
	}	

	public static synchronized void toFile(Document doc, String fileName, boolean usePureJavaEncoder) throws IOException  {
		if (!enabled)
			return;
		// Here the flag passed in, not useXmlWriter, picks the writer.
		if (!usePureJavaEncoder){
			writeFile(doc, fileName);
		}
		else{
			XMLWriter writer = new XMLWriter();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
			try{
				writer.setOutput(bw);
				writer.writeNode(doc);
			}
			finally{
				bw.close();
			}
		}
	}
	
	public static synchronized void toStream(Document doc, OutputStream out) throws IOException {
		if (!enabled)
			return;
		if (!useXmlWriter){
			writeStream(doc, out);
		}
		else{
			XMLWriter writer = new XMLWriter();
			writer.setOutput(new BufferedWriter(new OutputStreamWriter(out, "UTF-8")));
			writer.writeNode(doc);
		}
	}
	
	private static void writeFile(Document doc, String fileName) throws IOException {
		new CNRFileWriter(doc, fileName).write();
	}
	
	private static void writeStream(Document doc, OutputStream out) throws IOException {
		new CNRStreamWriter(doc, out).write();
	}
	
	// reads content whose bytes were shifted up by one
	private static Document readFile(String fileName) throws IOException, SAXException {
		FileInputStream in = new FileInputStream(fileName);
		// The buffer size comes from available(), which for a local file is normally the remaining
		// length; a single read fills the buffer.
		int iLen = in.available();
		byte[] chars = new byte[iLen];
		in.read(chars);
		for(int i = 0; i < iLen; i++)
			chars[i]--;
		// The bytes are decoded as UTF-8 only after each one has been shifted back.
		return JXMLTool.getDocument(new InputSource(new StringReader(new String(chars, "UTF-8"))));
	}
	
	// reads content whose bytes were shifted up by one
	private static Document readStream(InputStream bin) throws IOException, SAXException {
		int iLen = bin.available();
		byte[] chars = new byte[iLen];
		bin.read(chars);
		for(int i = 0; i < iLen; i++)
			chars[i]--;
		return JXMLTool.getDocument(new InputSource(new StringReader(new String(chars, "UTF-8"))));
	}
		
	/**
	 * judge whether the file starts with '<'
	 * 
	 * 
	 */
	public static boolean xmlJudge(String sPath, String sFileName) throws IOException{
		FileInputStream in = new FileInputStream(sPath + sFileName);
		// For an empty file read returns -1, which casts to a char other than '<', so the file is
		// treated as shifted content.
		int tmp = in.read();
		char c = (char)tmp;
		in.close();
		if (c=='<')
			return true;
		else
			return false;
	}
	
	private static boolean isDocumentStream(InputStream in) throws IOException{
		return true;
	}
	
	private static boolean isXmlFile(String sFile) throws IOException{
		FileInputStream in = new FileInputStream(sFile);
		int tmp = in.read();
		char c = (char)tmp;
		in.close();
		if (c=='<')
			return true;
		else
			return false;
	}
	
}
