/*
 * Runs a report on demand and turns the output into named result files. init reads the result
 * folder, result type, timeout-mail and archive settings from a Properties object, then creates
 * temporary result files in that folder: one per checked report sheet, or one for the whole task.
 * The name and folder for each format go into the matching task fields or into the per-sheet
 * registry in runningRptSheets. initEngine decides whether HTML output goes through the pipeline,
 * and that choice changes how mail, afterRun, stopExec and file listing behave. After the run,
 * afterRun archives the result or deletes the parameter files, and exit sends mail, reports
 * completion to the task manager and shuts down the engine.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.export.mail.mail;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.util.WildcardMatcher;

/**
 * Result-type codes as the file extensions show them: 0 rst, 1 html, 2 pdf, 3 text or csv, 4 xls,
 * 5 ps, 6 rtf and 7 xml. A configured type 8 is turned into 1 with isDhtml set. Any other code
 * falls to the rst or generic branches.
 */
public class ViewRptTask extends RunRptTask
{

    /**
     * Clears every field. autoExpiredMethod starts at -1, so no expiry method is selected until
     * readArchiveProperties reads one. The archive fields keep these defaults whenever
     * auto-archive is off.
     */
    public ViewRptTask()
    {
        rstLoc = null;
        rstNm = null;
        sheetsRstNms = null;
        isTimeoutSendEmail = false;
        timeoutMailFrom = null;
        timeoutMailto = null;
        timeoutMailcc = null;
        timeoutMailbcc = null;
        timeoutSubject = null;
        timeoutComment = null;
        isTimeoutCompress = false;
        tmpRst = null;
        expiredTime = null;
        autoArchive = false;
        enableArchivePolicy = false;
        archiveLocation = 0;
        folderPath = null;
        resourceName = null;
        archiveNewVersion = null;
        maxVersion = null;
        permissionValues = null;
        autoExpiredMethod = -1;
        specifiedFolder = null;
        ondemandId = null;
    }

    protected void setAllowFFP()
        throws RemoteException
    {
        // The engine flag is on only for type 3 (text) results when isNormalText is false. Every
        // other result type turns it off.
        engineContext.setAllowFFP(rstType == 3 && !isNormalText);
    }

    public boolean isEnableArchivePolicy()
    {
        return enableArchivePolicy;
    }

    /**
     * setHtmlPipeLine reads engineContext and htmlParameter, so it runs only after the superclass
     * has finished its own initialization.
     */
    protected synchronized void initEngine()
        throws Exception
    {
        super.initEngine();
        setHtmlPipeLine();
    }

    protected void setHtmlPipeLine()
        throws RemoteException
    {
        // A server with the pipeline disabled never pipelines, whatever the report settings are.
        if(!ServerEnv.isPipeline())
        {
            isHtmlPipeLine = false;
            return;
        }
        try
        {
            // && binds tighter than ||, so the last group means: some sheet has an HTML result, or
            // no sheets are checked and the task type is 1. All of these must also hold: no page
            // security, not DHTML, and HTML exported to multiple files.
            isHtmlPipeLine = !engineContext.hasPageSecurity() && !isDhtml && htmlParameter.IsExportToMultiFiles() && (runningRptSheets.hasHtmlResult() || !hasCheckedSheets && rstType == 1);
        }
        catch(Exception e)
        {
            // Any exception while evaluating the conditions turns the pipeline off instead of
            // failing engine initialization.
            isHtmlPipeLine = false;
        }
        ServiceLogger.logDebug(6600107, new Object[] {
            String.valueOf(isHtmlPipeLine), String.valueOf(engineContext.hasPageSecurity()), String.valueOf(isDhtml), String.valueOf(htmlParameter.IsExportToMultiFiles())
        }, 6);
    }

    // Resolves the directory as if publishing to disk, restoring the flag afterwards.
    public String getRealDir(String dir, boolean isSys)
        throws Exception
    {
        boolean savedRealDir = isRealDir;
        boolean savedPublishToDisk = isWillPublishToDisk;
        try
        {
            // The flag is forced on only for this one checkRealDir call. The finally block puts
            // back the caller's value on both the normal and the exception path.
            isWillPublishToDisk = true;
            return checkRealDir(dir, isSys);
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            isWillPublishToDisk = savedPublishToDisk;
        }
    }

    // Creates an empty temp file in dir and returns its name.
    private String createTempFileName(String dir, String prefix, String suffix)
        throws IOException
    {
        // createTempFile really creates the file on disk, so two tasks writing to the same folder
        // can never get the same name. It throws IllegalArgumentException if the prefix is shorter
        // than three characters, and IOException if dir cannot be written. Only the bare name is
        // returned; the folder stays in rstLoc.
        return File.createTempFile(prefix, suffix, new File(dir)).getName();
    }

    public void init(Properties prop)
        throws Exception
    {
        super.init(prop);
        // The timeout-mail settings are read first. The mail flag and the compression flag both
        // default to false when missing.
        isTimeoutSendEmail = CSUtil.getBoolean((String)prop.get("jrs.timeout_send_email"), false);
        timeoutMailFrom = (String)prop.get("jrs.mailfrom");
        // Blank values become null here and for each mail field below. toProperties and sendEmail
        // then treat them as absent, so no empty address or subject is ever written back or sent.
        if(timeoutMailFrom != null && timeoutMailFrom.trim().length() == 0)
            timeoutMailFrom = null;
        timeoutMailto = (String)prop.get("jrs.mailto");
        if(timeoutMailto != null && timeoutMailto.trim().length() == 0)
            timeoutMailto = null;
        timeoutMailcc = (String)prop.get("jrs.mailcc");
        if(timeoutMailcc != null && timeoutMailcc.trim().length() == 0)
            timeoutMailcc = null;
        timeoutMailbcc = (String)prop.get("jrs.mailbcc");
        if(timeoutMailbcc != null && timeoutMailbcc.trim().length() == 0)
            timeoutMailbcc = null;
        timeoutSubject = (String)prop.get("jrs.mailsubject");
        if(timeoutSubject != null && timeoutSubject.trim().length() == 0)
            timeoutSubject = null;
        timeoutComment = (String)prop.get("jrs.mailcomments");
        if(timeoutComment != null && timeoutComment.trim().length() == 0)
            timeoutComment = null;
        isTimeoutCompress = CSUtil.getBoolean((String)prop.get("jrs.mailcompress"), false);
        // A location type of 1, which is also the default when the key is missing or unparsable,
        // marks rstLoc as a system path.
        boolean isSys = CSUtil.parseInt(prop.getProperty("jrs.result_loca_type"), 1) == 1;
        rstLoc = (String)prop.get("jrs.result_loca");
        // With no configured result folder, the resource manager's temp folder is used, and it is
        // always treated as a system path.
        if(rstLoc == null || rstLoc.trim().length() == 0)
        {
            rstLoc = getJRTaskManager().getResourceManager().getTempDir();
            isSys = true;
        }
        // The folder is resolved with the publish-to-disk flag forced on; see getRealDir.
        rstLoc = getRealDir(rstLoc, isSys);
        rstType = CSUtil.getResultType((String)prop.get("jrs.result_type"), 0);
        // The export item is registered with the type as configured, before type 8 is changed to
        // 1. So precision is looked up for the original type.
        exportAdvisor.addExportItem(1, rstType).setPrecision(getPrecision(rstType, prop.getProperty("jrs.result_precision")));
        // DHTML output is produced as HTML. isDhtml later rules out the HTML pipeline in
        // setHtmlPipeLine.
        if(rstType == 8)
        {
            rstType = 1;
            isDhtml = true;
        }
        // A second fallback, used if getRealDir returned null or blank.
        if(rstLoc == null || rstLoc.trim().length() == 0)
            rstLoc = getJRTaskManager().getResourceManager().getTempDir();
        // Must be set before the result names are built. setResultNames passes it to checkRealDir
        // to compute the temp result path.
        isRealDir = true;
        // Only non-rst types get one file per sheet. A type 0 task with checked sheets takes the
        // single-file branch below.
        if(hasCheckedSheets && rstType != 0)
        {
            Enumeration sheets = runningRptSheets.getAllReportSheets();
            if(sheets != null)
            {
                // The index only marks the first sheet, whose file name becomes rstNm.
                // getResultName, sendEmail's file listing and archiveResult use that name.
                for(int i = 0; sheets.hasMoreElements(); i++)
                {
                    String s = (String)sheets.nextElement();
                    // Each sheet's name is reserved on disk right away and stored both as the
                    // format-specific name and as the sheet's "rstNm" property. setResultNames
                    // reads that property back.
                    String prefix = SchdTools.getTempFilePrefix();
                    if(rstType == 2)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".pdf");
                        runningRptSheets.addPdfName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 1)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".html");
                        runningRptSheets.addHtmName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 5)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".ps");
                        runningRptSheets.addPsName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 6)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".rtf");
                        runningRptSheets.addRtfName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 3)
                    {
                        // The .csv suffix is used only when the text is not normal text and isCsv
                        // is set. Otherwise it is .txt. archiveResult and setResultNames apply the
                        // same rule.
                        String suff = !isNormalText && isCsv ? ".csv" : ".txt";
                        String name = createTempFileName(rstLoc, prefix, suff);
                        runningRptSheets.addTextName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 4)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".xls");
                        runningRptSheets.addExcelName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    } else
                    if(rstType == 7)
                    {
                        String name = createTempFileName(rstLoc, prefix, ".xml");
                        runningRptSheets.addXmlName(s, name);
                        runningRptSheets.addRstNm(s, name);
                        if(i == 0)
                            rstNm = name;
                    }
                    // Fills in the sheet's folder, name and "tmpRst" full path from the name just
                    // stored.
                    setResultNames(s);
                }

            }
        } else
        {
            // Single-result path. Each type gets its own extension, and unrecognised codes fall
            // back to SchdTools.TEMP_FILE_SUFF.
            String prefix = SchdTools.getTempFilePrefix();
            if(rstType == 1)
                rstNm = createTempFileName(rstLoc, prefix, ".html");
            else
            if(rstType == 0)
                rstNm = createTempFileName(rstLoc, prefix, ".rst");
            else
            if(rstType == 2)
                rstNm = createTempFileName(rstLoc, prefix, ".pdf");
            else
            if(rstType == 3)
            {
                String suff = !isNormalText && isCsv ? ".csv" : ".txt";
                rstNm = createTempFileName(rstLoc, prefix, suff);
            } else
            if(rstType == 4)
                rstNm = createTempFileName(rstLoc, prefix, ".xls");
            else
            if(rstType == 5)
                rstNm = createTempFileName(rstLoc, prefix, ".ps");
            else
            if(rstType == 6)
                rstNm = createTempFileName(rstLoc, prefix, ".rtf");
            else
            if(rstType == 7)
                rstNm = createTempFileName(rstLoc, prefix, ".xml");
            else
                rstNm = createTempFileName(rstLoc, prefix, SchdTools.TEMP_FILE_SUFF);
            // A null sheet makes setResultNames write the task-level folder and name fields and
            // tmpRst.
            setResultNames(null);
        }
        // Server info and archive settings are read last, after the result files already exist.
        setServerInfo(prop);
        readArchiveProperties(prop);
    }

    /**
     * Copies the task-level folder and name for the current format into the sheet registry under
     * currentReport. Type 0 and unrecognised types register nothing.
     */
    protected void initCurrentReportToDisk()
    {
        SchdTools.getTempFilePrefix();
        if(rstType == 1)
        {
            runningRptSheets.addHtmDir(currentReport, htmDir);
            runningRptSheets.addHtmName(currentReport, htmName);
        } else
        if(rstType == 2)
        {
            runningRptSheets.addPdfDir(currentReport, pdfDir);
            runningRptSheets.addPdfName(currentReport, pdfName);
        } else
        if(rstType == 3)
        {
            runningRptSheets.addTextDir(currentReport, txtDir);
            runningRptSheets.addTextName(currentReport, txtName);
        } else
        if(rstType == 4)
        {
            runningRptSheets.addExcelDir(currentReport, xlsDir);
            runningRptSheets.addExcelName(currentReport, xlsName);
        } else
        if(rstType == 5)
        {
            runningRptSheets.addPsDir(currentReport, psDir);
            runningRptSheets.addPsName(currentReport, psName);
        } else
        if(rstType == 6)
        {
            runningRptSheets.addRtfDir(currentReport, rtfDir);
            runningRptSheets.addRtfName(currentReport, rtfName);
        } else
        if(rstType == 7)
        {
            runningRptSheets.addXmlDir(currentReport, xmlDir);
            runningRptSheets.addXmlName(currentReport, xmlName);
        }
    }

    protected void exportToDisk()
        throws Exception
    {
        // The else pairs with the inner if, so only rst results are exported here. A page ACL
        // makes the rst export fail with a message instead of writing a file.
        if(rstType == 0)
            if(engineContext.isPageAcl())
                appendError(JCliResource.getMessage("CS_MSG_141"));
            else
                exportToRst(true, zipResult);
    }

    /**
     * Records the folder and file name for one sheet, or for the whole task when sheet is null. If
     * no name has been reserved yet, it creates a new temp file.
     */
    private void setResultNames(String sheet)
        throws Exception
    {
        getRealCat();
        String rpt = getRealRpt();
        // For a sheet, the name comes from the sheet's "rstNm" property. Otherwise it comes from
        // the task's rstNm.
        String orgName = rstNm;
        if(sheet != null)
            orgName = runningRptSheets.getPropOfSheet(sheet, "rstNm");
        String originalName = null;
        // With no usable name, the fallback temp file is named after the report, using
        // CSUtil.getNameWithoutExt(rpt) plus "_" as the createTempFile prefix.
        if(orgName == null || orgName.trim().length() == 0)
        {
            orgName = null;
            originalName = CSUtil.getNameWithoutExt(rpt);
        }
        String dir = rstLoc;
        switch(rstType)
        {
        // The default branch covers type 0 and any unrecognised code. Both are stored as an rst
        // result in rstDir and rstName.
        default:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".rst");
            rstDir = dir;
            rstName = orgName;
            break;

        case 1:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".html");
            if(sheet == null)
            {
                htmDir = dir;
                htmName = orgName;
            } else
            {
                runningRptSheets.addHtmDir(sheet, dir);
                runningRptSheets.addHtmName(sheet, orgName);
            }
            break;

        case 2:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".pdf");
            if(sheet == null)
            {
                pdfDir = dir;
                pdfName = orgName;
            } else
            {
                // PDF sheet data is stored as the generic "pdfDir" and "pdfName" sheet properties
                // instead of through the addPdfDir and addPdfName helpers.
                runningRptSheets.addPropForSheet(sheet, "pdfDir", dir);
                runningRptSheets.addPropForSheet(sheet, "pdfName", orgName);
            }
            break;

        case 3:
            if(orgName == null)
            {
                String suff = !isNormalText && isCsv ? ".csv" : ".txt";
                orgName = createTempFileName(dir, originalName + "_", suff);
            }
            if(sheet == null)
            {
                txtDir = dir;
                txtName = orgName;
            } else
            {
                runningRptSheets.addTextDir(sheet, dir);
                runningRptSheets.addTextName(sheet, orgName);
            }
            break;

        case 4:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".xls");
            if(sheet == null)
            {
                xlsDir = dir;
                xlsName = orgName;
            } else
            {
                runningRptSheets.addExcelDir(sheet, dir);
                runningRptSheets.addExcelName(sheet, orgName);
            }
            break;

        case 5:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".ps");
            if(sheet == null)
            {
                psDir = dir;
                psName = orgName;
            } else
            {
                runningRptSheets.addPsDir(sheet, dir);
                runningRptSheets.addPsName(sheet, orgName);
            }
            break;

        case 6:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".rtf");
            if(sheet == null)
            {
                rtfDir = dir;
                rtfName = orgName;
            } else
            {
                runningRptSheets.addRtfDir(sheet, dir);
                runningRptSheets.addRtfName(sheet, orgName);
            }
            break;

        case 7:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".xml");
            if(sheet == null)
            {
                xmlDir = dir;
                xmlName = orgName;
            } else
            {
                runningRptSheets.addXmlDir(sheet, dir);
                runningRptSheets.addXmlName(sheet, orgName);
            }
            break;
        }
        if(orgName == null)
            throw new Exception(JCliResource.getMessage("CS_ERR_47"));
        // The file name is appended directly to whatever checkRealDir returns; no separator is
        // added here. A null folder leaves the temp path null.
        String tmpPath = checkRealDir(dir, isRealDir);
        if(tmpPath != null)
            tmpPath = tmpPath + orgName;
        // getResult and getHtmlResult read the per-sheet "tmpRst" property back for the first
        // sheet.
        if(sheet != null)
            runningRptSheets.addPropForSheet(sheet, "tmpRst", tmpPath);
        else
            tmpRst = tmpPath;
    }

    public int getResultType()
    {
        return rstType;
    }

    public String getResultLoc()
    {
        return rstLoc;
    }

    public String getResultName()
    {
        return rstNm;
    }

    /**
     * Full path of the main result file. With checked sheets this is the first sheet's path. It is
     * an empty string if the registry lists no sheets, and it can be null when the path could not
     * be resolved.
     */
    public String getResult()
    {
        String dir = "";
        if(hasCheckedSheets && rstType != 0)
        {
            Enumeration sheets = runningRptSheets.getAllReportSheets();
            if(sheets != null && sheets.hasMoreElements())
            {
                String s = (String)sheets.nextElement();
                dir = runningRptSheets.getPropOfSheet(s, "tmpRst");
            }
        } else
        {
            dir = tmpRst;
        }
        return dir;
    }

    /**
     * Same lookup as getResult, rewritten as an HTML file name that depends on the multi-file
     * setting.
     */
    public String getHtmlResult()
    {
        String dir = "";
        if(hasCheckedSheets && rstType != 0)
        {
            Enumeration sheets = runningRptSheets.getAllReportSheets();
            if(sheets != null && sheets.hasMoreElements())
            {
                String s = (String)sheets.nextElement();
                dir = runningRptSheets.getPropOfSheet(s, "tmpRst");
            }
        } else
        {
            dir = tmpRst;
        }
        // Only a trailing ".html" is stripped. For example, "/r/abc.html" becomes "/r/abc_1.html"
        // in multi-file mode and stays "/r/abc.html" otherwise. A non-HTML path such as
        // "/r/abc.pdf" is kept whole, so the result is "/r/abc.pdf.html".
        if(dir.indexOf(".") > 0 && dir.lastIndexOf(".html") > 0)
            dir = dir.substring(0, dir.lastIndexOf(".html"));
        if(htmlParameter.IsExportToMultiFiles())
            return dir + "_1.html";
        else
            return dir + ".html";
    }

    protected void beforeRun()
        throws Exception
    {
        super.beforeRun();
    }

    /**
     * Single-result version of setResultNames. It writes only the task-level fields, never the
     * sheet registry.
     */
    protected void setFiles()
        throws Exception
    {
        String orgName = rstNm;
        String originalName = null;
        if(rstNm == null || rstNm.trim().length() == 0)
        {
            orgName = null;
            originalName = CSUtil.getNameWithoutExt(getRealRpt());
        }
        String dir = rstLoc;
        switch(rstType)
        {
        default:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".rst");
            rstDir = dir;
            rstName = orgName;
            break;

        case 1:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".html");
            htmDir = dir;
            htmName = orgName;
            break;

        case 2:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".pdf");
            pdfDir = dir;
            pdfName = orgName;
            break;

        case 3:
            if(orgName == null)
            {
                String suff = !isNormalText && isCsv ? ".csv" : ".txt";
                orgName = createTempFileName(dir, originalName + "_", suff);
            }
            txtDir = dir;
            txtName = orgName;
            break;

        case 4:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".xls");
            xlsDir = dir;
            xlsName = orgName;
            break;

        case 5:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".ps");
            psDir = dir;
            psName = orgName;
            break;

        case 6:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".rtf");
            rtfDir = dir;
            rtfName = orgName;
            break;

        case 7:
            if(orgName == null)
                orgName = createTempFileName(dir, originalName + "_", ".xml");
            xmlDir = dir;
            xmlName = orgName;
            break;
        }
        if(orgName == null)
            throw new Exception(JCliResource.getMessage("CS_ERR_47"));
        try
        {
            // Unlike setResultNames, a failing folder check is swallowed here and leaves tmpRst
            // null instead of aborting.
            tmpRst = checkRealDir(dir, isRealDir);
        }
        catch(Exception e)
        {
            tmpRst = null;
        }
        if(tmpRst != null)
            tmpRst = tmpRst + orgName;
    }

    /**
     * Writes back the result keys that init reads. The mail keys are written only when timeout
     * mail is on, and null values are left out. Archive settings are not written.
     */
    public Properties toProperties(Properties prop)
    {
        Properties p = super.toProperties(prop);
        if(p == null)
            p = new Properties();
        if(rstLoc != null)
            p.put("jrs.result_loca", rstLoc);
        p.put("jrs.result_type", String.valueOf(rstType));
        p.put("jrs.timeout_send_email", String.valueOf(isTimeoutSendEmail));
        if(isTimeoutSendEmail)
        {
            if(timeoutMailFrom != null)
                p.put("jrs.mailfrom", timeoutMailFrom);
            if(timeoutMailto != null)
                p.put("jrs.mailto", timeoutMailto);
            if(timeoutMailcc != null)
                p.put("jrs.mailcc", timeoutMailcc);
            if(timeoutMailbcc != null)
                p.put("jrs.mailbcc", timeoutMailbcc);
            if(timeoutSubject != null)
                p.put("jrs.mailsubject", timeoutSubject);
            if(timeoutComment != null)
                p.put("jrs.mailcomments", timeoutComment);
            p.put("jrs.mailcompress", String.valueOf(isTimeoutCompress));
        }
        return p;
    }

    protected boolean isSupportToRST()
    {
        return false;
    }

    private Vector listResultFiles()
    {
        Vector vec = null;
        File dir = new File(rstLoc);
        // Matches every file in the result folder whose name starts with rstNm. The file path is
        // built as rstLoc plus the name, so rstLoc is expected to end with a separator.
        String files[] = dir.list(new WildcardMatcher(rstNm + "*", false));
        if(files.length > 0)
        {
            vec = new Vector();
            for(int i = 0; i < files.length; i++)
                if(files[i].indexOf(".") > 0 && (!isHtmlPipeLine() || files[i].indexOf("css") < 0 && files[i].indexOf("tmp") < 0))
                    vec.addElement(rstLoc + files[i]);

        }
        // Returns null, not an empty Vector, when no file matches. m.send then gets null
        // attachments, just as in the error case.
        return vec;
    }

    public void sendEmail(boolean force)
        throws Throwable
    {
        // In pipeline mode only a forced call from exit() sends mail, so the message goes out once
        // after all pipeline output exists.
        if(!force && isHtmlPipeLine())
            return;
        if(isTimeoutSendEmail)
        {
            mail m = new mail(null, null);
            try
            {
                // On error, the configured subject field itself is overwritten, and the result
                // files are not attached.
                if(hasError())
                    timeoutSubject = "Report " + cat + "/" + rpt + " run wrongly!";
                // The overload with a sender is used only when a from address is configured.
                // Otherwise the overload without a sender is called.
                if(timeoutMailFrom != null)
                    m.send(timeoutMailFrom, timeoutMailto, timeoutMailcc, timeoutMailbcc, timeoutSubject, timeoutComment == null ? "" : timeoutComment, isTimeoutCompress, -1, hasError() ? null : listResultFiles());
                else
                    m.send(timeoutMailto, timeoutMailcc, timeoutMailbcc, timeoutSubject, timeoutComment == null ? "" : timeoutComment, isTimeoutCompress, -1, hasError() ? null : listResultFiles());
            }
            catch(Throwable e)
            {
                // Mail failures are logged and never stop the task.
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Ends the thread for key. The whole task shuts down only once every thread reports its
     * pipeline finished.
     */
    public void exit(String key)
    {
        getRunRptThread(key).exit();
        if(isPipeLineFinished())
            exit();
    }

    public void stopReport(String key)
    {
        getRunRptThread(key).stopReport();
    }

    /**
     * Final clean-up. The mail goes out first, then the task manager is told the on-demand request
     * and the result are complete, the task is removed from monitoring and its reference count is
     * decremented. After that the listener is notified and the engine is shut down.
     */
    public void exit()
    {
        try
        {
            sendEmail(true);
        }
        catch(Throwable e)
        {
            ServiceLogger.logError(e);
        }
        // The result key is always built through getHtmlResult, even for non-HTML types.
        // completeRslt gets only the file name part, with the error text, or an empty string when
        // the error text is null, or Boolean true on success.
        String result = getHtmlResult();
        getJRTaskManager().completeOndemand(ondemandId);
        if(hasError())
        {
            String error = getErrorMsg();
            getJRTaskManager().completeRslt((new File(result)).getName(), error == null ? "" : error);
        } else
        {
            getJRTaskManager().completeRslt((new File(result)).getName(), new Boolean(true));
        }
        getJRTaskManager().delToMonitorRunningReport(getId());
        getJRTaskManager().decRptTaskRef(this);
        addRunTimeValueToProperties(serverInfo.getTaskProperties());
        if(engineContext != null)
        {
            try
            {
                // Execution host, port and the local flag are added to the task properties before
                // the listener's afterRun is called. Listener errors are logged and do not stop
                // the engine shutdown.
                if(hasListener && taskListener != null)
                {
                    String runHost = engineContext.getLocalHost();
                    String runPort = engineContext.getLocalPort();
                    boolean isLocal = engineContext.isLocal();
                    Properties p = serverInfo.getTaskProperties();
                    if(p == null)
                        p = new Properties();
                    if(runHost != null)
                        p.put("jrs.exec_host", runHost);
                    if(runPort != null)
                        p.put("jrs.exec_port", runPort);
                    p.put("jrs.is_local", isLocal + "");
                    taskListener.afterRun(serverInfo);
                }
            }
            catch(Throwable e)
            {
                ServiceLogger.logError(e);
            }
            try
            {
                engineExit();
            }
            catch(RptServerException e)
            {
                ServiceLogger.logError(e);
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
            }
        }
        // Cleared after shutdown, so a later exit skips the listener and engine steps.
        engineContext = null;
    }

    protected void afterRun()
        throws RemoteException
    {
        // A pipelined task skips the superclass afterRun and only registers itself with the
        // running-task monitor. Archiving runs in both cases.
        if(!isHtmlPipeLine())
            super.afterRun();
        else
            getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), "", "-1", -1L, 8);
        archiveResult();
    }

    public void stopExec()
    {
        stopExec(false);
    }

    public void stopExec(boolean isExporting)
    {
        // In pipeline mode, the first thread's engine is told to end its file-name output before
        // the normal stop. A failure there is logged so the stop still goes ahead.
        if(isHtmlPipeLine() && runRptThreads[0].getReportEngine() != null)
            try
            {
                runRptThreads[0].getReportEngine().filenamesExit();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        super.stopExec(isExporting);
    }

    /**
     * True only when every thread reports its pipeline finished, and also true when there are no
     * threads.
     */
    public boolean isPipeLineFinished()
    {
        boolean allFinished = true;
        for(int i = 0; i < runRptThreads.length; i++)
            if(!runRptThreads[i].isPipeLineFinished())
            {
                allFinished = false;
                break;
            }

        return allFinished;
    }

    private void readArchiveProperties(Properties prop)
    {
        // Every archive field is set only when auto-archive is on. Otherwise the constructor
        // defaults stay, and archiveResult deletes the parameter files instead.
        autoArchive = CSUtil.getBoolean((String)prop.get("jrs.auto_archive"));
        if(autoArchive)
        {
            enableArchivePolicy = CSUtil.getBoolean((String)prop.get("jrs.enable_archive_policy"), false);
            if(enableArchivePolicy)
                archiveNewVersion = (String)prop.get("jrs.archive_new_version");
            maxVersion = (String)prop.get("jrs.maxversion");
            if(CSUtil.getBoolean((String)prop.get("jrs.need_expire"), false))
            {
                // A missing or unparsable method gives -1, and then no expiry time is set.
                autoExpiredMethod = CSUtil.parseInt((String)prop.get("jrs.auto_delete_method"), -1);
                if(autoExpiredMethod == 0)
                {
                    GregorianCalendar calendar = new GregorianCalendar();
                    // Field 5 is Calendar.DATE, so expiry is now plus jrs.expire_days days,
                    // keeping the current time of day. For example, 30 gives the same clock time
                    // 30 days ahead.
                    calendar.add(5, CSUtil.parseInt((String)prop.get("jrs.expire_days")));
                    expiredTime = new Date(calendar.getTime().getTime());
                } else
                if(autoExpiredMethod == 1)
                {
                    // Absolute expiry through the deprecated Date(year, month, day) constructor,
                    // which takes the year minus 1900 and a zero-based month; hence the two
                    // subtractions. The result is local midnight. A missing day defaults to 0,
                    // which Date's lenient rules roll back to the last day of the previous month.
                    int year = CSUtil.parseInt((String)prop.get("jrs.auto_delete_year"), 1900) - 1900;
                    int month = CSUtil.parseInt((String)prop.get("jrs.auto_delete_month"), 1) - 1;
                    int date = CSUtil.parseInt((String)prop.get("jrs.auto_delete_date"), 0);
                    expiredTime = new Date(year, month, date);
                }
            }
            // Location 0, the default, archives the result under its report. Locations 1 and 2
            // split the configured destination into a folder and a resource name.
            archiveLocation = CSUtil.parseInt((String)prop.get("jrs.archive_location"), 0);
            String folderAndName[] = {
                null, null
            };
            if(archiveLocation == 1)
            {
                folderAndName = CSUtil.getLogicalFolderAndName((String)prop.get("jrs.archive_my_destination"));
                folderPath = folderAndName[0];
                resourceName = folderAndName[1];
            } else
            if(archiveLocation == 2)
            {
                folderAndName = CSUtil.getLogicalFolderAndName((String)prop.get("jrs.archive_public_destination"));
                folderPath = folderAndName[0];
                // An empty public folder is mapped to the root "/". Permission values are read
                // only for this location.
                if(folderPath == null || folderPath.length() == 0)
                    folderPath = "/";
                resourceName = folderAndName[1];
                permissionValues = (Hashtable[])prop.get("jrs.permission_values");
            }
            specifiedFolder = (String)prop.get("jrs.archive_specified_destination");
        }
    }

    public Date getExpiredTime()
    {
        return expiredTime;
    }

    public int getCatVerNum()
    {
        return catVerNum;
    }

    public int getRptVerNum()
    {
        return rptVerNum;
    }

    public boolean getAutoArchive()
    {
        return autoArchive;
    }

    public String getOndemandID()
    {
        return ondemandId;
    }

    public void setOndemandID(String id)
    {
        ondemandId = id;
    }

    public int getArchiveLocation()
    {
        return archiveLocation;
    }

    public String getFolderPath()
    {
        return folderPath;
    }

    public String getResourceName()
    {
        return resourceName;
    }

    public String getArchiveNewVersion()
    {
        return archiveNewVersion;
    }

    public String getMaxVersion()
    {
        return maxVersion;
    }

    public Hashtable[] getPermissionValues()
    {
        return permissionValues;
    }

    public int getAutoExpiredMethod()
    {
        return autoExpiredMethod;
    }

    public String getSpecifiedFolder()
    {
        return specifiedFolder;
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    /**
     * Stores the finished result in the resource tree as a node whose properties describe the
     * result files, the report and the archive settings. It then deletes the parameter files that
     * are no longer needed.
     */
    private void archiveResult()
    {
        if(getAutoArchive())
        {
            String result = "";
            String type = "";
            Properties prop = new Properties();
            long resultType = 0L;
            String file = null;
            int resultType1 = 0;
            String tmp = "";
            long resultSize = 0L;
            int resultRows = 0;
            String realReport = getUid();
            int type2 = getResultType();
            // With checked sheets, each non-rst sheet is archived under its own name. An rst
            // result is a single file registered against the first sheet only.
            if(hasCheckedSheets)
            {
                StringBuffer buff = new StringBuffer();
                if(type2 != 0)
                {
                    Enumeration sheets = runningRptSheets.getAllReportSheets();
                    if(sheets != null)
                    {
                        int i = 0;
                        while(sheets.hasMoreElements()) 
                        {
                            String sheet = (String)sheets.nextElement();
                            switch(type2)
                            {
                            case 1:
                                file = runningRptSheets.getHtmFile(sheet);
                                tmp = ".html";
                                break;

                            case 2:
                                file = runningRptSheets.getPdfFile(sheet);
                                tmp = ".pdf";
                                break;

                            case 3:
                                file = runningRptSheets.getTextFile(sheet);
                                tmp = !isNormalText && isCsv ? ".csv" : ".txt";
                                break;

                            case 4:
                                file = runningRptSheets.getExcelFile(sheet);
                                tmp = ".xls";
                                break;

                            case 5:
                                file = runningRptSheets.getPsFile(sheet);
                                tmp = ".ps";
                                break;

                            case 6:
                                file = runningRptSheets.getRtfFile(sheet);
                                tmp = ".rtf";
                                break;

                            case 7:
                                file = runningRptSheets.getXmlFile(sheet);
                                tmp = ".xml";
                                break;
                            }
                            // The sheet file's extension is removed, and the resource manager maps
                            // the base path to its archive path for this report.
                            String baseName = CSUtil.removeExtName(file);
                            file = jrTaskManager.getResourceManager().getArchiveRstByRealPath(baseName, realReport);
                            prop.put("jrs.report_sheet$" + sheet, "true");
                            prop.put("SheetDisplayName:$" + sheet, runningRptSheets.getReportSheetDisplayName(sheet));
                            prop.put(sheet, file);
                            if(i == 0)
                            {
                                // The result_type value comes from the first sheet's name and
                                // extension through JRResultFiles.getResultFormats.
                                JRResultFiles r = new JRResultFiles(runningRptSheets.getPropOfSheet(sheet, "rstNm"), tmp, 0L, 0L, 0L);
                                prop.put("jrs.result_type", String.valueOf(r.getResultFormats()));
                            }
                            i++;
                        }
                    }
                } else
                {
                    result = getRstFile();
                    result = CSUtil.removeExtName(result);
                    result = jrTaskManager.getResourceManager().getArchiveRstByRealPath(result, realReport);
                    type = ".rst";
                    Enumeration sheets = runningRptSheets.getAllReportSheets();
                    if(sheets != null && sheets.hasMoreElements())
                    {
                        String sheet = (String)sheets.nextElement();
                        prop.put("jrs.report_sheet$" + sheet, "true");
                        prop.put("SheetDisplayName:$" + sheet, runningRptSheets.getReportSheetDisplayName(sheet));
                        prop.put(sheet, result);
                    }
                    prop.put("jrs.rst_result", result);
                    JRResultFiles r = new JRResultFiles(result, type, 0L, 0L, 0L);
                    prop.put("jrs.result_type", String.valueOf(r.getResultFormats()));
                }
                prop.put("jrs.result", buff.toString());
            } else
            {
                // Without sheets, the full result path depends on the type. HTML uses
                // getHtmlResult, so the multi-file "_1.html" form applies. XML uses the tmpRst
                // path, and unrecognised types archive an empty path.
                switch(type2)
                {
                case 1:
                    result = getHtmlResult();
                    tmp = ".html";
                    break;

                case 2:
                    result = getPdfDir() + File.separator + getPdfName();
                    tmp = ".pdf";
                    break;

                case 3:
                    result = getTxtDir() + File.separator + getTxtName();
                    tmp = !isNormalText && isCsv ? ".csv" : ".txt";
                    break;

                case 4:
                    result = getExcelFile();
                    tmp = ".xls";
                    break;

                case 5:
                    result = getPsDir() + File.separator + getPsName();
                    tmp = ".ps";
                    break;

                case 6:
                    result = getRtfDir() + File.separator + getRtfName();
                    tmp = ".rtf";
                    break;

                case 7:
                    result = getResult();
                    tmp = ".xml";
                    break;

                case 0:
                    result = getRstFile();
                    tmp = ".rst";
                    break;

                default:
                    result = "";
                    break;
                }
                // The format code is taken from rstNm and the chosen extension, the same way as in
                // the sheet branch.
                JRResultFiles r = new JRResultFiles(getResultName(), tmp, 0L, 0L, 0L);
                resultType = r.getResultFormats();
                result = jrTaskManager.getResourceManager().getArchiveRstByRealPath(result, realReport);
                prop.put("jrs.result", result);
                prop.put("jrs.result_type", String.valueOf(resultType));
            }
            try
            {
                prop.put("jrs.node_type", String.valueOf(1));
                prop.put("jrs.node_name", getResultName());
                prop.put("jrs.node_desc", "");
                if(getCatalog() != null)
                    prop.put("jrs.catalog", getCatalog());
                prop.put("jrs.report", getReport());
                if(getParamFile() != null)
                {
                    String file2 = getParamFile();
                    // The stored parameter file path has its history folder removed by the
                    // resource manager.
                    String pfile = jrTaskManager.getResourceManager().getFileWithoutHistDir(file2);
                    prop.put("jrs.param_file", pfile);
                }
                Date expiredTime = getExpiredTime();
                if(expiredTime != null)
                {
                    prop.put("jrs.expired_time", expiredTime);
                    prop.put("jrs.auto_delete_method", String.valueOf(getAutoExpiredMethod()));
                }
                prop.put("jrs.cat_version", String.valueOf(getCatVerNum()));
                prop.put("jrs.rpt_version", String.valueOf(getRptVerNum()));
                prop.put("jrs.enable_archive_policy", String.valueOf(isEnableArchivePolicy()));
                if(getArchiveNewVersion() != null)
                    prop.put("jrs.archive_new_version", getArchiveNewVersion());
                if(getMaxVersion() != null)
                    prop.put("jrs.maxversion", getMaxVersion());
                if(getPermissionValues() != null)
                    prop.put("jrs.permission_values", getPermissionValues());
                if(getSpecifiedFolder() != null)
                    prop.put("jrs.archive_specified_destination", getSpecifiedFolder());
                String reportName = getReport();
                // Location 0 attaches the result to the report itself. Other locations replace the
                // node name with the configured resource name and call checkResultFolder on the
                // folder before adding the resource there.
                if(getArchiveLocation() == 0)
                {
                    jrTaskManager.getResourceManager().addResultInReport(realReport, reportName, prop);
                } else
                {
                    prop.put("jrs.node_name", getResourceName());
                    checkResultFolder(getFolderPath(), realReport);
                    jrTaskManager.getResourceManager().addResource(realReport, getFolderPath(), prop);
                }
            }
            catch(Exception e)
            {
                // Archive failures are logged, and parameter clean-up below still runs.
                ServiceLogger.logError(e);
            }
            // When archiving, the source parameter file is kept, because jrs.param_file above
            // refers to it. Without archiving, both files are deleted.
            deleteParamFile(false);
        } else
        {
            deleteParamFile(true);
        }
    }

    /**
     * Always deletes the DParamFile when its path is non-empty. With source true it also deletes
     * the main parameter file. The boolean result of File.delete is ignored.
     */
    public void deleteParamFile(boolean source)
    {
        if(source)
        {
            String pfile = getParamFile();
            if(pfile != null && pfile.length() != 0)
            {
                File file = new File(pfile);
                file.delete();
            }
        }
        String pfile = getDParamFile();
        if(pfile != null && pfile.length() != 0)
        {
            File file = new File(pfile);
            file.delete();
        }
    }

    public boolean isHtmlPipeLine()
    {
        return isHtmlPipeLine;
    }

    /**
     * Resolved result folder. File paths are built by appending names straight to it.
     */
    protected String rstLoc;
    /**
     * Name of the single result file, or of the first sheet's file. It is the prefix
     * listResultFiles matches against.
     */
    protected String rstNm;
    protected Properties sheetsRstNms;
    protected boolean isTimeoutSendEmail;
    protected String timeoutMailFrom;
    protected String timeoutMailto;
    protected String timeoutMailcc;
    protected String timeoutMailbcc;
    protected String timeoutSubject;
    protected String timeoutComment;
    protected boolean isTimeoutCompress;
    /**
     * Full path of the task-level result, built from checkRealDir plus the file name, or null when
     * the folder check failed or returned nothing.
     */
    protected String tmpRst;
    private Date expiredTime;
    private boolean autoArchive;
    private boolean enableArchivePolicy;
    /**
     * 0 means under the report, 1 the "my" destination key and 2 the public destination key, as
     * read in readArchiveProperties.
     */
    private int archiveLocation;
    private String folderPath;
    private String resourceName;
    private String archiveNewVersion;
    private String maxVersion;
    private Hashtable permissionValues[];
    /**
     * -1 means no expiry, 0 a number of days from now, 1 a fixed date.
     */
    private int autoExpiredMethod;
    private String specifiedFolder;
    /**
     * Identifier passed to completeOndemand in exit(). It is set by the caller through
     * setOndemandID.
     */
    private String ondemandId;
}
