package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.server.api.exception.NoPrivilegeException;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;

public class DHTMLActLogic {
  private DesignService ASCENDING = null;

  protected void doFilterOnExit(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();
    try {
      int propId;
      String isDataSet = (String) params.remove(DHTMLConstant.URI_ISDATASET);
      // property id: data set filter criteria or component filter criteria
      if (isDataSet != null && isDataSet.equals("true")) propId = 47;
      else propId = 9;
      Hashtable values = DHTMLAssembler.getDoFilterParams(ASCENDING, params);
      DispatchMessage(session.getSessionId(), rptSet.getRptSetId(), rptSheet.getRptId(), propId, values, retMap,
          (String) params.get("resumeAction"));
    } catch (Exception ex) {
      if (JDLog.isError(2)) JDLog.error(2, 2910036, ex);
      throw new JDException(ex);
    }
  }

  private Hashtable ISRANGEALL(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                         DesignService dsService)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    try {
      String rptSetId = rptSet.getRptSetId();
      boolean undo_available = ASCENDING.canUndo(rptSetId);
      if (!undo_available) return retMap;
      JDLog.indent("send to DesignService");
      if (JDLog.isTrace(5)) JDLog.trace(5, 5910291);
      if (JDLog.isTrace(5)) JDLog.trace(5, 34930217, rptSetId + "");
      JDLog.deIndent("send to DesignService");

      long start1 = System.currentTimeMillis();

      ReportRst rst = dsService.undo(rptSetId);

      long end1 = System.currentTimeMillis();
      if (JDLog.isTrace(4)) JDLog.trace(4, 34920012, end1 - start1 + "");

      String rptName = rst.getRptSheetName();
      rptSheet.setSelectedComp(null, null);
      Map dpInfo = rst.getDataContainerNamesForDrillPath();
      if (dpInfo != null) {
        Iterator it = dpInfo.keySet().iterator();
        while (it.hasNext()) {
          String component_name = (String) it.next();
          String[] datacontainer_name = (String[]) (String[]) dpInfo.get(component_name);
          try {
            for (int i = 0; i < datacontainer_name.length; i++) {
              rptSheet.undoDrillPath(datacontainer_name[i],
                  dsService.getDrillPathInfo(rptSetId, rptName, component_name, datacontainer_name[i]));
              rptSheet.setSelectedComp(component_name, datacontainer_name[i]);
            }
          } catch (JRScheduleException jex) {
            if (JDLog.isError(2)) JDLog.error(2, 2910053, jex);
            throw new JDException(jex);
          }
        }
      }
      retMap.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree||dsotree|");
      retMap.put("targeturi", "actionjsp/refresh.jsp");
      if (rptSheet.isPipeLineMode()) getChangeTableColParams(session, rptSet, rptSheet);
      TotalPageNum(session, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910295, e);
      throw new JDException(e);
    }
    return retMap;
  }

  private Hashtable ISUP(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                         DesignService dsService)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    try {
      String rptSetId = rptSet.getRptSetId();
      boolean redo_available = dsService.canRedo(rptSetId);
      if (!redo_available) return retMap;
      JDLog.indent("send to DesignService");
      if (JDLog.isTrace(5)) JDLog.trace(5, 5910291);
      if (JDLog.isTrace(5)) JDLog.trace(5, 34930217, rptSetId + "");
      JDLog.deIndent("send to DesignService");

      long start1 = System.currentTimeMillis();

      ReportRst rst = dsService.redo(rptSetId);

      long end1 = System.currentTimeMillis();
      if (JDLog.isTrace(4)) JDLog.trace(4, 34920013, end1 - start1 + "");

      rptSheet.setSelectedComp(null, null);
      Map dpInfo = rst.getDataContainerNamesForDrillPath();
      if (dpInfo != null) {
        Iterator it = dpInfo.keySet().iterator();
        while (it.hasNext()) {
          String component_name = (String) it.next();
          String[] datacontainer_name = (String[]) (String[]) dpInfo.get(component_name);
          for (int i = 0; i < datacontainer_name.length; i++) {
            rptSheet.redoDrillPath(datacontainer_name[i]);
            rptSheet.setSelectedComp(component_name, datacontainer_name[i]);
          }
        }
      }
      retMap.put("refreshDIVs", "|report||mainmenu||linkpath||mainmenu||commontoolbar||toctree||dsotree|");
      retMap.put("targeturi", "actionjsp/refresh.jsp");
      if (rptSheet.isPipeLineMode()) getChangeTableColParams(session, rptSet, rptSheet);
      TotalPageNum(session, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910296, e);
      throw new JDException(e);
    }
    return retMap;
  }

  private Hashtable ISWHOLE_WORD(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                              DesignService dsService)
      throws JDException {
    Hashtable retMap = new Hashtable();
    DHTMLSaveResult saveobj = new DHTMLSaveResult();
    saveobj.setDRptSet(rptSet);
    try {
      retMap = saveobj.saveResult(params, session, rptSet, rptSheet, dsService);
      retMap.put("save_result_type", "saveresult");
      if (rptSheet.isPipeLineMode()) getChangeTableColParams(session, rptSet, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910037, e);
      throw new JDException(e);
    }
    return retMap;
  }

  private Hashtable save(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    String is_save_sort = (String) params.get("is_save_sort");
    String is_save_filter = (String) params.get("is_save_filter");
    boolean close = "true".equals((String) params.get("save_no_close"));

    boolean alert = "true".equals((String) params.get("show_save_message"));
    boolean saveSubReport = "true".equals((String) params.get("save_subreports"));
    boolean bSaveSort;
    boolean bSaveFilter;
    if (!session.isFeatureEnabled("feature_popup_critera")) {
      bSaveSort = session.isFeatureEnabled("feature_sort_critera");
      bSaveFilter = session.isFeatureEnabled("feature_filter_critera");
    } else {
      if (is_save_sort == null) is_save_sort = "false";
      if (is_save_filter == null) is_save_filter = "false";
      bSaveSort = is_save_sort.equals("true");
      bSaveFilter = is_save_filter.equals("true");
    }
    if (JDLog.isAd()) {
      JDLog.indent("value use for save");
      JDLog.print("is_save_sort=" + bSaveSort);
      JDLog.print("is_save_filter=" + bSaveFilter);
      JDLog.deIndent("value use for save");
    }

    if (!alert) FILTER_MAIN_REPORT_KEY(alert, session, rptSet);

    String category_str = null;
    String path_str = null;
    DHTMLRptSheet rptSheetTemp = null;

    // collect the report set ids of every sheet chain, starting at its head
    TreeSet deployedSet = new TreeSet();
    Hashtable rptSheets = rptSet.getDhtmlRptSheets();
    Enumeration e = rptSheets.keys();
    while (e.hasMoreElements()) {
      DHTMLRptSheet rptSheetTmp = (DHTMLRptSheet) rptSheets.get((String) e.nextElement());
      rptSheetTemp = rptSheetTmp.head();
      if (rptSheetTemp == null) rptSheetTemp = rptSheetTmp;
      deployedSet.add(rptSheetTemp.getRptSetId());
      for (DHTMLRptSheet detailSheet = rptSheetTemp.detail(); detailSheet != null; detailSheet = detailSheet.detail()) {
        String _rptSetId = detailSheet.getRptSetId();
        deployedSet.add(_rptSetId);
      }
    }

    DHTMLService soapInterface = null;
    try {
      soapInterface = DHTMLService.getInstance();
      String sessionId = session.getSessionId();
      String login_user = session.getUserName();

      DHTMLRptSet drptSet = soapInterface.getDHTMLRptSet(sessionId, rptSheetTemp.getRptSetId());
      String reportName = drptSet.getReportSetName();
      String fullPath = drptSet.getRptSetFullPath();
      if (fullPath == null)
        fullPath = ResourceKit.getReportRealPath(login_user, reportName, -1);

      String folderName = FileUtil.getFilePath(fullPath);

      for (Iterator i = deployedSet.iterator(); (i != null) && (i.hasNext());) {
        String rptSetId = (String) i.next();
        DHTMLRptSet drptSetTmp = soapInterface.getDHTMLRptSet(sessionId, rptSetId);
        reportName = drptSetTmp.getReportSetName();
        String fileName = reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length());

        long saveRpt = 0L;
        long rptSaved = 0L;

        saveRpt = System.currentTimeMillis();
        String realPath = ResourceKit.getReportRealPath(session.getUserName(), drptSetTmp.rptName, drptSetTmp.rptVersion);

        ASCENDING.saveAs(rptSetId, bSaveFilter, bSaveSort, realPath);

        if (JDLog.isTrace(6)) {
          rptSaved = System.currentTimeMillis();
          StringBuffer buff = new StringBuffer();
          buff.append("[DHTML--TIMEELAPSE--ds.saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(rptSaved - saveRpt).append("ms").append(",resource=").append(folderName + fileName);
          JDLog.trace(6, buff.toString());
        }
        drptSetTmp.setSaved(true);
      }

      if (close) retMap.put("save_result_type", "saveas");
      else {
        retMap.put("save_result_type", "save_and_close");
      }
      retMap.put("targeturi", "actionjsp/saveresult.jsp");
    } catch (Exception e1) {
      if (JDLog.isError(2)) JDLog.error(2, 2910046, e1);
      throw new JDException(e1);
    }

    return retMap;
  }

  private Hashtable QOIV(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    long astart = System.currentTimeMillis();
    long start = astart;
    Properties retMap = new Properties();

    String userName = session.getUserName();

    String overWrite = (String) params.get("overwritereport");
    if ((overWrite == null) || (overWrite.trim().length() == 0)) overWrite = "false";

    String tree3FileList = (String) params.get("select_directory_name");
    tree3FileList = tree3FileList.endsWith("/") ? tree3FileList : tree3FileList + "/";
    String fileName = (String) params.get("report_name");
    String reportName = tree3FileList + fileName;
    String description = (String) params.get("description_name");
    description = DHTMLUtil.decode(description);
    String category = (String) params.get("catalog_name");
    String prevReportName = rptSet.isNewReport() ? null : rptSet.rptName;
    int prevVersion = rptSet.rptVersion;

    boolean linkCatalog = session.enableLinkCatalogMode();
    String _linkCatalog = (String) params.get("linkCatalog");
    if (_linkCatalog != null) {
      linkCatalog &= Boolean.valueOf((String) params.get("linkCatalog")).booleanValue();
    }
    String check_savesort = (String) params.get("check_savesort");
    String check_savefilter = (String) params.get("check_savefilter");
    Map params0= new HashMap();
    String rptSetId= rptSet.getRptSetId();
    params0.put("DesignService",ASCENDING);
    params0.put("rptset_id",rptSetId);
    params0.put("check_savefilter" , check_savefilter );
    params0.put("check_savesort" , check_savesort );
    params0.put("check_overwrite" , overWrite );

    long rptSaved = 0L;
    String path;
    try {
      ResourceKit.deployReport(userName, reportName, description, prevReportName, prevVersion, category,
          -1, linkCatalog, params0);
      path = ResourceKit.getReportRealPath(userName, reportName, -1);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, e);
      if ((e instanceof NoPrivilegeException)) {
        retMap.put("alertItem", "|save_real_path_folder_Error|");
        retMap.put("targeturi", "actionjsp/alert.jsp");
        return retMap;
      }
      throw new JDException(e);
    }finally{
      params0.clear();
    }
    String save_no_close = (String) params.get("save_no_close");
    String isclose = (String) params.get("is_close");

    retMap.setProperty("targeturi", "actionjsp/saveresult.jsp");
    if ((rptSet.isNewReport()) && ("true".equals(isclose)))
      retMap.setProperty("save_result_type", "saveas_and_close");
    else {
      retMap.setProperty("save_result_type", "saveas");
    }
    if (save_no_close != null) {
      if (save_no_close.equals("true")) retMap.setProperty("save_result_type", "saveas");
      else retMap.setProperty("save_result_type", "saveas_and_close");
    }
    String catalogname = linkCatalog ? rptSet.getCatalogName() : new StringBuilder().append(tree3FileList).append(FileUtil.getFileName(category)).toString();

    rptSet.setPathAfterSaveAs(path, catalogname, reportName);
    rptSet.setIsFirstOpen(false);
    if (JDLog.isTrace(4)) {
      rptSaved = System.currentTimeMillis();
      StringBuffer buff = new StringBuffer();
      buff.append("[DHTML--TIMEELAPSE--saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(rptSaved - astart).append("ms").append(",parameters=").append(params);
      JDLog.trace(4, buff.toString());
    }
    return retMap;
  }

  private Hashtable REFRESH_ARRAY(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();
    try {
      rptSheet.setUsedToolbar((String) params.get("CurrentToolBarId"),
          ((String) params.get("checked")).equals("true"));
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910026, e);
      throw new JDException(e);
    }
    return retMap;
  }

  private boolean TRUE(Hashtable params, DHTMLRptSheet rptSheet, String component_name,
                                  String datacontainer_name)
      throws ConditionException, JDException {
    String sessionId = rptSheet.getSessionId();
    String rptSetId = rptSheet.getRptSetId();
    String rptId = rptSheet.getRptId();

    String keyWord = (String) params.get("engine_keyword");
    String field_name = null;
    JRObjectResult rstObj = rptSheet.getRstObj(component_name);
    JetRptObject rptobj = (JetRptObject) rstObj.getTemplate();
    JetRptObject container = rptobj;
    boolean isDataField = true;
    String[] datacontainer_names = null;
    if (datacontainer_name != null) {
      datacontainer_names = new String[]{datacontainer_name};
    }

    if ((rptobj instanceof JetRptCTHdDBField)) {
      field_name = ((JetRptCTHdDBField) rptobj).getColumnName(rstObj);
      URI_ISDATASET(params, (JetRptCTHdDBField) rptobj, new String[]{field_name}, datacontainer_names);
    } else {
      // walk up from the field to the nearest group, section or table that holds it
      while (!(container instanceof JetRptReport)) {
        if (((container instanceof JetRptTableDetail)) || ((container instanceof JetRptDetailPanel))) {
          if ((rptobj instanceof JetRptDBField))
            field_name = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField) rstObj, null);
          isDataField = false;
        } else if ((isDataField) && ((container instanceof JetRptGroupPanel))) {
          if ((rptobj instanceof JetRptSystemField)) {
            field_name = ((JetRptSystemField) rptobj).getColumnName(rstObj);
          } else if ((rptobj instanceof JetRptDBField)) {
            field_name = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField) rstObj, null);
          } else if ((rptobj instanceof JetRptTextField)) {
            field_name = (String) ((JetRptTextField) rptobj).getPropertyByName("BindColumn").getObject();
            if ((field_name == null) || (field_name.equals(""))) {
              return false;
            }
          }

          if (field_name == null) {
            field_name = ((JetRptGroupPanel) container).groupBy.get();
            if ((field_name == null) || (field_name.trim().equals(""))) {
              field_name = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, rptId, keyWord, container.getInstName(),
                  ((JetRptGroupPanel) container).blColumnName.get());
            }
          }
          break;
        } else if (((container instanceof JetRptSectionObject)) || ((container instanceof JetRptNewTable))) {
          if ((rptobj instanceof JetRptTextField)) {
            field_name = (String) ((JetRptTextField) rptobj).getPropertyByName("BindColumn").getObject();
            if ((field_name != null) && (!field_name.equals(""))) {
              break;
            }
            return false;
          }
          break;
        }
        container = (JetRptObject) container.getParent();
      }

      if (field_name == null) return false;

      if ((container instanceof JetRptGroupPanel)) {
        URI_OPERATE(params, (JetRptGroupPanel) container, new String[]{field_name}, datacontainer_names);
      } else if ((container instanceof JetRptNewTable)) {
        URI_LOGIC(params, (JetRptNewTable) container, new String[]{field_name}, datacontainer_names);
      } else if ((container instanceof JetRptSectionObject)) {
        URI_IS_TOPN(params, (JetRptSectionObject) container, new String[]{field_name}, datacontainer_names);
      }

    }

    return true;
  }

  protected Hashtable doSort(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();

    retMap.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
    retMap.put("targeturi", "actionjsp/refresh.jsp");

    RptToolkit.pushSortParam(rptSet, params);
    try {
      String sessionId = (String) params.get("sessionid");
      String rptSetId = (String) params.get("rptsetid");
      String rptName = (String) params.get("rptname");

      String component_name = (String) params.get("dsid");
      String datacontainer_name = (String) params.get(DHTMLConstant.URI_ORDER);
      String engine_keyword = (String) params.get(DHTMLConstant.URI_SUBREPORTKEY);
      Hashtable sortInfo = new Hashtable();
      sortInfo.put("sessionid", sessionId);
      sortInfo.put("rptsetid", rptSetId);
      sortInfo.put("rptname", rptName);
      sortInfo.put("rpt_set_id", rptSetId);
      sortInfo.put("rpt_name", rptName);
      if (component_name != null) {
        String kwTemp = DToolkit.getSubReportKey(rptSheet, component_name);
        if (kwTemp != null) sortInfo.put("engine_keyword", kwTemp);
        TRUE(sortInfo, rptSheet, component_name, datacontainer_name);
      } else {
        if ((engine_keyword != null) && (engine_keyword.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY))) {
          engine_keyword = null;
        }
        if (engine_keyword != null) sortInfo.put("engine_keyword", engine_keyword);
        String isDataSetStr = (String) params.remove(DHTMLConstant.URI_ISDATASET);

        Object[] sort_expression = (Object[]) (Object[]) params.get("sort_expression");
        if (sort_expression == null) {
          sort_expression = DHTMLAssembler.buildDoSortParams(ASCENDING, params, sessionId, rptSetId, rptName,
              engine_keyword);
        }
        if ((isDataSetStr != null) && (isDataSetStr.equals("true")))
          URI_COMPONENT(sortInfo, (String) sort_expression[0], (String[]) sort_expression[1],
              (String[]) sort_expression[2]);
        else
          URI_COLUMN(sortInfo, (String) sort_expression[0], (String[]) sort_expression[1],
              (String[]) sort_expression[2]);
      }
    }
    catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910033, e);
      throw new JDException(e);
    }
    TotalPageNum(session, rptSheet);

    return retMap;
  }
}
