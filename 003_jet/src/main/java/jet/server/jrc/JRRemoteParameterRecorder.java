/*
 * Keeps each user's parameter history as an XML document at baseDir + userID + File.separator +
 * "history-parameter.xml", and exports it as an RMI object. In that document, the root holds
 * report elements identified by their "report" attribute, and each report element holds parameter
 * elements that are matched by node name. Once loaded, documents are cached per user. Each
 * mutating method takes the document from the cache or disk, edits the DOM, puts it back in the
 * cache and rewrites the whole file. Every public method is synchronized on the instance, so cache
 * updates and file writes never interleave.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JRRemoteParameterRecorder extends UnicastRemoteObject implements RemoteParameterRecorder
{
	/**
	 * Joined directly with the user id, so it must end with a separator for the path to fall
	 * inside it.
	 */
	private String baseDir;
	/**
	 * The key is user id, and the value is document object.
	 **/
	private Hashtable cachedDocuments;
	
	public JRRemoteParameterRecorder(String baseDirectory) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0) );
		baseDir = baseDirectory;
		cachedDocuments = new Hashtable();
	}
	
	/**
	 * Rejects user ids whose path resolves outside baseDir, for example "../other", by throwing
	 * IllegalArgumentException, and does the same when canonicalization fails. It returns the
	 * uncanonicalized path.
	 */
	private String getHistoryFile(String userID)
	{
		String path = baseDir + userID + File.separator + "history-parameter.xml";
		try {
			String base = new File(baseDir).getCanonicalPath();
			// The trailing separator keeps a base of "/data/hist" from accepting
			// "/data/history2/...".
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			String target = new File(path).getCanonicalPath();
			if(!target.startsWith(base))
				throw new IllegalArgumentException("Invalid user ID: " + userID);
		}
		catch(IOException e) {
			throw new IllegalArgumentException("Invalid user ID: " + userID);
		}
		return path;
	}
	
	/* Cached documents avoid parsing the history XML file from disk
	 * on every call.
	 */
	public synchronized Document getUserParameterRecords(String userID)
	{
		Document doc = null;
		if(cachedDocuments.containsKey(userID)){
			doc = (Document)cachedDocuments.get(userID);
		}else{
			doc = XMLUtil.loadDocument(getHistoryFile(userID));
			// A missing or unreadable file is not cached, so it is tried again on the next call.
			// The cached Document itself is returned, so a caller's edits change the cache.
			if(doc != null)
				cachedDocuments.put(userID, doc);
		}
		return doc;
	}
	
	/**
	 * Keeps the first maxRecordSizePerReport parameters of each report and removes the rest by
	 * node name. For example, with 5 parameters and a cap of 3, the names of the 4th and 5th are
	 * passed to XMLUtil.removeElement.
	 */
	public synchronized void decreaseUserParameterRecordSize(String userID, int maxRecordSizePerReport)
	{
		Document doc = null;
		if(cachedDocuments.containsKey(userID)){
			doc = (Document)cachedDocuments.get(userID);
		}else{
			doc = XMLUtil.loadDocument(getHistoryFile(userID));
		}
		if(doc == null)
			return;
			
		Element elemRoot = doc.getDocumentElement();
		Element[] elemReportSheets = XMLUtil.getChildElements(elemRoot);
		for(int i=0; i<elemReportSheets.length; i++){
			Element[] elemParameters = XMLUtil.getChildElements(elemReportSheets[i]);
			if(elemParameters.length <= maxRecordSizePerReport) continue;
			String nodeNameList[] = new String[elemParameters.length - maxRecordSizePerReport];
			for(int j=0; j<nodeNameList.length; j++){
				nodeNameList[j] = elemParameters[maxRecordSizePerReport+j].getNodeName();
			}
			XMLUtil.removeElement(elemReportSheets[i], nodeNameList);
		}
		// A document loaded from disk is cached at this point, even when nothing was trimmed.
		cachedDocuments.put(userID, doc);
		
		XMLUtil.saveDocument(doc, getHistoryFile(userID));
	}
	
	/**
	 * Merges the used parameters into the user's history document.
	 * @param userID
	 */
	public synchronized void appendUsedParameter(String userID, Document docUsedParameters)
	{		
		Document doc = null;
		if(docUsedParameters == null)
			return;
			
		if(cachedDocuments.containsKey(userID)){
			doc = (Document)cachedDocuments.get(userID);
		}else{
			doc = XMLUtil.loadDocument(getHistoryFile(userID));
		}
		
		String tagReportName = "report";
		// With no history yet, the incoming document becomes the history as it is.
		if(doc == null) {
			doc = docUsedParameters;
		}else{
			Element elemRoot = doc.getDocumentElement();
			Element[] elemReports = XMLUtil.getChildElements(docUsedParameters.getDocumentElement());
			for(int i=0; i<elemReports.length; i++){
				String reportFileName = XMLUtil.getAttribute(elemReports[i], tagReportName);
				if(reportFileName == null)
					continue;
				Element elemHistoryReport = XMLUtil.getElementByAttr(elemRoot,
						tagReportName, reportFileName);
				// A report that is not yet in the history is inserted whole. For a report that
				// exists, each incoming parameter is appended to it.
				if(elemHistoryReport == null) {
					XMLUtil.insertElement(elemRoot, elemReports[i]);
					continue;
				}
				Element[] elemParameters = XMLUtil.getChildElements(elemReports[i]);
				for(int j=0; j<elemParameters.length; j++){
					XMLUtil.insertElement(elemHistoryReport, elemParameters[j]);
				}
			}
		}
		
		cachedDocuments.put(userID, doc);
			
		XMLUtil.saveDocument(doc, getHistoryFile(userID));
	}

	/**
	 * Like appendUsedParameter, except that an incoming parameter replaces the history parameter
	 * with the same node name.
	 */
	public synchronized void modifyUsedParameter(String userID, Document docUsedParameters)
	{		
		Document doc = null;
		if(docUsedParameters == null)
			return;
			
		if(cachedDocuments.containsKey(userID)){
			doc = (Document)cachedDocuments.get(userID);
		}else{
			doc = XMLUtil.loadDocument(getHistoryFile(userID));
		}
		
		if(doc == null) {
			doc = docUsedParameters;
		}else{
			Element elemRoot = doc.getDocumentElement();
			Element[] elemReports = XMLUtil.getChildElements(docUsedParameters.getDocumentElement());
			String tagReportName = "report";
			for(int i=0; i<elemReports.length; i++){
				String reportFileName = XMLUtil.getAttribute(elemReports[i],
						tagReportName);
				if(reportFileName == null)
					continue;
				Element elemHistoryReport = XMLUtil.getElementByAttr(elemRoot,
						tagReportName, reportFileName);
				if(elemHistoryReport == null) {
					XMLUtil.insertElement(elemRoot, elemReports[i]);
					continue;
				}
				Element[] elemParameters = XMLUtil.getChildElements(elemReports[i]);
				for(int j=0; j<elemParameters.length; j++){
					// The old element is looked up before the insert, so the lookup cannot return
					// the newly inserted element.
					Element elemParameter = XMLUtil.getElementByName(
							elemHistoryReport, elemParameters[j].getNodeName());
					XMLUtil.insertElement(elemHistoryReport, elemParameters[j]);
					if(elemParameter != null)
						elemHistoryReport.removeChild(elemParameter);
				}
			}
		}
		
		cachedDocuments.put(userID, doc);
			
		XMLUtil.saveDocument(doc, getHistoryFile(userID));
	}
	
	/**
	 * Removes the named parameters from matching reports and drops reports left with no children.
	 * When the root becomes empty, the cache entry and the file are both deleted.
	 */
	public synchronized void removeUsedParameter(String userID, Document docUsedParameters)
	{		
		Document doc = null;
		if(docUsedParameters == null)
			return;
			
		if(cachedDocuments.containsKey(userID)){
			doc = (Document)cachedDocuments.get(userID);
		}else{
			doc = XMLUtil.loadDocument(getHistoryFile(userID));
		}
		
		if(doc == null) {
			return;
		}else{
			Element elemRoot = doc.getDocumentElement();
			Element[] elemReports = XMLUtil.getChildElements(docUsedParameters.getDocumentElement());
			String tagReportName = "report";
			for(int i=0; i<elemReports.length; i++){
				String reportFileName = XMLUtil.getAttribute(elemReports[i],
						tagReportName);
				if(reportFileName == null)
					continue;
				Element elemHistoryReport = XMLUtil.getElementByAttr(elemRoot,
						tagReportName, reportFileName);
				if(elemHistoryReport == null)
					continue;
				
				// Get those parameter names.
				Element[] elemParameters = XMLUtil.getChildElements(elemReports[i]);
				String parameterNames[] = new String[elemParameters.length];
				for(int j=0; j<parameterNames.length; j++){
					parameterNames[j] = elemParameters[j].getNodeName();
				}
				XMLUtil.removeElement(elemHistoryReport, parameterNames);
				// If this report has then deleted all parameters
				// remove it from pool.
				if(XMLUtil.getChildElement(elemHistoryReport) == null){
					XMLUtil.removeElement(elemRoot, elemHistoryReport);
				}
			}
			if(XMLUtil.getChildElement(elemRoot) == null){
				doc = null;
			}
		}
		
		if(doc != null) {
			cachedDocuments.put(userID, doc);
			XMLUtil.saveDocument(doc, getHistoryFile(userID));
		}else{
			cachedDocuments.remove(userID);
			XMLUtil.deleteXMLFile(getHistoryFile(userID));
		}
	}

	/**
	 * Treats each subdirectory name under baseDir as a user id, removes the first report element
	 * whose "report" attribute equals rptFileName, and rewrites each loaded document, even one
	 * where nothing matched.
	 */
	public synchronized void deleteRptParameterRecords(String rptFileName)
	{
		Document doc = null;
		File fBaseDir = new File(baseDir);
		if(!fBaseDir.exists())
			return;
		
		File[] fUserDirList = null;
		
		String tagReportFileName = "report";
		Element elemRoot = null;
		Element[] elemReportSheetRooms = null;
		
		boolean isImportedByCache = false;
		
		fUserDirList = fBaseDir.listFiles();
		for(int i=0; i<fUserDirList.length; i++){
			File fUserRoot = fUserDirList[i];
			// Plain files in baseDir are skipped, since only directories are treated as user ids.
			if(!fUserRoot.isDirectory())
				continue;
			String userID = fUserRoot.getName();
			if(cachedDocuments.containsKey(userID)){
				isImportedByCache = true;
				doc = (Document)cachedDocuments.get(userID);
			}else{
				doc = XMLUtil.loadDocument(getHistoryFile(userID));
			}
			if(doc == null)
				continue;	
				
			elemRoot = doc.getDocumentElement();
			elemReportSheetRooms = XMLUtil.getChildElements(elemRoot);	
			for(int j=0; j<elemReportSheetRooms.length; j++){
				if(rptFileName.equals(XMLUtil.getAttribute(elemReportSheetRooms[j], tagReportFileName))){
					elemRoot.removeChild(elemReportSheetRooms[j]);
					break;
				}
			}
			if(isImportedByCache)
				cachedDocuments.put(userID, doc);
			
			XMLUtil.saveDocument(doc, getHistoryFile(userID));
		}
	}
	
	/**
	 * @param userID The ID(a logined user name) of the user who delete the parameter file.
	 */
	public synchronized void deleteUserParameterRecord(String userID)
	{
		cachedDocuments.remove(userID);
		File fHistoryFile = new File(getHistoryFile(userID));
		if(fHistoryFile.exists())
			fHistoryFile.delete();
	}
}
