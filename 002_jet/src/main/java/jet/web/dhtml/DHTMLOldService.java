package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;

public class DHTMLOldService extends DHTMLServiceBase implements DHtmlAPI
{

    /**
     * Get the queue size
     * 
     * @return int
     */
    public int getQueueSize()
    {
	return queueSize;
    }
    
    /**
     * Set the full path for dhtml customed JSP
     *
     * @param path -- the full path 
     */
    public void setPath(String path)
    {
	this.path = path;
    }

    /**
     * Get the full path for dhtml customed JSP
     *
     * @return String -- the full path 
     */
    public String getPath()
    {
	// Always derived from the server home, so the value given to setPath is not returned here.
	return  ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";
    }

    /**
     * Set the application base URI
     * 	  	 
     * @return void
     */
    public void setURI(String uri) throws IOException
    {
	this.uri = uri;
    }

    /**
     * Get the application base URI
     * 
     * @return String
     */
    public String getURI()
    {
	// Always read from the "jsp.webapp.dhtml" setting, so the value given to setURI is not
	// returned here.
	return HttpUtil.getJSPWebAppName("jsp.webapp.dhtml");
    }
    
    private String rscUri;

    public String getRscUri()
    {
	// Defaults to "public_html/" when unset.
	return rscUri != null ? rscUri : "public_html/";
    }

    private String rscPath;

    public String getRscPath()
    {
	return rscPath != null ? rscPath : "public_html/";
    }

    /**
     * To set skin file path and file name
     * 
     * @param filePath -- the skin path
     * @param fileName -- the skin file name
     * @exception IOException -- thrown if an I/O error occurs.
     * @return void
     */    
    public void setSkins(String filePath, String fileName) throws IOException
    {
	DHTMLConfig dhtmlConfig = this.getDHTMLConfig();
	dhtmlConfig.setSkinFilePath(filePath, fileName);
    }

    /**
     * To set skin file path and file name
     * 
     * @param file -- the skin file
     * @exception IOException -- thrown if an I/O error occurs;
     * @return void
     */    
    public void setSkins(File file) throws IOException
    {
	DHTMLConfig dhtmlConfig = this.getDHTMLConfig();
	dhtmlConfig.setSkinFilePath(file.getPath(), file.getName());
    }

    /**
     * To set application level title
     * 
     * @param title -- string the application level title
     * @return void
     */
    public void setTitle(String title)
    {
	this.reservedPreference.put("dhtml.title", title);
	
    }

    /**
     * Get the application level title
     * 
     * @return String -- the application level title;
     */    
    public String getTitle()
    {
	// The application-level title is stored in the reserved preferences under "dhtml.title".
	return this.getAppPrefrenceValue("dhtml.title");
    }

   /**
    * Set title to a special runtime.
    *
    * @param runtimeId -- the specified runtimeId for a new opened report.
    * @param title -- the title.
    * @return void
    */
    public void setTitle(String runtimeId, String title)
    {
	// Titles are kept per session, using the first part of the parsed runtime id.
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setTitle(values[0], title);
    }

    /**
     * Get title for a special runtime.
     * 
     * @param runtimeId  -- the specified runtimeId for a new opened report.
     * @return the title string
     */
    public String getTitle(String runtimeId)
    {
	// Looks the title up by the session part only, so all reports of one session share it.
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	return dhtmlConfig.getTitle(parseRuntimeID(runtimeId)[0]);
    }

   /**
    * Set style for toolbar button 
    * 
    * @param style -- string array
    * @return void;
    */
    public void setStyle(String[] style)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	dhtmlConfig.setStyle(style);
    }

    /**
     * Get style for toolbar button 
     * 
     * @return String array
     */
    public String[] getStyle()
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	return dhtmlConfig.getStyle();
    }

    /**
     * Get report server host name
     * 
     * @return String -- the report server host name;
     */    
    public String getHostName()
    {
	
	// Uses whichever session the enumeration yields first. Returns null when there is no session.
	if (dhtmlSessions != null && dhtmlSessions.size() > 0)
        {
	    
	    return ((DHTMLSession)dhtmlSessions.get((String)dhtmlSessions.keys().nextElement())).getServerHost();
	}
	return null;

    }

    /**
     * Set report server host name
     * 
     * @param String -- the report server host name ;
     */    
    public void setHostName(String hostName)
    {
	// Does nothing when there is no session. Otherwise only the first session from the enumeration
	// is changed.
	if (dhtmlSessions != null && dhtmlSessions.size() > 0)
        {
	    ((DHTMLSession)dhtmlSessions.get((String)dhtmlSessions.keys().nextElement())).setServerHost(hostName);
	}
    }

   /**
    * To check session and client if valid for next step operation 
    * 
    * @param runtimeId -- the runtime ID whose session is checked
    * @param password -- the password
    * @exception RptServerException -- thrown if the check fails
    * @exception IOException -- thrown if an I/O error occurs;
    */
    public int checkUser(String runtimeId, String password) 
	throws RptServerException, IOException
    {
	// Any failure, including a bad runtime id, is logged and rethrown wrapped in
	// RptServerException with an empty message.
	try
        {
	    return checkSession(parseRuntimeID(runtimeId)[0], password);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	    throw new RptServerException("", e);
	}
    }

    /**
     * Never throws. Any failure is logged and counts as an invalid session.
     */
    public boolean checkUser(String runtimeId)
    {
	boolean isValid = false;
	try
        {
	    isValid = checkSession(parseRuntimeID(runtimeId)[0]);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return isValid;
    }
    
  
    /**
     * This type of setting hasn't been supported yet.
     * 
     * @param path -- the relative path for JavaScript and  CSS files to be put into
     * @return void;
     */    
    public void setJS_CSSPath(String path)
    {
	// The value is ignored, and only an error entry is logged.
	if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
    }

    /**
     * Get the path for JavaScript and CSS file, default is $JETHOME/public_html/javascript/dhtml
     * 
     * @return String the path for JavaScript and CSS files;
     */    
    public String getJS_CSSPath()
    {
        
        // Falls back to the home folder's javascript/dhtml path, ending with a separator.
        return jsPath != null ? jsPath : ServerEnv.homePath + "public_html" + File.separator + "javascript" + File.separator + "dhtml" + File.separator;
    }

    /**
     * This type of setting hasn't been supported yet.
     * 
     * @param path -- the relative path for image files to be put into
     * @return void;
     */    
    public void setImagePath(String path)
    {
	if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
    }

    /**
     * Get the path for image files.
     * 
     * @return String -- the path for image files;
     */
    public String getImagePath()
    {
        // Falls back to the home folder's images/dhtml/standard path, ending with a separator.
        return imagePath != null ? imagePath : ServerEnv.homePath + "public_html" + File.separator + "images" + File.separator + "dhtml" + File.separator + "standard" + File.separator;
    }

    /**
     * This type of setting hasn't been supported yet.
     * 
     * @param path -- the relative path for help image files to be put into
     * @return void;
     */    
    public void setHelpImagePath(String path)
    {
	if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
    }
   
    /**
     * Get the path for help image files.
     * 
     * @return String -- the path for help image files;
     */ 
    public String getHelpImagePath()
    {
        // Falls back to the help folder's English server user guide path.
        return helpImagePath != null ? helpImagePath :	
            ServerEnv.helpPath + File.separator + "server" + File.separator + "en" + File.separator + "userguide" + File.separator;
    }
    
    /**
     * Get report text file data
     * 
     * @param runtimeId -- the specified runtimeId for a new opened report.
     * @param translate -- translate String
     * @return char[] -- the report text data
     */    
    public char[] copyText(String runtimeId, String translate)
	throws IOException
    {
	// Packs the three parts of the runtime id plus translate into the table form the base class
	// reads. Any failure is logged, and null is returned instead of thrown.
	try
        {
	    Hashtable data = new Hashtable();
	    String[] values = parseRuntimeID(runtimeId);
	    data.put("sessionid", values[0]);
	    data.put("rptsetid", values[1]);
	    data.put("rptname", values[2]);
	    data.put("translate", translate);
	    return copyText(data);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return null;
    }

    /**
     * Get report octet data
     * 
     * @param runtimeId -- the specified runtimeId for a new opened report.
     * @param translate -- translate String
     * @return byte[] --the report octet data
     */  
    public byte[] copyOctet(String runtimeId, String translate)
	throws IOException
    {
	// Same packing as copyText. Failures are logged and give null.
	try
        {
	    Hashtable data = new Hashtable();
	    String[] values = parseRuntimeID(runtimeId);
	    data.put("sessionid", values[0]);
	    data.put("rptsetid", values[1]);
	    data.put("rptname", values[2]);
	    data.put("translate", translate);
	    return copyOctet(data);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return null;
    }

    /**
     * Publish a page that includes style for HTML or PDF 
     * 
     * @param runtimeId -- the specified runtimeId for a new opened report.
     * @exception IOException -- thrown if an I/O error occurs.
     * @return char[] -- CSS string
     */ 
    public char[] publishRptCss(String runtimeId) throws IOException
    {
	// The CSS comes from the writer for this session and report set. Failures are logged, and null
	// is returned.
	char[] ret = null;
	try
        {
	    String[] values = parseRuntimeID(runtimeId);
	    ret = new String(getDHTMLWriter(values[0], values[1]).publishCss(values[0], values[1], values[2])).toCharArray();
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return ret;
    }

   /**
    * Publish a page that includes style for HTML or PDF 
    *
    * @param runtimeId -- the specified runtimeId for a new opened report.
    * @param PrintWriter-- a PrintWriter that contain the CSS string for HTML or PDF
    * @exception IOException -- thrown if an I/O error occurs.
    * @return void 
    */     
    public void publishRptCss(String runtimeId, PrintWriter out)
	throws IOException
    {
	// Exceptions are logged and swallowed, so nothing is written to the writer when producing the
	// CSS fails.
	try
        {
	    out.write(publishRptCss(runtimeId));
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
    }

    /**
     * Get the main page for this session 
     * 
     * @param sessionId -- the session ID; 
     * @exception RptServerException -- thrown if asl error occurs
     * @exception IOException -- thrown if an I/O error occurs.
     * @return char[] -- the main page
     */    
    public char[] mainPage(String sessionId)
	throws IOException, RptServerException
    {
	// Each call builds a new toolkit and renders the main page for the session.
	return getDHTMLToolkit().getMainPage(sessionId).toString().toCharArray();
    }

    /**
     * Get the main page for this session 
     * 
     * @param sessionId -- the session ID; 
     * @param out -- a PrintWriter that receives the HTML of the main page
     * @exception RptServerException -- thrown if asl error occurs
     * @exception IOException -- thrown if an I/O error occurs.
     * @return void
     */
    public void mainPage(String sessionId, PrintWriter out)
	throws IOException, RptServerException
    {
	out.write(mainPage(sessionId));
    }
    
    public DHTMLToolkit getDHTMLToolkit()
    {
	// A new toolkit is made on every call, and no instance is cached.
	return new DHTMLToolkitImpl((DHTMLService) this);
    }
    
    public DHTMLToolkitImpl getDHTMLToolkitImpl()
    {
	return new DHTMLToolkitImpl((DHTMLService) this);
    }
    
    /**
     * Builds the interim "processing" page. A "cancel" parameter short-circuits this and returns
     * only the cancellation notice.
     */
    public char[] welcomePage(String sessionId, final Hashtable params) 
    throws IOException, RptServerException
    {		
	final DHTMLToolkitImpl  dhtmlToolKit = getDHTMLToolkitImpl();
	dhtmlToolKit.init(sessionId);
	String cancelReportSetId;
	if ((cancelReportSetId = (String)params.get("cancel")) != null)
        {
	    StringBuffer cancelHTMLBuffer = new StringBuffer();
	    cancelHTMLBuffer.append("<STYLE type=\"text/css\">.style4 {font-size: 18px; color: #FF6600; font-family: Verdana, Arial, Helvetica, sans-serif;}</STYLE>");
            cancelHTMLBuffer.append("<TABLE height='50%' width='100%' border='0'><TR><TD class='style4' align='center'>Processing report has been canceled.</TD></TR></TABLE>");
            return cancelHTMLBuffer.toString().toCharArray();
        }
        // A new report set id is made per call, and the same id is embedded both in the cancel
        // link and in the reload URL. Both refer to one run.
        String reportSetId = createReportSetId();
        boolean forTestLoadRunner = Boolean.valueOf((String)params.get("forTestLoadRunner")).booleanValue();
        if (forTestLoadRunner)
        {
            DHTMLUtil.setRptSetIdForTest((String)params.get("sessionid"), reportSetId);
        }
	// language localization parameters passed on to the report request
	boolean enableNls = Boolean.valueOf((String)params.get("jrs.enable_nls")).booleanValue();
	StringBuffer langInfoBuf = new StringBuffer();
	// For example, with NLS on and language "en", this gives
	// "&jrs.enable_nls=true&jrs.rpt_language=en&jrs.rpt_country=...".
	langInfoBuf.append('&').append("jrs.enable_nls").append('=').append(String.valueOf(enableNls));
	if (enableNls)
	{
	    // String.valueOf turns a missing parameter into the text "null", which is then encoded and
	    // sent.
	    langInfoBuf.append('&').append("jrs.rpt_language").append('=').append(URLEncoder.encode(String.valueOf((String)params.get("jrs.rpt_language")), "UTF-8"));
	    langInfoBuf.append('&').append("jrs.rpt_country").append('=').append(URLEncoder.encode(String.valueOf((String)params.get("jrs.rpt_country")), "UTF-8"));
	}

	StringBuffer result = new StringBuffer();
	result.append("<html>\n");
	result.append("<head>\n");
	result.append("<title>" + dhtmlToolKit.getDhtmlConfig().getTitle(dhtmlToolKit.getSessionID()) + "</title>\n");
	result.append("<style type='text/css'>\n");
	result.append("  .unnamed1 { font-family: Tahoma, Verdana, Times New Roman, Arial; font-size: 0.8em;}\n");
	result.append("  .unnamed2 { font-family: Tahoma, Verdana, Times New Roman, Arial; font-size: 12px; width: 80px;}\n");
	result.append("</style>\n");
	result.append("<script>\n");
	result.append("  var img_E = new Image();\n");
	result.append("  img_E.src =\"" + dhtmlToolKit.getDhtmlimagepath() + "welcome.gif\";\n");
	result.append("  var img_W = new Image();\n");
	result.append("  img_W.src =\"" + dhtmlToolKit.getDhtmlimagepath() + "waiting.gif\";\n");
	result.append("  function cancelOP()\n");
	result.append("  {\n");
	result.append("      location.href=\"cancelreport.jsp?cancel=" +
                    reportSetId + 
		    langInfoBuf + 
		    "\";\n");
	result.append("  }\n");
	result.append("</script>\n");
	result.append("</head>\n");
	result.append("<body bgcolor=\"white\" >\n");
	result.append("<table border=\"0\" width=\"\" height=\"100%\" align=\"center\">\n"); 
	result.append("<tr>\n");
	result.append("<td>\n");
	result.append("<div id=\"jro_wait\" style=\"position:relative;display:none\">\n");
	result.append("<table border=\"0\" align=\"center\" cellpadding=\"5\" cellspacing=\"0\" style=\"font-size: 12px; line-height:130%;\">\n");	
	result.append("<tr><td id=\"jro_waitImg\"></td><td>Processing report...<br>" +
		"    Please wait or <a href=\"javascript:cancelOP()\">click here</a> to cancel report processing.</td></tr>\n"); 
	result.append("</table>\n");
	result.append("</div>\n");
	result.append("<div id=\"jro_logo\" style=\"position:relative;left:0px;top:0px;display:block;\"></div>\n");
	result.append("</td>\n");
	result.append("</tr>\n");
	result.append("</table>\n");
	result.append("<script language=JavaScript>\n");
	result.append("  var img_Eobj = document.createElement(\"IMG\");\n");
	result.append("  img_Eobj.src = img_E.src;\n");
	result.append("  document.getElementById('jro_logo').appendChild(img_Eobj);\n");
	result.append("  img_Eobj = document.createElement(\"IMG\");\n");
	result.append("  img_Eobj.src = img_W.src;\n");
	result.append("  img_Eobj.width=40;\n");
	result.append("  img_Eobj.height=40;\n");
	result.append("  document.getElementById('jro_waitImg').appendChild(img_Eobj);\n");
	// The reload appends to the current URL with "&", so that URL is expected to already carry a
	// query string.
	result.append("  location.href=document.URL+\"&rptsetid=" + 
                    reportSetId + 
		    langInfoBuf + 
		    "\";\n");
	// After two seconds the page swaps the logo for the waiting panel.
	result.append("  window.setTimeout(\"document.getElementById('jro_logo').style.display='none';document.getElementById('jro_wait').style.display='block';\",2000);\n");
	result.append("</script>\n");
	result.append("</body>\n");
	result.append("</html>\n");
	return result.toString().toCharArray();
    }
    
    public void welcomePage(String sessionId, PrintWriter out, final Hashtable params) 
    throws IOException, RptServerException
    {   
	out.write(welcomePage(sessionId, params));
    }

    /**
     * Dispatches the request parameters to the action logic; always returns null.
     */
    public Vector dispatch(String sessionId, Hashtable params) 
    	throws RptServerException, IOException
    {
	DHTMLAssembler.getOP(params);
	try
        {
	    actLogic.dispatch(params);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return null;
    }

    /**
     * Dispatches the request parameters to the action logic and returns the requested operation.
     */
    public int dispatch(String sessionId, OutputStream out, Hashtable params) 
    throws RptServerException, IOException
      {
	int eOP = DHTMLAssembler.getOP(params);
	try
        {
	    actLogic.dispatch(params);
	}
	catch (Exception e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	}
	return eOP;
    }
    
    /**
     * destroy all env variables, resources semaphore ...
     */
    public void destroy()
    {
	super.destroy();;
    }

    /**
     * This type of setting hasn't been supported yet.
     */
    public void setDebug(boolean isDebug)
    {
	if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
    }
    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setUserbarEnabled(boolean enabled)
    {
	// Application-level flags are stored as the text "true" or "false" in the reserved
	// preferences. The runtime-level overloads go to the configuration instead.
	reservedPreference.put("dhtml.userbar", String.valueOf(enabled));
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isUserbarEnabled()
    {
	// Preference values other than "true" in any case read as false. A missing preference relies
	// on getAppPrefrenceValue not returning null.
	return this.getAppPrefrenceValue("dhtml.userbar").equalsIgnoreCase("true");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setUserbarEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// The runtime-level flag is kept per session and report set, taken from the first two parts of
	// the runtime id.
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_UserInfoBar", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isUserbarEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_UserInfoBar");
    }
    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setTocEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.toc", String.valueOf(enabled));
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isTocEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.toc").equalsIgnoreCase("true");
    }
    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setTocEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_TOCTree", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isTocEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_TOCTree");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setFilterEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.filter", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setFilterEnabled(String runtimeId, boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Filter", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isFilterEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.filter").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isFilterEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Filter");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSortEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.sort", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSortEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Sort", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSortEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.sort").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSortEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Sort");
    }
    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSaveEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.save", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSaveEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Save", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSaveEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.save").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSaveEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Save");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSaveResultEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.saveresult", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSaveResultEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_SaveResult", enabled);
    }

    

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSaveResultEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.saveresult").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSaveResultEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_SaveResult");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setExportEnabled(boolean enabled)
    {
	// Shares the "dhtml.saveresult" key with setSaveResultEnabled, so setting either flag changes
	// both.
	reservedPreference.put("dhtml.saveresult", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setExportEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// Writes the same "feature_SaveResult" flag as setSaveResultEnabled.
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_SaveResult", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isExportEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.saveresult").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isExportEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_SaveResult");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setPrintEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.print", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setPrintEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Print", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isPrintEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.print").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isPrintEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Print");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSearchEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.search", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSearchEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Search", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSearchEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.search").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSearchEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Search");
    }
 
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setStyleEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.style", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setStyleEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Style", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isStyleEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.style").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isStyleEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Style");
    }

  
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setZoomEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.zoom", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setZoomEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Zoom", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isZoomEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.zoom").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isZoomEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Zoom");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSkinEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.skin", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setSkinEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Skin", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSkinEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.skin").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isSkinEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Skin");
    }
    
  
  /**
   * 
   * @param enabled set feature, see PREF_
   */
  public void setPopupMenuEnabled(boolean enabled)
  {
    reservedPreference.put("dhtml.popup", String.valueOf(enabled));
  }

  /**
   * 
   * @param enabled set feature, see PREF_
   */
  public void setPopupMenuEnabled(String runtimeId , boolean enabled)
  {
    DHTMLConfig dhtmlConfig = getDHTMLConfig();
    String[] values  = parseRuntimeID(runtimeId);
    dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_PopupMenu", enabled);
  }

  /**
   * 
   * @return is feature enabled
   */
  public boolean isPopupMenuEnabled()
  {
    return this.getAppPrefrenceValue("dhtml.popup").equalsIgnoreCase("true");
  }

  /**
   * 
   * @return is feature enabled
   */
  public boolean isPopupMenuEnabled(String runtimeId)
  {
    DHTMLConfig dhtmlConfig = getDHTMLConfig();
    String[] values = parseRuntimeID(runtimeId);
    return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_PopupMenu");
  }
  
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setDrillEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.drill", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setDrillEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Drill", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isDrillEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.drill").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isDrillEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Drill");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setRefreshEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.refresh", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setRefreshEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Refresh", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isRefreshEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.refresh").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isRefreshEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Refresh");
    }
    

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setResetEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.reset", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setResetEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Reset", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isResetEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.reset").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isResetEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Reset");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setUnredoEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.unredo", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setUnredoEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_UndoRedo", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isUnredoEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.unredo").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isUnredoEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_UndoRedo");
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setNavEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.nav", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setNavEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Navigation", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isNavEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.nav").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isNavEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Navigation");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setCreateEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.create", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setCreateEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_New", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isCreateEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.create").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isCreateEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_New");
    }

    
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setMenuEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.menu", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setMenuEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Menu", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isMenuEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.menu").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isMenuEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Menu");
    }

  
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setToolbarEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.toolbar", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setToolbarEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_ToolBar", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isToolbarEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.toolbar").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isToolbarEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_ToolBar");
    }

   
    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setAdvanceUserEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.advanceuser", String.valueOf(enabled));
    }

    /**
     * 
     * @param enabled set feature, see PREF_
     */
    public void setAdvanceUserEnabled(String runtimeId , boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// Writes the "feature_Filter" flag, the same one setFilterEnabled uses.
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Filter", enabled);
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isAdvanceUserEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.advanceuser").equalsIgnoreCase("true");
    }

    /**
     * 
     * @return is feature enabled
     */
    public boolean isAdvanceUserEnabled(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Filter");
    }

    
   
    public void setTocGroupbyNameVisible(boolean visible)
    {
	reservedPreference.put("dhtml.toc.groupbyname", String.valueOf(visible));
    }

    
    public void setTocGroupbyNameVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_showgroupbyname", visible);
    }

    public boolean isTocGroupbyNameVisible()
    {
	return this.getAppPrefrenceValue("dhtml.toc.groupbyname").equalsIgnoreCase("true");
    }

    public boolean isTocGroupbyNameVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_showgroupbyname");
    }
    public void setTocVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setComponentVisible(values[0], values[1], "component_TOCTree", visible);
    }

    public boolean isTocVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isComponentVisible(values[0], values[1], "component_TOCTree");
    }

  
    public void setToolbarVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setComponentVisible(values[0], values[1], "component_ToolBar", visible);
    }

    public boolean isToolbarVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isComponentVisible(values[0], values[1], "component_ToolBar");
    }
  
    public void setUserbarVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// The component key includes a trailing space, and isUserbarVisible must use the identical
	// text to read the value back.
	dhtmlConfig.setComponentVisible(values[0], values[1], "component_UserInfoBar ", visible);
    }

    public boolean isUserbarVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isComponentVisible(values[0], values[1], "component_UserInfoBar ");
    }
        
    public void setMainMenuVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	dhtmlConfig.setComponentVisible(values[0], values[1], "component_MainMenu", visible);
    }

    public boolean isMainMenuVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	return dhtmlConfig.isComponentVisible(values[0], values[1], "component_MainMenu");
    }
    
    public void setNavibarVisible(String runtimeId, boolean visible)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// Sets the navigation feature flag. isNavibarVisible does not read this flag, but inspects the
	// toolbar buttons instead.
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Navigation", visible);
    }

    /**
     * Collects the button ids from toolbars 0 to 2. A toolbar that throws or returns null is
     * skipped, so a missing toolbar counts as having no buttons.
     */
    public boolean isNavibarVisible(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	boolean tcbVisible = false;
	Set set = new TreeSet();
	set.clear();
	for (int i = 0; i < 3; i++)
        {
	    Vector ts = null;
            try 
            {
                ts = dhtmlConfig.getToolbar(values[0], values[1], values[2], i);
            }
            catch (Exception ex) {}
	    for (int j = 0; ts != null && j < ts.size(); j++)
            {
		String id = ((String[]) ts.get(j))[0];
		set.add(id);
	    }
	}

	// visible if any navigation button id is on one of the toolbars
	return set.contains(String.valueOf(2)) || set.contains(String.valueOf(3)) || set.contains(String.valueOf(4)) || set.contains(String.valueOf(5)) || set.contains(String.valueOf(6));
    }

    public void setRefreshInterval(String runtimeId, int autoRefreshInterval)  throws IOException
    {
	// Stored on the session found through the session part of the runtime id.
	getDHTMLSession(parseRuntimeID(runtimeId)[0]).autoRefreshInterval = autoRefreshInterval;
    }

  
   
    public int getRefreshInterval(String runtimeId)
    {
	return getDHTMLSession(parseRuntimeID(runtimeId)[0]).autoRefreshInterval;
    }

   
    public boolean isLocalSave(String runtimeId)
    {
	return getDHTMLSession(parseRuntimeID(runtimeId)[0]).isLocal;
    }
  
    /**
     * The substring starts at the last separator, so the returned name keeps its leading
     * separator, for example "/a.rst" from "/x/a.rst".
     */
    public String getRstFileName(String runtimeId)
    {
	String[] values = parseRuntimeID(runtimeId);
	String rstFullPath = getDHTMLRptSet(values[0], values[1]).getRptSetFullPath();
	// When the path holds no separator, lastIndexOf gives -1 and substring throws.
	return rstFullPath.substring(rstFullPath.lastIndexOf(File.separator), rstFullPath.length());
    }
    
    
    /**
     * Returns null when the report set or its path is missing, or when the file is empty.
     */
    public byte[] copyRstFile(String runtimeId) throws IOException
    {
	byte[] contents = null;
	String[] values = parseRuntimeID(runtimeId);
	DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(values[0], values[1]);
	if (dhtmlRptSet != null && dhtmlRptSet.getRptSetFullPath() != null)
	{
	    FileInputStream instream = new FileInputStream(dhtmlRptSet.getRptSetFullPath());
	    contents = new byte[8192];
	    // The bytes read are trimmed into an exactly sized array. For example, a file of 100 bytes
	    // yields a 100-byte array.
	    int records = 0;
	    int n;
	    while ((n = instream.read(contents, records, contents.length - records)) > 0)
	    {
		records += n;
		if (records == contents.length)
		{
		    byte[] grown = new byte[contents.length * 2];
		    System.arraycopy(contents, 0, grown, 0, records);
		    contents = grown;
		}
	    }
	    if (records <= 0)
	    {
		instream.close();
		instream = null;
		contents = null;
	    }
	    else if(records < contents.length)
	    {
		byte[] newContents = new byte[records];
		System.arraycopy(contents, 0, newContents, 0, records);
		contents = newContents;
	    }

	    if (instream != null)
		instream.close();
	}
	return contents;
    }

    /**
     * Returns true if any of the listed tokens occurs anywhere in the string. A null agent throws
     * NullPointerException.
     */
    public boolean isSupport(String httpUserAgent)
    {
	boolean supportedBrowser = false;
	if (httpUserAgent.indexOf("Opera") >= 0)
	{
	    supportedBrowser = true;
	}
	if (httpUserAgent.indexOf("Netscape") >= 0)
	{
	    supportedBrowser = true;
	}
	if (httpUserAgent.indexOf("Firefox") >= 0)
	{
	    supportedBrowser = true;
	}
	if (httpUserAgent.indexOf("MSIE") >= 0)
	{
	    supportedBrowser = true;
	}
	if (httpUserAgent.indexOf("Mozilla") >= 0)
	{
	    supportedBrowser = true;
	}
	return supportedBrowser;
    }

    /**
     * Every test runs, so when several tokens occur the last match wins. Because almost every
     * browser string contains "Mozilla", such strings end with type 2 even when "MSIE" or
     * "Firefox" is also present. Reordering these tests changes the result.
     */
    public void setUserAgent(String httpUserAgent)
    {
	if (httpUserAgent.indexOf("Opera") >= 0)
	{
	    userAgentType = 4;
	}
	if (httpUserAgent.indexOf("Netscape") >= 0)
	{
	    userAgentType = 1;
	}
	if (httpUserAgent.indexOf("Firefox") >= 0)
	{
	    userAgentType = 3;
	}
	if (httpUserAgent.indexOf("MSIE") >= 0)
	{
	    userAgentType = 0;
	}
	if (httpUserAgent.indexOf("Mozilla") >= 0)
	{
	    userAgentType = 2;
	}

    }

    public void setMainPage(String mainPath)// set main page property
    {
	this.mainpage = mainPath;
    }

    public void setIgnoreServerSetting(boolean ignore)
    {
	super.setIgnoreServerSetting(ignore);
	
    }

    public boolean isIgnoreServerSetting()
    {
       return super.isIgnoreServerSetting();
    }

    /**
     * The whole runtime id is passed to the configuration, and the parsed values are not used.
     */
    public String getUserEncoding(String  runtimeID)
    {  
      DHTMLConfig dhtmlConfig = getDHTMLConfig();
      String[] values = parseRuntimeID(runtimeID);
      return dhtmlConfig.getUserEncoding(runtimeID);
    }

    /**
     * A null or empty report set table gives 0.
     */
    public int getOpenedReports(String sessionId)
    {
      Hashtable rptSets = this.getDHTMLSession(sessionId).getDHTMLRptSets();
      if (rptSets != null && rptSets.size() > 0)
      {
        return rptSets.size();
      }
      return 0;
    }

    /**
     * The index follows Hashtable enumeration order, which is not insertion order and may change
     * as report sets are added or removed. Returns null when the index is at or past the size.
     */
    public String getReportName(String sessionId, int index)
    {
        Hashtable rptSets = this.getDHTMLSession(sessionId).getDHTMLRptSets();

        if (rptSets != null && rptSets.size() > index)
        {
            Enumeration keys = rptSets.keys();
            int i = 0;
            while(keys != null && keys.hasMoreElements())
            {
                String name = (String)keys.nextElement();

                if (i++ == index)
                {
                    return name;
                }

            }
        }
        return null;
    }

    /**
     * Always logs an error entry and returns false.
     */
    public boolean isFirstDetail(String runtimeID)
    {
        if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
        return false;
    }

    public boolean isLastDetail(String runtimeID)
    {
        if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
	return false;
    }

    public boolean isDetailReport(String runtimeID)
    {
    	if (JDLog.isError(3))
        {
            JDLog.error(3, 3910069);
        }
        return false;
    }

  
    public void setUserAutoRefresh(String runtimeId, boolean enabled)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
	// This and setRefreshEnabled write the same "feature_Refresh" flag.
	dhtmlConfig.setFeatureEnabled(values[0], values[1], "feature_Refresh", enabled);
    }
  
    public boolean getUserAutoRefresh(String runtimeId)
    {
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values  = parseRuntimeID(runtimeId);
        return dhtmlConfig.isFeatureEnabled(values[0], values[1], "feature_Refresh");
    }
    
    
    public void setAutoRefresh(boolean enabled)
    {
	// Writes the same "dhtml.refresh" preference as setRefreshEnabled.
	reservedPreference.put("dhtml.refresh", String.valueOf(enabled));	
    }

    public boolean getAutoRefresh()
    {
	return this.getAppPrefrenceValue("dhtml.refresh").equalsIgnoreCase("true");
    }

    public void setContextPath(String Path)
    {
	super.setContextPath(Path);
    }

    /**
     * Opens the requested report and returns its report name, or null on failure.
     */
    public String initMainPage(String sessionId, Hashtable params)throws IOException, RptServerException
    {
	// Every exception, including those from path resolution and opening, is swallowed, and null is
	// returned.
	try
        {
	    String pRptFullName = (String )params.get("report_name");
            String pCatFullName = (String )params.get("catalog_name");
            HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
            String username = super.getUserName(sessionId);
            String pCatFile = httpRptServer.getResourceManager().getPathInfo(username, pCatFullName).getRealPath();
            String pRptFile = httpRptServer.getResourceManager().getPathInfo(username, pRptFullName).getRealPath();
            // Old-format reports are converted first, and the converted file path replaces the
            // resolved report path.
            if (isOldReport(pRptFile))
            {
                pRptFile = convertingOldReport(pCatFile, pRptFile);
            }
            // This aliases the caller's table, so the puts below also change the params the caller
            // passed in.
            Hashtable myparams = params;
            myparams.put("report_name", pRptFullName);
            myparams.put("rpt_set_name", pRptFile);
            // Catalog entries are added only for reports not ending in ".clx" (case and
            // surrounding blanks ignored) and only when a catalog path was resolved.
            if (pRptFullName != null && (!(pRptFullName.trim().toLowerCase().endsWith(".clx"))) && pCatFile != null)
            {
                 myparams.put("catalog_name", pCatFullName);
                 myparams.put("cat_name", pCatFile);
            }
            myparams.put("single_thread", "true");
            Properties properties = new Properties();

            String extraParams = (String)params.get("run_report_Params");

            // Parses "k1=v1&k2=v2" into properties. A trailing "&" is appended so the last pair is
            // also ended by a separator.
            if (extraParams != null)
            {
                extraParams = extraParams.trim();
                extraParams += "&";

                int index = 0;
                int index2 = extraParams.indexOf('&',index);

                while (index2 != -1)
                {
                    String key;
                    String value;
                    // Pieces without "=" are skipped. Only the first "=" splits, so for "a=b=c"
                    // the key is "a" and the value is "b=c". Values are stored as given, with no
                    // URL decoding.
                    String tmp = extraParams.substring(index, index2);
                    index = index2 + 1;
                    index2 = extraParams.indexOf('&',index);

                    if (tmp != null && tmp.indexOf('=') != -1)
                    {
                        key = tmp.substring(0, tmp.indexOf('='));
                        value = tmp.substring(tmp.indexOf('=') + 1);
                        properties.setProperty(key, value);
                    }
                }
            }
            myparams.put("param_properties", properties);
            myparams.put("sessionid", sessionId);
	    myparams.put("username", username);

            String reportSetID = createReportSetId();
            boolean foTestLR = Boolean.valueOf((String)myparams.get("forTestLoadRunner")).booleanValue();

            if (foTestLR)
            {
               DHTMLUtil.setRptSetIdForTest((String)myparams.get("sessionid"), reportSetID);
            }
            myparams.put("rpt_set_id", reportSetID);

            Map result = OpenAndGetReportInfo(myparams);
            String urlStr;
            String sid = (String)result.get("sessionid");
            // The report name is returned only when the open result carries a non-empty session
            // id. Otherwise the result is null.
            if ((sid != null) && (!sid.equals("")))
            {
              sid = sid+ "-";
              sid += (String) result.get("rptsetid") + "-";
               urlStr = (String)result.get("rptname");
            }
	    else
	        urlStr = null;
	    return urlStr;
       }
       catch(Exception e)
       {
           return null;
       }
   }
   public String getRSTRemoteFullPath(String runtimeID)
   {
  	String returnValues[] = parseRuntimeID(runtimeID);
	DHTMLRptSet dhtmlrptset = getDHTMLRptSet(returnValues[0], returnValues[1]);
        return dhtmlrptset.getRptSetFullPath();
    }
    
    public void setFrameEnabled(boolean enabled)
    {
	reservedPreference.put("dhtml.frame", String.valueOf(enabled));
    }

    public void setFrameEnabled(String runtimeId, boolean enabled)
    {
        DHTMLConfig dhtmlConfig = getDHTMLConfig();
        String[] values = parseRuntimeID(runtimeId);
        // Sets the configuration's no-frame flag, and isFrameEnabled reads back that same flag.
        dhtmlConfig.setIsNoFrame(values[0], values[1], enabled);       
    }
    
    public boolean isFrameEnabled()
    {
	return this.getAppPrefrenceValue("dhtml.frame").equalsIgnoreCase("true");
    }

    public boolean isFrameEnabled(String runtimeId)
    {
        DHTMLConfig dhtmlConfig = getDHTMLConfig();
        String[] values = parseRuntimeID(runtimeId);
        return dhtmlConfig.isNoFrame(values[0], values[1]);
    }
    
    public void setErrorPage(String mainpage)
    {
	getDHTMLConfig().setErrorPage(mainpage);
    }

    /**
     * customize toolbar button
     *
     * @param int id - the button id
     *
     */
    public void customizeToolbar(String runtimeId, int id, boolean enabled){
	
	// Wraps the single id in an array for the configuration call, which takes a list of ids.
	DHTMLConfig dhtmlConfig = getDHTMLConfig();
	String[] values = parseRuntimeID(runtimeId);
	int[] ids = {id};
	dhtmlConfig.customizeToolbar(values[0], values[1], values[2], ids, enabled);
    }
    
    public void setReportNum(String sessionId, int newNum)
    {
	    // Sets the maximum number of report sets this session may keep open.
	    getDHTMLSession(sessionId).setMAX_OpenRptSetNum(newNum);
    }
    
    
    public void closeDHTMLReport(String sessionID, String reportSetID) throws RptServerException, IOException
    {
	super.closeReportSet(sessionID, reportSetID);
    }
    
    
    /**
     * The session is looked up with the parsed first part of the runtime id, while the report set
     * is looked up with the parsed second part.
     */
    public void setReportTimeout(String runtimeId, int reportTimeOut) 
    {
        DHTMLConfig dHTMLConfig = getDHTMLConfig();
        DHTMLSession dHTMLSession = super.getDHTMLSession(parseRuntimeID(runtimeId)[0]);
        String [] values = parseRuntimeID(runtimeId);
        DHTMLRptSet _dHTMLRptSet = dHTMLSession.getDHTMLRptSet(values[1]);
        _dHTMLRptSet.reportSetTimeOut = reportTimeOut;  
    }
    
    
    /**
     * Reads the timeout with the same lookups as setReportTimeout.
     */
    public int getReportTimeout(String runtimeId)
    {
        DHTMLConfig dHTMLConfig = getDHTMLConfig();
        DHTMLSession dHTMLSession = super.getDHTMLSession(parseRuntimeID(runtimeId)[0]);
        String [] values = parseRuntimeID(runtimeId);
        DHTMLRptSet _dHTMLRptSet = dHTMLSession.getDHTMLRptSet(values[1]);
        return _dHTMLRptSet.reportSetTimeOut; 
        
    }
    
    
    /**
     * Lists the keys of the session's report set table, in Hashtable enumeration order.
     */
    public List getReportsId(String sessionId)
    {
	
	Hashtable rptSets = super.getDHTMLSession(sessionId).getDHTMLRptSets();
        Enumeration e = rptSets.keys();
	
	List list = new ArrayList();
        
        while((rptSets != null) && (e.hasMoreElements()))
        {
            String key = (String)e.nextElement();
	    list.add(key);
	}
	return list;
    }
    
    public List getRuntimesId(String sessionId)
    {
	return getReportsId(sessionId);
    }
    
    /**
     * Returns session id concatenated directly with the report set id, with no separator, for each
     * set whose catalog and report names both match. A null catalogName or rptName throws
     * NullPointerException.
     */
    public List getRuntimesId(String sessionId, String catalogName, String rptName)
    {
	    List list = new ArrayList();
	    
	    DHTMLSession dhtmlSession = super.getDHTMLSession(sessionId);
	    Hashtable rptSets = dhtmlSession.getDHTMLRptSets();
	    Enumeration e = rptSets.keys();
	    Object key1 = null;
	    Object key2 = null;
	    DHTMLRptSet _dhtmlRptSet = null;
	    
	    while((rptSets != null) && (e.hasMoreElements()))
	    {
		_dhtmlRptSet = dhtmlSession.getDHTMLRptSet((String)e.nextElement());
		if (catalogName.equals(_dhtmlRptSet.getCatalogName())) 
		{
		   if (rptName.equals(_dhtmlRptSet.getReportSetName())) 
		   {
     		     list.add(sessionId + _dhtmlRptSet.getRptSetId());
		   }
		}
	    }
	    return list;
  }
  
  
  /**
   * Always logs an error entry and changes nothing.
   */
  public void setApplyToOpenedReports(String runtimeId, boolean enabled)
    {
       if (JDLog.isError(3))
       {
           JDLog.error(3, 3910069);
       }
       return;
  }
  
  
   /**
    * Keeps the session part of the id, makes a fresh report set id, and builds the runtime id with
    * an empty report name. Returns null if parsing gives no session part.
    */
   public  String getNewOpenedRuntimeId(String runtimeId)
   {
        String[] values = parseRuntimeID(runtimeId);
        if( values==null || values[0]==null){
            return null;
        }
    
        values[1] = createReportSetId();
        return DHTMLUtil.buildRuntimeID(values[0], values[1],"");
  
   }

  /** Set display name sortable flag.
    * @param runtimeId The id of report cannot be null.
    * @param enabled
    */
   public void setDisplayNameSortEnabled(String runtimeId , boolean enabled)
   {

        DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
	String[] values  = parseRuntimeID(runtimeId);
	dHtmlAPI.getDHTMLConfig().setDisplayNameSortEnabled(values[0], enabled);
   }

   /** Return display name sortable flag.
    * @param runtimeId The id of report cannot be null.
    * @return true if display name is sortable for this report; otherwise return false
    */

   public boolean isDisplayNameSortEnabled(String runtimeId)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       return dHtmlAPI.getDHTMLConfig().isDisplayNameSortEnabled(values[0]);
   }
   

   /** Set sort type for sort panel
    * @param runtimeId The id of report cannot be null.
    * @param sortType the sort type
    */

   public void setSortDisplayNameSortType(String runtimeId,  int sortType)  
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       dHtmlAPI.getDHTMLConfig().setSortDisplayNameSortType(values[0], sortType);
   }

   /** Returns current set sort type for this sort panel
    * @param runtimeId The id of report cannot be null.
    * @return the sort type
    */

   public int getSortDisplayNameSortType(String runtimeId)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       return dHtmlAPI.getDHTMLConfig().getSortDisplayNameSortType(values[0]);
   }

   /** Set sort type for filter panel
    * @param runtimeId The id of report cannot be null.
    * @param sortType the sort type
    */

   public void setFilterDisplayNameSortType(String runtimeId,  int sortType)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       dHtmlAPI.getDHTMLConfig().setFilterDisplayNameSortType(values[0], sortType);
   }

   /** Returns current set sort type for this filter panel
    * @param runtimeId The id of report cannot be null.
    * @return the sort type
    */

   public int getFilterDisplayNameSortType(String runtimeId)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       return dHtmlAPI.getDHTMLConfig().getFilterDisplayNameSortType(values[0]);
   }

   /** Set sort type for search panel
    * @param runtimeId The id of report cannot be null.
    * @param sortType the sort type
    */


   public void setSearchDisplayNameSortType(String runtimeId,  int sortType)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       dHtmlAPI.getDHTMLConfig().setSearchDisplayNameSortType(values[0], sortType);

   }

   /** Returns current set sort type for this search panel
    * @param runtimeId The id of report cannot be null.
    * @return the sort type
    */
   public int getSearchDisplayNameSortType(String runtimeId)
   {
       DHTMLClientService dHtmlAPI = DHTMLServiceFactory.getDHTMLClientService();
       String[] values = parseRuntimeID(runtimeId);
       return dHtmlAPI.getDHTMLConfig().getSearchDisplayNameSortType(values[0]);
   }
  
   public int  getMaxConcurrent()
   {
       return dProperty.getMaxConcurrent();
   }

   public boolean isRestrictAction(int Action)
   {
       return dProperty.isRestrictAction(Action);
   }
  
   public void setResourceManager(ResourceManager resManager)
   {
       // The manager must be a JRResourceManager, or the cast throws ClassCastException.
       super.setResourceManager((JRResourceManager)resManager);
   }    
  
   public ResourceManager getResourceManager()
   {
       // Read from the shared HTTP report server, not from the manager given to
       // setResourceManager.
       return DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
   }


   public void copyText(String runtimeId, PrintWriter out, String translate) throws IOException
   {
	out.write(copyText(runtimeId, translate));
   }

   public void copyOctet(String runtimeId, OutputStream output, String translate) throws IOException
   {
       output.write(copyOctet(runtimeId, translate));
    }

   /**
    * Copies all bytes in chunks of 4096 bytes. The input is always closed, even on failure, but
    * the output is left open. I/O errors are logged and rethrown.
    */
   public void copyOctet(InputStream in, OutputStream out) throws IOException
    {
	try
        {
	    // A null input copies nothing and does not fail.
	    if (in != null)
            {
		byte bytesarray[] = new byte[4096];
		int bytesread = 0;
		while ((bytesread = in.read(bytesarray, 0, bytesarray.length)) != -1)
                {
		    out.write(bytesarray, 0, bytesread);
		}
	    }
	}
	catch (IOException e)
        {
	    if (JDLog.isError(2))
            {
		JDLog.error(2, e);
	    }
	    throw e;
	}
	finally
        {
	    if (in != null)
		in.close();
	}
    }

     /**
      * Opens a file under the dhtmljsp folder of the server home. Returns null when the name
      * resolves outside that folder, when the file does not exist, or when any exception occurs.
      * Exceptions are logged, not thrown.
      */
     public   InputStream  openOctet(String constPath, String constFile) throws IOException
     {
	 try
         {
	     String fileName;
	     // Only names ending in ".dat" are URL-decoded. Any other name is used exactly as given.
	     if (constFile.endsWith(".dat"))
		 fileName = URLDecoder.decode(constFile);
	     else
		 fileName = constFile;

	     Hashtable values = new Hashtable();
	     // This also overwrites the path field, so after this call getPath-style state matches the
	     // home-based dhtmljsp folder whatever setPath stored.
	     path = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";
	     File baseDir = new File(path);
	     File requested = new File(baseDir, fileName);
	     // The check runs on the resolved request before any lookup, so no file outside the base
	     // folder is ever opened.
	     if (!isInsideFolder(baseDir, requested))
		 return null;
	     File file = DHTMLToolkitImpl.getExistingFile(values, requested);
	     return (!file.exists()) ? null : new FileInputStream(file);
	 } catch (Exception e) {
	     if (JDLog.isError(2)) {
		 JDLog.error(2, e);
	     }
	 }
	 return null;
     }

     /**
      * Containment check on canonical paths, so ".." segments and symbolic links are resolved
      * before comparing. A separator is appended to the base before the prefix test so that a
      * sibling such as "dhtmljsp2" is not taken as being inside "dhtmljsp". The base folder itself
      * also counts as inside.
      */
     private static boolean isInsideFolder(File baseDir, File file) throws IOException
     {
	 String basePath = baseDir.getCanonicalPath();
	 String filePath = file.getCanonicalPath();
	 String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	 // For example, with base "/home/public_html/dhtmljsp", the path
	 // "/home/public_html/dhtmljsp/a.jsp" passes and "/home/public_html/dhtmljspx/a.jsp" fails.
	 return filePath.equals(basePath) || filePath.startsWith(prefix);
     }

     public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
     {
                       
     }
  
     public void publishConnect(String runtimeId, OutputStream output) throws IOException
     {
	// The frame page is encoded with the platform default charset.
	String framePage = getDHTMLToolkit().getConnectFrame(runtimeId,"", 0).toString();
        output.write(framePage.getBytes());
     }
     
     public void publishDynamicCss(String runtimeId, PrintWriter out) throws IOException
     {
       publishRptCss(runtimeId,out); 
     }
     
 
     public void copyRstFile(String runtimeId, OutputStream out) throws IOException
     {
          out.write(copyRstFile(runtimeId));
     }

     public UserSession getUserSession(HttpServletRequest request)
     {
       return DHTMLUtil.getUserSession(request);
     }
    
     public String getUserID(HttpServletRequest request)
     {
       // Throws NullPointerException when the request has no user session.
       return DHTMLUtil.getUserSession(request).getUserID();
     }
   
     public void setUserPreferenceManager(UserPreferenceManager prefMgr)
     {
	    super.setUserDHTMLPreferenceManager(prefMgr);
     }
     

     public UserPreferenceManager getUserPreferenceManager()
     {
       return super.getUserDHTMLPreferenceManager();
     }
     
     /**
      * The session id is ignored, and the call goes to the three-argument form.
      */
     public void  customizeToolbar(String runtimeId, int button, boolean enabled, String sessionId)
     {
       customizeToolbar(runtimeId, button, enabled);  
     }
     
     public String getJsFolder( )
     {
       // Defaults to "/javascript/dhtml/" when unset.
       return this.jsFolder != null ? this.jsFolder : "/javascript/dhtml/";
     }


     public void setJsFolder(String swf)
     {
       jsFolder = swf;   
     } 
     
     public String getCssFolder( )
     {
       // Defaults to "/style/dhtml/" when unset.
       return this.cssFolder != null ? this.cssFolder : "/style/dhtml/";
     }


     public void setCssFolder(String css)
     {
       cssFolder = css;   
     }  
     
     
     public String getImageFolder( )
     {
       // Defaults to "/images/dhtml/standard/" when unset.
       return this.imageFolder != null ? this.imageFolder : "/images/dhtml/standard/";
     }


     public void setImageFolder(String image)
     {
       imageFolder = image;   
     }  
     
     
     public String getDHTMLJSPPath( )
     {
       String retPath = super.getJspPath();
       // Falls back to the home folder's dhtmljsp path, ending with a separator.
       return retPath != null ? retPath : ServerEnv.homePath + "public_html" + File.separator + "dhtmljsp" + File.separator;
     } 
     
     public void setDHTMLJSPPath(String path)
     {
       super.setJspPath(path);
     }
     
     
     public void setMaxConcurrent(int maxConcurrent)
     {
        this.maxConcurrent = maxConcurrent;
     }
     
     
     public String getContextPath( )
     {
       String retPath = super.getContextPath();
       // Falls back to "/" when no context path is set.
       return retPath != null ? retPath : "/";
     } 
     
  
     /**
      * Passes the whole runtime id, while setReportScroll stores under the parsed session part.
      */
     public int getReportScroll( String runtimeId)
     {
         DHTMLConfig dhtmlConfig = DHTMLServiceFactory.getDHTMLClientService().getDHTMLConfig();
	 return dhtmlConfig.getReportScroll(runtimeId);
         
     }

     /**
      * The value is stored per session part through the shared client service configuration.
      */
     public void setReportScroll(String  runtimeId, int reportScroll)
     {
	DHTMLClientService dHtmlAPI1 = DHTMLServiceFactory.getDHTMLClientService();
	String[] values = parseRuntimeID(runtimeId);
	dHtmlAPI1.getDHTMLConfig().setReportScroll(values[0], reportScroll);  
     }

     
    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// private data /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    private String uri;

    // the customized form's path  
    private String path = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";

   //the JavaScript and  CSS file's path
    String jsPath=null;

    //the JavaScript file's folder
    String jsFolder=null;

     //the Css file's folder
    String cssFolder=null;

    //the image file's path
    String imagePath=null;

    //the image file's folder
    String imageFolder=null;
    
    //the help file's path
    String helpImagePath=null;

    private boolean checkSession = false;

    private int maxConcurrent = 0;
         
    private int userAgentType = 0;
    
}
