/*
 * Runs one report sheet of a scheduled report task and delivers the result to each configured
 * target: disk files in several formats, version folders, fax, printer, FTP staging and email.
 * run() either runs the sheet once, or, for a sub-bursting task, loops over data block sets pulled
 * from the main engine. For each set it resolves recipients into disk paths, email addresses,
 * version entries and FTP sites, then runs and exports the sheet. runReport creates the engine and
 * its ExportContext, runs the report, then export() walks the advisor's sorted items and
 * dispatches on publish type to the per-format routines. Errors, detail lines, success flags and
 * file lists are all written to the shared RunRptTask; free() nulls that task and the engine, so
 * it must come last, and HTML pipelines defer it to exit() or stopExec().
 */
package jet.server.schedule.jrtasks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.Recipient;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserMailList;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.cfg.JRConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.RecipientData;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;

/**
 * A simple wrapper for executing a report sheet.
 * 
 */
public class ReportSheetRunner implements Runnable, ExportFinishListener,
		ExportRefreshListener, HtmlPipeFileNames  {
	
	/**
	 * The report sheet name of this report sheet runner
	 */
	String reportSheet = null;
	
	
	/**
	 * The report engine for this report sheet
	 */
	ReportEngine reportEngine = null;
	
	/**
	 * The parent list job for the report sheet
	 */
	RunRptTask runTask = null;
	

	/**
	 * The formate count 
	 */
	private long exportCount = 0;
	
	
	/**
	 * export time
	 */
	private long exportTime = 0;
	
	/**
	 * The pdf path 
	 */
	private String pdfPath = null;

	
	/**
	 * The html path 
	 */
	private String htmlPath = null;
	
	/**
	 * The ps path
	 */
	private String psPath = null;
	
	/**
	 * The rtf path
	 */
	private String rtfPath = null;
	
	/**
	 * The text path
	 */
	private String textPath = null;
	
	/**
	 * The xml path
	 */
	private String xmlPath = null;
	
	/**
	 * The excel path
	 */
	private String excelPath = null;
	
	/**
	 * Keeps track of the last throwable for this report set runner
	 */
	public Throwable lastException = new Exception();

	/**
	 * Whether the current export item forces format file output.
	 */
	private boolean formatFlag = false;

	boolean htmlAllowed = true;
	
	/**
	 * For pipeline run sign
	 */
	private boolean refreshed = false;
	
	/**
	 * For pipeline Run sign
	 */
	private boolean firstRefresh = false;
	
	/**
	 * Indicate if the HTML pipeline line is done
	 */
	private boolean pipelineDone = false;

	/**
	 * Set by engineExit to its force argument; createReportEngine checks it and throws
	 * TaskCanceledException, so a forced stop that arrives before the engine exists prevents a new
	 * engine from being created.
	 */
	private boolean exitFlag = false;
	
	/**
	 * Throwable caught by runReport or run for the current sheet or data block; runReport's
	 * finally block copies it into the task's errors, resetState clears it between data blocks,
	 * and hasThrownError reports whether it is set.
	 */
	private Throwable lastError = null;
	
	/**
	 * Hold the export context
	 */
	private ExportContext exportContext = null;
	
	
	/**
	 * Time spent running the report
	 */
	private long runTime = 0;

	/**
	 * The main data block
	 */
	private DataBlock[] dataBlocks = null;

	/**
	 * The data block ID
	 */
	private int dataBlockId;
	
	/**
	 * The recipients of the current data block
	 */
	private RecipientData recipients = null;
	
	/**
	 * The burst data block's schema name
	 */
	private String schemaName = null; 
	
	/**
	 * The subtask thread listener from sib bursting report set executor
	 */
	private SubTaskThreadListener subTaskListener = null;
	
	/**
	 * When true, version HTML exports are flagged as a PLS export, written into a subdirectory
	 * named after this sheet, and recorded with setPLSResult(1) on the result files.
	 */
	boolean txtCompress = false;
	/**
	 * Only read together with txtCompress: a successful version HTML export then also calls
	 * setSecConstraint(1) on the result-file record.
	 */
	boolean bestEdit = false;
	
	/**
	 * Report set level flag, if current report sheet is plsReportSet
	 */
	boolean plsReportSet = false;
	
	/**
	 * Stores the sheet name, owning task and the two HTML version flags; no engine exists yet,
	 * createReportEngine builds it when run() executes on the runner's thread.
	 */
	public ReportSheetRunner( String reportSheet, RunRptTask task, boolean txtCompress, boolean bestEdit ) {
		super();
		this.reportSheet = reportSheet;
		runTask = task;
		this.txtCompress = txtCompress;
		this.bestEdit = bestEdit;
	}

	/**
	 * Linear search of the engine context's report list for an exact name match; returns null when
	 * nothing matches, and createReportEngine then keeps its defaults. Throws RemoteException
	 * because the list comes from the engine context.
	 */
	private ReportSheetInfo findReportSheet(String reportSheetName) throws RemoteException
	{
		 ReportSheetInfo info = null;
		 Iterator iter = runTask.getEngineContext().getReportsOfReportSet().iterator();
         while (iter.hasNext())
         {
              // info is reset on each pass so that only a matching entry is returned, never the
              // last entry examined.
              info = null;
              ReportSheetInfo  i = (ReportSheetInfo)iter.next();
              if (i.getName().equals(reportSheetName))
              {
            	  info = i;
            	  break;
              }
         }

         return info;
	}
	
	/**
	 * Creates the sheet's engine and builds the ExportContext that every later export step reads
	 * for precision, color removal, format style groups and the style group. Must run before
	 * export(), since reportEngine and exportContext are null until this completes.
	 */
	private void createReportEngine() throws RemoteException, JRScheduleException ,TaskCanceledException{ 		
 		// A forced engineExit from stopExec sets exitFlag; checking here stops a cancelled task
 		// from creating a fresh engine after the stop.
 		if (exitFlag)
 			throw new TaskCanceledException(600032);
 		
 		reportEngine = runTask.getEngineContext().createReportEngine(reportSheet);
 		
 	 	boolean isPrecision = false;
        // Colors are removed unless the task has a non-null style group and hasStyleGroup() is
        // also true; only then is the group name kept. Example: a style group name with
        // hasStyleGroup() false gives isRemoveColor true and a null styleGroup.
        boolean isRemoveColor = (runTask.getStyleGroup() == null)
                || (!runTask.hasStyleGroup());
        String  styleGroup =  isRemoveColor ? null : runTask.getStyleGroup();

        // Precision sensitivity and format style groups come from this sheet's ReportSheetInfo; if
        // the sheet is not in the report set list they stay false and null.
        ReportSheetInfo  i = findReportSheet(reportSheet);
        String formatGroups[] = null;
        if (i != null)
        {
            isPrecision = i.isPrecisionSensitive();
            formatGroups = i.getFormatStyleGroups();
        }
        exportContext = new ExportContext(isPrecision, isRemoveColor, formatGroups, styleGroup);
        if (runTask instanceof PublishRptTask) //to email is dynamic
        {
        	// Publish tasks also get a second context derived from their mail settings' per-format
        	// precisions, and the advisor is initialised with both so mail items can use their own
        	// precision.
        	ExportContext refreshContext = createRefreshContext(exportContext, (PublishRptTask)runTask);
        	runTask.exportAdvisor.initContext(exportContext, refreshContext);
        }
        else
        	runTask.exportAdvisor.initContext(exportContext);
            
    }	
	
	/**
	 * The main implementation for executing a report task here.
	 */
	private void runReport() {

		// Three timed phases follow, engine creation, run and export, each logged with its elapsed
		// milliseconds; only the run phase is added to runTime. Every throwable is caught below so
		// the finally block can record it and release resources.
		try {
			long start, end;

			// create the report engine
			start = System.currentTimeMillis();

			createReportEngine();

            end = System.currentTimeMillis();
			ServiceLogger.logDebug(4600183,new Object[] {
					runTask.getRunTaskKey(), reportSheet, new Long(end - start)}, 4);
			// Reports progress to the tracker for this task and sheet; the call after the run
			// differs only in its numeric stage argument.
			Tracker.getInstance().getTaskStatus().dumpRunningReport(
                    runTask.getSequenceID(),
                    runTask.getId(),
                    "",
                    "-1",
                    -1,
                    6,
                    reportSheet,
                    runTask.getRunningReportSheets().getReportSheetDisplayName(reportSheet));
			
            // Passes the context's precision and style group into the engine context before
            // running; export() repeats this per item because matchToExport can change both
            // values.
            runTask.getEngineContext().setRuntimeInfo(this.getReportSheet(), exportContext.getPrecision(), exportContext.getStyleGroup());
            
            ServiceLogger.logDebug(6600170,new Object[] {reportEngine.getReportName(), exportContext}, 6);

            start = System.currentTimeMillis();
            
			// Sub-bursting and non-bursting-result tasks run on the data blocks loaded earlier by
			// loadNextDataBlockSet or prepareNonBurstingResult; the schema name is passed only for
			// sub-bursting and null for the non-bursting result. Other tasks let the engine fetch
			// its own data.
			if (runTask.getIsSubBurstingTask() || runTask.getIsNonBurstingResult()) {
				((JRReportEngine)reportEngine).runBurstingReport(dataBlocks, this.runTask.getIsNonBurstingResult() ? null : schemaName);
			} else {
				reportEngine.runReport();
			}
			end = System.currentTimeMillis();
			
			// runTime accumulates across sets in the sub-bursting loop, because the same runner
			// runs every data block set.
			runTime += (end - start);			
			
			ServiceLogger.logDebug(4600184,new Object[] {
					runTask.getRunTaskKey(), reportSheet, new Long(end - start) }, 4);
			Tracker.getInstance().getTaskStatus().dumpRunningReport(
                    runTask.getSequenceID(),
                    runTask.getId(),
                    "",
                    "-1",
                    -1,
                    7,
                    reportSheet,
                    runTask.getRunningReportSheets().getReportSheetDisplayName(reportSheet));
            
			start = System.currentTimeMillis();
			// export() runs inside the try, so an exception it lets through, for example from
			// exportRst, a wrapped fax failure or a rethrown mail failure, ends up in lastError
			// and stops the remaining export items.
			export();
			// sub-bursting tasks with FTP recipients are handled after the export
			if (runTask.getIsSubBurstingTask() && recipients.getFTPRecipient() !=null) {
				((PublishRptTask)runTask).I();
			}
			
			end = System.currentTimeMillis();
			ServiceLogger.logDebug(4600185,new Object[] {
					runTask.getRunTaskKey(), reportSheet, new Long(end - start) }, 4);
		} catch (TaskCanceledException tce) {
			// All four handlers do the same thing, keep the throwable in lastError and log it;
			// they differ only in the caught type.
			lastError = tce;
			ServiceLogger.logError(tce);
		} catch (RemoteException re) {
			lastError = re;
			ServiceLogger.logError(re);
		} catch (Exception e) {
			lastError = e;
			ServiceLogger.logError(e);
		} catch (Throwable t) {
			lastError = t;
			ServiceLogger.logError(t);
		}
		finally
		{
			// The error reaches the task while holding the lock on runTask, which serialises
			// appendError with any other code synchronising on the task. A throwable with no
			// message is recorded as its full stack trace instead.
			if (lastError != null)
			{
				synchronized(runTask)
				{
					if (lastError.getMessage() == null)
						runTask.appendError(SchdTools.getStackTraceString(lastError));
					else
						runTask.appendError(lastError.getMessage());
				}
			}			
			long start2 = System.currentTimeMillis();
			// Sub-bursting runs keep the engine for the next data block, and run() releases it
			// after the loop; an HTML pipeline keeps it for later page requests until exit() or
			// stopExec(). All other runs release it here.
			if (!runTask.getIsSubBurstingTask() && !isHtmlPipeLine()) {
				engineExit(false, false);
			}
			
			// Publish tasks that email results delete the engine's temporary result file
			// afterwards; a RemoteException from that step is only logged.
			if (runTask instanceof PublishRptTask)
			{
				if (((PublishRptTask)runTask).isToEmail && reportEngine != null)
				{
					try {
						reportEngine.deleteTempRstFile();
					} catch (RemoteException e) {
						ServiceLogger.logError(e, 5);
					}
				}
			}
			long end2 = System.currentTimeMillis();
			ServiceLogger.logDebug(4600186,new Object[] {
					runTask.getRunTaskKey(), reportSheet, new Long(end2 - start2) }, 4);

			// free() nulls runTask, so it has to follow every other step of this block that still
			// reads the task.
			if (!runTask.getIsSubBurstingTask() && !isHtmlPipeLine()) {
				free();
			}
		}
	}
	
	/**
	 * Stores the listener that prepareBurstingEngine asks for the master task's shared data; it
	 * must be set before run() on a sub-bursting task, since it is dereferenced without a check.
	 */
	public void addSubTaskThreadListener(SubTaskThreadListener listener) {
		subTaskListener = listener;
	}

	/**
	 * Plain tasks run the sheet once. Sub-bursting tasks repeat load, run and reset for each data
	 * block set the main engine hands out, then release the engine and task once the sets are
	 * exhausted or an exception ends the loop.
	 */
	public void run() {
		// if it's sub-bursting, go through all data blocks and run
		if (!runTask.getIsSubBurstingTask()) {
			try {
				// before running the whole RS, fetch the data
				if (runTask.getIsNonBurstingResult()) {
					// prepareNonBurstingResult also sets dataBlockId, which free() later reports
					// back to the bursting executor.
					this.prepareNonBurstingResult();
				}
				
				runReport();
			} catch (RemoteException re) {
				lastError = re;
				ServiceLogger.logError(2600242, re.getMessage(), 2);
				ServiceLogger.logError(re, 3);
			} catch (Exception e) {
				lastError = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
				ServiceLogger.logError(e, 3);
			}
		} else {
			try {
				// loadNextDataBlockSet fills dataBlocks, recipients, catalogName and schemaName
				// and resolves the recipients. A set with no target at all, where hasPendingOutput
				// is false, is neither prepared nor run, but is still reported finished to the
				// main engine.
				while (loadNextDataBlockSet()) {					
					if (hasPendingOutput()) {
						prepareBurstingEngine();
						runReport();
						finishBursting();
					}
					notifyFinishedRunDataBlock();
					// resetState clears per-set recipients and errors so the next set starts
					// clean, and readies the engine for the next bursting enqueue.
					resetState();
				}
			} catch (RemoteException re) {
				ServiceLogger.logError(2600199, new Object[] {
						runTask.getMainEngine(), re.getMessage() }, 2);
				ServiceLogger.logError(re, 3);
			} catch (TaskCanceledException te) {
				ServiceLogger.logError(te, 2);
			} catch (DSException e) {
				ServiceLogger.logError(2600199, new Object[] {
						runTask.getMainEngine(), e.getMessage() }, 2);
				ServiceLogger.logError(e, 3);
			} catch (JRScheduleException e) {
				ServiceLogger.logError(e, 2);
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}
			// Unlike runReport's own cleanup, the sub-bursting path releases the engine once,
			// after the last set.
			engineExit(false, false);
			free();
		}
	}
	
	/**
	 * Prepare the report sheet engine for non-bursting result
	 * @throws Exception
	 */
	private void prepareNonBurstingResult() throws RemoteException, Exception {
    	// The bursting executor supplies a single data block set; its id, blocks and schema name
    	// are kept on the runner for runReport's bursting call and for free().
    	DataBlockSet dataBlockSet = this.runTask.getBurstingExecutor().getNonBurstingDataBlockSet();
    	
    	this.dataBlockId = dataBlockSet.getId();
    	this.dataBlocks = dataBlockSet.getDataBlocks();
    	this.schemaName = dataBlockSet.getBurstingSchemaName();
    	// Shared blocks are looked up by the schema name just stored, so the assignments above
    	// must come first.
    	DataBlock sharedBlocks[] = this.runTask.getBurstingExecutor().getSharedDataBlocks(this.schemaName);
    	
    	// then create runTask's engine
    	this.runTask.createNonBurstingResultReportSetEngine(sharedBlocks);
	}
	
	/**
	 * Builds the per-set bursting engine on the task's JREngineContext from the task's rst and rsd
	 * file settings plus the master task's shared data for the current schema. Requires
	 * subTaskListener to be set and schemaName loaded by loadNextDataBlockSet; the cast requires
	 * the engine context to be a JREngineContext.
	 */
	private void prepareBurstingEngine() throws RemoteException, Exception {
		// First get the shared data of the master task
		DataBlock sharedDatabBlocks[] = subTaskListener.getSharedData(this.schemaName);
		
		// Create the engine now
		JREngineContext context = (JREngineContext)runTask.getEngineContext();
		context.getBurstingReportSetEngine(runTask.getRstfiles(),
				runTask.getRstIsZipResult(), runTask.getRstIsDirShared(),
				runTask.getRsdfiles(), runTask.getRsdIsZipResult(),
				runTask.getRsdIsDirShared(), sharedDatabBlocks, false);
	}
	
	/**
	 * Clears everything resolveRecipients and the run produced for one set: disk recipients, email
	 * addresses, version entries, catalog name, the task's error and both error fields.
	 * resolveRecipients only overwrites the fields for enabled outputs, so without this reset
	 * values from one set would carry into the next.
	 */
	private void resetState() throws TaskCanceledException, JRScheduleException {
		diskRecipients = null;
		emailAddresses = null;
		// The vector is emptied before being dropped, which also empties it for any other holder
		// of the same reference.
		if (versionInfos != null) {
			versionInfos.clear();
			versionInfos = null;
		}
		catalogName = null;
		runTask.removeError();
		lastException = null;
		lastError = null;
		
		// reportEngine is only non-null after at least one set has run;
		// prepareEnqueueBurstingEngine readies that engine for the next bursting run.
		if (reportEngine != null) {
			((JRReportEngine)reportEngine).prepareEnqueueBurstingEngine();
		}
	}
	
	/**
	 * Runs after each set's runReport and requires a PublishRptTask. When B is set on the task it
	 * calls I(false); when version output was produced, each version entry is handed with this
	 * sheet's name to the task. The engine is dequeued last, after those steps.
	 */
	private void finishBursting() {
		if (((PublishRptTask) runTask).B) {
			((PublishRptTask) runTask).I(false);
		}

		// exportVersionFiles sets hasToVersion, so this loop runs once a version item has been
		// exported; versionInfos is then the vector built by resolveRecipients for this set.
		if (runTask.hasToVersion) {
			for (int i = 0; i < versionInfos.size(); i++) {
				runTask.I(
						(BurstingVersionInfo) versionInfos.elementAt(i),
						this.reportSheet);
			}
		}
		
		((JRReportEngine)reportEngine).dequeueEngine();
	}
	
	
	/**
	 * Tells the main engine that a set is done, first marking its id as an error data id if the
	 * task recorded an error. It is called for skipped, failed-to-load and completed sets alike; a
	 * RemoteException is logged and not rethrown, so the caller's loop carries on.
	 */
	private void notifyFinishedRunDataBlock() {
		ServiceLogger.logDebug(6600212, new Integer(dataBlockId), 6);
		// see whether the data block run with error or not
		if (runTask.hasError()) {
			runTask.addErrorDataID(dataBlockId);
		}
		
		try {
			runTask.getMainEngine().notifyFinishedRunDataBlock(dataBlockId);			
		} catch (RemoteException re) {
			ServiceLogger.logError(re, 2);
		}
	}
	
	/*
	 * return false if no more data block set
	 */
	private boolean loadNextDataBlockSet() throws DSException, RemoteException, MalformedURLException {
		// Pulls sets from the main engine until one loads fully; returns true with the runner's
		// fields filled, or false once hasNextDataBlockSet returns null. The result array carries
		// id, recipients, block count, catalog name and schema name at positions 0 to 4.
		boolean status = false;		
		EngineContext engine = runTask.getMainEngine();
		
		Object[] result = null;
		while((result = engine.hasNextDataBlockSet()) != null) {
			this.dataBlockId = (Integer)result[0];
			this.recipients = new RecipientData((Recipient[])result[1]);
			this.catalogName = (String)result[3];
			this.schemaName = (String)result[4];
			// Recipients are resolved before blocks are read, and resolveRecipients relies on the
			// dataBlockId and catalogName assigned just above for its log lines and version
			// entries.
			this.resolveRecipients();
			int blockCount = (Integer)result[2];
			
			this.dataBlocks = new DataBlock[blockCount];
			int i=0;
			// i lives outside the loop so the error log can name the block that failed. Example:
			// with 3 blocks and an IOException on block 1, the log gets the id, 1 and the message,
			// the set is reported finished, and the while loop asks for the next set.
			try {
				for (; i<blockCount; i++) {
					this.dataBlocks[i] = readDataBlock(engine, dataBlockId, i);
				}
				status = true;
				break;
			} catch (IOException e) {
				ServiceLogger.logError(2600198, new Object[] {String.valueOf(dataBlockId), String.valueOf(i), e.getMessage()}, 2);
				ServiceLogger.logError(e, 3);
				
				notifyFinishedRunDataBlock();
			}
		}
		
		ServiceLogger.logDebug(6600210, new Boolean(status), 6);
		
		if (status) {
			ServiceLogger.logDebug(6600211, new Integer(dataBlockId), 6);
		}
		return status;
	}

	
	/**
	 * Reads one block in chunks until the engine returns an empty array, joining the chunks in
	 * memory, so the whole block is held as one byte array. The block's data set name comes from a
	 * separate engine call and is paired with the stream in the new DataBlock.
	 */
	private DataBlock readDataBlock(EngineContext engine, int dataId, int blockId) throws RemoteException, IOException {
        long totalReaded = 0;
        byte[] buf;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        while((buf = engine.readDataBlock(dataId, blockId)).length != 0) {
            byteOut.write(buf);
            totalReaded += buf.length;
        }
        String schName = engine.getDataSetName(dataId, blockId);
        return new DataBlock(new DataInputStream(new ByteArrayInputStream(byteOut.toByteArray())), schName);
	}
	
    /**
     * A path ending in the separator counts as a directory without any lookup; otherwise the
     * task's remote file service decides when one exists, else the local file system. The
     * separator is the remote one when a file service exists. On RemoteException the error is
     * logged and the local separator, or false, is used instead.
     */
    private boolean isDirectory(String path) {
		boolean isDir = false;
		String sep = File.separator;
		if (runTask.getFileService() != null) {
			try {
				sep = runTask.getFileService().getRemoteFileSeparator();
			} catch (RemoteException e1) {
				ServiceLogger.logError(e1, 2);
			}
		}
		if (path.endsWith(sep)) {
			isDir = true;
		} else {
			if (runTask.getFileService() != null) {
				try {
					isDir = runTask.getFileService().isDirectory(path);
				} catch (RemoteException e1) {
					ServiceLogger.logError(e1, 2);
				}
			} else {
				isDir = new File(path).isDirectory();
			}
		}

		return isDir;
    }

    /**
     * Prepends '/' when missing: 'reports/a' becomes '/reports/a', while '/reports/a' is returned
     * unchanged.
     */
    private String ensureLeadingSlash(String path, String userName) {
    	if (path.startsWith("/")) {
			return path;
		} else {
			return "/"+path;
		}
    }
    
    /**
     * True when the current set has at least one target: a non-blank disk recipient, a version
     * entry, a non-empty email list, or FTP exporters while B is set on the publish task. Example:
     * disk recipients {null, '  '} count as none, so with no other target the set is skipped.
     * Reaching the last check requires a PublishRptTask.
     */
    private boolean hasPendingOutput() {
    	// first see if we have any recipient
    	if (runTask.isToDisk) {
    		if (diskRecipients != null) {
    			boolean foundRecipient = false;
    			for (int i=0; i<diskRecipients.length; i++) {
    				if (diskRecipients[i] != null && diskRecipients[i].trim().length() > 0) {
    					foundRecipient = true;
    					break;
    				}
    			}
    			
    			if (foundRecipient) {
    				return true;
    			}
    		}
    	}

		if (runTask.isToVersion && versionInfos != null
				&& versionInfos.size() > 0) {
			return true;
		}

		if (runTask.isToEmail && emailAddresses != null
				&& emailAddresses.length() > 0) {
			return true;
		}

		if (((PublishRptTask) runTask).B
				&& ((PublishRptTask) runTask).D.size() > 0) {
			return true;
		}

    	
    	return false;
    }

    /**
     * Turns the set's RecipientData into the runner's per-set targets, one section per enabled
     * output: disk paths, a joined email string, version entries and FTP sites. Fields for outputs
     * the task does not enable keep what resetState left, which is null.
     */
    private void resolveRecipients() throws MalformedURLException {
		if (runTask.isToDisk) {
			// A missing disk recipient list is logged as an error and leaves diskRecipients
			// untouched, null after resetState, so hasPendingOutput and exportFormat find no disk
			// target.
			if (recipients.getDiskRecipient() != null) {
				diskRecipients = recipients.getDiskRecipient();
				for (int i = 0; i < diskRecipients.length; i++) {
					ServiceLogger.logDebug(6600214, new Object[] {
							new Integer(dataBlockId), diskRecipients[i] }, 6);
				}

			} else {
				ServiceLogger.logError(3600235, new Integer(dataBlockId), 3);
			}
		}

		if (runTask.isToEmail) {
			String[] eRecipients = recipients.getEmailRecipient();
			// Addresses from direct, user, group and role recipients are each appended with a
			// leading ';'; blank entries are skipped and duplicates are kept. Example: direct
			// {'u1', ''} plus user 'u2' resolving to 'm2' builds ';u1;m2', trimmed to 'u1;m2'
			// below.
			StringBuffer buffer = new StringBuffer();
			if (eRecipients != null) {
				for (int i = 0; i < eRecipients.length; i++) {
					ServiceLogger.logDebug(6600215, new Object[] {
							new Integer(dataBlockId), eRecipients[i] }, 6);
					if (eRecipients[i] == null || eRecipients[i].length() == 0) {
						continue;
					}

					buffer.append(";").append(
							(String) eRecipients[i]);
				}
			}

			// User list and group list should be addressed, too
			UserMailList userMailList = UserDataToolkit.getMailList();

			String[] uRecipients = recipients.getUserEmailRecipient();
			if (uRecipients != null) {
				for (int i = 0; i < uRecipients.length; i++) {
					ServiceLogger.logDebug(6600216, new Object[] {
							new Integer(dataBlockId), uRecipients[i] }, 6);
					if (uRecipients[i] == null || uRecipients[i].length() == 0) {
						continue;
					}

					// User names are resolved to an address in the active realm; a user with no
					// address is skipped without any error log.
					String address = userMailList.getMailAddress(
							ServerEnv.getActiveRealm(),
							(String) uRecipients[i]);
					if (address == null || address.length() == 0) {
						continue;
					}

					buffer.append(";").append(address);
				}
			}

			String[] gRecipients = recipients.getGroupEmailRecipient();
			if (gRecipients != null) {
				for (int i = 0; i < gRecipients.length; i++) {
					ServiceLogger.logDebug(6600217, new Object[] {
							new Integer(dataBlockId), gRecipients[i] }, 6);

					if (gRecipients[i] == null || gRecipients[i].length() == 0) {
						continue;
					}
					// get the emails of the group
					Enumeration result = userMailList.getGroupMailAddresses(
							ServerEnv.getActiveRealm(), (String) gRecipients[i]);
					while (result.hasMoreElements()) {
						buffer.append(";").append(result.nextElement());
					}
				}
			}

			String[] rRecipients = recipients.getRoleEmailRecipient();
			if (rRecipients != null) {
				for (int i = 0; i < rRecipients.length; i++) {
					ServiceLogger.logDebug(6600218,new Object[] {
							new Integer(dataBlockId), rRecipients[i] }, 6);
					if (rRecipients[i] == null || rRecipients[i].length() == 0) {
						continue;
					}
					// get the emails of the role
					Enumeration result = userMailList.getRoleMailAddresses(
							ServerEnv.getActiveRealm(), (String) rRecipients[i]);
					while (result.hasMoreElements()) {
						buffer.append(";").append(result.nextElement());
					}
				}
			}

			// Dropping the first character removes the leading ';'. With no address the result is
			// the empty string, which hasPendingOutput and exportToEmail both treat as no email
			// target.
			if (buffer.length() > 0) {
				emailAddresses = buffer.substring(1);

			} else {
				emailAddresses = "";
			}

			ServiceLogger.logDebug(6600219, new Object[] {
					new Integer(dataBlockId), emailAddresses }, 6);
		}

		if (runTask.isToVersion) {
			String[] verRecipients = recipients.getVersionRecipient();
			// A new vector is created on every call while version output is on, so version entries
			// from an earlier set cannot reappear.
			versionInfos = new Vector<BurstingVersionInfo>();
			
			
			// version recipients
			if (verRecipients != null && verRecipients.length != 0) {
				for (int i = 0; i < verRecipients.length; i++) {
					ServiceLogger.logDebug(6600220, new Object[] {
							new Integer(dataBlockId), verRecipients[i] }, 6);

					// Each version path gets its own temp archive location from buildTempPaths;
					// the entry stores no user, the path with a leading '/', the temp dir and
					// file, a fresh JRResultFiles on that file, and the set's catalog name.
					String data0[] = buildTempPaths();
					versionInfos.addElement(new BurstingVersionInfo(null, ensureLeadingSlash(
							verRecipients[i], runTask.getUid()), data0[0],
							data0[1], new JRResultFiles(data0[1],0,0,0,0,-1), catalogName));
				}

			}
			
			// user private forders
			String[][] userPrivateFolderRecipient = recipients.getUserPrivateFolderRecipient();
			// Private folder recipients are [user, path] pairs, each producing one entry owned by
			// that user.
			if (userPrivateFolderRecipient != null && userPrivateFolderRecipient.length != 0) {
				for (int i = 0; i < userPrivateFolderRecipient.length; i++) {
					ServiceLogger.logDebug(6600221, new Object[] {
							new Integer(dataBlockId), userPrivateFolderRecipient[i][0], userPrivateFolderRecipient[i][1]}, 6);

					String data0[] = buildTempPaths();
					versionInfos.addElement(new BurstingVersionInfo(userPrivateFolderRecipient[i][0], ensureLeadingSlash(
							userPrivateFolderRecipient[i][1],userPrivateFolderRecipient[i][0]), data0[0],
							data0[1], new JRResultFiles(data0[1],0,0,0,0,-1), catalogName));
				}

			}
			
			// group private folders
			String[][] groupPrivateFolderRecipient = recipients.getGroupPrivateFolderRecipient();
			if (groupPrivateFolderRecipient != null && groupPrivateFolderRecipient.length != 0) {
				for (int i = 0; i < groupPrivateFolderRecipient.length; i++) {
					ServiceLogger.logDebug(6600222,new Object[] {
							new Integer(dataBlockId), groupPrivateFolderRecipient[i][0], groupPrivateFolderRecipient[i][1]}, 6);

					// Group folders expand to one entry per contained user, all sharing the folder
					// path; a lookup failure logs the group and continues with the next one. Role
					// folders below follow the same rule.
					try {
						// in case we can not find group
						Vector userNames = UserDataToolkit.securityAdapter.getAllContainedUserNamesByGroup(ServerEnv.getActiveRealm(), groupPrivateFolderRecipient[i][0]);
						for (int j = 0; j < userNames.size(); j++) {
							String data0[] = buildTempPaths();
							String userName = (String) userNames.elementAt(j);
							versionInfos.addElement(new BurstingVersionInfo(userName, ensureLeadingSlash(
									groupPrivateFolderRecipient[i][1],userName), data0[0],
									data0[1], new JRResultFiles(data0[1],0,0,0,0,-1), catalogName));
						}
					} catch (Exception e) {
						ServiceLogger.logError(2600224, new Object[] {new Integer(dataBlockId), groupPrivateFolderRecipient[i][0], e.getMessage()}, 2);
						ServiceLogger.logError(e, 3);
					}
				}
			}
			
			// role private folders
			String[][] rolePrivateFolderRecipient = recipients.getRolePrivateFolderRecipient();
			if (rolePrivateFolderRecipient != null && rolePrivateFolderRecipient.length != 0) {
				for (int i = 0; i < rolePrivateFolderRecipient.length; i++) {
					ServiceLogger.logDebug(6600223,new Object[] {
							new Integer(dataBlockId), rolePrivateFolderRecipient[i][0], rolePrivateFolderRecipient[i][1]}, 6);

					try {
						// in case we can not find role
						Vector userNames = UserDataToolkit.securityAdapter.getAllUserNamesByReferedRole(ServerEnv.getActiveRealm(), rolePrivateFolderRecipient[i][0]);
						for (int j = 0; j < userNames.size(); j++) {
							String data0[] = buildTempPaths();
							String userName = (String) userNames.elementAt(j);
							versionInfos.addElement(new BurstingVersionInfo(userName, ensureLeadingSlash(
									rolePrivateFolderRecipient[i][1],userName), data0[0],
									data0[1], new JRResultFiles(data0[1],0,0,0,0,-1), catalogName));
						}
					} catch (Exception e) {
						ServiceLogger.logError(2600224, new Object[] {new Integer(dataBlockId), rolePrivateFolderRecipient[i][0], e.getMessage()}, 2);
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}

		// The FTP exporters persist across sets, so their sites are cleared first, then every
		// recipient URL is added to every exporter. Example: two exporters and URLs f1 and f2
		// leave each exporter with both sites. A set without FTP recipients is only logged as an
		// error.
		if (((PublishRptTask) runTask).B) {
			if (recipients.getFTPRecipient() != null) {
				String[] ftpRecipient = recipients.getFTPRecipient();
				Hashtable exporters = ((PublishRptTask) runTask).D;
				
				if(exporters!=null) {
		            for(Enumeration e = exporters.elements(); e.hasMoreElements();) {
		                ((FTPExporter)e.nextElement()).clearSites();
		            }
				}
				for (int i = 0; i < ftpRecipient.length; i++) {
					ServiceLogger.logDebug(6600227, new Object[] {
							new Integer(dataBlockId), ftpRecipient[i] }, 6);

					if (exporters != null) {
						for (Enumeration e = exporters.elements(); e
								.hasMoreElements();) {
							((FTPExporter) e.nextElement())
									.addSiteFromURL((String) ftpRecipient[i]);
						}
					}
				}
			} else {
				ServiceLogger.logError(3600236, new Integer(dataBlockId), 3);
			}
		}
    }
    
    /**
     * Splits the user's archive path at its last separator and appends a fresh temp file prefix,
     * returning {dir, file} where file starts with the separator, so dir + file is a full path.
     * Example with '/': '/arc/u1' gives '/arc' and '/u1/' plus the prefix; '/arc/u1/' gives
     * '/arc/u1' and '/' plus the prefix. The path must contain a separator or substring throws.
     */
    private String[] buildTempPaths() {
		String filePath = runTask.getJRTaskManager().getResourceManager()
				.getArchivePath(runTask.getUid());

		int len = filePath.lastIndexOf(File.separator);
		String dir = filePath.substring(0, len);
		filePath = filePath.substring(len);

		String tempName = SchdTools.getTempFilePrefix();
		if (filePath.endsWith(File.separator)) {
			filePath += tempName;
		} else {
			filePath += (File.separator + tempName);
		}

		return new String[] { dir, filePath };
	}
    
    /**
     * Raw disk paths of the current set, possibly blank; filled by resolveRecipients and cleared
     * by resetState like the three fields below.
     */
    private String diskRecipients[] = null;
    /**
     * Semicolon-joined email list of the current set; the empty string means no address was
     * resolved.
     */
    private String emailAddresses = null;
    /**
     * BurstingVersionInfo entries of the current set, one per version path or per expanded user of
     * a private folder.
     */
    private Vector versionInfos = null;
    /**
     * Catalog name of the current set; sub-bursting outputs use it as the file name when no other
     * name is configured.
     */
    private String catalogName = null;
    
    
    /**
     * Export the result sheet according to the sorted export items.
     */
    private void export() throws Exception {
        // The advisor's sort order decides the order of outputs. Each item first adjusts
        // exportContext through matchToExport, then the engine context picks up the resulting
        // precision and style group before dispatch.
        List structs = runTask.exportAdvisor.getSortedExportItems(exportContext);
        ExportItem item;
        for( Iterator itor=structs.iterator(); itor.hasNext(); ) {
            item = (ExportItem) itor.next();
            exportContext.matchToExport(item);
            // the engine handler is reset for each item
            this.runTask.getEngineContext().setRuntimeInfo(this.getReportSheet(), exportContext.getPrecision(), exportContext.getStyleGroup());
            ServiceLogger.logDebug(6600171, new Object[] {reportEngine.getReportName(), exportContext, item}, 6);
            
	        // formatFlag is what the file exporters read as the format-file flag: disk and version
	        // items set it, disk-by-format clears it, and fax, print and FTP leave whatever the
	        // previous item set. Publish types outside 1 to 6 are ignored.
	        switch(item.getPublishType()){
	            case 1: // disk
	                formatFlag = true;
	                exportToDisk((ViewRptTask)runTask, item);
	                break;
	            case 2: // disk by format
	                formatFlag = false;
	                exportFormat(item);
	                break;
	            case 3: // version
	                formatFlag = true;
	                exportVersionFiles(item);
	                break;
	            case 4:
	                exportToFax(item);
	                break;
	            case 5:
	                exportToPrint(item);
	                break;
	            case 6:
	                exportFtp(item);
	                break;
	            default:
	                break;
	        }
        }
        // Email is sent once, after all items, for every publish task; exportToEmail itself
        // returns early when email is off.
        if (runTask instanceof PublishRptTask) {
            formatFlag = true;
            exportToEmail();
        }
    }
    
    /**
     * Resolve path for the different condition
     * 
     * @param baseDir
     * @param fileName
     * @param specificPath
     * @return the directory and file name, or null if no specific path is given for a sub-bursting task
     */
    private String[] resolveOutputPaths(String baseDir, String fileName, String specificPath)
    {
    	// Non-bursting tasks use the configured dir and name as given. Sub-bursting tasks use the
    	// recipient path: with a configured name it becomes the dir; if it is a directory the
    	// set's catalog name becomes the file; otherwise APIUtil splits it into dir and name.
    	// Example: '/out/' with no configured name gives {'/out/', catalogName}. A null recipient
    	// gives null, which callers count as a failed export.
    	String info[] = new String[2];
		// target dir
		if (runTask.getIsSubBurstingTask()) {
			if (specificPath != null) {
				if (fileName != null && fileName.length() > 0) {
					info[0] = specificPath;
					info[1] = fileName;
				} else if (isDirectory(specificPath)) {
					info[0] = specificPath;
					info[1] = catalogName;
				} else {
					info = APIUtil.getPathAndName(specificPath);
				}
			} else {
				info = null;
			}
		} else {
			// dir and name is provided
			info[0] = baseDir;
			info[1] = fileName;
		}
		return info;
    }
    
    private void exportFormat(ExportItem item) throws Exception
    {
    	// Plain tasks export once to the configured location; sub-bursting tasks export once per
    	// non-blank disk recipient, so three recipients give three files of the same format.
    	if (!runTask.getIsSubBurstingTask()) {
    		exportToDiskByFormat(item, null);
    	} else {
    		for (int i=0; diskRecipients != null && i<diskRecipients.length; i++) {
    			if (diskRecipients[i] != null && diskRecipients[i].trim().length() > 0) {
    				exportToDiskByFormat(item, diskRecipients[i]);
    			}
    		}
    	}

    }
    
    private void exportToDiskByFormat(ExportItem item, String specificPath) throws Exception
    {
        // Dispatches one disk-by-format item on its format code. Codes 0 and 8 go to exportRst and
        // exportRsd, which throw on failure. Each file branch runs only for sub-bursting tasks or
        // when the sheet has a directory for that format; it resolves the target, exports with
        // isLocal where offered, records success with setSucc and a detail line, and appends the
        // sheet's file name plus ';' to toDiskFiles.
        boolean toDiskSucc ;
        String[] strs;

        RunningReportSheets runningReportSheets = runTask.getRunningReportSheets();
        String reportName = reportEngine.getReportName();
        
        if (item.getFormat() == 0)
        	exportRst();
    	else if (item.getFormat() == 8)
    		exportRsd();
        /* PDF format */
        else if (item.getFormat() == 2
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getPdfDir(reportName) != null))
        {
            strs = resolveOutputPaths(runningReportSheets.getPdfDir(reportName), runningReportSheets.getPdfName(reportName), specificPath);
            if (strs != null)
            	toDiskSucc = exportToPdf(reportName, strs[0], strs[1], runTask.getPDFParameter() );
            else
            	toDiskSucc = false;
            setSucc(11, toDiskSucc);

           // The detail line carries the written path on success and lastException on failure, so
           // it depends on the exporter having set lastException before returning false.
           runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_pdf", toDiskSucc ? 1 : 0, toDiskSucc ? pdfPath : lastException, false);

            String pdfName = runningReportSheets.getPdfFile(reportName);
            if (pdfName != null && pdfName.length() != 0)
                runTask.toDiskFiles += pdfName + ";";
        }
        /* HTML format */
        else if (item.getFormat() == 1
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getHtmDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getHtmDir(reportName), runningReportSheets.getHtmName(reportName), specificPath);
        	
            if (strs != null)
            	toDiskSucc = exportToHtml(reportName,
            		strs[0], strs[1], isHtmlPipeLine(), true, runTask.getHtmlParameter());
            else
            	toDiskSucc = false;
            setSucc(10, toDiskSucc);

            Object lastInput;
            // For multi-file HTML the reported name is the first page, htmlPath with '_1'
            // inserted: '/out/rep.html' is reported as '/out/rep_1.html'.
            if (toDiskSucc)
                lastInput = runTask.getHtmlParameter().IsExportToMultiFiles() ? APIUtil.removeExtName(htmlPath)
                    + "_" + 1 + ".html"
                    : htmlPath;
            else
                lastInput = lastException;

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_html", toDiskSucc ? 1 : 0, lastInput, false);
            String htmName = runningReportSheets.getHtmFile(reportName);
            if (htmName != null && htmName.length() != 0)
                runTask.toDiskFiles += htmName + ";";
        }
        /* PS format */
        else if (item.getFormat() == 5
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getPsDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getPsDir(reportName), runningReportSheets.getPsName(reportName), specificPath);
        	
        	if (strs != null)
        		toDiskSucc = exportToPs(reportName, strs[0], strs[1], runTask.getPSParameter(), true);
        	else
        		toDiskSucc = false;
        	setSucc(13, toDiskSucc);

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_ps", toDiskSucc ? 1 : 0, toDiskSucc ? psPath : lastException, false);
            String psName = runningReportSheets.getPsFile(reportName);
            if (psName != null && psName.length() != 0)
                runTask.toDiskFiles += psName + ";";
        }
        /* RTF format */
        else if (item.getFormat() == 6
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getRtfDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getRtfDir(reportName), runningReportSheets.getRtfName(reportName), specificPath);
        	
        	if (strs != null)
        		toDiskSucc = exportToRtf(reportName, strs[0], strs[1], runTask.getRtfParameter(), true);
        	else
        		toDiskSucc = false;
        	setSucc(16, toDiskSucc);

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_rtf", toDiskSucc ? 1 : 0, toDiskSucc ? rtfPath
                : lastException, false);

            String rtfName = runningReportSheets.getRtfFile(reportName);
            if (toDiskSucc && rtfName != null && rtfName.length() != 0)
                runTask.toDiskFiles += rtfName + ";";
        }
        /* TEXT format */
        else if (item.getFormat() == 3
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getTextDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getTextDir(reportName), runningReportSheets.getTextName(reportName), specificPath);
        	
        	if (strs != null)
        		toDiskSucc = exportToText(reportName, strs[0], strs[1], runTask.getTextParameter(), true);
        	else
        		toDiskSucc = false;
        	
            setSucc(12, toDiskSucc );

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_text", toDiskSucc ? 1 : 0, toDiskSucc ? textPath
                : lastException, false);
            String textName = runningReportSheets.getTextFile(reportName);
            if (textName != null && textName.length() != 0)
                runTask.toDiskFiles += textName + ";";
        }
        /* XML format */
        else if (item.getFormat() == 7
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getXmlDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getXmlDir(reportName), runningReportSheets.getXmlName(reportName), specificPath);
        	
        	if (strs != null)
        		toDiskSucc = exportToXml(reportName, strs[0], strs[1], runTask.getXmlParameter(), true);
        	else
        		toDiskSucc = false;
        	
        	setSucc(15, toDiskSucc );

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_xml", toDiskSucc ? 1 : 0, toDiskSucc ? xmlPath
                : lastException, false);

            String xmlName = runningReportSheets.getXmlFile(reportName);
            if (toDiskSucc && xmlName != null && xmlName.length() != 0)
                runTask.toDiskFiles += xmlName + ";";
        }
        /* Excel format */
        else if (item.getFormat() == 4
            && (runTask.getIsSubBurstingTask() || runningReportSheets.getExcelDir(reportName) != null))
        {
        	strs = resolveOutputPaths(runningReportSheets.getExcelDir(reportName), runningReportSheets.getExcelName(reportName), specificPath);
        	if (strs != null)
        		toDiskSucc = exportToXls(reportName, strs[0], strs[1], runTask.getExcelParameter(), true);
        	else
        		toDiskSucc = false;
            setSucc(14, toDiskSucc);

            runTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_excel", toDiskSucc ? 1 : 0, toDiskSucc ? excelPath
                : lastException, false);

            String excelName = runningReportSheets.getExcelFile(reportName);
            if (excelName != null && excelName.length() != 0)
                runTask.toDiskFiles += excelName + ";";
        }
    }

	
    /**
     * Export the result sheet to the disk according to the publication type
     * 
     * @param task
     */
	protected void exportToDisk(ViewRptTask task, ExportItem item)
			throws Exception {

		// Single-format disk export chosen by the view task's rstType instead of the item's
		// format; rstType uses the same codes as getFormat() in exportToDiskByFormat. Exporter
		// return values are not checked here; a failure reaches the task through appendError and
		// brokenAllSucc inside the exporter.
		formatFlag = true;
		// the report name is taken from the engine of this report sheet
		String reportName = reportEngine.getReportName();
		RunningReportSheets runningReportSheets = runTask
				.getRunningReportSheets();

		// determine the Disk mode
		int rstType = task.rstType;
		if (rstType == 0)
			exportRst();
		else if (rstType == 8)
			exportRsd();
		else if (rstType == 2) {
			exportToPdf(reportName, runningReportSheets.getPdfDir(reportName),
					runningReportSheets.getPdfName(reportName), runTask.getPDFParameter());
		} else if (rstType == 1) {
			// When the task streams an HTML body, the body goes to the view task's htmlBodyOut and
			// the CSS to cssOut instead of to files.
			if (runTask.isHtmlBodyStream){
				ExportInfo ei = new ExportInfo();
				ei.setReportName(reportName);
				ei.setStream(task.htmlBodyOut);
				exportHtmlBodyToStream(ei, runTask.cssOut, runTask.getHtmlParameter(), runTask.htmlExportPath);
			}
			else{
				exportToHtml(reportName, runningReportSheets.getHtmDir(reportName),
						runningReportSheets.getHtmName(reportName), isHtmlPipeLine(), false, runTask.getHtmlParameter());
			}
		} else if (rstType == 5) {
			// PS paths come from the sheet's generic psDir and psName properties, while the other
			// formats use dedicated getters.
			exportToPs(reportName, runningReportSheets.getPropOfSheet(
					reportName, "psDir"), runningReportSheets.getPropOfSheet(
					reportName, "psName"), runTask.getPSParameter(), false);
		} else if (rstType == 6) {
			exportToRtf(reportName, runningReportSheets.getRtfDir(reportName),
					runningReportSheets.getRtfName(reportName), runTask.getRtfParameter(), false);
		} else if (rstType == 3) {
			exportToText(reportName,
					runningReportSheets.getTextDir(reportName),
					runningReportSheets.getTextName(reportName), runTask.getTextParameter());
		} else if (rstType == 4) {
			exportToXls(reportName,
					runningReportSheets.getExcelDir(reportName),
					runningReportSheets.getExcelName(reportName), runTask.getExcelParameter());
		} else if (rstType == 7) {
			exportToXml(reportName, runningReportSheets.getXmlDir(reportName),
					runningReportSheets.getXmlName(reportName), runTask.getXmlParameter());
		}
	}
	
	/**
     * Export the Version type to files.
	 * @param item
	 */
    private void exportVersionFiles(ExportItem item) throws Exception {
        // Marks the task as having version output, which finishBursting relies on. Plain tasks
        // export into verResultDir with the sheet's prefix and one JRResultFiles record;
        // sub-bursting tasks export once per version entry of the current set, each into its own
        // temp location.
        runTask.hasToVersion = true;

        String reportName = reportEngine.getReportName();
        
		if (!runTask.getIsSubBurstingTask()) {
			RunningReportSheets runningReportSheets = runTask
					.getRunningReportSheets();
			
			String reportPrefix = runningReportSheets.getPrefix(reportName);
			JRResultFiles rrf = runningReportSheets.getJRResultFiles(reportName);
			// The record is created and registered only on first use for this sheet, so later
			// version items add their formats to the same record.
			if (rrf == null) {
				rrf = new JRResultFiles(reportPrefix,0,0,0,0,-1);
				runningReportSheets.addJRResultFiles(reportName, rrf);
			}
			
			exportVersionPdf(item, reportPrefix, rrf);
 		} else {
			for (int i = 0; i < versionInfos.size(); i++) {
				BurstingVersionInfo bvi = (BurstingVersionInfo) versionInfos
						.elementAt(i);
				// The entry's getDir() result and the values of its two other accessors fill the
				// directory, prefix and result-record arguments, in that order.
				exportVersionFormat(item,bvi.getDir(), bvi.I(), bvi.Z());
			}
		}
	}
    
    /**
     * Actual export content into version folder
     * 
     * @param item
     * @param reportPrefix
     * @param rrf
     * @throws Exception
     */
    private void exportVersionPdf(ExportItem item, String reportPrefix, JRResultFiles rrf) throws Exception {
    	// Forwards an item of any format to exportVersionFormat with the task's version result
    	// directory.
    	exportVersionFormat(item,runTask.verResultDir, reportPrefix, rrf);
    }

    // Version type results
    private void exportVersionFormat(ExportItem item, String dir, String reportPrefix, JRResultFiles rrf) throws Exception {
        // Writes one format into a version folder with parameters built from the publish task's
        // version settings. Each branch appends the extension to the prefix, exports, records
        // success, adds the format code to the record and, for non-bursting tasks, to the task's
        // result files, flags hasErrorToVersion on failure, and adds a detail line with '-1' or
        // lastException's message. Requires a PublishRptTask.
        boolean verSucc = false;
        String reportName = reportEngine.getReportName();
        
        PublishRptTask prt = (PublishRptTask)runTask;
        
        /* RST format */
        if( item.getFormat()==0){
        	exportRst();
        }
        else if( item.getFormat()==8){
        	// RSD export is skipped when setIsPlsReportSet(true) was called for this runner.
        	if( !plsReportSet )
        		exportRsd();
        }
        /* PDF format */
        else if( item.getFormat()==2){
            verSucc = exportToPdf(reportName, dir, reportPrefix + ".pdf",  prt.getPdfParameterV());
            setSucc(3, verSucc );
            if (verSucc){
            	if (!runTask.getIsSubBurstingTask()) 		
            		((PublishRptTask)runTask).getResultFiles().addFormat(2);
            	rrf.addFormat(2);
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_pdf", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }
        /* HTML format */
        else if( item.getFormat()==1 ){
        	reportPrefix += ".html";
        	// The version HTML settings come one to one from the task's fields ending in V, not
        	// from getHtmlParameter().
        	HtmlParameter hp = new HtmlParameter();
        	hp.setResolution(prt.resolutionV);
        	hp.setIsNoMargin(prt.noMarginHtmlV);
        	hp.setDhtml(prt.isDhtmlV);
        	hp.setIsExportToMultiFiles(prt.isMultiFilesV);
        	hp.setEmbededCSS(prt.embeddedCSSV);
        	hp.setIsExportAppletChart(prt.isChartAppletV);
        	hp.setHasHyperlink(prt.hasHyperLinkV);
        	hp.setHasPageNumber(prt.hasPageNumberV);
        	hp.setIsIncludeDrillDownFile(prt.drilldownV);
        	hp.setIsSect508Html(prt.useSection508V);
        	hp.setUseHtmlTable(prt.useHtmlTableV);
        	hp.setUseScope(prt.useScopeV);
        	hp.setIsAbsoluteFontSize(!prt.relFontSizeV);
        	hp.setBrowserType(prt.browserV);
        	hp.setOverflowType(prt.overflowV);
        	hp.setExportImageType(prt.chartFormatV);
    		hp.setNLSProperties(runTask.htmlNavNLS);

    		String fileNamePrefix = reportPrefix;
    		if (txtCompress) {
    			hp.setisPlsExporter(true);
    			// put the current report sheet into its own temp dir
    			int idx = fileNamePrefix.lastIndexOf(File.separator);
    			// Example with '/': prefix '/u1/tmp.html' and sheet 'S1' give '/u1/S1/tmp.html'.
    			// The prefix must contain a separator, and mkdir below creates only the last
    			// level, so dir + '/u1' must already exist.
    			fileNamePrefix = new StringBuffer(fileNamePrefix).insert(idx, File.separator+reportSheet).toString();
    			File tempDir = new File(dir + fileNamePrefix).getParentFile();
    			if (!tempDir.exists())
    				tempDir.mkdir();
    		}
            verSucc = exportToHtml(reportName, dir, fileNamePrefix, false, false, hp);
            setSucc(2, verSucc);
            if (verSucc){
            	if (!runTask.getIsSubBurstingTask()) 		
            		((PublishRptTask)runTask).getResultFiles().addFormat(1);
            	rrf.addFormat(1);
            	
            	if(txtCompress) {
            		rrf.setPLSResult(1);
            		if (bestEdit)
            			rrf.setSecConstraint(1);
            	}
            	
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_html", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }
        /* PS format */
        else if( item.getFormat()==5 ){
        	reportPrefix += ".ps";
            PSParameter p = new PSParameter();
            p.setNoMargin(prt.noMarginPsV);
            verSucc = exportToPs(reportName, dir,  reportPrefix, p, false );
        	setSucc(5, verSucc );
        	if (verSucc){
        		if (!runTask.getIsSubBurstingTask())
        			((PublishRptTask)runTask).getResultFiles().addFormat(5);
        		rrf.addFormat(5);
        	}
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_ps", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }
        /* RTF format */
        else if( item.getFormat()==6 ){
        	reportPrefix += ".rtf";
        	RtfParameter rtfp = new RtfParameter();
        	RtfParameter rp = new RtfParameter();
        	rp.setNoMargin(prt.noMarginRtfV);
        	rp.setRtfFlow(prt.bestEditV);
            verSucc = exportToRtf(   reportName, dir, reportPrefix, rp );
            setSucc(8, verSucc);
            if (verSucc) {
            	if (!runTask.getIsSubBurstingTask())
            		((PublishRptTask)runTask).getResultFiles().addFormat(6);
            	rrf.addFormat(6);
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_rtf", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }
        /* TEXT format */
        else if( item.getFormat()==3 ){
        	// CSV is chosen only when normal text is off and the CSV flag is on; the same test
        	// picks format code 9 instead of 3 below. Example: isNormalTextV false and isCsvV true
        	// give '.csv' and code 9.
        	reportPrefix += ( (!((PublishRptTask)runTask).isNormalTextV)&&((PublishRptTask)runTask).isCsvV ? ".csv" : ".txt");
        	TextParameter p = new TextParameter();
        	p.setNormalTextFile(prt.isNormalTextV);
        	p.setRepeat(prt.isRepeatV);
        	// Only the first character of the delimiter setting is used; a null or empty setting
        	// keeps the parameter's default delimiter.
        	if (prt.delimiterV != null && prt.delimiterV.length() > 0)
        		p.setDelimiter(prt.delimiterV.charAt(0));
        	p.setUDCHWidth(prt.charWidthV);
        	p.setUDCHHeight(prt.charHeightV);
        	p.setCompress(prt.bTxtCompressV);
        	p.setResolution(prt.resolutionT);
        	p.setUseQuoteMark(prt.isQuoteMarkV);
        	p.setHasHeadFoot(prt.hasHeadFootV);
        	p.setForWinExport(prt.forWindowsV);
            verSucc = exportToText( reportName, dir, reportPrefix, p   );
            setSucc(4, verSucc );
            if (verSucc){
            	if (!runTask.getIsSubBurstingTask())
            		((PublishRptTask)runTask).getResultFiles().addFormat(!prt.isNormalTextV && prt.isCsvV ? 9 : 3);
            	rrf.addFormat(!prt.isNormalTextV && prt.isCsvV ? 9 : 3);
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_txt", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);	            
        }
        /* Excel format */
        else if( item.getFormat()==4 ){
        	reportPrefix += ".xls";
        	ExcelParameter ep = new ExcelParameter();
        	ep.setWordWrapType(prt.isWordWrapV);
        	ep.setBiff8(prt.versionExcel2000V);
        	ep.setParam(prt.hasShapesV ? 1 : 0);
        	ep.setNewExcelLayout(prt.excelLayoutV);
        	// Header, footer and gridline printing options are only applied when the advanced
        	// Excel option is on.
        	if(prt.excelAdvancedV)
        	{
        		ep.setPrintPageHeaderAndFooter(prt.printHeaderV, prt.printFooterV);
        		ep.setPrintGridlinesAble(prt.printGridlinesV);
        	}
            verSucc = exportToXls( reportName, dir, reportPrefix, ep );
            setSucc(6, verSucc );
            if (verSucc) {
            	if (!runTask.getIsSubBurstingTask())
            		((PublishRptTask)runTask).getResultFiles().addFormat(4);
            	rrf.addFormat(4);
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_excel", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }

        /* XML format */
        else if( item.getFormat()==7 ){
        	reportPrefix += ".xml";
        	XmlParameter xp = new XmlParameter();
        	xp.setOnlyData(prt.isOnlyDataV);
        	xp.setSchemaFile(prt.xsdFileV);
            verSucc = exportToXml(reportName,  dir,  reportPrefix, xp  );
            setSucc(7, verSucc );
            if (verSucc){
            	if (!runTask.getIsSubBurstingTask())
            		((PublishRptTask)runTask).getResultFiles().addFormat(7);
            	rrf.addFormat(7);
            }
            else{
                runTask.hasErrorToVersion = true;
            }
            runTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_xml", verSucc ? 1 : 0, verSucc ? "-1" : ((Throwable) lastException).getMessage(), false);
        }
    }

	/*
	 * The following export routines catch failures of the export itself:
	 * they set lastException and return false.
	 */
	/**
	 * Export a HTML body to a stream.
	 */
    protected boolean exportHtmlBodyToStream(ExportInfo ei, OutputStream cssStream, HtmlParameter hp, String exportPath) throws Exception{
		// Exports the HTML body through the ExportInfo's stream and CSS to cssStream; no file is
		// created, htmlPath is not set, and no file is added to the task's file list.
		boolean status = false;
		long start = System.currentTimeMillis();
		try {
			status = reportEngine.exportHtmlBodyToStream(ei, cssStream, hp, exportPath);
			// On a false status the engine's status and reason become the task's error text and a
			// RptServerException in lastException, which callers use in their detail lines; on
			// success brokenAllFailure is called instead. The file exporters below follow the same
			// pattern.
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600141) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
			}

			ServiceLogger.logDebug(6600060, new Object[] {
					htmlPath,
					runTask._rpt,
                    String.valueOf(hp.isExportAppletChart()),
                    String.valueOf(hp.IsExportToMultiFiles()),
                    String.valueOf(hp.hasHyperlink()),
                    String.valueOf(hp.hasPageNumber()),
                    String.valueOf(hp.isNoMargin()),
                    String.valueOf(hp.isDhtml()),
                    String.valueOf(hp.isIncludeDrillDownFile()),
                    String.valueOf(hp.isTableFormatHtml()),
                    String.valueOf(hp.isAbsoluteFontSize()),
                    String.valueOf(hp.getBrowserType()),
                    String.valueOf(hp.getResolution()),
                    String.valueOf(hp.getOverflowType()),
                    reportEngine }, 6);
		} catch (Exception e) {
			// A RemoteException first goes to the task's processRemoteException; every exception
			// then becomes lastException and its stack trace a task error, and false is returned.
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}			
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		// Counted even on failure: exportCount is what getFormats reports, and exportTime sums
		// elapsed milliseconds.
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
    }
    
	protected boolean exportToHtml(String reportName, String dir,
			String reportPrefix, boolean isPipeLine, boolean isLocal, HtmlParameter hp) throws Exception {

		long start = System.currentTimeMillis();
		boolean status = false;
		// isFormatFileOut starts from formatFlag, set by export() for the current item, and is
		// forced on when the task's HTML disk type is 1; it is passed to getValidFile and disables
		// the shared-directory lookup.
		int cat = runTask.toDiskHtmlType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		// With disk type 1, dir is expanded as a name template from the catalog, report and sheet
		// names and created, through the member monitor and remote file service for non-local
		// sub-tasks, otherwise locally.
		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())  {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
        // The name is normalised to '.html', with '_1' before the extension for multi-file output:
        // 'rep' and 'rep.htm' both become 'rep_1.html' (multi-file) or 'rep.html'.
        String htmlName;
        if(!reportPrefix.endsWith(".html") && !reportPrefix.endsWith(".htm"))
    		htmlName = reportPrefix + (hp.IsExportToMultiFiles()?"_1":"")+".html";
    	else{
    		String prefix = CSUtil.removeExtName(reportPrefix);
    		htmlName = prefix + (hp.IsExportToMultiFiles()?"_1":"")+ ".html";
    	}	    		
		String filePath = runTask.getValidFile(dir, htmlName,
				reportName, isFormatFileOut);
		// htmlPath is rebuilt from the valid file: the extension is dropped, the two-character
		// '_1' removed for multi-file output, and '.html' added again. Example: '/out/rep_1.html'
		// becomes '/out/rep.html', provided getValidFile keeps the name.
		filePath = CSUtil.removeExtName(filePath);
		htmlPath = hp.IsExportToMultiFiles() ? filePath.substring(0, filePath
				.length() - 2) : filePath;
		
		htmlPath += ".html";
		try {			
			// The sheet's HTML file is registered before the export runs, so it stays recorded
			// even when the export then fails.
			if (reportName != null)
				runTask.runningRptSheets.addHtmFile(reportName, htmlPath);
			boolean dirShared = false;
			// The shared-directory lookup only runs for local disk exports that are not
			// format-file output; otherwise dirShared stays false.
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			
			if (!isPipeLine) {
				if (hp.isDhtml()) {
					status = reportEngine.exportToDhtml(dirShared,
							htmlPath, hp);
				} else {
					status = reportEngine.exportToHtml(dirShared,
				    		htmlPath, hp);
				}
			} else {
				// Pipeline exports give the engine a link that reopens the pipeline, built from
				// reportPrefix plus the jrs.cmd query. On success the engine gets a refresh
				// listener for the run and the runner registers itself under reportPrefix, so
				// later page requests reach this runner.
				status = reportEngine.htmlPipe(htmlPath, reportPrefix
						+ "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html",
						runTask.getRunTaskId(), hp);

				if (status) {
					reportEngine.addRefreshListener(runTask.getRunTaskId());
					runTask.getJRTaskManager().addPipelineFilenames(
							reportPrefix, this);

					// for message
					reportEngine.getFilename(0);
				}
			}
			
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600141) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				// Only successful exports add the file to the task's file list, keyed by dir +
				// reportPrefix.
				runTask.addFiles(dir + reportPrefix, htmlPath);
			}
			ServiceLogger.logEngine(6600060, new Object[] {
					htmlPath,
					runTask._rpt,
                    String.valueOf(hp.isExportAppletChart()),
                    String.valueOf(hp.IsExportToMultiFiles()),
                    String.valueOf(hp.hasHyperlink()),
                    String.valueOf(hp.hasPageNumber()),
                    String.valueOf(hp.isNoMargin()),
                    String.valueOf(hp.isDhtml()),
                    String.valueOf(hp.isIncludeDrillDownFile()),
                    String.valueOf(hp.isTableFormatHtml()),
                    String.valueOf(hp.isAbsoluteFontSize()),
                    String.valueOf(hp.getBrowserType()),
                    String.valueOf(hp.getResolution()),
                    String.valueOf(hp.getOverflowType()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
	
	/**
	 * Four-argument form used by disk-by-format, exportToDisk and version exports; it passes
	 * isLocal false, so no shared-directory lookup is made.
	 */
	protected boolean exportToPdf(String reportName, String dir,
			String reportPrefix, PDFParameter p) throws Exception {
		return exportToPdf(reportName, dir, reportPrefix, false, p);
	}
    
	/**
	 * Export a PDF file.
	 */
    protected boolean exportToPdf(String reportName, String dir, String reportPrefix, boolean isLocal, PDFParameter p)
				throws Exception {
		// Same flow as exportToHtml with toDiskPdfType: template expansion when the type is 1,
		// getValidFile on the name with '.pdf' ensured, registration of pdfPath, export, then the
		// shared failure handling.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskPdfType;
		boolean isFormatFileOut = formatFlag?true:false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
		// pdfPath is set before the try, so it changes even if the export fails;
		// exportToDiskByFormat reports it only on success.
		pdfPath = runTask.getValidFile(dir, CSUtil.includeExtName(
				reportPrefix, ".pdf"), reportName, isFormatFileOut);
		
		try {
			if (reportName != null)
				runTask.runningRptSheets.addPdfFile(reportName, pdfPath);
			ServiceLogger.logDebug(6600046, new Object[] {
					pdfPath,
					runTask._rpt,
					String.valueOf(p.noMargin()),
					String.valueOf(p.isSimPrintMode()),
					String.valueOf(p.getImageCompressRatio()),
					String.valueOf(p.isTransparent()),
					String.valueOf(p.hasToc()),
					String.valueOf(p.hasDrill()),
	                reportEngine }, 6);
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine
					.exportToPdf(dirShared, pdfPath, p);

			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600134) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, pdfPath);
			}
            ServiceLogger.logDebug(6600047, new Object[] {
                    pdfPath,
                    runTask._rpt,
                    String.valueOf(p.noMargin()),
                    String.valueOf(p.isSimPrintMode()),
                    String.valueOf(p.getImageCompressRatio()),
                    String.valueOf(p.isTransparent()),
                    String.valueOf(p.hasToc()),
                    String.valueOf(p.hasDrill()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
	/**
	 * Export a PS file.
	 */
    protected boolean exportToPs(String reportName, String dir, String reportPrefix, PSParameter p,
        boolean isLocal) throws Exception {
    	
		// PS follows the PDF flow with toDiskPsType and '.ps'; the engine receives only the
		// no-margin flag, not the whole PSParameter.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskPsType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
        psPath = runTask.getValidFile(dir, CSUtil.includeExtName(
        		reportPrefix, ".ps"), reportName, isFormatFileOut);

		try {
			if (reportName != null)
				runTask.runningRptSheets.addPsFile(reportName, psPath);

			ServiceLogger.logDebug(6600050, new Object[] {
					psPath,
                    runTask._rpt,
                    String.valueOf(p.isNoMargin()),
                    reportEngine }, 6);
	        
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine.exportToPS(dirShared, psPath, p.isNoMargin());
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600136) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, psPath);
			}
            ServiceLogger.logDebug(6600051, new Object[] { psPath, runTask._rpt,
                    String.valueOf(p.isNoMargin()), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}

		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
	/**
	 * Non-local form used by the version and exportToDisk paths; disk-by-format calls the
	 * five-argument form with isLocal true.
	 */
	protected boolean exportToRtf(String reportName, String dir, String reportPrefix, RtfParameter p)
			throws Exception {
		return exportToRtf(reportName, dir, reportPrefix, p, false);
	}
    
	/**
	 * Export a RTF file.
	 */
    protected boolean exportToRtf(String reportName, String dir, String reportPrefix, RtfParameter p,
        boolean isLocal) throws Exception {
    	
		// RTF follows the same flow with toDiskRtfType and the '.rtf' extension, passing the whole
		// RtfParameter to the engine.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskRtfType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
        rtfPath = runTask.getValidFile(dir, CSUtil.includeExtName(
        		reportPrefix, ".rtf"), reportName, isFormatFileOut);

		try {
			if (reportName != null)
				runTask.runningRptSheets.addRtfFile(reportName, rtfPath);
			ServiceLogger.logDebug(6600052, new Object[] {
					rtfPath,
                    runTask._rpt,
                    String.valueOf(p.isNoMargin()),
                    reportEngine }, 6);
	        
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine.exportToRtf(dirShared, rtfPath, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600137) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, rtfPath);
			}
            ServiceLogger.logDebug(6600053, new Object[] { rtfPath, runTask._rpt,
                    String.valueOf(p.isNoMargin()), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}

		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}

	
	/**
	 * Non-local form used by the version and exportToDisk paths.
	 */
	protected boolean exportToText(String reportName, String dir, String reportPrefix, TextParameter tp)
			throws Exception {
		return exportToText(reportName, dir, reportPrefix, tp, false);
	}
    
	/**
	 * Export a TXT file.
	 */
    protected boolean exportToText(String reportName, String dir, String reportPrefix, TextParameter tp,
        boolean isLocal) throws Exception {
    	
		// Text follows the same flow with toDiskTxtType, but keeps an existing '.txt' or '.csv'
		// ending, so version CSV files keep their extension; other names go through
		// CSUtil.includeExtName with '.txt'.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskTxtType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
		String suffixedReportPrefix;
		if(!reportPrefix.endsWith(".txt") && !reportPrefix.endsWith(".csv"))
			suffixedReportPrefix = CSUtil.includeExtName(reportPrefix, ".txt");
		else
			suffixedReportPrefix = reportPrefix;
        textPath = runTask.getValidFile(dir, suffixedReportPrefix, reportName, isFormatFileOut);

		try {
			if (reportName != null)
				runTask.runningRptSheets.addTextFile(reportName, textPath);

			// use a tab as delimiter if requested
			char delimiter = tp.getDelimiter();
			// When the task's isTab flag is set, the decoded escape character replaces the
			// delimiter and is written back into the parameter, so both the engine and the two log
			// lines see it.
			if (runTask.isTab) {
				delimiter = (char) HttpUtil.decodeEsc("%09").charAt(0);
				tp.setDelimiter(delimiter);
			}

            ServiceLogger.logDebug(6600056, new Object[] {
                    textPath,
                    runTask._rpt,
                    String.valueOf(tp.isNormalTextFile()),
                    String.valueOf(tp.isRepeat()),
                    String.valueOf(delimiter),
                    String.valueOf(runTask.isTab),
                    String.valueOf(tp.isUseQuoteMark()),
                    String.valueOf(tp.isHasHeadFoot()),
                    String.valueOf(tp.isForWinExport()),
                    String.valueOf(tp.isCompress()),
                    String.valueOf(tp.getResolution()),
                    String.valueOf(tp.getUDCHWidth()),
                    String.valueOf(tp.getUDCHHeight()),
                    reportEngine }, 6);
	        
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine.exportToText(dirShared, textPath, tp);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600139) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, textPath);
			}
            ServiceLogger.logDebug(6600057, new Object[] { textPath, runTask._rpt,
                    String.valueOf(tp.isNormalTextFile()),
                    String.valueOf(tp.isRepeat()),
                    String.valueOf(delimiter),
                    String.valueOf(runTask.isTab),
                    String.valueOf(tp.isUseQuoteMark()),
                    String.valueOf(tp.isHasHeadFoot()),
                    String.valueOf(tp.isForWinExport()),
                    String.valueOf(tp.isCompress()),
                    String.valueOf(tp.getResolution()),
                    String.valueOf(tp.getUDCHWidth()),
                    String.valueOf(tp.getUDCHHeight()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}

		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
	/**
	 * Non-local form used by the version and exportToDisk paths.
	 */
	protected boolean exportToXml(String reportName, String dir, String reportPrefix, XmlParameter xp)
			throws Exception {
		return exportToXml(reportName, dir, reportPrefix, xp, false);
	}
    
	/**
	 * Export a XML file.
	 */
    protected boolean exportToXml(String reportName, String dir, String reportPrefix, XmlParameter xp,
        boolean isLocal) throws Exception {
    	
		// XML follows the same flow with toDiskXmlType and '.xml'; the only-data and schema
		// settings travel in the XmlParameter.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskXmlType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
        xmlPath = runTask.getValidFile(dir, CSUtil.includeExtName(
				reportPrefix, ".xml"), reportName, isFormatFileOut);

		try {
			if (reportName != null)
				runTask.runningRptSheets.addXmlFile(reportName, xmlPath);

			ServiceLogger.logDebug(6600054, new Object[] { xmlPath,
                    runTask._rpt,
                    String.valueOf(xp.isOnlyData()),
                    xp.getSchemaFile(), reportEngine }, 6);
	        
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine.exportToXML(dirShared, xmlPath, xp);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600138) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, xmlPath);
			}
            ServiceLogger.logDebug(6600055, new Object[] { xmlPath,
                    runTask._rpt,
                    String.valueOf(xp.isOnlyData()),
                    xp.getSchemaFile(), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}

		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
	/**
	 * Non-local form used by the version and exportToDisk paths.
	 */
	protected boolean exportToXls(String reportName, String dir, String reportPrefix, ExcelParameter p)
			throws Exception {
		return exportToXls(reportName, dir, reportPrefix, p, false);
	}
    
	/**
	 * Export a Microsoft XLS (Excel) file.
	 */
    protected boolean exportToXls(String reportName, String dir, String reportPrefix, ExcelParameter p,
        boolean isLocal) throws Exception {
    	
		// Excel follows the same flow with toDiskXlsType and '.xls'; word wrap, BIFF8 and shape
		// settings travel in the ExcelParameter.
		long start = System.currentTimeMillis();
		boolean status = false;
		int cat = runTask.toDiskXlsType;
		boolean isFormatFileOut = formatFlag ? true : false;
		if (cat == 1)
			isFormatFileOut = true;

		if (cat == 1) {
			if (runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask()) {
				dir = runTask.getMemberMonitor().getPathNameFromTemplate(
						dir, runTask.catName, runTask.rptName, reportName);
				runTask.getFileService().mkdirs(dir);
			} else {
				dir = FileNameFromTemplate.getPathNameFromTemplate(dir,
					runTask.catName, runTask.rptName, reportName);
				SchdTools.mkdirs(dir);
			}
		}
        excelPath = runTask.getValidFile(dir, CSUtil.includeExtName(
        		reportPrefix, ".xls"), reportName, isFormatFileOut);

		try {
			if (reportName != null)
				runTask.runningRptSheets.addExcelFile(reportName, excelPath);

			ServiceLogger.logDebug(6600048, new Object[] {
					excelPath,
                    runTask._rpt,
                    String.valueOf(p.getWordWrapType()),
                    String.valueOf(p.isBiff8()),
                    String.valueOf(p.isExportShape()),
                    reportEngine }, 6);
	        
			boolean dirShared = false;
			if (isLocal && !isFormatFileOut) {
				dirShared = runTask.getJRTaskManager().getResourceManager()
						.getPathInfo(runTask.getUid(), dir).isShared();
			}
			status = reportEngine.exportToXls(dirShared, excelPath, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600135) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + reportPrefix, excelPath);
			}
            ServiceLogger.logDebug(6600049, new Object[] { excelPath, runTask._rpt,
                    String.valueOf(p.getWordWrapType()),
                    String.valueOf(p.isBiff8()),
                    String.valueOf(p.isExportShape()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}

		exportCount++;
		exportTime += (System.currentTimeMillis() - start);

		return status;
	}
    
	/**
	 * Export a print file.
	 */
	protected void exportToPrint(ExportItem item) throws RemoteException, TaskCanceledException {
		runTask.setStatus("Export to Print");
		long startTime = System.currentTimeMillis();
		
		// Nothing is printed, counted or recorded unless the task's ifPrint flag is set.
		if (!runTask.ifPrint)
			return;

		String communicator = reportEngine.getCom();
		
		// The same trace string goes into a detail line written first with status 0 and again once
		// the final status is known.
		String traceString = 
			" report="
			+ runTask._rpt
			+ " catalog="
			+ runTask.cat
			+ " paramFile="
			+ runTask.paramFile
			+ " whereClause="
			+ runTask.whereClause
			+ " namedWherePortion="
			+ runTask.namedWherePortion
			+ " wherePortion="
			+ runTask.wherePortion
			+ " Communicator="
			+ communicator
			+ " printer="
			+ runTask.printer
			+ " useJDK= "
			+ runTask.useJDK
			+ " printAttr="
			+ runTask.printAttr
			+ " jrengine=" 
			+ reportEngine;
		runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer", 0, traceString, true);
        ServiceLogger.logDebug(6600063, new Object[] {
                runTask._rpt,
                runTask._cat,
                runTask.paramFile,
                runTask.whereClause,
                runTask.namedWherePortion,
                runTask.wherePortion,
                communicator,
                runTask.printer,
                String.valueOf(runTask.useJDK),
                runTask.printAttr,
                reportEngine }, 6);
		
		// With useJDK equal to -1 the engine's print call returns nothing, so status stays true;
		// otherwise printReportJDK14's result decides, using the task's print attributes, custom
		// media and printer.
		boolean status = true;
		if (runTask.useJDK == -1) {
			reportEngine.print(reportEngine.getReportName(), runTask.printer);
		} else {
			status = reportEngine.printReportJDK14(
				reportEngine.getReportName(), runTask.printAttr, runTask.customMedias, runTask.printer);

		}
		
        ServiceLogger.logDebug(6600064, new Object[] {
                runTask._rpt,
                runTask._cat,
                runTask.paramFile,
                runTask.whereClause,
                runTask.namedWherePortion,
                runTask.wherePortion,
                communicator,
                runTask.printer,
                String.valueOf(runTask.useJDK),
                runTask.printAttr,
                reportEngine }, 6);
		
		setSucc(18, status);
		if(status){
			runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer", 1, traceString, true);
		}else{
			runTask.appendError(JSvrResource.getDebug(6600145) + ": " +  status + "\n " + reportEngine.getPrintReason());
            runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer", 0, traceString, true);
		}
		// Print time is added to exportTime, but exportCount is not incremented.
		exportTime += (System.currentTimeMillis() - startTime);

	}
    
	/**
	 * Fax the report sheet, either directly or through the configured fax server.
	 */
	protected void exportToFax(ExportItem item) throws Exception {
		// Skipped unless isToFax is set on the task. Direct faxing passes every cover field to
		// sendFax; with a fax server configured, the server settings and fax number go into a
		// JRFaxServerInfo and the cover fields into a JRCoverInfo only when a cover page is
		// requested.
		if (!runTask.isToFax)
			return;

		runTask.setStatus("Export to Fax");
		
		String traceString = 
			" report=" + runTask._rpt
			+ " catalog=" + runTask._cat
			+ " faxNumber=" + runTask.toFaxNum
			+ " toFax=" + runTask.faxTo
			+ " faxSubject=" + runTask.faxSubject
			+ " faxQuality=" + runTask.faxQuality;

		try {
			Calendar calendar = Calendar.getInstance();
			// faxDate is written as month/day/year; Calendar.MONTH counts from 0, hence the added
			// 1.
			runTask.faxDate = (calendar.get(Calendar.MONTH) + 1) + "/"
					+ calendar.get(Calendar.DATE) + "/"
					+ calendar.get(Calendar.YEAR);
			
            JRConfigurationFax cfg = new JRConfigurationFax();

            // JRConfigurationFax decides between faxing through the engine directly and sending
            // through the configured fax server connector.
            if (! cfg.viaFaxServer() ) {
                reportEngine.sendFax(
                        runTask.faxQuality, // quality
                        runTask.isFaxIncludeCover, // include cover
                        runTask.toFaxNum, 
                        runTask.faxTo, // to
                        runTask.faxFrom, // from
                        runTask.faxFromCompanyName, // from_company
                        runTask.faxFromPhone,
                        runTask.faxDate, // date
                        runTask.faxSubject, // subject
                        runTask.faxComments, // comments
                        runTask.faxIsUrgent, // is urgent fax
                        runTask.faxIsForReview, // the fax for review
                        runTask.faxNeedComment,
                        runTask.faxNeedReply
                    );
			} // end local fax sending
            else {
                JRFaxServerInfo info = new JRFaxServerInfo(cfg.getServerIP(), cfg.getServerPort(),
                				cfg.getUserID(), cfg.getPassword(), runTask.toFaxNum, 
                				cfg.getUserName(), cfg.getTimeOut(), cfg.getMaxRetries(), cfg.getSpecParameters());
                JRCoverInfo coverInfo  = null;
                if (runTask.isFaxIncludeCover) {
                	coverInfo = new JRCoverInfo(
	                               		runTask.faxFrom, // from
	                               		runTask.faxTo, // to
	                               		runTask.faxFromCompanyName, // from_company
	                                    runTask.faxFromPhone,
	                                    runTask.faxDate, // date
	                               		runTask.faxSubject, // subject
	                               		runTask.faxComments, // comments
	                               		runTask.faxIsUrgent, // is urgent fax
	                               		runTask.faxIsForReview, // the fax for review
										runTask.faxNeedComment,
										runTask.faxNeedReply);
                }

                String rstPath = reportEngine.getReportName();
                reportEngine.exportToFaxServer(cfg.getConnector(), info, coverInfo);

            	
            } // end use fax server

            runTask.addDetailInfos(runTask._rpt, "jrs.to_fax", "Fax", 1, traceString, true);
			setSucc(23, true);
			
		} catch (Throwable t) {
			// Any throwable marks the task's error id, records its message and a failure detail
			// line, and is rethrown wrapped in an Exception, which ends export() and lands in
			// runReport's lastError.
			runTask.setErrorId(true);
			runTask.appendError(t.getMessage());
			traceString = traceString + " exception=" + t.getMessage();
			runTask.addDetailInfos(runTask._rpt, "jrs.to_fax", "Fax", 0, traceString, true);
			setSucc(23, false );
			throw new Exception(t);
		}

	}

	/**
	 * Export the result to email
	 */
	protected void exportToEmail() throws Exception {

		// Requires a PublishRptTask; returns without effect when email is off, and for
		// sub-bursting tasks when the set resolved no address.
		PublishRptTask prt = (PublishRptTask) runTask;
		if (!prt.isToEmail)
			return;

		if (prt.getIsSubBurstingTask()) {
			if (emailAddresses.length() == 0) {
				return;
			}
		}

		prt.setStatus("Export to Email");

		// The record starts from the task's current mail results; sendMail replaces toMailResults
		// with a new vector, so the finally block hands the new results to the record, on failure
		// too.
		JRCompletedPublishRecord record = new JRCompletedPublishRecord(
            "jrs.to_mail", prt.toMailResults, null
        );

		try {
			sendMail(prt);
			setSucc(17, true);
		} catch (Exception e) {
			prt.setErrorId(true);
			prt.appendError(e.getMessage());
			setSucc(17, false);
			throw e;
		} finally {
			record.setResults(prt.toMailResults);
		}
	}

	/**
	 * Builds a copy of the export context whose items carry each mail setting's per-format
	 * precision. Settings come from the multi-mail properties when multi-mail is on, else from
	 * each JRMail in prt.Z. For mail i and slot j from 0 to 11, a non-zero precision adds item (i,
	 * j) with it. Exceptions while reading the settings are swallowed, keeping the settings read
	 * so far.
	 */
	private ExportContext createRefreshContext(ExportContext ec, PublishRptTask prt)
	{
		Vector mailInfo = new Vector();
		try
		{
			if (prt.sendMultiMail && prt.multiMailInfo != null) {
				mailInfo.add( prt.getMailInformation(CSUtil.parseQuery(prt.mailProp), prt.pref));
			}
			else if (prt.Z.size() > 0){
				for (int i = 0; i < prt.Z.size(); i++) {					 
					mailInfo.add(prt.getMailInformation(((JRMail) prt.Z
							.elementAt(i)).toProperties(null), prt.pref));						
				}
			}
		}
		catch (Exception ex)
		{}
		
		ExportAdvisor advisor = new ExportAdvisor();
		ExportContext refreshContext = new ExportContext(ec);
		for (int i = 0; i < mailInfo.size(); i++)
		{
			MailInformation  mi = (MailInformation)mailInfo.get(i);
			for (int j = 0; j < 12; j++)
			{
				int precision = mi.getPrecise(j);
				if (precision != 0)
					advisor.addExportItem(i, j).setPrecision(precision);
			}
		}
		advisor.initContext(refreshContext);
		return refreshContext;
	}
	
    /**
     * Call for sending emails.
     * 
     * @param task
     * 
     */
    protected void sendMail(PublishRptTask task) throws Exception {
		// Multi-mail sends one message built from the task's mailProp; otherwise each JRMail in
		// task.Z is sent in turn, with sub-bursting tasks overriding its jrs.mailto by the set's
		// resolved addresses. The first failure writes a failure detail line and is rethrown, so
		// later mails are not sent; a null MailInformation skips that mail silently.
		ServiceLogger.logDebug(6600105, new Object[] { task._rpt,
				task._cat, task.paramFile, task.namedWherePortion,
				task.wherePortion }, 6);

		task.toMailResults = new Vector();
		String reportName = reportEngine.getReportName();
		if (task.sendMultiMail && task.multiMailInfo != null)
		{
			try {
				MailInformation mailInfo = task.getMailInformation(CSUtil.parseQuery(task.mailProp), task.pref);
				task.setMailFileNames( mailInfo, reportName);
				
				reportEngine.exportToMultiMail(task.mailProp, mailInfo);
				task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail : "+ task.getMailFormats(mailInfo), 1, "From:" 
						 + mailInfo.getMailFrom()
						 + "; To:" + mailInfo.getMailTo()
						 + "; Subject:" + mailInfo.getSubject(), true);

			}
			catch (Exception ex) {
				task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail", 0, "Exception : " + ex.getMessage(), true);
				throw ex;
			}
			
		} else {
			if (task.Z.size() > 0) {

				for (int i = 0; i < task.Z.size(); i++) {
					JRMail jrm = (JRMail) task.Z.elementAt(i);
					// The header passed to addProperties is CR LF, 'mail', the index and ':', for
					// example 'mail0:' after the line break for the first mail.
					String jrMailBaseNo = "\r\nmail" + i + ":";
					Properties mailProp = jrm.toProperties(null);
					if (task.getIsSubBurstingTask()) {
						mailProp.put("jrs.mailto", emailAddresses);
					}
	
					MailInformation mailInfo = task.getMailInformation(mailProp, task.pref);
					task.addProperties(jrMailBaseNo);
					
					if ( mailInfo != null) {
						try {
							task.setMailFileNames( mailInfo, reportName);
							reportEngine.exportToMail(mailInfo);
							task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail : "+  task.getMailFormats(mailInfo), 1, "From:" + mailInfo.getMailFrom()
									+ "; To:" + mailInfo.getMailTo()
									+ "; Subject:" + mailInfo.getSubject(), true);
						}
						catch (Exception ex)
						{
				            task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail", 0, "Exception : " + ex.getMessage(), true);
				            throw ex;
						}
					}
				}
			}
		}
		ServiceLogger.logDebug(6600106, new Object[] { task._rpt,
				task._cat, task.paramFile, task.namedWherePortion,
				task.wherePortion }, 6);
	}
	
    /**
     * Stages one PDF in the FTP local directory. Unlike exportToPdf there is no getValidFile or
     * name template step and the file is not registered with runningRptSheets. Example: dir
     * '/tmp/x/' and 'r1' give '/tmp/x/r1.pdf'.
     */
    private boolean ftpPdf(String dir, String filePath, PDFParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;
		// The name passed to the engine is dir + filePath, with ".pdf" added when missing. The
		// sub-bursting flag takes the place of dirShared here.
		if (!filePath.endsWith(".pdf")) {
			filePath = filePath + ".pdf";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();
	        ServiceLogger.logDebug(6600046, new Object[] {
	        		name,
                    runTask._rpt,
                    String.valueOf(p.noMargin()),
                    String.valueOf(p.isSimPrintMode()),
                    String.valueOf(p.getImageCompressRatio()),
                    String.valueOf(p.isTransparent()),
                    String.valueOf(p.hasToc()),
                    String.valueOf(p.hasDrill()),
                    reportEngine }, 6);

			status = reportEngine.exportToPdf(isSub, name, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600134) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}
            ServiceLogger.logDebug(6600047, new Object[] {
            		name,
                    runTask._rpt,
                    String.valueOf(p.noMargin()),
                    String.valueOf(p.isSimPrintMode()),
                    String.valueOf(p.getImageCompressRatio()),
                    String.valueOf(p.isTransparent()),
                    String.valueOf(p.hasToc()),
                    String.valueOf(p.hasDrill()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}

    /**
     * A '.htm' ending is replaced by '.html' and a missing one added: 'r1.htm' and 'r1' both give
     * 'r1.html', while 'r1.html' stays. The task's file list is keyed by the original dir +
     * filePath, while the engine gets the normalised name; the sub-bursting flag is passed where
     * disk exports pass dirShared.
     */
    private boolean ftpHtml(String dir, String filePath, HtmlParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;

		String logicalFileName = filePath;
		if (filePath.endsWith(".htm")) {
			String prefix = CSUtil.removeExtName(filePath);
			logicalFileName = prefix + ".html";
		} else {
			if (!filePath.endsWith(".html"))
				logicalFileName = logicalFileName + ".html";
		}
		try {
			String name = dir + logicalFileName;
			boolean isSub = runTask.getIsSubBurstingTask();
			if (p.isDhtml()) {
				status = reportEngine.exportToDhtml(isSub, name, p);
			} else {
				status = reportEngine.exportToHtml(isSub, name, p);
			}
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600141) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017,
				new String[] {
                        reportEngine.getStatus(), reportEngine.getReason()
                    }, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}

			ServiceLogger.logDebug(6600060, new Object[] {
                    name,
                    runTask._rpt,
                    String.valueOf(p.isExportAppletChart()),
                    String.valueOf(p.IsExportToMultiFiles()),
                    String.valueOf(p.hasHyperlink()),
                    String.valueOf(p.hasPageNumber()),
                    String.valueOf(p.isNoMargin()),
                    String.valueOf(p.isDhtml()),
                    String.valueOf(p.isIncludeDrillDownFile()),
                    String.valueOf(p.isTableFormatHtml()),
                    String.valueOf(p.isAbsoluteFontSize()),
                    String.valueOf(p.getBrowserType()),
                    String.valueOf(p.getResolution()),
                    String.valueOf(p.getOverflowType()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
    
    /**
     * PS staging with '.ps' appended when missing; the engine gets only the no-margin flag and the
     * sub-bursting flag.
     */
    private boolean ftpPs(String dir, String filePath, PSParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;
		if (!filePath.endsWith(".ps")) {
			filePath = filePath + ".ps";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();
			ServiceLogger.logDebug(6600050, new Object[] {
					name,
                    runTask._rpt,
                    String.valueOf(p.isNoMargin()),
                    reportEngine }, 6);
	        
			status = reportEngine.exportToPS(isSub, name, p.isNoMargin());
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600136) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}

            ServiceLogger.logDebug(6600051, new Object[] { name, runTask._rpt,
                    String.valueOf(p.isNoMargin()), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}

    /**
     * RTF staging with '.rtf' appended when missing; otherwise the same flow as ftpPdf.
     */
    private boolean ftpRtf(String dir, String filePath, RtfParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;
		if (!filePath.endsWith(".rtf")) {
			filePath = filePath + ".rtf";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();
			ServiceLogger.logDebug(6600052, new Object[] {
					name,
                    runTask._rpt,
                    String.valueOf(p.isNoMargin()),
                    reportEngine }, 6);
			status = reportEngine.exportToRtf(isSub, name, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600137) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}
            ServiceLogger.logDebug(6600053, new Object[] { name, runTask._rpt,
                    String.valueOf(p.isNoMargin()), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}

    /**
     * Text staging with '.txt' appended when missing. The delimiter comparison only feeds the log
     * lines; unlike exportToText, the parameter is not changed here.
     */
    private boolean ftpText(String dir, String filePath, TextParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;
		if (!filePath.endsWith(".txt")) {
			filePath = filePath + ".txt";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();

			char delimiter = p.getDelimiter();
			char tabDelimiter = (char) HttpUtil.decodeEsc("%09").charAt(0);
			
            ServiceLogger.logDebug(6600056, new Object[] {
            		name,
                    runTask._rpt,
                    String.valueOf(p.isNormalTextFile()),
                    String.valueOf(p.isRepeat()),
                    String.valueOf(delimiter),
                    String.valueOf(delimiter == tabDelimiter),
                    String.valueOf(p.isUseQuoteMark()),
                    String.valueOf(p.isHasHeadFoot()),
                    String.valueOf(p.isForWinExport()),
                    String.valueOf(p.isCompress()),
                    String.valueOf(p.getResolution()),
                    String.valueOf(p.getUDCHWidth()),
                    String.valueOf(p.getUDCHHeight()),
                    reportEngine }, 6);
                    
			status = reportEngine.exportToText(isSub, name, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600139) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}
            ServiceLogger.logDebug(6600057, new Object[] { name, runTask._rpt,
                    String.valueOf(p.isNormalTextFile()),
                    String.valueOf(p.isRepeat()),
                    String.valueOf(delimiter),
                    String.valueOf(delimiter == tabDelimiter),
                    String.valueOf(p.isUseQuoteMark()),
                    String.valueOf(p.isHasHeadFoot()),
                    String.valueOf(p.isForWinExport()),
                    String.valueOf(p.isCompress()),
                    String.valueOf(p.getResolution()),
                    String.valueOf(p.getUDCHWidth()),
                    String.valueOf(p.getUDCHHeight()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}

	/**
	 * XML staging with '.xml' appended when missing; otherwise the same flow as ftpPdf.
	 */
	private boolean ftpXml(String dir, String filePath, XmlParameter p) throws Exception {

		long start = System.currentTimeMillis();
		boolean status = false;
		if (!filePath.endsWith(".xml")) {
			filePath = filePath + ".xml";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();
			ServiceLogger.logDebug(6600054, new Object[] {
					name,
                    runTask._rpt,
                    String.valueOf(p.isOnlyData()),
                    p.getSchemaFile(), reportEngine }, 6);
	        
			status = reportEngine.exportToXML(isSub, name, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600138) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}
            ServiceLogger.logDebug(6600055, new Object[] { name, runTask._rpt,
                    String.valueOf(p.isOnlyData()),
                    p.getSchemaFile(), reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);

		return status;
	}

	/**
	 * Excel staging with '.xls' appended when missing; otherwise the same flow as ftpPdf.
	 */
	private boolean ftpExcel(String dir, String filePath, ExcelParameter p) throws Exception {
		long start = System.currentTimeMillis();
		boolean status = false;
		if (!filePath.endsWith(".xls")) {
			filePath = filePath + ".xls";
		}
		try {
			String name = dir + filePath;
			boolean isSub = runTask.getIsSubBurstingTask();

            ServiceLogger.logDebug(6600048, new Object[] {
            		name,
                    runTask._rpt,
                    String.valueOf(p.getWordWrapType()),
                    String.valueOf(p.isBiff8()),
                    String.valueOf(p.isExportShape()),
                    reportEngine }, 6);
	        
			status = reportEngine.exportToXls(isSub, name, p);
			if (!status) {
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600135) + ": "
						+ reportEngine.getStatus() +
					"\n "	+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011,
				new String[] { reportEngine.getStatus(),
						reportEngine.getReason()}, null);
			} else {
				runTask.brokenAllFailure();
				runTask.addFiles(dir + filePath, name);
			}
            ServiceLogger.logDebug(6600049, new Object[] { name, runTask._rpt,
                    String.valueOf(p.getWordWrapType()),
                    String.valueOf(p.isBiff8()),
                    String.valueOf(p.isExportShape()),
                    reportEngine }, 6);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				runTask.processRemoteException((RemoteException) e);
			}
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		
		exportCount++;
		exportTime += (System.currentTimeMillis() - start);
		
		return status;
	}
	
    /*
     * get export file name with prefix if burst
     */
    private String prefixedName(String catName, String name) {

		// Sub-bursting tasks name every FTP file after the set's catalog name, ignoring both
		// arguments. Otherwise a null catName keeps name, and a given catName has its separators
		// switched to the platform's, its extension removed by CSUtil, and '_' plus name appended.
		// Example on a '/' platform: 'a\sales.cat' becomes 'a/sales.cat' before stripping, then
		// '_r1.pdf' is added.
		String fileName;
		if (runTask.getIsSubBurstingTask()) {
			// recipient defined files:
			fileName = catalogName;
		} else {
			if (catName == null) {
				// all default as cat format
				fileName = name;
			} else {
				String dirOrCat = catName;
				if (File.separatorChar == '/')
					dirOrCat = dirOrCat.replace('\\', File.separatorChar);
				else
					dirOrCat = dirOrCat.replace('/', File.separatorChar);
				fileName = CSUtil.getNameWithoutExt(dirOrCat) + "_"
						+ name;
			}
		}

		return fileName;
    }
    

    private void exportFtp(ExportItem item) throws Exception {
    	
		// Requires a PublishRptTask and does nothing unless B is set on it. The exporter is looked
		// up in task.D by the item's additive key, and a missing one skips the item. Each enabled
		// format is staged in the exporter's local path and its status is ANDed into task.F, so
		// one failure leaves F false.
		PublishRptTask task = (PublishRptTask) runTask;
		if (!task.B)
			return;

		task.setStatus("Export to FTP");

		FTPFormatInfo info;
		FTPExporter ftpExporter;
		boolean status;
		String url;

		String reportName = reportEngine.getReportName();
		String additiveKey = item.getAdditiveKey();
		ftpExporter = (FTPExporter)task.D.get(additiveKey);
		if( ftpExporter!=null ){
    		info = ftpExporter.getFmtInfo();
    		String fileDir = ftpExporter.getLocalPath();
    		// Detail lines show host:port of the exporter's first connection.
    		url = ftpExporter.getConnInfo(0).getHost() + ":"
                    + ftpExporter.getConnInfo(0).getPort();
        	// The staging directory is created once per exporter: a unique path with a trailing
        	// separator is stored on the exporter and reused by later calls.
        	if (fileDir == null) {
        		fileDir = FTPUtils.getUniquePath();
            	if (!fileDir.endsWith(File.separator))
            		fileDir = fileDir + File.separator;
        		ftpExporter.setLocalPath( fileDir );
        	}
        	
			/* RST format */
			if (info.isToFTPRst()) {
				// RST output goes through exportRst, which throws on failure and is not ANDed into
				// task.F.
				exportRst();
			}
			/* PDF format */
			if (info.isToFTPPdf()) {
				String localFileName = info.getPdfFileName();
					if (localFileName != null && localFileName.length() != 0) {
						// A configured file name is used as is unless task.E has more than one
						// element; then it is passed to prefixedName as the cat name with the
						// report name plus '.pdf'. Without a configured name the task's rpt serves
						// as the cat name. The other formats below follow the same rule with their
						// own extension.
						localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
								localFileName, reportName + ".pdf"): localFileName;
					} else {
						localFileName = prefixedName(task.rpt, reportName + ".pdf");
					}

					status = ftpPdf(fileDir, localFileName, info.getPdfParameter());
					
					task.F &=status;
					task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_PDFFILE"), status ? 1
						: 0, "", false);

			}
			/* Html format */
			if( info.isToFTPHtml() ){
				String localFileName = info.getHtmlFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".html"): localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName + ".html");
				}
				status = ftpHtml(fileDir, localFileName, info.getHtmlParameter());
				
				task.F &= status;
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_HTMLFILE"), status ? 1
							: 0, "", false);

			}			
			/* PS format */
			if( info.isToFTPPs() ){
				String localFileName = info.getPSFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".ps"): localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName + ".ps");
				}
				status = ftpPs(fileDir, localFileName, info.getPSParameter());
				
				task.F &= status;
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_PSFILE"), status ? 1
								: 0, "", false);

			}
			/* RTF format */
			if( info.isToFTPRtf() ){
				String localFileName = info.getRtfFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".rtf")
							: localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName
							+ ".rtf");
				}
				status = ftpRtf(fileDir, localFileName, info.getRtfParameter());
				
				task.F &= status;
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_RTFFILE"), status ? 1
							: 0, "", false);

			}
			/* TEXT format */
			if( info.isToFTPText() ){
				String localFileName = info.getTextFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".txt")
							: localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName
							+ ".txt");
				}
				status = ftpText(fileDir, localFileName, info.getTextParameter());
				
				task.F &= status;
				// The detail label picks between two message keys by the exporter's isNormalText
				// setting.
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
				    + (info.isNormalText() ? JSvrResource
					    .getMessage("MAILFORMAT_PLAINTXT") : JSvrResource
					    .getMessage("MAILFORMAT_SDFTEXT")), status ? 1
				    : 0, "", false);

			}
			/* XML format */
			if( info.isToFTPXml() ){
				String localFileName = info.getXmlFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".xml")
							: localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName
							+ ".xml");
				}
				status = ftpXml(fileDir, localFileName, info.getXmlParameter() );
				
				task.F &= status;
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_XMLFILE"), status ? 1
							: 0, "", false);

			}
			/* Excel format */
			if( info.isToFTPExcel() ){
				String localFileName = info.getExcelFileName();
				if (localFileName != null && localFileName.length() != 0) {
					localFileName = (task.E != null && task.E.length > 1) ? prefixedName(
							localFileName, reportName + ".xls")
							: localFileName;
				} else {
					localFileName = prefixedName(task.rpt, reportName
							+ ".xls");
				}

				status = ftpExcel(fileDir, localFileName, info.getExcelParameter());
				
				task.F &= status;
				task.addDetailInfos(reportName, "jrs.to_FTP", "FTP(" + url+"): "
						+ JSvrResource.getMessage("MAILFORMAT_XLSFILE"), status ? 1
							: 0, "", false);

			}
    	}

    }
	
	// End of [export routines].

	/**
	 * [For internal use only] Designed to use by the reportSetRunner when
	 * stopping.
	 */
	public void engineExit( boolean force, boolean reused) {
		// Frees the engine with force as given and the negation of reused. exitFlag takes force
		// even when no engine exists, so a forced stop before createReportEngine still cancels it.
		// A RemoteException is logged and leaves exitFlag unchanged; the engine reference is kept
		// until free().
		try {
			if (reportEngine != null) {
				reportEngine.free(force, !reused);
			}

			exitFlag = force;
			
		} catch (RemoteException remoteE) {
			ServiceLogger.logError(remoteE);
		}
	}

	/**
	 * Non-bursting-result runs first report their data block id to the bursting executor; then
	 * both references are nulled. Afterwards any method that dereferences runTask throws
	 * NullPointerException, except isHtmlPipeLine, which returns false.
	 */
	private void free() {
		if (runTask.getIsNonBurstingResult()) {
			runTask.getBurstingExecutor().runBurstingDataBlockFinished(dataBlockId);
		}
		
		reportEngine = null;
		runTask = null;
	}

	// The following two routines throw exceptions directly rather than
	// recording them in lastException.
	private void exportRst() throws Exception {

		// Any exception here stops export() for the remaining items and is recorded by runReport
		// as lastError.
		reportEngine.exportRST();
	}

	private void exportRsd() throws Exception {

		reportEngine.exportRSD();
	}

	/**
	 * Record the result of an export for the given format index.
	 *
	 * @param savedIndex the absolute index to the format
	 * @param succ
	 */
	protected void setSucc(int savedIndex, boolean succ) {
		// Forwards to the task; callers pass a fixed index per destination and format.
		runTask.setSucc(savedIndex, succ);
	}

	/**
	 * True if the current html pipe line is finished.
	 *
	 * @return
	 */
	public boolean isPipeLineFinished() {
		// pipelineDone is set by exit() and, for pipelines, by stopExec().
		return pipelineDone;
	}

	/**
	 * Called when user click on exit pipe line link.
	 *
	 */
	public void exit() {
		// Guarded by pipelineDone, so a second call does nothing. It unregisters the sheet's HTML
		// name from the pipeline map, then, if the engine calls succeed, registers an
		// HtmlPipeFileNamesImpl snapshot of file names, last page and temp paths under that name.
		// The engine and task are released in finally either way.
		if (pipelineDone)
			return;

		pipelineDone = true;
		String htmFileName = runTask.getRunningReportSheets().getHtmName(reportSheet);
		runTask.getJRTaskManager().removePipelineFilenames(htmFileName);
		
		try {
			HashMap filenames = getFilenames();
			String lastPage = getLastPage();
			// The snapshot is taken before the finally block because getFilenames, getLastPage and
			// getReportEngine need the live engine that engineExit and free() release.
			HtmlPipeFileNamesImpl names = new HtmlPipeFileNamesImpl(reportEngine.isLocal(), runTask
					.getRunName(), runTask
					.getRunPort(), filenames, lastPage);
			names.setTempPaths(isSharedTemp(), getReportEngine()
					.getTempPath(), runTask.htmDir);
			runTask.getJRTaskManager().addPipelineFilenames(htmFileName,
					names);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} finally {
			engineExit(false, false);
			free();
		}
	}

	/**
	 * Called when the management wants to shutdown all pipe line.
	 *
	 */
	public void stopExec( boolean reused ) {
		// Forced shutdown: marks a pipeline finished, force-frees the engine, which sets exitFlag
		// and blocks a later createReportEngine, then unregisters the pipeline name. Because
		// isHtmlPipeLine returns false after free(), an already freed runner skips the task
		// lookups.
		if (isHtmlPipeLine()) {
			pipelineDone = true;
		}

		engineExit(true, reused);

		if (isHtmlPipeLine()) {
			String htmFileName = runTask.getRunningReportSheets().getHtmName(reportSheet);
			runTask.getJRTaskManager().removePipelineFilenames(htmFileName);
		}
	}

	/**
	 * Trigger a fire actual refreshing request.
	 *
	 */
	public void stopReport() {
	}

	/**
	 * Called when <B><I> IPC calling back to local </I></B>
	 *
	 */
	public void exportRefreshed(int index) {

		// only the first page enables auto refresh
		if (index == 0)
			firstRefresh = true;
	}

	/**
	 * Called when <B><I> IPC calling back to local </I></B>
	 *
	 */
	public void exportFault(Throwable t) {
	}
	
	///////////////////////////////////////////////
	// If it is a html pipe line [Begins].

	public HashMap getFilenames() {
		// Returns null after logging when the engine call fails; exit() passes that null on to
		// HtmlPipeFileNamesImpl.
		try {
			return reportEngine.getFilenames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
		}

		return null;
	}

	public String getLastPage() throws RemoteException {
		// Unlike the other engine getters, lets RemoteException propagate; requires a live engine.
		return reportEngine.getLastPage();
	}

	public ReportEngine getReportEngine() {
		return reportEngine;
	}
	
	public void setReportEngine(ReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}

	public String getReportSheet() {
		return reportSheet;
	}
	
	public boolean hasThrownError() {
		// Reflects only lastError from runReport or run; export failures that are only stored in
		// lastException do not count.
		return lastError != null;
	}

	public boolean isSharedTemp() {

		try {
			// Returns false after logging when the engine cannot be reached.
			return reportEngine.isSharedTemp();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
		}
		return false;
	}

	public boolean canAutoRefresh() {
		// A finished pipeline always allows refresh; otherwise refresh is allowed after the first
		// page refresh, exportRefreshed(0), until the tracker calls setRefreshed(true). Example:
		// firstRefresh true and refreshed false give true; after setRefreshed(true) it gives
		// false.
		return pipelineDone ? true : (firstRefresh && !refreshed);
	}

	public boolean isHtmlPipeLine() {
		// Null-safe so it can be called after free(), when it reports false.
		if (runTask != null) {
			return runTask.isHtmlPipeLine();
		}

		return false;
	}

	/**
	 * Called by tracker.
	 *
	 * @param refreshed
	 */
	public void setRefreshed(boolean refreshed) {
		// Read only by canAutoRefresh.
		this.refreshed = refreshed;
	}


	// If it is a html pipe line [End].
	///////////////////////////////////////////////

	// For message.

	/**
	 * [For message usage only] Returns a resolved file path in order to 
	 * generate a log on disaply
	 *
	 * @param idx
	 * @return
	 */
	public String getFilename(int idx) {

		try {
			// Returns null after logging when the engine call fails.
			return reportEngine.getFilename(idx);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
		}

		return null;
	}

	public long getFormats() {
		// Counts export attempts, successful or not, across every set this runner handled;
		// printing, faxing and RST or RSD exports do not change it.
		return exportCount;
	}
	
	public long getExportTime() {
		// Milliseconds summed over file, stream, FTP and print exports.
		return exportTime;
	}
	
	public long getRunTime() {
		// Milliseconds spent in the engine's run phase, summed over all sets.
		return runTime;
	}

	public void setIsPlsReportSet(boolean plsReportSet) {
		// Must be set before run(); when true the version path skips RSD export.
		this.plsReportSet = plsReportSet;
	}
}
