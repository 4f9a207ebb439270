/*
 * Routes web commands either to a page redirect or to a handling operation. The constructor reads
 * a properties file whose path comes from the server property httpserver.redirect.propfile; the
 * file maps command names to page paths. The same map is handed to WebOperation.
 * updateRedirectProps fixes jsp_path from the first request's context path, once per servlet
 * context, and writes the map back to the file. doCommand redirects any command that has a
 * non-empty mapping, after filling in a missing jrs.report or jrs.catalog from the handler path.
 * Other commands are dispatched by name to the servlet's operations or to webOperation.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.util.AsciiProperties;

public class WebHandler
{
	/**
	 * Supplies the servlet operations and the external queriable used when a command has no
	 * redirect mapping.
	 */
	private JRServlet jrServlet = null;
	/**
	 * Holds the redirect map as well, so setRedirectProps is called again whenever jsp_path
	 * changes.
	 */
	private WebOperation webOperation = null;

	private ExProperties serverProps;
	private String propsFilePath;
	/**
	 * Maps command names, plus jsp_path, to page paths; the map stays empty when the file is
	 * missing or unreadable.
	 */
	protected Properties redirectProps = new AsciiProperties();
	
	/**
	 * Key in redirectProps for the base path of all redirect pages; updateRedirectProps sets it to
	 * the context path plus "/mirevo/".
	 */
	public static final String JSP_PATH = "jsp_path";
	/**
	 * Key in env for the request query string that is appended to redirect URLs.
	 */
	public static final String HANDLER_QUERY = "web_handler_query";
	/**
	 * Key in env for the servlet path from which catalog and report names are derived.
	 */
	public static final String HANDLER_PATH = "web_handler_path";
	
	public WebHandler(JRServlet servlet) 
	{
		jrServlet = servlet;
		webOperation = new WebOperation(servlet);
		
		try {
			serverProps = ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
		propsFilePath = serverProps.getProperty("httpserver.redirect.propfile", "");
		
		// Fills the map before it is handed to webOperation on the next line.
		loadRedirectProps();
		webOperation.setRedirectProps (redirectProps);
	}

	private void loadRedirectProps()
	{
		File propertiesFile = new File (propsFilePath);
		
		// Without a readable file no entries load, so every command skips the redirect branch in
		// doCommand and goes to the name dispatch.
		if (!propertiesFile.exists() || !propertiesFile.canRead())
			return;
		
		try {
			FileInputStream fInStream = new FileInputStream (propertiesFile);
			
			try {
				// A load failure is only printed; the stream is still closed below and the map
				// keeps whatever was read.
				redirectProps.load(fInStream);
			} catch (IOException e) {
				System.err.println("Could not load redirect properites file");
			}
			
			fInStream.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public void updateRedirectProps (ServletContext servletContext, HttpServletRequest request)
	{
		// The context attribute limits the update to the first request per servlet context; later
		// calls return at once.
		if (servletContext.getAttribute ("jreport_redirect_props_updated") != null)
			return;
				
		// For example, context path "/jr" gives "/jr/mirevo/".
		redirectProps.put(JSP_PATH, request.getContextPath() + "/mirevo/");
		webOperation.setRedirectProps (redirectProps);
		saveRedirectProps();
		
		// The flag is set even when saveRedirectProps wrote nothing because the file was missing
		// or not writable.
		servletContext.setAttribute ("jreport_redirect_props_updated", "true");
	}
	
	private void saveRedirectProps()
	{
		File propertiesFile = new File (propsFilePath);
		
		if (!propertiesFile.exists() || !propertiesFile.canWrite())
			return;
		
		try {
			FileOutputStream fOutStream = new FileOutputStream (propertiesFile);

			try {
				// Entries are copied into a plain Properties and stored, replacing the file's
				// contents with the current map.
				Properties props = new Properties();
				Object obj = null;
				Enumeration enumeration = redirectProps.keys();
				while (enumeration.hasMoreElements())
				{
					obj = enumeration.nextElement();
					props.put(obj, redirectProps.get(obj));
				}

				props.store(fOutStream, null);
			} catch (IOException e) {
				System.err.println("Could not save redirect properites file");
			}
			
			fOutStream.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		
	}
	
	public void doCommand(String cmd, Properties env, boolean fileExists,
			HttpServletRequest request, HttpServletResponse response) throws Throwable 
	{	
		// The external queriable's id travels to later handlers through env.
		if (jrServlet.getExternalQueriable() != null)
		{
			String qryId = jrServlet.getExternalQueriable().getId();
			if (qryId!=null)
				env.put("jrs.ext_qrybl_id",qryId);
		}
		
		String baseURL = HttpUtil.getWebAppUrl (request, redirectProps.getProperty (JSP_PATH));
		
		if ( cmd != null &&	 cmd.length() != 0  ) {
	
			// The on-demand view always redirects, adding the temp result from jrs.result; for
			// example, query "a=1" becomes "?a=1&jrs.temp_file=" followed by that result.
			if (cmd.equalsIgnoreCase("jrs.view_ondemand"))
			{
				String qry = (String) env.get (HANDLER_QUERY);
				if (!qry.startsWith("?"))
					qry = "?" + qry;
				
				response.sendRedirect (baseURL + redirectProps.getProperty(cmd) + qry + "&" + "jrs.temp_file" + "=" + env.get("jrs.result"));
			} else {
				// A non-empty mapping takes precedence over the built-in commands below, so
				// mapping "jrs.stop" in the file would redirect instead of stopping.
				if (redirectProps.getProperty (cmd) != null && redirectProps.getProperty (cmd).length() != 0) 
				{
					// check if catalog or report is null
					String report = (String) env.get ("jrs.report");
					String catalog = (String) env.get ("jrs.catalog");
				
					// Only names that are missing from env are filled; names already given are
					// never overwritten.
					if (report == null || catalog == null) {
						String servletPath = (String) env.get (HANDLER_PATH);
						if (servletPath != null) {
							StringBuffer tmpCatalog = new StringBuffer();
							StringBuffer tmpReport = new StringBuffer();
							
							ServletUtil._getCatAndRptNames (servletPath, tmpCatalog, tmpReport);
							
							String newCatalog = null;
							String newReport = null;
							
							boolean changed = false;
							// A chart path ends in .clx, holds no ".cat" and has ".clx" only once;
							// "/a/b.clx" sets both names to "/a/b.clx", while "/x.cat/r.clx" takes
							// the report branch.
							if (servletPath.endsWith(".clx") && 
										servletPath.indexOf(".cat") == -1 && 
										servletPath.indexOf(".clx") == servletPath.lastIndexOf(".clx") ) {
								// it's a chart
								newReport = servletPath;
								newCatalog = servletPath;
							} else {
								// it's a report
								if (tmpReport != null && tmpReport.toString().trim().length() > 0)
									newReport = tmpReport.toString();
								if (tmpCatalog != null && tmpCatalog.toString().trim().length() > 0)
									newCatalog = tmpCatalog.toString(); 
							}
				
							if (report == null) {
								if (newReport != null)
								{
									changed = true;
									env.put ("jrs.report", newReport);
								}
							}
				
							if (catalog == null) {
								if (newCatalog != null)
								{
									changed = true;
									env.put ("jrs.catalog", newCatalog);
								}
							}
							
							// if anything changed recreate the query string
							if (changed)
							{
								// The old query is removed before CSUtil.makeQuery(env) runs, so
								// it is not among the entries passed in.
								env.remove (HANDLER_QUERY);
								env.put (HANDLER_QUERY, CSUtil.makeQuery(env));
							}
						}					
					}
					
					String qry = (String) env.get (HANDLER_QUERY);
					if (!qry.startsWith("?"))
						qry = "?" + qry;
					
					String redirectString;
					if (baseURL.endsWith("/"))
						redirectString = baseURL + redirectProps.getProperty (cmd) + qry;
					else
						redirectString = baseURL + "/" + redirectProps.getProperty (cmd) + qry;
					
					response.sendRedirect (redirectString);
					return;
				}	
				
				// Commands without a mapping are matched case-insensitively; an unknown command
				// gets 406 with message SLT_ERR_17.
				if (cmd.equalsIgnoreCase("jrs.restart")) {
					jrServlet.getServletOperation().responseRestart(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.stop")) {
					jrServlet.getServletOperation().responseStop(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.test_before_deploycat")) {
					jrServlet.getServletOperation().testBeforeDeployCat(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.test_before_deployfont")) { 
					jrServlet.getServletOperation().testBeforeDeployFont(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.after_deployfiles")) {
					jrServlet.getServletOperation().responseAddDeployFilesToResource(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.test_before_deploystylegroup")) {
					jrServlet.getServletOperation().testBeforeDeployStyleGroup(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.open_pipeline_html")) {
					webOperation.responseOpenPipeLineHtml(request, response, env);
				} else if (cmd.equalsIgnoreCase("jrs.get_ver_rst")) {
					webOperation.responseViewOnClient(request, response, env);
				} else {
					jrServlet.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, 
							JSvrResource.getMessage("SLT_ERR_17", (Object) cmd), env);
				}
			}
		} else {
			// With no command, an existing file is served; otherwise the reply is 406.
			if (fileExists) {
				webOperation.responseNormalFile(request, response, env);
			} else {
				jrServlet.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, 
					JSvrResource.getMessage("SLT_ERR_16"), env);
			}
		}
	}

	public void responseMainFrame(HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		// Uses only the relative jsp_path, not the full web app URL, so sendRedirect resolves it
		// against the request.
		String redirectString = redirectProps.getProperty (JSP_PATH) + redirectProps.getProperty("jrs.main_frame");

		response.sendRedirect(redirectString);
	}

	public void responseGetDhtmlPage(HttpServletRequest request, HttpServletResponse response, Hashtable env) throws Exception
	{
		String query = (String) env.get (HANDLER_QUERY);
		// Same rule as in doCommand: the query gets a leading "?" if it lacks one.
		if (!query.startsWith ("?"))
			query = "?" + query;

		String redirectString = redirectProps.getProperty (JSP_PATH) + redirectProps.getProperty("jrs.get_dhtml_page") + query;

		response.sendRedirect(redirectString);
	}
	
	public boolean responseUnauthSpecialPaths(String cmd, Properties env, HttpServletRequest request, HttpServletResponse response) throws Throwable 
	{
		return webOperation.responseUnauthSpecialPaths (cmd, env, request, response);
	}

	public boolean responseSpecialPaths(String cmd, Properties env, HttpServletRequest request, HttpServletResponse response) throws Throwable 
	{
		return webOperation.responseSpecialPaths (cmd, env, request, response);
	}
}
