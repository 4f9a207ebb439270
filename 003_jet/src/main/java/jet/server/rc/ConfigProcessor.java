/*
 * Serves the remote administration pages for server configuration. It renders HTML forms for the
 * service, mail, advanced and LDAP settings, plus the navigation tree and header frames, and it
 * handles their submissions by checking the fields and writing them to the server properties file,
 * the mail configuration or the LDAP environment. processEvent is the single entry point: it
 * compares the action name without regard to case and calls one page writer or saver, and each
 * builds its page as a string and ends in writeResponse or printMessage. The LDAP pages share the
 * static ldapEnvironments object and the session copy of the manager password, so the LDAP form
 * shows whatever the last test, save or preset load left there. Most saved changes apply only at
 * the next start, so when isMyServer is set the savers offer a restart or shutdown prompt.
 */
package jet.server.rc;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.server.userman.ldap.LdapConnection;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.userman.ldap.LdapToolkit;
import jet.server.util.JSTreeMaker;
import jet.server.util.JSTreeNode;

/**
 * Each instance keeps its own server handles and LDAP server wrapper. The fields port,
 * ldapEnvironments, defaultEnvironments, rememberChecked and localAddresses are static, so every
 * instance and every request thread shares them.
 */
public class ConfigProcessor extends ActionProcessor {
    /**
     * Action names. processEvent compares them with equalsIgnoreCase, so "configmail" selects
     * IDS_CONFIG_MAIL. Most IDS_REQUEST_ names render a page, and most IDS_CONFIG_ names are the
     * targets that those pages' submit buttons post to.
     */
    public static String IDS_CONFIG_INDEX = "ConfigIndex";
    public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
    public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
    public static String IDS_REQUEST_CONFIG_MAIL = "RequestConfigMail";
    public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
    public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
    public static String IDS_REQUEST_CONFIG_LDAP_LOAD = "RequestConfigLdapLoad";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT = "RequestConfigLdapImport";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM = "RequestConfigLdapImportConfirm";
    public static String IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM =
        "RequestConfigLdapSynchronizationCheckConfirm";
    public static String IDS_CONFIG_SERVICE = "ConfigService";
    public static String IDS_CONFIG_LOG = "ConfigLog";
    public static String IDS_CONFIG_MAIL = "ConfigMail";
    public static String IDS_CONFIG_ADVANCE = "ConfigAdvance";
    public static String IDS_CONFIG_LDAP = "ConfigLdap";
    public static String IDS_CONFIG_LDAP_GET_ALL_USER = "ConfigLdapGetAllUser";
    public static String IDS_CONFIG_LDAP_REMOVE_ALL_USER = "ConfigLdapRemoveAllUser";
    public static String IDS_CONFIG_LDAP_IMPORT = "ConfigLdapImport";
    public static String IDS_CONFIG_LDAP_TESTCONNECTION = "ConfigLdapTestConnection";
    public static String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
    public static String IDS_CONFIG_LDAP_GROUPQUERY = "ConfigLdapGroupQuery";
    public static String IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION = "LdapSynchronizationCheck";
    public static String IDS_REQUEST_LEFTLAYOUT = "LeftLayout";
    public static String IDS_REQUEST_TOPLAYOUT = "TopLayout";
    public static String IDS_REQUEST_LEFTTOPLAYOUT = "LeftTopLayout";
    public static String IDS_REQUEST_RESTART = "RequestRestart";
    public static String IDS_REQUEST_SHUTDOWN = "RequestShutdown";
    /**
     * Static and shared across requests. writeLdapSupportPage sets it from the session on every
     * render, just before writing it into the Remember Password checkbox.
     */
    private static String rememberChecked = "";
    /**
     * Template for the LDAP environment. testLdapSettings, saveLdapSettings and
     * writeLdapSupportPage clone it before filling in values, and no code in this class calls
     * setProperty on the template itself.
     */
    private static LdapEnvironments defaultEnvironments = new LdapEnvironments();
    /**
     * Working LDAP environment shared by all requests. The test, save and preset-load actions
     * replace it with a new clone, and writeLdapSupportPage renders its fields when no preset is
     * posted. After a test or a rejected save, the LDAP page therefore shows the values just
     * submitted, not the values on disk.
     */
    private static LdapEnvironments ldapEnvironments = new LdapEnvironments();
    /**
     * Cached service port, where 0 means it has not been read yet. getPort fills it from ServerEnv
     * on first use, and saveServiceConfig overwrites it through setPort after a successful save.
     */
    private static int port = 0;
    /**
     * Fetched once when the instance is built, so HttpUtil must already hold the report server at
     * construction time. configService on the next line is read from this field; field
     * initializers run in declaration order, so this assignment happens first.
     */
    HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
    ConfigService configService = httpRptServer.getAdminService().
        getConfigService();
    /**
     * Filled lazily by ldapServer(). It stays null until the first user or group query.
     */
    ConfigurationLDAPServer configurationLdapServer = null;
    /**
     * Eight log category keys. They are parallel by index to logLabels and logDescriptions; for
     * example, index 6 is the viaWebDesg entry in all three arrays.
     */
    private String[] logTypes = {
        "access", "manage", "error", "event", "debug", "engine", "viaWebDesg",
        "viaWebCat"};
    /**
     * Returns the per-instance ConfigurationLDAPServer and asks configService only when the field
     * is still null. If configService answers null, the field stays null, so the next call asks
     * again.
     */
    private ConfigurationLDAPServer ldapServer() {
        if (configurationLdapServer == null) {
          configurationLdapServer = configService.getConfigurationLDAPServer();
        }

        return configurationLdapServer;
      }
    /**
     * Resolved through JSvrResource when the instance is created, so the labels use whatever
     * resource text is loaded at that moment.
     */
    private String[] logLabels = {
        JSvrResource.getDlgText("LogConfigPanel", "access"),
        JSvrResource.getDlgText("LogConfigPanel", "manage"),
        JSvrResource.getDlgText("LogConfigPanel", "error"),
        JSvrResource.getDlgText("LogConfigPanel", "event"),
        JSvrResource.getDlgText("LogConfigPanel", "debug"),
        JSvrResource.getDlgText("LogConfigPanel", "engine"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebDesg"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebCat")};

    /**
     * The first six entries use desc1 to desc6. The last two reuse the label keys viaWebDesg and
     * viaWebCat, so their description text is the same as their label text in logLabels.
     */
    private String[] logDescriptions = {
        JSvrResource.getDlgText("LogConfigPanel", "desc1"),
        JSvrResource.getDlgText("LogConfigPanel", "desc2"),
        JSvrResource.getDlgText("LogConfigPanel", "desc3"),
        JSvrResource.getDlgText("LogConfigPanel", "desc4"),
        JSvrResource.getDlgText("LogConfigPanel", "desc5"),
        JSvrResource.getDlgText("LogConfigPanel", "desc6"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebDesg"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebCat")};

    /**
     * Display texts for the five kinds of log output. Like the other label arrays, they are looked
     * up from the LogConfigPanel resources at construction.
     */
    private String[] logFileTypes = {
        JSvrResource.getDlgText("LogConfigPanel", "file"),
        JSvrResource.getDlgText("LogConfigPanel", "rolling_logfile"),
        JSvrResource.getDlgText("LogConfigPanel", "socket"),
        JSvrResource.getDlgText("LogConfigPanel", "stdout"),
        JSvrResource.getDlgText("LogConfigPanel", "stderr")};

    /**
     * Every address registered for this host's name, with loopback as the last element. The static
     * initializer below fills it once per class load, and isLocalAddress reads it. It stays null
     * only when both lookups in that initializer fail.
     */
    private static InetAddress localAddresses[];

    /**
     * Keeps or drops the LDAP manager password in the HTTP session, following the Remember
     * Password checkbox; a browser sends that checkbox only when it is ticked. Every LDAP query,
     * test and save calls this first, so writeLdapSupportPage can refill txPassword when the admin
     * returns to the form. A missing txPassword is stored as an empty string, never as null.
     */
    private void saveRememberedPassword() {
        String password = getPropertyIgnoreCase("txPassword");
        if (password == null) {
            password = "";
        }
        if (getPropertyIgnoreCase("chbRememberPsw") != null) {
            request.getSession().putValue("password",
                                          password);
        }
        else {
            request.getSession().removeValue("password");
        }

    }

    /**
     * Replaces the five HTML-significant characters with entities, so directory values can go into
     * element text and into quoted attribute values. String.valueOf turns null into the text
     * "null". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The buffer starts at the
     * input length and grows as entities lengthen it.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Lazy read of the service port. The first call copies ServerEnv.getPort() into the static
     * cache, and later calls return the cache, including a value from setPort that ServerEnv does
     * not use until the next start. If the configured port is 0, the cache never fills and
     * ServerEnv is asked on every call.
     */
    private int getPort() {
        if (port == 0) {
            port = ServerEnv.getPort();
        }
        return port;
    }

    /**
     * Changes only the static cache; it does not touch ServerEnv or the properties file.
     */
    private void setPort(int i) {
        port = i;
    }

    static {
        // Collects the local addresses once per class load. The host name is resolved again
        // through getAllByName, so every address registered for that name is included. If
        // getHostName returns null, the numeric address is used as the name instead. A lookup
        // failure is only printed, leaving the array null for the next block.
        try {
            InetAddress local = InetAddress.getLocalHost();
            String lh = local.getHostName();
            if (lh == null) {
                lh = local.getHostAddress();
            }
            localAddresses = InetAddress.getAllByName(lh);
        }
        catch (UnknownHostException uhe) {
            System.err.println("Unknown host address " + uhe.getMessage());
        }
        // Appends loopback by copying into an array one element longer. Example: two host
        // addresses give a three-element array with loopback at index 2. If the host lookup
        // failed, the array holds loopback alone.
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            if (localAddresses != null) {
                int size = localAddresses.length;
                InetAddress addresses[] = new InetAddress[size + 1];
                System.arraycopy(localAddresses, 0, addresses, 0, size);
                localAddresses = addresses;
            }
            else {
                localAddresses = new InetAddress[1];
            }
            localAddresses[localAddresses.length - 1] = loopback;
        }
        catch (UnknownHostException uhe) {
            System.err.println("Unknown loopback address " + uhe.getMessage());
        }
    }

    /**
     * Adds every action name this processor answers to the inherited actions vector. An action
     * routed here produces output only if processEvent below also tests for it.
     */
    public ConfigProcessor() {
        actions.addElement(IDS_CONFIG_INDEX);
        actions.addElement(IDS_REQUEST_CONFIG_SERVICE);
        actions.addElement(IDS_REQUEST_CONFIG_LOG);
        actions.addElement(IDS_REQUEST_CONFIG_MAIL);
        actions.addElement(IDS_REQUEST_CONFIG_ADVANCE);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_IMPORT);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM);
        actions.addElement(IDS_CONFIG_SERVICE);
        actions.addElement(IDS_CONFIG_LOG);
        actions.addElement(IDS_CONFIG_MAIL);
        actions.addElement(IDS_CONFIG_ADVANCE);
        actions.addElement(IDS_CONFIG_LDAP);
        actions.addElement(IDS_CONFIG_LDAP_GET_ALL_USER);
        actions.addElement(IDS_CONFIG_LDAP_REMOVE_ALL_USER);
        actions.addElement(IDS_CONFIG_LDAP_IMPORT);
        actions.addElement(IDS_CONFIG_LDAP_TESTCONNECTION);
        actions.addElement(IDS_CONFIG_LDAP_USERQUERY);
        actions.addElement(IDS_CONFIG_LDAP_GROUPQUERY);
        actions.addElement(IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION);
        actions.addElement(IDS_REQUEST_LEFTLAYOUT);
        actions.addElement(IDS_REQUEST_TOPLAYOUT);
        actions.addElement(IDS_REQUEST_LEFTTOPLAYOUT);
        actions.addElement(IDS_REQUEST_RESTART);
        actions.addElement(IDS_REQUEST_SHUTDOWN);
    }

    /**
     * Handles one request by choosing a handler from the action name. Each page writer builds its
     * HTML in a local string and sends it once at the end; savers end with printMessage, which
     * names the action to return to.
     */
    public void processEvent(String action, Properties p,
                             HttpServletRequest req,
                             HttpServletResponse res) throws IOException {
        // Runs the base-class processing before any handler here. The handlers below read
        // inherited members such as request, referer, isMyServer and getPropertyIgnoreCase.
        super.processEvent(action, p, req, res);
        // The tests mix else-if chains with separate ifs. Every name is distinct and is compared
        // with equalsIgnoreCase rather than a prefix test, so at most one branch runs for a given
        // action.
        if (action.equalsIgnoreCase(IDS_CONFIG_INDEX)) {
            writeConfigIndex();
        } else {
            if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_SERVICE)) {
                writeServicePage();
            } else if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LOG)) {
                writeDeprecatedLog();
            }
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_MAIL)) {
            writeMailPage();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_ADVANCE)) {
            writeAdvancedPage();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP)) {
            writeLdapSupportPage();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT)) {
            writeImportAllPrompt();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM)) {
            writeImportConfirm();
        }
        // This else-if chain joins an LDAP page with the service and log savers. They share a
        // chain only by layout, since their names never overlap.
        if (action.
            equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM)) {
            writeSynchronizationCheck();
        } else if (action.equalsIgnoreCase(IDS_CONFIG_SERVICE)) {
            saveServiceConfig();
        } else if (action.equalsIgnoreCase(IDS_CONFIG_LOG)) {
            logDeprecatedConfig();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_MAIL)) {
            saveMailConfig();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_ADVANCE)) {
            saveAdvancedConfig();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP)) {
            saveLdapSettings();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP_IMPORT)) {
            importAllUsers();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP_TESTCONNECTION)) {
            testLdapSettings();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP_USERQUERY)) {
            writeUserQueryResult();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP_GROUPQUERY)) {
            writeGroupQueryResult();
        }
        if (action.equalsIgnoreCase(IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION)) {
            checkSynchronization();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_LEFTLAYOUT)) {
            writeTreeMenu();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_TOPLAYOUT)) {
            writeBackground();
        }
        if (action.equalsIgnoreCase(IDS_REQUEST_LEFTTOPLAYOUT)) {
            writeUserHeader();
        }
        // Restart and shutdown are not carried out here; this only asks for confirmation. The
        // array alternates a button label with its action, so Yes posts the verb itself. Example:
        // "requestshutdown" gives the verb Shutdown, the text "Do you want to shutdown the
        // server?", and a Yes button that leads to the Shutdown action.
        if (action.equalsIgnoreCase(IDS_REQUEST_RESTART) || action.equalsIgnoreCase(IDS_REQUEST_SHUTDOWN)) {
            String verb = action.equalsIgnoreCase(IDS_REQUEST_RESTART) ? "Restart" : "Shutdown";
            printMessage("Do you want to " + verb.toLowerCase() + " the server?",
                         new String[] {" Yes ", verb, " No ", HomeProcessor.IDS_REQUEST_HOME});
        }
    }

    /**
     * Renders the top frame: a solid background plus a picture whose path comes from the jinfo
     * image. The path is cut at the first ".gif" and ".jpg" is appended. Example: images/jinfo.gif
     * becomes images/jinfo.jpg. The path from getImage must contain ".gif"; otherwise indexOf
     * returns -1 and substring throws.
     */
    private void writeBackground() throws IOException {
        String img = getImage("jinfo");
        String imgName = img.substring(0, img.indexOf(".gif")) + ".jpg";
        String page = "";
        page = page + "  <body bgcolor=#5095ba>";
        page = page + "  <img src=\"" + imgName +
            "\" border=0 style=\"position:absolute; left:0; top:0\">";
        page = page + "  </body>";
        writeResponse(page);
    }

    /**
     * Shows the signed-in name in a black bar. The container's remote user is used when set.
     * Otherwise the session value stored under rcUser is used, so that attribute must be present
     * whenever there is no container login.
     */
    private void writeUserHeader() throws IOException {
        String user = request.getRemoteUser();
        if (user == null && request.getSession() != null) {
            user = request.getSession().getValue("rcUser").toString();
        }
        String page = "";
        page = page + "<body bgcolor=#d0d0c9>";
        page = page +
            "<table width=\"100%\" border=\"0\" bgcolor=\"#000000\">";
        page = page + "  <tr>";
        page = page +
            "    <td><font face=\"Arial\" color=\"#FFFFFF\" style=\"font-size:12px\" >&nbsp;&nbsp;&nbsp;User : ";
        page = page + user;
        page = page + "</font></td>";
        page = page + "  </tr>";
        page = page + "</table>";
        page = page + "</body>";
        writeResponse(page);

    }

    /**
     * Builds the left navigation frame from a list of JSTreeNode entries. Their ids are
     * slash-separated paths under the server name that mirror the menu, for example
     * serverName/Configuration/LDAP/Import under serverName/Configuration/LDAP. Folder nodes pass
     * an empty link and null as the last argument; leaf pages pass a link and "main". Which
     * branches appear depends on the cluster role and on isMyServer.
     */
    private void writeTreeMenu() throws IOException {
        String page = "";
        Member localMember = null;

        HttpRptServer httpRpt = HttpUtil.getHttpRptServer();
        // The cluster role is looked up only when clustering is on; otherwise localMember stays
        // null. The later role tests show the full menu when there is no cluster.
        if (httpRpt.isClusterEnable()) {
            ClusterService cluster = httpRpt.getClusterService();
            localMember = cluster.getLocalMember();
        }
        // Role label for the root node, tested in order: admin, then backup admin, otherwise
        // slave. It is null without a cluster member, so no suffix is shown. Example: a backup
        // admin whose server name is node1 shows as "node1 (Backup Server)".
        String serverType = (localMember == null) ? null :
            (localMember.isAdmin() ? "Admin Server"
             : (localMember.isBackupAdmin() ? "Backup Server" : "Slave Server"));
        page = page + "<style type=\"text/css\">";
        page = page + "<!--";
        page = page + "span {";
        page = page + "    font-family: Arial;";
        page = page + "    font-size: 12px;";
        page = page + "    text-decoration: none;";
        page = page + "    font-weight: bold;";
        page = page + "}";
        page = page + "-->";
        page = page + "</style>";
        page = page + "<br><br>";
        page = page + "    <body bgcolor=\"#d0d0c9\">";
        page = page + "  <br><br>";

        Vector rootNodes = new Vector();
        // Without a cluster member, the local host name is used. InetAddress.getLocalHost can
        // throw UnknownHostException, a subclass of IOException, which then leaves this method
        // through its throws clause.
        String serverName = localMember == null ?
            InetAddress.getLocalHost().getHostName() :
            localMember.getServerName();
        rootNodes.addElement(new JSTreeNode(serverName, "",
                                            getImage("menu_folder_closed.gif"),
                                            getImage("menu_folder_opened.gif"),
                                            serverName +
                                            ((serverType != null) ?
                                             (" (" + serverType + ")") : ""),
                                            null, null, null));

        rootNodes.addElement(new JSTreeNode(serverName + "/Home",
                                            HomeProcessor.IDS_REQUEST_HOME,
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        rootNodes.addElement(new JSTreeNode(serverName + "/Configuration", "",
                                            getImage("menu_folder_closed.gif"),
                                            getImage("menu_folder_opened.gif"),
                                            "", null, null, null));

        // Links to this processor's own pages are referer followed by the action name. Entries for
        // other processors use their constants without that prefix.
        rootNodes.addElement(new JSTreeNode(serverName +
                                            "/Configuration/Service",
                                            referer +
                                            "RequestConfigService",
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        // Mail and all LDAP pages are listed only on a standalone server or on the cluster admin.
        // saveLdapSettings pushes LDAP changes from there to the backup admins.
        if (localMember == null || localMember.isAdmin()) {
            rootNodes.addElement(new JSTreeNode(serverName +
                                                "/Configuration/Mail",
                                                referer +
                                                "RequestConfigMail",
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));
        }

        rootNodes.addElement(new JSTreeNode(serverName +
                                            "/Configuration/Advanced",
                                            referer +
                                            "RequestConfigAdvance",
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        if (localMember == null || localMember.isAdmin()) {
            rootNodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP",
                                                "",
                                                getImage("menu_folder_closed.gif"),
                                                getImage("menu_folder_opened.gif"),
                                                "", null, null, null));

            rootNodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP/Support",
                                                referer + "RequestConfigLdap",
                                                getImage("file.gif"),
                                               getImage("fileon.gif"),
                                                "", null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP/Import",
                                                referer + "RequestConfigLdapImport",
                                                getImage("file.gif"),
                                                getImage("fileon.gif"),
                                                "", null, null, "main"));

            rootNodes.addElement(new JSTreeNode(
                serverName + "/Configuration/LDAP/Synchronize",
                referer + "RequestConfigLdapSynchronizationCheckConfirm",
                getImage("file.gif"),
                getImage("fileon.gif"), "", null, null, "main"));
        }

        rootNodes.addElement(new JSTreeNode(serverName + "/Preference Setting",
                                            PreferenceSettingProcessor.
                                            IDS_SET_DEFAULT_PREFERENCE,
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        // Resource and security pages are listed when clustering is off or the local member is
        // admin. With clustering on, localMember was fetched above, so isAdmin has a member to
        // ask.
        if (!httpRpt.isClusterEnable() || localMember.isAdmin()) {

            rootNodes.addElement(new JSTreeNode(serverName + "/Resource",
                    ResourceProcessor.IDS_LIST_ROOT_RESOURCE,
                    getImage("file.gif"),
                    getImage("fileon.gif"), "", null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Security", "",
                                                getImage("menu_folder_closed.gif"),
                                                getImage("menu_folder_opened.gif"),
                                                "", null, null, null));

            rootNodes.addElement(new JSTreeNode(serverName + "/Security/Realm",
                                                RealmProcessor.IDS_LIST_REALM,
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Security/User",
                                                UserProcessor.IDS_LIST_USER,
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Security/Group",
                                                GroupProcessor.IDS_LIST_GROUP,
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName +
                                                "/Security/Protection",
                                                ProtectProcessor.IDS_LIST_PROTECT,
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Security/Acl",
                                                AclProcessor.IDS_LIST_ACL,
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));
        }
        // Restart and shutdown entries appear only when isMyServer is set. Both lead to the
        // confirmation prompt built in processEvent, not directly to the action.
        if (isMyServer) {
            rootNodes.addElement(new JSTreeNode(serverName + "/Restart",
                                                referer +
                                                "RequestRestart",
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

            rootNodes.addElement(new JSTreeNode(serverName + "/Shut down",
                                                referer +
                                                "RequestShutdown",
                                                getImage("file.gif"),
                                                getImage("fileon.gif"), "",
                                                null, null, "main"));

        }

        // Garbage Collection, Logout and Help are plain referer-relative links. "gc" and "Logout"
        // are not in this class's action list, so something outside this processor must handle
        // them.
        rootNodes.addElement(new JSTreeNode(serverName + "/Garbage Collection",
                                            referer +
                                            "gc", getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        rootNodes.addElement(new JSTreeNode(serverName + "/Logout",
                                            referer +
                                            "Logout",
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        rootNodes.addElement(new JSTreeNode(serverName + "/Help",
                                            referer +
                                            "help/userguide/rmguide.htm",
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        // Tech Support is a mailto link whose address comes from the SUPPORTMAIL resource message.
        rootNodes.addElement(new JSTreeNode(serverName +
                                            "/Tech Support",
                                            "mailto:" +
                                            JSvrResource.getMessage(
                "SUPPORTMAIL"),
                                            getImage("file.gif"),
                                            getImage("fileon.gif"), "", null,
                                            null, "main"));

        // The tree is generated from the node list, starting at the node whose id is serverName;
        // the added empty string only turns the argument into a String.
        JSTreeMaker tree;
        tree = new JSTreeMaker(rootNodes, getImage(null), false);
        tree.setOverUppercase(false);
        page = page + tree.getTree(serverName + "");

        page = page + "  </small></body></body>";

        writeResponse(page);

    }


    /**
     * Second step of the LDAP import. It fetches the users and groups of the active realm that
     * LdapToolkit reports as already existing, then uses the submitted combo values to decide
     * between listing them for confirmation and handing over to importAllUsers. On the listing
     * form, Yes posts ConfigLdapImport, and Refresh posts back here with cbbShowType to switch
     * between the user and group tables.
     */
    private void writeImportConfirm() throws IOException {
        String page = "";
        int opt = 0;
        String showType = getPropertyIgnoreCase("cbbShowType");
        boolean confirm = true;
        Enumeration users = null;
        Enumeration groups = null;
        // Both lists are fetched before anything else. A BadRealmException is only logged and
        // leaves the enumerations null, which the next check turns into a connection-error
        // message.
        try {
           users = LdapToolkit.
                   listExsitedUsers(ServerEnv.getActiveRealm()).elements();
           groups = LdapToolkit.
               listExsitedGroups(ServerEnv.getActiveRealm()).elements();
       }
       catch (BadRealmException e) {
         ServiceLogger.logError(e);
       }
       if (users == null || groups == null) {
         printMessage("LDAP Connection error. Please check your settings.",
                      HomeProcessor.IDS_REQUEST_HOME);
         return;
       }
        // confirm starts true, which means no listing is built. "Ask before overwrite" clears it
        // so the existing entries are listed. "Overwrite all existing users or groups" skips the
        // listing and runs importAllUsers, which writes its own response.
        if (getPropertyIgnoreCase("cbbImportType") != null) {
            if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase(
                    "Ask before overwrite")) {
                confirm = false;
            } else if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase(
                    "Overwrite all existing users or groups")) {
                importAllUsers();
            }
        }
        // cbbShowType comes from the listing form's own select, so its presence keeps the listing
        // on screen. opt 0 shows users and opt 1 shows groups; any other text keeps 0.
        if (showType != null) {
            confirm = false;
            if (showType.equalsIgnoreCase("User(s)")) {
                opt = 0;
            } else if (showType.equalsIgnoreCase("Group(s)")) {
                opt = 1;
            }
        }
        if (!confirm) {
            page = page + "<script>";
            page = page + "    function doBack() {";
            page = page + "        window.location = \"javascript:history.back(1)\"";
            page = page + "    }";
            page = page + "</script>";
            page = page + "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";
            page = page +
                "<p>&nbsp;<font face=\"Arial\"><small>Following users and groups already exist, overwrite them all?</small></font></p>";
            page = page + "<form method=\"POST\" >";
            page = page +
                "<p>&nbsp;<input style = \"width = 70\" type=\"submit\" value=\"Yes\" name=\"button" +
                IDS_CONFIG_LDAP_IMPORT + "\">";
            page = page +
                "&nbsp;<input style = \"width = 70\" type=\"button\" value=\"Cancel\" name=\"button1\" onclick = \"doBack()\"></p>";
            page = page + "<hr>";
            page = page + "  <p>&nbsp;<select size=1 name=cbbShowType>";
            page = page + "    <option " + (opt == 0 ? "selected" : "") +
                ">User(s)</option>";
            page = page + "    <option " + (opt == 1 ? "selected" : "") +
                ">Group(s)</option>";
            page = page + "  </select>";
            page = page +
                "  &nbsp;<input type=\"submit\" value=\"Refresh\" name=\"button" +
                IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM + "\"></p>";
            page = page + "</form>";

           // Users table with name and full name, both escaped. An empty enumeration prints a note
           // instead of the rows, and the closing table tag is still appended.
           if (opt == 0) {
             if (!users.hasMoreElements()) {
               page = page +
                   "<font face=\"Arial\"><small><p>&nbsp;No users exists.</p>";
             }
             else {
               page = page + "<table border=0 align=center width=419 height=13>";
               page = page + "  <tr>";
               page = page + "    <td width=129 bgcolor=#5095ba align=center>";
               page = page +
                   "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
               page = page + "    <td width=276 bgcolor=#5095ba align=center>";
               page = page +
                   "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Fullname</b></font></td>";
               page = page + "  </tr>";
               UserImpl user = null;
               if (users != null) {
                 while (users.hasMoreElements()) {
                   user = (UserImpl) users.nextElement();
                   page = page + "  <tr>";
                   page = page + "    <td width=129 align=left><font face=\"Arial\"><small>" +
                       escapeHtml(user.getName()) + "</td>";
                   page = page + "    <td width=276 align=left><font face=\"Arial\"><small>" +
                       escapeHtml(user.getFullname()) + "</td>";
                   page = page + "  </tr>";
                 }
               }
             }
             page = page + "</table>";
          } else if (opt == 1) {
            if (!groups.hasMoreElements()) {
              page = page +
                "<font face=\"Arial\"><small><p>&nbsp;No groups exists.</p>";
            }
            else {
              page = page + "<table border=0 align=center width=419 >";
              page = page + "  <tr>";
              page = page + "    <td width=129 bgcolor=#5095ba align=center>";
              page = page +
                "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
              page = page + "    <td width=276 bgcolor=#5095ba align=center>";
              page = page +
                "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Description</b></font></td>";
              page = page + "  </tr>";
              GroupImpl group = null;
              if (groups != null) {
                while (groups.hasMoreElements()) {
                  group = (GroupImpl) groups.nextElement();
                  page = page + "  <tr>";
                  page = page + "    <td width=129 align=left><font face=\"Arial\"><small>" +
                      escapeHtml(group.getName()) + "</td>";
                  page = page + "    <td width=276 align=left><font face=\"Arial\"><small>" +
                      escapeHtml(group.getDescription()) + "</td>";
                  page = page + "  </tr>";
                }
              }

            }
            page = page + "</table>";
          }

        }
        writeResponse(page);
    }

    /**
     * Imports all LDAP users and groups into the active realm. Users picked out by
     * listEncryptedUser must get a password typed here, so the method serves a form for them. Once
     * every pw_ and confirmPw_ pair matches, it saves all users and reruns the restart-time LDAP
     * processing. The same method handles both the first visit, which has no pw_ fields, and the
     * form's own submit.
     */
    private void importAllUsers() throws IOException {
        String page = "";
        String userName = null;
        UserImpl user = null;
        String password = "";
        String confirmPwd = "";
        try {
            SharedPasswordRealm realm = (SharedPasswordRealm) Realm.get(ServerEnv.getActiveRealm());
        } catch (NoSuchRealmException ex) {
            ServiceLogger.logError(ex);
        } catch (BadRealmException ex) {
            ServiceLogger.logError(ex);
        }
        // Only the first element of getGroups() is used. The method stops early only when both
        // lists are null; if just one is null, the import continues.
        Vector vtUsers = LdapToolkit.getUsers();
        Vector vtGroups = LdapToolkit.getGroups()[0];

        if (vtUsers == null && vtGroups == null) {
            printMessage("No Any user/group can be imported!",
                         HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
        // Users that listEncryptedUser picks out of the LDAP list. Only these get password fields
        // on the form below.
        Vector encryptUser = LdapToolkit.listEncryptedUser(vtUsers);
        Vector blankUser = new Vector();
        Vector userHasPassword = new Vector();
        boolean approved = false;
        if (encryptUser != null) {
        // Reads the submitted password pair for each user. A null pw_ field means the form has not
        // been posted yet, so the loop stops at once. Users whose two fields differ go into
        // blankUser. Matching pairs, empty ones included, are stored on the user with setAuthInfo.
        for (int i = 0; i < encryptUser.size(); i++) {
            userName = ( (UserImpl) encryptUser.elementAt(i)).getName();
            password = getPropertyIgnoreCase("pw_" + userName);
            if (password == null) // no passwords submitted yet
                            {
                break;
            }
            confirmPwd = getPropertyIgnoreCase("confirmPw_" + userName);
            if (!password.equals(confirmPwd)) {
                blankUser.addElement(userName);
            }
            else {
              if (password.equals("")) {
                userHasPassword.addElement(userName);
              }
              try {
                ( (UserImpl) encryptUser.elementAt(i)).setAuthInfo(password);
              }
              catch (BadRealmException ex1) {
                ServiceLogger.logError(ex1);
              }
            }
        }
      }
        // Approval needs no mismatches and a non-null last password. With no users to ask about,
        // password keeps its initial empty string, so approval is immediate. A first visit reads
        // null and stops, so the form is shown. A post where one user's two fields differ puts
        // that user in blankUser and shows the form again.
        if (blankUser.isEmpty() && password != null) {
            approved = true;
        }

        // The form is built only when there are users to ask about; with none, approval was
        // already set above.
        if (!approved && encryptUser != null) {
            page = page + "<font face=\"Arial\"><p>&nbsp;<b>Import LDAP users and Groups</b></p>";
        page = page +
            "&nbsp;<font face=\"Arial\"><small>Please create new passwords for those users.";
        page = page + "<form method=\"POST\" >";
        page = page +
            "<p>&nbsp;<input type=\"submit\" value=\"OK\" name=\"button" +
            IDS_CONFIG_LDAP_IMPORT + "\">";
        page = page + "<hr>";
        page = page + "<table border=0 width=406 align=center height=49>";
        page = page + "  <tr>";
        page = page + "   <td width=129 bgcolor=#5095ba height=20>";
        page = page +
            "     <p align=center><b><font color=#FFFFFF face=\"Arial\">Name</font></b></p>";
        page = page + "   </td>";
        page = page +
            "   <td width=261 bgcolor=#5095ba height=20 colspan=2>";
        page = page +
            "     <p align=center><font color=#FFFFFF face=\"Arial\"><b>Password</b></font></p>";
        page = page + "   </td>";
        page = page + "  </tr>";
        String bkColor = "";
        String red = "bgcolor=#FF0000";
        String grey = "bgcolor=#C0C0C0";
        // Rows alternate plain and grey: n=0 plain, n=1 grey, n=2 plain. A user whose pair did not
        // match is shown in red with empty fields, so both must be typed again.
        for (int n = 0; n < encryptUser.size(); n++) {
            if (n % 2 == 0) {
                bkColor = "";
            } else {
                bkColor = grey;
            }
            user = (UserImpl) encryptUser.elementAt(n);
            if (blankUser.contains(user.getName())) {
                bkColor = red;
                password = "";
            } else {
                // Other users are refilled with their current auth info. A value starting with "{"
                // is shown as empty instead.
                try {

                    password = (String) user.getAuthInfo();

                     if(password.startsWith("{")){
                        password="";
                    }
                } catch (NoSuchUserException ex) {
                    ServiceLogger.logError(ex);
                }
            }
            page = page + "  <tr>";
            page = page + "    <td width=129 height=21 align=center rowspan=2 " +
                bkColor + "><font face=\"Arial\"><small>" + escapeHtml(user.getName()) +
                "</td>";
            page = page +
                "    <td width=80 height=11 align=center " + bkColor + ">";
            page = page +
                "        <p align=right><font face=\"Arial\"><small><u>New:</u> &nbsp;&nbsp; <u> </u> ";
            page = page + "    </td>";
            page = page +
                "    <td width=181 height=11 align=center " + bkColor + ">";
            page = page +
                "          <p align=left><font face=\"Arial\"><small><input type=password name=\"pw_" +
                escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(password) + "\" size=23></p>";
            page = page + "    </td>";
            page = page + "  </tr>";

            page = page + "  <tr>";
            page = page +
                "    <td width=80 height=10 align=center " + bkColor + ">";
            page = page +
                "        <p align=right><font face=\"Arial\"><small><u>Confirm:</u> &nbsp;&nbsp; <u> </u> ";
            page = page + "    </td>";
            page = page +
                "    <td width=181 height=10 align=center " + bkColor + ">";
            page = page +
                "    <p align=left><font face=\"Arial\"><small><input type=password name=\"confirmPw_" +
                escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(password) + "\" size=23>";
            page = page + "    </td>";
            page = page + "  </tr>";
        }
        page = page + "</table>";
        page = page + "</form>";
      }
        // LdapToolkit.bIsImport is true only around the saves and the restart-time processing,
        // then false again. Both lists are saved with the same true flag; the encrypted users are
        // saved after setAuthInfo has given them the passwords typed on the form.
        if (approved) {
          LdapToolkit.bIsImport = true;
          if (vtUsers != null)
            LdapToolkit.saveUsers(vtUsers, true);
          if(encryptUser != null)
          LdapToolkit.saveUsers(encryptUser, true);
          LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
          LdapToolkit.bIsImport = false;
          printMessage("Import finished!", HomeProcessor.IDS_REQUEST_HOME);
        }
        else {
          writeResponse(page);
        }
    }

    /**
     * First step of the import, offered only when LDAP support is enabled. The form posts the
     * chosen cbbImportType to RequestConfigLdapImportConfirm. "Ask before overwrite" is
     * preselected, so by default the existing entries are listed before anything is overwritten.
     */
    private void writeImportAllPrompt() throws IOException {
        if (!LdapToolkit.isLdapEnable()) {
            printMessage("LDAP support is disabled.",
                         HomeProcessor.IDS_REQUEST_HOME);
            return;
        }

        String page = "";
        page = page + "<script>";
        page = page + "    function doBack() {";
        page = page + "        window.location = \"javascript:history.back(1)\"";
        page = page + "    }";
        page = page + "</script>";
        page = page +
            "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";
        page = page + "&nbsp;<small>Import All LDAP users and groups?</small></font>";
        page = page + "<form method=\"POST\" >";
        page = page + "  <p>&nbsp;<select size=1 name=cbbImportType>";
        page = page +
            "    <option>Overwrite all existing users or groups</option>";
        page = page + "    <option selected>Ask before overwrite</option>";
        page = page + "  </select></p>";
        page = page +
            "<p>&nbsp;<input style = \"width = 80\" type=\"submit\" value=\"Import All\" name=\"button" +
            IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM + "\">";
        page = page +
            "     &nbsp;<input style = \"width = 80\" type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
        page = page + "</form>";
        page = page + "<hr>";
        writeResponse(page);

    }

    /**
     * Runs a user search with the unsaved values now in the LDAP form, without touching
     * ldapEnvironments, and lists the hits. The Hashtable keys are the ldaprealm.* names that
     * saveLdapSettings stores. Hashtable rejects null values, so every field read here must be
     * present in the posted form; writeLdapSupportPage renders all of them.
     */
    private void writeUserQueryResult() throws IOException {
        saveRememberedPassword();
        String page = "";
        Hashtable hashtable = new Hashtable();
        Vector vtUsers = null;
        hashtable.put("ldaprealm.url", getPropertyIgnoreCase("txLdapUrl"));
        hashtable.put("ldaprealm.port", getPropertyIgnoreCase("txPort"));
        hashtable.put("ldaprealm.root", getPropertyIgnoreCase("txRoot"));
        hashtable.put("ldaprealm.authentication", getPropertyIgnoreCase("cbbEncryptionType"));
        // Manager DN and password are added only when the authentication type is not none; with
        // none, those two keys are left out of the query settings.
        if(!getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase("none")){
          hashtable.put("ldaprealm.principal", getPropertyIgnoreCase("txManagerName"));
          hashtable.put("ldaprealm.credential", getPropertyIgnoreCase("txPassword"));
        }
        // An absent checkbox means false. A present value becomes true only when it is ON; any
        // other value leaves the ssl key unset.
        if (getPropertyIgnoreCase("chbSSL") == null) {
            hashtable.put("ldaprealm.ssl", "false");
        } else {
            if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
               hashtable.put("ldaprealm.ssl", "true");
            }
        }
        hashtable.put("ldaprealm.scheme.user.distinguish_name",
                      getPropertyIgnoreCase("txUserDN"));
        hashtable.put("ldaprealm.scheme.user.common_name",
                      getPropertyIgnoreCase("txUserCN"));
        hashtable.put("ldaprealm.scheme.user.user_id",
                      getPropertyIgnoreCase("txUserID"));
        hashtable.put("ldaprealm.scheme.user.password",
                      getPropertyIgnoreCase("txUserPassword"));
        hashtable.put("ldaprealm.scheme.user.search_filter",
                      getPropertyIgnoreCase("txUserFilter"));

        // The empty Vector is replaced at once by the query result. A null result gets a short
        // page with a link back to the LDAP form.
        vtUsers = new Vector();
        vtUsers = ldapServer().queryUsers(hashtable);

        if (vtUsers == null) {
            page = page +
                "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any user found. Please check your settings.</font></p>";
            page = page +
                "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
            writeResponse(page);
            return;
        }

        page = page + "<script>";
        page = page + "    function doBack() {";
        page = page + "        window.location = \"RequestConfigLdap\"";
        page = page + "    }";
        page = page + "</script>";
        page = page +
            "<p>&nbsp;<font face=\"Arial\"><b> LDAP User Query Result</b></font></p>";
        page = page +
            "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
        page = page + "<hr>";
        page = page + "<table align=center border=0 width=418>";
        page = page + "  <tr>";
        page = page + "    <td width=187 bgcolor=#5095ba align=left>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>User ID</b></font></td>";
        page = page + "    <td width=219 bgcolor=#5095ba align=left>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Full name</b></font></td>";
        page = page + "  </tr>";
        UserImpl user = null;
        // A name can occur more than once in the result, and only its first occurrence is printed.
        // Example: hits u1, u2, u1 print two rows. The check uses Vector.contains, so it scans all
        // names printed so far.
        Vector vtUserName = new Vector();
        for (int i = 0; i < vtUsers.size(); i++) {
            user = (UserImpl) vtUsers.elementAt(i);
            if (!vtUserName.contains(user.getName())) {
                vtUserName.addElement(user.getName());
                page = page + "  <tr>";
                page = page +
                    "    <td width=187 align=left><font face=\"Arial\"><small>" +
                    escapeHtml(user.getName()) + "</td>";
                page = page +
                    "    <td width=219 align=left><font face=\"Arial\"><small>" +
                    escapeHtml(user.getFullname()) + "</td>";
                page = page + "  </tr>";
            }
        }
        page = page + "</table>";
        writeResponse(page);
    }

    /**
     * Group counterpart of writeUserQueryResult. The user schema keys are sent along with the
     * group schema keys, credentials are sent whatever the authentication type, and rows are not
     * de-duplicated.
     */
    private void writeGroupQueryResult() throws IOException {
        saveRememberedPassword();
        String page = "";
        Hashtable hashtable = new Hashtable();
        Vector vtGroups = null;
        hashtable.put("ldaprealm.url", getPropertyIgnoreCase("txLdapUrl"));
        hashtable.put("ldaprealm.port", getPropertyIgnoreCase("txPort"));
        hashtable.put("ldaprealm.root", getPropertyIgnoreCase("txRoot"));
        hashtable.put("ldaprealm.principal",
                      getPropertyIgnoreCase("txManagerName"));
        hashtable.put("ldaprealm.credential",
                      getPropertyIgnoreCase("txPassword"));
        hashtable.put("ldaprealm.authentication",
                      getPropertyIgnoreCase("cbbEncryptionType"));
        if (getPropertyIgnoreCase("chbSSL") == null) {
            hashtable.put("ldaprealm.ssl", "false");
        } else {
            if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
                hashtable.put("ldaprealm.ssl", "true");
            }
        }
        hashtable.put("ldaprealm.scheme.user.distinguish_name",
                      getPropertyIgnoreCase("txUserDN"));
        hashtable.put("ldaprealm.scheme.user.common_name",
                      getPropertyIgnoreCase("txUserCN"));
        hashtable.put("ldaprealm.scheme.user.user_id",
                      getPropertyIgnoreCase("txUserID"));
        hashtable.put("ldaprealm.scheme.user.password",
                      getPropertyIgnoreCase("txUserPassword"));
        hashtable.put("ldaprealm.scheme.user.search_filter",
                      getPropertyIgnoreCase("txUserFilter"));

        hashtable.put("ldaprealm.scheme.group.common_name",
                      getPropertyIgnoreCase("txGroupCN"));
        hashtable.put("ldaprealm.scheme.group.member_type",
                      getPropertyIgnoreCase("txGroupMemberType"));
        hashtable.put("ldaprealm.scheme.group.distinguish_name",
                      getPropertyIgnoreCase("txGroupDN"));
        hashtable.put("ldaprealm.scheme.group.search_filter",
                      getPropertyIgnoreCase("txGroupFilter"));
        hashtable.put("ldaprealm.scheme.group.admin_group",
                      getPropertyIgnoreCase("txAdminGroup"));

        vtGroups = new Vector();
        vtGroups = ldapServer().queryGroups(hashtable);

        if (vtGroups == null) {
            page = page +
                "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any group found. Please check your settings.</font></p>";
            page = page +
                "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
            writeResponse(page);
            return;
        }

        page = page + "<script>";
        page = page + "    function doBack() {";
        page = page + "        window.location = \"RequestConfigLdap\"";
        page = page + "    }";
        page = page + "</script>";
        page = page +
            "<p>&nbsp;<font face=\"Arial\"><b> LDAP User Query Result</b></font></p>";
        page = page +
            "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
        page = page + "<hr>";
        page = page + "<table align=center border=0 width=574>";
        page = page + "  <tr>";
        page = page + "    <td width=156 bgcolor=#5095ba align=left>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Group Name</b></font></td>";
        page = page + "    <td width=406 bgcolor=#5095ba align=left>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Description</b></font></td>";
        page = page + "  </tr>";
        GroupImpl group = null;

        for (int i = 0; i < vtGroups.size(); i++) {
            group = (GroupImpl) vtGroups.elementAt(i);
            page = page + "  <tr>";
            page = page +
                "    <td width=156 align=left><font face=\"Arial\"><small>" +
                escapeHtml(group.getName()) + "</td>";
            page = page +
                "    <td width=406 align=left><font face=\"Arial\"><small>" +
                escapeHtml(group.getDescription()) + "</td>";
            page = page + "  </tr>";
        }
        page = page + "</table>";
        writeResponse(page);
    }

    /**
     * Preview step of LDAP synchronisation. For each realm group, it removes the members that
     * listDisappearedPrincipal returns and saves the group if it has no LDAP flag. It then reruns
     * the restart-time LDAP processing and lists the ACL entries that checkSynchronization reports
     * when called with false. The Delete All button posts LdapSynchronizationCheck, which calls
     * the same toolkit method with true.
     */
    private void writeSynchronizationCheck() throws IOException {
        if (!LdapToolkit.isLdapEnable()) {
            printMessage("LDAP support is disabled.",
                         HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
      try {
        SharedPasswordRealm realm = (SharedPasswordRealm) Realm.get(ServerEnv.
            getActiveRealm());
        Enumeration enu = realm.getGroups();
        while (enu.hasMoreElements()) {
          GroupImpl group = (GroupImpl) enu.nextElement();
          Enumeration members = group.listDisappearedPrincipal();
          // For each name from listDisappearedPrincipal: if it is not an existing user, it is
          // removed as a user member. Otherwise, if it is not an existing group, it is removed as
          // a group member.
          while (members.hasMoreElements()) {
            String name = (String) members.nextElement();
            if (!realm.isUserExist(name)) {
              group.removeMember(new UserImpl(name));
            }
            else if (!realm.isGroupExist(name)) {
              group.removeMember(new GroupImpl(name));
            }
          }
          // Groups with the LDAP flag are not written to the local group properties; only local
          // groups keep the pruned membership on disk here. A write failure is logged and the loop
          // goes on to the next group.
          try {
            if (!group.getLdapFlag()) {
              UserDataToolkit.saveGroupProperties(group);
            }
          }
          catch (IOException ex) {
            ServiceLogger.logError(ex);
          }
        }
      }
      catch (Exception ex) {
        ServiceLogger.logError(ex);
      }
        LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());

        Enumeration deleteList = null;
        String page = "";
        String error = "";
        try {
            deleteList = LdapToolkit.checkSynchronization(Realm.get(ServerEnv.
                getActiveRealm()), false);
        } catch (BadRealmException ex1) {
            error = error + "<p> " + ex1 + "</p>";
        } catch (NoSuchRealmException ex1) {
            error = error + "<p> " + ex1 + "</p>";
        }

        page = page + "<script>";
        page = page + "    function doBack() {";
        page = page + "        window.location = \"javascript:history.back(1)\"";
        page = page + "    }";
        page = page + "</script>";
        page = page +
            "<p>&nbsp;<font face=\"Arial\"><b> Synchronization Check</b></font></p>";
        page = page +
            "&nbsp;<font face=\"Arial\"><small>The following users or/and ACLs are no longer in use, delete?</small></font>";
        page = page + "<form method=\"POST\" >";
        page = page +
            "<p>&nbsp;<input style = \"width = 80\" type=\"submit\" value=\"Delete All\" name=\"button" +
            IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION + "\">";
        page = page +
            "     &nbsp;<input style = \"width = 80\" type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
        page = page + "</form>";
        page = page + "<hr>";
        page = page + "<table align=center border=0 width=\"418\">";
        page = page + "  <tr>";
        page = page + "    <td width=187 bgcolor=#5095ba>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>ACL</b></font></td>";
        page = page + "    <td width=219 bgcolor=#5095ba>";
        page = page +
            "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Principal</b></font></td>";
        page = page + "  </tr>";
        // Each entry is "acl;principal" and is split on ";" into the two table columns. Example:
        // "reportX;userY" shows reportX under ACL and userY under Principal.
        while (deleteList.hasMoreElements()) {
            String acl = (String) deleteList.nextElement();
            StringTokenizer st = new StringTokenizer(acl, ";");
            page = page + "  <tr>";
            page = page + "    <td align=center width=187><font face=\"Arial\"><small>" +
                escapeHtml(st.nextElement()) + "</td>";
            page = page + "    <td align=center width=219><font face=\"Arial\"><small>" +
                escapeHtml(st.nextElement()) + "</td>";
            page = page + "  </tr>";
        }
        page = page + "</table>";
        writeResponse(page);
    }

    /**
     * Applies the synchronisation that the preview listed, by calling
     * LdapToolkit.checkSynchronization with true. If no exception occurs, msg stays null and the
     * admin sees the success message.
     */
    private void checkSynchronization() throws IOException {
        String msg = null;
        try {
            LdapToolkit.checkSynchronization(Realm.get(ServerEnv.getActiveRealm()), true);
        } catch (BadRealmException ex1) {
            msg = msg + "<p> " + ex1 + "</p>";
        } catch (NoSuchRealmException ex1) {
            msg = msg + "<p> " + ex1 + "</p>";
        }
        printMessage(msg == null ? "Synchronization check OK!" : msg,
                     HomeProcessor.IDS_REQUEST_HOME);
    }

    /**
     * Checks the connection settings posted from the LDAP form. It first tries a connection; only
     * if that succeeds does it check the port fields and the simple-authentication password. The
     * page is a failure text, a list of rule messages or a success text, each with a Back link to
     * RequestConfigLdap. Nothing is saved, but the shared ldapEnvironments now holds the tested
     * values.
     */
    private void testLdapSettings() throws IOException {
        saveRememberedPassword();

        // A new clone replaces the shared environment, and clear() is called on it before the form
        // values are set, so the connection is built only from the keys set below.
        ldapEnvironments = (LdapEnvironments) defaultEnvironments.clone();

        boolean invalidPort = false;
        String msg = null;
        ldapEnvironments.clear();
        ldapEnvironments.setProperty("ldaprealm.url",
                                     getPropertyIgnoreCase("txLdapUrl"));
        ldapEnvironments.setProperty("ldaprealm.port",
                                     getPropertyIgnoreCase("txPort"));
        ldapEnvironments.setProperty("ldaprealm.root",
                                     getPropertyIgnoreCase("txRoot"));
        ldapEnvironments.setProperty("ldaprealm.principal",
                                     getPropertyIgnoreCase("txManagerName"));
        ldapEnvironments.setProperty("ldaprealm.credential",
                                     getPropertyIgnoreCase("txPassword"));
        ldapEnvironments.setProperty("ldaprealm.authentication",
                                     getPropertyIgnoreCase("cbbEncryptionType"));
        if (getPropertyIgnoreCase("chbSSL") == null) {
            ldapEnvironments.setProperty("ldaprealm.ssl", "false");
        } else {
            if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
                ldapEnvironments.setProperty("ldaprealm.ssl", "true");
            }
        }

        // Called after all connection keys are set and before the reconnect attempt that uses
        // ldapEnvironments.
        ldapEnvironments.buildEnvironments();
        int port = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        int encryptedPort = APIUtil.parseInt(getPropertyIgnoreCase(
                "txEncryptedPort"));
        LdapConnection con = new LdapConnection();
        // The connection is tried before the port checks, so an unreachable server is reported
        // alone even when the port fields are also out of range.
        if (!con.reconnect(ldapEnvironments)) {
            msg = "";
            msg = msg +
                "\n<p><font face=\"Arial\"><small>&nbsp;Connection to LDAP Server: <b>" +
                ldapEnvironments.getProperty("ldaprealm.url") +
                "</b> failed!\n</p>";
            msg = msg +
                "<p><font face=\"Arial\"><small>&nbsp;Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        } else {
            // Port rules: txPort must be non-blank and within 1..65535. txEncryptedPort may be
            // blank, but if filled it must be in the same range. Simple authentication needs a
            // non-empty password. Each later message is appended to earlier ones; for example,
            // txPort 70000 with encrypted port 0 yields both range messages.
            if (getPropertyIgnoreCase("txPort") == null ||
                getPropertyIgnoreCase("txPort").trim().length() == 0) {
                invalidPort = true;
                msg = "";
                msg = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should not be null.</p>";
            } else {
                if (port < 1 || port > 65535) {
                    invalidPort = true;
                    msg = "";
                    msg =
                        "<p><font face=\"Arial\">&nbsp;LDAP Server Port should be integer between 1 and 65535.</p>";
                }
            }
            if (getPropertyIgnoreCase("txEncryptedPort") != null &&
                getPropertyIgnoreCase("txEncryptedPort").trim().length() !=
                0) {
                if (encryptedPort < 1 || encryptedPort > 65535) {
                    invalidPort = true;
                    if (msg != null && msg.trim().length() != 0) {
                        msg =
                            msg +
                            "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    } else {
                        msg =
                            "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    }
                }
            }
            if (getPropertyIgnoreCase("txPassword").equals("") &&
                        getPropertyIgnoreCase("cbbEncryptionType").
                        equalsIgnoreCase("Simple")) {
                invalidPort = true;
                if (msg != null && msg.trim().length() != 0) {
                    msg =
                        msg +
                        "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
                else {
                    msg =
                        "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
            }
            // The Back link is appended in every case. When no rule failed, the whole text is then
            // replaced by the success message with its own link.
            msg =
                msg +
                "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
            if (!invalidPort) {
                msg = "";
                msg = msg +
                    "<p>&nbsp;<font face=\"Arial\">Connection to LDAP Server: <b>" +
                    ldapEnvironments.getProperty("ldaprealm.url") +
                    "</b> succeed!</p>";
                msg = msg +
                    "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";

            }

        }
        writeResponse(msg);
    }

    /**
     * Checks and stores the LDAP form. Every field, including the enable flag and the schema keys,
     * is first written into a new shared ldapEnvironments; then the same port and password rules
     * as testLdapSettings are applied. Only when msg stays null are the properties saved, the LDAP
     * settings refreshed, the restart-time processing rerun and the configuration sent to backup
     * admins. Rejected values stay in memory, so the LDAP page shows them after going Back.
     */
    private void saveLdapSettings() throws IOException {
        saveRememberedPassword();
        ldapEnvironments = (LdapEnvironments) defaultEnvironments.clone();

        String msg = null;
        ldapEnvironments.clear();
        ldapEnvironments.setProperty("ldaprealm.url",
                                     getPropertyIgnoreCase("txLdapUrl"));
        ldapEnvironments.setProperty("ldaprealm.port",
                                     getPropertyIgnoreCase("txPort"));
        ldapEnvironments.setProperty("ldaprealm.root",
                                     getPropertyIgnoreCase("txRoot"));
        ldapEnvironments.setProperty("ldaprealm.principal",
                                     getPropertyIgnoreCase("txManagerName"));
        ldapEnvironments.setProperty("ldaprealm.credential",
                                     getPropertyIgnoreCase("txPassword"));
        ldapEnvironments.setProperty("ldaprealm.authentication",
                                     getPropertyIgnoreCase("cbbEncryptionType"));
                                  if (getPropertyIgnoreCase("chbSSL") == null) {
                ldapEnvironments.setProperty("ldaprealm.ssl", "false");
            } else {
                if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
                    ldapEnvironments.setProperty("ldaprealm.ssl", "true");
                }
            }
	    // Same checkbox rule as SSL: absent means false, ON means true, and any other value leaves
	    // the key unset.
	    if (getPropertyIgnoreCase("chbEnableSupport") == null) {
            ldapEnvironments.setProperty("ldaprealm.enable_ldap_support",
                                         "false");
        } else {
            if (getPropertyIgnoreCase("chbEnableSupport").equalsIgnoreCase("ON")) {
                ldapEnvironments.setProperty("ldaprealm.enable_ldap_support",
                                             "true");
            }
        }

        ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                     getPropertyIgnoreCase("txUserID"));
        ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                                     getPropertyIgnoreCase("txUserCN"));
        ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                     getPropertyIgnoreCase("txUserPassword"));
        ldapEnvironments.setProperty("ldaprealm.scheme.user.distinguish_name",
                                     getPropertyIgnoreCase("txUserDN"));
        ldapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
                                     getPropertyIgnoreCase("txUserFilter"));

        ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                     getPropertyIgnoreCase("txGroupCN"));
        ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                     getPropertyIgnoreCase("txGroupMemberType"));
        ldapEnvironments.setProperty("ldaprealm.scheme.group.distinguish_name",
                                     getPropertyIgnoreCase("txGroupDN"));
        ldapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
                                     getPropertyIgnoreCase("txGroupFilter"));
        ldapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
                                     getPropertyIgnoreCase("txAdminGroup"));
        // setComments and buildProperties run before the checks below, so they also run for input
        // that is then rejected.
        ldapEnvironments.setComments("");
        ldapEnvironments.buildProperties();

        int port = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        int encryptedPort = APIUtil.parseInt(getPropertyIgnoreCase(
                "txEncryptedPort"));
        boolean invalidPort = false;
        if (getPropertyIgnoreCase("txPort") == null ||
            getPropertyIgnoreCase("txPort").trim().length() == 0) {
            invalidPort = true;
            msg = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should not be null.</p>";
        } else {
            if (port < 1 || port > 65535) {
                invalidPort = true;
                msg =
                    "<p><font face=\"Arial\">&nbsp;LDAP Server Port should be integer between 1 and 65535.</p>";
            }
        }
        if (getPropertyIgnoreCase("txEncryptedPort") != null &&
            getPropertyIgnoreCase("txEncryptedPort").trim().length() !=
            0) {
            if (encryptedPort < 1 || encryptedPort > 65535) {
                invalidPort = true;
                if (msg != null && msg.trim().length() != 0) {
                    msg =
                        msg +
                        "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                } else {
                    msg =
                        "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                }
            }
        }
        if (getPropertyIgnoreCase("txPassword").equals("") &&
                        getPropertyIgnoreCase("cbbEncryptionType").
                        equalsIgnoreCase("Simple")) {
                invalidPort = true;
                if (msg != null && msg.trim().length() != 0) {
                    msg =
                        msg +
                        "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
                else {
                    msg =
                        "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
            }
        // invalidPort is set only together with a message, so msg still being null below means
        // every check passed.
        if (invalidPort) {
            msg = msg +
                "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        }

        // Order on success: write the properties, refresh the LDAP settings, rerun the
        // restart-time processing on the active realm, then send the configuration to the cluster.
        if (msg == null) {
            ldapEnvironments.saveProperties();
            LdapToolkit.refreshLdapSettings();
            LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());

          // Each backup admin gets ServerEnv.getLdapConfig() through its remote MemberMonitor,
          // looked up by host and port. A failure for one member is logged, and the loop continues
          // with the next. Members that are not backup admins are skipped.
          ClusterService cluster =
            HttpUtil.getHttpRptServer().getClusterService();
          if (cluster != null) {
            Member[] members = null;
            try {
              members = cluster.getAllMembers();
            }
            catch (ClusterException cex) {
              ServiceLogger.logError(cex, 3);
            }
            for (int i = 0; i < members.length; i++) {
              if (members[i].isBackupAdmin()) {
                MemberMonitor monitor = null;
                try {
                  monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(
                      members[i].getHost(),
                      Integer.parseInt(members[i].getPort()),
                      "MemberMonitor");
                  monitor.setLdapConfig(ServerEnv.getLdapConfig());
                }
                catch (Exception ex2) {
                  ServiceLogger.logError(ex2, 3);
                }
              }
            }
          }
            printMessage("Configuration has been changed!",
                         HomeProcessor.IDS_REQUEST_HOME);
        } else {
            writeResponse(msg);
        }
    }

    /**
     * Renders the LDAP configuration form from ldapEnvironments. When cbbDefaultSetting is posted
     * by Load Settings, the shared environment becomes a clone of the defaults with one preset's
     * schema attributes, and defaultSettingValue records which option to mark selected. Without
     * that field, the page shows whatever the last test, save or load left in the shared
     * environment.
     */
    private void writeLdapSupportPage() throws IOException {
        String page = "";
        String defaultSetting = getPropertyIgnoreCase("cbbDefaultSetting");
        int defaultSettingValue = 0;
        // defaultSettingValue follows the dropdown order below: 0 is Current Settings and 1 to 6
        // are the presets. A preset changes only the schema keys, so URL, port, root and
        // credentials come from the cloned defaults.
        if (defaultSetting != null) {
            ldapEnvironments = (LdapEnvironments) defaultEnvironments.clone();
            // Every preset sets the same ten schema keys and differs mainly in the user search
            // filter, the user_id attribute, the distinguished names and the group member type.
            if (defaultSetting.equalsIgnoreCase(
                    "iPlanet Directory Server")) {
                defaultSettingValue = 2;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                        "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "ou=people");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(uid=*)(objectclass=person))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "uid");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "ou=groups");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=groupofuniquenames))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "uniqueMember");

            } else if (defaultSetting.equalsIgnoreCase(
                    "Microsoft Site Server")) {
                defaultSettingValue = 3;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "ou=Members");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(cn=*)(objectclass=member))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "ou=groups");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=mgroup))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "uniqueMember");

            } else if (defaultSetting.equalsIgnoreCase(
                    "Novell Directory Server")) {
                defaultSettingValue = 1;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                        "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "ou=people");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(cn=*)(objectclass=person))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "uid");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "ou=groups");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=groupofuniquenames))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "uniqueMember");

            } else if (defaultSetting.equalsIgnoreCase(
                     "OpenLDAP Directory Server")) {
                defaultSettingValue = 4;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "ou=members");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(uid=*)(objectclass=person))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "uid");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "ou=groups");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=groupofuniquenames))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "uniqueMember");
            } else if (defaultSetting.equalsIgnoreCase(
                    "Win2000 Active Directory")) {
                defaultSettingValue = 5;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                                             "cn");
                // This preset and the next leave both distinguished names empty and use member,
                // not uniqueMember, as the group member type.
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(cn=*)(objectclass=person))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "sAMAccountName");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=group))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "member");

            } else if (defaultSetting.equalsIgnoreCase(
                    "Lotus Domino on NT")) {
                defaultSettingValue = 6;
                ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.distinguish_name", "");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.user.search_filter",
                        "(&(cn=*)(objectclass=person))");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.password",
                                             "userPassword");
                ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
                                             "uid");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.admin_group", "");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",
                                             "cn");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.distinguish_name", "");
                ldapEnvironments.setProperty(
                        "ldaprealm.scheme.group.search_filter",
                        "(&(cn=*)(objectclass=groupofnames))");
                ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
                                             "member");

            }else if (defaultSetting.equalsIgnoreCase(
            "Current Settings")) {
              // Current Settings puts a new LdapEnvironments in place of a preset clone, dropping
              // whatever the previous test or load had left in the shared field.
              defaultSettingValue = 0;
                 ldapEnvironments  = new LdapEnvironments();
          }
        }

        // Client-side script that keeps typed values across round trips in three cookies, ldap,
        // user and group, plus a load flag. Values are stored as key#value pairs separated by %,
        // for example ldap=Port#70000%Root#dc=x. setCookies overwrites its name argument and
        // always writes all three cookies, whichever button called it.
        page = page + " <script language=javaScript > \t\n";
        page = page + " <!-- \t\n";
        // Strips leading spaces only, which removes the blank that follows each ";" in
        // document.cookie.
        page = page + " function trim(str) { \t\n";
        page = page + "     if (str == null) { return null } \t\n";
        page = page + "     while (str.substring(0,1) == \" \") { \t\n";
        page = page + "         str=str.substring(1,str.length); \t\n";
        page = page + "     } \t\n";
        page = page + "     return str; \t\n";
        page = page + " } \t\n";
        // load=load#true marks a preset load, so putCookies leaves the preset values alone; every
        // other button records load=load#false.
        page = page + " function setCookies(name,load) { \t\n";
        page = page + "     var cookieStr ; \t\n";
        page = page + "     if (load) { \t\n";
        page = page + "         document.cookie = \"load=load#true\"; \t\n";
        page = page + "     } else { \t\n";
        page = page + "         document.cookie = \"load=load#false\"; \t\n";
        page = page + "     } \t\n";
        page = page + "     cookieStr=\"\"; name=\"ldap\"; \t\n";
        page = page +
            "         cookieStr += \"EnableSupport#\"+document.forms[0].chbEnableSupport.checked+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"UserAuthentication#\"+document.forms[0].chbUserAuthentication.checked+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"ldapUrl#\"+document.forms[0].txLdapUrl.value+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"Port#\"+document.forms[0].txPort.value+\"%\"; \t\n";
        page = page +
            "     cookieStr += \"EncryptedPort#\"+document.forms[0].txEncryptedPort.value+\"%\"; \t\n";
        page = page +
            "     cookieStr += \"Root#\"+document.forms[0].txRoot.value+\"%\"; \t\n";
        page = page +
            "     cookieStr += \"ManagerName#\"+document.forms[0].txManagerName.value+\"%\"; \t\n";
        page = page +
            "     cookieStr += \"EncryptionType#\"+document.forms[0].cbbEncryptionType.value+\"%\"; \t\n";
        page = page +
            "     cookieStr += \"FirstAuthentication#\"+document.forms[0].cbbFirstAuthentication.value; \t\n";
        page = page + "     document.cookie = name+\"=\"+cookieStr; \t\n";
        page = page + "         cookieStr = \"\";  name = \"user\"; \t\n";
        page = page +
            "         cookieStr += \"UserID#\"+document.forms[0].txUserID.value+\"%\";     \t\n";
        page = page +
            "         cookieStr += \"UserCN#\"+document.forms[0].txUserCN.value+\"%\";     \t\n";
        page = page +
            "         cookieStr += \"UserPassword#\"+document.forms[0].txUserPassword.value+\"%\";     \t\n";
        page = page +
            "         cookieStr += \"UserDN#\"+document.forms[0].txUserDN.value+\"%\";     \t\n";
        page = page +
            "         cookieStr += \"UserFilter#\"+document.forms[0].txUserFilter.value;     \t\n";
        page = page + "     document.cookie = name+\"=\"+cookieStr;     \t\n";
        page = page + "     cookieStr = \"\";  name = \"group\";     \t\n";
        page = page +
            "     cookieStr += \"GroupCN#\"+document.forms[0].txGroupCN.value+\"%\";      \t\n";
        page = page +
            "         cookieStr += \"GroupMemberType#\"+document.forms[0].txGroupMemberType.value+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"GroupDN#\"+document.forms[0].txGroupDN.value+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"GroupFilter#\"+document.forms[0].txGroupFilter.value+\"%\"; \t\n";
        page = page +
            "         cookieStr += \"AdminGroup#\"+document.forms[0].txAdminGroup.value; \t\n";
        page = page + "     document.cookie = name+\"=\"+cookieStr;         \t\n";
        page = page + " } \t\n";
        // Splits document.cookie, picks out the four known cookies by prefix, joins their bodies
        // with % and scans the key#value pairs for the requested key. Example: getCookies("load")
        // finds load#true inside load=load#true and returns "true". Returns null when the key is
        // absent.
        page = page + " function getCookies(name) { \t\n";
        page = page + "     var cookieStr = document.cookie.split(\";\"); \t\n";
        page = page + "     var ldapStr ; \t\n";
        page = page + "     var userStr ; \t\n";
        page = page + "     var groupStr; \t\n";
        page = page + "     var tempStr; \t\n";
        page = page + "     var arrStr; \t\n";
        page = page + "     var cPair; \t\n";
        page = page + "     var cName; \t\n";
        page = page + "     var cValue; \t\n";
        page = page + "     var loadStr; \t\n";
        page = page + "     for (i=0; i<cookieStr.length; i++) { \t\n";
        page = page + "         tempStr =  trim(cookieStr[i]); \t\n";
        page = page + "         if ((tempStr.substring(0,5)) == \"ldap=\") { \t\n";
        page = page +
            "             ldapStr = tempStr.substring(5,tempStr.length) ;       \t\n";
        page = page +
            "         } else if ((tempStr.substring(0,5)) == \"user=\" ) { \t\n";
        page = page +
            "             userStr = tempStr.substring(5,tempStr.length) ; \t\n";
        page = page +
            "         } else if ((tempStr.substring(0,6)) == \"group=\" ) { \t\n";
        page = page +
            "             groupStr = tempStr.substring(6,tempStr.length) ;     \t\n";
        page = page +
            "         } else if ((tempStr.substring(0,5)) == \"load=\") { \t\n";
        page = page +
            "             loadStr =  tempStr.substring(5,tempStr.length) ; \t\n";
        page = page + "         }      \t\n";
        page = page + "     }     \t\n";
        page = page +
            "     arrStr = (loadStr+\"%\"+ldapStr+\"%\"+userStr+\"%\"+groupStr).split(\"%\"); \t\n";
        page = page + "     for (j=0; j<arrStr.length; j++) { \t\n";
        page = page + "         cPair = arrStr[j].split(\"#\"); \t\n";
        page = page + "         cName = trim(cPair[0]); \t\n";
        page = page + "         cValue = trim(cPair[1]); \t\n";
        page = page + "         if (cName == name) { \t\n";
        page = page + "             return cValue; \t\n";
        page = page + "         } \t\n";
        page = page + "     } \t\n";
        page = page + "     return null; \t\n";
        page = page + " } \t\n";
        // Called at the end of the page, after the form exists. Unless the last submit was a
        // preset load, each stored value overwrites the field the server rendered, so values typed
        // before Test Connection or a query come back after going Back.
        page = page + " function putCookies() { \t\n";
        page = page + "     var cStr;     \t\n";
        page = page + "     if (getCookies(\"load\") != \"true\") { \t\n";
        page = page + "     cStr = getCookies(\"EnableSupport\"); \t\n";
        page = page +
            "     if (cStr == \"true\") document.forms[0].chbEnableSupport.checked = true; \t\n";
        page = page +
            "     if (cStr == \"false\") document.forms[0].chbEnableSupport.checked = false; \t\n";
        page = page + "     cStr = getCookies(\"UserAuthentication\"); \t\n";
        page = page +
            "     if (cStr == \"true\") document.forms[0].chbUserAuthentication.checked = true; \t\n";
        page = page +
            "     if (cStr == \"false\") document.forms[0].chbUserAuthentication.checked = false; \t\n";
        page = page + "     cStr = getCookies(\"ldapUrl\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].txLdapUrl.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"Port\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].txPort.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"EncryptedPort\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].txEncryptedPort.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"Root\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].txRoot.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"ManagerName\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].txManagerName.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"EncryptionType\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].cbbEncryptionType.value = cStr; \t\n";
        page = page + "     cStr = getCookies(\"FirstAuthentication\"); \t\n";
        page = page +
            "     if (cStr != null) document.forms[0].cbbFirstAuthentication.value = cStr; \t\n";
        page = page + "       cStr = getCookies(\"UserID\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txUserID.value = cStr; \t\n";
        page = page + "       cStr = getCookies(\"UserCN\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txUserCN.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"UserPassword\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txUserPassword.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"UserDN\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txUserDN.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"UserFilter\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txUserFilter.value = cStr;      \t\n";
        page = page + "       cStr = getCookies(\"GroupCN\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txGroupCN.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"GroupMemberType\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txGroupMemberType.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"GroupDN\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txGroupDN.value = cStr;      \t\n";
        page = page + "       cStr = getCookies(\"GroupFilter\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txGroupFilter.value = cStr;     \t\n";
        page = page + "       cStr = getCookies(\"AdminGroup\"); \t\n";
        page = page +
            "       if (cStr != null) document.forms[0].txAdminGroup.value = cStr;     \t\n";
        page = page + "     }  \t\n";
        page = page + "     } \t\n";
        page = page + " //--> \t\n";
        page = page + " </script> \t\n";
        page = page + "<form method=\"POST\" >";
        page = page +
            "<p><font face=\"Arial\"><b>&nbsp;LDAP Support Configuration</b></font></p>";
        page = page +
            "<p>&nbsp;<u><small><font face=\"Arial\">Select LDAP Server:</font></small></u>";
        // Option order matches defaultSettingValue, so the selected attribute lands on the preset
        // just loaded.
        page = page + "    <select size=\"1\" name=\"cbbDefaultSetting\">";
        page = page +
            "        <option value=\"Current Settings\"" +
            (defaultSettingValue == 0 ? "selected" : "") + ">" +
            "Current Settings" + "</option>";
        page = page +
            "        <option value=\"Novell Directory Server\"" +
            (defaultSettingValue == 1 ? "selected" : "") + ">" +
            "Novell Directory Server" + "</option>";
        page = page +
            "        <option value=\"iPlanet Directory Server\"" +
            (defaultSettingValue == 2 ? "selected" : "") + ">" +
            "iPlanet Directory Server" + "</option>";
        // This option's value differs from the preset text tested above only in letter case;
        // equalsIgnoreCase still picks that preset.
        page = page +
            "        <option value=\"Microsoft site Server\"" +
            (defaultSettingValue == 3 ? "selected" : "") + ">" +
            "Microsoft Site Server" + "</option>";
        page = page +
            "        <option value=\"OpenLDAP Directory Server\"" +
            (defaultSettingValue == 4 ? "selected" : "") + ">" +
            "OpenLDAP Directory Server" + "</option>";
        page = page +
            "        <option value=\"Win2000 Active Directory\"" +
            (defaultSettingValue == 5 ? "selected" : "") + ">" +
            "Win2000 Active Directory" + "</option>";
        page = page +
            "        <option value=\"Lotus Domino on NT\"" +
            (defaultSettingValue == 6 ? "selected" : "") + ">" +
            "Lotus Domino on NT" + "</option>";

        page = page + "    </select>";

        // Load Settings posts RequestConfigLdap with cbbDefaultSetting, which comes back into this
        // method and applies the chosen preset. Its onclick first sets load=load#true.
        page = page +
            "         <input type=\"submit\" value=\"Load Settings\" name=\"button" +
            IDS_REQUEST_CONFIG_LDAP + "\"  onclick=setCookies(\"load\",true)>&nbsp;</p>";
        page = page +
            "         <input type=\"hidden\" name=\"isload\" >";
        page = page + "<hr>";
        page = page + "<table border=\"0\" width=\"500\" align=\"center\">";
        page = page + "  <tr>";

        page = page +
            "     <td width=\"500\" align=\"right\" colspan=\"2\" bgcolor=\"#5095ba\">";
        page = page +
            "      <p align=\"center\"><font face=\"Arial\"><b><font color=\"#FFFFFF\">Server Configuration</font></b></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\"></td>";
        // The box is ticked only when the stored enable_ldap_support value is true, ignoring case.
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"checkbox\" name=\"chbEnableSupport\" " +
            (ldapEnvironments.getProperty("ldaprealm.enable_ldap_support").
             equalsIgnoreCase("true") ? "checked" : "") +
            "><u><small><font face=\"Arial\">Enable LDAP Support</small></u></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP URL:</small></u></td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String ldapUrl = ldapEnvironments.getProperty("ldaprealm.url");
        page = page + "        <p align=\"left\"><input type=\"text\" name=\"txLdapUrl\" size=\"39\" value=" +
            ldapUrl + "></p>";
        page = page + "    </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP Server Port:</small></u></td>";
        String ldapPort = ldapEnvironments.getProperty("ldaprealm.port");
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txPort\" size=\"16\" value=" +
            ldapPort + " ></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encrypted Port:</small></u></small></td>";
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txEncryptedPort\" size=\"16\" value=" +
            ldapPort + "></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Root Entry:</small></u></td>";
        String ldapRoot = ldapEnvironments.getProperty("ldaprealm.root");
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txRoot\" size=\"39\" value=\"" +
            ldapRoot + "\"></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Directory Manager DN:</small></u></td>";
        String directorysManagerDN = ldapEnvironments.getProperty(
                "ldaprealm.principal");
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txManagerName\" size=\"39\" value=\"" +
            directorysManagerDN + "\"></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Password:</small></u></td>";
        // The password field is refilled from the session copy kept by saveRememberedPassword. The
        // remember box is ticked exactly when such a copy exists, so the next submit keeps it
        // remembered.
        String password = "";
        if (request.getSession().getValue("password") != null) {
            password = request.getSession().getValue("password").toString();
            rememberChecked = "checked";
        } else {
            password = "";
            rememberChecked = "";
        }
        page = page +
            "    <td width=\"289\" align=\"left\"><input type=\"password\" name=\"txPassword\" size=\"16\" value=\"" +
            password + "\">";
        page = page + "    <input type=\"checkbox\" name=\"chbRememberPsw\" " +
            rememberChecked +
            "><u><small><font face=\"Arial\">Remember Password</font></small></u></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encryption Type:</small></u></td>";
        page = page + "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbEncryptionType\">";

        // Only simple and none are offered; a stored type matching neither leaves no option marked
        // selected.
        String encryptType = ldapEnvironments.getProperty(
                "ldaprealm.authentication");
        page = page + "        <option value=\"simple\"" +
            (encryptType.equalsIgnoreCase("simple") ? "selected" : "") +
            ">simple</option>";
        page = page + "        <option value=\"none\"" +
            (encryptType.equalsIgnoreCase("none") ? "selected" : "") +
            ">none</option>";

        page = page + "      </select></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Prior Check to the Users of:</small></u></td>";
        page = page + "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbFirstAuthentication\">";
        page = page + "      </select></td>";
        page = page + "  </tr>";
        page = page + "  <tr>";

        page = page +
            "    <td width=\"500\" align=\"center\" colspan=\"2\">";
        page = page + "      <p align=\"right\">";

        // Test Connection, User Query and Group Query each submit the whole form, so their
        // handlers receive every connection and schema field. Their onclick first saves the field
        // values into cookies, so going Back refills what was typed.
        page = page +
            "      <input type=\"submit\" value=\"Test Connection\" name=\"button" +
            IDS_CONFIG_LDAP_TESTCONNECTION +
            "\" onclick=setCookies(\"ldap\",false)  >";

        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
        page = page +
            "      <font color=\"#FFFFFF\"><font face=\"Arial\"><b>User Schema</b></font> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">UserID Attribute Name:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String userID = ldapEnvironments.getProperty(
                "ldaprealm.scheme.user.user_id");
        page = page +
            "      <input type=\"text\" name=\"txUserID\" size=\"26\" value=\"" +
            userID + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">User Common Name:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String userCN = ldapEnvironments.getProperty(
                "ldaprealm.scheme.user.common_name");
        page = page +
            "      <input type=\"text\" name=\"txUserCN\" size=\"26\" value=\"" +
            userCN + "\"> </td>";
        page = page + "  </tr>";

        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">User Password:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String userPassword = ldapEnvironments.getProperty(
                "ldaprealm.scheme.user.password");
        page = page +
            "      <input type=\"text\" name=\"txUserPassword\" size=\"26\" value=\"" +
            userPassword + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String userDN = ldapEnvironments.getProperty(
                "ldaprealm.scheme.user.distinguish_name");
        page = page +
            "      <input type=\"text\" name=\"txUserDN\" size=\"26\" value=\"" +
            userDN + "\"> </td>";
        page = page + "  </tr>";

        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String userFilter = ldapEnvironments.getProperty(
                "ldaprealm.scheme.user.search_filter");
        page = page +
            "      <input type=\"text\" name=\"txUserFilter\" size=\"42\" value=\"" +
            userFilter + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";

        page = page +
            "    <td width=\"500\" align=\"center\" colspan=\"2\">";
        page = page + "      <p align=\"right\">";
        page = page +
            "      <input style = \"width = 100\" type=\"submit\" value=\"User Query\" name=\"button" +
            IDS_CONFIG_LDAP_USERQUERY +
            "\"  onclick=setCookies(\"user\",false)  >";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
        page = page +
            "      <b><font face=\"Arial\"><font color=\"#FFFFFF\">Group Schema</font></b> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <u><small><font face=\"Arial\">Group Common Name:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String groupCN = ldapEnvironments.getProperty(
                "ldaprealm.scheme.group.common_name");
        page = page +
            "      <input type=\"text\" name=\"txGroupCN\" size=\"26\" value=\"" +
            groupCN + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Group Member Type:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String groupMemberType = ldapEnvironments.getProperty(
                "ldaprealm.scheme.group.member_type");
        page = page +
            "      <input type=\"text\" name=\"txGroupMemberType\" size=\"26\" value=\"" +
            groupMemberType + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String groupDN = ldapEnvironments.getProperty(
                "ldaprealm.scheme.group.distinguish_name");
        page = page +
            "      <input type=\"text\" name=\"txGroupDN\" size=\"26\" value=\"" +
            groupDN + "\"> </td>";
        page = page + "  </tr>";

        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String groupFilter = ldapEnvironments.getProperty(
                "ldaprealm.scheme.group.search_filter");
        page = page +
            "      <input type=\"text\" name=\"txGroupFilter\" size=\"42\" value=\"" +
            groupFilter + "\"> </td>";
        page = page + "  </tr>";

        page = page + "  <tr>";
        page = page + "    <td width=\"180\" align=\"right\">";
        page = page +
            "      <p align=\"right\"><u><small><font face=\"Arial\">Admin Group:</small></u> </td>";
        page = page + "    <td width=\"289\" align=\"left\">";
        String adminGroup = ldapEnvironments.getProperty(
                "ldaprealm.scheme.group.admin_group");
        page = page +
            "      <input type=\"text\" name=\"txAdminGroup\" size=\"26\" value=\"" +
            adminGroup + "\"> </td>";
        page = page + "  </tr>";
        page = page + "  <tr>";
        page = page +
            "    <td width=\"500\" align=\"right\" colspan=\"2\">";
        page = page + "      <p align=\"right\">";
        page = page +
            "      <input style = \"width = 100\" type=\"submit\" value=\"Group Query\" name=\"button" +
            IDS_CONFIG_LDAP_GROUPQUERY +
            "\"  onclick=setCookies(\"group\",false) >";
        page = page + "  </tr>";

        page = page + "  <tr>";
        page = page +
            "    <td width=\"500\" align=\"right\" colspan=\"2\">";
        page = page + "      <p align=\"right\">";
        // Save posts ConfigLdap, which saveLdapSettings handles.
        page = page +
            "      <input style = \"width = 50\" type=\"submit\" value=\"Save\" name=\"button" +
            IDS_CONFIG_LDAP + "\"></td>";
        page = page + "  </tr>";
        page = page + "</table>";
        // putCookies is called after the table markup, so document.forms[0] and its fields exist
        // when it runs.
        page = page + " <script language=javascript>\t\n";
        page = page + " <!--\t\n";
        page = page + " putCookies();\t\n";
        page = page + " -->\t\n";
        page = page + " </script>\t\n";
        page = page + "</form>";
        writeResponse(page);
    }


    /**
     * Minimal index form with buttons for the service and mail pages. Each button is named
     * "button" followed by the action it leads to, as on every form in this class.
     */
    private void writeConfigIndex() throws IOException {
        String page = "";
        page = page + "<form method=\"POST\">";
        page = page + "  <h3>Configuration</h3>";
        page = page + "  <input type=\"submit\" value=\"Service\" name=\"button" +
                        IDS_REQUEST_CONFIG_SERVICE + "\">";
        page = page + "  <input type=\"submit\" value=\"Mail\" name=\"button" +
                        IDS_REQUEST_CONFIG_MAIL +  "\">";
        page += "</form>";
        writeResponse(page);
    }


    /**
     * Renders the advanced settings form from the current ServerEnv values. The security,
     * publish-to-version and schedule options appear only on a standalone server or the cluster
     * admin, and the admin port only when isMyServer. The form posts ConfigAdvance to
     * saveAdvancedConfig.
     */
    private void writeAdvancedPage() throws IOException {
        String page = "";
        page = page + "<form method=\"POST\">";
        page = page + " <table border=\"0\" width=\"100%\">";
        page = page + "  <tr>";
        page = page +
            "   <td width=\"100%\"><strong><font face=\"Arial\">Advanced Configuration</font></strong></td>";
        page = page + "  </tr>";
        page = page + " </table>";
        page = page + " <hr>";

        page = page + " <table border=\"0\" width=\"100%\" height=\"179\">";

        HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
        if (!httpRptServer.isClusterEnable() ||
            httpRptServer.getClusterService().getLocalMember().isAdmin()) {

            page += "  <tr>";
            page +=
                "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            page +=
                "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            // The box is labelled No Security Check, so it is ticked when needSecurity() is false;
            // saveAdvancedConfig inverts it back before saving.
            page += "    <input type=\"checkbox\" name=\"security\" value=\"ON\" " +
                (ServerEnv.needSecurity() ? "" : "checked") +
                ">No Security Check</font></small></td>";
            page += "  </tr>";

            page += "  <tr>";
            page +=
                "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            page +=
                "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            page += "    <input type=\"checkbox\" name=\"publishTempToVersion\" value=\"ON\" " +
                (ServerEnv.isPublishTempToVersion() ? "checked" : "") +
                ">Enable publish to version system</font></small></td>";
            page += "  </tr>";

            page += "  <tr>";
            page +=
                "    <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            page +=
                "    <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            page +=
                "      <input type=\"checkbox\" name=\"schdShouldRun\" value=\"ON\" " +
                (ServerEnv.shouldSchedule() ? "checked" : "") +
                ">schedule should run if time has passed during the system crashing</font></small></td>";
            page += "  </tr>";


        }

        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">User Session Timeout:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        page += "    <input type=\"text\" name=\"sessionTimeout\" size=\"6\" value=\"" +
            ServerEnv.getSessionTimeout() +
            "\"><small><font face=\"Arial\">(s)</font></small></td>";
        page += "  </tr>";

        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">View Report Timeout:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        page += "    <input type=\"text\" name=\"viewReportTimeout\" size=\"6\" value=\"" +
            ServerEnv.getViewReportTimeout() +
            "\"><small><font face=\"Arial\">(s)</font></small></td>";
        page += "  </tr>";


        if (isMyServer) {
            page += "  <tr>";
            page +=
                "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Administration Port :</font></small></u></td>";
            page += "   <td width=\"82%\" height=\"21\" valign=\"top\">";
            page += "    <input type=\"text\" name=\"adminPort\" size=\"6\" value=\"" +
                ServerEnv.getAdminPort() + "\"></td>";
            page += "  </tr>";
        }


        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Report Result Life:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        page += "    <input type=\"text\" name=\"resultLife\" size=\"6\" value=\"" +
            ServerEnv.getResultLife() +
            "\"><small><font face=\"Arial\">(s)</font></small></td>";
        page += "  </tr>";

        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Engine Priority:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        page += "    <select name=\"enginePriority\" size=\"1\">";
        // Priority is an index from 0 (lowest) to 4 (highest). The option equal to the current
        // value is preselected, and the posted value is parsed as an int.
        int enginePriority = ServerEnv.getInternalEnginePriority();
        page += "      <option " + (enginePriority == 0 ? "selected" : "") +
            " value=\"0\">Lowest Priority</option>";
        page += "      <option " + (enginePriority == 1 ? "selected" : "") +
            " value=\"1\">Low Priority</option>";
        page += "      <option " + (enginePriority == 2 ? "selected" : "") +
            " value=\"2\">Normal Priority</option>";
        page += "      <option " + (enginePriority == 3 ? "selected" : "") +
            " value=\"3\">High Priority</option>";
        page += "      <option " + (enginePriority == 4 ? "selected" : "") +
            " value=\"4\">Highest Priority</option>";
        page += "    </select></td>";
        page += "  </tr>";

        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"24\"></td>";
        page += "   <td width=\"82%\" valign=\"bottom\" height=\"24\">";
        page += "    <input  type=\"submit\" value=\" OK \" name=\"button" +
            IDS_CONFIG_ADVANCE + "\"></td>";
        page += "  </tr>";
        page += " </table>";
        page += "</form>";
        writeResponse(page);
    }

    /**
     * Renders the listener settings: the port (read through the getPort cache), handler and
     * connection limits, timeout, active realm and the addresses to serve on. The form posts
     * ConfigService to saveServiceConfig.
     */
    private void writeServicePage() throws IOException {
        String page = "";
        page = page + "<form method=\"POST\">";
        page = page + " <table border=\"0\" width=\"100%\">";
        page = page + "  <tr>";
        page = page +
            "   <td width=\"100%\"><strong><font face=\"Arial\">Service Configuration</font></strong></td>";
        page = page + "  </tr>";
        page = page + " </table>";
        page = page + " <hr>";
        page = page + " <table border=\"0\" width=\"100%\" height=\"178\">";
        page = page + "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">Port:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"1\"><small><font face=\"Arial\">";
        page += "    <input type=\"text\" name=\"port\" size=\"20\" value=\"" +
                        getPort() + "\"></font></small></td>";
        page += "  </tr>";
        page += "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Maximum number of handlers:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">";
        page +=
            "   <input type=\"text\" name=\"maxHandler\" size=\"20\" value=\"" +
            ServerEnv.getMaxHandlers() +
            "\"></font></small></td>";
        page += "  </tr>";
        page += "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Maximum number of connections:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">";
        page += "   <input type=\"text\" name=\"maxConnection\" size=\"20\" value=\"" +
            ServerEnv.getMaxConnections() + "\"></font></small></td>";
        page += "  </tr>";
        page += "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Connection Timeout(s):</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"21\"><small><font face=\"Arial\">";
        page +=
            "    <input type=\"text\" name=\"timeout\" size=\"20\" value=\"" +
            ServerEnv.getTimeout() + "\"></font></small></td>";
        page += "  </tr>";

        HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
        if (!httpRptServer.isClusterEnable() ||
            httpRptServer.getClusterService().getLocalMember().isAdmin()) {
            page += "  <tr>";
            page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"29\"><u><small><font face=\"Arial\">Active Realm:</font></small></u></td>";
            page += "   <td width=\"82%\" height=\"29\" valign=\"top\" align=\"left\">";
            page += "    <select name=\"activeRealm\" size=\"1\">";

            // Realm names are listed while holding the Realm class monitor, the same lock other
            // code can take with synchronized on Realm.class.
            String activeRealm = ServerEnv.getActiveRealm();

            synchronized (Realm.class) {
                String rname;
                Enumeration enu = UserDataToolkit.getRealmNames();
                while (enu.hasMoreElements()) {
                    rname = (String) enu.nextElement();
                    page +=
                        "<option " + (activeRealm.equals(rname) ? "selected" : "") +
                        " value=\"" + rname + "\">" + rname + "</option>";
                }
            }
            page += "    </select></td>";
            page += "  </tr>";
        }

        // The two radio buttons carry the values all and value. saveServiceConfig treats anything
        // other than all as a request to use the address list in addressValue.
        boolean allHosts = ServerEnv.useAllHosts();
        page += "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"44\"><u><small><font face=\"Arial\">Provide Service on:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"44\"><small><font face=\"Arial\">";
        page += "    <input type=\"radio\" value=\"all\" " +
            (allHosts ? "checked" : "") + " name=\"serviceAddress\">All Network Addresses<br>";
        page += "    <input type=\"radio\" value=\"value\" " +
            (allHosts ? "" : "checked") + " name=\"serviceAddress\">Network Address at: ";
        page += "    <input type=\"text\" name=\"addressValue\" size=\"23\" value=\"" +
                        ServerEnv.getHostName() + "\"></font></small></td>";
        page += "  </tr>";

        page += "  <tr>";
        page += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"40\"><u><small><font face=\"Arial\">Active";
        page += "   host addresses</font></small></u>:</td>";
        page += "   <td width=\"82%\" valign=\"bottom\" height=\"40\">";
        page += "    <select name=\"hosts\" size=\"3\">";
        // Lists the host's addresses for reference. The option values are array indexes, and
        // saveServiceConfig does not read this field.
        InetAddress[] ifaces = ServerEnv.getHostAddrs();
        for (int i = 0; i < ifaces.length; i++) {
            String addr = ifaces[i].toString();
            page += "<option value=\"" + i + "\">" + addr + "</option>";
        }
        page += "    </select></td>";
        page += "  </tr>";
        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"32\"></td>";
        page +=
            "   <td width=\"82%\" valign=\"bottom\" height=\"32\">";
        page += "    <input  type=\"submit\" value=\" OK \" name=\"button" +
                        IDS_CONFIG_SERVICE + "\"></td>";
        page += "  </tr>";
        page += "  <tr>";
        page += "    <td width=\"100%\" valign=\"top\" align=\"left\" height=\"125\" colspan=\"2\"><font face=\"Arial\"><small><strong>Note</strong>:";
        page += "    </small><br>";
        page += "    <small>1. The number \"Max number of connections\" should be bigger than the number \"Max number of handlers\". ";
        page += "    Otherwise, \"Max number of handlers\" will not have effect.</small><br>";
        page += "    <small>2. Changes to these will not take effect until next time server starts.</small></font></td>";
        page += "  </tr>";
        page += " </table>";
        page += "</form>";
        writeResponse(page);
    }

    private void writeDeprecatedLog() throws IOException {
        writeResponse("The config log has been deprecated from RCServlet since V8");
    }

    /**
     * Renders the mail form from the saved mail configuration. Any missing key falls back to
     * mailconfig's static default for that field. If loading throws, the error is logged and the
     * form shows only those defaults.
     */
    private void writeMailPage() throws IOException {
        String page = "";
        String smtp = "";
        String port = "";
        String mailbox = "";
        Properties mailConfig = null;
        try {
            mailConfig = SchdTools.loadMailConfig();
        } catch (Exception ex) {
            mailConfig = new Properties();
            ServiceLogger.logError(ex);
        }
        page += "<form method=\"POST\">";
        page += " <table border=\"0\" width=\"100%\">";
        page += "  <tr>";
        page +=
            "   <td width=\"100%\"><strong><font face=\"Arial\">Mail Configuration</font></strong></td>";
        page += "  </tr>";
        page += " </table>";
        page += " <hr>";
        page += " <table border=\"0\" width=\"100%\" height=\"179\">";

        smtp = mailConfig.getProperty("smtp.server");
        if (smtp == null) {
            smtp = (mailconfig.SMTPServerIP == null) ? "" : mailconfig.SMTPServerIP;
        }
        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">SMTP";
        page += "   Server:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"1\" valign=\"top\">";
        page += "    <input type=\"text\" name=\"smtp\" size=\"20\" value=\"" +
            smtp + "\"></td>";
        page += "  </tr>";

        port = mailConfig.getProperty("smtp.server.port");
        if (port == null) {
            port = String.valueOf(mailconfig.SMTPServerPort);
        }
        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">SMTP";
        page += "   Server Port:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        // The input is named Port with a capital P; saveMailConfig reads it back through
        // getPropertyIgnoreCase("port").
        page += "    <input type=\"text\" name=\"Port\" size=\"20\" value=\"" +
            port + "\"></td>";
        page += "  </tr>";

        mailbox = mailConfig.getProperty("mailbox");
        if (mailbox == null) {
            mailbox = (mailconfig.MyMailAddress == null) ? "" :
                    mailconfig.MyMailAddress;
        }
        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Mail";
        page += "   Box:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        page += "    <input type=\"text\" name=\"mailbox\" size=\"20\" value=\"" +
                        mailbox + "\"></td>";
        page += "  </tr>";

        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Default";
        page += "   Mail Format:</font></small></u></td>";
        page += "   <td width=\"82%\" height=\"21\" valign=\"top\">";
        page += "    <select name=\"format\" size=\"1\">";
        // default.format is an index into mailconfig.mailformat, with mailconfig.DefaultFormat as
        // the default given to CSUtil.parseInt. The option whose index matches is selected.
        int format = CSUtil.parseInt(mailConfig.getProperty("default.format"),
                                     mailconfig.DefaultFormat);
        for (int i = 0; i < mailconfig.mailformat.length; i++) {
            page += "<option " + (format == i ? "selected" : "") +
                " value=\"" + i + "\">" + mailconfig.mailformat[i] + "</option>";
        }
        page += "    </select></td>";
        page += "  </tr>";

        boolean compress = CSUtil.getBoolean(mailConfig.getProperty(
                                             "compress.mail"),
                                             mailconfig.CompressMail);
        page += "  <tr>";
        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
        page +=
            "   <td width=\"82%\" valign=\"top\" height=\"1\"><small><font face=\"Arial\">";
        page += "    <input type=\"checkbox\" name=\"compress\" value=\"ON\" " +
            (compress ? "checked" : "") + ">Java Archive Compress</font></small></td>";
        page += "  </tr>";

        page += "  <tr>";

        page +=
            "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"24\"></td>";
        page +=
            "   <td width=\"82%\" valign=\"bottom\" height=\"24\">";
        page += "    <input  type=\"submit\" value=\" OK \" name=\"button" +
                        IDS_CONFIG_MAIL + "\"></td>";
        page += "  </tr>";
        page += " </table>";
        page += "</form>";
        writeResponse(page);

    }

    /**
     * Checks the advanced form and writes any changed values to the server properties file. Each
     * failed check overwrites message, so only the last failure is shown. Saving happens only when
     * every field is valid and at least one differs from ServerEnv, and the changes apply at the
     * next start.
     */
    private void saveAdvancedConfig() throws IOException {
        String message = null;
        // The admin port is read from the form only when isMyServer, since the page shows that
        // field only then; otherwise the current value is kept. It must lie within 1..65535 and
        // differ from the service port; an admin port equal to ServerEnv.getPort() gives SVR_66.
        int adminPort = 8889;
        if (isMyServer) {
            String value = getPropertyIgnoreCase("adminPort");
            try {
                adminPort = Integer.parseInt(value);
                if (adminPort <= 0 || adminPort > 65535) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                message = JSvrResource.getMessage("SVR_1", (Object) value);
            }
            if (adminPort == ServerEnv.getPort()) {
                message = JSvrResource.getMessage("SVR_66");
            }
        } else {
            adminPort = ServerEnv.getAdminPort();
        }

        // A non-numeric timeout gives SVR_9, and zero or a negative number gives SVR_68. In both
        // cases the save below is blocked.
        int sessionTimeout = 180;
        String value = getPropertyIgnoreCase("sessionTimeout");
        try {
            sessionTimeout = Integer.parseInt(value);
            if (sessionTimeout <= 0) {
                message = JSvrResource.getMessage("SVR_68");
            }
        } catch (Exception ex2) {
            message = JSvrResource.getMessage("SVR_9", (Object) value);
        }

        // The default is 24*60*60 = 86400 seconds. Values below ServerEnv.MIN_RESULT_LIFE are
        // raised to it before the positive check. Example: if that minimum were 60, an entry of 10
        // would be saved as 60.
        int resultLife = 24 * 60 * 60;
        value = getPropertyIgnoreCase("resultLife");
        try {
            resultLife = Integer.parseInt(value);
            resultLife =
                    (resultLife < ServerEnv.MIN_RESULT_LIFE) ?
                    (int) ServerEnv.MIN_RESULT_LIFE : resultLife;
            if (resultLife <= 0) {
                message = JSvrResource.getMessage("SVR_70");
            }
        } catch (Exception ex3) {
            message = JSvrResource.getMessage("SVR_9", (Object) value);
        }
        // An unparsable priority is logged and falls back to 0 without setting message, so it does
        // not block the save.
        value = getPropertyIgnoreCase("enginePriority");
        int enginePriority = 0;
        try {
            enginePriority = Integer.parseInt(value);
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
        }

        // These checkboxes count as on when present at all. On a cluster member that is not admin,
        // the page does not render them, so they read as false.
        boolean security = getPropertyIgnoreCase("security") != null;
        boolean schdShouldRun = getPropertyIgnoreCase("schdShouldRun") != null;
        boolean publishTempToVersionValue = getPropertyIgnoreCase(
                "publishTempToVersion") != null;
        int viewReportTimeout = 170;
        value = getPropertyIgnoreCase("viewReportTimeout");
        try {
            viewReportTimeout = Integer.parseInt(value);
            if (viewReportTimeout <= 0) {
                message = JSvrResource.getMessage("SVR_72");
            }
        } catch (Exception ex2) {
            message = JSvrResource.getMessage("SVR_9", (Object) value);
        }



        // security is the No Security Check box, so the setting has changed when it equals
        // needSecurity(). Example: security is currently required (true) and the box is ticked
        // (true), meaning the admin wants the check turned off.
        if ( (message == null) &&
            (adminPort != ServerEnv.getAdminPort() ||
             sessionTimeout != ServerEnv.getSessionTimeout() ||
              resultLife != ServerEnv.getResultLife() ||
             security == ServerEnv.needSecurity() ||
             enginePriority != ServerEnv.getInternalEnginePriority() ||
             publishTempToVersionValue !=
             ServerEnv.isPublishTempToVersion() ||
             viewReportTimeout != ServerEnv.getViewReportTimeout() ||
             schdShouldRun != ServerEnv.shouldSchedule())) {

            // Loads the whole properties file, overwrites only these keys and saves it back, so
            // other settings are kept. server.security is written as !security to undo the
            // inverted checkbox.
            ExProperties p = new ExProperties();
            try {
                p.load(ServerEnv.getServPropName());
                p.setProperty("httpserver.admin.port", adminPort);
                p.setProperty("server.session.timeout", sessionTimeout);
                p.setProperty("resource.result.life", resultLife);
                p.setProperty("server.security", !security);
                p.setProperty("engine.priority", enginePriority);
                p.setProperty("server.schedule_should_run", schdShouldRun);
                p.setProperty("server.version.from.temp",
                              publishTempToVersionValue);
                p.setProperty("web.timeouts.report_wait", viewReportTimeout);

                p.save(ServerEnv.getServPropName(), null);
                logManageSuccessEvent("admin port:" + adminPort +
                                      " no security check:" + security);
                // With isMyServer, the admin is offered an immediate shutdown; otherwise the
                // message leads back to the advanced page.
                if (isMyServer) {
                    printMessage("The change will take effect the next time " +
                                 JSvrResource.getMessage("SERVERNAME") +
                                 " starts up.  Do you want to shutdown the server?",
                                 new String[] {
                                 " Yes ", "Shutdown", " No ",
                                 HomeProcessor.IDS_REQUEST_HOME});
                } else {
                    printMessage("The change will take effect the next time " +
                                 JSvrResource.getMessage("SERVERNAME") +
                            " starts up.", IDS_REQUEST_CONFIG_ADVANCE);
                }
                return;
            } catch (IOException ex) {
                // A load or save failure is logged and shown through the message below instead of
                // returning.
                message = JSvrResource.getMessage("SVR_6", (Object) ex.getMessage());
                ServiceLogger.logError(ex);
            }
        }
        printMessage( (message == null) ? "Nothing changed." : message,
                     IDS_REQUEST_CONFIG_ADVANCE);
    }

    /**
     * Checks the service form in this order: port, timeout, handler limit, connection limit, then
     * addresses. Once a message is set, the later numeric checks are skipped. Valid values that
     * differ from the current ones are written to the server properties file and apply at the next
     * start.
     */
    private void saveServiceConfig() throws IOException {
        String message = null;
        int port = 8888;

        String portString = getPropertyIgnoreCase("port");
        try {
            port = Integer.parseInt(portString);
            if (port <= 0 || port > 65535) {
                throw new Exception();
            }
        } catch (Exception ex) {
            message = JSvrResource.getMessage("SVR_1", (Object) portString);
        }
        // This check runs whether or not the port parsed. An equal-to-admin-port result replaces
        // any earlier parse message, and a port that failed to parse is compared using its
        // default.
        if (port == ServerEnv.getAdminPort()) {
            message = JSvrResource.getMessage("SVR_66");
        }
        int timeout = 10000;
        if (message == null) {
            String timeoutString = getPropertyIgnoreCase("timeout");
            try {
                timeout = Integer.parseInt(timeoutString);
                if (timeout < 0) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                message = JSvrResource.getMessage("SVR_2", (Object) timeoutString);
            }
        }

        int maxhandler = 50;
        if (message == null) {
            String maxhandlerString = getPropertyIgnoreCase("maxHandler");
            try {
                maxhandler = Integer.parseInt(maxhandlerString);
                if (maxhandler < 0) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                message = JSvrResource.getMessage("SVR_3", (Object) maxhandlerString);
            }
        }

        int maxConnection = 1000;
        if (message == null) {
            String maxConnectionString = getPropertyIgnoreCase("maxConnection");
            try {
                maxConnection = Integer.parseInt(maxConnectionString);
                if (maxConnection < 0) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                message = JSvrResource.getMessage("SVR_71",
                                                  (Object) maxConnectionString);
            }
        }

        // serviceAddress must be posted, since equals is called on it. Any value other than all
        // means serving only on the listed addresses.
        boolean allInterfaces = getPropertyIgnoreCase("serviceAddress").equals("all");
        String value = getPropertyIgnoreCase("addressValue");
        // The address list is separated by spaces, tabs or semicolons, and every token must
        // resolve to one of localAddresses; "*" skips the check. Example: "hostA;hostB", where
        // hostB is not local, gives "Not a valid local address: hostB". Blank input gives SVR_5.
        if (message == null && allInterfaces == false) {
            if (value != null && !value.equals("")) {
                value = value.trim();
                if (!value.equals("*")) {
                    StringTokenizer st = new StringTokenizer(value, " \t;");
                    while (st.hasMoreTokens()) {
                        String addr = st.nextToken();
                        if (!isLocalAddress(addr)) {
                            message = "Not a valid local address: " + addr;
                        }
                    }
                }
            } else {
                message = JSvrResource.getMessage("SVR_5");
            }
        }
        if (message == null) {
            // activeRealm is absent when the page hid the realm row on a non-admin cluster member;
            // the current realm is then kept.
            String activeRealm = getPropertyIgnoreCase("activeRealm");
            if (activeRealm == null) {
                activeRealm = ServerEnv.getActiveRealm();
            }
            // When every value matches ServerEnv, nothing is written and the "Nothing changed."
            // message below is shown.
            if (port == ServerEnv.getPort() &&
                maxhandler == ServerEnv.getMaxHandlers() &&
                maxConnection == ServerEnv.getMaxConnections() &&
                timeout == ServerEnv.getTimeout() &&
                activeRealm.equals(ServerEnv.getActiveRealm()) &&
                allInterfaces == ServerEnv.useAllHosts() &&
                value.equals(ServerEnv.getHostName())) {
                //don't need to save again
            } else {
                ExProperties p = new ExProperties();
                try {
                    p.load(ServerEnv.getServPropName());
                    p.setProperty("httpserver.port", port);
                    p.setProperty("httpserver.max.handlers", maxhandler);
                    p.setProperty("httpserver.max.connections", maxConnection);
                    p.setProperty("httpserver.timeout", timeout);
                    p.setProperty("server.realm.active", activeRealm);
                    p.setProperty("httpserver.host.all", allInterfaces);
                    // host.name is written only for an address list. Switching to all addresses
                    // leaves the value loaded from the file in place.
                    if (allInterfaces == false) {
                        p.setProperty("httpserver.host.name", value);
                    }

                    p.save(ServerEnv.getServPropName(), null);
                    // Updating the cache makes the service page show the new port before the
                    // restart.
                    setPort(port);
                    logManageSuccessEvent("Service config changed");
                    if (isMyServer) {
                        printMessage("The change will take effect the next time " + JSvrResource.getMessage("SERVERNAME") +
                                     " starts up.  Do you want to restart the server?",
                                     new String[] {
                                     " Yes ", "Restart", " No ",
                                     HomeProcessor.IDS_REQUEST_HOME});

                    } else {
                        printMessage("The change will take effect the next time " + JSvrResource.getMessage("SERVERNAME") +
                                " starts up.", IDS_REQUEST_CONFIG_SERVICE);
                    }
                    return;
                } catch (IOException ex) {
                    message = JSvrResource.getMessage("SVR_6", (Object) ex.getMessage());
                    ServiceLogger.logError(ex);
                }
            }
        }

        printMessage( (message == null) ? "Nothing changed." : message,
                     IDS_REQUEST_CONFIG_SERVICE);
    }

    /**
     * Resolves the text to an address and compares it with each entry from the static initializer
     * using InetAddress.equals, which compares IP addresses. An unresolvable name is logged and
     * counts as not local.
     */
    private boolean isLocalAddress(String addr) {
        try {
            InetAddress inetAddr = InetAddress.getByName(addr);
            for (int i = 0; i < localAddresses.length; i++) {
                if (inetAddr.equals(localAddresses[i])) {
                    return true;
                }
            }
        } catch (UnknownHostException uhe) {
            ServiceLogger.logError(uhe, 3);
        }
        return false;
    }

    /**
     * Records a failed manage event only; it writes no page.
     */
    private void logDeprecatedConfig() throws IOException {
        logManageFailEvent("The config log has been deprecated from RCServlet since V8.");
        return;

    }

    /**
     * Collects the mail form into a Properties object and hands it to SchdTools to save and apply.
     * A port that does not parse stays 0 and sets a message, and a negative port is rejected too;
     * a parsed 0 is accepted. Any message replaces the success text, and the printed message
     * points back to the mail page action.
     */
    private void saveMailConfig() throws IOException {
        String message = null;
        String action = IDS_REQUEST_CONFIG_MAIL;

        Properties config = new Properties();
        config.put("smtp.server", getPropertyIgnoreCase("smtp"));
        config.put("mailbox", getPropertyIgnoreCase("mailbox"));
        String portString = getPropertyIgnoreCase("port");
        int port = 0;
        try {
            port = Integer.parseInt(portString);
        } catch (Exception ex) {
            message = "Port value must be a positive integer value";
        }
        if (port < 0) {
            message = "Port value must be a positive integer value";
        }
        // The port is stored as text, and compress.mail as "true" or "false" depending only on
        // whether the box was posted.
        config.put("smtp.server.port", "" + port);
        config.put("default.format", getPropertyIgnoreCase("format"));
        config.put("compress.mail",
                   new Boolean(getPropertyIgnoreCase("compress") != null).
                   toString());
        if (message == null) {
            try {
                // setMailConfig applies the result of saveMailConfig only if saving raised no
                // exception. Otherwise the exception is printed, logged and passed to JDebug, and
                // its text becomes the message.
                SchdTools.setMailConfig(SchdTools.saveMailConfig(config));
            } catch (Exception e) {
                e.printStackTrace();
                ServiceLogger.logError(e);
                message = e.toString();
                JDebug.WARNING(e);
            }
        }
        printMessage(message == null ? "Configuration has been changed!" :
                     message, action);
    }

}
