/*
 * Runs one scheduled report task from start to finish and records what it published. init reads a
 * Properties map of jrs.* keys into per-format directories, file names, flags and export parameter
 * objects. runReport then calls beforeRun, initEngine, loadReport, the per-sheet ReportSheetRunner
 * objects, exportToDisk and afterRun in that order, and afterwards may submit a retry of itself.
 * engineContext, reportSetEngine, the resolved result paths and the timing counters are shared
 * across these steps, so initEngine must come before loadReport, and loadReport must build
 * reportSetEngine before any export. Results per sheet and output type go into publishRecords, and
 * per-format success codes go into succInfo, which version archiving and the retry logic read
 * later.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.TaskSuccInfo;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DataBlock;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.jetc.VersionParser;
import jet.report.JetRptReportPanel;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.PathInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListenerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.universe.JetUUniverse;

/**
 * initToDisk recognizes a PublishToDiskTask by its class name. loadReport casts this to
 * PublishRptTask whenever version rst or rsd output is on.
 */
public abstract class RunRptTask extends RunRptTaskRoot
{
	/**
	 * Per-format output directory and file-name pairs, filled by initToDisk from jrs.* keys. For
	 * the rst and rsd pairs, and in the no-sheet branch, a blank string becomes null, so later
	 * checks treat null as not configured.
	 */
	protected String rsdDir=null;
	protected String rsdName=null;
	protected boolean rsdZipResult=false;
	protected String rstDir=null;
	protected String rstName=null;
	protected String htmDir=null;
	protected String htmName=null;
	protected boolean zipResult=false;
	protected boolean useTable=true;
	protected boolean isDhtml=false;
	protected String pdfDir=null;
	protected String pdfName=null;

	/**
	 * PDF layout options read by initPdfOptions and copied into the PDFParameter built by
	 * getPDFParameter. compressImagePdf defaults to 20 here and in its parse, and toProperties
	 * writes it back as -1 when it is zero or negative.
	 */
	public boolean noMarginPdf=false;
	protected boolean printModePdf=false;
	protected int compressImagePdf=20;
	protected boolean gifTransparent=false;
	protected boolean isToc=false;
	protected boolean isDrilldown=false;
	
	protected String pdfPassword = null;
	// 加密算法： false 为 40位, true 为128位
	protected boolean strength128Bits = false;
	/**
	 * Encryption settings, read only when encrypt is on. userPassword prefers jrs.password_pdf
	 * over jrs.disk_pdf_pwd. printAllowed and changAllowed are integers passed with the copy and
	 * screen-read flags to counPermission to build the permission value.
	 */
	protected String userPassword = null;
	protected String ownerPassword = null;
	protected int printAllowed = 0;
	protected int changAllowed = 0;
	protected boolean allowCopy = false;
	protected boolean allowScreenRead = false;
	
	/**
	 * Signing settings, read only when sign is on. signatureMethod stays -1 until then and is
	 * parsed with a default of 0 once signing is requested.
	 */
	protected int signatureMethod = -1;
	protected String digitalIDFilePath = null;
	protected String digitalIDFilePassword = null;
	protected String reason = null;
	protected String location = null;
	protected String contact = null;
	
	/**
	 * Each flag is the OR of its disk-specific key and its general key, so either key set to true
	 * turns the feature on.
	 */
	protected boolean encrypt = false;
	protected boolean sign = false;

	protected String txtDir=null;
	protected String txtName=null;
	protected boolean isNormalText=false;//是否输出标准文本
	protected boolean isCsv=false;//是否输出CSV格式
	public boolean isTab=false;//是否按Tab键分隔
	protected String delimiter = null;//如果用户指定了分隔符，这里来存储
	/**
	 * Character cell size for text export, where -1 means unset. toProperties writes these keys
	 * only when the value is positive and removes them otherwise.
	 */
	protected int charWidth=-1;
	protected int charHeight=-1;
	protected boolean hasShapes=false;

	protected String xlsDir=null;
	protected String xlsName=null;
	protected String psDir=null;
	protected String psName=null;
	protected String rtfDir=null;
	protected String rtfName=null;
	protected String xmlDir=null;
	protected String xmlName=null;
	protected String tiffDir=null;
	protected String tiffName=null;
	protected String svgDir=null;
	protected String svgName=null;

	//output variable
	protected boolean isRealDir=false;
	/**
	 * Resolved full output paths. loadReport fills rsdf and rstf through getValidFile. When
	 * version publishing is on, exportToDisk appends the non-empty rst, HTML, PDF, text, Excel,
	 * PS, RTF and XML paths to toDiskFiles.
	 */
	protected String rsdf=null;
	protected String rstf=null;
	protected String htmf=null;
	protected String pdff=null;
	protected String txtf=null;
	protected String xlsf=null;
	protected String psf=null;
	protected String rtff=null;
	protected String xmlf=null;
	/**
	 * Filled from the key isWait rather than a jrs.* key, and exposed through setWait and isWait.
	 */
	boolean isExportToMultiFiles=false;
	protected String catName=null;
	protected String rptName=null;
	/**
	 * startRunTime is taken when init runs, and submitTime is parsed from jrs.submit_time. Both
	 * are epoch milliseconds and are reported to the monitor in beforeEngineExit.
	 */
	protected long startRunTime=0;
	protected long submitTime=0;

	//-----OLAP--------------------------------------
	protected boolean olap=false;
	/**
	 * OLAP mode is on only when init finds both a universe and a report object in the map.
	 * initEngine then passes these objects to the engine instead of a report name.
	 */
	protected jet.universe.JetUUniverse unvs=null;
	protected jet.report.JetRptReportPanel report=null;
	
	/**
	 * Both flags start true. Each successful save clears allFailure through brokenAllFailure, and
	 * each failed save clears allSucc through brokenAllSucc, so getStauts can tell whether all,
	 * none or some of the exports worked.
	 */
	protected boolean allSucc=true;
	protected boolean allFailure=true;

	/**
	 * Which formats go to disk. A local task takes them from explicit jrs.to_* keys, while a
	 * PublishToDiskTask turns a format on whenever both its directory and name are set.
	 */
	protected boolean isToDisk=false, isToDiskRsd=false, isToDiskRst=false, isToDiskHtml=false;
	public boolean isToDiskXml=false, isToDiskPdf=false, isToDiskPs=false;
	protected boolean isToDiskTxt=false, isToDiskXls=false;
	public boolean isToDiskRtf=false;
	protected boolean isToDiskTiff=false, isToDiskSvg=false;
	protected int rstType=-1;
	/**
	 * Value 1 marks a real file-system path. The export methods OR it into isRealDir, and for rst
	 * and rsd, loadReport first expands the directory template and creates the directory.
	 */
	protected int toDiskRsdType=0, toDiskRstType=0, toDiskHtmlType=0, toDiskXmlType=0,
			 toDiskPdfType=0, toDiskPsType=0, toDiskTxtType=0, toDiskXlsType=0,
			 toDiskRtfType=0, toDiskTiffType=0, toDiskSvgType=0;	//0:虚拟路径 1:systems
	
	public boolean isWillPublishToDisk=false;
	public boolean isWillPublishToVersion=false;
	/**
	 * Semicolon-terminated list of written files, for example "/out/a.rsd;/out/a.rst;", built up
	 * by exportToDisk.
	 */
	public String toDiskFiles="";
	protected TaskSuccInfo succInfo = null;
	/**
	 * HTML streaming targets, taken from the init map as objects rather than strings, so they are
	 * present only when the caller put live streams into the Properties.
	 */
	public boolean isHtmlBodyStream = false;
	public String htmlExportPath=null;
	protected OutputStream htmlBodyOut = null;
	public OutputStream cssOut = null;
	
	/**
	 * Fax settings read by initToFax. faxQuality stays 0 unless jrs.to_fax_quality names the
	 * normal (1) or fast (2) value, and the cover-sheet fields are read only when a cover is
	 * included.
	 */
	protected int faxQuality=0;
	protected boolean isFaxIncludeCover=true;
	protected String faxTo=null;
	protected String toFaxNum=null;
	protected String faxDate=null;
	protected String faxSubject=null;
	protected String faxComments=null;
	protected String faxFrom=null;
	protected String faxFromCompanyName=null;
	protected String faxFromPhone=null;
	protected boolean faxIsUrgent=false;
	protected boolean faxIsForReview=false;
	protected boolean faxNeedComment=false;
	protected boolean faxNeedReply=false;
	private boolean mailToReferUser=false;
	
	private boolean isTaskMissed = false; 
	
	/**
	 * Progress and control callbacks that are empty here; subclasses can override them.
	 */
	public void exit(String exp){}
	protected Hashtable publishRecords=null;
    public void stopReport(String reason){}
    //progress interface
    public void exit(){}
    
    public void sendEmail(boolean isNeed2Send) throws Throwable{}
    public void stopReport(){}
    public void exportRefreshed(int number){}
    public void exportFault(java.lang.Throwable th){}
    /**
     * Starts as a message-less Exception, so a failed rsd or rst export still hands a Throwable to
     * addDetailInfos before any real error has been stored. addDetailInfos then falls back to its
     * toString.
     */
    public java.lang.Throwable lastException=new Exception();
	/**
	 * Export parameter objects built by the init*Options methods during initToDisk and returned by
	 * the getters near the end of the class. toProperties and toString read them, so they must be
	 * built before either is called.
	 */
	PDFParameter pdfParameter=null;
	HtmlParameter htmlParameter=null;
	PSParameter psParameter=null;
	RtfParameter rtfParameter=null;
	TextParameter textParameter=null;
	XmlParameter xmlParameter=null;
	ExcelParameter excelParameter=null;
	/**
	 * Version output naming. loadReport names the version files prefix plus .rsd or .rst inside
	 * verResultDir and keeps the resolved paths in rsdfV and rstfV for exportToRsd and
	 * exportToRst.
	 */
	public String prefix=null;
	public String rstfV=null;
	public String rsdfV=null;
	protected boolean isHtmlPipeLine = false;
	/**
	 * Collects one export item per enabled format, each with the precision parsed from that
	 * format's precision key.
	 */
	protected ExportAdvisor exportAdvisor=new ExportAdvisor();
	
	//------------bursting------------//
	protected boolean isBurstingTask = false; //标识当前任务为BurstingTask
	/**
	 * Bursting settings read by init for a main (non-sub) task. Recipient parameters come from
	 * jrs.recipient_param$ keys and selected schemas from jrs.bursting_schema$ keys.
	 */
	protected Properties recipientParamValues=null;
	protected String[] selectedSchemas=null;
	protected boolean isExportNonBurstingResult = false;
	protected String burstingReport = null;
	
	// Bursting Subtask
	private SubTaskThreadListener subTaskListener;
	private JRRemoteFileService remoteFileService = null;
	private MemberMonitor memberMonitor = null;
	private StringBuffer errorDataIds = new StringBuffer();
	
	// Bursting Version Task 
	private String[] subPrefixes; // subrstfiles
	private boolean[] rstZipFlags; // zip flags for subrstfiles, index corresponds to subrstfiles
	private boolean[] rstDirShared; // dir-shared flags for subrstfiles, index corresponds to subrstfiles
	private String[] rsdFiles; 	// subrsdfiles
	private boolean[] rsdZipFlags; // zip flags for subrsdfiles, index corresponds to subrsdfiles
	private boolean[] rsdDirShared; // dir-shared flags for subrsdfiles, index corresponds to subrsdfiles
	/**
	 * Set by loadReport when PLS-to-version is enabled and at least one sheet reports the matching
	 * flag.
	 */
	protected boolean isPlsResult = false;
	protected boolean hasSecConstraint = false;
	//------------bursting------------//
	
	public void brokenAllSucc()
	{
		allSucc = false;
	}
	
	public void brokenAllFailure()
	{
		allFailure = false;
	}
	
	/**
	 * Checks allSucc first, so a task with no exports at all still reports "All successful". With
	 * one save succeeding and one failing, both flags are cleared and the result is "Part
	 * successful".
	 */
	protected String getStauts()
	{
		if(allSucc)
			return "All successful";
		else if(allFailure)
			return "All failure";
		else
			return "Part successful";
	}
	
	public EngineContext getEngineContext()
	{
		return engineContext;
	}
	
	/**
	 * init must run before runReport. It calls the parent init, reads the to-disk and fax
	 * settings, and detects OLAP mode. For a main bursting task it also checks the schemas and
	 * raises the queue priority by one.
	 */
	@Override
	public void init(Properties ht) throws Exception
	{
		super.init(ht);
		succInfo = new TaskSuccInfo();
		
		isTaskMissed = CSUtil.getBoolean((String)ht.get("jrs.is_task_missed"), false);
		initToDisk(ht);
		initToFax(ht);
		unvs = (JetUUniverse)ht.get("olap.universe");
		report = (JetRptReportPanel)ht.get("olap.report");
		olap = unvs != null && report != null;
		startRunTime = System.currentTimeMillis();
		submitTime = CSUtil.parseLong((String)ht.get("jrs.submit_time"));
		// A failure to resolve the real report path is only logged, so init carries on.
		try 
		{
			getRealRpt();
		} 
		catch (Exception e) {ServiceLogger.logError(e);}
		mailToReferUser = CSUtil.getBoolean((String)ht.get("jrs.mail_to_referuser"), false);
		
		if(!getIsSubBurstingTask())
		{
			isBurstingTask = CSUtil.getBoolean((String)ht.get("jrs.is_bursting_task"), false);
			if(isBurstingTask){
				recipientParamValues = getRecipientParams(ht);
				isExportNonBurstingResult = CSUtil.getBoolean((String)ht.get("jrs.has_nonbursting_result"), false);
				selectedSchemas = getBurstingSchemas(ht);
				// A bursting main task with no selected schema and no non-bursting result is
				// rejected only for reports whose first version number is 9 or more; older reports
				// pass through.
				if(selectedSchemas == null && !isExportNonBurstingResult)
				{
					int rptVer = new VersionParser().getVersionInfo(_rpt)[0];
					if(rptVer >= 9){
						throw new RptServerException(600041);
					}
				}
				// Marks success code 27 in succInfo before the task has run.
				succInfo.setSucc(27, true);
				queuePriority++;
			}
		}
	}
	
	/**
	 * Reads output destinations and options. It relies on parent state such as hasCheckedSheets,
	 * runningRptSheets and printer, so it runs from init after the parent init.
	 */
	protected void initToDisk(Properties ht) throws Exception
	{
		isWillPublishToDisk = CSUtil.getBoolean((String)ht.get("jrs.to_disk"), false);
		isWillPublishToVersion = CSUtil.getBoolean((String)ht.get("jrs.to_version"), false);
		isExportToMultiFiles = CSUtil.getBoolean((String)ht.get("isWait"), false);
		catName = (String)ht.get("jrs.catalog");
		rptName = (String)ht.get("jrs.report");
		// A bursting sub-task leaves the rst and rsd directory, name and zip fields as they are.
		if(getIsSubBurstingTask())
			; //sub-task, nothing should be set here
		else
		{
			rstDir = (String)ht.get("jrs.rst_dir");
			rstName = (String)ht.get("jrs.rst");
			zipResult = CSUtil.getBoolean((String)ht.get("jrs.zip_result"),false);
			if(printer!=null && printer.trim().length()==0)
				printer=null;

			rsdZipResult = CSUtil.getBoolean((String)ht.get("jrs.rsd_zip_result"),false);
			rsdDir = (String)ht.get("jrs.rsd_dir");
			rsdName = (String)ht.get("jrs.rsd");
			if(rsdDir!=null && rsdDir.trim().length()==0)
				rsdDir=null;
			if(rsdName!=null && rsdName.trim().length()==0)
				rsdName=null;

			if(rstDir!=null && rstDir.trim().length()==0)
				rstDir=null;
			if(rstName!=null && rstName.trim().length()==0)
				rstName=null;
		}
		// The option readers run before the per-sheet name loop because the text-name step below
		// reads isNormalText and isCsv, which initTextOptions sets.
		initPdfOptions(ht);
		initHtmlOptions(ht);
		initPsOptions(ht);
		initRtfOptions(ht);
		initTextOptions(ht);
		initXmlOptions(ht);
		initExcelOptions(ht);
		
		// 按页名分别取出各页的导出目录和文件名
		if(hasCheckedSheets)
		{
			// Per-sheet keys carry the sheet name after a dollar sign, for example
			// jrs.pdf_dir$Sales. Each non-blank value is stored on the sheet and also copied to
			// the shared field, which ends up holding the value of the last sheet enumerated. A
			// sub-task falls back to the plain name key when the sheet-specific name is missing.
			Enumeration reportSheets = runningRptSheets.getAllReportSheets();
			if(reportSheets != null)
			{
				while (reportSheets.hasMoreElements())
				{
					String key = (String)reportSheets.nextElement();
					String tempHtmDir = (String)ht.get("jrs.html_dir$" + key);
					String tempHtmName = (String)ht.get("jrs.html$" + key);
					if(getIsSubBurstingTask() && tempHtmName==null)
						tempHtmName=(String)ht.get("jrs.html");//for bursting task
					if(tempHtmDir!=null && tempHtmDir.trim().length()!=0)
					{
						htmDir=tempHtmDir;
						runningRptSheets.addHtmDir(key, tempHtmDir);
					}
					if(tempHtmName!=null && tempHtmName.trim().length()!=0)
					{
						htmName=tempHtmName;
						runningRptSheets.addHtmName(key, tempHtmName);
					}
					
					String tempPdfDir = (String)ht.get("jrs.pdf_dir$" + key);
					String tempPdfName = (String)ht.get("jrs.pdf$" + key);
					
					if(getIsSubBurstingTask() && tempPdfName==null)
						tempPdfName=(String)ht.get("jrs.pdf");//for bursting task
					if(tempPdfDir!=null && tempPdfDir.trim().length()!=0)
					{
						pdfDir=tempPdfDir;
						runningRptSheets.addPdfDir(key, tempPdfDir);
					}
					if(tempPdfName!=null && tempPdfName.trim().length()!=0)
					{
						pdfName=tempPdfName;
						runningRptSheets.addPdfName(key, tempPdfName);
					}
					
					String tempPsDir = (String)ht.get("jrs.ps_dir$" + key);
					String tempPsName = (String)ht.get("jrs.ps$" + key);
					if(getIsSubBurstingTask() && tempPsName==null)
						tempPsName=(String)ht.get("jrs.ps");//for bursting task
					if(tempPsDir!=null && tempPsDir.trim().length()!=0)
					{
						psDir=tempPsDir;
						runningRptSheets.addPsDir(key, tempPsDir);
					}
					if(tempPsName!=null && tempPsName.trim().length()!=0)
					{
						psName=tempPsName;
						runningRptSheets.addPsName(key, tempPsName);
					}
					
					String tempRtfDir = (String)ht.get("jrs.rtf_dir$" + key);
					String tempRtfName = (String)ht.get("jrs.rtf$" + key);
					if(getIsSubBurstingTask() && tempRtfName==null)
						tempRtfName=(String)ht.get("jrs.rtf");//for bursting task
					if(tempRtfDir!=null && tempRtfDir.trim().length()!=0)
					{
						rtfDir=tempRtfDir;
						runningRptSheets.addRtfDir(key, tempRtfDir);
					}
					if(tempRtfName!=null && tempRtfName.trim().length()!=0)
					{
						rtfName=tempRtfName;
                        runningRptSheets.addRtfName(key, tempRtfName);
					}
					
					String tempTxtDir = (String)ht.get("jrs.text_dir$" + key);
					String tempTxtName = (String)ht.get("jrs.text$" + key);
					if(getIsSubBurstingTask() && tempTxtName==null)
						tempTxtName=(String)ht.get("jrs.text");//for bursting task
					if(tempTxtDir!=null && tempTxtDir.trim().length()!=0)
					{
						txtDir=tempTxtDir;
						runningRptSheets.addTextDir(key, tempTxtDir);
					}
					if(tempTxtName!=null && tempTxtName.trim().length()!=0)
					{
						// For CSV output a missing .csv suffix is added, so out becomes out.csv
						// while out.csv stays as it is. With normal text chosen, the name is kept
						// unchanged.
						if(!isNormalText && isCsv){//for export to csv
							if(!tempTxtName.endsWith(".csv"))
								tempTxtName+=".csv";
						}
						txtName=tempTxtName;
						runningRptSheets.addTextName(key, tempTxtName);
					}
					
					String tempXlsDir = (String)ht.get("jrs.excel_dir$" + key);
					String tempXlsName = (String)ht.get("jrs.excel$" + key);
					if(getIsSubBurstingTask() && tempXlsName==null)
						tempXlsName=(String)ht.get("jrs.excel");//for bursting task
					if(tempXlsDir!=null && tempXlsDir.trim().length()!=0)
					{
						xlsDir=tempXlsDir;
                        runningRptSheets.addExcelDir(key, tempXlsDir);
					}
					if(tempXlsName!=null && tempXlsName.trim().length()!=0)
					{
						xlsName=tempXlsName;
                        runningRptSheets.addExcelName(key, tempXlsName);
					}
					
					String tempXmlDir = (String)ht.get("jrs.xml_dir$" + key);
					String tempXmlName = (String)ht.get("jrs.xml$" + key);
					if(getIsSubBurstingTask() && tempXmlName==null)
						tempXmlName=(String)ht.get("jrs.xml");//for bursting task
					if(tempXmlDir!=null && tempXmlDir.trim().length()!=0)
					{
						xmlDir=tempXmlDir;
                        runningRptSheets.addXmlDir(key, tempXmlDir);
					}
					if(tempXmlName!=null && tempXmlName.trim().length()!=0)
					{
						xmlName=tempXmlName;
                        runningRptSheets.addXmlName(key, tempXmlName);
					}
				}
			}
		}
		// No sheet
		else
		{
			// Without checked sheets, the plain keys are read once and blank strings are reset to
			// null, so the server branch below can test dir and name for null.
			htmDir = (String) ht.get("jrs.html_dir");
			htmName = (String) ht.get("jrs.html");
			if (htmDir != null && htmDir.trim().length() == 0)
				htmDir = null;
			if (htmName != null && htmName.trim().length() == 0)
				htmName = null;

			pdfDir = (String) ht.get("jrs.pdf_dir");
			pdfName = (String) ht.get("jrs.pdf");
			if (pdfDir != null && pdfDir.trim().length() == 0)
				pdfDir = null;
			if (pdfName != null && pdfName.trim().length() == 0)
				pdfName = null;

			txtDir = (String) ht.get("jrs.text_dir");
			txtName = (String) ht.get("jrs.text");
			if (txtDir != null && txtDir.trim().length() == 0)
				txtDir = null;
			if (txtName != null && txtName.trim().length() == 0)
				txtName = null;

			xlsDir = (String) ht.get("jrs.excel_dir");
			xlsName = (String) ht.get("jrs.excel");
			if (xlsDir != null && xlsDir.trim().length() == 0)
				xlsDir = null;
			if (xlsName != null && xlsName.trim().length() == 0)
				xlsName = null;

			psDir = (String) ht.get("jrs.ps_dir");
			psName = (String) ht.get("jrs.ps");
			if (psDir != null && psDir.trim().length() == 0)
				psDir = null;
			if (psName != null && psName.trim().length() == 0)
				psName = null;

			rtfDir = (String) ht.get("jrs.rtf_dir");
			rtfName = (String) ht.get("jrs.rtf");
			if (rtfDir != null && rtfDir.trim().length() == 0)
				rtfDir = null;
			if (rtfName != null && rtfName.trim().length() == 0)
				rtfName = null;

			xmlDir = (String) ht.get("jrs.xml_dir");
			xmlName = (String) ht.get("jrs.xml");
			if (xmlDir != null && xmlDir.trim().length() == 0)
				xmlDir = null;
			if (xmlName != null && xmlName.trim().length() == 0)
				xmlName = null;
			
		}
    
		isHtmlBodyStream = CSUtil.getBoolean((String)ht.get("jrs.htm_is_body_stream"), false);
		htmlExportPath = ht.getProperty("jrs.html_export_path");
		htmlBodyOut = (OutputStream) ht.get("jrs.html_body_outstream");
		cssOut = (OutputStream) ht.get("jrs.html_css_outstream");
		tiffDir = (String) ht.get("jrs.disk_tiff_dir");
		tiffName = (String) ht.get("jrs.tiff");
		svgDir = (String) ht.get("jrs.disk_svg_dir");
		svgName = (String) ht.get("jrs.svg");
			 
		isToDisk = CSUtil.getBoolean((String)ht.get("jrs.to_disk"), false);
		// isServer is true only when the runtime class name equals PublishToDiskTask's name,
		// ignoring case. A subclass of PublishToDiskTask is therefore treated as local.
		boolean isServer = this.getClass().getName().equalsIgnoreCase(PublishToDiskTask.class.getName());
		
		// Local tasks take each format flag from its own jrs.to_* key; a sub-task keeps its rsd
		// and rst flags unchanged.
		if (isToDisk && !isServer)//is local
		{
			if(getIsSubBurstingTask())
				;
			else
			{
				isToDiskRsd = CSUtil.getBoolean((String)ht.get("jrs.to_rsd"), false);
				isToDiskRst = CSUtil.getBoolean((String)ht.get("jrs.to_rst"), false);
			}
			isToDiskHtml = CSUtil.getBoolean((String)ht.get("jrs.to_html"), false);
			isToDiskXml = CSUtil.getBoolean((String)ht.get("jrs.to_xml"), false);
			isToDiskPdf = CSUtil.getBoolean((String)ht.get("jrs.to_pdf"), false);
			isToDiskPs = CSUtil.getBoolean((String)ht.get("jrs.to_ps"), false);
			isToDiskTxt = CSUtil.getBoolean((String)ht.get("jrs.to_text"), false);
			isToDiskXls = CSUtil.getBoolean((String)ht.get("jrs.to_excel"), false);
			isToDiskRtf = CSUtil.getBoolean((String)ht.get("jrs.to_rtf"), false);
			isToDiskTiff = CSUtil.getBoolean((String)ht.get("jrs.to_disk_tiff"), false);
			isToDiskSvg = CSUtil.getBoolean((String)ht.get("jrs.to_disk_svg"), false);
		}
		
		toDiskRsdType = CSUtil.parseInt((String)ht.get("jrs.to_disk_rsd_path_type"), 0);
		toDiskRstType = CSUtil.parseInt((String)ht.get("jrs.to_disk_rst_path_type"), 0);
		// A bursting sub-task forces path type 1 for HTML, XML, PDF, PS, text, Excel and RTF, so
		// their directories are taken as real paths. The rsd, rst, TIFF and SVG types still come
		// from the map.
		if (getIsSubBurstingTask()) {
			toDiskHtmlType = 1;
			toDiskXmlType = 1;
			toDiskPdfType = 1;
			toDiskPsType = 1;
			toDiskTxtType = 1;
			toDiskXlsType = 1;
			toDiskRtfType = 1;
		}
		else {
			toDiskHtmlType= CSUtil.parseInt((String)ht.get("jrs.to_disk_html_path_type"), 0);
			toDiskXmlType = CSUtil.parseInt((String)ht.get("jrs.to_disk_xml_path_type"), 0);
			toDiskPdfType = CSUtil.parseInt((String)ht.get("jrs.to_disk_pdf_path_type"), 0);
			toDiskPsType  = CSUtil.parseInt((String)ht.get("jrs.to_disk_ps_path_type"), 0);
			toDiskTxtType = CSUtil.parseInt((String)ht.get("jrs.to_disk_text_path_type"), 0);
			toDiskXlsType = CSUtil.parseInt((String)ht.get("jrs.to_disk_excel_path_type"), 0);
			toDiskRtfType = CSUtil.parseInt((String)ht.get("jrs.to_disk_rtf_path_type"), 0);
		}
		toDiskTiffType = CSUtil.parseInt((String)ht.get("jrs.to_disk_tiff_path_type"), 0);
		toDiskSvgType = CSUtil.parseInt((String)ht.get("jrs.to_disk_svg_path_type"), 0);

		// On the server, a format is enabled when both its directory and name are set, whatever
		// the jrs.to_* keys say.
		if (isServer)//is server
		{
			if(getIsSubBurstingTask())
				;
			else
			{
				if(rsdDir!=null && rsdName!=null)
					isToDiskRsd = true;
				if(rstDir!=null && rstName!=null)
					isToDiskRst = true;
			}
			if(htmDir!=null && htmName!=null)
				isToDiskHtml = true;
			if(xmlDir!=null && xmlName!=null)
				isToDiskXml = true;
			if(pdfDir!=null && pdfName!=null)
				isToDiskPdf = true;
			if(psDir!=null && psName!=null)
				isToDiskPs = true;
			if(txtDir!=null && txtName!=null)
				isToDiskTxt = true;
			if(xlsDir!=null && xlsName!=null)
				isToDiskXls = true;
			if(rtfDir!=null && rtfName!=null)
				isToDiskRtf = true;
		}
		if(getIsSubBurstingTask())
			;
		else
		{
			// Each enabled format adds one item to exportAdvisor, and the same format code goes to
			// both addExportItem and getPrecision. A sub-task adds no rsd or rst items.
			if (isToDiskRsd)
				exportAdvisor.addExportItem(
					2,
					8).setPrecision(getPrecision(8, ht.getProperty("jrs.rsd_precision")));
				
			if (isToDiskRst)
				exportAdvisor.addExportItem(
					2,
					0).setPrecision(getPrecision(0, ht.getProperty("jrs.rst_precision")));
		}
		if (isToDiskHtml)
			exportAdvisor.addExportItem(
				2,
				1).setPrecision(getPrecision(1, ht.getProperty("jrs.disk_html_precision")));

		if (isToDiskXml)
			exportAdvisor.addExportItem(
				2,
				7).setPrecision(getPrecision(7, ht.getProperty("jrs.disk_xml_precision")));

		if (isToDiskPdf)
			exportAdvisor.addExportItem(
				2,
				2).setPrecision(getPrecision(2, ht.getProperty("jrs.disk_pdf_precision")));
		if (isToDiskPs)
			exportAdvisor.addExportItem(
				2,
				5).setPrecision(getPrecision(5, ht.getProperty("jrs.disk_ps_precision")));

		if (isToDiskTxt)
			exportAdvisor.addExportItem(
				2,
				3).setPrecision(getPrecision(3, ht.getProperty("jrs.disk_text_precision")));

		if (isToDiskXls)
			exportAdvisor.addExportItem(
				2,
				4).setPrecision(getPrecision(4, ht.getProperty("jrs.disk_excel_precision")));

		if (isToDiskRtf)
			exportAdvisor.addExportItem(
				2,
				6).setPrecision(getPrecision(6, ht.getProperty("jrs.disk_rtf_precision")));
	}
	private void initPdfOptions(Properties ht){
		encrypt = CSUtil.getBoolean((String) ht.get("jrs.disk_pdf_encrypt"),
				false);
		sign = CSUtil.getBoolean((String) ht.get("jrs.disk_pdf_sign"), false);

		encrypt = encrypt
				| CSUtil.getBoolean((String) ht.get("jrs.pdf_encrypt"), false);
		sign = sign
				| CSUtil.getBoolean((String) ht.get("jrs.pdf_sign"), false);

		// Reset before the check so that strength comes only from this map and not from an earlier
		// value of the field.
		strength128Bits = false;

		if (encrypt) {
			// 加密算法
			int iStrength = CSUtil.parseInt((String) ht
					.get("jrs.pdf_compatibitly"));			
			// Zero keeps 40-bit strength; any other parsed value selects 128 bits.
			if (iStrength == 0)
			{
				strength128Bits = false;
			}
		    else
		    {
		    	strength128Bits = true;
		    }
			
			// 用户密码
			userPassword = (String) ht.get("jrs.password_pdf");
			// The general PDF password key wins; the disk key is used only when it is absent.
			if (userPassword == null) {
				userPassword = (String) ht.get("jrs.disk_pdf_pwd");
			}

			// 所有者密码
			ownerPassword = (String) ht.get("jrs.pdf_permis_pasw");

			// permision
			printAllowed = CSUtil.parseInt((String) ht
					.get("jrs.pdf_printallow"), 0);
			changAllowed = CSUtil.parseInt((String) ht
					.get("jrs.pdf_changallow"), 0);

			// 允许复制
			allowCopy = CSUtil.getBoolean((String) ht
					.get("jrs.pdf_check_enablecopy"), false);

			// 允许屏幕阅读
			allowScreenRead = CSUtil.getBoolean((String) ht
					.get("jrs.pdf_check_enableaccess"), false);
		}

		if (sign) {
			// sign
			signatureMethod = CSUtil.parseInt((String) ht
					.get("jrs.pdf_sign_method"), 0);
			digitalIDFilePath = (String) ht.get("jrs.pdf_digital_path");
			digitalIDFilePassword = (String) ht.get("jrs.pdf_user_pasw");
			reason = (String) ht.get("jrs.pdf_document_reson");
			location = (String) ht.get("jrs.pdf_location");
			contact = (String) ht.get("jrs.pdf_contact_inf");
		}
		

		noMarginPdf = CSUtil.getBoolean((String)ht.get("jrs.no_margin_pdf"),false);
		printModePdf = CSUtil.getBoolean((String)ht.get("jrs.print_mode_pdf"),false);
		gifTransparent = CSUtil.getBoolean((String)ht.get("jrs.gif_transparent_pdf"),false);
		compressImagePdf = CSUtil.parseInt((String)ht.get("jrs.compress_image_pdf"), 20);
		isToc = CSUtil.getBoolean((String)ht.get("jrs.toc_pdf"),false);
		isDrilldown = CSUtil.getBoolean((String)ht.get("jrs.drilldown_pdf"),false);

		// pdfPassword is read from the same key as the first-choice user password, and
		// toProperties writes it back under that key.
		pdfPassword = (String) ht.get("jrs.password_pdf");
		// getPDFParameter returns the cached object when pdfParameter is already set. On the first
		// init it is null, so a new object is built from the values read above.
		pdfParameter = getPDFParameter();
	}
	/**
	 * Builds the PDF export settings from the fields read by initPdfOptions. Encryption and
	 * signature are added only when their flags are on; layout options are applied in every case.
	 */
	public PDFParameter getPDFParameter(){
		if(pdfParameter != null)
			return pdfParameter;
		PDFParameter pdfp = new PDFParameter();
		if(this.encrypt){
			// Copy and screen-read permissions go in as 1 or 0, together with the strength and the
			// print and change values, to counPermission. Its result becomes the permission
			// argument of setEncryption.
			int pdfPermission = 0;
			int copyAllowed=0,readAllowed=0;
			if(this.allowCopy){
				copyAllowed=1;
			}
			if(this.allowScreenRead){
				readAllowed=1;
			}
			pdfPermission = counPermission(this.strength128Bits,this.printAllowed,this.changAllowed,copyAllowed,readAllowed);
			pdfp.setEncryption(this.strength128Bits, this.userPassword, this.ownerPassword, pdfPermission);
		}
		if(this.sign){		
			FileInputStream fis = null;
			try {
				if(digitalIDFilePath!=null){
					File fp = new File(digitalIDFilePath);
					fis = new FileInputStream(fp); 
				}
			}catch (FileNotFoundException e) {ServiceLogger.logError(e);}
			// The ID file is read into memory in 8 KB chunks; read returns -1 at end of file,
			// which stops the loop.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[]=new byte[8192];
			int len;
			byte[] digitalID=null;						
			try {
				len = fis.read(buf);
				while(len>=0){
					baos.write(buf,0,len);
					len = fis.read(buf);
				}
				fis.close();
				digitalID = baos.toByteArray();						
				baos.close();
			}
			catch (Exception e) {ServiceLogger.logError(e);}
			pdfp.setDigitalSignature(this.signatureMethod, digitalID, this.digitalIDFilePassword);
			pdfp.setSigningReason(this.reason);
			pdfp.setSigningLocation(this.location);
			pdfp.setSigningContact(this.contact);
		}
		pdfp.setNoMargin(noMarginPdf);
		pdfp.setIsSimPrintMode(printModePdf);
		pdfp.setImageCompressRatio(compressImagePdf);
		pdfp.setTransparent(gifTransparent);
		pdfp.setToc(isToc);
		pdfp.setDrill(isDrilldown);
		return pdfp;
	}
	/**
	 * Builds the HTML settings. Defaults are multi-file output, hyperlinks and page numbers on,
	 * overflow type 1, and -1 for both resolution and chart image type.
	 */
	private void initHtmlOptions(Properties ht) {
		htmlParameter = new HtmlParameter();
		htmlParameter.setNLSProperties(htmlNavNLS);
		int htHtmResolution = CSUtil.parseInt((String) ht.get("jrs.html_resolution"), -1);
		htmlParameter.setResolution(htHtmResolution);
		boolean htNoMarginHtml = CSUtil.getBoolean((String) ht.get("jrs.no_margin_html"), false);
		htmlParameter.setIsNoMargin(htNoMarginHtml);
		isDhtml = CSUtil.getBoolean((String) ht.get("jrs.is_dhtml"), false);
		htmlParameter.setDhtml(isDhtml);
		boolean htIsMultiFiles = CSUtil.getBoolean((String) ht.get("jrs.is_multi_files"), true);
		htmlParameter.setIsExportToMultiFiles(htIsMultiFiles);
		boolean htEmbeddedCss = CSUtil.getBoolean((String) ht.get("jrs.embedded_css"), false);
		htmlParameter.setEmbededCSS(htEmbeddedCss);
		boolean htIsAppletChart = CSUtil.getBoolean((String) ht.get("jrs.is_applet_chart"), false);
		htmlParameter.setIsExportAppletChart(htIsAppletChart);
		boolean htHasHyperlink = CSUtil.getBoolean((String) ht.get("jrs.has_hyperlink"), true);
		htmlParameter.setHasHyperlink(htHasHyperlink);
		boolean htHasPageNumber = CSUtil.getBoolean((String) ht.get("jrs.has_page_number"), true);
		htmlParameter.setHasPageNumber(htHasPageNumber);
		boolean htDrilldown = CSUtil.getBoolean((String) ht.get("jrs.drilldown"), false);
		htmlParameter.setIsIncludeDrillDownFile(htDrilldown);
		boolean htUseSect508Output = CSUtil.getBoolean((String) ht.get("jrs.use_section508_output"), false);
		htmlParameter.setIsSect508Html(htUseSect508Output);
		boolean htUseHtmlTable = CSUtil.getBoolean((String) ht.get("jrs.use_html_table"), false);
		htmlParameter.setUseHtmlTable(htUseHtmlTable);
		boolean htUseScope = CSUtil.getBoolean((String) ht.get("jrs.use_scope"), false);
		htmlParameter.setUseScope(htUseScope);
		boolean htRelativeFontSize = CSUtil.getBoolean((String) ht.get("jrs.relative_font_size"), false);
		// The map stores relative font size while the parameter stores absolute size, so the value
		// is inverted here and inverted back in toProperties and toString.
		htmlParameter.setIsAbsoluteFontSize(!htRelativeFontSize);
		int htBrowser = CSUtil.parseInt((String) ht.get("jrs.web_browser"), 0);
		htmlParameter.setBrowserType(htBrowser);
		int htTextOverflow = CSUtil.parseInt((String) ht.get("jrs.text_overflow"), 1);
		htmlParameter.setOverflowType(htTextOverflow);
		int htFormatChart = CSUtil.parseInt((String)ht.get("jrs.format_chart"), -1);
		htmlParameter.setExportImageType(htFormatChart);
	}
	private void initPsOptions(Properties ht){
		psParameter = new PSParameter();
		boolean psNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_ps"), false);
		psParameter.setNoMargin(psNoMargin);
	}
	private void initRtfOptions(Properties ht){
		rtfParameter = new RtfParameter();
		boolean rtfNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_rtf"), false);
		boolean rtfBestEditing = CSUtil.getBoolean((String) ht.get("jrs.best_editing_rtp"), false);
		rtfParameter.setNoMargin(rtfNoMargin);
		rtfParameter.setRtfFlow(rtfBestEditing);
	}
	/**
	 * Reads text export settings. isNormalText defaults to true, so the CSV name handling in
	 * initToDisk applies only once jrs.is_norm_txt is false.
	 */
	private void initTextOptions(Properties ht){
		textParameter = new TextParameter();
		charWidth = CSUtil.parseInt((String) ht.get("jrs.udchar_width"), -1);
		charHeight = CSUtil.parseInt((String) ht.get("jrs.udchar_height"), -1);
		textParameter.setUDCHWidth(charWidth);
		textParameter.setUDCHHeight(charHeight);
		isNormalText = CSUtil.getBoolean((String) ht.get("jrs.is_norm_txt"), true);
		textParameter.setNormalTextFile(isNormalText);
		boolean textIsRepeat = CSUtil.getBoolean((String) ht.get("jrs.is_repeat"), false);
		textParameter.setRepeat(textIsRepeat);
		delimiter=(String)ht.get("jrs.delimiter");
		// jrs.is_text_delimiter names the mode: jrs.is_csv forces a comma, jrs.is_tab only sets
		// isTab, and jrs.delimiter uses the first character of the custom delimiter, so "|;"
		// becomes '|'. An empty custom delimiter leaves the parameter's delimiter untouched.
		String textType = (String) ht.get("jrs.is_text_delimiter");
		if (textType != null) {
			if (textType.equals("jrs.is_csv")) {
				isCsv = true;
				delimiter=",";
				textParameter.setDelimiter(',');
			}
			else if (textType.equals("jrs.is_tab"))
				isTab = true;
			else if (textType.equals("jrs.delimiter")){
				delimiter=(String)ht.get("jrs.delimiter");
				if(delimiter != null && delimiter.length() > 0)
					textParameter.setDelimiter(delimiter.charAt(0));
			}
		}
		boolean textIsQuoteMark = CSUtil.getBoolean((String) ht.get("jrs.is_quotemark"), false);
		textParameter.setUseQuoteMark(textIsQuoteMark);
		boolean hasHeadFoot = CSUtil.getBoolean((String) ht.get("jrs.hasHeadFoot"), false);
		textParameter.setHasHeadFoot(hasHeadFoot);
		boolean forWindows = CSUtil.getBoolean((String) ht.get("jrs.txt_windows"), false);
		textParameter.setForWinExport(forWindows);
		boolean txtCompress = CSUtil.getBoolean((String) ht.get("jrs.txt_compress"), false);
		textParameter.setCompress(txtCompress);
		int textResolution = CSUtil.parseInt((String) ht.get("jrs.text_resolution"), -1);
		textParameter.setResolution(textResolution);
	}
	private void initXmlOptions(Properties ht) {
		xmlParameter = new XmlParameter();
		boolean xmlIsOnlyData = CSUtil.getBoolean((String) ht.get("jrs.is_only_data"), false);
		xmlParameter.setOnlyData(xmlIsOnlyData);
		String xmlSchemaFile = (String)ht.get("jrs.xsdfile");
		xmlParameter.setSchemaFile(xmlSchemaFile);
	}
	/**
	 * Builds the Excel settings. The shapes flag is passed as 1 or 0 through setParam, and the
	 * layout choice follows the rule in the comment below, ending false when neither key is
	 * present.
	 */
	private void initExcelOptions(Properties ht){
		excelParameter = new ExcelParameter();
		int ewordWrap = CSUtil.parseInt((String) ht.get("jrs.is_wordwrap"), 0);
		excelParameter.setWordWrapType(ewordWrap);
		boolean ebiff8 = CSUtil.getBoolean((String) ht.get("jrs.excel2000"), false);
		excelParameter.setBiff8(ebiff8);
		hasShapes = CSUtil.getBoolean((String) ht.get("jrs.has_shapes"), false);
		excelParameter.setParam(hasShapes?1:0);
		// 只给出 jrs.matchlayout 时沿用它的值，两个都给出时取 jrs.excel_layout
		boolean bUseNewExcelLayout = CSUtil.getBoolean(ht.getProperty("jrs.excel_layout"), false);
		boolean bMatchLayout = CSUtil.getBoolean(ht.getProperty("jrs.matchlayout"), false);
		if (!ht.containsKey("jrs.excel_layout") && ht.containsKey("jrs.matchlayout")) {
			bUseNewExcelLayout = bMatchLayout;
		}
		excelParameter.setNewExcelLayout(bUseNewExcelLayout);
		
		// Print header, footer and gridlines are read only when the advanced Excel key is true.
		if(CSUtil.getBoolean(ht.getProperty("jrs.excel_advanced"), false))
		{
			String printPageHeader = (String)ht.get("jrs.print_header");
			String printPageFooter = (String)ht.get("jrs.print_footer");
			excelParameter.setPrintPageHeaderAndFooter(printPageHeader, printPageFooter);
			boolean printGridlines = CSUtil.getBoolean(ht.getProperty("jrs.print_gridlines"), false);
			excelParameter.setPrintGridlinesAble(printGridlines);
		}
	}
	/**
	 * Returns the success codes recorded by setSucc, or null before init creates succInfo.
	 */
	public long[] getSuccInfo()
	{
		if(succInfo != null)
			return succInfo.getSuccInfo();
		return null;
	}
	
	@Override
	public Date getSubmitTime() {
		return new Date(submitTime);
	}
	public long getLongSubmitTime() {
		return submitTime;
	}
	
	public Date getStartRunTime() {
		return new Date(startRunTime);
	}

	public long getLongStartRunTime() {
		return startRunTime;
	}

	public String getXlsDir() {
		return xlsDir;
	}

	public String getXlsName() {
		return xlsName;
	}

	public String getPsDir() {
		return psDir;
	}

	public String getPsName() {
		return psName;
	}

	public String getRtfDir() {
		return rtfDir;
	}

	public String getRtfName() {
		return rtfName;
	}

	/**
	 * Decides whether initEngine creates a local engine context. OLAP mode, a user-supplied
	 * database connection, an external query id, printing, a bursting sub-task or a non-bursting
	 * result each makes it local.
	 */
	public boolean isLocal(){
		return olap || getUserDBConnection()!=null || eqID!=null || ifPrint||getIsSubBurstingTask()||getIsNonBurstingResult();
	}

	public String getRstDir() {
		return rstDir;
	}

	public String getRstName() {
		return rstName;
	}

	public String getRstFile() {
		return rstf;
	}

	public String getRsdDir() {
		return rsdDir;
	}

	public String getRsdName() {
		return rsdName;
	}

	public String getRsdFile() {
		return rsdf;
	}

	public String getHtmDir() {
		return htmDir;
	}

	public String getHtmName() {
		return htmName;
	}

	public String getHtmFile() {
		return htmf;
	}

	public String getPdfDir() {
		return pdfDir;
	}

	public String getPdfName() {
		return pdfName;
	}

	public String getPdfFile() {
		return pdff;
	}

	public String getTxtDir() {
		return txtDir;
	}

	public String getTxtName() {
		return txtName;
	}

	public String getTxtFile() {
		return txtf;
	}

	public boolean isNormalText(){
		return isNormalText;
	}
	
	public boolean isCsv(){
		return isCsv;
	}
	
	public String getExcelFile() {
		return xlsf;
	}
	public boolean hasShapes(){
		return hasShapes;
	}
	public String getPSFile() {
		return psf;
	}

	public String getRtfFile() {
		return rtff;
	}

	public String getXmlDir() {
		return xmlDir;
	}
	public String getXmlName() {
		return xmlName;
	}

	public String getXmlFile() {
		return xmlf;
	}
	
	public boolean isRealDir() {
		return isRealDir;
	}
	public void setWait(boolean isWait){
		isExportToMultiFiles=isWait;
	}
	public boolean isWait(){
		return isExportToMultiFiles;
	}
	
	public void setIsRealDir(boolean isRealDir) {
		this.isRealDir = isRealDir;
	}

	/**
	 * Turns a configured directory into an existing canonical directory path ending in a
	 * separator. A virtual path must start with a slash and is mapped by the resource manager; for
	 * to-disk publishing, an unmapped path falls back to resolveResourcePath. Example:
	 * "/reports/out" mapped to "/srv/res/reports/out" returns "/srv/res/reports/out/". Error
	 * 600004 rejects a virtual path without the slash, 600006 a missing directory, 600005 a file
	 * path with no separator, and 600007 a path that maps to nothing.
	 */
	public String checkRealDir(String _dir, boolean isRealDir)
		throws Exception {
		String paramDir = _dir;
		String dir = paramDir;
		if (!isRealDir) {
			if (!paramDir.startsWith("/"))
			    throw new RptServerException(600004, new String[]{dir,paramDir},null);
			
			dir = getJRTaskManager().getResourceManager().getRealPath(uid, paramDir);
			//无法映射为物理目录时，尝试直接将paramDir映射到资源根目录下
			if(isWillPublishToDisk && (dir == null || dir.length()==0))
				dir = resolveResourcePath(paramDir);
		}
		if (dir != null) {					
			String separator = "";	
			// A remote bursting sub-task checks the path on the main server through
			// remoteFileService and uses that server's separator.
			if(getIsSubBurstingTask()&&!getIsLocalSubTask()){
				separator = remoteFileService.getRemoteFileSeparator();
			}
			else{
				separator = File.separator;
			}
			if (!dir.endsWith(separator))
				dir += separator;
			if(getIsSubBurstingTask()&&!getIsLocalSubTask()){
				if(!remoteFileService.exists(dir))
				{
					// check failed.	
					throw new RptServerException(600006, new String[]{dir, paramDir},null);
					
				}
				String sysDir = remoteFileService.getCanonicalPath(dir);
				// When the path names a file rather than a directory, its parent is returned
				// instead, cut at the last separator.
				if (!remoteFileService.isDirectory(sysDir))
				{
					int index = sysDir.lastIndexOf(separator);
					if (index < 0)
						throw new RptServerException(600005, new String[]{dir, paramDir},null);
					sysDir = sysDir.substring(0, index);
				}
				if (!sysDir.endsWith(separator))
					sysDir += separator;
				return sysDir;
			}else{
				File fdir = new File(dir);
				if (!fdir.exists())
				{
					// check failed.	
					throw new RptServerException(600006, new String[]{dir, paramDir},null);
				}
				String sysDir = fdir.getCanonicalPath();
				if (!fdir.isDirectory())
				{
					int index = sysDir.lastIndexOf(CSUtil.fileSep);
					if (index < 0)
						throw new RptServerException(600005, new String[]{dir, paramDir},null);
					sysDir = sysDir.substring(0, index);
				}
				if (!sysDir.endsWith(separator))
					sysDir += separator;
				return sysDir;
			}
		} else {
			// Failed.
			throw new RptServerException(600007, new String[]{paramDir},null);
		}
	}
	
    @Override
    public void run()
    {
    	runReport();
    }
    
    /**
     * Run statistics. totalPages comes from the engine in engineExit, totalFormats counts export
     * attempts, engineRunTime is the loadReport duration, and exportTime is the sum of export
     * durations. runReport reports them once the run ends.
     */
    private long totalPages=0;
    private long totalFormats=0;
    private long engineRunTime = 0;
    private long exportTime = 0;
    private long[] runTimes = null;
    private long[] exportTimes = null;
    private long totalTime = 0;
    
    /**
     * Errors from beforeRun and runingReport are logged, not thrown. The finally block still runs
     * afterRun, records timings and page counts, and then tries to schedule a retry.
     */
    public void runReport()
    {
        long startTime=System.currentTimeMillis();
        super.putValue("TS_eng_start", new Long(startTime));
		try
		{
			beforeRun();
			runingReport();
		}
		catch(TooManyReportsException ex)
		{
			appendError(ex.getMessage());
			ServiceLogger.logError(ex, 3);
			return;  //throws nothing
		}
		catch(Throwable th)
		{
            ServiceLogger.logError(th);
			return;//throws nothing
		}
		finally
		{
			try
			{
				afterRun();
			}catch(Exception th)
			{
                ServiceLogger.logError(th, 3);
			}
			long endTime=System.currentTimeMillis();
		    super.putValue("TS_eng_exits", new Long(endTime));
		    super.putValue("TC_eng_total", new Long(endTime-startTime));
		    super.putValue("NC_rpt_pages", new Long(totalPages));
			// With sheet runners, each slot adds the shared load and export times to that runner's
			// own. For example, engineRunTime 200 and runner run times 50 and 80 give [250, 280].
			// Without runners, a single slot holds the shared values.
			if(runRptThreads != null){
				runTimes = new long[runRptThreads.length];
				exportTimes = new long[runRptThreads.length];
				for(int i=0 ; i<runRptThreads.length ; i++){
					totalFormats += runRptThreads[i].getFormats();
					runTimes[i] = engineRunTime + runRptThreads[i].getRunTime();
					exportTimes[i] = exportTime + runRptThreads[i].getExportTime();
				}
			}
			else{
				runTimes = new long[1];
				exportTimes = new long[1];
				runTimes[0] = engineRunTime;
				exportTimes[0] = exportTime;
			}
            super.putValue("NC_rpt_formats", new Long(totalFormats));
            super.putValue("TC_eng_load", runTimes);
            super.putValue("TC_eng_export", exportTimes);
            super.putValue("VS_rpt_name", rpt);
			ServiceLogger.logDebug(4600187, new Object[]{getRunTaskKey(), new Long(totalTime)}, 4);
			// Comes last so that hasError sees every error appended during the run and during
			// afterRun.
			scheduleRecoveryTask();
		}
    }
    /**
     * Runs the report with retries on RemoteException. i counts failures and is tested before it
     * is incremented, so the fifth consecutive RemoteException is thrown. Between attempts the
     * engine is exited and removeError is called.
     */
    protected void runingReport() throws Throwable{		
		
		ServiceLogger.logDebug(6600036,this,6);
        ServiceLogger.logDebug(4600181,new Object[] {getRunTaskKey(),getTaskName(),getUid(),getCatalog(),getReport()}, 4);
		String msg="";
		int times = getRecoverTaskCount();
		try
		{
			int i=0;
			while(i>=0){
				try {
					_runReport();
					i=-1;
				}
				catch (RemoteException e) {
					if(i++>3)
						throw e;
					if(engineContext != null)
						engineContext.engineExit();
					removeError();
				}
			}
		}
		catch(RptServerException ec)
		{
			// Server exceptions are recorded, not rethrown. On a retry run the message is wrapped
			// with markers; with times 2 it reads "Retry times 2 error:#START#2", then the
			// message, then "#END#2".
			msg=ec.getMessage();
			if(times>0)
	        {
	            msg = "Retry times "+times+ " error:#START#"+times+"\n"+msg+"\n#END#"+times;
	        }
			engineMassage(msg);
			appendError(msg);
    		setThrowable(ec);
		}
		catch(Throwable th)
		{
			// ThreadDeath marks a fatal error and leaves as a new server exception. An engine
			// pre-init failure is fatal too and is unwrapped when it carries an OutOfMemoryError,
			// so the memory release below runs. Other errors are rethrown only when isThrowExcp is
			// set.
			if(th instanceof ThreadDeath)
			{
				setFatalError(true);
				throw new RptServerException(600008);
			}

            ServiceLogger.logError(th);
			if(th instanceof EngingPreinitException)
            {
                setFatalError(true);
                ServiceLogger.logDebug(6600037,SchdTools.getStackTraceString(((EngingPreinitException)th).getException()), 6);
                if ( ((EngingPreinitException)th).getException() instanceof OutOfMemoryError)
                {
                    th =((EngingPreinitException)th).getException();
                }
            }
            if(th instanceof OutOfMemoryError)
            {
            	releaseEngineMemory();	    
            }
            msg=th.getMessage();
            if(times>0)
            {
                msg = "Retry times "+times+ " error:#START#"+times+"\n"+msg+"\n#END#"+times;
            }
			engineMassage(msg);
			appendError(msg);
			setThrowable(th);
			if(isThrowExcp)throw th;
		}
	}

	/**
	 * A bursting main task only initializes the engine here and skips loading, running and export.
	 * For other tasks the report is loaded and the sheet runners run. Disk export happens only
	 * when the task was not stopped and no sheet runner reported an error.
	 */
	protected void _runReport() throws Exception{

			setStatus("Run Report");
			long startTime=System.currentTimeMillis();
			initEngine();
			
            if(!isBurstingTask)
            {
			
				if(getIsNonBurstingResult())
				{
					engineContext.setSelectedSchemas(selectedSchemas);
				}
				loadReport();
				ServiceLogger.logDebug(4600182,new Object[]{getRunTaskKey(),new Long(System.currentTimeMillis()-startTime)},4); 
	
	 			if(runRptThreads != null && runRptThreads.length > 0)
	 			{
					 // A sub-task or non-bursting result runs only the first runner, on this
					 // thread, with the sub-task listener attached; loadReport builds no thread
					 // array for these.
					 if(getIsSubBurstingTask() || getIsNonBurstingResult())
					 {
					 	runRptThreads[0].addSubTaskThreadListener(subTaskListener);
					 	runRptThreads[0].run();
					 }
				 	else
				 	{
						// Several sheets run in parallel on the threads built by loadReport, and
						// join waits for all of them before export.
						if(runRptThreads.length>1)
						{
							// 多sheet时，每个sheet一个线程
							for(int i=0;i<threads.length;i++)
							{
								threads[i].setName(Thread.currentThread().getName()+ " " + runRptThreads[i].getReportSheet());
								threads[i].start();
							}
							for(int i=0;i<threads.length;i++)
								threads[i].join();
						}
						else
							runRptThreads[0].run();		
	 				}
	 			}

				getJRTaskManager().addRunningTaskToMonitor(getId(), "", "-1", -1L, 7);
                // The stop flag is read under the task's lock, so a stop set by another thread is
                // seen before export begins.
                synchronized(this)
                {
                    if(hasStopped)
    	            {
    	            	throw new TaskCanceledException(600032);	
    	            }
		        }
                
				if(!hasSheetThrownError())exportToDisk();
			}			
	}
	
	/**
	 * True as soon as any sheet runner reports an error; it expects runRptThreads to have been
	 * built by loadReport.
	 */
	protected boolean hasSheetThrownError()
	{
		for(int i=0; i<runRptThreads.length; i++)
			if(runRptThreads[i].hasThrownError())
				return true;
		
		return false;
	}
	
	/**
	 * Ends the engine run: records the finished report, and reports the result to the monitor when
	 * there were no errors. It then exits the engine, unexports it from RMI when it is a
	 * JREngineContext, and clears engineContext and reportSetEngine.
	 */
	protected void engineExit() throws RemoteException, RptServerException
	{
		setStatus("Engine exit");
		beforeEngineExit();
        ServiceLogger.logDebug(6600038,new Object[]{_rpt,_cat,paramFile,whereClause,namedWherePortion,wherePortion,engineContext}, 6);
		Hashtable ht= engineContext == null ? null : engineContext.getJREngineProperty();
	
		// fileInfo is the publish type in brackets followed by the result file list; type X and
		// two files give "[X][/a.rst, /b.pdf]".
		StringBuffer fileInfo=new StringBuffer("");
		
		String publishType = getPublishType();
		if(publishType != null && publishType.trim().length() > 0)
			fileInfo.append("[").append(publishType).append("]");
		if(resultFileVec.size()>0)
			fileInfo.append(resultFileVec.toString());
		// The engine reports the page count as a string under totalPageNumber; with no engine
		// context it is 0.
		this.totalPages = ht == null ? 0 : Integer.parseInt((String)ht.get("totalPageNumber"));
		
		if(!hasError()) {
			 getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(),
																getId(),
																getRunName() == null ? "" : getRunName(),
																getRunPort() == null ? "-1"  : getRunPort(),
																System.currentTimeMillis(),
																(int)totalPages,
																fileInfo.toString(),
																ht == null ? "" : (String)ht.get("reason"),
																ht == null ? "" : (String)ht.get("status"),
																getReport());
		}
		
		if(engineContext != null)
			engineContext.engineExit();
        ServiceLogger.logEngine(6600039,new Object[]{_rpt,_cat,paramFile,whereClause,namedWherePortion,wherePortion,engineContext}, 6);
		if(engineContext instanceof JREngineContext)
		{
		    try
		    {
        	    //将engineContext的RMI注销,释放资源
				UnicastRemoteObject.unexportObject(engineContext, false);
			}
			catch(NoSuchObjectException ex)
			{
                ServiceLogger.logError(ex, 3);
			}
		}
		engineContext = null;
		reportSetEngine = null;
	}

	/**
	 * Cleans up whether the run succeeded or not. It updates the running-task monitor, releases
	 * the task reference, and notifies a listener after adding the execution host, port and local
	 * flag to the task properties. It then exits the engine. A RemoteException from the listener
	 * is rethrown, but the finally blocks still exit the engine and clear the context first.
	 */
	protected void afterRun() throws RemoteException
	{

		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), "", "-1", -1L , 8);
		getJRTaskManager().delToMonitorRunningReport(getId());
		getJRTaskManager().decRptTaskRef(this);
		addRunTimeValueToProperties(serverInfo.getTaskProperties());
		if(engineContext != null){
			long startTime=System.currentTimeMillis();
			try
			{
				if(!getIsSubBurstingTask() && hasListener && taskListener != null)
				{
					String host = engineContext.getLocalHost();
					String port = engineContext.getLocalPort();
					boolean isLocal = engineContext.isLocal();
					Properties props = serverInfo.getTaskProperties();
					if(props == null)
						props = new Properties();
					if(host != null)
						props.put("jrs.exec_host", host);
					if(port != null)
						props.put("jrs.exec_port", port);
					props.put("jrs.is_local", isLocal+"");
					
					taskListener.afterRun(serverInfo);
				}   
			}
			catch(RemoteException th)
			{
				throw th;
			}
			catch(Throwable th)
			{
                ServiceLogger.logError(th);
			}
			
			finally
			{   
				try
				{
				  engineExit();
				}catch(Throwable th)
				{
                    ServiceLogger.logError(th);
				}
				finally
				{	
					if(isToEmail)
					{

					}
					engineContext = null;					
					if(ServerEnv.exeGC)System.gc();	
					ServiceLogger.logDebug(4600188,new Object[]{getRunTaskKey(),new Long(System.currentTimeMillis()-startTime)},4);
					
				}
			}
		}
		ServiceLogger.logDebug(6600040,this,6);
		ServiceLogger.logDebug(4600190,getRunTaskKey(),4);
	}

	/**
	 * Creates and configures the engine context that loadReport uses. The engine gets the sheet
	 * names, encoding, style group, user, locale, parameters, filters and security context here.
	 */
	protected synchronized void initEngine() throws Exception
	{
		setStatus("Init Engine");
		createEngineContext(isLocal());
        engineContext.setTaskID(getId());
        engineContext.setSequenceID(sequenceID);
		getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(), 
													getId(), 
													"", 
													0, 
													"" ,
													System.currentTimeMillis(),
													"", 
													"", 
													3);

		if(hasCheckedSheets)
			engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(), getTaskPriority());
		else
			engineContext.setRunningSheets(null, getTaskPriority());
		engineContext.createJREngine(ReportEnv.getuid(),ReportEnv.gp(),"ENGINE_KEY_PLACEHOLDER",false);
		// add monitoring data
		getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), getRunName() == null ? "" : getRunName(), 
									getRunPort() == null ? "-1" : getRunPort(), System.currentTimeMillis(), 5);

        setAllowFFP();

		int con = getJRTaskManager().getConCurrentReports();
		super.putValue("NC_eng_concurrent", new Long(con));
		ServiceLogger.logEngine(4600041, new Object[] { getRunTaskKey(), engineContext}, 4);
		engineContext.setSingleThread(ServerEnv.getEngineSingleThread());
		engineContext.setPriority(ServerEnv.getEnginePriority());

		if(getEncoding() != null)
			engineContext.setEncoding(getEncoding());
		else{
			engineContext.setEncoding(ServerEnv.getEngineDefaultEncoding());
		}
		
        if(hasConvertEncoding())
        {
        	engineContext.setConvertEncoding(getFromEncoding(),getToEncoding());
        }
		
		if(getStyleGroup()!=null && hasStyleGroup())
		{
			engineContext.setStyleGroup(getStyleGroup());
		}
		engineContext.setUserName(getUid());
		if(getRemoteHost()!=null)
			engineContext.setClientName(getRemoteHost());
		
		
        // Database connections and extra data-source connections are set only for a task that is
        // neither a bursting sub-task nor a non-bursting result. A failure setting up the extra
        // data sources is logged and the run continues.
        if(!getIsSubBurstingTask() && !getIsNonBurstingResult())
        {
			engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
			engineContext.setConnection(getDBJdbcUrl(),
										getDBUser(),
										getDBPassword(),
										getDBJdbcDriver(),
										isGetJDBCSupportInfo());
			if(getUserDBConnection()!= null)
			{
				((JREngineContext)(engineContext)).setConnection(getUserDBConnection(), isGetJDBCSupportInfo());
			}
			
			try {
				setMutilDataSourceConn();
			}
			catch(Exception ex){
				ServiceLogger.logError(ex);
			}
		}
		
		//设置抛异常
		engineContext.setThrowException(true);
		
		engineContext.addEngineListener(this.getRunTaskId());

		engineContext.setServerInfo(serverInfo);
		if(olap)
			((JREngineContext)engineContext).setUnvAndRpt(unvs, report);
		else
			engineContext.setReportName(uid, cat, catVerNum, rpt, rptVerNum);
		
		String strTmpParamFile = null;
		// A trigger task sends its trigger values straight to the engine and, when a parameter
		// file exists, also saves them as a .tparam file. For example, "/h/abc.param" becomes
		// "/h/abc.tparam" and the key region becomes jrs.param$region. The file is placed under
		// the history directory when its path does not already start with it.
		if(triggerParams != null){// is trigger task
			engineContext.setParamValues(triggerParams);
			if (paramFile != null) {// 将triggerParams另存一份到.tparam参数文件
				int firstSepPlace = paramFile.lastIndexOf(".");
				strTmpParamFile = paramFile.substring(0, firstSepPlace) + ".tparam";
				// 参数文件中的参数名需要带 jrs.param$ 前缀
				Properties para = (Properties) triggerParams.clone();
				Enumeration enu = para.keys();
				while (enu.hasMoreElements()) {
					String str = (String) enu.nextElement();
					if (!str.startsWith("jrs.param$")) {
						String value = para.getProperty(str);
						para.remove(str);
						para.put("jrs.param$" + str, value);
					}
				}
				// 存储在HistDir下
				String histDir = getJRTaskManager().getResourceManager().getHistDir();
				if(!strTmpParamFile.startsWith(histDir))
				{
					strTmpParamFile = histDir.endsWith(File.separator) ? histDir + strTmpParamFile : histDir + File.separator + strTmpParamFile;
				}
				super.putValue("jrs.param_file", JRTUtil.createParamFile(new File(strTmpParamFile), para));
			}
		}else{//is user interaction task
        
			// A .dparam file is kept in dParamFile and replaced by a generated parameter file
			// before it reaches the engine.
			if (paramFile != null) {
				if(paramFile.endsWith(".dparam"))
				{
					dParamFile = paramFile;
					paramFile = ParameterManager.createParameterFile(new File(paramFile),serverInfo);
				}
				engineContext.setParamFile(paramFile);
			}
			if(paramValues!=null)
				engineContext.setParamValues(ParameterManager.getParamValues(paramValues,serverInfo));
		}
		if (namedWherePortion != null && namedWherePortion.length() != 0)
			engineContext.setNamedWherePortion(namedWherePortion);
		if (wherePortion != null && wherePortion.length() != 0)
			engineContext.setWherePortion(wherePortion);
		// External Query
		if(eqID != null)
		{
			// An external query runner is attached only when the manager returns one for eqID.
			JRExternalQueryRunner runner = ExternalQueriableManager.get(eqID);
			if(runner != null)
			{
				((JREngineContext)engineContext).setExternalQueryRunner(runner);
			}
		}
		// security
		SecurityContext securityContext = getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(), uid, rpt, rptVerNum);
		if(securityContext != null)
		{
			engineContext.setSecurityContext(securityContext);
		}
		// rsd output turns on DHTML in the engine, whether the output goes to disk or to a
		// version.
		if(isToVersionRsd || isToDiskRsd)
			engineContext.setDHTML(true);
		//设置本地化相关的信息
		if(getLanguage()!=null)
		{
			if(getCountry()!=null)
				engineContext.setLocale(new Locale(getLanguage(),getCountry()));
			else
				engineContext.setLocale(getLanguage());
		}
	
		//设置nlsBundleInfo
		if(hasNLSBundleInfo)
		{
            ServiceLogger.logDebug(6600147,nlsBundleInfo, 6);
			if(hasNLSBundleInfo)
				engineContext.setNLSBundleInfo(nlsBundleInfo);
		}

		if (!getIsSubBurstingTask() && hasXMLDatasource){
			engineContext.setXmlStreamFactory(xmlDatasourceName, xmlInstreamFactory);
		}

		if (!getIsSubBurstingTask() && hasHDSDatasource) {
			engineContext.setHDSStreamFactory(hdsDatasourceName, hdsName, hdsInstreamFactory);
		}
	}

	/**
	 * Runs before the engine starts. A task listener can veto the run; the error is then recorded
	 * and thrown before the task reference is taken, and jrs.is_successful is removed before the
	 * listener is asked.
	 */
	protected void beforeRun() throws Exception{

		if(!getIsSubBurstingTask() && hasListener)
		{
            ServiceLogger.logDebug(6600043,listenerClass, 6);
			if(hasListener){
				serverInfo.getTaskProperties().remove("jrs.is_successful");
				if(!taskListener.beforeRun(serverInfo))
				{
					ServiceLogger.logDebug(6600042, 6);
					TaskListenerException ec = new TaskListenerException(600001, new String[]{listenerClass}, null);
					appendError(SchdTools.getStackTraceString(ec));
					throw ec;
				}
			}
		}
		getJRTaskManager().incRptTaskRef(this);
		getJRTaskManager().addMonitorThreadRunningReport(getLaunchType() , getTaskClass() , new Date() , getSubmitTime() , getUid(), getCatalog() , getReport() , getParamFile() , getId(),getRunName(),getRunPort(),getPublishType());

		// publishRecords is recreated for each run and pre-filled by initDetailInfos with status 2
		// entries, which exportToDisk later overwrites.
		publishRecords = new Hashtable();
        initDetailInfos();
			
	}
	
	/**
	 * Used for a report without checked sheets, after its sheet entry exists. rst, rsd and HTML
	 * are recorded only for currentReport; the other formats are recorded for every sheet.
	 */
	protected void initCurrentReportDetailInfos(){
		if(isToDiskRst)
			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rst", 2, "", false);
  		if(isToDiskRsd)
			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rsd", 2, "", false);
  		if(isToDiskHtml)
  			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_html", 2, "", false);
		if(isToDiskPdf)
			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_pdf", 2, "", true);
		if(isToDiskTxt)
			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_text", 2, "", true);
		if(isToDiskXls)
  			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_excel", 2, "", true);
		if(isToDiskPs)
  			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_ps", 2, "", true);
		if(isToDiskRtf)
  			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rtf", 2, "", true);
		if(isToDiskXml)
  			addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_xml", 2, "", true);
	}
	
	
	/**
	 * Records pending entries before the run: rst and rsd for every sheet, and for checked sheets
	 * each format only where that sheet has its own directory.
	 */
	protected void initDetailInfos() {
		if(isToDiskRst)
			addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", 2, "", true);
  		if(isToDiskRsd)
			addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rsd", 2, "", true);
  		if(hasCheckedSheets){
  			Enumeration reportSheets = runningRptSheets.getAllReportSheets();
  			while(reportSheets.hasMoreElements()){
                String sheet = (String)reportSheets.nextElement();
                if(isToDiskHtml && runningRptSheets.getHtmDir(sheet) != null)
                	addDetailInfos(sheet, "jrs.to_disk", "jrs.to_html", 2, "", false);
  				if(isToDiskPdf && runningRptSheets.getPdfDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_pdf", 2, "", false);
				if(isToDiskTxt && runningRptSheets.getTextDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_text", 2, "", false);
				if(isToDiskXls && runningRptSheets.getExcelDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_excel", 2, "", false);
				if(isToDiskPs && runningRptSheets.getPsDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_ps", 2, "", false);
				if(isToDiskRtf && runningRptSheets.getRtfDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_rtf", 2, "", false);
				if(isToDiskXml && runningRptSheets.getXmlDir(sheet) != null)
					addDetailInfos(sheet, "jrs.to_disk", "jrs.to_xml", 2, "", false);
  			}
  		}		
	}

	/**
	 * Sends the finished-report record to the monitor, including the input and result file lists,
	 * page count, reason and timings. Does nothing when the engine reports no properties.
	 */
	protected void beforeEngineExit() throws RemoteException, RptServerException{
		Hashtable ht= engineContext == null ? null : engineContext.getJREngineProperty();
		if(ht == null)
		{
			return;
		}

		getJRTaskManager().addToMonitorFinishedReport(getId() ,
												getTaskClass() ,
												getLaunchType() , 
												getUid() , 
												serverInfo.getRemoteAddress() ,
												getCatalog() , 
												getReport() , 
												getParamFile() , 
												getParamValues() , 
												inputFileVec , 
												resultFileVec , 
												ht == null ? 0 : Integer.parseInt((String)ht.get("totalPageNumber")) , 
												ht == null ? "" : (String)ht.get("reason") , 
												getLongSubmitTime() , 
												getLongStartRunTime() , 
												System.currentTimeMillis() , 
												getWaitTime(),
												getRunName(),
												getRunPort(),
												getPublishType());
	}

	/**
	 * Loads the report into the engine and prepares everything the runners and exports need: sheet
	 * names, result file paths, the report-set engine or the sub-task arrays, and one
	 * ReportSheetRunner per sheet. It also measures engineRunTime and checks page access unless
	 * mail goes to the referring user.
	 */
	protected void loadReport() throws Exception{
		setStatus("Load Report");
		getJRTaskManager().addRunningTaskToMonitor(getId(), "", "-1", -1L, 6);
		long startTime=System.currentTimeMillis();

		ServiceLogger.logEngine(6600044,new Object[]{_rpt,_cat,paramFile,getLanguage(),getCountry(),getEncoding(),String.valueOf(getFromEncoding()),String.valueOf(getToEncoding()),getStyleGroup(),whereClause,namedWherePortion,wherePortion,engineContext}, 6);
		// The engine has no current report when it could not load one (its licence refused it, the
		// file is missing): the run ends with the engine's status and reason.
		boolean success = hasCheckedSheets || engineContext.getCurrentReport() != null;
		if(success)
		try
		{
			if(isHtmlPipeLine)
			{
				engineContext.setIsHtmlPipeLine(true);
				engineContext.setSingleThread(false);
			}
			
			// Checked sheets come from the task. Otherwise the engine's current report becomes the
			// single sheet, and the scalar to-disk settings are copied onto it.
			if(hasCheckedSheets)
				runRptNames = runningRptSheets.getAllReportSheetNames();
			else
			{
				ReportSheetInfo info = engineContext.getCurrentReport();
				currentReport = info.getName();
				// A bursting main task can only run a report that the engine marks as a bursting
				// report.
				if(isBurstingTask && !info.isBurstingReport()){
					throw new TaskCanceledException(600040, new Object[]{ currentReport}, null);
				}
				runRptNames = new String[]{currentReport};
				runningRptSheets.addCurrentReportSheet(info);
				initCurrentReportToDisk();
				initCurrentReportDetailInfos();
			}
			
			// Sub-tasks and non-bursting results run only the first sheet and tell the engine
			// which report that is.
			if(getIsSubBurstingTask()){
				burstingReport = runRptNames[0];
				((JREngineContext) engineContext).setIsSubBurstingTask(burstingReport);
				((JREngineContext) engineContext).addSubTaskThreadListener(subTaskListener);
			}
			else if(getIsNonBurstingResult()){
				burstingReport = runRptNames[0];
				((JREngineContext) engineContext).setIsNonBurstingTask(burstingReport);
			}

			ArrayList rsdfileList = new ArrayList();
			String[] rsdfiles = null;
			ArrayList rsdzipList = new ArrayList();
			boolean[] rsdzips = null;
			boolean rsdIsDirShared = false;
			boolean[] rsdDirShared = new boolean[2];
			String plsRsdFile = null;
			boolean plsRsdIsZipResult = false;
			
			ArrayList rstfileList = new ArrayList();
			String[] rstfiles = null;
			ArrayList rstzipList = new ArrayList();
			boolean[] rstzips = null;
			boolean rstIsDirShared = false;
			boolean[] rstDirShared = null;

			// [0]: 页是否含私有数据, [1]: 页是否有安全约束
			boolean[][] sheetFlags = new boolean[2][runRptNames.length];
			// When PLS-to-version is enabled, the engine returns two flag rows, one entry per
			// sheet. A single true entry in a row is enough, so [false, true, false] sets
			// isPlsResult. Otherwise both rows stay all false.
			if(ServerEnv.isEnablePLStoVersion())
			{
				sheetFlags = engineContext.isHasPLSandSecConstraint(runRptNames);
				boolean[] plsFlags = sheetFlags[0];
				for(int p=0; p<runRptNames.length; p++){
					if(plsFlags[p]){
						isPlsResult = true;
						break;
					}
				}
				for(int p=0; p<runRptNames.length; p++){
					if(sheetFlags[1][p]){
						hasSecConstraint = true;
						break;
					}
				}
			}
			
			// Path type 1 expands the directory template and creates the directory if needed;
			// otherwise the sharing state of the virtual directory is looked up for the engine.
			if(isToDiskRsd){
				boolean isRealPath = isRealDir || toDiskRsdType==1;
				if(toDiskRsdType==1)//按模版的就得生成到磁盘上的目录
				{
					rsdDir=FileNameFromTemplate.getPathNameFromTemplate(rsdDir, catName, rptName, null);
					File file = new File(rsdDir);
					if(!file.exists())
						file.mkdirs();
				}
				else
				{
					rsdIsDirShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(), rsdDir).isShared();
				}
				
				rsdf = getValidFile(rsdDir, 
									CSUtil.includeExtName(rsdName, ".rsd"), 
									null,
									isRealPath);
				if(rsdf != null)
				{
					rsdfileList.add(rsdf);
					rsdzipList.add(new Boolean(rsdZipResult));
				}
			}
			// For a PLS result, the version rsd file is passed to the engine separately instead of
			// joining the shared rsd list.
			if(isToVersionRsd)
			{
				String rsdFileName = prefix + ".rsd";
				String tempFile = getValidFile(verResultDir, rsdFileName, null, true);
				if(tempFile != null)
				{
					if( !isPlsResult)
					{
						rsdfileList.add(tempFile);
						rsdzipList.add(new Boolean(((PublishRptTask)this).rsdZipResultV));
					}
					else
					{
						plsRsdFile = tempFile;
						plsRsdIsZipResult = ((PublishRptTask)this).rsdZipResultV;
					}
				}
				rsdfV = tempFile;
			}
			// rst is prepared for disk output or when rstType is 0. A ViewRptTask skips the
			// sharing lookup.
			if(isToDiskRst || rstType==0){
				boolean isRealPath = isRealDir || toDiskRstType==1;
				if(toDiskRstType==1)//按模版的就得生成到磁盘上的目录
				{
					rstDir=FileNameFromTemplate.getPathNameFromTemplate(rstDir, catName, rptName, null);
					File file = new File(rstDir);
					if(!file.exists())
						file.mkdirs();
				}
				else if(!(this instanceof ViewRptTask))
				{
					rstIsDirShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(), rstDir).isShared();
				}
				rstf = getValidFile(rstDir, 
									CSUtil.includeExtName(rstName, ".rst"), 
					                null,
									isRealPath);
				if( rstf != null)
				{
					rstfileList.add(rstf);
					rstzipList.add(new Boolean(zipResult));
				}
			}
			
			if(isToVersionRst)
			{
				String rstFileName = prefix + ".rst";
				String tempFile = getValidFile(verResultDir, rstFileName, null, true);
				if( tempFile != null)
				{
					rstfileList.add(tempFile);
					rstzipList.add(new Boolean(((PublishRptTask)this).zipResultV));
				}
				rstfV = tempFile;
			}
			addRstFilename(rstfileList, rstzipList);

			// Only the first entry's shared flag is known, so index 0 gets it and the rest default
			// to false. For example, disk rst plus version rst give files [disk, version] and
			// shared flags [shared, false].
			if(rstfileList.size() > 0)
			{
				rstfiles = new String[rstfileList.size()];
				rstzips = new boolean[rstfileList.size()];
				rstDirShared = new boolean[rstfileList.size()];
				rstDirShared[0] = rstIsDirShared;
				for(int i = 0; i < rstfileList.size(); i++){
					rstfiles[i] = (String) rstfileList.get(i);
					rstzips[i] = ((Boolean) rstzipList.get(i)).booleanValue();
				}
			}
			if(rsdfileList.size() > 0)
			{
				rsdfiles = new String[rsdfileList.size()];
				rsdzips = new boolean[rsdfileList.size()];
				rsdDirShared = new boolean[rsdfileList.size()];
				rsdDirShared[0] = rsdIsDirShared;
				for(int i = 0; i < rsdfileList.size(); i++){
					rsdfiles[i] = (String) rsdfileList.get(i);
					rsdzips[i] = ((Boolean) rsdzipList.get(i)).booleanValue();
				}
			}
				
			// The main task builds the report-set engine now. Sub-tasks and non-bursting results
			// keep the arrays for createNonBurstingResultReportSetEngine, which receives the data
			// blocks later.
			if(!getIsSubBurstingTask() && !getIsNonBurstingResult())
			{
				reportSetEngine = engineContext.getReportSetEngine(runRptNames, rstfiles, rstzips, rstDirShared
						, rsdfiles, rsdzips, rsdDirShared, plsRsdFile, plsRsdIsZipResult);
			}else{
				subPrefixes = rstfiles;
				rstZipFlags = rstzips;
				this.rstDirShared = rstDirShared;
				rsdFiles = rsdfiles;
				rsdZipFlags = rsdzips;
				this.rsdDirShared = rsdDirShared;
			}
			//convert reportnames to displaynames
			runningRptSheets.setAllReportSheetDisplayName(engineContext.getReportsOfReportSet());
			// One runner per sheet, each given that sheet's PLS and security flags. Thread
			// wrappers are made only for a main task with more than one sheet, matching the branch
			// in _runReport.
			if(runRptNames != null && runRptNames.length > 0)
			{
				runRptThreads = new ReportSheetRunner[runRptNames.length];
				for(int i = 0; i < runRptNames.length; i++)
				{
					runRptThreads[i] = new ReportSheetRunner(runRptNames[i], this, 
											sheetFlags[0][i], 
											sheetFlags[1][i]);
					runRptThreads[i].setIsPlsReportSet(isPlsResult);
				}
				if(!getIsSubBurstingTask() && !getIsNonBurstingResult())
					if(runRptNames.length > 1)
					{
						threads = new Thread[runRptNames.length];
						for(int i = 0; i < runRptNames.length; i++)
						{
							threads[i] = new Thread(runRptThreads[i]);
						}
					}
			}
			
			ServiceLogger.logEngine(6600045,new Object[]{_rpt,_cat,paramFile,getLanguage(),getCountry(),getEncoding(),String.valueOf(getFromEncoding()),String.valueOf(getToEncoding()),getStyleGroup(),whereClause,namedWherePortion,wherePortion,engineContext}, 6);
			// An error stored in thrdThrow is recorded and rethrown, then wrapped below like any
			// other failure.
			if(thrdThrow!=null)
			{
				appendError(SchdTools.getStackTraceString(thrdThrow));
				throw thrdThrow;
			}

		}catch(Throwable th)
		{
            // Any failure inside the load step becomes error 600009, carrying the engine's status
            // and reason plus the cause's message.
            ServiceLogger.logError(th);
			throw new RptServerException(600009, new String[]{engineContext.getStatus(),engineContext.getReason()+": "+th.getMessage()},th);
		}
		// When there are no checked sheets and the engine has no current report, the block above
		// is skipped and this throws with the engine's own status and reason.
		if(!success)
			throw new RptServerException(600009, new String[]{engineContext.getStatus(),engineContext.getReason()},null);

		// A failure in the manager callback only produces a warning and does not stop the load.
		try{
			// 成功加载Report后回调Manager的方法
			manager.afterLoadReport(engineContext);
		}catch(Throwable ex){
			JDebug.WARNING(ex);
		}

        ServiceLogger.logDebug(6600045,new Object[]{_rpt,_cat,paramFile,getLanguage(),getCountry(),getEncoding(),String.valueOf(getFromEncoding()),String.valueOf(getToEncoding()),getStyleGroup(),whereClause,namedWherePortion,wherePortion,engineContext}, 6);

		if(!mailToReferUser)
			processPageAcl();
		engineRunTime = System.currentTimeMillis() - startTime;
	}
	
	protected void addRstFilename(List rstfileList, List rstzipList){
		
	}
	
	/**
	 * Copies the scalar to-disk directories and names onto the single current sheet for each
	 * enabled format. For version output it also gives the sheet its own temp-file prefix under
	 * resultFolder.
	 */
	protected void initCurrentReportToDisk(){
		//针对不包含sheet的进行赋值
    	if(isToDiskHtml){
			if(htmDir != null)
				runningRptSheets.addHtmDir(currentReport, htmDir);
			if(htmName != null)
				runningRptSheets.addHtmName(currentReport, htmName);
		}
		if(isToDiskPdf){
			if(pdfDir != null)
				runningRptSheets.addPdfDir(currentReport, pdfDir);
			if(pdfName != null)
				runningRptSheets.addPdfName(currentReport, pdfName);
		}
		if(isToDiskTxt){
			if(txtDir != null)
				runningRptSheets.addTextDir(currentReport, txtDir);
			if(txtName != null)
				runningRptSheets.addTextName(currentReport, txtName);
		}
		if(isToDiskXls){
			if(xlsDir != null)
				runningRptSheets.addExcelDir(currentReport, xlsDir);
			if(xlsName != null)
				runningRptSheets.addExcelName(currentReport, xlsName);
		}
		if(isToDiskPs){
			if(psDir != null)
				runningRptSheets.addPsDir(currentReport, psDir);
			if(psName != null)
				runningRptSheets.addPsName(currentReport, psName);
		}
		if(isToDiskRtf){
			if(rtfDir != null)
				runningRptSheets.addRtfDir(currentReport, rtfDir);
			if(rtfName != null)
				runningRptSheets.addRtfName(currentReport, rtfName);
		}
		if(isToDiskXml){
			if(xmlDir != null)
				runningRptSheets.addXmlDir(currentReport, xmlDir);
			if(xmlName != null)
				runningRptSheets.addXmlName(currentReport, xmlName);
		}
		if(isToVersion){
			//为每页创建prefix, 子prefix用于结果文件的存储前缀
            String runningsubtmpfile = SchdTools.getTempFilePrefix();
			String runningsubPrefix = resultFolder.endsWith(File.separator) ? resultFolder + runningsubtmpfile :
				resultFolder + File.separator + runningsubtmpfile;
			runningRptSheets.addPrefix(currentReport, runningsubPrefix);
		}	
	}
	
	//无论是导出失败还是成功，都记录下来。
	//toChecked标记该result是不是要对所有Sheet都要记录
	public void addDetailInfos(String key, String toType, String formats, int status, Object msgorthrowable,boolean toChecked)
	{
		// Records a result in publishRecords, which maps a sheet key to a Vector with one record
		// per output type, each record holding one result per format. With toChecked, the call is
		// repeated for every sheet and key is ignored. An existing format result is updated in
		// place, so a pending status 2 entry becomes 1 or 0 after export. A printer record keeps
		// only its latest result. Errors inside are logged, not thrown.
		try{
			if(toChecked){
				Enumeration sheets = runningRptSheets.getAllReportSheets();
				if(sheets != null){
					while(sheets.hasMoreElements()){
						addDetailInfos((String) sheets.nextElement(), toType, formats, status, msgorthrowable, false);
					}
				}				
			}
			else{
				Vector sheetVec = (Vector) publishRecords.get(key);
				JRCompletedPublishRecord record = null;
				if(sheetVec == null){
					sheetVec = new Vector();
					publishRecords.put(key, sheetVec);
				}
				for(int i=0; i<sheetVec.size(); i++){
					JRCompletedPublishRecord tmpRd = (JRCompletedPublishRecord) sheetVec.get(i);
					if(tmpRd.getType().equals(toType))
						record = tmpRd;
				}
				if(record == null){
					Vector detailInfos = new Vector();
					record = new JRCompletedPublishRecord(toType, detailInfos, runningRptSheets.getReportSheetDisplayName(key));
					sheetVec.add(record);
				}
				//打印只保留最近一次的结果
				if(toType.equals("jrs.to_printer")){
					record.getResults().removeAllElements();
				}
				String infoText = null;
				// The detail text is empty for null, the message for a Throwable (or its toString
				// when the message is blank), and toString for any other object.
				if(msgorthrowable == null)
					infoText = "";
				else if(msgorthrowable instanceof Throwable){
					infoText = ((Throwable)msgorthrowable).getMessage();
					if(infoText == null || infoText.trim().length()==0)
						infoText = msgorthrowable.toString();
				}
				else
					infoText = msgorthrowable.toString();
				
				JRCompletedResultRecord resultRecord = null;
				Vector results = record.getResults();
				for(final Iterator it = results.iterator(); it.hasNext(); ){
					JRCompletedResultRecord r = (JRCompletedResultRecord) it.next();
					if(r.getType() != null && r.getType().equals(formats)){
						resultRecord = r;
						break;
					}
				}
				if(resultRecord == null)
				{
					resultRecord = new JRCompletedResultRecord(formats, status, infoText);
					record.getResults().add(resultRecord);
				}
				else{
					resultRecord.setStatus(status);
					resultRecord.setDetail(infoText);
				}
			}
		}
		catch(Exception ex){ServiceLogger.logError(ex, 2);}

	}
	
	/**
	 * Writes the rsd and rst files through the report-set engine and records each outcome: status
	 * 1 with the file path on success, 0 with lastException on failure. Success codes 25 and 9
	 * match the jrs.to_rsd and jrs.to_rst keys that a retry switches off once they have succeeded.
	 */
	protected void exportToDisk() throws Exception{
		setStatus("Export To Disk");
		boolean isSucc=false;

		if(isToDiskRsd)
		{//export rsd
			isSucc = exportToRsd(true);
			setSucc(25, isSucc);
			addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rsd", isSucc ? 1:0, isSucc?rsdf:lastException, true);
			// attatch
			if( rsdf != null && rsdf.length() != 0)
				toDiskFiles += rsdf + ";";
		}
		
		if(isToDiskRst)
		{//export rs
			// With page-level access control active, the rst is not written; the skip is recorded
			// as status 2 with a message, for the report only.
			if(engineContext.isPageAcl())
			{
				String str= JSvrResource.getDebug(6600133);
				appendError(str);
				addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", 2, str, false);
				isSucc=false;
			}
			else
			{
				isSucc = exportToRst(true, zipResult);
				setSucc(9, isSucc);
				addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", isSucc ? 1:0, isSucc?rstf:lastException, true);
			}
			// attatch		
			if(isSucc && rstf != null && rstf.length() != 0)
				toDiskFiles += rstf + ";";
		}
		
		// For version publishing, every non-empty output path is added to toDiskFiles.
		if(isWillPublishToVersion)
		{
			if(rstf!=null && rstf.length()!=0)
				toDiskFiles+=rstf+";";
			if(htmf!=null && htmf.length()!=0)
				toDiskFiles+=htmf+";";
			if(pdff!=null && pdff.length()!=0)
				toDiskFiles+=pdff+";";
			if(txtf!=null && txtf.length()!=0)
				toDiskFiles+=txtf+";";
			if(xlsf!=null && xlsf.length()!=0)
				toDiskFiles+=xlsf+";";
			if(psf!=null && psf.length()!=0)
				toDiskFiles+=psf+";";
			if(rtff!=null && rtff.length()!=0)
				toDiskFiles+=rtff+";";
			if(xmlf!=null && xmlf.length()!=0)
				toDiskFiles+=xmlf+";";
		}	
	}
	
	/**
	 * Does nothing until init has created succInfo.
	 */
	protected void setSucc(int type, boolean isSucc){
		if(succInfo != null)
			succInfo.setSucc(type, isSucc);
	}

	protected void deleteParamFile() throws RemoteException {
		if(paramFile != null && deleteParamFile) {
			new File(paramFile).delete();
			engineContext.deleteParamFile();
		}
	}
	//返回生成文件的路径(绝对路径+文件名)
	protected String getValidFile(String folder, String objName, String extendFileName, boolean isRealDir){
		// Returns folder plus file name, with the name expanded from its template. It returns null
		// when either is blank or the folder check fails, in which case the error is appended and
		// flagged. For example, folder "/out" resolved to "/srv/res/out/" and name "/x.pdf" give
		// "/srv/res/out/x.pdf", with the leading separator dropped to avoid a double one.
		String file = null;
		if (folder != null
			&& folder.trim().length() > 0
			&& objName != null
			&& objName.trim().length() > 0) {
			String realDir=null;
			try {
				realDir = checkRealDir(folder, isRealDir);
			} catch (Exception ex) {			
				realDir = null;
                setErrorId(true);
                appendError(ex.toString());
			}
			
			if (realDir != null) {
				
				String newName=objName;
				String separator=File.separator;
				// A remote sub-task expands the name on the main server. If that call fails, the
				// error is logged and the unexpanded name is used with the local separator.
				if(getIsSubBurstingTask() && !getIsLocalSubTask()){
					try {
						newName=getMemberMonitor().getFileNameFromTemplate(realDir, objName, this.catName, this.rptName, extendFileName);						
						separator=getFileService().getRemoteFileSeparator();
					}catch (RemoteException e) {
						ServiceLogger.logError(2600241, new Object[]{realDir, objName, e.getMessage()}, 2);
						ServiceLogger.logError(e, 3);
					}
				} else
					newName=FileNameFromTemplate.getFileNameFromTemplate(realDir, objName,this.catName, rptName, extendFileName);

				if(realDir.endsWith(separator)&&newName.indexOf(separator)==0)
					file=realDir+newName.substring(1);
				else
					file=realDir+newName;				
					
			}
		}
		return file;
	}
	
	
	protected boolean exportToRsd() throws Exception{
		return exportToRsd(false);
	}

	/**
	 * Saves the report set as rsd. With isPublishToDisk false, the version directory, the version
	 * path and the name prefix.rsd replace the disk ones. isRealDir is widened for path type 1
	 * during the save and restored before returning. The shared-directory lookup applies only to
	 * disk output on a virtual path. totalFormats and the timers count the attempt whether or not
	 * it succeeds.
	 */
	protected boolean exportToRsd(boolean isPublishToDisk) throws Exception{
		long b=System.currentTimeMillis();
		boolean ret = false;
	    boolean tmpRealDir=isRealDir;		
	    String tmpRsdf = rsdf;
	    String tmpRsdDir = rsdDir;
	    String tmpRsdName = rsdName;
	    
	    if(!isPublishToDisk)
	    {
	    	tmpRsdDir = verResultDir;
	    	tmpRsdf = rsdfV;
			tmpRsdName = prefix+".rsd";
	    }
	 
		isRealDir=isRealDir||toDiskRsdType==1;//realdir,for to Resource Folder 		 
		
		try{
			ServiceLogger.logDebug(6600058,new Object[]{tmpRsdf,_rpt, engineContext}, 6);
  	    	boolean isSharedDir = false;

	    	if(isPublishToDisk && !isRealDir)
	    	{	
	    		isSharedDir = getJRTaskManager().getResourceManager().getPathInfo(getUid(), tmpRsdDir).isShared();
	    	} 	    	
			// The last argument is true only for a version save of a PLS result.
			ret = reportSetEngine.save(isSharedDir, tmpRsdf, false, !isPublishToDisk && isPlsResult);
		   	if(!ret)
		   	{
				brokenAllSucc();				
				String errstr = JSvrResource.getDebug(6600140)+ ": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable();
				appendError(errstr);				
		   	}
		   	else
		   	{
				brokenAllFailure();
	    		addFiles(tmpRsdDir+tmpRsdName, tmpRsdf);
	   	 	}
			ServiceLogger.logEngine(6600059,new Object[]{tmpRsdf,_rpt, engineContext}, 6);
		}
		catch(Exception ec){
			// A RemoteException caused by a socket failure propagates through
			// processRemoteException; any other exception is only appended to the errors.
			if(ec instanceof RemoteException)
			{
				processRemoteException((RemoteException)ec);				
			} 
			appendError(SchdTools.getStackTraceString(ec));
		}	
		totalFormats ++;
		exportTime += System.currentTimeMillis()-b;
		totalTime += System.currentTimeMillis()-b;
		isRealDir=tmpRealDir;
		return ret;
	}
	
  protected boolean exportToRst()throws Exception
  {
  	return exportToRst(false);
  }  
  
  protected boolean exportToRst(boolean isPublishToDisk)throws Exception
  {
  	return exportToRst(isPublishToDisk, false);
  }  

	/**
	 * Same flow as exportToRsd, for rst; the zip flag is only logged. On failure, lastException is
	 * set so exportToDisk can record it.
	 */
	protected boolean exportToRst(boolean isPublishToDisk, boolean isZipResult) throws Exception {
		long b = System.currentTimeMillis();
		boolean ret = false;
		boolean tmpRealDir=isRealDir;
		String tmpRstDir = rstDir;
		String tmpRstf = rstf;
		String tmpRstName = rstName;
		if(!isPublishToDisk)
	    {
	    	tmpRstDir = verResultDir;
	    	tmpRstf = rstfV;
			tmpRstName = prefix+".rst";
	    }
		
		isRealDir=tmpRealDir||toDiskRstType==1;
  	    try {
			ServiceLogger.logDebug(6600058, new Object[] { tmpRstf, _rpt, String.valueOf(isZipResult), engineContext }, 6);
  	    	boolean isSharedDir = false;
  	    	
  	    	if(isPublishToDisk && !isRealDir)
  	    	{		  	    			  	   
	    		isSharedDir = getJRTaskManager().getResourceManager().getPathInfo(getUid(), tmpRstDir).isShared();
  	    	}  	    	
  	    	ret = reportSetEngine.save(isSharedDir, tmpRstf, true, false);
  	    	if(!ret)
  	    	{
  	    		brokenAllSucc();
				String errstr = JSvrResource.getDebug(6600140)+ ": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable();
				appendError(errstr);
				lastException = new RptServerException(600016, new String[]{engineContext.getStatus(),engineContext.getReason()},null);
  	    	}
  	    	else
  	    	{
  	    		brokenAllFailure();
  	    		addFiles(tmpRstDir+tmpRstName, tmpRstf);
  	    	}
			ServiceLogger.logEngine(6600059, new Object[] { tmpRstf, _rpt, String.valueOf(isZipResult), engineContext }, 6);
  	    }
	    catch(Exception ec){
	    	  if(ec instanceof RemoteException)
	    	  {
	    	  	processRemoteException((RemoteException)ec);
	    	  }
  	    	lastException = ec;
	    	appendError(SchdTools.getStackTraceString(ec));
	    }
	    
	    totalFormats ++;
	    exportTime += System.currentTimeMillis()-b;
	    totalTime += System.currentTimeMillis()-b;
	    
		isRealDir=tmpRealDir;
		return ret;
	}
	
    /**
     * Saves rst to an explicit directory and name, treated as not shared and without touching
     * isRealDir. The logical and real names recorded by addFiles are the same string.
     */
    protected boolean exportToRst(String dir, String rst, boolean isZipResult) throws Exception{
        long b=System.currentTimeMillis();
        boolean ret = false;
        String tmpRstf=dir+rst;
        boolean isSharedDir = false;
            try {
            	ServiceLogger.logDebug(6600058,new Object[]{tmpRstf,_rpt,String.valueOf(isZipResult), engineContext}, 6);
                ret = reportSetEngine.save(isSharedDir, tmpRstf, true, false);
                if(!ret)
                {
                    brokenAllSucc();
                    String errstr = JSvrResource.getDebug(6600140)+ ": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable();
                    appendError(errstr);
                    lastException = new RptServerException(600016, new String[]{engineContext.getStatus(),engineContext.getReason()},null);
                }
                else
                {
                    brokenAllFailure();
                    addFiles(dir+rst, tmpRstf);
                }
				ServiceLogger.logDebug(6600059,new Object[]{tmpRstf,_rpt, String.valueOf(isZipResult), engineContext}, 6);
            }
            catch(Exception ec){
                if(ec instanceof RemoteException)
                {
                    processRemoteException((RemoteException)ec);
                }
                lastException = ec;
                appendError(SchdTools.getStackTraceString(ec));
            }
        
        totalFormats ++;
        exportTime += System.currentTimeMillis()-b;
        totalTime += System.currentTimeMillis()-b;
        return ret;
    }
    
	/**
	 * Asks the engine to load page access control. When it is active the run needs a page list,
	 * and a null or empty list throws PageSecurityException with a different code for each case.
	 */
	protected void processPageAcl() throws PageSecurityException, RemoteException{
		engineContext.getPageAcl();
		if(engineContext.isPageAcl())
		{
			int[] pages=engineContext.getPages();
			ServiceLogger.logDebug(6600061,pages, 6);
			if(pages==null)
			{
				throw new PageSecurityException(600002);
			}
			if(pages.length==0)
			{
				throw new PageSecurityException(600003);
			}
		}
	}

    /**
     * Keeps two parallel lists: index i of inputFileVec holds the logical name and index i of
     * resultFileVec the real path written. Both go to the monitor in beforeEngineExit, and
     * resultFileVec also goes into the finished-task text in engineExit.
     */
    public void addFiles(String folder,String file)
    {
    	inputFileVec.addElement(folder);
    	resultFileVec.addElement(file);    	
    } 
    
	/**
	 * Used after an OutOfMemoryError: stops and exits the engine, then collects garbage. The loop
	 * runs while fewer than 1,000,000 bytes are free. Because the test i++>5 follows each gc call,
	 * it ends after at most seven further gc calls and six one-second sleeps.
	 */
	private void releaseEngineMemory(){
		if(engineContext!=null)
			try {
				engineContext.stopEngineReport();
				engineContext.engineExit();
                ServiceLogger.logEngine(6600062,engineContext, 6);
			}
   		     catch(RemoteException remove){ServiceLogger.logError(remove, 3);}
		System.gc();

		Runtime rt = Runtime.getRuntime();
		int i=0;
		// 空闲内存不足时再回收几次，最多等待约6秒
		while(rt.freeMemory() < 1000000L)
		{
			try
			{
				System.gc();
				if(i++>5)break;
				Thread.sleep(1000L);				
			}catch(Exception ex){ServiceLogger.logError(ex ,3);}
		}

	}
	
	protected boolean isSupportToRST()
	{
		return true;
	}	
	
	protected Vector inputFileVec = new Vector();
	protected Vector resultFileVec = new Vector();
	
	/**
	 * Writes the settings back into Properties under the keys init reads. Boolean options such as
	 * the no-margin flags are removed when false rather than stored as false.
	 */
	@Override
	public Properties toProperties(Properties p) {
		Properties ht = super.toProperties(p);
		if(ht == null) 
            ht = new Properties();
		if(rstDir!=null) ht.put("jrs.rst_dir", rstDir);
		if(rstName!=null) ht.put("jrs.rst", rstName);

		if(htmDir!=null) ht.put("jrs.html_dir",htmDir);
		if(htmName!=null) ht.put("jrs.html",htmName);

		if(pdfDir!=null) ht.put("jrs.pdf_dir",pdfDir);
		if(pdfName!=null) ht.put("jrs.pdf",pdfName);

		if(txtDir!=null) ht.put("jrs.text_dir",txtDir);
		if(txtName!=null) ht.put("jrs.text",txtName);
		ht.put("jrs.is_norm_txt", String.valueOf(isNormalText));
		ht.put("jrs.is_csv", String.valueOf(isCsv));
		ht.put("jrs.is_repeat", String.valueOf(textParameter.isRepeat()));
		ht.put("jrs.is_tab", String.valueOf(isTab));
		//如果存在分隔符，将它保存到Properties中
		if(delimiter != null && delimiter.length()>0)
			ht.put("jrs.delimiter", delimiter);
		
		ht.put("jrs.is_quotemark", String.valueOf(textParameter.isUseQuoteMark()));
		ht.put("jrs.hasHeadFoot", String.valueOf(textParameter.isHasHeadFoot()));
		ht.put("jrs.txt_windows", String.valueOf(textParameter.isForWinExport()));
		ht.put("jrs.txt_compress", String.valueOf(textParameter.isCompress()));
		ht.put("jrs.text_resolution", String.valueOf(textParameter.getResolution()));
		if(xlsDir!=null) ht.put("jrs.excel_dir",xlsDir);
		if(xlsName!=null) ht.put("jrs.excel",xlsName);
		ht.put("jrs.is_wordwrap", String.valueOf(excelParameter.getWordWrapType()));
		ht.put("jrs.excel2000", String.valueOf(excelParameter.isBiff8()));
		ht.put("jrs.has_shapes", String.valueOf(hasShapes));

		if(psDir!=null) ht.put("jrs.ps_dir",psDir);
		if(psName!=null) ht.put("jrs.ps",psName);

		if(rtfDir!=null) ht.put("jrs.rtf_dir",rtfDir);
		if(rtfName!=null) ht.put("jrs.rtf",rtfName);

		if(xmlDir!=null) ht.put("jrs.xml_dir",xmlDir);
		if(xmlName!=null) ht.put("jrs.xml",xmlName);
		ht.put("jrs.zip_result",String.valueOf(zipResult));
		ht.put("jrs.rsd_zip_result",String.valueOf(rsdZipResult));

		ht.put("jrs.is_applet_chart", String.valueOf(htmlParameter.isExportAppletChart()));
		ht.put("jrs.is_multi_files", String.valueOf(htmlParameter.IsExportToMultiFiles()));
		ht.put("jrs.embedded_css", String.valueOf(htmlParameter.isEmbededCSS()));
		ht.put("jrs.has_hyperlink", String.valueOf(htmlParameter.hasHyperlink()));
		ht.put("jrs.has_page_number", String.valueOf(htmlParameter.hasPageNumber()));
		ht.put("jrs.drilldown", String.valueOf(htmlParameter.isIncludeDrillDownFile()));
		ht.put("jrs.use_section508_output", String.valueOf(htmlParameter.isSect508Html()));
		ht.put("jrs.use_html_table", String.valueOf(htmlParameter.isUseHtmlTable()));
		ht.put("jrs.use_scope", String.valueOf(htmlParameter.isUseScope()));
		ht.put("jrs.use_table", String.valueOf(useTable));
		// The relative_font_size key receives the negation of the absolute-font flag, matching
		// what init reads from it.
		ht.put("jrs.relative_font_size", String.valueOf(!htmlParameter.isAbsoluteFontSize()));
		ht.put("jrs.web_browser", String.valueOf(htmlParameter.getBrowserType()));
		ht.put("jrs.text_overflow", String.valueOf(htmlParameter.getOverflowType()));
		ht.put("jrs.html_resolution", String.valueOf(htmlParameter.getResolution()));
		if (htmlParameter.isNoMargin())
			ht.put("jrs.no_margin_html", "true");
		else
			ht.remove("jrs.no_margin_html");

		if (isDhtml)
			ht.put("jrs.is_dhtml","true");
		else
			ht.remove("jrs.is_dhtml");
			
		if(noMarginPdf)
			ht.put("jrs.no_margin_pdf", "true");
		else
			ht.remove("jrs.no_margin_pdf");

		if(printModePdf)
			ht.put("jrs.print_mode_pdf", "true");
		else
			ht.remove("jrs.print_mode_pdf");

		// A zero or negative compression ratio is written as -1.
		if (compressImagePdf > 0)
			ht.put("jrs.compress_image_pdf", String.valueOf(compressImagePdf));
		else
			ht.put("jrs.compress_image_pdf", "-1");

		if(pdfPassword != null)
			ht.put("jrs.password_pdf", pdfPassword);
			
			
		if(gifTransparent)
			ht.put("jrs.gif_transparent_pdf", "true");
		else
			ht.remove("jrs.gif_transparent_pdf");
		
		if (psParameter.isNoMargin())
			ht.put("jrs.no_margin_ps", "true");
		else
			ht.remove("jrs.no_margin_ps");
		
		if (rtfParameter.isNoMargin())
			ht.put("jrs.no_margin_rtf", "true");
		else
			ht.remove("jrs.no_margin_rtf");
		
		if(charWidth>0)
			ht.put("jrs.udchar_width",String.valueOf(charWidth));
		else
			ht.remove("jrs.udchar_width");
		if(charHeight>0)
			ht.put("jrs.udchar_height",String.valueOf(charHeight));
		else
			ht.remove("jrs.udchar_height");
			
		ht.put("jrs.is_only_data",String.valueOf(xmlParameter.isOnlyData()));
		if(xmlParameter.getSchemaFile()!=null)
			ht.put("jrs.xsdfile", xmlParameter.getSchemaFile());
		return ht;
	}
	/**
	 * Multi-line summary of the output settings for logging. It reads the parameter objects, so
	 * init must have run.
	 */
	@Override
	public String toString(){
		return super.toString()+
			"\r\nrstDir="+rstDir+" rstName="+rstName+" zipResult="+zipResult+
			"\r\nhtmDir="+htmDir+" htmName="+htmName+" isMultipleFiles="+htmlParameter.IsExportToMultiFiles()+" isAppletChart="+htmlParameter.isExportAppletChart()+" hasHyperlink="+htmlParameter.hasHyperlink()+" hasPageNumber="+htmlParameter.hasPageNumber()+" drilldown="+htmlParameter.isIncludeDrillDownFile()+" useTable="+useTable+" relativeFontSize="+!htmlParameter.isAbsoluteFontSize()+" browser="+htmlParameter.getBrowserType()+" overflow="+htmlParameter.getOverflowType()+ " noMarginHtml="+htmlParameter.isNoMargin()+" htmResolution="+htmlParameter.getResolution() + " isDhtml=" + isDhtml +
			"\r\npdfDir="+pdfDir+" pdfName="+pdfName+" noMarginPdf="+noMarginPdf+" printModePdf="+printModePdf+" compressImagePdf="+compressImagePdf+" gifTransparent="+gifTransparent+
			"\r\ntxtDir="+txtDir+" txtName="+txtName+" isNormalText="+isNormalText+ " isCsv=" + isCsv + " isRepeat="+ textParameter.isRepeat() + " delimiter=" + textParameter.getDelimiter()+ " tab delimited=" + isTab+" bTxtCompress= " + textParameter.isCompress() +" resolution= " + textParameter.getResolution()+ " isQuoteMark="+textParameter.isUseQuoteMark()+" hasHeadFoot="+textParameter.isHasHeadFoot()+" forWindows="+textParameter.isForWinExport()+" charWidth="+charWidth+" charHeight="+charHeight+
			"\r\nxlsDir="+xlsDir+" xlsName="+xlsName+" WordWrap=" + excelParameter.getWordWrapType() + " excel2000=" + excelParameter.isBiff8() + " hasShapes="+hasShapes+
			"\r\npsDir="+psDir+" psName="+psName + " noMarginPs=" + psParameter.isNoMargin() +
			"\r\nrtfDir="+rtfDir+" rtfName="+rtfName + " noMarginRtf=" + rtfParameter.isNoMargin() +
			"\r\nxmlDir="+xmlDir+" xmlName="+xmlName + " isOnlyData=" + xmlParameter.isOnlyData() + " xsdFile=" + xmlParameter.getSchemaFile()+
			" rsdZipResult="+rsdZipResult+
			"\r\nisRealPath="+ isRealDir
			;
	}

	/**
	 * Rethrows a RemoteException only when its cause is a SocketException, so a lost connection
	 * propagates out of the export methods while other remote errors are only recorded.
	 */
	public void processRemoteException(RemoteException tx) throws Exception {
		if(tx.detail instanceof SocketException){
			throw tx;
		}
	}

	
	/**
	 * maps a resource path below the resource root and creates the directory if missing
	 * @param relPath
	 * @return
	 */
	private String resolveResourcePath(String relPath){
		// Joins the resource root and the path with platform separators and strips trailing
		// separators; root "/srv/res/" and "/a/b/" give "/srv/res/a/b". A path whose canonical
		// form leaves the root, such as "/../x", yields null; otherwise missing directories are
		// created.
		String path = relPath;
		String resourceRoot = ServerEnv.getResourceRoot();
		if(resourceRoot.endsWith(File.separator))
			resourceRoot = resourceRoot.substring(0, resourceRoot.length()-1);
		path = path.replace('/', File.separator.charAt(0));
		path = resourceRoot + path;
		if(path.endsWith(File.separator))
			path = path.substring(0, path.length()-1);
		File pathDir = new File(path);
		File rootDir = new File(resourceRoot.length() == 0 ? File.separator : resourceRoot);
		if(!isInsideDir(rootDir, pathDir))
			return null;
		if(!pathDir.exists()){
			pathDir.mkdirs();
		}
		return path;  
	}

	/**
	 * Compares canonical paths. The separator added to the base keeps "/srv/res2" from counting as
	 * inside "/srv/res". An I/O error during canonicalization is logged and treated as outside.
	 */
	private static boolean isInsideDir(File base, File target){
		try{
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if(targetPath.equals(basePath))
				return true;
			if(!basePath.endsWith(File.separator))
				basePath += File.separator;
			return targetPath.startsWith(basePath);
		}catch(IOException e){
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public String getToDiskFiles() {
		return toDiskFiles;
	}

	protected boolean getOnlyExportToCSV()
	{
		// 只导出到CSV文本，不导出其它任何格式
		return (this.isToDiskTxt && this.isNormalText == false && !(this.isToDiskHtml || this.isToDiskPdf || this.isToDiskPs  || this.isToDiskRsd || this.isToDiskRst 
				|| this.isToDiskRtf || this.isToDiskXls || this.isToDiskXml));
	}
	
	/**
	 * Tells the engine whether the task exports only CSV text: text to disk with normal text off
	 * and no other disk format. With HTML also on, the result is false.
	 */
	protected void setAllowFFP() throws Exception
	{
        boolean onlyExportToCSV = getOnlyExportToCSV();
        engineContext.setAllowFFP(onlyExportToCSV);
	}

	//------------version------------//
	protected String properties = "";
	/**
	 * Holds the archive target as [folder, node name]. setArchivePolicy fills it for archive
	 * locations 1 and 2, and saveVersionResource fills it for bursting sub-tasks.
	 */
	private String[] archiveFolderAndName = {null, null};
	protected int archiveLocation = 0;
	protected String archiveNewVer = null;
	protected String maxVersion = null;
	protected String verResultDir = null;
	protected boolean enableArchivePolicy = false;
	protected Hashtable[] permissionValues = null;
	protected String userSpecifyPath = null;
	protected String hisPath = "";
	protected String reportDir = "";
	protected String resultFolder = "";

	public String getProperties() {
		return properties;
	}

	public synchronized void addProperties(String info) {
		properties = properties + "\r\n" + info;
	}

	// 返回结果文件的前缀
	protected String setArchivePolicy(Properties ht) {
		// Splits the user's archive path at its last separator: "/h/u/abc" gives verResultDir
		// "/h/u" and folder "/abc". The returned prefix is then "/abc/" plus a temp name, and each
		// checked sheet gets its own prefix in the same folder. Location 1 uses the personal
		// destination; location 2 uses the public one plus permission values.
		reportDir = getJRTaskManager().getResourceManager().getHistDir();
		archiveLocation = CSUtil.parseInt((String)ht.get("jrs.archive_location"), 0);
		if(archiveLocation == 1)
			archiveFolderAndName = CSUtil.getLogicalFolderAndName((String)ht.get("jrs.archive_my_destination"));
		else if(archiveLocation == 2)
		{
			archiveFolderAndName = CSUtil.getLogicalFolderAndName((String)ht.get("jrs.archive_public_destination"));
			permissionValues = (Hashtable[])ht.get("jrs.permission_values");
		}
		userSpecifyPath = (String)ht.get("jrs.result_loca");
		String archivePath = getJRTaskManager().getResourceManager().getArchivePath(getUid());
		hisPath = archivePath;
		int index = archivePath.lastIndexOf(File.separator);
		verResultDir = archivePath.substring(0, index);
		String folder = archivePath.substring(index);
		String tmpPrefix = SchdTools.getTempFilePrefix();
		String filePrefix = folder.endsWith(File.separator) ? folder + tmpPrefix : folder + File.separator + tmpPrefix;
		if(hasCheckedSheets)
		{
			Enumeration reportSheets = runningRptSheets.getAllReportSheets();
			if(reportSheets != null)
			{
				while(reportSheets.hasMoreElements())
				{
					String sheet = (String)reportSheets.nextElement();
					String sheetTmpPrefix = SchdTools.getTempFilePrefix();
					String sheetPrefix = folder.endsWith(File.separator) ? folder + sheetTmpPrefix : folder + File.separator + sheetTmpPrefix;
					runningRptSheets.addPrefix(sheet, sheetPrefix);
				}
			}
		}
		enableArchivePolicy = CSUtil.getBoolean((String)ht.get("jrs.enable_archive_policy"), false);
		// The maximum version count is read only when new-version archiving is on or its key is
		// missing, since a missing key counts as true.
		if(enableArchivePolicy)
		{
			archiveNewVer = (String)ht.get("jrs.archive_new_version");
			if(CSUtil.getBoolean(archiveNewVer, true))
				maxVersion = (String)ht.get("jrs.maxversion");
		}
		resultFolder = folder;
		return filePrefix;
	}

	protected JRResultFiles resultFiles = null;
	protected String verName = null;
	protected int expireDays = -1;
	private Date expireTime = null;
	protected int expireationMethod = 1;
	protected int verId = -1;
	private int cleanupLaunchType = 0;
	private String cleanupParamFile = "";
	protected boolean hasErrorToVersion = false;
	protected boolean hasToVersion = false;
	public boolean isToEmail = false;
	protected boolean isToPrint = false;
	public boolean isToVersion = false;
	protected boolean isToFax = false;
	protected boolean isToVersionRst = false;
	protected boolean isToVersionRsd = false;
	protected boolean isToVersionHtml = false;
	protected boolean isToVersionXml = false;
	protected boolean isToVersionPdf = false;
	protected boolean isToVersionPs = false;
	protected boolean isToVersionTxt = false;
	protected boolean isToVersionXls = false;
	protected boolean isToVersionRtf = false;
	protected boolean isToVersionTiff = false;
	protected boolean isToVersionSvg = false;

	// 记录清理版本结果时需要的启动类型和参数文件名
	private void initCleanupInfo()
	{
		try
		{
			// The launch type defaults to 0 when there are no schedule properties. Only the last
			// path component of the parameter file is kept, so "/h/a/p.param" becomes "p.param".
			Properties scheduleProperties = serverInfo.getScheduleProperties();
			int type = 0;
			if(scheduleProperties != null)
				type = CSUtil.parseInt((String)scheduleProperties.get("jrs.launch_type"), 0);
			cleanupLaunchType = type;
			String file = getParamFile();
			if(file != null)
				file = file.substring(file.lastIndexOf(File.separator) + 1);
			cleanupParamFile = file;
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	// 删除版本结果目录，以及一次性任务的参数文件
	private void removeVersionResult(String dir, String folder, String paramName, int launchType)
	{
		try
		{
			// The result folder is joined to dir without a doubled separator. Its files are
			// deleted one level deep, then the folder itself. The parameter file is removed only
			// for launch types 0 and 1, and only when its name ends in .param.
			String base = dir;
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			String path;
			if(folder.startsWith(File.separator))
				path = base + folder.substring(1);
			else
				path = base + folder;
			File file = new File(path);
			if(file.exists() && file.isDirectory())
			{
				String dirPath = path + File.separator;
				String[] names = file.list();
				if(names != null && names.length > 0)
				{
					for(int i = 0; i < names.length; i++)
					{
						String child = dirPath + names[i];
						new File(child).delete();
					}
					file.delete();
				}
				else
					file.delete();
			}
			if((launchType == 0 || launchType == 1) && paramName != null)
			{
				String paramPath = dir + File.separator + paramName;
				if(paramPath.endsWith(".param"))
				{
					File paramFileObj = new File(paramPath);
					if(paramFileObj.exists())
						paramFileObj.delete();
				}
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	public int getExpireDays() {
		return expireDays;
	}

	public int getExpireationMethod() {
		return expireationMethod;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public String getVersionName() {
		return verName;
	}

	public int getVersionID() {
		return verId;
	}

	/**
	 * Runs only when version output was requested. It saves the result when there was no error and
	 * the task was not stopped. Otherwise, or when saving throws, it deletes the version result
	 * folder.
	 */
	protected void saveToVersion()
	{
		if(!hasToVersion)
			return;
		setStatus("Save to Version");
		initCleanupInfo();
		if(!hasErrorToVersion && !hasStopped)
		{
			try
			{
				String file = getParamFile();
				if(file != null)
					file.substring(file.lastIndexOf(File.separator) + 1);
				saveResultToVersion();
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
				removeVersionResult(verResultDir, resultFolder, cleanupParamFile, cleanupLaunchType);
			}
			return;
		}
		removeVersionResult(verResultDir, resultFolder, cleanupParamFile, cleanupLaunchType);
	}

	private void saveResultToVersion()
	{
		saveVersionResource(null, null);
	}

	// info为null时保存当前任务的结果，否则保存bursting子任务的结果
	void saveVersionResource(BurstingVersionInfo info, String sheet)
	{
		// The expiry date is the current time plus expireDays, for example 7 days from the run.
		// Zero or a negative value leaves it unset, and then no auto-delete keys are written.
		Date expireDate = null;
		int days = getExpireDays();
		if(days > 0)
		{
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.add(GregorianCalendar.DATE, days);
			expireDate = calendar.getTime();
		}
		Properties props = new Properties();
		String user = getUid();
		String reportName = getReport();
		try
		{
			props.put("jrs.node_type", String.valueOf(1));
			props.put("jrs.node_desc", "");
			if(getCatalog() != null)
				props.put("jrs.catalog", getCatalog());
			props.put("jrs.report", getReport());
			if(getParamFile() != null)
			{
				String file = getParamFile();
				props.put("jrs.param_file", getJRTaskManager().getResourceManager().getFileWithoutHistDir(file));
			}
			String sharedPrefix = "";
			String resultPath;
			// For the task's own result, the shared prefix is joined to verResultDir when that is
			// set, turned into an archive path, and used for rst, rsd and every sheet. A bursting
			// sub-task uses the directory and files from info instead.
			if(!getIsSubBurstingTask())
			{
				if(verResultDir == null)
				{
					if(resultFiles.getSharedPrefix() != null)
						sharedPrefix = resultFiles.getSharedPrefix();
				}
				else if(resultFiles.getSharedPrefix() != null)
					sharedPrefix = verResultDir + resultFiles.getSharedPrefix();
				long plsResultBits = resultFiles.getPlsResultBits();
				long secConstraintBits = resultFiles.getSecConstraintBits();
				resultPath = getJRTaskManager().getResourceManager().getArchiveRstByRealPath(sharedPrefix, user);
				if(isToVersionRst)
				{
					props.put("jrs.rst_result", resultPath);
					props.put("jrs.pls_result_fmts$jrs.rst_result", String.valueOf(plsResultBits));
					props.put("jrs.sec_constraint_fmts$jrs.rst_result", String.valueOf(secConstraintBits));
				}
				if(isToVersionRsd)
				{
					props.put("jrs.rsd_result", resultPath);
					props.put("jrs.pls_result_fmts$jrs.rsd_result", String.valueOf(plsResultBits));
					props.put("jrs.sec_constraint_fmts$jrs.rsd_result", String.valueOf(secConstraintBits));
				}
				Enumeration reportSheets = runningRptSheets.getAllReportSheets();
				if(reportSheets != null)
				{
					int i = 0;
					while(reportSheets.hasMoreElements())
					{
						String sheetName = (String)reportSheets.nextElement();
						putSheetResult(props, sheetName, runningRptSheets.getJRResultFiles(sheetName), user, i);
						i++;
					}
				}
			}
			else
			{
				String dir = info.getDir();
				JRResultFiles files = info.getResultFiles();
				putSheetResult(props, sheet, dir, files, info.getUser() == null ? user : info.getUser(), 0);
				resultPath = dir + files.getSharedPrefix();
			}
			props.put("jrs.result", resultPath);
			if(expireDate != null)
			{
				props.put("jrs.expired_time", expireDate);
				props.put("jrs.auto_delete_method", String.valueOf(getExpireationMethod()));
			}
			props.put("jrs.cat_version", String.valueOf(catVerNum));
			props.put("jrs.rpt_version", String.valueOf(rptVerNum));
			props.put("jrs.launch_type", String.valueOf(launchType));
			props.put("jrs.task_id", getId());
			props.put("jrs.enable_archive_policy", String.valueOf(enableArchivePolicy));
			if(enableArchivePolicy)
			{
				if(archiveNewVer != null)
					props.put("jrs.archive_new_version", archiveNewVer);
				if(maxVersion != null)
					props.put("jrs.maxversion", maxVersion);
			}
			if(permissionValues != null)
				props.put("jrs.permission_values", permissionValues);
			if(!getIsSubBurstingTask())
			{
				if(archiveLocation == 2)
				{
					if(archiveFolderAndName[0] == null)
						archiveFolderAndName[0] = "/";
					else if(archiveFolderAndName[0].length() == 0)
						archiveFolderAndName[0] = "/";
				}
			}
			else
			{
				// For a sub-task, no user in info means the public archive (location 2), while a
				// user means the personal folder /USERFOLDERPATH/<user> plus the path (location
				// 1). A path ending in a slash is taken as the folder, with the default result
				// name as the node name.
				String versionPath = info.getResultPath();
				if(info.getUser() == null)
				{
					user = getUid();
					archiveLocation = 2;
				}
				else
				{
					user = info.getUser();
					versionPath = "/USERFOLDERPATH/" + user + versionPath;
					archiveLocation = 1;
				}
				if(versionPath.endsWith("/"))
				{
					archiveFolderAndName[0] = versionPath.substring(0, versionPath.length() - 1);
					archiveFolderAndName[1] = info.getDefaultResultName();
				}
				else
					archiveFolderAndName = CSUtil.getLogicalFolderAndName(versionPath);
			}
			props.put("jrs.archive_specified_destination", getJRTaskManager().getResourceManager().getHistDir());
			if(!getIsSubBurstingTask())
				props.put("jrs.result_report_amount", String.valueOf(resultFiles.getAnalysisReportAmount()));
			// Location 0 attaches the version to the report itself; other locations first make
			// sure the folder exists and then add the version there. verId is -1 when the returned
			// id does not parse.
			if(archiveLocation == 0)
			{
				props.put("jrs.node_name", new File(getRealRpt()).getName());
				verId = CSUtil.parseInt(getJRTaskManager().getResourceManager()
						.addResultInReport(user, reportName, props).getVersionID(), -1);
			}
			else
			{
				props.put("jrs.node_name", archiveFolderAndName[1]);
				checkResultFolder(archiveFolderAndName[0], user);
				verId = CSUtil.parseInt(getJRTaskManager().getResourceManager()
						.addResource(user, archiveFolderAndName[0], props).getVersionID(), -1);
			}
		}
		catch(Exception e)
		{
			// Any failure appends the message and deletes the version result folder.
			appendError(e.getMessage());
			removeVersionResult(verResultDir, resultFolder, cleanupParamFile, cleanupLaunchType);
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Creates the archive folder when it does not exist, which is detected by a server exception
	 * caused by UnknownResource. Other lookup errors are rethrown, and an existing node that is
	 * not a folder raises error 620009.
	 */
	protected void checkResultFolder(String folder, String user) throws RptServerException, NoPrivilegeException,
			NodeExistsException, UnknownResource
	{
		ResourceManager resourceManager = getJRTaskManager().getResourceManager();
		PathInfo info = null;
		try
		{
			info = resourceManager.getPathInfo(user, folder);
		}
		catch(RptServerException e)
		{
			if(!(e.getCause() instanceof UnknownResource))
				throw e;
		}
		if(info == null)
			createResultFolder(folder, user);
		else if(!info.isDir())
			throw new RptServerException(620009, new Object[]{folder}, null);
	}

	// 逐级创建不存在的父目录
	private void createResultFolder(String folder, String user) throws NoPrivilegeException, NodeExistsException,
			UnknownResource
	{
		ResourceManager resourceManager = getJRTaskManager().getResourceManager();
		String[] folderAndName = CSUtil.getLogicalFolderAndName(folder);
		if(folderAndName[0].length() == 0)
			folderAndName[0] = "/";
		new Properties().put("jrs.node_name", folderAndName[1]);
		// Recurses toward the root. For "/a/b/c" with only "/" present, creating c fails, so
		// "/a/b" is created first, which in turn creates "/a"; each level then retries its own
		// create. A failure directly under "/" is rethrown.
		try
		{
			resourceManager.createFolder(user, folderAndName[0], folderAndName[1], new Properties(), null);
		}
		catch(UnknownResource ex)
		{
			if(folderAndName[0].equals("/"))
				throw ex;
			createResultFolder(folderAndName[0], user);
			resourceManager.createFolder(user, folderAndName[0], folderAndName[1], new Properties(), null);
		}
	}

	private void putSheetResult(Properties props, String sheet, JRResultFiles files, String user, int index)
	{
		putSheetResult(props, sheet, null, files, user, index);
	}

	/**
	 * Writes one sheet's result keys. For sheet S1 these are jrs.report_sheet$S1=true, its display
	 * name, S1 mapped to the archive path, and its PLS and security-constraint format bits. A null
	 * files falls back to the task's resultFiles, and only index 0 sets jrs.result_type.
	 */
	private void putSheetResult(Properties props, String sheet, String dir, JRResultFiles files, String user, int index)
	{
		String baseDir;
		if(dir != null)
			baseDir = dir;
		else
			baseDir = verResultDir;
		String sharedPrefix;
		if(files != null)
			sharedPrefix = baseDir == null ? files.getSharedPrefix() : baseDir + files.getSharedPrefix();
		else
			sharedPrefix = baseDir == null ? resultFiles.getSharedPrefix() : baseDir + resultFiles.getSharedPrefix();
		String resultPath = getJRTaskManager().getResourceManager().getArchiveRstByRealPath(sharedPrefix, user);
		JRResultFiles sheetFiles = files != null ? files : resultFiles;
		props.put("jrs.report_sheet$" + sheet, "true");
		props.put("SheetDisplayName:$" + sheet, runningRptSheets.getReportSheetDisplayName(sheet));
		props.put(sheet, resultPath);
		props.put("jrs.pls_result_fmts$" + sheet, String.valueOf(sheetFiles.getPlsResultBits()));
		props.put("jrs.sec_constraint_fmts$" + sheet, String.valueOf(sheetFiles.getSecConstraintBits()));
		if(index == 0)
		{
			if(files != null)
				props.put("jrs.result_type", String.valueOf(files.getResultFormats()));
			else
				props.put("jrs.result_type", String.valueOf(resultFiles.getResultFormats()));
		}
	}

	/**
	 * Joins localized labels with ", " in the order email, disk, version, print, fax. With only
	 * disk and version set, the result is the disk label, a comma, then the version label.
	 */
	public void setPublishType()
	{
		String type = "";
		if(isToEmail)
			type = type + JSvrResource.getDebug(6600142);
		if(isToDisk)
		{
			if(!type.equals(""))
				type = type + ", ";
			type = type + JSvrResource.getDebug(6600143);
		}
		if(isToVersion)
		{
			if(!type.equals(""))
				type = type + ", ";
			type = type + JSvrResource.getDebug(6600144);
		}
		if(isToPrint)
		{
			if(!type.equals(""))
				type = type + ", ";
			type = type + JSvrResource.getDebug(6600145);
		}
		if(isToFax)
		{
			if(!type.equals(""))
				type = type + ", ";
			type = type + JSvrResource.getDebug(6600149);
		}
		super.publishType = type;
	}

	/**
	 * Expiry days default to -1, which saveVersionResource treats as no expiry, and the delete
	 * method defaults to 1.
	 */
	protected void initToVersion(Properties ht) throws Exception
	{
		expireDays = SchdTools.getIntValueOfKey(ht, "jrs.expire_days", -1);
		expireationMethod = SchdTools.getIntValueOfKey(ht, "jrs.auto_delete_method", 1);
		verName = (String)ht.get("jrs.version_name");
	}

	/**
	 * Reads fax settings only when jrs.to_fax is true, and in that case registers a fax export
	 * item with its precision.
	 */
	protected void initToFax(Properties ht)
	{
		isToFax = CSUtil.getBoolean((String)ht.get("jrs.to_fax"), false);
		if(isToFax)
		{
			String quality = (String)ht.get("jrs.to_fax_quality");
			if(quality != null)
			{
				if(quality.trim().equals("jrs.to_fax_quality_normal"))
					faxQuality = 1;
				else if(quality.trim().equals("jrs.to_fax_quality_fast"))
					faxQuality = 2;
			}
			toFaxNum = (String)ht.get("jrs.to_fax_to_fax_number");
			isFaxIncludeCover = CSUtil.getBoolean((String)ht.get("jrs.to_fax_is_inclue_cover"), true);
			if(isFaxIncludeCover)
			{
				faxTo = (String)ht.get("jrs.to_fax_to");
				faxFrom = (String)ht.get("jrs.to_fax_from");
				faxDate = (String)ht.get("jrs.to_fax_date");
				faxSubject = (String)ht.get("jrs.to_fax_subject");
				faxComments = (String)ht.get("jrs.to_fax_comments");
				faxFromCompanyName = (String)ht.get("jrs.to_fax_from_company_name");
				faxFromPhone = (String)ht.get("jrs.to_fax_from_phone");
				faxIsUrgent = CSUtil.getBoolean((String)ht.get("jrs.to_fax_urgent"), false);
				faxIsForReview = CSUtil.getBoolean((String)ht.get("jrs.to_fax_for_review"), false);
				faxNeedComment = CSUtil.getBoolean((String)ht.get("jrs.to_fax_please_comment"), false);
				faxNeedReply = CSUtil.getBoolean((String)ht.get("jrs.to_fax_please_reply"), false);
			}
			exportAdvisor.addExportItem(4, 11)
					.setPrecision(getPrecision(11, ht.getProperty("jrs.fax_precision")));
		}
	}

	/**
	 * Clears references during finalization, after the parent's finalize.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		lastException = null;
		publishRecords = null;
	}

	/**
	 * Serializes the disk settings as ordered key=value lines joined by CSUtil.LINE. toDisk is
	 * recomputed as the OR of the rst, HTML, XML, text, PDF, Excel, PS and RTF flags, and each
	 * fixed key is passed to CSUtil.appendScript with that value. After that, every key starting
	 * with jrs.to_disk or jrs.disk is passed again in the Hashtable's enumeration order, which is
	 * not fixed.
	 */
	protected static String getSortedToDiskScript(Hashtable ht, boolean flag)
	{
		Vector lines = new Vector();
		CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_disk", flag), false);
		boolean toRst = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_rst", flag), false);
		boolean toHtml = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_html", flag), false);
		boolean toXml = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_xml", flag), false);
		boolean toText = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_text", flag), false);
		boolean toPdf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_pdf", flag), false);
		boolean toExcel = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_excel", flag), false);
		boolean toPs = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_ps", flag), false);
		boolean toRtf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_rtf", flag), false);
		boolean toDisk = toRst | toHtml | toXml | toText | toPdf | toExcel | toPs | toRtf;
		lines.add("jrs.to_disk=" + toDisk);
		lines.add("jrs.to_rst=" + toRst);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_rst_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.rst_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.rst", toDisk, flag);
		lines.add("jrs.to_html=" + toHtml);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_html_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.html_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.html", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.no_margin_html", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_multi_files", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.embedded_css", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.has_hyperlink", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.has_page_number", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.relative_font_size", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.drilldown", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.use_section508_output", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.use_html_table", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.use_scope", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.use_table", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_applet_chart", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.html_resolution", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.web_browser", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.text_overflow", toDisk, flag);
		lines.add("jrs.to_pdf=" + toPdf);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_pdf_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.pdf_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.no_margin_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.compress_image_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_mode_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.toc_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.drilldown_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_encrypt", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.password_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.password_pdf", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_b", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_l", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_r", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_t", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_page_height", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_page_width", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_across_page", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_split_page", toDisk, flag);
		lines.add("jrs.to_text=" + toText);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_text_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.text_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.text", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.text_resolution", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_norm_txt", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_quotemark", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.hasHeadFoot", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.delimiter", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_tab", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.txt_compress", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.udchar_width", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.udchar_height", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.txt_windows", toDisk, flag);
		lines.add("jrs.to_excel=" + toExcel);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_excel_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.excel_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.excel", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_wordwrap", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.excel2000", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.has_shapes", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_excel_hide_back", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_excel_break_page", toDisk, flag);
		lines.add("jrs.to_ps=" + toPs);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_ps_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.ps_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.ps", toDisk, flag);
		lines.add("jrs.to_rtf=" + toRtf);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_rtf_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.rtf_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.rtf", toDisk, flag);
		lines.add("jrs.to_xml=" + toXml);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_xml_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.xml_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.xml", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_only_data", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.xsdfile", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.xsdfile", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.disk_svg_dir", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.svg", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_disk", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_tiff_path_type", toDisk, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_svg_path_type", toDisk, flag);
		Enumeration keys = ht.keys();
		while(keys.hasMoreElements())
		{
			Object keyObj = keys.nextElement();
			if(keyObj instanceof String)
			{
				String key = (String)keyObj;
				if(!key.startsWith("jrs.to_disk") && !key.startsWith("jrs.disk"))
					continue;
				CSUtil.appendScript(lines, ht, key, toDisk, flag);
			}
		}
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < lines.size(); i++)
			buffer.append((String)lines.get(i)).append(CSUtil.LINE);
		return buffer.toString();
	}

	/**
	 * Builds the fax script in the same way; the include-cover line is written in every case, with
	 * true as its default.
	 */
	protected static String getSortedToFaxScript(Hashtable ht, boolean flag)
	{
		Vector lines = new Vector();
		boolean toFax = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_fax", flag), false);
		lines.add("jrs.to_fax=" + toFax);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_quality", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_to_fax_number", toFax, flag);
		boolean includeCover = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_fax_is_inclue_cover", flag),
				true);
		lines.add("jrs.to_fax_is_inclue_cover=" + includeCover);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_to", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_date", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_subject", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_comments", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from_company_name", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from_phone", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_urgent", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_for_review", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_please_comment", toFax, flag);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_please_reply", toFax, flag);
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < lines.size(); i++)
			buffer.append((String)lines.get(i)).append(CSUtil.LINE);
		return buffer.toString();
	}

	/**
	 * The print_usejdk line is written only when printing is on. The printer, media tray,
	 * orientation, color, quality, sides and collate keys are passed with true regardless.
	 */
	protected static String getSortedToPrinterScript(Hashtable ht, boolean flag)
	{
		Vector lines = new Vector();
		boolean toPrinter = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_printer", flag), false);
		lines.add("jrs.to_printer=" + String.valueOf(toPrinter));
		int useJdk = CSUtil.parseInt((String)CSUtil.getHashtableValue(ht, "jrs.print_usejdk", flag), -1);
		if(toPrinter)
			lines.add("jrs.print_usejdk=" + useJdk);
		CSUtil.appendScript(lines, ht, "jrs.printer", true, flag);
		boolean always = true;
		CSUtil.appendScript(lines, ht, "jrs.is_print_mediatray", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_mediatray", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_print_orientation", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_orientation", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_print_chromaticity", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_chromaticity", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_print_quality", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_quality", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_print_sides", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_sides", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.is_print_sheetcollate", always, flag);
		CSUtil.appendScript(lines, ht, "jrs.print_sheetcollate", always, flag);
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < lines.size(); i++)
			buffer.append((String)lines.get(i)).append(CSUtil.LINE);
		return buffer.toString();
	}

	/**
	 * When a stopped task had version output, successful version results (status 1) are changed to
	 * status 2, and a detail of "-1" is cleared. The change is made in place, so the stored
	 * records keep it.
	 */
	public Hashtable getPublishRecords()
	{
		// 任务被停止时，已成功的版本结果改记为状态2
		if(hasToVersion && hasStopped && publishRecords != null)
		{
			for(Vector sheetVec : (Collection<Vector>)publishRecords.values())
			{
				for(int i = 0; i < sheetVec.size(); i++)
				{
					JRCompletedPublishRecord record = (JRCompletedPublishRecord)sheetVec.get(i);
					if("jrs.to_version".equals(record.getType()) && record.getResults() != null)
					{
						for(JRCompletedResultRecord resultRecord : (Vector<JRCompletedResultRecord>)record.getResults())
						{
							if(resultRecord.getStatus() == 1)
							{
								resultRecord.setStatus(2);
								if("-1".equals(resultRecord.getDetail()))
									resultRecord.setDetail("");
							}
						}
					}
				}
			}
		}
		return publishRecords;
	}

	public boolean isMissed()
	{
		return isTaskMissed;
	}

	/**
	 * Set once a retry is scheduled or cancelled. canCancelRecoveryTask returns true only for the
	 * first caller, and scheduleRecoveryTask submits nothing once the flag is set.
	 */
	private volatile boolean recoveryHandled = false;

	public boolean canCancelRecoveryTask()
	{
		if(recoveryHandled)
			return false;
		recoveryHandled = true;
		return true;
	}

	/**
	 * Resubmits the task as a retry when retries remain, the run had errors and none was fatal.
	 * The interval picks the launch type: a negative interval is logged and treated as 0, 0 means
	 * launch type 0 with a one-second delay, and anything else means launch type 1. For original
	 * launch type 8, the retry is dropped when it would fall at or after a next run that is still
	 * in the future, for example a next run in 30 s with a 60 s interval.
	 */
	public void scheduleRecoveryTask()
	{
		int maxTimes = getRecoverTaskMaxtimes();
		int count = getRecoverTaskCount();
		if(!recoveryHandled && maxTimes > 0 && count < maxTimes && hasError() && !hasFatalError())
		{
			Properties initht = getInitht();
			int launchType = APIUtil.parseInt(initht.getProperty("jrs.launch_type"));
			long interval = getRecoverTaskInterval();
			if(interval < 0L)
			{
				ServiceLogger.logError(3600147, String.valueOf(interval), 3);
				interval = 0L;
			}
			if(interval == 0L)
			{
				initht.setProperty("jrs.launch_type", String.valueOf(0));
				interval = 1000L;
			}
			else
				initht.setProperty("jrs.launch_type", String.valueOf(1));
			long nextTime = System.currentTimeMillis() + interval;
			if(launchType == 8)
			{
				long nextExeTime = CSUtil.parseLong(initht.getProperty("jrs.next_exe_time"), Long.MAX_VALUE);
				if(nextTime >= nextExeTime && nextExeTime >= System.currentTimeMillis())
					return;
			}
			Date date = new Date(nextTime);
			// The run time is stored as calendar fields. With jrs.once_apm set, a 12-hour clock is
			// used, so 14:05 becomes hour 2.
			initht.setProperty("jrs.exe_year", String.valueOf(date.getYear() + 1900));
			initht.setProperty("jrs.exe_month", String.valueOf(date.getMonth() + 1));
			initht.setProperty("jrs.exe_day", String.valueOf(date.getDate()));
			int hours = date.getHours();
			if(hours >= 12 && CSUtil.getBoolean(initht.getProperty("jrs.once_apm")))
				initht.setProperty("jrs.exe_hour", String.valueOf(hours - 12));
			else
				initht.setProperty("jrs.exe_hour", String.valueOf(hours));
			initht.setProperty("jrs.exe_min", String.valueOf(date.getMinutes()));
			initht.setProperty("jrs.exe_sec", String.valueOf(date.getSeconds()));
			// Retry ids replace any earlier #R suffix: T1 with count 0 becomes T1#R0, and T1#R0
			// with count 1 becomes T1#R1.
			String id = getId();
			int index = id.indexOf("#R");
			if(index < 0)
				initht.setProperty("jrs.task_id", id + "#R" + count);
			else
				initht.setProperty("jrs.task_id", id.substring(0, index) + "#R" + count);
			count++;
			initht.setProperty("jrs.auto_recover_task.count", String.valueOf(count));
			// Triggers are removed from the retry's settings. Unless every output is to be redone,
			// outputs that already succeeded are switched off.
			initht.remove("jrs.triggers");
			if(!isRecoverTaskRedoAll())
			{
				disableSucceededFormat(initht, "jrs.to_version_rst", 1);
				disableSucceededFormat(initht, "jrs.to_version_rsd", 24);
				disableSucceededFormat(initht, "jrs.to_version_html", 2);
				disableSucceededFormat(initht, "jrs.to_version_pdf", 3);
				disableSucceededFormat(initht, "jrs.to_version_txt", 4);
				disableSucceededFormat(initht, "jrs.to_version_ps", 5);
				disableSucceededFormat(initht, "jrs.to_version_excel", 6);
				disableSucceededFormat(initht, "jrs.to_version_xml", 7);
				disableSucceededFormat(initht, "jrs.to_version_rtf", 8);
				disableSucceededFormat(initht, "jrs.to_rst", 9);
				disableSucceededFormat(initht, "jrs.to_rsd", 25);
				disableSucceededFormat(initht, "jrs.to_html", 10);
				disableSucceededFormat(initht, "jrs.to_pdf", 11);
				disableSucceededFormat(initht, "jrs.to_text", 12);
				disableSucceededFormat(initht, "jrs.to_ps", 13);
				disableSucceededFormat(initht, "jrs.to_excel", 14);
				disableSucceededFormat(initht, "jrs.to_xml", 15);
				disableSucceededFormat(initht, "jrs.to_rtf", 16);
				disableSucceededFormat(initht, "jrs.to_mail", 17);
				disableSucceededFormat(initht, "jrs.to_printer", 18);
				disableSucceededFormat(initht, "jrs.to_version_tiff", 19);
				disableSucceededFormat(initht, "jrs.to_disk_tiff", 20);
				disableSucceededFormat(initht, "jrs.to_version_svg", 21);
				disableSucceededFormat(initht, "jrs.to_disk_svg", 22);
				disableSucceededFormat(initht, "jrs.to_fax", 23);
				disableSucceededFormat(initht, "jrs.to_version_rsd", 24);
			}
			// Checked again just before submitting, so a cancel that arrived during the
			// preparation above still prevents the submit.
			if(recoveryHandled)
				return;
			recoveryHandled = true;
			try
			{
				jrTaskManager.getSchedulingService().submitScheduledTask(getUid(), initht);
			}
			catch(Exception e)
			{
				ServiceLogger.logError(196629, e.getMessage(), 3);
				ServiceLogger.logError(e);
			}
		}
	}

	// 重试任务中不再重复已成功的输出
	private void disableSucceededFormat(Properties ht, String key, int format)
	{
		// A key is switched off only when it was on and succInfo both holds that format code and
		// marks it successful. For example, jrs.to_pdf=true with code 11 succeeded becomes false.
		if(APIUtil.getBoolean(ht.getProperty(key), false) && succInfo.hasFormat(format) && succInfo.isSucc(format))
			ht.setProperty(key, "false");
	}

	/**
	 * Default hooks for subclasses: no file name, no auto refresh, and refresh requests ignored.
	 */
	public String getFilename(int type)
	{
		return null;
	}

	public boolean canAutoRefresh()
	{
		return false;
	}

	public void setRefreshed(boolean refreshed) {}

	public boolean isHtmlPipeLine()
	{
		return false;
	}

	public HtmlParameter getHtmlParameter()
	{
		return htmlParameter;
	}

	public PSParameter getPSParameter()
	{
		return psParameter;
	}

	public RtfParameter getRtfParameter()
	{
		return rtfParameter;
	}

	public TextParameter getTextParameter()
	{
		return textParameter;
	}

	public XmlParameter getXmlParameter()
	{
		return xmlParameter;
	}

	public ExcelParameter getExcelParameter()
	{
		return excelParameter;
	}
	
	//------------bursting------------//
	
	public void setSubBurstingTask(EngineContext context, boolean isLocal, boolean isNonBurstingReport){
		if(isNonBurstingReport)
			super.setIsNonBurstingResult(true);
		else
			super.setIsSubBurstingTask(true);
		super.setMainEngine(context);
		super.setIsLocalSubTask(isLocal);
		
		if(!isLocal) {
			try
    		{
				String mainServer = context.getHost();
				int rpcPort = Integer.parseInt(context.getPort());
				remoteFileService = new JRRemoteFileService(mainServer, rpcPort);
				memberMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(mainServer, rpcPort, "MemberMonitor");
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
	}
	
	public JRRemoteFileService getFileService()
	{
		return remoteFileService;
	}
	
	public MemberMonitor getMemberMonitor()
	{
		return memberMonitor;
	}
	
	public String getResultFolder(){
		return resultFolder;
	}
	
	// bursting sub task success handler
	public void addSubTaskThreadListener(SubTaskThreadListener listener){
		this.subTaskListener = listener;
	}
	
	// bursting sub task errors
	public void addErrorDataID(int dataId)
	{
		// Builds a comma-separated id list, so 3 then 7 give "3,7".
		if(errorDataIds.length() > 0)
			errorDataIds.append(",");
		errorDataIds.append(dataId);
	}
	
	public String getErrorDataIDString(){
		return errorDataIds.toString();
	}

	/**
	 * Collects schema names from keys jrs.bursting_schema$<name> whose value is true, so
	 * jrs.bursting_schema$East=true gives East; the substring index skips the dollar sign. Returns
	 * null, not an empty array, when none is selected, and init tests for that null.
	 */
	private String[] getBurstingSchemas(Properties ht){
		List list = new ArrayList();
		String paramName = "jrs.bursting_schema";
		int index = paramName.length()+1;
		for(final Enumeration enu = ht.keys(); enu.hasMoreElements(); ){
            String key = (String) enu.nextElement();
			if(key.startsWith(paramName+"$")){
				boolean select = CSUtil.getBoolean((String)ht.get(key), false);
				if(select)
					list.add(key.substring(index));
			}	
		}
		
		String results[] = null;
		if(list.size() > 0){
			results = new String[list.size()];
			int i=0;
			for(Iterator it = list.iterator(); it.hasNext(); )
				results[i++] = (String) it.next();
		}
		return results;
	}
	
	/**
	 * Returns null when no jrs.recipient_param$ key exists. Otherwise it maps each stripped name
	 * to its value, so jrs.recipient_param$region becomes region.
	 */
	private Properties getRecipientParams(Properties ht){
		Properties properties = null;
		if(hasRecipientParams(ht)){
			properties = new Properties();
			String propertyName = "jrs.recipient_param";
			int index = propertyName.length()+1;
			for( final Enumeration enu = ht.keys(); enu.hasMoreElements(); ){
				String key = (String) enu.nextElement();
				if(key.startsWith(propertyName+"$")){
					properties.put(key.substring(index), ht.get(key));
				}
			}
		}
	
		return properties;
	}
	
	private boolean hasRecipientParams(Properties ht){
		String propertyName = "jrs.recipient_param";
		for( final Enumeration enu = ht.keys(); enu.hasMoreElements(); ){
			String key = (String) enu.nextElement();
			if(key.startsWith(propertyName+"$")){
				return true;
			}
		}
		return false;
	}
	
	public void setSelectedSchemas(String[] schemas){
		selectedSchemas = schemas; 
	}

	/**
	 * Builds the report-set engine for a sub-task or non-bursting result from the arrays stored by
	 * loadReport, so it must be called after loadReport.
	 */
	public void createNonBurstingResultReportSetEngine(DataBlock[] dataBlocks) throws RemoteException, Exception
	{
		reportSetEngine = ((JREngineContext) engineContext).getBurstingReportSetEngine(subPrefixes, rstZipFlags, rstDirShared, rsdFiles, rsdZipFlags, rsdDirShared, dataBlocks, true);
	}
	
	/**
	 * These getters return the stored arrays themselves, as filled by loadReport.
	 */
	public String[] getRsdfiles(){
		return rsdFiles;
	}

	public boolean[] getRsdIsDirShared(){
		return rsdDirShared;
	}

	public boolean[] getRsdIsZipResult(){
		return rsdZipFlags;
	}
	
	public String[] getRstfiles(){
		return subPrefixes;
	}

	public boolean[] getRstIsDirShared(){
		return rstDirShared;
	}
    
	public boolean[] getRstIsZipResult(){
		return rstZipFlags;
	}
	//------------bursting------------//
}
