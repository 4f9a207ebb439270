package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DesignServiceImpl
    implements DesignService
{
  /**
   * Maps a report set id to its JREngine. Every entry point looks the engine up here by
   * rpt_set_id, so the id must be registered before any action on that set.
   */
  private Hashtable DETAILINFO = new Hashtable();
  /**
   * Holds a BreakPoint per scene id, keyed by the id as a string, so an action paused for
   * parameter input can be resumed later.
   */
  private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

  @Override
  public ReportRst doAction(int op, Hashtable inParams) {
    Tools.logTrace(6, "DesignService.doAction()..., op: " + op + 
      " params = " + inParams);

    long bt = 0L;

    String rpt = null;
    // When view_name is absent, rpt_name and view_name are filled in from the report set's current
    // report before ActionParameter reads them. The caller's inParams is changed in place, so the
    // caller sees the added keys.
    if ((String)inParams.get("view_name") == null) {
      String rptSetId = (String)inParams.get("rpt_set_id");
      rpt = (String)inParams.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine)this.DETAILINFO.get(rptSetId)).getReportSet();
      if (rpt == null) {
        rpt = rptSet.getCurReportId();
        inParams.put("rpt_name", rpt);
      }
      inParams.put("view_name", rptSet.getReport(rpt).getCurViewName());
    }

    ActionParameter par = null;
    try {
      par = new ActionParameter(op, inParams);
    } catch (InvalidParameterException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
      return new ReportRst((String)inParams.get("rpt_set_id"), (String)inParams.get("rpt_name"), (String)inParams.get("view_name"), -1, e, this);
    }

    long timei = System.currentTimeMillis();

    String rptSetId = par.getRptSetId();
    JRptSetEngine engine = ((JREngine)this.DETAILINFO.get(rptSetId)).getRptSetEngine();
    String rptName = par.getRptName();
    String viewName = par.getViewName();
    String engineKey = par.getEngineKeyWord();

    ReportViewCenter vc = null;

    JRInvalidActionException actionE = null;

    ReportRst rst = null;
    try
    {
      // clearReport and then clearStack resolve the view center that matches the engine keyword;
      // every later check reads the report through this center.
      ReportViewCenter tmpVc = clearReport(rptSetId, rptName);
      vc = clearStack(tmpVc, engineKey);
    } catch (JRSInvalidParameterException e1) {
      return new ReportRst(rptSetId, rptName, viewName, -1, e1, null);
    }

    ActionParser parser = new ActionParser(par, engine.getUniverse(), vc.getOriReportView());

    String[] accessBlNames = parser.getAccessBlName();
    BLSecurityValidationContext blValidationContext = null;
    List validationContexts = new ArrayList();
    // Plain report sets check visibility of the accessed business views through schedule
    // listeners. RSD-based sets only validate when the parser yields an inductive dataset: its
    // added resources become parameters, bursting RSDs then add the same visibility check, and
    // other RSDs check only against the names the RSD info denies.
    if ((engine.isRsd() != true) && (engine.isBurstingRsd() != true)) {
      validationContexts.add(
        addScheduleListeners(engine, accessBlNames, 
        Permissions.P_VISIBLE));
    }
    else
    {
      DataSet dataset = parser.getInductiveDataSet();
      if (dataset != null) {
        String[] addedResourceName = parser.getAddedResourceNames(true);
        validationContexts.add(addParameters(vc.getReportViewEngine().getRptSetEngine(), dataset.getName(), addedResourceName));

        if (engine.isBurstingRsd())
          validationContexts.add(addScheduleListeners(engine, accessBlNames, Permissions.P_VISIBLE));
        else
        {
          String[] denyBls = engine.getRSDInfo().getDeniedBLNames(1);
          if ((denyBls != null) && (denyBls.length > 0)) {
            AccessController accessController = AccessControllerFactory.createAccessController(denyBls);
            validationContexts.add(new BLSecurityValidationContext(accessController, accessBlNames, Permissions.P_VISIBLE));
          }
        }
      }
    }

    // Security validation runs before the export and parameter checks, so a denied action returns
    // status -1 without touching the report.
    BasicValidationService validationService = new BasicValidationService(validationContexts, new ActionValidator());
    try {
      validationService.validate();
    } catch (ValidationException e) {
      return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
    }

    Vector jarNames = null;
    try {
      // Returns null when there are no names to check, and then both the filter and the sort
      // checks report false.
      jarNames = getAggFunction(par.getRptSetId(), op, inParams);
    } catch (JRScheduleException e) {
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
    }

    // Browse filters are checked first and sorts only if no filter matches. The error always cites
    // the first name in jarNames: with names ["A","B"] and a filter on "B", the message names "A".
    boolean isExported = false;
    try {
      isExported = execute(par.getRptSetId(), inParams, jarNames);
      if (!isExported) {
        isExported = exit(par.getRptSetId(), inParams, jarNames);
      }
    }
    catch (JRScheduleException e) {
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
    }
    if (isExported) {
      actionE = new JRInvalidActionException(250027, new Object[] { 
        jarNames.elementAt(0) }, null);
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, actionE, null);
    }

    boolean valid = true;
    // Only op 76 has this check; error() returns false when the target component is a
    // JetRptNewTable with at most one column, and the action is then refused.
    if (op == 76) {
      try {
        valid = error(par.getRptSetId(), inParams);
      } catch (JRScheduleException e) {
        return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
      }

      if (!valid) {
        actionE = new JRInvalidActionException(250028, null);
        return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, actionE, null);
      }
    }

    // Timing is logged only at trace level 4. timei is reset after each phase so every figure
    // covers one phase.
    equalsIgnoreCase("ACTION_CHKVALIDITY", System.currentTimeMillis() - timei);
    timei = System.currentTimeMillis();

    Hashtable paramBuffer = engine.getParamsBuffer();
    JetUUniverse uni = engine.getUniverse();

    InteractionParameterInfo paramInfo = null;
    try {
      paramInfo = getAllDataContainerNames(rptSetId, op, inParams);
    } catch (JRScheduleException e) {
	}
	Vector paramNames = paramInfo.getParameters();
    // Drops names the parameter buffer already holds, compared in upper case: "region" is removed
    // when the buffer has "REGION".
    Iterator paramNamesIt=paramNames.iterator();
    while(paramNamesIt.hasNext())
    {
    	if(paramBuffer.containsKey(((String)paramNamesIt.next()).toUpperCase()))
    	{
    		paramNamesIt.remove();//删掉重复参数
    	}
    }

    if (paramNames == null)
    {
      equalsIgnoreCase("ACTION_CHKPARAMETER", System.currentTimeMillis() - timei);
      return doActionWithOutParamCheck(op, inParams);
    }

    Vector needParaNames = new Vector();

    for (String name : (Vector<String>)paramNames)
    {
      if (!paramBuffer.contains(name)) {
        needParaNames.add(name);
      }
    }
    Hashtable paraHT = new Hashtable();
    Hashtable paraBufferAll = new Hashtable();
    JRScheduleException jre = null;

    // The first parameter whose values cannot be loaded ends the action with status 3.
    if (needParaNames.size() > 0) {
      for (int i = 0; i < needParaNames.size(); i++) {
        ParamDesc paraDesc = UniverseTools.getParamDesc((String)needParaNames.elementAt(i), uni);
        try
        {
          engine.SetShowValueForOneParamDesc(paraDesc);
        } catch (SQLException e) {
          jre = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
        }
        catch (ClassNotFoundException e) {
          jre = new JRScheduleException(220014, e);
        } catch (InvalidParameterException e) {
          jre = new JRScheduleException(220014, e);
        }

        if (jre != null) {
          return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 3, jre, null);
        }
        // Keys are upper-cased to match the buffer's key form.
        paraHT.put(needParaNames.elementAt(i).toString().toUpperCase(), paraDesc);
        paraBufferAll.put(needParaNames.elementAt(i).toString().toUpperCase(), paraDesc);
      }
      // Copies buffered parameters into paraBufferAll so RelatedParamManager sees both the new
      // parameters and those already supplied.
      Enumeration em = paramBuffer.keys();
      while (em.hasMoreElements()) {
        Object key = em.nextElement();
        if ((!paraBufferAll.contains(key)) && (!paraBufferAll.contains(key.toString().toUpperCase()))) {
          paraBufferAll.put(key, paramBuffer.get(key));
        }
      }
      RelatedParamManager paraManager = new RelatedParamManager(engine, paraBufferAll, paraHT);
      ParamDesc[] pds = (ParamDesc[])null;
      try {
        pds = paraManager.setChoiceValues(engine.getJdbcDriversCfg());
      } catch (SQLException e) {
        jre = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
      }
      catch (ClassNotFoundException e) {
        jre = new JRScheduleException(220014, e);
      } catch (InvalidParameterException e) {
        jre = new JRScheduleException(220014, e);
      }

      if (jre != null) {
        return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 3, jre, null);
      }
      // Instead of running, the action returns status 5 with the parameter descriptions. A
      // BreakPoint holding op and inParams is stored under the new scene id so the action can be
      // replayed once values arrive.
      JRInteractionException e = new JRInteractionException(1, pds, paraManager);
      int sceneId = classfyResourceNames();
      e.setSceneId(sceneId);
      BreakPoint breakPoint = new BreakPoint(null, 0, null, null, null, null, true, inParams, op);
      breakPoint.setRptSetId(rptSetId);
      this.NAME_TYPE_DETAILINFO.put(String.valueOf(sceneId), breakPoint);
      Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
      return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 5, e, null);
    }

    equalsIgnoreCase("ACTION_CHKPARAMETER", System.currentTimeMillis() - timei);

    rst = doActionWithOutParamCheck(op, inParams);
    Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
    return rst;
  }

  /**
   * Timing log helper. The trace level is checked first so the message string is only built when
   * it will be written.
   */
  private void equalsIgnoreCase(String prefixMessage, long elapsed) {
    if (JRLog.isTrace(4))
      JRLog.trace(4, prefixMessage + ", [ELAPSED]: " + elapsed + " [ms]");
  }

  /**
   * Decides whether op 76 may proceed. A component that is absent or is not a JetRptNewTable
   * always allows it.
   */
  private boolean error(String rptSetId, Hashtable inParams)
    throws JRScheduleException
  {
    JetRptReportSet rptSet = ((JREngine)this.DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet();

    String rptName = rptSet.getCurReportId();

    ReportViewCenter vC = clearReport(rptSetId, rptName);

    ReportViewCenter vc = clearStack(vC, (String)inParams.get("engine_keyword"));

    String compName = (String)inParams.get("comp_name");
    JetRptReport rptView = vc.getReportView();
    JetObject obj = rptView.nameToObject(compName);
    if ((obj instanceof JetRptNewTable)) {
      JetRptNewTable table = (JetRptNewTable)obj;
      return table.getColumNum() > 1;
    }

    return true;
  }
  /**
   * Reports true when a browse filter of the current report view refers to any of jarNames.
   */
  private boolean execute(String rptSetId, Hashtable inParams, Vector jarNames) throws JRScheduleException {
    if (jarNames == null) {
      return false;
    }

    String rptName = ((JREngine)this.DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();

    ReportViewCenter vC = clearReport(rptSetId, rptName);

    ReportViewCenter vc = clearStack(vC, (String)inParams.get("engine_keyword"));

    return exportToHtml(vc, jarNames);
  }
  /**
   * Reports true when a browse sort of the current report view uses any of jarNames as its column.
   */
  private boolean exit(String rptSetId, Hashtable inParams, Vector jarNames) throws JRScheduleException {
    if (jarNames == null) {
      return false;
    }

    String rptName = ((JREngine)this.DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();

    ReportViewCenter vC = clearReport(rptSetId, rptName);

    ReportViewCenter vc = clearStack(vC, (String)inParams.get("engine_keyword"));

    return exportToPDF(vc, jarNames);
  }

  private boolean exportToHtml(ReportViewCenter vc, Vector jarNames) {
    for (int i = 0; i < jarNames.size(); i++)
      if (exportToPS(vc, (String)jarNames.get(i)))
        return true;
    return false;
  }

  private boolean exportToPDF(ReportViewCenter vc, Vector jarNames) {
    for (int i = 0; i < jarNames.size(); i++)
      if (exportToRtf(vc, (String)jarNames.get(i)))
        return true;
    return false;
  }

  /**
   * Only data containers are scanned, and names are compared ignoring case. A filter that cannot
   * be converted ends the whole scan with false, even if a later component would match.
   */
  private boolean exportToPS(ReportViewCenter vc, String jarName) {
    JetRptReport rptView = vc.getReportView();
    Map map = vc.getBrowseFilters();
    if (map == null) {
      return false;
    }

    String[] compNames = (String[])map.keySet().toArray(new String[0]);
    for (int i = 0; i < compNames.length; i++) {
      JetObject obj = rptView.nameToObject(compNames[i]);
      if ((obj == null) || (!(obj instanceof JetRptDataContainer)))
        continue;
      IBooleanExpression booleanExp = vc.getBrowseFilter(compNames[i]);
      CvIExpression cvIExp = new CvIExpression();
      JetFilterExpression exp = null;
      try {
        exp = cvIExp.cvIExpresstion(booleanExp);
      } catch (ConditionException e) {
        return false;
      }
      List names = JetFilterExpressionToolKit.getFilterResourceList(exp);
      for (int j = 0; j < names.size(); j++) {
        if (jarName.equalsIgnoreCase((String)names.get(j))) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Only components that support browse actions are scanned; a component without a browse sort
   * container is skipped.
   */
  private boolean exportToRtf(ReportViewCenter vc, String jarName) {
    JetRptReport rptView = vc.getReportView();
    Map map = vc.getRptSortContainers();
    if ((map == null) || (map == null)) {
      return false;
    }

    String[] compNames = (String[])map.keySet().toArray(new String[0]);
    for (int i = 0; i < compNames.length; i++) {
      JetObject obj = rptView.nameToObject(compNames[i]);
      if (!ReportTools.supportBrowseAction(obj))
        continue;
      JetRptSortContainer sc = vc.getBrowseSortContainer(compNames[i]);
      for (int j = 0; (sc != null) && (j < sc.size()); j++) {
        Object jso = sc.elementAt(j);
        if (((jso instanceof JetRptSort)) && (((JetRptSort)jso).getColumn().equalsIgnoreCase(jarName))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Runs the action without prompting for parameters. This is also the path doAction takes once
   * all parameters are known.
   */
  public ReportRst doActionWithOutParamCheck(int op, Hashtable inParams)
  {
    Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + op + " params = " + inParams);

    long bt = 0L;

    if ((String)inParams.get("view_name") == null) {
      String rptSetId = (String)inParams.get("rpt_set_id");
      String rpt = (String)inParams.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine)this.DETAILINFO.get(rptSetId)).getReportSet();
      if (rpt == null) {
        rpt = rptSet.getCurReportId();
        inParams.put("rpt_name", rpt);
      }
      inParams.put("view_name", rptSet.getReport(rpt).getCurViewName());
    }

    long timei = System.currentTimeMillis();

    ActionParameter par = null;
    try {
      par = new ActionParameter(op, inParams);
    } catch (InvalidParameterException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
      return new ReportRst((String)inParams.get("rpt_set_id"), (String)inParams.get("rpt_name"), (String)inParams.get("view_name"), -1, e, this);
    }

    String rptSetId = par.getRptSetId();
    ReportSetCenter rptSetCenter = ((JREngine)this.DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSetCenter();
    String rptName = par.getRptName();
    String viewName = par.getViewName();
    String engineKeyWord = par.getEngineKeyWord();

    ReportViewCenter vc = null;
    ReportViewCenter tmpVc = null;
    try {
      tmpVc = clearReport(rptSetId, rptName);
      vc = clearStack(tmpVc, engineKeyWord);
    } catch (JRSInvalidParameterException e1) {
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e1, null);
    }

    String curRptName = vc.getRptCenter().getRptName();
    String curViewName = vc.getViewName();
    Map para = new HashMap();
    ReportRst rst = null;
    ReportSetActionResult result = null;
    // For undo (0) and redo (1) the engine keyword is taken from the restored view center, so the
    // result is keyed and marked for that state.
    if ((op == 0) || (op == 1)) {
      if (op == 0)
        vc = tmpVc.getActionManager().getUndoActionRVC();
      else if (op == 1) {
        vc = tmpVc.getActionManager().getRedoActionRVC();
      }
      engineKeyWord = vc.getEngineKeyWord();
    }

    // Any executor failure returns status -1 after the exportToText hook runs.
    ActionExecutor executor = new ActionExecutor(par, rptSetCenter);
    try {
      result = executor.execute();
    } catch (ConditionException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
      exportToText();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    } catch (JRScheduleException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
      exportToText();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    }
    catch (ActionException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
      exportToText();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    }
    Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(result));

    equalsIgnoreCase("ACTION_EXECUTE", System.currentTimeMillis() - timei);

    timei = System.currentTimeMillis();

    // The result is keyed by engine keyword; a null or empty keyword becomes "0".
    para.put(field(engineKeyWord), result);
    // The original view is read before the report runs and cleared after the run succeeds.
    JetRptReport originView = result.getOriView(curRptName, curViewName);
    checkOnTheFlyFormulaMeasureDisplayNameExists(tmpVc.getReportViewEngine(), engineKeyWord, originView);

    try {
      rst = runReport(rptSetId, rptName, viewName, para);

      if (originView != null)
        originView.clearReport();
      equalsIgnoreCase("ACTION_RUNRPTVIEW", System.currentTimeMillis() - timei);
      timei = System.currentTimeMillis();

      // Data containers touched by ops 1 and 3 are marked as drill path components on the result.
      exportToXML(vc.getRptCenter().getRptName(), vc.getViewName(), engineKeyWord, rst, result, vc.getOriReportView());
    }
    catch (Throwable e) {
      JRLog.trace(5, e);
      rst = null;
    }
    equalsIgnoreCase("ACTION_AFTERPROC", System.currentTimeMillis() - timei);
    Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
    return rst;
  }

  private void exportToText()
  {
  }

  private void exportToXML(String rptName, String viewName, String engineKeyWord, ReportRst rst, ReportSetActionResult result, JetRptReport rptView)
  {
    String[] comps = result.getActionDataContainerNamesWithOp(rptName, viewName, 1);
    exportToXls(engineKeyWord, comps, rst, true, rptView);
    comps = result.getActionDataContainerNamesWithOp(rptName, viewName, 3);
    exportToXls(engineKeyWord, comps, rst, true, rptView);
  }

  /**
   * With checkDrill true, only components that are drill path components are marked; with false,
   * every name is marked.
   */
  private void exportToXls(String engineKeyWord, String[] objNames, ReportRst rst, boolean checkDrill, JetRptReport rptView)
  {
    for (int i = 0; (objNames != null) && (i < objNames.length); i++)
      if (checkDrill) {
        if (ReportTools.isDrillPathComponent((JetRptDataContainer)rptView.nameToObject(objNames[i])))
          rst.setDataContainerNameForDrillPath(engineKeyWord, objNames[i]);
      }
      else rst.setDataContainerNameForDrillPath(engineKeyWord, objNames[i]);
  }

  @Override
  public boolean isBlankDataComponent(String rptSetId, String rptName, String compName, String engineKeyWord)
    throws JRScheduleException
  {
    // The original report view is checked, not the current one. A missing component raises error
    // 2500010 with its name.
    JetRptReport rptView = clearStack(clearReport(rptSetId, rptName), engineKeyWord).getOriReportView();
    JetRptObject obj = (JetRptObject)rptView.nameToObject(compName);

    if (obj == null) {
      throw new JRSInvalidParameterException(2500010, new String[] { compName }, null);
    }
    return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true));
  }

  public boolean hasBrowseInfo(ReportViewCenter vc, String compName)
  {
    return vc.getBrowseFilter(compName) != null;
  }

  /**
   * Turns a null or empty engine keyword into "0", so such results share that one key.
   */
  private String field(String s) {
    if ((s == null) || (s.length() == 0)) {
      return String.valueOf(0);
    }
    return s;
  }
}
