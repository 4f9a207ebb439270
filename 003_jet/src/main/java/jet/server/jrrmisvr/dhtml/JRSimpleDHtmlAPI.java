package jet.server.jrrmisvr.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
*	The proxy class for the remote SimpleDHtmlAPI.
*	@see jet.server.intf.dhtml.RemoteDHtmlAPI
*/
public class JRSimpleDHtmlAPI implements SimpleDHtmlAPI
{
    /** 
    * The proxy of the remote SimpleHtmlAPI 
    */
	private RemoteDHtmlAPI remoteApi = null;
	/**
	 * Built on the first call to getDHTMLToolkit and kept for the life of this proxy. It stays
	 * null until a remote call to fetch the toolkit succeeds.
	 */
	private DHTMLToolkit dhtmlToolkit = null;

    /** 
    *	Constructor.
    *	@param api the interface 			
    */
	public JRSimpleDHtmlAPI(RemoteDHtmlAPI api){
		// The proxy is stored without a null check. Every method dereferences remoteApi inside its
		// try block, but only RemoteException is caught, so a null proxy surfaces as a
		// NullPointerException on the first call.
		remoteApi = api;
	}

    /** 
    *	Set the virtual path for accessing JET server. The path must refer to a servlet-mapping,
    *	for example, /servlet/jet is a servlet-mapping for jet servlet. The path is 
    *	used to access JET's servlet engine.
    *	@param  path    The  specified  the path to access JET servlet engine   				
    */
	public void setPath( String path )
	{
		// Every method in this class follows the same pattern. It forwards to the remote proxy,
		// catches RemoteException, logs it through ServiceLogger and then carries on. A transport
		// failure never reaches the caller: setters silently lose the change, and getters return a
		// fallback value.
		try{
			remoteApi.setPath( path );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve the path for accessing the JET servlet engine
    *	@return	the path property
    */
	public String getPath(){
		// A remote failure returns null. Callers building URLs from this value must handle null.
		try{
			return remoteApi.getPath();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set the URI of the current web applicatioin. JET use this value for application-dependent 
    *	transactions. For JET Report:jet.conf the uri property can be
    *	specified as:
    *	<pre>
    *	&lt;default-application&gt;
    *	&lt;application
    *		application-name="test"
    *		uri = "/"
    *		application-path = "/code/jetroot"
    *		jetapps-path = "jetapps.jet"
    *	/&gt;
    *	&lt;/default-application&gt;
    *	</pre>    
    *	The uri setting for the default application is, by convention, "/". 
    *	@param  uri         The  specified  the uri of JET servlet engine   	
    *	@exception IOException          IO error   	
    */
	public void setURI( String uri )
		throws IOException
	{
		// RemoteException is a subclass of IOException, so catching it here absorbs every remote
		// transport failure even though this method declares IOException. Only the IOExceptions
		// that are not RemoteException still propagate to the caller.
		try{
			remoteApi.setURI( uri );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve the URI of the current web applicatioin
    *	@return	the uri property
    */
	public String getURI(){
		// A remote failure returns null instead of the URI.
		try{
			return remoteApi.getURI();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Retrieve the URI of resources, such as help image, css files, javascript,
    *	image files, etc.
    *	@return	the URI of resources
    */
	public String getRscUri(){
		// A remote failure returns null instead of the resource URI.
		try{
			return remoteApi.getRscUri();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Retrieve the virtual  path of resources, such as help image, css files, javascript,
    *	image files, etc.
    *	@return	the virtual path of resources
    */
	public String getRscPath(){
		// A remote failure returns null instead of the resource path.
		try{
			return remoteApi.getRscPath();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set skin names.   					
    *	@param	skin1	the first skin name   			
    *	@param	skin2	the second skin name   			
    *	@exception IOException			IO exception
    */
	public void setSkins( String skin1, String skin2 )
		throws IOException
	{
		// A transport failure is logged and the skin change is lost. The declared IOException only
		// propagates for non-remote errors.
		try{
			remoteApi.setSkins( skin1, skin2 );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Set the system title (for main page usage).
    *	@param	title	the report viewer title   			
    */
	public void setTitle( String title ){
		try{
			remoteApi.setTitle( title );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the title of the DHTML viewer for the main page
    * @return    The title string
    */
	public String getTitle(){
		// A remote failure returns null instead of the title.
		try{
			return remoteApi.getTitle();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set the title for a DHTML report
    *	@param	reportId the ID associated with a DHTML report 
    *	@param	title	the title for the report
    */
	public void setTitle( String reportId, String title ){
		try{
			remoteApi.setTitle( reportId, title );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the title of a specific DHTML report
    * @param reportId    The report id
    * @return    The report title string
    */
	public String getTitle( String reportId ){
		// A remote failure returns null instead of the report title.
		try{
			return remoteApi.getTitle( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set all available style sheet(CSS) items for the main page.
    *	@param	styles	The array contains all CSS items 			
    */
	public void setStyle( String[] styles ){
		try{
			remoteApi.setStyle( styles );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve all available style sheet(CSS) items for the main page. 					
    *	@return	A String array contains all CSS items 			
    */
	public String[] getStyle(){
		// A remote failure returns null rather than an empty array of CSS items.
		try{
			return remoteApi.getStyle();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set the host name for browser usage. If the host name is not set, Browsers
    *	could be confused with the domain names of the images and the URI of
    *	the JET Web Report Settings.
    *	@param  hostName        The  name of the host          	
    */
	public void setHostName( String hostName ){
		try{
			remoteApi.setHostName( hostName );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the host name, which is used by Web browsers to get the images
    * and other resources
    * @return    The host name string
    */
	public String getHostName(){
		// A remote failure returns null instead of the host name.
		try{
			return remoteApi.getHostName();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Check if the user name and password are correct.
    *
    *	@param	userName	the user name       			
    *	@param	password	the password where null is valid   			
    *	@exception RptServerException	JET Report Server exception
    *	@exception IOException			IO exception
    *	@return	int	user privilege if the user name and password are correct   			
    *	@see jet.server.api.RptServerException   			
    */
	public int checkUser( String userName, String password )
		throws RptServerException, IOException
	{
		// A remote failure returns 0 instead of a privilege value. Callers that treat 0 as a valid
		// privilege cannot tell a failed lookup from a real result. Checked RptServerException and
		// non-remote IOException from the server still propagate.
		try{
			return remoteApi.checkUser( userName, password );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		// This is the fallback privilege used when the remote call fails.
		return 0;
	}

    /** 
    *   Check if this user name is correct.
    *	@param	userName	the user name       			
    *	@return	boolean	true if this user name is correct   			
    */
	public boolean checkUser( String userName ){
		// A remote failure reports the user name as not correct. An outage therefore looks the
		// same as an unknown user.
		try{
			return remoteApi.checkUser( userName );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /** 
    *	Expire a report based on the specified report ID.
    *	@param	reportId	the report ID   			
    */
	public void expire( String reportId ){
		try{
			remoteApi.expire( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Set the virtual path for Javascript files and Cascading Style Sheet files.
    *	The default path is /servlet/jet/DHTML/Javascripts/. It is designed
    *	for versioning types of the JET Web Report Settings.
    *
    *	@param	relativePath	the relative path	 			
    */
	public void setJS_CSSPath( String relativePath ){
		try{
			remoteApi.setJS_CSSPath( relativePath );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve the virtual path for Javascript files and Cascading Style Sheet files. 	
    *	The default path is /servlet/jet/DHTML/Javascripts/.				
    *
    *	@return	relativePath Javascript and Cascading Style Sheet files path
    */
	public String getJS_CSSPath(){
		// A remote failure returns null, not the documented default path.
		try{
			return remoteApi.getJS_CSSPath();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set the relative path of icons and the gif files for both the main page and the
    *	report page with the default value is /servlet/jet/DHTML/Bbstyles/icons/.
    *	@param value The virtual path to get image files.
    */
	public void setImagePath( String value ){
		try{
			remoteApi.setImagePath( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve the relative path of icons and the gif files for both the main page 
    *	and the report page with the default value is /servlet/jet/DHTML/Bbstyles/icons/.
    *	@return	The virtual path to get image files.
    */
	public String getImagePath(){
		// A remote failure returns null, not the documented default image path.
		try{
			return remoteApi.getImagePath();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Set the relative path of all the help files.
    *	@param value The virtual path to get image files.
    */
	public void setHelpImagePath( String value ){
		try{
			remoteApi.setHelpImagePath( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Retrieve the relative path of all the help files.
    *	@return The virtual path to get image files.
    */
	public String getHelpImagePath(){
		// A remote failure returns null instead of the help path.
		try{
			return remoteApi.getHelpImagePath();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Copy a text file from the server based on a runtime id and file name .
    *
    *	@param	runtimeID	The runtime id
    *	@param	fileName 	The specified file name.
    *	@return the data of the file in char array.
    *	@exception IOException	IO error     			
    */
	public char[] copyText( String runtimeID, String fileName )
		throws IOException
	{
		// A remote failure returns null rather than an empty array. Callers must treat null as "no
		// data because the call failed."
		try{
			return remoteApi.copyText( runtimeID, fileName );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Copy a binary file from the server based on a runtime id and file name 
    *
    *	@param	runtimeID	The runtime id
    *	@param	fileName	The specified file name.
    *	@return	The data of the file in byte array.
    *	@exception IOException	IO error     			
    */
	public byte[] copyOctet( String runtimeID, String fileName )
		throws IOException
	{
		// A remote failure returns null rather than an empty array.
		try{
			return remoteApi.copyOctet( runtimeID, fileName );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *	Get all the style items associated with a DHTML report.
    *	@param	runtimeId	the report id
    *	@return	a char array contains all styles
    *	@exception IOException	IO error     			
    */
	public char[] publishRptCss( String runtimeId )
		throws IOException
	{
		// A remote failure returns null, and no style text is produced.
		try{
			return remoteApi.publishRptCss( runtimeId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}

    /** 
    *   Generate the page fragment for the main page.
    *	@param	currentPage	  the page name
    *	@return a char array contains the HTML snippet
    *   @exception IOException	IO error     			
    *   @exception RptServerException	Report Server exception     			
    */
	public char[] mainPage( String currentPage )
		throws IOException, RptServerException
	{
		// A remote failure returns null for the page fragment. RptServerException and non-remote
		// IOException still reach the caller.
		try{
			return remoteApi.mainPage( currentPage );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * @param currentPage the report id
	 * @param params the parameters
	 * @return a char array contains the HTML snippet
	 */
	public char[] welcomePage(String currentPage,java.util.Hashtable params) throws IOException, RptServerException{
		// This has the same failure behaviour as mainPage: on RemoteException it returns null
		// instead of throwing.
		try{
			return remoteApi.welcomePage( currentPage, params );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return null;
	}


    /** 
    *   Fetch a report based on a report ID.
    *	@param	reportId	the report ID	 			
    *	@param	params	the user defined parameters
    * 	<ul>
    *	<li/> user - the role name for the user
    *	<li/> cur_page - integer, the current page number
    *	<li/> request_page - integer, the page number to be requested
    *	<li/> lookup - /lkdetail, /lkgroup by string, the next reportId for drilling
    *	<li/> selectednode - string, the selected node
    *	<li/> target_page - integer, the page number to be requested during drilling 
    *	<li/> print_option - /print(integer), /print2, /pap, /generate_pdf, /return_pdf
    *	</ul>
    *	@return Vector contains all pages in char[] with increment of 1 according to the 
    *	requested page number 			
    *	@exception InvalidParameterException Invalid parameter exception	     			
    *	@exception RptServerException JET report server exception
    *	@exception IOException	IO error     			
    */
	public Vector dispatch( String reportId, Hashtable params )
		throws InvalidParameterException, RptServerException, IOException
	{
		// A remote failure returns null instead of a Vector of pages, so callers must null-check
		// before indexing. InvalidParameterException, RptServerException and non-remote
		// IOException thrown by the server still propagate.
		try{
			return remoteApi.dispatch( reportId, params );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		// This is the fallback when the remote call fails. No pages are returned.
		return null;
	}

    /** 
    *	Destroy the interface. 					
    */
	public void destroy(){
		// If the remote call fails, the server-side instance is not destroyed. Only a log entry
		// records that.
		try{
			remoteApi.destroy();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Set the debug flag. 					
    *	@param    debug    The debug flag 					
    */
	public void setDebug( boolean debug ){
		try{
			remoteApi.setDebug( debug );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Set the enabled flag for showing the userbar of the main page. Default is true.
    *	It can control whether the user can access several extra user interface
    *	elements which include the user name, user{s profile, help, etc. for him to visit
    *	in the main page. 			
    *	@param    value    The enabled flag for showing the userbar of the main page
    *	@see	setReportNum		
    */
	public void setUserbarEnabled( boolean value ){
		try{
			remoteApi.setUserbarEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /** 
    *	Return the enabled flag for showing the userbar of the main page. Default is true. 					
    *	@return    The enabled flag for showing the userbar of the main page
    */
	public boolean isUserbarEnabled(){
		// The documented default is true, but a failed remote call reports false. The same holds
		// for every boolean getter below whose documented default is true: each one reads as
		// disabled when the server is unreachable.
		try{
			return remoteApi.isUserbarEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		// This is the fallback when the remote call fails. It is not the documented default.
		return false;
	}

    /**
    *	Set the enabled flag for the user bar for an opened report
    *	@param    reportId The ID of the opened report. 					
    *	@param    value    The enabled flag for showing the userbar
    *	@see	setReportNum		
    */
	public void setUserbarEnabled( String reportId, boolean value )
	{
		try{
			remoteApi.setUserbarEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for the user bar for an opened report
    * @param reportId The ID of the opened report.
    * @return The enabled flag for showing the userbar
    */
	public boolean isUserbarEnabled( String reportId ){
		try{
			return remoteApi.isUserbarEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for showing the toctree panel. Default is false.
    *
    * @param    value    The enabled flag for showing the toctree panel
    */
	public void setTocEnabled( boolean value ){
		try{
			remoteApi.setTocEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for showing the toctree panel. Default is false.
    * @return    The enabled flag for showing the toctree panel
    */
	public boolean isTocEnabled(){
		// The documented default here is false, so a failed call matches it. The result is still
		// indistinguishable from a real false.
		try{
			return remoteApi.isTocEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for showing the toc of the main page per report. Default is true.
    *
    * @param reportId     the report ID
    * @param value        The enabled flag for showing the toc.
    */
	public void setTocEnabled( String reportId, boolean value ){
		try{
			remoteApi.setTocEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for showing the toc of the main page per report. Default is false.
    *
    * @param reportId     the report ID
    * @return    The enabled flag for showing the toctree panel
    */
	public boolean isTocEnabled( String reportId ){
		try{
			return remoteApi.isTocEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for showing the filtering menu item in the toolbar.
    *	Default is true.
    * @param    value    The enabled flag for showing the filtering menu item
    */
	public void setFilterEnabled( boolean value ){
		try{
			remoteApi.setFilterEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    *	Set the enabled flag for showing the filtering menu item in the toolbar
    *	per report. Default is true.
    * @param reportId     the report ID
    * @param    value     The enabled flag for showing the filtering menu item
    */
	public void setFilterEnabled( String reportId, boolean value ){
		try{
			remoteApi.setFilterEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the enabled flag for showing the filtering menu item in the toolbar.
    *
    * @return    The enabled flag for showing the filtering menu item
    */
	public boolean isFilterEnabled(){
		try{
			return remoteApi.isFilterEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Retrieve the enabled flag for showing the filtering menu item in the toolbar.
    * per report.
    * @param reportId     the report ID
    * @return    The enabled flag for showing the filtering menu item
    */
	public boolean isFilterEnabled( String reportId ){
		try{
			return remoteApi.isFilterEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for showing the sorting menu item in the toolbar.
    *	Default is true.
    * @param    value    The enabled flag for showing the sorting menu item
    */
	public void setSortEnabled( boolean value ){
		try{
			remoteApi.setSortEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    *	Set the enabled flag for showing the sorting menu item in the toolbar
    *	per report. Default is true.
    * @param reportId     the report ID
    * @param    value     The enabled flag for showing the sorting menu item
    */
	public void setSortEnabled( String reportId, boolean value ){
		try{
			remoteApi.setSortEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the enabled flag for showing the sorting menu item in the toolbar.
    *
    * @return    The enabled flag for showing the sorting menu item
    */
	public boolean isSortEnabled(){
		try{
			return remoteApi.isSortEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Retrieve the enabled flag for showing the sorting menu item in the toolbar.
    * per report.
    * @param reportId     the report ID
    * @return    The enabled flag for showing the sorting menu item
    */
	public boolean isSortEnabled( String reportId ){
		try{
			return remoteApi.isSortEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for save menu item in the toolbar.
    * Default is true.
    * @param    value    The enabled flag for save menu item
    */
	public void setSaveEnabled( boolean value ){
		try{
			remoteApi.setSaveEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for save menu item in the toolbar per report.
    * Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for save menu item
    */
	public void setSaveEnabled( String reportId, boolean value ){
		try{
			remoteApi.setSaveEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the enabled flag for save menu item in the toolbar.
    * Default is true.
    * @return    The enabled flag for save menu item
    */
	public boolean isSaveEnabled(){
		try{
			return remoteApi.isSaveEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for save result menu item in the toolbar.
    * Default is true.
    * @param    value    The enabled flag for save result menu item
    */
	public void setSaveResultEnabled( boolean value ){
		try{
			remoteApi.setSaveResultEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for save result menu item in the toolbar per report.
    * Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for save result menu item
    */
	public void setSaveResultEnabled( String reportId, boolean value ){
		try{
			remoteApi.setSaveResultEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Retrieve the enabled flag for save result menu item in the toolbar.
    * Default is true.
    * @return    The enabled flag for save result menu item
    */
	public boolean isSaveResultEnabled(){
		try{
			return remoteApi.isSaveResultEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Retrieve the enabled flag for save result menu item in the toolbar.
    * per report. Default is true.
    * @param reportId     the report ID
    * @return 	The enabled flag for save result menu item
    */
	public boolean isSaveResultEnabled( String reportId ){
		try{
			return remoteApi.isSaveResultEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Retrieve the enabled flag for save menu item in the toolbar.
    * Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for save menu item
    */
	public boolean isSaveEnabled( String reportId ){
		try{
			return remoteApi.isSaveEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for export menu item in the toolbar.
    * Default is true.
    * @param    value    The enabled flag for export menu item
    * @see		#setReportNum		
    */
	public void setExportEnabled( boolean value ){
		try{
			remoteApi.setExportEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for export menu item in the toolbar per report.
    * Default is true.
    * @param reportId     the report ID
    * @param    value     The enabled flag for export menu item
    * @see		#setReportNum		
    */
	public void setExportEnabled( String reportId, boolean value ){
		try{
			remoteApi.setExportEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for export menu item in the toolbar.
    * Default is true.
    * @return    The enabled flag for export menu item
    */
	public boolean isExportEnabled(){
		try{
			return remoteApi.isExportEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for export menu item in the toolbar.
    * Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for export menu item
    */
	public boolean isExportEnabled( String reportId ){
		try{
			return remoteApi.isExportEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for pring menu item in the toolbar.
    * Default is true.
    * @param    value    The enabled flag for print menu item
    */
	public void setPrintEnabled( boolean value ){
		try{
			remoteApi.setPrintEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for pring menu item in the toolbar per report.
    * Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for print menu item
    */
	public void setPrintEnabled( String reportId, boolean value ){
		try{
			remoteApi.setPrintEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for pring menu item in the toolbar.
    * Default is true.
    * @return    The enabled flag for print menu item
    */
	public boolean isPrintEnabled(){
		try{
			return remoteApi.isPrintEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for pring menu item in the toolbar.
    * Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for print menu item
    */
	public boolean isPrintEnabled( String reportId ){
		try{
			return remoteApi.isPrintEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for searching menu item in the toolbar.
    * Default is true.
    * @param    value    The enabled flag for searching menu item
    */
	public void setSearchEnabled( boolean value ){
		try{
			remoteApi.setSearchEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for searching menu item in the toolbar.
    * Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for searching menu item
    */
	public void setSearchEnabled( String reportId, boolean value ){
		try{
			remoteApi.setSearchEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for searching menu item in the toolbar.
    * Default is true.
    * @return    The enabled flag for searching menu item
    */
	public boolean isSearchEnabled(){
		try{
			return remoteApi.isSearchEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for searching menu item in the toolbar.
    * Default is true per report.
    * @param reportId     the report ID
    * @return    The enabled flag for searching menu item
    */
	public boolean isSearchEnabled( String reportId ){
		try{
			return remoteApi.isSearchEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for styles menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for styles menu item
    */
	public void setStyleEnabled( boolean value ){
		try{
			remoteApi.setStyleEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for styles menu item in the toolbar per report. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for styles menu item
    */
	public void setStyleEnabled( String reportId, boolean value ){
		try{
			remoteApi.setStyleEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for styles menu item in the toolbar. Default is true.
    * @return    The enabled flag for styles menu item
    */
	public boolean isStyleEnabled(){
		try{
			return remoteApi.isStyleEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for styles menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for styles menu item
    */
	public boolean isStyleEnabled( String reportId ){
		try{
			return remoteApi.isStyleEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for zooming menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for zooming menu item
    */
	public void setZoomEnabled( boolean value ){
		try{
			remoteApi.setZoomEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for zooming menu item in the toolbar per report. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for zooming menu item
    */
	public void setZoomEnabled( String reportId, boolean value ){
		try{
			remoteApi.setZoomEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for zooming menu item in the toolbar. Default is true.
    * @return    The enabled flag for zooming menu item
    */
	public boolean isZoomEnabled(){
		try{
			return remoteApi.isZoomEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for zooming menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for zooming menu item
    */
	public boolean isZoomEnabled( String reportId ){
		try{
			return remoteApi.isZoomEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for skin menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for skin menu item
    */
	public void setSkinEnabled( boolean value ){
		try{
			remoteApi.setSkinEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for skin menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for skin menu item
    */
	public void setSkinEnabled( String reportId, boolean value ){
		try{
			remoteApi.setSkinEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for skin menu item in the toolbar. Default is true.
    * @return    The enabled flag for skin menu item
    */
	public boolean isSkinEnabled(){
		try{
			return remoteApi.isSkinEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for skin menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for skin menu item
    */
	public boolean isSkinEnabled( String reportId ){
		try{
			return remoteApi.isSkinEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for popup menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for popup menu item
    */
	public void setPopupMenuEnabled( boolean value ){
		try{
			remoteApi.setPopupMenuEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for popup menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for popup menu item
    */
	public void setPopupMenuEnabled( String reportId, boolean value )
	{
		try{
			remoteApi.setPopupMenuEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for popup menu item in the toolbar. Default is true.
    * @return    The enabled flag for popup menu item
    */
	public boolean isPopupMenuEnabled(){
		try{
			return remoteApi.isPopupMenuEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for popup menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for popup menu item
    */
	public boolean isPopupMenuEnabled( String reportId ){
		try{
			return remoteApi.isPopupMenuEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for drill menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for drill menu item
    */
	public void setDrillEnabled( boolean value ){
		try{
			remoteApi.setDrillEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for drill menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for drill menu item
    */
	public void setDrillEnabled( String reportId, boolean value ){
		try{
			remoteApi.setDrillEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for drill menu item in the toolbar. Default is true.
    * @return    The enabled flag for drill menu item
    */
	public boolean isDrillEnabled(){
		try{
			return remoteApi.isDrillEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for drill menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for drill menu item
    */
	public boolean isDrillEnabled( String reportId ){
		try{
			return remoteApi.isDrillEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for refresh menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for refresh menu item
    */
	public void setRefreshEnabled( boolean value ){
		try{
			remoteApi.setRefreshEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for refresh menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for refresh menu item
    */
	public void setRefreshEnabled( String reportId, boolean value )
	{
		try{
			remoteApi.setRefreshEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for refresh menu item in the toolbar. Default is true.
    * @return    The enabled flag for refresh menu item
    */
	public boolean isRefreshEnabled(){
		try{
			return remoteApi.isRefreshEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for refresh menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for refresh menu item
    */
	public boolean isRefreshEnabled( String reportId ){
		try{
			return remoteApi.isRefreshEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for reset menu item in the toolbar. Default is true.
    * @param    value    The enabled flag for reset menu item
    */
	public void setResetEnabled( boolean value ){
		try{
			remoteApi.setResetEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for reset menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for reset menu item
    */
	public void setResetEnabled( String reportId, boolean value ){
		try{
			remoteApi.setResetEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for reset menu item in the toolbar. Default is true.
    * @return    The enabled flag for reset menu item
    */
	public boolean isResetEnabled(){
		try{
			return remoteApi.isResetEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for reset menu item in the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for reset menu item
    */
	public boolean isResetEnabled( String reportId ){
		try{
			return remoteApi.isResetEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for redo/undo in the toolbar. Default is false.
    * @param    value    The enabled flag for redo/undo.
    */
	public void setUnredoEnabled( boolean value ){
		try{
			remoteApi.setUnredoEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for redo/undo in the toolbar. Default is false.
    * @param reportId     the report ID
    * @param    value    The enabled flag for redo/undo
    */
	public void setUnredoEnabled( String reportId, boolean value )
	{
		try{
			remoteApi.setUnredoEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for redo/undo in the toolbar. Default is false.
    * @return    The enabled flag for redo/undo
    */
	public boolean isUnredoEnabled(){
		try{
			return remoteApi.isUnredoEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for redo/undo in the toolbar. Default is false.
    * @param reportId     the report ID
    * @return    The enabled flag for redo/undo
    */
	public boolean isUnredoEnabled( String reportId ){
		try{
			return remoteApi.isUnredoEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for navigation. Default is false.
    * @param    value    The enabled flag for navigation.
    * @see		#setReportNum		
    */
	public void setNavEnabled( boolean value ){
		try{
			remoteApi.setNavEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for navigation. Default is false.
    * @param reportId     the report ID
    * @param    value    The enabled flag for navigation
    * @see		#setReportNum		
    */
	public void setNavEnabled( String reportId, boolean value ){
		try{
			remoteApi.setNavEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for navigation. Default is false.
    * @return    The enabled flag for navigation
    */
	public boolean isNavEnabled(){
		try{
			return remoteApi.isNavEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for the report create menu. Default is true.
    * @param    value    The enabled flag for the report create menu
    * @see		#setReportNum		
    */
	public void setCreateEnabled( boolean value ){
		try{
			remoteApi.setCreateEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for the report create menu. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for the report create menu
    * @see		#setReportNum		
    */
	public void setCreateEnabled( String reportId, boolean value ){
		try{
			remoteApi.setCreateEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for the report create menu. Default is true.
    * @return    The enabled flag for the report create menu
    */
	public boolean isCreateEnabled(){
		try{
			return remoteApi.isCreateEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for the report create menu. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for the report create menu
    */
	public boolean isCreateEnabled( String reportId ){
		try{
			return remoteApi.isCreateEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for the main menu. Default is true.
    * @param    value    The enabled flag for the main menu
    * @see		#setReportNum		
    */
	public void setMenuEnabled( boolean value ){
		try{
			remoteApi.setMenuEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for the main menu per report. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for the main menu
    * @see		#setReportNum		
    */
	public void setMenuEnabled( String reportId, boolean value ){
		try{
			remoteApi.setMenuEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for the main menu. Default is true.
    * @return    The enabled flag for the main menu
    */
	public boolean isMenuEnabled(){
		try{
			return remoteApi.isMenuEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for the main menu. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for the main menu
    */
	public boolean isMenuEnabled( String reportId ){
		try{
			return remoteApi.isMenuEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the enabled flag for the toolbar. Default is true.
    * @param    value    The enabled flag for the toolbar
    * @see		#setReportNum		
    */
	public void setToolbarEnabled( boolean value ){
		try{
			remoteApi.setToolbarEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the enabled flag for the toolbar. Default is true.
    * @param reportId     the report ID
    * @param    value    The enabled flag for the toolbar
    * @see		#setReportNum		
    */
	public void setToolbarEnabled( String reportId, boolean value ){
		try{
			remoteApi.setToolbarEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the enabled flag for the toolbar. Default is true.
    * @return    The enabled flag for the toolbar
    */
	public boolean isToolbarEnabled(){
		try{
			return remoteApi.isToolbarEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for the toolbar. Default is true.
    * @param reportId     the report ID
    * @return    The enabled flag for the toolbar
    */
	public boolean isToolbarEnabled( String reportId ){
		try{
			return remoteApi.isToolbarEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the visible flag for the main menu. Default is true.
    * @param reportId     the report ID
    * @param    visible    The visible flag for the main menu
    * @see		#setReportNum		
    */
	public void setMainMenuVisible( String reportId, boolean visible )
	{
		try{
			remoteApi.setMainMenuVisible( reportId, visible );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the visible flag for the main menu. Default is true.
    * @param reportId     the report ID
    * @return    The visible flag for the main menu
    */
	public boolean isMainMenuVisible( String reportId ){
		// The documented default is true, but a failed call reports false.
		try{
			return remoteApi.isMainMenuVisible( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the advanced user flag. Default is true. The advanced user interface is
    * looked like the client side viewer with tabs to parameter screen and toc
    * @param    value    The advanced user flag
    * @see		#setReportNum		
    */
	public void setAdvanceUserEnabled( boolean value ){
		try{
			remoteApi.setAdvanceUserEnabled( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the advanced user flag per report. Default is true. The advanced user interface is
    * looked like the client side viewer with tabs to parameter screen and toc
    * @param reportId     the report ID
    * @param    value    The advanced user flag
    * @see		#setReportNum		
    */
	public void setAdvanceUserEnabled( String reportId, boolean value )
	{
		try{
			remoteApi.setAdvanceUserEnabled( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the advanced user flag. Default is true. The advanced user interface is
    * looked like the client side viewer with tabs to parameter screen and toc
    * @return    The advanced user flag
    */
	public boolean isAdvanceUserEnabled(){
		try{
			return remoteApi.isAdvanceUserEnabled();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the advanced user flag. Default is true. The advanced user interface is
    * looked like the client side viewer with tabs to parameter screen and toc
    * @param reportId     the report ID
    * @return    The advanced user flag
    */
	public boolean isAdvanceUserEnabled( String reportId )
	{
		try{
			return remoteApi.isAdvanceUserEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the enabled flag for navigation. Default is false.
    * @param reportId     the report ID
    * @return    The enabled flag for navigation
    */
	public boolean isNavEnabled( String reportId ){
		try{
			return remoteApi.isNavEnabled( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Set the visible flag for the groupby_name. Default is false.
    * @param value The visible flag for the groupby_name
    */
	public void setTocGroupbyNameVisible( boolean value ){
		try{
			remoteApi.setTocGroupbyNameVisible( value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Set the visible flag for the groupby_name. Default is false.
    * @param reportId     the report ID
    * @param value The visible flag for the groupby_name
    */
	public void setTocGroupbyNameVisible( String reportId, boolean value )
	{
		try{
			remoteApi.setTocGroupbyNameVisible( reportId, value );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}

    /**
    * Return the visible flag for the groupby_name. Default is false.
    * @return    The visible flag for the groupby_name
    */
	public boolean isTocGroupbyNameVisible(){
		try{
			return remoteApi.isTocGroupbyNameVisible();
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

    /**
    * Return the visible flag for the groupby_name. Default is false.
    *
    * @param reportId     the report ID
    * @return    The visible flag for the groupby_name
    */
	public boolean isTocGroupbyNameVisible( String reportId )
	{
		try{
			return remoteApi.isTocGroupbyNameVisible( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	* Turn on/off the visibility of toc by specifying a report id
	* @param reportId the id of the report
	* @param visible The visible flag for TOC
	*/
	public void setTocVisible(String reportId, boolean visible){
		try{
			remoteApi.setTocVisible( reportId,visible );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}		
	}
	/**
	* Retrieve the TOC visibility by a report id
	* @param reportId the id of the report
	* @return the toc visibility
	*/
	public boolean isTocVisible(String reportId){
		// A remote failure returns false, so TOC reads as hidden.
		try{
			return remoteApi.isTocVisible( reportId);
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;		
	}
	/**
	 * Turn on/off the visibility of toolbar by specifying a report id
	 * @param reportId the id of the report
	 * @param visible The visible flag for Toolbar
	 */
	public void setToolbarVisible(String reportId, boolean visible){

		try{
			remoteApi.setToolbarVisible( reportId, visible );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * Retrieve the toolbar visibility by a report id
	 * @param reportId the id of the report
	 * @return the toolbar visibility
	 */
	public boolean isToolbarVisible(String reportId){
			
		// A remote failure returns false, so the toolbar reads as hidden.
		try{
			return remoteApi.isToolbarVisible( reportId );
		} catch( RemoteException e ){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * This forwards the per-report userbar visibility. A failure is only logged.
	 */
	public void setUserbarVisible(String reportId, boolean visible){
		try{
			remoteApi.setUserbarVisible(reportId, visible);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * A remote failure returns false, so the userbar reads as hidden.
	 */
	public boolean isUserbarVisible(String reportId){
		try{
			return remoteApi.isUserbarVisible(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Turn on/off the visibility of banner by specifying a report id
	 * @param reportId the id of the report
	 * @param visible The visible flag for banner
	 */
	public void setNavibarVisible(String reportId, boolean visible){
		try{
			remoteApi.setNavibarVisible(reportId, visible);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * Retrieve the banner visibility by a report id
	 * @param reportId the id of the report
	 * @return the banner visibility
	 */
	public boolean isNavibarVisible(String reportId){
		// A remote failure returns false, so the banner reads as hidden.
		try{
			return remoteApi.isNavibarVisible(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Set the intervalue of auto refreshing a report
	 * @param path The path of a report or the id of an opened report
	 * @param interval The intervalue of auto refreshing a report
	 * @throws IOException IO error
	 */
	public void setRefreshInterval(String path, int interval) throws IOException{
		// IOException is declared, but a RemoteException, which is itself an IOException, is
		// caught and logged here. The caller never sees a transport failure.
		try{
			remoteApi.setRefreshInterval(path, interval);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * Return the intervalue of auto refreshing a report
	 * @param path the id of a report
	 * @return the intervalue of auto refreshing a report
	 */
	public int getRefreshInterval(String path){
		// A remote failure returns 0. That value cannot be told apart from a real interval of 0.
		try{
			return remoteApi.getRefreshInterval(path);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// This is the fallback interval used when the remote call fails.
		return 0;
	}

	/**
	 * This returns false when the remote call fails.
	 */
	public boolean isLocalSave(String reportId){
		try{
			return remoteApi.isLocalSave(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * This returns null when the remote call fails.
	 */
	public String getRstFileName(String reportId){
		try{
			return remoteApi.getRstFileName(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A remote failure returns null rather than the file bytes.
	 */
	public byte[] copyRstFile(String remoteFullPath)throws IOException{
		try{
			return remoteApi.copyRstFile(remoteFullPath);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A remote failure returns false. That value reads as the feature being unsupported.
	 */
	public boolean isSupport(String feature){
		try{
			return remoteApi.isSupport(feature);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
	 * The user agent string is forwarded unchanged. A failed call is only logged.
	 */
	public void setUserAgent(String userAgent){
		try{
			remoteApi.setUserAgent(userAgent);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * The listener is registered on the server side. If the call fails, no expiry notification is
	 * set up for this report.
	 */
	public void addExpiryListener(String remoteReportId){
		try{
			remoteApi.addExpiryListener(remoteReportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * A failed call leaves the server's previous main page in effect.
	 */
	public void setMainPage(String page){
		try{
			remoteApi.setMainPage(page);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * A remote failure returns null instead of the main page name.
	 */
	public String getMainPage(){
		try{
			return remoteApi.getMainPage();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Set the value of scroll attribute of report tag in html
	 * @param runtimeId the id of a report
	 * @param value the value of scroll attribute
	 */
	public void setReportScroll(String runtimeId, int value){
		// The value is forwarded unchecked. A failed call leaves the previous scroll value in
		// effect.
		try{
			remoteApi.setReportScroll(runtimeId, value);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
	}
	/**
	 * Get the value of scroll attribute of report tag in html
	 * @param runtimeId the id of a report
	 * @return the value of scroll attribute
	 */
	public int getReportScroll(String runtimeId){
		// A remote failure returns 0. That value cannot be told apart from a real scroll value of
		// 0.
		try{
			return remoteApi.getReportScroll(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
		return 0;
	}
	
	/**
	 * Specify whether use the related setting of JET Web Report Settings
	 * or server settings.
	 * @param ignore If true when set to enabled status, use JET Web Settings. Otherwise
	 * when set to disabled status, use JET Server Settings
	 */
	public void setIgnoreServerSetting(boolean ignore){
		// The flag is forwarded as given. A failed call leaves the server's previous choice in
		// effect.
		try{
			remoteApi.setIgnoreServerSetting(ignore);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
	}
	/**
	 * Check whether use the related setting of JET Web Report Settings or server
	 * settings.
	 * @return If true when it is set to enabled status, use JET Web Settings. Otherwise
	 * when it is set to disabled status, use JET Server Settings
	 */
	public boolean isIgnoreServerSetting(){
		// A remote failure returns false, which selects the server-settings branch.
		try{
			return remoteApi.isIgnoreServerSetting();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;		
	}
	
	/**
	 * This returns null when the remote call fails. Callers must supply their own encoding in that
	 * case.
	 */
	public String getUserEncoding(String runtimeId){
		try{
			return remoteApi.getUserEncoding(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;			
	}
	/**
	 * Retrieve the DHTMLToolkit associated with this dhtml API instance.
	 * @return the DHTMLToolkit of this api instance
	 */
	public DHTMLToolkit getDHTMLToolkit(){
		// The toolkit is created lazily and cached. If the remote call throws, the field stays
		// null, so this call returns null and the next call tries again. Nothing synchronizes the
		// check and the assignment, so two threads racing here can each build a JRDHTMLToolkit and
		// the last one written wins.
		try{
			if (dhtmlToolkit==null)
				dhtmlToolkit=new JRDHTMLToolkit(remoteApi.getDHTMLToolkit());
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return dhtmlToolkit;
	}
	

	/**
	 * Get the opened reports for a report
	 * @param reportId The id of a report, whose opened reports you want to get.
	 * @return the value returned by the server, or -1 if the remote call fails
	 */
	public int getOpenedReports(String reportId){
		// If the remote call fails, this returns -1 as documented. The -1 lets callers tell a
		// failure apart from a count of zero.
		try{
			return remoteApi.getOpenedReports(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// This is the sentinel for a failed remote call. It is distinct from any count the server
		// could return.
		return -1;
	}
	
	/**
	* Retrieve the report name by a report ID.
	* @param reportId the id of a report
	* @return The report name
	*/

	public String getReportName(String reportId,int viewId){
		// viewId is forwarded unchanged alongside the report ID. A remote failure returns null.
		try{
			return remoteApi.getReportName(reportId,viewId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * To determine whether a runtime is the first time call. 
	 * @param runtimeId The id of a report
	 * @return return true if it is first detail
	 */
	

	public boolean isFirstDetail(String runtimeId){
		// A remote failure returns false, the same value as a runtime that is not at its first
		// detail.
		try{
			return remoteApi.isFirstDetail(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * To determine whether a runtime is the last time call. 
	 * @param runtimeId The id of a report
	 * @return return true if it is last detail
	 */
	public boolean isLastDetail(String runtimeId){
		// A remote failure returns false, the same value as a runtime that is not at its last
		// detail.
		try{
			return remoteApi.isLastDetail(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
	 * To determine whether a runtime is a Detailed report. 
	 * @param runtimeId The id of a report
	 * @return return true if it is a Detailed report
	 */
	public boolean isDetailReport(String runtimeId){
		// A remote failure returns false, so the runtime is treated as not being a detail report.
		try{
			return remoteApi.isDetailReport(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	* Specifiy the js folder name for dhtml components 
	* @param jsFolder the js folder name for dhtml components 
	*/
	public void setJsFolder(String jsFolder){
		// The folder name is forwarded unchanged. A failure is only logged.
		try{
			remoteApi.setJsFolder(jsFolder);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	* Specifiy the css folder name for dhtml components 
	* @param cssFolder the css folder name for dhtml components 
	*/
	public void setCssFolder(String cssFolder){
		try{
			remoteApi.setCssFolder(cssFolder);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	* Specifiy the image folder name for dhtml components 
	* @param imageFolderName the image folder name for dhtml components 
	*/
	public void setImageFolder(String imageFolderName){
		try{
			remoteApi.setImageFolder(imageFolderName);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	* Specifiy the jsp folder name for dhtml components 
	* @param jspPath the jsp folder name for dhtml components 
	*/
	public void setDHTMLJSPPath(String jspPath){
		try{
			remoteApi.setDHTMLJSPPath(jspPath);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Set auto refreash using user perference of not  
	 * @param reportId the ID for a report
	 * @param bool
	 */
	public void setUserAutoRefresh(String reportId,boolean bool){
		try{			
			remoteApi.setUserAutoRefresh(reportId, bool);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * Check if a report should be auto-refreshed by using user preference
	 * @param reportId The Id for a report
	 * @return
	 */
	public boolean getUserAutoRefresh(String reportId){
		// A remote failure returns false, which reads as no user auto-refresh.
		try{			
			return remoteApi.getUserAutoRefresh(reportId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;		
	}

	/**
	 * Specify to automatically refresh a report by a fixed rate
	 * @param bool
	 */
	public void setAutoRefresh(boolean bool){
		try{			
			remoteApi.setAutoRefresh(bool);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Check if auto refresh is set or not by using system setting
	 * @return 
	 */
	public boolean getAutoRefresh(){
		// A remote failure returns false, which reads as auto refresh off.
		try{			
			return remoteApi.getAutoRefresh();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	* Set the given path as the context path for loading Jsp files.
	* @param contextPath the context path specified by the applicaiton
	*/
	public void setContextPath(String contextPath){
		// The context path is forwarded unchanged. A failure is only logged.
		try{			
			remoteApi.setContextPath(contextPath);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 * Generate the page fragment for the main page.
	 * @param defaultPage the default report name for initializing the page.
	 * @param params A hashtable contains the configuration for the page
	 */
	public String initMainPage(String defaultPage,Hashtable params ) throws IOException, RptServerException{
		// A remote failure returns null instead of the page fragment. RptServerException and
		// non-remote IOException still propagate.
		try{			
			return remoteApi.initMainPage(defaultPage, params);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
		return null;
	}

	/**
	* Withrespect to an option depending on the application-specific locations of the report
	* content and the web application, return the appropriate full path of a specified
	* report. For example, when generating a resource link for a given report in the main
	* page, it is different from the client side and the server side. Hence this method is
	* provided to the developers to do the actual conversion at the setver side.
	* @param runtimeId the runtimeId of the report
	* @return the Full path of a report resource
	*/
	public String getRSTRemoteFullPath(String runtimeId ){
		// A remote failure returns null instead of the full path.
		try{			
			return remoteApi.getRSTRemoteFullPath(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	* This method is different from setIgnoreServerSetting which gives accessto the original
	* settings from web/server settings; instead it is used to set whether frame should be
	* used to generate the main page for a specific report, which can be obtained via
	* getRemoteReportId method
	* @param value the setting for enabling or disabling frame for the main page
	*/
	public void setFrameEnabled(boolean value ){
		// This is the global frame setting. Per-report values are set through the runtimeId
		// overload.
		try{			
			remoteApi.setFrameEnabled(value);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	* Enable or disable the main page frame setting for a report
	* @param runtimeId the runtimeId of a report
	* @param value the setting for enabling or disabling frame for the main page
	*/
	public void setFrameEnabled(String runtimeId, boolean value){
		// This is the per-report frame setting, keyed by runtime ID.
		try{			
			remoteApi.setFrameEnabled(runtimeId, value);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	* This method is different from setIgnoreServerSetting which gives access to the original
	* settings from web/server settings; instead it is used to enable or disable frame
	* setting for the main page generation.
	* @return the frame setting
	*/
	public boolean isFrameEnabled(){
		// A remote failure returns false, which means no frame.
		try{			
			return remoteApi.isFrameEnabled();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	* Check whether or not a runtime report should be shown in a frame in the main page
	* @param runtimeId the runtime id of the report
	* @return
	*/
	public boolean isFrameEnabled(String runtimeId){
		// A remote failure returns false, so the report reads as not shown in a frame.
		try{			
			return remoteApi.isFrameEnabled(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
	* Set the error page name for program error.
	* @param errorPage the name of the error page
	*/
	public void setErrorPage(String errorPage){
		// A failed call leaves the previous error page in effect.
		try{			
			remoteApi.setErrorPage(errorPage);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	* Turn on and off the availability of a toolbar button on the front client.
	* @param id the unique id(a logical number) of the toolbar button 
	*			toc:17, userbar:18, detail field:22, tax first pager:30, tax previous pager:31, current view pager:32, ..
	*
	* @param enableOff turn on or off the availability of a toolbar button
	*/
	public void customizeToolbar(String remoteReportId,int id, boolean enableOff){
		// The id selects a toolbar button by its number. For example, per the documented table, 17
		// is toc and 18 is userbar. The value is passed through unchecked.
		try{			
			remoteApi.customizeToolbar(remoteReportId,id, enableOff);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	/**
	 *Turn on and off the availability of a toolbar button on the front client.
	* @param id the unique id of the toolbar button 
			toc:17, userbar:18, detail field:22, tax first pager:30, tax previous pager:31, current view pager:32, ..
	* @param enableOff turn on or off the availability of a toolbar button
	* @param option specify a menu item to be customized 
	*/
	public void customizeToolbar(String remoteReportId, int id, boolean enableOff, String option){
		// This is the same as the three-argument form, plus an option that names the menu item to
		// customize. It is forwarded unchanged.
		try{			
			remoteApi.customizeToolbar(remoteReportId, id, enableOff, option);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}

	}

	/**
	* Set the upper limit for opened reports in the main page. The value can be set through web settings as well.
	* where the smaller value will be used if the values are different from jet.conf and web/server settings.
	* @param runtimeId the runtimeId of a report.  
	* @param num the number of opened reports
	*/
	public void setReportNum(String runtimeId,int num){
		// The number is forwarded unchecked. The effective limit is the smaller of this value and
		// the jet.conf or web/server setting. For example, 5 here with 3 in the settings yields 3.
		try{			
			remoteApi.setReportNum(runtimeId, num);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	* Close a report and all its sub-reports by using runtime id
	* @param runtimeId the runtime id assigned to the main report
	* @param servletKey the servlet key
	* @exception RptServerException JET server exception
	* @exception IOException IO error
	*/
	public void closeDHTMLReport(String runtimeId,String servletKey) throws RptServerException,IOException{
		// A remote failure is logged and the close is lost. The report and its sub-reports may
		// stay open on the server while the caller assumes they are closed.
		try{			
			remoteApi.closeDHTMLReport(runtimeId, servletKey);
		}catch(RemoteException e){
			ServiceLogger.logError(e);

		}		
	}

	/**
	 * Set the report page generation timeout for a specific report.
	*/
	public void setReportTimeout(String runtimeId, int timeout){
		// The timeout is forwarded unchecked. A failed call leaves the server's previous timeout
		// in effect.
		try{			
			remoteApi.setReportTimeout(runtimeId, timeout);
		}catch(RemoteException e){
			ServiceLogger.logError(e);			
		}		
	}
	/**
	 * Get the page generation timeout for a specific report
	 */
	public int getReportTimeout(String runtimeId){
		// If the remote call fails, this returns -1, so callers can tell a failure apart from a
		// real timeout value.
		try{			
			return remoteApi.getReportTimeout(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);			
		}
		// This is the failure sentinel, and it differs from the 0 fallback used by most int
		// getters in this class.
		return -1;
	}

	/**
	 * A remote failure returns null rather than an empty List.
	 */
	public List getReportsId(String runtimeId){
		try{			
			return remoteApi.getReportsId(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);			
		}
		return null;		
	}

	/**
	 * A remote failure returns null rather than an empty List.
	 */
	public List getRuntimesId(String runtimeId){
		try{			
			return remoteApi.getRuntimesId(runtimeId);			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * This is the lookup by key name, key value and role. A remote failure returns null rather
	 * than an empty List.
	 */
	public List getRuntimesId(String keyName, String keyValue,String userRole){
		try{						
			return remoteApi.getRuntimesId(keyName,keyValue,userRole);			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;		
	}
	/**
	 * This forwards whether settings apply to already opened reports. A failure leaves the server
	 * unchanged with only a log entry.
	 */
	public void setApplyToOpenedReports(String runtimeID, boolean value){
		try{			
			remoteApi.setApplyToOpenedReports(runtimeID, value);			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A remote failure returns null, with no new runtime ID.
	 */
	public String getNewOpenedRuntimeId(String runtimeId){
		try{
			return remoteApi.getNewOpenedRuntimeId(runtimeId);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Enable or disable sorting by display name for a report.
	 */
	public void setDisplayNameSortEnabled(String reportId,boolean value){
		// A failed call leaves the server's previous setting in effect.
		try{
			remoteApi.setDisplayNameSortEnabled(reportId,value);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}
	public boolean isDisplayNameSortEnabled(String reportId){
		try{
			return remoteApi.isDisplayNameSortEnabled(reportId);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;		
	}
	/**
	 * The type is forwarded unchecked. A failed call is only logged.
	 */
	public void setSortDisplayNameSortType(String reportId,int type){
		try{
			remoteApi.setSortDisplayNameSortType(reportId,type);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
	}
	/**
	 * A remote failure returns 0. That value cannot be told apart from a real type of 0.
	 */
	public int getSortDisplayNameSortType(String reportId){
		try{
			return remoteApi.getSortDisplayNameSortType(reportId);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
		return 0;		
	}
	/**
	 * The type is forwarded unchecked. A failed call is only logged.
	 */
	public void setFilterDisplayNameSortType(String reportId,int type){
		try{
			remoteApi.setFilterDisplayNameSortType(reportId,type);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
		
	}
	/**
	 * A remote failure returns 0. That value cannot be told apart from a real type of 0.
	 */
	public int getFilterDisplayNameSortType(String reportId){
		try{
			return remoteApi.getFilterDisplayNameSortType(reportId);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return 0;
		
	}
	/**
	 * The type is forwarded unchecked. A failed call is only logged.
	 */
	public void setSearchDisplayNameSortType(String reportId,int type){
		try{
			remoteApi.setSearchDisplayNameSortType(reportId,type);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}		
	}
	/**
	 * A remote failure returns 0. That value cannot be told apart from a real type of 0.
	 */
	public int getSearchDisplayNameSortType(String reportId){
		try{
			return remoteApi.getSearchDisplayNameSortType(reportId);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return 0;
		
	}

	/**
	 * A remote failure returns 0. That value reads as an empty queue.
	 */
	public int getQueueSize(){
		try{
			return remoteApi.getQueueSize();
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return 0;		
	}
	
	/**
	 * A remote failure returns 0. That value reads as no concurrency allowed.
	 */
	public int getMaxConcurrent(){
		try{
			return remoteApi.getMaxConcurrent();
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return 0;		
	}

	/**
	 * A remote failure returns true. That value reads as the action being restricted.
	 */
	public boolean isRestrictAction(int actionType){
		try{
			return remoteApi.isRestrictAction(actionType);
			
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return true;		
	}

}
