/*
 * Static helpers for server-side code: mail sending, Base64 conversion, HTTP conditional-request
 * handling, browser detection, locating the archive or directory a resource came from, array
 * sorting, HTML escaping, file name checks, font lists, catalog FML checks, locale conversion and
 * log masking. The methods are mostly independent. The public sort methods delegate to two private
 * recursive quicksorts, and the two getLocale overloads chain. getZipFilePath and reflectClasspath
 * share the same URL-to-path parsing. No fields are held, so each call depends only on its
 * arguments and the JVM environment.
 */
package jet.server.util;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.export.mail.mail;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.util.Base64Ex;

import server.servlet.http.HttpDate;

/**
 * <p>
 * Title: ServerUtil
 * </p>
 * <p>
 * Description: 服务器端使用的工具类
 * </p>
 */

public final class ServerUtil
{


    /**
     * Title:发送邮件
     * 
     * @param from
     *            发件人地址
     * @param to
     *            收件人地址
     * @param cc
     *            抄送地址
     * @param bcc
     *            暗抄送地址
     * @param subject
     *            邮件主题
     * @param attachment
     *            附件列表
     * @return void
     */
    public static void sendNormalMail(String from, String to, String cc,
            String bcc, String subject, Vector attachment) throws Exception
    {
        // The mail object gets two nulls and the URL encoding from CSUtil; send is passed false
        // and -1 for the two arguments between the subject and the attachment list.
        mail m = new mail(null, null,CSUtil.getUrlEncoding());
        m.send(from, to, cc, bcc, subject, false, -1, attachment);
    }

    /**
     * 
     * @param base64String
     * @return
     */
    public static String decode(String base64String)
    {
        // The Base64 text is turned into bytes with the default file.encoding, and the decoded
        // bytes are rebuilt with the default charset. On an IOException the input is logged and
        // returned unchanged.
        String encoding = System.getProperty("file.encoding");
        byte[] bytes;
        try
        {
            bytes = Base64Ex.decode(base64String.getBytes(encoding));
        }
        catch (IOException e)
        {
        	ServiceLogger.logError(e);
            return base64String;
        }
        String retuValue = new String(bytes);
        return retuValue;
    }

    /**
     * 
     * @param srcString
     * @return
     */
    public static String encode(String srcString)
    {
        // Mirrors decode: the text is encoded from its file.encoding bytes, and an unsupported
        // encoding returns the input unchanged after logging.
        byte[] bytes = new byte[0];
        String encoding = System.getProperty("file.encoding");
        try
        {
            bytes = Base64Ex.encode(srcString.getBytes(encoding));
        }
        catch (UnsupportedEncodingException e)
        {
        	ServiceLogger.logError(e);
            return srcString;
        }
        String retuValue = new String(bytes);
        return retuValue;
    }

    /**
     * 判断文件是否更新，如果没有更新，则浏览器使用缓存中的版本，不再发送文件
     * 
     * @param file
     * @param request
     * @param response
     * @return
     */
    public static boolean isFileNotModified(File file, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            if (file.exists())
            {
                // Check if the incoming request contains the If-Modified-Since
                // field...
                String valModifiedSince = request
                        .getHeader("If-Modified-Since");
                if (valModifiedSince != null)
                {
                    HttpDate isModSince = new HttpDate();
                    isModSince.parse(valModifiedSince);
                    // 将毫秒位抹去，与浏览器中的时间比较。
                    long rmi = (file.lastModified() / 1000) * 1000;
                    // File times carry milliseconds but HTTP dates hold whole seconds, so the time
                    // is truncated first. For example, 1234567 ms becomes 1234000, which a header
                    // parsed to 1234000 treats as not modified.
                    if (rmi <= isModSince.getTime())
                    {
                        // Returning true after setting 304 tells the caller to send no body.
                        response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                        return true;
                    }
                }
                // When the header is absent or older, Last-Modified is set so the next request can
                // send If-Modified-Since; a missing file sets no header.
                response.setHeader("Last-Modified", new HttpDate(
                        file.lastModified()).toString());
            }
            return false;
        }
        catch (Throwable e)
        {
        	// Any failure, including a header that cannot be parsed, falls back to false, so the
        	// caller sends the full file.
        	ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Title: 获取浏览器类型
     * 
     * @param request
     *            HttpServletRequest
     * @return int 0: msie 1:netscape 2:firefox 3:mozilla -1:其他
     */
    public static int getBrowserType(HttpServletRequest request)
    {
        int iBrowser;
        // The tokens are tested in a fixed order and the first match wins. A header containing
        // both the token for 2 and the token for 3 gives 2, so the token for 3 only applies when
        // none of the earlier ones appear. A missing header gives -1.
        String header = request.getHeader("User-Agent");
        if (header == null)
        {
            iBrowser = -1;
        }
        else if (header.lastIndexOf("MSIE") != -1)
        {
            iBrowser = 0;
        }
        else if (header.lastIndexOf("Netscape") != -1)
        {
            iBrowser = 1;
        }
        else if (header.lastIndexOf("Firefox") != -1)
        {
            iBrowser = 2;
        }
        else if (header.lastIndexOf("Mozilla") != -1)
        {
            iBrowser = 3;
        }
        else
        {
            iBrowser = -1;
        }
        return iBrowser;

    }

    /**
     * response使用PrintWriter或OutputStream的兼容模式
     * 
     * @param response
     * @return
     * @throws IOException
     */
    public static PrintWriter getResponseWriter(HttpServletResponse response) throws IOException
    {
        PrintWriter writer = null;
        try
        {
            // Under the servlet API, getWriter throws IllegalStateException once getOutputStream
            // has been used on this response. The fallback wraps that stream so callers can write
            // text either way. The wrapper uses the default charset and is not flushed here, so
            // the caller must flush it.
            writer = response.getWriter();
        }
        catch (IllegalStateException ex)
        {
            ServletOutputStream wrappedOut = response.getOutputStream();
            writer = new PrintWriter(wrappedOut);
        }
        return writer;
    }

    /**
     * 获取web,ear,jar压缩包的绝对路径，如果不为压缩包则返回资源的路径
     * 
     * @param className
     * @return
     */
    public static String getZipFilePath(String className)
    {
        String path = null;
        // A local class gives the class loader that loaded ServerUtil without naming another
        // class.
        class Seed{}
        ClassLoader cl = new Seed().getClass().getClassLoader();
        Enumeration resrv = null;
        try
        {
            // getResources may return several URLs; the loop stops at the first one that yields a
            // path.
            resrv = cl.getResources(className);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        while (resrv.hasMoreElements())
        {
            Object obj = resrv.nextElement();
            if (obj instanceof URL)
            {
                URL url = (URL) obj;
                // file:/e:/tomcat5.5.23/webapps/jetreport/WEB-INF/classes/com/jet/cs/server/ServerUtil.class
                path = StringUtil.URLDecode(url.getPath());
                //如果是压缩包，获取压缩包的绝对路径
                String protocol = url.getProtocol();
                if (protocol.equalsIgnoreCase("jar")
                        || protocol.equalsIgnoreCase("wsjar")
                        || protocol.equalsIgnoreCase("zip")
                        || protocol.equalsIgnoreCase("war")
                        || protocol.equalsIgnoreCase("ear"))
                {
                    // An archive URL path looks like "file:/C:/lib/x.jar!/a/B.class". When a drive
                    // colon sits at index 7, six characters are cut, leaving "C:/lib/x.jar!/...";
                    // otherwise five are cut, keeping the leading slash, as in "/opt/x.jar!/...".
                    if(path.startsWith("file:"))
                    {
                        if(path.charAt(7) == ':')
                        {
                            path = path.substring(6);
                        }
                        else
                        {
                            path = path.substring(5);
                        }
                    }
                    // The text before '!' is the archive itself. A remaining "/C:" form then loses
                    // its slash, and separators are converted to the platform's.
                    path = path.substring(0,path.indexOf('!'));
                    if(path.length() >= 3 && path.charAt(0) == '/' && path.charAt(2) == ':')
                    {
                        path = path.substring(1);
                    }
                    path = path.replace('/', File.separatorChar);
                }
                else if (protocol.equalsIgnoreCase("jndi"))
                {
                    // For jndi URLs, the class name and the character before it are removed,
                    // leaving the containing directory.
                    path = path.substring(0, path.lastIndexOf(className) - 1);
                }
            }
            // For other protocols, such as file, the decoded path of the resource itself is
            // returned unchanged.
            if (path != null)
            {
                break;
            }
        }
        return path;
    }

    /**
     * Sorts a[left..right] in place and returns the same array. The middle element is the pivot,
     * and i and j scan inward, swapping out-of-place pairs until they cross; each side that still
     * has two or more elements is then sorted recursively. Example: {3,1,2} with pivot 1 swaps to
     * {1,3,2}, then the range 1..2 with pivot 3 swaps to {1,2,3}.
     */
    private static int[] quickSortInts(int[] a, int left, int right)
    {
        int i = left;
        int j = right;
        int tmp;
        if (right > left)
        {
            int pivot = a[(left + right) / 2];
            while (i <= j)
            {
                while ((a[i] < pivot) && (i < right))
                {
                    i++;
                }
                while ((a[j] > pivot) && (j > left))
                {
                    j--;
                }
                if (i <= j)
                {
                    tmp = a[i];
                    a[i] = a[j];
                    a[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (left < j)
            {
                quickSortInts(a, left, j);
            }
            if (i < right)
            {
                quickSortInts(a, i, right);
            }
        }
        return a;
    }

    /**
     * Same algorithm as quickSortInts, ordered by String.compareTo, which compares UTF-16 code
     * units, so "B" sorts before "a". Elements must be non-null.
     */
    private static String[] quickSortStrings(String[] a, int left, int right)
    {
        int i = left;
        int j = right;
        String tmp;
        if (right > left)
        {
            String pivot = a[(left + right) / 2];
            while (i <= j)
            {
                while ((a[i].compareTo(pivot) < 0) && (i < right))
                {
                    i++;
                }
                while ((a[j].compareTo(pivot) > 0) && (j > left))
                {
                    j--;
                }
                if (i <= j)
                {
                    tmp = a[i];
                    a[i] = a[j];
                    a[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (left < j)
            {
                quickSortStrings(a, left, j);
            }
            if (i < right)
            {
                quickSortStrings(a, i, right);
            }
        }
        return a;
    }

    /**
     * 字符串按字符升序排序
     * 
     * @param array
     * @return
     */
    public static String[] sortStringAarry(String[] array)
    {
        // Sorts the caller's array in place and returns it. An empty array gives right = -1, so
        // nothing is done.
        return quickSortStrings(array, 0, array.length - 1);
    }

    /**
     * 将指定的整数组升序排序
     * 
     * @param array
     *            int[] 整数组
     * @return int[] 排好序的整数组
     */
    public static int[] sortIntegerArray(int[] array)
    {
        // In-place ascending sort; the returned array is the one passed in.
        return quickSortInts(array, 0, array.length - 1);
    }

    /**
     * Title: 获取资源所在jar包或目录的路径
     * 
     * @param parent,
     *            类加载器
     * @param jarFileName,资源名称
     * @return String(jar:或file:开头的路径)
     */
    public static String reflectClasspath(ClassLoader parent,
            String jarFileName)
    {
        ClassLoader loader = null;        
        // Without an explicit loader, the loader of ServerUtil is used, obtained through a local
        // class.
        if(parent == null)
        {
            class Seed{}
            loader = new Seed().getClass().getClassLoader();
        }
        else
        {
            loader = parent;
        }
        String path = null;
        String jarPath = null;
        try
        {
            // The first URL that produces a path ends the search; later matches are ignored.
            for (Enumeration enumeration = loader.getResources(jarFileName); enumeration.hasMoreElements();)
            {
                Object next = enumeration.nextElement();
                if(next instanceof URL)
                {
                    URL url = (URL) next;
                    path = StringUtil.URLDecode(url.getPath());
                    // 如果是压缩包，获取压缩包的绝对路径
                    String protocol = url.getProtocol();
                    if (protocol.equalsIgnoreCase("jar")
                            || protocol.equalsIgnoreCase("wsjar")
                            || protocol.equalsIgnoreCase("zip")
                            || protocol.equalsIgnoreCase("war")
                            || protocol.equalsIgnoreCase("ear"))
                    {
        
                        if (path.startsWith("file:"))
                        {
                            if (path.charAt(7) == ':')
                            {
                                path = path.substring(6);
                            }
                            else
                            {
                                path = path.substring(5);
                            }
                        }
                        path = path.substring(0, path.indexOf('!'));
                        if (path.length() >= 3 && path.charAt(0) == '/'
                                && path.charAt(2) == ':')
                        {
                            path = path.substring(1);
                        }
                        path = path.replace('/', File.separatorChar);
                        // Archive locations are returned as "jar:" plus the file path of the
                        // archive.
                        jarPath = "jar:" + path;
                    }
                    else if (protocol.equalsIgnoreCase("jndi"))
                    {
                        // For jndi, the resource name and the separator before it are removed, and
                        // the directory is returned with the "jar:" prefix.
                        path = path.substring(0, path.lastIndexOf(jarFileName) - 1)
                                .replace('/', File.separatorChar);
                        jarPath = "jar:" + path;
                    }
                    else
                    {
                        // For other protocols, the resource name is cut from the end, leaving its
                        // directory with the trailing slash. For example,
                        // "/opt/app/classes/x.properties" with name "x.properties" gives
                        // "file:/opt/app/classes/".
                        path = path.substring(0, path.length() -jarFileName.length());
                        if (path.startsWith("file:"))
                        {
                            path = path.substring("file:".length());
                        }
                        if (path.length() >= 3 && path.charAt(0) == '/'
                                && path.charAt(2) == ':')
                        {
                            path = path.substring(1);
                        }
        
                        jarPath = "file:" + path;
                    }
                    if (jarPath != null)
                    {
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            // An IOException is printed, and whatever jarPath holds at that point (null if nothing
            // matched) is returned.
            e.printStackTrace();
        }
        return jarPath;
    }

    /**
     * Title: 对字符串中的HTML特殊字符进行编码
     * 
     * @param srcString
     *            源字符串
     * @return String 编码后的字符串
     */
    public static String escapeHTML(String srcString)
    {
        // Only double quote, < and > are replaced; & and the single quote pass through unchanged.
        // The input must not be null.
        char[] oldArray = srcString.toCharArray();
        StringBuffer buffer = new StringBuffer();
        char value;
        for (int i = 0; i < oldArray.length; i++)
        {
            value = oldArray[i];
            if (value == '"')
            //双引号
            {
                buffer.append("&quot;");
            }
            else if (value == '<')
            //小于
            {
                buffer.append("&lt;");
            }
            else if (value == '>')
            //大于
            {
                buffer.append("&gt;");

            }
            else
            {
                buffer.append(value);
            }
        }
        return buffer.toString();
    }

    /**
     * Title: 判断文件名是否合法,即文件名是否含有特殊字符
     * 
     * @param fileName
     *            String 文件名
     * @return boolean, true当文件名合法时
     */
    public static boolean isValidFileName(String fileName)
    {
        // Uses an allow-list: Unicode letters and digits, whitespace, and _ - . ( ) [ ] $. Any
        // other character, such as / or :, makes the name invalid, so "a b(1).rpt" passes and
        // "a/b.rpt" fails.
        if (fileName == null || fileName.length() == 0)
            return false;
        for (int i = 0; i < fileName.length(); i++)
        {
            char c = fileName.charAt(i);
            if (!(Character.isLetterOrDigit(c) || Character.isWhitespace(c)
                    || c == '_' || c == '-' || c == '.' || c == '('
                    || c == ')' || c == '[' || c == ']' || c == '$'))
                return false;
        }
        return true;
    }
    
    /**
     * 创建字形字号选择框
     */
    public static List getSizeList()
    {
        List a = new ArrayList();
        // Produces the sizes 7 to 72 inclusive as strings, 66 entries in all.
        for (int i = 7; i < 73; i++)
        {
            a.add(String.valueOf(i));
        }
        return a;
    }
    /**
     * 返回字体列表
     */
    public static List getFaceList()
    {
        GraphicsEnvironment ge = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        // Lists the font family names of the local graphics environment, in the order the platform
        // returns them.
        String fontname[] = ge.getAvailableFontFamilyNames();
        List b = new ArrayList();
        for (int j = 0; j < fontname.length; j++)
            b.add(fontname[j]);
        return b;
    }
    /**
     * 检查是否需要编译fml
     * 
     * @param dir
     * @param metaName
     * @return
     * @throws ReadFailureException
     * @throws UniverseFileException
     */
    public static boolean needCompileFml(String dir, String metaName) throws ReadFailureException, UniverseFileException
    { 
        boolean isUpdate = false;
        // 读取catalog
        JetUUniverse metadata = JetUUniverse.LoadUniverse(dir + metaName);
        // A catalog-level update flag answers true before any per-database FML check is made.
        if (metadata.isNeedUpdateFmlFile())
        {
            return true;
        }

        //数据库列表
        Vector database = metadata.getAllDatabases();
        // The first database whose FML file is missing, does not match the catalog, or still needs
        // Java generation makes the result true and stops the loop.
        for (Iterator it = database.iterator(); it.hasNext();)
        {
            JetUDatabase jDb = (JetUDatabase) it.next();
            String theName = jDb.getResourceName();
            File fmlFile = metadata.getFMLFile(theName);
            if (!fmlFile.exists())
            {
                //fml file not found
                isUpdate = true;
                break;
            }
            else if (!metadata.isFMLFileMatch(fmlFile, theName))
            {
                //fml file does not match catalog
                isUpdate = true;
                break;
            }
            else if (jDb.isNeedGenerateJava())
            {
                //fml file not compiled.
                isUpdate = true;
                break;
            }
        }
        return isUpdate;
    }

    public static boolean saveCatFml(String dir, String metaName) throws ReadFailureException, UniverseFileException, WriteFailureException, FMLFileException
    {
        // 读取catalog
        JetUUniverse metadata = JetUUniverse.LoadUniverse(dir + metaName);
        // Reloads the catalog from disk and saves it back under the same directory and name,
        // returning Save's result.
        return metadata.Save(dir, metaName);
    }
        
    /**
     * 获取本地化名称
     * @param locale
     * @return
     */
    public static String getLocaleName(Locale locale)
    {
        // Always joins three parts with two underscores, even when they are empty; Locale "en"
        // gives "en__".
        return locale.getLanguage()+"_"+locale.getCountry()+"_"+locale.getVariant();
    }
    /**
     * 根据本地化名称获取Locale对象
     * @param localeName 本地化名称
     * @return
     */
    public static Locale getLocale(String localeName)
    {
        String language = localeName;
        String country = "";
        String variant = "";
        if(localeName != null)
        {
            // Split with limit 4 keeps trailing empty parts, so "en__" becomes ["en","",""] and
            // maps back to the same locale. Any fourth part is ignored.
            String[] array = localeName.split("_", 4);
            language = array[0];
            country = array.length > 1 ? array[1] : "";
            variant = array.length > 2 ? array[2] : ""; 
        }
        return new Locale(language, country, variant);
    }
    /**
     * 
     * @param language
     * @param country
     * @return
     */
    public static Locale getLocale(String language, String country)
    {
        // A blank country defers to the one-argument form, which also parses underscores inside
        // language. Otherwise, a null language gives null.
        if(country == null || country.trim().length() == 0)
        {
            return getLocale(language);
        }
        return language != null ? new Locale(language, country) : null;
    }  
    /**
     * Remove some secret information from log messages
     * @param inputMessage may be null
     * @return null when inputMessage is null
     */
    public static String filterLogSecretInfo(String inputMessage){
    	if(inputMessage == null){
    		return inputMessage;
    	}
    	// Masks each value after jrs.db_user= or jrs.db_pswd= up to the next & or whitespace; for
    	// example, "a=1&jrs.db_pswd=xyz&b=2" becomes "a=1&jrs.db_pswd=***&b=2".
    	return inputMessage.replaceAll("jrs\\.db_user=[^&\\s]*", "jrs.db_user=***").replaceAll("jrs\\.db_pswd=[^&\\s]*", "jrs.db_pswd=***");
    }

	/**
	 * Checks whether an OutOfMemoryError appears anywhere in the cause chain,
	 * including the engine errors of a RptServerException.
	 * @param throwable
	 * @return
	 */
	public static boolean isOOMECause(Throwable throwable) {
		// Walks the getCause chain. For each RptServerException, it also recurses into every
		// engine error that is a Throwable; entries that are not Throwables are skipped.
		while(throwable != null){
			if(throwable instanceof OutOfMemoryError){
				return true;
			}
			if(throwable instanceof RptServerException){
				@SuppressWarnings("unchecked")
				List<Object> engineErrors = ((RptServerException) throwable).getEngineErrors();
				if(engineErrors != null){
					for(Object errorObj : engineErrors){
						if(errorObj instanceof Throwable){
							if(isOOMECause((Throwable) errorObj)){
								return true;
							}
						}
					}
				}
			}
			throwable = throwable.getCause();
		}
		return false;
	}
}
