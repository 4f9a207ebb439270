/*
 * Holds the mail module's static settings: the format codes, the SMTP server, port and mailbox
 * that the sender uses, size limits, and the localized format labels loaded once when the class is
 * initialized. getTrueFormat turns a position in the format list into a format code.
 */
package jet.export.mail;

import jet.JResource;

public class mailconfig
{

    public static final int HTMLMAIL = 0;
    public static final int PLAINTXT = 1;
    public static final int HTMLFILE = 2;
    public static final int PDFFILE = 3;
    public static final int RSTFILE = 4;
    public static final int SDFTEXT = 5;
    public static final int PSFILE = 6;
    public static final int XLSFILE = 7;
    public static final int RTFFILE = 8;
    public static final int XMLFILE = 9;
    public static final int DHTMLFILE = 10;
    public static final int TXTMAIL = 11;
    public static final int LENGTH = 12;
    public static final String mailformat[];
    /**
     * Maps a list position to a format code, and mailformat lists its labels in the same order.
     */
    private static int trueFormats[] = {
        0, 11, 4, 2, 3, 7, 1, 8, 9, 6, 
        10, 5
    };
    public static final String TAG_SMTP_SERVER = "smtp.server";
    public static final String TAG_SMTP_PORT = "smtp.server.port";
    public static final String TAG_MAILBOX = "mailbox";
    public static final String TAG_DEFAULT_FORMAT = "default.format";
    public static final String TAG_COMPRESS = "compress.mail";
    public static String MyMailAddress = "";
    public static String SMTPServerIP = "";
    public static int SMTPServerPort = 25;
    public static int DefaultFormat = 0;
    public static int defaultIndex = 3;
    public static boolean CompressMail = false;
    public static boolean NoMargin = false;
    public static String TAG_MAXMAILSIZE = "Tag_MaxMailSize";
    public static int maxMailSize = -1;
    public static int maxMailPage = -1;

    public mailconfig()
    {
    }

    /**
     * For example, getTrueFormat(4) returns 3 (PDFFILE), while -1 or 12 return DefaultFormat.
     */
    public static final int getTrueFormat(int format)
    {
        if(format >= 0 && format < 12)
            return trueFormats[format];
        else
            return DefaultFormat;
    }

    /**
     * Labels exist only for positions 0 to 9, so positions 10 and 11 map to codes that have no
     * label here.
     */
    static 
    {
        mailformat = (new String[] {
        	JResource.getMessage("mailconfig_fmt1"), JResource.getMessage("mailconfig_fmt11"), JResource.getMessage("mailconfig_fmt5"), JResource.getMessage("mailconfig_fmt3"), JResource.getMessage("mailconfig_fmt4"), JResource.getMessage("mailconfig_fmt8"), 
        	JResource.getMessage("mailconfig_fmt2"), JResource.getMessage("mailconfig_fmt9"), JResource.getMessage("mailconfig_fmt10"), JResource.getMessage("mailconfig_fmt7")
        });
    }
}
