/*
 * Sets up a report server's runtime environment in one shared static Properties table, servEnv,
 * whose defaults are the JVM system properties. prepare must run first: it copies servlet init
 * parameters, decides remote-integration or standalone mode, resolves data-source settings from
 * given properties, JNDI or init parameters, and fixes the report home folder. build then takes a
 * lock on that folder and installs or refreshes the workspace from the jslc.dat package found on
 * the classpath, backing up an older workspace and rewriting paths and demo catalogs.
 * mergeServerProperties later writes filtered server keys into bin/server.properties, and release
 * calls destory on the folder's lock. Boolean flags in servEnv record each stage so repeated calls
 * return early.
 */
package jet.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import jet.Env;
import jet.JSRuntimeException;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.ObjectInfo;
import jet.cs.CSUtil;
import jet.server.api.http.CustomizedServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ResourceLock;
import jet.server.util.ServerUtil;
import jet.server.util.ZipArchive;

/**
 * This class is used to build various environments for ServerEnv
 */
public final class ServerEnvBuilder {

    /**
     * Prefix tried before bare names in JNDI lookups, and stripped from a key before
     * bindDataSource rebinds it.
     */
    public static final String JNDI_ENV = "java:comp/env/";
    public static final String SYSDS = "jreport.datasource.systables";
    public static final String PRODS = "jreport.datasource.profiling";

    public static final String HOME_ROOT = ".jreport"; // home root
    public static final String CONTEXT = "jreport.context"; // servlet context
    public static final String RPT_HOME = "reporthome";
    /**
     * Paths relative to the report home; File.separator is built in so they can be passed straight
     * to File(parent, child).
     */
    private static final String BIN_DIR = "bin" + File.separator;
    private static final String JSLC_FILE = BIN_DIR + "jslc.dat";
    private static final String BAK_DIR = "bak" + File.separator;
    private static final String REPORT_INI = BIN_DIR + "report.ini";
    private static final String SERVER_PROPERTIES_FILE = BIN_DIR + "server.properties";

    /**
     * Because System properties are the defaults, getProperty falls back to JVM values (user.home,
     * java.io.tmpdir, remote host), but get and containsKey see only entries put here directly.
     */
    public static Properties servEnv = new Properties(System.getProperties());
    /**
     * Filled by filterServerProperties and returned by it, so its entries accumulate over every
     * call rather than being rebuilt each time.
     */
    public static Properties customizeProps = new Properties();
    /**
     * Set by prepare from the configured servenv class; mergeServerProperties reads its server
     * properties when it is not null.
     */
    private static CustomizedServerEnv customizedEnv = null;

    /**
     * Set some environment properties into servEnv, such as servlet
     * context, data sources, servenv class, etc.
     * 
     * It shall be called before build.
     */
    public static synchronized void prepare(Properties props) {
        // Only the first call does any work; the prepared flag is set before anything else, so
        // every early return below still leaves the environment marked prepared.
        if (isPrepared()) {
            return;
        }

        servEnv.put("jreport.prepared", new Boolean(true));

        // Init parameters are copied into servEnv first so the mode checks and report-home lookup
        // below can see them.
        Object objCtx = props.get(CONTEXT);
        if (objCtx != null) {
            ServletContext ctx = (ServletContext) objCtx;

            Enumeration names = ctx.getInitParameterNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                String value = ctx.getInitParameter(name);

                servEnv.setProperty(name, value);
            }
        }

        // In remote-integration or standalone mode no report home is set here, and build and
        // mergeServerProperties return without acting.
        configureRmiIntegrate();
        if (isRMIntegrate()) {
            return;
        }

        configureHsqldbClasspath();

        detectStandalone();
        if (isStandalone()) {
            return;
        }

        // A failed data-source lookup is printed and skipped, so one bad setting does not stop the
        // rest of preparation.
        try {
            resolveDataSourceProp(props, SYSDS);
        } catch (NamingException ne) {
            ne.printStackTrace();
        }

        try {
            resolveDataSourceProp(props, PRODS);
        } catch (NamingException ne) {
            ne.printStackTrace();
        }

        String v = props.getProperty("jreport.url.encoding", "ISO-8859-1");
        servEnv.setProperty("jreport.url.encoding", v);

        // Report home precedence: servEnv (init parameters, then system properties through the
        // defaults), then props, then the customized env, then a folder under the user's home.
        String rptHome = servEnv.getProperty(RPT_HOME);
        if (rptHome != null) {
            setReporthome(rptHome);
            return;
        }

        rptHome = props.getProperty(RPT_HOME);
        if (rptHome != null) {
            setReporthome(rptHome);
            return;
        }

        String servEnvClzName = null;

        // configure servenv class
        servEnvClzName = props.getProperty("jreport.servenv");
        if (isBlank(servEnvClzName)) {
            servEnvClzName = servEnv.getProperty("jreport.servenv");
        }

        if (isBlank(servEnvClzName)) {
            try {
                Context context = new InitialContext();
                Context envCtx = (Context) context.lookup("java:comp/env");
                try {
                    servEnvClzName = (String) envCtx.lookup("jreport.servenv");
                } catch (NameNotFoundException ne) {
                    // ignore
                }
            } catch (NamingException namingException) {
                // ignore
            }
        }

        // The two built-in class names are constructed directly with props; any other name is
        // loaded by reflection through its no-argument constructor and must implement
        // CustomizedServerEnv. A blank name means DefaultServerEnv.
        if (!isBlank(servEnvClzName)) {
            if ("jet.server.MultipleInstanceServerEnv".equals(servEnvClzName)) {
                customizedEnv = new MultipleInstanceServerEnv(props);
            } else if ("jet.server.DefaultServerEnv".equals(servEnvClzName)) {
                customizedEnv = new DefaultServerEnv(props);
            } else {
                try {
                    customizedEnv = (CustomizedServerEnv) Class.forName(servEnvClzName).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            customizedEnv = new DefaultServerEnv(props);
        }

        rptHome = customizedEnv.getReportHome();
        if (rptHome != null) {
            setReporthome(rptHome);
            return;
        }

        // Fallback: with user.home "/home/a" the home becomes "/home/a/.jreport/default", and
        // setReporthome then appends the trailing separator.
        String userHome = System.getProperty("user.home", ".");
        userHome = (userHome.endsWith(File.separator)) ? userHome : userHome + File.separator;
        String homeRoot = userHome + HOME_ROOT + File.separator; // ~/.jreport/
        rptHome = homeRoot + "default";
        setReporthome(rptHome);
    }

    public static synchronized boolean isPrepared() {
        return getFlag("jreport.prepared", false);
    }

    public static synchronized boolean isEnvBuilt() {
        return getFlag("jreport.envbuilt", false);
    }

    public static synchronized boolean isStandalone() {
        return getFlag("jreport.standalone", false);
    }

    public static synchronized boolean isRMIntegrate() {
        return getFlag("jreport.rmintegrate", false);
    }

    /**
     * Uses get, not getProperty, so only Boolean objects put directly into servEnv count; a
     * missing key returns dflt.
     */
    private static boolean getFlag(String key, boolean dflt) {
        Boolean vb = (Boolean) servEnv.get(key);
        return (vb != null) ? vb.booleanValue() : dflt;
    }

    private static boolean isBlank(String v) {
        return (v == null || v.trim().length() == 0);
    }

    /**
     * Build environment.
     * 
     * It shall be called after prepare
     * 
     * @param props
     * @throws Exception
     */
    public static synchronized void build(Properties props) throws Exception {
        // Runs only after prepare and only once; the envbuilt flag is set on every successful path
        // below.
        if (!isPrepared() || isEnvBuilt()) {
            return;
        }

        if (isRMIntegrate() || isStandalone()) {
            // it's remote integrated or standalone mode
            return;
        }

        // checkRptHome also takes the folder lock and throws if it is already held; the result
        // says whether bin/jslc.dat is already there.
        String rptHome = servEnv.getProperty(RPT_HOME);
        boolean exists = checkRptHome(rptHome);
        // With no package on the classpath an existing workspace is accepted as it is, but a
        // missing one cannot be created, so build fails.
        String envPackageUrl = ServerUtil.reflectClasspath(null, "workspace/bin/jslc.dat");
        if (envPackageUrl == null) {
            if (exists) {
                servEnv.put("jreport.envbuilt", new Boolean(true));
                return;
            }

            throw new Exception("Can not locate jrenv package.");
        }

        // Demo catalogs are rewritten only for a new workspace, so catalogs in an upgraded
        // workspace keep their settings.
        boolean freshWorkspace = true;
        if (exists) {
            if (!needsWorkspaceUpdate(rptHome, envPackageUrl)) {
                // The version is the same and not need to update.
                servEnv.put("jreport.envbuilt", new Boolean(true));
                return;
            }
            // The old bin and lib are copied away before the package overwrites them.
            backupWorkspace(rptHome);
            freshWorkspace = false;
        }

        // A "jar:" location is used as an archive path once the prefix is removed. A "file:"
        // location gets "workspace" appended, is zipped into a temporary jar by packWorkspace and
        // then extracted the same way, so both forms end in extractEnvPackage.
        if (envPackageUrl.startsWith("jar:")) {
            envPackageUrl = envPackageUrl.substring("jar:".length());
            extractEnvPackage(envPackageUrl, rptHome);
        } else if (envPackageUrl.startsWith("file:")) {
            envPackageUrl = envPackageUrl.substring("file:".length());
            envPackageUrl += "workspace";
            packWorkspace(envPackageUrl, rptHome);
        }

        // Runs after extraction so the freshly unpacked report.ini has its relative paths made
        // absolute.
        writePaths(rptHome);

        if (freshWorkspace) {
            // process catalog setting
            updateDemoCatalogs(rptHome);
        }

        servEnv.put("jreport.envbuilt", new Boolean(true));
    }

    /**
     * Expands only the entries under "workspace/" into the report home. Any failure is rethrown
     * with a generic message naming the archive, and the archive is closed in every case.
     */
    private static void extractEnvPackage(String envPackageUrl, String home) throws Exception {
        ZipArchive archive = new ZipArchive();

        try {
            archive.open(envPackageUrl, "r");
            archive.expand("workspace/", home, false);
        } catch (Exception ex) {
            String msg = "Can not extract env package: " + envPackageUrl;
            throw new Exception(msg);
        } finally {
            try {
                archive.close();
            } catch (IOException ioex) {
                // Nothing to do
            }
        }
    }

    /**
     * Turns a workspace directory into a temporary jar so it can go through extractEnvPackage. The
     * jar name is a random hex number from a time-seeded Random in java.io.tmpdir, resolved
     * through servEnv's system defaults.
     */
    private static void packWorkspace(String url, String home) throws Exception {
        boolean expand = false;
        String tmpDir = servEnv.getProperty("java.io.tmpdir");
        Random rand = new Random(System.currentTimeMillis());
        File jarFile = new File(tmpDir, Integer.toHexString(rand.nextInt()) + ".jar");
        String jarPath = jarFile.getAbsolutePath();

        ZipArchive archive = new ZipArchive();

        try {
            archive.open(jarPath, "w");
            archive.compress(url, "/", true);
            expand = true;
        } catch (Exception ex) {
            String msg = "Can not extract env package: " + jarPath;
            throw new Exception(msg);
        } finally {
            try {
                archive.close();
            } catch (IOException ioex) {
                // Nothing to do
            }
        }

        if (expand) {
            extractEnvPackage(jarPath, home);
        }

        // The temporary jar is removed only when the JVM exits.
        jarFile.deleteOnExit();
    }

    /**
     * The lock is keyed by the absolute path and stays held after success until release. If
     * tryLock fails, the lock object is destroyed and error 670011 is raised with that path.
     */
    private static boolean checkRptHome(String rptHome) {
        File home = new File(rptHome);
        String absolutePath = home.getAbsolutePath();
        ResourceLock resLock = ResourceLock.newResourceLock(absolutePath);
        if (!resLock.tryLock()) {
        	resLock.destory();
        	throw new JSRuntimeException(670011, new Object[] { absolutePath }, null);
        }
        // The presence of bin/jslc.dat is what marks an existing workspace.
        boolean flag = new File(rptHome, JSLC_FILE).exists();
        return flag;
    }

    /**
     * A workspace without bin/update.log is always treated as needing an update; otherwise the
     * version check decides. The result is printed to standard error.
     */
    private static boolean needsWorkspaceUpdate(String rptHome, String jslcUrl) {
        System.err.print("Check whether need to update workspace... ");

        boolean needs = true;
        String msg = null;

        File file = new File(rptHome, BIN_DIR + "update.log");
        if (file.exists()) {
            needs = isVersionDifferent(file);
        }

        System.err.println(needs);
        if (msg != null) {
            System.err.println(msg);
        }

        return needs;
    }

    /**
     * Returns false only when the log's build equals 900 and its update equals ServerEnv.updates.
     * Missing or unparsable values become -1 and so count as different. For example, build=900 and
     * update=3 with ServerEnv.updates of 3 gives false. A read error keeps true and prints the
     * exception message.
     */
    private static boolean isVersionDifferent(File updateLogFile) {
        System.err.print("Check whether it is a different version...");

        String msg = null;
        boolean different = true;
        Properties p = new Properties();

        try {
            FileInputStream fis = new FileInputStream(updateLogFile);
            p.load(fis);

            int oldbuild = CSUtil.parseInt(p.getProperty("build"), -1);
            int newbuild = 900;
            msg = "Exists version: " + p.toString() + "\n" + "New version: " + ServerEnv.getVersion();

            if (oldbuild == newbuild) {
                int oldupdt = CSUtil.parseInt(p.getProperty("update"), -1);
                int newupdt = ServerEnv.updates; // updates of ServerEnv

                if (oldupdt == newupdt) {
                    different = false;
                }
            }

            fis.close();
        } catch (Exception ex) {
            msg = ex.getMessage();
        }

        System.err.println(different);
        if (msg != null) {
            System.err.println(msg);
        }

        return different;
    }

    /**
     * Each backup goes into a new numbered folder under bak: the largest numeric folder name plus
     * one, padded to three digits. With 001 and 007 present the next is 008; after 099 comes 100,
     * and past 999 the name simply grows.
     */
    private static void backupWorkspace(String rptHome) {
        System.err.print("Begin backup workspace...");

        File bakPath = new File(rptHome, BAK_DIR);
        if (!bakPath.exists() || !bakPath.isDirectory()) {
            bakPath.mkdir();
        }

        int max = 0;
        File[] files = bakPath.listFiles();

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; ++i) {
                File f = files[i];
                if (f.isDirectory()) {
                    String name = f.getName();
                    if (CSUtil.isNumeric(name)) {
                        // Numeric names such as "007" parse to 7, so zero-padded names compare by
                        // value.
                        int v = (new Integer(name)).intValue();
                        if (v > max) {
                            max = v;
                        }
                    }
                }
            }
        }

        max++;

        String ver = null;
        if (max < 10) {
            ver = "00" + max;
        } else if (max < 100) {
            ver = "0" + max;
        } else {
            ver = "" + max;
        }

        bakPath = new File(bakPath.getAbsolutePath(), ver);
        if (!bakPath.exists() || !bakPath.isDirectory()) {
            bakPath.mkdir();
        }

        // copy ./bin
        File toDir = new File(bakPath.getAbsolutePath(), "bin");
        if (!toDir.exists() || !toDir.isDirectory()) {
            toDir.mkdir();
        }

        // A failed copy is printed but does not stop the backup, so lib is still copied when bin
        // fails.
        try {
            String fromDir = rptHome + File.separator + "bin";
            CSUtil.copyAllFiles(fromDir, toDir.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // copy ./lib
        toDir = new File(bakPath.getAbsolutePath(), "lib");
        if (!toDir.exists() || !toDir.isDirectory()) {
            toDir.mkdir();
        }

        try {
            String fromDir = rptHome + File.separator + "lib";
            CSUtil.copyAllFiles(fromDir, toDir.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.err.println(" Ok.");
    }

    /**
     * Rewrites bin/report.ini so every path value is absolute under the report home. When the file
     * is absent, the default folder names are used and then saved.
     */
    private static void writePaths(String rptHome) {
        File file = new File(rptHome, REPORT_INI);

        // Load report.ini
        Properties p = new Properties();

        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                p.load(in);
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 3);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        in = null;
                    } catch (IOException ex1) {
                        // ignore
                    }
                }
            }
        } else {
            p.setProperty("dmPath", "dm");
            p.setProperty("helpPath", "help");
            p.setProperty("templatePath", "template");
            p.setProperty("tempPath", "temp");
            p.setProperty("stylePath", ServerEnv.getStyleFolder());
        }

        // Values that do not already start with the home get it prefixed; since setReporthome
        // always adds a trailing separator, "/r/" and "dm" give "/r/dm".
        for (Enumeration names = p.keys(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            name = name.trim();

            String path = p.getProperty(name);
            if (!path.startsWith(rptHome)) {
                path = rptHome.endsWith(File.separator) ? (rptHome + path) : (rptHome + File.separator + path);
                p.setProperty(name, path);
            }
        }

        // Save paths
        OutputStream os = null;

        // Read and write errors go to ServiceLogger at level 3 instead of being thrown, so build
        // continues.
        try {
            os = new FileOutputStream(file);
            p.store(os, "paths");
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
        } finally {
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
    }

    /**
     * Maps each folder under jreports to a data-source id through jreports/dsCatalog.properties.
     * If that file is missing or empty, a default mapping is written first.
     */
    private static void updateDemoCatalogs(String rptHome) {
        String path = rptHome.endsWith(File.separator) ? (rptHome + "jreports") : (rptHome + File.separator + "jreports");
        File file;
        Properties p = new Properties();

        file = new File(path + File.separator + "dsCatalog.properties"); // $NON-NLS-1$
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                p.load(in);
            } catch (IOException ioex) {
                // ignore
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioex) {
                        // ignore;
                    }
                }
            }
        }

        if (p.size() == 0) {
            p.setProperty("DemoReports", "DemoDB"); // $NON-NLS-1$ //$NON-NLS-2$
            p.setProperty("hsqlDemo", "demo"); // $NON-NLS-1$ //$NON-NLS-2$
            p.setProperty("oojdbcDemo", "demo"); // $NON-NLS-1$ //$NON-NLS-2$
            p.setProperty("SampleReports", "SampleDB"); // $NON-NLS-1$
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                p.store(os, "catalog datasource mapping"); // $NON-NLS-1$
            } catch (IOException ioex) {
                // ignore
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ioex) {
                        // ignore
                    }
                }
            }
        }

        // Every subfolder gets updateDemoCatalog with its mapped id, or "demo" when it has none. A
        // failure in one folder is printed and the loop moves on.
        File[] files = new File(path).listFiles();
        String name, dsid;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                name = files[i].getName();
                dsid = p.getProperty(name);
                if (dsid == null || dsid.length() == 0) {
                    dsid = "demo"; // $NON-NLS-1$
                }

                try {
                    updateDemoCatalog(rptHome, name, dsid);
                } catch (Exception ex) {
                    System.err.println("Can't update demo report catalog \"" + name + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                    ex.printStackTrace(System.err);
                }
            }
        }
    }

    /**
     * Points a demo catalog at files under the new report home. Tutorial.cat is preferred, then
     * <folder>.cat, and with neither present nothing changes.
     */
    private static void updateDemoCatalog(String rptHome, String folder, String dsid) {
        String catalog = "Tutorial"; // $NON-NLS-1$
        Designer designer = null;
        CatalogAPI api = null;
        rptHome = rptHome.endsWith(File.separator) ? rptHome : rptHome + File.separator;
        String temp = rptHome + "temp"; // $NON-NLS-1$
        String path = rptHome + "jreports" + File.separator + folder; // $NON-NLS-1$

        File catFile = new File(path + File.separator + catalog + ".cat"); // $NON-NLS-1$

        if (!catFile.exists()) {
            catalog = folder;
            catFile = new File(path + File.separator + catalog + ".cat"); // $NON-NLS-1$
            if (!catFile.exists()) {
                return;
            }
        }

        // For example, home "/r/" and dsid "demo" give "jdbc:hsqldb:/r/db/demo".
        String jdbcURL = "jdbc:hsqldb:" + rptHome + "db" + File.separator + dsid; // $NON-NLS-1$
        final String URL = "jdbc:hsqldb:"; // $NON-NLS-1$

        try {
            designer = new Designer(path, catalog);
            designer.setCallerID("CALLER_ID_PLACEHOLDER"); // $NON-NLS-1$
            api = designer.getCatalogAPI();
            designer.setLog(new FileOutputStream(temp + File.separator + "log1.log"), "ISO-8859-1"); // $NON-NLS-1$ //$NON-NLS-2$
            api.setLog(new FileOutputStream(temp + File.separator + "log2.log"), "ISO-8859-1"); // $NON-NLS-1$ //$NON-NLS-2$

            String cataPathXML = rptHome + "db" + File.separator + "xml" + File.separator; // $NON-NLS-1$

            String dadh = null;
            int type = 26;
            String[] cpxh;
            StringBuffer errors = new StringBuffer();

            // Each named XML source has the first of its sub-handles pointed at the schema and
            // data files under db/xml. A missing handle is recorded in errors, and the remaining
            // steps still run.
            dadh = api.getHandle("Data Source 2", "XML:Mirevo", type);
            if (dadh != null) {
                cpxh = api.getHandles(dadh, 27);
                if (cpxh != null && cpxh.length > 0) {
                    api.set(cpxh[0], "MetadataURI", cataPathXML + "MirevoXML.xsd"); // $NON-NLS-1$
                    api.set(cpxh[0], "InstanceURI", cataPathXML + "MirevoXML.xml"); // $NON-NLS-1$
                } else {
                    errors.append("Can't find XML handles for '").append(dadh).append("'. cat error: ") //$NON-NLS-1$
                    .append(api.getError()).append("\n"); //$NON-NLS-1$
                }
            } else {
                errors.append("Without XML handle to cat '").append(api).append("'. cat error: ") //$NON-NLS-1$
                .append(api.getError()).append("\n"); //$NON-NLS-1$
            }
            dadh = api.getHandle("Data Source 3", "XML:Shipping", type);
            if (dadh != null) {
                cpxh = api.getHandles(dadh, 27);
                if (cpxh != null && cpxh.length > 0) {
                    api.set(cpxh[0], "MetadataURI", cataPathXML + "Shipping.xsd"); // $NON-NLS-1$
                    api.set(cpxh[0], "InstanceURI", cataPathXML + "Shipping.xml"); // $NON-NLS-1$
                } else {
                    errors.append("Can't find XML handles for '").append(dadh).append("'. cat error: ") //$NON-NLS-1$
                    .append(api.getError()).append("\n"); //$NON-NLS-1$
                }
            } else {
                errors.append("Without XML handle to cat '").append(api).append("'. cat error: ") //$NON-NLS-1$
                .append(api.getError()).append("\n"); //$NON-NLS-1$
            }

            String handle = null;
            String url;
            String driver;
            ObjectInfo objInfo;

            // handle is reset after each miss, so it is non-null after the loop only when a
            // connection with an hsqldb URL and the org.hsqldb.jdbcDriver driver was found; only
            // that first match is changed.
            String[] dashs = api.getHandles();
            if (dashs != null) {
                for (int i = 0; i < dashs.length; i++) {
                    handle = dashs[i];
                    objInfo = api.getObjectInfo(handle);
                    url = objInfo.getValue("URL"); // $NON-NLS-1$
                    driver = objInfo.getValue("Driver"); // $NON-NLS-1$
                    if (url != null && driver != null && url.startsWith(URL) && driver.equals("org.hsqldb.jdbcDriver")) { //$NON-NLS-1$
                        break;
                    }
                    handle = null;
                }
            }

            if (handle != null) {
                api.set(handle, "URL", jdbcURL); // $NON-NLS-1$
                api.set(handle, "Name", jdbcURL); // $NON-NLS-1$
            } else {
                errors.append("Can not find the handle that name start with '").append(URL).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // The collected problems are thrown only to reach the catch and be printed; the
            // finally block still saves the catalog, so changes that succeeded are kept.
            if (errors.length() > 0) {
                throw new Exception(errors.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (api != null) {
                try {
                    api.save();
                    api.closeLog();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (designer != null) {
                try {
                    designer.closeLog();
                    designer.closeReportSet();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    /**
     * Records the HSQLDB location in hsqldb.classpath only when the class was found inside a jar,
     * with the "jar:" prefix removed. The servlet class is tried before the driver class.
     */
    private static void configureHsqldbClasspath() {
        ClassLoader loader = null;
        // check class path
        String servletClass = "hsqlServlet.class";
        String driverClass = "org/hsqldb/jdbcDriver.class";

        String cp = null;

        cp = ServerUtil.reflectClasspath(loader, servletClass);
        if (cp == null) {
            cp = ServerUtil.reflectClasspath(loader, driverClass);
        }
        if (cp != null && cp.startsWith("jar:")) {
            cp = cp.substring("jar:".length());
            servEnv.setProperty("hsqldb.classpath", cp);
        }
    }

    /**
     * Order: a non-blank value in props wins outright. Otherwise the name is looked up under
     * java:comp/env/, then bare, then as a servlet init parameter. Without a JNDI context nothing
     * is set.
     */
    private static void resolveDataSourceProp(Properties props, String name) throws NamingException {
        String v = null;
        String url = null;
        InitialContext ctx;
        ServletContext srvCtx = null;
        Object obj = null;

        v = props.getProperty(name);
        // if find ds from servlet init properties, only use it.
        if (!isBlank(v)) {
            servEnv.setProperty(name, v);
            return;
        }

        try {
            ctx = new InitialContext();
            obj = ctx.lookup("java:comp/env");
        } catch (NoInitialContextException ncex) {
            // Nothing to do
            return;
        } catch (NamingException nex) {
            // Nothing to do
            return;
        }

        obj = props.get(CONTEXT);
        if (obj == null) {
            obj = servEnv.get(CONTEXT);
        }
        if (obj != null) {
            srvCtx = (ServletContext) obj;
        }

        try {
            v = (String) ctx.lookup(JNDI_ENV + name);
        } catch (NameNotFoundException ne) {
            // ignore
            try {
                v = (String) ctx.lookup(name);
            } catch (NameNotFoundException ne1) {
                // ignore
            }
        }

        if (isBlank(v) && srvCtx != null) {
            v = srvCtx.getInitParameter(name);
            if (!isBlank(v) && v.startsWith("jndi://")) {
                try {
                    url = v.substring("jndi://".length());
                    url = bindDataSource(ctx, url);
                    v = "jndi://" + url;
                } catch (NamingException ne) {
                    v = null;
                    ne.printStackTrace();
                }
            }
        }

        if (!isBlank(v)) {
            servEnv.setProperty(name, v);
        }

        try {
            ctx.close();
        } catch (NamingException nex) {
            // Nothing to do
        }
    }

    /**
     * Looks the name up as given, then with java:comp/env/ unless it already starts with "java:".
     * On success the DataSource is rebound on the same context under the key without that prefix,
     * and that key is returned.
     */
    private static String bindDataSource(Context context, String name) throws NamingException {
        Object obj = null;
        String jndiKey = name;
        String errMsg = null;

        try {
            obj = context.lookup(jndiKey);
        } catch (NameNotFoundException ne) {
            errMsg = ne.getMessage();
            if (!name.startsWith("java:")) {
                jndiKey = JNDI_ENV + name;
                try {
                    obj = context.lookup(jndiKey);
                } catch (NameNotFoundException ne1) {
                    errMsg = ne1.getMessage();
                }
            }
        } finally {
            if (obj != null) {
                DataSource ds = (DataSource) obj;

                if (jndiKey.startsWith(JNDI_ENV))
                    jndiKey = jndiKey.substring(JNDI_ENV.length());

                context.rebind(jndiKey, ds);
            } else {
                throw new NameNotFoundException(errMsg);
            }
        }

        return jndiKey;
    }

    /**
     * Merge server properties from custom property file, custom server
     * properties ... etc
     * 
     * @param updateProps
     *            Properties Object for receiving server properties.
     * @throws Exception
     */
    public static synchronized void mergeServerProperties(Properties updateProps) throws Exception {
        // Acts only in normal mode after both prepare and build have finished.
        if (isRMIntegrate() || isStandalone()) {
            // ignore in remote integrate mode or standalone mode
            return;
        }

        if (!isPrepared() || !isEnvBuilt()) {
            return;
        }

        // Both filter calls return the same shared customizeProps. The result is the union of the
        // server keys, with the customized env's values written last, so they win on duplicate
        // keys.
        Properties sps = filterServerProperties(updateProps);

        if (customizedEnv != null) {
            Properties props1 = customizedEnv.getServerProperties();
            if (props1 != null) {
                props1 = filterServerProperties(props1);
                for (Enumeration names = props1.keys(); names.hasMoreElements();) {
                    Object nameObj = names.nextElement();

                    sps.put(nameObj, props1.get(nameObj));
                }
            }
        }

        MyProperties props = new MyProperties();
        String reporthome = servEnv.getProperty(RPT_HOME);

        // Existing entries in bin/server.properties are kept unless overwritten by the merged
        // keys. I/O errors here are thrown to the caller.
        File file = new File(reporthome, SERVER_PROPERTIES_FILE);
        if (file.exists()) {
            FileInputStream fis;

            fis = new FileInputStream(file);
            props.load(fis);
            fis.close();
        }

        for (Enumeration names = sps.keys(); names.hasMoreElements();) {
            Object nameObj = names.nextElement();

            props.put(nameObj, sps.get(nameObj));
        }

        FileOutputStream fos = new FileOutputStream(file);

        props.store(fos, null);
        fos.close();
    }

    /**
     * Standalone mode is on when prepare's call chain passes through jet.server.JREntServer.main,
     * found by searching a printed stack trace. An entry already present in servEnv is left as it
     * is.
     */
    private static void detectStandalone() {
        if (servEnv.containsKey("jreport.standalone")) {
            return;
        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bao);
        Throwable t = new Exception();
        t.printStackTrace(ps);

        String stack = bao.toString();

        // if calling "jet.server.JREntServer.main", it is standalone mode
        boolean standalone = (stack.indexOf("jet.server.JREntServer.main") != -1);

        servEnv.put("jreport.standalone", new Boolean(standalone));
    }

    /**
     * Remote integration is on when a non-blank remote host is found in servEnv or, failing that,
     * in System properties. In that mode host and port are copied into System properties.
     */
    private static void configureRmiIntegrate() {
        if (servEnv.containsKey("jreport.rmintegrate")) {
            return;
        }

        // jvm properties
        String rtcHost = "jrs.remote.host";
        String rtcRmiPort = "jrs.remote.rmiport";

        // servEnv properties
        String authFileKey = "jrs.rmi.auth_file";
        String authStringKey = "jrs.rmi.auth_string";
        String authString = null;

        // configure rmintegrate flag
        String rtcHostValue = servEnv.getProperty(rtcHost);
        String rtcRmiPortValue = servEnv.getProperty(rtcRmiPort);
        if (rtcHostValue == null || rtcHostValue.length() == 0) {
            rtcHostValue = System.getProperty(rtcHost);
        }
        if (rtcRmiPortValue == null || rtcRmiPortValue.length() == 0) {
            rtcRmiPortValue = System.getProperty(rtcRmiPort);
        }

        boolean rmintegrate = (rtcHostValue != null && rtcHostValue.trim().length() > 0);
        servEnv.put("jreport.rmintegrate", new Boolean(rmintegrate));

        if (!rmintegrate) {
            return;
        }

        // configure other properties
        if (rtcHostValue != null && rtcHostValue.length() != 0) {
            System.getProperties().put(rtcHost, rtcHostValue);
        }
        if (rtcRmiPortValue != null && rtcRmiPortValue.length() != 0) {
            System.getProperties().put(rtcRmiPort, rtcRmiPortValue);
        }
        // re-set auth file to System properties
        if (System.getProperty(authFileKey) == null && servEnv.getProperty(authFileKey) != null) {
            System.getProperties().put(authFileKey, servEnv.getProperty(authFileKey));
        }

        authString = servEnv.getProperty(authStringKey);
        if (System.getProperty(authStringKey) == null && authString != null) {
            System.getProperties().put(authStringKey, authString);
        }
    }

    /**
     * Normalizes to a trailing separator ("/x/rh" becomes "/x/rh/"), stores it under reporthome
     * and passes it to Env. Later path building relies on that trailing separator.
     */
    public static void setReporthome(String home) {
        String userHome = (home.endsWith(File.separator)) ? home : home + File.separator;

        servEnv.setProperty(RPT_HOME, userHome);

        Env.checkRptHome(userHome);
        Env.homePath = userHome;
    }

    /**
     * Keeps only keys that ServerEnv.isServerPropertyKey accepts, writing them into the shared
     * customizeProps rather than a new table.
     */
    private static Properties filterServerProperties(Properties props) {
        Properties out = customizeProps;

        for (Enumeration names = props.keys(); names.hasMoreElements();) {
            Object nameObj = names.nextElement();

            if (ServerEnv.isServerPropertyKey(nameObj)) {
                out.put(nameObj, props.get(nameObj));
            }
        }

        return out;
    }

    /**
     * Creates a ResourceLock for the same absolute report-home path used by checkRptHome and
     * destroys it. A report home must already be set, since new File(null) throws
     * NullPointerException.
     */
    public static void release() {
        String rptHome = servEnv.getProperty(RPT_HOME);
        File home = new File(rptHome);
        String absolutePath = home.getAbsolutePath();
		ResourceLock resLock = ResourceLock.newResourceLock(absolutePath);
		resLock.destory();
    }

}
