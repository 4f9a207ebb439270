/*
 * Wraps one report's engine API as an RMI remote object, so that a server task can run a report
 * and then export, print, mail or fax the result. createEngine must be called first. Depending on
 * the queue element's status, it registers with the engine manager and obtains the API from the
 * report-set engine; free later releases the API and, unless a bursting run happened, dequeues the
 * engine. Each export maps the target name to a local file unless the directory is shared, calls
 * the API, and copies the output to the server path when the context is not local. A canceled flag
 * set by free is checked before and after each long call, and HTML pipe refresh and fault events
 * are forwarded to a remote listener.
 */
package jet.server.jrc.engine;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportRefreshListener;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportEngineAPI;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRMailInfoTool;
import jet.server.schedule.jrtasks.JRSFax;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.server.util.ThreadQueueElement;
import jet.util.WildcardMatcher;

public class JRReportEngine extends UnicastRemoteObject implements ReportEngine, ExportFinishListener, ExportRefreshListener{
	/**
	 * Set in createEngine and set to null again in free, so every run, export and print method
	 * belongs between those two calls.
	 */
	private ReportEngineAPI reportEngineAPI = null;
	private JREngineContext engineContext =null;
	private JRReportSetEngine reportSetEngine=null;

	/**
	 * Written only by free; the run, export, print, mail and fax methods check it before and after
	 * their engine call and throw TaskCanceledException(600032) when it is set.
	 */
	private boolean canceled = false;
	private String reportName = null;
	/**
	 * Result of exportToHtmlPipe; getFilenames, getLastPage, getFilename and addRefreshListener
	 * dereference it, so htmlPipe must have returned true first.
	 */
	private Filenames filenames = null;
	
	/**
	 * The directory prefixes are set by htmlPipe only when the target is not shared. localFile and
	 * remoteFile hold the last page pair copied by getFilename, which exportRefreshed copies again
	 * for page 0.
	 */
	private String localDir = null;
	private String remoteDir = null;
	private String localFile =null;
	private String remoteFile =null;
	
	/**
	 * True when the htmlPipe target directory is shared, in which case getFilename and
	 * exportRefreshed copy nothing.
	 */
	private boolean sharedTemp =false;
	
	/**
	 * deleteTempRstFile removes the entries in tempMailFiles and createdMailDirs; the folders in
	 * userMailDirs are only recorded, never deleted.
	 */
	private Vector tempMailFiles = new Vector();
	private Vector userMailDirs = new Vector();
	private Vector createdMailDirs = new Vector();
	
	/**
	 * Filled by setPDFParameters with encryption and signature settings.
	 */
	private PDFParameter pdfParameter = new PDFParameter();
	/**
	 * Cached by getCom; print(String, String) uses it when printerName is null.
	 */
	private Communicator communicator=null;
	private String printReason;
	
	private RemoteReportEngineListener remoteListener = null;	
	private ThreadQueueElement queueElement = null;
	/**
	 * Set to true just before a run starts, so free calls ignoreRunReport only for an engine whose
	 * run never began.
	 */
	private boolean faulted = false;
	
	/**
	 * Set by runBurstingReport; free then skips dequeueEngine.
	 */
	private boolean burstRun = false;

	public JRReportEngine(JREngineContext engineContext,
	                      JRReportSetEngine reportSetEngine,
	                      String reportName) throws RemoteException {
		// A fixed RMI port comes from the server configuration; with 0, UnicastRemoteObject
		// exports on an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.engineContext = engineContext;
		this.reportSetEngine = reportSetEngine;
		this.reportName = reportName;
	}
	
	/**
	 * Statuses 1 and 2 must first get a slot from incThreadQueueController and then fall through
	 * into the status 3 path, which obtains the API without that step. Status 4 is canceled. Any
	 * other status leaves reportEngineAPI unchanged. In every non-throwing case the engine's
	 * reference count is then increased.
	 */
	public void createEngine(ThreadQueueElement queueElement) throws TaskCanceledException, JRScheduleException {
		this.queueElement = queueElement;
		JREngineManager jrEngineManager = engineContext.getJREngineManager();
		switch(queueElement.getStatus()){
			case 1:
			case 2:
				// A refused slot is treated like a cancel, so the caller sees the same exception
				// as with status 4.
				if (!jrEngineManager.incThreadQueueController(queueElement)) {
					throw new TaskCanceledException(600032);
				}
				//continue to create engineApi, don't break;
			case 3:
				// A sub-bursting task keeps an API it already has, so repeated createEngine calls
				// reuse the first bursting API.
				if (!engineContext.getIsSubBurstingTask()) {
					reportEngineAPI = reportSetEngine.getReportEngineAPI(reportName);
				} else {
					if (reportEngineAPI == null) {
						reportEngineAPI = reportSetEngine.getBurstingReportEngineAPI();
					}
				}
				//DS for dump
				String sequenceId = null;
				String engineId = null;
				// A failure to read the sequence id is ignored; the dump entry then logs null for
				// it.
				try {
					sequenceId = engineContext.getSequenceID();
				} catch (Exception e) {
					
				}
				if (engineContext.getJREngine() != null) {
					engineId = String.valueOf(engineContext.getJREngine().getID());
				}
				if (ServiceLogger.isLoggable(6, 5)) {
					ServiceLogger.logDump(5600151, new Object[]{engineId, sequenceId, reportName}, 5);
				}
				//end DS
				break;
			case 4:
				throw new TaskCanceledException(600032);
		}
		// Balanced by decRptEngineRef in dequeueEngine.
		jrEngineManager.incRptEngineRef(reportEngineAPI);
	}
	
	public ReportEngineAPI getReportEngineAPI() {
		return reportEngineAPI;
	}

	public void runReport() throws RemoteException, TaskCanceledException {
		if (canceled) { //check if we have been stopped.
			throw new TaskCanceledException(600032);
		}
		
		// If runReport throws, faulted stays true and free will not call ignoreRunReport.
		faulted = true; //if there's a throwable thrown, then there's a fault.
		reportEngineAPI.runReport();
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
	}

	public void runBurstingReport(DataBlock[] dbs, String bursterLable) throws TaskCanceledException {
		// Marked before the cancel check, so even a bursting call that is canceled at once keeps
		// free from dequeuing.
		burstRun = true;
		if (canceled) { //check if we have been stopped.
			throw new TaskCanceledException(600032);
		}
		
		faulted = true; //if there's a throwable thrown, then there's a fault.
		reportEngineAPI.runBurstingReport(dbs, bursterLable);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
	}

	public String getReportName() {
		return reportName;
	}
	
	public boolean isLocal() {
		return engineContext.isLocal();
	}
	
	/**
	 * Starts a page-by-page HTML export. Example: the target /srv/out/r.htm is not shared, so
	 * remoteDir becomes /srv/out/ and localDir becomes the directory part of the local name from
	 * getLocalName. Later page files are resolved against these two prefixes by getFilename.
	 * Returns true when the API returned a Filenames object.
	 */
	public boolean htmlPipe(String targetFileName, String lastpageUrl, String listenerName, 
			HtmlParameter param) 
		throws Exception {
		
		boolean isShared = engineContext.isSharedDir(targetFileName);

		// Created once and reused by later htmlPipe and addRefreshListener calls until exit drops
		// it.
		if (remoteListener == null) {
			remoteListener = engineContext.getEngineManager().createRemoteEngineListener(listenerName, reportName);
		}

		engineContext.getTaskListener(listenerName);//create session listener
		
		String hostName = null;
		
		//copy to local if dir is remote
		if (!isShared) {
			hostName = engineContext.getLocalName(targetFileName); //change to local host related filename
			remoteDir = targetFileName.substring(0, targetFileName.lastIndexOf(CSUtil.fileSep) + 1);
			localDir = hostName.substring(0, hostName.lastIndexOf(CSUtil.fileSep) + 1);
			sharedTemp = false;
		} else {
			hostName = targetFileName;
			sharedTemp = true;
		}
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}

		// The URL template ends in pgnum= and is handed to the HTML parameter together with the
		// plain last page URL.
		String urlTemplate = lastpageUrl + "&op=92&pgnum=";
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(hostName);
		param.setUrl(urlTemplate);
		param.setLastPageURL(lastpageUrl);
		filenames = reportEngineAPI.exportToHtmlPipe(exportInfo, param, this);
		
		// The catch below takes every Throwable, including a TaskCanceledException thrown inside
		// this block, and logs it as a warning, so the method still returns its result.
		try {
			ServiceLogger.logDebug(6600112, new Object[] {hostName,
					engineContext.getReportName(),
					String.valueOf(param.isExportAppletChart()),
					String.valueOf(param.hasHyperlink()),
					String.valueOf(param.hasPageNumber()),
					String.valueOf(param.isNoMargin()),
					String.valueOf(param.isIncludeDrillDownFile()),
					String.valueOf(param.isTableFormatHtml()),
					String.valueOf(param.getBrowserType()),
					String.valueOf(param.getResolution()),
					engineContext.getJREngine(),
					String.valueOf(param.isAbsoluteFontSize()),
					lastpageUrl
			}, 6);
			
			if (canceled) {
				throw new TaskCanceledException(600032);
			}
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
		
		return ((filenames != null) ? true : false);
	}
	
	public boolean isSharedTemp() throws RemoteException{
		return sharedTemp;
	}
	
	public String getTempPath() throws RemoteException{
		return localDir;
	}
	
	/**
	 * Keys run from 0 to size - 1, each mapped to that page's filename.
	 */
	public HashMap getFilenames() throws RemoteException {
		int size = filenames.size();
		HashMap map = new HashMap(size);
		for (int i=0;  i < size; i++) {
			map.put(new Integer(i), filenames.getFilename(i));
		}
		
		return map;
	}
	
	public String getLastPage(){
		return filenames.getLastPage();
	}
	
	/**
	 * A pgnum of -1 selects the last page. In a shared temp directory the name is returned without
	 * copying. Otherwise the local and remote paths are recorded, and when the context is not
	 * local, the page and its companion files are copied. Any exception comes back wrapped in a
	 * RemoteException.
	 */
	public String getFilename(int pgnum) throws RemoteException {
		try {
			String s = null;
			if (pgnum != -1) {
				s = filenames.getFilename(pgnum);
			} else {
				s = filenames.getLastPage();
			}
			if (sharedTemp) return s;
				
			String localFilename = localDir + s;
			String remoteFilename = remoteDir + s;
			localFile = localFilename;
			remoteFile = remoteFilename;
			if (!engineContext.isLocal()) {
				engineContext.getRemoteFileService().copyToRemote(localFilename, remoteFilename);
				// Example: for s = rpt_3.htm, files matching rpt_3* are listed. rpt_3_1.png is
				// copied. rpt_3.css, any name containing tmp, names without an extension and
				// rpt_3.htm itself are skipped, the last because it was already copied.
				String tmpName = s.substring(0,s.lastIndexOf("."));
				String[] files = new File(localDir).list(new WildcardMatcher(tmpName+"*", false));
				// With a single match, which is normally the page itself, there is nothing more to
				// copy.
				if (files.length>1) {
					int len = files.length;
					for (int i=0; i<len; i++) {
						if (files[i].lastIndexOf(".")>0 && 
							files[i].lastIndexOf("css") <0 &&
							files[i].lastIndexOf("tmp") <0 &&
							!files[i].equalsIgnoreCase(s)) {
							String p1 = localDir + files[i];
							String p2 = remoteDir + files[i];
							engineContext.getRemoteFileService().copyToRemote(p1, p2);
						}
					}
				}                                 
			}
			return s;
		} catch (Exception e) {
			throw new RemoteException("", e);
		}		
	}
	
	/**
	 * Caches the API's communicator for print(String, String) and returns its string form.
	 */
	public String getCom(){
		communicator = reportEngineAPI.getCommunicator();
		return communicator.toString();
	}

	/**
	 * Prints current report to a printer.<br>
	 *
	 * @param printerName if not null, the current communicator of the engine is printed.
	 * @throws TaskCanceledException if the report has been canceled.
	 */
	public void print(String printerName, String jobName) throws TaskCanceledException{
		try{
			if (canceled) {
				throw new TaskCanceledException(600032);
			}
			// printerName only decides which communicator is printed: the cached one from getCom,
			// or the current one from the engine. The print call receives null as printer name and
			// 2 as copy count.
			Communicator communicator = this.communicator;
			if (printerName != null)
				communicator = this.currentCommunicator();
			if (communicator != null) {
				JReportSwingPrinter.printInSameProcess(
					null //parent window
					, communicator //report document
					, null //printer name
					, false //bring up print dialog
					, null //print position
					, true //print all pages
					, null //page ranges
					, 2 //number of copies
					, true //must be true if number of copies > 1
					, false //sort thru collate
					, null
					, null //page numbers on each single page
					, jobName);
				if (canceled) {
					throw new TaskCanceledException(600032);
				}
			}
		} catch(NoSuchPrintAttributeException e1) {
			ServiceLogger.logError(e1);
		} catch(JRStopEngineException e2) {
			ServiceLogger.logError(e2);
		}

	}
	public void print(int numCopies, Vector pageNumbers, String jobName) throws TaskCanceledException{
		try {
			if (canceled) {
				throw new TaskCanceledException(600032);
			}
			// Prints the engine's current communicator with the caller's copy count and per-page
			// numbers; nothing happens when the engine has no communicator.
			Communicator communicator = currentCommunicator();
			if (communicator != null) {
				JReportSwingPrinter.printInSameProcess(
					null //parent window
					, communicator //report document
					, null //printer name
					, false //bring up print dialog
					, null //print position
					, true //print all pages
					, null //page ranges
					, numCopies //number of copies
					, true //must be true if number of copies > 1
					, false //sort thru collate
					, null
					, pageNumbers //page numbers on each single page
					, jobName);
				if (canceled) {
					throw new TaskCanceledException(600032);
				}
			}
		} catch(NoSuchPrintAttributeException e1) {
			ServiceLogger.logError(e1);
		} catch(JRStopEngineException e2) {
			ServiceLogger.logError(e2);
		}

	}
	
	/**
	 * Returns true after printJDK14 succeeds, or after the JDK12 viewer prints when that class is
	 * unavailable. Returns false when there is no communicator or a print attribute is
	 * unsupported; in the second case the message is kept for getPrintReason.
	 */
	public boolean printReportJDK14(String jobName, Vector pageHistory, 
			Vector parametersV, String emptyPrinterName) throws TaskCanceledException {
		boolean printResult = false;
		if (canceled) {
			throw new TaskCanceledException(600032);
		}		

		Communicator communicator = currentCommunicator();
		if (communicator != null) {
			try {
				JReportSwingPrinter.printJDK14(null,
											communicator,
											false, false, null, false, null, pageHistory,
			 							    parametersV,
			 							    emptyPrinterName);
				if (canceled) {
					throw new TaskCanceledException(600032);
				}
				printResult = true;
			} catch (NoClassDefFoundError e2) {
				JReportSwingPrintViewer_JDK12.print(null,
										  communicator, null,
										  true, null, false, null, false,
										  true, null);
				printResult = true;
			} catch (NoSuchPrintAttributeException e3) {
				printResult = false;
				ServiceLogger.logError(e3);
				setPrintReason(e3.getMessage());
			}
		}
		return printResult;
	}

	private void setPrintReason(String reason) {
		this.printReason = reason;
	}
	
	public String getPrintReason() throws RemoteException {
		return printReason;
	}
	
	public boolean exportToHtml(boolean local, String serverFilename, HtmlParameter htmlParameter)
		throws RemoteException, TaskCanceledException{
		String localFilename = null;
		// A true local flag from the caller marks the file as shared; otherwise the context
		// decides from the path.
		boolean isShared = local;
		if (!isShared) { //if the client passed in true, then the file is shared...
			isShared = engineContext.isSharedDir(serverFilename);
		} 
		if (isShared) {
			localFilename = serverFilename;
		} else {
			localFilename = engineContext.getLocalName(serverFilename);
		}
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		
		boolean result;
		if (canceled) {
			throw new TaskCanceledException(600032);
		}		

		result = reportEngineAPI.exportToHtml(exportInfo, htmlParameter); 

		if (canceled) {
			throw new TaskCanceledException(600032);
		}		

		// Copies all HTML files the API produced to the server path, but only for a remote,
		// non-shared context and a successful export.
		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), serverFilename); //move to the specific path on the server
		}
		return result;
	}
	
	public boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream stream, HtmlParameter param, String reportPath)
		throws RemoteException, TaskCanceledException {
		boolean result = false;
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportHtmlBodyToStream(exportInfo, stream, param, reportPath);
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		return result;
	}
	
	/**
	 * Same flow as exportToHtml through the API's exportToHtml call, except that no report name is
	 * set on the ExportInfo.
	 */
	public boolean exportToDhtml(boolean local, String serverFilename, HtmlParameter htmlParameter)
		throws RemoteException, TaskCanceledException{
		String localFilename = null;
		boolean isShared = local;
		if (!isShared) {
			isShared = engineContext.isSharedDir(serverFilename);
		} 
		if (isShared) {
			localFilename = serverFilename;
		} else {
			localFilename = engineContext.getLocalName(serverFilename);
		}
		
		boolean result;
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		result = reportEngineAPI.exportToHtml(exportInfo, htmlParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), serverFilename); //move to the specific path on the server
		}
		return result;
	}
	
	/**
	 * Exports to PDF with the caller's parameter and copies every produced PDF file to the server
	 * path when the context is remote and not shared.
	 */
	public boolean exportToPdf(boolean local, String serverFilename, PDFParameter pdfParameter)
			throws RemoteException, TaskCanceledException {
		String localFilename = null;
		boolean isShared = local;

		if (!isShared) isShared = engineContext.isSharedDir(serverFilename);
		if (isShared) {
			localFilename = serverFilename;
		} else {
			localFilename = engineContext.getLocalName(serverFilename);
		}
		
		boolean result;
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		result = reportEngineAPI.exportToPDF(exportInfo, pdfParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}

		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllPdfFile(), serverFilename); //move to the specific path on the server
		}
		return result;
	}
	
	/**
	 * Applies encryption when setEncryption is true and a signature when setDigitalSignature is
	 * true. The PFX stream is read to its end in 8192-byte chunks and closed. If reading fails,
	 * the error is logged, and the signature is set with null bytes.
	 */
	public void setPDFParameters(boolean local, String userPassword, String ownerPassword, int allowPrint,
			   int signOption, InputStream pfxInStream, String password, String signReason,
			   String signLocation, String contactInfo, boolean setEncryption, boolean setDigitalSignature) throws RemoteException {
		
		if (setEncryption) {
			pdfParameter.setEncryption(local, userPassword, ownerPassword, allowPrint);
		}
		
		if (setDigitalSignature) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			byte[] pfxBytes = null;
			try {
				int length = pfxInStream.read(bytes);
				while (length >= 0) {
					out.write(bytes, 0, length);
					length = pfxInStream.read(bytes);
				}
				pfxInStream.close();
				pfxBytes = out.toByteArray();
				out.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}

			pdfParameter.setDigitalSignature(signOption, pfxBytes, password);
			pdfParameter.setSigningReason(signReason);
			pdfParameter.setSigningLocation(signLocation);
			pdfParameter.setSigningContact(contactInfo);
		}
	}
	
	public boolean exportToText(boolean local, String serverFilename, TextParameter textParam)
			throws RemoteException, TaskCanceledException{
		String localFilename = null;
		String txtFileName = null;
		// A .csv name is kept as it is; any other name, including null, goes through addExt with
		// txt.
		if (serverFilename != null && serverFilename.endsWith(".csv")) {
			txtFileName = serverFilename;
		} else {
			txtFileName = CSUtil.addExt(serverFilename, "txt");
		}
		String[] filename_split = CSUtil.getPathAndName(txtFileName);
		String remotePath = filename_split[0] + CSUtil.fileSep;
		String remoteFilename = null;
		
		boolean isShared = local;
		// Sharing is decided from the original serverFilename, while the local and remote paths
		// use the extended name.
		if (!isShared) {
			isShared = engineContext.isSharedDir(serverFilename);
		} 
		if (isShared) {
			localFilename = txtFileName;
		} else {
			localFilename = engineContext.getLocalName(txtFileName);
		}
		
		boolean result;
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportToText(exportInfo, textParam); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		//check to see if it's non-local and non-shared, if so then copy to server.
		try {
			// Unlike the HTML exports, only one file is copied: the local output goes to the
			// original directory under the extended file name.
			if (result && !engineContext.isLocal() && !isShared) {
				File f = new File(txtFileName);
				remoteFilename = f.getName();
				engineContext.getRemoteFileService().copyToRemote(localFilename, remotePath + remoteFilename);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		
		return result;
	}

	public boolean exportToXls(boolean local, String serverFilename, ExcelParameter excelParameter)
			throws RemoteException, TaskCanceledException {
		String xlsFileName = CSUtil.addExt(serverFilename, "xls");
		String localFilename = null;
		boolean isShared = local;

		if (!isShared) isShared = engineContext.isSharedDir(serverFilename);
		if (isShared) {
			localFilename = xlsFileName;
		} else {
			localFilename = engineContext.getLocalName(xlsFileName);
		}
		
		// Passes the caller's local flag, not the computed shared state, to the Excel parameter.
		excelParameter.setShareLable(local);
		
		boolean result;
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportToXls(exportInfo, excelParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}

		// Copies every XLS file the API reports to the server path when the context is remote and
		// not shared.
		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllXlsFile(), serverFilename); //move to the specific path on the server
		}
		return result;
	}
	
	/**
	 * PostScript export with only a margin option. The .ps name is built like the text file name,
	 * and a single file is copied back to the server directory in a remote, non-shared context.
	 */
	public boolean exportToPS(boolean local, String serverFilename, boolean noMargin)
			throws RemoteException, TaskCanceledException {
		
		String psFileName = CSUtil.addExt(serverFilename, "ps");
		String[] filename_split = CSUtil.getPathAndName(psFileName);
		String remotePath = filename_split[0] + CSUtil.fileSep;
		String remoteFilename = null;
		String localFilename = null;
		boolean isShared = local;

		if (!isShared) isShared = engineContext.isSharedDir(serverFilename);
		if (isShared) {
			localFilename = psFileName;
		} else {
			localFilename = engineContext.getLocalName(psFileName);
		}
		
		boolean result;
		
		PSParameter psParameter = new PSParameter();
		psParameter.setNoMargin(noMargin);
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportToPS(exportInfo, psParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}

		try {
			if (result && !engineContext.isLocal() && !isShared) {
				File f = new File(psFileName);
				remoteFilename = f.getName();
				engineContext.getRemoteFileService().copyToRemote(localFilename, remotePath + remoteFilename);
			}
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		
		return result;
	}
	
	/**
	 * Exports to RTF and copies all produced RTF files to the server path in a remote, non-shared
	 * context.
	 */
	public boolean exportToRtf(boolean local, String serverFilename, RtfParameter rtfParameter)
		throws RemoteException, TaskCanceledException{
		String localFilename = null;
		boolean isShared = local;

		if (!isShared) isShared = engineContext.isSharedDir(serverFilename);
		if (isShared) {
			localFilename = serverFilename;
		} else {
			localFilename = engineContext.getLocalName(serverFilename);
		}
		
		boolean result;
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportToRtf(exportInfo, rtfParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}

		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllRtfFile(), serverFilename); //move to the specific path on the server
		}
		return result;
	}
	
	public boolean exportToXML(boolean local, String serverFilename, XmlParameter xmlParameter)
			throws RemoteException, ClassNotFoundException, TaskCanceledException{
		String localFilename = null;
		boolean isShared = local;

		if (!isShared) isShared = engineContext.isSharedDir(serverFilename);
		if (isShared) {
			localFilename = serverFilename;
		} else {
			localFilename = engineContext.getLocalName(serverFilename);
		}

		// The XML parameter is also given the resolved local name, so it points at the same file
		// as the ExportInfo.
		xmlParameter.setXmlFileName(localFilename);
		
		boolean result;
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localFilename);
		exportInfo.setReportName(reportName);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		result = reportEngineAPI.exportToXML(exportInfo, xmlParameter); 
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		if (result && !engineContext.isLocal() && !isShared) {
			engineContext.copyFiles(reportEngineAPI.getAllXMLFile(), serverFilename); //move to the specific path on the server
		}
		
		return result;
	}
	
	public void exportRST() throws Exception {
		reportEngineAPI.exportRST();
	}

	public void exportRSD() throws Exception {
		reportEngineAPI.exportRSD();
	}

	/**
	 * Does nothing when htmlPipe produced no filenames.
	 */
	public void filenamesExit(){
		if (this.filenames != null) {
			this.filenames.exit();
		}
	}
	
	/**
	 * The order matters. canceled is stored first, ignoreRunReport runs only when no run started,
	 * and the API is freed only on realFree, with any failure logged. The engine is dequeued only
	 * for non-bursting runs, and the fields are cleared last because dequeueEngine still needs
	 * engineContext and queueElement.
	 */
	public void free(boolean canceled, boolean realFree) {
		// set first, so that a call the release below stops ends as canceled, not as failed
		this.canceled = canceled;
		if (!faulted) {
			reportEngineAPI.ignoreRunReport();
		}
		
		if (realFree) {
			try {
				reportEngineAPI.free();
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
		
		if (!burstRun) {
			dequeueEngine();
		}
		
		reportEngineAPI = null;
		engineContext = null;
		pdfParameter = null;
		queueElement = null;
	}
	
	/**
	 * Releases the reference taken in createEngine, together with the queue element, and writes a
	 * dump entry mirroring the one from createEngine. Call it before free clears engineContext.
	 */
	public void dequeueEngine() {
		engineContext.getJREngineManager().decRptEngineRef(this, queueElement);
		//DS for dump
		String engineId = null;
		String sequenceId = null;
		if (engineContext.getJREngine() != null) {
			engineId = String.valueOf(engineContext.getJREngine().getID());
		}
		try {
			sequenceId = engineContext.getSequenceID();
		} catch (Exception e) {
			
		}
		if (ServiceLogger.isLoggable(6, 5)) {
			ServiceLogger.logDump(5600152, new Object[]{engineId, sequenceId, reportName}, 5);
		}
	}
	
	/**
	 * Puts the queue element back into its waiting state.
	 */
	public void prepareEnqueueBurstingEngine() throws TaskCanceledException, JRScheduleException {
		queueElement.startWait();
	}
	
	/**
	 * Tells the remote listener to exit and drops it, so a later htmlPipe or addRefreshListener
	 * creates a new listener.
	 */
	public void exit(){
		try {
			remoteListener.exit();	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);	
		}
		remoteListener = null;
	}
	
	public void stopReport() {
		try {
			remoteListener.stopReport();	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);	
		}
	}

	/**
	 * Registers this engine with the pipe's filenames so that page refreshes reach
	 * exportRefreshed. Listener creation errors are only logged, and filenames must already exist.
	 */
	public void addRefreshListener(String listenerName){
		try {
			if (remoteListener == null) {
				remoteListener = engineContext.getEngineManager().createRemoteEngineListener(listenerName, reportName);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 3);
		}
		filenames.addListener(this);
	}
	
	/**
	 * For page 0 in a remote, non-shared setup, copies again the page pair last recorded by
	 * getFilename before telling the remote listener. Copy errors are only logged.
	 */
	public void exportRefreshed(int page) {
		if (page == 0 && 
				!engineContext.isLocal() &&
				!sharedTemp) {
			try {
				engineContext.getRemoteFileService().copyToRemote(localFile, remoteFile);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		try {
			remoteListener.exportRefreshed(page);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}		
	}

	/**
	 * Forwards an export failure to the remote listener and logs a transport failure instead of
	 * throwing it.
	 */
	public void exportFault(Throwable t) {
		try {
			remoteListener.exportFault(t);			
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

	/**
	 * Takes the mail list from the factory for this server. If the factory throws or returns null,
	 * the problem is logged at most, and the default list is used. The user list string is parsed
	 * into the query form JRMailInfoTool expects.
	 */
	public void exportToMultiMail(String userList, MailInformation mailInfo) throws Exception {
		UserMailList mailList = null;
		try {
			mailList = UserDataToolkit.getMailListFactory().getInstance(engineContext.getServerInfo());
		} catch (Throwable t) {
			ServiceLogger.logError(t, 6);
		}
		
		if (mailList == null) {
			mailList = UserDataToolkit.getMailList();
		}
		
		JRMailInfoTool mailInfoTool = new JRMailInfoTool(CSUtil.parseQuery(userList), mailList);
		mailInfoTool.setMailInfomation(mailInfo);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
		reportEngineAPI.exportToMultiMail(exportInfo, mailInfoTool);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
	}
	
	public void exportToMail(MailInformation mailInfo) throws Exception {
		//may set the export folder by user
		String folder = mailInfo.getFolder();
		// With no folder given, a new directory is made under the engine temp dir with a scheduler
		// prefix. Its canonical path becomes the mail folder and is recorded as server-created, so
		// deleteTempRstFile removes it later.
		if (!(folder!=null && (folder.length()!=0))) {//folder not set
			String tmpDirName = engineContext.getTempDir();
			
			File shareFile = new File(tmpDirName + SchdTools.getTempFilePrefix());
			shareFile.mkdir();
			String shareDir = shareFile.getCanonicalPath();
			
			mailInfo.setFolder(shareDir);
			setTempMailDir(shareDir, true);
		} else {
			//user assigned folder
			setTempMailDir(folder, false);
		}
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
		reportEngineAPI.exportToMail(exportInfo, mailInfo);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		// When the mail was not sent, the exported file is kept as a temp file for later deletion.
		if (!mailInfo.isSentMail()) {
			setTempMailFile(mailInfo.getFilename());
		}
	}
	
	public void setTempMailDir(String tmpDir, boolean isCreateByServer) {
		if (isCreateByServer) {
			createdMailDirs.addElement(tmpDir);
		} else {
			userMailDirs.addElement(tmpDir);
		}
	}
	
	/**
	 * A user-assigned folder wins over a server-created one; only the first entry of each list is
	 * considered, and null means neither exists.
	 */
	public String getTempMailDir() throws RemoteException {
		if (userMailDirs.size() > 0) {
			return (String)userMailDirs.elementAt(0);
		} else if (createdMailDirs.size() > 0) {
			return (String)createdMailDirs.elementAt(0);
		}
		return null;
	}
	
	public String getTempMailFile() throws RemoteException {
		if (tempMailFiles.size() > 0) {
			return (String)tempMailFiles.elementAt(0);
		}
		return null;
	}
	
	public void setTempMailFile(String tmpFile) {
		tempMailFiles.addElement(tmpFile);
	}
	
	/**
	 * Deletes the server-created mail directories and each temp mail file that still exists; the
	 * vectors are not cleared.
	 */
	public void deleteTempRstFile() throws RemoteException {
		String tmpDir = null;
		int size = createdMailDirs.size();
		for (int i = 0; i < size; i++) {
			tmpDir = (String)createdMailDirs.elementAt(i);
			SchdTools.deleteDir(tmpDir);
		}
		
		String tmpFile = null;
		size = tempMailFiles.size();
		for (int i = 0; i < size; i++) {
			tmpFile = (String)tempMailFiles.elementAt(i);
			File f = new File(tmpFile);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	//fax api
	public void sendFax(int type, boolean isTaskSubmitter,
						String remoteSubmiterName, String coverpageFileName,
						String serverName, String printerName,
						String faxNumber, String recipientName,
						String recipientOrganization, String senderName,
						boolean isHighQuality, boolean isNotify,
						boolean isRemoveFileAfterTransfer, boolean isScheduled)
		throws RemoteException, Exception {
		// Faxes the engine's current communicator with the given recipient and transfer options.
		// The method does nothing when there is no communicator, and it checks for a cancel before
		// and after sending.
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
		
		
		Communicator communicator = currentCommunicator();
		if (communicator != null) {
			JRSFax.sendFax(communicator
							, 1
							, type
							, isTaskSubmitter
							, remoteSubmiterName
							, coverpageFileName
							, serverName
							, printerName
							, faxNumber
							, recipientName
							, recipientOrganization
							, senderName
							, isHighQuality
							, isNotify
							, isRemoveFileAfterTransfer
							, isScheduled);
			if (canceled) {
				throw new TaskCanceledException(600032);
			}
		}
	}

	/**
	 * Hands the server file name, fax server settings and cover page to the API under this
	 * report's name, checking for a cancel around the call.
	 */
	public void exportToFaxServer(String serverFilename, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo)
			throws RemoteException, Exception {

		if (canceled) {
			throw new TaskCanceledException(600032);
		}		


		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
		
		reportEngineAPI.exportToFaxServer(exportInfo, serverFilename, faxServerInfo, coverInfo);
		
		if (canceled) {
			throw new TaskCanceledException(600032);
		}
	}
	
	/**
	 * Status and reason come straight from the engine context, so they fail once free has cleared
	 * it.
	 */
	public String getStatus() throws RemoteException {
		return engineContext.getStatus();
	}

	public String getReason() throws RemoteException {
		return engineContext.getReason();
	}
	
	public String getReasonWithThrowable() throws RemoteException {
		return engineContext.getReasonWithThrowable();
	}
	
	/**
	 * Looks the communicator up by report name on the context's engine on every call, unlike the
	 * copy cached by getCom.
	 */
	private Communicator currentCommunicator() {
		return engineContext.getJREngine().getCommunicator(getReportName());
	}
	
	
}
