/*
 * Turns one scheduled task's property set into publishing work: archived "version" output, mail,
 * printer, fax and FTP, on top of running the report in RunRptTask. init reads every destination
 * from the task properties into fields and export items, each in a fixed order. _runReport then
 * either exports the finished report to FTP and to the version archive, or, for a bursting task,
 * splits the work into sub-task controllers and waits on them. The wait uses the controller array
 * as its monitor; subTasksFinished, failToPrepareData, nonBurstingResultFinished and stopExec
 * notify it. afterRun saves the version and stamps its number into the publish records. Static
 * helpers rebuild the publish-related keys as script text.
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
 * Publishing variant of RunRptTask. Settings for each destination live in fields filled once by
 * init. Fields ending in V feed version (archive) output, the isToMail* flags feed mail output,
 * and ftpExporters feeds FTP. The task registers itself as the publish task type in the static
 * block further down.
 */
public class PublishRptTask extends RunRptTask{
    /**
     * Keeps the exact Properties object given to init, so later reads see the same keys.
     * _runReport, toProperties, getNonBurstingProperties and createSubTaskControllers all read it.
     * afterRun clears it and sets it to null, so any code that needs it must run before afterRun.
     */
    protected Properties htTasks = null; //original properties
    /**
     * Filled by loadMailSettings only when jrs.to_mail is true; otherwise it stays null.
     */
    Vector mailList = null ;
    
    /**
     * The order matters. super.init runs first so inherited state such as exportAdvisor and
     * isBurstingTask exists before the loaders add export items or test the bursting flags.
     * setPublishType runs last because it reads isToFtp, which loadFtpSettings sets.
     */
    public void init(Properties htTasks) throws Exception{
        super.init(htTasks);
        this.htTasks = htTasks;
        loadMailSettings(htTasks);
        // Reads jrs.to_version and every version format. For a plain task it also creates
        // resultFiles, which afterRun and getResultFiles depend on.
        initToVersion(htTasks);
        loadPrintSettings(htTasks);
        loadFtpSettings(htTasks);
        setServerInfo(htTasks);
        setPublishType();
    }    
    
    /**
     * Resolves each HTML version option in three steps. First the "#pref" key if present,
     * otherwise the base key with a default, and the jrs.version_* key overrides both when
     * present. Example: jrs.has_hyperlink="false" with no #pref and no version key gives false;
     * adding jrs.version_has_hyperlink="true" gives true. Called only from initToVersion when
     * jrs.to_version_html is true.
     */
    private void loadHtmlVersionSettings(Properties oTemp){
        
        // Both branches below overwrite this value, so its starting value is never used.
        int iBrowser = 0;
        boolean isChartApplet = false;
        // containsKey decides the branch, so a "#pref" key set to an empty string still wins over
        // the base key.
        if (oTemp.containsKey("jrs.is_applet_chart#pref"))
            isChartApplet = CSUtil.getBoolean((String)oTemp.get("jrs.is_applet_chart#pref"));
        else
            isChartApplet = CSUtil.getBoolean((String)oTemp.get("jrs.is_applet_chart"),false);
        
        // Field used later by getHtmlParameterV. Here the default argument is the value just
        // resolved, not a constant, so a missing version key keeps the preference.
        isChartAppletV = CSUtil.getBoolean( (String) oTemp.get("jrs.version_is_chart_applet"), isChartApplet);
        
        boolean isMultiFiles = false;
        if (oTemp.containsKey("jrs.is_multi_files#pref"))
            isMultiFiles = CSUtil.getBoolean((String)oTemp.get("jrs.is_multi_files#pref"));
        else
            isMultiFiles = CSUtil.getBoolean((String)oTemp.get("jrs.is_multi_files"),true);
        // Multi-file output defaults to true when neither key exists, unlike the mail path, where
        // the same option defaults to false.
        isMultiFilesV = CSUtil.getBoolean( (String) oTemp.get("jrs.version_is_multi_files"), isMultiFiles);
       
        // for embedded_css
        boolean bEmbeddedCSS = false;
        if (oTemp.containsKey("jrs.embedded_css#pref"))
            bEmbeddedCSS = CSUtil.getBoolean((String)oTemp.get("jrs.embedded_css#pref"));
        else
            bEmbeddedCSS = CSUtil.getBoolean((String)oTemp.get("jrs.embedded_css"),false);
        embeddedCSSV = CSUtil.getBoolean((String)oTemp.get("jrs.version_embedded_css"),bEmbeddedCSS);
        
        // Only the version key is consulted for this option; no #pref or base key takes part.
        useTableV = CSUtil.getBoolean((String)oTemp.get("jrs.version_use_table"),false);
        
        boolean isHasHyperlink = false;
        if (oTemp.containsKey("jrs.has_hyperlink#pref"))
            isHasHyperlink = CSUtil.getBoolean((String)oTemp.get("jrs.has_hyperlink#pref"));
        else
            isHasHyperlink = CSUtil.getBoolean((String)oTemp.get("jrs.has_hyperlink"),true);
        // Hyperlinks default to on when all three keys are missing.
        hasHyperLinkV = CSUtil.getBoolean((String)oTemp.get("jrs.version_has_hyperlink"), isHasHyperlink);
        
        boolean isHasPageNumber = false;
        if (oTemp.containsKey("jrs.has_page_number#pref"))
            isHasPageNumber = CSUtil.getBoolean((String)oTemp.get("jrs.has_page_number#pref"));
        else
            isHasPageNumber = CSUtil.getBoolean((String)oTemp.get("jrs.has_page_number"),true);
        // Page numbers also default to on when all three keys are missing.
        hasPageNumberV = CSUtil.getBoolean((String)oTemp.get("jrs.version_has_page_number"),isHasPageNumber);
        
        boolean isRelFontSize = false;
        if (oTemp.containsKey("jrs.relative_font_size#pref"))
            isRelFontSize = CSUtil.getBoolean((String)oTemp.get("jrs.relative_font_size#pref"));
        else
            isRelFontSize = CSUtil.getBoolean((String)oTemp.get("jrs.relative_font_size"),false);
        // Stored as "relative"; getHtmlParameterV inverts it into the absolute-font-size flag.
        relFontSizeV = CSUtil.getBoolean((String)oTemp.get("jrs.version_relative_font_size"),isRelFontSize);
        
        if(oTemp.containsKey("jrs.web_browser#pref"))
            iBrowser = CSUtil.parseInt((String)oTemp.get("jrs.web_browser#pref"));
        else
            iBrowser = CSUtil.parseInt((String)oTemp.get("jrs.web_browser"),0);
        // Integer choice passed unchanged to HtmlParameter.setBrowserType; 0 when no key is set.
        browserV =  CSUtil.parseInt((String)oTemp.get("jrs.version_web_browser"),iBrowser);
        
        int overflow = 1;
        if (oTemp.containsKey("jrs.text_overflow#pref"))
            overflow = CSUtil.parseInt((String)oTemp.get("jrs.text_overflow#pref"));
        else
            overflow = CSUtil.parseInt((String)oTemp.get("jrs.text_overflow"),1);
        // Overflow type defaults to 1 rather than 0 when all keys are absent.
        overflowV = CSUtil.parseInt((String)oTemp.get("jrs.version_text_overflow"),overflow);
        
        int resolutionValue = -1;
        if(oTemp.containsKey("jrs.html_resolution#pref"))
            resolutionValue = CSUtil.parseInt((String)oTemp.get("jrs.html_resolution#pref"));
        else
            resolutionValue = CSUtil.parseInt((String)oTemp.get("jrs.html_resolution"),-1);
        // -1 is the fallback when no resolution key exists; it is passed through as is.
        resolutionV = CSUtil.parseInt((String)oTemp.get("jrs.version_html_resolution"),resolutionValue);
        
        boolean isDrillDownHtml = false;
        if (oTemp.containsKey("jrs.drilldown#pref"))
            isDrillDownHtml = CSUtil.getBoolean((String)oTemp.get("jrs.drilldown#pref"));
        else
            isDrillDownHtml = CSUtil.getBoolean((String)oTemp.get("jrs.drilldown"),false);
        // Drill-down HTML defaults to off.
        drilldownV = CSUtil.getBoolean((String)oTemp.get("jrs.version_drilldown"),isDrillDownHtml);
        
        boolean bUseSection508V = false;
        if (oTemp.containsKey("jrs.use_section508_output#pref"))
            bUseSection508V = CSUtil.getBoolean((String)oTemp.get("jrs.use_section508_output#pref"));
        else
            bUseSection508V = CSUtil.getBoolean((String)oTemp.get("jrs.use_section508_output"),false);
        // Resolved like the others; feeds HtmlParameter.setIsSect508Html.
        useSection508V = CSUtil.getBoolean((String)oTemp.get("jrs.version_use_section508_output"),bUseSection508V);
        
        boolean bUseHtmlTable = false;
        if (oTemp.containsKey("jrs.use_html_table#pref"))
            bUseHtmlTable = CSUtil.getBoolean((String)oTemp.get("jrs.use_html_table#pref"));
        else
        bUseHtmlTable = CSUtil.getBoolean((String)oTemp.get("jrs.use_html_table"),false);
        // The else branch is indented differently but is still the single statement of the else.
        useHtmlTableV = CSUtil.getBoolean((String)oTemp.get("jrs.version_use_html_table"),bUseHtmlTable);
        
        boolean bUseScope = false;
        if (oTemp.containsKey("jrs.use_scope#pref"))
            bUseScope = CSUtil.getBoolean((String)oTemp.get("jrs.use_scope#pref"));
        else
            bUseScope = CSUtil.getBoolean((String)oTemp.get("jrs.use_scope"),false);
        // Scope attribute flag; feeds HtmlParameter.setUseScope.
        useScopeV = CSUtil.getBoolean((String)oTemp.get("jrs.version_use_scope"),bUseScope);

        boolean bNoMarginHtml = false;
        if (oTemp.containsKey("jrs.no_margin_html#pref"))
            bNoMarginHtml = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_html#pref"));
        else
            bNoMarginHtml = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_html"),false);
        // No-margin flag; feeds HtmlParameter.setIsNoMargin.
        noMarginHtmlV = CSUtil.getBoolean((String)oTemp.get("jrs.version_no_margin_html"),bNoMarginHtml);
        
        // DHTML is read only from the version key, default false.
        isDhtmlV = CSUtil.getBoolean((String)oTemp.get("jrs.version_is_dhtml"),false);

        int chartFormat = -1;
        if (oTemp.containsKey("jrs.format_chart#pref"))
            chartFormat = CSUtil.parseInt((String)oTemp.get("jrs.format_chart#pref"));
        else
            chartFormat = CSUtil.parseInt((String)oTemp.get("jrs.format_chart"),-1);
        // chartFormatV feeds setExportImageType but is not part of the summary logged just below.
        chartFormatV = CSUtil.parseInt((String)oTemp.get("jrs.version_format_chart"),chartFormat);
            // Appends a one-line summary of the resolved HTML settings to the task's property
            // text, which toString later includes.
            addProperties(" ToVersionHtml=true isChartApplet="
            + isChartAppletV + " isMultiFiles=" + isMultiFilesV
            +"embeddedCSSV="+embeddedCSSV
            + " useTable=" + useTableV + " hasHyperLink=" + hasHyperLinkV
            + " hasPageNumber=" + hasPageNumberV + " relFontSize="
            + relFontSizeV + " browser=" + browserV + " overflow="
            + overflowV + " resolution=" + resolutionV + " drilldown=" + drilldownV
            +" useSection508V=" + useSection508V
            +" useHtmlTable="+useHtmlTableV
            +" useScopeV="+useScopeV
            +" noMarginHtml="+noMarginHtmlV
            + " isDhtml="+isDhtmlV);
    }
    
    /**
     * Builds the HTML parameter object on the first call and returns the same cached instance
     * afterwards. Any change to the *V fields after that first call is not reflected. The mapping
     * is one setter per resolved field.
     */
    public HtmlParameter getHtmlParameterV() {       
        if (htmlParameter==null)
        {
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
            // Inverted on purpose: relFontSizeV=true gives absolute font size false, and the
            // default false gives true.
            htmlParameter.setIsAbsoluteFontSize(!relFontSizeV);
            htmlParameter.setBrowserType(browserV);
            htmlParameter.setOverflowType(overflowV);
            htmlParameter.setExportImageType(chartFormatV);            
        }
        return htmlParameter;
    }        
    
    /**
     * Resolves PDF version options with the same #pref / base / version-key order as the HTML
     * loader. Encryption details are read only when encryptPdf resolves true, and signing details
     * only when signPdf does. It ends by building the cached PDFParameter, so every field below
     * must be assigned before that last call.
     */
    private void loadPdfVersionSettings(Properties oTemp) {
        
        boolean noMarginPDFVersion = false;
        if (oTemp.containsKey("jrs.no_margin_pdf#pref"))
            noMarginPDFVersion = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_pdf#pref"));
        else
            noMarginPDFVersion = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_pdf"),false);            
        noMarginPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_no_margin_pdf"),noMarginPDFVersion);        
    
        
        boolean isPrintModePdf = false;
        if (oTemp.containsKey("jrs.print_mode_pdf#pref"))
            isPrintModePdf = CSUtil.getBoolean((String)oTemp.get("jrs.print_mode_pdf#pref"));
        else
            isPrintModePdf = CSUtil.getBoolean((String)oTemp.get("jrs.print_mode_pdf"),false);            
        printModePdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_print_mode_pdf"),isPrintModePdf);
     
        // Compression ratio falls back to 20 when neither the #pref nor the base key exists. The
        // field itself starts at -1.
        int compressImageRatio = 0;
        if (oTemp.containsKey("jrs.compress_image_pdf#pref"))
            compressImageRatio = CSUtil.parseInt((String)oTemp.get("jrs.compress_image_pdf#pref"));
        else
            compressImageRatio = CSUtil.parseInt((String)oTemp.get("jrs.compress_image_pdf"),20);            
        compressImagePdf =  CSUtil.parseInt((String)oTemp.get("jrs.version_compress_image_pdf"),compressImageRatio);
        
        // GIF transparency is read only from the version key, default false.
        gifTransparentPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_gif_transparent_pdf"),false);
        
        boolean isToc = false;
        if (oTemp.containsKey("jrs.toc_pdf#pref"))
            isToc = CSUtil.getBoolean((String)oTemp.get("jrs.toc_pdf#pref"));
        else
            isToc = CSUtil.getBoolean((String)oTemp.get("jrs.toc_pdf"),false);            
        tocPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_toc_pdf"),isToc);

        boolean isDrillDownPdf = false;
        if (oTemp.containsKey("jrs.drilldown_pdf#pref"))
            isDrillDownPdf = CSUtil.getBoolean((String)oTemp.get("jrs.drilldown_pdf#pref"));
        else
            isDrillDownPdf = CSUtil.getBoolean((String)oTemp.get("jrs.drilldown_pdf"),false);            
        drilldownPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_drilldown_pdf"),isDrillDownPdf);
        
        // Kept only so the summary below can report whether a password exists; it is masked there.
        pdfPassword = (String)oTemp.get("jrs.version_pdf_pwd");
        
        boolean isPdfEncrypt = false;
        if (oTemp.containsKey("jrs.pdf_encrypt#pref"))
            isPdfEncrypt = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_encrypt#pref"));
        else
            isPdfEncrypt = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_encrypt"),false);                        
        encryptPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_pdf_encrypt"),isPdfEncrypt);

        boolean isPdfSign = false;
        if (oTemp.containsKey("jrs.pdf_sign#pref"))
            isPdfSign = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_sign#pref"));
        else
            isPdfSign = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_sign"),false);             
        signPdf = CSUtil.getBoolean((String)oTemp.get("jrs.version_pdf_sign"),isPdfSign);
        // Stays 0 when encryption is off; it is only meaningful inside the encrypt block.
        int iPdfCompatibilityType = 0;
        
        if (encryptPdf) {
            
            // Compatibility falls back to 1, so encryption without any compatibility key ends up
            // 128-bit.
            iPdfCompatibilityType = 1;// default
            if (oTemp.containsKey("jrs.pdf_compatibitly#pref"))
                iPdfCompatibilityType = CSUtil.parseInt((String)oTemp.get("jrs.pdf_compatibitly#pref"));
            else
                iPdfCompatibilityType = CSUtil.parseInt((String)oTemp.get("jrs.pdf_compatibitly"),1);
            iPdfCompatibilityType =  CSUtil.parseInt((String)oTemp.get("jrs.version_pdf_compatibitly"),iPdfCompatibilityType);
            
            // Any compatibility value other than 0 selects 128-bit strength. Example: 1 gives
            // true, 2 gives true, 0 gives false.
            strength128BitsV = (iPdfCompatibilityType == 0) ? false : true;
            //user password
            String pdfUserPasd = null;
            if (oTemp.containsKey("jrs.password_pdf#pref"))
                pdfUserPasd = (String)oTemp.get("jrs.password_pdf#pref");
            else
                pdfUserPasd = (String)oTemp.get("jrs.password_pdf");
            // The version key wins even when it holds an empty string. The preference value is
            // used only when the version key is absent and that value is non-empty. Example: no
            // version key with jrs.password_pdf="abc" gives "abc"; version key "" gives "".
            userPasswordV = (String)oTemp.get("jrs.version_pdf_pwd");
            if(userPasswordV==null && pdfUserPasd!= null && !pdfUserPasd.equals(""))
                userPasswordV = pdfUserPasd;
    
            //permission password
            String owerPass = null;   
            if (oTemp.containsKey("jrs.pdf_permis_pasw#pref"))
                owerPass = (String)oTemp.get("jrs.pdf_permis_pasw#pref");
            else
                owerPass = (String)oTemp.get("jrs.pdf_permis_pasw");           
            // Owner (permission) password follows the same rule as the user password: the version
            // key wins, and otherwise a non-empty preference value is used.
            ownerPasswordV = (String)oTemp.get("jrs.version_pdf_permis_pasw");
            if(ownerPasswordV==null && owerPass!=null && !owerPass.equals(""))
                ownerPasswordV = owerPass;
        
                      
            //permission
            int permit = 0;
            // permit is reused as scratch for two integer settings. It first resolves the print
            // permission, then is overwritten for the change permission.
            if (oTemp.containsKey("jrs.pdf_printallow#pref"))
                permit = CSUtil.parseInt((String)oTemp.get("jrs.pdf_printallow#pref"));
            else
                permit = CSUtil.parseInt((String)oTemp.get("jrs.pdf_printallow"),0);
            printAllow = CSUtil.parseInt((String)oTemp.get("jrs.version_pdf_printAllow"),permit);
            
            if (oTemp.containsKey("jrs.pdf_changallow#pref"))
                permit = CSUtil.parseInt((String)oTemp.get("jrs.pdf_changallow#pref"));
            else
                permit = CSUtil.parseInt((String)oTemp.get("jrs.pdf_changallow"),0);
            // Change permission, resolved through the same reused variable.
            changeAllow = CSUtil.parseInt((String)oTemp.get("jrs.version_pdf_changAllow"),permit);
            
            boolean isCopy = false;
            if (oTemp.containsKey("jrs.pdf_check_enablecopy#pref"))
                isCopy = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_check_enablecopy#pref"));
            else
                isCopy = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_check_enablecopy"),false);            
            // Copy and accessibility flags stay booleans here; getPdfParameterV turns them into
            // 0/1 for counPermission.
            enableCopy = CSUtil.getBoolean((String)oTemp.get("jrs.version_pdf_check_enablecopy"),isCopy);
            
            boolean isAccess = false;
            if (oTemp.containsKey("jrs.pdf_check_enableaccess#pref"))
                isAccess = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_check_enableaccess#pref"));
            else
                isAccess = CSUtil.getBoolean((String)oTemp.get("jrs.pdf_check_enableaccess"),false);            
            enableAccess = CSUtil.getBoolean((String)oTemp.get("jrs.version_pdf_check_enableaccess"),isAccess);
        }

        // Signing settings are read only when signing is on. Each string value prefers the version
        // key and falls back to a non-empty #pref or base value.
        if (signPdf) {
            //digital sign method
            int signMethodTmp = 0;
            if (oTemp.containsKey("jrs.pdf_sign_method#pref"))
                signMethodTmp = CSUtil.parseInt((String)oTemp.get("jrs.pdf_sign_method#pref"));
            else
                signMethodTmp = CSUtil.parseInt((String)oTemp.get("jrs.pdf_sign_method"),0);
            // Numeric signing method; falls back to 0 without any key.
            signMethod  = CSUtil.parseInt((String)oTemp.get("jrs.version_pdf_sign_method"),signMethodTmp);

            //digital local certification
            String digitalPdf = null;
            if (oTemp.containsKey("jrs.pdf_digital_path#pref"))
                digitalPdf = (String)oTemp.get("jrs.pdf_digital_path#pref");
            else
                digitalPdf = (String)oTemp.get("jrs.pdf_digital_path");         
            // Path of a local certificate file, which getPdfParameterV reads into memory.
            digitalPath    = (String)oTemp.get("jrs.version_pdf_digital_path");           
            if(digitalPath==null && digitalPdf!=null && !digitalPdf.equals(""))
                digitalPath = digitalPdf;
            
            
            //digital remote user and password
            String signUserPass = null;
            if (oTemp.containsKey("jrs.pdf_user_pasw#pref"))
                signUserPass = (String)oTemp.get("jrs.pdf_user_pasw#pref");
            else
                signUserPass = (String)oTemp.get("jrs.pdf_user_pasw");         
            // Password passed together with the certificate bytes to setDigitalSignature.
            signUserPassword = (String)oTemp.get("jrs.version_pdf_user_pasw");          
            if(signUserPassword == null && signUserPass!= null && !signUserPass.equals(""))
                signUserPassword = signUserPass;
            
            
            String sigReson = null;
            if (oTemp.containsKey("jrs.pdf_document_reson#pref"))
                sigReson = (String)oTemp.get("jrs.pdf_document_reson#pref");
            else
                sigReson = (String)oTemp.get("jrs.pdf_document_reson");         
            // Reason, location and contact below are copied into the PDFParameter unchanged.
            signingReason = (String)oTemp.get("jrs.version_pdf_document_reson");            
            if(signingReason == null && sigReson!= null && !sigReson.equals(""))
                signingReason = sigReson;
            
            String sigLoca = null;
            if (oTemp.containsKey("jrs.pdf_location#pref"))
                sigLoca = (String)oTemp.get("jrs.pdf_location#pref");
            else
                sigLoca = (String)oTemp.get("jrs.pdf_location");         
            signingLocation = (String)oTemp.get("jrs.version_pdf_location");            
            if(signingLocation == null && sigLoca!= null && !sigLoca.equals(""))
                signingLocation = sigLoca;
            
            String sigCont = null;
            if (oTemp.containsKey("jrs.pdf_contact_inf#pref"))
                sigCont = (String)oTemp.get("jrs.pdf_contact_inf#pref");
            else
                sigCont = (String)oTemp.get("jrs.pdf_contact_inf");         
            signingContact = (String)oTemp.get("jrs.version_pdf_contact_inf");
            if (signingContact == null && sigCont!= null && !sigCont.equals("") )
                signingContact = sigCont;        
        }

        // Logs the resolved PDF settings. The password appears only as "****", or as null when
        // none was given.
        addProperties(" ToVersionPdf=true noMarginPdf=" + noMarginPdf
        + " printModePdf=" + printModePdf +" compressImagePdf="+compressImagePdf
        + " gifTransparent="+gifTransparentPdf+" isTocPdf="+tocPdf+" isDrilldownPdf="+drilldownPdf
        +" pdfPassword="+(pdfPassword == null ? null : "****"));

        // Builds the cached parameter now, after every field above is final. Later calls to
        // getPdfParameterV return this same object.
        pdfParameter = getPdfParameterV();
         
   }
    
    /**
     * Lazily builds the PDF parameter from the private fields, then caches it.
     * loadPdfVersionSettings already calls this once, so callers normally receive that instance.
     */
    public PDFParameter getPdfParameterV() {
        if(pdfParameter==null){
            pdfParameter = new PDFParameter();
            pdfParameter.setNoMargin(noMarginPdf);
            pdfParameter.setIsSimPrintMode(printModePdf);
            pdfParameter.setImageCompressRatio(compressImagePdf);
            pdfParameter.setTransparent(gifTransparentPdf);
            pdfParameter.setToc(tocPdf);
            pdfParameter.setDrill(drilldownPdf);
            
            // counPermission receives the copy and access flags as 0/1 integers. Example:
            // enableCopy=true and enableAccess=false pass 1 and 0.
            if(encryptPdf)
            {
                int copyAllow = 0;
                int accessAllow = 0;
                if(enableCopy)
                    copyAllow = 1;
                if(enableAccess)
                    accessAllow = 1;           
                int parmission = counPermission(strength128BitsV,printAllow,changeAllow,copyAllow,accessAllow);
                
                pdfParameter.setEncryption(strength128BitsV,userPasswordV,ownerPasswordV,parmission);            
            }
            
            // Reads the whole certificate file into a byte array in 8 KB chunks; read returns -1
            // at end of stream, which ends the loop. A missing file is only logged. Any exception
            // while reading is logged and tmp stays null, and setDigitalSignature is still called
            // with that value.
            if(signPdf){
                FileInputStream fis = null;
                try{
                    if (digitalPath != null)
                    {
                        File f = new File(digitalPath);
                        fis = new FileInputStream(f);
                    }
                }catch(FileNotFoundException fe){
                    ServiceLogger.logError(fe);
                }
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                byte[] tmp=null;
                try {
                    // Each pass copies exactly the n bytes just read, so a short final read adds
                    // no stale bytes from the buffer.
                    n = fis.read(buf);
                    while(n >= 0) {
                        baos.write(buf,0,n);
                        n = fis.read(buf);
                    }
                    fis.close();
                    tmp = baos.toByteArray();
                    baos.close();
                } catch( Exception e ) {
                    ServiceLogger.logError(e);
                }            
        
                pdfParameter.setDigitalSignature(signMethod,tmp,signUserPassword);
                pdfParameter.setSigningReason(signingReason);
                pdfParameter.setSigningLocation(signingLocation);
                pdfParameter.setSigningContact(signingContact);
            }        
        }
        return pdfParameter;
    }
        
    /**
     * Resolves text version options and the delimiter mode. It sets isCsvV, isTabV and delimiterV,
     * which getOnlyExportToCSV and the export use. Called from initToVersion only when
     * jrs.to_version_txt is true.
     */
    private void loadTextVersionSettings(Properties oTemp)
    {
        boolean isNormalText = false;
        if (oTemp.containsKey("jrs.is_norm_txt#pref"))
            isNormalText = CSUtil.getBoolean((String)oTemp.get("jrs.is_norm_txt#pref"));
        else
            isNormalText = CSUtil.getBoolean((String)oTemp.get("jrs.is_norm_txt"),true);        
        // Normal (layout) text is the default when no key exists; false selects delimited output.
        isNormalTextV = CSUtil.getBoolean((String)oTemp.get("jrs.version_is_normal_text"),isNormalText);
        
        // Text resolution is read only from the version key; -1 when absent.
        resolutionT = CSUtil.parseInt((String)oTemp.get("jrs.version_txt_resolution"),-1); 
        
        // charWidthV first holds the preference value and is then overwritten by the version key,
        // with that preference as the fallback.
        if(oTemp.containsKey("jrs.udchar_width#pref"))
            charWidthV = CSUtil.parseInt((String)oTemp.get("jrs.udchar_width#pref"));
        else
            charWidthV = CSUtil.parseInt((String)oTemp.get("jrs.udchar_width"),-1);
        charWidthV = CSUtil.parseInt((String)oTemp.get("jrs.version_char_width"),charWidthV);
        
        if(oTemp.containsKey("jrs.udchar_height#pref"))
            charHeightV = CSUtil.parseInt((String)oTemp.get("jrs.udchar_height#pref"));
        else
            charHeightV = CSUtil.parseInt((String)oTemp.get("jrs.udchar_height"),-1);
        charHeightV = CSUtil.parseInt((String)oTemp.get("jrs.version_char_height"),charHeightV);
        
        boolean bTxtCompress = false;
        if (oTemp.containsKey("jrs.txt_compress#pref"))
            bTxtCompress = CSUtil.getBoolean((String)oTemp.get("jrs.txt_compress#pref"));
        else
            bTxtCompress = CSUtil.getBoolean((String)oTemp.get("jrs.txt_compress"),false);                                    
        // Compression flag for text version output.
        bTxtCompressV    = CSUtil.getBoolean((String)oTemp.get("jrs.version_txt_compress"),bTxtCompress);
        
        boolean isRepeat = false;
        if (oTemp.containsKey("jrs.is_repeat#pref"))
            isRepeat = CSUtil.getBoolean((String)oTemp.get("jrs.is_repeat#pref"));
        else
            isRepeat = CSUtil.getBoolean((String)oTemp.get("jrs.is_repeat"),false);            
        isRepeatV = CSUtil.getBoolean((String)oTemp.get("jrs.version_is_repeat"),isRepeat);
        
        boolean isQuoteMark = false;
        if (oTemp.containsKey("jrs.is_quotemark#pref"))
            isQuoteMark = CSUtil.getBoolean((String)oTemp.get("jrs.is_quotemark#pref"));
        else
            isQuoteMark = CSUtil.getBoolean((String)oTemp.get("jrs.is_quotemark"),false);              
        isQuoteMarkV = CSUtil.getBoolean((String)oTemp.get("jrs.version_is_quotemark"), isQuoteMark);
        
        boolean bHasHeadFoot = false;
        if (oTemp.containsKey("jrs.hasHeadFoot#pref"))
            bHasHeadFoot = CSUtil.getBoolean((String)oTemp.get("jrs.hasHeadFoot#pref"));
        else
            bHasHeadFoot = CSUtil.getBoolean((String)oTemp.get("jrs.hasHeadFoot"),false);                                    
        // Header and footer flag; the version key is jrs.version_hasheadfoot in lower case.
        hasHeadFootV = CSUtil.getBoolean((String)oTemp.get("jrs.version_hasheadfoot"),bHasHeadFoot);

        boolean bForWindows = false;
        if (oTemp.containsKey("jrs.txt_windows#pref"))
            bForWindows = CSUtil.getBoolean((String)oTemp.get("jrs.txt_windows#pref"));
        else
            bForWindows = CSUtil.getBoolean((String)oTemp.get("jrs.txt_windows"),false);                                    
        // Falls back to false here although the field starts as true, so a task without any key
        // ends with false.
        forWindowsV   = CSUtil.getBoolean((String)oTemp.get("jrs.version_txt_windows"),bForWindows);
        
        String delimiterAll = null;
        if (oTemp.containsKey("jrs.is_text_delimiter#pref"))
            delimiterAll = (String)oTemp.get("jrs.is_text_delimiter#pref");
        else
            delimiterAll = (String)oTemp.get("jrs.is_text_delimiter");         
        // The resolved value names a delimiter mode, not a delimiter character. An empty version
        // value falls back to the preference only when the preference is non-empty.
        String txtDelimiter = (String)oTemp.get("jrs.version_text_is_delimiter");
        if (txtDelimiter == null && delimiterAll!=null && !delimiterAll.equals(""))
            txtDelimiter = delimiterAll;
        
        if (txtDelimiter != null)
        {
            // CSV sets a comma delimiter. Tab sets only isTabV and leaves delimiterV untouched. A
            // custom mode reads the delimiter string from jrs.version_delimiter, falling back to
            // jrs.delimiter. Any other value changes nothing.
            if (txtDelimiter.equals("jrs.version_is_csv"))
            {
                isCsvV = true;
                delimiterV = ",";
            }
            else if (txtDelimiter.equals("jrs.version_is_tab"))
            {
                isTabV = true;
            }
            else if (txtDelimiter.equals("jrs.version_delimiter"))
            {
                String delimiterAll2 = null;
                if (oTemp.containsKey("jrs.delimiter#pref"))
                    delimiterAll2 = (String)oTemp.get("jrs.delimiter#pref");
                else
                    delimiterAll2 = (String)oTemp.get("jrs.delimiter");         
                delimiterV = (String)oTemp.get("jrs.version_delimiter");
                if (delimiterV == null && delimiterAll2!=null && !delimiterAll2.equals(""))
                    delimiterV = delimiterAll2;
            }
        }
        // Logs the text settings, including the resolved delimiter and tab flag.
        addProperties(" ToVersionText=true isNormalText="
        + isNormalTextV + " delimiter=" + delimiterV + " tab delimited="
        + isTabV + " charWidth=" + charWidthV + " charHeight=" + charHeightV+ "resolution="
        + resolutionT+" bTxtCompress="+bTxtCompressV+" isQuoteMark="+isQuoteMarkV
        +" hasHeadFoot="+hasHeadFootV+" isRepeat="+isRepeatV+" forWindows="+forWindowsV);
        
        
    }
    
    /**
     * Resolves Excel version options with the same three-step key order. It adds a fallback from
     * the older match-layout key and reads page header and footer strings.
     */
    private void loadExcelVersionSettings(Properties oTemp) {

        int isWordWrap = 0;
        if (oTemp.containsKey("jrs.is_wordwrap#pref"))
            isWordWrap = CSUtil.parseInt((String)oTemp.get("jrs.is_wordwrap#pref"));
        else
            isWordWrap = CSUtil.parseInt((String)oTemp.get("jrs.is_wordwrap"),0);
        // Word-wrap is an integer type, default 0.
        isWordWrapV = CSUtil.parseInt((String)oTemp.get("jrs.version_excel_wordwrap"),isWordWrap);
        
        boolean excel2000 = false;
        if (oTemp.containsKey("jrs.excel2000#pref"))
            excel2000 = CSUtil.getBoolean((String)oTemp.get("jrs.excel2000#pref"));
        else
            excel2000 = CSUtil.getBoolean((String)oTemp.get("jrs.excel2000"),false);               
        // Feeds the Excel 2000 flag logged below.
        versionExcel2000V = CSUtil.getBoolean((String)oTemp.get("jrs.version_excel2000"), excel2000);

        
        boolean isHasShapes = false;
        if (oTemp.containsKey("jrs.has_shapes#pref"))
            isHasShapes = CSUtil.getBoolean((String)oTemp.get("jrs.has_shapes#pref"));
        else
            isHasShapes = CSUtil.getBoolean((String)oTemp.get("jrs.has_shapes"),false);                        
        hasShapesV =  CSUtil.getBoolean((String)oTemp.get("jrs.version_has_shapes"),isHasShapes);

            
        boolean excelLayout = false;
        if (oTemp.containsKey("jrs.excel_layout#pref"))
            excelLayout = CSUtil.getBoolean((String)oTemp.get("jrs.excel_layout#pref"));
        else
            excelLayout = CSUtil.getBoolean((String)oTemp.get("jrs.excel_layout"),false);                        
        // Uses getProperty rather than get; for a Properties object holding strings both return
        // the same value.
        excelLayoutV = CSUtil.getBoolean(oTemp.getProperty("jrs.version_excel_layout"),excelLayout);

        // fall back to the older match-layout key
        boolean isLayoutFidelity = CSUtil.getBoolean(oTemp.getProperty("jrs.version_matchlayout"),false);
        // The older key is used only when the version layout key is absent and the older key is
        // present. Example: jrs.excel_layout=true, jrs.version_matchlayout=false and no
        // jrs.version_excel_layout gives false.
        if(!oTemp.containsKey("jrs.version_excel_layout")) {
            if(oTemp.containsKey("jrs.version_matchlayout")) {
                excelLayoutV = isLayoutFidelity;
            }
        }            
        
        boolean excelAdvanced = false;
        if (oTemp.containsKey("jrs.excel_advanced#pref"))
            excelAdvanced = CSUtil.getBoolean((String)oTemp.get("jrs.excel_advanced#pref"));
        else
            excelAdvanced = CSUtil.getBoolean((String)oTemp.get("jrs.excel_advanced"),false);                        
        excelAdvancedV = CSUtil.getBoolean(oTemp.getProperty("jrs.version_excel_advanced"),excelAdvanced);

        String printHeader = null;
        if (oTemp.containsKey("jrs.print_header#pref"))
            printHeader = (String)oTemp.get("jrs.print_header#pref");
        else
            printHeader = (String)oTemp.get("jrs.print_header");  
        // Header and footer strings: the version key wins, and otherwise a non-empty preference
        // value is used.
        printHeaderV    = (String)oTemp.get("jrs.version_print_header");
        if (printHeaderV==null && printHeader!=null && !printHeader.equals(""))
            printHeaderV = printHeader;
        
        String printFooter = null;
        if (oTemp.containsKey("jrs.print_footer#pref"))
            printFooter = (String)oTemp.get("jrs.print_footer#pref");
        else
            printFooter = (String)oTemp.get("jrs.print_footer");  
        printFooterV    = (String)oTemp.get("jrs.version_print_footer");
        if (printFooterV==null && printFooter!=null && !printFooter.equals(""))
            printFooterV = printFooter;         

        boolean bPrintGridlines = false;
        if (oTemp.containsKey("jrs.print_gridlines#pref"))
            bPrintGridlines = CSUtil.getBoolean((String)oTemp.get("jrs.print_gridlines#pref"));
        else
            bPrintGridlines = CSUtil.getBoolean((String)oTemp.get("jrs.print_gridlines"),false);                        
        // Gridline printing flag, resolved like the other booleans.
        printGridlinesV = CSUtil.getBoolean(oTemp.getProperty("jrs.version_print_gridlines"),bPrintGridlines);        

        // Only word-wrap, the Excel 2000 flag and the shapes value go into the summary.
        addProperties(" ToVersionExcel=true isWordWrap="
        + isWordWrapV + " versionExcel2000=" + versionExcel2000V+" hasShapes="+hasShapes);                       
    }

    /*
     * Override methods in Super Class: start certain amount of detail infos.
     */
    protected void initCurrentReportDetailInfos() {
    	// Runs the inherited setup first, then adds one pending "to version" detail entry for the
    	// current report per enabled version format. Status 2 is the value every initial entry in
    	// this file uses; exportVersionFormats later records 1 or 0 per outcome.
    	super.initCurrentReportDetailInfos();
        if(isToVersionRst)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_rst", 2,"", false);
        if(isToVersionRsd)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_rsd", 2,"", false);    	                    	
        if(isToVersionHtml)
        	addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_html", 2,"", false);                    	
        if(isToVersionPdf)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_pdf", 2,"", false);                    	
        if(isToVersionTxt)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_txt", 2,"", false);                    	
        if(isToVersionXls)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_excel", 2,"", false);                    	
        if(isToVersionPs)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_ps", 2,"", false);                    	
        if(isToVersionRtf)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_rtf", 2,"", false);
        if(isToVersionXml)
            addDetailInfos(currentReport, "jrs.to_version", "jrs.to_version_xml", 2,"", false);

    }

    /**
     * Builds the initial detail list. RST and RSD version entries are per report (last argument
     * true); the other version formats get one entry per checked sheet (false), and only when
     * sheets were checked. Mail, printer, fax and FTP each add report-level entries.
     */
    protected void initDetailInfos() {
    	super.initDetailInfos();
        if(isToVersionRst) {
        	addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rst", 2,"", true);
        }
        if(isToVersionRsd) {
        	addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rsd", 2,"", true);    	
        }
        // Without checked sheets, HTML, PDF, text and the other per-sheet version formats get no
        // initial entry here.
        if(hasCheckedSheets) {
            Enumeration en  = runningRptSheets.getAllReportSheets();
            while(en.hasMoreElements()) {
            	String s = (String)en.nextElement();
            	if(isToVersionHtml) {
            		addDetailInfos(s, "jrs.to_version", "jrs.to_version_html", 2,"", false);            	
            	}
                if(isToVersionPdf) {
                	addDetailInfos(s, "jrs.to_version", "jrs.to_version_pdf", 2,"", false);                	
                }
                if(isToVersionTxt) {
                	addDetailInfos(s, "jrs.to_version", "jrs.to_version_txt", 2,"", false);                	
                }
                if(isToVersionXls) {
                    addDetailInfos(s, "jrs.to_version", "jrs.to_version_excel", 2,"", false);
                }
                if(isToVersionPs) {
                    addDetailInfos(s, "jrs.to_version", "jrs.to_version_ps", 2,"", false);
                }                
                if(isToVersionRtf) {
                    addDetailInfos(s, "jrs.to_version", "jrs.to_version_rtf", 2,"", false);
                }
                if(isToVersionXml) {
                    addDetailInfos(s, "jrs.to_version", "jrs.to_version_xml", 2,"", false);
                }
            }
        }
        if(isToEmail) {
        	// With mail to referred users and a parsed jrmail0, one entry describes the shared
        	// mailInfo. Otherwise each non-null MailInformation in mails gets its own entry.
        	if(sendMultiMail && (multiMailInfo != null)) {
        		addDetailInfos(rptName, "jrs.to_mail", "To Mail : " + getMailFormats(mailInfo), 2,"", true);
        	}else{
        	    if(mails != null){
        	        for(int index = 0; index < mails.size(); index ++){
        	            MailInformation mailInfo = (MailInformation)mails.elementAt(index);
        	            if(mailInfo != null){
        	            	addDetailInfos(rptName, "jrs.to_mail", "To Mail : " + getMailFormats(mailInfo), 2,"", true);
        	            }
        	        }
        	    }				
			}
        }
		// ifPrint, not isToPrint, is tested; loadPrintSettings sets both to the same value.
		if (ifPrint) {
			addDetailInfos(rptName, "jrs.to_printer", "Printer", 2,"", true);			
        }
        if(isToFax) {
        	addDetailInfos(rptName, "jrs.to_fax", "Fax", 2,"", true);        	
        }
        if(isToFtp) {
            // One upload entry per configured FTP exporter, labelled with the host and port of its
            // first connection.
            Enumeration en = ftpExporters.keys();
            while(en.hasMoreElements()){
                String key = (String)en.nextElement();
                FTPExporter ftp = (FTPExporter)ftpExporters.get(key);
                String section = ftp.getConnInfo(0).getHost() + ":" + ftp.getConnInfo(0).getPort();
                if(ftp != null) {
                    addDetailInfos(rptName, "jrs.to_FTP", "FTP(" + section + "): Upload files", 
                                   2, "", true);
                }
            }
        }
    }
    
    /*
     * Override methods in Super Class: execute the report and export its results.
     */
  protected void _runReport() throws Exception
  {
    // Runs the report through the superclass, then publishes. A bursting task prepares bursting
    // data, starts sub-task controllers and blocks until they or the non-bursting result finish. A
    // sub-bursting task does nothing more here. A plain task uploads to FTP and then writes
    // version output. The finally block records FTP success and deletes FTP temp files even when
    // an exception escapes.
    try {
      super._runReport();
      // Sub-bursting tasks enter this branch only to skip the plain export path; the inner work
      // runs only for the bursting task itself.
      if ( (isBurstingTask) || (super.getIsSubBurstingTask()) ) {
        if (isBurstingTask) {
          // with checked sheets, burst on the first sheet
          if (hasCheckedSheets) {
              // With checked sheets, bursting uses the first name returned.
              String[] sheetNames = runningRptSheets.getAllReportSheetNames();
              burstingReport = sheetNames[0];
          }
          else {
              // Without checked sheets the engine's current report is used, and it is also stored
              // in currentReport.
              ReportSheetInfo sheetInfo = engineContext.getCurrentReport();
              currentReport = sheetInfo.getName();
              burstingReport = sheetInfo.getName();
          }
          
          ServiceLogger.logDebug(5600201, 5);
          Properties nonBurstingProps = null;
          // The non-bursting result is kept only if the stripped property copy still names a
          // destination. Example: jrs.nonbursting$jrs.to_mail=true becomes jrs.to_mail=true and
          // keeps it; with no such key every destination flag has been removed, so it is dropped.
          if (isExportNonBurstingResult) {
            nonBurstingProps = getNonBurstingProperties();
            if (!hasPublishDestination(nonBurstingProps)) {
              isExportNonBurstingResult = false;
              nonBurstingProps = null;
            }
          }
          
          // When a non-bursting result is wanted, the engine receives the selected schemas, or the
          // bursting report's default schema, while the field may stay null. Otherwise the field
          // itself gets the default schema, so later steps have schemas to hand out.
          if (isExportNonBurstingResult) {
        	  if (selectedSchemas != null)
        		  engineContext.setSelectedSchemas(selectedSchemas);
        	  else {
	        	  String[] bSelSchemas = new String[1];
	        	  bSelSchemas[0] = engineContext.getDefaultSchema(burstingReport);
	        	  engineContext.setSelectedSchemas(bSelSchemas);        		  
        	  }
          }
          else {
        	  if (selectedSchemas == null) {
    			  selectedSchemas = new String[1];
    			  selectedSchemas[0] = engineContext.getDefaultSchema(burstingReport);
    		  }
          }
          
          // prepareBurstingData's result is negated, so a false result marks bursting as already
          // done and skips all waiting below.
          burstingDone = !engineContext.prepareBurstingData(burstingReport, selectedSchemas, recipientParamValues, isExportNonBurstingResult, nonBurstingProps);
          
          if (!burstingDone) {
        	// Stays true until nonBurstingResultFinished clears it under the same lock.
        	nonBurstingPending = isExportNonBurstingResult;
            if ( (selectedSchemas != null) && (hasAnyPublishType()) ) {
              // Each controller whose creation fails leaves a null slot, and hasActiveSubTasks
              // treats null as finished.
              createSubTaskControllers();
              // No sub task controller could be created (each failure is logged): the run ends
              // with the engine's status and reason.
              if (!hasActiveSubTasks())
                throw new RptServerException(600009, new String[] { engineContext.getStatus(), engineContext.getReason() }, null);
              
              ServiceLogger.logDebug(6600202, 6);
              // Null slots are skipped; only created controllers are started.
              for (int i=0; i<subTaskControllers.length; i++) {
                if (subTaskControllers[i] != null)
                  subTaskControllers[i].startSubTasks();
              }
              ServiceLogger.logDebug(5600203, 5);
              
              // The array is the monitor. The while re-checks the condition after every wake-up
              // because several callbacks notify on it. It exits once burstingDone is set or no
              // slot is non-null and no non-bursting result is pending. An interrupt is logged and
              // the wait resumes.
              synchronized (subTaskControllers) {
                while ( (!burstingDone) && (hasActiveSubTasks() || nonBurstingPending)) {
                  try {
                    subTaskControllers.wait();
                  } catch (InterruptedException ie) {
                    ServiceLogger.logError(ie, 3);
                  }
                }
              }
            }
            else {
              // With no sub-tasks, a one-slot array is created only to serve as the lock that
              // nonBurstingResultFinished and failToPrepareData notify.
              subTaskControllers = new SubBurstingTaskController[1];
              // wait until the non-bursting result is done
              synchronized(subTaskControllers) {
            	  while((!burstingDone) && (nonBurstingPending)) {
            		  try {
            			  subTaskControllers.wait();
            		  } catch (InterruptedException ie) {
            			  ServiceLogger.logError(ie, 3);
            		  }
            	  }
              }
            }
          }
          // Stops and clears every controller that is still present. This is skipped when
          // selectedSchemas is null.
          if (burstingDone) {
        	if (selectedSchemas != null) {
        		for (int i=0; i<subTaskControllers.length; i++) {
	              if (subTaskControllers[i] != null)
	                subTaskControllers[i].stop();
	              subTaskControllers[i] = null;
	            }
        	}
          } else {
        	  ServiceLogger.logDebug(5600204, 5);        	  
          }
        }
      }
      else
      {
        // Plain task path. A sheet that already threw an error marks the version output as failed
        // and skips both FTP and version export.
        isRealDir = true;
        if(hasSheetThrownError()){
            hasErrorToVersion = true;
        }else{
        // An FTP failure is logged and appended to the task errors but does not prevent the
        // version export that follows.
        try{
        	exportToFtp();
        }catch(Exception e){
            ServiceLogger.logError(e);
            appendError(SchdTools.getStackTraceString(e));
        }
        exportVersionFormats(htTasks);
        }
      }
    } finally {
      //Delete ftp temp files anyway
      if (!isBurstingTask) {
        // Status slot 26 gets the combined FTP result; a failure also sets the error id. Temp
        // files are deleted in every case.
        if ( isToFtp ) {
        	if(ftpAllSucceeded){
        		setSucc(26, true);
        	}else{
        		setSucc(26, false);
        		setErrorId(true);
        	}
            deleteFtpTempFiles(true);
        }
      }
    }
  }
    
    /**
     * Deletes the local staging directory of each FTP exporter. A failed delete is only logged
     * with the path and never stops the loop.
     */
    void deleteFtpTempFiles(boolean isTempDir) {
        Enumeration en = ftpExporters.keys();
        while (en.hasMoreElements()) {
          String key = (String) en.nextElement();
          FTPExporter exporter = (FTPExporter) ftpExporters.get(key);
          String ftpLocalPath = exporter.getLocalPath();
          if (!FTPUtils.deleteTempFiles(ftpLocalPath, isTempDir))
            ServiceLogger.logError(3600180, new String[] {ftpLocalPath}, 3);
        }
    }
    
    // execute certain actions after running job
    protected void afterRun() throws java.rmi.RemoteException {
      // Releases the original properties first; nothing after this point reads htTasks.
      if (htTasks != null) {
        htTasks.clear();
        htTasks = null;
      }

      deleteParamFile();

      // The version is saved only for a plain task with version output and at least one result
      // file, and only when the run was not stopped.
      if ( (!getIsSubBurstingTask()) && (!isBurstingTask) && isToVersion && hasResultFiles() && !hasStopped)
      	{      	
        // call export version at last
        saveToVersion();
        // update the version detail infos with the saved version number
        try {
				// After saving, a verId of -1 sets status 0 on every "to version" result record.
				// Otherwise each such record's detail is set to the saved version's number, looked
				// up by node id. Example: verId 57 whose version number is 3 gives every version
				// result the detail "3".
				if ( verId != -1 ){
					int versionNumber = getJRTaskManager().getResourceManager()
							.getResultVersionByNodeID( String.valueOf( verId ) ).getVersionNumber();
				    Enumeration en = publishRecords.elements();
				    while(en.hasMoreElements()){
				    	Vector v = (Vector)en.nextElement();
				    	if(v != null){
				    		for(int index = 0; index < v.size(); index ++){
				    		    JRCompletedPublishRecord record = (JRCompletedPublishRecord)v.get(index);
				    		    if(record.getType().equals("jrs.to_version")){
				    			    Vector vector = record.getResults();
				    			    if(vector != null){
				    			    	for(int i = 0; i < vector.size(); i++){
				    			    		((JRCompletedResultRecord)vector.get(i)).setDetail(String.valueOf(versionNumber));
				    			    	}
				    			    }
				    		    }
				    		}
				    	}
				    }		
				}else{
				    Enumeration en = publishRecords.elements();
				    while(en.hasMoreElements()){
				    	Vector v = (Vector)en.nextElement();
				    	if(v != null){
				    		for(int index = 0; index < v.size(); index ++){
				    		    JRCompletedPublishRecord record = (JRCompletedPublishRecord)v.get(index);
				    		    if(record.getType().equals("jrs.to_version")){
				    			    Vector vector = record.getResults();
				    			    if(vector != null){
				    			    	for(int i = 0; i < vector.size(); i++){
				    			    		((JRCompletedResultRecord)vector.get(i)).setStatus(0);
				    			    	}
				    			    }
				    		    }
				    		}
				    	}
				    }				
				}       	
			} catch (Exception e) {
				// Any failure while updating the records is logged and does not stop afterRun.
				ServiceLogger.logError(e);
			}

      	}

        // File names collected from sub-tasks are reported as one error message, as a
        // comma-separated list.
        if (deleteTempFiles.length() > 0) {
          appendError( JSvrResource.getDebug(6600229, deleteTempFiles.toString()) );
        }
        
        // A bursting task with any recorded error marks status slot 27 as failed before the
        // superclass finishes the run.
        if (isBurstingTask && super.hasError()) {
          setSucc(27, false);
        }
        
        super.afterRun();
    }
    
    /**
     * True when the task-level resultFiles object exists, which initToVersion creates for plain
     * tasks. Otherwise it is true when any running sheet has its own result files.
     */
    private boolean hasResultFiles() {
    	if(resultFiles != null){
    		return true;
    	}
        Enumeration en = runningRptSheets.getAllReportSheets(); 
        if(en != null){
            while(en.hasMoreElements()){
        	    String s = (String)en.nextElement();
        	    if(runningRptSheets.getJRResultFiles(s) != null){
        	    	return true;
        	    }
            }
        }
        return false;
    }
    
    public boolean hasToVersion() {
    	return isToVersion;
    }
    
	public boolean hasToDisk(){
		return isToDisk;
	}
	
	public boolean hasToEmail(){
		return isToEmail;
	}
	
	public boolean hasToPrint(){
		return isToPrint;		
	}
	
	/**
	 * True when any destination is enabled; version, disk, mail, printer, fax or FTP alone is
	 * enough.
	 */
	public boolean hasAnyPublishType(){
		return hasToDisk() || hasToVersion() || hasToEmail() || hasToPrint() || isToFax || isToFtp;
	}
	
    /**
     * Starts from the superclass properties, or an empty set, and copies every original task key
     * over them. It then adds the mail list. It sets the expiry days and version name, and adds or
     * removes jrs.mail_to_referuser so that key matches sendMultiMail.
     */
    public Properties toProperties(Properties htMore) {
        Properties props = super.toProperties(htMore);
        if(props == null){
        	props = new Properties();
        }
        props.putAll(htTasks);
        props = CSMail.toProperties(mails, props);
        props.put("jrs.expire_days", String.valueOf(expireDays));
        if(verName != null){
        	props.put("jrs.version_name", verName);
        }
        if(sendMultiMail)
            props.put("jrs.mail_to_referuser", "true");
        else
            props.remove("jrs.mail_to_referuser");
        props.put("jrs.expire_days", String.valueOf(expireDays));
        if(verName != null){
        	props.put("jrs.version_name", verName);
        }
        return props;
    }
    
    /**
     * When page-level access control is on, writes the ACL file next to the RST result before the
     * engine exits. The name is removeExtName of the RST path plus ".pgn". Errors are logged so
     * the superclass step still runs.
     */
    protected void beforEngineExit() throws java.rmi.RemoteException, RptServerException{
        try{
            if(engineContext.isPageAcl()){
                String acl = CSUtil.removeExtName(getRstFile())+".pgn";
                engineContext.writeACL(acl);
            }
        }catch(Exception e) {
            ServiceLogger.logError(e, 3);
        }
        super.beforeEngineExit();
    }

    
    /**
     * Version output settings start here; the loaders called from initToVersion overwrite these
     * public defaults. zipResultV is set only when RST version output is on.
     */
    public boolean zipResultV = false;
    public boolean isChartAppletV = false;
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
    /**
     * Set only when RSD version output is on; read from jrs.version_rsd_zip_result alone.
     */
    public boolean rsdZipResultV = false;
    /** The number of the browser type. */
    public int browserV = 0;
    
    /** The number of the overflow type. */
    public int overflowV = 1;
    
    /** The number of the resolution number. */
    public int resolutionV = -1;
    
    /** The number of chart image format. (foreground image type) */
    public int chartFormatV = -1; 
    
    /**
     * Set only in the XML branch of initToVersion; xsdFileV stays null when no schema key is
     * given.
     */
    public boolean isOnlyDataV = false;
    public String xsdFileV = null;
	
	// PdfParameter argument
	private boolean noMarginPdf = false;
	/**
	 * Private PDF version settings read by getPdfParameterV. compressImagePdf starts at -1, but
	 * the loader's fallback is 20.
	 */
	private boolean printModePdf = false;
	private boolean gifTransparentPdf = false;
	private boolean tocPdf = false;
	private boolean drilldownPdf = false;
	private String pdfPassword = null;
	
	private int compressImagePdf = -1;
	/**
	 * Public because the encryption strength and passwords are set on the PDFParameter from here.
	 * The mail path uses same-named locals instead.
	 */
	public boolean strength128BitsV = false;
	public String userPasswordV = null;
	public String ownerPasswordV = null;
	private int printAllow = 0;
	private int changeAllow = 0;
	private boolean enableCopy = false;
	private boolean enableAccess = false;
	
	/**
	 * -1 until the signing block in loadPdfVersionSettings assigns it.
	 */
	private int signMethod = -1;
	private String digitalPath = null;
	private String signUserPassword = null;
	private String signingReason = null;
	private String signingLocation = null;
	private String signingContact = null;
	private boolean encryptPdf = false;
	private boolean signPdf = false;    
    
    //Text
    public boolean noMarginPsV = false;
	/**
	 * Text version settings. forWindowsV starts as true, but loadTextVersionSettings falls back to
	 * false when no key is present.
	 */
	public boolean isNormalTextV = true;
	public boolean  bTxtCompressV = false;
	public boolean  isQuoteMarkV = false;
	public boolean forWindowsV = true;
	public boolean hasHeadFootV = false;
	public boolean isRepeatV = false;
	/**
	 * Only ever set to true in this file; loadTextVersionSettings never resets either flag.
	 */
	public boolean isTabV = false;
	public boolean isCsvV = false;
	public String delimiterV = null;
	public int resolutionT = -1;
	
    public int charWidthV = -1;
    public int charHeightV = -1;

    //EXCEL
    public boolean versionExcel2000V = false;
    /**
     * Starts true, but the Excel loader falls back to false without keys.
     */
    public boolean hasShapesV = true;
    
    public boolean excelLayoutV = false;
    public boolean excelAdvancedV = false;
    public String printHeaderV = null;
    public String printFooterV = null;
    public boolean printGridlinesV = false;
    /**
     * Created eagerly with the field, independent of the lazily built excelParameter below.
     */
    public ExcelParameter excelParameterV = new ExcelParameter();
    
    public int isWordWrapV = 0;
    
    //RTF	
    public boolean noMarginRtfV = false;
    public boolean bestEditV = false;

    /**
     *     To Mail Setting of Parameters.
     */
    protected boolean isToMailRst = false;
    /**
     * Mail format flags set by getMailInformation. getOnlyExportToCSV reads them to decide whether
     * every mail output is delimited text.
     */
    protected boolean isToMailHtml = false;
    protected boolean isToMailXml = false;
    protected boolean isToMailPdf = false;
    protected boolean isToMailPs = false;
    protected boolean isToMailText = false;
    protected boolean isToMailRtf = false;
    protected boolean isToMailNormalText = false;
    protected boolean isToMailExcel = false;
    /**
     * True when jrs.mail_to_referuser is set; mail then comes from the single jrs.jrmail0
     * description.
     */
    protected boolean sendMultiMail;
	/**
	 * Created only when jrs.jrmail0 exists; it then receives the MailInformation built from the
	 * same properties.
	 */
	protected JRMailInfoTool multiMailInfo;
    protected String mailProp = null;
    protected Properties pref = null;
    
    /**
     * MailInformation built for the referred-users case. It is also what initDetailInfos describes
     * in that case.
     */
    protected MailInformation mailInfo = null;
    protected Vector mails = null;
	/**
	 * Human-readable summary of the mail settings; getMailInformation appends to it for each
	 * selected format.
	 */
	protected String tempForMail = null;    
    public Vector toMailResults = null;
    
    /**
     * Lazily built export parameter objects. getHtmlParameterV and getPdfParameterV fill and cache
     * the HTML and PDF ones.
     */
    PDFParameter pdfParameter = null;     
    HtmlParameter htmlParameter = null;
    PSParameter psParameter = null;
    RtfParameter rtfParameter = null;
    TextParameter textParameter = null;
    XmlParameter xmlParameter = null;
    ExcelParameter excelParameter = null;


    /**
     * Does nothing beyond setting isToEmail=false when mail is off. Otherwise it keeps the
     * properties as pref, reads the mail list and, for mail to referred users, parses jrs.jrmail0
     * into a MailInformation.
     */
    private void loadMailSettings(Properties props) throws Exception{    	
    	isToEmail = CSUtil.getBoolean(((String) props.get("jrs.to_mail" )), false);
    	if( !isToEmail ){
    		return;
    	}
        pref = props;
    	mailList = CSMail.getMails(props);
        sendMultiMail = CSUtil.getBoolean((String) props.get("jrs.mail_to_referuser"), false);
        if(sendMultiMail) {
            mailProp = (String)props.get("jrs.jrmail0");
            // jrs.jrmail0 holds a query-style string that is parsed into its own Properties. Its
            // keys are the jrs.mail* names read by getMailInformation.
            Properties if_jrmail = CSUtil.parseQuery(mailProp);
            if (mailProp != null)
                multiMailInfo = new JRMailInfoTool(if_jrmail);
            //get mailInformation 
            mailInfo =getMailInformation(if_jrmail,props);
            if(multiMailInfo!=null)
                multiMailInfo.setMailInfomation(mailInfo);
        }
     }
    

    /**
     * Builds one MailInformation from a parsed mail description. Each option's mail key in
     * if_jrmail wins; otherwise the "#pref" key in props, then its base key, then a default. Each
     * selected format is stored under its own numeric index, together with a file-name template
     * and a precision. Returns null when if_jrmail is null.
     */
    public MailInformation getMailInformation(Properties if_jrmail,Properties props) throws Exception{
        if(if_jrmail==null)
            return null;
        if(props==null)
            props=new Properties();

        String jrm_mailfrom = (String) if_jrmail.get("jrs.mailfrom");
        String jrm_mailto = (String) if_jrmail.get("jrs.mailto");
        String jrm_mailcc = (String) if_jrmail.get("jrs.mailcc");
        String jrm_mailbcc = (String) if_jrmail.get("jrs.mailbcc");
        String jrm_mailsubject = (String) if_jrmail.get("jrs.mailsubject");
        String jrm_mailcomments = (String) if_jrmail.get("jrs.mailcomments");
        String jrm_mailEncoding = (String) if_jrmail.get("jrs.mailencoding");
        boolean jrm_mailCompress = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mailcompress"),false);
        
        // The size limit falls back to the server's configured mail size, and to 2000 when that
        // cannot be parsed.
        int defaultlimitValue = CSUtil.parseInt(ServerEnv.getMailSendSize(), 2000);
        int jrm_limitSize = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_size"),defaultlimitValue);
        
        String jrm_filename = (String) if_jrmail.get("jrs.mail_name");

        String jrm_dir = (String) if_jrmail.get("jrs.mail_dir");
        
        String jrm_smptaccountname = (String) if_jrmail.get("jrs.mail_smpt_accountname");
        String jrm_smtppassword = (String) if_jrmail.get("jrs.mail_smtp_password");
        String jrm_smtpaddress = (String) if_jrmail.get("jrs.mail_smtp_address");
        String jrm_mailForamt;
        
        MailInformation mailInfo = new MailInformation(jrm_mailfrom, jrm_mailto, jrm_mailcc, jrm_mailbcc, jrm_mailsubject, jrm_mailcomments);
        mailInfo.setArchiveCompress(jrm_mailCompress);
        mailInfo.setLimitSize(jrm_limitSize);
        mailInfo.setFilename(jrm_filename);

        // The folder is set only for a non-empty directory value.
        if (jrm_dir != null && jrm_dir.length() > 0) {
            mailInfo.setFolder(jrm_dir);
        }   
        // A missing encoding falls back to the URL encoding. Next, SMTP authentication is set only
        // when account, password and address are all non-empty.
        if(jrm_mailEncoding == null){
            jrm_mailEncoding = CSUtil.getUrlEncoding();
        }
        if (jrm_mailEncoding != null)
            mailInfo.setEncoding(jrm_mailEncoding);

        //smpt
        if( jrm_smptaccountname != null && jrm_smtppassword != null
        && jrm_smtpaddress != null && 
        jrm_smptaccountname.length() != 0 && jrm_smtppassword.length() != 0 && 
        jrm_smtpaddress.length() != 0)
            mailInfo.setAuthencatorMessage(jrm_smptaccountname,jrm_smtppassword,jrm_smtpaddress);
        
        // Appends the addressing and compression settings to the mail summary.
        tempForMail += " rcpt=" + jrm_mailto + " cc=" + jrm_mailcc
            + " bcc=" + jrm_mailbcc + " subject=" + jrm_mailsubject
            + " comments=" + jrm_mailcomments + " compress="
            + jrm_mailCompress;

        // Cleared by every selected format. If it is still true at the end, the configured default
        // format is applied.
        boolean noFormatSelected = true;
        
        //HtmlMail
        boolean jrm_htmlMail = CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_htmlmail"),false);
        // HTML mail body uses index 0, the one getMailFormats labels as HTML mail. It gets a fresh
        // parameter with navigation texts only; no file name is set.
        if (jrm_htmlMail) {
            noFormatSelected = false;
            isToMailHtml = true;
            HtmlParameter oHtmlParam = new HtmlParameter();            
            oHtmlParam.setNLSProperties(htmlNavNLS);            
            mailInfo.setHtmlParameter( 0, oHtmlParam );  
            mailInfo.setPrecise( 0, getPrecision( 1, if_jrmail.getProperty("jrs.mail_html_precision")));
        }
        
        // holds the last pref flag read below; the plain text mail uses it as its windows default
        boolean jrm_lastFlag = false;

        //HtmlFiles
        boolean jrm_htmlFiles =  CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_html"),false);
        // HTML file attachments use index 2. Each option below resolves as the mail key, then
        // #pref, then base key. Multi-file output defaults to false here.
        if (jrm_htmlFiles) {
            noFormatSelected = false;
            isToMailHtml = true;
            
            //calculate parameter first then set in mailInfo
            boolean jrm_isMultiFilesType = false;
            if (props.containsKey("jrs.is_multi_files#pref"))
                jrm_isMultiFilesType = CSUtil.getBoolean((String)props.get("jrs.is_multi_files#pref"));
            else
                jrm_isMultiFilesType = CSUtil.getBoolean((String)props.get("jrs.is_multi_files"),false);
            
            boolean isMultiFiles = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_is_multi_files"), jrm_isMultiFilesType);                           
            HtmlParameter oHtmlParam = new HtmlParameter();

            
            /* standard properties for all html mailing  */
            	oHtmlParam.setNLSProperties(htmlNavNLS);
            oHtmlParam.setIsExportToMultiFiles(isMultiFiles);
            
            boolean jrm_embeddedCSS = false;
            if (props.containsKey("jrs.embedded_css#pref"))
                jrm_embeddedCSS = CSUtil.getBoolean((String)props.get("jrs.embedded_css#pref"));
            else
                jrm_embeddedCSS = CSUtil.getBoolean((String)props.get("jrs.embedded_css"),false); 
            boolean isEmbeddedCSS = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_embedded_css"),jrm_embeddedCSS);
            oHtmlParam.setEmbededCSS(isEmbeddedCSS);
            
            boolean jrm_isChartButtet = false;
            if (props.containsKey("jrs.is_applet_chart#pref"))
                jrm_isChartButtet = CSUtil.getBoolean((String)props.get("jrs.is_applet_chart#pref"));
            else
                jrm_isChartButtet = CSUtil.getBoolean((String)props.get("jrs.is_applet_chart"),false);
            boolean isChartButtet = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_is_chart_applet"),jrm_isChartButtet);
            oHtmlParam.setIsExportAppletChart(isChartButtet);
            
            boolean jrm_hasHyperlink = false;
            if(props.containsKey("jrs.has_hyperlink#pref"))
            	jrm_hasHyperlink = CSUtil.getBoolean((String)props.get("jrs.has_hyperlink#pref"));
            else            	
                jrm_hasHyperlink = CSUtil.getBoolean((String)props.get("jrs.has_hyperlink"),false);
            boolean hasHyperlink = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_has_hyperlink"),jrm_hasHyperlink);
            oHtmlParam.setHasHyperlink(hasHyperlink);  
            
            boolean jrm_hasPageNum = false;
            if (props.containsKey("jrs.has_page_number#pref"))
            	jrm_hasPageNum = CSUtil.getBoolean((String)props.get("jrs.has_page_number#pref"));
            else            	
                jrm_hasPageNum = CSUtil.getBoolean((String)props.get("jrs.has_page_number"),false);
            boolean hasPageNumber = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_has_page_number"),jrm_hasPageNum);
            oHtmlParam.setHasPageNumber(hasPageNumber);
     
            boolean jrm_drillDown = false;
            if (props.containsKey("jrs.drilldown#pref"))
            	jrm_drillDown = CSUtil.getBoolean((String)props.get("jrs.drilldown#pref"));
            else            	
                jrm_drillDown = CSUtil.getBoolean((String)props.get("jrs.drilldown"),false);
            boolean drillDown = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_drilldown"),jrm_drillDown);
            oHtmlParam.setIsIncludeDrillDownFile(drillDown);
            
            boolean jrm_Sec508MailOutput = false;
            if (props.containsKey("jrs.use_section508_output#pref"))
            	jrm_Sec508MailOutput = CSUtil.getBoolean((String)props.get("jrs.use_section508_output#pref"));
            else             	
                jrm_Sec508MailOutput = CSUtil.getBoolean((String)props.get("jrs.use_section508_output"),false);
            boolean sec508MailOutput = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_use_section508_output"),jrm_Sec508MailOutput);
            oHtmlParam.setIsSect508Html(sec508MailOutput);
            
            boolean jrm_useHtmlTable = false;
            if (props.containsKey("jrs.use_html_table#pref"))
            	jrm_useHtmlTable = CSUtil.getBoolean((String)props.get("jrs.use_html_table#pref"));
            else             	
                jrm_useHtmlTable = CSUtil.getBoolean((String)props.get("jrs.use_html_table"),false);            
            boolean useHtmlTable = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_use_html_table"),jrm_useHtmlTable);
            oHtmlParam.setUseHtmlTable(useHtmlTable);
            
            boolean jrm_useScope = false;
            if (props.containsKey("jrs.use_scope#pref"))
                jrm_useScope= CSUtil.getBoolean((String)props.get("jrs.use_scope#pref"));
            else             	
                jrm_useScope = CSUtil.getBoolean((String)props.get("jrs.use_scope"),false);            
            boolean useScope = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_use_scope"),jrm_useScope);
            oHtmlParam.setUseScope(useScope);
            
            boolean useTable = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_use_table"),false);
            oHtmlParam.setIsTableFormatHtml(useTable);
            
            boolean jrm_jrs_relative_font_size = false;
            if (props.containsKey("jrs.relative_font_size#pref"))
            	jrm_jrs_relative_font_size = CSUtil.getBoolean((String)props.get("jrs.relative_font_size#pref"));
            else
            	jrm_jrs_relative_font_size = CSUtil.getBoolean((String)props.get("jrs.relative_font_size"),false);            
            boolean mailHtml_absolute_fontsize = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_relative_font_size"),jrm_jrs_relative_font_size);
            // The "relative" flag is inverted, so relative=true gives absolute font size false.
            oHtmlParam.setIsAbsoluteFontSize( ! mailHtml_absolute_fontsize);
            
            
            boolean jrm_nomargin = false;
            if (props.containsKey("jrs.no_margin_html#pref"))
            	jrm_nomargin = CSUtil.getBoolean((String)props.get("jrs.no_margin_html#pref"));
            else
            	jrm_nomargin = CSUtil.getBoolean((String)props.get("jrs.no_margin_html"),false);                        
            // jrm_lastFlag takes the HTML no-margin preference. Later formats overwrite it (RST
            // zip, PDF sign, PDF access), and the last assignment that ran becomes the plain-text
            // mail's windows default. Example: HTML files plus signed PDF selected leaves the PDF
            // sign preference.
            jrm_lastFlag = jrm_nomargin;
            boolean mail_nomargin = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_no_margin_html"),jrm_nomargin);            
            oHtmlParam.setIsNoMargin(mail_nomargin);
            
            boolean mail_is_dhtml = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_is_dhtml"), false);
            oHtmlParam.setDhtml(mail_is_dhtml);
            
            // browser type
            int jrm_browser = 0;
            if (props.containsKey("jrs.web_browser#pref"))
            	jrm_browser = CSUtil.parseInt((String)props.get("jrs.web_browser#pref"));
            else
            	jrm_browser = CSUtil.parseInt((String)props.get("jrs.web_browser"),0);                        
            int iBrowser = CSUtil.parseInt((String)if_jrmail.get("jrs.mail_web_browser"),jrm_browser);
            oHtmlParam.setBrowserType(iBrowser);

            int jrm_overflow = 1; 
            if (props.containsKey("jrs.text_overflow#pref"))
            	jrm_overflow = CSUtil.parseInt((String)props.get("jrs.text_overflow#pref"));
            else
            	jrm_overflow = CSUtil.parseInt((String)props.get("jrs.text_overflow"),1);                        
            int iOverflow = CSUtil.parseInt(((String) if_jrmail.get("jrs.mail_text_overflow")),jrm_overflow);
            oHtmlParam.setOverflowType(iOverflow);
            
            int jrm_resolutionValue = -1;
            if (props.containsKey("jrs.html_resolution#pref"))
            	jrm_resolutionValue = CSUtil.parseInt((String)props.get("jrs.html_resolution#pref"));
            else
            	jrm_resolutionValue = CSUtil.parseInt((String)props.get("jrs.html_resolution"),-1);                        
            int resolutionValue = CSUtil.parseInt((String) if_jrmail.get("jrs.mail_html_resolution"),jrm_resolutionValue);
            oHtmlParam.setResolution(resolutionValue);
            

            int jrm_format_chart = -1;
            if (props.containsKey("jrs.format_chart#pref"))
            	jrm_format_chart = CSUtil.parseInt((String)props.get("jrs.format_chart#pref"));
            else
            	jrm_format_chart = CSUtil.parseInt((String)props.get("jrs.format_chart"),-1);                        
            int format_chart = CSUtil.parseInt((String)if_jrmail.get("jrs.mail_format_chart"),jrm_format_chart);
            oHtmlParam.setExportImageType(format_chart);
            
            // The template is stored both with the parameter and as the file-name format.
            // setMailFileNames later expands it into a real file name.
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_html_file");     
            mailInfo.setHtmlParameter(2, jrm_mailForamt, oHtmlParam);
            
            mailInfo.setMailFileNameFmt( 2, jrm_mailForamt);
        	mailInfo.setPrecise( 2, getPrecision( 1, if_jrmail.getProperty("jrs.mail_html_precision")));
        	
            tempForMail += "   \r\nhtmlMail=true"
                + " multiFiles=" + isMultiFiles
                + " isChartApplet=" + isChartButtet
                + " hasHyperlink=" + hasHyperlink
                + " hasPageNumber=" + hasPageNumber
                + " drillDownHtml=" + drillDown
                + " useTable=" + useTable
                + " fontSize=" + mailHtml_absolute_fontsize
                + " noMarginHtml=" + mail_nomargin   
                + " isDhtml="+ mail_is_dhtml
                + " iBrowser=" + iBrowser
                + " iOverflow=" + iOverflow
                + " resolutionValue=" + resolutionValue;
        }
        
//      RST
        isToMailRst = CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_rst"), false );
        // RST attachments use index 4 and mark that format explicitly. The zip preference also
        // becomes jrm_lastFlag.
        if (isToMailRst) {
            noFormatSelected = false;
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_rst_file");

            //RST
            mailInfo.setRSTFileName(jrm_mailForamt);

            mailInfo.setMailFileNameFmt(4, jrm_mailForamt);
            mailInfo.setMailFormat(4,true);
            mailInfo.setPrecise( 4, getPrecision( 0, if_jrmail.getProperty("jrs.mail_rst_precision")));
            
            
            boolean jrm_is_zip = false;
            if (props.containsKey("jrs.zip_result#pref"))
            	jrm_is_zip = CSUtil.getBoolean((String)props.get("jrs.zip_result#pref"));
            else
            	jrm_is_zip = CSUtil.getBoolean((String)props.get("jrs.zip_result"),false);                        
            jrm_lastFlag = jrm_is_zip;
            boolean mail_is_zip = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_zip_result"),jrm_is_zip); 
            
            mailInfo.setRstAsCompressed(mail_is_zip);
            tempForMail += "   \r\nRst=true zipResult=" + mail_is_zip;
        }
        
        // PDF attachment settings. Every name below is a local, including encryptPdf, signPdf and
        // the passwords, so mail settings never change the version PDF fields.
        isToMailPdf = CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_pdf"), false );
       
        //PDF
        if ( isToMailPdf ) {
            noFormatSelected = false;
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_pdf_file");
            
            boolean jrm_nomargin_pdf = false;
            if (props.containsKey("jrs.no_margin_pdf#pref"))
            	jrm_nomargin_pdf = CSUtil.getBoolean((String)props.get("jrs.no_margin_pdf#pref"));
            else
            	jrm_nomargin_pdf = CSUtil.getBoolean((String)props.get("jrs.no_margin_pdf"),false);                        
            boolean mail_nomargin_pdf = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_no_margin_pdf"),jrm_nomargin_pdf);
            
            int jrm_compressRatio = 20;
            if (props.containsKey("jrs.compress_image_pdf#pref"))
            	jrm_compressRatio = CSUtil.parseInt((String)props.get("jrs.compress_image_pdf#pref"));
            else
            	jrm_compressRatio = CSUtil.parseInt((String)props.get("jrs.compress_image_pdf"),20);                        
            int iCompressRatio = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_compress_image_pdf"),jrm_compressRatio);

            // Transparency comes only from the mail key, default false.
            boolean mail_transparent     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_gif_transparent_pdf"), false );

            
            boolean jrm_printmode = false;
            if (props.containsKey("jrs.print_mode_pdf#pref"))
            	jrm_printmode = CSUtil.getBoolean((String)props.get("jrs.print_mode_pdf#pref"));
            else
            	jrm_printmode = CSUtil.getBoolean((String)props.get("jrs.print_mode_pdf"),false);                        
            boolean mail_printmode     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_print_mode_pdf"), jrm_printmode);
                        
            boolean jrm_toc = false;
            if (props.containsKey("jrs.toc_pdf#pref"))
            	jrm_toc = CSUtil.getBoolean((String)props.get("jrs.toc_pdf#pref"));
            else
            	jrm_toc = CSUtil.getBoolean((String)props.get("jrs.toc_pdf"),false);                        
            boolean mail_toc     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_toc_pdf"), jrm_toc );
            
            boolean jrm_drill = false;
            if (props.containsKey("jrs.drilldown_pdf#pref"))
            	jrm_drill = CSUtil.getBoolean((String)props.get("jrs.drilldown_pdf#pref"));
            else
            	jrm_drill = CSUtil.getBoolean((String)props.get("jrs.drilldown_pdf"),false);                        
            boolean mail_drill     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_drilldown_pdf"), jrm_drill );
            
            String pdfPassword = (String)if_jrmail.get("jrs.mail_pdf_pwd");            
           
            PDFParameter pdfParam = new PDFParameter();
            
            //default
            pdfParam.setNoMargin(mail_nomargin_pdf);
            pdfParam.setImageCompressRatio(iCompressRatio);
            pdfParam.setToc(mail_toc);
            pdfParam.setDrill(mail_drill);
            pdfParam.setIsSimPrintMode(mail_printmode);
            pdfParam.setTransparent(mail_transparent);
            
            //Encryption            
            boolean jrm_encryptPdf = false;
            if (props.containsKey("jrs.pdf_encrypt#pref"))
            	jrm_encryptPdf = CSUtil.getBoolean((String)props.get("jrs.pdf_encrypt#pref"));
            else
            	jrm_encryptPdf = CSUtil.getBoolean((String)props.get("jrs.pdf_encrypt"),false);                        
            boolean encryptPdf = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_pdf_encrypt"),jrm_encryptPdf);
            
            boolean jrm_signPdf = false;
            if (props.containsKey("jrs.pdf_sign#pref"))
            	jrm_signPdf = CSUtil.getBoolean((String)props.get("jrs.pdf_sign#pref"));
            else
            	jrm_signPdf = CSUtil.getBoolean((String)props.get("jrs.pdf_sign"),false);                        
            // The sign preference overwrites jrm_lastFlag even when signing ends up off for this
            // mail.
            jrm_lastFlag = jrm_signPdf;
            boolean signPdf = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_pdf_sign"),jrm_signPdf);
            boolean strength128BitsV = false;
            int iPdfCompatibilityType = 0;
            
            if( encryptPdf) {            
                
                iPdfCompatibilityType = 1;// default
                if (props.containsKey("jrs.pdf_compatibitly#pref"))
                    iPdfCompatibilityType = CSUtil.parseInt((String)props.get("jrs.pdf_compatibitly#pref"));
                else
                    iPdfCompatibilityType = CSUtil.parseInt((String)props.get("jrs.pdf_compatibitly"),1);
                iPdfCompatibilityType =  CSUtil.parseInt((String)if_jrmail.get("jrs.mail_pdf_compatibitly"),iPdfCompatibilityType);
                
                // Same rule as the version path: any compatibility value except 0 means 128-bit.
                strength128BitsV = (iPdfCompatibilityType == 0) ? false : true;
                
                //user password
                String pdfUserPasd = null;
                if (props.containsKey("jrs.password_pdf#pref"))
                    pdfUserPasd = (String)props.get("jrs.password_pdf#pref");
                else
                    pdfUserPasd = (String)props.get("jrs.password_pdf");
                // The mail password key wins even if empty; otherwise a non-empty preference
                // password is used.
                String userPasswordV = (String)if_jrmail.get("jrs.mail_pdf_pwd");
                if(userPasswordV==null && pdfUserPasd!= null && !pdfUserPasd.equals(""))
                    userPasswordV = pdfUserPasd;
        
                //permission password
                String owerPass = null;   
                if (props.containsKey("jrs.pdf_permis_pasw#pref"))
                    owerPass = (String)props.get("jrs.pdf_permis_pasw#pref");
                else
                    owerPass = (String)props.get("jrs.pdf_permis_pasw");           
                String ownerPasswordV = (String)if_jrmail.get("jrs.mail_pdf_permis_pasw");
                if(ownerPasswordV==null && owerPass!=null && !owerPass.equals(""))
                    ownerPasswordV = owerPass;
            
                          
                //permission
                int permit = 0;
                if (props.containsKey("jrs.pdf_printallow#pref"))
                    permit = CSUtil.parseInt((String)props.get("jrs.pdf_printallow#pref"));
                else
                    permit = CSUtil.parseInt((String)props.get("jrs.pdf_printallow"),0);
                int printAllow = CSUtil.parseInt((String)if_jrmail.get("jrs.mail_pdf_printAllow"),permit);
                
                if (props.containsKey("jrs.pdf_changallow#pref"))
                    permit = CSUtil.parseInt((String)props.get("jrs.pdf_changallow#pref"));
                else
                    permit = CSUtil.parseInt((String)props.get("jrs.pdf_changallow"),0);
                int changeAllow = CSUtil.parseInt((String)if_jrmail.get("jrs.mail_pdf_changAllow"),permit);
                
                boolean isCopy = false;
                if (props.containsKey("jrs.pdf_check_enablecopy#pref"))
                    isCopy = CSUtil.getBoolean((String)props.get("jrs.pdf_check_enablecopy#pref"));
                else
                    isCopy = CSUtil.getBoolean((String)props.get("jrs.pdf_check_enablecopy"),false);            
                boolean enableCopy = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_pdf_check_enablecopy"),isCopy);
                
                boolean isAccess = false;
                if (props.containsKey("jrs.pdf_check_enableaccess#pref"))
                    isAccess = CSUtil.getBoolean((String)props.get("jrs.pdf_check_enableaccess#pref"));
                else
                    isAccess = CSUtil.getBoolean((String)props.get("jrs.pdf_check_enableaccess"),false);            
                // The accessibility preference becomes jrm_lastFlag, but only when encryption is
                // on, because this line sits inside the encrypt block.
                jrm_lastFlag = isAccess;
                boolean enableAccess = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_pdf_check_enableaccess"),isAccess);
                
                int copyAllow = 0;
                int accessAllow = 0;
                if(enableCopy)
                    copyAllow = 1;
                if(enableAccess)
                    accessAllow = 1;
    
                // Copy and access are passed as 0/1 integers, as in getPdfParameterV.
                int parmission = counPermission(strength128BitsV,printAllow,changeAllow,copyAllow,accessAllow);
                pdfParam.setEncryption(strength128BitsV,userPasswordV,ownerPasswordV,parmission);
            }
            
            if(signPdf){
                //digital sign method
                int signMethodTmp = 0;
                if (props.containsKey("jrs.pdf_sign_method#pref"))
                    signMethodTmp = CSUtil.parseInt((String)props.get("jrs.pdf_sign_method#pref"));
                else
                    signMethodTmp = CSUtil.parseInt((String)props.get("jrs.pdf_sign_method"),0);
                signMethodTmp  = CSUtil.parseInt((String)if_jrmail.get("jrs.mail_pdf_sign_method"),signMethodTmp);

                //digital local certification
                String digitalPdf = null;
                if (props.containsKey("jrs.pdf_digital_path#pref"))
                    digitalPdf = (String)props.get("jrs.pdf_digital_path#pref");
                else
                    digitalPdf = (String)props.get("jrs.pdf_digital_path");         
                String digitalPath    = (String)if_jrmail.get("jrs.mail_pdf_digital_path");           
                if(digitalPath==null && digitalPdf!=null && !digitalPdf.equals(""))
                    digitalPath = digitalPdf;
                
                //digital remote user and password
                String signUserPass = null;
                if (props.containsKey("jrs.pdf_user_pasw#pref"))
                    signUserPass = (String)props.get("jrs.pdf_user_pasw#pref");
                else
                    signUserPass = (String)props.get("jrs.pdf_user_pasw");         
                String signUserPassword = (String)if_jrmail.get("jrs.mail_pdf_user_pasw");          
                if(signUserPassword == null && signUserPass!= null && !signUserPass.equals(""))
                    signUserPassword = signUserPass;
                
                
                String sigReson = null;
                if (props.containsKey("jrs.pdf_document_reson#pref"))
                    sigReson = (String)props.get("jrs.pdf_document_reson#pref");
                else
                    sigReson = (String)props.get("jrs.pdf_document_reson");         
                String signingReason = (String)if_jrmail.get("jrs.mail_pdf_document_reson");            
                if(signingReason == null && sigReson!= null && !sigReson.equals(""))
                    signingReason = sigReson;
                
                String sigLoca = null;
                if (props.containsKey("jrs.pdf_location#pref"))
                    sigLoca = (String)props.get("jrs.pdf_location#pref");
                else
                    sigLoca = (String)props.get("jrs.pdf_location");         
                String signingLocation = (String)if_jrmail.get("jrs.mail_pdf_location");            
                if(signingLocation == null && sigLoca!= null && !sigLoca.equals(""))
                    signingLocation = sigLoca;
                
                String sigCont = null;
                if (props.containsKey("jrs.pdf_contact_inf#pref"))
                    sigCont = (String)props.get("jrs.pdf_contact_inf#pref");
                else
                    sigCont = (String)props.get("jrs.pdf_contact_inf");         
                String signingContact    = (String)if_jrmail.get("jrs.mail_pdf_contact_inf");           
                if (signingContact == null && sigCont!= null && !sigCont.equals(""))
                    signingContact = sigCont;
                
                
                
                // Reads the certificate file into memory the same way getPdfParameterV does. A
                // missing file or a read error is logged, and the signature is set with whatever
                // bytes were read, or null.
                FileInputStream fis = null;
                try{
                    if (digitalPath != null)
                    {
                        File f = new File(digitalPath);
                        fis = new FileInputStream(f);
                    }
                }catch(FileNotFoundException fe){
                    ServiceLogger.logError(fe);
                }
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                byte[] tmp=null;
                
                try {
                    n = fis.read(buf);
                    while(n >= 0) {
                        baos.write(buf,0,n);
                        n = fis.read(buf);
                    }
                    fis.close();
                    tmp = baos.toByteArray();
                    baos.close();
                } catch( Exception e ) {
                    ServiceLogger.logError(e);
                }            
                
                pdfParam.setDigitalSignature(signMethodTmp,tmp,signUserPassword);
                pdfParam.setSigningReason(signingReason);
                pdfParam.setSigningLocation(signingLocation);
                pdfParam.setSigningContact(signingContact);
            }
            
            // Stored under index 3 with the PDF parameters; the template doubles as the file-name
            // format.
            mailInfo.setPDFParameters(jrm_mailForamt, pdfParam);            
            
            
            mailInfo.setMailFileNameFmt(3, jrm_mailForamt);
        	mailInfo.setPrecise( 3, getPrecision( 2, if_jrmail.getProperty("jrs.mail_pdf_precision")));

            tempForMail += "   \r\nPdf=true "
                + " noMargeinPdf=" + mail_nomargin_pdf
                + " compressImagePdf=" + iCompressRatio
                + " transparentImage=" + mail_transparent
                + " printModePdf=" + mail_printmode
                + " isTocPdf=" + mail_toc
                + " isDrilldownPdf=" + mail_drill;
                
        } 
      

        // Plain Text
        if (CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_textmail"), false )) {
        	// Plain text mail body reads only mail keys, with no preference fallback, except its
        	// windows flag, which defaults to jrm_lastFlag. It is stored under index 11 with a
        	// null file name, and setMailFileNames never renames it.
        	noFormatSelected = false;
        	isToMailText = true;
		    TextParameter oTextParam = new TextParameter();
			
		    int char_width1 = CSUtil.parseInt( (String) if_jrmail.get("jrs.plaintext_mail_char_width"), -1);
		    oTextParam.setUDCHWidth(char_width1);
			
			int char_height1 = CSUtil.parseInt( (String) if_jrmail.get("jrs.plaintext_mail_char_height"), -1);
			oTextParam.setUDCHHeight(char_height1);
			
			boolean text_compress1 = CSUtil.getBoolean( (String) if_jrmail.get("jrs.plaintext_mail_txt_compress"), false );
			oTextParam.setCompress(text_compress1);
			
	        boolean hasHeadFoot1 = CSUtil.getBoolean( (String) if_jrmail.get("jrs.plaintext_mail_hasheadfoot"), false );
	        oTextParam.setHasHeadFoot(hasHeadFoot1);
	        
	        boolean is_forwindows1 = CSUtil.getBoolean( (String) if_jrmail.get("jrs.plaintext_mail_txt_windows"), jrm_lastFlag );
	        oTextParam.setForWinExport(is_forwindows1);
	        
	        tempForMail += "   \r\nplainText=true" + " plainTxtHeadFoot=" + hasHeadFoot1
                    + " plainTxtCompress=" + text_compress1
                    + "plainTxtForWindows=" + is_forwindows1;

            
            mailInfo.setTextParameter( 11, null, oTextParam);  
            
            //precise
        	mailInfo.setPrecise( 11, getPrecision( 3, if_jrmail.getProperty("jrs.mail_text_precision")));
		}
        
        //TEXT
        if (CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_txt"), false )) {
            // Text file attachments use index 1. Whether normal or delimited, they set
            // isToMailText. isToMailNormalText records which kind, for getOnlyExportToCSV.
            noFormatSelected = false;
            
            isToMailText = true;
		    TextParameter oTextParam = new TextParameter();
            
            boolean jrm_windows_type = false;
            if (props.containsKey("jrs.txt_windows#pref"))
            	jrm_windows_type = CSUtil.getBoolean((String)props.get("jrs.txt_windows#pref"));
            else
            	jrm_windows_type = CSUtil.getBoolean((String)props.get("jrs.txt_windows"),false);                        
            boolean windows_type_mail     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_txt_windows"), jrm_windows_type );
            oTextParam.setForWinExport(windows_type_mail);
            
            
            boolean jrm_normaltxt_type = false;
            if (props.containsKey("jrs.is_norm_txt#pref"))
            	jrm_normaltxt_type = CSUtil.getBoolean((String)props.get("jrs.is_norm_txt#pref"));
            else
            	jrm_normaltxt_type = CSUtil.getBoolean((String)props.get("jrs.is_norm_txt"),true);                        
            
            boolean normaltxt_type_mail  = CSUtil.getBoolean((String) if_jrmail.get("jrs.mail_is_normal_text"),jrm_normaltxt_type);
            
            boolean jrm_compress = false;
            if (props.containsKey("jrs.txt_compress#pref"))
            	jrm_compress = CSUtil.getBoolean((String)props.get("jrs.txt_compress#pref"));
            else
            	jrm_compress = CSUtil.getBoolean((String)props.get("jrs.txt_compress"),false);                        
            
            boolean compress_type_mail     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_txt_compress"), jrm_compress );	     
            oTextParam.setCompress(compress_type_mail);  
            
            boolean jrm_hasHeadFoot = false;
            if (props.containsKey("jrs.hasHeadFoot#pref"))
            	jrm_hasHeadFoot = CSUtil.getBoolean((String)props.get("jrs.hasHeadFoot#pref"));
            else
            	jrm_hasHeadFoot = CSUtil.getBoolean((String)props.get("jrs.hasHeadFoot"),false);                        
            
            boolean hasHeadFoot = CSUtil.getBoolean((String)if_jrmail.get("jrs.mail_hasheadfoot"),jrm_hasHeadFoot);
            oTextParam.setHasHeadFoot(hasHeadFoot); 
            
            oTextParam.setNormalTextFile(normaltxt_type_mail);
            this.isToMailNormalText = normaltxt_type_mail;

            // Normal text takes character cell sizes and a resolution. Delimited text takes
            // repeat, quote and delimiter settings instead.
            if( normaltxt_type_mail ) {
                
                int jrm_char_width = -1;
                if (props.containsKey("jrs.udchar_width#pref"))
                	jrm_char_width = CSUtil.parseInt((String)props.get("jrs.udchar_width#pref"));
                else
                	jrm_char_width = CSUtil.parseInt((String)props.get("jrs.udchar_width"),-1);                        
                
                int for_widthValue = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_char_width"),jrm_char_width);
                oTextParam.setUDCHWidth(for_widthValue);
                
                int jrm_char_height = -1;
                if (props.containsKey("jrs.udchar_height#pref"))
                	jrm_char_height = CSUtil.parseInt((String)props.get("jrs.udchar_height#pref"));
                else
                	jrm_char_height = CSUtil.parseInt((String)props.get("jrs.udchar_height"),-1);                        
                
                int for_heightValue = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_char_height"),jrm_char_height);
                oTextParam.setUDCHHeight(for_heightValue);
                
                int resolutionValue = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_resolution"), -1 );
                oTextParam.setResolution(resolutionValue);
                
                tempForMail += "   \r\nplaintTxt=true"
                    + " txtCompress=" + compress_type_mail
                    + " charWidth=" + for_widthValue
                    + " charHeight=" + for_heightValue
                    + " resolution=" + resolutionValue;             
            } else {
                
                boolean jrm_text_repeat = false;
                if (props.containsKey("jrs.is_repeat#pref"))
                	jrm_text_repeat = CSUtil.getBoolean((String)props.get("jrs.is_repeat#pref"));
                else
                	jrm_text_repeat = CSUtil.getBoolean((String)props.get("jrs.is_repeat"),false);                        
                
                boolean text_repeat     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_repeat"), jrm_text_repeat );	            
                oTextParam.setRepeat(text_repeat);
                
                boolean jrm_is_quotemark = false;
                if (props.containsKey("jrs.is_quotemark#pref"))
                	jrm_is_quotemark = CSUtil.getBoolean((String)props.get("jrs.is_quotemark#pref"));
                else
                	jrm_is_quotemark = CSUtil.getBoolean((String)props.get("jrs.is_quotemark"),false);                        
                
                boolean is_quotemark     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_is_quotemark"), jrm_is_quotemark );
                
                oTextParam.setUseQuoteMark(is_quotemark);
                
                // The delimiter starts as a space. CSV gives ",", tab gives a tab character, and
                // custom uses the first character of its string, with "blank" meaning a space.
                // Example: custom "|;" gives '|'. With no delimiter at all, setDelimiter is never
                // called and the parameter keeps its own default.
                char delimiter = ' ';
                boolean hasDelete = true;
                String delimiterVersion = null;
                String del = null;
                boolean is_tab = false;
                
                String delimiterAll2 = null;
                if (props.containsKey("jrs.is_text_delimiter#pref"))
                    delimiterAll2 = (String)props.get("jrs.is_text_delimiter#pref");
                else
                    delimiterAll2 = (String)props.get("jrs.is_text_delimiter");
                
                String jrm_text_delimiter = (String) if_jrmail.get("jrs.mail_text_is_delimiter");
                
                if (jrm_text_delimiter == null && delimiterAll2!=null && !delimiterAll2.equals(""))
                    jrm_text_delimiter = delimiterAll2;
                                
                if (jrm_text_delimiter != null)
                {
                    if (jrm_text_delimiter.equals("jrs.mail_is_csv")) {
                        del = ",";
                    } 
                    else if (jrm_text_delimiter.equals("jrs.mail_is_tab")) {
                        is_tab = true;
                        del = " ";
                    } 
                    else if (jrm_text_delimiter.equals("jrs.mail_delimiter")) {                
                        
                        String delimiterAll1 = null;
                        if (props.containsKey("jrs.delimiter#pref"))
                            delimiterAll1 = (String)props.get("jrs.delimiter#pref");
                        else
                            delimiterAll1 = (String)props.get("jrs.delimiter");
                        
                        delimiterVersion = (String) if_jrmail.get("jrs.mail_delimiter");
                        
                        if (delimiterVersion == null && delimiterAll1!=null && !delimiterAll1.equals(""))
                            delimiterVersion = delimiterAll1;
                        
                        del = delimiterVersion;
                    }
                }
                
                if(del != null && del.length()>0){
                    if("blank".equals(del))
                        del=" ";
                    delimiter = del.charAt(0);
                }else{
                    hasDelete = false;
                   
                }
                // Tab mode first sets del to a space only to pass the length check, then replaces
                // the character with the decoded "%09", a tab.
                if(is_tab){
                    delimiter = HttpUtil.decodeEsc("%09").charAt(0);
                }
                
                if ( hasDelete )
                    oTextParam.setDelimiter(delimiter); 
                
                tempForMail += "   \r\nText=true "
                    + " isNormalText=false"
                    + " repeat=" + text_repeat
                    + " quoteMark=" + is_quotemark
                    + " headFoot=" + hasHeadFoot
                    + " compressText=" + compress_type_mail
                    + " delimiter=" + delimiter
                    + " forWindows=" + windows_type_mail;
            }
        
            // Both the normal and the delimited variant store their parameter and template under
            // index 1.
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_text_file");
            mailInfo.setTextParameter( 1, jrm_mailForamt, oTextParam);  
            
            mailInfo.setMailFileNameFmt(1, jrm_mailForamt);
            
            //precise
        	mailInfo.setPrecise( 1, getPrecision( 3, if_jrmail.getProperty("jrs.mail_text_precision")));
        }
        
        
        // Excel
        isToMailExcel     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.to_mail_excel"), false );
        // Excel attachments use index 7. Options resolve like the version loader, including the
        // match-layout fallback when the mail layout key is absent.
        if (isToMailExcel)  {
            noFormatSelected = false;
            
            jrm_mailForamt     = (String) if_jrmail.get("jrs.mail_excel_file");            
            
            int jrm_is_wordwrap = 0;
            if (props.containsKey("jrs.is_wordwrap#pref"))
            	jrm_is_wordwrap = CSUtil.parseInt((String)props.get("jrs.is_wordwrap#pref"));
            else
            	jrm_is_wordwrap = CSUtil.parseInt((String)props.get("jrs.is_wordwrap"),0);                        
                      
            int is_wordwrap     = CSUtil.parseInt( (String) if_jrmail.get("jrs.mail_excel_wordwrap"), jrm_is_wordwrap );
            
            boolean jrm_excel2000 = false;
            if (props.containsKey("jrs.excel2000#pref"))
            	jrm_excel2000 = CSUtil.getBoolean((String)props.get("jrs.excel2000#pref"));
            else
            	jrm_excel2000 = CSUtil.getBoolean((String)props.get("jrs.excel2000"),false);                        
                        
            boolean excel2000     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_excel2000"), jrm_excel2000 );
            
            boolean jrm_hasShapes = false;
            if (props.containsKey("jrs.has_shapes#pref"))
            	jrm_hasShapes = CSUtil.getBoolean((String)props.get("jrs.has_shapes#pref"));
            else
            	jrm_hasShapes = CSUtil.getBoolean((String)props.get("jrs.has_shapes"),false);                        
            
            boolean hasShapes     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_has_shapes"), jrm_hasShapes );
            
            boolean jrm_excelLayout = false;
            if (props.containsKey("jrs.excel_layout#pref"))
            	jrm_excelLayout = CSUtil.getBoolean((String)props.get("jrs.excel_layout#pref"));
            else
            	jrm_excelLayout = CSUtil.getBoolean((String)props.get("jrs.excel_layout"),false);                        
            
            boolean excelLayout     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_excel_layout"), jrm_excelLayout );
            // fall back to the older match-layout key
            boolean isLayoutFidelity = CSUtil.getBoolean(if_jrmail.getProperty("jrs.mail_match_layout"),false);
            if(!if_jrmail.containsKey("jrs.mail_excel_layout")) {
                if(if_jrmail.containsKey("jrs.mail_match_layout")) {
                    excelLayout = isLayoutFidelity;
                }
            }
            
            boolean jrm_excelAdvanced = false;
           if (props.containsKey("jrs.excel_advanced#pref"))
            	jrm_excelAdvanced = CSUtil.getBoolean((String)props.get("jrs.excel_advanced#pref"));
            else
            	jrm_excelAdvanced = CSUtil.getBoolean((String)props.get("jrs.excel_advanced"),false);                        
            
            boolean excelAdvanced     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_excel_advanced"), jrm_excelAdvanced );
            
            String jrm_printHeader = null;            
            if (props.containsKey("jrs.print_header#pref"))
                jrm_printHeader = (String)props.get("jrs.print_header#pref");
            else
                jrm_printHeader = (String)props.get("jrs.print_header");         
            String printHeader    = (String)if_jrmail.get("jrs.mail_print_header");           
            if(printHeader==null && jrm_printHeader!=null && !jrm_printHeader.equals(""))
                printHeader = jrm_printHeader;
            
            String jrm_printFooter = null;
            if (props.containsKey("jrs.print_footer#pref"))
                jrm_printFooter = (String)props.get("jrs.print_footer#pref");
            else
                jrm_printFooter = (String)props.get("jrs.print_footer");         
            String printFooter    = (String)if_jrmail.get("jrs.mail_print_footer");           
            if(printFooter==null && jrm_printFooter!=null && !jrm_printFooter.equals(""))
                printFooter = jrm_printFooter;
            
            boolean jrm_printgridLines = false;
            if (props.containsKey("jrs.print_gridlines#pref"))
            	jrm_printgridLines = CSUtil.getBoolean((String)props.get("jrs.print_gridlines#pref"));
            else
            	jrm_printgridLines = CSUtil.getBoolean((String)props.get("jrs.print_gridlines"),false);                        
            
            boolean printgridLines     = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_print_gridlines"), jrm_printgridLines );
            
            ExcelParameter parameter = new ExcelParameter( );
            parameter.setWordWrapType( is_wordwrap );
            parameter.setBiff8( excel2000 );
            // Shapes are passed as 1 or 0.
            parameter.setParam( hasShapes? 1: 0 );
            parameter.setNewExcelLayout( excelLayout );
            // Header, footer and gridlines are applied only in advanced mode; otherwise the
            // resolved strings are ignored.
            if( excelAdvanced ) {
            	// advanced,page header/footer, gridlines
            	parameter.setPrintPageHeaderAndFooter( printHeader, printFooter );
            	parameter.setPrintGridlinesAble( printgridLines );
            }
            
            mailInfo.setExcelParameter( jrm_mailForamt, parameter);  
            
            mailInfo.setMailFileNameFmt(7, jrm_mailForamt);
            
            //precise
        	mailInfo.setPrecise( 7, getPrecision( 4, if_jrmail.getProperty("jrs.mail_excel_precision")));
            
            tempForMail += "   \r\nExcel=true "
                + " wordWrap=" + is_wordwrap
                + " excel2000=" + excel2000;
            
        }
       
        //MAIL PS
        isToMailPs         = CSUtil.getBoolean(( (String) if_jrmail.get("jrs.to_mail_ps")), false );      
        // PostScript attachments use index 6 with a single no-margin option.
        if ( isToMailPs ) {
            noFormatSelected = false;
            PSParameter oPsParam = new PSParameter();

            boolean jrm_nomargin_ps = false;
            if (props.containsKey("jrs.no_margin_ps#pref"))
            	jrm_nomargin_ps = CSUtil.getBoolean((String)props.get("jrs.no_margin_ps#pref"));
            else
            	jrm_nomargin_ps = CSUtil.getBoolean((String)props.get("jrs.no_margin_ps"),false);                        
            
            boolean nomargin_ps    = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_no_margin_ps"), jrm_nomargin_ps );
            oPsParam.setNoMargin(nomargin_ps);
            
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_ps_file");            
            mailInfo.setPSParameter(jrm_mailForamt, oPsParam);

            mailInfo.setMailFileNameFmt(6, jrm_mailForamt);
            
            //precise
        	mailInfo.setPrecise( 6, getPrecision( 5, if_jrmail.getProperty("jrs.mail_ps_precision")));

            tempForMail += "   \r\nPostScript=true "  + " noMarginPs=" + nomargin_ps;

        }
        
        //MAIL Rtf
        isToMailRtf        = CSUtil.getBoolean(( (String) if_jrmail.get("jrs.to_mail_rtf")), false );       
        // RTF attachments use index 8. The "best editing" preference key is spelled
        // jrs.best_editing_rtp, while the mail key ends in _rtf.
        if ( isToMailRtf ) {                       
            noFormatSelected = false;
            jrm_mailForamt     = (String) if_jrmail.get("jrs.mail_rtf_file");
            
            boolean jrm_nomargin_rtf = false;
            if (props.containsKey("jrs.no_margin_rtf#pref"))
            	jrm_nomargin_rtf = CSUtil.getBoolean((String)props.get("jrs.no_margin_rtf#pref"));
            else
            	jrm_nomargin_rtf = CSUtil.getBoolean((String)props.get("jrs.no_margin_rtf"),false);                        
            
            boolean nomargin_rtf    = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_no_margin_rtf"), jrm_nomargin_rtf);   

            boolean jrm_best_editing = false;
            if (props.containsKey("jrs.best_editing_rtp#pref"))
            	jrm_best_editing = CSUtil.getBoolean((String)props.get("jrs.best_editing_rtp#pref"));
            else
            	jrm_best_editing = CSUtil.getBoolean((String)props.get("jrs.best_editing_rtp"),false);                        
            
            boolean best_editing    = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_best_editing_rtf"), jrm_best_editing );
            
            RtfParameter oRtfParam = new RtfParameter();
            oRtfParam.setNoMargin(nomargin_rtf);
            oRtfParam.setRtfFlow(best_editing);
            
            mailInfo.setRtfParameter(jrm_mailForamt, oRtfParam);  
            
            mailInfo.setMailFileNameFmt(8, jrm_mailForamt);
            
            //precise
        	mailInfo.setPrecise( 8, getPrecision( 6, if_jrmail.getProperty("jrs.mail_rtf_precision")));
            
            tempForMail += "   \r\nRtf=true " + " noMarginRtf=" + nomargin_rtf;
        }
        
        //MAIL Xml
        isToMailXml        = CSUtil.getBoolean(( (String) if_jrmail.get("jrs.to_mail_xml")), false );       
        // XML attachments use index 9, with an only-data flag and an optional schema file taken
        // from the mail key alone.
        if ( isToMailXml ) {               
            noFormatSelected = false;
            jrm_mailForamt     = (String) if_jrmail.get("jrs.mail_xml_file");            
            
            boolean jrm_onlydata_xml = false;
            if (props.containsKey("jrs.is_only_data#pref"))
            	jrm_onlydata_xml = CSUtil.getBoolean((String)props.get("jrs.is_only_data#pref"));
            else
            	jrm_onlydata_xml = CSUtil.getBoolean((String)props.get("jrs.is_only_data"),false);                        
            
            boolean onlydata_xml    = CSUtil.getBoolean( (String) if_jrmail.get("jrs.mail_is_only_data"), jrm_onlydata_xml );
            
            String xsdfile_xml = (String) if_jrmail.get("jrs.mail_xsdfile");           
            
            XmlParameter oXmlParam = new XmlParameter();
            oXmlParam.setOnlyData(onlydata_xml);
            oXmlParam.setSchemaFile(xsdfile_xml);
            
            mailInfo.setXmlParameter(jrm_mailForamt, oXmlParam);  
            
            mailInfo.setMailFileNameFmt(9, jrm_mailForamt);
            
            //precise
        	mailInfo.setPrecise( 9, getPrecision( 7, if_jrmail.getProperty("jrs.mail_xml_precision")));
            
            tempForMail += "   \r\nXml=true "
                + " onlyDataXml=" + onlydata_xml
                + " xsdFile=" + xsdfile_xml;
        }
        
        
        // When nothing was selected, only a configured default of 4 changes anything: it enables
        // index 4 (RST). Any other default leaves the formats untouched, and getMailFormats still
        // shows the default's label.
        if (noFormatSelected) {
        	int defaultFormat = mailconfig.DefaultFormat;
        	switch (defaultFormat) {
			case 4:
				mailInfo.setMailFormat(4,true);
				break;	
			default:
				break;
			}
        }
 

        
        // A non-empty archive name replaces the file name set in the constructor and becomes the
        // archive template that setMailFileNames expands.
        if ((if_jrmail.getProperty("jrs.mail_archive_file") != null) && (if_jrmail.getProperty("jrs.mail_archive_file").length() > 0)) {       	
            jrm_mailForamt = (String) if_jrmail.get("jrs.mail_archive_file");
            if(jrm_mailForamt != null){
                mailInfo.setFilename(jrm_mailForamt);
                mailInfo.setFilenameFmt(jrm_mailForamt);
            }
        }        
        return mailInfo;
    }
    
    /**
     * Expands a file-name template, then creates an empty file under that name in directory. It
     * returns the expanded name, not the full path. A null or blank template is returned unchanged
     * and no file is created. Example: directory "/tmp" and an expanded name "r.pdf" create
     * "/tmp/r.pdf", with a separator added only when the directory lacks one.
     */
    private String createOutputFile(String directory, String template, String suffix) throws IOException {
        String newValue = template;
        if ( (template != null) && (template.trim().length() > 0) ) {
            newValue = FileNameFromTemplate.getFileNameFromTemplate(directory, template, catName, rptName, suffix);
            StringBuffer buf = new StringBuffer();
            buf.append(directory);
            if ( (directory != null) && (!directory.endsWith(java.io.File.separator)) )
              buf.append(java.io.File.separator);
            buf.append(newValue);
            new File( buf.toString() ).createNewFile();
        }
        return newValue;
    }

    /**
     * For each enabled attachment format, expands its stored template into a file reserved in the
     * server temp directory. The parameter is reattached under the new name. Does nothing for a
     * null MailInformation. suffix is passed to every expansion, so one call per recipient set
     * keeps the names apart.
     */
    public void setMailFileNames(MailInformation mailInfo, String suffix) throws Exception {
    	if(mailInfo == null){
    		return;
    	}
    	String directory = this.getJRTaskManager().getResourceManager().getTempDir();
        String template = null;

        if( mailInfo.getMailFormat( 2 ) ) {
        	template = mailInfo.getMailFileNameFmt( 2 );
        	HtmlParameter paramter = mailInfo.getHtmlParameter( 2 );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setHtmlParameter( 2, fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 4 ) ) {
        	template = mailInfo.getMailFileNameFmt( 4 );
        	mailInfo.setRSTFileName( createOutputFile( directory, template, suffix ) );
        }
        
        if( mailInfo.getMailFormat( 3 ) ) {
        	template = mailInfo.getMailFileNameFmt( 3 );
        	PDFParameter paramter = mailInfo.getPDFParameters( );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setPDFParameters( fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 1 ) ) {
        	template = mailInfo.getMailFileNameFmt( 1 );
        	TextParameter paramter = mailInfo.getTextParameter( 1 );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setTextParameter( 1, fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 7 ) ) {
        	template = mailInfo.getMailFileNameFmt( 7 );
        	ExcelParameter paramter = mailInfo.getExcelParameter( );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setExcelParameter( fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 6 ) ) {
        	template = mailInfo.getMailFileNameFmt( 6 );
        	PSParameter paramter = mailInfo.getPSParameter( );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setPSParameter( fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 8 ) ) {
        	template = mailInfo.getMailFileNameFmt( 8 );
        	RtfParameter paramter = mailInfo.getRtfParameter( );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setRtfParameter( fileName, paramter );
        }
        
        if( mailInfo.getMailFormat( 9 ) ) {
        	template = mailInfo.getMailFileNameFmt( 9 );
        	XmlParameter paramter = mailInfo.getXmlParameter( );
        	String fileName = createOutputFile( directory, template, suffix );
        	mailInfo.setXmlParameter( fileName, paramter );
        }
        
        // The archive is reserved on disk with a .zip extension, but the name stored back has its
        // extension removed again.
        String archiveFileName = mailInfo.getFilenameFmt();
        if(archiveFileName != null) {
        	archiveFileName = CSUtil.includeExtName(archiveFileName, ".zip");
            archiveFileName = createOutputFile( directory, archiveFileName, suffix );
            archiveFileName = CSUtil.removeExtName( archiveFileName );
            mailInfo.setFilename( archiveFileName );
        }
    }

    /**
     * Sets both print flags, ifPrint and isToPrint, to the same value. Only when printing is on is
     * a print export item added, with its precision from jrs.printer_precision.
     */
    private void loadPrintSettings(Properties oTemp) {
    	ifPrint = CSUtil.getBoolean(( (String) oTemp.get("jrs.to_printer")), false );
        isToPrint = ifPrint;
        if(isToPrint){
            exportAdvisor.addExportItem(5, 10).setPrecision(getPrecision(10, oTemp.getProperty("jrs.printer_precision")));
        }
    }

    /**
     * FTP state. createSubTasks starts true; any FTP format other than delimited text clears it,
     * and getOnlyExportToCSV requires it. ftpAllSucceeded is only ever AND-ed with results.
     */
    boolean isToFtp = false;
    Hashtable ftpExporters = null;
    boolean createSubTasks = true;
    boolean ftpAllSucceeded = true;
    /**
     * For each exporter built from the properties, logs its description and adds one export item
     * per selected FTP format, keyed by the exporter. The precision keys are jrs.ftp*Pcs.
     */
    private void loadFtpSettings(Properties oTemp){
        isToFtp = CSUtil.getBoolean(oTemp.getProperty("jrs.to_FTP"),false);
        if(isToFtp){
            ftpExporters = FTPExporter.getFTPExporters(oTemp);
            if(ftpExporters.size()>0){
                Enumeration en = ftpExporters.keys();
                while(en.hasMoreElements()){
                    String key = (String)en.nextElement();
                    FTPExporter exporter = (FTPExporter)ftpExporters.get(key);
                    FTPFormatInfo info = exporter.getFmtInfo();
                    addProperties(exporter.toString());
                    if(info.isToFTPRst()){
                    	exportAdvisor.addExportItem(6, 0, key).setPrecision(getPrecision(0, oTemp.getProperty("jrs.ftpRstPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPHtml()){
                    	exportAdvisor.addExportItem(6, 1, key).setPrecision(getPrecision(1, oTemp.getProperty("jrs.ftpHtmPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPPdf()){
                    	exportAdvisor.addExportItem(6, 2, key).setPrecision(getPrecision(2, oTemp.getProperty("jrs.ftpPdfPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPExcel()){
                    	exportAdvisor.addExportItem(6, 4, key).setPrecision(getPrecision(4, oTemp.getProperty("jrs.ftpExlPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPText()){
                    	exportAdvisor.addExportItem(6, 3, key).setPrecision(getPrecision(3, oTemp.getProperty("jrs.ftpTxtPcs")));
                        // Text keeps createSubTasks only when it is not normal text. Example: FTP
                        // delimited text leaves it true, and FTP normal text sets it false.
                        createSubTasks &= !info.isNormalText();
                    }
                    if(info.isToFTPRtf()){
                    	exportAdvisor.addExportItem(6, 6, key).setPrecision(getPrecision(6, oTemp.getProperty("jrs.ftpRtfPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPXml()){
                    	exportAdvisor.addExportItem(6, 7, key).setPrecision(getPrecision(7, oTemp.getProperty("jrs.ftpXmlPcs")));
                        createSubTasks = false;
                    }
                    if(info.isToFTPPs()){
                    	exportAdvisor.addExportItem(6, 5, key).setPrecision(getPrecision(5, oTemp.getProperty("jrs.ftpPsPcs")));
                        createSubTasks = false;
                    }
                }
            }
        }
    }
    
    /**
     * A plain task appends the FTP label to the inherited description, with ", " only if something
     * precedes it. A bursting task replaces the whole description with its own label.
     */
    public void setPublishType(){
		if(!isBurstingTask){
	    	super.setPublishType();
	        if(isToFtp){
	            if(!publishType.equals("")){
	                publishType += ", ";
	            }
	            publishType += JSvrResource.getDebug(6600169);
	        }
		}else{
			publishType = JSvrResource.getDebug(6600230);
		}
    }
    
    /**
     * Builds the RST name from rptName. It turns the foreign separator into the platform one,
     * drops the extension and appends ".rst". Example on a '/' platform: "dir\\sales.cls" becomes
     * "dir/sales.rst" when getNameWithoutExt strips ".cls".
     */
    private String defaultRstFileName(){
        String name = rptName;
        if(File.separatorChar == '/')
            name = name.replace('\\', File.separatorChar);
        else
            name = name.replace('/', File.separatorChar);
            
        name = CSUtil.getNameWithoutExt(name);
        name += ".rst";
        return name;
    }
    
    //upload to ftp
    void exportToFtp() throws Exception{
        // Does nothing unless FTP is on. For each exporter it writes the RST file first when
        // selected, then uploads the exporter's staged files. Each step records a detail entry,
        // and every result is AND-ed into ftpAllSucceeded.
        if(!isToFtp)
            return;
        setStatus("Export to FTP");
        boolean succ = true;
        Enumeration en = ftpExporters.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            FTPExporter exporter = (FTPExporter) ftpExporters.get(key);
            FTPFormatInfo info = exporter.getFmtInfo();
            String host = exporter.getConnInfo(0).getHost()+ ":" +exporter.getConnInfo(0).getPort();
     
            if(info.isToFTPRst()){
                String  localPath = exporter.getLocalPath();
                // A unique staging path is created on first use. The trailing separator lets the
                // RST file name be appended directly.
                if (localPath == null) {
                  localPath = FTPUtils.getUniquePath();
                  if (!localPath.endsWith(File.separator)) localPath += File.separator;
                  exporter.setLocalPath(localPath);
                }
                String rstFileName = info.getRstFileName();
                if(rstFileName == null || rstFileName.length() == 0){
                    rstFileName = defaultRstFileName();
                }
                // The RST export uses the same local path that the upload reads from, so the file
                // is uploaded in the same pass.
                succ = exportToRst(localPath,rstFileName,info.isZipRst());
                ftpAllSucceeded &= succ;
                addDetailInfos(rptName, "jrs.to_FTP", "FTP(" + host + "): " + JSvrResource.getMessage("MAILFORMAT_RSTFILE"),
                		succ ? 1 : 0, "", true);                
            }
            // An upload exception counts as failure, and the finally block always records the
            // outcome for this host.
            try{
                succ = FTPUtils.uploadFiles(exporter);
            }catch(Exception e){
                succ = false;                              
                ServiceLogger.logError(e);
                appendError(SchdTools.getStackTraceString(e));
            }finally{
            	String temp = succ ? "Successfully uploaded all files" : "Failed to upload some files";
                addDetailInfos(rptName, "jrs.to_FTP", "FTP(" + host + "): Upload files",
                		succ ? 1 : 0,temp, true);
                ftpAllSucceeded &= succ;
            }
        }
    }

    /**
     * Adds, for every FTP exporter with RST selected, the staged RST path and its zip flag. The
     * two lists grow together, so equal indexes belong together. Path and name are derived exactly
     * as exportToFtp does, so both refer to the same file.
     */
    protected void addRstFilename(List resultFiles, List zipFlags){        	
    	if (!isToFtp){
            return;
        }        	
        
        Enumeration en = ftpExporters.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            FTPExporter exporter = (FTPExporter) ftpExporters.get(key);
            FTPFormatInfo info = exporter.getFmtInfo();
            
           if(info.isToFTPRst()){
                String  localPath = exporter.getLocalPath();
                if (localPath == null) {
                  localPath = FTPUtils.getUniquePath();
                  if (!localPath.endsWith(File.separator)) 
                      localPath += File.separator;
                  exporter.setLocalPath(localPath);
                }
                String rstFileName = info.getRstFileName();
                if(rstFileName == null || rstFileName.length() == 0){
                    rstFileName = defaultRstFileName();
                }
                
                resultFiles.add(localPath+rstFileName);
                zipFlags.add(new Boolean(info.isZipRst()));               
            }
        }       
    }

    /**
     * Sets isToVersion and returns at once when it is false. Otherwise it reads each version
     * format's flag, loads its options and adds an export item; the item's second argument equals
     * the format number given to getPrecision. If no format is enabled, isToVersion is cleared
     * again.
     */
    protected void initToVersion(Properties oTemp) throws Exception{
        boolean toVersion = CSUtil.getBoolean(((String) oTemp.get("jrs.to_version")), false);   
        isToVersion = toVersion;
        if (!toVersion) return;
        
        super.initToVersion(oTemp);
        
        /**
         * rst version
         */
        boolean notSubTask = (!super.getIsSubBurstingTask());
        // RST and RSD version output are not read for sub-bursting tasks; only the parent handles
        // them.
        if (notSubTask)
        {
            isToVersionRst = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_rst"), false);        
            if ( isToVersionRst )
            {
                boolean version_is_zip = false;
                if (oTemp.containsKey("jrs.zip_result#pref"))
                    version_is_zip = CSUtil.getBoolean((String)oTemp.get("jrs.zip_result#pref"));
                else
                    version_is_zip = CSUtil.getBoolean((String)oTemp.get("jrs.zip_result"),false);            
                zipResultV = CSUtil.getBoolean( (String)oTemp.get("jrs.version_zip_result"),version_is_zip);
                addProperties(" ToVersionRst=true zipResult=" + zipResultV);
                
                exportAdvisor.addExportItem(3, 0).setPrecision(getPrecision(0, oTemp.getProperty("jrs.rst_precision")));
            }
            isToVersionRsd = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_rsd"), false);
            if (isToVersionRsd) {
                rsdZipResultV = CSUtil.getBoolean((String)oTemp.get("jrs.version_rsd_zip_result"),false);
                addProperties(" ToVersionRsd=true rsdZipResult=" + rsdZipResultV);
                exportAdvisor.addExportItem(3, 8).setPrecision(getPrecision(8, oTemp.getProperty("jrs.rsd_precision")));
            }
        }
        
        /**
         * html version
         */
        isToVersionHtml = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_html"), false);
        if ( isToVersionHtml )
        {
            // The export item is added after the settings are loaded; the precision comes from
            // jrs.version_html_precision.
            loadHtmlVersionSettings(oTemp);
            exportAdvisor.addExportItem(3, 1).setPrecision(getPrecision(1, oTemp.getProperty("jrs.version_html_precision")));
        }

        /**
         * XML version
         */
        isToVersionXml = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_xml"), false);
        if ( isToVersionXml )
        {
            boolean isv_isOnlyData = false;
            if (oTemp.containsKey("jrs.is_only_data#pref"))
                isv_isOnlyData = CSUtil.getBoolean((String)oTemp.get("jrs.is_only_data#pref"));
            else
                isv_isOnlyData = CSUtil.getBoolean((String)oTemp.get("jrs.is_only_data"),false);            
            isOnlyDataV    =  CSUtil.getBoolean( (String)oTemp.get("jrs.version_is_only_data"),isv_isOnlyData);
            
            xsdFileV = (String)oTemp.get("jrs.version_xsdfile");
            
            addProperties(" ToVersionXml=true isOnlyData=" + isOnlyDataV + " xsdFile=" + xsdFileV);
            
            exportAdvisor.addExportItem(3, 7).setPrecision(getPrecision(7, oTemp.getProperty("jrs.version_xml_precision")));
        }

        
        
        /**
         * pdf version
         */
        isToVersionPdf = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_pdf"), false);
        if(isToVersionPdf) {
            loadPdfVersionSettings(oTemp);
            exportAdvisor.addExportItem(3, 2).setPrecision(getPrecision(2, oTemp.getProperty("jrs.version_pdf_precision")));
        }


        /**
         * ps version
         */
        isToVersionPs = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_ps"), false);
        if(isToVersionPs)
        {
            boolean isNoMarginPS = false;
            if (oTemp.containsKey("jrs.no_margin_ps#pref"))
                isNoMarginPS = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_ps#pref"));
            else
                isNoMarginPS = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_ps"),false);            
            noMarginPsV = CSUtil.getBoolean( (String)oTemp.get("jrs.version_no_margin_ps"), isNoMarginPS);
            addProperties(" ToVersionPs=true noMarginPs="
                + noMarginPsV );
            exportAdvisor.addExportItem(3, 5).setPrecision(getPrecision(5, oTemp.getProperty("jrs.version_ps_precision")));
        }
        
        
        /**
         * text version
         */
        isToVersionTxt = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_txt"), false);
        if(isToVersionTxt)
        {
            loadTextVersionSettings(oTemp);
            exportAdvisor.addExportItem(3, 3).setPrecision(getPrecision(3, oTemp.getProperty("jrs.version_text_precision")));
        }       
        
        
        /**
         * excel version
         */
        isToVersionXls = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_excel"), false);
        if(isToVersionXls)
        {
            loadExcelVersionSettings(oTemp);
            exportAdvisor.addExportItem(3, 4).setPrecision(getPrecision(4, oTemp.getProperty("jrs.version_excel_precision")));
        }
        
        
        /**
         * rtf version
         */
        isToVersionRtf = CSUtil.getBoolean( (String) oTemp.get("jrs.to_version_rtf"), false);
        if(isToVersionRtf)
        {
            boolean bestEdit = false;
            if (oTemp.containsKey("jrs.best_editing_rtp#pref"))
                bestEdit =  CSUtil.getBoolean((String)oTemp.get("jrs.best_editing_rtp#pref"));
            else
                bestEdit = CSUtil.getBoolean((String)oTemp.get("jrs.best_editing_rtp"),false);
            bestEditV = CSUtil.getBoolean( (String)oTemp.get("jrs.version_best_editing_rtf"), bestEdit);    
            
            boolean isNormRTF = false;
            if (oTemp.containsKey("jrs.no_margin_rtf#pref"))
                isNormRTF = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_rtf#pref"));
            else
                isNormRTF = CSUtil.getBoolean((String)oTemp.get("jrs.no_margin_rtf"),false);            
            isNormRTF = CSUtil.getBoolean( (String)oTemp.get("jrs.version_no_margin_rtf"), isNormRTF);
            noMarginRtfV = isNormRTF;
            
            addProperties(" ToVersionRtf=true noMarginRtf="+ noMarginRtfV );
            exportAdvisor.addExportItem(3, 6).setPrecision(getPrecision(6, oTemp.getProperty("jrs.version_rtf_precision")));
        }
        
        
        // no version format selected: disable version output
        if (!isToVersionRsd && !isToVersionRst && !isToVersionHtml 
        		&& !isToVersionXml && !isToVersionPdf && !isToVersionPs  
                && !isToVersionTxt && !isToVersionXls && !isToVersionRtf )
            isToVersion = false;

        // set archive location and create the result files
        if (!isBurstingTask && !getIsSubBurstingTask()) {
        	// Only a plain task gets an archive prefix and a fresh result-files record. Bursting
        	// and sub-bursting tasks leave resultFiles as it was, which also affects
        	// hasResultFiles.
        	prefix = setArchivePolicy(oTemp);
        	resultFiles = new JRResultFiles(prefix, 0L, 0L, 0L, 0L, -1);
        }
    }   
        
    /**
     * Writes the RST and RSD version results itself and marks each format in the task-level and
     * per-sheet result files. Other version formats only have export items registered in
     * initToVersion. Status slots 1 and 24 receive the outcomes.
     */
    private void exportVersionFormats(Properties oTemp) throws Exception{
    	if(!isToVersion)
    		return;
        setStatus("Export to Version");
        
        if ( isToVersionRst )
        { 
        	
            boolean bSuccess = exportToRst(false, zipResultV);
        	
            if (bSuccess)
            {
                setSucc(1, true);                
                getResultFiles().addFormat(0);
                
                Enumeration en  = runningRptSheets.getAllReportSheets(); 
                while(en.hasMoreElements()){
                	String s = (String)en.nextElement();
                	runningRptSheets.getJRResultFiles(s).addFormat(0);            	
                }
            }
            else
            {
                setSucc(1, false);
                hasErrorToVersion = true;
            }              
            // Success records the detail "-1"; failure records the message of lastException.
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rst", bSuccess ? 1 : 0, bSuccess ? "-1" : lastException.getMessage(), true);
          
        }

        if(isToVersionRsd) {
            boolean bSuccess = exportToRsd();
            setSucc(24, bSuccess);
            if(bSuccess){
                getResultFiles().addFormat(12);
                // A PLS result is flagged for format 12, and a security constraint is added only
                // on top of that.
                if(isPlsResult){
                    getResultFiles().setPLSResult(12);
                    if(hasSecConstraint){
                        getResultFiles().setSecConstraint(12);
                    }
                }
                Enumeration en  = runningRptSheets.getAllReportSheets(); 
                while(en.hasMoreElements()){
                    String s = (String)en.nextElement();
                    runningRptSheets.getJRResultFiles(s).addFormat(12);
                }
            }else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rsd", bSuccess ? 1 : 0, bSuccess ? "-1" : lastException.getMessage(), true);
        }    
        
    }
    
    // lists the selected mail formats
    public String getMailFormats(MailInformation mailInfo) {
        // Lists the labels of the enabled mail formats in a fixed order, joined with ", ".
        // selected tracks whether a separator is needed. When none is enabled it shows the label
        // of the configured default format, and nothing for an unknown default. A null argument
        // yields "".
        StringBuffer result = new StringBuffer();
        if (mailInfo != null) {
            boolean selected = false;
            if (mailInfo.getMailFormat(10)) {
                result.append( JSvrResource.getMessage( "MAILFORMAT_DHTMLFILE" ) );
                selected = true;
            }
            if (mailInfo.getMailFormat(2)) {
            	if(selected){
                	result.append(", ");
            	}else{
            		selected = true;
            	}
                result.append( JSvrResource.getMessage( "MAILFORMAT_HTMLFILE" ) );
            }
            if (mailInfo.getMailFormat(0)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_HTMLMAIL" ) );
            }
            if (mailInfo.getMailFormat(3)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_PDFFILE" ) );
            }
            if (mailInfo.getMailFormat(1)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_PLAINTXT" ) );
            }          
            if (mailInfo.getMailFormat(6)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_PSFILE" ) );
            }
            if (mailInfo.getMailFormat(4)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_RSTFILE" ) );
            }
            if (mailInfo.getMailFormat(8)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_RTFFILE"  ) );
            }
            if (mailInfo.getMailFormat(5)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_SDFTEXT" ) );
            }
            if (mailInfo.getMailFormat(7)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_XLSFILE" ) );
            }
            if (mailInfo.getMailFormat(9)) {
            	if(selected){
            		result.append(", ");
            	}else{
            		selected = true;
            	}
            	result.append( JSvrResource.getMessage( "MAILFORMAT_XMLFILE" ) );
            }
            if(!selected){
            	switch (mailconfig.DefaultFormat) {
				case 10:
					result.append( JSvrResource.getMessage( "MAILFORMAT_DHTMLFILE" ) );
					break;
				case 2:
					result.append( JSvrResource.getMessage( "MAILFORMAT_HTMLFILE" ) );
					break;
				case 0:
					result.append( JSvrResource.getMessage( "MAILFORMAT_HTMLMAIL" ) );
					break;
				case 3:
					result.append( JSvrResource.getMessage( "MAILFORMAT_PDFFILE" ) );
					break;
				case 1:
					result.append( JSvrResource.getMessage( "MAILFORMAT_PLAINTXT" ) );
					break;
				case 6:
					result.append( JSvrResource.getMessage( "MAILFORMAT_PSFILE" ) );
					break;
				case 4:
					result.append( JSvrResource.getMessage( "MAILFORMAT_RSTFILE" ) );
					break;
				case 8:
					result.append( JSvrResource.getMessage( "MAILFORMAT_RTFFILE"  ) );
					break;
				case 5:
					result.append( JSvrResource.getMessage( "MAILFORMAT_SDFTEXT" ) );
					break;
				case 7:
					result.append( JSvrResource.getMessage( "MAILFORMAT_XLSFILE" ) );
					break;
				case 9:
					result.append( JSvrResource.getMessage( "MAILFORMAT_XMLFILE" ) );
					break;
				default:
					break;
				}
            }
        }        
        return result.toString();
    }

    /**
     * Adds the accumulated property summaries from the loaders to the inherited description.
     */
    public String toString() {
        return super.toString() + getProperties();
    }

    /**
     * True only when every output is delimited text and no printer, fax or non-text FTP output
     * exists. Example: version text with isNormalTextV=false and no other version format, no disk,
     * mail or printer, and FTP off gives true. Adding PDF version output makes it false.
     */
    protected boolean getOnlyExportToCSV() {
        // whether or not all format are CSV
        boolean bNormalText = true;
        if( isToVersion )
        {
            bNormalText = (isToVersionTxt 
                    && !isNormalTextV 
                    && !isToVersionRst 
                    && !isToVersionHtml
                    && !isToVersionXml
                    && !isToVersionPdf 
                    && !isToVersionPs 
                    && !isToVersionXls 
                    && !isToVersionRtf);
        }
        // Disk output delegates to the superclass check, which runs only while the result is still
        // true.
        if( bNormalText && isToDisk)
            bNormalText = super.getOnlyExportToCSV();
        
        if( bNormalText && isToEmail )
            bNormalText = (isToMailText 
                    && !isToMailNormalText
                    && !isToMailRst 
                    && !isToMailHtml
                    && !isToMailXml
                    && !isToMailPdf 
                    && !isToMailPs 
                    && !isToMailRtf
                    && !isToMailExcel);
        return bNormalText 
            && !isToPrint 
            && !isToFax
            && createSubTasks; // for FTP export create sub-tasks
    }
    
    /**
     * Tells the engine whether the output-only-delimited condition holds, as computed above.
     */
    protected void setAllowFFP() throws Exception{
        engineContext.setAllowFFP(getOnlyExportToCSV());
    }

    protected void finalize() throws Throwable {
      super.finalize();
    }

	/**
	 * Rebuilds the version-related keys as script lines, one per line. The to_version flag itself
	 * is looked up with isSubProc, while each format flag uses false. A format's detail keys are
	 * appended only when both to_version and that format are on. The last loop appends every
	 * remaining key starting with jrs.to_version or jrs.version unconditionally.
	 */
	private static String buildVersionScript(Hashtable processedProps, boolean isSubProc) {
		Vector scripts = new Vector();
		// jrs.to_version
		boolean to_version = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version", isSubProc),false);
		scripts.add("jrs.to_version=" + String.valueOf(to_version));

		boolean to_version_rst = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_rst", false),false);
		boolean to_version_rsd = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_rsd", false),false);
		boolean to_version_html = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_html", false),false);
		boolean to_version_xml = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_xml", false),false);
		boolean to_version_pdf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_pdf", false),false);
		boolean to_version_ps = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_ps", false),false);

		boolean to_version_txt = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_txt", false),false);
		boolean to_version_excel = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_excel", false),false);
		boolean to_version_rtf = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_version_rtf", false),false);

		// jrs.expire_days
		CSUtil.appendScript(scripts, processedProps, "jrs.expire_days", true, isSubProc);

		// jrs.auto_delete_method
		CSUtil.appendScript(scripts, processedProps, "jrs.auto_delete_method", true, isSubProc);

		// jrs.version_name
		CSUtil.appendScript(scripts, processedProps, "jrs.version_name", true, isSubProc);

		// jrs.archive_location
		CSUtil.appendScript(scripts, processedProps, "jrs.archive_location", true, isSubProc);

		// jrs.archive_my_destination
		CSUtil.appendScript(scripts, processedProps, "jrs.archive_my_destination", true, isSubProc);

		// jrs.archive_public_destination
		CSUtil.appendScript(scripts, processedProps, "jrs.archive_public_destination", true, isSubProc);

		// jrs.archive_new_version
		CSUtil.appendScript(scripts, processedProps, "jrs.archive_new_version", true, isSubProc);

        // jrs.version_drilldown
		CSUtil.appendScript(scripts, processedProps, "jrs.version_drilldown", true, isSubProc);

        // jrs.version_drilldown
		CSUtil.appendScript(scripts, processedProps, "jrs.version_drilldown", true, isSubProc);

        // jrs.maxversion
		CSUtil.appendScript(scripts, processedProps, "jrs.maxversion", true, isSubProc);

        // jrs.need_maxversion
		CSUtil.appendScript(scripts, processedProps, "jrs.need_maxversion", true, isSubProc);

		// jrs.to_version_rst
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_rst", true, isSubProc);

		// jrs.to_version_rsd
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_rsd", true, isSubProc);

		// jrs.to_version_html
		boolean html_version = to_version && to_version_html;
		// The format's own flag line depends only on to_version; its detail keys also need the
		// format flag.
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_html", to_version, isSubProc);		
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_chart_applet", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_multi_files", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_use_table", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_has_hyperlink", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_has_page_number", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_relative_font_size", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_web_browser", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_html_resolution", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_drilldown", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_use_html_table", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_use_scope", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_no_margin_html", html_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_dhtml", html_version, isSubProc);

		// jrs.to_version_pdf
		boolean pdf_version = to_version && to_version_pdf;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_pdf", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_no_margin_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_print_mode_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_compress_image_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_gif_transparent_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_toc_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_drilldown_pdf", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_encrypt", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_pwd", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_page_height", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_page_width", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_margin", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_margin_b", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_margin_l", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_margin_r", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_margin_t", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_across_page", pdf_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_pdf_split_page", pdf_version, isSubProc);
		// jrs.to_version_txt
		boolean text_version = to_version && to_version_txt;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_txt", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_is_normal_text", text_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_txt_resolution", text_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_delimiter", text_version, isSubProc);		
        CSUtil.appendScript(scripts, processedProps, "jrs.version_char_width", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_char_height", text_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_txt_compress", text_version, isSubProc);		
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_quotemark", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_tab", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_hasheadfoot", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_txt_windows", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_repeat", text_version, isSubProc);
        CSUtil.appendScript(scripts, processedProps, "jrs.version_is_csv", text_version, isSubProc);		
        CSUtil.appendScript(scripts, processedProps, "jrs.version_text_overflow", text_version, isSubProc);
		// jrs.to_version_excel
		boolean excel_version = to_version && to_version_excel;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_excel", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_excel_wordwrap", excel_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_excel2000", excel_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_has_shapes", excel_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_excel_hide_back", excel_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_excel_break_page", excel_version, isSubProc);
		// jrs.to_version_ps
		boolean ps_version = to_version && to_version_ps;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_ps", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_no_margin_ps", ps_version, isSubProc);
		// jrs.to_version_rtf
		boolean rtf_version = to_version && to_version_rtf;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_rtf", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_no_margin_rtf", rtf_version, isSubProc);
		// jrs.to_version_xml
		boolean xml_version = to_version && to_version_xml;
		CSUtil.appendScript(scripts, processedProps, "jrs.to_version_xml", to_version, isSubProc);		
		CSUtil.appendScript(scripts, processedProps, "jrs.version_is_only_data", xml_version, isSubProc);
		CSUtil.appendScript(scripts, processedProps, "jrs.version_xsdfile", xml_version, isSubProc);
        // unknown to_version_* and version_* properties
        Enumeration en = processedProps.keys();
        // Non-string keys are skipped, so a Hashtable with other key types cannot break the casts.
        while(en.hasMoreElements()) {
            Object tempObj = en.nextElement();
            if(!(tempObj instanceof String))
                continue;
            String aKey = (String)tempObj;
            if(!aKey.startsWith("jrs.to_version") && !aKey.startsWith("jrs.version"))
                continue;
            CSUtil.appendScript(scripts, processedProps, aKey, true, isSubProc);
        }
		// create String representation
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<scripts.size(); i++)
			buf.append((String)scripts.get(i)).append(CSUtil.LINE);
		return buf.toString();
	}

	/**
	 * Rebuilds mail keys. It writes the jrs.to_mail flag, and the referred-user flag only when
	 * mail is on. Then it appends every jrs.jrmail* and jrs.csmail* key, and finally jrs.jrmail0
	 * only when both mail and referred-user mail are on.
	 */
	private static String buildMailScript(Hashtable processedProps, boolean isSubProc) {
		Vector scripts = new Vector();
		// jrs.to_mail
		boolean to_mail = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_mail", isSubProc),false);
		scripts.add("jrs.to_mail=" + String.valueOf(to_mail));
		// jrs.mail_to_referuser
		boolean mail_to_referuser = CSUtil.getBoolean((String)processedProps.get("jrs.mail_to_referuser"),false);
		if (to_mail)
			scripts.add("jrs.mail_to_referuser=" + String.valueOf(mail_to_referuser));
		// jrs.jrmail*
		Enumeration en = processedProps.keys();
		while(en.hasMoreElements()) {
			Object tempObj = en.nextElement();
			if(!(tempObj instanceof String))
				continue;
			String aKey = (String)tempObj;
			if(!aKey.startsWith("jrs.jrmail") && !aKey.startsWith("jrs.csmail"))
				continue;
			CSUtil.appendScript(scripts, processedProps, aKey, true, isSubProc);
		}
		CSUtil.appendScript(scripts, processedProps, "jrs.jrmail0", to_mail && mail_to_referuser, isSubProc);

		// create String representation
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<scripts.size(); i++)
			buf.append((String)scripts.get(i)).append(CSUtil.LINE);
		return buf.toString();
	}

	/**
	 * Rebuilds FTP keys: the jrs.to_FTP flag followed by every key starting with jrs.ftp, in the
	 * Hashtable's enumeration order.
	 */
	private static String buildFtpScript(Hashtable processedProps, boolean isSubProc) {
		// jrs.to_FTP
		Vector scripts = new Vector();
		boolean to_ftp = CSUtil.getBoolean((String)CSUtil.getHashtableValue(processedProps, "jrs.to_FTP", isSubProc),false);
		scripts.add("jrs.to_FTP=" + String.valueOf(to_ftp));
		// jrs.ftp*
		Enumeration en = processedProps.keys();
		while(en.hasMoreElements()) {
			Object tempObj = en.nextElement();
			if(!(tempObj instanceof String))
				continue;
			String aKey = (String)tempObj;
			if(!aKey.startsWith("jrs.ftp"))
				continue;
			CSUtil.appendScript(scripts, processedProps, aKey, true, isSubProc);
		}
		// create String representation
		StringBuffer buf = new StringBuffer();
		for (int i=0,m=scripts.size(); i<m; i++)
			buf.append((String)scripts.get(i)).append(CSUtil.LINE);
		return buf.toString();
	}

	/**
	 * Concatenates the sections in a fixed order: version, disk, printer, mail, fax, FTP. Each
	 * section ends with an extra line separator.
	 */
	public static String filterPublishScript(Hashtable processedProps, boolean isSubProc) {
	    StringBuffer scriptBuf = new StringBuffer();
	    scriptBuf.append(buildVersionScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    scriptBuf.append(getSortedToDiskScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    scriptBuf.append(getSortedToPrinterScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    scriptBuf.append(buildMailScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    scriptBuf.append(getSortedToFaxScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    scriptBuf.append(buildFtpScript(processedProps, isSubProc)).append(CSUtil.LINE);
	    return scriptBuf.toString();
	}
	
	public JRResultFiles getResultFiles() {
	    return resultFiles;
	}

	/**
	 * Controller slots for bursting. The array object is also the monitor for every wait and
	 * notify in this class, so replacing the array while a thread waits would split the lock. A
	 * slot becomes null when its controller finishes or is stopped.
	 */
	private SubBurstingTaskController[] subTaskControllers = null;
    /**
     * Comma-separated names of temp files reported by sub-tasks; afterRun reports them as one
     * message.
     */
    private StringBuffer deleteTempFiles = new StringBuffer();
    /**
     * Set when bursting needs no more waiting, either from prepareBurstingData's result or by
     * failToPrepareData.
     */
    private boolean burstingDone = false;
    /**
     * True while a requested non-bursting result is still running; cleared by
     * nonBurstingResultFinished.
     */
    private boolean nonBurstingPending = false;
	static {
	    // Registers this class as the publish task type when the class loads. A failure is only
	    // logged as a warning.
	    try {
	      CustomTaskManager.registerCustomTask(APIConst.P_TASK_PUBLISH, PublishRptTask.class.getName(), null);
	    } catch (Exception ioe) {
	      JDebug.WARNING(ioe);
	    }
	}
	  
    /**
     * Appends with a comma only after the first entry. Example: "a" then "b" gives "a,b".
     */
    private void appendTempFile(String tempFile) {
      if (deleteTempFiles.length() > 0)
        deleteTempFiles.append(",");
      deleteTempFiles.append(tempFile);
    }
    
    /**
     * True when any slot is non-null; an array of only null slots counts as finished.
     */
    private boolean hasActiveSubTasks() {
      boolean hasActiveSubTasks = false;
      for (int i=0; i<subTaskControllers.length; i++) {
        if (subTaskControllers[i] != null) {
          hasActiveSubTasks = true;                
          break;
        }
      }
      return hasActiveSubTasks;
    }
    
    /**
     * Callback for the controller at taskIx, the same index given to its listener in
     * createSubTaskControllers. The temp file and error are recorded before the slot is cleared
     * and the waiting thread is woken under the array's lock.
     */
    public void subTasksFinished(int taskIx, boolean generated, String tempFile, boolean hasError, String errorMessage) {
      ServiceLogger.logDebug(6600209, new Object[] {new Integer(taskIx), new Boolean(generated), tempFile}, 6);
      
      if (generated)
        appendTempFile(tempFile);
      
      if (hasError)
        appendError(errorMessage);
            
      synchronized(subTaskControllers) {
        subTaskControllers[taskIx] = null;
        subTaskControllers.notify();    
      }
    }
    
    /**
     * Uses one controller per cluster member when a cluster service exists and load balancing is
     * on. The local member uses the local engine manager, others a remote one. Otherwise, or when
     * listing the members fails, a single local controller is used. Creation errors leave null
     * slots.
     */
    private void createSubTaskControllers() {
      ClusterService clusterService = getJRTaskManager().getClusterService();
      boolean useLocalBSTC = false;
      Member[] members = null;
      if ( (clusterService != null) && (ServerEnv.isLoadBalance()) ) {
        try {
          members = clusterService.getAllMembers();
        } catch (ClusterException ce) {
          useLocalBSTC = true;
        }
      } else {
        useLocalBSTC = true;
      }
      if (useLocalBSTC) {
        subTaskControllers = new SubBurstingTaskController[1];
        
        EngineManager localEngineManager = getJRTaskManager().getEngineManager();
        try {
          subTaskControllers[0] = localEngineManager.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, true);
        } catch (RemoteException re) {
          ServiceLogger.logError(re, 3);
        }
      } else {
        Member localMember = clusterService.getLocalMember();
        
        subTaskControllers = new SubBurstingTaskController[members.length];
        for (int i=0; i<members.length; i++) {
          try {
            boolean local = false;
            EngineManager em = null;
            if (members[i].equals(localMember)) {
              em = getJRTaskManager().getEngineManager();
              local = true;
            } else {
              // The member's port string is parsed with Integer.parseInt; a bad value throws
              // inside the try and leaves this slot null.
              em = (EngineManager) RemoteObjectFactory.getRemoteObject(members[i].getHost(), Integer.parseInt(members[i].getPort()), "EngineManager");
            }
            subTaskControllers[i] = em.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, local);
          } catch (Exception e) {
            ServiceLogger.logError(e, 2);
          } 
        }          
      }
      // A slot left null because its creation failed is skipped here.
      for (int i=0; i<subTaskControllers.length; i++) {
        if (subTaskControllers[i] == null)
          continue;
        try {
          // The listener gets slot index i so subTasksFinished can clear the right slot. A
          // RemoteException here is logged while the controller stays in its slot.
          subTaskControllers[i].addListener(new SubTaskControllerListenerImpl(i, this));
          subTaskControllers[i].createSubTasks();
        } catch (RemoteException re) {
          ServiceLogger.logError(re, 2);
        }
      }      
    }
    
    /**
     * Records the failure as the task's error and thread exception, sets burstingDone, and wakes
     * the waiting thread so _runReport stops its loop.
     */
    public void failToPrepareData(Exception e) {
      synchronized(subTaskControllers) {
    	super.appendError(e.getMessage());
        thrdThrow = e;
        burstingDone = true;
        ServiceLogger.logError(2600231, e.getMessage(), 2);
        subTaskControllers.notify();
      }
    }

    /**
     * Appends any error, then clears the pending flag under the lock and notifies, so the waiting
     * loop can end once all sub-tasks are done too.
     */
    public void nonBurstingResultFinished(String errorMessage) {
    	if(errorMessage != null)
    		appendError(errorMessage);
        synchronized(subTaskControllers) {
    		nonBurstingPending = false;
    		subTaskControllers.notify();
    	}
    }

    /**
     * True as soon as any of the six destination flags is true in the given properties.
     */
    private boolean hasPublishDestination(Properties destinationProps) {    
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_version"), false) ) return true;      
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_disk"), false) ) return true;
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_mail"), false) ) return true;
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_FTP"), false) ) return true;
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_fax"), false) ) return true;
      if ( CSUtil.getBoolean(destinationProps.getProperty("jrs.to_printer"), false) ) return true;
      return false;     
    }
    
    /**
     * Copies the task properties and removes the bursting flag, the task id and every destination
     * and format flag. Each key prefixed "jrs.nonbursting$" is then moved back without the prefix.
     * Example: jrs.nonbursting$jrs.to_mail=true becomes jrs.to_mail=true, the only way a
     * destination survives.
     */
    private Properties getNonBurstingProperties() {
      Properties nonBurstingProps = (Properties) htTasks.clone();
      nonBurstingProps.remove("jrs.is_bursting_task");
      nonBurstingProps.remove("jrs.task_id");
      nonBurstingProps.remove("jrs.to_disk");
      nonBurstingProps.remove("jrs.to_rst");
      nonBurstingProps.remove("jrs.to_rsd");
      nonBurstingProps.remove("jrs.to_html");
      nonBurstingProps.remove("jrs.to_pdf");
      nonBurstingProps.remove("jrs.to_excel");
      nonBurstingProps.remove("jrs.to_text");
      nonBurstingProps.remove("jrs.to_rtf");
      nonBurstingProps.remove("jrs.to_xml");
      nonBurstingProps.remove("jrs.to_ps");
      nonBurstingProps.remove("jrs.to_version");
      nonBurstingProps.remove("jrs.to_version_rst");
      nonBurstingProps.remove("jrs.to_version_rsd");
      nonBurstingProps.remove("jrs.to_version_html");
      nonBurstingProps.remove("jrs.to_version_pdf");
      nonBurstingProps.remove("jrs.to_version_excel");
      nonBurstingProps.remove("jrs.to_version_txt");
      nonBurstingProps.remove("jrs.to_version_rtf");
      nonBurstingProps.remove("jrs.to_version_xml");
      nonBurstingProps.remove("jrs.to_version_ps");
      nonBurstingProps.remove("jrs.to_FTP");
      nonBurstingProps.remove("jrs.ftpRst");
      nonBurstingProps.remove("jrs.ftpHtml");
      nonBurstingProps.remove("jrs.ftpPdf");
      nonBurstingProps.remove("jrs.ftpExl");
      nonBurstingProps.remove("jrs.ftpTxt");
      nonBurstingProps.remove("jrs.ftpRtf");
      nonBurstingProps.remove("jrs.ftpXml");
      nonBurstingProps.remove("jrs.ftpPs");
      nonBurstingProps.remove("jrs.to_mail");
      nonBurstingProps.remove("jrs.to_mail_htmlmail");
      nonBurstingProps.remove("jrs.to_mail_plaintxt");
      nonBurstingProps.remove("jrs.to_mail_textmail");
      nonBurstingProps.remove("jrs.to_mail_rst");
      nonBurstingProps.remove("jrs.to_mail_html");
      nonBurstingProps.remove("jrs.to_mail_pdf");
      nonBurstingProps.remove("jrs.to_mail_excel");
      nonBurstingProps.remove("jrs.to_mail_txt");
      nonBurstingProps.remove("jrs.to_mail_rtf");
      nonBurstingProps.remove("jrs.to_mail_xml");
      nonBurstingProps.remove("jrs.to_mail_ps");
      
      Properties pureNonBurstingProps = new Properties();
      int prefixLen = "jrs.nonbursting$".length();
      for (Enumeration e=nonBurstingProps.keys(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        if (key.startsWith("jrs.nonbursting$")) {
          // Removing entries while enumerating the keys depends on the Hashtable enumeration
          // tolerating removal; the values are collected in a separate set and merged afterwards.
          Object value = nonBurstingProps.remove(key);
          pureNonBurstingProps.put(key.substring(prefixLen), value);
        }
      }
      nonBurstingProps.putAll(pureNonBurstingProps);
      return nonBurstingProps;
    }
    
    /**
     * A plain task delegates to the superclass. A bursting task stops and clears each remaining
     * controller under the array's lock, logging remote failures, and notifies so the waiting loop
     * can observe the empty slots.
     */
    public void stopExec(boolean force){
        if(!isBurstingTask){
            super.stopExec(force);
        }else{
            synchronized(subTaskControllers){
                for(int i = 0; i < subTaskControllers.length; i ++){
                    if(subTaskControllers[i] != null){
                        try{
                            subTaskControllers[i].stop();
                        }catch(RemoteException e){
                            ServiceLogger.logError(e);
                        }
                        subTaskControllers[i] = null;
                    }
                    subTaskControllers.notify();
                }
            }
                
        }
    }
}
