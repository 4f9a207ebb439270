/*
 * Base class for JSP body tags that embed a DHTML report view in a page. init() takes the request,
 * response, client service and config from the page context and needs a user session. It then asks
 * the service for the session, report set and report IDs stored under a tag set ID. If none are
 * stored and both report and catalog are set, it runs the report and records the new IDs under
 * that tag set ID. getDHTMLWriter, writeCommonHTML and jspInclude all work from those three IDs,
 * so they depend on a successful init().
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import jet.server.api.UserSession;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWriter;
import jet.webreport.client.DHTMLContext;

public class TagLibBase extends BodyTagSupport 
{
    /**
     * SessionID, RptSetId and RptName stay null until init() fills them, either from the stored
     * lookup or from the result of running the report.
     */
    public String SessionID;
    public String RptSetId;
    public String RptName;
    public String checkCode;

    /**
     * Set by init(); init() returns false when the factory yields null, so the other methods
     * assume init() succeeded.
     */
    public DHTMLClientService service = null;
    public DHTMLConfig dhtmlConfig = null;
    public DHTMLWriter dhtmlWriter = null;
    public HttpServletRequest request;
    public HttpServletResponse response;
    public String errorMsg = null;
    /**
     * Set only when this tag's own init() ran the report. jspInclude marks the included page as an
     * open-report page when this flag or isFirstTag is true.
     */
    public boolean isOpenReportTag = false;
    /**
     * True for the first tag in a request to reach init(); the request attribute "firstDhtmlTag"
     * is what shows that a tag has already run.
     */
    public boolean isFirstTag = false;

    /**
     * isVisible() accepts "yes" or "true" in any letter case; any other text counts as hidden.
     */
    private String visibility    		= "yes";
    private String bgcolor       		= "";
    private String position       		= "";
    private String id            		= null;
    private String height        		= null;
    private int top              		= 0;
    private int left             		= 0;
    private String report               = null;
    private String reportPath           = null;
    /**
     * The -1 defaults reach the report run as the strings "-1" for jrs.rpt_version and
     * jrs.cat_version unless a version attribute is set.
     */
    private int reportVersion           = -1;
    private String catalog              = null;
    private String reportParams         = null;
    private int catalogVersion          = -1;
    private String tagsetid             = null;
    private String width    			= null;
    /**
     * Default result type 8; it is passed as an Integer under jrs.result_type.
     */
    private int resultType              = 8;

    private String className    	        = null;
    private String style        	        = null;

    @Override
    public String getId()
    {
    	// A null id is replaced by "" and stored, so the field itself is no longer null after the
    	// first call.
    	if(id==null) id="";
    	return id;
    }


    public void setId(String id)
    {
        this.id = id;
    }

    /**
	 * Initialise the parameters
	 */
	public boolean init() {
		try
        {
            request  = (HttpServletRequest)pageContext.getRequest();
            response = (HttpServletResponse)pageContext.getResponse();

            service = DHTMLServiceFactory.getDHTMLClientService(request);
            if(service==null) return false;
            this.dhtmlConfig = service.getDHTMLConfig();
            if(this.dhtmlConfig==null) return false;

            // no user session before the login (the dhtml tag logs in): nothing to show yet
            UserSession userSession = DHTMLUtil.getUserSession(request);
            if(userSession==null) return false;
            String ssID = userSession.getID();
            // Tags without a tagsetid fall back to the user's session ID. For example, with
            // session "S1" and no attribute, both the lookup and the record use "S1", so every
            // such tag in that session shares one report.
            String tagsetid = this.getTagsetid();
            if((tagsetid == null)||(tagsetid.equals("")))
                tagsetid = ssID;
            // The attribute lasts for the whole request, so later tags in the same request see it
            // and get false.
            if(request.getAttribute("firstDhtmlTag") == null) {
            	isFirstTag = true;
            	request.setAttribute("firstDhtmlTag","firstDhtmlTag");
            }else{
            	isFirstTag = false;
            }

            Hashtable params = new Hashtable();
            params.put("for","taglib");
            params.put("sessionid", ssID);
            params.put("action",    "getThreeIDs");
            params.put("tagsetID",  tagsetid);
            // A null result means no IDs are stored yet under this tag set ID.
            Hashtable ret = service.handleDHTMLRunTimeInfo(params);
            if(ret==null){
                // Without both report and catalog there is nothing to run, so init() fails.
                if (this.getReport() != null && this.getCatalog() != null) {
                        Map runParams = new jet.web.dhtml.taglib.paramMap();
                        runParams.put("jrs.report", this.getReport());
                        runParams.put("jrs.rpt_version", String.valueOf(this.getReport_version()));
                        runParams.put("jrs.catalog", this.getCatalog());
                        runParams.put("jrs.cat_version", String.valueOf(this.getCatalog_version()));
                        runParams.put("catalog_name", this.getCatalog());
                        // When no params were set, the getter supplies "jrs.cmd=jrs.try_vw".
                        runParams.put("run_report_Params", this.getReport_params());
                        runParams.put("jrs.result_type", new Integer(this.getResult_type()));
                        runParams.put("jrs.cmd", "jrs.try_vw");

                        Map result = DHTMLUtil.runReport(request, runParams);
                        // When result is null, the IDs stay null, and the check before creating
                        // the writer then skips it.
                        if (result != null) {
                            errorMsg = (String) result.get("errorMsg");
                            // A blank or whitespace-only errorMsg counts as success.
                            if (errorMsg == null || errorMsg.trim().equals(""))
                            {
                                this.SessionID = (String) result.get("sessionid");

                                this.RptSetId = (String) result.get("rptsetid");

                                this.RptName = (String) result.get("rptname");

                                Hashtable tagsetParams = new Hashtable();
                                tagsetParams.put("for", "taglib");
                                tagsetParams.put("sessionid", this.SessionID);
                                tagsetParams.put("rptsetid", this.RptSetId);
                                tagsetParams.put("rptname", this.RptName);
                                tagsetParams.put("action", "setTagsetid");
                                tagsetParams.put("tagsetID", tagsetid);
                                // Stores the new IDs under the tag set ID, so the next tag using
                                // the same ID gets them from getThreeIDs instead of running the
                                // report again.
                                service.handleDHTMLRunTimeInfo(tagsetParams);
                                this.isOpenReportTag = true;
                            } else {
                                // The run's error text is placed on the request under "errorMsg"
                                // for the page to show.
                                request.setAttribute("errorMsg",errorMsg);
                                return false;
                            }
                        }
                    }
                    else
                        return false;
                }
                else{
                    this.SessionID = (String)ret.get("sessionid");
                    this.RptSetId  = (String)ret.get("rptsetid");
                    this.RptName   = (String)ret.get("rptname");
                    // The writer is not made here; getDHTMLWriter creates it on first use from
                    // these IDs.
                    this.dhtmlWriter = null;
                    return true;
                }
                if(SessionID != null && RptSetId != null)
        		    this.dhtmlWriter = service.getDHTMLWriter(SessionID,RptSetId);
        }	catch (Exception e ) {
        	// Any failure during setup, including a cast or service error, makes init() return
        	// false.
        	e.printStackTrace();
        	return false;
        }
		return true;
	}//end init();

    /**
     * Creates the writer once from the current IDs and reuses it. This needs service, so init()
     * must have succeeded first.
     */
    public DHTMLWriter getDHTMLWriter()
    {
    	if(this.dhtmlWriter == null)
    		this.dhtmlWriter = service.getDHTMLWriter(SessionID,RptSetId);
    	return this.dhtmlWriter;
    }

    /**
     * Writes the page header with the required scripts and styles.
     * @param out
     */
    public void writeCommonHTML(JspWriter out )
    {
        try
        {
			boolean isIE = true;
            // Only type 0 keeps the IE script variants.
            int browserType = service.getBrowserType(SessionID, RptSetId, RptName);
            // browser type 0 is IE; other browsers get the W3C drag scripts
            if( browserType != 0 ) 
				isIE = false;

            String[] styles = new String[]{       //CSS files
                   "jmenu.css"
                   ,"xtree.css"
                };

                // The four drag scripts switch between the plain file and its _w3c variant
                // according to isIE.
                String[] jsFiles = new String[]{
                        "action.js"
                        ,"dhtml.js"
                        ,"dhtmlapi.js"
                        ,"element.js"
                        ,"tool.js"
                        ,"jmenu.js"
                        ,"API.js"
                        ,"common.js"
                        ,"dhtmlmainpanel.js"
                        ,"dhtmlmain.js"
						,"jtreeconfig.js"
						,"xtree.js"
						,"xmlextras.js"
						,"xloadtree.js"
                        ,isIE?"maindragcontext.js":"maindragcontext_w3c.js"
                        ,isIE?"maindrag.js":"maindrag_w3c.js"
                        ,isIE?"maindragtip.js":"maindragtip_w3c.js"
                        ,isIE?"maindraglogic.js":"maindraglogic_w3c.js"
                        ,"expandgroup.js"
                        ,"timmer.js"
                        ,"expandcrosstab.js"
                        ,"connect.js"
                        ,"customizewebaction.js"
                        ,"timmer.js"
						,"combobox.js"
                        ,"filter_tree.js"
                };
                // The header is built from the report name, the script list and the style list,
                // then written to the page.
                out.write(getDHTMLWriter().writeHeader(RptName,false,jsFiles,styles,""));
        }catch(SocketException se)
        {
        	//client side broke, interrupted, do not print stack
        }catch(Exception e)
        {
            // Any other failure is printed to the server's error stream, and nothing is written to
            // the page.
            e.printStackTrace();
        }
    }

    /**
     * Writes the message for the given check code and returns whether the tag body is evaluated.
     * @param out
     * @param checkCode
     * @param e
     * @return
     * @throws IOException
     */
	public int doCheckCode(JspWriter out,String checkCode,Throwable e) throws IOException
	{
        // checkCode must be a decimal integer string; otherwise the constructor throws
        // NumberFormatException, which is not the declared IOException. Only code 0 includes the
        // tag body; codes 3 to 8 and any unknown code skip it.
        switch((new Integer(checkCode)).intValue())
        {
            case 0:
                return EVAL_BODY_INCLUDE;
            case 3:   //too many users
                out.println("<p>Too many users!");
                return SKIP_BODY;
            case 4:   //too many report opened
                out.println("<p>The number of the opened reports has reached its maximum." +
                        "<br>If you would like to open this report, please close one of your opened report.");
                return SKIP_BODY;
            case 5:   //extra user/session
                out.println("<p>This is an extra user/session logged on with a special channel." +
                            "<br>It doesn't have the right to run report in DHTML format." +
                            "<br>");
                return SKIP_BODY;
            case 6:   //no join path for this report
	        	out.println("<p>[TODO] No join path for open report!<br>");
	        	return SKIP_BODY;
            case 7:   //exception
	        	// Code 7 writes the stack trace into the page output, but only when a throwable is
	        	// given.
	        	if(e!=null)	e.printStackTrace(new PrintWriter(out));
	        	return SKIP_BODY;
            case 8:
	        	out.println("<p>The number of the opened reports has reached its maximum." +
                        "<br>If you would like to open this report, please close one of your opened report." +
                        "<br>If no report can be closed by you, please wait for other users closing theirs.");
            	return SKIP_BODY;
        }
    	return SKIP_BODY;
    }
    
    public String getIsVisible(){
        return visibility;
    }
    /**
     * setisVisible and setIsVisible both write the same visibility field.
     */
    public void setisVisible(String isVisible){
        this.visibility = isVisible;
    }
    public boolean isVisible(){
        // For example, "Yes" and "TRUE" are visible, while "no" and "1" are not.
        return ( getIsVisible().equalsIgnoreCase("yes") ||
                 getIsVisible().equalsIgnoreCase("true") );
    }

    public String getBgcolor() {
        return this.bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public int doEndTag() throws JspException
    {
       // Processing of the rest of the page always continues after this tag.
       return EVAL_PAGE;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String reportName) {
        this.report = reportName;
    }

    public String getReport_params() {
    	// Without explicit params, the try-view command is the default.
    	if(reportParams==null) return "jrs.cmd=jrs.try_vw";
        return reportParams;
    }

    public void setReport_params(String reportParams) {
        this.reportParams = reportParams;
    }

    public String getReport_path() {
        return reportPath;
    }

    public void setReport_path(String reportPath) {
        this.reportPath = reportPath;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setIsVisible(String visibility) {
        this.visibility = visibility;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getReport_version() {
        return reportVersion;
    }

    public void setReport_version(int reportVersion) {
        this.reportVersion = reportVersion;
    }

    public int getCatalog_version() {
        return catalogVersion;
    }

    public void setCatalog_version(int catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public int getResult_type() {
        return resultType;
    }

    public void setResult_type(int resultType) {
        this.resultType = resultType;
    }

    public String getTagsetid() {
        return tagsetid;
    }

    public void setTagsetid(String tagsetid) {
        this.tagsetid = tagsetid;
    }

    public String getClass_name() {
        return className;
    }

    public void setClass_name(String className) {
        this.className = className;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void jspInclude(String jspName) throws Exception{
    	// This tag's IDs replace any values left on the request by an earlier tag.
    	request.setAttribute("sessionid",this.SessionID);
    	request.setAttribute("rptsetid",this.RptSetId);
    	request.setAttribute("rptname",this.RptName);
    	// The flag is removed before it may be set again, so a "true" left by an earlier tag does
    	// not carry over to this tag's page.
    	if(request.getAttribute("isopenreporttag") != null)
    		request.removeAttribute("isopenreporttag");
    	if(isOpenReportTag || isFirstTag)
			request.setAttribute("isopenreporttag","true");
    	// written through the page context into the tag's writer (the enclosing tag's body when nested),
    	// so the page stands where the tag is
    	pageContext.include(DHTMLContext.getDispatcherURL(jspName), false);
    }
}
