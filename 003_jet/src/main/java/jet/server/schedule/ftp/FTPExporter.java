/*
 * Holds one FTP export job: a format description, a handler class name, a local path and a list of
 * remote sites. Each site is a connection plus a remote path, kept at the same position in two
 * parallel arrays. A job is built from a query string or a parameter table, and further sites can
 * be appended from URLs. The raw query is kept so that toRawProperties and getFTPExporters can
 * write and read jobs under keys of the form jrs.ftp plus the index. Instances also serve as their
 * own sort comparator, ordering by index.
 */
package jet.server.schedule.ftp;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.custom.ftp.FTPHandler;

import toolkit.db.SortCompareInterface;

/**
 * POJO of the FTP Exporter.
 */
public class FTPExporter implements SortCompareInterface {
    private int index;
    private FTPFormatInfo fmtInfo;
    /**
     * Parallel to remotePaths: slot i of each describes site i. Only addConnection and clearSites
     * replace the arrays, so both always have exactly siteCount slots.
     */
    private FTPConnectionInfo[] connInfos = new FTPConnectionInfo[0];
    private int siteCount = 0;
    private String localPath;
    private String[] remotePaths = new String[0];
    private String handlerClass;
    /**
     * Set by the string constructors, otherwise rebuilt from the table in initFromHt, and returned
     * unchanged by toRawString.
     */
    private String rawQuery;

    public FTPExporter() {}

    public FTPExporter(Hashtable ht) {
        initFromHt(ht);
    }

    public FTPExporter(String query) {
        this(query, 0);
    }

    /**
     * rawQuery is assigned before initFromHt so that it keeps this exact text instead of
     * rebuilding it.
     */
    public FTPExporter(String query, int index) {
        this.rawQuery = query;
        this.index = index;
        initFromHt(CSUtil.parseQuery(query));
    }

    public void addSiteFromURL(String url) throws MalformedURLException {
        if (url != null) {
            String username = null;
            String password = null;
            String remotePath = "";

            int slashslashIndex = url.indexOf("://");
            if (slashslashIndex > 0) {
                String schema = url.substring(0, slashslashIndex);
                // Protocol -1 means no scheme matches; such URLs are rejected.
                int proto = -1;
                // The scheme's index in FTPHandler.SCHEMES becomes the protocol number. The
                // comparison ignores case, and if several entries match, the last one wins.
                for (int i = 0; i < FTPHandler.SCHEMES.length; i++) {
                    if (schema.equalsIgnoreCase(FTPHandler.SCHEMES[i])) {
                        proto = i;
                    }
                }
                if (proto != -1) {
                    url = url.substring(slashslashIndex + 3);

                    int atIndex = url.indexOf("@");
                    if (atIndex >= 0) {
                        String authority = url.substring(0, atIndex);
                        int colonIndex = authority.indexOf(":");
                        // Without a colon the part before @ is dropped and the username stays
                        // null, so the anonymous login below applies.
                        if (colonIndex >= 0) {
                            username = authority.substring(0, colonIndex);
                            password = authority.substring(colonIndex + 1);
                        }
                        url = url.substring(atIndex + 1);
                    }
                    // A missing or blank username switches to anonymous with an empty password,
                    // discarding any password given.
                    if (username == null || username.trim().length() == 0) {
                        username = "anonymous";
                        password = "";
                    }

                    String hostPortStr = url;
                    int port = 21;

                    int slashIndex = url.indexOf("/");
                    // The remote path excludes the slash. With no slash, the rest is all host and
                    // port, and the remote path stays empty.
                    if (slashIndex > 0) {
                        remotePath = url.substring(slashIndex + 1);
                        hostPortStr = url.substring(0, slashIndex);
                    }

                    int colonIndex = hostPortStr.indexOf(":");
                    if (colonIndex > 0) {
                        // A non-numeric port, as in host:abc, falls back to 21, but the text after
                        // the colon is still cut from the host.
                        try {
                            port = Integer.parseInt(hostPortStr.substring(colonIndex + 1));
                        } catch (NumberFormatException ex) {
                            port = 21;
                        }
                        // host port contains no port information.
                        hostPortStr = hostPortStr.substring(0, colonIndex);
                    }

                    if (hostPortStr.length() > 0) {
                        FTPConnectionInfo connInfo = new FTPConnectionInfo();
                        connInfo.setHost(hostPortStr);
                        connInfo.setPort(port);
                        connInfo.setUsername(username);
                        connInfo.setPassword(password);
                        connInfo.setProto(proto);

                        this.addConnection(connInfo, remotePath);
                        return;
                    }
                }
            }
        }

        throw new MalformedURLException(JSvrResource.getMessage("INVALID_FTP_URL", (Object) url));
    }

    /**
     * Changes the given table in place and appends one site without clearing earlier ones, so
     * calling it twice yields two sites.
     */
    public void initFromHt(Hashtable ht) {
        if (ht != null) {
            if (rawQuery == null)
                rawQuery = CSUtil.makeNoHeadQuery(ht);

            // Extract the non bursting server connection part from the hashtable.
            Properties nsbProp = new Properties();
            // For example, jrs.nonbursting$jrs.ftpPort is removed and put back as jrs.ftpPort,
            // replacing any existing jrs.ftpPort. This runs before the readers below so that they
            // see the unprefixed values.
            int sbPrefixLen = "jrs.nonbursting$".length();
            for (Enumeration e = ht.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                if (key.startsWith("jrs.nonbursting$")) {
                    Object value = ht.remove(key);
                    nsbProp.put(key.substring(sbPrefixLen), value);
                }
            }
            // Put the processed non bursting server connection part to the hashtable.
            ht.putAll(nsbProp);

            // Read the FTP handler class from the service config.
            handlerClass = (String) ht.get("jrs.ftpHdlCls");

            String remotePath = (String) ht.get("jrs.ftpLoc");

            // Read the ftp format information
            fmtInfo = new FTPFormatInfo(ht);

            // Read the url parameter to initialize the connection information
            addConnection(FTPUtils.getFTPConnectionInfo(ht), remotePath);
        }
    }

    /**
     * Uses the given Properties, or a new one when it is null. The raw query is stored under
     * jrs.ftp plus the index, so index 2 gives jrs.ftp2.
     */
    public Properties toRawProperties(Properties properties) {
        Properties prop = properties;
        if (prop == null) {
            prop = new Properties();
        }
        if (rawQuery != null)
            prop.setProperty("jrs.ftp" + index, rawQuery);
        return prop;
    }

    public FTPFormatInfo getFmtInfo() {
        return fmtInfo;
    }

    /**
     * The index must lie between 0 and getSiteNumber() - 1, otherwise
     * ArrayIndexOutOfBoundsException is thrown; the same holds for getRemotePath and
     * setRemotePath.
     */
    public FTPConnectionInfo getConnInfo(int index) {
        return connInfos[index];
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath(int index) {
        return remotePaths[index];
    }

    public void setRemotePath(int index, String remotePath) {
        this.remotePaths[index] = remotePath;
    }

    public int getSiteNumber() {
        return siteCount;
    }

    /**
     * Grows both arrays by one slot, copies the old entries and puts the new site last, so sites
     * keep their insertion order.
     */
    private void addConnection(FTPConnectionInfo connInfo, String remotePath) {
        siteCount++;
        FTPConnectionInfo[] newConnInfos = new FTPConnectionInfo[siteCount];
        String[] newRemotePaths = new String[siteCount];
        int i = 0;
        for (; i < siteCount - 1; i++) {
            newConnInfos[i] = connInfos[i];
            newRemotePaths[i] = remotePaths[i];
        }
        newConnInfos[i] = connInfo;
        newRemotePaths[i] = remotePath;

        connInfos = newConnInfos;
        remotePaths = newRemotePaths;
    }

    public void clearSites() {
        this.connInfos = new FTPConnectionInfo[0];
        this.remotePaths = new String[0];
        this.siteCount = 0;
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass) {
        this.handlerClass = handlerClass;
    }

    /**
     * Builds one exporter per key starting with jrs.ftp whose value is a non-blank String, stored
     * under the original key. The index is the key suffix, so jrs.ftp3 gives 3, while jrs.ftp
     * alone falls back to the default 0 passed to parseInt.
     */
    public static Hashtable getFTPExporters(Hashtable ht) {
        Hashtable exporters = new Hashtable();
        if (ht != null) {
            for (Enumeration e = ht.keys(); e.hasMoreElements(); ) {
                Object keyObj = e.nextElement();
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    Object valueObj = ht.get(key);
                    if (valueObj instanceof String) {
                        String value = (String) valueObj;
                        if (value.trim().length() > 0) {
                            if (key.startsWith("jrs.ftp")) {
                                exporters.put(key,
                                        new FTPExporter(value, CSUtil.parseInt(key.substring("jrs.ftp".length()).trim(), 0)));
                            }
                        }
                    }
                }
            }
        }
        return exporters;
    }

    public String toRawString() {
        return rawQuery;
    }

    @Override
    public String toString() {
        // Adds CRLF-separated label=value lines with localized labels. Each site contributes its
        // remote path and, when present, its connection details.
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append("\r\n").append(
                JSvrResource.getMessage("FTP_INDEX")).append("=").append(index);
        buffer.append("\r\n").append(
                JSvrResource.getMessage("FTP_HANDLER_CLASS")).append("=").append(handlerClass);
        buffer.append("\r\n").append(
                JSvrResource.getMessage("FTP_LOCAL_PATH")).append("=").append(localPath);
        if (fmtInfo != null) {
            buffer.append("\r\n").append(
                    JSvrResource.getMessage("FTP_FORMAT_INFO")).append("=").append(fmtInfo.toString());
        }

        for (int i = 0; i < siteCount; i++) {
            buffer.append("\r\n").append(
                    JSvrResource.getMessage("FTP_REMOTE_PATH")).append("=").append(remotePaths[i]);
            if (connInfos[i] != null) {
                buffer.append("\r\n").append(
                        JSvrResource.getMessage("FTP_CONN_INFO")).append("=").append(connInfos[i].toString());
            }
        }
        return buffer.toString();
    }

    @Override
    public boolean isExchangeSortOrder(Object left, Object right) {
        if (left != null && right != null &&
                ((FTPExporter) left).getIndex() < ((FTPExporter) right).getIndex())
            return true;
        return false;
    }

    /**
     * Always false, whatever the arguments, as is isLessOrEqual below.
     */
    @Override
    public boolean isLargerOrEqual(Object left, Object right) {
        return false;
    }

    @Override
    public boolean isLessOrEqual(Object left, Object right) {
        return false;
    }
}
