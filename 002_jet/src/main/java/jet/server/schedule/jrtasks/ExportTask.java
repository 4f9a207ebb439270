/*
 * Runs a scheduled report export. init reads a Properties map to decide which outputs to produce
 * (result set, HTML, PDF, text, Excel, PostScript, RTF, XML) and resolves each target path under a
 * configured or temporary directory. export then builds one JREngine and runs every requested
 * format against the result file in a fixed order: rst, text, PDF, HTML, Excel, PS, RTF, XML, then
 * optional printing. Each success fills a slot of exportList, and each failure adds a message to
 * errmsg. Errors that the engine reports through the listener callbacks are kept in thrdThrow and
 * checked after the engine exits. init must run before export; run only calls export and logs
 * whatever it throws.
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
 * Description: This is a task which extends from JRTask.
 * It uses JREngine to do its "export" work.
 */
public class ExportTask extends JRTask implements EngineListener, EngineErrorListener {

  /**
   * Path of the report result file that every export reads; the optional page list file is also
   * derived from it.
   */
  protected String result = null;
  /**
   * Set only when jrs.rst is true, to a generated temp name joined to the resolved rst directory.
   */
  protected String rstFile = null;
  /**
   * Starts as the file name from jrs.html and is replaced in init by a full path under the HTML
   * directory; null means no HTML export.
   */
  protected String htmlFile = null;
  /**
   * Either a generated temp name or the raw jrs.pdf value, later joined to the resolved PDF
   * directory; null skips PDF.
   */
  protected String pdfFile = null;
  /**
   * Full path of a generated temp file; it ends in .csv only for non-normal CSV text, otherwise
   * .txt.
   */
  protected String txtFile = null;
  protected String xlsFile = null;
  protected String psFile = null;
  protected String rtfFile = null;
  protected String xmlFile = null;
  /**
   * Maps a '/'-separated resource path onto the server resource root and creates any missing
   * directories. For example, with separator "\", root "C:\res\" and file "/rpt/out/", the root is
   * trimmed to "C:\res", the slashes become "\" to give "C:\res\rpt\out\", and the trailing
   * separator is removed to return "C:\res\rpt\out".
   */
  private String resolveResourcePath(String file) {
	  String newfile = file;
	  String root = ServerEnv.getResourceRoot();
	  // The root is trimmed because the appended value begins with a separator, which would
	  // otherwise be doubled.
	  if (root.endsWith(File.separator)) {
		  root = root.substring(0,root.length()-1);
	  }
	  String resourceRoot = root + newfile.replace('/', File.separator.charAt(0));
	  if (resourceRoot.endsWith(File.separator)) {
		  resourceRoot = resourceRoot.substring(0, resourceRoot.length() -1);
	  }
	  File f = new File(resourceRoot);
	  // The result of mkdirs is not checked; if creation fails, resolveDir reports CS_ERR_34
	  // because the path does not exist.
	  if (!f.exists()) {
		  f.mkdirs();
	  }
	  return resourceRoot;
  }
  /**
   * Turns a configured directory and its type into a canonical directory path ending in
   * CSUtil.fileSep. Type 0 treats value as a resource path that must start with "/". Any other
   * type, with 1 given as the parseInt fallback, uses value as a file system path. A null or blank
   * value falls back to the resource manager's temp directory.
   */
  private String resolveDir(String value, String dirType) throws Exception {
	  String dir = null;
	  int type = CSUtil.parseInt(dirType, 1);
	  if (value != null && value.trim().length() != 0) {
		  if (type == 0) {
			  if (!value.startsWith("/")) {
				  throw new Exception(JCliResource.getMessage("CS_ERR_67", new String[]{value, value}));  
			  }
			 // The resource manager is asked first for the user's real path; only an empty or null
			 // answer falls through to resolveResourcePath, which also creates the directory.
			 dir = this.getJRTaskManager().getResourceManager().getRealPath(this.uid, value);
			 if (dir == null || dir.length() == 0) {
				 dir = resolveResourcePath(value);
			 }
		  } else {
			  dir = value;
		  }
	  } else {
		  dir = this.getJRTaskManager().getResourceManager().getTempDir();
	  }
	  // At this point only the temp directory lookup can have produced null, because the other
	  // branches assign a non-null string.
	  if (dir == null) {
		  throw new Exception(JCliResource.getMessage("CS_ERR_35", value));
	  }
	  if (!dir.endsWith(File.separator)) {
		  dir += File.separator;
	  }
	  // The path must already exist, but a regular file is accepted as well as a directory.
	  File f = new File(dir);
	  if (!f.exists()) {
		  throw new Exception(JCliResource.getMessage("CS_ERR_34", new String[]{dir, value})); 
	  }
	  String canonical = f.getCanonicalPath();
	  // For a file, the canonical path is cut at its last separator, so "/data/out/a.txt" yields
	  // "/data/out". A canonical path with no separator fails with CS_ERR_33.
	  if (!f.isDirectory()) {
		  int last = canonical.lastIndexOf(CSUtil.fileSep);
		  if (last < 0) {
			  throw new Exception(JCliResource.getMessage("CS_ERR_33", new String[]{dir, value}));  
		  }
		  canonical = canonical.substring(0,last);
	  }
	  // The trailing separator lets callers append a bare file name directly, as init does with
	  // dir + rstFile.
	  if (!canonical.endsWith(CSUtil.fileSep)) {
		  canonical += CSUtil.fileSep;
	  }
	  return canonical;
  }
  /**
   * Creates an empty, uniquely named file in dir through File.createTempFile and returns only its
   * name, so callers must prepend dir. The file stays on disk, which reserves the name. Java's
   * createTempFile throws IllegalArgumentException for a prefix shorter than three characters.
   */
  private String createTempFileName(String dir, String prefix, String suffix) throws IOException {
	File tf = File.createTempFile(prefix, suffix, new File(dir));  
	prefix = tf.getName();
	return prefix;
  }
  /**
   * Joins dir and name and returns that plain joined string, but first compares canonical forms:
   * the target must equal the base directory or lie inside it, otherwise CS_ERR_35 is thrown. With
   * dir "/out/", the name "sub/a.pdf" passes, while "../x.pdf" canonicalizes to "/x.pdf", which
   * lies outside "/out/", and is rejected.
   */
  private String childPath(String dir, String name) throws Exception {
	  String path = dir + name;
	  String base = new File(dir).getCanonicalPath();
	  String target = new File(path).getCanonicalPath();
	  // The appended separator stops a sibling such as "/out2/a" from counting as inside "/out".
	  String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
	  if (!target.equals(base) && !target.startsWith(basePrefix)) {
		  throw new Exception(JCliResource.getMessage("CS_ERR_35", name));
	  }
	  return path;
  }
  /**
   * Name of the first report sheet from RunningReportSheets. When it is null, most formats use the
   * path-based engine calls; otherwise they pass an ExportInfo carrying the sheet name plus a
   * parameter object.
   */
  protected String sheet = null;

  protected boolean isNormalText = false;
  protected boolean isCsv = false;
  protected boolean isTab = false;
  protected boolean isRepeat = false;
  /**
   * Overwritten in init by jrs.delimiter whenever text export is enabled, so it can become null;
   * export then treats null or empty as no delimiter.
   */
  protected String delimiter = " ";
  public int charWidth    = -1;
  public int charHeight   = -1;
  /**
   * These four text defaults are true here, but init sets each from its property with a default of
   * false whenever text export is enabled.
   */
  public boolean isQuoteMark = true;
  public boolean hasHeadFoot = true;
  public boolean forWindows = true;
  public boolean bTxtCompress = false;

  protected boolean isChartApplet = true;
  /**
   * The HTML options below keep these field defaults unless htmlFile is set, because init reads
   * them only inside the HTML branch.
   */
  protected boolean isMultiFiles = true;
  protected boolean embeddedCSS = true;
  protected boolean hasHyperlink = true;
  protected boolean hasPageNumber = true;
  protected boolean drilldown = false;
  protected boolean useSection508 = false;
  protected boolean useHtmlTable = false;
  protected boolean useScope = false;
  protected boolean useTable = false;
  protected boolean relFontSize = false;
  /**
   * browser, overflow and chartFormat are passed to the engine unchanged; init defaults them to 0,
   * 1 and -1.
   */
  protected int browser = 0;
  protected int overflow = 0;
  protected int chartFormat = -1;
  public boolean noMarginHtml = false;
  protected int htmResolution = -1;
  
  public boolean isDhtml = false;
  protected boolean noMarginPdf = false;
  protected boolean printModePdf = false;
  protected int compressImagePdf = -1;
  protected boolean isGifTrans = false;
  protected boolean isToc = false;
  protected boolean isDrilldown = false;
  /**
   * Written to the logs only as a mask of asterisks, or as null when no password is set.
   */
  protected String pdfPassword = null;

  protected boolean noMarginPs = false;

  protected boolean noMarginRtf = false;

  // export to XML
  protected boolean isOnlyData = false;
  protected String xsdFile = null;
  
  // Excel Option
  protected int isWordWrapXls = 0;
  protected boolean excel2000 = false;
  protected boolean hasShapes = true;
  /**
   * Defaults to true here, but init reads jrs.excel_layout with a false default whenever Excel
   * export is enabled.
   */
  protected boolean excelLayout = true;
  protected boolean excelAdvanced = false;
  protected String printHeader = null;
  protected String printFooter = null;
  protected boolean printGridlines = false;
  // JRTask configuration


  protected String uid = null;
  protected String rhost = null;

  

  /**
   * Results by format: slot 0 rst, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PS, 6 RTF, 7 XML. A slot
   * stays null if its format was not requested or its export failed.
   */
  private Object[] exportList = new Object[8];
  


  /**
   * Set by appendError and reported through hasError; it is never reset.
   */
  protected boolean errId = false;
  /**
   * Set through setThrow. When true, export rethrows caught failures and turns collected error
   * messages into a RptServerException.
   */
  protected boolean isThrowExcp = false;
  /**
   * Non-null only while export runs, which lets stopExec reach the live engine; export clears it
   * afterwards.
   */
  protected JREngine jrengine = null;
  /**
   * Holds the last error handed to ThreadException or noteError; export checks it after the engine
   * block finishes.
   */
  protected Throwable thrdThrow = null;

  protected String errmsg = null;
  /**
   * When true, HTML goes to caller-supplied output streams rather than to files; the streams come
   * from the init properties.
   */
  protected boolean isHtmlBodyStream = false;
  protected String htmlExportPath = null;
  protected OutputStream htmlBodyOut = null;
  protected OutputStream cssOut = null;
  protected String htmlNavNlsLanguage = null;
  
  /** Initializes the handler.
   * @param props the properties which contain the export task configuration.
   */
  @Override
  public void init(Properties props) throws Exception{
    // Base-class initialization runs before any export setting is read.
    super.init(props);

	uid = (String)props.get("jrs.uid");
	rhost = (String)props.get("jrs.remote_host");
    // One prefix is shared by every temp file name that init generates.
    String prefixName = SchdTools.getTempFilePrefix();
    
    String key = "jrs.result";
    result = (String)props.get(key);
    
    // create temp file name for rst.
    key = "jrs.rst";
    // The rst output is a flag only; its file name is always generated, never taken from the
    // properties.
    boolean bval = CSUtil.getBoolean((String)props.get(key),false);
    if (bval) {
    	String dir = resolveDir(props.getProperty("jrs.rst_dir"), props.getProperty("jrs.rst_dir_type"));
    	rstFile = createTempFileName(dir, prefixName, SchdTools.TEMP_FILE_SUFF);
    	if (rstFile != null) {
    		// createTempFileName returns a bare name, so it is joined to the directory here to
    		// form the full path.
    		rstFile = dir + rstFile;
    	}
    }

    key = "jrs.html";
    // The HTML file name comes from the caller. With jrs.html_temp_dir set, it goes into that
    // subdirectory, which mkdir creates one level deep if missing. For example, dir "/out/", temp
    // "t1" and file "r.html" give "/out/t1/r.html".
    htmlFile = (String)props.get(key);
    if (htmlFile != null) {
    	String dir = resolveDir(props.getProperty("jrs.html_dir"), props.getProperty("jrs.html_dir_type"));
    	String temp_dir = (String)props.get("jrs.html_temp_dir");
    	if (temp_dir != null) {
    		File tempfile = new File(childPath(dir, temp_dir));
        	if (!tempfile.exists()){
        		tempfile.mkdir();
        	}
        	htmlFile = childPath(dir+temp_dir+File.separator, htmlFile);
    	} else {
    		htmlFile = childPath(dir, htmlFile);
    	}
    	
        // is multi-page files.
        key = "jrs.is_multi_files";
        // Multi-file output, hyperlinks and page numbers default to true; the other HTML flags
        // read here default to false.
        bval = CSUtil.getBoolean((String)props.get(key),true);
        isMultiFiles = bval;

        key = "jrs.embedded_css";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        embeddedCSS = bval;
        
        // is applet chart.
        key = "jrs.is_applet_chart";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isChartApplet = bval;

        // has hyperlink.
        key = "jrs.has_hyperlink";
        bval = CSUtil.getBoolean((String)props.get(key),true);
        hasHyperlink = bval;

        // has page number.
        key = "jrs.has_page_number";
        bval = CSUtil.getBoolean((String)props.get(key),true);
        hasPageNumber = bval;
        
        // use table
        key = "jrs.use_table";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        useTable = bval;
        
        // use drilldown
        key = "jrs.drilldown";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        drilldown = bval;
        
        // use section508
        key = "jrs.use_section508_output";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        useSection508 = bval;
 
        key = "jrs.use_html_table";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        useHtmlTable = bval;
        key = "jrs.use_scope";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        useScope = bval;
        
        key = "jrs.relative_font_size";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        relFontSize = bval;
        
        key = "jrs.web_browser";
        int ival = CSUtil.parseInt((String)props.get(key), 0);
		browser = ival;
		
		// text overflow.
        key = "jrs.text_overflow";
        ival = CSUtil.parseInt((String)props.get(key), 1);
        overflow = ival;

        // chart format.
        key = "jrs.format_chart";
        ival = CSUtil.parseInt((String)props.get(key), -1);
        chartFormat = ival;

        // nomargin_html
        key = "jrs.no_margin_html";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        noMarginHtml = bval;
        
        // htmResolution
        key = "jrs.html_resolution";
        ival = CSUtil.parseInt((String)props.get(key), -1);
		htmResolution = ival;
        
		key = "jrs.is_dhtml";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isDhtml = bval;

        key = "jrs.htm_is_body_stream";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isHtmlBodyStream = bval;
        // In body-stream mode the streams are stored in the Properties object as objects, not
        // strings, so the caller must have added them with put.
        if (isHtmlBodyStream) {
        	htmlExportPath = props.getProperty("jrs.html_export_path");
        	htmlBodyOut = (OutputStream)props.get("jrs.html_body_outstream");
        	cssOut = (OutputStream)props.get("jrs.html_css_outstream");
        }
        // A failure looking up the user's language preference is only logged, leaving the language
        // unset so the default locale is used below.
        try {
        	Properties prefs = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(uid);
        	if (CSUtil.getBoolean((String)prefs.getProperty("enable_setting_display_language"), false)) {
        		htmlNavNlsLanguage = prefs.getProperty("locale_nls");
        	} 
        } catch (Throwable e) {
        	ServiceLogger.logError(e);
        }
        // The value is expected in the form "en_US", which the HTML export later splits on "_".
        htmlNavNlsLanguage = htmlNavNlsLanguage == null ? Locale.getDefault().toString():htmlNavNlsLanguage;
    }

    String pdf_dir = props.getProperty("jrs.pdf_dir");
    // Unlike the other formats, the PDF directory is resolved before checking whether PDF was
    // requested, so an unresolvable jrs.pdf_dir makes init throw even without PDF output.
    String resolved_pdf_dir = resolveDir(pdf_dir, props.getProperty("jrs.pdf_dir_type"));
    key = "jrs.pdf";
    // A value read as true produces a generated temp name. Any other present value is used as the
    // file name, and an absent key leaves pdfFile null.
    bval = CSUtil.getBoolean((String)props.get(key),false);
    if (bval) {
    	pdfFile = createTempFileName(resolved_pdf_dir, prefixName, ".pdf");
    } else {
    	pdfFile = (String)props.get(key);
    }
    if (pdfFile != null) {
    	String temp_dir = (String)props.get("jrs.pdf_temp_dir");
    	if (temp_dir != null) {
        	// The temp subdirectory is itself validated by childPath and then created with mkdir
        	// if missing.
        	File tempfile = new File(childPath(resolved_pdf_dir, temp_dir));
        	if (!tempfile.exists()){
        		tempfile.mkdir();
        	}
        	pdfFile = childPath(tempfile+File.separator, pdfFile);
    	} else {
    		pdfFile = childPath(resolved_pdf_dir, pdfFile);
    	}

        // no marign
        key = "jrs.no_margin_pdf";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        noMarginPdf = bval;

        //print mode
        key = "jrs.print_mode_pdf";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        printModePdf = bval;

        // compress image
        key = "jrs.compress_image_pdf";
        int ival = CSUtil.parseInt((String)props.get(key),-1);
		compressImagePdf = ival;

        // GIF transparent.
        key = "jrs.gif_transparent_pdf";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isGifTrans = bval;

        // toc.
        key = "jrs.toc_pdf";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isToc = bval;

        // drill down
        key = "jrs.drilldown_pdf";
        bval = CSUtil.getBoolean((String)props.get(key),false);
        isDrilldown = bval;

        // password
        key = "jrs.password_pdf";
        String pdfpass = (String)props.get(key);
        pdfPassword = pdfpass;
    }
    
    // create temp file name for text.
    key = "jrs.text";
    bval = CSUtil.getBoolean((String)props.get(key),false);
    // The text options are read only when jrs.text is true; otherwise the field defaults remain
    // and txtFile stays null.
    if (bval) {
    	    // is normal text
            key = "jrs.is_norm_txt";
            bval = CSUtil.getBoolean((String)props.get(key),true);
            isNormalText = bval;

            // set delimiter
            delimiter = (String)props.get("jrs.delimiter");
            key = "jrs.is_text_delimiter";
            String opt_key = (String)props.get(key);
				if(opt_key != null){
					if(opt_key.equals("jrs.is_csv")){
						isCsv = true;
						delimiter = ",";
					} else if (opt_key.equals("jrs.is_tab")) {
	            		isTab = true;
	            	} else if (opt_key.equals("jrs.delimiter")) {
	            		delimiter = (String)props.get("jrs.delimiter");
	            	}
				}

            String dir = resolveDir(props.getProperty("jrs.text_dir"), props.getProperty("jrs.text_dir_type"));
            // The .csv suffix needs both non-normal text and the CSV option; all other text
            // exports get .txt.
            txtFile = createTempFileName(dir, prefixName, (!isNormalText&&isCsv)?".csv":".txt");
            if (txtFile != null) {
            	txtFile = dir + txtFile;
            }
            // is repeat.
            key = "jrs.is_repeat";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            isRepeat = bval;

            // set char size
            key = "jrs.udchar_width";
            charWidth = CSUtil.parseInt((String)props.get(key),-1);

            key = "jrs.udchar_height";
            charHeight = CSUtil.parseInt((String)props.get(key),-1);

            // quote mark
            key = "jrs.is_quotemark";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            isQuoteMark = bval;

            //set header footer
            key = "jrs.hasHeadFoot";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            hasHeadFoot = bval;

            //set encode
            key = "jrs.txt_windows";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            forWindows = bval;
            
            key = "jrs.txt_compress";
            bval = CSUtil.getBoolean((String)props.get(key),false);
			bTxtCompress = bval;
        }

    key = "jrs.excel";
    bval = CSUtil.getBoolean((String)props.get(key),false);
    // The Excel directory is resolved only when Excel is requested, and the file name is always
    // generated.
    if (bval) {
    	String resolved_excel_dir = resolveDir(props.getProperty("jrs.excel_dir"), props.getProperty("jrs.excel_dir_type"));
    	xlsFile = createTempFileName(resolved_excel_dir, prefixName, ".xls");
        if (xlsFile != null) {
        	xlsFile = resolved_excel_dir + xlsFile;
        }
            // Excel wordwrap
            key = "jrs.is_wordwrap";
            int ival = CSUtil.parseInt((String)props.get(key),0);
            isWordWrapXls = ival;
            // set excel2000
            key = "jrs.excel2000";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            excel2000 = bval;

			// Shapes default to false here even though the field starts as true.
			key = "jrs.has_shapes";
			bval = CSUtil.getBoolean((String)props.get(key),false);
			hasShapes = bval;

			key = "jrs.excel_layout";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            excelLayout = bval;

			key = "jrs.excel_advanced";
			bval = CSUtil.getBoolean((String)props.get(key),false);
			excelAdvanced = bval;

			key = "jrs.print_header";
			String tmp = (String)props.get(key);
			printHeader = tmp;

			key = "jrs.print_footer";
			tmp = (String)props.get(key);
			printFooter = tmp;

			key = "jrs.print_gridlines";
			bval = CSUtil.getBoolean((String)props.get(key),false);
			printGridlines = bval;
    }

    // create temp file name for ps.
    key = "jrs.ps";
    bval = CSUtil.getBoolean((String)props.get(key),false);
    if (bval) {
    	    String dir = resolveDir(props.getProperty("jrs.ps_dir"), props.getProperty("jrs.ps_dir_type"));
            psFile = createTempFileName(dir, prefixName, ".ps");
            if (psFile != null) {
            	psFile = dir + psFile;
            }
            // no marign
            key = "jrs.no_margin_ps";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            noMarginPs = bval;
    }

    // create temp file name for rtf.
    key = "jrs.rtf";
    // RTF uses the caller's file name, resolved the same way as HTML, including the optional temp
    // subdirectory checked by childPath.
    rtfFile = (String)props.get(key);
    if (rtfFile != null) {
    	    String dir = resolveDir(props.getProperty("jrs.rtf_dir"), props.getProperty("jrs.rtf_dir_type"));
    	    String temp_dir = (String)props.get("jrs.rtf_temp_dir");
    	    if (temp_dir != null) {
    	    	File tempfile = new File(childPath(dir, temp_dir));
    	    	if (!tempfile.exists()){
    	    		tempfile.mkdir();
    	    	}
    	    	rtfFile = childPath(tempfile+File.separator, rtfFile);
    	    } else {
    	    	rtfFile = childPath(dir, rtfFile);
    	    }
            // no marign
            key = "jrs.no_margin_rtf";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            noMarginRtf = bval;
    }

    // create temp file name for xml.
    key = "jrs.xml";
    // XML follows the same naming and temp-subdirectory rules as RTF.
    xmlFile = (String)props.get(key);
    if (xmlFile != null) {
    	String dir = resolveDir(props.getProperty("jrs.xml_dir"), props.getProperty("jrs.xml_dir_type"));
    	String temp_dir = (String)props.get("jrs.xml_temp_dir");
    	if (temp_dir != null) {
        	File tempfile = new File(childPath(dir, temp_dir));
        	if (!tempfile.exists()){
        		tempfile.mkdir();
        	}
        	xmlFile = childPath(tempfile+File.separator, xmlFile);
    	} else {
    		xmlFile = childPath(dir, xmlFile);
    	}
            // only data
            key = "jrs.is_only_data";
            bval = CSUtil.getBoolean((String)props.get(key),false);
            isOnlyData = bval;
            // The schema file may be absent; the null is passed on to the engine unchanged.
            xsdFile = (String)props.get("jrs.xsdfile");
    }

    // Only the first sheet returned is used; any further sheets are ignored by this task.
    RunningReportSheets rrs = new RunningReportSheets(props);
    // get report sheets.
	if (rrs.hasReportSheets()) {
    	Enumeration e = rrs.getAllReportSheets();
    	if (e != null && e.hasMoreElements()) {
    		sheet = (String)e.nextElement();
    	}
    }
	// Server information is built from the same properties and later handed to the engine and to
	// the task listener.
	setServerInfo(props);
  }

  public String getUid(){ return uid;}
  public String getRemoteHost(){ return rhost;}

  /**
   * Returns the array itself, so callers see the slots that export fills in and can change them.
   */
  public Object[] getExportList(){ return exportList;}

  /**
   * Any Throwable from export is logged and swallowed here, so the thread running the task never
   * sees it, even when isThrowExcp is set.
   */
  @Override
  public void run() {
	try {
		export();
	}catch (Throwable e) {
		ServiceLogger.logError(e,3);
	}
  }
  /**
   * Builds a log key from the class name, identity hash and id, shown twice. For example, id "7"
   * with hash 12345 gives "jet.server.schedule.jrtasks.ExportTask@12345#ID=7(7)".
   */
  public String getRunTaskKey() {
	  
	String rst_id = this.getId();
	String key = this.getClass().getName()+"@"+this.hashCode()+"#ID="+rst_id+"("+rst_id+")";
	return key;
  }
  /**
   * Runs the requested exports on one engine, strictly after init. A listener veto stops it before
   * any engine exists. After the engine block, thrdThrow and the collected error messages are
   * checked, and afterRun is called only if nothing was thrown up to that point.
   */
  public void export() throws Throwable {
	  if (hasListener) {
		  try {
			  // Every logging call is wrapped so that a logging failure produces only a warning
			  // and never stops the export.
			  ServiceLogger.logDebug(6600043, listenerClass, 6);
		  } catch (Throwable e) {
			  JDebug.WARNING(e);
		  }
		  // When beforeRun returns false, a TaskListenerException is thrown and no engine is
		  // created.
		  boolean research = taskListener.beforeRun(serverInfo);
		  if (!research ) {
			  try {
				  ServiceLogger.logDebug(6600073, 6);
			  } catch (Throwable e) {
				  JDebug.WARNING(e);
			  }
			  throw new TaskListenerException(196609,new String[]{listenerClass}, null);
		  }
		  
	  }
    try {
    	ServiceLogger.logDebug(6600036, this, 6);
    }catch (Throwable e) {
	    JDebug.WARNING(e);
    }
        try {
        	jrengine = new JREngine(ReportEnv.getuid(), ReportEnv.gp (), 
					"ENGINE_KEY_PLACEHOLDER", false);
        	// FFP is allowed only under the condition checked by addEngineListener.
        	boolean  isMultiThread = addEngineListener();
			jrengine.setAllowFFP(isMultiThread);
            ServiceLogger.logEngine(4600226,new Object[]{getRunTaskKey(),jrengine},4);
            jrengine.setSingleThread(ServerEnv.getEngineSingleThread());
            jrengine.setPriority(ServerEnv.getEnginePriority());
            jrengine.setUserName(getUid());
            if (getRemoteHost() != null) {
            	jrengine.setClientName(getRemoteHost());
            }
            jrengine.setThrowException(true);
            jrengine.addEngineListener(this);
            jrengine.setServerInfo(serverInfo); // set server information to engine.
            
            //set page numbers got in the "pgn" file.
            String pgnFile = CSUtil.removeExtName(this.result) + ".pgn";
            boolean pageSuccess = false;
            File pf = new File(pgnFile);
            try {
            	ServiceLogger.logDebug(6600074, pf, 6);
            } catch (Throwable e) {
            	JDebug.WARNING(e);
            }
            if (pf.exists()) {
            	// execute and export only with spcified page numbers.
            	try {
            		ServiceLogger.logDebug(6600075, pf, 6);
            	} catch (Throwable e) {
            		JDebug.WARNING(e);
            	}
            	// The allowed pages come from the page list file through PageACL. A null result
            	// throws PageSecurityException 196610, and an empty array throws 196611; both go
            	// to the catch below.
            	PageACL acl = new PageACL();
            	acl.read(new FileInputStream(pf));
            	int[] pages = jrengine.getPages(acl);
            	try {
            		ServiceLogger.logDebug(6600076, pages, 6);
            	} catch (Throwable e) {
            		JDebug.WARNING(e);
            	}
            	if (pages == null) {
            		throw new PageSecurityException(196610);
            	}
            	if (pages.length == 0) {
            		throw new PageSecurityException(196611);
            	}
            	// These page numbers are also the ones the print step reads back through
            	// getPageNumbers.
            	jrengine.setPageNumbers(pages);
            	pageSuccess = true;
            }

            // The rst export is skipped whenever a page list was applied.
            if (rstFile != null && !pageSuccess) {
                try {
                	ServiceLogger.logEngine(6600077, new Object[]{this.result,this.rstFile,this.sheet} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                boolean success = jrengine.exportToRst(this.result,this.rstFile);
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600078, new Object[]{String.valueOf(success),this.result,this.rstFile,this.sheet} ,6);
                	} else {
                		ServiceLogger.logEngine(6600079, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.rstFile,this.sheet} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_25")+" "+jrengine.getReason());
                } else {
                	exportList[0] = this.rstFile;
                }
            }
            if (txtFile != null) {
				// Only the first character of the delimiter is used, so "||" gives '|'. With a
				// null or empty delimiter the path-based call still receives a space, while the
				// sheet branch leaves the parameter's delimiter unset.
				char char_delimiter = ' ';
				boolean hasDelimiter = true;
            	if(delimiter != null && delimiter.length()>0) {
            		char_delimiter = delimiter.charAt(0);
            	} else {
            		hasDelimiter = false;
            	}
                try {
                	ServiceLogger.logEngine(6600080, new Object[]{this.result,this.txtFile,this.sheet,String.valueOf(isNormalText),String.valueOf(isRepeat),String.valueOf(char_delimiter),String.valueOf(charWidth),String.valueOf(charHeight),
                			String.valueOf(bTxtCompress),String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                boolean success = false;
                if (sheet == null) {
                	// The path-based call receives char_delimiter as is; the tab substitution
                	// below happens only in the sheet branch.
                	success = jrengine.exportToText(this.result, this.txtFile, isNormalText, isRepeat, char_delimiter, charWidth, charHeight, bTxtCompress, -1,isQuoteMark,hasHeadFoot,forWindows);
                } else {
					TextParameter param = new TextParameter();
					param.setNormalTextFile(isNormalText);
					param.setRepeat(isRepeat);
					if (isTab) {
						// The tab character is produced by decoding the escape "%09" through
						// HttpUtil.decodeEsc.
						String tab_str = HttpUtil.decodeEsc("%09");  //$NON-NLS-1$
						char_delimiter = tab_str.charAt(0);
						param.setDelimiter(char_delimiter);
					} else {
						if(hasDelimiter) {
							param.setDelimiter(char_delimiter);
						}
					}
					param.setUDCHWidth(charWidth);
					param.setUDCHHeight(charHeight);
					param.setCompress(bTxtCompress);
					
					param.setUseQuoteMark(isQuoteMark);
					param.setHasHeadFoot(hasHeadFoot);
					//set encode
					param.setForWinExport(forWindows);

					ExportInfo info = new ExportInfo();
					info.setRstName(result);
					info.setFileName(txtFile);
					info.setReportName(sheet);
					success = jrengine.exportToText(info, param);

                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_26")+" "+jrengine.getReason());
                } else {
                	exportList[3] = txtFile;
                }
                try {
                	if (success) {
						ServiceLogger.logEngine(6600081, new Object[]{String.valueOf(success),this.result,this.txtFile,this.sheet,String.valueOf(isNormalText),String.valueOf(isRepeat),String.valueOf(char_delimiter),String.valueOf(charWidth),String.valueOf(charHeight),String.valueOf(bTxtCompress),
							String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)} ,6);
                	} else {
						ServiceLogger.logEngine(6600082, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.txtFile,this.sheet,String.valueOf(isNormalText),String.valueOf(isRepeat),String.valueOf(char_delimiter),String.valueOf(charWidth),String.valueOf(charHeight),String.valueOf(bTxtCompress),
							String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
			if (pdfFile != null) {
                try {
                	// Only a masked placeholder for the password reaches the log.
                	ServiceLogger.logEngine(6600083, new Object[]{this.result,this.pdfFile,this.sheet,String.valueOf(noMarginPdf),String.valueOf(printModePdf),String.valueOf(compressImagePdf),String.valueOf(isGifTrans),
                			String.valueOf(isToc),String.valueOf(isDrilldown),this.pdfPassword == null ? null : "******"} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                 boolean success = false;
                 if (sheet == null) {
					success = jrengine.exportToPdf(this.result, this.pdfFile, noMarginPdf, this.printModePdf,compressImagePdf,isGifTrans, isToc, isDrilldown,pdfPassword);
                } else {
					PDFParameter param = new PDFParameter();
					param.setNoMargin(noMarginPdf);
					param.setImageCompressRatio(compressImagePdf);
					param.setToc(isToc);
					param.setDrill(isDrilldown);
					param.setIsSimPrintMode(printModePdf);
					param.setPassword(pdfPassword);
					ExportInfo info = new ExportInfo();
					info.setRstName(result);
					info.setFileName(pdfFile);
					info.setReportName(sheet);
					success = jrengine.exportToPDF(info, param);

                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_27")+" "+jrengine.getReason());
                } else {
                	// Slot 2 receives whatever getAllPdfFile returns, not the pdfFile path.
                	exportList[2] = jrengine.getAllPdfFile();
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600084, new Object[]{String.valueOf(success),this.result,this.pdfFile,this.sheet} ,6);
                	} else {
                		ServiceLogger.logEngine(6600085, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.pdfFile,this.sheet} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (htmlFile != null) {
                try {
                	ServiceLogger.logEngine(6600086, new Object[]{this.result,this.htmlFile,this.sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),String.valueOf(embeddedCSS),String.valueOf(hasHyperlink),
                			String.valueOf(hasPageNumber),String.valueOf(drilldown),String.valueOf(useSection508),String.valueOf(useHtmlTable),String.valueOf(useScope),String.valueOf(useTable),String.valueOf(relFontSize),String.valueOf(browser),String.valueOf(overflow)
                			,String.valueOf(htmResolution),String.valueOf(noMarginHtml)} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                boolean success = false;
                // There are three HTML routes. DHTML ignores the sheet and stream settings. With
                // no sheet and no body stream, the path-based call is used. Otherwise an
                // HtmlParameter is built and sent either to the body stream or to a file.
                if (isDhtml) {
              		// Passing !relFontSize matches the parameter route, where the same value goes
              		// to setIsAbsoluteFontSize.
              		success = this.jrengine.exportToDhtml(this.result, this.htmlFile, isChartApplet, isMultiFiles, this.useTable, hasHyperlink, hasPageNumber, !relFontSize, browser, drilldown, noMarginHtml, null, htmResolution,overflow);
                } else {
                	if (sheet == null && !isHtmlBodyStream) {
                	success = jrengine.exportToHtml(this.result, this.htmlFile, isChartApplet, isMultiFiles, this.useTable, hasHyperlink, hasPageNumber, !relFontSize, browser, drilldown, noMarginHtml,null,htmResolution,overflow, chartFormat);
                } else {
                	HtmlParameter param = new HtmlParameter();                	
					param.setIsExportAppletChart(this.isChartApplet);
					param.setExportImageType(chartFormat);
					param.setIsExportToMultiFiles(this.isMultiFiles);
                	param.setEmbededCSS(this.embeddedCSS);
					param.setIsTableFormatHtml(this.useTable);
					param.setHasHyperlink(hasHyperlink);
					param.setHasPageNumber(this.hasPageNumber);
					param.setIsAbsoluteFontSize(!relFontSize);
					param.setBrowserType(browser);
					param.setIsIncludeDrillDownFile(this.drilldown);
					param.setIsSect508Html(useSection508);
					param.setUseHtmlTable(useHtmlTable);
					param.setUseScope(useScope);
					param.setIsNoMargin(this.noMarginHtml);
					param.setResolution(this.htmResolution);
					param.setOverflowType(this.overflow);
					// "en_US" splits into ["en","US"] and gives Locale("en","US"); "fr" gives
					// Locale("fr",""). The limit of 3 keeps any variant in a third element, which
					// is not used.
					String[] nlsinfo = htmlNavNlsLanguage.split("_",3);//$NON-NLS-1$
					param.setNLSProperties(NLSUtil.getHtmlNavNLS(new Locale(nlsinfo[0],nlsinfo.length>1?nlsinfo[1]:"")));//$NON-NLS-1$
                    ExportInfo info = new ExportInfo();
                    info.setRstName(result);
                    info.setFileName(this.htmlFile);
                    info.setReportName(sheet);
                    if(isHtmlBodyStream){
                    	info.setStream(htmlBodyOut);
                    	success = this.jrengine.exportHtmlBodyToStream(info, cssOut, param,htmlExportPath);
					}else{
                    	success = jrengine.exportToHtml(info, param);
                    }
                }
                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_28")+" "+jrengine.getReason());
                } else {
                	// Slot 1 receives the engine's list of HTML files rather than htmlFile.
                	exportList[1] = jrengine.getAllHtmlFile();
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600087, new Object[]{String.valueOf(success),this.result,this.htmlFile,this.sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),String.valueOf(hasHyperlink),
                				String.valueOf(hasPageNumber),String.valueOf(drilldown),String.valueOf(useTable),String.valueOf(relFontSize),String.valueOf(browser),String.valueOf(overflow),String.valueOf(htmResolution),String.valueOf(noMarginHtml)} ,6);
                	} else {
                		ServiceLogger.logEngine(6600088, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.htmlFile,this.sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),String.valueOf(hasHyperlink),
                				String.valueOf(hasPageNumber),String.valueOf(drilldown),String.valueOf(useTable),String.valueOf(relFontSize),String.valueOf(browser),String.valueOf(overflow),String.valueOf(htmResolution),String.valueOf(noMarginHtml)} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (xlsFile != null) {
                try {
        	    ServiceLogger.logEngine(6600089, new Object[]{this.result,this.xlsFile,this.sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),String.valueOf(hasShapes),String.valueOf(excelLayout),String.valueOf(excelAdvanced),printHeader,printFooter,String.valueOf(printGridlines)} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                boolean success = false;


				// Excel always goes through ExcelParameter and ExportInfo, even when sheet is
				// null.
				ExcelParameter eparam = new ExcelParameter();
				eparam.setWordWrapType(isWordWrapXls);
				eparam.setBiff8(excel2000);
				// The shapes flag is passed as 1 or 0 through setParam.
				int param2 = hasShapes?1:0;
				eparam.setParam(param2);
				eparam.setNewExcelLayout(this.excelLayout);
				// Header, footer and gridlines are applied only in advanced mode, even though init
				// reads them whenever Excel is enabled.
				if(this.excelAdvanced) {
					 // excel advanced param
					eparam.setPrintPageHeaderAndFooter(printHeader, printFooter);
					eparam.setPrintGridlinesAble(printGridlines);
				}


				ExportInfo info = new ExportInfo();
				info.setRstName(result);
				info.setFileName(xlsFile);
				info.setReportName(sheet);

	            success = jrengine.exportToXls(info, eparam);

                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_29")+" "+jrengine.getReason());
                } else {
                	exportList[4] = xlsFile;
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600090, new Object[]{String.valueOf(success),this.result,this.xlsFile,this.sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),String.valueOf(hasShapes)} ,6);
                	} else {
                		ServiceLogger.logEngine(6600091, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.xlsFile,this.sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),String.valueOf(hasShapes)} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (psFile != null) {
                try {
                	ServiceLogger.logEngine(6600092, new Object[]{this.result,this.psFile,this.sheet,String.valueOf(noMarginPs)} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                 boolean success = false;
                 if (sheet == null) {
                	success = jrengine.exportToPS(this.result, this.psFile, noMarginPs);
                } else {
					PSParameter param3 = new PSParameter();
					param3.setNoMargin(noMarginPs);
					ExportInfo info = new ExportInfo();
					info.setRstName(result);
					info.setFileName(psFile);
					info.setReportName(sheet);
					success = jrengine.exportToPS(info, param3);

                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_30")+" "+jrengine.getReason());
                } else {
                	exportList[5] = psFile;
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600093, new Object[]{String.valueOf(success),this.result,this.psFile,this.sheet,String.valueOf(noMarginPs)} ,6);
                	} else {
                		ServiceLogger.logEngine(6600094, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.psFile,this.sheet,String.valueOf(noMarginPs)} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (rtfFile != null) {
                    try {
                    	ServiceLogger.logEngine(6600095, new Object[]{this.result,this.rtfFile,this.sheet,String.valueOf(noMarginRtf)} ,6);
                    } catch (Throwable e) {
                    	JDebug.WARNING(e);
                    }
                	boolean success = false;
                	if (sheet == null) {

                	success = jrengine.exportToRtf(this.result, this.rtfFile, noMarginRtf);
                } else {
					RtfParameter param4 = new RtfParameter();
					param4.setNoMargin(noMarginRtf);

					ExportInfo info = new ExportInfo();
					info.setRstName(result);
					info.setFileName(rtfFile);
					info.setReportName(sheet);
					success = jrengine.exportToRtf(info, param4);

                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_62")+" "+jrengine.getReason());
                } else {
					exportList[6] = jrengine.getAllRtfFile();
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600096, new Object[]{String.valueOf(success),this.result,this.rtfFile,this.sheet,String.valueOf(noMarginRtf)} ,6);
                	} else {
                		ServiceLogger.logEngine(6600097, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.rtfFile,this.sheet,String.valueOf(noMarginRtf)} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (xmlFile != null) {
                    try {
                    	ServiceLogger.logEngine(6600098, new Object[]{this.result,this.xmlFile,this.sheet,String.valueOf(isOnlyData),this.xsdFile} ,6);
                    } catch (Throwable e) {
                    	JDebug.WARNING(e);
                    }
                	boolean success = false;
                	if (sheet == null) {
                	success = jrengine.exportToXML(this.result, this.xmlFile, isOnlyData,this.xsdFile);
                } else {
					XmlParameter param5 = new XmlParameter();
					param5.setOnlyData(isOnlyData);
					param5.setSchemaFile(xsdFile);
					ExportInfo info = new ExportInfo();
					info.setRstName(result);
					info.setFileName(xmlFile);
					info.setReportName(sheet);
					success = jrengine.exportToXML(info, param5);

                }
                if (!success) {
                	appendError("\n"+JCliResource.getMessage("CS_ERR_64")+" "+jrengine.getReason());
                } else {
                	exportList[7] = jrengine.getAllXMLFile();
                }
                try {
                	if (success) {
                		ServiceLogger.logEngine(6600099, new Object[]{String.valueOf(success),this.result,this.xmlFile,this.sheet,String.valueOf(isOnlyData),this.xsdFile} ,6);
                	} else {
                		ServiceLogger.logEngine(6600100, new Object[]{String.valueOf(success),jrengine.getReason(),this.result,this.xmlFile,this.sheet,String.valueOf(isOnlyData),this.xsdFile} ,6);
                	}
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            if (ifPrint) {
				// Printing uses the result file and the engine's current page numbers, so a page
				// list from the .pgn file limits what is printed; nothing prints when no
				// communicator is returned.
				Communicator comm = jrengine.getCommunicator(this.result,jrengine.getPageNumbers());
                try {
                	ServiceLogger.logEngine(6600101, new Object[]{comm,printer,this.jrengine} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
                if(comm != null){
                	JReportSwingPrinter.printInSameProcess(
				null ,comm,null,
				false,null,true,
				null,
				useJDK,true,true ,null,
				printAttr, printer);
                }
                try {
                	ServiceLogger.logEngine(6600102, new Object[]{comm,this.jrengine} ,6);
                } catch (Throwable e) {
                	JDebug.WARNING(e);
                }
            }
            // The engine exits only after every requested export and the print step have run.
            jrengine.exit();
            ServiceLogger.logEngine(6600103,jrengine,6);
        } catch (Throwable e) {
        		Throwable thrdEx = e;
        	try {
        		ServiceLogger.logDebug(SchdTools.getStackTraceString(thrdEx), 6);
        	}catch (Throwable ei) {
        	    JDebug.WARNING(ei);
            }
            // An OutOfMemoryError, thrown directly or wrapped in EngingPreinitException, skips
            // this exit because the memory branch below stops and exits the engine itself.
            if (jrengine != null && !(thrdEx instanceof OutOfMemoryError)
            		&& !(thrdEx instanceof EngingPreinitException && ((EngingPreinitException)thrdEx).getException() instanceof OutOfMemoryError)) {
            	jrengine.exit();

            }
            // ThreadDeath is rethrown at once, after the engine exit above, and without being
            // added to the error message.
            if (thrdEx instanceof ThreadDeath) {
			jrengine = null;
			throw thrdEx;
            }
            // The wrapped OutOfMemoryError is unwrapped so that the memory branch and the error
            // message both use it.
            if(thrdEx instanceof EngingPreinitException && ((EngingPreinitException)thrdEx).getException() instanceof OutOfMemoryError ){
            	thrdEx =  ((EngingPreinitException)thrdEx).getException();
            }
			if (thrdEx instanceof OutOfMemoryError) {
				if (jrengine != null) {
					jrengine.stopReport();
					jrengine.exit();
					ServiceLogger.logEngine(6600104,jrengine,4);
					jrengine = null;
				}
				// If free memory stays under 1,000,000 bytes, the loop calls gc and sleeps one
				// second each round, up to six times, then makes one last gc call and stops on the
				// seventh round, when doGc has reached 6. That is about six seconds of waiting at
				// most.
				System.gc();
				Runtime rmt = Runtime.getRuntime();
				int doGc = 0;
				// wait a few times for memory to be released
				while(true){
					if( rmt.freeMemory() < 1000000) {
						try{
							System.gc();
							if(doGc++ > 5) {
								break;
							}
							Thread.sleep(1000);
						} catch (Exception ex) {
							ServiceLogger.logError(ex,3);
						}
					} else {
						break;
					}
				}
			}
            // The stack trace is kept as the error message; the exception is rethrown only when
            // isThrowExcp is set.
            appendError(SchdTools.getStackTraceString(thrdEx));
			if (isThrowExcp) {
				jrengine = null;
				throw thrdEx;
			}
        }
		// The reference is cleared so a later stopExec call does nothing once export has finished.
		jrengine = null;
        if (ServerEnv.exeGC) {
            System.gc();
        }
        // An error caught by the listener callbacks is checked only now, after the engine has
        // exited, and is rethrown only when isThrowExcp is set.
        if (thrdThrow != null) {
        	appendError(SchdTools.getStackTraceString(thrdThrow));
        	if (isThrowExcp) {
        		throw thrdThrow;
        	}
        }

        // With throwing enabled, any appended message, such as one failed format, becomes a
        // RptServerException here, and afterRun is then not reached.
        if (isThrowExcp && getErrorMsg() != null) {
        	throw new RptServerException(getErrorMsg());
        }

        try {
        	ServiceLogger.logDebug(6600040,this,6);
        } catch (Throwable e) {
        	JDebug.WARNING(e);
        }

	  if (hasListener && taskListener != null) {
		  taskListener.afterRun(serverInfo);
	  }
  }
    /**
     * Messages are joined with CRLF, so appending "a" and then "b" gives "a\r\nb". Each message is
     * also logged after this task's toString text.
     */
    public void appendError(String msg) {
		errId = true;
		if (errmsg != null) {
			errmsg += "\r\n" + msg;
		} else {
			errmsg = msg;
		}
		ServiceLogger.logError(this+"\r\n"+msg);
    }

	@Override
	public boolean hasError() {
		return errId;
	}

	/**
	 * This must be called before export to affect how failures are reported.
	 */
	public void setThrow(boolean isThrow) {
		isThrowExcp = isThrow;
	}

//EngineListener interface
	@Override
	public void started() {
	}

	@Override
	public void finished() {
	}

//EngineErrorListener interface
	@Override
	public void ThreadException(Thread thrd, Throwable e) {
        // ThreadDeath is ignored; any other error replaces the one stored before, so only the
        // latest is kept.
        if(e instanceof ThreadDeath) {
        	return;
        }
		this.thrdThrow = e;
	}

	/**
	 * The error number and message are not used; the same replace-latest rule applies as in
	 * ThreadException.
	 */
	@Override
	public void noteError(Thread thrd, Throwable e, int errNo, String msg) {
        if(e instanceof ThreadDeath) {
        	return;
        }
        this.thrdThrow = e;
    }

	@Override
	public void notifyReceiver(EngineErrorListener listener) {
	}

	@Override
	public String toString() {
		// This text prefixes every message logged by appendError and lists each output path, with
		// null for formats not requested.
		return super.toString()+"\r\nresult="+this.result+
			"\r\nrst file="+this.rstFile+
			"\r\nhtml file="+this.htmlFile+
			"\r\npdf file="+this.pdfFile+
			"\r\ntxt file="+this.txtFile+
			"\r\nis Normal Text="+this.isNormalText+
			"\r\nxls file="+this.xlsFile+
			"\r\nps file="+this.psFile+
			"\r\nrtf file="+this.rtfFile+
			"\r\nxml file="+this.xmlFile;
	}


    /**
     * Get the run task properties.
     * @param props
     * @return the properties.
     */
    @Override
    public Properties toProperties(Properties props) {
        // The base class's properties are extended with the result path, and with jrs.error only
        // when an error has been recorded.
        Properties pro = super.toProperties(props);
        if (pro == null) {
        	pro = new Properties();
        }
 		pro.put("jrs.result",this.result); //$NON-NLS-1$
 		if (errmsg != null) {
 			pro.put("jrs.error",errmsg); //$NON-NLS-1$
 		}
        return pro;
    }
    @Override
    public String getErrorMsg() {
        return errmsg;
    }

    /**
     * Stop the current task.
     */
    @Override
    public void stopExec() {
    	this.stopExec(false);
    }
    @Override
    public void stopExec(boolean isHang) {
         // When isHang is true the engine is left running; otherwise it is exited and the stop is
         // logged.
         if(jrengine != null && !isHang) {
            jrengine.exit();
            ServiceLogger.logEngine(6600005,jrengine,4);
         }
    }

	// Only a non-normal text export alone may run the engine with FFP allowed.
	private boolean addEngineListener() {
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
		if(xmlFile != null) {
			return false;
		}
		
		// The earlier checks rule out every other format, so this returns true only for a
		// text-only export with jrs.is_norm_txt false, such as a CSV-only run.
		if(txtFile != null && !isNormalText) {
			return true;
		}
		return false;
	}

	@Override
	protected void finalize()  throws Throwable{
		// Only delegates to the superclass; no resources are released here.
		super.finalize();
	}
}
