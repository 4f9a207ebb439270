/*
 * Static helpers for building and reading URL query strings with percent escapes, for turning
 * "jrs.param.exp$" expression entries into "jrs.param$" values through the formula engine, for
 * splitting file and URL paths and names, for parsing numbers and booleans with defaults, for
 * formatting dates, and for copying, reading, writing and deleting files. Escaping and unescaping
 * both go through the static urlEncoding, which a static initializer sets once from a system
 * property; when it is null the platform charset is used. Text built by makeQuery and replWithEsc
 * is read back by parseQueryString and convertEscapes, so a change to one side must be matched on
 * the other. The MD5 digest and the date formatters are shared static instances.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.Env;
import jet.JCliResource;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.FormulaContainerImpl;

public class CSUtil extends CSConst {
    public static final int buildNumber = 900;
    /**
     * Localized launch labels from JCliResource, loaded once at class initialization;
     * getLaunchTypeString returns one of these three.
     */
    public static final String TAG_INSTANT  = JCliResource.getMessage("CS_LAUNCH_INSTANT");
    public static final String TAG_ONE_TIME = JCliResource.getMessage("CS_LAUNCH_ONE_TIME");
    public static final String TAG_REPEATLY = JCliResource.getMessage("CS_LAUNCH_REPEATEDLY");
    
    /**
     * Localized task labels. P_TASK_TYPE below holds only four of them, in the order update, disk,
     * mail, print; the publish, value-trigger and user-task labels are not in that array.
     */
    public static final String P_TASK_PUBLISH       = JCliResource.getMessage("CS_TASK_TO_RPT");
    public static final String P_TASK_UPDATE        = JCliResource.getMessage("CS_TASK_TO_VERSION");
    public static final String P_TASK_DISK          = JCliResource.getMessage("CS_TASK_TO_FILE");
    public static final String P_TASK_MAIL          = JCliResource.getMessage("CS_TASK_TO_MAIL");
    public static final String P_TASK_PRINT         = JCliResource.getMessage("CS_TASK_TO_PRINTER");
    public static final String P_TASK_VALUE_TRIGGER = JCliResource.getMessage("CS_TASK_VALUE_TRIGGER");
    public static final String P_TASK_USER_TASK     = JCliResource.getMessage("CS_TASK_TO_USER_TASK");
    public static final String P_TASK_TYPE[] = { P_TASK_UPDATE,
                     P_TASK_DISK,
                     P_TASK_MAIL, P_TASK_PRINT };

    /**
     * Starts as a backslash and is replaced by the "file.separator" property in the static block
     * below. If reading the property throws, the backslash stays. getStdName, getNameWithoutExt
     * and getPathAndName split on this value.
     */
    public static String fileSep = "\\";
    static {
        try {
            fileSep = System.getProperty("file.separator");
        } catch (Throwable ex) {
            JDebug.WARNING(ex);
        }
    }

    /**
     * 12-hour pattern with an AM/PM marker and two-digit year. The sortable variant below uses
     * 24-hour HH so that string order follows time order within a year.
     */
    private static final SimpleDateFormat winDateFormator = new SimpleDateFormat( "MM'/'dd'/'yy h:mm a");
    private static final SimpleDateFormat winDateInHeadFormator = new SimpleDateFormat( "MMM dd',' yyyy");
    private static final SimpleDateFormat sortableWinDateFormator = new SimpleDateFormat( "MM'/'dd'/'yy HH:mm");
    private static final SimpleDateFormat winDateWithSecFormator = new SimpleDateFormat( "MM'/'dd'/'yy h:mm:ss a");
    /**
     * Public formatter that includes the zone name. Its pattern is fixed here, so changing it
     * changes every caller's output.
     */
    public static final SimpleDateFormat commonDateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
    /**
     * Stays null unless the "jreport.url.encoding" property names a charset this JVM supports.
     * While null, replWithEsc and convertEscapes use the platform default charset.
     */
    private static String urlEncoding = null;
    /**
     * One MessageDigest shared by all callers. getH is synchronized because the reset, update and
     * digest calls on this instance must not interleave between threads.
     */
    private static MessageDigest md5Digest = null;
    /**
     * Characters that needEscapeChars accepts without escaping. This is the same set replWithEsc
     * keeps when escaping a path (inQryString false), so a path escaped there is reported as not
     * needing escape.
     */
    private static String urlSafeChars = "._-$/";

    static {
        
        // Reads the URL charset name once. A failure to read the property is only logged, and
        // urlEncoding stays null.
        String encoding = null;
        try {
            encoding = System.getProperty("jreport.url.encoding");
        } catch (Throwable ex) {
            JDebug.WARNING(ex);
        }

        // Encoding a throwaway string tests that the charset name is supported; urlEncoding is set
        // only when that succeeds, so an unknown name never reaches later getBytes or new String
        // calls.
        if (encoding != null && encoding.length() > 0) {
            try {
                (new String("0")).getBytes(encoding);
                urlEncoding = encoding;
            } catch (Throwable ex) {
                JDebug.WARNING(ex);
            }
        }

        // If MD5 is unavailable the failure is only logged and md5Digest stays null.
        try { 
            md5Digest = MessageDigest.getInstance("MD5"); 
        } catch (NoSuchAlgorithmException ex) { 
            JDebug.WARNING(ex);
        }
    }

    //get url encoding
    public static String getUrlEncoding() {
        return urlEncoding;
    }

    /**
     * Escapes both the name and the value, then ends every pair with '&', so every query built
     * this way ends with a trailing '&' (for example "a=1&"). A null value adds nothing at all.
     */
    public static void appendQry(String param, String val, StringBuffer qry) {
        if (val != null) {
            qry.append(replWithEsc(param)).append("=").append(replWithEsc(val)).append("&");
        }
    }

    /**
     * Same as makeQuery(table, buf) but the result starts with '?': a table holding only a → "1"
     * gives "?a=1&".
     */
    public static String makeQuery(Hashtable table) {
        StringBuffer buf = new StringBuffer("?");
        return makeQuery(table, buf);
    }

    /**
     * Builds the query with no leading '?'. toProperties uses this form to store each FTP table as
     * one string.
     */
    public static String makeNoHeadQuery(Hashtable parm2value) {
        return makeQuery(parm2value, null);
    }


    //get the expression of the paramname ,else return null.
    public static String getExpression(
            Map parm2value,
            String paramname) {

        // Returns the stored string only for keys that carry the expression prefix; any other key
        // gives null even when the map holds it.
        if (parm2value == null || paramname == null) {
            return null;
        }

        if (!paramname.startsWith("jrs.param.exp$")) {
            return null;
        }
        
        String expression = (String) parm2value.get(paramname);
        
        return expression;
    }
    
    //evaluate the expresssion value and set the value to the para
    public static void evalExpressionValues(Map parm2value) {
        // Lenient form. Conflicts and formula errors are swallowed, and the expression entries
        // involved stay in the map unresolved.
        try {
            evalExpressionValues(parm2value, false);
        } catch (InvalidParameterException ex) {
            
        }        
    }
    
    /**
     * Iterates over a clone of the map so that put and remove on the real map do not disturb the
     * key iteration. Only Properties, HashMap and Hashtable can be cloned here; any other Map type
     * returns without changes.
     */
    public static void evalExpressionValues(Map parm2value, boolean throwOnError) throws InvalidParameterException {

        Map resetValues = null;
        if(parm2value instanceof Properties){
            resetValues = (Properties)((Properties)parm2value).clone();
        }else if(parm2value instanceof HashMap){
            resetValues = (HashMap)((HashMap)parm2value).clone();
        }else if( parm2value instanceof Hashtable){
            resetValues = (Hashtable)((Hashtable)parm2value).clone();
        }
        
        if (resetValues == null) {
            return;
        }

        Iterator iter = resetValues.keySet().iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            
            if(!key.startsWith("jrs.param.exp$")){
                //not expression para.
                continue;
            }
            
            // Derives the target key by swapping the prefix: "jrs.param.exp$Start" becomes
            // "jrs.param$Start". The same suffix is used below to find the
            // "jrs.param.pattern$Start" format.
            String paramName = "jrs.param$" + key.substring("jrs.param.exp$".length());
            Object paramValue = parm2value.get( paramName);
            
            String expression = getExpression(parm2value, key);
             
            //jrs.para$=value
            if( paramValue != null &&
                    paramValue.toString().trim().length() > 0) {
                String msg = "the expression '" + expression + "' conflict with the parameter value ["+ paramValue + "].";
                if(throwOnError){
                    throw new InvalidParameterException(msg);
                }else{
                    continue;
                }
            }
            
            // The optional pattern is applied only when the result is a date-time value (see
            // evalExpressionValue).
            String pattern = (String)parm2value.get( "jrs.param.pattern$" + key.substring("jrs.param.exp$".length())) ;
                    
            try {
                // On success the computed string replaces the plain value and the expression key
                // is removed. A null result leaves both entries unchanged.
                paramValue = evalExpressionValue(expression, pattern);
                if( paramValue != null){
                    parm2value.put( paramName, paramValue);
                    parm2value.remove(key);
                }
            } catch (ParseFormulaFailedException ex) {
                if(throwOnError){
                    throw new InvalidParameterException(ex.getMessage());
                }
            } catch (ExecFormulaFailedException ex) {
                if(throwOnError){
                    throw new InvalidParameterException(ex.getMessage());
                }
            }
        }
    }
            
    /**
     * Parses the expression first and runs it only if parsing reports success, so a false parse
     * result returns null instead of throwing. A non-null DbDateTime with a non-blank pattern is
     * formatted with that pattern; every other value, including a null date, is returned through
     * toString.
     */
    public static Object evalExpressionValue(
            String expression,
            String pattern) throws ParseFormulaFailedException, ExecFormulaFailedException {

        if (expression == null || expression.trim().length() == 0) {
            return null;
        }
        
        //evaluate the expression.
        String val = null;
        FormulaContainerImpl  formula = new FormulaContainerImpl(); 
        DbValue value = null;
        if (formula.parseFormulaByExp(expression)) {
            value = formula.executeFormulaByExp(expression);
        }

        if(value != null){
            if(!value.isNull() && pattern != null && pattern.trim().length() > 0 && value instanceof DbDateTime){
                val = ((DbDateTime)value).toFormatString(pattern);
            }else{
                val = value.toString();   
            }
        }
        
        return val;
    }

    /**
     * Appends to qry, or to a new buffer when qry is null, so no '?' is added. Only String keys
     * are read, and null values are skipped. List and String[] values become repeated name=value
     * pairs written from the last element to the first: k → ["a","b"] gives "k=b&k=a&", and
     * parseQueryString reads that back as {"b","a"}.
     */
    public static String makeQuery(Hashtable parm2value, StringBuffer qry) {
        if (qry == null) {
            qry = new StringBuffer();
        }

        Object val;
        String param;
        List lst;
        for (Enumeration keys = parm2value.keys(); keys.hasMoreElements(); ) {
            Object obj = keys.nextElement();
            if (obj instanceof String) {
                param = (String)obj;
                val = parm2value.get(param);

                if (val != null) {
                    // String values fall through to the single appendQry call below; any other
                    // non-collection object is first turned into its toString text.
                    if (val instanceof String) {
                    } else if (val instanceof List) {
                        lst = (List)val;
                        for (int ix = lst.size() - 1; ix >= 0; ix --) {
                            appendQry(param, lst.get(ix).toString(), qry);
                        }
                        continue;
                    } else if (val instanceof String[]) {
                        String[] valArray = (String[])val;
                        for (int ix = valArray.length - 1; ix >= 0; ix --) {
                            appendQry(param, valArray[ix].toString(), qry);
                        }
                        continue;
                    } else {
                        val = val.toString();
                    }
                    appendQry(param, (String)val, qry);
                }
            }
        }
        return qry.toString();
    }

    /**
     * Builds a readable block rather than a URL: a newline, the header, a newline, one unescaped
     * "name=value" line per entry ending with the inherited LINE separator, and then the tail.
     * Keys starting with "jrs.schd_props" are left out. Entry order follows the Hashtable's
     * enumeration order.
     */
    public static String makeQueryToRow(Hashtable parm2value, 
                                        String header,
                                        String tail)  {
        StringBuffer qry = new StringBuffer();
        qry.append("\n").append(header).append("\n");

        Object val;
        String param;
        for (Enumeration keys = parm2value.keys(); keys.hasMoreElements(); ) {
            Object obj = keys.nextElement();
            if (obj instanceof String) {
                param = (String)obj;
                val = parm2value.get(param);

                if (val != null) {
                    if (val instanceof String) {
                    } else {
                        val = val.toString();
                    }                                    
                    if (param.startsWith("jrs.schd_props")) {
                        continue;
                    }
                    appendQryWithRow(param, (String)val, qry);
                }
            }
        }
        qry.append(tail);
        return qry.toString(); 
    }

    /**
     * Writes nothing unless both name and value are non-null; no escaping is done here.
     */
    public static void appendQryWithRow(String param, String val, StringBuffer qry) {
        if (val != null && param != null) {
            qry.append(param).append("=").append(val).append(LINE);
        }
    }

    /**
     * Works like parseQueryString, but StringTokenizer treats every character of tag as a separate
     * delimiter, and a repeated name keeps only its last value. Tokens with no '=' or with an
     * empty name are dropped. For "a=1;b=2" with tag ";" the result is a → "1", b → "2".
     */
    public static Properties parseQueryWithTag(String qryString, String tag) {
        Properties rtn = new Properties();

        if (qryString == null) {
            return rtn;
        }
        qryString = qryString.trim();
        if (qryString.length() <= 0) {
            return rtn;
        }

        StringTokenizer tokens = new StringTokenizer(qryString, tag, false);
        String token;
        String parm; 
        String val;
        int eq;

        while (tokens.hasMoreTokens()) {
            eq = -1;
            token = tokens.nextToken();
            if ( (eq = token.indexOf('=')) >= 0) {
                try {
                    // eq > 0 rejects tokens such as "=x" that have no name. A token such as "a="
                    // stores a as the empty string, because convertEscapes returns blank input
                    // unchanged.
                    if (eq > 0) {
                        parm = convertEscapes(token.substring(0, eq).trim());
                        if (eq > token.length() - 1) {
                            val = null;
                        } else {
                            val = convertEscapes(token.substring(eq + 1).trim());
                        }
                        if (val == null) {
                            continue;
                        }
                        rtn.put(parm, val);
                    }
                } catch (Throwable ex) {
                    JDebug.WARNING(ex);
                }
            }
        }
        return rtn;
    }

    /**
     * Returns the parsed query as one Properties. A repeated name is joined with ';' ("a=1&a=2"
     * gives "1;2") unless the query also holds "_isMultiple_a", in which case the String[] itself
     * is stored. The marker is stored as an entry of its own as well.
     */
    public static Properties parseQuery(String qryString) {
        Properties rtn = new Properties();

        if (qryString == null) {
            return rtn;
        }

        Hashtable qry = parseQueryString(qryString);
        String parm;
        String vals[];
        for (Enumeration keys = qry.keys(); keys.hasMoreElements(); ) {
            parm = (String)keys.nextElement();
            // parseQueryString stores only String[] values, so this cast holds for every key it
            // returns.
            if ( (vals = (String[])qry.get(parm)) == null) {
                continue;
            }

            if (qry.get("_isMultiple_" + parm) != null) {
                rtn.put(parm, vals);
            } else {
                String mutiVals = vals[0];

                for (int ix = 1; ix < vals.length; ix ++) {
                    mutiVals += ";" + vals[ix];
                }

                rtn.put(parm, mutiVals);
            }
        }
        return rtn;
    }

    /**
     * Holds String[] values in a Properties used as a plain Hashtable. Splits on '&', decodes
     * names and values with convertEscapes, and trims them. Each repeat of a name grows that
     * name's array by one, keeping token order: "a=1&b=2&a=3" gives a → {"1","3"}, b → {"2"}.
     */
    public static Hashtable parseQueryString(String qryString) {
        Hashtable rtn = new Properties();

        if (qryString == null) {
            return rtn;
        }

        qryString = qryString.trim();
        if (qryString.length() <= 0) {
            return rtn;
        }

        StringTokenizer tokens = new StringTokenizer(qryString, "&", false);
        String token = null;
        String parm = null; 
        String val = null;
        String vals[];
        int eq = -1;

        while (tokens.hasMoreTokens()) {
            eq = -1;
            token = tokens.nextToken();
            if ( (eq = token.indexOf('=')) >= 0) {
                try {
                    if (eq > 0) {
                        parm = convertEscapes(token.substring(0, eq).trim());
                        if (eq > token.length() - 1) {
                            val = null;
                        } else {
                            val = convertEscapes(token.substring(eq + 1).trim());
                        }
                        if (val == null) {
                            continue;
                        }
                        // The array is copied one element longer for each repeated name, so values
                        // stay in the order they appeared in the query.
                        vals = (String[])rtn.get(parm);
                        if (vals != null) {
                            String[] tmp = new String[vals.length + 1];
                            for (int ix = 0; ix < vals.length; ix ++) {
                                tmp[ix] = vals[ix];
                            }
                            tmp[vals.length] = val;
                            vals = tmp;
                        } else {
                            vals = new String[] { val };
                        }
                        rtn.put(parm, vals);
                    }
                } catch (Throwable ex) {
                    JDebug.WARNING(ex);
                }
            }
        }
        return rtn;
    }



    /**
     * Turns '+' into a space and "%hh" into that byte. The collected bytes are then decoded with
     * urlEncoding, or with the platform charset, so under UTF-8 "%C3%A9" becomes a single
     * character. The byte buffer only needs the input length, because no step makes the output
     * longer than the input.
     */
    public static String convertEscapes(String val) {
        if (val == null || val.trim().length() == 0) {
            return val;
        }

        boolean changed = false;
        int len = val.length();
        byte rtn[] = new byte[len];
        int ip = 0;
        int op = 0;
        char c;
        while (ip < len) {
            c = val.charAt(ip);
            // Every '+' is decoded as a space, so a literal plus sign only survives if it was sent
            // as "%2B".
            if (c == '+') {
                changed = true;
                rtn[op ++] = ' ';
            } else if (c == '%') {
                changed = true;
                // Needs two characters after '%'. A short tail such as "%4", or text that does not
                // parse as hex, keeps the '%' literally, and the characters after it are then read
                // as ordinary text.
                if (ip + 2 < len) {
                    try {
                        rtn[op] = (byte)Integer.parseInt(val.substring(ip + 1, ip + 3), 16);
                        op ++;
                        // Together with the ip++ below, this skips both hex digits that were just
                        // consumed.
                        ip += 2;
                    } catch (Exception ex) {
                        rtn[op ++] = '%';
                    }
                } else {
                    rtn[op ++] = '%';
                }
            } else {
                rtn[op ++] = (byte)c;
            }
            ip ++;
        }

        // Input without '+' or '%' comes back as the same instance, with no round trip through any
        // charset.
        if (! changed) {
            return val;
        }

        byte tmp[] = new byte[op];
        for (int ix = 0; ix < op; ix ++) {
            tmp[ix] = rtn[ix];
        }

        // If decoding with the configured charset throws, the failure is logged and the platform
        // charset is used instead.
        if (urlEncoding != null) {
            try {
                return new String(tmp, urlEncoding);
            } catch (Throwable ex) {
                JDebug.WARNING(ex);
            }
        }
        return new String(tmp);
    }




    /**
     * replace illegal characters in val into "%[0..9a..f][0..9a..f]"
     */
    public static String replWithEsc(String val) {
        return replWithEsc(val, true);
    }


    /**
     * The query form leaves '/' escaped, while the path form keeps it: "a/b c" becomes "a%2fb%20c"
     * as a query part and "a/b%20c" as a path.
     */
    public static String replWithEsc(String val, boolean inQryString) {
        if (inQryString) {
            return replWithEsc(val, "._-$");
        } else {
            return replWithEsc(val, "._-$/");
        }
    }


    /**
     * Turns the string into bytes with urlEncoding, or with the platform charset if that is null
     * or fails. Every byte outside ASCII letters, digits and extraSafeCharis becomes '%' plus two
     * lowercase hex digits. With UTF-8, "é" becomes "%c3%a9". The output buffer is sized for the
     * worst case of three bytes per input byte.
     */
    public static String replWithEsc(String val, String extraSafeCharis) {
        if (val == null || val.length() == 0) {
            return val;
        }

        byte[] oldVal,
               newVal;
        if (urlEncoding != null) {
            try {
                oldVal = val.getBytes(urlEncoding);
            } catch (Throwable ex) {
                oldVal = val.getBytes();
            }
        } else {
            oldVal = val.getBytes();
        }

        int len = oldVal.length;
        newVal = new byte[3 * len];
        int oldpos = 0;
        int newpos = 0;
        byte b;
        while (oldpos < len) {
            b = oldVal[oldpos++];
            // Bytes of 0x80 and above are negative in Java, so indexOf never finds them in the
            // safe set and they are always escaped.
            if ( (b >= '0' && b <= '9') ||
                    (b >= 'A' && b <= 'Z') ||
                    (b >= 'a' && b <= 'z') ||
                    (extraSafeCharis != null && extraSafeCharis.indexOf(b) >= 0)
                    ) {
                newVal[newpos ++] = b;
            } else {
                newVal[newpos ++] = '%';
                // Masking with 0xFF turns a signed byte into 0..255, so -61 becomes 195, which is
                // "c3".
                String hex = Integer.toHexString(b & 0xFF);

                int hexLen = hex.length();
                // Pads values below 16 to two digits: a newline (0x0a) becomes "%0a", not "%a".
                if (hexLen == 1) {
                    newVal[newpos++] = (byte)'0';
                }
                for (int ix = 0; ix < hexLen; ix ++) {
                    newVal[newpos ++] = (byte)hex.charAt(ix);
                }
            }
        }

        byte tmp[] = new byte[newpos];
        for (int ix = 0; ix < newpos; ix ++) {
            tmp[ix] = newVal[ix];
        }

        if (urlEncoding != null) {
            try {
                return new String(tmp, urlEncoding);
            } catch (Throwable ex) {
                JDebug.WARNING(ex);
            }
        }
        return new String(tmp);
    }


    /**
     * @param source string to search in
     * @param key    substring to be replaced
     * @param value  string to insert instead of key
     * @return replaced new string
     */
    public static String replaceSubstrings(String source, String key, String value){

        // A null, blank or whitespace-only source is returned unchanged, as is any source when the
        // key is null.
        if(source == null || source.trim().length() == 0 || key == null){
            return source;
        }
        if (value == null) {//replace key with empty string
            value = "";
        }

        StringBuffer nString = new StringBuffer("");
        String oString;
        oString = source;
        String tmp;
        boolean more = true;
        int ePos;
        int checkPoint = 0;
        int oLen = key.length();
        int tLen = oString.length();

        // Scans left to right without overlap, restarting just after each match: ("aaa", "aa",
        // "b") gives "ba".
        while (more) {
            ePos = oString.indexOf(key, checkPoint);
            if (ePos != -1) {
                tmp = oString.substring(checkPoint, ePos);
                nString = nString.append(tmp).append(value);
                checkPoint = ePos + oLen;
                //reach the end of oString
                if (checkPoint == tLen) {
                    more = false;
                }
            } else {
                //oString does not contain key again
                tmp = oString.substring(checkPoint);
                nString = nString.append(tmp);
                more = false;
            }
        }
        return nString.toString();
    }

    public static int parseInt(String val) {
        // The default of -1 means that a missing or bad value and a literal "-1" give the same
        // result.
        return parseInt(val, -1);
    }

    /**
     * Trims before parsing in base 10. Null, empty or unparsable input gives dft: " 42 " gives 42,
     * while "4.2" or "12x" give dft. Values outside the int range also give dft.
     */
    public static int parseInt(String val, int dft) {
        int rtn = dft;
        if (val != null && val.length() > 0) {
            try {
                rtn = Integer.parseInt(val.trim(), 10);
            } catch (Exception ex) {
                rtn = dft;
            }
        }
        return rtn;
    }

    public static float parseFloat(String val) {
        return parseFloat(val, -1);
    }

    /**
     * Float.valueOf also accepts forms such as "1e3", "NaN" and a trailing "f", so these parse
     * instead of falling back to dft.
     */
    public static float parseFloat(String val, float dft) {
        float rtn = dft;
        if (val != null && val.length() > 0) {
            try {
                rtn = Float.valueOf(val.trim()).floatValue();
            } catch (Exception ex) {
                rtn = dft;
            }
        }
        return rtn;
    }

    public static long parseLong(String val) {
        return parseLong(val, -1);
    }

    /**
     * Same rules as parseInt, with the wider long range.
     */
    public static long parseLong(String val, long dft) {
        long rtn = dft;
        if (val != null && val.length() > 0) {
            try {
                rtn = Long.parseLong(val.trim(), 10);
            } catch (Exception ex) {
                rtn = dft;
            }
        }
        return rtn;
    }

    public static boolean getBoolean(String val) {
        return getBoolean(val, false);
    }

    /**
     * Only "true" or "false", in any letter case, change the result. Anything else, including "
     * true" with a space, since there is no trim, keeps dft.
     */
    public static boolean getBoolean(String val, boolean dft) {
        boolean rtn = dft;
        if (val != null) {
            if(val.equalsIgnoreCase("true"))
                rtn = true;
            else if(val.equalsIgnoreCase("false"))
                rtn = false;
        }
        return rtn;
    }

    /**
     * Resolves to the canonical path and adds fileSep to existing directories that lack it, so
     * directory names can be joined by concatenation. Returns null if resolution throws.
     */
    public static String getStdName(String pathName) {
        String rtn = null;
        if (pathName != null) {
            File file = new File(pathName);
            try {
                rtn = file.getCanonicalPath();
                if(file.isDirectory() && !rtn.endsWith(fileSep)) {
                    rtn += fileSep;
                }
            } catch(Exception ex) {
                rtn = null;
            }
        }
        return rtn;
    }

    public static String getNameWithoutExt(String val) {
        return getNameWithoutExt(val, false);
    }

    /**
     * Drops the extension and then any leading directory (split on fileSep). With subExtForCat, an
     * inner ".cat" or ".cls" before ".xml" is dropped too: with fileSep "/", "/x/a.cat.xml" gives
     * "a". A name with no dot after its first character keeps its directory part: "/x/readme" is
     * returned whole.
     */
    public static String getNameWithoutExt(String val, boolean subExtForCat) {
        String rtn = val;
        if (val != null) {
            int ix = val.lastIndexOf('.');
            String ext = null;
            if (ix > 0) {
                ext = rtn.substring(ix);
                rtn = val.substring(0, ix);
                // The directory part is removed only inside the extension branch, which is why
                // names without an extension keep their folder.
                ix = rtn.lastIndexOf(fileSep);
                if (ix >= 0) {
                    rtn = rtn.substring(ix + 1);
                }
            }
            if (subExtForCat && ext != null && ext.equalsIgnoreCase(".xml")) {
                ix = rtn.lastIndexOf(".");
                if (ix > 0) {
                    ext = rtn.substring(ix);
                    if (ext.equalsIgnoreCase(".cat")
                            || ext.equalsIgnoreCase(".cls")) {
                        rtn = rtn.substring(0, ix);
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Works on '/'-separated node paths and keeps the folder part. Only a dot after the last '/'
     * counts as an extension, so "/a.b/c" is unchanged, and with subExtForCat "/f/r.cls.xml"
     * becomes "/f/r".
     */
    public static String getNodeNameWithoutExt(String val, boolean subExtForCat) {
        String rtn = val;
        if (val != null) {
            int prev = val.lastIndexOf("/");
            int ix = val.lastIndexOf('.');
            String ext = null;
            if (ix > 0 && ix > prev) {
                ext = rtn.substring(ix);
                rtn = val.substring(0, ix);
            }
            if (subExtForCat && ext != null && ext.equalsIgnoreCase(".xml")) {
                ix = rtn.lastIndexOf(".");
                if (ix > 0) {
                    ext = rtn.substring(ix);
                    if (ext.equalsIgnoreCase(".cat")
                            || ext.equalsIgnoreCase(".cls")) {
                        rtn = rtn.substring(0, ix);
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Cuts at the last dot anywhere in the string, even one inside a folder name: "dir.v2/file"
     * gives "dir". A dot at position 0 is ignored, so ".profile" is unchanged.
     */
    public static String removeExtName(String val) {
        String rtn = val;
        if (val != null) {
            int ix = val.lastIndexOf('.');
            if (ix > 0) {
                rtn = val.substring(0, ix);
            }
        }
        return rtn;
    }

    /**
     * ext is expected to include its dot. Letter case is ignored when comparing: ("a.RPT", ".rpt")
     * is unchanged, while ("a", ".rpt") gives "a.rpt". A different existing extension is kept:
     * ("a.txt", ".rpt") gives "a.txt.rpt".
     */
    public static String includeExtName(String val, String ext) {
        if (val == null || val.length() == 0 || ext == null) {
            return val;
        }
        String tmp = null;
        int ix = val.lastIndexOf('.');
        if (ix > 0) {
            tmp = val.substring(ix);
        }
        if (!ext.equalsIgnoreCase(tmp)) {
            val += ext;
        }
        return val;
    }

    /**
     * Returns the extension with its dot (".rpt" for "a.rpt"). A name with no dot after its first
     * character is returned whole, so callers cannot tell "readme" apart from an extension.
     */
    public static String getExtName(String val) {
        String rtn = val;
        if (val != null) {
            int ix = val.lastIndexOf('.');
            if (ix > 0) {
                rtn = val.substring(ix);
            }
        }
        return rtn;
    }

    // without dot(.)
    public static String getExtNameWithoutDot(String val) {
        // Same rule as getExtName, minus the dot: "a.rpt" gives "rpt", and a name without a dot is
        // returned whole.
        String rtn = val;
        if (val != null) {
            int ix = val.lastIndexOf('.');
            if (ix > 0) {
                rtn = val.substring(ix + 1);
            }
        }
        return rtn;
    }

    /**
     * Reads "name=value" lines with the platform charset, splitting at the first '=' without
     * trimming. Each pair is stored under the name as written and again under its upper-cased
     * form, so a lookup by the upper-case name works whatever case the file used. Lines with no
     * '=' or an empty name are skipped.
     */
    public static Hashtable parseParamValues(InputStream input) throws IOException {
        Hashtable rtn = new Hashtable();
        if (input != null) {
            BufferedReader reader = new BufferedReader( new InputStreamReader(input));
            String line = null;
            int eq = -1;
            String value;
            String name;
            while ((line = reader.readLine()) != null) {
                eq = line.indexOf('=');
                if (eq > 0) {
                    value = line.substring(eq + 1);
                    name = line.substring(0, eq);
                    rtn.put(name, value);
                    rtn.put(name.toUpperCase(), value);
                }
            }
            reader.close();
        }
        return rtn;
    }

    /**
     * Returns the hex MD5 digest of user followed by pwd.
     **/
    public static synchronized String getH(String user,
            String pwd) {
        // Resetting first drops any state left on the shared digest. user must not be null; a null
        // pwd hashes the user bytes alone. Both are turned into bytes with the platform charset.
        md5Digest.reset();
        md5Digest.update(user.getBytes());
        if ( pwd != null) {
            md5Digest.update(pwd.getBytes());
        }

        byte[] input =  md5Digest.digest();
        StringBuffer hex = new StringBuffer();
        String str;
        // Each digest byte becomes two lowercase hex characters, so the result is always 32
        // characters long.
        for (int i=0; i < input.length; i++) {
            str = Integer.toHexString(input[i] & 0xff);
            if (str.length() == 1) {
                hex.append("0");
            }
            hex.append(str);
        }
        str = hex.toString();
        return str;
    }

    /**
     * Trims the value, removes one leading double quote, and removes a trailing one only when a
     * leading one was removed: "\"abc\"" gives abc, "\"abc" gives abc, and "abc\"" is unchanged
     * apart from the trim.
     */
    public static String removeQuotes(String val) {
        String rtn = val;
        if (val != null) {
            rtn = rtn.trim();

            int eq = -1;
            if ( (eq = rtn.indexOf("\"")) >= 0) {
                if (rtn.startsWith("\"")) {
                    rtn = rtn.substring(1);
                    if (rtn.endsWith("\"")) {
                        rtn = rtn.substring(0, rtn.length() - 1);
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Shallow copy: the same value objects are put into the target, overwriting entries that have
     * the same key. A null table on either side does nothing.
     */
    public static void copyHashtable(Hashtable from, Hashtable to) {
        if (from == null || to == null) {
            return;
        }
        Object key = null;
        for (Enumeration keys = from.keys(); keys.hasMoreElements(); ) {
            key = keys.nextElement();
            to.put(key, from.get(key));
        }
    }


    /**
     * Keeps only entries whose key and value are both Strings, so the String[] values made by
     * parseQueryString are dropped. A null table gives null rather than an empty Properties.
     */
    public static Properties htToProp(Hashtable table) {
        Properties rtn = null;
        if (table != null) {
            rtn = new Properties();
            Object key;
            Object obj;
            for (Enumeration keys = table.keys(); keys.hasMoreElements(); ) {
                if ( (key = keys.nextElement()) instanceof String) {
                    if ( (obj = table.get((String)key)) != null && obj instanceof String) {
                        rtn.put((String)key, (String)obj);
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Splits at whichever comes later, the last '/' or the last fileSep: "/x/y.rpt" gives {"/x",
     * "y.rpt"}, and "/y" gives {"/", "y"}. A value with neither separator gives {null, null}.
     */
    public static String[] getPathAndName(String val) {
        String[] rtn = new String[] { null, null };
        if (val != null) {
            int index1 = val.lastIndexOf("/");
            int index2 = val.lastIndexOf(fileSep);
            int index = (index1 > index2) ? index1 : index2;
            if (index > 0) {
                rtn[0] = val.substring(0, index);
                rtn[1]= val.substring(index + 1);
            } else if (index == 0) {
                rtn[0] = val.substring(0, 1);
                rtn[1]= val.substring(1);
            }
        }
        return rtn;
    }

    /**
     * Only the values 0, 1 and 8 have labels; any other type gives null.
     */
    public static String getLaunchTypeString(int type) {
        String rtn = null;
        if (type == 0) {
            rtn = TAG_INSTANT;
        } else if (type == 1) {
            rtn = TAG_ONE_TIME;
        } else if (type == 8) {
            rtn = TAG_REPEATLY;
        }
        return rtn;
    }

    public static String addUrlPaths(String path1, String path2) {
        String rtn = path1 == null ? "" : path1;
        if (path1 != null && ! path1.endsWith("/")) {
            rtn += "/";
        }

        if (rtn != null) {
            if (path2 != null) {
                if (path2.startsWith("/")) {
                    rtn += path2.substring(1);
                } else {
                    rtn += path2;
                }
            }
        } else if (path2 != null) {
            rtn = path2;
        }
        return rtn;
    }

    /**
     * A null enumeration gives null rather than an empty Vector.
     */
    public static Vector toVector(Enumeration enumeration) {
        Vector rtn = null;
        if (enumeration != null) {
            rtn = new Vector();
            while (enumeration.hasMoreElements()) {
                rtn.addElement(enumeration.nextElement());
            }
        }
        return rtn;
    }

    /**
     * Falls back to the "user.timezone" property when the default zone ID is blank or starts with
     * '?'. That property may itself be null or empty.
     */
    public static String getDefaultTimeZone() {
        String rtn = TimeZone.getDefault().getID();
        if (rtn == null || rtn.trim().length() == 0 || rtn.startsWith("?")) {
            try {
                rtn = System.getProperty("user.timezone");
            } catch (Throwable ex) {
                JDebug.WARNING(ex);
            }
        }
        return rtn;
    }

    /**
     * Decodes each '&'-separated segment as a whole, without splitting name from value. Empty
     * segments are skipped by StringTokenizer.
     */
    public static Vector parseStringToVector(String qry) {
        Vector rtn = new Vector();
        if (qry != null) {
            StringTokenizer tokens = new StringTokenizer(qry, "&", false);
            while (tokens.hasMoreTokens()) {
                rtn.addElement(convertEscapes(tokens.nextToken()));
            }
        }
        return rtn;
    }

    /**
     * Makes a '/'-rooted, escaped path for fullDirectory relative to topDirectory. Canonical paths
     * are used when they can be resolved. Given top "C:\r" and full "C:\r\a b\x.rpt", the result
     * is "/a%20b/x.rpt". The top path is searched case-insensitively anywhere in the full path; if
     * it is not found, the whole full path is used.
     */
    public static String convertToAbsPath(File fullDirectory, File topDirectory ) {
        String full;

        try {
            full = fullDirectory.getCanonicalPath();
        } catch (IOException ex) {
            full = fullDirectory.toString();
        }
        String top = null;
        try {
            top = topDirectory.getCanonicalPath();
        } catch (IOException ex) {
            top = topDirectory.toString();
        }

        int index = full.toLowerCase().indexOf(top.toLowerCase());
        if (index >= 0) {
            index = index + top.length();
        } else {
            index = 0;
        }

        String fullPath = full.substring(index, full.length());

        // Convert File.separatorChar to '/'.
        if (File.separatorChar != '/') {
            StringBuffer sb = new StringBuffer(fullPath);
            for (int i=0; i<sb.length(); i++) {
                if (sb.charAt(i) == File.separatorChar) {
                    sb.setCharAt(i, '/');
                }
            }
            fullPath = sb.toString();
        }
        // The leading '/' is added after the separators are converted, so the result always starts
        // with one.
        if ( !fullPath.startsWith("/")) {
            fullPath = '/' + fullPath;
        }

        return escape(fullPath, ":@&=+$,/-_.!~*'()");
    }

    /**
     * Each character outside ASCII letters and digits that is not left alone becomes '%' plus two
     * uppercase hex digits taken from bits 4–7 and 0–3 of the char: ' ' becomes "%20" and '<'
     * becomes "%3C".
     */
    public static String escape(String s, String leaveAlone)    {
        int strLength = s.length();
        StringBuffer buf = new StringBuffer(strLength);
        for(int i = 0; i < strLength; ++i) {
            char thisChar = s.charAt(i);
            if(
                (thisChar >= 'A' && thisChar <= 'Z')
                || (thisChar >= 'a' && thisChar <= 'z')
                || (thisChar >= '0' && thisChar <= '9')
                || leaveAlone.indexOf(thisChar) > 0)
            {
                buf.append(thisChar);
                continue;
            }
            buf.append('%');
            char digit = (char)((thisChar & 0xf0) >>> 4);

            // '\n' is the value 10, so digits 0–9 map to '0'..'9' (48 is '0') and 10–15 map to
            // 'A'..'F'.
            if(digit < '\n') {
                digit = (char)(digit + 48);
            } else {
                digit = (char)('A' + (digit - 10));
            }

            buf.append(digit);
            digit = (char)(thisChar & 0xf);
            if(digit < '\n') {
                digit = (char)(digit + 48);
            } else {
                digit = (char)('A' + (digit - 10));
            }
            buf.append(digit);
        }

        // Every escape makes the output two characters longer, so equal lengths mean nothing was
        // escaped and the original instance is returned.
        if(buf.length() == strLength) {
            return s;
        } else {
            return buf.toString();
        }
    }

    /**
     * token is a set of delimiter characters, not a single separator string, and empty pieces are
     * dropped: ("a,,b", ",") gives [a, b]. Null text gives null.
     */
    public static Vector getElements(String text, String token) {
        if(text == null) {
            return null;
        } else {
            StringTokenizer parser = new StringTokenizer(text, token);
            Vector v = new Vector();
            while(parser.hasMoreElements()) {
                v.addElement(parser.nextElement());
            }
            return v;
        }
    }

    /**
     * Joins the elements with token between them: {"a","b"} with "," gives "a,b". Null or empty
     * input gives null, not "".
     */
    public static String composeElements(String text[], String token) {
        int num = text == null ? 0 : text.length;
        StringBuffer rtn = new StringBuffer();
        if(num > 0) {
            for(int i = 0; i < num; ++i) {
                rtn.append(text[i]);
                if(i < num - 1) {
                    rtn.append(token);
                }
            }

            return rtn.toString();
        } else {
            return null;
        }
    }

    /**
     * Same as the array form; each element is added through StringBuffer.append(Object), so null
     * elements appear as "null".
     */
    public static String composeElements(Vector text, String token) {
        int num = text == null ? 0 : text.size();
        StringBuffer rtn = new StringBuffer();
        if(num > 0) {
            for(int i = 0; i < num; ++i) {
                rtn.append(text.elementAt(i));
                if(i < num - 1) {
                    rtn.append(token);
                }
            }

            return rtn.toString();
        } else {
            return null;
        }
    }

    /**
     * parse the specified the param=value to hashtable,
     * where would include the key:jrs.param$+param, value:value.
     */
    public static Hashtable parseParamValues(String qry, Vector reportParams) throws ParseParamValuesException {
        return(Hashtable)parseParamValuesImpl(qry, reportParams, false);
    }

    /**
     * parse the specified the param=value to vector.
     */
    public static Vector parseParamValuesToVector(String qry, Vector reportParams) throws ParseParamValuesException {
        return(Vector)parseParamValuesImpl(qry, reportParams, true);
    }

    /**
     * parse the specified the param=value to hashtable or vector
     */
    private static Object parseParamValuesImpl(String qry, Vector reportParams, boolean parseToVector) throws ParseParamValuesException {
        String param = null;
        String value = null;
        Vector paramNames = null;
        Object rtn = null;

        if(parseToVector) {
            if(reportParams == null)
                rtn = new Vector();
            else
                rtn = reportParams.clone();
            if(parseToVector && ((Vector)rtn).size() > 0) {
                paramNames = new Vector();
                int size = reportParams.size();
                for(int i = 0; i < size; i++) {
                    // paramNames is filled in element order, so the index found later in
                    // paramNames is also the index of the matching Param in rtn.
                    paramNames.addElement(((Param)((Vector)rtn).elementAt(i)).getName().toLowerCase());
                }
            }
        } else {
            rtn = new Hashtable();
        }

        if(qry != null && qry.trim().length() > 0) {
            String segment = "";
            int comma = -1;
            int from = 0;
            int length = qry.length();
            do {
                // The loop stops once all input is consumed and no escaped segment is pending. A
                // trailing backslash, as in "a=1\", runs one more pass with an empty piece and
                // gives a="1,".
                if(from >= length && segment.length() <= 0)
                    break;
                comma = qry.indexOf(",", from);
                String curSegment = substringOrRest(qry, from, comma);
                if(comma >= 0)
                    from = comma + 1;
                else
                    from = length;
                // a trailing backslash escapes the comma
                if(curSegment.endsWith("\\")) {
                    String tmpParam = curSegment.substring(0, curSegment.length() - 1);
                    segment = segment + tmpParam + ",";
                    continue;
                }
                curSegment = segment + curSegment;
                segment = "";
                int eq = curSegment.indexOf("=");
                // A segment with no '=' throws, carrying the segment text; an empty name throws
                // with another code.
                if(eq == -1)
                    throw new ParseParamValuesException(820001, new String[] { curSegment }, null);
                param = curSegment.substring(0, eq);
                if(param.equals(""))
                    throw new ParseParamValuesException(820002, new String[] { curSegment }, null);
                param = param.trim();
                value = curSegment.substring(eq + 1, curSegment.length());
                if(parseToVector) {
                    if(paramNames != null) {
                        // Names are matched case-insensitively against the report's list; for a
                        // name given twice in qry, the last assignment wins.
                        int index = paramNames.indexOf(param.toLowerCase());
                        if(index >= 0)
                        ((Param)((Vector)rtn).elementAt(index)).setValue(value);
                    }
                } else {
                    ((Hashtable)rtn).put("jrs.param$" + param, value);
                }
            } while(true);
        }
        // The "jrs.param_file" marker is added only in Hashtable mode and only when at least one
        // parameter was parsed.
        if(!parseToVector && ((Hashtable)rtn).size() > 0)
            ((Hashtable)rtn).put("jrs.param_file", "true");
        return rtn;
    }

    /**
     * A negative end means no further comma was found, so the rest of the string is taken.
     */
    private static String substringOrRest(String s, int from, int to) {
        if(to < 0)
            return s.substring(from);
        else
            return s.substring(from, to);
    }


    /**
     * Escapes each non-null String element as a query part ('/' escaped too) and joins them with
     * '&'. parseURLEncodedStringToVector reads this form back. A null Vector gives "".
     */
    public static String VectorToURLEncodedString(Vector data) {
        if(data == null)
            return "";
        StringBuffer encodedData = new StringBuffer();
        String str = null;
        int size = data.size();
        for(int i = 0; i < size; i++) {
            str = (String)data.elementAt(i);
            if(str != null) {
                if(i != 0)
                    encodedData.append('&');
                encodedData.append(replWithEsc(str));
            }
        }
        return encodedData.toString();
    }


    /**
     * Splits on '&' and decodes each piece. StringTokenizer drops empty pieces, so an empty-string
     * element written by VectorToURLEncodedString does not come back.
     */
    public static Vector parseURLEncodedStringToVector(String data) {
        Vector rtn = new Vector(8);
        if(data == null || data.length() <= 0)
            return rtn;
        StringTokenizer tokens = new StringTokenizer(data, "&", false);
        String token = null;
        for(; tokens.hasMoreTokens(); rtn.addElement(convertEscapes(token)))
            token = tokens.nextToken();

        return rtn;
    }

    /**
     * True when any key starts with "jrs.param$". A non-String key makes the cast throw; that
     * exception is caught and logged here, and the result is false.
     */
    public static boolean hasParameter(Hashtable request) throws Exception {
        if(request == null)
            return false;
        try {
            for(Enumeration names = request.keys(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                if(name.startsWith("jrs.param$"))
                    return true;
            }

            return false;
        } catch(Exception ex) {
            JDebug.WARNING(ex);
        }
        return false;
    }

    /**
     * Escapes each part only where needEscape finds unescaped characters, then joins the parts
     * with addUrlPaths.
     */
    public static String addURLPath(String path1, String path2) {
        return addUrlPaths(escapeURLPathWhenNeed(path1), escapeURLPathWhenNeed(path2));
    }

    public static String[] getHostAndPath(String url) {
        String result = url;
        if(url != null) {
            result = url.trim();
            int ix = result.indexOf("://");
            if(ix >= 0) {
                ix += 3;
                int ix2 = result.substring(ix).indexOf("/");
                if(ix2 >= 0) {
                    ix += ix2;
                    String schemaAndHost = result.substring(0, ix);
                    String path = result.substring(ix);
                    return new String[] {
                        schemaAndHost, path
                    };
                } else {
                    return new String[] {
                        formatServerURL(url), ""
                    };
                }
            }
        }
        return (new String[] {
                    null, result
                });
    }

    /**
     * Removes one trailing slash, splits at the last '/', and decodes both parts:
     * "/cat/a%20b.rpt/" gives {"/cat", "a b.rpt"}, and "/x.rpt" gives {"", "x.rpt"}. A null URL or
     * one with no '/' throws, carrying the URL.
     */
    public static String[] parseReportURL(String url)
    throws InvalidReportURLException {
        String urlPath = url;
        if(urlPath == null)
            throw new InvalidReportURLException(840001, new String[] {
                                                    url
                                                }, null);
        urlPath = stripTrailingSlash(urlPath);
        int sep = urlPath.lastIndexOf("/");
        if(urlPath.lastIndexOf("/") == -1)
            throw new InvalidReportURLException(840001, new String[] {
                                                    url
                                                }, null);
        String result[] = new String[2];
        result[1] = convertEscapes(urlPath.substring(sep + 1));
        result[0] = convertEscapes(urlPath.substring(0, sep));
        return result;
    }

    private static String stripTrailingSlash(String url) {
        String result = url;
        // Removes at most one trailing slash; "a//" becomes "a/".
        if(url != null)
            if(result.endsWith("/"))
                result = url.substring(0, url.length() - 1);
        return result;
    }

    /**
     * Trims and makes sure there is exactly one slash at the end when none was present; a null URL
     * is returned as null.
     */
    public static String formatServerURL(String url) {
        String result = url;
        if(url != null) {
            result = url.trim();
            if(!result.endsWith("/"))
                result = result + "/";
        }
        return result;
    }

    public static String escapeURLPath(String url) {
        return escapeURLPathImpl(url, false);
    }

    public static String escapeURLPathWhenNeed(String url) {
        return escapeURLPathImpl(url, true);
    }

    /**
     * The scheme and host are kept as written and only the path is escaped, with '/' kept. When
     * onlyNeed is set, a path that needEscape accepts is left alone, so text such as "%20" is not
     * escaped a second time into "%2520". A URL with a scheme but no path is returned trimmed and
     * unchanged.
     */
    private static String escapeURLPathImpl(String url, boolean onlyNeed) {
        String result = url;
        if(url != null) {
            result = url.trim();
            int schemaIx = result.indexOf("://");
            if(schemaIx >= 0) {
                schemaIx += 3;
                int ix = result.substring(schemaIx).indexOf("/");
                if(ix >= 0) {
                    schemaIx += ix;
                    String schemaAndHost = result.substring(0, schemaIx);
                    String path = result.substring(schemaIx);
                    if(!onlyNeed || needEscape(path))
                        path = replWithEsc(path, false);
                    result = schemaAndHost + path;
                }
            } else {
                // With no "://" the whole trimmed string is treated as a path.
                String path = result;
                if(!onlyNeed || needEscape(path))
                    path = replWithEsc(path, false);
                result = path;
            }
        }
        return result;
    }

    /**
     * An empty or missing path part never needs escaping; otherwise the decision rests on the path
     * characters alone, not the host.
     */
    public static boolean needEscape(String url) {
        String url_path[] = getHostAndPath(url);
        if(url_path == null || url_path[1] == null || url_path[1].trim().length() == 0)
            return false;
        return needEscapeChars(url_path[1]);
    }

    /**
     * Reports true at the first byte outside ASCII '0'-'9', 'A'-'Z', 'a'-'z' and urlSafeChars. A
     * '%' (37) is accepted only when followed by two decimal digits: "/a b" gives true, "/a%20b"
     * gives false. Bytes of non-ASCII text are negative, so they always give true.
     */
    private static boolean needEscapeChars(String val) {
        if(val != null && val.trim().length() != 0) {
            byte oldVal[] = val.getBytes();
            int len = oldVal.length;
            int ix = 0;
            do {
                if(ix >= len)
                    break;
                byte b = oldVal[ix];
                if((b < 48 || b > 57) && (b < 65 || b > 90) && (b < 97 || b > 122) && urlSafeChars.indexOf(b) < 0) {
                    if(b != 37)
                        return true;
                    if(ix + 2 >= len || oldVal[ix + 1] < 48 || oldVal[ix + 1] > 57 || oldVal[ix + 2] < 48
                            || oldVal[ix + 2] > 57)
                        return true;
                }
                ix++;
            } while(true);
            return false;
        } else {
            return false;
        }
    }

    public static String makeReportURL(String topURL, String catalogPath, String reportName) {
        return addURLPath(topURL, addURLPath(catalogPath, reportName));
    }

    public static String getWinDate(Date val) {
        // Formats with the JVM default time zone, through a formatter shared by all callers.
        return winDateFormator.format(val);        
    }
    
    public static String getWinDateInHead(Date val) {
        return winDateInHeadFormator.format(val);
    }

    public static String getSortableWinDate(Date val) {
        return sortableWinDateFormator.format(val);        
    }

    public static String getWinDateWithSec(Date val) {
        return winDateWithSecFormator.format(val);        
    }

    /**
     * Converts milliseconds to minutes followed by "' " and seconds followed by '"': 125000 gives
     * 2' 5" and 5000 gives 5". Hours are not split out, so 3700000 gives 61' 40".
     */
    public static String getTimeElapseString(long val) {
        long d1 = val / 1000;
        long d2 = d1 / 60;
        StringBuffer buf = new StringBuffer();
        if(d2 > 0) {
            buf.append(String.valueOf(d2));
            buf.append("' ");
        }
        buf.append(String.valueOf(d1 % 60));
        buf.append('\"');
        return buf.toString();
    }

    /**
     * Parses the whole string first; if that fails and the string is longer than one character,
     * only its last character is parsed: "type3" gives 3, while "ab" and a single non-digit give
     * dft. -9999 acts as the "did not parse" marker.
     */
    public static int getResultType (String type, int dft) {
        int rtn = parseInt(type, -9999);
        if (rtn == -9999) {
            if (type != null && type.length() > 1) {
                rtn = parseInt(type.substring(type.length() - 1), dft);
            } else {
                rtn = dft;
            }
        }
        return rtn;
    }

    /**
     * Keeps the text after the last platform separator. A string that is exactly the separator is
     * returned as is, and a name with no separator is returned whole.
     */
    public static String getFileNameOnly(String filename) {
        String rtn = filename;
        if (filename != null) {
            rtn = filename;
            if (filename.equalsIgnoreCase(File.separator)){
                rtn = File.separator;
            } else if (rtn.lastIndexOf(File.separator) >= 0) {
                rtn = rtn.substring(rtn.lastIndexOf(File.separator) + 1);
            } 
        }
        return rtn;
    }

    /**
     * A platform separator after position 0 hands off to getFileNameOnly. Otherwise the value is
     * read as a '/' path: one trailing '/' is removed and the last part kept, so "/a/b/" gives "b"
     * and "/a" gives "a". A null filename gives null.
     */
    public static String getFileNameWithoutDir(String filename) {
        String rtn = null;
        if (filename != null) {
            rtn = filename;
            if (rtn.indexOf(File.separator) > 0) {
                return getFileNameOnly(rtn);
            } else if (filename.equalsIgnoreCase("/")) {
                rtn = "/";
            } else {
                if (rtn.endsWith("/")) {
                    rtn = rtn.substring(0, rtn.length() - 1);
                }
                if (rtn.lastIndexOf("/") > 0) {
                    rtn = rtn.substring(rtn.lastIndexOf("/"));
                }
                if (rtn.startsWith("/")) {
                    rtn = rtn.substring(1);
                }
            }
        }
        return rtn;
    }

    /**
    *   Get absolute logical folder full name of the node
    *   and the node name only. Returned value is an array
    *   and contains the followings:
    *   String[0] = logical folder full name.
    *   String[1] = node name.
    *
    *   If input paramete node is invalid, an null array
    *   will be returned.
    */
    public static String[] getLogicalFolderAndName(String node) {
        // A '/' is added at the front when missing, so the folder always starts with '/' or is "":
        // "a" gives {"", "a"}, "/f/g/r" gives {"/f/g", "r"}, "/" gives {"", null}, and "f/" gives
        // {"/f", ""}.
        if(node == null || node.length() == 0)
            return null;
        String url = node;
        if(url.charAt(0) != '/')
            url = "/" + url;
        String[] result = {
            null, null
        };
        if(url.indexOf("/") < 0) {
            //no '/' in the name, so it is the node name only.
            result[0] = "";
            result[1] = node;
        } else {
            int sep = url.lastIndexOf("/");

            if(sep == 0) {
                result[0] = "";
                if(url.length() > 1)
                    result[1] = url.substring(1);
            } else
                if(sep > 0) {
                    result[0] = url.substring(0, sep);
                    if(sep < url.length() + 1)
                        result[1] = url.substring(sep + 1);
                }
        }
        return result;
    }

    /**
     * Copies all files under src to dest recursively.
     * Subfolders missing under dest are created.
     */
    public static void copyAllFiles(String src, String dest) throws IOException{
        // Does nothing when src is not a directory. dest must already exist; subfolders missing
        // under it are created. Files with the same name in dest are overwritten, and each file is
        // read through one available()-sized buffer.
        File src1 = new File(src);
        if (src1.isDirectory()){
            File[] files = src1.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    FileInputStream fileInput = new FileInputStream(files[i].toString());
                    FileOutputStream fileOutput = new FileOutputStream(dest + File.separator + files[i].getName());
                    byte[] byteArray = new byte[fileInput.available()];
                    fileInput.read(byteArray);
                    fileOutput.write(byteArray);
                    fileInput.close();
                    fileOutput.close();
                } else {
                    String newPath = dest + File.separator + files[i].getName();
                    File newDir = new File(newPath);
                    if (!newDir.exists()){
                        newDir.mkdir();
                    }
                    copyAllFiles(files[i].getPath(), newPath);
                }
            }            
        }
    }
    /**
     * This would return a string representation of a file's content,
     * reading it byte by byte until the end or a zero byte.
     * @param file
     * @return String representation of the <code>File</code> or <code>null</code> if no file
     */
    public static String writeFileToString(File file) {
        // Reads one byte at a time, turning each byte value directly into a char, and stops at end
        // of file or at the first zero byte. An empty file, or one whose first byte is zero, gives
        // null. A read failure is logged, and whatever was read so far is returned.
        if(file == null) {
            return null;
        } else {
            String rtn = null;
            try {
                InputStream input = new FileInputStream(file);
                int ix = input.read();
                do {
                    if(ix <= 0)
                        break;
                    if(rtn == null)
                        rtn = String.valueOf((char)ix);
                    else
                        rtn = rtn + (char)ix;
                    ix = input.read();
                } while(true);
                input.close();
            } catch(IOException ex) {
                JDebug.WARNING(ex);
            }
            return rtn;
        }
    }

    /**
     * Add appropriate extension if the extension does not exist in
     * the file name.
     * @param target  The target string to be checked and modified.
     * @return target with the appropriate suffix
     */
    public static String checkExt(String target, String ext) {
        // ext is given without a dot, and letter case is ignored: ("a.RPT", "rpt") is unchanged,
        // while ("a", "rpt") gives "a.rpt". With no dot the whole name is compared, so ("rpt",
        // "rpt") is also unchanged.
        String rtn = null;
        int lastIx = target.lastIndexOf(".");
        String targetExt = target.substring(lastIx + 1);
        if(targetExt.equalsIgnoreCase(ext))
            rtn = target;
        else
            rtn = target + "." + ext;
        return rtn;
    }


    /**
     * Reads file from the file system and return it as <code>String</code>. 
     * @param file representation of a file.
     * @return <code>null</code> if unable to read file, otherwise <code>String</code>
     */
    public static String readStringFromFile(File file) {
       // Returns null for missing, non-file or unreadable paths. Otherwise it reads into a buffer
       // sized by available() and decodes it with the platform charset. On an IOException the
       // failure is logged and null is returned.
       if(file == null || ! file.isFile() || ! file.canRead()) {
           return null;
           
       } else {
          String result = null;
          try {
             InputStream inputstream = new FileInputStream(file);
             byte[] inputValue   = new byte[inputstream.available()];
             //catch if buffer is null
             if(inputValue == null) {
                return null;
             }
             
             inputstream.read(inputValue);
             result = new String(inputValue);
             inputstream.close();

          } catch(IOException ex) {
             JDebug.WARNING(ex);
          }
          return result;
       }
    }


    /**
     * Writes the text into the file.
     * @param file
     * @return true if the text was written
     */
    public static boolean writeStringToFile(String text, File file) {
        // Writes text with the platform charset, replacing any existing content. Returns false for
        // a null file or when an IOException occurs; the exception is logged.
        if(file == null) {
            return false;

        } else {
            boolean result  = false;
            try {
                OutputStream output = new FileOutputStream(file);
                output.write(text.getBytes());
                output.close();
                result = true;

            } catch(IOException ex) {
              JDebug.WARNING(ex);
            }
            return result;
        }
    }

    /**
     * Compares character by character, trying upper case and then lower case. At the first
     * mismatch it returns the difference of the lower-cased characters; otherwise it returns the
     * difference in length. ("abc", "ABD") gives -1, and ("ab", "ABC") gives -1. Both arguments
     * must be non-null.
     */
    public static int compareIgnoreCase(String str1, String str2) {
    	String s1 = str1;
    	String s2 = str2;
    	
		int n1 = s1.length(),
		    n2 = s2.length();
		int i = 0;
		for (int j = 0; i < n1 && j < n2; ++j, ++i) {
			char c1 = s1.charAt(i);
			char c2 = s2.charAt(j);
			if (c1 == c2) {
				continue;
			}
			c1 = Character.toUpperCase(c1);
			c2 = Character.toUpperCase(c2);
			if (c1 == c2) {
				continue;
			}
			c1 = Character.toLowerCase(c1);
			c2 = Character.toLowerCase(c2);
			if (c1 != c2) {
				return c1 - c2;
			}
		}
		return n1 - n2;
    }     
    
    /**
     * @param nodeName node name
     * @return  true -- the node name can be used.
     */
    public static boolean isValidNodeName(String nodeName){
    
        //if the nodeName is null or empty, false would be returned, 
        //since can not create a node with such name.
        if(nodeName == null || nodeName.length() == 0){
            return false;
        }
    
        // Character.isLetterOrDigit also accepts non-ASCII letters and digits: "My Report
        // (v2).rpt" is valid, while "a/b" and "a:b" are not.
        char c;
        for (int i = 0;  i < nodeName.length(); i++) {
            c = nodeName.charAt(i);
            //if character is not a letter, digit, whitespace, _,~,-,.,(,), false is returned.
            if(!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) &&
                 c != '_' && c != '-' && c != '~' &&
                 c != '.' && c != '(' && c != ')'){
                return false;
            }
        }//end for
    
        return true;
    }   

    /**
     * Delete the uploaded folder recursively.
     * Do nothing if <code>zipFolder</code> is null;
     */
    public static void deleteUploadedFiles(String zipFolder) throws SecurityException {
        // A null folder does nothing; any other path goes to deleteFolderTree.
        if (zipFolder == null) {
            return;
        }
        //delete zipFolder recursively.
        deleteFolderTree(new File(zipFolder));
    }

    /**
     * Deletes depth-first, children before their folder. The results of delete() are ignored, so a
     * child that cannot be deleted leaves its folder in place without any error being reported.
     */
    public static void deleteFolderTree(File node) throws SecurityException {
        if (!node.exists()) {
            return;
        }
        if (node.isFile()) {
            node.delete();
        } else {
            File[] children = node.listFiles();
            for (int i = 0; i < children.length; i++) {
                deleteFolderTree(children[i]);
            }
            node.delete();
        }
    }

    /**
     * Get all rpt, cat, folder under the path, the result is filterd 
     * by the support file types and valid names.
     */
    public static Vector[] getRptRelatedFiles(String path) throws SecurityException {
        // Lists only the direct children of path, with full paths, in three Vectors: [0] report
        // files, [1] catalog files, [2] subfolders. Children whose names fail isValidNodeName are
        // skipped. Null is returned when path is null, empty, not a directory, empty inside, or
        // has no match at all.
        if (path == null || path.length() == 0) {
            return null;
        }
        Vector[] result = new Vector[3];
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            String[] allNodes = file.list();
            if (allNodes == null || allNodes.length == 0) {
                return null;
            }
            result[0] = new Vector();
            result[1] = new Vector();
            result[2] = new Vector();
            
            // A separator is added only when missing, so each child path has exactly one separator
            // between parent and name.
            String parentPath  = path;
            if (! parentPath.endsWith(File.separator)) {
                parentPath += File.separator;
            }

            String child;
            File tmp;
            for (int i = 0; i < allNodes.length; i++) {
                if (!isValidNodeName(allNodes[i])) {
                    continue;
                }
                child = parentPath + allNodes[i];
                // The report check runs first, then the catalog check, then the directory check,
                // so each child lands in at most one of the lists.
                if (isReportFile(child)) {
                    result[0].addElement(child);
                } else if (isCatalogFile(child)) {
                    result[1].addElement(child);
                } else {
                    tmp = new File(child);
                    if (tmp.exists() && tmp.isDirectory()) {
                        result[2].addElement(child);
                    }
                }
            }

            if(result[0].size() <= 0 && 
                    result[1].size() <= 0 && 
                    result[2].size() <= 0) {
                return null;
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Determines whether the given file is a report file.
     * @return true if the <code>fileName</code> can be a report file
     */
    public static boolean isReportFile(String fileName) {
        if (fileName == null) {
            return false;
        } else {
            // Delegates to isOrdinaryReportFile; a null name is never a report file.
            return isOrdinaryReportFile(fileName);
        }
    }

    public static boolean isOrdinaryReportFile(String fileName) {
        if (fileName == null) {
            return false;
        } else {
            // Relies on Env.getFileType returning this fixed code for report files; isCatalogFile
            // compares with its own code in the same way.
            return Env.getFileType(fileName) == 6;
        }
    }


    /**
     * Determines whether the given file is a catalog file.
     * @return true if the <code>fileName</code> can be a catalog file
     */
    public static boolean isCatalogFile(String fileName) {
        if (fileName == null) {
            return false;
        } else {
            return Env.getFileType(fileName) == 1;
        }
    }



    /**
     * Public formatter shared with toDateTimeString. That method locks it because it changes the
     * formatter's time zone on every call.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy"); 

    public static String toDateTimeString(Date date, String tzID) {
        // A null ID uses the default zone. An ID that TimeZone does not recognize gives GMT.
        TimeZone timezone = tzID == null ? TimeZone.getDefault() : TimeZone.getTimeZone(tzID);

        return toDateTimeString(date, timezone);
    }

    public static String toDateTimeString(Date date, TimeZone timeZone) {
        synchronized(df) {
            df.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
            // A null date is formatted as the current time; a null zone uses the JVM default.
            date = date == null ? new java.util.Date() : date;

            String dateTime = df.format(date);
            return dateTime;
        }
    }       

    /**
     * Returns null for a null table or key. With remove set, the entry is taken out and its old
     * value returned.
     */
    public static Object getHashtableValue(Hashtable hashtable, Object key, boolean remove) {
        if (hashtable == null || key == null) {
            return null;
        } 
        if (remove) {
            return hashtable.remove(key); //remove from the Hashtable.
        } else {
            return hashtable.get(key);
        }
    }

    /**
     * Adds a "key=value" line to jrsScript when outputScript is set and the value is a String.
     * Each carriage return becomes a backslash, and one trailing backslash is then removed, so
     * "x\r" gives "x=x". With removeEntry, the entry is taken out of ht even when nothing is added
     * to the script.
     */
    public static void appendScript(Vector jrsScript, Hashtable ht, Object key, boolean outputScript, boolean removeEntry) {
        Object value = CSUtil.getHashtableValue(ht, key, removeEntry);

        // Append task script entry
        if (outputScript && value != null && value instanceof String && jrsScript != null && key != null) {
            String param = ((String)value).replaceAll("\\r", "\\\\");

            if (param.endsWith("\\")) { // Remove the trailing backslash
                param = param.substring(0, param.length() -1);
            }

            jrsScript.add((String)key + "=" + param);            
        }
    }


    /**
     * Any non-null class name other than the seven listed classes counts as a user task; null does
     * not.
     */
    public static boolean isUserTask(String className) {
        if(className == null)
            return false;
        else
            return !className.equals("jet.server.schedule.jrtasks.PublishRptTask") &&
                !className.equals("jet.server.schedule.jrtasks.PublishToDiskTask") &&
                !className.equals("jet.server.schedule.jrtasks.SendJRMailTask") &&
                !className.equals("jet.server.schedule.jrtasks.PrintRptTask") &&
                !className.equals("jet.server.schedule.jrtasks.ValueTriggerTask") &&
                !className.equals("jet.server.schedule.jrtasks.SendMailTask") &&
                !className.equals("jet.server.schedule.jrtasks.UpdateRptTask");
    }

    /**
     * fileExtension is given without a dot and letter case is ignored: ("a.RPT", "rpt") is
     * unchanged. Only the ending is checked, so ("xrpt", "rpt") is also unchanged. Both arguments
     * must be non-null.
     */
    public static String addExt(String currentFileName, String fileExtension) {
        if(currentFileName.toLowerCase().endsWith(fileExtension.toLowerCase()))
            return currentFileName;
        return currentFileName + "." + fileExtension;
    }

    public static boolean isNumeric(String val) {
        // Matches only ASCII digits over the whole string; the empty string matches too. The
        // pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(val).matches();
    }   

    public static Vector getFTPs(Hashtable data) {
        return getFTPs(data, false);
    }

    /**
     * Reads the "to FTP" flag, which has a "jrs.nonbursting$" prefix in nonbursting mode. When the
     * flag is true, every non-blank String value under a key starting with the matching "jrs.ftp"
     * prefix is parsed with parseQuery into one Properties. The result follows the Hashtable's
     * enumeration order, not the numbers in the keys.
     */
    public static Vector getFTPs(Hashtable data, boolean nonbursting_mode) {
        Vector ftpVector = new Vector(); 

        boolean sendToFTP = false;
        if (nonbursting_mode) {
            sendToFTP =  CSUtil.getBoolean((String)data.get("jrs.nonbursting$jrs.to_FTP"));
        } else {
            sendToFTP =  CSUtil.getBoolean((String)data.get("jrs.to_FTP"));
        }

        if (sendToFTP && data != null){
            String ftpQuery;
            String key;
            Object obj;
            Object value;

            for( Enumeration keys = data.keys(); keys.hasMoreElements(); ) {
                if ((obj = keys.nextElement()) instanceof String) {
                    key = (String)obj;
                    if ( (value = data.get(key)) instanceof String) {
                        ftpQuery = (String)value;
                        if (nonbursting_mode) {
                            if (ftpQuery.trim().length() > 0 && key.startsWith("jrs.nonbursting$jrs.ftp") )  {
                                ftpVector.addElement(parseQuery(ftpQuery));
                            }
                        } else {
                            if (ftpQuery.trim().length() > 0 && key.startsWith("jrs.ftp") )  {
                                ftpVector.addElement(parseQuery(ftpQuery));
                            }
                        }
                    }
                }
            }
        }
        return ftpVector;
    }

    public static Properties toProperties(Vector ftps, Properties data) {
        return toProperties(ftps, data, false);
    }

    /**
     * Reverses getFTPs: each non-null Hashtable becomes a no-head query, ending in '&', stored
     * under "jrs.ftp" plus its index in the Vector, with the nonbursting prefix when that mode is
     * set. Null slots leave gaps in the numbering. A null data creates a new Properties, which is
     * returned.
     */
    public static Properties toProperties(Vector ftps, Properties data,  boolean nonbursting_mode) {
        if (data == null) {
            data = new Properties();
        }

        if (ftps != null) {
            Hashtable ht = null;
            String ftpQuery = null;

            for(int i= 0, n = ftps.size();i<n;i++) {
                if ((ht = (Hashtable)ftps.elementAt(i)) != null) {
                    ftpQuery = makeNoHeadQuery(ht);
                    if (ftpQuery != null && ftpQuery.trim().length() > 0)  {
                        if (nonbursting_mode) {
                            data.put("jrs.nonbursting$jrs.ftp"+i, ftpQuery);
                        } else {
                            data.put("jrs.ftp"+i, ftpQuery);
                        }
                    }
                }
            }
        }
        return data;
    }
}
