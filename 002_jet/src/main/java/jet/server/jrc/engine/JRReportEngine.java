/*
 * Wraps one report's ReportEngineAPI as an RMI remote object, so a server task can run that report
 * and then print, export, mail or fax its result. createEngine must come first: it admits the
 * queue element and fetches the API from the report set engine, and free ends the life cycle by
 * releasing the API and, for non-bursting reports, dequeuing the engine. Most operations check the
 * canceled flag before and after the engine call. The file exports write to a shared path
 * directly, or write to a local mapped path and then copy the output to the requested remote
 * location when the engine context is not local. htmlPipe stores the paged file list and temp
 * paths that getFilename, addRefreshListener and exportRefreshed use later, and the mail exports
 * record temp folders and files for deleteTempRstFile.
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

/*
 * Report Engine.
 *
 */
public class JRReportEngine extends UnicastRemoteObject
    implements ReportEngine,
        ExportFinishListener, ExportRefreshListener
{
    /** Internal reference to ReportEngineAPI in Report Engine */
    private ReportEngineAPI reportEngineAPI = null;
    /** Reference to Engine Context */
    private JREngineContext engineContext = null;
    /**
     * Source of the ReportEngineAPI that createEngine fetches, by report name or as the bursting
     * API.
     */
    private JRReportSetEngine reportSetEngine = null;
    /**
     * Set only at the end of free, from its argument, so the cancellation checks in this class
     * throw only after free(true, ...) has run.
     */
    private boolean canceled = false;
    private String reportName = null;
    /**
     * Paged export result set by htmlPipe; getFilenames, getLastPage, getFilename and
     * addRefreshListener read it without a null check, so htmlPipe has to succeed first.
     */
    private Filenames filenames = null;
    /**
     * Local and remote directory prefixes, each ending in a separator, taken from the share path
     * in htmlPipe; they are set only when that path is not shared.
     */
    private String localTempPath = null;
    private String remoteTempPath = null;
    /**
     * Paths of the last page copied by getFilename, kept so that exportRefreshed can copy the same
     * page again when it changes.
     */
    private String lastLocalFile = null;
    private String lastRemoteFile = null;
    /**
     * True when htmlPipe found the share directory shared, in which case getFilename returns bare
     * names and copies nothing.
     */
    private boolean sharedTemp = false;
    /**
     * Mail attachment files kept after an unsent mail export; deleteTempRstFile deletes them.
     */
    private Vector tempMailFiles = new Vector();
    /**
     * Mail folders supplied by the caller; deleteTempRstFile never deletes these.
     */
    private Vector unownedMailDirs = new Vector();
    /**
     * Temp mail folders created by exportToMail; deleteTempRstFile deletes them as whole
     * directories.
     */
    private Vector ownedMailDirs = new Vector();
    /**
     * Filled by setPDFParameters; free sets it to null.
     */
    private PDFParameter pdfParameter = new PDFParameter();
    /**
     * Communicator cached by getCom; print(String, String) uses it when no printer name is given.
     */
    private jet.datastream.Communicator communicator = null;
    /**
     * Remote listener that receives refresh, fault, stop and exit callbacks; htmlPipe or
     * addRefreshListener creates it lazily, and exit drops it.
     */
    private RemoteReportEngineListener listener = null;
    /**
     * Queue element saved by createEngine and used later by prepareEnqueueBurstingEngine and
     * dequeueEngine.
     */
    private ThreadQueueElement queueElement = null;
    /**
     * Set true by runReport and runBurstingReport; while it is still false, free calls
     * ignoreRunReport on the API.
     */
    private boolean exportFault = false;
    /**
     * Set by runBurstingReport; when it is true, free skips dequeueEngine.
     */
    private boolean burstingReport = false;

    /**
     * Constructor.
     *
     * @param    engineContext   the reference for engine context.
     * @param    reportSetEngine the reference for report set engine.
     * @param    reportName      the report name.
     */
    public JRReportEngine(JREngineContext engineContext, JRReportSetEngine reportSetEngine,
        String reportName) throws RemoteException
    {
        // Exports this object over RMI on the port parsed from ServerEnv.getRMIServerFixedPort(),
        // with 0 as the fallback; port 0 lets RMI choose any free port.
        super(  CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0)
                );
        this.engineContext = engineContext;
        this.reportSetEngine = reportSetEngine;
        this.reportName = reportName;
    }

    /**
     * Admits the engine according to the queue element's status and obtains the ReportEngineAPI.
     * On every path that does not throw, incRptEngineRef is called with the resulting API. A
     * status outside 1 to 4 skips the switch, so the API field keeps whatever value it had.
     */
    public void createEngine(ThreadQueueElement queueElement)
        throws TaskCanceledException, JRScheduleException
    {
        this.queueElement = queueElement;

        JREngineManager engineManager = engineContext.getJREngineManager();
        int enqueueStatus = queueElement.getStatus();
        // Statuses 1 and 2 must pass the engine manager's thread queue controller and then take
        // the same path as status 3. Status 4 is rejected outright.
        switch (enqueueStatus)
        {
        case 1:
        case 2:
            // A refusal from the controller cancels the task before any API is fetched or
            // referenced.
            if (!engineManager.incThreadQueueController(queueElement))
            {
                throw new TaskCanceledException(600032);
            }

            // falls through
        case 3:
        {
            // For a sub-bursting task, an API that is already set is reused, so calling
            // createEngine again for a bursting report keeps the same engine. Otherwise the API is
            // always fetched again by report name.
            if (!engineContext.getIsSubBurstingTask())
            {
                reportEngineAPI =  reportSetEngine.getReportEngineAPI(reportName);
            }
            else // bursting
            {
                if (reportEngineAPI == null)
                {
                    reportEngineAPI =  reportSetEngine.getBurstingReportEngineAPI();
                }
            }

            String tempSequenceID = null;
            String tempJREngineID = null;

            // A failure to read the sequence ID leaves it null; it is used only in the dump log
            // below, so the engine is still created.
            try
            {
                tempSequenceID = engineContext.getSequenceID();
            }
            catch(Exception e)
            {
            }

            if(engineContext.getJREngine() != null)
            {
                tempJREngineID = String.valueOf(engineContext.getJREngine().getID());
            }

            // The engine ID, sequence ID and report name are logged only when level 6 logging
            // allows detail 5; dequeueEngine logs the same triple when the engine is released.
            if (ServiceLogger.isLoggable(6, 5))
            {
                ServiceLogger.logDump(5600151,
                    new Object[] { tempJREngineID, tempSequenceID, reportName },
                    5);
            }
            break;
        }
        // Status 4 throws before incRptEngineRef, so no reference is taken.
        case 4:
            throw new TaskCanceledException(600032);
        }

        // Takes the reference that dequeueEngine later releases through decRptEngineRef.
        engineManager.incRptEngineRef(reportEngineAPI);
    }

    public ReportEngineAPI getReportEngineAPI()
    {
        return reportEngineAPI;
    }

    /**
     * Running report engine in Layouter.
     *
     * @throws   RemoteException
     * @throws   TaskCanceledException
     */
    public void runReport()
        throws RemoteException, TaskCanceledException
    {
        // The canceled flag is checked on both sides of the engine call, so a run that finishes
        // after cancellation still ends in TaskCanceledException.
        if (canceled)
            throw new TaskCanceledException(600032);

        // Set before the run starts, so free does not call ignoreRunReport even if runReport
        // throws.
        exportFault = true ;
        reportEngineAPI.runReport();
        if (canceled)
            throw new TaskCanceledException(600032);
    }

    /**
     * Running report engine in Layouter.
     *
     * @throws   TaskCanceledException
     */
    public void runBurstingReport(DataBlock[] datas, String linkInfo)
        throws TaskCanceledException
    {
        // Marked before the cancellation check, so even a canceled bursting run makes free skip
        // dequeueEngine.
        burstingReport = true;

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        exportFault = true;
        reportEngineAPI.runBurstingReport(datas, linkInfo);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
    }

    /**
     * Return reported name.
     *
     * @return   the reported name.
     */
    public String getReportName()
    {
        return reportName;
    }

    /**
     * Tells whether the engine context is local; all the copy-to-remote branches in this class are
     * skipped when it is.
     */
    public boolean isLocal()
    {
        return engineContext.isLocal();
    }

    /**
     * Export to Html export format.
     *
     * @param    shareDir
     * @param    htmlPipeSession
     * @param    taskId
     * @param    parameter
     * @return   true if it is successful, otherwise return false.
     * @throws   Exception
     */
    public boolean htmlPipe(String shareDir, String htmlPipeSession, String taskId,
        HtmlParameter parameter) throws Exception
    {
        // Starts a paged HTML export into the share directory and stores the resulting Filenames.
        // It also sets the temp paths and the sharedTemp flag that getFilename relies on, and
        // creates the remote listener if none exists.
        boolean result = false;

        boolean isShared = engineContext.isSharedDir(shareDir);
        String localShareDir = shareDir;

        // The listener is created only once per engine; addRefreshListener follows the same rule.
        if(listener == null)
        {
            listener = engineContext.getEngineManager().
                createRemoteEngineListener(taskId, reportName);
        }

        // The returned task listener is not kept.
        engineContext.getTaskListener(taskId);

        // For a non-shared directory, output goes to the local name mapped from the share path.
        // The remote and local temp directories are cut just after the last separator: with "/" as
        // the separator, "/share/tmp/a.htm" gives "/share/tmp/".
        if(!isShared)
        {
            localShareDir = engineContext.getLocalName(shareDir);	// share2remote
            remoteTempPath = shareDir.substring(0, shareDir.lastIndexOf(CSUtil.fileSep) + 1);
            localTempPath = localShareDir.substring(0, localShareDir.lastIndexOf(CSUtil.fileSep) + 1);
            sharedTemp = false;
        }
        else
        {
            sharedTemp = true;
        }

        // Checked before the export only; the check after the export sits inside the try below.
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        // The page URL is the session string followed by op=92 and an empty pgnum value, and the
        // bare session string becomes the last-page URL.
        String pageUrl = htmlPipeSession + "&op=92&pgnum=";
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localShareDir);
        parameter.setUrl(pageUrl);
        parameter.setLastPageURL(htmlPipeSession);
        // Passing this as the third argument makes this object the export's finish listener.
        filenames = reportEngineAPI.exportToHtmlPipe(exportInfo, parameter, this);

        // The catch takes any Throwable, so a cancellation found here is only logged as a warning
        // and the method still returns its result.
        try
        {
            ServiceLogger.logDebug(6600112,
                new Object[] { localShareDir, engineContext.getReportName(),
                    String.valueOf(parameter.isExportAppletChart()),
                    String.valueOf(parameter.hasHyperlink()),
                    String.valueOf(parameter.hasPageNumber()),
                    String.valueOf(parameter.isNoMargin()),
                    String.valueOf(parameter.isIncludeDrillDownFile()),
                    String.valueOf(parameter.isTableFormatHtml()),
                    String.valueOf(parameter.getBrowserType()),
                    String.valueOf(parameter.getResolution()),
                    engineContext.getJREngine(),
                    String.valueOf(parameter.isAbsoluteFontSize()), htmlPipeSession }, 6);

            if (canceled)
            {
                throw new TaskCanceledException(600032);
            }
        }
        catch(Throwable e)
        {
            JDebug.WARNING(e);
        }

        // Success means only that the API returned a Filenames object.
        if (filenames != null)
            result = true;

        return result;
    }

    /**
     * Return whether use sharing temp path.
     *
     * @return whether use sharing temp path.
     */
    public boolean isSharedTemp()
        throws RemoteException
    {
        return sharedTemp;
    }

    /**
     * Return local temp path.
     *
     * @return local temp path.
     */
    public String getTempPath()
        throws RemoteException
    {
        return localTempPath;
    }

    /**
     * Return all export file names.
     */
    public HashMap getFilenames()
        throws RemoteException
    {
        // Keys are the page indices as Integer objects, so three pages give keys 0, 1 and 2 mapped
        // to their file names.
        int bufferLen = filenames.size();
        HashMap hp = new HashMap(bufferLen);

        for(int i = 0; i < bufferLen; i++)
        {
            hp.put(new Integer(i), filenames.getFilename(i));
        }

        return hp;
    }

    /**
     * Return the last page file name.
     */
    public String getLastPage()
    {
        // Delegates to the Filenames from htmlPipe; it returns the file name only, with no copying
        // and no path prefix.
        return filenames.getLastPage();
    }

    /**
     * Return a export file name by page index.
     * If index = -1, return last page name.
     *
     * @param    index export page index.
     * @return   a export file name by page index.
     */
    public String getFilename(int index)
        throws RemoteException
    {
        // Returns a page file name; index -1 selects the last page. When the temp directory is not
        // shared, the page is also copied to the remote temp directory before its bare name is
        // returned.
        try
        {
            String filename = null;

            // Any index other than -1 is passed straight to Filenames.getFilename.
            if (index != -1)
                filename = filenames.getFilename(index);
            else
                filename = filenames.getLastPage();

            // Shared temp needs no copying, and lastLocalFile and lastRemoteFile are left
            // unchanged.
            if (sharedTemp)
                return filename;

            // the currentFile = local temp filename.
            String currentFile = localTempPath + filename;
            // Both paths join the directory prefix from htmlPipe with the bare name, so
            // "/local/tmp/" and "p1.htm" give "/local/tmp/p1.htm".
            String remoteFile = remoteTempPath + filename;

            // Recorded even when the context is local, so that exportRefreshed knows which page to
            // copy again.
            lastLocalFile = currentFile;
            lastRemoteFile = remoteFile;

            //store file to server.
            if(!engineContext.isLocal())
            {
                // The page itself is copied first; files that share its name stem are copied after
                // it.
                engineContext.getRemoteFileService().  copyToRemote(currentFile, remoteFile);

                // The stem is the text before the last dot, so "p1.htm" gives "p1", and the local
                // temp directory is listed for names matching "p1*".
                String prefix = filename.substring(0, filename.lastIndexOf("."));
                String fList[] = (new File(localTempPath)).list(new WildcardMatcher(prefix+"*", false));

                // Companion files are copied only when the listing holds more than one match.
                if (fList.length > 1)
                {
                    for (int i=0; i<fList.length; i++)
                    {
                        // A companion is copied only if it has a dot after its first character,
                        // contains neither "css" nor "tmp", and is not the page itself. For the
                        // listing "p1.htm", "p1_0.gif" and "p1.css", only "p1_0.gif" is copied.
                        if ( (fList[i].lastIndexOf(".")>0)
                            && (fList[i].lastIndexOf("css") < 0)
                            && (fList[i].lastIndexOf("tmp") < 0)
                            && !fList[i].equalsIgnoreCase(filename)
                            )
                        {
                            String cF = localTempPath + fList[i];
                            String tF = remoteTempPath + fList[i];
                            engineContext.getRemoteFileService().copyToRemote(cF, tF);
                        }
                    }
                }
            }
            return filename;
        }
        catch (Exception ex)
        {
            // Any failure, including a copy failure, is wrapped in a RemoteException with an empty
            // message.
            throw new RemoteException("", ex);
        }
    }

    /**
     * Return the communicator reference of current report
     *
     * @return  the communicator reference of current report
     */
    public String getCom()
    {
        // Caches the API's communicator in the field and returns its string form; print(String,
        // String) uses this cached value when no printer name is given.
        communicator =  reportEngineAPI.getCommunicator();
        return communicator.toString();
    }

    /**
     * Prints the report within this process. With a null printer name it uses the communicator
     * cached by getCom, so getCom must have run first or nothing is printed; a non-null name
     * switches to the engine's current communicator. Print-attribute and stop-engine exceptions
     * are logged, while cancellation propagates.
     */
    public void print(String mPrinterName, String jobName)
            throws TaskCanceledException
    {
            try
            {
                    if (canceled)
                    {
                            throw new TaskCanceledException(600032);
                    }
                    // When the chosen communicator is null the print call is skipped and the
                    // method returns without error.
                    Communicator com = communicator;
                    if(mPrinterName != null)
                    {
                        com = getCurrentCommunicator();
                    }

                    if (com != null)
                    {
                            // 2 selects the JDK 1.4 print path (JReportSwingPrinter.JDK14).
                            JReportSwingPrinter.printInSameProcess(
                                    null, // JFrame
                                    com,
                                    null, // ClientParameter
                                    false, // allPage
                                    null, // fromPage
                                    true, // toPage
                                    null, // ps
                                    2, // JDK14
                                    true, //collate
                                    false, //isChinese
                                    null, //multiString
                                    null,
                                    jobName
                                    );


                            if (canceled)
                            {
                                    throw new TaskCanceledException(600032);
                            }
                    }
            }
            catch (NoSuchPrintAttributeException ex)
            {
                    ServiceLogger.logError(ex);
            }
            catch (JRStopEngineException e) {
                ServiceLogger.logError(e);
            }
    }
    /**
     * Prints the given pages through the engine's current communicator, passing the copy count in
     * the position that the other overload fills with 2. A missing communicator makes the call a
     * silent no-op.
     */
    public void print(int copies, Vector printPages, String jobName)
        throws TaskCanceledException
    {
        try
        {
            if (canceled)
            {
                throw new TaskCanceledException(600032);
            }
            Communicator com = getCurrentCommunicator();
            if (com != null)
            {
		// The only exceptions caught are NoSuchPrintAttributeException and JRStopEngineException,
		// which are logged; the method returns normally after either.
		JReportSwingPrinter.printInSameProcess(
                    null, // JFrame
                    com,
                    null, // ClientParameter
                    false, // allPage
                    null, // fromPage
                    true, // toPage
                    null, // ps
                    copies, // 打印份数
                    true, false, //isChinese
                    null, //multiString
                    printPages,
                    jobName
                );
                if (canceled)
                {
                    throw new TaskCanceledException(600032);
                }
            }
        }
        catch (NoSuchPrintAttributeException ex)
        {
            ServiceLogger.logError(ex);
        }
        catch (JRStopEngineException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Message from the last failed printReportJDK14 call; nothing resets it, so it survives later
     * successful prints.
     */
    private String printReason;
    
    /**
     * Print report by JDK14; the failure reason is kept for getPrintReason().
     *
     * @param    printerName	the printer name of a printer.
     * @param    pagePrinted	the pages to print.
     * @param    allPrinters	the printers.
     * @param    jobName		the print job name.
     */
    public boolean printReportJDK14(String printerName,
                                    Vector pagePrinted,
                                    Vector allPrinters,
                                    String jobName) throws TaskCanceledException
    {
        // Returns false without printing when the engine has no communicator for this report.
        boolean ret = false;
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        Communicator com = getCurrentCommunicator();
            if (com != null)
            {
                try
                {
                    // If the printing classes for this path cannot be loaded, the
                    // NoClassDefFoundError branch prints all pages through the JDK 1.2 viewer
                    // instead and still reports success.
                    JReportSwingPrinter.printJDK14(
                                                            null,
                                                            com,
                                                            false,
                                                            false,
                                                            null,
                                                            false,
                                                            null,
                                                            pagePrinted,
                                                            allPrinters,
                                                            jobName);
                    if (canceled)
                    {
                        throw new TaskCanceledException(600032);
                    }
                    ret = true;
                }
                catch (java.lang.NoClassDefFoundError e)
                {
                    // This fallback ignores pagePrinted, allPrinters and jobName.
                    JReportSwingPrintViewer_JDK12.print(
                            null, com,
                            null, true /* isAllOfPages */,
                            null, false,
                            null, false,
                            true, null);
                    ret = true;
                }
                catch(NoSuchPrintAttributeException e) {
                    // Returns false and keeps the exception message so that getPrintReason can
                    // report it.
                    ret = false;
                    ServiceLogger.logError(e);
                    this.setPrintReason(e.getMessage());
                }
            }
        return ret;
    }

    private void setPrintReason(String reason) {
        printReason = reason;
    }
    
    /**
     * Returns null until a print attribute failure has been recorded.
     */
    public String getPrintReason() throws RemoteException {
        return printReason;
    }
    
    /**
     * Export whole report to HTML document.
     *
     * @param    fileName export filename.
     * @param    parameter HtmlParameter instance.
     * @return   return true if successes, otherwise return false.
     */
    public boolean exportToHtml(boolean isReportShared,
        String fileName, HtmlParameter parameter)
        throws RemoteException, TaskCanceledException
    {
        // The caller's shared flag wins; only when it is false is the file's directory checked
        // with isSharedDir. A shared target is written as given, and any other target is written
        // to its mapped local name.
        boolean isShared = isReportShared;
        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        String localName = null;
        if (isShared)
            localName = fileName;
        else
            localName = engineContext.getLocalName(fileName);

        // The report name is set here; exportToDhtml does not set it.
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);

        boolean b = false;
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        // The API writes to the local name, so a remote, non-shared target only receives output
        // through the copy below.
        b = reportEngineAPI.exportToHtml(exportInfo, parameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        // After a successful export in a non-local context, every HTML file the API produced is
        // copied to the requested location; a failed export copies nothing.
        if (b && (!engineContext.isLocal()) && (!isShared))
        {
            engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), fileName);
        }

        return b;
    }

    /**
     * Streams only the HTML body to the caller's stream, with no file naming and no remote
     * copying; remoteRefresh is passed through unchanged.
     */
    public boolean exportHtmlBodyToStream(ExportInfo exportInfo,
        OutputStream stream, HtmlParameter parameter, String remoteRefresh)
        throws RemoteException, TaskCanceledException
    {
        boolean b = false;
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportHtmlBodyToStream(exportInfo, stream, parameter, remoteRefresh);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        return b;
    }

    /**
     * Follows the same path logic as exportToHtml and makes the same API call, but without a
     * report name on ExportInfo, and it checks for cancellation before building ExportInfo.
     */
    public boolean exportToDhtml(boolean isReportShared,
        String fileName, HtmlParameter parameter)
        throws RemoteException, TaskCanceledException
    {
        boolean b = false;

        boolean isShared = isReportShared;
        String localName = null;

        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = fileName;
        else
            localName = engineContext.getLocalName(fileName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        // The Dhtml variant calls exportToHtml on the API, so the HtmlParameter alone decides the
        // output form.
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);

        b = reportEngineAPI.exportToHtml(exportInfo, parameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        if (b && (!engineContext.isLocal()) && (!isShared))
            engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), fileName);

        return b;
    }

    /**
     * The pdfParameter argument shadows the field of the same name, and only the argument is
     * passed to the API.
     */
    public boolean exportToPdf(boolean isReportShared, String fileName, PDFParameter pdfParameter)
        throws RemoteException, TaskCanceledException
    {
        boolean b = false;

        boolean isShared = isReportShared;
        String localName = null;

        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = fileName;
        else
            localName = engineContext.getLocalName(fileName);

        b = false;
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);

        // On success in a non-local context with a non-shared target, every PDF file the API
        // produced is copied to fileName.
        b = reportEngineAPI.exportToPDF(exportInfo, pdfParameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        if (b && (!engineContext.isLocal()) && (!isShared))
        {
            engineContext.copyFiles(reportEngineAPI.getAllPdfFile(), fileName);
        }

        return b;
    }

    /**
     * Fills the pdfParameter field. Encryption settings are applied only when isUseMEAuth is true,
     * and signing settings only when isUseDigitalSign is true; the other arguments are ignored.
     */
    public void setPDFParameters(boolean useMEAuth,String userPassword,String ownerPassword, int permission,
        int compressionLevel, InputStream inputStream, String pfxPassword, String signingReason, 
        String signingLocation, String signingContact, boolean isUseMEAuth, boolean isUseDigitalSign)
        throws RemoteException
    {
        if(isUseMEAuth)
        {
            pdfParameter.setEncryption(useMEAuth,userPassword,ownerPassword,permission);
        }

        // The certificate stream is read fully into memory, 8192 bytes at a time, until read
        // returns a negative count.
        if(isUseDigitalSign)
        {
	        ByteArrayOutputStream bais = new ByteArrayOutputStream();
	        byte[] pfxCert = new byte[8192];
	        byte[] bytes = null;
	        try
	        {
	            int    readCount = inputStream.read(pfxCert);
	
	            while (readCount >= 0)
	            {
	                bais.write(pfxCert, 0, readCount);
	                readCount = inputStream.read(pfxCert);
	            }
	
	            inputStream.close();
	            bytes = bais.toByteArray();
	            bais.close();
	        }
	        catch (Exception ex)
	        {
	            // A read failure, or a null stream, is only logged, which leaves bytes null; the
	            // signature settings are still applied with it.
	            ServiceLogger.logError(ex);
	        }
        
	        // compressionLevel is passed here together with the certificate bytes and password, so
	        // it is applied only when signing is on.
	        pdfParameter.setDigitalSignature(compressionLevel, bytes, pfxPassword);
	        pdfParameter.setSigningReason(signingReason);
	        pdfParameter.setSigningLocation(signingLocation);
	        pdfParameter.setSigningContact(signingContact);
        }
    }

    /**
     * Export whole report to Text file.
     *
     * @param    fileName export filename.
     * @param    parameter TxtParameter instance.
     * @return   return true if successes, otherwise return false.
     */
    public boolean exportToText(boolean isShareFile, String fileName, TextParameter parameter)
        throws RemoteException, TaskCanceledException
    {
        // Writes one text or CSV file and, for a remote non-shared target, copies that single file
        // into the target's directory.
        boolean b = false;
        String name = null;

        // A name ending in ".csv" is kept as it is; any other name goes through CSUtil.addExt with
        // "txt".
        if ((fileName != null) && (fileName.endsWith(".csv")))
            name = fileName;
        else
            name = CSUtil.addExt(fileName, "txt");

        // The destination directory is element 0 of getPathAndName for the adjusted name, followed
        // by the separator.
        String[] result = CSUtil.getPathAndName(name);
        String dstPath = result[0] + CSUtil.fileSep;

        String localName = null;

        // Sharing is tested on the original fileName, but the mapped local name comes from the
        // adjusted name.
        boolean isShared = isShareFile;
        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = name;
        else
            localName = engineContext.getLocalName(name);

        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportToText(exportInfo, parameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        try
        {
            // The copy target is the destination directory plus the adjusted file's base name, so
            // a target name ending in ".csv" stays unchanged.
            if (b && (!engineContext.isLocal()) && (!isShared))
            {
                String filename = (new File(name)).getName();
                engineContext.getRemoteFileService().copyToRemote(localName, dstPath+filename);
            }
        }
        catch (Exception e)
        {
            // A copy failure is rethrown as a RemoteException with an empty message, even though
            // the export itself succeeded.
            throw new RemoteException("", e);
        }
        return b;
    }

    /**
     * Export whole report to Excel file.
     *
     * @param    fileName export filename.
     * @param    parameter ExcelParameter instance.
     * @return   return true if successes, otherwise return false.
     */
    public boolean exportToXls(boolean isShareFile, String fileName, ExcelParameter parameter)
        throws RemoteException, TaskCanceledException
    {
        boolean b = false;
        // The extension is applied with addExt, but sharing is still tested on the original
        // fileName.
        String name = CSUtil.addExt(fileName, "xls");

        String localName = null;

        boolean isShared = isShareFile;
        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = name;
        else
            localName = engineContext.getLocalName(name);

        // The caller's isShareFile flag is stored on the parameter, not the resolved isShared
        // value.
        parameter.setShareLable(isShareFile);

        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportToXls(exportInfo, parameter);

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        if (b && (!engineContext.isLocal()) && (!isShared))
            engineContext.copyFiles(reportEngineAPI.getAllXlsFile(), fileName);

        return b;
    }

    /**
     * Export whole report to PS (PostScript) document.
     *
     * @param    fileName export filename.
     * @param    noMargin no margin or not.
     * @return   return true if successes, otherwise return false.
     */
    public boolean exportToPS(boolean isShareFile, String fileName, boolean noMargin)
        throws RemoteException, TaskCanceledException
    {
        boolean b = false;
        // The PS name and destination directory are derived the same way as in exportToText; the
        // output is one file, copied on its own when needed.
        String name = CSUtil.addExt(fileName, "ps");
        String[] result = CSUtil.getPathAndName(name);
        String dstPath = result[0] + CSUtil.fileSep;

        String localName = null;

        boolean isShared = isShareFile;
        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = name;
        else
            localName = engineContext.getLocalName(name);

        // The only PostScript option set is noMargin; everything else keeps the PSParameter
        // defaults.
        PSParameter psParameter = new PSParameter();
        psParameter.setNoMargin(noMargin);
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportToPS(exportInfo, psParameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        try
        {
            if (b && (!engineContext.isLocal()) && (!isShared))
            {
                String filename = (new File(name)).getName();
                engineContext.getRemoteFileService().copyToRemote(localName, dstPath+filename);
            }
        }
        catch (Exception e)
        {
            throw new RemoteException("", e);
        }
        return b;
    }

    /**
     * Export whole report to RTF file.
     *
     * @param    fileName export filename.
     * @param    parameter RtfParameter instance.
     * @return   return true if successes, otherwise return false.
     */
    public boolean exportToRtf(boolean isReportShared, String fileName, RtfParameter parameter)
        throws RemoteException, TaskCanceledException
    {
        // Same flow as exportToHtml; on success in a non-local context with a non-shared target,
        // every RTF file the API produced is copied to fileName.
        boolean b = false;

        boolean isShared = isReportShared;
        String localName = null;

        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = fileName;
        else
            localName = engineContext.getLocalName(fileName);

        b = false;

        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportToRtf(exportInfo, parameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        if (b && (!engineContext.isLocal()) && (!isShared))
        {
            engineContext.copyFiles(reportEngineAPI.getAllRtfFile(), fileName);
        }

        return b;
    }

    /**
     * Export whole report to XML file.
     *
     * @param    fileName export filename.
     * @param    parameter export parameters.
     * @return   return true if successes, otherwise return false.
     * @throws   Exception
     */
    public boolean exportToXML(boolean isReportShared, String fileName, XmlParameter parameter)
        throws RemoteException, ClassNotFoundException, TaskCanceledException
    {
        boolean b = false;
        String localName = null;

        boolean isShared = isReportShared;
        if ( !isShared )
            isShared = engineContext.isSharedDir(fileName);

        if (isShared)
            localName = fileName;
        else
            localName = engineContext.getLocalName(fileName);

        // The XML parameter gets the same local name as ExportInfo, so both point at the file the
        // API writes.
        parameter.setXmlFileName(localName);
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(localName);
        exportInfo.setReportName(reportName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        b = reportEngineAPI.exportToXML(exportInfo, parameter);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        if (b && (!engineContext.isLocal()) && (!isShared))
        {
            engineContext.copyFiles(reportEngineAPI.getAllXMLFile(), fileName);
        }

        return b;
    }

    /**
     * Export to rst file.
     *
     * @throws   Exception
     */
    public void exportRST()
        throws Exception
    {
        // Delegates to the API with no cancellation checks; exportRSD below works the same way.
        reportEngineAPI.exportRST();
    }

    /**
     * Export to rsd file.
     *
     * @throws   Exception
     */
    public void exportRSD()
        throws Exception
    {
        reportEngineAPI.exportRSD();
    }

    /*
     * Exit the export file names.
     */
    public void filenamesExit()
    {
        // Safe to call before htmlPipe has produced any Filenames.
        if (filenames != null)
        {
            filenames.exit();
        }
    }

    /**
     * Releases the engine. The order matters: dequeueEngine needs engineContext and queueElement,
     * so it runs before they are set to null. Afterwards, methods that use engineContext or
     * reportEngineAPI fail with NullPointerException, so this must be the last call apart from the
     * canceled flag it stores.
     */
    public void free(boolean canceled, boolean sleepMode)
    {
        // Tells the API the report will not be run when neither runReport nor runBurstingReport
        // was called.
        if(!exportFault)
        {
            reportEngineAPI.ignoreRunReport();
        }

        // The API is freed only in sleep mode, and a failure there is logged so that the rest of
        // the cleanup still runs.
        if(sleepMode)
        {
            try
            {
                reportEngineAPI.free();
            }
            catch(Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }

        // For a bursting report the dequeue step is not done here; dequeueEngine has to be called
        // on its own.
        if (!burstingReport)
        {
            dequeueEngine();
        }

        // reportSetEngine, listener, filenames and the temp and mail lists are not cleared here.
        reportEngineAPI = null;

        engineContext = null;
        pdfParameter = null;
        queueElement = null;
        this.canceled = canceled;
    }

    /**
     * Releases the reference taken in createEngine through decRptEngineRef, passing this engine
     * and its queue element, then logs the same ID triple that createEngine logged.
     */
    public void dequeueEngine()
    {
        engineContext.getJREngineManager().decRptEngineRef(this, this.queueElement);

        String tempJREngineID = null;
        String tempSequenceID = null;

        if (engineContext.getJREngine() != null)
        {
            tempJREngineID = String.valueOf(engineContext.getJREngine().getID());
        }

        // As in createEngine, a failure to read the sequence ID only leaves it null in the log.
        try
        {
            tempSequenceID = engineContext.getSequenceID();
        }
        catch (Exception e)
        {

        }

        if (ServiceLogger.isLoggable(6, 5))
        {
            ServiceLogger.logDump(5600152,
                new Object[] { tempJREngineID, tempSequenceID, reportName }, 5);
        }
    }

    /**
     * Makes the saved queue element wait again; createEngine must have stored that element first.
     */
    public void prepareEnqueueBurstingEngine()
        throws TaskCanceledException, JRScheduleException
    {
        queueElement.startWait();
    }

    /**
     * Requires a listener to exist. Clearing it afterwards lets the next htmlPipe or
     * addRefreshListener call create a new one.
     */
    public void exit()
    {
        try
        {
            listener.exit();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        listener = null;
    }

    /**
     * Forwards the stop request to the listener; a remote failure is logged rather than rethrown.
     */
    public void stopReport()
    {
        try
        {
            listener.stopReport();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Creates the listener if needed, then registers this object on the Filenames from htmlPipe,
     * which is what routes exportRefreshed calls here.
     */
    public void addRefreshListener(String taskId)
    {
        try
        {
            if(listener == null)
            {
                listener = engineContext.getEngineManager().createRemoteEngineListener(taskId, reportName);
            }
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e, 3);
        }
        // Runs even when creating the listener failed, which leaves later callbacks with no
        // listener to call.
        filenames.addListener(this);
    }

    /**
     * Called as pages change. For cause 0 in a non-local context with non-shared temp, the page
     * last recorded by getFilename is copied to the remote side again before the listener is told.
     */
    public void exportRefreshed(int cause)
    {
        // Any other cause skips the copy and is only forwarded to the listener.
        if (cause == 0)
        {
            if(!engineContext.isLocal())
            {
                if (!sharedTemp)
                {
                    try
                    {
                        engineContext.getRemoteFileService().copyToRemote(lastLocalFile , lastRemoteFile);
                    }
                    catch (Exception e)
                    {
	                    ServiceLogger.logError(e);
                    }
                }
            }
        }

        // A remote failure in forwarding is logged and does not reach the export.
        try
        {
            listener.exportRefreshed(cause);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Forwards export errors to the listener; this callback is separate from the exportFault
     * field.
     */
    public void exportFault(Throwable e)
    {
        try
        {
            listener.exportFault(e);
        }
        catch(RemoteException ee)
        {
            ServiceLogger.logError(ee);
        }
    }

    /**
     * Sends the report to a list of users selected by the query string, with the mail details
     * taken from mail.
     */
    public void exportToMultiMail(String userQueryString, MailInformation mail)
            throws Exception
    {
        // The mail list from the factory for this server is preferred; an exception or a null
        // result falls back to UserDataToolkit.getMailList.
        UserMailList userMailList = null;
        try
        {
            userMailList = UserDataToolkit.getMailListFactory().getInstance(engineContext.getServerInfo());
        }
        catch (Throwable e)
        {
            ServiceLogger.logError(e, 6);
        }

        if (userMailList == null)
        {
            userMailList = UserDataToolkit.getMailList();
        }

        // The query string is parsed with CSUtil.parseQuery and paired with the mail list; the API
        // then resolves the recipients through this tool.
        JRMailInfoTool jrMailInfoTool = new JRMailInfoTool(CSUtil.parseQuery(userQueryString), userMailList);
        jrMailInfoTool.setMailInfomation(mail);

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setReportName(this.getReportName());
        reportEngineAPI.exportToMultiMail(exportInfo, jrMailInfoTool);

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
    }

    /**
     * Mails the report. A missing or empty mail folder is replaced by a new temp folder that this
     * engine owns, and the attachment of an unsent mail is recorded for deleteTempRstFile.
     */
    public void exportToMail(MailInformation mail)
        throws Exception
    {
        String folder = mail.getFolder();

        // Equivalent to folder == null || folder.length() == 0.
        if (!(folder == null ? false : (folder.length() == 0 ? false : true)))
        {
            String temp = engineContext.getTempDir();

            // The new folder is created under the context's temp directory with a prefix from
            // SchdTools. Its canonical path is what the mail receives and what is recorded as
            // owned.
            File dest = new File(temp + SchdTools.getTempFilePrefix());
            dest.mkdir();

            String tempFolder = dest.getCanonicalPath();
            mail.setFolder(tempFolder);
            setTempMailDir(tempFolder, true);
        }
        else
        {
            // A caller-supplied folder is recorded as unowned, so deleteTempRstFile leaves it in
            // place.
            setTempMailDir(folder, false);
        }

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        ExportInfo expInfo = new ExportInfo();
        expInfo.setReportName(this.getReportName());
        reportEngineAPI.exportToMail(expInfo, mail);

        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }

        // Only an unsent mail leaves its file behind for later deletion.
        if (!mail.isSentMail())
        {
            setTempMailFile(mail.getFilename());
        }
    }

    /**
     * Each call appends, so duplicates are kept, and the isOwned flag alone decides whether
     * deleteTempRstFile removes the folder.
     */
    public void setTempMailDir(String tempFolder, boolean isOwned)
    {
        if (isOwned)
        {
            ownedMailDirs.addElement(tempFolder);
        }
        else
        {
            unownedMailDirs.addElement(tempFolder);
        }
    }

    /**
     * Returns the first caller-supplied folder if any exists, otherwise the first owned folder,
     * otherwise null.
     */
    public String getTempMailDir()
        throws RemoteException
    {
        if (unownedMailDirs.size() > 0)
        {
            return (String)unownedMailDirs.elementAt(0);
        }
        else if (ownedMailDirs.size() > 0)
        {
            return (String)ownedMailDirs.elementAt(0);
        }

        return null;
    }

    /**
     * Returns only the first recorded mail file, or null when there is none.
     */
    public String getTempMailFile()
        throws RemoteException
    {
        if (tempMailFiles.size() > 0)
        {
            return (String)tempMailFiles.elementAt(0);
        }

        return null;
    }

    public void setTempMailFile(String tempFile)
    {
        tempMailFiles.addElement(tempFile);
    }

    /**
     * Deletes each owned mail folder and each recorded mail file that still exists. The lists are
     * not cleared, so a later call revisits the same paths.
     */
    public void deleteTempRstFile()
        throws RemoteException
    {
        int size = ownedMailDirs.size();
        for (int i = 0; i < size; i++)
        {
            SchdTools.deleteDir((String)ownedMailDirs.elementAt(i));
        }

        // Results of File.delete are not checked, so a file that cannot be deleted is passed over
        // silently.
        size = tempMailFiles.size();
        for (int i = 0; i < size; i++)
        {
            File f = new File((String)tempMailFiles.elementAt(i));
            if (f.exists())
            {
                f.delete();
            }
        }
    }

    /** Sends the current report as a fax. */
    public void sendFax(
        int faxServerType,
        boolean asyncHandled,
        String targetFax,
        String targetName,
        String targetCompany,
        String senderFax,
        String senderName,
        String senderCompany,
        String subject,
        String content,
        String depict,
        boolean includeParams,
        boolean isResize,
        boolean includeReportName,
        boolean includeUserName)
        throws RemoteException, Exception
    {
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
        // Faxing needs the engine's communicator for this report; when there is none, the method
        // returns without sending and without error.
        Communicator com = getCurrentCommunicator();
        if (com == null)
        {
            return;
        }
        // All sender, target and cover options are passed straight through to JRSFax.sendFax, with
        // 1 as the second argument.
        JRSFax.sendFax(com, 1, faxServerType, asyncHandled,
            targetFax, targetName, targetCompany, senderFax, senderName, senderCompany,
            subject, content, depict, includeParams, isResize, includeReportName, includeUserName);
        if (canceled)
        {
            throw new TaskCanceledException(600032);
        }
    }

    /**
     * Hands the local file name and the fax server and cover details to the API, checking for
     * cancellation before and after.
     */
    public void  exportToFaxServer(String localName,JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo)
        throws RemoteException, Exception
    {
        if (canceled)
            throw new TaskCanceledException(600032);
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setReportName(this.getReportName());
        reportEngineAPI.exportToFaxServer(exportInfo, localName, faxServerInfo,coverInfo);
        if (canceled)
            throw new TaskCanceledException(600032);
    }

    /**
     * Status and reasons come from the engine context, so these three methods fail once free has
     * cleared it.
     */
    public String getStatus() throws RemoteException
    {
        return engineContext.getStatus();
    }

    public String getReason() throws RemoteException
    {
        return engineContext.getReason();
    }

    public String getReasonWithThrowable() throws RemoteException
    {
        return engineContext.getReasonWithThrowable();
    }

    /**
     * Looks up the communicator by report name from the context's JR engine each time it is
     * called; unlike getCom, it stores nothing in the communicator field.
     */
    private Communicator getCurrentCommunicator()
    {
        return engineContext.getJREngine().getCommunicator(this.getReportName());
    }
}
