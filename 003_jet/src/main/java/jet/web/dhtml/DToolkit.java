/*
 * Static helpers for the DHTML report sheet. Several methods look up a named result object on a
 * DHTMLRptSheet, take its template, and walk the report or result tree to find a column name, an
 * enclosing component's instance name or a subreport key. The others map ReportRst error codes to
 * message ids, check write permission through the HTTP report server, delete files recursively,
 * load HTML navigation NLS properties and read user preferences. The methods share no state and
 * can be called in any order.
 */
package jet.web.dhtml;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptservice.design.ReportRst;
import jet.server.api.Permissions;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.util.Containable;

public class DToolkit {
	public static String getInstanceName(DHTMLRptSheet rptSheet, String coordinate){
		return rptSheet.getInstNameOf(coordinate);
	}
	/**
	 * Maps the named object's template to its crosstab-level component. A detail panel is replaced
	 * by its nearest enclosing section object, or by the report. The column is then read from the
	 * field according to whether that component is a group panel or a section object; any other
	 * combination gives null.
	 */
	public static String getColName(DHTMLRptSheet rptSheet, String name){
		JRObjectResult res = rptSheet.getRstObj(name);
		String colName = null;
		JetRptObject jro = (JetRptObject) res.getTemplate();
		//--获取实际组件
		JetRptObject  challdecompoent = RptToolkit.getCrosstabLevelComponentBySubObject(
				jro,DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		if (challdecompoent == null)
			return null;
		
		if (challdecompoent instanceof JetRptDetailPanel){
			// walk up the parents until the report, looking for an enclosing section object, whose
			// branch below then gives the column
			while (!(challdecompoent instanceof JetRptReport) && !(challdecompoent instanceof JetRptSectionObject))
			{
				challdecompoent = (JetRptObject) challdecompoent.getParent();
			}
		}
		//按group
		if (challdecompoent instanceof JetRptGroupPanel ){
			// In a group panel, a field with no column of its own falls back to the group's
			// groupBy column. Text fields read their BindColumn property instead.
			if(jro instanceof JetRptField) {
				colName = ( (JetRptField) jro).getColumnName(res);
				if(colName == null){
					colName = ((JetRptGroupPanel )challdecompoent).groupBy.get();
				}
			}else if(jro instanceof JetRptTextField) {
				colName = (String)((JetRptTextField)jro).getPropertyByName("BindColumn").getObject();
			}
		}else if (challdecompoent instanceof JetRptSectionObject){
			if(jro instanceof JetRptDBField) {
				colName = ((JetRptDBField)jro).getColumnName(res);				
			}else if(jro instanceof JetRptTextField) {
				colName = (String)((JetRptTextField)jro).getPropertyByName("BindColumn").getObject();
			}			
		}
		return colName;
	}
	/*
	获取dataField的所在的component（panel）的实例名，举例：MAX(CType)
	*/
	public static String getCompName(DHTMLRptSheet rptSheet, String name){
		JRObjectResult res;
		JetRptObject cspoj = null;
		
		// A null sheet, a null or unknown name, a result with no template, or no matching
		// crosstab-level component each give null rather than an exception.
		if(rptSheet == null)
			return null;

		if(name != null)
		{
			res = rptSheet.getRstObj(name);
			if(res == null)
				return null;

			cspoj =  (JetRptObject) res.getTemplate();
			if( cspoj == null)
				return null;			
		}
		else
			return null;
		
		if (cspoj == null)
			return null;

		JetRptObject  challdecompoent = RptToolkit.getCrosstabLevelComponentBySubObject(
			cspoj,DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		
		if(challdecompoent == null)
			return null;
		
		return challdecompoent.getInstName();
	}
	
		
	//获取子报表的名字
	public static String getSubReportKey(DHTMLRptSheet rptSheet, String subInstName) {
		return getSubReportKey(rptSheet, rptSheet.getRstObj(subInstName));
	}
	/**
	 * Climbs from the result, or from its parent when the result is not Containable, toward the
	 * current report's DSPage. It returns the engine keyword of the first DSSubReport whose
	 * template is a JetRptSubReport. Reaching the page first gives null, as does a null result.
	 */
	public static String getSubReportKey(DHTMLRptSheet rptSheet, JRObjectResult res2) {
		if( res2 == null)
			return null;
		
		Containable obj = null;
		if( res2 instanceof Containable)
			obj = (Containable)res2;
		else
			obj =  res2.getParent();
		if( obj == null)
			obj = (Containable)res2; //Get the instance name of SubReport itself.
		while( !(( obj) instanceof DSPage)){//DSPage 为本层报表
			if( obj instanceof DSSubReport
			 && (( JRObjectResult)obj).getTemplate() instanceof JetRptSubReport){
				return ((DSSubReport) obj).getEngineKeyWord();// 获取子报表相对于父报表的名字
			}
			obj = (( JRObjectResult)obj).getParent();
		}
		return null;		
	}		
	
	// always returns null
	public static String getSubReportKeyByInstanceName(DHTMLRptSheet rptSheet, String subInstName) {
		return null;
	}	
	
	
	
	/**
	 * Maps error codes -1 and 1 to 7 to message ids; for example, code 3 gives 2910047. Any other
	 * code leaves 0, and a null result gives 2910016.
	 */
	public static int getReportRstErrorMsg(ReportRst rstErr) {
		int errCode = 0;
		if(rstErr == null) return 2910016;
		
		switch(rstErr.getErrorCode()){
		case -1:
			errCode = 2910032;
			break;
		case 1:
			errCode = 2910041;
			break;
		case 2:
			errCode = 2910042;
			break;
		case 3:
			errCode = 2910047;
			break;
		case 4:
			errCode = 2910050;
			break;
		case 5:
			errCode = 2910054;
			break;
		case 6:
			errCode = 2910055;
			break;
		case 7:
			errCode = 2910056;
			break;
		}
		return errCode;
	}
	
	/**
	 * Uses the same code cases as getReportRstErrorMsg but a second set of ids; for example, code
	 * 3 gives 910070. A null result or an unlisted code gives 0.
	 */
	public static int getReportRstExceptionMsg(ReportRst rstErr) {
		int errCode =0;
		if(rstErr == null) return errCode;
		
		switch(rstErr.getErrorCode()){
		case -1:
			errCode = 910067;
			break;
		case 1:
			errCode = 910068;
			break;
		case 2:
			errCode = 910069;
			break;
		case 3:
			errCode = 910070;
			break;
		case 4:
			errCode = 910071;
			break;
		case 5:
			errCode = 910072;
			break;
		case 6:
			errCode = 910073;
			break;
		case 7:
			errCode = 910074;
			break;
		}
		
		return errCode;
	}
	
	
	//判断用户是否对指定路径有写权限
	public static boolean getDirWritePermission(String userName, String path) {
		boolean result = false;
		
		// The user named admin gets true without asking the server. For anyone else, an unknown
		// user or an unknown resource counts as no write permission.
		if (userName.equals("admin"))
			return true;

		try {
			HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
			result = server.getResourceManager().checkPermission(userName,path, Permissions.P_WRITE);
		} catch (NoSuchUserException ex) {
			result = false;
		} catch (UnknownResource ex) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Deletes depth-first, so children go before their directory, since File.delete cannot remove
	 * a non-empty directory. Delete results are not checked, so failures pass silently.
	 */
	public static void deleteFile(String filename){
		File f = new File(filename);
		if(f.isDirectory())
		{
			File[] fs = f.listFiles();
			if(fs != null)
			{
				for(int i = fs.length; --i>=0;)
				{
					deleteFile(fs[i].getAbsolutePath());
				}
			}
		}
		f.delete();
	}

	// 只删除文件，而不会删除文件夹
	public static void deleteFileExceptFolder(String filename) {
		File f = new File(filename);
		if (f.isDirectory()) {
			File[] fs = f.listFiles();
			if (fs != null) {
				for (int i = fs.length; --i >= 0;) {
					deleteFileExceptFolder(fs[i].getAbsolutePath());
				}
			}
		}

		// Directories are never deleted, so the tree keeps its folder structure while the
		// recursion removes the files inside it.
		if (!f.isDirectory()) {
			f.delete();
		}
	}	

	public static Properties getHTMLNavigateNLSProperties(String locale)
	{
		String defaultLanguage = "en";

		if (locale != null) 
		{
			// "zh_CN" becomes Locale("zh","CN") and "en" becomes Locale("en"). Parts after the
			// second are ignored, and a null locale falls back to English.
			String splitStr[] = locale.split("_");
			if(splitStr.length == 1)
				return  NLSUtil.getHtmlNavNLS(new Locale(splitStr[0])); 
			else
				return  NLSUtil.getHtmlNavNLS(new Locale(splitStr[0], splitStr[1]));
		} 
		else 
		{
			return NLSUtil.getHtmlNavNLS(new Locale(defaultLanguage)); 
		}
	}
	
	public static String getPreferenceValue(String theUserName, String key)
	{
		String value = null;
		Properties pref = null;
		
		HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);		
		httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(theUserName);
		
		// A null user name reads the default preferences. A null key returns null after the
		// preferences have been fetched.
		if(theUserName == null)
			pref = httpRptServer.getUserDHTMLPreferenceManager().getDefaultUserPreference();
		else
			pref = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(theUserName);

		if(key == null)
			return null;
		else
			value = pref.getProperty(key);

		return value;
	}
}
