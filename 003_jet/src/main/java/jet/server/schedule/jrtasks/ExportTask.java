/*
 * Runs a scheduled report task that converts one result file into any mix of rst, text, PDF, HTML
 * or DHTML, Excel, PostScript, RTF and XML outputs, and can also print it. init reads the "jrs.*"
 * properties, resolves each output directory and turns the settings into target paths and
 * per-format option fields. export then builds one engine and limits it to the pages allowed by a
 * ".pgn" file beside the result, if there is one. It runs each enabled export in a fixed order,
 * records each success in exportList and gathers each failure through appendError. Errors from
 * engine worker threads arrive through the listener callbacks and are checked only after the
 * engine is released, so init must run before export.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import jet.JCliResource;
import jet.ReportEnv;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.export.print.JReportSwingPrinter;
import jet.rptengine.EngineListener;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.api.TaskListenerException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.EngineErrorListener;

/**
 * Uses hasListener, taskListener, serverInfo, ifPrint, printer, printAttr and useJDK from JRTask.
 * It implements both engine listener interfaces so the engine it creates can call back into this
 * task, mainly to hand over errors raised on its own threads.
 */
public class ExportTask extends JRTask implements EngineListener,EngineErrorListener
{
	/**
	 * Path of the result file being exported. Every engine call reads it, and export derives the
	 * ".pgn" page-permission path from it.
	 */
	protected String 	result   	= null;
	/**
	 * Full path of a temp file reserved in init, set only when "jrs.rst" is true. A null value
	 * turns the rst export off.
	 */
	protected String 	rstFile  	= null;
	protected String 	htmlFile 	= null; 
	protected String	pdfFile  	= null;
	protected String 	txtFile  	= null;
	protected String	xlsFile     = null;	
	protected String	psFile      = null;	
	protected String	rtfFile     = null;	
	protected String	xmlFile     = null;	
	protected String 	sheet	 	= null;
	/**
	 * When true, text is written as normal text. When false and the task is text-only,
	 * addEngineListener returns true. Together with isCsv it also picks the ".csv" extension.
	 */
	protected 	boolean 	isNormalText = false;
	protected 	boolean 	isCsv    	= false;
	protected 	boolean 	isTab    	= false;
	protected 	boolean 	isRepeat 	= false;
	/**
	 * Overwritten in init with "jrs.delimiter" whenever text export is on. export uses only its
	 * first character.
	 */
	protected 	String 		delimiter 	= " ";
	/**
	 * -1 is both the field default and the fallback init passes to CSUtil.parseInt. export
	 * forwards it to the engine unchanged.
	 */
	public 		int 		charWidth 	= -1;
	public 		int 		charHeight 	= -1;
	public 		boolean		isQuoteMark = true;
	public 		boolean		hasHeadFoot = true;
	public		boolean		forWindows  = true;
	public      boolean     bTxtCompress= false;
	protected  boolean 		isChartApplet 		= true;	
	protected  boolean 		isMultiFiles 		= true;	
	protected  boolean 		embeddedCSS 		= true;	
	protected  boolean 		hasHyperlink 		= true;	
	protected  boolean 		hasPageNumber 		= true;	
	protected  boolean 		drilldown 			= false;
	protected  boolean 		useSection508 		= false;
	protected  boolean 		useHtmlTable 		= false;
	protected  boolean 		useScope 			= false;	
	protected  boolean 		useTable 			= false;
	protected  boolean 		relFontSize			= false;	
	/**
	 * browser and overflow are plain ints handed to the engine. When HTML is requested, init's
	 * fallback for overflow is 1, not this 0.
	 */
	protected  int 			browser 			= 0;	
	protected  int 			overflow 			= 0;	
	protected  int 			chartFormat 		= -1;	
	public     boolean 		noMarginHtml		= false;
	protected  int 			htmResolution 		= -1;
	public    boolean 		isDhtml    			= false;

	protected  boolean 		noMarginPdf 	= false; 
	protected  boolean		printModePdf 	= false;
	protected  int	 		compressImagePdf= -1; 
	protected  boolean 		isGifTrans 		= false;
	protected  boolean 		isToc 			= false;
	protected  boolean 		isDrilldown 	= false; 
	protected  String 		pdfPassword 	= null; 
	protected  boolean 		noMarginPs 		= false; 
	protected  boolean 		noMarginRtf 	= false; 
	
	protected  boolean 		isOnlyData		= false;
	protected  String 		xsdFile 		= null; 
	
	
	/**
	 * Passed straight to ExcelParameter.setWordWrapType. init's fallback is 0.
	 */
	protected int			isWordWrapXls 	= 0;
	protected boolean 		excel2000 		= false;
	protected boolean 		hasShapes 		= true;
	protected boolean 		excelLayout 	= true;
	protected boolean 		excelAdvanced 	= false;
	protected String 		printHeader 	= null;
	protected String 		printFooter  	= null;
	protected boolean 		printGridlines 	= false;

	
	protected  String 	uid  = null;
	protected  String 	rhost= null;
	/**
	 * One slot per format: 0 rst, 1 html, 2 pdf, 3 text, 4 xls, 5 ps, 6 rtf, 7 xml. A slot stays
	 * null when its format was not requested or failed. Slots 1, 2, 6 and 7 hold whatever the
	 * engine's getAll*File call returns, not the path string.
	 */
	private Object[]	exportList = new Object[]{null,null,null,null,null,null,null,null};

	/**
	 * Set to true by appendError and never cleared in this class. hasError reports it.
	 */
	protected 	boolean 	errId = false;
	/**
	 * Set through setThrow. When true, export rethrows failures, and collected error text becomes
	 * an RptServerException instead of only being logged.
	 */
	protected  boolean 	isThrowExcp = false;
	/**
	 * Exists only while export runs. It is set back to null on every exit path, and stopExec reads
	 * it to reach a running engine.
	 */
	protected	JREngine	jrengine = null; 
	/**
	 * Filled by ThreadException or noteError while the engine runs. Only the latest throwable is
	 * kept.
	 */
	protected 	Throwable 	thrdThrow = null;
	protected	String		errmsg = null;
	/**
	 * When true, the HTML body and CSS are written to the two caller-supplied streams below
	 * instead of to files.
	 */
	protected   boolean		isHtmlBodyStream=false;
	protected   String		htmlExportPath=null;
	protected   OutputStream    htmlBodyOut = null;
	protected   OutputStream	cssOut=null;
	/**
	 * Locale string such as "en_US", taken from the user preference or the JVM default. export
	 * splits it on "_" to build the HTML navigation texts.
	 */
	protected   String    	htmlNavNlsLanguage = null;

	/**
	 * Joins the server resource root with a slash-separated relative path. It converts '/' to the
	 * platform separator, trims a trailing separator on both sides and creates the directory tree
	 * if missing. On a Unix-like system, root "/srv/res/" with "/reports/a/" gives
	 * "/srv/res/reports/a". The result has no trailing separator; resolveDir adds one.
	 */
	private String resolveResourcePath(String dirPath)
	{
		String path = ServerEnv.getResourceRoot();
		if(path.endsWith(File.separator))
		{
			path = path.substring(0,path.length()-1);
		}
		// dirPath is expected to begin with '/'. resolveDir checks this before calling, so the
		// join gives exactly one separator.
		path = path + dirPath.replace('/',File.separator.charAt(0));

		if(path.endsWith(File.separator))
		{
			path = path.substring(0,path.length()-1);
		}
		
		File f = new File(path);
		if(!f.exists())
		{
			f.mkdirs();
		}
		return path;
	}
	
	
	 /**
	  * Turns a configured directory into an existing absolute path that always ends with
	  * CSUtil.fileSep, so callers can append a file name directly. A blank path means the resource
	  * manager's temp dir. Type 0 means a resource path mapped through getRealPath for this user.
	  * Any other type, including the default 1 for an unparsable value, uses the path as given. A
	  * missing path throws CS_ERR_34, and a null one throws CS_ERR_35.
	  */
	 private String resolveDir(String dirPath,String dirType) throws Exception {
	 	String path = null;
	 	String rstPath = dirPath;
	 	int iDir = CSUtil.parseInt(dirType,1);
		if((dirPath == null) || (dirPath.trim().length() == 0)){
			rstPath = getJRTaskManager().getResourceManager().getTempDir();
		}else{
			// Resource-type paths must be absolute in the slash form, or CS_ERR_67 is thrown. If
			// the resource manager has no mapping, the path is built under the server resource
			// root instead.
			if(iDir == 0){
				if(rstPath.startsWith("/") == false){
					throw new Exception(JCliResource.getMessage("CS_ERR_67",new String[]{rstPath,dirPath}));
				}else{
					rstPath = getJRTaskManager().getResourceManager().getRealPath(uid,dirPath);
				}
				if(rstPath == null || rstPath.length() == 0){
					rstPath = resolveResourcePath(dirPath);
				}
			}
		}
		if(rstPath != null) {
			if(rstPath.endsWith(File.separator) == false) {
				rstPath = rstPath + File.separator;
			}
			File dir = new File(rstPath);
			if(dir.exists()) {
				// getCanonicalPath drops a trailing separator, which is why one is added again
				// below. If the path names an existing file rather than a directory, it is cut
				// back to the file's parent.
				path = dir.getCanonicalPath();
				if(dir.isDirectory() == false) {
					int i = path.lastIndexOf(CSUtil.fileSep);
					if(i >= 0) {
						path = path.substring(0,i);
					}else{
						throw new Exception(JCliResource.getMessage("CS_ERR_33",new String[]{rstPath,dirPath}));
					}
				}
				if(path.endsWith(CSUtil.fileSep) == false) {
					path += CSUtil.fileSep;
				}
			}else{
				throw new Exception(JCliResource.getMessage("CS_ERR_34",new String[]{rstPath,dirPath}));
			}
		}else{
			throw new Exception(JCliResource.getMessage("CS_ERR_35",(Object)dirPath));
		}
		return (path);
	}

	/**
	 * File.createTempFile really creates an empty, uniquely named file in tempDir. The name is
	 * therefore reserved on disk before the engine writes to it. Only the bare name is returned,
	 * and callers prefix the directory from resolveDir.
	 */
	private String createTempName(String tempDir,String prex,String suff)
	throws IOException
	{
		File fTmp = File.createTempFile(prex,suff,new File(tempDir));
		return fTmp.getName();
	}


	/**
	 * Reads each format's settings in the order rst, html, pdf, text, excel, ps, rtf, xml. A
	 * format is enabled by leaving its path field non-null. The fallbacks passed to CSUtil here
	 * differ from several field initializers, for example embeddedCSS, isQuoteMark and hasShapes
	 * fall back to false. Those field values matter only once their format is enabled. Any
	 * resolveDir failure aborts init with an exception.
	 */
	public void init(Properties props) throws Exception
	{
		super.init(props);
		String resourcePath = null;
		String tmpDir = null;
		uid  = (String)props.get("jrs.uid"); 
		rhost= (String)props.get("jrs.remote_host");
		String preName = SchdTools.getTempFilePrefix();

		result = (String) props.get("jrs.result");
		String rstGen = (String) props.get("jrs.rst");
		// rst, text, excel and ps are switched on by a boolean property and always get a generated
		// temp file name.
		if (CSUtil.getBoolean(rstGen, false))
		{
			resourcePath = props.getProperty("jrs.rst_dir");
			String type = props.getProperty("jrs.rst_dir_type");
			resourcePath = resolveDir(resourcePath,type);
			rstFile = createTempName(resourcePath,preName,SchdTools.TEMP_FILE_SUFF);
			if(rstFile != null && resourcePath != null){
				rstFile = resourcePath+rstFile;
			}
		}

		// HTML, RTF and XML are switched on differently: the property value itself is the output
		// file name.
		htmlFile = (String) props.get("jrs.html");
		if (htmlFile != null)
		{
			resourcePath = props.getProperty("jrs.html_dir");
			String type = props.getProperty("jrs.html_dir_type");
			resourcePath = resolveDir(resourcePath,type);
			tmpDir = (String) props.get("jrs.html_temp_dir");
			// An optional temp subfolder inside the resolved directory, created one level deep
			// only. For example, "/out/" plus "t1" plus "r.htm" gives "/out/t1/r.htm".
			if (tmpDir != null)
			{
				File fTmpDir = new File(resourcePath + tmpDir);
				if (!fTmpDir.exists())
				{
					fTmpDir.mkdir();
				}
				htmlFile = resourcePath + tmpDir + File.separator + htmlFile;
			}else
			{
				htmlFile = resourcePath + htmlFile;
			}
			
			isMultiFiles = CSUtil.getBoolean((String) props.get("jrs.is_multi_files"),true);
			embeddedCSS  = CSUtil.getBoolean((String) props.get("jrs.embedded_css"),false);
			isChartApplet= CSUtil.getBoolean((String) props.get("jrs.is_applet_chart"),false);
			hasHyperlink = CSUtil.getBoolean((String) props.get("jrs.has_hyperlink"),true);
			hasPageNumber= CSUtil.getBoolean((String) props.get("jrs.has_page_number"),true);
			useTable     = CSUtil.getBoolean((String) props.get("jrs.use_table"),false);
			drilldown    = CSUtil.getBoolean((String) props.get("jrs.drilldown"),false);

			useSection508= CSUtil.getBoolean((String)props.get("jrs.use_section508_output"),false);
			useHtmlTable = CSUtil.getBoolean((String)props.get("jrs.use_html_table"),false);
			useScope     = CSUtil.getBoolean((String)props.get("jrs.use_scope"),false);

			relFontSize  = CSUtil.getBoolean((String) props.get("jrs.relative_font_size"),false);
			browser 	 = CSUtil.parseInt((String) props.get("jrs.web_browser"),0);
			overflow	 = CSUtil.parseInt((String) props.get("jrs.text_overflow"),1);
			chartFormat  = CSUtil.parseInt((String) props.get("jrs.format_chart"),-1);
			noMarginHtml = CSUtil.getBoolean((String) props.get("jrs.no_margin_html"),false);
			htmResolution =  CSUtil.parseInt((String) props.get("jrs.html_resolution"),-1);
			isDhtml      =  CSUtil.getBoolean((String) props.get("jrs.is_dhtml"),false);
			// The stream values are objects stored in the Properties map. That is why they are
			// read with get: getProperty returns null for non-String values.
			isHtmlBodyStream= CSUtil.getBoolean((String) props.get("jrs.htm_is_body_stream"),false);
			if(isHtmlBodyStream){
				htmlExportPath=props.getProperty("jrs.html_export_path");
				htmlBodyOut=(OutputStream)props.get("jrs.html_body_outstream");
				cssOut=(OutputStream)props.get("jrs.html_css_outstream");
			}
			
			// Any failure while loading user preferences, including a missing server or preference
			// entry, is logged and ignored. The language then falls back to the JVM default just
			// below.
			try {
				Properties userPrefProps = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(this.uid);
				
				if(CSUtil.getBoolean(userPrefProps.getProperty("enable_setting_display_language"),false)) {
					this.htmlNavNlsLanguage = userPrefProps.getProperty("locale_nls");
				}
				
			} catch(Throwable t) {
				ServiceLogger.logError(t);
			}
			
			// For example, with no preference set and a default locale of en_US, this becomes
			// "en_US".
			this.htmlNavNlsLanguage = (this.htmlNavNlsLanguage==null) ? Locale.getDefault().toString():this.htmlNavNlsLanguage;
			
		}
		
		// The PDF directory is resolved on every call, before "jrs.pdf" is checked. A blank
		// "jrs.pdf_dir" resolves to the temp directory.
		String pdfPath = null;
		resourcePath = props.getProperty("jrs.pdf_dir");
		String type = props.getProperty("jrs.pdf_dir_type");
		pdfPath = resolveDir(resourcePath,type);
		String isGenPDF = (String) props.get("jrs.pdf");
		// "jrs.pdf" is both a switch and a name. A value that parses as true gets a generated temp
		// name; any other value is used as the file name, and null turns PDF off.
		if (CSUtil.getBoolean(isGenPDF, false))
		{
			pdfFile = createTempName(pdfPath,preName,".pdf");
		}else
		{
			pdfFile = (String) props.get("jrs.pdf");
		}
		if (pdfFile != null)
		{
			tmpDir = (String) props.get("jrs.pdf_temp_dir");
			if (tmpDir != null)
			{
				File fDir = new File(pdfPath + tmpDir);
				if (!fDir.exists())
				{
					fDir.mkdir();
				}
				// File.toString yields the folder path, so "/out/" plus "t2" plus "r.pdf" becomes
				// "/out/t2/r.pdf".
				pdfFile = fDir + File.separator + pdfFile;
			}else
			{
				pdfFile = pdfPath + pdfFile;
			}
			noMarginPdf 	= CSUtil.getBoolean((String) props.get("jrs.no_margin_pdf"),false);
			printModePdf 	= CSUtil.getBoolean((String) props.get("jrs.print_mode_pdf"),false);
			compressImagePdf= CSUtil.parseInt((String) props.get("jrs.compress_image_pdf"),-1);
			isGifTrans 		= CSUtil.getBoolean((String) props.get("jrs.gif_transparent_pdf"),false);
			isToc			= CSUtil.getBoolean((String) props.get("jrs.toc_pdf"),false);
			isDrilldown 	= CSUtil.getBoolean((String) props.get("jrs.drilldown_pdf"),false);
			pdfPassword 	= (String) props.get("jrs.password_pdf");
		}
		String isTxt = (String) props.get("jrs.text");
		if (CSUtil.getBoolean(isTxt, false))
		{
			isNormalText = CSUtil.getBoolean((String) props.get("jrs.is_norm_txt"),true);
			delimiter = (String) props.get("jrs.delimiter");
			String type_delimiter_property = (String) props.get("jrs.is_text_delimiter");
			// This property holds the key name of the chosen mode. "jrs.is_csv" forces a comma.
			// "jrs.is_tab" only sets isTab, and export swaps in the tab character. "jrs.delimiter"
			// re-reads the value already loaded above.
			if(type_delimiter_property != null)
			{
				if(type_delimiter_property.equals("jrs.is_csv"))
				{
					isCsv=true;
					delimiter = ",";
				}else if(type_delimiter_property.equals("jrs.is_tab"))
				{
					isTab = true;
				}else if(type_delimiter_property.equals("jrs.delimiter"))
				{
					delimiter = (String) props.get("jrs.delimiter");
				}		
			}
			resourcePath = props.getProperty("jrs.text_dir");
			type = props.getProperty("jrs.text_dir_type");
			resourcePath = resolveDir(resourcePath,type);
			// Only the non-normal CSV mode gets a ".csv" extension. Every other text mode,
			// including normal text with CSV selected, gets ".txt".
			txtFile = createTempName(resourcePath,preName,(!isNormalText && isCsv)?".csv":".txt");
			if(txtFile != null && resourcePath != null){
				txtFile = resourcePath+txtFile;
			}
			isRepeat = CSUtil.getBoolean((String) props.get("jrs.is_repeat"),false);
			charWidth = CSUtil.parseInt((String) props.get("jrs.udchar_width"),-1);
			charHeight = CSUtil.parseInt((String) props.get("jrs.udchar_height"),-1);
			isQuoteMark = CSUtil.getBoolean((String) props.get("jrs.is_quotemark"),false);
			hasHeadFoot  = CSUtil.getBoolean((String) props.get("jrs.hasHeadFoot"),false);
			forWindows  = CSUtil.getBoolean((String) props.get("jrs.txt_windows"),false);
			bTxtCompress  = CSUtil.getBoolean((String) props.get("jrs.txt_compress"),false);
		}
		
		boolean newXls = CSUtil.getBoolean((String) props.get("jrs.excel"), false);
		if (newXls)
		{
			resourcePath = props.getProperty("jrs.excel_dir");
			type = props.getProperty("jrs.excel_dir_type");
			resourcePath = resolveDir(resourcePath,type);		
			xlsFile = createTempName(resourcePath,preName,".xls");
			if(xlsFile != null && resourcePath != null){
				xlsFile = resourcePath+xlsFile;
			}

			// The Excel header, footer and gridline settings are read here always, but export
			// applies them only when excelAdvanced is true.
			isWordWrapXls = CSUtil.parseInt((String) props.get("jrs.is_wordwrap"), 0);
			excel2000 = CSUtil.getBoolean((String) props.get("jrs.excel2000"), false);
			hasShapes = CSUtil.getBoolean((String) props.get("jrs.has_shapes"), false);	
			
			excelLayout=CSUtil.getBoolean((String) props.get("jrs.excel_layout"), false);
			excelAdvanced=CSUtil.getBoolean((String) props.get("jrs.excel_advanced"), false);
			printHeader = (String) props.get("jrs.print_header");
			printFooter = (String) props.get("jrs.print_footer");
			printGridlines = CSUtil.getBoolean((String) props.get("jrs.print_gridlines"), false);
		}
		
		String isPS 	= (String) props.get("jrs.ps");
		if (CSUtil.getBoolean(isPS, false)){
			resourcePath = props.getProperty("jrs.ps_dir");
			type = props.getProperty("jrs.ps_dir_type");
			resourcePath = resolveDir(resourcePath,type);						
			psFile = createTempName(resourcePath,preName,".ps");
			if(psFile != null && resourcePath != null){
				psFile = resourcePath+psFile;
			}
			noMarginPs= CSUtil.getBoolean((String)props.get("jrs.no_margin_ps"),false);

		}

		rtfFile = (String) props.get("jrs.rtf");
		if (rtfFile != null)
		{
			resourcePath = props.getProperty("jrs.rtf_dir");
			type = props.getProperty("jrs.rtf_dir_type");
			resourcePath = resolveDir(resourcePath,type);
			tmpDir = (String) props.get("jrs.rtf_temp_dir");
			if (tmpDir != null)
			{
				File fDir = new File(resourcePath + tmpDir);
				if (!fDir.exists())
				{
					fDir.mkdir();
				}
				rtfFile = fDir + File.separator + rtfFile;
			} else
			{
				rtfFile = resourcePath + rtfFile;
			}
			noMarginRtf = CSUtil.getBoolean((String) props.get("jrs.no_margin_rtf"),false);
		}
			

		xmlFile = (String) props.get("jrs.xml");
		if (xmlFile != null)
		{
			resourcePath = props.getProperty("jrs.xml_dir");
			type = props.getProperty("jrs.xml_dir_type");
			resourcePath = resolveDir(resourcePath,type);
			tmpDir = (String) props.get("jrs.xml_temp_dir");
			if (tmpDir != null)
			{
				File fDir = new File(resourcePath +tmpDir);
				if (!fDir.exists())
				{
					fDir.mkdir();
				}
				xmlFile = fDir + File.separator + xmlFile;
			} else
			{
				xmlFile = resourcePath + xmlFile;
			}
			isOnlyData = CSUtil.getBoolean((String)props.get("jrs.is_only_data"),false);
			xsdFile = (String)props.get("jrs.xsdfile");
		}
		
		// Only the first report sheet name is kept. A null sheet makes export use the engine's
		// path-based calls. A non-null sheet sends each format through an ExportInfo carrying that
		// report name.
		RunningReportSheets runningSheets = new RunningReportSheets(props);
		if(runningSheets.hasReportSheets())
		{
				Enumeration enSheets = runningSheets.getAllReportSheets();
				if(enSheets != null && enSheets.hasMoreElements())
					sheet = (String)enSheets.nextElement();
		}
		// Hands the properties to JRTask so serverInfo is ready for the listener calls and engine
		// setup in export.
		setServerInfo(props);
	}

	public String getUid(){ return this.uid;}
	public String getRemoteHost(){ return this.rhost;}
	/**
	 * Returns the array itself, so callers see the slots export fills in.
	 */
	public Object[] getExportList(){ return exportList;}	
	/**
	 * Catches everything that export throws, Errors included, and logs it. isThrowExcp therefore
	 * only reaches code that calls export directly.
	 */
	public void run()
	{
		try
		{
			this.export();
		} catch (Throwable e)
		{
			ServiceLogger.logError(e,3);
		}
	}
	
	/**
	 * For example, task id 7 gives "jet.server.schedule.jrtasks.ExportTask@<hash>#ID=7(7)", with
	 * the id shown twice.
	 */
	public String getRunTaskKey(){
		String idStr = this.getId();
		return getClass().getName() + "@" + hashCode() +"#ID=" + idStr + "(" + idStr + ")" ;
	}
	
	
	public void export() throws Throwable
	{
		// A task listener can veto the run. If beforeRun returns false, a TaskListenerException is
		// thrown before any engine is created, and afterRun is never called.
		if(hasListener)
		{
			try{ServiceLogger.logDebug(6600043,listenerClass,6);}catch(Throwable tail){JDebug.WARNING(tail);}
			if(! taskListener.beforeRun(serverInfo))
			{
				try{ServiceLogger.logDebug(6600073,6);}catch(Throwable tail){JDebug.WARNING(tail);}
				throw new TaskListenerException(
					196609,
					new String[]{listenerClass},
					null
				);
			}
		}

		try{ServiceLogger.logDebug(6600036,this,6);}catch(Throwable tail){JDebug.WARNING(tail);}
		try
		{
			jrengine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", false);
			// The flag comes from addEngineListener, so it depends on which output paths init left
			// non-null.
			jrengine.setAllowFFP(addEngineListener());
			ServiceLogger.logEngine(4600226,new Object[]{getRunTaskKey(),jrengine},4);
			jrengine.setSingleThread(ServerEnv.getEngineSingleThread());
			jrengine.setPriority(ServerEnv.getEnginePriority());
			jrengine.setUserName(getUid());
			if(getRemoteHost() != null)jrengine.setClientName(getRemoteHost());
			// Makes engine failures throw into the catch block below instead of only showing up
			// through getReason.
			jrengine.setThrowException(true);
			// Registers this task, so the engine's thread errors reach ThreadException and
			// noteError and are stored in thrdThrow.
			jrengine.addEngineListener(this);
			jrengine.setServerInfo(serverInfo);

			boolean hasPageLimit = false;		
			// The permission file sits beside the result: the result path with its extension
			// removed by CSUtil.removeExtName, plus ".pgn".
			File pgnFile = new File(CSUtil.removeExtName(result) + ".pgn");
			try{ServiceLogger.logDebug(6600074,pgnFile,6);}catch(Throwable tail){JDebug.WARNING(tail);}
			if (pgnFile.exists())
			{
				try{ServiceLogger.logDebug(6600075,pgnFile,6);}catch(Throwable tail){JDebug.WARNING(tail);}
				PageACL pagl = new PageACL();
				// The user's page permissions decide what may be exported. null and an empty array
				// each raise their own PageSecurityException. Otherwise the engine is limited to
				// those pages for every export below.
				pagl.read(new FileInputStream(pgnFile));
				int[] pages = jrengine.getPages(pagl);
				try{ServiceLogger.logDebug(6600076,pages,6);}catch(Throwable tail){JDebug.WARNING(tail);}
				if(pages == null)
				{
					throw new PageSecurityException(196610);
				}
				else if(pages.length == 0)
				{
					throw new PageSecurityException(196611);
				}
				else
				{
					jrengine.setPageNumbers(pages);
					hasPageLimit = true;
				}
			}

			
			// The rst export is skipped whenever a page limit applies. Every other format still
			// runs, limited to the allowed pages.
			if(rstFile != null && hasPageLimit == false)
			{
				try{ServiceLogger.logEngine(6600077,new Object[]{result,rstFile,sheet},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flag = jrengine.exportToRst(result,rstFile);
				try{
					if(flag){
						ServiceLogger.logEngine(6600078,new Object[]{String.valueOf(flag),result,rstFile,sheet},6);
					}else{
						ServiceLogger.logEngine(6600079,new Object[]{String.valueOf(flag),this.jrengine.getReason(),result,rstFile,sheet},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
				// A failed format only adds an error message. The remaining formats still run in
				// their fixed order.
				if(flag == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_25") + " " + jrengine.getReason());
				else
					exportList[0]=rstFile;
			}
			if(txtFile != null)
			{
				// Only the first character counts, so a delimiter of "||" exports with '|'. A null
				// or empty delimiter leaves a space and marks it as not explicit. The tab mode
				// then overrides whatever was chosen.
				char delim=' ';
				boolean isdelim=true;
				if((this.delimiter!=null)&&(this.delimiter.length()>0))
					delim = this.delimiter.charAt(0);
				else
					isdelim=false;
				if(isTab)
					delim = HttpUtil.decodeEsc("%09").charAt(0);
				
				try{ServiceLogger.logEngine(6600080,new Object[]{result,txtFile,sheet,String.valueOf(this.isNormalText),String.valueOf(this.isRepeat),String.valueOf(delim),String.valueOf(this.charWidth),String.valueOf(this.charHeight),String.valueOf(this.bTxtCompress),String.valueOf(this.isQuoteMark),String.valueOf(this.forWindows),String.valueOf(this.hasHeadFoot)},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagTxt = false;
				if(null == sheet)
				{
					flagTxt = this.jrengine.exportToText(result,
						txtFile,
						this.isNormalText,
						this.isRepeat,
						delim,
						this.charWidth,
						this.charHeight,
						this.bTxtCompress,
						-1,
						this.isQuoteMark,
						this.hasHeadFoot,
						this.forWindows);
				} else {
					TextParameter txtParam=new TextParameter();
					txtParam.setNormalTextFile(isNormalText);
					txtParam.setRepeat(isRepeat);
					// In sheet mode the delimiter is set only when tab or an explicit delimiter
					// was chosen. Otherwise the TextParameter keeps its own default.
					if( isTab==true || isdelim==true){
						txtParam.setDelimiter(delim);
					}
					txtParam.setUDCHWidth(charWidth);
					txtParam.setUDCHHeight(charHeight);
					txtParam.setCompress(bTxtCompress);
					txtParam.setUseQuoteMark(isQuoteMark);
					txtParam.setHasHeadFoot(hasHeadFoot);
					txtParam.setForWinExport(forWindows);
					
					ExportInfo exportInfo = new ExportInfo();
					exportInfo.setRstName(result);
					exportInfo.setFileName(txtFile);
					exportInfo.setReportName(sheet);
					flagTxt = this.jrengine.exportToText(exportInfo,txtParam);
				}
				if(flagTxt == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_26")+" "+jrengine.getReason());
				else
					exportList[3]=txtFile;
				try{
					if(flagTxt){
						ServiceLogger.logEngine(6600081,new Object[]{String.valueOf(flagTxt),result,txtFile,sheet,String.valueOf(this.isNormalText),String.valueOf(this.isRepeat),String.valueOf(delim),String.valueOf(this.charWidth),String.valueOf(this.charHeight),String.valueOf(this.bTxtCompress),String.valueOf(this.isQuoteMark),String.valueOf(this.forWindows),String.valueOf(this.hasHeadFoot)},6);
					}else{
						ServiceLogger.logEngine(6600082,new Object[]{String.valueOf(flagTxt),this.jrengine.getReason(),result,txtFile,sheet,String.valueOf(this.isNormalText),String.valueOf(this.isRepeat),String.valueOf(delim),String.valueOf(this.charWidth),String.valueOf(this.charHeight),String.valueOf(this.bTxtCompress),String.valueOf(this.isQuoteMark),String.valueOf(this.forWindows),String.valueOf(this.hasHeadFoot)},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}
			if(pdfFile != null)
			{
				// The PDF password is logged only as "****", or as null when none is set.
				try{ServiceLogger.logEngine(6600083,new Object[]{result,pdfFile,sheet,String.valueOf(this.noMarginPdf),String.valueOf(this.printModePdf),String.valueOf(this.compressImagePdf),String.valueOf(this.isGifTrans),String.valueOf(this.isToc),String.valueOf(this.isDrilldown),this.pdfPassword == null ? null : "****"},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagPdf = false;
				if(null == sheet)
				{
					flagPdf = jrengine.exportToPdf(
						result,
						this.pdfFile,
						this.noMarginPdf,
						this.printModePdf,
						this.compressImagePdf,
						this.isGifTrans,
						this.isToc,
						this.isDrilldown,
						this.pdfPassword);
				} else {
					PDFParameter pdfParam=new PDFParameter();
					pdfParam.setNoMargin(noMarginPdf);
					pdfParam.setImageCompressRatio(compressImagePdf);
					pdfParam.setToc(isToc);
					pdfParam.setDrill(isDrilldown);
					pdfParam.setIsSimPrintMode(printModePdf);
					pdfParam.setPassword(pdfPassword);
					
					ExportInfo exportInfo=new ExportInfo();
					exportInfo.setRstName(result);
					exportInfo.setFileName(pdfFile);
					exportInfo.setReportName(sheet);
					flagPdf=jrengine.exportToPDF(exportInfo,pdfParam);
				}
				if(flagPdf == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_27")+" "+jrengine.getReason());
				else
					exportList[2]=jrengine.getAllPdfFile();
				try{
					if(flagPdf){
						ServiceLogger.logEngine(6600084,new Object[]{String.valueOf(flagPdf),result,pdfFile,sheet},6);
					}else{
						ServiceLogger.logEngine(6600085,new Object[]{String.valueOf(flagPdf),this.jrengine.getReason(),result,pdfFile,sheet},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}

			
			if(htmlFile != null)
			{ 
				try{
					ServiceLogger.logEngine(6600086,new Object[]{result,htmlFile,sheet,String.valueOf(this.isChartApplet),String.valueOf(this.isMultiFiles),String.valueOf(this.embeddedCSS),String.valueOf(this.hasHyperlink),String.valueOf(this.hasPageNumber),String.valueOf(this.drilldown),String.valueOf(this.useSection508),String.valueOf(this.useHtmlTable),String.valueOf(this.useScope),String.valueOf(this.useTable),String.valueOf(this.relFontSize),String.valueOf(this.browser),String.valueOf(this.overflow),String.valueOf(this.htmResolution),String.valueOf(this.noMarginHtml)},6);
				}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagHtml=false;
				// DHTML wins over every other HTML mode. It ignores both the sheet and the
				// body-stream setting. relFontSize is inverted because the engine expects an
				// absolute-font-size flag.
				if(isDhtml){
					flagHtml = this.jrengine.exportToDhtml(result,
						htmlFile,
						this.isChartApplet,
						this.isMultiFiles,
						this.useTable,
						this.hasHyperlink,
						this.hasPageNumber,
						!this.relFontSize,
						browser,
						drilldown,
						noMarginHtml,
						null,
						htmResolution,overflow);
				}else{
					// The path-based call is used only with no sheet and no body stream. Every
					// other case builds an HtmlParameter, which is also the only route that
					// applies embeddedCSS, Section 508, scope and the navigation language.
					if(null == sheet && !isHtmlBodyStream)
					{
						flagHtml = this.jrengine.exportToHtml(result,
							htmlFile,
							this.isChartApplet,
							this.isMultiFiles,
							this.useTable,
							this.hasHyperlink,
							this.hasPageNumber,
							!this.relFontSize,
							browser,
							drilldown,
							noMarginHtml,
							null,
							htmResolution,overflow,chartFormat);
					} else {
						HtmlParameter htmlParam=new HtmlParameter();
						htmlParam.setIsExportAppletChart(isChartApplet);
						htmlParam.setExportImageType(chartFormat);
						htmlParam.setIsExportToMultiFiles(isMultiFiles);
						htmlParam.setEmbededCSS(embeddedCSS);
						htmlParam.setIsTableFormatHtml(useTable);
						htmlParam.setHasHyperlink(hasHyperlink);
						htmlParam.setHasPageNumber(hasPageNumber);
						htmlParam.setIsAbsoluteFontSize(!relFontSize);
						htmlParam.setBrowserType(browser);
						htmlParam.setIsIncludeDrillDownFile(drilldown);
						htmlParam.setIsSect508Html(useSection508);
						htmlParam.setUseHtmlTable(useHtmlTable);
						htmlParam.setUseScope(useScope);
						htmlParam.setIsNoMargin(noMarginHtml);
						htmlParam.setResolution(htmResolution);
						htmlParam.setOverflowType(overflow);
						// A limit of 3 keeps any variant in a third part, which is ignored.
						// "en_US" gives Locale("en","US"), and "fr" gives Locale("fr","").
						String[] nls = this.htmlNavNlsLanguage.split("_", 3);
						htmlParam.setNLSProperties(NLSUtil.getHtmlNavNLS(new Locale(nls[0], nls.length > 1 ? nls[1] : "")));
						
						ExportInfo exportInfo=new ExportInfo();
						exportInfo.setRstName(result);
						exportInfo.setFileName(htmlFile);
						exportInfo.setReportName(sheet);
						// In body-stream mode the HTML body goes to htmlBodyOut and the CSS to
						// cssOut. htmlExportPath is passed along as well.
						if (isHtmlBodyStream){
							exportInfo.setStream(htmlBodyOut);
							flagHtml=jrengine.exportHtmlBodyToStream(exportInfo,cssOut,htmlParam,htmlExportPath);	
						}else{
							flagHtml=jrengine.exportToHtml(exportInfo,htmlParam);	
						}
					}
				}
				
				if(flagHtml == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_28")+" "+jrengine.getReason());
				else
					exportList[1]=jrengine.getAllHtmlFile();
				try{
					if(flagHtml){
						ServiceLogger.logEngine(6600087,new Object[]{String.valueOf(flagHtml),result,htmlFile,sheet,String.valueOf(this.isChartApplet),String.valueOf(this.isMultiFiles),String.valueOf(this.hasHyperlink),String.valueOf(this.hasPageNumber),String.valueOf(this.drilldown),String.valueOf(this.useTable),String.valueOf(this.relFontSize),String.valueOf(this.browser),String.valueOf(this.overflow),String.valueOf(this.htmResolution),String.valueOf(this.noMarginHtml)},6);
					}else{
						ServiceLogger.logEngine(6600088,new Object[]{String.valueOf(flagHtml),this.jrengine.getReason(),result,htmlFile,sheet,String.valueOf(this.isChartApplet),String.valueOf(this.isMultiFiles),String.valueOf(this.hasHyperlink),String.valueOf(this.hasPageNumber),String.valueOf(this.drilldown),String.valueOf(this.useTable),String.valueOf(this.relFontSize),String.valueOf(this.browser),String.valueOf(this.overflow),String.valueOf(this.htmResolution),String.valueOf(this.noMarginHtml)},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}
			// Excel always uses the ExportInfo form. A null sheet is simply passed on as the
			// report name.
			if(xlsFile != null)
			{		
				try{ServiceLogger.logEngine(6600089,new Object[]{result,xlsFile,sheet,String.valueOf(this.isWordWrapXls),String.valueOf(this.excel2000),String.valueOf(this.hasShapes),String.valueOf(this.excelLayout),String.valueOf(this.excelAdvanced),this.printHeader,this.printFooter,String.valueOf(this.printGridlines)},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagXls = false;
				ExcelParameter excelParam=new ExcelParameter();
				excelParam.setWordWrapType(this.isWordWrapXls);
				excelParam.setBiff8(this.excel2000);
				// The engine parameter is 1 when shapes are included and 0 when they are not.
				excelParam.setParam(this.hasShapes?0+1:0);
				excelParam.setNewExcelLayout(this.excelLayout);
				// Print header, footer and gridlines reach the engine only when the advanced Excel
				// option was set in init.
				if(excelAdvanced)
				{
					excelParam.setPrintPageHeaderAndFooter(this.printHeader,this.printFooter);
					excelParam.setPrintGridlinesAble(printGridlines);
				}
				ExportInfo exportInfo=new ExportInfo();
				exportInfo.setRstName(result);
				exportInfo.setFileName(xlsFile);
				exportInfo.setReportName(sheet);
				flagXls=this.jrengine.exportToXls(exportInfo,excelParam);
				if(flagXls == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_29")+" "+jrengine.getReason());
				else
					exportList[4]=xlsFile;
				try{
					if(flagXls){
						ServiceLogger.logEngine(6600090,new Object[]{String.valueOf(flagXls),result,xlsFile,sheet,String.valueOf(this.isWordWrapXls),String.valueOf(this.excel2000),String.valueOf(this.hasShapes)},6);
					}else{
						ServiceLogger.logEngine(6600091,new Object[]{String.valueOf(flagXls),this.jrengine.getReason(),result,xlsFile,sheet,String.valueOf(this.isWordWrapXls),String.valueOf(this.excel2000),String.valueOf(this.hasShapes)},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}

			if(psFile != null)
			{
				try{ServiceLogger.logEngine(6600092,new Object[]{result,psFile,sheet,String.valueOf(this.noMarginPs)},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagPs = false;
				if(null == sheet)
				{
					flagPs = jrengine.exportToPS(result, psFile, this.noMarginPs);
				} else {
					PSParameter psParam=new PSParameter();
					psParam.setNoMargin(noMarginPs);
					ExportInfo exportInfo=new ExportInfo();
					exportInfo.setRstName(result);
					exportInfo.setFileName(psFile);
					exportInfo.setReportName(sheet);
					
					flagPs = jrengine.exportToPS(exportInfo, psParam);
				}
				if(flagPs == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_30")+" "+jrengine.getReason());
				else
					exportList[5]=psFile;
				try{
					if(flagPs){
						ServiceLogger.logEngine(6600093,new Object[]{String.valueOf(flagPs),result,psFile,sheet,String.valueOf(this.noMarginPs)},6);
						}else{
						ServiceLogger.logEngine(6600094,new Object[]{String.valueOf(flagPs),this.jrengine.getReason(),result,psFile,sheet,String.valueOf(this.noMarginPs)},6);
						}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}

			if(rtfFile != null)
			{
				try{ServiceLogger.logEngine(6600095,new Object[]{result,rtfFile,sheet,String.valueOf(this.noMarginRtf)},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagRtf = false;
				if(null == sheet)
				{
					flagRtf = jrengine.exportToRtf(result, rtfFile, this.noMarginRtf);
				} else {
					RtfParameter rtfParam=new RtfParameter();
					rtfParam.setNoMargin(noMarginRtf);
					ExportInfo exportInfo=new ExportInfo();
					exportInfo.setRstName(result);
					exportInfo.setFileName(rtfFile);
					exportInfo.setReportName(sheet);
					flagRtf=jrengine.exportToRtf(exportInfo, rtfParam);
				}
				if(flagRtf == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_62")+" "+jrengine.getReason());
				else
					exportList[6]=jrengine.getAllRtfFile();
				try{
					if(flagRtf){
						ServiceLogger.logEngine(6600096,new Object[]{String.valueOf(flagRtf),result,rtfFile,sheet,String.valueOf(this.noMarginRtf)},6);
					}else{
						ServiceLogger.logEngine(6600097,new Object[]{String.valueOf(flagRtf),this.jrengine.getReason(),result,rtfFile,sheet,String.valueOf(this.noMarginRtf)},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}
			
			if(xmlFile != null)
			{
				try{ServiceLogger.logEngine(6600098,new Object[]{result,xmlFile,sheet,String.valueOf(this.isOnlyData),xsdFile},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				boolean flagXml = false;
				if(null == sheet)
				{
					flagXml = jrengine.exportToXML(result, xmlFile, this.isOnlyData,this.xsdFile);
				} else {
					XmlParameter xmlParam=new XmlParameter();
					xmlParam.setOnlyData(isOnlyData);
					xmlParam.setSchemaFile(xsdFile);
					ExportInfo exportInfo=new ExportInfo();
					exportInfo.setRstName(result);
					exportInfo.setFileName(xmlFile);
					exportInfo.setReportName(sheet);
					flagXml=jrengine.exportToXML(exportInfo, xmlParam);
				}
				if(flagXml == false)
					appendError("\n" + JCliResource.getMessage("CS_ERR_64")+" "+jrengine.getReason());
				else
					exportList[7]=jrengine.getAllXMLFile();
				try{
					if(flagXml){
						ServiceLogger.logEngine(6600099,new Object[]{String.valueOf(flagXml),result,xmlFile,sheet,String.valueOf(this.isOnlyData),xsdFile},6);
					}else{
						ServiceLogger.logEngine(6600100,new Object[]{String.valueOf(flagXml),this.jrengine.getReason(),result,xmlFile,sheet,String.valueOf(this.isOnlyData),xsdFile},6);
					}
				}catch(Throwable tail){JDebug.WARNING(tail);}
			}
			if(ifPrint)
			{
				// Printing covers the pages set on the engine. If a .pgn file was applied, those
				// are the permitted pages. The print is skipped when the engine gives no
				// communicator.
				Communicator communicator = jrengine.getCommunicator(result, jrengine.getPageNumbers());
				try{ServiceLogger.logEngine(6600101,new Object[]{communicator,printer,jrengine},6);}catch(Throwable tail){JDebug.WARNING(tail);}
				if(communicator != null)
				{
					JReportSwingPrinter.printInSameProcess(
						null,
						communicator,
						null,
						false,
						null,
						true,
						null,
						this.useJDK,
						true,
						true,
						null,
						this.printAttr,
						this.printer
					);
				}
				try{ServiceLogger.logEngine(6600102,new Object[]{communicator,jrengine},6);}catch(Throwable tail){JDebug.WARNING(tail);}
			}

			// On success the engine is exited here. The catch block only exits it again for
			// failures other than an out-of-memory error.
			jrengine.exit();
			ServiceLogger.logEngine(6600103,jrengine,6);
		} catch (Throwable th)
		{
			Throwable t = th;
			try{ServiceLogger.logDebug(SchdTools.getStackTraceString(t),6);}catch(Throwable tail){JDebug.WARNING(tail);}
			// Out-of-memory failures, thrown directly or wrapped in EngingPreinitException, skip
			// this exit. They are handled below with stopReport and then exit.
			if(this.jrengine != null && !(t instanceof OutOfMemoryError)
					&& !(t instanceof EngingPreinitException && ((EngingPreinitException)t).getException() instanceof OutOfMemoryError))
			{
				jrengine.exit();
			}
			// ThreadDeath is rethrown at once. It adds no error text and skips the later
			// thread-error check and afterRun.
			if (t instanceof ThreadDeath)
			{
				this.jrengine = null;
				throw t;
			}
			// The wrapped out-of-memory error is unwrapped, so the recovery below and the recorded
			// stack trace refer to the real cause.
			if(t instanceof EngingPreinitException && ((EngingPreinitException)t).getException() instanceof OutOfMemoryError)
			{
				t = ((EngingPreinitException)t).getException();
			}
			if (t instanceof OutOfMemoryError)
			{
				if (this.jrengine != null)
				{
					jrengine.stopReport();
					jrengine.exit();
					ServiceLogger.logEngine(6600104,jrengine,4);
					jrengine = null;
				}
				System.gc();
				Runtime runtime = Runtime.getRuntime();
				int amount = 0;
				// give the collector a few chances to free memory before reporting the error
				while (runtime.freeMemory() < 1000000L)
				{
					try
					{
						System.gc();
						// Bounded retries: amount reaches 6 after six one-second sleeps, and the
						// seventh pass breaks. That is at most seven collections inside the loop
						// and about six seconds of waiting, as long as free memory stays below
						// 1,000,000 bytes.
						if (amount++ > 5)
						{
							break;
						}
						Thread.sleep(1000L);
					} catch (Exception e)
					{
						ServiceLogger.logError(e,3);
					}
				}
			}
			// Every caught failure is recorded. When isThrowExcp is false, the method then carries
			// on to the thread-error check and afterRun as if the export had finished.
			appendError(SchdTools.getStackTraceString(t));
			if(isThrowExcp)
			{
				this.jrengine = null;
				throw t;
			}
		}
		this.jrengine = null;
		if (ServerEnv.exeGC)
		{	
			System.gc();
		}
		// Errors reported from engine threads are checked only now, after the engine has been
		// released. They are appended and, when throwing is on, rethrown as they are.
		if(thrdThrow != null)
		{
				appendError(SchdTools.getStackTraceString(thrdThrow));
				if(isThrowExcp)
				{
					throw thrdThrow;
				}
		}
		
		// Per-format failures that were only appended above become a single RptServerException
		// here when throwing is on.
		if (isThrowExcp && getErrorMsg() != null)
		{
			throw new RptServerException(getErrorMsg());
		}

		try{ServiceLogger.logDebug(6600040,this,6);}catch(Throwable tail){JDebug.WARNING(tail);}
		// afterRun runs only when nothing was thrown above. With throwing off, that includes runs
		// that recorded errors.
		if(hasListener && taskListener != null)
		{
			taskListener.afterRun(serverInfo);
		}
		
	}
	
	/**
	 * Messages are joined with CRLF in the order they arrive. Each one is also logged at once,
	 * prefixed by this task's toString.
	 */
	public void appendError(String msg)
	{
		errId = true;
		if(errmsg != null)
			errmsg += "\r\n" + msg;
		else
			errmsg = msg;
		ServiceLogger.logError(this  + "\r\n" + msg);
	}
	
	public boolean hasError()
	{
		return errId;
	}
	
	public void setThrow(boolean ifThrow)
	{
		isThrowExcp = ifThrow;
	}
	
	public void started()
	{
		
	}
	
	public void finished()
	{
		
	}
	
	/**
	 * ThreadDeath is ignored. Any other throwable replaces the previous one, so export reports
	 * only the last thread error.
	 */
	public void ThreadException(Thread th,Throwable t)
	{
		if(t instanceof ThreadDeath)
		{
			return;
		}
		thrdThrow = t;
	}
	
	/**
	 * Handled the same way as ThreadException. The type and desc arguments are not used.
	 */
	public void noteError(Thread th,Throwable t,int type,String desc)
	{
		if(t instanceof ThreadDeath)
		{
			return;
		}
		thrdThrow = t;
	}

	public void notifyReceiver(EngineErrorListener l)
	{
		
	}

	/**
	 * Used in appendError's log lines and in export's debug logging. It lists each target path, or
	 * null for a format that is off.
	 */
	public String toString()
	{
		return ( super.toString() +
		"\r\nresult=" + 	result +
		"\r\nrst file=" + 	rstFile +
		"\r\nhtml file=" + htmlFile +
		"\r\npdf file=" + 	pdfFile +
		"\r\ntxt file=" + 	txtFile +
		"\r\nis Normal Text=" + isNormalText +
		"\r\nxls file=" + 	xlsFile +
		"\r\nps file=" + 	psFile +
		"\r\nrtf file=" + 	rtfFile + 
		"\r\nxml file=" + 	xmlFile);
	}
	
	/**
	 * Adds the result path, and the accumulated error text only when errors occurred, on top of
	 * whatever JRTask stores.
	 */
	public Properties toProperties(Properties p)
	{
		Properties props = super.toProperties(p);
		if(props == null)
		{
			props = new Properties();
		}
		props.put("jrs.result", this.result);
		if(this.errmsg != null)
		{
			props.put("jrs.error", this.errmsg);
		}
		
		return props;
	}

	public String getErrorMsg()
	{
		return this.errmsg;
	}
	
	public void stopExec()
	{
		stopExec(false);
	}
	/**
	 * With ifWait true nothing happens here. With false, a running engine is exited while export
	 * may still be using it.
	 */
	public void stopExec(boolean ifWait)
	{
		if(jrengine!=null && ifWait==false){
			jrengine.exit();
                    ServiceLogger.logEngine(6600005,jrengine,4);
		}
	}
	// true only when plain (non-normal) text is the sole export target
	private boolean addEngineListener()  {
		if(rstFile != null){
			return false;
		}
		if(htmlFile != null){
			return false;
		}
		if(pdfFile != null){
			return false;
		}
		if(xlsFile != null){
			return false;
		}
		if(psFile != null){
			return false;
		}
		if(rtfFile != null){
			return false;
		}
		if(xmlFile != null){
			return false;
		}
		if(txtFile != null){
			if(isNormalText == false)
				return true;
			return false;
		}
		return false;
	}
	

    /**
     * Only delegates to the superclass and adds no cleanup of its own.
     */
    protected void finalize() throws Throwable
    {
		super.finalize();
    }
	
}
