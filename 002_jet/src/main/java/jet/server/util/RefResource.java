/*
 * Collects the external resources that a report or a catalog depends on. Report files are opened
 * through ReportLoader or JetCReader and handed to JReportUtil, which does the resource scanning.
 * The methods here mostly choose how to load the file and which slot of the returned Vector array
 * to keep. Catalog methods load a JetUUniverse by splitting the given path into a parent directory
 * and a file name for LoadNoCache. They then either ask the catalog one question or walk its
 * databases, flattening connections, user data sources and hierarchical data sources into
 * JRCatConnectionInfo records. Every method is static and keeps no state between calls.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.server.jrserver.JRCatConnectionInfo;
import jet.server.log.ServiceLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.exception.UniverseFileException;

/**
 * <p>
 * Title: 系统资源工具
 * </p>
 * <p>
 * Description: 公用方法，提供系统资源分析的功能
 * </p>
 */
public class RefResource
{
    /**
     * 规定一种资源，获取此资源下所有的字体.
     * 
     * @param fileName
     *            rpt, Rda, Rql
     * @param statusID
     * @return
     * @throws Exception
     */
    public static Vector getFontFiles(String fileName,String statusID) throws Exception
    {
        // A null name returns null rather than an empty Vector, so callers must check for null.
        if (fileName == null)
            return null;
        // Holds the per-type resource vectors from JReportUtil; only the font slot is read at the
        // end.
        Vector[] retValue= null;
        // Only .rpt files are loaded into an object here, so the panel or set overload of
        // getInternalResource can be chosen; any other file is scanned by path through
        // getReportResource.
        if (fileName.endsWith(".rpt"))
        {
            JetObject rpt = (new ReportLoader(fileName)).load();
            // The loaded object may be a single report panel or a report set; any other type
            // yields null instead of an empty Vector.
            if (rpt instanceof JetRptReportPanel)
                retValue = JReportUtil.getInternalResource((JetRptReportPanel)rpt,statusID,null);
            else if (rpt instanceof JetRptReportSet)
                retValue = JReportUtil.getInternalResource((JetRptReportSet)rpt,statusID,null);
            else
                return null;
        }
        else
        {
            retValue = JReportUtil.getReportResource(fileName,statusID,null);
        }
        // IRT_FONT picks the font entry of the array; the other resource kinds are dropped.
        return retValue[JReportUtil.IRT_FONT];
    }

    /**
     * Title: 返回目录下存在的css、xsd文件列表
     * 
     * @param styleDir
     *            css、xsd文件所在的目录
     * @return Vector 包含css、xsd文件路径的Vector
     */
    public static Vector getStyleFilesByExt(String styleDir) throws IOException
    {
        // The result is never null: a null, missing or non-directory path gives an empty Vector.
        Vector rt = new Vector();
        if (styleDir == null)
            return rt;
        File cssFile = new File(styleDir);
        if (cssFile.exists() && cssFile.isDirectory())
        {
            String[] fileList = cssFile.list();
            // Only direct children are checked, with no recursion, and the suffix test is
            // case-sensitive, so "A.CSS" is skipped. Each kept entry is the directory joined to
            // the name with the platform separator; for example "styles" and "a.css" give
            // "styles/a.css" on a Unix-like system.
            if (fileList.length > 0)
                for (int i = 0; i < fileList.length; i++)
                    if (fileList[i].endsWith("_stl.xsd")
                            || fileList[i].endsWith(".css"))
                        rt.addElement(styleDir + File.separator + fileList[i]);
        }
        return rt;
    }

    /**
     * 获得id下所有报表所引用的资源
     * 
     * @param id
     * @return
     * @throws Exception
     */
    public static Vector[] getRptFiles(String id) throws Exception
    {
        // Passes true to JReportUtil, whereas getRptFilesWithoutEnv passes false together with an
        // explicit report path.
        return JReportUtil.getReportResource(id, true);
    }

    /**
     * 获得id下所有报表所引用的资源。
     * 
     * @param id
     * @param reportpath
     * @return Vector[] 资源数组
     * @throws Exception
     */
    public static Vector[] getRptFilesWithoutEnv(String id,String reportpath) throws Exception
    {
        // The same scan as getRptFiles, but with the flag false, the caller's report path, and
        // null as the last argument.
        return JReportUtil.getReportResource(id, false, reportpath, null);
    }

    /**
     * 获得id所在目录下相关catalog的资源
     * 
     * @param id
     * @return
     * @throws Exception
     */
    public static Vector getCatRefFiles(String id) throws Exception
    {
        // The id is cut down to its parent directory, so catalogs are looked up beside the report
        // rather than by the report itself; "a/b/r.cls" becomes "a/b". A bare file name has no
        // parent and yields null here.
        id = new File(id).getParent();
        return JReportUtil.getRelaCatalFiles(id);
    }

    /**
     * 根据metadata和报表获取该报表使用的HDS
     * 
     * @param metadataName
     *            , metadata名
     * @param resourceId
     *            , 报表id
     * @return Vector 报表使用的HDS列表
     * @throws ReadFailureException
     * @throws UniverseFileException
     * @throws IOException
     */
    public static Vector getHdsFiles(String metadataName,String resourceId) throws ReadFailureException,UniverseFileException,IOException
    {
        // If either argument is null, null is returned instead of an empty list.
        if (metadataName == null || resourceId == null)
            return null;
        Vector hdsList = new Vector();
        // The resource must read as a report set, because the result is cast to JetRptReportSet
        // before it is matched against the catalog.
        JetCReader reader = new JetCReader(null, true);
        JetObject reportset = reader
                .read(resourceId);
        File file = new File(metadataName);
        // The catalog path is split into directory and file name, which is the form LoadNoCache
        // takes.
        JetUUniverse metadata = JetUUniverse.LoadNoCache(file.getParent(), file
                .getName());
        
        hdsList = JReportUtil.getHdsFiles(metadata, (JetRptReportSet) reportset);
        return hdsList;
    }
    
    /**
     * 判断metadata中是否含有Hierarchy Data Source
     * @param metadataName
     * @return
     * @throws ReadFailureException
     * @throws UniverseFileException
     * @throws IOException
     */
    public static boolean hasHierDataSource(String metadataName) throws ReadFailureException,UniverseFileException,IOException
    {
        // A null name answers false rather than throwing.
        if (metadataName == null)
        {
            return false;
        }
        File file = new File(metadataName);
        JetUUniverse metadata = JetUUniverse.LoadNoCache(file.getParent(), file.getName());
        // A catalog that fails to load as null also counts as having no hierarchical data source.
        if (metadata == null)
        {
            return false;
        }
        return metadata.hasHierDataSource();
    }
    /**
     * 获取catalog中的连接信息
     * @param metadataName
     *            catalog名
     * @return Vector中的每个元素存储一条连接信息
     * @throws Exception
     */
    public static Vector getCatConnectionInfo(String metadataName) throws Exception
    {
        // A null or empty name returns null, the same value that a failure inside the try block
        // returns.
        if (metadataName == null || metadataName.length() == 0)
        {
            return null;
        }

        // Any exception inside, including a failed catalog load, is logged and turned into null,
        // so callers see null instead of the declared exception for these failures.
        try
        {
            Vector connectionInfoList = new Vector();
            File file = new File(metadataName);
            JetUUniverse metadata = JetUUniverse.LoadNoCache(file.getParent(), file.getName());
            // Records are appended database by database, and for each database in this order: its
            // connections, then user data sources, then hierarchical data sources.
            Vector databaseList = metadata.getAllDatabases();
            if (databaseList != null && !databaseList.isEmpty())
            {
                for (int i = 0; i < databaseList.size(); i++)
                {
                    JetUDatabase database = (JetUDatabase) databaseList
                            .elementAt(i);
                    // 获取该数据库的connection
                    Vector connectionList = database.getConnections();
                    if (connectionList != null && !connectionList.isEmpty())
                    {
                        for (int j = 0; j < connectionList.size(); j++)
                        {
                            JetUConnection connectionObj = (JetUConnection) connectionList
                                    .elementAt(j);

                            // The name and description read here are shared by both connection
                            // kinds below.
                            String name = connectionObj.getResourceName();
                            String desc = connectionObj.getDesc();

                            // 根据实际的类的不同来确定增加相应的对象

                            // 如果为JDBC连接
                            if (connectionObj instanceof JetUJDBCConnection)
                            {
                                // A JDBC record carries the label "JDBC Connection", the
                                // description, the URL, the driver class, the user and the
                                // password read from the connection, with the last four slots
                                // null.
                                String url = ((JetUJDBCConnection) connectionObj)
                                        .getURL();
                                String jdbcClass = ((JetUJDBCConnection) connectionObj)
                                        .getJdbcDriver();
                                String user = ((JetUJDBCConnection) connectionObj)
                                        .getUID();
                                String password = ((JetUJDBCConnection) connectionObj)
                                        .getPSWD();
                                JRCatConnectionInfo connectionInfo = new JRCatConnectionInfo(
                                        "JDBC Connection", name, desc, url,
                                        jdbcClass, user, password, null, null,
                                        null, null);
                                connectionInfoList.addElement(connectionInfo);
                            }

                            // 如果为XML连接
                            if (connectionObj instanceof JetUXMLConnection)
                            {
                                // An XML record carries only the instance URI taken from the XML
                                // metadata, placed in the ninth slot; its description is not
                                // passed. The two type checks are independent, so a connection of
                                // any other type adds no record.
                                String xmlUri = ((JetUXMLConnection) connectionObj)
                                        .getXMLMetadata().getInstSource()
                                        .getInstURI();
                                JRCatConnectionInfo connectionInfo = new JRCatConnectionInfo(
                                        "XML Connection", name, null, null,
                                        null, null, null, null, xmlUri, null,
                                        null);
                                connectionInfoList.addElement(connectionInfo);
                            }
                        }
                    }

                    // 获取该数据库下的UDS
                    Vector udsList = database.getDataSources();
                    if (udsList != null && !udsList.isEmpty())
                    {
                        for (int j = 0; j < udsList.size(); j++)
                        {
                            // Each user data source becomes a "UDS" record whose only extra field
                            // is its class name.
                            JetUUserDataSource uds = (JetUUserDataSource) udsList
                                    .elementAt(j);

                            String name = uds.getResourceName();
                            String desc = uds.getDesc();
                            String udsClass = uds.getUDSClassName();

                            JRCatConnectionInfo connectionInfo = new JRCatConnectionInfo(
                                    "UDS", name, desc, null, null, null, null,
                                    udsClass, null, null, null);
                            connectionInfoList.addElement(connectionInfo);
                        }
                    }

                    // 获取层次数据源
                    Vector hdsList = database.getHierDataSources();
                    if (hdsList != null && !hdsList.isEmpty())
                    {
                        for (int j = 0; j < hdsList.size(); j++)
                        {
                            // Each hierarchical data source becomes an "HDS" record with its URI,
                            // XSD and root name in the last three slots.
                            JetUHierDataSource hds = (JetUHierDataSource) hdsList
                                    .elementAt(j);
                            String name = hds.getResourceName();
                            String desc = hds.getDesc();
                            String xml_uri = hds.getURIValue();
                            String xml_xsd = hds.getXSDValue();
                            String hds_root = hds.getRootName();

                            JRCatConnectionInfo connectionInfo = new JRCatConnectionInfo(
                                    "HDS", name, desc, null, null, null, null,
                                    null, xml_uri, xml_xsd, hds_root);
                            connectionInfoList.addElement(connectionInfo);
                        }
                    }
                }
            }
            return connectionInfoList;
        }
        catch (Exception e)
        {
        	// Logged through ServiceLogger, then the null return reports the failure to the
        	// caller.
        	ServiceLogger.logError(e);
            return null;
        }
    }
}
