package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;

/**
 * Client API that sends commands to the report server.
 */
public class JRClient
{
  /**
   * This method sends a "Run Report and View" command.
   * The printerReady flag is not passed on; false is used instead.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param outputFileName
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver,
                                         String outputFileName)
      throws MalformedURLException, IOException, JRResponseException
  {
     return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion, jdbcUrl, dbUser, dbPswd, false, jdbcDriver, outputFileName, null);
  }

  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param outputFileName
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver,
                                         String outputFileName, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion,
                             jdbcUrl, dbUser, dbPswd, printerReady, jdbcDriver, null, outputFileName, outputFormat);
  }

  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param userId
   * @param outputFileName
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver, String userId,
                                         String outputFileName, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion,
                             jdbcUrl, dbUser, dbPswd, printerReady, jdbcDriver, userId, outputFileName, null, outputFormat);
  }

  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param userId
   * @param outputFileName
   * @param outputPath
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver, String userId,
                                         String outputFileName, String outputPath, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    String retVal = null;

    // An empty paramValues string is treated like null and not sent.
    Hashtable parameters = new Hashtable();
    if (paramValues != null && paramValues.length() > 0)
    {
      parameters.put("jrs.param_values", paramValues);
    }

    WARNING(parameters, catalog, report, catVersion, rptVersion, jdbcUrl, dbUser, dbPswd, printerReady,
     jdbcDriver, userId, outputFileName, outputPath, outputFormat);

    retVal = sendCmdRunAndViewEx(parent, server, parameters);

    return retVal;
  }

  /**
   * This method sends a "Run Report and View" command
   * with all request parameters in one table.
   *
   * @param parent  parent frame
   * @param server  server URL
   * @param parameters  all parameters, e.g. "jrs.catalog" and "jrs.report"
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
 */
  public static String sendCmdRunAndViewEx(Frame parent, String server,
  		                                  Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // A null table is replaced so that add can store the resolved catalog and report.
    if (null == parameters) {
    	parameters = new Hashtable();
    }

    // add writes the resolved catalog and report into parameters. It must run before the report
    // name is read below and before the request is built.
    ResourcePathInfo rpi = JRClient.add(parent, server, parameters);
    if (null != rpi) {
      server = server.substring(0, server.indexOf(rpi.getServletPath()));
      server += rpi.getServletPath() + parameters.get("jrs.report");
    }

    return runReport(parent, server, JRClient.convertEscapes(parameters));
  }

  /**
   * Resolves the catalog and report of the request and stores them in the parameters.
   * A report name without a path is placed in the catalog's folder.
   *
   * @return the resource path info, or null if no catalog file is addressed
   */
  private static ResourcePathInfo add(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    ResourcePathInfo rpi = getResourcePathInfo(parent, server);
    String catalogParam = (String)parameters.get("jrs.catalog");
    // A parameter that is null, empty or only whitespace counts as absent, and the value taken
    // from the server URL is used instead.
    String catalog = catalogParam != null && catalogParam.trim().length() != 0 ? catalogParam : rpi.getCatalog();
    String reportParam = (String)parameters.get("jrs.report");
    String report = reportParam != null && reportParam.trim().length() != 0 ? reportParam : rpi.getReport();
    // A bare "/" names the root and not a catalog file, so nothing is resolved and null is
    // returned.
    if (catalog != null && !catalog.equals("/"))
    {
      if (catalog.endsWith("/"))
      {
        // Only one trailing slash is dropped, e.g. "/a/b.cat/" becomes "/a/b.cat"; with two
        // trailing slashes the ".cat" test below fails.
        catalog = catalog.substring(0, catalog.length() - 1);
      }
      // Only names ending in ".cat" (case-sensitive) are resolved. Otherwise the method returns
      // before writing anything, so parameters stay as given.
      if (!catalog.endsWith(".cat"))
      {
        return null;
      }
      if (catalog != null)
      {
        parameters.put("jrs.catalog", catalog);
      }
      if (report != null)
      {
        if (report.indexOf("/") < 0)
        {
          // A report name without any slash is placed in the catalog's folder. For example,
          // catalog "/sales/q1.cat" and report "r.cls" give "/sales/r.cls". A catalog without a
          // slash gives lastIndexOf -1, so the prefix is empty and the report is stored unchanged.
          parameters.put("jrs.report", catalog.substring(0, catalog.lastIndexOf("/") + 1) + report);
        }
        else
        {
          // A report name that contains a slash anywhere is taken as a full path and stored
          // unchanged.
          parameters.put("jrs.report", report);
        }
      }
      return rpi;
    }
    return null;
  }

  /**
   * Submits a schedule task to the report server.
   * Digital ID files for signing PDF output are transferred under a generated name first.
   *
   * @return the first line of the server response
   */
  public static String submitTask(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // The sign flag defaults to true when absent, while the output flags default to false. So a
    // PDF version is signed unless signing is turned off explicitly.
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_version"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.to_version_pdf"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.version_pdf_sign"), true))
    {
      String digitalPath = (String)parameters.get("jrs.version_pdf_digital_path");
      if (digitalPath != null)
      {
        File digitalFile = new File(digitalPath);
        if (digitalFile.exists() && !digitalFile.isDirectory())
        {
          String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
          // The local file is sent first. Then the parameter is replaced by the generated name
          // (e.g. "12345.pfx"), so the request below refers to the uploaded name and not to the
          // local path. A missing path or a directory leaves the parameter as it was.
          dispose("ReadFile", server, digitalFile, uploadName, null);
          parameters.put("jrs.version_pdf_digital_path", uploadName);
        }
      }
    }
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_disk"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.to_pdf"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.disk_pdf_sign"), true))
    {
      String digitalPath = (String)parameters.get("jrs.pdf_digital_path");
      if (digitalPath != null)
      {
        File digitalFile = new File(digitalPath);
        if (digitalFile.exists() && !digitalFile.isDirectory())
        {
          String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
          dispose("ReadFile", server, digitalFile, uploadName, null);
          parameters.put("jrs.pdf_digital_path", uploadName);
        }
      }
    }
    boolean hasNonBurstingResult = parameters == null ? false
        : CSUtil.getBoolean((String)parameters.get("jrs.has_nonbursting_result"), false);
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_mail"), false))
    {
      Vector mails = CSMail.getMails(parameters, hasNonBurstingResult);
      if (mails.size() > 0)
      {
        Vector mailList = new Vector();
        for (int i = 0; i < mails.size(); i++)
        {
          // Each mail is rebuilt from its properties. The rebuilt list is written back with
          // putAll, which overwrites matching keys in parameters.
          Properties mailProps = ((JRMail)mails.elementAt(i)).toProperties(null, hasNonBurstingResult);
          // Unlike the version and disk flags, mail signing defaults to false when the key is
          // absent.
          if (CSUtil.getBoolean(mailProps.getProperty("jrs.to_mail_pdf"), false)
              && CSUtil.getBoolean(mailProps.getProperty("jrs.mail_pdf_sign"), false))
          {
            String digitalPath = (String)parameters.get("jrs.mail_pdf_digital_path");
            if (digitalPath != null)
            {
              File digitalFile = new File(digitalPath);
              if (digitalFile.exists() && !digitalFile.isDirectory())
              {
                String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
                dispose("ReadFile", server, digitalFile, uploadName, null);
                parameters.put("jrs.pdf_digital_path", uploadName);
              }
            }
          }
          mailList.add(new JRMail(mailProps, hasNonBurstingResult));
        }
        parameters.putAll(CSMail.toProperties(mailList, null, hasNonBurstingResult));
      }
    }
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_FTP"), false))
    {
      Vector ftps = CSUtil.getFTPs(parameters, hasNonBurstingResult);
      if (ftps.size() > 0)
      {
        Vector ftpList = new Vector();
        int size = ftps.size();
        for (int i = 0; i < size; i++)
        {
          Hashtable ftp = (Hashtable)ftps.elementAt(i);
          if (CSUtil.getBoolean((String)ftp.get("jrs.ftpPdf"), false)
              && CSUtil.getBoolean((String)ftp.get("jrs.ftpPdfSgn"), false))
          {
            String digitalPath = (String)ftp.get("jrs.ftpPdfDP");
            if (digitalPath != null)
            {
              File digitalFile = new File(digitalPath);
              if (digitalFile.exists() && !digitalFile.isDirectory())
              {
                String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
                dispose("ReadFile", server, digitalFile, uploadName, null);
                // The FTP table is changed in place before it is added to the list that is written
                // back into parameters.
                ftp.put("jrs.ftpPdfDP", uploadName);
              }
            }
          }
          ftpList.add(ftp);
        }
        parameters.putAll(CSUtil.toProperties(ftpList, null, hasNonBurstingResult));
      }
    }
    // The query is built from parameters only after all digital ID paths have been replaced, so
    // this step must stay after the uploads.
    URLConnection connection = P_TASK_VALUE_TRIGGER(parent, server,
        "?jrs.cmd=jrs.submit_schedule&" + CSUtil.makeNoHeadQuery(parameters));
    APIUtil.checkResponseOK(connection);
    String retVal = null;
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    int maxLength = connection.getContentLength();
    String line;
    // A Content-Length of 0 means an empty body, so nothing is read. An unknown length (-1) still
    // reads. Only the first line is returned, and null if there is none.
    if (maxLength != 0 && null != (line = reader.readLine()))
    {
      retVal = line;
    }
    close(connection);
    return retVal;
  }

  /**
   * Runs a task on the report server.
   *
   * @return the first line of the server response
   */
  public static String runTask(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    URLConnection connection = P_TASK_VALUE_TRIGGER(parent, APIUtil.formatServerURL(server),
        "?jrs.cmd=jrs.run_task&" + CSUtil.makeNoHeadQuery(parameters));
    APIUtil.checkResponseOK(connection);
    String retVal = null;
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    int maxLength = connection.getContentLength();
    String line;
    // Same rule as submitTask: a zero length skips reading, and only the first line is returned,
    // or null.
    if (maxLength != 0 && null != (line = reader.readLine()))
    {
      retVal = line;
    }
    close(connection);
    return retVal;
  }

  /***
   * This method retrieves the parameter descriptions and group columns of a report.
   */
   public static Vector[] getParamDescAndGrpCols(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
  {
     return getParamDescAndGrpCols(parent, server, null);
  }

  /***
   * This method retrieves the parameter descriptions and group columns of a report.
   */
   public static Vector[] getParamDescAndGrpCols(Frame parent, String server,
                                                 Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
   {
     Vector[] retVal = null;
     if (null == parameters) {
       parameters = new Hashtable();
     }

     ResourcePathInfo rpi = JRClient.add(parent, server, parameters);
     // Same URL rewrite as in sendCmdRunAndViewEx: the prefix up to the servlet path, then the
     // servlet path and the resolved report.
     if (null != rpi)

     {
       server = server.substring(0, server.indexOf(rpi.getServletPath()));
       server += rpi.getServletPath() + parameters.get("jrs.report");
     }

     InputStream is = getParamDescStream(parent, server, parameters);
     if (is != null)
     {
       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       retVal = append(reader, null);
       reader.close();
     }

     return retVal;
   }

   /***
   * This method retreives the report param Vector.
   * If the repor-file or any of the params is absent an empty Vector is returned
    */
  public static Vector getParamDescVct(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
  {
    return getParamDescVct(parent, server, null);
  }

    /***
   * This method retreives the report param Vector.
   * If the repor-file or any of the params is absent an empty Vector is returned
    */
  public static Vector getParamDescVct(Frame parent, String server,
                                       Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    if (null == parameters) {
    	parameters = new Hashtable();
    }
    JRClient.add(parent, server, parameters);

    Vector paramDescVct = null;

    Vector[] paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null)
    {
       paramDescVct = paramsDescAndGroupColumns[0];
    }

    // Never returns null; a report without parameter descriptions gives an empty Vector.
    return (paramDescVct == null ? new Vector() : paramDescVct);
  }

  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, null);
  }

  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server, String paramValues)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, paramValues, null);
  }

  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server, String paramValues, Locale locale)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, paramValues, locale, null);

  }

  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server,
                                         String paramValues, Locale locale, Hashtable parameters)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    Hashtable retVal = null;

    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    Vector reportParams;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    if (null == parameters) {
    	parameters = new Hashtable();
    }
    JRClient.add(parent, server, parameters);

    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null)
    {
       paramDescVct = paramsDescAndGroupColumns[0];
       reportParams = paramsDescAndGroupColumns[1];
       groupColumns = paramsDescAndGroupColumns[2];
    }
    // With no parameter descriptions, retVal stays null. Callers get null here, unlike
    // getParamVector, which returns an empty Vector.
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    if (paramDescVctCount > 0)
    {
      // When paramValues is given, no dialog is shown and the values are taken from the string
      // against the descriptions.
      if (null == paramValues)
      {
        String reportFile = (String)parameters.get("jrs.report");
        ParamsTookit.setServerURL(server);

        Vector reportParamsVect = ParamsTookit.getReportParams(server, parameters);


        ParamsDialog paramsDialog = null;
        boolean bNewParent = false;
        // The dialog needs an owner frame. A temporary one is created only when none is given, and
        // only that one is disposed afterwards.
        if (parent == null) {
          parent = new Frame();
          bNewParent = true;
        }
        paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
            groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);

        // The result is read right after the constructor returns. removeParamEngine runs before
        // the cancel check, so it also runs when the user cancels.
        ParamsTookit.removeParamEngine();

        if (bNewParent)
        {
          parent.dispose();
        }

        // Cancel is reported as an exception that carries the dialog, not as a null result.
        if (paramsDialog.isCanceled()) {
          throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
        }
        retVal = paramsDialog.getParamValuesInHashtable();
      }
      else
      {
        retVal = charAt(paramValues, paramDescVct);
      }
    }
    return retVal;
  }

  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server, String paramValues)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamVector(parent, server, paramValues, null);
  }

  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server, String paramValues, Locale locale)
      throws ParseParamValuesException, ParamCanceledException,
          MalformedURLException, IOException, JRResponseException
  {
    return getParamVector(parent, server, paramValues, locale, null);
  }

  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server,
                                      String paramValues, Locale locale, Hashtable parameters)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    Vector retVal = null;
    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    if (null == parameters) {
    	parameters = new Hashtable();
    }
    JRClient.add(parent, server, parameters);
    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null) {
      paramDescVct = paramsDescAndGroupColumns[0];
      groupColumns = paramsDescAndGroupColumns[2];
    }
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    if (paramDescVctCount > 0) {
      if (null == paramValues) {
        String reportFile = null;
        try {
          // Index 1 of the parsed server URL is the report file. A parse failure is only logged,
          // and the dialog then gets "" as its report name.
          reportFile = APIUtil.parseReportURL(server)[1];
        } catch (Exception e) {
          JDebug.WARNING(e);
        }
        ParamsTookit.setServerURL(server);
        Vector reportParamsVect = ParamsTookit.getReportParams(server, parameters);
        ParamsDialog paramsDialog = null;
        boolean bNewParent = false;
        if (parent == null) {
          parent = new Frame();
          bNewParent = true;
        }
        paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
            groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);

        ParamsTookit.removeParamEngine();

        if (bNewParent) {
          parent.dispose();
        }
        if (paramsDialog.isCanceled()) {
          throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
        }

        retVal = paramsDialog.getParamsVector();
      } else {
        retVal = CSUtil.parseParamValuesToVector(paramValues, paramDescVct);
      }
    }

    // Never returns null; with no descriptions or no values, an empty Vector is returned.
    return (retVal == null ? new Vector(1) : retVal);
  }

  /**
   * @see JRClient#getParamVector(Frame, String, String)
   */
  public static Vector getParamVector(Frame parent, String server)
      throws ParamCanceledException,
      MalformedURLException, IOException, JRResponseException {

    return getParamVector(parent, server, (Locale)null);
  }

  /**
   * @see JRClient#getParamVector(Frame, String, String)
   */
  public static Vector getParamVector(Frame parent, String server, Locale locale)
    throws ParamCanceledException,
    MalformedURLException, IOException, JRResponseException {
    Vector retVal = null;
    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    // This overload takes no parameters table. Catalog and report come only from indexes 0 and 1
    // of the parsed server URL.
    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server);
    if (paramsDescAndGroupColumns != null) {
      paramDescVct = paramsDescAndGroupColumns[0];
      groupColumns = paramsDescAndGroupColumns[2];
    }
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    if (paramDescVctCount > 0) {
        String server_dir = null;
        String reportFile = null;
        try {
          String[] rfArr = APIUtil.parseReportURL(server);
          server_dir = rfArr[0];
          reportFile = rfArr[1];
        } catch (Exception e) {
          JDebug.WARNING(e);
        }
      ParamsTookit.setServerURL(server);
      Vector reportParamsVect = ParamsTookit.getReportParams(server, null);
      ParamsDialog paramsDialog = null;
      boolean bNewParent = false;
      Properties parameters = null;
      if (parent == null) {
        parent = new Frame();
        bNewParent = true;
      }
      parameters = new Properties();
      // Properties is a Hashtable and rejects null values with NullPointerException, so only
      // values that parsed are put.
      if (server_dir != null) parameters.put("jrs.catalog", server_dir);
      if (reportFile != null) parameters.put("jrs.report", reportFile);
      paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
          groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);
      ParamsTookit.removeParamEngine();
      if (bNewParent) {
        parent.dispose();
      }
      if (paramsDialog.isCanceled()) {
        throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
      }
      retVal = paramsDialog.getParamsVector();
    }
    return (retVal == null ? new Vector(1) : retVal);
  }

  /***
   * This method requests the parameter descriptions of a report from the server.
   */
   public static InputStream getParamDescStream(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
   {
     return getParamDescStream(parent, server, null);
   }

  /***
   * This method requests the parameter descriptions of a report from the server.
   */
   public static InputStream getParamDescStream(Frame parent, String server,
                                                Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    URLConnection connection = null;
    InputStream is = null;

    Hashtable parametersForGet = close(null, "jrs.get_rpt_params");

    if (parameters != null)
    {
      // Only the keys listed below are copied into the request. Other entries, such as
      // "jrs.param_values", are not sent.
      String catalog = (String)parameters.get("jrs.catalog");
      if (catalog != null)
      {
        parametersForGet.put("jrs.catalog", catalog);
      }
      String report = (String)parameters.get("jrs.report");
      if (report != null)
      {
        parametersForGet.put("jrs.report", report);
      }
      String catVersion = (String)parameters.get("jrs.cat_version");
      if (catVersion != null)
      {
        parametersForGet.put("jrs.cat_version", catVersion);
      }
      String rptVersion = (String)parameters.get("jrs.rpt_version");
      if (rptVersion != null)
      {
        parametersForGet.put("jrs.rpt_version", rptVersion);
      }
      String jdbcUrl = (String)parameters.get("jrs.jdbc_url");
      if (jdbcUrl != null)
      {
        parametersForGet.put("jrs.jdbc_url", jdbcUrl);
      }
      String dbUser = (String)parameters.get("jrs.db_user");
      if (dbUser != null)
      {
        parametersForGet.put("jrs.db_user", dbUser);
      }
      String dbPswd = (String)parameters.get("jrs.db_pswd");
      if (dbPswd != null)
      {
        parametersForGet.put("jrs.db_pswd", dbPswd);
      }
      String jdbcDriver = (String)parameters.get("jrs.jdbc_driver");
      if (jdbcDriver != null)
      {
        parametersForGet.put("jrs.jdbc_driver", jdbcDriver);
      }
    }

    connection = openQueryConnection(parent, server, parametersForGet);
    APIUtil.checkResponseOK(connection);
    is = connection.getInputStream();
    // The caller owns the returned stream and must close it; the connection is not closed here.
    return is;
  }

  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server)
      throws MalformedURLException, IOException,
      JRResponseException {

    return getAvailableLanguages(parent, server, null);
  }

  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server, String uid)
      throws MalformedURLException, IOException,
      JRResponseException {

    return getAvailableLanguages(parent, server, uid, null);
  }

  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server, String uid, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    if (null == parameters) {
      parameters = new Hashtable();
    }
    JRClient.add(parent, server, parameters);
    StringBuffer query = new StringBuffer();

    if (parameters != null) {

      String catalog = null;
      String report = null;
      String catVersion = null;
      String rptVersion = null;

      query.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_languages");
      if (uid != null) query.append("&").append("jrs.uid").append("=").append(uid);
      catalog = (String)parameters.get("jrs.catalog");
      if (catalog != null)
      {
        // Catalog and report are path-escaped; the version values are appended as they are.
        catalog = CSUtil.escapeURLPath(catalog);
        query.append("&").append("jrs.catalog").append("=").append(catalog);
      }
      report = (String)parameters.get("jrs.report");
      if (report != null)
      {
        report = CSUtil.escapeURLPath(report);
        query.append("&").append("jrs.report").append("=").append(report);
      }
      catVersion = (String)parameters.get("jrs.cat_version");
      if (catVersion != null)
      {
        query.append("&").append("jrs.cat_version").append("=").append(catVersion);
      }
      rptVersion = (String)parameters.get("jrs.rpt_version");
      if (rptVersion != null)
      {
        query.append("&").append("jrs.rpt_version").append("=").append(rptVersion);
      }
    }
    // The whole query passes through CSUtil.replWithEsc with the listed characters before it is
    // sent.
    URLConnection connection = P_TASK_VALUE_TRIGGER(parent, server, CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));

    // The buffer is reused to collect the response body.
    query.delete(0, query.length()); // clear the buffer
    APIUtil.checkResponseOK(connection);
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

    String line = null;
    try {
      int maxLength = connection.getContentLength();
      // With a positive Content-Length, every line is read.
      if (maxLength > 0) {
        while (null != (line = reader.readLine())) {
          // Line breaks are dropped and the lines are joined into one string.
          query.append(line);
        }
      } else {
        int bytesRead = 0;

        while (bytesRead < maxLength && null != (line = reader.readLine())) {
          // "+ 2" indicates "\r\n"
          bytesRead += (line.length() + 2);
          query.append(line);
        }
      }
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception exc) {
          JDebug.WARNING(exc);
        }
      }
    }

    // The response is read as a URL-encoded string and turned into a Vector.
    return CSUtil.parseURLEncodedStringToVector(query.toString());
  }

}
