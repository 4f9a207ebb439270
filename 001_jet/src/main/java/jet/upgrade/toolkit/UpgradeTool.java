/*
 * Command-line driver that upgrades report and catalog files: it loads each one, passes it through
 * UpgradeUtil.upgradeRpt with a catalog found in the source directory, and saves the result under
 * a target name. main fills the option fields from the arguments. resolvePaths then settles the
 * source and target names, paths and extensions in a fixed order. processTargets either handles a
 * single named file or handles every file in a directory that matches a wildcard, optionally
 * recursing into subdirectories. Bad arguments print a message and end the process, while a
 * failure on one file is printed and that file is skipped.
 */
package jet.upgrade.toolkit;

import com.mirevo.util.JRLog;

import java.io.File;

import jet.JException;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptObject;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

/**
 * <code>UpgradeTool</code> Command line utility used to upgrade
 * catalog/report files from lower version to current.
 */
public class UpgradeTool {

    public static final String OPTION_PREFIX = "-";

    public static final String ARG_FILE_PREFIX = "@";

    public static final String CLS_FILE_SUFFIX = ".cls";

    public static final String RPT_FILE_SUFFIX = ".rpt";

    /**
     * Ends in ".xml", not ".cls", so the ".cls" test in splitPath never claims it, and
     * "sales.cls.xml" splits into "sales" with this suffix.
     */
    public static final String XML_FILE_SUFFIX = ".cls.xml";

    public static final String CLX_FILE_SUFFIX = ".clx";

    /**
     * Catalogs are found by this suffix alone, and only in the directory being upgraded; see
     * getCatalogFile(File).
     */
    public static final String CAT_FILE_SUFFIX = ".cat";

    public static final String OPTION_SOURCE_PATH = "sourcepath";

    /**
     * Given as "-d <dir>"; resolveTargetPath turns a relative value into a subdirectory of the
     * source path.
     */
    public static final String OPTION_TARGET_PATH = "d";

    public static final String OPTION_HELP = "help";

    public static final String OPTION_CATALOG_FILE = "catalog";

    /**
     * Like help, this option takes no value, so main handles it itself instead of passing the next
     * argument to setOption.
     */
    public static final String OPTION_DEEP_UPGRADE = "deepupgrade";

    public static final String OPTION_LOG_FILE = "debugInfo";



    private String sourcePath = null;

    private String targetPath = null;

    private String catalogFile = null;

    /**
     * Base name without directory or suffix, as split by splitPath; a value containing '*' sends
     * processTargets into directory mode.
     */
    private String sourceFile = null;

    /**
     * One of the four supported suffixes, set by resolveSourceFile from the first positional
     * argument.
     */
    private String sourceFileExt = null;

    /**
     * Null after resolveTargetFile when no target was given or it contained '*'; processTargets
     * then reuses the source name.
     */
    private String targetFile = null;

    /**
     * Falls back to sourceFileExt in resolveTargetFileExt, so a different value here gives output
     * names a new suffix, for example .cls to .rpt.
     */
    private String targetFileExt = null;

    /**
     * Set by -deepupgrade; in directory mode it makes upgradeDirectory recurse into every
     * subdirectory of the source path.
     */
    private boolean deepUpgrade = false;

    private String logFile = null;// default is no log info


    private String usage = "Usage: UpgradeTool [ options ] [ sourcefiles ] [ targetfiles] [ @argfiles ]\n"
            + "where possible options include:\n"

            + "   -" + OPTION_SOURCE_PATH
            + " <path>              Specify where to find input source files\n"

            + "   -" + OPTION_TARGET_PATH
            + " <directory>                  Specify where to place generated class files\n"

            + "   -" + OPTION_DEEP_UPGRADE
            + "                    Specify if upgrade the subDirectories of sourcepath, default is false\n"
            + "   -" + OPTION_LOG_FILE
            + " < file name>          Specify debug log file, must be absolute path file\n"

            + "   -" + OPTION_HELP
            + "                           Print a help of standard options";

    static {
        // Runs when the class is initialised, before main, so the report environment sees a
        // reporthome setting even when none was passed; an existing value is kept.
        if (System.getProperty("reporthome") == null) {
            System.setProperty("reporthome", "c:\\jreport");
        }
    }

    /**
     * Entry point: parses the command line arguments and runs the upgrade.
     */
    public static void main(String[] argout) throws JException {
        UpgradeTool utool = new UpgradeTool();
        if (argout.length > 0) {
            // Single pass over the arguments. Options take the following argument as their value,
            // except help and deepupgrade; '@' arguments go to readArgFile, and the rest are
            // positional. For example "-sourcepath /rpt -d out *.cls *.rpt" sets sourcePath and
            // targetPath, then the source and target patterns.
            for (int i = 0, m = argout.length; i < m; i++) {
                if (argout[i].startsWith(OPTION_PREFIX)) {
                    String option = argout[i]
                            .substring(OPTION_PREFIX.length());
                    if (option.equals(OPTION_HELP)) {
                        utool.printUsageAndExit();
                    } else if (option.equals(OPTION_DEEP_UPGRADE)) {
                        utool.setDeepUpgrade(true);
                    } else {
                        // A value-taking option in last place has nothing to consume, so the run
                        // stops with an error; otherwise i skips past the value, even if that
                        // value begins with '-'.
                        if (i + 1 < m) {
                            utool.setOption(option, argout[i + 1]);
                            i++;
                        } else
                            utool
                                    .error("\tFETAL ERROR: NO VALUE FOR OPTION ["
                                            + argout[i] + "]");
                    }
                } else if (argout[i].startsWith(ARG_FILE_PREFIX)) {
                    utool.readArgFile(argout[i]
                            .substring(ARG_FILE_PREFIX.length()));
                } else {
                    utool.addInputArgument(argout[i]);
                }

            }
        } else {
            utool.printUsageAndExit();
        }
        // Paths must be resolved first, because processTargets builds every file name from the
        // resolved fields.
        utool.resolvePaths();
        utool.processTargets();
        System.exit(0);
    }


    /**
     * Upgrades the matching files of one directory into targetdir; when upgradeDir is set, it
     * repeats this for each subdirectory, writing into a subdirectory of targetdir with the same
     * name.
     */
    private void upgradeDirectory(File sourdir, File targetdir, String sourceFileExt, String targetFileExt, boolean upgradeDir)
        throws JException {
        // sourdir must be an existing absolute directory; subdirectories returned by
        // listSubDirectories keep this true because they are listed from an absolute path.
        if(!sourdir.isDirectory() || !sourdir.isAbsolute() || !sourdir.exists()){//check sourdir
            throw new JException(" source directory does not exist: " + sourdir.getAbsolutePath());
        }
        if(sourceFileExt == null || !(sourceFileExt.equals(CLS_FILE_SUFFIX) || sourceFileExt.equals(XML_FILE_SUFFIX) || sourceFileExt.equals(RPT_FILE_SUFFIX) || sourceFileExt.equals(CLX_FILE_SUFFIX))){ //check sourceFileExt
            throw new JException(" source file extension can't be null and must be [" + CLS_FILE_SUFFIX + "] or [" + XML_FILE_SUFFIX + "] or ["+ RPT_FILE_SUFFIX +"]or [" + CLX_FILE_SUFFIX + "]");
        }
        // These checks run only when targetdir already exists as a directory; a missing target
        // skips them, and upgradeFiles creates it later. For example /rpt to /rpt keeping .cls is
        // refused, while /rpt to /rpt turning .cls into .rpt is allowed.
        if (targetdir.isDirectory()) { //check targetdir
            if(!targetdir.isAbsolute()){
                // A relative target is taken as a subdirectory of sourdir, the same way
                // resolveTargetPath treats -d.
                targetdir = new File(sourdir,targetdir.getName());
            }
            if (sourdir.equals(targetdir) && (targetFileExt == null || targetFileExt.equals(sourceFileExt))) {
                throw new JException(" can't support overwrite mode now. ");
            } else if (targetFileExt == null) {
                targetFileExt = sourceFileExt;

            } else if (targetFileExt.equals(CLS_FILE_SUFFIX) || targetFileExt.equals(XML_FILE_SUFFIX) || targetFileExt.equals(RPT_FILE_SUFFIX) || targetFileExt.equals(CLX_FILE_SUFFIX)) {
                // valid target extension, nothing to do
            } else {
                throw new JException(" target file extension can't be null and must be [" + CLS_FILE_SUFFIX + "] or [" + XML_FILE_SUFFIX + "] or ["+ RPT_FILE_SUFFIX + "]or [" + CLX_FILE_SUFFIX + "]");
            }
        }
        // With no catalog, getCatalogFile throws, which skips every file in this directory but
        // still lets the subdirectory pass below run.
        try {
            String catalogFile = getCatalogFile(sourdir);
            // The pattern is the source name plus suffix with '*' in front; for example "*" and
            // ".cls" give "**.cls", which UpgradeFileFilter collapses to match any name ending in
            // .cls.
            String [] names = listMatchingFiles(sourdir,getSourceFile()+sourceFileExt);
            // getCatalogFile returns a bare name, so the directory path is prefixed here.
            upgradeFiles(sourdir.getAbsolutePath(),names,targetdir.getAbsolutePath(), targetFileExt,sourdir.getAbsolutePath()+"/"+catalogFile);
        } catch (JException e) {
            JRLog.trace(6, e.getMessage() + "\n"
                            + "    no catalog, skip all schema files in the directory" + "...");
        }
        if(upgradeDir) {//process sub-dir
            File[] subs = listSubDirectories(sourdir.getAbsolutePath());
            for (int i = 0, m = subs.length; i < m; i++) {
                // When the target lies inside the source tree it is not walked itself, so output
                // from this run is not upgraded a second time.
                if (!subs[i].equals(targetdir)) {// skip the target directory itself
                    // The tree shape is mirrored: files from <source>/a are written to <target>/a.
                    File subTargetDir = new File(targetdir, subs[i].getName());
                    upgradeDirectory(subs[i], subTargetDir, sourceFileExt,targetFileExt,upgradeDir);
                }
            }
        }
    }

    /**
     * Upgrades one file against its own catalog; read and upgrade failures are printed and the
     * method returns normally, while saveToFile reports its own errors.
     */
    private void upgradeSingleFile(String sourceFile, String targetFile, String catalogFile){
        JetUUniverse universe = null;
        System.out.println(">>> upgrade file from: " + sourceFile + " to " + targetFile);
        try {
            universe = initCatalog(catalogFile);
            saveToFile(UpgradeUtil.upgradeRpt((JetRptObject) load(sourceFile, true), universe),targetFile);
            // initCatalog returns null when the catalog could not be read, so the clean-up is
            // guarded.
            if (universe != null) {
                universe.clearMem();
                universe.close();
            }
        } catch (ReadFailureException e) {
            e.printStackTrace();
        } catch (JUpgradeNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the directory's catalog once, reuses it for every file, and releases it after the
     * loop.
     */
    private void upgradeFiles(String sourceDir, String[] sourceFiles, String targetDir, String targetExt, String catalogFile){
        System.out.println("+++ upgrade files in directory: " + sourceDir);
        JetUUniverse universe = null;
        try {
            // initCatalog handles its own catalog read errors, so this catch sees only other
            // exceptions; when one occurs, no file in the directory is upgraded.
            universe = initCatalog(catalogFile);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if(targetExt == null)
            return;
        File targetFilePath = new File(targetDir);
        // mkdirs creates the whole chain, so nested targets in a deep upgrade need not exist
        // beforehand.
        if(!targetFilePath.exists()){
            targetFilePath.mkdirs();
        }
        for (int i = 0; i < sourceFiles.length; i++) {
            int fileExtPos = -1;
            fileExtPos = sourceFiles[i].lastIndexOf(XML_FILE_SUFFIX);
            // The chained assignments keep the position of the first suffix found, trying
            // .cls.xml, .cls, .rpt and .clx in that order, and names with none of them are
            // skipped. For example "sales.cls.xml" with targetExt ".rpt" cuts at 5 and gives
            // "sales.rpt".
            if(fileExtPos != -1 || (fileExtPos = sourceFiles[i].lastIndexOf(CLS_FILE_SUFFIX)) != -1 || (fileExtPos = sourceFiles[i].lastIndexOf(RPT_FILE_SUFFIX)) != -1 || (fileExtPos = sourceFiles[i].lastIndexOf(CLX_FILE_SUFFIX)) != -1){
                String targetFileName = sourceFiles[i].substring(0, fileExtPos) + targetExt;
                System.out.println("    --- upgrade file from: " + sourceFiles[i] + " to " + targetFileName);
                JetUUniverse targetUniverse = null;
                try {
                    // Each file is loaded without the report cache and cast to a report object
                    // before the upgrade; a failure is printed and the loop moves on to the next
                    // file.
                    saveToFile(UpgradeUtil.upgradeRpt((JetRptObject) load(sourceDir+"/"+sourceFiles[i], true), universe),targetDir+"/"+targetFileName);
                } catch (ReadFailureException e) {
                    e.printStackTrace();
                } catch (JUpgradeNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (universe != null) {
            universe.clearMem();
            universe.close();
        }
    }

    /**
     * Single-file mode needs a source name without '*'; otherwise the whole source directory is
     * processed, with the source name used as a wildcard pattern.
     */
    private void processTargets() throws JException {
        if (getSourceFile() != null && getSourceFile().indexOf('*') == -1) {
            if(targetFile == null || targetFile.equals("*") || targetFile.trim().equals("")){
                // With no usable target name the output keeps the source's base name; for example
                // "sales.cls *.rpt" writes <target>/sales.rpt.
                targetFile = sourceFile;
            }
            // The catalog is the first .cat file listed in the source path; if there is none,
            // getCatalogFile throws and the JException propagates out of main.
            upgradeSingleFile(getSourcePath()+"/"+getSourceFile()+getSourceFileExt(),getTargetPath()+"/"+targetFile+getTargetFileExt(),sourcePath+"/"+getCatalogFile(new File(getSourcePath())));
        } else {
            upgradeDirectory(new File(sourcePath), new File(targetPath), sourceFileExt, targetFileExt, deepUpgrade);
        }
    }

    /**
     * Each entry is an absolute File because the listing starts from an absolute path, which
     * satisfies the checks in upgradeDirectory.
     */
    private File[] listSubDirectories(String pathName) {
        return new File(pathName).listFiles(new UpgradeDirFilter(null));
    }

    /**
     * Resolves source and target files and paths from the parsed arguments.
     */
    private void resolvePaths() {
        ReportEnv.checkEnv(new Object(), null, 0);
        // The source file is split before the source path gets its default, so a relative
        // directory in the source argument needs an explicit -sourcepath. The target steps come
        // last because they depend on the final sourcePath and sourceFileExt.
        resolveSourceFile();
        resolveSourcePath();
        resolveTargetFile();
        resolveTargetPath();
        resolveTargetFileExt();
    }

    private void resolveTargetFileExt() {
        // no target extension given: the target keeps the source's
        if (targetFileExt == null)
            targetFileExt = sourceFileExt;
    }

    private void resolveTargetPath() {
        // No -d means output goes beside the sources; a non-absolute path without ':' is taken as
        // relative to sourcePath.
        if (targetPath == null) { //to be the same as sourcePath
            targetPath = sourcePath;
        } else if (targetPath.indexOf(":") == -1 && !new File(targetPath).isAbsolute()) {
            targetPath = sourcePath + "/" + targetPath;
        }
    }

    private void resolveTargetFile() {
        if (targetFile == null)
            return;
        String[] targetAdds = splitPath(targetFile);
        // The target argument may carry only a name and suffix; any directory part ends the run,
        // since the output directory comes from -d.
        if (targetAdds[0] != null) {
            error(" ERROR TARGET FILE ");
        } else {
            targetFile = targetAdds[1];
            targetFileExt = targetAdds[2];
        }
        // A wildcard target such as "*.rpt" supplies only the suffix; the name is dropped so the
        // source names are reused.
        if (targetFile != null && targetFile.indexOf('*') != -1) {
            targetFile = null;
        }
    }

    private void resolveSourcePath() {
        if (sourcePath == null) {
            // Default to the working directory by dropping the trailing "/." that getAbsolutePath
            // returns; this relies on the platform separator.
            sourcePath = new File(".").getAbsolutePath();
            sourcePath = sourcePath.substring(0, sourcePath.lastIndexOf(File.separator));
        } else if (sourcePath.indexOf(":") == -1 && !new File(sourcePath).isAbsolute()) {
            error(" PATH ERROR : ");
        }
    }

    /**
     * analyze Parameter
     */
    private void resolveSourceFile() {
        // Needs a first positional argument with a known suffix, or splitPath ends the run. For
        // example "reports/sales.rpt" with -sourcepath /data gives sourcePath /data/reports,
        // sourceFile "sales" and suffix ".rpt".
        String[] sourceAdds = splitPath(sourceFile);
        if (sourceAdds[0] != null) {
            // An absolute directory part, or one containing ':', replaces sourcePath; otherwise the
            // directory is appended to the -sourcepath value.
            if (sourceAdds[0].indexOf('\u003a') > -1 || new File(sourceAdds[0]).isAbsolute())
                sourcePath = sourceAdds[0];
            else {
                if (sourcePath == null) {
                    error(" ERROR SOURCE PATH ");
                }
                sourcePath = sourcePath + "/" + sourceAdds[0];
            }
        }
        sourceFile = sourceAdds[1];
        sourceFileExt = sourceAdds[2];
    }



    /**
     * flag picks the loader, LoaderNoCache for true and ReportLoader for false; both callers here
     * pass true.
     */
    private JetObject load(String file, boolean flag)
            throws ReadFailureException {
        if(flag){
            return loadNoCache(file);
        }else{
            return loadReport(file);
        }
    }

    private JetObject loadReport(String file) throws ReadFailureException {
            return new ReportLoader(file).load();

    }
    private JetObject loadNoCache(String file) throws ReadFailureException {
        return new LoaderNoCache(file).load();
    }

    /**
     * Saves under the object's own instance name. Errors are printed and not rethrown, so the
     * caller's loop and its catalog clean-up still run.
     */
    public void saveToFile(JetObject obj, String targetName) {
        try {
            ReportLoader.save(obj, obj.getInstName(), targetName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The leading '*' lets any prefix match, so ".cat" finds every catalog; File.list returns null
     * when dir cannot be listed as a directory.
     */
    private String[] listMatchingFiles(File dir, String match){
        return dir.list(new UpgradeFileFilter("*"+match));
    }
    /**
     * The first positional argument is the source and the second is the target; any further ones
     * are ignored.
     */
    private void addInputArgument(String arg) {
        if(this.sourceFile == null)
            this.sourceFile = arg;
        else if(this.targetFile == null)
            this.targetFile = arg;
    }

    /**
     * Returns {directory, name, suffix}: the suffix is stripped, then the rest is cut at the last
     * backslash, or at the last slash if there is no backslash. "dir/sales.rpt" gives {"dir",
     * "sales", ".rpt"}, and a bare ".cls" gives {null, "*", ".cls"}.
     */
    private String[] splitPath(String arg) {
        String[] param = new String[] { null, null, null };
        String realname = null;
        if (arg.endsWith(CLS_FILE_SUFFIX)) {
            realname = arg.substring(0, arg.lastIndexOf(CLS_FILE_SUFFIX));
            // Any backslash wins over slashes, so a name with mixed separators is split at its
            // last backslash.
            int pos = realname.lastIndexOf('\\');
            if (pos == -1)
                pos = realname.lastIndexOf('/');
            if (pos != -1) {
                param[0] = realname.substring(0, pos);
                param[1] = realname.substring(pos + 1);
            } else
                param[1] = realname;
            param[2] = CLS_FILE_SUFFIX;
        } else if (arg.endsWith(XML_FILE_SUFFIX)) {
            realname = arg.substring(0, arg.lastIndexOf(XML_FILE_SUFFIX));
            int pos = realname.lastIndexOf('\\');
            if (pos == -1)
                pos = realname.lastIndexOf('/');
            if (pos != -1) {
                param[0] = realname.substring(0, pos);
                param[1] = realname.substring(pos + 1);
            } else
                param[1] = realname;
            param[2] = XML_FILE_SUFFIX;
        } else if (arg.endsWith(RPT_FILE_SUFFIX)) {
            realname = arg.substring(0, arg.lastIndexOf(RPT_FILE_SUFFIX));
            int pos = realname.lastIndexOf('\\');
            if (pos == -1)
                pos = realname.lastIndexOf('/');
            if (pos != -1) {
                param[0] = realname.substring(0, pos);
                param[1] = realname.substring(pos + 1);
            } else
                param[1] = realname;
            param[2] = RPT_FILE_SUFFIX;
        }
        else if (arg.endsWith(CLX_FILE_SUFFIX)) {
            realname = arg.substring(0, arg.lastIndexOf(CLX_FILE_SUFFIX));
            int pos = realname.lastIndexOf('\\');
            if (pos == -1)
                pos = realname.lastIndexOf('/');
            if (pos != -1) {
                param[0] = realname.substring(0, pos);
                param[1] = realname.substring(pos + 1);
            } else
                param[1] = realname;
            param[2] = CLX_FILE_SUFFIX;
        }else {
            // An unknown suffix ends the process here, so the check below always sees the name set
            // by one of the branches above.
            error(" FETAL ERROR FILE EXT: " + arg);
        }
        // An empty name, as in "dir/.rpt", becomes the wildcard "*" and so selects directory mode.
        if (param[1].equals(""))
            param[1] = "*";
        return param;
    }

    private void readArgFile(String file) {
        // argument files are not processed
    }

    private void printUsageAndExit() {
        System.out.println(usage);
        System.exit(0);
    }

    /**
     * Prints the message and exits.
     */
    private void error(String msg)
    {
        System.out.println(msg);
        // System.exit does not return, so callers depend on code after error() not running; the
        // exit status is 0.
        System.exit(0);
    }

    /**
     * @param option String
     * @param value String
     */
    private void setOption(String option, String value) {
            // Handles the options that take a value; any unknown name ends the run.
            String temp = option;
            if (temp == "") {
                error(" FETAL ERROR : NULL OPTION ");
            }else if (temp.equals(OPTION_SOURCE_PATH)) {
                sourcePath = value;
            } else if (temp.equals(OPTION_TARGET_PATH)) {
                targetPath = value;
            } else if (temp.equals(OPTION_CATALOG_FILE)) {
                catalogFile = value;
            } else if (temp.equals(OPTION_HELP)) {
                printUsageAndExit();
            } else if (temp.equals(OPTION_LOG_FILE)) {
                logFile = value;
            } else{
                error(" FETAL ERROR OPTION: [" + temp + "]");
            }
        }

    /**
     * Returns the loaded catalog, or null if loading threw either catalog exception; callers close
     * a non-null result when they are done.
     */
    public JetUUniverse initCatalog(String catalogFileName) {
        JetUUniverse cat = null;
        try {
            // Returns null on a read failure; the upgrade then goes on without a catalog.
            cat = JetUUniverse.LoadUniverse(catalogFileName);
            System.out.println("Catalog "+cat);
        } catch (ReadFailureException e) {
            e.printStackTrace();
        } catch (UniverseFileException e) {
            e.printStackTrace();
        }
        return cat;
    }

    public String getCatalogFile() {
        return catalogFile;
    }

    public String getCatalogFile(File srcDir) throws JException{
        // Picks the first .cat name in the listing. File.list gives no ordering guarantee, so when
        // there are several catalogs, which one is used is not defined. The name has no directory
        // part.
        String [] files = listMatchingFiles(srcDir,CAT_FILE_SUFFIX);
        if( files == null || files.length == 0)
            throw new JException(" catalog file does not exist in directory: " + srcDir.getAbsolutePath());
        else {
            return files[0];
        }
    }

    public void setCatalogFile(String catalogFile) {
        this.catalogFile = catalogFile;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getSourceFileExt() {
        return sourceFileExt;
    }

    public void setSourceFileExt(String sourceFileExt) {
        this.sourceFileExt = sourceFileExt;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    public String getTargetFileExt() {
        return targetFileExt;
    }

    public void setTargetFileExt(String targetFileExt) {
        this.targetFileExt = targetFileExt;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public boolean isDeepUpgrade() {
        return deepUpgrade;
    }

    public void setDeepUpgrade(boolean deepUpgrade) {
        this.deepUpgrade = deepUpgrade;
    }
}
