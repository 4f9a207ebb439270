/*
 * Holds the report system's process-wide settings as static fields, along with the rules for
 * naming and classifying report files by extension. checkEnv is the usual entry point. It calls
 * checkRptHome to settle homePath from an argument, from system properties or from the class path.
 * It then reads bin/report.ini under that home to fill the temp, template, style, help, browser,
 * data-manager and schema paths. setRoot fills the same fields from a root folder without reading
 * any file. All these fields are shared statics, and of the methods that set them only checkEnv is
 * synchronized.
 */
package jet;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import jet.util.AsciiProperties;
import jet.util.TempFile;

public class Env
{

	/**
	 * True when os.name, lowercased, contains any of several Unix-family names, Linux included;
	 * "Linux" and "SunOS" both match, "Windows 10" does not.
	 */
	static public boolean isSolaris = false;
	static {
		String osname= System.getProperty("os.name").toLowerCase();
        isSolaris = ( osname.indexOf("solaris") >= 0 || osname.indexOf("linux") >= 0 ||
                                   osname.indexOf("sun") >= 0 || osname.indexOf("hp-ux") >= 0 ||
                                   osname.indexOf("svr4") >= 0 || osname.indexOf("aix") >= 0 ||
                                   osname.indexOf("bsd") >= 0 || osname.indexOf("irix") >= 0 ||
                                   osname.indexOf("osf1") >= 0 );
	}


   /**
    * Names of the three system properties checkRptHome tries, in this order, when it is given no
    * root path.
    */
   static public final String homePathProperty = "reporthome";
   static public final String installroot = "install.root";
   static public final String monitorRoot = "monitor.home";

    /**
     * Second marker file under bin; getReportHome accepts a home only when this file sits in the
     * same home as report.ini.
     */
    protected static final String dataFileName = "jslc.dat";

   /**
    * reportini is the settings file's name under bin; the keys below are read from it, except
    * binPathString and fontPathString, which name folders under the home.
    */
   public static final String reportini = "report.ini";
   public static final String tempPathString = "tempPath";
   public static final String templatePathString = "templatePath";
   public static final String stylePathString = "stylePath";
   public static final String helpPathString = "helpPath";
   public static final String binPathString = "bin";
   public static final String fontPathString = "font";
   public static final String browserPathString = "browserPath";
   public static final String dmPathString = "dmPath";
   public static final String REG_CLASS_STRING = "RegisterDialogIntf";
   public static final String alwaysShowDMRecordString = "alwaysShowDMRecord";
   public static final String xsdFileString = "XSD_FILE";

   /**
    * Extensions that getFileName and getFileType map to type codes; each of these is four
    * characters long, the same as .xml.
    */
   public static final String JetFileExtension = ".cls";
   public static final String TplFileExtension = ".jcls";
   public static final String CatFileExtension = ".cat";
   public static final String JetTextFileExtension = ".rpt";
   public static final String UniveserseFileExtension = ".unv";
   public static final String rptSchemaExt = ".xsd";
   public static final String catSchemaExt = ".csd";
   public static final String xmlExt = ".xml";
   /**
    * Compound extensions made of a base extension followed by .xml, such as .cat.xml.
    */
   public static final String xmlPreJoinExtension = ".pre" + xmlExt;
   public static final String xmlCatFileExtension = CatFileExtension + xmlExt;
   public static final String xmlClsFileExtension = JetFileExtension + xmlExt;
   public static final String xmlAclExt = ".acl" + xmlExt;
   public static final String xmlOdfFileExt = ".odf" + xmlExt;

   public static final String SELFRPT = ".clx";
   public static final String preJoinFileExt = ".pre";
   public static final String odfFileExt = ".odf";

   public static final String ReportXSD = "Report.xsd";
   // These are actual paths of files
   public static String temporaryPath;
   public static String templatePath;
   public static String stylePath;
   public static String helpPath;
   public static String binPath;
   public static String originalHomePath;
   public static String homePath;
   public static String firstCat = null;
   public static String libPath;
   public static String userPath;
   public static String browserPath;
   public static String dmPath;
   //reflect register class name
   public static String regClass;

   public static boolean alwaysShowDMRecord;

   public static String xsdFile;
   public static String fontPath;
   /**
    * File-type codes accepted by getFileName and getXMLFileName; getFileType only ever returns
    * CATALOG, PREJOIN, REPORT, ODF or 0.
    */
   public static final int CATALOG = 1;
   public static final int PREJOIN = 2;
   public static final int CLSREPORT = 3;
   public static final int RPTREPORT = 4;
   public static final int SELCONTAINRPT = 5;
   public static final int REPORT = 6; // can be either JET or JetText report
   public static final int ODF = 7;

   /**
    * Threshold for ifHighJVM5: version 1.5, or any version with a higher leading number.
    */
   public static final int MainVersion1_5 = 1;
   public static final int MinorVersion1_5 = 5;
   /**
    * Both fields are set once at class load. ifHighJVM5 parses java.version, so a value that does
    * not start with a digit makes parseInt fail on an empty string, and class initialization
    * fails.
    */
   public static String currentJvmVersion = System.getProperty("java.version"); ;
   public static boolean ifHighJVM5 = ifHighJVM5(Env.currentJvmVersion); 

   /**
    * Compares the leading number first, and the number after the first dot only when the leading
    * number is 1: "1.8.0" gives 1 and 8, so true; "1.4.2" gives false; "11.0.2" is true from the
    * leading 11 alone.
    */
   public static boolean ifHighJVM5(String v_jvmversion) {
   int mainver = getMainVersion(v_jvmversion);
  
   if (mainver > Env.MainVersion1_5) return true;
      else if (mainver == Env.MainVersion1_5){
          if (getMinorVersion(v_jvmversion) >= MinorVersion1_5){
        return true;
          }else return false;
      }else return false;
      }
   // get main version of JVM (leading digits, e.g. 1 of "1.8.0" or 11 of "11.0.2")
   public static int getMainVersion(String __jvmversion){
   // A version with no leading digit yields an empty substring, which parseInt rejects.
   int end = 0;
   while (end < __jvmversion.length() && Character.isDigit(__jvmversion.charAt(end))) end++;
   return Integer.parseInt(__jvmversion.substring(0,end));
   }

   // get minor version of JVM (digits after the first dot, 0 when there is none)
   public static int getMinorVersion(String __jvmversion){
   // A single-number version such as "9" has no dot and counts as minor 0; a dot followed by no
   // digit, as in "1.x", leaves an empty substring that parseInt rejects.
   int dot = __jvmversion.indexOf('.');
   if (dot == -1) return 0;
   int end = dot + 1;
   while (end < __jvmversion.length() && Character.isDigit(__jvmversion.charAt(end))) end++;
   return Integer.parseInt(__jvmversion.substring(dot + 1,end));
   }

    // Marker class whose class loader is used to look up resources.
    private static class ResourceLoader {
    }

    private static final ResourceLoader ProductName = new ResourceLoader();
    /**
     * Returns the path part of the class-loader URL for a resource name, or null when the loader
     * finds nothing; the path is as URL.getPath gives it, so characters escaped in the URL stay
     * escaped.
     */
    public static String getFilePath(String file){
        ClassLoader cloader =  ProductName.getClass().getClassLoader();
        URL url = cloader.getResource(file);
        String path = null;
        if(url != null){
            path = url.getPath();
        }
        return path;
    }
   /**
    * Returns homePath if it is already set. Otherwise finds bin/report.ini on the class path and
    * keeps the text before the first "bin", so "/opt/rpt/bin/report.ini" gives "/opt/rpt/". The
    * result is null unless bin/jslc.dat resolves to the same prefix, and nothing is stored in
    * homePath here.
    */
   public static String getReportHome() {
      if (homePath != null) {
          return homePath;
      }

      String tmpHomePath = null;
      String tmpStr = getFilePath(Env.binPathString + File.separator + reportini);
      if(tmpStr != null){
           tmpHomePath = tmpStr.substring(0, tmpStr.indexOf(Env.binPathString));
           String tmpStr2 = getFilePath(Env.binPathString + File.separator + dataFileName);
           if(tmpStr2 == null || !tmpStr2.substring(0, tmpStr2.indexOf(Env.binPathString)).equals(tmpHomePath)){
                tmpHomePath = null;
           }
      }
      return  tmpHomePath;
   }
   /**
    * Derives the font folder lazily from homePath; it stays null while neither value is set.
    */
   public static String getFontPath(){
        if(fontPath == null && homePath != null){
            fontPath = homePath + fontPathString  + File.separator ;
        }
        return fontPath;
   }
   public static void setFontPath(String fRoot){
        fontPath = fRoot;
   }

   /**
    * Settles homePath from rootPath. When rootPath is null, it tries the reporthome, install.root
    * and monitor.home properties in turn, then getReportHome. Returns null on success or a message
    * when no home is found; binPath, libPath and a default fontPath are derived at the end.
    */
   public static String checkRptHome(String rootPath)
   {
      String rptBinPath;
      // The is116 check only writes a trace line; an old JDK does not stop the setup.
      if (!is116() && JRLog.isTrace(6)) {
         JRLog.trace(6, "JDK Version \nJava 1.1.6 or above is required.");
      }

      if (rootPath == null) {
         rptBinPath = System.getProperty(homePathProperty);
         if (rptBinPath != null) {
            try {
               originalHomePath = rptBinPath;
               homePath = new File(originalHomePath).getCanonicalPath();
            } catch (IOException e) {
               if(JRLog.isError(3)) {
                   JRLog.error(3, e);
               }
            }

         }
         // A homePath left by an earlier call, or set from the previous property, counts as found,
         // so the later sources are skipped.
         if (homePath == null) {
            rptBinPath = System.getProperty(installroot);
            if (rptBinPath != null) {
               try {
                  originalHomePath = rptBinPath;
                  homePath = new File(originalHomePath).getCanonicalPath();
               } catch (IOException e) {
                  if(JRLog.isError(3)) {
                     JRLog.error(3, e);
                  }
               }

            }
         }
         if (homePath == null) {
            rptBinPath = System.getProperty(monitorRoot);
            if (rptBinPath != null) {
               try {
                  originalHomePath = rptBinPath;
                  homePath = new File(originalHomePath).getCanonicalPath();
               } catch (IOException e) {
                  if(JRLog.isError(3)) {
                     JRLog.error(3, e);
                  }
               }
            }
         }

            // Falls back to the class-path lookup, which accepts a home only when report.ini and
            // jslc.dat sit in the same bin folder.
            if(homePath == null || homePath.trim().length()== 0) {
                homePath = getReportHome();
                originalHomePath = homePath;
            }
         if (homePath == null) {
            return logoResource.ProductName + " system properties have not been defined yet. \n" +
                "Try \"java -D" + homePathProperty + "=path ...\"";
         }
      } else {
         try {
            originalHomePath = rootPath;
            homePath = new File(originalHomePath).getCanonicalPath();
         } catch (IOException e) {
            if(JRLog.isError(3)) {
               JRLog.error(3, e);
            }
         }
      }
      // Adds the trailing separator so the derived paths can be built by plain concatenation:
      // "/opt/rpt" becomes "/opt/rpt/", giving binPath "/opt/rpt/bin/". originalHomePath is
      // replaced only in this case.
      if (!homePath.endsWith(File.separator)) {
         homePath = homePath + File.separator;
         originalHomePath = homePath;
      }
      binPath = homePath +  binPathString + File.separator ;
      libPath = homePath +  "lib" + File.separator ;
      // Keeps a font path already given through setFontPath or set by an earlier call.
      if(fontPath == null ){
        fontPath =  homePath +  fontPathString  + File.separator ;
      }
      return null;
   }

   /**
    * Runs checkRptHome, then reads bin/report.ini and fills the remaining paths, each defaulting
    * to a folder under the home when its value is blank. Returns null on success, the home error
    * message, or a corrupted-file message when anything in reading or applying the file throws.
    */
   public static synchronized String checkEnv(String rootPath)
   {
      String rptBinPath;

      String errMsg = checkRptHome(rootPath);
      if (errMsg != null) {
         return errMsg;
      }


      // Assigned before the try so the catch can name the file in its log entry and its message.
      rptBinPath = homePath + binPathString + File.separator + "report.ini";
      try {
         FileInputStream in = new FileInputStream(rptBinPath);
         AsciiProperties props = new AsciiProperties();

         props.load(in);
         temporaryPath = props.getProperty(tempPathString);

         // A blank tempPath falls back to the temp folder under the home, such as "/opt/rpt/temp/"
         // once the separator is added.
         if (temporaryPath.trim().equals("")) {
            temporaryPath = homePath + "temp";
         }
         if (!temporaryPath.endsWith(File.separator)) {
            temporaryPath = temporaryPath + File.separator;
         }

         // Creates the temp folder if absent (mkdir makes only the last level), then creates and
         // deletes a file there through TempFile; an exception from that attempt aborts the whole
         // check through the catch.
         File tmpdir = new File(ReportEnv.temporaryPath);
         if (!tmpdir.isDirectory())
            tmpdir.mkdir();

         File aTempFile = new TempFile(temporaryPath, "test").createTempFile();
         aTempFile.delete();

         // Read only while templatePath is unset, so a value from setRoot or an earlier call is
         // kept; xsdFile below depends on it and must be computed after this.
         if (templatePath == null) {
            templatePath = props.getProperty(templatePathString);
            if (templatePath.trim().equals("")) {
               templatePath = homePath + "template";
            }
            if (!templatePath.endsWith(File.separator)) {
               templatePath = templatePath + File.separator;
            }
         }

         stylePath = props.getProperty(stylePathString);
         if (stylePath == null || stylePath.trim().length() == 0) {
            stylePath = homePath + "style";
         }
         if (!stylePath.endsWith(File.separator)) {
            stylePath = stylePath + File.separator;
         }

         helpPath = props.getProperty(helpPathString);
         if (helpPath.trim().equals("")) {
            helpPath = homePath + "help";
         }
         if (!helpPath.endsWith(File.separator)) {
            helpPath = helpPath + File.separator;
         }

         browserPath = props.getProperty(browserPathString);

         // dmPath gets its trailing separator in either branch, unlike browserPath, which is
         // stored as read.
         dmPath = props.getProperty(dmPathString);
         if (dmPath == null || dmPath.trim().length() <= 0) {
            dmPath = homePath + "dm" + File.separator;
         } else if (!dmPath.endsWith(File.separator)) {
            dmPath = dmPath + File.separator;
         }
         regClass = props.getProperty(REG_CLASS_STRING);
         // Boolean.valueOf is true only for "true" in any case; an absent or different value gives
         // false.
         alwaysShowDMRecord = Boolean.valueOf(props.getProperty(alwaysShowDMRecordString)).booleanValue();

         // XSD_FILE, when present and non-empty, replaces the default Report.xsd in the template
         // folder and is used exactly as written.
         String tmp = props.getProperty(xsdFileString);
         if (tmp == null || tmp.length() == 0) {
            xsdFile = templatePath + ReportXSD;
         } else {
            xsdFile = tmp;
         }

         in.close();
         // userPath is the home unless the MultiUser property is "true" in any case; then it is
         // the user's home folder with a trailing separator.
         userPath = homePath;
         String multiUser = System.getProperty("MultiUser");
         if ("true".equalsIgnoreCase(multiUser)) {
            userPath = System.getProperty("user.home");
            if (!userPath.endsWith(File.separator)) {
               userPath = userPath + File.separator;
            }
         }
      } catch (Exception ex) {
         // Any failure above, including the temp-file probe, is logged with the file path and
         // turned into this one message.
         JRLog.error(1, 1205001, new String[]{rptBinPath}, ex);
         return rptBinPath + " is corrupted. Make sure it's in correct format.";
      }
      return null;
   }

   public static void setTemporaryPath(String path)
   {
      temporaryPath = path;
   }

   public static void setDataManagerPath(String dmpath)
   {
      dmPath = dmpath;
   }

   /**
    * Sets each folder as a fixed subfolder of rootPath without reading report.ini and without
    * touching fontPath, userPath or browserPath. The derived paths use rootPath plus a separator,
    * while homePath is its canonical form, which getCanonicalPath returns without a trailing
    * separator.
    */
   public static void setRoot(String rootPath)
   {
      if (!rootPath.endsWith(File.separator))
         rootPath += File.separator;

      temporaryPath = rootPath + "temp" + File.separator;
      templatePath = rootPath + "template" + File.separator;
      stylePath = rootPath + "style" + File.separator;
      helpPath = rootPath + "help" + File.separator;
      binPath = rootPath +  binPathString + File.separator;
      try {
         originalHomePath = rootPath;
         homePath = new File(originalHomePath).getCanonicalPath();
      } catch (IOException e) {
         // If canonicalization fails, homePath falls back to the uppercased root path.
         homePath = rootPath.toUpperCase();
         originalHomePath = homePath;
      }
      libPath = rootPath + "lib" + File.separator;
	  dmPath = rootPath + "dm" + File.separator;
	  xsdFile = templatePath + ReportXSD;

   }


   /**
    * Compares version strings character by character, not numerically: "1.8.0_292" passes because
    * '8' sorts after '1' at the third character. A Microsoft JVM only needs "1.1".
    */
   public static boolean is116()
   {
      Object compareWith;
      String javaVer = System.getProperty("java.version");
      String javaVendor = System.getProperty("java.vendor");
      if (javaVendor.lastIndexOf("Microsoft") == -1)
         compareWith = "1.1.6";
      else
         compareWith = "1.1";
      return ((String) compareWith).compareTo(javaVer) <= 0;
   }

   /**
    * Only names ending in .xml, in any case, are resolved; any other name gives null.
    */
   public static String getXMLFileName(String fileName, int type)
   {
       if (fileName.toLowerCase().endsWith(xmlExt)) {
           return getFileName(fileName, type);
       } else {
           return null;
       }
   }

   /**
    * Returns the extension with its dot, keeping the part before a trailing .xml: "a.cat.xml"
    * gives ".cat.xml", "a.xml" gives ".xml", and "readme" gives null. The original case is kept.
    */
   public static String getFileExt(String fileName)
   {
       String ret = null;

       if (fileName.toLowerCase().endsWith(xmlExt)) {
          String tempExt = fileName.substring(0, fileName.length() - xmlExt.length());
          int index = tempExt.lastIndexOf('.');
          if (index > -1) {
              ret = fileName.substring(index);
          }
       }
       if (ret == null) {
          int index = fileName.lastIndexOf('.');
          if (index > -1)
              ret = fileName.substring(index);
       }
       return ret;
   }

   /**
    * Strips a trailing .xml and then the extension the type expects, returning the base name, or
    * null when the name does not match: ("sales.cat.xml", CATALOG) gives "sales". REPORT also
    * accepts .clx and .rpt names.
    */
   public static String getFileName(String fileName, int type)
   {
       String ext = null;
       String ret = null;

       switch (type) {
           case CATALOG: {
               ext = CatFileExtension;
               break;
           }
           case PREJOIN: {
               ext = preJoinFileExt;
               break;
           }
           case CLSREPORT:
           case REPORT: {
               ext = JetFileExtension;
               break;
           }
           case RPTREPORT: {
               ext = JetTextFileExtension;
               break;
           }
           case SELCONTAINRPT: {
               ext = SELFRPT;
               break;
           }
           case ODF: {
               ext = odfFileExt;
               break;
           }
       }

       if (fileName.toLowerCase().endsWith(xmlExt))
           fileName = fileName.substring(0, fileName.length() - xmlExt.length());

       if (ext != null) {
           if (fileName.toLowerCase().endsWith(ext)) {
               // Removes xmlExt.length() characters, which equals ext's length because every
               // extension in the switch is four characters.
               ret = fileName.substring(0, fileName.length() - xmlExt.length());
           } else if ((type == REPORT) &&
                      (fileName.toLowerCase().endsWith(SELFRPT) || fileName.toLowerCase().endsWith(JetTextFileExtension))) {
               // Cuts at the last dot, so "q1.rpt" gives "q1".
               ret = fileName.substring(0, fileName.lastIndexOf('.'));
           }

       } else  if(JRLog.isError(3)){
             JRLog.error(3, new IllegalArgumentException("Unkown file type :" + type));
       }
       return ret;
   }

   public static String delXMLExt(String fileName)
   {
      if (fileName.toLowerCase().endsWith(xmlExt))
          fileName =  fileName.substring(0, fileName.length() - xmlExt.length());
      return fileName;
   }

   /**
    * Classifies by extension, ignoring case and a trailing .xml: "Sales.CLS.xml" gives REPORT and
    * "x.pre.xml" gives PREJOIN. An unrecognized or missing extension gives 0.
    */
   public static int getFileType(String fileName)
   {
       String ext = null;
       int type = 0;

       if (fileName.toLowerCase().endsWith(xmlExt))
          fileName = fileName.substring(0, fileName.length() - xmlExt.length());

       ext = getFileExt(fileName);
       if (ext != null && ext.length() > 0) {
          ext = ext.toLowerCase();
          if (ext.equals(Env.CatFileExtension))
              type = CATALOG;
          else if (ext.equals(Env.SELFRPT) || ext.equals(Env.JetTextFileExtension) ||
                   ext.equals(Env.JetFileExtension))
              type = REPORT;
          else if (ext.equals(Env.preJoinFileExt))
              type = PREJOIN;
          else if (ext.equals(Env.odfFileExt))
              type = ODF;

       }
       return type;
   }

   public static void main(String [] args){
       getReportHome();
   }
}
