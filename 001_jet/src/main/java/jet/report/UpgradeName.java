/*
 * Renames report objects whose names still begin with their type label so that they take the
 * object's own instance prefix, made unique across the whole tree with a numeric suffix. The tree
 * is walked depth-first from the root, sharing one Vector of used names, and the root's naming
 * system is rebuilt afterwards. main parses options and report paths, then loads each .cls report
 * without initialization. It renames the report, saves it back over the same file, and logs any
 * failure before going on to the next report.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.WildcardMatcher;

/**
 * UpgradeName:
 * This class update the name of DBFields according to catalog.
 */
public class UpgradeName {
  private static JRLogger logger = JRLogger.getLogger(UpgradeName.class.getName());

  /**
   * The first matching instanceof wins, so an object that fits several checks gets the label of
   * the earliest one. An object that matches none gets null.
   */
  private static String typeLabel(JetObject c) {
    String label = null;
    if (c instanceof JetRptCTHdDBField) {
      label = "CTDBField";
    } else if (c instanceof JetRptCTAggSpecialField) {
      label = "CTAggSpecialField";
    } else if (c instanceof JetRptCTAggField) {
      label = "CTAggField";
    } else if (c instanceof JetRptMap) {
      label = "Map";
    } else if (c instanceof JetRptMapDBField) {
      label = "MapDBField";
    } else if (c instanceof JetRptMediaField) {
      label = "MediaField";
    } else if (c instanceof JetRptBarcode) {
      label = "Barcode";
    } else if (c instanceof JetRptDBField) {
      label = "DBField";
    } else if (c instanceof JetRptArea) {
      label = "Area";
    } else if (c instanceof JetRptParameterField) {
      label = "ParameterField";
    } else if (c instanceof JetRptSystemField) {
      // updateObjectName also accepts system-field names that start with SYSTEMFIELD.
      label = "SpecialField";

    } else if (c instanceof JetRptSubReport) {
      label = "Subreport";
    }

    return label;

  }

  public static String getInstancePrefix(JetObject c) {
    String prefix = typeLabel(c);
    if (prefix == null) { // no type label, fall back to the object's own prefix
      prefix = c.getInstancePrefix();
    }
    return prefix;
  }

  /**
   * Works like getInstancePrefix, except that a text field whose prefix is "Label" is reported as
   * "TextField".
   */
  public static String getInstancePrefixTag(JetObject c) {
    String prefix = getInstancePrefix(c);
    if (c instanceof JetRptTextField && prefix.equals("Label")) {
      prefix = "TextField";
    }
    return prefix;
  }

  /**
   * Renames only objects whose name begins, ignoring case, with their type label, or with
   * SYSTEMFIELD for a system field. The new name is the object's instance prefix.
   */
  private static void updateObjectName(JetObject c, Vector names) {
    String objName = c.getInstName();
    String upperName = objName.toUpperCase();
    String qualifier = typeLabel(c);
    String instPrefix;
    if ((qualifier != null && upperName.startsWith(qualifier.toUpperCase()))
        || (c instanceof JetRptSystemField && upperName
            .startsWith("SYSTEMFIELD"))) {
      instPrefix = c.getInstancePrefix();
      if (instPrefix != null && instPrefix.length() > 0
          && !instPrefix.equalsIgnoreCase(objName)) {
        // need change the object name
        if (names.contains(instPrefix)) {
          int i = 1;
          while (names.contains(instPrefix + i))
            i++;
          instPrefix = instPrefix + i;
        }
        // Reserves the new name before renaming, so later objects in the walk cannot take it.
        names.add(instPrefix);
        if (!instPrefix.equalsIgnoreCase(objName)) {
          if (logger.isDebugEnabled())
            logger.debug("Upgrade Name\n[" + objName + "] upgrade to ["
                + instPrefix + "]");
          c.setInstName(instPrefix);
        }
      } else if (instPrefix == null || instPrefix.length() == 0) {
        if (logger.isErrorEnabled())
          logger.error("Upgrade Name\nFail to change the " + objName + "!");
      }
    }
    // The old name is always recorded too, so it stays reserved and unrenamed objects also enter
    // the set.
    names.add(objName);
  }

  /**
   * Handles the container before its children and recurses into nested containers, so names are
   * reserved in depth-first pre-order and earlier objects get the lower suffixes.
   */
  private static void updateNames(JetContainable c, Vector names) {
    updateObjectName((JetObject) c, names);
    Vector children = c.getChildren();
    JetObject com;
    int size = children.size();
    for (int i = 0; i < size; i++) {
      com = (JetObject) children.elementAt(i);
      if (com instanceof JetContainable) {
        updateNames((JetContainable) com, names);
      } else {
        updateObjectName(com, names);
      }
    }
  }

  public static void updateName(JetRootable root) {
    // The root must also be a JetContainable and a JetObject, or a cast fails.
    updateNames((JetContainable) root, new Vector());
    ((JetObject) root).createNamingSystem();
  }

  private static void printUsage() {
    System.out
        .println("java -Dreporthome=<reportHome> jet.report.UpgradeName [-options] reportfiles");
    System.out
        .println("Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file.");
    System.out.println("\n     <reportHome>\t specify the JReport install path.");
    System.out
        .println("     reportfiles\t Specify the location of the existing report.\n\t\t\t If the location is not specified, the current user path will be used.");
    System.out
        .println("If the report file is created by JReport Designer that is higher than build 589, please do not use this program.");
    System.out
        .println("\nwhere options include:");
    System.out
        .println("    -help\t\t Print this help message.");
    System.out.println("    -vDebug\t\t Enable output debug message.");
    System.out.println("    -vError\t\t Enable output error message.");
    System.out
        .println("    -log[:< file>] \t Output debug message to .\\UpgradeName.log or .\\< file>.");
  }

  /**
   * -help anywhere in the arguments prints the usage and returns before any other argument is
   * checked.
   */
  public static void main(String args[]) {
    // check help
    boolean hasHelp = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-help")) {
        hasHelp = true;
        break;
      }
    }
    if (hasHelp == true) {
      printUsage();
      return;
    }

    boolean valid = true;

    String rptPath = null; // path of reports
    boolean bFlag = false;
    String logFile = "UpgradeName.log";
    int dbg_level = 0;

    boolean bOptionOnly = false;

    Vector reportArray = new Vector();
    // Parsing stops at the first invalid argument.
    for (int i = 0; i < args.length && valid; i++) {
      if (args[i].equalsIgnoreCase("-vError")) {
        // -vError sets bit 4 and -vDebug sets bit 1 of the level passed to setDebugLevel, so
        // giving both yields 5.
        dbg_level |= 4;
        bOptionOnly = true;
      } else if (args[i].equalsIgnoreCase("-vDebug")) {
        dbg_level |= 1;
        bOptionOnly = true;
      } else if (args[i].toUpperCase().startsWith("-log".toUpperCase())) {
        if (args[i].equalsIgnoreCase("-log")) {
          bFlag = true;
        } else {
          try {
            // "-log:name" uses the text after the colon as the log file, while any other suffix,
            // such as "-logx", makes the arguments invalid.
            if (args[i].charAt("-log".length()) == ':') {
              logFile = args[i].substring("-log".length() + 1);
              bFlag = true;
            } else
              valid = false;

          } catch (Exception e) {
            valid = false;
          }
        }
      } else { // report Name or report path
        File file = null;
        String name = args[i];
        file = new File(name);

        if (file.exists()) {
          // An existing file ending in ".cls" (case-sensitive) is queued by absolute path. Any
          // other existing path becomes the report directory only if no directory or report was
          // given earlier. A path that does not exist invalidates the arguments.
          if (file.isFile() && name.endsWith(".cls".toLowerCase())) {
            reportArray.add(file.getAbsolutePath());
          } else if (rptPath == null && reportArray.isEmpty()) {
            rptPath = name;
          }
        } else {
          valid = false;
        }
      }
    }

    if (!valid) {
      printUsage();
      System.exit(1);
    } else {
      // check Environment
      ReportEnv.checkEnv(new Object(), null, 0);
      if (ReportEnv.ie()) {
        System.out.println("This is an evaluation version.");
        System.exit(1);
      }
      // log
      if (bFlag) {
        // Deletes an existing log file so each run starts a fresh log.
        File log = new File(logFile);
        if (log.exists())
          log.delete();
        JRLoggingUtil.configLog(logFile);
      }
      JRLogger.setDebugLevel(dbg_level);

      boolean bReportArrayEmpty = reportArray.isEmpty();
      // With neither reports nor a path given, the current working directory is used.
      if (rptPath == null && bReportArrayEmpty) {
        rptPath = System.getProperty("user.dir");
      }

      // Scans the directory only when no report files were named. The names it lists are relative
      // and are joined with rptPath further down.
      if (bReportArrayEmpty) {
        File file = new File(rptPath);
        if (!file.isFile()) {
          String[] reports = file.list(new WildcardMatcher("*.cls",
              false));
          for (int i = 0; i < reports.length; i++)
            reportArray.addElement(reports[i]);
        }
      }

      if (!reportArray.isEmpty()) {
        JetRptReportPanel rep = null;
        int nTotalCount = 0;

        // Sets a global flag on JetObject before any report is loaded; it is not reset here.
        JetObject.UPDATENAME = true;
        for (int i_rep = 0; i_rep < reportArray.size(); i_rep++) {
          rep = null;
          String srcName = (String) reportArray.elementAt(i_rep);

          if (rptPath != null && bReportArrayEmpty) {
            srcName = new File(rptPath, srcName).getAbsolutePath();
          }

          try {
            File src = new File(srcName);

            JetCReader tr = new JetCReader(src.getPath());

            // editable, as it is saved back: the writer compares with fresh (editable) instances
            ReportLoader fm = new ReportLoader(src.getAbsolutePath(), true);

            // Loads without the initialization step. Only a JetRptReportPanel result is renamed
            // and saved; any other result is skipped without a message.
            Object objOut = fm.loadNoInit();

            // rename the objects and save the report back
            if (objOut instanceof JetRptReportPanel) {
              rep = (JetRptReportPanel) objOut;
              UpgradeName.updateName(rep);
              rep.createNamingSystem();
              // Writes the report back to srcName, overwriting the file that was read.
              ReportLoader.save(rep, rep.getInstName(), srcName);
              nTotalCount++;
            }
          } catch (Exception ex) {
            // Any exception for one report is logged, and the loop goes on with the next report.
            if (logger.isErrorEnabled())
              logger.error("", ex);
          }

        }
      } else {

        // When no report is found, exits with status 0; after processing reports, main simply
        // returns.
        System.exit(0);
      }
    }
  }
}
