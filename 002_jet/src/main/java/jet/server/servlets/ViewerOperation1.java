package jet.server.servlets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ExportedFileList;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.ReportInfoCache;

public class ViewerOperation1 extends OperationBase {

	/**
	 * Construct ViewerOperation1
	 * @param servlet -- JRServlet
	 */
	public ViewerOperation1(JRServlet servlet) {
		super(servlet);
	}

	/**
	 * Response the information of a node, which includes name, if shared etc.
	 */
	public void returnNodeInfo(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = null;
		PathInfo pathInfo = null;

		pathInfo = I.getHttpRptServer().getResourceManager().getPathInfo(I.getUser(request), I
				.getPathInfo(request));
		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
        ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
            6680023,
            pathInfo.getPath(), 6);

		JRStringBufferPrintWriter pw = I.getWriter(response);
		PathInfoImpl pathInfoImpl = (PathInfoImpl)pathInfo;


		//query if subnodes exist at this node
		szMsg = "jrs.node_name=" + pathInfoImpl.getName() + "&" +
				"jrs.node_share" + "=" + pathInfoImpl.isShared() + "&" +
				"jrs.node_type" + "=" + pathInfoImpl.getNodeType() + "&" +
				"isSelf" + "=" + pathInfoImpl.isSelfContainReport() + "&" +
				"isDynamic" + "=" + pathInfoImpl.isDynamic();
		boolean hasSubnode = false;
		if(pathInfoImpl.isDir() && I.getHttpRptServer().getResourceManager().getSubnodes(I.getUser(request), pathInfoImpl.getPath())!= null)
			hasSubnode = true;
		szMsg += "&hasSubnodes=" + hasSubnode;
		//add the last modified time of this path

		String realPath = pathInfoImpl.getRealPath();
		long lastModifiedTime = 0;
		if (realPath != null) {
			File f = new File(realPath);
			if (f.exists()) {
				lastModifiedTime = f.lastModified();
			}
		}
		szMsg += "&lastModifiedTime=" + lastModifiedTime;
		pw.println(szMsg);
		pw.println("jrs.node_desc=" + pathInfoImpl.getDescription());

		pw.close();
	}

	/**
	 * Return the information of a node, which includes the type of this node and if it includes subnodes
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnNodeReferInfo(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {

		String szMsg = null;

		try {
			PathInfo pathInfo = I.getHttpRptServer().getResourceManager().getPathInfo(I.getUser(request), I
					.getPathInfo(request));
			String realPath = pathInfo.getRealPath();
			String szInfo = null;
			if (realPath == null || realPath.length() == 0)
				szInfo = "0";
			else {
				if (pathInfo.isDir())
					szInfo = "1";
				else if (pathInfo.isFile())
					szInfo = "2";
				else
					szInfo = "0";
			}

			//add if have subnode
			Vector vtSubnode = I.getHttpRptServer().getResourceManager().getSubnodes(I.getUser(request), I
					.getPathInfo(request));
			//subnodeinfo: if has subnode;
			String szSubNodeInfo = "0";
			if(vtSubnode != null && vtSubnode.size() != 0)
				szSubNodeInfo = "1";

			szInfo += szSubNodeInfo;

			szMsg = szInfo;
		} catch (RptServerException e) {
			szMsg = "/?e?/" + e.getMessage();
		}

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		pw.println(szMsg);
		pw.close();
        ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
            6680024,
            szMsg, 6);
	}

	/**
	 * Return all the files and folders in the given path, including its
	 * name, if is it a folder and file, and if it includes subnodes
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnSubFileDirs(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String errType = null;
		JRStringBufferPrintWriter pw = null;
		Vector vtNodes = null;
		String szMsg = null;
		String szPathInfo = I.getPathInfo(request);
		String uid = I.getUser(request);
		try {
			vtNodes = I.getHttpRptServer().getResourceManager().getSubpaths(uid, szPathInfo);
		} catch (RptServerException e) {
			errType = e.getMessage();
		}

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		pw = I.getWriter(response);
		if (errType != null) {
			pw.print("/?e?/");
			pw.print(errType);
			pw.println();
		}
		else {
			szMsg = null;
			int nLength = (vtNodes == null ? 0 : vtNodes.size());
			pw.println(nLength);
			for (int i = 0; i < nLength; i++) {
				PathInfo pathInfo = (PathInfo) vtNodes.elementAt(i);
				//query if this folder contains subfolders
				int bSubFileDir = 0;
				if(pathInfo.isDir()){
					Vector subVts = I.getHttpRptServer().getResourceManager().getSubpaths(uid, pathInfo.getPath());
					if(subVts != null && subVts.size()>0)
						bSubFileDir = 1;
				}
				pw.print(pathInfo.getName() + (pathInfo.isFile() ? '2' : (pathInfo.isDir() ? '1' : '0')) + (bSubFileDir!= 0? '1' : '0'));
				pw.println();
			}
		}
		pw.close();
	}

	/**
	 * Return the real path of a node
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRealPath(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String errType = null, szPathInfo = null;
		JRStringBufferPrintWriter pw = null;
		String szMsg = null;
		String realPath = null;
		try {
			realPath = I.getHttpRptServer().getResourceManager().getPathInfo(I.getUser(request), I
					.getPathInfo(request)).
					getRealPath();
		} catch (RptServerException e) {
			errType = e.getMessage();
		}

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		pw = I.getWriter(response);
		if (errType != null) {
			pw.print("/?e?/");
			pw.print(errType);
			pw.println();
		}
		else {
			if (realPath != null && realPath.length() > 0)
				pw.print(realPath);
			pw.println();
		}
		pw.close();
	}

	/**
	 * Return paramater names and available value names of the input paramaters of a report.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRptParams(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
        ServiceLogger.logDebug("ViewerOperation1.returnRptParams: ht="+htParams);
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		String szCatPath = (String) htParams.get("jrs.catalog");
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");
		int catVer;
		int rptVer;
		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		ReportInfo ri = null;
		String uid = I.getUser(request);
		if (htParams.get("jrs.jdbc_driver") != null)
			ri = I.getHttpRptServer().getReportInfo(uid, szCatPath, catVer, szRptPath, rptVer, (Properties) htParams);
		else
			ri = I.getHttpRptServer().getReportInfo(uid, szCatPath, catVer, szRptPath, rptVer);
		Vector vtParamInfo = ri.getParamInfos(2);
		String szParamsString = JRTUtil.getParamsString(vtParamInfo, ri.getAvailableGroupFields(), ri
				.getOrderOfParams(), true);
		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szParamsString.length() > 0)
			pw.print(szParamsString);
		pw.println();
		pw.close();
	}

	/**
	 * Return parameter names that are used in a boolean expressionin the input report.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnBooleanNames(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		String szCatPath = (String) htParams.get("jrs.catalog");
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");
		int catVer;
		int rptVer;

		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		ReportInfo ri = I.getHttpRptServer().getReportInfo(I.getUser(request), szCatPath, catVer, szRptPath, rptVer);
		Vector vtParamInfo = ri.getBooleanColumns();

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		String szParamsString;
		if (vtParamInfo != null) {
			szParamsString = APIUtil.VectorToURLEncodedString(vtParamInfo);
			if (szParamsString != null && szParamsString.length() > 0)
				pw.println(szParamsString);
		}
		pw.close();
	}

	/**
	 * Return all the available output language information
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnAvailableLanguages(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		if (null != szRptPath) szRptPath = HttpUtil.decodeEsc(szRptPath);
		String szCatPath = (String) htParams.get("jrs.catalog");
		if (null != szCatPath) szCatPath = HttpUtil.decodeEsc(szCatPath);
		String szUid = I.getUser(request);
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");
		int catVer;
		int rptVer;

		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		ReportInfo ri = I.getHttpRptServer().getReportInfo(szUid, szCatPath, catVer, szRptPath, rptVer);
		Vector vtLanguageInfo = ri.getAvailableLanguages();

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		String szLanguageString;
		if ((vtLanguageInfo!=null) && (vtLanguageInfo.size()>0)) {
			szLanguageString = APIUtil.VectorToURLEncodedString(vtLanguageInfo);
			if (szLanguageString != null && szLanguageString.length() > 0)
				pw.println(szLanguageString);
		}
		pw.close();
	}

	/**
	 * Return the report style groups information
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRptStyleGroups(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		if (null != szRptPath) szRptPath = HttpUtil.decodeEsc(szRptPath);
		String szCatPath = (String) htParams.get("jrs.catalog");
		if (null != szCatPath) szCatPath = HttpUtil.decodeEsc(szCatPath);
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");

		int catVer;
		int rptVer;

		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		String szUid = I.getUser(request);
		ReportInfo ri = I.getHttpRptServer().getReportInfo(szUid, szCatPath, catVer, szRptPath, rptVer);
		Vector vStyleGroup = ri.getStyleGroupInfos();

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		String szStyleGroupString;
		if ((vStyleGroup!=null) && (vStyleGroup.size()>0)) {
			szStyleGroupString = APIUtil.VectorToURLEncodedString(vStyleGroup);
			if (szStyleGroupString != null && szStyleGroupString.length() > 0)
				pw.println(szStyleGroupString);
		}
		pw.close();
	}

	/**
	 * Return report sheets in the input report
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRptSheets(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		if (null != szRptPath) szRptPath = HttpUtil.decodeEsc(szRptPath);
		String szCatPath = (String) htParams.get("jrs.catalog");
		if (null != szCatPath) szCatPath = HttpUtil.decodeEsc(szCatPath);
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");

		int catVer;
		int rptVer;

		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		String szUid = I.getUser(request);
		ReportInfo ri = I.getHttpRptServer().getReportInfo(szUid, szCatPath, catVer, szRptPath, rptVer);
		Vector vtReportSheets = ri.getReportSheetInfos();
		String szReportSheetsString = JRTUtil.getReportSheetsString(vtReportSheets);
		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szReportSheetsString.length() > 0)
			pw.print(szReportSheetsString);
		pw.println();
		pw.close();
	}

	/**
	 * Return report sheets in the input result
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRptSheetsFromRst(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szFile = (String) htParams.get("jrs.file");
        String szHistDir = I.getHttpRptServer().getResourceManager().getHistDir();
        szFile = szHistDir + szFile;
        if (!isInsideDir(szHistDir, szFile)) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_29", (String) htParams.get("jrs.file")),
					htParams);
			return;
        }
		Vector vtReportSheets = I.getHttpRptServer().getRstResultInfo(szFile).getReportSheetInfos();
		String szReportSheetsString = JRTUtil.getReportSheetsString(vtReportSheets);
		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szReportSheetsString.length() > 0)
			pw.print(szReportSheetsString);
		pw.println();
		pw.close();
	}


    /**
     * Return the information of the nodes in the given parent folder.
     * The response holds the number of sub nodes, then for each node a line
     * with its name and properties and a line with its description.
     * Adhoc reports are skipped.
     *
     * @param request -- servlet request
     * @param response -- servlet response
     * @param htParams -- parameter hashtable
     * @throws Exception -- any exception
     */
    public void returnCatReportLstNew(HttpServletRequest request, HttpServletResponse response, Hashtable htParams) throws Exception {
        String uid = HttpUtil.getUser(request);  //client user id
        response.setStatus(HttpServletResponse.SC_OK);
        //send http header and send response
        JRStringBufferPrintWriter pw = I.getWriter(response);
        String szFolder = (String)htParams.get("jrs.path");
        if (szFolder == null)
        	szFolder = I.getPathInfo(request).trim();
        if(szFolder != null)
        	szFolder = HttpUtil.decodeEsc(szFolder);

        String szMsg = null;

        Vector<PathInfoImpl> vtPathInfos = (Vector)
            I.getHttpRptServer().getResourceManager().getSubnodes(uid, szFolder);
        if (vtPathInfos == null)
            vtPathInfos = new Vector<PathInfoImpl>();

        //remove adhoc
        for(int i=vtPathInfos.size()-1;i>=0;i--)
		{
			 PathInfoImpl info = (PathInfoImpl)vtPathInfos.get(i);
			 if(info.isAdhocReport())
			 {
				 vtPathInfos.removeElementAt(i);
			 }
		}

        int size = vtPathInfos.size();
        pw.println(new Integer(size).toString());

		for (int i = 0; i < size; i++) {
             PathInfoImpl pathInfoImpl = vtPathInfos.get(i);
             String  szMsgi = "jrs.node_name=" + CSUtil.escapeURLPath(pathInfoImpl.getName()) + "&" +
                    		  "jrs.node_share" + "=" + pathInfoImpl.isShared() + "&" +
                    		  "jrs.node_type" + "=" + pathInfoImpl.getNodeType() + "&" +
                    		  "isSelf" + "=" + pathInfoImpl.isSelfContainReport();

	            //query if subnodes exist at this node
	            boolean hasSubnode = false;
	            if(pathInfoImpl.isDir() && I.getHttpRptServer().getResourceManager().getSubnodes(uid, pathInfoImpl.getPath())!= null)
	            	hasSubnode = true;
	            szMsgi += "&hasSubnodes=" + hasSubnode;
	            //add the last modified time of this path
				String realpath = pathInfoImpl.getRealPath();
				long lastmodifiedtime = 0;
				if(realpath != null){
					File f = new File(realpath);
					if(f.exists()){
						lastmodifiedtime = f.lastModified();
					}
				}
	            szMsgi += "&lastModifiedTime="+lastmodifiedtime;
	            pw.println(szMsgi);
	            //important!!: if containing "\n", the client should modify it
	            pw.println("jrs.node_desc=" + pathInfoImpl.getDescription());
	        }
        response.setStatus(HttpServletResponse.SC_OK);
        pw.close();
    }


	/**
	 * Return the removed path information.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnRemovedPath(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szPathInfo = I.getPathInfo(request);

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		pw.println(0);
		pw.println(szPathInfo);
		pw.close();
	}


	/**
	 * Return the servlet path of the request
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnServletPath(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		String stdOutput = HttpUtil.getServletPath(request);
		if (stdOutput.length() > 0) {
			response.setContentLength(stdOutput.length() + 2);
			ServletOutputStream os = response.getOutputStream();
			os.print(stdOutput + "\r\n");
			os.close();
		}
	}

	/**
	 * Get the temp result file without waiting
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void responseGetTempResult(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szFile = (String) htParams.get("jrs.file");
		I.getServletOperation().responseTempResult(request, response, htParams, szFile, false);
	}

	/**
	 * Get the file and wait if the file is not available
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void responseWaitTempResult(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szFile = (String) htParams.get("jrs.file");
		I.getServletOperation().responseTempResult(request, response, htParams, szFile, true);
	}

	/**
	 * Check if the file exists or not
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void testTempResultReady(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szFile = (String) htParams.get("jrs.file");
		if (!I.getServletOperation().testTempResultReady(szFile)) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_ACCEPTED,
					JSvrResource.getMessage("SLT_ERR_44", szFile),
					htParams);
		} else {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_OK,
					JSvrResource.getMessage("SLT_ERR_42")+"!",
					htParams);
		}
	}

	/**
	 * Remove all the temp result files.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
    public void responseRemoveTempResult(HttpServletRequest request, HttpServletResponse response, Hashtable htParams) throws Exception
    {
        String szFile = (String)htParams.get("jrs.file");

        String szTempDir1 = (String) htParams.get("jrs.html_temp_dir");
        String szTempDir2 = (String) htParams.get("jrs.pdf_temp_dir");
        String szTempDir3 = (String) htParams.get("jrs.rtf_temp_dir");
        String szTempDir4 = (String) htParams.get("jrs.xml_temp_dir");

        I.getHttpRptServer().getTempResultOwnerManager().removeOwner(I.getUser(request),ServletUtil.getTempResultKey(szFile));
        if(szFile != null)
        {
        	try{
					String szTempBase = I.getTempDir();
					if(szTempDir1 !=null)
					{
						if(isInsideDir(szTempBase, szTempBase+szTempDir1)
								&& isInsideDir(szTempBase+szTempDir1, szTempBase+szTempDir1+File.separator+szFile))
						{
						SchdTools.deleteFile( I.getTempDir()+szTempDir1+ File.separator,szFile);
						File tempDir1 = new File(I.getTempDir()+szTempDir1);
						tempDir1.delete();
						}
				}
				if(szTempDir2 !=null){
						if(isInsideDir(szTempBase, szTempBase+szTempDir2)
								&& isInsideDir(szTempBase+szTempDir2, szTempBase+szTempDir2+File.separator+szFile))
						{
						SchdTools.deleteFile( I.getTempDir()+szTempDir2+File.separator,szFile);
						File tempDir2 = new File(I.getTempDir()+szTempDir2);
						tempDir2.delete();
						}
				}
				if(szTempDir3 !=null)
				{
						if(isInsideDir(szTempBase, szTempBase+szTempDir3)
								&& isInsideDir(szTempBase+szTempDir3, szTempBase+szTempDir3+File.separator+szFile))
						{
						SchdTools.deleteFile (I.getTempDir()+szTempDir3+File.separator,szFile);
				File tempDir3= new File(I.getTempDir()+szTempDir3);
						tempDir3.delete();
						}
				}
				if(szTempDir4 !=null)
				{
						if(isInsideDir(szTempBase, szTempBase+szTempDir4)
								&& isInsideDir(szTempBase+szTempDir4, szTempBase+szTempDir4+File.separator+szFile))
						{
						SchdTools.deleteFile (I.getTempDir()+szTempDir4+File.separator,szFile);
				File tempDir4= new File(I.getTempDir()+szTempDir4);
						tempDir4.delete();
						}
				}else{
						if(isInsideDir(szTempBase, szTempBase+szFile))
							SchdTools.deleteFile(I.getTempDir(),szFile);
				}
        	}catch(Throwable e)
	        {
				ServiceLogger.logError(e);
	        }
        }
        I.getServletOperation().sendError(request, response,
            HttpServletResponse.SC_OK,
            JSvrResource.getMessage("SLT_ERR_42")+"!",
            htParams);
    }

	/**
	 * Check whether a path lies below the given base directory.
	 */
	private static boolean isInsideDir(String base, String path) throws IOException {
		String szBase = new File(base).getCanonicalPath();
		String szPath = new File(path).getCanonicalPath();
		if (!szBase.endsWith(File.separator))
			szBase = szBase + File.separator;
		return szPath.startsWith(szBase) && szPath.length() > szBase.length();
	}

	/**
	 * View the result file.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void responseVerResult(HttpServletRequest request,
				HttpServletResponse response,
				Hashtable htParams) throws Exception {
		String szFile = (String) htParams.get("jrs.file");
		if(szFile == null)
		{
			I.getServletOperation().sendError(request, response,
				HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_43"),
				htParams);
			return;
		}
		String szHistFile = I.getHistFile(szFile);
		if(JRRptServer.hasPageSecurity(szHistFile))
		{
			I.getServletOperation().sendError(request, response,
			HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			JCliResource.getMessage("CS_MSG_140"),
			htParams);
			return;
		}
		File rst = new File(szHistFile);
		if (!rst.exists()) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_29", szFile),
					htParams);
			return;
		}
		HttpUtil.processPartialRequest(request,response,rst,htParams);
	}

	/**
	 * Run file and view result, which is same as the API viewReport in the
	 * multi-user mode.
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws TooManyReportsException -- a specific report running exception
	 * @throws Exception -- any exception
	 */
	public void runAndView(HttpServletRequest request,
			HttpServletResponse response,
			Properties htParams) throws TooManyReportsException, Exception {
        ServiceLogger.logDebug("ViewerOperation1.runAndView: ht="+htParams);
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szCatPath = (String) htParams.get("jrs.catalog");
		String szRptPath = (String) htParams.get("jrs.report");
		String szUid = I.getUser(request);
		htParams.put("jrs.catalog", szCatPath);
		htParams.put("jrs.report", szRptPath);
		String remoteHost = JRServlet.getRemoteHost(request);
		if (remoteHost != null)
			htParams.put("jrs.remote_host", remoteHost);
		htParams.put("jrs.remote_addr", request.getRemoteAddr());
		htParams.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

        Hashtable[] permValues = new Hashtable[3];
        boolean defined=APIUtil.getBoolean((String)htParams.get("jrs.define_permission"), false);

        if(defined)
        {
            permValues[0]=CSUtil.parseQuery((String)htParams.get("jrs.user_permission"));
            permValues[1]=CSUtil.parseQuery((String)htParams.get("jrs.role_permission"));
            permValues[2]=CSUtil.parseQuery((String)htParams.get("jrs.group_permission"));
        }
        htParams.put("jrs.permission_values", permValues);

		String szRst = I.getHttpRptServer().runReportNotWaitResult(szUid, szCatPath, szRptPath, htParams);
		if (szRst == null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					request.getRequestURI() + "?" + request.getQueryString(), htParams);
			return;
		}
		File f = new File(szRst);
		I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szUid, ServletUtil.getTempResultKey(f.getName()));

		returnResultName(request, response, szRst);
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
				5680025,
				new Object[] {szCatPath, szRptPath, szRst}, 5);
	}

	/**
	 * Response the result file name
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param szRst -- result file name
	 * @throws Exception -- any exception
	 */
	public void returnResultName(HttpServletRequest request,
			HttpServletResponse response,
			String szRst) throws Exception {
		File f = new File(szRst);
		String szRstName = f.getName();
		if(szRstName != null && (szRst != null))
		    ServletUtil.realPathTempHashtable.put(szRstName,szRst);
		String szMessage = "Content-Location" + szRstName + "\r\n";
		response.setStatus(HttpServletResponse.SC_OK);
		response.setHeader("Content-Location", szRstName);
		response.setContentLength(szMessage.length());
		ServletOutputStream os = response.getOutputStream();
		os.print(szMessage);
	}

	/**
	 * Response the result after exporting
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Throwable -- any exception
	 */
	public void responseExportResult(HttpServletRequest request,
			HttpServletResponse response,
			Properties htParams) throws Throwable{
		File srcFile = null;
		String szuid = I.getUser(request);
		String szFile = (String) htParams.get("jrs.file");
		if(szFile != null){
			srcFile = new File(szFile);
			if(!isInsideDir(I.getHttpRptServer().getResourceManager().getHistDir(), szFile)
					&& !(isInsideDir(I.getTempDir(), szFile)
					&& I.getHttpRptServer().getTempResultOwnerManager().isOwner(szuid, ServletUtil.getTempResultKey(srcFile.getName()))))
			{
				I.getServletOperation().sendError(request, response,
						HttpServletResponse.SC_FORBIDDEN,
						JSvrResource.getMessage("SLT_ERR_56",szFile), htParams);
				return;
			}
		}
		else
		{
			//try to get temp file name
			//should make sure if it is a temp result and mapping temp result name with real name
			String sztmp = (String) htParams.get("jrs.temp_file");
			if(sztmp != null){
				String realSourceName = sztmp;
				if(!APIUtil.getBoolean((String)htParams.get("jrs.check_fullname"), false))
				{
					realSourceName = ServletUtil.getTempResultKey(realSourceName);
				}
				if(I.getHttpRptServer().getTempResultOwnerManager().isOwner(szuid, realSourceName))
					srcFile = new File(I.getTempDir()+sztmp);
				else
				{
					I.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_FORBIDDEN,
							JSvrResource.getMessage("SLT_ERR_56",sztmp), htParams);
					return;
				}
			}
			else
			{
				//then get history result name
				String sztmp1= (String) htParams.get("jrs.hist_file");
				if(sztmp1 != null){
					szFile = I.getHistFile(sztmp1);
					srcFile = new File(szFile);
				}
			}
		}
		if (srcFile == null || !srcFile.exists()) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_FOUND,
					I.getBase(request,true),
					htParams);
			return;
		}
		String szUid = I.getUser(request);
		if (szUid != null)
			htParams.put("jrs.uid", szUid);
		String remoteHost = JRServlet.getRemoteHost(request);
		if (remoteHost != null)
			htParams.put("jrs.remote_host", remoteHost);
		htParams.put("jrs.remote_addr", request.getRemoteAddr());
		htParams.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
		htParams.put("exportResultInAType", String.valueOf(true));
		JRStringBufferPrintWriter pw = null;
        ExportedFileList szRst=I.getHttpRptServer().exportResult(szuid,srcFile.getCanonicalPath(),htParams);
		if (szRst != null){
			String szRstName;
			String szMessage;
			//------------------ RST file ------------------------------------
			if (szRst.getRSTFilename() != null) {
				szRstName = new File(szRst.getRSTFilename()).getName();
				I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, ServletUtil.getTempResultKey(szRstName));
			}
			//------------------ HTML format ------------------------------------
			Vector tempVec = szRst.getHTMLFilenameList();
			if(tempVec != null)
			{
				int tempSize= tempVec.size();
				for(int i = 0; i < tempSize; i++)
				{
					String htmlName = (String)tempVec.elementAt(i);
					if (htmlName != null)
					{
						szRstName = new File(htmlName).getName();
						I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, szRstName);
					}
				}
			}

			//------------------ PDF format ----------------------------------------
			tempVec = szRst.getPDFFilename();
			if(tempVec != null)
			{
				int tempSize= tempVec.size();
				for(int i = 0; i < tempSize; i++)
				{
					String pdfName = (String)tempVec.elementAt(i);
					if (pdfName != null)
					{
						szRstName = new File(pdfName).getName();
						I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, szRstName);
					}
				}
			}

			//------------------ TEXT format ----------------------------------------
			if (szRst.getTEXTFilename() != null) {
				szRstName = new File(szRst.getTEXTFilename()).getName();
				I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, ServletUtil.getTempResultKey(szRstName));
			}

			//------------------ Excel format ----------------------------------------
			if (szRst.getExcelFilename() != null) {
				szRstName = new File(szRst.getExcelFilename()).getName();
				I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, ServletUtil.getTempResultKey(szRstName));
			}

			//------------------ Postscript format ----------------------------------------
			if (szRst.getPSFilename() != null) {
				szRstName = new File(szRst.getPSFilename()).getName();
				I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, ServletUtil.getTempResultKey(szRstName));
			}
			//------------------ RTF format ----------------------------------------
			tempVec = szRst.getRTFFilenameList();
			if(tempVec != null)
			{
				int tempSize= tempVec.size();
				for(int i = 0; i < tempSize; i++)
				{
					String rtfName = (String)tempVec.elementAt(i);
					if (rtfName != null)
					{
						szRstName = new File(rtfName).getName();
						I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, szRstName);

					}
				}
			}
			//------------------ XML format ----------------------------------------
			tempVec = szRst.getXMLFilenameList();
			if(tempVec != null)
			{
				int tempSize= tempVec.size();
				for(int i = 0; i < tempSize; i++)
				{
					String xmlName = (String)tempVec.elementAt(i);
					if (xmlName != null)
					{
						szRstName = new File(xmlName).getName();
						I.getHttpRptServer().getTempResultOwnerManager().registerOwner(szuid, szRstName);

					}
				}
			}
			//send http header and send response
			response.setStatus(HttpServletResponse.SC_OK);
			pw = I.getWriter(response);
			szMessage = szRst.toHttpQueryString();
			pw.println(szMessage);
			pw.close();
            ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
                6680026,
                szMessage, 6);

		}else {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					request.getRequestURI(), htParams);
			return;
		}
	}

	/**
	 * Response necessary information of a folder
	 *
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void returnFolderFiles(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szuid = I.getUser(request);
		String szFolder = I.getPathInfo(request);
		int i = 0;
		int j = 0;
		Vector vtSubPaths = new Vector();
		Vector vtFolderFiles = new Vector();
		Vector vtPathInfos = (Vector)I.getHttpRptServer().
		   getResourceManager().getSubnodes(szuid, szFolder);	//get all the files and folders by szuid and szFolder
		int size = vtPathInfos == null ? 0 : vtPathInfos.size();
		int adhocReport =0;
		StringBuffer  folderFilesString  = new StringBuffer();
		for(i = 0; i < size; i++){
			vtFolderFiles.clear();
			StringBuffer folder= new StringBuffer(vtPathInfos.elementAt(i).toString());
			PathInfo pathInfoImpl = (PathInfo) vtPathInfos.elementAt(i);
			if(!pathInfoImpl.isAdhocReport())
			{
			for( j=0;j<9;j++)
			{
				//split the first nine comma-separated properties of the node
				int position=folder.toString().indexOf(",");
				if(position!=-1)
				{
					vtFolderFiles.add(folder.substring(0,folder.toString().indexOf(",")).toString().trim());
					folder.delete(0,folder.toString().indexOf(",")+1);
					position =0;
				}
				else
				{
					vtFolderFiles.add(folder.toString().trim());
				}
			}
			int type = 0;
			//name
			String subnodePath=null;
			String szPath = (String)vtFolderFiles.elementAt(1).toString().trim();
			String szName = (String)vtFolderFiles.elementAt(0).toString().trim();
			szName= szName.substring(szName.indexOf("=")+1,szName.length());
			String path = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath = (String)vtFolderFiles.elementAt(2).toString().trim();
			String namenodeType = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath=(String)vtFolderFiles.elementAt(3).toString().trim();
			String nodeDir = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath=(String)vtFolderFiles.elementAt(4).toString().trim();
			String realPath = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath=(String)vtFolderFiles.elementAt(5).toString().trim();
			String catalogDate = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			if(catalogDate==null)
				catalogDate= " ";
			boolean isReport = pathInfoImpl.isReport();
			boolean isResult = pathInfoImpl.isResult();
			boolean isCatalog = pathInfoImpl.isCatalog();
			boolean isDir = pathInfoImpl.isDir();
			String nodeType;
			if(isReport)
			{
				type =0;
			}
			else if(isResult)
			{
				type =1;
			}
			else if(isCatalog)
			{
				type =2;
			}
			else if(isDir)
			{
				type =3;
			}
			nodeType = (String)String.valueOf(type);
			szPath=(String)vtFolderFiles.elementAt(5).toString().trim();
			String nodeName = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath=(String)vtFolderFiles.elementAt(5).toString().trim();
			String sharePreference= (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			szPath=(String)vtFolderFiles.elementAt(5).toString().trim();
			String dynamic = (String)szPath.substring(szPath.indexOf("=")+1,szPath.length());
			File f=null;
			Date date=null;
			String modifyDate="";
			if(realPath!=null)
			{
				f=new File (realPath);
				if(f.exists()){
				    date=new Date(f.lastModified());
				    modifyDate = APIUtil.toWinDateString(date);
				}
			}
			folderFilesString.append(path+","+namenodeType+","+nodeType+","+catalogDate+","+modifyDate+",");
		}
			else{
				adhocReport =adhocReport +1;
			}

		}
		//the number of files without counting the adhoc reports
		if((size-adhocReport)>=0)
			folderFilesString.append(size-adhocReport);
		else
			folderFilesString.append(0);
		String filePath = I.getHttpRptServer().getResourceManager().getTempDir();
		if(!(filePath.endsWith(File.separator)))
			filePath = filePath+File.separator;
		FileWriter alterFile = new FileWriter(filePath+szuid+"folderfiles.txt");
		BufferedWriter out = new BufferedWriter(alterFile);
		szFolder=folderFilesString.toString().trim();
		out.write(szFolder);
		out.flush();
		alterFile.close();
		File f=new File(filePath+szuid+"folderfiles.txt");
		response.setContentType("text/plain");
		I.getServletOperation().sendFile(request, response, f);
		f.delete();
	}

	/**
	 * Run a task
	 * @param request -- servlet request
	 * @param response -- the response of the servlet
	 * @param htParams -- the set of parameters obtained from the request
	 * @throws Exception -- exception runing a task
	 */
	public void responseRunTask(HttpServletRequest request,
			HttpServletResponse response,
			Properties htParams) throws Exception {
		JRStringBufferPrintWriter pw = null;

		String szUid = I.getUser(request);
		htParams.put("jrs.uid", szUid);
		String remoteHost = JRServlet.getRemoteHost(request);
		if (remoteHost != null)
			htParams.put("jrs.remote_host", remoteHost);
		htParams.put("jrs.remote_addr", request.getRemoteAddr());
		htParams.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

		String guidTaskMsg = I.getHttpRptServer().runTask(szUid, htParams);
        ServiceLogger.logAccessSuccessEvent( I.getHttpRptServer().
                getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
                6680027,
                new Object[]{htParams, guidTaskMsg}, 6);
		if (guidTaskMsg == null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					JSvrResource.getMessage("SLT_ERR_61"), htParams);
			return;
		}
		else if (!HttpUtil.isClientAPI(request, htParams)) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_OK,
					JSvrResource.getMessage("SLT_ERR_26", guidTaskMsg), htParams);
			return;
		}

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		pw = I.getWriter(response);
		pw.println(guidTaskMsg);
		pw.close();
	}

	/**
	 * Stop a task
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- exception stoping a task
	 */
	public void responseStopTask(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String szTaskId = (String) htParams.get("jrs.task_id");
		String szUid = HttpUtil.getUser(request);
        ServiceLogger.logAccessSuccessEvent( I.getHttpRptServer().
                getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request),
                6680028,
                szTaskId, 6);
		if (szTaskId == null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					JSvrResource.getMessage("SLT_ERR_52"), htParams);
			return;
		}
		else if (!I.getHttpRptServer().stopActiveTaskByUser(szTaskId, szUid)) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_OK,
					JSvrResource.getMessage("SLT_ERR_57", szTaskId), htParams);
			return;
		}

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentLength(0);
	}

	/**
	 * Without an engine id, cache the report info and return its parameters
	 * together with a paramter engine id in the response header. With an
	 * engine id, apply the changed param value and return all the affected
	 * params. When the client will not use it any more, it should call
	 * responseDeleteParamEngine to release resources
	 */
	public void returnAllRptParams(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
        ServiceLogger.logDebug("ViewerOperation1.returnAllRptParams: ht="+htParams);
		String engineId =(String) htParams.get("jrs.param_engineid");
		String uid = I.getUser(request);
		Vector vtParamDescs =new Vector();
		Vector sheetNames=JRTUtil.parseSheetNames(htParams);
		if(engineId != null){
			String paramName = (String) htParams.get("jrs.param_name");
			Object paramValue=(Object)htParams.get("jrs.param_value");
			String _isMultiple = (String) htParams.get("_isMultiple_jrs.param_value");
			//Here paramValue may be string(or string[]) or object
			ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(engineId);
			if (reportInfoCache == null) {
				vtParamDescs = null;
			}else{
				if(sheetNames.size()>0){
					vtParamDescs =reportInfoCache.paramValueChanged(sheetNames,paramName, paramValue);
				}else{
					vtParamDescs =reportInfoCache.paramValueChanged(0, paramName, paramValue);
				}
			}
		}else{
			String szMsg = I.checkCatRpt(request, response, htParams);
			if (szMsg != null) {
				I.getServletOperation().sendError(request, response,
						HttpServletResponse.SC_NOT_ACCEPTABLE,
						szMsg, htParams);
				return;
			}
			String szRptPath = (String) htParams.get("jrs.report");
			String szCatPath = (String) htParams.get("jrs.catalog");
			String szCatVer = (String) htParams.get("jrs.cat_version");
			String szRptVer = (String) htParams.get("jrs.rpt_version");
            String szParamFile = (String) htParams.get("jrs.param_file");
			int catVer;
			int rptVer;
			if (szCatVer == null)
				catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
			else
				catVer = CSUtil.parseInt(szCatVer);
			if (szRptVer == null)
				rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
			else
				rptVer = CSUtil.parseInt(szRptVer);


				ReportInfoCache reportInfoCache;

				JRServerEnv realm = (JRServerEnv)I.getHttpRptServer().getResourceManager();


			try {
                reportInfoCache = ReportInfoCache.getReportInfoCache(uid, szCatPath, catVer, szRptPath, rptVer,realm, htParams);

				if(sheetNames.size() >0)
					vtParamDescs =reportInfoCache.getParamDescs(sheetNames);
				else{
					vtParamDescs =reportInfoCache.getParamDescs(0);
				}
				engineId=reportInfoCache.getEngineID();
			} catch (Exception e) {
                ServiceLogger.logError(e);
			}
		}
		if (engineId != null)
			response.setHeader("jrs.param_engineid", engineId);

		String szParamsString = JRTUtil.getParamsString(vtParamDescs, null, null, false);
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szParamsString.length() > 0)
			pw.print(szParamsString);
		pw.println();
		pw.close();
	}

	/**
	 * This method returns the recipient paramInfos of a bursting report sheet,
	 * or with an engine id those whose value is equal to the value parameter
	 */

	public void returnBurstRptParams(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable htParams) throws Exception {
		String engineId =(String) htParams.get("jrs.param_engineid");
		String uid = I.getUser(request);
		Vector vtParamDescs =new Vector();
		String szRptSheetName = null;
		String value=null;
		if(engineId != null){
			String paramName = (String) htParams.get("jrs.param_name");
			value=(String)htParams.get("jrs.param_value");
			szRptSheetName= (String)htParams.get("jrs.report_sheet");
			ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(engineId);
			if (reportInfoCache != null) {
				vtParamDescs =reportInfoCache.getParamInfoByValueForRecipient(szRptSheetName, paramName, value);
			}
		}else{
			String szMsg = I.checkCatRpt(request, response, htParams);
			if (szMsg != null) {
				I.getServletOperation().sendError(request, response,
						HttpServletResponse.SC_NOT_ACCEPTABLE,
						szMsg, htParams);
				return;
			}
			String szRptPath = (String) htParams.get("jrs.report");
			String szCatPath = (String) htParams.get("jrs.catalog");
			String szCatVer = (String) htParams.get("jrs.cat_version");
			String szRptVer = (String) htParams.get("jrs.rpt_version");
			szRptSheetName = (String) htParams.get("jrs.report_sheet");
			int catVer;
			int rptVer;
			if (szCatVer == null)
				catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
			else
				catVer = CSUtil.parseInt(szCatVer);
			if (szRptVer == null)
				rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
			else
				rptVer = CSUtil.parseInt(szRptVer);

            //find if there is valid values from bursting file
            Vector blValuesSource = new Vector();
            String SEARCH_BURST_PARAM = "jrs.bursting_schema$";

            Set keySet = htParams.keySet();
            for(Iterator iter = keySet.iterator(); iter.hasNext();)
            {
                String key = (String)iter.next();
                if(key.startsWith(SEARCH_BURST_PARAM))
                {
                    blValuesSource.addElement(key.substring(SEARCH_BURST_PARAM.length()));
                }
            }

			ReportInfo ri = I.getHttpRptServer().getReportInfo(uid, szCatPath, catVer, szRptPath, rptVer);
            engineId =ri.getParamEngineId();
            Vector vtRptSheetInfo = ri.getReportSheetInfos();
            for(int i = 0; i < vtRptSheetInfo.size();i++)
            {
                ReportSheetInfo rsi = (ReportSheetInfo)vtRptSheetInfo.get(i);
                if(rsi.isBurstingReport() &&szRptSheetName != null && szRptSheetName.equals(rsi.getName())){
                    //bursting rst
                    BurstingSchemaInfo[] burstingSchemaInfo = rsi.getBurstingSchemaInfos();
                        for(int j = 0; j < burstingSchemaInfo.length;j++)
                        {
                            if (blValuesSource.contains(burstingSchemaInfo[j].getName()))
                            {
                                //get burst schema info based on burst schema
                                if(burstingSchemaInfo[j].getParamInfosForRecipient()!=null)
                                    vtParamDescs.addAll(burstingSchemaInfo[j].getParamInfosForRecipient());
                            }
                        }
                    }
                }
		}
		if (engineId != null)
			response.setHeader("jrs.param_engineid", engineId);

		String szParamsString = JRTUtil.getParamsString(vtParamDescs, null, null, true);
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szParamsString.length() > 0)
			pw.print(szParamsString);
		pw.println();
		pw.close();
	}


	/**
	 * explicitly call by clients to release the param engine properly
	 */
	public void responseDeleteParamEngine(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String uid = I.getUser(request);
		String engineId = request.getHeader("jrs.param_engineid");
		JRTUtil.removeParamEngineById(engineId);
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * Return the java version of the server in the response header
	 */
	public void returnJDKVerion(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		response.setHeader("jrs.jdkverion", System.getProperty("java.version"));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * Validate the parameter values of a report
	 * @param request -- servlet request
	 * @param response -- servlet response
	 * @param htParams -- parameter hashtable
	 * @throws Exception -- any exception
	 */
	public void validateParameter(HttpServletRequest request,
			HttpServletResponse response,
			Properties htParams) throws Exception {
        ServiceLogger.logDebug("ViewerOperation1.validateParameter: ht="+htParams);
		String szMsg = I.checkCatRpt(request, response, htParams);
		if (szMsg != null) {
			I.getServletOperation().sendError(request, response,
					HttpServletResponse.SC_NOT_ACCEPTABLE,
					szMsg, htParams);
			return;
		}
		String szRptPath = (String) htParams.get("jrs.report");
		String szCatPath = (String) htParams.get("jrs.catalog");
		String szCatVer = (String) htParams.get("jrs.cat_version");
		String szRptVer = (String) htParams.get("jrs.rpt_version");
		int catVer;
		int rptVer;
		if (szCatVer == null)
			catVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szCatPath);
		else
			catVer = CSUtil.parseInt(szCatVer);
		if (szRptVer == null)
			rptVer = I.getHttpRptServer().getResourceManager().getLatestVersionNumber(szRptPath);
		else
			rptVer = CSUtil.parseInt(szRptVer);

		String uid = I.getUser(request);
		if (uid != null)
			htParams.put("jrs.uid", uid);
		String engineId = request.getHeader("jrs.param_engineid");
		if (engineId != null)
			htParams.put("jrs.engine_id", engineId);
		String szResult = I.getHttpRptServer().getReportInfo(uid, szCatPath, catVer, szRptPath, rptVer, htParams)
				.validateParameter(2, htParams);
		String szEngineId = htParams.getProperty("jrs.engine_id", engineId);
		if (szEngineId != null)
			response.setHeader("jrs.param_engineid", szEngineId);

		//send http header and send response
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		response.setContentType("text/plain");
		if (szResult != null && szResult.length() > 0)
			pw.print(szResult);
		pw.println();
		pw.close();
	}
}
