/*
 * Renders a report's parameter-entry panel as an HTML fragment and returns it as bytes.
 * getParameterPanel is the only entry point. It resolves the catalog, versions, result type and
 * engine id from the request properties, then loads the ReportInfo. It gets the parameter list
 * through collectParamInfos (filterParamInfos, then orderParams) and narrows it with
 * filterBySheets. It then writes one form row per parameter, the hidden context fields, and a
 * script with judgeRequired and resizeParamInput. The instance fields are shared state:
 * getParameterPanel sets rptServer and resourceFactory before any getMessage call, and
 * requiredPrompts collects ids during row rendering for the script written at the end.
 */
package jet.ws.xfire.server.impl;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.ParamInfo;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Holds per-call state in instance fields that getParameterPanel reassigns on each call, so the
 * helpers only work after that method has begun.
 */
class ReportParameters
{
	/**
	 * Taken from HttpUtil at the start of getParameterPanel; used for the resource manager, user
	 * preferences and report info.
	 */
	HttpRptServer rptServer = null;
	NlsClientResource nlsResource = null;
	/**
	 * Null until getParameterPanel builds it from the request's NlsClientResource; both getMessage
	 * overloads dereference it.
	 */
	PropertyMessageResourcesFactory resourceFactory = null;

	/**
	 * Looks up localized text for a key; only valid once resourceFactory has been set.
	 */
	private String getMessage( String key ) {
		return resourceFactory.getMessage( key );
	}
	
	/**
	 * Same lookup with the arguments filled into the message pattern.
	 */
	private String getMessage( String key, Object[] argv ) {
		return resourceFactory.getMessage( key, argv );
	}

	private static String escapeScriptString( String s ) {
		String str = String.valueOf( s );
		StringBuffer sb = new StringBuffer( str.length() );
		for ( int k = 0; k < str.length(); k++ ) {
			char c = str.charAt( k );
			if ( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' )
					|| c == '.' || c == '_' || c == '-' ) {
				sb.append( c );
			} else {
				// A char is at most 0xFFFF, so toHexString yields one to four lowercase digits,
				// and the loop below left-pads to exactly four.
				String hex = Integer.toHexString( c );
				sb.append( "\\u" );
				for ( int p = hex.length(); p < 4; p++ ) {
					sb.append( '0' );
				}
				sb.append( hex );
			}
		}
		return sb.toString();
	}
	
	/**
	 * Gets the filtered parameter list and the report's preferred name order, then orders one by
	 * the other. An exception is logged, not thrown. If filterParamInfos throws, both values stay
	 * null and the result is an empty Vector. If only getOrderOfParams throws, the order falls
	 * back to map key order. The result is never null, because orderParams is always given a
	 * non-null map.
	 */
	private Vector collectParamInfos( Hashtable params, ReportInfo ri, String engine_ID, int is_92_rntv_paper  ) {
		Vector orderParamInfos = null;
		Vector paramInfos = null;

		try {		
			paramInfos = filterParamInfos( params, ri, engine_ID, is_92_rntv_paper  );
			orderParamInfos = ri.getOrderOfParams( );
		}catch( Exception e ) {
			ServiceLogger.logError( e );
		}
		
        // Keyed by parameter name, so a duplicate name keeps the last ParamInfo; as a Hashtable,
        // its iteration order is unspecified.
        Properties ht = new Properties();
        if ( null != paramInfos )
        {
        	for( int i = 0; i < paramInfos.size(); i++ ) {
        		ParamInfo pi = (ParamInfo)paramInfos.get(i);
				ht.put( pi.getName(), pi );
        	}
        }
		return orderParams( ht, orderParamInfos );
	}
	/**
	 * Handles a refresh caused by one changed parameter, whose name arrives in change_value. It
	 * removes the submitted values of the parameters that depend on it from params. This mutates
	 * the caller's map, so later lookups in getParameterPanel fall back to defaults for those
	 * parameters. It then asks the report for parameter infos recomputed from the changed
	 * parameter's selected value. In every other case it returns the report's original list
	 * unchanged.
	 */
	private Vector filterParamInfos( Hashtable params, ReportInfo ri, String engine_ID, int is_92_rntv_paper ) throws Exception
	{
		Vector originParamInfos = ri.getParamInfos( is_92_rntv_paper );
		if (originParamInfos == null || originParamInfos.isEmpty())
		{
			return originParamInfos;
		}
		
		ParamInfo changedParam = null;
		// change_value is the hidden form field that the onchange handlers fill with the name of
		// the parameter just changed.
		String changeValue = (String)params.get( "change_value" );
		for(int i=0; i < originParamInfos.size(); i++)
		{
			ParamInfo pi = (ParamInfo)originParamInfos.elementAt(i);
			if ( pi.getName().equals( changeValue ) )
			{
				changedParam = pi;
				break;
			}
		}
		// Because && binds tighter than ||, the final test reads (!isReferedBy && !isParameters).
		// A refresh therefore proceeds only for a known parameter that is referred to by others or
		// is a parameters-type one.
		if (changeValue == null || changeValue.length() <= 0 || changedParam == null || !changedParam.isReferedBy() && !changedParam.isParameters())
		{
			return originParamInfos;
		}

		// values of dependent parameters are dropped so they are reloaded for the changed value
		if (changedParam.isReferedBy())
		{
			Vector referedByVect = changedParam.getReferedBy();
			for(int i=0; i < referedByVect.size(); i++)
			{
				// Form fields for parameters are named "jrs.param$" + name, so this drops exactly
				// the submitted values of the dependent parameters.
				params.remove("jrs.param$"+referedByVect.get(i));
			}
		}
		// A multi-select value arrives as a String[] or a List and is passed on as a String[].
		// Anything else is cast to String, and an absent value passes null. A value of any other
		// type throws ClassCastException, which collectParamInfos catches and logs.
		Object sltVal = params.get("jrs.param$"+changedParam.getName());
		if (sltVal instanceof String[] || sltVal instanceof List) {
        	String[] values;
        	if(sltVal instanceof List) {
	        	List dataList = (List)sltVal;
	        	values = (String[])dataList.toArray(new String[0]);
        	} else {
        		values = (String[]) sltVal;
        	}
			Vector paramPaths = ri.getParamInfosByValue(changedParam.getName(), values, ri.getParamEngineId(is_92_rntv_paper), is_92_rntv_paper);
        	return paramPaths;			
		}else {
			Vector paramPaths = ri.getParamInfosByValue(changedParam.getName(), (String)sltVal, ri.getParamEngineId(is_92_rntv_paper), is_92_rntv_paper);
        	return paramPaths;
		}
		
	}
	/**
	 * Keeps only parameters whose names are listed by at least one non-bursting sheet, removing
	 * the others from paramInfos in place. If the report has no sheet-to-parameter map, the list
	 * is returned untouched. If the map exists but no qualifying sheet lists a name, every
	 * parameter is removed. paramInfos must be non-null when the map exists; collectParamInfos
	 * always supplies one.
	 */
	private Vector filterBySheets( ReportInfo ri, Vector paramInfos, int is_92_rntv_paper ) throws RptServerException
	{
		Map paramSheets = ri.getSheetParamNames( is_92_rntv_paper );
		if( null != paramSheets ){
			Vector infos = ri.getReportSheetInfos();
			Vector valideParams = new Vector( ); 
			for( int i = 0; i < infos.size(); i++ ) {
				ReportSheetInfo rsi = (ReportSheetInfo)infos.elementAt( i );
				if( rsi.isBurstingReport() ) {
					continue;
				}
				Vector params = (Vector)paramSheets.get( rsi.getName() );
				if( null != params && params.size( ) > 0 ) {
					valideParams.addAll( params );	
				}
			}
			// Removing through the iterator is the only way to drop entries from a Vector while
			// walking it without a ConcurrentModificationException.
			Iterator it = paramInfos.iterator();
			while( it.hasNext() ) {
				ParamInfo pi = (ParamInfo)it.next();
				if( !valideParams.contains( pi.getName() ) ) {
					it.remove();
				}
			}
		}
		return paramInfos;
	}
	/**
	 * Builds the final list in paramOrder. A cascading parameter pulls in its whole chain,
	 * starting from the topmost level still unplaced. Example: with chain C1→C2→C3 and order [C2,
	 * X], reaching C2 walks up to C1 and then adds C1, C2, C3, then X, giving [C1, C2, C3, X].
	 * Returns null only when paramInfos is null.
	 */
	private Vector orderParams( Properties paramInfos, Vector orderParamInfos )
	{
		if (null == paramInfos)
		{
			return null;
		}
		
		String[] paramOrder = null;
		if (null == orderParamInfos || orderParamInfos.isEmpty() )
		{
			// With no explicit order, the map's key set order is used, which Hashtable leaves
			// unspecified.
			paramOrder = paramInfos.keySet().toArray( new String[ paramInfos.size() ] );
		} else {
			paramOrder = (String[]) orderParamInfos.toArray( new String[ orderParamInfos.size() ] );
		}
		
    	Vector resultParamInfos = new Vector();
		// Entries are removed from this shallow clone as they are placed. A missing entry
		// therefore means filtered out or already placed, which keeps each parameter to one
		// appearance and leaves the caller's map intact.
		Properties cloneProperties = (Properties) paramInfos.clone(); 
    	for ( int i = 0; i < paramOrder.length; i++ )
		{
    		ParamInfo pi = (ParamInfo) cloneProperties.get( paramOrder[i] );
			if ( null == pi )
			{
				// Names in the order that are unknown or already placed by an earlier chain are
				// skipped.
				continue;
			}
			if (!pi.isCascading())
			{
				resultParamInfos.add( pi );
				cloneProperties.remove( pi.getName() );
			} else {
				// go up to the first remaining level, then add the whole cascading chain in order
				while( pi.getPreviousLevel() != null && cloneProperties.get( pi.getPreviousLevel() ) != null )
				{
					pi = (ParamInfo)cloneProperties.get( pi.getPreviousLevel() );
				}
				
				while (pi != null)
				{
					resultParamInfos.add( pi );
					cloneProperties.remove( pi.getName() );
					// The chain ends when a level has no next level, or when the next level is
					// absent or already placed.
					pi = ( pi.getNextLevel() == null) ? null : (ParamInfo) cloneProperties.get( pi.getNextLevel() );
				}
			}
		}
    	// Anything not reached through paramOrder, such as parameters missing from the report's
    	// order list, is appended in map order.
    	if ( cloneProperties.size() > 0  )
    	{
    		resultParamInfos.addAll( cloneProperties.values() );
    	}
    	
		return resultParamInfos;
	}

	/**
	 * Fixed width used for every text input and for selects whose longest option is short.
	 */
	private String inputWidth = "20em";
	/**
	 * Turns null vectors into empty arrays so computeWidth can index them.
	 */
	private String selectWidth( Vector values, Vector displayValues )
	{
		return this.computeWidth( values == null? new Object[0]:( values.toArray() ), displayValues == null?new Object[0]:( displayValues.toArray() ) );
	}
	/**
	 * Estimates width as the longest option text × 5/9 em, using the display value when present
	 * and the raw value otherwise. Example: 35 chars gives 19.4, which is under 20, so "20em" is
	 * returned. 36 chars gives exactly 20.0, so "auto" is returned. The multiplication is integer
	 * arithmetic; only the division by 9.0 is done in double.
	 */
	private String computeWidth( Object[] values, Object[] displayValues )
	{
		int maxValueLen = 0;
		for ( int i = 0; values != null && i < values.length; i++ )
		{
			String opValue = (String)  values[i];
			String opDispValue = (String) ( displayValues != null && displayValues.length > i ? displayValues[i] : values[i] );
			maxValueLen = opDispValue != null ? Math.max( maxValueLen, opDispValue.length() ) : maxValueLen;
		}
		if( maxValueLen*5/9.0 < 20 )
		{
			return inputWidth;
		}
		return "auto";
	}
	
	/**
	 * Maps a text input id (pval_i) to the label shown in its required-field alert. Rows add to
	 * it, and the judgeRequired script reads it and clears it. It is an instance field, so entries
	 * live on across calls until that clear.
	 */
	Hashtable requiredPrompts = new Hashtable();
	/**
	 * Produces the whole panel in one pass over a ByteArrayOutputStream. The resulting form posts
	 * back the parameter fields, change_value and the refresh flag named by
	 * jrs.is_refresh_parameter. A changed parameter's submission comes back through
	 * filterParamInfos on the next call.
	 */
	public byte[] getParameterPanel(String sessionID, Properties properties ) throws RptServerException, UnsupportedEncodingException
	{
		// Must run before any getMessage call, because resourceFactory is null until this point.
		nlsResource = new NlsClientResource( XFireContextUtil.getRequest());
		resourceFactory = nlsResource.getServerResourceFactory();		
		this.rptServer = HttpUtil.getHttpRptServer();
		String param_is_refresh_param = properties.getProperty( "jrs.is_refresh_parameter" );
		
		String contextPath = "/jreport";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter( baos );
		
		String catalog 			= properties.getProperty( "jrs.catalog" );
		String report 			= properties.getProperty( "jrs.report" );
		// Without a catalog, the first catalog found in the report's folder is used. This requires
		// report to be a path containing '/'; otherwise substring gets an end index of -1 and
		// throws.
		if( null == catalog || catalog.length( ) == 0 )
		{
			String folderPath= report.substring(0, report.lastIndexOf("/"));
            Vector catalogCol = rptServer.getResourceManager().getCatalogsInPath( sessionID, folderPath );
            if (catalogCol.size() > 0) 
            {
                catalog = ((PathInfo) catalogCol.get(0)).getPath();
            }
		}
		boolean use_section508 = APIUtil
		.getBoolean( properties.getProperty( "useSection508" ) );
		String cat_version 	= properties.getProperty( "jrs.cat_version" );
		// Missing versions resolve to the resource's latest version number, turned into a String.
		// The catalog version is left null when no catalog could be found.
		if( cat_version == null && catalog != null )
		{
			cat_version = rptServer.getResourceManager().getPathInfo( sessionID, catalog )
			.getLatestVersionNumber() + "";
		}
		String report_version	= properties.getProperty( "jrs.rpt_version" );
		if( report_version == null )
		{
			report_version = rptServer.getResourceManager().getPathInfo( sessionID, report )
			.getLatestVersionNumber() + "";
		}
        Properties pre = rptServer.getUserPreferenceManager().getUserPreference( sessionID );
        String result_type = properties.getProperty( "jrs.result_type" );
        // Result type comes from the request first, then the user preference default_view_format,
        // and finally "1".
        if( result_type == null )
        {
			result_type = pre.getProperty( "default_view_format" );
        }
		if( result_type == null )
		{
			result_type = String.valueOf( 1 );
		}
		Properties prop 	= properties;
		String param_engine_id 	= (String)prop.get("jrs.engine_id");
		String param_rs_parm 	= null;
		// When several keys start with jrs.report_sheet, the last one enumerated wins, and
		// Hashtable enumeration order is unspecified.
		Enumeration e = prop.keys();
		while(e.hasMoreElements())
		{
			String tmpStr = (String)e.nextElement();
			if(tmpStr.startsWith("jrs.report_sheet") ) 
				param_rs_parm = tmpStr;		
		}
        // Copies only the connection overrides actually present in the request; getReportInfo
        // receives them along with the report coordinates.
        Properties connectProp = new Properties();
        String jdbcURL = (String)prop.get("jrs.jdbc_url");
        String dbUserName = (String)prop.get("jrs.db_user");
        String dbPasswd = (String)prop.get("jrs.db_pswd");
        String jdbcDriver = (String)prop.get("jrs.jdbc_driver");
        if (null != jdbcURL)
            connectProp.put("jrs.jdbc_url",jdbcURL);
        if (null != dbUserName)
            connectProp.put("jrs.db_user",dbUserName);
        if (null != dbPasswd)
            connectProp.put("jrs.db_pswd",dbPasswd);
        if (null != jdbcDriver)
            connectProp.put("jrs.jdbc_driver",jdbcDriver);
        if (null != param_engine_id)
            connectProp.put("jrs.engine_id", param_engine_id);

		// Is 1 exactly when the result type parses to 8, otherwise 0. It is passed to every
		// parameter lookup below.
		int is_92_rntv_paper = APIUtil.parseInt( result_type ) == 8 ? 1 : 0;
		ReportInfo ri = rptServer.getReportInfo( sessionID, catalog , 
				APIUtil.parseInt(cat_version), report, APIUtil.parseInt(report_version), connectProp );

		// When the report's current engine id differs from the submitted one, the stale engine is
		// removed and the current id is written back into prop. That makes filterParamInfos and
		// the hidden jrs.engine_id field use it.
		if (!ri.getParamEngineId().equals(param_engine_id))
		{
			if (param_engine_id != null)
			{
				ri.removeParamEngineById(param_engine_id);
			}
			param_engine_id = ri.getParamEngineId();
			prop.put("jrs.engine_id", param_engine_id);
		}
        // prop is the caller's properties object. filterParamInfos may remove dependent parameter
        // values from it, so the value lookups for those rows below fall back to defaults.
        Vector params = this.filterBySheets(ri, this.collectParamInfos(prop, ri, param_engine_id, is_92_rntv_paper), is_92_rntv_paper);
		int tmpCount = 0;	
		// Defaults to now. A parseable currTime request property (milliseconds) overrides it, and
		// parse failures are ignored. It feeds the dynamic date display values.
		long currTime = System.currentTimeMillis();
		{
			try
			{
				currTime = Long.parseLong( properties.getProperty("currTime") );
			}catch( Throwable e1 ){}

			if(param_engine_id==null||param_engine_id.length()==0){
				param_engine_id = ri.getParamEngineId();
			}	
			int userFormatCount = 0;
			StringBuffer buf = null;
			String country = properties.getProperty("jrs.rpt_country");
            String language = properties.getProperty("jrs.rpt_language");

			out.write("  <!-- hidden fields, those server does not care(handle), just pass through them. -->\r\n");
			out.write("  <!--for preview dhtml from designer(dhtml need it)-->\r\n");
			out.write("  <input type=\"hidden\" name=\"");
			out.print("ispreviewfordesigner");
			out.write("\" \r\n");
			out.write("    value=\"");
			out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(properties.getProperty("ispreviewfordesigner"))));
			out.write("\" />\r\n");
			out.write("<!--out table-->    \r\n");
			out.write("<table id=\"contentTbl\" width=\"100%\"  border=\"0\" cellspacing=\"0\" cellpadding=\"16\">\r\n");
			out.write("<tr><td align=\"left\" valign=\"top\">\r\n");
			out.write("      <div style=\"font-size:1.5em;font-weight:bold;height:35px;\">&nbsp;&nbsp;&nbsp;");
			out.print(getMessage("2221690"));
			out.write(":</div>\r\n");
			out.write("    \r\n");

		out.write("      <!--main table-->  \r\n");
		out.write("      <table width=\"100%\" height=\"100\"  border=\"0\" cellpadding=\"16\" cellspacing=\"0\">\r\n");
		out.write("      <tr><td valign=\"top\">\r\n");
		out.write("            <table id=\"paramTable\" width=\"100%\" cellpadding=\"2\" cellspacing=\"0\" border=\"0\"><!--param table-->\r\n");
		// Picks one control per parameter. A parameters-type one gets a select that always submits
		// a refresh. A column one gets a select that refreshes only if others refer to it. A
		// referred-to one gets an optional select mirrored into a text box plus a Refresh button.
		// Any other gets a text box with an optional helper select.
		if (params != null && params.size( ) > 0)
        {        
            StringBuffer readBuf = new StringBuffer();            
        	int pCount = params.size();
			for(int i = 0; i < pCount; i++)
			{
				ParamInfo pri = (ParamInfo)params.elementAt(i);
				// The submitted value wins; otherwise the parameter's default is shown and
				// preselected.
				String value = (String)prop.get ( "jrs.param$" + pri.getName() );
                if (null == value) {
                    value = pri.getDefaultValue();
                }
                String prompt = pri.getPrompt();
                // A prompt is printed as given, while the fallback name is HTML-escaped.
                String labelTxt = prompt != null && prompt.length() > 0 ? prompt : ServerUtil.escapeHTML( pri.getName() );
				// Hides the label and control with CSS, while keeping the field in the form, only
				// for a column parameter with exactly one option that is neither referred to nor
				// referring. For example, a single-option column with that flag set is still
				// submitted with its one value.
				boolean hideParam = pri.isHideParameterWhenSingleValueReturn() && pri.isColumn() && !pri.isReferedBy() && !pri.isReferOther() && pri.getValueOptions(null).size() == 1; 
 
				out.write("\r\n");
				out.write("      <tr><!--each parameter one row-->\r\n");	
				out.write("\t    <td valign=\"top\" width=\"20%\">\r\n");
				out.write("\t      <div style=\"min-width:80px;");
				out.print( hideParam ? "display:none;" : "" );
				out.write("\" >\r\n");
				out.write("\t         ");
				out.print(labelTxt);
				out.write("  \r\n");
				out.write("\t      </div>\r\n");
				out.write("\t    </td>\r\n");
				out.write("\t    \r\n");
				out.write("\t    <td><!--value td--><div style=\"");
				out.print( hideParam ? "display:none;" : "" );
				out.write("\" >\r\n");
				// The onchange handler records this parameter's name in change_value, sets the
				// refresh flag to true and submits. The next call then reloads dependent
				// parameters through filterParamInfos.
				if(pri.isParameters())
				{ 
								Vector options = pri.getValueOptions( Locale.getDefault() );
								Vector displayValues = pri.getDisplayValues( Locale.getDefault() );
								out.write("\r\n");
								out.write("\t\t<select name=\"");
								out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ));
								out.write("\" size=\"1\"\r\n");
								out.write("\t\t    style=\"width:");
								out.print(selectWidth( options, displayValues ));
								out.write(";\"\r\n");
								out.write("\t\t    onchange=\"this.form.change_value.value='");
								out.print(ServerUtil.escapeHTML( pri.getName() ));
								out.write("';\r\n");
								// The refresh field's name comes from jrs.is_refresh_parameter and
								// is JS-escaped for the quoted lookup. If that property is absent,
								// the lookup uses the name "null".
								out.write(" this.form['"
										+ escapeScriptString( param_is_refresh_param ) + "'].value=true;");
								out.write(" this.form.submit();\">\r\n");
								int optCount = options.size();
								// Option matching here ignores case. Display text is taken by
								// index only when any display values exist; otherwise it is empty.
								for( int j = 0; j < optCount; j++ )
								{
									String opValue = (String)options.elementAt( j );
									String opDispValue = "";
									if ( !displayValues.isEmpty() )
									{
										opDispValue = (String)displayValues.elementAt( j );
									}
									out.write("\r\n");
									out.write("\t\t<option ");
									out.print(opValue.equalsIgnoreCase( value ) ? "selected" : "");
									out.write("\r\n");
									out.write("\t\t\tvalue=\"");
									out.print(APIUtil.escapeHtmlSpecialChars(opValue));
									out.write("\">");
									out.print(APIUtil.escapeHtmlSpecialChars(opDispValue));
									out.write("</option>\r\n");
								}
								out.write("\r\n");
								out.write("\t\t</select>\r\n");
				}
				else if(pri.isColumn())
				{
								Vector options = pri.getValueOptions( Locale.getDefault() );
								Vector displayValues = pri.getDisplayValues( Locale.getDefault() );
								out.write("\r\n");
								out.write("\t\t<select name=\"");
								out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ));
								out.write("\" size=\"1\"\r\n");
								out.write("\t\t    style=\"width:");
								out.print(selectWidth( options, displayValues ));
								out.write(";\" \r\n");
								// Only a column that other parameters depend on triggers a refresh
								// on change; any other column select just keeps its value.
								if( pri.isReferedBy() )
								{
									out.write("\r\n");
									out.write("\t\t\t  onchange=\"this.form.change_value.value='");
									out.print(ServerUtil.escapeHTML( pri.getName() ));
									out.write("';\r\n");
									out.write(" this.form['"
											+ escapeScriptString( param_is_refresh_param ) + "'].value=true;");
									out.write(" this.form.submit();\"\r\n");
								}
								out.write("\r\n");
								out.write("        >\r\n");
								int optCount = options.size();
								for( int j = 0; j < optCount; j++ )
								{									
									String opValue = (String)options.elementAt( j );
									String opDispValue = "";
									// In this branch, an option past the end of the display values
									// gets empty text instead of an index lookup.
									if ( j < displayValues.size() )
									{
										opDispValue = (String)displayValues.elementAt( j );
									}
									out.write("\r\n");
									out.write("\t\t<option ");
									out.print(opValue.equalsIgnoreCase( value ) ? "selected" : "");
									out.write("\r\n");
									out.write("\t\t\tvalue=\"");
									out.print(APIUtil.escapeHtmlSpecialChars(opValue));
									out.write("\">");
									out.print(APIUtil.escapeHtmlSpecialChars(opDispValue));
									out.write("</option>\r\n");
								}
								out.write("\r\n");
								out.write("\t\t</select>\r\n");
				}
				else if(pri.isReferedBy())
                {
								// Ids are built from the row index i, so they are unique within
								// one panel; judgeRequired finds inputs by these pval_ ids.
								String param_prompt_id = "pval_" + String.valueOf(i);
								String param_option_select_id = "vopt_" + String.valueOf(i);

								// A parameter counts as required when its prompt ends with '*' or
								// isRequired is set. The alert label is the prompt when there is
								// one, else labelTxt.
								if((prompt != null && prompt.endsWith("*")) || pri.isRequired()) {
									requiredPrompts.put(param_prompt_id, prompt != null ? prompt : labelTxt);
								}

								Vector options = pri.getValueOptions( Locale.getDefault() );
								Vector displayValues = pri.getDisplayValues( Locale.getDefault() );
								if(options.size()>0)
								{
									out.write("\r\n");
									out.write("\t\t\t<select name=\"");
									// The select uses the "jrs.param$*" prefix, so it does not
									// collide with the text box. Its onchange copies the choice
									// into the text box named jrs.param$name, which carries the
									// value, and then submits a refresh.
									out.print("jrs.param$*" + ServerUtil.escapeHTML( pri.getName() ));
									out.write("\" size=\"1\"\r\n");
									out.write("\t\t\t    style=\"width:");
									out.print(selectWidth( options, displayValues ));
									out.write(";\"\r\n");
									out.write("\t\t\t    onchange=\"document.getElementById('");
									out.print(param_prompt_id);
									out.write("').value = this.value;\r\n");
									out.write("\t\t\t    this.form.change_value.value='");
									out.print(ServerUtil.escapeHTML( pri.getName() ));
									out.write("';\r\n");
									out.write(" this.form['"
											+ escapeScriptString( param_is_refresh_param ) + "'].value=true;");
									out.write(" this.form.submit(); \">\r\n");
									int optCount = options.size();
									for( int j = 0; j < optCount; j++ )
									{										
										String opValue = (String)options.elementAt( j );
										String opDispValue = "";
										if ( !displayValues.isEmpty() )
										{
											opDispValue = (String)displayValues.elementAt( j );
										}
										out.write("\r\n");
										out.write("\t\t\t<option ");
										// Unlike the other branches, the preselection match here
										// is case-sensitive.
										out.print(opValue.equals( value )? "selected" : "");
										out.write("\r\n");
										out.write("\t\t\tvalue=\"");
										out.print(APIUtil.escapeHtmlSpecialChars(opValue));
										out.write("\">");
										out.print(APIUtil.escapeHtmlSpecialChars(opDispValue));
										out.write("</option>\r\n");
									}
									out.write("\r\n");
									out.write("\t\t\t</select><br>\r\n");
								}
								out.write("\t\t\t\t\t\r\n");
								out.write("\t\t\t<input type=\"text\" name=\"");
								out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ));
								out.write("\"\r\n");
								out.write("\t\t\t   style=\"width:");
								out.print(inputWidth);
								out.write(";\" onfocus=\"resizeParamInput(this);\" onblur=\"this.style.width='");
								out.print( inputWidth );
								out.write("';\"\r\n");
								out.write("\t\t\t   value=\"");
								out.print(APIUtil.escapeHtmlSpecialChars(value));
								out.write("\" id=\"");
								out.print(param_prompt_id);
								out.write("\" >\r\n");
								// The button only records this parameter in change_value and calls
								// checkEnter(); it does not set the refresh flag itself.
								out.write("\t\t\t<input type=\"button\" name =\"checkButton\" class=\"portlet-form-button\" value =\"Refresh\" \r\n");
								out.write("\t\t\tonClick=\"this.form.change_value.value='");
								out.print(ServerUtil.escapeHTML( pri.getName() ));
								out.write("';checkEnter();\">\r\n");							

                }
                else
                {                
                    String param_prompt_id = "pval_" + String.valueOf(i);
                    if ((prompt != null && prompt.endsWith("*")) || pri.isRequired())
                    {
                        requiredPrompts.put(param_prompt_id, prompt != null ? prompt : labelTxt);
                    }
                    // The helper select is built for every parameter except a dynamic Date,
                    // DateTime or Time one.
                    if (!(pri.getType().equals("DateTime")||pri.getType().equals("Date")||pri.getType().equals("Time"))
						|| !pri.isDynamicDateParameter())
                    {
                    Vector options = pri.getValueOptions( Locale.getDefault() );
                    Vector displayValues = pri.getDisplayValues( Locale.getDefault() );

					// Appears only with two or more options. Its onChange copies the chosen value
					// into the text box, reaching it through the pval_ id as a global name.
					if ( options != null && options.size() > 1 )
					{
						String param_option_select_id = "vopt_" + String.valueOf( i );
						out.write("\r\n");
						out.write("\t    \t<select name=\"");
						out.print(param_option_select_id);
						out.write("\" onChange=\"");
						out.print(param_prompt_id + ".value=this.value");
						out.write("\"\r\n");
						out.write("\t    \t    style=\"width:");
						out.print( selectWidth( options, displayValues ) );
						out.write(";\" >\r\n");
						out.write("\t    \t    \r\n");
						int optCount = options.size();
						for( int j = 0; j < optCount; j++ )
						{	
							String opValue = (String)options.elementAt( j );
							String opDispValue = "";
							if ( !displayValues.isEmpty() )
							{
								opDispValue = (String)displayValues.elementAt( j );
							}
							out.write("\r\n");
							out.write("\t\t\t<option ");
							out.print(opValue.equalsIgnoreCase( value ) ? "selected" : "");
							out.write("\r\n");
							out.write("\t\t\tvalue=\"");
							out.print(APIUtil.escapeHtmlSpecialChars(opValue));
							out.write("\">");
							out.print(APIUtil.escapeHtmlSpecialChars(opDispValue));
							out.write("</option>\r\n");
						}
						out.write("\r\n");
						out.write("\t\t\t</select><br>\r\n");
					}
                    }
					out.write("\r\n");
					out.write("\t\t  <input type=\"text\" name=\"");
					out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ));
					out.write("\"\r\n");
					out.write("\t\t        style=\"width:");
					out.print(inputWidth);
					out.write(";\" onfocus=\"resizeParamInput(this);\" onblur=\"this.style.width='");
					out.print( inputWidth );
					out.write("';\"\r\n");

                    // A dynamic date parameter shows getDynamicDisplayValue for currTime instead
                    // of the submitted or default value.
                    if (!(pri.getType().equals("DateTime")||pri.getType().equals("Date")||pri.getType().equals("Time"))
						|| !pri.isDynamicDateParameter())
                    {
						out.write("\t\t\t\t\t\t\t\r\n");
						out.write("\t\t    value=\"");
						out.print(APIUtil.escapeHtmlSpecialChars(value));
						out.write("\" id=\"");
						out.print(param_prompt_id);
						out.write("\">&nbsp;\r\n");
                    }
                    else
                    {
						// dynamic date parameters show the value computed for the current time
						String timeValue = pri.getDynamicDisplayValue( currTime, Locale.getDefault() );
						out.write("\t\t\t\t\t\r\n");
						out.write("\t\t\t\tvalue=\"");
						out.print(APIUtil.escapeHtmlSpecialChars(timeValue));
						out.write("\" id=\"");
						out.print(param_prompt_id);
						out.write("\">&nbsp;\r\n");
                    }

					// Only "Date" (not DateTime or Time) adds the hidden user-format field and the
					// _isd marker that travel with the parameter.
					if (pri.getType().equals("Date") )
					{
						String uFormat = pri.getUserFormat();
						out.write("\r\n");
						out.write("\t\t<input type=\"hidden\" name=\"");
						out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ) + "_uf");
						out.write("\" value=\"");
						out.print( uFormat );
						out.write("\" id=\"");
						out.print(param_prompt_id + "_userFormat");
						out.write("\">\r\n");
				        out.write("\t        <input type=\"hidden\" name=\"");
				        out.print("jrs.param$" + ServerUtil.escapeHTML( pri.getName() ) + "_isd");
				        out.write("\" value=\"true\" id=\"isDateParameter\">\r\n");
				        out.write("\t        <input type=\"hidden\" name=\"currentCalendar\" value=\"");
				        out.write("\" id=\"currentCalendar\">\r\n"); 
						// In Section 508 mode a textual format hint follows. Message 2221697
						// receives the user format when one is set; otherwise message 2221698 is
						// used.
						if (use_section508) { 
							if (uFormat !=null && uFormat.length()!=0) {
								out.write(" \r\n");
								out.write("\t\t\t");
								out.print(getMessage("2221697", new Object[] {(uFormat==null||uFormat.length()==0)?"MM/DD/YYYY":uFormat}));
								// write(int) emits single chars; 13 and 10 are carriage return and
								// line feed.
								out.write(13);
								out.write(10);
							} else {
								out.write("\r\n");
								out.write("\t\t\t\t");
								out.print(getMessage("2221698"));
								out.write(13);
								out.write(10);
							}
						}
					}
                }
				out.write("\r\n");
				out.write("        </div></td><!--end of value-->\r\n");	
				out.write("      </tr>\r\n");
            }
        }
		out.write(" \r\n");
		out.write("              <tr>\r\n");
		out.write("                <td width=\"20%\">&nbsp;</td>\r\n");
		out.write("                <td></td>\r\n");
		out.write("              </tr>\r\n");
		out.write("              <tr>\r\n");
		out.write("                <td width=\"20%\">&nbsp;</td>    \r\n");
		out.write("                <td> \r\n");
		out.write("                    <!--How to run report?\r\n");
		out.write("                        form1.action=runReport.jsp, form1.submit;\r\n");
		out.write("                    --->    \r\n");
		// The submit handler first runs judgeRequired, which alerts for each empty required input
		// and returns true to cancel. Otherwise it sets the refresh flag to false before
		// submitting, so the post is not treated as a parameter refresh.
		out.write("                    <input type=\"button\" class=\"portlet-form-button\" value=\"");
		out.print(getMessage("2130059"));
		out.write("\" name=\"Submit_Btn2\" onClick=\"\r\n");
		out.write("                        if (judgeRequired() == true) {\r\n");
		out.write("                            return false;\r\n");
		out.write("                        }\r\n");
		out.write(" this.form['"
				+ escapeScriptString( param_is_refresh_param ) + "'].value=false; this.form.submit();");
		out.write("                        \">&nbsp;&nbsp;&nbsp;&nbsp;\r\n");
		out.write("                    <input type=\"reset\" class=\"portlet-form-button\" value=\"");
		out.print(getMessage("91000020"));
		out.write("\" name=\"B2\">\r\n");
		out.write("                </td>\r\n");
		out.write("              </tr>\r\n");
		out.write("          </table><!--param table-->\r\n");
		out.write("      </td></tr></table><!--main table-->\r\n");
		out.write("\r\n");
		// Starts empty; only a change or Refresh handler fills it. An empty value makes
		// filterParamInfos return the unfiltered list.
		out.write("\t\t\t<input type=hidden name=change_value value=\"\">\r\n");
        out.write("            <input type=hidden name=\"");
        out.print("jrs.cmd");
        out.write("\" value=\"");
        out.print("jrs.web_vw");
        out.write("\">\r\n");
		out.write("\t\t\t<input type=hidden name=\"is_direct_run\" value=\"true\">\r\n");

		// These hidden fields echo the resolved context: catalog, report, versions, result type
		// and engine id. The next submission then refers to the same report without resolving it
		// again.
		if( catalog != null )
		{
			out.write("\r\n");
            out.write("            <input type=hidden name=\"");
            out.print("jrs.catalog");
            out.write("\" value=\"");
            out.print(APIUtil.escapeHtmlSpecialChars(catalog));
            out.write("\">\r\n");
		}
		out.write("\r\n");
        out.write("            <input type=hidden name=\"");
        out.print("jrs.report");
        out.write("\" value=\"");
        // String.valueOf prints "null" when no report was given, rather than throwing.
        out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(report)));
        out.write("\">\r\n");
        out.write("            <input type=hidden name=\"");
        out.print("jrs.path");
        out.write("\" value=\"");
        out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(report)));
        out.write("\">\r\n");
        out.write("            <input type=hidden name=\"");
        out.print("jrs.cat_version");
        out.write("\" value=\"");
        out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(cat_version)));
        out.write("\">\r\n");
        out.write("            <input type=hidden name=\"");
        out.print("jrs.rpt_version");
        out.write("\" value=\"");
        out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(report_version)));
        out.write("\">\r\n");
		out.write("            <input type=hidden name=\"");
        out.print("jrs.result_type");
        out.write("\" value=\"");
        // Printed as the parsed integer, not the raw request text.
        out.print(APIUtil.parseInt(result_type));
        out.write("\">\r\n");
		out.write("            <input type=hidden name=\"");
        out.print("jrs.engine_id");
        out.write("\" value=\"");
        out.print(APIUtil.escapeHtmlSpecialChars(String.valueOf(param_engine_id)));
        out.write("\">\r\n");
        out.write("            <input type=hidden name=\"flag\" id=\"flag\" value=\"dropdown\">\r\n");
        out.write("\r\n");
		if(country != null )
		{			
			out.write("\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.rpt_country");
			out.write("\" value=\"");
			out.print(APIUtil.escapeHtmlSpecialChars(country));
			out.write("\">\r\n");
		}
		if(language != null )
		{
			out.write("\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.rpt_language");
			out.write("\" value=\"");
			out.print(APIUtil.escapeHtmlSpecialChars(language));
			out.write("\">\r\n");
		}
        if (jdbcURL != null)
        {
        	out.write("\r\n");
			out.write("            <input type=hidden name=\"");
        	out.print("jrs.jdbc_url");
        	out.write("\" value=\"");
        	out.print(APIUtil.escapeHtmlSpecialChars(jdbcURL));
        	out.write("\">\r\n");
        }
        if (dbUserName != null)
        {
        	out.write("\r\n");
			out.write("            <input type=hidden name=\"");
			out.print("jrs.db_user");
			out.write("\" value=\"");
			out.print(APIUtil.escapeHtmlSpecialChars(dbUserName));
			out.write("\">\r\n");
        }
    	if (dbPasswd != null)
    	{
    		out.write("\r\n");
			out.write("            <input type=hidden name=\"");
    		out.print("jrs.db_pswd");
    		out.write("\" value=\"");
    		out.print(APIUtil.escapeHtmlSpecialChars(dbPasswd));
    		out.write("\">\r\n");
    	}
        if (jdbcDriver != null)
        {
        	out.write("\r\n");
			out.write("            <input type=hidden name=\"");
        	out.print("jrs.jdbc_driver");
        	out.write("\" value=\"");
        	out.print(APIUtil.escapeHtmlSpecialChars(jdbcDriver));
        	out.write("\">\r\n");
       	}
		// Passes on the jrs.report_sheet key found earlier, with the value true.
		if(param_rs_parm != null)
		{
			out.write("\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print(APIUtil.escapeHtmlSpecialChars(param_rs_parm));
			out.write("\" value=\"");
			out.print(true);
			out.write("\">\r\n");
		}
		// Section 508 mode adds a fixed set of output options to the submission.
		if(use_section508)
		{
			out.write("\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.use_section508_output");
			out.write("\" value=\"");
			out.print(true);
			out.write("\">\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.use_html_table");
			out.write("\" value=\"");
			out.print(true);
			out.write("\">\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.relative_font_size");
			out.write("\" value=\"true\">\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.is_applet_chart");
			out.write("\" value=\"false\">\r\n");
			out.write("\t\t\t<input type=hidden name=\"");
			out.print("jrs.format_chart");
			out.write("\" value=\"0\">\r\n");			
		}
		out.write("\r\n");
		out.write("\r\n");
		{
            out.write("<script type=text/javascript>\r\n");
			{
				// One empty-value check is written per requiredPrompts entry, and the map is then
				// cleared. Ids gathered during this call are therefore emitted exactly once.
				out.write("function judgeRequired() {\r\n");
				out.write("    var disable = false;\r\n");
				if(!requiredPrompts.isEmpty()) {
                    Enumeration reqEnum = requiredPrompts.keys();
                    while(reqEnum.hasMoreElements()) {
                    	String key = (String) reqEnum.nextElement();
                        out.write("\r\n");
                        out.write("\tif (document.getElementById('");
                        out.print(key);
                        out.write("').value == '') {\r\n");
					    out.write("\t\talert('");
				    	out.print(getMessage("2150310", new Object[] { requiredPrompts.get(key) }));
					    out.write("');\r\n");	    	
					    out.write("    \tdisable = true;\r\n");
					    out.write("    }\t\r\n");
                    }
                    requiredPrompts.clear();
                }
				out.write("\r\n");
				out.write("\treturn disable;\r\n");
				out.write("}\r\n");
				out.write("\r\n");
				// Client-side width is the text length × 5/9 em, clamped to 20–40 em. For example,
				// 54 chars gives 30em and 90 chars gives 50, which is capped to 40em. The factor
				// matches computeWidth.
				out.write("\tfunction resizeParamInput(obj){\r\n");
				out.write("\t   var w = obj.value.length * 5/9;\r\n");
				out.write("\t   w = Math.min(w, 40);\r\n");
				out.write("\t   w = Math.max(w, 20);\r\n");
				out.write("\t   obj.style.width = \"\"+ w +\"em\";\r\n");
				out.write("\t}\r\n");
				out.write("\t\r\n");
			}
            out.write("</script>\r\n");
			out.write("\r\n");
		}
        out.write("</td></tr></table><!--out table-->\r\n");	
        // The PrintWriter buffers its output; without this flush, the byte array could miss the
        // tail of the panel.
        out.flush();
		}

		// Bytes are in the platform default charset, because the PrintWriter was created over the
		// stream without naming one.
		return baos.toByteArray( );
	}
}
