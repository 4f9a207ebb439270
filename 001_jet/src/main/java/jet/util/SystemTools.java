/*
 * Reports how many processors the host has. At class load it upper-cases os.name, derives the
 * Windows and Unix flags from it and fills the shared cpuCount; getCPUs recomputes and stores that
 * value under the class lock. Runtime.availableProcessors is preferred when reflection finds it.
 * Otherwise Windows hosts export a registry key with regedit to a temp file and read
 * NUMBER_OF_PROCESSORS from it, and other hosts try uname -X and then /proc/cpuinfo. Failures on
 * these fallback paths are logged and leave 1, except the cpuinfo count, which drops to 0.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

public class SystemTools {
    public static final String OS_WIN = "WINDOWS";

    public static final String OS_WIN_NT = "WINDOWS NT";

    /**
     * isWinNT tests whether the whole os.name appears in this list, not the reverse, so WINDOWS XP
     * is found and WINDOWS 10 is not.
     */
    public static final String OS_WINNT = "WINDOWS NT WINDOWS 2000 WINDOWS XP WINDOWS 2003 WINDOWS VISTA WINDOWS NT (UNKNOWN)";

    public static final String OS_WIN_2k = "WINDOWS 2000";

    private static final String osName = System.getProperty("os.name").toUpperCase();

    public static boolean isWinNT = OS_WINNT.indexOf(osName) >= 0;

    /**
     * Any name without WINDOWS, such as LINUX or MAC OS X, takes the Unix path.
     */
    public static boolean isUnixOS = (osName.indexOf(OS_WIN) < 0);

    public static boolean isWin_NT = osName.indexOf(OS_WIN_NT) >= 0;

    public static boolean isWin2k = osName.indexOf(OS_WIN_2k) >= 0;

    private static int cpuCount;

    private static JRLogger logger = JRLogger.getLogger(SystemTools.class.getName());

    static {
        if (hasAvailableProcessorsMethod()) {
            cpuCount = Runtime.getRuntime().availableProcessors();
            cpuCount = cpuCount < 1 ? 1 : cpuCount;
        } else if (isWin_NT || isWinNT) {
            cpuCount = getCPUsOnWinNT();
        } else {
            if (isWin2k) {
                cpuCount = getCPUsOnWin2k();
            } else if (isUnixOS) {
                cpuCount = getCPUsOnUnix();
            } else {
                // unknown OS
                cpuCount = 1;
            }
        }
    }

    private static boolean hasAvailableProcessorsMethod() {
        boolean has = false;

        try {
            // The lookup passes no parameter types. A missing method or a refusing security
            // manager both report false and send callers to the OS-specific fallbacks.
            Method method = Runtime.class.getDeclaredMethod("availableProcessors", null);

            if (method != null) {
                has = true;
            }
        } catch (java.lang.SecurityException e) {
        } catch (java.lang.NoSuchMethodException e) {
        }

        return has;
    }

    /**
     * Unlike the static block, only isWin_NT selects the registry path here. A name such as
     * WINDOWS XP, which matches neither WINDOWS NT nor WINDOWS 2000 and is not Unix, ends with 1.
     */
    public synchronized static int getCPUs() {
        if (hasAvailableProcessorsMethod()) {
            cpuCount = Runtime.getRuntime().availableProcessors();
            cpuCount = cpuCount < 1 ? 1 : cpuCount;
        } else if (isWin_NT) {
            cpuCount = getCPUsOnWinNT();
        } else if (isWin2k) {
            cpuCount = getCPUsOnWin2k();
        } else if (isUnixOS) {
            cpuCount = getCPUsOnUnix();
        } else {
            // unknown OS
            cpuCount = 1;
        }

        return cpuCount;
    }

    public static int getCPUsOnWin2k() {
        int cpu = 1;
        String tempPath = "";

        String temproraryTemppath = Env.temporaryPath;
        if (temproraryTemppath != null) {
            tempPath = temproraryTemppath;
        }
        // The file name is appended without a separator, so Env.temporaryPath needs a trailing one
        // for the export to land inside that directory.
        tempPath += "cpu.reg";

        String cpuInfo = null;

        try {
            String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
            runRegedit(key, tempPath);
            String name = "\"NUMBER_OF_PROCESSORS\"=";
            // The export is read as Unicode here, against 8859_1 in getCPUsOnWinNT. A non-numeric
            // value throws NumberFormatException, which is logged and leaves 1.
            cpuInfo = readRegValue(tempPath, name, "Unicode");
            if (cpuInfo != null) {
                cpu = new Integer(cpuInfo).intValue();
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        return cpu;
    }

    private static int getCPUsOnUnix() {
        int cpu = 1;

        try {
            Process process = Runtime.getRuntime().exec("uname -X");
            if (process.waitFor() == 0) {

                InputStream is = process.getInputStream();
                Properties p = new Properties();
                // A line such as NumCPU = 4 parses into key NumCPU and value 4. The process is
                // waited on before its output is read.
                p.load(is);
                is.close();
                String key = "NumCPU";
                if (p.get(key) != null) {
                    cpu = new Integer((String) p.get(key)).intValue();
                } else {
                    cpu = countCpuinfoProcessors();
                }
            } else {
                cpu = countCpuinfoProcessors();
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        return cpu;
    }

    private static int countCpuinfoProcessors() {
        int cpuCnt = 0;

        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

            if (process.waitFor() == 0) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                String prop = "processor";

                while ((line = reader.readLine()) != null) {
                    // Each logical processor adds one line beginning with processor. The count is
                    // 0 if the command fails or prints no such line.
                    if (line.startsWith(prop)) {
                        cpuCnt++;
                    }
                }

                reader.close();
                reader = null;
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        return cpuCnt;
    }

    private static int getCPUsOnWinNT() {
        int cpu = 1;
        String tempPath = "";

        String temproraryTemppath = Env.temporaryPath;
        if (temproraryTemppath != null) {
            tempPath = temproraryTemppath;
        }

        String cpuInfo = null;

        try {
            String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
            String tempFile = tempPath + "cpu.reg";
            runRegedit(key, tempFile);
            String name = "\"NUMBER_OF_PROCESSORS\"=";
            File cpuTempFile = new File(tempFile);
            cpuInfo = readRegValue(tempFile, name, "8859_1");
            if (cpuInfo != null) {
                cpu = new Integer(cpuInfo).intValue();
            } else if ("1.3".compareTo(System.getProperty("java.version")) >= 0) {
                cpu = getCPUsOnWin2k();
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        return cpu;
    }

    private static void runRegedit(String cmd, String tempFile) throws IOException {
        Process process = null;
        // Builds regedit -e "file" "key" to export that key to the file. The exit status is not
        // checked, so readRegValue relies on the file existing.
        String runString = "regedit -e \"" + tempFile + "\" \"" + cmd + "\"";
        process = Runtime.getRuntime().exec(runString);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
        }
    }

    private static String readRegValue(String fileName, String prop, String charSetName) throws Exception {
        String value = null;
        File prefFile = new File(fileName);
        if (prefFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), charSetName));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // The match is a case-insensitive prefix test on the quoted value name, and
                    // the first matching line wins. Text after its first = is unescaped, so
                    // "NUMBER_OF_PROCESSORS"="4" yields 4. No file or no match returns null.
                    if (line.toUpperCase().startsWith(prop.toUpperCase())) {
                        return unescapeRegValue(line.substring(line.indexOf("=") + 1, line.length()));
                    }
                }
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
                if (reader != null) {
                    reader.close();
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }

        return value;
    }

    private static String unescapeRegValue(String value) {
        StringBuffer ret = new StringBuffer();

        String s = stripQuotes(value);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // The platform separator, a backslash on Windows, acts as an escape: it is dropped and
            // the next character is kept, so a doubled backslash becomes one.
            if (ch == File.separatorChar) {
                i++;
                ret.append(s.charAt(i));
            } else {
                ret.append(ch);
            }
        }

        return ret.toString();
    }

    private static String stripQuotes(String ret) {
        int len = ret.length();
        int offset = 0;

        // Only one enclosing pair is removed, and only when both ends are quotes. A lone quote or
        // an unquoted value comes back unchanged.
        if (len >= 2 && ret.charAt(offset) == '"' && ret.charAt(len - 1) == '"') {
            return ret.substring(1, len - 1);
        } else {
            return ret;
        }
    }
}
