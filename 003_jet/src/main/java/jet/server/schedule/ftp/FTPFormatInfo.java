/*
 * Turns a table of string-valued schedule settings into the list of report output formats to
 * upload by FTP, with a target file name and export options for each. initFromHt, called by the
 * Hashtable constructor or directly, reads one on/off flag per format. For each enabled format it
 * calls the matching private init method, which creates or reuses a parameter bean and fills it.
 * Each option is resolved in three steps: an ftp-specific key wins, else a "#pref" key if the
 * table has one, else a base key with a hard-coded default. getFormats and toString report the
 * enabled formats, and the getters hand the file names and beans to the code that runs the export.
 */
package jet.server.schedule.ftp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

/**
 * Instances are mutable and hold no locks. Each init method writes straight into the fields, so a
 * second initFromHt call overwrites the flags and refills the beans of formats that are enabled
 * again.
 */
public class FTPFormatInfo {

    /**
     * Each format has an on/off flag and a target file name. Every format except the result file
     * also has a parameter bean. All of them are set only by initFromHt and the init methods it
     * calls.
     */
    private boolean toFtpRst;
    private String rstFileName;
    /**
     * Read only when toFtpRst is true; otherwise it keeps its previous value, which is false on a
     * fresh object.
     */
    private boolean zipRst;

    private boolean toFtpHtml;
    private String htmlFileName;
    private HtmlParameter htmlParameter;

    private boolean toFtpPdf;
    private String pdfFileName;
    private PDFParameter pdfParameter;

    private boolean toFtpExcel;
    private String excelFileName;
    private ExcelParameter excelParameter;


    private boolean toFtpText;
    private String textFileName;
    private TextParameter textParameter;
    /**
     * Chooses between the plain-text branch and the delimited-text branch in initText. getFormats
     * and toString also read it to pick the label, which is why it is kept as a field.
     */
    private boolean normalText;

    private boolean toFtpRtf;
    private String rtfFileName;
    private RtfParameter rtfParameter;

    private boolean toFtpXml;
    private String xmlFileName;
    private XmlParameter xmlParameter;

    private boolean toFtpPs;
    private String psFileName;
    private PSParameter psParameter;


    /**
     * Leaves every flag false and every name and bean null until initFromHt is called.
     */
    public FTPFormatInfo() {

    }

    /**
     * A null table is accepted; initFromHt then returns at once and the object stays empty.
     */
    public FTPFormatInfo(Hashtable ht) {
        initFromHt(ht);
    }

    public void initFromHt(Hashtable ht) {

        // With no table nothing changes, so a fresh object keeps all flags false and all beans
        // null.
        if (ht == null) {
            return;
        }

        // A missing key yields the default false, so a format is off unless the table turns it on.
        // The file name and zip option are read only when the format is enabled. When it is off,
        // rstFileName keeps whatever an earlier call stored.
        toFtpRst = CSUtil.getBoolean((String) ht.get("jrs.ftpRst"), false);
        if (toFtpRst) {
            rstFileName = (String) ht.get("jrs.ftpRstFn");
            zipRst = CSUtil.getBoolean((String) ht.get("jrs.ftpZipRst"),
                    false);
        }
        // The formats are checked in the same order that getFormats and toString use. Each init
        // method runs only for an enabled format, so the bean of a disabled format stays null on a
        // fresh object.
        toFtpHtml = CSUtil.getBoolean((String) ht.get("jrs.ftpHtml"), false);
        if (toFtpHtml) {
            initHtml(ht);
        }

        toFtpPdf = CSUtil.getBoolean((String) ht.get("jrs.ftpPdf"), false);
        if (toFtpPdf) {
            initPdf(ht);
        }

        toFtpExcel = CSUtil.getBoolean((String) ht.get("jrs.ftpExl"), false);
        if (toFtpExcel) {
            initExcel(ht);
        }

        toFtpText = CSUtil.getBoolean((String) ht.get("jrs.ftpTxt"), false);
        if (toFtpText) {
            initText(ht);
        }

        toFtpRtf = CSUtil.getBoolean((String) ht.get("jrs.ftpRtf"), false);
        if (toFtpRtf) {
            initRtf(ht);
        }

        toFtpXml = CSUtil.getBoolean((String) ht.get("jrs.ftpXml"), false);
        if (toFtpXml) {
            initXml(ht);
        }

        toFtpPs = CSUtil.getBoolean((String) ht.get("jrs.ftpPs"), false);
        if (toFtpPs) {
            initPs(ht);
        }

    }

    private void initHtml(Hashtable ht) {
        // The bean is created only once per instance. A later call reuses it and overwrites the
        // options set below, while any option set nowhere below keeps its earlier value.
        if (htmlParameter == null) {
            htmlParameter = new HtmlParameter();
        }

        htmlFileName = (String) ht.get("jrs.ftpHtmlFn");
        // These are scratch variables reused by every option block below. Each block assigns them
        // before the following setter reads them, so a value never carries from one option to the
        // next.
        boolean boolean_pref = false;
        int int_pref = 0;
        int browser_type = 0;
        {
            // The "#pref" key takes precedence whenever it is present, even with an empty value,
            // and then no explicit default is passed. Only when it is absent is the base key read,
            // with default 0.
            if (ht.containsKey("jrs.web_browser#pref")) {
                browser_type = CSUtil.parseInt((String) ht.get("jrs.web_browser#pref"));
            } else {
                browser_type = CSUtil.parseInt((String) ht.get("jrs.web_browser"), 0);
            }
        }
        // The ftp key overrides the preference. For example, jrs.web_browser "2" with no
        // jrs.ftpHtmWB gives browser type 2, adding jrs.ftpHtmWB "1" gives 1, and a table with
        // neither key gives 0.
        htmlParameter.setBrowserType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmWB"), browser_type));
        htmlParameter.setDhtml(CSUtil.getBoolean((String) ht.get("jrs.ftpIsDht"), false));
        // The image export type has no preference fallback; without jrs.ftpHtmFC it is -1.
        htmlParameter.setExportImageType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmFC"), -1));

        {
            if (ht.containsKey("jrs.has_hyperlink#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_hyperlink#pref"));
            } else {
                // Hyperlinks, page numbers and multi-file export use true as their base default.
                // Most other boolean HTML options fall back to false.
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_hyperlink"), true);
            }
        }
        htmlParameter.setHasHyperlink(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmHL"), boolean_pref));

        {
            if (ht.containsKey("jrs.has_page_number#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_page_number#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_page_number"), true);
            }
        }
        htmlParameter.setHasPageNumber(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmPN"), boolean_pref));

        {
            if (ht.containsKey("jrs.relative_font_size#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.relative_font_size#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.relative_font_size"), false);
            }
        }
        htmlParameter.setIsAbsoluteFontSize(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmRFS"), boolean_pref));

        {
            if (ht.containsKey("jrs.is_applet_chart#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_applet_chart#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_applet_chart"), false);
            }
        }
        htmlParameter.setIsExportAppletChart(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmICA"), boolean_pref));

        {
            if (ht.containsKey("jrs.is_multi_files#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_multi_files#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_multi_files"), true);
            }
        }
        htmlParameter.setIsExportToMultiFiles(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmMF"), boolean_pref));

        {
            if (ht.containsKey("jrs.embedded_css#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.embedded_css#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.embedded_css"), false);
            }
        }
        htmlParameter.setEmbededCSS(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmEC"), boolean_pref));
        {
            if (ht.containsKey("jrs.drilldown#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.drilldown#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.drilldown"), false);
            }
        }
        htmlParameter.setIsIncludeDrillDownFile(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmDD"), boolean_pref));
        {
            if (ht.containsKey("jrs.no_margin_html#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_html#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_html"), false);
            }
        }
        htmlParameter.setIsNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmNoM"), boolean_pref));

        {
            if (ht.containsKey("jrs.text_overflow#pref")) {
                int_pref = CSUtil.parseInt((String) ht.get("jrs.text_overflow#pref"));
            } else {
                // Text overflow falls back to 1 when neither the "#pref" key nor the base key
                // supplies a value, and resolution below falls back to -1.
                int_pref = CSUtil.parseInt((String) ht.get("jrs.text_overflow"), 1);
            }
        }
        htmlParameter.setOverflowType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmTO"), int_pref));
        {
            if (ht.containsKey("jrs.html_resolution#pref")) {
                int_pref = CSUtil.parseInt((String) ht.get("jrs.html_resolution#pref"));
            } else {
                int_pref = CSUtil.parseInt((String) ht.get("jrs.html_resolution"), -1);
            }
        }
        htmlParameter.setResolution(CSUtil.parseInt((String) ht.get("jrs.ftpHtmRsl"), int_pref));

        {
            if (ht.containsKey("jrs.use_section508_output#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_section508_output#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_section508_output"), false);
            }
        }
        htmlParameter.setIsSect508Html(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUSO"), boolean_pref));

        {
            if (ht.containsKey("jrs.use_html_table#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_html_table#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_html_table"), false);
            }
        }
        htmlParameter.setUseHtmlTable(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUHT"), boolean_pref));

        {
            if (ht.containsKey("jrs.use_scope#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_scope#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.use_scope"), false);
            }
        }
        htmlParameter.setUseScope(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUS"), boolean_pref));
    }

    /**
     * Fills the PDF bean in a fixed order: layout options first, then encryption and signing, each
     * of which only runs when its own switch resolves true.
     */
    private void initPdf(Hashtable ht) {
        if (pdfParameter == null) {
            pdfParameter = new PDFParameter();
        }

        pdfFileName = (String) ht.get("jrs.ftpPdfFn");
        boolean boolean_pref = false;
        int int_pref = 0;
        {
            if (ht.containsKey("jrs.no_margin_pdf#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_pdf#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_pdf"), false);
            }
        }

        pdfParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfNoM"), boolean_pref));
        {
            if (ht.containsKey("jrs.print_mode_pdf#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.print_mode_pdf#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.print_mode_pdf"), false);
            }
        }
        pdfParameter.setIsSimPrintMode(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfPM"), boolean_pref));
        {
            if (ht.containsKey("jrs.compress_image_pdf#pref")) {
                int_pref = CSUtil.parseInt((String) ht.get("jrs.compress_image_pdf#pref"));
            } else {
                // The image compression ratio defaults to 20 when no preference key is present.
                int_pref = CSUtil.parseInt((String) ht.get("jrs.compress_image_pdf"), 20);
            }
        }
        pdfParameter.setImageCompressRatio(CSUtil.parseInt((String) ht.get("jrs.ftpPdfCIm"), int_pref));
        // Transparency has no preference fallback, only the ftp key with default false.
        pdfParameter.setTransparent(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfGTp"), false));
        {
            if (ht.containsKey("jrs.toc_pdf#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.toc_pdf#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.toc_pdf"), false);
            }
        }
        pdfParameter.setToc(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfToc"), boolean_pref));
        {
            if (ht.containsKey("jrs.drilldown_pdf#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.drilldown_pdf#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.drilldown_pdf"), false);
            }
        }
        pdfParameter.setDrill(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfDD"), boolean_pref));

        {
            if (ht.containsKey("jrs.pdf_encrypt#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_encrypt#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_encrypt"), false);
            }
        }
        // Encryption is resolved like the other options, and the local password and permission
        // values below are used only inside the block that it enables.
        boolean bencryper = CSUtil.getBoolean((String) ht.get("jrs.ftpPdfEcr"), boolean_pref);
        String user_pwd = null;
        String permit_pwd = null;
        int permit = Integer.MAX_VALUE;
        if (bencryper) {
            // The copy and access switches are turned into 0 or 1 ints before being passed to
            // counPermission.
            int pdf_enableCopy = 0;
            int pdf_enableAccess = 0;
            {
                if (ht.containsKey("jrs.pdf_check_enablecopy#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enablecopy#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enablecopy"), false);
                }
            }
            if (CSUtil.getBoolean((String) ht.get("jrs.ftpPdfECp"), boolean_pref)) {
                pdf_enableCopy = 1;
            }
            {
                if (ht.containsKey("jrs.pdf_check_enableaccess#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enableaccess#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enableaccess"), false);
                }
            }
            if (CSUtil.getBoolean((String) ht.get("jrs.ftpPdfEAc"), boolean_pref)) {
                pdf_enableAccess = 1;
            }
            // 128-bit mode starts true and is cleared only when the compatibility value resolves
            // to exactly 0. Because the base default is 1, a table without these keys keeps
            // 128-bit mode on.
            boolean pdf_128llength = true;
            {
                if (ht.containsKey("jrs.pdf_compatibitly#pref")) {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_compatibitly#pref"));
                } else {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_compatibitly"), 1);
                }
            }
            if (CSUtil.parseInt((String) ht.get("jrs.ftpPdfCmp"), int_pref) == 0) {
                pdf_128llength = false;
            }
            {

                if (ht.containsKey("jrs.pdf_printallow#pref")) {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_printallow#pref"));
                } else {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_printallow"), 0);
                }
            }
            int pdf_printallow = CSUtil.parseInt((String) ht.get("jrs.ftpPdfPrt"), int_pref);
            {
                if (ht.containsKey("jrs.pdf_changallow#pref")) {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_changallow#pref"));
                } else {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_changallow"), 0);
                }
            }
            int pdf_changallow = CSUtil.parseInt((String) ht.get("jrs.ftpPdfChg"), int_pref);
            // Combines the key length, print and change levels and the copy and access flags into
            // one permission int, which setEncryption receives together with the passwords.
            permit = RunRptTaskRoot.counPermission(pdf_128llength,
                    pdf_printallow,
                    pdf_changallow,
                    pdf_enableCopy,
                    pdf_enableAccess);

            String schedule_pwd = null;
            {
                if (ht.containsKey("jrs.password_pdf#pref")) {
                    schedule_pwd = (String) ht.get("jrs.password_pdf#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.password_pdf");
                }
            }
            user_pwd = (String) ht.get("jrs.ftpPdfPwd");
            // A present ftp password wins even when it is empty. The schedule password is used
            // only when the ftp key is absent and the schedule value is non-empty. For example,
            // with no jrs.ftpPdfPwd and jrs.password_pdf set to "", user_pwd stays null.
            if (user_pwd == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                user_pwd = schedule_pwd;
            }

            {
                if (ht.containsKey("jrs.pdf_permis_pasw#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_permis_pasw#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_permis_pasw");
                }
            }
            permit_pwd = (String) ht.get("jrs.ftpPdfPmP");
            // The permission password follows the same rule as the user password: ftp key first,
            // then the non-empty schedule value.
            if (permit_pwd == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                permit_pwd = schedule_pwd;
            }

            // Passwords that are still null are passed on as null.
            pdfParameter.setEncryption(pdf_128llength, user_pwd, permit_pwd,
                    permit);
        }

        {
            if (ht.containsKey("jrs.pdf_sign#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_sign#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.pdf_sign"), false);
            }
        }

        // Signing needs the certificate bytes, the method, the password and the reason, location
        // and contact texts. All of them are resolved with the same ftp-key-then-schedule rule
        // used for the passwords.
        if (CSUtil.getBoolean((String) ht.get("jrs.ftpPdfSgn"), boolean_pref)) {
            // Despite its name, this variable holds each schedule fallback value in turn, first
            // the certificate path, then the password, reason, location and contact.
            String schedule_pwd = null;
            {
                if (ht.containsKey("jrs.pdf_digital_path#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_digital_path#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_digital_path");
                }
            }
            String digital_path = (String) ht.get("jrs.ftpPdfDP");
            if (digital_path == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                digital_path = schedule_pwd;
            }

            FileInputStream is_cer = null;
            // With a null path no stream is opened. A missing file is logged and the stream stays
            // null.
            if (digital_path != null) {
                try {
                    is_cer = new FileInputStream(new File(digital_path));
                } catch (FileNotFoundException e) {
                    ServiceLogger.logError(e);
                }
            }

            // Reads the whole certificate file into memory in chunks of up to 8192 bytes,
            // appending each one until read returns -1. A 20000-byte file is read as 8192, 8192
            // and 3616 bytes, then -1, giving a 20000-byte array.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            byte[] digital_rst = null;
            int n = 0;
            try {
                n = is_cer.read(chunk);

                while (n >= 0) {
                    o.write(chunk, 0, n);
                    n = is_cer.read(chunk);
                }

                // digital_rst is assigned only after the whole file has been read. Any exception
                // in the loop leaves it null, and it is passed to setDigitalSignature as it
                // stands.
                digital_rst = o.toByteArray();
                o.close();
            } catch (Exception e2) {
                ServiceLogger.logError(e2);
            } finally {
                // The finally block closes the stream whether or not reading succeeded; a failing
                // close is logged rather than thrown.
                if (is_cer != null) {
                    try {
                        is_cer.close();
                    } catch (IOException e3) {
                        ServiceLogger.logError(e3);
                    }
                }
            }
            {
                if (ht.containsKey("jrs.pdf_sign_method#pref")) {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_sign_method#pref"));
                } else {
                    // The sign method falls back to 0 when no preference key exists.
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.pdf_sign_method"), 0);
                }
            }
            int digital_method = CSUtil.parseInt((String) ht.get("jrs.ftpPdfSM"), int_pref);
            {
                if (ht.containsKey("jrs.pdf_user_pasw#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_user_pasw#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_user_pasw");
                }
            }
            String digital_pwd = (String) ht.get("jrs.ftpPdfPsw");
            if (digital_pwd == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                digital_pwd = schedule_pwd;
            }

            {
                if (ht.containsKey("jrs.pdf_document_reson#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_document_reson#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_document_reson");
                }
            }
            String digital_reson = (String) ht.get("jrs.ftpPdfDR");
            if (digital_reson == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                digital_reson = schedule_pwd;
            }
            {
                if (ht.containsKey("jrs.pdf_location#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_location#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_location");
                }
            }
            String digital_location = (String) ht.get("jrs.ftpPdfLoc");
            if (digital_location == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                digital_location = schedule_pwd;
            }
            {
                if (ht.containsKey("jrs.pdf_contact_inf#pref")) {
                    schedule_pwd = (String) ht.get("jrs.pdf_contact_inf#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.pdf_contact_inf");
                }
            }
            String digital_contact = (String) ht.get("jrs.ftpPdfCnt");
            if (digital_contact == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                digital_contact = schedule_pwd;
            }

            // The reason, location and contact are set even when they resolved to null, just
            // before the signature itself.
            pdfParameter.setSigningReason(digital_reson);
            pdfParameter.setSigningLocation(digital_location);
            pdfParameter.setSigningContact(digital_contact);
            pdfParameter.setDigitalSignature(digital_method, digital_rst,
                    digital_pwd);
        }
    }

    /**
     * Fills the Excel bean. The header, footer and gridline options are read only when the
     * advanced switch resolves true.
     */
    private void initExcel(Hashtable ht) {
        if (excelParameter == null) {
            excelParameter = new ExcelParameter();
        }

        excelFileName = (String) ht.get("jrs.ftpExlFn");
        boolean boolean_pref = false;
        int int_pref = 0;

        {
            if (ht.containsKey("jrs.is_wordwrap#pref")) {
                int_pref = CSUtil.parseInt((String) ht.get("jrs.is_wordwrap#pref"));
            } else {
                // Word wrap is an int mode, not a flag, with base default 0.
                int_pref = CSUtil.parseInt((String) ht.get("jrs.is_wordwrap"), 0);
            }
        }
        excelParameter.setWordWrapType(CSUtil.parseInt((String) ht.get("jrs.ftpExlWW"), int_pref));
        {
            if (ht.containsKey("jrs.excel2000#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel2000#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel2000"), false);
            }
        }
        // The excel2000 preference and the jrs.ftpExl2k key drive setBiff8.
        excelParameter.setBiff8(CSUtil.getBoolean((String) ht.get("jrs.ftpExl2k"), boolean_pref));
        {
            if (ht.containsKey("jrs.has_shapes#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_shapes#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.has_shapes"), false);
            }
        }
        boolean boolean_has_shapes = CSUtil.getBoolean((String) ht.get("jrs.ftpExlHS"),
                boolean_pref);
        // The shapes flag reaches the bean as an int: 1 when shapes are on, 0 otherwise.
        excelParameter.setParam(boolean_has_shapes ? 1 : 0);
        {
            if (ht.containsKey("jrs.excel_layout#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel_layout#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel_layout"), false);
            }
        }
        excelParameter.setNewExcelLayout(CSUtil.getBoolean((String) ht.get("jrs.ftpExlLyt"), boolean_pref));

        {
            if (ht.containsKey("jrs.excel_advanced#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel_advanced#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.excel_advanced"), false);
            }
        }
        boolean boolean_advanced = CSUtil.getBoolean((String) ht.get("jrs.ftpExlAdv"),
                boolean_pref);
        String header = null;
        String footer = null;
        // Without advanced mode the header, footer and gridline setters are never called, so a
        // reused bean keeps its earlier values for them.
        if (boolean_advanced) {
            String schedule_pwd = null;
            {
                if (ht.containsKey("jrs.print_header#pref")) {
                    schedule_pwd = (String) ht.get("jrs.print_header#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.print_header");
                }
            }
            header = (String) ht.get("jrs.ftpExlPrH");
            // The header and footer use the same rule as the PDF passwords: the ftp key wins when
            // present, and otherwise a non-empty schedule value is used.
            if (header == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                header = schedule_pwd;
            }

            {
                if (ht.containsKey("jrs.print_footer#pref")) {
                    schedule_pwd = (String) ht.get("jrs.print_footer#pref");
                } else {
                    schedule_pwd = (String) ht.get("jrs.print_footer");
                }
            }
            footer = (String) ht.get("jrs.ftpExlPrF");
            if (footer == null && schedule_pwd != null && !schedule_pwd.equals("")) {
                footer = schedule_pwd;
            }
            // Either argument may be null when neither its ftp key nor its schedule value supplied
            // text.
            excelParameter.setPrintPageHeaderAndFooter(header, footer);

            {
                if (ht.containsKey("jrs.print_gridlines#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.print_gridlines#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.print_gridlines"), false);
                }
            }
            boolean boolean_print_gridlines = CSUtil.getBoolean((String) ht.get("jrs.ftpExlPGL"),
                    boolean_pref);
            excelParameter.setPrintGridlinesAble(boolean_print_gridlines);
        }
    }

    /**
     * Fills the text bean. Windows export, normal-text mode and compression apply to both text
     * kinds, and then the branch taken depends on normalText.
     */
    private void initText(Hashtable ht) {
        if (textParameter == null) {
            textParameter = new TextParameter();
        }
        textFileName = (String) ht.get("jrs.ftpTxtFn");
        boolean boolean_pref = false;
        int int_pref = 0;
        {
            if (ht.containsKey("jrs.txt_windows#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.txt_windows#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.txt_windows"), false);
            }
        }
        textParameter.setForWinExport(CSUtil.getBoolean((String) ht.get("jrs.ftpTxtWin"), boolean_pref));
        {
            if (ht.containsKey("jrs.is_norm_txt#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_norm_txt#pref"));
            } else {
                // Normal text is the base default, so a table with no text keys takes the
                // plain-text branch.
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_norm_txt"), true);
            }
        }
        normalText = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtNrm"), boolean_pref);
        textParameter.setNormalTextFile(normalText);

        {
            if (ht.containsKey("jrs.txt_compress#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.txt_compress#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.txt_compress"), false);
            }
        }
        textParameter.setCompress(CSUtil.getBoolean((String) ht.get("jrs.ftpTxtCmp"), boolean_pref));
        int udch_height = 0;
        // Plain text reads the character cell width, height and resolution. Delimited text reads
        // the repeat, quote-mark, header-and-footer and delimiter options instead.
        if (normalText) {
            {
                if (ht.containsKey("jrs.udchar_width#pref")) {
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.udchar_width#pref"));
                } else {
                    // Both cell dimensions fall back to -1 when no preference key is present.
                    int_pref = CSUtil.parseInt((String) ht.get("jrs.udchar_width"), -1);
                }
            }
            textParameter.setUDCHWidth(CSUtil.parseInt((String) ht.get("jrs.ftpTxtChW"), int_pref));
            {
                if (ht.containsKey("jrs.udchar_height#pref")) {
                    udch_height = CSUtil.parseInt((String) ht.get("jrs.udchar_height#pref"));
                } else {
                    udch_height = CSUtil.parseInt((String) ht.get("jrs.udchar_height"), -1);
                }
            }
            textParameter.setUDCHHeight(CSUtil.parseInt((String) ht.get("jrs.ftpTxtChH"), udch_height));

            // Resolution has no preference of its own and falls back to udch_height, the height
            // value resolved just above.
            textParameter.setResolution(CSUtil.parseInt((String) ht.get("jrs.ftpTxtRes"), udch_height));
        } else {
            {
                if (ht.containsKey("jrs.is_repeat#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_repeat#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_repeat"), false);
                }
            }
            textParameter.setRepeat(CSUtil.getBoolean((String) ht.get("jrs.ftpTxtRpt"), boolean_pref));
            {
                if (ht.containsKey("jrs.is_quotemark#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_quotemark#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_quotemark"), false);
                }
            }
            textParameter.setUseQuoteMark(CSUtil.getBoolean((String) ht.get("jrs.ftpTxtQM"), boolean_pref));
            {
                if (ht.containsKey("jrs.hasHeadFoot#pref")) {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.hasHeadFoot#pref"));
                } else {
                    boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.hasHeadFoot"), false);
                }
            }
            textParameter.setHasHeadFoot(CSUtil.getBoolean((String) ht.get("jrs.ftpTxtHF"), boolean_pref));


            // idl is the delimiter character and b_set_idl decides whether it is applied. Values
            // holds the chosen text, and idl_tab marks the tab choice, whose placeholder is
            // replaced below.
            String ftpTxtIDl = null;
            char idl = ' ';
            boolean b_set_idl = true;
            String Values = null;
            boolean idl_tab = false;

            String delvalue = null;
            {
                if (ht.containsKey("jrs.is_text_delimiter#pref")) {
                    delvalue = (String) ht.get("jrs.is_text_delimiter#pref");
                } else {
                    delvalue = (String) ht.get("jrs.is_text_delimiter");
                }
            }
            ftpTxtIDl = (String) ht.get("jrs.ftpTxtIDl");
            // The selector comes from the ftp key, or from the schedule value if the ftp key is
            // absent and that value is non-empty.
            if (ftpTxtIDl == null && delvalue != null && !delvalue.equals("")) {
                ftpTxtIDl = delvalue;
            }

            // Only three selector values are recognised: comma, tab or a custom delimiter. Any
            // other value leaves Values null, so no delimiter is set.
            if (ftpTxtIDl != null) {
                if (ftpTxtIDl.equals("jrs.ftpTxtCsv")) {
                    Values = ",";
                } else if (ftpTxtIDl.equals("jrs.ftpTxtTab")) {
                    idl_tab = true;
                    Values = " ";
                } else if (ftpTxtIDl.equals("jrs.ftpTxtDlm")) {
                    String idlvalue = null;
                    {
                        if (ht.containsKey("jrs.delimiter#pref")) {
                            idlvalue = (String) ht.get("jrs.delimiter#pref");
                        } else {
                            idlvalue = (String) ht.get("jrs.delimiter");
                        }
                    }
                    Values = (String) ht.get("jrs.ftpTxtDlm");
                    // The custom delimiter text comes from the ftp key first, then from a
                    // non-empty "#pref" or base value.
                    if (Values == null && idlvalue != null && !idlvalue.equals("")) {
                        Values = idlvalue;
                    }
                }
            }

            // The literal text "blank" stands for a space, and only the first character is used.
            // For example, a custom delimiter "||" yields '|', and "blank" yields ' '.
            if (Values != null && Values.length() > 0) {
                if ("blank".equals(Values)) {
                    Values = " ";
                }
                idl = Values.charAt(0);
            } else {
                // With no usable text the delimiter is left unset, so a reused bean keeps its
                // earlier one.
                b_set_idl = false;
            }

            // For tab, the space placeholder is replaced by decoding the escape "%09", the tab
            // character.
            if (idl_tab) {
                idl = HttpUtil.decodeEsc("%09").charAt(0);
            }

            if (b_set_idl) {
                textParameter.setDelimiter(idl);
            }
        }
    }

    /**
     * Fills the RTF bean with its two options, margins and editing flow, each resolved by the
     * usual three-step lookup.
     */
    private void initRtf(Hashtable ht) {
        if (rtfParameter == null) {
            rtfParameter = new RtfParameter();
        }


        rtfFileName = (String) ht.get("jrs.ftpRtfFn");
        boolean boolean_pref = false;
        {
            if (ht.containsKey("jrs.no_margin_rtf#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_rtf#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_rtf"), false);
            }
        }
        rtfParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpRtfNoM"), boolean_pref));
        {
            if (ht.containsKey("jrs.best_editing_rtp#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.best_editing_rtp#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.best_editing_rtp"), false);
            }
        }
        // The best_editing preference and the jrs.ftpRtfBE key drive setRtfFlow.
        rtfParameter.setRtfFlow(CSUtil.getBoolean((String) ht.get("jrs.ftpRtfBE"), boolean_pref));
    }

    /**
     * Fills the XML bean with the data-only option and the schema file.
     */
    private void initXml(Hashtable ht) {
        if (xmlParameter == null) {
            xmlParameter = new XmlParameter();
        }


        xmlFileName = (String) ht.get("jrs.ftpXmlFn");
        boolean boolean_pref = false;
        {
            if (ht.containsKey("jrs.is_only_data#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_only_data#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.is_only_data"), false);
            }
        }
        xmlParameter.setOnlyData(CSUtil.getBoolean((String) ht.get("jrs.ftpXmlIOD"), boolean_pref));
        // The schema file has no preference fallback. It is taken from the ftp key alone and may
        // be null.
        String xmlX = (String) ht.get("jrs.ftpXmlXsd");
        xmlParameter.setSchemaFile(xmlX);
    }

    /**
     * Fills the PostScript bean with the no-margin option, which is its only option.
     */
    private void initPs(Hashtable ht) {
        if (psParameter == null) {
            psParameter = new PSParameter();
        }

        psFileName = (String) ht.get("jrs.ftpPsFn");
        boolean boolean_pref = false;
        {
            if (ht.containsKey("jrs.no_margin_ps#pref")) {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_ps#pref"));
            } else {
                boolean_pref = CSUtil.getBoolean((String) ht.get("jrs.no_margin_ps"), false);
            }
        }
        psParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpPsNoM"), boolean_pref));
    }

    /**
     * Builds a readable list of the enabled formats from localized message texts, in the fixed
     * format order. It returns an empty string when no format is enabled.
     */
    public String getFormats() {
        StringBuffer sb = new StringBuffer();
        String sep = ", ";

        if (toFtpRst) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE")).append(sep);
        }
        if (toFtpHtml) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE")).append(sep);
        }
        if (toFtpPdf) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_PDFFILE")).append(sep);
        }
        if (toFtpExcel) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE")).append(sep);
        }
        if (toFtpText) {
            // Text output is labelled plain or delimited according to normalText.
            if (normalText) {
                sb.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT")).append(sep);
            } else {
                sb.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT")).append(sep);
            }
        }
        if (toFtpRtf) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE")).append(sep);
        }
        if (toFtpXml) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_XMLFILE")).append(sep);
        }
        if (toFtpPs) {
            sb.append(JSvrResource.getMessage("MAILFORMAT_PSFILE")).append(sep);
        }

        String rst = sb.toString();
        if (rst.length() > 0) {
            // Every entry is followed by the separator, so the last two characters are cut off.
            // For example, with the result file and PDF enabled, "R, P, " becomes "R, P".
            rst = rst.substring(0, rst.length() - sep.length());
        }
        return rst;
    }

    @Override
    public String toString() {
        // Starts from the default Object text of the instance. Each format then adds a
        // CRLF-and-tab line of label=value, and its file name and bean lines follow only when that
        // format is enabled.
        StringBuffer sb = new StringBuffer(super.toString());

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2RST")).append("=").append(toFtpRst);
        if (toFtpRst) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RSTFN")).append("=").append(rstFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_ZIPRST")).append("=").append(zipRst);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2HTML")).append("=").append(toFtpHtml);
        if (toFtpHtml) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_HTMLFN")).append("=").append(htmlFileName);
            // Appending the bean uses its own toString.
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_HTMLPRM")).append("=").append(htmlParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2PDF")).append("=").append(toFtpPdf);
        if (toFtpPdf) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PDFFN")).append("=").append(pdfFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PDFPRM")).append("=").append(pdfParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2EXL")).append("=").append(toFtpExcel);
        if (toFtpExcel) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_EXLFN")).append("=").append(excelFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_EXLPRM")).append("=").append(excelParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2TXT")).append("=").append(toFtpText);
        if (toFtpText) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTFN")).append("=").append(textFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTNORM")).append("=").append(normalText);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTPRM")).append("=").append(textParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2RTF")).append("=").append(toFtpRtf);
        if (toFtpRtf) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RTFFN")).append("=").append(rtfFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RTFPRM")).append("=").append(rtfParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2XML")).append("=").append(toFtpXml);
        if (toFtpXml) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_XMLFN")).append("=").append(xmlFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_XMLPRM")).append("=").append(xmlParameter);
        }

        sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2PS")).append("=").append(toFtpPs);
        if (toFtpPs) {
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PSFN")).append("=").append(psFileName);
            sb.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PSPRM")).append("=").append(psParameter);
        }
        return sb.toString();
    }

    /**
     * False unless initFromHt saw jrs.ftpRst resolve true.
     */
    public boolean isToFTPRst() {
        return toFtpRst;
    }

    /**
     * Set only while the result file is enabled and may be null if the table lacked the name key.
     * It keeps an earlier value after the format is turned off.
     */
    public String getRstFileName() {
        return rstFileName;
    }

    public boolean isZipRst() {
        return zipRst;
    }

    public boolean isToFTPHtml() {
        return toFtpHtml;
    }

    public String getHtmlFileName() {
        return htmlFileName;
    }

    /**
     * Null until a call to initFromHt enables HTML. After that the same bean is returned on every
     * call, including calls made after HTML is turned off again.
     */
    public HtmlParameter getHtmlParameter() {
        return htmlParameter;
    }

    public boolean isToFTPPdf() {
        return toFtpPdf;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    /**
     * Carries the layout, encryption and signing settings resolved in initPdf. It is null until
     * PDF is first enabled.
     */
    public PDFParameter getPdfParameter() {
        return pdfParameter;
    }

    public boolean isToFTPExcel() {
        return toFtpExcel;
    }

    public String getExcelFileName() {
        return excelFileName;
    }

    /**
     * Null until Excel is first enabled. The advanced print settings are filled only when advanced
     * mode was on.
     */
    public ExcelParameter getExcelParameter() {
        return excelParameter;
    }

    public boolean isToFTPText() {
        return toFtpText;
    }

    public String getTextFileName() {
        return textFileName;
    }

    /**
     * Null until text output is first enabled, and holds the options of whichever text branch was
     * taken.
     */
    public TextParameter getTextParameter() {
        return textParameter;
    }

    /**
     * False on a fresh object. It is meaningful only when text output is enabled.
     */
    public boolean isNormalText() {
        return normalText;
    }

    public boolean isToFTPRtf() {
        return toFtpRtf;
    }

    public String getRtfFileName() {
        return rtfFileName;
    }

    /**
     * Null until RTF is first enabled.
     */
    public RtfParameter getRtfParameter() {
        return rtfParameter;
    }

    public boolean isToFTPXml() {
        return toFtpXml;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    /**
     * Null until XML is first enabled. Its schema file may be null.
     */
    public XmlParameter getXmlParameter() {
        return xmlParameter;
    }

    public boolean isToFTPPs() {
        return toFtpPs;
    }

    public String getPSFileName() {
        return psFileName;
    }

    /**
     * Null until PostScript is first enabled. It carries only the no-margin setting.
     */
    public PSParameter getPSParameter() {
        return psParameter;
    }
}
