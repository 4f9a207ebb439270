/*
 * Static helpers used by the DHTML report views. Given a sheet and a cell instance name, the
 * lookup methods fetch the cell's result object with getRstObj, take its design template and climb
 * the report tree to find the enclosing component, the bound column name or the sub-report engine
 * key. Other methods map a ReportRst error code to a message number, check a user's write
 * permission through the shared HttpRptServer, delete local files recursively, load navigation
 * texts for a locale string and read DHTML preference values. No state is kept between calls.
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
	
	/**
	 * 得到指定内容格子的InstanceName
	 * 在功能意义上与 DHTMLRptSheet.getInstNameOf(String id)方法相同.
	 * @param sheet
	 * @param instName
	 * @return
	 */
	public static String getInstanceName(DHTMLRptSheet sheet, String instName){
		return sheet.getInstNameOf(instName);
	}
	
	/**
	 * 根据指定内容格子得到column名
	 * @param sheet
	 * @param instName
	 * @return
	 */
	public static String getColName(DHTMLRptSheet sheet, String instName){
		String instanceName = null;
		// Precondition: instName must resolve to a result that has a template; getCompName is the
		// variant that returns null at each missing step.
		JRObjectResult tempJRObjectResult = sheet.getRstObj(instName);
		JetRptObject jetRptObjectTemplate = (JetRptObject)tempJRObjectResult.getTemplate();
		// Finds the enclosing component of a type listed in
		// canDoTopNComponentTypes_fromContextMenu; its kind picks which branch below reads the
		// column, and a cell with no such component yields null.
		JetRptObject compObj = RptToolkit.getCrosstabLevelComponentBySubObject(jetRptObjectTemplate,
				DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		if(compObj==null)
			return null;
		if(compObj instanceof JetRptGroupPanel){
			if(jetRptObjectTemplate instanceof JetRptField)
			{
				instanceName = ((JetRptField)jetRptObjectTemplate).getColumnName(tempJRObjectResult);
				if(instanceName==null){
					// 取不到时使用GroupPanel的分组列
					instanceName = ((JetRptGroupPanel)compObj).groupBy.get();
				}
			}
			else if(jetRptObjectTemplate instanceof JetRptTextField){
				
				// Text fields have no column lookup of their own; their column comes from the
				// value of the BindColumn property.
				instanceName = (String)((JetRptTextField)jetRptObjectTemplate).getPropertyByName("BindColumn").getObject();
			}
		}
		else if(compObj instanceof JetRptSectionObject){
			if(jetRptObjectTemplate instanceof JetRptDBField){
				instanceName = ((JetRptDBField)jetRptObjectTemplate).getColumnName(tempJRObjectResult);
			}
			else if(jetRptObjectTemplate instanceof JetRptTextField){
				instanceName = (String)((JetRptTextField)jetRptObjectTemplate).getPropertyByName("BindColumn").getObject();
			}
		}
		else if(compObj instanceof JetRptDetailPanel){
			// 向上查找, 直到JetRptReport为止, 若位于JetRptSectionObject中则取该DBField的column名
			while(!(compObj instanceof JetRptReport)){
				// Only the first section object met on the way up is used; a template that is
				// neither a DB field nor a text field leaves the result null.
				if(compObj instanceof JetRptSectionObject){
					if(jetRptObjectTemplate instanceof JetRptDBField)
						instanceName = ((JetRptDBField)jetRptObjectTemplate).getColumnName(tempJRObjectResult);
					else if(jetRptObjectTemplate instanceof JetRptTextField)
						instanceName = (String)((JetRptTextField)jetRptObjectTemplate).getPropertyByName("BindColumn").getObject();
					break;
				}
				// Climbs one level per pass and ends at the report root, so a detail cell with no
				// section object above it returns null.
				compObj = (JetRptObject)compObj.getParent();
			}
		}
		return instanceName;
	}
	
	/**
	 * 取得指定内容格子所属的可执行Top或Bottom操作的组件的instanceName
	 * @param sheet
	 * @param instName
	 * @return String
	 */
	public static String getCompName(DHTMLRptSheet sheet, String instName){
		JetRptObject tempObj = null;
		if(sheet==null)
			return null;
		if(instName==null)
			return null;
		JRObjectResult tempJRObjectResult = sheet.getRstObj(instName);
		if(tempJRObjectResult==null)
			return null;
		JetRptObject objTemplate = (JetRptObject)tempJRObjectResult.getTemplate();
		if(objTemplate == null)
			return null;
		tempObj = objTemplate;
		if(tempObj==null)
			return null;
		// Same component search as getColName, but the found component's own instance name is
		// returned instead of a column.
		JetRptObject compObj = RptToolkit.getCrosstabLevelComponentBySubObject(tempObj,
				DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		if(compObj==null)
			return null;
		return compObj.getInstName();
	}
	
	/**
	 * 根据指定内容格子得到所在SubReport的key
	 * @param sheet
	 * @param instName
	 * @return String
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet,String instName){
		JRObjectResult objRst = sheet.getRstObj(instName);
		return getSubReportKey(sheet, objRst);
	}

	public static String getSubReportKey(DHTMLRptSheet sheet,JRObjectResult objRst){
		if(objRst==null)
			return null;
		String subReportKey = null;
		Containable tempObj;
		// A result that is itself a container starts the walk at itself, so a sub-report result
		// passed in is checked first; otherwise the walk starts at its parent, and at the result
		// itself when it has none.
		if(objRst instanceof Containable)
			tempObj = (Containable)objRst;
		else
			tempObj = objRst.getParent();
		if(tempObj==null){
			tempObj = (Containable)objRst;
		}
		// 向上查找, 直到DSPage为止
		while(true){
			if(tempObj instanceof DSPage){
				break;
			}
			else if(tempObj instanceof DSSubReport){
				DSSubReport dsSubReport = (DSSubReport)tempObj;
				JetRptObject rptObj = (JetRptObject)dsSubReport.getTemplate();
				// Only a DSSubReport whose template is a JetRptSubReport yields its engine
				// keyword; any other DSSubReport is passed over and the walk goes on upward.
				if(rptObj instanceof JetRptSubReport){
					subReportKey = dsSubReport.getEngineKeyWord();
					break;
				}
			}
			// The loop ends only at a DSPage or at a matching sub-report, so a cell outside any
			// sub-report returns null.
			tempObj = ((JRObjectResult)tempObj).getParent();
		}	
		return subReportKey;
	}
	
	/**
	 * 目前总是返回null
	 * @param sheet
	 * @param instanceName
	 * @return String
	 */
	public static String getSubReportKeyByInstanceName(DHTMLRptSheet sheet,String instanceName){
		return null;
	}
	
	/**
	 * 将ReportRst的错误代码转换为对应的错误消息编号
	 * @param rst
	 * @return
	 */
	public static int getReportRstErrorMsg(ReportRst rst){
		if(rst==null)
			return 2910016;
		int errorMsg = 0;
		// Codes -1 and 1 through 7 each map to one message number; any other code, 0 included,
		// falls through and returns 0, while a null result gets its own fixed number.
		switch (rst.getErrorCode()) { 
			case -1: errorMsg = 2910032;break;
			case 1: errorMsg = 2910041;break;
			case 2: errorMsg = 2910042;break;
			case 3: errorMsg = 2910047;break;
			case 4: errorMsg = 2910050;break;
			case 5: errorMsg = 2910054;break;
			case 6: errorMsg = 2910055;break;
			case 7: errorMsg = 2910056;break;
		}
		return errorMsg;
	}
	
	/**
	 * 将ReportRst的错误代码转换为对应的异常消息编号
	 * @param rst
	 * @return
	 */
	public static int getReportRstExceptionMsg(ReportRst rst){
		if(rst==null)
			return 0;
		int errorMsg = 0;
		// Same code set as getReportRstErrorMsg mapped to exception message numbers; here a null
		// result and an unlisted code both return 0.
		switch (rst.getErrorCode()) { 
			case -1: errorMsg = 910067;break;
			case 1: errorMsg = 910068;break;
			case 2: errorMsg = 910069;break;
			case 3: errorMsg = 910070;break;
			case 4: errorMsg = 910071;break;
			case 5: errorMsg = 910072;break;
			case 6: errorMsg = 910073;break;
			case 7: errorMsg = 910074;break;
		}
		return errorMsg;
	}
	
	/**
	 * 判断用户对输出目录或文件是否有写权限
	 * @param userName
	 * @param dirPath
	 * @return boolean
	 */
	public static boolean getDirWritePermission(String userName, String dirPath){
		boolean permitted=false;
		// The user named admin is granted write access before the resource manager is consulted.
		if(userName.equals("admin"))
			return true;
		HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
        try{        	
            // An unknown user or an unknown path counts as no permission rather than an error.
            permitted = httpRptServer.getResourceManager().checkPermission(userName, dirPath, Permissions.P_WRITE);
        }catch(NoSuchUserException fe){
        	permitted = false;
        }catch(UnknownResource ue){
        	permitted = false;
        }
		return permitted;
	}
	
	/**
	 * 删除本地目录/文件
	 * @param fileName or folder path
	 */
	public static void deleteFile(String fileName) {
		File f = new File(fileName);
		// Children are removed first, depth first, because File.delete removes a directory only
		// once it is empty; when listFiles returns null on an I/O error only f itself is tried.
		if(f.isDirectory()){
			File [] files = f.listFiles();
			if(files!=null){
				for (int i = files.length - 1; i >= 0; i --)
					deleteFile(files[i].getAbsolutePath());
			}
		}
		f.delete();
	}
	
	/**
	 * 删除本地目录下的文件, 保留目录
	 * @param fileName or folder path
	 */
	public static void deleteFileExceptFolder(String fileName) {
		File f = new File(fileName);
		if(f.isDirectory()){
			File [] files = f.listFiles();
			if(files!=null){
				for (int i = files.length - 1; i >= 0; i --)
					deleteFileExceptFolder(files[i].getAbsolutePath());
			}
		}
		// Directories at every level, the starting one included, are kept; only files below them
		// are removed, so an empty folder tree remains.
		if(!f.isDirectory()){
			f.delete();
		}
	}		

	
	/**
	 * 获得本Locale对应的navigate.htm所需的props
	 * @param locale
	 * @return
	 */
	public static Properties getHTMLNavigateNLSProperties(String locale){
		String locale_str = "en";
		if( locale == null ){
			return NLSUtil.getHtmlNavNLS(new Locale(locale_str));
		}else{
			// The string is split on underscores: "zh_CN" gives language zh with country CN, "fr"
			// gives a language alone, and any third part is ignored.
			String[] locales=locale.split("_");
			Locale loc_base=new Locale(locales[0]);
			if (locales.length==1){
				return NLSUtil.getHtmlNavNLS(new Locale(locales[0]));
			}else{
				return NLSUtil.getHtmlNavNLS(new Locale(locales[0],locales[1]));
			}
		}
	}
	
	/**
	 * 取得用户偏好设置中该key对应的值. 如果refId==null则使用默认偏好设置, 如果key==null则返回null
	 * @param refId
	 * @param key
	 * @return
	 */
	public static String getPreferenceValue(String refId ,String key){
		String value = null;
		HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
		Properties defaultProps = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(refId);
		if(refId==null)
			defaultProps = httpRptServer.getUserDHTMLPreferenceManager().getDefaultUserPreference();
		else
			defaultProps = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(refId);
		// The preferences are loaded before the key check; a key absent from the chosen set
		// returns null from Properties.getProperty.
		if(key==null)
			return null;
		value = defaultProps.getProperty(key);
		return value;
	}
}
