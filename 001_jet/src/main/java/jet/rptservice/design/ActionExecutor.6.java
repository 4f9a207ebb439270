package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.DataSetInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.util.ReportFormat;

/**
 * Runs one design action on a report view and builds the combined result for data containers, data
 * sets and drill paths.
 */
public class ActionExecutor {

  /* service parameter */
  private ActionParameter parameter = null;

  /* ActionManager */
  private ActionManagerForService actionManager = null;

  /* ReportSetCenter */
  private ReportSetCenter reportSetCenter = null;

  /* Current handling ReportViewCenter */
  private ReportViewCenter reportViewCenter = null;

  /* The reference Hashtable of component properties */
  private Hashtable componentProperties = null;

  /* JetRptReportSet Object */
  private JetRptReportSet rptSet = null;

  /* JetRptReport Object */
  private JetRptReport report = null;

  /* JetRptReport Object in which the edited component is looked up by name */
  private JetRptReport parameterReport = null;

  /* drill path info passed to the report view center */
  private Hashtable drillPathInfo = null;

  /**
   * Static, so every executor shares one service instance.
   */
  private static EditObjectPropertyService editObjectPropertyService;

  /**
   * Executes the action described by the service parameter on the report view.
   * @return the service result.
   * @throws ConditionException ConditionException
   * @throws JRScheduleException JRScheduleException
   * @throws ActionException ActionException
   */
  public ReportSetActionResult execute() throws ConditionException, JRScheduleException, ActionException {
    int op = parameter.getOp();
    // The table is reused across calls and emptied first, so it never carries entries from an
    // earlier action.
    if (drillPathInfo == null)
      drillPathInfo = new Hashtable();
    else
      drillPathInfo.clear();

    DataContainerActionResult[] blNodesCurRender = null;
    String engineKeyWord = parameter.getEngineKeyWord();
    String rptName = parameter.getRptName();
    String viewName = parameter.getViewName();
    ReportViewCenter viewCenterNoEngine = this.reportSetCenter.getReportViewCenter(rptName, viewName);
    ReportViewCenter viewCenter = null;
    try {
      viewCenter = viewCenterNoEngine.getRptViewEngine(engineKeyWord).getReportViewCenter();
    } catch (JRSInvalidParameterException e) {
      e.printStackTrace();
    }
    // undo and redo work on the view center kept by the action manager
    if (op == 0) {
      viewCenter = viewCenterNoEngine.getActionManager().getUndoActionRVC();
    } else if (op == 1) {
      viewCenter = viewCenterNoEngine.getActionManager().getRedoActionRVC();
    }
    ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();
    // For undo and redo the view center comes from the action manager, so the report and view
    // names are re-read from it and can differ from those in the parameter.
    rptName = viewCenter.getRptCenter().getRptName();
    viewName = viewCenter.getViewName();
    // The backup must be taken before the switch runs. The loop after the action compares each
    // data set against it and restores its query flags from it.
    HashMap dataSetMap = backupDataSetInfos(rptSetCenter);
    loadActionParameter(parameter);
    // This local copy shadows the report field. The handlers in the switch read the field, while
    // this pre-action copy goes into ActionRst. It is cleared on every error path below.
    JetRptReport report = ObjectLogicFactory.getReportLogic().deepDupReportWithName(
        viewCenter.getOriReportView());
    report.createNamingSystem();
    // The root data container tree is cloned before the action so ActionRst gets the state before
    // the change.
    DataContainerNode treeNode = viewCenter.getRootDataContainer().cloneIt();
    // The initial view is generated only once, before the first action that finds it missing.
    if (viewCenter.getInitialView() == null) {
      viewCenter.generateInitialView();
    }
    Object undoInformation = null;
    Vector undoReturn = null;
    switch (op) {
    case 0: {
      undoReturn = undoLastAction();
      break;
    }
    case 1: {
      undoReturn = redoLastAction();
      break;
    }
    case 9:
    case 10:
    case 47:
    case 48:
      undoReturn = handleOp9();
      break;
    case 11:
      undoReturn = editComponentProperties();
      break;
    case 22:
      undoReturn = handleOp22();
      break;
    case 23:
      undoReturn = handleOp23();
      break;
    case 24:
      undoReturn = handleOp24();
      break;
    case 25:
      undoReturn = handleOp25();
      break;
    case 26:
      undoReturn = handleOp26();
      break;
    case 27:
      undoReturn = handleOp27();
      break;
    case 31:
    case 32:
    case 33:
      undoReturn = handleOp31();
      break;
    case 34:
    case 35:
    case 36:
      undoReturn = handleOp34();
      break;
    case 37:
    case 38:
    case 39:
      undoReturn = handleOp37();
      break;
    case 40:
    case 41:
    case 42:
      undoReturn = handleOp40();
      break;
    case 43:
      undoReturn = handleOp43();
      break;
    case 50:
      undoReturn = handleOp50();
      break;
    case 51:
      undoReturn = handleOp51();
      break;
    case 52:
      undoReturn = handleOp52();
      break;
    case 53:
      undoReturn = handleOp53();
      break;
    case 54:
      undoReturn = handleOp54();
      break;
    case 55:
      undoReturn = handleOp55();
      break;
    case 56:
      undoReturn = handleOp56();
      break;
    case 57:
      undoReturn = handleOp57();
      break;
    case 58:
      undoReturn = handleOp58();
      break;
    case 61:
      undoReturn = handleOp61();
      break;
    case 62:
      undoReturn = handleOp62();
      break;
    case 63:
      undoReturn = handleOp63();
      break;
    case 64:
      undoReturn = handleOp64();
      break;
    case 65:
      undoReturn = handleOp65();
      break;
    case 66:
      undoReturn = handleOp66();
      break;
    case 67:
      undoReturn = handleOp67();
      break;
    case 68:
      undoReturn = handleOp68();
      break;
    case 69:
      undoReturn = handleOp69();
      break;
    case 70:
      undoReturn = handleOp70();
      break;
    case 71:
      undoReturn = handleOp71();
      break;
    case 72:
      undoReturn = handleOp72();
      break;
    case 73:
      undoReturn = handleOp73();
      break;
    case 74:
      undoReturn = handleOp74();
      break;
    case 75:
      undoReturn = handleOp75();
      break;
    case 76:
      undoReturn = handleOp76();
      break;
    case 77:
      undoReturn = handleOp77();
      break;
    case 82:
      undoReturn = handleOp82();
      break;
    case 83:
      undoReturn = handleOp83();
      break;
    case 84:
      undoReturn = handleOp84();
      break;
    case 85:
      undoReturn = handleOp85();
      break;
    case 87:
      undoReturn = handleOp87();
      break;
    case 88:
      undoReturn = handleOp88();
      break;
    case 89:
      undoReturn = handleOp89();
      break;
    case 90:
      undoReturn = handleOp90();
      break;
    case 91:
      undoReturn = handleOp91();
      break;
    case 92:
      undoReturn = handleOp92();
      break;
    case 93:
      undoReturn = handleOp93();
      break;
    case 94:
      undoReturn = handleOp94();
      break;
    case 95:
      undoReturn = handleOp95();
      break;
    case 96:
      undoReturn = handleOp96();
      break;
    case 97:
      undoReturn = handleOp97();
      break;
    case 98:
      undoReturn = handleOp98();
      break;
    case 99:
      undoReturn = handleOp99();
      break;
    case 100:
      undoReturn = handleOp100();
      break;
    case 101:
      undoReturn = handleOp101();
      break;
    case 102:
      undoReturn = handleOp102();
      break;
    case 103:
      undoReturn = handleOp103();
      break;
    case 104:
      undoReturn = handleOp104();
      break;
    case 105:
      undoReturn = handleOp105();
      break;
    case 106:
      undoReturn = handleOp106();
      break;
    case 107:
      undoReturn = handleOp107();
      break;
    default:
      report.clearReport();
      // An unknown op clears the copied report before the exception is thrown.
      throw new JRSInvalidParameterException(250020, new Object[] { new Integer(op) }, null);
    }// switch

    // The property must be exactly "true"; other casing does not save.
    if (System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true"))
      saveTemplate(viewCenter);
    Hashtable mappingFields = viewCenter.getMappingFields();
    if (mappingFields != null) {
      Hashtable allFields = (Hashtable) mappingFields.clone();

    }
    JRLog.trace(6, "after do action on template, return: " + undoReturn);
    // A null return from a handler becomes an empty array, so both filters below return null.
    ActionResult[] rawActionResults = (undoReturn == null) ? new ActionResult[0] : (ActionResult[]) undoReturn.toArray(new ActionResult[undoReturn
        .size()]);

    blNodesCurRender = filterDataContainerResults(rawActionResults);
    if (blNodesCurRender != null && blNodesCurRender.length > 0) {
      JRLog.trace(6, "do action on template.");
      try {
        blNodesCurRender = applyDataContainerActions(blNodesCurRender, report, viewCenter);
      } catch (JRScheduleException e1) {
        // The copied report is cleared before the schedule exception is rethrown.
        report.clearReport();
        throw e1;
      }
      // update global parameters after action
      viewCenter.getReportViewEngine().getRptSetEngine().refreshParameter(viewCenter.getParameters());
    }

    DataSetActionResult[] rawDataSetActionResults = filterDataSetResults(rawActionResults);

    // detect the dataset again
    Vector viewEngines = rptSetCenter.getRptSetEngine().getAllReportViewEngines();
    // Data set centers are refreshed for every view engine before the comparison, so it sees the
    // state after the action.
    for (int i = 0; i < viewEngines.size(); i++) {
      JReportEngine viewEngine = (JReportEngine) viewEngines.elementAt(i);
      rptSetCenter.refreshDataSetCenter(viewEngine.getReportViewCenter());
    }

    Hashtable dataSetActionRstMap = toResultMap(rawDataSetActionResults);
    Set keys = dataSetMap.keySet();
    BackupDataSetInfo backupDataSetInfo;
    DataSetCenter dataSetCenter;
    // If the raw data changed, the data set gets a result with codes 3 and 3 and none of its flags
    // are restored. If only the cube changed, the query flags are restored and the result carries
    // codes 3 and 1. If nothing changed, all four flags are restored.
    for (Iterator i = keys.iterator(); i.hasNext();) {
      String dataSetName = (String) i.next();
      backupDataSetInfo = (BackupDataSetInfo) dataSetMap.get(dataSetName);
      dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
      dataSetCenter.refresh(rptSetCenter.getRptSetEngine().getUniverse());
      DataSetActionResult dataSetAR;
      if (!backupDataSetInfo.matchesRawData(dataSetCenter)) {
        dataSetAR = new DataSetActionResult(dataSetName, 3, 3);
        // mergeResult keeps one result per data set name, merging into any result the action
        // already returned.
        mergeResult(dataSetActionRstMap, dataSetAR);
      } else {
        dataSetCenter.setNeedInitQuery(backupDataSetInfo.isInitQueryNeeded());
        dataSetCenter.setNeedRefresh(backupDataSetInfo.isRefreshNeeded());
        if (!backupDataSetInfo.matchesCube(dataSetCenter)) {
          dataSetAR = new DataSetActionResult(dataSetName, 3, 1);
          mergeResult(dataSetActionRstMap, dataSetAR);
        } else {
          dataSetCenter.setNeedInitCubeQuery(backupDataSetInfo.isInitCubeQueryNeeded());
          dataSetCenter.setNeedRefreshCube(backupDataSetInfo.isCubeRefreshNeeded());
        }
      }
    }

    DataSetActionResult[] rawDataSetActionUpdate;
    // An empty map gives null rather than an empty array.
    if (dataSetActionRstMap.isEmpty()) {
      rawDataSetActionUpdate = null;
    } else {
      Collection dataSetAURCollection = dataSetActionRstMap.values();
      rawDataSetActionUpdate = (DataSetActionResult[]) dataSetAURCollection.toArray(new DataSetActionResult[0]);
    }
    ActionRst rawActionResultsSet = new ActionRst(rptName, viewName, report, treeNode, dataSetMap, blNodesCurRender, rawDataSetActionUpdate,
        viewCenter.getRptCenter().getRptSetCenter());
    ReportSetActionResult result = rawActionResultsSet.getReportSetActionResult();
    if (result != null) {
      DataSetActionResult[] ar = result.getDataSetActionResults();
      if (ar != null && ar.length > 0) {
        JRLog.trace(6, "do action on data set.");
        registerUsedParameters(ar, rptSetCenter);
      }
    }
    // Drill path info is updated only for these ops. Other ops leave drillPathInfo empty after the
    // clear above.
    if (op == 78 || op == 80 || op == 79
        || op == 81 || op == 39 || op == 38
        || op == 36 || op == 35 || op == 33
        || op == 32 || op == 27 || op == 26
        || op == 64 || op == 63 || op == 50
        || op == 51 || op == 102) {
      updateDrillPathInfo(result, rptName, viewName, op, drillPathInfo);
    }
    return result;
  }

  /**
   * Builds a table keyed by data set name. Null or empty input gives an empty table.
   */
  private Hashtable toResultMap(DataSetActionResult[] result) {
    // init the map
    Hashtable dataSetActionRstMap = new Hashtable();
    if (result != null && result.length > 0) {
      for (int i = 0; i < result.length; i++) {
        // When two results share a data set name, the later one replaces the earlier.
        dataSetActionRstMap.put(result[i].getObjectName(), result[i]);
      }
    }
    return dataSetActionRstMap;
  }

  private void mergeResult(Hashtable dataSetActionRstMap, DataSetActionResult result) {
    String dataSetName = result.getObjectName();
    if (dataSetActionRstMap.containsKey(dataSetName)) {
      DataSetActionResult old = (DataSetActionResult) dataSetActionRstMap.get(dataSetName);
      old.merge(result);
    } else {
      dataSetActionRstMap.put(dataSetName, result);
    }
  }

  private static int saveCounter = 0;

  private void saveTemplate(ReportViewCenter viewCenter) {

    JetRptReportSet newRptSet = this.rptSet;
    // With saveBrowseInfo set to "true", browse filters and sorts go onto a deep copy so the live
    // report set is not changed. Without it, the live set is saved as is.
    if (System.getProperty("saveBrowseInfo") != null && System.getProperty("saveBrowseInfo").equals("true")) {
      newRptSet = (JetRptReportSet) this.rptSet.deepDupWithName();
      newRptSet.createNamingSystem();
      if (!newRptSet.isAfterInit()) {
        JetObject.afterNewTree(newRptSet);
      }
      // apply browse filters without refresh data
      Map browseFilters = viewCenter.getBrowseFilters();
      if (browseFilters != null) {
        String[] names = (String[]) browseFilters.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
          JetObject dc = newRptSet.nameToObject(names[i]);
          if (dc != null && dc instanceof JetRptDataContainer) {
            IBooleanExpression booleanExpression = viewCenter.getBrowseFilter(names[i]);
            CvIExpression cv = new CvIExpression();
            JetFilterExpression expression = null;
            try {
              // If conversion fails, the error is logged and a null expression is applied.
              expression = cv.cvIExpresstion(booleanExpression);
            } catch (ConditionException e) {
              JRLog.error(2, 220019, new Object[] { booleanExpression }, e);
            }
            JetFilterExpLogic logic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
            logic.setBrowserJetFilterExpression((JetRptDataContainer) dc, expression, 4098);
          }
        }
      }

      // apply sort containers without refresh data
      Map rptSortContainers = viewCenter.getRptSortContainers();
      if (rptSortContainers != null) {
        String[] names = (String[]) rptSortContainers.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
          JetObject dc = newRptSet.nameToObject(names[i]);
          if (ReportTools.supportBrowseAction(dc)) {
            JetRptSortContainer sortContainer = viewCenter.getBrowseSortContainer(names[i]);
            this.applyBrowseSortContainer((JetRptDataContainer) dc, sortContainer);
          }
        }
      }

    }
    try {
      ReportTools.saveToXml(newRptSet, Env.temporaryPath + "reportset" + saveCounter + ".rpt");
    } catch (Exception e) {
      JRLog.error(2, e.getMessage(), e);
    }
    saveCounter++;

    // Files rotate through reportset0.rpt to reportset9.rpt with the default of 10, since the
    // counter returns to 0 whenever it reaches a multiple of num. A templateNum that does not
    // parse keeps 10. The counter is static, so all executors share it.
    int num = 10;
    if (System.getProperty("templateNum") != null) {
      String tmpNum = System.getProperty("templateNum");
      try {
        num = Integer.parseInt(tmpNum);
      } catch (Exception ex) {
        // ignore ex
      }
    }
    if (saveCounter % num == 0) {
      saveCounter = 0;
    }

  }

  /**
   * Replaces the sort container of the data container by the given one. If the given sort container is null,
   * only the old one is removed.
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @param sortContainer
   *          JetRptSortContainer to add
   * @return the sort container added to the data container, null if none was given
   */
  private JetRptSortContainer applyBrowseSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
    // Only the first sort container child is removed, so the new one is not added beside it.
    if (findSortContainerChild(dataContainer) != null) {
      removeSortContainerChild(dataContainer);
    }
    // A null sort container leaves the data container with no sort child.
    if (sortContainer == null)
      return null;
    JetRptSortContainer newSortContainer = (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer,
        sortContainer);
    return newSortContainer;
  }

  /**
   * Find the sort container child object
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @return JetRptSortContainer, null if not found;
   */
  private JetRptSortContainer findSortContainerChild(JetRptDataContainer dataContainer) {
    Vector children = dataContainer.getChildren();
    // Returns the first sort container among the children. A null children vector gives null.
    for (int i = 0; children != null && i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptSortContainer)
        return (JetRptSortContainer) obj;
    }
    return null;
  }

  /**
   * Remove the sort container child object
   * 
   * @param dataContainer
   *          JetRptDataContainer
   * @return the removed JetRptSortContainer, null if not found
   */
  private JetRptSortContainer removeSortContainerChild(JetRptDataContainer dataContainer) {
    Vector children = dataContainer.getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptSortContainer) {
        return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) obj);
      }
    }
    return null;
  }

  private void updateDrillPathInfo(ReportSetActionResult x, String rptName, String viewName, int op, Map map)
      throws JRScheduleException {

    // Containers reported with code 1 or 3 get drill path info generated, and those with code 2
    // have it removed. This goes through the reportViewCenter field, not the view center resolved
    // in execute.
    String[] array = x.getActionDataContainerNamesWithOp(rptName, viewName, 1);
    String[] array2 = x.getActionDataContainerNamesWithOp(rptName, viewName, 3);
    String[] array3 = x.getActionDataContainerNamesWithOp(rptName, viewName, 2);
    for (int i = 0; array != null && i < array.length; i++) {
      reportViewCenter.generateDrillPathInfo(array[i], op, map);
    }
    for (int i = 0; array2 != null && i < array2.length; i++) {
      reportViewCenter.generateDrillPathInfo(array2[i], op, map);
    }
    for (int i = 0; array3 != null && i < array3.length; i++) {
      reportViewCenter.removeDrillPathInfo(array3[i]);
    }
  }

  /**
   * Keeps only data container results. Returns null when there are none.
   */
  private DataContainerActionResult[] filterDataContainerResults(ActionResult[] rawActionResult) {
    if (rawActionResult == null || rawActionResult.length == 0) {
      return null;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < rawActionResult.length; i++) {
      if (rawActionResult[i] instanceof DataContainerActionResult) {
        list.add(rawActionResult[i]);
      }
    }
    return (list.isEmpty()) ? null : (DataContainerActionResult[]) list.toArray(new DataContainerActionResult[list.size()]);
  }

  /**
   * Keeps only data set results. Returns null when there are none.
   */
  private DataSetActionResult[] filterDataSetResults(ActionResult[] rawActionResults) {
    if (rawActionResults == null || rawActionResults.length == 0) {
      return null;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < rawActionResults.length; i++) {
      if (rawActionResults[i] instanceof DataSetActionResult) {
        list.add(rawActionResults[i]);
      }
    }
    return (list.isEmpty()) ? null : (DataSetActionResult[]) list.toArray(new DataSetActionResult[list.size()]);
  }

  private void registerUsedParameters(DataSetActionResult[] ar, ReportSetCenter rptSetCenter) {
    if (ar != null) {
      JetRptReportSet rptSet = rptSetCenter.getRptSet();
      DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
      for (int i = 0; i < ar.length; i++) {
        String dataSetName = ar[i].getObjectName();
        JetRptDataSet jetRptDataSet = rptSet.getDataSet(dataSetName);
        DataSetInfo dataSetInfo = rptSetCenter.getDataSetInfo(dataSetName);
        // Data sets without a DataSetInfo are skipped.
        if (dataSetInfo != null) {
          Hashtable parameterTab = dataSetLogic.getParametersInDataset(jetRptDataSet, false);
          if (parameterTab != null && !parameterTab.isEmpty()) {
            Set keySet = parameterTab.keySet();
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
              // Parameter names are stored upper-cased. Each name is added once per data set.
              String parameterName = ((String) iter.next()).toUpperCase();
              if (!dataSetInfo.containsUsedParameter(parameterName)) {
                dataSetInfo.addUsedParameter(parameterName);
              }
            }
          }
        }
      }
    }
  }

  private Vector undoLastAction() {
    return actionManager.undoAction();

  }

  private Vector redoLastAction() {
    return actionManager.redoAction();
  }

  private Vector editComponentProperties() throws ActionException, JRScheduleException {
    String objId = (String) componentProperties.get("comp_name");
    Hashtable properties = (Hashtable) componentProperties.get("properties");
    Hashtable marks = (Hashtable) componentProperties.get("marks");

    Hashtable render_properties = (Hashtable) componentProperties.get("render_properties");
    Hashtable render_marks = (Hashtable) componentProperties.get("render_marks");
    String renderTypeString = (String) componentProperties.get("render_type");
    Hashtable changeByflag = (Hashtable) componentProperties.get("changeby_flag");
    Hashtable render_changeByflag = (Hashtable) componentProperties.get("render_changeby_flag");

    // The object is looked up in parameterReport, but the edit below is applied through the report
    // field.
    JetRptObject object = (JetRptObject) parameterReport.nameToObject(objId);
    // Missing property, mark and flag tables become empty tables, so the service never receives
    // null for them.
    if (render_properties == null) {
      render_properties = new Hashtable();
    }
    if (render_marks == null) {
      render_marks = new Hashtable();
    }

    if (render_changeByflag == null) {
      render_changeByflag = new Hashtable();
    }

    if (properties == null) {
      properties = new Hashtable();
    }
    if (marks == null) {
      marks = new Hashtable();
    }
    if (changeByflag == null) {
      changeByflag = new Hashtable();
    }

    if (object instanceof JetRptSystemField) {
      // a new field type resets the format to the first one available for that type
      if (properties.containsKey(((JetRptSystemField) object).fieldType.getName())) {
        String selectedFieldTypeName = (String) properties.get(((JetRptSystemField) object).fieldType.getName());
        DbColDesc desc = null;
        try {
          desc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(selectedFieldTypeName));
        } catch (JRUnSupportedSpecialTypeException e) {
        }
        Vector moreFormatItems = new Vector();
        if (desc != null) {
          moreFormatItems = ReportFormat.getMoreFormat(desc);
        }
        properties.put(((JetRptSystemField) object).format.getName(), moreFormatItems.size() > 0 ? moreFormatItems.elementAt(0) : "");
        marks.put(((JetRptSystemField) object).format.getName(), new Boolean(false));
      }
    }
    Vector vector = new Vector();
    vector.add(object);
    Vector vecResults = null;
    // When a render type is given, it is changed together with the properties. The string must
    // parse as an int or NumberFormatException propagates.
    if (renderTypeString != null) {
      int renderType = Integer.parseInt(renderTypeString);
      vecResults = editObjectPropertyService.changeObjectsRenderTypeAndProperties(actionManager, report, vector, renderType,
          properties, marks, changeByflag, render_properties, render_marks, render_changeByflag, reportViewCenter);
    } else {
      vecResults = editObjectPropertyService.editObjectsPropertiesAndRenderProperties(actionManager, report, vector, properties,
          marks, changeByflag, render_properties, render_marks, render_changeByflag, reportViewCenter);
    }

    return vecResults;
  }
}
