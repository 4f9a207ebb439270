package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class use SAX to fetch XML data from a given XML file.
 */

public class FetchXMLData extends DefaultHandler{
	private Stack sElements;

	private ElementNode lastNode = null;
	
	private ElementNode currentNode=null;

	private ElementNode root = null;
	
	private boolean propagate=false;
	
	//Are we in Root data node?
	private boolean inTarget=false;
	
	//The target node name.
	private String targetName=null;

	private Vector touchedNodes = null;

	/**Default logger */
	private static JRLogger logger = JRLogger.getLogger(FetchXMLData.class.getName());
	
	/** Initialize a XMLDataFetcher. */
	public FetchXMLData(ElementNode xmlModel,boolean propagate) {
		this(xmlModel,propagate,null);
	}
	
	/** Create an instance of this class. */
	public FetchXMLData(ElementNode xmlModel,boolean propagate,String fetchPoint) {
		root = xmlModel;
		this.propagate=propagate;
		this.targetName=fetchPoint;
	}

	/** Initialize internal data. */
	public void startDocument() throws SAXException {
		sElements = new Stack();
		touchedNodes = new Vector();
	}
	/**When all data pass, we do nothing.*/
	public void endDocument() throws SAXException {
	}

	/**For each element, try to pair it's model.*/
	public void startElement(String nsURI, String sName, String qName, Attributes attrs)
			throws SAXException {
		String eName = elementName(sName, qName);
		ElementNode node=null;
		boolean have=false;
		if(!sElements.empty()){		
		    // Only model children are looked up, so elements not seen during the structure pass
		    // get null. Null is still pushed so that endElement can pop in step.
		    node = ((ElementNode) sElements.peek()).findChildByName(eName);
			have= node != null;
		}
		else
			node=root;
		
		// With no fetch point every element is in the target. Otherwise capture starts at the
		// first element whose name matches, ignoring case.
		if(targetName==null)
		{
			if(!inTarget)			
			    inTarget=true;
		}
		else if(eName.equalsIgnoreCase(targetName))
			inTarget=true;
		
		if (node == null){
			if(logger.isErrorEnabled())
				logger.error("Fetch XML Data\nFail to find ["+eName+"] in XML file!");		
		}
		else
		{
			// Clears the per-record flags so that data from this occurrence of the element starts
			// a new value rather than being joined onto the last one.
			node.clearDataFlags();		
			if(inTarget){
				if (attrs != null) {
					for (int i = 0; i < attrs.getLength(); i++) {
						String aName = attrs.getLocalName(i);
						if ("".equals(aName)) {
							aName = attrs.getQName(i);
						}
						// Namespace prefixes are stripped to match how FetchXMLStruct registers
						// attribute names.
						if(aName.lastIndexOf(":")>-1)
							aName=aName.substring(aName.lastIndexOf(":")+1);
						node.setAttValue(aName, attrs.getValue(i));
					}
					trackNode(node);
				}
			}
		}
		lastNode = node;
		currentNode=lastNode;
		sElements.push(node);
	}

	public void  endElement  (String namespaceURI, String localName, String qName)
	throws SAXException{
		String eName=elementName(localName,qName);
		
		// If the model lacked this element, currentNode can be null here and this line throws.
		if (currentNode.getName().equals(eName)) {
			currentNode.propagateValues(propagate,touchedNodes);
			sElements.pop();
            currentNode = sElements.isEmpty() ? null : (ElementNode) sElements.peek();			
		} 
		else
		{
			if(logger.isErrorEnabled())
			    logger.error("Fetch XML Data\n*********** Not Equals node: " 
			    		+ (ElementNode) sElements.peek() + ", " + eName + "\nsElements: " + sElements + "\nElement:" + touchedNodes);			
		}
		// The end check is case-sensitive, while the start check ignores case.
		if((targetName!=null)&&(eName.equals(targetName)))
			inTarget=false;
	}

	/**
	 * Keeps touchedNodes as the path of recently filled nodes. When an earlier node comes back,
	 * the entries after it are trimmed unless they include a sibling under the same parent.
	 */
	private void trackNode(ElementNode node){
		int index = touchedNodes.indexOf(node);		
		if (index == -1) { //new item.
			touchedNodes.addElement(node);
		} 
		else { //Old item
			//If it's the last item, good there is nothing we can do and we are in the right tree position.
			if(index!=touchedNodes.size()-1 && !isSiblingAhead(touchedNodes,index)){
  				for(int i=touchedNodes.size()-1; i>index; i--)
					touchedNodes.removeElementAt(i);
			}			
		}
	}
	
	/**
	 * Store values and trace the order.
	 */
	public void characters(char[] ch,int start,int length) throws SAXException {
		if (inTarget && currentNode != null) {
			String data = new String(ch, start, length);
			currentNode.setData(data);
			// Only the element most recently started is tracked, so text that follows a child's
			// end tag does not re-touch its parent.
			if (lastNode.equals(currentNode))
				trackNode(currentNode);
		} 
		else {
			if (currentNode == null) {
				if(logger.isErrorEnabled())
					logger.error("Fetch XML Data\n*********** UnExpected Node " + lastNode + "\nElemnts Stack : " + sElements);
			}
		}
	}

	private boolean isSiblingAhead(Vector touchedNodes,int index){
		boolean found=false;
		ElementNode parent=((ElementNode)touchedNodes.elementAt(index)).getParent();
		ElementNode peer=null;
		if(index+1<touchedNodes.size()){
			int i=index+1;
			while(i<touchedNodes.size()&& !found &&parent!=null){
				peer=((ElementNode)touchedNodes.elementAt(i)).getParent();
				found=peer!=null&&parent.isEquals(peer);
				i++;
			}
		}
		return found;
	}
	
	/**ignore other instruction.*/
	public void processingInstruction(java.lang.String target,java.lang.String data) throws SAXException{
	}

	/**
	 * Receive notification of a recoverable error.
	 * @param except The error information encapsulated in a SAX parse exception.
	 */
	public void error(SAXParseException except) throws SAXParseException {
		// Recoverable errors are rethrown, so invalid input stops the parse.
		throw except;
	}

	/**
	 * Receive notification of a warning.
	 * @param except The error information encapsulated in a SAX parse exception.
	 */
	public void warning(SAXParseException except) throws SAXParseException {
		if (logger.isErrorEnabled()) {
			logger.error(
					"** Warning" + ", line " + except.getLineNumber() + ", uri " + except.getSystemId());
		}
	}
	
	private static String elementName(String sName, String qName) {
		String name=sName;
		if ("".equals(name)) {
			name = qName;
		}
		return name;
	}

	ElementNode rootNode(){
		return root;
	}
	
    /**
     * Parse an xml file and return the object model.
     * @param modelPath The url or full pathname.
     * @return An ElementNode that can be use to retrieve all informaition.
     */
    public static ElementNode fetch(String modelPath){
    	return (ElementNode)fetch(modelPath, null, null);
    }

	/**
	 * Parse an xml file and retrieve the input path element values.
	 * @param modelPath The full path name or url of an xml file.
	 * @param fetchPoint The target fetching point.
	 * @param rPaths The full path names of elements whose values will be extracted.
	 * @return If rPaths is null, it return an ElementNode, otherwise return a Vector[]. 
	 * For each element of the Vector[], if the path exist in the input file, it will be a Vector with its values.
	 */
	public static Object fetch(String modelPath, String fetchPoint, Vector rPaths) {
		// Runs two passes: the first parse builds the structure model, the second fills in values.
		FetchXMLStruct xmlModelFetcher = new FetchXMLStruct();
		SAXParserFactory factory_model = SAXParserFactory.newInstance();		
		FetchXMLStruct.disableExternalEntities(factory_model);
		SAXParser parser_model = null;
		FetchXMLData xmlFetcher=null; 
		boolean propagate=true;
		Vector[] result=null;
		try {
			parser_model = factory_model.newSAXParser();
			String lowerPath=modelPath.toLowerCase();
			boolean isURL=lowerPath.startsWith("file:") || lowerPath.startsWith("ftp:") || lowerPath.startsWith("http:") || lowerPath.startsWith("https:");
			if(isURL)
				parser_model.parse(modelPath, xmlModelFetcher);
			else				
				parser_model.parse(new File(modelPath), xmlModelFetcher);
			ElementNode model=xmlModelFetcher.getRootNode();
			if(rPaths!=null&&model!=null){
				int size=rPaths.size();
				result=new Vector[size];
				for(int i=0; i<size; i++)
					result[i]=new Vector(6);
				// The paths are cloned and changed to upper case, because indexOfSuffix nulls out
				// matched entries and the caller's vector must stay unchanged.
				rPaths=(Vector)rPaths.clone();				
				for(int i=0; i<size; i++){
					String path=(String)rPaths.elementAt(i);
                    rPaths.setElementAt(path.toUpperCase(), i);
				}
				//Bind the requested paths and disable all unnecessary values.
				FetchXMLData.bindRequestedPaths(model,rPaths,result);
			}
			// If the first pass failed, model is null, and the second parse fails on the null
			// root.
			xmlFetcher = new FetchXMLData(model,propagate,fetchPoint);
			if (isURL)
				parser_model.parse(modelPath, xmlFetcher);
			else
				parser_model.parse(new File(modelPath), xmlFetcher);
		}
		catch (SAXParseException spe) {
			if (logger.isErrorEnabled())
				logger.error("xmlParser\n** Parsing error" + ", line " + spe.getLineNumber() + ", uri "
						+ spe.getSystemId() + "\n\t" + spe.getMessage());
			Exception excep = spe;
			if (spe.getException() != null)
				excep = spe.getException();			   
			if (logger.isErrorEnabled())
				logger.error("", excep);
		}
		catch (SAXException sxe) {
			Exception excep = sxe;
			if (sxe.getException() != null)
				excep = sxe.getException();
			
			if (logger.isErrorEnabled())
				logger.error("", excep);			}
		catch (ParserConfigurationException pce) {
			if (logger.isErrorEnabled())
				logger.error("", pce);
		}
		catch (IOException ioe) {
			if (logger.isErrorEnabled())
				logger.error("", ioe);	
		}
		Object value=null;
		// xmlFetcher is set only when the first parse worked. After a failure in the second pass
		// the partly filled result is still returned.
		if (xmlFetcher!=null){			
			if(rPaths==null)
				value=(Object)xmlFetcher.rootNode();
			else
				value=(Object)result;
		}
		return value;
	}
	
	private static void bindRequestedPaths(ElementNode source,Vector paths,Vector[] dest){		
		int i;
		String fullName=ElementNode.getFullPath(source).toUpperCase();
		i=indexOfSuffix(fullName,paths);
		if(i>-1)
			dest[i]=source.getValue();			
		else{
			source.setDataEnabled(false);		
		}
		
		//Attributes that do not match any item will not accept values.
		Enumeration attNames=source.getAttNames();		
		while(attNames.hasMoreElements()){
			String name=(String)attNames.nextElement();
			i=indexOfSuffix(fullName+ElementNode.pathDelimer+name.toUpperCase(),paths);
			if(i>-1)
				dest[i]=source.getAttValue(name);
			else
				source.getAttNode(name).setAccepting(false);
		}		
		
		//Recursively traverse all nodes.
		Vector children=source.getChildren();
		for(i=0; i<children.size(); i++)
			bindRequestedPaths((ElementNode)children.elementAt(i),paths,dest);
	}
	
	private static int indexOfSuffix(String name,Vector paths){
		int index=-1;
		boolean found=false;
		String path;
		// The first path that the name ends with wins, and it is then nulled so each path binds to at
		// most one node. Example: "X.A.B" matches the paths "A.B" and "X.A.B" alike.
		while((!found)&&index<paths.size()-1){
			index++;
			path=(String)paths.elementAt(index);
			if(path==null)
				continue;
			found=name.equals(path)||name.endsWith(ElementNode.pathDelimer+path);
			if(found)
				paths.setElementAt(null,index);
		}
		if(found)
			return index;
		else
			return -1;
	}
}
