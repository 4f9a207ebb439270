package jet.convertrpt;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

/**
 * <p>
 * Title: CrystalConverter
 * </p>
 * <p>
 * Description:
 * Convert the Crystal *.rpt file to the file *.cls (which the report designer 
 *  can analyse). It uses convert.exe to convert the file.
 * </p>
 */
public class CrystalConverter {
    /**
     * Cached once convert.exe is found. validateConverterDir clears it again if the directory
     * stops existing, so the next call searches afresh.
     */
    private static File converterDir = null;

    private static File crystalPath = null;

    private static File catalogPath = null;

    public static final String cryFileExt = ".rpt";

    /**
     * Charset name used to decode config.txt.
     */
    private static String encoding = "Unicode";

    private static boolean configLoaded = false;

    private static JRLogger log = JRLogger.getLogger(CrystalConverter.class.getName());

    /**
     * Reads config.txt from the converter directory. Keys are matched by case-insensitive prefix,
     * and the value is the text after the first "=". Returns true if any known key appeared, even
     * with an empty value.
     */
    private static boolean loadConfig(StringBuffer errorInfo) {
        boolean isEffect = false;

        validateConverterDir(errorInfo);
        if (converterDir != null) {
            File configFile = new File(converterDir, "config.txt");
            if (configFile.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), encoding));
                    String ln;
                    File jreportRptPath = null;
                    String jreportCatName = null;
                    while ((ln = br.readLine()) != null) {
                        // the crystal file path
                        boolean isCrystal = ln.toUpperCase().startsWith("CRYSTAL_FILE");
                        // the base path of the report designer's reports
                        boolean isJReport = isCrystal ? false : ln.toUpperCase().startsWith("JREPORT_PATH");
                        // the catalog name
                        boolean isCatName = !isCrystal && !isJReport ? ln.toUpperCase().startsWith("CATALOG_NAME")
                                : false;
                        // Lines starting with any other text, comments included, are ignored.
                        if (!isCrystal && !isJReport && !isCatName)
                            continue;
                        isEffect = true;

                        // With no "=", indexOf gives -1, so the whole line becomes the value. For
                        // example, "CRYSTAL_FILE=C:\r\a.rpt" yields "C:\r\a.rpt".
                        ln = ln.substring(ln.indexOf("=") + 1, ln.length());
                        if (ln == null || ln.length() <= 0)
                            continue;

                        if (!isCatName) {
                            File file = new File(ln);
                            if (file.exists()) {
                                // A file value is reduced to its directory, so "C:\r\a.rpt" stores
                                // "C:\r". A path that does not exist is skipped silently.
                                File fPath = file.isDirectory() ? file : file.getParentFile();
                                if (isCrystal)
                                    crystalPath = fPath;
                                else
                                    jreportRptPath = fPath;
                            }
                        } else
                            jreportCatName = ln;
                    }
                    // The catalog is set only when both keys gave values. When a key repeats, the
                    // last line wins.
                    if (jreportRptPath != null && jreportCatName != null)
                        catalogPath = new File(jreportRptPath, jreportCatName);
                } catch (FileNotFoundException e) {
                    errorInfo.append(e.getClass().getName() + " : " + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    errorInfo.append(e.getClass().getName() + " : " + e.getMessage());
                } catch (IOException e) {
                    errorInfo.append(e.getClass().getName() + " : " + e.getMessage());
                } finally {
                    try {
                        if (br != null)
                            br.close();
                    } catch (IOException e) {
                    }
                }
            } else
                errorInfo.append(JResource.getMessage("CONVERTCRY_7", new Object[] { "config.txt" }));
        }

        // Set even when reading failed, so later getters return the cached nulls and do not retry.
        configLoaded = true;

        return isEffect;
    }

    /**
     * Not implemented; always throws a RuntimeException.
     *  @param crs crystal file path
     *  @param cls catalog path
     *  @param errorInfo collects error info
     *  @return never returns normally
     */
    public static boolean updateConfig(String crs, String cls, StringBuffer errorInfo) {
        // TODO
        throw new RuntimeException("Not implement");
    }

    /**
     * fetch the crystal path from "config.txt" in the converter directory
     *  @param errorInfo if check the error, will collect the error info into it
     *  @return If the config.txt existed and right return the crystal path, otherwise return null
     */
    public static File getCrystalPathFromCfg(StringBuffer errorInfo) {
        if (!configLoaded)
            loadConfig(errorInfo);
        return crystalPath;
    }

    /**
     *  set the crystal file (a directory)
     *  @param path the directory path
     *  @return true: set successfully; false: otherwise
     */
    public static boolean setCrystalPath(String path) {
        // Only an existing directory is accepted; otherwise the old value is kept.
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            crystalPath = dir;
            return true;
        }

        return false;
    }

    /**
     * fetch the catalog path from "config.txt" in the converter directory
     *  @param errorInfo if error then collect the error into it
     *  @return the catalog path
     */
    public static File getCatPathFromCfg(StringBuffer errorInfo) {
        if (!configLoaded)
            loadConfig(errorInfo);
        return catalogPath;
    }

    /**
     *  set the crystal catalog (a file)
     *  @param path catalog path
     *  @return true if correctly, otherwise false.
     */
    public static boolean setCatalogPath(String path) {
        // A fresh buffer, so only errors from this path decide the result.
        StringBuffer errorInfo = new StringBuffer();
        checkCatName(path, errorInfo);
        if (errorInfo.length() == 0) {
            catalogPath = new File(path);
            return true;
        }

        return false;
    }

    private static String findConverterDir(StringBuffer errorInfo) {
        String exeFile = "convert.exe";
        // locate convert.exe and use its directory
        String etPath = Env.getFilePath(exeFile);
        // The directory holding convert.exe becomes the converter directory and the working
        // directory of the command.
        etPath = etPath != null ? new File(etPath).getParent() : null;
        if (etPath != null && (etPath.length() != 0))
            converterDir = new File(etPath);
        else
            errorInfo.append(JResource.getMessage("CONVERTCRY_0", new Object[] { exeFile }));
        return etPath;
    }

    public static boolean isCMDExists() {
        StringBuffer errorInfo = new StringBuffer();
        boolean isExist = findConverterDir(errorInfo) != null;

        if (errorInfo.length() > 0 && log.isWarnEnabled())
            log.warn(errorInfo);

        return isExist;
    }

    private static void validateConverterDir(StringBuffer errorInfo) {
        if (converterDir == null)
            findConverterDir(errorInfo);

        // The cached directory is checked again on every call and dropped if it is no longer a
        // directory.
        if (converterDir != null && (!converterDir.isDirectory() || !converterDir.exists())) {
            errorInfo.append(JResource.getMessage("CONVERTCRY_1", new Object[] { converterDir }));
            converterDir = null;
        }
    }

    private static void checkReportFile(String path, StringBuffer errorInfo) {
        if (path == null || (path.length() == 0))
            errorInfo.append(JResource.getMessage("CONVERTCRY_2"));
        else {
            File f = new File(path);
            // The path must name an existing, readable regular file.
            if (!f.isFile() || !f.exists() || !f.canRead())
                errorInfo.append(JResource.getMessage("CONVERTCRY_3", new Object[] { path }));
        }
    }

    /**
     *  check  the catalog name correct(the directory can be write)
     *  @param clsPath The report designer definition file path.
     *  @param errorInfo if error then collect the error into it
     */
    public static void checkCatName(String clsPath, StringBuffer errorInfo) {
        if (clsPath == null || (clsPath.length() == 0))
            errorInfo.append(JResource.getMessage("CONVERTCRY_6"));
        else {
            File clsFile = new File(clsPath);
            // The catalog file itself need not exist; only its directory must be writable.
            if (!clsFile.getAbsoluteFile().getParentFile().canWrite())
                errorInfo.append(JResource.getMessage("CONVERTCRY_4", new Object[] { clsFile.getAbsoluteFile().getParent() }));
        }
    }

    /**
     * Runs the "convert" command of the converter directory with the given
     * arguments: the input rpt file's path, the output report path and,
     * if not empty, the third argument.
     * 
     * @param crystalPath
     *              the input crystal report file
     * @param reportPath
     *              the output report path
     * @param reportName
     *              the optional third argument
     * @exception ConvertException
     *              If the converter directory is invalid, or running the
     *              command fails or is interrupted.
     */
    public static void convert(String crystalPath, String reportPath, String reportName) throws ConvertException {
        convert(crystalPath, reportPath, reportName, false);
    }

    /**
     * Similar to the <code>convert(String crystalPath, String reportPath, String outputCatPath)</code>.
     *  but if validate the input param, including the input report file and output catalog name.
     */
    private static void convert(String crystalPath, String reportPath, String outputCatPath, boolean isValidate)
            throws ConvertException {
        StringBuffer errorInfo = new StringBuffer();
        validateConverterDir(errorInfo);
        // Any error from the directory check stops the conversion before a process is started.
        if (errorInfo.length() > 0)
            throw new ConvertException(errorInfo.toString());

        // Only the private path with isValidate set checks the input file and output path, and it
        // stops at the first failing check.
        if (isValidate) {
            checkReportFile(crystalPath, errorInfo);
            if (errorInfo.length() > 0)
                throw new ConvertException(errorInfo.toString());
            checkCatName(reportPath, errorInfo);
            if (errorInfo.length() > 0)
                throw new ConvertException(errorInfo.toString());
        }

        Process p = null;
        try {
            // The command name has no ".exe". It runs with converterDir as its working directory
            // and inherits this process's environment.
            String cmd = converterDir + File.separator + "convert";
            // The third argument is passed only when it is non-empty; otherwise the converter gets
            // two arguments.
            if (outputCatPath != null && outputCatPath.length() > 0)
                p = new ProcessBuilder(cmd, crystalPath, reportPath, outputCatPath).directory(converterDir)
                        .redirectErrorStream(true).start();
            else
                p = new ProcessBuilder(cmd, crystalPath, reportPath).directory(converterDir)
                        .redirectErrorStream(true).start();
            // Blocks the calling thread until the converter exits. A GUI caller waits here too.
            InputStream procOut = p.getInputStream();
            byte[] buf = new byte[4096];
            while (procOut.read(buf) != -1) {
            }
            p.waitFor();
            p.exitValue();
        } catch (IOException e) {
            throw new ConvertException(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new ConvertException(e.getMessage(), e);
        } finally {
            if (p != null) {
                // Runs on every path, so the child process is destroyed even when the wait was
                // interrupted.
                p.destroy();
                p = null;
            }
        }
    }

    /**
     *  convert report, validating the input report file and output path first
     * @param crystalPath the crystal report file
     * @param reportPath  the report designer definiton file path
     * @param catalogPath the catalog path 
     * @return convert report sucess or fail
     */
    public static boolean convertReport(String crystalPath, String reportPath, String catalogPath) {
        boolean isSuccess = false;
        try {
            // The boolean variant validates its inputs first, and any ConvertException is only
            // logged.
            convert(crystalPath, reportPath, catalogPath, true);
            isSuccess = true;
        } catch (ConvertException ex) {
            ex.debug();
        }

        return isSuccess;
    }

    /**
     * fetch the report designer definition file name from the base path and crystal 
     *  file path
     * @param  basePath baesPath
     * @param  crystalRptPath the crystal report path
     * @return  the report desinger  definition file
     */
    public static File getRptFile(String basePath, String crystalRptPath) {
        String fName = getJRptName(crystalRptPath);
        // The output goes beside basePath, not into it. For example, basePath "d:/out/x.cls" and
        // "d:/in/a.rpt" give "d:/out/a.cls".
        String rptPath = new File(basePath).getParent();

        return new File(rptPath, fName);
    }

    /**
     *  according the input crystal report path and file name to convert the file to 
     *  xxx.cls and return the converter report path.
     *  <p>Example : "d:/test/a.rpt" &lt;=&gt; "a.cls" <hr>            
     *  <code>
     *  String str = CrystalConverter.getJRptName("d:/test/a.rpt");
     *  &nbsp;System.out.println(str); // str equal "a.cls"           
     *  </code>                        
     *  @param rptPath crystal report file name
     *  @return convert the file to the report designer defintion file
     */
    public static String getJRptName(String rptPath) {
        String name = new File(rptPath).getName();
        // Drops the last four characters whatever they are, so the name must be at least four
        // characters long. For example, "a.rpt" gives "a.cls".
        return name.substring(0, name.length() - cryFileExt.length()) + ".cls";
    }

    /**
     *  Convert a Crystal Report *.rpt file to a *.cls file
     * 
     *  @param parent      the parent of the dialog
     *  @param basePath    The output report path; its parent directory receives the converted file.
     *  @param crystalPath The crystal report file path.
     *  @param clsName     The output report designer definition name.
     *  @param listener    notified when the conversion starts and ends, may be null
     *  @return If no error return the covert file path, otherwise return null
     */
    public static String convertReport(Component parent, String basePath, String crystalPath, String clsName,
            StatusListener listener) {
        String reportPath = null;
        String dialogTitle = "Convert Crystal Report";

        StringBuffer sb = new StringBuffer();
        boolean isCrystal = isCrystalRpt(crystalPath, sb);
        if (isCrystal) {
            String infomation = JResource.getMessage("CONVERTCRY_8", new Object[] { crystalPath });
            File newFile = null;
            String localName = clsName;
            // can set output file.
            if (localName == null || localName.length() == 0)
                newFile = getRptFile(basePath, crystalPath);
            else {
                // The suffix test ignores case. For example, "report" becomes "report.cls", while
                // "A.RPT" and "b.cls" are kept as given.
                String tmp = localName.toLowerCase();
                if (!tmp.endsWith(".cls") && !tmp.endsWith(".rpt"))
                    localName = localName + ".cls";

                newFile = new File(new File(basePath).getParent(), localName);
            }
            String newName = newFile.getName();
            if (log.isDebugEnabled())
                log.debug(dialogTitle + "\n" + infomation);
            if (listener != null)
                listener.startProcess(infomation);
            try {
                // set curosr to waitcursor
                Cursor cs = parent.getCursor();
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Only the bare file name goes to the converter as its third argument, together
                // with basePath.
                CrystalConverter.convert(crystalPath, basePath, newName);
                parent.setCursor(cs);
                if (listener != null)
                    listener.endProcess(infomation);

                // Success is judged by the output file existing, not by the process result. A file
                // left over from an earlier run also counts as success.
                if (newFile.exists()) {
                    infomation = JResource.getMessage("CONVERTCRY_9", new Object[] { crystalPath, newFile });
                    if (log.isDebugEnabled())
                        log.debug(dialogTitle + "\n" + infomation);
                    reportPath = newFile.getAbsolutePath();
                } else {
                    String errorTitle = JResource.getMessage("CONVERTCRY_5", new Object[] { crystalPath });
                    if (log.isErrorEnabled())
                        log.error("errorTitle\n" + errorTitle);
                    if (listener != null)
                        listener.endProcess(errorTitle);
                }
            } catch (ConvertException ex) {
                String errorTitle = JResource.getMessage("CONVERTCRY_11", new Object[] { crystalPath, ex.getMessage() });
                if (listener != null)
                    listener.endProcess(errorTitle);
                if (log.isErrorEnabled())
                    log.error("", ex);
                ShowMessageDialog.showMessageDialog(((Container) (parent)), ex.getMessage(), dialogTitle);
            }
        } else {
            // Nothing is shown when isCrystalRpt recorded no message.
            if (sb.length() > 0)
                ShowMessageDialog.showMessageDialog((Container) parent, sb + "");
        }

        return reportPath;
    }

    /**
     *  check environment: the converter directory, convert.exe in it and config.txt in it.
     *  @param errorInfo if error is valid, then collect the error info to it
     *  @return true if correct, otherwise false
     */
    public static boolean isValidEnv(StringBuffer errorInfo) {
        int oldLen = errorInfo.length();
        validateConverterDir(errorInfo);
        // Validity is measured by growth of the buffer, so text already in the caller's buffer
        // does not count as an error here.
        boolean isValid = errorInfo.length() == oldLen;

        if (isValid) {
            // Unlike convert, which runs "convert" without an extension, this checks for the file
            // with ".exe".
            String convertFile = converterDir + File.separator + "convert" + ".exe";
            if (!new File(convertFile).exists()) {
                isValid = false;
                errorInfo.append(JResource.getMessage("CONVERTCRY_12", new Object[] { "convert.exe", converterDir }));
            } else {
                File f = new File(converterDir, "config.txt");
                isValid = f.exists();
                if (!isValid)
                    errorInfo.append(JResource.getMessage("CONVERTCRY_7", new Object[] { f }));
            }
        }

        return isValid;
    }

    /**
     *  judge whether the path is a crystal report. The file must end with ".rpt"; if its
     *  first line is a number, it is rejected, otherwise its first bytes must match the
     *  crystal report file signature.
     *  @param crystalPath the file path
     *  @param errorInfo if error is valid, then collect the error into it and return false
     *  @return true if it is crystal report path, otherwise false
     */
    public static boolean isCrystalRpt(String crystalPath, StringBuffer errorInfo) {
        boolean isCrystalReport = false;

        // The extension test ignores case, and any other extension fails without the file being
        // opened.
        if (crystalPath.toLowerCase().endsWith(CrystalConverter.cryFileExt)) {
            File rptFile = new File(crystalPath);
            // ISO-8859-1 maps each byte to one char and back, so getBytes below restores the first
            // line's original bytes.
            String enc = "8859_1";
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(crystalPath), enc));
                // Only the first line is compared. It is cut at the first CR or LF byte, and trim
                // removes leading and trailing bytes up to 0x20.
                String topLn = br.readLine().trim();
                br.close();
                try {
                    // a numeric first line marks a report that is not a crystal report;
                    // otherwise the leading bytes are compared with the crystal file signature
                    Integer.parseInt(topLn);
                    // A first line that parses as an int is rejected with its own message and
                    // never compared with the signature.
                    errorInfo.append(JResource.getMessage("CONVERTCRY_13"));
                } catch (NumberFormatException ex) {
                    byte[] bts = topLn.getBytes(enc);
                    byte[] cryFlags = { -48, -49, 17, -32, -95, -79, 26, -31, 0 };
                    isCrystalReport = true; /// right decode in 8859_1
                    // All nine signature bytes must match the start of the line in order. A
                    // shorter line fails.
                    for (int i = 0; i < cryFlags.length; i++) {
                        if (i >= bts.length || cryFlags[i] != bts[i]) {
                            isCrystalReport = false;
                            break;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                errorInfo.append(e.getMessage());
            } catch (IOException e) {
                errorInfo.append(e.getMessage());
            }
        }

        // The generic message is added only when no more specific message has been recorded,
        // counting any text already in the buffer.
        if (!isCrystalReport && errorInfo.length() == 0)
            errorInfo.append(JResource.getMessage("CONVERTCRY_14"));

        return isCrystalReport;
    }

    /**
     * Takes the crystal file as argv[0] and the output base path as argv[1]. It needs both, and
     * the output name is fixed.
     */
    public static void main(String[] argv) {
        StringBuffer sb = new StringBuffer();
        System.out.println("?????????" + CrystalConverter.isCMDExists());
        String crystalPath = argv[0];
        String jrptName = argv[1];
        String cls = "a.rpt";
        boolean validCrystal = CrystalConverter.isValidEnv(sb);
        System.out.println("+++++++isValidEnv+++++" + validCrystal + " ," + sb);
        validCrystal = CrystalConverter.isCrystalRpt(crystalPath, sb);
        System.out.println("++++++++isCrystalRpt+++++" + validCrystal + "< " + sb);
        String catPath = CrystalConverter.convertReport(new Frame("test"), jrptName, crystalPath, cls, null);
        System.out.println("?????????" + catPath);
        System.exit(0);
    }
}
