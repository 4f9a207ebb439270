/*
 * Runs one report through a local or remote engine, writes its RSD and RST results to disk, and
 * records results as archive versions. init and initToDisk read "jrs." keys from a Properties
 * table into the publishing fields and into PDF, HTML, PS, RTF, text, XML and Excel parameter
 * beans. run calls runReport, which calls beforeRun, then runingReport (which retries _runReport
 * on RemoteException), then afterRun in a finally block, and last may submit a recovery copy of
 * the task. _runReport calls initEngine, then loadReport builds the report set engine and one
 * ReportSheetRunner per sheet, the runners execute, and exportToDisk saves the files. The methods
 * share engineContext, reportSetEngine, the runner array S, the publishRecords table and the
 * succInfo bits; scheduleRecoveryTask reads those bits to turn off formats that already succeeded.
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

public abstract class RunRptTask extends RunRptTaskRoot {
	// settings of publish to disk
	protected String rstDir = null;
	protected String rstName = null;
	protected String htmDir = null;
	protected String htmName = null;
	protected boolean zipResult = false;
	protected boolean useTable = true;
	protected boolean isDhtml = false;
	protected String pdfDir = null;
	protected String pdfName = null;
	public boolean noMarginPdf = false;
	protected boolean printModePdf = false;
	/**
	 * PDF image compression ratio, 20 unless jrs.compress_image_pdf is set; toProperties writes
	 * "-1" in place of any value that is not positive.
	 */
	protected int compressImagePdf = 20;
	protected boolean gifTransparent = false;
	protected boolean isToc = false;
	protected boolean isDrilldown = false;
	/**
	 * Read from jrs.password_pdf whether or not encryption is on; toProperties writes it back only
	 * when it is non-null.
	 */
	protected String pdfPassword = null;
	protected boolean strength128Bits = false;
	protected String userPassword = null;
	protected String ownerPassword = null;
	/**
	 * printAllowed and changAllowed are read only when encryption is on, and getPDFParameter folds
	 * them into the permission value passed to the encryption settings.
	 */
	protected int printAllowed = 0;
	protected int changAllowed = 0;
	protected boolean allowCopy = false;
	protected boolean allowScreenRead = false;
	/**
	 * Stays -1 unless signing is on, in which case initPdfOptions reads jrs.pdf_sign_method with a
	 * default of 0.
	 */
	protected int signatureMethod = -1;
	protected String digitalIDFilePath = null;
	protected String digitalIDFilePassword = null;
	protected String reason = null;
	protected String location = null;
	protected String contact = null;
	protected boolean encrypt = false;
	protected boolean sign = false;
	protected String txtDir = null;
	protected String txtName = null;
	protected String delimiter = null;
	protected boolean hasShapes = false;
	protected String xlsDir = null;
	protected String xlsName = null;
	protected String psDir = null;
	protected String psName = null;
	protected String rtfDir = null;
	protected String rtfName = null;
	protected String xmlDir = null;
	protected String xmlName = null;
	protected String tiffDir = null;
	protected String tiffName = null;
	protected String svgDir = null;
	protected String svgName = null;

	protected String rsdDir = null;

	protected String rsdName = null;

	protected boolean rsdZipResult = false;

	// settings of publish to version
	protected boolean isRealDir = false;

	protected String rsdf = null;

	protected String rstf = null;
	protected String htmf = null;

	protected String pdff = null;

	protected String txtf = null;

	protected String xlsf = null;

	protected String psf = null;

	protected String rtff = null;

	protected String xmlf = null;

	/**
	 * Read from the "isWait" key in initToDisk and exposed through setWait and isWait; the HTML
	 * multi-file option is held separately in htmlParameter.
	 */
	boolean IsExportToMultiFiles = false;

	protected String catName = null;

	protected String rptName = null;

	/**
	 * Taken in init with System.currentTimeMillis(), so it marks when the task was set up, not
	 * when runReport began; runReport measures its own start time.
	 */
	protected long startRunTime = 0;

	protected long submitTime = 0;

	// for olap reports
	protected boolean olap = false;

	protected JetUUniverse unvs = null;

	protected JetRptReportPanel report = null;

	/**
	 * allSucc and allFailure both start true; each failed save clears allSucc and each successful
	 * save clears allFailure, and getStauts reads the pair.
	 */
	protected boolean allSucc = true;

	protected boolean allFailure = true;

	/**
	 * Per-format disk flags; initToDisk sets them from jrs.to_* keys, or from the presence of both
	 * a directory and a name when the task is exactly PublishToDiskTask.
	 */
	protected boolean isToDisk = false, isToDiskRsd = false,isToDiskRst= false;

	protected boolean isToDiskHtml = false;

	public boolean isToDiskXml = false;

	public boolean isToDiskPdf = false;
	
	public boolean isToDiskPs = false;

	protected boolean isToDiskTxt = false;

	protected boolean isToDiskXls = false;

	public boolean isToDiskRtf = false;

	protected boolean isToDiskTiff = false;

	protected boolean isToDiskSvg = false;

	/**
	 * loadReport compares this with 0, so a subclass that sets rstType to 0 gets an RST file
	 * computed even when isToDiskRst is false.
	 */
	protected int rstType = -1;

	/**
	 * Path type per format; for RSD and RST, 1 means the directory is a real path built from a
	 * template and created if missing, while 0 means a logical resource path whose shared flag is
	 * looked up. Sub bursting tasks set the other formats to 1.
	 */
	protected int toDiskRsdType = 0;

	protected int toDiskRstType = 0;

	protected int toDiskHtmlType = 0;

	protected int toDiskXmlType = 0;

	protected int toDiskPdfType = 0;

	protected int toDiskPsType = 0;

	protected int toDiskTxtType = 0;

	protected int toDiskXlsType = 0;

	protected int toDiskRtfType = 0;

	protected int toDiskTiffType = 0;

	protected int toDiskSvgType = 0;
	
	public boolean isWillPublishToDisk = false;
	
	public boolean isWillPublishToVersion = false;
	
	/**
	 * Accumulates exported file paths, each one followed by a ";" so "a.rst;b.html;" lists two
	 * files; exportToDisk appends to it and getToDiskFiles returns it.
	 */
	public String toDiskFiles = "";
	
	/**
	 * Success bits per format index; created in init, set through setSucc, and read by
	 * disableSucceededFormat when a recovery task is built.
	 */
	protected TaskSuccInfo succInfo = null;
	// for html
	public boolean isHtmlBodyStream = false;
	/**
	 * htmlExportPath and the two output streams come straight from the init table; the streams are
	 * objects placed in it, not strings.
	 */
	public String htmlExportPath = null;
	protected OutputStream htmlBodyOut = null;
	public OutputStream cssOut = null;

	protected int faxQuality = 0;
	protected boolean isFaxIncludeCover = true;

	protected String faxTo = null;
	protected String toFaxNum = null;
	protected String faxDate = null;
	protected String faxSubject = null;
	protected String faxComments = null;
	protected String faxFrom = null;
	protected String faxFromCompanyName = null;
	protected String faxFromPhone = null;

	protected boolean faxIsUrgent = false;
	protected boolean faxIsForReview = false;

	protected boolean faxNeedComment = false;
	protected boolean faxNeedReply = false;
	/**
	 * When true, loadReport skips processPageAcl, so page access limits are not checked for that
	 * run.
	 */
	private boolean mailToReferUser = false;

	private boolean missed = false;
	/**
	 * Maps a report sheet name to a Vector of JRCompletedPublishRecord, one per publish type;
	 * beforeRun creates it and addDetailInfos fills it.
	 */
	protected Hashtable publishRecords = null;
	
	/**
	 * Starts as a plain Exception so addDetailInfos has a non-null detail; exportToRst replaces it
	 * on failure and exportToDisk passes it as the detail of a failed entry.
	 */
	public Throwable lastException = new Exception();
	
	PDFParameter pdfParameter = null;
	HtmlParameter htmlParameter = null;
	PSParameter psParameter = null;
	RtfParameter rtfParameter = null;
	TextParameter textParameter = null;
	XmlParameter xmlParameter = null;
	ExcelParameter excelParameter = null;
	
	public String prefix = null;

	public String rstfV = null;

	public String rsdfV = null;

	protected boolean isHtmlPipeLine = false;

	/**
	 * Collects one entry per target, each with a precision: the disk formats are added with 2 as
	 * the first argument and fax with 4.
	 */
	protected ExportAdvisor exportAdvisor = new ExportAdvisor();

	/**
	 * Comma-separated list built by addErrorDataID; for example ids 3 then 7 give "3,7".
	 */
	private StringBuffer errorDataIDs = new StringBuffer();

	// result files and flags kept for sub bursting tasks and non bursting results
	private String[] prefixes;
	/**
	 * loadReport fills these arrays only for sub bursting and non bursting result tasks, and
	 * createNonBurstingResultReportSetEngine passes them to the engine later; getRstfiles returns
	 * prefixes.
	 */
	private boolean[] rstZipFlags;
	private boolean[] rstDirSharedFlags;
	private String[] rsdfiles;
	private boolean[] rsdIszips;
	private boolean[] rsdIsDirShareds;

	/**
	 * Set in loadReport when PLS to version is enabled and the engine reports PLS for at least one
	 * sheet; it then routes the version RSD file and the runners' PLS mode.
	 */
	protected boolean isPlsResult = false;

	/**
	 * Set in loadReport when any sheet reports a security constraint; the per-sheet flags go to
	 * each ReportSheetRunner.
	 */
	protected boolean hasSecConstraint = false;
	
	/**
	 * Called after a failed save so getStauts can no longer report "All successful".
	 */
	public void brokenAllSucc(){
		allSucc = false;
	}
	
	public void brokenAllFailure(){
		allFailure = false;	
	}
	/**
	 * Example: one failed save and one successful save clear both flags, giving "Part successful";
	 * with no save at all both stay true and the result is "All successful".
	 */
	protected String getStauts(){
		if(allSucc){
			return "All successful";
		}
		if(allFailure){
			return "All failure";
		}
		return "Part successful";
	}
	/**
	 * Returns the context created by initEngine; engineExit and afterRun set the field back to
	 * null, so callers get null outside a run.
	 */
	public EngineContext getEngineContext(){
		return engineContext;
	}
	
	/**
	 * The order matters: super.init must fill the shared fields first, succInfo must exist before
	 * the bursting branch sets a bit in it, and initToDisk runs before initToFax. Both write
	 * exportAdvisor entries.
	 */
	public void init(Properties initht) throws Exception {
		super.init(initht);
		succInfo = new TaskSuccInfo();
		// A missing key gives false, and isMissed returns this flag unchanged.
		missed = CSUtil.getBoolean((String) initht.get("jrs.is_task_missed"), false);
		initToDisk(initht);
		initToFax(initht);
		unvs = (JetUUniverse) initht.get("olap.universe");
		report = (JetRptReportPanel) initht.get("olap.report");
		// OLAP mode needs both the universe and the report panel; with only one of them, the task
		// loads the report by name in initEngine.
		olap = unvs != null && report != null;

		startRunTime = System.currentTimeMillis();
		submitTime = CSUtil.parseLong((String) initht.get("jrs.submit_time"));
		// A failure to resolve the real report path is only logged, so init goes on and the
		// failure shows up later, when the path is used.
		try {
			getRealRpt();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		mailToReferUser = CSUtil.getBoolean((String) initht.get("jrs.mail_to_referuser"), false);
		
		// Bursting settings are read only by the top-level task; sub bursting tasks get theirs
		// through setSubBurstingTask and setSelectedSchemas.
		if(!getIsSubBurstingTask()){
			isBurstingTask = CSUtil.getBoolean((String) initht.get("jrs.is_bursting_task"), false);
			if(isBurstingTask){
				recipientParamValues = getRecipientParams(initht);
				isExportNonBurstingResult = CSUtil.getBoolean((String) initht.get("jrs.has_nonbursting_result"), false);
				selectedSchemas = getBurstingSchemas(initht);
				// A bursting task with no selected schema and no non bursting result is rejected
				// only when the first number VersionParser returns for the report is at least 9;
				// lower values are accepted without schemas.
				if(selectedSchemas==null&&!isExportNonBurstingResult&&(new VersionParser().getVersionInfo(_rpt)[0]>=9)){
					throw new RptServerException(600041);
				}
				// Marks success bit 27 and raises queuePriority by one for bursting tasks.
				succInfo.setSucc(27, true);
				queuePriority++;
			}
		}
	}
	
	/**
	 * Reads the disk publishing settings. It blanks empty strings to null, reads either per-sheet
	 * or single names and directories, chooses the per-format disk flags and path types, and
	 * registers an export advisor item for each enabled format. It must run after the code that
	 * fills hasCheckedSheets and runningRptSheets, because it reads both.
	 */
	protected void initToDisk(Properties initht) throws Exception {
		isWillPublishToDisk = CSUtil.getBoolean((String) initht.get("jrs.to_disk"), false);
		isWillPublishToVersion = CSUtil.getBoolean((String) initht.get("jrs.to_version"), false);
		
		// Stored in IsExportToMultiFiles; the HTML multi-file choice used by the export is read
		// separately from jrs.is_multi_files in initHtmlParameter.
		IsExportToMultiFiles = CSUtil.getBoolean((String) initht
		.get("isWait"),
				false);	
		
		catName = (String) initht.get("jrs.catalog");
		rptName = (String) initht.get("jrs.report");
		
		// RST and RSD names, directories and zip flags belong only to the top-level task; sub
		// bursting tasks keep the values they already have.
		if(!getIsSubBurstingTask()){
			rstDir = (String) initht.get("jrs.rst_dir");
			rstName = (String) initht.get("jrs.rst");
			
			zipResult = CSUtil.getBoolean((String) initht
					.get("jrs.zip_result"), false);
			
			// A printer name of only whitespace is treated as no printer.
			if (printer != null && printer.trim().length() == 0) {
				printer = null;
			}
	
			//For RSD
			rsdZipResult = CSUtil.getBoolean((String) initht.get("jrs.rsd_zip_result"), false);
			rsdDir = (String) initht.get("jrs.rsd_dir");
			rsdName = (String) initht.get("jrs.rsd");
	
			// Blank values become null so that later "both dir and name are non-null" checks mean
			// that the user really configured the target.
			if (rsdDir != null && rsdDir.trim().length() == 0) {
				rsdDir = null;
			}
			if (rsdName != null && rsdName.trim().length() == 0) {
				rsdName = null;
			}
				
			if (rstDir != null && rstDir.trim().length() == 0) {
				rstDir = null;
			}
			if (rstName != null && rstName.trim().length() == 0) {
				rstName = null;
			}
		}
		// The format beans are built before the per-sheet loop; it relies on initTextParameter
		// having set isNormalText and isCsv for its CSV naming rule.
		initPdfOptions(initht);
		initHtmlParameter(initht);
		initPsParameter(initht);
		initRtfParameter(initht);
		initTextParameter(initht);
		initXmlParameter(initht);
		initExcelParameter(initht);
		
		// With checked sheets, each format is read from keys suffixed with "$" plus the sheet
		// name, for example "jrs.pdf$Sheet1". Each non-blank value is stored per sheet in
		// runningRptSheets, and the scalar field keeps the value of the last sheet enumerated.
		if (hasCheckedSheets) {
			Enumeration er = runningRptSheets.getAllReportSheets();
			if (er != null) {
				while (er.hasMoreElements()) {
					String reportSheet = (String) er.nextElement();

					String _htmDir = (String) initht
							.get("jrs.html_dir$"
									+ reportSheet);
					String _htmName = (String) initht
							.get("jrs.html$"
									+ reportSheet);
					// A sub bursting task with no sheet-specific name falls back to the unsuffixed
					// key, so one name applies to its single sheet.
					if (this.getIsSubBurstingTask() && _htmName == null) {
						_htmName = (String) initht
								.get("jrs.html");
					}
					// Blank per-sheet values are skipped rather than stored, so a sheet without a
					// directory gets no detail entry for that format in initDetailInfos.
					if (_htmDir != null && _htmDir.trim().length() != 0) {
						htmDir = _htmDir;
						runningRptSheets
								.addHtmDir(reportSheet, _htmDir);
					}
					if (_htmName != null && _htmName.trim().length() != 0) {
						htmName = _htmName;
						runningRptSheets
								.addHtmName(reportSheet, _htmName);
					}

					String _pdfDir = (String) initht.get("jrs.pdf_dir$"
									+ reportSheet);
					String _pdfName = (String) initht.get("jrs.pdf$"
									+ reportSheet);
					if (getIsSubBurstingTask() && _pdfName == null) {
						_pdfName = (String) initht.get("jrs.pdf");
					}
					if (_pdfDir != null && _pdfDir.trim().length() != 0) {
						pdfDir = _pdfDir;
						runningRptSheets.addPdfDir(reportSheet, _pdfDir);
					}
					if (_pdfName != null && _pdfName.trim().length() != 0) {
						pdfName = _pdfName;
						runningRptSheets.addPdfName(reportSheet, _pdfName);
					}
					
					// for ps
					String _psDir = (String) initht.get("jrs.ps_dir$"
							+ reportSheet);
					String _psName = (String) initht.get("jrs.ps$"
							+ reportSheet);
					if (getIsSubBurstingTask() && _psName == null) {
						_psName = (String) initht.get("jrs.ps");
					}
					if (_psDir != null && _psDir.trim().length() != 0) {
						psDir = _psDir;
						runningRptSheets.addPsDir(reportSheet, _psDir);
					}
					if (_psName != null && _psName.trim().length() != 0) {
						psName = _psName;
						runningRptSheets.addPsName(reportSheet, _psName);
					}
					
					// for rtf
					String _rtfDir = (String) initht.get("jrs.rtf_dir$"
							+ reportSheet);
					String _rtfName = (String) initht.get("jrs.rtf$"
							+ reportSheet);
					if (getIsSubBurstingTask() && _rtfName == null) {
						_rtfName = (String) initht.get("jrs.rtf");
					}
					if (_rtfDir != null && _rtfDir.trim().length() != 0) {
						rtfDir = _rtfDir;
						runningRptSheets.addRtfDir(reportSheet, _rtfDir);
					}
					if (_rtfName != null && _rtfName.trim().length() != 0) {
						rtfName = _rtfName;
						runningRptSheets.addRtfName(reportSheet, _rtfName);
					}
					
					// for text
					String _txtDir = (String) initht.get("jrs.text_dir$"
							+ reportSheet);
					String _txtName = (String) initht.get("jrs.text$"
							+ reportSheet);
					if (getIsSubBurstingTask() && _txtName == null) {
						_txtName = (String) initht.get("jrs.text");
					}
					if (_txtDir != null && _txtDir.trim().length() != 0) {
						txtDir = _txtDir;
						runningRptSheets.addTextDir(reportSheet, _txtDir);
					}
					if (_txtName != null && _txtName.trim().length() != 0) {
						// For delimited CSV output the name gets the extension; for example
						// "sales" becomes "sales.csv", while "sales.csv" or a normal text export
						// keeps its name.
						if(!isNormalText && isCsv && !_txtName.endsWith(".csv") )
						{
							_txtName = _txtName + ".csv";
						}
						txtName = _txtName;
						runningRptSheets.addTextName(reportSheet, _txtName);
					}
					
					// for excel
					String _xlsDir = (String) initht.get("jrs.excel_dir$"
							+ reportSheet);
					String _xlsName = (String) initht.get("jrs.excel$"
							+ reportSheet);
					if (getIsSubBurstingTask() && _xlsName == null) {
						_xlsName = (String) initht.get("jrs.excel");
					}
					if (_xlsDir != null && _xlsDir.trim().length() != 0) {
						xlsDir = _xlsDir;
						runningRptSheets.addExcelDir(reportSheet, _xlsDir);
					}
					if (_xlsName != null && _xlsName.trim().length() != 0) {
						xlsName = _xlsName;
						runningRptSheets.addExcelName(reportSheet, _xlsName);
					}
					
					// for xml
					String _xmlDir = (String) initht.get("jrs.xml_dir$"
							+ reportSheet);
					String _xmlName = (String) initht.get("jrs.xml$"
							+ reportSheet);
					if (getIsSubBurstingTask() && _xmlName == null) {
						_xmlName = (String) initht.get("jrs.xml");
					}
					if (_xmlDir != null && _xmlDir.trim().length() != 0) {
						xmlDir = _xmlDir;
						runningRptSheets.addXmlDir(reportSheet, _xmlDir);
					}
					if (_xmlName != null && _xmlName.trim().length() != 0) {
						xmlName = _xmlName;
						runningRptSheets.addXmlName(reportSheet, _xmlName);
					}
				}
			}
		} else {
			// Without checked sheets, one directory and one name per format apply to the whole
			// report; initCurrentReportToDisk later copies them to the current sheet.
			htmDir = (String) initht.get("jrs.html_dir");
			htmName = (String) initht.get("jrs.html");
	
			if (htmDir != null && htmDir.trim().length() == 0) {
				htmDir = null;
			}
			if (htmName != null && htmName.trim().length() == 0) {
				htmName = null;
			}	
	
			// for pdf
			pdfDir = (String) initht.get("jrs.pdf_dir");
			pdfName = (String) initht.get("jrs.pdf");
	
			if (pdfDir != null && pdfDir.trim().length() == 0) {
				pdfDir = null;
			}
	
			if (pdfName != null && pdfName.trim().length() == 0) {
				pdfName = null;
			}
			
	
			// for text
			txtDir = (String) initht.get("jrs.text_dir"); 
			txtName = (String) initht.get("jrs.text");
	
	
			if (txtDir != null && txtDir.trim().length() == 0) {
				txtDir = null;
			}
			if (txtName != null && txtName.trim().length() == 0) {
				txtName = null;
			}
	
			// for excel
			xlsDir = (String) initht.get("jrs.excel_dir");
			xlsName = (String) initht.get("jrs.excel");
	
			if (xlsDir != null && xlsDir.trim().length() == 0) {
				xlsDir = null;
			}
			if (xlsName != null && xlsName.trim().length() == 0) {
				xlsName = null;
			}
			
			// for ps
			psDir = (String) initht.get("jrs.ps_dir");
			psName = (String) initht.get("jrs.ps");
	
			if (psDir != null && psDir.trim().length() == 0) {
				psDir = null;
			}
			if (psName != null && psName.trim().length() == 0) {
				psName = null;
			}
			
			// for rtf
			rtfDir = (String) initht.get("jrs.rtf_dir");
			rtfName = (String) initht.get("jrs.rtf");
	
	
			if (rtfDir != null && rtfDir.trim().length() == 0) {
				rtfDir = null;
			}
			if (rtfName != null && rtfName.trim().length() == 0) {
				rtfName = null;
			}
			
			// for xml
			xmlDir = (String) initht.get("jrs.xml_dir");
			xmlName = (String) initht.get("jrs.xml");
			if (xmlDir != null && xmlDir.trim().length() == 0) {
				xmlDir = null;
			}
			if (xmlName != null && xmlName.trim().length() == 0) {
				xmlName = null;
			}
		}
		// HTML body streaming settings are read for every task, including sub bursting ones.
		isHtmlBodyStream =  CSUtil
		.getBoolean((String) initht
				.get("jrs.htm_is_body_stream"),
				false);
		htmlExportPath = initht.getProperty("jrs.html_export_path");
		htmlBodyOut = (OutputStream) initht.get("jrs.html_body_outstream");
		cssOut = (OutputStream) initht.get("jrs.html_css_outstream");

		//for tiff
		tiffDir = (String) initht.get("jrs.disk_tiff_dir");
		tiffName = (String) initht.get("jrs.tiff");

		svgDir = (String) initht.get("jrs.disk_svg_dir");
		svgName = (String) initht.get("jrs.svg");

		// Read again here, separately from isWillPublishToDisk, so the per-format flags below
		// depend on this field.
		isToDisk = CSUtil.getBoolean((String) initht.get("jrs.to_disk"), false);
		// The class name must match exactly, so a subclass of PublishToDiskTask takes the jrs.to_*
		// key path like other tasks.
		boolean isp2d = this.getClass().getName().equalsIgnoreCase(
				PublishToDiskTask.class.getName());
		
		// For tasks other than PublishToDiskTask, each disk format is chosen by its own jrs.to_*
		// key, and only when jrs.to_disk is true; RSD and RST are left alone for sub bursting
		// tasks.
		if (isToDisk && (!isp2d)) {			
			if(!getIsSubBurstingTask()){
				isToDiskRsd = CSUtil.getBoolean(
						(String) initht.get("jrs.to_rsd"), false);
				isToDiskRst = CSUtil.getBoolean(
						(String) initht.get("jrs.to_rst"), false);
			}
			isToDiskHtml = CSUtil.getBoolean(
					(String) initht.get("jrs.to_html"), false);
			isToDiskXml = CSUtil.getBoolean(
					(String) initht.get("jrs.to_xml"), false);
			isToDiskPdf = CSUtil.getBoolean(
					(String) initht.get("jrs.to_pdf"), false);
			isToDiskPs = CSUtil.getBoolean(
					(String) initht.get("jrs.to_ps"), false);
			isToDiskTxt = CSUtil.getBoolean(
					(String) initht.get("jrs.to_text"), false);
			isToDiskXls = CSUtil.getBoolean(
					(String) initht.get("jrs.to_excel"), false);
			isToDiskRtf = CSUtil.getBoolean(
					(String) initht.get("jrs.to_rtf"), false);				
			isToDiskTiff = CSUtil.getBoolean(
					(String) initht.get("jrs.to_disk_tiff"), false);
			isToDiskSvg = CSUtil.getBoolean(
					(String) initht.get("jrs.to_disk_svg"), false);
		}
		
		// Path type defaults to 0 when the key is missing or cannot be parsed; type 1 is the
		// real-directory form used by loadReport for RSD and RST.
		toDiskRsdType = CSUtil.parseInt((String) initht
				.get("jrs.to_disk_rsd_path_type"), 0);
		toDiskRstType = CSUtil.parseInt((String) initht.get("jrs.to_disk_rst_path_type"),
				0);
		// Top-level tasks read each path type from its key, with a default of 0.
		if(!getIsSubBurstingTask()){
			toDiskHtmlType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_html_path_type"), 0);
			toDiskXmlType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_xml_path_type"), 0);
			toDiskPdfType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_pdf_path_type"), 0);
			toDiskPsType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_ps_path_type"), 0);
			toDiskTxtType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_text_path_type"), 0);
			toDiskXlsType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_excel_path_type"), 0);
			toDiskRtfType = CSUtil.parseInt((String) initht
					.get("jrs.to_disk_rtf_path_type"), 0);	
		}else{
			// sub tasks always use path type 1
			toDiskHtmlType = 1;
			toDiskXmlType = 1;
			toDiskPdfType = 1;
			toDiskPsType = 1;
			toDiskTxtType = 1;
			toDiskXlsType = 1;
			toDiskRtfType = 1;				
		}
		
		toDiskTiffType = CSUtil.parseInt((String) initht
				.get("jrs.to_disk_tiff_path_type"), 0);
		toDiskSvgType = CSUtil.parseInt((String) initht
				.get("jrs.to_disk_svg_path_type"), 0);
		
		// For PublishToDiskTask a format is enabled when both its directory and its name survived
		// blanking; the code only sets flags to true here and does not clear any.
		if (isp2d) {
			
			if(!getIsSubBurstingTask()){
				if (rsdDir != null && rsdName != null) {
					isToDiskRsd = true;
				}
				if (rstDir != null && rstName != null) {
					isToDiskRst = true;
				}
			}
			
			if (htmDir != null && htmName != null) {
				isToDiskHtml = true;
			}
			if (xmlDir != null && xmlName != null) {
				isToDiskXml = true;
			}
			if (pdfDir != null && pdfName != null) {
				isToDiskPdf = true;
			}
			
			if (psDir != null && psName != null) {
				isToDiskPs = true;
			}
			
			if (txtDir != null && txtName != null) {
				isToDiskTxt = true;
			}
			if (xlsDir != null && xlsName != null) {
				isToDiskXls = true;
			}
			if (rtfDir != null && rtfName != null) {
				isToDiskRtf = true;
			}
		}
		// Each enabled disk format registers an advisor item with first argument 2 and its own
		// format code, and passes the same code to getPrecision, for example 8 for RSD and 0 for
		// RST.
		if(!getIsSubBurstingTask()){
			if(isToDiskRsd) {
				exportAdvisor.addExportItem(2 , 8).setPrecision(getPrecision(8 ,initht.getProperty("jrs.rsd_precision")));
			}
			if(isToDiskRst) {
				exportAdvisor.addExportItem(2 , 0).setPrecision(getPrecision(0 ,initht.getProperty("jrs.rst_precision")));
			}
		}		
		// HTML uses code 1; the other formats below follow the same pattern with their own
		// precision keys.
		if(isToDiskHtml) {
			exportAdvisor.addExportItem(2 , 1).setPrecision(getPrecision(1 ,initht.getProperty("jrs.disk_html_precision")));
		}
		if(isToDiskXml) {
			exportAdvisor.addExportItem(2 , 7).setPrecision(getPrecision(7 ,initht.getProperty("jrs.disk_xml_precision")));
		}		
		if(isToDiskPdf) {
			exportAdvisor.addExportItem(2 , 2).setPrecision(getPrecision(2 ,initht.getProperty("jrs.disk_pdf_precision")));
		}
		if(isToDiskPs) {
			exportAdvisor.addExportItem(2 , 5).setPrecision(getPrecision(5 ,initht.getProperty("jrs.disk_ps_precision")));
		}		
		if(isToDiskTxt) {
			exportAdvisor.addExportItem(2 , 3).setPrecision(getPrecision(3 ,initht.getProperty("jrs.disk_text_precision")));
		}
		if(isToDiskXls) {
			exportAdvisor.addExportItem(2 , 4).setPrecision(getPrecision(4 ,initht.getProperty("jrs.disk_excel_precision")));
		}
		if(isToDiskRtf) {
			exportAdvisor.addExportItem(2 , 6).setPrecision(getPrecision(6 ,initht.getProperty("jrs.disk_rtf_precision")));
		}		
	}
	
	/**
	 * Reads encryption, signing and layout options for PDF and then builds pdfParameter once;
	 * getPDFParameter must come last because it reads every field set here.
	 */
	private void initPdfOptions(Properties initht) {
		boolean diskPdfEncrypt = CSUtil.getBoolean((String) initht.get("jrs.disk_pdf_encrypt"),false);
		boolean diskPdfSign = CSUtil.getBoolean((String) initht.get("jrs.disk_pdf_sign"),false);
		encrypt = CSUtil.getBoolean((String) initht.get("jrs.pdf_encrypt"),false);
		sign = CSUtil.getBoolean((String) initht.get("jrs.pdf_sign"),false);
		
		// Either the general key or the disk key turns the option on; for example jrs.pdf_encrypt
		// missing and jrs.disk_pdf_encrypt "true" gives encrypt true.
		encrypt = encrypt | diskPdfEncrypt;
		sign = sign | diskPdfSign;
		
		// 128-bit strength is used when jrs.pdf_compatibitly parses to a value other than 0.
		strength128Bits = false;
		if (encrypt) {
			int compat = CSUtil.parseInt((String)initht.get("jrs.pdf_compatibitly"));
			if (compat == 0)
				strength128Bits = false;
			else
				strength128Bits = true;
			// The user password falls back to jrs.disk_pdf_pwd only when jrs.password_pdf is
			// absent.
			userPassword = (String) initht.get("jrs.password_pdf");
			if(userPassword == null)
				userPassword = (String) initht.get("jrs.disk_pdf_pwd");
			ownerPassword = (String) initht.get("jrs.pdf_permis_pasw");
			printAllowed = CSUtil.parseInt((String)initht.get("jrs.pdf_printallow"),
					0);
			changAllowed = CSUtil.parseInt((String)initht.get("jrs.pdf_changallow"),
					0);
			allowCopy = CSUtil.getBoolean((String)initht.get("jrs.pdf_check_enablecopy"),
					false);
			allowScreenRead = CSUtil.getBoolean((String)initht.get("jrs.pdf_check_enableaccess"),
					false);
		}

		// Signing settings are read only when signing is on; otherwise signatureMethod stays -1
		// and the path, password and signing texts stay null.
		if (sign) {
			signatureMethod = CSUtil.parseInt((String)initht.get("jrs.pdf_sign_method"),
					0);
			digitalIDFilePath = (String) initht.get("jrs.pdf_digital_path");
			digitalIDFilePassword = (String) initht.get("jrs.pdf_user_pasw");
			reason = (String) initht.get("jrs.pdf_document_reson");
			location = (String) initht.get("jrs.pdf_location");
			contact = (String) initht.get("jrs.pdf_contact_inf");
		}
		noMarginPdf = CSUtil
				.getBoolean((String) initht.get("jrs.no_margin_pdf"), false);
		printModePdf = CSUtil.getBoolean((String) initht
				.get("jrs.print_mode_pdf"), false);
		gifTransparent  = CSUtil.getBoolean((String) initht
				.get("jrs.gif_transparent_pdf"), false);
		compressImagePdf = CSUtil.parseInt(
				(String) initht.get("jrs.compress_image_pdf"),20);
		isToc = CSUtil.getBoolean((String) initht
				.get("jrs.toc_pdf"), false);
		isDrilldown = CSUtil.getBoolean((String) initht
				.get("jrs.drilldown_pdf"), false);
		pdfPassword = (String) initht.get("jrs.password_pdf");
		// getPDFParameter returns the existing bean once the field is set, so calling init a
		// second time keeps the first bean rather than rebuilding it.
		pdfParameter = getPDFParameter();
	}
	
	/**
	 * Returns the cached bean when there is one; otherwise it builds a new one from the fields
	 * without storing it. With encryption on, the copy and screen-reader options become 0 or 1
	 * flags for counPermission. With signing on, the digital ID file is read into bytes. The
	 * layout, TOC and drill-down flags are always applied.
	 */
	public PDFParameter getPDFParameter() {
		if (pdfParameter != null)
			return pdfParameter;
		PDFParameter pdfNew = new PDFParameter();
		if (encrypt) {
			// This local encrypt is the copy permission flag, 1 when allowCopy is set, and it
			// hides the boolean field of the same name inside this block.
			int encrypt = 0;
			int screenReader = 0;
			if(allowCopy)
				encrypt = 1;
			if(allowScreenRead)
				screenReader = 1;
			int permission = counPermission(strength128Bits,printAllowed,changAllowed,encrypt,screenReader);
			pdfNew.setEncryption(strength128Bits, userPassword , ownerPassword, permission);
		}
		
		// The ID file is read in 8192-byte chunks into memory; if it cannot be opened or read, the
		// error is logged and datas stays null when the signature is set.
		if (sign) {
			byte datas[] = null;
			FileInputStream cerFis = null;
			ByteArrayOutputStream baos = null;
			
			try {
				if (digitalIDFilePath != null) {
					File fils = new File(digitalIDFilePath);
					cerFis = new FileInputStream(fils);
				}
			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e);
			}
			
			baos = new ByteArrayOutputStream();
			byte[] datasTmp = new byte[8192];
			try {
				int c = cerFis.read(datasTmp);
				while (c >= 0) {
					baos.write(datasTmp, 0, c);
					c = cerFis.read(datasTmp);
				}
				cerFis.close();
				datas = baos.toByteArray();
				baos.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
			pdfNew.setDigitalSignature(signatureMethod, datas, digitalIDFilePassword);
			pdfNew.setSigningReason(reason);
			pdfNew.setSigningLocation(location);
			pdfNew.setSigningContact(contact);
		}
		
		// These settings are applied whether or not encryption or signing is on.
		pdfNew.setNoMargin(noMarginPdf);
		pdfNew.setIsSimPrintMode(printModePdf);
		pdfNew.setImageCompressRatio(compressImagePdf);
		pdfNew.setTransparent(gifTransparent);
		
		pdfNew.setToc(isToc);
		pdfNew.setDrill(isDrilldown);
		return pdfNew;
	}

	/**
	 * Builds the HTML bean from keys with these defaults: multi files, hyperlinks and page numbers
	 * on; resolution, chart image type and browser from their keys (-1, -1 and 0 when missing);
	 * text overflow 1. The relative font key is stored inverted as the absolute font flag.
	 */
	private void initHtmlParameter(Properties initht) {
		htmlParameter = new HtmlParameter();
		htmlParameter.setNLSProperties(htmlNavNLS);
		
		// -1 is used when jrs.html_resolution is missing or cannot be parsed.
		int resolution = CSUtil.parseInt((String) initht.get("jrs.html_resolution"),  -1);
		htmlParameter.setResolution(resolution);
		
		boolean noMarginHtml =  CSUtil.getBoolean((String) initht.get("jrs.no_margin_html"),  false);
		htmlParameter.setIsNoMargin(noMarginHtml);
		
		isDhtml = CSUtil.getBoolean((String) initht
				.get("jrs.is_dhtml"), false);
		htmlParameter.setDhtml(isDhtml);
		boolean isMultipleFiles = CSUtil.getBoolean((String) initht
				.get("jrs.is_multi_files"), true);
		htmlParameter.setIsExportToMultiFiles(isMultipleFiles);
		boolean isEmbeddedCss =  CSUtil.getBoolean((String) initht
				.get("jrs.embedded_css"), false);
		htmlParameter.setEmbededCSS(isEmbeddedCss);
		boolean isAppletChart =  CSUtil
		.getBoolean((String) initht
				.get("jrs.is_applet_chart"),
				false);
		htmlParameter.setIsExportAppletChart(isAppletChart);
		boolean hasHyperlink =  CSUtil
		.getBoolean((String) initht
				.get("jrs.has_hyperlink"), true);
		htmlParameter.setHasHyperlink(hasHyperlink);
		boolean hasPageNumber =  CSUtil
		.getBoolean((String) initht
				.get("jrs.has_page_number"), true);
		htmlParameter.setHasPageNumber(hasPageNumber);
		boolean isDrillDown = CSUtil.getBoolean((String) initht.get("jrs.drilldown"),
				false);
		htmlParameter.setIsIncludeDrillDownFile(isDrillDown);
		boolean sect508 = CSUtil.getBoolean((String)initht.get("jrs.use_section508_output"), false);
		htmlParameter.setIsSect508Html(sect508);
		
		boolean useTable = CSUtil.getBoolean((String) initht
				.get("jrs.use_html_table"),
				false);
		htmlParameter.setUseHtmlTable(useTable);
		boolean useScope  = CSUtil.getBoolean((String) initht.get("jrs.use_scope"),
				false);
		htmlParameter.setUseScope(useScope);
		boolean relativeFontSize = CSUtil
				.getBoolean((String) initht
						.get("jrs.relative_font_size"), false);
		// A relative_font_size of true becomes setIsAbsoluteFontSize(false); toProperties inverts
		// it again when writing the key back.
		htmlParameter.setIsAbsoluteFontSize(!relativeFontSize);
		int browserType = CSUtil.parseInt((String) initht.get("jrs.web_browser"),  0);
		htmlParameter.setBrowserType(browserType);
		int overflowType = CSUtil.parseInt((String) initht.get("jrs.text_overflow"),  1);
		htmlParameter.setOverflowType(overflowType);

		// jrs.format_chart selects the chart image type, -1 when missing.
		int imgType = CSUtil.parseInt(
				(String) initht.get("jrs.format_chart"), -1);
		htmlParameter.setExportImageType(imgType);
	}

	/**
	 * The PostScript bean carries only the no-margin option.
	 */
	private void initPsParameter(Properties initht) {
		psParameter = new PSParameter();
		boolean noMargin = CSUtil.getBoolean(
				(String) initht.get("jrs.no_margin_ps"), false);
		psParameter.setNoMargin(noMargin);
	}
	
	/**
	 * The RTF bean takes the no-margin option and the jrs.best_editing_rtp flag as its flow
	 * setting.
	 */
	private void initRtfParameter(Properties initht) {
		rtfParameter = new RtfParameter();
		boolean noMargin = CSUtil.getBoolean(
				(String) initht.get("jrs.no_margin_rtf"), false);
		// The key read here is jrs.best_editing_rtp, and its value goes to setRtfFlow.
		boolean rtfBestEdit = CSUtil.getBoolean((String) initht
				.get("jrs.best_editing_rtp"),
				false);
		rtfParameter.setNoMargin(noMargin);
		rtfParameter.setRtfFlow(rtfBestEdit);
	}
	
	/**
	 * Builds the text bean and sets fields that later code reads: charWidth and charHeight (-1
	 * when unset), isNormalText (true by default), isCsv, isTab and delimiter. initToDisk reads
	 * isNormalText and isCsv for its .csv naming rule, and toProperties reads them too.
	 */
	private void initTextParameter(Properties initht) {
		textParameter = new TextParameter();
		// for text
		charWidth = CSUtil.parseInt((String) initht.get("jrs.udchar_width"), -1);
		charHeight = CSUtil.parseInt((String) initht.get("jrs.udchar_height"), -1);
		textParameter.setUDCHWidth(charWidth);
		textParameter.setUDCHHeight(charHeight);
		
		// Normal text is the default, so CSV naming applies only when jrs.is_norm_txt is
		// explicitly false.
		isNormalText = CSUtil.getBoolean((String) initht.get("jrs.is_norm_txt"), true);
		textParameter.setNormalTextFile(isNormalText);
		
		boolean isRepeat = CSUtil.getBoolean((String) initht.get("jrs.is_repeat"), false);
		textParameter.setRepeat(isRepeat);
		delimiter = (String) initht.get("jrs.delimiter");
		// The value names the delimiter mode: "jrs.is_csv" forces a comma, "jrs.is_tab" only sets
		// isTab, and "jrs.delimiter" uses the first character of jrs.delimiter, for example "|;"
		// gives '|'. Any other value leaves the bean's delimiter unset.
		String deli =  (String) initht.get("jrs.is_text_delimiter");
		if(deli!= null){
			if(deli.equals("jrs.is_csv")){
				isCsv = true;
				delimiter = ",";
				textParameter.setDelimiter(',');
			}else if(deli.equals("jrs.is_tab")){
				isTab = true;
			}else if(deli.equals("jrs.delimiter")){
				delimiter = (String) initht.get("jrs.delimiter");
				if (delimiter != null && delimiter.length() > 0) {
					textParameter.setDelimiter(delimiter.charAt(0));
				}
			}
		}
		
		// Quote marks, header and footer, Windows output and compression are independent booleans
		// that all default to false.
		boolean isQuoteMark = CSUtil.getBoolean(
				(String) initht.get("jrs.is_quotemark"), false);
		textParameter.setUseQuoteMark(isQuoteMark);
		boolean hasHeadFoot = CSUtil.getBoolean(
				(String) initht.get("jrs.hasHeadFoot"), false);
		
		textParameter.setHasHeadFoot(hasHeadFoot);
		boolean winTxt = CSUtil.getBoolean(
				(String) initht.get("jrs.txt_windows"), false);
		
		textParameter.setForWinExport(winTxt);
		boolean txtCompress = CSUtil.getBoolean(
				(String) initht.get("jrs.txt_compress"), false);
		
		textParameter.setCompress(txtCompress);
		int textResolution = CSUtil.parseInt(
				(String) initht.get("jrs.text_resolution"), -1);
		textParameter.setResolution(textResolution);
	}
	
	/**
	 * The XML bean takes the data-only flag and the schema file name, which may be null.
	 */
	private void initXmlParameter(Properties initht) {
		xmlParameter = new XmlParameter();
		//for XML
		boolean onlyData = CSUtil.getBoolean((String) initht
				.get("jrs.is_only_data"), false);
		xmlParameter.setOnlyData(onlyData);
		String ch = (String) initht.get("jrs.xsdfile");
		xmlParameter.setSchemaFile(ch);
	}
	
	/**
	 * Builds the Excel bean: word wrap type (default 0), BIFF8 flag, shapes as param 1 or 0, the
	 * layout choice, and print header, footer and gridlines only when jrs.excel_advanced is true.
	 */
	private void initExcelParameter(Properties initht) {
		excelParameter = new ExcelParameter();
		// for excel
		int wordWrap = CSUtil.parseInt(
				(String) initht.get("jrs.is_wordwrap"), 0);
		excelParameter.setWordWrapType(wordWrap);
		boolean isBIFF8 = CSUtil.getBoolean((String) initht
				.get("jrs.excel2000"), false);
		excelParameter.setBiff8(isBIFF8);
		hasShapes = CSUtil.getBoolean((String) initht
				.get("jrs.has_shapes"), false);
		excelParameter.setParam(hasShapes ? 1 : 0);
		
		// Example: only jrs.matchlayout "true" present gives true; when both keys are present,
		// jrs.excel_layout decides.
		boolean excelEngine = CSUtil.getBoolean(initht.getProperty("jrs.excel_layout"), false);
		boolean excelEngineOld = CSUtil.getBoolean(initht.getProperty("jrs.matchlayout"), false);
		
		// the old match layout key is used only when the new layout key is absent
		boolean matchlayout = excelEngine;
		if (!initht.containsKey("jrs.excel_layout")) {
			if (initht.containsKey("jrs.matchlayout")) {
				matchlayout = excelEngineOld;
			}
		}
		excelParameter.setNewExcelLayout(matchlayout);
		
		// Header, footer and gridline settings stay at the bean's own defaults unless the advanced
		// key is true.
		boolean hasAdvanced = CSUtil.getBoolean(initht.getProperty("jrs.excel_advanced"), false);
		if(hasAdvanced){
			String printHeader = (String)initht.get("jrs.print_header");
			String printFooter = (String)initht.get("jrs.print_footer");
			excelParameter.setPrintPageHeaderAndFooter(printHeader,printFooter);
			boolean pirntTable = CSUtil.getBoolean(initht
					.getProperty("jrs.print_gridlines"),false);
			excelParameter.setPrintGridlinesAble(pirntTable);
		}
	}
	
	/**
	 * Returns null before init has created succInfo.
	 */
	public long[] getSuccInfo(){
		if(succInfo != null){
			return succInfo.getSuccInfo();
		}else{
			return null;
		}
	}
	/**
	 * Both date getters build a new Date from the stored millisecond value on each call.
	 */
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

	public String getXlsDir(){
		return this.xlsDir;	
	}
	public String getXlsName(){
		return this.xlsName;	
	}
	public String getPsDir(){
		return this.psDir;	
	}
	public String getPsName(){
		return this.psName;	
	}
	public String getRtfDir(){
		return this.rtfDir;	
	}
	public String getRtfName(){
		return this.rtfName;	
	}
	/**
	 * The engine context is created as local when any of these holds: OLAP mode, a user-supplied
	 * database connection, an external query id, printing, or a sub bursting or non bursting
	 * result task; initEngine passes this to createEngineContext.
	 */
	public boolean isLocal() {
		return olap || getUserDBConnection() != null || eqID != null
				|| ifPrint||getIsSubBurstingTask()||getIsNonBurstingResult();
	}

	public String getRstDir() {
		return rstDir;
	}

	public String getRstName() {
		return rstName;
	}

	/**
	 * rstf is set by loadReport through getValidFile, so it is null before loading or when the
	 * directory was rejected; the other get*File methods work the same way for their formats.
	 */
	public String getRstFile() {
		return rstf;
	}

	/*
	 * For rsd
	 */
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

	/**
	 * Set by initTextParameter; they drive the CSV naming rule in initToDisk and are written back
	 * by toProperties.
	 */
	protected boolean isNormalText = false;
	protected boolean isCsv = false;
	public boolean isTab = false;

	protected int charHeight = -1;

	protected int charWidth = -1;
	public String getTxtName() {
		return txtName;
	}

	public String getTxtFile() {
		return txtf;
	}

	public boolean isNormalText() {
		return isNormalText;
	}

	public boolean isCsv() {
		return isCsv;
	}

	public String getExcelFile() {
		return xlsf;
	}

	public boolean hasShapes() {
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
		return this.isRealDir;
	}

	/**
	 * Sets the same field that initToDisk reads from the "isWait" key.
	 */
	public void setWait(boolean b){
		IsExportToMultiFiles=b;
	}
	
	public boolean isWait(){
		return IsExportToMultiFiles;
	}

	public void setIsRealDir(boolean isRealDir) {
		this.isRealDir = isRealDir;
	}

	/**
	 * Resolves dir to an existing directory path that ends in a separator. A logical directory
	 * must start with "/" and is mapped through the resource manager; when publishing to disk and
	 * no mapping exists, resolveResourcePath maps it under the resource root. A remote sub
	 * bursting task checks existence through fileService, other tasks use File. If the path is a
	 * file, its parent is returned.
	 */
	public String checkRealDir(String dir, boolean isRDir) throws Exception {

		String rm = null;
		String absoPath = dir;

		// isRDir true skips the mapping and uses dir as the absolute path; loadReport passes true
		// for real directories and path type 1.
		if (!isRDir) {
			if (!dir.startsWith("/"))
				throw new RptServerException(600004,
						new String[]{dir,dir}, null);
			absoPath = getJRTaskManager().getResourceManager().getRealPath(uid, dir);
			// The resource-root fallback applies only when publishing to disk and the mapping
			// returned null or an empty string.
			if(isWillPublishToDisk && (absoPath == null || absoPath.length() == 0)){
				absoPath = resolveResourcePath(dir);
			}
		}

		// The separator is the remote one for a sub bursting task running away from the main
		// server, so paths built for that server use its convention.
		String seperator = null;
		if (absoPath != null) {
			
			if(getIsSubBurstingTask()&&!getIsLocalSubTask()){
				seperator = fileService.getRemoteFileSeparator();
			}else{
				seperator = File.separator;
			}
			
			if (!absoPath.endsWith(seperator)) {
				absoPath = absoPath + seperator;
			}
		} else {
			throw new RptServerException(600007,
					new String[]{dir}, null);
		}

		// On the remote path every check goes through fileService calls; a missing path throws
		// 600006 and a file path without a separator throws 600005.
		String f = null;
		if(getIsSubBurstingTask()&&!getIsLocalSubTask()){
			if(!fileService.exists(absoPath)){
				throw new RptServerException(
						600006,
						new String[]{absoPath, dir}, null);
			}
			f = fileService.getCanonicalPath(absoPath);
			if (fileService.isDirectory(f))
				rm = f;
			else {
				// A non-directory canonical path is cut at its last separator to get the parent
				// directory; with no separator there is no parent and 600005 is thrown.
				int sepIs = f.lastIndexOf(seperator);
				if (sepIs >= 0)
					rm = f.substring(0, sepIs);
				else {
					throw new RptServerException(
							600005,
							new String[]{absoPath, dir}, null);
				}
			}
		}else{
			// Local check: the path must exist, and canonicalizing resolves links and ".." parts
			// before the directory test.
			File dirFile = new File(absoPath);
			if (!dirFile.exists()) {
				throw new RptServerException(
						600006,
						new String[]{absoPath, dir}, null);
			}
			f = dirFile.getCanonicalPath();
			if (dirFile.isDirectory())
				rm = f;
			else {
				int sepIs = f.lastIndexOf(CSUtil.fileSep);
				if (sepIs >= 0)
					rm = f.substring(0, sepIs);
				else {
					throw new RptServerException(
							600005,
							new String[]{absoPath, dir}, null);
				}
			}
		}
		
		// The result ends in a separator so getValidFile can append the file name directly.
		if (!rm.endsWith(seperator)) {
			rm = rm + seperator;
		}

		return rm;
	}

	/**
	 * The thread entry point; all the work and error handling happens in runReport.
	 */
	public void run() {
		runReport();
	}
	/**
	 * Per-run statistics: loadReport sets runTime, the export methods add to exportTime and
	 * totalExportTime, and runReport combines them with per-sheet values in its finally block.
	 */
	private long totalPages = 0;
	private long formatCount = 0;
	private long runTime = 0;
	private long exportTime = 0;
	private long[] loadTimes = null;
	private long[] exportTimes = null;
	private long totalExportTime = 0; 
	/**
	 * Runs one full cycle. beforeRun and runingReport run inside a try. TooManyReportsException is
	 * recorded as a task error, and any other Throwable is only logged here because runingReport
	 * already recorded it. afterRun runs in finally, then timing values are stored, and
	 * scheduleRecoveryTask runs last.
	 */
	public void runReport() {
		long runStartTime = System.currentTimeMillis() ;
		// Values stored with putValue under keys such as TS_eng_start feed the statistics of the
		// run; the finally block adds the exit time and totals.
		super.putValue("TS_eng_start",new Long(runStartTime));
		try {
			beforeRun();
			runingReport();
		} catch (TooManyReportsException e){
			appendError(e.getMessage());
			ServiceLogger.logError(e,3);
			return;
		} catch (Throwable cause) {
			ServiceLogger.logError(cause);
			return;
		} finally {
			// afterRun failures are logged so that the statistics and recovery scheduling below
			// still run.
			try{
				afterRun();
			}catch(Exception e){
				ServiceLogger.logError(e,3);
			}
			long runEndTime = System.currentTimeMillis() ;
			super.putValue("TS_eng_exits",new Long(runEndTime));
			super.putValue("TC_eng_total",new Long(runEndTime-runStartTime));
			super.putValue("NC_rpt_pages", new Long(totalPages));
			// Each sheet's load and export time is added to the task-level time; for example
			// runTime 400 with sheet run times 100 and 250 gives loadTimes {500, 650}. Without
			// runners there is one entry holding the task values.
			if(S!=null){
				loadTimes = new long[S.length];
				exportTimes = new long[S.length];
				for (int i =0;i<S.length;i++){
					formatCount += S[i].getFormats();
					loadTimes[i] = runTime + S[i].getRunTime();
					exportTimes[i] = exportTime + S[i].getExportTime();					
				}
			}else{
				loadTimes = new long[1];
				exportTimes = new long[1];
				loadTimes[0] = runTime;
				exportTimes[0] = exportTime;
			}
			super.putValue("NC_rpt_formats", new Long(formatCount));
			super.putValue("TC_eng_load", loadTimes);
			
			super.putValue("TC_eng_export",exportTimes);
			
			super.putValue("VS_rpt_name",rpt);
			ServiceLogger.logDebug(4600187,new Object[]{getRunTaskKey(),new Long(totalExportTime)},4);
			
			// Called in finally so a failed run can queue its retry whatever path ended the run.
			scheduleRecoveryTask();
		}

		return;
	}

	/**
	 * Runs _runReport, retrying on RemoteException, and turns failures into task errors. When the
	 * task is itself a recovery run (count above 0), the message is wrapped in "#START#n" and
	 * "#END#n" markers. ThreadDeath and engine pre-initialization failures mark the error fatal,
	 * which blocks recovery.
	 */
	protected void runingReport() throws Throwable {
		ServiceLogger.logDebug(6600036,this,6);
		ServiceLogger.logDebug(4600181, new Object[] {
						this.getRunTaskKey(), this.getTaskName(),
						this.getUid(), this.getCatalog(), this.getReport() },4);
		String msg = "";
		// getRecoverTaskCount gives the number of recoveries already made for this task, and the
		// message markers use it.
		int restTimes = getRecoverTaskCount();
		try {
			boolean ok = false;
			int failures = 0;
			
			// Retry example: failures goes 0, 1, 2, 3, 4 across the first five RemoteExceptions,
			// and the test "failures++ > 3" first holds on the fifth, so at most five attempts are
			// made before the error is rethrown.
			while (!ok) {
				try {
					_runReport();
					ok = true;
				} catch (RemoteException err) {
					
					// Before each retry the engine is released and the recorded errors are
					// cleared, so the next attempt starts clean.
					if (failures++ > 3) {
						throw err;
					}
					if(this.engineContext != null){
						this.engineContext.engineExit();
					}
					removeError();
				}
			}

		} catch (RptServerException e) {		
			msg = e.getMessage();			
			// Example with restTimes 2: "Retry times 2 error:#START#2", a newline, the message, a
			// newline, then "#END#2".
			if(restTimes > 0){
				msg = "Retry times "+restTimes
				  +" error:"
				  +"#START#"
				  +restTimes
				  +"\n"+ msg
				  +"\n"+"#END#"
				  +restTimes;
			}
			engineMassage(msg);
			this.appendError(msg);
			this.setThrowable(e);
		} catch (Throwable cause) {
			// ThreadDeath is turned into a new RptServerException that escapes this method; the
			// fatal flag stops scheduleRecoveryTask from resubmitting.
			if(cause instanceof ThreadDeath){
				this.setFatalError(true);
				throw new RptServerException(600008);
			}
			ServiceLogger.logError(cause);
			
			
			// A pre-initialization failure is fatal; if it wraps an OutOfMemoryError, the inner
			// error is handled below so memory is released.
			if (cause instanceof EngingPreinitException){
				this.setFatalError(true);
				ServiceLogger.logDebug(6600037,
						SchdTools.getStackTraceString(((EngingPreinitException)cause).getException()),6);
				if (((EngingPreinitException)cause).getException() instanceof OutOfMemoryError){
					cause = ((EngingPreinitException)cause).getException();
				}
			}
			// releaseMemory stops and exits the engine before garbage collection runs.
			if (cause instanceof OutOfMemoryError) {
				this.releaseMemory();
			}
			msg = cause.getMessage();
			if(restTimes > 0){
				msg = "Retry times "+restTimes
				  +" error:"
				  +"#START#"
				  +restTimes
				  +"\n"+ msg
				  +"\n"+"#END#"
				  +restTimes;
			}
			engineMassage(msg);
			this.appendError(msg);		 
			this.setThrowable(cause);
						
			// Only when isThrowExcp is set does the error reach runReport; otherwise it stays
			// recorded on the task.
			if (isThrowExcp) {
				throw cause;
			}
		}
	}
	
	 /**
	  * One attempt of the run. It creates the engine, and for tasks that are not bursting it loads
	  * the report, runs the sheet runners, checks for cancellation and exports to disk. A bursting
	  * task returns right after initEngine, with no loading or export here.
	  */
	 protected void _runReport() throws Exception {
        setStatus("Run Report");
        long start = System.currentTimeMillis();
        initEngine();
        // The non bursting result task gets the selected schemas before loadReport so the engine
        // can filter by them.
        if(!isBurstingTask){
	        if(getIsNonBurstingResult()){
	        	engineContext.setSelectedSchemas(selectedSchemas);
	        }
	        loadReport();
	
	        ServiceLogger.logDebug(4600182,
                    new Object[]{getRunTaskKey(), new Long(System.currentTimeMillis() - start)},4);
	
	        if (S != null && S.length > 0) {
	        	// Sub bursting and non bursting result tasks run only the first runner, with the
	        	// sub task listener attached, on this thread.
	        	if(getIsSubBurstingTask()||getIsNonBurstingResult()){
					//for bursting  sub task
	        		S[0].addSubTaskThreadListener(subTaskListener);
	        		S[0].run();
	        		
	        	}else{
	        		// Several sheets run on the threads loadReport created, and all are joined
	        		// before going on; a single sheet runs on the calling thread.
	        		if (S.length > 1) {
			            for (int i = 0; i < A.length; i++) {
			                A[i].setName(Thread.currentThread().getName()+ " "
			                                + S[i].getReportSheet());
			                A[i].start();
			            }
			            for (int i = 0; i < A.length; i++) {
			                A[i].join();
			            }
			        } else {
			            S[0].run();
			        }	        		
	        	}
	
	        }
	        // Reports state 7 to the running-task monitor after the sheets finish.
	        getJRTaskManager().addRunningTaskToMonitor(this.getId(), "",
	                    "-1", -1L,
	                    7);
	
	        // hasStopped is checked under the task's lock so that a stop request is seen before
	        // any file is written.
	        synchronized (this) {
	            if (hasStopped) {
	               throw new  TaskCanceledException(600032);
	            }
	        }
	        
	        // One failed sheet blocks the whole disk export.
	        if(!this.hasSheetThrownError()){
	        	exportToDisk();  
	        }	       
        }
	}
	 
	 /**
	  * Checks whether any report sheet runner has thrown an error.
	  */
	 protected boolean hasSheetThrownError(){
		 // Goes through every runner and returns true at the first one that reports an error.
		 for(int i=0;i<S.length;i++){
			 if(S[i].hasThrownError()) return true;
		 }
		 return false;
	 }
    /**
     * Shuts down the engine for this task. It records the finished report, builds a result text
     * from the publish type and file list, reports to the monitor when there is no error, exits
     * and unexports the context, and clears engineContext and reportSetEngine so later calls see
     * no engine.
     */
    protected void engineExit() throws RemoteException, RptServerException {
        setStatus("Engine exit");
        beforeEngineExit();
        ServiceLogger.logDebug(6600038,
                new Object[]{_rpt, _cat, paramFile, whereClause,
                             namedWherePortion, wherePortion, engineContext},6);

        // Engine properties hold totalPageNumber, reason and status; without a context they are
        // null and the page count becomes 0.
        Hashtable htInfo = engineContext == null ? null
                            : (Hashtable) engineContext.getJREngineProperty();
        StringBuffer result = new StringBuffer("");

        // Example: publish type "Disk" with one file a.rst gives "[Disk][a.rst]", since the Vector
        // prints as a bracketed list.
        String type = getPublishType();
        if (type != null && type.trim().length() > 0) {
            result.append("[").append(type).append("]");
        }

        if (resultFileVec.size() > 0) {
            result.append(resultFileVec.toString());
        }
        
        // totalPages also feeds the NC_rpt_pages statistic written by runReport.
        totalPages = htInfo == null ? 0
                        : Integer.parseInt((String) htInfo.get("totalPageNumber"));
        // Only runs without an error are added to the finished-task monitor.
        if (!this.hasError()) {
            getJRTaskManager().addFinishedTaskToMonitor(this.getSequenceID(), this.getId(),
                    (this.getRunName() == null ? "" : this.getRunName()),
                    (this.getRunPort() == null ? "-1" : this.getRunPort()),
                    System.currentTimeMillis(),
                    (int) totalPages,
                    result.toString(),
                    htInfo == null ? "" : (String) htInfo.get("reason"),
                    htInfo == null ? "" : (String) htInfo.get("status"), 
                    this.getReport());
        }
        if (engineContext != null) {
            engineContext.engineExit();
        }
        ServiceLogger.logEngine(6600039,
                new Object[]{_rpt, _cat, paramFile, whereClause,
                             namedWherePortion, wherePortion, engineContext},6);
        // A JREngineContext is an exported RMI object, so it is unexported to release its remote
        // reference; false means no forced unexport while calls are in progress.
        if(engineContext instanceof JREngineContext){
        	try {
				UnicastRemoteObject.unexportObject(engineContext, false);
			} catch (NoSuchObjectException e) {
				ServiceLogger.logError(e, 3);
			}
        }
        // Clearing these lets the next retry or a later getEngineContext call see that no engine
        // is active.
        engineContext = null;
        reportSetEngine = null;
    }

    /**
     * Runs after every attempt. It updates the monitor to state 8, drops the task's reference
     * count and adds time values. If an engine context still exists, a top-level task with a
     * listener adds the execution host, port and local flag before calling the listener.
     * engineExit always follows in a finally block.
     */
    protected void afterRun() throws RemoteException {
        getJRTaskManager().addRunningTaskToMonitor(this.getSequenceID(), this.getId(), "", "-1", -1L,
                                                   8);

        // delToMonitorRunningReport and decRptTaskRef pair with addMonitorThreadRunningReport and
        // incRptTaskRef in beforeRun.
        getJRTaskManager().delToMonitorRunningReport(this.getId());
        getJRTaskManager().decRptTaskRef(this);
        
        // add the start, submit, waiting and run times to the task properties
        this.addRunTimeValueToProperties(serverInfo.getTaskProperties());
        
        if (engineContext != null) {
	        long startTime = System.currentTimeMillis();
	        try {
	        	
	        	// Sub bursting tasks skip the listener; only the top-level task reports to it.
	        	if(!getIsSubBurstingTask()){
			        if(hasListener){
				        if(taskListener!=null){
				        	String host = engineContext.getLocalHost();	
				        	String port = engineContext.getLocalPort();		        	 
							boolean isLocal = engineContext.isLocal();
							// The host and port keys are added only when non-null; a new
							// Properties is used only when the task has none.
							Properties props =  serverInfo.getTaskProperties();
							if(props==null){
								props = new Properties();
							}
							if(host!=null){
								props.put("jrs.exec_host", host);
							}
							if(port!=null){
								props.put("jrs.exec_port", port);
							}
							props.put("jrs.is_local",isLocal+"");
			            	
							taskListener.afterRun(serverInfo);
				        }
				    }
	        	}
	        	
			} catch (RemoteException e) {
				// A RemoteException from the listener is rethrown, but the finally block still
				// runs engineExit first.
				throw e;
			}catch (Throwable e) {
				ServiceLogger.logError(e);
			} finally {
				try {
					// engineExit failures are logged so the cleanup below still runs.
					engineExit();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				} finally {
					if(isToEmail){
					}

					engineContext = null;

					// ServerEnv.exeGC controls whether a garbage collection is requested after
					// each run.
					if (ServerEnv.exeGC) {
						System.gc();
					}

					ServiceLogger
							.logDebug(
									4600188,
									new Object[] {
											this.getRunTaskKey(),
											new Long(
													System.currentTimeMillis()
															- startTime) }, 4);
				}
			}
        }
		ServiceLogger.logDebug(6600040,this,6);
		ServiceLogger.logDebug(4600190,this.getRunTaskKey(),4);

    }

    /**
     * Sets up the engine context. Calls must follow this order: the context and its ids first, the
     * waiting-monitor entry (state 3), the running sheets, the engine itself, the running-monitor
     * entry (state 5). Only after that are the options, connections, parameters, security, locale
     * and data source streams applied. It is synchronized so the setup does not interleave with
     * other synchronized methods of the task.
     */
    protected synchronized void initEngine() throws Exception {
        setStatus("Init Engine");

        // isLocal() decides whether the engine runs in this server or in a remote engine.
        createEngineContext(isLocal());
        
        engineContext.setTaskID(this.getId());
        engineContext.setSequenceID(this.sequenceID);
        // Waiting entry with state 3; the later call with state 5 moves the task to running.
        getJRTaskManager().addWaitingTaskToMonitor(
				this.getSequenceID(), 
                this.getId(),
			    "",
				0,
				"",
				System.currentTimeMillis(),
				"",
				"",
				3);
        // Checked sheets limit the engine to those sheets; null lets the engine use its current
        // report.
        if(hasCheckedSheets) {
        	engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(), getTaskPriority());
        }else {
        	engineContext.setRunningSheets(null, getTaskPriority());
        }
        
		engineContext.createJREngine(
 				ReportEnv.getuid(), ReportEnv.gp(),
 				"ENGINE_PASSWORD_PLACEHOLDER", false
 				);
		

         getJRTaskManager().addRunningTaskToMonitor(this.getSequenceID(), this.getId(),
                 this.getRunName() == null ? "" : this.getRunName(),
                 this.getRunPort() == null ? "-1" : this.getRunPort(),
                 System.currentTimeMillis(),
                 5);
         
        // Tells the engine whether the only disk output is delimited text; see getOnlyExportToCSV.
        this.setAllowFFP();
         
        int concurrentReports =  getJRTaskManager().getConCurrentReports();
        
        super.putValue("NC_eng_concurrent",new Long(concurrentReports));

        ServiceLogger.logEngine(4600041,
                new Object[]{this.getRunTaskKey(), engineContext},4);

        // Threading and priority come from server-wide settings, and loadReport may switch
        // single-threading off again for the HTML pipeline.
        engineContext.setSingleThread( ServerEnv.getEngineSingleThread());
        engineContext.setPriority( ServerEnv.getEnginePriority());

        // The task encoding takes precedence; otherwise the server default engine encoding is
        // used.
        if (this.getEncoding() != null) {
            engineContext.setEncoding(this.getEncoding());
        } else {
            engineContext.setEncoding(ServerEnv.getEngineDefaultEncoding());
        }
        
        if (this.hasConvertEncoding()){
        	engineContext.setConvertEncoding(this.getFromEncoding(),this.getToEncoding());
        }
        if (this.getStyleGroup() != null && this.hasStyleGroup()) {
            engineContext.setStyleGroup(this.getStyleGroup());
        }

        engineContext.setUserName(this.getUid());

        if (this.getRemoteHost() != null) {
            engineContext.setClientName(this.getRemoteHost());
        }
        
        // Only top-level tasks set up database connections; sub tasks work from data supplied by
        // the main engine.
        if (!getIsSubBurstingTask()&&!getIsNonBurstingResult()) {
            engineContext.setConnectionInfoProvider(
                    getJRTaskManager().
                    getConnectionInfoProvider());

            engineContext.setConnection(getDBJdbcUrl(),getDBUser(),
                    getDBPassword(), getDBJdbcDriver(),isGetJDBCSupportInfo());

            // A user-supplied connection is set after the JDBC settings so it can replace them.
            if (this.getUserDBConnection() != null) {
                ((JREngineContext) engineContext)
                        .setConnection(getUserDBConnection(),isGetJDBCSupportInfo());
            }
            
	        // Multi data source setup failures are only logged, and engine setup continues.
	        try{
	        	this.setMutilDataSourceConn();
	        }catch(Exception e){
	    		ServiceLogger.logError(e);
	    	}		        
        }       
        
        // Makes the engine throw errors instead of holding them, so loadReport and the runners see
        // the failures.
        engineContext.setThrowException(true);
        engineContext.addEngineListener(this.getRunTaskId());      
		engineContext.setServerInfo(this.serverInfo);

        // OLAP tasks pass the universe and the report panel; other tasks name the report by user,
        // catalog, report and version numbers.
        if (olap) {
        	((JREngineContext) engineContext).setUnvAndRpt(unvs, report);
        } else {
            engineContext.setReportName(uid, cat, catVerNum, rpt, rptVerNum);
        }

        // Trigger parameters take precedence over the parameter file and paramValues.
        if( this.triggerParams != null){
        	engineContext.setParamValues(this.triggerParams);
        	// When a parameter file also exists, the trigger values are written next to it with a
        	// ".tparam" extension and keys prefixed "jrs.param$". For example "a/b.param" with
        	// region=east gives "a/b.tparam" holding "jrs.param$region=east"; a path outside the
        	// history directory gets that directory prepended.
        	if(paramFile != null){
    			int suffix = paramFile.lastIndexOf(".");
    			String tparamFile = paramFile.substring(0,suffix);
    			tparamFile += ".tparam";
    			// The clone is the one changed, so this.triggerParams keeps its unprefixed keys
    			// for the engine.
    			Properties triggerValues = (Properties)this.triggerParams.clone();
    			// for writing param file
    			Enumeration e = triggerValues.keys();
    			while(e.hasMoreElements()){
    				String key =(String) e.nextElement();
    				// Keys that already carry the prefix are kept as they are, so they are not
    				// prefixed twice.
    				if(key.startsWith("jrs.param$")){
    					continue;
    				}
    				String val = triggerValues.getProperty(key);
    				triggerValues.remove(key);
    				triggerValues.put("jrs.param$"+key,val);
    			}
    			// The file name is placed under the history directory unless it already starts
    			// with it, with one separator between the two.
    			String histDir = this.getJRTaskManager().getResourceManager().getHistDir();
    			if(!tparamFile.startsWith(histDir)){
    				if(histDir.endsWith(File.separator)){
    					tparamFile = histDir + tparamFile;
    				}else{
    					tparamFile = histDir + File.separator+tparamFile;
    				}
    			}
    			super.putValue("jrs.param_file",JRTUtil.createParamFile(new File(tparamFile),triggerValues));
        	}
        }else{        
		        if (paramFile != null) {
	        		// A ".dparam" file is kept in dParamFile, and a parameter file generated by
	        		// ParameterManager replaces paramFile.
	        		if (paramFile.endsWith(".dparam")){
	        			dParamFile = paramFile;
	        			paramFile = ParameterManager.createParameterFile(new File(paramFile),serverInfo);
	        		}
        			engineContext.setParamFile(paramFile);       
		        }
		        // Parameter values are resolved through ParameterManager with the task's server
		        // info before the engine receives them.
		        if (paramValues != null) {
		            
		            engineContext.setParamValues(ParameterManager.getParamValues(paramValues,serverInfo));
		        }
	        
        }
        // set Advanced Realization
        if(namedWherePortion != null && namedWherePortion.length()!=0)
            engineContext.setNamedWherePortion(namedWherePortion);
        // Both where portions are passed only when non-empty.
        if(wherePortion !=null && wherePortion.length()!=0)
        	engineContext.setWherePortion(wherePortion);

        // for query the other database
        if (this.eqID != null) {
            // An external query runner is attached only when the manager returns one for eqID.
            JRExternalQueryRunner qr = ExternalQueriableManager.get(eqID);
            if(qr != null)
                ((JREngineContext) engineContext).setExternalQueryRunner(qr);
        }

        // A security context for the active realm, user and report version is applied when one
        // exists.
        SecurityContext securityContext = getJRTaskManager().
                getSecurityContext(ServerEnv.getActiveRealm(), uid,
                                   rpt, rptVerNum);
        if (securityContext != null) {
            engineContext.setSecurityContext(securityContext);
        }
        
        // RSD output to disk or version needs DHTML mode in the engine.
        if(this.isToVersionRsd||this.isToDiskRsd){
        	engineContext.setDHTML(true);
        }
                

		// Language alone sets a language-only locale; language and country together build a
		// Locale.
		if (getLanguage() != null) {

			if (getCountry() != null) {
				engineContext.setLocale(new Locale(getLanguage(),
						getCountry()));
			} else {
				engineContext.setLocale(getLanguage());
			}
		}
		/****** NLSBundle Information ******/
		if (hasNLSBundleInfo) {
			// Logged at debug level 6 before the bundle info is applied.
			ServiceLogger.logDebug(6600147,nlsBundleInfo,6);
			if (hasNLSBundleInfo) {
				engineContext.setNLSBundleInfo(nlsBundleInfo);
			}
		}		

		// XML data source streams
		if (!getIsSubBurstingTask()&&this.hasXMLDatasource) {
			// XML and HDS stream factories are registered only for top-level tasks.
			engineContext.setXmlStreamFactory(this.xmlDatasourceName, this.xmlInstreamFactory);
		}
		
		// HDS data source streams
		if (!getIsSubBurstingTask()&&this.hasHDSDatasource) {
			engineContext.setHDSStreamFactory(this.hdsDatasourceName, this.hdsName,this.hdsInstreamFactory);
		}
    }

    /**
     * Prepares a run. A top-level task with a listener first removes jrs.is_successful, then asks
     * the listener, and a false answer aborts with TaskListenerException after its stack trace is
     * recorded. Then it raises the report reference count, registers the running report in the
     * monitor, creates a fresh publishRecords table and seeds the start entries.
     */
    protected void beforeRun() throws Exception {

    	if(!getIsSubBurstingTask()){
	        if(hasListener){
	        	ServiceLogger.logDebug(6600043,
	        			this.listenerClass, 6);
	        	
	        	if (hasListener) {
	        		// The old success flag is removed so the listener cannot see a value left from
	        		// an earlier run.
	        		this.serverInfo.getTaskProperties().remove("jrs.is_successful");
					if (!taskListener.beforeRun(this.serverInfo)) {
						ServiceLogger.logDebug(6600042,
				        		6);
						TaskListenerException myException =new TaskListenerException(
		        				600001, 
								new String[] { this.listenerClass }, null);
						appendError(SchdTools.getStackTraceString(myException));
	            		throw myException;
					}
	        	}
	        }
        }

        // Pairs with decRptTaskRef in afterRun, which runReport always calls in its finally block.
        getJRTaskManager().incRptTaskRef(this);
        getJRTaskManager().addMonitorThreadRunningReport(this.getLaunchType(),
        		this.getTaskClass(),
                new Date(),
                this.getSubmitTime(),
                this.getUid(),
                this.getCatalog(),
                this.getReport(),
                this.getParamFile(),
                this.getId(),
                this.getRunName(),
                this.getRunPort(),
                this.getPublishType());
        // Must be created before initDetailInfos because addDetailInfos stores entries in it.
        publishRecords = new Hashtable();
        initDetailInfos();
    }

    /**
     * Adds the progress start info for the current report sheet when no sheets were checked.
     */
    protected void initCurrentReportDetailInfos(){
    	// Here RSD and RST are recorded for the current sheet alone, while the other formats pass
    	// true and are spread to every known sheet; initDetailInfos does the reverse. Each start
    	// entry has status 2 until the export writes 1 or 0.
    	if (isToDiskRst) {
    		addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rst", 2, "",false);
        }
    	if (isToDiskRsd) {
    		addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rsd", 2, "",false);
        }
        if (isToDiskHtml) {
        	
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_html", 2, "",false);       	
        	
        }
        if (isToDiskPdf) {
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_pdf", 2, "",true);
        }

        if (isToDiskTxt) {
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_text", 2, "",true);
        }
        
        if (isToDiskXls) {
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_excel", 2,"",true);
        }

        if (isToDiskPs) {
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_ps", 2,"",true);
        }

        if (isToDiskRtf) {
        	addDetailInfos(currentReport, "jrs.to_disk", "jrs.to_rtf", 2,"",true);
        }

        if (isToDiskXml) {
        	addDetailInfos(currentReport, "jrs.to_disk","jrs.to_xml", 2, "",true);
        }
    }
    /**
     * Add the progress start info into the detail info vector
     *
     */
    protected void initDetailInfos() {
    	// RSD and RST entries are report-level (true) and go to every sheet, while the formats
    	// below are added only for checked sheets that have a directory for that format.
    	if (isToDiskRst) {
    		addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", 2, "",true);
        }
    	if (isToDiskRsd) {
    		addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rsd", 2, "",true);
        }
        // Without checked sheets no per-format entries are added here; loadReport calls
        // initCurrentReportDetailInfos once the current sheet is known.
        if (hasCheckedSheets) {
        	 Enumeration em = runningRptSheets.getAllReportSheets();
        	 while(em.hasMoreElements()){
        		 String sheetName = (String) em.nextElement();
        		 if (isToDiskHtml && runningRptSheets.getHtmDir(sheetName) != null) {
        			 addDetailInfos(sheetName, "jrs.to_disk", "jrs.to_html", 2, "",false);
        		 }
        		 if (isToDiskPdf && runningRptSheets.getPdfDir(sheetName) != null) {
        			 addDetailInfos(sheetName, "jrs.to_disk", "jrs.to_pdf", 2, "",false);
        		 }
        		 if (isToDiskTxt && runningRptSheets.getTextDir(sheetName) != null) {
        			 addDetailInfos(sheetName,  "jrs.to_disk", "jrs.to_text", 2,"",false);
        		 }
        		 if (isToDiskXls && runningRptSheets.getExcelDir(sheetName) != null) {
        			 addDetailInfos(sheetName,  "jrs.to_disk", "jrs.to_excel", 2,"",false);
        		 }
        		 if (isToDiskPs && runningRptSheets.getPsDir(sheetName) != null) {
        			 addDetailInfos(sheetName,  "jrs.to_disk", "jrs.to_ps", 2,"",false);
        		 }
        		 if (isToDiskRtf && runningRptSheets.getRtfDir(sheetName) != null) {
        			 addDetailInfos(sheetName,  "jrs.to_disk", "jrs.to_rtf", 2,"",false);
        		 }
        		 if (isToDiskXml && runningRptSheets.getXmlDir(sheetName) != null) {
        			 addDetailInfos(sheetName,  "jrs.to_disk", "jrs.to_xml",2,"",false);
        		 }		 
        	 }
        }
    }

    /**
     * Records the finished report in the monitor with its input and result files, page count,
     * reason and times; it returns at once when the engine has no property table.
     */
    protected void beforeEngineExit() throws RemoteException, RptServerException {

    	Hashtable htInfo = engineContext == null ? null
				: (Hashtable) engineContext.getJREngineProperty();

		// With no engine properties, nothing is recorded.
		if(htInfo == null){
			return;
		}
        getJRTaskManager().addToMonitorFinishedReport(this.getId(),
							this.getTaskClass(),
							this.getLaunchType(),
							this.getUid(),
							this.serverInfo.getRemoteAddress(),
							this.getCatalog(),
							this.getReport(),
							this.getParamFile(),
							this.getParamValues(),
							inputFileVec,
							resultFileVec,
							htInfo == null ? 0
								: Integer.parseInt((String) htInfo.get("totalPageNumber")),
							htInfo == null ? "" : (String) htInfo.get("reason"),
							this.getLongSubmitTime(), this.getLongStartRunTime(),
							System.currentTimeMillis(), this.getWaitTime(),
							this.getRunName(),
							this.getRunPort(),
							this.getPublishType());
    }

   /**
    * Loads the report into the engine and prepares execution. It resolves the sheet list, checks
    * bursting support, marks sub and non bursting modes, detects PLS and security constraints, and
    * computes the RSD and RST files for disk and version. It then creates the report set engine or
    * keeps its inputs, and builds the sheet runners and threads. Any failure becomes
    * RptServerException 600009; page access is checked last.
    */
   protected void loadReport() throws Exception {

        setStatus("Load Report");
        // Running-monitor state 6 marks the loading phase.
        getJRTaskManager().addRunningTaskToMonitor(this.getId(), "", "-1", -1L,
                                                   6);
        long startTime = System.currentTimeMillis();
        ServiceLogger.logEngine(6600044,
                                new Object[] {_rpt,_cat,paramFile,this.getLanguage(),this.getCountry(),
                                	this.getEncoding(), String.valueOf(this.getFromEncoding()),
                                		String.valueOf(this.getToEncoding()), this.getStyleGroup(),
                            whereClause,namedWherePortion,wherePortion,engineContext},
                            6);


        // The catch below rethrows, so this flag stays true whenever the check after the try is
        // reached.
        boolean loadStatus = true;
        try {
            // HTML pipeline mode needs a multi-threaded engine, so it overrides the server's
            // single-thread setting.
            if(this.isHtmlPipeLine){
        		engineContext.setIsHtmlPipeLine(true);
        		engineContext.setSingleThread(false);
             }
	        // E is the array of sheet names that the runners use; with checked sheets it comes
	        // from runningRptSheets.
	        if(hasCheckedSheets) {
	
	        	E = runningRptSheets.getAllReportSheetNames();
	        } else {
	        	// Without checked sheets the engine's current report is the only sheet, and its
	        	// disk targets and detail entries are set up now that its name is known.
	        	ReportSheetInfo reportSheetInfo = engineContext.getCurrentReport();
	        	this.currentReport = reportSheetInfo.getName();
	        	// a bursting task needs a report sheet that supports bursting
	        	if(isBurstingTask&&!reportSheetInfo.isBurstingReport()){
	        		throw new TaskCanceledException(
	        				600040,
	        				new Object[]{this.currentReport}, null);
	        	}
	        	E = new String[] {
	        			this.currentReport};
	        	runningRptSheets.addCurrentReportSheet(reportSheetInfo);
	        	initCurrentReportToDisk();
	        	initCurrentReportDetailInfos();
	        }
	
	    	// Sub and non bursting result tasks work on the first sheet only, and the
	    	// JREngineContext is told which sheet that is.
	    	if(getIsSubBurstingTask()){
	    		burstingReport = E[0];
	    		((JREngineContext) engineContext).setIsSubBurstingTask(burstingReport);
	    		((JREngineContext) engineContext).addSubTaskThreadListener(subTaskListener);
	    	}else if(getIsNonBurstingResult()){
	    		burstingReport = E[0];
	    		((JREngineContext) engineContext).setIsNonBurstingTask(burstingReport);
	    	}

	    	// Lists of RSD and RST files with their zip flags; the disk file is added before the
	    	// version file so index 0 is the disk entry whose shared flag is set below.
	    	ArrayList rsdFileL = new ArrayList();
	    	String[] rsdFiles = null;
	    	ArrayList rsdIsZipResultL = new ArrayList();
	    	boolean[] rsdIsZipResults = null;
	    	boolean rsdIsDirShared = false;
	    	// This two-element array is replaced once any RSD file exists; with no RSD file it is
	    	// still passed to the engine as it is.
	    	boolean[] rsdIsDirSharedA = new boolean[2];
	    	String plsRsdFile = null;
	    	boolean plsRsdIsZipResult = false;
	    	int rsdCount = 0;
	    	
	    	ArrayList rstFileL = new ArrayList();
	    	String[] rstFiles = null;
	    	ArrayList rstIsZipResultL = new ArrayList();
	    	boolean[] rstIsZipResults = null;
	    	boolean rstIsDirShared = false;
	    	boolean[] rstIsDirSharedA = null;
	    	// All false unless PLS to version is enabled; row 0 holds per-sheet PLS flags and row
	    	// 1 per-sheet security constraint flags.
	    	boolean[][] hasPLSandSecConstraint = new boolean[2][E.length];
	    	// isPlsResult and hasSecConstraint each become true if any sheet has the flag.
	    	if(ServerEnv.isEnablePLStoVersion()){
	    		hasPLSandSecConstraint = engineContext.isHasPLSandSecConstraint(E);//[0]PLS [1]SecConstraint
	    		boolean[] hasPLS = hasPLSandSecConstraint[0];	    		
	    		for( int i =0;i<E.length;i++){
	    			if(hasPLS[i]){
	    				this.isPlsResult = true;
	    				break;
	    			}
	    		}
	    		for(int i =0;i<E.length;i++){
	    			if(hasPLSandSecConstraint[1][i]){
	    				this.hasSecConstraint = true;
	    				break;
	    			}
	    		}
	    	}			
			
			// For path type 1 the directory is built from the template with the catalog and report
			// names and created if missing; otherwise it is a logical path, and the resource
			// manager tells whether it is shared.
			if (isToDiskRsd) {
				// Type 1 or an already real directory skips the logical-to-real mapping in
				// checkRealDir.
				boolean isRsdDir = (this.isRealDir)||(toDiskRsdType == 1);

				if(toDiskRsdType == 1)
				{
					rsdDir = FileNameFromTemplate.getPathNameFromTemplate(rsdDir,
							catName, rptName, null);
					File newFile = new File(rsdDir);
		            if (!newFile.exists()) {
		                newFile.mkdirs();
		            }
				}else{
					rsdIsDirShared = getJRTaskManager().getResourceManager()
			        .getPathInfo(this.getUid(), rsdDir).isShared();
				}
				
				// includeExtName adds the extension to the configured RSD name before getValidFile
				// resolves it.
				String fName = CSUtil.includeExtName(rsdName, ".rsd");
			    rsdf = this.getValidFile(rsdDir, fName,null, isRsdDir);			    
			    if (rsdf != null) {
			    	rsdFileL.add(rsdf);
			    	rsdIsZipResultL.add(new Boolean(rsdZipResult));
			    }
			}
			
			// The version RSD is named from the task prefix in verResultDir. With a PLS result it
			// is passed separately as plsRsdFile instead of being listed. The cast requires that
			// this task is a PublishRptTask whenever isToVersionRsd is set.
			if(this.isToVersionRsd){
				String fName = this.prefix + ".rsd";
			    rsdfV = this.getValidFile(verResultDir, fName, null, true);
			    if (rsdfV != null) {
			    	if(!this.isPlsResult){
			    		rsdFileL.add(rsdfV);
				    	rsdIsZipResultL.add(new Boolean(((PublishRptTask)this).rsdZipResultV));
			    	}else{
			    		plsRsdFile = rsdfV;
			    		plsRsdIsZipResult = ((PublishRptTask)this).rsdZipResultV;
			    	}
			    }
			}

			// RST follows the RSD pattern; ViewRptTask skips the shared-folder lookup and keeps
			// false.
			if (isToDiskRst || rstType == 0) {
				boolean isRstDir = (this.isRealDir)||(toDiskRstType == 1);
				if(toDiskRstType == 1)
				{
					rstDir = FileNameFromTemplate.getPathNameFromTemplate(rstDir,
							catName, rptName, null);
					File newFile = new File(rstDir);
		            if (!newFile.exists()) {
		                newFile.mkdirs();
		            }
				}else{
					if (!(this instanceof ViewRptTask)) {
						rstIsDirShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(), rstDir).isShared();
					}  	
				}
				String fName = CSUtil.includeExtName(rstName, ".rst");
				rstf = this.getValidFile(rstDir, fName,null, isRstDir);
			    if (rstf != null) {
			    	rstFileL.add(rstf);
			    	rstIsZipResultL.add(new Boolean(zipResult));
			    	
			    }					
			}
			
			if (this.isToVersionRst) {
				String fName = this.prefix + ".rst";
		    	rstfV = this.getValidFile(verResultDir, fName, null, true);
				    
				if (rstfV != null) {
					rstFileL.add(rstfV);
			    	rstIsZipResultL.add(new Boolean(((PublishRptTask)this).zipResultV));
			    } 
			    
			}
			
			// A hook for subclasses to add RST files and zip flags to the lists before the arrays
			// are built; here it does nothing.
			this.addRstFilename(rstFileL, rstIsZipResultL);

			// Only index 0 gets a shared flag, the disk result when there is one; for example disk
			// plus version RST gives files {disk, version} and shared {diskShared, false}.
			if(rstFileL.size() > 0) {
				rstFiles = new String[rstFileL.size()];
				rstIsZipResults = new boolean[rstFileL.size()];
				rstIsDirSharedA = new boolean[rstFileL.size()];
				rstIsDirSharedA[0] = rstIsDirShared;
				for(int i = 0; i < rstFileL.size(); i++) {
					rstFiles[i] = (String)rstFileL.get(i);
					rstIsZipResults[i] = ((Boolean)rstIsZipResultL.get(i)).booleanValue();
				}
			}
			if(rsdFileL.size() > 0) {
				rsdFiles = new String[rsdFileL.size()];
				rsdIsZipResults = new boolean[rsdFileL.size()];
				rsdIsDirSharedA = new boolean[rsdFileL.size()];
				rsdIsDirSharedA[0] = rsdIsDirShared;
				for(int i = 0; i < rsdFileL.size(); i++) {
					rsdFiles[i] = (String)rsdFileL.get(i);
					rsdIsZipResults[i] = ((Boolean)rsdIsZipResultL.get(i)).booleanValue();
				}
			}
        	// Sub and non bursting tasks do not create the engine here;
        	// createNonBurstingResultReportSetEngine uses the stored arrays when the data arrives.
        	if(getIsSubBurstingTask()||getIsNonBurstingResult()){
	    		// keep the result settings, the report set engine is created later
	    		prefixes = rstFiles;
	    		rstZipFlags = rstIsZipResults;
	    		rstDirSharedFlags = rstIsDirSharedA;
	    		rsdfiles = rsdFiles;
	    		rsdIszips = rsdIsZipResults;
	    		rsdIsDirShareds = rsdIsDirSharedA;
	    	}else{
	    		// Top-level tasks create the report set engine now, with every sheet, result file
	    		// and flag plus the separate PLS RSD file; the export methods save through it.
	    		reportSetEngine = engineContext.getReportSetEngine
	    									(E, rstFiles, rstIsZipResults, rstIsDirSharedA,
	    			                       rsdFiles , rsdIsZipResults , rsdIsDirSharedA,
	    			                       plsRsdFile, plsRsdIsZipResult);
	    	}
            // Display names from the report set are stored so that detail records and version
            // profiles can show them.
            runningRptSheets.setAllReportSheetDisplayName(engineContext.getReportsOfReportSet()); 
            
            if (E != null && E.length > 0) {
                // One runner per sheet, with that sheet's PLS and security constraint flags from
                // the matrix built above.
                S = new ReportSheetRunner[E.length];
                for (int i = 0; i < S.length; i++) {
                    S[i] = new ReportSheetRunner(E[i], this,hasPLSandSecConstraint[0][i],hasPLSandSecConstraint[1][i]);
                    S[i].setIsPlsReportSet(this.isPlsResult);
                    
                }
                // Threads are created only for several sheets in a top-level task; _runReport
                // starts and joins them.
                if (!getIsSubBurstingTask()&&!getIsNonBurstingResult()&&S.length>1) {
                    A = new Thread[E.length];
                    for (int i = 0; i < A.length; i++) {
                        A[i] = new Thread(S[i]);
                    }
                }
            }

            ServiceLogger.logEngine(6600045,
                                    new Object[] {_rpt,_cat,paramFile,this.getLanguage(),this.getCountry(),
                                    		this.getEncoding(), String.valueOf(this.getFromEncoding()),
                                    			String.valueOf(this.getToEncoding()), this.getStyleGroup(),
                                whereClause,namedWherePortion,wherePortion,engineContext},
                                6);
			// An error stored by another thread in thrdThrow is recorded and rethrown, which sends
			// it into the wrapping catch below.
			if (thrdThrow != null) {
				appendError(SchdTools.getStackTraceString(thrdThrow));
				throw thrdThrow;
			}
        } catch (Throwable e) {
            // Any load failure is logged and wrapped with the engine status and reason plus the
            // original message.
            loadStatus = false;
            ServiceLogger.logError(e);
            throw new RptServerException(
                    600009,
                    new String[] {
                    engineContext.getStatus(),

                    engineContext.getReason() + ": " + e.getMessage()}, e);
        }

        if (loadStatus == false) {
            throw new RptServerException(
                    600009,
                    new String[] {
                    engineContext.getStatus(),
                    engineContext.getReason()}, null);
        }

        // A failure in the manager's after-load hook only produces a warning; the load still
        // counts as successful.
        try {
			manager.afterLoadReport(engineContext);
		} catch (Throwable err) {
			JDebug.WARNING(err);
		}

        ServiceLogger.logDebug(6600045,
                               new Object[] {_rpt,_cat,paramFile,this.getLanguage(),this.getCountry(),
                               	this.getEncoding(), String.valueOf(this.getFromEncoding()),
                               		String.valueOf(this.getToEncoding()), this.getStyleGroup(),
                                whereClause,namedWherePortion,wherePortion,engineContext},
                               6);


		//not process page acl
		if (!this.mailToReferUser) {
			processPageAcl();
		}
        // runTime covers loading through the page access check and is added to each sheet's load
        // time in runReport.
        this.runTime = System.currentTimeMillis() - startTime;
    }
    
    /**
     * Empty here; subclasses can append RST files and matching zip flags, keeping both lists the
     * same length.
     */
    protected void addRstFilename(List rstFileL, List rstIsZipResultL) {
    	
    }
    
	/**
	 * Copies the scalar disk directories and names of each enabled format onto the current sheet,
	 * so single-sheet runs use the same per-sheet lookups as checked sheets. For version output it
	 * also stores a new prefix under resultFolder, with a separator inserted when resultFolder
	 * lacks a trailing one.
	 */
	protected void initCurrentReportToDisk() {

	        if (isToDiskHtml) {

	            if (htmDir != null)
	                runningRptSheets.addHtmDir(currentReport, htmDir);
	            if (htmName != null)
	                runningRptSheets.addHtmName(currentReport, htmName);
	        }
	        if (isToDiskPdf) {
	            if (pdfDir != null)
	                runningRptSheets.addPdfDir(currentReport, pdfDir);
	            if (pdfName != null)
	                runningRptSheets.addPdfName(currentReport, pdfName);
	        }

	        if (isToDiskTxt) {
	            if (txtDir != null)
	                runningRptSheets.addTextDir(currentReport, txtDir);
	            if (txtName != null)
	                runningRptSheets.addTextName(currentReport, txtName);
	        }

	        if (isToDiskXls) {
	            if (xlsDir != null)
	                runningRptSheets.addExcelDir(currentReport, xlsDir);
	            if (xlsName != null)
	                runningRptSheets.addExcelName(currentReport, xlsName);
	        }
	        
	        if (isToDiskPs) {
	            if (psDir != null)
	                runningRptSheets.addPsDir(currentReport, psDir);
	            if (psName != null)
	                runningRptSheets.addPsName(currentReport, psName);
	        }
	        
	        if (isToDiskRtf) {
	            if (rtfDir != null)
	                runningRptSheets.addRtfDir(currentReport, rtfDir);
	            if (rtfName != null)
	                runningRptSheets.addRtfName(currentReport, rtfName);
	        }
	        
	        if (isToDiskXml) {
	            if (xmlDir != null)
	                runningRptSheets.addXmlDir(currentReport, xmlDir);
	            if (xmlName != null)
	                runningRptSheets.addXmlName(currentReport, xmlName);
	        }
	        
	        // getTempFilePrefix is called for each use, so this sheet's prefix differs from the
	        // one setArchivePolicy produced.
	        if(isToVersion){
	        	String filePrefix = SchdTools.getTempFilePrefix();
	    		String parentDir = "";
	    		
	    		if(resultFolder.endsWith(File.separator)){
	    			parentDir =  resultFolder+filePrefix;
	    		}else{
	    			parentDir =  resultFolder+File.separator+filePrefix;
	    		}
	    		runningRptSheets.addPrefix(currentReport, parentDir);
	        }
	    }
	
	/**
	 * Records one publish result. Per sheet, a JRCompletedPublishRecord is kept per publish type,
	 * holding a result record per result type; an existing record gets new status and detail
	 * instead of a second entry. isRptLevel true repeats the call for every sheet in
	 * runningRptSheets. Errors are logged at level 2, including the case where publishRecords has
	 * not yet been created by beforeRun.
	 */
	public void addDetailInfos(String reportSheet,String publishType,String resultType, int stauts,Object detail,boolean isRptLevel){
    	try{
    		
    		// Sheet level: get or create the Vector for this sheet in publishRecords.
    		if(isRptLevel==false){
		    	Vector vt = (Vector)this.publishRecords.get(reportSheet);  
		    	JRCompletedPublishRecord cpResult = null;
		    	if(vt == null){
		    		vt = new Vector();
		    		this.publishRecords.put(reportSheet, vt);
		    	}    	
		    	// The loop does not stop at a match, so if several records shared a type the last
		    	// one would be used.
		    	for(int i=0;i<vt.size();i++){
		    		JRCompletedPublishRecord cdResult = (JRCompletedPublishRecord)vt.get(i);
		    		if (cdResult.getType().equals(publishType)) {
		    			cpResult = cdResult;
		    		}
		    	}
		    	// The display name comes from runningRptSheets, so it needs loadReport to have
		    	// stored the report-set names for it to be filled in.
		    	if(cpResult == null){
		    		Vector vtResult = new Vector();
		    		cpResult = new JRCompletedPublishRecord(publishType,vtResult,runningRptSheets.getReportSheetDisplayName(reportSheet));
		    		vt.add(cpResult);
		    	}
		    	// printer results are replaced on every call
		    	if(publishType.equals("jrs.to_printer"))
					 cpResult.getResults().removeAllElements();
		    	// Detail text: "" for null, a Throwable's message or its toString when the message
		    	// is blank, otherwise toString; for example a detail of 5 is stored as "5".
		    	String details = null;
		    	if (detail == null) {
		    		details = "";
		    	} else if (detail instanceof Throwable) {
		    		details = ((Throwable)detail).getMessage();
		    		if (details == null || details.trim().length() == 0)
		    			details = detail.toString();
		    	} else
		    		details = detail.toString();
		    	// Result records are matched by type; a match is updated in place, otherwise a new
		    	// record is added.
		    	JRCompletedResultRecord cdRcd = null;
				for (Iterator iter = cpResult.getResults().iterator(); iter.hasNext();) {
					JRCompletedResultRecord element = (JRCompletedResultRecord) iter.next();
					if (element.getType() != null && element.getType().equals(resultType)) {
						cdRcd = element;
						break;
					}
				}
				if (cdRcd == null) {
					JRCompletedResultRecord rcd = new JRCompletedResultRecord(resultType,stauts,
		    			details);
					cpResult.getResults().add(rcd);
				}
				else {
					cdRcd.setStatus(stauts);
					cdRcd.setDetail(details);
				}
	    	}else{
	    		 // Report level: each sheet name from runningRptSheets gets the same entry through
	    		 // the sheet-level branch.
	    		 Enumeration em = runningRptSheets.getAllReportSheets();
                 if(em != null){
                     while(em.hasMoreElements()) {
                         String sheet = (String)em.nextElement();
						 addDetailInfos(sheet, publishType, resultType, stauts, detail, false);
                     }
                 }
	    	}
    	}catch(Exception e){
    		ServiceLogger.logError(e,2);
    	}
    }
	
    /**
     * Exports the RSD and RST results to disk and collects the written file names.
     */
    protected void exportToDisk() throws Exception {
		// RSD goes first, then RST. Each result sets its success bit (25 for RSD, 9 for RST, the
		// same bits disableSucceededFormat checks) and updates the report-level detail entry with
		// status 1 and the file, or 0 and lastException.
		setStatus("Export To Disk");
    	int remoteExceptFormat = 0;
    	//RSD or RST
    	if (this.isToDiskRsd) {
			// true selects the disk paths rsdf and rsdDir rather than the version paths.
			boolean isSuc = exportToRsd(true);
			this.setSucc(25, isSuc);
			addDetailInfos(rptName , "jrs.to_disk", "jrs.to_rsd", isSuc?1:0, isSuc ? this.rsdf : lastException ,true);
			if (rsdf != null && rsdf.length() != 0)
					toDiskFiles += (rsdf + ";");
		}
		// With page access limits active, RST is not written; an explanation is added as an error
		// and a sheet-level entry with status 2.
		if (this.isToDiskRst) {
			// Page access limits exclude the RST file, since that file would hold all pages.
			if(engineContext.isPageAcl()){
				String addInfo = JSvrResource.getDebug(6600133);
				this.appendError(addInfo);
				addDetailInfos(rptName , "jrs.to_disk", "jrs.to_rst", 2, addInfo,false);
			} else {
				boolean isSuc = this.exportToRst(true, this.zipResult);
				this.setSucc(9, isSuc);
				addDetailInfos(rptName , "jrs.to_disk", "jrs.to_rst", isSuc?1:0, isSuc ? this.rstf : lastException ,true);
				if (isSuc && rstf != null && rstf.length() != 0)
					toDiskFiles += (rstf + ";");
			}
		}

		// Version publishing adds every non-empty result path that is set, each followed by ";".
		if (this.isWillPublishToVersion) {
			if (rstf != null && rstf.length() != 0)
				toDiskFiles += (rstf + ";");
			if (htmf != null && htmf.length() != 0)
				toDiskFiles += (htmf + ";");
			if (pdff != null && pdff.length() != 0)
				toDiskFiles += (pdff + ";");
			if (txtf != null && txtf.length() != 0)
				toDiskFiles += (txtf + ";");
			if (xlsf != null && xlsf.length() != 0)
				toDiskFiles += (xlsf + ";");
			if (psf != null && psf.length() != 0)
				toDiskFiles += (psf + ";");
			if (rtff != null && rtff.length() != 0)
				toDiskFiles += (rtff + ";");
			if (xmlf != null && xmlf.length() != 0)
				toDiskFiles += (xmlf + ";");
		}
    }
    
    /**
     * Does nothing before init has created succInfo.
     */
    protected void setSucc(int formatIndex, boolean isSucc){
    	if(this.succInfo != null){
    		this.succInfo.setSucc(formatIndex, isSucc);
    	}
    }

    /**
     * Deletes the local parameter file and the engine's copy only when both paramFile is set and
     * deleteParamFile allows it.
     */
    protected void deleteParamFile() throws RemoteException {
		if (paramFile != null && deleteParamFile) {
			new File(paramFile).delete();
			engineContext.deleteParamFile();
		}
	}
    

	/**
	 * Returns the full path of a result file inside dir, or null. Null comes back when dir or file
	 * is blank, when checkRealDir fails (recorded as an error), or when the final path leaves the
	 * directory. The file name is expanded from its template with the catalog and report names,
	 * through the remote member monitor for a remote sub task.
	 */
	protected String getValidFile(String dir, String file, String suffix, boolean isDir) {

		String result = null;

		// A blank directory or file returns null without recording an error.
		if (dir != null && dir.trim().length() > 0 && file != null
				&& file.trim().length() > 0) {

			try {
				result = this.checkRealDir(dir, isDir);
			} catch (Exception e) {
				result = null;
				this.setErrorId(true);
				this.appendError(e.toString());
			}

			// For a remote sub bursting task the template is expanded on the main server and its
			// separator is used; if that call fails, the raw file name is kept and the error is
			// logged.
			if (result != null) {
				
				String fid = file;
				String seperator = File.separator;
				if(this.getIsSubBurstingTask()&&!getIsLocalSubTask()){					
					try {
						fid = this.getMemberMonitor().getFileNameFromTemplate(result,
								file, catName, rptName, suffix);
						seperator = this.getFileService().getRemoteFileSeparator();
					} catch(RemoteException re){
						ServiceLogger.logError(2600241,
								new Object[] { result, file, re.getMessage() }, 2);
						ServiceLogger.logError(re,3);
					}
				}else{
					fid = FileNameFromTemplate.getFileNameFromTemplate(result,
						file, catName, rptName, suffix);
				}				 

				// Joining avoids a doubled separator; for example "/out/" with "/a.rst" gives
				// "/out/a.rst", and "/out/" with "a.rst" gives the same.
				String baseDir = result;
				if (result.endsWith(seperator)
						&& fid.indexOf(seperator) == 0) {
					result = result + fid.substring(1);
				} else {
					result = result + fid;
				}

				// For local paths the joined file must stay inside the base directory, so a name
				// such as "../x.rst" that leaves it is rejected with 600005 and null.
				if (!(this.getIsSubBurstingTask() && !getIsLocalSubTask())
						&& !isInsideFolder(new File(baseDir), new File(result))) {
					this.setErrorId(true);
					this.appendError(new RptServerException(600005,
							new String[]{result, dir}, null).toString());
					result = null;
				}
			}
		}

		return result;
	}

    /**
     * The no-argument form saves to the version location.
     */
    protected boolean exportToRsd() throws Exception{
		return this.exportToRsd(false);
	}

	/**
	 * Saves the RSD file through reportSetEngine. isToDisk selects the disk file, directory and
	 * name; otherwise the version directory, rsdfV and prefix plus ".rsd" are used. On success the
	 * pair of logical and real paths is added to the file lists; on failure the engine status is
	 * recorded. The format count and export times grow in both cases.
	 */
	protected boolean exportToRsd(boolean isToDisk) throws Exception {
		long start = System.currentTimeMillis();
		boolean isSuc = false;
		boolean isRealDir = this.isRealDir;
		String fFile = this.rsdf;
		String fDir = this.rsdDir;
		String fName = this.rsdName;
		if(!isToDisk){
			fDir = this.verResultDir;
			fFile = this.rsdfV;
			fName = this.prefix + ".rsd";
		}
		// isRealDir is widened for the duration of the save and the saved copy is put back at the
		// end.
		this.isRealDir = (this.isRealDir)||(this.toDiskRsdType == 1);
		try {
			ServiceLogger.logDebug(6600058, new Object[] {
					fFile, _rpt, engineContext }, 6);
			boolean isDirShared = false;
			// The shared-folder lookup applies only to disk output into a logical directory.
			if(isToDisk&&!this.isRealDir){
				isDirShared = getJRTaskManager().getResourceManager()
				.getPathInfo(this.getUid(), fDir).isShared();
			}
			// The third argument is false here and true in the RST saves; the last one asks for
			// PLS handling only for a version save of a PLS result.
			isSuc = reportSetEngine.save(isDirShared,
						 fFile,
						 false,
						 (!isToDisk && this.isPlsResult));
			// A false return clears allSucc; a true one clears allFailure, so getStauts can report
			// a partial result.
			if (!isSuc) { 
				this.brokenAllSucc();
				this.appendError(JSvrResource.getDebug(6600140)+": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
			} else {
				this.brokenAllFailure();
				this.addFiles(fDir + fName, fFile);
			}
			
			ServiceLogger.logEngine(6600059, new Object[] {
					fFile, _rpt, engineContext }, 6);
		} catch (Exception e) {
			// processRemoteException rethrows when the cause is a SocketException, so that case
			// leaves the method without recording the error here.
			if(e instanceof RemoteException){
				this.processRemoteException((RemoteException)e);
			}
			this.appendError(SchdTools.getStackTraceString(e));
		}
		// The format is counted and timed whether or not the save succeeded.
		this.formatCount ++;
		this.exportTime += System.currentTimeMillis() - start;
		this.totalExportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return isSuc;
	}

    /**
     * Both shorter forms delegate: no arguments means version output, and the zip flag defaults to
     * false.
     */
    protected boolean exportToRst() throws Exception{
		return this.exportToRst(false);
	}
    
	protected boolean exportToRst(boolean isToDisk) throws Exception {
		
		return this.exportToRst(isToDisk, false);
	}
	
	/**
	 * Saves the RST file through reportSetEngine with the same disk or version choice and
	 * bookkeeping as exportToRsd. A failure also stores RptServerException 600016 or the caught
	 * exception in lastException, which exportToDisk uses as the detail of the failed entry.
	 */
	protected boolean exportToRst(boolean isToDisk, boolean zipResultFlag) throws Exception {
		long start = System.currentTimeMillis();
		boolean isSuc = false;
		boolean isRealDir = this.isRealDir;
		String fFile = this.rstf;
		String fDir = this.rstDir;
		String fName = this.rstName;
		if(!isToDisk){
			fDir = this.verResultDir;
			fFile = this.rstfV;
			fName = this.prefix + ".rst";
		}
		this.isRealDir = (this.isRealDir)||(this.toDiskRstType == 1);
		try {
			ServiceLogger.logDebug(6600058, new Object[] {
					fFile, _rpt, String.valueOf(zipResultFlag), engineContext }, 6);
			boolean isDirShared = false;
			if(isToDisk&&!this.isRealDir){
				isDirShared = getJRTaskManager().getResourceManager()
				.getPathInfo(this.getUid(), fDir).isShared();
			}
			// true in the third argument marks this save as RST; the shared flag comes from the
			// lookup above.
			isSuc = reportSetEngine.save(isDirShared,
							  fFile,						
						  true,
						  false);
			if (!isSuc) { 
				this.brokenAllSucc();
				this.appendError(JSvrResource.getDebug(6600140)+": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());

				lastException = new RptServerException(
						600016, new String[] {  
								engineContext.getStatus(), engineContext.getReason() },null); 
			} else {
				this.brokenAllFailure();
				this.addFiles(fDir + fName, fFile);
			}
			
			ServiceLogger.logEngine(6600059, new Object[] {
					fFile, _rpt, String.valueOf(zipResultFlag), engineContext }, 6);
		} catch (Exception e) {
			if(e instanceof RemoteException){
				this.processRemoteException((RemoteException)e);
			}
			lastException = e; 
			this.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount ++;
		this.exportTime += System.currentTimeMillis() - start;
		this.totalExportTime += System.currentTimeMillis() - start;
		this.isRealDir = isRealDir;
		return isSuc;
	}
    
    /**
     * Saves the RST file to an explicit directory and name joined as given, for example "/out/"
     * plus "r.rst" gives "/out/r.rst". There is no shared-folder lookup and no isRealDir handling;
     * the failure bookkeeping is the same as in the other RST save.
     */
    protected boolean exportToRst(String fDir, String fFile, boolean zipResultFlag) throws Exception {
		long start = System.currentTimeMillis();
		boolean isSuc = false;
		String fullFile = fDir + fFile;
		boolean isDirShared = false;
		try {
			ServiceLogger.logDebug(6600058, new Object[] {
					fullFile, _rpt, String.valueOf(zipResultFlag), engineContext }, 6);
			isSuc = reportSetEngine.save(isDirShared,
							  fullFile,						
						  true,
						  false);
			if (!isSuc) { 
				this.brokenAllSucc();
				this.appendError(JSvrResource.getDebug(6600140)+": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());

				lastException = new RptServerException(
						600016, new String[] {  
								engineContext.getStatus(), engineContext.getReason() },null); 
			} else {
				this.brokenAllFailure();
				this.addFiles(fDir + fFile, fullFile);
			}
			ServiceLogger.logDebug(6600059, new Object[] {
					fullFile, _rpt, String.valueOf(zipResultFlag), engineContext }, 6);
		} catch (Exception e) {
			if(e instanceof RemoteException){
				this.processRemoteException((RemoteException)e);
			}
			lastException = e; 
			this.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount ++;
		this.exportTime += System.currentTimeMillis() - start;
		this.totalExportTime += System.currentTimeMillis() - start;
		return isSuc;
	}

    /**
     * Loads the engine's page access list. When limits are active, a null page list throws 600002
     * and an empty one 600003, so a run that can show no page fails at load time.
     */
    protected void processPageAcl() throws PageSecurityException,RemoteException{
    	engineContext.getPageAcl();
        if(engineContext.isPageAcl()){
                int limits[] = engineContext.getPages();
                ServiceLogger.logDebug(6600061,
                        limits,6);
                if (limits == null) {
                	throw new PageSecurityException(
						600002);
                }else if (limits.length == 0) {
                	throw new PageSecurityException(
						600003);
                }
        }
    }
    
    

    /**
     * inputFileVec and resultFileVec stay parallel: the logical path and the written path of a
     * file share an index.
     */
    public void addFiles(String input, String result) {
	    inputFileVec.addElement(input);
	    resultFileVec.addElement(result);
	}

    /**
     * Tries to recover after an OutOfMemoryError: stops and exits the engine, then requests
     * garbage collection until at least 1,000,000 bytes are free. The counter allows six
     * one-second sleeps before the check cnt++ > 5 breaks the loop, so the method waits about six
     * seconds at most.
     */
    private void releaseMemory() {

        if (engineContext != null) {
            try {
                engineContext.stopEngineReport();
                engineContext.engineExit();
                ServiceLogger.logEngine(6600062,
                                        engineContext,6);
            } catch (RemoteException e) {
                ServiceLogger.logError(e,3);
            }
        }
        System.gc();
        Runtime rt = Runtime.getRuntime();
        int cnt = 0;
        while(rt.freeMemory()<1000000){

			 try { System.gc();

				if(cnt++>5){

					break;

				}

				Thread.sleep(1000);

			} catch (Exception ex) {
				ServiceLogger.logError(ex,3);
			}

		}

    }
    
    /**
     * Subclasses return false when they cannot produce RST output.
     */
    protected boolean isSupportToRST(){
    	return true;
    }

    protected Vector inputFileVec = new Vector();

    protected Vector resultFileVec = new Vector();

	/**
	 * These exit, stop, email and export callbacks do nothing in this class.
	 */
	public void exit(String manual) {
	}

	public void stopReport(String manual) {
	}

	public void exit() {
	}

    public void sendEmail(boolean read) throws Throwable{
    	
    }

	public void stopReport() 
	{
		
	}

	public void exportRefreshed(int flag) {
		
	}

	public void exportFault(Throwable ex) {

	}
	
    /**
     * Writes the disk and format settings back into the properties from the superclass, creating
     * them if that returned null. Several flags are removed when false rather than written as
     * "false", so a stale "true" from the input does not survive. For example noMarginPdf false
     * removes jrs.no_margin_pdf.
     */
    public Properties toProperties(Properties initht){
    	Properties ht = super.toProperties(initht);
		if (ht == null)
			ht = new Properties();
		// Names and directories are written only when non-null, so blank values dropped in
		// initToDisk stay absent.
		if (rstDir != null)
			ht.put("jrs.rst_dir", rstDir);
		if (rstName != null)
			ht.put("jrs.rst", rstName);
		if (htmDir != null)
			ht.put("jrs.html_dir", htmDir);
		if (htmName != null)
			ht.put("jrs.html", htmName);
		if (pdfDir != null)
			ht.put("jrs.pdf_dir", pdfDir);
		if (pdfName != null)
			ht.put("jrs.pdf", pdfName);
		if (txtDir != null)
			ht.put("jrs.text_dir", txtDir);
		if (txtName != null)
			ht.put("jrs.text", txtName);
		// Text settings are read back from the fields and the text bean so that a later init
		// rebuilds the same configuration.
		ht.put("jrs.is_norm_txt", String.valueOf(isNormalText));
		ht.put("jrs.is_csv",String.valueOf(isCsv));
		ht.put("jrs.is_repeat", String.valueOf(textParameter.isRepeat()));
		ht.put("jrs.is_tab", String.valueOf(isTab));
		if(delimiter != null && delimiter.length() >0){
			ht.put("jrs.delimiter", delimiter);
		}
		ht.put("jrs.is_quotemark", String.valueOf(textParameter.isUseQuoteMark()));
		ht.put("jrs.hasHeadFoot", String.valueOf(textParameter.isHasHeadFoot()));
		ht.put("jrs.txt_windows", String.valueOf(textParameter.isForWinExport()));
		ht.put("jrs.txt_compress", String.valueOf(textParameter.isCompress()));
		ht.put("jrs.text_resolution", String.valueOf(textParameter.getResolution()));
		if (xlsDir != null)
			ht.put("jrs.excel_dir", xlsDir);
		if (xlsName != null)
			ht.put("jrs.excel", xlsName);
		ht.put("jrs.is_wordwrap", String.valueOf(excelParameter.getWordWrapType()));
		ht.put("jrs.excel2000", String.valueOf(excelParameter.isBiff8()));
		ht.put("jrs.has_shapes", String.valueOf(hasShapes));
		if (psDir != null)
			ht.put("jrs.ps_dir", psDir);
		if (psName != null)
			ht.put("jrs.ps", psName);
		if (rtfDir != null)
			ht.put("jrs.rtf_dir", rtfDir);
		if (rtfName != null)
			ht.put("jrs.rtf", rtfName);
		if (xmlDir != null)
			ht.put("jrs.xml_dir", xmlDir);
		if (xmlName != null)
			ht.put("jrs.xml", xmlName);
		
		ht.put("jrs.zip_result", String.valueOf(zipResult));
		ht.put("jrs.rsd_zip_result", String.valueOf(rsdZipResult)); //for RSD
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
		// The relative font key receives the negation of the absolute font flag, which matches
		// what initHtmlParameter read.
		ht.put("jrs.relative_font_size",String.valueOf(!htmlParameter.isAbsoluteFontSize()));
		ht.put("jrs.web_browser", String.valueOf(htmlParameter.getBrowserType()));
		ht.put("jrs.text_overflow", String.valueOf(htmlParameter.getOverflowType()));
		ht.put("jrs.html_resolution", String.valueOf(htmlParameter.getResolution()));
		// Each of these no-margin and mode flags follows the remove-when-false rule.
		if(htmlParameter.isNoMargin())
			ht.put("jrs.no_margin_html", "true");
		else
			ht.remove("jrs.no_margin_html");
		if(isDhtml )
			ht.put("jrs.is_dhtml", "true");
		else
			ht.remove("jrs.is_dhtml");
		if(noMarginPdf )
			ht.put("jrs.no_margin_pdf", "true");
		else
			ht.remove("jrs.no_margin_pdf");
		if(printModePdf )
			ht.put("jrs.print_mode_pdf", "true");
		else
			ht.remove("jrs.print_mode_pdf");
		// A ratio of 0 or below is written as "-1".
		if(compressImagePdf> 0)
			ht.put("jrs.compress_image_pdf", String.valueOf(compressImagePdf));
		else 
			ht.put("jrs.compress_image_pdf", "-1");
		if(pdfPassword != null)
			ht.put("jrs.password_pdf", pdfPassword);
		if(gifTransparent)
			ht.put("jrs.gif_transparent_pdf", "true");
		else
			ht.remove("jrs.gif_transparent_pdf");
		if(psParameter.isNoMargin())
			ht.put("jrs.no_margin_ps", "true");
		else
			ht.remove("jrs.no_margin_ps");
		if(rtfParameter.isNoMargin())
			ht.put("jrs.no_margin_rtf", "true");
		else
			ht.remove("jrs.no_margin_rtf");
		// for text
		if (charWidth > 0) {
			// Character sizes are written only when positive; -1 or 0 removes the key, matching
			// the -1 default in initTextParameter.
			ht.put("jrs.udchar_width", String.valueOf(charWidth));
		}else{
			ht.remove("jrs.udchar_width");
		}
		
		if (charHeight > 0) {
			ht.put("jrs.udchar_height", String.valueOf(charHeight));
		}else{
			ht.remove("jrs.udchar_height");
		}
		// The schema file key is written only when the XML bean holds one.
		ht.put("jrs.is_only_data", String.valueOf(xmlParameter.isOnlyData()));
		if(xmlParameter.getSchemaFile() != null)
			ht.put("jrs.xsdfile", xmlParameter.getSchemaFile());
		return ht;
    }
    
	/**
	 * A multi-line dump of the settings read by init; it reads the parameter beans, so it needs
	 * initToDisk to have created them.
	 */
	public String toString() {

		String msg = super.toString() + "\r\nrstDir="
				+ rstDir + " rstName=" + rstName + " zipResult=" + zipResult
				+ "\r\nhtmDir=" + htmDir + " htmName=" + htmName
				+ " isMultipleFiles=" + htmlParameter.IsExportToMultiFiles()
				+ " isAppletChart=" + htmlParameter.isExportAppletChart()
				+ " hasHyperlink=" + htmlParameter.hasHyperlink()
				+ " hasPageNumber=" + htmlParameter.hasPageNumber()
				+ " drilldown="+htmlParameter.isIncludeDrillDownFile()
				+ " useTable=" + useTable + " relativeFontSize=" + !htmlParameter.isAbsoluteFontSize() + " browser=" + htmlParameter.getBrowserType()
				+ " overflow=" + htmlParameter.getOverflowType() + " noMarginHtml="+htmlParameter.isNoMargin() + " htmResolution="+htmlParameter.getResolution()+ " isDhtml="+ isDhtml
				+"\r\npdfDir="
				+ pdfDir + " pdfName=" + pdfName + " noMarginPdf="+noMarginPdf + " printModePdf="+printModePdf + " compressImagePdf=" + compressImagePdf + " gifTransparent=" + gifTransparent
				+ "\r\ntxtDir=" + txtDir + " txtName=" + txtName
				+ " isNormalText=" + isNormalText + " isCsv=" + isCsv + " isRepeat=" + textParameter.isRepeat()+ " delimiter="+textParameter.getDelimiter() 
				+ " tab delimited="+ isTab + " bTxtCompress= " + textParameter.isCompress() + " resolution= " + textParameter.getResolution()
				+ " isQuoteMark=" + textParameter.isUseQuoteMark() + " hasHeadFoot=" + textParameter.isHasHeadFoot() + " forWindows=" + textParameter.isForWinExport()
				+ " charWidth="+charWidth + " charHeight="+charHeight 
				+ "\r\nxlsDir=" + xlsDir + " xlsName=" + xlsName + " WordWrap=" + excelParameter.getWordWrapType() + " excel2000="+excelParameter.isBiff8()+ " hasShapes="+hasShapes
				+ "\r\npsDir=" + psDir + " psName=" + psName+ " noMarginPs="+psParameter.isNoMargin()
				+ "\r\nrtfDir=" + rtfDir + " rtfName=" + rtfName + " noMarginRtf="+rtfParameter.isNoMargin()
				+ "\r\nxmlDir=" + xmlDir + " xmlName=" + xmlName +" isOnlyData="+xmlParameter.isOnlyData() + " xsdFile="+xmlParameter.getSchemaFile()
				+ " rsdZipResult=" + rsdZipResult 
				+ "\r\nisRealPath=" + this.isRealDir;

		return msg;
	}
	
	/**
	 * Only socket failures are rethrown; the callers record other remote errors as task errors and
	 * carry on.
	 */
	public void processRemoteException(RemoteException e) throws Exception{
		Throwable detail = e.detail;
		if ((detail instanceof SocketException)) {
			throw e;
		}
	}
	
	/**
	 * Maps a logical directory under the server resource root and creates it if missing. Slashes
	 * become the platform separator and a trailing separator is dropped. A result outside the root
	 * gives null.
	 */
	private String resolveResourcePath(String reprotDir){

		String path = reprotDir;
		String root = ServerEnv.getResourceRoot();

		// Example: root "/srv/res/" and dir "/out/q1/" give "/srv/res/out/q1".
		if (root.endsWith(File.separator)) {
			root = root.substring(0, root.length() - 1);
		}

		String mappedPath = root
				+ path.replace('/',File.separator.charAt(0));

		if (mappedPath.endsWith(File.separator)) {
			mappedPath = mappedPath.substring(0, mappedPath.length() - 1);
		}

		File file = new File(mappedPath);

		// An empty root is checked against the file system root.
		File rootFile = new File(root.length() == 0 ? File.separator : root);
		if (!isInsideFolder(rootFile, file)) {
			return null;
		}

		// The directory is created only after the containment check has passed.
		if (!file.exists()) {
			file.mkdirs();
		}

		return mappedPath;

	}

	/**
	 * Compares canonical paths with a separator added to both. For example base "/data/out" and
	 * target "/data/outside" give "/data/out/" against "/data/outside/", so the result is false,
	 * while the base itself or any child gives true. An IOException also gives false.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String targetPath = target.getCanonicalPath() + File.separator;
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	public String getToDiskFiles(){
		return this.toDiskFiles;
	}

    /**
     * True only when delimited text is the sole disk format; for example text plus PDF gives
     * false.
     */
    protected boolean getOnlyExportToCSV() {
		boolean textOnly = (this.isToDiskTxt)
		&& (!this.isNormalText)
		&& (!this.isToDiskHtml)
		&& (!this.isToDiskPdf)
		&& (!this.isToDiskPs)
		&& (!this.isToDiskRsd)
		&& (!this.isToDiskRst)
		&& (!this.isToDiskRtf)
		&& (!this.isToDiskXls)
		&& (!this.isToDiskXml);
		return textOnly;
    }
    
    /**
     * Passes the CSV-only check to the engine during initEngine.
     */
    protected void setAllowFFP() throws Exception {
    	engineContext.setAllowFFP(getOnlyExportToCSV());
    }
    
	/**
	 * Free-form text built by addProperties, with each entry after a CRLF; the method is
	 * synchronized so that concurrent appends are not lost.
	 */
	protected String properties = "";

	/**
	 * Holds a folder and a name from CSUtil.getLogicalFolderAndName for archive locations 1 and 2,
	 * and is filled from bursting info in saveVersion.
	 */
	private String[] archiveFolderAndName = { null, null };
	/**
	 * 0 archives under the report, 1 under the user's destination, 2 under a public destination
	 * with permission values.
	 */
	protected int archiveLocation = 0;

	protected String	archiveNewVer	= null;

	protected String maxVersion = null;
	protected String verResultDir = null;
	protected boolean enableArchivePolicy = false;

	protected Hashtable[] permissionValues = null;
	protected String userSpecifyPath = null;
	protected String hisPath = "";

	protected String reportDir = "";
	protected String resultFolder = "";

	public String getProperties() {
		return this.properties;
	}

	public synchronized void addProperties(String proprerty) {
		this.properties += "\r\n" + proprerty;
	}

    
	/**
	 * Reads where version results go. verResultDir is the archive path up to its last separator,
	 * and resultFolder is the remaining segment. The returned parentDir adds a new temp prefix to
	 * that segment. Checked sheets each get their own prefix. For example archive path "/h/u/abc"
	 * gives verResultDir "/h/u" and resultFolder "/abc".
	 */
	protected String setArchivePolicy(Properties initht) {
		reportDir = this.getJRTaskManager().getResourceManager().getHistDir();
		archiveLocation = CSUtil.parseInt(
					(String) initht.get("jrs.archive_location"), 0);

		// Public destinations also bring the permission tables that saveVersion stores in the
		// profile.
		if (this.archiveLocation == 1) { // my destination
			archiveFolderAndName = CSUtil.getLogicalFolderAndName((String) initht
							.get("jrs.archive_my_destination"));
		} else if (this.archiveLocation == 2) { // public destination
			archiveFolderAndName = CSUtil.getLogicalFolderAndName((String) initht
							.get("jrs.archive_public_destination"));
			permissionValues = (Hashtable[]) (Hashtable[]) initht
					.get("jrs.permission_values");
		}

		// Read into userSpecifyPath only; the result paths below come from the archive path.
		userSpecifyPath = (String) initht.get("jrs.result_loca"); 
		String verResultRsdDir = null;
		
		// hisPath keeps the full archive path, while the two parts below feed verResultDir and the
		// prefixes.
		String orignalPath = this.getJRTaskManager().getResourceManager().getArchivePath(getUid());
		hisPath = orignalPath;
    	int lastIndex = orignalPath.lastIndexOf(File.separator);

		verResultDir = orignalPath.substring(0, lastIndex);
		String primitivePath = orignalPath.substring(lastIndex);
		
		// One prefix serves the report-level result; each checked sheet gets a separate one in the
		// loop below.
		String filePrefix = SchdTools.getTempFilePrefix();
		String parentDir = "";
		
		verResultRsdDir = primitivePath;
		
		if(primitivePath.endsWith(File.separator)){
			parentDir =  primitivePath+filePrefix;
		}else{
			parentDir =  primitivePath+File.separator+filePrefix;
		}
		
		if(this.hasCheckedSheets) {
        	Enumeration er = runningRptSheets.getAllReportSheets();
			if (er != null) {
				while (er.hasMoreElements()) {
					
					String reportSheet = (String) er.nextElement();
					String subParentDir = "";
					String subFilePrefix = SchdTools.getTempFilePrefix();
					if(primitivePath.endsWith(File.separator)){ 
						subParentDir =  primitivePath+subFilePrefix;
					}else{
						subParentDir =  primitivePath+File.separator+subFilePrefix;
					}
					runningRptSheets.addPrefix(reportSheet, subParentDir);
				}
			}
		}
		
		/*
		 * get attributes of depth control
		 */
		enableArchivePolicy  = CSUtil.getBoolean ((String)initht.get("jrs.enable_archive_policy"), false);
		// maxVersion is read only when archiving a new version is on, or when the key is absent,
		// since getBoolean defaults to true here.
		if(CSUtil.getBoolean ((String)initht.get("jrs.enable_archive_policy"), false)){
			archiveNewVer	= (String)initht.get("jrs.archive_new_version");
			if(CSUtil.getBoolean(archiveNewVer, true)){
				maxVersion = (String)initht.get("jrs.maxversion");
			}
		}
		// resultFolder is the folder segment without a prefix; deleteResultFiles joins it with
		// verResultDir to find the files to remove.
		this.resultFolder = verResultRsdDir;
		return parentDir;

	}

	/**
	 * The version settings below are filled by initToVersion and setArchivePolicy and used by
	 * saveToVersion and saveVersion.
	 */
	protected JRResultFiles	resultFiles	= null;
	protected String	verName	= null;
	protected int expireDays	= -1;
	private Date expireTime		= null;
	/**
	 * Passed as jrs.auto_delete_method when an expiry date is set; 1 unless jrs.auto_delete_method
	 * gives another value.
	 */
	protected int expireationMethod = 1;

	protected int verId				= -1;

	private int			versionLaunchType		= 0;
	private String		paramFileName			= "";

	/**
	 * When set, or when the task was stopped, saveToVersion deletes the prepared files instead of
	 * recording a version.
	 */
	protected boolean	hasErrorToVersion		= false;
	protected boolean	hasToVersion			= false;
	public boolean		isToEmail			= false;
	protected boolean	isToPrint				= false;
	public boolean		isToVersion				= false;
	protected boolean	isToFax				= false;

    /**
     * Per-format version flags; RST and RSD also decide whether saveVersion writes the result keys
     * with PLS and security bits.
     */
    protected boolean isToVersionRst = false, isToVersionRsd = false;

	protected boolean isToVersionHtml = false;

	protected boolean isToVersionXml = false;

	protected boolean isToVersionPdf = false;
	
	protected boolean isToVersionPs = false;

	protected boolean isToVersionTxt = false;

	protected boolean isToVersionXls = false;

	protected boolean isToVersionRtf = false;

	protected boolean isToVersionTiff = false;

	protected boolean isToVersionSvg = false;

	/**
	 * Stores the launch type from the schedule properties (0 when absent) and the parameter file's
	 * base name, which deleteResultFiles needs; errors are only logged.
	 */
	private void initVersionInfo() {

		try {
			Properties htaskPro = this.serverInfo.getScheduleProperties();
			int launch = 0;
			if (htaskPro != null) {
				launch = CSUtil.parseInt((String) htaskPro.get("jrs.launch_type"),
						0);
			}
			this.versionLaunchType = launch;
			// The base name is the part after the last separator, for example "h/p1.param" gives
			// "p1.param".
			String paramFileName = getParamFile();
			if (paramFileName != null) {
				paramFileName = paramFileName
						.substring(paramFileName.lastIndexOf(File.separator) + 1);
			}

			this.paramFileName = paramFileName;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	 /**
	 * Deletes the files exported for a discarded version, and the parameter
	 * file for launch types 0 and 1.
	 */
	private void deleteResultFiles(String parentDir, String resultDir,
			String paramFileName, int launchType) {
		// The result directory is parentDir plus resultDir joined with one separator; for example
		// "/h/u" and "/abc" give "/h/u/abc".
		try {
			String absDir = parentDir;
			if (!absDir.endsWith(File.separator)) {
				absDir = absDir + File.separator;
			}
			if (resultDir.startsWith(File.separator)) {
				absDir += resultDir.substring(1);
			} else {
				absDir += resultDir;
			}
			File rd = new File(absDir);

			// Only entries directly inside the directory are deleted, then the directory itself;
			// each delete result is ignored.
			if (rd.exists() && rd.isDirectory()) {
				absDir += (File.separator);
				String[] files = rd.list();
				if (files != null && files.length > 0) {
					for (int deletei = 0; deletei < files.length; deletei++) {
						String filei = absDir + files[deletei];
						File deletefile = new File(filei);
						deletefile.delete();
					}
					rd.delete();
				} else {
					rd.delete();
				}
			}

			// The parameter file is removed only for launch types 0 and 1 and only when its name
			// ends with ".param".
			if ((launchType == 0 || launchType == 1) && paramFileName != null) {
				paramFileName = parentDir + File.separator + paramFileName;
				if (paramFileName.endsWith(".param")) {
					File paramFile = new File(paramFileName);
					if (paramFile.exists()) {
						paramFile.delete();
					}
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	 /**
	  * -1 by default; saveVersion sets an expiry date only for positive values.
	  */
	 public int getExpireDays() {
		 
		 return this.expireDays;
	 }
	 
	 public int getExpireationMethod() {
		 
		 return this.expireationMethod;
	 }
	 
	 /**
	  * Stored for callers; saveVersion computes its own expiry from expireDays.
	  */
	 public void setExpireTime(Date expre){
		 this.expireTime = expre;
	 }
	 
	 public Date getExpireTime(){
		 return this.expireTime;
	 }
	public String getVersionName(){
		return this.verName;
	}
	
	public int getVersionID() {
		return this.verId;
	}

	/**
	 * Records the version when version publishing is on. A task that had errors or was stopped has
	 * its prepared files deleted and no version written, and a failure while saving also deletes
	 * the files.
	 */
	protected void saveToVersion() {
		if (!hasToVersion)
			return;

		setStatus("Save to Version");
		initVersionInfo();
		// initVersionInfo must run first because deleteResultFiles needs the launch type and
		// parameter file name.
		if (this.hasErrorToVersion || this.hasStopped) {
			deleteResultFiles(this.verResultDir, this.resultFolder, this.paramFileName, this.versionLaunchType); 
			return;
		}

		// saveVersion catches its own errors, so this catch handles only what escapes it.
		try {
			String paramFileName = getParamFile();
			if (paramFileName != null) {
				paramFileName = paramFileName
						.substring(paramFileName.lastIndexOf(File.separator) + 1);
			}
			saveVersionFiles();

		} catch (Exception e) {
			ServiceLogger.logError(e);
			deleteResultFiles(this.verResultDir, this.resultFolder, this.paramFileName, this.versionLaunchType);
		}
		

	}

	/**
	 * The non-bursting form passes null bursting info and display name.
	 */
	private void saveVersionFiles() {
		this.saveVersion(null,null);
	}
	/**
	 * Builds the version profile and adds it to the resource tree. It sets the report and catalog,
	 * the result paths with PLS and security bits, per-sheet entries, expiry, versions, launch
	 * type, task id and archive policy. The node goes under the report for location 0, or under a
	 * folder that checkResultFolder ensures exists. A bursting call takes its directory, owner and
	 * folder from burstingVersionInfo. Any failure records the message and deletes the result
	 * files.
	 */
	void saveVersion(BurstingVersionInfo burstingVersionInfo, String displayName) {	
		
		// None holds the expiry date; for expireDays 7 it is the current time plus seven calendar
		// days, and it stays null when expireDays is 0 or below.
		Date None = null;
		int expireDays = this.getExpireDays();
		// Positive days only; 0 or -1 means the version does not expire.
		if (expireDays > 0) {
			GregorianCalendar c = new GregorianCalendar();
			c.add(GregorianCalendar.DATE, expireDays);
			None = c.getTime();
		}
		String result = null;

		Properties profile = new Properties();
	
		String uid = this.getUid();
		String rptPath = this.getReport();
		
		try {
			profile.put("jrs.node_type", String.valueOf(1));
			profile.put("jrs.node_desc", "");
			if (this.getCatalog() != null) {
				profile.put("jrs.catalog", this.getCatalog());
			}
			profile.put("jrs.report", this.getReport());
			if (this.getParamFile() != null) {
				String paramFile = this.getParamFile(); 
				profile
						.put("jrs.param_file", this.getJRTaskManager().getResourceManager().getFileWithoutHistDir(paramFile));
			}
			String dir = "";
			// The non-bursting result path is verResultDir plus the shared prefix, or the prefix
			// alone when verResultDir is null, mapped to an archive path.
			if (!this.getIsSubBurstingTask()) {
				if (this.verResultDir == null) {
					if (this.resultFiles.getSharedPrefix() != null) {
						dir = this.resultFiles.getSharedPrefix();
					}
				} else {
					if (this.resultFiles.getSharedPrefix() != null) {
						dir = this.verResultDir + this.resultFiles.getSharedPrefix();
					}
				}
				// The PLS and security constraint bit sets are stored next to each result key so
				// that readers know which formats have them.
				long plsHasvalue = this.resultFiles.getPlsResultBits();
				long secConstraintFmts = this.resultFiles.getSecConstraintBits();
				result = this.getJRTaskManager().getResourceManager().getArchiveRstByRealPath(dir,uid);
				
				if (this.isToVersionRst) {
					profile.put("jrs.rst_result", result);
					profile.put("jrs.pls_result_fmts$jrs.rst_result", String.valueOf(plsHasvalue));
					profile.put("jrs.sec_constraint_fmts$jrs.rst_result", String.valueOf(secConstraintFmts));
				}

				if (this.isToVersionRsd) {
					profile.put("jrs.rsd_result", result);
					profile.put("jrs.pls_result_fmts$jrs.rsd_result", String.valueOf(plsHasvalue));
					profile.put("jrs.sec_constraint_fmts$jrs.rsd_result", String.valueOf(secConstraintFmts));
				}	
				// Sheets are numbered in enumeration order, and index 0 also writes
				// jrs.result_type.
				Enumeration em = runningRptSheets.getAllReportSheets();
				int index = 0;
				while(em!= null && em.hasMoreElements()){
				    String reportSheet = (String)em.nextElement();
					addSheetInfo(profile, reportSheet, runningRptSheets.getJRResultFiles(reportSheet), uid,index);
					index ++;
				}
			}else{
				// A bursting version uses the directory and result files in burstingVersionInfo,
				// and the sheet entry uses the display name passed in.
				dir = burstingVersionInfo.getDir();
				
				JRResultFiles currentResultFiles = burstingVersionInfo.Z();
				addSheetDetails(profile, displayName, dir, currentResultFiles, burstingVersionInfo.getUser()==null?uid:burstingVersionInfo.getUser(), 0);

				result = dir+ currentResultFiles.getSharedPrefix() ;
			}
			// jrs.result holds the archive path for a plain task and the joined directory and
			// prefix for a bursting one.
			profile.put("jrs.result", result);
			
			// The expiry date is stored as a Date object together with the auto-delete method.
			if (None != null) {
				profile.put("jrs.expired_time", None);
				profile.put("jrs.auto_delete_method", String.valueOf(this.getExpireationMethod()));
			}
			profile.put("jrs.cat_version", String
					.valueOf(catVerNum));
			profile.put("jrs.rpt_version", String
					.valueOf(rptVerNum));
			profile
					.put("jrs.launch_type", String.valueOf(launchType));
			profile.put("jrs.task_id", this.getId());
			// Archive policy values are written only when they were read in setArchivePolicy.
			profile.put("jrs.enable_archive_policy", String.valueOf(enableArchivePolicy));
			if(enableArchivePolicy){
				if(this.archiveNewVer != null)
					profile.put("jrs.archive_new_version", this.archiveNewVer);
				if(this.maxVersion != null)
					profile.put("jrs.maxversion", this.maxVersion);
			}
			if (this.permissionValues != null) {
				profile.put("jrs.permission_values", this.permissionValues);
			}
			// A public destination with no folder or an empty folder is placed at the root "/".
			if(!this.getIsSubBurstingTask()){
				if (this.archiveLocation == 2) {
					if (archiveFolderAndName[0] == null)
						archiveFolderAndName[0] = "/";
					else if (archiveFolderAndName[0].length() == 0)
						archiveFolderAndName[0] = "/";
				}
			}else{
				// For bursting, no owner means a public destination under the task user, and a
				// named owner means that user's folder. For example owner u1 and folder "/sales/"
				// give "/USERFOLDERPATH/u1/sales" with the default result name, since a trailing
				// "/" is trimmed.
				String folder = burstingVersionInfo.getResultPath();
				// The local uid is replaced, so the profile is added under the owner instead of
				// the task user.
				if(burstingVersionInfo.getUser()==null){
					uid = this.getUid();
					archiveLocation = 2;
				}else{
					uid = burstingVersionInfo.getUser();
					folder = "/USERFOLDERPATH/"+uid+folder;
					archiveLocation = 1;
				}
				// A folder with a trailing "/" uses the default result name; otherwise the last
				// path segment becomes the name.
				if(folder.endsWith("/")){
					archiveFolderAndName[0] =  folder.substring(0,folder.length()-1);
					archiveFolderAndName[1] = burstingVersionInfo.getDefaultResultName();
				}else{
					archiveFolderAndName = CSUtil.getLogicalFolderAndName(
							folder);
				}
			}
	
			// The history directory is stored as the archive destination for every version.
			profile.put("jrs.archive_specified_destination",this.getJRTaskManager().getResourceManager().getHistDir());
			if(!this.getIsSubBurstingTask()){
				profile.put("jrs.result_report_amount",String.valueOf(this.resultFiles.getAnalysisReportAmount()));
			}
			// Location 0 names the node after the real report file and adds the result under the
			// report; verId is -1 if the id cannot be parsed.
			if (this.archiveLocation == 0) {
				profile.put(
						"jrs.node_name",
						(new File(this.getRealRpt())).getName());
				
				verId = CSUtil.parseInt(this.getJRTaskManager()
						.getResourceManager()
						.addResultInReport(uid, rptPath, profile)
						.getVersionID(), -1);
			} else {
				// Other locations name the node from archiveFolderAndName and make sure the target
				// folder exists before adding it.
				profile.put("jrs.node_name", archiveFolderAndName[1]);
				this.checkResultFolder(archiveFolderAndName[0], uid);
				verId = CSUtil.parseInt(this.getJRTaskManager().getResourceManager().addResource(
						uid, 
						archiveFolderAndName[0],
						profile).getVersionID(), -1);
			}
		} catch (Exception easy) {
			// The message is recorded on the task and the prepared result files are removed, so no
			// files are left without a version.
			this.appendError(easy.getMessage());
			deleteResultFiles(this.verResultDir, this.resultFolder, this.paramFileName, this.versionLaunchType);
			ServiceLogger.logError(easy);
		}
	}

    /**
     * Makes sure a logical folder exists for the user. An RptServerException caused by
     * UnknownResource counts as missing and creates the folder path; other causes are rethrown. An
     * existing node that is not a folder throws 620009.
     */
    protected void checkResultFolder(String logicPath, String userID) throws RptServerException, NoPrivilegeException, NodeExistsException, UnknownResource {
        ResourceManager resourceManager = this.getJRTaskManager().getResourceManager();
		PathInfo info = null;
        try {
            info = resourceManager.getPathInfo(userID, logicPath);
        } catch (RptServerException e) {
            if (!(e.getCause() instanceof UnknownResource))
				throw e;
        }
        if (info == null) {
            createFolderPath(logicPath, userID);
        } else if (!info.isDir()) {
            throw new RptServerException(620009, new Object[]{logicPath}, null);
        }
    }

    /**
     * Creates a logical folder, creating missing parents first. When creation fails with
     * UnknownResource, the method recurses on the parent folder and then retries the child; at the
     * root "/" the error is rethrown since there is no parent left.
     */
    private void createFolderPath(String logicPath, String userID) throws NoPrivilegeException, NodeExistsException, UnknownResource {
        ResourceManager resourceManager = this.getJRTaskManager().getResourceManager();
        String[] folderAndName = CSUtil.getLogicalFolderAndName(logicPath);
        // An empty parent from the split is treated as the root "/".
        if (folderAndName[0].length() == 0)
            folderAndName[0] = "/";
        Properties temp = new Properties();
        temp.put("jrs.node_name", folderAndName[1]);
        try {
            resourceManager.createFolder(userID, folderAndName[0], folderAndName[1], new Properties(), null);
        } catch (UnknownResource err) {
			if (folderAndName[0].equals("/"))
				throw err;
			createFolderPath(folderAndName[0], userID);
            resourceManager.createFolder(userID, folderAndName[0], folderAndName[1], new Properties(), null);
        }
    }

	/**
	 * Sheet info for a plain version uses verResultDir as its base, because null is passed as dir.
	 */
	private void addSheetInfo(Properties profile, String reportSheet, JRResultFiles jrResultFiles, String uid, int index) {
		addSheetDetails(profile, reportSheet, null, jrResultFiles, uid, index);
	}
	
	/**
	 * Puts the archive path, display name and format flags of a report sheet into the version profile.
	 */
	private void addSheetDetails(Properties profile, String reportSheet, String dir, JRResultFiles jrResultFiles, String uid, int index) {
		// A supplied dir wins, otherwise verResultDir; the given result files win, otherwise the
		// task's resultFiles. A null base leaves the shared prefix on its own.
		String operDir = null, dirTemp = null;
		if (dir != null) {
			operDir = dir;
		} else {
			operDir = this.verResultDir;
		}
		if (jrResultFiles != null) {
			dirTemp = operDir == null ? jrResultFiles.getSharedPrefix()
					: operDir + jrResultFiles.getSharedPrefix();
		} else {
			dirTemp = operDir == null ? this.resultFiles.getSharedPrefix()
					: operDir + this.resultFiles.getSharedPrefix();
		}
		// The sheet's archive path is stored under the sheet name, along with a display name key
		// and per-sheet PLS and security bits.
		String temp1 = getJRTaskManager().getResourceManager().getArchiveRstByRealPath(dirTemp,uid);
		profile.put("jrs.report_sheet$" + reportSheet, "true");
		profile.put("SheetDisplayName:$"+reportSheet,runningRptSheets.getReportSheetDisplayName(reportSheet) );
		profile.put(reportSheet, temp1);
		profile.put("jrs.pls_result_fmts$"+reportSheet, String.valueOf((jrResultFiles != null ? jrResultFiles : this.resultFiles).getPlsResultBits()));
		profile.put("jrs.sec_constraint_fmts$"+reportSheet, String.valueOf((jrResultFiles != null ? jrResultFiles : this.resultFiles).getSecConstraintBits()));
		// Only the first sheet writes the result format type for the whole version.
		if (index ==0) {
			if (jrResultFiles != null) {
				profile.put("jrs.result_type", String
						.valueOf(jrResultFiles.getResultFormats()));
			} else {
				profile.put("jrs.result_type", String
						.valueOf(this.resultFiles.getResultFormats()));
			}

		}
	}	
	
    /**
     * Builds the display text of publish types in a fixed order (email, disk, version, print,
     * fax), separated by ", ", from resource strings; for example email and print give the email
     * label, ", ", then the print label.
     */
    public void setPublishType() {
        String disPlayTypes = "";

        if (isToEmail) {
            disPlayTypes += JSvrResource.getDebug(6600142);
        }

        if (isToDisk) {
            if (!disPlayTypes.equals(""))
                disPlayTypes += ", ";
            disPlayTypes += JSvrResource.getDebug(6600143);
        }
        if (isToVersion) {
            if (!disPlayTypes.equals(""))
                disPlayTypes += ", ";
            disPlayTypes += JSvrResource.getDebug(6600144);
        }
        if (isToPrint) {
            if (!disPlayTypes.equals(""))
                disPlayTypes += ", ";
            disPlayTypes += JSvrResource.getDebug(6600145);
        }
        if(isToFax){
        	if (!disPlayTypes.equals(""))
                disPlayTypes += ", ";
            disPlayTypes += JSvrResource.getDebug(6600149);
        }
        this.publishType = disPlayTypes;
    }
    
    /**
     * Reads expiry days (default -1), auto-delete method (default 1) and the version name.
     */
    protected void initToVersion(Properties initht) throws Exception {
		this.expireDays	= SchdTools.getIntValueOfKey(initht, "jrs.expire_days", -1);
		this.expireationMethod	= SchdTools.getIntValueOfKey(initht, "jrs.auto_delete_method", 1);
		this.verName	= (String)initht.get("jrs.version_name");

    }

    /**
     * Reads fax settings when jrs.to_fax is true. Quality "jrs.to_fax_quality_normal" gives 1,
     * "jrs.to_fax_quality_fast" gives 2, and anything else keeps 0. Cover fields are read only
     * when the cover is included, which is the default. An export advisor item with 4 and 11 and
     * the fax precision is registered.
     */
    protected void initToFax(Properties initht) {
    	this.isToFax = CSUtil.getBoolean
		((((String) initht.get("jrs.to_fax"))), false);
    	if(this.isToFax){
    		// The quality string is trimmed before comparison, so surrounding spaces still match.
    		String strQuality=((String)initht.get("jrs.to_fax_quality"));
    		if (strQuality!=null){
    			if(strQuality.trim().equals("jrs.to_fax_quality_normal"))
    				faxQuality=1;
    			else
    				if(strQuality.trim().equals("jrs.to_fax_quality_fast"))
    					faxQuality=2;
    		}	
    		this.toFaxNum = (String) initht.get("jrs.to_fax_to_fax_number");
    		
    		// A missing key means the cover page is included.
    		isFaxIncludeCover=CSUtil.getBoolean((String)
    				(((String) initht.get("jrs.to_fax_is_inclue_cover"))), true);
    		if(isFaxIncludeCover){
    			this.faxTo = (String) initht.get("jrs.to_fax_to");
    			this.faxFrom = (String) initht.get("jrs.to_fax_from");
	        
    			this.faxDate = (String) initht.get("jrs.to_fax_date");
		        this.faxSubject = (String) initht.get("jrs.to_fax_subject");
		        this.faxComments = (String) initht.get("jrs.to_fax_comments");
		        this.faxFromCompanyName = (String) initht.get("jrs.to_fax_from_company_name");
		        this.faxFromPhone = (String) initht.get("jrs.to_fax_from_phone");
		        this.faxIsUrgent = CSUtil.getBoolean(
		        		(String) (initht.get("jrs.to_fax_urgent")), false);
		        this.faxIsForReview = CSUtil.getBoolean(
		        		(String) (initht.get("jrs.to_fax_for_review")), false);
		        this.faxNeedComment = CSUtil.getBoolean(
		        		(String) (initht.get("jrs.to_fax_please_comment")), false);
		        this.faxNeedReply = CSUtil.getBoolean(
		        		(String) (initht.get("jrs.to_fax_please_reply")), false);
    		}
    		// Registered only when faxing is on, inside the outer if.
    		exportAdvisor.addExportItem(4 , 11).setPrecision(getPrecision(11 ,initht.getProperty("jrs.fax_precision")));
    		}
    	
	}

	/**
	 * Drops references to the last exception and the publish records after the superclass
	 * finalizer runs.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		lastException = null;
		publishRecords = null;
	}

	/**
	 * Builds a "key=value" script of disk settings in a fixed order, one line per setting ended
	 * with CSUtil.LINE. jrs.to_disk is computed as the OR of the eight format flags, so only
	 * jrs.to_pdf true gives "jrs.to_disk=true". Each related key is written by CSUtil.appendScript
	 * with that combined flag, and any other key starting with jrs.to_disk or jrs.disk is passed
	 * to it as well.
	 */
	protected static String getSortedToDiskScript(Hashtable ht, boolean option) {
		Vector lines = new Vector();
		// The stored jrs.to_disk value is read and discarded; the script uses the combined flag
		// from the format keys.
		CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_disk", option), false);
		boolean toRst = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_rst", option), false);
		boolean toHtml = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_html", option), false);
		boolean toXml = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_xml", option), false);
		boolean toText = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_text", option), false);
		boolean toPdf = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_pdf", option), false);
		boolean toExcel = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_excel", option), false);
		boolean toPs = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_ps", option), false);
		boolean toRtf = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_rtf", option), false);
		// The bitwise OR evaluates all eight booleans, which changes nothing here since they are
		// already computed.
		boolean toDisk = toRst | toHtml | toXml | toText | toPdf | toExcel | toPs | toRtf;
		lines.add("jrs.to_disk=" + toDisk);
		lines.add("jrs.to_rst=" + toRst);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_rst_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.rst_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.rst", toDisk, option);
		lines.add("jrs.to_html=" + toHtml);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_html_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.html_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.html", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.no_margin_html", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_multi_files", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.embedded_css", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.has_hyperlink", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.has_page_number", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.relative_font_size", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.drilldown", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.use_section508_output", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.use_html_table", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.use_scope", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.use_table", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_applet_chart", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.html_resolution", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.web_browser", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.text_overflow", toDisk, option);
		lines.add("jrs.to_pdf=" + toPdf);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_pdf_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.pdf_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.no_margin_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.compress_image_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.print_mode_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.toc_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.drilldown_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_encrypt", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.password_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.password_pdf", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_b", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_l", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_r", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_margin_t", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_page_height", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_page_width", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_across_page", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_pdf_split_page", toDisk, option);
		lines.add("jrs.to_text=" + toText);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_text_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.text_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.text", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.text_resolution", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_norm_txt", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_quotemark", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.hasHeadFoot", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.delimiter", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_tab", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.txt_compress", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.udchar_width", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.udchar_height", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.txt_windows", toDisk, option);
		lines.add("jrs.to_excel=" + toExcel);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_excel_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.excel_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.excel", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_wordwrap", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.excel2000", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.has_shapes", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_excel_hide_back", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_excel_break_page", toDisk, option);
		lines.add("jrs.to_ps=" + toPs);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_ps_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.ps_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.ps", toDisk, option);
		lines.add("jrs.to_rtf=" + toRtf);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_rtf_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.rtf_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.rtf", toDisk, option);
		lines.add("jrs.to_xml=" + toXml);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_xml_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.xml_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.xml", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.is_only_data", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.xsdfile", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.xsdfile", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.disk_svg_dir", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.svg", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.to_disk", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_tiff_path_type", toDisk, option);
		CSUtil.appendScript(lines, ht, "jrs.to_disk_svg_path_type", toDisk, option);
		// all remaining disk related keys
		Enumeration keys = ht.keys();
		// Keys are matched by prefix after the fixed list, so disk options without a fixed place
		// are still passed to appendScript.
		while (keys.hasMoreElements()) {
			Object keyObj = keys.nextElement();
			if (keyObj instanceof String) {
				String key = (String) keyObj;
				if (key.startsWith("jrs.to_disk") || key.startsWith("jrs.disk")) {
					CSUtil.appendScript(lines, ht, key, toDisk, option);
				}
			}
		}
		// The lines are joined in the order added, each followed by CSUtil.LINE.
		StringBuffer script = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			script.append((String) lines.get(i)).append(CSUtil.LINE);
		}
		return script.toString();
	}

	/**
	 * Builds the fax script: the jrs.to_fax flag, then the fax settings through appendScript with
	 * that flag.
	 */
	protected static String getSortedToFaxScript(Hashtable ht, boolean option) {
		Vector lines = new Vector();
		boolean toFax = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_fax", option), false);
		lines.add("jrs.to_fax=" + toFax);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_quality", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_to_fax_number", toFax, option);
		// The cover line is written whether or not faxing is on, with true when the key is
		// missing.
		boolean includeCover = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_fax_is_inclue_cover", option),
				true);
		lines.add("jrs.to_fax_is_inclue_cover=" + includeCover);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_to", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_date", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_subject", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_comments", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from_company_name", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_from_phone", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_urgent", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_for_review", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_please_comment", toFax, option);
		CSUtil.appendScript(lines, ht, "jrs.to_fax_please_reply", toFax, option);
		StringBuffer script = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			script.append((String) lines.get(i)).append(CSUtil.LINE);
		}
		return script.toString();
	}

	/**
	 * Builds the printer script; jrs.print_usejdk (default -1) is written only when printing is
	 * on, and the printer name and media, orientation, color, quality, sides and collate keys are
	 * passed with a true flag.
	 */
	protected static String getSortedToPrinterScript(Hashtable ht, boolean option) {
		Vector lines = new Vector();
		boolean toPrinter = CSUtil.getBoolean((String) CSUtil.getHashtableValue(ht, "jrs.to_printer", option), false);
		lines.add("jrs.to_printer=" + String.valueOf(toPrinter));
		// -1 stands for a missing or unparsable jrs.print_usejdk value.
		int useJdk = CSUtil.parseInt((String) CSUtil.getHashtableValue(ht, "jrs.print_usejdk", option), -1);
		if (toPrinter) {
			lines.add("jrs.print_usejdk=" + useJdk);
		}
		// The printer name is passed with true rather than toPrinter, so appendScript handles it
		// whatever the printing flag.
		CSUtil.appendScript(lines, ht, "jrs.printer", true, option);
		boolean always = true;
		CSUtil.appendScript(lines, ht, "jrs.is_print_mediatray", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_mediatray", always, option);
		CSUtil.appendScript(lines, ht, "jrs.is_print_orientation", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_orientation", always, option);
		CSUtil.appendScript(lines, ht, "jrs.is_print_chromaticity", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_chromaticity", always, option);
		CSUtil.appendScript(lines, ht, "jrs.is_print_quality", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_quality", always, option);
		CSUtil.appendScript(lines, ht, "jrs.is_print_sides", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_sides", always, option);
		CSUtil.appendScript(lines, ht, "jrs.is_print_sheetcollate", always, option);
		CSUtil.appendScript(lines, ht, "jrs.print_sheetcollate", always, option);
		StringBuffer script = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			script.append((String) lines.get(i)).append(CSUtil.LINE);
		}
		return script.toString();
	}
	
	/**
	 * Turns this task into a sub bursting task or a non bursting result task of the given main
	 * engine. A remote sub task gets a remote file service and a member monitor looked up at the
	 * main engine's host and port; failures are logged and leave both null.
	 */
	public void setSubBurstingTask(EngineContext _engineContext,boolean isLocalSubTask,boolean isNonBurstingResult){
		
		
		// The two modes are exclusive here: a non bursting result does not set the sub bursting
		// flag.
		if (isNonBurstingResult) {
			super.setIsNonBurstingResult(true);
		} else {
			super.setIsSubBurstingTask(true);
		}
		super.setMainEngine(_engineContext);
		super.setIsLocalSubTask(isLocalSubTask);
		// Local sub tasks use the local file system, so they need neither remote object.
		if(!isLocalSubTask){			
			try {
				String mainHost = _engineContext.getHost();
				int mainPort = Integer.parseInt(_engineContext.getPort());
				this.fileService = new JRRemoteFileService(mainHost,mainPort);
				this.memberMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject
					(mainHost, mainPort, "MemberMonitor");
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
	/**
	 * Used by checkRealDir and getValidFile for remote sub bursting tasks; null for local ones.
	 */
	private JRRemoteFileService fileService = null;
	
	private MemberMonitor memberMonitor = null;
	
	public JRRemoteFileService getFileService() {
		return fileService;
	}
	
	public MemberMonitor getMemberMonitor() {
		return memberMonitor;
	}
	
	public String getResultFolder(){
		return this.resultFolder;
	}
	
	/**
	 * Attached to the first runner in _runReport and to the engine in loadReport for sub bursting
	 * tasks.
	 */
	private SubTaskThreadListener subTaskListener = null;
	
	public void addSubTaskThreadListener(SubTaskThreadListener subTaskListener_in){
		
		this.subTaskListener = subTaskListener_in;
	}

	/**
	 * Values are kept in call order without removing duplicates.
	 */
	public void addErrorDataID(int dataID){
		if(errorDataIDs.length() > 0){
			errorDataIDs.append(",");
		}
		errorDataIDs.append(dataID);
	}

	public String getErrorDataIDString(){
		return errorDataIDs.toString();
	}

	/**
	 * When a task with version publishing was stopped, version results still at status 1 are
	 * changed to 2 and a detail of "-1" is blanked before the table is returned. The records are
	 * changed in place, so later calls see the new values.
	 */
	public Hashtable getPublishRecords() {
		if (this.hasToVersion && this.hasStopped && this.publishRecords != null) {
			Collection col = this.publishRecords.values();
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				Vector results = (Vector) iter.next();
				for (int k = 0; k < results.size(); k++) {
					JRCompletedPublishRecord jr = (JRCompletedPublishRecord)results.get(k);
					// Only records of type jrs.to_version with a result list are adjusted.
					if ("jrs.to_version".equals(jr.getType()) && jr.getResults() != null) {
						for (Iterator it = jr.getResults().iterator(); it.hasNext();) {
							JRCompletedResultRecord rs = (JRCompletedResultRecord)it.next();
							if (rs.getStatus() == 1) {
								rs.setStatus(2);
								if ("-1".equals(rs.getDetail()))
									rs.setDetail("");
							}
						}
					}
				}
			}
		}
		return publishRecords;
	}
    
	public boolean isMissed() {
		return missed;
	}
	/**
	 * volatile so that a cancel from another thread is seen; canCancelRecoveryTask and
	 * scheduleRecoveryTask each check it and then set it, so normally only one of them acts.
	 */
	private volatile boolean afterLoadReport=false;
	/**
	 * Returns true only for the first caller that finds the flag false; once the flag is set,
	 * later cancels fail and scheduleRecoveryTask returns early.
	 */
	public boolean canCancelRecoveryTask() {
		if (afterLoadReport) {
			return false;
		}
		afterLoadReport = true;
		return true;
	}
    
	/**
	 * Resubmits a failed task. It does nothing when recovery was cancelled or already done, when
	 * there is no retry budget left, when there is no error, or when the error is fatal. It sets
	 * the new run time, a retry task id and count, removes triggers, and unless everything is
	 * redone it turns off formats that succeeded. The properties are then submitted as a scheduled
	 * task for the same user.
	 */
	public void scheduleRecoveryTask() {
		
		int maxTimes = this.getRecoverTaskMaxtimes();
		int restTimes = this.getRecoverTaskCount();
		// Example: maxTimes 3 and restTimes 3 stop here, so the task runs at most three
		// recoveries.
		if( afterLoadReport 
				|| maxTimes <= 0 
				|| restTimes >= maxTimes 
				|| !this.hasError()
				|| this.hasFatalError()
			){
			return;
		}
		// The properties from getInitht are changed below and used as the new task's settings.
		Properties newTaskProp = this.getInitht();
		
		int oldLaunchType = APIUtil.parseInt(newTaskProp.getProperty("jrs.launch_type"));
		long interval = this.getRecoverTaskInterval(); 
		// A negative interval is logged and treated as 0.
		if(interval < 0){
			ServiceLogger.logError(3600147,
					String.valueOf(interval),3);
			interval = 0;
		}
		// Interval 0 gives launch type 0 with a delay of 1000 ms; a positive interval gives launch
		// type 1 at now plus the interval.
		if(interval == 0){
			newTaskProp.setProperty("jrs.launch_type",	String.valueOf(0));
			interval = 1000;
		}else{
			newTaskProp.setProperty("jrs.launch_type",	String.valueOf(1));
		}
		
		long time = System.currentTimeMillis() + interval;

		// a recurring task is not recovered when its next run comes first
		if(oldLaunchType == 8){
			// Example: a retry in 60 s while the next regular run is due in 30 s is skipped,
			// because the regular run comes first; a next time already in the past does not block
			// the retry.
			long nextTime = CSUtil.parseLong
					(newTaskProp.getProperty("jrs.next_exe_time"), Long.MAX_VALUE);
			if(time >= nextTime && nextTime >= System.currentTimeMillis()){
				return;
			}
		}
		// Date fields are split from local time; the year adds 1900 and the month adds 1 to the
		// deprecated getters' values.
		Date newTime = new Date(time);
		newTaskProp.setProperty("jrs.exe_year", String.valueOf(newTime.getYear()+1900));
		newTaskProp.setProperty("jrs.exe_month", String.valueOf(newTime.getMonth()+1));
		newTaskProp.setProperty("jrs.exe_day", String.valueOf(newTime.getDate()));
		int hour = newTime.getHours();
		// With the AM/PM option, hours from 12 up are stored as hour minus 12, for example 15
		// becomes 3.
		if(hour >= 12 && CSUtil.getBoolean(newTaskProp.getProperty("jrs.once_apm"))){
			newTaskProp.setProperty("jrs.exe_hour", String.valueOf(hour-12));
		}else{
			newTaskProp.setProperty("jrs.exe_hour", String.valueOf(hour));
		}
		newTaskProp.setProperty("jrs.exe_min", String.valueOf(newTime.getMinutes()));
		newTaskProp.setProperty("jrs.exe_sec", String.valueOf(newTime.getSeconds()));

		// Example: id "T1" with restTimes 0 becomes "T1#R0"; "T1#R0" with restTimes 1 becomes
		// "T1#R1", because any old suffix from "#R" on is replaced.
		String oldID = this.getId();
		int index = oldID.indexOf("#R");	
		if(index<0){
			newTaskProp.setProperty("jrs.task_id", oldID+"#R"+restTimes);
		}else{
			newTaskProp.setProperty("jrs.task_id", 
				oldID.substring(0, index)+"#R"+restTimes);
		}
		// The stored count is one above the value used in the id.
		restTimes++;
		newTaskProp.setProperty("jrs.auto_recover_task.count", String.valueOf(restTimes));
		// Triggers are removed so the retry runs once at the set time.
		newTaskProp.remove("jrs.triggers");
		
		// Each publish key is paired with its success bit; jrs.to_version_rsd appears twice with
		// bit 24, and the second call has no further effect.
		if(!isRecoverTaskRedoAll()){
			disableSucceededFormat(newTaskProp, "jrs.to_version_rst", 1);
			disableSucceededFormat(newTaskProp, "jrs.to_version_rsd", 24);
			disableSucceededFormat(newTaskProp, "jrs.to_version_html", 2);
			disableSucceededFormat(newTaskProp, "jrs.to_version_pdf", 3);
			disableSucceededFormat(newTaskProp, "jrs.to_version_txt", 4);
			disableSucceededFormat(newTaskProp, "jrs.to_version_ps", 5);
			disableSucceededFormat(newTaskProp, "jrs.to_version_excel", 6);
			disableSucceededFormat(newTaskProp, "jrs.to_version_xml", 7);
			disableSucceededFormat(newTaskProp, "jrs.to_version_rtf", 8);
			disableSucceededFormat(newTaskProp, "jrs.to_rst", 9);
			disableSucceededFormat(newTaskProp, "jrs.to_rsd", 25);
			disableSucceededFormat(newTaskProp, "jrs.to_html", 10);
			disableSucceededFormat(newTaskProp, "jrs.to_pdf", 11);
			disableSucceededFormat(newTaskProp, "jrs.to_text", 12);
			disableSucceededFormat(newTaskProp, "jrs.to_ps", 13);
			disableSucceededFormat(newTaskProp, "jrs.to_excel", 14);
			disableSucceededFormat(newTaskProp, "jrs.to_xml", 15);
			disableSucceededFormat(newTaskProp, "jrs.to_rtf", 16);
			disableSucceededFormat(newTaskProp, "jrs.to_mail", 17);
			disableSucceededFormat(newTaskProp, "jrs.to_printer", 18);
			disableSucceededFormat(newTaskProp, "jrs.to_version_tiff", 19);
			disableSucceededFormat(newTaskProp, "jrs.to_disk_tiff", 20);
			disableSucceededFormat(newTaskProp, "jrs.to_version_svg", 21);
			disableSucceededFormat(newTaskProp, "jrs.to_disk_svg", 22);
			disableSucceededFormat(newTaskProp, "jrs.to_fax", 23);
			disableSucceededFormat(newTaskProp, "jrs.to_version_rsd", 24);
		}
		
		// Checked again just before submission so a cancel that came in during the preparation
		// wins.
		if(afterLoadReport){
			return;
		}
		afterLoadReport = true;
		// Submission failures are logged and the task is not resubmitted.
		try {
			I.getSchedulingService().submitScheduledTask(this.getUid(), newTaskProp);
		} catch (Exception e) {
			ServiceLogger.logError(196629, e.getMessage(), 3);
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Sets the publish key to "false" only when it is on, the format bit was recorded and it
	 * succeeded; for example jrs.to_pdf "true" with bit 11 succeeded becomes "false".
	 */
	private void disableSucceededFormat(Properties prop, String publish, int bit){
		
		if(APIUtil.getBoolean(prop.getProperty(publish), false)
			&&succInfo.hasFormat(bit)
			&&succInfo.isSucc(bit)){
			prop.setProperty(publish, String.valueOf(false));
		}
	}
	
	/**
	 * Default hooks: no file name per format, no auto refresh, refresh ignored.
	 */
	public String getFilename(int formatID) {
		return null;
	}
	public boolean canAutoRefresh() {
		return false;
	}
	public void setRefreshed(boolean isRef) {
	}
	 /**
	  * This always returns false and ignores the isHtmlPipeLine field, which loadReport reads
	  * directly.
	  */
	 public boolean isHtmlPipeLine(){
	    return false;
	 }
	 
	 public HtmlParameter getHtmlParameter(){
		return htmlParameter;
	 }

	 public PSParameter getPSParameter(){
		 return psParameter;
	 }
	 
	 public RtfParameter getRtfParameter(){
		 return rtfParameter;
	 }
	 
	 public TextParameter getTextParameter(){
		 return textParameter;
	 }
	 
	 /**
	  * get parameters for xml
	  */
	 public XmlParameter getXmlParameter(){
		 return xmlParameter;
	 }

	 /**
	  * get parameters for excel
	  */
	 public ExcelParameter getExcelParameter(){
		 return excelParameter;
	 }
	 
	 /**
	  * Set in init from jrs.is_bursting_task; a bursting task skips loading and export in
	  * _runReport.
	  */
	 protected boolean isBurstingTask = false;
	 
	 /**
	  * Recipient parameters with the "jrs.recipient_param$" prefix removed, or null when there are
	  * none.
	  */
	 protected Properties recipientParamValues = null;
	 
	 /**
	  * Schemas from getBurstingSchemas, or set by setSelectedSchemas; a non bursting result task
	  * passes them to the engine before loading.
	  */
	 protected String[] selectedSchemas = null;
	 
	 protected boolean isExportNonBurstingResult = false;
	 
	 protected String burstingReport = null;
	 
	 /**
	  * Example: "jrs.recipient_param$dept"="10" becomes "dept"="10" in the returned table; null
	  * when no key has the prefix.
	  */
	 private Properties getRecipientParams(Properties properties) {
		Properties params = null;
		if(hasRecipientParams(properties)){
			final String prefix = "jrs.recipient_param$";
			params = new Properties();
			int len = prefix.length();

			for (Enumeration iter = properties.keys(); iter.hasMoreElements();) {
				String key = (String) iter.nextElement();

				if (key.startsWith(prefix)) {
					params.put(key.substring(len), properties.get(key));
				}
			}
		}
		return params;
	}
	 
	/**
	 * Stops at the first key with the prefix; getRecipientParams uses it to return null instead of
	 * an empty table.
	 */
	private boolean hasRecipientParams(Properties properties) {
		for (Enumeration iter = properties.keys(); iter.hasMoreElements();) {
			String key = (String) iter.nextElement();
			if (key.startsWith("jrs.recipient_param$")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects the names after "jrs.bursting_schema$" whose values are true, in the table's
	 * enumeration order. For example "jrs.bursting_schema$A"="true" gives "A", and a false value
	 * is skipped. It returns null when none is selected, which init tests.
	 */
	private String[] getBurstingSchemas(Properties properties){
		List schemaList = new ArrayList();
		final String prefix= "jrs.bursting_schema";
		final String key4Sep = prefix+"$";
		int len = key4Sep.length();
		String key = null;
		Enumeration keys = properties.keys();
		int size = 0;
		while(keys.hasMoreElements()){
			key = (String) keys.nextElement();
			
			if(!key.startsWith(key4Sep)){
				continue;
			}
			// A missing or false value leaves the schema out.
			if(CSUtil.getBoolean((String) properties.get(key), false)){
				schemaList.add(key.substring(len));
			}
		}
		// An empty list gives null rather than a zero-length array.
		size = schemaList.size();
		if(size > 0){
			String[] schemas = new String[size];
			Iterator it = schemaList.iterator();
			int i = 0;
			while(it.hasNext()){
				schemas[i++] = (String)it.next();
			}
			return schemas;
		}
		return null;
	}

	/**
	 * Replaces the schemas read in init; _runReport passes them to the engine for non bursting
	 * result tasks.
	 */
	public void setSelectedSchemas(String[] schemas){
		this.selectedSchemas = schemas;
	}

	/**
	 * Creates the report set engine from the result arrays kept by loadReport, so loadReport must
	 * have run on this task first; the arrays are null when there were no RST or RSD files.
	 */
	public void createNonBurstingResultReportSetEngine(DataBlock[] reportDatas) throws RemoteException, Exception {
		this.reportSetEngine = ((JREngineContext)this.engineContext).getBurstingReportSetEngine(prefixes, rstZipFlags, rstDirSharedFlags,
				rsdfiles, rsdIszips,rsdIsDirShareds,reportDatas,true);
		
	}
	
	/**
	 * These getters return the arrays kept by loadReport for sub and non bursting tasks; they are
	 * null for top-level tasks.
	 */
	public String[] getRsdfiles() {
		return rsdfiles;
	}
	
	public boolean[] getRsdIsDirShared(){
		return this.rsdIsDirShareds;
	}
	
	public boolean[] getRsdIsZipResult(){
		return this.rsdIszips;
	}

	/**
	 * Returns the RST paths kept in prefixes by loadReport.
	 */
	public String[] getRstfiles() {
		return prefixes;
	}

	public boolean[] getRstIsDirShared() {
		return this.rstDirSharedFlags;
	}

	public boolean[] getRstIsZipResult() {
		return this.rstZipFlags;
	}

}
