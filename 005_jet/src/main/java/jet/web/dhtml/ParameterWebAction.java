/*
 * Carries out a batch "set parameters" web action and returns a table of values for the calling
 * page. The action's parameters arrive as an array of tables, each holding a `name` and a `value`
 * entry; their values are unescaped and collected into `paramPro`. When the action applies to the
 * current report, the parameters are changed in place and the page is told which regions to
 * refresh. Otherwise the first two entries name a report and a target, and the remaining entries
 * are passed along to run that report.
 */
package jet.web.dhtml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.formula.ParamDesc;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.rptservice.design.ReportRst;

public class ParameterWebAction extends WebActionBase implements WebAction {
	/**
	 * Keys used to read each parameter table: index 0 is the name, index 1 the value.
	 */
	public static final String[] parameterParams = new String[]{"name","value"}; //Parameters
	public static final String[] parameterOption = new String[]{"apply","target"}; //参数选项
	
	public void init() {
		super.init();
	}
	
	public Hashtable doAction(String actDef,DHTMLWebAction.WebActionInfo webActionInfo,String webSessionId,String rptSetName, String rptSheetName) throws JDException{
		Hashtable actionDefs = new Hashtable();
		Hashtable rtnValueTbl = new Hashtable();
		try{
			CusBatchSetParameterAction act = (CusBatchSetParameterAction)webActionInfo.getAction();
			String actionHandle = act.getActionHandler(); 
			act.getApplyToTarget();
			String reportName=null,strTarget=null;
			boolean isOpenNew = act.isApplyToSelf();
			Object[] actParams = webActionInfo.getActParams();
			// Shared by the header reads and the parameter loop, so that loop starts after the two
			// header entries when they are present.
			int arrayIndex = 0;
			
			Hashtable paramPro = new Hashtable();
			
			if(!isOpenNew){
				// The first entry's value is the report path, and the second entry's value is the
				// target; the second entry's name is read but not used.
				Hashtable oneReportHt = (Hashtable)actParams[arrayIndex++];  //获取该模板参数的参数组的一个Hashtable
				reportName = (String)(((DHTMLWebAction.AtomicParamInfo)oneReportHt.get(parameterParams[1])).getValue()); //获取Report的repository路径
				reportName = DHTMLUtil.unescape(reportName);
				oneReportHt = (Hashtable)actParams[arrayIndex++];  //获取下一个
				String attrName = (String)(((DHTMLWebAction.AtomicParamInfo)oneReportHt.get(parameterParams[0])).getValue());
				strTarget = DHTMLUtil.unescape((String)(((DHTMLWebAction.AtomicParamInfo)oneReportHt.get(parameterParams[1])).getValue())); //标则名称
			}
			
			// A later entry with the same unescaped name overwrites an earlier one.
			for(;arrayIndex < actParams.length;arrayIndex++){
				Hashtable oneParamHt = (Hashtable)actParams[arrayIndex];
				String name = (String)(((DHTMLWebAction.AtomicParamInfo)oneParamHt.get(parameterParams[0])).getValue());
				String value = (String)(((DHTMLWebAction.AtomicParamInfo)oneParamHt.get(parameterParams[1])).getValue());
				((DHTMLWebAction.AtomicParamInfo)oneParamHt.get(parameterParams[1])).getParamType();
				paramPro.put(DHTMLUtil.unescape(name), DHTMLUtil.unescape(value));
			}
			this.init();
			if(isOpenNew){ 
				// Only for a single changed parameter, the listener is asked which dependent
				// parameters change. Their values are merged as strings and may overwrite entries
				// already in `paramPro`.
				if(paramPro.size()==1)
				{
					Map map=new Hashtable();
					Enumeration em=paramPro.keys();
					while(em.hasMoreElements())
					{
						Object key=em.nextElement();
						Object obj=paramPro.get(key);
						Vector vec=service.ds.getParamValueChangeListener(rptSetName).paramValueChanged((String)key, (String)obj);
					    int count = vec == null ? 0:vec.size();
					    for(int j=0;j<count;j++){
					    	ParamDesc pd = (ParamDesc)vec.get(j);
							map.put(pd.getName(), pd.getValue().toString());
					    }
					}
					
					paramPro.putAll(map);
				}
				ReportRst reportRst = service.ds.changeParameterValues(rptSetName, paramPro);
				// A non-zero error code is raised only when an exception is attached; otherwise
				// the refresh response is still returned.
				if(reportRst.getErrorCode() != 0){
					if(reportRst.getException() != null){
						throw new JDException(reportRst.getException());
					}
				}
				// A pipe-delimited list of page regions for the refresh page to redraw.
				rtnValueTbl.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||dsotree||toctree|");
				rtnValueTbl.put("targeturi","actionjsp/refresh.jsp");
			}else{
				DHTMLSession dhSession = service.getDHTMLSession(webSessionId);
				DHTMLRptSet dhRptSet = dhSession.getDHTMLRptSet(rptSetName);
				DHTMLRptSheet dhRptSheet = dhRptSet.getDHTMLRptSheet(rptSheetName);
				rtnValueTbl.put("param_properties", paramPro);	
				String catalog = dhRptSet.getCatalogName();
				// The catalog's directory is prefixed to the report, e.g. "/a/b/x.cat" with
				// "r.cls" gives "/a/b/r.cls". A catalog without "/" leaves the name unchanged.
				reportName = getReportName(catalog,reportName);
				rtnValueTbl.put("jrs.catalog", catalog);
				rtnValueTbl.put("jrs.report", reportName);
				// The flag is forced to true here, so both tables report "true" for this branch.
				isOpenNew = true; 
				actionDefs.put("target", strTarget);
				actionDefs.put("isOpenNew", String.valueOf(isOpenNew));
				rtnValueTbl.put("isOpenNew", String.valueOf(isOpenNew));
				rtnValueTbl.put("targeturi", "actionjsp/webaction_runreport.jsp");
				if(actionHandle != null) rtnValueTbl.put("actionHandler", actionHandle);
				actLogic.doParamWebAction(actionDefs, dhSession, dhRptSet, dhRptSheet);
			}
		}catch(Exception e){
			// Every failure, including a bad cast or the `JDException` thrown above, reaches
			// callers wrapped in a new `JDException`.
			throw new JDException(e);
		}
		
		return rtnValueTbl;
	}
	
	
	private String getReportName(String catalog,String reportName){
		String path = catalog.substring(0,catalog.lastIndexOf("/")+1);
		return path + reportName;
	}
	
}
