/*
 * Static helpers for the DHTML report web layer. They read ids and settings from servlet requests,
 * build the option table used to open a report, and save results and list folders through the
 * report server's resource manager. They also escape and encode strings for HTML and JavaScript,
 * and copy, zip and read files. Methods that need the server reach it through
 * DHTMLHttpUtil.getHttpRptServer or getUserSession, and request ids are resolved through
 * getSessionID and getRptSetId. Mutable static state is shared by all requests: parseOpenRptParams
 * writes BuildInVersion and ReportNameIfCannotGet, the result-saving addResultInReport reads and
 * clears ReportNameIfCannotGet, and getActionOpName fills actionOpNames on first use. In load-test
 * mode, parseOpenRptParams records each report-set id in the DHTML session, and getRptSetId later
 * finds it by index.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JDException;
import jet.JDHTMLResource;
import jet.JException;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.export.pdf.SignatureTools;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.util.FileUtil;

public class DHTMLUtil
{
	/**
	 * Set by parseOpenRptParams when it opens a saved result version: true when the version was
	 * found by report name, false when found by result name. It is static, so every request sees
	 * the last value written.
	 */
	public static boolean BuildInVersion = true;
	/**
	 * The result name each user last opened without a report name, by user id: a save of that user
	 * giving no report name is stored under it.
	 */
	public static Map ReportNameIfCannotGet = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Cache mapping an operation code, as a decimal string, to the name of the DHTMLConstant field
	 * that holds it; built by getActionOpName on its first call.
	 */
	private static HashMap actionOpNames = null;

	
	/**
	 * Builds a table of every request parameter. Multi-valued parameters keep their whole
	 * String[], so callers must check the value type. Single values are stored as strings, but
	 * "sessionid" and "rptsetid" are resolved through getSessionID and getRptSetId. A request
	 * attribute with the same name then replaces the parameter value. The request URI is added
	 * under "translate". Any exception throws away the partial table and returns an empty one.
	 */
	public static Hashtable getParameters(HttpServletRequest request)
	{
		Hashtable table = new Hashtable();

		try
		{
			final Enumeration names = request.getParameterNames();
			while ((names != null) && names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				
				String[] values = request.getParameterValues(name);
				// A parameter with an empty value array stores nothing here and can only enter the
				// table through a request attribute below.
				if(values.length > 1)
				{
					table.put(name, values);
				}
				else if(values.length == 1)
				{
					if(name.equals("sessionid"))
					{
						// Hashtable rejects null values, so a null session id throws
						// NullPointerException here; the catch below turns that into an empty
						// table.
						table.put(name, getSessionID(request));
					}
					else if(name.equals("rptsetid"))
					{
						// getRptSetId prefers the request attribute, then the load-test list, then
						// this same parameter, so the stored value can differ from values[0].
						if(getRptSetId(request)!=null)
						{							
							table.put( name, getRptSetId(request));
						}
						else
						{
							table.put( name, values[0]);
						}
					}
					else
					{
						table.put(name, values[0]);
					}
				}		
				// An attribute overrides the parameter. A non-String attribute throws
				// ClassCastException, which also empties the whole table.
				String t = (String) request.getAttribute(name);
				if (t != null)
				{
					table.put(name,t);
				}
				
				
			}			
			// Always written last, so it replaces any parameter named "translate"; a null URI
			// becomes "".
			String translateUrl = request.getRequestURI() == null ? "" : request.getRequestURI();
			
			table.put("translate", translateUrl);
		}
		catch (Exception ex)
		{
			if(JDLog.isError(2))
			{
				JDLog.error(2, ex);
			}
			// Replacing the table means callers get either every parameter or none.
			table = new Hashtable();
		}

		return table;
	}
	
	/**
	 * Lookup order: the "sessionid" parameter, then the request attribute, then the id of the
	 * server user session. Returns null when all three are missing.
	 */
	public static String getSessionID(HttpServletRequest request)
	{
		String sessionID = request.getParameter("sessionid");

		if (sessionID == null)
		{
			sessionID = (String) request.getAttribute("sessionid");
		}
		if (sessionID == null)
		{


			UserSession usersession = getUserSession(request);


			sessionID = (usersession != null)?usersession.getID():null;
		}

		return sessionID;
		
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
	 * gives false.
	 */
	public static boolean forTestSession(HttpServletRequest request)
	{
		boolean forTestLoadRunner= false;
		String temp = request.getParameter("forTestLoadRunner");
		if(temp != null)
		{
			forTestLoadRunner= Boolean.valueOf(temp).booleanValue();
		}
		return forTestLoadRunner;
	}
	
	/**
	 * The "rptsetid" request attribute wins. Without it, load-test mode (parameter
	 * forTestLoadRunner="true") looks the id up by index in the DHTML session, and otherwise the
	 * "rptsetid" parameter is used.
	 */
	public static String getRptSetId(HttpServletRequest request)
	{
		String rptSetId =  (String) request.getAttribute("rptsetid");
		if (rptSetId==null)
		{
			if ((Boolean.valueOf(request.getParameter("forTestLoadRunner")).booleanValue()))
			{
				rptSetId=getTestRptSetId( request );
			}
			else
			{
				rptSetId=request.getParameter("rptsetid");
			}
		}
		return rptSetId;
	}
	
	/**
	 * Returns the entry of the session's rptSetIdList at position "rptsetidIndex". For example,
	 * with list [a, b], index 1 gives b and index 2 gives null. A missing session or id, a missing
	 * or non-numeric index, or a negative index (get throws) all give null, because the exception
	 * is swallowed. It is synchronized on the class together with setRptSetIdForTest, so reads
	 * never interleave with appends.
	 */
	private static synchronized String getTestRptSetId(HttpServletRequest request)
	{
		String rptSetId=null;
		String sessionId = getSessionID( request );
		if (sessionId!=null)
		{
			DHTMLSession  dhtmlSession = DHTMLService.getInstance().getDHTMLSession( sessionId );
			
			if (dhtmlSession !=null )
			{
				try
				{
					int index=Integer.parseInt(request.getParameter("rptsetidIndex"));
					
					if (dhtmlSession.rptSetIdList.size()>index)
					{
						rptSetId=(String)dhtmlSession.rptSetIdList.get( index );
					}
					System.out.println("Get: rptsetidIndex="+index+"\trptSetId="+rptSetId);
				}
				catch(Exception e)
				{			
				}
			}
		}					
		return rptSetId;
	}

	/**
	 * Appends an id only when the session is in load-test mode and the id is not yet listed. Each
	 * id therefore keeps the index it got when first seen, and getTestRptSetId can find it again
	 * by that index.
	 */
	public static synchronized void setRptSetIdForTest( String sessionId,String rptsetId)
	{
		DHTMLSession  dhtmlSession = DHTMLService.getInstance().getDHTMLSession( sessionId );
		if (dhtmlSession !=null )
		{
			if (dhtmlSession.forTestLoadRunner && (! dhtmlSession.rptSetIdList.contains(rptsetId)))
			{
				dhtmlSession.rptSetIdList.add( rptsetId );
				System.out.println("Put: rptsetid="+rptsetId);
			}
		}
	}
	
	/**
	 * The mode flag must be set before setRptSetIdForTest is called, or nothing is recorded;
	 * parseOpenRptParams calls the two in that order.
	 */
	public static void  setForTestLoadRunner( String sessionId)
	{
		DHTMLSession  dhtmlSession = DHTMLService.getInstance().getDHTMLSession( sessionId );
		if (dhtmlSession !=null)
		{
			dhtmlSession.forTestLoadRunner=true;
		}
	}
	
	/**
	 * The "rptname" attribute wins over the "rptname" parameter; both may be absent, giving null.
	 */
	public static String getRptName(HttpServletRequest request)
	{		
		String rptname = (String) request.getAttribute("rptname");		

		if (rptname != null)
		{
			return rptname;
		}
		else
		{
			return request.getParameter("rptname");
		}		
	}

	/**
	 * Returns the server-side user session for the request, or null if any step fails, including
	 * when no server is found; callers must handle null.
	 */
	public static UserSession getUserSession(HttpServletRequest request)
	{
		try
		{
			HttpRptServer server = null;
			// When the jrs.remote.dispatcher system property is unset, the server comes from the
			// local HTTP server for this request; when it is set, the remote dispatcher picks it.
			if(System.getProperty("jrs.remote.dispatcher") == null)
			{
				server = DHTMLHttpUtil.getHttpRptServer(request);
			}
			else
			{				
				server = RemoteDispatcherFactory.getInstance().getDispatchedServer(request);				
			}
				
			return server.getHttpUserSessionManager().getUserSession(request);				
			
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Maps the User-Agent header to a code by the first substring that matches, in this order:
	 * Opera 4, Netscape 1, Firefox 3, MSIE 0, Mozilla 2; anything else gives 0. The order matters:
	 * an agent string containing both "Firefox" and "Mozilla" gets 3.
	 */
	public static int getBrowserType(HttpServletRequest request)
	{
		int browserType = 0;
		String browser = request.getHeader("User-Agent");
		
		// A request without a User-Agent header leaves browser null, and this call throws
		// NullPointerException.
		if(browser.indexOf("Opera") >= 0)
		{
			browserType = 4;
		}
		else if(browser.indexOf("Netscape") >= 0)
		{
			browserType = 1;
		} 
		else if(browser.indexOf("Firefox") >= 0)
        {
            browserType = 3;
        }
        else if(browser.indexOf("MSIE") >= 0)
        {
            browserType = 0;
        }
        else if(browser.indexOf("Mozilla") >= 0)
        {
            browserType = 2;
        }
		
		return browserType;
	}
	
	/**
	 * Check whether the report server is remote.
	 * @param servlet HttpServlet instance.
	 * @return boolean.
	 */
	public static boolean isRMIEnv(HttpServlet servlet)
	{		
		return HttpUtil.isRemoteServer();		
	}

	/**
	 * Sorts the array in place and returns it. With sortby 0 the order is ascending, ignoring
	 * case. With sortby 1 the second sort uses the natural case-sensitive order reversed, so it
	 * decides the final order: ["b","A","a"] becomes ["b","a","A"]. Other sortby values leave the
	 * array unchanged.
	 */
	public static String[] sortArray(String[] strArray, int sortby)
	{
		if(sortby == 0 || sortby == 1)
		{
			Arrays.sort(strArray, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					String temp1 = ((String) o1).toUpperCase();
					String temp2 = ((String) o2).toUpperCase();

					return temp1.compareTo(temp2);
				}
			});
		}

		// Collections.reverseOrder compares the strings themselves, not their upper-cased forms,
		// so it does not just reverse the first sort.
		if(sortby == 1)
		{
			Arrays.sort(strArray, Collections.reverseOrder());
		}

		return strArray;
	}

	/**
	 * Sorts rows by column 1, ignoring case; each row must have at least two elements. With sortby
	 * 1 the input stays sorted ascending in place and a new array in descending order is returned.
	 * For example, [[x,"b"],[y,"a"]] is sorted to [[y,a],[x,b]] and reversed to [[x,b],[y,a]].
	 */
	public static String[][] sortArray(String[][] strArray, int sortby)
	{
		if(sortby == 0 || sortby == 1)
		{
			Arrays.sort(strArray, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					String temp1 = ((String[]) o1)[1].toUpperCase();
					String temp2 = ((String[]) o2)[1].toUpperCase();

					return temp1.compareTo(temp2);
				}
			});
		}

		// The new array's rows are replaced by references to the original rows, so rows of any
		// length are kept whole.
		if(sortby == 1)
		{
			String[][] newStrArray = new String[strArray.length][2];
			int k = 0;
			for(int i=strArray.length-1; i>=0; i--)
			{
				newStrArray[k++] = strArray[i];
			}

			return newStrArray;
		}

		return strArray;
	}
	
	public static String getWebAppUrl(HttpServletRequest request, String name)
	{		
		return HttpUtil.getWebAppUrl( request, name);
	}	
	
	/**
	 * Hidden textarea used instead of a script block. scriptBegin and scriptEnd must be called
	 * with the same flag so the opening and closing tags match.
	 */
	private static String textAreaStart = "<TEXTAREA NAME=\"jro_jsText\" style=\"display:none;\">";
	
	public static String scriptBegin(boolean useTextArea)
	{
		if(useTextArea)
			return textAreaStart;
		else
			return "<script language=\"JavaScript\">\n<!--\n";
	}
	
	public static String scriptEnd(boolean useTextArea)
	{
		if(useTextArea)
			return "</TEXTAREA>";
		else
			return "//-->\n</script>";
	}
	
	/**
	 * Scans from the end, so it returns the last index holding an equal string: ["a","b","a"] with
	 * "a" gives 2. Returns -1 when there is no match. A null element throws NullPointerException.
	 */
	public static int indexOf(String[] values, String value)
	{
		int index = -1;
		
		for( int i = values.length - 1; i >= 0; i-- )
		{
			if(values[i].equals(value))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Builds the option table used to open a report. The report-set id comes from options, then
	 * the parameter, then the attribute. Report and catalog names come from options, then the
	 * jrs.report and jrs.catalog parameters, then the query string, then the path info. Exactly
	 * one file to open is chosen: a saved result version, a file under a resource path, or the
	 * catalog and report real paths. Any exception is wrapped in a JDException.
	 */
	public static Hashtable parseOpenRptParams(HttpServletRequest request, Map options) throws JDException
	{
		Hashtable optionsStore = new Hashtable();
		
		try
		{
			String rptset_id = null;
			String rpt_name = null;
			String rpt_catalog = null;
			String rstVersion = "-1";
			boolean hasStyle = false;
			String styleGroup = null;

			// The style group is stored only when jrs.has_style is "true" in any case. A missing
			// jrs.style_group in that case makes Hashtable.put throw.
			hasStyle = (request.getParameter("jrs.has_style")!=null && request.getParameter("jrs.has_style").equalsIgnoreCase("true"))?true:false;
			styleGroup = request.getParameter("jrs.style_group");

			DHTMLClientService dhtmlservice = DHTMLServiceFactory.getDHTMLClientService( request );
			
			if(hasStyle) optionsStore.put("style_group", styleGroup);
			
			if (options != null) {
				// In options, "catalog_name" takes precedence over "jrs.catalog".
				rptset_id = (String) options.get("rptsetid");
				rpt_name = (String) options.get("jrs.report");
				rpt_catalog = (String) options.get("catalog_name");
				if (rpt_catalog == null) {
					rpt_catalog = (String) options.get("jrs.catalog");
				}
			}
			
			if (rptset_id == null)
			{
				rptset_id = request.getParameter("rptsetid");
			}
			if (rptset_id == null)
			{
				rptset_id = (String) request.getAttribute("rptsetid");
			}
			if (rpt_name == null)
			{
				rpt_name = request.getParameter("jrs.report");
			}
			if (rpt_catalog == null)
			{
				rpt_catalog = request.getParameter("jrs.catalog");
			}			
			
			// Only used when neither name has been found and both ".cat" and ".cls" occur after
			// position 0. The name that comes first ends at its extension; the second is the text
			// after that first name plus one character (meant to be the '/') and is put in the
			// first name's folder.
			String queryString = request.getQueryString();
			// set the correct catalog
			if(queryString != null && rpt_name == null && rpt_catalog == null
					&& queryString.indexOf(".cat") > 0
					&& queryString.indexOf(".cls") > 0
					)
			{
				int catIndex = queryString.indexOf(".cat");
				int clsIndex = queryString.indexOf(".cls");
				if(catIndex > 0 && catIndex < clsIndex)
				{
					// Example: "/a/x.cat/y.cls" has catIndex 4 and clsIndex 10. The catalog is
					// "/a/x.cat", its folder is "/a/", and the report is "/a/" + "y.cls" =
					// "/a/y.cls".
					rpt_catalog = queryString.substring(0, catIndex + 4);
					int startIndex = rpt_catalog.lastIndexOf("/");
					if(startIndex > 0 && startIndex < catIndex){
						String shortcat = rpt_catalog.substring(0, startIndex + 1);
						rpt_name = shortcat + queryString.substring(catIndex + 5, clsIndex + 4);
					}
				}
				else if(clsIndex > 0 && catIndex > clsIndex)
				{
					rpt_name = queryString.substring(0, clsIndex + 4);
					int startIndex = rpt_name.lastIndexOf("/");
					if(startIndex > 0 && startIndex < clsIndex){
						String shortcls = rpt_name.substring(0, startIndex + 1);
						rpt_catalog = shortcls + queryString.substring(clsIndex + 5, catIndex + 4);
					}
				}
			}
			// take the catalog and report from the last two segments of the path info
			if(rpt_name == null || rpt_catalog == null)
			{
				// Walks back from the end: the last segment becomes the report file and the
				// segment before it the catalog, both placed in the remaining folder. This
				// replaces both names even if one was already set. A path with fewer than two '/'
				// characters runs the index below zero and ends in a JDException.
				String path = request.getPathInfo();
				if(path != null && path.indexOf(".cls") != -1 && path.indexOf(".cat") != -1){
					String repname = "";
					String catname = "";
					String path1 = "";
					
					int i = path.length()-1;
					char tmp = '\0';
					while((tmp=path.charAt(i)) != '/')
					{
						i--;
						path1 = tmp + path1;
					}
					i--;
					while((tmp=path.charAt(i)) != '/')
					{
						i--;
						catname = tmp + catname;
					}
					// Example: "/f/c.cat/r.cls" gives folder "/f", catalog "/f/c.cat" and report
					// "/f/r.cls".
					path = path.substring(0, i);
					rpt_catalog = path + "/" + catname;
					rpt_name = path + "/" + path1;
				}
			}

			// A null session makes the next lines throw, which becomes a JDException, so this
			// method needs a resolved user session.
			UserSession userSession = getUserSession(request);
			String rptFullName = request.getParameter("jrs.path");
			String sessionid = userSession.getID();
			String uid = userSession.getUserID();
			
			String rptSheet = request.getParameter("rptsheet");
			// "rptsheet" names a sheet; the matching "jrs.report_sheet$<name>" flag decides below
			// whether that name is stored.
			String rpt_sheet = request.getParameter("jrs.report_sheet$" + rptSheet);
			String default_use_default_ds_user = request.getParameter("default_use_default_ds_user");
			String default_user_name = request.getParameter("default_user");
			String default_user_pswd = request.getParameter("default_pswd");
			String rpt_encoding = request.getParameter("jrs.rpt_encoding");
			String has_convert_enc = request.getParameter("jrs.has_convert_enc");
			String from_encoding = request.getParameter("jrs.from_encoding");
			String to_encoding = request.getParameter("jrs.to_encoding");
			
			if (rpt_encoding != null)
			{
				optionsStore.put("encoding", rpt_encoding);
			}

			if (has_convert_enc != null && has_convert_enc.equalsIgnoreCase("true"))
			{
				if (from_encoding != null)
				{
					optionsStore.put("convert_from_encoding", from_encoding);
				}
				if (to_encoding != null)
				{
					optionsStore.put("convert_to_encoding", to_encoding);
				}
			}

			// Only an explicit "false" switches to the supplied user and password, stored under
			// key "default" as [user, password]. Both must be present, or Hashtable.put throws.
			if (default_use_default_ds_user != null && default_use_default_ds_user.equalsIgnoreCase("false"))
			{
				Hashtable userinfo = new Hashtable();
				userinfo.put("default", new String[]{default_user_name, default_user_pswd});
				optionsStore.put("user_password", userinfo);
			}
			

			// rptset_id can still be null here; a new id is created only further down.
			optionsStore.put("limited_records", String.valueOf(dhtmlservice.getDHTMLConfig().getRecordNumber(sessionid, rptset_id)) );

			String temp = request.getParameter("ispreviewfordesigner");
			if(temp != null)
			{
				optionsStore.put("ispreviewfordesigner", temp);
			}
			
			if (rpt_sheet != null && rpt_sheet.equalsIgnoreCase("true"))
			{
				optionsStore.put("jrs.report_sheet", rptSheet);
			}

			// When options are given, every option is copied into the table and run_report_Params,
			// written like "a=1&b=x=y", is parsed into properties. Each piece is split at its
			// first '=', so b gets "x=y", and pieces without '=' are skipped.
			if (options != null && options.size() > 0)
			{
				Iterator ot = options.keySet().iterator();
				Object name = null;
				while (ot.hasNext())
				{
					name = ot.next();
					optionsStore.put(name, options.get(name));
				}
				
				Properties pampProperties = new Properties();
				String params = (String) options.get("run_report_Params");
								
				if (params != null)
				{
					params = params.trim();
					// The appended '&' ends the last piece, so the loop also reads the final pair.
					params += "&";
					
					int l = 0;
					int m = params.indexOf("&", l);
					String singleParam = null;
					while (m != -1)
					{
						singleParam = params.substring(l, m);
						l = m + 1;
						m = params.indexOf("&", l);
						if (singleParam != null && singleParam.indexOf("=") != -1)
						{
							pampProperties.setProperty(singleParam.substring(0, singleParam.indexOf("=")), singleParam.substring(singleParam.indexOf("=") + 1));
						}
					}					
				}
				optionsStore.put("param_properties", pampProperties);
				
			}
			else
			{
				// Without options, parameters named "jrs.param$<name>" become properties keyed by
				// <name>; for example, "jrs.param$Region" becomes "Region".
				Properties pampproperties = new Properties();
				Enumeration enumer = request.getParameterNames();
				String key = null;
				while (enumer.hasMoreElements())
				{
					key = (String) enumer.nextElement();
					if (key.startsWith("jrs.param$"))
					{
						pampproperties.setProperty(key.substring("jrs.param$".length()), request.getParameter(key));
					}
				}
				optionsStore.put("param_properties", pampproperties);
			}
			
			
			HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(request);
			ResourceManager rm = DHTMLHttpUtil.getHttpRptServer(request).getResourceManager();			
			
			// When jrs.rst_version is present, the file to open is a stored result version; the
			// number is parsed first, so a non-numeric value fails even when a version id is
			// given.
			rstVersion = request.getParameter("jrs.rst_version");
			if (rstVersion != null)
			{
				int rstVerNum = Integer.parseInt(rstVersion);
				String rstVerId = request.getParameter("jrs.version_id");
				ResultVersionRecord rvr = null;
				if (rstVerId != null)
				{
					// A version node id takes precedence over looking the version up by user, name
					// and number.
					rvr = rm.getResultVersionByNodeID(rstVerId);
				}
				else
				{
					if (rpt_name != null)
					{
						rvr = rm.getResultVersion(uid, rpt_name, rstVerNum);
						BuildInVersion=true;						
					}
					else
					{
						// Without a report name, "jrs.result" names a result document. It is
						// remembered per user so that a later save with no report name can use it,
						// and BuildInVersion is set false.
						rpt_name = request.getParameter("jrs.result");						
						rvr = rm.getResultDocVersion(uid, rpt_name, rstVerNum);
						ReportNameIfCannotGet.put(uid, rpt_name);
						BuildInVersion=false;						
					}
						
				}
				// No matching version is reported as a JDException with a message code.
				if (rvr == null)
				{
					throw new JDException(910077);
				}
				Hashtable resFiles = rvr.getAllReportResultFiles();
				// The RSD result entry is preferred and the report result entry is the fallback;
				// the file is the history directory followed by the stored file name.
				ResultFiles resF = (ResultFiles) resFiles.get("jrs.rsd_result");
				if(resF == null)
				{
					resF = (ResultFiles) resFiles.get("jrs.report_result");
				}
				optionsStore.put("save_file_name", rm.getHistDir() + resF.getRsdFileName());
			}
			else
			{
				String path = request.getParameter("jrs.resource_path");
				String file = request.getParameter("jrs.file");

				if (path != null && file != null)
				{
					String realPath = null;
					// Resource paths must be absolute within the resource tree; any other form is
					// refused before a lookup.
					if (! path.startsWith("/"))
					{
						throw new Exception("resouce path " + path + " must begin with '/'.");
					}
					realPath = ((JRResourceManager) rm).getRealPath(uid, path);
					
					if (realPath == null || realPath.trim().length() == 0)
					{
						// With no real path from the resource manager, the path is mapped onto the
						// server resource root with the platform separator and a trailing
						// separator. On Unix, root "/data/res/" and path "/a/b" give
						// "/data/res/a/b/".
						String destPath = path;
						String root = ServerEnv.getResourceRoot();
						if (root.endsWith(File.separator))
						{
							root = root.substring(0, root.length() - 1);
						}
						destPath = root + destPath.replace('/', File.separator.charAt(0));
						
						if (!destPath.endsWith(File.separator))
						{
							destPath += File.separator;
						}
						
						// Canonical comparison refuses a path that resolves outside the root, for
						// example through "..". An empty root is compared against the file-system
						// root.
						if (! isInFolder(root.length() == 0 ? File.separator : root, destPath))
						{
							throw new Exception("path " + path + " does not exist.");
						}
						
						if (! new File(destPath).exists())
						{
							throw new Exception("path " + path + " does not exist.");
						}
						realPath = destPath;
					}
					else
					{
						if (!realPath.endsWith(File.separator))
						{
							realPath += File.separator;
						}
					}
					// The file name must resolve inside the folder; "../x.rpt" resolves to the
					// parent folder and is refused.
					if (! isInFolder(realPath, realPath + file))
					{
						throw new Exception("file " + file + " is not in path " + path + ".");
					}
					optionsStore.put("save_file_name", realPath + file);
				}
				else
				{
					String cat_real_path = null;

					if (rpt_catalog != null)
					{
						String cat_version = request.getParameter("jrs.cat_version");
						// A catalog version is used only when jrs.cat_version is non-blank and
						// APIUtil.parseInt, with default -1, returns something other than -1.
						if(cat_version != null && !cat_version.trim().equals("") && APIUtil.parseInt(cat_version, -1) != -1){//get catalog version information
							
							cat_real_path = rm.getCatalogVersion(uid, rpt_catalog, Integer.parseInt(cat_version)).getRealPath();
						}
						else {//get catalog information
							
							cat_real_path = rm.getPathInfo(uid, rpt_catalog).getRealPath();
						}
						// Catalog entries are added only for reports not ending in ".clx" and only
						// when the catalog has a real path.
						if (rpt_name != null && ! rpt_name.trim().toLowerCase().endsWith(".clx"))
						{
							if (cat_real_path != null)
							{
								optionsStore.put("catalog_name", rpt_catalog);
								optionsStore.put("cat_name", cat_real_path);
							}
						}
					}

					String rpt_real_path = null;
					if (rpt_name != null)
					{
						PathInfo rptPathInfo = rm.getPathInfo(uid, rpt_name);
						if ( rptPathInfo != null)
						{							
							rpt_real_path = rptPathInfo.getRealPath();
							// A report in the old format is converted against the catalog path,
							// and the converted path is stored in place of the original.
							if( dhtmlservice.isOldReport( rpt_real_path ))
							{
								rpt_real_path = dhtmlservice.convertingOldReport(cat_real_path, rpt_real_path);
							}
							optionsStore.put("rpt_set_name", rpt_real_path );
						}
					}
				}
			}
			String serverName = request.getServerName();
			String serverPort = String.valueOf(request.getServerPort());
			String serverScheme = request.getScheme();

			optionsStore.put("serverhost", serverName);
			optionsStore.put("serverport", serverPort);
			optionsStore.put("serverscheme", serverScheme);
			optionsStore.put("single_thread", ServerEnv.getEngineSingleThread() + "");
			// Falls back to the jrs.path parameter; if that is also missing, Hashtable.put throws
			// and the call ends in a JDException.
			if (rpt_name != null)
			{
				optionsStore.put("report_name", rpt_name);
			}
			else
			{
				optionsStore.put("report_name", rptFullName);
			}			
			optionsStore.put("sessionid", sessionid);
			optionsStore.put("username", uid);
			optionsStore.put("browser",String.valueOf(getBrowserType(request)));
			
			boolean isExtraChannel = server .getHttpUserSessionManager().isExtraChannel(request);			
			optionsStore.put("isExtraChannel",String.valueOf(isExtraChannel));
			
			// A new report-set id is created only when none arrived. In load-test mode it is then
			// recorded in the session list so that getRptSetId can find it by index.
			if (rptset_id ==null )
			{
				rptset_id = dhtmlservice.createReportSetId();
			}
			if ((Boolean.valueOf(request.getParameter("forTestLoadRunner")).booleanValue()))
			{
				setForTestLoadRunner( sessionid );
				setRptSetIdForTest(sessionid, rptset_id);
			}			
			optionsStore.put("rpt_set_id",rptset_id );
			
			// When the container gives no locale, the first Accept-Language entry is split at '-':
			// "en-US,fr" gives Locale("en","US") and "fr" gives Locale("fr"). With no header, the
			// JVM default is used.
			Locale locale = request.getLocale();
			if (locale == null) {
				String lang = request.getHeader("Accept-Language");
				if (lang != null) {
					String[] langInfo = lang.split(",")[0].split("-");
					if (langInfo.length == 2) {
						locale = new Locale(langInfo[0], langInfo[1]);
					} else {
						locale = new Locale(langInfo[0]);
					}
				} else {
					locale = Locale.getDefault();
				}
			}
			optionsStore.put("browser_locale", locale);
			
			//process persist parameters
			String keyName = null;
			Vector selectedSheetNames = new Vector();
			Enumeration allpNames = request.getParameterNames();
			while(allpNames.hasMoreElements()) {
				keyName = (String)allpNames.nextElement();
				// Every "jrs." parameter except "jrs.param$" entries is copied unchanged, so these
				// raw values can replace keys of the same name set earlier.
				if(keyName != null && keyName.startsWith("jrs.") && !keyName.startsWith("jrs.param$"))
				{
					optionsStore.put(keyName, request.getParameter(keyName));
				}
				//process selected sheet names
				if(keyName != null && keyName.startsWith("jrs.report_sheet$")) {
					String isOK = request.getParameter(keyName);
					if(Boolean.valueOf(isOK).booleanValue()) {
						int len = "jrs.report_sheet$".length();
						selectedSheetNames.add(keyName.substring(keyName.indexOf("jrs.report_sheet$") + len));
					}
				}
			}
			// The list of selected sheets replaces any single sheet name stored earlier. For
			// example, jrs.report_sheet$S1=true and jrs.report_sheet$S2=false give ["S1"].
			if(selectedSheetNames.size() > 0) {
				optionsStore.put("jrs.report_sheet", selectedSheetNames);
			}
			
		}
		catch (Exception ex)
		{
			throw new JDException(ex);
		}

		return optionsStore;
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The target is
	 * inside when it equals the base or starts with the base plus a separator, so "/a/bc" is not
	 * inside "/a/b".
	 */
	private static boolean isInFolder(String base, String target) throws IOException
	{
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(target).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * Replaces tags made of one to four word characters with a space: "a<br>b" becomes "a b".
	 * Closing tags such as "</b>" and tags with attributes do not match and stay.
	 */
	public static String clearHtml(String sourceStr)
	{
		Pattern pa = Pattern.compile("<\\w{1,4}>");
		Matcher ma = pa.matcher(sourceStr);
		StringBuffer sb = new StringBuffer();
		while (ma.find())
		{
			ma.appendReplacement(sb, " ");
		}
		ma.appendTail(sb);
		return sb.toString();
	}		
	
	private transient PropertyMessageResourcesFactory messageResourcesFactory = null;
	private String writeKey = null;	

	

	/**
	 * Codes 3, 4, 5 and 8 map to JDHTMLResource messages, 9 to a message from the factory chosen
	 * by messageResourceKey, and 10 to an inline script that alerts and closes the window. Any
	 * other code returns null.
	 */
	public static String getErrorMsg(int errorCode, String messageResourceKey)
	{
		PropertyMessageResourcesFactory  messageResourcesFactory=getMessageResourcesFactory( messageResourceKey );
		String msg = null;
		switch (errorCode)
		{
			case 3:
				msg = JDHTMLResource.getMessage(String.valueOf(1000093));				
				break;
			case 4:
				msg = JDHTMLResource.getMessage(String.valueOf(1000094));							
				break;
			case 5:
				msg = JDHTMLResource.getMessage(String.valueOf(1000096));
				break;
			case 8:
				msg = JDHTMLResource.getMessage(String.valueOf(1000097));
				break;
			case 9:
				msg = messageResourcesFactory.getMessage("31013101");				
				break;
				
			case 10:

				msg = "<script>alert(\"Wrong catalog. Please select right version of catalog.\");window.close();</script>";

											
				break;
			default:
				break;
		}
		return msg;
		
	}
	
	/**
	 * Delegates to WebActLogic.runReport with both of its boolean flags false.
	 */
	public static Map runReport(HttpServletRequest request, Map options) throws JDException
	{
		return WebActLogic.runReport(request, options, false, false);
	}
	
	
	/**
	 * Joins the parts with '-', so ("p","s1","r2") gives "p-s1-r2".
	 */
	public static String buildRuntimeID( String prefix, String sessionId, String rptSetId)
	{
		return prefix+"-"+sessionId+"-"+rptSetId;
	}
	
	/**
	 * With an element id, the body and form rules are prefixed with "#id"; otherwise they start
	 * with a space and apply to the whole page. Null is returned only if building the buffer
	 * throws.
	 */
	public static StringBuffer writeCommonCSS(String elementId)throws IOException
	{
		try
		{
			String elementStyle = "";
			if(elementId != null && !elementId.equals(""))
			{
				elementStyle = "#" + elementId;
			}
			
			StringBuffer buf = new StringBuffer();
					
			buf.append("<style type=\"text/css\">");
			buf.append("<!--\n");
			
			buf.append(elementStyle + " body {");
									
			buf.append("   color: #000000;");
			buf.append("   margin:0px;");
			buf.append("   padding: 0px;");
			
			buf.append("}");
			
			buf.append(elementStyle + " form {");

			buf.append("   margin: 0px;");
			buf.append("   padding: 0px;");
			
			buf.append("}");
					
			buf.append("\n");		
			
			buf.append("-->");
			buf.append("</style>");
			
			return buf;
			
		}
		catch (Exception ex)
		{
			return null;
		}

	}
	
	/**
	 * Rows are [id, name]. Any name shared with another row gets "(id)" appended, and the input
	 * array is changed in place. Example: [[1,A],[2,A],[3,B]] gives [[1,A(1)],[2,A(2)],[3,B]]. A
	 * null name throws NullPointerException.
	 */
	public static String[][] buildDisplayNameListArray(String[][] list)
	{
		if(list == null) return null;
		// All duplicate flags are set before any name changes, so appending a suffix cannot affect
		// later comparisons.
		boolean[] hasDupName = new boolean[list.length];
		for(int i=0; i<list.length; i++)
		{
			hasDupName[i] = false;
			for(int j=0; j<list.length; j++)
			{
				if(i != j && list[i][1].equals(list[j][1]))
				{
					hasDupName[i] = true;
					break;
				}
			}
		}
		
		for(int i=0; i<list.length; i++)
		{
			if(hasDupName[i])
			{
				list[i][1] = list[i][1] + "(" + list[i][0] + ")";
			}
		}

		return list;
	}
	
	/**
	 * Copies the table into [key, value] rows in Hashtable enumeration order. Each row i is then
	 * compared with every later row j: a matching row j is stored as value(key), and row i is
	 * stored on every inner pass, with the suffix once that pass has seen a match.
	 */
	public static Hashtable buildDisplayNameList(Hashtable nameList)
	{
		if(nameList == null)return null;	
					
		Enumeration keys = nameList.keys();
		String[][] temp = new String[nameList.size()][2];
		Hashtable result = new Hashtable();
		String key = null;
		String value = null;
		int index = 0;
		int j = 1;
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			value = (String)nameList.get(key);
			temp[index][0] = key;
			temp[index][1] = value;
			index++;
		}
		for(int i = 0; i < temp.length - 1; i++)
		{
			j = 1;
			boolean IsSame = true;
			for(j = i+1; j < temp.length; j++)
			{
				if(temp[i][1].equals(temp[j][1]))
				{
					result.put(temp[j][0], temp[j][1] + "(" + temp[j][0] + ")");
					IsSame = false;
				}

				if( IsSame )
					result.put(temp[i][0], temp[i][1]);
				else
					result.put(temp[i][0], temp[i][1] + "(" + temp[i][0] + ")");
			}
			
		}
		
		// No outer pass writes the last row when it has no earlier duplicate, as in a one-entry
		// table, so it is added here without a suffix. An empty table passes the check with both
		// sizes zero.
		if(temp.length != result.size())
			result.put(temp[temp.length-1][0], temp[temp.length-1][1]);

		return result;
	}
	
	/**
	 * Converts the paper width to inches and rounds to two decimals: 8.4999 becomes 849.99, rounds
	 * to 850 and gives 8.5.
	 */
	public static double getPageWidth(int paperKey, int orientation)
	{
		return Math.round(Unit.convertUnitToInch(Unit.getUnitPaperSize(paperKey, orientation).width)*100.0)/100.0;
	}
	
	public static double getPageHeight(int paperKey, int orientation)
	{
		return Math.round(Unit.convertUnitToInch(Unit.getUnitPaperSize(paperKey, orientation).height)*100.0)/100.0;
	}

	
	/**
	 * Checks the digital ID and password and returns a script for the browser. On code 100 it
	 * alerts, closes the parent window or its own depending on isSaveServiceShouldClose, and
	 * stores the sheet content through the client service when one is given. Codes 101, 102 and
	 * any other code only alert; the close call is written as a JavaScript comment.
	 */
	public static String checkPDFDigitalIDFile(DHTMLClientService dhtmlclient, String runtimeid, String rptsetid,
			String sheetname, byte[] rptSetContent, InputStream certs, String cpwd, boolean isSaveServiceShouldClose)
	{
		StringBuffer resultHTML = new StringBuffer();
		int responseCode = 0;
		int checkResult = SignatureTools.checkDigitalIDFileAndPassword(certs, cpwd);
		
		switch(checkResult)
		{
		case 100:
			if(JDLog.isAd())
			{
				JDLog.print("Status_OK");
			}
			
			
			
			resultHTML.append("<script language=\"javaScript\">\n");
			resultHTML.append("    alert(\"" + JDHTMLResource.getMessage(String.valueOf(1000044)) +"\");\n");
			
		      
			if(isSaveServiceShouldClose)
			{
			  resultHTML.append("    window.parent.close();\n");
			}
			else
			{
			  resultHTML.append("    window.close();\n");
			}
			    		 
			resultHTML.append("</script>\n");	
			
			if(dhtmlclient != null)
			{
				dhtmlclient.setDHTMLRptSheetByteArrayContent(runtimeid, rptsetid, sheetname, rptSetContent);					
			}
			
			break;
		case 101:
			if(JDLog.isAd())
			{
				JDLog.print("Status_PasswordIncorrect");
			}
			
			resultHTML.append("<script language=\"javaScript\">\n");
			resultHTML.append("    alert(\"" + JDHTMLResource.getMessage(String.valueOf(1000045)) +"\");\n");
			resultHTML.append("    //window.close();\n");		
			resultHTML.append("</script>\n");	
			
			break;
		case 102:
			if(JDLog.isAd())
			{
				JDLog.print("Status_DigitalIDError");
			}
			
			resultHTML.append("<script language=\"javaScript\">\n");
			resultHTML.append("    alert(\"" + JDHTMLResource.getMessage(String.valueOf(1000046)) +"\");\n");
			resultHTML.append("    //window.close();\n");		
			resultHTML.append("</script>\n");
			
			break;
		default:
			resultHTML.append("<script language=\"javaScript\">\n");
			resultHTML.append("    alert(\"" + JDHTMLResource.getMessage(String.valueOf(1000046)) +"\");\n");
			resultHTML.append("    //window.close();\n");		
			resultHTML.append("</script>\n");	
			break;
		}
		
		return resultHTML.toString();
	}
	
	public static ResourceManager getResourceManager()
	{		
		// Passes a null request, so this depends on getHttpRptServer finding the server without
		// one.
		return DHTMLHttpUtil.getHttpRptServer( null ).getResourceManager();		
	}
	
	public static boolean isResourceNode(String resourceNode, String userId)
	{
		return getResourceManager().isNodeExist( userId, resourceNode);
		
	}
	
	/**
	 * Adds a resource node with archiving on, a new version archived, and the node marked as
	 * coming from ad hoc. When linking is enabled, a same-parent link points the linked catalog at
	 * path with inheritance off; otherwise only inheritance is turned on. The string arguments
	 * must be non-null because Hashtable rejects null values.
	 */
	public static jet.server.api.VersionRecord addResource(String userId, String newResourcePath, byte nodeType, String path, 
			String nodeName, String deployFromFile, boolean ifEnableLinker, boolean ifLinkTheSameParent, String description) 
		throws NoPrivilegeException, NodeExistsException, UnknownResource
	{
		Hashtable properties = new Hashtable();
		properties.put("jrs.node_type", String.valueOf(nodeType));
		properties.put("jrs.catalog", path);
		properties.put("jrs.node_name", nodeName);
		properties.put("jrs.node_desc", description);
		properties.put("jrs.deploy_from_file", deployFromFile);
		properties.put("jrs.enable_archive_policy", "true");
		properties.put("jrs.archive_new_version", "true");
		properties.put("jrs.report_from_adhoc", "true");
		if(ifEnableLinker)
		{
			if(ifLinkTheSameParent)
			{
				properties.put("jrs.enable.linked.catalog", "true");
				properties.put("jrs.linked.catalog", path);
				properties.put("jrs.is.use.inherited", "false");
			}
			else
			{
				properties.put("jrs.enable.linked.catalog", "false");
				properties.put("jrs.is.use.inherited", "true");
			}
		}
		
		return getResourceManager().addResource(userId, newResourcePath, properties, null);
	}	

	/**
	 * Prepares properties for saving a result and delegates to the five-argument overload, with
	 * reportName as its path. ResultName is split at its last '.', so "sales.rsd" gives node
	 * "sales" and suffix ".rsd". The result file name comes from the resource manager's history
	 * files for that node name. A null reportName falls back to the name remembered for this user
	 * by parseOpenRptParams.
	 */
	public static jet.server.api.VersionRecord addResultInReport(String userId, String reportName, String nodeName,
			String ResultName, String rsdPath, String rsdName, String resultName) throws NoPrivilegeException, UnknownResource{
		
		
		DHTMLClientService dhtmlService = DHTMLServiceFactory.getDHTMLClientService();
		Hashtable properties = new Hashtable();
		int i = ResultName.lastIndexOf(".");
		String postfix = i == -1 ? null : ResultName.substring(i);
		String node_name = ResultName;
		node_name = i == -1 ? node_name : node_name.substring(0, i);
		JRResourceManager jrrm = (JRResourceManager)getResourceManager();
		JRResultFiles jrsf = new JRResultFiles(null, postfix);
		String newResultName = jrrm.getRemoteHistFile(node_name);
		if(".rsd".equals(postfix)){
			
			// When the history directory string occurs in the name, that many leading characters
			// are removed, leaving a name relative to the history directory.
			if(newResultName.indexOf(jrrm.getRemoteHistDir()) != -1)
				properties.put("jrs.rsd_result", newResultName.substring(jrrm.getRemoteHistDir().length()));
			else
				properties.put("jrs.rsd_result", newResultName);
		}
		properties.put("jrs.node_type", String.valueOf(1));
		properties.put("jrs.node_name", nodeName);
		properties.put("jrs.report_sheet$" + resultName, "true");
		properties.put(resultName, newResultName);
		properties.put("SheetDisplayName:$" + resultName, resultName);
		if (reportName == null)
		{
			reportName=(String)ReportNameIfCannotGet.get(userId);
		}
		properties.put("jrs.report", reportName);
		// Both branches store the same jrs.result; an RSD file also turns the archive policy off.
		if(!dhtmlService.isRsdFile(rsdPath, rsdName)){
			properties.put("jrs.result", newResultName);
		}
		else
		{
			properties.put("jrs.result", newResultName);			
			properties.put("jrs.enable_archive_policy", "false");
		}
		properties.put("jrs.result_type", String.valueOf(jrsf.getResultFormats()));
		properties.put("jrs.archive_specified_destination", jrrm.getRemoteHistDir());
		return addResultInReport(userId, reportName, properties, rsdPath, rsdName);
	}
	
	
	/**
	 * Saves a result and returns its version record, or null on any error inside the try, which is
	 * only logged. filePath must contain '/', because the substring below runs before the try and
	 * throws otherwise. On success, the name remembered for this user is cleared.
	 */
	public static jet.server.api.VersionRecord addResultInReport(String userId,
			String filePath, Hashtable properties, String rsdPath, String rsdName)
			throws UnknownResource, NoPrivilegeException {

		DHTMLClientService dhtmlService = DHTMLServiceFactory.getDHTMLClientService();
		VersionRecord vr = null;
		String tempPath = filePath;

		String path = tempPath.substring(0, tempPath.lastIndexOf("/"));

		try {

			ResourceManager rm = getResourceManager();
			String reportName = (String) properties.get("jrs.report");

			// Without write permission on the report, the result becomes a new resource in
			// "/USERFOLDERPATH/<userId>/", named after the report file without its extension.
			if(!dhtmlService.isRsdFile(rsdPath, rsdName)){
				int per = 0;
				if(getResourceManager().checkPermission(userId, reportName, Permissions.P_WRITE)){
					vr = rm.addResultInReport(userId, filePath, properties);

				}
				else{
					String tempStr = reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length());
					properties.put("jrs.node_name", tempStr.substring(0, tempStr.lastIndexOf(".")));
					vr = rm.addResource(userId, "/USERFOLDERPATH" + "/" + userId + "/", properties, null);
				}
			}
			else{
				boolean buildInVersion;
				// Each test checks that the suffix is the last occurrence and ends at the end of
				// the path: "/r/a.cls" gives 4 + 4 == 8.
				if(filePath.lastIndexOf(".cls") + 4 == filePath.length() 
						|| filePath.lastIndexOf(".clx") + 4 == filePath.length()
						|| filePath.lastIndexOf(".rpt") + 4 == filePath.length()
						|| filePath.lastIndexOf(".cls.xml") + 8 == filePath.length()){
					buildInVersion=true;
				}
				else{
					buildInVersion=false;
				}
				
				if(buildInVersion){
					int per = 0;
					if(getResourceManager().checkPermission(userId, reportName, Permissions.P_WRITE)){
						vr = rm.addResultInReport(userId, filePath, properties);

					}
					else{
						String tempStr = reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length());
						properties.put("jrs.node_name", tempStr.substring(0, tempStr.lastIndexOf(".")));
						vr = rm.addResource(userId, "/USERFOLDERPATH" + "/" + userId + "/", properties, null);
					}
				}
				else{
					// For other RSD paths the result is added beside filePath and named after the
					// report file, extension included.
					properties.put("jrs.node_name", reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length()));
					vr = rm.addResource(userId, path + "/", properties, null);
					
				}
			}
			// Reached only after the add succeeds; if an exception is thrown the remembered name
			// stays for the next attempt.
			ReportNameIfCannotGet.remove(userId);
		} catch (Exception ex) {
			if(JDLog.isError(2))
			{
				JDLog.error(2, ex);
			}
		}

		return vr;
	}	
	
	/**
	 * Lists every folder below currDir depth first, each folder followed by its descendants.
	 * currDir itself is returned only when it has no subfolders, so the leaf level of the
	 * recursion returns itself. Example: /a with /a/b, which holds /a/b/c, gives [/a/b, /a/b/c].
	 * Lookup failures become a JDException.
	 */
	public static ArrayList getAllDirectory(String userId, String currDir) throws JDException{
		
		ArrayList allDirectory = new ArrayList();
		
		ArrayList dirNameList = new ArrayList();
		Vector allPathDir = null;
		
		
		try {
			allPathDir = getResourceManager().getFoldersInPath(userId, currDir);
		} catch (Exception e) {			
			throw new JDException(e);
		}
		
		int size = 0;
		if (allPathDir != null) {
	        size = allPathDir.size();
	    }
		if(size == 0){
			allDirectory.add(currDir);
			return allDirectory;
		}
		
		for (Enumeration enu = allPathDir.elements(); enu.hasMoreElements();) {
			PathInfo currPi = (PathInfo) enu.nextElement();
			allDirectory.add(currPi.getPath());
			dirNameList.add(currPi.getName());
			// The child's own path is already listed, so the contains check drops the copy
			// returned by a leaf call.
			ArrayList subList = getAllDirectory(userId, currPi.getPath());
			for(int i = 0; i < subList.size(); i++){
				if(!allDirectory.contains(subList.get(i)))
					allDirectory.add(subList.get(i));
			}
		}
		
		return allDirectory;
	}
	
	/**
	 * Returns three parallel lists built from getAllDirectory: sorted folder paths, their last
	 * segments, and the last segments indented with one "-" per level beyond the first.
	 */
	public static ArrayList[] IdentifyDirArrayList(String userId, String userWorkSpace) throws JDException{
		
		// The TreeSet removes duplicates and sorts paths by plain string order.
		Set allDir = new TreeSet();
		
		String compString = "";
		String defFolder = "-";
		
		ArrayList[] allDir_Path_Name = null;
		ArrayList allPathDir = null;
		
		allPathDir = getAllDirectory(userId, userWorkSpace);
		
		if(allPathDir != null) {
			allDir_Path_Name = new ArrayList[3];
			allDir_Path_Name[0] = new ArrayList();
			allDir_Path_Name[1] = new ArrayList();
			allDir_Path_Name[2] = new ArrayList();
			
			allDir.clear();
			int idx = 0;
			String ele = null;
			for (idx = 0; idx < allPathDir.size(); idx++) {
				allDir.add(allPathDir.get(idx));
			}
			
			for(Iterator it = allDir.iterator(); it.hasNext();) {
				ele = (String)it.next();
				allDir_Path_Name[0].add(ele);
			}
			
			allDir.clear();			
			String tempPath = null;
			String tempDir = null;
			String temp = null;
			
			for(idx = 0; idx < allDir_Path_Name[0].size(); idx++) {
				tempPath = (String)allDir_Path_Name[0].get(idx);
				tempDir = tempPath.substring(tempPath.lastIndexOf("/") + 1, tempPath.length());
				allDir_Path_Name[1].add(tempDir);
				
				// Splitting "/a/b/c" on '/' gives ["","a","b","c"], so 4 - 2 = 2 dashes and "--c";
				// "/a" gives "a".
				String[] tempArray = tempPath.split("\\/");
				String space = "";
				for (int i = 0; i < tempArray.length - 2; i++)
					space += defFolder;
				temp = space + tempDir;
				allDir_Path_Name[2].add(temp);
			}
		}
		
		return allDir_Path_Name;
		
	}
	
	/**
	 * Exceptions are logged and rethrown as JDException instead of being read as no permission.
	 */
	public static boolean getSaveToPubDirPermission(String userId, String userWorkSpace) throws JDException{
		
		boolean per = false;
		try {
			per = getResourceManager().checkPermission(userId, userWorkSpace, Permissions.P_WRITE);
		} catch (Exception ex) {
			if(JDLog.isError(2))
			{
				JDLog.error(2, ex);
			}
			throw new JDException(ex);
		}
		return per;
	}
	
	/**
	 * Checks write permission on currDir when it is a folder and on its parent otherwise. Any
	 * failure of the permission check is logged and gives false.
	 */
	public static boolean getDirWritePermission(String userId, String currDir) throws JDException{
		
		boolean rtn = false;
		ResourceManager rm = getResourceManager();
		String tempDir = null;
		try {
			if(rm.getPathInfo(userId, currDir).isDir())	tempDir = currDir;
			else tempDir = FileUtil.getFilePath(currDir);
		} catch (Exception ex) {
			// A path the server does not know yet, wrapped as UnknownResource, is checked through
			// its parent folder; any other lookup failure checks currDir itself.
			if(ex.getCause() instanceof UnknownResource) {
				tempDir = FileUtil.getFilePath(currDir);
			} else tempDir = currDir;
		}
		
		try {
			rtn = getResourceManager().checkPermission(userId, tempDir, Permissions.P_WRITE);
		} catch (Exception ex) {
			if(JDLog.isError(3))
			{
				JDLog.error(3, ex);
			}

		}
		return rtn;
	}
	
	/**
	 * Collects paths of the reports in the root folder, then in every folder from getAllDirectory.
	 * A failure at the root is only logged, while a failure listing any other folder throws a
	 * JDException.
	 */
	public static ArrayList getAllReports(String userId, String userWorkSpace) throws JDException{
		
		ArrayList allReports = new ArrayList();
		Vector allRports = null;
		ArrayList allDir = null;
		ResourceManager rm = getResourceManager();
		allDir = getAllDirectory(userId, userWorkSpace);
		
		Vector task = null;
		String tempPath = null;
		try {
			task = rm.getReportsInPath(userId, "/");
		} catch (Exception e) {
			if(JDLog.isAd())
			{
				JDLog.print("e=" + e);
			}
		}
		
		if(task != null) {
			for (int i = 0; i < task.size(); i++) { // reports in the root folder
				tempPath = ((PathInfo) task.get(i)).getPath();
				allReports.add(tempPath);
			}
		}
		
		for (int eleIndex = 0; eleIndex < allDir.size(); eleIndex++) {
			String tempDir = (String) allDir.get(eleIndex);
			try {
				allRports = rm.getReportsInPath(userId, tempDir);
				// The one-element vector holds a String, so the PathInfo cast below throws and the
				// empty catch skips the folder.
				if(allRports == null){
					allRports = new Vector();
					allRports.add("");
				}
			} catch (Exception ex) {
				if(JDLog.isError(2))
				{
					JDLog.error(2, ex);
				}
				throw new JDException(ex);
			}

			try {// the folder may hold no reports
				for (Enumeration enu = allRports.elements(); enu
						.hasMoreElements();) {
					PathInfo currPi = null;
					currPi = (PathInfo) enu.nextElement();
					allReports.add(currPi.getPath());
				}
			} catch (Exception ex) {
			}
			
		}
		
		return allReports;
		
	}
	
	/**
	 * Joins the local path of the user's archive folder with the file name, stripped of its
	 * folders.
	 */
	public static String getVersionFile(String userId, String currFile) {
		
		String file = removePathInfo(currFile);
		JRResourceManager jrrm = (JRResourceManager)getResourceManager();
		return jrrm.getLocalPath(jrrm.getArchivePath(userId)) + File.separator + file;
	}
	
	public static String getReportRealPath(String userId, String currFile) {
		
		String path = null;
		
		try {
			path = getResourceManager().getPathInfo(userId, currFile).getRealPath();
		}
		catch (Exception e){
			path = null;
		 }
		
		// Also reached when the lookup throws, so unknown resources fall back to the archive
		// location.
		if(path == null)
			path = getVersionFile(userId, removePathInfo(currFile));
		return path;
	}
	
	/**
	 * Returns the text after the last '/', or after the last platform separator if there is no
	 * '/': "/a/b.cls" gives "b.cls". Null or blank input is returned unchanged.
	 */
	public static String removePathInfo(String report){
		
		if(report == null || report.trim().equals(""))
			return report;
		
		int i = report.lastIndexOf("/");
		if(i < 0)
			i = report.lastIndexOf(File.separator);
		if(i >=0 )
			report = report.substring( i + 1);
		
		return report == null ? null : report;
	}
	
	public static String getURLForCatalogReferedFile(String id,
			ResourceManager rm, String userName, String parentRealPath,
			String fileName, int InstanceID) throws JDException {
		String url = "";
		try{
			// A name containing '/' is returned as given; only a plain file name is turned into an
			// absolute send-file URL.
			if(fileName.indexOf("/") == -1){
				DHTMLClientService dhtmlservice = DHTMLServiceFactory.getDHTMLClientService();

				String hostname = dhtmlservice.getDHTMLConfig().getHostName(id);				
				String port = dhtmlservice.getDHTMLConfig().getHostPort(id);
				String scheme = dhtmlservice.getDHTMLConfig().getUserScheme(id);
				String baseURL = scheme + "://" + hostname + ":" + port;
				String sendFileURL = buildSendFileUrl(userName, parentRealPath, fileName);
				
				// The loop finds the last '/' before the '?'. For "/app/send?jrs.file=..." that is
				// index 4, so baseStr is "/send".
				int questionMarkIdx = sendFileURL.indexOf("?");
				int slashIdx0 = -1;
				int	slashIdx = -1;
				String baseStr = "";
				while(slashIdx0 < questionMarkIdx){
					slashIdx0 = slashIdx;
					slashIdx = sendFileURL.indexOf("/", slashIdx + 1);
					if(slashIdx > questionMarkIdx || slashIdx == -1){
						baseStr = sendFileURL.substring(slashIdx0, questionMarkIdx);
						break;
					}
				}
				
				String newBaseStr = baseStr + "/" + fileName;
				// replaceAll reads baseStr as a regular expression and replaces every match,
				// giving "/app/send/<fileName>?..." while the query still carries the real file
				// path.
				sendFileURL = sendFileURL.replaceAll(baseStr, newBaseStr);
				
				url = baseURL + sendFileURL;
			}
			else			{
				url = fileName;
			}
		}
		catch(Exception ex){
			throw new JDException(ex);
		}
		
		return url;
	}
	
	/**
	 * Joins the folder of filePath, cut at its last platform separator, with fileName, and builds
	 * the send-file URL with jrs.file and jrs.uid. The values are appended without URL encoding. A
	 * filePath with no separator throws StringIndexOutOfBoundsException.
	 */
	private static String buildSendFileUrl(String userid, String filePath, String fileName){
		String fileDir = filePath.substring(0, filePath.lastIndexOf(File.separator));
		String realFile = "";
		if(!fileDir.endsWith(File.separator)){
			realFile = fileDir + File.separator + fileName;
		}
		else{
			realFile = fileDir + fileName;
		}

		StringBuffer ImageURL = new StringBuffer();
		// The send-file web application name comes from the server settings.
		ImageURL.append(ServerEnv.getJSPWebAppName( "jsp.webapp.sendfile") ).append("?");
		ImageURL.append("jrs.file").append("=").append( realFile );
		ImageURL.append("&").append("jrs.uid").append("=").append(userid);

		return ImageURL.toString();
	}
	
	/**
	 * Puts a backslash before each ' and " so the text can sit inside a JavaScript string literal.
	 */
	public static String escapeQuotation(String str)
    {
		StringCharacterIterator iterator = new StringCharacterIterator(str);
		StringBuffer buffer = new StringBuffer();
		// 65535 is CharacterIterator.DONE, the value the iterator returns past the end.
		for(char c = iterator.first(); c != 65535; c = iterator.next())
		{
			switch(c)
			{
				case 39: // '\''
					buffer.append("\\'");
					break;
				case 34: // '"'
					buffer.append("\\\"");
					break;
				default:
					buffer.append(c);
					break;
			}
		}
		
		return buffer.toString();
    }
	
	public static String toHtmlString(String str)
    {
		return toHtmlString(str, false);
    }

	/**
	 * Replaces &, <, > and " with entities and ' with &apos; unless keepApostrophe is set: a<b &
	 * 'c' gives a&lt;b &amp; &apos;c&apos;.
	 */
	public static String toHtmlString(String str, boolean keepApostrophe)
    {
        StringCharacterIterator iterator = new StringCharacterIterator(str);
        StringBuffer buffer = new StringBuffer();
        for(char c = iterator.first(); c != 65535; c = iterator.next())
        {
            switch(c)
            {
            case 38: // '&'
				buffer.append("&amp;");
				break;

            case 60: // '<'
				buffer.append("&lt;");
				break;

            case 62: // '>'
				buffer.append("&gt;");
				break;

            case 34: // '"'
				buffer.append("&quot;");
				break;

            // With keepApostrophe the apostrophe is appended raw; the break below ends this case
            // either way.
            case 39: // '\''
                if(keepApostrophe)
					buffer.append(c);
				else
						buffer.append("&apos;");
						break;
                default:
						buffer.append(c);
						break;
            }
        }

        return buffer.toString();
    }
	
	/**
	 * Escapes quotes for a JavaScript literal: it's "x" becomes it\'s \"x\". Backslashes already
	 * in the text are not doubled.
	 */
	public static String toScriptString(String str)
	{
		if(str ==null)
		{
			return null;
		}
		String scriptString= str;
		// The regex replacement "\\\\'" stands for a literal backslash followed by a quote;
		// "&apos;" left by toHtmlString is turned into the same escaped quote.
		scriptString=scriptString.replaceAll("'", "\\\\'");
		scriptString=scriptString.replaceAll("&apos;", "\\\\'");
		scriptString=scriptString.replaceAll("\"", "\\\\\"");
		
		return scriptString;
	}

    /**
     * Splits str at separateChar; escapeChar followed by the escape or separator character adds
     * that character literally. With ',' and '\\', "a\\,b,c" gives ["a,b","c"], "a," gives
     * ["a",""] and "" gives [""]. An escape followed by any other character, or at the end of the
     * string, throws ParseException at that position.
     */
    public static Vector parseWord(String str, char separateChar, char escapeChar) throws ParseException
    {
    	StringCharacterIterator iterator = new StringCharacterIterator(str);
		StringBuffer buffer = new StringBuffer();
        Vector vector = new Vector();
        for(char c = iterator.first(); c != 65535; c = iterator.next())
        {
            if(c == escapeChar || c == separateChar)
            {
                if(c == escapeChar)
                {
                    c = iterator.next();
                    if(c == escapeChar || c == separateChar)
                    {
                    	if(c == escapeChar || c == separateChar)
                			buffer.append(c);
                    }
                    else
                    {
                        throw new ParseException("parse expression error", iterator.getIndex());
                    }
                }
                else
                if(c == separateChar)
                {
                    vector.add(buffer.toString());
                    buffer = new StringBuffer();
                }
            }
            else
            {
                buffer.append(c);
            }
        }

        // The text after the last separator is always added, even when it is empty.
        vector.add(buffer.toString());

        return vector;
    }
	
    /***
	 * convert itemId to item index.
	 * @param values item ids
	 * @param refer ids whose positions are the indexes
	 * @return list of indexes
	 */
    public static List ConvertItemIdToIndex(List	values,	List 	refer)
	{
		ArrayList	list	= new ArrayList();
		
		// For each id, adds the index of its first equal entry in refer; ids not found are
		// skipped, so the result may be shorter. Example: [7,3] against [3,5,7] gives [2,0].
		for( int	i	=	0;	i	<	values.size();	i++ )
		{
			for(	int	j	=	0;	j	<	refer.size();	j++	)
			{
				if(	((Integer)values.get(i)).intValue() == ((Integer)refer.get(j)).intValue() )
				{
					list.add( new	Integer(j) );
					break;
				}
			}
		}
		
		return	list;
	}
    
    /**
     * Writes the listed files into a new zip at fileName, each under its base name; two files with
     * the same base name make the second entry fail. Returns true only when every file was
     * written; any failure is logged and gives false.
     */
    public static boolean zip(String fileName, Vector files)
	{
		boolean bool = false;
		try
		{
			FileOutputStream fos = new FileOutputStream(fileName);
			ZipOutputStream zos = new ZipOutputStream(fos);
			for(int i=0; i<files.size(); i++) {
				String src = (String)files.elementAt(i);
				File file = new File(src);
				FileInputStream fis = new FileInputStream(file);
				// The whole file is held in memory, sized by its length on disk.
				byte[] temp = new byte[(int)file.length()];
				fis.read(temp);
				String filename = getFileName(src);
		        zos.putNextEntry(new ZipEntry(filename));
		        zos.write(temp);
		        zos.closeEntry();
		        fis.close();
			}
			zos.close();
			bool = true;
		}
		catch(Exception exp)
		{
			if(JDLog.isError(2))
			{
				JDLog.error(2, exp);
			}
		}
		return	bool;
	}
    
	private static String getFileName(String filename)
	{
		int pos = filename.lastIndexOf(File.separatorChar);
		if (pos != -1)
			return filename.substring(pos + 1, filename.length());
		else
			return filename;
	}
	
	/**
	 * btnInfo is [id, disabled flag, special flag]; any other length returns "". A "true" special
	 * flag gives the pressed style with empty mouse handlers. A "true" disabled flag gives the
	 * disabled class, whose handlers check _Disabled. Otherwise the normal class is used. jsCall
	 * is appended in every case.
	 */
	public static String writeToolBarBtnHTML(String[] btnInfo, String jsCall) {
		
		String htmlStr = "";
		// btnInfo[0] is parsed before the null check below, so a null array or non-numeric id
		// throws here.
		int dlgname = Integer.parseInt(btnInfo[0]);
		if(dlgname == 32) {
			int imgurl = 54;
		}
				
		if(btnInfo != null && btnInfo.length == 3) {
			if(btnInfo[2] != null && btnInfo[2].equals("true")) {
				htmlStr = "class=\"toolbarIconOn_spec\" " +
				"onmouseout=\"\" onmouseover=\"\" onmousedown=\"\" " + jsCall;
			} else {
				if(btnInfo[1] != null && btnInfo[1].equals("true")) {
					htmlStr =  "class=\"toolbarIconDisabled\" disabled=true " +
					"onmouseout=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" " +
					"onmouseover=\"if(!_Disabled(this)) this.className='toolbarIconOver';\" " +
					"onmousedown=\"if(!_Disabled(this)) this.className='toolbarIconOn';\" " +
					"onmouseup=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" " + jsCall;
				} else {
					htmlStr = "class=\"toolbarIconOut\" " +
					"onmouseout=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" " +
					"onmouseover=\"if(!_Disabled(this)) this.className='toolbarIconOver';\" " +
					"onmousedown=\"if(!_Disabled(this)) this.className='toolbarIconOn';\" " +
					"onmouseup=\"if(!_Disabled(this)) this.className='toolbarIconOut';\" " + jsCall;
				}	
			}
		}
		return htmlStr;
	}	

	/**
	 * Uses the server user session when one exists, otherwise the user HttpUtil finds in the
	 * request.
	 */
	public static String getUserName(HttpServletRequest request)
	{
		String userName = null;

		UserSession usersession = getUserSession(request);
		if ( usersession  == null)
		{
			userName = HttpUtil.getUser(request);			
		}
		else
		{
			userName = usersession.getUserID();
		}
		return userName;
	}
	
	public static String msg(int msgId, Object[] params)
	{
		return JDHTMLResource.getMessage(String.valueOf(msgId), params);
	}
	
	
	public static String msg(int msgId, Object param)
	{
		return JDHTMLResource.getMessage(String.valueOf(msgId), param);
	}
	
	/**
	 * Falls back to the id's decimal text when the lookup throws or returns null; generateJsMsg
	 * depends on that fallback.
	 */
	public static String msg(int msgId)
	{
		String msgStr = null ;
		try{
			msgStr = JDHTMLResource.getMessage(String.valueOf(msgId));
		}
		catch (Exception  ex)
		{
			msgStr = null;
		}
		if (msgStr == null)
		{
			msgStr = String.valueOf( msgId);
		}
		return msgStr ;
	}

	/**
	 * Emits a JavaScript function that fills DHTMLMessages, with index 0 empty and indexes 1 to n
	 * taken from message ids starting at 1000001. Message 1000000 gives n. The loop stops early at
	 * the first id without text, which msg shows as its own 7-character number starting with
	 * "1000". Message text is inserted between double quotes as is.
	 */
	public static String generateJsMsg()
	{
		int numberOfMessages = Integer.parseInt(JDHTMLResource.getMessage(String.valueOf(1000000)));
		StringBuffer buffer = new StringBuffer();
		buffer.append("function build_msgs(){\n");
		buffer.append("    DHTMLMessages[0] = \"\";\n");

		int count = 1000001;
		int i = 1;

		while(i <= numberOfMessages)
		{  
			String msg = DHTMLUtil.msg(count);
			if(msg.length() == 7 && msg.substring(0, 4).equals("1000"))
				break;
			
			buffer.append("    DHTMLMessages[" + i + "] = \"" + msg + "\";\n");
			i++;
			count++;
		}
		
		buffer.append("}\n");
		return buffer.toString();
		
	}

	public static String unescape(final  String s )
	{
		return DHTMLUtil.decode(s);
	}

	/**
	 * Keeps ASCII letters, digits and '_'. Characters below 0x100 become %XX in lower-case hex,
	 * and the rest become %uXXXX: "a b" gives "a%20b", 0xE9 gives "%e9", and U+4E2D gives
	 * "%u4e2d". The four ranges cover every char value, so each character is written.
	 */
	public static String escape(final String s )
	{
		if(s== null)
		{
			return s;
		}
		StringBuffer sbuf = new StringBuffer();
		int i, len = s.length();
		int ch;
		for (i = 0; i < len; i++)
		{
			ch = s.charAt(i);
			if ('A' <= ch && ch <= 'Z' ||
					'a' <= ch && ch <= 'z' ||
					'0' <= ch && ch <= '9' ||
					'_' == ch)
			{
				sbuf.append((char)ch);
			}
			else if (ch < 0x10)
			{
				// Pads a single hex digit to two, so a tab (0x9) gives "%09".
				sbuf.append("%0");
				sbuf.append(Integer.toString(ch, 16));
			}
			else if (ch >= 0x10 && ch < 0x100 )
				{
					sbuf.append('%');
					sbuf.append(Integer.toString(ch, 16));
				}
			else if (ch > 0xFF && ch < 0x1000)
			{
				// Pads three hex digits to four, so U+0100 gives "%u0100".
				sbuf.append("%u0");
				sbuf.append(Integer.toString(ch, 16));
			}
			else if (ch > 0xFFF && ch < 0x10000)
			{
				sbuf.append("%u");
				sbuf.append(Integer.toString(ch, 16));
			}
		}
		return sbuf.toString();
	}


	public static String get_filter_StringValue_fromeUI(final String value, final boolean isUI)	throws UnsupportedEncodingException
	{
		return DHTMLUtil.unescape(value);
	}
	
	/**
	 * Decodes in two passes, first every %uXXXX and then every %XX. "a%20b%u4e2d" gives "a b"
	 * followed by U+4E2D. A group that is not hex is kept as its raw characters, without the '%'
	 * or "%u". A '%' too close to the end for its digits throws StringIndexOutOfBoundsException.
	 */
	public static String decode(String s)
	{
		if(s == null)
			return s;
		String orig = s;
		String result = "";
		int pos = 32;
		// Each pass moves text before the match into result and keeps the rest in s, so the search
		// restarts at the front of what is left.
		for(pos = s.indexOf("%u"); pos >= 0;pos = s.indexOf("%u"))
		{
			result += s.substring(0, pos);
			String subStr = s.substring(pos + 2, pos + 6);
			s = s.substring(pos + 6, s.length());
			try
			{
				char ch = (char)Integer.parseInt(subStr, 16);
				String newStr = new String(new char[] {ch});
				result = result + newStr;
			}
			catch(NumberFormatException e)
			{
				result = result + subStr;
			}
		}

		s = result + s;
		result = "";
		// This pass also sees characters produced by the first pass, so a decoded '%' can start
		// another %XX sequence.
		for(pos = s.indexOf("%"); pos >= 0;
		pos = s.indexOf("%"))
		{
			result = result + s.substring(0, pos);
			String subStr = s.substring(pos + 1, pos + 3);
			s = s.substring(pos + 3, s.length());
			try
			{
				char ch = (char)Integer.parseInt(subStr, 16);
				String newStr = new String(new char[] {ch});
				result = result + newStr;
			}
			catch(NumberFormatException e)
			{
				result = result + subStr;
			}
		}

		result = result + s;
		return result;
	}



	
	/**
	 * Reads the URL as text with the platform default charset and ends each line with "\n". On an
	 * I/O error it logs and returns what was read so far, possibly "".
	 */
	public static String getContentFromUrl(String hrefUrl) {
		StringBuffer strBuf = new StringBuffer();
		InputStream is = null;
		BufferedReader in = null;
		try{
			URL url = new URL(hrefUrl);
			is = url.openConnection().getInputStream();
			in = new BufferedReader(new InputStreamReader(is));
			String line;
			while((line = in.readLine()) != null)
				strBuf.append(line).append("\n");
		}
		catch(IOException e){
			if(JDLog.isError(2))
			{
				JDLog.error(2, 2910072, e);
			}			
		}finally{
			if(is != null){
				try{
					is.close();
				}
				catch(IOException ex){
					if(JDLog.isError(2))
					{
						JDLog.error(2, ex);
					}
				}
			}
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					if(JDLog.isError(2))
					{
						JDLog.error(2, e);
					}
				}
			}
		}
		return strBuf.toString();
	}


	/**
	 * Walks the cause chain and keeps the deepest JException. ex → RuntimeException → JException A
	 * → IOException returns A; with no JException cause, ex itself is returned.
	 */
	public static JException getOriginalJException(JException ex)
	{
		Throwable   cause = ex.getCause();
		JException  jex = null;

		while(cause != null)
		{
			if(cause instanceof JException)
			{
				jex = (JException)cause;
			}
  
			cause = cause.getCause();
		}

		if(jex == null || !(jex instanceof JException))
		{
			jex = ex;
		}

		return jex;
	}

	/**
	 * Stores param in the HTTP session under a random numeric key and returns that key for a later
	 * lookup; the same random number replaces the earlier attribute.
	 */
	public static String setTempParamter(HttpSession session, Object param)
	{
		Random random = new Random();
		int intRandom = random.nextInt();
		// Math.abs leaves Integer.MIN_VALUE negative, so "-2147483648" is also a possible key.
		String key = String.valueOf(Math.abs(intRandom));
		
		session.setAttribute(key,param);
		
		return key;
	}
	
	
   public static char[] copyText(String fileName) throws IOException
   {
       return copyText(new File(fileName));
   }
   
   /**
    * Read File with text and copy to char array in memory.
    */
   public static char[] copyText(File file) throws IOException
   {
       // Reads the whole file as text with the platform default charset, in 4096-char chunks.
       // Returns null when file is null or does not exist.
       InputStreamReader fileReader = null;
       CharArrayWriter writer = null;
       if(file != null && file.exists())
       {
           char[] buf = new char[4096];  
           try
           {
               fileReader = new InputStreamReader(new FileInputStream(file));
               writer = new CharArrayWriter();
               int readCnt = -1;
               while((readCnt = fileReader.read(buf,0, buf.length)) != -1)
               {
                   writer.write(buf, 0, readCnt);
               }
           }
           finally
           {
               if(fileReader != null)
                   fileReader.close();
               if(writer != null)
                   writer.flush();
           }
       }
	   // writer stays null only when the file was null or missing, which is how null is returned
	   // in those cases.
	   return writer == null ? null : writer.toCharArray();
       
       
   }
   
   public static byte[] copyOctet(String fileName) throws IOException
   {
       return copyOctet(new File(fileName));
   }
   
   /**
    * Read File and copy to byte array in memory.
    */
   public static byte[] copyOctet(File file) throws IOException
   {
       // Same as copyText but copies raw bytes; null or missing files give null.
       FileInputStream fileReader = null;
       ByteArrayOutputStream writer = null;
       if(file != null && file.exists())
       {
           byte[] buf = new byte[4096];  
           try
           {
               fileReader = new FileInputStream(file);
               writer = new ByteArrayOutputStream();
               int readCnt = -1;
               while((readCnt = fileReader.read(buf, 0, buf.length)) != -1)
               {
                   writer.write(buf, 0, readCnt);
               }
           }
           finally
           {
               if(fileReader != null)
                   fileReader.close();
               if(writer != null)
                   writer.flush();
           }
       }
       return writer == null ? null : writer.toByteArray();
	   
   }
	
	/**
	 * Copies oldPath into newPath recursively, creating target folders and skipping, at every
	 * level, entries whose name equals withoutName after trimming. withoutName must not be null.
	 * The first error, such as a missing source folder where list() returns null, is logged and
	 * ends the copy.
	 */
	public static void copyFolder(String oldPath, String newPath, String withoutName) {   
		try {   
			(new File(newPath)).mkdirs();
			String[] file = (new File(oldPath)).list(); //names of the files and directories in oldPath 
			File temp = null;   
			for (int i = 0; i < file.length; i++) {   
				if(withoutName.trim().equals(file[i])){
					continue;
				}
				if (oldPath.endsWith(File.separator)) {   
					temp = new File(oldPath + file[i]);
				}   
				else {   
					temp = new File(oldPath + File.separator + file[i]);   
				}   

				if (temp.isFile()) {   
					FileInputStream input = new FileInputStream(temp);   
					FileOutputStream output = new FileOutputStream(newPath + File.separator + (temp.getName()).toString());   

					byte[] b = new byte[1024 * 5];   
					int len;   

					while ( (len = input.read(b)) != -1) {   
						output.write(b, 0, len);   
					}   

					output.flush();   
					output.close();   
					input.close();   
				}   
				// The recursive call passes withoutName on, so the exclusion applies in subfolders
				// too.
				if (temp.isDirectory()) { 
					copyFolder(oldPath + File.separator + file[i], newPath + File.separator + file[i], withoutName);
				}   
			}   
		}   
		catch (Exception e) {   
			if(JDLog.isError(2))
			{
				JDLog.error(2, e);
			}
		}   
	} 
	/**
	 * copy a source file to target.
	 * @param srcFile
	 * @param targetFile
	 */
	 public static void copyFile( String  srcFile,  String targetFile)
	 {
		 try
		 {
			int byteread = 0; 
			@SuppressWarnings("unused")
			int byteum = 0;
			boolean b = false;
			File sFile = new File(srcFile);
			// Copies only when the source exists and the two path strings differ; paths are not
			// made canonical, so two spellings of one file still copy. Errors are logged, not
			// thrown.
			if(sFile.exists() && !srcFile.equals(targetFile))
			{
				b = true;
			}
			if (b)
			{
				InputStream inStream = new FileInputStream(srcFile);
				FileOutputStream fs = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1444];
				while ( (byteread = inStream.read(buffer)) != -1) 
				{
					byteum += byteread;
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		 }
		 catch(Exception e)
		 {
			 if(JDLog.isError(2))
			 {
			 	JDLog.error(2, e);
		 	 }
		 }
	 }
	 
	 
	 /**
	  * Builds the error-page mode from bits: 4 for a save error, otherwise 1, plus 2 to show a
	  * close button. A save error with a close button gives 6; neither gives 1.
	  */
	 public static void sendToErrorpage(HttpServletRequest request, HttpServletResponse response, Throwable ex, boolean isSaveError, boolean isShowCloseButton)
	 {
		 int mode = 0;
		 
		 if(isSaveError)
		 {
			 mode |= 4;		 
		 }
		 else
		 {
			 mode |= 1;
		 }
		 
		 if(isShowCloseButton)
		 {
			 mode |= 2;		 
		 }
		 
		 WebActLogic.sendToErrorpage(request, response, ex, mode);
	 }	 
	 

	/**
	 * Returns the exceptions stored for this session and report set. If the lookup itself fails,
	 * it returns a one-element array holding that failure.
	 */
	public static Throwable[] getAllDHTMLExceptions(HttpServletRequest request)
	{
		Throwable throwable[] = null;
		try
		{			
			DHTMLClientService dCS = DHTMLServiceFactory.getDHTMLClientService( request );
			String sessionId = DHTMLUtil.getSessionID( request );
			String rptSetId = DHTMLUtil.getRptSetId( request );			
			throwable = dCS.getDHTMLExceptions(sessionId, rptSetId);
		}
		catch(Exception ex)
		{
			throwable = new Throwable[]{ex};
		}
		
		return throwable;
	}
	
	
	/**
	 * Map a function name to its function id.
	 * @param func String
	 * @return int value, -1 if the name is unknown.
	 */
	public static int getMapFunctionValue(String func)
	{
		// Names are compared ignoring case; a null name throws NullPointerException.
		if(func.equalsIgnoreCase("Count"))
		{
			return 1;
		}
		
		if(func.equalsIgnoreCase("Sum"))
		{
			return 2;
		}
		
		if(func.equalsIgnoreCase("Average"))
		{
			return 6;
		}

		if(func.equalsIgnoreCase("Maximum"))
		{
			return 4;
		}
		
		if(func.equalsIgnoreCase("Minimum"))
		{
			return 3;
		}
		
		if(func.equalsIgnoreCase("PopulationStdDev"))
		{
			return 8;
		}
		
		if(func.equalsIgnoreCase("PopulationVariance"))
		{
			return 9;
		}
		
		if(func.equalsIgnoreCase("StdDev"))
		{
			return 10;
		}
		
		if(func.equalsIgnoreCase("Variance"))
		{
			return 11;
		}
		if(func.equalsIgnoreCase("DistinctCount"))
		{
			return 5;
		}
		
		return -1;
	}

	/**
	 * Compiles regex on each call; '$' and '\' in replaceString follow Matcher.replaceAll rules.
	 */
	public static String replaceAllString(String sourceString, String regex, String replaceString)
	{
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourceString);
		return matcher.replaceAll(replaceString);
	}

	/**
	 * Get the real path of the catalog file 
	 * @param userID String
	 * @param catalogName String
	 * @return Return the real path of the catalog. If catalog is not exist, return null.
	 */
	public static String getCatalogName(String userID, String catalogName){
		// Only RptServerException is caught; other runtime failures reach the caller.
		HttpRptServer  httpRptServer = DHTMLHttpUtil.getHttpRptServer( null );
		PathInfo catalog = null;
		try{
			catalog = httpRptServer.getResourceManager().getPathInfo(userID, catalogName);
			if(catalog == null){
				return null;
			}else{
				return catalog.getRealPath();
			}
		}catch(RptServerException ex){
			if(JDLog.isError(2))
	        {
	            JDLog.error(2, null, ex);
	        }
			return null;
		}
	}
	
	
	/**
	 * Turn the path from jazz path(begin with '/') to web path(begin and end with '/').
	 * @param path String
	 * @return String
	 */
	public static String getWebPath(String path) {
		// Adds any missing leading and trailing '/': "a/b" gives "/a/b/". Null or "" gives "".
		String tempPath = "";
		if (path == null || path.equals("")) {
			return tempPath;
		}

		tempPath = path;
		if (!path.startsWith("/"))
			tempPath = "/" + tempPath;
		if (!path.endsWith("/"))
			tempPath = tempPath + "/";

		return tempPath;
	}

	/**
	 * Returns the first path segment with its leading '/': "/app/page.jsp" gives "/app". A path
	 * with one segment, such as "/app", or without a leading '/' gives "". A null path throws.
	 */
	public static String getWebContextPath(String path) {
		String ContextPath="";
		if(path.length()>1&&path.startsWith("/")){
				int index=path.substring(1).indexOf("/")+1;
				if(index!=0){
					ContextPath=path.substring(0,index);
				}
		}
		return ContextPath;	
	}
	
	/**
	 * Formats as "[1,2,3]"; a null array throws, unlike the two-dimensional overload, which
	 * returns null.
	 */
	public static String toString( int[] array )
	{
		StringBuffer buffer = new StringBuffer( "[" );
		
		for( int i = 0; i < array.length; i++ )
		{
			buffer.append( array[i] );
			
			if( i < ( array.length -1 ) )
			{
				buffer.append( "," );
			}
		}
		
		buffer.append( "]" );
		
		return buffer.toString();
	}
	
	/**
	 * Each row uses the one-dimensional form, so {{1,2},{3}} gives "[[1,2],[3]]"; a null row
	 * throws.
	 */
	public static String toString( int[][] array )
	{
		if( array == null )
		{
			return null;
		}
		
		StringBuffer buffer = new StringBuffer( "[" );
		
		for( int i = 0; i < array.length; i++ )
		{
			buffer.append(  toString( array[i] ) );
						
			if( i < ( array.length -1 ) )
			{
				buffer.append( "," );
			}
		}

		buffer.append( "]" );
		
		return buffer.toString();
	}

	/**
	 * Without a jrs.language parameter nothing happens. Otherwise the DHTML session is created for
	 * the session id and user, and the UI language is set. A failed service lookup is ignored.
	 */
	public static void setCurrentLanguage(HttpServletRequest request)
	{
		String locale = request.getParameter("jrs.language");
		if (locale == null)
		{
			return;
		}

		String sessionId = DHTMLUtil.getSessionID( request );  

		DHTMLClientService dcs = null;
		try
		{
			dcs = DHTMLServiceFactory.getDHTMLClientService( request );
		}
		catch( Exception ex )
		{	  
		}

		if( dcs != null )
		{
			dcs.createDHTMLSession( sessionId, DHTMLUtil.getUserName( request ) );
			DHTMLConfig dc = dcs.getDHTMLConfig();
			dc.setCurrentUILanguage( sessionId, null, null, locale );		
		}   
	}  
	
	
	/**
	 * Asks the client service for the user's background runtime information and returns its
	 * "result" entry. If the service lookup failed, dcs stays null and the call below throws.
	 */
	public static Vector getRunningReportsInfo(HttpServletRequest request){
		
		DHTMLClientService dcs = null;
		try
		{
			dcs = DHTMLServiceFactory.getDHTMLClientService( request );
		}
		catch( Exception ex )
		{	  
		}
		String userName = DHTMLUtil.getUserName( request ); 
		Hashtable properties = new Hashtable();
		properties.put("for", "background");
		properties.put("userName", userName);		
		Hashtable result = dcs.handleDHTMLRunTimeInfo(properties);
		Vector fileInfo = (Vector)result.get("result");
		return fileInfo;
	}
	
	
	
	/**
	 * Builds a JavaScript array literal and skips null entries: ["a",null,"b"] gives ["a","b"].
	 * Values are quoted without escaping, and the last trailing comma is removed.
	 */
	public static String convertArrayToJSArray(String[] array) {
		if (array == null || array.length == 0)
			return "[]";
		String result = "[";
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null)
				result += "\"" + array[i] + "\",";
		}
		if (result.length() > 1) {
			return result.substring(0, result.length() - 1) + "]";
		} else
			return "[]";
	}
	
	
	/**
	 * Needs the first row to have length 2. Rows with a null part or an empty first part are
	 * skipped: [["k","v"],["","x"]] gives [["k","v"]].
	 */
	public static String convertArrayToJSArray(String[][] array) {
		if (array == null || array.length == 0 || array[0].length != 2)
			return "[]";
		String result = "[";
		for (int i = 0; i < array.length; i++) {
			if (array[i][0] != null && array[i][1] != null && !"".equals(array[i][0]))
				result += "[\"" + array[i][0] + "\",\"" + array[i][1] + "\"],";
		}
		if (result.length() > 1) {
			return result.substring(0, result.length() - 1) + "]";
		} else
			return "[]";
	}
	
	/**
	 * Returns the name of the DHTMLConstant int field whose value equals opCode, or null. On first
	 * use the map is built from the public fields: starting at UNKNOWN_OP, it takes each following
	 * int field and stops at the first field of another type.
	 */
	public static String getActionOpName(final int opCode) 
	{
		if(DHTMLUtil.actionOpNames == null)
		{
			Field[] fields = DHTMLConstant.class.getFields();
			DHTMLUtil.actionOpNames = new HashMap();
			boolean bStart = false;
			for(int i = 0; i<fields.length; i++)
			{
				// A later field with the same value replaces the earlier name in the map.
				if(bStart)
				{
					if(fields[i].getType() == int.class)
					{
						try 
						{
							DHTMLUtil.actionOpNames.put(String.valueOf(fields[i].getInt(DHTMLConstant.class)), fields[i].getName());
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
					else
					{
						break;
					}
				}
				else if("UNKNOWN_OP".equals(fields[i].getName()))
				{
					// Fields before UNKNOWN_OP are ignored; it only starts the run and is stored
					// itself.
					bStart = true;
					try 
					{
						if(fields[i].getType() == int.class)
						{
							DHTMLUtil.actionOpNames.put(String.valueOf(fields[i].getInt(DHTMLConstant.class)), fields[i].getName());
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		
		return (String)DHTMLUtil.actionOpNames.get(String.valueOf(opCode));
	}
	
	public static void main(String[] args)
	{
		DHTMLUtil.convertArrayToJSArray(PropertyConstant.STYLE_CHART_IMAGE_MAP);
	}
	
	/**
	 * Returns the background timeout in seconds, or -1. With jrs.background.mode "true", it is
	 * hours*3600 + minutes*60 + seconds, so 1, 30, 15 gives 5415; any missing part gives -1.
	 * Otherwise the user's preference is used if its edit flag is "true", then the default
	 * preference under the same rule. Non-numeric values throw NumberFormatException.
	 */
	public static long getBackgroundTimeOut(HttpServletRequest request)
	{
		long timeout = -1;
		
		String stemp = (String)WebUtil.getRequestParam(request, "jrs.background.mode");
		if(stemp != null && stemp.equalsIgnoreCase("true"))
		{
			String hour = (String)WebUtil.getRequestParam(request, "jrs.background.hours");
			String minute = (String)WebUtil.getRequestParam(request, "jrs.background.minutes");
			String second = (String)WebUtil.getRequestParam(request, "jrs.background.seconds");
			if(hour != null && minute != null && second != null)
			{
				timeout = 60 * 60 * Long.parseLong(hour) + 60 * Long.parseLong(minute) + Long.parseLong(second);
			}
			else
			{
				timeout = -1;
			}
		}
		else
		{
			// The user name here comes from HttpUtil.getUser, not from the server user session.
			HttpRptServer  httpRptServer = DHTMLHttpUtil.getHttpRptServer( request );
			String userName = HttpUtil.getUser(request);
			Properties properties = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(userName);
			String setByUser = properties.getProperty("dhtml.background.mode.timeout.edit");
			if(setByUser != null && setByUser.equalsIgnoreCase("true"))
			{
				timeout = Long.parseLong(properties.getProperty("dhtml.background.mode.timeout"));
			}
			else
			{
				properties = httpRptServer.getUserDHTMLPreferenceManager().getDefaultUserPreference();
				setByUser = properties.getProperty("dhtml.background.mode.timeout.edit");
				if(setByUser != null && setByUser.equalsIgnoreCase("true"))
				{
					timeout = Long.parseLong(properties.getProperty("dhtml.background.mode.timeout"));
				}
			}
		}
		
		return timeout;
	}
	
	/**
	 * conver the inch unit to pt.
	 * @param inch double.
	 * @return int value.
	 */
	public static int convertInchToPt(double inch)
	{
		// 72 points per inch, rounded half up for positive values: 0.1 inch is 7.2 and gives 7,
		// 0.11 inch is 7.92 and gives 8, and 1.5 inch gives exactly 108.
		int result = new Double(72 * inch).intValue();
		int result2 = new Double(72 * inch+0.5).intValue();
		if(result < result2)
		{
			result = result2;
		}
		
		return result;
	}
	
	//----------------------------------------------------------
	// get the "key" value from the user's DHTML preferences, or from the defaults when no user is known
	//----------------------------------------------------------
	public static String getPreferenceValue(HttpServletRequest request, String key)
	{
		// A null key still loads the preferences before returning null.
		HttpRptServer  httpRptServer = DHTMLHttpUtil.getHttpRptServer( request );
		String userName = HttpUtil.getUser(request);
		Properties properties = null;
		if(userName == null)
		{
			properties = httpRptServer.getUserDHTMLPreferenceManager().getDefaultUserPreference();
		}
		else
		{
			properties = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(userName);
		}
		return (key == null ? null : properties.getProperty(key));
	}
	
	/*
	 * return the whole style file path for the jsp taglib.
	 * if the style is Customize display as it is and none, if other style display as corresponding css file full path.
	 */
	public static String getStyleFilePath(String styleName)
	{
		String styleFile = null;
		if(styleName == null)
		{
			styleFile =null;
		}
		else
		{
			// These names are returned as given, without a path lookup.
			if(styleName.indexOf("Customize") >= 0 || styleName.equals("None*.css") || styleName.equals("Inherit_Style"))
			{
				styleFile = styleName;
			}
			else
			{
				// Cuts from ".css" to the end and adds "<CSS>" unless the name ends with '*' or
				// "<CSS>", so "Blue.css" is resolved as "Blue<CSS>". A name that starts with
				// ".css" is not cut.
				if(styleName.indexOf(".css") > 0)
				{
					styleName = styleName.substring( 0,styleName.indexOf(".css"));
				}
				if(!styleName.endsWith("*") && !styleName.endsWith("<CSS>"))
				{
					styleName = styleName+"<CSS>";
				}
				styleFile = CssStyleSheetManager.getSuportStyleFullPath(styleName);
			}
		}
		return styleFile;
	}
	
	/**
	 * Builds a JavaScript array of three toolbar groups, Standard, View and Analysis, each listing
	 * '|'-terminated feature ids from a fixed list. An id of "0" is always kept; any other id is
	 * kept only when the feature it maps to is enabled for from and name. An id with no mapping is
	 * checked as "".
	 */
	public static String getDefaultToolbarItems(DHTMLConfig dhtmlconfig, String from, String name)
	{
		// split drops trailing empty strings, so the final comma leaves exactly three groups.
		String groupStr = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";
		String groups[] = groupStr.split(",");
		if(groups.length != 3)
		{
			return "[[Standard,\"\"],[View,\"\"],[Analysis,\"\"]]";
		}
		
		StringBuffer tempStr = new StringBuffer();
		String temp = null;
		
		tempStr.append("[[\"Standard\",\"");
		groups[0] = groups[0]+"|";
		String[] ids = groups[0].split("\\|");
		for(int i = 0; i < ids.length ; i++)
		{
			temp = (String)DHTMLConfigImpl.getFeatureMap().get(ids[i]);
			// && binds tighter than ||, so "0" skips both the empty check and the feature check.
			if("0".equals(ids[i]) || !"".equals(ids[i]) && dhtmlconfig.isFeatureEnabled(from, name, temp == null ? "" : temp))
			{
				tempStr.append(ids[i]).append("|");
			}
		}
		tempStr.append("\"],[\"View\",\"");
		
		groups[1] = groups[1]+"|";
		ids = groups[1].split("\\|");
		for(int i = 0; i < ids.length ; i++)
		{
			temp = (String)DHTMLConfigImpl.getFeatureMap().get(ids[i]);
			if("0".equals(ids[i]) || !"".equals(ids[i]) && dhtmlconfig.isFeatureEnabled(from, name, temp == null ? "" : temp))
			{
				tempStr.append(ids[i]).append("|");
			}
		}
		tempStr.append("\"],[\"Analysis\",\"");
		
		groups[2] = groups[2]+"|";
		ids = groups[2].split("\\|");
		for(int i = 0; i < ids.length ; i++)
		{
			temp = (String)DHTMLConfigImpl.getFeatureMap().get(ids[i]);
			if("0".equals(ids[i]) || !"".equals(ids[i]) && dhtmlconfig.isFeatureEnabled(from, name, temp == null ? "" : temp))
			{
				tempStr.append(ids[i]).append("|");
			}
		}
		tempStr.append("\"]]");
		return tempStr.toString();		
	}
	
	/**
	 * Get user's default component stylegroup. 
	 * @param request	HttpServletRequest object
	 * @return	String object
	 */
	public static String getDefaultCompStyle(HttpServletRequest request)
	{
		// Reads "dhtml.stylegroup" from the user's preferences, then from the defaults. Any
		// failure is printed and gives null.
		String userName = DHTMLUtil.getUserName(request);
		String compstyle = null;
		String rootPath;
		try 
		{
			HttpRptServer  httpRptServer = DHTMLHttpUtil.getHttpRptServer(request);
			Properties properties = httpRptServer.getUserDHTMLPreferenceManager().getUserPreference(userName);
			compstyle = properties.getProperty("dhtml.stylegroup");
			
			//if not set the prefences, obtain the default settings.
			if(compstyle == null)
			{
				properties = httpRptServer.getUserDHTMLPreferenceManager().getDefaultUserPreference();
				compstyle = properties.getProperty("dhtml.stylegroup");
			}
		} 
		catch (Exception e) 
		{
			rootPath = null;
			e.printStackTrace();
		}
		
		return compstyle;
	}
	// get PropertyMessageResourcesFactory for js error alert message
	static PropertyMessageResourcesFactory getMessageResourcesFactory(final String key)
	{
		return DHTMLToolkitImpl.getResourceFactory(key);
	}
	
	/**
	 * Joins each String key with a non-null value as "key=value&", in Hashtable enumeration order.
	 * The trailing '&' is kept, values are not URL-encoded, and keys of other types are skipped.
	 */
	public static String makeQuery(Hashtable h) {
	StringBuffer sb = new StringBuffer();
	for (Enumeration ht = h.keys(); ht.hasMoreElements();) {
	Object keyObject = ht.nextElement();
	if (keyObject instanceof String) {
	String key = (String) keyObject;
	Object valObject = h.get(key);
	if (valObject != null) {
	String val = null;
	if (valObject instanceof String) {
	val = (String) valObject;
	} else {
	val = valObject.toString();
	}
	sb.append(key).append("=").append(val).append("&");
	}
	}
	}
	return sb.toString();
	}
}
