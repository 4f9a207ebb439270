/*
 * Runs one report sheet of a scheduled task on a report engine and delivers the result to every
 * output the task asks for: format files on disk, versioned results, fax, printer, FTP staging
 * files and e-mail. run() takes one of two paths. A plain or non-bursting run builds one engine,
 * runs the report and exports once. A bursting sub-task instead loops over data blocks fetched
 * from the main engine, fills that block's recipients, and runs and exports once per block that
 * has outputs pending. runReport() drives each pass: createReportEngine() builds the
 * ExportContext, the engine runs, and export() walks the advisor's sorted export items and
 * dispatches on publish type, with e-mail after all items for a publish task. The export helpers
 * write error text, success flags, detail records and file lists into the shared task, and keep
 * their last failure, counts and timings on this runner; an HTML pipeline keeps its engine alive
 * after the run until exit() or stopExec() is called.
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
 * The task manager holds this runner as the pipeline file-name source while an HTML pipeline is
 * open, and the engine side calls back through the listener methods near the end of the class; all
 * other work starts from run() on the runner's own thread.
 */
public class ReportSheetRunner implements Runnable, ExportFinishListener, ExportRefreshListener, HtmlPipeFileNames
{
	/**
	 * Name of the sheet this runner executes; it selects the ReportSheetInfo, names the engine to
	 * create and is the key for the sheet's pipeline HTML name.
	 */
	String reportSheet = null;
	/**
	 * Set by createReportEngine() and cleared by free(); every export helper dereferences it, so
	 * none of them may run after free().
	 */
	ReportEngine reportEngine = null;
	/**
	 * Shared task that receives errors, success flags, detail records and file lists; free() sets
	 * it to null, which is why isHtmlPipeLine() checks it first.
	 */
	RunRptTask runTask = null;
	/**
	 * Counts export attempts, successful or not, since each export helper increments it after its
	 * try/catch; read through getFormats().
	 */
	private long formatCount = 0;
	/**
	 * Total milliseconds spent in export helpers and printing, summed over every attempt; read
	 * through getExportTime().
	 */
	private long exportTime = 0;
	/**
	 * Last file name chosen for a PDF export; reported as the result in the disk detail record
	 * when the export succeeds.
	 */
	private String pdfExportFile = null;
	/**
	 * Final HTML name of the last HTML export, with the "_1" multi-file suffix removed; reused to
	 * build the first page's name in the detail record.
	 */
	private String exportedName = null;
	private String psFile = null;
	private String rtfFile = null;
	private String xlsFile = null;
	private String xmlFile = null;
	private String textFile = null;
	/**
	 * Failure of the most recent export; each export helper sets it on the failure path before its
	 * caller reads it for the detail record, and resetBurstingState() clears it between data
	 * blocks.
	 */
	public Throwable lastException = new Exception();
	/**
	 * Whether the current export item counts as a disk export; export() sets it per publish type,
	 * and each helper ORs it with the sheet's own to-disk type to decide the toDisk argument of
	 * getValidFile.
	 */
	private boolean toDiskExport = false;
	boolean htmFileEnabled = true;
	private boolean refreshed = false;
	/**
	 * Set when the engine reports a refresh of type 0; together with refreshed it decides
	 * canAutoRefresh().
	 */
	private boolean pdfRefreshed = false;
	/**
	 * Becomes true once, in exit() or stopExec() for a pipeline; exit() uses it so the pipeline
	 * teardown runs only once.
	 */
	private boolean pipeFinished = false;
	/**
	 * Set true only by engineExit(true, ...), which stopExec() calls; createReportEngine() then
	 * refuses to build another engine.
	 */
	private boolean engineExited = false;
	/**
	 * Failure of the whole sheet run; set by the catch blocks of runReport() and run(), turned
	 * into task error text in runReport()'s finally, and cleared per data block in bursting mode.
	 */
	private Throwable lastError = null;
    /**
     * Precision and style-group state built in createReportEngine(); export() rematches it to each
     * item before that item is exported.
     */
    private ExportContext exportContext = null;
    /**
     * Milliseconds spent in the engine's run phase, added to on every pass so a bursting runner
     * accumulates the time of all its data blocks.
     */
    private long runTime = 0;

	/**
	 * txtCompress and rtfFlow only matter for versioned HTML output, where they change the HTML
	 * path and the result-file markers set in addPipelineOutput().
	 */
	public ReportSheetRunner(String reportSheet, RunRptTask runTask, boolean txtCompress, boolean rtfFlow)
	{
		this.reportSheet = reportSheet;
		this.runTask = runTask;
		this.txtCompress = txtCompress;
		this.rtfFlow = rtfFlow;
	}

	/**
	 * Linear search of the report set's sheets by exact name; returns the first match, or null
	 * when no sheet has this name, in which case the caller keeps its defaults.
	 */
	private ReportSheetInfo findReportSheet(String reportSheet)
						throws RemoteException
	{
		List reports = runTask.getEngineContext().getReportsOfReportSet();
		ReportSheetInfo shtInfo = null;
        for (Iterator iter = reports.iterator(); iter.hasNext(); ) {
              Object element = null;
              ReportSheetInfo rsi = (ReportSheetInfo) iter.next();
            if(rsi.getName().equals(reportSheet))
            {
                shtInfo = rsi;
                break;
            }
        }
		return shtInfo;
	}

	/**
	 * Builds the engine for this sheet and the export context it will be exported with; precision
	 * sensitivity and custom style groups come from the sheet's info when the sheet is found.
	 */
	private void createReportEngine() throws RemoteException, JRScheduleException, TaskCanceledException
	{
	    // stopExec() marks the engine as exited; a later pass, such as the next bursting data
	    // block, is then cancelled here instead of starting a new engine.
	    if(engineExited)
	    	throw new TaskCanceledException(600032);
	    
		reportEngine = runTask.getEngineContext().createReportEngine(reportSheet);
		boolean isSensitive = false;
		// The default group is used when the task names no style group or reports that it has
		// none; in that case null is passed as the group name.
		boolean isDefaultGrp =  (runTask.getStyleGroup() == null)
								|| (!runTask.hasStyleGroup());
		String groupName = isDefaultGrp ? null : runTask.getStyleGroup();	
		String[] customGroups = null;
		ReportSheetInfo sheetInfo = findReportSheet(reportSheet);
		if(sheetInfo != null)
		{
			isSensitive = sheetInfo.isPrecisionSensitive();
			customGroups = sheetInfo.getFormatStyleGroups(); 
		}
		exportContext = new ExportContext(isSensitive, isDefaultGrp, customGroups, groupName);
		// A publish task also gets a second context built from its mail settings, so mail formats
		// can carry their own precision.
		if(runTask instanceof PublishRptTask)
		{
		    ExportContext mailContext = createMailContext(exportContext, (PublishRptTask)runTask);
		    runTask.exportAdvisor.initContext(exportContext,mailContext);
		}
		else
		{
		    runTask.exportAdvisor.initContext(exportContext);
		}
	}

	/**
	 * One full pass over the sheet: create the engine, run it, export every item, then clean up.
	 * Every failure ends in lastError and is appended to the task's errors in the finally block,
	 * never rethrown.
	 */
	private void runReport()
	{
        long start = 0;
		try{
			start = System.currentTimeMillis();
			createReportEngine();
			ServiceLogger.logDebug(
					4600183,
					new Object[]{runTask.getRunTaskKey(),
					reportSheet, new Long(System.currentTimeMillis() - start)}, 4);
            RunningReportSheets sheets0 = runTask.getRunningReportSheets();
            Tracker.getInstance().getTaskStatus().dumpRunningReport(runTask.getSequenceID(), runTask.getId(),
                        "", "-1", -1, 6, reportSheet, sheets0.getReportSheetDisplayName(reportSheet));

			// The engine context must learn the sheet, precision and style group before the run so
			// the report is laid out for them.
			runTask.getEngineContext().setRuntimeInfo(getReportSheet(), 
				exportContext.getPrecision(), exportContext.getStyleGroup());
			ServiceLogger.logDebug(6600170, new Object[]{reportEngine.getReportName(), exportContext}, 6);
			start = System.currentTimeMillis();
			// A bursting sub-task or a non-bursting result runs from the data blocks already
			// loaded into dataBlocks; the non-bursting result passes a null schema name.
			if(runTask.getIsSubBurstingTask() || runTask.getIsNonBurstingResult())
			{
				JRReportEngine rptEngine = (JRReportEngine)reportEngine;
				rptEngine.runBurstingReport(dataBlocks,
						runTask.getIsNonBurstingResult() ? null : burstingSchema);
			}
			else{
				reportEngine.runReport();
				// a run the engine failed (its error noted) is not exported: the sheet ends with the engine's status and the
				// first noted error's own cause (a parameter that has no value, a query that fails)
				if(reportEngine.getReason() != null)
				{
					Throwable cause = runTask.getEngineErrors().isEmpty() ? null : (Throwable)runTask.getEngineErrors().get(0);
					// Follows getCause() to the end of the chain; for a wrapper whose cause is a
					// query error that has no cause, the query error's message is reported.
					while(cause != null && cause.getCause() != null)
						cause = cause.getCause();
					throw new RptServerException(600017, new String[]{reportEngine.getStatus(), cause == null ? reportEngine.getReason() : cause.getMessage()}, null);
				}
			}
			// Uses += so a bursting runner keeps the sum of the run phases of all its data blocks.
			runTime += (System.currentTimeMillis() - start);
			ServiceLogger.logDebug(
					4600184,
					new Object[]{runTask.getRunTaskKey(),
					reportSheet, new Long(System.currentTimeMillis() - start)}, 4);
            Tracker.getInstance().getTaskStatus().dumpRunningReport(runTask.getSequenceID(), runTask.getId(),
                        "", "-1", -1, 7, reportSheet, sheets0.getReportSheetDisplayName(reportSheet));
			start = System.currentTimeMillis();
			// Exporting starts only after a run that did not throw; a failed run skips all outputs
			// of this pass.
			export();
			// A bursting block with an FTP recipient uploads right after export, since
			// fillRecipients() pointed every FTP exporter at this block's sites.
			if(runTask.getIsSubBurstingTask() && recipients.getFTPRecipient() != null)
				((PublishRptTask)runTask).exportFtp();
			ServiceLogger.logDebug(
					4600185,
					new Object[]{runTask.getRunTaskKey(),
					reportSheet, new Long(System.currentTimeMillis() - start)}, 4);
        }catch(TaskCanceledException tcex)
        {
        	// All four catch blocks only record and log the failure and return; the finally block
        	// still runs and turns lastError into task error text.
        	lastError = tcex;
        	ServiceLogger.logError(tcex);
        	return;
        }
        catch(RemoteException e){
        	lastError = e;
        	ServiceLogger.logError(e);
        	return;
        }catch(Exception e){
        	lastError = e;
        	ServiceLogger.logError(e);
        	return;
        }catch(Throwable e){
        	lastError = e;
        	ServiceLogger.logError(e);
        	return;
        }finally{
        	// lastError stays null on a clean pass; in bursting mode it still holds nothing from
        	// an earlier block because resetBurstingState() clears it.
        	if(lastError != null)
        	{
			// Locks the shared task so error text appended from several threads that use the same
			// task object does not interleave.
			synchronized(runTask)
			{
				// An exception without a message falls back to its full stack trace so the task
				// error is never empty text.
				if(lastError.getMessage() == null)
					runTask.appendError(SchdTools.getStackTraceString(lastError));
				else
					runTask.appendError(lastError.getMessage());
			}
        	}
        	start = System.currentTimeMillis();
			// A pipeline keeps its engine alive until exit() or stopExec(), and a bursting runner
			// releases its engine once after all data blocks, so only a plain run releases it
			// here.
			if(!runTask.getIsSubBurstingTask() && !isHtmlPipeLine())
				engineExit(false, false);
        	if(runTask instanceof PublishRptTask)
        	{
        		// E-mail export works from a temporary result file that is deleted once the pass
        		// is over; a failed delete is only logged.
        		if(((PublishRptTask)runTask).isToEmail && reportEngine != null)
				{
					try{
						reportEngine.deleteTempRstFile();
					}catch(RemoteException ex){
						ServiceLogger.logError(ex, 5);
					}        			
        		}
        	}
			ServiceLogger.logDebug(
					4600186,
					new Object[]{runTask.getRunTaskKey(),
					reportSheet, new Long(System.currentTimeMillis() - start)}, 4);
			// free() sets runTask to null, so it must stay the last step; everything above still
			// reads the task.
			if(!runTask.getIsSubBurstingTask() && !isHtmlPipeLine())
				free();
        }
	}

	/**
	 * The listener supplies the shared data blocks for each bursting engine, so it must be set
	 * before run() starts a bursting sub-task.
	 */
	public void addSubTaskThreadListener(SubTaskThreadListener listener)
	{
		subTaskListener = listener;
	}

	/**
	 * A non-bursting task makes one pass; a bursting sub-task keeps pulling data blocks until the
	 * main engine has none left or an exception ends the loop, and then releases the engine and
	 * the task once.
	 */
	public void run()
	{
		if(!runTask.getIsSubBurstingTask())
		{
			try
			{
				// A non-bursting result first loads its single data block set and builds a report
				// set engine over the shared blocks.
				if(runTask.getIsNonBurstingResult())
					prepareNonBursting();
				runReport();
			}
			catch(RemoteException e)
			{
				lastError = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
                ServiceLogger.logError(e, 3);
			}
			catch(Exception e){
				lastError = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
                ServiceLogger.logError(e, 3);
			}			
		}
		else {
			try {
				// Each iteration handles one data block whose recipients were filled by
				// loadNextDataBlock().
				while (loadNextDataBlock()) {
						// Blocks with no disk path, version target, e-mail address or FTP exporter
						// are neither run nor exported.
						if(hasPendingOutputs())
					{
						createBurstingEngine();

						runReport();
	
						dequeueBurstingEngine();
						
					}
					// The main engine is told about every block, including skipped ones; a block
					// whose pass logged task errors is also recorded as failed.
					notifyFinishedRunDataBlock();
					// reset.
					resetBurstingState();

				}
			} catch (RemoteException e) {
				// Any exception out of the loop ends processing of the remaining blocks; the
				// engine is still released below.
				ServiceLogger.logError(2600199, new Object[]{runTask.getMainEngine(), e.getMessage()}, 2);
                ServiceLogger.logError(e, 3);
			}
			catch (TaskCanceledException e) {
				ServiceLogger.logError(e, 2);
            }
            catch (DSException e) {
				ServiceLogger.logError(2600199, new Object[]{runTask.getMainEngine(), e.getMessage()}, 2);
                ServiceLogger.logError(e, 3);
            }
            catch (JRScheduleException e) {
				ServiceLogger.logError(e, 2);
            }
            catch (Exception e) {
				ServiceLogger.logError(e, 2);
            }
			// Bursting keeps one engine for all blocks and releases it only here; runReport()
			// skips this step for sub-bursting tasks.
			engineExit(false, false);
			free();
		}
	}

	/**
	 * Fills the same fields that loadNextDataBlock() fills for bursting (block id, data blocks and
	 * schema name), then has the task build a report set engine from the schema's shared blocks.
	 */
	private void prepareNonBursting() throws RemoteException, Exception
	{
		DataBlockSet dataBlockSet = runTask.getBurstingExecutor().getNonBurstingDataBlockSet();
		dataBlockId = dataBlockSet.getId();
		dataBlocks = dataBlockSet.getDataBlocks();
		burstingSchema = dataBlockSet.getBurstingSchemaName();
		DataBlock[] shared = runTask.getBurstingExecutor().getSharedDataBlocks(burstingSchema);
				runTask.createNonBurstingResultReportSetEngine(shared);
	}
	
	/**
	 * Hands the task's result and data file settings and the schema's shared blocks to the engine
	 * context, which then serves the bursting report set engine for the current block.
	 */
	private void createBurstingEngine() throws RemoteException, Exception
	{
		DataBlock[] shared = subTaskListener.getSharedData(burstingSchema);
		((JREngineContext)runTask.getEngineContext()).getBurstingReportSetEngine(
			runTask.getRstfiles(), runTask.getRstIsZipResult(), runTask.getRstIsDirShared(), 
			runTask.getRsdfiles(), runTask.getRsdIsZipResult(), runTask.getRsdIsDirShared(), 
			shared, false);
	}

	/**
	 * Clears everything tied to the finished block so the next block's hasPendingOutputs() and
	 * error records see only its own recipients and failures.
	 */
	private void resetBurstingState() throws TaskCanceledException, JRScheduleException
	{
		failedDiskPaths = null;
		emailRecipients = null;
		if(versionInfos != null)
		{
			versionInfos.clear();	
			versionInfos = null;
		}
		catalogName = null;
		runTask.removeError();
		lastException = null;
		lastError = null;
		if(reportEngine != null)
			((JRReportEngine)reportEngine).prepareEnqueueBurstingEngine();
	}

	/**
	 * Ends one block's pass: FTP temp files are deleted, every version target of the block is
	 * saved, then the engine is dequeued. It casts the task to PublishRptTask, so it is only for
	 * bursting publish tasks.
	 */
	private void dequeueBurstingEngine()
	{
		if( ((PublishRptTask) runTask).isToFtp)
			((PublishRptTask) runTask).deleteFtpTempFiles(false);
		// hasToVersion is set by addResultFiles(), so version resources are saved only when a
		// version item was exported for this block.
		if(runTask.hasToVersion)
		{
			for(int i = 0;i < versionInfos.size();i++)
			{
				runTask.saveVersionResource((BurstingVersionInfo)versionInfos.elementAt(i), reportSheet);
			}
		}
		((JRReportEngine)reportEngine).dequeueEngine();		
	}

	/**
	 * Reports one block as finished to the main engine; a remote failure is only logged so the
	 * loop can go on.
	 */
	private void notifyFinishedRunDataBlock()
	{
		ServiceLogger.logDebug(6600212, new Integer(dataBlockId), 6);
		if(runTask.hasError())
			runTask.addErrorDataID(dataBlockId);
		
		try
		{
			runTask.getMainEngine().notifyFinishedRunDataBlock(dataBlockId);
		}catch(RemoteException e)
		{
			ServiceLogger.logError(e, 2);
		}
	}
	/**
	 * Id of the block currently loaded; the finish notifications and log records use it.
	 */
	private int dataBlockId;
	/**
	 * Recipients of the current block, replaced for each block by loadNextDataBlock().
	 */
	private RecipientData recipients = null;
	/**
	 * Schema name of the current block; selects the shared data blocks for the engine.
	 */
	private String burstingSchema = null;
	/**
	 * Set through addSubTaskThreadListener(); only bursting code reads it.
	 */
	private SubTaskThreadListener subTaskListener = null;
	/**
	 * Asks the main engine for block sets until one loads fully; returns false once
	 * hasNextDataBlockSet() returns null. A set whose data cannot be read is logged, reported
	 * finished and skipped.
	 */
	private boolean loadNextDataBlock() throws DSException, RemoteException, MalformedURLException
	{
		boolean ret = false;
		EngineContext creator = runTask.getMainEngine();
		Object[] ids = null;
		// Each set comes as an array: block id, recipients, data block count, catalog name and
		// bursting schema name, in that order.
		while((ids = creator.hasNextDataBlockSet()) != null)
		{
			dataBlockId = ((Integer)ids[0]).intValue();
			recipients = new RecipientData((Recipient[])ids[1]);
			catalogName = (String)ids[3];
			burstingSchema = (String)ids[4];

			// Recipients are resolved before the data is read, so the lists are also filled for a
			// set whose data then fails to load.
			fillRecipients();

			int count = ((Integer)ids[2]).intValue();
			dataBlocks = new DataBlock[count];
			int i = 0;
			try
			{
				// One DataBlock per index from 0 up to the count sent by the main engine; the
				// counter i is kept outside the loop so the error log can name the failing index.
				for(; i < count; i++)
					dataBlocks[i] = makeDataBlock(creator, dataBlockId, i);
				ret = true;
				break;
			}catch(IOException e)
			{
				// The block is reported finished right away, so the main engine is not left
				// waiting for a block this runner gave up on.
				ServiceLogger.logError(2600198, new Object[]{String.valueOf(dataBlockId), String.valueOf(i), e.getMessage()}, 2);
                ServiceLogger.logError(e, 3);
				notifyFinishedRunDataBlock();
				continue;
			}
		}

		ServiceLogger.logDebug(6600210, new Boolean(ret), 6);
		if(ret)
			ServiceLogger.logDebug(6600211, new Integer(dataBlockId), 6);
		return ret;
	}

	private DataBlock[] dataBlocks = null;
	/**
	 * Collects all chunks of one data set into memory and wraps them with the data set's name; for
	 * chunks of 4096, 4096 and 100 bytes followed by an empty one, the block holds 8292 bytes.
	 */
	private DataBlock makeDataBlock(EngineContext creator, int dataBlockId, int index) throws RemoteException, IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] bs = null;
		long r = 0;
		// An empty chunk ends the data; the main engine is polled until it sends one.
		while((bs = creator.readDataBlock(dataBlockId, index)).length != 0)
		{
			os.write(bs);
			r += bs.length;
		}
		String name = creator.getDataSetName(dataBlockId, index);
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(os.toByteArray()));
		return new DataBlock(is, name);
	}
	private String catalogName;
	/**
	 * A path counts as a directory when it ends with the separator, or else when the file service
	 * (or the local file system when there is none) says so; remote failures are logged and leave
	 * the answer false.
	 */
	private boolean isDirectory(String path)
	{
		boolean ret = false;
		String separator = File.separator;
		if(runTask.getFileService() != null)
			try
			{
				// When the remote separator cannot be fetched, the local File.separator is kept.
				separator = runTask.getFileService().getRemoteFileSeparator();
			}
			catch (RemoteException e)
			{
				ServiceLogger.logError(e, 2);
			}
		if(path.endsWith(separator))
			ret = true;
		else{
			if(runTask.getFileService() != null)
			try {
				ret = runTask.getFileService().isDirectory(path);
			} catch (RemoteException e) {
				ServiceLogger.logError(e, 2);
			}
			else
				ret = new File(path).isDirectory();
		}
		return ret;
	}

	/**
	 * Makes a folder path absolute by prefixing "/" when missing, e.g. "reports/x" becomes
	 * "/reports/x"; a path that already starts with "/" is returned as is.
	 */
	private String withLeadingSlash(String recipient, String catalog)
	{
		String leadingSlash = "/";
		if(!recipient.startsWith(leadingSlash))
			recipient = leadingSlash + recipient;
		return recipient;
	}

	/**
	 * Whether the current block has anywhere to go: a non-blank disk path, a version target, a
	 * non-empty e-mail list or at least one FTP exporter. The FTP check casts the task to
	 * PublishRptTask.
	 */
	private boolean hasPendingOutputs()
	{
		if(runTask.isToDisk && failedDiskPaths != null)
		{
			for(int i = 0; i < failedDiskPaths.length; i++)
				if(failedDiskPaths[i] != null && failedDiskPaths[i].trim().length() > 0)
					return true;
		}
		
		if(runTask.isToVersion && versionInfos != null && versionInfos.size() > 0)
			return true;

		if(runTask.isToEmail && emailRecipients != null && emailRecipients.length() > 0)
			return true;

		if(((PublishRptTask)runTask).isToFtp && ((PublishRptTask)runTask).ftpExporters.size() > 0)
			return true;
			
		return false;
	}
	/**
	 * Turns the block's recipients into the per-block targets read by the export code: disk paths,
	 * one joined e-mail list, version targets and the FTP sites of every exporter.
	 */
	private void fillRecipients() throws MalformedURLException
	{

		// Disk
		if(runTask.isToDisk)
		{
			// A disk task whose block has no disk recipient logs an error and leaves
			// failedDiskPaths null, so formatOutput() writes nothing for the block.
			if(recipients.getDiskRecipient() != null)
			{
				failedDiskPaths = recipients.getDiskRecipient();
				for(int i = 0; i < failedDiskPaths.length;i++)
					ServiceLogger.logDebug(6600214, new Object[]{new Integer(dataBlockId), failedDiskPaths[i]}, 6);
			}
			else
				ServiceLogger.logError(3600235, new Integer(dataBlockId), 3);
		}

		// Email task
		if(runTask.isToEmail)
		{
			// Direct addresses, user addresses, group members and role members all go into one
			// list, each entry prefixed by ";", and blank entries are skipped.
			String[] mailEmail = recipients.getEmailRecipient();
			StringBuffer mailRecipientList = new StringBuffer();
			if(mailEmail != null)
			{
				for(int i = 0; i < mailEmail.length;i++)
				{
					ServiceLogger.logDebug(6600215, new Object[]{new Integer(dataBlockId), mailEmail[i]}, 6);
					if(mailEmail[i] != null && mailEmail[i].length() != 0)
						mailRecipientList.append(";").append(mailEmail[i]);
				}
			}
			
			// User, group and role names are resolved to addresses in the active realm through the
			// server's mail list.
			UserMailList mailList = UserDataToolkit.getMailList();
			String[] userEmail = recipients.getUserEmailRecipient();
			if(userEmail != null)
			{
				for(int i = 0; i < userEmail.length;i++)
				{
					ServiceLogger.logDebug(6600216, new Object[]{new Integer(dataBlockId), userEmail[i]}, 6);
					if(userEmail[i] != null && userEmail[i].length() != 0)
					{
						// A user without a mail address adds nothing to the list.
						String email = mailList.getMailAddress(ServerEnv.getActiveRealm(), userEmail[i]);
						if(email != null && email.length() != 0)
							mailRecipientList.append(";").append(email);
					}
				}
			}

			String[] groupEmail = recipients.getGroupEmailRecipient();
			if(groupEmail != null)
			{
				for(int i = 0; i < groupEmail.length;i++)
				{
					ServiceLogger.logDebug(6600217, new Object[]{new Integer(dataBlockId), groupEmail[i]}, 6);
					// Group and role names expand to every address the mail list returns for them,
					// with no blank check on those addresses.
					if(groupEmail[i] != null && groupEmail[i].length() != 0)
						for(Enumeration e = mailList.getGroupMailAddresses(ServerEnv.getActiveRealm(), groupEmail[i]);
											 e.hasMoreElements();)
						{
							mailRecipientList.append(";").append(e.nextElement());
						}
				}
			}

			String[] roleEmail = recipients.getRoleEmailRecipient();
			if(roleEmail != null)
			{
				for(int i = 0; i < roleEmail.length;i++)
				{
					ServiceLogger.logDebug(6600218, new Object[]{new Integer(dataBlockId), roleEmail[i]}, 6);
					if(roleEmail[i] != null && roleEmail[i].length() != 0)
						for(Enumeration e = mailList.getRoleMailAddresses(ServerEnv.getActiveRealm(), roleEmail[i]);
											 e.hasMoreElements();)
						{
							mailRecipientList.append(";").append(e.nextElement());
						}
				}
			}

			// The first ";" is cut off, so entries A and B become "A;B"; with no entries the list
			// is "", which exportToEmail() reads as nothing to send.
			if(mailRecipientList.length() > 0)
				emailRecipients = mailRecipientList.substring(1);
			else
				emailRecipients = "";

			ServiceLogger.logDebug(6600219, new Object[]{new Integer(dataBlockId), emailRecipients}, 6);
		}

		// Version task

			if(runTask.isToVersion)
			{
				// A fresh list is made for every block when versioning; each target gets its own
				// archive directory and file prefix from buildExportPaths().
				String[] recipient = recipients.getVersionRecipient();
				versionInfos = new Vector();
				if(recipient != null && recipient.length != 0)
				{
					for(int i = 0; i < recipient.length; i++)
					{
						ServiceLogger.logDebug(6600220, new Object[]{new Integer(dataBlockId), recipient[i]}, 6);
						// Version folders of the block are stored under the task's own uid.
						String[] name = buildExportPaths();
						versionInfos.addElement(
							new BurstingVersionInfo(null,
													withLeadingSlash(recipient[i],runTask.getUid()),
													name[0],
													name[1],
													new JRResultFiles(name[1],0,0,0,0,-1),
													catalogName
							)
						);
					}
				}
				
				// Each entry pairs a user name with a folder in that user's private area; the
				// folder is made absolute before it is stored.
				String[][] userFolders = recipients.getUserPrivateFolderRecipient();
				if(userFolders != null && userFolders.length != 0)
				{
					for(int i = 0; i < userFolders.length; i++)
					{
						ServiceLogger.logDebug(6600221, new Object[]{new Integer(dataBlockId), userFolders[i][0], userFolders[i][1]}, 6);
						String[] name = buildExportPaths();	
						versionInfos.addElement(
							new BurstingVersionInfo(userFolders[i][0],
													withLeadingSlash(userFolders[i][1], userFolders[i][0]),
													name[0],
													name[1],
													new JRResultFiles(name[1],0,0,0,0,-1),
													catalogName
							)
						);
					}
				}
	
				// A group folder expands to one target per user contained in the group, each with
				// its own file prefix.
				String[][] groupFolders = recipients.getGroupPrivateFolderRecipient();
				if(groupFolders != null && groupFolders.length != 0)
				{
					for(int i = 0; i < groupFolders.length; i++)
					{
						ServiceLogger.logDebug(6600222, new Object[]{new Integer(dataBlockId), groupFolders[i][0], groupFolders[i][1]}, 6);
						try {
							Vector groupMembers = UserDataToolkit.securityAdapter.getAllContainedUserNamesByGroup(ServerEnv.getActiveRealm(), groupFolders[i][0]);
							for (int j = 0; j < groupMembers.size(); j++) {
								String name[] = buildExportPaths();
								String userName = (String) groupMembers.elementAt(j);
								versionInfos.addElement(
										new BurstingVersionInfo(userName,
										withLeadingSlash(groupFolders[i][1], userName),
										name[0],
										name[1],
										new JRResultFiles(name[1],0,0,0,0,-1),
										catalogName
										)
								);
							}
						}
						catch(Exception jrsex)
						{
							// A group that cannot be expanded is logged and skipped; the other
							// groups are still processed.
							ServiceLogger.logError(2600224, new Object[]{new Integer(dataBlockId), groupFolders[i][0], jrsex.getMessage()}, 2);
							ServiceLogger.logError(jrsex ,3);
						}
					}
				}
				
				String[][] roleFolders = recipients.getRolePrivateFolderRecipient();
				if(roleFolders != null && roleFolders.length != 0)
				{
					for(int i = 0; i < roleFolders.length; i++)
					{
						ServiceLogger.logDebug(6600223, new Object[]{new Integer(dataBlockId), roleFolders[i][0], roleFolders[i][1]}, 6);
						try {
							// A role folder expands to one target per user that refers to the
							// role.
							Vector memberInRole = UserDataToolkit.securityAdapter.getAllUserNamesByReferedRole(ServerEnv.getActiveRealm(), roleFolders[i][0]);
							for(int j = 0; j < memberInRole.size(); j++)
							{
								String name[] = buildExportPaths();	
								String userName = (String)memberInRole.elementAt(j);
								versionInfos.addElement(
									new BurstingVersionInfo(userName,
															withLeadingSlash(roleFolders[i][1], userName),
															name[0],
															name[1],
															new JRResultFiles(name[1],0,0,0,0,-1),
															catalogName
									)
								);
							}
						}
						catch(Exception jrsex)
						{
							ServiceLogger.logError(2600224, new Object[]{new Integer(dataBlockId), roleFolders[i][0], jrsex.getMessage()}, 2);
							ServiceLogger.logError(jrsex ,3);
						}
					}
				}
			}
			// Every FTP exporter of the task is pointed at this block's sites: old sites are
			// cleared first, then each site URL is added to every exporter.
			if( ((PublishRptTask) runTask).isToFtp)
			{
				if(recipients.getFTPRecipient() != null)
				{
					String[] ftpInfo = recipients.getFTPRecipient();
					Hashtable hash = ((PublishRptTask) runTask).ftpExporters;
					if(hash != null)
					{
						for(Enumeration e = hash.elements(); e.hasMoreElements();)
						{
							FTPExporter exporter = (FTPExporter)e.nextElement();
							exporter.clearSites();
						}
					}
					for(int i = 0; i < ftpInfo.length;i++)
					{
						ServiceLogger.logDebug(6600227, new Object[]{new Integer(dataBlockId), ftpInfo[i]}, 6);						
						if(hash == null)
							continue;
						 
						for(Enumeration e = hash.elements(); e.hasMoreElements();)
						{
							FTPExporter exporter = (FTPExporter)e.nextElement();
							exporter.addSiteFromURL(ftpInfo[i]);
						}						
					}
				}
				else
					ServiceLogger.logError(3600236, new Integer(dataBlockId), 3);
			}
	}

	/**
	 * Splits the task's archive path at its last separator and builds a unique file prefix under
	 * its last part. With "/" as separator, "/arch/u1" and prefix P give {"/arch", "/u1/P"}. The
	 * archive path must contain a separator, or substring(0, -1) throws.
	 */
	private String[] buildExportPaths()
	{
		String archivePath = runTask.getJRTaskManager().getResourceManager().getArchivePath(runTask.getUid());
		int index = archivePath.lastIndexOf(File.separator);
		String dir = archivePath.substring(0, index);
		String name = archivePath.substring(index);
		String prefix = SchdTools.getTempFilePrefix();
		if(!name.endsWith(File.separator))
			name = name + File.separator + prefix;
		else
			name += prefix;
		String[] paths = new String[]{dir, name};
		return paths;
	}

	private String[] failedDiskPaths = null;
	private String emailRecipients = null;
	private Vector versionInfos = null;
	/**
	 * Exports the finished run for every item the advisor lists for this context, in the advisor's
	 * order, and sends e-mail last for a publish task; a helper that throws ends the remaining
	 * items.
	 */
	private void export() throws Exception
	{
		List exportList = runTask.exportAdvisor.getSortedExportItems(exportContext);
		ExportItem exportItem;
		for(Iterator iter = exportList.iterator(); iter.hasNext(); )
		{
			exportItem = (ExportItem)iter.next(); 
			// The context is matched to each item before setRuntimeInfo so the engine exports the
			// item with its own precision and style group.
			exportContext.matchToExport(exportItem);
			runTask.getEngineContext().setRuntimeInfo(getReportSheet(), 
				exportContext.getPrecision(), exportContext.getStyleGroup());
			ServiceLogger.logDebug(6600171, new Object[]{reportEngine.getReportName(), 
				exportContext, exportItem}, 6);
			// Publish types 1 and 3 count as disk exports and type 2 does not; fax, print and FTP
			// leave the flag as the previous item set it.
			switch(exportItem.getPublishType())
			{
				case 1: // disk
					toDiskExport = true;
					exportToDisk((ViewRptTask)runTask, exportItem);
					break;
				case 2: // formats
					toDiskExport = false;
					formatOutput(exportItem);
					break;
				case 3: // version
					toDiskExport = true;
					addResultFiles(exportItem);
					break;
				case 4: // fax
					exportToFax(exportItem);
					break;
				case 5: // print
					exportToPrint(exportItem);
					break;
				case 6: // ftp
					ftpExport(exportItem);
					break;
				default:
					break;
			}
		}
		// Mail attachments count as disk exports when the export helpers build their names.
		if(runTask instanceof PublishRptTask)
		{
		    toDiskExport = true;
			exportToEmail();
		}
	}

	/**
	 * Picks the directory and name for one disk export. A non-bursting run keeps the sheet's
	 * configured pair. A bursting block uses the recipient path with the configured name; with no
	 * name, a directory path gets the catalog name and a file path is split. Example: bursting,
	 * recipient "/out/", empty name, so it returns {"/out/", catalogName}. A null recipient in
	 * bursting mode yields null.
	 */
	private String[] resolveOutputPaths(String htmOut, String htmFile, String recipientPath)
	{
		String[] regulatedPaths = new String[2];
		if(runTask.getIsSubBurstingTask())
		{
			if(recipientPath != null)
			{
				if(htmFile != null && htmFile.length() > 0)
				{
					regulatedPaths[0] = recipientPath;
					regulatedPaths[1] = htmFile;
				}
				else{
					if(isDirectory(recipientPath))
					{
						regulatedPaths[0] = recipientPath;
						regulatedPaths[1] = catalogName;
					}
					else
						regulatedPaths = APIUtil.getPathAndName(recipientPath);
				}
			}
			else
				regulatedPaths = null;
		}
		else{
			regulatedPaths[0] = htmOut;
			regulatedPaths[1] = htmFile;
		}
		return regulatedPaths;
	}

	private void formatOutput(ExportItem exportItem) throws Exception
	{
		// A non-bursting run exports to the sheet's configured directories; a bursting run repeats
		// the export for each disk path of the block.
		if(!runTask.getIsSubBurstingTask())
			htmlOutput(exportItem, null);
		else
		{
			// Exports once for each non-blank disk path of this data block; none when
			// fillRecipients found no disk paths.
			for(int i = 0; failedDiskPaths != null && i < failedDiskPaths.length; i++)
			{
				if(failedDiskPaths[i] != null && failedDiskPaths[i].trim().length() > 0)
					htmlOutput(exportItem, failedDiskPaths[i]);
			}			
		}
	}
	
	/**
	 * Exports one format item to disk and records the outcome in the task's detail records and
	 * success flags. A format other than RST and RSD is exported only in bursting mode or when the
	 * sheet has a directory set for it.
	 */
	private void htmlOutput(ExportItem exportItem, String recipientPath) throws Exception
	{
		boolean succ = false;
		RunningReportSheets sheets = runTask.getRunningReportSheets();
		String reportSheetName = reportEngine.getReportName();
		String[] paths = null;
		// RST and RSD results are written by the engine itself and record no detail entry here.
		if(exportItem.getFormat() == 0) // rst
		{
			exportRst();
		}
		else if(exportItem.getFormat() == 8) // rsd
		{
			exportRsd();
		}
		else if(exportItem.getFormat() == 2 && (runTask.getIsSubBurstingTask() || sheets.getPdfDir(reportSheetName) != null) )
		{
			// On failure the detail record carries lastException instead of the file name.
			paths = resolveOutputPaths(sheets.getPdfDir(reportSheetName), sheets.getPdfName(reportSheetName), recipientPath);
			if(paths != null)
				succ  = exportToPdf(reportSheetName,
					paths[0],
					paths[1], true, runTask.getPDFParameter());
			// Each format reports its outcome under its own flag number in the task.
			setSucc(11, succ);
			runTask.addDetailInfos(reportSheetName,"jrs.to_disk", "jrs.to_pdf", succ ? 1 : 0, succ ? pdfExportFile : lastException, false);
			// Configured disk files are collected in the task as one ";"-terminated list, e.g.
			// "a.pdf;b.html;".
			String pdfFile = sheets.getPdfFile(reportSheetName);
			if(pdfFile != null && pdfFile.length() != 0)
				runTask.toDiskFiles += pdfFile + ";";
		}
		else if(exportItem.getFormat() == 1 && (runTask.getIsSubBurstingTask() || sheets.getHtmDir(reportSheetName) != null) )
		{
			// The HTML export may run as a pipeline, which leaves the engine open after the
			// export.
			paths = resolveOutputPaths(sheets.getHtmDir(reportSheetName), sheets.getHtmName(reportSheetName), recipientPath);
			if(paths != null)
				succ = exportToHtml(reportSheetName,
					paths[0],
					paths[1], isHtmlPipeLine(),
					true, runTask.getHtmlParameter());
			setSucc(10, succ);
			// With multiple files the first page is reported: exportedName "out.html" is recorded
			// as "out_1.html".
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_html", succ? 1: 0,
					(succ
					 ? (runTask.getHtmlParameter().IsExportToMultiFiles() ? (APIUtil.removeExtName(exportedName) + "_1" + ".html") : exportedName)
					 : lastException), false);
			String htmFile = sheets.getHtmFile(reportSheetName);
			if(htmFile != null && htmFile.length() != 0)
				runTask.toDiskFiles += htmFile + ";";
		}
		else if(exportItem.getFormat() == 5 && (runTask.getIsSubBurstingTask() || sheets.getPsDir(reportSheetName) != null) )
		{
			paths = resolveOutputPaths(sheets.getPsDir(reportSheetName), sheets.getPsName(reportSheetName), recipientPath);
			if(paths != null)
				succ  = exportToPs(reportSheetName,
					paths[0],
					paths[1], runTask.getPSParameter(), true);
			setSucc(13, succ);
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_ps", succ? 1: 0, succ ? psFile : lastException, false);
			String psFile = sheets.getPsFile(reportSheetName);
			if(psFile != null && psFile.length() != 0)
				runTask.toDiskFiles += psFile + ";";
		}
		else if(exportItem.getFormat() == 6 && (runTask.getIsSubBurstingTask() || sheets.getRtfDir(reportSheetName) != null) )
		{
			paths = resolveOutputPaths(sheets.getRtfDir(reportSheetName), sheets.getRtfName(reportSheetName), recipientPath);
			if(paths != null)
				succ  = exportToRtf(reportSheetName,
					paths[0],
					paths[1], runTask.getRtfParameter(), true);
			setSucc(16, succ);
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_rtf", succ ? 1 : 0, succ ? rtfFile : lastException, false);
			String rtfFile = sheets.getRtfFile(reportSheetName);
			if(rtfFile != null && rtfFile.length() != 0 && succ)
				runTask.toDiskFiles += rtfFile + ";";
		}
		else if(exportItem.getFormat() == 3 && (runTask.getIsSubBurstingTask() || sheets.getTextDir(reportSheetName) != null) )
		{
			paths = resolveOutputPaths(sheets.getTextDir(reportSheetName), sheets.getTextName(reportSheetName), recipientPath);
			if(paths != null)
				succ  = exportToText(reportSheetName,
					paths[0],
					paths[1], runTask.getTextParameter(), true);
			setSucc(12, succ);
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_text", succ ? 1: 0, succ ? textFile : lastException, false);
			String textFile = sheets.getTextFile(reportSheetName);
			if(textFile != null && textFile.length() != 0)
				runTask.toDiskFiles += textFile + ";";
		}
		else if(exportItem.getFormat() == 7 && (runTask.getIsSubBurstingTask() || sheets.getXmlDir(reportSheetName) != null) )
		{
			paths = resolveOutputPaths(sheets.getXmlDir(reportSheetName), sheets.getXmlName(reportSheetName), recipientPath);
			if(paths != null)
				succ  = exportToXml(reportSheetName,
					paths[0],
					paths[1], runTask.getXmlParameter(), true);
			setSucc(15, succ);
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_xml", succ ? 1: 0, succ ? xmlFile : lastException, false);
			String xmlFile = sheets.getXmlFile(reportSheetName);
			if(succ && xmlFile != null && xmlFile.length() != 0)
				runTask.toDiskFiles += xmlFile + ";";
		}
		else if(exportItem.getFormat() == 4 && (runTask.getIsSubBurstingTask() || sheets.getExcelDir(reportSheetName) != null) )
		{
			paths = resolveOutputPaths(sheets.getExcelDir(reportSheetName), sheets.getExcelName(reportSheetName), recipientPath);
			if(paths != null)
				succ = exportToXls(reportSheetName,
					paths[0],
					paths[1], runTask.getExcelParameter(), true);
			setSucc(14, succ);
			runTask.addDetailInfos(reportSheetName, "jrs.to_disk", "jrs.to_excel", succ? 1 : 0, succ ? xlsFile : lastException, false);
			String excelFile = sheets.getExcelFile(reportSheetName);
			if(excelFile != null && excelFile.length() != 0)
				runTask.toDiskFiles += excelFile + ";";
		}		
	}
	/**
	 * Exports to the directories and names configured for the sheet, choosing the format from the
	 * task's rstType instead of the export item.
	 */
	protected void exportToDisk(ViewRptTask task, ExportItem exportItem) throws Exception
	{
	    this.toDiskExport =true;
        String reportSheetName = reportEngine.getReportName();
		RunningReportSheets sheets = runTask.getRunningReportSheets();
		int exportType = task.rstType;
		if(exportType == 0) // rst
		{
			exportRst();
		}
		else if(exportType == 8) // rsd
		{
			exportRsd();
		}
		else if(exportType == 2) // pdf
		{
			exportToPdf(reportSheetName, 
				sheets.getPdfDir(reportSheetName),
				sheets.getPdfName(reportSheetName), runTask.getPDFParameter());
		}
		else if(exportType == 1) // html
		{
			// The body can be streamed to the task's output stream with the CSS written to its CSS
			// stream, instead of being written to a file.
			if(runTask.isHtmlBodyStream)
			{
				ExportInfo info = new ExportInfo();
				info.setReportName(reportSheetName);
				info.setStream(task.htmlBodyOut);				
				exportHtmlBodyToStream(info,
					runTask.cssOut, runTask.getHtmlParameter(),
					runTask.htmlExportPath);
			}
			else 
			{
				exportToHtml(reportSheetName,
						sheets.getHtmDir(reportSheetName),
					sheets.getHtmName(reportSheetName), isHtmlPipeLine(),
						false, runTask.getHtmlParameter());
			}
		}
		else if(exportType == 5) // ps
		{
			// The PS location is read through the sheet's generic property lookup under the keys
			// "psDir" and "psName".
			exportToPs(reportSheetName, 
				sheets.getPropOfSheet(reportSheetName, "psDir"),
				sheets.getPropOfSheet(reportSheetName, "psName"), runTask.getPSParameter(), false);
		}
		else if(exportType == 6) // rtf
		{
				exportToRtf(reportSheetName,
						sheets.getRtfDir(reportSheetName),
					sheets.getRtfName(reportSheetName), runTask.getRtfParameter(), false);
		}
		else if(exportType == 3) // text
		{
		 exportToText(reportSheetName, 
		 	sheets.getTextDir(reportSheetName),
			sheets.getTextName(reportSheetName), runTask.getTextParameter());
		}
		else if(exportType == 4) // excel
		{
			exportToXls(reportSheetName,
					sheets.getExcelDir(reportSheetName),
					sheets.getExcelName(reportSheetName), runTask.getExcelParameter());
		}
		else if(exportType == 7) // xml
		{
			exportToXml(reportSheetName,
				sheets.getXmlDir(reportSheetName),
				sheets.getXmlName(reportSheetName), runTask.getXmlParameter());
		}
	}

	/**
	 *
	 * @exception Exception if an error occurs
	 */

	private void addResultFiles(ExportItem exportItem) throws Exception
	{
		// Marks the task as versioned, which later makes dequeueBurstingEngine() save the version
		// resources of a bursting block.
		runTask.hasToVersion = true;
		String reportSheetName = reportEngine.getReportName();
		if(!runTask.getIsSubBurstingTask())
		{
			RunningReportSheets sheets = runTask.getRunningReportSheets();
			String prefix = sheets.getPrefix(reportSheetName);
			JRResultFiles files = sheets.getJRResultFiles(reportSheetName);
			// The sheet's result files are created on first use and registered, so later version
			// items of the same sheet add their formats to the same record.
			if(files == null)
			{
				files = new JRResultFiles(prefix, 0,0,0,0,-1);
				sheets.addJRResultFiles(reportSheetName, files);
			}
			addPdfResult(exportItem, prefix, files);
		}
		else
		{
			// In bursting mode the item is exported once into each version target of the block,
			// each with its own directory, prefix and result record.
			for(int i = 0;i < versionInfos.size();i++)
			{
				BurstingVersionInfo info = (BurstingVersionInfo)versionInfos.elementAt(i);
				addPipelineOutput(exportItem, info.getDir(), info.getPrefix(), info.getResultFiles());
			}
		}
	}

	/**
	 * Forwards any format item, not only PDF, to addPipelineOutput() with the task's version
	 * result directory.
	 */
	private void addPdfResult(ExportItem exportItem, String prefix, JRResultFiles fileInfo)
								throws Exception
	{
		addPipelineOutput(exportItem, runTask.verResultDir, prefix, fileInfo);
	}

	/**
	 * Exports one item as a versioned result named prefix plus the format's extension, under
	 * resultDir. It builds each format's parameters from the task's version settings. On success
	 * the format is added to fileInfo, and for a non-bursting run also to the task's result files;
	 * on failure the task is marked as failing versioning. It casts the task to PublishRptTask.
	 */
	private void addPipelineOutput(ExportItem exportItem, String resultDir, String prefix, JRResultFiles fileInfo)
				throws Exception
	{
		String filePath = null;
		boolean succ = false;
		String sheetName = reportEngine.getReportName();
		PublishRptTask task = (PublishRptTask)runTask;
		if(exportItem.getFormat() == 0) // rst
		{
			exportRst();
		}
		else if(exportItem.getFormat() == 8) // rsd
		{
			// RSD output is skipped when the runner was flagged through setIsPlsReportSet().
			if(!plsReportSet)
				exportRsd();
		}
		else if(exportItem.getFormat() == 2) // pdf
		{
			PDFParameter pdfV = task.getPdfParameterV();
			succ = exportToPdf(sheetName,
				resultDir,
				prefix + ".pdf", pdfV);
			setSucc(3, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(2);

				fileInfo.addFormat(2);
			}
			else
				runTask.hasErrorToVersion = true;

			// Version detail records carry "-1" on success and the failure message otherwise.
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_pdf", succ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 1) // html
		{
			String htmlFile = prefix + ".html";
				// Version HTML parameters are built fresh from the task's version fields instead
				// of reusing the disk HTML parameters.
				HtmlParameter htmlV = new HtmlParameter();
				htmlV.setResolution(task.resolutionV);
				htmlV.setIsNoMargin(task.noMarginHtmlV);
				htmlV.setDhtml(task.isDhtmlV);
				htmlV.setIsExportToMultiFiles(task.isMultiFilesV);
				htmlV.setEmbededCSS(task.embeddedCSSV);
				htmlV.setIsExportAppletChart(task.isChartAppletV);
				htmlV.setHasHyperlink(task.hasHyperLinkV);
				htmlV.setHasPageNumber(task.hasPageNumberV);
				htmlV.setIsIncludeDrillDownFile(task.drilldownV);
				htmlV.setIsSect508Html(task.useSection508V);
				htmlV.setUseHtmlTable(task.useHtmlTableV);
				htmlV.setUseScope(task.useScopeV);
                htmlV.setIsAbsoluteFontSize(!task.relFontSizeV);
				htmlV.setBrowserType(task.browserV);
				htmlV.setOverflowType(task.overflowV);
				htmlV.setExportImageType(task.chartFormatV);
				htmlV.setNLSProperties(runTask.htmlNavNLS); 
				String htmlPath = htmlFile;
				// Moves the file into a folder named after the sheet. With "/" as separator,
				// prefix path "/u1/P.html" and sheet S gives "/u1/S/P.html"; mkdir creates only
				// that last folder, so resultDir plus "/u1" must already exist.
				if(txtCompress)
				{
					htmlV.setisPlsExporter(true);
					int loc = htmlPath.lastIndexOf(File.separator);
					// insert the report sheet name as a folder into the html path
					StringBuffer buf = new StringBuffer(htmlPath);
					buf.insert(loc, 	File.separator + reportSheet);
					htmlPath = buf.toString();		
					File f = new File(resultDir + htmlPath).getParentFile();
					if(!f.exists())
						f.mkdir();
				}
					
				succ = exportToHtml(sheetName, resultDir,
					htmlPath,
					false, false, htmlV);

			setSucc(2, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(1);

				fileInfo.addFormat(1);

				// This HTML result also gets the result marker, and with rtfFlow the second marker
				// as well.
				if(txtCompress){
					fileInfo.setPLSResult(1);
					if(rtfFlow)
						fileInfo.setSecConstraint(1);
				}
			}
			else
				runTask.hasErrorToVersion = true;
				
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_html", succ ? 1: 0, succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 5) // ps
		{
			String psName = prefix + ".ps";

				PSParameter psV = new PSParameter();
				psV.setNoMargin(task.noMarginPsV);
				succ = exportToPs(sheetName, resultDir, psName, psV, false);

			setSucc(5, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(5);

				fileInfo.addFormat(5);
			}
			else		
				runTask.hasErrorToVersion = true;
				
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_ps", succ? 1 : 0 , succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 6) // rtf
		{
			String rtfName = prefix + ".rtf";
				RtfParameter rtfV = new RtfParameter();
				RtfParameter paramV = new RtfParameter();
				paramV.setNoMargin(task.noMarginRtfV);
				paramV.setRtfFlow(task.bestEditV);
				succ = exportToRtf(sheetName, resultDir, rtfName, paramV);

			setSucc(8, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(6);

				fileInfo.addFormat(6);
			}
			else
				runTask.hasErrorToVersion = true;
						
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_rtf", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 3) // text
		{

				// CSV is chosen only when normal text is off and CSV is on; the same test picks
				// format code 9 for CSV or 3 for plain text below.
				String textName = prefix + ((!task.isNormalTextV && task.isCsvV) ? ".csv" : ".txt");
				TextParameter textV = new TextParameter();
				textV.setNormalTextFile(task.isNormalTextV);
				textV.setRepeat(task.isRepeatV);
				// Only the first character of the configured delimiter is used; an empty or null
				// delimiter keeps the parameter's default.
				if(task.delimiterV != null && task.delimiterV.length() > 0)
					textV.setDelimiter(task.delimiterV.charAt(0));
				textV.setUDCHWidth(task.charWidthV);
				textV.setUDCHHeight(task.charHeightV);
				textV.setCompress(task.bTxtCompressV);
				textV.setResolution(task.resolutionT);
				textV.setUseQuoteMark(task.isQuoteMarkV);
				textV.setHasHeadFoot(task.hasHeadFootV);
				textV.setForWinExport(task.forWindowsV);
				succ = exportToText(sheetName, resultDir,
					textName, textV);

			setSucc(4, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat((!task.isNormalTextV && task.isCsvV) ? 9 : 3);

				fileInfo.addFormat((!task.isNormalTextV && task.isCsvV) ? 9 : 3);
			}
			else
				runTask.hasErrorToVersion = true;
					
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_txt", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 4) // excel
		{
			String xlsName = prefix + ".xls";

				ExcelParameter excelV = new ExcelParameter();
				excelV.setWordWrapType(task.isWordWrapV);
				excelV.setBiff8(task.versionExcel2000V);
				// The shapes switch is passed as 1 or 0.
				excelV.setParam(task.hasShapesV ? 1 : 0);
				excelV.setNewExcelLayout(task.excelLayoutV);
				// Print header, footer and gridline settings apply only when the advanced Excel
				// option is on.
				if(task.excelAdvancedV){
				    excelV.setPrintPageHeaderAndFooter(task.printHeaderV, task.printFooterV);
				    excelV.setPrintGridlinesAble(task.printGridlinesV);
				}				
				succ = exportToXls(sheetName, resultDir,
					xlsName, excelV);

			setSucc(6, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(4);
				fileInfo.addFormat(4);
			}
			else
				runTask.hasErrorToVersion = true;
					
			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_excel", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		}
		else if(exportItem.getFormat() == 7) // xml
		{
			String xmlName = prefix + ".xml";

				XmlParameter xmlV = new XmlParameter();
				xmlV.setOnlyData(task.isOnlyDataV);
				xmlV.setSchemaFile(task.xsdFileV);
				succ = exportToXml(sheetName, resultDir,
					xmlName, xmlV);

			setSucc(7, succ);
			if(succ)
			{
				if(!runTask.getIsSubBurstingTask())
					((PublishRptTask)runTask).getResultFiles().addFormat(7);

				fileInfo.addFormat(7);
			}
			else
				runTask.hasErrorToVersion = true;

			runTask.addDetailInfos(sheetName, "jrs.to_version", "jrs.to_version_xml", succ ? 1: 0, succ ? "-1" : lastException.getMessage(), false);
		}
	}

    /**
     * Streams the HTML body to out instead of writing a file; like the other helpers it never
     * throws for engine failures, recording them in lastException and the task's errors and
     * returning false.
     */
    protected boolean exportHtmlBodyToStream(ExportInfo info, OutputStream out, HtmlParameter htmlParmArg, String htmlExportPathArg) throws Exception
    {
            boolean succ = false;
            long start = System.currentTimeMillis();
            try
            {
                    succ = reportEngine.exportHtmlBodyToStream(info, out, htmlParmArg, htmlExportPathArg);

                    if(!succ)
                    {
                    	runTask.brokenAllSucc();
                        runTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
                        lastException = new RptServerException(600017, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
                    }
                    else{
                    	runTask.brokenAllFailure();
                    }
                    ServiceLogger.logDebug(6600060,
                            new Object[]{exportedName, runTask._rpt,
                            String.valueOf(htmlParmArg.isExportAppletChart()),
                            String.valueOf(htmlParmArg.IsExportToMultiFiles()),
                            String.valueOf(htmlParmArg.hasHyperlink()),
                            String.valueOf(htmlParmArg.hasPageNumber()),
                            String.valueOf(htmlParmArg.isNoMargin()),
                            String.valueOf(htmlParmArg.isDhtml()),
                            String.valueOf(htmlParmArg.isIncludeDrillDownFile()),
                            String.valueOf(htmlParmArg.isTableFormatHtml()),
                            String.valueOf(htmlParmArg.isAbsoluteFontSize()),
                            String.valueOf(htmlParmArg.getBrowserType()),
                            String.valueOf(htmlParmArg.getResolution()),
                            String.valueOf(htmlParmArg.getOverflowType()),
                            reportEngine}, 6);
            }
            catch(Exception e)
            {
                    if(e instanceof RemoteException)
                            runTask.processRemoteException((RemoteException)e);
                    lastException = e;
                    runTask.appendError(SchdTools.getStackTraceString(e));
            }
            // Counted and timed on every path, including after a caught exception.
            formatCount++;
            exportTime += System.currentTimeMillis() - start;
            return succ;
    }
	/**
	 * Writes one HTML export, or starts an HTML pipeline when ifPipe is set, and returns whether
	 * the engine succeeded. Exceptions are caught and recorded in lastException and the task's
	 * errors, so a false return is the only failure signal.
	 */
	protected boolean exportToHtml(String sheetName, String htmOut, String htmFile, boolean ifPipe, boolean checkSharedTemp, HtmlParameter htmlParm) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int htmlType = runTask.toDiskHtmlType;
		// The sheet's HTML to-disk type counts as a disk export even when the current item does
		// not.
		boolean toDisk = toDiskExport || (htmlType == 1);
		// For type 1 the directory is a template filled with the catalog, report and sheet names
		// and created first; a remote bursting member resolves and creates it through the member
		// monitor and remote file service.
		if(htmlType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				htmOut = runTask.getMemberMonitor().getPathNameFromTemplate(htmOut, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(htmOut);
			}
			else
			{
				htmOut = FileNameFromTemplate.getPathNameFromTemplate(htmOut, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(htmOut);
			}
		}
		String htmlFileName = null;
		// The name always ends up with ".html", and multi-file output adds "_1" before it, so
		// "out.htm" becomes "out_1.html"; the "_1" name is the one checked by getValidFile.
		if(htmFile.endsWith(".html") || htmFile.endsWith(".htm"))
		{
			String tmp = CSUtil.removeExtName(htmFile);
			htmlFileName = tmp + ((htmlParm.IsExportToMultiFiles()) ? "_1" : "") + ".html";
		}
		else
			htmlFileName = htmFile + ((htmlParm.IsExportToMultiFiles()) ? "_1" : "") + ".html";
		String tmp = CSUtil.removeExtName(runTask.getValidFile(htmOut, htmlFileName, sheetName, toDisk));
		// For multi-file output the last two characters, the "_1" added above, are cut off again,
		// so exportedName names the report and not its first page.
		exportedName = (htmlParm.IsExportToMultiFiles()) ? tmp.substring(0, tmp.length() - 2) : tmp;
		exportedName += ".html";
		try
		{
			// The sheet's running record learns the HTML file name before the export starts.
			if(sheetName != null)
				runTask.runningRptSheets.addHtmFile(sheetName, exportedName);
			boolean isShared = false;
			// Whether the directory is shared temp space is only looked up for non-disk exports
			// that ask for the check; disk exports always pass false.
			if(checkSharedTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), htmOut).isShared();
			if(!ifPipe)
			{
				if(htmlParm.isDhtml())
					succ = reportEngine.exportToDhtml(isShared, exportedName, htmlParm);
				else
					succ = reportEngine.exportToHtml(isShared, exportedName, htmlParm);
			}
			else
			{
				// The pipeline gets the configured name with the open-pipeline command appended as
				// a query string.
				String params = htmFile + "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html";
				succ = reportEngine.htmlPipe(exportedName, params, runTask.getRunTaskId(), htmlParm);
				if(succ)
				{
					// After a started pipeline the runner listens for refreshes and registers
					// itself under the configured name as the source of the pipeline's file names
					// until exit() replaces it.
					reportEngine.addRefreshListener(runTask.getRunTaskId());
					runTask.getJRTaskManager().addPipelineFilenames(htmFile, this);
					reportEngine.getFilename(0);
				}
			}
			// A false result from the engine adds the engine's status and reason to the task
			// errors and keeps a matching exception for the detail record.
			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				// The configured path is mapped to the name actually written.
				runTask.addFiles(htmOut + htmFile, exportedName);
			}

			ServiceLogger.logEngine(6600060,
				new Object[]{
					exportedName, 
					runTask._rpt, String.valueOf(htmlParm.isExportAppletChart()),
					String.valueOf(htmlParm.IsExportToMultiFiles()),
					String.valueOf(htmlParm.hasHyperlink()),
					String.valueOf(htmlParm.hasPageNumber()),
					String.valueOf(htmlParm.isNoMargin()),
					String.valueOf(htmlParm.isDhtml()),
					String.valueOf(htmlParm.isIncludeDrillDownFile()),
					String.valueOf(htmlParm.isTableFormatHtml()),
					String.valueOf(htmlParm.isAbsoluteFontSize()),
					String.valueOf(htmlParm.getBrowserType()),
					String.valueOf(htmlParm.getResolution()),
					String.valueOf(htmlParm.getOverflowType()), 
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Same as the five-argument form without the shared temp check.
	 */
	protected boolean exportToPdf(String sheetName, String pdfDir, String pdfFile, PDFParameter pdfParm) throws Exception
	{
		return exportToPdf(sheetName, pdfDir, pdfFile, false, pdfParm);
	}

	/**
	 * Same flow as exportToHtml() for PDF: resolve and create the directory for to-disk type 1,
	 * choose the file name through getValidFile with ".pdf" included, export, and record the
	 * outcome; exceptions are recorded, not thrown.
	 */
	protected boolean exportToPdf(String sheetName, String pdfDir, String pdfFile, boolean checkTemp, PDFParameter pdfParm) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int pdfType = runTask.toDiskPdfType;
		boolean toDisk = (toDiskExport || (pdfType == 1));
		if(pdfType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				pdfDir = runTask.getMemberMonitor().getPathNameFromTemplate(pdfDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(pdfDir);
			}
			else
			{
				pdfDir = FileNameFromTemplate.getPathNameFromTemplate(pdfDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(pdfDir);
			}
		}
		// pdfExportFile keeps the chosen name so the caller can report it after a successful
		// export.
		pdfExportFile = runTask.getValidFile(pdfDir, CSUtil.includeExtName(pdfFile, ".pdf"), sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addPdfFile(sheetName, pdfExportFile);

			ServiceLogger.logDebug(6600046,
				new Object[]{
					pdfExportFile, runTask._rpt,
					String.valueOf(pdfParm.noMargin()),
					String.valueOf(pdfParm.isSimPrintMode()),
					String.valueOf(pdfParm.getImageCompressRatio()),
					String.valueOf(pdfParm.isTransparent()),
					String.valueOf(pdfParm.hasToc()),
					String.valueOf(pdfParm.hasDrill()),
					reportEngine}, 6);

			boolean isShared = false;
			// The shared temp lookup happens only for non-disk exports that ask for it.
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), pdfDir).isShared();
			// A false result is handled below the same way as in exportToHtml().
			succ = reportEngine.exportToPdf(isShared, pdfExportFile, pdfParm);
			
			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600134) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(pdfDir + pdfFile, pdfExportFile);
			}

			ServiceLogger.logDebug(6600047,
				new Object[]{
					pdfExportFile, runTask._rpt,
					String.valueOf(pdfParm.noMargin()),
					String.valueOf(pdfParm.isSimPrintMode()),
					String.valueOf(pdfParm.getImageCompressRatio()),
					String.valueOf(pdfParm.isTransparent()),
					String.valueOf(pdfParm.hasToc()),
					String.valueOf(pdfParm.hasDrill()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * PostScript export following the PDF flow; only the no-margin setting reaches the engine.
	 */
	protected boolean exportToPs(String sheetName, String psDir, String psFileName, PSParameter paramPs, boolean checkTemp) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int psType = runTask.toDiskPsType;
		boolean toDisk = (toDiskExport || (psType == 1));
		if(psType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				psDir = runTask.getMemberMonitor().getPathNameFromTemplate(psDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(psDir);
			}
			else
			{
				psDir = FileNameFromTemplate.getPathNameFromTemplate(psDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(psDir);
			}
		}
		psFile = runTask.getValidFile(psDir, CSUtil.includeExtName(psFileName, ".ps"), sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addPsFile(sheetName, psFile);

			ServiceLogger.logDebug(6600050,
				new Object[]{
					psFile, runTask._rpt,
					String.valueOf(paramPs.isNoMargin()),
					reportEngine}, 6);

			boolean isShared = false;
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), psDir).isShared();
			// The engine takes the no-margin flag instead of the whole parameter object.
			succ = reportEngine.exportToPS(isShared, psFile, paramPs.isNoMargin());

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600136) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(psDir + psFileName, psFile);
			}

			ServiceLogger.logDebug(6600051,
				new Object[]{
					psFile, runTask._rpt,
					String.valueOf(paramPs.isNoMargin()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Same as the five-argument form without the shared temp check.
	 */
	protected boolean exportToRtf(String sheetName, String rtfDir, String rtfFileName, RtfParameter paramRtf) throws Exception
	{
		return exportToRtf(sheetName, rtfDir, rtfFileName, paramRtf, false);
	}

	/**
	 * RTF export following the PDF flow; the chosen name is kept in rtfFile for the caller's
	 * detail record.
	 */
	protected boolean exportToRtf(String sheetName, String rtfDir, String rtfFileName, RtfParameter paramRtf, boolean checkTemp) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int rtfType = runTask.toDiskRtfType;
		boolean toDisk = (toDiskExport || (rtfType == 1));		
		if(rtfType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				rtfDir = runTask.getMemberMonitor().getPathNameFromTemplate(rtfDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(rtfDir);
			}
			else
			{
				rtfDir = FileNameFromTemplate.getPathNameFromTemplate(rtfDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(rtfDir);
			}
		}
		rtfFile = runTask.getValidFile(rtfDir, CSUtil.includeExtName(rtfFileName, ".rtf"), sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addRtfFile(sheetName, rtfFile);

			ServiceLogger.logDebug(6600052,
				new Object[]{
					rtfFile, runTask._rpt,
					String.valueOf(paramRtf.isNoMargin()),
					reportEngine}, 6);

			boolean isShared = false;
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), rtfDir).isShared();
			succ = reportEngine.exportToRtf(isShared, rtfFile, paramRtf);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600137) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(rtfDir + rtfFileName, rtfFile);
			}

			ServiceLogger.logDebug(6600053,
				new Object[]{
					rtfFile, runTask._rpt,
					String.valueOf(paramRtf.isNoMargin()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Both flags come from the constructor and only change versioned HTML output in
	 * addPipelineOutput().
	 */
	boolean txtCompress = false;
	boolean rtfFlow = false;
	/**
	 * Same as the five-argument form without the shared temp check.
	 */
	protected boolean exportToText(String sheetName, String textDir, String textFileName, TextParameter paramText) throws Exception
	{
		return exportToText(sheetName, textDir, textFileName, paramText, false);
	}

	/**
	 * Text export following the PDF flow, except that names ending in ".txt" or ".csv" are kept
	 * and any other name gets ".txt" through includeExtName.
	 */
	protected boolean exportToText(String sheetName, String textDir, String textFileName, TextParameter paramText, boolean checkTemp) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int txtType = runTask.toDiskTxtType;
		boolean toDisk = (toDiskExport || (txtType == 1));
		if(txtType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				textDir = runTask.getMemberMonitor().getPathNameFromTemplate(textDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(textDir);
			}
			else
			{
				textDir = FileNameFromTemplate.getPathNameFromTemplate(textDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(textDir);
			}
		}
		String textName = "";
		if(textFileName.endsWith(".txt") || textFileName.endsWith(".csv"))
			textName = textFileName;
		else
		{
			textName = CSUtil.includeExtName(textFileName, ".txt");
		}
		textFile = runTask.getValidFile(textDir, textName, sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addTextFile(sheetName, textFile);

			char delimiter = paramText.getDelimiter();
			// A tab task overwrites the delimiter of the passed parameter object itself, so its
			// caller sees the tab afterwards as well.
			if(runTask.isTab){
				delimiter = HttpUtil.decodeEsc("%09").charAt(0);// use tab as delimiter
				paramText.setDelimiter(delimiter);
			}

			ServiceLogger.logDebug(6600056,
				new Object[]{
					textFile, runTask._rpt,
					String.valueOf(paramText.isNormalTextFile()),
					String.valueOf(paramText.isRepeat()),
					String.valueOf(delimiter),
					String.valueOf(runTask.isTab),
					String.valueOf(paramText.isUseQuoteMark()),
					String.valueOf(paramText.isHasHeadFoot()),
					String.valueOf(paramText.isForWinExport()),
					String.valueOf(paramText.isCompress()),
					String.valueOf(paramText.getResolution()),
					String.valueOf(paramText.getUDCHWidth()),
					String.valueOf(paramText.getUDCHHeight()),
					reportEngine}, 6);

			boolean isShared = false;
			// The shared temp lookup happens only for non-disk exports that ask for it.
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), textDir).isShared();
			succ = reportEngine.exportToText(isShared, textFile, paramText);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600139) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}
			else
			{
				runTask.brokenAllFailure();
				runTask.addFiles(textDir + textFileName, textFile);
			}

			ServiceLogger.logDebug(6600057,
				new Object[]{
					textFile, runTask._rpt,
					String.valueOf(paramText.isNormalTextFile()),
					String.valueOf(paramText.isRepeat()),
					String.valueOf(delimiter),
					String.valueOf(runTask.isTab),
					String.valueOf(paramText.isUseQuoteMark()),
					String.valueOf(paramText.isHasHeadFoot()),
					String.valueOf(paramText.isForWinExport()),
					String.valueOf(paramText.isCompress()),
					String.valueOf(paramText.getResolution()),
					String.valueOf(paramText.getUDCHWidth()),
					String.valueOf(paramText.getUDCHHeight()),
					reportEngine}, 6);

		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Same as the five-argument form without the shared temp check.
	 */
	protected boolean exportToXml(String sheetName, String xmlDir, String xmlFileName, XmlParameter paramXml) throws Exception
	{
		return exportToXml(sheetName, xmlDir, xmlFileName, paramXml, false);
	}

	/**
	 * XML export following the PDF flow; the chosen name is kept in xmlFile for the caller's
	 * detail record.
	 */
	protected boolean exportToXml(String sheetName, String xmlDir, String xmlFileName, XmlParameter paramXml, boolean checkTemp) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int xmlType = runTask.toDiskXmlType;
		boolean toDisk = (toDiskExport || (xmlType == 1));		
		if(xmlType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				xmlDir = runTask.getMemberMonitor().getPathNameFromTemplate(xmlDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(xmlDir);
			}
			else
			{
				xmlDir = FileNameFromTemplate.getPathNameFromTemplate(xmlDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(xmlDir);
			}
		}
		xmlFile = runTask.getValidFile(xmlDir, CSUtil.includeExtName(xmlFileName, ".xml"), sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addXmlFile(sheetName, xmlFile);

			ServiceLogger.logDebug(6600054,
				new Object[]{
					xmlFile, runTask._rpt,
					String.valueOf(paramXml.isOnlyData()),
					paramXml.getSchemaFile(),
					reportEngine}, 6);

			boolean isShared = false;
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), xmlDir).isShared();
			succ = reportEngine.exportToXML(isShared, xmlFile, paramXml);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600138) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}
			else
			{
				runTask.brokenAllFailure();
				runTask.addFiles(xmlDir + xmlFileName, xmlFile);
			}

			ServiceLogger.logDebug(6600055,
				new Object[]{
					xmlFile, runTask._rpt,
					String.valueOf(paramXml.isOnlyData()),
					paramXml.getSchemaFile(),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Same as the five-argument form without the shared temp check.
	 */
	protected boolean exportToXls(String sheetName, String xlsDir, String xlsFileName, ExcelParameter excelParam) throws Exception
	{
		return exportToXls(sheetName, xlsDir, xlsFileName, excelParam, false);
	}

	/**
	 * Excel export following the PDF flow; the chosen name is kept in xlsFile for the caller's
	 * detail record.
	 */
	protected boolean exportToXls(String sheetName, String xlsDir, String xlsFileName, ExcelParameter excelParam, boolean checkTemp) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		int xlsType = runTask.toDiskXlsType;
		boolean toDisk = (toDiskExport || (xlsType == 1));		
		if(xlsType == 1)
		{
			if(runTask.getIsSubBurstingTask() && !runTask.getIsLocalSubTask())
			{
				xlsDir = runTask.getMemberMonitor().getPathNameFromTemplate(xlsDir, runTask.catName, runTask.rptName, sheetName);
				runTask.getFileService().mkdirs(xlsDir);
			}
			else
			{
				xlsDir = FileNameFromTemplate.getPathNameFromTemplate(xlsDir, runTask.catName, runTask.rptName, sheetName);
				SchdTools.mkdirs(xlsDir);
			}
		}
		xlsFile = runTask.getValidFile(xlsDir, CSUtil.includeExtName(xlsFileName, ".xls"), sheetName, toDisk);
		try
		{
			if(sheetName != null)
				runTask.runningRptSheets.addExcelFile(sheetName, xlsFile);

			ServiceLogger.logDebug(6600048,
				new Object[]{
					xlsFile, runTask._rpt,
					String.valueOf(excelParam.getWordWrapType()),
					String.valueOf(excelParam.isBiff8()),
					String.valueOf(excelParam.isExportShape()),
					reportEngine}, 6);

			boolean isShared = false;
			if(checkTemp && !toDisk)
					isShared = runTask.getJRTaskManager().getResourceManager().
							getPathInfo(runTask.getUid(), xlsDir).isShared();
			succ = reportEngine.exportToXls(isShared, xlsFile, excelParam);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600135) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}
			else
			{
				runTask.brokenAllFailure();
				runTask.addFiles(xlsDir + xlsFileName, xlsFile);
			}

			ServiceLogger.logDebug(6600049,
				new Object[]{
					xlsFile, runTask._rpt,
					String.valueOf(excelParam.getWordWrapType()),
					String.valueOf(excelParam.isBiff8()),
					String.valueOf(excelParam.isExportShape()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Prints the run on the task's printer and records the outcome; the status text is set even
	 * when printing is turned off and the method returns early.
	 */
	protected void exportToPrint(ExportItem exportItem) throws RemoteException, TaskCanceledException
	{
		runTask.setStatus("Export to Print");
		long start = System.currentTimeMillis();
		if(!runTask.ifPrint)
			return;
		String comm = reportEngine.getCom();
		String err = " report=" + runTask._rpt +
						" catalog=" + runTask.cat +
						" paramFile=" + runTask.paramFile +
						" whereClause=" + runTask.whereClause +
						" namedWherePortion=" + runTask.namedWherePortion +
						" wherePortion=" + runTask.wherePortion +
						" Communicator=" + comm +
						" printer=" + runTask.printer +
						" useJDK= " + runTask.useJDK +
						" printAttr=" + runTask.printAttr +
						" jrengine=" + reportEngine;
		// A failed detail record is written before printing and a second one with the outcome
		// after it.
		runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer", 0, err, true);
		ServiceLogger.logDebug(6600063,
			new Object[]{
				runTask._rpt,
				runTask._cat,
				runTask.paramFile,
				runTask.whereClause,
				runTask.namedWherePortion,
				runTask.wherePortion,
				comm,
				runTask.printer,
				String.valueOf(runTask.useJDK),
				runTask.printAttr,
				reportEngine}, 6);
		boolean printResult = true;
		// With useJDK at -1 the engine's plain print call is used and the result is taken as
		// success; any other value uses the attribute-based call, whose boolean is the result.
		if(runTask.useJDK == -1)
		{
			reportEngine.print(reportEngine.getReportName(), runTask.printer);
		}
		else
		{
			printResult = reportEngine.printReportJDK14(reportEngine.getReportName(),
				runTask.printAttr, runTask.customMedias,
				runTask.printer);
		}
		ServiceLogger.logDebug(6600064,
			new Object[]{
				runTask._rpt,
				runTask._cat,
				runTask.paramFile,
				runTask.whereClause,
				runTask.namedWherePortion,
				runTask.wherePortion,
				comm,
				runTask.printer,
				String.valueOf(runTask.useJDK),
				runTask.printAttr,
				reportEngine}, 6);

		// The print outcome is reported under its own flag number in the task.
		setSucc(18, printResult);
		if(printResult)
			runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer", 1, err, true);
		else
		{
			runTask.appendError(JSvrResource.getDebug(6600145) + ": " + printResult + "\n " + reportEngine.getPrintReason());
			runTask.addDetailInfos(runTask._rpt, "jrs.to_printer", "Printer",  0, err, true);
		}
		exportTime += System.currentTimeMillis() - start;
	}

    /**
     * Sends the run as a fax, either through the engine directly or through the configured fax
     * server; any failure is recorded and rethrown wrapped in an Exception, which makes export()
     * skip the remaining items.
     */
    protected void exportToFax(ExportItem exportItem) throws Exception
    {
        if(runTask.isToFax)
        {
            runTask.setStatus("Export to Fax");
            String err = " report=" + runTask._rpt +
                            " catalog=" + runTask._cat +
                            " faxNumber=" + runTask.toFaxNum +
                            " toFax=" + runTask.faxTo +
                            " faxSubject=" + runTask.faxSubject +
                            " faxQuality=" + runTask.faxQuality;
    
            Vector file = new Vector();
            try{
				Calendar c = Calendar.getInstance();
				// The date is written month/day/year with Calendar's zero-based month raised by
				// one, so a month value of 0 gives "1".
				runTask.faxDate = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/" + c.get(Calendar.YEAR);
				JRConfigurationFax cfgFax = new JRConfigurationFax();
                // The fax configuration decides between direct sending and a fax server connection
                // built from its host, port, account, timeout and retry settings.
                if(!cfgFax.viaFaxServer())
                {
					reportEngine.sendFax(runTask.faxQuality, 
							runTask.isFaxIncludeCover,
							runTask.toFaxNum, runTask.faxTo,
						runTask.faxFrom, runTask.faxFromCompanyName,
						runTask.faxFromPhone, runTask.faxDate,
						runTask.faxSubject, runTask.faxComments,
						runTask.faxIsUrgent, runTask.faxIsForReview,
						runTask.faxNeedComment, runTask.faxNeedReply);
                }
                else{
                	JRFaxServerInfo svrInfo = new JRFaxServerInfo(
                			cfgFax.getServerIP(), cfgFax.getServerPort(),
                			cfgFax.getUserID(), cfgFax.getPassword(),
                			runTask.toFaxNum, cfgFax.getUserName(),
                			cfgFax.getTimeOut(), cfgFax.getMaxRetries(),
                			cfgFax.getSpecParameters());
                	JRCoverInfo coverInfo = null;
                	// A cover page is only built when the task asks for one; otherwise null is
                	// passed to the fax server export.
                	if(runTask.isFaxIncludeCover)
                		coverInfo = new JRCoverInfo(runTask.faxFrom, 
                			runTask.faxTo, runTask.faxFromCompanyName,
                			runTask.faxFromPhone, runTask.faxDate, 
                			runTask.faxSubject, runTask.faxComments, 
                			runTask.faxIsUrgent, runTask.faxIsForReview,
                			runTask.faxNeedComment, runTask.faxNeedReply);
                	reportEngine.getReportName();
                	reportEngine.exportToFaxServer(cfgFax.getConnector(),
                			svrInfo, coverInfo);
                }
				runTask.addDetailInfos(runTask._rpt, "jrs.to_fax", "Fax", 1, err, true);
				setSucc(23, true);
            }
            catch(Throwable e)
            {
                runTask.setErrorId(true);
                runTask.appendError(e.getMessage());
                err += (" exception=" + e.getMessage());
                runTask.addDetailInfos(runTask._rpt, "jrs.to_fax", "Fax", 0, err, true);
                setSucc(23, false);
                // Throwable is caught so errors are recorded too, then wrapped because the method
                // may throw only Exception.
                throw new Exception(e);
            }
        }
    }

	/**
	 * Mails the run for a publish task that has e-mail turned on; failures set the task's error
	 * flag and text and are rethrown, and the mail results are always stored on the record.
	 */
	protected void exportToEmail() throws Exception
	{
		PublishRptTask task = (PublishRptTask)runTask;
		if(!task.isToEmail)
			return;
		// a bursting task without e-mail recipients sends nothing
		if(task.getIsSubBurstingTask() && emailRecipients.length() == 0)
			return;
		task.setStatus("Export to Email");
		JRCompletedPublishRecord exportRecord =
			new JRCompletedPublishRecord("jrs.to_mail", task.toMailResults, null);
		try
		{
			boolean v = task.isToMailHtml || 
					   				 task.isToMailXml  ||  
					   				 task.isToMailPdf  ||
					   				 task.isToMailPs   || 
					   				 task.isToMailText || 
					   				 task.isToMailRtf || 
					     task.isToMailNormalText ||
					     task.isToMailExcel;
				boolean binary = v || task.isToMailRst;
	
				sendMail(task);
				setSucc(17, true);
		}
		catch(Exception e)
		{
			task.setErrorId(true);
			task.appendError(e.getMessage());
			setSucc(17, false);
			// The failure propagates so runReport() records it as the sheet's error.
			throw e;
		}
		finally
		{
			// sendMail() replaces toMailResults with a new vector, so the record is given the
			// vector that exists after sending.
			exportRecord.setResults(task.toMailResults);
		}
	}

	/**
	 * Builds the context for mail exports: each mail setting becomes index i, and each of its 12
	 * format slots with a non-zero precision becomes an export item with that precision. A failure
	 * while reading the mail settings leaves the list with what was gathered so far.
	 */
	private ExportContext createMailContext(ExportContext logicalProvider, PublishRptTask task)
	{
		Vector mails = new Vector();
		try{
			// A multi-mail task yields one mail setting; otherwise each recipient in
			// mailRecipients yields one.
			if(task.sendMultiMail && task.multiMailInfo != null )
				mails.add(task.getMailInformation(CSUtil.parseQuery(task.mailProp), task.pref));
			else if(task.mailRecipients.size() > 0)
			{
                for (int i = 0; i < task.mailRecipients.size(); i++)
                    mails.add(task.getMailInformation(((JRMail)task.mailRecipients.elementAt(i)).toProperties(null),task.pref));
			}
		}catch(Exception ex){ /* ignored */ }
        ExportAdvisor mailAdvisor = new ExportAdvisor();
        ExportContext mailCtx = new ExportContext(logicalProvider);
        for(int i = 0; i < mails.size(); i++)
        {
            MailInformation mail = (MailInformation)mails.get(i);
            for(int j = 0; j < 12; j++)
            {
                int precise = mail.getPrecise(j);
                if(precise != 0)
                {
                    ExportItem exportItem = mailAdvisor.addExportItem(i,j);
                    exportItem.setPrecision(precise);
                }
            }
        }
		// The mail advisor, filled only here, sets up the context it returns.
		mailAdvisor.initContext(mailCtx);
        return mailCtx;
	}
	
	/**
	 * Sends the run by e-mail: either one multi-mail export, or one mail per recipient in order.
	 * The first failing recipient is recorded and rethrown, so later recipients are not sent.
	 */
	protected void sendMail(PublishRptTask task) throws Exception
	{
		ServiceLogger.logDebug(6600105,
			new Object[]{task._rpt, task._cat, task.paramFile, task.namedWherePortion, task.wherePortion}, 6);
		// Results start empty for each call.
		task.toMailResults = new Vector();
		String sheetName = reportEngine.getReportName();
		if(task.sendMultiMail && task.multiMailInfo != null)
		{
			try
			{
				MailInformation mail = task.getMailInformation(CSUtil.parseQuery(task.mailProp), task.pref);
				task.setMailFileNames(mail, sheetName);
					reportEngine.exportToMultiMail(task.mailProp,
														mail);
				task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail : "
					+ task.getMailFormats(mail), 1,
													"From:" + mail.getMailFrom()
						+ "; To:" + mail.getMailTo()
						+ "; Subject:" + mail.getSubject(), true);
			}catch(Exception e)
			{
				task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail",  0, "Exception : " + e.getMessage(), true);
				throw e;
			}
		}
		else if(task.mailRecipients.size() > 0)
		{
			for (int i = 0; i < task.mailRecipients.size(); i++)
			{
				JRMail mail = (JRMail) task.mailRecipients.elementAt(i);
				// Each recipient's properties are added to the task under a numbered heading, e.g.
				// "\r\nmail0:" for the first.
				String props = "\r\nmail" + i + ":";
				Properties mailProp = mail.toProperties(null);
				// bursting sends to the recipients of the current data block
				if(task.getIsSubBurstingTask())
					mailProp.put("jrs.mailto", emailRecipients);

				MailInformation mailInfo = task.getMailInformation(mailProp, task.pref);
				task.addProperties(props);
				try{
					// A recipient whose mail settings cannot be built is skipped without a detail
					// record.
					if (mailInfo != null)
					{
						task.setMailFileNames(mailInfo, sheetName);
						reportEngine.exportToMail(mailInfo);
						task.addDetailInfos(task._rpt, "jrs.to_mail", 
							"To Mail : " + task.getMailFormats(mailInfo), 1, 
							"From:" + mailInfo.getMailFrom()
								+ "; To:" + mailInfo.getMailTo()
									+ "; Subject:" + mailInfo.getSubject(), true);
	
					}
				}catch(Exception e)
				{
					task.addDetailInfos(task._rpt, "jrs.to_mail", "To Mail",  0, "Exception : " + e.getMessage(), true);
					throw e;
				}
			}
		}
		ServiceLogger.logDebug(6600106,
			new Object[]{task._rpt, task._cat, task.paramFile, task.namedWherePortion, task.wherePortion}, 6);
	}
	
	private boolean ftpPdf(String pdfDir, String pdfFile, PDFParameter pdfParam)
	throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		// When the name has no extension, the extension is added to the file name used for export.
		if(!pdfFile.endsWith(".pdf"))
			pdfFile += ".pdf";
		String fullPath = pdfDir + pdfFile;
		// In bursting mode the FTP files are always written as shared output.
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			ServiceLogger.logDebug(6600046,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(pdfParam.noMargin()),
					String.valueOf(pdfParam.isSimPrintMode()),
					String.valueOf(pdfParam.getImageCompressRatio()),
					String.valueOf(pdfParam.isTransparent()),
					String.valueOf(pdfParam.hasToc()),
					String.valueOf(pdfParam.hasDrill()),
					reportEngine}, 6);
			succ = reportEngine.exportToPdf(isShared, fullPath, pdfParam);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600134) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				// The directory plus the given name is recorded as mapped to the full path
				// written.
				runTask.addFiles(pdfDir + pdfFile, fullPath);
			}

			ServiceLogger.logDebug(6600047,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(pdfParam.noMargin()),
					String.valueOf(pdfParam.isSimPrintMode()),
					String.valueOf(pdfParam.getImageCompressRatio()),
					String.valueOf(pdfParam.isTransparent()),
					String.valueOf(pdfParam.hasToc()),
					String.valueOf(pdfParam.hasDrill()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one HTML or DHTML file for FTP at htmlDir plus the adjusted name; like the other FTP
	 * helpers it catches failures, records them in lastException and the task errors, and returns
	 * false.
	 */
	private boolean ftpHtml(String htmlDir, String htmlName, HtmlParameter htmlParam) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		String htmlFile = htmlName;
		// replace .htm by .html, or add .html when there is no extension
		if(htmlName.endsWith(".htm"))
		{
			String tmp = CSUtil.removeExtName(htmlName);
			htmlFile = tmp + ".html";
		}
		else if(!htmlName.endsWith(".html"))
		{
			htmlFile += ".html";
		}
		String fullPath = htmlDir + htmlFile;
		// In bursting mode the FTP files are always written as shared output.
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			if(htmlParam.isDhtml())
			{
				succ = reportEngine.exportToDhtml(isShared, fullPath, htmlParam);
			}
			else
				succ = reportEngine.exportToHtml(isShared, fullPath, htmlParam);
			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(htmlDir + htmlName, fullPath);
			}
			ServiceLogger.logDebug(6600060,
				new Object[]{fullPath, runTask._rpt,
				String.valueOf(htmlParam.isExportAppletChart()),
				String.valueOf(htmlParam.IsExportToMultiFiles()),
				String.valueOf(htmlParam.hasHyperlink()),
				String.valueOf(htmlParam.hasPageNumber()),
				String.valueOf(htmlParam.isNoMargin()),
				String.valueOf(htmlParam.isDhtml()),
				String.valueOf(htmlParam.isIncludeDrillDownFile()),
				String.valueOf(htmlParam.isTableFormatHtml()),
					String.valueOf(htmlParam.isAbsoluteFontSize()),
				String.valueOf(htmlParam.getBrowserType()),
				String.valueOf(htmlParam.getResolution()),
				String.valueOf(htmlParam.getOverflowType()), reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one PostScript file for FTP, adding ".ps" when the name lacks it, e.g. "r" becomes
	 * "r.ps".
	 */
	private boolean ftpPs(String psDir, String psFileName, PSParameter paramPs) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		if(!psFileName.endsWith(".ps"))
			psFileName += ".ps";
		String fullPath = psDir + psFileName;
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			ServiceLogger.logDebug(6600050,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramPs.isNoMargin()),
					reportEngine}, 6);

			succ = reportEngine.exportToPS(isShared, fullPath, paramPs.isNoMargin());

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600136) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(psDir + psFileName, fullPath);
			}
			ServiceLogger.logDebug(6600051,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramPs.isNoMargin()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one RTF file for FTP, adding ".rtf" when the name lacks it.
	 */
	private boolean ftpRtf(String rtfDir, String rtfFileName, RtfParameter paramRtf) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
			if(!rtfFileName.endsWith(".rtf"))
				rtfFileName += ".rtf";
		String fullPath = rtfDir + rtfFileName;
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			ServiceLogger.logDebug(6600052,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramRtf.isNoMargin()),
					reportEngine}, 6);

			succ = reportEngine.exportToRtf(isShared, fullPath, paramRtf);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600137) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(rtfDir + rtfFileName, fullPath);
			}

			ServiceLogger.logDebug(6600053,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramRtf.isNoMargin()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one text file for FTP, adding ".txt" when the name lacks it, e.g. "report" becomes
	 * "report.txt".
	 */
	private boolean ftpText(String textDir, String textFileName, TextParameter paramText) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		if(!textFileName.endsWith(".txt"))
			textFileName += ".txt";
		String fullPath = textDir + textFileName;
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			char delimiter = paramText.getDelimiter();
			// The tab character is only used to log whether the delimiter is a tab; the parameter
			// is not changed here.
			char tab = HttpUtil.decodeEsc("%09").charAt(0);
			ServiceLogger.logDebug(6600056,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramText.isNormalTextFile()),
					String.valueOf(paramText.isRepeat()),
					String.valueOf(delimiter),
					String.valueOf(delimiter == tab),
					String.valueOf(paramText.isUseQuoteMark()),
					String.valueOf(paramText.isHasHeadFoot()),
					String.valueOf(paramText.isForWinExport()),
					String.valueOf(paramText.isCompress()),
					String.valueOf(paramText.getResolution()),
					String.valueOf(paramText.getUDCHWidth()),
					String.valueOf(paramText.getUDCHHeight()),
					reportEngine}, 6);
			succ = reportEngine.exportToText(isShared, fullPath, paramText);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600139) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}
			else
			{
				runTask.brokenAllFailure();
				runTask.addFiles(textDir + textFileName, fullPath);
			}
			ServiceLogger.logDebug(6600057,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramText.isNormalTextFile()),
					String.valueOf(paramText.isRepeat()),
					String.valueOf(delimiter),
					String.valueOf(delimiter == tab),
					String.valueOf(paramText.isUseQuoteMark()),
					String.valueOf(paramText.isHasHeadFoot()),
					String.valueOf(paramText.isForWinExport()),
					String.valueOf(paramText.isCompress()),
					String.valueOf(paramText.getResolution()),
					String.valueOf(paramText.getUDCHWidth()),
					String.valueOf(paramText.getUDCHHeight()),
					reportEngine}, 6);

		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one XML file for FTP, adding ".xml" when the name lacks it.
	 */
	private boolean ftpXml(String xmlDir, String xmlFileName, XmlParameter paramXml) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		if(!xmlFileName.endsWith(".xml")){
			xmlFileName += ".xml";
		}
		String fullPath = xmlDir + xmlFileName;
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			ServiceLogger.logDebug(6600054,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramXml.isOnlyData()),
					paramXml.getSchemaFile(),
					reportEngine}, 6);
			succ = reportEngine.exportToXML(isShared, fullPath, paramXml);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600138) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(xmlDir + xmlFileName, fullPath);
			}

			ServiceLogger.logDebug(6600055,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(paramXml.isOnlyData()),
					paramXml.getSchemaFile(),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Writes one Excel file for FTP, adding ".xls" when the name lacks it.
	 */
	private boolean ftpExcel(String xlsDir, String xlsFileName, ExcelParameter excelParam) throws Exception
	{
		long start = System.currentTimeMillis();
		boolean succ = false;
		if(!xlsFileName.endsWith(".xls")){
			xlsFileName += ".xls";
		}
		String fullPath = xlsDir + xlsFileName;
		boolean isShared = runTask.getIsSubBurstingTask();
		try
		{
			ServiceLogger.logDebug(6600048,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(excelParam.getWordWrapType()),
					String.valueOf(excelParam.isBiff8()),
					String.valueOf(excelParam.isExportShape()),
					reportEngine}, 6);
			succ = reportEngine.exportToXls(isShared, fullPath, excelParam);

			if(!succ)
			{
				runTask.brokenAllSucc();
				runTask.appendError(JSvrResource.getDebug(6600135) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011, new String[]{reportEngine.getStatus(), reportEngine.getReason()}, null);
			}else{
				runTask.brokenAllFailure();
				runTask.addFiles(xlsDir + xlsFileName, fullPath);
			}

			ServiceLogger.logDebug(6600049,
				new Object[]{
					fullPath, runTask._rpt,
					String.valueOf(excelParam.getWordWrapType()),
					String.valueOf(excelParam.isBiff8()),
					String.valueOf(excelParam.isExportShape()),
					reportEngine}, 6);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				runTask.processRemoteException((RemoteException)e);
			lastException = e;
			runTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount++;
		exportTime += System.currentTimeMillis() - start;
		return succ;
	}

	/**
	 * Builds the FTP file name: in bursting mode it is always the block's catalog name; otherwise,
	 * for a non-null path, the name-without-extension that CSUtil gives for the path is put in
	 * front of fullFile with "_" between.
	 */
	private String uniqueName(String path, String fullFile) 
	{
	    if(runTask.getIsSubBurstingTask())
	        return catalogName;
	    
	    if(path != null)
		{
			char fsep = File.separatorChar;
			// Separators are converted to the local one first, e.g. on a "/" system "a\b" becomes
			// "a/b".
			String normalized;
			if(fsep == '/')
				normalized = path.replace('\\', fsep);
			else
				normalized = path.replace('/', fsep);
			
			fullFile = CSUtil.getNameWithoutExt(normalized) + "_" + fullFile;	
		}
		
		return fullFile;
	}
	
	/**
	 * Stages the formats of one FTP exporter in a local folder for later upload. The exporter is
	 * found by the item's additive key, and an unknown key exports nothing. Each format's success
	 * is ANDed into the task's FTP success and gets its own detail record.
	 */
	private void ftpExport(ExportItem exportItem) throws Exception
	{
		PublishRptTask task = (PublishRptTask)runTask;
		if( !task.isToFtp)
			return;
		task.setStatus("Export to FTP");
		int index = 0;
		String sheetName = reportEngine.getReportName();
		
		String id = exportItem.getAdditiveKey();
		FTPExporter exporter = (FTPExporter)task.ftpExporters.get(id);
		if(exporter == null)
			return;
		
		FTPFormatInfo fmtInfo = exporter.getFmtInfo();
		String path = exporter.getLocalPath();
		// The detail records name the exporter's first connection as host:port.
		String server = exporter.getConnInfo(0).getHost() + ":" + exporter.getConnInfo(0).getPort();
		// The local staging folder is created once per exporter and ends with a separator, so file
		// names can be appended directly.
		if(path == null)
		{
			path = FTPUtils.getUniquePath();
			if(!path.endsWith(File.separator))
				path = path + File.separator;
			exporter.setLocalPath(path);			
		}
		
		if(fmtInfo.isToFTPRst())
			exportRst();
			
		if(fmtInfo.isToFTPPdf())
		{
			String pdfFile = fmtInfo.getPdfFileName();
			
			// Without a configured name the file is named from the report; a configured name still
			// gets the sheet name added when the task runs more than one report, so sheets do not
			// overwrite each other.
			if(pdfFile == null || pdfFile.length() == 0)
				pdfFile = uniqueName(task.rpt, sheetName + ".pdf");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				pdfFile = uniqueName(pdfFile, sheetName + ".pdf");
					
			boolean succ = ftpPdf(path, pdfFile, fmtInfo.getPdfParameter());
			// One failed format makes the task's FTP result false for good.
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_PDFFILE"), succ ? 1 : 0, "", false);
		}
		
		if(fmtInfo.isToFTPHtml())
		{
			String htmFileV = fmtInfo.getHtmlFileName();
			String fullFile;
			if(htmFileV == null || htmFileV.length() == 0)
				htmFileV = uniqueName(task.rpt, sheetName + ".html");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				htmFileV = uniqueName(htmFileV, sheetName + ".html");
					
			boolean succ = ftpHtml(path, htmFileV, fmtInfo.getHtmlParameter());
			fullFile = path + htmFileV;
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_HTMLFILE"), succ ? 1 : 0, "", false);

		}
		
		if(fmtInfo.isToFTPPs())
		{
			String psFileV = fmtInfo.getPSFileName();
			if(psFileV == null || psFileV.length() == 0)
				psFileV = uniqueName(task.rpt, sheetName + ".ps");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				psFileV = uniqueName(psFileV, sheetName + ".ps");
					
			boolean succ = ftpPs(path, psFileV, fmtInfo.getPSParameter());
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_PSFILE"), succ ? 1 : 0, "", false);
		}
		
		if(fmtInfo.isToFTPRtf())
		{
			String rtfFileV = fmtInfo.getRtfFileName();
			if(rtfFileV == null || rtfFileV.length() == 0)
				rtfFileV = uniqueName(task.rpt, sheetName + ".rtf");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				rtfFileV = uniqueName(rtfFileV, sheetName + ".rtf");
					
			boolean succ = ftpRtf(path, rtfFileV, fmtInfo.getRtfParameter());
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_RTFFILE"), succ ? 1 : 0, "", false);
		}
		
		if(fmtInfo.isToFTPText())
		{
			String textFileV = fmtInfo.getTextFileName();
			if(textFileV == null || textFileV.length() == 0)
				textFileV = uniqueName(task.rpt, sheetName + ".txt");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				textFileV = uniqueName(textFileV, sheetName + ".txt");
					
			boolean succ = ftpText(path, textFileV, fmtInfo.getTextParameter());
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + (fmtInfo.isNormalText() ? JSvrResource.getMessage("MAILFORMAT_PLAINTXT") : JSvrResource.getMessage("MAILFORMAT_SDFTEXT")), succ ? 1 : 0, "", false);
		}
		
		if(fmtInfo.isToFTPXml())
		{
			String xmlFileV = fmtInfo.getXmlFileName();
			if(xmlFileV == null || xmlFileV.length() == 0)
				xmlFileV = uniqueName(task.rpt, sheetName + ".xml");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				xmlFileV = uniqueName(xmlFileV, sheetName + ".xml");
					
			boolean succ = ftpXml(path, xmlFileV, fmtInfo.getXmlParameter());
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_XMLFILE"), succ ? 1 : 0, "", false);
		}

		if(fmtInfo.isToFTPExcel())
		{
			String excelFileV = fmtInfo.getExcelFileName();
			if(excelFileV == null || excelFileV.length() == 0)
				excelFileV = uniqueName(task.rpt, sheetName + ".xls");
			else if(task.runRptNames != null && task.runRptNames.length > 1)
				excelFileV = uniqueName(excelFileV, sheetName + ".xls");
					
			boolean succ = ftpExcel(path, excelFileV, fmtInfo.getExcelParameter());
			task.ftpSuccess &= succ;
			task.addDetailInfos(sheetName, "jrs.to_FTP", "FTP(" + server + "): " + JSvrResource.getMessage("MAILFORMAT_XLSFILE"), succ ? 1 : 0, "", false);
		}
	}

	/**
	 * Frees the engine, telling it whether the run finished and whether it ended without error;
	 * engineExited takes the finished value. A remote failure is only logged and leaves
	 * engineExited as it was.
	 */
	public void engineExit(boolean finished, boolean isError)
	{
		try{
			if(reportEngine != null)
				reportEngine.free(finished, !isError);
			engineExited = finished;
		}catch(RemoteException ex){ 
				ServiceLogger.logError(ex);
		}
	}
	
	/**
	 * Ends this runner's use of the engine and the task; a non-bursting result first tells the
	 * bursting executor its block is done. After this, methods that use the engine or the task
	 * must not be called.
	 */
	private void free()
	{
		if(runTask.getIsNonBurstingResult())
			runTask.getBurstingExecutor().runBurstingDataBlockFinished(dataBlockId);
		reportEngine = null;
		runTask = null;		
	}

	/**
	 * The engine writes the result file itself.
	 */
	private void exportRst() throws Exception
	{
		reportEngine.exportRST();
	}
	private void exportRsd() throws Exception
	{
		reportEngine.exportRSD();
	}

	/**
	 * Passes the outcome to the task under the given flag number.
	 */
	protected void setSucc(int succ_id, boolean flag)
	{
		runTask.setSucc(succ_id, flag);
	}
	public boolean isPipeLineFinished(){ return pipeFinished;}
	/**
	 * Closes a finished HTML pipeline once. The runner registered under the HTML name is replaced
	 * by a snapshot holding the engine's file names, last page, run name and port and temp paths,
	 * so the pages stay reachable after the engine is freed.
	 */
	public void exit(){
		if(!pipeFinished)
		{
			pipeFinished = true;
			String htmName = runTask.getRunningReportSheets().getHtmName(reportSheet);
			runTask.getJRTaskManager().removePipelineFilenames(htmName);
			
			try{
				// The file names and last page must be read while the engine is still alive,
				// before engineExit() and free() in the finally block.
				HashMap filenames = getFilenames();
				String lastPage= getLastPage(); 
				HtmlPipeFileNamesImpl impl = new HtmlPipeFileNamesImpl(reportEngine.isLocal(),
																	   runTask.getRunName(),
																	   runTask.getRunPort(),
																	   filenames, lastPage);
				impl.setTempPaths(isSharedTemp(), getReportEngine().getTempPath(),
						runTask.htmDir);
				runTask.getJRTaskManager().addPipelineFilenames(htmName, impl);
			}catch(RemoteException ex){ ServiceLogger.logError(ex);
			}finally{
				// Release happens even when reading the snapshot failed.
				engineExit(false, false);
				free();
			}			
		}
	}

	public void stopExec(boolean error)
	{
		// A stopped pipeline counts as finished, so a later exit() does nothing.
		if(isHtmlPipeLine())
			pipeFinished = true;
		// first argument marks the engine as finished, second whether it stopped with an error
		engineExit(true, error);
		if(isHtmlPipeLine())
		{
			String htmName = runTask.getRunningReportSheets().getHtmName(reportSheet);
			runTask.getJRTaskManager().removePipelineFilenames(htmName);
		}
	}

	public void stopReport()
	{
	}

	/**
	 * Only refresh type 0 is tracked; it lets canAutoRefresh() return true until
	 * setRefreshed(true).
	 */
	public void exportRefreshed(int type)
	{
		if(type == 0)
			pdfRefreshed = true;
	}

	public void exportFault(Throwable t)
	{
	}

	/**
	 * Returns null when the remote call fails.
	 */
	public HashMap getFilenames()
	{
		try{
			return reportEngine.getFilenames();
		}catch(RemoteException ex){ ServiceLogger.logError(ex, 5); return null;}
	}

	public String getLastPage() throws RemoteException
	{
		return reportEngine.getLastPage();
	}
	public ReportEngine getReportEngine(){ return reportEngine;}
	public void setReportEngine(ReportEngine remoteObj){ reportEngine = remoteObj;}

	public String getReportSheet()
	{
		return reportSheet;
	}
	
	/**
	 * True when the last pass, or in bursting mode the current block, ended with an error.
	 */
	public boolean hasThrownError() { return lastError != null;}
	/**
	 * Reports false when the engine cannot be reached.
	 */
	public boolean isSharedTemp()
	{
		try{
			return reportEngine.isSharedTemp();
		}catch(RemoteException ex){ ServiceLogger.logError(ex, 5);}
		return false;
	}
	/**
	 * A finished pipeline always allows a refresh; otherwise only a refresh of type 0 that has not
	 * been taken yet does.
	 */
	public boolean canAutoRefresh(){ return pipeFinished || (pdfRefreshed && !refreshed);}
	/**
	 * False once free() has dropped the task.
	 */
	public boolean isHtmlPipeLine()
	{
		if(runTask != null)
			return runTask.isHtmlPipeLine();
		else
			return false;
	}
	public void setRefreshed(boolean flag){ refreshed = flag;}
	/**
	 * Returns null when the remote call fails.
	 */
	public String getFilename(int type) 
	{ 
		try{	
			return reportEngine.getFilename(type);
		}catch(RemoteException ex)
		{ 
			ServiceLogger.logError(ex, 5); 
		}
		return null;
	}

	public long getFormats()
	{
		return formatCount;
	 }

	public long getExportTime()
	{
		return exportTime;
	}
    
    /**
     * Sum of the run phases of all passes made by this runner.
     */
    public long getRunTime()
    {
        return runTime;
    }
    /**
     * Set from outside; when true, versioned output skips the RSD export.
     */
    boolean plsReportSet = false;
    public void setIsPlsReportSet(boolean value){ plsReportSet = value;}
}
