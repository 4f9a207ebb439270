package jet.server;
import java.util.Properties;
import java.util.Vector;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;

/**
 * Static access to server settings. Every getter reads activeProperties without a null check, so
 * it must be set before any of them is called. Each getter supplies its own default and, for
 * numbers, its own range.
 */
public class ServerEnv extends ReportEnv
{
    private static String cache = null;

    /**
     * Fallback for getLinkedCatalog when neither linked-catalog key is present. Because it is
     * null, callers must handle a null catalog name.
     */
    public static final String LINKED_CATALOG = null;

    private static ExProperties activeProperties;

    /**
     * Filled once by cache(). Vector's own synchronization guards each contains call.
     */
    private static final Vector knownKeys = new Vector();

    /**
     * Matching uses equals, so it is exact and case-sensitive. A null key never matches, because
     * no null element is ever added.
     */
    public static boolean isServerPropertyKey(Object key)
    {
        // Fill the list first, so the lookup never sees it empty or half-filled. cache() is
        // synchronized, so this caller waits while another thread is still filling it.
        cache();
        return knownKeys.contains(key);
    }

    // Fills the list of known server property keys on first use.
    private static synchronized void cache()
    {
        // The emptiness check runs inside the synchronized method. Without that, two threads
        // arriving together could both fill the list and add every key twice.
        if (!knownKeys.isEmpty())
            return;

        // Many settings are listed under two names, such as "httpserver.port" and "server.port".
        // Both must stay here, or isServerPropertyKey rejects the one that was dropped.
        knownKeys.add("server.language");
        knownKeys.add("server.realm.active");
        knownKeys.add("server.security");
        knownKeys.add("server.session.timeout");
        knownKeys.add("httpserver.use_old_forward_method");
        knownKeys.add("server.useoldforwardmethod");
        knownKeys.add("httpserver.name");
        knownKeys.add("server.name");
        knownKeys.add("httpserver.shutdown.timeout");
        knownKeys.add("shutdown.timeout");
        knownKeys.add("httpserver.timeout");
        knownKeys.add("server.timeout");
        knownKeys.add("httpserver.backlog");
        knownKeys.add("server.backlog");
        knownKeys.add("httpserver.port");
        knownKeys.add("server.port");
        knownKeys.add("httpserver.max.handlers");
        knownKeys.add("server.max.handlers");
        knownKeys.add("httpserver.max.connections");
        knownKeys.add("server.max.connections");
        knownKeys.add("httpserver.admin.port");
        knownKeys.add("server.admin.port");
        knownKeys.add("httpserver.host.all");
        knownKeys.add("server.host.all");
        knownKeys.add("httpserver.host.name");
        knownKeys.add("server.host.name");
        knownKeys.add("httpserver.servlet.admin.propfile");
        knownKeys.add("servlet.admin.propfile");
        knownKeys.add("httpserver.servlet.propfile");
        knownKeys.add("servlet.propfile");
        knownKeys.add("httpserver.redirect.propfile");
        knownKeys.add("resource.result.life");
        knownKeys.add("server.result.life");
        knownKeys.add("resource.undefine.free");
        knownKeys.add("server.resource.undefine.free");
        knownKeys.add("resource.default_public_catalog");
        knownKeys.add("server.default_public_catalog");
        knownKeys.add("resource.root");
        knownKeys.add("server.resource.root");
        knownKeys.add("resource.share.realm.dir");
        knownKeys.add("server.share.realm.dir");
        knownKeys.add("resource.share.properties.dir");
        knownKeys.add("server.share.properties.dir");
        knownKeys.add("resource.share.hist.dir");
        knownKeys.add("server.share.hist.dir");
        knownKeys.add("resource.share.temp.dir");
        knownKeys.add("server.share.temp.dir");
        knownKeys.add("cluster.local.rmi.host");
        knownKeys.add("cluster.local.rmi.port");
        knownKeys.add("server.rmi.host");
        knownKeys.add("server.rmi.port");
        knownKeys.add("cluster.admin.rmi.host");
        knownKeys.add("cluster.admin.host");
        knownKeys.add("cluster.admin.rmi.port");
        knownKeys.add("cluster.server.admin");
        knownKeys.add("cluster.server.backup");
        knownKeys.add("cluster.only_accept_predefined_server");
        knownKeys.add("cluster.update_concurrent_reports_immediately");
        knownKeys.add("cluster.send_concurrent_reports");
        knownKeys.add("cluster.enable_notify_server_down");
        knownKeys.add("cluster.notify_server_down_address");
        knownKeys.add("cluster.heart_beat.interval");
        knownKeys.add("cluster.heart_beat.max_retries");
        knownKeys.add("server.rmiserver.enable");
        knownKeys.add("server.rmimonitor.enable");
        knownKeys.add("server.rmi.auth_file");
        knownKeys.add("monitor.server.log.path");
        knownKeys.add("monitor.server.bin.path");
        knownKeys.add("server.rmiadminservice.enable");
        knownKeys.add("engine.default_language");
        knownKeys.add("server.engine.default.language");
        knownKeys.add("engine.default_encoding");
        knownKeys.add("server.engine.default.encoding");
        knownKeys.add("engine.priority");
        knownKeys.add("server.engine.priority");
        knownKeys.add("engine.single_thread");
        knownKeys.add("server.engine.single_thread");
        knownKeys.add("engine.sort.buffer_size");
        knownKeys.add("loadbalance.custom_class");
        knownKeys.add("loadbalance.type");
        knownKeys.add("server.loadbalancer.type");
        knownKeys.add("loadbalance");
        knownKeys.add("server.report.loadbalance");
        knownKeys.add("monitor.thread");
        knownKeys.add("performance.monitor.thread");
        knownKeys.add("monitor.interval");
        knownKeys.add("performance.monitor.interval");
        knownKeys.add("monitor.refresh.interval");
        knownKeys.add("performance.monitor.refresh.interval");
        knownKeys.add("monitor.cluster.refresh.interval");
        knownKeys.add("performance.cluster.monitor.refresh.interval");
        knownKeys.add("monitor.overtime.running");
        knownKeys.add("performance.monitor.overtime.running");
        knownKeys.add("monitor.maxminute.savereport");
        knownKeys.add("performance.monitor.maxminute.savereport");
        knownKeys.add("monitor.maxnumber.savereport");
        knownKeys.add("performance.monitor.maxnumber.savereport");
        knownKeys.add("monitor.number.savereport");
        knownKeys.add("performance.monitor.number.savereport");
        knownKeys.add("performance.exe_gc");
        knownKeys.add("server.exe_gc");
        knownKeys.add("performance.html.pipeline");
        knownKeys.add("server.html.pipeline");
        knownKeys.add("performance.catpoolsize");
        knownKeys.add("performance.cachecat");
        knownKeys.add("performance.rptpoolsize");
        knownKeys.add("performance.cacherpt");
        knownKeys.add("performance.commit.interval");
        knownKeys.add("performance.preloadedcats");
        knownKeys.add("performance.preloadedrpts");
        knownKeys.add("performance.preloadcatcls");
        knownKeys.add("performance.preloadrptcls");
        knownKeys.add("performance.preloadenginecls");
        knownKeys.add("performance.preloaddsocls");
        knownKeys.add("performance.loadfont");
        knownKeys.add("performance.compressio");
        knownKeys.add("performance.cacheimg");
        knownKeys.add("performance.imgpoolsize");
        knownKeys.add("performance.showimgdetail");
        knownKeys.add("performance.cacheallimg");
        knownKeys.add("web.useoldwebinterface");
        knownKeys.add("server.useoldwebinterface");
        knownKeys.add("web.ie.login.use_new_realm_name");
        knownKeys.add("server.securityInfo");
        knownKeys.add("server.publicReportsRealPath");
        knownKeys.add("web.force_excel_download_dialog");
        knownKeys.add("web.force_pdf_download_dialog");
        knownKeys.add("web.force_rtf_download_dialog");
        knownKeys.add("web.force_ps_download_dialog");
        knownKeys.add("web.force_xml_download_dialog");
        knownKeys.add("web.force_text_download_dialog");
        knownKeys.add("jsp.webapp.sendfile");
        knownKeys.add("jsp.webapp.adhocreport");
        knownKeys.add("server.schedule.use_thread_group");
        knownKeys.add("server.http.is_silverstream");
        knownKeys.add("server.invalidate_httpsession_when_logout");
        knownKeys.add("server.session.always");
        knownKeys.add("server.connection.keepalive");
        knownKeys.add("web.prompt.taskqueue_full");
        knownKeys.add("web.prompt.actionqueue_full");
        knownKeys.add("server.schedule_should_run");
        knownKeys.add("server.http.output_encoding");
        knownKeys.add("web.browser.IE");
        knownKeys.add("server.browser.IE");
        knownKeys.add("server.mail.send_size");
        knownKeys.add("server.dynamic.class.dir");
        knownKeys.add("web.page.option.rootdir_of_folder_selector");
        knownKeys.add("server.url.website");
        knownKeys.add("server.url.help");
        knownKeys.add("server.url.tutorial");
        knownKeys.add("server.get_remote_host");
        knownKeys.add("web.timeouts.report_wait");
        knownKeys.add("web.design_servlet_path");
        knownKeys.add("web_design_servlet_path");
        knownKeys.add("web.skin.dir");
        knownKeys.add("web.dhtml_servlet_path");
        knownKeys.add("web.dhtml_servlet_entry_path");
        knownKeys.add("web.help_servlet_path");
        knownKeys.add("web.adhoc_servlet_path");
        knownKeys.add("web.adhoc_jsp_path");
        knownKeys.add("web.dhtml_jsp_path");
        knownKeys.add("web.jreport_servlet_path");
        knownKeys.add("performance.max.reports");
        knownKeys.add("performance.commit.thread");
        knownKeys.add("web.page.option.to_applet");
        knownKeys.add("web.page.option.to_html");
        knownKeys.add("web.page.option.to_pdf");
        knownKeys.add("web.page.option.to_text");
        knownKeys.add("web.page.option.to_excel");
        knownKeys.add("web.page.option.to_ps");
        knownKeys.add("web.page.option.to_rtf");
        knownKeys.add("web.page.option.to_xml");
        knownKeys.add("web.page.option.to_dhtml");
        knownKeys.add("web.page.option.tasklistener");
        knownKeys.add("web.page.option.encoding");
        knownKeys.add("web.page.option.db");
        knownKeys.add("web.page.option.convert.encoding");
        knownKeys.add("web.page.option.stylegroup");
        knownKeys.add("web.page.option.use_relative_app_url");
        knownKeys.add("web.page.option.show_catalog");
        knownKeys.add("web.page.option.applet.normal");
        knownKeys.add("web.page.option.applet.plugin11");
        knownKeys.add("web.page.option.applet.plugin12");
        knownKeys.add("web.page.option.applet.plugin13");
        knownKeys.add("web.page.option.value.applet.popup");
        knownKeys.add("web.page.option.value.applet.type");
        knownKeys.add("web.page.option.value.result.type");
        knownKeys.add("version.option.from.temp");
        knownKeys.add("server.version.from.temp");
        knownKeys.add("server.version.max_amount_per_subfolder");
        knownKeys.add("server.version.subfolder_amount");
        knownKeys.add("server.completed.max_count");
        knownKeys.add("server.completed.write_in_queue");
        knownKeys.add("server.version.show.paramcontents");
        knownKeys.add("server.version.retain.paramfile");
        knownKeys.add("server.resource.cleanup_user_folder");
        knownKeys.add("server.restore.task");
        knownKeys.add("web.page.option.show_name_with_postfix");
        knownKeys.add("web.page.option.title");
        knownKeys.add("web.page.option.presentation");
        knownKeys.add("custom.security.AuthenticationProvider");
        knownKeys.add("custom.security.AuthorizationProvider");
        knownKeys.add("monitor.server.web.url");
        knownKeys.add("server.enableMultipleLogin");
        knownKeys.add("server.profiling.enable");
        knownKeys.add("server.enableDynamicResource");
        knownKeys.add("server.web.designer.style.pool.size");
        knownKeys.add("web.monitor.link.enable");
        knownKeys.add("com.mirevo.securityContextFactory");
        knownKeys.add("httpserver.check_jdk13_for_jasper");
        knownKeys.add("server.ondemandlist.user_max_records");
        knownKeys.add("server.ondemandlist.clearrecord_lagging_time");
        knownKeys.add("server.auto_recover_task.max_times");
        knownKeys.add("server.auto_recover_task.interval");
        knownKeys.add("server.auto_recover_task.recreate_all_results");
        knownKeys.add("server.rolebased.authorization");
        knownKeys.add("server.ui.set_permissions.user");
        knownKeys.add("server.ui.set_permissions.role");
        knownKeys.add("server.ui.set_permissions.group");
        knownKeys.add("server.security.user.cache.size");
        knownKeys.add("server.security.role.cache.size");
        knownKeys.add("server.security.group.cache.size");
        knownKeys.add("server.security.protection.cache.size");
        knownKeys.add("server.permission.algorithm");
        knownKeys.add("server.rmiserver.fixed_port");
        knownKeys.add("log.config.filename");
        knownKeys.add("log.config.update");
        knownKeys.add("log.config.update.interval");
        knownKeys.add("server.http.param_values.delimiter");
        knownKeys.add("server.font.path");
        knownKeys.add("task.duration.enable");
        knownKeys.add("task.duration.check_cycle");
        knownKeys.add("server.resource.enable_linked_catalog");
        // This spelling is listed alongside "server.resource.enable_linked_catalog" because the
        // linked-catalog getters read both.
        knownKeys.add("server.resoruce.enable_linked_catalog");
        knownKeys.add("server.resource.linked_catalog");
        knownKeys.add("server.resoruce.linked_catalog");
        knownKeys.add("httpserver.ssl.enable");
        knownKeys.add("httpserver.ssl.port");
        knownKeys.add("httpserver.ssl.admin.port");
        knownKeys.add("httpserver.ssl.keystore");
        knownKeys.add("httpserver.ssl.keystore.password");
        knownKeys.add("httpserver.ssl.keystore.type");
        knownKeys.add("httpserver.ssl.protocol");
        knownKeys.add("httpserver.ssl.algorithm");
        knownKeys.add("httpserver.ssl.truststore");
        knownKeys.add("httpserver.ssl.truststore.password");
        knownKeys.add("httpserver.ssl.truststore.type");
        knownKeys.add("httpserver.ssl.clientAuth");
        knownKeys.add("httpserver.ssl.keyalias");
        knownKeys.add("task.initial.priority.schedule");
        knownKeys.add("task.initial.priority.ondemand");
        knownKeys.add("queue.accelerated.size");
        knownKeys.add("queue.policy");
        knownKeys.add("queue.policy.waitingtime");
        knownKeys.add("queue.policy.readjust");
        knownKeys.add("queue.accelerated");
        knownKeys.add("server.temp.max_file_per_folder");
        
        knownKeys.add("ftps.keystore.type");
        knownKeys.add("ftps.keystore.file");
        knownKeys.add("ftps.keystore.password");
        knownKeys.add("ftps.keymanager.algorithm");
        knownKeys.add("ftps.truststore.type");
        knownKeys.add("ftps.truststore.file");
        knownKeys.add("ftps.truststore.password");
        knownKeys.add("ftps.trustmanager.algorithm");
    
        knownKeys.add("ssh.knownhosts.file");
        knownKeys.add("ssh.nostricthkchecking");
        knownKeys.add("ssh.hk.algorithms");
        knownKeys.add("ssh.kex.algorithms");
        knownKeys.add("ssh.s2c.cipher.algorithms");
        knownKeys.add("ssh.c2s.cipher.algorithms");
        knownKeys.add("ssh.s2c.mac.algorithms");
        knownKeys.add("ssh.c2s.mac.algorithms");
        knownKeys.add("ssh.s2c.compression.algorithms");
        knownKeys.add("ssh.c2s.compression.algorithms");
        knownKeys.add("ssh.s2c.language");
        knownKeys.add("ssh.c2s.language");
        
        
        knownKeys.add("web.version.mark_unviewed");
        knownKeys.add("server.enable.pagelevelsecurity");
    }

    public static boolean isEnableLinkedCatalog()
    {
        // The "server.resource" key is checked first and wins whenever it is present, even if its
        // value is false. The "server.resoruce" key is read only when the first is absent.
        if (activeProperties.containsKey("server.resource.enable_linked_catalog"))
            return activeProperties.getProperty("server.resource.enable_linked_catalog", false);
        if(activeProperties.containsKey("server.resoruce.enable_linked_catalog"))
            return activeProperties.getProperty("server.resoruce.enable_linked_catalog", false);
        return false;
    }

    public static String getLinkedCatalog()
    {
        // Same precedence as isEnableLinkedCatalog: the "server.resource" key first, then
        // "server.resoruce". If neither is present, LINKED_CATALOG (null) is returned.
        if (activeProperties.containsKey("server.resource.linked_catalog"))
            return activeProperties.getProperty("server.resource.linked_catalog");
        if(activeProperties.containsKey("server.resoruce.linked_catalog"))
            return activeProperties.getProperty("server.resoruce.linked_catalog");
        return LINKED_CATALOG;
    }

    public static int getOndemandTaskInitPriority()
    {
        // The result is clamped to 1..10, and 7 is passed as the default. Examples: 15 becomes 10,
        // and 0 or -3 becomes 1.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("task.initial.priority.ondemand"), 7);
        if(ret < 1)
            ret = 1;
        else if(ret > 10)
            ret = 10;
        return ret;
    }

    public static int getScheduleTaskInitPriority()
    {
        // Same 1..10 clamp as the on-demand priority, but 5 is passed as the default.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("task.initial.priority.schedule"), 5);
        if(ret < 1)
            ret = 1;
        else if(ret > 10)
            ret = 10;
        return ret;
    }

    public static int getAcceleratedQueueSize()
    {
        // 0 is passed as the default.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("queue.accelerated.size"), 0);
        int len = getQueueSize();
        // The value is clamped into 0..len only when getQueueSize() is positive. With a queue size
        // of 20, a setting of 30 gives 20 and -2 gives 0. With a size of 0 or less, the parsed
        // value is returned unchanged.
        if(len > 0)
        {
            if(ret > len)
                ret = len;
            else
            if(ret < 0)
                ret = 0;
        }
        return ret;
    }

    public static int getQueuePolicy()
    {
        // Only 0 to 3 are accepted. Any other value, such as 4 or -1, falls back to 0, which is
        // also the default.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("queue.policy"), 0);
        if(ret > 3 || ret < 0)
            ret = 0;
        return ret;
    }

    public static int getQueuePolicyWaitingTime()
    {
        // A negative value is replaced by the default 1200. Zero is kept as is.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("queue.policy.waitingtime"), 1200);
        if(ret < 0)
            ret = 1200;
        return ret;
    }

    public static int getQueuePolicyReadjust()
    {
        // A negative value is replaced by the default 4. Zero is kept as is.
        int ret = CSUtil.parseInt(ServerEnv.activeProperties.getProperty("queue.policy.readjust"), 4);
        if(ret < 0)
            ret = 4;
        return ret;
    }

    public static String getQueueAccelerated()
    {
        // The value is returned as the raw comma-separated string, "10,9" by default. Splitting
        // and parsing it are left to the caller.
        return ServerEnv.activeProperties.getProperty("queue.accelerated", "10,9");
    }

    public static int getMaxTempFileNumberInFolder()
    {
        // This uses the int overload of getProperty with 500 as the default. No range check is
        // applied here.
        return ServerEnv.activeProperties.getProperty("server.temp.max_file_per_folder", 500);
    }
    

    public static boolean isPromptTaskQueueFull()
    {
        // Defaults to true when the setting is not given.
        return CSUtil.getBoolean(ServerEnv.activeProperties.getProperty("web.prompt.taskqueue_full"), true);
    }

    public static boolean isPromptActionQueueFull()
    {
        // Defaults to true when the setting is not given.
        return CSUtil.getBoolean(ServerEnv.activeProperties.getProperty("web.prompt.actionqueue_full"), true);
    }

    /**
     * Builds a new Properties holding only the FTPS settings that have a non-empty value, under
     * the same key names. The result is never null and is empty when none are set. Each call
     * returns a fresh object, so changing it does not touch activeProperties.
     */
    public static Properties getFTPSSettings()
    {

        Properties ftpsProperties = new Properties();
        String keystoreType = null;
        String keystoreFile = null;
        String keystorePass = null;
        String keymanagerAlgorithm = null;
        String truststoreType = null;
        String truststoreFile = null;
        String truststorePass = null;
        String trustmanagerAlgorithm = null;

        // An empty string counts as unset, so blank entries are left out rather than copied as "".
        // This test is repeated for each of the eight keys below.
        if((keystoreType = activeProperties.getProperty("ftps.keystore.type", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.type", keystoreType);
        }
        if((keystoreFile = activeProperties.getProperty("ftps.keystore.file", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.file", keystoreFile);
        }
        if((keystorePass = activeProperties.getProperty("ftps.keystore.password", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.password", keystorePass);
        }
        if((keymanagerAlgorithm = activeProperties.getProperty("ftps.keymanager.algorithm", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keymanager.algorithm", keymanagerAlgorithm);
        }
        if((truststoreType = activeProperties.getProperty("ftps.truststore.type", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.type", truststoreType);
        }
        if((truststoreFile = activeProperties.getProperty("ftps.truststore.file", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.file", truststoreFile);
        }
        if((truststorePass = activeProperties.getProperty("ftps.truststore.password", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.password", truststorePass);
        }
        if((trustmanagerAlgorithm = activeProperties.getProperty("ftps.trustmanager.algorithm", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.trustmanager.algorithm", trustmanagerAlgorithm);
        }

        return ftpsProperties;
    }


}
