/*
 * Static servlet helpers shared by the HTTP report server. They cover the following: folding
 * multi-valued request parameters into one string with a configured delimiter; checking directory
 * contents through the server's resource manager; writing status or error responses and redirects;
 * decoding and checking password-change fields; recognizing report client programs by User-Agent;
 * and deriving temp-result keys. The only shared state is the static isRemoteServer flag, which
 * chooses where append() reads the delimiter setting.
 */
package jet.server.api.http;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.schedule.SchdTools;
import jet.util.Base64;

public class BaseHttpUtil {
    public static final String PROP_OUTPUT_ENCODING = "output_encoding";

    /**
     * False unless changed elsewhere; when true, append() reads the delimiter from the
     * HttpRptServer's web page options rather than from the static ServerEnv setting.
     */
    protected static boolean isRemoteServer = false;
    public static final String CONTENT_LOCATION = "Content-Location";

    /**
     * Protected so the class is never instantiated directly; all members are static.
     */
    protected BaseHttpUtil() {
    }

    /**
     * 生成URL参数
     *
     * @param values 参数值
     * @return url参数 (不带?号)
     */
    public static String makeQuery(Hashtable values) {
        return CSUtil.makeNoHeadQuery(values);
    }

    /**
     * 解析URL参数
     *
     * @return url参数 (不带?号)
     */
    public static Properties parseQuery(String line) {
        return CSUtil.parseQuery(line);
    }

    /**
     * Safe to get Parameters from the request
     *
     * @param req request
     * @return properties
     */
    public static Properties getParameters(HttpServletRequest req) {
        // The code from append() picks the join style: 0 or anything unknown gives ";", 1 gives a
        // space, 2 gives ",", 3 gives ":", 4 wraps each value in double quotes and 5 wraps each in
        // braces.
        int dele = append();

        Properties props = new Properties();
        Properties usedPs = new Properties();
        switch (dele) {
            case 1:// & nbsp;
                collectParameters(req, props, " ");
                break;
            case 2:
                collectParameters(req, props, ",");
                break;
            case 3:
                collectParameters(req, props, ":");
                break;
            case 4:
                for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
                    String n = (String) e.nextElement();
                    String[] v = req.getParameterValues(n);
                    int len = v.length;
                    String str = null;
                    usedPs.clear();
                    // Repeated values are dropped while first-seen order is kept, so ["a","b","a"]
                    // becomes "a""b" with each value in double quotes. A single value is stored
                    // bare, without quotes. Unlike collectParameters, this branch ignores any
                    // _isMultiple_ flag.
                    if (v.length > 1) {
                        for (int j = 0; j < len; j++) {
                            if (j == 0) {
                                str = "\"" + v[0] + "\"";
                                usedPs.put(v[0], "");
                            } else if (usedPs.get(v[j]) == null) {
                                str = str + "\"" + v[j] + "\"";
                                usedPs.put(v[j], "");
                            }
                        }
                    } else {
                        str = v[0];
                    }
                    if (str != null) {
                        props.put(n, str);
                    }
                }
                break;
            case 5:
                for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
                    String n = (String) e.nextElement();
                    String[] v = req.getParameterValues(n);
                    int len = v.length;
                    String str = null;
                    usedPs.clear();
                    // Same as the quote branch but with braces: ["a","b","a"] becomes "{a}{b}",
                    // and a lone value stays unwrapped.
                    if (v.length > 1) {
                        for (int j = 0; j < len; j++) {
                            if (j == 0) {
                                str = "{" + v[0] + "}";
                                usedPs.put(v[0], "");
                            } else if (usedPs.get(v[j]) == null) {
                                str = str + "{" + v[j] + "}";
                                usedPs.put(v[j], "");
                            }
                        }
                    } else {
                        str = v[0];
                    }
                    if (str != null) {
                        props.put(n, str);
                    }
                }
                break;
            case 0:
            default:
                collectParameters(req, props, ";");
        }
        return props;
    }

    private static Properties collectParameters(HttpServletRequest req, Properties props, String delimiter) {
        Properties usedPs = new Properties();
        for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            String[] v = req.getParameterValues(n);
            // A non-blank companion parameter named "_isMultiple_" plus the name asks for the raw
            // String[] to be kept. The Properties then holds a non-String value, which callers
            // must check before casting.
            String multiple = req.getParameter("_isMultiple_" + n);
            if (multiple != null && multiple.trim().length() > 0) {
                //是多值，用对象传递
                props.put(n, v);
                continue;
            }
            int len = v.length;
            String str = null;
            usedPs.clear();
            // Duplicates are skipped by remembering each value in usedPs, which is cleared per
            // parameter. For example, ["x","y","x"] with ";" yields "x;y".
            for (int j = 0; j < len; j++) {
                if (j == 0) {
                    str = v[0];
                    usedPs.put(v[0], "");
                } else if (usedPs.get(v[j]) == null) {
                    str = str + delimiter + v[j];
                    usedPs.put(v[j], "");
                }
            }
            if (str != null) {
                props.put(n, str);
            }
        }
        return props;
    }

    /**
     * Maps the configured multi-value delimiter to a code for getParameters. The literal "&nbsp;"
     * maps to 1, which getParameters joins with a plain space. Null, empty or unrecognized
     * settings all map to 0, the ";" default.
     */
    private static int append() {
        String rmdelimiter;
        if (isRemoteServer) {
            rmdelimiter = HttpUtil.getHttpRptServer().getServerEnv().getWebPageOptions().getMultipleParameterValuesDelimiter();
        } else {
            rmdelimiter = ServerEnv.getMultipleParameterValuesDelimiter();
        }
        if (rmdelimiter == null || rmdelimiter.length() == 0) {
            return 0;
        } else if (rmdelimiter.equals("&nbsp;")) {
            return 1;
        } else if (rmdelimiter.equals(",")) {
            return 2;
        } else if (rmdelimiter.equals(":")) {
            return 3;
        } else if (rmdelimiter.equals("\"")) {
            return 4;
        } else if (rmdelimiter.equals("{}")) {
            return 5;
        } else {
            return 0;

        }
    }

    /**
     * decodeEsc
     *
     * @param s String
     * @return String
     */
    public static String decodeEsc(String s) {
        return CSUtil.convertEscapes(s);
    }

    /**
     * encodeEsc
     *
     * @param s String
     * @return String
     */
    public static String encodeEsc(String s) {
        return CSUtil.replWithEsc(s);
    }

    /**
     * 某一个目录下面是否有子目录。
     *
     * @param path 系统绝对路径
     * @return -
     */
    public static boolean dirIncludeCatalog(HttpRptServer rptServer, String path, String user) {
        Vector vt = null;
        PathInfo item = null;
        try {
            // If the lookup throws, vt stays null, which the size check below treats as an empty
            // directory and reports false.
            vt = rptServer.getResourceManager().getSubpathsAndCatalogs(path, user);
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        int size = vt == null ? 0 : vt.size();
        if (size == 0) {
            return false;
        }

        // Returns true at the first catalog entry. An exception from isCatalog ends the scan with
        // false, even if later entries are catalogs.
        for (int i = 0; i < size; i++) {
            item = (PathInfo) vt.elementAt(i);
            try {
                if (item.isCatalog()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 某一个目录下面是否有报表。
     *
     * @param path 系统绝对路径
     * @return -
     */
    public static boolean dirIncludeReport(HttpRptServer rptServer, String path, String user) {
        Vector vt = null;
        PathInfo item = null;
        try {
            // Only RptServerException is caught here; any other exception from the lookup
            // propagates to the caller.
            vt = rptServer.getResourceManager().getSubpathsAndCatalogs(path, user);
        } catch (RptServerException e) {
            String msg = e.getMessage();
        }
        int size = vt == null ? 0 : vt.size();
        if (size == 0) {
            return false;
        }

        if (!user.endsWith("/")) {
            user += "/";
        }

        for (int i = 0; i < size; i++) {
            item = (PathInfo) vt.elementAt(i);
            item.isDir();
            boolean isCtl = item.isCatalog();
            boolean isSpiderLog = item.isSelfContainReport();
            boolean isMac = item.isReport();
            String encName = HttpUtil.encodeEsc(item.getName());
            // Any entry that is a catalog, a report or a self-contained report counts, so a
            // directory holding only a catalog also returns true.
            if (isCtl || isMac || isSpiderLog) {
                return true;
            }
        }
        return false;
    }

    /**
     * encode html for web output. such as : < , >
     *
     * @param s      String
     * @param quoted if content in " "
     * @return String
     */
    public static String encodeEsc(String s, boolean quoted) {
        return CSUtil.replWithEsc(s, quoted);
    }

    public static void sendMessage(HttpServletRequest req, HttpServletResponse res, int status, String msg) {
        sendResponse(req, res, status, msg, null);
    }

    public static void sendMessage(HttpServletRequest req, HttpServletResponse res, int status, java.lang.Throwable e) {
        sendResponse(req, res, status, null, e);
    }

    private static void sendResponse(HttpServletRequest req, HttpServletResponse res,
            int status, String msg, java.lang.Throwable e) {

        // After this normalization msg is never null, so a throwable always gets the localized
        // reason label followed by its full stack trace.
        if (msg == null) {
            msg = "";
        }
        if (e != null) {
            if (msg != null) {
                msg += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";//"原因" //Which is due to
            }
            msg += SchdTools.getStackTraceString(e);
        }

        // Status and the escaped JRS-MESSAGE header are set on every path, so clients reading the
        // header get the message whether or not a body is written.
        res.setStatus(status);
        res.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));
        try {
            // Only a 200 status gets a hand-built HTML page with the escaped message. Every other
            // status goes through sendError, where the container renders the body.
            if (status == HttpServletResponse.SC_OK) {
                ServletOutputStream out = res.getOutputStream();
                res.setContentType("text/html");
                out.println("<html>");
                out.println("<head>");
                out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");// the title of a message page (OK status)
                out.println("</head>");
                out.println("<body>");
                out.println("<H1>" + JSvrResource.getMessage("SLT_ERR_67") + "</H1>");
                out.write(CSUtil.replWithEsc(msg).getBytes());
                out.println();
                out.println("</body>");
                out.println("</html>");
            } else {
                res.sendError(status, msg);
            }
        } catch (Throwable ig) {
        }
    }

    /**
     * Returns null or an error string from the Authenticator, or a localized error when the uid is
     * missing or the confirmation does not match. The values are read from the jrs.uid,
     * jrs.password, jrs.new_password and jrs.confirm_new_password entries.
     */
    public static String changePassword(Authenticator authen, String type, String userName,
            boolean isEnc, Hashtable params) throws IOException {
        String err = null;
        String uid = (String) params.get("jrs.uid");
        String oldPassword = (String) params.get("jrs.password");
        String newPassword = (String) params.get("jrs.new_password");
        String confirmNewPassword = (String) params.get("jrs.confirm_new_password");

        if (uid == null || uid.trim().length() == 0) {
            err = JSvrResource.getMessage("SLT_ERR_69");
        } else {
            // With isEnc, each non-blank field is first unscrambled by swapAndReverse, then
            // Base64-decoded and read as ISO-8859-1. The uid is always non-blank here, so it is
            // always decoded.
            if (isEnc) {
                uid = new String(Base64.decode(swapAndReverse(uid)), "ISO-8859-1");
            }

            if (isEnc) {
                if (oldPassword != null && oldPassword.trim().length() != 0) {
                    oldPassword = new String(Base64.decode(swapAndReverse(oldPassword)), "ISO-8859-1");
                }
                if (newPassword != null && newPassword.trim().length() != 0) {
                    newPassword = new String(Base64.decode(swapAndReverse(newPassword)), "ISO-8859-1");
                }
                if (confirmNewPassword != null && confirmNewPassword.trim().length() != 0) {
                    confirmNewPassword = new String(Base64.decode(swapAndReverse(confirmNewPassword)), "ISO-8859-1");
                }
            }

            // The change goes ahead only when both new fields are absent or both are present and
            // equal. A lone new password without a confirmation counts as a mismatch.
            if ((newPassword == null && confirmNewPassword == null)
                    || (newPassword != null && confirmNewPassword != null && newPassword.equals(confirmNewPassword))) {
                err = authen.changePassword(type, userName, uid, oldPassword, newPassword);
            } else {
                err = JSvrResource.getMessage("SLT_ERR_70");//"确认密码与新密码不同"//confirm password does not match with new password
            }
        }
        return err;
    }

    /**
     * Swaps characters at each even index i with the mirror position, moving inward from both
     * ends, then reverses the whole buffer. For example, "abcdef" becomes "fbcdea", then "fbdcea",
     * then reversed "aecdbf".
     */
    private static String swapAndReverse(String reverseStr) {
        StringBuffer encodeStr = new StringBuffer(reverseStr);
        int lastIndex = encodeStr.length() - 1;
        int endIndex = lastIndex;
        char tempChar = '\0';
        int i = 0;
        while (i < endIndex) {
            if (i % 2 == 0) {
                tempChar = encodeStr.charAt(i);
                encodeStr.setCharAt(i, encodeStr.charAt(endIndex));
                encodeStr.setCharAt(endIndex, tempChar);
            }
            i++;
            endIndex--;
        }
        String result = encodeStr.reverse().toString();
        encodeStr = null;
        return result;
    }

    public static boolean isJRClient(HttpServletRequest req, Hashtable params) {
        boolean isJRClient = false;
        String usrAgent = req.getHeader("User-Agent");
        if (usrAgent != null) {
            // Tokens are split on spaces, and each is matched case-insensitively by prefix. For
            // example, "JRViewer/2" or "jrclient-api" both qualify.
            StringTokenizer st = new StringTokenizer(usrAgent, " ");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();
                if (!token.toLowerCase().startsWith("JRViewer".toLowerCase())
                        && !token.toLowerCase().startsWith("JRClient-API".toLowerCase())
                        && !token.toLowerCase().startsWith("JRptClient".toLowerCase())) {
                    continue;
                }
                isJRClient = true;
                break;
            }
        }

        // With no matching User-Agent token, the jrs.is_plain request parameter decides, and a
        // missing value counts as false.
        if (isJRClient == false && params != null) {
            isJRClient = CSUtil.getBoolean((String) params.get("jrs.is_plain"), false);
        }

        return isJRClient;
    }

    public static boolean isClientAPI(HttpServletRequest req, Hashtable params) {
        boolean isAPI = false;
        String usrAgent = req.getHeader("User-Agent");
        if (usrAgent != null) {
            StringTokenizer st = new StringTokenizer(usrAgent, " ");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();
                // Only the JRClient-API prefix counts here; unlike isJRClient, there is no
                // jrs.is_plain fallback.
                if (token.toLowerCase().startsWith("JRClient-API".toLowerCase())) {
                    isAPI = true;
                    break;
                }
            }
        }
        return isAPI;
    }

    /**
     * Temp result is not dependent of browser.
     * The key is the request param without its extension
     * and without everything from the first "_" on.
     *
     * @param param report path
     * @return key..
     */
    public static String getTempResultKey(String param) {
        // The extension is cut at the last "." first, then the rest at the first "_". For example,
        // "sales_q1.cls" gives "sales_q1" and then "sales". A null param is returned unchanged.
        String key = param;
        if (key != null) {
            int i = key.lastIndexOf(".");
            if (i >= 0) {
                key = key.substring(0, i);
            }
            i = key.indexOf("_");
            if (i >= 0) {
                key = key.substring(0, i);
            }
        }
        return key;
    }

    /**
     * 输出重定向
     *
     * @param res  response
     * @param out  out
     * @param url  转到url
     * @param name 连接名
     * @throws IOException error
     */
    public static void redirect(HttpServletResponse res, PrintWriter out, String url, String name) throws IOException {
        // Status and both location headers are set before any body text is written, since headers
        // cannot change once the response is committed.
        res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
        res.setContentType("text/html");
        res.setHeader("Location", url);
        res.setHeader(CONTENT_LOCATION, url);
        out.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
        out.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
        out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
        out.println("<a href=\"" + url + "\">" + name + "</a></body></html>");
        // Closing the writer ends the response, so callers must not write anything after redirect
        // returns.
        out.close();
    }

    /**
     * Writes only the opening table tag, the caption and one header row; the caller adds data rows
     * and the closing table tag. The caption and header cells are written without HTML escaping.
     */
    public static void outputHtmlTableHeader(PrintWriter out, String caption, String[] header) throws IOException {
        out.println("<table style=\"font-family:Arial;font-size:10pt;\" bgColor=\"#dcdcdc\"" +
                " border=\"0\" cellPadding=\"2\" cellSpacing=\"1\" width=100%>");
        out.println("<caption align=\"left\"><b>" + caption + "</b></caption>" +
                "<tr bgcolor=\"#000000\">");
        for (int i = 0; i < header.length; i++) {
            out.print("<td align=\"center\"><b>" +
                    "<font color=\"#ECECEC\">" + header[i] + "</td>");
        }
        out.println("</tr>");
    }

    public static int
    getResultType(String fmt, int accessModel) {
        return CSUtil.getResultType(fmt, accessModel);
    }

    /**
     * 检查是否有页面访问许可。
     *
     * @param repAddr 报表名称
     * @return true 有页面访问许可，false无页面访问许可
     */
    public static boolean hasPageSecurity(String repAddr) {
        // The report path's extension is replaced by ".pgn", and the method checks that this file
        // exists on the local file system. A relative repAddr resolves against the process working
        // directory.
        File pgn = new File(CSUtil.removeExtName(repAddr) + ".pgn");
        return pgn.exists();
    }
}
