package jet.webreport.client;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.util.webxml.WebXml;
import jet.webreport.FileAccessService;
import jet.webreport.util.FileUtil;

/**
 * A class instance of which represents the context of DHTML dispatcher. This class contains a set of constants
 * for dispatcher configurations as well as providing a set of useful methods for locating the relative or absolute
 * path of jsp pages and DHTMLlet servlets.
 */
public final class DHTMLContext {

    /**---------------------------------------------------------
     * constants for dispatcher configurations
     */
    /**
     * a servlet init parameter name that specifies a relative web path of DHTML jsp pages.
     */
    public static final String JSPs_PATH_PARAM = "web.dhtml_jsp_path";
    /**
     * a servlet init parameter name that specifies a relative path of skin files.
     */
    public static final String SKIN_PATH_PARAM = "web.skin.dir";
    /**
     * a servlet relative path of DHTML jsp pages.
     */
    public static final String JSPs_PATH = "dhtmljsp";
    /**
     * a servlet relative path of skin files.
     */
    public static final String SKIN_PATH = "skin";
    /**
     * a servlet relative path of skin file.
     */
    public static final String SKIN_FILE = "skin.properties";

    /**
     * the name of a request's attribute for reading the name of the servlet path prefixed by 'jsp_entry'.
     */
    public static final String JSP_ENTRY = "jrd.jspentry";
    /**
     * the name of a request's attribute for reading the name of the servlet path prefixed by 'let_entry'.
     */
    public static final String LET_ENTRY = "jrd.letentry";
    /**
     * the name of a request's attribute for reading the path name of a DHTML resource forwarded by jsp_entry servlet.
     */
    public static final String FORWARD_FROM = "jrd.forward";
    /**
     * the name of a request's attribute for reading the path name of a DHTML resource included by jsp_entry servlet.
     */
    public static final String INCLUDE_FROM = "jrd.include";
    /**
     * the name of a request's attribute for reading the path name of a DHTML resource origined from.
     */
    public static final String REFERER_FROM = "jrd.referer";
    /**
     * the name of a request's attribute whose value specifies if the request is forwarded or included by a servlet instance.
     */
    public static final String ISREFERERLET = "jrd.referer.let";

    /**
     * Read once at class load; setting the system property later has no effect.
     */
    public static final boolean isRemoteDispatch = System.getProperty("jrs.remote.dispatcher") != null;

    /**
     * Chooses how the static block finds paths and whether a root-level path maps to ".." or ".".
     */
    public static final boolean isStandLoneServer = HttpUtil.isStandaloneServer();
    /**---------------------------------------------------------
     * two variables specified the paths of jsp pages and skin files.
     */
    private static String jspDir;
    private static String skinDirName;
    /**---------------------------------------------------------
     * two variables that forms the DHTMLlet servlet path cache.
     */
    private static final String[] letClassNames = new String[]{
        "jet.web.dhtml.DHTMLlet",
        "jet.web.dhtml.DHTMLRunReportlet",
        "jet.web.dhtml.JHelplet"
    };

    /**
     * One map holds two kinds of entry: servlet class name to servlet file name, and file or
     * directory name to the path prefix before it. A directory that shares a name with a servlet
     * therefore shares its entry.
     */
    private static Properties pathCache = new Properties();

    static {
        if (!isStandLoneServer) {    // for running enterprise servlet in web application
            int i;
            WebXml webXml = WebXml.getInstance();
            for (i = 0; i < letClassNames.length; i++) {
                String letName;
                String dispatcherPath = webXml.getPathByServletClass(letClassNames[i]);
                // A servlet class not mapped in web.xml is skipped, so its class name has no cache
                // entry and getRelativeLetPath returns null for it.
                if (dispatcherPath == null) continue;
                dispatcherPath = dispatcherPath.replace('*', 'x');
                letName = FileUtil.getFileName(dispatcherPath);
                cachedPrefix(dispatcherPath, letName);
                pathCache.setProperty(letClassNames[i], letName);
            }

            ServletContext servletContext = webXml.getServletContext();
            // The JSP directory is found by searching the web app for a resource ending in
            // "locator"; the init parameter is used only when none is found.
            String entryPath = findResourcePath(servletContext, "/", "locator");
            if (entryPath != null) {
                entryPath = FileUtil.getFilePath(entryPath);
                // getFilePath is taken to end with '/'; the last character is cut so getFileName
                // returns the directory name, e.g. "/x/dhtmljsp/" gives "dhtmljsp".
                entryPath = entryPath.substring(0, entryPath.length() - 1);
            }else {
                entryPath = servletContext.getInitParameter(JSPs_PATH_PARAM);
            }
            if (entryPath != null) {
                jspDir = FileUtil.getFileName(entryPath);
                cachedPrefix(entryPath, jspDir);
            }

            // Falls back to "dhtmljsp" when neither the search nor the init parameter gives a
            // path; no prefix is cached then, so lookups give "/" until one with a servlet path
            // computes and caches it.
            jspDir = jspDir == null ? JSPs_PATH : jspDir;

            entryPath = findResourcePath(servletContext, "/", SKIN_FILE);
            if (entryPath != null) {
                entryPath = FileUtil.getFilePath(entryPath);
                entryPath = entryPath.substring(0, entryPath.length() - 1);
            }else {
                entryPath = servletContext.getInitParameter(SKIN_PATH_PARAM);
            }
            if (entryPath != null) {
                skinDirName = FileUtil.getFileName(entryPath);
                cachedPrefix(entryPath, skinDirName);
            }

            skinDirName = skinDirName == null ? SKIN_PATH : skinDirName;
        }else {
            String entryPath;
            String letName;
            entryPath = ServerEnv.getDhtmlServletPath();
            letName = FileUtil.getFileName(entryPath);
            cachedPrefix(entryPath, letName);
            pathCache.setProperty(letClassNames[0], letName);

            entryPath = ServerEnv.getDhtmlServletEntryPath();
            letName = FileUtil.getFileName(entryPath);
            cachedPrefix(entryPath, letName);
            pathCache.setProperty(letClassNames[1], letName);

            entryPath = ServerEnv.getHelpServletPath();
            letName = FileUtil.getFileName(entryPath);
            cachedPrefix(entryPath, letName);
            pathCache.setProperty(letClassNames[2], letName);

            entryPath = ServerEnv.getDhtmlJspPath();
            jspDir = FileUtil.getFileName(entryPath);
            cachedPrefix(entryPath, jspDir);

            entryPath = ServerEnv.getSkinDir();
            skinDirName = FileUtil.getFileName(entryPath);
            cachedPrefix(entryPath, skinDirName);
        }
    }

    private static String findResourcePath(ServletContext servletContext, String path, String name) {
        Set paths = servletContext.getResourcePaths(path);
        if (paths == null) return null;
        Iterator iter = paths.iterator();
        while (iter.hasNext()) {
            String currentPath = (String)iter.next();
            if (currentPath.endsWith(name)) return currentPath;
            // WEB-INF and META-INF are never searched. The first match in the set's iteration
            // order wins, and that order is not fixed.
            if (currentPath.endsWith("/") && !currentPath.equals("/WEB-INF/") && !currentPath.equals("/META-INF/")) {
                // is a directory
                String foundPath = findResourcePath(servletContext, currentPath, name);
                // A null result from a subdirectory means no match there; the search moves on to
                // the next entry.
                if (foundPath != null && foundPath.endsWith(name)) return foundPath;
            }
        }
        return null;
    }
    /**---------------------------------------------------------
     * the following methods return the web paths for building relative or absolute urls
     * need to get include or forward
     */
    /**
     * Returns the value of request.getContextPath().
     * @param request the HttpServletRequest.
     * @return the context path
     */
    public static String getContextPath(HttpServletRequest request) {
        return request.getContextPath();
    }

    /**
     * Just simply return the canonical path of request.getServletPath() value, that is to say,
     * in some servers,the returned path is different from the path provided by web.xml file.
     * @param request the HttpServletRequest.
     * @return the canonical path of request.getServletPath().
     * @see jet.webreport.util.FileUtil#getCanonicalPath(String)
     */
    public static String getServletPath(HttpServletRequest request) {
        return FileUtil.getCanonicalPath(request.getServletPath());
    }

    /**
     * Builds a absolute path of DHTML jsp pages.
     * @param request the HttpServletRequest.
     * @return a absolute jsp path text.
     */
    public static String getAbsoluteJspPath(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        String scheme = request.getScheme();
        String host = request.getServerName();
        String port = Integer.toString(request.getServerPort());

        sb.append(scheme)
                .append("://")
                .append(host)
                .append(":")
                .append(port);

        sb.append(request.getContextPath());
        sb.append(cachedPrefix(null, jspDir)).append(jspDir).append('/');

        return sb.toString();
    }

    /**
     * Builds a absolute path of the specified DHTMLlet servlet.
     * @param request the HttpServletRequest.
     * @param letName a DHTMLlet name.
     * @return a absolute DHTMLlet path text.
     */
    public static String getAbsoluteLetPath(HttpServletRequest request, String letName) {
        StringBuffer sb = new StringBuffer();
        String scheme = request.getScheme();
        String host = request.getServerName();
        String port = Integer.toString(request.getServerPort());

        sb.append(scheme)
                .append("://")
                .append(host)
                .append(":")
                .append(port);

        sb.append(request.getContextPath());
        // An unknown class name gives null here, and the null is appended as the text "null".
        letName = pathCache.getProperty(letName);
        sb.append(cachedPrefix(null, letName)).append(letName);

        return sb.toString();
    }

    /**
     * Builds a relative path of DHTML jsp pages.
     * @param request the HttpServletRequest.
     * @return a relative jsp path text.
     */
    public static String getRelativeJspPath(HttpServletRequest request) {
        String forwardFrom = (String)request.getAttribute(FORWARD_FROM);
        String servletPath = getServletPath(request);
        String prefix = cachedPrefix(servletPath, jspDir);
        StringBuffer sb;
        String referer;
        String isReferByLet = (String)request.getAttribute(ISREFERERLET);
        // A request forwarded by a servlet uses the forwarding servlet path as its referer instead
        // of the browser's Referer.
        if (isReferByLet != null && "true".equals(isReferByLet)) referer = forwardFrom;
        else
            referer = refererPath(request);

        sb = buildBackPrefix(forwardFrom, servletPath, null, referer);

        sb.append(prefix).append(jspDir).append('/');

        return sb.toString();
    }

    /**
     * Returns a relative DHTMLlet servlet path that specified by LetName parameter.
     *
     * @param request the HttpServletRequest.
     * @param letName servlet class name. For example, "jet.web.dhtml.DHTMLlet"
     * @return a relative DHTMLlet path text, or null if the servlet is unknown.
     */
    public static String getRelativeLetPath(HttpServletRequest request, String letName) {
        String forwardFrom;
        String servletPath;
        String prefix;

        forwardFrom = (String)request.getAttribute(FORWARD_FROM);
        servletPath = getServletPath(request);
        letName = pathCache.getProperty(letName);

        // Class names not in the cache give null rather than a broken path.
        if (letName == null) return null;

        prefix = cachedPrefix(servletPath, letName);

        String referer;
        String isReferByLet = (String)request.getAttribute(ISREFERERLET);
        if (isReferByLet != null && "true".equals(isReferByLet)) referer = forwardFrom;
        else
            referer = refererPath(request);

        StringBuffer sb = buildBackPrefix(forwardFrom, servletPath, letName, referer);

        sb.append(prefix).append(letName);

        return sb.toString();
    }

    /**
     * Builds a RequestDispatcher object associating with a DHTML jsp page for forwarding request.
     * @param request the HttpServletRequest.
     * @param jspPage a jsp page path relative to jsp path.
     * @see #getDispatcherURL(String)
     */
    public static RequestDispatcher getForwardDispatcher(HttpServletRequest request, String jspPage) {
        RequestDispatcher ret;
        String dispatcherURL;

        dispatcherURL = buildDispatchPath(jspDir, jspPage);
        if (dispatcherURL == null) return null;

        // Records the forwarding servlet path; getRelativeJspPath and getRelativeLetPath later
        // build their "../" back-paths from it.
        request.setAttribute(FORWARD_FROM, getServletPath(request));
        // A "jrd.referer" header takes priority over the standard Referer header.
        String referer = request.getHeader(REFERER_FROM);
        if (referer == null) referer = request.getHeader("referer");
        if (referer != null)
            request.setAttribute(REFERER_FROM, referer);
        ret = request.getRequestDispatcher(dispatcherURL);

        return ret;
    }

    /**
     * Builds a RequestDispatcher object associating with a DHTML jsp page for adding the page resource to request.
     * @param request the HttpServletRequest.
     * @param jspPage a jsp page path relative to jsp path.
     * @see #getDispatcherURL(String)
     */
    public static RequestDispatcher getIncludeDispatcher(HttpServletRequest request, String jspPage) {
        RequestDispatcher ret;
        String dispatcherURL;

        dispatcherURL = buildDispatchPath(jspDir, jspPage);
        if (dispatcherURL == null) return null;

        request.setAttribute(INCLUDE_FROM, getServletPath(request));
        String referer = request.getHeader(REFERER_FROM);
        if (referer == null) referer = request.getHeader("referer");
        if (referer != null)
            request.setAttribute(REFERER_FROM, referer);

        ret = request.getRequestDispatcher(dispatcherURL);

        return ret;
    }

    /**
     * Returns the RequestDispatcher URL of the specified jsp page.
     * @param jspPage a jsp page path relative to jsp path.
     * @return a URL string.
     */
    public static String getDispatcherURL(String jspPage) {
        return buildDispatchPath(jspDir, jspPage);
    }

    private static String buildDispatchPath(String jspDir, String jspPage) {
        // A null or blank page name gives null, so the dispatcher getters return null instead of a
        // directory URL.
        if (jspPage == null || jspPage.trim().length() == 0) return null;
        StringBuffer dispatchPath = new StringBuffer();
        dispatchPath.append(cachedPrefix(null, jspDir)).append(jspDir).append("/").append(jspPage);
        return dispatchPath.toString();
    }


    private static String refererPath(HttpServletRequest request) {
        String referer = (String)request.getAttribute(REFERER_FROM);
        String refererLetDispatcherURL;
        int pos;

        if (referer != null) {
            try {
                referer = new URL(referer).getPath();
                // A referer path outside this request's context path is not used; otherwise the
                // context path is dropped from its start.
                String contextPath = DHTMLContext.getContextPath(request);
                if (!referer.startsWith(contextPath + "/")) return null;
                referer = referer.substring(contextPath.length());
                pos = -1;
                if (referer.endsWith(".jsp")) {
                    // The referer is cut to start at the JSP directory prefix or at the DHTMLlet
                    // path, so relativePrefix counts only the levels the browser sees.
                    pos = referer.indexOf(cachedPrefix(null, jspDir));
                } else {
                    String letName;
                    letName = pathCache.getProperty(DHTMLContext.letClassNames[0]);
                    refererLetDispatcherURL = cachedPrefix(null, letName);
                    refererLetDispatcherURL += letName;
                    pos = referer.indexOf(refererLetDispatcherURL);
                }
                if (pos != -1) {
                    referer = referer.substring(pos);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return referer;
    }
    /**
     * 得到相对于资源dhtmljsp/或完整servlet路径的前缀
     */
    private static StringBuffer buildBackPrefix(String forwardFrom, String servletPath, String letName, String referer) {
        StringBuffer backPrefix;
        if (forwardFrom != null) {
            // When a referer is known, the back-path is measured from the page the browser is on,
            // not from the forwarding servlet.
            if (referer != null) {
                backPrefix = relativePrefix(referer);
            } else {
                if (letName == null) letName = FileUtil.getFileName(forwardFrom);
                letName = pathCache.getProperty(letName);
                // jspDir's prefix is "/" at least, so relativePrefix sees at least one '/' and
                // does not throw.
                StringBuffer jspSb = relativePrefix(cachedPrefix(null, jspDir));
                StringBuffer letSb = relativePrefix(letName);
                // The longer, deeper of the two back-paths is kept, and one more level is added
                // for the resource it was forwarded from.
                backPrefix = jspSb.length() >= letSb.length() ? jspSb : letSb;
                backPrefix.append("/..");
            }
        } else {
            backPrefix = relativePrefix(servletPath);
        }
        return backPrefix;
    }
    /**
     * --------------------------------------------------------------
     */
    private static String cachedPrefix(String servletPath, String dispatcherPath) {
        // The cache is shared across request threads and this may insert, so the lookup and insert
        // run under the class lock, the same lock getSkins uses.
        synchronized(DHTMLContext.class) {
            String prefixValue = pathCache.getProperty(dispatcherPath);
            if (prefixValue != null) return prefixValue;

            // Getter calls pass null; on a miss they get "/" and nothing is cached, so a later
            // call with a servletPath can still compute the prefix. Example:
            // servletPath "/app/dhtmljsp" with key "dhtmljsp" caches "/app/"; no match caches "/".
            if (servletPath == null) return "/";
            int pos = servletPath.indexOf(dispatcherPath);
            if (pos != -1) prefixValue = servletPath.substring(0, pos);
            else prefixValue = "/";
            pathCache.setProperty(dispatcherPath, prefixValue);
            return prefixValue;
        }
    }

    private static StringBuffer relativePrefix(String servletPath) {
        StringBuffer relativePrefix = new StringBuffer();
        int pos = servletPath.lastIndexOf("/");
        // A path with no '/' cannot be made relative, so it is rejected rather than yielding an
        // empty prefix.
        if (pos == -1) throw new IllegalArgumentException(servletPath);
        else if (pos == 0) {
            if(isStandLoneServer)
                relativePrefix.append("../");
            else
                relativePrefix.append("./");
        }
        else
            for (int j = pos - 1; j >= 0; j--) {
                if (servletPath.charAt(j) == '/')
                    relativePrefix.append("../");
            }

        // Drops the trailing '/' of the last "../" or "./". Example: "/a/b/c" counts two '/'
        // before the last one, giving "../../" and then "../..". Callers append a prefix that
        // starts with '/'.
        relativePrefix.setLength(relativePrefix.length() - 1);

        return relativePrefix;
    }
    private static Properties skinProperties = null;
    /**---------------------------------------------------------
     * Retrieves all skin information.
     *
     * @param request the HttpServletRequest.
     * @param servletContext the ServletContext.
     * @return the skin information.
     */
    public static Properties getSkins(HttpServletRequest request, ServletContext servletContext) {
        synchronized(DHTMLContext.class) {
            // The skin file is read once; later calls return the same Properties object, even if
            // loading failed and left it empty.
            if (skinProperties != null) return skinProperties;

            StringBuffer sb = new StringBuffer();
            String skinPath = pathCache.getProperty(skinDirName);
            // Falls back to the JSP directory prefix when no prefix was cached for the skin
            // directory.
            if (skinPath == null) {
                skinPath = cachedPrefix(getServletPath(request), jspDir);
            }
            sb.append(skinPath)
                    .append(skinDirName).append("/").append(SKIN_FILE);

            InputStream propsInputStream = servletContext.getResourceAsStream(sb.toString());
            skinProperties = new Properties();
            try {
                // A missing resource gives a null stream, so load fails and is logged, and close
                // in finally fails too and is ignored.
                skinProperties.load(propsInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    propsInputStream.close();
                } catch (Exception e) {
                }
            }

            return skinProperties;
        }
    }



    /**
     * Get FileAccessService's instance.
     */
    public static FileAccessService getFileAccessService(HttpServletRequest request) {
    	return getHttpRptServer(request).getFileAccessService();
    }

    /**
     * Get HttpRptServer's instance.
     */
    public static HttpRptServer getHttpRptServer(HttpServletRequest request){
    	HttpRptServer httpReportServer = null;
    	try {
    		// Uses the remote dispatcher only when the system property "jrs.remote.dispatcher" is
    		// set.
    		httpReportServer = isRemoteDispatch ? RemoteDispatcherFactory.getInstance().getDispatchedServer(request) : HttpUtil.getHttpRptServer();
    	} catch (Exception e) {
    		// Any failure is logged and null is returned, so getFileAccessService then throws
    		// NullPointerException.
    		e.printStackTrace();
    	}
    	return httpReportServer;
    }
}
