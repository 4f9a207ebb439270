/*
 * Serves report-server HTTP operations: streaming temporary report results and files from the temp
 * directory, pre-deploy checks for catalogs, fonts and style groups, permission extraction from
 * property tables, and the wait-in-queue prompt. Errors are reported in one of two ways, chosen by
 * HttpUtil.isJRClient: as a status plus a JRS-MESSAGE header for those clients, or as an HTML page
 * or container error for browsers. All error paths end in the six-argument sendError, and most
 * file responses end in sendFile, which copies bytes and logs an access event. testBeforeDeployCat
 * records a deploy temp directory through setDeployTempDir, and responseAddDeployFilesToResource
 * later reads that directory back and deletes its uploaded files, so the two must run in that
 * order.
 */
package jet.server.servlets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;

/**
 * Declares no fields of its own, so every method works only from its arguments and the
 * collaborators passed to the superclass constructor.
 */
public class ServletOperation extends OperationBase{
	public ServletOperation(JRServlet jrservlet){
		super(jrservlet);
	}

	/**
	 * Delivers a generated result in a fixed order: a null name gives 404, then an owner check
	 * gives 403, then a path-containment check gives 403, then a readiness wait gives 202 while
	 * the result is still pending, and only then are bytes sent. When jrs.check_fullname is true,
	 * the raw resultName is the owner key; otherwise ServletUtil.getTempResultKey derives the key.
	 * A result named chart.jar (trimmed, any case) skips the owner check.
	 */
	public void responseTempResult(HttpServletRequest request, HttpServletResponse response, Hashtable para, String resultName, boolean isView) throws Exception
	{
		if(resultName==null){
			 sendError(request,response,HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), para);
			 return;
		}

		// Computed up front because the final branch sends HTML results through responseHtmlData
		// and every other type through HttpUtil.processPartialRequest.
		boolean isHtmlReport = resultName.toLowerCase().endsWith(".html");
		if(!resultName.trim().equalsIgnoreCase("chart.jar")){
			String tmpName = resultName;
			if(!APIUtil.getBoolean((String)para.get("jrs.check_fullname"), false))
				tmpName = ServletUtil.getTempResultKey(resultName);
			if(!I.getHttpRptServer().getTempResultOwnerManager().isOwner(I.getUser(request),tmpName)){
				sendError(request,response,HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", resultName), para);
				return;
			}
		}

		// The four directory parameters are checked in turn and each one overwrites f, so when
		// several are present the last one wins (xml over rtf over pdf over html). For example,
		// with pdf and xml both set, f becomes getTempDir() + xmlDir + separator + resultName.
		String dirName = (String)para.get("jrs.html_temp_dir");
		File f = new File(I.getTempDir() + resultName);

		if(dirName != null)
			f = new File(I.getTempDir() + dirName + File.separator + resultName);

		dirName = (String)para.get("jrs.pdf_temp_dir");

		if(dirName != null)
			f = new File(I.getTempDir() + dirName + File.separator + resultName);

		dirName = (String)para.get("jrs.rtf_temp_dir");

		if(dirName != null)
			f = new File(I.getTempDir() + dirName + File.separator + resultName);

		dirName = (String)para.get("jrs.xml_temp_dir");

		if(dirName != null)
			f = new File(I.getTempDir() + dirName + File.separator + resultName);

		// Runs after the directory choice so that a resultName or directory parameter containing
		// ".." cannot resolve to a path outside the temp directory.
		if(!isInsideDir(new File(I.getTempDir()), f)){
			sendError(request,response,HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", resultName), para);
			return;
		}

		// A result that is still not ready after the single wait is answered with 202, so the
		// client is expected to ask again later.
		if(!testTempResultReadyWithWait(resultName)){
			sendTempResultPending(request, response, para, resultName);
		}else{
			if(resultName!=null){
				// An entry in realPathTempHashtable replaces f with another location. If that
				// location exists outside the temp directory, the files of its parent folder are
				// copied into the temp directory. The entry is then removed, so the redirect and
				// copy happen only on the first ready request for that name.
				String realPath = (String)ServletUtil.realPathTempHashtable.get(resultName);
				if(realPath!=null){
					f = new File(realPath);
					if(f.exists()){
						if(!realPath.startsWith(I.getTempDir())){
							copyTempFiles(f.getParent(), I.getTempDir());
						}
					}
					ServletUtil.realPathTempHashtable.remove(resultName);
				}
			}

			if(isHtmlReport){
				responseHtmlData(request, response, f);
			}else{
				// Only non-HTML results are checked for existence here;
				// HttpUtil.processPartialRequest receives para so it can answer from the request's
				// own range handling.
				if(!f.exists()){
					sendError(request,response,HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", resultName), para);
					return;
				}
				HttpUtil.processPartialRequest(request, response, f, para);
			}
		}
	}

	/**
	 * Copies regular files from folder into tmp under the same names, overwriting any that already
	 * exist. It creates each missing subdirectory and recurses into it, so the tree shape is kept.
	 * A folder that is not a directory copies nothing. Each file is read in one call into a buffer
	 * sized by available().
	 */
	private void copyTempFiles(String folder, String tmp)throws IOException{
		File f = new File(folder);
		if(f.isDirectory()){
			File[] fs = f.listFiles();
			for(int i=0;i<fs.length;i++){
				if(!fs[i].isDirectory()){
					FileInputStream in = new FileInputStream(fs[i].toString());
					FileOutputStream out = new FileOutputStream(tmp + File.separator+ fs[i].getName());
		      byte[] by = new byte[in.available()];
					in.read(by);
					out.write(by);
					in.close();
		      out.close();
				}else{
					String newFolder = tmp+File.separator+fs[i].getName();
					File loop = new File(newFolder);
					if(!loop.exists())
						loop.mkdir();
					copyTempFiles(fs[i].getPath(), newFolder);
				}
			}
		}
	}

	/**
	 * Checks readiness once; if the result is not ready, it yields, sleeps for 2000 ms and returns
	 * the answer from one more check. A request thread can therefore block for about two seconds
	 * per call.
	 */
	public boolean testTempResultReadyWithWait(String resultName) throws Exception
	{
		if(!I.getHttpRptServer().isTempResultReady(resultName)){
			 Thread.currentThread().yield();
			 Thread.currentThread().sleep(2000);
			 return I.getHttpRptServer().isTempResultReady(resultName);
		}else{
			return true;
		}
	}

	/**
	 * Same check as testTempResultReadyWithWait but without the wait, for callers that poll on
	 * their own.
	 */
	public boolean testTempResultReady(String resultName) throws Exception{
		return I.getHttpRptServer().isTempResultReady(resultName);
	}

	/**
	 * Sends 202 through sendError. Because that status is not 200, browsers receive it via
	 * response.sendError and it is logged as a failed access when that logging level is on.
	 */
	private void sendTempResultPending(HttpServletRequest request, HttpServletResponse response, Hashtable para, String resultName) throws Exception
	{
		if(resultName==null){
			 sendError(request,response,HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), para);
			 return;
		}
		sendError(request,response,HttpServletResponse.SC_ACCEPTED, JSvrResource.getMessage("SLT_ERR_44", resultName), para);
	}

	/**
	 * Sets the content type first because sendFile sets only the status and length.
	 */
	public void responseHtmlData(HttpServletRequest request, HttpServletResponse response,File f) throws Exception
	{
		response.setContentType("text/html");
		sendFile(request, response,f);
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request), 5680055, f.getCanonicalPath(), 5);
	}

	/**
	 * Reads the first 64 KB chunk before touching the response. An empty file makes read return
	 * -1, which sends 404 instead of a zero-length 200. Otherwise it sets 200 and a Content-Length
	 * from file.length(), and the loop writes chunks until read returns -1. A SocketException is
	 * rethrown so callers see client disconnects; any other Throwable is only logged. The input
	 * stream is closed in finally on every path.
	 */
	public void sendFile(HttpServletRequest request, HttpServletResponse response, File file) throws Exception
	{
		FileInputStream fis = new FileInputStream(file);
		byte[] eData = new byte[65536];
		try
		{
			int len = fis.read(eData);
			if(len <= 0)
			{
				sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_37"), null);
			}
			else
			{
				response.setStatus(HttpServletResponse.SC_OK);
				response.setContentLength((int)file.length());
				OutputStream tos = response.getOutputStream();
				while(len >= 0)
				{
					tos.write(eData, 0, len);
					len = fis.read(eData);
				}
				tos.close();
			}
		}
		catch(SocketException e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			ServiceLogger.logError(e);
		}
		finally
		{
			fis.close();
		}
		// Reached on every path that does not throw, including the empty-file branch and errors
		// that were logged and swallowed.
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request), 5680043, file.getCanonicalPath(), 5);
	}

	/**
	 * A missing file is logged and the method returns without writing any status or body. When
	 * ServerUtil.isFileNotModified returns true, nothing more is written; if that check throws,
	 * the error is logged and the full image is still sent.
	 */
	public void sendImage(HttpServletRequest request, HttpServletResponse response, String fName) throws IOException
	{
		try{
			File file = new File(fName);
			if (!file.exists()){
				ServiceLogger.logError(2680056, fName, 2);
				return;
			}
			response.setContentType("image/gif");
			try{
				if(ServerUtil.isFileNotModified(file, request, response))
					return;
			}catch(Throwable th)
			{
				ServiceLogger.logError(th);
			}

			// The whole image is read at once: available() sets both Content-Length and the buffer
			// size, and a failed read closes both streams and returns after logging.
			FileInputStream fis = new FileInputStream(file);

			int nTotal = fis.available();
                        response.setContentLength( nTotal );
			BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream());
			byte[] aBuffer = new byte[nTotal];
			try
			{
				fis.read(aBuffer);
			}
			catch(IOException e)
			{
				ServiceLogger.logError(2680057, fName, 2);
				fis.close();
				bos.close();
				return;
			}
			bos.write(aBuffer, 0, nTotal);
			bos.flush();
			bos.close();
			fis.close();
		}
		catch(FileNotFoundException e){
			ServiceLogger.logError(2680056, fName, 2);
			return;
		}
	}

	/**
	 * Rejects a null or missing file with 404 and a directory with 403. The MIME type comes from
	 * the extension, and sendFile streams the bytes.
	 */
	public void responseFile(HttpServletRequest request, HttpServletResponse response, File file,Hashtable para) throws Exception
	{
		if (file == null || !file.exists())
		{
			sendError(request, response,HttpServletResponse.SC_NOT_FOUND,para);
			return;
		}

		if (file.isDirectory())
		{
			sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"),para);
			return;
		}

		String fileName = file.getName();
		String fileExt = "";
		// Requiring a position greater than 0 means a name such as ".profile" gets no extension,
		// while "report.v2.pdf" yields ".pdf" because the search runs from the end.
		int firstpos = fileName.lastIndexOf('.');
		if (firstpos > 0)
		{
			fileExt = fileName.substring(firstpos);
		}

		String mime = I.getHttpRptServer().getResourceManager().getMIMEType(fileExt);
		response.setContentType(mime);
		// Download forcing is considered only when ServerEnv.hasForce() is true. The first MIME
		// suffix that matches and has its flag set adds an attachment Content-Disposition carrying
		// the file name; if none applies, the file is sent inline.
		if(ServerEnv.hasForce()){
			if (mime.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			else if(mime.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			else if(mime.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			else if(mime.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			else if(mime.toLowerCase().endsWith("xml") && ServerEnv.isForceXml())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			else if(mime.toLowerCase().endsWith("plain") && ServerEnv.isForceText())
				response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
		}
		sendFile(request, response, file);
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request), 6680058, file, 6);
	}

	/**
	 * JR clients get the message "HTTP <code>", for example "HTTP 404"; others get no message.
	 * para is not forwarded, so the core overload calls isJRClient with null.
	 */
	public void sendError(HttpServletRequest request, HttpServletResponse response,int code,Hashtable para)
	{
	  sendError(request, response, code, HttpUtil.isJRClient(request,para) ? "HTTP " + code : null, null);
	}

	public void sendError(HttpServletRequest request, HttpServletResponse response, int sc, String message, Hashtable para)
	{
	  sendError(request, response, sc, message, null, para);
	}

	public void sendError(HttpServletRequest request, HttpServletResponse response, int sc, Throwable th, Hashtable para)
	{
	  sendError(request, response, sc, null, th, para);
	}

	/**
	 * Builds msg from message, with null becoming "". When th is given, it appends a localized
	 * separator and the stack trace. JR clients get the status, an escaped JRS-MESSAGE header and
	 * an empty body. Browsers get an HTML page for 200, or the container's error page for any
	 * other code. Failures while writing are logged, never thrown.
	 */
	public void sendError(HttpServletRequest request, HttpServletResponse response, int sc, String message, Throwable th, Hashtable para)
	{
		String msg = message == null ? "" : message;
		if (th != null)
		{
			if (msg != null)
			{
				msg += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
			}
			msg += APIUtil.getStackTraceString(th);
		}
		if (HttpUtil.isJRClient(request,para))
		{
			response.setStatus(sc);
			response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(msg));
			response.setContentLength(0);
		}
		else
		{
			try
			{
				if (sc == HttpServletResponse.SC_OK)
				{
					response.setStatus(sc);
					response.setContentType("text/html");
					JRStringBufferPrintWriter pw = I.getWriter(response);
					writePageStart(request, pw, JSvrResource.getMessage("SLT_ERR_66"));
					pw.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
					pw.println(msg);
					pw.println("</pre></body>");
					pw.println("</html>");
					pw.close();
				}
				else
					response.sendError(sc, msg);
			}
			catch (Throwable tt)
			{
				ServiceLogger.logError(tt);
			}
		}
		// Only non-200 codes count as failures. If looking up the user throws, the event is still
		// logged, with a null user name.
		if (sc != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5))
		{
			String uname = null;
			try
			{
				uname = I.getUser(request);
			}
			catch (Throwable tt)
			{
				ServiceLogger.logError(tt);
			}
			ServiceLogger.logAccessFailEvent(I.getHttpRptServer().getResourceManager().getRealm(), uname, I.getSessionId(request), 5680059, new Object[]{String.valueOf(sc),msg}, 5);
		}
	}

	/**
	 * A browser-only variant: it never checks for JR clients, sets no status or content type on
	 * the 200 page, and logs no failed-access event.
	 */
	protected void sendPathError(HttpServletRequest request, HttpServletResponse response, int sc, String message,Hashtable para)
	{
		String msg = message == null ? "" : message;
		try
		{
			if (sc == HttpServletResponse.SC_OK)
			{
				JRStringBufferPrintWriter pw = I.getWriter(response);
				writePageStart(request, pw, JSvrResource.getMessage("SLT_ERR_66"));
				pw.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
				pw.println(msg);
				pw.println("</pre></body>");
				pw.println("</html>");
				pw.close();
			}
			else
				response.sendError(sc, msg);
		}
		catch (Throwable tt)
		{
			ServiceLogger.logError(tt);
		}
	}

	/**
	 * Keeps page headers in one place; every page it starts leaves <body> open for the caller to
	 * close.
	 */
	private void writePageStart(HttpServletRequest request, JRStringBufferPrintWriter pw,String title) throws Exception {
		writePageIndex(request, pw, title);
	}

	/**
	 * Protected so that subclasses can supply a different page header; it writes the head with the
	 * given title and opens the body.
	 */
	protected void writePageIndex(HttpServletRequest request, JRStringBufferPrintWriter pw,String title) throws Exception {
		I.getBaseQ(request,false);
        pw.println("<html>");
        pw.println("<head>");

        pw.println("<title>" + title + "</title>");
        pw.println("</head>");

        pw.println("<body>");
	}

	/**
	 * Follows the same flow as the six-argument sendError, including failure logging, but the 200
	 * page omits the bold heading line and prints msg directly after the page start.
	 */
	protected void sendErrorNoRetcodeMessage(HttpServletRequest request, HttpServletResponse response, int sc, String message, Throwable th, Hashtable para)
    {
      String msg = message == null ? "" : message;
      if (th != null)
      {
        if (msg != null)
        {
          msg += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
        }
        msg += APIUtil.getStackTraceString(th);
      }
      if (HttpUtil.isJRClient(request,para))
      {
        response.setStatus(sc);
        response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(msg));
        response.setContentLength(0);
      }
      else
      {
        try
        {
          if (sc == HttpServletResponse.SC_OK)
          {
            response.setStatus(sc);
            response.setContentType("text/html");
            JRStringBufferPrintWriter pw = I.getWriter(response);
            writePageStart(request, pw, JSvrResource.getMessage("SLT_ERR_66"));
            pw.println(msg);
            pw.println("</pre></body>");
            pw.println("</html>");
            pw.close();
          }
          else
            response.sendError(sc, msg);
        }
        catch (Throwable tt)
        {
          ServiceLogger.logError(tt);
        }
      }
      if (sc != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5))
      {
        String uname = null;
        try
        {
          uname = I.getUser(request);
        }
        catch (Throwable tt)
        {
          ServiceLogger.logError(tt);
        }
        ServiceLogger.logAccessFailEvent(I.getHttpRptServer().getResourceManager().getRealm(), uname, I.getSessionId(request), 5680059, new Object[]{String.valueOf(sc),msg}, 5);
      }
    }

	/**
	 * The directory name is the current time in milliseconds with a trailing separator. That
	 * separator is what lets responseAddDeployFilesToResource append child names directly. If the
	 * directory already exists, its files are cleared.
	 */
	public void testBeforeDeployCat(HttpServletRequest req, HttpServletResponse resp, Hashtable para) throws Exception
	{
		//1. Create temporary directory for transfering files
		String tmpName = I.getTempDir() + System.currentTimeMillis() + File.separator;
		I.setDeployTempDir(tmpName);
		File fFolder = new File(tmpName);
		if(!fFolder.exists())
			fFolder.mkdir();
		else
			SchdTools.deleteTempFiles(tmpName);


		//2. Check Path
		String pathInfo = I.getPathInfo(req);
		// When the path is not a resource node, the method sets only a Resource header and returns
		// without setting a status or writing a body. When the lookup throws, it sets the header
		// and still goes on to the empty 200 response.
		try {
			if (!I.getHttpRptServer().getResourceManager().getPathInfo(I.getUser(req), pathInfo).isResourceNode()) {
				resp.setHeader("Resource", "Reource" + pathInfo + " is not a Folder");
				return;
			}
		} catch (Exception ex) {
			resp.setHeader("Resource", "Resource " + pathInfo + " does not exist");
			ex.printStackTrace();
		}
		//3.Deploy
		resp.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter out = I.getWriter(resp);
		out.close();
	}

	/**
	 * Answers with status 200 and one "key=value" line per entry, so success or failure travels in
	 * rc (1 or 0), with em holding the error text. fnt is a comma-separated list of folder names.
	 * Hashtable key order is unspecified, so readers must not depend on the order of the lines.
	 */
	public void testBeforeDeployFont(HttpServletRequest req, HttpServletResponse resp, Hashtable para) throws Exception
	{
		String errorMsg = null;
		Hashtable ht = null;
		String fonts = (String)para.get("fnt");
		Vector vFolders = I.getElements(fonts,",");
		File fRoot = new File(I.getFontPath());
		if (fRoot.exists() && fRoot.isDirectory())
		{
			try{
				String rootPath = fRoot.getCanonicalPath();
				ht = ServletUtil.testBeforeDeployFont(rootPath,vFolders);
				ht.put("rc", "1");
			}catch(IOException e){
				errorMsg = e.getMessage();
				ht=new Hashtable(2);
				ht.put("rc", "0");
				ht.put("em",errorMsg);
			}
		} else
		{
			ht=new Hashtable(2);
			errorMsg = JSvrResource.getMessage("SLT_ERR_41"); //font root path invalid
			ht.put("rc", "0");
			ht.put("em",errorMsg);
		}
		resp.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(resp);
		String key;
		for (Enumeration enum1 = ht.keys(); enum1.hasMoreElements(); ) {
			key = (String) enum1.nextElement();
			pw.println(key + "=" + ht.get(key));
		}
		pw.close();
	  ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(),I.getUser(req), I.getSessionId(req),6680060, ht.toString(), 6);
	}

	/**
	 * Uses the same rc/em line protocol as testBeforeDeployFont, but takes group names from the
	 * comma-separated stl parameter and checks them under the style folder of the home path.
	 */
	public void testBeforeDeployStyleGroup(HttpServletRequest req, HttpServletResponse resp, Hashtable para) throws Exception
	{
		String errorMsg = null;
		Hashtable ht = null;

		String groupNames = (String)para.get("stl");
		Vector vGroups = I.getElements(groupNames, ",");

		File fRoot = new File(I.getHttpRptServer().getServerEnv().getHomePath(), ServerEnv.getStyleFolder());
		if (fRoot.exists() && fRoot.isDirectory()) {
			try {
				String rootPath = fRoot.getCanonicalPath();
				ht = ServletUtil.testBeforeDeployStyleGroup(rootPath, vGroups);
				ht.put("rc", "1");
			} catch (IOException e) {
				errorMsg = e.getMessage();
				ht = new Hashtable(2);
				ht.put("rc", "0");
				ht.put("em", errorMsg);
			}
		} else {
			ht = new Hashtable(2);
			errorMsg = JSvrResource.getMessage("SLT_ERR_84"); //style root path invalid
			ht.put("rc", "0");
			ht.put("em", errorMsg);
		}
		resp.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(resp);
		String key;
		for (Enumeration enum1 = ht.keys(); enum1.hasMoreElements(); ) {
			key = (String) enum1.nextElement();
			pw.println(key + "=" + ht.get(key));
		}
		pw.close();
	  ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(),I.getUser(req), I.getSessionId(req),6680061, ht.toString(), 6);
	}

	/**
	 * A null or blank MIME type falls back to application/octet-stream, so a Content-Type is
	 * always set before sendFile streams the body.
	 */
	public void sendFileWithMime(HttpServletRequest request, HttpServletResponse response, File file, String mime) throws Exception{
		if (mime == null || mime.trim().length() == 0)
			mime = "application/octet-stream";
		response.setContentType(mime);

		sendFile(request, response, file);
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(), I.getUser(request), I.getSessionId(request), 5680062, new Object[]{file.getCanonicalPath(),mime}, 5);
	}

  /**
   * The jrs.file value is trimmed and appended to the temp directory; a missing parameter becomes
   * the text "null" through string concatenation. Containment is checked before existence, giving
   * 403 for paths outside the directory and 500 for a missing file. responseFile then receives a
   * null para.
   */
  public void sendTempFile(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception
	{
		String filePath = (String)para.get("jrs.file");
		if (filePath != null)
			filePath = filePath.trim();

		File tempFile = new File(I.getTempDir() + filePath);
		if (!isInsideDir(new File(I.getTempDir()), tempFile))
		{
			sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_35", filePath),para);
			return;
		}
		if (!tempFile.exists())
		{
			sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JSvrResource.getMessage("SLT_ERR_35", tempFile.getCanonicalPath()),para);
			return;
		}
		responseFile(request,response,tempFile,null);
	}

	/**
	 * Both paths are canonicalized, so ".." segments are resolved before the prefix test. The
	 * trailing separator stops a sibling directory from matching: with base /srv/tmp, /srv/tmpx/a
	 * fails while /srv/tmp/a passes. /srv/tmp/../etc/x resolves to /srv/etc/x and fails. The base
	 * directory itself also fails because it lacks the trailing separator.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Writes the build number as a single plain-text line with status 200.
	 */
	public void returnBuildNumber(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception{
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = I.getWriter(response);
		pw.println(I.getHttpRptServer().getServerEnv().getBuildNumber() + "");
		pw.close();
		ServiceLogger.logAccessSuccessEvent(I.getHttpRptServer().getResourceManager().getRealm(),I.getUser(request), I.getSessionId(request),6680063,6);
	}

	/**
	 * An empty or missing path defaults to the root folder "/". Only the file names in the deploy
	 * temp directory are listed. Names ending in .cat or .cat.xml are added as node type 2 with
	 * jrs.catalog; .cls, .cls.xml and .clx are added as node type 0 with jrs.report. Any other
	 * file is ignored but still deleted afterwards.
	 */
	public void responseAddDeployFilesToResource(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception
	{
		String folder = I.getPathInfo(request);
		if (folder == null || folder.length() == 0)
			folder = "/";

		Hashtable ht = new Hashtable();

		String childName = null;
		String childPath = null;

		StringBuffer sb = null;
		String[] children = new File(I.getDeployTempDir()).list();
		for (int i = 0; i < children.length; i++) {
			childName = children[i];
			childPath = I.getDeployTempDir() + childName;
			if (childName.endsWith(".cat") || childName.endsWith(".cat.xml")) {
				ht.put("jrs.node_type", String.valueOf(2));
				ht.put("jrs.catalog", childPath);
				ht.put("jrs.node_name", childName);
				I.getHttpRptServer().getResourceManager().addResource(
						I.getUser(request), folder,
						ht);
			} else if (childName.endsWith(".cls")||childName.endsWith(".cls.xml") || childName.endsWith(".clx")) {
				ht.put("jrs.node_type", String.valueOf(0));
				ht.put("jrs.report", childPath);
				ht.put("jrs.node_name", childName);
				I.getHttpRptServer().getResourceManager().addResource(
						I.getUser(request), folder,
						ht);
			}
			// The same table is reused for every child, so it is cleared each time to keep one
			// resource's keys from reaching the next addResource call.
			ht.clear();
		}
		CSUtil.deleteUploadedFiles(I.getDeployTempDir());
		if (sb != null)
			throw new Exception(sb.substring(0, sb.length() - 2));
	}

	/**
	 * Returns null unless htProp is present and jrs.define_permission is true. Otherwise the
	 * result holds three tables: slot 0 for users, 1 for roles, 2 for groups. Each maps a
	 * principal name to a Vector of permission ids. The array is created only when some principal
	 * has at least one flag, and unused slots stay null. For example,
	 * "jrs.user_permission$bob.read" and "...bob.execute" both true gives htPerms[0] = {bob:
	 * [P_READ, P_EXECUTE]}.
	 */
	public Hashtable[] savePropPermission(String nodeName,Hashtable htProp){
		if(htProp==null)
			return null;

		boolean isDP = APIUtil.getBoolean((String) htProp.get("jrs.define_permission"),false);
		if (!isDP)
			return null;

		Hashtable[] htPerms = null;

		//save user
		Vector users = new Vector();
		// If the lookup throws NoSuchUserException, users keeps its empty starting Vector, so no
		// user entries are produced; the role and group lookups behave the same way.
		try{
			users = I.getHttpRptServer().getResourceManager().getReferUsers(nodeName);
		}catch(NoSuchUserException e){
			ServiceLogger.logError(e);
		}
		if(users != null){
			// Permissions are tested in a fixed order (read, write, delete, visible, execute,
			// schedule, grant), so the Vector lists ids in that order.
			for(int i=0; i<users.size(); i++){
				String pr = (String) users.elementAt(i);
				String key = "";
				Vector pids = new Vector();
				key = "jrs.user_permission$" + pr + ".read";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_READ);
				key = "jrs.user_permission$" + pr + ".write";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_WRITE);
				key = "jrs.user_permission$" + pr + ".delete";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_DELETE);
				key = "jrs.user_permission$" + pr + ".visible";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_VISIBLE);
				key = "jrs.user_permission$" + pr + ".execute";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_EXECUTE);
				key = "jrs.user_permission$" + pr + ".schedule";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_SCHEDULE);
				key = "jrs.user_permission$" + pr + ".grant";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_GRANT);
				if (pids.size()!=0){
					if(htPerms == null)
						htPerms = new Hashtable[3];
					if(htPerms[0]==null)
						htPerms[0] = new Hashtable();
					htPerms[0].put(pr,pids);
				}
			}
		}

		//save role
		Vector roles = new Vector();
		try{
			roles = I.getHttpRptServer().getResourceManager().getReferRoles(nodeName);
		}catch(NoSuchUserException e){
			ServiceLogger.logError(e);
		}
		if(roles!=null){
			for(int i=0; i<roles.size(); i++){
				String pr = (String) roles.elementAt(i);
				String key = "";
				Vector pids = new Vector();
				key = "jrs.role_permission$" + pr + ".read";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_READ);
				key = "jrs.role_permission$" + pr + ".write";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_WRITE);
				key = "jrs.role_permission$" + pr + ".delete";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_DELETE);
				key = "jrs.role_permission$" + pr + ".visible";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_VISIBLE);
				key = "jrs.role_permission$" + pr + ".execute";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_EXECUTE);
				key = "jrs.role_permission$" + pr + ".schedule";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_SCHEDULE);
				key = "jrs.role_permission$" + pr + ".grant";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_GRANT);
				if (pids.size()!=0){
					if(htPerms == null)
						htPerms = new Hashtable[3];
					if(htPerms[1]==null)
						htPerms[1] = new Hashtable();
					htPerms[1].put(pr,pids);
				}
			}
		}

		//save group
		Vector groups = new Vector();
		try{
			groups = I.getHttpRptServer().getResourceManager().getReferGroups(nodeName);
		}catch(NoSuchUserException e){
			ServiceLogger.logError(e);
		}
		if(groups!=null){
			for(int i=0; i<groups.size(); i++){
				String pr = (String) groups.elementAt(i);
				String key = "";
				Vector pids = new Vector();
				key = "jrs.group_permission$" + pr + ".read";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_READ);
				key = "jrs.group_permission$" + pr + ".write";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_WRITE);
				key = "jrs.group_permission$" + pr + ".delete";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_DELETE);
				key = "jrs.group_permission$" + pr + ".visible";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_VISIBLE);
				key = "jrs.group_permission$" + pr + ".execute";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_EXECUTE);
				key = "jrs.group_permission$" + pr + ".schedule";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_SCHEDULE);
				key = "jrs.group_permission$" + pr + ".grant";
				if(APIUtil.getBoolean((String) htProp.get(key)))
					pids.addElement(Permissions.P_GRANT);
				if (pids.size()!=0){
					if(htPerms == null)
						htPerms = new Hashtable[3];
					if(htPerms[2]==null)
						htPerms[2] = new Hashtable();
					htPerms[2].put(pr,pids);
				}
			}
		}

		return htPerms;

	}

	/**
	 * A positive init flag selects SLT_ERR_1 and any other value selects SLT_ERR_2. The method
	 * writes a fixed 500 HTML page whatever the client type and also logs the message as an error.
	 */
	public void printInitFailMsg(HttpServletResponse response) throws IOException {
		String msg;
		if (I.getInitflag() > 0){
			msg = JSvrResource.getMessage("SLT_ERR_1");
		} else {
			msg = JSvrResource.getMessage("SLT_ERR_2");
		}
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("text/html");
		JRStringBufferPrintWriter pw = I.getWriter(response);
		pw.println("<html>");
		pw.println("<head>");
		pw.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
		pw.println("</head>");
		pw.println("<body>");
		pw.println("<small><font face=\"Arial\">");
		pw.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
		pw.println(msg);
		pw.println("<p>");
		pw.println("</font></small>");
		pw.println("</body>");
		pw.println("</html>");
		pw.close();
		ServiceLogger.logError(msg);
	}

	/**
	 * The logout is performed first, and the confirmation is then sent as a 200 through sendError:
	 * a header for JR clients or an HTML page for browsers, with no failed-access logging.
	 */
	public void responseLogout(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception {
		I.logout(request, response, para);
		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_53"), para);
	}

	/**
	 * Same pattern as responseLogout: stop first, then a 200 confirmation.
	 */
	public void responseStop(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception {
		I.stop();
		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_54"), para);
	}

	/**
	 * Same pattern as responseLogout: restart first, then a 200 confirmation.
	 */
	public void responseRestart(HttpServletRequest request, HttpServletResponse response, Hashtable para) throws Exception {
		I.restart();
		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_55"), para);
	}
	/**
	 * Replays the original request as a wait command: isUserWait picks jrs.wait_user or
	 * jrs.wait_report, plus a matching "wait" header and message. Parameters come from extraPara
	 * parsed as a query string when it is non-empty, otherwise from the request itself.
	 */
	public void generateWaitInQueue(HttpServletRequest request,HttpServletResponse response,boolean isUserWait,String extraPara)throws Exception{
		I.getUser(request);
		I.getPathInfo(request);
		response.setStatus(HttpServletResponse.SC_OK);
		String paraName;
		String msg;
		if (isUserWait)
		{
			paraName = "jrs.wait_user";
			response.setHeader("wait", "waituser");
			msg = JCliResource.getMessage("CS_MSG_147");
		}
		else
		{
			paraName = "jrs.wait_report";
			response.setHeader("wait", "waitreport");
			msg = JCliResource.getMessage("CS_MSG_148");
		}

		JRStringBufferPrintWriter pw = I.getWriter(response);
		String basePath = I.getBaseQ(request,true);
		Properties aPara;

		if (extraPara != null && extraPara.length() != 0)
			aPara=CSUtil.parseQuery(extraPara);
		else
			aPara = HttpUtil.getParameters(request);

		// The original jrs.cmd is renamed to jrs.cmd1 so it does not clash with the new wait
		// command and can still be read on resubmission. For example, jrs.cmd=run_report becomes
		// jrs.cmd1=run_report after jrs.cmd=jrs.wait_report. JR clients receive these as lines
		// ending with isWait=true.
		if (HttpUtil.isJRClient(request, aPara))
		{
			pw.println("jrs.cmd" + "=" + paraName);
			for (Enumeration enum1 = aPara.propertyNames(); enum1.hasMoreElements(); ) {
				String key = (String) enum1.nextElement();
				if(key.equals("jrs.cmd"))
					pw.println(key+"1"+ "=" + aPara.get(key));
				else
					pw.println(key+ "=" + aPara.get(key));
			}
			pw.println("isWait=true");
		} else {
			// Browsers get a POST form back to the base path that carries the same renamed
			// parameters as hidden fields, with escaped names and values, plus isWait=true and
			// Yes/No buttons.
			response.setContentType("text/html");
			writePageStart(request, pw, "Prompt");
            pw.println("<font face=\"Arial\"><small>");

            pw.println("<form method=\"POST\" action=\"" + basePath + "\">");
            pw.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
            pw.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">" + msg + "</b></td></tr>");
            pw.println("</table>");

            pw.print("<input type=hidden name=jrs.cmd value=\"" + paraName + "\">");
			for (Enumeration enum1 = aPara.propertyNames(); enum1.hasMoreElements(); ) {
				String key = (String) enum1.nextElement();
				if(key.equals("jrs.cmd"))
					pw.print("<input type=hidden name=\""+escapeHtml(key)+"1\" value=\"" + escapeHtml((String) aPara.get(key)) + "\">");
				else
					pw.print("<input type=hidden name=\""+escapeHtml(key)+"\" value=\"" + escapeHtml((String) aPara.get(key)) + "\">");
			}

            pw.print("<input type=hidden name=\"isWait\" value=\"true\">");

            pw.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
            pw.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
            pw.println("</form>");

            pw.println("</small></font>");

            pw.println("</body>");
            pw.println("</html>");
		}

		pw.close();
	}

	// Escapes request-supplied text for use inside a quoted HTML attribute.
	private static String escapeHtml(String s) {
		// Null is passed through as null, so callers can escape optional values without a check;
		// for example, a"b<c becomes a&quot;b&lt;c.
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
