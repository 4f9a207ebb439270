package jet.web.dhtml;

import chart.ChartDefinition;
import com.mirevo.util.JDLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.JDException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.ReportRst;
import jet.util.EngineErrorListener;

/**
 * DHTML Action Logic
 */
public class DHTMLActLogic {
  /**
   * Design service the report actions are sent to
   */

  private DesignService ASCENDING;


  /**
   * 
   * refresh SessionAction
   * 
   */
  private Hashtable ASCENDING(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    Hashtable hiddenParams = DHTMLAssembler.getHidenTableColumnParams(rst);

    String sessionId = (String) rst.get("sessionid");
    String rptSetId = (String) rst.get("rptsetid");
    String rptName = (String) rst.get("rptname");
    // Op 100 when "show" is "true" in any case, 101 otherwise, including when it is missing.
    int op = 101;
    boolean show = Boolean
        .valueOf((String) rst.get("show")).booleanValue();
    if (show) {
      op = 100;
    }
    String resumeAction = (String) rst.get("resumeAction");
    DispatchMessage(sessionId, rptSetId, rptName, op, hiddenParams, inParams, resumeAction);
    // Pipe-delimited list of page regions to redraw after the action.
    inParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
    inParams.put("targeturi", "actionjsp/refresh.jsp");
    return inParams;
  }

  /**
   * Dispatch by taglib op
   */
  private Hashtable BORDERSTYLE_STR_NAMES(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    // A missing or non-numeric taglib_op throws. Values other than 0 (sort) and 1 (filter) return
    // an empty table and run no action.
    int op = Integer.parseInt((String) rst.get("taglib_op"));

    switch (op) {
      case 0:
        inParams = CONTENT(rst, dSession, dRptSet, dSheet);
        break;
      case 1:
        inParams = COLUMN_NAME(rst, dSession, dRptSet, dSheet);
        break;
    }
    return inParams;
  }

  /**
   * get filter params
   */
  private Hashtable COLUMN_NAME(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    Hashtable tagParams = new Hashtable();
    Hashtable sequenceHash = new Hashtable();
    Hashtable bindColumnHash = new Hashtable();
    Hashtable logicHash = new Hashtable();

    String inst_name = (String) rst.get(DHTMLConstant.URI_COMPONENT);
    String isDataSet = (String) rst.get(DHTMLConstant.URI_ISDATASET);
    String prefix = (String) rst.get("id");
    

    for (Enumeration e = rst.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      if (rstKey.startsWith(prefix) && rstKey.indexOf(".") != -1) {
        // Keys look like prefix, one separator character, name, ".", suffix; lastIndexOf lets the
        // name itself contain dots. Example: prefix "f" and key "f_price.idx" give name "price"
        // and suffix "idx". A missing "id" makes startsWith throw.
        int begin = prefix.length();
        int end = rstKey.lastIndexOf(".");
        String name = rstKey.substring(begin + 1, end);
        String suffix = rstKey.substring(end + 1);
        String value = (String) rst.get(rstKey);
        if (suffix.equals("idx")) {
          sequenceHash.put(name, value);
        } else if (suffix.equals("bind_column")) {
          bindColumnHash.put(name, value);
        } else if (suffix.equals("logic")) {
          logicHash.put(name, value);
        }
      }
    }
    
    // Each idx value must be a distinct number from 0 to count-1. A larger value throws, and a
    // repeated one leaves a null slot.
    String[] column = new String[sequenceHash.size()];
    String[] operate = new String[sequenceHash.size()];
    String[] value = new String[sequenceHash.size()];
    String[] logic = new String[sequenceHash.size()];    

    for (Enumeration e = sequenceHash.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      int index = Integer.parseInt(((String) sequenceHash.get(rstKey)));
      column[index] = (String) bindColumnHash.get(rstKey);
      operate[index] = DHTMLConstant.EQUALS;
      // The filter value is read from the request under the bare name, not under the prefixed key.
      value[index] = (String) rst.get(rstKey);
      logic[index] = (String) logicHash.get(rstKey);
    }
    // The last condition always ends the chain, whatever its logic field says. With no idx entries
    // the index is -1 and this throws.
    logic[logic.length - 1] = DHTMLConstant.END;
    
    tagParams.put(DHTMLConstant.URI_ISDATASET, isDataSet);
    tagParams.put(DHTMLConstant.URI_COMPONENT, inst_name);
    tagParams.put(DHTMLConstant.URI_COLUMN, column);
    tagParams.put(DHTMLConstant.URI_OPERATE, operate);
    tagParams.put(DHTMLConstant.URI_VALUE, value);
    tagParams.put(DHTMLConstant.URI_LOGIC, logic);
    tagParams.put("sessionid", dSession.getSessionId());
    tagParams.put("rptsetid", dRptSet.getRptSetId());
    tagParams.put("rptname", dSheet.getRptId());
    Object subReportKey = null;    
    if (subReportKey != null) {
      tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
    }
    // call filter action
    doFilter(tagParams, dSession, dRptSet, dSheet);
    // set next page
    String forward = (String) rst.get("forward");
    inParams.put("refreshDIVs", "|report||commontoolbar||toctree|");
    inParams.put("targeturi", forward);

    return inParams;
  }

  /**
   * get sort params
   */
  private Hashtable CONTENT(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    Hashtable tagParams = new Hashtable();
    Hashtable sequenceHash = new Hashtable();
    Hashtable bindColumnHash = new Hashtable();

    String inst_name = (String) rst.get(DHTMLConstant.URI_COMPONENT);
    String isDataSet = (String) rst.get(DHTMLConstant.URI_ISDATASET);
    String prefix = (String) rst.get("id");

    for (Enumeration e = rst.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      if (rstKey.startsWith(prefix) && rstKey.indexOf(".") != -1) {
        int begin = prefix.length();
        int end = rstKey.lastIndexOf(".");
        String name = rstKey.substring(begin + 1, end);
        String suffix = rstKey.substring(end + 1);

        String value = (String) rst.get(rstKey);
        if (suffix.equals("idx")) {
          sequenceHash.put(name, value);
        } else if (suffix.equals("bind_column")) {
          bindColumnHash.put(name, value);
        }
      }
    }

    String[] column = new String[sequenceHash.size()];
    String[] order = new String[sequenceHash.size()];

    int count = 0;
    for (Enumeration e = sequenceHash.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      int index = Integer.parseInt((String) sequenceHash.get(rstKey));
      String sort = (String) rst.get(rstKey);

      // Matching ignores case: "ascending" or "true" give "true", "descending" or "false" give
      // "false", and anything else leaves it empty so the column is dropped. A missing value
      // throws.
      String ascend = "";
      if (sort.toUpperCase().equals("ASCENDING")
          || sort.toUpperCase().equals("TRUE")) {
        ascend = "true";
      } else if (sort.toUpperCase().equals("DESCENDING")
          || sort.toUpperCase().equals("FALSE")) {
        ascend = "false";
      }

      column[index] = (String) bindColumnHash.get(rstKey);
      order[index] = ascend;
      if (!ascend.equals(""))
        count++;
    }

    // Keeps only columns that have a direction, in idx order. Example: idx 0 ascending, 1
    // unrecognised, 2 descending give two entries, columns 0 and 2.
    String[] newColumn = new String[count];
    String[] newOrder = new String[count];
    int j = 0;
    for (int i = 0; i < column.length; i++) {
      // A gap in the idx values leaves a null here and throws.
      if (order[i].equals(""))
        continue; // no sort order given
      newColumn[j] = column[i];
      newOrder[j] = order[i];
      j++;
    }
    tagParams.put(DHTMLConstant.URI_ISDATASET, isDataSet);
    tagParams.put(DHTMLConstant.URI_COMPONENT, inst_name);
    tagParams.put(DHTMLConstant.URI_COLUMN, newColumn);
    tagParams.put(DHTMLConstant.URI_ORDER, newOrder);
    tagParams.put("sessionid", dSession.getSessionId());
    tagParams.put("rptsetid", dRptSet.getRptSetId());
    tagParams.put("rptname", dSheet.getRptId());
    Object subReportKey = null;
    if (subReportKey != null) {
      tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
    }

    // call sort action
    doSort(tagParams, dSession, dRptSet, dSheet);
    // set next page
    String forward = (String) rst.get("forward");
    inParams.put("refreshDIVs", "|report||commontoolbar||toctree|");
    inParams.put("targeturi", forward);
    return inParams;
  }

  // Chart type and format change
  private Hashtable CROSSTAB_EXPANDED(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {
      JetRptChartPlatform chart = null;

      Hashtable params = new Hashtable();
      String actionType = (String) rst.get("actionType");
      String ds_id = (String) rst.get("dsid");

      String inst_name = (String) rst.get("inst_name");
      ChartDefinition chartInfo = null;
      // The chart is looked up only when dsid or inst_name is given; otherwise it stays null and
      // both branches throw on it, reported as JDException.
      if (ds_id != null || inst_name != null) {
        JetRptObject c = DHTMLAssembler.getComponent(ASCENDING, dSheet, inst_name, ds_id);
        chart = (c != null) ? (JetRptChartPlatform) c : null;
      }

      if (actionType.equals("type")) {        
        boolean combo = Boolean.valueOf((String) rst.get("combo")).booleanValue();
        String type = (String) rst.get("type");
        boolean bvData = false;
        // The type change is applied to a copy of the definition; the chart itself changes only
        // through the dispatch below.
        chartInfo = chart.getChartDefinition().getCopyInstance();
        chartInfo.setBVData(chart.getChartDefinition().isBVData());
        List sequence = chartInfo.getChartDatasetSequence();        
        // Any nonzero axis passes true to changeType.
        int sv = Integer.parseInt((String) rst.get("axis"));
        if (combo) {
          // In combo mode typeidx picks which dataset changes type; otherwise the first dataset in
          // the sequence does.
          String dskey = (String) sequence.get(Integer.parseInt((String) rst.get("typeidx")));
          chartInfo.changeType(dskey, type, sv != 0);
        } else {
          String key = (String) sequence.get(0);
          chartInfo.changeType(key, type, sv != 0);
        }
      } else if (actionType.equals("format")) {

        chartInfo = DHTMLAssembler.getChartDefinition(rst);
        String styleName = chart.styleName.get();
        String selStyle = (String) rst.get("cstyle");

        if (selStyle != null) {
          String checkSelStyle = selStyle;
          // The style is compared with a ".css" suffix so "Blue" and "Blue.css" count as the same;
          // style_name is sent only when it differs.
          if (!selStyle.endsWith(".css"))
            checkSelStyle += ".css";
          if (!checkSelStyle.equals(styleName)) {
            String sl = "";
            // An empty name, or one containing "Custom", maps to "<Custom>.css"; any other becomes
            // a path under ReportEnv.stylePath.
            if (selStyle.indexOf("Custom") >= 0 || selStyle.equals("")) {
              sl = "<Custom>.css";
            } else {
              sl = ReportEnv.stylePath + selStyle + ".css";
            }
            params.put("style_name", sl);
          }
        }
        GroupInfo cg;
        GroupInfo sg;
        cg = DHTMLAssembler.getGroupInfo(rst, true);
        if (cg != null) {
          params.put("chart_category_group_info", cg);
        }
        sg = DHTMLAssembler.getGroupInfo(rst, false);
        if (sg != null) {
          params.put("chart_series_group_info", sg);
        }
      }

      // Nothing is sent unless a definition was set, that is for "type" or for "format" when the
      // request yields one; style and group changes are dropped otherwise. The refresh targets are
      // returned either way.
      if (chartInfo != null) {
        String keyWord = DToolkit.getSubReportKey(dSheet, ds_id);
        String compName = chart.getInstName();

        if (keyWord != null) {
          params.put("engine_keyword", keyWord);
        }
        params.put("rpt_set_id", dRptSet.getRptSetId());
        params.put("rpt_name", dSheet.getRptId());
        params.put("comp_name", compName);
        params.put("chart_infomation", chartInfo);
        if (keyWord != null) {
          params.put("engine_keyword", keyWord);
        }
        String sessionId = (String) rst.get("sessionid");
        String rptSetId = (String) rst.get("rptsetid");
        String rptName = (String) rst.get("rptname");
        String resumeAction = (String) rst.get("resumeAction");
        DispatchMessage(sessionId, rptSetId, rptName, 97,
            params, inParams, resumeAction);
      }
      inParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
      inParams.put("targeturi", "actionjsp/refresh.jsp");
      return inParams;
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, e);
      }
      throw new JDException(e);
    }
  }

  private Hashtable CROSSTAB_EXPAND_PROPERTY(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {
      String componentName = (String) rst.get("inst_name");
      String column = (String) rst.get("col");
      // Order 0 means ascending, 2 removes the column, and any other value means descending. A
      // missing or non-numeric value throws and is rethrown as JDException.
      int order = Integer.parseInt((String) rst.get(DHTMLConstant.URI_ORDER));

      JetRptReport report = ASCENDING.getReportSetById(dRptSet.getRptSetId()).getReport(dSheet.getRptId());
      String subReportKey = null;

      String ds_id = (String) rst.get("dsid");
      if (ds_id != null) {
        subReportKey = DToolkit.getSubReportKey(dSheet, ds_id);
      }
      // When dsid resolves to a subreport key, the subreport's report replaces the main one.
      if (subReportKey != null) {
        report = ASCENDING.getReport(dRptSet.getRptSetId(), dSheet.getRptId(), subReportKey);
      }

      JetRptObject component = RptToolkit.getComponentByName(report, componentName);

      // CrossTab　はProperty 設定対象になるオブジェクト
      String[] ptps = { 
          "CrossTab",
          "Chart", 
          "NewTable", 
          "GroupPanel", 
          "SectionObject" };
      // Sort conditions are read for the enclosing object of one of the listed types, found from
      // the named component; the sort request below still names the component from the request.
      component = RptToolkit.getCrosstabLevelComponentBySubObject(component, ptps);

      String[][] sortCon = RptToolkit.getSortConditions(ASCENDING, dSheet.getSessionId(),
          dRptSet.getRptSetId(), dSheet.getRptId(), subReportKey, component.getInstName());

      int foundIndex = -1;
      String[] columnArray = null;
      String[] orderArray = null;

      if (sortCon != null) {
        int s = 0;
        for (int i = 0; i < sortCon.length; i++) {
          if (sortCon[i][0].equals(column)) {
            foundIndex = i;
            break;
          }
        }

        // Origin 1 keeps slot 0 free for the clicked column, which always goes first; origin 0
        // copies from the start. The arrays grow by one only when the column was not already among
        // the conditions.
        int origin = 0;
        // order 2 removes the column from the sort conditions
        if (order != 2) {
          if (foundIndex == -1) {
            columnArray = new String[sortCon.length + 1];
            orderArray = new String[sortCon.length + 1];
          } else {
            columnArray = new String[sortCon.length];
            orderArray = new String[sortCon.length];
          }
          origin = 1;
        } else {
          if (foundIndex != -1) {
            columnArray = new String[sortCon.length - 1];
            orderArray = new String[sortCon.length - 1];
          } else {
            columnArray = new String[sortCon.length];
            orderArray = new String[sortCon.length];
          }
          origin = 0;
        }
        // Copies the existing conditions after the reserved slot and skips the matched entry.
        // Example: conditions a asc, b desc, c asc, with column b and order 0, give b asc, a asc,
        // c asc; with order 2 they give a asc, c asc.
        for (int k = origin; k < columnArray.length; k++) {
          if (s == foundIndex) {
            if (s < sortCon.length - 1)
              s++;
          }
          columnArray[k] = sortCon[s][0];
          orderArray[k] = sortCon[s][1];
          s++;
        }
      } else {
        // With no existing conditions and order 2, both arrays stay null and reach doSort as null.
        if (order != 2) {
          columnArray = new String[1];
          orderArray = new String[1];
        }
      }

      if (order != 2) {
        columnArray[0] = column;
        if (order == 0) {
          orderArray[0] = DHTMLConstant.ASCENDING;
        } else {
          orderArray[0] = DHTMLConstant.DESCENDING;
        }
      }

      Hashtable tagParams = new Hashtable();
      tagParams.put(DHTMLConstant.URI_ISDATASET, "false");
      tagParams.put(DHTMLConstant.URI_COMPONENT, componentName);
      tagParams.put(DHTMLConstant.URI_COLUMN, columnArray);
      tagParams.put(DHTMLConstant.URI_ORDER, orderArray);
      tagParams.put("sessionid", dSession.getSessionId());
      tagParams.put("rptsetid", dRptSet.getRptSetId());
      tagParams.put("rptname", dSheet.getRptId());
      if (subReportKey != null)
        tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
      doSort(tagParams, dSession, dRptSet, dSheet);
      inParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
      inParams.put("targeturi", "actionjsp/refresh.jsp");
      return inParams;
    } catch (Exception e) {
      throw new JDException(e);
    }
  }

  private Hashtable CurrPageNum(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {

      String inst_name = (String) rst.get("inst_name");
      String column = (String) rst.get("col");
      String ds_id = (String) rst.get("dsid");

      String x = (String) rst.get("x");
      String y = (String) rst.get("y");
      String width = (String) rst.get("width");
      String height = (String) rst.get("height");

      // No action is dispatched; the request values are echoed so filterable.jsp can open the
      // filter at the given position.
      inParams.put("dsid", ds_id);
      inParams.put("x", x);
      inParams.put("y", y);
      inParams.put("width", width);
      inParams.put("height", height);
      inParams.put("inst_name", inst_name);
      inParams.put("col", column);
      inParams.put("targeturi", "actionjsp/filterable.jsp");      

      return inParams;
    } catch (Exception e) {
      throw new JDException(e);
    }
  }

  private void DESCENDING(String sessionId, String rptSetId, String rptName, int op,
      Hashtable inParams, Hashtable outParams, String resumeAction) throws JDException {
    ReportRst tmp = null;
    boolean isNewWindow = false;
    long beginTime = 0;
    long endTime = 0;
    beginTime = 0;
    endTime = 0;
    DHTMLService dServ = DHTMLService.getInstance();
    dServ.getDHTMLSession(sessionId);
    DHTMLRptSet dRptSet = dServ.getDHTMLRptSet(sessionId, rptSetId);
    DHTMLRptSheet dSheet = dServ.getDHTMLRptSheet(sessionId, rptSetId, rptName);
    String sessionId2;
    DHTMLSession dSession;

    try {
      JDLog.indent("send to DesignService");

      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 5910291);
      }

      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 34930203, "" + op);
      }
      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 34930204, "" + inParams);
      }

      beginTime = System.currentTimeMillis();

      String engine_keyword = null;
      Properties gotoProperties = null;
      int groupTreeIndex = -1;
      int[] groupIndex = null;
      DbValue dv[] = null;

      if (inParams.get("engine_keyword") != null)
        engine_keyword = (String) inParams.get("engine_keyword");
      String compName = (String) inParams.get("comp_name");
      // group_tree_index must be present and numeric, otherwise this throws before any navigation.
      groupTreeIndex = Integer.parseInt((String) inParams.get("group_tree_index"));
      groupIndex = (int[]) inParams.get("group_index");
      dv = (DbValue[]) inParams.get("value");
      if ((Properties) inParams.get("properties") != null) {
        gotoProperties = (Properties) inParams.get("properties");
      }

      DHTMLErrorListener listener = dRptSet.getDErrorListener();
      EngineErrorListener[] listeners = { listener };
      // Only ops 78 to 81 produce a result; any other leaves tmp null, and its first use below
      // throws, reported as JDException.
      switch (op) {
        case 78 :
          tmp = ASCENDING.goTo(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 79 :
          tmp = ASCENDING.goUp(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 80 :
          tmp = ASCENDING.goDown(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 81 :
          tmp = ASCENDING.goToDetail(rptSetId, rptName, engine_keyword, compName,
            groupTreeIndex, groupIndex, dv, gotoProperties, listeners);
          String target = (String) outParams.get("target");
          // The detail opens in a new window unless target is "_self" in any case; a missing
          // target counts as a new window. Only goToDetail sets this flag.
          isNewWindow = !"_self".equalsIgnoreCase(target);
          break;
        default :
          break;
      }

      // channel_id lets the result be registered in another session; it defaults to the calling
      // session.
      sessionId2 = (String) inParams.get("channel_id");
      if (sessionId2 == null) {
        sessionId2 = sessionId;
      }
      dSession = dServ.getDHTMLSession(sessionId2);
      // The new set takes catalog, main set id, simple-view flag and TOC visibility from the
      // source set.
      DHTMLRptSet dRptSet2 = dSession.addDHTMLRptSet(tmp.getReportId());
      dRptSet2.setCatalogName(dRptSet.getCatalogName());
      dRptSet2.setMainRptSetId(dRptSet.getRptSetId());
      dRptSet2.setSimpleView(dRptSet.isSimpleView());
      dRptSet.initDetailRptSet(dRptSet2);

      dRptSet2.setComponentVisible("component_TOCTree", dRptSet
          .isComponentVisible("component_TOCTree"));
      DHTMLRptSheet dSheet2 = dRptSet2.addDHTMLRptSheet(tmp.getRptSheetName());
      dSheet2.setGoToDetailMode(true);
      // Each drill level is indented one step further than the sheet it came from.
      dSheet2.setGotoIndent(dSheet.getGotoIndent() + 1);
      dSheet2.activateDrillPath();
      dSheet2.I = isNewWindow;

      JDLog.deIndent("send to DesignService");
      endTime = System.currentTimeMillis();
      if (JDLog.isTrace(4)) {
        String info = "" + op + ":" + DHTMLUtil.getActionOpName(op);
        JDLog.trace(4, 34920010, new String[] { info,
          "" + (endTime - beginTime) });
      }
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910053, e);
      }
      throw new JDException(e);
    }
    try {
      if (outParams != null) {
        handleReportRst(dRptSet, op, tmp, outParams);
      }
    } catch (JRInvalidActionException ex) {
      outParams.put("alertMsgId", ex.getMessage());
      return;
    }

    // モード変更
    String newRptSetId = tmp.getReportId();

    String rptId = tmp.getRptSheetName();
    String gotoValue = (String) inParams.get("gotoValue");
    dSheet.setHasGotoReport(true);
    dSheet.setGotoValue(gotoValue);
    dSheet.setGotoRptSetId(newRptSetId);
    dSheet.setGotoRptId(rptId);

    outParams.put("sessionid", sessionId2);
    outParams.put("rptsetid", newRptSetId);
    outParams.put("rptname", rptId);
    outParams.put("newWindow", new Boolean(false));
    // In pipeline mode the table column parameters are recomputed after navigation.
    if (dSheet.isPipeLineMode()) {
      getChangeTableColParams(dSession, dRptSet, dSheet);
    }
  }


}
