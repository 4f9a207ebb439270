package jet.server.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

/**
 * An instance of this class represents a record in version record table.
 */
public class ResultVersionRecordImpl implements ResultVersionRecord, Serializable {

  protected int id = 0;

  /**
   * Table version.
   */
  public static final int version = 1;

  // columns
  protected int versionID = -1;
  protected String versionName = "";
  protected String catalogFile = "";
  protected String reportFile = "";
  protected String paramFile = "";
  protected String resultFile = "";
  protected String taskID = "";
  protected String submitter = "";
  protected long resultFormats = 0;
  protected int reportAmount = -1;
  protected Date createdTime = new Date();
  /**
   * Default expiry is creation time plus 1094004736 ms, about 12.66 days.
   */
  protected Date expirationTime = new Date(createdTime.getTime() + 1094004736L);
  protected int launchType = -1;
  protected boolean expire = false;
  protected int expirationMethod = -1;
  // report names
  protected Vector reportSheets = new Vector();

  public ResultVersionRecordImpl() {
  }

  /**
   * Constructor
   */
  public ResultVersionRecordImpl(String versionName, String catalogFile, String reportFile, String paramFile,
                                 String resultFile, String taskID, String submitter,
                                 long resultFormats, Date createdTime, Date expirationTime,
                                 int launchType, boolean expire, int expirationMethod, int reportAmount) {

    // Null strings become empty so later calls such as indexOf on resultFile never hit null.
    this.versionName = versionName == null ? "" : versionName;
    this.catalogFile = catalogFile == null ? "" : catalogFile;
    // One trailing slash is dropped so "/a/b/" is stored as "/a/b"; the root "/" is kept as is.
    if (catalogFile != null && !catalogFile.equals("/") && catalogFile.endsWith("/")) {
      this.catalogFile = catalogFile.substring(0, catalogFile.length() - 1);
    }
    this.reportFile = reportFile == null ? "" : reportFile;
    this.paramFile = paramFile == null ? "" : paramFile;
    this.resultFile = resultFile == null ? "" : resultFile;
    this.taskID = taskID == null ? "" : taskID;
    this.submitter = submitter == null ? "" : submitter;
    this.resultFormats = resultFormats;
    this.createdTime = createdTime == null ? new Date() : createdTime;
    this.expirationTime = expirationTime == null ?
            new Date(this.createdTime.getTime() + 1094004736L) : expirationTime;
    this.launchType = launchType;
    this.expire = expire;
    this.expirationMethod = expirationMethod;
    this.reportAmount = reportAmount;
    // The id is computed from the stored creation time, after the null default has been applied.
    this.versionID = makeRecordId(this.createdTime);
  }

  /**
   * make record id
   *
   * @param createdTime record created date time.
   */
  public static int makeRecordId(java.util.Date createdTime) {
    // Adds up to 10,000,000 random ms to the time and truncates to int, so ids are not guaranteed
    // unique and can be negative.
    return (int) (createdTime.getTime() + (long) (10000000 * Math.random()));
  }

  /**
   * gets the version id. unique.
   *
   * @return version id
   */
  public String getVersionID() {
    return String.valueOf(this.versionID);
  }

  /**
   * gets the version name. not unique, but may be used by user to identify it.
   *
   * @return version name
   */
  public String getVersionName() {
    return this.versionName;
  }

  /**
   * gets the catalog file path. absolute path in unified resource.
   *
   * @return catalog file path
   */
  public String getCatalogFile() {
    return this.catalogFile;
  }

  /**
   * gets report file path of this version. absolute path in unified resource.
   *
   * @return report file path
   */
  public String getReportFile() {
    return this.reportFile;
  }

  /**
   * gets parameters file path. absolute path in unified resource.
   *
   * @return parameters file path
   */
  public String getParamFile() {
    return this.paramFile;
  }

  /**
   * gets first result file name.
   *
   * @return result file path
   */
  public String getResultFile() {
    // Returns element 0 of the first result set found; the hashtable order decides which report
    // that is.
    return (String) getAllResultFiles().getResultFileNames().elementAt(0);
  }

  /**
   * get result files object for all reports
   *
   * @return the files object
   */
  public ResultFiles getAllResultFiles() {
    Hashtable files = getAllReportResultFiles();
    for (Enumeration e = files.keys(); e.hasMoreElements();) {
      // Returns on the first key, so with several reports an arbitrary one is picked; an empty
      // table gives null.
      return (ResultFiles) files.get((String) e.nextElement());
    }
    return null;
  }

  /**
   * Get the result files of this version, with the ReportSheet names as
   * keys, and ResultFiles objects as values.
   */
  public Hashtable getAllReportResultFiles() {
    Hashtable rets = new Hashtable();
    // A resultFile without ";" is one entry; otherwise each ";"-separated token is parsed
    // separately, and empty tokens are skipped by the tokenizer.
    if (this.resultFile.indexOf(";") < 0) {
      addResultFiles(rets, this.resultFile);
    }
    else {
      StringTokenizer tokens = new StringTokenizer(this.resultFile, ";");
      int i = 0;
      while (tokens.hasMoreElements()) {
        addResultFiles(rets, (String) tokens.nextElement());
      }
    }
    return rets;
  }

  private void addResultFiles(Hashtable rets, String file) {
    JRResultFiles result;
    // An entry is either a plain file name or "key=name", split at the first "=".
    int idx = file.indexOf("=");

    String key = null;
    String resultName = null;

    if (idx < 0) { // a single report
      key = "jrs.report_result";
      // An empty name is passed as null when formats are given, so no result file is named.
      resultName = file.length() == 0 ? null : file;
      if (resultFormats != 0) {
        result = new JRResultFiles(resultName, resultFormats, 0L, 0L, 0L, reportAmount);
      }
      else {
        result = new JRResultFiles(CSUtil.getNameWithoutExt(file), CSUtil.getExtName(file));
      }
    }
    else {
      key = file.substring(0, idx);
      resultName = file.substring(idx + 1);
      // rst and rsd entries get a fixed extension and are not recorded as report sheets.
      if (key.equalsIgnoreCase("jrs.rst_result")) {
        result = new JRResultFiles(CSUtil.getNameWithoutExt(resultName), ".rst");
      }
      else if (key.equalsIgnoreCase("jrs.rsd_result")) {
        result = new JRResultFiles(CSUtil.getNameWithoutExt(resultName), ".rsd");
      }
      else {
        // Any other key is treated as a report sheet name; reportSheets grows on every parse, so
        // repeated calls add duplicates.
        reportSheets.add(key);
        if (resultFormats != 0) {
          result = new JRResultFiles(resultName, resultFormats, 0L, 0L, 0L, reportAmount);
          // Formats 0 and 12 are dropped from per-sheet results built from the format mask.
          result.removeFormat(0);
          result.removeFormat(12);
        }
        else {
          result = new JRResultFiles(CSUtil.getNameWithoutExt(resultName), CSUtil.getExtName(resultName));
        }
      }
    }
    // A repeated key overwrites the earlier entry.
    rets.put(key, result);
  }

  /**
   * gets assoicated task id
   *
   * @return the unique assoicate task id
   */
  public String getTaskID() {
    return this.taskID;
  }

  /**
   * gets who submits this task
   *
   * @return submitter
   */
  public String getSubmitter() {
    return this.submitter;
  }

  /**
   * gets report output result formats
   *
   * @return the result formats
   */
  public long getResultFormats() {
    return resultFormats;
  }

  /**
   * gets created date of this record
   *
   * @return created time
   */
  public Date getCreatedTime() {
    return this.createdTime;
  }

  /**
   * gets expiration time of this record
   *
   * @return expiration time
   */
  public Date getExpirationTime() {
    return this.expirationTime;
  }

  /**
   * gets expiring method of this record
   *
   * @return expiring method
   */
  public int getExpirationMethod() {
    return this.expirationMethod;
  }

  /**
   * gets task launch type
   *
   * @return the launch type
   */
  public int getLaunchType() {
    return this.launchType;
  }

  /**
   * check if this record was the one that just previously expired.
   *
   * @return true if this was the one that expired, false otherwise
   */
  public boolean isExpire() {
    return this.expire;
  }

  /**
   * get the task as java properties
   *
   * @param props Properties
   * @return Properties with all task information
   */
  public Properties toProperties(java.util.Properties props) {
    if (props == null) props = new Properties();
    props.put("jrs.version_id", getVersionID());
    props.put("jrs.catalog", catalogFile);
    props.put("jrs.report", reportFile);
    props.put("jrs.param_file", paramFile);
    // The cast assumes getAllResultFiles returned a JRResultFiles; null or another type fails
    // here.
    props.put("jrs.result",
            ((JRResultFiles) getAllResultFiles()).getResultFileNames());

    props.put("jrs.created_time", String.valueOf(createdTime.getTime()));
    props.put("jrs.expired_time", String.valueOf(expirationTime.getTime()));
    props.put("jrs.uid", submitter);

    return props;
  }

  /**
   * gets version number
   *
   * @return version number
   */
  public int getVersionNumber() {
    return 0;
  }

  /**
   * gets creator of this version
   *
   * @return the creator
   */
  public String getCreator() {
    return submitter;
  }

  /**
   * gets the path name of resource
   *
   * @return the path name of resource to save
   */
  public String getResourcePath() {
    return reportFile;
  }

  /**
   * gets real path of the resource if it in local repository,
   * otherwise, return null.
   *
   * @return real path of export resource, null if it is not local repository
   */
  public String getRealPath() {
    return null;
  }

}
