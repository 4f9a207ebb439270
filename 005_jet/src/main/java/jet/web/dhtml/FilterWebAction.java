/*
 * Runs a filter web action. It reads filter rows from the action's parameters, turns each row's
 * numeric operator and logic codes into DHTMLConstant strings, and packs columns, operators,
 * values and logic into parallel arrays. The apply-to target decides whether the filter applies to
 * a dataset and which component it names. It then resolves the session, report set and sheet
 * through the inherited service, calls init, and hands everything to actLogic.doFilter. It returns
 * a refresh page and the areas to redraw.
 */
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoFilterAction;

public class FilterWebAction extends WebActionBase
    implements WebAction
{
  /**
   * Keys read from each filter row, in the order column, operator, value, logic; doAction reads
   * them by position.
   */
  public String[] filterParams = {
      "col", "operate", "value", "logic"};

  public void init()
  {
    super.init();
  }

  private String toOperate(int operate)
  {
    String filterOperate = "";

    // Unmatched codes fall back to EQUALS, so an unexpected operator still filters by equality.
    switch (operate) {
      case 556793872:
        filterOperate = DHTMLConstant.EQUALS;
        break;
      case 556793888:
        filterOperate = DHTMLConstant.NOT_EQUALS;
        break;
      case 556794112:
        filterOperate = DHTMLConstant.LESS_THAN;
        break;
      case 556794368:
        filterOperate = DHTMLConstant.LESS_THAN_EQUALS;
        break;
      case 556793920:
        filterOperate = DHTMLConstant.MORE_THAN;
        break;
      case 556793984:
        filterOperate = DHTMLConstant.MORE_THAN_EQUALS;
        break;
      default:
        filterOperate = DHTMLConstant.EQUALS;
    }

    return filterOperate;
  }

  private String toLogic(int logic)
  {
    String filterlogic = "";
    // A code of -1 ends the chain with DHTMLConstant.END; any other unmatched code ends it with
    // the literal "END ".
    switch (logic) {
      case -2125463550:
        filterlogic = DHTMLConstant.AND;
        break;
      case -2125463548:
        filterlogic = DHTMLConstant.OR;
        break;
      case -1:
        filterlogic = DHTMLConstant.END;

        break;
      default:
        filterlogic = "END ";

    }
    return filterlogic;

  }

  public Hashtable doAction(String subReportName,
      DHTMLWebAction.WebActionInfo wai,
      String sessionid,
      String rptsetid,
      String rptname) throws JDException
  {
    Hashtable params = new Hashtable();
    Hashtable retValue = new Hashtable();
    try {
      CusDoFilterAction doFilterAction = (CusDoFilterAction) (wai.getAction());
      doFilterAction.getActionHandler();
      doFilterAction.getScope();
      AtomicParamArgExp applyTo = doFilterAction.getApplyTo();

      // Each element must be a Hashtable mapping the filterParams keys to AtomicParamInfo. A
      // missing key throws NullPointerException, which the catch below wraps in a JDException.
      Object[] params_filter = wai.getActParams();
      java.lang.String filtercol[] = new java.lang.String[params_filter.
          length];
      java.lang.String filteroperate[] = new
          java.lang.String[params_filter.length];
      java.lang.String filtervalue[] = new java.lang.String[params_filter.
          length];
      java.lang.String filterlogic[] = new java.lang.String[params_filter.
          length];

      for (int k = 0; k < params_filter.length; k++) {
        Hashtable para_hashtable = (Hashtable) params_filter[k];

        //filter column
        String col = (String) ( (DHTMLWebAction.AtomicParamInfo) para_hashtable.
                               get(filterParams[0])).getValue();
        //filter operate
        String operate = (String) ( (DHTMLWebAction.AtomicParamInfo) para_hashtable.get(
            filterParams[1])).getValue();
        //filter value
        String value = (String) ( (DHTMLWebAction.AtomicParamInfo) para_hashtable.get(
            filterParams[2])).getValue();
        ( (DHTMLWebAction.AtomicParamInfo) para_hashtable.get(
            filterParams[2])).getParamType();

        //filter logic,
        String logic = (String) ( (DHTMLWebAction.AtomicParamInfo) para_hashtable.get(
            filterParams[3])).getValue();

        filtercol[k] = col;
        // Operator and logic arrive as decimal strings; a non-numeric one throws
        // NumberFormatException and aborts the whole action.
        filteroperate[k] = toOperate(Integer.parseInt(operate));
        filtervalue[k] = value;
        filterlogic[k] = toLogic(Integer.parseInt(logic));

      }

      //applyTo may be a table or something,so result[1] indicates
      //the applyTo object name
      Object[] result = DHTMLWebAction.splitStr(
          (String) DHTMLWebAction.
          getAtomicParamArgExpValue(applyTo) +
          ".", ".");
      // Only a first piece exactly equal to "dataset" marks a dataset; any other prefix is sent as
      // false.
      if (result[0].equals("dataset")) {
        params.put(DHTMLConstant.URI_ISDATASET, "true");
      }
      else {
        params.put(DHTMLConstant.URI_ISDATASET, "false");
      }

      // The component name is escaped through DHTMLUtil before it goes into the parameters.
      String component = DHTMLUtil.escape((String) result[1]);
      params.put(DHTMLConstant.URI_COMPONENT, component);

      params.put(DHTMLConstant.URI_COLUMN, filtercol);
      params.put(DHTMLConstant.URI_OPERATE, filteroperate);
      params.put(DHTMLConstant.URI_VALUE, filtervalue);
      params.put(DHTMLConstant.URI_LOGIC, filterlogic);
      params.put("sessionid", sessionid);
      params.put("rptsetid", rptsetid);
      params.put("rptname", rptname);

      DHTMLSession s = service.getDHTMLSession(sessionid);
      DHTMLRptSet rs = s.getDHTMLRptSet(rptsetid);
      DHTMLRptSheet sheet = rs.getDHTMLRptSheet(rptname);
      // When no key comes back, no subreport entry is put in the parameters.
      String key = DToolkit.getSubReportKey(sheet, subReportName);
      if (key != null) {
        params.put(DHTMLConstant.URI_SUBREPORTKEY, key);
      }

      // Calls the inherited init on every action, before actLogic is used.
      this.init();
      actLogic.doFilter(params, s, rs, sheet);

      // Names report, commontoolbar and toctree, each wrapped in bars, as the areas for
      // refresh.jsp to redraw.
      retValue.put("refreshDIVs", "|report||commontoolbar||toctree|");
      retValue.put("targeturi", "actionjsp/refresh.jsp");
    }
    catch (Exception e) {
      // Any failure above, including casts and number parsing, surfaces as a JDException.
      throw new JDException(e);
    }
    return retValue;
  }

}
