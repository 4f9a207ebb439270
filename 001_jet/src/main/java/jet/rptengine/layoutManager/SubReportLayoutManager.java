/*
 * Lays out a subreport's output inside the enclosing report: it places the subreport's page
 * headers and footers, completes absolute components when a page breaks, and on finish copies the
 * subreport's return values back into main-report parameters or columns of the current record. The
 * caller wires in the collaborators through setters before layout (main and sub engines, subreport
 * template, record, body group, data-container list, data stream counts), while init only stores
 * the environment. layoutPageHeaders moves y down past the headers and records their height.
 * breaking calls layoutPageFooters only when header/footer display is on, and the footers then
 * move the space manager's y for the next subreport. finish ends by sending totalPageNum to the
 * main engine's communicator once per data stream count.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.IntVector;

public class SubReportLayoutManager extends ReportBodyLayoutManager {

  /**
   * Subreport template whose return-value containers are read in finish; it also stands in for a
   * report body container when resolving return values.
   */
  private JetRptSubReport rptSubReport = null;

  /**
   * Engine running the subreport; its parameters are checked first for return values, and its
   * communicator maps containers to engines and indexes.
   */
  private JSubReportEngine subEngine = null;

  /**
   * Engine of the enclosing report; it receives return values as parameters and the total page
   * numbers.
   */
  private JReportEngine mainEngine = null;

  /**
   * Starting record for each page header; a page-level formula result can replace it per header.
   */
  private JRecord record = null;

  /**
   * Index of this subreport, passed to getReturnValue when the communicator knows no engine for a
   * container.
   */
  private int subIndex = 0;

  /**
   * Y position kept for the next subreport or report body layout.
   */
  private int oldY = 0;

  /**
   * total pages number for calculate the <code>Total Page Number</code> formula
   */
  private int totalPageNum = 0;

  /**
   * if true, the subreprot's page headers and footers will be displayed.
   */
  private boolean showHeaderFooter = false;

  /**
   * Data stream counts; finish sends totalPageNum once for each entry, so this must be set before
   * finish runs.
   */
  private IntVector vdsCount = null;

  /**
   * Set by layoutPageHeaders: false once the headers reach or pass the available height.
   */
  private boolean layoutPageHF = true;

  /**
   * Containers whose return values are forced to null in resolveReturnValue.
   */
  private Vector vDataContainer = null;

  /**
   * Container handed to page-level formula calculation for both headers and footers.
   */
  private JetRptReportBody reportBody = null;

  /**
   * Group handed to env.calculatePLFormulaHF when page-level formulas are computed.
   */
  private Group bodyGroup = null;

  /**
   * Constructor of SubReportLayoutManager
   */

  public SubReportLayoutManager() {

    // The absolute-component manager is created once and linked back here; breaking re-links it
    // and resets its size before each layout.
    absManager = new ABSCompManager();
    absManager.setLayoutManager(this);
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#finish()
   */

  @Override
  public void finish() throws JRStopEngineException {

    // For each container and each of its return values, the value is resolved from the subreport
    // side and written to the main parameter named by sNMainColumn, or, if there is no such
    // parameter, to that column of the current record, which is then updated.
    List subReturnValueContainers = rptSubReport.getSubReturnValueContainers();
    JetRptSubReturnValueContainer container = null;
    JetRptSubReturnValue value = null;
    JetString returnValueComponent = null;
    for (int i = 0, size = subReturnValueContainers.size(); i < size; i++) {

      container = (JetRptSubReturnValueContainer) subReturnValueContainers.get(i);
      List returnVlaues = container.getReturnVlaues();
      if (returnVlaues != null && returnVlaues.size() > 0) {
        ParamDesc item = null;
        for (int j = 0; j < returnVlaues.size(); j++) {
          value = (JetRptSubReturnValue) returnVlaues.get(j);
          // A null item means the main column is not a parameter, so the value goes into the
          // record instead.
          item = mainEngine.getParameter(value.sNMainColumn);
          returnValueComponent = container.returnValueComponent;
          DbValue dv = resolveReturnValue(value, returnValueComponent, item);
          // A null result means the container is in the data-container list; resolveReturnValue
          // has already nulled the parameter, so nothing more is written.
          if (dv != null) {
            // With no current result the value is still written, but as null, so the main side
            // receives an empty value.
            if (currentResult == null) dv.setNull();
            if (item != null) {
              item.set(dv);
            } else {
              String sColName = value.sNMainColumn;
              getCurrentRecord().getCell(sColName).setValue(dv);
              getCurrentRecord().update(sColName);
            }
          }
        }

      }
    }

    // Runs only after every return value has been written.
    putTotalPageNumbers();
  }

  /**
   * Passes the total page number to the main engine for each data stream count.
   * 
   * @throws JRStopEngineException.
   */
  private void putTotalPageNumbers() throws JRStopEngineException {

    int tPNumber = totalPageNum;
    // Example: totalPageNum 5 and vdsCount {3, 7} give putTPageNumber(5, 3) and then
    // putTPageNumber(5, 7).
    for (int i = 0; i < vdsCount.size(); i++) {
      mainEngine.communicator.putTPageNumber(tPNumber, vdsCount.elementAt(i));
    }
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#breaking(boolean)
   */

  @Override
  public void breaking(boolean bFlowLayout) throws UserException, DSException,
      JRStopEngineException, JRScheduleException {

    if (currentNode != null) {
      // TOC node properties are set with -1 before the page is closed.
      TOCNodeCreator.setTOCNodeProperties(currentResult, -1, currentNode, currentRecord);
    }

    // Absolute components are laid out within the current container's width and height.
    absManager.setAvailableWidth(spaceManager.getContainerWidth());
    absManager.setAvailableHeight(spaceManager.getContainerHeight());
    absManager.setLayoutManager(this);
    /* finish the absolute components */
    try {
      // Schedule failures are logged at error level 2 and passed to the report listener, if any;
      // layout then continues with the footers and the size.
      absManager.doLayout(bFlowLayout);
    } catch (JRScheduleException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
      if (env.getRptListener() != null) env.getRptListener().noteError(Thread.currentThread(), e,
          0, e.getMessage());
    }

    /* do footers layout */
    if (showHeaderFooter && currentPagePanel != null) {
      // Footers are laid out only when the subreport shows headers and footers and a page panel is
      // present.
      layoutPageFooters(currentRecord);
    }

    // The result's height is the full container height, regardless of how much content was placed.
    currentResult.setHeight(spaceManager.getContainerHeight());
    /* for logical page, the width is the max width the DataVisiual components. */
    if (env.isLogicPage()) {
      // On a logical page the width shrinks to element 0 of getMaxBox, the widest placed content.
      int[] nRet = spaceManager.getMaxBox();
      currentResult.setWidth(nRet[0]);
    }
  }

  public JReportEngine getMainEngine() {

    return mainEngine;
  }

  public void setMainEngine(JReportEngine mainEngine) {

    this.mainEngine = mainEngine;
  }

  public JRecord getRecord() {

    return record;
  }

  public void setRecord(JRecord record) {

    this.record = record;
  }

  public JetRptSubReport getRptSubReport() {

    return rptSubReport;
  }

  public void setRptSubReport(JetRptSubReport rptSubReport) {

    this.rptSubReport = rptSubReport;
  }

  public JSubReportEngine getSubEngine() {

    return subEngine;
  }

  public void setSubEngine(JSubReportEngine subEngine) {

    this.subEngine = subEngine;
  }

  public int getSubIdx() {

    return subIndex;
  }

  public void setSubIdx(int subIdx) {

    this.subIndex = subIdx;
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#init(JetRptRectangle, ExecuteEnv)
   */

  @Override
  public void init(JetRptRectangle area, ExecuteEnv env) {

    // Only the environment is stored; area is not used, and the space and collaborators come from
    // setters.
    this.env = env;
  }

  /**
   * Resolve the return value. If the return value refers to a parameter of the subreport, the
   * parameter value is returned directly, otherwise the value is taken from the report engine of
   * the referenced container.
   * 
   * @param value JetRptSubReturnValue instance.
   * @param oProperty the name of the container holding the return value.
   * @param item the main report parameter receiving the value.
   * @return DbValue instance.
   * @throws JRStopEngineException.
   */
  private DbValue resolveReturnValue(JetRptSubReturnValue value, JetString oProperty,
      ParamDesc item) throws JRStopEngineException {

    JReportEngine engine = null;
    // The sub column name is upper-cased before both the parameter lookup and getReturnValue.
    String objName = value.sNSubColumn.toUpperCase();
    int subIdx = 0;
    /* if the return value refers to a parameter */
    ParamDesc oSubItem = null;
    // A subreport parameter with that name wins: its value is returned without any container
    // lookup.
    oSubItem = subEngine.getParameter(objName);
    if (oSubItem != null) {
      return oSubItem.getValue();
    }

    // Otherwise the value is looked up through the container named by oProperty in the subreport.
    JetRptDataContainer container = findContainer(oProperty);
    /* a container in the data container list yields an empty value */
    if (getVDataContainer().contains(container)) {
      if (item != null) {
        DbValue dv = (DbValue) item.getValue().clone();
        dv.setNull();
        item.set(dv);
      }
      return null;
    }
    // A report body is looked up in the communicator as the subreport itself.
    if (container instanceof JetRptReportBody) {
      container = rptSubReport;
    }

    subIdx = subEngine.communicator.getSubIdx(container);
    // -1 means the communicator has no engine for the container; this subreport's own index and
    // engine are used instead.
    if (subIdx != -1) {
      engine = subEngine.communicator.getReportEngine(subIdx);
    } else {
      subIdx = subIndex;
      engine = subEngine;
    }
    return engine.getReturnValue(objName, subIdx);
  }


  /**
   * @param oProperty JetString to store the name of the container.
   * @return the container with that name.
   */
  private JetRptDataContainer findContainer(JetString oProperty) {

    // Looks the object up in the subreport by the string held in the JetString and casts it to a
    // data container.
    return (JetRptDataContainer) subEngine.getReport().nameToObject(oProperty.get());
  }

  /**
   * @see jet.rptengine.layoutManager.BasicFlowLayoutManager#isEmbeded()
   */

  @Override
  public boolean isEmbeded() {

    JetRptReport report = env.getReportCreator().getReport();
    int idx = 0;
    int num = 0;

    // Embedded when the report shows subreport headers/footers or the subreport itself is flagged
    // embedded.
    return report.bNShowSubHeaderFooter || rptSubReport.bNEmbedded;
  }

  /**
   * Set the oldY variable.
   * 
   * @param oldY the old y position.
   */
  public void setOldY(int oldY) {

    this.oldY = oldY;
  }

  /**
   * sets the current y position to the old Y position
   */
  public void applyOldSpace() {

    // Restores the stored y and resets oldY to 0, so a later call without setOldY moves the flow
    // position to 0.
    spaceManager.setFlowPosition(oldY);
    oldY = 0;
  }

  /**
   * Headers are laid out in list order from iY, and y advances only for visible, non-underlay
   * ones. Returns the area left below them as {iX, y, iWidth, iHeight - y}. Example: iY 0 and two
   * visible headers of heights 20 and 30 with iHeight 500 return {iX, 50, iWidth, 450} and leave
   * layoutPageHF true.
   */
  public int[] layoutPageHeaders(Vector vHeaders, int iX, int iY, int iWidth, int iHeight)
      throws UserException, DSException, JRStopEngineException, JRScheduleException {

    /** Layout page headers for multiple report bodies */
    heightForPageHeaderUnderlay = 0;

    int iYDown = iY;
    JetRptHeaderPanel headerPanel = null;
    int nSize = vHeaders == null ? 0 : vHeaders.size();
    for (int i = 0; i < nSize; i++) {
      headerPanel = (JetRptHeaderPanel) vHeaders.elementAt(i);
      // Each header starts from the stored record; a page-level formula can replace it for this
      // header only.
      JRecord record = this.record;

      // A header that is statically suppressed, or statically suppressed when there are no records
      // and none exist, is only calculated and then skipped, so its formulas still run but nothing
      // is placed.
      if ((!headerPanel.bFSuppressed && headerPanel.bNSuppressed)
          || env.isNoRecord() && !headerPanel.bFSuppressedIfNoRecords
          && headerPanel.bNSuppressedIfNoRecords) {

        calculate(headerPanel, record);
        continue;
      }

      /*
       * cache current record value for page level formula.
       */
      Vector vHFormulas = getContainerSections(headerPanel);
      // After page-level formulas run, the record is taken from currentRecord; if the calculation
      // returned null, that is the existing current record, not this.record. Each formula's cell
      // is cloned into pageHLevelValues by formula name, and the map is created on first use;
      // currentResult must be a DSSubReport.
      if (vHFormulas != null) {
        applyPageLevelFormula(reportBody, record, vHFormulas);
        record = currentRecord;
        int n = vHFormulas.size();
        for (int ii = 0; ii < n; ii++) {
          JetRptFormula formula = (JetRptFormula) vHFormulas.elementAt(ii);
          String sName = formula.getName();
          if (((DSSubReport) currentResult).pageHLevelValues == null) {
            ((DSSubReport) currentResult).pageHLevelValues = new Hashtable();
          }
          ((DSSubReport) currentResult).pageHLevelValues.put(sName, record.getCell(sName).clone());
        }
      }

      JDSSection headerResult = (JDSSection) JRObjectResultCreater.createJRObjectResult(env.engine,
          headerPanel, record, currentResult, this);

      int iNWidth = headerPanel.iNWidth;
      int iNHeight = headerPanel.iNHeight;

      // A width of -1 means unset: the panel width is used, or iWidth when the panel width is also
      // -1; an unset height takes the panel height.
      if (headerResult.getWidth() == -1) {
        if (iNWidth == -1) {
          iNWidth = iWidth;
        }
        headerResult.setWidth(iNWidth);
      }

      if (headerResult.getHeight() == -1) {
        headerResult.setHeight(iNHeight);
      }

      // The result is calculated before the suppression checks because the formula-driven checks
      // evaluate against it.
      super.calculate(headerResult, record);

      // A blank header (no children) is skipped when its blank-suppression formula returns true
      // or, without a formula, when the static flag is set.
      if (headerResult.getChildren().size() == 0) {
        if (headerPanel.bFSuppressBlankSection) {
          if (headerPanel.getSuppressBlankSection(headerResult)) {
            continue;
          }
        } else {
          if (headerPanel.bNSuppressBlankSection) {
            continue;
          }
        }
      }

      // Each check uses the formula when its bF flag is set and the static bN flag otherwise;
      // invisible and underlay follow the same rule.
      if (headerPanel.bFSuppressed) {
        if (headerPanel.getSuppressed(headerResult))
          continue;
      } else {
        if (headerPanel.bNSuppressed)
          continue;
      }

      if (env.isNoRecord() && headerPanel.getSuppressedIfNoRecords(headerResult))
        continue;

      // The header is positioned even if invisible or underlay; only visible, non-underlay headers
      // advance y and add to pageHeaderWH.
      headerResult.setX(iX);
      headerResult.setY(iYDown);

      if (headerPanel.bFInvisible) {
        if (!headerPanel.getInvisible(headerResult)
            && (headerPanel.bFUnderlay ? !headerPanel.getUnderlay(headerResult)
                : !headerPanel.bNUnderlay)) {
          iYDown += headerResult.getHeight();
          pageHeaderWH += headerResult.getHeight();
        }
      } else {
        if (!headerPanel.bNInvisible
            && (headerPanel.bFUnderlay ? !headerPanel.getUnderlay(headerResult)
                : !headerPanel.bNUnderlay)) {
          iYDown += headerResult.getHeight();
          pageHeaderWH += headerResult.getHeight();
        }
      }

      // An underlay header does not advance y, so this records the largest top-plus-height among
      // underlays.
      if (headerPanel.bFUnderlay ? headerPanel.getUnderlay(headerResult)
          : headerPanel.bNUnderlay) {
        heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, iYDown
            + headerResult.getHeight());
      }

      // Once any header height has accumulated, the header result is rolled back and oldY takes
      // the running header total for applyOldSpace.
      if (pageHeaderWH > 0) {
        rollback(headerResult);
        setOldY(pageHeaderWH);
      }
      // The header is added to the output even when invisible or underlay.
      currentResult.add(headerResult);
    }

    // Example: iYDown 500 with iHeight 500 sets layoutPageHF false and leaves a remaining height
    // of 0.
    if (iYDown >= iHeight) {
      setLayoutPageHF(false);
    } else {
      setLayoutPageHF(true);
    }

    return new int[] { iX, iYDown, iWidth, iHeight - iYDown };
  }

  private Vector getContainerSections(JetRptDataContainer container) {

    // Returns the formulas queued for this container, or null when no section queue exists.
    if (getSectionQ() == null) {
      return null;
    }
    Vector vHFormulas = (Vector) getSectionQ().get(container);
    return vHFormulas;
  }

  /**
   * Layout page footers for multiple report bodys
   */
  public int layoutPageFooters(JRecord record) throws UserException, DSException,
      JRStopEngineException, JRScheduleException {

    // The header height is added to the content bottom only if a page footer result is already
    // among the children; otherwise it counts as 0.
    int iHeaderHeight = pageHeaderWH;

    Vector vResult = currentResult.getChildren();
    JRVisiableResult result = null;
    boolean bNeedReset = true;
    for (int i = 0; i < vResult.size(); i++) {
      result = (JRVisiableResult) vResult.get(i);
      // 514 is the page footer result type
      if (result.getObjectType() == 514) {
        bNeedReset = false;
        break;
      }
    }

    if (bNeedReset) {
      iHeaderHeight = 0;
    }

    // Reset on each call; this sums the heights of the visible, non-underlay footers placed below.
    pageFooterWH = 0;

    int iYDown = spaceManager.getFlowPosition();
    int iX = 0;
    int iWidth = spaceManager.getContainerWidth();
    // Footers start at the larger of the flow position and the content bottom plus header height.
    // Example: flow 120, box bottom 100 and header 30 give 130. A logical page uses the content
    // bottom alone.
    int iMaxY = spaceManager.getMaxBox()[1] + iHeaderHeight;
    if (iMaxY > iYDown) {
      iYDown = iMaxY;
    }
    if (env.isLogicPage()) {
      iYDown = spaceManager.getMaxBox()[1];
    }
    // Top of the footer block, kept for the final setY.
    int iY = iYDown;

    JetRptPageFooterPanel footerPanel = null;
    Vector vFooters = currentPagePanel.getFooters();
    int nSize = vFooters == null ? 0 : vFooters.size();
    // Footers are taken from last to first and each is stacked below the previous, so the last one
    // in the list ends up topmost.
    for (int i = nSize - 1; i >= 0; i--) {
      footerPanel = (JetRptPageFooterPanel) vFooters.elementAt(i);
      JRecord footerRecord = record;

      // Uses the same static suppression shortcut as headers: calculate only, then skip.
      if ((!footerPanel.bFSuppressed && footerPanel.bNSuppressed)
          || env.isNoRecord() && !footerPanel.bFSuppressedIfNoRecords
          && footerPanel.bNSuppressedIfNoRecords) {

        calculate(footerPanel, footerRecord);
        continue;
      }

      // Page-level formula cells are cloned into pageFLevelValues, as pageHLevelValues is filled
      // for headers.
      Vector vFFormulas = getContainerSections(footerPanel);
      if (vFFormulas != null) {
        applyPageLevelFormula(reportBody, footerRecord, vFFormulas);
        footerRecord = currentRecord;
        int n = vFFormulas.size();
        for (int ii = 0; ii < n; ii++) {
          JetRptFormula formula = (JetRptFormula) vFFormulas.elementAt(ii);
          String sName = formula.getName();
          if (((DSSubReport) currentResult).pageFLevelValues == null) {
            ((DSSubReport) currentResult).pageFLevelValues = new Hashtable();
          }
          ((DSSubReport) currentResult).pageFLevelValues.put(sName, footerRecord.getCell(sName).clone());
        }
      }

      JDSSection footerResult = (JDSSection) JRObjectResultCreater.createJRObjectResult(env.engine,
          footerPanel, footerRecord, currentResult, this);

      calculate(footerResult, footerRecord);

      if (footerResult.getChildren().size() == 0) {
        if (footerPanel.bFSuppressBlankSection) {
          if (footerPanel.getSuppressBlankSection(footerResult)) {
            continue;
          }
        } else {
          if (footerPanel.bNSuppressBlankSection) {
            continue;
          }
        }
      }

      if (footerPanel.bFSuppressed) {
        if (footerPanel.getSuppressed(footerResult))
          continue;
      } else {
        if (footerPanel.bNSuppressed)
          continue;
      }

      if (env.isNoRecord() && footerPanel.getSuppressedIfNoRecords(footerResult))
        continue;

      // Suppress-in-last-page follows the same formula-or-flag rule as the other checks.
      if (footerPanel.bFSuppressInLastPage) {
        if (footerPanel.getSuppressInLastPage(footerResult))
          continue;
      } else {
        if (footerPanel.bNSuppressInLastPage)
          continue;
      }

      // A visible, non-underlay footer is placed at y and advances it; on a physical page it also
      // moves to x 0 and spans the full container width, while a logical page keeps its own x and
      // width.
      if ((footerPanel.bFInvisible ? !footerPanel.getInvisible(footerResult)
          : !footerPanel.bNInvisible)
          && (footerPanel.bFUnderlay ? !footerPanel.getUnderlay(footerResult)
              : !footerPanel.bNUnderlay)) {
        if (env.isLogicPage()) {
          footerResult.setY(iYDown);
          iYDown += footerResult.getHeight();
        } else {
          footerResult.setY(iYDown);
          iYDown += footerResult.getHeight();
          footerResult.setX(iX);
          footerResult.setWidth(iWidth);
        }
        pageFooterWH += footerResult.getHeight();
      }

      // The footer is added to the output even when invisible or underlay.
      currentResult.add(footerResult);
    }
    // Example: iY 130 with footers of heights 20 and 10 sets y to 160 and returns 160.
    spaceManager.setY(iY + pageFooterWH); // for next SubReportLayoutManager.

    return iYDown;
  }

  public void setShowHeaderFooter(boolean value) {

    showHeaderFooter = value;
  }

  public int getOldY() {

    return oldY;
  }

  public int getTotalPageNum() {

    return totalPageNum;
  }

  public void setTotalPageNum(int totalPageNum) {

    this.totalPageNum = totalPageNum;
  }

  public IntVector getVDsCount() {

    return vdsCount;
  }

  public void setVDsCount(IntVector vdsCount) {

    this.vdsCount = vdsCount;
  }

  public boolean isLayoutPageHF() {

    return layoutPageHF;
  }

  public void setLayoutPageHF(boolean layoutPageHF) {

    this.layoutPageHF = layoutPageHF;
  }

  public Vector getVDataContainer() {

    return vDataContainer;
  }

  public void setVDataContainer(Vector dataContainer) {

    vDataContainer = dataContainer;
  }

  public JetRptReportBody getJetRptReportBody() {

    return reportBody;
  }

  public void setJetRptReportBody(JetRptReportBody reportBody) {

    this.reportBody = reportBody;
  }

  private void applyPageLevelFormula(JetRptDataContainer container, JRecord record,
      Vector vFormulas) throws JRStopEngineException, JRScheduleException {

    // The environment computes page-level formulas; a non-null record replaces the current record,
    // and null leaves it unchanged.
    JRecord pl_record = env.calculatePLFormulaHF(container, getBodyGroup(), record, vFormulas);
    if (pl_record != null) {
      setCurrentRecord(pl_record);
    }
  }

  public Group getBodyGroup() {

    return bodyGroup;
  }

  public void setBodyGroup(Group bodyGroup) {

    this.bodyGroup = bodyGroup;
  }

}
