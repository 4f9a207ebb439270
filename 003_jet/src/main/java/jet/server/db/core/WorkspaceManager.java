package jet.server.db.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Workspace管理器，数据库配置信息的管理
 * 
 */
public final class WorkspaceManager {
    /** 记录默认加载的Workspace */
    public static final String ACTIVE_WORKSPACE = "active.workspace";

    /** 数据源配置的前缀 */
    public static final String DATASOURCE = "datasource.";

    /** 是外部文件系统的配置文件 */
    public static final String URL_FILE = "file://";

    public static final String URL_JDBC = "jdbc://";

    public static final String URL_JNDI = "jndi://";

    /** 是数据库中的系统表 */
    public static final String DB_SYSTABLES = "systables";

    /** 是数据库中的profiling */
    public static final String DB_PROFILING = "profiling";

    /** 单件实例 */
    private static WorkspaceManager instance = null;

    /**
     * Returns null before createInstance has run and after destroy().
     */
    public static WorkspaceManager getInstance() {
        return instance;
    }

    /**
     * Only the first call uses its properties. Later calls return the existing instance and ignore
     * their argument until destroy() clears it.
     */
    public static WorkspaceManager createInstance(Properties props) throws Throwable {
        if (instance == null) {
            instance = new WorkspaceManager(props);
        }
        return instance;
    }

    /** 当前的workspace名称 */
    private String activeWorkspaceName;

    /** 记录所有的数据库配置信息 */
    private HashMap databaseConfigs = null;

    private HashMap fileConfigs = null;

    /** 已经加载的文件 */
    private HashSet loadedFiles = null;

    /**
     * Holds every datasource name found in the properties, from file and inline values alike.
     */
    private HashSet databaseNames = null;

    /** Workspace管理器 */
    private WorkspacesImpl workspaces = new WorkspacesImpl();

    /**
     * 构造函数
     * 
     * @param props
     *            workspaces配置信息(集合)
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    private WorkspaceManager(Properties props) throws Throwable {
        this.databaseConfigs = new HashMap();
        this.fileConfigs = new HashMap();
        this.loadedFiles = new HashSet();
        this.databaseNames = new HashSet();
        activeWorkspaceName = props.getProperty(ACTIVE_WORKSPACE);
        // active.workspace is required. An empty workspace with that name is added first, so
        // getActiveWorkspace can return it before any file is loaded.
        if (activeWorkspaceName == null)
            throw new IllegalArgumentException("The active.workspace can not be null");
        this.append(new WorkspaceImpl(activeWorkspaceName));
        
        String key = null;
        String name;
        String value;
        for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
            key = (String) iter.next();
            if (key.startsWith(DATASOURCE)) {
                name = key.substring(DATASOURCE.length());
                this.databaseNames.add(name);
                value = props.getProperty(key);
                if (value.startsWith(URL_FILE)) {
                    this.fileConfigs.put(name, value);
                }else {
                    this.databaseConfigs.put(name, value);
                }
            }
        }
                
        for (Iterator iter = fileConfigs.values().iterator(); iter.hasNext();) {
            value = (String) iter.next();
            // Several datasource keys can point at one file. loadedFiles makes sure that file is
            // parsed only once, and later saveConfig uses it to choose which files to rewrite.
            if (!this.loadedFiles.contains(value)) {          
                this.loadedFiles.add(value);
                loadConfig(value);
            }
        }

        WorkspaceImpl sw = (WorkspaceImpl) getActiveWorkspace();
        DatabaseImpl database;
        // Inline datasources are always added to the active workspace, with the raw value stored
        // as the datasource property.
        for (Iterator iter = databaseConfigs.keySet().iterator(); iter.hasNext();) {
            name = (String) iter.next();
            value = (String) databaseConfigs.get(name);
            database = new DatabaseImpl(sw, name);
            database.setProperty("datasource", value);
            sw.append(database);
        }
        // Saving right after loading writes the files back in this program's own layout, which
        // includes encoding the user and password.
        this.saveConfig();
    }

    /**
     * 得到缺省的Workspace
     * 
     * @return 缺省的Workspace
     */
    public synchronized Workspace getActiveWorkspace() {
        return (Workspace) workspaces.get(activeWorkspaceName);
    }

    /**
     * 保存配置信息到XML文件
     */
    public synchronized void saveConfig() {
        for (Iterator iter = this.workspaces().iterator(); iter.hasNext();) {
            Workspace workspace = (Workspace) iter.next();
            for (Iterator iters = workspace.databases().iterator(); iters.hasNext();) {
                Database database = (Database) iters.next();
                // Databases that already have a configFile keep it. The others are matched by name
                // against fileConfigs, which gives null for an inline datasource.
                if (database.getProperty("configFile") == null) {
                    database.setProperty("configFile", (String) fileConfigs.get(database.getName()));
                }
            }
        }
        for (Iterator iter = this.loadedFiles.iterator(); iter.hasNext();) {
            // Every loaded file receives the full workspace list, and writeConfig keeps only the
            // databases whose configFile equals that file.
            writeConfig((String) iter.next(), this.workspaces);
        }
    }

    /**
     * 得到Workspace的集合
     * 
     * @return Workspace的集合
     */
    public synchronized Workspaces workspaces() {
        return workspaces;
    }

    /**
     * 由索引号取一个Workspace实例
     * 
     * @param index
     *            索引号
     * @return Workspace实例
     */
    public synchronized Workspace workspaces(int index) {
        return (Workspace) workspaces.get(index);
    }

    /**
     * 由名称取一个Workspace实例
     * 
     * @param name
     *            名称
     * @return Workspace实例
     */
    public synchronized Workspace workspaces(String name) {
        return (Workspace) workspaces.get(name);
    }

    /**
     * 某Workspace是否是缺省的
     * 
     * @param workspace
     *            Workspace实例
     * @return true表示是，false表示否
     */
    public synchronized boolean isDefault(Workspace workspace) {
        // Workspaces are compared by name, not by object identity.
        return (workspace.getName().equals(activeWorkspaceName));
    }

    /**
     * 添加workspace
     * 
     * @param workspace
     *            Workspace实例
     */
    public synchronized void append(Workspace workspace) {
        workspaces.append(workspace);
    }

    /**
     * 删除workspace，同时也会删除其包含的数据库
     * 
     * @param workspace
     *            Workspace实例
     */
    public synchronized void remove(Workspace workspace) {
        // Each database is closed and removed from its workspace before the workspace itself is
        // dropped from the manager.
        Database[] dbs = workspace.databases().toArray();
        if (dbs != null && dbs.length > 0) {
            for (int i = 0; i < dbs.length; i++) {
                DatabaseImpl db = (DatabaseImpl) dbs[i];
                db.close();
                ((WorkspaceImpl) workspace).remove(db);
            }
        }
        workspaces.remove(workspace.getName());

    }

    /**
     * 装载数据库配置文件
     * 
     * @param configUrl
     */
    private void loadConfig(String configUrl) {


        File file = null;
        try {
            URL url = new URL(configUrl);
            // The URL is used only to get the path part, which is then opened as a local file.
            file = new File(url.getFile());

        } catch (MalformedURLException e1) {
            ServiceLogger.logError(e1, 2);
            return;
        }
        BufferedInputStream binARP = null;

        try {
            binARP = new BufferedInputStream(new FileInputStream(file));
        }
        catch (FileNotFoundException fnfe) {
            // A missing file is skipped without logging, so that datasource adds no databases.
            return;
        }

        Document doc;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // If a feature is not supported, the error is logged and parsing goes on, and
            // setExpandEntityReferences is still applied.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e) {
            ServiceLogger.logError(e, 3);
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder builder;
        try {
            builder = dbFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            ServiceLogger.logError(e, 2);
            return;
        }

        try {
            doc = builder.parse(binARP);
        }
        catch (SAXException e) {
            ServiceLogger.logError(e, 2);
            return;
        }
        catch (IOException e) {
            ServiceLogger.logError(e, 2);
            return;
        }
        finally {
            // The stream is closed on both the success path and the failure path. A failure to
            // close is only logged.
            try {
                binARP.close();
            }
            catch (IOException e) {
                ServiceLogger.logError(e, 3);
            }
        }

        Element docEle = doc.getDocumentElement();
        NodeList workspaceList = docEle.getElementsByTagName("workspace");
        int count = workspaceList.getLength();
        Node node;
        WorkspaceImpl workspaceI = null;
        WorkspaceImpl workspaceC = null;
        Database db = null;
        for (int i = 0; i < count; i++) {
            node = workspaceList.item(i);
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                // Each workspace element is parsed into a temporary workspace. Its databases are
                // then moved into the manager's workspace with the same name, which is created if
                // it does not exist yet.
                workspaceI = new WorkspaceImpl();
                workspaceI.buildFrom((Element) node);
                workspaceC = null;

                if (!workspaces.contains(workspaceI.getName())) {
                    workspaceC = new WorkspaceImpl(workspaceI.getName());
                    workspaces.append(workspaceC);
                }
                else {
                    workspaceC = (WorkspaceImpl) workspaces.get(workspaceI.getName());
                }

                // Every database in the file is taken, also those no datasource key names, so
                // saveConfig writes them back to the file instead of dropping them.
                for (Iterator iter = workspaceI.databases().iterator(); iter.hasNext();) {
                    db = (Database) iter.next();
                    if (db != null) {
                        ((DatabaseImpl) db).setWorkspace(workspaceC);
                        // Tagging each database with its source URL is how writeConfig later
                        // decides which file the database belongs to.
                        db.setProperty("configFile", configUrl);
                        workspaceC.append(db);
                    }
                }
                break;
            }
        }    
    }

    /**
     * 保存配置文件
     * 
     * @param configUrl
     * @param wspaces
     */
    protected synchronized void writeConfig(String configUrl, WorkspacesImpl wspaces) {
        Document document = null;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = dbFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            throw new JSRuntimeException(e.getMessage());
        }
        document = builder.newDocument();

        // The root element is always named dbconfig. Workspaces that have no databases are left
        // out of the output.
        Element docElem = document.createElement("dbconfig");
        document.appendChild(docElem);

        WorkspaceImpl workspace = null;
        Element workspaceEl = null;
        int workspaceCount = wspaces.size();
        for (int i = 0; i < workspaceCount; i++) {
            workspace = (WorkspaceImpl) wspaces.get(i);
            if (workspace.databases().isEmpty()) {
                continue;
            }

            workspaceEl = document.createElement("workspace");
            workspaceEl.setAttribute("name", workspace.getName());
            docElem.appendChild(workspaceEl);

            Database db = null;
            Element dbElem = null;
            Element dbTitleElem = null;

            for (int j = 0, size = workspace.databases().size(); j < size; j++) {
                db = workspace.databases(j);

                // Databases tagged with another file, or with no file at all, are skipped. So
                // inline datasources are never written.
                if (!configUrl.equals(db.getProperty("configFile")))
                    continue;

                dbElem = document.createElement("database");
                dbElem.setAttribute("name", db.getName());
                workspaceEl.appendChild(dbElem);

                Properties properties = db.getProperties();

                // When a user is set, an encrypt-sign property is built from
                // "user=...\r\npassword=..." (the password defaults to empty). That property is
                // then written as an element, while the plain user and password keys are skipped.
                if (properties.getProperty("user") != null) {
                    properties.setProperty("encrypt-sign",
                            ServerUtil.encode("user=" + properties.getProperty("user") + "\r\npassword="
                                    + properties.getProperty("password", "")));
                }


                for (Enumeration en = properties.keys(); en.hasMoreElements();) {
                    String key = (String) en.nextElement();
                    String value = properties.getProperty(key);

                    if ("classpath".equalsIgnoreCase(key))
                        continue;

                    if (value.startsWith(URL_FILE))
                        continue;

                    if ("user".equals(key) || "password".equals(key))
                        continue;

                    dbTitleElem = document.createElement(key);
                    dbTitleElem.appendChild(document.createTextNode(value));
                    dbElem.appendChild(dbTitleElem);



                    // For a driver element other than the embedded Derby driver, a non-blank
                    // classpath property is written as an attribute instead of as its own element.
                    if ("driver".equalsIgnoreCase(key)) {
                    	// 内置的Derby驱动不写入classpath属性
                    	if(!"org.apache.derby.jdbc.EmbeddedDriver".equals(value)){
	                        value = properties.getProperty("classpath");
	                        if (value != null && value.trim().length() > 0) {
	                            dbTitleElem.setAttribute("classpath", value);
	                        }
                    	}
                    }

                }
            }
        }
        try {
            String file = new URL(configUrl).getFile();

            File f = new File(file);
            File fpath = f.getParentFile();
            // The parent directory is created when it is missing, so the first save to a new
            // location works. An IOException is only printed and is not thrown.
            if (!fpath.exists()) {
                fpath.mkdirs();
            }
        	
            XMLWriter.write(document, file);
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clears the single instance so that the next createInstance builds a new manager from new
     * properties.
     */
    public static void destroy() {
        instance = null;
    }
}
