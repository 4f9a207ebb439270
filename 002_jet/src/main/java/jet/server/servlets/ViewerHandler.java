/*
 * Routes report-server HTTP commands by name to one of four operation handlers or to the servlet's
 * own operation object, and handles deploy uploads that either create a temporary folder or unpack
 * a zip request body into a directory. doCommand first copies the external queriable's id into the
 * request properties, then walks a single if/else chain, so at most one handler runs per call.
 * Commands that match nothing get a 406 error naming the command. The four handlers are built once
 * in the constructor and share the servlet passed to it. The folder that CreateFolder makes lies
 * under the resource manager's temp directory, which is one of the two roots a ReadFile target
 * must fall within according to isWithinDir.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.util.ZipTools;

/**
 * Its fields are set only in the constructor. All request data travels through the properties,
 * request and response handed to each method.
 */
public class ViewerHandler 
{
	/**
	 * Supplies the server, writer, user lookup and servlet operation object used here, and is also
	 * handed to each operation handler.
	 */
	private JRServlet servlet = null;
	private ViewerOperation1 viewOperation = null;
	private ViewerOperation2 repositoryOperation = null;
	private ViewerOperation3 adminOperation = null;
	private ViewerOperation4 serverOperation = null;

	public ViewerHandler(JRServlet srvl) 
	{
		servlet = srvl;
		// Each handler gets the same servlet, so all of them work against one report server.
		// doCommand chooses among them by command: for example jrs.login goes to serverOperation
		// and jrs.get_rpt_params goes to viewOperation.
		viewOperation = new ViewerOperation1(srvl);
		repositoryOperation = new ViewerOperation2(srvl);
		adminOperation = new ViewerOperation3(srvl);
		serverOperation = new ViewerOperation4(srvl);
	}
	
	public void doCommand(String command, Properties properties, boolean paramIsPost, HttpServletRequest req, HttpServletResponse resp)
			throws Throwable 
	{
	    // This runs before dispatch so whichever handler runs can read the id under
	    // jrs.ext_qrybl_id. When there is no queriable, or its id is null, the properties are left
	    // unchanged.
	    if (servlet.getExternalQueriable() != null) {
	        String id = servlet.getExternalQueriable().getId();
	        if (id != null)
	            properties.put("jrs.ext_qrybl_id", id);
	    }
	    // Most branches compare with equalsIgnoreCase, so jrs.GET_NODE_INFO also matches here. The
	    // few branches that use equals match only the exact lowercase spelling.
	    if (command.equalsIgnoreCase("jrs.get_node_info"))
	    {
	        viewOperation.returnNodeInfo(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_node_refer_info"))
	    {
	        viewOperation.returnNodeReferInfo(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_subfiledirs"))
	    {
	        viewOperation.returnSubFileDirs(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_realpath"))
	    {
	        viewOperation.returnRealPath(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_realpath"))
	    {
	        adminOperation.returnRptRealPath(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_params"))
	    {
	        viewOperation.returnRptParams(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_boolean_names"))
	    {
	        viewOperation.returnBooleanNames(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_languages"))
	    {
	        viewOperation.returnAvailableLanguages(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_style_groups"))
	    {
	        viewOperation.returnRptStyleGroups(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_sheets"))
	    {
	        viewOperation.returnRptSheets(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_sheets_from_rst"))
	    {
	        viewOperation.returnRptSheetsFromRst(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_cat_rpts") || command.equalsIgnoreCase("jrs.get_subnodes"))
	    {
	        viewOperation.returnCatReportLstNew(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.remove_base"))
	    {
	        viewOperation.returnRemovedPath(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_servlet_path"))
	    {
	        viewOperation.returnServletPath(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_temp_result"))
	    {
	        viewOperation.responseGetTempResult(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.wait_temp_result"))
	    {
	        viewOperation.responseWaitTempResult(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.is_temp_result_ready"))
	    {
	        viewOperation.testTempResultReady(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.remove_temp_result"))
	    {
	        viewOperation.responseRemoveTempResult(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_ver_rst"))
	    {
	        viewOperation.responseVerResult(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.run_vw"))
	    {
	        viewOperation.runAndView(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.exp_rst"))
	    {
	        // CSUtil.getBoolean defaults to false, so a missing jrs.viewer_export_local still
	        // leads to responseExportResult. Only a value read as true skips the export in this
	        // branch.
	        String inViewer = (String)properties.get("jrs.viewer_export_local");
		    if(CSUtil.getBoolean(inViewer, false))
			{	
		    }
			else
			{		
		        viewOperation.responseExportResult(req, resp, properties);
			}
	    }else	        
	    if (command.equalsIgnoreCase("jrs.get_catalog_of_report"))
	    {
	        repositoryOperation.responseGetCatalogOfReport(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.refresh_folders"))
	    {
	        repositoryOperation.responseRefreshFolders(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rst_doc_vers"))
	    {
	        repositoryOperation.responseDocVersionList(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_cat_vers"))
	    {
	        repositoryOperation.responseCatVersionList(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_folder_files"))
	    {
	        viewOperation.returnFolderFiles(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rst_vers"))
	    {
	        repositoryOperation.responseVersionList(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_rpt_vers"))
	    {
	        repositoryOperation.responseRptVersionList(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.sub_maxversion"))
	    {
	        repositoryOperation.responseSubmitMaxVersion(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_schedules"))
	    {
	        repositoryOperation.responseGetSchds(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.enable_schedule"))
	    {
	        repositoryOperation.responseEnableSchd(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.disable_schedule"))
	    {
	        repositoryOperation.responseDisableSchd(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_report_any_result"))
	    {
	        repositoryOperation.responseGetRptResult(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_file_list_of_this_type"))
	    {
	        repositoryOperation.responseGetAllofFileNames(req, resp, properties);
	    }else if (command.equalsIgnoreCase("jrs.get_active"))
	    {
	        repositoryOperation.responseGetActive(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_completed"))
	    {
	        repositoryOperation.responseGetCompleted(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.del_schedule"))
	    {
	        repositoryOperation.responseDelSchd(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.import_resource"))
	    {
	        // Resource import is served by the server handler's deploy response, not by the
	        // repository handler.
	        serverOperation.responseDeploy(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_node_prop"))
	    {
	        // The false argument is passed to responseGetNodeProp unchanged.
	        repositoryOperation.responseGetNodeProp(req, resp, properties, false);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_cat_ver_prop") || 
	        command.equalsIgnoreCase("jrs.get_rpt_ver_prop") || 
	        command.equalsIgnoreCase("jrs.get_rst_ver_prop") || 
	        command.equalsIgnoreCase("jrs.get_rstdoc_ver_prop"))
	    {
	        // Catalog, report, result and result-document version properties all go through this
	        // one handler call.
	        repositoryOperation.responseVerionProp(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.save_node_prop"))
	    {
	        adminOperation.responseSaveNodeProp(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.delete_resource"))
	    {
	        adminOperation.responseDeleteRes(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_ver_param"))
	    {
	        adminOperation.responseGetVerParam(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_schd_param"))
	    {
	        adminOperation.responseGetSchdParam(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_active_param"))
	    {
	        adminOperation.responseGetActiveParam(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.del_completed"))
	    {
	        adminOperation.responseDelCompleted(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.del_all_completed"))
	    {
	        adminOperation.responseDelAllCompleted(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.login"))
	    {
	        serverOperation.responseLogin(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.logout"))
	    {
	        // Logout, restart, stop and the deploy checks below go to the servlet's own operation
	        // object, not to one of the four handlers built in the constructor.
	        servlet.getServletOperation().responseLogout(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.restart"))
	    {
	        servlet.getServletOperation().responseRestart(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.stop"))
	    {
	        servlet.getServletOperation().responseStop(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.test_before_deploycat"))
	    {
	        servlet.getServletOperation().testBeforeDeployCat(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.test_before_deployfont"))
	    {
	        servlet.getServletOperation().testBeforeDeployFont(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.after_deployfiles"))
	    {
	        servlet.getServletOperation().responseAddDeployFilesToResource(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.test_before_deploystylegroup"))
	    {
	        servlet.getServletOperation().testBeforeDeployStyleGroup(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.submit_schedule"))
	    {
	        adminOperation.responseSubmitSchd(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.run_task"))
	    {
	        viewOperation.responseRunTask(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.stop_task"))
	    {
	        viewOperation.responseStopTask(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.del_rst_ver") || 
	        command.equalsIgnoreCase("jrs.del_rpt_ver") || 
	        command.equalsIgnoreCase("jrs.del_cat_ver") ||
	        command.equalsIgnoreCase("jrs.del_rstdoc_ver"))
	    {
	        // All four version kinds are deleted through this single admin handler call.
	        adminOperation.responseDelVersion(req, resp, properties);
	    } else
	    if (command.equalsIgnoreCase("jrs.change_password"))
	    {
	        adminOperation.changePassword(req, resp, properties);
	    } else
	    if (command.equalsIgnoreCase("jrs.get_printers"))
	    {
	        adminOperation.responseGetPrinters(req, resp, properties);
	    } else
	    if (command.equalsIgnoreCase("jrs.has_page_security"))
	    {
	        adminOperation.responseHasPageSecurity(req, resp, properties);
	    } else
	    if (command.equalsIgnoreCase("jrs.set_jdbc_connection"))
	    {
	        adminOperation.responseSetJDBCConnection(req, resp, properties);
	    } else 
	    if(command.equalsIgnoreCase("jrs.get_schedule_files"))
	    {
	    	adminOperation.responseGetSchdFiles(req, resp, properties);
	    } else
	    if(command.equalsIgnoreCase("jrs.export_schedule_to_file") || command.equalsIgnoreCase("jrs.import_schedule_from_file"))
	    {
	        // the task ids of d1 are a list as CSUtil.VectorToURLEncodedString writes it; the outcome's message is the answer
	        Vector ids = CSUtil.parseURLEncodedStringToVector((String)properties.get("d1"));
	        // Export passes the ids as a String array together with the exportfile path and true,
	        // while import reads only importfile. In both cases the reply is status 200 with the
	        // message on one line, or an empty line when the message is null.
	        String message = command.equalsIgnoreCase("jrs.export_schedule_to_file")
	            ? servlet.getHttpRptServer().saveScheduledToFile((String[])ids.toArray(new String[ids.size()]), (String)properties.get("exportfile"), true)
	            : servlet.getHttpRptServer().loadScheduledFromFile((String)properties.get("importfile"));
	        resp.setStatus(HttpServletResponse.SC_OK);
	        JRStringBufferPrintWriter pw = servlet.getWriter(resp);
	        pw.println(message == null ? "" : message);
	        pw.close();
	    } else
	    if(command.equalsIgnoreCase("jrs.export_permission_is"))
	    {
	    	adminOperation.responseExportPermissionIs(req, resp, properties);
	    } else
	    if(command.equalsIgnoreCase("jrs.get_maxversion"))
	    {
	        adminOperation.returnMaxVersion(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_all_users"))
	    {
	        adminOperation.responseGetAllUsers(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_all_roles"))
	    {
	        adminOperation.responseGetAllRoles(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_refer_users"))
	    {
	    	adminOperation.responseGetReferUsers(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_refer_roles"))
	    {
	    	adminOperation.responseGetReferRoles(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_refer_groups"))
	    {   	
	    	adminOperation.responseGetReferGroups(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.check_permission"))
	    {	    	
	    	adminOperation.responseCheckPermission(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.is_admin_user"))
	    {     
	    	adminOperation.responseIsAdminUser(req, resp, properties); 
	    }else
	    if (command.equalsIgnoreCase("jrs.save_rpt_ver_prop") || command.equalsIgnoreCase("jrs.save_cat_ver_prop")
	            || command.equalsIgnoreCase("jrs.save_rst_ver_prop") || command.equalsIgnoreCase("jrs.save_rstdoc_ver_prop"))
	    {
	        adminOperation.responseSaveVerionProp(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get.securityInfo"))
	    {
	    	adminOperation.responseGetSecurityInfo(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_current_user"))
	    {
	        // The request input stream is obtained but not read. The answer travels only in the
	        // jrs.currentuser header with status 200, and no body is written.
	        req.getInputStream();
	        resp.setStatus(HttpServletResponse.SC_OK);
	        String user = servlet.getUser(req);
	        resp.setHeader("jrs.currentuser", user);
	    } else
	    if (command.equalsIgnoreCase("jrs.get_real_path"))
	    {
	        serverOperation.responseGetRealPath(req, resp, properties);
	    } else
	    if (command.equals("jrs.check_privilege"))
	    {
	        serverOperation.responseCheckPrivilege(req, resp, properties);
	    } else
	    if (command.equals("jrs.get_latest_version_number"))
	    {
	        serverOperation.responseGetLatestVersion(req, resp, properties);
	    } else	    
	    if (command.equalsIgnoreCase("jrs.get_all_rpt_params"))
	    {
	    	viewOperation.returnAllRptParams(req, resp, properties);
	    }
	    else
	    if (command.equalsIgnoreCase("jrs.get_burst_rpt_params"))
	    {
	    	viewOperation.returnBurstRptParams(req, resp, properties);
	    }
	    else
	    if (command.equalsIgnoreCase("jrs.validate_rpt_params")){
	    	viewOperation.validateParameter(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.remove_param_engine")){
	    	// This handler and returnJDKVerion receive only the request and response, without the
	    	// properties.
	    	viewOperation.responseDeleteParamEngine(req, resp);
	    }else
	    if (command.equalsIgnoreCase("jrs.can_export_dhtml_result"))
	    {
	    	serverOperation.responseCanExportDhtmlResult(req, resp, properties);
	    }else 
	    if (command.equalsIgnoreCase("jrs.get_jdkverion"))
	    {
	    	viewOperation.returnJDKVerion(req, resp);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_succ_info"))
	    {
	    	serverOperation.responseGetCompletedDetailInfo(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.enable_display_permissions"))
	    {
	    	serverOperation.responseGetEnableDisplayPermissions(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.adaptor_edit_permissions"))
	    {
	    	serverOperation.responseSecurityAdaptor(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_inherit_permission"))
	    {
	    	serverOperation.responseGetInheritPermissions(req, resp, properties);
	    }else
	    if (command.equalsIgnoreCase("jrs.get_permission"))
	    {
	    	serverOperation.responseGetPermissions(req, resp, properties);
	    }else 
	    if (command.equalsIgnoreCase("jrs.export_schedule_to_script_file"))
	    { 		
	    	serverOperation.responseExportScripts(req, resp, properties);	    	
	    }else
	    if (command.equalsIgnoreCase("jrs.import_schedule_from_script_file"))
	    {
	    	serverOperation.responseGetParseImportScripts(req, resp, properties);
	    }else 
	    if (command.equalsIgnoreCase("jrs.import_schedule_from_script_file_submit"))
	    {
	    	serverOperation.responseSubmitTasks(req, resp, properties);
	    }else   
	    if (command.equalsIgnoreCase("jrs.get_all_conditon_triggers_name"))
	    {
	    	serverOperation.responseGetAllConditionTriggersName(req, resp, properties);
	    }else
		    if (command.equalsIgnoreCase("jrs.create_condition_trigger"))
		    {
		    	serverOperation.responseCreateConditionTrigger(req, resp, properties);
		    }else
		    if(command.equals("jrs.admin_enable_dynamic_resource")){
		    	// The three commands starting here are matched with case-sensitive equals.
		    	serverOperation.responseIsEnableDynamicResource(req, resp, properties);
		    }else
		    if (command.equals("jrs.get_mediatray")){
		    	serverOperation.responseGetMediaTray(req, resp, properties);
		    }else
		    if (command.equals("jrs.get_paperlist")){
		    	serverOperation.responseGetPaperList(req, resp, properties);
		    }else
			if (command.equalsIgnoreCase("jrs.is_enable_duration"))
			{
				serverOperation.responseIsEnableDuration(req, resp, properties);
			}else
			if (command.equalsIgnoreCase("jrs.check_reportset"))
			{
				serverOperation.responseIsOnlyContainBurstRpt(req, resp, properties);
			}else
			if (command.equalsIgnoreCase("jrs.check_currentreport"))
			{
				serverOperation.responseCurrentRptIsBursting(req, resp, properties);
			}else
			if (command.equalsIgnoreCase("jrs.check_noburst"))
			{
				serverOperation.responseIsNoBurstRpt(req, resp, properties);
			}else
			if (command.equalsIgnoreCase("jrs.is_split_pdf"))
			{
				serverOperation.responseIsSplitPDF(req, resp, properties);
			}else
			if (command.equalsIgnoreCase("jrs.cmd_is_prompt_task_queue_full"))
			{
				// Both queue checks are likewise called without the properties.
				serverOperation.responseIsPromptTaskQueueFull(req, resp);
			}else
			if (command.equalsIgnoreCase("jrs.cmd_is_task_queue_full"))
			{
				serverOperation.responseIsTaskQueueFull(req, resp);
			}else 
			{
				// Every unmatched command ends here: the servlet operation sends 406 Not
				// Acceptable with the SLT_ERR_17 message built from the command text.
				servlet.getServletOperation().sendError(req, resp, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_17", command), properties);
			}
		} 
	    
	/**
	 * The DeployUploadCmd header picks the action. CreateFolder makes and registers a new temp
	 * folder and writes back its key and path, and ReadFile unpacks the zip request body into a
	 * directory. A content type without boundary= leads to no action, and any other header value
	 * only closes the input stream.
	 */
	public void responseUploadFile(HttpServletRequest req, HttpServletResponse resp, Hashtable params) throws Exception 
	{
		String con_type = req.getContentType();
		// The content type must contain multipart/form-data. Otherwise indexOf returns -1 and
		// substring throws.
		String simpleStr = con_type.substring(con_type.indexOf("multipart/form-data")); 
		int boundaryIndex = simpleStr.indexOf("boundary="); //$NON-NLS-1$ 
		if (boundaryIndex >= 0) 
		{
			// 9 is the length of boundary=, so for multipart/form-data; boundary=XyZ the boundary
			// is XyZ.
			String boundary = simpleStr.substring(boundaryIndex + 9); //$NON-NLS-1$ 
			InputStream in = req.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			String str = req.getHeader("DeployUploadCmd").trim(); //$NON-NLS-1$ 
					
			if(str.startsWith("CreateFolder")) //$NON-NLS-1$ 
			{ 
				String tempDir = servlet.getHttpRptServer().getResourceManager().getTempDir();
				// Without the trailing separator the folder name would be joined onto the last
				// path element. For example, /tmp plus upload123 would give /tmpupload123, next to
				// the temp directory instead of inside it.
				if(tempDir != null &&(!tempDir.endsWith(File.separator))){
					tempDir=tempDir+File.separator;
				}
				// The folder name is upload followed by the current time in milliseconds.
				String folderStr = tempDir + "upload" + System.currentTimeMillis(); //$NON-NLS-1$ 
				
				File folderFile = new File(folderStr); 
			    if (!folderFile.exists()) 
			    { 
			    	folderFile.mkdir(); 
			    } 
				// The returned path ends with a separator so a file name can be appended to it
				// directly.
				folderStr = folderStr + File.separator;

				// pick a key that is not yet in use for the upload folder
				String valueKey = Long.toHexString(System.currentTimeMillis());
				// Keys are the clock value in hex. If the current key is already taken, the loop
				// keeps reading the clock until the millisecond changes to a free value.
				while(APIUtil.getTempValueFromHt(valueKey) != null)
					valueKey = Long.toHexString(System.currentTimeMillis());
				APIUtil.putTempValueToHt(valueKey, folderStr); 
				
				// The reply is two lines, the key first and the folder path second, and a client
				// has to read them in that order.
				JRStringBufferPrintWriter pw = servlet.getWriter(resp); 
				pw.println(valueKey); 
				pw.println(folderStr); 
				pw.close(); 
			} else if(str.startsWith("ReadFile")) //$NON-NLS-1$ 
			{ 
				// Everything after the ReadFile prefix is the target directory; for example, the
				// header ReadFile/tmp/upload123/ yields /tmp/upload123/. The header was already
				// trimmed, so ReadFile alone yields an empty string.
				String fileDir = str.substring("ReadFile".length()); //$NON-NLS-1$ 
				if(fileDir == null || fileDir.trim().length() == 0){
					// With no directory given, the zip goes into the servlet's own temp directory,
					// and the containment check below is not applied.
					fileDir = servlet.getTempDir();
				}
				else if(!isWithinDir(fileDir, servlet.getHttpRptServer().getResourceManager().getTempDir())
						&& !isWithinDir(fileDir, servlet.getTempDir()))
				{
					// A target outside both temp directories is rejected before any zip entry is
					// read. The stream is closed first because the throw skips the close at the
					// end of the method.
					in.close();
					throw new IOException("Upload directory is outside the temporary directory: " + fileDir); //$NON-NLS-1$
				}
				ZipInputStream zipInput = new ZipInputStream(in);
				// The true flag is passed to ZipTools.unzipZIP unchanged, and the zip stream wraps
				// the same input stream as the request body.
				ZipTools.unzipZIP(zipInput, fileDir, true); 
				zipInput.close();
			} 
			// This runs for every header value, including after ReadFile has already closed the
			// zip stream.
			in.close();
		} 		 
	}	

	/**
	 * Returns true when dir, once resolved through getCanonicalFile, is base itself or any
	 * descendant of it. For dir /tmp/a/b and base /tmp, the walk tests /tmp/a/b, then /tmp/a, then
	 * /tmp, which matches. /tmp/../etc resolves to /etc, and neither /etc nor / equals /tmp, so it
	 * returns false. An IOException from resolving either path is passed to the caller.
	 */
	private static boolean isWithinDir(String dir, String base) throws IOException
	{
		File baseFile = new File(base == null ? "" : base).getCanonicalFile(); //$NON-NLS-1$
		// Comparing File objects up the parent chain, instead of comparing string prefixes, keeps
		// a sibling such as /tmpother from counting as inside /tmp.
		for (File f = new File(dir).getCanonicalFile(); f != null; f = f.getParentFile())
		{
			if (f.equals(baseFile))
				return true;
		}
		return false;
	}

}
