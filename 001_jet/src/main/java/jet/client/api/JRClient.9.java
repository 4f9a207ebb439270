package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.client.api.misc.JCliCompletedPublishRecord;
import jet.client.api.misc.JCliCompletedResultRecord;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;

public class JRClient
{

	////////////////////////////////////
	// dhtml

	public static boolean canExportDhtmlResult(Frame parent, String jrServerURL, Hashtable params)
		throws MalformedURLException, IOException, JRResponseException
	{
		if (params == null)
			return false;

		String reportDefFile = (String)params.get("jrs.report");
		String catalogName = (String)params.get("jrs.catalog");
		String reportVersion = (String)params.get("jrs.rpt_version");
		String catalogVersion = (String)params.get("jrs.cat_version");

		// reportDefFile is a must
		if (reportDefFile == null)
			return false;

	   	// Construct QUERY_STRING
	   	StringBuffer queryBuf = new StringBuffer();

	   	// append query prefix
	   	queryBuf.append("?");
	   	// append command
	   	queryBuf.append("jrs.cmd").append("=").append("jrs.can_export_dhtml_result");
	   	// append report definition file name
	   	if (reportDefFile != null)
	   		queryBuf.append("&").append("jrs.report").append("=").append(reportDefFile);
	   	// append catalog schema file name
	   	if (catalogName != null)
	   		queryBuf.append("&").append("jrs.catalog").append("=").append(catalogName);
	   	// append report version
	   	if (reportVersion != null)
	   		queryBuf.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
	   	// append catalog version
	   	if (catalogVersion != null)
	   		queryBuf.append("&").append("jrs.cat_version").append("=").append(catalogVersion);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnection(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		String line = null;

		line = br.readLine();
		br.close();

		close(httpCon);

		return CSUtil.getBoolean(line, false);

	}

    /**
     * get latest version number of the task by version file name
     *
     * @param parent the client on which this call was made
     * @param jrServerURL the report server URL
     * @param reportDefFile the path of the version file
     * @return the latest version number of the file. -1 will be returned if the path is empty or the response is not a number.
     * @exception MalformedURLException will be thrown when the <code>jrServerURL</code> is wrongly formated
     * @exception IOException will be thrown if an I/O error has occurred
     * @exception JRResponseException will be thrown if the server reports an error
     */
	public static int getLatestVersionNumber(Frame parent, String jrServerURL, String reportDefFile)
		throws MalformedURLException, IOException, JRResponseException
	{
		if (reportDefFile == null || reportDefFile.trim().length() == 0)
			return -1;

		String reportDefFile2 = CSUtil.escapeURLPath(reportDefFile);

		StringBuffer queryBuf = new StringBuffer();

		// append query prefix
		queryBuf.append("?");

		// append command
		queryBuf.append("jrs.cmd").append("=").append("jrs.get_latest_version_number");
		// append version file
		queryBuf.append("&").append("jrs.path").append("=").append(reportDefFile2);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnection(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
        String line = null;

        line = br.readLine();
        br.close();

        close(httpCon);

        return CSUtil.parseInt(line, -1);
        
	}

	////////////////////////////////////
	// Distribution info

	/**
	 * Returns the completed publish records of a task, keyed by report sheet.
	 */
	public static Hashtable getCompletedPublishRecords(Frame parent, String jrServerURL, String reportDefFile)
		throws MalformedURLException, IOException, JRResponseException
	{
		if (reportDefFile == null)
			return null;

		StringBuffer queryBuf = new StringBuffer();

		// append query prefix
		queryBuf.append("?");

		// append command
		queryBuf.append("jrs.cmd").append("=").append("jrs.get_succ_info");
		// append task id
		queryBuf.append("&").append("jrs.id").append("=").append(reportDefFile);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnection(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
        String repForm = null;

        repForm = br.readLine();
        Hashtable routbl = new Hashtable();

        while (repForm != null) {
            Vector records = new Vector();
        	Hashtable reportsuccTsk = CSUtil.parseQuery(repForm);

        	String rptName = (String)reportsuccTsk.get("jrs.report_sheet");

        	int count = CSUtil.parseInt((String)reportsuccTsk.get("count"), 0);
        	for (int i = 0; i < count; i++) {

        		Vector resultsInDM = new Vector();

        		String DM_ID = (String)reportsuccTsk.get("type" + i);
        		int rCounts = CSUtil.parseInt((String)reportsuccTsk.get("rCounts" + i), 0);

        		for (int j = 0; j < rCounts; j++) {
        			String address = (String)reportsuccTsk.get("rType_" + i + "_" + j);
        			int stat = CSUtil.parseInt((String)reportsuccTsk.get("rStatus_" + i + "_" + j), 2);
        			String info = (String)reportsuccTsk.get("rDetail_" + i + "_" + j);

        			resultsInDM.add(new JCliCompletedResultRecord(address, stat, info));
        		}

        		records.add(new JCliCompletedPublishRecord(DM_ID, resultsInDM, null));
        	}

        	if (rptName != null)
        		routbl.put(rptName, records);

            repForm = br.readLine();
        }

        br.close();

        close(httpCon);

		return routbl;
	}

	////////////////////////////////////
	// permission

	public static boolean[] getEnableDisplayPermissions(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		String line = null;
		BufferedReader br = null;

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, buildRequest(null, "jrs.enable_display_permissions"));

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		line = br.readLine();

		boolean[] permits = new boolean[3];

		int i = 0;
		for (i = 0; i < 3; i++) {
			boolean permitI = CSUtil.getBoolean(line.trim());
			permits[i] = permitI;
			line = br.readLine();
		}

		close(httpCon);

		return permits;
	}

	public static Hashtable[] getInheritedPermissions(Frame parent, String jrServerURL, String reportDefPath, int externalFileType)
		throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.get_inherit_permission");
		reqProps.put("jrs.path", reportDefPath);
		reqProps.put("jrs.version_number", String.valueOf(externalFileType));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		objIn = new ObjectInputStream(httpCon.getInputStream());

		Object uo = objIn.readObject();
		Hashtable pntbl = (Hashtable)uo;

		Hashtable[] results = new Hashtable[3];
		if (uo != null) {
			Hashtable rpntbl = (Hashtable)pntbl.get("jrs.role_permission");
			Hashtable upntbl = (Hashtable)pntbl.get("jrs.user_permission");
			Hashtable gpntbl = (Hashtable)pntbl.get("jrs.group_permission");

			results[0] = rpntbl;
			results[1] = upntbl;
			results[2] = gpntbl;
		}

		objIn.close();

		close(httpCon);

		return results;
	}

	public static Hashtable[] getPermissions(Frame parent, String jrServerURL, String reportDefFile, int externalFileType)
			throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.get_permission");
		reqProps.put("jrs.path", reportDefFile);
		reqProps.put("jrs.version_number", String.valueOf(externalFileType));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		objIn = new ObjectInputStream(httpCon.getInputStream());

		Object uo = objIn.readObject();
		Hashtable pntbl = (Hashtable)uo;

		Hashtable[] results = new Hashtable[3];
		if (uo != null) {
			Hashtable rpntbl = (Hashtable)pntbl.get("jrs.role_permission");
			Hashtable upntbl = (Hashtable)pntbl.get("jrs.user_permission");
			Hashtable gpntbl = (Hashtable)pntbl.get("jrs.group_permission");

			results[0] = rpntbl;
			results[1] = upntbl;
			results[2] = gpntbl;
		}

		objIn.close();

		close(httpCon);

		return results;
	}

	////////////////////////////////////
	// import/export

	public static String getExportScripts(Frame parent, String jrServerURL, String[] taskFiles)
		throws MalformedURLException, IOException, JRResponseException
	{
		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.export_schedule_to_script_file");

		int count = taskFiles.length;
		String cmdLine = null;
		BufferedReader br = null;

		reqProps.put("COUNT", String.valueOf(count));

		for (int i = 0; i < count; i++)
			reqProps.put(String.valueOf(i), String.valueOf(taskFiles[i]));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		// the first line is skipped
		cmdLine = br.readLine();

		int clientLineNum = httpCon.getContentLength();

		int i = 0;

		String buff = br.readLine();

		String line = null;
		while (i < clientLineNum && null != (line = br.readLine()))
		{
			i ++;
		    buff = buff + "\n" + line;
		}

		br.close();

		close(httpCon);

		return buff;
	}

	public static Properties[] getParseScrips(Frame parent, String jrServerURL, String scripts)
		throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.import_schedule_from_script_file");
		reqProps.put("jrs.import_schedule_scripts", scripts);

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		objIn = new ObjectInputStream(httpCon.getInputStream());

		Hashtable reportFormTbl = (Hashtable)objIn.readObject();

		int numberOfTask = reportFormTbl == null ? 0 : CSUtil.parseInt((String)reportFormTbl.get("COUNT"));
		Properties[] results = new Properties[numberOfTask];

		if (reportFormTbl != null) {
			for (int i = 0; i < numberOfTask; i++) {
				Properties importFile = CSUtil.parseQuery((String)reportFormTbl.get(String.valueOf(i)));

				results[i] = importFile;
			}
		}

		objIn.close();

		close(httpCon);

		return results;
	}


	public static String[] submitTasks(Frame parent, String jrServerURL, Properties[] scripts)
		throws MalformedURLException, IOException, JRResponseException
	{
		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.import_schedule_from_script_file_submit");

		int count = scripts.length;
		String cmdLine = null;
		BufferedReader br = null;

		reqProps.put("COUNT", String.valueOf(count));

		for (int i = 0; i < count; i++) {
			Properties curr_importFile = scripts[i];

			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_version"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.to_version_pdf"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.version_pdf_sign"), true)) {
				String dsLocation = (String)curr_importFile.get("jrs.version_pdf_digital_path");
				if (dsLocation != null) {
					File f = new File(dsLocation);
					if (f.exists() && !f.isDirectory()) {
						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

						uploadFile("ReadFile", jrServerURL, f, fileName, null);

						// update property
						curr_importFile.put("jrs.version_pdf_digital_path", fileName);
					}
				}
			}

			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_disk"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.to_pdf"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.disk_pdf_sign"), true)) {
				String dsLocation = (String)curr_importFile.get("jrs.pdf_digital_path");
				if (dsLocation != null) {
					File f = new File(dsLocation);
					if (f.exists() && !f.isDirectory()) {
						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

						uploadFile("ReadFile", jrServerURL, f, fileName, null);

						// update property
						curr_importFile.put("jrs.pdf_digital_path", fileName);
					}
				}
			}

	        boolean hasNonbursting = curr_importFile == null ? false : CSUtil.getBoolean((String)curr_importFile.get("jrs.has_nonbursting_result"), false);
			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_mail"), false))
			{
	            Vector mails = CSMail.getMails(curr_importFile, hasNonbursting);
	            if (mails.size() > 0)
	            {
		            Vector results = new Vector();

		            for (int j = 0; j < mails.size(); j ++)
		            {
		                JRMail mail = (JRMail)mails.elementAt(j);

		                Properties mailProps = mail.toProperties(null, hasNonbursting);
		                
		                if (CSUtil.getBoolean(mailProps.getProperty("jrs.to_mail_pdf"), false) &&
		    				CSUtil.getBoolean(mailProps.getProperty("jrs.mail_pdf_sign"), false)) {
		    				String dsLocation = (String)curr_importFile.get("jrs.mail_pdf_digital_path");
		    				if (dsLocation != null) {
		    					File f = new File(dsLocation);
		    					if (f.exists() && !f.isDirectory()) {
		    						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

		    						uploadFile("ReadFile", jrServerURL, f, fileName, null);

		    						// update property
		    						curr_importFile.put("jrs.pdf_digital_path", fileName);
		    					}
		    				}
		    			}
		                
		                results.add(new JRMail(mailProps, hasNonbursting));
		            }

	            	curr_importFile.putAll(CSMail.toProperties(results, null, hasNonbursting));
	            }
			}

	        if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_FTP"), false))
	        {
	            Vector FTPs = CSUtil.getFTPs(curr_importFile, hasNonbursting);

	            if (FTPs.size() > 0)
	            {
		            Vector results = new Vector();

		            int len = FTPs.size();
		            for (int f = 0; f < len; f ++)
		            {
		                Hashtable ftp = (Hashtable)FTPs.elementAt(f);

		                if (CSUtil.getBoolean((String)ftp.get("jrs.ftpPdf"), false) &&
		    				CSUtil.getBoolean((String)ftp.get("jrs.ftpPdfSgn"), false)) {
		    				String dsLocation = (String)ftp.get("jrs.ftpPdfDP");
		    				if (dsLocation != null) {
		    					File f2 = new File(dsLocation);
		    					if (f2.exists() && !f2.isDirectory()) {
		    						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

		    						uploadFile("ReadFile", jrServerURL, f2, fileName, null);

		    						// update property
		    						ftp.put("jrs.ftpPdfDP", fileName);
		    					}
		    				}
		                }

		                results.add(ftp);
		            }

	            	curr_importFile.putAll(CSUtil.toProperties(results, null, hasNonbursting));
	            }
			}

			reqProps.put(String.valueOf(i), CSUtil.makeQuery(curr_importFile));
		}

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		cmdLine = br.readLine();

		int i = 0;
		String[] results = new String[count];

		while (cmdLine != null) {
			results[i] = cmdLine;

			cmdLine = br.readLine();
			i++;
		}

		br.close();

		close(httpCon);

		return results;
	}

	////////////////////////////////////
	// Adaptor

	public static boolean[] getActionEditPermissions(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		String line = null;
		BufferedReader br = null;

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, buildRequest(null, "jrs.adaptor_edit_permissions"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		line = br.readLine();

		boolean[] permits = new boolean[3];

		int i = 0;
		for (i = 0; i < 3; i++) {
			boolean permitI = CSUtil.getBoolean(line.trim());
			permits[i] = permitI;
			line = br.readLine();
		}

		close(httpCon);

		return permits;
	}

	public static String[] getAllCoditionTrggersName(Frame parent, String jrServerURL)
		throws MalformedURLException, IOException, JRResponseException
	{
		String unParsedStr = null;
		BufferedReader br = null;

		// open a connection
		Hashtable reqProps = buildRequest(null, "jrs.get_all_conditon_triggers_name");
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		unParsedStr = br.readLine();
		// parse
		String[] results = null;

		if (unParsedStr != null) {
			StringTokenizer st = new StringTokenizer(unParsedStr, ";");
			results = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens())
				results[i++] = st.nextToken();
		}

		close(httpCon);

		return results;
	}

	public static void createConditionTrigger(Frame parent, String jrServerURL, String trggerName, String condition)
			throws MalformedURLException, IOException, JRResponseException
	{
		Hashtable reqProps = buildRequest(null, "jrs.create_condition_trigger");
		if (trggerName != null)
			reqProps.put("TriggerName", trggerName);

		if (condition != null)
			reqProps.put("TriggerDescription", condition);

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		close(httpCon);
	}

	////////////////////////////////////
	// Misc

	public static boolean IsEnableDynamicResource(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, buildRequest(null, "jrs.admin_enable_dynamic_resource"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);
		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));

		String line = br.readLine();
		boolean temp = CSUtil.getBoolean(line.trim());
		close(httpCon);

		return temp;
	}

	public static Hashtable getMediaTray(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, buildRequest(null, "jrs.get_mediatray"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		objIn = new ObjectInputStream(httpCon.getInputStream());

		Hashtable unParsedStr = (Hashtable)objIn.readObject();

		objIn.close();
		close(httpCon);

		return unParsedStr;
	}

	public static String[] getPaperList(Frame parent, String jrServerURL)
		throws MalformedURLException, IOException, JRResponseException
	{
		String unParsedStr = null;
		StringBuffer cmdLine = new StringBuffer();
		BufferedReader br = null;
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, buildRequest(null, "jrs.get_paperlist"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		unParsedStr = null;
		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		unParsedStr = br.readLine();

		// parse
		String[] results = null;

		if (unParsedStr != null) {
			StringTokenizer st = new StringTokenizer(unParsedStr, ";");
			results = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens())
				results[i++] = st.nextToken();
		}

		br.close();
		close(httpCon);

		return results;
	}

	////////////////////////////////////
	// CSTaskQueue

	/*
	 * Returns the number sent by the server, or -1 if there is no answer
	 * or it is not a number.
	 */
	public static int checkValidation(Frame parent, String jrServerURL, String querStr)
			throws IOException, JRResponseException
	{
		URLConnection httpCon = openConnection(parent, jrServerURL, CSUtil.replWithEsc(querStr, ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        int ret = -1;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	try {
	        		ret = Integer.parseInt(line);
	        	} catch (NumberFormatException nfex) {
	        		ret = -1;
	        	}
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}

	public static boolean isPromptTaskQueueFull(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection httpCon = openConnection(parent, jrServerURL, CSUtil.replWithEsc("?jrs.cmd=jrs.cmd_is_prompt_task_queue_full", ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        boolean ret = false;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	ret = CSUtil.getBoolean(line);
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}

	public static boolean isTaskQueueFull(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection httpCon = openConnection(parent, jrServerURL, CSUtil.replWithEsc("?jrs.cmd=jrs.cmd_is_task_queue_full", ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        boolean ret = false;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	ret = CSUtil.getBoolean(line);
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}
}
