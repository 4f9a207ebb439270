/*
 * Maps catalog connection names to connection Properties parsed from an XML file under the server
 * home's bin directory, and serves them over RMI. The constructor writes a sample file if none
 * exists; otherwise it loads the file, and if any entry carried a plain user element, it rewrites
 * the document so that user and password sit in one encoded element. reloadFile reparses only when
 * the file timestamp differs from the one last recorded, and keeps the old cache if parsing fails.
 * getConnectionInfo loads lazily on first use. All state is static and shared by every instance:
 * updateDocument edits the document and root left by the last load or create.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Exported as an RMI remote object and serves both the engine-side and admin-side connection
 * interfaces.
 */
public class JRConnectionInfoProviderService extends UnicastRemoteObject
        implements ConnectionInfoProvider, ConnectionInfoProviderService {

    /**
     * Catalog name to Properties, shared by all instances; reloadFile may swap in a different
     * table object.
     */
    private static Hashtable connections = new Hashtable();
    /**
     * Set true after a successful parse, and by getConnectionInfo after any load attempt.
     */
    private static boolean loaded = false;

    private static String catalogNameTag = "catalog-connection-name";
    private static String connectionTypeTag = "connection-type";
    private static String jndiType = "jndi";
    private static String jdbcType = "jdbc";
    private static String jndiDatasourceTag = "jndi-datasource";
    private static String urlTag = "url";
    private static String driverTag = "driver";
    private static String userTag = "user";
    private static String passwordTag = "password";

    /**
     * File timestamp at the last load or write by this class; reloadFile compares against it to
     * detect outside edits.
     */
    private static long lastModified = 0;

    private static String filePath = ServerEnv.homePath + "bin" + File.separator + "datasource.xml";
    /**
     * DOM of the last parsed or created file; updateDocument edits it in place and saves it back.
     */
    private static Document document = null;
    private static Element root = null;
    /**
     * Set during a load when any datasource has a plain user element; it triggers the rewrite to
     * the encoded form.
     */
    private static boolean hasUser = false;

    public JRConnectionInfoProviderService() throws RemoteException {
        // A port of 0 passed to UnicastRemoteObject lets RMI choose any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        // First run: only the sample file is written, so connections stays empty until
        // getConnectionInfo loads that file.
        if (!new File(filePath).exists()) {
            try {
                createDefaultFile();
            } catch (IOException e) {
                ServiceLogger.logError(e);
            }
        } else if (loadConnections() && !connections.isEmpty() && hasUser) {
            // the file still holds plain user entries: rewrite it with encrypted credentials
            updateDocument();
        }
    }

    @Override
    public boolean reloadFile() {
        // File.lastModified gives 0 for a missing file, so deleting the file counts as a change
        // and leads to a failed load.
        long last = new File(filePath).lastModified();
        if (last != lastModified) {
            // Shallow copy of the current entries, so they can be restored if the new file does
            // not parse.
            Hashtable tempCache = new Hashtable(connections);
            connections.clear();
            // Reset so that only plain user elements in the new file trigger a rewrite.
            hasUser = false;
            if (!loadConnections()) {
                // loadConnections has already recorded the new timestamp, so an unchanged broken
                // file is not parsed again on the next call.
                connections = tempCache;
                return false;
            } else {
                tempCache.clear();
                if (!connections.isEmpty() && hasUser) {
                    updateDocument();
                }
                return true;
            }
        }
        // Same timestamp: nothing is reparsed and false is returned.
        return false;
    }

    private boolean loadConnections() {
        // Recorded before parsing, so even a failed parse marks this version of the file as seen.
        lastModified = new File(filePath).lastModified();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities are turned off and entity references are not expanded, so parsing
            // reads only this file's own content.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(inputStream);
            root = document.getDocumentElement();
            // Every Element child of the root is treated as one datasource, whatever its tag name;
            // comments and text between them are skipped.
            NodeList nl = root.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node datasourceNode = nl.item(i);
                if (datasourceNode instanceof Element) {
                    NodeList childrenNodeList = datasourceNode.getChildNodes();
                    String catalogName = null;
                    String connType = null;
                    String jndiDatasourceName = null;
                    String jdbcUrl = null;
                    String jdbcDriver = null;
                    String user = null;
                    String password = null;
                    Properties props = new Properties();
                    for (int m = 0; m < childrenNodeList.getLength(); m++) {
                        Node childNode = childrenNodeList.item(m);
                        if (childNode instanceof Element) {
                            Element e = (Element) childNode;
                            String tagName = e.getTagName();
                            String tagValue = null;
                            // The value is the element's first child cast to Text; an empty
                            // element leaves tagValue null.
                            Text TagValueText = (Text) e.getFirstChild();
                            if (TagValueText != null) {
                                tagValue = TagValueText.getData();
                            }
                            // Tags match case-insensitively; if a tag repeats inside one
                            // datasource, the later value wins.
                            if (tagName.equalsIgnoreCase(catalogNameTag)) {
                                catalogName = tagValue;
                            } else if (tagName.equalsIgnoreCase(connectionTypeTag)) {
                                connType = tagValue;
                            } else if (tagName.equalsIgnoreCase(jndiDatasourceTag)) {
                                jndiDatasourceName = tagValue;
                            } else if (tagName.equalsIgnoreCase(urlTag)) {
                                jdbcUrl = tagValue;
                            } else if (tagName.equalsIgnoreCase(driverTag)) {
                                jdbcDriver = tagValue;
                            } else if (tagName.equalsIgnoreCase(userTag)) {
                                user = tagValue;
                                hasUser = true;
                            } else if (tagName.equalsIgnoreCase(passwordTag)) {
                                password = tagValue;
                            } else if (tagName.equalsIgnoreCase("encrypt-sign")) {
                                // encoded "user=...\r\npassword=..." pair
                                String str = ServerUtil.decode(tagValue);
                                // Each of the first two lines may hold either key, so both orders
                                // decode. For example, "password=x\r\nuser=demo" gives user "demo"
                                // and password "x".
                                String[] arr = StringUtil.split(str, "\r\n");
                                if (arr != null) {
                                    if (arr[0] != null && arr[0].startsWith("user=")) {
                                        user = arr[0].substring("user=".length());
                                    } else if (arr[0].startsWith("password=")) {
                                        password = arr[0].substring("password=".length());
                                    }
                                    if (arr[1] != null && arr[1].startsWith("password=")) {
                                        password = arr[1].substring("password=".length());
                                    } else if (arr[1].startsWith("user=")) {
                                        user = arr[1].substring("user=".length());
                                    }
                                    // updateDocument builds the pair with string concatenation, so
                                    // a null password is stored as "password=null"; this turns it
                                    // back into null.
                                    if (password.equalsIgnoreCase("null")) password = null;
                                }
                            } else {
                                // Unknown tags are only printed and contribute nothing to the
                                // Properties.
                                System.out.println("Not recognize " + tagName);
                            }
                        }
                    }
                    // A datasource without a catalog-connection-name is dropped.
                    if (catalogName != null) {
                        props.setProperty("jrs.catalog_connection_name", catalogName);
                        if (user != null) props.setProperty("jrs.ds_user", user);
                        if (password != null) props.setProperty("jrs.ds_pswd", password);

                        // Properties accepts no null values, so a missing connection-type,
                        // jndi-datasource, url or driver is left unset.
                        if (connType != null) props.setProperty("jrs.catalog_connection_type", connType);
                        // Type-specific keys are set only for jndi or jdbc (any case); any other
                        // type keeps just the type key.
                        if (jndiType.equalsIgnoreCase(connType)) {
                            if (jndiDatasourceName != null) props.setProperty("jrs.jndi_datasource", jndiDatasourceName);
                        } else if (jdbcType.equalsIgnoreCase(connType)) {
                            if (jdbcUrl != null) props.setProperty("jrs.jdbc_url", jdbcUrl);
                            if (jdbcDriver != null) props.setProperty("jrs.jdbc_driver", jdbcDriver);
                        }
                        // A repeated catalog name replaces the earlier entry.
                        connections.put(catalogName, props);
                    }
                }
            }
            loaded = true;
            if (inputStream != null) inputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            ServiceLogger.logError(e);
        } catch (IOException e) {
            System.err.println("Failed on loading connection file " + filePath);
            ServiceLogger.logError("Failed on loading connection file " + filePath);
        } catch (ParserConfigurationException e) {
            ServiceLogger.logError(e);
        } catch (SAXException e) {
            ServiceLogger.logError(e);
        }
        // Every caught failure returns false. A parse error is thrown before any entry is added,
        // so connections is left as it was.
        return false;
    }

    /**
     * Builds a sample document with one JNDI entry and one JDBC entry with user and password, each
     * preceded by a comment, and writes it to filePath.
     */
    private void createDefaultFile() throws IOException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbBuilder = null;
        try {
            dbBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new JSRuntimeException(e.getMessage());
        }
        document = dbBuilder.newDocument();
        root = document.createElement("datasource-mapping");
        document.appendChild(root);

        Comment commentNode2 = document.createComment("Specify catalog connection to use JNDI datasource");
        root.appendChild(commentNode2);

        Element elem2 = document.createElement("datasource");
        root.appendChild(elem2);

        Element node3 = document.createElement(catalogNameTag);
        node3.appendChild(document.createTextNode("connectionName1"));
        elem2.appendChild(node3);

        Element node4 = document.createElement(connectionTypeTag);
        node4.appendChild(document.createTextNode(jndiType));
        elem2.appendChild(node4);

        Element node5 = document.createElement(jndiDatasourceTag);
        node5.appendChild(document.createTextNode("sample"));
        elem2.appendChild(node5);

        Comment commentNode = document.createComment("Specify catalog connection to use JDBC datasource");
        root.appendChild(commentNode);

        Element elem = document.createElement("datasource");
        root.appendChild(elem);

        Element node0 = document.createElement(catalogNameTag);
        node0.appendChild(document.createTextNode("connectionName2"));
        elem.appendChild(node0);

        Element node1 = document.createElement(connectionTypeTag);
        node1.appendChild(document.createTextNode(jdbcType));
        elem.appendChild(node1);

        Element node2 = document.createElement(urlTag);
        node2.appendChild(document.createTextNode("jdbc:hsqldb:demo"));
        elem.appendChild(node2);

        Element node12 = document.createElement(driverTag);
        node12.appendChild(document.createTextNode("org.hsqldb.jdbcDriver"));
        elem.appendChild(node12);

        Element node22 = document.createElement(userTag);
        node22.appendChild(document.createTextNode("demo_user"));
        elem.appendChild(node22);

        Element node32 = document.createElement(passwordTag);
        node32.appendChild(document.createTextNode("PASSWORD_PLACEHOLDER"));
        elem.appendChild(node32);

        // root and document now point to this new tree, which a later load replaces.
        XMLWriter.write(document, filePath);
        // Recording the timestamp of its own write keeps reloadFile from treating this file as an
        // outside change.
        lastModified = new File(filePath).lastModified();
    }

    @Override
    public Properties getConnectionInfo(String name) {
        // loaded is forced true even if the load failed, so this method never retries; only
        // reloadFile loads again after that.
        if (!loaded) {
            loadConnections();
            loaded = true;
        }
        // Returns the cached Properties object itself, not a copy, or null for an unknown name.
        if (connections.containsKey(name)) {
            return (Properties) connections.get(name);
        }
        return null;
    }

    /**
     * Rewrites every loaded connection into the document, storing user and password as an encoded
     * "encrypt-sign" element, and saves the file.
     */
    private void updateDocument() {
        // Datasources are matched by the trimmed text of their catalog-connection-name element.
        NodeList nl = document.getElementsByTagName(catalogNameTag);
        Node node = null;
        for (Enumeration e = connections.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            node = null;

            Properties prop = (Properties) connections.get(name);
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                Object obj = n.getFirstChild();
                if (obj != null) {
                    Text textnode = (Text) n.getFirstChild();
                    String catalogName1 = textnode.getData().trim();
                    if (catalogName1.equals(name)) {
                        // The whole parent datasource element is replaced by a freshly built one,
                        // so anything the load ignored, such as unknown tags, is dropped from the
                        // file.
                        node = n.getParentNode();
                        break;
                    }
                }
            }
            Element elem = document.createElement("datasource");
            if (node != null) {
                root.replaceChild(elem, node);
            } else {
                // A connection with no matching element in the document gets a new datasource
                // appended at the end.
                root.appendChild(elem);
            }

            String user = prop.getProperty("jrs.ds_user");
            if (user != null) {
                String password = prop.getProperty("jrs.ds_pswd");
                // The encrypt-sign key is stored in the cached Properties itself, so it also
                // appears in what getConnectionInfo returns. A null password is written as
                // "password=null".
                prop.setProperty("encrypt-sign", ServerUtil.encode("user=" + user + "\r\npassword=" + password));
            }

            // p is the same object as prop, so it already includes the encrypt-sign key added
            // above.
            Properties p = (Properties) connections.get(name);
            Enumeration e1 = p.keys();
            // The catalog name is always written first; the remaining elements follow the
            // Hashtable's enumeration order, which is not fixed.
            Element node0 = document.createElement(catalogNameTag);
            node0.appendChild(document.createTextNode(name));
            elem.appendChild(node0);

            while (e1.hasMoreElements()) {
                String propertyName = (String) e1.nextElement();
                String propertyValue = p.getProperty(propertyName);

                if (propertyName.equalsIgnoreCase("jrs.jndi_datasource")) propertyName = jndiDatasourceTag;
                else if (propertyName.equalsIgnoreCase("jrs.jdbc_url")) propertyName = urlTag;
                else if (propertyName.equalsIgnoreCase("jrs.jdbc_driver")) propertyName = driverTag;
                else if (propertyName.equalsIgnoreCase("jrs.catalog_connection_type")) {
                    propertyName = connectionTypeTag;
                    // Any type other than jndi is written as jdbc. For example, "JNDI" is kept,
                    // while "odbc" becomes "jdbc".
                    if (!propertyValue.equalsIgnoreCase(jndiType)) propertyValue = jdbcType;
                }

                // The name is already written, and user and password appear only inside
                // encrypt-sign. These checks run after the renaming above, so renamed keys pass
                // through.
                if (propertyName.equalsIgnoreCase("jrs.catalog_connection_name")) continue;
                if (propertyName.equalsIgnoreCase("jrs.ds_user")) continue;
                if (propertyName.equalsIgnoreCase("jrs.ds_pswd")) continue;

                // Keys with no mapping, such as encrypt-sign, become element names unchanged.
                Element node1 = document.createElement(propertyName);
                node1.appendChild(document.createTextNode(propertyValue));
                elem.appendChild(node1);
            }
        }
        try {
            XMLWriter.write(document, filePath);
            // Refreshing the timestamp keeps reloadFile from treating this class's own write as an
            // outside change.
            lastModified = (new File(filePath)).lastModified();
        } catch (IOException e) {
            // A write failure is only printed: the in-memory entries stay as they are and
            // lastModified is not updated.
            e.printStackTrace();
        }
    }
}
