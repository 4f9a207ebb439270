/*
 * Runs a scheduled report and publishes its results to the targets chosen in the task's property
 * set: a version archive, mail, a printer, fax and FTP servers. init reads those properties and
 * turns the "#pref", plain and "version_" variants of each setting into fields and export
 * parameter objects, registering export items with exportAdvisor as it goes. _runReport runs the
 * report through the superclass; an ordinary task then uploads FTP files and exports the RST/RSD
 * archive formats, while a bursting task hands the work to sub-task controllers created locally or
 * on cluster members. The controller array is also the monitor that _runReport waits on, and the
 * callbacks subTasksFinished, failToPrepareData, nonBurstingResultFinished and stopExec change
 * shared state under it and then notify. afterRun writes version numbers or statuses into the
 * publish records and clears the task properties, and the static script helpers filter a property
 * table into publish-script text.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.FileNameFromTemplate;
import jet.cs.util.APIConst;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.bursting.SubTaskControllerListenerImpl;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;

/**
 * Publishing variant of RunRptTask: everything it publishes is driven by the Properties passed to
 * init, and the same object also serves as the listener target for bursting sub-task controllers.
 */
public class PublishRptTask extends RunRptTask {
	
	/**
	 * Task properties kept from init; read by toProperties, createSubBurstingTasks and
	 * buildNonBurstingProperties, and cleared and set to null in afterRun, so those methods need
	 * it before afterRun runs.
	 */
	protected Properties htTasks=null;
	/**
	 * Recipient list read by CSMail.getMails in initMail; it is filled only when "jrs.to_mail" is
	 * true.
	 */
	Vector mailRecipients=null;


  /**
   * Fixed initialisation order: the superclass reads its own settings first, then mail, version
   * archive, printer and FTP are read, and setPublishType runs last because it tests isToFtp,
   * which initFtp sets.
   */
  public void init(Properties htTasks) throws Exception{
	  super.init(htTasks);

	  // Stored before the init* calls so that later methods, including toProperties, see the same
	  // table the settings were read from.
	  this.htTasks = htTasks;
	  initMail(htTasks);
	  initToVersion(htTasks);

	  initPrinter(htTasks);
	  initFtp(htTasks);

	  // Server information is set after every target has registered its export items with
	  // exportAdvisor.
	  setServerInfo(htTasks);

	  setPublishType();
	}

	
	/**
	 * Resolves the HTML options for the version archive into the *V fields. Each option is
	 * resolved in three layers: the "#pref" key wins whenever it is present, otherwise the plain
	 * key with a hard default is used, and the "jrs.version_*" key, when it can be read, overrides
	 * both.
	 */
	private void readHtmlProps(Properties htTasks) {
	    boolean pValue=false;
	    
	    // Example: with "jrs.is_applet_chart#pref"="true" and no "jrs.version_is_chart_applet",
	    // isChartAppletV ends true; adding "jrs.version_is_chart_applet"="false" makes it false
	    // whatever the two preference keys hold.
	    if(htTasks.containsKey("jrs.is_applet_chart#pref")) {  //chart_applet_pref
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart#pref"));
	    } else {
	      // The hard default here (false) matches the field's initial value; the defaults for
	      // multi files, hyperlink and page number below are true.
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart"),false);
	    }
	    isChartAppletV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_chart_applet"),pValue);

	    if(htTasks.containsKey("jrs.is_multi_files#pref")) {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files"),true);
	    }
	    isMultiFilesV = CSUtil.getBoolean((String)htTasks.get("jrs.version_is_multi_files"),pValue);
	    
	    if(htTasks.containsKey("jrs.embedded_css#pref")) {  //embedded_css
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css"),false);
	    }
	    embeddedCSSV=CSUtil.getBoolean((String)htTasks.get("jrs.version_embedded_css"),pValue);
	    
	    // Table output has no preference layer: only the version key is read, with false as its
	    // default.
	    useTableV = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_table"), false);
	    if(htTasks.containsKey("jrs.has_hyperlink#pref")){
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink"),true);
	    }
	    hasHyperLinkV = CSUtil.getBoolean((String)htTasks.get("jrs.version_has_hyperlink"),pValue);

	    if(htTasks.containsKey("jrs.has_page_number#pref")) {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number"),true);
	    }
	    hasPageNumberV = CSUtil.getBoolean((String)htTasks.get("jrs.version_has_page_number"),pValue);

	    if(htTasks.containsKey("jrs.relative_font_size#pref")){
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size"),false);
	    }
	    relFontSizeV = CSUtil.getBoolean((String)htTasks.get("jrs.version_relative_font_size"),pValue);

	    // Integer options follow the same three layers; the "#pref" branch calls parseInt without
	    // a default, while the plain-key branch supplies one (0 for browser, 1 for overflow, -1
	    // for resolution and chart format).
	    int iValue = 0;
	    if(htTasks.containsKey("jrs.web_browser#pref")) {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.web_browser#pref"));
	    } else {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.web_browser"), 0);
	    }
	    browserV = CSUtil.parseInt((String)htTasks.get("jrs.version_web_browser"), iValue);

	    if(htTasks.containsKey("jrs.text_overflow#pref")) {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.text_overflow#pref"));
	    } else {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.text_overflow"), 1);
	    }
	    overflowV = CSUtil.parseInt((String)htTasks.get("jrs.version_text_overflow"), iValue);

	    if(htTasks.containsKey("jrs.html_resolution#pref")) {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.html_resolution#pref"));
	    } else {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.html_resolution"), -1);
	    }
	    resolutionV  = CSUtil.parseInt((String)htTasks.get("jrs.version_html_resolution"), iValue);

	    if(htTasks.containsKey("jrs.drilldown#pref")) {  //drilldown
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown"), false);
	    }
	    drilldownV = CSUtil.getBoolean((String)htTasks.get("jrs.version_drilldown"),pValue);

	    if(htTasks.containsKey("jrs.use_section508_output#pref")){ //use_section508_output
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output"), false);
	    }
	    useSection508V = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_section508_output"),pValue);

	    if(htTasks.containsKey("jrs.use_html_table#pref")){ //use_html_table
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table"), false);
	    }
	    useHtmlTableV = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_html_table"),pValue);

	    if(htTasks.containsKey("jrs.use_scope#pref")){ //use_scope
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope"), false);
	    }
	    useScopeV = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_scope"),pValue);

	    if(htTasks.containsKey("jrs.no_margin_html#pref")){   //no_margin_html
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html"), false);
	    }
	    noMarginHtmlV = CSUtil.getBoolean((String)htTasks.get("jrs.version_no_margin_html"), pValue);

	    // DHTML is taken from the version key alone and defaults to false.
	    isDhtmlV = CSUtil.getBoolean((String)htTasks.get("jrs.version_is_dhtml"), false);

	    if(htTasks.containsKey("jrs.format_chart#pref")){ 
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.format_chart#pref"));
	    }else{
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.format_chart"), -1);
	    }
	    chartFormatV = CSUtil.parseInt((String)htTasks.get("jrs.version_format_chart"), iValue);

	    // Appends a one-line summary of the resolved HTML values to the task's property text,
	    // which toString later returns.
	    addProperties(" ToVersionHtml=true isChartApplet="+isChartAppletV+" isMultiFiles="+isMultiFilesV+
	    		"embeddedCSSV="+embeddedCSSV+ " useTable=" + useTableV +" hasHyperLink=" + hasHyperLinkV +
	    		" hasPageNumber=" + hasPageNumberV +" relFontSize=" + relFontSizeV + " browser=" + browserV +
	    		" overflow=" + overflowV + " resolution=" + resolutionV + " drilldown=" + drilldownV +
	    		" useSection508V=" + useSection508V + " useHtmlTable=" + useHtmlTableV + " useScopeV=" + useScopeV + 
	    		" noMarginHtml=" + noMarginHtmlV + " isDhtml=" + isDhtmlV);    
	  }//end readHtmlProps

	
	  /**
	   * Builds the version-archive HtmlParameter from the *V fields on the first call and caches
	   * it; later changes to those fields do not reach the cached object, so readHtmlProps must
	   * run before the first call.
	   */
	  public HtmlParameter getHtmlParameterV() {
	    if(this.htmlParameter == null) {
	      htmlParameter = new HtmlParameter();
	      htmlParameter.setIsExportAppletChart(isChartAppletV);
	      htmlParameter.setIsExportToMultiFiles(isMultiFilesV);
	      htmlParameter.setEmbededCSS(embeddedCSSV);
	      htmlParameter.setResolution(resolutionV);
	      htmlParameter.setIsNoMargin(noMarginHtmlV);
	      htmlParameter.setDhtml(isDhtmlV);
	      htmlParameter.setHasHyperlink(hasHyperLinkV);
	      htmlParameter.setHasPageNumber(hasPageNumberV);
	      htmlParameter.setIsIncludeDrillDownFile(drilldownV);
	      htmlParameter.setIsSect508Html(useSection508V);
	      htmlParameter.setUseHtmlTable(useHtmlTableV);
	      htmlParameter.setUseScope(useScopeV);
	      // The stored flag means relative size, so it is inverted: relFontSizeV=true gives an
	      // HtmlParameter with absolute font size false.
	      htmlParameter.setIsAbsoluteFontSize(!relFontSizeV);
	      htmlParameter.setBrowserType(browserV);
	      htmlParameter.setOverflowType(overflowV);
	      htmlParameter.setExportImageType(chartFormatV);
	    }
	    return htmlParameter;
	  }//end getHtmlParameterV

	
	  /**
	   * Resolves the PDF options for the version archive with the same "#pref" / plain /
	   * "version_" layering as readHtmlProps, then builds pdfParameter. Encryption settings are
	   * read only when encryption is on, and signing settings only when signing is on.
	   */
	  private void readPdfProps(Properties htTasks) {
	    int iValue=0;
	    boolean pValue=false;


	    if(htTasks.containsKey("jrs.no_margin_pdf#pref")) {   //no_margin_pdf
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf"),false);
	    }
	    noMarginPdfV = CSUtil.getBoolean((String)htTasks.get("jrs.version_no_margin_pdf"),pValue);


	    if(htTasks.containsKey("jrs.print_mode_pdf#pref")){   //print_mode_pdf
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf"),false);
	    }
	    printModePdfV = CSUtil.getBoolean((String)htTasks.get("jrs.version_print_mode_pdf"),pValue);

	    		
	    if(htTasks.containsKey("jrs.compress_image_pdf#pref")) {   //compress_image_pdf
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf#pref"));
	    } else {
	    	// When neither preference key exists, image compression defaults to 20, which differs
	    	// from the field's initial value of -1.
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf"), 20);
	    }
	    compressImagePdfV = CSUtil.parseInt((String)htTasks.get("jrs.version_compress_image_pdf"), iValue);

	    
	    // GIF transparency has no preference layer and defaults to false.
	    gifTransparentPdfV =  CSUtil.getBoolean((String)htTasks.get("jrs.version_gif_transparent_pdf"),false);

	    if(htTasks.containsKey("jrs.toc_pdf#pref")) {  //toc_pdf
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf"),false);
	    }
	    tocPdfV = CSUtil.getBoolean((String)htTasks.get("jrs.version_toc_pdf"),pValue);

	    if(htTasks.containsKey("jrs.drilldown_pdf#pref")) {  //drilldown_pdf
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf"),false);
	    }
	    drilldownPdfV = CSUtil.getBoolean((String)htTasks.get("jrs.version_drilldown_pdf"),pValue);

	    // Read from the same "jrs.version_pdf_pwd" key that later supplies userPasswordV; this
	    // field feeds only the summary text at the end of the method.
	    pdfPasswordV=(String)htTasks.get("jrs.version_pdf_pwd");

	    
	    if(htTasks.containsKey("jrs.pdf_encrypt#pref")) {  //pdf_encrypt
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt"),false);
	    }
	    pdfEncryptV = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_encrypt"),pValue);

	    if(htTasks.containsKey("jrs.pdf_sign#pref")) {  //pdf_sign
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign#pref"));
	    } else {
	      pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign"),false);
	    }
	    pdfSignV = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_sign"),pValue);

	    
	    // The encryption block runs only when encryption resolved to true, so with encryption off
	    // the password, permission and strength fields keep their initial values.
	    if(pdfEncryptV){

	      	if(htTasks.containsKey("jrs.pdf_compatibitly#pref")){
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly#pref"));
	    	} else {
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly"),1);
	    	}	    	  			
	    	iValue =CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_compatibitly"),iValue); 
	    	// Only a compatibility value of exactly 0 gives the weaker setting; the default 1, or
	    	// any other number, sets strength128BitsV to true.
	    	if(iValue==0){
	    		strength128BitsV=false;
	    	}else {
	    		strength128BitsV=true;
	    	}

	    	String userPassTmp = null;
	      
			if(htTasks.containsKey("jrs.password_pdf#pref")){   //check_user_password
			  userPassTmp = (String)htTasks.get("jrs.password_pdf#pref");
			} else {
			  userPassTmp = (String)htTasks.get("jrs.password_pdf");
			}

			// For strings the version key wins whenever it is non-null, even when empty; the
			// preference value is used only when the version key is absent and the preference is a
			// non-empty string.
			userPasswordV = (String)htTasks.get("jrs.version_pdf_pwd");
			if(userPasswordV == null && userPassTmp != null && !userPassTmp.equals("")) userPasswordV = userPassTmp;		      

			String ownPassTmp = null;			
			if(htTasks.containsKey("jrs.pdf_permis_pasw#pref")){
				ownPassTmp = (String)htTasks.get("jrs.pdf_permis_pasw#pref");
			} else {			
				ownPassTmp = (String)htTasks.get("jrs.pdf_permis_pasw");
			}
			ownerPasswordV = (String)htTasks.get("jrs.version_pdf_permis_pasw");
			if(ownerPasswordV == null && ownPassTmp != null && !ownPassTmp.equals("")) ownerPasswordV = ownPassTmp;

	    	if(htTasks.containsKey("jrs.pdf_printallow#pref")){
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow#pref"));
	    	} else { 
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow"), 0);
	    	}

	    	// The version key uses mixed case ("printAllow", and "changAllow" below), unlike the
	    	// lower-case preference keys, so a script has to match that spelling.
	    	printAllowV = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_printAllow"),iValue);
	    	
	    	if(htTasks.containsKey("jrs.pdf_changallow#pref")){
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow#pref"));
	    	} else { 
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow"), 0);
	    	}
	    	changeAllowV = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_changAllow"),iValue);
	    	
	    	
	    	if(htTasks.containsKey("jrs.pdf_check_enablecopy#pref")){  //check_enablecopy
	    		pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy#pref"));
	    	}else{
	    		pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy"), false);
	    	}
	    	enableCopyV = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enablecopy"),pValue);
	    		    			

	    	if(htTasks.containsKey("jrs.pdf_check_enableaccess#pref")){  //check_enableaccess
	    		pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess#pref"));
	    	}else{
	    		pValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess"), false);
	    	}
	    	enableAccessV = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enableaccess"),pValue);
	    	
	    }
	    

	    // Signing settings are resolved only when signing is on; the certificate path, password,
	    // reason, location and contact follow the same string rule as the passwords above.
	    if(pdfSignV){
	    	if(htTasks.containsKey("jrs.pdf_sign_method#pref")){ //sign_method_pref
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method#pref"));
	    	}else{
	    		iValue = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method"), 0);
	    	}
	    	signMethodV = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_sign_method"), iValue);

	    	String pdfDigiPathTmp = null;  //sign_digital_path
	    	if(htTasks.containsKey("jrs.pdf_digital_path#pref")){
	    		pdfDigiPathTmp = (String)htTasks.get("jrs.pdf_digital_path#pref");
	    	} else {
	    		pdfDigiPathTmp = (String)htTasks.get("jrs.pdf_digital_path");
	    	}
	    	digitalPathV = (String)htTasks.get("jrs.version_pdf_digital_path");
	    	// Example: with no version path and "jrs.pdf_digital_path"="" the empty string is
	    	// ignored, so digitalPathV stays null and getPdfParameterV opens no certificate file.
	    	if(digitalPathV == null && pdfDigiPathTmp != null && !pdfDigiPathTmp.equals("")) digitalPathV = pdfDigiPathTmp;

	    	String pdfUserPassTmp = null;   //sign_user_pref
		    if(htTasks.containsKey("jrs.pdf_user_pasw#pref")){
		    	pdfUserPassTmp = (String)htTasks.get("jrs.pdf_user_pasw#pref");
		    } else {
		    	pdfUserPassTmp = (String)htTasks.get("jrs.pdf_user_pasw");
		    }
		   signUserPasswordV = (String)htTasks.get("jrs.version_pdf_user_pasw");
		   if(signUserPasswordV == null && pdfUserPassTmp != null && !pdfUserPassTmp.equals("")) signUserPasswordV = pdfUserPassTmp;

		   String pdfReasonTmp = null;    //sign_reason_pref
		    if(htTasks.containsKey("jrs.pdf_document_reson#pref")){
		    	pdfReasonTmp = (String)htTasks.get("jrs.pdf_document_reson#pref");
		    } else {
		    	pdfReasonTmp = (String)htTasks.get("jrs.pdf_document_reson");
		    }
		    signingReasonV = (String)htTasks.get("jrs.version_pdf_document_reson");
		    if(signingReasonV == null && pdfReasonTmp != null && !pdfReasonTmp.equals("")) signingReasonV = pdfReasonTmp;

		    String pdfLoctonTmp = null;   //sign_location_pref
		    if(htTasks.containsKey("jrs.pdf_location#pref")){
		    	pdfLoctonTmp = (String)htTasks.get("jrs.pdf_location#pref");
		    } else {
		    	pdfLoctonTmp = (String)htTasks.get("jrs.pdf_location");
		    }
		    signingLocationV = (String)htTasks.get("jrs.version_pdf_location");
		    if(signingLocationV == null && pdfLoctonTmp != null && !pdfLoctonTmp.equals("")) signingLocationV = pdfLoctonTmp;

		    String pdfContacttTmp = null;   //sign_contact_pref
		    if(htTasks.containsKey("jrs.pdf_contact_inf#pref")){
		    	pdfContacttTmp = (String)htTasks.get("jrs.pdf_contact_inf#pref");
		    } else {
		    	pdfContacttTmp = (String)htTasks.get("jrs.pdf_contact_inf");
		    }
		    signingContactV = (String)htTasks.get("jrs.version_pdf_contact_inf");
		    if(signingContactV == null && pdfContacttTmp != null && !pdfContacttTmp.equals("")) signingContactV = pdfContacttTmp;
	    }
		addProperties(" ToVersionPdf=true noMarginPdf="+noMarginPdfV+" printModePdf="+printModePdfV+
				" compressImagePdf="+compressImagePdfV+" gifTransparent="+gifTransparentPdfV+" isTocPdf="+tocPdfV+
				" isDrilldownPdf="+drilldownPdfV+" pdfPassword="+pdfPasswordV);

		// Builds pdfParameter only after all the *V fields above are set; because getPdfParameterV
		// caches its result, a call made earlier would freeze the defaults.
		this.pdfParameter = getPdfParameterV();

	  }//end readPdfProps

	  /**
	   * Lazily builds and caches the version-archive PDFParameter from the *V fields, adding
	   * encryption and a digital signature when the corresponding flags are on.
	   */
	  public PDFParameter getPdfParameterV() {
	    if (pdfParameter == null) {
	      pdfParameter = new PDFParameter();
	      pdfParameter.setNoMargin(noMarginPdfV);
	      pdfParameter.setIsSimPrintMode(printModePdfV);
	      pdfParameter.setImageCompressRatio(compressImagePdfV);
	      pdfParameter.setTransparent(gifTransparentPdfV);
	      pdfParameter.setToc(tocPdfV);
	      pdfParameter.setDrill(drilldownPdfV);

	      if(pdfEncryptV){

	    	  // The copy and accessibility booleans become 0 or 1 so that they can be combined
	    	  // with the integer print and change choices in counPermission.
	    	  int dcopy = 0;
	    	  int daccess = 0;
	    	  if (enableCopyV){
	    		  dcopy = 1;
	    	  }
	    	  if(enableAccessV){
	    		  daccess = 1;
	    	  }
	          // The combined permission is computed together with the key strength because
	          // counPermission receives strength128BitsV as its first argument.
	          int permission = counPermission(strength128BitsV, printAllowV, changeAllowV,dcopy,daccess);


	          pdfParameter.setEncryption(strength128BitsV, userPasswordV, ownerPasswordV, permission);
	      } 

	      // Reads the whole certificate file into memory so the signature bytes can be handed to
	      // the PDF writer; the passwords and descriptive fields come from readPdfProps.
	      if(pdfSignV){
	    		FileInputStream inputStream = null;			    	
				try {						
					// A null path opens no stream; a missing file is logged and the method goes on
					// without stopping the build.
					if(digitalPathV != null){
				        File file = new File(digitalPathV);
				        inputStream = new FileInputStream(file);
					}
					} catch (FileNotFoundException e2) {						
						ServiceLogger.logError(e2);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					// Copies in 8 KB chunks until read returns -1, which marks the end of the
					// stream.
					byte[] buf = new byte[8192];    
					byte[] digitalBytea=null;        
					try {
						int len=inputStream.read(buf);
						while (len>=0) { 
							baos.write(buf, 0, len); 
							len = inputStream.read(buf);
						}
						inputStream.close();
						digitalBytea = baos.toByteArray();
						baos.close();
					} catch (Exception e1) {
						ServiceLogger.logError(e1);
					} 
					
					pdfParameter.setDigitalSignature(this.signMethodV, digitalBytea, this.signUserPasswordV);
					
					pdfParameter.setSigningReason(signingReasonV);
					
					pdfParameter.setSigningLocation(signingLocationV);
					
					pdfParameter.setSigningContact(signingContactV);
				}
	    }

	    return pdfParameter;
	  }//end getPdfParameterV

	
	  /**
	   * Resolves the text-export options for the version archive into the *V fields with the usual
	   * preference layering, including how the delimiter is chosen.
	   */
	  private void readTextProps(Properties htTasks) {
	    int iValue=0;
	    boolean pValue=false;

	    if(htTasks.containsKey("jrs.is_norm_txt#pref")){  //is_norm_txt
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_norm_txt#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_norm_txt"),true);
	    }
	   isNormalTextV = CSUtil.getBoolean((String)htTasks.get("jrs.version_is_normal_text"),pValue);

	   
	   // The text resolution has no preference layer and defaults to -1.
	   resolutionT = CSUtil.parseInt((String)htTasks.get("jrs.version_txt_resolution"), -1);
	    
	   
	   
	    if(htTasks.containsKey("jrs.udchar_width#pref")){  //udchar_width
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.udchar_width#pref"));
	    }else{
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.udchar_width"), -1);
	    }
	    // Character width and height default to -1 when no key is present.
	    charWidthV= CSUtil.parseInt((String)htTasks.get("jrs.version_char_width"),iValue);

	    
	    if(htTasks.containsKey("jrs.udchar_height#pref")){	//udchar_height    	
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.udchar_height#pref"));
	    }else {
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.udchar_height"), -1);
	    }
	    charHeightV= CSUtil.parseInt((String)htTasks.get("jrs.version_char_height"),iValue);


	    if(htTasks.containsKey("jrs.txt_compress#pref")){ //txt_compress
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.txt_compress#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.txt_compress"),false);
	    }
	    bTxtCompressV = CSUtil.getBoolean((String)htTasks.get("jrs.version_txt_compress"),pValue );

	    if(htTasks.containsKey("jrs.is_repeat#pref")){
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_repeat#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_repeat"),false);
	    }
	    isRepeatV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_repeat"), pValue);


	    if(htTasks.containsKey("jrs.is_quotemark#pref")){  //is_quotemark
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_quotemark#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.is_quotemark"),false);
	    }
	    isQuoteMarkV= CSUtil.getBoolean((String)htTasks.get("jrs.version_is_quotemark"), pValue);

	    
	    if(htTasks.containsKey("jrs.hasHeadFoot#pref")){   //hasHeadFoot
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.hasHeadFoot#pref"));
	    }else{
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.hasHeadFoot"),false);
	    }
	    hasHeadFootV = CSUtil.getBoolean((String)htTasks.get("jrs.version_hasheadfoot"),pValue);

	    
	    if(htTasks.containsKey("jrs.txt_windows#pref")){   //txt_windows
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.txt_windows#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.txt_windows"),false);
	    }
	    forWindowsV = CSUtil.getBoolean((String)htTasks.get("jrs.version_txt_windows"), pValue);
	    

	    // The delimiter choice is stored as a key name, not as a character: the version key wins,
	    // otherwise a non-empty preference value is used.
	    String pTextIsDelimiterPrefTmp = null;
	    String vTextIsDelimiterPrefTmp = null;
	    if(htTasks.containsKey("jrs.is_text_delimiter#pref")) { //is_text_delimiter
	    	pTextIsDelimiterPrefTmp = (String)htTasks.get("jrs.is_text_delimiter#pref");
	    } else {
	    	pTextIsDelimiterPrefTmp = (String)htTasks.get("jrs.is_text_delimiter");
	    }
	    vTextIsDelimiterPrefTmp = (String)htTasks.get("jrs.version_text_is_delimiter");
	    if(vTextIsDelimiterPrefTmp == null && pTextIsDelimiterPrefTmp != null && !pTextIsDelimiterPrefTmp.equals("")) vTextIsDelimiterPrefTmp = pTextIsDelimiterPrefTmp;
	    if(vTextIsDelimiterPrefTmp != null) {
	    	// "jrs.version_is_csv" selects comma delimiting, "jrs.version_is_tab" sets only the
	    	// tab flag, and "jrs.version_delimiter" reads a custom delimiter string; any other
	    	// value leaves delimiterV null and both flags false.
	    	if(vTextIsDelimiterPrefTmp.equals("jrs.version_is_csv")) {
	    		isCsvV = true;
	    		delimiterV = ",";
	          } else if(vTextIsDelimiterPrefTmp.equals("jrs.version_is_tab")) {
	        	  isTabV = true;
	          } else if(vTextIsDelimiterPrefTmp.equals("jrs.version_delimiter")) {
	        	  String pTextIsDelimiterPrefTmp2 = null;
	    	    	if(htTasks.containsKey("jrs.delimiter#pref")) { //delimiter
	    	    		pTextIsDelimiterPrefTmp2 = (String)htTasks.get("jrs.delimiter#pref");
	    	    	} else {
	    	    		pTextIsDelimiterPrefTmp2 = (String)htTasks.get("jrs.delimiter");
	    	    	}
	    	    	// The custom delimiter follows the string rule: version value if non-null,
	    	    	// otherwise a non-empty preference value, otherwise null.
	    	    	delimiterV = (String)htTasks.get("jrs.version_delimiter");
	    	    	if(delimiterV == null && pTextIsDelimiterPrefTmp2 != null && !pTextIsDelimiterPrefTmp2.equals("")) delimiterV = pTextIsDelimiterPrefTmp2;
	          } 
	    }

	  // Summary of the text settings for the task's property text.
	  addProperties(" ToVersionText=true isNormalText="+isNormalTextV+" delimiter="+delimiterV+" tab delimited="+isTabV+" charWidth=" +
	    		charWidthV+" charHeight="+charHeightV+ "resolution=" + resolutionT+" bTxtCompress="+bTxtCompressV+" isQuoteMark="+
	    		isQuoteMarkV+" hasHeadFoot=" +hasHeadFootV+" isRepeat="+isRepeatV+" forWindows="+forWindowsV);
	  }//end readTextProps

	
	  /**
	   * Resolves the Excel options for the version archive into the *V fields; header, footer and
	   * gridline values are read here whether or not the advanced option is on.
	   */
	  private void readExcelProps(Properties htTasks) {
	    int iValue=0;
	    boolean pValue=false;

	    if(htTasks.containsKey("jrs.is_wordwrap#pref")){  //is_wordwrap
	    	iValue = CSUtil.parseInt((String)htTasks.get("jrs.is_wordwrap#pref"));
	    } else {
	      iValue = CSUtil.parseInt((String)htTasks.get("jrs.is_wordwrap"), 0);
	    }
	    // Word wrap is an integer mode rather than a flag, and it defaults to 0.
	    isWordWrapV = CSUtil.parseInt((String)htTasks.get("jrs.version_excel_wordwrap"), iValue);

	    if(htTasks.containsKey("jrs.excel2000#pref")) {  //excel2000
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel2000#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel2000"),false);
	    }
	    versionExcel2000V = CSUtil.getBoolean((String)htTasks.get("jrs.version_excel2000"),pValue);

	    if(htTasks.containsKey("jrs.has_shapes#pref")){   //has_shapes
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_shapes#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.has_shapes"),false);
	    }
	    hasShapesV = CSUtil.getBoolean((String)htTasks.get("jrs.version_has_shapes"), pValue);
	    
	    if(htTasks.containsKey("jrs.excel_layout#pref")) {	//excel_layout
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel_layout#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel_layout"),false);
	    }
	    // getProperty is used here in place of get with a cast; for String values in a Properties
	    // table the result is the same.
	    excelLayoutV = CSUtil.getBoolean(htTasks.getProperty("jrs.version_excel_layout"), pValue);

	    boolean _matchlayout = CSUtil.getBoolean(htTasks.getProperty("jrs.version_matchlayout"), false);
	    // Fallback for scripts that only set "jrs.version_matchlayout": when the excel-layout
	    // version key is absent and the match-layout key exists, its value replaces the
	    // preference-derived one. Example: prefs true, no version_excel_layout,
	    // version_matchlayout "false" gives excelLayoutV false.
	    if(!htTasks.containsKey("jrs.version_excel_layout") && htTasks.containsKey("jrs.version_matchlayout")){
	    	excelLayoutV = _matchlayout;
	    }
	    
	    if(htTasks.containsKey("jrs.excel_advanced#pref")){ //excel_advanced
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel_advanced#pref"));
	    } else {
	    	pValue = CSUtil.getBoolean((String)htTasks.get("jrs.excel_advanced"),false);
	    }
	    excelAdvancedV = CSUtil.getBoolean(htTasks.getProperty("jrs.version_excel_advanced"), pValue);

		String pPrtHeaderPrefTmp = null;  //print_header
		String vPrtHeaderPrefTmp = null;
		if(htTasks.containsKey("jrs.print_header#pref")) {
			pPrtHeaderPrefTmp = (String)htTasks.get("jrs.print_header#pref");
		} else {
			pPrtHeaderPrefTmp = (String)htTasks.get("jrs.print_header");
		}
		vPrtHeaderPrefTmp = (String)htTasks.get("jrs.version_print_header");
		if(vPrtHeaderPrefTmp == null && pPrtHeaderPrefTmp != null && !pPrtHeaderPrefTmp.equals("")) vPrtHeaderPrefTmp = pPrtHeaderPrefTmp;
		// Null when neither the version key nor a non-empty preference supplies a header.
		printHeaderV = vPrtHeaderPrefTmp;

		String pPrtFooterPrefTmp = null;  //print_footer
		String vPrtFooterPrefTmp = null;
		if(htTasks.containsKey("jrs.print_footer#pref")){
			pPrtFooterPrefTmp = (String)htTasks.get("jrs.print_footer#pref");
		}else{
			pPrtFooterPrefTmp = (String)htTasks.get("jrs.print_footer");
		}

		vPrtFooterPrefTmp = (String)htTasks.get("jrs.version_print_footer");
		if(vPrtFooterPrefTmp == null && pPrtFooterPrefTmp != null && !pPrtFooterPrefTmp.equals("")) vPrtFooterPrefTmp = pPrtFooterPrefTmp;
		printFooterV = vPrtFooterPrefTmp;


		if(htTasks.containsKey("jrs.print_gridlines#pref")) { //print_gridlines
			pValue = CSUtil.getBoolean((String)htTasks.get("jrs.print_gridlines#pref"));
		} else {
			pValue = CSUtil.getBoolean((String)htTasks.get("jrs.print_gridlines"),false);
		}
		printGridlinesV = CSUtil.getBoolean(htTasks.getProperty("jrs.version_print_gridlines"), pValue);
		
	    // Summary line for the task's property text; it covers only word wrap, the Excel 2000 flag
	    // and shapes.
	    addProperties(" ToVersionExcel=true isWordWrap="+isWordWrapV+" versionExcel2000="+
	    		versionExcel2000V+" hasShapes="+ hasShapes);    	
	  }//end readExcelProps

	  /**
	   * Adds one detail row for the current report for every enabled to-version format, so that
	   * the planned archive outputs are listed once the superclass rows exist.
	   */
	  @Override
	  protected void initCurrentReportDetailInfos(){
	    super.initCurrentReportDetailInfos();

	    String fString = "";

	    if(isToVersionRst){
	      fString = "";
	      // Status 2 with an empty detail marks a row that is only planned; addVersionFormats
	      // records 1 or 0 for the formats it actually exports.
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rst",2,fString,false);
	    }

	    if(isToVersionRsd){
	        fString = "";
	        addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rsd",2,fString,false);
	    }

	    if(isToVersionHtml){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_html",2,fString,false);
	    }

	    if(isToVersionPdf){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_pdf",2,fString,false);
	    }

	    if(isToVersionTxt){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_txt",2,fString,false);
	    }

	    if(isToVersionXls){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_excel",2,fString,false);
	    }

	    if(isToVersionPs){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_ps",2,fString,false);
	    }

	    if(isToVersionRtf){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rtf",2,fString,false);
	    }

	    if(isToVersionXml){
	      fString = "";
	      addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_xml",2,fString,false);
	    }
	    
	  }//initCurrentReportDetailInfos

	  /**
	   * Builds the list of planned publishing steps: RST/RSD archive rows per report, other
	   * archive formats per checked sheet, then mail, printer, fax and FTP rows.
	   */
	  @Override
	  protected void initDetailInfos() {
	    super.initDetailInfos();

	    String fString = "";

	    if(isToVersionRst){ //to_version_rst
	      fString = "";
	      // The last argument is true for report-level rows and false for sheet-level rows,
	      // matching the split between RST/RSD and the per-sheet formats below.
	      addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst",2,fString,true);
	    }

	    if(isToVersionRsd){  //to_version_rsd
	        fString = "";
	        addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd",2,fString,true);
	      }

	    // Per-sheet archive rows appear only when sheets were checked; without checked sheets only
	    // the RST/RSD rows are added.
	    if(hasCheckedSheets){
	      Enumeration reportSheetNames = runningRptSheets.getAllReportSheets();
	      while(reportSheetNames.hasMoreElements()){
	        String sheetName = (String)reportSheetNames.nextElement();

	        if(isToVersionHtml){    //to_version_html
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_html",2,fString,false);
	        }

	        if(isToVersionPdf){    //to_version_pdf
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_pdf",2,fString,false);
	        }
	        
	        if(isToVersionTxt){    //to_version_txt
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_txt",2,fString,false);
	        }
	        
	        if(isToVersionXls){   //to_version_excel
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_excel",2,fString,false);
	        }

			if(isToVersionPs){   //to_version_ps
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_ps",2,fString,false);
			}

			if(isToVersionRtf){   //to_version_rtf
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_rtf",2,fString,false);
			}

			if(isToVersionXml){   //to_version_xml
			    fString = "";
			    addDetailInfos(sheetName,"jrs.to_version","jrs.to_version_xml",2,fString,false);
			}
	    }
	    }

	    if(isToEmail) {
	      // With per-recipient mail there is a single row built from the shared mailInfo;
	      // otherwise one row is added for each non-null entry in mails.
	      if(sendMultiMail && multiMailInfo!=null){//one mail script with different recipients
	        addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(mailInfo),2,"",true);
	      } else if(mails != null) {
	    	 for(int i=0;i<mails.size();i++) {
	    	   MailInformation af = (MailInformation)mails.elementAt(i);
	    	   if(af != null)
	    	     addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(af),2,"",true);
	    	 }
	      }
	    }

	    if(ifPrint) {//to_printer
	      fString = "Printer";
	      addDetailInfos(rptName,"jrs.to_printer",fString,2,"",true);
	    }

	    if(isToFax) {
			fString = "Fax";
			addDetailInfos(rptName,"jrs.to_fax",fString,2,"",true);
		  }

	    if(isToFtp){
	      Enumeration cur=ftpExporters.keys();
	      while(cur.hasMoreElements()){
	        String name=(String)cur.nextElement();
	        FTPExporter exporter=(FTPExporter)ftpExporters.get(name);
	        // The label shows the host and port of the exporter's first connection entry, for
	        // example "FTP(ftp.example:21): Upload files".
	        String str = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
	        if(exporter!=null)
	       addDetailInfos(rptName,"jrs.to_FTP","FTP("+str+")" +": Upload files",2,"", true);
	      }

	    }

	  }//end initDetailInfos


	/**
	 * Runs the report and publishes it. A non-bursting task exports FTP and archive formats here.
	 * A bursting task prepares bursting data, starts sub-task controllers and blocks on the
	 * controller array until every controller slot is cleared and any non-bursting result is done,
	 * or until preparation fails.
	 */
	@Override
	protected void _runReport() throws Exception {
	    try{
	      super._runReport();

	      if(!super.isBurstingTask && !super.getIsSubBurstingTask()) { //non-bursting
	        // A non-bursting task writes into the real result directory rather than into sub-task
	        // temporary directories.
	        isRealDir = true;
	        if(!hasSheetThrownError()) {
	          try {
	            // An FTP failure is logged and added to the error text but does not stop the
	            // archive export that follows.
	            exportFtp();
	          } catch(Exception e) {
	            ServiceLogger.logError(e);
	            appendError(SchdTools.getStackTraceString(e));
	          }
	          addVersionFormats(htTasks);
	        } else {
	          // When a sheet failed, no archive export is attempted and the archive target is
	          // marked as failed.
	          hasErrorToVersion = true;
	        }
	      } else if (super.isBurstingTask) { //bursting
	          // The bursting report is the first checked sheet, or else the engine's current
	          // report, which also becomes currentReport.
	          if (super.hasCheckedSheets)
	            this.burstingReport = runningRptSheets.getAllReportSheetNames()[0];
	          else {
	            ReportSheetInfo rsi = engineContext.getCurrentReport();
	            // The engine has no current report when it could not load one (its licence refused
	            // it): the run ends with the engine's status and reason.
	            if (rsi == null)
	              throw new RptServerException(600009, new String[]{engineContext.getStatus(),engineContext.getReason()},null);
	            this.currentReport = rsi.getName();
	            this.burstingReport = rsi.getName();
	          }
	          ServiceLogger.logDebug(5600201, 5);
	          Properties nonBurstingProps = null;
	          // A non-bursting copy of the result is produced only if its rewritten properties
	          // still name at least one publish target; otherwise the option is switched off
	          // before the engine is asked to prepare data.
	          if (isExportNonBurstingResult) {
	            nonBurstingProps = buildNonBurstingProperties();	      	    
	            if(!hasPublishTarget(nonBurstingProps)) {	            		
	            	isExportNonBurstingResult=false;
	            	nonBurstingProps = null;
	            }
	          }
	          if (isExportNonBurstingResult) {
	        	  
	            // With a non-bursting result the engine receives either the chosen schemas or the
	            // report's default schema, but this.selectedSchemas stays null in the default
	            // case, so the branch below creates no sub tasks and waits only for the
	            // non-bursting result.
	            if (selectedSchemas != null) {
	              engineContext.setSelectedSchemas(selectedSchemas);
	            } else {
	              String[] tmp = new String[1];
	              tmp[0] = engineContext.getDefaultSchema(this.burstingReport);
	              engineContext.setSelectedSchemas(tmp);
	            }
	          } else if (selectedSchemas == null) {
	            // Without a non-bursting result, a missing schema choice becomes the report's
	            // default schema, so sub tasks can still be created.
	            this.selectedSchemas = new String[1];
	            this.selectedSchemas[0] = engineContext.getDefaultSchema(this.burstingReport);
	          }
	          // A false return from the engine means preparation failed; the waits below then end
	          // at once and the cleanup after them stops any controllers.
	          this.prepareFailed = !engineContext.prepareBurstingData(this.burstingReport, selectedSchemas, this.recipientParamValues, isExportNonBurstingResult, nonBurstingProps);
	          
	          if (!prepareFailed) {
	            // Set before any controller starts so that nonBurstingResultFinished, which clears
	            // it under the lock, cannot run before it is raised.
	            this.nonBurstingPending = isExportNonBurstingResult;

	            if(selectedSchemas!=null && this.hasAnyPublishType()){
	      		  createSubBurstingTasks();
	      		  // No sub task controller could be created (each failure is logged): the run ends
	      		  // with the engine's status and reason.
	      		  if (!hasSubTasks())
	      			  throw new RptServerException(600009, new String[]{engineContext.getStatus(),engineContext.getReason()},null);

	      		  ServiceLogger.logDebug(6600202, 6);

	      		  // Controllers start only after createSubBurstingTasks has attached listeners, so
	      		  // completion callbacks can find their slot index.
	      		  for (int i=0;i<subTaskControllers.length;i++)
	      			  if (subTaskControllers[i] != null)
	      				  subTaskControllers[i].startSubTasks();

	      		  ServiceLogger.logDebug(5600203, 5);

	      		  // The waiting loop holds the monitor that the callbacks synchronise on; wait
	      		  // releases it, and the condition is checked again after every wake-up, so a
	      		  // callback that ran before the wait began is not missed.
	      		  synchronized (subTaskControllers) {
	      			  while (!prepareFailed && (hasSubTasks() || nonBurstingPending)) {
	      				  try {
	      					subTaskControllers.wait();
	      				  } catch(InterruptedException ex) {
	      					  ServiceLogger.logError(ex, 3);
	      				  }
	      			  }
	     			}
	          }else{
	        	  // A one-slot array with no controller is created only to serve as the monitor
	        	  // that nonBurstingResultFinished and failToPrepareData synchronise on.
	        	  subTaskControllers=new SubBurstingTaskController[1];  
	        	  synchronized (subTaskControllers) {
	      			while (!prepareFailed && nonBurstingPending) {
	      				try {
	      					subTaskControllers.wait();
	      				} catch (InterruptedException ex) {
	      					ServiceLogger.logError(ex, 3);
	      				}
	   				}
	      			
	          	  }
	          }
	        }

	        // On failure every controller still present is stopped and its slot cleared. This
	        // only runs when schemas were selected and a controller array exists.
	        if(prepareFailed){
	        	if(selectedSchemas!=null && subTaskControllers!=null){
		        	for (int i=0;i<subTaskControllers.length;i++){
		                  if(subTaskControllers[i]!=null)
		                    subTaskControllers[i].stop();
		                  subTaskControllers[i]=null;
		                }
	        	}

	        }else { 
	            ServiceLogger.logDebug(5600204, 5);
	         }

	       } //end bursting
	    }finally{

	       // Runs even when the report run threw: a non-bursting FTP task records success slot 26
	       // from ftpSuccess, flags the error id on failure, and then removes every file under the
	       // exporters' temporary folders.
	       if(!super.isBurstingTask){  //ftp task
				if(isToFtp){
					if(ftpSuccess) setSucc(26,true);
					else{
						 setSucc(26,false);
						 setErrorId(true);
					}
					//delete all the files under the FTP temp folders
					deleteFtpTempFiles(true);
				}
			}

	      
	    }
	}

	/**
	 * Deletes the temporary upload files under each exporter's local path; a folder that cannot be
	 * cleaned is logged with its path and does not stop the loop.
	 */
	void deleteFtpTempFiles(boolean all){
	  Enumeration cur = ftpExporters.keys();
	  while(cur.hasMoreElements()){
		  String key = (String)cur.nextElement();
		  FTPExporter exporter = (FTPExporter)ftpExporters.get(key);
		  String localPath = exporter.getLocalPath();
		  boolean deleted = FTPUtils.deleteTempFiles(localPath, all);
		  if(!deleted)
			  ServiceLogger.logError(3600180, new String[]{localPath}, 3);
	  }
	}	
	
  
 
  /**
   * Finishes a run: releases the task properties, deletes the parameter file, saves an ordinary
   * archive run and stamps its publish records, then reports temporary folders and bursting errors
   * before the superclass finishes.
   */
  protected void afterRun() throws RemoteException {
	  // After this point htTasks is null, so toProperties and anything else that reads it must
	  // have run already.
	  if (htTasks!=null) {
		  htTasks.clear();
		  htTasks = null;
	  }
	  deleteParamFile();
		  
    // Saving happens only for a non-bursting task that has an archive target, produced result
    // files and was not stopped.
    if(!getIsSubBurstingTask() && !isBurstingTask && isToVersion && this.hasResultFiles() && !hasStopped) {
      saveToVersion();
      try {
        // With a saved version id, the version number is looked up and written as the detail of
        // every result under each "jrs.to_version" publish record; for example, version 7 gives
        // detail "7".
        if(verId!=-1) {
          int vn = getJRTaskManager().getResourceManager().getResultVersionByNodeID(String.valueOf(verId)).getVersionNumber();
          Enumeration e = publishRecords.elements();
          while(e.hasMoreElements()) {
            Vector vt = (Vector)e.nextElement();
            if(vt == null)
              continue;
            for(int m=0;m<vt.size();m++) {
              JRCompletedPublishRecord pr = (JRCompletedPublishRecord)vt.get(m);
              if(pr.getType().equals("jrs.to_version")) {
                Vector vr = pr.getResults();
                if(vr != null) {
                  for(int n=0;n<vr.size();n++) {
                    JRCompletedResultRecord rr = (JRCompletedResultRecord)vr.get(n);
                    rr.setDetail(String.valueOf(vn));
                  }
                }
              }
            }
          }

        } else {
          // With no version id (-1), the archive result records get status 0 instead of a version
          // number.
          Enumeration e = publishRecords.elements();
          while(e.hasMoreElements()) {
            Vector vt = (Vector)e.nextElement();
            if(vt == null)
              continue;
            for(int m=0;m<vt.size();m++) {
              JRCompletedPublishRecord pr = (JRCompletedPublishRecord)vt.get(m);
              if(pr.getType().equals("jrs.to_version")) {
                Vector vr = pr.getResults();
                if(vr != null) {
                  for(int n=0;n<vr.size();n++) {
                    JRCompletedResultRecord rr = (JRCompletedResultRecord)vr.get(n);
                    rr.setStatus(0);
                  }
                }
              }
            }
          }
        }
      } catch(Exception ce) {
        ServiceLogger.logError(ce);
      }
    }
    // deleteTempFiles holds the comma-separated temporary folders reported by successful sub
    // tasks; when the list is non-empty it is added to the error text through message 6600229.
    if(deleteTempFiles.length()>0)
        this.appendError(JSvrResource.getDebug(6600229,(Object)deleteTempFiles.toString()));
    
    // A bursting task that gathered any error marks success slot 27 as failed.
    if(super.isBurstingTask && super.hasError()){
    	setSucc(27, false);
    }
    
    super.afterRun();
  }

	/**
	 * Reports whether there is anything to archive: the task-level result files created by
	 * initToVersion, or else result files on at least one running sheet.
	 */
	private boolean hasResultFiles() {
	  if(resultFiles != null) return true;
	  Enumeration eles = runningRptSheets.getAllReportSheets();
	  if(eles == null) return false;
	  while(eles.hasMoreElements()){
	    String sheet= (String)eles.nextElement();
	    JRResultFiles rf = runningRptSheets.getJRResultFiles(sheet);
	    if(rf != null){
	      return true;
	    }
	  }
	  return false;
	}//end hasResultFiles


  public boolean hasToVersion() {
    return this.isToVersion;
  }

  public boolean hasToDisk() {
    return this.isToDisk;
  }

  public boolean hasToEmail() {
    return this.isToEmail;
  }

  public boolean hasToPrint() {
    return this.isToPrint;
  }

	/**
	 * True when at least one target is enabled; fax and FTP are read from their fields directly
	 * because they have no hasTo* accessor.
	 */
	public boolean hasAnyPublishType(){
	  return hasToDisk() ||
		  hasToVersion() ||
		  hasToEmail() ||
		  hasToPrint() ||
    isToFax|| isToFtp;
	}

/**
 * Serialises the task: the superclass properties, then all task properties, then the mail entries
 * written by CSMail.toProperties, with expiry days, version name and the per-recipient mail flag
 * set on the result.
 */
public Properties toProperties(Properties ht) {
    Properties tmpHt = super.toProperties(ht);
    // A null result from the superclass is replaced by an empty table so the task properties can
    // still be merged in.
    if(tmpHt == null) tmpHt = new Properties();
    tmpHt.putAll(htTasks);

    Properties newHt = CSMail.toProperties(mails, tmpHt);
    newHt.put("jrs.expire_days", String.valueOf(expireDays));
    if(verName != null) {
      newHt.put("jrs.version_name", verName);
    }
    // The per-recipient flag is written as "true" or removed entirely, so a false value never
    // appears in the output.
    if(sendMultiMail) {
      newHt.put("jrs.mail_to_referuser", "true");
    } else {
      newHt.remove("jrs.mail_to_referuser");
    }

    newHt.put("jrs.expire_days", String.valueOf(expireDays));
    if(verName != null) {
      newHt.put("jrs.version_name", verName);
    }

    return newHt;
  }

	/**
	 * Before the engine exits, writes the page access-control list to a ".pgn" file named after
	 * the result file when page ACLs are on; any failure is logged so the exit still proceeds.
	 */
	protected void beforEngineExit() throws RemoteException, RptServerException {
	  try {
	    if (engineContext.isPageAcl()) {
	      engineContext.writeACL(CSUtil.removeExtName(getRstFile())+".pgn");
	    }
	  } catch (Exception e) {
	    ServiceLogger.logError(e, 3);
	  }
	  super.beforeEngineExit();
	}

	
	
	 /**
	  * Whether the archived RST result is compressed; set in initToVersion and passed to
	  * exportToRst in addVersionFormats.
	  */
	 public boolean zipResultV = false;

     // html
     public boolean isChartAppletV = false;
     /**
      * The initial values of the HTML fields match the hard defaults in readHtmlProps, so an unset
      * key and an untouched field agree.
      */
     public boolean isMultiFilesV = true;
     public boolean embeddedCSSV = false;
     public boolean useTableV = false;
     public boolean hasHyperLinkV = true;
     public boolean hasPageNumberV = true;
     public boolean relFontSizeV = false;
     public boolean drilldownV = false;
     public boolean useSection508V = false;
     public boolean useHtmlTableV = false;
     public boolean useScopeV = false;
     public boolean noMarginHtmlV = false;
     public boolean isDhtmlV = false;
     public boolean rsdZipResultV=false;
     public int browserV = 0;
     public int overflowV = 1;
     public int resolutionV = -1;
     public int chartFormatV = -1;
     //xml
     public boolean isOnlyDataV = false;
     /**
      * Schema file name for archived XML, taken from "jrs.version_xsdfile" without a preference
      * layer.
      */
     public String xsdFileV = null;

     //pdf
     private boolean noMarginPdfV = false;
     private boolean printModePdfV = false;
     private boolean gifTransparentPdfV = false;
     private boolean tocPdfV = false;
     private boolean drilldownPdfV = false;
     /**
      * Filled from "jrs.version_pdf_pwd" by readPdfProps and used only in the summary text.
      */
     private String pdfPasswordV = null;
     /**
      * -1 until readPdfProps runs; it then takes the resolved value, which defaults to 20.
      */
     private int compressImagePdfV = -1;
     
     /**
      * Encryption settings, set only when pdfEncryptV is true; getPdfParameterV passes them to
      * setEncryption.
      */
     public boolean strength128BitsV=false;
     public String userPasswordV=null;
     public String ownerPasswordV=null;
     private int printAllowV = 0;
     private int changeAllowV = 0;
     private boolean enableCopyV = false;
     private boolean enableAccessV = false;
     
		/**
		 * Signing settings, set only when pdfSignV is true; digitalPathV names the certificate
		 * file that getPdfParameterV reads.
		 */
		private int signMethodV = -1;
		private String digitalPathV = null;
		private String signUserPasswordV = null;
		private String signingReasonV = null;
		private String signingLocationV = null;
		private String signingContactV = null;
		
	   /**
	    * Gates for the encryption and signing blocks in readPdfProps and getPdfParameterV.
	    */
	   private boolean pdfEncryptV = false;
	   private boolean pdfSignV = false;

	    // ps
	   public boolean noMarginPsV = false;

     //text
     public boolean isNormalTextV = true;
     public boolean bTxtCompressV=false;
     public boolean isQuoteMarkV=false;
     public boolean forWindowsV=true;
     public boolean hasHeadFootV=false;
     public boolean isRepeatV = false;
     /**
      * Set by readTextProps from the chosen delimiter key; they start false and are only ever
      * switched on there.
      */
     public boolean isTabV = false;
     public boolean isCsvV = false;
     public String delimiterV = null;
     /**
      * Text resolution for the archive, read from the version key alone.
      */
     public int resolutionT = -1;
     public int charWidthV=-1;
     public int charHeightV=-1;

     // excel
     public boolean versionExcel2000V = false;
     public boolean hasShapesV = true;
     public boolean excelLayoutV = false;
     public boolean excelAdvancedV = false;
     public String printHeaderV = null;
     public String printFooterV = null;
     public boolean printGridlinesV = false;
     public ExcelParameter excelParameterV = new ExcelParameter();

     /**
      * Excel word-wrap mode as an integer, resolved in readExcelProps with default 0.
      */
     public int isWordWrapV = 0;

     //rtf
     public boolean noMarginRtfV=false;
     /**
      * Best-editing RTF option for the archive, resolved in initToVersion.
      */
     public boolean bestEditV = false;
     
     
   //mail
	  protected boolean isToMailRst = false;
	  protected boolean isToMailHtml = false;
	  protected boolean isToMailXml = false;
	  protected boolean isToMailPdf = false;
	  protected boolean isToMailPs = false;
	  protected boolean isToMailText = false;
	  protected boolean isToMailRtf = false;
	  /**
	   * True when the mailed text attachment is normal (fixed-layout) text rather than delimited
	   * text.
	   */
	  protected boolean isToMailNormalText= false;
	  
	  protected boolean isToMailExcel = false;
	  /**
	   * Read from "jrs.mail_to_referuser"; when true, one shared mail script is sent with
	   * recipient-specific values held in multiMailInfo.
	   */
	  protected boolean sendMultiMail;//send different mail information to different recipients
	  protected JRMailInfoTool multiMailInfo;//used when sending different mails to different recipients
	
	  protected String mailProp=null;
	  protected Properties pref=null;

	  /**
	   * Shared mail settings built from "jrs.jrmail0" when per-recipient mail is on.
	   */
	  protected MailInformation mailInfo=null;
	  
	  /**
	   * Per-mail settings used when per-recipient mail is off; initDetailInfos lists one row per
	   * entry and toProperties serialises them.
	   */
	  protected Vector mails = null;

	  /**
	   * Text summary of the mail settings, extended by getMailInformation for each format it
	   * reads.
	   */
	  protected String tempForMail = null;
	  public Vector toMailResults = null;

	  // for export
	  PDFParameter pdfParameter = null;
	  HtmlParameter htmlParameter = null;
	  PSParameter psParameter = null;
	  RtfParameter rtfParameter = null;
	  TextParameter textParameter = null;
	  XmlParameter xmlParameter = null;
	  ExcelParameter excelParameter = null;

	  /**
	   * Reads the mail target. With mail off it returns at once and leaves every mail field
	   * untouched; with per-recipient mail it parses the shared mail script and builds the shared
	   * MailInformation.
	   */
	  private void initMail(Properties htTasks) throws Exception {
		    isToEmail = CSUtil.getBoolean((String)htTasks.get("jrs.to_mail"),false);
		    if(!isToEmail) return;
		    pref = htTasks;
		    mailRecipients = CSMail.getMails(htTasks);
		    sendMultiMail = CSUtil.getBoolean((String)htTasks.get("jrs.mail_to_referuser"),false);
		    if(sendMultiMail){	    	
				mailProp=(String)htTasks.get("jrs.jrmail0");
				// "jrs.jrmail0" holds the shared script in query-string form, which
				// CSUtil.parseQuery turns into properties.
				Properties mailP=CSUtil.parseQuery(mailProp);//the mail format from the common mail script 
				// The per-recipient tool is created only when the script key exists; mailInfo is
				// built from the parsed properties in either case.
				if(mailProp!=null) multiMailInfo=new JRMailInfoTool(mailP);//holds the properties that differ per recipient
		    mailInfo = getMailInformation(mailP, htTasks);
			//share the common mail information (subject, content, attachments...) with the per-recipient tool
			if(multiMailInfo!=null)multiMailInfo.setMailInfomation(mailInfo);
		    }
	  }

	  /**
	   * Builds the MailInformation object from the mail script properties,
	   * falling back to the task preferences.
	   * 
	   * @throws Exception
	   */
	  public MailInformation getMailInformation(Properties pref, Properties htTasks) throws Exception {
	    // Builds one MailInformation from a mail script (pref), using the task properties
	    // (htTasks) as fallback for format options. A null script gives null; a null task table is
	    // replaced by an empty one, so every fallback then takes its hard default.
	    if (pref == null) return null;
		if (htTasks == null) htTasks = new Properties();

	    String sender = (String)pref.get("jrs.mailfrom");
	    String rcpt = (String)pref.get("jrs.mailto");
	    String cc = (String)pref.get("jrs.mailcc");
	    String bcc = (String)pref.get("jrs.mailbcc");
	    String subject = (String)pref.get("jrs.mailsubject");
	    String comments = (String)pref.get("jrs.mailcomments");
	    String encoding=(String)pref.get("jrs.mailencoding");
	    boolean compress = CSUtil.getBoolean((String)pref.get("jrs.mailcompress"),false);
	    // The size limit comes from "jrs.mail_size", else from the server's configured send size,
	    // else 2000 when neither parses.
	    int sizeMailPost = CSUtil.parseInt((String)pref.get("jrs.mail_size"),CSUtil.parseInt(ServerEnv.getMailSendSize(),2000));
	   
	    String fname=(String)pref.get("jrs.mail_name");
	    String fdir=(String)pref.get("jrs.mail_dir");
		    
		String accountName=(String)pref.get("jrs.mail_smpt_accountname");
		String accountPass=(String)pref.get("jrs.mail_smtp_password");
		String smtpAddress=(String)pref.get("jrs.mail_smtp_address");
		    
	    MailInformation info =new MailInformation(sender,rcpt,cc,bcc,subject,comments);
	    info.setArchiveCompress(compress);
	    info.setLimitSize(sizeMailPost);
	    info.setFilename(fname);
	    // The folder is set only for a non-empty value, so an empty "jrs.mail_dir" keeps the
	    // default folder.
	    if (fdir != null && fdir.length() > 0) {
		    info.setFolder(fdir);
        }
	    
        // Without an explicit mail encoding the URL encoding is used; setEncoding is skipped only
        // if that is also null.
        if (encoding==null) encoding=CSUtil.getUrlEncoding();
	    if(encoding!=null) {
	    	info.setEncoding(encoding);
	    }
	    // SMTP authentication is configured only when account, password and server address are all
	    // present and non-empty; any one missing leaves the default sender settings.
	    if(accountName!=null && accountPass!=null && smtpAddress!=null){
            if(accountName.length()!=0 && accountPass.length()!=0 && smtpAddress.length()!=0){
   	            info.setAuthencatorMessage(accountName, accountPass, smtpAddress);
   	        }
	    }
	    
	    tempForMail = tempForMail+" rcpt=" + rcpt + " cc=" + cc + " bcc=" + bcc + " subject=" + subject + " comments="+ 
	    		comments+ " compress="+compress;

	    // Cleared by every format block that runs; if none runs, the default mail format may be
	    // attached at the end.
	    boolean noAttachment = true;
	    // last preference value read by several formats; also the default of the plain-text "for windows" option
	    boolean prefValue = false;


	      // HTML in the message body is format slot 0 and uses precision group 1, the same group
	      // as HTML attachments.
	      if(CSUtil.getBoolean((String)pref.get("jrs.to_mail_htmlmail"), false)) { //html in the mail body
	    	  noAttachment = false;
	        
	        isToMailHtml = true;

	        HtmlParameter hp = new HtmlParameter();
	        hp.setNLSProperties(htmlNavNLS);
	        info.setHtmlParameter(0,hp);
	        info.setPrecise(0,getPrecision(1,pref.getProperty("jrs.mail_html_precision")));
	      }

	      
	      
	      // HTML attachments are format slot 2. Each option is resolved from the task preferences
	      // first ("#pref" then plain key) and then overridden by the "jrs.mail_*" key of the mail
	      // script.
	      if(CSUtil.getBoolean((String)pref.get("jrs.to_mail_html"), false)){ //html attached files
	    	  noAttachment = false;

	        isToMailHtml = true;
	        
	        boolean multiPref= false;
	        if(htTasks.containsKey("jrs.is_multi_files#pref")) { //is_multi_files
	          multiPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files#pref"));
	        } else {
	          // Unlike readHtmlProps, the plain-key default for multi files is false here, as it
	          // is for hyperlinks and page numbers below.
	          multiPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files"),false);
	        }
    boolean htmlMultiFiles = false;
    htmlMultiFiles = CSUtil.getBoolean((String)pref.get("jrs.mail_is_multi_files"), multiPref);
	        
	        
	        HtmlParameter hp = new HtmlParameter();
	        hp.setNLSProperties(htmlNavNLS);
	        hp.setIsExportToMultiFiles(htmlMultiFiles);



	        boolean mail_embedded_css = false;  //mail_embedded_css
	        // The embedded-CSS preference is read from the mail script itself, not from the task
	        // properties as the other options are.
	        if(pref.containsKey("jrs.embedded_css#pref")) {
	          mail_embedded_css = CSUtil.getBoolean((String)pref.get("jrs.embedded_css#pref"));
	        } else {
	          mail_embedded_css = CSUtil.getBoolean((String)pref.get("jrs.embedded_css"),false);
	        }
    mail_embedded_css = CSUtil.getBoolean((String)pref.get("jrs.mail_embedded_css"), mail_embedded_css);
	        hp.setEmbededCSS(mail_embedded_css);


	        boolean chartJavaScriptPref = false;  //mail_is_chart_applet
	        if(htTasks.containsKey("jrs.is_applet_chart#pref")){
	        		chartJavaScriptPref=CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart#pref"));
	        } else {
	            chartJavaScriptPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart"),false);
	        }
        chartJavaScriptPref = CSUtil.getBoolean((String)pref.get("jrs.mail_is_chart_applet"), chartJavaScriptPref);
	        hp.setIsExportAppletChart(chartJavaScriptPref);

	        
	        boolean mail_has_hyperlink = false;  //mail_has_hyperlink
	        if(htTasks.containsKey("jrs.has_hyperlink#pref")) {
	          mail_has_hyperlink = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink#pref"));
	        } else {
	          mail_has_hyperlink = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink"),false);
	        }
    mail_has_hyperlink = CSUtil.getBoolean((String)pref.get("jrs.mail_has_hyperlink"), mail_has_hyperlink);
	        hp.setHasHyperlink(mail_has_hyperlink);

	        
	        boolean mail_has_pageNumberPref = false;  //mail_has_page_number
	        if(htTasks.containsKey("jrs.has_page_number#pref")) {
	          mail_has_pageNumberPref = CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number#pref"));
	        } else {
	         mail_has_pageNumberPref = CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number"),false);
	        }
    mail_has_pageNumberPref = CSUtil.getBoolean((String)pref.get("jrs.mail_has_page_number"), mail_has_pageNumberPref);
	        hp.setHasPageNumber(mail_has_pageNumberPref);

    
	        boolean mail_drilldown = false;
	        if(htTasks.containsKey("jrs.drilldown#pref")) {
	          mail_drilldown = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown#pref"));
	        } else {
	          mail_drilldown = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown"),false);
	        }
    
    mail_drilldown = CSUtil.getBoolean((String)pref.get("jrs.mail_drilldown"), mail_drilldown);
	        hp.setIsIncludeDrillDownFile(mail_drilldown);

	        // Table format for mailed HTML is taken from the mail script alone, default false.
	        boolean htmlMailUseTablePref = CSUtil.getBoolean((String)pref.get("jrs.mail_use_table"), false);  //mail_use_table
	        hp.setIsTableFormatHtml(htmlMailUseTablePref);
	        
	        boolean sect508Flag=false; //mail_use_section508_output
	        if(htTasks.containsKey("jrs.use_section508_output#pref")){
	        	sect508Flag = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output#pref"));
	        }else{
	        	sect508Flag = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output"),false);
	        }
    sect508Flag = CSUtil.getBoolean((String)pref.get("jrs.mail_use_section508_output"), sect508Flag);
	        hp.setIsSect508Html(sect508Flag);

	        boolean useTableHtmlFlag=false; //mail_use_html_table
	        if(htTasks.containsKey("jrs.use_html_table#pref")){
	        	useTableHtmlFlag = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table#pref"));
	        }else{
	        	useTableHtmlFlag = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table"),false);
	        }
    useTableHtmlFlag = CSUtil.getBoolean((String)pref.get("jrs.mail_use_html_table"), useTableHtmlFlag);
	        hp.setUseHtmlTable(useTableHtmlFlag);

	        boolean useScopeFlag=false; //mail_use_scope
	        if(htTasks.containsKey("jrs.use_scope#pref")){
	        	useScopeFlag = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope#pref"));
	        }else{
	        	useScopeFlag = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope"),false);
	        }
    useScopeFlag = CSUtil.getBoolean((String)pref.get("jrs.mail_use_scope"), useScopeFlag);
	        hp.setUseScope(useScopeFlag);

	        boolean relFontSizeV = false; //relative_font_size
		    if(htTasks.containsKey("jrs.relative_font_size#pref")){
		      relFontSizeV = CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size#pref"));
		    } else {
		      relFontSizeV = CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size"),false);
		    }
        
        relFontSizeV = CSUtil.getBoolean((String)pref.get("jrs.mail_relative_font_size"),relFontSizeV);
		    // The stored flag means relative size, so it is inverted before it is handed to
		    // HtmlParameter.
		    hp.setIsAbsoluteFontSize(!relFontSizeV);
	        

	        if(htTasks.containsKey("jrs.no_margin_html#pref")) {   //mail_no_margin_html
	          // This also updates the shared prefValue, which later serves as the plain-text "for
	          // windows" default.
	          prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html#pref"));
	        } else {
	          prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html"),false);
	        }
    boolean mail_no_margin_html = CSUtil.getBoolean((String)pref.get("jrs.mail_no_margin_html"), prefValue);
	        hp.setIsNoMargin(mail_no_margin_html);


	        boolean mail_is_dhtml = false;  //mail_is_dhtml
	        mail_is_dhtml = CSUtil.getBoolean((String)pref.get("jrs.mail_is_dhtml"),false);
	        hp.setDhtml(mail_is_dhtml);


	        int mail_web_browser = 0;   //mail_web_browser
	        if(htTasks.containsKey("jrs.web_browser#pref")) {
	        	mail_web_browser = CSUtil.parseInt((String)htTasks.get("jrs.web_browser#pref"));
	        } else {
	        	mail_web_browser = CSUtil.parseInt((String)htTasks.get("jrs.web_browser"), 0);
	        }
	        mail_web_browser = CSUtil.parseInt((String)pref.get("jrs.mail_web_browser"), mail_web_browser);
	        hp.setBrowserType(mail_web_browser);


	        int mail_text_overflow = 1; //mail_text_overflow
	        if(htTasks.containsKey("jrs.text_overflow#pref")) {
	          mail_text_overflow = CSUtil.parseInt((String)htTasks.get("jrs.text_overflow#pref"));
	        } else {
	          mail_text_overflow = CSUtil.parseInt((String)htTasks.get("jrs.text_overflow"), 1);
	        }
    mail_text_overflow = CSUtil.parseInt((String)pref.get("jrs.mail_text_overflow"), mail_text_overflow);
	        hp.setOverflowType(mail_text_overflow);


	        int mail_html_resolution = -1; //mail_html_resolution
	        if(htTasks.containsKey("jrs.html_resolution#pref")) {
	        	mail_html_resolution = CSUtil.parseInt((String)htTasks.get("jrs.html_resolution#pref"));
	        } else {
	        	mail_html_resolution = CSUtil.parseInt((String)htTasks.get("jrs.html_resolution"), -1);
	        }
    mail_html_resolution = CSUtil.parseInt((String)pref.get("jrs.mail_html_resolution"), mail_html_resolution);
	        hp.setResolution(mail_html_resolution);


	        int mail_format_chart = -1; //mail_format_chart
	        if(htTasks.containsKey("jrs.format_chart#pref")) {
	        	mail_format_chart = CSUtil.parseInt((String)htTasks.get("jrs.format_chart#pref"));
	        } else {
	        	mail_format_chart = CSUtil.parseInt((String)htTasks.get("jrs.format_chart"), -1);
	        }
        mail_format_chart = CSUtil.parseInt((String)pref.get("jrs.mail_format_chart"), mail_format_chart);
	        hp.setExportImageType(mail_format_chart);

	        String fileNameFmt = (String)pref.get("jrs.mail_html_file");
	        // The file-name template is stored both with the parameter and as the slot-2 template
	        // that setMailFileNames expands later.
	        info.setHtmlParameter(2,fileNameFmt,hp);
	        info.setMailFileNameFmt(2, fileNameFmt);
	        info.setPrecise(2, getPrecision(1,pref.getProperty("jrs.mail_html_precision")));
	        tempForMail=tempForMail+ "   \r\nhtmlMail=true multiFiles="+htmlMultiFiles+
	        	    		" isChartApplet="+chartJavaScriptPref+" hasHyperlink="+mail_has_hyperlink+
	        	    		" hasPageNumber="+mail_has_pageNumberPref+
	        	    		" drillDownHtml="+mail_drilldown+" useTable=" + htmlMailUseTablePref+
	        	    		" fontSize="+relFontSizeV+" noMarginHtml=" + mail_no_margin_html + " isDhtml=" +
	        	    		mail_is_dhtml + " iBrowser="+ mail_web_browser+ " iOverflow=" +
	        	    		mail_text_overflow + " resolutionValue="+mail_html_resolution;
	      }
	      

	      // RST attachment is slot 4 with precision group 0; its compression follows
	      // "jrs.mail_zip_result", else the task's zip_result preference.
	      isToMailRst = CSUtil.getBoolean((String)pref.get("jrs.to_mail_rst"),false);
	      if(isToMailRst) { // rst attachment
	    	  noAttachment = false;
	        String fmt = (String)pref.get("jrs.mail_rst_file");
	        info.setRSTFileName(fmt);
	        info.setMailFileNameFmt(4, fmt);

	        info.setMailFormat(4,true);
	        info.setPrecise(4,getPrecision(0,pref.getProperty("jrs.mail_rst_precision")));

	        if(htTasks.containsKey("jrs.zip_result#pref")) {
	            prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.zip_result#pref"));
	        } else {
	            prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.zip_result"),false);
	        }
        boolean mail_zip_result = CSUtil.getBoolean((String)pref.get("jrs.mail_zip_result"), prefValue);
	        info.setRstAsCompressed(mail_zip_result);
	        tempForMail=tempForMail+ "   \r\nRst=true" + " zipResult=" +  mail_zip_result;
	      }

	      // PDF attachment is slot 3 with precision group 2. It builds a fresh PDFParameter from
	      // the task preferences overridden by the mail script, independent of the cached archive
	      // pdfParameter.
	      isToMailPdf = CSUtil.getBoolean((String)pref.get("jrs.to_mail_pdf"),false);
	      if(isToMailPdf) {
	    	  noAttachment = false;
	        boolean mail_no_margin_pdf = false; //mail_no_margin_pdf
	        if(htTasks.containsKey("jrs.no_margin_pdf#pref")) {
	          mail_no_margin_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf#pref"));
	        } else {
	          mail_no_margin_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf"),false);
	        }
    mail_no_margin_pdf = CSUtil.getBoolean((String)pref.get("jrs.mail_no_margin_pdf"),mail_no_margin_pdf);

	        int mail_compress_image_pdf = 0; //mail_compress_image_pdf
	        if(htTasks.containsKey("jrs.compress_image_pdf#pref")) {
	        	mail_compress_image_pdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf#pref"));
	        } else {
	        	mail_compress_image_pdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf"), 20);
	        }
    mail_compress_image_pdf = CSUtil.parseInt((String)pref.get("jrs.mail_compress_image_pdf"),mail_compress_image_pdf);

	        boolean mail_gif_transparent = false;   //mail_gif_transparent
	        // Transparency is read from the mail script alone, default false.
	        mail_gif_transparent = CSUtil.getBoolean((String)pref.get("jrs.mail_gif_transparent_pdf"),false);
	        
	        boolean mail_print_mode_pdf = false;   //mail_print_mode_pdf
	        if(htTasks.containsKey("jrs.print_mode_pdf#pref")) {
	        	mail_print_mode_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf#pref"));
	        } else {
	        	mail_print_mode_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf"),false);
	        }
    mail_print_mode_pdf = CSUtil.getBoolean((String)pref.get("jrs.mail_print_mode_pdf"),mail_print_mode_pdf);

	        boolean mail_toc_pdf = false;  //mail_toc_pdf
	        if(htTasks.containsKey("jrs.toc_pdf#pref")) {
	          mail_toc_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf#pref"));
	        } else {
	          mail_toc_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf"),false);
	        }
    mail_toc_pdf = CSUtil.getBoolean((String)pref.get("jrs.mail_toc_pdf"),mail_toc_pdf);
	        
	        boolean mail_drilldown_pdf = false;   //mail_drilldown_pdf
	        if(htTasks.containsKey("jrs.drilldown_pdf#pref")) {
	        	mail_drilldown_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf#pref"));
	        } else {
	        	mail_drilldown_pdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf"),false);
	        }
    mail_drilldown_pdf = CSUtil.getBoolean((String)pref.get("jrs.mail_drilldown_pdf"),mail_drilldown_pdf);
	        
	        String mail_pdf_password = null;  //mail_pdf_pwd
	        // Read here but not applied; the encryption block below reads the same key again as
	        // the user password.
	        mail_pdf_password = (String)pref.get("jrs.mail_pdf_pwd");

	        PDFParameter parameter = new PDFParameter();
	        parameter.setNoMargin(mail_no_margin_pdf);
	        parameter.setImageCompressRatio(mail_compress_image_pdf);
	        parameter.setToc(mail_toc_pdf);
	        parameter.setDrill(mail_drilldown_pdf);
	        parameter.setIsSimPrintMode(mail_print_mode_pdf);
	        parameter.setTransparent(mail_gif_transparent);
	        
	        boolean mail_pdf_encrypt = false;  //mail_pdf_encrypt
		    if(htTasks.containsKey("jrs.pdf_encrypt#pref")) {  //pdf_encrypt
		    	mail_pdf_encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt#pref"));
		    } else {
		    	mail_pdf_encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt"),false);
		    }
	        mail_pdf_encrypt = CSUtil.getBoolean((String)pref.get("jrs.mail_pdf_encrypt"), mail_pdf_encrypt);
	        
		    if(htTasks.containsKey("jrs.pdf_sign#pref")) {  //mail_pdf_sign
		      prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign#pref"));
		    } else {
		      prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign"),false);
		    }
	        boolean mail_pdf_sign = CSUtil.getBoolean((String)pref.get("jrs.mail_pdf_sign"), prefValue);

	        // Encryption follows the same rules as readPdfProps: strength is weaker only for
	        // compatibility 0, passwords use the mail value if present, else a non-empty
	        // preference.
	        if(mail_pdf_encrypt){
	    	  boolean strength128MailBit=false;
				int strength128MailBitPref = 1;  //mail_pdf_compatibitly
				if(htTasks.containsKey("jrs.pdf_compatibitly#pref")){
					strength128MailBitPref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly#pref"));
				}else{
					strength128MailBitPref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly"),1);
				}
				strength128MailBitPref = CSUtil.parseInt((String)pref.get("jrs.mail_pdf_compatibitly"), strength128MailBitPref);
				if(strength128MailBitPref==0) strength128MailBit=false;
				else strength128MailBit=true;
				
				String userPassPrefTmp=null; //mail_pdf_check_user_password
				if(htTasks.containsKey("jrs.password_pdf#pref")){
					userPassPrefTmp = (String)htTasks.get("jrs.password_pdf#pref");
				} else {
					userPassPrefTmp = (String)htTasks.get("jrs.password_pdf");
				}  
				
				String mail_check_user_password = (String)pref.get("jrs.mail_pdf_pwd"); 
				if(mail_check_user_password==null && userPassPrefTmp!=null && !userPassPrefTmp.equals("")) 
					mail_check_user_password = userPassPrefTmp;
				  
				String ownPassPrefTmp=null; //mail_pdf_own_password
				if(htTasks.containsKey("jrs.pdf_permis_pasw#pref")){
					ownPassPrefTmp = (String)htTasks.get("jrs.pdf_permis_pasw#pref");
				} else {
					ownPassPrefTmp = (String)htTasks.get("jrs.pdf_permis_pasw");
				}
				String mail_own_password = (String)pref.get("jrs.mail_pdf_permis_pasw");
				if(mail_own_password==null && ownPassPrefTmp!=null && !ownPassPrefTmp.equals("")) 
					mail_own_password = ownPassPrefTmp;

				
				int printAllow_pref=0;
				if(htTasks.containsKey("jrs.pdf_printallow#pref")){ //mail_pdf_printAllow
					printAllow_pref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow#pref"));
				}else{
					printAllow_pref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow"), 0);
				}
				
				printAllow_pref = CSUtil.parseInt((String)pref.get("jrs.mail_pdf_printAllow"),printAllow_pref);


				int changAllow_pref=0;
				if(htTasks.containsKey("jrs.pdf_changallow#pref")){ //mail_pdf_changAllow
					changAllow_pref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow#pref"));
				}else{
					changAllow_pref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow"), 0);
				}
				
				changAllow_pref = CSUtil.parseInt((String)pref.get("jrs.mail_pdf_changAllow"),changAllow_pref);
							
				
				
				  boolean enableCopyFlag = false; //mail_pdf_check_enablecopy
			    	if(htTasks.containsKey("jrs.pdf_check_enablecopy#pref")){
			    		enableCopyFlag = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy#pref"));
			    	}else{
			    		enableCopyFlag = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy"),false);
			    	}
		        enableCopyFlag = CSUtil.getBoolean((String)pref.get("jrs.mail_pdf_check_enablecopy"), enableCopyFlag);
			                      			

			      	if(htTasks.containsKey("jrs.pdf_check_enableaccess#pref")){ //mail_pdf_check_enableaccess
			      		prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess#pref"));
			      	}else{
			      		prefValue = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess"),false);
			      	}
		          boolean enableAccessFlag = CSUtil.getBoolean((String)pref.get("jrs.mail_pdf_check_enableaccess"), prefValue);
			                      			
				  int dcopy = 0;
		    	  int daccess = 0;
		    	  if (enableCopyFlag){
		    		  dcopy = 1;
		    	  }
		    	  if(enableAccessFlag){
		    		  daccess = 1;
		    	  }
		          // The copy and access flags become 0/1 before they are combined with the print
		          // and change values into one permission value.
		          int mailPermission = counPermission(strength128MailBit,printAllow_pref,changAllow_pref,dcopy,daccess);

				parameter.setEncryption(strength128MailBit, mail_check_user_password, mail_own_password, mailPermission);
			}
	        
	        // Signing reads the certificate file named by the mail script or the task preferences
	        // and attaches it with the signing password, reason, location and contact.
	        if(mail_pdf_sign){
				int sign_method_pref = 0; //mail_pdf_sign_method
				if(htTasks.containsKey("jrs.pdf_sign_method#pref")){
					sign_method_pref =CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method#pref"));
				}else{
					sign_method_pref = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method"),0);
				}
				sign_method_pref = CSUtil.parseInt((String)pref.get("jrs.mail_pdf_sign_method"), sign_method_pref);
				
				String digiPathPrefTmp=null;  //mail_pdf_digital_path
				if(htTasks.containsKey("jrs.pdf_digital_path#pref")){
					digiPathPrefTmp = (String)htTasks.get("jrs.pdf_digital_path#pref");
				} else {
					digiPathPrefTmp = (String)htTasks.get("jrs.pdf_digital_path");
				}
		    	
				String pdfDigiPath_pref = (String)pref.get("jrs.mail_pdf_digital_path");
		    	if(pdfDigiPath_pref==null && digiPathPrefTmp!=null && !digiPathPrefTmp.equals("")) 
		    		pdfDigiPath_pref = digiPathPrefTmp;
				
		
				String userPrefTmp=null; //mail_pdf_user_pasw
				if(htTasks.containsKey("jrs.pdf_user_pasw#pref")){
					userPrefTmp = (String)htTasks.get("jrs.pdf_user_pasw#pref");
				} else {
					userPrefTmp = (String)htTasks.get("jrs.pdf_user_pasw");
				}
				
				String mail_user_pref = (String)pref.get("jrs.mail_pdf_user_pasw");
		    	if(mail_user_pref==null && userPrefTmp!=null && !userPrefTmp.equals("")) 
		    		mail_user_pref = userPrefTmp;
				
					
				String reasonPrefTmp=null; //mail_pdf_document_reson
				if(htTasks.containsKey("jrs.pdf_document_reson#pref")){
					reasonPrefTmp = (String)htTasks.get("jrs.pdf_document_reson#pref");
				} else {
					reasonPrefTmp = (String)htTasks.get("jrs.pdf_document_reson");
				}
				
				String reason_pref = (String)pref.get("jrs.mail_pdf_document_reson");
		    	if(reason_pref==null && reasonPrefTmp!=null && !reasonPrefTmp.equals("")) 
		    		reason_pref = reasonPrefTmp;
				

				String locationPrefTmp=null; //mail_pdf_location
				if(htTasks.containsKey("jrs.pdf_location#pref")){
					locationPrefTmp = (String)htTasks.get("jrs.pdf_location#pref");
				} else {
					locationPrefTmp = (String)htTasks.get("jrs.pdf_location");
				}
				
				String location_pref = (String)pref.get("jrs.mail_pdf_location");
		    	if(location_pref==null && locationPrefTmp!=null && !locationPrefTmp.equals("")) 
		    		location_pref = locationPrefTmp;
				
				
				String contactPrefTmp=null; //mail_pdf_contact_inf
				if(htTasks.containsKey("jrs.pdf_contact_inf#pref")){
					contactPrefTmp = (String)htTasks.get("jrs.pdf_contact_inf#pref");
				} else {
					contactPrefTmp = (String)htTasks.get("jrs.pdf_contact_inf");
				}
				String contact_pref = (String)pref.get("jrs.mail_pdf_contact_inf");
		    	if(contact_pref==null && contactPrefTmp!=null && !contactPrefTmp.equals("")) 
		    		contact_pref = contactPrefTmp;
				
				FileInputStream inputStream = null;
				try {
					// A null path opens nothing; a missing file is only logged.
					if(pdfDigiPath_pref!=null){
				        File file = new File(pdfDigiPath_pref);
				        inputStream = new FileInputStream(file);
					}
					} catch (FileNotFoundException e2) {
						
						ServiceLogger.logError(e2);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				byte[] buf = new byte[8192];    
				byte[] digitalBytea=null;        
				try {
					int len=inputStream.read(buf);
					while (len>=0) { 
						baos.write(buf, 0, len); 
						len = inputStream.read(buf);
					}
					inputStream.close();
					digitalBytea = baos.toByteArray();
					baos.close();
				} catch (Exception e1) {
					ServiceLogger.logError(e1);
				}

				parameter.setDigitalSignature(sign_method_pref, digitalBytea, mail_user_pref);

				parameter.setSigningReason(reason_pref);
				
				parameter.setSigningLocation(location_pref);

				parameter.setSigningContact(contact_pref);
			}
	        
	        
	        String fileNameFmt = (String)pref.get("jrs.mail_pdf_file");
	        info.setPDFParameters(fileNameFmt,parameter);
	        info.setMailFileNameFmt(3, fileNameFmt);
	        info.setPrecise(3, getPrecision(2,pref.getProperty("jrs.mail_pdf_precision")));
	        tempForMail=tempForMail+ "   \r\nPdf=true "+ 
	      			" noMargeinPdf="+ mail_no_margin_pdf+ " compressImagePdf=" +mail_compress_image_pdf+" transparentImage="+
	      			mail_gif_transparent+ " printModePdf="+mail_print_mode_pdf+
	      			" isTocPdf="+mail_toc_pdf+" isDrilldownPdf="+mail_drilldown_pdf;
	      }


	      // Plain text in the message body is slot 11 with precision group 3; its options come
	      // from the mail script alone and no file name template is used.
	      if(CSUtil.getBoolean((String)pref.get("jrs.to_mail_textmail"), false)) { //plain text in the mail body
	    	  noAttachment = false;
		       String fileNameFmt = null;
		       isToMailText = true;

		        TextParameter parameter= new TextParameter();

		       int mail_udchar_width_pref = -1; //plaintext_mail_char_width
		       mail_udchar_width_pref = CSUtil.parseInt((String)pref.get("jrs.plaintext_mail_char_width"), -1);
		       parameter.setUDCHWidth(mail_udchar_width_pref);

		       
		       int mail_udchar_height_pref = -1; //plaintext_mail_char_height  
			   mail_udchar_height_pref = CSUtil.parseInt((String)pref.get("jrs.plaintext_mail_char_height"), -1);
		       parameter.setUDCHHeight(mail_udchar_height_pref);

		       
			   boolean txtCompress =false;//plaintext_mail_txt_compress
		       txtCompress =CSUtil.getBoolean((String)pref.get("jrs.plaintext_mail_txt_compress"),false);
		       parameter.setCompress(txtCompress);

		       
		       boolean hasHeadFoot = false; //plaintext_mail_hasheadfoot
			   hasHeadFoot = CSUtil.getBoolean((String)pref.get("jrs.plaintext_mail_hasheadfoot"),false);
		       parameter.setHasHeadFoot(hasHeadFoot);

		       
		        boolean forWindowsPref = false; //plaintext_mail_txt_windows
		       // The default is whatever prefValue last held. Example: an HTML attachment with
		       // no_margin_html true and no RST or PDF blocks leaves prefValue true, so this
		       // option becomes true unless "jrs.plaintext_mail_txt_windows" is set.
		       forWindowsPref = CSUtil.getBoolean((String)pref.get("jrs.plaintext_mail_txt_windows"),prefValue);
		       parameter.setForWinExport(forWindowsPref);

		       tempForMail=tempForMail+ "   \r\nplainText=true plainTxtHeadFoot="+ hasHeadFoot+ " plainTxtCompress="+
		       txtCompress+ 		"plainTxtForWindows="+forWindowsPref;

		       info.setTextParameter(11,fileNameFmt,parameter);
		       info.setPrecise(11, getPrecision(3,pref.getProperty("jrs.mail_text_precision")));
	      }
	         

	      
	      // Text attachment is slot 1 with precision group 3; it is either normal text with
	      // character cell sizes or delimited text with repeat, quote and delimiter options.
	      if(CSUtil.getBoolean((String)pref.get("jrs.to_mail_txt"),false)){ //text attachment
	    	  noAttachment = false;
		       String fileNameFmt = null;
		       isToMailText = true;

		        TextParameter parameter= new TextParameter();

		        boolean mail_forWindowsPref = false;  //txt_windows
		        if(htTasks.containsKey("jrs.txt_windows#pref")) {
		          mail_forWindowsPref = CSUtil.getBoolean((String)htTasks.get("jrs.txt_windows#pref"));
		        } else {
		          mail_forWindowsPref = CSUtil.getBoolean((String)htTasks.get("jrs.txt_windows"),false);
		        }
		        mail_forWindowsPref = CSUtil.getBoolean((String)pref.get("jrs.mail_txt_windows"), mail_forWindowsPref);
		        parameter.setForWinExport(mail_forWindowsPref);

		        boolean mail_isNormalTextPref = true; //is_norm_txt
			  	if(htTasks.containsKey("jrs.is_norm_txt#pref")){
			  		mail_isNormalTextPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_norm_txt#pref"));
			  	}else{
			  		mail_isNormalTextPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_norm_txt"),true);
			  	}
			    mail_isNormalTextPref = CSUtil.getBoolean((String)pref.get("jrs.mail_is_normal_text"), mail_isNormalTextPref);

		        boolean mail_bTxtCompress=false; //txt_compress
		        if(htTasks.containsKey("jrs.txt_compress#pref")){ //mail_txt_compress
		        	mail_bTxtCompress = CSUtil.getBoolean((String)htTasks.get("jrs.txt_compress#pref"));
		        } else {
		        	mail_bTxtCompress = CSUtil.getBoolean((String)htTasks.get("jrs.txt_compress"),false);
		        }
		        mail_bTxtCompress = CSUtil.getBoolean((String)pref.get("jrs.mail_txt_compress"), mail_bTxtCompress);
		        parameter.setCompress(mail_bTxtCompress);

		        boolean mail_headFootPref = false; //hasHeadFoot
			    if(htTasks.containsKey("jrs.hasHeadFoot#pref")){
			    		mail_headFootPref = CSUtil.getBoolean((String)htTasks.get("jrs.hasHeadFoot#pref"));
			    }else{
			    		mail_headFootPref =CSUtil.getBoolean((String)htTasks.get("jrs.hasHeadFoot"),false);
			    }
		        mail_headFootPref = CSUtil.getBoolean((String)pref.get("jrs.mail_hasheadfoot"),mail_headFootPref);
		        parameter.setHasHeadFoot(mail_headFootPref);
		        parameter.setNormalTextFile(mail_isNormalTextPref);
		        isToMailNormalText = mail_isNormalTextPref;
	        // Normal text uses character width and height (default -1) and a resolution read from
	        // the mail script alone.
	        if(mail_isNormalTextPref) {
				  int udchar_width_pref=-1;
				  if(htTasks.containsKey("jrs.udchar_width#pref")){
					  udchar_width_pref = CSUtil.parseInt((String)htTasks.get("jrs.udchar_width#pref"));
			    	} else {
			    		udchar_width_pref = CSUtil.parseInt((String)htTasks.get("jrs.udchar_width"), -1);
			    	}
		        udchar_width_pref = CSUtil.parseInt((String)pref.get("jrs.mail_char_width"), udchar_width_pref);
		        parameter.setUDCHWidth(udchar_width_pref);

		        int udchar_height_pref=-1;
		        if(htTasks.containsKey("jrs.udchar_height#pref")){
					  udchar_height_pref = CSUtil.parseInt((String)htTasks.get("jrs.udchar_height#pref"));
			    	} else {
			    		udchar_height_pref = CSUtil.parseInt((String)htTasks.get("jrs.udchar_height"), -1);
			    	}
		        udchar_height_pref = CSUtil.parseInt((String)pref.get("jrs.mail_char_height"), udchar_height_pref);
		        parameter.setUDCHHeight(udchar_height_pref);

		        int mail_resolution_pref = -1;
		        mail_resolution_pref = CSUtil.parseInt((String)pref.get("jrs.mail_resolution"), -1);
		        parameter.setResolution(mail_resolution_pref);

		        tempForMail=tempForMail+ "   \r\nplaintTxt=true txtCompress=" + mail_bTxtCompress +
		        		" charWidth="+ udchar_width_pref+ " charHeight=";
		        tempForMail+= udchar_height_pref + " resolution=" + mail_resolution_pref;
	      } else {
		      boolean repeat = false;
		      // Unlike the other options, repeat is looked up in the mail script, including its
		      // "#pref" key, rather than in the task properties.
		      if(pref.containsKey("jrs.is_repeat#pref")){ //is_repeat  	   
		    	  repeat =CSUtil.getBoolean((String)pref.get("jrs.is_repeat#pref"));
		      } else {
		    	  repeat =CSUtil.getBoolean((String)pref.get("jrs.is_repeat"),false);
		      }
		      repeat = CSUtil.getBoolean((String)pref.get("jrs.mail_repeat"), repeat);
		      parameter.setRepeat(repeat);

		      boolean mail_isQuoteMarkPref = false; //is_quotemark
		      if(htTasks.containsKey("jrs.is_quotemark#pref")){
		      	mail_isQuoteMarkPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_quotemark#pref"));
		      } else {
		      	mail_isQuoteMarkPref = CSUtil.getBoolean((String)htTasks.get("jrs.is_quotemark"),false);
		      }
		      mail_isQuoteMarkPref = CSUtil.getBoolean((String)pref.get("jrs.mail_is_quotemark"), mail_isQuoteMarkPref);
		      parameter.setUseQuoteMark(mail_isQuoteMarkPref);

		      char delimiter=' ';
		      boolean hasDelimiter = true;
		      String textDelimiter = null;
		      boolean isTabDel = false;

		      String delimiterTypePrefTmp = null; //is_text_delimiter
		      if(htTasks.containsKey("jrs.is_text_delimiter#pref")){
		      	delimiterTypePrefTmp = (String)htTasks.get("jrs.is_text_delimiter#pref");
		      } else {
		      	delimiterTypePrefTmp = (String)htTasks.get("jrs.is_text_delimiter");
		      }

		      // The delimiter type is a key name: the mail script's value wins, otherwise a
		      // non-empty task preference is used.
		      String mail_textIsDelimiterType_pref = (String)pref.get("jrs.mail_text_is_delimiter");
		      if(mail_textIsDelimiterType_pref==null && delimiterTypePrefTmp!=null && !delimiterTypePrefTmp.equals("")) 
		    	  mail_textIsDelimiterType_pref = delimiterTypePrefTmp;

		      if(mail_textIsDelimiterType_pref != null) {
		      	// CSV gives a comma, tab sets the tab flag, and "jrs.mail_delimiter" reads a
		      	// custom string; any other type leaves textDelimiter null, so no delimiter is set.
		      	if(mail_textIsDelimiterType_pref.equals("jrs.mail_is_csv")) {
		      		textDelimiter = ",";
		          } else if(mail_textIsDelimiterType_pref.equals("jrs.mail_is_tab")) {
		        	  textDelimiter = " ";
		        	  isTabDel = true;
		          } else if(mail_textIsDelimiterType_pref.equals("jrs.mail_delimiter")) {
		        	  String mail_delimiterPref = null;  //delimiter
		        	  if(htTasks.containsKey("jrs.delimiter#pref")){
		        		  mail_delimiterPref = (String)htTasks.get("jrs.delimiter#pref");
		        	  }else{
		        		  mail_delimiterPref = (String)htTasks.get("jrs.delimiter");  
		        	  }
		        	  textDelimiter = (String)pref.get("jrs.mail_delimiter");
		        	  if(textDelimiter==null && mail_delimiterPref!=null && !mail_delimiterPref.equals("")) 
		        		  textDelimiter = mail_delimiterPref;
		        	  
		          }
		      }

		      if(textDelimiter!=null && textDelimiter.length()>0) {
		    	  // Only the first character counts, and the word "blank" stands for a space: ";|"
		    	  // gives ';' and "blank" gives ' '.
		    	  if("blank".equals(textDelimiter))textDelimiter = " ";
		          delimiter=textDelimiter.charAt(0);
		      } else {
		          hasDelimiter = false; //no delimiter given, the default one is used
		      }
		      // The tab choice overrides the space placeholder by decoding the %09 escape into the
		      // tab character.
		      if(isTabDel) delimiter =  HttpUtil.decodeEsc("%09").charAt(0);
		      if(hasDelimiter) parameter.setDelimiter(delimiter);

		      tempForMail=tempForMail+ "   \r\nText=true  isNormalText=false repeat=" + repeat +
		      " quoteMark=" + mail_isQuoteMarkPref+ " headFoot="+ mail_headFootPref+ " compressText="+
		      mail_bTxtCompress+ " delimiter="+ delimiter+ " forWindows="+ mail_forWindowsPref;
	       }//end 'is normal text'	        

	         // Both text branches end here with the attachment file template and its precision.
	         fileNameFmt = (String)pref.get("jrs.mail_text_file");
	         info.setTextParameter(1,fileNameFmt,parameter);

	       info.setMailFileNameFmt(1, fileNameFmt);
	       info.setPrecise(1, getPrecision(3,pref.getProperty("jrs.mail_text_precision")));
	      }//end to text

	      
	     
	      // Excel attachment is slot 7 with precision group 4; its options use the same
	      // preference-then-mail-script layering.
	      isToMailExcel = CSUtil.getBoolean((String)pref.get("jrs.to_mail_excel"), false);
	      if(isToMailExcel) {
	    	  noAttachment = false;
		      int mail_wordwrap_pref = 0; //is_wordwrap
			  if(htTasks.containsKey("jrs.is_wordwrap#pref")){
				 mail_wordwrap_pref = CSUtil.parseInt((String)htTasks.get("jrs.is_wordwrap#pref"));
			  } else {
				 mail_wordwrap_pref = CSUtil.parseInt((String)htTasks.get("jrs.is_wordwrap"),0);
			  }
		      mail_wordwrap_pref = CSUtil.parseInt((String)pref.get("jrs.mail_excel_wordwrap"), mail_wordwrap_pref);

		      boolean mail_excel2000_pref = false; //excel2000
		      if(htTasks.containsKey("jrs.excel2000#pref")){
		      	mail_excel2000_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel2000#pref"));
		      }else{
		      	mail_excel2000_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel2000"),false);
		      }
		      mail_excel2000_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_excel2000"), mail_excel2000_pref);

		      boolean mail_hasShapes_pref = false; //has_shapes
		      if(htTasks.containsKey("jrs.has_shapes#pref")){
		      	mail_hasShapes_pref = CSUtil.getBoolean((String)htTasks.get("jrs.has_shapes#pref"));
		      }else{
		      	mail_hasShapes_pref = CSUtil.getBoolean((String)htTasks.get("jrs.has_shapes"),false);
		      }
		      mail_hasShapes_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_has_shapes"), mail_hasShapes_pref);
		      
		      boolean mail_excelLayout_pref = false; //mail_excel_layout
		      if(htTasks.containsKey("jrs.excel_layout#pref")){
		    	  mail_excelLayout_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel_layout#pref"));
		      }else{
		    	  mail_excelLayout_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel_layout"),false);
		      }
		      mail_excelLayout_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_excel_layout"), mail_excelLayout_pref);
		      
		      boolean _matchlayout = CSUtil.getBoolean(pref.getProperty("jrs.mail_match_layout"), false);
		      // When the mail script has no excel-layout key but does have
		      // "jrs.mail_match_layout", that key decides the layout.
		      if(!pref.containsKey("jrs.mail_excel_layout") && pref.containsKey("jrs.mail_match_layout")){
		    	  mail_excelLayout_pref = _matchlayout;
		      }
			  
		      boolean mail_excelAdvanced_pref = false;
			    if(htTasks.containsKey("jrs.excel_advanced#pref")){
			    	mail_excelAdvanced_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel_advanced#pref"));
			    }else{
			    	mail_excelAdvanced_pref = CSUtil.getBoolean((String)htTasks.get("jrs.excel_advanced"),false);
			    }
			    mail_excelAdvanced_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_excel_advanced"), mail_excelAdvanced_pref);
		      
		      String printHeaderPrefTmp = null;  //print_header
			  if(htTasks.containsKey("jrs.print_header#pref")){
				  printHeaderPrefTmp =(String)htTasks.get("jrs.print_header#pref");
			  } else {
				  printHeaderPrefTmp =(String)htTasks.get("jrs.print_header");    	
			  }
			  
			  String mail_printHeaderPref = (String)pref.get("jrs.mail_print_header");
	    	  if(mail_printHeaderPref==null && printHeaderPrefTmp!=null && !printHeaderPrefTmp.equals("")) 
	    		  mail_printHeaderPref = printHeaderPrefTmp;

		      String printFooterPrefTmp = null; //print_footer
			  if(htTasks.containsKey("jrs.print_footer#pref")){
				  printFooterPrefTmp =(String)htTasks.get("jrs.print_footer#pref");
			  } else {
				  printFooterPrefTmp =(String)htTasks.get("jrs.print_footer");    	
			  }
			  
			  String mail_printFooterPref = (String)pref.get("jrs.mail_print_footer");
	    	  if(mail_printFooterPref==null && printFooterPrefTmp!=null && !printFooterPrefTmp.equals("")) 
	    		  mail_printFooterPref = printFooterPrefTmp;
			  
	         boolean mail_printGridlinesPref = false; //print_gridlines
			 if(htTasks.containsKey("jrs.print_gridlines#pref")){
			    	mail_printGridlinesPref = CSUtil.getBoolean((String)htTasks.get("jrs.print_gridlines#pref"));
			 } else {
			    	mail_printGridlinesPref = CSUtil.getBoolean((String)htTasks.get("jrs.print_gridlines"),false);
			 }
			 mail_printGridlinesPref = CSUtil.getBoolean((String)pref.get("jrs.mail_print_gridlines"), mail_printGridlinesPref);

	         ExcelParameter parameter= new ExcelParameter();
	         parameter.setWordWrapType(mail_wordwrap_pref);
	         parameter.setBiff8(mail_excel2000_pref);
	         // Shapes are passed as the integer parameter 1 or 0.
	         parameter.setParam(mail_hasShapes_pref?1:0);
	         parameter.setNewExcelLayout(mail_excelLayout_pref);
	         // Header, footer and gridline settings are applied only when the advanced option is
	         // on, although they are read either way.
	         if(mail_excelAdvanced_pref){
	        	 parameter.setPrintPageHeaderAndFooter(mail_printHeaderPref, mail_printFooterPref);
	        	 parameter.setPrintGridlinesAble(mail_printGridlinesPref);
	         }


	        String fileNameFmt = (String)pref.get("jrs.mail_excel_file");
	        info.setExcelParameter(fileNameFmt,parameter);

	        info.setMailFileNameFmt(7, fileNameFmt);
	        info.setPrecise(7, getPrecision(4,pref.getProperty("jrs.mail_excel_precision")));
	        tempForMail=tempForMail+ "   \r\nExcel=true " +  " wordWrap="+ mail_wordwrap_pref+ " excel2000="+
	        		mail_excel2000_pref;
	      }
	      
	     
	      // PostScript attachment is slot 6 with precision group 5 and only a margin option.
	      isToMailPs = CSUtil.getBoolean((String)pref.get("jrs.to_mail_ps"), false);
	      if(isToMailPs) {
	    	  noAttachment = false;
		    	PSParameter parameter= new PSParameter();
		        boolean noMarginPs_pref = false;  //no_margin_ps
			    if(htTasks.containsKey("jrs.no_margin_ps#pref")){
			    	noMarginPs_pref = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_ps#pref"));
			    } else {
			    	noMarginPs_pref = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_ps"),false);
			    }
		        noMarginPs_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_no_margin_ps"), noMarginPs_pref);
		        parameter.setNoMargin(noMarginPs_pref);

		        String fileNameFmt = (String)pref.get("jrs.mail_ps_file");
		        info.setPSParameter(fileNameFmt,parameter);

		        info.setMailFileNameFmt(6, fileNameFmt);
		        info.setPrecise(6, getPrecision(5,pref.getProperty("jrs.mail_ps_precision")));
		        tempForMail=tempForMail+ "   \r\nPostScript=true " + " noMarginPs=" + noMarginPs_pref;
	      }

	      
	      // RTF attachment is slot 8 with precision group 6; best editing is passed to setRtfFlow.
	      isToMailRtf = CSUtil.getBoolean((String)pref.get("jrs.to_mail_rtf"), false);
	      if(isToMailRtf) {
	    	  noAttachment = false;
		      boolean noMarginRtf_pref = false; //no_margin_rtf
		      if(htTasks.containsKey("jrs.no_margin_rtf#pref")){
		      	noMarginRtf_pref = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_rtf#pref"));
		      }else{
		      	noMarginRtf_pref = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_rtf"),false);
		      }
		      noMarginRtf_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_no_margin_rtf"), noMarginRtf_pref);
		      
		      boolean bestEditing_pref = false; //mail_best_editing_rtp
		      if(htTasks.containsKey("jrs.best_editing_rtp#pref")){
		    	  bestEditing_pref = CSUtil.getBoolean((String)htTasks.get("jrs.best_editing_rtp#pref"));
		      }else{
		    	  bestEditing_pref = CSUtil.getBoolean((String)htTasks.get("jrs.best_editing_rtp"),false);
		      }
		      bestEditing_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_best_editing_rtf"), bestEditing_pref);
		      
		      RtfParameter parameter= new RtfParameter();
		      parameter.setNoMargin(noMarginRtf_pref);
		      parameter.setRtfFlow(bestEditing_pref);

		      String fileNameFmt = (String)pref.get("jrs.mail_rtf_file");
		      info.setRtfParameter(fileNameFmt,parameter);

		      info.setMailFileNameFmt(8, fileNameFmt);
		      info.setPrecise(8, getPrecision(6,pref.getProperty("jrs.mail_rtf_precision")));
		      tempForMail=tempForMail+ "   \r\nRtf=true " + " noMarginRtf=" + noMarginRtf_pref;
	      }
	      
	      

	      // XML attachment is slot 9 with precision group 7; the schema file template comes from
	      // the mail script alone.
	      isToMailXml = CSUtil.getBoolean((String)pref.get("jrs.to_mail_xml"), false);
	      if(isToMailXml) {
	    	  noAttachment = false;
		      boolean isOnlyData_pref = false; //is_only_data
		      if(htTasks.containsKey("jrs.is_only_data#pref")){
		      	isOnlyData_pref = CSUtil.getBoolean((String)htTasks.get("jrs.is_only_data#pref"));
		      } else {
		      	isOnlyData_pref = CSUtil.getBoolean((String)htTasks.get("jrs.is_only_data"),false);
		      }
		      isOnlyData_pref = CSUtil.getBoolean((String)pref.get("jrs.mail_is_only_data"), isOnlyData_pref);

		      String xsd_fileFmt =(String)pref.get("jrs.mail_xsdfile");


		      XmlParameter parameter = new XmlParameter();
		      parameter.setOnlyData(isOnlyData_pref);
		      parameter.setSchemaFile(xsd_fileFmt);

		      String fileNameFmt = (String)pref.get("jrs.mail_xml_file");
		      info.setXmlParameter(fileNameFmt,parameter);

		      info.setMailFileNameFmt(9, fileNameFmt);
		      info.setPrecise(9, getPrecision(7,pref.getProperty("jrs.mail_xml_precision")));
		      tempForMail=tempForMail+ "   \r\nXml=true " + " onlyDataXml=" + isOnlyData_pref + " xsdFile=" + xsd_fileFmt;
	      }
	      
	      // no attachment chosen: attach the rst file when that is the default mail format
	      if (noAttachment && mailconfig.DefaultFormat == 4)
	    	  info.setMailFormat(4,true);
       
    // A non-empty "jrs.mail_archive_file" replaces both the archive file name and its template; an
    // empty value keeps the earlier "jrs.mail_name".
    String breakFlag = pref.getProperty("jrs.mail_archive_file");
    if(breakFlag!=null){
      if(breakFlag.length()>0){
        String fname1 =(String)pref.get("jrs.mail_archive_file");
        if(fname1!=null){
          info.setFilename(fname1);
          info.setFilenameFmt(fname1);
        }
      }
    }
		return info;
	}//end getMailInformation

	  /**
	   * Expands a file-name template and creates an empty file of that name in tmpdir, so later
	   * exports can write to it; it returns the bare generated name, not the full path. A null or
	   * blank template is returned unchanged and no file is created.
	   */
	  private String createFileFromTemplate(String tmpdir, String templateName, String templateArg) throws IOException{
	    String result = templateName;
	    if(templateName!=null && templateName.trim().length()>0){
	      result = FileNameFromTemplate.getFileNameFromTemplate(tmpdir, templateName, catName, rptName, templateArg);
	      StringBuffer fileFullName = new StringBuffer();
	      fileFullName.append(tmpdir);
		  // A separator is added only when tmpdir does not already end with one, so "tmp" and
		  // "tmp/" both give "tmp/name".
		  if(tmpdir!=null){
			if(!tmpdir.endsWith(File.separator)){
				fileFullName.append(File.separator);
			}
		  }
	      fileFullName.append(result);
	      File tmpFile = new File(fileFullName.toString());
	      // createNewFile returns false when the file already exists; the result is ignored and
	      // the name is returned either way.
	      tmpFile.createNewFile();
	    }
	    return result;
	  }

	  /**
	   * Replaces the file-name templates of every enabled mail format with generated names,
	   * creating each file in the server temp directory; templateArg is passed to every expansion.
	   * A null MailInformation is ignored.
	   */
	  public void setMailFileNames(MailInformation mi, String templateArg) throws Exception{
	    if(mi == null) return;
	    String jrsTmpDir = this.getJRTaskManager().getResourceManager().getTempDir();

	    // Slot numbers match those used in getMailInformation: 2 HTML, 4 RST, 3 PDF, 1 text, 7
	    // Excel, 6 PS, 8 RTF, 9 XML.
	    if(mi.getMailFormat(2)){
	      mi.setHtmlParameter(2,createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(2),templateArg), mi.getHtmlParameter(2));
	    }
	    if(mi.getMailFormat(4)){
	      mi.setRSTFileName(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(4),templateArg));
	    }
	    if(mi.getMailFormat(3)){
	      mi.setPDFParameters(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(3),templateArg), mi.getPDFParameters());
	    }
	    if(mi.getMailFormat(1)){
	      mi.setTextParameter(1,createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(1),templateArg), mi.getTextParameter(1));
	    }
	    if(mi.getMailFormat(7)){
	      mi.setExcelParameter(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(7),templateArg), mi.getExcelParameter());
	    }
	    if(mi.getMailFormat(6)){
	      mi.setPSParameter(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(6),templateArg), mi.getPSParameter());
	    }
	    if(mi.getMailFormat(8)){
	      mi.setRtfParameter(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(8),templateArg), mi.getRtfParameter());
	    }
	    if(mi.getMailFormat(9)){
	      mi.setXmlParameter(createFileFromTemplate(jrsTmpDir, mi.getMailFileNameFmt(9),templateArg), mi.getXmlParameter());
	    }
	    String afile = mi.getFilenameFmt();
	    if(afile!=null){
	      // The archive template gets a ".zip" extension through CSUtil.includeExtName before the
	      // file is created, and CSUtil.removeExtName is applied before the name is stored.
	      afile = createFileFromTemplate(jrsTmpDir, CSUtil.includeExtName(afile, ".zip"),templateArg);
		  afile = CSUtil.removeExtName(afile);
	      mi.setFilename(afile);
	    }
	  }



	  /**
	   * Initialize printer parameters.
	   * @param pref
	   */
	  private void initPrinter(Properties pref){
	    // Sets both print flags from "jrs.to_printer"; when on, it registers export target 5 with
	    // format 10 and the printer precision.
	    ifPrint = CSUtil.getBoolean((String)pref.get("jrs.to_printer"), false);
	    isToPrint = ifPrint;
	    if(isToPrint){
	      exportAdvisor.addExportItem(5,10)
	      		.setPrecision(getPrecision(10,pref.getProperty("jrs.printer_precision")));
	    }
	  }

	  /**
	   * FTP state: the exporters keyed by name, whether sub tasks may be used, and the combined
	   * upload result.
	   */
	  boolean isToFtp=false;
	  Hashtable ftpExporters=null;//hashtable for exporters of different FTP servers
	  /**
	   * Stays true only while every FTP format chosen is delimited text; getOnlyExportToCSV reads
	   * it.
	   */
	  boolean createSubTasks=true;
	  /**
	   * Starts true and is ANDed with every RST export and upload result, so one failure makes it
	   * false for the rest of the run.
	   */
	  boolean ftpSuccess=true;

		/**
		* To initialize the FTP information of the current task
		*
		* @param pref the properties scripts  
		*/
	  private void initFtp(Properties pref){
	    // Reads the FTP target and, for each configured exporter, adds its description to the
	    // property text and registers one export item per chosen format under target 6, keyed by
	    // exporter name.
	    isToFtp=CSUtil.getBoolean(pref.getProperty("jrs.to_FTP"),false);
	    if(!isToFtp) return ;
	    ftpExporters = FTPExporter.getFTPExporters(pref);
	    if(ftpExporters.size() > 0){
	      Enumeration cur=ftpExporters.keys();
	      while(cur.hasMoreElements()){
	        String name=(String)cur.nextElement();
	        FTPExporter exporter=(FTPExporter)ftpExporters.get(name);
	        FTPFormatInfo fmtInfo=exporter.getFmtInfo();
	        this.addProperties(exporter.toString());
	        if(fmtInfo.isToFTPRst()) {
	          exportAdvisor.addExportItem(6,0,name)
	          		.setPrecision(getPrecision(0,pref.getProperty("jrs.ftpRstPcs")));
	          createSubTasks=false;
	        }
	        if(fmtInfo.isToFTPHtml()) {
	          exportAdvisor.addExportItem(6,1,name)
	          		.setPrecision(getPrecision(1,pref.getProperty("jrs.ftpHtmPcs")));
	          createSubTasks=false;
	        }
	        if(fmtInfo.isToFTPPdf()) {
	          exportAdvisor.addExportItem(6,2,name)
	          		.setPrecision(getPrecision(2,pref.getProperty("jrs.ftpPdfPcs")));
	          createSubTasks=false;
	        }
	        if(fmtInfo.isToFTPExcel()) {
	          exportAdvisor.addExportItem(6,4,name)
	          		.setPrecision(getPrecision(4,pref.getProperty("jrs.ftpExlPcs")));
	          createSubTasks=false;
	        }
	        if(fmtInfo.isToFTPText()) {
	          exportAdvisor.addExportItem(6,3,name)
	          		.setPrecision(getPrecision(3,pref.getProperty("jrs.ftpTxtPcs")));
	          // Text clears the flag only for normal text: createSubTasks true and isNormalText
	          // false keeps it true, while normal text makes it false.
	          createSubTasks &= !fmtInfo.isNormalText();
	        }
	        if(fmtInfo.isToFTPRtf()){
	          exportAdvisor.addExportItem(6,6,name)
	          		.setPrecision(getPrecision(6,pref.getProperty("jrs.ftpRtfPcs")));
	          createSubTasks=false;
	        }//xml
	        if(fmtInfo.isToFTPXml()){
	          exportAdvisor.addExportItem(6,7,name)
	          		.setPrecision(getPrecision(7,pref.getProperty("jrs.ftpXmlPcs")));
	          createSubTasks=false;
	        }
	        if(fmtInfo.isToFTPPs()){//ps
	          exportAdvisor.addExportItem(6,5,name)
	          		.setPrecision(getPrecision(5,pref.getProperty("jrs.ftpPsPcs")));
	          createSubTasks=false;
	        }

	      }
	    }

	  }

	  /**
	   * Builds the publish-type label: an ordinary task takes the superclass label and appends the
	   * FTP label after ", " when there is text before it; a bursting task replaces the label with
	   * message 6600230.
	   */
	  public void setPublishType(){
	    if(!isBurstingTask) {
	      super.setPublishType();
	      if(isToFtp){
	          if(!publishType.equals("")){
	            publishType += ", ";
	          }

	          publishType += JSvrResource.getDebug(6600169);
	        }
      
	    } else {
	      publishType=JSvrResource.getDebug(6600230);
	    }
	  }



	  /**
	   * Default RST name for FTP: the report name with separators turned into the platform
	   * separator and its extension replaced by ".rst"; for example, on a '/' platform
	   * "reports\sales.cls" first becomes "reports/sales.cls".
	   */
	  private String defaultRstFileName() {
	    	    String pathName= rptName;
	    	    String newRptName;
	    	    if(File.separatorChar=='/') {
	    	      newRptName = pathName.replace('\\',File.separatorChar);
	    	    } else {
	    	      newRptName = pathName.replace('/',File.separatorChar);
	    	    }

	    	    String newRptNameNoExt = CSUtil.getNameWithoutExt(newRptName);
	    	    return newRptNameNoExt+".rst";
	    	  }
	    
  	  /**
  	   * Uploads to each FTP server: when the exporter wants RST, it first writes the result file
  	   * into the exporter's local folder, then uploads that folder's files; every step adds a
  	   * success or failure detail row and updates ftpSuccess.
  	   */
  	  void exportFtp() throws Exception {
  		    if(!isToFtp)
  		      return;
  		    setStatus("Export to FTP");
  		    boolean success = true;
  		    Enumeration cur=ftpExporters.keys();
  		    while(cur.hasMoreElements()){
  		      String key=(String)cur.nextElement();
  		      FTPExporter exporter=(FTPExporter)ftpExporters.get(key);
  		      FTPFormatInfo fmtInfo=exporter.getFmtInfo();

  		      String str=exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
  		      if(fmtInfo.isToFTPRst()){
  		        //generate result file
  		        String path=exporter.getLocalPath();
  		        // A missing local folder is replaced by a unique path with a trailing separator
  		        // and stored on the exporter, so the upload and deleteFtpTempFiles use the same
  		        // folder.
  		        if(path==null){
  		          path=FTPUtils.getUniquePath();
  		          if(!path.endsWith(File.separator)) path+=File.separator;
  		          exporter.setLocalPath(path);
  		        }
  		        String rstName=fmtInfo.getRstFileName();
  		        if(rstName==null||rstName.length()==0) rstName=defaultRstFileName();
  		        success=exportToRst(path,rstName,fmtInfo.isZipRst());
  		        // Folded into ftpSuccess at once because success is reused by the upload step
  		        // below.
  		        ftpSuccess &= success;
  		        addDetailInfos(rptName,"jrs.to_FTP","FTP("+str+"): "+JSvrResource.getMessage("MAILFORMAT_RSTFILE")
  		            ,success?1:0,"", true);

  		      }
  		      // An upload exception counts as failure and is added to the error text; the finally
  		      // block still records the detail row and the result.
  		      try{
  		      success=FTPUtils.uploadFiles(exporter);
  		      }catch(Exception e){
  		          success=false;
  		          ServiceLogger.logError(e);
  		          appendError(SchdTools.getStackTraceString(e));
  		        }finally{
  		          addDetailInfos(rptName,"jrs.to_FTP","FTP("+str+"): Upload files",
  		                  success?1:0,success?"Successfully uploaded all files":
  		                    "Failed to upload some files", true);
  		          ftpSuccess &= success;
  		        }
  		      
  		    }
  		  }


	  
	  /**
	   * Adds, for each exporter that wants RST, the full local RST path and its zip flag to the
	   * caller's lists; it prepares the local folder the same way exportFtp does, so both agree on
	   * the path whichever runs first.
	   */
	  protected void addRstFilename(List rstNames,List zipRst){
		    if(!isToFtp)
		      return;
		    Enumeration cur=ftpExporters.keys();
		    while(cur.hasMoreElements()){
		      String key=(String)cur.nextElement();
		      FTPExporter exporter=(FTPExporter)ftpExporters.get(key);
		      FTPFormatInfo fmtInfo=exporter.getFmtInfo();

		      if(fmtInfo.isToFTPRst()){
		        //generate result file
		        String path=exporter.getLocalPath();
		        if(path==null){
		          path=FTPUtils.getUniquePath();
		          if(!path.endsWith(File.separator)) path+=File.separator;
		          exporter.setLocalPath(path);
		        }
		        String rstName=fmtInfo.getRstFileName();
		        if(rstName==null||rstName.length()==0)
		        	rstName=defaultRstFileName();
		        
		        rstNames.add(path+rstName);
		        // The zip flags are added in the same order as the names, so the two lists stay
		        // index-aligned.
		        zipRst.add(new Boolean(fmtInfo.isZipRst()));
		      } 
		    }
		  }

	  //to version
	  protected void initToVersion(Properties pref) throws Exception {
		    // Reads the archive target. With "jrs.to_version" false it returns before the
		    // superclass reads any archive settings.
		    isToVersion = CSUtil.getBoolean((String)pref.get("jrs.to_version"),false);
		    if(!isToVersion) return;
		    super.initToVersion(pref);

		    // RST and RSD archives are read only for tasks that are not sub-bursting tasks; the
		    // per-sheet formats below are read for every archiving task.
		    if(!super.getIsSubBurstingTask()) {
			    isToVersionRst = CSUtil.getBoolean((String)pref.get("jrs.to_version_rst"),false);
			    if(isToVersionRst) {
			      boolean value=false;
			      if(pref.containsKey("jrs.zip_result#pref")){
			    	  value=CSUtil.getBoolean((String)pref.get("jrs.zip_result#pref"));
			      }else{
			    	  value=CSUtil.getBoolean((String)pref.get("jrs.zip_result"),false);
			      }
			      // The version key decides compression, falling back to the zip_result
			      // preference; for example, "jrs.zip_result#pref"="true" with no version key
			      // gives zipResultV true.
			      zipResultV = CSUtil.getBoolean((String)pref.get("jrs.version_zip_result"),value);

			      addProperties(" ToVersionRst=true zipResult="+zipResultV);
			      // Target 3 marks archive output; the second number selects the format (0 RST, 8
			      // RSD, 1 HTML, 7 XML, 2 PDF, 5 PS, 3 text, 4 Excel, 6 RTF).
			      exportAdvisor.addExportItem(3,0)
			      		.setPrecision(getPrecision(0,pref.getProperty("jrs.rst_precision")));
			    }
			    
			    
			    isToVersionRsd = CSUtil.getBoolean((String)pref.get("jrs.to_version_rsd"),false);
			    if(isToVersionRsd) {
			    	rsdZipResultV= CSUtil.getBoolean((String)pref.get("jrs.version_rsd_zip_result"),false);
			      addProperties(" ToVersionRsd=true rsdZipResult="+rsdZipResultV);
			      exportAdvisor.addExportItem(3,8)
			      		.setPrecision(getPrecision(8,pref.getProperty("jrs.rsd_precision")));
			    }
			    
		    }

		    isToVersionHtml = CSUtil.getBoolean((String)pref.get("jrs.to_version_html"),false);
		    if(isToVersionHtml) {
		      readHtmlProps(pref);
		      exportAdvisor.addExportItem(3,1)
		      		.setPrecision(getPrecision(1,pref.getProperty("jrs.version_html_precision")));
		    }

			isToVersionXml = CSUtil.getBoolean((String)pref.get("jrs.to_version_xml"),false);
			if(isToVersionXml) {
				boolean value2 = false;
				if(pref.containsKey("jrs.is_only_data#pref")){
					value2 = CSUtil.getBoolean((String)pref.get("jrs.is_only_data#pref"));
				}else{
					value2 = CSUtil.getBoolean((String)pref.get("jrs.is_only_data"),false);
				}
			  isOnlyDataV = CSUtil.getBoolean((String)pref.get("jrs.version_is_only_data"), value2);
			  xsdFileV = (String)pref.get("jrs.version_xsdfile");
			  addProperties(" ToVersionXml=true isOnlyData=" + isOnlyDataV +" xsdFile=" + xsdFileV);
			  exportAdvisor.addExportItem(3,7)
			  		.setPrecision(getPrecision(7,pref.getProperty("jrs.version_xml_precision")));
			}


		    isToVersionPdf = CSUtil.getBoolean((String)pref.get("jrs.to_version_pdf"),false);
		    if(isToVersionPdf) {
		      readPdfProps(pref);
		      exportAdvisor.addExportItem(3,2)
		      		.setPrecision(getPrecision(2,pref.getProperty("jrs.version_pdf_precision")));
		    }

		    isToVersionPs = CSUtil.getBoolean((String)pref.get("jrs.to_version_ps"),false);
		    if(isToVersionPs) {
		      boolean value7 = false;
		      if(pref.containsKey("jrs.no_margin_ps#pref")){ //to_version_ps
		    	  value7 = CSUtil.getBoolean((String)pref.get("jrs.no_margin_ps#pref"));
		    	  }else{
		    	  value7 = CSUtil.getBoolean((String)pref.get("jrs.no_margin_ps"),false);
		      }

		      noMarginPsV = CSUtil.getBoolean((String)pref.get("jrs.version_no_margin_ps"),value7);
		      addProperties(" ToVersionPs=true noMarginPs="+noMarginPsV);
		      exportAdvisor.addExportItem(3,5)
		      		.setPrecision(getPrecision(5,pref.getProperty("jrs.version_ps_precision")));
		    }

		    isToVersionTxt = CSUtil.getBoolean((String)pref.get("jrs.to_version_txt"),false);
		    if(isToVersionTxt) {
		      readTextProps(pref);
		      exportAdvisor.addExportItem(3,3)
		      		.setPrecision(getPrecision(3,pref.getProperty("jrs.version_text_precision")));
		    }

		    isToVersionXls = CSUtil.getBoolean((String)pref.get("jrs.to_version_excel"),false);
		    if(isToVersionXls) {
		      readExcelProps(pref);
		      exportAdvisor.addExportItem(3,4)
		      		.setPrecision(getPrecision(4,pref.getProperty("jrs.version_excel_precision")));
		    }

		    isToVersionRtf = CSUtil.getBoolean((String)pref.get("jrs.to_version_rtf"),false);
		    if(isToVersionRtf) {
		      boolean value9 = false;
		      
		      if(pref.containsKey("jrs.best_editing_rtp#pref")){
		    	  value9 = CSUtil.getBoolean((String)pref.get("jrs.best_editing_rtp#pref"));
		      }else{
		    	  value9 = CSUtil.getBoolean((String)pref.get("jrs.best_editing_rtp"),false);
		      }
		      bestEditV = CSUtil.getBoolean((String)pref.get("jrs.version_best_editing_rtf"), value9);
		      
		      boolean value10 = false;
		      if(pref.containsKey("jrs.no_margin_rtf#pref")){ //to_version_rtf
		    	  value10 = CSUtil.getBoolean((String)pref.get("jrs.no_margin_rtf#pref"));
		    	  }else{
		    	  value10 = CSUtil.getBoolean((String)pref.get("jrs.no_margin_rtf"),false);
		    	  
		      }

		      noMarginRtfV = CSUtil.getBoolean((String)pref.get("jrs.version_no_margin_rtf"),value10);
		      addProperties(" ToVersionRtf=true noMarginRtf="+noMarginRtfV);
		      exportAdvisor.addExportItem(3,6)
		      		.setPrecision(getPrecision(6,pref.getProperty("jrs.version_rtf_precision")));
		    }

		    // If no archive format was chosen, the archive target is switched off even though
		    // "jrs.to_version" was true.
		    if((!isToVersionRsd)&&(!isToVersionRst)&&(!isToVersionHtml)&&(!isToVersionXml)
					  &&(!isToVersionPdf)&&(!isToVersionPs)&&(!isToVersionTxt)
					  &&(!isToVersionXls)&&(!isToVersionRtf)) isToVersion = false;

		    // Only an ordinary task gets an archive policy and a task-level result-file record;
		    // bursting tasks and their sub tasks get neither here.
		    if(!isBurstingTask && !getIsSubBurstingTask()){
			    prefix=setArchivePolicy(pref);
			    resultFiles = new JRResultFiles(prefix, 0, 0, 0, 0, -1);
		    }
		}

	  /**
	   * Exports the RST and RSD archive formats after a successful non-bursting run; the other
	   * archive formats were registered with exportAdvisor in initToVersion.
	   */
	  private void addVersionFormats(Properties pref) throws Exception {
	    if(!isToVersion) return;

	    setStatus("Export to Version");	 
	    String versionPath = verResultDir;

	    boolean success = true;

	    if(isToVersionRst) {
	      // Writes the archived RST with the resolved compression; success slot 1 records the
	      // outcome.
	      success = exportToRst(false, zipResultV);

	      setSucc(1,success);
	      if (success){
	    	  // The format is recorded on the task's result files and on the result files of every
	    	  // running sheet, so the archive lists RST for each sheet.
	    	  getResultFiles().addFormat(0);
	          Enumeration eles = runningRptSheets.getAllReportSheets();
	          while(eles.hasMoreElements()) {
	            String sheet = (String)eles.nextElement();
	            JRResultFiles rsf = runningRptSheets.getJRResultFiles(sheet);
	            rsf.addFormat(0);
	          }
	      }
	      else hasErrorToVersion = true;
	      // A successful row carries detail "-1", a failed one the message of the last exception.
	      addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst",success?1:0,success?"-1":lastException.getMessage(), true);
	    }
	    
	    
	    
	    if(isToVersionRsd) {
	      // RSD result goes in success slot 24 and format 12; PLS results also mark format 12 as
	      // PLS and, when there is a security constraint, as constrained.
	      success = exportToRsd();

	      setSucc(24,success);
	      if (success){
	    	  getResultFiles().addFormat(12);
	    	  if(super.isPlsResult) {
	              getResultFiles().setPLSResult(12);
	              if(super.hasSecConstraint) getResultFiles().setSecConstraint(12);
	    	  }
	    	  
	          Enumeration eles = runningRptSheets.getAllReportSheets();
	          while(eles.hasMoreElements()) {
	            String sheet = (String)eles.nextElement();
	            JRResultFiles rsf = runningRptSheets.getJRResultFiles(sheet);
	            rsf.addFormat(12);
	          }
	      }
	      else hasErrorToVersion = true;
	      addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd",success?1:0,success?"-1":lastException.getMessage(), true);
	    }
	    
	}

	  
	  /**
	   * Builds a comma-separated list of the localized labels for the enabled mail formats, in a
	   * fixed order; with no format enabled it names the default format, and a null
	   * MailInformation gives an empty string.
	   */
	  public String getMailFormats(MailInformation mailInfo){
		  boolean first=true;
		  StringBuffer fString=new StringBuffer("");
		  if(mailInfo!=null){
		    if(mailInfo.getMailFormat(10)){
		      fString.append(JSvrResource.getMessage("MAILFORMAT_DHTMLFILE"));
		      
		      first=false;
		    }
		    if(mailInfo.getMailFormat(2)){
		      // The first flag keeps the separator off the front: PDF and RST enabled gives "PDF
		      // label, RST label".
		      if(!first){fString.append(", ");}else{first=false;}
		      fString.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE"));
		      
		    }
		    if(mailInfo.getMailFormat(0)){
		        if(!first){fString.append(", ");}else{first=false;}
			    fString.append(JSvrResource.getMessage("MAILFORMAT_HTMLMAIL"));
			}  
		    if(mailInfo.getMailFormat(3)){
		      if(!first){fString.append(", ");}else{first=false;}
		      fString.append(JSvrResource.getMessage("MAILFORMAT_PDFFILE"));
		    }
		    if(mailInfo.getMailFormat(1)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT"));
		    }
		    
		    if(mailInfo.getMailFormat(6)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_PSFILE"));
		    }
		    if(mailInfo.getMailFormat(4)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE"));
		    }
		    if(mailInfo.getMailFormat(8)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE"));
		    }
		    if(mailInfo.getMailFormat(5)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT"));
		    }
		    if(mailInfo.getMailFormat(7)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE"));
		    }
		    if(mailInfo.getMailFormat(9)){
		        if(!first){fString.append(", ");}else{first=false;}
		        fString.append(JSvrResource.getMessage("MAILFORMAT_XMLFILE"));
		    }
		    // A default format outside 0 to 10 adds nothing, leaving the string empty.
		    if(first){// if none of the formats above is set, use the default format
		        switch (mailconfig.DefaultFormat) {
					case 0:
						fString.append(JSvrResource.getMessage("MAILFORMAT_HTMLMAIL"));
						break;
					case 1:
						fString.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT"));
						break;
					case 2:
						fString.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE"));
						break;
					case 3:
						fString.append(JSvrResource.getMessage("MAILFORMAT_PDFFILE"));
						break;
					case 4:
						fString.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE"));
						break;
					case 5:
						fString.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT"));
						break;
					case 6:
						fString.append(JSvrResource.getMessage("MAILFORMAT_PSFILE"));
						break;
					case 7:
						fString.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE"));
						break;
					case 8:
						fString.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE"));
						break;
					case 9:
						fString.append(JSvrResource.getMessage("MAILFORMAT_XMLFILE"));
						break;
					case 10:
						fString.append(JSvrResource.getMessage("MAILFORMAT_DHTMLFILE"));
						break;
					default:
						break;
		        }
		    }
		  }		
	      return fString.toString();
	  }  // end of the method

	  public String toString(){
	    String ret = super.toString();
	    ret += this.getProperties();
	    return ret;
	  }

	  /**
	   * True only when every active output is delimited text: archive text that is not normal text
	   * with no other archive format, the superclass's disk check, delimited-text mail with no
	   * other mail format, no printer or fax, and no FTP format other than delimited text.
	   */
	  protected boolean getOnlyExportToCSV(){
	    boolean onlyCSV = true;

	    if(isToVersion) {
	      // Example: an archive with only delimited text gives true; adding a PDF archive gives
	      // false.
	      onlyCSV = isToVersionTxt && (!isNormalTextV) &&
	      (!isToVersionRst)&& (!isToVersionHtml)&&
	      (!isToVersionXml)&& (!isToVersionPdf)&&
	      (!isToVersionPs)&& (!isToVersionXls)&&
	      (!isToVersionRtf);

	    }

	    // The disk and mail checks run only while the result is still true and that target is on.
	    if(onlyCSV&&isToDisk){
	      onlyCSV=super.getOnlyExportToCSV();
	    }

	    if(onlyCSV&&isToEmail){
	      onlyCSV = isToMailText&& (!isToMailNormalText)&&
	      (!isToMailRst)&& (!isToMailHtml)&&
	      (!isToMailXml)&&(!isToMailPdf)&&
	      (!isToMailPs)&&(!isToMailRtf)&&
	      (!isToMailExcel);
	    }

	    return onlyCSV&&(!isToPrint)&&
	    (!isToFax)&&createSubTasks;

	 }

	 /**
	  * Tells the engine whether the run may use the delimited-text-only mode computed by
	  * getOnlyExportToCSV.
	  */
	 protected void setAllowFFP() throws Exception{
	      engineContext.setAllowFFP(this.getOnlyExportToCSV());
	 }




 @Override
protected void finalize() throws Throwable {
  super.finalize();


}

/**
 * Filters a property table into archive-script lines ("key=value" joined by CSUtil.LINE). The
 * master flag is resolved with isPref; each format's detail keys are written with the show flag
 * true only when both the master flag and that format are on, and afterwards every key starting
 * with "jrs.to_version" or "jrs.version" is appended.
 */
private static String toVersionScript(Hashtable ht, boolean isPref) {
	Vector vec = new Vector();
	
	boolean toVersion = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version", isPref),false);
	vec.add("jrs.to_version" + "=" +String.valueOf(toVersion));
	
	// Format flags are read without the preference lookup, unlike the master flag above.
	boolean toVersionRst = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_rst", false),false);
	boolean toVersionRsd = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_rsd", false),false);
	boolean toVersionHtml = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_html", false),false);
	boolean toVersionXml = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_xml", false),false);
	boolean toVersionPdf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_pdf", false),false);
	boolean toVersionPs = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_ps", false),false);
	boolean toVersionTxt = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_txt", false),false);
	boolean toVersionExcel = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_excel", false),false);
	boolean toVersionRtf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, "jrs.to_version_rtf", false),false);


	// basic
	CSUtil.appendScript(vec, ht, "jrs.expire_days", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.auto_delete_method", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_name", true, isPref);
	// archive location
	CSUtil.appendScript(vec, ht, "jrs.archive_location", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.archive_my_destination", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.archive_public_destination", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.archive_new_version", true, isPref);

	CSUtil.appendScript(vec, ht, "jrs.version_drilldown", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_drilldown", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.maxversion", true, isPref);
	CSUtil.appendScript(vec, ht, "jrs.need_maxversion", true, isPref);

	// rst
	CSUtil.appendScript(vec, ht, "jrs.to_version_rst", true, isPref);
	
	// rsd
	CSUtil.appendScript(vec, ht, "jrs.to_version_rsd", true, isPref);

	// html
	boolean autoShowDetailProps = (toVersion && toVersionHtml);
	// Format switches are shown whenever the archive target is on; their detail keys also need the
	// format itself.
	CSUtil.appendScript(vec, ht, "jrs.to_version_html", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_is_chart_applet", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_multi_files", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_use_table", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_has_hyperlink", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_has_page_number", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_relative_font_size", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_web_browser", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_html_resolution", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_drilldown", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_use_html_table", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_use_scope", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_no_margin_html", autoShowDetailProps, isPref);
	
	CSUtil.appendScript(vec, ht, "jrs.version_is_dhtml", autoShowDetailProps, isPref);

	// pdf
	autoShowDetailProps = (toVersion && toVersionPdf);
	CSUtil.appendScript(vec, ht, "jrs.to_version_pdf", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_no_margin_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_print_mode_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_compress_image_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_gif_transparent_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_toc_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_drilldown_pdf", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_encrypt", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_pwd", autoShowDetailProps, isPref);

	CSUtil.appendScript(vec, ht, "jrs.version_pdf_page_height", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_page_width", autoShowDetailProps, isPref);

	CSUtil.appendScript(vec, ht, "jrs.version_pdf_margin", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_margin_b", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_margin_l", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_margin_r", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_margin_t", autoShowDetailProps, isPref);

	CSUtil.appendScript(vec, ht, "jrs.version_pdf_across_page", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_pdf_split_page", autoShowDetailProps, isPref);

	// txt
	autoShowDetailProps = (toVersion && toVersionTxt);
	CSUtil.appendScript(vec, ht, "jrs.to_version_txt", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_is_normal_text", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_txt_resolution", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_delimiter", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_char_width", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_char_height", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_txt_compress", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_quotemark", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_tab", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_hasheadfoot", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_txt_windows", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_repeat", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_csv", autoShowDetailProps, isPref);

	CSUtil.appendScript(vec, ht, "jrs.version_text_overflow", autoShowDetailProps, isPref);

	// excel
	autoShowDetailProps = (toVersion && toVersionExcel);
	CSUtil.appendScript(vec, ht, "jrs.to_version_excel", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_excel_wordwrap", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_excel2000", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_has_shapes", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_excel_hide_back", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_excel_break_page", autoShowDetailProps, isPref);

	// ps
	autoShowDetailProps = (toVersion && toVersionPs);
	CSUtil.appendScript(vec, ht, "jrs.to_version_ps", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_no_margin_ps", autoShowDetailProps, isPref);

	// rtf
	autoShowDetailProps = (toVersion && toVersionRtf);
	CSUtil.appendScript(vec, ht, "jrs.to_version_rtf", toVersion, isPref);
	// detail
	CSUtil.appendScript(vec, ht, "jrs.version_no_margin_rtf", autoShowDetailProps, isPref);

	//xml
	autoShowDetailProps = (toVersion && toVersionXml);
	CSUtil.appendScript(vec, ht, "jrs.to_version_xml", toVersion, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_is_only_data", autoShowDetailProps, isPref);
	CSUtil.appendScript(vec, ht, "jrs.version_xsdfile", autoShowDetailProps, isPref);

	
	// Catches archive keys not listed above; non-String keys are skipped because of the instanceof
	// test.
	for(Enumeration keyenu = ht.keys();keyenu.hasMoreElements();){
		Object okey = keyenu.nextElement();
		if (okey instanceof String) {
			String key = (String)okey;
			if(key.startsWith("jrs.to_version") || key.startsWith("jrs.version") ) {
				CSUtil.appendScript(vec, ht, key, true, isPref);
			}
		}
	}
	
	StringBuffer result = new StringBuffer();
	for(int i=0; i<vec.size(); i++) {
		result.append((String)vec.get(i)).append(CSUtil.LINE);
	}

	return result.toString();	
}

// mail
private static String mailScript(Hashtable ht, boolean isPref) {
	Vector vec = new Vector();
	String sKey = null;
	boolean sValue = false;
	
	sKey = "jrs.to_mail";
	sValue = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, sKey, isPref),false);
	vec.add(sKey +"=" + String.valueOf(sValue));
	
	sKey = "jrs.mail_to_referuser";
	// The per-recipient flag is read straight from the table, without the preference lookup used
	// for the master flag.
	boolean multMailV = CSUtil.getBoolean((String)ht.get(sKey),false);
	if(sValue) vec.add(sKey +"=" + String.valueOf(multMailV)); 
	
	for(Enumeration enu = ht.keys(); enu.hasMoreElements();) {
		Object okey = enu.nextElement();
		if (okey instanceof String) {
			String key = (String)okey;
			if(key.startsWith("jrs.jrmail") ||key.startsWith("jrs.csmail") ) {
				CSUtil.appendScript(vec, ht, key, true, isPref);
			}
		}
	}

	// general mail script prop
	CSUtil.appendScript(vec, ht, "jrs.jrmail0", sValue&&multMailV, isPref);
	
	StringBuffer result = new StringBuffer();
	for(int i=0; i<vec.size(); i++) {
		result.append((String)vec.get(i)).append(CSUtil.LINE);
	}

	return result.toString();	
}

/**
 * Filters a property table into FTP-script lines: the resolved "jrs.to_FTP" flag followed by every
 * key that starts with "jrs.ftp".
 */
private static String ftpScript(Hashtable ht, boolean isFtp) {
	Vector vec = new Vector();
	String ftpKey = "jrs.to_FTP";
	boolean isFtpV = CSUtil.getBoolean((String)CSUtil.getHashtableValue(ht, ftpKey, isFtp),false);
	vec.add(ftpKey + "=" + isFtpV);

	for(Enumeration keyenu = ht.keys();keyenu.hasMoreElements();){
		Object okey = keyenu.nextElement();
		if (okey instanceof String) {
			String key = (String)okey;
			if(key.startsWith("jrs.ftp")){
				CSUtil.appendScript(vec, ht, key, true, isFtp);
			}
		}
	}
	
	StringBuffer result = new StringBuffer();
	int len = vec.size();
	for(int i=0; i<len; i++) {
		result.append((String)vec.get(i)).append(CSUtil.LINE);
	}
	return result.toString();
}

/**
 * Joins the archive, disk, printer, mail, fax and FTP script sections in that order, each followed
 * by CSUtil.LINE.
 */
public static String filterPublishScript(Hashtable ht, boolean isPref) {
    StringBuffer buf = new StringBuffer();
    buf.append(toVersionScript(ht, isPref)).append(CSUtil.LINE);
    buf.append(getSortedToDiskScript(ht, isPref)).append(CSUtil.LINE);
    buf.append(getSortedToPrinterScript(ht, isPref)).append(CSUtil.LINE);
    buf.append(mailScript(ht, isPref)).append(CSUtil.LINE);
    buf.append(getSortedToFaxScript(ht, isPref)).append(CSUtil.LINE);
	buf.append(ftpScript(ht, isPref)).append(CSUtil.LINE);
    return buf.toString();
}


/**
 * Task-level result files; null for bursting tasks, sub tasks and tasks without an archive target.
 */
public JRResultFiles getResultFiles() {
    return resultFiles;
  }


/**
 * One slot per sub-task controller, indexed as given to its listener; the array object is also the
 * monitor shared by _runReport and the callbacks.
 */
private SubBurstingTaskController[] subTaskControllers = null;
/**
 * Comma-separated temporary folders reported by successful sub tasks; afterRun reports them when
 * non-empty.
 */
private StringBuffer deleteTempFiles = new StringBuffer();
/**
 * Set when bursting data could not be prepared; it ends the waits in _runReport.
 */
private boolean prepareFailed = false;
/**
 * True while a requested non-bursting result has not yet been reported by
 * nonBurstingResultFinished.
 */
private boolean nonBurstingPending = false;

static {
  // Registers the class as the implementation of the publish task type when the class is loaded; a
  // failure only produces a warning.
  try{
    CustomTaskManager.registerCustomTask(APIConst.P_TASK_PUBLISH,
    	PublishRptTask.class.getName(), null);
  }catch(Exception e){
    JDebug.WARNING(e);
  }
}

/**
 * Adds a folder to the comma-separated list: "a" then "b" gives "a,b".
 */
private void appendTempFile(String tempDir){
  if(deleteTempFiles.length() > 0) deleteTempFiles.append(",");
  deleteTempFiles.append(tempDir);
}


/**
 * True when at least one controller slot is still filled; the array must exist before this is
 * called.
 */
private boolean hasSubTasks(){
	boolean hasSubTask=false;
	for(int i=0;i<subTaskControllers.length;i++){
		if(subTaskControllers[i]!=null)	{
			hasSubTask=true;
		
			break;
		}
	}
	   
	return hasSubTask;
}



/**
 * Listener callback for a finished sub task: records its temporary folder on success and its error
 * text on error, then clears its slot and wakes _runReport so it can check whether slots remain.
 */
public void subTasksFinished(int index, boolean success, String tempDir, boolean hasError, String err){
	ServiceLogger.logDebug(6600209, new Object[]{new Integer(index), new Boolean(success), tempDir}, 6);
	if (success) appendTempFile(tempDir);
	if (hasError) this.appendError(err);	
    // The slot is cleared under the same lock that _runReport waits on, so the waiter never sees a
    // half-updated array.
    synchronized(subTaskControllers){
      subTaskControllers[index] = null;
      subTaskControllers.notify();
    }
  }

/**
 * Creates the sub-task controllers: a single local controller when there is no cluster service,
 * load balancing is off or member lookup fails; otherwise one per cluster member, using the local
 * engine manager for this member and an RMI lookup for the others.
 */
private void createSubBurstingTasks(){
  ClusterService cs = getJRTaskManager().getClusterService();
  boolean isLocal = false;
  Member[] members = null;
  if(cs==null || !ServerEnv.isLoadBalance()) {
    isLocal=true;
  } else {
    try {
      members = cs.getAllMembers();
    } catch (ClusterException ex) {
    	isLocal=true;
    }
  }
  if(isLocal){
    subTaskControllers = new SubBurstingTaskController[1];
    EngineManager engineManagerImpl = getJRTaskManager().getEngineManager();
    try{
      subTaskControllers[0] = engineManagerImpl.createBurstingSubTaskController(engineContext,htTasks, selectedSchemas, true);
    }catch(RemoteException ex){
    	ServiceLogger.logError(ex, 3);
    }
  } else {
    Member local = cs.getLocalMember();
    subTaskControllers = new SubBurstingTaskController[members.length];
    for(int i=0;i<members.length;i++){
      try{
        EngineManager engineManagerImpl = null;
        isLocal=false;
        if(members[i].equals(local)){
          engineManagerImpl = getJRTaskManager().getEngineManager();
          isLocal=true;
        }else{
          // The remote engine manager is found by member host and port; a port that is not a
          // number throws and is caught below, leaving that slot null.
          engineManagerImpl = (EngineManager)RemoteObjectFactory.getRemoteObject(members[i].getHost(),
              Integer.parseInt(members[i].getPort()),
              "EngineManager");
        }
        subTaskControllers[i] = engineManagerImpl.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, isLocal);
      }catch(Exception ex){
    	  ServiceLogger.logError(ex, 2);
      }
    }
  }
  // Listeners carry the slot index, which subTasksFinished uses to clear the right slot; a
  // controller whose setup throws is logged and keeps its slot.
  for(int i=0;i<subTaskControllers.length;i++){
    if(subTaskControllers[i]==null)
      continue;
    try{
      subTaskControllers[i].addListener(new SubTaskControllerListenerImpl(i, this));
      subTaskControllers[i].createSubTasks();
    }catch(RemoteException ex){
    	ServiceLogger.logError(ex, 2);
    }
  }
}

/**
 * Callback for failed bursting preparation: under the lock it records the error and exception,
 * sets prepareFailed and wakes _runReport, which stops any remaining controllers.
 */
public void failToPrepareData(Exception ex){
    synchronized(subTaskControllers){
    	this.appendError(ex.getMessage());
      thrdThrow = ex;
      prepareFailed = true; 
      ServiceLogger.logError(2600231,ex.getMessage(), 2);
      subTaskControllers.notify();
    }
  }

  /**
   * Callback for the end of the non-bursting result: an optional message is added to the errors,
   * then the pending flag is cleared under the lock and the waiter is woken.
   */
  public void nonBurstingResultFinished(String msg){
	    if (msg!=null) this.appendError(msg);	    
	    synchronized(subTaskControllers){
	      nonBurstingPending = false;
	      subTaskControllers.notify();
	    }
	  }

  /**
   * True when at least one of the six target switches is true in the given properties.
   */
  private boolean hasPublishTarget(Properties pref){
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_version"),false))
      return true;
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_disk"),false))
      return true;
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_mail"),false))
      return true;
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_FTP"),false))
      return true;
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_fax"),false))
      return true;
    if(CSUtil.getBoolean(pref.getProperty("jrs.to_printer"),false))
      return true;
    return false;
  }
  
  /**
   * Derives properties for the non-bursting copy of a bursting run: it removes the bursting flag,
   * task id and every publish target, then moves each "jrs.nonbursting$"-prefixed key to its
   * unprefixed name, overriding any existing value.
   */
  private Properties buildNonBurstingProperties(){
    Properties pref = (Properties)htTasks.clone();
    pref.remove("jrs.is_bursting_task");
    pref.remove("jrs.task_id");
    pref.remove("jrs.to_disk");
    pref.remove("jrs.to_rst");
    pref.remove("jrs.to_rsd");
    pref.remove("jrs.to_html");
    pref.remove("jrs.to_pdf");
    pref.remove("jrs.to_excel");
    pref.remove("jrs.to_text");
    pref.remove("jrs.to_rtf");
    pref.remove("jrs.to_xml");
    pref.remove("jrs.to_ps");
    pref.remove("jrs.to_version");
    pref.remove("jrs.to_version_rst");
    pref.remove("jrs.to_version_rsd");
    pref.remove("jrs.to_version_html");
    pref.remove("jrs.to_version_pdf");
    pref.remove("jrs.to_version_excel");
    pref.remove("jrs.to_version_txt");
    pref.remove("jrs.to_version_rtf");
    pref.remove("jrs.to_version_xml");
    pref.remove("jrs.to_version_ps");
    pref.remove("jrs.to_FTP");
    pref.remove("jrs.ftpRst");
    pref.remove("jrs.ftpHtml");
    pref.remove("jrs.ftpPdf");
    pref.remove("jrs.ftpExl");
    pref.remove("jrs.ftpTxt");
    pref.remove("jrs.ftpRtf");
    pref.remove("jrs.ftpXml");
    pref.remove("jrs.ftpPs");
    pref.remove("jrs.to_mail");
    pref.remove("jrs.to_mail_htmlmail");
    pref.remove("jrs.to_mail_plaintxt");
    pref.remove("jrs.to_mail_textmail");
    pref.remove("jrs.to_mail_rst");
    pref.remove("jrs.to_mail_html");
    pref.remove("jrs.to_mail_pdf");
    pref.remove("jrs.to_mail_excel");
    pref.remove("jrs.to_mail_txt");
    pref.remove("jrs.to_mail_rtf");
    pref.remove("jrs.to_mail_xml");
    pref.remove("jrs.to_mail_ps");
    Properties nbProps = new Properties();
    // The prefix is 16 characters long, so "jrs.nonbursting$jrs.to_mail" becomes "jrs.to_mail".
    int len = "jrs.nonbursting$".length();
    Enumeration keys = pref.keys();
    String key = null;
    while(keys.hasMoreElements()){
      key = (String) keys.nextElement();
      if(key.startsWith("jrs.nonbursting$")){
        Object value = pref.remove(key);
        nbProps.put(key.substring(len), value);
      }
    }
    // Added after the removals above, so targets come back only when they were given with the
    // prefix.
    pref.putAll(nbProps);
    return pref;
  }

  /**
   * Bursting tasks whose controllers exist stop each live controller, clear its slot and notify,
   * so a waiting _runReport can finish.
   */
  @Override
  public void stopExec(boolean force) {
    // A non-bursting task, or a bursting task that has no controller array yet, is stopped by the
    // superclass.
    if(!isBurstingTask || subTaskControllers==null) super.stopExec(force);
    else{
      synchronized(subTaskControllers){
        for(int i=0;i<subTaskControllers.length;i++){
          if(subTaskControllers[i]!=null){
            try{
              // A remote stop failure is logged and the slot is still cleared, so the waiting loop
              // can end.
              subTaskControllers[i].stop();
            }catch(RemoteException ex){
            	ServiceLogger.logError(ex);
            }
            subTaskControllers[i]=null;
          }
          // Each notify wakes _runReport to check hasSubTasks again; once the last slot is cleared
          // its wait ends.
          subTaskControllers.notify();
        }
      }
    }
  }



}
