/*
 * Turns a sort request from a DHTML page into a doSort call on one report sheet. doAction reads
 * column and order pairs from the action parameters and normalizes each order to "true" or
 * "false". It works out from the apply-to expression whether a dataset or a component is sorted,
 * resolves the session, report set and sheet, and returns which page regions to refresh. Any
 * failure is rethrown as JDException.
 */
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortAction;

public class SortWebAction extends WebActionBase implements WebAction{

	// keys of the column and order parameters of a sort action
	public String[] sortParams = {"col" , "ord"};
	
	public void init(){
		super.init();
	}
	
	  /**
	   * The subreport key is expanded against the sheet and added only when it resolves to a
	   * non-null path.
	   */
	  public Hashtable doAction(String subReportKey,DHTMLWebAction.WebActionInfo actionInfo,String dhtmlSessionId,String rptsetid,String rptName)throws JDException
	  {
	    Hashtable params = new Hashtable();
	    Hashtable result = new Hashtable();
	    try
	    {
	    	
	      CusDoSortAction act = (CusDoSortAction) actionInfo.getAction();
	      String componentName = act.getActionHandler();
	      String command = (String)DHTMLWebAction.getAtomicParamArgExpValue(act.getScope());
	      AtomicParamArgExp atomicParamArgExp = act.getApplyTo();
	      Object[] objs = actionInfo.getActParams();
	      // One entry per action parameter: each is a Hashtable whose "col" and "ord" entries hold
	      // AtomicParamInfo values, giving parallel column and order arrays.
	      String acts[] = new String[objs.length];
	      String ords[] = new String[objs.length];
	      for(int i = 0;i<objs.length;i++){
	    	  Hashtable orderParam = (Hashtable)objs[i];
	    	  acts[i] = (String)((DHTMLWebAction.AtomicParamInfo)orderParam.get(sortParams[0])).getValue();
	    	  ords[i] = (String)((DHTMLWebAction.AtomicParamInfo)orderParam.get(sortParams[1])).getValue();
	    	  ords[i] = normalizeOrder(ords[i]);
	      }
	      // A dot is appended before splitting on dots; element 0 selects dataset mode only when
	      // it equals "dataset", and element 1 is the escaped component name.
	      String applyTo = (String)DHTMLWebAction.getAtomicParamArgExpValue(atomicParamArgExp)+".";
	      Object[] objApplyTo = DHTMLWebAction.splitStr(applyTo, ".");
	      if(objApplyTo[0].equals("dataset"))
	        params.put(DHTMLConstant.URI_ISDATASET,"true");
	      else
	        params.put(DHTMLConstant.URI_ISDATASET,"false");

	      params.put(DHTMLConstant.URI_COMPONENT,DHTMLUtil.escape((String)objApplyTo[1]));
	      params.put(DHTMLConstant.URI_COLUMN,acts);
	      params.put(DHTMLConstant.URI_ORDER,ords);

	      params.put("sessionid", dhtmlSessionId);
	      params.put("rptsetid", rptsetid);
	      params.put("rptname", rptName);
	      DHTMLSession dhtmlSession = service.getDHTMLSession(dhtmlSessionId);
	      // The session, report set and sheet are looked up without null checks; a missing one
	      // causes a NullPointerException, which is rethrown as JDException.
	      DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptsetid);
	      DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(rptName);
	      String fullSubReportPath = DToolkit.getSubReportKey(dhtmlRptSheet , subReportKey);
	      if (fullSubReportPath != null)
	      	  params.put(DHTMLConstant.URI_SUBREPORTKEY,fullSubReportPath);	  
	      this.init();
	      actLogic.doSort(params, dhtmlSession, dhtmlRptSet,dhtmlRptSheet);
	      // Tells the caller which page regions to refresh and which JSP renders the refresh.
	      result.put("refreshDIVs","|report||commontoolbar||toctree|");
	      result.put("targeturi","actionjsp/refresh.jsp");
	    }
	    catch(Exception e)
	    {
	      throw new JDException(e);
	    }
	    return result;
	  }
	   	  
	  /**
	   * Compares case-insensitively: "Ascending" or "TRUE" become "true", and "descending" or
	   * "False" become "false". Any other string is returned unchanged, and a null order throws
	   * NullPointerException.
	   */
	  private String normalizeOrder(String order){
		  String ord = "";
		  if(order.toUpperCase().equals("ASCENDING") || order.toUpperCase().equals("TRUE"))
			  order = "true";
		  else if(order.toUpperCase().equals("DESCENDING") || order.toUpperCase().equals("FALSE")){
			  order = "false";
		  }
		  return order;
	  }
	  

}
