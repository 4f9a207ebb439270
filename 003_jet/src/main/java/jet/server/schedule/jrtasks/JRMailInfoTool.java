/*
 * Holds the mail settings of a scheduled task and turns a recipient name into mail details by
 * resolving its addresses through a user mail list in the realm active at construction. Settings
 * come either from explicit arguments or from a parameter table keyed by jrs.* names. getMailInfo
 * builds a new MailInfo with the resolved addresses, while getMailInformation writes them into one
 * MailInformation set earlier through setMailInfomation. Both return null when no mail list is set
 * or the resolved addresses are blank.
 */
package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.bean.MailInfo;
import jet.bean.MailInfoTool;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;

/**
 * MailInfo tool: provide mail info used for mail service
 * By default, constructed with all task default parameters specified.
 */

public class JRMailInfoTool implements MailInfoTool {
    // this mail info can constructed with default mail info
    private String mailTo;
    private String mailCc;
    private String mailBcc;
    private String subject;
    private String comments;
    private String xsdFile;
    private boolean groupMailFlag;
    private boolean noMarginMail;
    private boolean printModePdf;
    private boolean isOnlyData;
    private boolean gifTransparentPdf;
    private int format;
    private int udcharWidth;
    private int udcharHeight;
    private int compressImagePdf;
    private String passwordPdf;
    // information about active realm
    private String activeRealm = null;
    // mail list routine
    private UserMailList mailList = null;
    // massive mail information
    private MailInformation mailInformation = null;

    /**
     * Reads the active realm here, so later lookups use the realm active at construction time;
     * gifTransparentPdf and passwordPdf keep their Java defaults in this constructor.
     */
    public JRMailInfoTool(String mailTo, String mailCc, String mailBcc, String subject, String comments,
                          boolean groupMailFlag, int format, boolean noMarginMail, int UDCharWidth, int UDCharHeight,
                          boolean printModePdf, int compressImagePdf, boolean isOnlyData, String xsdFile, UserMailList mailList) {
        this.mailTo = mailTo;
        this.mailCc = mailCc;
        this.mailBcc = mailBcc;
        this.comments = comments;
        this.subject = subject;
        this.groupMailFlag = groupMailFlag;
        this.format = format;
        this.noMarginMail = noMarginMail;
        this.udcharWidth = UDCharWidth;
        this.udcharHeight = UDCharHeight;
        this.printModePdf = printModePdf;
        this.compressImagePdf = compressImagePdf;
        this.isOnlyData = isOnlyData;
        this.xsdFile = xsdFile;
        this.activeRealm = ServerEnv.getActiveRealm();
        this.mailList = mailList;
    }

    /**
     * Leaves the mail list unset, so both lookups return null until setMailList is called.
     */
    public JRMailInfoTool(Hashtable paramsTable) {
        this(paramsTable, null);
    }

    /**
     * A null table leaves every setting at its Java default (null, false or 0) rather than the
     * fallbacks passed to CSUtil below.
     */
    public JRMailInfoTool(Hashtable paramsTable, UserMailList mailList) {
        if (paramsTable != null) {
            // Each value is cast to String, so a non-String value in the table throws
            // ClassCastException.
            String mt = (String) paramsTable.get("jrs.mailto");
            if (mt != null) this.mailTo = mt;
            String mc = (String) paramsTable.get("jrs.mailcc");
            if (mc != null) this.mailCc = mc;
            String mb = (String) paramsTable.get("jrs.mailbcc");
            if (mb != null) this.mailBcc = mb;
            String ms = (String) paramsTable.get("jrs.mailsubject");
            if (ms != null) this.subject = ms;
            String mct = (String) paramsTable.get("jrs.mailcomments");
            if (mct != null) this.comments = mct;
            // Numeric and boolean entries go through CSUtil, passing the configured default
            // format, false or -1 as the second argument.
            this.format = CSUtil.parseInt((String) paramsTable.get("jrs.mailformat"), mailconfig.DefaultFormat);
            this.noMarginMail = CSUtil.getBoolean((String) paramsTable.get("jrs.no_margin_mail"), false);
            this.udcharWidth = CSUtil.parseInt((String) paramsTable.get("jrs.udchar_width"), -1);
            this.udcharHeight = CSUtil.parseInt((String) paramsTable.get("jrs.udchar_height"), -1);
            this.compressImagePdf = CSUtil.parseInt((String) paramsTable.get("jrs.compress_image_pdf"), -1);
            this.printModePdf = CSUtil.getBoolean((String) paramsTable.get("jrs.print_mode_pdf"), false);
            this.isOnlyData = CSUtil.getBoolean((String)paramsTable.get("jrs.is_only_data"),false);
            // Read without a fallback, so an absent key leaves xsdFile null; passwordPdf below is
            // handled the same way.
            this.xsdFile = (String)paramsTable.get("jrs.xsdfile");
            this.gifTransparentPdf = CSUtil.getBoolean((String)paramsTable.get("jrs.gif_transparent_pdf"),false);
            this.passwordPdf = (String)paramsTable.get("jrs.password_pdf");
        }

        this.activeRealm = ServerEnv.getActiveRealm();
        this.mailList = mailList;
    }

    public void setMailList(UserMailList mailList) {
        this.mailList = mailList;
    }

    // massive mail
    public MailInfo getMailInfo(String mailTo) {
        // Without a mail list no address can be resolved, and the method falls through to return
        // null.
        if (mailList != null) {
            String result = "";
            Enumeration tokens = mailList.getGroupMailAddresses(activeRealm, mailTo);
            if (tokens != null) {
                // Each group address is followed by a semicolon; example: group entries a and b
                // plus user address c give "a;b;c", and with no user address "a;b;".
                while (tokens.hasMoreElements()) {
                    String token = (String) tokens.nextElement();
                    result = result + token + ";";
                }
            }

            if (result != null) {
                // The recipient's own address, if the mail list knows one, is appended after the
                // group addresses.
                String user_mail = mailList.getMailAddress(activeRealm, mailTo);
                if (user_mail != null) {
                    result = result + user_mail;
                }
                // Only a non-blank result produces mail info; cc and bcc are passed as empty
                // strings, not the stored mailCc and mailBcc.
                if (result.trim().length() != 0) {
                    return new MailInfo(result, "", "", subject, comments,
                            groupMailFlag, format, noMarginMail, udcharWidth,
                            udcharHeight, printModePdf, compressImagePdf, isOnlyData, xsdFile);
                }
            }
        }

        return null;
    }

    public void setMailInfomation(MailInformation mi) {
        this.mailInformation = mi;
    }

    /**
     * Resolves addresses the same way as getMailInfo but returns the single stored MailInformation
     * after overwriting its recipient, so every call changes that shared object and references
     * returned earlier see the new address.
     */
    public MailInformation getMailInformation(String mailTo) {
        // Returns null before the mail list is consulted when no MailInformation has been set.
        if(mailInformation == null) return null;
        if (mailList != null) {
            String result = "";
            Enumeration tokens = mailList.getGroupMailAddresses(activeRealm, mailTo);
            if (tokens != null) {
                while (tokens.hasMoreElements()) {
                    String token = (String) tokens.nextElement();
                    result = result + token + ";";
                }
            }

            if (result != null) {
                String user_mail = mailList.getMailAddress(activeRealm, mailTo);
                if (user_mail != null) {
                    result = result + user_mail;
                }
                if (result.trim().length() != 0) {
                    mailInformation.setMailTo(result);
                    return mailInformation;
                }
            }
        }

        return null;
    }
}
