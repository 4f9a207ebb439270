package jet.api;
import java.io.File;
import java.util.Vector;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 *  Designer contains the design methods.
 */
public class Designer extends API {
  /**
   * Static, so one count is shared by every Designer in the JVM, and the limit applies to all of
   * them together.
   */
  protected static int rptnum = 0;
  protected static int pw = 0;
  static final String[] GetCurrentUniverse = { "2DBarSideBySide", "2DBarStack", "2DBarPercent", "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent", "2DLineArray", "2DLineStack", "2DLinePercent", "2DAreaStack", "2DAreaPercent", "2DAreaArray" };
  static final String[] RegisterUDO = { "UPC-A", "UPC-E", "EAN-13", "EAN-8", "Code39", "Code128", "Codabar" };
  protected CatalogAPI catapi;
  private boolean SELECTTYPE_STR_NAMES;
  boolean S = true;
  String A;
  private DesignerFactory add;
  private String addElement;

  /**
   *  Create a new report
   *  @param 	repName the name of the report
   *  @param 	catName the name of the catalog
   *  @param 	queryName the name of the SQL Query
   */

  public String create(String repName, String catName, String queryName) {
    checkUser();
    if (S) {
      // B is set by open for both panels and sets and cleared by close, closeReportSet and quit.
      // While it is non-null, no other create or open is allowed.
      if (B != null) {
        setError("Only user can open one report set at same time. please close current report then try again.");
        return null;
      }
      String repHandle = getReportHandle(repName);
      File reportFile = new File(getReportFileName(repHandle));
      clearMsg();
      // Both checks must pass: no live handle with this name and no file on disk.
      if (handles.get(repHandle) == null && !reportFile.exists()) {
        repHandle = create(reportFile, repHandle, catName, queryName);
        if (add != null) {
          if (add.I(repHandle)) {
            setError("The report with same name is edited by another user. This report can not be opened.");
            return null;
          }
          // Registers the new handle as owned by this user, as open does.
          QOIV(repHandle, addElement);
        }
        if (repHandle != null) {
          // The assignment also makes the new handle the current one.
          return BUILTINTYPES = repHandle;
        }
      } else {
        setError("create(\"" + repName + "\",\"" + queryName + "\"): " + "Report " + repName + " has existed in current catalog.");
      }
    } else {
      // A holds the message stored when the report limit was reached.
      setError(A);
    }
    return null;
  }

  /**
   * Create a new report with given report name, catalog name and query name.<p>
   */

  String create(File reportFile, String repHandle, String catName, String queryName) {
    return create(reportFile, repHandle, queryName, getQueries(catName), catName, catapi.S);
  }

  String create(File reportFile, String repHandle, String queryName, String[] queries, String catName, JetUUniverse universe) {
    // The universe is set globally before the panel is built, because the data source below reads
    // from it.
    JetUUniverse.setUniverse(universe);
    Object sourceInfo = null;
    if (BuildDefaultUniverse()) {
      if (GetCurrentUniverse(queryName, queries, catName)) {
        JetRptReportPanel reportPanel;
        if (catapi(catName, queryName)) {
          reportPanel = afterNewTree(catName, queryName);
        } else {
          reportPanel = afterInit();
        }
        JetRptDataSource ds = reportPanel.getDataSource();
        ds.setEditable();
        reportPanel.getTOC().setEditable();
        ds.uQueryName.set(queryName);
        ds.sourceName.set(catName);
        reportPanel.setInstName(repHandle);
        // The map entry must exist before createHandles registers the children under this handle.
        handles.put(repHandle, reportPanel);
        createHandles(reportPanel, repHandle);
        JetRptPagePanel pagePanel = reportPanel.getPage();
        pagePanel.afterInit();
        // pw is static, so this page width is seen by every instance and is overwritten by the
        // next create or open.
        this.pw = pagePanel.getPageWidth();
        BUILTINTYPES = repHandle;
        // The key is derived from the final instance name, so it must come after setInstName.
        int[] repKey = BUILTINTYPES(reportPanel.getInstName(), ReportEnv.ie());
        reportPanel.setEditable();
        reportPanel.key.set(repKey[0]);
        return repHandle;
      } else {
        // Gives back the slot taken above, since no report was built for an unknown query name.
        C();
        setError("create(\"" + repHandle + "\",\"" + queryName + "\"): Illegal query name " + queryName + '.');
      }
    }
    return null;
  }

  /**
   * Builds three int sums from str, the uid and a fixed product word. Overflow wraps silently, and
   * only slot 0 is stored by the caller. An empty str gives {0,0,0}, and a null uid leaves slot 1
   * at 0. Example: str "a" (97) with check false gives tmpKey[0] = 97 × 987654321, which wraps to
   * 1313188625.
   */
  private final int[] BUILTINTYPES(String str, boolean check) {
    int[] tmpKey = new int[3];
    tmpKey[0] = 0;
    tmpKey[1] = 0;
    int checksum = 0;
    int keymaker = 0;
    String uid = ReportEnv.getuid();
    String prod = "reportkit";
    int ch1 = 0, ch2;
    // The flag only switches the multiplier for slot 0. Slots 1 and 2 are the same either way.
    if (check) checksum = 1234567890;
    else checksum = 987654321;
    keymaker = 237523281;
    for (int i = 0; i < str.length(); i++) {
      tmpKey[0] += (str.charAt(i) * checksum);
      ch2 = str.charAt(i);
      if (uid != null) {
        for (int j = 0; j < uid.length(); j++) {
          ch1 = uid.charAt(j);
          tmpKey[1] += (tmpKey[1] + ch2 + ch1) * ch2 * ch1 * keymaker;
        }
      }
      for (int j = 0; j < prod.length(); j++) {
        ch1 = prod.charAt(j);
        tmpKey[2] += (tmpKey[2] + ch2 + ch1) * ch2 * ch1 * keymaker;
      }
    }
    return tmpKey;
  }

  /**
   * Take one slot of the licensed report count; false when the limit is reached.<p>
   */

  synchronized boolean BuildDefaultUniverse() {
    // A limit of 0 means no limit, so every request succeeds and rptnum is not touched.
    int rptcnt = ReportEnv.getR();
    if (rptcnt != 0) {
      if (rptnum < rptcnt) {
        rptnum++;
        return true;
      } else {
        A = "The license you have acquired for " + ReportEnv.getProdNameFromKey() + " supports up to " + rptcnt + " Report(s).  You cannot run the product in your computer which more than " + rptcnt + " Report(s).";
        setError(A);
        return false;
      }
    }
    return true;
  }

  /**
   * Release the slot. Decrease the count.<p>
   */

  synchronized boolean C() {
    // With no limit nothing was counted, so releasing always succeeds.
    if (ReportEnv.getR() == 0) return true;
    if (rptnum > 0) {
      rptnum--;
      return true;
    } else {
      return false;
    }
  }

  String BuildDefaultUniverse = ".cls";

  /**
   *  Check whether the name is one of the catalog's queries, UDS, SQLs or procedures.
   */

  private boolean GetCurrentUniverse(String queryName, String queries[], String cat) {
    String[] universe = getUDS(cat);
    String[] pros = getSQLs(cat);
    String[] procs = getProcedures(cat);
    // Matching ignores case and stops at the first hit. The order of the four lists does not
    // change the result.
    for (int i = queries.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(queries[i])) return true;
    }
    for (int i = universe.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(universe[i])) return true;
    }
    for (int i = pros.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(pros[i])) return true;
    }
    for (int i = procs.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(procs[i])) return true;
    }
    return false;
  }

  /**
   *  Delete a report from current directory.
   *  @param 	repName the name of the report which will be deleted.
   */

  public boolean deleteReport(String repName) {
    checkUser();
    if (S) {
      String repHandle = getReportHandle(repName);
      // Deletion is refused under the same condition open uses to refuse opening.
      if (add != null && add.I(repHandle) && !add.I(repHandle, addElement)) {
        setError("The report with same name is edited by another user. This report can not be deleted.");
        return false;
      }
      File reportFile = new File(getReportFileName(repHandle));
      JetObject report = getObj(repHandle);
      // The file is removed even if the report is open, and the open copy is dropped with it.
      if (reportFile.exists()) {
        reportFile.delete();
        if (report != null) {
          handles.remove(repHandle);
          destroyHandles((JetContainable) report, repHandle);
        }
        return true;
      } else {
        // With no file but a live report, only the in-memory copy is dropped and false is still
        // returned.
        if (report != null) {
          handles.remove(repHandle);
          destroyHandles((JetContainable) report, repHandle);
        } else
          setError("deleteReport(\"" + repName + "\"): Report " + repName + " does not exist.");
      }
    } else {
      setError(A);
    }
    return false;
  }

  String BUILTINTYPES, B;

  /**
   *  Open a report from current directory and return the report's handle.
   *  @param 	repName the name of the report
   */

  public String open(String repName) {
    clearMsg();
    checkUser();
    if (S) {
      if (B != null) {
        setError("Only user can open one report set at same time. please close current report then try again.");
        return null;
      }
      String repHandle = getReportHandle(repName);
      if (add != null) {
        if (add.I(repHandle) && !add.I(repHandle, addElement)) {
          setError("The report with same name is edited by another user. This report can not be opened.");
          return null;
        } else if (handles.get(repHandle) != null) {
          I("open(\"" + repName + "\"): Report " + repName + " has been opened.");
          return repHandle;
        }
      } else if (handles.get(repHandle) != null) {
        I("open(\"" + repName + "\"): Report " + repName + " has been opened.");
        return repHandle;
      }
      File reportFile = new File(getReportFileName(repHandle));
      if (BuildDefaultUniverse() == true && reportFile.exists()) {
        JetRptReportPanel jrpReportPanel = null;
        JetRptReportSet jrsReportSet = null;
        LoaderNoCache loadernocache = new LoaderNoCache(reportFile.getPath());
        try {
          JetObject report = loadernocache.load();
          // Only report panels and report sets are accepted. Any other loaded object is rejected.
          if (report instanceof JetRptReportPanel || report instanceof JetRptReportSet) {
            if (catapi.S != null) {
              JetUUniverse.setUniverse(catapi.S);
              if (report instanceof JetRptReportPanel) {
                jrpReportPanel = (JetRptReportPanel) report;
                JetRptDataSource dataSource = jrpReportPanel.getDataSource();
                String queryName = dataSource.uQueryName.get();
                String catName = dataSource.sourceName.get();
                // The saved query must still resolve in the current catalog. Otherwise the panel
                // is discarded.
                if (catapi.S.getQueriableByResourceName(catName, queryName) != null) {
                  dataSource.setUniverse(catapi.S);
                  dataSource.addMappngFldsToDS();
                } else {
                  C();
                  jrpReportPanel = null;
                  setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_24", queryName));
                }
              } else if (report instanceof JetRptReportSet) {
                jrsReportSet = (JetRptReportSet) report;
                B = jrsReportSet.getQualifyName();
              }
            } else {
              C();
              setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_25"));
            }
          } else {
            C();
            setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_23", repName));
          }
        } catch (UserException usException) {
          C();
          I(usException);
        } catch (ReadFailureException rfException) {
          C();
          I(rfException);
        }
        if (jrsReportSet != null) {
          // The caller gets the set's instance name, while the map key and B are its qualified
          // name.
          repHandle = jrsReportSet.getInstName();
          handles.put(B, jrsReportSet);
          createHandles(jrsReportSet, B);
          if (add != null) {
            QOIV(B, addElement);
          }
          return repHandle;
        } else if (jrpReportPanel != null) {
          // A panel loaded from file is marked stand-alone before it is registered.
          jrpReportPanel.setStandAlone(true);
          repHandle = jrpReportPanel.getInstName();
          handles.put(repHandle, jrpReportPanel);
          createHandles(jrpReportPanel, repHandle);
          this.pw = jrpReportPanel.getPage().getPageWidth();
          BUILTINTYPES = repHandle;
          B = repHandle;
          if (add != null) {
            QOIV(repHandle, addElement);
          }
          return repHandle;
        } else {
          C();
          setError("open(\"" + repName + "\"): Fail to open " + repName + '.');
        }
      } else if (!reportFile.exists()) {
        C();
        setError("open(\"" + repName + "\"): Report " + repName + " does not exist in current catalog.");
      }
    } else {
      setError(A);
    }
    return null;
  }

  /**
   * The first user to register a handle owns it. Later calls return true only for that same user
   * id, and false when the handle is unknown.
   */
  boolean QOIV(String repHandle, String userId) {
    JetObject report = getObj(repHandle);
    if (report != null) {
      UserData ud = (UserData) add.I.get(repHandle);
      if (ud == null) {
        RegisterUDO(repHandle, userId, report);
        return true;
      } else return ud.I.equals(userId);
    }
    return false;
  }

  private void RegisterUDO(String repHandle, String userId, JetObject report) {
    add.I.put(repHandle, new UserData(userId, report));
    Vector vector = (Vector) add.Z.get(userId);
    if (vector == null) {
      vector = new Vector();
      add.Z.put(userId, vector);
    }
    // Keeps each handle at most once in the user's list.
    if (!vector.contains(repHandle)) vector.addElement(repHandle);
  }

  /**
   * @if chinese
   * Access report's selective security. If security has been given on page panel return true, otherwise return false.<p>
   * @param repHandle the report's handle which is to make references to the report page.
   * @endif
   * @if english
   * Access report's selective security. If security has been given on page panel return true, otherwise return false.
   * @param repHandle the report's handle which is to make references to the report page.
   * @endif
   */

  public boolean hasPageSecurity(String repHandle) {
    clearMsg();
    boolean security = false;
    JetObject rep = getObj(repHandle);
    if (rep != null && rep instanceof JetRptReportPanel) security = ((JetRptReportPanel) rep).isSecurity();
    else setError("hasPageSecurity(\"" + repHandle + "\"):void handle[" + repHandle + "].");
    return security;
  }

  /**
   *  Close a report and retrieve all the resources that have been allocated for it.
   *  @param repHandle the report's handle
   */

  public boolean close(String repHandle) {
    // Only panels are closed here. A set handle returns false with no message and must go through
    // closeReportSet.
    JetObject report = (JetObject) handles.get(repHandle);
    clearMsg();
    boolean rt = false;
    if (report != null) {
      if (report instanceof JetRptReportPanel) {
        rt = save(repHandle);
        // Even when saving fails, the report is removed and its slot is released. The false result
        // and the message are all that remain.
        if (!rt) setError("close(\"" + repHandle + "\"): " + repHandle + " cannot be closed.");
        handles.remove(repHandle);
        destroyHandles((JetRptReportPanel) report, ((JetRptReportPanel) report).getInstName());
        if (add != null) {
          SELECTTYPE_STR_NAMES(repHandle, addElement);
        }
        B = null;
        C();
      }
    } else {
      setError("close(\"" + repHandle + "\"): Illegal handle " + repHandle + '.');
    }
    return rt;
  }

  /**
   * Removes the handle from the user's list and drops the user's entry once it is empty, so no
   * empty lists are kept. Nothing changes when the check fails.
   */
  boolean SELECTTYPE_STR_NAMES(String repHandle, String userId) {
    if (add.I(repHandle, userId)) {
      Vector vector = (Vector) add.Z.get(userId);
      vector.removeElement(repHandle);
      if (vector.isEmpty()) add.Z.remove(userId);
      add.I.remove(repHandle);
      return true;
    }
    return false;
  }

  /**
   *  Close current report set which has been opened by user.
   */

  public boolean closeReportSet() {
    JetObject report = (JetObject) handles.get(B);
    clearMsg();
    boolean rt = false;
    if (report != null) {
      if (report instanceof JetRptReportSet) {
        rt = save(B);
        if (!rt) setError("close(): fail to close current report set " + B + '.');
        handles.remove(B);
        destroyHandles((JetRptReportSet) report, ((JetRptReportSet) report).getInstName());
        if (add != null) {
          SELECTTYPE_STR_NAMES(B, addElement);
        }
        C();
        B = null;
      }
    } else {
      setError("close(): fail to close current report set " + B + '.');
    }
    return rt;
  }

  /**
   *  Retrieve all the resources that have been allocated for the report and discard the changes.
   *  @param repHandle the report's handle
   */

  public synchronized boolean quit(String repHandle) {
    JetObject report = (JetObject) handles.get(repHandle);
    clearMsg();
    if (report != null) {
      // C() runs only for panels and sets, because of the short-circuit. If it returns false while
      // a limit is set, the report stays registered and quit fails.
      if ((report instanceof JetRptReportPanel || report instanceof JetRptReportSet) && C()) {
        handles.remove(repHandle);
        destroyHandles((JetContainable) report, report.getInstName());
        if (add != null) {
          SELECTTYPE_STR_NAMES(repHandle, addElement);
        }
        if (report instanceof JetRptReportSet) B = null;
        return true;
      } else setError("quit(\"" + repHandle + "\"): " + repHandle + " cannot be quited.");
    } else {
      setError("quit(\"" + repHandle + "\"): Illegal handle " + repHandle + '.');
    }
    return false;
  }

  /**
   * Insert an object under the given parent and return its qualified name, or null when the parent handle is unknown.
   * @param parentHandle the object's parentName
   * @param instName the internal object's name
   * @param reportObj the inserted object
   */

  protected String insert(String parentHandle, String instName, JRObjectTemplate reportObj) {
    JetObject parent = (JetObject) handles.get(parentHandle);
    if (parent != null) {
      // A null or empty name keeps the name the object already has.
      if (instName != null && instName.length() > 0) {
        reportObj.setInstName(instName);
      }
      // Sections take the new object at index 0. Other containers append it.
      if (parent instanceof JetRptSection) ((JetRptSection) parent).add(reportObj, 0);
      else ((JetContainable) parent).add(reportObj);
      String ac;
      // The qualified name is read after the add, and it becomes both the map key and the returned
      // handle.
      handles.put(ac = reportObj.getQualifyName(), reportObj);
      if (reportObj instanceof JetContainable) createHandles((JetContainable) reportObj, ac);
      return ac;
    } else return null;
  }
}
