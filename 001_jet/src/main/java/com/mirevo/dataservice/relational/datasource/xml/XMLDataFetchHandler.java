/*
 * SAX handler that turns one XML document into relation pools, one pool per model. The constructor
 * creates a pool for each model and a TupleHandler for each of the model's transform rules, and
 * registers each handler under its rule's xpath as an exact path or a "//" suffix path. During
 * parsing, startElement tracks the element path, its attributes and a count for each level on
 * parallel stacks, and opens records in the handlers whose path matches. endElement passes the
 * element's text and attributes to the open record and to every enclosing record, appends rows
 * when a record element closes, and unwinds the stacks. endDocument finishes each pool and clears
 * all state.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills relation pools from an XML document by the xpath mapping rules.
 */
public class XMLDataFetchHandler extends DefaultHandler {
	
	// store nodes's attributes . element start ->push . element end -> pop
	private Stack attributesStack = new Stack();
	// store nodes's count . element start ->push . element end -> pop
	private Stack indexStack = new Stack();
	// text buffers free for reuse
	private Stack freeBuffers = new Stack();
	// text buffers of the enclosing elements
	private Stack parentBuffers = new Stack();
	// active paths of the enclosing records
	private Stack finishedNames = new Stack();
	// record paths of the enclosing records
	private Stack finishedMessages = new Stack();
	// xpaths defined in mapping that match the current element
	private Vector matchedPaths = new Vector();
	// xpaths without "//"
	private Vector exactPaths = new Vector();
	// xpaths with "//", matched as suffixes
	private Vector suffixPaths = new Vector();
	// text of the current element
	private StringBuffer textBuffer = null;
	// maps each TransformRelationModel to its IRelationData
	private HashMap relationDataSet = new HashMap();
	//mapping xpath to a list of TupleHandler
	private Hashtable handlersByPath = new Hashtable();
	//
	private IRelationData[] relationData;

	/**
	 * Element nesting depth; its string value is what indexStack holds and what TupleHandler reads
	 * for key columns.
	 */
	private int depth = 0;
	
	private int modelCount;

	/**
	 * True while the current element is inside a record element.
	 */
	private boolean inRecord = false;
	
	/**
	 * Declared volatile so that a setCancel call from another thread is seen by the parsing thread
	 * at its next startElement.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Slash-joined local names from the root, such as "/root/list/item"; each element appends one
	 * segment on start and removes it on end.
	 */
	private String currentPath = "";

	/**
	 * Path of the innermost open record element; set to null after the outermost record closes.
	 */
	private String recordPath = "";

	/**
	 * Mapping xpaths whose handlers hold the innermost open record; the arrays of enclosing
	 * records wait on finishedNames.
	 */
	private String[] activePaths;
	
	/**
	 * Path of the current element relative to recordPath, for example "./name" under record
	 * "/root/item", or "." for the record element itself.
	 */
	private String relativeXpath = null;

	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	/**
	 * creates a RelationPool and the TupleHandlers for each model.
	 */
	public XMLDataFetchHandler(TransformRelationModel[] models, TimeZone timeZone, Locale locale) throws DSException {
		// Each model's transform must be an XmlTransformToRelation; a DSException from any
		// TupleHandler stops construction.
		this.modelCount = models.length;
		relationData = new IRelationData[modelCount];
		log.debug("***[XMLDataFetchHandler] was created. there: " + modelCount + " tables ***");
		
		int count = modelCount;
		for (int i = 0; i < count; i++) {
			TransformRelationModel model = models[i]; 
			relationData[i] = new RelationPool(model.getName(),new RelationMetaData(model.getAttributes()));
			
			relationDataSet.put(models[i], relationData[i]);
			XmlTransformToRelationRule[] xmlTransformRules = ((XmlTransformToRelation) model.getTransformToRelation()).getXmlTransformRules();
			for (int j = 0; j < xmlTransformRules.length; j++) {
				log.debug("*** Table:" + (i+1) + " , XmlTransformToRelationRule " + (j+1) + " xpath is:"+xmlTransformRules[j].getXmlTransformSource().getXpath()+".***");
				
				TupleHandler tupleHandler = new TupleHandler(xmlTransformRules[j], relationData[i], timeZone, locale);
				// Several rules, even rules of different models, may share an xpath; they then
				// share one handler list.
				addHandler(tupleHandler, xmlTransformRules[j].getXmlTransformSource().getXpath());
			}
		}
	}

	// ////////////////////////////////////// default handler start////////////////////////////////
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String ns, String localName, String name, Attributes as) throws SAXException {
		
		// A cancel takes effect at the next element start: all state is cleared and the parse ends
		// with a SAXException.
		if(cancelled){
			  clear();
			  throw new SAXException("stop process by outside");
		}
		
		// Each element gets its own text buffer. The parent's buffer is saved and a released
		// buffer is reused, so a child's text does not mix into its parent's.
		parentBuffers.push(textBuffer);
		if (freeBuffers.size() > 0) {
			textBuffer = (StringBuffer) freeBuffers.pop();
		} else {
			textBuffer = new StringBuffer();
		}
		depth++;
		currentPath += "/" + localName;
		this.indexStack.push(String.valueOf(depth));
		this.pushAttributes(as);
		
		// A nested match starts new records only in the handlers of the matching paths; handlers
		// of the enclosing record keep their open tuples.
		if (matchRecordPath(currentPath)) {
			recordPath = currentPath;
			inRecord = true;
			for (int i = 0; i < activePaths.length; i++) {
				ArrayList al = (ArrayList) handlersByPath.get(activePaths[i]);
				try {
					for(int j=0;j<al.size();j++)
					{
						((TupleHandler)al.get(j)).startNewRecord(currentPath, this.attributesStack, indexStack);
					}
				} catch (DSException e) {
					// The DSException is wrapped so that it can leave through the SAX callback.
					throw new SAXException(e);
				}
			}
		}
		
		if(inRecord){
		   this.relativeXpath = "." + currentPath.substring(recordPath.length(),currentPath.length()); 
		}
	}

	private void pushAttributes(Attributes as) {
		AttributesImpl reuse=null;
			// The attributes are copied because a SAX parser may reuse the Attributes object after
			// the callback returns, while this stack is still read at the element's end.
			reuse=new AttributesImpl(as);
		
		this.attributesStack.push(reuse);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		// characters may be called several times for one element, so the pieces are appended to
		// one buffer.
		textBuffer.append(str);
	}

	@Override
	public void endElement(String namespaceURI, String name, String qName) throws SAXException {
		
		String xpath;
		if(inRecord)
		{
			// Handlers get the ending element's text and attributes before the attributes are
			// popped below, because they read the top of attributesStack.
			for (int i = 0; i < activePaths.length; i++) {
				ArrayList al = (ArrayList) handlersByPath.get(activePaths[i]);
				for (int j = 0; j < al.size(); j++) {
					((TupleHandler) al.get(j)).dealNode(recordPath, relativeXpath, attributesStack, textBuffer.toString());
				}
			}
	
			// Enclosing records receive the same node with a path relative to their own record
			// path; for element "/r/a/b" and enclosing record "/r", that path is "./a/b".
			int size = finishedNames.size();
			for (int i = 0; i < size; i++) {
				String[] names = (String[]) finishedNames.get(i);
				String message = (String) finishedMessages.get(i);
				xpath = "." + currentPath.substring(message.length(), currentPath.length());
				for (int j = 0; j < names.length; j++) {
					ArrayList al = (ArrayList) handlersByPath.get(names[j]);
					for (int k = 0, len = al.size(); k < len; k++) {
						((TupleHandler) al.get(k)).dealNode(message, xpath, attributesStack, textBuffer.toString());
					}
				}
			}
		
		}

		
			// The buffer is emptied and returned to freeBuffers, and the parent's buffer becomes
			// current again.
			textBuffer.delete(0, textBuffer.length());
			freeBuffers.push(textBuffer);
			textBuffer = (StringBuffer) parentBuffers.pop();
		
		// Rows are appended only after the dealNode calls above, so the record element's own text
		// and attributes are already set.
		if (currentPath.equals(recordPath)) {
			try {
				for (int i = 0; i < activePaths.length; i++) {
					ArrayList al = (ArrayList) handlersByPath.get(activePaths[i]);
					for (int j = 0; j < al.size(); j++) {
						((TupleHandler) al.get(j)).apendRecord();
					}
				}
			} catch (DSException e) {
				throw new SAXException(e.getMessage(), e);
			}
			relativeXpath = null;
			recordPath = null;
			activePaths = null;
			inRecord = false;
			// If this record was nested, the enclosing record becomes current again with its own
			// record path and active paths.
			if (finishedNames.size() > 0) {
				recordPath = (String) finishedMessages.pop();
				activePaths = (String[]) finishedNames.pop();
				inRecord = true;
			}
		}
		
		
		// leave the element
		this.indexStack.pop();
		this.attributesStack.pop();
		// Removes the last segment, so "/r/a" becomes "/r".
		currentPath = currentPath.substring(0,currentPath.lastIndexOf("/"));
		
		if(recordPath!=null)
		{
			// Recomputed for the parent element, so that its own endElement sees the right
			// relative path.
			this.relativeXpath = "." + currentPath.substring(recordPath.length(),currentPath.length()); 
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// appendFinished is called on each pool before clear releases the handlers.
		for(int i=0;i<modelCount;i++)
		{
			((RelationPool) relationData[i]).appendFinished();
		}
		clear();
	}

	/**
	 * Closes and drops every TupleHandler, so after clear this instance fills no more rows.
	 */
	public void clear() {
		attributesStack.clear();
		indexStack.clear();
		freeBuffers.clear();
		parentBuffers.clear();
		textBuffer = null;
		finishedMessages.clear();
		matchedPaths.clear();

		for(ArrayList al:(Collection<ArrayList>)handlersByPath.values())
		{
			TupleHandler handler;
			int size = al.size();
			for (int i = 0; i < size; i++) {
				handler = (TupleHandler) al.get(i);
				handler.close();
			}
			al.clear();
		}
		
		handlersByPath.clear();
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	// /////////////////////////////////////////////// default handler end
	// ///////////////////////////////////
	// add mapping
	private void addHandler(TupleHandler handler, String xpath) {
		if (handlersByPath.containsKey(xpath)) {
			((ArrayList) handlersByPath.get(xpath)).add(handler);
		} else {
			ArrayList al=new ArrayList();
			al.add(handler);
			handlersByPath.put(xpath, al);
		}
	
		//check xpath is exact or xpath is suffix
		if(xpath.indexOf("//")!=-1)
		{
			// A "//" path is matched as a suffix: "//item" matches any path that ends in "/item".
			suffixPaths.add(xpath);
		}else{
			exactPaths.add(xpath);
		}
	}
	
	/**
	 * Collects every exact or suffix path that matches the current path. If a record is already
	 * open, it is pushed as the enclosing one, and the collected paths become the active ones.
	 */
	private boolean matchRecordPath(String xpath) {
		boolean flag=false;
		if (exactPaths.contains(xpath)) {
			flag=true;
			addMatchedPath(xpath);
		}
		String temp;
		for(int i=0, len=suffixPaths.size();i<len;i++){
			temp=(String)suffixPaths.get(i);
			// substring(1) drops one leading slash, so "//item" is tested as "/item".
			if(xpath.endsWith(temp.substring(1, temp.length()))){
				flag=true;
				addMatchedPath(temp);
			}
		}

		if (flag) {
			//push parent record to stack
			if (inRecord) {
				finishedNames.push(activePaths);
				finishedMessages.push(recordPath);
			}
			
			//set current record to activePaths;
			activePaths = new String[matchedPaths.size()];
			for (int i = 0; i < matchedPaths.size(); i++) {
				activePaths[i] = (String) matchedPaths.get(i);
			}
			
		}

		// Cleared on every call, so the matches of one element do not carry over to the next.
		matchedPaths.clear();

		return flag;
	}

	private void addMatchedPath(String xpath) {
		// An xpath that matches both exactly and as a suffix is stored only once.
		if (!matchedPaths.contains(xpath)) {
			matchedPaths.add(xpath);
		}
	}

	// ////////////////////////////////////// main test start
	// ////////////////////////////////////////
	public static void main(String[] cols) {
		
	    // Prints the limits of the numeric types and uses none of the handler's state.
	    System.out.println("double "+":"+String.valueOf(Double.MAX_VALUE));
	    System.out.println("double "+":"+String.valueOf(Double.MIN_VALUE));
	    System.out.println("long "+":"+String.valueOf(Long.MAX_VALUE));
	    System.out.println("long "+":"+String.valueOf(Long.MIN_VALUE));
	    System.out.println("float "+":"+String.valueOf(Float.MAX_VALUE));
	    System.out.println("float "+":"+String.valueOf(Float.MIN_VALUE));
	    System.out.println("int "+":"+"2147483647");
	    System.out.println("int "+":"+"-2147483648");
	    System.out.println("short "+":"+"32767");
	    System.out.println("short "+":"+"-32768");
	}
	
	// ////////////////////////////////////// main test end ///////////////////////////////////////
	public Map getRelationDataSet() {
		// Live map from each model to its pool; the rows are there once parsing has ended.
		return relationDataSet;
	}
	
	public void setCancel(boolean cancel) {
		cancelled = cancel;
	}
}
