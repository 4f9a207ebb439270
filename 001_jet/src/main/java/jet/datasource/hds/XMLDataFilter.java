/*
 * Reads the XML source named by the table in one pass, all inside the constructor. A SAX reader
 * becomes this filter's parent, the DataHandler picked for the table receives the parse events,
 * and parsing runs from either the table's URI or its stream factory. After construction the
 * collected data is reached through getProc. SAX, parser-setup and I/O failures are logged as
 * fatal and rethrown as JRUserDataSourceException carrying only the message.
 */
package jet.datasource.hds;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSTable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XMLDataFilter is one XMLFilter to collect XML data from external files.<br>
 * 
 */
public class XMLDataFilter extends XMLFilterImpl{
	 private static JRLogger logger = JRLogger.getLogger(XMLDataFilter.class.getName());
	
	 public XMLDataFilter(UFakeHDSTable table)throws JRUserDataSourceException{
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 
		 try{
			 // do not resolve external entities from the parsed document
			 spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 SAXParser sp = spf.newSAXParser();
			 XMLReader xmlReader = sp.getXMLReader();
			 String path = table.getURI();		 
			 
			 // The parent must be set before parse, since XMLFilterImpl forwards parsing to it,
			 // and the content handler must be set so that events reach the DataHandler.
			 setParent(xmlReader);
			 setContentHandler(DataHandler.getInstanceByRoot(table));			 	
		 
			 if(table.getStreamFactory() == null) {	
				 // A path without a file:, http: or ftp: prefix is taken as a local file, so
				 // data/a.xml becomes file:data/a.xml.
				 if(!path.startsWith("file:") && !path.startsWith("http:") && !path.startsWith("ftp:")) {
					 path = "file:" + path;
				 }
				 parse(path);
			 }else {
				InputStream is = null;
		 		is = table.getStreamFactory().createInputStream();
		 		parse(new InputSource(is));
		 		is.close();
			 }
		 }catch(SAXException saxExcp){
			 logger.fatal(saxExcp.getMessage(), saxExcp);
			 throw new JRUserDataSourceException(saxExcp.getMessage());				 
		 }catch(ParserConfigurationException serriExcp){
			 logger.fatal(serriExcp.getMessage(), serriExcp);
			 throw new JRUserDataSourceException(serriExcp.getMessage());
		 }catch(IOException ioExcp){
			 logger.fatal(ioExcp.getMessage(), ioExcp); 
			 throw new JRUserDataSourceException(ioExcp.getMessage());
		 }		 	 
	 }
	 
	/**
	 * The cast depends on the constructor having installed a DataHandler as the content handler.
	 */
	public DataProcessor getProc(){
		 return ((DataHandler)getContentHandler()).getProc();
	}	
}
