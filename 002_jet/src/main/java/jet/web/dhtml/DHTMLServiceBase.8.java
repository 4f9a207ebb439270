package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportInformation;

public class DHTMLServiceBase
{
  /**
   * Null until set; without it cancelReport fills in nothing and getCurReportId returns null.
   */
  public DesignService  ds              = null;

  /**
   * Global cap on open reports; zero or less means no global cap, and a session's own maxRptNum
   * then decides alone.
   */
  protected volatile int MAX_OPENRPT = 0;
  /**
   * Changed only through the synchronized methods below, which keep it from staying negative.
   */
  protected volatile int currentOpenedRptNum = 0;

  // Fills in the report set's missing encoding and locale from its communicator.
  private void cancelReport(DHTMLRptSet dhtmlRptSet, String sessionID) {
    if (ds != null) {
      Communicator communicator = ds.getCommunicator(dhtmlRptSet.getRptSetId(), sessionID);
      if (dhtmlRptSet.encoding == null) {
        dhtmlRptSet.encoding = communicator.getEncoding();
      }

      if (dhtmlRptSet.country == null) {
        dhtmlRptSet.country = communicator.getLocale().getCountry();
      }

      if (dhtmlRptSet.language == null) {
        dhtmlRptSet.language = communicator.getLocale().getLanguage();
      }

    }

  }

  public void initRptSet(DHTMLRptSet rptSet, Hashtable params) {
    // The "browser" parameter is required; Integer.parseInt throws NumberFormatException when it
    // is absent or not a number.
    rptSet.setBROWSER_TYPE(Integer.parseInt((String) params.get("browser")));
    rptSet.setRptSetFullPath((String) params.get("rpt_set_name"));
    String reportSetName = (String) params.get("report_name");
    if (reportSetName != null) {
      rptSet.setReportSetName(reportSetName);
    }

    String encoding = (String) params.get("jrs.rpt_encoding");
    if (encoding != null) {
      rptSet.encoding = encoding;
    }

    String enableNLS = (String) params.get("jrs.enable_nls");
    String rpt_country = (String) params.get("jrs.rpt_country");
    String rpt_language = (String) params.get("jrs.rpt_language");

    // Boolean.valueOf yields false for any text other than "true" in any case.
    if (enableNLS != null)
      rptSet.enableNLS = Boolean.valueOf(enableNLS);

    if (rpt_country != null)
      rptSet.country = rpt_country;

    if (rpt_language != null)
      rptSet.language = rpt_language;

    String catalogName = (String) params.get("catalog_name");
    if (catalogName != null)
      rptSet.setCatalogName(catalogName);
  }

  public int[] getOpenReportStates(String sessionID, String rptSetID)
  {
    DHTMLRptSet rptSet = getDHTMLRptSet(sessionID, rptSetID);
    // The states are handed out once; clearing them makes a second call return null.
    int[] state = rptSet.getOpenStates();
    rptSet.setOpenStates(null);
    return state;
  }

  public String getCurReportId(String rptSetID) {
    // Any failure, including an unknown id or a null ds, gives null.
    try {
      return ds.getReportSetById(rptSetID).getCurReportId();
    }
    catch (Exception e) {
    }
    return null;
  }

  public void clearTimeoutRptSet(String sessionID)
  {
    try {
      DHTMLSession dhtmlSession = getDHTMLSession(sessionID);
      if (dhtmlSession != null) {
        Hashtable rptSets = dhtmlSession.getDHTMLRptSets();
        if ((rptSets != null) && (rptSets.size() > 0)) {
          Enumeration keys = rptSets.keys();

          while ((keys != null) && (keys.hasMoreElements())) {
            String curRptSetID = (String)keys.nextElement();
            DHTMLRptSet rptSet = getDHTMLRptSet(sessionID, curRptSetID);
            // A timed-out set is closed as a whole; otherwise only its timed-out sheets are
            // closed.
            if ((rptSet != null) && (rptSet.isTimeout())) {
              closeReportSet(sessionID, curRptSetID);
            }
            else
              clearTimeoutRpt(sessionID, curRptSetID);
          }
        }
      }
    }
    catch (Exception e) {
      // Errors are logged and swallowed, so callers never see a cleanup failure.
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
  }

  public void clearTimeoutRpt(String sessionID, String rptSetID) {
    try {
      DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionID, rptSetID);
      if (dhtmlRptSet != null) {
        Hashtable rptSheets = dhtmlRptSet.dhtmlRptSheets;
        if ((rptSheets != null) && (rptSheets.size() > 0)) {
          Enumeration keys = rptSheets.keys();

          while ((keys != null) && (keys.hasMoreElements())) {
            String curRptSheetID = (String)keys.nextElement();
            DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionID, rptSetID, curRptSheetID);
            if ((rptSheet != null) && (rptSheet.isTimeout()))
              closeRptSheet(sessionID, rptSetID, curRptSheetID);
          }
        }
      }
    }
    catch (Exception e)
    {
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
  }

  /**
   * Returns {reason, granted, flag}. Reason is 0 for full grant, 11 for partial, 9 when the
   * session cap binds, 8 when the global cap binds, and 4 when the session's rptNum limit binds.
   * Flag 0 means nothing was reserved. Example: MAX_OPENRPT=10, maxRptNum=5, 3 open, rptCount=4:
   * status=2, reserve 2, return {11,2,1}.
   */
  public int[] checkRptNumber(String sessionKey, int rptCount, int extraCount)
  {
    int[] rptStatus = { 0, 0, 0 };

    DHTMLSession dhtmlSession = getDHTMLSession(sessionKey);
    // number of reports that may still be opened, -1 when unlimited
    int status = -1;
    int openReportNum = 0;

    // The lower of the two positive caps applies; a non-positive cap is ignored.
    if (dhtmlSession != null) {
      if (MAX_OPENRPT <= 0) {
        if (dhtmlSession.maxRptNum <= 0)
          status = -1;
        else {
          status = dhtmlSession.maxRptNum - getCurrentOpenedRptNum();
        }
        if ((status == 0) && (dhtmlSession.maxRptNum > 0))
          rptStatus[0] = 9;
      }
      else
      {
        if (dhtmlSession.maxRptNum > MAX_OPENRPT)
          status = MAX_OPENRPT - getCurrentOpenedRptNum();
        else if (dhtmlSession.maxRptNum <= 0) {
          status = MAX_OPENRPT - getCurrentOpenedRptNum();
        }
        else {
          status = dhtmlSession.maxRptNum - getCurrentOpenedRptNum();
        }
        if (status == 0) {
          if ((dhtmlSession.maxRptNum <= MAX_OPENRPT) && (dhtmlSession.maxRptNum > 0))
            rptStatus[0] = 9;
          else
            rptStatus[0] = 8;
        }
      }
    }
    // The session's rptNum further limits this to rptNum minus the reports its sets already have
    // open, floored at 0.
    if ((dhtmlSession != null) && (dhtmlSession.hasExceedingMaxReports))
    {
      if (dhtmlSession.rptNum > 0) {
        String[][] openedNames = null;
        Hashtable rptSets = dhtmlSession.getDHTMLRptSets();
        if (!rptSets.isEmpty()) {
          Enumeration keys = rptSets.keys();
          while (keys.hasMoreElements()) {
            String rptSetId = (String)keys.nextElement();
            DHTMLRptSet rptSet = (DHTMLRptSet)rptSets.get(rptSetId);
            openedNames = getOpenedRptsNames(rptSet.getRptSetId());
            openReportNum += openedNames[0].length;
          }
        }
        if (status < 0)
        {
          status = dhtmlSession.rptNum - openReportNum >= 0 ? dhtmlSession.rptNum - openReportNum : 0;
          if (status == 0)
            rptStatus[0] = 4;
        }
        else if (status > 0) {
          status = dhtmlSession.rptNum - openReportNum <= status ? dhtmlSession.rptNum - openReportNum : status;

          if (status == 0)
            rptStatus[0] = 4;
        }
      }
    }
    if (status == 0)
    {
      // Frees slots for later requests only; status is not recomputed here.
      clearTimeoutRptSet(sessionKey);
    } else if (status > 0) {
      int tmpStatus = status - rptCount;
      if (tmpStatus < 0) {
        clearTimeoutRptSet(sessionKey);
        if ((dhtmlSession != null) && (dhtmlSession.hasExceedingMaxReports) && (dhtmlSession.rptNum > 0)) {
          if (dhtmlSession.rptNum - openReportNum - status <= 0) {
            rptStatus[0] = 4;
          }
          else
            rptStatus[0] = (((dhtmlSession.maxRptNum > 0) && (dhtmlSession.maxRptNum <= MAX_OPENRPT)) ? 9 : 8);
        }
        else
        {
          if (dhtmlSession.maxRptNum > 0) {
            if ((MAX_OPENRPT > 0) && (dhtmlSession.maxRptNum > MAX_OPENRPT))
              rptStatus[0] = 8;
            else {
              rptStatus[0] = 9;
            }
          }
          else
            rptStatus[0] = 8;
        }
      }
    }

    if (JDLog.isTrace(4)) {
      StringBuffer tmpBuf = new StringBuffer();
      tmpBuf.append("[DHTML--checkRptNumber()]").append(" session=").append(sessionKey).append(",license=").append(MAX_OPENRPT).append(",ssn.max=").append(dhtmlSession.maxRptNum).append(",ssn.num=").append(dhtmlSession.rptNum).append(",cur.max=").append(status).append(",cur.num=").append(getCurrentOpenedRptNum());

      JDLog.trace(4, tmpBuf.toString());
    }

    // With no room and no extra allowance nothing is reserved, and flag 0 tells check() to refuse
    // outright.
    if ((status == 0) && (extraCount == 0)) {
      rptStatus[1] = 0;
      rptStatus[2] = 0;

      return rptStatus;
    }

    // -1 stands for unlimited; otherwise extraCount widens the remaining room.
    int tmpNum = status < 0 ? -1 : status + extraCount;
    if ((tmpNum < 0) || (rptCount <= tmpNum)) {
      // The counter grows here, so closing reports must call decreaseCurrentOpenedRptNum to
      // release the slots.
      addCurrentOpenedRptNum(rptCount);
      rptStatus[0] = 0;
      rptStatus[1] = 0;
      rptStatus[2] = 1;
    }
    else {
      addCurrentOpenedRptNum(tmpNum);
      rptStatus[0] = 11;
      rptStatus[1] = tmpNum;
      rptStatus[2] = 1;
    }

    return rptStatus;
  }

  class CheckStatus {
    int status;
    Vector rptNames;

    CheckStatus(int status, Vector rptNames) {
      this.status = status;
      this.rptNames = rptNames;
    }
  }

  public CheckStatus check(Hashtable params) throws JDException {
    try {
      String sessionKey = params.get("sessionid").toString();
      // When the session is missing, "isExtraChannel" must be present; a missing value surfaces as
      // a JDException.
      if ((getDHTMLSession(sessionKey) == null) && (((String)params.get("isExtraChannel")).equals("true")))
      {
        int status = 5;
        return new CheckStatus(status, null);
      }

      parseOpenRptType(params);

      String userName = (String)params.get("username");
      String rptSetId = (String)params.get("rpt_set_id");

      Vector v = parseNeedOpenRptNames(params);

      int status = 0;

      int[] states = new int[2];

      int rptCount = v.size();
      int extraCount = 0;

      int[] rptStatus = checkRptNumber(sessionKey, rptCount, extraCount);
      if (rptStatus[0] == 0) {
        states[0] = 0;
        states[1] = v.size();
        status = 0;
        params.put("rpt_name", v);
        params.put("CHECK_OPEN_STATES", states);
      }
      else if (rptStatus[2] == 0) {
        status = rptStatus[0];
      }
      else if (rptStatus[2] == 1) {
        status = rptStatus[0];
        // The number to drop; names are dropped from the end so the first ones are kept. Example:
        // 5 requested, 3 granted gives states {3,5}.
        states[0] = (rptCount - rptStatus[1]);
        states[1] = v.size();

        for (int i = 0; i < states[0]; i++)
          v.remove(v.size() - 1);
        states[0] = v.size();
        params.put("rpt_name", v);
        params.put("CHECK_OPEN_STATES", states);
      } else {
        status = -1;
      }
      return new CheckStatus(status, v);
    }
    catch (Exception e) {
      throw new JDException(e);
    }
  }

  public int parseOpenRptType(Hashtable params)
  {
    // An explicit type wins. Writing the default back makes later calls, such as the one in
    // parseNeedOpenRptNames, return the same type.
    String openReportType = (String)params.get("open_rpt_type");
    if (openReportType != null)
    {
      return Integer.parseInt(openReportType);
    }

    String isPlsResult = (String)params.get("jrs.is_pls_result");
    if ((isPlsResult != null) && ("true".equals(isPlsResult)))
    {
      int needOpenRptType = 7;
      params.put("open_rpt_type", String.valueOf(needOpenRptType));
      return needOpenRptType;
    }

    String fileNameForSave = (String)params.get("save_file_name");
    if ((fileNameForSave != null) && (fileNameForSave.length() > 0))
    {
      int needOpenRptType = 6;
      params.put("open_rpt_type", String.valueOf(needOpenRptType));
      return needOpenRptType;
    }

    int needOpenRptType = 1;
    params.put("open_rpt_type", String.valueOf(needOpenRptType));
    return needOpenRptType;
  }

  public Vector parseNeedOpenRptNames(Hashtable params) {
    Vector v = new Vector();
    int openRptType = parseOpenRptType(params);
    Hashtable hsh;
    switch (openRptType)
    {
    case 1:
      String rptSetName = (String)params.get("rpt_set_name");
      if (rptSetName != null)
      {
        // Sheets the user clicked are used as given, without the status filter below.
        Vector vClickSheet = (Vector)params.get("jrs.report_sheet");
        if (vClickSheet != null)
        {
          v = vClickSheet;
          break;
        }
        hsh = this.ds.getReportSheetInfo(rptSetName);
        // Only sheets with status 0 that are not bursting count; Hashtable order means the list is
        // unordered.
        Enumeration sheetsEnum = hsh.keys();
        while ((sheetsEnum != null) && (sheetsEnum.hasMoreElements())) {
          String sheetname = (String)sheetsEnum.nextElement();
          ReportInformation ri = (ReportInformation)hsh.get(sheetname);
          if ((ri.getStatus() == 0) && (!ri.isBurstingReport()))
          {
            v.add(sheetname);
          }
        }
      }
      else
      {
        // Without a set name one unnamed report is still counted.
        v.add("");
      }
      break;
    case 6:
      v.add((String)params.get("save_file_name"));
      break;
    // Other types request no names, so rptCount is 0.
    default:
    }

    return v;
  }

  /**
   * "a-b-c" gives {a,b,c} and "a-b-c-d" gives {a,b,"c-d"}. "a-b" gives {a,b} plus the current
   * report of set b. "a" gives {a,null,null}.
   */
  public String[] parseRuntimeID(String runtimeID)
  {
    String[] ids = new String[3];
    int begin = 0;
    int index = runtimeID.indexOf("-", begin);
    if (index != -1)
    {
      ids[0] = runtimeID.substring(begin, index);
      begin = index + 1;
      index = runtimeID.indexOf("-", begin);
      if (index != -1) {
        ids[1] = runtimeID.substring(begin, index);
        ids[2] = runtimeID.substring(index + 1);
      }
      else
      {
        ids[1] = runtimeID.substring(begin);
        ids[2] = getCurReportId(ids[1]);
      }
    }
    else {
      ids[0] = runtimeID;
    }
    return ids;
  }

  public synchronized int getCurrentOpenedRptNum()
  {
    // Repairs a negative counter on read; addCurrentOpenedRptNum does not clamp.
    if (this.currentOpenedRptNum < 0)
    {
      this.currentOpenedRptNum = 0;
    }
    return this.currentOpenedRptNum;
  }

  public synchronized void decreaseCurrentOpenedRptNum(int num)
  {
    this.currentOpenedRptNum -= num;

    if (this.currentOpenedRptNum < 0)
      this.currentOpenedRptNum = 0;
  }

  public synchronized void addCurrentOpenedRptNum(int num)
  {
    this.currentOpenedRptNum += num;
  }
}
