/*
 * Serves the report servlet's file, error and admin responses, all routed through the inherited
 * ops object for the temp directory, current user, session, writer and resource manager.
 * responseTempResult checks ownership, resolves the temp path and confirms it stays inside the
 * temp directory, waits once for the result, then streams the file through sendFile or
 * HttpUtil.processPartialRequest. Failures funnel into sendError, which answers the JR client with
 * a status plus a JRS-MESSAGE header, or a browser with an HTML page or a container error, and
 * then logs the failure. testBeforeDeployCat must run before responseAddDeployFilesToResource,
 * because it creates the deploy temp directory the latter reads.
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
 * Declares no fields of its own; every server call goes through ops from OperationBase.
 */
public class ServletOperation extends OperationBase {
	
	/**
	 * The servlet instance is handed to OperationBase, which supplies the ops object used by every
	 * method here.
	 */
	public ServletOperation(JRServlet instance) {
		super(instance);
	}
	
	
	/**
	 * Answers 404 for a missing name, 403 for a non-owner or a path outside the temp directory,
	 * and 202 when the result is still not ready after one wait; otherwise it sends the file.
	 */
	public void responseTempResult(HttpServletRequest request, HttpServletResponse response, Hashtable params, String tempName, boolean makeAccepted) throws Exception {
		boolean bhtml=false;
				
		if(tempName==null) {
			sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), params);
			return;
		}
		
		// The suffix test ignores case, so "R.HTML" also takes the HTML branch, which sends the
		// whole file through responseHtmlData; every other type goes to
		// HttpUtil.processPartialRequest.
		if(tempName.toLowerCase().endsWith(".html") ) 
			bhtml=true;
		
		// Only the name chart.jar, compared after trimming and ignoring case, skips the ownership
		// check.
		if(tempName.trim().equalsIgnoreCase("chart.jar")==false) {
			String tempName2 = tempName;
			// The ownership key defaults to ServletUtil.getTempResultKey(tempName); when
			// jrs.check_fullname is true, the name is used unchanged.
			if(!APIUtil.getBoolean((String)params.get("jrs.check_fullname"), false))
				tempName2 = ServletUtil.getTempResultKey(tempName);
			if(!ops.getHttpRptServer().getTempResultOwnerManager().isOwner(ops.getUser(request), tempName2)) {
				sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", (Object)tempName), params);
				return;			
			}
		}	
		
		// The html, pdf, rtf and xml directory parameters are tried in that order, and each
		// present one replaces f. If both jrs.html_temp_dir and jrs.pdf_temp_dir are given, the
		// pdf subdirectory wins.
		String htmlNme = (String)params.get("jrs.html_temp_dir");
		File f = new File(ops.getTempDir()+tempName);
		if (htmlNme != null) {
			f = new File(ops.getTempDir()+htmlNme+File.separator+tempName);
		}
		
		htmlNme = (String)params.get("jrs.pdf_temp_dir");
		if (htmlNme != null) {
			f = new File(ops.getTempDir()+htmlNme+File.separator+tempName);
		}
		htmlNme = (String)params.get("jrs.rtf_temp_dir");
		if (htmlNme != null) {
			f = new File(ops.getTempDir()+htmlNme+File.separator+tempName);
		}
		htmlNme = (String)params.get("jrs.xml_temp_dir");
		if (htmlNme != null) {
			f = new File(ops.getTempDir()+htmlNme+File.separator+tempName);
		}	
		
		// This runs after the subdirectory is joined in, so a name or subdirectory whose canonical
		// form leaves the temp directory (for example one containing "..") gets a 403 before any
		// wait or read.
		if(!isInsideDir(new File(ops.getTempDir()), f)) {
			sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", (Object)tempName), params);
			return;
		}

		// A result that is not ready blocks this request for about two seconds; only if it is
		// still not ready does the client get 202 and can ask again.
		if(!testTempResultReadyWithWait(tempName)) {
			sendAcceptedResponse(request, response, params, tempName);
			return;
		}				

		if(tempName!=null){							
			// realPathTempHashtable can map a temp name to a file elsewhere. f then points there,
			// and a parent directory outside the temp directory is copied into it. The entry is
			// removed, so the copy happens once per mapping.
			String temp = (String)ServletUtil.realPathTempHashtable.get(tempName);
			
			if(temp!=null){
				
				f = new File(temp);				
				if(f.exists() && !temp.startsWith(ops.getTempDir())) {
					copyDirectory(f.getParent(), ops.getTempDir());
				}
				ServletUtil.realPathTempHashtable.remove(tempName);

			}//if


		}

		if(bhtml){
			responseHtmlData(request, response, f);
		}else{
		   // Only non-HTML results get this explicit 404; the HTML branch goes straight to
		   // sendFile.
		   if(!f.exists()) {
			sendError(request, response, HttpServletResponse.SC_NOT_FOUND, 
					JSvrResource.getMessage("SLT_ERR_29", (Object)tempName),															
					params);     
			return;
		  }					
		  // Whatever f points to at this point is what gets sent, so a mapped real path from the
		  // table above is served from its own location.
		  HttpUtil.processPartialRequest(request, response, f, params);
		}	
	}
	
	/***************************************************************
	 *copy folder from hasDir to newDir
	 ***************************************************************/
    private void copyDirectory(String hasDir, String newDir) throws IOException {
        // Copies recursively and overwrites files of the same name in newDir. A hasDir that is not
        // a directory copies nothing.
        File f = new File(hasDir);
        if(f.isDirectory()){
            File[] files = f.listFiles();
            for(int i=0;i<files.length;++i){
                if(!files[i].isDirectory()){
                    // Each regular file is read into one buffer and written out whole, and both
                    // streams are closed before the next entry.
                    FileInputStream fileInputStream = new FileInputStream(files[i].toString());
                    FileOutputStream fileOutputStream = new FileOutputStream(newDir + File.separator + files[i].getName());
                    byte[] buff = new byte[fileInputStream.available()];
                    fileInputStream.read(buff);
                    fileOutputStream.write(buff);
                    fileInputStream.close();
                    fileOutputStream.close();
                    
                }else {
                    String path = newDir + File.separator + files[i].getName();
                    File f2 = new File(path);
                    // mkdir creates a single level, which is enough because the recursion creates
                    // each parent before its children.
                    if(!f2.exists()) f2.mkdir();
                    copyDirectory(files[i].getPath(), path);
                }
            }
        }
    }//copyDirectory	
	
	
	
	
	/**
	 * Makes at most two checks, with one sleep of 2000 ms between them, so a caller waits about
	 * two seconds at most. Returns the second check's answer.
	 */
	public boolean testTempResultReadyWithWait(String tempName) throws Exception{
		if(!ops.getHttpRptServer().isTempResultReady(tempName)) {
			Thread.currentThread().yield();
			Thread.currentThread().sleep(2000);
			return ops.getHttpRptServer().isTempResultReady(tempName);
		}
		return true;
	}	

	
	/**
	 * A single check with no wait, for callers that poll on their own.
	 */
	public boolean testTempResultReady(String tempName) throws Exception{
		return ops.getHttpRptServer().isTempResultReady(tempName);
	}
	
	/**
	 * Goes through sendError, so a 202 reaches the JR client as a status with a JRS-MESSAGE header
	 * and a browser as the container's sendError page.
	 */
	private void sendAcceptedResponse(HttpServletRequest request, HttpServletResponse response, Hashtable params, String tempName) throws Exception {
		if(tempName==null) {
			sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), params);
			return;
		}	
					
		sendError(request, response, HttpServletResponse.SC_ACCEPTED, JSvrResource.getMessage("SLT_ERR_44", (Object)tempName), params);			
	}


	public void responseHtmlData(HttpServletRequest request, HttpServletResponse response, File f) throws Exception {
		// sendFile never sets a content type, so it has to be set here first.
		response.setContentType("text/html");
		sendFile(request, response, f);
		// This event is logged in addition to the one sendFile logs itself.
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 5680055, f.getCanonicalPath(), 5);		
	}	
	
	
	/**
	 * Streams f in 64 KB chunks and sets Content-Length from f.length().
	 */
	public void sendFile(HttpServletRequest request, HttpServletResponse response, File f) throws Exception {
		FileInputStream fis = new FileInputStream(f);
	    OutputStream os = null;
	    int n = 64*1024;
	    byte buff[] = new byte[64*1024];
	    try {
	      // The first chunk is read before any status is set, so an empty file (read returns -1 or
	      // 0) can still be answered with 404 instead of an empty 200.
	      n = fis.read(buff); 
	      if(n<=0) {
	      	sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_37"), null);  
	      } else {	          	
	        response.setStatus(HttpServletResponse.SC_OK);
	        //设置内容长度
	        response.setContentLength((int)f.length());
	        os = response.getOutputStream();
	        // Each pass writes the chunk already read and then reads the next one. A 150 KB file
	        // goes out as 64 KB, 64 KB and 22 KB, and the loop ends when read returns -1.
	        while(n>=0) {
	        	os.write(buff, 0, n);
	        	n = fis.read(buff);
	        }
	        os.close();
	      }	      
	    }catch(SocketException ex) {
    	throw ex;
	    } catch(Throwable tx) {
			  ServiceLogger.logError(tx);
	    }finally {
			  // The input stream is closed on every path; the output stream is closed only when
			  // the body was written.
			  fis.close();
	    }
	    ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 5680043, f.getCanonicalPath(), 5);	    
	}

	
	/**
	 * Always sends image/gif. A missing file is only logged, and nothing is written to the
	 * response.
	 */
	public void sendImage(HttpServletRequest request, HttpServletResponse response, String resPath) throws IOException{		
		FileInputStream dis = null;

		try {
			File f = new File(resPath);
			if(!f.exists()) {
				ServiceLogger.logError(2680056, resPath, 2);
				return;
			}

			response.setContentType("image/gif");
			try {
				// When ServerUtil.isFileNotModified reports true, no body is sent. If that check
				// throws, the error is logged and the full image is sent anyway.
				if (ServerUtil.isFileNotModified(f, request, response))
					return;
			} catch (Throwable tx) {
				ServiceLogger.logError(tx);
			}

			dis = new FileInputStream(f);

			// The whole file goes into one array sized by available(), and that same value is used
			// as Content-Length.
			int contentLength = dis.available();

			response.setContentLength(contentLength);
			BufferedOutputStream outOfData = new BufferedOutputStream(response.getOutputStream());

			byte reByte[] = new byte[contentLength];

			try {
				dis.read(reByte);
			} catch (IOException exp) {
				// A read failure closes both streams and returns after logging, so nothing is
				// written.
				ServiceLogger.logError(2680057, resPath, 2);
				dis.close();
				outOfData.close();
				return;
			}		
				
			outOfData.write(reByte, 0, contentLength);
			outOfData.flush();
						
			outOfData.close();
			dis.close();
		}catch(FileNotFoundException exp){
			ServiceLogger.logError(2680056, resPath, 2);
		}
	}
	
	
	public void responseFile(HttpServletRequest request, HttpServletResponse response, File f, Hashtable params) throws Exception{
		// The two-argument sendError only carries an "HTTP 404" text for the JR client.
		if(f==null || !f.exists()) {
			sendError(request, response, HttpServletResponse.SC_NOT_FOUND, params);
			return;
		}

		if(f.isDirectory()) {
			sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), params);
			return;
		}
		
				
		String fileName=f.getName();
		String mimeTp="";
	    int pos2 = fileName.lastIndexOf('.');
	    // The extension keeps its dot, so "report.pdf" looks up ".pdf". A name with no dot, or
	    // whose only dot is at index 0 such as ".x", looks up "".
	    if(pos2>0) mimeTp = fileName.substring(pos2);

	    
	    mimeTp = ops.getHttpRptServer().getResourceManager().getMIMEType(mimeTp);
		response.setContentType(mimeTp);
		
		// Attachment headers are added only when ServerEnv.hasForce() is true. The first MIME
		// suffix that matches and has its force flag on wins: for "application/pdf" with
		// isForcePdf, the browser is told to download under the file's own quoted name.
		if(ServerEnv.hasForce()){
			if(mimeTp.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");	
			else if(mimeTp.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");	
			else if(mimeTp.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
			else if(mimeTp.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
			else if(mimeTp.toLowerCase().endsWith("xml") && ServerEnv.isForceXml())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
			else if(mimeTp.toLowerCase().endsWith("plain") && ServerEnv.isForceText())	      	   	
			    response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");		    
		} 
		sendFile(request, response, f);	
		// This success event is logged after sendFile's own, with the File object as its argument.
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 6680058, f, 6);
	}
	
	
	public void sendError(HttpServletRequest request, HttpServletResponse response, int error, Hashtable params) {
		// Only the JR client gets a message ("HTTP " plus the code, such as "HTTP 404"); others
		// get null. The call passes null params on.
		sendError(request, response, error, HttpUtil.isJRClient(request, params)?("HTTP "+error):null, (Hashtable)null);
	}

	public void sendError(HttpServletRequest request, HttpServletResponse response, int error, String message, Hashtable params) {
		sendError(request, response, error, message, (Throwable)null, params);
	}
	
	public void sendError(HttpServletRequest request, HttpServletResponse response, int error, Throwable tx, Hashtable params) {
		sendError(request, response, error, null, tx, params);
	}
		
	
	
	/**
	 * Builds the text, writes it for the JR client or a browser, then logs a failure event for any
	 * code other than 200. Writing errors are logged, never thrown, so callers always carry on.
	 */
	public void sendError(HttpServletRequest request, HttpServletResponse response, int error, String message, Throwable tx, Hashtable params) {
		// A null message becomes "". With a Throwable, a localized label and the full stack trace
		// are appended.
		String errorInfo = (message==null)?"":message;
		if(tx!=null) {
			if(errorInfo != null) 
				errorInfo += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
			errorInfo += APIUtil.getStackTraceString(tx);
		}
	    // The JR client gets no body: the status, the escaped text in the JRS-MESSAGE header and a
	    // zero Content-Length carry the whole answer.
	    if (HttpUtil.isJRClient(request, params)) {
          	response.setStatus(error);
          	response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(errorInfo));
          	response.setContentLength(0);
	    } else {
		 		try {
                    // A 200 is not an error here. It renders an HTML page showing the message,
                    // which is how responseLogout, responseStop and responseRestart report success
                    // to a browser.
                    if(error == HttpServletResponse.SC_OK) {
                        response.setStatus(error);  
		 				response.setContentType("text/html");
                        JRStringBufferPrintWriter writer = ops.getWriter(response);   
                        writeHeader(request, writer, JSvrResource.getMessage("SLT_ERR_66"));
                        writer.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
                        writer.println(errorInfo);
                        writer.println("</pre></body>");
                        writer.println("</html>");
                        writer.close();
                    }else{
                        response.sendError(error, errorInfo);
		 			}
		 		} catch(Throwable ex) {
	        	    ServiceLogger.logError(ex);		 			
                }    
        }       
	    
	    // The log level is checked first, so the user lookup only runs when the event will be
	    // recorded. A failed lookup is logged and the event is written with a null user.
	    if(error != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5)) {  
			String userName = null;
			try {
				userName = ops.getUser(request);
			} catch(Throwable tx2) {
				ServiceLogger.logError(tx2);
			}
			            
			ServiceLogger.logAccessFailEvent(ops.getHttpRptServer().getResourceManager().getRealm(), userName, ops.getSessionId(request), 5680059, new Object[] {String.valueOf(error), errorInfo}, 5);
	   }
	}
	
	/**
	 * Does the same as the browser branch of sendError, but with no JR client check, no status or
	 * content type for 200, and no failure logging.
	 */
	protected void sendPathError(HttpServletRequest request, HttpServletResponse response, int error, String message, Hashtable params) {
			String errorInfo = (message==null)?"":message;
		 	try {
                
                if(error == HttpServletResponse.SC_OK) {
                	JRStringBufferPrintWriter writer = ops.getWriter(response);   
                	writeHeader(request, writer, JSvrResource.getMessage("SLT_ERR_66"));
					writer.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
					writer.println(errorInfo);
					writer.println("</pre></body>");
					writer.println("</html>");
					writer.close();
                }else{
	 				response.sendError(error, errorInfo);
	 			}
	 		} catch(Throwable tx) {
	        	ServiceLogger.logError(tx);		 			
            }            
	}
	
	private void writeHeader(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception {
		// Every page header here goes through writePageIndex, so a subclass that overrides it
		// changes all of them.
		writePageIndex(request, writer, title);
	}
	
	protected void writePageIndex(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception {
		// The getBaseQ result is discarded; only its call is made.
		ops.getBaseQ(request, false);
		writer.println("<html>");
		writer.println("<head>");
		// The title is written without escaping, so callers pass fixed or resource text.
		writer.println("<title>" + title + "</title>");
		writer.println("</head>");
		writer.println("<body>");
	}
	
	
	/**
	 * Works like sendError in every branch, except that the HTML page for 200 leaves out the bold
	 * heading line before the message.
	 */
	protected void sendErrorNoRetcodeMessage(HttpServletRequest request, HttpServletResponse response, int error, String message, Throwable tx, Hashtable params) {
		String errorInfo = (message==null)?"":message;
		if(tx!=null) {
			if(errorInfo != null) 
				errorInfo += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
			errorInfo += APIUtil.getStackTraceString(tx);
		}
	    if (HttpUtil.isJRClient(request, params)) {
          	response.setStatus(error);
          	response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(errorInfo));
          	response.setContentLength(0);
	    } else {
		 		try {
                    if(error == HttpServletResponse.SC_OK) {
                        response.setStatus(error);  
		 				response.setContentType("text/html");
                        JRStringBufferPrintWriter writer = ops.getWriter(response);   
                        writeHeader(request, writer, JSvrResource.getMessage("SLT_ERR_66"));
                        writer.println(errorInfo);
                        writer.println("</pre></body>");
                        writer.println("</html>");
                        writer.close();
                    }else{
                        response.sendError(error, errorInfo);
		 			}
		 		} catch(Throwable ex) {
	        	    ServiceLogger.logError(ex);		 			
                }    
        }       
	    
	    if(error != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5)) {  
			String userName = null;
			try {
				userName = ops.getUser(request);
			} catch(Throwable tx2) {
				ServiceLogger.logError(tx2);
			}
			            
			ServiceLogger.logAccessFailEvent(ops.getHttpRptServer().getResourceManager().getRealm(), userName, ops.getSessionId(request), 5680059, new Object[] {String.valueOf(error), errorInfo}, 5);
	   }
	}

	
	/**
	 * 1.准备一个新的Deploy临时目录。
	 * 2.查看请求路径映射的资源是否是目录，
	 *   如果不是或者不存在，给出一个Resource HEADER信息。
	 */
	public void testBeforeDeployCat(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable params) throws Exception {
		// The current time in milliseconds names the new directory, for example tempDir +
		// 1700000000000 + separator. It is stored with ops.setDeployTempDir so a later
		// responseAddDeployFilesToResource finds the uploads.
		String temDir = ops.getTempDir();
		long tm = System.currentTimeMillis();
		temDir = temDir + tm + File.separator;
		ops.setDeployTempDir(temDir);
		File file = new File(temDir);
		// mkdir creates one level only, so the temp directory itself must already exist. A
		// directory left over with the same name is emptied instead.
		if(!file.exists()) 
			file.mkdir();
		else 
			SchdTools.deleteTempFiles(temDir);
		String pathInfo = ops.getPathInfo(request);		
		try{	
			// A path that is not a resource node gets only the Resource header and returns without
			// an explicit status or body.
			if(!ops.getHttpRptServer().getResourceManager().getPathInfo(ops.getUser(request), pathInfo).isResourceNode()){
				response.setHeader("Resource", "Reource" + pathInfo + " is not a Folder");
				return;
			}				
		}catch(Exception exp){
			response.setHeader("Resource", "Resource " + pathInfo + " does not exist");
			exp.printStackTrace();
		}
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = ops.getWriter(response);
		writer.close();
	}


	public void testBeforeDeployFont(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
        Hashtable results = null;
		// fnt is a comma-separated list, split by JRServlet.getElements into the names passed to
		// the check.
		String classes = (String)params.get("fnt");
		Vector v = JRServlet.getElements(classes, ",");
		File file = new File(ops.getFontPath());

        // The reply is always 200 with key=value lines: rc=1 when the check ran, or rc=0 with em
        // holding the reason when the font directory is missing or an IOException occurs.
        if (file.exists() && file.isDirectory()) {
			try {
				//testing deploy filter
                results = ServletUtil.testBeforeDeployFont(file.getCanonicalPath(),
				                                                    v);
                results.put("rc","1");
			} catch (IOException ex) {
				results = new Hashtable(2);
				results.put("rc","0");
				results.put("em", ex.getMessage());
			}
		} else {
			results = new Hashtable(2);
			results.put("rc","0");
			results.put("em", JSvrResource.getMessage("SLT_ERR_41"));
		}

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = ops.getWriter(response);	
		Enumeration enu = results.keys();
		// Lines come out in Hashtable enumeration order, which is not fixed, so clients match on
		// keys rather than position.
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			writer.println(key+"="+(String)results.get(key));
		}
		writer.close();
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 6680060, results.toString(), 6);
	}
	
	
	public void testBeforeDeployStyleGroup(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
        Hashtable results = null;
		String classes = (String)params.get("stl");
		Vector v = JRServlet.getElements(classes, ",");

        // The style folder is resolved under the server home path, and the same rc/em reply format
        // as the font check is used.
        File file = new File(ops.getHttpRptServer().getServerEnv().getHomePath(), ServerEnv.getStyleFolder());

		if (file.exists() && file.isDirectory()) {
			try {
				//testing deploy filter
	                    results = ServletUtil.testBeforeDeployStyleGroup(file.getCanonicalPath(),
					                                                    v);
                    results.put("rc","1");
			} catch (IOException ex) {
				results = new Hashtable(2);
				results.put("rc","0");
				results.put("em", ex.getMessage());
			}
		} else {
			results = new Hashtable(2);
			results.put("rc","0");
			results.put("em", JSvrResource.getMessage("SLT_ERR_84"));
		}

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = ops.getWriter(response);		
		Enumeration enu = results.keys();
		while(enu.hasMoreElements()){
			String key 		= (String)enu.nextElement();
			writer.println(key+"="+(String)results.get(key));
		}
		writer.close();
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 6680061, results.toString(), 6);
	}

		
	
	public void sendFileWithMime(HttpServletRequest request, HttpServletResponse response, File f, String mimeType) throws Exception {
		// A null or whitespace-only MIME type falls back to application/octet-stream.
		if(mimeType==null || mimeType.trim().length()==0)
			mimeType = "application/octet-stream";
		response.setContentType(mimeType);
		sendFile(request, response, f);	
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 5680062, new Object[]{f.getCanonicalPath(), mimeType}, 5);		
	}
	
	
	public void sendTempFile(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
		String file = (String)params.get("jrs.file");
		// Surrounding spaces are trimmed, so " a.pdf" and "a.pdf" name the same file under the
		// temp directory.
		if(file!=null) file = file.trim();

		File f = new File(ops.getTempDir()+file);
		
		// A path outside the temp directory and a missing file both get 500, with the canonical
		// path in the message.
		if(!isInsideDir(new File(ops.getTempDir()), f) || !f.exists()) {
			sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JSvrResource.getMessage("SLT_ERR_35", (Object)f.getCanonicalPath()), params);
			return;
		}
		
		// responseFile gets null params, so any error it sends carries no request parameters.
		responseFile(request, response, f, null);
	}
	
	/**
	 * Both paths are canonicalized, which resolves "." and ".." and follows symbolic links before
	 * the prefix test.
	 */
	static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling from matching: with base /tmp/jr, /tmp/jr2/a
		// fails the test while /tmp/jr/a passes. The base itself never counts as inside.
		if(!basePath.endsWith(File.separator)) basePath += File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}
	
	
	public void returnBuildNumber(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = ops.getWriter(response);
		
 		// Appending "" turns the build number into a String before it is written as one plain
 		// line.
 		writer.println(ops.getHttpRptServer().getServerEnv().getBuildNumber() + "");
                                              
 		writer.close();		
 		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer().getResourceManager().getRealm(), ops.getUser(request), ops.getSessionId(request), 6680063, 6);
	}	
	
	
	
	/*
	 * Adds the catalog (*.cat, *.cat.xml) and report (*.cls, *.cls.xml, *.clx)
	 * files found in the deploy temp directory to the resource at the request path,
	 * then deletes the uploaded files.
	 */
	public void responseAddDeployFilesToResource(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
		// An empty or missing path means the root, "/".
		String pathInfo = ops.getPathInfo(request);
		if(pathInfo == null || pathInfo.length() == 0){
			pathInfo = "/";
		}
		Hashtable realParams = new Hashtable();

		// Everything in the deploy temp directory is considered. A name matching neither suffix
		// group is skipped.
		String[] strs = new File(ops.getDeployTempDir()).list();
		int length = strs.length;
		StringBuffer sb = null;
		for(int i=0; i<length; i++){
			String fn = strs[i];		
			String realFileName = ops.getDeployTempDir()+fn;
			
			if(fn.endsWith(".cat") || fn.endsWith(".cat.xml")){
				// Catalog files (.cat, .cat.xml) are added with node type 2 and report files
				// (.cls, .cls.xml, .clx) with node type 0. In both cases the full temp path and
				// the bare file name are passed on.
				realParams.put("jrs.node_type", String.valueOf(2));
				realParams.put("jrs.catalog", realFileName);
				realParams.put("jrs.node_name", fn);
				ops.getHttpRptServer().getResourceManager().addResource(ops.getUser(request), pathInfo, realParams);
			}
			else if(fn.endsWith(".cls") || fn.endsWith(".cls.xml")|| fn.endsWith(".clx")){
				realParams.put("jrs.node_type", String.valueOf(0));
				realParams.put("jrs.report", realFileName);
				realParams.put("jrs.node_name", fn);
				ops.getHttpRptServer().getResourceManager().addResource(ops.getUser(request), pathInfo, realParams);
			}
			// realParams is reused for every entry, so clearing it keeps keys such as jrs.catalog
			// from carrying over to the next file.
			realParams.clear();
		
		}	
		//删除临时文件
		CSUtil.deleteUploadedFiles(ops.getDeployTempDir());

		if(sb != null){		
			throw new Exception(sb.substring(0, sb.length() - 2));
		}
	}
	

	/**
	 * Collects the user, role and group permissions requested in params for the
	 * resource at pathInfo. Returns null when no permissions are defined.
	 */
	public Hashtable[] savePropPermission(String pathInfo, Hashtable params){
		// On a result, index 0 holds users, 1 roles and 2 groups, each mapping a name to a Vector
		// of Permissions constants. The array and each table are created only when a name has at
		// least one flag, so unused slots stay null.
		if(params == null) return null;

		if(!APIUtil.getBoolean((String)params.get("jrs.define_permission"), false)) return null;

		Hashtable[] results = null;

		//For user
		Vector users = new Vector();
		// When the lookup throws NoSuchUserException, users keeps its empty Vector and no user
		// entries are added.
		try{
			users = ops.getHttpRptServer().getResourceManager().getReferUsers(pathInfo);
		}catch(NoSuchUserException exp){
			ServiceLogger.logError(exp);
		}

		if(users != null){
			for(int i=0; i<users.size(); i++){
				String userName  = (String)users.elementAt(i);

				Vector v = new Vector();
				// Keys follow "jrs.user_permission$" + name + "." + action. For user u1, read and
				// grant set to true yield [P_READ, P_GRANT], always in the order read, write,
				// delete, visible, execute, schedule, grant.
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".read"))) {
					v.addElement(Permissions.P_READ);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".write"))){
					v.addElement(Permissions.P_WRITE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".delete"))){
					v.addElement(Permissions.P_DELETE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".visible"))){
					v.addElement(Permissions.P_VISIBLE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".execute"))){
					v.addElement(Permissions.P_EXECUTE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".schedule"))){
					v.addElement(Permissions.P_SCHEDULE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.user_permission$"+userName + ".grant"))){
					v.addElement(Permissions.P_GRANT);
				}

				if(v.size() != 0){
					if(results == null) results = new Hashtable[3];
					if(results[0] == null) results[0] = new Hashtable();
					results[0].put(userName, v);

				}


			}	
		}	

		//For role
		Vector roles = new Vector();
		try{
			roles = ops.getHttpRptServer().getResourceManager().getReferRoles(pathInfo);
		}catch(NoSuchUserException exp){
			ServiceLogger.logError(exp);
		}

		if(roles != null){
			for(int i=0; i<roles.size(); i++){
				String roleName  = (String)roles.elementAt(i);
				Vector v = new Vector();
				// Role keys use the same pattern with the jrs.role_permission$ prefix and land in
				// results[1].
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$"+roleName + ".read"))) {
					v.addElement(Permissions.P_READ);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".write"))){
					v.addElement(Permissions.P_WRITE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".delete"))){
					v.addElement(Permissions.P_DELETE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".visible"))){
					v.addElement(Permissions.P_VISIBLE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".execute"))){
					v.addElement(Permissions.P_EXECUTE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".schedule"))){
					v.addElement(Permissions.P_SCHEDULE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.role_permission$" + roleName + ".grant"))){
					v.addElement(Permissions.P_GRANT);
				}				

				if(v.size() != 0){
					if(results == null) results = new Hashtable[3];
					if(results[1] == null) results[1] = new Hashtable();
					results[1].put(roleName, v);

				}



			}	
		}	


		//For group
		Vector groups = new Vector();
		try{
			groups = ops.getHttpRptServer().getResourceManager().getReferGroups(pathInfo);
		}catch(NoSuchUserException exp){
			ServiceLogger.logError(exp);
		}

		if(groups != null){
			for(int i=0; i<groups.size(); i++){
				String groupName  = (String)groups.elementAt(i);
				
				Vector v = new Vector();
				// Group keys use the jrs.group_permission$ prefix and land in results[2].
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".read"))){ 
					v.addElement(Permissions.P_READ);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".write"))){
					v.addElement(Permissions.P_WRITE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".delete"))){
					v.addElement(Permissions.P_DELETE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".visible"))){
					v.addElement(Permissions.P_VISIBLE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".execute"))){
					v.addElement(Permissions.P_EXECUTE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".schedule"))){
					v.addElement(Permissions.P_SCHEDULE);
				}
				if(APIUtil.getBoolean((String)params.get("jrs.group_permission$" + groupName + ".grant"))){
					v.addElement(Permissions.P_GRANT);
				}
				if(v.size() != 0){
					if(results == null) results = new Hashtable[3];
					if(results[2] == null) results[2] = new Hashtable();
					results[2].put(groupName, v);

				}



			}	
		}

		return results;
	}
	
	
	

	public void printInitFailMsg(HttpServletResponse response) throws  IOException {		
		String msg = null;
		
		// A positive init flag selects SLT_ERR_1; zero or a negative value selects SLT_ERR_2.
		if(ops.getInitflag() > 0){
        	msg = JSvrResource.getMessage("SLT_ERR_1");
        }else{
        	msg = JSvrResource.getMessage("SLT_ERR_2");
        }
		
		
	    // The status and content type are set before the writer is taken, and the same message
	    // goes to the page and to the error log.
	    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/html");
    	JRStringBufferPrintWriter writer = ops.getWriter(response);
    	
    	writer.println("<html>");
    	writer.println("<head>");
      	writer.println("<title>"+JSvrResource.getMessage("SLT_PG_1")+"</title>");
      	writer.println("</head>");
      	writer.println("<body>");
      	writer.println("<small><font face=\"Arial\">");
      	writer.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1")+ "</h1><p>");
		writer.println(msg);
		writer.println("<p>");
		writer.println("</font></small>");
		writer.println("</body>");
		writer.println("</html>");
	
    	writer.close();
    	ServiceLogger.logError(msg);
	}
	
	public void responseLogout(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {
		// Logout runs first, and only then is the message sent as status 200, so no failure event
		// is logged.
		ops.logout(request, response, params);
		

		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_53"), params);
	}

	public void responseStop(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {		
		// Stop runs before the confirmation is written, so it is reported only if ops.stop()
		// returns without throwing.
		ops.stop();
		
		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_54"), params);
	}
	
	public void responseRestart(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception {		
		// Restart runs before the confirmation is written, so it is reported only if ops.restart()
		// returns without throwing.
		ops.restart();
		
		sendError(request, response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_55"), params);
	}
	
	public void generateWaitInQueue(HttpServletRequest request, HttpServletResponse response, boolean isAdmin, String queryString) throws Exception {
		
		// The user and path lookups run only for their side effects; their results are discarded.
		ops.getUser(request);
		ops.getPathInfo(request);		
		String waitContent = "", cmdContent;
		// isAdmin picks the prompt text, the command to resubmit, and the wait header (waituser or
		// waitreport).
		if (isAdmin) {
			waitContent = JCliResource.getMessage("CS_MSG_147");
			cmdContent = "jrs.wait_user";
			response.setHeader("wait", "waituser");
		} else {
			waitContent = JCliResource.getMessage("CS_MSG_148");
			cmdContent = "jrs.wait_report";
			response.setHeader("wait", "waitreport");
		}
		

		response.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter writer = ops.getWriter(response);
		String baseQ = ops.getBaseQ(request, true);

		Properties params = null;
		// An explicit query string takes precedence; otherwise the request's own parameters are
		// echoed back.
		if(queryString==null || queryString.length()==0){
            params = HttpUtil.getParameters(request);
	    }else{ 
	    	params = CSUtil.parseQuery(queryString);
	    }
				
		if (HttpUtil.isJRClient(request, params)) {
			
			// The JR client gets plain key=value lines. The original jrs.cmd is renamed jrs.cmd1,
			// so jrs.cmd=X comes back as jrs.cmd1=X next to the new wait command, followed by
			// isWait=true.
			writer.println("jrs.cmd="+cmdContent);
			Enumeration enu = params.propertyNames();
			while(enu.hasMoreElements()){
				String name = (String)enu.nextElement();
				
				if (name.equals("jrs.cmd")) {
					writer.println(name+"1="+params.get(name));
				}else{
					writer.println(name+"="+params.get(name));
				}

			}
			writer.println("isWait=true");
		} else {
			response.setContentType("text/html");
			
			writeHeader(request, writer, "Prompt");
			writer.println("<font face=\"Arial\"><small>");
			// Browsers get a form that posts every parameter back as a hidden field, under the
			// same jrs.cmd to jrs.cmd1 renaming.
			writer.println("<form method=\"POST\" action=\"" + baseQ + "\">");
			writer.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
			writer.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">" + waitContent + "</b></td></tr>");
			writer.println("</table>");			
			writer.print("<input type=hidden name=jrs.cmd value=\""+cmdContent+"\">");
			Enumeration enu = params.propertyNames();
			while(enu.hasMoreElements()){
				String name = (String)enu.nextElement();
				// request parameters are echoed back, so they are HTML-escaped
				if(name.equals("jrs.cmd")){
					writer.print("<input type=hidden name=\"" + escapeHtml(name) + "1\" value=\""+escapeHtml((String)params.get(name))+"\">");   
				}else{
					writer.print("<input type=hidden name=\"" + escapeHtml(name) + "\" value=\""+escapeHtml((String)params.get(name))+"\">");	
				}
			} 
			writer.print("<input type=hidden name=\"isWait\" value=\"true\">");
			writer.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
			writer.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
			writer.println("</form>");
			writer.println("</small></font>");			
			writer.println("</body>");
			writer.println("</html>");
		}					
		writer.close();
	}	
	
	/**
	 * Escapes the five HTML-special characters, so a"b<c becomes a&quot;b&lt;c. Null is returned
	 * as null, and all other characters pass through unchanged.
	 */
	private static String escapeHtml(String s) {
		if(s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++){
			char c = s.charAt(i);
			switch(c){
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
