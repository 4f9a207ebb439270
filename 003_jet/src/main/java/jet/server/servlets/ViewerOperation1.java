/*
 * Serves viewer requests for the report server over HTTP. Each public method takes the request,
 * the parsed parameter table and the response. It looks up nodes, report metadata or temporary
 * results through the report server and resource manager reached via ops, then writes a plain-text
 * reply or an error page through sendError. The report methods share one pattern: checkCatRpt must
 * pass, a missing jrs.cat_version or jrs.rpt_version falls back to the latest version number, and
 * a ReportInfo for the user supplies parameters, sheets, languages or style groups. Temporary
 * results are tied to users through the temp result owner manager: run and export register owners,
 * while export and removal check them first.
 */
package jet.server.servlets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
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

/**
 * Holds no fields of its own; every method reaches the server, the resource manager and the
 * response writer through ops, which comes from OperationBase.
 */
public class ViewerOperation1
extends OperationBase {


/**
 * Hands the servlet to OperationBase; the methods below rely on the ops helper from that base
 * class.
 */
public ViewerOperation1(JRServlet servlet) {
	super(servlet);
}

/**
 * Writes two lines for the node at the request path. The first line holds &-separated key=value
 * pairs: name, share flag, node type, isSelf, isDynamic, hasSubnodes and lastModifiedTime. The
 * second line holds jrs.node_desc. The access event is logged before the body is built, so it is
 * recorded even if a later step throws.
 */
public void returnNodeInfo(HttpServletRequest request,
						   HttpServletResponse response,
						   Hashtable ht) throws Exception {
	String localPath = null;
	PathInfoImpl pathInfoImpl;
	PathInfo pathInfo = ops.getHttpRptServer().getResourceManager().getPathInfo(ops.getUser(request), ops.getPathInfo(request));
	response.setStatus(HttpServletResponse.SC_OK);
	ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
		6680023, pathInfo.getPath(), 6);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	StringBuffer buffer;
	// The cast assumes the resource manager returns a PathInfoImpl; any other PathInfo
	// implementation ends the call with a ClassCastException.
	pathInfoImpl = (PathInfoImpl) pathInfo;
	buffer = new StringBuffer();
	buffer.append("jrs.node_name=");
	buffer.append(pathInfoImpl.getName());
	buffer.append("&");
	buffer.append("jrs.node_share");	
	buffer.append("=");
	buffer.append(pathInfoImpl.isShared());
	buffer.append("&");
	buffer.append("jrs.node_type");	
	buffer.append("=");
	buffer.append(pathInfoImpl.getNodeType());
	buffer.append("&");
	buffer.append("isSelf");	
	buffer.append("=");
	buffer.append(pathInfoImpl.isSelfContainReport());
	buffer.append("&");
	buffer.append("isDynamic");	
	buffer.append("=");
	buffer.append(pathInfoImpl.isDynamic());	
	
	Vector names = null;
	boolean   hasSubnodes=false;
	// hasSubnodes becomes true whenever getSubnodes returns a non-null Vector, even an empty one;
	// returnNodeReferInfo tests the size instead, so the two methods can disagree on an empty
	// folder.
	if(pathInfo.isDir()){
		names = ops.getHttpRptServer().getResourceManager().getSubnodes(ops.getUser(request),
				pathInfoImpl.getPath());	
		if(names !=null )
			hasSubnodes = true;
	}
	buffer.append("&hasSubnodes=");
	buffer.append(hasSubnodes); 
	
	// lastModifiedTime stays 0 when the node has no real path or its local file does not exist, so
	// 0 means no local timestamp rather than an error.
	long lastModifiedTime = 0;
	PathInfoImpl pathInfoTmp = pathInfoImpl;
	localPath = pathInfoTmp.getRealPath();
	if(localPath != null){
		File localFile = new File(localPath);
		if(localFile.exists())
			lastModifiedTime = localFile.lastModified();
	}
	buffer.append("&lastModifiedTime=");
	buffer.append(lastModifiedTime);
	out.println(buffer.toString());
	
	// The description goes on its own line, so it never mixes with the &-separated fields above.
	out.println("jrs.node_desc=" + pathInfoImpl.getDescription());
	
	out.close();
}

/**
 * Answers with a two-digit code. The first digit is 0 for no real path or neither directory nor
 * file, 1 for a directory and 2 for a file. The second digit is 1 when the node has at least one
 * subnode. For example, a directory with children gives "11" and a file without children gives
 * "20". A RptServerException from either lookup replaces the whole reply with "/?e?/" followed by
 * its message. The log event comes after the reply and records that text.
 */
public void returnNodeReferInfo(HttpServletRequest request,
						   HttpServletResponse response,
						   Hashtable ht) throws Exception {
	String realPath = null;
	String info = null;
	try{
		PathInfo pathInfo = ops.getHttpRptServer().getResourceManager().getPathInfo(ops.getUser(request), ops.getPathInfo(request));
		realPath = pathInfo.getRealPath();
		// The empty-path test runs before isDir and isFile, so a directory without a real path is
		// still coded 0.
		if(realPath == null || realPath.length()== 0){
			info = "0";
		}else if(pathInfo.isDir()){
			info = "1";
		}else if(pathInfo.isFile()){
			info = "2";
		}else{
			info = "0";
		}
		
		
		// Subnodes are fetched by the raw request path rather than pathInfo.getPath(); a null or
		// empty Vector both give the trailing 0.
		Vector names =	ops.getHttpRptServer().getResourceManager().getSubnodes(ops.getUser(request), ops.getPathInfo(request));
		if(names == null || names.size() == 0)
			info = info + "0";
		else
			info = info + "1";
	}catch(RptServerException rpt){
		info = "/?e?/" + rpt.getMessage();
	}
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	out.println(info);
	
	out.close();
	ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
		6680024, info, 6);
}

/**
 * Lists the child paths of the request path. The first line is the count. Each following line
 * holds the child name, then a type digit (2 file, 1 directory, 0 other), then 1 or 0 for whether
 * a directory child has subpaths of its own. For example, a folder "sales" with contents prints
 * "sales11". Only the top-level lookup is caught; a RptServerException from a per-child lookup
 * leaves the method after the writer has been opened.
 */
public void returnSubFileDirs(HttpServletRequest request, 
							HttpServletResponse response,
							Hashtable ht) throws Exception {
	Vector rc = null;
	String message = null;
	String path = ops.getPathInfo(request);
	String uid = ops.getUser(request);
	try {
		rc = ops.getHttpRptServer().getResourceManager().getSubpaths(uid, path);
	} catch(RptServerException                e) {
		message = e.getMessage();
	}
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	if(message != null) {
		out.print("/?e?/");
		out.print(message);
		out.println();
	} else {
		PathInfo pathInfo = null;
		// A null result counts as zero children, so the reply is just "0".
		int size = (rc == null) ? 0 : rc.size();
		out.println(size);
		for(int i = 0; i < size; i++) {
			pathInfo = (PathInfo) rc.elementAt(i);

			int hasSubNodes = 0;
			if(pathInfo.isDir()) {
				Vector subpaths = ops.getHttpRptServer().getResourceManager().getSubpaths(uid, pathInfo.getPath() );
				if(subpaths != null && subpaths.size() > 0) {
					hasSubNodes =1;
				}
			}
			// isFile is tested first, so a node reporting both file and directory is coded 2. The
			// String on the left makes the chars concatenate as text rather than add up as
			// numbers.
			out.print(pathInfo.getName() + (pathInfo.isFile()	? '2' : (pathInfo.isDir() ? '1' : '0')) + (hasSubNodes != 0 ?'1':'0'));
			out.println();
		}
	}
	out.close();
}

/**
 * Writes the local real path of the request path on one line. There is an empty line when the path
 * is null or empty, and "/?e?/" plus the message on a RptServerException.
 */
public void returnRealPath(HttpServletRequest request, HttpServletResponse response, Hashtable ht) throws Exception {
	String rc = null;
	String message = null;
	
	try {
		rc = ops.getHttpRptServer().getResourceManager().getPathInfo(ops.getUser(request), ops.getPathInfo(request)).getRealPath();
	} catch(RptServerException                e) {
		message = e.getMessage();
	}
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	if(message != null) {
		out.print("/?e?/");
		out.print(message);
		out.println();
	} else {
		if(rc != null) {
			int size = rc.length();
			if(size > 0) {
				out.print(rc);
			}
		}
		out.println();
	}
	out.close();
}

/**
 * Describes the parameters of a catalog report as text. Any checkCatRpt message ends the call with
 * 406 before anything is written.
 */
public void returnRptParams(HttpServletRequest request, HttpServletResponse response, Hashtable ht) throws Exception {
	ServiceLogger.logDebug("ViewerOperation1.returnRptParams: ht=" + ht);
	
	String errMsg = ops.checkCatRpt(request, response, ht);
	if(errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}
	String report = (String) ht.get("jrs.report");
	String catalog = (String) ht.get("jrs.catalog");
	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");

	// Version fallback, for example: with jrs.cat_version absent, the latest version number of the
	// catalog is used; with "3", CSUtil.parseInt gives 3.
	int catVer = (cat_version == null) 
            ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(catalog)
			: CSUtil.parseInt(cat_version);
	int rptVer = (rpt_version == null) 
            ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(report)
			: CSUtil.parseInt(rpt_version);

	String uid = ops.getUser(request);
	ReportInfo reportInfo = null;
	Object jdbc_driver = ht.get("jrs.jdbc_driver");
	// When jrs.jdbc_driver is present, the whole request table goes to getReportInfo as
	// Properties. The cast requires ht to be a Properties instance, or it throws
	// ClassCastException.
	if(jdbc_driver != null){
		reportInfo = ops.getHttpRptServer().getReportInfo(uid, catalog, catVer, report, rptVer, (Properties)ht);
	}else{
		reportInfo = ops.getHttpRptServer().getReportInfo(uid, catalog, catVer, report, rptVer);
	}	
	// Parameter infos, available group fields and parameter order are joined into one string by
	// JRTUtil.getParamsString. The last flag is true here but false in returnAllRptParams.
	String paramInfos = JRTUtil.getParamsString(reportInfo.getParamInfos(2), reportInfo.getAvailableGroupFields(), reportInfo.getOrderOfParams(), true);
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	// An empty parameter string still produces the line terminator, so the client always receives
	// at least one line.
	int sz = paramInfos.length();
	if(sz > 0) {
		out.print(paramInfos);
	}
	out.println();
	out.close();
}

/**
 * Writes the boolean columns of the report as one URL-encoded line built by
 * APIUtil.VectorToURLEncodedString. The body is empty when the Vector is null or encodes to
 * nothing. Unlike the language, style-group and sheet methods, report and catalog names are not
 * passed through HttpUtil.decodeEsc here.
 */
public void returnBooleanNames(HttpServletRequest request,
		HttpServletResponse response, Hashtable ht) throws Exception {

	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}

	String report = (String) ht.get("jrs.report");
	String catalog = (String) ht.get("jrs.catalog");
	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");

	int catVer = (cat_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(catalog) : CSUtil
			.parseInt(cat_version);
	int rptVer = (rpt_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(report) : CSUtil
			.parseInt(rpt_version);

	String uid = ops.getUser(request);
	ReportInfo reportInfo = null;

	reportInfo = ops.getHttpRptServer().getReportInfo(uid,
			catalog, catVer, report, rptVer);

	Vector boolColumns = reportInfo.getBooleanColumns();
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	if (boolColumns != null) {
		String selecteds = APIUtil.VectorToURLEncodedString(boolColumns);
		if (selecteds != null) {
			int sz = selecteds.length();
			if (sz > 0) {
				out.println(selecteds);
			}
		}
	}
	out.close();
}

/**
 * Writes the report's available languages as one URL-encoded line, or an empty body when there are
 * none.
 */
public void returnAvailableLanguages(HttpServletRequest request,
		HttpServletResponse response, Hashtable ht) throws Exception {

	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}

	String report = (String) ht.get("jrs.report");
	// Names are decoded before the version lookup, so both getLatestVersionNumber and
	// getReportInfo see the decoded catalog and report names.
	if (report != null) {
		report = HttpUtil.decodeEsc(report);
	}
	String catalog = (String) ht.get("jrs.catalog");
	if (catalog != null) {
		catalog = HttpUtil.decodeEsc(catalog);
	}
	String uid = ops.getUser(request);

	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");
	int catVer = (cat_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(catalog) : CSUtil
			.parseInt(cat_version);
	int rptVer = (rpt_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(report) : CSUtil
			.parseInt(rpt_version);
	ReportInfo reportInfo = ops.getHttpRptServer().getReportInfo(uid, catalog,
			catVer, report, rptVer);
	Vector availLanguages = reportInfo.getAvailableLanguages();
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	if (availLanguages != null && availLanguages.size() > 0) {
		String languages = APIUtil.VectorToURLEncodedString(availLanguages);
		if (languages != null) {
			int sz = languages.length();
			if (sz > 0) {
				out.println(languages);
			}
		}
	}
	out.close();
}

/**
 * Writes the report's style group infos as one URL-encoded line, or an empty body when the Vector
 * is null or empty. The validation and version steps match returnAvailableLanguages.
 */
public void returnRptStyleGroups(HttpServletRequest request,
		HttpServletResponse response, Hashtable ht) throws Exception {

	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}

	String report = (String) ht.get("jrs.report");
	if (report != null) {
		report = HttpUtil.decodeEsc(report);
	}
	String catalog = (String) ht.get("jrs.catalog");
	if (catalog != null) {
		catalog = HttpUtil.decodeEsc(catalog);
	}

	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");
	int catVer = (cat_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(catalog) : CSUtil
			.parseInt(cat_version);
	int rptVer = (rpt_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(report) : CSUtil
			.parseInt(rpt_version);
	String uid = ops.getUser(request);

	Vector styleGroupInfos = ops.getHttpRptServer().getReportInfo(uid, catalog,
			catVer, report, rptVer).getStyleGroupInfos();

	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	if (styleGroupInfos != null && styleGroupInfos.size() > 0) {
		String selecteds = APIUtil.VectorToURLEncodedString(styleGroupInfos);
		if (selecteds != null) {
			int sz = selecteds.length();
			if (sz > 0) {
				out.println(selecteds);
			}
		}
	}
	out.close();
}

/**
 * Writes the report's sheet infos as the text built by JRTUtil.getReportSheetsString, followed by
 * a line break. An empty string still yields one blank line.
 */
public void returnRptSheets(HttpServletRequest request,
		HttpServletResponse response, Hashtable ht) throws Exception {

	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}

	String report = (String) ht.get("jrs.report");
	if (report != null) {
		report = HttpUtil.decodeEsc(report);
	}
	String catalog = (String) ht.get("jrs.catalog");
	if (catalog != null) {
		catalog = HttpUtil.decodeEsc(catalog);
	}
	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");
	int catVer = (cat_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(catalog) : CSUtil
			.parseInt(cat_version);
	int rptVer = (rpt_version == null) ? ops.getHttpRptServer()
			.getResourceManager().getLatestVersionNumber(report) : CSUtil
			.parseInt(rpt_version);
	String uid = ops.getUser(request);
	Vector reportSheetInfos = ops.getHttpRptServer().getReportInfo(uid, catalog,
			catVer, report, rptVer).getReportSheetInfos();
	String values = JRTUtil.getReportSheetsString(reportSheetInfos);

	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	int sz = values.length();
	if (sz > 0) {
		out.print(values);
	}
	out.println();
	out.close();
}

/**
 * Reads sheet infos from a stored result named by jrs.file in the history directory instead of
 * from the catalog report. checkCatRpt must still pass first.
 */
public void returnRptSheetsFromRst(HttpServletRequest request,
		HttpServletResponse response, Hashtable ht) throws Exception {

	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}

	String file = (String) ht.get("jrs.file");
	String histDir = ops.getHttpRptServer().getResourceManager().getHistDir();
	// The name is appended to histDir as is, with no separator added between them.
	String fullName = histDir + file;
	// Names that resolve outside histDir, such as "../x", get 404 with SLT_ERR_29 before
	// getRstResultInfo ever opens the file.
	if (!ServletOperation.isInsideDir(new File(histDir), new File(fullName))) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
			JSvrResource.getMessage("SLT_ERR_29", (Object) file), ht);
		return;
	}
	String values = JRTUtil.getReportSheetsString(ops.getHttpRptServer()
			.getRstResultInfo(fullName).getReportSheetInfos());

	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	int sz = values.length();
	if (sz > 0) {
		out.print(values);
	}
	out.println();
	out.close();
}


/**
 * Lists the children of jrs.path, or of the trimmed request path when jrs.path is absent, with ad
 * hoc reports left out. The first line is the count. Each child then gets one info line and one
 * jrs.node_desc line, as in returnNodeInfo, but with the name escaped by CSUtil.escapeURLPath and
 * without isDynamic.
 */
public void returnCatReportLstNew(HttpServletRequest  request,
								   HttpServletResponse response,
								   Hashtable ht) throws Exception {
	String uid = HttpUtil.getUser(request);

	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);

	String path = (String) ht.get("jrs.path");

	if(path == null) {
		path = ops.getPathInfo(request);
		path = path.trim();		
	}

	// Both path sources pass through HttpUtil.decodeEsc before the lookup.
	if(path != null)
		path = HttpUtil.decodeEsc(path);


	Vector lst = null;
	Vector lst2 = ops.getHttpRptServer().getResourceManager().getSubnodes(uid,path);
	// A null result becomes an empty Vector, so the reply is just "0".
	if(lst2 == null)
		lst2 = new Vector();
	
	lst=lst2;
	PathInfoImpl  pathInfoImpl;
	// The loop runs backwards so that removeElementAt never shifts an entry that is still to be
	// visited. For example, [a adhoc, b, c adhoc] loses index 2, keeps b and loses index 0,
	// leaving [b].
	for(int i=lst.size() - 1; i>=0;i--){
		pathInfoImpl=(PathInfoImpl)lst.get(i);
		
		if(pathInfoImpl.isAdhocReport()){
			lst.removeElementAt(i);
		}

	}

	int sz = lst.size();

	// The count is printed after filtering, so it matches the number of node pairs that follow.
	out.println(new Integer(sz).toString());

	StringBuffer buffer;

	for(int i = 0; i < sz; i++) {
		pathInfoImpl = (PathInfoImpl) lst.get(i);
		
		buffer = new StringBuffer();
		buffer.append("jrs.node_name=");
		buffer.append(CSUtil.escapeURLPath(pathInfoImpl.getName()));
		buffer.append("&");
		buffer.append("jrs.node_share");	
		buffer.append("=");
		buffer.append(pathInfoImpl.isShared());
		buffer.append("&");
		buffer.append("jrs.node_type");	
		buffer.append("=");
		buffer.append(pathInfoImpl.getNodeType());
		buffer.append("&");
		buffer.append("isSelf");	
		buffer.append("=");
		buffer.append(pathInfoImpl.isSelfContainReport());
	
		Vector names = null;
		boolean   hasSubnodes=false;
		if(pathInfoImpl.isDir()){
			names =	ops.getHttpRptServer().getResourceManager().getSubnodes(uid,
					pathInfoImpl.getPath());
			
			if(names !=null )
				hasSubnodes = true;
		}
		buffer.append("&hasSubnodes=");
		buffer.append(hasSubnodes); 
		
		long lastModifiedTime = 0;
		PathInfoImpl pathInfoTmp = pathInfoImpl;
		String realPath = pathInfoTmp.getRealPath();
		if(realPath != null){
			File realFile = new File(realPath);
			if(realFile.exists())
				lastModifiedTime = realFile.lastModified();
		}
		buffer.append("&lastModifiedTime=");
		buffer.append(lastModifiedTime);
		out.println(buffer.toString());
		out.println("jrs.node_desc=" + pathInfoImpl.getDescription());
	}

	response.setStatus(HttpServletResponse.SC_OK);
	out.close();
}

/**
 * Always answers "0" followed by the request path on the next line; nothing is removed by this
 * method itself.
 */
public void returnRemovedPath(HttpServletRequest request,
						   HttpServletResponse response,
						   Hashtable ht) throws Exception {
	String path = ops.getPathInfo(request);	
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	out.println(0);
	out.println(path);
	out.close();
}

/**
 * Writes the servlet path followed by CRLF. When the path is empty, only the status is set and no
 * body is sent.
 */
public void returnServletPath(HttpServletRequest  request,
								HttpServletResponse response,
								Hashtable ht) throws Exception {
	response.setStatus(HttpServletResponse.SC_OK);

	String info = HttpUtil.getServletPath(request);

	if(info.length() > 0) {
		// The length adds 2 for the CRLF. It counts characters, which matches the bytes written
		// only when the path holds single-byte characters.
		response.setContentLength(info.length() + 2);

		ServletOutputStream out = response.getOutputStream();

		out.print(info + "\r\n");

		out.close();
	}
}

/**
 * Delegates to responseTempResult with the file named by jrs.file; the only difference from
 * responseWaitTempResult is the final false argument.
 */
public void responseGetTempResult(HttpServletRequest  request,
								    HttpServletResponse response,
								    Hashtable ht) throws Exception {
	ops.getServletOperation().responseTempResult(request, response, ht,(String) ht.get("jrs.file"), false);
}

/**
 * Same call as responseGetTempResult, with the final argument true.
 */
public void responseWaitTempResult(HttpServletRequest  request,
							         HttpServletResponse response,
							         Hashtable ht) throws Exception {
	ops.getServletOperation().responseTempResult(request, response, ht, (String) ht.get("jrs.file"), true);
}

/**
 * The reply comes from sendError in both cases: 200 with the SLT_ERR_42 text when
 * testTempResultReady is true, otherwise 202 Accepted with SLT_ERR_44 naming the file. Only the
 * status code tells the two apart.
 */
public void testTempResultReady(HttpServletRequest  request,
							      HttpServletResponse response,
							      Hashtable ht) throws Exception {
    String file = (String) ht.get("jrs.file");
    if(ops.getServletOperation().testTempResultReady(file)) {
        ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_OK,
            JSvrResource.getMessage("SLT_ERR_42") + "!", ht);
    } else {
        ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_ACCEPTED,
            JSvrResource.getMessage("SLT_ERR_44", (Object) file), ht);
    }
}


/**
 * Deletes a temporary result and the sub-directories that hold it, then replies 200 with the
 * SLT_ERR_42 text. When jrs.file is given, the caller must own it and it must be a bare name. For
 * example, "a/b.html" fails because getName yields "b.html". Each supplied temp sub-directory must
 * also resolve inside the temp dir. Failing any of these checks gives 403 with SLT_ERR_56.
 */
public void responseRemoveTempResult(HttpServletRequest  request,
		HttpServletResponse response,
		Hashtable ht) throws Exception {
	String file = (String) ht.get("jrs.file");
	String html_temp_dir = (String) ht.get("jrs.html_temp_dir");
	String pdf_temp_dir = (String) ht.get("jrs.pdf_temp_dir");
	String rtf_temp_dir = (String) ht.get("jrs.rtf_temp_dir");
	String xml_temp_dir = (String) ht.get("jrs.xml_temp_dir");
	String tmpDir = ops.getTempDir();
	// The ownership key is the file name itself when jrs.check_fullname is true, otherwise
	// ServletUtil.getTempResultKey(file).
	if(file != null && (!ops.getHttpRptServer().getTempResultOwnerManager().isOwner(ops.getUser(request),
			APIUtil.getBoolean((String) ht.get("jrs.check_fullname"), false) ? file : ServletUtil.getTempResultKey(file))
			|| !new File(file).getName().equals(file)
			|| (html_temp_dir != null && !ServletOperation.isInsideDir(new File(tmpDir), new File(tmpDir + html_temp_dir)))
			|| (pdf_temp_dir != null && !ServletOperation.isInsideDir(new File(tmpDir), new File(tmpDir + pdf_temp_dir)))
			|| (rtf_temp_dir != null && !ServletOperation.isInsideDir(new File(tmpDir), new File(tmpDir + rtf_temp_dir)))
			|| (xml_temp_dir != null && !ServletOperation.isInsideDir(new File(tmpDir), new File(tmpDir + xml_temp_dir))))) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
			JSvrResource.getMessage("SLT_ERR_56", (Object) file), ht);
		return;
	}
	// The owner entry is always removed under getTempResultKey(file), whatever the check_fullname
	// flag, and before any file is deleted.
	ops.getHttpRptServer().getTempResultOwnerManager().removeOwner(ops.getUser(request), ServletUtil.getTempResultKey(file));
	
	if(file != null){
		try {
			// For each named sub-directory, the file is deleted inside it and then the directory
			// itself. File.delete removes a directory only once it is empty.
			if(html_temp_dir!=null){
				
				SchdTools.deleteFile(ops.getTempDir() + html_temp_dir +File.separator , file);
				new File(ops.getTempDir() + html_temp_dir).delete();
			}	
			if(pdf_temp_dir!=null){
				SchdTools.deleteFile(ops.getTempDir() + pdf_temp_dir +File.separator , file);
				new File(ops.getTempDir() + pdf_temp_dir).delete();
				
			}		
			if(rtf_temp_dir!=null){
				SchdTools.deleteFile(ops.getTempDir() + rtf_temp_dir +File.separator , file);
				new File(ops.getTempDir() + rtf_temp_dir).delete();
				
			}		
			if(xml_temp_dir!=null){
				SchdTools.deleteFile(ops.getTempDir() + xml_temp_dir +File.separator , file);
				new File(ops.getTempDir() + xml_temp_dir).delete();
			}else{
				SchdTools.deleteFile(ops.getTempDir(), file);				
			}
		} catch(Throwable t) {
			ServiceLogger.logError(t);
		}
	}
	
	ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_OK,
			JSvrResource.getMessage("SLT_ERR_42") + "!", ht);
}

/**
 * Serves a stored history result named by jrs.file. A missing parameter gives 404 with SLT_ERR_43.
 * A file with page security gives 500 with CS_MSG_140. A file that does not exist gives 404 with
 * SLT_ERR_29. Otherwise the file goes to HttpUtil.processPartialRequest with the request and
 * table. The page-security test runs before the existence test.
 */
public void responseVerResult(HttpServletRequest  request,
							    HttpServletResponse response,
							    Hashtable ht) throws Exception {
	String file = (String) ht.get("jrs.file");
	if(file == null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
			JSvrResource.getMessage("SLT_ERR_43"), ht);
		return;
	}
	String fullfile = ops.getHistFile(file);
	if(JRRptServer.hasPageSecurity(fullfile)) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			JCliResource.getMessage("CS_MSG_140"), ht);
		return;
	}
	File f = new File(fullfile);
	if(!f.exists()) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND,
			JSvrResource.getMessage("SLT_ERR_29", (Object) file), ht);
		return;
	}
	HttpUtil.processPartialRequest(request, response, f, ht);
}

/**
 * Starts a report without waiting for its result. It stores caller details and permission tables
 * in the request table, registers the caller as owner of the new result, and replies with the
 * result name.
 */
public void runAndView(HttpServletRequest  request,
							    HttpServletResponse response,
							    Properties ht) throws TooManyReportsException, Exception {
	ServiceLogger.logDebug("ViewerOperation1.runAndView: ht=" + ht);
	
	String errMsg = ops.checkCatRpt(request, response, ht);
	if(errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
		return;
	}
	String catalog = (String) ht.get("jrs.catalog");
	String report = (String) ht.get("jrs.report");
	String uid = ops.getUser(request);

	// Hashtable rejects null values, so these puts throw NullPointerException if checkCatRpt let a
	// null catalog or report through.
	ht.put("jrs.catalog", catalog);

	ht.put("jrs.report", report);

	String remote_host = ops.getRemoteHost(request);
	if(remote_host != null) {
		ht.put("jrs.remote_host", remote_host);
	}
	ht.put("jrs.remote_addr", request.getRemoteAddr());

	ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
	
	// The array always has three slots, in user, role and group order. The slots stay null unless
	// jrs.define_permission is true. Because the array is stored in a Properties table,
	// getProperty will not return it.
	Hashtable[] hts = new Hashtable[3];
	String define_permission = (String) ht.get("jrs.define_permission");
	if(APIUtil.getBoolean(define_permission, false)){
		hts[0] = (Hashtable)CSUtil.parseQuery((String)ht.get("jrs.user_permission"));
		hts[1] = (Hashtable)CSUtil.parseQuery((String)ht.get("jrs.role_permission"));
		hts[2] = (Hashtable)CSUtil.parseQuery((String)ht.get("jrs.group_permission"));
	}
	ht.put("jrs.permission_values", hts);
	String rtFile = ops.getHttpRptServer().runReportNotWaitResult(uid, catalog, report, ht);
	// A null result file gives 406, with the request URI and query string as the message.
	if(rtFile == null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
			request.getRequestURI() + "?" + request.getQueryString(),  ht);
		return;
	}

	File f = new File(rtFile);
	// The owner key comes from the bare file name through getTempResultKey. This matches the key
	// responseExportResult checks for files in the temp dir.
	ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, ServletUtil.getTempResultKey(f.getName()));

	returnResultName(request, response, rtFile);
	ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
			5680025, new Object[] { catalog, report, rtFile }, 5);
}

/**
 * Records the full result path under its bare file name in ServletUtil.realPathTempHashtable. It
 * then sends that name both in the Content-Location header and in a one-line body. File.getName
 * never returns null, and new File throws on a null rtFile, so f1 is always set once the File
 * exists.
 */
public void returnResultName(HttpServletRequest   request,
								   HttpServletResponse  response,
								   String rtFile) throws Exception {
	File f = new File(rtFile);
	String fileName = f.getName();
	String f1 = null;
	if(fileName !=null && rtFile !=null){
		f1 = fileName ;
		ServletUtil.realPathTempHashtable.put(f1,rtFile);
	}

	String result = "Content-Location" + f1 +"\r\n";


	response.setStatus(HttpServletResponse.SC_OK);
	response.setHeader("Content-Location",f1);
	// The length counts characters of the body, which matches the bytes only for single-byte
	// names.
	response.setContentLength(result.length());
	ServletOutputStream out = response.getOutputStream();
	out.print(result);
}

/**
 * Exports an existing result and replies with the produced file list as a query string. The source
 * is chosen in order. jrs.file is allowed inside the history dir, or inside the temp dir when
 * owned by the caller. jrs.temp_file must be owned and is resolved under the temp dir.
 * jrs.hist_file is resolved through ops.getHistFile with no owner check.
 */
public void responseExportResult(HttpServletRequest request,
									HttpServletResponse response,
									Properties ht) throws Throwable {
	File f = null;
	String uid = ops.getUser(request);
	String file = (String) ht.get("jrs.file");

	if(file != null) {
		f = new File(file);
		// For example, a file under the history dir passes regardless of owner. A file under the
		// temp dir passes only when the caller owns its key. Any other location gets 403.
		if(!ServletOperation.isInsideDir(new File(ops.getHttpRptServer().getResourceManager().getHistDir()), f)
				&& !(ServletOperation.isInsideDir(new File(ops.getTempDir()), f)
				&& ops.getHttpRptServer().getTempResultOwnerManager().isOwner(uid, ServletUtil.getTempResultKey(f.getName())))) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
				JSvrResource.getMessage("SLT_ERR_56", (Object) file), ht);
			return;
		}
	} else {
		String tempFile = (String) ht.get("jrs.temp_file");
		if(tempFile != null) {
			String key = tempFile;
			boolean checkFullName = APIUtil.getBoolean((String) ht.get("jrs.check_fullname"), false);
			if(!checkFullName) {
				key = ServletUtil.getTempResultKey(tempFile);
			}
			if(!ops.getHttpRptServer().getTempResultOwnerManager().isOwner(uid, key)) {
				ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
					JSvrResource.getMessage("SLT_ERR_56", (Object) tempFile), ht);
				return;
			}
			f = new File(ops.getTempDir() + tempFile);
		} else {
			String hist_file = (String) ht.get("jrs.hist_file");
			if(hist_file != null) {
				f = new File(ops.getHistFile(hist_file));
			}
		}
	}

	// No source parameter, or a path that does not exist, ends with 404.
	if((f == null) || !f.exists()) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, ops.getBase(request, true), ht);
		return;
	}

	String uid1 = ops.getUser(request);
	if(uid1 != null) {
		ht.put("jrs.uid", uid1);
	}
	String remote_host = ops.getRemoteHost(request);
	if(remote_host != null) {
		ht.put("jrs.remote_host", remote_host);
	}

	ht.put("jrs.remote_addr", request.getRemoteAddr());

	ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
	ht.put("exportResultInAType",String.valueOf("true"));

	// The canonical path is passed, so relative segments are resolved before exportResult sees the
	// file.
	ExportedFileList list = ops.getHttpRptServer().exportResult(uid, f.getCanonicalPath(), ht);
	if(list != null) {
		// RST, TEXT, Excel and PS names are registered under getTempResultKey of the name. The
		// HTML, PDF, RTF and XML lists are registered under the bare file name. Later ownership
		// checks must use the matching form.
		String file1 = list.getRSTFilename();
		if(file1 != null) {
			ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, ServletUtil.getTempResultKey(new File(file1).getName()));
		}
		Vector files = list.getHTMLFilenameList();
		if(files != null) {
			int cnt = files.size();
			for(int i=0;i<cnt;i++) {
				file1 = (String) files.elementAt(i);
				if(file1 != null) {
					ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, new File(file1).getName());
				}
			}
		}
		files = list.getPDFFilename();
		if(files != null) {
			int cnt = files.size();
			for(int i=0;i<cnt;i++) {
				file1 = (String) files.elementAt(i);
				if(file1 != null) {
					ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, new File(file1).getName());
				}
			}
		}
		file1 = list.getTEXTFilename();
		if(file1 != null) {
			ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, ServletUtil.getTempResultKey(new File(file1).getName()));
		}
		file1 = list.getExcelFilename();
		if(file1 != null) {
			ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, ServletUtil.getTempResultKey(new File(file1).getName()));
		}
		file1 = list.getPSFilename();
		if(file1 != null) {
			ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, ServletUtil.getTempResultKey(new File(file1).getName()));
		}
		files = list.getRTFFilenameList();
		if(files != null) {
			int cnt = files.size();
			for(int i=0;i<cnt;i++) {
				file1 = (String) files.elementAt(i);
				if(file1 != null) {
					ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, new File(file1).getName());
				}
			}
		}
		files = list.getXMLFilenameList();
		if(files != null) {
			int cnt = files.size();
			for(int i=0;i<cnt;i++) {
				file1 = (String) files.elementAt(i);
				if(file1 != null) {
					ops.getHttpRptServer().getTempResultOwnerManager().registerOwner(uid, new File(file1).getName());
				}
			}
		}
		response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter out = ops.getWriter(response);
		String result = list.toHttpQueryString();
		out.println(result);
		out.close();
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
			6680026, result, 6);                                     
	} else {
		// A null list from exportResult gives 406 with the request URI as the message.
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, request.getRequestURI(), ht);
	}
}

/**
 * Builds a comma-separated summary of the non-ad-hoc children of the request path. It writes the
 * summary to a temp file, sends that file, then deletes it.
 */
public void returnFolderFiles(HttpServletRequest request,
															   HttpServletResponse response,
															   Hashtable ht) throws Exception {
	String uid = ops.getUser(request);
	String path = ops.getPathInfo(request);
	Vector comLineParams = new Vector();
	
	Vector lst2 = ops.getHttpRptServer().getResourceManager().getSubnodes(uid, path);
	
  int sz = lst2 == null ? 0 : lst2.size();
   String resultTypeStr = null;
    /*
    获得文件夹下的文件
    */
    int disReportCount = 0;
	StringBuffer strBuffer = new StringBuffer();
    for(int i = 0; i < sz; i++) {
      comLineParams.clear();
      // Each child is described by parsing its toString text, split on commas into nine entries.
      StringBuffer zz = new StringBuffer(lst2.elementAt(i).toString());
      int start = 0;
      PathInfo pathInfor= null;
      pathInfor = (PathInfo)lst2.elementAt(i); 
      if(pathInfor.isAdhocReport())
          disReportCount++;
      else
      {
	  // Once no comma remains, every later pass re-adds the remaining text. For example, "a=1,
	  // b=2" becomes "a=1" followed by eight copies of "b=2". Entries 0 to 5 are therefore always
	  // present.
	  for(int k = 0; k < 9; k++)
	   {
		int end = zz.toString().indexOf(",") ;
		if(end != -1)
			 {
				comLineParams.add(zz.substring(start,end).toString().trim());
              			zz.delete(start,end+1);
               			start = 0;
			}
			else
			 {
				comLineParams.add(zz.toString().trim());
			}
		}
        
             String field1 ="",field2 = "",field3="",field4 = "",field5="";	
             // Each field keeps the text after the first '='; an entry without '=' is kept whole,
             // because indexOf returns -1 and substring starts at 0.
             field1 = comLineParams.elementAt(1).toString().trim();
             field2 = comLineParams.elementAt(0).toString().trim();
	     field2 = field2.substring(field2.indexOf("=") + 1, field2.length());
             field3 = field1.substring(field1.indexOf("=") + 1, field1.length());
	     field4 = comLineParams.elementAt(2).toString().trim();
	     field4 = field4.substring(field4.indexOf("=") + 1, field4.length());
             field5 = comLineParams.elementAt(3).toString().trim();
	     field5 = field5.substring(field5.indexOf("=") + 1, field5.length());
             String field6 = comLineParams.elementAt(4).toString().trim();
	     field6 = field6.substring(field6.indexOf("=") + 1, field6.length());
             String field7 = comLineParams.elementAt(5).toString().trim();
	     field7 = field7.substring(field7.indexOf("=") + 1, field7.length());
             if(field7 == null)
              field7 = " ";
             boolean isReport = pathInfor.isReport(); 
             boolean isResult = pathInfor.isResult();  
             boolean isCatalog = pathInfor.isCatalog(); 
             boolean isFolder = pathInfor.isDir();   
             int resultType = 0;
             // The type digit is 0 for a report, 1 for a result, 2 for a catalog and 3 for a
             // folder. It stays 0 when none of these holds.
             if(isReport)
                resultType = 0;
             else if(isResult)
                resultType = 1;
             else if(isCatalog)
                resultType = 2;
             else if(isFolder)
                resultType = 3;
             resultTypeStr = String.valueOf(resultType);
             String field8 ="";
                field8 = comLineParams.elementAt(5).toString().trim();
	        field8 = field8.substring(field8.indexOf("=") + 1, field8.length());
             String field9 ="";
                field9 = comLineParams.elementAt(5).toString().trim();
	        field9 = field9.substring(field9.indexOf("=") + 1, field9.length());
             String field10 ="";
                field10 = comLineParams.elementAt(5).toString().trim();
	        field10 = field10.substring(field10.indexOf("=") + 1, field10.length());
             String field11 ="";
             // field11 stays empty unless entry 4 names an existing local file; otherwise it holds
             // that file's modification date formatted by APIUtil.toWinDateString.
             if(field6 !=null){
                File f = new File(field6);
                if(f.exists()){
                    Date d = new Date(f.lastModified());
                    field11 = APIUtil.toWinDateString(d);
                }
            }
           
		// Each node adds five values, each followed by a comma. For example, "n1,d1,0,x,date," is
		// followed by the next node, and the list ends with the node count.
		strBuffer.append(field3+","+field4+","+resultTypeStr+","+field7+","+field11+",");

      }
    }
  // The count excludes ad hoc reports; disReportCount never exceeds sz, so the first branch is the
  // one taken.
  if((sz-disReportCount)>= 0)
     strBuffer.append(sz-disReportCount);
  else
     strBuffer.append(0);
  String path1= ops.getHttpRptServer().getResourceManager().getTempDir();
  if(!path1.endsWith(File.separator))
      path1 = path1 + File.separator;

  // The file name is the uid followed by folderfiles.txt in the resource manager's temp dir, with
  // a separator added when the dir lacks one.
  FileWriter fw = new FileWriter(path1+uid+"folderfiles.txt");
  BufferedWriter bw = new BufferedWriter(fw);
  bw.write(strBuffer.toString().trim());
  bw.flush();
  fw.close();
 File f = new File(path1+uid+"folderfiles.txt");
 response.setContentType("text/plain");
 ops.getServletOperation().sendFile(request, response, f);
 // The file is deleted only after sendFile returns; an exception in sendFile leaves it behind.
 f.delete();
}


/**
 * Queues a task built from the request table, with uid, remote host, address and URL added. The
 * log event is written before the task id is checked, so failed runs are logged with a null id.
 */
public void responseRunTask(HttpServletRequest request, HttpServletResponse response, Properties ht) throws Exception {
	String uid = ops.getUser(request);
	ht.put("jrs.uid", uid);
	String remote_host = ops.getRemoteHost(request);
	if(remote_host != null) {
		ht.put("jrs.remote_host", remote_host);
	}

	ht.put("jrs.remote_addr", request.getRemoteAddr());

	ht.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
	String task_id = ops.getHttpRptServer().runTask(uid, ht);
	ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
		6680027, new Object[] { ht, task_id }, 6);
	if(task_id == null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
			JSvrResource.getMessage("SLT_ERR_61"), ht);
	} else {
		// Client API callers get the bare task id as the body. Other callers get a 200 message
		// page carrying SLT_ERR_26 with the id.
		if(HttpUtil.isClientAPI(request, ht)) {
			response.setStatus(HttpServletResponse.SC_OK);
      JRStringBufferPrintWriter out = ops.getWriter(response);
			out.println(task_id);
			out.close();
		} else {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_OK,
				JSvrResource.getMessage("SLT_ERR_26", (Object) task_id), ht);
		}
	}
}

/**
 * Stops an active task for the user returned by HttpUtil.getUser. The access event is logged
 * first, even when jrs.task_id is missing.
 */
public void responseStopTask(HttpServletRequest request, HttpServletResponse response, Hashtable ht) throws Exception {
		String task_id = (String) ht.get("jrs.task_id");
		String uid = HttpUtil.getUser(request);
		
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 
			6680028, task_id, 6);

		if(task_id == null) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				JSvrResource.getMessage("SLT_ERR_52"), ht);
			return;
		}

		boolean bOK = ops.getHttpRptServer().stopActiveTaskByUser(task_id, uid);
		// A refused stop still answers 200, carrying the SLT_ERR_57 text; only success gives an
		// empty body.
		if(!bOK) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_OK,
				JSvrResource.getMessage("SLT_ERR_57", (Object) task_id), ht);
			return;
		}

		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentLength(0);
	}
   
/**
 * Returns parameter descriptions in one of two modes. With jrs.param_engineid, the cached
 * ReportInfoCache recomputes parameters after jrs.param_name changes to jrs.param_value, for the
 * selected sheets or through the int overload with 0. Without an id, a cache is fetched or built
 * for the resolved catalog and report, and its engine id is returned in the header.
 */
public void returnAllRptParams(HttpServletRequest request, HttpServletResponse response, Hashtable ht) throws Exception {
    ServiceLogger.logDebug("ViewerOperation1.returnAllRptParams: ht=" + ht);

	String paramEngineID = (String) ht.get("jrs.param_engineid");
	String uid = ops.getUser(request);
	Vector paramInfos = new Vector();
	Vector selectedSheets = JRTUtil.parseSheetNames(ht);
	if (paramEngineID != null){
		String param_name = (String) ht.get("jrs.param_name");
		Object param_value  = ht.get("jrs.param_value");
		String isMultiple = (String) ht.get("_isMultiple_jrs.param_value");
		ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(paramEngineID);
		if(reportInfoCache == null){
			// A removed cache leaves paramInfos null, and that null goes to getParamsString.
			paramInfos = null;//If cache has been removed, return null
		}else{
			if (selectedSheets.size() > 0) {
				paramInfos = reportInfoCache.paramValueChanged(selectedSheets, param_name, param_value);
			} else {
				paramInfos = reportInfoCache.paramValueChanged(0,param_name, param_value);
			}
		}
	}else{
		String errMsg = ops.checkCatRpt(request, response, ht);
		if(errMsg != null) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
			return;
		}
		String report = (String) ht.get("jrs.report");
		String catalog = (String) ht.get("jrs.catalog");
		String cat_version =  (String) ht.get("jrs.cat_version");
		String rpt_version =  (String) ht.get("jrs.rpt_version");
		String paramFile =(String) ht.get("jrs.param_file");

		int catVer = (cat_version == null) ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(catalog) : CSUtil.parseInt(cat_version);
		int rptVer = (rpt_version == null) ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(report) : CSUtil.parseInt(rpt_version);

		// The cast requires the resource manager to be a JRServerEnv.
		JRServerEnv rpt = (JRServerEnv)ops.getHttpRptServer().getResourceManager();
		try{
			ReportInfoCache ricache = ReportInfoCache.getReportInfoCache(uid, 
            catalog, catVer, report, rptVer, rpt, ht);
			if (selectedSheets.size() > 0) {
					paramInfos = ricache.getParamDescs(selectedSheets);
			} else {
					paramInfos = ricache.getParamDescs(0);
			}
			paramEngineID = ricache.getEngineID();
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		
	}
	// The header must be set before the body is written.
	if(paramEngineID != null )
	response.setHeader("jrs.param_engineid",paramEngineID);

	String values = JRTUtil.getParamsString(paramInfos,null,null,false);
	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	int sz = values.length();
	if (sz > 0) {
		out.print(values);
	}
	out.println();
	out.close();

}

/**
 * Returns recipient parameters for bursting reports. With an engine id, the cached ReportInfoCache
 * supplies them for jrs.report_sheet. A missing cache leaves the list empty. Without an id, they
 * are gathered from the bursting schemas of the named sheet.
 */
public void returnBurstRptParams(HttpServletRequest request, HttpServletResponse response, Hashtable ht) throws Exception {
	String paramEngineID = (String) ht.get("jrs.param_engineid");
	String uid = ops.getUser(request);
	Vector paramInfos = new Vector();
	if (paramEngineID != null){
		String param_name = (String) ht.get("jrs.param_name");
		String param_value  = (String) ht.get("jrs.param_value");
		String report_sheet = (String)ht.get("jrs.report_sheet");
		
		ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(paramEngineID);
		if(reportInfoCache != null){
			paramInfos = reportInfoCache.getParamInfoByValueForRecipient(report_sheet, param_name, param_value);
		}
	}else{
		String errMsg = ops.checkCatRpt(request, response, ht);
		if(errMsg != null) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
				errMsg, ht);
			return;
		}
		String report = (String) ht.get("jrs.report");
		String catalog = (String) ht.get("jrs.catalog");
		String cat_version =  (String) ht.get("jrs.cat_version");
		String rpt_version =  (String) ht.get("jrs.rpt_version");
		String reportSheet = (String)ht.get("jrs.report_sheet");

		Vector schemas = new Vector();
		final String PRE = "jrs.bursting_schema$";
		Set key_set = ht.keySet();
		Iterator itr = key_set.iterator();

		String tmp;
		// Only key names matter here. For example, the key "jrs.bursting_schema$S1" adds "S1" to
		// the wanted schemas, whatever its value.
		while(itr.hasNext()) {
			tmp = (String)itr.next();
			if(tmp == null || !tmp.startsWith(PRE))
				continue;
			
			schemas.add(tmp.substring(PRE.length()));
		}

		int catVer = (cat_version == null) ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(catalog) : CSUtil.parseInt(cat_version);
		int rptVer = (rpt_version == null) ? ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(report) : CSUtil.parseInt(rpt_version);

		ReportInfo rptInfo = ops.getHttpRptServer().getReportInfo(uid, catalog, catVer, report, rptVer);
		paramEngineID = rptInfo.getParamEngineId();
		Vector sheetInfos = rptInfo.getReportSheetInfos();
		// Only bursting sheets whose name equals jrs.report_sheet contribute. A null sheet name
		// therefore yields no parameters.
		for(int i = 0; i < sheetInfos.size(); i++){
			ReportSheetInfo sheetInfo = (ReportSheetInfo)sheetInfos.get(i);
			if(!sheetInfo.isBurstingReport())
				continue;
			
			if(reportSheet != null && reportSheet.equals(sheetInfo.getName())){			
				BurstingSchemaInfo schemas2[] =  sheetInfo.getBurstingSchemaInfos();
				for(int j = 0; j < schemas2.length; j++){
					if(schemas.contains(schemas2[j].getName()) && schemas2[j].getParamInfosForRecipient() != null )
						paramInfos.addAll(schemas2[j].getParamInfosForRecipient());
				}
			}
		}
	}
	if(paramEngineID != null )
	response.setHeader("jrs.param_engineid",paramEngineID);

	String values = JRTUtil.getParamsString(paramInfos,null,null,true);

	response.setStatus(HttpServletResponse.SC_OK);
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	int sz = values.length();
	if (sz > 0) {
		out.print(values);
	}
	out.println();
	out.close();

}



/**
 * Drops a parameter engine whose id comes from the request header rather than from the parameter
 * table; the reply is an empty 200.
 */
public void responseDeleteParamEngine(HttpServletRequest request, HttpServletResponse response ) throws Exception{
	ops.getUser(request);
	String paramEngineID = request.getHeader("jrs.param_engineid");
	JRTUtil.removeParamEngineById(paramEngineID);
	response.setStatus(HttpServletResponse.SC_OK);
}

/**
 * Reports the java.version system property in the jrs.jdkverion header, with no body.
 */
public void returnJDKVerion(HttpServletRequest request,HttpServletResponse response) throws Exception{
	String JDKVersion = System.getProperty("java.version");
	response.setHeader("jrs.jdkverion",JDKVersion);
	response.setStatus(HttpServletResponse.SC_OK);
}

/**
 * Validates request parameters against the report and replies with the error text, or a blank line
 * when there is none.
 */
public void validateParameter(HttpServletRequest request, HttpServletResponse response, Properties ht) throws Exception {
	ServiceLogger.logDebug("ViewerOperation1.validateParameter: ht=" + ht);
	String errMsg = ops.checkCatRpt(request, response, ht);
	if (errMsg != null) {
		ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,errMsg, ht);
		return;
	}
	String report = (String) ht.get("jrs.report");
	String catalog = (String) ht.get("jrs.catalog");
	String cat_version = (String) ht.get("jrs.cat_version");
	String rpt_version = (String) ht.get("jrs.rpt_version");
	int catVer = (cat_version == null) ? ops.getHttpRptServer().getResourceManager()
			.getLatestVersionNumber(catalog) : CSUtil.parseInt(cat_version);
	int rptVer = (rpt_version == null) ? ops.getHttpRptServer().getResourceManager()
			.getLatestVersionNumber(report) : CSUtil.parseInt(rpt_version);
	String uid = ops.getUser(request);
	if (uid != null) {
		ht.put("jrs.uid", uid);
	}
	// The header id is copied into jrs.engine_id so validateParameter can reuse that engine.
	String paramEngineId = request.getHeader("jrs.param_engineid");
	if(paramEngineId != null){
		ht.put("jrs.engine_id", paramEngineId);
	}

	String errmsg = ops.getHttpRptServer().getReportInfo(uid, catalog, catVer,report, rptVer, ht).validateParameter(2, ht);
	// validateParameter may replace jrs.engine_id. The header value is the fallback when the key
	// is absent, and the result is sent back in jrs.param_engineid.
	paramEngineId = ht.getProperty("jrs.engine_id",paramEngineId) ;
	if(paramEngineId != null)
		response.setHeader("jrs.param_engineid", paramEngineId);
	response.setStatus(HttpServletResponse.SC_OK);
	
	JRStringBufferPrintWriter out = ops.getWriter(response);
	response.setContentType("text/plain");
	if (errmsg != null) {
		int sz = errmsg.length();
		if (sz > 0) {
			out.print(errmsg);
		}
	}
	out.println();
	out.close();

}
}
