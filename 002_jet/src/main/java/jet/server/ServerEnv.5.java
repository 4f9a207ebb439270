package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;
import jet.util.Base64Ex;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.util.ImageCacherImpl;

import server.servlet.http.HttpResponse;

/**
 * Server environment: static settings, default property handling, cache setup
 * and the accessors for server and HTTP options.
 */
public class ServerEnv extends ReportEnv{

	public static EnginePerformance enginePerform = null;
	public static ImageCacher imageCacher = null;
	
	private static int append = 2;
	private static int bQueueID = 2;
	private static String cache = null;
	private static String createInstance = "/adhocreport";
	private static String customizeProps = "/adhoc";
	private static String databases = "/dhtmljsp";
	private static String decode = "/jrserver";
	private static ExProperties getActiveRMIPort = null;
	private static String getCachedCatNames = null;
	public static String adminRealm = null;
	
	private static boolean getClusterPropertiesFromAdminServer = false;
	
	/**
	 * Debug-logs a setting's value for the given area. The isLoggable check avoids building the
	 * argument array when level 4 is off.
	 */
	private static void adminRealm( String key, String value, int area )
	{
		if ( ServiceLogger.isLoggable(4, area)  )
		{
			ServiceLogger.logDebug(4670072, new Object[]{ key, value }, area);
		}
	}
	private static boolean getClass = false;
	
	private static void init()
	{
		// Runs only once. The flag is set at the very end, so a call that throws before then will
		// run the whole setup again next time.
		if ( getClass  )
			return;
		
		//ensure that the directory can be used.
		if ( ! helpPath.endsWith(File.separator) )
			helpPath += File.separator;
		if ( ServiceLogger.isLoggable(4, 4 ) )
		{
			ServiceLogger.logDebug(4670074, helpPath, 4);
		}
	
		// Only nodes that are not the cluster admin server pull their settings from it, using the
		// admin host and the admin RMI port parsed as an int.
		if ( ! isClusterAdminServer() )
		{
			getClusterPropertiesFromAdminServer( getClusterAdminHost(), CSUtil.parseInt( getClusterAdminRMIPort() ) );
		}
		
		//init done!
		getClass = true;
	}
	
	public static EventQueue getEventQueue() 
	{
		return PublishService.getInstance().getEventQueue();
	}
	public static String getAdhocServletPath() {
		return createInstance;
	}
	public static String getAdhocJspPath() {
		return customizeProps;
	}
	public static String getDhtmlJspPath() {
		return databases;
	}
	public static String getJRServletPath() 
	{
		return decode;
	}

	public static int getActiveRMIPort() 
	{
		// getCachedCatNames holds the port as text; 1130 is the fallback passed to the parser.
		return CSUtil.parseInt( getCachedCatNames , 1130);
	}
	public static void saveForDefault()
	{		
		app();
	}
	private static void app()
	{
		// Any Throwable from saving is logged and swallowed, so saveForDefault() returns normally
		// even when nothing was written.
		try{
			getActiveRMIPort.save( getServPropName(), null );
		}catch(Throwable e){
			ServiceLogger.logError(2670075, e.getMessage(), 2);
			ServiceLogger.logError(e);
		}
	}
	
	private static void append()
	{
		// Each system property goes on its own line, indented by a tab.
		String line_separtor = System.getProperty("line.separator") + "\t";
		StringBuffer logmsg = new StringBuffer(JSvrResource.getDebug(4670076,new Object[]{
			 app,String.valueOf(9),String.valueOf(0),String.valueOf(0),String.valueOf(900)}));
		// The service pack and update numbers are appended only when they are non-zero.
		if ( servicepack != 0 )
			logmsg.append( JSvrResource.getDebug(4670078, servicepack+"") ); 
		if ( updates != 0 )
			logmsg.append( JSvrResource.getDebug(4670077,updates+"") );
		Properties props = System.getProperties();
		Enumeration keys = props.propertyNames();
		while( keys.hasMoreElements() )
		{
			String  name = (String)keys.nextElement();
			// Property names containing ".separator" or ".vendor" are left out of the startup log.
			if ( name.indexOf(".separator") >= 0 ) continue;
			if ( name.indexOf(".vendor") >= 0 ) continue;
			logmsg.append(line_separtor + name + ": " + props.get(name) );
		}
		ServiceLogger.logEvent(logmsg.toString());
	}
	
	/**
	 * Normalizes the server properties in place. Each known key that is missing or cannot be
	 * parsed gets its default, so later readers such as cache() find a usable value. Valid boolean
	 * values are left as written; the trimmed form is used only for the check.
	 */
	private static void bQueueID(ExProperties serverProps)
	{
		boolean keepalive = serverProps.getProperty("server.connection.keepalive",true);
		adminRealm( "server.connection.keepalive" , String.valueOf(keepalive), 6 );
		// The keepalive flag is copied into HttpResponse before any other setting is checked. true
		// is the default when the key is missing.
		HttpResponse.KeepAliveInitValue = keepalive;
		
		if ( ServiceLogger.isLoggable(4, 4) )
		{
			ServiceLogger.logDebug(4670079, 4);
		}
		String temp = serverProps.getProperty("performance.catpoolsize");
		if ( temp!=null )
		{
			try{
				Integer.parseInt(temp);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.catpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.catpoolsize",10);
		}
		
		//performance cachecat.
		String catCache = serverProps.getProperty("performance.cachecat");
		if ( catCache != null )
		{
			catCache = catCache.trim();
			if ( !catCache.equalsIgnoreCase("true") && !catCache.equalsIgnoreCase("false") )
			{
				serverProps.setProperty("performance.cachecat", true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cachecat", true );
		}
		 
		String catPoolSize = serverProps.getProperty("performance.catpoolsize");
		if ( catPoolSize != null )
		{
			try{
				Integer.parseInt( catPoolSize );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.catpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.catpoolsize",10);
		}
		
		String cacheRptStr = serverProps.getProperty("performance.cacherpt");
		if ( cacheRptStr != null )
		{
			cacheRptStr = cacheRptStr.trim();
			if ( ! (cacheRptStr.equalsIgnoreCase("true") || cacheRptStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacherpt",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacherpt",true );
		}
		
		String preLoadCatItems = serverProps.getProperty("performance.preloadcatcls");
		if ( preLoadCatItems != null )
		{
			preLoadCatItems = preLoadCatItems.trim();
			if ( ! (preLoadCatItems.equalsIgnoreCase("true") || preLoadCatItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadcatcls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadcatcls",true );
		}
		
		String preLoadRptClsItems = serverProps.getProperty("performance.preloadrptcls");
		if ( preLoadRptClsItems != null )
		{
			preLoadRptClsItems = preLoadRptClsItems.trim();
			if ( ! (preLoadRptClsItems.equalsIgnoreCase("true") || 
					preLoadRptClsItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadrptcls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadrptcls",true );
		}
		
		String preLoadEngineClsItems = serverProps.getProperty("performance.preloadenginecls");
		if ( preLoadEngineClsItems != null )
		{
			preLoadEngineClsItems = preLoadEngineClsItems.trim();
			if ( ! (preLoadEngineClsItems.equalsIgnoreCase("true") || 
					preLoadEngineClsItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadenginecls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadenginecls",true );
		}
		
		String loadFont = serverProps.getProperty("performance.loadfont");
		if ( loadFont != null )
		{
			loadFont = loadFont.trim();
			if ( ! (loadFont.equalsIgnoreCase("true") || loadFont.equalsIgnoreCase("false") ) )
			{
				// Unlike most flags here, a bad or missing value falls back to false. cache()
				// reads this key with a default of true, but after this method has run the key is
				// present, so false applies.
				serverProps.setProperty("performance.loadfont",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.loadfont",false );
		}
		
		String compressStr = serverProps.getProperty("performance.compressio");
		if ( compressStr != null )
		{
			compressStr = compressStr.trim();
			if ( ! (compressStr.equalsIgnoreCase("true") || compressStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.compressio",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.compressio",false );
		}
		
		String cacheImg = serverProps.getProperty("performance.cacheimg");
		if ( cacheImg != null )
		{
			cacheImg = cacheImg.trim();
			if ( ! (cacheImg.equalsIgnoreCase("true") || cacheImg.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacheimg",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacheimg",true );
		}
		
		String cacheAllImg = serverProps.getProperty("performance.cacheallimg");
		if ( cacheAllImg != null )
		{
			cacheAllImg = cacheAllImg.trim();
			if ( ! (cacheAllImg.equalsIgnoreCase("true") || cacheAllImg.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacheallimg",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacheallimg",true );
		}
		
		String imgPoolSize = serverProps.getProperty("performance.imgpoolsize");
		if ( imgPoolSize != null )
		{
			int value = APIUtil.parseInt( imgPoolSize.trim() );
			// Accepted range is 1 to 65535; anything outside it, including zero or a negative
			// number, is reset to 10. cache() multiplies this value by 1024*1024.
			if ( value <= 0 || value >= 64*1024 )
			{
				serverProps.setProperty("performance.imgpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.imgpoolsize",10);
		}
		
		String showImgDetail = serverProps.getProperty("performance.showimgdetail");
		if ( showImgDetail != null )
		{
			showImgDetail = showImgDetail.trim();
			if ( ! (showImgDetail.equalsIgnoreCase("true") || showImgDetail.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.showimgdetail",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.showimgdetail",true );
		}
		
		if ( ServiceLogger.isLoggable(4, 4) )
		{
			ServiceLogger.logDebug(4670080, 4);
		}
		String useThreadStr = serverProps.getProperty("performance.commit.thread");
		if ( useThreadStr != null )
		{
			useThreadStr = useThreadStr.trim();
			if ( ! (useThreadStr.equalsIgnoreCase("true") || useThreadStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.commit.thread",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.commit.thread",false );
		}
		
		String commitIntervalStr = serverProps.getProperty("performance.commit.interval");
		if ( commitIntervalStr != null )
		{
			try{
				Integer.parseInt(commitIntervalStr);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.commit.interval",30);
			}
		}
		else
		{
			serverProps.setProperty("performance.commit.interval",30);
		}
		
		String temp3 = serverProps.getProperty("loadbalance");
		if ( temp3 != null )
		{
			temp3 = temp3.trim();
			if ( !temp3.equalsIgnoreCase("true") && !temp3.equalsIgnoreCase("false") )
			{
				serverProps.setProperty("loadbalance","true");
			}
			
		}
		else
		{
			serverProps.setProperty("loadbalance","true");
		}
		temp3 = serverProps.getProperty("loadbalance.type");
		if ( temp3 != null )
		{
			try{
				Integer.parseInt( temp3 );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("loadbalance.type",0);
			}
			
		}
		else
		{
			serverProps.setProperty("loadbalance.type",0);
		}

		//monitor
		String temp4 = serverProps.getProperty("monitor.interval");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.interval",30);
			}
		}
		else
		{
			temp4 = "30";
			serverProps.setProperty("monitor.interval",30);
		}	
		
		temp4 = serverProps.getProperty("monitor.cluster.refresh.interval");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				// 10*1000 = 10000 is stored when the value does not parse as a long.
				serverProps.setProperty("monitor.cluster.refresh.interval", 10*1000);
			}
		}
		else
		{
			temp4 = "10*1000";
			serverProps.setProperty("monitor.cluster.refresh.interval", 10*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.refresh.interval");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.refresh.interval",10*1000);
			}
		}
		else
		{
			temp4 = "10*1000";
			serverProps.setProperty("monitor.refresh.interval",10*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.overtime.running");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.overtime.running",30*1000);
			}
		}
		else
		{
			temp4 = "30*1000";
			serverProps.setProperty("monitor.overtime.running",30*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.maxnumber.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt( temp4 );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.maxnumber.savereport", 20);
			}
		}
		else
		{
			temp4 = "20";
			serverProps.setProperty("monitor.maxnumber.savereport", 20);
		}
		
		temp4 = serverProps.getProperty("monitor.number.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.number.savereport", 3);
			}
		}
		else
		{
			temp4 = "3";
			serverProps.setProperty("monitor.number.savereport", 3);
		}
		
		temp4 = serverProps.getProperty("monitor.maxminute.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.maxminute.savereport", 2);
			}
		}
		else
		{
			temp4 = "3";
			serverProps.setProperty("monitor.maxminute.savereport", 2);
		}

		//setting in server's properties
		temp4 = serverProps.getProperty("performance.max.reports");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.max.reports", 0);
			}
		}
		else
		{
			// temp4 is read again only by the debug log below, so it matches the default written
			// next.
			temp4 = "0";
			serverProps.setProperty("performance.max.reports", 0);
		}
		
		// This line is logged even when debug level 4 is off, unlike the guarded lines around it.
		ServiceLogger.logDebug(4670081, String.valueOf( isSpecialUser() ), 4);
		if (  isSpecialUser() )
		{
			if ( ServiceLogger.isLoggable(4, 4) )
			{
				ServiceLogger.logDebug(4670082, String.valueOf( JRTask.getMaxReports() ), 4);
				ServiceLogger.logDebug(4670083, temp4, 4);
			}
		}

		String realmCredential = (String)serverProps.get("ldaprealm.credential");
		// Encode the LDAP credential only when it is non-blank and not already wrapped as
		// {encode:...}. This way, running the method again on saved properties does not encode it
		// twice.
		if(realmCredential != null && 
			realmCredential.trim().length() > 0 && 
			!(realmCredential.startsWith("{encode:") && 
			realmCredential.endsWith("}")))
		{
			byte encodeLdapPwd[] = Base64Ex.encode(realmCredential);
			String ldaprealmcredential = null;
			try
			{
				// The encoded bytes become text using the URL encoding when one is set, otherwise
				// ISO-8859-1. If that charset is unsupported, the platform default is used.
				if(CSUtil.getUrlEncoding() != null)
					ldaprealmcredential = new String(encodeLdapPwd, CSUtil.getUrlEncoding());
				else
					ldaprealmcredential = new String(encodeLdapPwd, "ISO-8859-1");
			}
			catch(UnsupportedEncodingException e)
			{
				ldaprealmcredential = new String(encodeLdapPwd);
			}
			serverProps.setProperty("ldaprealm.credential", "{encode:" + ldaprealmcredential + "}");
		}
		
		String show_name_with_postfix = serverProps.getProperty("web.page.option.show_name_with_postfix");
		if ( show_name_with_postfix != null )
		{
			show_name_with_postfix = show_name_with_postfix.trim();
			if ( ! (show_name_with_postfix.equalsIgnoreCase("true") || 
							show_name_with_postfix.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("web.page.option.show_name_with_postfix",true);
			}
		}
		else
		{
			serverProps.setProperty("web.page.option.show_name_with_postfix",true );
		}		
		
		String invalidate_httpsession_when_logout = serverProps
										.getProperty("server.invalidate_httpsession_when_logout");
		// Only a missing value is defaulted; an invalid value is kept as it is.
		if ( invalidate_httpsession_when_logout == null )
		{
			serverProps.setProperty("server.invalidate_httpsession_when_logout",true );
		}
		
		String redirectPropFile =
		  serverProps.getProperty("httpserver.redirect.propfile");
		if ( redirectPropFile == null  )
		{
			serverProps.setProperty("httpserver.redirect.propfile", 
					originalHomePath +"bin"+File.separator+"redirect.properties");
		}
		String multipleLogin =
		  serverProps.getProperty("server.enableMultipleLogin");
			// A missing value means true, but a value that is neither true nor false becomes
			// false.
			if ( multipleLogin != null )
			{
				multipleLogin = multipleLogin.trim();
				if(multipleLogin.equalsIgnoreCase("true") || multipleLogin.equalsIgnoreCase("false"))
					;
				else
				{
					serverProps.setProperty("server.enableMultipleLogin", false );
				}
		}
		else
		{
			serverProps.setProperty("server.enableMultipleLogin", true );
		}
		
		String monitorLink =
			  serverProps.getProperty("web.monitor.link.enable");
				// Same asymmetry as server.enableMultipleLogin: a missing value gives true, an
				// invalid one gives false.
				if ( monitorLink != null )
				{
					monitorLink = monitorLink.trim();
					if(monitorLink.equalsIgnoreCase("true") || monitorLink.equalsIgnoreCase("false"))
						;
					else
					{
						serverProps.setProperty("web.monitor.link.enable", false );
					}
			}
			else
			{
				serverProps.setProperty("web.monitor.link.enable", true );
			}
	}
	
	private static boolean getClusterAdminHost = false;

	/**
	 * Builds the engine performance manager and the image cacher, then applies the cache options
	 * from the settings. enginePerform and imageCacher stay null until this has run.
	 */
	public static void cache( ExProperties settings )
	{
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670084, String.valueOf(getClusterAdminHost),
					4);
		// One-shot guard. The flag is set before any cache is built, so if this method fails
		// partway, a second call does not retry it.
		if( getClusterAdminHost )
			return;
		getClusterAdminHost = true;
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670085, 4);
		enginePerform = new JetCManager();
		imageCacher = new ImageCacherImpl();
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670086, 4);
		int catSize = settings.getProperty("performance.catpoolsize", 10);
		JDebug.INFO("catalog cache size = " + catSize);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670087, String.valueOf(catSize), 6);
		enginePerform.setCatCacheSize(catSize);
		
		boolean cacheCat = settings.getProperty("performance.cachecat", true);
		JDebug.INFO("cache catalog loaded..." + cacheCat);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670088, String.valueOf(cacheCat), 6);
		enginePerform.cacheLoadedCatalogs(cacheCat);
		
		int rptSize = settings.getProperty("performance.rptpoolsize", 10);
		JDebug.INFO("report cache size..." + rptSize);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670089, String.valueOf(rptSize), 6);
		enginePerform.setRptCacheSize(rptSize);

		boolean cacheRpt = settings.getProperty("performance.cacherpt", true);
		JDebug.INFO("cache report loaded..." + cacheRpt);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670090, String.valueOf(cacheRpt), 6);
		
		enginePerform.cacheLoadedReports(cacheRpt);

		boolean cacheCatClasses = settings.getProperty("performance.preloadcatcls", true);
		JDebug.INFO("Cache CATALOG used classes..." + cacheCatClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670091, String.valueOf(cacheCatClasses), 6);
		
		if( cacheCatClasses )
		{
			System.out.println("Loading catalog referred java classes...");
			enginePerform.cacheCatalogRefClass();
		}
		
		boolean cacheRptClasses = settings.getProperty("performance.preloadrptcls", true);
		JDebug.INFO("Cache REPORT used classes..." + cacheRptClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670092, String.valueOf(cacheRptClasses), 6);
		
		if( cacheRptClasses )
		{
			System.out.println("Loading report referred java classes...");
			enginePerform.cacheReportRefClass();
		}
		
		boolean cacheEngineClasses = settings.getProperty("performance.preloadenginecls", true);
		JDebug.INFO("Cache ENGINE used classes..." + cacheEngineClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670093, String.valueOf(cacheEngineClasses), 6);
		
		if( cacheEngineClasses )
		{
			System.out.println("Loading engine referred java classes...");
			enginePerform.cacheEngineRefClass();
		}
		
		boolean cacheFonts = settings.getProperty("performance.loadfont", true);		
		JDebug.INFO("Cache fonts..." + cacheFonts);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670094, String.valueOf(cacheFonts), 6);
		
		if( cacheFonts )
		{
			System.out.println("Loading fonts...");
			enginePerform.loadFonts();
		}

		// The flag is only logged here; this method does not pass it on.
		boolean compressIO = settings.getProperty("performance.compressio", false);
		JDebug.INFO("Performance: Compress io..." + compressIO);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670127, String.valueOf(compressIO), 6);
		
		// With image caching on, cacheallimg takes priority: the pool size is applied only when
		// caching all images is off.
		boolean cacheImg =  settings.getProperty("performance.cacheimg", true);
		if( cacheImg )
		{
			imageCacher.setEnableStatus(true);
			boolean cacheAll = settings.getProperty("performance.cacheallimg", true);
			if(cacheAll)
			{
				JDebug.INFO("cache all used images");
				if( ServiceLogger.isLoggable(4,6) )
					ServiceLogger.logDebug(6670097, 6);
				
				imageCacher.setCacheAll();
			}
			else
			{
				int size = settings.getProperty("performance.imgpoolsize", 10);
				JDebug.INFO("image cache size = " + size);
				if( ServiceLogger.isLoggable(4,6) )
					ServiceLogger.logDebug(6670096, String.valueOf(size), 6);
				
				// The pool size is counted in megabytes: the default 10 gives 10 * 1024 * 1024 =
				// 10,485,760 bytes.
				imageCacher.setCacheSize(size * 1024 * 1024);
			}
		}
		else
		{
			imageCacher.setEnableStatus(false);
		}
		
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670097, 4);
	}
	/**
	 * Lower bound applied by getResultLife().
	 */
	public static long MIN_RESULT_LIFE = 300;
	
	public static long getResultLife()
	{
		// The default is 1*24*60*60 = 86400. Values below MIN_RESULT_LIFE are raised to it, so a
		// configured 60 yields 300.
		long ret =  getActiveRMIPort.getProperty("resource.result.life", 1 * 24 * 60 * 60 );
		if( ret < MIN_RESULT_LIFE )
			ret = MIN_RESULT_LIFE;
		return ret;
	}
	
	/**
	 * Like every getter below, this reads getActiveRMIPort, which starts out null. Calling it
	 * before the server properties are set throws NullPointerException.
	 */
	public static int getPort()
	{
		int ret = getActiveRMIPort.getProperty("httpserver.port", 8888);		
		return ret;
	}
	public static int getAdminPort()
	{
		int ret = getActiveRMIPort.getProperty("httpserver.admin.port", 8889);
		return ret;
	}
	
	public static int getSessionTimeout()
	{
		// The default is 1000*30*60 = 1,800,000.
		return getActiveRMIPort.getProperty("server.session.timeout", 1000 * 30 * 60);
	}
	
	public static int getMaxHandlers()
	{
		return getActiveRMIPort.getProperty("httpserver.max.handlers", 50);
	}	
	
	public static int getTimeout()
	{
		return getActiveRMIPort.getProperty("httpserver.timeout", 500);
	}
	public static int getShutdownTimeout()
	{
		return getActiveRMIPort.getProperty("httpserver.shutdown.timeout", 0 );
	}	
	
	public static int getMaxReports()
	{
		// A value that is not a number gives 0 instead of an exception.
		try{
			return getActiveRMIPort.getProperty("performance.max.reports",0);
		}catch(NumberFormatException e)
		{
			return 0;
		}
	}
	public static boolean useAllHosts()
	{
		boolean flag = getActiveRMIPort.getProperty("httpserver.host.all", true );
		return flag;
	}
	
	public static boolean isUseOldWebInterface()
	{
		return getActiveRMIPort.getProperty("web.useoldwebinterface", false);
	}	
	public static boolean isUseNewRealmName()
	{
		//as default, using the old realm name
		return getActiveRMIPort.getProperty("web.ie.login.use_new_realm_name", false);
	}	
	
	public static boolean isRMIServerEnable()
	{
		return getActiveRMIPort.getProperty("server.rmiserver.enable", false);
	}
	public static boolean isRMIAdminServiceEnable()
	{
		return getActiveRMIPort.getProperty("server.rmiadminservice.enable", false);
	}
	public static boolean isRMIMonitorEnable()
	{
		return getActiveRMIPort.getProperty("server.rmimonitor.enable", false);
	}

	private static InetAddress[] getClusterAdminRMIPort = null;

 }
