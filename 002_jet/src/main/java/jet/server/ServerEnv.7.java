package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.MIMETypeTable;
import jet.util.Base64Ex;

/**
 * Server-wide settings held in static state. serverProps is filled with defaults by loadDefProps
 * and then updated by the install file, the LDAP methods and the admin server.
 */
public class ServerEnv extends ReportEnv
{
    private static MIMETypeTable mimeTypeTable;

    private static int appendCount = 2;
    private static int queueID = 2;
    private static String contextPath = "/webreporting";
	private static int limit = 16;     //default 16
	private static int existing = 0;   //default 0
	private static boolean enabled = false;
	
    private static ExProperties serverProps;
    private static ExProperties installProps = null;
    private static boolean adminPropsFetched = false;


    /**
     * Writes the built-in defaults into serverProps, which must already exist when this is called.
     * Each call overwrites every key it sets.
     */
    protected static void loadDefProps()
    {
        serverProps.setProperty( "httpserver.port", 8888 );
        serverProps.setProperty( "httpserver.admin.port", 8889 );
        serverProps.setProperty( "httpserver.backlog", 50 );
        // 30*60*1000 = 1,800,000, which is 30 minutes when read as milliseconds.
        serverProps.setProperty( "server.session.timeout", 30*60*1000 );
        // 24*60*60 = 86,400, which is one day in seconds.
        serverProps.setProperty( "resource.result.life", 24*60*60 );
        serverProps.setProperty( "httpserver.timeout", 500 );
		serverProps.setProperty( "httpserver.shutdown.timeout", 0 );
        serverProps.setProperty( "server.url.website", "http://www.mirevo.com" );
        serverProps.setProperty( "server.url.help", "/help/server/en/userguide/index.htm" );
        serverProps.setProperty( "server.url.tutorial", "/help/tutorial/index.htm" );
        serverProps.setProperty( "httpserver.name", "JREntServer/1.1");
        serverProps.setProperty( "httpserver.max.handlers", 50 );
        serverProps.setProperty( "server.mail.send_size", "2000" );
        serverProps.setProperty( "server.dynamic.class.dir", originalHomePath + "dynamicclasses" );

        serverProps.setProperty( "web.page.option.rootdir_of_folder_selector", "" );
        serverProps.setProperty( "httpserver.check_jdk13_for_jasper", true);

        serverProps.setProperty("server.ondemandlist.user_max_records", 100);
        serverProps.setProperty("server.ondemandlist.clearrecord_lagging_time", 300L);

        //default values for recovering tasks
        serverProps.setProperty("server.auto_recover_task.max_times", 0);
        serverProps.setProperty("server.auto_recover_task.interval", 30L);
        serverProps.setProperty("server.auto_recover_task.recreate_all_results", false);

        serverProps.setProperty("server.realm.active", "defaultRealm");
        serverProps.setProperty("httpserver.host.all", "true");

        // Falls back to getReportHome when originalHomePath is null. The separator is then added
        // so that "/opt/jr" yields "/opt/jr/bin/servlet.properties".
        String reportHome = originalHomePath;
        if( reportHome==null )
            reportHome = getReportHome();
        if (!reportHome.endsWith(File.separator))
            reportHome += File.separator;
        
        serverProps.setProperty( "httpserver.servlet.propfile", reportHome + "bin" + File.separator + "servlet.properties" );
        serverProps.setProperty( "httpserver.servlet.admin.propfile", reportHome + "bin" + File.separator + "admin.properties" );

        //default server language
        serverProps.setProperty( "server.language", "en" );

        serverProps.setProperty( "httpserver.redirect.propfile", reportHome + "bin" + File.separator + "redirect.properties" );        
        
       //default public catalog
	   String dfcPath;
    	String catalogPath = "/SampleReports/SampleReports.cat";
    	// check the real directory storing reports
    	if( (new File( homePath + "jreports" +catalogPath)).exists() )
 	    	dfcPath = catalogPath;
	    else
	    	dfcPath = catalogPath;
        serverProps.setProperty( "resource.default_public_catalog",dfcPath );

        //set version from temp or not
        serverProps.setProperty( "server.version.from.temp", "false" );

        //set the maximum amounts of versions accommodated per subfolder
        serverProps.setProperty("server.version.max_amount_per_subfolder", 3000);
        serverProps.setProperty("server.version.subfolder_amount", 100);

		//set the maximum amounts of completed tasks
		serverProps.setProperty( "server.completed.max_count", 3000);

        serverProps.setProperty("server.version.show.paramcontents", "false");
        serverProps.setProperty("server.version.retain.paramfile", "false");
        
        serverProps.setProperty("server.resource.cleanup_user_folder", "true");

        serverProps.setProperty("task.duration.enable", false);
        serverProps.setProperty("task.duration.check_cycle", 30);
        serverProps.setProperty( "server.resource.enable_linked_catalog", false);
        serverProps.setProperty( "web.page.option.show_name_with_postfix", "true");
        serverProps.setProperty( "performance.html.pipeline", "false");

        serverProps.setProperty("server.restore.task", "false");

        serverProps.setProperty("web.page.option.to_applet", "true");
        serverProps.setProperty("web.page.option.to_html", "true");
        serverProps.setProperty("web.page.option.to_pdf", "true");
        serverProps.setProperty("web.page.option.to_text", "true");
        serverProps.setProperty("web.page.option.to_excel", "true");
        serverProps.setProperty("web.page.option.to_ps", "true");
        serverProps.setProperty("web.page.option.to_rtf", "true");
        serverProps.setProperty("web.page.option.to_xml", "true");
        serverProps.setProperty("web.page.option.to_dhtml", "true");
        serverProps.setProperty("web.page.option.encoding", "true");
        serverProps.setProperty("web.page.option.db", "true");
        serverProps.setProperty("web.page.option.convert.encoding", "true");
        serverProps.setProperty("web.page.option.stylegroup", "true");
        serverProps.setProperty("web.page.option.use_relative_app_url", "true");
        serverProps.setProperty("web.page.option.show_catalog", "false");

        serverProps.setProperty("web.page.option.tasklistener", "true");
        serverProps.setProperty("web.ie.login.use_new_realm_name", "false");
        // The cluster keys are set only under a cluster license. Without one they are not set
        // here, so readers must supply their own defaults.
        if (hasClusterLicense())
        {
            serverProps.setProperty("cluster.server.admin", "true");
            serverProps.setProperty("cluster.server.backup", "false");
            serverProps.setProperty("server.rmi.port", String.valueOf(1129));
            serverProps.setProperty("loadbalance", true);  //default is loadbalance
            serverProps.setProperty("cluster.send_concurrent_reports", true);
            serverProps.setProperty("cluster.update_concurrent_reports_immediately", false);
            serverProps.setProperty("cluster.enable_notify_server_down", false);
            serverProps.setProperty("cluster.notify_server_down_address", "");
        }
        serverProps.setProperty("server.rmiserver.enable", "false" );
        serverProps.setProperty("server.rmiadminservice.enable", "false" );
        serverProps.setProperty("server.rmimonitor.enable", "true" );
        serverProps.setProperty( "monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");

        //default task priorities for different kinds of tasks
        serverProps.setProperty("task.initial.priority.ondemand", String.valueOf(7));
        serverProps.setProperty("task.initial.priority.schedule", String.valueOf(5));

        serverProps.setProperty("queue.accelerated.size", String.valueOf(0));
        serverProps.setProperty("queue.policy", String.valueOf(0));
        serverProps.setProperty("queue.policy.waitingtime", String.valueOf(1200));
        serverProps.setProperty("queue.policy.readjust", String.valueOf(4));
        // A comma-separated list kept as a single string value.
        serverProps.setProperty("queue.accelerated", String.valueOf("10,9"));
        serverProps.setProperty("server.enableDynamicResource", "false" );
        serverProps.setProperty( "server.rolebased.authorization", "false" );
        serverProps.setProperty( "ftps.keystore.type", "" );
        serverProps.setProperty( "ftps.keystore.file", "" );
        serverProps.setProperty( "ftps.keystore.password", "" );
        serverProps.setProperty( "ftps.keymanager.algorithm", "" );
        serverProps.setProperty( "ftps.truststore.type", "" );
        serverProps.setProperty( "ftps.truststore.file", "" );
        serverProps.setProperty( "ftps.truststore.password", "" );
        serverProps.setProperty( "ftps.trustmanager.algorithm", "" );
        serverProps.setProperty( "ssh.knownhosts.file", "");
        serverProps.setProperty( "ssh.nostricthkchecking", "" );
        serverProps.setProperty( "ssh.hk.algorithms", "" );
        serverProps.setProperty( "ssh.kex.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.cipher.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.cipher.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.mac.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.mac.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.compression.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.compression.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.language", "" );
        serverProps.setProperty( "ssh.c2s.language", "" );
        
        serverProps.setProperty( "web.version.mark_unviewed", false);

        serverProps.setProperty("server.enable.pagelevelsecurity", true);
    }
    
    /**
     * Reads bin/install.server.properties under homePath at most once per file, then deletes it.
     * Only server.enableDynamicResource is copied into serverProps. The whole file stays reachable
     * through getInstallProps. If any exception is thrown, the error is logged and the file is not
     * deleted, so the next call reads it again.
     */
    private static void loadInstallProps()
    {
    	String reportHome = homePath;
    	if (!reportHome.endsWith(File.separator))
            reportHome += File.separator;
    	String serverFilePath = reportHome + "bin" + File.separator +"install.server.properties";
		File serverFile = new File(serverFilePath);
		if( serverFile.exists()) {
			try {
				installProps = new ExProperties();
				InputStream in = new FileInputStream(serverFile);
				installProps.load(in);
				if (installProps.containsKey("server.enableDynamicResource") )
				{
					// Normalises the value to "true" or "false", passing false as the fallback.
					boolean needSetReadOnly = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
					serverProps.setProperty("server.enableDynamicResource", String.valueOf(needSetReadOnly));
				}
				
				in.close();
				// The stream is closed before the delete, because an open handle can block
				// deletion on some platforms.
				serverFile.delete();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
    }
    
    /**
     * Returns null when no install file existed or loadInstallProps has not run.
     */
    public static ExProperties getInstallProps() {
    	return installProps;
    }

    private Hashtable localeMap = new Hashtable();
    private static int maxRetries;

    /**
     * Builds localeMap from binPath/locale.properties, one "lang_country" entry per line, so
     * "zh_cn" gives Locale("zh", "cn"). Everything after the first underscore becomes the country,
     * so "de_de_x" gives language "de" and country "de_x". A missing or unreadable file still
     * leaves the map holding en_us.
     */
    public void loadLocaleData() {
        String path = binPath;

        if (!path.endsWith(File.separator))
            path += File.separator;
        path += "locale.properties";

        // Clearing first makes a reload replace the previous entries instead of merging with them.
        localeMap.clear();
        File f = new File(path);
        if (f.exists() && !f.isDirectory()) {
            try {
                LineNumberReader reader = new LineNumberReader(new FileReader(f));
                String buf;
                while ((buf = reader.readLine()) != null) {
                    buf = buf.toLowerCase();
                    // The first occurrence of a line wins, and later duplicates are skipped.
                    if (localeMap.get(buf) != null)
                        continue;

                    int i = buf.indexOf("_");
                    // i > 0 requires a non-empty language part. Lines with no underscore, or with
                    // a leading underscore, are ignored.
                    if (i > 0) {
                        String lang = buf.substring(0, i);
                        String country = buf.substring(i + 1);

                        Locale loc = new Locale(lang, country);
                        localeMap.put(buf, loc);
                    }
                }
            } catch (FileNotFoundException e) {
            	ServiceLogger.logError(2670098, path, 2);
                JDebug.INFO("File "+ path + " not found!");
            } catch (IOException e) {
            	ServiceLogger.logError(2670099, path, 2);
                JDebug.INFO("Reading file " + path + " failed!");
            }
        }

        // This guarantees the fallback that getLocale relies on is always present after a load.
        if (localeMap.get("en_us") == null)
            localeMap.put("en_us", new Locale("en", "US"));
    }
    
    /**
     * Keys are stored lowercased, so the lookup only matches lowercase input: "en_US" misses and
     * falls back to en_us. A null lang makes Hashtable.get throw NullPointerException. If
     * loadLocaleData has not run, both lookups miss and null is returned.
     */
    public Locale getLocale(String lang) {
        if (localeMap.get(lang) == null)
            return (Locale)localeMap.get("en_us");

        return (Locale)localeMap.get(lang);
    }

    public static boolean isSpecialUser()
    {
        return checkSpecialUser();
    }

    /**
     * Copies the LDAP keys from prop, using "" for any that are absent. Authentication is always
     * forced to "Simple". The credential is stored Base64-encoded inside "{encode:...}". Then the
     * whole of serverProps is saved to the server properties file. If the save fails, it is only
     * logged, and the in-memory change remains.
     */
    public static void saveLdapConfiguration(ExProperties prop)
    {
        serverProps.setProperty( "ldaprealm.enable_ldap_support", prop.getProperty("ldaprealm.enable_ldap_support","") );
        serverProps.setProperty( "ldaprealm.url", prop.getProperty("ldaprealm.url","") );
        serverProps.setProperty( "ldaprealm.port", prop.getProperty("ldaprealm.port","") );
        serverProps.setProperty( "ldaprealm.root", prop.getProperty("ldaprealm.root","") );
        serverProps.setProperty( "ldaprealm.authentication", "Simple" );
        serverProps.setProperty( "ldaprealm.principal", prop.getProperty("ldaprealm.principal", "") );
        byte[] baout = Base64Ex.encode( prop.getProperty("ldaprealm.credential", ""));
        String cred;
        try
        {
            // The Base64 bytes become a String with the URL encoding when one is set, and
            // ISO-8859-1 otherwise. getLdapConfig decodes with the same choice, so changing the
            // charset on one side alone breaks the round trip of the credential.
            if( CSUtil.getUrlEncoding() != null )
                cred = new String( baout, CSUtil.getUrlEncoding());
            else
                cred = new String( baout, "ISO-8859-1" );
        } catch( UnsupportedEncodingException e )
        {
            // Falls back to the platform default charset.
            cred = new String( baout );
        }
        // "{encode:" is exactly 8 characters, and getLdapConfig strips a fixed 8 leading
        // characters and 1 trailing character, so the prefix and the closing brace must stay
        // exactly as written.
        serverProps.setProperty( "ldaprealm.credential", "{encode:" + cred + "}" );
        serverProps.setProperty( "ldaprealm.ssl", prop.getProperty("ldaprealm.ssl","") );
        serverProps.setProperty( "ldaprealm.running_mode", prop.getProperty("ldaprealm.running_mode","") );
        serverProps.setProperty( "ldaprealm.scheme.user.user_id", prop.getProperty("ldaprealm.scheme.user.user_id","") );
        serverProps.setProperty( "ldaprealm.scheme.user.common_name", prop.getProperty("ldaprealm.scheme.user.common_name","") );
        serverProps.setProperty( "ldaprealm.scheme.user.distinguish_name", prop.getProperty("ldaprealm.scheme.user.distinguish_name","") );
        serverProps.setProperty( "ldaprealm.scheme.user.password", prop.getProperty("ldaprealm.scheme.user.password","") );
        serverProps.setProperty( "ldaprealm.scheme.user.search_filter", prop.getProperty("ldaprealm.scheme.user.search_filter","") );
        serverProps.setProperty( "ldaprealm.scheme.group.common_name", prop.getProperty("ldaprealm.scheme.group.common_name","") );
        serverProps.setProperty( "ldaprealm.scheme.group.distinguish_name", prop.getProperty("ldaprealm.scheme.group.distinguish_name","") );
        serverProps.setProperty( "ldaprealm.scheme.group.search_filter", prop.getProperty("ldaprealm.scheme.group.search_filter","") );
        serverProps.setProperty( "ldaprealm.scheme.group.member_type", prop.getProperty("ldaprealm.scheme.group.member_type","") );
        serverProps.setProperty( "ldaprealm.scheme.group.admin_group", prop.getProperty("ldaprealm.scheme.group.admin_group","") );


        try
        {
            serverProps.save( getServPropName(), "comment" );
        } catch( IOException e )
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Only non-blank values are copied into the result, so keys saved as "" by
     * saveLdapConfiguration come back missing rather than empty.
     */
    public static ExProperties getLdapConfig()
    {
        ExProperties prop = new ExProperties();
        String tmp;
        tmp = (String)serverProps.get( "ldaprealm.enable_ldap_support" );
        if( tmp != null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.enable_ldap_support", (String)serverProps.get( "ldaprealm.enable_ldap_support" ));
        
        tmp = (String)serverProps.get( "ldaprealm.url" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.url", tmp );

        tmp = (String)serverProps.get( "ldaprealm.port" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.port", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.root" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.root", tmp );

        tmp = (String)serverProps.get( "ldaprealm.authentication" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.authentication", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.principal" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.principal", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.credential" );
        // The stored value must be at least 9 characters, the wrapper alone. A shorter non-blank
        // value makes substring throw StringIndexOutOfBoundsException, which is not caught here.
        if( tmp!= null && tmp.trim().length()>0 )
        {
            // strip the "{encode:" prefix and the closing brace
            tmp = tmp.substring( 8,tmp.length()-1 );
            try
            {
                byte[] bain = Base64Ex.decode( tmp );
                try
                {
                    if( CSUtil.getUrlEncoding() != null )
                        tmp = new String( bain, CSUtil.getUrlEncoding());
                    else
                        tmp = new String( bain, "ISO-8859-1");
                } catch( UnsupportedEncodingException e )
                {
                    // A charset failure while decoding yields an empty credential rather than an
                    // error, so callers cannot tell it apart from a blank one.
                    tmp = "";
                }
            } catch (IOException ex)
            {
                // A Base64 decode failure is likewise turned into an empty credential.
                tmp = "";
            }
            prop.setProperty( "ldaprealm.credential", tmp );
        }
        
        tmp = (String)serverProps.get( "ldaprealm.ssl" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.ssl", tmp );

        tmp = (String)serverProps.get( "ldaprealm.running_mode" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.running_mode", tmp );            

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.user_id" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.user_id", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.common_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.common_name", tmp );    

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.distinguish_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.distinguish_name", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.password" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.password", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.search_filter" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.search_filter", tmp );            

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.common_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.common_name", tmp );          

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.distinguish_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.distinguish_name", tmp );    

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.search_filter" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.search_filter", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.member_type" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.member_type", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.admin_group" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.admin_group", tmp );             

        return prop;
    }

    /**
     * Pulls the shared settings from the admin server's MemberMonitor remote object into
     * serverProps and the mail configuration. LDAP settings are pulled only when this is a cluster
     * backup server. Nothing is saved to file here. On any exception the error is logged, and the
     * settings copied before the failure stay in place.
     */
    public static void getClusterPropertiesFromAdminServer( String addr, int port )
    {        
        try
        {
            String objName = "MemberMonitor";
            MemberMonitor monitor = ( MemberMonitor )RemoteObjectFactory.getRemoteObject( addr, port, objName );
            ExProperties commonProps = monitor.getCommonProps();
            serverProps.setProperty("server.realm.active", commonProps.getProperty("server.realm.active") );
            serverProps.setProperty("server.security", commonProps.getProperty("server.security", true) );
            serverProps.setProperty("server.version.from.temp", commonProps.getProperty("server.version.from.temp", false) );
			// The 3000 fallback matches the default set in loadDefProps.
			serverProps.setProperty("server.completed.max_count", commonProps.getProperty( "server.completed.max_count", 3000) );
            serverProps.setProperty( "cluster.send_concurrent_reports", commonProps.getProperty("cluster.send_concurrent_reports",true));
            serverProps.setProperty( "cluster.enable_notify_server_down", commonProps.getProperty("cluster.enable_notify_server_down",false));
            serverProps.setProperty( "cluster.notify_server_down_address", commonProps.getProperty("cluster.notify_server_down_address", ""));
            SchdTools.saveMailConfig( monitor.getMailConfig() );
            if( isClusterBackupServer() )
            {
                Properties ldapProps = monitor.getLdapConfig();
                for( Enumeration e=ldapProps.keys(); e.hasMoreElements();)
                {
                    String key = (String)e.nextElement();
                    // put adds or replaces each key in memory only. Values are taken as the remote
                    // side returns them.
                    serverProps.put( key, ldapProps.get(key) );
                }
            }
        } catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }
}
